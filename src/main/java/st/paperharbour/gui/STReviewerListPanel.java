package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**
 * Allows to specify the document reviewers. Reviewers whose security
 * classes do not include the class of the document are marked in the list.
 * <p>Extends: JPanel</p>
 */
public class STReviewerListPanel extends JPanel {
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbMargin = new JLabel();
    JLabel lbTitle = new JLabel();
    JButton bAdd = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    JButton bBack = new JButton();
    STTable tabReviewers = new STTable();
    JComboBox cbReviewers = new JComboBox();
    JButton bRemove = new JButton();

    // table model for the reviewer list
    protected STTableModel tmReviewers;
    protected STTableModel tmInformation;

    // reference to the main window
    protected STMainInterface mainInterface;

    // identifies the panel to which this panel must return when "Back" button is pressed
    int callingPanel = -1;
    
    // name of the security class with which the document is associated
    String securityClass = "";

    /**
     * Builds an instance of Reviewer List Panel, determines the main
     * window, identifies the language support identifiers and initializes
     * the handler methods for action events.
     *
     */
    public STReviewerListPanel() {
        // Action handlers are registered after this block, so the buttons still respond even if
        // layout, labels or the combo model fail to initialize.
        try {
            // Layout must run before setLanguage, which overwrites the default English texts set
            // in jbInit.
            jbInit();

             // set language specific labels and tooltips
            setLanguage();

            // determine reference to the main window
            mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);

            // initialize specific componets
            initComponents();

        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // initialize action handlers
        initActionHandlers();
    }


