/*
 * Shows document libraries as a Swing tree whose nodes are loaded from the database only when a
 * node is expanded and removed again when it collapses. Each expand or collapse first selects the
 * affected path, so the selection listener sets currentSelection before expandItem or collapseItem
 * reads it. expandItem then loads the children that fit the node's kind: libraries under the root,
 * groups under a library, and references plus documents under a group. Selection changes open the
 * matching info panel, or in reference mode only fill the reference preview panel. expandToGroup
 * and expandToDocument walk this same path from code to reach a node by its keys.
 */
package st.paperharbour.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import st.paperharbour.data.STDocument;
import st.paperharbour.data.STGroup;
import st.paperharbour.data.STLibrary;
import st.paperharbour.data.STReference;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STDocumentNode;
import st.paperharbour.gui.tree.STGroupNode;
import st.paperharbour.gui.tree.STLibraryNode;
import st.paperharbour.gui.tree.STNode;
import st.paperharbour.gui.tree.STReferenceNode;
import st.paperharbour.gui.tree.STTreeRoot;
import st.paperharbour.look.STDocumentTreeRenderer;

/**
 * A simplified tree control for document selection
 */
public class STDocumentTree extends JTree {
   String     sql;
   /**
    * Holds the rows of whichever query ran last; each loader overwrites it and closes the
    * statement that produced it.
    */
   ResultSet  rs;
   DefaultTreeModel   mTree;
   DefaultMutableTreeNode root;
   /**
    * Set to this in the constructor; the anonymous listeners use it to change the tree's
    * selection.
    */
   STDocumentTree dTree;

   /**
    * The node at the lead selection path, or null when nothing is selected; written by
    * itemSelected and read by expandItem, collapseItem and the popup menu.
    */
   STNode currentSelection = null;
   STPopupMenu popupMenu;

   public static final int SELECTION_MODE_NORMAL = 0;
   public static final int SELECTION_MODE_REFERENCE = 1;

   /**
    * Decides in itemSelected whether only the reference preview panel is updated.
    */
   private int selectionMode = SELECTION_MODE_NORMAL;

   /**
    * Type filters for findNode and expandToDocument: ALL_NODES lets any kind match, DOCUMENTS_ONLY
    * only documents, REFERENCES_ONLY only references, so libraries and groups match only under
    * ALL_NODES.
    */
   public static final int ALL_NODES = 0;
   public static final int DOCUMENTS_ONLY = 1;
   public static final int REFERENCES_ONLY = 2;

   public STDocumentTree() {
      dTree = this;
      popupMenu = new STPopupMenu();

      // sets icon for each node
      setCellRenderer ( new STDocumentTreeRenderer() );

      // allows only one tree item to be selected
      getSelectionModel().setSelectionMode(
         TreeSelectionModel.SINGLE_TREE_SELECTION);

      initEventHandlers();

      // builds tree root node
      root = new STTreeRoot();

      // tree works on DefaultTreeModel which is actual 'data layer'
      mTree = new DefaultTreeModel(root);

      // The model starts with only the root; libraries appear when the root is first expanded.
      setModel(mTree);
   }


