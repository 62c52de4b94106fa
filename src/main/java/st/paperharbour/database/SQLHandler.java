package st.paperharbour.database;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

import st.common.database.DatabaseHandler;
import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STReference;
import st.paperharbour.data.STRevision;
import st.paperharbour.data.STRevisionFile;
import st.paperharbour.data.STUserData;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

/**
 * This is a static class that only contains static methods that are made specifically to provide Paper Harbour with methods for manipulating the database.
 */

public class SQLHandler {

	private static DatabaseHandler hDatabase = null;

	// Lock names
	public static String GROUP_LOCK = "GROUP_LOCK";
	public static String DOCUMENT_LOCK = "DOCUMENT_LOCK";
	public static String REVISION_LOCK = "REVISION_LOCK";
	public static String AUDIT_TRAIL_LOCK = "AUDIT_TRAIL_LOCK";

	public SQLHandler(DatabaseHandler dbH) {
		hDatabase = dbH;
	}

	public static boolean closeDatabase() {
		if (hDatabase != null) {
			hDatabase.closeDatabase();
			return true;
		}
		return false;
	}

	public static Statement openNewStatement() {
		try {
			return hDatabase.getConnection().createStatement();
		} catch (java.sql.SQLException e) {
			STGlobal.showException(e);
		}

		return null;
	}

	public static boolean sqlUpdate(String sql, String... params) {
		try {
			boolean ret;

			// Updates are sent through the server interface, the values of the ? placeholders
			// beside the statement
			ret = STGlobal.getServerInterface().sendSQLUpdate(
					sql, params);

			return ret;
		} catch (STException ex) {
			ex.showError();
		}

		return false;
	}

	public static ResultSet sqlQuery(String sql, Statement statement, String... params) {
		return hDatabase.sendSQLQuery(sql, statement, params);
	}

	/**
	 * Sets the database handler to the global variable hDatabase
	 * 
	 * @param dbH
	 *            Database handle
	 */

	public static void setDatabaseHandle(DatabaseHandler dbH) {

		hDatabase = dbH;
	}

	/**
	 * Execute a batch process of database creation and other queries, one query per line
	 * 
	 * @param file
	 *            Name of the file that contains the batch process
	 */

	public static boolean processScriptFile(String file) {

		// Read in the creation script file
		// Create the database
		BufferedReader inFile;
		String aLine = "";
		String errorMsg = "";
		int lineNum = 1;

		try {

			inFile = new BufferedReader(new FileReader(file));

			aLine = inFile.readLine();

			while (aLine != null) {

				if (hDatabase.sendSQLUpdate(aLine) == false)
					errorMsg = errorMsg + "Error in Line:" + lineNum + "\n";

				aLine = inFile.readLine();
				lineNum++;

			}

			inFile.close();

			if (errorMsg.length() > 0)
				STGlobal.debugOut(errorMsg);

			return errorMsg.length() == 0;

		} catch (Exception ex) {

			STGlobal.debugOut(ex.toString());

		}

		return false;

	}

	/**
	 * Escapes backslashes and single quotes for mysql
	 * 
	 * @param input
	 *            String the string with escape characters embedded in it
	 * @return String the escaped string
	 */

	public static String sqlStr(String input) {
		input = input.replaceAll("\\\\", "\\\\\\\\"); // Escape backslashes
		input = input.replaceAll("'", "\\\\'"); // escape inverted quotes
		return input;

	}

	// - User Data Table Methods --------

	/**
	 * Returns the user data associated with the user name
	 * 
	 * @param userName
	 *            Name of user to look up data for
	 * @result ResultSet Holds the result for the query
	 */ 

	public static ResultSet queryGetUserData(Statement statement, String userName) {

		return sqlQuery(
				"SELECT * FROM USER_ID WHERE USER_NAME = ?", statement,
				userName);

	}

	/**
	 * Returns all user records within the system
	 */

	public static ResultSet queryGetUserNames(Statement statement) {

		return sqlQuery("SELECT * FROM USER_ID", statement);

	}

	/**
	 * Adds a user to the database
	 */

	public static void queryAddUser(STUserData d, String password) {

		// Add user to USER_ID table
		String query = "INSERT INTO USER_ID VALUES(?, ?, ?, ?)"; // User name, real name, e-mail, user rights
		sqlUpdate(query, d.getUserName(), d.getRealName(), d.getEmail(),
				d.getUserRights());

		// Add user to SECTABLE table
		query = "INSERT INTO SECTABLE VALUES(?, PASSWORD(?))"; // User name, password
		sqlUpdate(query, d.getUserName(), password);

	}

	/**
	 * Update an existing user
	 * 
	 * @param data
	 *            STUserData the user data object that contains the data
	 * @param password
	 *            String the new password, or null to keep the current one
	 */

	public static void queryUpdateUser(STUserData data, String password) {

		String query = "UPDATE USER_ID SET REAL_NAME = ?, EMAIL = ?, SECURITY_CLASS = ?"
				+ " WHERE USER_NAME = ?";

		sqlUpdate(query, data.getRealName(), data.getEmail(),
				data.getUserRights(), data.getUserName());

		if (password != null) {
			query = "UPDATE SECTABLE SET SECTABLE_B = PASSWORD(?) WHERE SECTABLE_A = ?";
			sqlUpdate(query, password, data.getUserName());
		}
	}

	/**
	 * Removes a user
	 * 
	 * @param userName
	 *            String the name of the user to remove
	 */

	public static boolean queryRemoveUser(String userName) {

		// Remove the user from the user table
		String query = "DELETE FROM USER_ID WHERE USER_NAME = ?";
		sqlUpdate(query, userName);

		// Remove the user from the sectable
		query = "DELETE FROM SECTABLE WHERE SECTABLE_A = ?";
		return sqlUpdate(query, userName);

	}

