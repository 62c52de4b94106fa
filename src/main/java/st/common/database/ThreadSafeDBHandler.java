package st.common.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Thread safe version of database handler.
 * 
 * This is thread safe as each method is synchronized
 * indicating that only one thread can use a method
 * at any given time.
 * 
 */
public class ThreadSafeDBHandler {
	/**
	 * Every method below is synchronized on this instance, so calls into the wrapped handler run
	 * one at a time. Statements and result sets handed out are used by callers outside this lock.
	 */
	private DatabaseHandler hDatabase;	
	private String myUrl;
	private String myUser;
	private String myPass;
	
	/**
	 * Constructor that makes a new instance of the DatabaseHandler
	 *
	 */
	public ThreadSafeDBHandler() {
		hDatabase = new DatabaseHandler();
	}

	/**
	 * Connect to the database using the credentials provided.
	 * 
	 * @param url Url of the database
	 * @param driver The driver to use for the connection
	 * @param user The user that will 'logon' to the database
	 * @param password The password for this user
	 */
	public synchronized void tsConnectToDatabase(
		String url,
		String driver,
		String user,
		String password)
		throws SQLException, ClassNotFoundException {
			hDatabase.connectToDatabase(url, driver, user, password);
			// The values are stored only after the connect call returns, so a failed connect keeps
			// any earlier values.
			myUrl = url;
			myUser = user;
			myPass = password;
	}

	/**
	 * Get a Statement object from the handler that can be used for running SQL commands
	 * 
	 * @return The new Statement
	 */
	public synchronized Statement tsOpenStatement() {
		return (hDatabase.openNewStatement());
	}

	/**
	 * Perform a SQL statement on the database.
	 * 
	 * @param sql The SQL statement to execute
	 * @param statement The statement to run the command on
	 */
	public synchronized ResultSet tsSQLQuery(String sql, Statement statement) {
		return (hDatabase.sendSQLQuery(sql, statement));
	}

	/**
	 * Send a statement to alter the database
	 * 
	 * @param sql The SQL statement to execute
	 * @param params The values of the statement's ? placeholders, in order
	 */
	public synchronized boolean tsSQLUpdate(String sql, String... params) {
		return (hDatabase.sendSQLUpdate(sql, params));
	}

	/**
	 * Method to return information about the database config
	 * 
	 * @return String containing the config
	 */
	public synchronized String getDatabaseConfig() {
		// Joins url, user and password with single spaces. Before a successful connect, each
		// prints as "null".
		return (myUrl + " " + myUser + " " + myPass);
	}
}
