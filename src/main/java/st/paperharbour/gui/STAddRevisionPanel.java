/*
 * Panel for checking in a new revision of a document: callPanel shows it, locks the rest of the
 * main interface, fills the author, date and next revision number through updateFields, and starts
 * a one-minute timer. The user picks a format, writes a comment and chooses a file. Check In
 * validates these fields, uploads the file through a transfer dialog, stores the revision, unlocks
 * the document's table records, writes audit entries and, if mail is enabled, sends up to three
 * notification mails. Cancel, or the timer once its count reaches TIME_OUT, stops the timer,
 * unlocks the records and returns to the document panel. The timer, rDocument and the label values
 * are shared by these paths, so callPanel must run before any button is used.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import st.paperharbour.data.STDocument;
import st.paperharbour.data.STRevision;
import st.paperharbour.data.STRevisionFile;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**
* The panel that lets the user create a new revision for the selected Document.<BR>
* It is normally displayed into the <i>tabInfo</i> tab of the STMainInterface panel.
*/
public class STAddRevisionPanel extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbMargin = new JLabel();
	JLabel lbTitle = new JLabel();
	JLabel lbAuthor = new JLabel();
	JLabel lbAuthorValue = new JLabel();
	JLabel lbCreationDate = new JLabel();
	JLabel lbCreationDateValue = new JLabel();
	JLabel lbFormat = new JLabel();
	JComboBox cbFormat = new JComboBox();
	JLabel lbComment = new JLabel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea tfComment = new JTextArea();
	JLabel lbFile = new JLabel();
	JTextField tfFile = new JTextField();
	JButton bBrowse = new JButton();
	JPanel jPanel1 = new JPanel();
	JButton bCheckIn = new JButton();
	JButton bCancel = new JButton();
	/**
	 * Read once in the constructor from the resource registry, so the main interface must be
	 * registered under ID_MAIN_INTERFACE before this panel is built.
	 */
	STMainInterface mainInterface;
	JLabel lbRevision = new JLabel();
	JPanel jPanel2 = new JPanel();
	JCheckBox ckFinal = new JCheckBox();
	/**
	 * Set by updateFields; the check-in, cancel, checkbox and timer handlers all read it and
	 * depend on callPanel having run first.
	 */
	STDocument rDocument;
	JLabel lbRevisionNumber = new JLabel();
	/**
	 * Replaced with a new timer on each callPanel and stopped by Cancel, by check-in, or by its
	 * own listener when it expires.
	 */
	javax.swing.Timer autoCancelTimer;
	ActionListener autoCancelListener;
	/**
	 * Counts timer ticks of one minute each, reset to 0 by callPanel and compared with TIME_OUT by
	 * the timer listener.
	 */
	int timeoutMinutes = 0;
	
	/**
	 * Number of one-minute ticks after which the panel cancels itself: the count reaches 30 on
	 * tick 30 and tick 31 cancels, about 31 minutes after callPanel.
	 */
	final int TIME_OUT = 30;
	/**
	 * Selectors for sendDistributionMail, choosing the recipient list, the body ending and whether
	 * the file path goes with the mail.
	 */
	final int DISTRIBUTION_MAIL = 0;
	final int INFORMATION_MAIL = 1;
	final int REVIEW_MAIL = 2;

/**
* The Base Constructor
*/
	public STAddRevisionPanel() {
		// jbInit sets design-time texts and the layout, and setLanguage then replaces those texts
		// with localized ones, so the order matters; a failure in either is only printed.
		try {
			jbInit();
			setLanguage();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		initActionHandlers();
		mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);
	}

