/*
 * Represents a reference to a group or document as a leaf in the library tree. It keeps the
 * reference so the renderer can choose an icon from the reference's type.
 */
package st.paperharbour.gui.tree;

import st.paperharbour.data.STReference;

//**************************************************************************************************
public class STReferenceNode extends STNode
{
	//----------------------------------------------------------------------------------------------
  // Properties

	STReference	referenceData;				//The associated reference

	//----------------------------------------------------------------------------------------------
  // Constructor

  public STReferenceNode(STReference ref)
  {
		// The display label adds the prefix "Ref: ", so a reference named "Index" shows as "Ref:
		// Index".
		super( "Ref: " + ref.getName());
		referenceData = ref;
	}
	
	//----------------------------------------------------------------------------------------------
	public void updateName()
	{
		// The label set here is the bare name without the "Ref: " prefix used by the constructor.
		this.setUserObject(referenceData.getName());
	}

	//----------------------------------------------------------------------------------------------
	public STReference getData()
	{
		return referenceData;
	}

	//----------------------------------------------------------------------------------------------
  public boolean isReference()
  {
    return true;
  }

	//----------------------------------------------------------------------------------------------
  public boolean getAllowsChildren()
  {
    // Even a reference to a group takes no children; it only points to the group.
    return false;
  }

	//----------------------------------------------------------------------------------------------
  public boolean isLeaf()
  {
    return true;
  }

}