	/**
	 * Check a user password
	 * 
	 * @param username
	 *            String the user name to search for
	 * @param password
	 *            String the password to check
	 * @return boolean indicates if the password is valid
	 */

	public static boolean queryCheckPassword(String username, String password)
			throws SQLException {

		// Open a new statement
		Statement statement = openNewStatement();
		ResultSet rs;

		rs = sqlQuery("SELECT * FROM SECTABLE WHERE SECTABLE_A = '"
				+ (username == null ? null : sqlStr(username)) + "' AND SECTABLE_B = PASSWORD('"
				+ sqlStr(password) + "')", statement);

		// A row is only returned when the user name and password match
		if (rs.next()) {
			// Important statments must always be closed
			statement.close();
			return true;
		}

		// Important statments must always be closed
		statement.close();

		return false;
	}

	// - Configuration details --------

	/**
	 * Set a configuration value
	 */

	public static void querySetConfigurationAttribute(String attribute,
			String value) {

		String query = "UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = '" + value
				+ "' WHERE ATTRIBUTE = '" + attribute + "'";
		sqlUpdate(query);

	}

	// - Format type details --------

	/**
	 * Returns all format type records
	 */

	public static ResultSet queryGetFormatTypes(Statement statement) {

		return sqlQuery("SELECT * FROM FORMAT_TYPES", statement);

	}

	/**
	 * Returns the format type data for a format name
	 */

	public static ResultSet queryGetFormatType(Statement statement, String name) {

		return sqlQuery("SELECT * FROM FORMAT_TYPES WHERE FORMAT_NAME = '" + name + "'",
				statement);

	}

	/**
	 * Add a format type
	 */

	public static void queryAddFormatType(String format, String viewer) {

		String query = "INSERT INTO FORMAT_TYPES VALUES('" + format + "', '"
				+ sqlStr(viewer) + "',1)";
		sqlUpdate(query);

	}

	/**
	 * Remove a format type
	 */

	public static void queryRemoveFormatType(String type) {

		String query = "DELETE FROM FORMAT_TYPES WHERE FORMAT_NAME = '" + type
				+ "'";
		sqlUpdate(query);

	}

	/**
	 * Update a format type
	 */

	public static void queryUpdateFormatType(String format, String viewer,
			int active) {

		String query = "UPDATE FORMAT_TYPES SET VIEWER = '" + sqlStr(viewer)
				+ "', ACTIVE_FLAG = " + active + " WHERE " + "FORMAT_NAME = '"
				+ format + "'";
		sqlUpdate(query);

	}

	// - Department details --------

	/**
	 * Returns all department data
	 */

	public static ResultSet queryGetDepartments(Statement statement) {

		return sqlQuery("SELECT * FROM DEPARTMENTS", statement);
	}

	/**
	 * Add a department
	 */

	public static void queryAddDepartment(String department) {

		String query = "INSERT INTO DEPARTMENTS VALUES('" + department
				+ "', 1)";
		sqlUpdate(query);

	}

	/**
	 * Removes a department
	 */

	public static void queryRemoveDepartment(String dept) {

		String query = "DELETE FROM DEPARTMENTS WHERE DEPARTMENT = '" + dept
				+ "'";
		sqlUpdate(query);

	}

	/**
	 * Edits a departments active flag
	 */

	public static void queryUpdateDepartmentActive(String department, int active) {

		String query = "UPDATE DEPARTMENTS SET ACTIVE_FLAG = '" + active
				+ "' WHERE DEPARTMENT = '" + department + "'";
		sqlUpdate(query);

	}

	/**
	 * Replaces a departments string with a new one. Updates group table too
	 */

	public static void queryReplaceDepartment(String department,
			String newDepartment) {

		String query = "UPDATE DEPARTMENTS SET DEPARTMENT = '" + newDepartment
				+ "' WHERE DEPARTMENT = '" + department + "'";
		sqlUpdate(query);

		query = "UPDATE GROUP_DATA SET GROUP_DEPARTMENT = '" + newDepartment
				+ "' WHERE GROUP_DEPARTMENT = '" + department + "'";
		sqlUpdate(query);

	}

	// - Document Type details --------

	/**
	 * Add a new document type
	 */

	public static void queryAddDocumentType(String name) {

		// Add the document type
		String query = "INSERT INTO DOCUMENT_TYPES VALUES('" + name + "',1)";

		// Send the query update
		sqlUpdate(query);

	}

	/**
	 * Remove a document type
	 */

	public static void queryRemoveDocumentType(String type) {

		// Remove the document type
		String query = "DELETE FROM DOCUMENT_TYPES WHERE DOCUMENT_TYPE_NAME = '"
				+ type + "'";

		// Send the query update
		sqlUpdate(query);

	}

	/**
	 * Returns document type records
	 */

	public static ResultSet queryGetDocumentTypes(Statement statement) {

		return sqlQuery("SELECT * FROM DOCUMENT_TYPES", statement);
	}

	/**
	 * Update a document type active flag
	 */

	public static void queryUpdateDocumentType(String name, int active) {

		// Update the active flag of the document type
		String query = "UPDATE DOCUMENT_TYPES SET ACTIVE_FLAG = '" + active
				+ "' WHERE DOCUMENT_TYPE_NAME = '" + name + "'";

		// Send the query update
		sqlUpdate(query);
	}

	/**
	 * Replaces a document type name and all associated data
	 */

	public static void queryReplaceDocumentType(String name, String newName) {

		String query = "UPDATE DOCUMENT_TYPES SET DOCUMENT_TYPE_NAME = '"
				+ newName + "' WHERE DOCUMENT_TYPE_NAME = '" + name + "'";
		// Send the query update
		sqlUpdate(query);

		query = "UPDATE DOCUMENT_DATA SET DOCUMENT_TYPE = '" + newName
				+ "' WHERE DOCUMENT_TYPE = '" + name + "'";
		// Send the query update
		sqlUpdate(query);

	}

