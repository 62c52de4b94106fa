/*
 * Runs one client's command dialogue as a state machine: processInput takes a command line, moves
 * state and returns the reply string. A client must send req_connect, then req_access with a user
 * and password checked against SECTABLE, then req_database before accessGranted is set. Only after
 * that are uploads, downloads, SQL updates and mail accepted. Uploads and downloads run
 * STPaperHarbourPacket directly on the socket streams inside processInput, so the file transfer
 * finishes before the reply is returned. File paths are built as archive root plus lib/group/file
 * and pass isInsideArchive before any file access.
 */
package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.mail.STMail;
import st.paperharbour.security.STStringEncryptor;
import st.run.PhServer;

public class STPaperHarbourProtocol
{
    /**
     * The switch in processInput handles WAITING, ACCESS_CONTROL, DATABASE_INIT and FILE_DOWNLOAD;
     * any other state falls to default, which returns to WAITING.
     */
    private static final int WAITING = 0;
    private static final int ACCESS_CONTROL = 1;
    private static final int DATABASE_INIT = 2;
    private static final int DATABASE_RCVD = 3;
    private static final int FILE_DOWNLOAD = 4;
    private static final int UPLOAD_FILE = 5;
    private static final int CLOSE_CONNECTION = 6;

    private int state = WAITING;
    /**
     * Set only in the DATABASE_INIT step and never cleared in this class, so it survives
     * reset_server and resetCommandLoop for the life of this object.
     */
    private boolean accessGranted = false;

    /**
     * Holds "lib group file " from req_download until the following send_file.
     */
    private String fileDownloadID = "";
    private String fileUploadID = "";

    DataInputStream inSocketStream;
    DataOutputStream outSocketStream;
    STPaperHarbourPacket uploadPacket;

    STStringEncryptor stringEncryptor;
    String hostname;
    PhServerConfiguration serCfg;

    public STPaperHarbourProtocol(DataInputStream in, DataOutputStream out,
        PhServerConfiguration serverCfg, String host)
    {
        serCfg = serverCfg;
        inSocketStream = in;
        outSocketStream = out;
        hostname = host;

        stringEncryptor = new STStringEncryptor(STGlobal.getFixedKey());
    }

    public void resetCommandLoop()
    {
        state = WAITING;
    }

