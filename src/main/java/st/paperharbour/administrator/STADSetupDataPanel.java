/*
 * Shows and edits one setup record (library, department, document type, format or security class)
 * chosen from the administrator tree. callPanel stores the node, labels and fills the fields for
 * its type and registers the panel with the setup panel fetched from STResource. Edit unlocks the
 * inputs and disables the tree; Commit checks the text, writes it through SQLHandler, copies it
 * into the node, logs an audit record and returns to view mode; Cancel reloads the node's saved
 * values. Remove deletes the record only if it is not in use, then takes it off the tree. The
 * stored node is the state every action shares, so callPanel must run before any button is used.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/** This class displays the data relative to an object received from a click
    on a node of the tree.
*/
public class STADSetupDataPanel extends JPanel {
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JLabel lbFieldA = new JLabel();
    JLabel lbFieldB = new JLabel();
    JCheckBox ckActive = new JCheckBox();
    JTextField tfFieldA = new JTextField();
    JTextField tfFieldB = new JTextField();
    JLabel lbMargin = new JLabel();
    JPanel jPanel1 = new JPanel();
    JButton bCancel = new JButton();
    JButton bCommit = new JButton();
    JButton bRemove = new JButton();
    JButton bEdit = new JButton();
    JLabel lbFiller = new JLabel();
    /**
     * The record currently shown; it is set only by callPanel and read by deleteItem, commitData
     * and cancel, which throw NullPointerException if used before callPanel has run.
     */
    STADSetupDataNode dataNode;

    // Constants
    final int LIBRARIES = STADNode.NODE_SETUP_LIB;
    /**
     * These copies of the STADNode setup codes serve as switch case labels, which Java allows only
     * because each is a compile-time constant; the same five values are handled in deleteItem,
     * commitData and callPanel.
     */
    final int DEPARTMENTS = STADNode.NODE_SETUP_DEPARTMENT;
    final int DOCUMENT_TYPES = STADNode.NODE_SETUP_DOCTYPE;
    final int FORMATS = STADNode.NODE_SETUP_FORMAT;
    final int SECURITY_CLASSES = STADNode.NODE_SETUP_SECURITY;

    public STADSetupDataPanel() {
        try {
            // Order matters: jbInit places the components with placeholder English text, the
            // handlers are attached, and setLanguage then replaces the title, button and checkbox
            // text with localized strings.
            jbInit();
            initActionHandlers();
            setLanguage();
        }
        catch (Exception e) {
            // A failure is only printed, so the panel can still be shown partly built.
            e.printStackTrace();
        }
    }

    // Set the Labels
    private void setLanguage() {
        // The field labels are not set here because they depend on the node type; callPanel sets
        // them each time a node is shown.
        lbTitle.setText(STGlobal.strLabel("PHAL_GROUP_TITLE"));
        bCancel.setText(STGlobal.strButton("PHAB_CANCEL"));
        bCommit.setText(STGlobal.strButton("PHAB_COMMIT"));
        bEdit.setText(STGlobal.strButton("PHAB_EDIT"));
        bRemove.setText(STGlobal.strButton("PHAB_REMOVE"));
        ckActive.setText(STGlobal.strButton("PHAB_ATTR_ACTIVE"));
    }

