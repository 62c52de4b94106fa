/*
 * Runs the client side of a request/reply exchange with a server over one TCP socket. Each message
 * is a string encrypted with a fixed-key encryptor and framed as a small packet. connectToServer
 * must run first: it opens the socket and walks a handshake that logs in and receives database
 * connection details, setting clientConnected, which the other request methods check. Each request
 * method passes its opening message and every decrypted server message to processCommands, a state
 * machine over the shared state field that returns the next message to send; its loop ends on a
 * method-specific terminal reply and turns error replies into STException. File bodies travel as
 * separate file packets on the same streams, and those packets are kept so the status methods can
 * report progress.
 */
package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STStringEncryptor;

/**
 * The request methods share state, the socket streams and the target-file fields, so two requests
 * running at once on one instance would interleave packets on the same socket and overwrite each
 * other's state.
 */
public class STPaperHarbourClientProtocol
    {
        /**
         * Values for the state field. Each exchange starts from IDLE, and processCommands moves
         * through the others as server messages arrive, returning to IDLE when the exchange ends
         * or fails.
         */
        private final int CLOSE_CONNECTION = 0 ;
        private final int IDLE = 1 ;
        private final int REQ_CONNECT = 2 ;
        private final int REQ_ACCESS = 3 ;
        private final int REQ_DATABASE = 4 ;
        private final int REQ_DOWNLOAD = 5 ;
        private final int RECEIVE_DOWNLOAD = 6 ;
        private final int REQ_UPLOAD = 7;
        private final int CONFIRM_UPLOAD = 8 ;
        private final int AWAIT_UPDATE_RESULT = 9 ;

        /**
         * Current step of the exchange, read and advanced only by processCommands and set back to
         * IDLE by resetCommandLoop. Its value survives between calls, so a request that ends early
         * can leave it mid-exchange.
         */
        private int state = IDLE ;
        private Socket clientSocket = null ;
        private String hostServer = "" ;
        private DataOutputStream outSocketStream = null ;
        private DataInputStream inSocketStream = null ;
        /**
         * Stored by connectToServer so that processCommands can build the req_access message when
         * the server answers connect_ok.
         */
        private String thisUser = "" ;
        private String thisPassword = "" ;
        /**
         * Every outgoing message is encrypted and every incoming packet decrypted with this one
         * instance, including the disconnect messages.
         */
        private STStringEncryptor stringEncryptor ;
        /**
         * Set to true only when the handshake reaches end_init, and cleared when a data error, a
         * server disconnect or access denial ends the session; download, upload, SQL update and
         * email all refuse to run while it is false.
         */
        private boolean clientConnected = false ;

        /**
         * Filled from the database_data message during the handshake and exposed through the
         * getters; they stay empty strings until a handshake succeeds.
         */
        private String databaseURL = "" ;
        private String databaseUser = "" ;
        private String databasePassword = "" ;
        /**
         * Three space-separated tokens taken from the start_download or start_upload command, each
         * followed by a space, so the stored value ends with a trailing space.
         */
        private String fileDownloadID = "" ;
        private String fileUploadID = "" ;

        /**
         * Local paths for the file being received or sent. They are set by requestDownload and
         * requestUpload before the exchange starts, because processCommands reaches the transfer
         * helpers without any arguments.
         */
        private String downloadTargetFile = "" ;
        private String uploadTargetFile = "" ;

        /**
         * Kept as fields rather than locals so that getDownloadStatus and getUploadStatus can read
         * transfer progress from them.
         */
        private STPaperHarbourPacket downloadPacket ;
        private STPaperHarbourPacket uploadPacket ;

        private String uploadStatus ;
        /**
         * True only while uploadFileToServer is writing the file packet, which switches
         * getUploadStatus from the waiting message to byte progress.
         */
        private boolean writingUpload = false ;

        /**
         * Animation suffix for the waiting message; getUploadStatus grows it by one dot per call
         * and clears it after six.
         */
        private String dots = "" ;

        public STPaperHarbourClientProtocol()
                {
                    // The encryptor takes its key from STGlobal.getFixedKey(), so encryption and
                    // decryption on this side depend on that value alone.
                    stringEncryptor = new STStringEncryptor(STGlobal.getFixedKey()) ;
                }

        /**
         * These return the values received in the handshake, or empty strings if connectToServer
         * has not yet succeeded.
         */
        public String getDBUrl() { return databaseURL ; }
        public String getDBUser(){ return databaseUser ; }
        public String getDBPassword(){ return databasePassword ; }

        // Hides credentials carried by login and database messages before they are logged
        private String maskSecrets(String message)
            {
                // Matching is by prefix, so everything after the keyword is replaced. A null
                // message is returned unchanged.
                if (message != null && message.startsWith("req_access"))
                    { return "req_access ***" ; }

                if (message != null && message.startsWith("database_data"))
                    { return "database_data ***" ; }

                return message ;
            }

        /**
         * Sends cli_disconnect, then blocks until the server echoes serv_disconnect before closing
         * the streams and the socket. Any I/O failure, including a read timeout, is reported as
         * SYS_CANNOT_DISCONNECT, and in that case the streams are not closed here.
         */
        public void disconnectFromServer() throws STException
            {
                try {
                        STGlobal.debugOut("Sending: cli_disconnect") ;
                        String msg = stringEncryptor.encrypt("cli_disconnect") ;

                        STPaperHarbourPacket outPacket = new STPaperHarbourPacket(msg) ;
                        String inString = "" ;

                        outPacket.writeSmallPacket(outSocketStream) ;

                        // Packets that arrive before serv_disconnect, such as late replies from an
                        // interrupted exchange, are decrypted and discarded. Because the socket
                        // has a 20-second read timeout, a server that never answers ends this loop
                        // with a SocketTimeoutException, which the IOException catch turns into an
                        // error.
                        while (inString.compareTo("serv_disconnect") != 0)
                            {
                                STPaperHarbourPacket inPacket = new STPaperHarbourPacket() ;
                                inPacket.readSmallPacket(inSocketStream) ;

                                inString = stringEncryptor.decrypt(inPacket.getData()) ;
                            }
                            
                        // The data streams wrap the socket's own streams, and closing the socket
                        // last ensures it is closed even though the wrappers were closed first.
                        inSocketStream.close() ;
                        outSocketStream.close() ;
                        clientSocket.close() ;
                    }
                catch (IOException e) { throw new STException(STGlobal.strError("SYS_CANNOT_DISCONNECT")) ; }
            }

        /**
         * Opens the socket and runs the login handshake to completion. It returns true once
         * end_init is reached and otherwise throws, so the false return is never seen on a normal
         * path. A failed connect throws before any stream exists, and a server that drops the
         * session during the handshake makes this method send cli_disconnect before throwing.
         */
        public boolean connectToServer(String host, int port, String user, String password) throws STException
            {
                hostServer = host ;
                thisUser = user;
                thisPassword = password ;
   
                System.out.println("Connecting to " + host + "...") ;

                try {
                    clientSocket = new Socket() ;
                    // Connection attempt limited to 20000 ms. Any failure here, whether unknown
                    // host, timeout or refusal, surfaces as SYS_INVALID_HOST with the host and
                    // port appended.
                    clientSocket.connect(new InetSocketAddress(hostServer,port),20000) ;
                    System.out.println("Created socket.") ;

                    // The same 20-second limit applies to every later read, so each
                    // readSmallPacket in the loops below fails with SocketTimeoutException rather
                    // than blocking forever. uploadFileToServer temporarily lifts this limit.
                    clientSocket.setSoTimeout(20000) ;
                    }

                catch (UnknownHostException e)
                    {
                        throw new STException(STGlobal.strError("SYS_INVALID_HOST") + host + ":" + port) ;
                    }
                catch (Exception e)
                    {
                        throw new STException(STGlobal.strError("SYS_INVALID_HOST") + host + ":" + port) ;
                    }

                System.out.println("Creating streams...") ;

                try {
                       outSocketStream = new DataOutputStream(clientSocket.getOutputStream()) ;
                       inSocketStream = new DataInputStream(clientSocket.getInputStream()) ;
                       System.out.println("Initialise connect...") ;

                       String command = "" ;
                       String reply = "start_init" ;
                       // From IDLE, start_init moves the state to REQ_CONNECT and yields
                       // req_connect, the first message sent. This relies on state being IDLE when
                       // the handshake begins.
                       reply = processCommands(reply) ;

                       // Normal handshake trace: send req_connect, receive connect_ok; send
                       // req_access with the user and password, receive access_ok; send
                       // req_database, receive database_data with url, user and password;
                       // processCommands then returns end_init and the loop stops without sending
                       // it.
                       while (reply.compareTo("end_init") != 0)
                           {
                                try { 
                                        // Credentials appear in req_access and database_data, so
                                        // both directions are logged through maskSecrets.
                                        STGlobal.debugOut("Sending: " + maskSecrets(reply)) ;
                                        reply = stringEncryptor.encrypt(reply) ;

                                        STPaperHarbourPacket outPacket = new STPaperHarbourPacket(reply) ;
                                        outPacket.writeSmallPacket(outSocketStream) ;

                                        STPaperHarbourPacket inPacket = new STPaperHarbourPacket() ;
                                        inPacket.readSmallPacket(inSocketStream) ;

                                        command = stringEncryptor.decrypt(inPacket.getData()) ;
                                        STGlobal.debugOut("Received: " + maskSecrets(command)) ;
                                        reply = processCommands(command) ;

                                        // data_error comes from processCommands when a message has
                                        // too few tokens. The session is torn down because the two
                                        // sides no longer agree on the protocol step.
                                        if (reply.compareTo("data_error") == 0)
                                            {
                                                disconnectFromServer() ;
                                                clientConnected = false ;
                                                throw new STException(STGlobal.strError("SYS_DATA_CORRUPT")) ;
                                            }

                                        // serv_disconnect is returned when the server sends
                                        // serv_abort in reply to req_connect.
                                        if (reply.compareTo("serv_disconnect") == 0)
                                            {
                                                disconnectFromServer() ;
                                                clientConnected = false ;
                                                throw new STException(STGlobal.strError("SYS_CONNECTION_CLOSED")) ;
                                            }

                                        if (reply.compareTo("cli_access_denied") == 0)
                                            {
                                                disconnectFromServer() ;
                                                clientConnected = false ;
                                                throw new STException(STGlobal.strError("SYS_ACCESS_DENIED")) ;
                                            }

                                        // Setting the flag here, inside the loop, runs once on the
                                        // pass that produced end_init, right before the while
                                        // condition ends the loop.
                                        if (reply.compareTo("end_init") == 0)
                                            {
                                                clientConnected = true ;
                                            }
                                    }
                                catch (SocketTimeoutException e)
                                    {
                                        // A read that exceeds the 20-second timeout is reported
                                        // separately from other I/O failures, which fall to the
                                        // outer catch as SYS_BUSY_SERVER.
                                        throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT")) ;
                                    }
                            }
                    }
                catch (IOException ex)
                   {
                       STGlobal.debugOut(ex.toString()) ;
                       throw new STException(STGlobal.strError("SYS_BUSY_SERVER")) ;
                    }

                return clientConnected ;
            }

        /**
         * Downloads one file by ID into targetFilename and returns true on success; every failure
         * is thrown as STException. The file body is received inside processCommands when the
         * server answers download_ok, so the loop ends right after that single reply.
         */
        public boolean requestDownload(String fileID, String targetFilename) throws STException
            {
                if (clientConnected == false)
                    throw new STException(STGlobal.strError("SYS_NOT_CONNECTED")) ;

                // Forces IDLE so that start_download is accepted even if an earlier exchange was
                // left mid-way.
                resetCommandLoop() ;
                downloadTargetFile = targetFilename ;

                String command = "" ;
                // fileID must hold at least three space-separated tokens. For example, "12 A doc"
                // gives "start_download 12 A doc" and then "req_download 12 A doc ". A fileID with
                // fewer tokens produces data_error, which disconnects the session.
                String reply = "start_download " + fileID ;
                reply = processCommands(reply) ;

                try {
                        // Only the request message is sent through this loop. The send_file
                        // message and the file packet are exchanged directly by
                        // downloadFileFromServer.
                        while (reply.compareTo("end_download") != 0)
                        {
                            try {
                                    reply = stringEncryptor.encrypt(reply) ;
                                    STPaperHarbourPacket outPacket = new STPaperHarbourPacket(reply) ;
                                    outPacket.writeSmallPacket(outSocketStream) ;
                                    STGlobal.debugOut("CLIENT_SENT: " + reply) ;

                                    STPaperHarbourPacket inPacket = new STPaperHarbourPacket() ;
                                    inPacket.readSmallPacket(inSocketStream) ;

                                    command = stringEncryptor.decrypt(inPacket.getData()) ;
                                    STGlobal.debugOut("CLIENT_RCVD: " + command) ;
                                    reply = processCommands(command) ;

                                    if (reply.compareTo("data_error") == 0)
                                        {
                                            disconnectFromServer() ;
                                            clientConnected = false ;
                                            throw new STException(STGlobal.strError("SYS_DATA_CORRUPT")) ;
                                        }

                                    if (reply.compareTo("serv_disconnect") == 0)
                                        {
                                            disconnectFromServer() ;
                                            clientConnected = false ;
                                            throw new STException(STGlobal.strError("SYS_CONNECTION_CLOSED")) ;
                                        }

                                    // download_abort means either that the server aborted or that
                                    // the local file transfer failed. The connection stays open,
                                    // and state is already IDLE because the REQ_DOWNLOAD branch
                                    // resets it first.
                                    if (reply.compareTo("download_abort") == 0)
                                        {
                                            throw new STException(STGlobal.strError("SYS_DOWNLOAD_ABORT")) ;
                                        }

                                    if (reply.compareTo("download_denied") == 0)
                                        {
                                            throw new STException(STGlobal.strError("SYS_DOWNLOAD_DENIED")) ;
                                        }

                                    // reset_client is returned for a server-sent reset_client.
                                    // processCommands has already set IDLE, and nothing is sent
                                    // back.
                                    if (reply.compareTo("reset_client") == 0)
                                        {
                                            resetCommandLoop() ;
                                            throw new STException(STGlobal.strError("SYS_INVALID_CLIENT_COMMAND")) ;
                                        }

                                    // reset_server is the default reply of processCommands when a
                                    // message does not fit the current state. The client tells the
                                    // server to reset as well, then reports an invalid server
                                    // command.
                                    if (reply.compareTo("reset_server") == 0)
                                        {
                                            resetCommandLoop() ;

                                            STGlobal.debugOut("Sending: " + reply) ;
                                            reply = stringEncryptor.encrypt(reply) ;

                                            outPacket = new STPaperHarbourPacket(reply) ;
                                            outPacket.writeSmallPacket(outSocketStream) ;

                                            throw new STException(STGlobal.strError("SYS_INVALID_SERVER_COMMAND")) ;
                                        }
                                    }
                                catch (SocketTimeoutException e)
                                    {
                                        throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT")) ;
                                    }
                            }
                    }
                catch (IOException ex)
                    {
                        STGlobal.debugOut(ex.toString()) ;
                        throw new STException(STGlobal.strError("SYS_BUSY_SERVER")) ;
                    }

                return true ;
            }

        /**
         * Uploads a local file under fileID and returns true once the server confirms receipt. The
         * file must exist before anything is sent. After the file packet is written, the read
         * timeout is disabled until the server's confirmation arrives.
         */
        public boolean requestUpload(String fileID, String file) throws STException
            {
                if (clientConnected == false)
                    throw new STException(STGlobal.strError("SYS_NOT_CONNECTED")) ;

                File f = new File(file) ;

                // Only existence is checked. A path that exists but cannot be opened fails later
                // in uploadFileToServer and comes back as upload_abort.
                if (f.exists())
                    { uploadTargetFile = file ; }
                else
                    { throw new STException(STGlobal.strError("SYS_UPLOAD_NOT_EXIST")) ; }

               String command = "" ;
               String reply = "start_upload " + fileID ;
               // Like the download ID, fileID needs three tokens. Unlike requestDownload, this
               // call does not reset state first, so start_upload is accepted only if state is
               // already IDLE.
               reply = processCommands(reply) ;

               try {
                       while (reply.compareTo("end_upload") != 0)
                       {
                           try {
                                    // read_only is returned after the file packet has been
                                    // written. Nothing is sent in reply, and the loop goes
                                    // straight to reading the server's confirmation.
                                    if (reply.compareTo("read_only") != 0)
                                        {
                                             STGlobal.debugOut("Sending: " + reply) ;
                                             reply = stringEncryptor.encrypt(reply) ;

                                             STPaperHarbourPacket outPacket = new STPaperHarbourPacket(reply) ;
                                             outPacket.writeSmallPacket(outSocketStream) ;
                                        }

                                    STPaperHarbourPacket inPacket = new STPaperHarbourPacket() ;
                                    inPacket.readSmallPacket(inSocketStream) ;

                                    command = stringEncryptor.decrypt(inPacket.getData()) ;
                                    STGlobal.debugOut("Received: " + command) ;
                                    reply = processCommands(command) ;

                                    if (reply.compareTo("data_error") == 0)
                                        {
                                            disconnectFromServer() ;
                                            clientConnected = false ;
                                            throw new STException(STGlobal.strError("SYS_DATA_CORRUPT")) ;
                                        }

                                    if (reply.compareTo("serv_disconnect") == 0)
                                        {
                                            disconnectFromServer() ;
                                            clientConnected = false ;
                                            throw new STException(STGlobal.strError("SYS_CONNECTION_CLOSED")) ;
                                        }

                                    // upload_abort covers a server serv_abort, a server-sent
                                    // upload_abort and a local failure while writing the file.
                                    if (reply.compareTo("upload_abort") == 0)
                                        {
                                            resetCommandLoop() ;
                                            throw new STException(STGlobal.strError("SYS_UPLOAD_ABORT")) ;
                                        }

                                    if (reply.compareTo("upload_denied") == 0)
                                        {
                                            resetCommandLoop() ;
                                            throw new STException(STGlobal.strError("SYS_UPLOAD_DENIED")) ;
                                        }
                            }
                                catch (SocketTimeoutException e)
                                {
                                    // This is reached only while the 20-second timeout is in
                                    // force. While the client waits for confirmation after a file
                                    // write, reads have no limit and cannot time out.
                                    resetCommandLoop() ;
                                    throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT")) ;
                                }
                       }
                   }
               catch (IOException ex)
                   {
                       STGlobal.debugOut(ex.toString()) ;
                       throw new STException(STGlobal.strError("SYS_BUSY_SERVER")) ;
                   }

                return true ;
            }

        // With values for its ? placeholders, the statement and each value go as [length]text blocks
        public boolean sendSQLUpdate(String sql, String... params) throws STException
            {
                if (clientConnected == false)
                    throw new STException(STGlobal.strError("SYS_NOT_CONNECTED")) ;

             String command = "" ;
             String reply = "sql_update " + sql ;
             // Without parameters the statement follows a single space with no length prefix, so
             // it is sent as raw text.
             if (params.length > 0)
                {
                    // For example, sql "UPDATE t SET a=?" (16 chars) with param "5" gives
                    // "sql_update[16]UPDATE t SET a=?[1]5". A null param is counted and written as
                    // the text "null", length 4.
                    reply = "sql_update[" + sql.length() + "]" + sql ;
                    for (int i = 0; i < params.length; i++)
                        { reply = reply + "[" + String.valueOf(params[i]).length() + "]" + params[i] ; }
                }
             // From IDLE this moves to AWAIT_UPDATE_RESULT and returns the message unchanged, so
             // the loop sends exactly what was built above.
             reply = processCommands(reply) ;

             try {
                while (reply.compareTo("end_update") != 0)
                    {
                        try {
                                // No reply from processCommands in this exchange is read_only, so
                                // every pass sends the current reply before reading.
                                if (reply.compareTo("read_only") != 0)
                                    {
                                        STGlobal.debugOut("Sending: " + reply) ;
                                        reply = stringEncryptor.encrypt(reply) ;

                                        STPaperHarbourPacket outPacket = new STPaperHarbourPacket(reply) ;
                                        outPacket.writeSmallPacket(outSocketStream) ;
                                     }

                                STPaperHarbourPacket inPacket = new STPaperHarbourPacket() ;
                                inPacket.readSmallPacket(inSocketStream) ;

                                command = stringEncryptor.decrypt(inPacket.getData()) ;
                                STGlobal.debugOut("Received: " + command) ;
                                reply = processCommands(command) ;

                                if (reply.compareTo("data_error") == 0)
                                    {
                                        disconnectFromServer() ;
                                        clientConnected = false ;
                                        throw new STException(STGlobal.strError("SYS_DATA_CORRUPT")) ;
                                     }

                                if (reply.compareTo("sql_error") == 0)
                                    {
                                        resetCommandLoop() ;
                                        throw new STException(STGlobal.strError("SYS_SQL_UPDATE_ERROR")) ;
                                    }

                                if (reply.compareTo("server_error") == 0)
                                    {
                                        resetCommandLoop() ;
                                        throw new STException(STGlobal.strError("SYS_SQL_UPDATE_SERVER_ERROR")) ;
                                    }

                                // no_update means the server's update_result carried a value other
                                // than "1", and is reported as an error.
                                if (reply.compareTo("no_update") == 0)
                                    {
                                        resetCommandLoop() ;
                                        throw new STException(STGlobal.strError("SYS_NO_UPDATE")) ;
                                    }
                        }
                        catch (SocketTimeoutException e)
                        {
                            resetCommandLoop() ;
                            throw new STException(STGlobal.strError("SYS_SERVER_TIMEOUT")) ;
                        }
                   }
              }
            catch (IOException ex)
                {
                     STGlobal.debugOut(ex.toString()) ;
                     throw new STException(STGlobal.strError("SYS_BUSY_SERVER")) ;
                 }

                return true ;
            }

        /**
         * Sends the message without going through processCommands or reading any reply, so state
         * is untouched and a server response, if one is sent, is left unread on the stream for the
         * next exchange.
         */
        public void sendEmail(String mailingList, String subject, String body, String fileRef) throws STException
            {
                if (clientConnected == false)
                    throw new STException(STGlobal.strError("SYS_NOT_CONNECTED")) ;

                // Each text field is prefixed with its length in brackets. For example, list
                // "a,b", subject "Hi" and body "Test" give "send_email [3]a,b[2]Hi[4]Test".
                String command = "send_email [" + mailingList.length() + "]" + mailingList + "["
                                        + subject.length() + "]" + subject + "[" + body.length() + "]" + body ;
                // fileRef is appended with no length prefix, so it runs from the end of the body
                // to the end of the message.
                command = command + fileRef ;
                command = stringEncryptor.encrypt(command) ;

                STPaperHarbourPacket outPacket = new STPaperHarbourPacket(command) ;

                try {  outPacket.writeSmallPacket(outSocketStream) ; }
                catch (IOException ex)
                    {
                        STGlobal.debugOut(ex.toString()) ;
                        throw new STException(STGlobal.strError("SYS_BUSY_SERVER")) ;
                    }
            }

        /**
         * Only resets the state machine. Nothing is sent to the server and no stream is touched.
         */
        private void resetCommandLoop()
            {
                state = IDLE ;
            }

        /**
         * Given one plaintext message, either a local start command or a decrypted server message,
         * it updates state and returns the next message for the caller. Some returned values are
         * meant to be sent, while others (end_*, data_error, *_denied, *_abort, no_update,
         * read_only) are signals the request loops act on. File transfers run inside this call for
         * download_ok and upload_ok.
         */
        public String processCommands(String command)
         {
           // Any message the current state does not handle leaves this default, which the request
           // loops treat as a request to reset the server.
           String reply = "reset_server" ;

           STGlobal.debugOut("CLIENT SIDE: COMMAND_RCVD " + maskSecrets(command)) ;
           STGlobal.debugOut("CLIENT STATE: " + state) ;

           // Checked before the switch, so a reset from the server returns the client to IDLE
           // whatever step it was in.
           if (command.compareTo("reset_client") == 0)
                {
                    state = IDLE ;
                    return "reset_client" ;
                }

           switch(state)
            {

                case IDLE:

                   // Only IDLE accepts the local start commands. In any other state they fall
                   // through to the reset_server default.
                   if (command.compareTo("start_init") == 0)
                        {
                           state = REQ_CONNECT ;
                           reply = "req_connect" ;
                           break ;
                        }

                   if (command.startsWith("start_download"))
                        {
                            state = REQ_DOWNLOAD ;
                            StringTokenizer st = new StringTokenizer(command," ") ;

                            // The command word plus three ID tokens are needed. Extra tokens
                            // beyond the fourth are ignored.
                            if (st.countTokens() < 4)
                                {
                                    reply = "data_error" ;
                                    state = IDLE ;
                                    break ;
                                }

                        st.nextElement() ;
                        fileDownloadID = "" ;
                        // Rebuilds the ID from tokens two to four, each followed by a space.
                        // "start_download 12 A doc" gives "12 A doc ".
                        fileDownloadID = (String)st.nextElement() + " " ;
                        fileDownloadID = fileDownloadID + (String)st.nextElement() + " " ;
                        fileDownloadID = fileDownloadID + (String)st.nextElement() + " " ;
                        reply = "req_download " + fileDownloadID ;
                        break ;
                       }

                   if (command.startsWith("start_upload"))
                    {
                        state = REQ_UPLOAD ;

                        StringTokenizer st = new StringTokenizer(command," ") ;
                        if (st.countTokens() < 4)
                            {
                                reply = "data_error" ;
                                state = IDLE ;
                                break ;
                              }

                        st.nextElement() ;
                        fileUploadID = "" ;
                        fileUploadID = (String)st.nextElement() + " " ;
                        fileUploadID = fileUploadID + (String)st.nextElement() + " " ;
                        fileUploadID = fileUploadID + (String)st.nextElement() + " " ;
                        reply = "req_upload " + fileUploadID ;
                        break ;
                    }

                    if (command.startsWith("sql_update"))
                        {
                            state = AWAIT_UPDATE_RESULT ;
                            reply = command ;
                            break ;
                        }

                    // A send_email message is passed through unchanged and leaves the state at
                    // IDLE, since no reply is awaited.
                    if (command.startsWith("send_email"))
                        {
                            state = IDLE ;
                            reply = command ;
                            break ;
                        }

                break ;

                case REQ_CONNECT:

                  // Success here sends the stored user and password in one space-separated
                  // message.
                  if (command.compareTo("connect_ok") == 0)
                        {
                            state = REQ_ACCESS ;
                            reply = "req_access " + thisUser + " " + thisPassword ;
                            break ;
                        }

                    // The serv_disconnect reply makes connectToServer run disconnectFromServer and
                    // throw SYS_CONNECTION_CLOSED.
                    if (command.startsWith("serv_abort"))
                        {
                            state = IDLE ;
                            reply = "serv_disconnect" ;
                            break ;
                        }
                break ;

                case REQ_ACCESS:

                    if (command.compareTo("access_ok") == 0)
                        {
                            state = REQ_DATABASE ;
                            reply = "req_database" ;
                            break ;
                        }

                    if (command.compareTo("access_denied") == 0)
                        {
                            state = IDLE ;
                            reply = "cli_access_denied" ;
                            break ;
                        }

                    // connectToServer has no check for cli_disconnect, so it is sent to the server
                    // as the next message and the handshake loop keeps reading.
                    if (command.startsWith("serv_abort"))
                        {
                            state = IDLE ;
                            reply = "cli_disconnect" ;
                            break ;
                        }

                    break ;

                case REQ_DATABASE:

                    if (command.startsWith("database_data"))
                        {
                           state = IDLE ;
                           StringTokenizer st = new StringTokenizer(command," ") ;

                           // The message must have the form "database_data url user password".
                           // Because tokens split on spaces, none of the three values can contain
                           // a space.
                           if (st.countTokens() < 4)
                               {
                                reply = "data_error" ;
                                state = IDLE ;
                                break ;
                               }

                            st.nextElement() ;
                            databaseURL = (String)st.nextElement() ;
                            databaseUser = (String)st.nextElement() ;
                            databasePassword = (String)st.nextElement() ;
                            // end_init is the handshake's terminal reply. connectToServer stops
                            // its loop without sending it and marks the client connected.
                            reply = "end_init" ;
                            break ;
                       }

                   if (command.startsWith("serv_abort"))
                       {
                        state = IDLE ;
                        reply = "cli_disconnect" ;
                        break ;
                       }

                   break ;
                    
                case REQ_DOWNLOAD:

                    // Whatever the server answers, the download exchange ends after this one
                    // message, so state returns to IDLE before the message is examined.
                    state = IDLE ;

                    if (command.startsWith("download_ok"))
                        {
                            state = IDLE ;
                            // The whole file is received here, synchronously, before
                            // processCommands returns. A failure becomes download_abort rather
                            // than an exception.
                            if (downloadFileFromServer() == true)
                                {
                                    state = IDLE ;

                                    reply = "end_download" ;
                                    break ;
                                }
                                else
                                {
                                    reply = "download_abort" ;
                                    break ;
                                }
                        }

                    if (command.startsWith("download_denied"))
                        {
                            state = IDLE ;
                            reply = "download_denied" ;
                            break ;
                        }

                    if (command.startsWith("download_abort"))
                        {
                            state = IDLE ;
                            reply = "download_abort" ;
                            break ;
                        }

                    if (command.startsWith("serv_abort"))
                        {
                        state = IDLE ;
                        reply = "cli_disconnect" ;
                        break ;
                    }

                    break ;

                case REQ_UPLOAD:

                // The file is written inside this call. reply becomes read_only on success or
                // upload_abort on failure, and the state waits in CONFIRM_UPLOAD for the server's
                // verdict.
                if (command.startsWith("upload_ok"))
                        {
                            state = CONFIRM_UPLOAD ;
                            uploadStatus = "Sending file..." ;
                            reply = uploadFileToServer() ;
                            break ;
                        }

                    if (command.startsWith("upload_denied"))
                        {
                            state = IDLE ;
                            reply = "upload_denied" ;
                            break ;
                        }

                    // This is the last check, so the missing break still leads straight to the
                    // switch's final break.
                    if (command.startsWith("serv_abort"))
                        {
                          state = IDLE ;
                          reply = "upload_abort" ;
                        }

                    break ;

                case CONFIRM_UPLOAD:

                    // The wait for the confirmation is over, so reads are bounded again
                    try { clientSocket.setSoTimeout(20000); }
                    catch (SocketException ex) { STGlobal.showException(ex) ; } ;

                    // upload_rcvd is the server's confirmation. end_upload stops requestUpload's
                    // loop without sending anything.
                    if (command.startsWith("upload_rcvd"))
                            {
                                state = IDLE ;
                                reply = "end_upload" ;
                                break ;
                            }

                    if (command.startsWith("upload_denied"))
                        {
                            state = IDLE ;
                            reply = "upload_denied" ;
                            break ;
                        }

                    if (command.startsWith("upload_abort"))
                        {
                            state = IDLE ;
                            reply = "upload_abort" ;
                            break ;
                        }

                    if (command.startsWith("serv_abort"))
                        {
                          state = IDLE ;
                          reply = "upload_abort" ;
                          break ;
                        }

                    break ;

                case AWAIT_UPDATE_RESULT:

                    // The second token is the update count. "update_result 1" gives end_update,
                    // while "update_result 0" or any other value gives no_update.
                    if (command.startsWith("update_result"))
                        {
                            state = IDLE ;
                            StringTokenizer st = new StringTokenizer(command," ") ;
                            String result ;

                            if (st.countTokens() < 2)
                                {
                                reply = "data_error" ;
                                state = IDLE ;
                                }

                                st.nextElement() ;
                                result = (String)st.nextElement() ;

                                if (result.compareTo("1") != 0)
                                    {
                                     reply = "no_update" ;
                                     break ;
                                    }

                                if (command.startsWith("sql_error"))
                                    {
                                     state = IDLE ;
                                     reply = command ;
                                     break ;
                                    }

                                if (command.startsWith("server_error"))
                                    {
                                     state = IDLE ;
                                     reply = command ;
                                     break ;
                                    }

                                reply = "end_update" ;
                                break ;
                        }

                    // An error message that arrives in place of update_result is reduced to its
                    // bare keyword, which sendSQLUpdate maps to its own error.
                    if (command.startsWith("sql_error"))
                    {
                            state = IDLE ;
                            reply = "sql_error" ;
                            break ;
                    }

                    if (command.startsWith("server_error"))
                    {
                            state = IDLE ;
                            reply = "server_error" ;
                    }

                    break ;

                default:
            }

            return reply ;
          }

        /**
         * While the file packet is being written, this reports the bytes written out of the packet
         * size. Otherwise it reports a wait message whose dots advance on each call.
         */
        public String getUploadStatus()
            {
                if (writingUpload == true)
                    {
                    return STGlobal.strLabel("PHCL_UPLOAD_STATUS_A") + " "
                                + uploadPacket.getWriteStatus() + STGlobal.strLabel("PHCL_TRANSFER_STATUS_B")
                                + " " + uploadPacket.getPacketSize() + " "
                                        + STGlobal.strLabel("PHCL_TRANSFER_STATUS_C") ;
                    }

                // The dot suffix cycles through lengths 0, 1, ... 6 and then back to 0, so seven
                // successive calls make one full cycle.
                if (dots.length() > 5)
                    { dots = "" ; }
                else
                    { dots = dots + "." ; }

                return "Waiting for confirmation." + dots ;
            }

        /**
         * Stays empty until the first download creates downloadPacket. After that it keeps
         * reporting the last download's read progress, even once it has finished.
         */
        public String getDownloadStatus()
        {
            if (downloadPacket != null)
                {
                return STGlobal.strLabel("PHCL_DOWNLOAD_STATUS_A") + " "
                            + downloadPacket.getReadStatus() + STGlobal.strLabel("PHCL_TRANSFER_STATUS_B")
                            + " " + downloadPacket.getPacketSize() + " "
                                    + STGlobal.strLabel("PHCL_TRANSFER_STATUS_C") ;
                }

            return "" ;
        }

        /**
         * Asks for the file body with send_file, then streams the incoming file packet into
         * downloadTargetFile. It returns false on any exception, which processCommands turns into
         * download_abort.
         */
        private boolean downloadFileFromServer()
            {
                 try {
                         String reply = "send_file" ;
                         STGlobal.debugOut("Sending: " + reply) ;

                         reply = stringEncryptor.encrypt(reply) ;
                         STPaperHarbourPacket outPacket = new STPaperHarbourPacket(reply) ;
                         outPacket.writeSmallPacket(outSocketStream) ;

                         // Opening the stream creates the target file or truncates an existing one
                         // before any data arrives.
                         FileOutputStream file = new FileOutputStream(new File(downloadTargetFile)) ;
                         downloadPacket = new STPaperHarbourPacket() ;
                         downloadPacket.readFilePacket(inSocketStream,file) ;

                         file.close() ;
                         return true ;
                     }
                  catch (Exception e)
                    {        
                        STGlobal.debugOut(e.toString()) ;
                        return false ;
                        }
            }

        /**
         * Writes the whole local file as one file packet and returns read_only so the caller skips
         * sending and waits for the server's confirmation. A failure to open or write the file
         * returns upload_abort.
         */
        private String uploadFileToServer()
            {
                String reply = "read_only" ;

                try {
                    File f = new File(uploadTargetFile) ;
                    FileInputStream file = new FileInputStream(f) ;

                    // The file length is given to the packet along with the stream, since the
                    // packet reports it as its size in getUploadStatus.
                    uploadPacket = new STPaperHarbourPacket(file,f.length()) ;
                    writingUpload = true ;
                    uploadPacket.writeFilePacket(outSocketStream) ;

                    writingUpload = false ;
                    file.close() ;

                }
                catch (Exception e)
                 {
                     STGlobal.debugOut(e.toString()) ;
                     return "upload_abort" ;
                     }

                // A timeout of 0 lets the next read wait indefinitely for the server's
                // confirmation. The CONFIRM_UPLOAD branch restores the 20-second limit as soon as
                // that message arrives. This is skipped when the write failed, so the earlier
                // limit stays in force.
                try { clientSocket.setSoTimeout(0); }
                catch (SocketException ex) { STGlobal.showException(ex) ; } ;

                return reply ;
            }
}