    /**
     * Returns "reset_client" for null input and for any command the current state does not
     * recognise.
     */
    public String processInput(String theInput)
    {
        String theOutput = "reset_client";

        if (theInput == null)
        {
            return theOutput;
        }

        // reset the server
        if (theInput.compareTo("reset_server") == 0)
        {
            state = WAITING;

            return "reset_server";
        }

        switch (state)
        {
            case(WAITING):

                PhServer.write("STATE " + hostname + " : WAITING");

                if (theInput.compareTo("req_connect") == 0)
                {
                    // A second req_connect after login is refused, and state is left unchanged.
                    if (accessGranted)
                    {
                        theOutput = "Access already granted.";

                        return theOutput;
                    }

                    state = ACCESS_CONTROL;

                    theOutput = "connect_ok";
                }

                else if (theInput.compareTo("cli_disconnect") == 0)
                {
                    theOutput = "serv_disconnect";
                }

                else if (theInput.startsWith("req_upload"))
                {
                    // file upload request. Uploads only if
                    // correct access has been granted.

                    if (!accessGranted)
                    {
                        STGlobal.debugOut("DBG: Access was never granted");
                        return "upload_denied";
                    }

                    // Expects "req_upload lib group file"; tokens beyond the fourth are ignored.
                    StringTokenizer tokenizer = new StringTokenizer (theInput, " ");

                    if (tokenizer.countTokens() < 4)
                    {
                        STGlobal.debugOut("DBG: Command format was wrong");

                        theOutput = "upload_denied";
                        state = WAITING;
                        return theOutput;
                    }

                    tokenizer.nextElement();
                    // The three tokens are rejoined with spaces, e.g. "docs reports a.pdf ", and
                    // uploadFile splits them again.
                    fileUploadID = (String)tokenizer.nextElement() + " ";
                    fileUploadID += (String)tokenizer.nextElement() + " ";
                    fileUploadID += (String)tokenizer.nextElement() + " ";

                    // uploadFile blocks while it exchanges packets and receives the whole file
                    // over the socket streams.
                    if (uploadFile(fileUploadID))
                    {
                        state = WAITING;

                        theOutput = "end_upload";
                    }
                    else
                    {
                        state = WAITING;

                        STGlobal.debugOut("DBG: Error when uploading file.");

                        return "upload_denied";
                    }

                }

                else if (theInput.startsWith("req_download"))
                {
                    // file download request. Downloads only if
                    // correct access has been granted.

                    StringTokenizer tokenizer = new StringTokenizer (theInput, " ");

                    if (!accessGranted)
                    {
                        return "download_denied";
                    }

                    if (tokenizer.countTokens() < 4)
                    {
                        theOutput = "download_denied";
                        state = WAITING;
                        return theOutput;
                    }
                    
                    tokenizer.nextElement();
                    fileDownloadID = (String)tokenizer.nextElement() + " ";
                    fileDownloadID += (String)tokenizer.nextElement() + " ";
                    fileDownloadID += (String)tokenizer.nextElement() + " ";

                    // This step only checks that the file exists; the file is sent later, when the
                    // client answers download_ok with send_file.
                    if (checkFileExistsInArchive(fileDownloadID))
                    {
                        state = FILE_DOWNLOAD;

                        theOutput = "download_ok";
                    }
                    else
                    {
                        state = WAITING;

                        return "download_abort";
                    }
                }

                else if (theInput.startsWith("sql_update"))
                {
                    // handle a simple sql update statement, or one whose statement and
                    // values come as [length]text blocks. Only after access was granted.

                    boolean result;

                    if (!accessGranted)
                    {
                        STGlobal.debugOut("DBG: Access was never granted");
                        return "sql_error Access was never granted";
                    }

                    try
                    {
                        // Index 10 skips the ten chars of "sql_update"; in the plain form any
                        // separator that followed stays in the statement.
                        String sql = theInput.substring(10, theInput.length());
                        String[] blocks = new String[0];

                        // Bracketed form: "sql_update[3]abc[1]x" gives the statement "abc" and the
                        // parameters {"x"}; the plain form passes an empty array.
                        if (sql.startsWith("["))
                        {
                            blocks = readBlocks(sql);
                            sql = blocks[0];
                            blocks = java.util.Arrays.copyOfRange(blocks, 1, blocks.length);
                        }

                        try
                        {
                            result = performSQLUpdate(sql, blocks);
                        }

                        catch (SQLException ex)
                        {
                            theOutput = "sql_error " + ex.getMessage();
                            // break leaves the switch and skips the update_result assignment, so
                            // the reply is the sql_error text.
                            break;
                        }

                        theOutput = "update_result " + (result ? "1" : "0");
                    }

                    catch (Exception e)
                    {
                        // Reached when readBlocks meets malformed blocks, such as a missing ']' or
                        // a non-numeric length.
                        theOutput = "server_error " + e.getMessage();
                    }
                }

                else if (theInput.startsWith("send_email"))
                {
                    // send email, only after access was granted

                    if (!accessGranted)
                    {
                        STGlobal.debugOut("DBG: Access was never granted");
                        return "end_mail";
                    }

                    // Strips the ten chars of "send_email"; the rest is the bracketed layout that
                    // sendEmail parses.
                    String mailData = theInput.substring(10, theInput.length());
                    System.out.println(mailData);

                    // sendEmail only parses and starts a thread, so end_mail is returned whether
                    // or not delivery later succeeds; a malformed layout throws out of
                    // processInput.
                    sendEmail(mailData);

                    theOutput = "end_mail";
                }

                break;

            case(ACCESS_CONTROL):

                PhServer.write("STATE " + hostname + " : ACCESS_CONTROL");

                if (theInput.startsWith("req_access"))
                {
                    StringTokenizer tokenizer = new StringTokenizer (theInput, " ");

                    // Needs "req_access user password"; any failure sends the client back to
                    // WAITING, so it must start again with req_connect.
                    if (tokenizer.countTokens() < 3)
                    {
                        theOutput = "access_denied";
                        state = WAITING;
                        return theOutput;
                    }

                    tokenizer.nextElement();

					String username = (String)tokenizer.nextElement();
                    String password = (String)tokenizer.nextElement();

                    if (checkLogin(username, password))
                    {
                        state = DATABASE_INIT;

                        theOutput = "access_ok";
                    }
                    else
                    {
                        state = WAITING;

                        theOutput = "access_denied";
                    }
                }

                break;

            case(DATABASE_INIT):

                PhServer.write("STATE " + hostname + " : DATABASE_INIT");

                if (theInput.compareTo("req_database") == 0)
                {
                    state = WAITING;

                    // Replies with the client database URL from configuration; this is the only
                    // place where access is granted.
                    theOutput = "database_data " + serCfg.getClientURL();

                    accessGranted = true;
                }

                break;

            case(FILE_DOWNLOAD):

                PhServer.write("STATE " + hostname + " : FILE_DOWNLOAD");

                if (theInput.compareTo("send_file") == 0)
                {
                    // download_end is returned even when the transfer failed, so the client can
                    // judge success only from the packet it received.
                    if (downloadFile(fileDownloadID) == false)
                    {
                        STGlobal.debugOut("Warning: download of " + fileDownloadID +
                            " failed."
                        );
                    }

                    state = WAITING;

                    theOutput = "download_end";
                }

                break;

            default:

                state = WAITING;
        }

        return theOutput;
    }

