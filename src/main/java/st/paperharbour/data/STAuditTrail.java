/*
 * Records audit events in the database and reads the whole trail back as text. The constants are
 * the event types passed as the type argument of logRecord. logRecord locks the audit table,
 * writes one row and then unlocks it. getCurrentAuditTrail formats every returned row as one
 * tab-separated line.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STAuditTrail {

	// event logging for Paper Harbour Client
	public static final String PHC_LOGIN = "PHC_LOGIN";
	public static final String PHC_LOGOUT = "PHC_LOGOUT";
	public static final String PHC_ADD_GROUP = "PHC_ADD_GROUP";
	public static final String PHC_ADD_DOCUMENT = "PHC_ADD_DOCUMENT";
	public static final String PHC_CHECK_IN = "PHC_CHECK_IN";
	public static final String PHC_CHECK_OUT = "PHC_CHECK_OUT";
	public static final String PHC_OPEN = "PHC_OPEN";
	public static final String PHC_DISTRIBUTE_FILE = "PHC_DISTRIBUTE_FILE";
	public static final String PHC_DISTRIBUTE_INFO = "PHC_DISTRIBUTE_INFO";
	public static final String PHC_DISTRIBUTE_REVIEWER = "PHC_DISTRIBUTE_REVIEWER";
	public static final String PHC_CHANGE_PASSWORD = "PHC_CHANGE_PASSWORD";
	public static final String PHC_LOGIN_FAIL = "PHC_LOGIN_FAIL";
	public static final String PHC_EDIT_DOCUMENT = "PHC_EDIT_DOCUMENT";
	public static final String PHC_EDIT_GROUP = "PHC_EDIT_GROUP";
	public static final String PHC_APPROVE_REVISION = "PHC_APPROVE_REVISION";
	public static final String PHC_REJECT_REVISION = "PHC_REJECT_REVISION";
	public static final String PHC_CREATE_REFERENCE = "PHC_CREATE_REFERENCE";
	public static final String PHC_REMOVE_REFERENCE = "PHC_REMOVE_REFERENCE";
	
	// event logging for Paper Harbour Administrator
	public static final String PHA_LOGIN = "PHA_LOGIN"; 
	public static final String PHA_LOGIN_FAIL = "PHA_LOGIN_FAIL"; 
	public static final String PHA_LOGOUT = "PHA_LOGOUT"; 
	public static final String PHA_USER_ADD = "PHA_USER_ADD"; 
	public static final String PHA_USER_EDIT = "PHA_USER_EDIT";
	public static final String PHA_USER_REMOVE = "PHA_USER_REMOVE";
	public static final String PHA_PASSWORD_RESET = "PHA_PASSWORD_RESET";
	public static final String PHA_LIBRARY_ADD = "PHA_LIBRARY_ADD"; 
	public static final String PHA_LIBRARY_EDIT = "PHA_LIBRARY_EDIT";
	public static final String PHA_LIBRARY_REMOVE = "PHA_LIBRARY_REMOVE";  
	public static final String PHA_DEPARTMENT_ADD = "PHA_DEPARTMENT_ADD"; 
	public static final String PHA_DEPARTMENT_EDIT = "PHA_DEPARTMENT_EDIT"; 
	public static final String PHA_DEPARTMENT_REMOVE = "PHA_DEPARTMENT_REMOVE"; 
	public static final String PHA_DOC_TYPE_ADD = "PHA_DOC_TYPE_ADD";  
	public static final String PHA_DOC_TYPE_EDIT = "PHA_DOC_TYPE_EDIT"; 
	public static final String PHA_DOC_TYPE_REMOVE = "PHA_DOC_TYPE_REMOVE";  
	public static final String PHA_FORMAT_ADD = "PHA_FORMAT_ADD"; 
	public static final String PHA_FORMAT_EDIT = "PHA_FORMAT_EDIT"; 
	public static final String PHA_FORMAT_REMOVE = "PHA_FORMAT_REMOVE"; 
	public static final String PHA_SECURITY_ADD = "PHA_SECURITY_ADD"; 
	public static final String PHA_SECURITY_EDIT = "PHA_SECURITY_EDIT"; 
	public static final String PHA_SECURITY_REMOVE = "PHA_SECURITY_REMOVE"; 
	public static final String PHA_AUDIT_TRAIL_EXPORT = "PHA_AUDIT_TRAIL_EXPORT";
	public static final String PHA_CONFIGURATION_EDIT = "PHA_CONFIGURATION_EDIT"; 

	/**
	 * Writes one event of the given type with free-text data. Any SQLException from locking,
	 * writing or unlocking is shown through STGlobal rather than thrown, so callers cannot tell
	 * whether the event was stored.
	 */
	public void logRecord(String type, String data) {
		
		try {
			// Takes the audit trail lock before writing. The second argument, 30, is passed
			// through to the lock query unchanged.
			SQLHandler.queryLockTable(SQLHandler.AUDIT_TRAIL_LOCK,30);
			try {
				SQLHandler.queryLogEvent(type, data);
			} finally {
				SQLHandler.queryUnlockTable(SQLHandler.AUDIT_TRAIL_LOCK);
			}
		} 
			catch (SQLException ex) {
			STGlobal.showException(ex);
		}	
	}
	
	/**
	 * Builds the trail as one string, with one line per row in the order the query returns them.
	 * Each line is TIME_STAMP, OPERATION and DESCRIPTION separated by tabs and ends in a newline.
	 * With no rows the result is an empty string, and SQLExceptions propagate to the caller.
	 */
	public String getCurrentAuditTrail() throws SQLException {
		
		String auditTrail;
	    Statement s = SQLHandler.openNewStatement();
	    auditTrail = "";
		ResultSet rs = SQLHandler.queryGetAuditTrail(s);
	    while (rs.next()) {
	    	auditTrail = auditTrail + rs.getString("TIME_STAMP") + "\t" + rs.getString("OPERATION") + "\t" + rs.getString("DESCRIPTION") + "\n";  	 
		}
	    // Under JDBC, closing the statement also closes the result set it produced.
	    s.close();
	    return auditTrail;
	}

	
}
