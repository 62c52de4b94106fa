/*
 * Builds and drives the administrator's setup tree: a root with five fixed group nodes whose child
 * data nodes are loaded from the database when a group expands and removed again when it
 * collapses. Expanding or collapsing a node first selects it, so the selection listener sets
 * currentSelection before expandItem or collapseItem reads it. Each update method runs one query
 * and appends a data node per row under currentSelection, skipping rows whose name is already a
 * child. Selecting a group or data node hands it to the matching panel, which is looked up by
 * resource id.
 */
package st.paperharbour.administrator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STADSetupTree extends JTree
{
	/**
	 * Lets the anonymous listeners reach the tree, since inside them this refers to the listener
	 * object.
	 */
	JTree thisTree = this;

	DefaultTreeModel mTree;

	DefaultMutableTreeNode root;

	/**
	 * Node most recently selected; set by itemSelected and read as the target parent by the
	 * update, expand and collapse methods.
	 */
	STADNode currentSelection = null;

	STADSetup setupContainer;

	/**
	 * Registers the listeners, installs the model and restricts selection to one node; any
	 * exception is reported through STGlobal.showException and the tree is left as far as it got.
	 */
	public STADSetupTree()
	{
		try
		{
			initEventHandlers();

			// Setup tree
			initSetupTree();

			// Create a tree that allows one selection at a time.
			getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
		}
		catch(Exception e)
		{
			STGlobal.showException(e);
		}
	}

	protected void initEventHandlers()
	{
		addTreeWillExpandListener(
			new TreeWillExpandListener()
			{
				public void treeWillExpand(TreeExpansionEvent event)
				{
					try
					{
						// Selecting the node here fires valueChanged, so currentSelection points
						// at the expanding node before expandItem uses it.
						thisTree.setSelectionPath(event.getPath());
						expandItem(event);
					}
					catch(SQLException ex)
					{
						STGlobal.showException(ex);
					}
				}

				public void treeWillCollapse(TreeExpansionEvent event)
				{
					// Same selection step as on expand, so collapseItem works on the node being
					// collapsed.
					thisTree.setSelectionPath(event.getPath());
					collapseItem(event);
				}
			}
		);

		addTreeSelectionListener(
			new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent event)
				{
					try
					{
						// Clearing the selection also fires this event, and there is then no path
						// to read.
						if(getSelectionCount()>0)
							itemSelected(event);
					}
					catch(SQLException ex)
					{
						STGlobal.showException(ex);
					}
				}
			}
		);
	}

	public void initSetupTree() throws SQLException
	{
		// The group nodes carry their localized labels, which expandItem later compares to decide
		// which table to load.
		root = new STADNode(STGlobal.strLabel("PHAL_TREE_ROOT"));
		mTree = new DefaultTreeModel(root);

		root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_LIBRARIES")));
		root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_DEPARTMENTS")));
		root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_FORMAT_TYPES")));
		root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_DOCUMENT_TYPES")));
		root.add(new STADSetupNode(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES")));
		// The model is built in full before it is installed on the tree.
		setModel(mTree);
	}

	/**
	 * Appends one library node per row under currentSelection, which must be the libraries group
	 * node; the statement is closed in finally even if the query or a row read fails.
	 */
	public void updateLibraries() throws SQLException
	{
		Statement s = SQLHandler.openNewStatement();
		try
		{
			ResultSet rs = SQLHandler.queryGetLibraries(s);

			while(rs.next())
			{
				STADSetupDataNode newNode;

				newNode = new STADSetupDataNode(STADNode.NODE_SETUP_LIB, rs.getString("LIBRARY_CODE"), rs.getString("LIBRARY_NAME"), rs.getInt("ACTIVE_FLAG"));
				// Skips rows whose code already names a child, so repeated loads add only new
				// entries.
				if(findNode(currentSelection, newNode.getFieldA())==null)
					((DefaultTreeModel)getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());
			}
		}
		finally
		{
			s.close();
		}
	}

	/**
	 * Same pattern as updateLibraries for departments, with an empty second field.
	 */
	public void updateDepartments() throws SQLException
	{
		Statement s = SQLHandler.openNewStatement();
		try
		{
			ResultSet rs = SQLHandler.queryGetDepartments(s);

			while(rs.next())
			{
				STADSetupDataNode newNode;

				newNode = new STADSetupDataNode(STADNode.NODE_SETUP_DEPARTMENT, rs.getString("DEPARTMENT"), "", rs.getInt("ACTIVE_FLAG"));
				STGlobal.debugOut(currentSelection.toString());

				if(findNode(currentSelection, newNode.getFieldA())==null)
					((DefaultTreeModel)getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());
			}
		}
		finally
		{
			s.close();
		}
	}

	/**
	 * Same pattern for format types, keeping the viewer column as the second field.
	 */
	public void updateFormats() throws SQLException
	{
		Statement s = SQLHandler.openNewStatement();
		try
		{
			ResultSet rs = SQLHandler.queryGetFormatTypes(s);

			while(rs.next())
			{
				STADSetupDataNode newNode;

				newNode = new STADSetupDataNode(STADNode.NODE_SETUP_FORMAT, rs.getString("FORMAT_NAME"), rs.getString("VIEWER"), rs.getInt("ACTIVE_FLAG"));
				if(findNode(currentSelection, newNode.getFieldA())==null)
					((DefaultTreeModel)getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());
			}
		}
		finally
		{
			s.close();
		}
	}

	/**
	 * Same pattern for document types, with an empty second field.
	 */
	public void updateDocTypes() throws SQLException
	{
		Statement s = SQLHandler.openNewStatement();
		try
		{
			ResultSet rs = SQLHandler.queryGetDocumentTypes(s);

			while(rs.next())
			{
				STADSetupDataNode newNode;

				newNode = new STADSetupDataNode(STADNode.NODE_SETUP_DOCTYPE, rs.getString("DOCUMENT_TYPE_NAME"), "", rs.getInt("ACTIVE_FLAG"));
				if(findNode(currentSelection, newNode.getFieldA())==null)
					((DefaultTreeModel)getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());
			}
		}
		finally
		{
			s.close();
		}
	}

	/**
	 * Same pattern for security classes; the query has no active flag column, so each node is
	 * given 1.
	 */
	public void updateSecurity() throws SQLException
	{
		Statement s = SQLHandler.openNewStatement();
		try
		{
			ResultSet rs = SQLHandler.queryGetSecurityClasses(s);

			while(rs.next())
			{
				STADSetupDataNode newNode;

				newNode = new STADSetupDataNode(STADNode.NODE_SETUP_SECURITY, rs.getString("SECURITY_CODE"), rs.getString("SECURITY_NAME"), 1);
				if(findNode(currentSelection, newNode.getFieldA())==null)
					((DefaultTreeModel)getModel()).insertNodeInto(newNode, currentSelection, currentSelection.getChildCount());
			}
		}
		finally
		{
			s.close();
		}
	}


	/** Finds the path of the direct child of the root
	 * whose name matches the given name.<p>
	 * Comparison is done using String.compareTo().
	 * @param name node name
	 */
	public TreePath findUserTreePath(String name)
	{
		// Refreshes mTree from the installed model before reading the root.
		mTree = (DefaultTreeModel)getModel();
		STADNode root = (STADNode)mTree.getRoot();

		for(int count=0; count<root.getChildCount(); count++)
		{
			STADNode child = (STADNode)root.getChildAt(count);

			if(child.getName().compareTo(name)==0)
				return new TreePath(child.getPath());
		}

		// Null when no direct child of the root matches; nodes deeper than one level are not
		// searched.
		return null;
	}

	/** Mimics the effects of a user selecting an element
	 * in the tree by changing the selection path.
	 * @param name object name
	 */
	public void triggerUserSelection(String name)
	{
		// Selecting the root first ensures the next call changes the selection and fires
		// itemSelected, even when the target was already selected; itemSelected ignores the root.
		setSelectionRow(0);
		TreePath tp = findUserTreePath(name);
		// If no group matched, tp is null and the selection is cleared, which valueChanged skips.
		setSelectionPath(tp);
		repaint();
	}

	/**
	 * Checks only the direct children of startNode, read through the tree model, and returns the
	 * first whose name equals name exactly, or null.
	 */
	public STADNode findNode(STADNode startNode, String name)
	{
		for(int count=0; count<getModel().getChildCount(startNode); count++)
		{
			STADNode node = (STADNode)getModel().getChild(startNode, count);
			if(name.compareTo(node.getName())==0)
				return node;
		}

		return null;
	}

	public void collapseItem(TreeExpansionEvent e)
	{
		STADNode node;

		// Only group nodes have loaded children; collapsing the root or a data node changes
		// nothing.
		if(currentSelection.getType()!=STADNode.NODE_SETUP)
			return;

		STADNode parent = currentSelection;

		// Removing shifts the remaining children down, so index 0 is taken until none are left
		int count = 0;
		while(count<parent.getChildCount())
		{
			node = (STADNode)parent.getChildAt(count);
			((DefaultTreeModel)getModel()).removeNodeFromParent(node);
		}
	}

	public void expandItem(TreeExpansionEvent e) throws SQLException
	{
		if(currentSelection==null)
		{
			STGlobal.debugOut("Current selection is null");
			return;
		}

		// The root holds the fixed setup groups, so expanding it loads nothing.
		if(!(currentSelection instanceof STADSetupNode))
			return;

		// The checks are separate ifs, so each one whose label matches the group runs its update.
		if(((STADSetupNode)currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_LIBRARIES"))==0)
		{
			STGlobal.debugOut("Lib update.");
			updateLibraries();
		}
		if(((STADSetupNode)currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_DEPARTMENTS"))==0)
		{
			STGlobal.debugOut("Dept update.");
			updateDepartments();
		}
		if(((STADSetupNode)currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_DOCUMENT_TYPES"))==0)
			updateDocTypes();
		if(((STADSetupNode)currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_FORMAT_TYPES"))==0)
			updateFormats();
		if(((STADSetupNode)currentSelection).getSetupGroup().compareTo(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES"))==0)
			updateSecurity();
		
		// Repaints so the newly inserted child nodes are drawn.
		repaint();
	}

	/** Callback method called after the user selects a new node
	 * in the setup tree.
	 * @param event tree event
	 */
	public void itemSelected(TreeSelectionEvent event) throws SQLException
	{
		// The lead path of the new selection; with single selection this is the selected node.
		TreePath newPath = event.getNewLeadSelectionPath();
		currentSelection = (STADNode)newPath.getLastPathComponent();

		if(currentSelection == null)
			return;

		if(currentSelection.getType()==STADNode.NODE_ROOT)
			return;

		if(currentSelection.getType()==STADNode.NODE_SETUP)
		{
			STADSetupGroupPanel panData = (STADSetupGroupPanel)STResource.getResource(STADRid.ID_SETUP_GROUP_PANEL);
			panData.callPanel((STADSetupNode)currentSelection);
		}

		// Any type above NODE_SETUP is treated as a data node and cast to STADSetupDataNode.
		if(currentSelection.getType()>STADNode.NODE_SETUP)
		{
			STADSetupDataPanel panData = (STADSetupDataPanel)STResource.getResource(STADRid.ID_SETUP_DATA_PANEL);
			panData.callPanel((STADSetupDataNode)currentSelection);
		}
	}

	public STADNode getCurrentSelection()
	{
		return currentSelection;
	}
}
