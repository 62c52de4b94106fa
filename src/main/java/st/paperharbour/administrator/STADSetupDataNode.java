package st.paperharbour.administrator;

/**
 * Setup data node
 */
public class STADSetupDataNode extends STADNode {
  String nFieldA;

  String nFieldB;

  int nActive;

  /**
   * Constructor for STADSetupDataNode
   */
  public STADSetupDataNode(int nodeType, String fieldA, String fieldB, int active) {
    // fieldA is the display label; type replaces the NODE_ROOT default.
    super(fieldA);

    type = nodeType;
    nFieldA = fieldA;
    nFieldB = fieldB;
    nActive = active;
  } // end of STADSetupDataNode()


  public String getFieldA() {
    return nFieldA;
  } // end of getFieldA()

  public String getFieldB() {
    return nFieldB;
  } // end of getFieldB()

  public int getActive() {
    return nActive;
  } // end of getActive()

  public void setFieldA(String fieldA) {
    nFieldA = fieldA;
    // The user object is updated as well so the tree label follows fieldA; fieldB and active never
    // change the label.
    setUserObject(fieldA);
  } // end of setFieldA()

  public void setFieldB(String fieldB) {
    nFieldB = fieldB;
  } // end of setFieldB()

  public void setActive(int active) {
    nActive = active;
  } // end of setActive()

  /**
   * Data nodes are always leaves and accept no children.
   */
  public boolean getAllowsChildren() {
    return false;
  } // end of getAllowsChildren()

  public boolean isLeaf() {
    return true;
  } // end of isLeaf()
}
