/*
 * Presents the login form and runs the sign-in sequence. Pressing Enter in the password field or
 * clicking the Login button calls loginUser, which authenticates against the server, opens the
 * database through connectToDatabase, records the current user and an audit entry, and asks the
 * PaperHarbourClient parent to switch to the main interface. Failures are raised as STException
 * with localized messages and shown by the action listeners, and a denied login also writes a
 * failure audit record. The Exit button hands control back to the parent.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import st.common.database.DatabaseHandler;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STSecurityHandler;
import st.run.PaperHarbourClient;

/**
 * Login component displayed to a user when attempting to log in into the 
 * system.
 * 
 */

public class STLoginPanel extends JPanel {
	PaperHarbourClient parent = null;
	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel lbLogin = new JLabel();
	JLabel lbUserName = new JLabel();
	JLabel lbPassword = new JLabel();
	JTextField tfUserName = new JTextField();
	JPasswordField tfPassword = new JPasswordField();
	JButton bLogin = new JButton();
	JButton bExit = new JButton();
	JPanel jPanel1 = new JPanel();
	STMainInterface mainInterface;
	JLabel lbVersion = new JLabel();
	JLabel lbLogo = new JLabel();
	ImageIcon iconLogo;

	/**
	 * Layout and localization failures are shown but do not stop construction; the action
	 * handlers, logo and version text are set up regardless.
	 */
	public STLoginPanel(PaperHarbourClient client) {
		super(new GridBagLayout());
		
		parent=client;
		
		try {			
			jbInit();
			setLanguage();			
			setLoginView(true);
		}
		catch(Exception e) {
                    STGlobal.showException(e);
		}
		initActionHandlers();

		// The logo is loaded from the classpath, and the label's preferred width becomes the icon
		// width plus 2, replacing the 170 by 30 size set in jbInit; a 160 pixel wide icon gives
		// 162.
		iconLogo = new ImageIcon(getClass().getResource("/images/PaperHarbour_logo.jpg"));
		lbLogo.setPreferredSize(new Dimension(iconLogo.getIconWidth()+2, iconLogo.getIconHeight()));
		lbLogo.setIcon(iconLogo);
		lbLogo.setText("");
		lbVersion.setText(STGlobal.getVersion());
	}

