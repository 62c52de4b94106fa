/*
 * Holds a library's code, name and active flag and reads or writes them through SQLHandler, with
 * the code identifying the library in each call.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STLibrary extends STDataStructure {

	protected String lCode;
	protected String lName;
	protected int lActive;
	
	public STLibrary(String code){
		lCode = code;		
	}	
	
	public STLibrary(String code, String name, int active){
		lCode = code;
		lName = name;
		lActive = active;
	}	
	
	public String getCode(){
		return(lCode);
	}
	
	public void setName(String name){
		lName = name;	
	}
	
	public String getName(){
		return(lName);
	}
	
	/**
	 * Only an active flag of exactly 1 counts as active; 0 or any other value returns false.
	 */
	public boolean isActive() {
		if (lActive == 1 ) return (true);
		else return (false);
	}

	public void createData() {
		SQLHandler.queryAddLibrary(lCode, lName);		
	}

	public void updateData() {
		SQLHandler.queryUpdateLibrary(lCode, lName, lActive);		
	}

	/**
	 * Loads the name and active flag for lCode from the first returned row. Any exception,
	 * including one from a missing row, is shown through STGlobal instead of thrown.
	 */
	public void retrieveData() {
		
		Statement statement;
		
		try {
			statement = SQLHandler.openNewStatement();
		    ResultSet rs = SQLHandler.queryGetLibrary(statement, lCode);   
		    rs.next();
			lName = rs.getString("LIBRARY_NAME");
			lActive = rs.getInt("ACTIVE_FLAG");
		    statement.close();
		    
		} catch (Exception e) {
			STGlobal.showException(e);			
		}

	}

}