    /**
     * Access needs at least one SECTABLE row whose SECTABLE_A equals u and whose SECTABLE_B equals
     * the database's PASSWORD() of p. Each value goes through SQLHandler.sqlStr before it is
     * quoted. A query that throws SQLException counts as a refusal.
     */
    private boolean checkLogin(String u, String p)
    {
        // get rows where the user name equals to the user name provided
        // and the password is correct.

        String sql =
            "SELECT * FROM SECTABLE" +
            " WHERE SECTABLE_A = " + "'" + SQLHandler.sqlStr(u) + "'" +
            " AND SECTABLE_B = " + "PASSWORD(" + "'" + SQLHandler.sqlStr(p) + "'" + ");";

        // access is granted if the query returns at least one row.

        Statement s = serCfg.getServerDatabase().tsOpenStatement();
        ResultSet rs ;

        try
        {
            rs = serCfg.getServerDatabase().tsSQLQuery (sql, s);

            if (!rs.next())
            {
                return false;
            }
        }

        catch (SQLException ex)
        {
            STGlobal.debugOut (ex.toString());

            return false;
        }

        return true;
    }

    /**
     * Hands the statement and parameter values to the server database's tsSQLUpdate; its boolean
     * becomes the 1 or 0 in update_result.
     */
    private boolean performSQLUpdate(String sql, String... params)
        throws SQLException
    {
        return serCfg.getServerDatabase().tsSQLUpdate(sql, params);
    }

    // Splits "[length]text[length]text..." into its texts
    private String[] readBlocks(String data)
    {
        java.util.Vector<String> blocks = new java.util.Vector<String>();
        int i = 0;

        // Each step assumes data[i] is '['. For "[3]abc[1]x" it finds end=2 and size 3, takes
        // "abc" and moves i to 6; it then takes "x" and stops at 9. A missing ']' or a text
        // shorter than its length throws.
        while (i < data.length())
        {
            int end = data.indexOf(']', i);
            int size = Integer.parseInt(data.substring(i + 1, end));

            blocks.add(data.substring(end + 1, end + 1 + size));
            i = end + 1 + size;
        }

        return blocks.toArray(new String[0]);
    }

    /**
     * Sends the file as one file packet. Returns false for fewer than three tokens, a path outside
     * the archive, a missing file, or any exception during the transfer.
     */
    private boolean downloadFile(String fileID)
    {
        FileInputStream in;

        // decode the ID of the file into readable parts
        // based on the following format:
        // [LIB] [GROUP] [FILENAME].

        String absoluteName = "";

        StringTokenizer tokenizer = new StringTokenizer(fileID, " ");

        if (tokenizer.countTokens() < 3)
        {
            return false;
        }

        String libDirectory = (String)tokenizer.nextElement();
        String groupDirectory = (String)tokenizer.nextElement();
        String filename = (String)tokenizer.nextElement();

        // The archive root is joined with no separator, so the configured root must end with one
        // for lib to become a subdirectory.
        absoluteName = serCfg.getArchiveRoot() +
            libDirectory + "/" +
            groupDirectory + "/" +
            filename;

        try
        {
            File f = new File(absoluteName);

            if (!isInsideArchive(f))
            {
                PhServer.write(hostname + "Error: File '" + absoluteName + "' " + "is outside the archive.");
                return false;
            }

            if (!f.exists())
            {
                PhServer.write(hostname + "Error: File '" + absoluteName + "' " + "does not exist.");
                return false;
            }

            // open the file with an open stream.
            in = new FileInputStream(f);
            // The header size is taken from f.length() before the copy, so the file must not
            // change length while it is being sent.
            STPaperHarbourPacket packet = new STPaperHarbourPacket(in, f.length());

            packet.writeFilePacket(outSocketStream);

            in.close();

            return true;
        }

        catch (Exception e)
        {
            STGlobal.debugOut(e.toString());
        }

        return false;
    }

