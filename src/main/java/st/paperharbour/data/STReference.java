/*
 * Links a group to another group or to a document and stores the link as a reference row. The
 * first two constructors copy the target's identity into the ref fields and draw a new reference
 * ID from the database. The third wraps an existing reference by ID for retrieveData or
 * removeData. createData validates before inserting, rejecting a link from a group to itself and a
 * link that already exists.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STReference extends STDataStructure {
	
	/**
	 * Values for rType.
	 */
	public static final int REF_GROUP = 0;
	public static final int REF_DOCUMENT = 1;
	
	STGroup rGroup;
	int rType;
	String rReference;
	String rName;
	String refLibrary;
	String refGroup;
	String refDocument;
	String refSecurity; 


	public STReference(STGroup group, STGroup target){
		rGroup = group;
		rType = REF_GROUP;
		// Called after rGroup and rType are set but before the target fields, so the object passed
		// to the ID query carries only those two.
		rReference = getReferenceID();
		rName = target.getName();
		refLibrary = target.getLibrary().getCode();
		refGroup = target.getGroupNumber();
		// A group reference stores ** in place of a document tag, together with an empty security
		// code.
		refDocument = "**"; 
		refSecurity = ""; 
	}	
	
	public STReference(STGroup group, STDocument target){
		rGroup = group;
		rType = REF_DOCUMENT;
		rReference = getReferenceID();
		rName = target.getName();
		refLibrary = target.getGroup().getLibrary().getCode();
		refGroup = target.getGroup().getGroupNumber();
		refDocument = target.getTag();
		refSecurity = target.getSecurityCode(); 
	}	

	/**
	 * After showing a failed query, returns null, so rReference can end up null.
	 */
	private String getReferenceID() {
		String id = "";
		try {
			Statement s = SQLHandler.openNewStatement();
			id = SQLHandler.queryGetNextReferenceID(s, this);
			s.close();
		} catch (SQLException e) {
			STGlobal.showException(e);
			return null;		}
		return id;
	}

	/**
	 * rType keeps Java's default of 0, which equals REF_GROUP, until retrieveData reads it.
	 */
	public STReference(STGroup group, String ref){
		rGroup = group;
		rReference = ref;
	}	
	
	public STGroup getGroup() {return(rGroup); }
	public String getReference() {return(rReference); }
	public int getType() {return (rType);}
	public String getName() {return(rName);}
	public String getRefLibrary() {return(refLibrary);}
	public String getRefGroup() {return(refGroup);}
	public String getRefDocument() {return(refDocument);}
	public String getRefSecurity() {return(refSecurity);}

	public void createData() throws SQLException, STException
	{	  validateReference();
	  	SQLHandler.queryAddReference(this);
	}
	
	public void retrieveData() throws SQLException {
		
		Statement statement = SQLHandler.openNewStatement();
	    ResultSet rs = SQLHandler.queryGetReferenceData(statement, this);
	    while (rs.next()){
	        rType = rs.getInt("REFERENCE_TYPE");
	        rName = rs.getString("REFERENCE_NAME");
	        refLibrary = rs.getString("REF_LIBRARY");
	        refGroup = rs.getString("REF_GROUP");
	        refDocument = rs.getString("REF_DOCUMENT");
	    }
	    statement.close();

	}
	
	public void updateData() throws SQLException { }
		
	public void removeData() throws SQLException {
			SQLHandler.queryRemoveReference(this);
		}

	/**
	 * Both checks throw STException with a message from STGlobal.strError. The self-reference test
	 * compares library code and group number with Objects.equals, so two nulls count as equal. A
	 * link to a document in the same group also fails this test, because the document tag is not
	 * compared.
	 */
	private void validateReference() throws STException, SQLException {
		
		// verify that the group does not reference itself
		if (Objects.equals(this.rGroup.getLibrary().getCode(), this.refLibrary) 
				&& Objects.equals(this.rGroup.getGroupNumber(), this.refGroup)) {
			throw new STException(STGlobal.strError("USR_GENERAL_REFERENCE_ERROR"));
		}
		
		// verify that the reference does not already exist
		if (SQLHandler.doesReferenceExist(this)) {
			throw new STException(STGlobal.strError("USR_DUPLICATE_REFERENCE_ERROR"));
		}
		
	}
	
}
