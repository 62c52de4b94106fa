/*
 * Builds the client's main panel, with a scrollable document tree on the left, a tabbed pane for
 * information and search views, a logo row, and a status bar that has a filtering indicator. The
 * constructor lays out the components, swaps in localized label texts, then passes the status bar
 * label to STGlobal so other code can write to it. loadResources registers this panel and the
 * shared sub-panels with STResource. initComponents expects that to have happened, since it takes
 * the search panel from STResource to fill the search tab. The enable/disable methods and
 * setTabbedComponent then address tabs through the TAB_* indexes.
 */
package st.paperharbour.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import st.paperharbour.data.STGroup;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STTreeRoot;
import st.run.PaperHarbourClient;

public class STMainInterface extends JPanel {
    private PaperHarbourClient parent = null;

    /**
     * Created in jbInit rather than at declaration, so it is null until the constructor has run
     * jbInit.
     */
    protected STDocumentTree documentTree;
    protected JTabbedPane tabbedPane;

    // reference to information panel index
    public static int TAB_INFO = 0;
    // reference to search panel index
    public static int TAB_SEARCH = 1;
    // reference to revision panel index
    public static int TAB_REVISION = 2;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel pLogoPanel = new JPanel();
    JLabel jLabel1 = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel2 = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Stays false until initComponents sets it; nothing here sets it back to false.
     */
    boolean loggedIn;
    JPanel jPanel1 = new JPanel();
    JLabel lbStatusBar = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel lbFiltering = new JLabel();
    JLabel lbFilterIndicator = new JLabel();


