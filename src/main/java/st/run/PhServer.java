/*
 * Server entry point. main takes the data directory, opens phserver.log in append mode and calls
 * startServer. startServer creates the server loop, starts a console thread that reads commands
 * from standard input, and then runs the loop on the calling thread. The static write method is
 * the shared log used while serving clients: it is synchronized so that lines from several threads
 * do not interleave, and it depends on main having opened the log first. The console understands
 * "version", "clients", "remove <host>" and "stop", which stops the loop.
 */
package st.run;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import st.paperharbour.global.STGlobal;
import st.paperharbour.server.STPaperHarbourServerLoop;

/**
 * PhServer
 *
 * Main Running Class for Server Component of PaperHarbour
 *
 */

public class PhServer
{
	
    STPaperHarbourServerLoop serverLoop;
    /**
     * Set only in main; until then it is null, and write would throw NullPointerException, which
     * its catch does not handle.
     */
    private static BufferedWriter out;
    
    public synchronized static void write(String text)
    {
                    try
                    {
                    	Date today = new Date();
                    	SimpleDateFormat df=new SimpleDateFormat();
                    	// Each log line is a 19-character timestamp (year-month-day
                    	// hour:minute:second), a tab, the text and a newline.
                    	df.applyPattern("yyyy-MM-dd HH:mm:ss");
                        out.write(df.format(today) + "\t" + text + "\n");
                        // Flushing every line keeps the file current even if the process is ended
                        // with System.exit.
                        out.flush();
                        STGlobal.debugOut(text);                                             
                    }
                    catch (IOException ex)
                    {
                        System.out.println(ex.toString());
                        // A failed log write ends the whole server with status -1.
                        System.exit(-1);
                    }

    }

    /**
     * The main class should create an instance of the server, start the thread
     * and simultaneously listen for input.
     *
     */
    public void startServer()
    {
            try
            {
                    Runnable task = new Runnable()
                    {
                            // Reads console commands from standard input
                            public void run()
                            {
                                    String command = "";
                                    try
                                    {
                                        // Reads one line per pass until a line equals "stop"
                                        // exactly.
                                        while (command.compareTo("stop") != 0)
                                        {
                                                command = "";
                                                int ch;
                                                // Bytes are appended one at a time as chars. For
                                                // example, the input "remove host1\r\n" becomes the
                                                // command "remove host1".
                                                while((ch = System.in.read()) != '\n')
                                                {
                                                        // At the end of the console input the server runs on without it
                                                        if (ch == -1)
                                                                return;
                                                        // The carriage return of a CR LF line end is not part of the command
                                                        if (ch != '\r')
                                                                command = command + (char)ch;
                                                }
                                                // Common commands
                                                if (command.compareTo("version") == 0)
                                                {
                                                        System.out.println(STGlobal.getVersion());
                                                }
                                                if (command.compareTo("clients") == 0)
                                                {
                                                        System.out.println(serverLoop.getClients());
                                                }
                                                // Any command starting with "remove" gets here. A
                                                // bare "remove" has one token and reports no such
                                                // host, and for "remove a b" only "a" is used.
                                                if (command.startsWith("remove"))
                                                {
                                                        StringTokenizer st = new StringTokenizer(command, " ");
                                                        if (st.countTokens() < 2)
                                                        {
                                                                System.out.println("\nNo such host.\n");
                                                                // continue returns to the while test; since the
                                                                // command is not "stop", the next line is read.
                                                                continue;
                                                        }

                                                        st.nextElement();
                                                        String host = (String)st.nextElement();
                                                        if (!serverLoop.removeClient(host))
                                                        {
                                                            System.out.println("\nNo such host.\n");
                                                            continue;
                                                        }
                                                        else
                                                        {
                                                            System.out.println("\nHost removed.\n");
                                                            continue;
                                                        }
                                                }
                                        }
                                        System.out.println("...Stopping Server.");
                                        // Stop the serverside loop
                                        serverLoop.stopThread();
                                    }
                                    catch (IOException ex)
                                    {
                                            System.out.println(ex.getMessage());
                                            System.exit(-1);
                                    }

                            }
                    };
                    // Start the server command loop listener, once the loop its commands use exists
                    serverLoop = new STPaperHarbourServerLoop();
                    Thread thread = new Thread(task);
                    thread.start();

                    
                    // run is called directly, so startServer blocks on this thread until the loop
                    // returns.
                    serverLoop.run();
            }
            catch (Exception e)
            {
                    // Any exception from creating or running the loop is printed and ends the
                    // process with status -1.
                    System.err.println(e.toString());
                    System.exit(-1);
            }
    }


    /**
     *
     * Starts the server; args[0] is the data directory
     *
     */
    public static void main(String[] args) throws IOException
    {

        // With no argument this throws ArrayIndexOutOfBoundsException before the log is opened.
        String dataDir = args[0];
        
    	System.out.println("Starting Server....");
    	
        STGlobal.debugOut("Home Directory: " + dataDir);
        STGlobal.setDataDir (dataDir);
        try
        {
            // The true flag appends to an existing phserver.log instead of replacing it.
            out = new BufferedWriter(new FileWriter(dataDir + "/phserver.log", true));
        }
        catch (IOException e)
        {
            System.out.println(e.toString());
            System.exit(-1);
            
        }

        PhServer server = new PhServer();
        server.startServer();
    }
}
