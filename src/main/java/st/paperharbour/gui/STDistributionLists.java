/*
 * Displays and edits two lists of user names: a distribution list and an information list. Each
 * list is a table with a user column and a real-name column, and each has a combo box plus Add and
 * Remove buttons beside it. The lists are loaded from space- or comma-separated strings, and each
 * name is looked up through SQLHandler. A row is marked when that user's security classes do not
 * cover the panel's current securityClass. callEditPanel and callViewPanel choose edit or view
 * mode and record which panel Back returns to. In edit mode, Back hands the lists, rebuilt as
 * strings, to the add-document panel.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

public class STDistributionLists extends JPanel {

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbMargin = new JLabel();
    JLabel lbTitle = new JLabel();
    JLabel lbDistribution = new JLabel();
    JLabel lbInformation = new JLabel();
    JButton bAddDistribution = new JButton();
    JButton bAddInfo = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JButton bBack = new JButton();
    STTable tabDistribution = new STTable();
    STTable tabInformation = new STTable();
    JComboBox cbInformation = new JComboBox();
    JComboBox cbDistribution = new JComboBox();
    JButton bRemoveDistribution = new JButton();
    JButton bRemoveInfo = new JButton();

    /**
     * Only updateTable assigns these fields. The fill methods install their own fresh models on
     * the tables, so these fields need not be the models currently shown.
     */
    protected STTableModel tmDistribution;
    protected STTableModel tmInformation;

    protected STMainInterface mainInterface;

    /**
     * Matched as a substring against each user's SECURITY_CLASS value when rows are filled or
     * added. It must be set through setSecurityClass before those calls, because marks are not
     * recomputed later.
     */
    protected String securityClass = "";

    /**
     * STRid resource id of the panel that Back returns to. callEditPanel sets it to
     * ID_ADD_DOCUMENT and callViewPanel sets it to ID_DOC_PANEL.
     */
    int callingPanel = -1;

    /**
     * Order matters: setLanguage must run after jbInit so the localized texts replace the literal
     * ones, and the combo models need the static layout to exist. Any failure in these steps is
     * only printed, leaving the panel partly set up.
     */
    public STDistributionLists() {
        try {
            jbInit();
            setLanguage();
            mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
            initComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Kept outside the try so the buttons and table listeners are attached even when setup
        // threw.
        initActionHandlers();

    }

    public void initActionHandlers() {

        bBack.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // The target panel is a shared instance looked up by the id stored when
                        // this panel was last called.
                        JPanel p = (JPanel) STResource.getResource(callingPanel);
                        // In edit mode the current table contents travel back as strings in the
                        // format produced by getDistributionList and getInformationList.
                        if (callingPanel == STRid.ID_ADD_DOCUMENT) {
                            ((STAddDocumentPanel) p).setDistribution(getDistributionList(),
                                    getInformationList());
                        } else {
                            // View mode disabled the rest of the main interface through
                            // disableExceptInfoPanel; this re-enables it before leaving.
                            mainInterface.enableAll();
                        }
                        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, p);
                    }
                });

        bAddDistribution.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        try {
                            addToDistribution();
                        } catch (SQLException ex) {
                            STGlobal.showException(ex);
                        }
                    }
                });

        bAddInfo.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        try {
                            addToInformation();
                        } catch (SQLException ex) {
                            STGlobal.showException(ex);
                        }
                    }
                });

        bRemoveDistribution.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // Row count and selection both change after a removal, so the Remove
                        // buttons are re-evaluated at once.
                        removeFromDistribution();
                        validateButtons();
                    }
                });
        bRemoveInfo.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        removeFromInformation();
                        validateButtons();
                    }
                });

        // Any selection change in either table re-runs validateButtons, so a Remove button is
        // usable only while a row is selected.
        tabDistribution.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent evt) {
                        validateButtons();
                    }
                });
        tabInformation.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent evt) {
                        validateButtons();
                    }
                });

    }

    /**
     * Each combo box gets the result of its own getUsersComboModel call. The SQLException
     * propagates to the constructor's catch.
     */
    public void initComponents() throws SQLException {
        cbDistribution.setModel(STGlobal.getUsersComboModel());
        cbInformation.setModel(STGlobal.getUsersComboModel());
    }

    /**
     * Installs empty two-column models on both tables and keeps them in the protected fields.
     */
    public void updateTable() throws SQLException {
        tmDistribution = new STTableModel();
        tmDistribution.addColumn(STGlobal.strLabel("LB_TAB_USER"));
        tmDistribution.addColumn(STGlobal.strLabel("LB_TAB_NAME"));

        tmInformation = new STTableModel();
        tmInformation.addColumn(STGlobal.strLabel("LB_TAB_USER"));
        tmInformation.addColumn(STGlobal.strLabel("LB_TAB_NAME"));

        tabDistribution.setModel(tmDistribution);
        tabInformation.setModel(tmInformation);
        tabDistribution.repaint();
        tabInformation.repaint();

    }

    /**
     * Validates the state of the 'Remove' buttons.
     */
    private void validateButtons() {
        // Remove is enabled only when the table has rows and at least one is selected. For
        // example, three rows with none selected: enabled by the first check, then disabled by the
        // second.
        if (tabDistribution.getRowCount() > 0) {
            bRemoveDistribution.setEnabled(true);
        } else {
            bRemoveDistribution.setEnabled(false);
        }
        if (tabDistribution.getSelectedRowCount() == 0) {
            bRemoveDistribution.setEnabled(false);
        }

        if (tabInformation.getRowCount() > 0) {
            bRemoveInfo.setEnabled(true);
        } else {
            bRemoveInfo.setEnabled(false);
        }
        if (tabInformation.getSelectedRowCount() == 0) {
            bRemoveInfo.setEnabled(false);
        }
    }

    /**
     * enables editing
     */
    private void allowEditing() {
        bAddDistribution.setVisible(true);
        bAddInfo.setVisible(true);
        bRemoveDistribution.setVisible(true);
        bRemoveInfo.setVisible(true);
        cbDistribution.setVisible(true);
        cbInformation.setVisible(true);
    }

    /**
     * disables editing except for 'return' button
     */
    private void viewOnly() {
        bAddDistribution.setVisible(false);
        bAddInfo.setVisible(false);
        bRemoveDistribution.setVisible(false);
        bRemoveInfo.setVisible(false);
        cbDistribution.setVisible(false);
        cbInformation.setVisible(false);
    }

    /**
     * loads the users in distribution list from database into table
     */
    private void fillDistributionTable(String distribution) throws SQLException {
        // Both space and comma separate names, so "u1, u2 u3" yields three names. An empty or
        // delimiter-only string yields no rows.
        StringTokenizer st = new StringTokenizer(distribution, " ,");
        Statement s = SQLHandler.openNewStatement();
        try {
            STTableModel tableData = new STTableModel();
            tableData.addColumn(STGlobal.strLabel("LB_TAB_USER"));
            tableData.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
            // A fresh model replaces the previous rows, so filling never appends to an earlier
            // list.
            tabDistribution.setModel(tableData);

            while (st.hasMoreElements()) {
                String userName = (String) st.nextElement();

                STGlobal.debugOut(userName);
                ResultSet rs = SQLHandler.queryGetUserData(s, userName);
                rs.next();
                Vector row = new Vector();
                row.add(userName);
                row.add(rs.getString("REAL_NAME"));
                ((STTableModel) tabDistribution.getModel()).addRow(row);

                // Holds the user's security classes as stored in the SECURITY_CLASS column.
                String sc = rs.getString("SECURITY_CLASS");

                // A row is marked when the user's classes neither contain securityClass nor equal
                // "ALL" after trimming. With securityClass "B": user classes "A,C" are marked,
                // "A,B" and " ALL" are not. The row index is found again by searching column 0 for
                // the user name.
                if (sc.lastIndexOf(securityClass) < 0 &&
                        sc.trim().compareTo("ALL") != 0) {
                    tabDistribution.markRow(tabDistribution.findData(userName, 0, true));
                }

            }

            // Runs after all rows exist; a new model has no selection, so both Remove buttons end
            // up disabled here.
            validateButtons();
        } finally {
            // The statement is closed even when a lookup throws.
            s.close();
        }
        tabDistribution.repaint();

    }

    /**
     * loads the users in information list from database into table
     */
    private void fillInformationTable(String information) throws SQLException {
        // Same parsing, lookup and marking rule as fillDistributionTable, applied to the
        // information table.
        StringTokenizer st = new StringTokenizer(information, " ,");
        Statement s = SQLHandler.openNewStatement();
        try {
            STTableModel tableData = new STTableModel();
            tableData.addColumn(STGlobal.strLabel("LB_TAB_USER"));
            tableData.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
            tabInformation.setModel(tableData);

            while (st.hasMoreElements()) {
                String userName = (String) st.nextElement();
                ResultSet rs = SQLHandler.queryGetUserData(s, userName);
                rs.next();
                Vector row = new Vector();
                row.add(userName);
                row.add(rs.getString("REAL_NAME"));
                ((STTableModel) tabInformation.getModel()).addRow(row);

                // A user is marked here under the same rule as in the distribution table.
                String sc = rs.getString("SECURITY_CLASS");

                if (sc.lastIndexOf(securityClass) < 0 &&
                        sc.trim().compareTo("ALL") != 0) {
                    tabInformation.markRow(tabInformation.findData(userName, 0, true));
                }
            }
            validateButtons();
        } finally {
            s.close();
        }
        tabInformation.repaint();
    }

    /**
     * @return Returns the contents of the distribution list table in the
     * format:
     * <PRE>
     *    user1 user2 user3
     * </PRE>
     */
    public String getDistributionList() {
        // Builds the list by appending each column-0 value plus a space: rows u1 and u2 give "u1
        // u2 ". The trailing space is skipped by the fill methods' tokenizer, so the string can be
        // passed straight back in. No rows gives an empty string.
        String list = "";
        for (int i = 0; i < tabDistribution.getRowCount(); i++) {
            list = list + tabDistribution.getModel().getValueAt(i, 0) + " ";
        }
        return list;
    }

    /**
     * @return Returns the contents of the information list table in the
     * format:
     * <PRE>
     *    user1 user2 user3
     * </PRE>
     */
    public String getInformationList() {
        // Same format as getDistributionList, built from the information table.
        String list = "";
        for (int i = 0; i < tabInformation.getRowCount(); i++) {
            list = list + tabInformation.getModel().getValueAt(i, 0) + " ";
        }
        return list;
    }

    /**
     * Calls this panel in "Edit"-mode (editable).
     * If distribution and/or information lists are to be given, they can be
     * set here (formatted as returned by getDistributionList, ...).
     */
    public void callEditPanel(String distribution,
                              String information) throws SQLException {
        // Recording the add-document id makes Back hand the edited lists to that panel.
        callingPanel = STRid.ID_ADD_DOCUMENT;
        allowEditing();
        // Both tables are refilled before the panel is shown, so its first display already
        // reflects the given strings.
        fillDistributionTable(distribution);
        fillInformationTable(information);
        callPanel();
    }

    /**
     * Calls this panel in "View" mode (not editable).
     * If distribution and/or information lists are to be given, they can be
     * set here (formatted as returned by getDistributionList, ...).
     */
    public void callViewPanel(String distribution, String information) throws SQLException {
        // Recording the document-panel id makes Back re-enable the main interface instead of
        // returning lists.
        callingPanel = STRid.ID_DOC_PANEL;
        viewOnly();
        fillDistributionTable(distribution);
        fillInformationTable(information);
        // Paired with enableAll in the Back handler; without that call the rest of the main
        // interface would stay disabled.
        mainInterface.disableExceptInfoPanel();
        callPanel();
    }

    public void callPanel() throws SQLException {
        // Puts this panel into the info tab, replacing whatever component was shown there.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
        mainInterface.repaint();
    }

    public void setSecurityClass(String s) {
        this.securityClass = s;
    }

    /**
     * Adds the combo-selected user to the distribution table, looking up the real name and marking
     * the row under the same security-class rule as fillDistributionTable.
     */
    private void addToDistribution() throws SQLException {
        String realName;
        String userSecurityClasses;

        Statement s = SQLHandler.openNewStatement();
        Vector row = new Vector();

        String userName = (String) cbDistribution.getSelectedItem();
        // A user name already present in column 0 is ignored, so the table never holds duplicates
        // added here; the statement is closed on this early exit too.
        if (tabDistribution.findData(
                userName, 0, true) != -1) {
            s.close();
            return;
        }

        ResultSet rs = SQLHandler.queryGetUserData(s, userName);
        rs.next();
        realName = rs.getString("REAL_NAME");
        userSecurityClasses = rs.getString("SECURITY_CLASS");

        row.add(userName);
        row.add(realName);

        ((STTableModel) tabDistribution.getModel()).addRow(row);

        // Unlike the fill methods, this explicitly unmarks when the user qualifies, so the new
        // row's mark state is always set one way or the other.
        if (userSecurityClasses.lastIndexOf(securityClass) < 0 &&
                userSecurityClasses.trim().compareTo("ALL") != 0) {
            tabDistribution.markRow(tabDistribution.findData(userName, 0, true));
        } else {
            tabDistribution.unmarkRow(tabDistribution.findData(userName, 0, true));
        }

        s.close();

        tabDistribution.repaint();

    }

    /**
     * Mirror of addToDistribution for the information table and combo box.
     */
    private void addToInformation() throws SQLException {
        String realName;
        String userSecurityClasses;
        Statement s = SQLHandler.openNewStatement();
        Vector row = new Vector();

        String userName = (String) cbInformation.getSelectedItem();
        // Duplicate names are skipped here as in addToDistribution.
        if (tabInformation.findData(userName, 0, true) != -1) {
            s.close();
            return;
        }

        ResultSet rs = SQLHandler.queryGetUserData(s, userName);
        rs.next();
        realName = rs.getString("REAL_NAME");
        userSecurityClasses = rs.getString("SECURITY_CLASS");

        row.add(userName);
        row.add(realName);

        ((STTableModel) tabInformation.getModel()).addRow(row);

        if (userSecurityClasses.lastIndexOf(securityClass) < 0 &&
                userSecurityClasses.trim().compareTo("ALL") != 0) {
            tabInformation.markRow(tabInformation.findData(userName, 0, true));
        } else {
            tabInformation.unmarkRow(tabInformation.findData(userName, 0, true));
        }

        s.close();

        tabInformation.repaint();
    }

    private void removeFromDistribution() {
        // The button is enabled only with a selection, so on that path the index is a real row.
        // The table is told about the removal before the model row disappears.
        int index = tabDistribution.getSelectedRow();
        tabDistribution.rowRemoved(index);
        ((STTableModel) tabDistribution.getModel()).removeRow(index);
    }

    private void removeFromInformation() {
        int index = tabInformation.getSelectedRow();
        tabInformation.rowRemoved(index);
        ((STTableModel) tabInformation.getModel()).removeRow(index);
    }

    /**
     * Sets the language of labels, buttons, etc to current selected.
     */
    private void setLanguage() {
        // Overwrites the English literals set in jbInit with the texts for the current language;
        // both Add buttons share one key, as do both Remove buttons.
        lbTitle.setText(STGlobal.strLabel("LB_DISTRIBUTION_TITLE"));
        lbDistribution.setText(STGlobal.strLabel("LB_DISTRIBUTION_LIST"));
        lbInformation.setText(STGlobal.strLabel("LB_INFORMATION_LIST"));
        bAddDistribution.setText(STGlobal.strButton("BN_ADD"));
        bAddInfo.setText(STGlobal.strButton("BN_ADD"));
        bBack.setText(STGlobal.strButton("BN_BACK"));
        bRemoveDistribution.setText(STGlobal.strButton("BN_REMOVE"));
        bRemoveInfo.setText(STGlobal.strButton("BN_REMOVE"));
    }

    private void jbInit() throws Exception {
        // GridBag layout: column 0 holds a 10-pixel margin. Rows 1 to 3 hold the distribution
        // label, then combo, Add and Remove in columns 1 to 3, then the table. Rows 4 to 6 repeat
        // this for the information list, and row 7 holds Back.
        this.setLayout(gridBagLayout1);
        lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Distribution Lists");
        lbMargin.setText("");
        lbDistribution.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbDistribution.setText("Distribution List:");
        lbInformation.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        lbInformation.setText("Information List:");
        bAddDistribution.setText("Add");
        bAddInfo.setText("Add");
        bBack.setText("Back");
        bRemoveDistribution.setText("Remove");
        bRemoveInfo.setText("Remove");
        this.add(lbMargin,
                new GridBagConstraints(0, 0, 1, 3, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                       new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbTitle,
                new GridBagConstraints(1, 0, 11, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(0, 0, 10, 0), 0, 0));
        this.add(lbDistribution,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbInformation,
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
        this.add(bAddDistribution,
                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(0, 10, 0, 0), 0, 0));
        this.add(bAddInfo,
                new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(0, 10, 0, 0), 0, 0));
        // Both scroll panes span seven columns with weight 0.5 in each direction, so extra space
        // is split evenly between the two tables.
        this.add(jScrollPane1,
                new GridBagConstraints(1, 3, 7, 1, 0.5, 0.5
                                       , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(tabDistribution, null);
        this.add(jScrollPane2,
                new GridBagConstraints(1, 6, 7, 1, 0.5, 0.5
                                       , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(0, 0, 10, 0), 0, 0));
        jScrollPane2.getViewport().add(tabInformation, null);

        // A 20-pixel top inset separates Back from the information table.
        this.add(bBack,
                new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(20, 0, 0, 0), 0, 0));
        this.add(cbInformation,
                new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
        this.add(cbDistribution,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
        this.add(bRemoveDistribution,
                new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
        this.add(bRemoveInfo,
                new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    }
}
