/*
 * Guides the user through making a reference from one group to another group or document chosen in
 * the tree. startReference records the parent group, puts this panel in the info tab, disables
 * everything but the tree and switches the tree to reference selection mode. callPanel shows the
 * name and description it is given, and enables Create only when the tree's current selection is a
 * group or a document. Create builds and saves the reference, logs it, leaves reference mode and
 * refreshes the parent group; Cancel only leaves reference mode. parentGroup is the shared state,
 * so startReference must run before Create can work.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import st.paperharbour.data.STGroup;
import st.paperharbour.data.STReference;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STNode;

/**
 * Panel for creating a reference inside a group. While it is shown the tree
 * is in reference mode: the group or document picked in the tree is previewed
 * here and Create makes the reference to it.
 */
public class STReferencePanel extends JPanel {

    /** Handle to the main interface. */
    protected STMainInterface mainInterface;

    /** The group that gets the reference. */
    private STGroup parentGroup;

    /**
     * The components are built here and placed by jbInit. The value labels and the description are
     * filled by startReference and callPanel.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JLabel lbMargin = new JLabel();
    JLabel lbGroupNumber = new JLabel();
    JLabel lbGroupNumberValue = new JLabel();
    JLabel lbName = new JLabel();
    JLabel lbNameValue = new JLabel();
    JLabel lbDescription = new JLabel();
    JTextArea tfDescription = new JTextArea();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel pButtonPanel = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton bCreate = new JButton();
    JButton bCancel = new JButton();

    /**
     * This is the main constructor for this class
     */
    public STReferencePanel() {
        // This layout is replaced by gridBagLayout1 in jbInit.
        super(new GridBagLayout());

        // The English defaults from jbInit are overwritten by setLanguage, and the handlers are
        // attached last. A failing step skips the rest and only prints the trace.
        try {
            jbInit();
            setLanguage();
            initActionHandlers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // startReference, callPanel, createReference and endReferenceMode all work through this
        // handle.
        mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
    }

    private void initActionHandlers() {
        bCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // If createReference throws, endReferenceMode is never reached, so the tree
                    // stays in reference mode and the user can retry or cancel.
                    createReference();
                } catch (STException ex) {
                    ex.showError();
                } catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        // Cancel changes no data. parentGroup keeps its value until the next startReference.
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                endReferenceMode();
            }
        });
    }

    /**
     * Starts creating a reference in the given group: the tree is switched
     * to reference mode and the rest of the interface is disabled.
     */
    public void startReference(STGroup group) {
        parentGroup = group;

        // The group is shown as its library code, a space and its group number, for example "AB
        // 12".
        lbGroupNumberValue.setText(group.getLibrary().getCode() + " " + group.getGroupNumber());
        // The "-" name and empty description stand in until a target is picked.
        callPanel("-", "");
        // callPanel may have enabled Create because a group or document was still selected from
        // before, so it is switched off again here until a new pick.
        bCreate.setEnabled(false);

        // The panel is placed first; then the rest of the interface is disabled and the tree is
        // switched to reference selection with its own cursor.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
        mainInterface.disableExceptTree();
        mainInterface.getTree().setSelectionMode(STDocumentTree.SELECTION_MODE_REFERENCE);
        mainInterface.getTree().setCursor(STGlobal.getReferenceCursor());
        mainInterface.repaint();
    }

    /**
     * Previews the target picked in the tree.
     */
    public void callPanel(String name, String description) {
        lbNameValue.setText(name);
        tfDescription.setText(description);

        // The shown name and description come from the caller, but Create follows the live tree
        // selection. A library or reference selection, or none at all, leaves it disabled.
        STNode target = mainInterface.getTree().getCurrentSelection();
        bCreate.setEnabled(target != null && (target.isGroup() || target.isDocument()));
    }

    /**
     * Creates the reference to the target selected in the tree.
     */
    private void createReference() throws SQLException, STException {
        // The target is read again at click time. Because Create is enabled only for a group or
        // document, the else branch casts anything that is not a group to a document node.
        STNode target = mainInterface.getTree().getCurrentSelection();
        STReference reference;

        if (target.isGroup())
            reference = new STReference(parentGroup, ((STGroupNode) target).getData());
        else
            reference = new STReference(parentGroup, ((STDocumentNode) target).getData());

        // Saving comes before the audit record, so a failed save is never logged.
        reference.createData();

        // The record is the user name, a tab, the parent group's library code, a space, its group
        // number and the reference string.
        STGlobal.getAuditTrail().logRecord("PHC_CREATE_REFERENCE",
            STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
            parentGroup.getLibrary().getCode() + " " +
            parentGroup.getGroupNumber() + reference.getReference());

        // Reference mode is ended and the info tab emptied before the parent group is refreshed in
        // the main interface.
        endReferenceMode();
        mainInterface.updateDocument(parentGroup);
    }

    /**
     * Brings the tree and the interface back to normal mode.
     */
    private void endReferenceMode() {
        // This reverses the steps of startReference: normal selection mode, the normal cursor, a
        // fully enabled interface and an empty info tab.
        mainInterface.getTree().setSelectionMode(STDocumentTree.SELECTION_MODE_NORMAL);
        mainInterface.getTree().setCursor(STGlobal.getNormalCursor());
        mainInterface.enableAll();
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel());
    }

    /**
     * These lookups replace the literal English texts that jbInit set.
     */
    private void setLanguage() {
        lbTitle.setText(STGlobal.strLabel("LB_REFERENCE_TITLE"));
        lbGroupNumber.setText(STGlobal.strLabel("LB_GROUP_NUMBER"));
        lbName.setText(STGlobal.strLabel("LB_NAME"));
        lbDescription.setText(STGlobal.strLabel("LB_DESCRIPTION"));
        bCreate.setText(STGlobal.strButton("BN_CREATE"));
        bCancel.setText(STGlobal.strButton("BN_CANCEL"));
    }

    /**
     * Grid rows are: 0 title, 1 margin, 2 group number, 3 target name,
     * 4 description label, 5 description, 6 buttons.
     */
    private void jbInit() throws Exception {
        // Column 0 holds only the margin label, and columns 1 to 3 hold the content.
        this.setLayout(gridBagLayout1);
        lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
        lbTitle.setText("Create Reference");
        lbMargin.setMaximumSize(new Dimension(10, 10));
        lbMargin.setMinimumSize(new Dimension(10, 10));
        lbMargin.setPreferredSize(new Dimension(10, 10));
        lbGroupNumber.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbGroupNumber.setText("Group Number:");
        lbName.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbName.setText("Name:");
        lbDescription.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbDescription.setText("Description:");
        // The description only shows the target's text and cannot be edited here.
        tfDescription.setEditable(false);
        bCreate.setText("Create");
        bCancel.setText("Cancel");
        pButtonPanel.setLayout(flowLayout1);

        this.add(lbTitle, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbMargin, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbGroupNumber, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbGroupNumberValue, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbName, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lbNameValue, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(lbDescription, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The scroll pane is the only component with weights and BOTH fill, so it takes all the
        // extra space.
        this.add(jScrollPane1, new GridBagConstraints(1, 5, 3, 1, 1.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(pButtonPanel, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // FlowLayout places Create and Cancel left to right in this order.
        pButtonPanel.add(bCreate, null);
        pButtonPanel.add(bCancel, null);
        jScrollPane1.getViewport().add(tfDescription, null);
    }
}
