package st.paperharbour.administrator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node that set up memory node for static nodes
 * that contain down trees of information
 */
public class STADNode
    extends DefaultMutableTreeNode {

  /**
   * These are type codes returned by getType; subclasses set type, and it defaults to NODE_ROOT.
   */
  static final int NODE_ROOT = 0;

  static final int NODE_SETUP = 1;

  static final int NODE_SETUP_LIB = 2;

  static final int NODE_SETUP_DEPARTMENT = 3;

  static final int NODE_SETUP_FORMAT = 4;

  static final int NODE_SETUP_DOCTYPE = 5;

  static final int NODE_SETUP_SECURITY = 6;

  String nodeName;

  protected int type = NODE_ROOT;

  /**
   * Constructor for STADNode
   * @param name String Name of node
   */
  public STADNode(String name) {
    // The name becomes the user object, so the tree shows it as the node's label.
    super(name);

    nodeName = name;
  } // end of STADNode()

  /**
   * Get the name of the node
   * @returns String Name of node
   */
  public String getName() {
    return nodeName;
  } // end of getName()

  /**
   * Boolean root
   * @returns boolean True if root
   */
  public boolean isRoot() {
    // This always returns false, overriding DefaultMutableTreeNode's no-parent check, so even a
    // parentless node reports it is not the root.
    return false;
  } // end of isRoot()

  /**
   * Get type of node
   * @returns int Type of node
   */
  public int getType() {
    return type;
  } // end of getType()

} // end of STADNode()
