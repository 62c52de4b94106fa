/*
 * Collects optional search criteria and turns them into SQL condition fragments for groups and
 * documents. Every setter except setRelease passes its value through SQLHandler.sqlStr before
 * storing it. An empty field adds no condition. Each condition starts with AND and ends with a
 * space, so callers append the fragment to a WHERE clause that already has a condition.
 */
package st.paperharbour.data;

import st.paperharbour.database.SQLHandler;

public class STFilter {
	
	/**
	 * Every criterion starts as an empty string, meaning no filter on that column.
	 */
	String fGroupDepartment = "";
	String fGroupCreationDateA = "";
	String fGroupCreationDateB = "";
	String fDocumentType = "";
	String fDocumentSecurity = "";
	String fDocumentCreator = "";
	String fDocumentCreationDateA = "";
	String fDocumentCreationDateB = "";
	String fRelease = "";

	public STFilter(){
	}	
	
	public void setGroupDepartment(String d) {
		fGroupDepartment = SQLHandler.sqlStr(d);
	}
	
	/**
	 * Sets the same two fields as setGroupCreationDate.
	 */
	public void setGroupDate(String from, String to) {
		fGroupCreationDateA = SQLHandler.sqlStr(from);
		fGroupCreationDateB = SQLHandler.sqlStr(to);
	}
	
	public void setDocumentType(String t) {
		fDocumentType = SQLHandler.sqlStr(t);
	}
	
	public void setSecurityClass(String s) {
		fDocumentSecurity = SQLHandler.sqlStr(s);
	}
	
	public void setCreator(String c) {
		fDocumentCreator = SQLHandler.sqlStr(c);
	}
	
	public void setGroupCreationDate(String from, String to) {
		fGroupCreationDateA = SQLHandler.sqlStr(from);
		fGroupCreationDateB = SQLHandler.sqlStr(to);
	}
	
	public void setDocumentCreationDate(String from, String to) {
		fDocumentCreationDateA = SQLHandler.sqlStr(from);
		fDocumentCreationDateB = SQLHandler.sqlStr(to);
	}
	
	/**
	 * Stored as given, without sqlStr; getDocumentFilterSQL later parses it as an integer.
	 */
	public void setRelease(String r) {
		fRelease = r;
	}


	public String getGroupFilterSQL()
	{
		String sql = "";
		if(fGroupDepartment.compareTo("")!=0)
			sql = "AND GROUP_DEPARTMENT = '"+fGroupDepartment+"' ";	
		// The lower bound is strict, so a row stamped exactly at the from value is left out.
		if(fGroupCreationDateA.compareTo("")!=0)
			sql = sql+"AND CREATION_DATE > '"+fGroupCreationDateA+"' ";
		// The text 23:59 is appended directly to the upper value, so an upper value X yields
		// CREATION_DATE <= 'X23:59'.
		if(fGroupCreationDateB.compareTo("")!=0)
			sql = sql+"AND CREATION_DATE <= '"+fGroupCreationDateB+"23:59' ";
		return sql;
	}
	
	public String getDocumentFilterSQL()
	{
		String sql = "";

		if(fDocumentType.compareTo("")!=0)
			sql = sql+"AND DOCUMENT_TYPE = '"+fDocumentType+"' ";
		if(fDocumentSecurity.compareTo("")!=0)
			sql = sql+"AND SECURITY_CODE = '"+fDocumentSecurity+"' ";
		if(fDocumentCreator.compareTo("")!=0)
			sql = sql+"AND CREATOR = '"+fDocumentCreator+"' ";
		if(fRelease.compareTo("")!=0)
			sql = sql+"AND RELEASE_FLAG = "+Integer.parseInt(fRelease.trim())+" ";
		if(fDocumentCreationDateA.compareTo("")!=0)
			sql = sql+"AND CREATION_DATE > '"+fDocumentCreationDateA+"' ";
		if(fDocumentCreationDateB.compareTo("")!=0)
			sql = sql+"AND CREATION_DATE <= '"+fDocumentCreationDateB+"23:59' ";
		return sql;
	}

}
