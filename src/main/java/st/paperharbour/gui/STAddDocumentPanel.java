package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.security.STSecurityHandler;

/**
 * Convenience class for displaying and editing document properties.<BR>
 * The same class is used to display dialog for adding and editing documents. In
 * addition this class will disable most of the main interface while the
 * operation is in progress.
 * 
 * @see st.paperharbour.data.STDocument
 * @see st.paperharbour.gui.STDistributionLists
 * 
 */
public class STAddDocumentPanel extends JPanel {	
	protected STMainInterface		mainInterface;
	/** current selection in the library	*/
	protected STNode				selection;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel pButtonPanel = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JLabel lbDocumentNumber = new JLabel();
	JLabel lbTitle = new JLabel();
	JLabel lbCreationDate = new JLabel();
	JLabel lbMargin = new JLabel();
	JTextArea tfDescription = new JTextArea();
	JLabel lbSecurityClass = new JLabel();
	JLabel lbCreator = new JLabel();
	JButton bCommit = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel lbDescription = new JLabel();
	JCheckBox ckEncrypted = new JCheckBox();
	JLabel lbCreationDateValue = new JLabel();
	JCheckBox ckRelease = new JCheckBox();
	JButton bCancel = new JButton();
	JComboBox cbType = new JComboBox();
	JLabel lbDocumentType = new JLabel();
	JComboBox cbSecurityClass = new JComboBox();
	JLabel lbDocumentNumberValue = new JLabel();
	JLabel lbCreatorValue = new JLabel();
	JButton bDistribution = new JButton();
	/** the group to which this document will belong to */
	STGroup parentGroup = null;
	JLabel lbName = new JLabel();
	JTextField tfName = new JTextField();
	/** distribution/information list panel */
	STDistributionLists distributionLists;
	/** reviewer list selection panel */
	STReviewerListPanel reviewerListPanel;
	// buffers for lists
	String distributionList = "";
	String informationList = "";
	String reviewerList = "";
	JButton bReviewers = new JButton();
	// panel modes
	/** add document panel */
	public final static int MODE_ADD = 0;
	/** edit document panel */
	public final static int MODE_EDIT = 1;
	/** current panel mode */
	private int panelMode;
	private STDocument documentData;

