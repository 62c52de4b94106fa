/*
 * Shows the administrator login form and carries out the login. The constructor builds the grid of
 * components, wires the handlers, then applies localized texts and the logo. Pressing Enter in the
 * password field or clicking Login runs loginUser. It checks the name and password with the
 * server, opens the database and checks that the user holds full rights. It then hands control to
 * the owning STADMainInterface, which swaps this tab for the admin tabs. Any failure along the way
 * is shown in a dialog and the login form stays in place.
 */
package st.paperharbour.administrator;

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

import st.common.database.DatabaseHandler;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STSecurityHandler;

/**
 * Login panel
 */
public class STADLoginPanel extends JPanel {
  protected JLabel lbPanelTitle;

  protected JLabel lbUserName;

  protected JLabel lbPassword;

  protected JTextField tfUserName;

  protected JPasswordField tfPassword;

  protected JButton bLogin;

  protected JButton bExit;

  protected JPanel jpButtons;

  /**
   * Owner whose setAdminState is called after a successful login; it marks the application logged
   * in, builds the admin panels and removes this panel's tab.
   */
  private STADMainInterface parent;

  private ImageIcon iconLogo;

  /**
   * Created with the field, before the constructor body runs, so initComponents can put it into
   * the logo panel before the image is loaded.
   */
  private JLabel lbLogo = new JLabel();

  private JLabel lbVersion = new JLabel();

  /**
   * Login Panel Constructor
   */
  public STADLoginPanel(STADMainInterface nParent) {
    super(new GridBagLayout());

    parent = nParent;

    // Components must exist before handlers are attached and before setLanguage replaces their
    // default texts, so these three calls keep this order.
    initComponents();
    initActionHandlers();

    setLanguage();

    // set up logo image.
    iconLogo = new ImageIcon(getClass().getResource("/images/PaperHarbour_logo.jpg"));
    // Sized from the loaded image and two pixels wider than it; e.g. a 200 x 60 image gives a 202
    // x 60 label.
    lbLogo.setPreferredSize(new Dimension(iconLogo.getIconWidth() + 2, iconLogo.getIconHeight()));
    lbLogo.setIcon(iconLogo);
    lbLogo.setText("");
    lbVersion.setText(STGlobal.getVersion());
  } // end of STADLoginPanel()

  private void setLanguage() {
    lbPanelTitle.setText(STGlobal.strLabel("PHAL_LOGIN_MESSAGE"));
    lbUserName.setText(STGlobal.strLabel("PHAL_LOGIN_USERNAME"));
    lbPassword.setText(STGlobal.strLabel("PHAL_LOGIN_PASSWORD"));
    bLogin.setText(STGlobal.strButton("PHAB_LOGIN"));
    bExit.setText(STGlobal.strButton("PHAB_LOGIN_EXIT"));
  } // end of setLanguage()

  /**
	 * Initialise all of the GUI components for the Panel
   */
  private void initComponents() {
    // Layout details.
    GridBagConstraints gbc = new GridBagConstraints();
    // Grid row of the next component: logo panel 0, title 1, user name 2, password 3, buttons 4.
    int rowCount = 0;

    // Panel Message
    lbPanelTitle = new JLabel("PLEASE LOGIN:                          ");
    lbPanelTitle.setFont(new Font("SansSerif", Font.BOLD, 14));

    lbVersion.setBorder(BorderFactory.createRaisedBevelBorder());
    lbLogo.setBorder(BorderFactory.createRaisedBevelBorder());
    lbLogo.setIcon(null);
    lbLogo.setText("");
    JPanel logoPanel = new JPanel();
    logoPanel.add(lbLogo, null);
    logoPanel.add(lbVersion, null);

    // Spans eight columns so the logo and title sit above both the label column 0 and the field
    // columns starting at 1.
    gbc = new GridBagConstraints(0, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0);
    add(logoPanel, gbc);
    rowCount++;

    gbc = new GridBagConstraints(0, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0);
    add(lbPanelTitle, gbc);
    rowCount++;

    // User Name
    lbUserName = new JLabel("User Name:");
    gbc = new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0);
    add(lbUserName, gbc);

    tfUserName = new JTextField();
    // Starts in column 1 beside its label and stretches horizontally across its span.
    gbc = new GridBagConstraints(1, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0);
    add(tfUserName, gbc);
    rowCount++;