/**
* Sets the language specific elements of the interface (localization)
*/	
	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("LB_ADD_REVISION_TITLE"));
		lbAuthor.setText(STGlobal.strLabel("LB_AUTHOR"));
		lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
		lbFormat.setText(STGlobal.strLabel("LB_FORMAT"));
		lbComment.setText(STGlobal.strLabel("LB_COMMENT"));
		lbFile.setText(STGlobal.strLabel("LB_FILE"));
		lbRevision.setText(STGlobal.strLabel("LB_REVISION_NUMBER"));
		ckFinal.setText(STGlobal.strButton("BN_FINAL_REVISION"));
		bBrowse.setText(STGlobal.strButton("BN_BROWSE"));
		bCheckIn.setText(STGlobal.strButton("BN_CHECK_IN"));
		bCancel.setText(STGlobal.strButton("BN_CANCEL"));
	}
	
	/**
	 * Builds a grid of nine rows: the title in row 0, revision number and checkbox in row 1,
	 * author, date and format in rows 2 to 4, the comment label and area in rows 5 and 6, the file
	 * row in 7 and the buttons in 8. Column 0 holds an empty label whose 10-pixel left inset forms
	 * the margin.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbTitle.setText("Check In Revision");
		lbAuthor.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbAuthor.setText("Author:");
		lbMargin.setText("");
		lbAuthorValue.setText("XXXXXX");
		lbCreationDate.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbCreationDate.setText("Creation Date:");
		lbCreationDateValue.setText("XXXX-XX-XX XX:XX");
		lbFormat.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbFormat.setText("Format:");
		lbComment.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbComment.setText("Comment:");
		lbFile.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbFile.setText("File:");
		bBrowse.setText("Browse...");
		bCheckIn.setText("Check In");
		bCancel.setText("Cancel");
		tfComment.setText("");
		tfFile.setMinimumSize(new Dimension(250, 21));
		tfFile.setPreferredSize(new Dimension(250, 21));
		tfFile.setText("");
		cbFormat.setMinimumSize(new Dimension(120, 21));
		cbFormat.setPreferredSize(new Dimension(120, 21));
		lbRevision.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbRevision.setText("Revision Number:");
		ckFinal.setFont(new Font("SansSerif", Font.BOLD, 12));
		ckFinal.setActionCommand("Preliminary Revision");
		ckFinal.setText("Preliminary Revision");
		lbRevisionNumber.setText("N.NN");
		jPanel2.setOpaque( false );
		this.add(lbMargin,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbTitle,          new GridBagConstraints(1, 0, 8, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		this.add(lbAuthor,             new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbAuthorValue,             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbCreationDate,     new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbCreationDateValue,   new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbFormat,           new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(cbFormat,           new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbComment,         new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The comment area is the only component with weights 1.0, so it takes up all extra space
		// when the panel grows.
		this.add(jScrollPane1,   new GridBagConstraints(1, 6, 7, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbFile,              new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(tfFile,               new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		this.add(bBrowse,          new GridBagConstraints(6, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(jPanel1,         new GridBagConstraints(1, 8, 8, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(bCheckIn, null);
		jPanel1.add(bCancel, null);
		this.add(lbRevision,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jPanel2,     new GridBagConstraints(2, 1, 7, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(lbRevisionNumber, null);
		jPanel2.add(ckFinal, null);
		jScrollPane1.getViewport().add(tfComment, null);
	}

/**
* Initializes the action handlers of the buttons on this panel.
*/
	public void initActionHandlers() {
		bBrowse.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					selectFile();
			}
		});
		// Validation and upload errors arrive as STException and are shown by the exception
		// itself; database errors are shown through STGlobal.
		bCheckIn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					try {
						checkInRevision();
					}
					catch( STException e ) {
						e.showError();
					}
					catch( SQLException ex ) {
						STGlobal.showException(ex);
						return;
					}
			}
		});
		// Undoes the lock taken for this check-in: the timer is stopped, the document's records
		// are unlocked, the document panel is shown for the current selection and the other tabs
		// are enabled again.
		bCancel.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event) {
					try {
						autoCancelTimer.stop();
						SQLHandler.queryUnlockTable(rDocument.getDocumentNumber());
						((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(mainInterface.getSelectedItem());
						mainInterface.enableAll();
						STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CANCELLED"));
					}
					catch(Exception e) {
						STGlobal.showException(e);
						return;
					}
			}
		});
		// Recomputes the shown revision number when the checkbox changes; the flag passed is the
		// inverse of the checkbox, as in updateFields, which passes true while the box is cleared.
		// The number is shown with two decimals, so 2.0 becomes "2.00".
		ckFinal.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Statement s;
				try {
					s = SQLHandler.openNewStatement();
					double rNumber = SQLHandler.queryGetNextRevisionNumber(s,rDocument,! ckFinal.isSelected());
					DecimalFormat def = new DecimalFormat("0.00");
					lbRevisionNumber.setText(def.format(rNumber) );
					s.close();
				} catch (SQLException e) {
					STGlobal.showException(e);
				} 
			}
		});
		// Runs once a minute: while the count is below TIME_OUT it counts up and shows the minutes
		// left (29 after the first tick, 0 after the thirtieth); once it reaches TIME_OUT it
		// performs the same steps as Cancel.
		autoCancelListener = new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if( timeoutMinutes >= TIME_OUT ) {
					try {
						// Stopped first, like Cancel, so no later tick unlocks and switches again.
						autoCancelTimer.stop();
						SQLHandler.queryUnlockTable(rDocument.getDocumentNumber());
						((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(mainInterface.getSelectedItem());
						mainInterface.enableAll();
						STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CANCELLED"));
					}
					catch(Exception ex) {
						STGlobal.showException(ex);
						return;
					}
				}
				else {
					timeoutMinutes++;
					STGlobal.writeToStatusBar((TIME_OUT-timeoutMinutes) + " " + STGlobal.strLabel("PHCL_REVISION_TIMER"));
				}
			}
		};
	}

