/*
 * Holds one user's name, password, rights class, real name and e-mail, and passes them to
 * SQLHandler to check, add, update and read that user's database record. A password change first
 * checks the password held in the object, then refreshes the other fields with retrieveData, then
 * sets the new password and writes the record with updateData. The constructor used decides which
 * fields start as null, and isAdministrator needs userRights, set either by the four-argument
 * constructor or by retrieveData.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;

/**
 *  This class is used to hold user information and user specific methods.
 *
 * @see STDataStructure
 */
public class STUserData extends STDataStructure
{

    private String userName = null;
    private String password = null;
    private String userRights = null;
    private String realName = null;
    private String eMail = null;

    public STUserData()
    {
    }

    public STUserData(String name)
    {
        userName = name;
    }

    public STUserData(String name, String pwd)
    {
        userName = name;
        password = pwd;
    }

    public STUserData(String name, String rights, String actualName,
            String email)
    {
        userName = name;
        userRights = rights;
        realName = actualName;
        eMail = email;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * The default password is the user name itself, the same value that resetPassword stores.
     */
    public void setDefaultPassword()
    {
        password = userName;
    }

	/**
	 * Implements the user password change.
	 *
	 * @return				true if the current password was correct and the password was changed
	 * @throws Exception	SQL error
	 */
    public boolean changePassword(String newPwd) throws SQLException, Exception
    {
        // checkPassword tests the password held in this object, not newPwd, so the object must
        // carry the current password before this call.
        if (checkPassword())
        {
            // retrieveData runs before the new password is set, so the object passed to updateData
            // carries the stored rights, real name and e-mail.
            retrieveData();
            password = newPwd;
            updateData();
            return true;
        }
        else
        {
            return false;
        }
    }

    public void resetPassword() throws SQLException, Exception
    {
        // Unlike changePassword, no check of the old password is made before the user name is
        // written as the password.
        retrieveData();
        password = userName;
        updateData();
    }

    public boolean checkPassword() throws SQLException
    {
        return SQLHandler.queryCheckPassword(userName, password);
    }

    public String getUserRights()
    {
        return userRights;
    }

    public boolean isAdministrator()
    {
        // Only the exact string ALL counts as administrator, and a null userRights makes compareTo
        // throw NullPointerException.
        if (userRights.compareTo("ALL") == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getRealName()
    {
        return realName;
    }

    public String getEmail()
    {
        return eMail;
    }

    public void createData() throws Exception
    {
        SQLHandler.queryAddUser(this, userName);
    }

    public void updateData() throws Exception
    {
        SQLHandler.queryUpdateUser(this, password);
    }

    /**
     *  Fills this object with data from the database for the user name given.
     * @exception Exception
     *      SQL error.
     */
    public void retrieveData() throws Exception
    {

        Statement statement = SQLHandler.openNewStatement();
        ResultSet result = SQLHandler.queryGetUserData(statement, userName);

        // If no row matches the user name, the rights, real name and e-mail keep their previous
        // values, and the statement is closed in both branches.
        if (result.next() == true)
        {
            userRights = result.getString("SECURITY_CLASS");
            realName = result.getString("REAL_NAME");
            eMail = result.getString("EMAIL");

            statement.close();
        }
        else
        {
            statement.close();
        }
    }
}
