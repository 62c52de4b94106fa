package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Main panel that contain a tree and view panels for
 * administrating Paper Harbour
 */
public class STADSetup
    extends JPanel {

  JScrollPane jScrollPane1 = new JScrollPane();

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  JPanel setupViewPanel = new JPanel();

  STADSetupTree setupTree = new STADSetupTree();

  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Constructor for STADSetup
   */
  public STADSetup() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  } // end of STADSetup()

  /**
   * Init all of the components
   * @throws Exception
   */
  private void jbInit()
      throws Exception {
    // Setup scroll bar.
    jScrollPane1.setMinimumSize(new Dimension(200, 400));
    // Minimum and preferred sizes are equal and the weight is 0, so the tree column keeps its
    // 200-pixel width.
    jScrollPane1.setPreferredSize(new Dimension(200, 400));

    // Setup layouts
    this.setLayout(gridBagLayout1);
    setupViewPanel.setLayout(gridBagLayout2);
    setupViewPanel.setOpaque(false);

    // Add tree and view panel.
    this.add(jScrollPane1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.VERTICAL,
                                    new Insets(0, 0, 0, 0), 0, 0));

    // Add the tree.
    jScrollPane1.getViewport().add(setupTree, null);

    // Add the view panel.
    this.add(setupViewPanel,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
  } // end of jbInit()

  /**
   * Set tree state to enable/disable
   * @param enabled
   */
  public void setTreeEnable(boolean enabled) {
    setupTree.setEnabled(enabled);
  } // end of setTreeEnable()

  /**
   * Make sure that the elements on the given node
   * point do all the collapse expand to update the
   * tree display.
   * @param parent STADSetupNode Parent node to refresh
   */
  public void refreshNode(STADSetupNode parent) {
    // perform collapse.
    setupTree.collapsePath(new TreePath(parent.getPath()));
    setupTree.expandPath(new TreePath(parent.getPath()));
  } // end of refreshNode()

  /**
   * Select a node.
   * @param node DefaultMutableTreeNode
   */
  public void selectNode(DefaultMutableTreeNode node) {
    setupTree.setSelectionPath(new TreePath(node.getPath()));
  } // end of selectNode()

  /**
   * Remove node from tree.
   * @param node STADSetupDataNode Node to remove from the tree.
   */
  public void removeItemFromTree(STADSetupDataNode node) {
    // Get parent.
    STADSetupNode parent = (STADSetupNode) node.getParent();
    // The selection is cleared before the node leaves the model and set again afterwards.
    setupTree.clearSelection();

    // Remove node.
    ((DefaultTreeModel) setupTree.getModel()).removeNodeFromParent(node);

    refreshNode(parent);

    // With no children left the parent is selected; otherwise the last leaf under the parent is
    // selected.
    if (parent.getChildCount() == 0) {
      selectNode(parent);
    }
    else {
      selectNode(parent.getLastLeaf());
    }
  } // end of removeItemFromTree()

  /**
   * Add data view to the view panel
   * @param view JPanel View to add
   */
  public void addDataView(JPanel view) {
    // Only one view is shown at a time; the previous one is removed first.
    setupViewPanel.removeAll();
    setupViewPanel.add(view,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    setupViewPanel.repaint();
    updateUI();
  } // end of addDataView()

  /**
   * Force a repaint of the tree
   */
  public void repaintTree() {
    setupTree.repaint();
  } // end of repaintTree()
} // end of STADSetup()
