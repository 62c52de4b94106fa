/*
 * Entry point and main window of the administrator program. main takes the data directory from
 * args[0], sets the look and feel, shows a splash screen, and loads phclient.cfg from that
 * directory into STGlobal (debug flag, server host, server port). It then loads the administrator
 * language files and starts the ID system, resource table and security handler before the frame is
 * built, so STGlobal is configured when STADMainInterface is created. setLoggedIn records whether
 * exitPaperHarbourAdmin must write a logout audit record and disconnect before closing the
 * database and ending the process.
 */
package st.run;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.compiere.plaf.CompiereColor;
import org.compiere.plaf.CompiereLookAndFeel;

import st.extras.SplashScreen;
import st.paperharbour.administrator.STADMainInterface;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class PaperHarbourAdmin extends JFrame
{
	private Container contentPane;
	/**
	 * Stays false until setLoggedIn(true). It decides whether exit logs out and disconnects.
	 */
	private boolean loggedIn = false;
	/* Spash Screen */
	private static SplashScreen fSplashScreen;
	
	/** Construct the application */
	public PaperHarbourAdmin()
	{
		setBounds(new Rectangle(0,0,800,600));
		contentPane = getContentPane();
		
		// The whole window content is one STADMainInterface, which is given this frame.
		contentPane.add(new STADMainInterface(this));
		
		setIconImage(getToolkit().getImage(getClass().getResource("/images/ph_big.gif")));
		addWindowListener(new WindowListener()
						  {
							  public void windowOpened(WindowEvent e)
							  {

							  }
							  public void windowClosing(WindowEvent e)
							  {
								  // Closing the window runs the full exit path, which ends the
								  // process with System.exit.
								  exitPaperHarbourAdmin();
							  }
							  public void windowActivated(WindowEvent e)
							  {

							  }
							  public void windowClosed(WindowEvent e)
							  {

							  }
							  public void windowIconified(WindowEvent e)
							  {

							  }
							  public void windowDeiconified (WindowEvent e)
							  {
						
							  }
							  public void windowDeactivated(WindowEvent e)
							  {
		
							  }
		});
		// pack resizes the frame to its content's preferred size; main then calls setBounds again
		// to restore 800x600.
		pack();
	} 
	
	public void exitPaperHarbourAdmin()
	{
		
		try
		{
			// An STException from the audit record or from the disconnect is shown and skips the
			// rest of the block. The database is still closed and the process still exits.
			if (loggedIn)
			{
				STGlobal.getAuditTrail().logRecord("PHA_LOGOUT", STGlobal.getSecurityHandler().getCurrentUser().getUserName());
				STGlobal.getServerInterface().disconnectFromServer();
			}
		}
		catch(STException ex)
		{
			ex.showError();
		}
		SQLHandler.closeDatabase();
		
		System.exit(0);	
	}
	
	private void centerScreen()
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle frame = getBounds();
		// Centres the current bounds on the screen. For example, a 1280x1024 screen and an 800x600
		// frame give location (240, 212).
		setLocation((screen.width-frame.width)/2,(screen.height-frame.height)/2);
		
	}
	
	public void setLoggedIn(boolean logged)
	{
		loggedIn = logged;
		
	
	}


	/**
	 * MAIN
	 * <p>
	 *
	 * PaperHarbourAdministrator gets loaded with the runtime args path to data dir
	 * Gets instruction from DataDir/phclient.cfg
	 * </p><br>
	 *
	 *  @param args - RUN Parameters: [0] = data directory
	 *
	 */
	public static void main(String[] args) 
	{ 
			// With no argument this throws ArrayIndexOutOfBoundsException before anything is
			// shown.
			String dataDir = args[0]; 
			
			// Look and feel
		    try 
		    {
		    		CompiereColor.setDefaultBackground (new CompiereColor (new Color(142,174,229), new Color (204,204,255)));
		    		CompiereColor.setSetDefault(true);
		    		UIManager.setLookAndFeel(new CompiereLookAndFeel());		    
		    } 
		    catch (Exception e)
		    { 
		    		System.out.println(e.toString());
		    		// A look-and-feel failure is printed and the program exits with status 0.
		    		System.exit(0); 
		    }

		    
		    // Default locale
		    Locale.setDefault(Locale.ENGLISH);
		    showSplashScreen();
		    
		    /* Start the STGlobal class, sets up global functions for later on */
		    STGlobal.setDataDir(dataDir);
		    //Read from properties file to find server and debug settings
		    Properties properties = new Properties();
		    try
		    {
		    		properties.load(new FileInputStream( STGlobal.getDataDir() + "/phclient.cfg"));
		    }
		    catch(IOException e)
		    {
		    	STGlobal.showException(e);
		    }
		    // Debug output is enabled only when the DEBUGGER value equals this fixed string
		    // exactly.
		    STGlobal.setDebug(properties.getProperty("DEBUGGER").compareTo("909498") == 0);
	        STGlobal.setServerName(properties.getProperty("SERVER_HOST"));
	        // SERVER_PORT must parse as an int, otherwise NumberFormatException ends startup.
	        STGlobal.setServerPort(Integer.parseInt(properties.getProperty("SERVER_PORT")));
	        // The general, label and button files are the administrator ("_pha") sets. The errors
	        // file is the same one the client loads.
	        STGlobal.setLanguageFiles(new File(STGlobal.getDataDir() + "/language/general_pha.lng"),
		    							      new File(STGlobal.getDataDir() + "/language/labels_pha.lng"),
		    							      new File(STGlobal.getDataDir() + "/language/buttons_pha.lng"),
		    							      new File(STGlobal.getDataDir() + "/language/errors_ph.lng"));
		    STGlobal.debugOut("Load Language...[OK]");
		    STGlobal.initIDSystem();
		    STGlobal.debugOut("Init idsys...[OK]");
	        //Setup the resource table 
		    STResource.setupTable();
		    STGlobal.debugOut("Setup resource table...[OK]");
		    //Start the security manager
		    STGlobal.startSecurityHandler();
		    STGlobal.debugOut("Started Security Manager...[OK]");
		    		        	        
			// Start this program
		    PaperHarbourAdmin application = new PaperHarbourAdmin();
		    application.setBounds(new Rectangle(0,0,800,600));
		    application.setTitle("Paper Harbour Administrator");

		    try 
		    {
		        // Keeps the splash visible for two more seconds after setup has finished.
		        Thread.sleep(2000);
		    }
		    catch (InterruptedException ex) 
		    {
		         System.out.println(ex);
		    }
		    // The splash is disposed on the event dispatch thread; showSplashScreen has already
		    // set the static field it uses.
		    EventQueue.invokeLater(new SplashScreenCloser());
		    
			application.centerScreen();
			application.show();
	}

	/* Show splash screen Method */
	
	private static void showSplashScreen()
	{
		fSplashScreen = new SplashScreen("/images/PaperHarbour_splash.jpg");
		
	    fSplashScreen.splash();
	}
	
	/* Hide splash screen class */
	private static final class SplashScreenCloser implements Runnable
	{
		SplashScreenCloser()
		{
		}

		public void run() 
		{
		
			fSplashScreen.dispose();
		
		}
	}

}
