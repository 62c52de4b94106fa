package st.paperharbour.administrator;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.run.PaperHarbourAdmin;

/**
 * Main user interface for administrator
 */
public class STADMainInterface extends JPanel {
  protected JTabbedPane tpMain;

  private PaperHarbourAdmin parent;

  /**
   * Constructor for STADMainInterface
   */
  public STADMainInterface(PaperHarbourAdmin admin) {
    parent = admin;

    // tpMain must exist before setLoginState adds the login tab to it.
    initComponents();

    // Move to login state.
    setLoginState();

  } // end of STADMainInterface()

  /**
   * Create all of the resources after a successful login.
   */
  private void initResources() {
    STGlobal.debugOut("MainInterface");
    // The panels are created only after login and registered under STADRid ids; setAdminState
    // looks them up by the same ids.
    STResource.addResource(STADRid.ID_MAIN_INTERFACE, this);

    STGlobal.debugOut("STADSetup");
    STResource.addResource(STADRid.ID_SETUP_PANEL, new STADSetup());

    STGlobal.debugOut("STADSetupDataPanel");
    STResource.addResource(STADRid.ID_SETUP_DATA_PANEL, new STADSetupDataPanel());

    STGlobal.debugOut("STADSetupGroupPanel");
    STResource.addResource(STADRid.ID_SETUP_GROUP_PANEL, new STADSetupGroupPanel());

    STGlobal.debugOut("STADUserAdminPanel");
    STResource.addResource(STADRid.ID_USER_ADMIN_PANEL, new STADUserAdminPanel());

    STGlobal.debugOut("STADAuditTrailDisplay");
    STResource.addResource(STADRid.ID_AUDIT_TRAIL_PANEL, new STADAuditTrailDisplay());

    STGlobal.debugOut("STADConfigurationPanel");
    STResource.addResource(STADRid.ID_CONFIGURATION_PANEL, new STADConfigurationPanel());

  } // end of initResources()

  /**
   * Initialise all of the GUI components
   */
  private void initComponents() {
    tpMain = new JTabbedPane();
    tpMain.setPreferredSize(new Dimension(750, 550));

    add(tpMain);
  } // end of initComponents()

  /**
   * Set login state of user interface
   */
  public void setLoginState() {
    tpMain.addTab(STGlobal.strLabel("PHAL_LOGIN_TAB"), new STADLoginPanel(this));
  } // end of setLoginState()

  /**
   * Set administration state of user interface
   */
  public void setAdminState() {
    STGlobal.debugOut("ACCESS GRANTED. - Main Frame");
    parent.setLoggedIn(true);

    initResources();

    // Index 0 is the login tab, the only tab present at this point.
    tpMain.remove(0);
    // Each cast must match the class registered under that id in initResources, or this throws
    // ClassCastException.
    tpMain.addTab(STGlobal.strLabel("PHAL_USER_TAB"), (STADUserAdminPanel) STResource
        .getResource(STADRid.ID_USER_ADMIN_PANEL));
    tpMain
        .addTab(STGlobal.strLabel("PHAL_SETUP_TAB"), (STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL));
    tpMain.addTab(STGlobal.strLabel("PHAL_AUDIT_TAB"), (STADAuditTrailDisplay) STResource
        .getResource(STADRid.ID_AUDIT_TRAIL_PANEL));
    tpMain.addTab(STGlobal.strLabel("PHAL_CONFIG_TAB"), (STADConfigurationPanel) STResource
        .getResource(STADRid.ID_CONFIGURATION_PANEL));

    repaint();
  } // end of setAdminState()
}
