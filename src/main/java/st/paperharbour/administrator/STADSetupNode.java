package st.paperharbour.administrator;

/**
 * This object is used to differentiate between other Tree Nodes, in this case
 * the Nodes display setup information.
 */
public class STADSetupNode extends STADNode {
  String sGroup;

  /**
   * Keeps the group name given to the superclass so getSetupGroup can return it.
   */
  public STADSetupNode(String setupGroup) {
    super(setupGroup);
    sGroup = setupGroup;
    type = NODE_SETUP;
  }

  /**
   * Determine which Group of SETUP information this particular NODE contains.
   *
   * @return String The current Group name selected.
   */
  public String getSetupGroup() {
    return sGroup;
  }

  /**
   * Identify to the tree that this Node can have children.
   */
  public boolean getAllowsChildren() {
    // The node is always expandable, even before any child is added.
    return true;
  }

  /**
   * Identify to the tree that this Node is not a leaf.
   */
  public boolean isLeaf() {
    return false;
  }
}
