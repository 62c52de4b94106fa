/*
 * Loads server settings from a properties file in the constructor and opens the server database
 * connection there. The results are exposed through read-only getters. A configuration file that
 * cannot be read, or a failed database connection, ends the process with exit status 0, so a
 * constructed object always has a connected handler.
 */
package st.paperharbour.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import st.common.database.ThreadSafeDBHandler;
import st.paperharbour.global.STGlobal;
import st.run.PhServer;

public class PhServerConfiguration {

	/**
	 * Field defaults never survive construction, because the constructor always overwrites them or
	 * throws.
	 */
	private int portNumber = 4040;
	private int serverTimeout = 20;
	private String archiveRoot;
	private String clientURL;
	private ThreadSafeDBHandler hDatabase;
	private String rootMail;
	private String mailPort;
	private String mailServer;
	
	public PhServerConfiguration(String configFile){
        Properties properties = new Properties();
        
        try{
        	properties.load(new FileInputStream(configFile));
        }catch (IOException e){
        	System.out.println("Error: Cannot load configuration file (phserver.cfg).");
        	System.exit(0);
        }

        
        // Debugging is on only when DEBUGGER exactly matches this string. If the property is
        // absent, getProperty returns null and compareTo throws a NullPointerException.
        STGlobal.setDebug(
        		properties.
        			getProperty("DEBUGGER").
        				compareTo("909498") == 0
        	);
        
        PhServer.write("Reading configuration...");
        
        String value = properties.getProperty("SERVER_PORT");
        // A missing or non-numeric SERVER_PORT makes parseInt throw NumberFormatException out of
        // the constructor.
        portNumber = Integer.parseInt(value);
        
        PhServer.write("Port: "+portNumber);
        
        value = properties.getProperty("SERVER_TIMEOUT");
        // The file gives seconds and the stored value is milliseconds, for example 20 becomes
        // 20000.
        serverTimeout = Integer.parseInt(value)*1000;
        
        PhServer.write("Timeout: "+serverTimeout);
        
        archiveRoot = properties.getProperty("ARCHIVE_ROOT");

        PhServer.write("Archive: "+archiveRoot);

        // The mail port is kept as the raw string, unvalidated.
        mailPort = properties.getProperty("MAIL_PORT");

        PhServer.write("Mail Port: "+mailPort);

        mailServer = properties.getProperty("MAIL_SERVER");

        PhServer.write("Mail Server: "+mailServer);
        
        rootMail = properties.getProperty("ROOT_MAIL");
        PhServer.write("Root Mail: "+rootMail);
        
        String url =  properties.getProperty("DATABASE");
        PhServer.write("DB url:"+url);
        
        String user =  properties.getProperty("SERVER_USER");
        String pass =  properties.getProperty("SERVER_PASSWORD");
        String driver =  properties.getProperty("DATABASE_DRIVER");
        
        PhServer.write("Driver: "+driver);

        hDatabase = new ThreadSafeDBHandler();

        try {
            // Connects with the server credentials, while the client credentials go only into
            // clientURL below.
            hDatabase.tsConnectToDatabase(url, driver, user, pass);

        } 
        catch (ClassNotFoundException e) {
            System.out.println("Configuration Error: CLASS NOT FOUND. \n\n" + 
        						e.getMessage());
            System.exit(0);
        }
        catch (SQLException e) {
            System.out.println("Configuration Error: CONNECTION ERROR. \n\n" + 
        						e.getMessage());
        	System.exit(0);
        }

        
        // Space-joined string of the database url, client user and client password, for example
        // "dbUrl cUser cPass". Absent properties appear as the text "null".
        clientURL =  url
        			 +" " 
        			 +properties.getProperty("CLIENT_USER")
        			 +" "
        			 +properties.getProperty("CLIENT_PASSWORD");
	}

	public int getPort(){
		return portNumber;
	}
	
	public int getTimeout(){
		return serverTimeout;
	}
	
	public String getArchiveRoot(){
		return archiveRoot;
	}
	
	public String getClientURL(){
		return clientURL;
	}

	/**
	 * Every caller receives this same handler instance.
	 */
	public ThreadSafeDBHandler getServerDatabase(){
		return hDatabase;
	}
	
	public String getRootMail(){
		return rootMail;
	}
	
	public String getMailServer(){
		return mailServer;
	}
	
	public String getMailPort(){
		return mailPort;
	}
}
