package st.paperharbour.mail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

/**
 * The STMail class is utilised to send mail using a java socket
 * implementation.
 *
 */
public class STMail {

    static int SMTP_PORT = 25;
    static Socket socket; // Client socket
    static DataInputStream in; // Input/Output streams
    static DataOutputStream out;
    static PrintStream prout;
    private String mServer;
    private String mDestination;
    private String mSender;
    private String mSubject;
    private String mBody;
    private boolean attachment = false;
    private String fileName;

    /**
     * Simple constructor storing a server, a destination, a sender, a subject,
     * a body and an optional attachment.
     *
     * @param server
     * @param port
     * @param destination
     * @param sender
     * @param subject
     * @param body
     * @param file
     */
    public STMail(String server,
    		      String port,
                  String destination,
                  String sender,
                  String subject,
                  String body,
                  String file) {

        mServer = server;
        mDestination = destination;
        mSender = sender;
        mSubject = subject;
        mBody = body;
        SMTP_PORT = (Integer.parseInt(port));


        if (file != null) {
            attachment = true;
            fileName = file;
        }

    }

    /**
     * Method is utilised to actually send the mail.
     * 
     * @throws java.net.UnknownHostException
     * @throws java.io.IOException
     * @throws st.paperharbour.errorhandling.STException
     */
    public void sendMail() throws
        UnknownHostException,
        IOException, STException {

        STGlobal.debugOut("Sending mail to: "+mDestination);

        // Establish the connection to the mail server
        Socket smtpSocket = new Socket(mServer, SMTP_PORT);

        // Create an input stream used to read data from
        // the mail server.
        BufferedReader in =
            new BufferedReader(new InputStreamReader(
                smtpSocket.getInputStream(), "8859_1"));

        // Create an output stream used to send data to
        // the mail server.
        BufferedWriter out =
            new BufferedWriter(new OutputStreamWriter(
                smtpSocket.getOutputStream(), "8859_1"));

        
        String localHost =
            InetAddress.getLocalHost().getHostAddress();

        // Read the server's greeting, then send our host address to the mail server
        STGlobal.debugOut(in.readLine());
        sendln(in, out, "HELO " + localHost);
       
        final String BOUNDARY = "DataSeparatorString";
        final String CRLF = "\r\n";

        // Send the sender's e-mail address to the mail server
        sendln(in, out, "MAIL FROM: <" + singleLine(mSender) + ">");
        
        // Send  the recipient's e-mail address to the server
        StringTokenizer tokenizer = new StringTokenizer(mDestination,", ");
        
        while(tokenizer.hasMoreElements()){
        	String rcpt = (String) tokenizer.nextElement();
        	STGlobal.debugOut("Sending mail to... "+rcpt);
        	sendln(in, out, "RCPT TO: <" + singleLine(rcpt) + ">");
        }
        
        // Send the DATA command so that we can begin
        // sending the body of the e-mail message
        sendln(in, out, "DATA");
        
        // Send the Subject and From fields.
        
        sendln(out,"Subject: "+singleLine(mSubject));
        sendln(out,"From: "+ singleLine(mSender));

        if (attachment) {
            sendln(out, "MIME-Version: 1.0");
            sendln(out, "Content-Type: multipart/mixed; boundary=\"" +
                        BOUNDARY + "\"");
            sendln(out, "Content-Disposition: inline");
            sendln(out, CRLF + "--" + BOUNDARY);
        }

        // Send the header lines and body to the mail server
        // Followed by a period on a line by itself.
        sendln(out, "Content-Type: text/plain; charset=\"us-ascii\"" + CRLF);
        sendln(out, dotStuff(mBody));

        if (attachment) {
            sendln(out, CRLF + "--" + BOUNDARY);
            sendln(out, "Content-Type: application/octet-stream; name=" + singleLine(fileName));
            sendln(out, "Content-Disposition: attachment;filename=\"" +
                        singleLine(fileName) + "\"");
            sendln(out,
                   "Content-transfer-encoding: base64" + CRLF);
            MIMEBase64.encode(fileName, out);
            sendln(out, CRLF + "--" + BOUNDARY);
            sendln(out, CRLF + CRLF + "--" + BOUNDARY + "--" + CRLF);
        }

        sendln(out, CRLF + "." + CRLF);

        // Send the QUIT command to the mail server to
        // terminate the SMTP session
        sendln(in, out, "QUIT");

        smtpSocket.close();

        STGlobal.debugOut("Distribution complete.");

    }

    public void sendln(BufferedReader in, BufferedWriter out, String s) throws IOException {
        out.write(s + "\r\n");
        out.flush();

        STGlobal.debugOut(s);
        s = in.readLine();
        STGlobal.debugOut(s);
    }

    private static String singleLine(String s) {
        if (s == null) {
            return s;
        }
        return s.replaceAll("[\\r\\n]+", " ");
    }

    private static String dotStuff(String s) {
        if (s == null) {
            return s;
        }
        return s.replaceAll("(?m)^\\.", "..");
    }

    public void sendln(BufferedWriter out, String s) throws IOException {

        out.write(s + "\r\n");
        out.flush();

        STGlobal.debugOut(s);
    }
}