	/**
	 * An update of all document data that replaces each space-separated entry of a list column that
	 * equals the user name, given as parameter before and after those of the replacement. Every space
	 * is doubled first, so that two adjacent entries do not share one; the list keeps the client's
	 * "u1 u2 " form, and is empty when no entry is left.
	 */

	private static String queryReplaceListEntry(String column, String replacement) {
		return "UPDATE DOCUMENT_DATA SET " + column + " = SUBSTRING(REPLACE(REPLACE(REPLACE(CONCAT(' ', TRIM("
				+ column + "), ' '), ' ', '  '), CONCAT(' ', ?, ' '), " + replacement + "), '  ', ' '), 2) "
				+ "WHERE LOCATE(CONCAT(' ', ?, ' '), CONCAT(' ', " + column + ", ' ')) > 0";
	}

	/**
	 * Remove a user from all distribution lists
	 */

	public static void queryRemoveUserFromDistribution(String username) {

		sqlUpdate(queryReplaceListEntry("DISTRIBUTION_LIST", "''"), username, username);

	}

	/**
	 * Remove a user from all information lists
	 */

	public static void queryRemoveUserFromInformation(String username) {

		sqlUpdate(queryReplaceListEntry("INFORMATION_LIST", "''"), username, username);

	}

	/**
	 * Replace a user with their real name for document data
	 */

	public static void queryReplaceCreator(String username, String realName) {

		String query = "UPDATE DOCUMENT_DATA " + "SET CREATOR = '" + realName
				+ "' " + "WHERE CREATOR = '" + username + "'";
		sqlUpdate(query);

	}

	// - Library Data --------

	/**
	 * Returns the library data for all the libraries
	 * 
	 * @param statement
	 *            Statement as the opened staement to use (eg 'connection.createStatement();')
	 * @return ResultSet the library data
	 */

	public static ResultSet queryGetLibraries(Statement statement) {

		return sqlQuery("SELECT * FROM LIBRARIES", statement);

	}

	/**
	 * Adds a new library
	 */

	public static void queryAddLibrary(String libCode, String libName) {

		String query = "INSERT INTO LIBRARIES VALUES('" + libCode + "', '"
				+ libName + "', 1)";
		sqlUpdate(query);
	}

	/**
	 * Removes a library
	 */

	public static void queryRemoveLibrary(String libCode) {

		String query = "DELETE FROM LIBRARIES WHERE LIBRARY_CODE = '" + libCode
				+ "'";
		sqlUpdate(query);
	}

	/**
	 * Returns the libary data for one code
	 */

	public static ResultSet queryGetLibrary(Statement statement, String libCode) {

		return sqlQuery("SELECT * FROM LIBRARIES WHERE LIBRARY_CODE = '"
				+ libCode + "'", statement);

	}

	/**
	 * Updates a librarys name and active flag
	 */

	public static void queryUpdateLibrary(String code, String name, int active) {

		String query = "UPDATE LIBRARIES SET LIBRARY_NAME = '" + name
				+ "', ACTIVE_FLAG = " + active + " WHERE LIBRARY_CODE = '"
				+ code + "'";
		sqlUpdate(query);
	}

	/**
	 * Replaces a library code, also updates group, document and revision data
	 */

	public static void queryReplaceLibrary(String code, String newCode) {

		String query = "UPDATE LIBRARIES SET LIBRARY_CODE = ? WHERE LIBRARY_CODE = ?";
		sqlUpdate(query, newCode, code);
		query = "UPDATE GROUP_DATA SET LIBRARY_CODE = ? WHERE LIBRARY_CODE = ?";
		sqlUpdate(query, newCode, code);
		query = "UPDATE DOCUMENT_DATA SET LIBRARY_CODE = ? WHERE LIBRARY_CODE = ?";
		sqlUpdate(query, newCode, code);
		query = "UPDATE REVISION_DATA SET LIBRARY_CODE = ? WHERE LIBRARY_CODE = ?";
		sqlUpdate(query, newCode, code);
	}

	// - Security details --------

	/**
	 * Returns all security class data for the records
	 */

	public static ResultSet queryGetSecurityClasses(Statement statement) {

		return sqlQuery("SELECT * FROM SECURITY_CLASSES",
				statement);
	}

	/**
	 * Adds a security class
	 */

	public static void queryAddSecurityClass(String code, String name) {

		String query = "INSERT INTO SECURITY_CLASSES VALUES('" + code + "', '"
				+ name + "')";
		sqlUpdate(query);

	}

	/**
	 * Removes a security class from the system
	 */

	public static void queryRemoveSecurityClass(String sec) {

		String query = "DELETE FROM SECURITY_CLASSES WHERE SECURITY_CODE = '"
				+ sec + "'";
		sqlUpdate(query);

	}

	/**
	 * Updates a security class
	 */

	public static void queryUpdateSecurityClass(String code, String name) {

		String query = "UPDATE SECURITY_CLASSES SET SECURITY_NAME = '" + name
				+ "' WHERE SECURITY_CODE = '" + code + "'";
		sqlUpdate(query);

	}

	// - Group details ------

	/**
	 * Returns the next free group ID in the library of the group
	 */

	public static String queryGetNextGroupID(Statement statement, STGroup g)
			throws SQLException {

		ResultSet rs = sqlQuery(
						"SELECT MAX(GROUP_KEY_ID) FROM GROUP_DATA WHERE LIBRARY_CODE = '"
								+ g.getLibrary().getCode() + "'", statement);
		rs.next();

		String value = rs.getString("MAX(GROUP_KEY_ID)");

		if (value == null)
			return "0000";
		else
			return STGlobal.incrementID(value);

	}

	/**
	 * Adds a new group with all its information
	 */

