/*
 * Shows a title and two radio buttons, Information and Revisions, above a swappable sub-panel.
 * Choosing a button removes the current sub-panel, fetches the matching shared panel from
 * STResource, and calls it with a node. It then adds that panel in grid row 2. jpCurrentPanel
 * tracks the sub-panel on display so it can be removed before the next one is added. callPanel
 * re-shows whichever view is selected and places this panel in the main interface's info tab.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STNode;

/**
 * This panel selects revisionslist or document information and calls
 * the corresponding panel.
 */
public class STDocumentPanel extends JPanel {

    /**
     * label to display the 'title' of the panel
     */
    protected JLabel lbTitle;

    /**
     * radio-button that calls the documentinformation-panel if selected
     */
    protected JRadioButton rbDocumentInfo;

    /**
     * radio-button that calls the revisions-panel if selected
     */
    protected JRadioButton rbRevisions;

    protected JPanel jpPanelContainer;

    /**
     * reference to the currently called panel
     */
    protected JPanel jpCurrentPanel;

    /**
     * reference to the mainInterface
     */
    protected STMainInterface mainInterface;

    /**
     * Creates the new STDocumentPanel.
     */
    public STDocumentPanel() {
        super(new GridBagLayout());
        this.initComponents();
        this.setLanguage();
        // mainInterface is assigned after the listeners are attached, which works because the
        // listeners read it only when a button fires.
        this.initEventHandlers();
        this.mainInterface = (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
    }

    /**
     * Sets the language of labels, buttons, ... to current selected.
     */
    private void setLanguage() {
        this.lbTitle.setText(STGlobal.strLabel("LB_DOCUMENT_PANEL_TITLE"));
        this.rbDocumentInfo.setText(STGlobal.strButton("BN_DOCUMENT_INFO"));
        this.rbRevisions.setText(STGlobal.strButton("BN_DOCUMENT_REVISIONS"));
    }

    /**
     * Initializes all the gui-components on the panel.
     */
    private void initComponents() {
        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0 holds the title and row 1 the radio buttons; the sub-panel goes in row 2.
        int rowCount = 0;

        lbTitle = new JLabel("Document Information");
        // Font.decode reads this as the Verdana family, bold, size 14.
        lbTitle.setFont(Font.decode("Verdana-BOLD-14"));
        gbc = new GridBagConstraints(0, rowCount, 8, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(5,5,5,5),
                                     0, 0);
        this.add(lbTitle, gbc);
        rowCount++;

        rbDocumentInfo = new JRadioButton("Information");
        // Information starts selected, so the first callPanel shows the information view.
        rbDocumentInfo.setSelected(true);
        gbc = new GridBagConstraints(0, rowCount, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(5,5,5,5),
                                     0, 0);
        this.add(rbDocumentInfo, gbc);

        rbRevisions = new JRadioButton("Revisions");
        rbRevisions.setSelected(false);
        gbc = new GridBagConstraints(1, rowCount, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(5,5,5,5),
                                     0, 0);
        this.add(rbRevisions, gbc);
    }

    /**
     * Sets up the event handlers for the buttons
     */
    public void initEventHandlers() {
        // The buttons share no ButtonGroup, so each call method sets both selection states by hand
        // to keep exactly one selected.
        this.rbDocumentInfo.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    try {
                        // The node comes from the main interface's current selection at click
                        // time.
                        callInformationPanel(mainInterface.getSelectedItem());
                    } catch (SQLException ex) {
                        STGlobal.showException(ex);
                    }
                }
            }
        );

        this.rbRevisions.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    try {
                        callRevisionsPanel();
                    } catch (SQLException ex) {
                        STGlobal.showException(ex);
                    }
                }
            }
        );

    }

    /**
     * calls the document-information panel.
     */
    public void callInformationPanel(STNode node) throws SQLException {
        GridBagConstraints gbc = new GridBagConstraints();

        this.rbRevisions.setSelected(false);
        this.rbDocumentInfo.setSelected(true);

        // Removing the previous sub-panel first keeps only one component in row 2.
        if (jpCurrentPanel != null) this.remove(jpCurrentPanel);

        // The information panel is fetched as a shared resource and filled for the node before
        // being added.
        jpCurrentPanel = (JPanel) STResource.getResource(STRid.ID_DOC_INFO);
        ((STDocumentInfoPanel) jpCurrentPanel).callPanel(node);

        // Full weights and BOTH fill let the sub-panel take all remaining space, spanning the
        // eight columns used by the title.
        gbc = new GridBagConstraints(0, 2, 8, 1, 1.0, 1.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.BOTH,
                                     new Insets(5,5,5,5),
                                     0, 0);
        this.add(jpCurrentPanel, gbc);
        // The swapped sub-panel is laid out and shown at once.
        this.revalidate();
        this.repaint();
    }

    /**
     * calls the revisions panel.
     */
    public void callRevisionsPanel() throws SQLException {
        GridBagConstraints gbc = new GridBagConstraints();

        this.rbDocumentInfo.setSelected(false);
        this.rbRevisions.setSelected(true);

        if (this.jpCurrentPanel != null) this.remove(this.jpCurrentPanel);

        // The revisions panel always reads the main interface's selected item rather than a passed
        // node.
        this.jpCurrentPanel = (JPanel) STResource.getResource(STRid.ID_REVISION_LIST);
        ((STRevisionsPanel) this.jpCurrentPanel).callPanel(
            this.mainInterface.getSelectedItem());

        gbc = new GridBagConstraints(0, 2, 8, 1, 1.0, 1.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.BOTH,
                                     new Insets(5,5,5,5),
                                     0, 0);
        this.add(this.jpCurrentPanel, gbc);
        this.revalidate();
        this.repaint();
    }

    /**
     * Sets up the panel so it is visible and can be used.
     */
    public void callPanel(STNode node) throws SQLException {

        // The given node is used only for the information view; the revisions view takes its node
        // from the main interface.
        if (this.rbRevisions.isSelected()) {
            this.callRevisionsPanel();
        } else {
            this.callInformationPanel(node);
        }

        // Runs after the sub-panel is in place, so the info tab shows the completed panel.
        this.mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
        this.mainInterface.repaint();

    }

}
