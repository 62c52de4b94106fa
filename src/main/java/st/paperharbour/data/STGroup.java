/*
 * Holds one group of documents within a library and moves its fields to and from the database
 * through SQLHandler. A group built with only a library gets its number from the database. One
 * built with a number refers to an existing group, and retrieveData loads its name, description,
 * department and creation date.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STGroup extends STDataStructure {
	
	STLibrary gLibrary;
	String gNumber;
	String gName;
	String gDescription;
	String gDepartment;
	String gCreationDate;

	/**
	 * If fetching the next number fails, the exception is shown and gNumber stays null, but the
	 * object is still built.
	 */
	public STGroup(STLibrary library){
		gLibrary = library;		
		try {
			gNumber = generateGroupNumber();
		} catch (SQLException ex) {
			STGlobal.showException(ex);
		}
	}	

	public STGroup(STLibrary library, String groupNumber){
		gLibrary = library;
		gNumber = groupNumber;
	}	

	private String generateGroupNumber () throws SQLException {   
	Statement s = SQLHandler.openNewStatement();
	String id = SQLHandler.queryGetNextGroupID(s, this);
	s.close();
	return id;
	}
	
	public String getGroupNumber() {return(gNumber);}
	public String getCreationDate() {return(gCreationDate);}
	public STLibrary getLibrary() {return(gLibrary);}
	public String getDepartment() {return(gDepartment);}
	public String getName() {return(gName);}
	public void setCreationDate(String date) {
		gCreationDate = date;}
	public String getDescription() {return(gDescription);}
	/**
	 * Library code ABC and group number 0042 give ABC0042.
	 */
	public String getGroupString(){
		return(getLibrary().getCode()+""+getGroupNumber());
	}
	public void setName(String name) {
		gName = name;		
	}
	
	public void setDepartment(String d) {
		gDepartment = d;		
	}
	
	public void setDescription(String description) {
		gDescription = description;		
	}

	
	public void createData() throws SQLException {
		SQLHandler.queryAddGroup(this);
	}
	
	/**
	 * Reads only the first returned row. If no row matches, reading the columns throws
	 * SQLException, which propagates to the caller.
	 */
	public void retrieveData() throws SQLException {
		
		Statement statement = SQLHandler.openNewStatement();
	    ResultSet rs = SQLHandler.queryGetGroupData(statement, this);   
	    rs.next();
		gName = rs.getString("GROUP_NAME");
	    gDescription = rs.getString("GROUP_DESCRIPTION");
	    gDepartment = rs.getString("GROUP_DEPARTMENT");
	    gCreationDate = rs.getString("CREATION_DATE");
	    
	    statement.close();
	    
	}
	
	public void updateData() throws SQLException {
		SQLHandler.queryUpdateGroup(this);
	}

	
}