	public static boolean queryAddGroup(STGroup g) throws SQLException {

		// Define the string
		String query = "INSERT INTO GROUP_DATA VALUES('" + g.getGroupNumber()
				+ "'," + // Key ID
				"'" + sqlStr(g.getName()) + // Name
				"','" + sqlStr(g.getDescription()) + // Description
				"'," + " 1, '" 
				+ g.getDepartment() + // Department code
				"','" + g.getLibrary().getCode() + // library code
				"','" + g.getCreationDate() + "')"; // Creation date

		// Excecute the insert
		return sqlUpdate(query);

	}

	/**
	 * Returns the group IDs that belong to a certain library
	 */

	public static ResultSet queryGetLibraryChildren(Statement statement, String lib) {

		// Build the string
		String query = "SELECT GROUP_KEY_ID FROM GROUP_DATA WHERE LIBRARY_CODE = '"
				+ lib + "'" + STGlobal.getFilter().getGroupFilterSQL();

		// Send the query
		return sqlQuery(query, statement);

	}

	/**
	 * Update a group
	 */

	public static boolean queryUpdateGroup(STGroup g) throws SQLException {

		String name = sqlStr(g.getName());
		String description = sqlStr(g.getDescription());

		// Build the update string
		String sql = "UPDATE GROUP_DATA SET GROUP_NAME = '" + name + "', "
				+ "GROUP_DESCRIPTION = '" + description + "', "
				+ "GROUP_DEPARTMENT = '" + g.getDepartment() + "' " + "WHERE GROUP_KEY_ID = '" + g.getGroupNumber() + "' "
				+ "AND LIBRARY_CODE = '" + g.getLibrary().getCode() + "'";

		return sqlUpdate(sql);
	}

	/**
	 * Returns all of the group data for a particular group
	 */

	public static ResultSet queryGetGroupData(Statement statement, STGroup g)
			throws SQLException {

		// Define the query string
		String sql = "SELECT * FROM GROUP_DATA WHERE LIBRARY_CODE = '"
						+ g.getLibrary().getCode() + "' AND "
						+ "GROUP_KEY_ID = '" + g.getGroupNumber() + "' ";

		// Excecute the query
		return sqlQuery(sql, statement);

	}

	// - Document details --------

	static public String queryGetNextDocumentID(Statement statement, STDocument d)
			throws SQLException {

		// Get the next document number
		ResultSet rs;
		rs = sqlQuery(
						"SELECT MAX(DOCUMENT_KEY_ID) FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '"
								+ d.getGroup().getLibrary().getCode()
								+ "' AND " + "GROUP_KEY_ID = '"
								+ d.getGroup().getGroupNumber() + "'",
				statement);

		rs.next();
		String value = rs.getString("MAX(DOCUMENT_KEY_ID)");

		if (value == null)
			return "00";
		else
			return STGlobal.incrementID(value);

	}

	static public ResultSet queryGetDocuments(Statement statement, STGroup group)
			throws SQLException {

		// Construct the query
		String sql = "";
		sql = "SELECT * FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '" + group.getLibrary().getCode() + "' AND "
				+ "GROUP_KEY_ID = '" + group.getGroupNumber() + "' ";

		
		String userSecurity = STGlobal.getSecurityHandler().getCurrentUser()
				.getUserRights();
		
		if (userSecurity.trim().compareTo("ALL") != 0) {
			sql += "AND '"
					+ STGlobal.getSecurityHandler().getCurrentUser().getUserRights() +
					"' LIKE CONCAT('%',SECURITY_CODE,'%') ";
		}
		
		sql += STGlobal.getFilter().getDocumentFilterSQL();

		return sqlQuery(sql, statement);
	}

	static public boolean queryAddDocument(STDocument document)
			throws SQLException {

		// Construct the SQL
		String sql = "INSERT INTO DOCUMENT_DATA (DOCUMENT_KEY_ID, CREATOR, CREATION_DATE, "
						+ "SECURITY_CODE, REVIEWER, DOCUMENT_DESCRIPTION, REVIEW_FLAG, "
						+ "RELEASE_FLAG, USER_LOCK, FROZEN_FLAG, ENCRYPTION_FLAG, "
						+ "DOCUMENT_NAME, DOCUMENT_TYPE, DISTRIBUTION_LIST, INFORMATION_LIST,"
						+ "GROUP_KEY_ID, LIBRARY_CODE) VALUES('"
						+
						document.getTag() + "','" + // Document tag
						document.getCreator() + "','" + // Creator
						document.getCreationDate() + "','" + // Creation date
						document.getSecurityCode() + "','" + // Document security
						document.getReviewer() + "','" + // Reviewer
						sqlStr(document.getDescription()) + "'," + // Document
																	// description
						document.getReviewFlag() + "," + // Review flag
						document.getReleaseFlag() + ",'" + // Release flag
						document.getUserLock() + "'," + // User lock string
						document.getFrozenFlag() + "," + // Frozen flag
						document.getEncryptionFlag() + // Encryption flag
						",'" + sqlStr(document.getName()) + "','" + // Document
																	// name
						document.getType() + "','" + // Document type
						document.getDistributionList() + // Distribution list
						"','" + document.getInformationList() + // Information
																// list
				"','" + document.getGroup().getGroupNumber() + // Group number
				"','" + document.getGroup().getLibrary().getCode() + // Library
																		// code
				"')";

		// Execute the query
		return sqlUpdate(sql);

	}