    /**
     * Builds the grid: column 0 holds only an empty margin label, columns 1 to 3 hold labels and
     * fields, and the rows run title (0), field A (2), field B (3), checkbox (4), a stretching
     * filler (5) and the button bar (6).
     */
    private void jbInit() throws Exception {
        // All labels here are bold SansSerif, with the title larger at 14 points.
        lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
        // Placeholder text; setLanguage replaces it with the localized title right after this
        // method returns.
        lbTitle.setText("Paper Harbour Setup");
        this.setLayout(gridBagLayout1);
        lbFieldA.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbFieldA.setText("FieldA");
        lbFieldB.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbFieldB.setText("FieldB");
        ckActive.setOpaque(false);
        ckActive.setText("Active this attribute for use");
        lbMargin.setText("");
        // Minimum and preferred size are both 200 by 19, so GridBagLayout keeps the field at that
        // size rather than shrinking it when space is short.
        tfFieldA.setMinimumSize(new Dimension(200, 19));
        tfFieldA.setPreferredSize(new Dimension(200, 19));
        tfFieldA.setText("");
        tfFieldB.setMinimumSize(new Dimension(200, 19));
        tfFieldB.setPreferredSize(new Dimension(200, 19));
        tfFieldB.setText("");
        bCancel.setText("Cancel");
        bCommit.setText("Commit");
        bRemove.setText("Remove");
        bEdit.setText("Edit");
        lbFiller.setOpaque(false);
        lbFiller.setText("");
        jPanel1.setOpaque(false);
        // jPanel1 keeps JPanel's default FlowLayout, so the buttons appear left to right in the
        // order added: Edit here, then Remove, Commit and Cancel further down.
        jPanel1.add(bEdit, null);
        this.add(lbTitle,
                 new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 10, 0), 0, 0));
        this.add(lbFieldA,
                 new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // Label B spans columns 1 and 2 and its field starts at column 3, while label A takes only
        // column 1 and its field spans columns 2 and 3.
        this.add(lbFieldB,
                 new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(ckActive,
                 new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(tfFieldA,
                 new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 10, 0, 0), 0, 0));
        this.add(tfFieldB,
                 new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 10, 0, 0), 0, 0));
        // The margin label has no text, so column 0 is only as wide as its 10-pixel left inset,
        // which indents the whole form from the panel edge.
        this.add(lbMargin,
                 new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 10, 0, 0), 0, 0));
        this.add(jPanel1,
                 new GridBagConstraints(1, 6, 4, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(bRemove, null);
        jPanel1.add(bCommit, null);
        jPanel1.add(bCancel, null);
        // This is the only component with nonzero weights, so row 5 takes all extra space; that
        // keeps the form at the top left and pushes the button bar in row 6 to the bottom.
        this.add(lbFiller,
                 new GridBagConstraints(1, 5, 4, 1, 1.0, 1.0
                                        , GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));

    }

    // Define event handlers for buttons
    private void initActionHandlers() {
        bEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEditMode();
            }
        });
        bRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A SQLException from the in-use check or the removal stops deleteItem before the
                // tree is changed, and the handler shows it to the user.
                try {
                    deleteItem();
                }
                catch (SQLException ex) {
                    STGlobal.showException(ex);
                }
            }
        });
        bCommit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // On STException the error is shown and setViewMode is skipped, so the panel stays
                // in edit mode with the tree disabled and the typed text kept for correction.
                try {
                    commitData();
                }
                catch (STException ex) {
                    ex.showError();
                }
            }
        });
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });

    }

    /**************************************************************************/
    // DATA EVENTS
    /**************************************************************************/
    //Remove item from tree
    public void deleteItem() throws SQLException {
        // Every query uses the node's stored field A as the key, not the text field.
        int type = dataNode.getType();
        // Starts as true so that an unhandled type ends in the cannot-delete message and nothing
        // is removed.
        boolean inUse = true;
        switch (type) {
        case LIBRARIES: //Libraries
            // Each branch follows the same order: in-use check, removal, then an audit record of
            // the current user's name and the key separated by a tab; a record in use is left
            // untouched.
            inUse = SQLHandler.queryLibraryInUse(dataNode.getFieldA());
            if (!inUse) {
                SQLHandler.queryRemoveLibrary(dataNode.getFieldA());
                STGlobal.getAuditTrail().logRecord("PHA_LIBRARY_REMOVE",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + dataNode.getFieldA());
            }
            break;
        case DEPARTMENTS: //Department
            inUse = SQLHandler.queryDepartmentInUse(dataNode.getFieldA());
            if (!inUse) {
                SQLHandler.queryRemoveDepartment(dataNode.getFieldA());
                STGlobal.getAuditTrail().logRecord("PHA_DEPARTMENT_REMOVE",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + dataNode.getFieldA());
            }
            break;
        case FORMATS: //Format Type
            inUse = SQLHandler.queryFormatInUse(dataNode.getFieldA());
            if (!inUse) {
                SQLHandler.queryRemoveFormatType(dataNode.getFieldA());
                STGlobal.getAuditTrail().logRecord("PHA_FORMAT_REMOVE",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + dataNode.getFieldA());
            }
            break;
        case DOCUMENT_TYPES: //Document Type
            inUse = SQLHandler.queryDocumentTypeInUse(dataNode.getFieldA());
            if (!inUse) {
                SQLHandler.queryRemoveDocumentType(dataNode.getFieldA());
                STGlobal.getAuditTrail().logRecord("PHA_DOC_TYPE_REMOVE",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + dataNode.getFieldA());
            }
            break;
        case SECURITY_CLASSES: //Security Class
            inUse = SQLHandler.querySecurityInUse(dataNode.getFieldA());
            if (!inUse) {
                SQLHandler.queryRemoveSecurityClass(dataNode.getFieldA());
                STGlobal.getAuditTrail().logRecord("PHA_SECURITY_REMOVE",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + dataNode.getFieldA());
            }
            break;
        default:
            STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled."); //should never happen
        }

        // The tree is changed only after a successful removal; the setup panel is looked up in
        // STResource by its id on each call.
        if (inUse) { //Can't delete item it's in use
          JOptionPane.showMessageDialog(this, STGlobal.strError("USR_CANNOT_DELETE"));
        }
        else {
            //Remove the selected element from the tree
            ( (STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).removeItemFromTree(
                dataNode);
        }
    }

    // Set edit mode
    public void setEditMode() {
        // Field A stays disabled, so the key cannot be edited and commitData updates the record it
        // names; only field B, where shown, and the active flag can change.
        tfFieldA.setEnabled(false);
        tfFieldB.setEnabled(true);
        ckActive.setEnabled(true);
        bEdit.setVisible(false);
        bRemove.setVisible(false);
        bCommit.setVisible(true);
        // Disabling the tree keeps another node from being selected while an edit is open;
        // setViewMode, reached by a successful Commit or by Cancel, enables it again.
        bCancel.setVisible(true);
        ( (STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).setTreeEnable(
            false);
    }

    // Set View mode
    public void setViewMode() {
        // Returns every input to read-only and swaps the Edit and Remove buttons back in place of
        // Commit and Cancel.
        tfFieldA.setEnabled(false);
        tfFieldB.setEnabled(false);
        ckActive.setEnabled(false);
        bEdit.setVisible(true);
        bRemove.setVisible(true);
        bCommit.setVisible(false);
        bCancel.setVisible(false);
        ( (STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).setTreeEnable(
            true);
    }

    // Cancel editing
    public void cancel() {
        // The node changes only on a successful commit, so showing it again through callPanel puts
        // the saved values back over whatever was typed.
        setViewMode();
        callPanel(dataNode);
    }

    // commit changes to database
    public void commitData() throws STException {
        // Every branch checks the text fields and throws STException before any write when a check
        // fails; otherwise it updates the database, then the node, then the audit trail.
        int type = dataNode.getType();
        switch (type) {
        case LIBRARIES: //Libraries
            // Both fields must differ from the empty string, so text made only of spaces passes;
            // single quotes are stripped from each value before it is written and stored, so
            // O'Neil is saved as ONeil.
            if ( ( (tfFieldA.getText().compareTo("") != 0)) &&
                ( (tfFieldB.getText().compareTo("") != 0))) {
                SQLHandler.queryUpdateLibrary(tfFieldA.getText().replaceAll("'", ""),
                     tfFieldB.getText().replaceAll("'", ""),
                     ckActive.isSelected() ? 1 : 0);
                dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
                dataNode.setFieldB(tfFieldB.getText().replaceAll("'", ""));
                dataNode.setActive(ckActive.isSelected() ? 1 : 0);
                STGlobal.getAuditTrail().logRecord("PHA_LIBRARY_EDIT",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + tfFieldA.getText());
            }
            else { //Compose message and show it
              // The message travels in the exception; the Commit handler shows it.
              throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
            break;
        case DEPARTMENTS: //Department
            // Departments have no field B, so only the name and the active flag are checked and
            // sent.
            if (tfFieldA.getText().compareTo("") != 0) {
                SQLHandler.queryUpdateDepartmentActive(tfFieldA.getText().
                    replaceAll("'", ""), ckActive.isSelected() ? 1 : 0);
                dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
                dataNode.setActive(ckActive.isSelected() ? 1 : 0);
                STGlobal.getAuditTrail().logRecord("PHA_DEPARTMENT_EDIT",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + tfFieldA.getText());
            }
            else { //Compose message and show it
              throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
            break;
        case FORMATS: //Format Type
            if ( ( (tfFieldA.getText().compareTo("") != 0)) &&
                ( (tfFieldB.getText().compareTo("") != 0))) {
                SQLHandler.queryUpdateFormatType(tfFieldA.getText().replaceAll("'", ""),
                    tfFieldB.getText().replaceAll("'", ""),
                    ckActive.isSelected() ? 1 : 0);
                dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
                dataNode.setFieldB(tfFieldB.getText().replaceAll("'", ""));
                dataNode.setActive(ckActive.isSelected() ? 1 : 0);
                STGlobal.getAuditTrail().logRecord("PHA_FORMAT_EDIT",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + tfFieldA.getText());
            }
            else { //Compose message and show it
              throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
            break;
        case DOCUMENT_TYPES: //Document Type
            // Like departments, document types check and send only field A and the active flag.
            if (tfFieldA.getText().compareTo("") != 0) {
                SQLHandler.queryUpdateDocumentType(tfFieldA.getText()
                    .replaceAll("'", ""), ckActive.isSelected() ? 1 : 0);
                dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
                dataNode.setActive(ckActive.isSelected() ? 1 : 0);
                STGlobal.getAuditTrail().logRecord("PHA_DOC_TYPE_EDIT",
                    STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                   "\t" + tfFieldA.getText());
            }
            else { //Compose message and show it
              throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
            break;
        case SECURITY_CLASSES: //Security Class
            if ( ( (tfFieldA.getText().compareTo("") != 0)) &&
                ( (tfFieldB.getText().compareTo("") != 0))) {
                // Security codes have extra rules checked before any write: the code ALL is
                // reserved, and any other code must be exactly three characters, so ABC passes
                // while AB or ABCD raises USR_SECURITY_CHARACTERS.
                if (tfFieldA.getText().compareTo("ALL") == 0) {
                    throw new STException(STGlobal.strError(
                        "USR_SECURITY_RESERVED"));
                }
                else if (tfFieldA.getText().length() != 3) {
                    throw new STException(STGlobal.strError(
                        "USR_SECURITY_CHARACTERS"));
                }
                else {
                    // No active flag is sent or stored for security classes, which matches the
                    // hidden checkbox in callPanel.
                    SQLHandler.queryUpdateSecurityClass(tfFieldA.getText()
                        .replaceAll("'", ""),
                                                        tfFieldB.getText()
                        .replaceAll("'", ""));
                    dataNode.setFieldA(tfFieldA.getText().replaceAll("'", ""));
                    dataNode.setFieldB(tfFieldB.getText().replaceAll("'", ""));
                    STGlobal.getAuditTrail().logRecord("PHA_SECURITY_EDIT",
                        STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
                                                       "\t" + tfFieldA.getText());
                }
            }
            else { //Compose message and show it
              throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
            }
            break;
        default:
            // After this message the method writes nothing but still repaints the tree and returns
            // to view mode.
            STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled."); //should never happen
        }

        ( (STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).repaintTree();
        // Reached only when no exception was thrown; the tree is repainted first so it shows the
        // node's new values.
        setViewMode();
    }

    /**************************************************************************/
    // VIEW METHODS
    /**************************************************************************/
    // Show data panel associated with this node
    public void callPanel(STADSetupDataNode d) {
        // The same components serve every type, so each case sets the labels, loads the node's
        // values, disables the inputs and also restores any visibility that another type may have
        // hidden.
        int type = d.getType();
        dataNode = d;

        switch (type) {
        case LIBRARIES: // LIBRARIES
            lbFieldA.setText(STGlobal.strLabel("PHAL_LIBRARY_CODE"));
            lbFieldB.setText(STGlobal.strLabel("PHAL_LIBRARY_NAME"));
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setText(d.getFieldB());
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            tfFieldB.setVisible(true);
            lbFieldB.setVisible(true);
            tfFieldB.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case DEPARTMENTS: // DEPARTMENTS
            lbFieldA.setText(STGlobal.strLabel("PHAL_DEPARTMENT_NAME"));
            // Departments and document types show only field A, so field B and its label are
            // hidden; the next library, format or security node makes them visible again.
            lbFieldB.setVisible(false);
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setVisible(false);
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case FORMATS: // FORMATS
            lbFieldA.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_NAME"));
            lbFieldB.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_VIEWER"));
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setText(d.getFieldB());
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            tfFieldB.setVisible(true);
            lbFieldB.setVisible(true);
            tfFieldB.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case DOCUMENT_TYPES: // DOCUMENT TYPES
            lbFieldA.setText(STGlobal.strLabel("PHAL_DOCUMENT_TYPE_NAME"));
            lbFieldB.setVisible(false);
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setVisible(false);
            ckActive.setSelected(d.getActive() == 1);
            tfFieldA.setEnabled(false);
            ckActive.setEnabled(false);
            ckActive.setVisible(true);
            break;
        case SECURITY_CLASSES: // SECURITY CLASSES
            lbFieldA.setText(STGlobal.strLabel("PHAL_SECURITY_CODE"));
            lbFieldB.setText(STGlobal.strLabel("PHAL_SECURITY_CLASS_NAME"));
            lbFieldB.setVisible(true);
            tfFieldA.setText(d.getFieldA());
            tfFieldB.setText(d.getFieldB());
            // Security classes have no active flag, so the checkbox is hidden; every other case
            // shows it again.
            ckActive.setVisible(false);
            tfFieldA.setEnabled(false);
            tfFieldB.setVisible(true);
            tfFieldB.setEnabled(false);
            break;
        default:
            STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled."); //should never happen
        }
        // Commit and Cancel are hidden here, but Edit and Remove keep whatever visibility they
        // had, which is why cancel calls setViewMode first; the panel is then handed to the setup
        // panel through addDataView.
        bCommit.setVisible(false);
        bCancel.setVisible(false);
        ( (STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).addDataView(
            this);
        this.repaint();
    }

}
