package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STLibraryNode;
import st.paperharbour.gui.tree.STNode;

/**
 * <p>Display a panel to add a document group</p>
 **/
public class STAddGroupPanel extends JPanel {
    protected STMainInterface mainInterface;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JLabel lbGroupNumber = new JLabel();
    JLabel lbName = new JLabel();
    JTextField tfName = new JTextField();
    JLabel lbDescription = new JLabel();
    JLabel lbMargin = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea tfDescription = new JTextArea();
    JPanel jPanel1 = new JPanel();
    JButton bCommit = new JButton();
    JButton bCancel = new JButton();
    STLibrary parentLibrary = null; // needed during creation, this is set by initForAdd
    JLabel lbGroupNumberValue = new JLabel();
    JLabel lbDepartment = new JLabel();
    JComboBox cbDepartment = new JComboBox();
    JLabel lbCreationDate = new JLabel();
    JLabel lbCreationDateValue = new JLabel();
    static final int MODE_ADD = 0;  // mode to add a document group
    static final int MODE_EDIT = 1;     // mode to edit an existing document group
    private int panelMode = MODE_ADD;       // the initial panel mode is MODE_ADD
    STNode selection;                   // current selected node, can be of any type
    
    /**
     * <p>Construct the panel</p>
     **/
    public STAddGroupPanel() {
        // jbInit later replaces this layout with gridBagLayout1. Every constraint below is applied
        // to that layout.
        super(new GridBagLayout());
        try {
            jbInit();
            // Runs after jbInit so the translated texts replace the English defaults set there.
            setLanguage(); // translate the entire panel
            cbDepartment.setModel(STGlobal.getDepartmentsComboModel());
        }
        catch(Exception e) {
            // A failure while building the panel is only printed. The listeners and mainInterface
            // are still set up below.
            e.printStackTrace();
        }
        initEventHandlers();  // manages reaction to user interaction
        // mainInterface is needed by every other method, starting with callPanel.
        mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);
    }
    
    /**
     * <p>Initialize event handlers for user interaction</p>
     **/
    public void initEventHandlers() {
        bCommit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    if (panelMode == STAddGroupPanel.MODE_ADD) createGroup();
                        else updateGroup();
                }
                catch (STException exException) {
                    // Releases the group table lock that createGroup or updateGroup may still hold
                    // after a failed check or a database error. If the unlock itself fails, that
                    // failure is shown before the original exception.
                    try {
                        SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);
                    }
                    catch (SQLException exception) {
                        STGlobal.showException(exception);
                    }
                    exException.showError();
                }                
                catch (Exception exException) {
                    try {
                        SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);
                    }
                    catch (SQLException exception) {
                        STGlobal.showException(exception);
                    }
                    STGlobal.showException(exException);
                }
            }
        });
        bCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelGroup();
            }
        });
        
    }
    
    /**
     * <p>Retrieve the current node.</p>
     **/
    public void initPanel() {
        selection = mainInterface.getSelectedItem();
    }
    
    /**
     * <p>Call this panel and start it.</p>
     * @param mode the startup mode
     **/
    public void callPanel(int mode) throws Exception {
        // Order matters: the selection is read by initPanel before startInMode casts it to a
        // library or group node.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
        mainInterface.disableExceptInfoPanel();
        initPanel();
        startInMode(mode);
        mainInterface.repaint();
    }
    
    /**
     * <p>Verify the validity of the data of a group.</p>
     * @param g The group data that should be verified
     * @exception STException is thrown if invalid data is detected
     **/
     private void checkGroupData(STGroup g) throws STException {
        // Only an exactly empty string is rejected, so a name or description made only of spaces
        // passes.
        if (g.getName().compareTo("") == 0)
            throw new STException(STGlobal.strError("USR_NO_GROUP_NAME"));
        if (g.getDescription().compareTo("") == 0)
            throw new STException(STGlobal.strError("USR_NO_GROUP_DESCRIPTION"));
    }
    
    /**
     * <p>Update a document group.</p>
     * @exception SQLException is thrown if a database error occurs
     * @exception STException
     **/
    public void updateGroup() throws SQLException, STException {
        // The lock is taken before the fields are read and checked. Any STException or
        // SQLException thrown after this point leaves the lock held, and the commit handler then
        // releases it. If the lock is refused, the STException thrown here also passes through
        // that unlock call.
        if (!SQLHandler.queryLockTable(SQLHandler.GROUP_LOCK, 30))
            throw new STException(STGlobal.strError("SYS_DATABASE_LOCKED"));
        STGroup groupData = ((STGroupNode)selection).getData();
        // The new object carries the existing library and group number, so updateData writes to
        // the group being edited rather than creating one.
        STGroup newGroup = new STGroup(groupData.getLibrary(), groupData.getGroupNumber());
        newGroup.setName(tfName.getText());
        newGroup.setDepartment((String)cbDepartment.getSelectedItem());
        // The creation date comes from the label filled by initForEdit, so an edit stores the date
        // unchanged.
        newGroup.setCreationDate(lbCreationDateValue.getText());
        newGroup.setDescription(tfDescription.getText());
        // Validation runs while the lock is held, so an empty field ends the update through the
        // commit handler's unlock path.
        checkGroupData(newGroup);                 // check the validity of data
        newGroup.updateData();                      // Group is now stored in the database
        SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);    // End the critical operation
        ((STGroupNode)selection).getData().retrieveData(); // reload the objects data to reflect changes in the document tree
        selection.updateName();             // update the name of the object node in the document tree
        STGlobal.getAuditTrail().logRecord("PHC_EDIT_GROUP", STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + newGroup.getLibrary().getCode() + " " + newGroup.getGroupNumber());
        // Replacing tab 0 with an empty panel removes this panel from view.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel()); // activate the default tab
        mainInterface.enableAll();                         // activate all interface elements except tabbed interface
        STGlobal.debugOut(newGroup.getLibrary().getCode() + " : " + newGroup.getGroupNumber());
        mainInterface.documentTree.expandToGroup(newGroup.getLibrary().getCode(), newGroup.getGroupNumber());
        STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_GROUP_EDITED"));
    }
    
    /**
     * <p>Create a document group.</p>
     * @exception SQLException is thrown if a database error occurs
     * @exception STException
     **/
    public void createGroup() throws SQLException, STException {
        // Unlike updateGroup, a refused lock is reported here by a dialog and a plain return. No
        // exception reaches the commit handler, so no unlock is attempted.
        if (!SQLHandler.queryLockTable(SQLHandler.GROUP_LOCK, 30)) {
            javax.swing.JOptionPane.showMessageDialog(this, STGlobal.strError("SYS_DATABASE_LOCKED"));
            return;
        }
        STGroup newGroup = new STGroup(parentLibrary);
        newGroup.setName(tfName.getText());
        newGroup.setDepartment((String)cbDepartment.getSelectedItem());
        newGroup.setCreationDate(lbCreationDateValue.getText());
        newGroup.setDescription(tfDescription.getText());
        // Same rule as in updateGroup: a rejected field throws with the lock held, and the commit
        // handler releases it.
        checkGroupData(newGroup);                 // check the validity of data
        newGroup.createData();                      // group is now stored in the database
        SQLHandler.queryUnlockTable(SQLHandler.GROUP_LOCK);    // End the critical operation
        mainInterface.updateGroup(newGroup.getLibrary().getCode());
        // The audit record and the tree expansion below read the group number only after
        // createData has run.
        STGlobal.getAuditTrail().logRecord("PHC_ADD_GROUP", STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" + newGroup.getLibrary().getCode() + " " + newGroup.getGroupNumber());
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel()); // activate the default tab
        mainInterface.enableAll();                         // activate all interface elements except tabbed interface
        mainInterface.documentTree.expandToGroup(newGroup.getLibrary().getCode(), newGroup.getGroupNumber());
        STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_GROUP_CREATED"));
    }
    
    /**
     * <p>Stop creation of a document group and switch to default view.</p>
     **/
    public void cancelGroup() {
        // Nothing was locked or stored, so returning to the default tab and re-enabling the
        // interface is enough.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel()); // activate the default tab
        mainInterface.enableAll();                         // activate all interface elements except tabbed interface
    }
    
    /**
     * <p>Initialize the panel for add mode</p>
     **/
    private void initForAdd() {
        // Add mode requires the current selection to be a library node; any other node type fails
        // this cast.
        parentLibrary = ((STLibraryNode)selection).getData();
        lbGroupNumber.setVisible(false);
        lbGroupNumberValue.setVisible(false);
        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat();
        // 24-hour pattern that always gives 19 characters, with seconds included.
        df.applyPattern("yyyy-MM-dd HH:mm:ss");
        lbCreationDateValue.setText(df.format(today));
    }
    
    /**
     * <p>Initialize the panel for edit mode</p>
     **/
    private void initForEdit() {
        // Edit mode requires the current selection to be a group node.
        STGroup group = ((STGroupNode)selection).getData();
        lbGroupNumber.setVisible(true);
        lbGroupNumberValue.setVisible(true);
        lbGroupNumberValue.setText(group.getGroupString()); // set the group number
        tfName.setText(group.getName());
        tfDescription.setText(group.getDescription());
        cbDepartment.setSelectedItem(group.getDepartment());
        lbCreationDateValue.setText(group.getCreationDate());
    }
    
    /**
     * <p>Start this panel in a specific mode</p>
     * @param mode the startup mode
     **/
    private void startInMode(int mode) throws st.paperharbour.errorhandling.STException, java.sql.SQLException {
        switch(mode) {
            case MODE_EDIT:
                panelMode = MODE_EDIT;
                initForEdit();
                break;
            // Any mode value other than MODE_EDIT starts the panel in add mode.
            default:
                panelMode = MODE_ADD;
                clearData();
                initForAdd();
                break;
        }
    }
    
    /**
     * <p>Clear all data fields to start working</p>
     **/
    private void clearData() {
        // The department combo is not reset, so a new group starts with whatever department was
        // selected last.
        tfName.setText("");           // clear the name
        tfDescription.setText("");    // clear the description
    }
    
    /**
     * <p>Translate the entire STAddGroupPanel according to language preferences.</p>
     * @see STGlobal#strLabel
     * @see STGlobal#strButton
     **/
    private void setLanguage() {
        lbTitle.setText(STGlobal.strLabel("LB_ADD_GROUP_TITLE"));
        lbGroupNumber.setText(STGlobal.strLabel("LB_GROUP_NUMBER"));
        lbName.setText(STGlobal.strLabel("LB_NAME"));
        lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION"));
        lbDepartment.setText(STGlobal.strLabel("LB_DEPARTMENT"));
        lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
        bCommit.setText(STGlobal.strButton("BN_COMMIT"));
        bCancel.setText(STGlobal.strButton("BN_CANCEL"));
    }
    
    /**
     * <p>Build the controls and their layout.</p>
     **/
    private void jbInit() throws Exception {
        // Font style 1 is bold and 0 is plain.
        lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Add Document Group");
        this.setLayout(gridBagLayout1);
        lbGroupNumber.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbGroupNumber.setText("Group Number:");
        lbName.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbName.setText("Name:");
        lbDescription.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbDescription.setText("Description:");
        lbMargin.setText("");
        bCommit.setText("Commit");
        bCancel.setText("Cancel");
        tfName.setMinimumSize(new Dimension(200, 19));
        tfName.setPreferredSize(new Dimension(200, 19));
        tfName.setText("");
        lbGroupNumberValue.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        lbGroupNumberValue.setText("LLLGGGG");
        lbDepartment.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbDepartment.setText("Department:");
        cbDepartment.setMinimumSize(new Dimension(150, 24));
        cbDepartment.setPreferredSize(new Dimension(150, 24));
        lbCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbCreationDate.setText("Creation Date:");
        lbCreationDateValue.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        lbCreationDateValue.setText("XXXX-XX-XX HH:MM");
        add(lbTitle, new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        add(lbGroupNumber, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(lbName, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(tfName, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        add(lbDescription, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Empty label in column 0 whose 10-pixel left inset acts as the panel's left margin.
        add(lbMargin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        // The only component with non-zero weights, so the description area takes all extra space.
        add(jScrollPane1, new GridBagConstraints(1, 6, 7, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(jPanel1, new GridBagConstraints(1, 7, 7, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(bCommit, null);
        jPanel1.add(bCancel, null);
        add(lbGroupNumberValue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        add(lbDepartment, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(cbDepartment, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        add(lbCreationDate, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(lbCreationDateValue, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(tfDescription, null);
    }
    
}