    /**
     * Server side of an upload: validates the path and creates the directories, then acknowledges
     * with an encrypted upload_ok small packet. It then receives the file packet into the target
     * file and confirms with an encrypted upload_rcvd naming the file.
     */
    private boolean uploadFile(String command)
    {
        FileOutputStream out;

        String absoluteName = "";

        STStringEncryptor stringEncryptor = new STStringEncryptor(STGlobal.getFixedKey());

        StringTokenizer tokenizer = new StringTokenizer (command, " ");

        if (tokenizer.countTokens() < 3)
        {
            STGlobal.debugOut("DBG: " + hostname + " Illegal upload request format\n");
            return false;
        }

        String libDirectory = (String)tokenizer.nextElement();
        String groupDirectory = (String)tokenizer.nextElement();
        String filename = (String)tokenizer.nextElement();

        // create a directory
        File directory = new File(serCfg.getArchiveRoot() +
            libDirectory + "/" + groupDirectory
        );

        try
        {
            // The directory is checked before mkdirs, so no directory is created outside the
            // archive root.
            if (!isInsideArchive(directory))
            {
                STGlobal.debugOut("DBG: " + hostname + " Upload path outside the archive\n");
                return false;
            }
        }

        catch (IOException e)
        {
            STGlobal.debugOut(e.toString());
            return false;
        }

        if (!directory.exists())
        {
            // If mkdirs fails, FileOutputStream cannot open the file later, and the outer catch
            // returns false.
            directory.mkdirs();
        }

        STGlobal.debugOut("DBG: Creating directory....\n");

        absoluteName = serCfg.getArchiveRoot() +
            libDirectory + "/" +
            groupDirectory + "/" +
            filename;

        try
        {
            File f = new File(absoluteName);

            if (!isInsideArchive(f))
            {
                STGlobal.debugOut("DBG: " + hostname + " Upload path outside the archive\n");
                return false;
            }

            // An existing file is only logged; the FileOutputStream below truncates it and
            // overwrites it.
            if (f.exists())
            {
                STGlobal.debugOut("DBG: " + hostname + " Warning: File '" + absoluteName + "' " + "already exists.");
            }

            // inform the client that it can start the transfer

            String s = stringEncryptor.encrypt("upload_ok");
            // The client waits for this acknowledgement before sending the file packet, so it must
            // be written before readFilePacket starts.
            STPaperHarbourPacket packet = new STPaperHarbourPacket(s);
            packet.writeSmallPacket(outSocketStream);

            PhServer.write("SEND TO " + hostname + " upload_ok");

            try
            {
                // open a new packet and prepare for reading a file.

                out = new FileOutputStream(f);
                uploadPacket = new STPaperHarbourPacket();
                // Consumes the whole file packet, header included, before anything else is read
                // from the socket.
                uploadPacket.readFilePacket(inSocketStream, out);
                out.close();
            }

            catch (SocketTimeoutException e)
            {
                // The limit is the client socket's SO_TIMEOUT; if it expires mid-file,
                // processInput replies upload_denied.
                PhServer.write("UPLOAD TIMEOUT " + hostname);

                return false;
            }

            // inform the user that the operation is done.

            s = stringEncryptor.encrypt("upload_rcvd " +
                libDirectory + " " + groupDirectory + " " + filename
            );

            packet = new STPaperHarbourPacket(s);
            packet.writeSmallPacket(outSocketStream);

            PhServer.write("SEND TO " + hostname + " upload_rcvd");
        }

        catch (Exception e)
        {
            // Any other failure, including format errors and a bad size from readFilePacket, ends
            // the upload with false.
            PhServer.write(hostname + " Unknown exception " + e.getMessage());

            return false;
        }

        return true;
    }

