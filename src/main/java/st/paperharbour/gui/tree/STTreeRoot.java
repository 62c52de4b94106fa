/*
 * The top node of the library tree, labelled with the localized LB_TREE_ROOT text. It always
 * allows children and is never a leaf, so libraries can be added under it.
 */
package st.paperharbour.gui.tree;

import st.paperharbour.global.STGlobal;

//**************************************************************************************************
public class STTreeRoot extends STNode
{
	//----------------------------------------------------------------------------------------------
  // Constructor

  public STTreeRoot()
  {
		super(STGlobal.strLabel("LB_TREE_ROOT"));
	}
	
	//----------------------------------------------------------------------------------------------
	public boolean isRoot()
	{
		// Returns true from the class alone, even if the node is later given a parent.
		return true;
	}
	
	//----------------------------------------------------------------------------------------------
  public boolean getAllowsChildren()
  {
    return true;
  }

	//----------------------------------------------------------------------------------------------
  public boolean isLeaf()
  {
    return false;
  }

}