/**
* Updates the parameters of the panel
* @param dData The document on which to add the revision
*/
	public void updateFields( STDocument dData ) throws SQLException {
		// Stored first because the title, the revision number query and all later handlers read
		// it.
		rDocument = dData;
		cbFormat.setModel(STGlobal.getFormatsComboModel());
		lbTitle.setText(STGlobal.strLabel("LB_ADD_REVISION_PART_TITLE") + " " + rDocument.getDocumentNumber());
		lbAuthorValue.setText(STGlobal.getSecurityHandler().getCurrentUser().getUserName());
		Date today = new Date();
		// The creation date is the time the panel opens, not the time of check-in, and the same
		// text goes into the revision and the mail body.
		SimpleDateFormat df = new SimpleDateFormat();
		df.applyPattern("yyyy-MM-dd HH:mm:ss");
		lbCreationDateValue.setText(df.format(today));
		// Cleared so the revision number computed below, which passes true, matches the checkbox
		// state.
		ckFinal.setSelected(false);
        Statement s = SQLHandler.openNewStatement();
        double revisionNumber = SQLHandler.queryGetNextRevisionNumber(s, rDocument,true );
        DecimalFormat def = new DecimalFormat("0.00");
		lbRevisionNumber.setText(def.format(revisionNumber) );
        s.close();
	}

/**
* Makes sure the panel is added to the interface and the informative parts of it get updated.
* @param dData The document on which to add the revision
*/
	public void callPanel( STDocument dData ) throws SQLException {
		// Order matters: the panel is placed in the info tab, other parts are disabled, old input
		// is cleared, then the fields are refilled for the new document before the timer starts.
		mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);				
		mainInterface.disableExceptInfoPanel();
		clearData();
		updateFields(dData);
		mainInterface.repaint();
		timeoutMinutes = 0;
		// A new timer is created on every call; tick 0 is shown right away as 30 minutes left.
		autoCancelTimer = new javax.swing.Timer( 60000, autoCancelListener );
		autoCancelTimer.start();
		STGlobal.writeToStatusBar((TIME_OUT-timeoutMinutes) + " " + STGlobal.strLabel("PHCL_REVISION_TIMER"));
	}

