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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

/**
 * This panel displays information about a group in read only form.
 * The panel can be switched to edit mode to be able to edit selected
 * fields.
 */
public class STGroupInfoPanel
    extends JPanel
{
    //
    // class members
    //

    /** Handle to the main interface. */
    protected STMainInterface mainInterface;
    
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JLabel lbGroupNumber = new JLabel();
    JLabel lbDepartment = new JLabel();
    JLabel lbDescription = new JLabel();
    JLabel lbGroupNumberValue = new JLabel();
    JLabel lbName = new JLabel();
    JLabel lbMargin = new JLabel();
    JTextArea tfDescription = new JTextArea();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel pButtonPanel = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton bEdit = new JButton();
    JButton bCancel = new JButton();
    JButton bUpdate = new JButton();
    JLabel lbDepartmentValue = new JLabel();
    JLabel lbNameValue = new JLabel();
    JLabel lbDate = new JLabel();
    JLabel lbDateValue = new JLabel();
       
    //
    // class constructors
    //

    /**
     * This is the main constructor for this class
     */
    public STGroupInfoPanel()
    {
        //
        // Initialise super class with a grid bag layout.
        //
        super(new GridBagLayout());
        
        // mainInterface is assigned only after this block, so none of these steps may use it;
        // callPanel depends on it being set. A failure here is only printed.
        try
        {
            //
            // Initialise the component interface
            //
            jbInit();

            //
            // Set the language labels.
            //
            setLanguage();

            //
            // Set up the action handlers.
            //
            initActionHandlers();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        //
        // Initialise the Main Interface class.
        //
        mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
    }

    //
    // Initialisation and languages
    //
 
    private void initActionHandlers()
    {
        //
        // Button event handlers.
        //
        bEdit.addActionListener
            ( new ActionListener()
                {
                    // callPanel disables this button for references, so it opens the add-group
                    // panel only while a real group is shown.
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            //
                            // Call up the add group panel.
                            //
                            ((STAddGroupPanel) STResource.getResource
                                (STRid.ID_ADD_GROUP)).callPanel
                                (1);
                        }
                        catch(Exception ex)
                        {
                            STGlobal.showException(ex);
                        }
                    }
                }
            );
    }
    
    /**
     * This method set the buttons and controls on this panel to visible
     * / invisible depending on the boolean.
     * @param  viewOnly  If boolean is true, the panel is in View only mode,
     *                   else the panel is editable.
     */
    public void setViewOnly(boolean viewOnly)
    {
        //
        // Set buttons.
        //
        bEdit.setVisible(viewOnly);
        // Edit is shown only in view mode, and Update and Cancel only in edit mode, so exactly one
        // set of buttons is visible.
        bUpdate.setVisible(!viewOnly);
        bCancel.setVisible(!viewOnly);

        //
        // Set the modifiable controls.
        //
        tfDescription.setEditable(!viewOnly);
    }

    /**
     * This method updates all the text fields with data from the node.
     * @param  node The group to retrieve data from.
     */
    public void updateFields(STGroup node)
        throws SQLException
    {
        // groupData is the passed object itself, not a copy.
        STGroup groupData = node;
        // Data is loaded again on every call. A null node fails here with a NullPointerException.
        // This happens when callPanel gets a node that is neither a group nor a reference, since
        // gData then stays null.
        groupData.retrieveData();

        //
        // Update the group number line.
        //
        lbGroupNumberValue.setText
            (groupData.getLibrary().getCode() + " " +
             groupData.getGroupNumber());

        //
        // Other lines
        lbNameValue.setText(groupData.getName());

        // The description is the only field that becomes editable in edit mode.
        tfDescription.setText(groupData.getDescription());
        
        lbDepartmentValue.setText(groupData.getDepartment());

        lbDateValue.setText(groupData.getCreationDate());
    }

    /**
     * This method calls this panel in himself in the tabbed interface.
     * @param node  The node to do the disply for.
     */
    public void callPanel(STNode node)
        throws SQLException
    {
        //
        // Connect this panel to the tabbed interface.
        //
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);

        //
        // Get the group data.
        //
        STGroup gData = null;
        
        //
        // Check the node type.
        //
        if (node.isGroup())
        {
            //
            // Get a reference to the node data structure.
            //
            gData = ((STGroupNode) node).getData();

            //
            // Set the rest of the components.
            //
            lbTitle.setText(STGlobal.strLabel("LB_INFO_GROUP_TITLE"));

            //
            // Enable the edit button.
            //
            bEdit.setEnabled(true);
        }

        //
        // Check if the node is a reference.
        //
        if (node.isReference())
        {
            //
            // Get the reference data from the node.
            //
            STReference rData = ((STReferenceNode) node).getData();

            //
            // Get the library the reference points to.
            //
            STLibrary lData = new STLibrary(rData.getRefLibrary());
            // For a reference the panel shows the target group, built from the referenced library
            // and group number; updateFields loads that group later. Edit is disabled below so a
            // reference cannot be edited from here, though the button stays visible.
            lData.retrieveData();

            //
            // Make the group data structure.
            //
            gData = new STGroup(lData, rData.getRefGroup());

            //
            // Set the title.
            //
            lbTitle.setText(STGlobal.strLabel("LB_INFO_GROUP_REF_TITLE"));

            //
            // Disable the edit button.
            //
            bEdit.setEnabled(false);
        }

        //
        // Set the panel to view only.
        //
        setViewOnly(true);

        //
        // Set the data for fields.
        //
        updateFields(gData);

        //
        // refresh the panel
        //
        mainInterface.repaint();
    }
    
    /**
     * Overwrites jbInit's English defaults. callPanel replaces the title set here, depending on
     * whether a group or a reference is shown.
     */
    private void setLanguage()
    {
        //
        // The language specific labels.
        //
        lbTitle.setText(STGlobal.strLabel("LB_INFO_GROUP_TITLE"));
        lbGroupNumber.setText(STGlobal.strLabel("LB_GROUP_NUMBER"));
        lbName.setText(STGlobal.strLabel("LB_NAME"));
        lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION"));
        lbDepartment.setText(STGlobal.strLabel("LB_DEPARTMENT"));
        lbDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
        
        //
        // Set the button texts.
        bEdit.setText(STGlobal.strButton("BN_EDIT"));
        bUpdate.setText(STGlobal.strButton("BN_UPDATE"));
        bCancel.setText(STGlobal.strButton("BN_CANCEL"));
    }
    
    /**
     * Grid rows are: 0 title, 1 margin, 2 group number, 3 name, 4 department, 5 creation date, 6
     * description label, 7 description, 8 buttons. Column 0 holds only the margin label and column
     * 2 the values. updateFields replaces the placeholder texts.
     */
    private void jbInit() throws Exception
    {
        lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Group Information");
        // Replaces the layout passed to super in the constructor; the constraints below are
        // registered with this one.
        this.setLayout(gridBagLayout1);
        lbGroupNumber.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbGroupNumber.setText("Group Number:");
        lbDepartment.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbDepartment.setText("Department:");
        lbDescription.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbDescription.setText("Description:");
        lbGroupNumberValue.setText("LLL GGGG");
        lbName.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbName.setText("Name:");
        // Equal minimum, preferred and maximum sizes keep this spacer at 10 by 10 pixels. Sitting
        // in column 0, row 1, it indents all content and leaves a gap under the title.
        lbMargin.setMaximumSize(new Dimension(10, 10));
        lbMargin.setMinimumSize(new Dimension(10, 10));
        lbMargin.setPreferredSize(new Dimension(10, 10));
        lbMargin.setText("");
        tfDescription.setText("XXXXXX");
        pButtonPanel.setLayout(flowLayout1);
        bEdit.setDoubleBuffered(false);
        bEdit.setHorizontalAlignment(SwingConstants.CENTER);
        bEdit.setText("Edit");
        bCancel.setText("Cancel");
        bUpdate.setText("Update");
        lbDepartmentValue.setText("XXXX");
        lbNameValue.setText("XXXX");
        lbDate.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbDate.setText("Creation Date:");
        lbDateValue.setText("XXXX-XX-XX XX:XX");
        this.add(lbTitle, new GridBagConstraints
                 (1, 0, 3, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbGroupNumber,
                 new GridBagConstraints
                 (1, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbDepartment,
                 new GridBagConstraints
                 (1, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbDescription,
                 new GridBagConstraints
                 (1, 6, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbGroupNumberValue,
                 new GridBagConstraints
                 (2, 2, 1, 1, 0.0, 0.0 ,
                  GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbMargin,
                 new GridBagConstraints
                 (0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The description is the only component with weight, so it takes all extra space on
        // resize.
        this.add(jScrollPane1,
                 new GridBagConstraints
                 (1, 7, 3, 1, 1.0, 1.0,
                  GridBagConstraints.NORTHWEST,
                  GridBagConstraints.BOTH,
                  new Insets(0, 0, 0, 0), 0, 0));
        this.add(pButtonPanel,
                 new GridBagConstraints
                 (1, 8, 4, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // setViewOnly decides which of these buttons are visible.
        pButtonPanel.add(bEdit, null);
        pButtonPanel.add(bUpdate, null);
        pButtonPanel.add(bCancel, null);
        this.add(lbDepartmentValue,
                 new GridBagConstraints
                 (2, 4, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbName,
                 new GridBagConstraints
                 (1, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbNameValue,
                 new GridBagConstraints
                 (2, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.NORTHWEST,
                  GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbDate, new GridBagConstraints
                 (1, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbDateValue, new GridBagConstraints
                 (2, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST,
                  GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(tfDescription, null);
    }
}
