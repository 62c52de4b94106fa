/*
 * Represents a document group as a folder node in the library tree, labelled with the group's
 * name. It keeps the group for callers and builds the short reference of library code plus group
 * number. It always allows children and is never a leaf, so it can hold document and reference
 * nodes.
 */
package st.paperharbour.gui.tree;

import st.paperharbour.data.STGroup;

//**************************************************************************************************
public class STGroupNode extends STNode
{
	//----------------------------------------------------------------------------------------------
  // Properties

	STGroup 	groupData;				//The associated group

	//----------------------------------------------------------------------------------------------
  // Constructor

  public STGroupNode(STGroup group)
  {
		// The label is only the group name; the library code and number appear only in
		// getGroupString.
		super(group.getName());
		groupData = group;
	}
	
	//----------------------------------------------------------------------------------------------
	public void updateName()
	{
		// Re-reads the name from the group so a rename shows in the tree.
		this.setUserObject(groupData.getName());
	}

	//----------------------------------------------------------------------------------------------
	public STGroup getData()
	{
		return groupData;
	}

	//----------------------------------------------------------------------------------------------
	//Return the group reference (<lib code> <group number>).
	//Example "R 13"
	public String getGroupString()
	{
		// Library code and group number are joined by a single space with no padding.
		return groupData.getLibrary().getCode() + " " + groupData.getGroupNumber();
	}

	//----------------------------------------------------------------------------------------------
  public boolean isGroup()
  {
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
    // Returning false even with no children makes JTree draw an empty group as an expandable
    // folder.
    return false;
  }
	
}