   /**
    * initEventHandlers add handlers to be used
    */
   protected void initEventHandlers() {
      // fires when need to expand or collapse tree item
      addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
               try {
                  // Selecting the path first makes the selection listener run itemSelected, so
                  // currentSelection is the node being expanded when expandItem reads it; without
                  // this the children of the previously selected node would be loaded.
                  dTree.setSelectionPath(e.getPath());
                  expandItem(e);
               } catch (SQLException ex) {
                  STGlobal.showException(ex);
               }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
               // Same ordering as on expand: collapseItem clears the children of currentSelection,
               // so that must be the collapsing node.
               dTree.setSelectionPath(e.getPath());
               collapseItem(e);
            }
      });

      // fired on selection change
      addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
               try {
                  itemSelected(event);
               } catch (SQLException ex) {
                  STGlobal.showException(ex);
               }
            }
      });

      // fired on mouse event
      addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent event) {
            // Only clicks reach the popup check; presses and releases are ignored.
            checkPopupEvent(event);
         }
      });
   }


   /**
    * loadLibraries loads list of libraries into the tree
    * 
    * @throws SQLException
    */
   public void loadLibraries() throws SQLException
   {
      // Each loader opens its own statement and closes it in finally, even when the query or a
      // retrieveData call throws.
      Statement statement = SQLHandler.openNewStatement();
      try
      {

         // retrieves list of libraries from database
         rs = SQLHandler.queryGetLibraries ( statement );

         // Each row becomes a library node appended after the root's existing children; collapsing
         // the root removes them, so a later expansion rebuilds the list.
         while ( rs.next() )
         {
            // add library to tree
            STLibrary newLib = new STLibrary ( rs.getString("LIBRARY_CODE") );
            newLib.retrieveData();

            // Inserting through the model fires the events that make the view show the new node.
            mTree.insertNodeInto ( new STLibraryNode ( newLib), root,
                                                   root.getChildCount());
         };
      }
      finally
      {
         statement.close();
      }
   }


   /**
    * Each step stops silently when a node is missing: root expanded, then library and group
    * through expandToGroup, then the group expanded, then its child with key document selected.
    */
   public void expandToDocument( String lib, String group, String document, int type )
   {
      // mark root for expansion
      TreePath rp = new TreePath(root.getPath());
      // Expanding the root goes through treeWillExpand, which runs loadLibraries, so the library
      // nodes exist before expandToGroup searches them.
      if ( !isExpanded( rp ) )
      {
         setSelectionPath( rp );
         expandPath( rp );
      };

      // select item - expand if not expanded
      STNode groupNode = expandToGroup( lib, group );
      if (( groupNode != null ) && ( groupNode.isGroup() ))
      {
         // check if group is expanded
         TreePath tp = new TreePath(groupNode.getPath());
         if ( !isExpanded( tp ) )
         {
            setSelectionPath( tp );
            // Expanding the group triggers updateGroupDocuments, so its references and documents
            // are in the tree before findNode searches it.
            expandPath( tp );
            // fire to make modifications effective
            fireTreeExpanded(tp);
         };

         STNode docNode = findNode( groupNode, document, type );
         if ( docNode == null )
            return;
         // With ALL_NODES the first child, reference or document, whose key equals document is
         // taken.
         if (( type == DOCUMENTS_ONLY ) && ( ! docNode.isDocument()))
            return;

         if (( type == REFERENCES_ONLY ) && ( ! docNode.isReference()))
            return;

         tp = new TreePath(docNode.getPath());

         // force selection change even if item is reselected to generate event
         setSelectionPath ( null );
         setSelectionPath ( tp );

         repaint ();
      }
   }


   /**
    * Returns the group node, left selected, or null when the library or the group is not found;
    * expanding the library through expandPath loads its groups via updateLibraryGroups first.
    */
   public STNode expandToGroup( String lib, String group )
   {
      STNode     library;
      STNode     groupNode;

      // mark root for expansion
      TreePath rp = new TreePath(root.getPath());
      if ( !isExpanded( rp ) )
      {
         setSelectionPath( rp );
         expandPath( rp );
      };

      // select item - expand if not expanded
      library = findNode( (STNode) root, lib, STDocumentTree.ALL_NODES );
      if (( library != null) && (library.isLibrary()))
      {
         // check if library is expanded
         TreePath tp = new TreePath(library.getPath());
         if ( !isExpanded( tp ) )
         {
            setSelectionPath( tp );
            expandPath( tp );
            // fire to make modifications effective
            fireTreeExpanded(tp);
         };

         // by this point, library must be there
         STGlobal.debugOut("XP_FOUND LIBRARY");

         // check if group node exists
         groupNode = findNode(library, group, STDocumentTree.ALL_NODES);
         // A matching node that is not a group also ends the search with null.
         if (( groupNode == null ) || ( !groupNode.isGroup() ))
            return null;

         STGlobal.debugOut("XP_FOUND GROUP");
         tp = new TreePath(groupNode.getPath());

         // force selection change even if item is reselected to generate event
         setSelectionPath ( null );
         setSelectionPath ( tp );

         repaint ();
         return groupNode;
      }
      return null;
   }


   /**
    * Scans only the direct children of aRoot in order and returns the first whose key equals text
    * exactly; text must not be null, as String.compareTo throws on null. For example, a group
    * holding a reference "A1" and then a document tagged "A1" yields the reference for ALL_NODES
    * but the document for DOCUMENTS_ONLY.
    */
   public STNode findNode(STNode aRoot, String text, int type )
   {
      for ( int count = 0; count < aRoot.getChildCount(); count++ )
      {
         STNode node =  (STNode) aRoot.getChildAt(count);

         // Each node kind is compared by its own key: library code, group number, document tag or
         // reference code.
         if (( node.isLibrary()) &&
             ( type == ALL_NODES ) &&
             ( ((STLibraryNode)node).getData().getCode().compareTo(text) == 0 ))
            return node;

         if (( node.isGroup()) &&
             ( type == ALL_NODES ) &&
             ( ((STGroupNode)node).getData().getGroupNumber().compareTo(text) == 0 ))
            return node;

         if (( node.isDocument() ) &&
             (( type == ALL_NODES ) || ( type == DOCUMENTS_ONLY) ) &&
             ( ((STDocumentNode)node).getData().getTag().compareTo(text) == 0 ))
            return node;

         if (( node.isReference() ) &&
             (( type == ALL_NODES ) || ( type == REFERENCES_ONLY) ) &&
             ( ((STReferenceNode)node).getData().getReference().compareTo(text) == 0 ))
            return node;
      };
      STGlobal.debugOut("NODE NOT FOUND: " + text );
      return null;
   }


   /**
    * updateLibraryGroups updates the list of groups within one library
    * @param libraryTreeNode - Node for the library
    * @throws SQLException
    */
   public void updateLibraryGroups ( STLibraryNode libraryTreeNode )
      throws SQLException
   {
      // Goes through the library code so the node is looked up again among the root's children.
      updateLibraryGroups ( libraryTreeNode.getData().getCode() );
   }


   public void updateLibraryGroups ( String libraryCode )
      throws SQLException
   {
      // This local root shadows the field; both refer to the model's root node.
      STNode         root = (STNode) mTree.getRoot();
      STNode         node = null;
      STGroupNode    newNode = null;
      boolean        foundItem = false;

      // The loop stops right after a match, so node still refers to the matching library when
      // groups are added below.
      for ( int count = 0; ( count < root.getChildCount() ) && ( !foundItem ); count++ )
      {
         node = (STNode) root.getChildAt(count);

         if (( node.isLibrary()) &&
             ( libraryCode.compareTo(((STLibraryNode)node).getData().getCode()) == 0 ))
            foundItem = true;
      }

      // library node not found - exit
      if ( ! foundItem )
         return;

      // retrieves list of groups from database for specific library
      Statement statement = SQLHandler.openNewStatement();
      try
      {

         STGlobal.debugOut("SQL CALL TO GET CHILDREN");
         rs = SQLHandler.queryGetLibraryChildren( statement, libraryCode );

         while ( rs.next() )
         {
            // add a group to the tree
            STGlobal.debugOut("SQL CALL TO GET KEY");
            // Every group is built against the library data of the node found above.
            STGroup newGroupData = new STGroup( ((STLibraryNode)node).getData(), rs.getString("GROUP_KEY_ID"));

            STGlobal.debugOut("SQL CALL TO GET DATA");
            newGroupData.retrieveData();
            newNode = new STGroupNode( newGroupData );

            // Groups already present under the library, by group number, are skipped, so repeated
            // calls add no duplicates.
            if (( findNode( node, newNode.getData().getGroupNumber(), STDocumentTree.ALL_NODES )) == null )
            {
               mTree.insertNodeInto ( newNode, node, node.getChildCount());
            }
         };
         repaint();
      }
      finally
      {
         statement.close();
      }
   }


   /**
    * Locates the group again by library code and group number rather than using the given node
    * directly.
    */
   public void updateGroupDocuments ( STGroupNode group)
      throws SQLException
   {
      updateGroupDocuments ( group.getData().getLibrary().getCode(), group.getData().getGroupNumber() );
   }


   /**
    * updateGroupDocuments - updates document list for a specific group
    */
   public void updateGroupDocuments ( String libraryCode, String groupCode )
      throws SQLException
   {

      STNode  root = (STNode) mTree.getRoot();

      STLibraryNode  lNode;
      STGroupNode    gNode;

      STGlobal.debugOut("GROUP UPDATE: Finding Library..." + libraryCode );

      // a) step 1 - find library node
      lNode = (STLibraryNode) findNode( root, libraryCode, ALL_NODES );
      // A missing library or group ends the update before any query runs.
      if ( lNode == null )
         return;

      STGlobal.debugOut("GROUP UPDATE: Finding Group..." + groupCode );

      // step 2 - find currently selected group
      gNode = (STGroupNode) findNode( lNode, groupCode, ALL_NODES );
      if ( gNode == null )
         return;

      STGroup groupData    = gNode.getData();
      STReference referenceData;
      STReferenceNode rNode;
      STDocument documentData;
      STDocumentNode dNode;

      // step 3 - retrieve list of references
      STGlobal.debugOut("GROUP UPDATE: Reading references from db...");

      // References are loaded first and appended at the end, so on an empty group they come before
      // the documents.
      Statement statement = SQLHandler.openNewStatement();
      try
      {

         rs = SQLHandler.queryGetReferences( statement, groupData );
         while ( rs.next() )
         {
            referenceData = new STReference( groupData, rs.getString("REFERENCE_CODE"));
            referenceData.retrieveData();
            rNode              = new STReferenceNode( referenceData );

            // The duplicate check is filtered by kind, so a reference and a document with the same
            // key can both be added.
            if (( findNode( gNode, rNode.getData().getReference(), REFERENCES_ONLY )) == null )
            {
               STGlobal.debugOut("GROUP UPDATE: Added Reference..." + rNode.getData().getName() );
               mTree.insertNodeInto ( rNode, gNode, gNode.getChildCount() );
            }
         };
      }
      finally
      {
         statement.close();
      }

      // step 4 - retrieve list of documents
      statement = SQLHandler.openNewStatement();
      try
      {

         // Documents use a second statement, opened only after the reference statement has been
         // closed.
         rs = SQLHandler.queryGetDocuments( statement, groupData );
         while ( rs.next() )
         {
            documentData = new STDocument( groupData, rs.getString("DOCUMENT_KEY_ID"));
            documentData.retrieveData();
            dNode              = new STDocumentNode( documentData );

            if (( findNode( gNode, dNode.getData().getTag(), DOCUMENTS_ONLY )) == null )
            {
               STGlobal.debugOut("GROUP UPDATE: Added Document..." + dNode.getData().getName() );
               mTree.insertNodeInto ( dNode, gNode, gNode.getChildCount() );
            }
         };
         repaint();
      }
      finally
      {
         statement.close();
      }
   }


   public void collapseItem(TreeExpansionEvent e)
   {
      // Relies on treeWillCollapse having just selected the collapsing path; every child is
      // removed, so the next expansion reloads from the database.
      STNode parent = currentSelection;
      int count = 0;
      // removing the first child shifts the rest down, so index stays at 0
      while ( count < parent.getChildCount() )
      {
         STNode node = (STNode ) parent.getChildAt(count);

         // remove item
         ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
      }
   }


   /**
    * Runs each loader whose kind check matches currentSelection; documents and references load
    * nothing.
    */
   public void expandItem( TreeExpansionEvent event ) throws SQLException
   {
      if  ( currentSelection == null )
         return;

      STGlobal.debugOut("EXPAND");

   	// root
      if ( currentSelection.isRoot())
      {
         // Root children are appended without a duplicate check, so this relies on the root having
         // been emptied by a collapse before a later expansion.
         loadLibraries();
      };

      if ( currentSelection.isLibrary())
      {
         updateLibraryGroups((STLibraryNode) currentSelection );
      }

      if ( currentSelection.isGroup())
      {
         updateGroupDocuments((STGroupNode) currentSelection );
      }

      if ( currentSelection.isDocument())
         return;
   }


   /**
    * checkPopupEvent - shows the popup menu when the right mouse button
    * is clicked
    */
   public void checkPopupEvent( MouseEvent e )
   {
      // A disabled tree shows no menu.
      if ( !isEnabled())
         return;

      // Only the right mouse button opens the menu, which is built for currentSelection.
      if ( e.getButton() == MouseEvent.BUTTON3 )
      {
         popupMenu.updateMenu( currentSelection );
         popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
   }


   /**
    * Tree has several selection modes.
    * 
    * @param mode
    */
   public void setSelectionMode( int mode )
   {
      // Meant for SELECTION_MODE_NORMAL or SELECTION_MODE_REFERENCE; the value is not checked, and
      // any other value behaves as normal because itemSelected only tests for reference mode. The
      // single-selection setting of the selection model is unaffected.
      selectionMode = mode;
   }


   public int getSelectionMode()
   {
      return selectionMode;
   }


   public void itemSelected (TreeSelectionEvent event) throws SQLException
   {
       STGlobal.debugOut("SELECTION FIRED");

       // An empty selection, such as the setSelectionPath(null) in expandToDocument, clears
       // currentSelection and opens no panel.
       if  ( isSelectionEmpty())
       {
          currentSelection = null;
          return;
       }

       // The lead path is the node just selected, since the tree allows a single selection.
       TreePath newPath = event.getNewLeadSelectionPath();

       // get node
       currentSelection = (STNode) newPath.getLastPathComponent();


      /**
       * Under reference mode only the reference preview panel is updated.
       */
      if ( getSelectionMode() == SELECTION_MODE_REFERENCE )
      {
         // In reference mode groups and documents show their name and description; any other node
         // shows "-" with an empty description.
         if ( currentSelection.isGroup() )
         {
            STGroup group = ((STGroupNode)currentSelection).getData();

            // set data to preview panel
            ((STReferencePanel) STResource.getResource(STRid.ID_REFERENCE_PANEL)).callPanel(
               group.getName(),
               group.getDescription());
         } else
         if ( currentSelection.isDocument() )
         {
            STDocument document = ((STDocumentNode)currentSelection).getData();

            // set data to preview panel
            ((STReferencePanel) STResource.getResource(STRid.ID_REFERENCE_PANEL)).callPanel(
               document.getName(),
               document.getDescription());
         } else
         {
            ((STReferencePanel) STResource.getResource(STRid.ID_REFERENCE_PANEL)).callPanel(
               "-", "" );
         }
         return;
      }

   	// root
      if ( currentSelection.isRoot())
      { 
         // Selecting the root shows the current user's real name in the status bar.
         STGlobal.writeToStatusBar ( 
            STGlobal.getSecurityHandler().getCurrentUser().getRealName() + 
            " " + STGlobal.strLabel("LB_SB_CURRENT_USER"));
      }

      // These checks are independent ifs, so each one whose kind matches the node opens its panel.
      if ( currentSelection.isLibrary())
      {
         ((STLibraryInfoPanel) STResource.getResource(STRid.ID_LIBRARY_INFO)).callPanel();
      }

      if ( currentSelection.isGroup())
      {
         ((STGroupInfoPanel) STResource.getResource(STRid.ID_DOCGROUP_INFO)).callPanel( currentSelection );
      };

      if ( currentSelection.isDocument())
      {
         ((STDocumentPanel) STResource.getResource(STRid.ID_DOC_PANEL)).callPanel( currentSelection );
      }

      // The reference's type picks the panel, which is given the reference node itself rather than
      // the node it refers to.
      if ( currentSelection.isReference())
      {
         // A reference of any other type opens no panel.
         STReference rData = ((STReferenceNode) currentSelection).getData();

         // reference to a document
         if ( rData.getType() == STReference.REF_DOCUMENT )
            ((STDocumentPanel) STResource.getResource(STRid.ID_DOC_PANEL)).callPanel( currentSelection );

         // reference to a group
         if ( rData.getType() == STReference.REF_GROUP )
            ((STGroupInfoPanel) STResource.getResource(STRid.ID_DOCGROUP_INFO)).callPanel( currentSelection );
      }
   }


   public STNode getCurrentSelection()
   {
      return currentSelection;
   }


}
