/*
 * Integer keys under which panels are registered with and fetched from STResource. Each value is
 * distinct, from 0 to 13, and STADMainInterface registers seven of them when it builds the panels
 * after login.
 */
package st.paperharbour.administrator;

public class STADRid {
	 // Main panels
	 public static final int ID_MAIN_INTERFACE = 0;
	 public static final int ID_LOGIN_PANEL = 1;
	 public static final int ID_USER_PROPERTIES = 2;
	 public static final int ID_USER_ADMIN_PANEL = 3;

	 // Setup panels
	 public static final int ID_SETUP_PANEL = 4;
	 public static final int ID_LIBRARIES_PANEL = 5;
	 public static final int ID_GROUPS_PANEL = 6;
	 public static final int ID_FORMATS_PANEL = 7;
	 public static final int ID_SECURITY_PANEL = 8;
	 public static final int ID_CONFIGURATION_PANEL = 9;
	 public static final int ID_DOCUMENTS_PANEL = 10;

	 // Setup data panels
	 public static final int ID_SETUP_DATA_PANEL = 11;
	 public static final int ID_SETUP_GROUP_PANEL = 12;

	 // Audit trail panel.
	 public static final int ID_AUDIT_TRAIL_PANEL = 13;
}