/**
* Pops up a window to help the user select the file that he wants to check in
*/
	public void selectFile( ) {
		// If the dialog is cancelled or closed, the file field keeps its previous text.
		JFileChooser fileChooser = new JFileChooser();
		int returnValue = 0;
		fileChooser.setDialogTitle(STGlobal.strLabel("PHCL_SELECT_FILE"));
		returnValue = fileChooser.showDialog(this, STGlobal.strButton("PHCB_SELECT"));
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			tfFile.setText(selectedFile.getAbsolutePath());
		}
	}

	/**
	 * Checks in order and stops at the first failure: revision number, comment, file path, then
	 * whether the file can be read. Only an exactly empty text fails, so a comment of only spaces
	 * passes.
	 */
	private void checkRevisionData() throws STException {
		if( lbRevisionNumber.getText().compareTo("") == 0 ) {
			throw new STException( STGlobal.strError( "USR_NO_REVISION_NUMBER" ) );
		}
		if( tfComment.getText().compareTo("") == 0 ) {
			throw new STException( STGlobal.strError( "USR_NO_REVISION_COMMENT" ) );
		}
		if( tfFile.getText().compareTo("") == 0 ) {
			throw new STException( STGlobal.strError( "USR_NO_REVISION_FILE" ) );
		}
		File f = new File( tfFile.getText() );
		if( ! f.canRead() ) {
			throw new STException( STGlobal.strError( "USR_FILE_READ_ERROR" ) );
		}
	}

	/**
	 * Only the user's input is cleared; the labels are rewritten by updateFields.
	 */
	private void clearData() {
		tfFile.setText("");
		tfComment.setText("");
	}
	
	// If the Document where this data belongs is under review AND the revision created
	// is a final one, it sets the freeze flag on it.
	private void checkIfUnderReview ( STRevision r ) throws SQLException {
		// Both conditions are needed: a document under review that gets a preliminary revision
		// stays unfrozen.
		if( r.getDocument().getReviewFlag() == 1 && ckFinal.isSelected() ) {
			// now we do have to set the freeze flag to let no other revision be met during the
			// acceptance/rejection phase
			r.getDocument().setFrozenFlag(STDocument.FROZEN);
			r.getDocument().updateData(); //persistently
			// Set on the revision before checkInRevision calls createData, so the value is stored
			// with it.
			r.setAcceptFlag(0);
		}
	}

