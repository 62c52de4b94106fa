package st.paperharbour.server;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Vector;

import st.paperharbour.global.STGlobal;
import st.run.PhServer;

/**
 * This class is used for running as a part of a separate thread.
 *
 * It listens for a connection on a specified by a configuration
 * port and accepts it when it comes. Upon accepting a new
 * connection it invokes a new STPaperHarbourServerThread instance and
 * waits for a new one.
 */

public class STPaperHarbourServerLoop
    extends Thread
{
   volatile boolean stopThread = false;
   Vector threadsContainer = new Vector();
   private PhServerConfiguration serverCfg = new PhServerConfiguration(STGlobal.getDataDir() + "/phserver.cfg");

   public STPaperHarbourServerLoop()
   {
      super("STPaperHarbourServerLoop");
   }

   public String getClients()
   {
      String hosts = "";
      threadsContainer.removeIf(t -> !((Thread) t).isAlive());
      Enumeration e = threadsContainer.elements();

      while (e.hasMoreElements())
         hosts += ((STPaperHarbourServerThread)e.nextElement()).getHost() + "\n";

      return hosts;
   }

   /**
    * Stops the worker thread serving the specified host.
    * Returns 'true' if such a thread was found and
    * false otherwise.
    *
    * @param hostname Host name specifying the destination
    * worker thread.
    *
    * @return false on failure, true otherwise.
    */
   public boolean removeClient(String hostname)
   {
      String host = "";
      threadsContainer.removeIf(t -> !((Thread) t).isAlive());
      Enumeration e = threadsContainer.elements();

      while (e.hasMoreElements())
      {
         STPaperHarbourServerThread aThread;

         aThread = (STPaperHarbourServerThread)e.nextElement();

         host = aThread.getHost();

         if (host.compareTo(hostname) == 0)
         {
            aThread.stopThread();

            return true;
         }
      }

      return false;
   }

   /**
    * Launch a new server instance listening for a
    * new connection. Upon accepting it create an
    * STPaperHarbourServerThread instance for handling
    * user interaction.
    */
   public void run()
   {
      ServerSocket serverSocket = null;

      try
      {
         serverSocket = new ServerSocket(serverCfg.getPort());
         serverSocket.setSoTimeout(serverCfg.getTimeout());

         System.out.println("...server running.");

         while (!stopThread)
         {
            try
            {
               Socket client = serverSocket.accept();
               PhServer.write("CONNECTION: " + client.getInetAddress().getHostName());
               try
               {
                  client.setSoTimeout(serverCfg.getTimeout());
               }

               catch (SocketException e)
               {
                  // This connection failed before it was served; the server goes on listening.
                  PhServer.write("CONNECTION FAILED: " + e.getMessage());
                  client.close();
                  continue;
               }

               STPaperHarbourServerThread thread = new STPaperHarbourServerThread(client, serverCfg);
               threadsContainer.add(thread);
               thread.start();
            }

            catch (SocketTimeoutException e)
            {
               STGlobal.debugOut("Accepting connections...");
            }
         }

         serverSocket.close();
      }

      catch (Exception e)
      {
         System.out.println("Server Thread Unknown Exception: " + e.getMessage());
         stopThread();
         System.exit(-1);
      }
   }

   public void stopThread()
   {
      STGlobal.debugOut("Thread: stop signalled.");

      stopThread = true;

      Enumeration e = threadsContainer.elements();

      while (e.hasMoreElements())
         ((STPaperHarbourServerThread)e.nextElement()).stopThread();
   }
}