    /**
     * Builds the path and checks it against the archive in the same way as downloadFile, without
     * opening the file.
     */
    private boolean checkFileExistsInArchive(String fileIDNumber)
    {
        StringTokenizer tokenizer = new StringTokenizer(fileIDNumber, " ");

        if (tokenizer.countTokens() < 3)
        {
            return false;
        }

        String libDirectory = (String)tokenizer.nextElement();
        String groupDirectory = (String)tokenizer.nextElement();
        String filename = (String)tokenizer.nextElement();

        String absoluteName = serCfg.getArchiveRoot() +
            libDirectory + "/" +
            groupDirectory + "/" +
            filename;

        File f = new File(absoluteName);

        try
        {
            if (!isInsideArchive(f))
            {
                return false;
            }
        }

        catch (IOException e)
        {
            STGlobal.debugOut(e.toString());
            return false;
        }

        return f.exists();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test.
     */
    private boolean isInsideArchive(File f)
        throws IOException
    {
        String root = String.valueOf(serCfg.getArchiveRoot());
        String base = new File(root).getCanonicalPath();

        // getCanonicalPath drops a trailing separator. Restoring it for a root such as
        // "/data/archive/" means "/data/archive2/x" fails the prefix test. An empty root resolves
        // to the working directory.
        if (root.length() == 0 || root.endsWith("/") || root.endsWith(File.separator))
        {
            if (!base.endsWith(File.separator))
                base += File.separator;
        }

        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Expects three [length]text blocks (mailing list, subject, body), then the file reference as
     * plain text. "[4]list[2]Hi[4]Bodyno_file" yields the list "list", the subject "Hi", the body
     * "Body" and no attachment.
     */
    private void sendEmail(String data)
    {
        String mailSize;
        String mailingList;

        String subject;
        String body;
        String fileReference;

        int i = 0;

        // find the block with the mailing list
        while (data.charAt(i) != '[')
            i ++;

        // Steps past '[' and collects digits up to ']'; a missing bracket drives charAt past the
        // end, which throws StringIndexOutOfBoundsException.
        i++;
        mailSize = "";

        while (data.charAt(i) != ']')
            mailSize += data.charAt(i++);
        ++i;

        int dataSize = Integer.parseInt(mailSize);

        // The length counts chars, so a block's text may itself contain brackets.
        mailingList = data.substring(i, i + dataSize);

        i+= dataSize;

        // find the block with the subject
        while (data.charAt(i) != '[')
            i ++;

        i++;
        mailSize = "";

        while (data.charAt(i) != ']')
            mailSize += data.charAt(i++);
        ++i;

        dataSize = Integer.parseInt(mailSize);

        subject = data.substring(i, i + dataSize);

        i+= dataSize;

        // find the block with body text
        while (data.charAt(i) != '[')
            i ++;

        i++;
        mailSize = "";

        while (data.charAt(i) != ']')
            mailSize += data.charAt(i++);
        ++i;

        dataSize = Integer.parseInt(mailSize);

        body = data.substring(i, i + dataSize);

        i+= dataSize;

        // find the block with the file name.
        fileReference = data.substring(i, data.length());

        // Everything after the body, including any separator chars, is the file reference; only
        // the exact text "no_file" means no attachment.
        if (fileReference.compareTo("no_file") == 0)
            fileReference = null;

        // Mail server, port and sender come from configuration; the list, subject, body and file
        // come from the client.
        MailThread mailThread = new MailThread(
            serCfg.getMailServer(),
            serCfg.getMailPort(),
            mailingList,
            serCfg.getRootMail(),
            subject,
            body,
            fileReference
        );

        // The thread is started and not joined, so processInput goes on while the mail is sent.
        Thread thread = new Thread(mailThread);
        thread.start();
    }

    // Sends a mail in a separate thread.

    class MailThread
        implements Runnable
    {
        private String mServer;
        private String mPort;
        private String mList;
        private String mRoot;
        private String mSubject;
        private String mBody;
        private String mFile;

        public MailThread(String server, String port, String list, String root, String subject, String body, String file)
        {
            mServer = server;
            mPort = port;
            mList = list;
            mRoot = root;
            mSubject = subject;
            mBody = body;
            mFile = file;
        }

        /**
         * Builds and sends the mail; failures are only written to the server log and stdout, using
         * the hostname of the enclosing protocol object.
         */
        public void run()
        {
            STMail aMail = new STMail(
                mServer,
                mPort,
                mList,
                mRoot,
                mSubject,
                mBody,
                mFile
            );

            try
            {
                aMail.sendMail();
            }

            catch (STException ex)
            {
                PhServer.write(hostname + " MAIL EXCEPTION: " + ex.getMessage());
                System.out.println("MAILING ERROR SENDING TO: " + mList);
            }

            catch (UnknownHostException ex)
            {
                PhServer.write(hostname + " MAIL HOST EXCEPTION: " + ex.getMessage());
                System.out.println("MAILING ERROR: " + mServer + "is unknown.");
            }

            catch (IOException ex)
            {
                PhServer.write(hostname + " MAIL IO EXCEPTION: " + ex.getMessage());
                System.out.println("MAILING IO ERROR SENDING TO: " + ex.getMessage());
            }
        }
    }
}
