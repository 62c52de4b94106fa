/*
 * Serves one connected client socket by reading small packets in a loop and decrypting each
 * packet's text with an encryptor built from the global fixed key. The text goes to a
 * per-connection protocol object, and the encrypted reply is written back unless the reply is one
 * of the markers that suppress it. The stop flag is checked on each pass, and a timed-out read
 * only logs and loops again, so a stop request is seen between reads. The loop also ends after a
 * "disconnect" reply is sent or on any other exception, and the streams and socket are closed when
 * it exits.
 */
package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STStringEncryptor;
import st.run.PhServer;

public class STPaperHarbourServerThread extends Thread
{
    private Socket socket = null;
    /**
     * Volatile because stopThread can be called from a thread other than the one running run, and
     * the loop must see the change on its next pass.
     */
    private volatile boolean stopThread = false;
    private PhServerConfiguration serCfg;

    public STPaperHarbourServerThread(Socket s, PhServerConfiguration srvCfg)
    {
        super("STPaperHarbourServerThread");
        socket = s;
        serCfg = srvCfg;
    }

    /**
     * stopThread
     *
     * Call this method to stop the server
     */
    public void stopThread()
    {

        PhServer.write("Stopping Server...");
        stopThread = true;

    }

    public String getHost()
    {

        return socket.getInetAddress().getHostName();

    }

    /**
     *
     * Main server loop for one connected client
     */
    public void run()
    {
        // Resolved once and reused in every log line and handed to the protocol.
        String hostname = socket.getInetAddress().getHostName();
        try
        {
            STStringEncryptor stringEncryptor = new STStringEncryptor(STGlobal.getFixedKey());
            DataOutputStream outSocketStream = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The protocol gets the raw streams, the server configuration and the host name, and
            // its processInput keeps state across calls. The returned string decides what this
            // loop does next.
            STPaperHarbourProtocol protocol = new STPaperHarbourProtocol(in, outSocketStream, serCfg, hostname);
            String inputLine = "";
            while (!stopThread)
            {
                try
                {
                    // get and process input
                    STPaperHarbourPacket packet = new STPaperHarbourPacket();
                    packet.readSmallPacket(in);
                    inputLine = packet.getData();
                    // Packets carry encrypted text, so the protocol only ever sees the decrypted
                    // command.
                    inputLine = stringEncryptor.decrypt(inputLine);
                    PhServer.write("RCVD FROM " + hostname + ": " + inputLine);

                    // Ask the protocol what to send back
                    String outputLine = protocol.processInput(inputLine);
                    PhServer.write("COMMAND TO " + hostname + ": " + outputLine);
                    // A "disconnect" reply takes the else branch: it is sent, and the break leaves
                    // the loop without rechecking the flag.
                    if (!outputLine.equals("disconnect"))
                    {
                        // "serv_disconnect" is still written to the client; setting the flag ends
                        // the loop after this pass.
                        if (outputLine.compareTo("serv_disconnect") == 0)
                        {
                            stopThread = true;
                        }

                        boolean skipWrite = false;
                        // These end markers are signals for this loop only and are never written
                        // to the client.
                        if (outputLine.compareTo("end_upload") == 0)
                        {
                            skipWrite = true;
                        }
                        if (outputLine.compareTo("end_mail") == 0)
                        {
                            skipWrite = true;
                        }
                        if (outputLine.compareTo("download_end") == 0)
                        {
                            skipWrite = true;
                        }

                        // "reset_server" resets the protocol's command loop and sends nothing,
                        // while "reset_client" resets it the same way and is still sent.
                        if (outputLine.compareTo("reset_server") == 0)
                        {
                            protocol.resetCommandLoop();
                            skipWrite = true;
                        }
                        if (outputLine.compareTo("reset_client") == 0)
                        {
                            protocol.resetCommandLoop();
                        }
                        if (outputLine.compareTo("upload_denied") == 0)
                        {
                            // Doesnt have to do anything here
                        }
                        if (!skipWrite)
                        {
                            String enString = stringEncryptor.encrypt(outputLine);
                            STPaperHarbourPacket oPacket = new STPaperHarbourPacket(enString);
                            oPacket.writeSmallPacket(outSocketStream);
                            // Print everything sent, filter program comm's later. IE - end_upload
                            PhServer.write("SENT TO " + hostname + ": " + outputLine);
                        }
                        else
                        {
                            skipWrite = false;
                        }
                    }
                    else
                    {
                        String enString = stringEncryptor.encrypt(outputLine);
                        STPaperHarbourPacket oPacket = new STPaperHarbourPacket(enString);
                        oPacket.writeSmallPacket(outSocketStream);
                        break;
                    }
                }
                catch(SocketTimeoutException e)
                {
                    // This is just to check for incoming data
                    STGlobal.debugOut("Awaiting Command from " + hostname);
                }
                catch(Exception e)
                {

                    // Any exception other than a read timeout ends this connection's loop through
                    // stopThread.
                    PhServer.write("Unknown Exception " + hostname + "\n" + e.getMessage());
                    stopThread();
                }
            }
            // Clean up
            outSocketStream.close();
            in.close();
            socket.close();
        } catch (Exception e) {
            // Catches failures while opening the streams or closing them after the loop.
            PhServer.write("Unknown Exception on thread exit" + hostname + "\n" + e.getMessage());
        }
    }
}
