/*
 * Draws the library tree's nodes with icons chosen by node kind and expanded state. It first lets
 * the default renderer set the text, colours and icon, then replaces the icon for nodes of the
 * five tree node classes. Each normal icon has a disabled counterpart, used when the tree is
 * disabled. All sixteen images load from the classpath when the renderer is created, and one
 * instance serves every row.
 */
package st.paperharbour.look;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import st.paperharbour.data.STReference;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;

//*****************************************************************************************************************

public class STDocumentTreeRenderer extends DefaultTreeCellRenderer 
{

	/**
	 * Normal icons; the matching disabled icons below use the same file names with a "d_" prefix.
	 */
	Icon openBook 						= new ImageIcon(getClass().getResource("/images/openBook1.jpg"));			
	Icon closedBook 					= new ImageIcon(getClass().getResource("/images/closedBook1.jpg"));
	Icon openFolder 					= new ImageIcon(getClass().getResource("/images/openFolder1.jpg"));	 
	Icon closedFolder 				= new ImageIcon(getClass().getResource("/images/closedFolder1.jpg")); 
	Icon document							= new ImageIcon(getClass().getResource("/images/document1.jpg"));   
	Icon openFolderRef 				= new ImageIcon(getClass().getResource("/images/openFolderRef1.jpg"));	 
	Icon closedFolderRef 			= new ImageIcon(getClass().getResource("/images/closedFolderRef1.jpg")); 
	Icon documentRef 					= new ImageIcon(getClass().getResource("/images/documentRef1.jpg")); 

	Icon disOpenBook 					= new ImageIcon(getClass().getResource("/images/d_openBook1.jpg"));			
	Icon disClosedBook 				= new ImageIcon(getClass().getResource("/images/d_closedBook1.jpg"));
	Icon disOpenFolder 				= new ImageIcon(getClass().getResource("/images/d_openFolder1.jpg"));	 
	Icon disClosedFolder 			= new ImageIcon(getClass().getResource("/images/d_closedFolder1.jpg")); 
	Icon disDocument					= new ImageIcon(getClass().getResource("/images/d_document1.jpg"));   
	Icon disOpenFolderRef 		= new ImageIcon(getClass().getResource("/images/d_openFolderRef1.jpg"));	 
	Icon disClosedFolderRef 	= new ImageIcon(getClass().getResource("/images/d_closedFolderRef1.jpg")); 
	Icon disDocumentRef 			= new ImageIcon(getClass().getResource("/images/d_documentRef1.jpg")); 

	//---------------------------------------------------------------------------------------------------------------

	public Component getTreeCellRendererComponent(	JTree tree,Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus) 
	{

		// The super call must run first: it sets the label text, colours and default icon, which
		// the checks below then override.
		super.getTreeCellRendererComponent(tree, value, sel,expanded, leaf, row, hasFocus);

		// Matching is on the exact class name, so a subclass of these node classes keeps the
		// default icon.
		String classType = value.getClass().getName();

		if ( classType.compareTo("st.paperharbour.gui.tree.STTreeRoot") == 0 ||
				 classType.compareTo("st.paperharbour.gui.tree.STLibraryNode") == 0 || classType.compareTo("st.paperharbour.gui.tree.STGroupNode") == 0 || classType.compareTo("st.paperharbour.gui.tree.STDocumentNode") == 0 || 
				 classType.compareTo("st.paperharbour.gui.tree.STReferenceNode") == 0 ) 
		{

			STNode node					= (STNode)value;	

			// The root is drawn with its text only and no icon.
			if ( node.isRoot()) 
			{
				setIcon(null );
				setDisabledIcon(null );
			}

			// These are independent ifs, not else-ifs; because each shown node class returns true
			// from only one predicate, only one branch sets the icon.
			if ( node.isLibrary() && expanded )
			{
				setIcon(openBook );
				setDisabledIcon(disOpenBook );
			}

			if ( node.isLibrary() && !expanded )
			{
				setIcon(closedBook );
				setDisabledIcon(disClosedBook );
			}

			if ( node.isGroup() && expanded) 
			{
				setIcon(openFolder );
				setDisabledIcon(disOpenFolder );
			}

			if ( node.isGroup() && !expanded ) 
			{
				setIcon(closedFolder );
				setDisabledIcon(disClosedFolder );
			}

			if (node.isDocument() )
			{
				setIcon(document );
				setDisabledIcon(disDocument );
			}

			if (node.isReference() )
			{
				// Among the shown classes only STReferenceNode returns true from isReference,
				// which makes this cast match.
				STReference ref = ((STReferenceNode) node).getData();

				//folder reference
				if ( ref.getType() == STReference.REF_GROUP )
				{
					// Group references show the closed folder-ref icon whether or not they are
					// expanded.
					if ( expanded )
					{
						setIcon(closedFolderRef );
						setDisabledIcon(disClosedFolderRef );
					}

					else 
					{
						setIcon(closedFolderRef );
						setDisabledIcon(disClosedFolderRef );
					}

				}

				//document reference
				if ( ref.getType() == STReference.REF_DOCUMENT )
				{
					// A reference whose type is neither REF_GROUP nor REF_DOCUMENT keeps the
					// default icon from the super call.
					setIcon(documentRef );
					setDisabledIcon(disDocumentRef );
				}

			}

		}
    // Returns this renderer itself as the component JTree paints, as DefaultTreeCellRenderer does.
    return this;

	} // Get icons for tree 
	//----------------------------------------------------------------------------------------------

}
