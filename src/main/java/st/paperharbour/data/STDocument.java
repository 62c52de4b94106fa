/*
 * Holds one document's metadata within a group and moves it to and from the database through
 * SQLHandler. A document built with only a group gets a fresh tag from the database. One built
 * with a group and tag refers to an existing document, whose other fields retrieveData fills in.
 * createData and updateData hand the whole object to SQLHandler, so the fields must be set before
 * either is called.
 */
package st.paperharbour.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import st.common.data.STDataStructure;
import st.paperharbour.database.SQLHandler;

public class STDocument extends STDataStructure{

	/**
	 * Owning group; its library code and group number form the prefix of the document number.
	 */
	STGroup dGroup;
	String dType;
	String dTag;
	String dName;
	int dReview;
	int dEncryption;
	int dReleaseDocument;
	int dFrozen;
	/**
	 * Name of the user holding a lock on the document; both constructors start it as an empty
	 * string, not null.
	 */
	String m_userLock;
	String dCreator;
	String dCreationDate;
	String dSecurityCode;
	String dReviewer;
	String dDescription;
	String dDistribution;
	String dInformation;
	
	/**
	 * Values for the frozen flag: 0 for free, 1 for frozen.
	 */
	public static int FREE = 0;
	public static int FROZEN = 1;

	/**
	 * Creates a new document and asks the database for its next tag, which can throw SQLException.
	 */
	public STDocument(STGroup group) throws SQLException {
		dGroup = group;
		m_userLock = "";
		dTag = generateDocumentTag();
	}	

	/**
	 * Wraps an existing document by tag without touching the database; call retrieveData to load
	 * the other fields.
	 */
	public STDocument(STGroup group, String tag){
		dGroup = group;
		dTag = tag;
		m_userLock = "";
	}	

	/**
	 * Opens a statement, asks SQLHandler for the next document ID and closes the statement. It
	 * runs after dGroup is assigned, so the object passed to the query already carries its group.
	 */
	private String generateDocumentTag () throws SQLException {   
	Statement s = SQLHandler.openNewStatement();
	String id = SQLHandler.queryGetNextDocumentID(s, this);
	s.close();
	return id;
	}
	
	public STGroup getGroup() {return(dGroup);}
	public String getType() {return (dType);}
	public String getName() {return(dName);}
	public String getTag() {return(dTag);}
	public String getCreator() {return(dCreator);}
	public String getCreationDate() {return(dCreationDate);}
	public String getSecurityCode() {return(dSecurityCode);}
	public String getReviewer() {return(dReviewer);}
	public String getDescription() {return(dDescription);}
	public int getReviewFlag() {return(dReview);}
	public int getFrozenFlag() {return(dFrozen);}
	public String getUserLock() {return(m_userLock);}
	public int getEncryptionFlag() {return(dEncryption);}
	public int getReleaseFlag() {return(dReleaseDocument);}
	public String getDistributionList() {return(dDistribution);}
	public String getInformationList() {return(dInformation);}


	public void setName(String name) {
		dName = name;		
	}
	
	public void setType(String t) {
		dType = t;		
	}	
	
	public void setCreator(String creator) {
		dCreator = creator;		
	}
	
	public void setCreationDate(String creationDate) {
		dCreationDate = creationDate;		
	}
	
	public void setSecurityCode(String securityCode) {
		dSecurityCode = securityCode;		
	}
	
	public void setReviewer(String reviewer) {
		dReviewer = reviewer;		
	}
	
	public void setDescription(String description) {
		dDescription = description;		
	}
	
	public void setReviewFlag(int review) {
		dReview = review;		
	}
	
	public void setFrozenFlag(int frozen) {
		dFrozen = frozen;		
	}
	
	public void setUserLock(String l) {
		m_userLock = l;		
	}
	
	public void setEncryptionFlag(int encryption) {
		dEncryption = encryption;		
	}
	
	public void setReleaseFlag(int release) {
		dReleaseDocument = release;		
	}

	public void setDistributionList(String d) {
		dDistribution = d;		
	}
	
	public void setInformationList(String i) {
		dInformation = i;		
	}
	
	
	
	/**
	 * Joins the parts without separators, so library code AB, group number 0012 and tag 003 give
	 * AB0012003.
	 */
	public String getDocumentNumber()
	{
		return(dGroup.getLibrary().getCode()+dGroup.getGroupNumber()+dTag);
	}
	
	public void createData() throws SQLException {
		SQLHandler.queryAddDocument(this);
	}
	
	/**
	 * Copies every column of the matching row into the fields. If several rows match, the last one
	 * wins; if none match, the fields keep their previous values.
	 */
	public void retrieveData() throws SQLException {
		
		Statement statement = SQLHandler.openNewStatement();
		ResultSet rs = SQLHandler.queryGetDocumentData(statement, this);
	    while (rs.next()){ 
	        dCreator = rs.getString("CREATOR");
	        dCreationDate = rs.getString("CREATION_DATE");
	        dName = rs.getString("DOCUMENT_NAME");
	        dType = rs.getString("DOCUMENT_TYPE");
	        dSecurityCode = rs.getString("SECURITY_CODE");
	        dReviewer = rs.getString("REVIEWER");
	        dDescription = rs.getString("DOCUMENT_DESCRIPTION");
	        dDistribution = rs.getString("DISTRIBUTION_LIST");
	        dInformation = rs.getString("INFORMATION_LIST");
	        dReview = rs.getInt("REVIEW_FLAG");
	        dEncryption = rs.getInt("ENCRYPTION_FLAG");
	        dFrozen = rs.getInt("FROZEN_FLAG");
	        m_userLock = rs.getString("USER_LOCK");
	        dReleaseDocument = rs.getInt("RELEASE_FLAG");
		}
	    statement.close();

	}
	
	public void updateData() throws SQLException {
		SQLHandler.queryUpdateDocument(this);
	}

	
}
