/*
 * Entry point and main window of the client program. main performs the same startup as the
 * administrator with three differences: it creates a temp directory, exits if phclient.cfg cannot
 * be read, and loads the client ("_phc") language files and two custom cursors. The frame swaps
 * its content between the login panel and a freshly built STMainInterface through setLoginScreen
 * and setMainInterface. setLoggedIn switches the password and logout menu items and tells
 * exitSTDocumentManager whether to log out and disconnect.
 */
package st.run;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.compiere.plaf.CompiereColor;
import org.compiere.plaf.CompiereLookAndFeel;

import st.extras.SplashScreen;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.STLoginPanel;
import st.paperharbour.gui.STMainInterface;
import st.paperharbour.gui.STPasswordDialog;
import st.paperharbour.gui.STTextViewDialog;

public class PaperHarbourClient extends JFrame
{
    Container contentPane;
    STLoginPanel loginPanel;
    /**
     * The initializer builds an interface before the constructor body runs. setLoginScreen in the
     * constructor sets it to null, and setMainInterface later creates a new one.
     */
    STMainInterface mainInterface = new STMainInterface(this);
    private boolean isLoggedIn = false;
    private static SplashScreen fSplashScreen;
    
    /* Init Menu's */
    JMenuItem menuLogout = new JMenuItem();
    JMenuItem menuCredits = new JMenuItem();
    JMenuItem menuExit = new JMenuItem();
    JMenu menuPaperHarbour = new JMenu();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu menuHelp = new JMenu();
    JMenuItem menuChangePassword = new JMenuItem();
    JMenuItem menuLicense = new JMenuItem();

    
    /**Paper Harbour Client Main UI' construction and initialization */
    public PaperHarbourClient()
    {
		setBounds(new Rectangle(0, 0, 800, 600));
		setIconImage(getToolkit().getImage(getClass().getResource("/images/ph_big.gif")));

		contentPane = getContentPane();
		loginPanel = new STLoginPanel(this);

		// An exception from jbInit, initActionHandlers or setLanguage is printed and construction
		// continues. If setLanguage fails, the items it has not reached keep the English text set
		// in jbInit.
		try
		{
		    jbInit();
		    initActionHandlers();
		    setLanguage();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		
	    // The login panel is the first content shown.
	    setLoginScreen();
	    pack();
    }
    
    private void initActionHandlers()
    {
    		menuCredits.addActionListener(new java.awt.event.ActionListener()
                     {
                          public void actionPerformed(ActionEvent e)
                          {
                            STTextViewDialog d = new STTextViewDialog();
                            d.setCreditsText();
                            d.show();
                          }
     	});
		menuLicense.addActionListener(new java.awt.event.ActionListener()
		                {
		                      public void actionPerformed(ActionEvent e)
		                      {
		                        STTextViewDialog d = new STTextViewDialog();
		                        // The license text is read from license.txt in the data directory.
		                        d.loadText(STGlobal.getDataDir() + "/license.txt");
		                        d.show();
		                      }
		});
	
    	
		menuChangePassword.addActionListener(new java.awt.event.ActionListener()
                 {
                      public void actionPerformed(ActionEvent e)
                      {
                        STPasswordDialog d = new STPasswordDialog();
                        d.show();
                      }
                 });
    	
    		menuLogout.addActionListener(new java.awt.event.ActionListener()
        		         {
        		              public void actionPerformed(ActionEvent e)
        		              {
        		        		  // The audit record is written outside the try. An STException
        		        		  // from the disconnect is shown, skips closeDatabase, and the
        		        		  // handler still returns to the login screen.
        		        		  STGlobal.getAuditTrail().logRecord("PHC_LOGOUT", STGlobal.getSecurityHandler().getCurrentUser().getUserName());
        		            	  try
        		            	  {
        		            		  STGlobal.getServerInterface().disconnectFromServer();
        		            		  SQLHandler.closeDatabase();
        		            	  }
        		            	  catch(STException ex)
        		            	  {
        		            		  ex.showError();
        		            	  }
        		            	  setLoginScreen();
        		            	  // Disables the change-password and logout items and clears the
        		            	  // flag, so a later exit skips the logout steps.
        		            	  setLoggedIn(false);
        		              	STGlobal.writeToStatusBar(STGlobal.getSecurityHandler().getCurrentUser().getUserName() + " " + STGlobal.strLabel("LB_SB_LOGOUT"));
        		              }
        		});
    	
    		// Both the Exit menu item and closing the window go through exitSTDocumentManager.
    		menuExit.addActionListener(new java.awt.event.ActionListener()
    		         {
    		              public void actionPerformed(ActionEvent e)
    		              {
    					  		exitSTDocumentManager();
    		              }
    		});
    	
    		addWindowListener(new java.awt.event.WindowAdapter()
                {
                     public void windowClosing(WindowEvent e)
                     {
                     		exitSTDocumentManager();
                     }
    	});
	
    }
    
    private void centerScreen()
    {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle frame = getBounds();
		setLocation((screen.width-frame.width)/2,(screen.height-frame.height)/2);
 
    }

    /**
     * Menu state and the exit path both follow this flag, so it is set wherever the login state
     * changes.
     */
    public void setLoggedIn(boolean logged)
    {
		menuChangePassword.setEnabled(logged);
		menuLogout.setEnabled(logged);
		isLoggedIn = logged;
    }
    
    public void exitSTDocumentManager()
    {
    		// Only a logged-in session writes PHC_LOGOUT and disconnects. A failed disconnect is
    		// shown, and the database is closed and the process ends in both branches.
    		if (isLoggedIn)
    		{
    			STGlobal.getAuditTrail().logRecord("PHC_LOGOUT", STGlobal.getSecurityHandler().getCurrentUser().getUserName());
    			try
    			{
    				STGlobal.getServerInterface().disconnectFromServer();
    			}
    			catch(STException ex)
    			{
    				ex.showError();
    			}
    		}
		SQLHandler.closeDatabase();
		System.exit(0);
    }
    
    public void setLoginScreen()
    {
    		// Clears the resource table and drops the main interface before the login panel
    		// replaces the content. The password field is emptied so a previous entry does not
    		// reappear.
    		STResource.removeAll();
    		mainInterface = null;
		contentPane.removeAll();
		loginPanel.clearPassword();
		contentPane.add(loginPanel);
		// The content is swapped while the frame may be visible, so layout is redone and the pane
		// repainted.
		contentPane.invalidate();
		contentPane.validate();
		contentPane.repaint();

    }
    
    public void setMainInterface()
    {
		STGlobal.debugOut("Creating main interface");
		mainInterface = new STMainInterface(this);
		STGlobal.debugOut("MI load components");
		// Resources are loaded before components are initialised, and the interface is complete
		// before it replaces the login panel.
		mainInterface.loadResources();
		mainInterface.initComponents();
		contentPane.removeAll();
		contentPane.add(mainInterface);
		STGlobal.debugOut("Repaint");
		contentPane.invalidate();
		contentPane.validate();
		contentPane.repaint();
    }
    
    private void setLanguage()
    {
    		/* Paper Harbour Menu */
    		menuCredits.setText(STGlobal.strButton("PHCB_HELP_CREDITS"));
    		menuLogout.setText(STGlobal.strButton("PHCB_PH_LOGOUT"));
    		menuExit.setText(STGlobal.strButton("PHCB_PH_EXIT"));
    		menuPaperHarbour.setText(STGlobal.strButton("PHCB_PAPERHARBOUR"));
    		menuHelp.setText(STGlobal.strButton("PHCB_HELP"));
    		menuChangePassword.setText(STGlobal.strButton("PHCB_PH_CHANGE_PASSWORD"));
    		menuLicense.setText(STGlobal.strButton("PHCB_HELP_LICENSE"));
    }

    /** Component initialization. */
    private void jbInit() throws Exception
    {
    		// The look and feel is installed in main before the frame is constructed, so these
    		// UIManager colours come from it.
    		menuCredits.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
		menuCredits.setText("Credits");
		menuLogout.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
		menuLogout.setText("Logout");
		menuExit.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
		menuExit.setText("Exit");
		menuPaperHarbour.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
		menuPaperHarbour.setText("Paper Harbour");
		menuHelp.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
		menuHelp.setText("Help");
		jMenuBar1.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
		menuChangePassword.setBackground(new Color(204, 204, 255));
		// Stays disabled until setLoggedIn(true).
		menuChangePassword.setEnabled(false);
		menuChangePassword.setText("Change password...");
		menuChangePassword.setArmed(false);
		menuLicense.setBackground(new Color(204, 204, 255));
		menuLicense.setText("License");
		menuPaperHarbour.add(menuChangePassword);
		menuPaperHarbour.add(menuLogout);
		menuPaperHarbour.add(menuExit);
		jMenuBar1.add(menuPaperHarbour);
		jMenuBar1.add(menuHelp);
		menuHelp.add(menuCredits);
		menuHelp.add(menuLicense);
		setJMenuBar(jMenuBar1);
    }
    
    // MAIN
	public static void main(String[] args) 
	{ 			
		 // With no argument this throws ArrayIndexOutOfBoundsException before anything is shown.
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
		    	System.exit(0); 
		}
		
		// Default locale
		Locale.setDefault(Locale.ENGLISH);
		
		showSplashScreen();
		
		/* Start the STGlobal class, sets up global functions for later on */
	    STGlobal.setDataDir(dataDir);
	    try
	    {
	    		// A new temp directory is set up for each run; an STException is shown and startup
	    		// continues.
	    		STGlobal.setTempDirectory(); //Create a temp directory for this run
	    }
		catch(STException e)
		{
			STGlobal.showException(e);
		}
	    //Read from properties file to find server and debug settings
	    Properties properties = new Properties();
	    try
	    {
			properties.load(new FileInputStream( STGlobal.getDataDir() + "/phclient.cfg"));
		}
	    catch(IOException e)
	    {
	    		STGlobal.showException(e);
	    		// Without the configuration file the client exits with status 0, whereas the
	    		// administrator continues after showing the error.
	    		System.exit(0);
	    }
	    // Debug output is enabled only when the DEBUGGER value equals this fixed string exactly.
	    STGlobal.setDebug(properties.getProperty("DEBUGGER").compareTo("909498") == 0);
	    STGlobal.setServerName(properties.getProperty("SERVER_HOST"));
	    STGlobal.setServerPort(Integer.parseInt(properties.getProperty("SERVER_PORT")));
	    STGlobal.setLanguageFiles(new File(STGlobal.getDataDir() + "/language/general_phc.lng"),
									      new File(STGlobal.getDataDir() + "/language/labels_phc.lng"),
									      new File(STGlobal.getDataDir() + "/language/buttons_phc.lng"),
									      new File(STGlobal.getDataDir() + "/language/errors_ph.lng"));
	    
	    STGlobal.debugOut("Load Language...[OK]");
	    STGlobal.initIDSystem();
	    STGlobal.debugOut("Init idsys...[OK]");
	    //  Setup the resource table
	    STResource.setupTable();
	    STGlobal.debugOut("Setup resource table...[OK]");
	    //  We need to bootup the security manager before login screen
	    STGlobal.startSecurityHandler();
	    STGlobal.debugOut("Started Security Manager...[OK]");
	    
	    // Start this program
		    PaperHarbourClient application = new PaperHarbourClient();
		    application.setBounds(new Rectangle(0,0,800,600));
		    application.setTitle("Paper Harbour");
		    /* Custom mouse cursors */
		    Toolkit tk = Toolkit.getDefaultToolkit();
			// Both cursor images are classpath resources, and their hotspot is the top-left pixel
			// at (0, 0).
			Image normalCursor = (new ImageIcon(application.getClass().getResource("/images/normal_cursor.gif"))).getImage();
			Image refCursor = (new ImageIcon(application.getClass().getResource("/images/ref_cursor.gif"))).getImage();
			Point point = new Point(0, 0);
			try
			{
				STGlobal.setNormalCursor(tk.createCustomCursor(normalCursor, point, "PH_NORMAL"));
				STGlobal.setReferenceCursor(tk.createCustomCursor(refCursor, point, "PH_REFERENCE"));
			}
			catch(IndexOutOfBoundsException ioobe)
			{
				System.out.println(ioobe);
			}
			// The frame starts with the normal cursor; the reference cursor is only stored in
			// STGlobal here.
			application.setCursor(STGlobal.getNormalCursor());        
			try 
		    {
		        // Keeps the splash visible for two more seconds after setup has finished.
		        Thread.sleep(2000);
		    }
		    catch (InterruptedException ex) 
		    {
		         STGlobal.debugOut(ex.getMessage());
		    }
		    // The splash is disposed on the event dispatch thread; showSplashScreen has already
		    // set the static field.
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
