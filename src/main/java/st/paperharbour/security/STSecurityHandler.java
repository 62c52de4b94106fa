package st.paperharbour.security;

import java.sql.SQLException;
import java.util.StringTokenizer;

import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;

/**
 * This class is responsible for handling all
 * secure user data.
 *
 */
public class STSecurityHandler {

	private STUserData currentUser = null;
	private boolean administrator = false;

	public void addUser(STUserData userData) throws Exception {
		userData.createData();
	}
	
	public void editUser(STUserData userData) throws Exception {
		if(removeUser(userData)){
			addUser(userData);
		}
	}

	public boolean removeUser(String userName){
		return SQLHandler.queryRemoveUser(userName);	
	}
	
	public boolean removeUser(STUserData userData){
		return SQLHandler.queryRemoveUser(userData.getUserName());	
	}
	
	/**
	 * Attempts to login the user described by userData.
	 * If the username and password is a match, the user
	 * is set as a currentUser
	 *
	 * @param userData
	 */
	public boolean loginUser(STUserData userData) throws STException, SQLException, Exception {
		userData.retrieveData();
		
		if(userData.checkPassword()){
			currentUser = userData;
			if(userData.getUserRights().trim().compareTo("ALL") == 0){
				administrator = true;
			}else{
				administrator = false;
			}
			return true;
		}
		return false;
	}
	
	public void setCurrentUser(STUserData userData) throws Exception{
		userData.retrieveData();
		currentUser = userData;

		if(userData.getUserRights().trim().compareTo("ALL") == 0){
			administrator = true;
		}else{
			administrator = false;
		}
	}
	
	public STUserData getUser(STUserData userData) throws Exception{
		userData.retrieveData();
		return userData;
	}

	public STUserData getCurrentUser() {
		return currentUser;
	}
	
	/**
	 * @return true if the current user has FULL ADMINISTRATION rights.
	 */
	public boolean isAdministrator(){
		return administrator;
	}
	
	/**
	 * @param access access
	 * @return true if the current user has the access right specified. 
	 */
	public boolean hasClearance(String access){
		StringTokenizer tokenizer = 
			new StringTokenizer(currentUser.getUserRights()," ");
		
		if(administrator){
			return true;
		}
		
		while(tokenizer.hasMoreElements()){
			String userAccess = (String)tokenizer.nextElement();
			if(userAccess.compareTo(access)==0){
				return true;
			}
		}		
		return false;
	}
	
	
	public String generatePassword(){
		// TODO: Logic for generating passwords.
		String newPassword = "PASSWORD";
		return newPassword;
	}
}
