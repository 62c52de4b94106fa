/*
 * Runs free-text and number searches over groups and documents, lists the hits in a table, and
 * lets the user expand the main document tree to a chosen hit. The constructor fetches the main
 * interface from the resource registry, then builds the layout, applies the localised texts, fills
 * the combo boxes and table columns, and wires the listeners, in that order. Search and Enter both
 * rebuild the table from SQLHandler queries picked by the search-type index. Go To reads the id
 * and type columns of the selected row back into library, group and document keys for the tree.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**
 * This class is used to drive the gui of a simple search feature on the papers
 * tree.
 */
public class STFreeSearch
    extends JPanel
{
    //
    // class members
    //

    /** Layout of this panel. */
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /** Below are the class members in the order in which they appear. */
    JLabel lbSearchText = new JLabel();
    JLabel lbSearchType = new JLabel();
    JLabel lbSearchIn = new JLabel();
    JTextField tfSearchText = new JTextField();
    /**
     * The selected index of this box is compared with the TYPE_ constants in updateResults, so its
     * items must stay in the order initComponents adds them.
     */
    JComboBox cbSearchType = new JComboBox();
    /**
     * Its selected index is passed straight to the group and document text queries; items are
     * added in the order both, name, description, matching IN_BOTH to IN_DESCRIPTION.
     */
    JComboBox cbSearchIn = new JComboBox();
    JLabel lbFiller = new JLabel();
    JScrollPane scpResults = new JScrollPane();
    /**
     * Each search gives this table a new model, and later code reads rows through getModel()
     * rather than through tmResults.
     */
    STTable tabResults = new STTable();
    STTableModel tmResults = new STTableModel();
    JButton bGoto = new JButton();
    JButton bSearch = new JButton();
    JLabel lbResults = new JLabel();

    /** Handle the Main interface! */
    STMainInterface mainInterface;

    //
    // Variables for search type option.
    static int TYPE_BOTH = 0;
    /**
     * These values are positions in cbSearchType, not codes from the database; for example,
     * picking the fourth item gives index 3, which runs the group number branch.
     */
    static int TYPE_GROUP = 1;
    static int TYPE_DOCUMENT = 2;
    static int TYPE_GROUP_NUMBER = 3;
    static int TYPE_DOCUMENT_NUMBER = 4;
    
    //
    // Varables for search in option.
    //
    static int IN_BOTH = 0;
    static int IN_NAME = 1;
    static int IN_DESCRIPTION = 2;
    
    /** This is displayed when the tree is filtered. */
    JLabel lbFilterWarning = new JLabel();
    
    //
    // class constructors
    //

    /**
     * This is the main constructor for this class
     */
    public STFreeSearch()
    {
        // Any exception during setup is printed and swallowed, so a failure leaves a partly built
        // panel instead of stopping construction. jbInit must run before setLanguage, because
        // setLanguage overwrites the English default texts that jbInit sets.
        try
        {
            //
            // Get references to the resident classes.
            mainInterface = (STMainInterface) STResource.getResource
                (STRid.ID_MAIN_INTERFACE);

            //
            // Set up the interface.
            jbInit();

            //
            // Set the language labels for the components.
            setLanguage();

            //
            // Call the next initialisation method.
            initComponents();

            //
            // Call initialisation of action handlers.
            initActionHandlers();
            
            //
            // Set the filter warning to invisible.
            setFilterWarning(false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }                    
    }

    //
    // Initialisation methods
    //
 
    private void initActionHandlers()
    {
        // The Search button and Enter in the text field run the same updateResults; SQL errors are
        // shown through STGlobal.showException rather than escaping the event handler.
        bSearch.addActionListener
            ( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            updateResults();
                        }
                        catch(Exception ex)
                        {
                            STGlobal.showException(ex);
                        }
                    }
                }                        
            );
                    
        // A JTextField fires its action listeners when Enter is pressed, so typing a term and
        // pressing Enter searches without the button.
        tfSearchText.addActionListener
            ( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            updateResults();
                        }
                        catch(Exception ex)
                        {
                            STGlobal.showException(ex);
                        }
                    }
                }
            );

        // Number searches take no search-in choice, so the search-in box is disabled for them and
        // enabled again for any other type. The test compares the selected item text with the same
        // localised labels that initComponents put in the box.
        cbSearchType.addActionListener
            ( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        //
                        // Disable the search in when searching for
                        // document or group numbers.
                        //
                        String selectedItem = (String)
                            cbSearchType.getSelectedItem();

                        // If the selected text matches the document number label, the box is
                        // disabled and the method returns early, so the enable call at the end
                        // never runs.
                        if (STGlobal.strLabel("LB_SEARCH_TYPE_DOCUMENT_NUMBER").
                            compareTo(selectedItem) == 0)
                        {
                            cbSearchIn.setEnabled(false);
                            return;
                        }
                        else
                        {
                            if (STGlobal.strLabel("LB_SEARCH_TYPE_GROUP_NUMBER").
                                compareTo(selectedItem) == 0)
                            {
                                cbSearchIn.setEnabled(false);
                                return;
                            }
                        }                        

                        //
                        // Enable the combo-box otherwise.
                        //
                        cbSearchIn.setEnabled(true);
                    }
                }
            );

        // Go To acts on the current table selection only, and gotoSelectedItem declares no checked
        // exceptions, so no try block is used here.
        bGoto.addActionListener
            ( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        gotoSelectedItem();
                    }
                }
            );
    }
    
    private void initComponents()
        throws SQLException
    {
        //
        // Add the items to the cb boxes.
        cbSearchType.addItem(STGlobal.strLabel("LB_SEARCH_TYPE_BOTH"));
        // The add order here defines the indexes that updateResults tests: both 0, group 1,
        // document 2, group number 3, document number 4.
        cbSearchType.addItem(STGlobal.strLabel("LB_SEARCH_TYPE_GROUP"));
        cbSearchType.addItem(STGlobal.strLabel("LB_SEARCH_TYPE_DOCUMENT"));
        cbSearchType.addItem(STGlobal.strLabel("LB_SEARCH_TYPE_GROUP_NUMBER"));
        cbSearchType.addItem
            (STGlobal.strLabel("LB_SEARCH_TYPE_DOCUMENT_NUMBER"));

        cbSearchIn.addItem(STGlobal.strLabel("LB_SEARCH_IN_BOTH"));
        cbSearchIn.addItem(STGlobal.strLabel("LB_SEARCH_IN_NAME"));
        cbSearchIn.addItem(STGlobal.strLabel("LB_SEARCH_IN_DESCRIPTION"));
        
        //
        // Add the columns.
        setupTable();
    }

    //
    // Updaters
    private void setupTable()
    {
        //
        // Setup the table.
        //
        tmResults = new STTableModel();        
        // The column order matters: gotoSelectedItem reads the id from column 0 and the result
        // type from column 2.
        tmResults.addColumn(STGlobal.strLabel("LB_TAB_ID"));
        tmResults.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
        tmResults.addColumn(STGlobal.strLabel("LB_TAB_TYPE"));
        tabResults.setModel(tmResults);
        tabResults.repaint();
    }
    
    /**
     * Opens one statement, reuses it for every query the chosen type needs, and closes it in the
     * finally block even when a query throws. A new model replaces the old one first, so the
     * previous results are discarded. For the "both" type the group branch and then the document
     * branch run, so group hits are listed before document hits.
     */
    private void updateResults()
        throws SQLException
    {
        Statement s = SQLHandler.openNewStatement();
        try
        {

            //
            // Setup the table.
            //
            tmResults = new STTableModel();
            tmResults.addColumn(STGlobal.strLabel("LB_TAB_ID"));
            tmResults.addColumn(STGlobal.strLabel("LB_TAB_NAME"));
            tmResults.addColumn(STGlobal.strLabel("LB_TAB_TYPE"));
            tabResults.setModel(tmResults);
        
            //
            // Retrieve Group Search
            if (cbSearchType.getSelectedIndex() == TYPE_BOTH ||
                cbSearchType.getSelectedIndex() == TYPE_GROUP)
            {
                // The search text goes to the query as typed; only the number searches below
                // upper-case it.
                ResultSet rs = SQLHandler.queryTextSearchGroup
                    (s,
                     tfSearchText.getText(),
                     cbSearchIn.getSelectedIndex());

                //
                // Process the results.
                //
                while(rs.next())
                {
                    Vector row = new Vector();
                    // The id is the library code, a space, then the group key, for example "ABC
                    // 0012". gotoSelectedItem cuts it at fixed offsets, which assumes a
                    // three-character code and a four-character group key.
                    row.add((rs.getString("LIBRARY_CODE")) + " " +
                            rs.getString("GROUP_KEY_ID"));
                    row.add(rs.getString("GROUP_NAME"));
                    // The localised type label is what gotoSelectedItem later compares to choose
                    // between expanding to a group and expanding to a document.
                    row.add(STGlobal.strLabel("LB_SEARCH_RESULT_GROUP"));
                    ((STTableModel)tabResults.getModel()).addRow(row);
                }
            }

            //
            // Retrieve Document Search.
            if (cbSearchType.getSelectedIndex() == TYPE_BOTH ||
                cbSearchType.getSelectedIndex() == TYPE_DOCUMENT)
            {
                // Unlike the group query, the document query also receives the current user from
                // the security handler.
                ResultSet rs = SQLHandler.queryTextSearchDocument
                    (s,
                     tfSearchText.getText(),
                     cbSearchIn.getSelectedIndex(),
                     STGlobal.getSecurityHandler().getCurrentUser());

                //
                // Process the results.
                while(rs.next())
                {
                    Vector row = new Vector();
                    // The document key is appended with no separator, so "ABC 0012" plus "07"
                    // gives "ABC 001207"; gotoSelectedItem takes characters 8 to 9 as the document
                    // key.
                    row.add((rs.getString("LIBRARY_CODE")) + " " +
                            rs.getString("GROUP_KEY_ID") +
                            rs.getString("DOCUMENT_KEY_ID"));
                    row.add(rs.getString("DOCUMENT_NAME"));
                    row.add(STGlobal.strLabel("LB_SEARCH_RESULT_DOCUMENT"));
                    ((STTableModel)tabResults.getModel()).addRow(row);
                }            
            }

            //
            // Retrieve Group search
            if (cbSearchType.getSelectedIndex() == TYPE_GROUP_NUMBER)
            {
                //
                // Make the search case insensitive.
                tfSearchText.setText(tfSearchText.getText().toUpperCase());
            
                // The text field is upper-cased in place before the query, so the user also sees
                // the upper-cased value after the search.
                ResultSet rs = SQLHandler.queryTextSearchGroupNumber
                    (s, tfSearchText.getText());

                //
                // Process the results.
                //
                while(rs.next())
                {
                    Vector row = new Vector();
                    row.add((rs.getString("LIBRARY_CODE")) + " " +
                            rs.getString("GROUP_KEY_ID"));
                    row.add(rs.getString("GROUP_NAME"));
                    row.add(STGlobal.strLabel("LB_SEARCH_RESULT_GROUP"));
                    ((STTableModel)tabResults.getModel()).addRow(row);
                }            
            }

            //
            // Retrieve Document search.
            if (cbSearchType.getSelectedIndex() == TYPE_DOCUMENT_NUMBER)
            {
                //
                // Make the search case insensitive.
                tfSearchText.setText(tfSearchText.getText().toUpperCase());

                // As with the text document search, the current user is passed along with the
                // upper-cased number.
                ResultSet rs = SQLHandler.queryTextSearchDocumentNumber
                    (s, tfSearchText.getText(),
                     STGlobal.getSecurityHandler().getCurrentUser());

                //
                // Process the results.
                //
                while(rs.next())
                {
                    // Rows built here have the same layout as those from the text document search,
                    // so Go To handles them the same way.
                    Vector row = new Vector();
                    row.add((rs.getString("LIBRARY_CODE")) + " " +
                            rs.getString("GROUP_KEY_ID") +
                            rs.getString("DOCUMENT_KEY_ID"));
                    row.add(rs.getString("DOCUMENT_NAME"));
                    row.add(STGlobal.strLabel("LB_SEARCH_RESULT_DOCUMENT"));
                    ((STTableModel)tabResults.getModel()).addRow(row);
                }

                //
                // Write the number of search results found to the status bar.
                STGlobal.writeToStatusBar
                    (tabResults.getRowCount() + " " +
                     STGlobal.strLabel("LB_SB_SEARCH_RESULTS"));
            }

            //
            // Close the statement
            //
        }
        finally
        {
            // Closing in finally frees the statement even when a query or row read fails; the
            // exception then reaches the listener, which shows it.
            s.close();
        }
        
        //
        // Update the tablemodel
        //
        tabResults.repaint();
    }

    /**
     * This method is called when the searchTree is filtered, and hence the
     * search results are incomplete.
     * @param  visible  Set the visibility of the label to this parameter.
     */
    public void setFilterWarning(boolean visible)
    {
        // Only the label's visibility changes; the constructor hides it, and search results are
        // not recomputed here.
        lbFilterWarning.setVisible(visible);
    }
    
    /**
     * This method is called to fire of an expand of the group document
     * structure.
     */
    private void gotoSelectedItem()
    {
        //
        // Only perform a goto if a row is selected.
        //
        if (tabResults.getSelectedRow() < 0)
        {
            // getSelectedRow returns -1 when nothing is selected, so pressing Go To without a
            // selection does nothing.
            return;
        }

        //
        // Get the group string and make a request for it's expansion.
        //
        String id = (String) tabResults.getModel().
            getValueAt(tabResults.getSelectedRow(), 0);

        //
        // Get the result type.
        String type = (String) tabResults.getModel().
            getValueAt(tabResults.getSelectedRow(), 2);
        
        //
        // Check the types.
        if (type.compareTo(STGlobal.strLabel("LB_SEARCH_RESULT_GROUP")) == 0)
        {
            //
            // This is a group type.
            // Split into variables
            //
            String lib = id.substring(0, 3);
            // For "ABC 0012", substring(0, 3) gives "ABC", skipping the space at index 3, and
            // substring(4, 8) gives "0012". An id shorter than 8 characters would throw
            // StringIndexOutOfBoundsException.
            String group = id.substring(4, 8);
            
            // Only the split keys are logged, which lets a wrong offset be seen before the tree
            // call.
            STGlobal.debugOut
                ("Searching for " + lib + ":" + group);
            
            //
            // Do the expansion.
            mainInterface.documentTree.expandToGroup
                (lib, group);
        }
        
        //
        // Check the types.
        if (type.compareTo(STGlobal.strLabel("LB_SEARCH_RESULT_DOCUMENT")) == 0)
        {
            //
            // This is a document type.
            // Split into variables.
            //
            String lib = id.substring(0, 3);
            String group = id.substring(4, 8);
            // For "ABC 001207" this gives "07"; the document split needs an id of at least 10
            // characters.
            String doc = id.substring(8, 10);

            // Logs the id length as well, so an id that does not fit the fixed offsets can be
            // spotted.
            STGlobal.debugOut
                ("Searching for " + lib + ":" +
                 group + ":" +
                 doc + " len -" +
                 id.length());
            
            //
            // Do the expansion. Expand to document.
            mainInterface.documentTree.expandToDocument
                (lib, group, doc, 1);
        }
    }
    
    /**
     * Replaces the English defaults from jbInit with localised label and button texts; the combo
     * box items and column headers are localised separately in initComponents and setupTable.
     */
    private void setLanguage()
    {
        lbSearchText.setText(STGlobal.strLabel("LB_SEARCH_TEXT"));
        lbSearchType.setText(STGlobal.strLabel("LB_SEARCH_TYPE"));
        lbSearchIn.setText(STGlobal.strLabel("LB_SEARCH_IN"));
        lbResults.setText(STGlobal.strLabel("LB_SEARCH_RESULTS"));
        lbFilterWarning.setText(STGlobal.strLabel("LB_FILTER_WARNING"));
            
        //
        // Set the button texts.
        bSearch.setText(STGlobal.strButton("BN_SEARCH"));
        bGoto.setText(STGlobal.strButton("BN_GOTO"));
    }
    
    /**
     * Builds a GridBagLayout grid. Row 0 holds the search text field and the Search button, row 1
     * is left empty, rows 2 and 3 hold the two combo boxes, row 4 the results label, row 5 the
     * results table, row 6 the filter warning, and row 7 Go To.
     */
    private void jbInit() throws Exception
    {
        lbSearchText.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbSearchText.setText("Search Text:");
        this.setLayout(gridBagLayout1);
        lbSearchType.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbSearchType.setText("Search Type:");
        lbSearchIn.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbSearchIn.setText("Search In:");
        // With fill NONE, GridBagLayout keeps the minimum and preferred size, so the text field
        // and both combo boxes stay 200 by 19 pixels when the panel resizes.
        tfSearchText.setMinimumSize(new Dimension(200, 19));
        tfSearchText.setPreferredSize(new Dimension(200, 19));
        tfSearchText.setText("");
        cbSearchType.setMinimumSize(new Dimension(200, 19));
        cbSearchType.setPreferredSize(new Dimension(200, 19));
        cbSearchIn.setMinimumSize(new Dimension(200, 19));
        cbSearchIn.setPreferredSize(new Dimension(200, 19));
        lbFiller.setText("");
        bGoto.setText("Go To...");
        bSearch.setSelected(false);
        bSearch.setText("Search");
        lbResults.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbResults.setText("Results:");
        lbFilterWarning.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbFilterWarning.setText("Note: Filtering is switched on, this can affect search results.");
        this.add(lbSearchText,
                 new GridBagConstraints
                 (0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));
        this.add(lbSearchType,
                 new GridBagConstraints
                 (0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbSearchIn,
                 new GridBagConstraints
                 (0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  new Insets(0, 0, 0, 0), 0, 0));
        // The field spans two columns, starting in column 1, so the Search button in column 3 sits
        // to its right on the same row.
        this.add(tfSearchText,
                 new GridBagConstraints
                 (1, 0, 2, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  new Insets(10, 10, 0, 0), 0, 0));
        this.add(cbSearchType,
                 new GridBagConstraints
                 (1, 2, 2, 1, 0.0, 0.0 ,
                  GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  new Insets(0, 10, 0, 0), 0, 0));
        this.add(cbSearchIn,
                 new GridBagConstraints
                 (1, 3, 2, 1, 0.0, 0.0 ,
                  GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbFiller,
                 new GridBagConstraints
                 (1, 5, 3, 1, 1.0, 1.0,
                  GridBagConstraints.CENTER,
                  GridBagConstraints.NONE,
                  new Insets(0, 0, 0, 0), 0, 0));
        // Weight 1.0 on both axes with fill BOTH lets the results scroll pane take the space left
        // over when the panel grows; it spans all four columns.
        this.add(scpResults,
                 new GridBagConstraints
                 (0, 5, 4, 1, 1.0, 1.0,
                  GridBagConstraints.CENTER,
                  GridBagConstraints.BOTH,
                  new Insets(0, 0, 0, 0), 0, 0));
        // The table sits inside the scroll pane's viewport, so long result lists scroll rather
        // than stretching the panel.
        scpResults.getViewport().add(tabResults, null);
        this.add(bSearch,
                 new GridBagConstraints
                 (3, 0, 1, 1, 0.0, 0.0,
                   GridBagConstraints.CENTER,
                   GridBagConstraints.NONE,
                  new Insets(10, 0, 0, 0), 0, 0));
        this.add(lbResults,
                 new GridBagConstraints
                 (0, 4, 1, 1, 0.0, 0.0,
                  GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                  new Insets(10, 0, 0, 0), 0, 0));
        this.add(bGoto,
                 new GridBagConstraints
                 (0, 7, 3, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // Horizontal fill across all four columns gives the long warning text the full panel
        // width; setFilterWarning hides the label until filtering is on.
        this.add(lbFilterWarning, new GridBagConstraints
                 (0, 6, 4, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(0, 10, 10, 0), 0, 0));
    }
}