/**
* Creates the data structure (STRevision) for the revision that the user wants to create. Then
* stages the transfer of the file to the server, logs the operation in the AuditTrail and
* distributes the notification e-mails
*/
	public void checkInRevision() throws SQLException, STException {
		// All values are taken from the panel before validation; the revision number is the
		// formatted label text, such as "1.00".
		String sAuthor = lbAuthorValue.getText();
		String sCreationDate = lbCreationDateValue.getText();
		String sFormat = (String)cbFormat.getSelectedItem();
		String sComment = tfComment.getText();
		File fFile = new File(tfFile.getText());
		String sRevision = lbRevisionNumber.getText();
		boolean mailError = false;
		// only throw STException in this function!
		checkRevisionData();
		// Library code, group number, tag and revision are joined, with no space between tag and
		// revision: code LIB, group 12, tag A, revision 1.00 give "LIB 12 A1.00".
		String fileIndex = rDocument.getGroup().getLibrary().getCode() + " " + rDocument.getGroup().getGroupNumber() + " " + rDocument.getTag() + sRevision;
		STRevisionFile newRevisionFile = new STRevisionFile(fileIndex, sFormat, fFile.getName());
		STRevision newRevision = new STRevision(rDocument, newRevisionFile, sRevision, sAuthor, sCreationDate, sComment);
		STDataTransferDialog uploadDlg = new STDataTransferDialog( STGlobal.strLabel("PHCL_UPLOAD"), STGlobal.strLabel("PHCL_UPLOAD_MESSAGE") );
		// The file goes to the server before the revision is stored; on an upload error the method
		// returns early, so the records stay locked, the timer keeps running and the user can try
		// again or cancel.
		uploadDlg.startTimer();
		uploadDlg.startUpload( newRevision, fFile );
		uploadDlg.show();
		// Checks if the transefer was successful
		if( uploadDlg.wasErrorThrown() ) {
			JOptionPane.showMessageDialog(this, uploadDlg.getErrorMessage());
			return;
		}
		// Runs before createData so the frozen flag and the accept flag are set when the revision
		// is written.
		checkIfUnderReview( newRevision );
		newRevision.createData();
		// unlocks the Table records on the server
		SQLHandler.queryUnlockTable( rDocument.getDocumentNumber() );
		// creates the appropriate AuditTrail entry
		STGlobal.getAuditTrail().logRecord( "PHC_CHECK_IN", STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + newRevision.getDocument().getGroup().getLibrary().getCode() + " " + newRevision.getDocument().getGroup().getGroupNumber() + newRevision.getDocument().getTag() + " " + newRevision.getRevisionNumber() );
		// If mail is enabled in this installation, distributes the notification messages
		// Important: If a mail error occurs, the check_data are indeed written, because the
		// two processes are unrelated.
		if( STGlobal.isMailEnabled() ) {
			// The three mails run in sequence inside one try, so a failure in the distribution
			// mail skips the information and review mails and their audit entries. An STException
			// is only shown, while any other error disables mail for the whole session and is
			// reported after the panel has closed.
			try {
				sendDistributionMail( newRevision, fFile.getAbsolutePath(), DISTRIBUTION_MAIL );
				//AuditTrail
				STGlobal.getAuditTrail().logRecord( "PHC_DISTRIBUTE_FILE", STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + newRevision.getDocument().getGroup().getLibrary().getCode() + " " + newRevision.getDocument().getGroup().getGroupNumber() + newRevision.getDocument().getTag() + " " + newRevision.getRevisionNumber() + "\t" + rDocument.getDistributionList() );
				sendDistributionMail( newRevision, "", INFORMATION_MAIL );
				//AuditTrail
				STGlobal.getAuditTrail().logRecord( "PHC_DISTRIBUTE_INFO", STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + newRevision.getDocument().getGroup().getLibrary().getCode() + " " + newRevision.getDocument().getGroup().getGroupNumber() + newRevision.getDocument().getTag() + " " + newRevision.getRevisionNumber() + "\t" + rDocument.getInformationList() );
				if( rDocument.getReviewFlag() == 1 && ckFinal.isSelected() ) {
					sendDistributionMail( newRevision, fFile.getAbsolutePath(), REVIEW_MAIL );
					//AuditTrail
					STGlobal.getAuditTrail().logRecord( "PHC_DISTRIBUTE_REVIEWER", STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + newRevision.getDocument().getGroup().getLibrary().getCode() + " " + newRevision.getDocument().getGroup().getGroupNumber() + newRevision.getDocument().getTag() + " " + newRevision.getRevisionNumber() + "\t" + rDocument.getReviewer() );
				}
			}
			catch( STException e ) {
				e.showError();
			}
			catch( Exception e ) {
				STGlobal.setMailEnabled(false);
				mailError = true;
				System.out.println(e);
			} // end of try-catch
		} // end of mail if			
		// Reached even after a mail error, so the stored revision is kept and the panel is closed
		// before SYS_EMAIL is thrown.
		autoCancelTimer.stop(); // stops the auto cancel timer
		STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CHECK_IN"));
		((STDocumentPanel)STResource.getResource(STRid.ID_DOC_PANEL)).callPanel(mainInterface.getSelectedItem());
		mainInterface.enableAll();
		if( mailError ) {
			throw new STException( STGlobal.strError( "SYS_EMAIL" ) );
		}
	}