	/**
	 * Main constructor, it initializes all of the buttons and panels.
	 */
	public STAddDocumentPanel() {
		// GUI construction
		super(new GridBagLayout());	
		// The sub-panels are created once and reused for every add or edit call.
		distributionLists = new STDistributionLists();
		reviewerListPanel = new STReviewerListPanel();
		// initialize object fields
		selection = null;
		// get main interface for access
		mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
		try {
			// jbInit sets English default texts, which setLanguage then replaces, so this order
			// must be kept. Errors are only printed, which can leave the panel partly built.
			jbInit();
			setLanguage();
			initEventHandlers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initializes action listeners for the panel buttons.
	 */
	public void initEventHandlers() {
		bCommit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (panelMode == MODE_ADD)
						createDocument();
					else
						updateDocument();
				} catch (STException stex) {
					// in case of error unlock document table
					try {
						// createDocument and updateDocument take the document table lock before
						// validating and saving, so any error thrown after that point leaves the
						// lock held. Releasing it here keeps other sessions from being blocked. If
						// the unlock itself fails, the original error is reported instead of the
						// unlock error, and the handler returns.
						SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);
					} catch (SQLException sqex) {
						STGlobal.showException(stex);
						return;
					}
					stex.showError();
				} catch (Exception ex) {
					// in case of error unlock document table
					try {
						// Same lock release as above, for errors that are not STException.
						SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);
					} catch (SQLException sqex) {
						STGlobal.showException(ex);
						return;
					}
					STGlobal.showException(ex);
					return;
				}
			}
		});
		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					cancelDocument();
				} catch (SQLException ex) {
					STGlobal.showException(ex);
				}
			}
		});
		bDistribution.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The selected security class is passed to the sub-panels when they open. If
					// it changes afterwards, the chosen users are only rechecked by
					// isUserListValid at commit.
					distributionLists.setSecurityClass((String) cbSecurityClass.getSelectedItem());
					distributionLists.callEditPanel(distributionList, informationList);
				} catch (Exception exc) {
					STGlobal.showException(exc);
				}
			}
		});
		bReviewers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Same as for the distribution panel: the class in effect when the panel opens
					// is passed, and commit rechecks the list.
					reviewerListPanel.setSecurityClass((String) cbSecurityClass.getSelectedItem());
					reviewerListPanel.callEditPanel(reviewerList);
				} catch (Exception exc) {
					STGlobal.showException(exc);
				}	
			}
		});
	}
	/**
	 * Initializes various model componenets on the panel.
	 * 
	 * @exception SQLException database exception in initialization
	 */
	public void initPanel() throws SQLException {
		// build document type data model
		cbType.setModel(STGlobal.getDocumentTypesComboModel());
		cbType.repaint();
		// build security class combo data model
		STSecurityHandler hSecurity = STGlobal.getSecurityHandler();
		// Only the security classes allowed by the current user's trimmed rights string are
		// offered.
		cbSecurityClass.setModel(STGlobal.getSecurityClassComboModel(
				hSecurity.getCurrentUser().getUserRights().trim()));
		cbSecurityClass.repaint();
	}
	/**
	 * Initialize fields for add mode (creating a new document).
	 *
	 * @exception STException exception in initialization
	 * @exception SQLException database exception in initialization
	 */
	public void initForAdd() throws SQLException, STException {
		// get selected group
		selection = mainInterface.getSelectedItem();
		// startInMode sets panelMode to MODE_ADD before calling this method, so in practice this
		// tests only whether a group is selected. The cast below depends on that test.
		if (!selection.isGroup() && panelMode == MODE_ADD)
			throw new STException("STAddDocumentPanel:updateFields()",
					STGlobal.strError("SYS_NO_GROUP_SELECTION"));
		// remember parent node
		parentGroup = ((STGroupNode) selection).getData();
		// set fields
		lbDocumentNumber.setVisible(false);
		lbDocumentNumberValue.setVisible(false); // document number not available
		// set data fields
		Date today = new Date();
		// The formatted text is stored verbatim as the creation date when the document is created.
		SimpleDateFormat df = new SimpleDateFormat();
		df.applyPattern("yyyy-MM-dd HH:mm:ss");
		lbCreationDateValue.setText(df.format(today));
		lbCreatorValue.setText(STGlobal.getSecurityHandler().getCurrentUser().getUserName());
		// The match is exact and case-sensitive: only the config value "ON" forces encryption.
		// When it is ON, the box is checked and disabled, overriding the enabled state set in
		// startInMode.
		if (SQLHandler.queryGetConfig("ALWAYS_ENCRYPT").compareTo("ON") == 0) {
			ckEncrypted.setEnabled(false);
			ckEncrypted.setSelected(true);
		} else {
			ckEncrypted.setEnabled(true);
			ckEncrypted.setSelected(false);
		}
	}
	/**
	 * Call and initialize panel.
	 *
	 * @param callMode - calling mode (add or edit)
	 * @exception STException exception in document panel call.
	 * @exception SQLException database exception in document panel call.
	 */
	public void callPanel(int callMode) throws STException, SQLException {
		mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
		// The rest of the interface stays disabled until commit succeeds or cancel is pressed.
		// initPanel must run before startInMode, because startInMode selects values in the combo
		// models built there.
		mainInterface.disableExceptInfoPanel();
		initPanel();
		startInMode(callMode);
		mainInterface.repaint();
	}
	/**
	 * Sets the distribution and information lists.
	 */
	public void setDistribution(String distribution, String information) {
		// These buffers, not the sub-panels, are what commit saves and validates.
		distributionList = distribution;
		informationList = information;
	}
	/**
	 * Sets the reviewer list.
	 */
	public void setReviewers(String reviewers) {
		reviewerList = reviewers;
	}
	// check for invalid security classes
	/**
	 * Utility to check the validity of the security clases on a list of users. This check
	 * is done to prevent users from security classes that are higher than the document's
	 * own security class.
	 * 
	 * @param list - user list to be checked
	 * @return valid indicator
	 */
	private boolean isUserListValid(String list) throws SQLException {
		// Names may be separated by spaces, commas or both, so "u1, u2" gives two users. An empty
		// or blank list yields no tokens, and the method returns true.
		StringTokenizer tokenizer = new StringTokenizer(list, " ,");
		Statement s = SQLHandler.openNewStatement();
		try {
			while (tokenizer.hasMoreElements()) {
				// get user
				String userName = (String) tokenizer.nextElement();
				ResultSet rs = SQLHandler.queryGetUserData(s, userName);
				rs.next();
				String sc = rs.getString("SECURITY_CLASS");
				// check if security class is higher than the document
				if (sc.lastIndexOf((String) cbSecurityClass.getSelectedItem())<0 &&
					 sc.trim().compareTo("ALL") != 0) {
					return false;
				}
			}
		} finally {
			s.close();
		}
		return true;
	}
	/**
	 * This method check the form for the validity of the information. If discrepancies
	 * are found it will toss out STException that will handle the error.
	 *
	 * @exception STException data input exceptions
	 * @exception SQLException database exception in the check
	 */
	private void checkDocumentData(STDocument d) throws STException, SQLException {
		// check reviewer, distribution and information lists' security classes
		if (!isUserListValid(reviewerList)) {
			throw new STException(STGlobal.strError("USR_INVALID_REVIEWER"));
		}
		if ((!isUserListValid(distributionList)) || (!isUserListValid(informationList))) {
			throw new STException(STGlobal.strError("USR_INVALID_DISTRIBUTION"));
		}
		// check name
		if (d.getName().compareTo("") == 0) {
			throw new STException(STGlobal.strError("USR_NO_DOCUMENT_NAME"));
		}
		// check description
		if (d.getDescription().compareTo("") == 0) {
			throw new STException(STGlobal.strError("USR_NO_DOCUMENT_DESCRIPTION"));
		}
	}
	/**
	 * Update existing document.
	 * 
	 * @exception STException exception in updating a document
	 * @exception SQLException database exception in updating a document.
	 */
	public void updateDocument() throws SQLException, STException {

		if (!SQLHandler.queryLockTable(SQLHandler.DOCUMENT_LOCK, 30))
			throw new STException(STGlobal.strError("SYS_DATABASE_LOCKED"));
		// The rebuilt document reuses the tag of the document being edited, so updateData writes
		// to that record. Every field is taken from the form again, including the creator and
		// creation date that initForEdit copied into the labels.
		STDocument newDocument = 
			new STDocument(parentGroup, documentData.getTag());
		// update fields from form
		newDocument.setName(tfName.getText());
		newDocument.setType((String) cbType.getSelectedItem());
		newDocument.setCreationDate(lbCreationDateValue.getText());
		newDocument.setCreator(lbCreatorValue.getText());
		newDocument.setDescription(tfDescription.getText());
		newDocument.setReviewer(reviewerList);
		newDocument.setSecurityCode((String) cbSecurityClass.getSelectedItem());
		newDocument.setDistributionList(distributionList);
		newDocument.setInformationList(informationList);
		newDocument.setEncryptionFlag(ckEncrypted.isSelected() ? 1 : 0);
		newDocument.setFrozenFlag(STDocument.FREE);
		newDocument.setReleaseFlag(ckRelease.isSelected() ? 1 : 0);
		// The review flag is 1 exactly when the reviewer list contains something other than
		// blanks. The frozen flag is always written as 0, for both add and edit.
		newDocument.setReviewFlag(reviewerList.trim().compareTo("") == 0 ? 0 : 1);
		checkDocumentData(newDocument);
		// update data
		newDocument.updateData();
		SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);
		// update in main tree interface
		((STDocumentNode) selection).getData().retrieveData();
		selection.updateName();
		STGlobal.getAuditTrail().logRecord("PHC_EDIT_DOCUMENT", 
			STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
			newDocument.getGroup().getLibrary().getCode() + " " +
			newDocument.getGroup().getGroupNumber() + newDocument.getTag());
		// Replacing the tab content closes the form. enableAll undoes the disableExceptInfoPanel
		// call made in callPanel, so every exit path (commit or cancel) must reach it.
		mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel());
		mainInterface.enableAll();
		mainInterface.documentTree.expandToDocument(
				newDocument.getGroup().getLibrary().getCode(),
				newDocument.getGroup().getGroupNumber(),
				newDocument.getTag(),
				1);
		STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_DOCUMENT_EDITED"));
	}
	/**
	 * Create new document.
	 * 
	 * @exception STException exception in document creation
	 * @exception SQLException exception in document creation
	 */
	public void createDocument() throws SQLException, STException {
		String documentType = (String) cbType.getSelectedItem();
		// lock document table
		if (!SQLHandler.queryLockTable(SQLHandler.DOCUMENT_LOCK, 30)) {
			JOptionPane.showMessageDialog(this, STGlobal.strError("SYS_DATABASE_LOCKED"));
			return;
		}
		STDocument newDocument = new STDocument(parentGroup);
		// update fields from form
		newDocument.setName(tfName.getText());
		newDocument.setType(documentType);
		newDocument.setCreationDate(lbCreationDateValue.getText());
		newDocument.setCreator(lbCreatorValue.getText());
		newDocument.setDescription(tfDescription.getText());
		newDocument.setReviewer(reviewerList);
		newDocument.setSecurityCode((String) cbSecurityClass.getSelectedItem());
		newDocument.setDistributionList(distributionList);
		newDocument.setInformationList(informationList);
		newDocument.setEncryptionFlag(ckEncrypted.isSelected() ? 1 : 0);
		newDocument.setFrozenFlag(STDocument.FREE);
		newDocument.setReleaseFlag(ckRelease.isSelected() ? 1 : 0);
		newDocument.setReviewFlag(reviewerList.trim().compareTo("") == 0 ? 0 : 1);
		checkDocumentData(newDocument);
		// create data
		newDocument.createData();
		// insert node into main interface
		mainInterface.updateDocument(((STGroupNode) selection).getData());
		// unlock table
		SQLHandler.queryUnlockTable(SQLHandler.DOCUMENT_LOCK);
		// log the creation in the audit trail
		STGlobal.getAuditTrail().logRecord("PHC_ADD_DOCUMENT", 
				STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
				newDocument.getGroup().getLibrary().getCode() + " " +
				newDocument.getGroup().getGroupNumber() + newDocument.getTag());
		// set focus on main screen
		mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel());
		mainInterface.enableAll();
		mainInterface.documentTree.expandToDocument(
				newDocument.getGroup().getLibrary().getCode(),
				newDocument.getGroup().getGroupNumber(),
				newDocument.getTag(),
				1);
		STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_DOCUMENT_CREATED"));
	}
	/**
	 * Cancel document creation or edit process.
	 * 
	 * @exception SQLException database exception in cancellation
	 */
	public void cancelDocument() throws SQLException {
		// set focus on main screen
		mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel());
		// Cancel saves nothing and releases no lock, because no lock is taken until Commit is
		// pressed.
		mainInterface.enableAll();
	}
	/**
	 * Set proper fields and data depending on calling mode.
	 *
	 * @param callMode - calling mode (add or edit)
	 * @exception STException exception is init call
	 * @exception SQLException database exception is init call
	 */
	private void startInMode(int callMode) throws STException, SQLException {
	  // Any mode other than MODE_EDIT, including unknown values, is treated as add.
	  switch(callMode) {
	  case MODE_EDIT:
		panelMode = MODE_EDIT;
		tfName.setEnabled(true);
		// In edit mode the type, security class, encryption and release controls cannot be
		// changed. Their values still go through the form and are written back unchanged.
		lbDocumentType.setVisible(false);
		cbType.setVisible(false);
		cbSecurityClass.setEnabled(false);
		ckEncrypted.setEnabled(false);
		ckRelease.setEnabled(false);
		tfDescription.setEditable(true);
		initForEdit();
		break;
	  case MODE_ADD:
	  default:
		panelMode = MODE_ADD;
		tfName.setEnabled(true);
		lbDocumentType.setVisible(true);
		cbType.setVisible(true);
		cbSecurityClass.setEnabled(true);
		ckEncrypted.setEnabled(true);
		ckRelease.setEnabled(true);
		tfDescription.setEditable(true);
		// clearData must run before initForAdd. clearData unchecks the encryption box, and
		// initForAdd may then force it on. Reversing the two calls would drop the ALWAYS_ENCRYPT
		// setting.
		clearData();
		initForAdd();
		break;
	  }
	}
	
	/** clear all of the fields in the form */
	private void clearData() {
		tfName.setText("");
		ckEncrypted.setSelected(false);
		ckRelease.setSelected(false);
		tfDescription.setText("");
		distributionList = "";
		informationList = "";
		reviewerList = "";
	}
	/**
	 * Initialize fields for edit mode (editing already exisitng document).
	 *
	 */
	 
	private void initForEdit() {
		selection = mainInterface.getSelectedItem();
		documentData = ((STDocumentNode) selection).getData();
		parentGroup = documentData.getGroup();
		// document number is hidden in edit mode too
		lbDocumentNumber.setVisible(false);
		lbDocumentNumberValue.setVisible(false);
		// The number is filled in even though the label stays hidden.
		lbDocumentNumberValue.setText(documentData.getDocumentNumber());
		// set values for edit	
		tfName.setText(documentData.getName());
		// On a non-editable JComboBox, setSelectedItem leaves the selection unchanged if the value
		// is not in the model. In that case the earlier selection is what updateDocument saves.
		// The security class model depends on the current user's rights.
		cbType.setSelectedItem(documentData.getType());
		cbSecurityClass.setSelectedItem(documentData.getSecurityCode());
		lbCreatorValue.setText(documentData.getCreator());
		lbCreationDateValue.setText(documentData.getCreationDate());
		ckEncrypted.setSelected((documentData.getEncryptionFlag() == 1));
		ckRelease.setSelected((documentData.getReleaseFlag() == 1));
		tfDescription.setText(documentData.getDescription());
		// copy lists from the document and store them as strings
		reviewerList = documentData.getReviewer();
		distributionList = documentData.getDistributionList();
		informationList = documentData.getInformationList();
	}

	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("LB_ADD_DOCUMENT_TITLE")); 
		// static labels
		lbSecurityClass.setText(STGlobal.strLabel("LB_SECURITY_CLASS")); 
		lbCreator.setText(STGlobal.strLabel("LB_CREATOR")); 
		lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE")); 
		lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION")); 
		lbDocumentNumber.setText(STGlobal.strLabel("LB_DOCUMENT_NUMBER")); 
		lbName.setText(STGlobal.strLabel("LB_NAME")); 
		lbDocumentType.setText(STGlobal.strLabel("LB_DOCUMENT_TYPE")); 
		// buttons
		ckRelease.setText(STGlobal.strButton("BN_RELEASE")); 
		ckEncrypted.setText(STGlobal.strButton("BN_ENCRYPTED")); 
		bDistribution.setText(STGlobal.strButton("BN_DISTRIBUTION")); 
		bReviewers.setText(STGlobal.strButton("BN_REVIEWERS")); 
		bCommit.setText(STGlobal.strButton("BN_COMMIT")); 
		bCancel.setText(STGlobal.strButton("BN_CANCEL")); 
	}

	private void jbInit() throws Exception {
		lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbTitle.setText("Add Document");
		// This replaces the GridBagLayout passed to super, so gridBagLayout1 is the layout
		// actually used.
		setLayout(gridBagLayout1);
		lbMargin.setMaximumSize(new Dimension(10, 10));
		lbMargin.setMinimumSize(new Dimension(10, 10));
		lbMargin.setPreferredSize(new Dimension(10, 10));
		lbMargin.setText("");
		lbDocumentNumber.setText("XXX-XXX-XXXX");
		lbSecurityClass.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbSecurityClass.setText("Security Class:");
		ckEncrypted.setFont(new Font("SansSerif", Font.BOLD, 12));
		ckEncrypted.setOpaque(false);
		ckEncrypted.setText("Encrypted");
		lbCreator.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbCreator.setText("Creator:");
		lbCreationDate.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbCreationDate.setText("Creation Date:");
		lbCreationDateValue.setText("XX:XX XX-XX-XXXX");
		ckRelease.setFont(new Font("SansSerif", Font.BOLD, 12));
		ckRelease.setOpaque(false);
		ckRelease.setText("Release Document");
		lbDescription.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbDescription.setText("Description:");
		bCommit.setText("Commit");
		bCancel.setText("Cancel");
		pButtonPanel.setLayout(flowLayout1);
		cbType.setMinimumSize(new Dimension(150, 21));
		cbType.setPreferredSize(new Dimension(150, 21));
		lbDocumentNumber.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbDocumentNumber.setText("Document Number:");
		lbDocumentType.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbDocumentType.setMaximumSize(new Dimension(120, 16));
		lbDocumentType.setMinimumSize(new Dimension(120, 16));
		lbDocumentType.setPreferredSize(new Dimension(120, 16));
		lbDocumentType.setText("Document Type:");
		tfDescription.setText("");
		lbDocumentNumberValue.setText("XXX-XXX-XXXX-XXXX");
		lbCreatorValue.setText("XXXX");
		bDistribution.setText("Distribution...");
		lbName.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbName.setText("Name:");
		bReviewers.setText("Reviewers...");
		pButtonPanel.setOpaque(false);
		add(lbTitle,						new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
		// The fixed 10x10 label in column 0 gives the form its left margin.
		add(lbMargin,							new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(lbDocumentNumber,							new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(lbSecurityClass,	 						new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(lbCreator,							new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// This is the only component with non-zero weights, so the description area takes all
		// extra space when the panel is resized.
		add(jScrollPane1,						new GridBagConstraints(1, 12, 4, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(pButtonPanel,	                     new GridBagConstraints(1, 13, 3, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pButtonPanel.add(bCommit, null);
		pButtonPanel.add(bCancel, null);
		add(ckEncrypted,	                                new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(cbType,	                   new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// lbDocumentNumber is already in this container. Adding it again removes and re-adds it,
		// so these constraints replace the earlier ones.
		add(lbDocumentNumber,	                            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(lbDocumentType, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(cbSecurityClass, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		add(lbDocumentNumberValue,  						new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(lbCreatorValue,	                         new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(lbName,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(tfName, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		add(lbCreationDate,	              new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(lbCreationDateValue,  		    new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(ckRelease,	             new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(lbDescription,	               new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(bReviewers, 	       new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		add(bDistribution, 	       new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		jScrollPane1.getViewport().add(tfDescription, null);
	}

}