	static public boolean queryUpdateDocument(STDocument document)
			throws SQLException {

		// Query for updating the document
		String query = "UPDATE DOCUMENT_DATA SET " + "REVIEWER = '"
				+ document.getReviewer() + "', " + // Reviewer
				"DOCUMENT_DESCRIPTION = '"
				+ sqlStr(document.getDescription()) + "', " + // Document
																// description
				"DOCUMENT_NAME = '" + sqlStr(document.getName()) + "',"
				+ // Document name
				"DISTRIBUTION_LIST = '" + document.getDistributionList()
				+ "', " + // Distribution list
				"INFORMATION_LIST = '" + document.getInformationList() + "', "
				+ // Information list
				"FROZEN_FLAG = " + document.getFrozenFlag() + ", " + // Frozen flag
				"USER_LOCK = '" + document.getUserLock() + "', " + // User lock
				"REVIEW_FLAG = " + document.getReviewFlag() + " " + // Review
																	// flag
				"WHERE DOCUMENT_KEY_ID = '" + document.getTag() + "' AND "
				+ // Document tag
				"GROUP_KEY_ID = '" + document.getGroup().getGroupNumber() + "' AND "
				+ // Group number
				"LIBRARY_CODE = '" + document.getGroup().getLibrary().getCode() + "'";
		// Excecute the update
		return sqlUpdate(query);

	}

	/**
	 * Returns all of the data fields for the selected document
	 * 
	 * @param statement
	 *            Statement to use for the connection
	 * @param document
	 *            STDocument The document to query (Only works for full document object)
	 * @return ResultSet The result set for the query
	 * @throws SQLException
	 */

	static public ResultSet queryGetDocumentData(Statement statement, STDocument document)
			throws SQLException {

		// Construct the query
		String sql = "SELECT * FROM DOCUMENT_DATA WHERE LIBRARY_CODE = '"
						+ document.getGroup().getLibrary().getCode()
						+ "' AND" + " GROUP_KEY_ID = '"
						+ document.getGroup().getGroupNumber() + "' AND"
						+ " DOCUMENT_KEY_ID = '" + document.getTag() + "'";

		// Send the query
		return sqlQuery(sql, statement);

	}

	/**
	 * Replaces a reviewer with another one in all document data
	 */

	public static boolean queryReplaceReviewer(String oldUser, String newUser)
			throws SQLException {

		return sqlUpdate(queryReplaceListEntry("REVIEWER", "CONCAT(' ', ?, ' ')"), oldUser, newUser, oldUser);

	}

	// - Query Methods (File Data) --------

	/**
	 * Returns the next available file reference number
	 * 
	 */

	public static long queryGetNextRevisionFileRef(Statement statement)
			throws SQLException {

		ResultSet rs = sqlQuery("SELECT MAX(FILE_REFERENCE) FROM FILE_LINK", statement);
		rs.next();

		return rs.getLong("MAX(FILE_REFERENCE)") + 1;

	}

	private static double roundDouble(double value, int decimal_place) {
		double power_of_ten = 1;
		while (decimal_place-- > 0) {
			power_of_ten *= 10.0;
		}
		return Math.round(value * power_of_ten) / power_of_ten;
	}

	/**
	 * Returns the next available revision number for document
	 * 
	 */

	public static double queryGetNextRevisionNumber(Statement statement,
			STDocument d, boolean preliminary) throws SQLException {

		ResultSet rs;

		rs = sqlQuery("SELECT MAX(REVISION_NUMBER) FROM REVISION_DATA "
						+ "WHERE LIBRARY_CODE = '"
						+ d.getGroup().getLibrary().getCode() + "' AND"
						+ " GROUP_KEY_ID = '" + d.getGroup().getGroupNumber()
						+ "' AND" + " DOCUMENT_KEY_ID = '" + d.getTag() + "'",
						statement);
		rs.next();

		double dbl = rs.getDouble("MAX(REVISION_NUMBER)");

		roundDouble(dbl, 2);
		if (preliminary) {
			dbl += 0.01;
		} else {
			dbl = roundDouble(dbl, 0);
			dbl += 1;
		}

		return dbl;

	}

	/**
	 * Returns the format, file data for the revision file reference
	 */

	public static ResultSet queryGetRevisionFileData(Statement statement,
			String fileReference) throws SQLException {

		// Construct the query string
		String query = "SELECT * FROM FILE_LINK WHERE FILE_REFERENCE = '"
				+ fileReference + "'";
		return sqlQuery(query, statement);

	}

	// - Query Methods (Revision Data)--

	/**
	 * Obtains the revision data (Revision number, author, check in date, comments)
	 * 
	 */

	public static ResultSet queryGetRevisionData(Statement statement,
			STDocument document, String revisionNumber) throws SQLException {

		// Construct the query
		String sql = "SELECT REVISION_NUMBER, AUTHOR, CHECK_IN_DATE, "
				+ "COMMENT, APPROVED_FLAG, FORMAT_NAME, REVISION_DATA.FILE_REFERENCE FROM REVISION_DATA, "
				+ "FILE_LINK WHERE LIBRARY_CODE = '"
				+ document.getGroup().getLibrary().getCode() + "' AND "
				+ "GROUP_KEY_ID = '" + document.getGroup().getGroupNumber() + "' AND "
				+ "DOCUMENT_KEY_ID = '" + document.getTag() + "' AND "
				+ "REVISION_NUMBER = " + revisionNumber + " AND "
				+ "REVISION_DATA.FILE_REFERENCE = FILE_LINK.FILE_REFERENCE "
				+ "ORDER BY REVISION_NUMBER DESC";

		return sqlQuery(sql, statement);

	}

	/**
	 * Returns all revisions in the revision table that belong to the document
	 * 
	 */

	public static ResultSet queryGetRevisions(Statement statement,
			STDocument document) throws SQLException {

		String sql = "SELECT REVISION_NUMBER, APPROVED_FLAG, COMMENT FROM REVISION_DATA "
				+ "WHERE LIBRARY_CODE = '"
				+ document.getGroup().getLibrary().getCode() + "' AND "
				+ "GROUP_KEY_ID = '" + document.getGroup().getGroupNumber() + "' AND "
				+ "DOCUMENT_KEY_ID = '" + document.getTag() + "' "
				+ "ORDER BY REVISION_NUMBER DESC";

		return sqlQuery(sql, statement);

	}