/**
* Sends the distribution e-mails
*/
	private void sendDistributionMail( STRevision r, String file, int type) throws SQLException, UnknownHostException, IOException, STException {
		// The body below reads the author, date, format and comment from this panel's fields, so
		// the mails must be sent before those fields are cleared.
		String mailingList = "";
		String userList = "";
		Statement s = SQLHandler.openNewStatement();
		STDocument d = r.getDocument();
		// Any other type sends nothing.
		switch( type ) {
			case DISTRIBUTION_MAIL: userList = d.getDistributionList();
			break;
			case INFORMATION_MAIL: userList = d.getInformationList();
			break;
			case REVIEW_MAIL: userList = d.getReviewer();
			break;
			default: return;
		}
		// An empty or blank list sends nothing and is not an error.
		if( userList.trim().compareTo("") == 0 ) {
			s.close();
			return;
		}
		// User names may be separated by spaces, commas or both, e.g. "u1, u2" yields u1 and u2.
		// Each one's EMAIL column is appended with a trailing comma.
		// A name with no user record gets no mail; the others still do.
		StringTokenizer st1 = new StringTokenizer( userList, " ," ); 
		try {
			while ( st1.hasMoreElements() ) {
				String userName = (String)st1.nextElement();
				ResultSet rs = SQLHandler.queryGetUserData(s, userName);
				if( rs.next() )
					mailingList = mailingList + rs.getString("EMAIL") + ",";
			}
		}
		finally {
			s.close();
		}
		// If no listed user has a record, no mail is sent.
		if( mailingList.length() == 0 )
			return;
		// removes last comma
		mailingList = mailingList.substring(0,mailingList.length() - 1); //removes last comma
		STGlobal.debugOut("MAILING TO: " + mailingList);
		// Subject joins library code, group number and tag with no space between the last two,
		// then the document name: LIB, 12, A and name N give "[Ph] LIB 12A N".
		String subject = "[Ph] " + d.getGroup().getLibrary().getCode() + " " + d.getGroup().getGroupNumber() + d.getTag() + " " + d.getName();
		String body = STGlobal.strLabel("PHCL_MAIL_BODY_A") + " " + r.getRevisionNumber() + " " + STGlobal.strLabel("PHCL_MAIL_BODY_B") + " " + subject + " " + STGlobal.strLabel("PHCL_MAIL_BODY_C") + STGlobal.strLabel("PHCL_MAIL_BODY_D") + " " + lbAuthorValue.getText() + "\n" + STGlobal.strLabel("PHCL_MAIL_BODY_E") + " " + lbCreationDateValue.getText() + "\n" + STGlobal.strLabel("PHCL_MAIL_BODY_F") + " " + (String)cbFormat.getSelectedItem() + "\n" + STGlobal.strLabel("PHCL_MAIL_BODY_G") + " " + tfComment.getText();
		if( type == DISTRIBUTION_MAIL ) {
			body = body + "\n\n" + STGlobal.strLabel("PHCL_MAIL_FILE_ATTACHED");	
		}
		// The review text is appended with no blank line, unlike the distribution and information
		// endings.
		if( type == REVIEW_MAIL ) {
			body = body + STGlobal.strLabel("PHCL_MAIL_FILE_REVIEW");
		}
		if( type == INFORMATION_MAIL ) {
			body = body + "\n\n" + STGlobal.strLabel("PHCL_MAIL_TITLE");	
		}
		// Distribution and review mails pass the local file path; information mails pass "no_file"
		// and ignore the file argument, which the caller sends as "".
		if( type == REVIEW_MAIL || type == DISTRIBUTION_MAIL ) {
			STGlobal.getServerInterface().sendEmail( mailingList, subject, body, file);
		}
		else {
			STGlobal.getServerInterface().sendEmail( mailingList, subject, body, "no_file");
		}
	}
	
}
