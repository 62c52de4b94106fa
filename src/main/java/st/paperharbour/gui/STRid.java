/*
 * Integer keys under which components are registered with and fetched from STResource; for
 * example, the revisions panel fetches the main interface with ID_MAIN_INTERFACE (12) and the
 * add-revision panel with ID_ADD_REVISION (15). The ids shown are distinct and run from 0 to 17.
 */
package st.paperharbour.gui;

/**
 * Ids of the components registered with STResource.
 */
public class STRid {
    
    public static int ID_MAIN_FRAME                  = 0;
    public static int ID_ADMIN_PANEL                 = 1;
    public static int ID_CONFIGURATION_PANEL         = 2;
    public static int ID_DOC_INFO                    = 3;
    public static int ID_DOCGROUP_INFO               = 4;
    public static int ID_LIBRARY_INFO                = 5;
    public static int ID_REVISION_LIST               = 6;
    public static int ID_USER_PROPERTIES             = 7;
    public static int ID_SEARCH_PANEL                = 8;
    public static int ID_TOOLS_PANEL                 = 9;
    public static int ID_ADD_GROUP                   = 10;
    public static int ID_ADD_DOCUMENT                = 11;
    public static int ID_MAIN_INTERFACE              = 12;
    public static int ID_LOGIN_PANEL                 = 13;
    public static int ID_DOC_PANEL                   = 14;
    public static int ID_ADD_REVISION                = 15;
    public static int ID_DISTRIBUTION_LISTS          = 16;
    public static int ID_REFERENCE_PANEL             = 17;

}