	/**
	 * Add in a revision object to the database
	 * 
	 */

	public static boolean queryAddRevision(Statement statement,
			STRevision revision) throws SQLException {

		// Add the new revision to the database
		STDocument document = revision.getDocument();
		STRevisionFile file = revision.getRevisionFile();

		String query = "INSERT INTO FILE_LINK VALUES('"
				+ file.getFileReference() + "', '" + file.getFile() + "', '"
				+ file.getFormat() + "')";

		sqlUpdate(query);

		query = "INSERT INTO REVISION_DATA VALUES('" + document.getTag()
				+ "'," + revision.getRevisionNumber() + ", '"
				+ revision.getAuthor() + "', '" + revision.getCheckInDate()
				+ "', '" + sqlStr(revision.getComment()) + "', '"
				+ file.getFileReference() + "', " + revision.getAcceptFlag()
				+ // Approved flag
				",'" + document.getGroup().getGroupNumber() + "', '" + document.getGroup().getLibrary().getCode()
				+ "')";

		return sqlUpdate(query);

	}

	/**
	 * Updates the revision data of a revision object in the database (Not file data)
	 * 
	 */

	public static boolean queryUpdateRevision(STRevision revision)
			throws SQLException {

		STDocument document = revision.getDocument();
		String query = "UPDATE REVISION_DATA SET "
				+ "APPROVED_FLAG = "
				+ // Approved flag
				revision.getAcceptFlag()
				+ ","
				+ "COMMENT = '"
				+ (revision.getComment() == null ? null : sqlStr(revision.getComment()))
				+ "' WHERE "
				+ // Comment
				"DOCUMENT_KEY_ID = '"
				+ document.getTag()
				+ "' AND "
				+ "REVISION_NUMBER = "
				+ // Revision number
				revision.getRevisionNumber()
				+ " AND "
				+ "GROUP_KEY_ID = '"
				+
				document.getGroup().getGroupNumber()
				+ // Group number
				"' AND " 
				+ "LIBRARY_CODE = '"
				+ // Library code
				document.getGroup().getLibrary().getCode() + "'";

		return sqlUpdate(query);

	}

	/**
	 * Rejects a revision object in the system by deleting it and re-adding it under the next
	 * preliminary revision number
	 * 
	 */

	public static boolean queryRejectRevision(STRevision revision)
			throws SQLException {

		STDocument document = revision.getDocument();
		String query;

		// Create a new statement
		Statement s = openNewStatement();

		// Remove the revision data entry
		query = "DELETE FROM REVISION_DATA WHERE " + "DOCUMENT_KEY_ID = '"
				+ document.getTag() + "' AND " + "REVISION_NUMBER = "
				+ revision.getRevisionNumber() + " AND " + "GROUP_KEY_ID = '"
				+ document.getGroup().getGroupNumber() + "' AND "
				+ "LIBRARY_CODE = '" + document.getGroup().getLibrary().getCode()
				+ "'";
		sqlUpdate(query);

		// Remove the file reference entry
		query = "DELETE FROM FILE_LINK WHERE " + "FILE_REFERENCE = '"
				+ revision.getRevisionFile().getFileReference() + "'";
		sqlUpdate(query);

		// Find the next revision number for the document
		String rNumber = new DecimalFormat("0.00").format(queryGetNextRevisionNumber(s,
				revision.getDocument(), true));

		// Set the revision number in the STRevision and STRevisionFile classes
		revision.setRevisionNumber(rNumber);
		String fileIndex = document.getGroup().getLibrary().getCode()
				+ " " + document.getGroup().getGroupNumber() + " " + document.getTag()
				+ rNumber + "";
		revision.getRevisionFile().replaceFileReference(fileIndex);

		boolean ret = queryAddRevision(s, revision);

		// Very important that all the opened statements are closed
		s.close();

		return ret;

	}

	/**
	 * Replaces an author with their real name in the revision data
	 */

	public static void queryReplaceAuthor(String username, String realName) {

		String query = "UPDATE REVISION_DATA " + "SET AUTHOR = '" + realName
				+ "' " + "WHERE AUTHOR = '" + username + "'";
		sqlUpdate(query);

	}

	// - Cross referencing --------

	/**
	 * Returns the next reference ID for the group
	 */

	public static String queryGetNextReferenceID(Statement statement,
			STReference r) throws SQLException {

		ResultSet rs = sqlQuery(
						"SELECT MAX(REFERENCE_CODE) FROM REFERENCE_DATA WHERE LIBRARY_CODE = '"
								+ r.getGroup().getLibrary().getCode()
								+ "' AND " + "GROUP_CODE = '"
								+ r.getGroup().getGroupNumber() + "'",
				statement);
		rs.next();

		String value = rs.getString("MAX(REFERENCE_CODE)");

		if (value == null)
			return "00";
		else
			return STGlobal.incrementID(value);

	}

	/**
	 * Adds a reference data object to the database
	 */

	public static void queryAddReference(STReference ref) {

		// Define the reference string
		String query = "INSERT INTO REFERENCE_DATA VALUES('"
				+ ref.getGroup().getLibrary().getCode() + "'," + // Library code
				"'" + ref.getGroup().getGroupNumber() + "'," + // Group number
				"'" + ref.getReference() + "'," + // Reference number
				"'" + ref.getType() + "'," + // Reference type
				"'" + ref.getName() + "'," + // Reference name
				"'" + ref.getRefLibrary() + "'," + // Referred library code
				"'" + ref.getRefGroup() + "'," + // Referred group
				"'" + ref.getRefDocument() + "'," + // Refered document
				"'" + ref.getRefSecurity() + "'" + // Referred security class
				")";

		// Excecute the update
		sqlUpdate(query);

	}

	/**
	 * Returns a reference data object from the database
	 */