	private void initActionHandlers() {
		// Enter in the password field submits the form exactly like the Login button, with the
		// same handling: an STException reports itself through showError and anything else goes to
		// STGlobal.showException.
		tfPassword.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					loginUser();
				}
				catch(STException e) {
					e.showError();
				}
				catch(Exception e) {
					STGlobal.showException(e);
				}
			}
		});
		bLogin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					loginUser();
				}
				catch(STException e) {
					e.showError();
				}
				catch(Exception e) {
					STGlobal.showException(e);
				}
			}
		});
		bExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Exiting is delegated entirely to the parent client.
				parent.exitSTDocumentManager();
			}
		});
	}
	public void clearPassword() {
		tfPassword.setText("");
	}
	/**
	 * Takes the driver class from phclient.cfg in the data directory and the URL, user and
	 * password from the server interface, then connects. The handle is installed in SQLHandler
	 * only on success, so any failure leaves the previous handle in place and surfaces as an
	 * STException.
	 */
	private void connectToDatabase() throws STException {
		STGlobal.debugOut("Connecting to database.....");
		Properties props = new Properties();
		// try-with-resources closes the config stream even when load fails; any IOException,
		// including a missing file, becomes a localized CLIENT_CFG_FILE_ERROR.
		try (FileInputStream in = new FileInputStream(STGlobal.getDataDir()+"/phclient.cfg")) {
			props.load(in);
		} catch (IOException io) {
			throw new STException(STGlobal.strError("CLIENT_CFG_FILE_ERROR"));
		}
		// the password is masked because this string is only written to the debug log
		String url = STGlobal.getServerInterface().getDBUrl() +      
				"?user=" + STGlobal.getServerInterface().getDBUser() + 
				"&password=****";
		STGlobal.debugOut("Connecting to database....." + url);        
		
		STGlobal.debugOut("Data directory (" + STGlobal.getDataDir() +  ")...[OK]");
		STGlobal.debugOut("Database Driver (" + props.getProperty("DATABASE_DRIVER") + ")...[OK]");

		DatabaseHandler dbh = new DatabaseHandler();

		try {
			dbh.connectToDatabase(STGlobal.getServerInterface().getDBUrl(), 
                                              props.getProperty("DATABASE_DRIVER"), 
					      STGlobal.getServerInterface().getDBUser(), 
                                              STGlobal.getServerInterface().getDBPassword());
		}
		catch(SQLException ex) {            
			// A refused connection and a missing driver class map to different localized messages,
			// so the two causes stay distinguishable.
			throw new STException(STGlobal.strError("DATABASE_CONNECT_ERROR"));
		}
		catch(ClassNotFoundException ex) {
			throw new STException(STGlobal.strError("DATABASE_DRIVER_CLASS_ERROR"));
		}
		// Installed through a static setter, so the handle belongs to SQLHandler rather than to
		// this panel.
		SQLHandler.setDatabaseHandle(dbh);
		
		STGlobal.debugOut("Started Database...[OK]");
		STGlobal.writeToStatusBar("...connect complete.");		
		// The encryptor connection is attempted only after the database connection succeeded.
		STArchive.connectToEncryptor();
	}
        /**
         * The password characters are copied into a String for the server call. The database is
         * opened only after the server accepts the credentials. If connectToDatabase throws, no
         * current user is set, no PHC_LOGIN record is written and the parent is not switched.
         */
        public void loginUser() throws SQLException,STException,Exception {
		STGlobal.debugOut("*Login triggered");		
		boolean loggedIn = false;                                                   
		loggedIn = STGlobal.getServerInterface().connectToServer(STGlobal.getServerName(), 
                                                                         STGlobal.getServerPort(), 
                                                                         tfUserName.getText(), 
                                                                         new String(tfPassword.getPassword()));
		if(!loggedIn){                   
			// A denied login is audited with the entered user name before the error is raised.
			STGlobal.getAuditTrail().logRecord("PHC_LOGIN_FAIL", tfUserName.getText());
			throw new STException(STGlobal.strError("USR_LOGIN_DENIED"));
		}
		connectToDatabase();
	
		STSecurityHandler hSecurity = STGlobal.getSecurityHandler();
		// The current user is built from the typed name alone, and only after both the server and
		// the database connections succeeded.
		hSecurity.setCurrentUser(new STUserData(tfUserName.getText()));
		
		STGlobal.getAuditTrail().logRecord("PHC_LOGIN", tfUserName.getText());               
		// The parent switches to the main interface before it is flagged as logged in, and the
		// status bar message comes last.
		parent.setMainInterface();
		parent.setLoggedIn(true);		
		STGlobal.writeToStatusBar(tfUserName.getText() + " " + STGlobal.strLabel("LB_SB_LOGIN"));
	}

	/**
	 * Shows or hides both buttons together; the constructor passes true.
	 */
	private void setLoginView(boolean visible) {
		bLogin.setVisible(visible);
		bExit.setVisible(visible);
	}

	public void callPanel() {
		mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
		mainInterface.repaint();
	}

	private void setLanguage() {
		lbLogin.setText(STGlobal.strLabel("LB_LOGIN_TITLE"));
		lbUserName.setText(STGlobal.strLabel("LB_USERNAME"));
		lbPassword.setText(STGlobal.strLabel("LB_PASSWORD"));
		// Localizing also clears both input fields.
		tfUserName.setText("");
		tfPassword.setText("");
		bLogin.setText(STGlobal.strButton("BN_LOGIN"));
		bExit.setText(STGlobal.strButton("BN_EXIT"));
	}

	/**
	 * Rows from the top are the logo (1), version (2), title (3, with a 10 pixel bottom gap), user
	 * name (4), password (5) and the button panel (6, spanning 3 columns). Labels sit in column 0
	 * and inputs in column 1 with a 10 pixel left gap.
	 */
	private void jbInit() throws Exception {
		lbLogin.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbLogin.setText("Login:");
		this.setLayout(gridBagLayout2);
		lbUserName.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbUserName.setRequestFocusEnabled(true);
		lbUserName.setText("User Name:");
		lbPassword.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbPassword.setText("Password:");
		tfUserName.setMinimumSize(new Dimension(130, 21));
		tfUserName.setPreferredSize(new Dimension(130, 21));
		tfUserName.setText("");
		tfUserName.setHorizontalAlignment(SwingConstants.LEADING);
		tfPassword.setMinimumSize(new Dimension(130, 21));
		tfPassword.setPreferredSize(new Dimension(130, 21));
		tfPassword.setText("");
		bLogin.setText("Login");
		bExit.setText("Exit");
		// The button panel is transparent so the outer background shows behind the buttons; as a
		// plain JPanel it keeps its default FlowLayout and places the two buttons side by side.
		jPanel1.setOpaque(false);
		lbVersion.setBorder(BorderFactory.createRaisedBevelBorder());
		lbLogo.setBorder(BorderFactory.createRaisedBevelBorder());
		lbLogo.setMaximumSize(new Dimension(1000, 1000));
		lbLogo.setMinimumSize(new Dimension(162, 30));
		lbLogo.setPreferredSize(new Dimension(170, 30));
		// The icon is cleared here, and the constructor loads and sets the real logo after jbInit
		// returns.
		lbLogo.setIcon(null);
		lbLogo.setText("");
		this.add(lbLogin,                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		this.add(lbUserName,             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbPassword,             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// HORIZONTAL fill with zero weight stretches the field only to the width of its column,
		// never beyond its cell.
		this.add(tfUserName,             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		this.add(tfPassword,             new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		this.add(jPanel1,              new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		jPanel1.add(bLogin, null);
		jPanel1.add(bExit, null);
			
		this.add(lbLogo, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbVersion, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
}
