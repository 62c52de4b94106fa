package st.common.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.paperharbour.global.STGlobal;

/**
 * Database handler class that facilitates access to the database server
 *
 */
public class DatabaseHandler {
	private Connection con;	// database connection
	Statement stmt;	// statement to execute
	ResultSet returnValue;	// result set is returned
		
	/**
	 * Create a connection to the database.
	 * 
	 * @param url the url of the database
	 * @param driver the JDBC driver class name
	 * @param user the username for login
	 * @param pass the password for login
	 * @throws ClassNotFoundException if the driver class name supplied does not exist
	 * @throws SQLException if there was a problem connecting to the database
	 */
	public void connectToDatabase(String url, String driver, String user,
			String pass) throws ClassNotFoundException, SQLException {
		// Load the driver
		Class.forName(driver);
		
		// Create the connection
		con = DriverManager.getConnection(url, user, pass);
	}

	/**
	 * Create a new Statement to run SQL commands on.
	 * 
	 * @return The new Statement
	 */
	public Statement openNewStatement() {
		try {
			// If the statement cannot be created, the message is printed and null is returned, so
			// callers must check for null.
			return getConnection().createStatement();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	/**
	 * Send a SQL Update statement to the server. 
	 * 
	 * @param sql The SQL statement to execute
	 * @param params The values of the statement's ? placeholders, in order
	 * @return False if an exception occurred. True otherwise.
	 */
	public boolean sendSQLUpdate(String sql, String... params) {
		// This uses a fresh local statement, separate from the stmt field, and closes it once
		// the update has run or failed.
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			STGlobal.debugOut("SQL:" + sql);
			for (int i = 0; i < params.length; i++)
				stmt.setString(i + 1, params[i]);
			stmt.executeUpdate();
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Get the connection to the database.
	 * 
	 * @return The database connection
	 */
	public Connection getConnection() {
		return con;
	}

	/**
	 * Send SQL statement to the server and get a return
	 * 
	 * @param sql The statement to execute
	 * @param statement The statement to execute on the connection
	 * @param params The values of the statement's ? placeholders, in order
	 * @return The result set returned. (If there is one)
	 */
	public ResultSet sendSQLQuery(String sql, Statement statement, String... params) {
		try {
			STGlobal.debugOut("SQL:" + sql);
			// Without values the result set belongs to the caller's statement and is also kept in
			// returnValue; under JDBC it closes when that statement is closed or runs another query.
			// With values it comes from a prepared statement on the same connection, which closes
			// with its result set.
			if (params.length == 0)
				return returnValue = statement.executeQuery(sql);
			PreparedStatement prepared = statement.getConnection().prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				prepared.setString(i + 1, params[i]);
			prepared.closeOnCompletion();
			returnValue = prepared.executeQuery();
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			return null;
		}
		return returnValue;
	}
	

	/**
	 * Close connection to the database.
	 * 
	 * @return false if there is a problem, true if everything is OK.
	 */
	public boolean closeDatabase() {
		try {
			// connectToDatabase must have run first. On a close failure, the message is printed
			// and false is returned.
			con.close();
			STGlobal.debugOut("Closing database connection...[OK]");
		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			return false;
		}
		return true;
	}

}