	public static ResultSet queryGetReferenceData(Statement statement,
			STReference ref) throws SQLException {

		// Define the query string
		String query = "SELECT * FROM REFERENCE_DATA WHERE LIBRARY_CODE = '"
				+ ref.getGroup().getLibrary().getCode() + "' AND " + // Library
				// code
				"GROUP_CODE = '" + ref.getGroup().getGroupNumber() + "' AND " +
				// Group code
				"REFERENCE_CODE = '" + ref.getReference() + "'";
		// Reference code

		return sqlQuery(query, statement);

	}

	/**
	 * Returns all of the references associated with a group
	 */

	public static ResultSet queryGetReferences(Statement statement, STGroup group)
			throws SQLException {

		// Construct the query
		String sql = "";
		sql = "SELECT * FROM REFERENCE_DATA WHERE LIBRARY_CODE = '"
				+ group.getLibrary().getCode() + "' AND " + "GROUP_CODE = '"
				+ group.getGroupNumber() + "' ";

		String userSecurity = STGlobal.getSecurityHandler().getCurrentUser()
				.getUserRights();

		if (userSecurity.trim().compareTo("ALL") != 0) {
			sql += "AND '"
					+ STGlobal.getSecurityHandler().getCurrentUser().getUserRights() +
					"' LIKE CONCAT('%',SECURITY_CODE,'%') ";
		}

		sql += "ORDER BY REFERENCE_TYPE ASC";

		return sqlQuery(sql, statement);
	}

	/**
	 * Removes a reference data object from the database
	 */

	public static void queryRemoveReference(STReference ref) {

		// Define the query
		String sql = "DELETE FROM REFERENCE_DATA WHERE LIBRARY_CODE='"
				+ ref.getGroup().getLibrary().getCode() + "' AND " + // Library
																		// code
				"GROUP_CODE='" + ref.getGroup().getGroupNumber() + "' AND " + // Group
																			// code
				"REFERENCE_CODE='" + ref.getReference() + "'"; // Reference
																// code

		sqlUpdate(sql);

	}

	// - Misc Config Resistry stuff --------

	public static boolean queryUpdateConfig(String var, String value)
			throws SQLException {

		String sql = "UPDATE CONFIGURATION SET ATTRIBUTE_VALUE = '"
				+ value + "' " + "WHERE ATTRIBUTE = '" + var + "'";

		return sqlUpdate(sql);

	}

	public static String queryGetConfig(String var) throws SQLException {

		// Create a new statement
		Statement s = openNewStatement();

		String sql = "SELECT * FROM CONFIGURATION WHERE ATTRIBUTE = '"
				+ var + "'";

		ResultSet rs = sqlQuery(sql, s);

		rs.next();

		String value = rs.getString("ATTRIBUTE_VALUE");

		// Always close the statements you own!
		s.close();

		return value;

	}

	// - Full text Searching Methods --------

	/**
	 * Returns result set from a groups text search
	 */

	public static ResultSet queryTextSearchGroup(Statement s, String text,
			int field) throws SQLException {

		text = sqlStr(text);

		String search;

		// Construct the search string
		switch (field) {
		case 1:
			// Search the group names
			search = " GROUP_NAME LIKE '%" + text + "%' ";
			break;
		case 2:
			// Search the group descriptions
			search = " GROUP_DESCRIPTION LIKE '%" + text + "%' ";
			break;
		default:
			// Search names and descriptions
			search = " (GROUP_NAME LIKE '%" + text + "%' OR"
					+ " GROUP_DESCRIPTION LIKE '%" + text + "%') ";
		}

		search += STGlobal.getFilter().getGroupFilterSQL();

		// Construct the query string
		String sql = "SELECT * FROM GROUP_DATA WHERE" + search;

		return sqlQuery(sql, s);

	}

	/**
	 * Returns result set from a document text search
	 */

	public static ResultSet queryTextSearchDocument(Statement s, String text,
			int field, STUserData user) throws SQLException {

		text = sqlStr(text);

		String search;

		// Construct the search string
		switch (field) {
		case 1:
			// Search the document names
			search = " DOCUMENT_NAME LIKE '%" + text + "%' ";
			break;
		case 2:
			// Search the document descriptions
			search = " DOCUMENT_DESCRIPTION LIKE '%" + text + "%' ";
			break;
		default:
			// Search names and descriptions
			search = " (DOCUMENT_NAME LIKE '%" + text + "%' OR"
					+ " DOCUMENT_DESCRIPTION LIKE '%" + text + "%') ";
		}

		if (user.getUserRights().compareTo("ALL") != 0) {
			search += "AND '" + user.getUserRights() +
					"' LIKE CONCAT('%', SECURITY_CODE, '%') ";
		}

		search += STGlobal.getFilter().getDocumentFilterSQL();

		// Construct the query string
		String sql = "SELECT * FROM DOCUMENT_DATA WHERE" + search;

		return sqlQuery(sql, s);

	}

	/**
	 * Returns a list of groups that match the group number entered
	 */

	public static ResultSet queryTextSearchGroupNumber(Statement s, String text)
			throws SQLException {

		// Escape the search text
		text = sqlStr(text);

		String filter = STGlobal.getFilter().getGroupFilterSQL();

		// Create the query string
		String query = "SELECT * FROM GROUP_DATA WHERE '"
						+ text
						+ "' = CONCAT(LIBRARY_CODE, ' ', GROUP_KEY_ID) " + filter + "";

		return sqlQuery(query, s);

	}

	/**
	 * Returns a list of documents that match the document number entered
	 */