    public STMainInterface(PaperHarbourClient p) {
        // backreference to parent
        parent = p;

        // If layout fails, the stack trace is printed and construction still continues, so the
        // status bar is registered even for a partly built panel.
        try {
            jbInit();
            // set texts
            setLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // set statusbar
        STGlobal.setStatusBar(lbStatusBar);
    }

    /**
     * Registers this interface and all panels as resources
     */
    public void loadResources() {
        // controller
        STResource.addResource(STRid.ID_MAIN_INTERFACE, this);

        // information panels
        STResource.addResource(STRid.ID_DOC_INFO, new STDocumentInfoPanel());
        STResource.addResource(STRid.ID_DOCGROUP_INFO, new STGroupInfoPanel());
        STResource.addResource(STRid.ID_LIBRARY_INFO, new STLibraryInfoPanel());

        // action panels
        STResource.addResource(STRid.ID_REVISION_LIST, new STRevisionsPanel());
        STResource.addResource(STRid.ID_ADD_REVISION, new STAddRevisionPanel());
        STResource.addResource(STRid.ID_SEARCH_PANEL, new STSearchPanel());

        // constructor panels
        STResource.addResource(STRid.ID_ADD_GROUP, new STAddGroupPanel());
        STResource.addResource(STRid.ID_ADD_DOCUMENT, new STAddDocumentPanel());

        // other panels
        STResource.addResource(STRid.ID_DOC_PANEL, new STDocumentPanel());
        STResource.addResource(STRid.ID_DISTRIBUTION_LISTS, new STDistributionLists());
        STResource.addResource(STRid.ID_REFERENCE_PANEL, new STReferencePanel());
    }

    /**
     * Set components for correct start state.
     */
    public void initComponents() {

        // set colors and options
        documentTree.setForeground(Color.black);
        documentTree.setAutoscrolls(true);
        documentTree.setEnabled(true);

        // The cast assumes the tree model's root is an STTreeRoot; any other root type fails here
        // with a ClassCastException.
        STTreeRoot root = (STTreeRoot) documentTree.getModel().getRoot();
        documentTree.setSelectionPath(new TreePath(root));

        // make collapse/expand
        documentTree.collapsePath(new TreePath(root));
        documentTree.expandPath(new TreePath(root));

        // set tabbed pane
        tabbedPane.add(STGlobal.strLabel("LB_INFORMATION"), new JPanel());
        // Tabs are indexed by insertion order, so the empty placeholder must be added first to
        // land at TAB_INFO (0) and the search panel second to land at TAB_SEARCH (1).
        tabbedPane.add(STGlobal.strLabel("LB_SEARCH"),
                       (JPanel)STResource.getResource(STRid.ID_SEARCH_PANEL));

        // set login
        loggedIn = true;

        // Replaces the 400x400 sizes set in jbInit, so the tab area asks for more room once the
        // panel is in its start state.
        tabbedPane.setMinimumSize(new Dimension(500, 500));
        tabbedPane.setPreferredSize(new Dimension(500, 500));


    }

    /**
     * Disables the tree and search panel. Enables only information panel.
     */
    public void disableExceptInfoPanel() {
        // JTabbedPane.setEnabledAt throws IndexOutOfBoundsException for a missing tab, so this and
        // the two methods below need initComponents to have added both tabs first.
        documentTree.setEnabled(false);
        tabbedPane.setEnabledAt(TAB_INFO, true);
        tabbedPane.setEnabledAt(TAB_SEARCH, false);
    }

    /**
     * Disables the information and search panel. Enables only tree.
     */
    public void disableExceptTree() {
        documentTree.setEnabled(true);
        tabbedPane.setEnabledAt(TAB_INFO, false);
        tabbedPane.setEnabledAt(TAB_SEARCH, false);
    }

    /**
     * Enables all
     */
    public void enableAll() {
        documentTree.setEnabled(true);
        tabbedPane.setEnabledAt(TAB_INFO, true);
        tabbedPane.setEnabledAt(TAB_SEARCH, true);
    }

    /**
     * Exposes tree
     */
    public STDocumentTree getTree() {
        return documentTree;
    }

    /**
     * Sets tab panel
     */
    public void setTabbedComponent(int index, Component c) {
        // Only the tab's content changes and its title is kept, so passing TAB_INFO swaps the
        // empty placeholder for an info panel under the same label; the repaint makes the swap
        // show at once.
        tabbedPane.setComponentAt(index, c);
        tabbedPane.repaint();
    }

    /**
     *@param library library code we want to update
     */
    public void updateGroup(String library) throws SQLException {
        documentTree.updateLibraryGroups(library);
    }

    /**
     *@param group whose documents are updated
     */
    public void updateDocument(STGroup group) throws SQLException {
        // The group is located in the tree by its library's code together with its group number,
        // so a group whose library is null fails here.
        documentTree.updateGroupDocuments(group.getLibrary().getCode(), group.getGroupNumber());
    }

    /**
     * Returns true if user is logged in
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }


    /**
     * Returns the currently selected tree item.
     */
    public STNode getSelectedItem() {
        return documentTree.getCurrentSelection();
    }

    /**
     * Shows the localized on text in green or the off text in red, the red case matching the start
     * state set in jbInit and setLanguage.
     */
    public void setFilterIndicatorOn(boolean b) {
        if (b) {
            lbFilterIndicator.setText(STGlobal.strLabel("LB_SB_FILTERING_ON"));
            lbFilterIndicator.setForeground(Color.GREEN);
        } else {
            lbFilterIndicator.setText(STGlobal.strLabel("LB_SB_FILTERING_OFF"));
            lbFilterIndicator.setForeground(Color.RED);
        }
    }

    // private stuff
    private void setLanguage() {
        // Runs after jbInit in the constructor, so these localized texts overwrite the hard-coded
        // English defaults set there.
        lbFiltering.setText(STGlobal.strLabel("PHCL_SB_FILTERING"));
        lbFilterIndicator.setText(STGlobal.strLabel("LB_SB_FILTERING_OFF"));
    }


    /**
     * The grid puts the tree's scroll pane at column 0, row 0 with weight 1, so it absorbs spare
     * space, while the tabbed pane spans columns 2 to 5 with weight 0. The logo row is row 1, and
     * the status bar spans six columns on row 2.
     */
    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout1);
        tabbedPane = new JTabbedPane();
        documentTree = new STDocumentTree();
        pLogoPanel.setLayout(gridBagLayout2);
        jLabel1.setText("");
        jScrollPane1.setMinimumSize(new Dimension(250, 400));
        jScrollPane1.setPreferredSize(new Dimension(250, 400));
        tabbedPane.setMinimumSize(new Dimension(400, 400));
        tabbedPane.setPreferredSize(new Dimension(400, 400));
        pLogoPanel.setOpaque(false);
        jPanel1.setBorder(BorderFactory.createLoweredBevelBorder());
        jPanel1.setMinimumSize(new Dimension(10, 20));
        jPanel1.setPreferredSize(new Dimension(10, 20));
        jPanel1.setLayout(gridBagLayout3);
        tabbedPane.setBackground(UIManager.getColor("EditorPane.selectionBackground"));
        lbStatusBar.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbFiltering.setText("Filtering:");
        lbFilterIndicator.setForeground(Color.red);
        lbFilterIndicator.setText("Off");
        this.add(tabbedPane,
                 new GridBagConstraints(2, 0, 4, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(pLogoPanel,
                 new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(5, 5, 0, 0), 0, 0));
        pLogoPanel.add(jLabel1,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
        pLogoPanel.add(jLabel2,
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                              new Insets(0, 0, 0, 0), 0, 0));
        this.add(jScrollPane1,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(5, 5, 0, 5), 0, 0));
        this.add(jPanel1,
                 new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // Weight 1 on the status text takes the bar's spare width and pushes the filtering label
        // and indicator to the right end.
        jPanel1.add(lbStatusBar,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(0, 10, 0, 0), 0, 0));
        jPanel1.add(lbFiltering,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                           new Insets(0, 10, 0, 10), 0, 0));
        jPanel1.add(lbFilterIndicator,
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 10), 0, 0));
        // The tree is placed in the scroll pane's viewport, so a tree larger than the 250x400 area
        // scrolls instead of growing the layout.
        jScrollPane1.getViewport().add(documentTree, null);
    }
}
