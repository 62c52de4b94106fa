/*
 * Represents a document as a leaf in the library tree, labelled "<type>: <name>". It keeps the
 * document so callers can get its data and build its reference string from the library code, group
 * number and document tag. Because it never allows children, it cannot hold nested nodes.
 */
package st.paperharbour.gui.tree;

import st.paperharbour.data.STDocument;

//**************************************************************************************************
public class STDocumentNode extends STNode
{
	//----------------------------------------------------------------------------------------------
  // Properties

	STDocument documentData;				//The associated document

	//----------------------------------------------------------------------------------------------
  // Constructor

  public STDocumentNode(STDocument document)
  {
		// The document must be non-null, because it is read before the field is set; type "Report"
		// and name "Budget" give the label "Report: Budget".
		super(document.getType() + ": " + document.getName());
		documentData = document;
	}
	
	//----------------------------------------------------------------------------------------------
	public void updateName()
	{
		// Rebuilds the label in the same format as the constructor from the document's current
		// type and name, so a renamed document shows its new name.
		this.setUserObject(documentData.getType() + ": " + documentData.getName());
	}

	//----------------------------------------------------------------------------------------------
	public STDocument getData()
	{
		return documentData;
	}

	//----------------------------------------------------------------------------------------------
	//Get the doc number
	public String getDocNumber()
	{
		//The string format is
		//<lib. Code> <group Num.><document tag>
		return documentData.getGroup().getLibrary().getCode() + " " + documentData.getGroup().getGroupNumber() + documentData.getTag();
	}

	//----------------------------------------------------------------------------------------------
  public boolean isDocument()
  {
    return true;
  }

	//----------------------------------------------------------------------------------------------
  public boolean getAllowsChildren()
  {
    // DefaultMutableTreeNode refuses to insert children into a node that does not allow them,
    // throwing IllegalStateException.
    return false;
  }

	//----------------------------------------------------------------------------------------------
  public boolean isLeaf()
  {
    return true;
  }

}
