/*
 * Base for all nodes of the library tree. It stores the display label as the user object, and it
 * has five type predicates (isRoot, isLibrary, isGroup, isDocument and isReference) that all
 * return false. The shown subclasses each override one predicate to return true, and the tree
 * renderer uses them to pick icons.
 */
package st.paperharbour.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

//**************************************************************************************************
public class STNode extends DefaultMutableTreeNode
{
	//----------------------------------------------------------------------------------------------
  // Properties

	String		nodeName;		//The name to display in the tree view

	//----------------------------------------------------------------------------------------------
  // Constructor

  public STNode(String name)
  {
		super(name);
		// The label is kept apart from the user object so the base updateName can put the original
		// text back.
		nodeName = name;
	}
	
	//----------------------------------------------------------------------------------------------
	//Call this to update the tree display to the new document, group or library name.
	public void updateName()
	{
		// Subclasses override this to rebuild the label from their current data; the base version
		// only restores the stored label.
		this.setUserObject(nodeName);
	}

	//----------------------------------------------------------------------------------------------
	public boolean isRoot()
	{
		// This replaces DefaultMutableTreeNode.isRoot, which checks for a missing parent, so being
		// root depends on the class and not on the node's position.
		return false;
	}

	//----------------------------------------------------------------------------------------------
  public boolean isLibrary()
  {
    return false;
  }

	//----------------------------------------------------------------------------------------------
  public boolean isGroup()
  {
    return false;
  }

	//----------------------------------------------------------------------------------------------
  public boolean isDocument()
  {
    return false;
  }

	//----------------------------------------------------------------------------------------------
  public boolean isReference()
  {
    return false;
  }
}