    // Password
    lbPassword = new JLabel("Password:");
    gbc = new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0);
    add(lbPassword, gbc);

    tfPassword = new JPasswordField();
    gbc = new GridBagConstraints(1, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0);
    add(tfPassword, gbc);
    rowCount++;

    // Buttons
    jpButtons = new JPanel();
    bLogin = new JButton("Login");
    jpButtons.add(bLogin);

    bExit = new JButton("Exit");
    jpButtons.add(bExit);

    gbc = new GridBagConstraints(0, rowCount, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0);
    add(jpButtons, gbc);
  } // end of initComponents()

  /**
   * Setup the action handlers
   */
  private void initActionHandlers() {
    // Enter in the password field runs the same login as the Login button.
    tfPassword.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        try {
          loginUser();
        } catch (STException ex) {
          ex.showError();
          // An STException is shown to the user, and so is any other exception.
          return;
        } catch (Exception ex) {
          STGlobal.showException(ex);
        }
      } // end of actionPerformed()
    });

    bLogin.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        try {
          loginUser();
        } catch (STException ex) {
          ex.showError();
          return;
        } catch (Exception ex) {
          STGlobal.showException(ex);
        }
      } // end of actionPerformed()
    });

    bExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The database is closed before the JVM exits with status 0.
        SQLHandler.closeDatabase();

        System.exit(0);
      } // end of actionPerformed()
    });
  } // end of initActionHandlers()

  /**
   * Connects to the database used in the application
   */
  private void connectToDatabase() throws STException {
    STGlobal.debugOut("Connecting to database.....");

    // Only DATABASE_DRIVER is read from this file; the URL, user and password come from the server
    // interface, so this method is called after connectToServer in loginUser.
    Properties prop = new Properties();
    // If the config file can't be read, the error is raised and no connection is attempted.
    try (FileInputStream in = new FileInputStream(STGlobal.getDataDir() + "/phserver.cfg")) {
      prop.load(in);
    } catch (IOException ex) {
      throw new STException(ex.toString());
    }

    STGlobal.debugOut("Processing url.....");

    STGlobal.debugOut("Data directory (" + STGlobal.getDataDir() + ")...[OK]");
    STGlobal.debugOut("Database Driver (" + prop.getProperty("DATABASE_DRIVER") + ")...[OK]");

    DatabaseHandler dbh = new DatabaseHandler();
    try {
      dbh.connectToDatabase(STGlobal.getServerInterface().getDBUrl(), prop.getProperty("DATABASE_DRIVER"),
          STGlobal.getServerInterface().getDBUser(), STGlobal.getServerInterface().getDBPassword());
    } catch (SQLException ex) {
      // The SQL and class-loading causes are replaced by localized messages, so the caller sees
      // only an STException.
      throw new STException(STGlobal.strError("DATABASE_CONNECT_ERROR"));
    } catch (ClassNotFoundException ex) {
      throw new STException(STGlobal.strError("DATABASE_DRIVER_CLASS_ERROR"));
    }

    // SQLHandler keeps this handle for later queries; the archive encryptor is connected only once
    // the database connection has succeeded.
    SQLHandler.setDatabaseHandle(dbh);
    STGlobal.debugOut("Started Database...[OK]");

    // Start Archive now.
    STArchive.connectToEncryptor();
    STGlobal.debugOut("Setup Archive...[OK]");

  } // end of connectToDatabase()

  /**
   * Login user by performing simple username password check
   * and setting up global classes.
   */
  public void loginUser() throws STException, Exception {
    boolean loggedIn = false;

    // Connect to server, check if password/username is valid.
    loggedIn = STGlobal.getServerInterface().connectToServer(STGlobal.getServerName(), STGlobal.getServerPort(),
        tfUserName.getText(), new String(tfPassword.getPassword()));
    // A false server answer is logged as PHA_LOGIN_FAIL and stops the login before any database
    // work.
    if (!loggedIn) {
      STGlobal.getAuditTrail().logRecord("PHA_LOGIN_FAIL", tfUserName.getText());
      throw new STException(STGlobal.strError("USR_LOGIN_DENIED"));
    }

    // Connect to database.
    connectToDatabase();

    // Get the user object and check security rights.
    STUserData user = new STUserData(tfUserName.getText());
    // Loads the user record from the database just opened, which is why the connection must come
    // first.
    user.retrieveData();
    // Rights are trimmed and compared exactly: " ALL " passes, while "READ WRITE" or "all" fails,
    // which logs the failure and disconnects from the server.
    if (user.getUserRights().trim().compareTo("ALL") != 0) {
      STGlobal.getAuditTrail().logRecord("PHA_LOGIN_FAIL", tfUserName.getText());
      STGlobal.getServerInterface().disconnectFromServer();
      throw new STException(STGlobal.strError("USR_ADMIN_LOGIN_DENIED"));
    }

    // Set up global security management.
    STSecurityHandler hSecurity = STGlobal.getSecurityHandler();
    // Stores the checked user as the current user in the shared security handler before the admin
    // panels are built.
    hSecurity.setCurrentUser(user);

    STGlobal.getAuditTrail().logRecord("PHA_LOGIN", tfUserName.getText());

    // The last step; it runs only when every check above has passed.
    parent.setAdminState();
  } // end of loginUser()
}
