/*
 * Shows the revision history of one document in a table and lets the user check in, check out,
 * open, accept or reject a revision. callPanel resolves a tree node to a document and passes it to
 * updateData. updateData reloads the document, fills the table from the revisions query, marks
 * unapproved rows, and enables check-in from the document's user lock and frozen flag. Selecting a
 * row runs newSelection, which loads currentRevision, fills the detail labels, and shows
 * Accept/Reject only to a listed reviewer of an unapproved revision. Reject and check-in first
 * take a database lock on the document number; accept and reject end by calling updateData again.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.common.utils.TextAreaRenderer;
import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.data.STRevision;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

public class STRevisionsPanel extends JPanel {

    /**
     * Replaced by a new model on every updateData call, with a revision column and a comment
     * column in that order; column 0 holds the formatted revision number that the selection and
     * action methods read back.
     */
    protected STTableModel      tmRevision;
    /**
     * Looked up from STResource by ID_MAIN_INTERFACE at the end of construction; callPanel
     * repaints it after loading a document.
     */
    protected STMainInterface   mainInterface;
    
    protected String sPanelTitle = "Library Adminitration";
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JLabel lbAuthor = new JLabel();
    JLabel lbMargin = new JLabel();
    JScrollPane  jScrollPane1 = new JScrollPane();
    STTable      tabRevision = new STTable();
    JLabel lbAuthorValue = new JLabel();
    JLabel lbCheckInDate = new JLabel();
    JLabel lbCheckInDateValue = new JLabel();
    JLabel lbDocumentFormat = new JLabel();
    JLabel lbDocumentFormatValue = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton bCheckIn = new JButton();
    JButton bCheckOut = new JButton();
    JButton bOpen = new JButton();

    /**
     * Set only by newSelection for the selected row; acceptRevision and rejectRevision act on it,
     * so a row must have been selected before either runs.
     */
    STRevision        currentRevision;
    /**
     * Document whose revisions are listed; set by updateData and read by every action and by the
     * unlock calls in the reject handler.
     */
    STDocument        documentData;
    STDocumentNode    documentNode;
    JPanel jPanel2 = new JPanel();
    JButton bReject = new JButton();
    JButton bAccept = new JButton();
    JPanel jPanel3 = new JPanel();

    
    /**
     * Builds the components in jbInit and then replaces their default texts with localized ones in
     * setLanguage. An exception there is only printed, so the listeners are still attached and the
     * main interface is still looked up.
     */
    public STRevisionsPanel() {
        super(new GridBagLayout());
        try {

            jbInit();
            setLanguage();
        }
        catch (Exception jbInitEx) {
            jbInitEx.printStackTrace();
        }
        initActionHandlers();

        mainInterface = (STMainInterface) STResource.getResource(
                             STRid.ID_MAIN_INTERFACE);
    }

    /**
     * Each button delegates to a private method and catches its exceptions, showing them through
     * STGlobal.showException or STException.showError so none reaches the event thread.
     */
    public void initActionHandlers() {
        
        bAccept.addActionListener(
                      new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    acceptRevision();
                }
                catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
                      }
        );

        bReject.addActionListener(
                      new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    rejectRevision();
                }
                catch (SQLException ex) {
                    STGlobal.showException(ex);
                    try {
                        SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
                    }
                    catch (SQLException exc) {
                        STGlobal.showException(exc);
                    }
                }
                catch (Exception ex) {
                    STGlobal.showException(ex);
                    try {
                        SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
                    }
                    catch (SQLException exc) {
                        STGlobal.showException(exc);
                    }
                }
            }
                      }
        );

        
        bCheckIn.addActionListener(
                      new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    checkInRevision();
                }
                catch (STException ex) {
                    ex.showError();
                }
                catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
                      }
        );

                bCheckOut.addActionListener(
                      new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    checkOutRevision();
                }
                catch (STException ex) {
                    ex.showError();
                }
                catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
                      }
        );

         bOpen.addActionListener(
                         new ActionListener() {
             public void actionPerformed(ActionEvent e) {
               try {
                   openRevision();
               }
               catch (STException ex) {
                   ex.showError();
               }
               catch (Exception ex) {
                   STGlobal.showException(ex);
               }
             }
           }
        );
        
        ListSelectionModel smRevision = tabRevision.getSelectionModel();
        smRevision.addListSelectionListener(
            new ListSelectionListener() {
               public void valueChanged(ListSelectionEvent e) {
                   STGlobal.debugOut("NEW SELECTION EVENT");
                   // Buttons are revalidated on every event, including adjusting ones, while
                   // revision details are loaded only once the selection settles.
                   validateButtons();
                   if (e.getValueIsAdjusting()) {
                       return;
                   }

                   ListSelectionModel lsm =
                           (ListSelectionModel)e.getSource();
                   // An empty selection clears the details and hides Accept/Reject; otherwise
                   // newSelection loads the chosen revision from the database.
                   if (lsm.isSelectionEmpty()) {
                       noSelection();
                   } else {
                       try {
                           newSelection();
                       }
                       catch (SQLException ex) {
                           STGlobal.showException(ex);
                       }
                       catch (Exception ex) {
                           STGlobal.showException(ex);
                           
                       }
                   }
               }
            }
        );
    }
    
    /**
     * Refreshes dData from the database, rebuilds the revision table and resets buttons. The
     * statement from SQLHandler is closed in finally even when the query or row loop throws; an
     * SQLException still propagates to the caller.
     */
    public void updateData(STDocument dData) throws SQLException {
            int       accepted;
            double    rNumber;

        documentData = dData;
        documentData.retrieveData();

        tmRevision = new STTableModel();
        tmRevision.addColumn(STGlobal.strLabel("LB_TAB_REVISION"));
        tmRevision.addColumn(STGlobal.strLabel("LB_TAB_COMMENT"));

        Statement statement = SQLHandler.openNewStatement();
        try {
            ResultSet rs = SQLHandler.queryGetRevisions(statement, documentData);

            // The model is installed before its columns are fetched, because getColumn(0) and
            // getColumn(1) need the two columns added above.
            tabRevision.setModel(tmRevision);

            TableColumn colA = tabRevision.getColumnModel().getColumn(0);
            TableColumn colB = tabRevision.getColumnModel().getColumn(1);

            // The comment column uses TextAreaRenderer for multi-line text, and the number column
            // is top-aligned so it lines up with the first line of a tall comment row.
            colA.setCellRenderer(new DefaultTableCellRenderer());
            colB.setCellRenderer(new TextAreaRenderer());
            ((DefaultTableCellRenderer)colA.getCellRenderer()).setVerticalAlignment(SwingConstants.TOP);

            while (rs.next()) {
                accepted = rs.getInt("APPROVED_FLAG");
                rNumber = rs.getDouble("REVISION_NUMBER");

                Vector row = new Vector();

                // Formats the number to two decimals, so 1.5 becomes "1.50" and 2 becomes "2.00";
                // this string is what later code reads back from column 0 to build an STRevision.
                DecimalFormat df = new DecimalFormat("0.00");

                String sNumber =  df.format(rNumber);
                row.add(sNumber);
                // APPROVED_FLAG 0 marks a revision awaiting review; its comment cell shows the
                // review label and the document's reviewer string instead of the stored COMMENT.
                if (accepted == 0) {
                    row.add(STGlobal.strLabel("PHCL_REVISION_REVIEW")+
                                 " " +
                                 documentData.getReviewer());
                }
                else {
                    row.add(rs.getString("COMMENT") + "\n");
                }

                ((STTableModel)tabRevision.getModel()).addRow(row);

                // The row just added is found again by its formatted number in column 0, then
                // marked if it is pending and unmarked otherwise.
                if (accepted == 0) {
                    tabRevision.markRow(tabRevision.findData(sNumber,0,true));
                }
                else {
                    tabRevision.unmarkRow(tabRevision.findData(sNumber,0,true));
                }

            }
            // The rebuilt model starts with no selection, so the detail labels and Accept/Reject
            // are reset to match.
            noSelection();
            bCheckIn.setEnabled(true);
            System.out.println("USER: " + STGlobal.getSecurityHandler().getCurrentUser().getUserName());
            System.out.println("LOCK: " + documentData.getUserLock());
            // Check-in is disabled when another user holds the lock. An empty lock or a lock equal
            // to the current user name keeps it enabled. A frozen document disables it regardless
            // of the lock.
            if (((documentData.getUserLock().compareTo("")) != 0) &&
                ((documentData.getUserLock().compareTo(STGlobal.getSecurityHandler().getCurrentUser().getUserName())) != 0)) {
                bCheckIn.setEnabled(false);
            }
            if (documentData.getFrozenFlag() == STDocument.FROZEN) {
                bCheckIn.setEnabled(false);
            }
            // Accept/Reject stay hidden until a selected row passes checkIfReviewed.
            bAccept.setVisible(false);
            bReject.setVisible(false);
            validateButtons();
        
            tabRevision.repaint();
        } finally {
            statement.close();
        }
    }


    /**
     * Sets the document to FREE and stores an acceptance comment with the current user's real
     * name. It then writes an audit record and reloads the table. Unlike rejectRevision, it takes
     * no table lock, and it needs currentRevision set by a prior selection.
     */
    private void acceptRevision() throws SQLException {
        documentData.setFrozenFlag(STDocument.FREE);
        documentData.updateData();

        currentRevision.acceptRevision(STGlobal.strLabel("PHCL_REVISION_ACCEPTED") +
                           " " +
                           STGlobal.getSecurityHandler().getCurrentUser().getRealName());

        // The audit text is: user name, tab, library code, space, group number immediately
        // followed by tag, space, revision number.
        STGlobal.getAuditTrail().logRecord("PHC_APPROVE_REVISION",
                STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                "\t" +
                currentRevision.getDocument().getGroup().getLibrary().getCode() +
                " " +
                currentRevision.getDocument().getGroup().getGroupNumber() +
                currentRevision.getDocument().getTag() +
                " " +
                currentRevision.getRevisionNumber());
        
        updateData(documentData);
    }

    /**
     * Locks the document number with queryLockTable(number, 2); a false result throws STException,
     * which the catch below handles. On success it unlocks after the reload. An SQLException
     * leaves here without unlocking, and the button handler releases the lock in that case.
     */
    private void rejectRevision() throws SQLException {
        try {
            if (SQLHandler.queryLockTable(documentData.getDocumentNumber(), 2) == false) {
                throw new STException(STGlobal.strError("SYS_DATABASE_LOCKED"));
            }

            documentData.setFrozenFlag(STDocument.FREE);
            documentData.updateData();

            currentRevision.rejectRevision(STGlobal.strLabel("PHCL_REVISION_REJECTED") +
                                           " " +
                                           STGlobal.getSecurityHandler().getCurrentUser().getRealName());
            STGlobal.getAuditTrail().logRecord("PHC_REJECT_REVISION",
                 STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                 "\t" +
                 currentRevision.getDocument().getGroup().getLibrary().getCode() +
                 " " +
                 currentRevision.getDocument().getGroup().getGroupNumber() +
                 currentRevision.getDocument().getTag() +
                 " " +
                 currentRevision.getRevisionNumber());


            
            updateData(documentData);
        }
        catch (STException e) {
            // Handles any STException, including the failed lock above: the lock is released, the
            // message shown, and the return skips the second unlock.
            SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
            e.showError();
            return;
        }
        SQLHandler.queryUnlockTable(documentData.getDocumentNumber());
    }


    /**
     * Splits the document's reviewer string on spaces and commas, so "u1, u2" yields "u1" and
     * "u2". Accept/Reject become visible only if the current user name exactly equals one token
     * and the revision's accept flag is 0.
     */
    private void checkIfReviewed(STRevision r) {
            String thisReviewer;
            String user;
            boolean isReviewer;
        STGlobal.debugOut("********CHECKING REVISION" + r.getAcceptFlag());
        StringTokenizer reviewers = new StringTokenizer(r.getDocument().getReviewer()," ,");
        user = STGlobal.getSecurityHandler().getCurrentUser().getUserName();
        isReviewer = false;
        while (reviewers.hasMoreElements() == true) {
            thisReviewer = (String) reviewers.nextElement();
            STGlobal.debugOut("CHECKING USER " + user + " AGAINST REVIEWER " + thisReviewer);
            if (user.compareTo(thisReviewer) == 0) {
                isReviewer = true;
            }
        }
        if (isReviewer == false) {
            bAccept.setVisible(false);
            bReject.setVisible(false);
        }
        else {
            STGlobal.debugOut("ACCEPT FLAG IS " + r.getAcceptFlag());
            if (r.getAcceptFlag() == 0) {
                bAccept.setVisible(true);
                bReject.setVisible(true);
            }
            else {
                bAccept.setVisible(false);
                bReject.setVisible(false);
            }
        }
    }

    public void noSelection() {

        lbAuthorValue.setText("-");
        lbCheckInDateValue.setText("-");
        lbDocumentFormatValue.setText("-");
        bAccept.setVisible(false);
        bReject.setVisible(false);
    }

    /**
     * Requires a selected row; the formatted revision number in column 0 identifies the revision,
     * which is loaded before the reviewer check and the detail labels use it.
     */
    public void newSelection() throws SQLException {
        String revisionNumber;

        revisionNumber = (String) tabRevision.getModel().getValueAt(tabRevision.getSelectedRow(),0);
        currentRevision = new STRevision(documentData, revisionNumber);
        currentRevision.retrieveData();
        checkIfReviewed(currentRevision);
        STGlobal.debugOut("REVIEW CHECKED!");        

        lbAuthorValue.setText(currentRevision.getAuthor());
        STGlobal.debugOut("AUTHOR!");
        lbCheckInDateValue.setText(currentRevision.getCheckInDate());
        STGlobal.debugOut("REVIEW DATE!");
        lbDocumentFormatValue.setText(currentRevision.getRevisionFile().getFormat());
        STGlobal.debugOut("DATA SET!");
    }

    /**
     * Reloads the document so the frozen flag and user lock reflect the database, not the state
     * when the table was filled. Check-in proceeds only if the document is not frozen and the lock
     * is empty or held by the current user. It then takes the table lock and opens the
     * add-revision panel for this document; this method does not release that lock.
     */
    private void checkInRevision() throws HeadlessException, SQLException, STException {
            STAddRevisionPanel aRevPanel;
        
        documentData.retrieveData();
        if ((documentData.getFrozenFlag() != STDocument.FROZEN) &&
		      ((documentData.getUserLock().compareTo("") == 0) ||
		       (documentData.getUserLock().compareTo(STGlobal.getSecurityHandler().getCurrentUser().getUserName()) == 0))) {
	        // If the lock cannot be taken, a message is shown and the method returns without
	        // opening the add-revision panel.
	        if (SQLHandler.queryLockTable(documentData.getDocumentNumber(),2)==false) {
	            JOptionPane.showMessageDialog(null,
	                                        STGlobal.strError("SYS_DATABASE_LOCKED"));

	            return;
	        }
	        STGlobal.debugOut("LOCKED" + " " + documentData.getDocumentNumber());

	        aRevPanel = (STAddRevisionPanel)STResource.getResource(STRid.ID_ADD_REVISION);
	        aRevPanel.callPanel(documentData);
	    }
		else {
		    // Frozen, or locked by another user: the button handler displays this error.
		    throw new STException(STGlobal.strError("USR_REVISION_LOCKED"));
		}
        
    }

    /**
     * Loads the selected revision and builds its transfer reference. It asks for a target file in
     * a chooser preset to the revision's stored file name, then downloads through
     * STDataTransferDialog. An audit record and status text are written only after an approved,
     * error-free download.
     */
    private void checkOutRevision() throws SQLException, STException {
    String revisionNumber;
    DecimalFormat def;
    String rNumber;
    String fileReference;
    int returnValue;

    File selectedFile;
        
        revisionNumber = (String)tabRevision.getModel().getValueAt(tabRevision.getSelectedRow(),0);
        
        STRevision revision = new STRevision(documentData, revisionNumber);
        revision.retrieveData();

        def = new DecimalFormat ("0.00");
        // Normalises the stored number, so "1.5" becomes "1.50". The reference is library code,
        // space, group number, space, then the tag directly followed by that number.
        rNumber = def.format(Double.parseDouble(revision.getRevisionNumber()));
        
        fileReference = revision.getDocument().getGroup().getLibrary().getCode() +
                              " " +
                              revision.getDocument().getGroup().getGroupNumber() +
                              " " +
                              revision.getDocument().getTag() +
                              rNumber;

        File target = new File(revision.getRevisionFile().getFile());
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setSelectedFile(target);
        
        returnValue = 0;

        
            fileChooser.setDialogTitle(STGlobal.strButton("BN_CHECK_OUT_TITLE"));
            // Show Dialog
            returnValue = fileChooser.showDialog(this, STGlobal.strButton("BN_CHECK_OUT"));
        
        if (returnValue==JFileChooser.APPROVE_OPTION) {//We didn't cancel
            selectedFile=fileChooser.getSelectedFile();

             STDataTransferDialog downloadDlg = new STDataTransferDialog(
                     STGlobal.strLabel("PHCL_DOWNLOAD"),
                     STGlobal.strLabel("PHCL_DOWNLOAD_MESSAGE"));
             downloadDlg.startTimer();


             // An encryption flag of exactly 1 is passed as true; any other value is passed as
             // false.
             downloadDlg.startDownload(fileReference,
                                       selectedFile,
                                       (documentData.getEncryptionFlag() == 1));
             
             downloadDlg.show();

             // A transfer error is shown in a message, and the return skips both the audit record
             // and the status bar update.
             if (downloadDlg.wasErrorThrown()) {
                 JOptionPane.showMessageDialog(this, downloadDlg.getErrorMessage());
                 return;
             }

             STGlobal.getAuditTrail().logRecord("PHC_CHECK_OUT",
                  STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                  "\t" +
                  revision.getDocument().getGroup().getLibrary().getCode() +
                  " " +
                  revision.getDocument().getGroup().getGroupNumber() +
                  revision.getDocument().getTag() +
                  " " +
                  revision.getRevisionNumber());

            }
        else
            return; // the file dialog was cancelled, so nothing was checked out
        
        STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_CHECK_OUT"));
    }

    /**
     * Works like checkOutRevision without the file chooser: the dialog is given the revision
     * itself via startOpen. The same error check gates the audit record and the status text.
     */
    private void openRevision() throws SQLException, STException {
    String revisionNumber;
    
        revisionNumber = (String)tabRevision.getModel().getValueAt(tabRevision.getSelectedRow(),0);

        STRevision revision = new STRevision(documentData, revisionNumber);
        revision.retrieveData();

         STDataTransferDialog downloadDlg = new STDataTransferDialog(
                 STGlobal.strLabel("PHCL_DOWNLOAD"),
                 STGlobal.strLabel("PHCL_DOWNLOAD_MESSAGE"));
         downloadDlg.startTimer();

         downloadDlg.startOpen(revision);

         downloadDlg.show();

         if (downloadDlg.wasErrorThrown()) {
             JOptionPane.showMessageDialog(this, downloadDlg.getErrorMessage());
             return;
         }

         STGlobal.getAuditTrail().logRecord("PHC_OPEN",
              STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
              "\t " +
              revision.getDocument().getGroup().getLibrary().getCode() +
              " " +
              revision.getDocument().getGroup().getGroupNumber() +
              revision.getDocument().getTag() +
              " " +
              revision.getRevisionNumber());
         
         STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_REVISION_OPENED"));
    }


    /**
     * For a document node the stored document is used directly. For a reference node the library
     * and group are loaded and a document is built from the referenced ids, left for updateData to
     * retrieve. The node is expected to be one of these two kinds.
     */
    public void callPanel(STNode node) throws SQLException {
    STDocument dData = null;
    
        if (node.isDocument() == true) {
            dData = ((STDocumentNode)node).getData();
        }
        if (node.isReference() == true) {
            STReference rData = ((STReferenceNode)node).getData();
            STLibrary lData = new STLibrary(rData.getRefLibrary());
            lData.retrieveData();
            STGroup gData = new STGroup(lData, rData.getRefGroup());
            gData.retrieveData();
            dData = new STDocument(gData, rData.getRefDocument());
        }
        updateData(dData);
    
        mainInterface.repaint();
    }
    
    /**
     * Check-out and open read the selected row, so they are enabled only while the table reports a
     * selection, here taken from its selected column count.
     */
    private void validateButtons() {
        if (tabRevision.getSelectedColumnCount() == 0) {
            bCheckOut.setEnabled(false);
            bOpen.setEnabled(false);
        }
        else {
            bCheckOut.setEnabled(true);
            bOpen.setEnabled(true);
        }
    }
        
          
    /**
     * Runs after jbInit and replaces its hard-coded English texts with localized labels and button
     * captions.
     */
    private void setLanguage() {
        lbTitle.setText(STGlobal.strLabel("LB_REVISIONS_TITLE"));
        lbAuthor.setText(STGlobal.strLabel("LB_AUTHOR"));
        lbCheckInDate.setText(STGlobal.strLabel("LB_CHECK_IN_DATE"));
        lbDocumentFormat.setText(STGlobal.strLabel("LB_DOCUMENT_FORMAT"));

        bCheckIn.setText(STGlobal.strButton("BN_CHECK_IN"));
        bCheckOut.setText(STGlobal.strButton("BN_CHECK_OUT"));
        bOpen.setText(STGlobal.strButton("BN_OPEN"));

        bAccept.setText(STGlobal.strButton("BN_ACCEPT"));
        bReject.setText(STGlobal.strButton("BN_REJECT"));
        
    }
    /**
     * Arranges the panel in a grid. Row 0 holds the title; rows 1 to 3 hold the author, format and
     * check-in date labels in column 1 with their values in column 2. Row 4 holds the table, whose
     * 1.0 weights give it all extra space. Row 5 holds Accept/Reject in column 4, and row 6 holds
     * check-in, check-out and open. lbMargin spans column 0 with a left inset of 10.
     */
    private void jbInit() throws Exception {
        lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Document Revisions");
        // Replaces the GridBagLayout passed to the superclass constructor with gridBagLayout1,
        // which the add calls below lay out.
        this.setLayout(gridBagLayout1);
        lbAuthor.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbAuthor.setText("Author:");
        lbMargin.setText("");
        lbCheckInDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbCheckInDate.setText("Check In Date:");
        lbDocumentFormat.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbDocumentFormat.setText("Document Format:");
        bCheckIn.setText("Check In");
        bCheckOut.setText("Check Out");
        bOpen.setText("Open");
        lbDocumentFormatValue.setMaximumSize(new Dimension(300, 19));
        lbDocumentFormatValue.setMinimumSize(new Dimension(100, 19));
        lbDocumentFormatValue.setPreferredSize(new Dimension(100, 19));
        jPanel1.setOpaque(false);
        bReject.setText("Reject");
        bAccept.setText("Accept");
        jPanel2.setOpaque(false);
        this.setOpaque(false);
        lbAuthorValue.setText("");
        this.add(lbTitle,      new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        this.add(lbMargin,     new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(jScrollPane1,   new GridBagConstraints(1, 4, 5, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
        this.add(jPanel1,    new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(bCheckIn, null);
        jPanel1.add(bCheckOut, null);
        jPanel1.add(bOpen, null);
        this.add(jPanel2,     new GridBagConstraints(5, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbAuthor,         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbAuthorValue,   new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbCheckInDateValue,   new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbDocumentFormat,         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbDocumentFormatValue,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.add(jPanel3,   new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(bAccept, null);
        jPanel3.add(bReject, null);
        this.add(lbCheckInDate, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The table becomes the scroll pane's view, so it scrolls inside the row 4 cell.
        jScrollPane1.getViewport().add(tabRevision, null);
    }
}
