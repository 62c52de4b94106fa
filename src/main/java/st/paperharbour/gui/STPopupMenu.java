/*
 * Context menu for the document tree that rebuilds its items for each node and runs the chosen
 * action. updateMenu must be called with the clicked node before the menu is shown: it stores that
 * node in selection and adds only the items that fit its kind. The handlers then cast selection to
 * the type their item was offered for, and look up the target panels through STResource when
 * clicked. Removing a reference deletes it from the database, writes an audit record, takes the
 * node out of the tree model and clears the info tab.
 */
package st.paperharbour.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;

import st.paperharbour.data.STReference;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

/**
 * Context menu of the document tree. It is built before the panels exist,
 * so the panels are looked up when an item is chosen.
 */
public class STPopupMenu extends JPopupMenu {
    /**
     * The items are created once and reused; updateMenu adds back the ones that apply each time.
     */
    JMenuItem miAddGroup = new JMenuItem();
    JMenuItem miAddDocument = new JMenuItem();
    JMenuItem miAddReference = new JMenuItem();
    JMenuItem miRemoveReference = new JMenuItem();

    /** The tree node the menu was built for. */
    private STNode selection;

    public STPopupMenu() {
        miAddGroup.setText(STGlobal.strButton("BN_ADD_GROUP"));
        miAddDocument.setText(STGlobal.strButton("BN_ADD_DOCUMENT"));
        miAddReference.setText(STGlobal.strButton("BN_ADD_REFERENCE"));
        miRemoveReference.setText(STGlobal.strButton("BN_REMOVE_REFERENCE"));
        initActionHandlers();
    }

    private void initActionHandlers() {
        miAddGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    ((STAddGroupPanel) STResource.getResource(STRid.ID_ADD_GROUP))
                        .callPanel(STAddGroupPanel.MODE_ADD);
                } catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        // The STException catch has to come before the general one, since Java rejects a subclass
        // catch placed after its superclass; an STException then shows its own error.
        miAddDocument.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    ((STAddDocumentPanel) STResource.getResource(STRid.ID_ADD_DOCUMENT))
                        .callPanel(STAddDocumentPanel.MODE_ADD);
                } catch (STException ex) {
                    ex.showError();
                } catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });

        // The cast holds because updateMenu offers this item only for group nodes.
        miAddReference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((STReferencePanel) STResource.getResource(STRid.ID_REFERENCE_PANEL))
                    .startReference(((STGroupNode) selection).getData());
            }
        });

        miRemoveReference.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The cast holds because this item is offered only for reference nodes.
                    removeReference((STReferenceNode) selection);
                } catch (Exception ex) {
                    STGlobal.showException(ex);
                }
            }
        });
    }

    /**
     * Removes the reference from the database and its node from the tree.
     */
    private void removeReference(STReferenceNode node) throws Exception {
        // The database removal comes first. If it throws, nothing is logged and the node stays in
        // the tree.
        STReference reference = node.getData();
        reference.removeData();

        // The record is the user name, a tab, the library code, a space, the group number and the
        // reference. For example, code AB, group 12 and reference R1 give "AB 12R1" after the tab.
        STGlobal.getAuditTrail().logRecord("PHC_REMOVE_REFERENCE",
            STGlobal.getSecurityHandler().getCurrentUser().getUserName() + "\t" +
            reference.getGroup().getLibrary().getCode() + " " +
            reference.getGroup().getGroupNumber() + reference.getReference());

        STMainInterface mainInterface =
            (STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE);
        ((DefaultTreeModel) mainInterface.getTree().getModel()).removeNodeFromParent(node);
        // The info tab is emptied so that it no longer shows the reference that was just removed.
        mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, new JPanel());
    }

    /**
     * Builds the items offered for the selected node, which may be null.
     */
    public void updateMenu(STNode node) {
        selection = node;
        // The old items are cleared first, so a null node leaves an empty menu. The checks are
        // separate ifs, so a node that reports several kinds gets the items for each of them.
        removeAll();

        if (node == null)
            return;

        if (node.isLibrary())
            add(miAddGroup);

        if (node.isGroup()) {
            add(miAddDocument);
            add(miAddReference);
        }

        if (node.isReference())
            add(miRemoveReference);
    }
}
