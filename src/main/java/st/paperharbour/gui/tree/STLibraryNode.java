/*
 * Represents a library as a top-level branch of the tree, labelled "<code>: <name>", with a
 * localized marker in brackets when the library is inactive. It keeps the library for callers and
 * always allows children.
 */
package st.paperharbour.gui.tree;

import st.paperharbour.data.STLibrary;
import st.paperharbour.global.STGlobal;

//**************************************************************************************************
public class STLibraryNode extends STNode
{
	//----------------------------------------------------------------------------------------------
  // Properties

	protected STLibrary	libraryData;		//The associated library

	//----------------------------------------------------------------------------------------------
  // Constructor

  public STLibraryNode(STLibrary library)
  {
		// Code "R" and name "Main" give "R: Main" when active; when inactive the
		// LB_INACTIVE_LIBRARY text follows in brackets after a space.
		super(library.getCode() + ": "
			+ library.getName()
			+ (library.isActive()?"":" [" + STGlobal.strLabel("LB_INACTIVE_LIBRARY") + "]"));
		libraryData = library;
	}

	//----------------------------------------------------------------------------------------------
	public void updateName()
	{
		// This label is built from code and name only; the inactive marker from the constructor is
		// not added here.
		this.setUserObject(libraryData.getCode() + ": " + libraryData.getName());
	}

	//----------------------------------------------------------------------------------------------
	public STLibrary getData()
	{
		return libraryData;
	}

	//----------------------------------------------------------------------------------------------
  public boolean isLibrary()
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
    return false;
  }
	
}