    /**
     * Registers action listeners with controls on the panel
     */
    public void initActionHandlers() {
        bBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // identify panel to callback
                JPanel panel = (JPanel)STResource.getResource(callingPanel);

                // Only the add-document panel receives the edited list back. Any other caller came
                // through callViewPanel, which disabled the main window, so its controls are
                // re-enabled here.
                if (callingPanel == STRid.ID_ADD_DOCUMENT) {
                    // if going back to ADD DOCUMENT, hands the reviewers back
                    // instead of enabling all controls of the main window
                    ((STAddDocumentPanel)panel).setReviewers(getReviewerList());
                }
                else mainInterface.enableAll();

                //calls the panel
                mainInterface.setTabbedComponent(STMainInterface.TAB_INFO,panel);
            }
        });

        bAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    addToTable();
                    validateButtons();
                }
                catch(SQLException ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        bRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeFromTable();
                validateButtons();
            }
        });

        tabReviewers.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                validateButtons();
            }
        });


    }


    /**
     * Initializes values of components
     *
     * @throws SQLException on database errors
     */
    public void initComponents() throws SQLException {
        cbReviewers.setModel(STGlobal.getUsersComboModel());
    }


    /**
     * Resets the table of reviewers to an empty one
     *
     * @throws SQLException on database errors
     */
    public void updateTable() throws SQLException {
        // Replaces the model with an empty one that has the same two columns used by
        // fillReviewerTable.
        tmReviewers = new STTableModel();
        tmReviewers.addColumn(STGlobal.strLabel("LB_TAB_USER"));
        tmReviewers.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
        tabReviewers.setModel(tmReviewers);
        tabReviewers.repaint();
    }


    /**
     * Hides the editing controls if viewing the list
     *
     * @param editable true if editing controls should be visible
     */
    private void allowEditing(boolean editable) {
        // In view mode the combo box and both buttons are hidden, leaving only the table and Back.
        bAdd.setVisible(editable);
        bRemove.setVisible(editable);
        cbReviewers.setVisible(editable);
    }


    /**
     * Sets the name of the security class with which the document is associated.
     * Users not associated with this class are marked in the list.
     *
     * @param securityClassName string representing the name of the security class
     */
    public void setSecurityClass(String securityClassName) {
        securityClass = securityClassName;
    }


    /**
     * Fill the data for the list of reviewers in the reviwer table
     *
     * @param reviewers String containing the user names of the reviewers
     *
     * @throws SQLException on database errors
     */
    private void fillReviewerTable(String reviewers) throws SQLException {
        // Names may be separated by spaces, commas or both, so "u1, u2 u3" yields three reviewers.
        // An empty string yields an empty table. The trailing space left by getReviewerList is
        // accepted.
        StringTokenizer st = new StringTokenizer(reviewers, " ,");
        // One statement serves every user lookup in the loop and is closed once after it.
        Statement s = SQLHandler.openNewStatement();
        try {
            // A fresh model with just the two columns, so rows from an earlier call never carry over.
            STTableModel tableData = new STTableModel();
            tableData.addColumn(STGlobal.strLabel("LB_TAB_USER"));
            tableData.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
            tabReviewers.setModel(tableData);

            while(st.hasMoreElements()) {
                String userName = (String)st.nextElement();

                STGlobal.debugOut(userName);

                // Retrieves the user data from the repository
                ResultSet rs = SQLHandler.queryGetUserData(s, userName);
                rs.next();

                Vector row = new Vector();
                row.add(userName);
                row.add(rs.getString("REAL_NAME"));
                tableData.addRow(row);

                // checks if the user lacks access to the document's security class
                String sc = rs.getString("SECURITY_CLASS");
                // A row is marked when the user's class text does not contain the document's class as
                // a substring and is not exactly "ALL" after trimming. "ALL" grants access to any
                // class.
                if ((sc.lastIndexOf(securityClass) < 0) && (sc.trim().compareTo("ALL") != 0)) {
                    // The row is located again by its user name in column 0 rather than by insertion
                    // index.
                    tabReviewers.markRow(tabReviewers.findData(userName, 0, true));
                }
            }
        } finally {
            s.close();
        }

        // ensures that buttons are correct
        validateButtons();
        // Repaint so the row marks just applied become visible.
        tabReviewers.repaint();
    }


    /**
     * Returns the list of reviewers from the table compacted in a string
     *
     * @return list of reviewers
     */
    public String getReviewerList() {
        // Each name is followed by one space, so two rows give "u1 u2 " and an empty table gives
        // "". fillReviewerTable reads this format back.
        String list = "";

        for (int i = 0; i < tabReviewers.getRowCount(); i++) {
            list = list + tabReviewers.getModel().getValueAt(i, 0) + " ";
        }

        return(list);
    }


    /**
     * Presents the list of reviewers on the panel, in editing mode
     *
     * @param reviewers The list of current reviewers
     *
     * @throws SQLException on database errors
     */
    public void callEditPanel(String reviewers) throws SQLException {
        // the panel is called from the add document panel
        callingPanel = STRid.ID_ADD_DOCUMENT;

        // shows the editing controls and fills the table with data
        allowEditing(true);
        fillReviewerTable(reviewers);

        // calls the panel
        callPanel();
    }


    /**
     * Presents the list of reviewers on the panel, in viewing mode
     *
     * @param reviewers The list of current reviewers
     *
     * @throws SQLException on database errors
     */
    public void callViewPanel(String reviewers) throws SQLException {
        // the panel comes from the STDocumentPanel
        callingPanel = STRid.ID_DOC_PANEL;

        // hides the editing controls and fills the table with data
        allowEditing(false);
        fillReviewerTable(reviewers);

        // disables all controls except the information panel
        mainInterface.disableExceptInfoPanel();

        // calls the panel
        callPanel();
    }


    /**
     * Puts the panel on a tab for viewing
     *
     * @throws SQLException on database errors
     */
    public void callPanel() throws SQLException {
        // calls this instance associating it with the INFORMATION Panel
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);

        // repaint the interface
        mainInterface.repaint();
    }


    /**
     * Validates buttons so that they are correctly placed depending
     * on the situation of the panel
     */
    private void validateButtons() {
        // Add stays enabled, as a document may have several reviewers. Once any row exists
        // Remove becomes available.
        if (tabReviewers.getRowCount() > 0) {
            bAdd.setEnabled(true);
            bRemove.setEnabled(true);
        }
        else {
            bAdd.setEnabled(true);
            bRemove.setEnabled(false);
        }

        // Remove also needs a selection, because removeFromTable acts on the selected row.
        if (tabReviewers.getSelectedRowCount() == 0)
            bRemove.setEnabled(false);
    }


    /**
     * Add an entry into the list of reviewers
     *
     * @throws SQLException on database errors
     */
    private void addToTable() throws SQLException {
        Statement s = SQLHandler.openNewStatement();
        try {
            Vector row = new Vector();

            // retrieves user's name from combo box column
            String userName = (String) cbReviewers.getSelectedItem();

            // make sure the user is not already in the list
            if (tabReviewers.findData(userName, 0, true) != -1) {
                return;
            }

            // retrieves the user data from the repository
            ResultSet rs = SQLHandler.queryGetUserData(s, userName);
            rs.next();
            String realName = rs.getString("REAL_NAME");
            String userSecurityClasses = rs.getString("SECURITY_CLASS");

            // creates and initializes a new row
            row.add(userName);
            row.add(realName);

            // add the new row
            ((STTableModel)tabReviewers.getModel()).addRow(row);

            // checks if the user lacks access to the document's security class
            if (   (userSecurityClasses.lastIndexOf(securityClass) < 0)
                && (userSecurityClasses.trim().compareTo("ALL") != 0)
            ) {
                // The same access rule as in fillReviewerTable: not contained in the user's classes
                // and not "ALL" means the row is marked.
                tabReviewers.markRow(tabReviewers.findData(userName, 0, true));
            }
            else {
                // Explicitly unmark so a user with access never shows a mark left at that row index.
                tabReviewers.unmarkRow(tabReviewers.findData(userName, 0, true));
            }

        } finally {
            s.close();
        }

        // repaint the table
        tabReviewers.repaint();
    }


    /**
     * Removes the entry corresponding to the selection
     */
    private void removeFromTable() {
        // Remove is enabled only with a selection, so this index is expected to refer to an
        // existing row.
        int index = tabReviewers.getSelectedRow();
        // The table is told about the removed index before the model row is deleted, while the
        // index still points at that row.
        tabReviewers.rowRemoved(index);
        ((STTableModel)tabReviewers.getModel()).removeRow(index);
    }


    /**
     * Labels controls and tooltips with language specific strings
     *
     */
    private void setLanguage() {
        lbTitle.setText(STGlobal.strLabel("LB_REVIEWERS_LIST_TITLE"));
        bAdd.setText(STGlobal.strButton("BN_ADD"));
        bBack.setText(STGlobal.strButton("BN_BACK"));
        bRemove.setText(STGlobal.strButton("BN_REMOVE"));
    }



    /**
     * Places components on the panel
     *
     * @throws Exception if the components cannot be set up
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
        // These defaults are replaced by setLanguage right after construction.
        lbTitle.setText("Reviewer List");
        lbMargin.setText("");
        bAdd.setText("Add");
        bBack.setText("Back");
        bRemove.setText("Remove");

        // This empty label spans rows 0 to 2 and only supplies the 10-pixel left margin.
        this.add(lbMargin, new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbTitle, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        this.add(bAdd, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        // The scroll pane is the only component with weight, so it takes all extra space when the
        // panel grows.
        this.add(jScrollPane1, new GridBagConstraints(1, 3, 4, 1, 0.5, 0.5
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(tabReviewers, null);
        this.add(bBack, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        this.add(cbReviewers, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(bRemove, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
