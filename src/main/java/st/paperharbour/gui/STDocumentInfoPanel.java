/*
 * Loads one document from the database and shows its fields in a read-only panel, with buttons for
 * its distribution lists, its reviewers and editing. callPanel is the entry point: for a reference
 * node it rebuilds the library, group and document chain from the identifiers the reference holds,
 * and for a document node it takes the node's own data object. It then loads the document, copies
 * its fields into the labels through updateFields and repaints the main interface. The button
 * handlers read documentData when clicked, so they act on whichever document callPanel loaded
 * last; before the first callPanel it is null and their calls end in STGlobal.showException.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

/**
 * This panel displays information about a document, or about the document a
 * reference points to, in read only form. It lives inside STDocumentPanel.
 */
public class STDocumentInfoPanel extends JPanel {

    /** Handle to the main interface. */
    protected STMainInterface mainInterface;

    /** The document shown. */
    private STDocument documentData;

    /**
     * The components are built here and placed by jbInit. setLanguage fills the static label
     * texts, and updateFields fills the value labels for each document.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JLabel lbMargin = new JLabel();
    JLabel lbDocumentNumber = new JLabel();
    JLabel lbDocumentNumberValue = new JLabel();
    JLabel lbName = new JLabel();
    JLabel lbNameValue = new JLabel();
    JLabel lbDocumentType = new JLabel();
    JLabel lbDocumentTypeValue = new JLabel();
    JLabel lbSecurityClass = new JLabel();
    JLabel lbSecurityClassValue = new JLabel();
    JLabel lbCreator = new JLabel();
    JLabel lbCreatorValue = new JLabel();
    JLabel lbCreationDate = new JLabel();
    JLabel lbCreationDateValue = new JLabel();
    JCheckBox ckEncrypted = new JCheckBox();
    JCheckBox ckRelease = new JCheckBox();
    JLabel lbDescription = new JLabel();
    JTextArea tfDescription = new JTextArea();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel pButtonPanel = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton bDistribution = new JButton();
    JButton bReviewers = new JButton();
    JButton bEdit = new JButton();

    /**
     * This is the main constructor for this class
     */
    public STDocumentInfoPanel() {
        // This layout is replaced by gridBagLayout1 as the first step of jbInit.
        super(new GridBagLayout());

        // jbInit sets English defaults, setLanguage then overwrites them with looked-up texts, and
        // the handlers are attached last. If one step throws, the later steps are skipped and the
        // trace is only printed.
        try {
            jbInit();
            setLanguage();
            initActionHandlers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // callPanel needs this handle to repaint the main interface after it fills the fields.
        mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
    }

    /**
     * Each handler reads documentData at click time rather than capturing it, so every click
     * follows the most recent callPanel.
     */
    private void initActionHandlers() {
        bDistribution.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The lists object is shared through STResource, so its security class is set
                    // again on each click, before callViewPanel, to match this document.
                    STDistributionLists lists =
                        (STDistributionLists) STResource.getResource(STRid.ID_DISTRIBUTION_LISTS);
                    lists.setSecurityClass(documentData.getSecurityCode());
                    lists.callViewPanel(documentData.getDistributionList(),
                                        documentData.getInformationList());
                } catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        bReviewers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // A new reviewer panel is made on every click, so nothing carries over from an
                    // earlier document.
                    STReviewerListPanel reviewers = new STReviewerListPanel();
                    reviewers.setSecurityClass(documentData.getSecurityCode());
                    reviewers.callViewPanel(documentData.getReviewer());
                } catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        bEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // No document is passed here; the add-document panel is only switched to
                // MODE_EDIT, which is why callPanel disables this button for references.
                try {
                    ((STAddDocumentPanel) STResource.getResource(STRid.ID_ADD_DOCUMENT))
                        .callPanel(STAddDocumentPanel.MODE_EDIT);
                } catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });
    }

    /**
     * Shows the document of a document node, or the target of a document
     * reference node.
     * @param node  The node to do the display for.
     */
    public void callPanel(STNode node) throws SQLException {
        // Each level is loaded before the next is built on it, so the group that
        // documentData.getGroup() returns carries the library code and group number that
        // updateFields reads.
        if (node.isReference()) {
            STReference rData = ((STReferenceNode) node).getData();
            STLibrary lData = new STLibrary(rData.getRefLibrary());
            lData.retrieveData();
            STGroup gData = new STGroup(lData, rData.getRefGroup());
            gData.retrieveData();
            // The document itself is loaded further down, by the retrieveData call that both
            // branches share.
            documentData = new STDocument(gData, rData.getRefDocument());

            lbTitle.setText(STGlobal.strLabel("LB_INFO_DOCUMENT_REF_TITLE"));
            // The edit panel works on the document node selected in the tree.
            bEdit.setEnabled(false);
        } else {
            // The node's own data object is used, so the retrieveData below runs on the object the
            // tree holds.
            documentData = ((STDocumentNode) node).getData();

            lbTitle.setText(STGlobal.strLabel("LB_INFO_DOCUMENT_TITLE"));
            bEdit.setEnabled(true);
        }

        // If this throws, the SQLException goes to the caller after documentData has already been
        // replaced, while the labels still show the previous document.
        documentData.retrieveData();
        updateFields();
        mainInterface.repaint();
    }

    /**
     * Fills the fields from the current document.
     */
    private void updateFields() {
        // The document number is the library code, a space, the group number and the tag with no
        // separator. For example, code AB, group 12 and tag 003 give "AB 12003".
        STGroup group = documentData.getGroup();

        lbDocumentNumberValue.setText(group.getLibrary().getCode() + " " +
                                      group.getGroupNumber() + documentData.getTag());
        lbNameValue.setText(documentData.getName());
        lbDocumentTypeValue.setText(documentData.getType());
        lbSecurityClassValue.setText(documentData.getSecurityCode());
        lbCreatorValue.setText(documentData.getCreator());
        lbCreationDateValue.setText(documentData.getCreationDate());
        // Only a flag of exactly 1 ticks a box; 0 or any other value leaves it clear.
        ckEncrypted.setSelected(documentData.getEncryptionFlag() == 1);
        ckRelease.setSelected(documentData.getReleaseFlag() == 1);
        tfDescription.setText(documentData.getDescription());
    }

    /**
     * lbTitle is set here only as a start value, because callPanel sets it again for each node
     * depending on whether the node is a reference.
     */
    private void setLanguage() {
        lbTitle.setText(STGlobal.strLabel("LB_INFO_DOCUMENT_TITLE"));
        lbDocumentNumber.setText(STGlobal.strLabel("LB_DOCUMENT_NUMBER"));
        lbName.setText(STGlobal.strLabel("LB_NAME"));
        lbDocumentType.setText(STGlobal.strLabel("LB_DOCUMENT_TYPE"));
        lbSecurityClass.setText(STGlobal.strLabel("LB_SECURITY_CLASS"));
        lbCreator.setText(STGlobal.strLabel("LB_CREATOR"));
        lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
        lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION"));
        ckEncrypted.setText(STGlobal.strButton("BN_ENCRYPTED"));
        ckRelease.setText(STGlobal.strButton("BN_RELEASE"));
        bDistribution.setText(STGlobal.strButton("BN_DISTRIBUTION"));
        bReviewers.setText(STGlobal.strButton("BN_REVIEWERS"));
        bEdit.setText(STGlobal.strButton("BN_EDIT"));
    }

    /**
     * Grid rows are: 0 title, 1 margin, 2-7 label and value pairs, 8 flags,
     * 9 description label, 10 description, 11 buttons.
     */
    private void jbInit() throws Exception {
        // This replaces the layout given to super, so the constraints below are all added to
        // gridBagLayout1.
        this.setLayout(gridBagLayout1);
        lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Document Information");
        // The fixed 10 by 10 label is the only component in column 0 and row 1, so it indents
        // columns 1 to 3 and leaves a gap under the title.
        lbMargin.setMaximumSize(new Dimension(10, 10));
        lbMargin.setMinimumSize(new Dimension(10, 10));
        lbMargin.setPreferredSize(new Dimension(10, 10));
        lbDocumentNumber.setText("Document Number:");
        lbName.setText("Name:");
        lbDocumentType.setText("Document Type:");
        lbSecurityClass.setText("Security Class:");
        lbCreator.setText("Creator:");
        lbCreationDate.setText("Creation Date:");
        lbDescription.setText("Description:");
        ckEncrypted.setText("Encrypted");
        // The boxes only display the flags; they are disabled so the user cannot change them.
        ckEncrypted.setEnabled(false);
        ckRelease.setText("Release Document");
        ckRelease.setEnabled(false);
        tfDescription.setEditable(false);
        tfDescription.setLineWrap(true);
        tfDescription.setWrapStyleWord(true);
        bDistribution.setText("Distribution...");
        bReviewers.setText("Reviewers...");
        bEdit.setText("Edit");
        pButtonPanel.setLayout(flowLayout1);

        // The title spans columns 1 to 3, above the label and value columns.
        this.add(lbTitle, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbMargin, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Each pair is a bold label and its value, and the loop puts pair i in row 2 + i. For
        // example, the creation date, with i = 5, lands in row 7.
        JLabel[][] rows = {
            {lbDocumentNumber, lbDocumentNumberValue},
            {lbName, lbNameValue},
            {lbDocumentType, lbDocumentTypeValue},
            {lbSecurityClass, lbSecurityClassValue},
            {lbCreator, lbCreatorValue},
            {lbCreationDate, lbCreationDateValue}};

        for (int i = 0; i < rows.length; i++) {
            rows[i][0].setFont(new Font("SansSerif", Font.BOLD, 12));
            this.add(rows[i][0], new GridBagConstraints(1, 2 + i, 1, 1, 0.0, 0.0,
                     GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // The values sit in column 2 with a 10 pixel left inset, which keeps them apart from
            // the label column.
            this.add(rows[i][1], new GridBagConstraints(2, 2 + i, 1, 1, 0.0, 0.0,
                     GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }

        // Both flags share row 8, with the same inset as the values.
        this.add(ckEncrypted, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(ckRelease, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        lbDescription.setFont(new Font("SansSerif", Font.BOLD, 12));
        this.add(lbDescription, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The scroll pane is the only component with non-zero weights and BOTH fill, so it takes
        // all the extra space while every other component keeps its preferred size.
        this.add(jScrollPane1, new GridBagConstraints(1, 10, 3, 1, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(pButtonPanel, new GridBagConstraints(1, 11, 3, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // FlowLayout ignores the null constraint and places the buttons left to right in the order
        // they are added.
        pButtonPanel.add(bDistribution, null);
        pButtonPanel.add(bReviewers, null);
        pButtonPanel.add(bEdit, null);
        // The description area becomes the viewport's view, so long text scrolls inside the pane.
        jScrollPane1.getViewport().add(tfDescription, null);
    }
}
