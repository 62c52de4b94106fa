/*
 * Represents one revision of a document: its author, check-in time, comment, approval flag and
 * file data. A new revision is stamped with the current local time and an approval flag of 1. An
 * existing one is identified by document and revision number, and retrieveData loads it together
 * with its file record. Accepting or rejecting puts the review comment in brackets before the
 * stored comment, then writes to the database.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.file.STArchive;

public class STRevision extends STDataStructure {

	STDocument rDocument;
	STRevisionFile rFileData; 
	String rRevisionNumber;
	String rAuthor;
	String rCheckInDate;
	String rComment;
	int rAcceptFlag;

	// constructor for an existing revision 
	public STRevision(STDocument document, String revisionNumber){
		rDocument = document;
		rRevisionNumber = revisionNumber;
	}
	
	// constructor for a new revision, stamped with the current check-in time
	public STRevision(STDocument document, STRevisionFile fileData, String revisionNumber, String author, String creationDate, String comment){
		rDocument = document;
		rFileData = fileData;
		rRevisionNumber = revisionNumber;
		rAuthor = author;
		rComment = comment;
		rAcceptFlag = 1;
		
		Date timestamp = new Date();
		// Formats the current local time as yyyy-MM-dd HH:mm:ss, where HH is the 24-hour clock.
		SimpleDateFormat df = new SimpleDateFormat();
		df.applyPattern("yyyy-MM-dd HH:mm:ss");
	    rCheckInDate = df.format(timestamp);	
	}	

	public STDocument getDocument() {return(rDocument);}
	public STRevisionFile getRevisionFile() {return(rFileData);}
	public String getRevisionNumber() {return(rRevisionNumber);}
	public String getAuthor() {return(rAuthor);}
	public String getCheckInDate() {return(rCheckInDate);}
	public String getComment() {return(rComment);}
	public void setAcceptFlag(int f) {rAcceptFlag = f;}
	public int getAcceptFlag() {return(rAcceptFlag);}
	public void setRevisionNumber(String n) {rRevisionNumber = n;}
	

	public void rejectRevision(String reviewComment) throws SQLException, STException {
		// A review comment of Needs work and an existing comment of Draft become [Needs work], a
		// newline, then Draft.
		rComment = "["+reviewComment+"]"+"\n"+rComment;
		rAcceptFlag = 1;
		// Saved before the database call so that the archive copy has the reference the file
		// carried until then.
		String oldReference = rFileData.getFileReference();
		SQLHandler.queryRejectRevision(this);
		// The archived file is named after the revision number, so it follows the new number.
		STArchive.copyInArchive(oldReference, rFileData.getFileReference());
		}
	
	public void acceptRevision(String reviewComment) throws SQLException {
		rComment = "["+reviewComment+"]"+"\n"+rComment;
		rAcceptFlag = 1;
		SQLHandler.queryUpdateRevision(this);
		}
	
	public void createData() throws SQLException {
		Statement s = SQLHandler.openNewStatement();
		SQLHandler.queryAddRevision(s, this);  
		s.close();
	}
	
	public void retrieveData() throws SQLException {
		
		Statement statement = SQLHandler.openNewStatement();
	    ResultSet rs = SQLHandler.queryGetRevisionData(statement, rDocument, rRevisionNumber);
	    // For each row, the fields are replaced and a new STRevisionFile loads its own data on a
	    // separate statement while this result set stays open.
	    while (rs.next()){
	        rAuthor = rs.getString("AUTHOR");
	        rCheckInDate = rs.getString("CHECK_IN_DATE");
	        rComment = rs.getString("COMMENT");
	        rAcceptFlag = rs.getInt("APPROVED_FLAG");
	        rFileData = new STRevisionFile(rs.getString("FILE_REFERENCE"));
	        rFileData.retrieveData();
	    }
	    statement.close();

	}
	

}