	public static ResultSet queryTextSearchDocumentNumber(Statement s,
			String text, STUserData user) throws SQLException {

		text = sqlStr(text);

		String securityString = "";
		if (user.getUserRights().compareTo("ALL") != 0) {
			securityString += "AND '" + user.getUserRights() +
					"' LIKE CONCAT('%', SECURITY_CODE, '%') ";
		}
		securityString += STGlobal.getFilter().getDocumentFilterSQL();

		// Create the query string
		String query = "SELECT * FROM DOCUMENT_DATA WHERE '"
						+ text
						+ "' = CONCAT(LIBRARY_CODE, ' ', GROUP_KEY_ID, DOCUMENT_KEY_ID) "
						+ securityString;

		return sqlQuery(query, s);

	}

	// - Audit Trail Methods --------

	/**
	 * Add a new event into the audit trail
	 */

	public static boolean queryLogEvent(String operation, String data)
			throws SQLException {

		String query = "INSERT INTO AUDIT_TRAIL VALUES( NOW(), ?, ?)";

		return sqlUpdate(query, operation, data);

	}

	/**
	 * Returns the audit trail table
	 */

	public static ResultSet queryGetAuditTrail(Statement s) throws SQLException {

		String query = "SELECT * FROM AUDIT_TRAIL";
		return sqlQuery(query, s);

	}

	// - Check Methods ---------

	/**
	 * Checks to see if the library code is used by any group
	 */

	public static boolean queryLibraryInUse(String code) throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM GROUP_DATA WHERE LIBRARY_CODE = '" + code
						+ "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the department is in use
	 */

	public static boolean queryDepartmentInUse(String dept) throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM GROUP_DATA WHERE GROUP_DEPARTMENT = '"
						+ dept + "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the document type is in use
	 */

	public static boolean queryDocumentTypeInUse(String type)
			throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE DOCUMENT_TYPE = '"
						+ type + "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the format is in use
	 */

	public static boolean queryFormatInUse(String format) throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM FILE_LINK WHERE FORMAT_NAME = '" + format
						+ "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the security class is in use
	 */

	public static boolean querySecurityInUse(String sec) throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM USER_ID WHERE SECURITY_CLASS LIKE '% "
						+ sec + "%'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		rs = sqlQuery("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE SECURITY_CODE = '"
						+ sec + "'", s);

		rs.next();
		value += rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the user already exists
	 */

	public static boolean queryUserExists(String user) throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM USER_ID WHERE USER_NAME = ?", s, user);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the library already exists
	 */

	public static boolean queryLibraryExists(String lib) throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM LIBRARIES WHERE LIBRARY_CODE = '" + lib
						+ "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the department already exists
	 */

	public static boolean queryDepartmentExists(String dept)
			throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM DEPARTMENTS WHERE DEPARTMENT = '" + dept
						+ "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the document type already exists
	 */

	public static boolean queryDocumentTypeExists(String type)
			throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM DOCUMENT_TYPES WHERE DOCUMENT_TYPE_NAME = '"
						+ type + "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the format already exists in the table
	 */

	public static boolean queryFormatExists(String format) throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM FORMAT_TYPES WHERE FORMAT_NAME = '"
						+ format + "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Checks to see if the security class already exists
	 */

	public static boolean querySecurityClassExists(String sec)
			throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM SECURITY_CLASSES WHERE SECURITY_CODE = '"
						+ sec + "'", s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Acquires a named lock, returns true if lock acquired (false otherwise)
	 */

	public static boolean queryLockTable(String lock, int timeout)
			throws SQLException {

		Statement s = openNewStatement();

		ResultSet rs = sqlQuery("SELECT GET_LOCK('" + lock + "',"
				+ timeout + ")", s);

		rs.next();
		int value = rs.getInt("GET_LOCK('" + lock + "'," + timeout + ")");

		s.close();

		return (value != 0);
	}

	/**
	 * Releases the named lock
	 */

	public static void queryUnlockTable(String lock) throws SQLException {

		Statement s = openNewStatement();

		sqlQuery("SELECT RELEASE_LOCK('" + lock + "')", s);
		s.close();
	}

	/**
	 * Returns true if the user has docuemnts assigned to him for review
	 */

	public static boolean isUserReviewer(String username) throws SQLException {

		Statement s = openNewStatement();

		// The name is matched as one entry of the space-separated reviewer list
		ResultSet rs = sqlQuery("SELECT COUNT(*) FROM DOCUMENT_DATA WHERE "
						+ "LOCATE(CONCAT(' ', ?, ' '), CONCAT(' ', REVIEWER, ' ')) > 0", s, username);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);
	}

	/**
	 * Returns true if the reference exists already
	 */

	public static boolean doesReferenceExist(STReference ref)
			throws SQLException {

		String sql;

		Statement s = openNewStatement();

		String owner = "LIBRARY_CODE = '" + ref.getGroup().getLibrary().getCode() + "' AND "
				+ "GROUP_CODE = '" + ref.getGroup().getGroupNumber() + "' AND ";

		// A group reference is matched on the target's library and group only
		if (ref.getType() == STReference.REF_GROUP) {
			sql = "SELECT COUNT(*) FROM REFERENCE_DATA WHERE " + owner
					+ "REF_LIBRARY = '" + ref.getRefLibrary() + "' AND "
					+ "REF_GROUP = '" + ref.getRefGroup() + "'";
		} else {
			sql = "SELECT COUNT(*) FROM REFERENCE_DATA WHERE " + owner
					+ "REF_LIBRARY = '" + ref.getRefLibrary() + "' AND "
					+ "REF_GROUP = '" + ref.getRefGroup() + "' AND "
					+ "REF_DOCUMENT = '" + ref.getRefDocument() + "'";
		}

		ResultSet rs = sqlQuery(sql, s);

		rs.next();
		int value = rs.getInt("COUNT(*)");

		s.close();

		return (value != 0);

	}

	/**
	 * Clears the audit trail database table
	 */

	public static boolean clearAuditTrail() throws SQLException {

		return sqlUpdate("DELETE FROM AUDIT_TRAIL");

	}

}
