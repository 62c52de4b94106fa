/*
 * Holds the format name and file path stored for a revision file, keyed by its file reference, and
 * can load them from the database.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;

public class STRevisionFile extends STDataStructure {

	
	String rFormat; 
	String rFile;
	String rFileReference; 

	public STRevisionFile(String fileReference, String format, String file) {
		rFileReference = fileReference;
		rFormat = format;
		rFile = file;
	}	

	/**
	 * Sets only the reference; format and file stay null until retrieveData runs.
	 */
	public STRevisionFile(String fileReference){
		rFileReference = fileReference;
	}	

	public String getFormat() {return(rFormat);}
	public String getFile() {return(rFile);}
	public String getFileReference() {return(rFileReference);}
	
	/**
	 * Changes only the in-memory reference; nothing is written to the database here.
	 */
	public void replaceFileReference(String newReference) {
		rFileReference = newReference;
	}

	public void retrieveData() throws SQLException {
		
		Statement statement = SQLHandler.openNewStatement();
	    ResultSet rs = SQLHandler.queryGetRevisionFileData(statement, rFileReference);
	    // With several rows the last one wins; with none, format and file keep their previous
	    // values.
	    while (rs.next()){
	        rFormat = rs.getString("FORMAT_NAME");
	        rFile = rs.getString("FILE_PATH");
	    }
	    statement.close();
	}


}
