package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

/**
 * Editor panel for one setup group node. View mode shows the group info label and Add. Add mode
 * shows the entry fields with Commit and Cancel, and locks the tree until one of them returns to
 * view mode.
 */
public class STADSetupGroupPanel extends JPanel {

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel lbTitle = new JLabel();
  JLabel lbFieldA = new JLabel();
  JLabel lbFieldB = new JLabel();
  JTextField tfFieldA = new JTextField();
  JTextField tfFieldB = new JTextField();
  JLabel lbMargin = new JLabel();
  JPanel jPanel1 = new JPanel();
  JButton bCancel = new JButton();
  JButton bCommit = new JButton();
  JButton bAdd = new JButton();
  JLabel lbFiller = new JLabel();

  /**
   * These codes run 0 to 4 and do not match the STADNode types held in parentNodeType.
   */
  public static int SETUP_LIBRARY = 0;
  public static int SETUP_DEPARTMENT = 1;
  public static int SETUP_FORMAT = 2;
  public static int SETUP_DOCTYPE = 3;
  public static int SETUP_SECURITY = 4;
  STADSetupNode parentNode;
  // The STADNode type of the setup group: libraries, departments, format types,
  // document types or security classes.
  int parentNodeType;
  JLabel lbInfo = new JLabel();

  public STADSetupGroupPanel() {
    try {
      jbInit();
      initActionHandlers();

      // Runs after jbInit so the localized captions replace the English placeholders that jbInit
      // sets.
      setLanguage();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set labels and captions to use correct language.
   */
  private void setLanguage() {
    lbTitle.setText(STGlobal.strLabel("PHAL_GROUP_TITLE"));
    bCancel.setText(STGlobal.strButton("PHAB_CANCEL"));
    bCommit.setText(STGlobal.strButton("PHAB_COMMIT"));
    bAdd.setText(STGlobal.strButton("PHAB_ADD"));
    bBrowse.setText(STGlobal.strButton("PHAB_BROWSE"));
  }

  private void jbInit() throws Exception {
    lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
    lbTitle.setText("Paper Harbour Setup");
    this.setLayout(gridBagLayout1);
    lbFieldA.setFont(new Font("SansSerif", Font.BOLD, 12));
    lbFieldA.setText("FieldA");
    lbFieldB.setFont(new Font("SansSerif", Font.BOLD, 12));
    lbFieldB.setText("FieldB");
    lbMargin.setText("");
    // Minimum and preferred size are both fixed so GridBagLayout, which drops to minimum size when
    // space is short, keeps the field 200 pixels wide.
    tfFieldA.setMinimumSize(new Dimension(200, 19));
    tfFieldA.setPreferredSize(new Dimension(200, 19));
    tfFieldA.setText("");
    tfFieldB.setMinimumSize(new Dimension(200, 19));
    tfFieldB.setPreferredSize(new Dimension(200, 19));
    tfFieldB.setText("");
    bCancel.setText("Cancel");
    bCommit.setText("Commit");
    bAdd.setText("Add");
    lbFiller.setText("");
    lbInfo.setFont(new Font("SansSerif", Font.PLAIN, 12));
    lbInfo.setText("jLabel1");
    bBrowse.setText("Browse");
    this.setOpaque(false);
    jPanel1.setOpaque(false);
    // jPanel1 keeps the JPanel default flow layout, so the buttons appear in the order added: Add,
    // Commit, Cancel.
    jPanel1.add(bAdd, null);
    // Grid columns are 0 margin, 1 labels, 2-3 text fields and 4 Browse. Rows are 0 title, 2 info,
    // 3 and 4 fields, 6 filler and 7 buttons.
    this.add(lbTitle,
     new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 10, 0), 0, 0));
    this.add(lbFieldA,
     new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbFieldB,
     new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
    this.add(tfFieldA,
     new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE,
                            new Insets(0, 10, 0, 0), 0, 0));
    this.add(tfFieldB,
     new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE,
                            new Insets(0, 10, 0, 0), 0, 0));
    this.add(lbMargin,
     new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE,
                            new Insets(0, 10, 0, 0), 0, 0));
    this.add(jPanel1,
     new GridBagConstraints(1, 7, 4, 1, 0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(bCommit, null);
    jPanel1.add(bCancel, null);
    // This is the only cell with weight, so it takes all spare space. That keeps the rows above it
    // at the top and the buttons at the bottom.
    this.add(lbFiller,
     new GridBagConstraints(1, 6, 4, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH,
                            new Insets(0, 0, 0, 0), 0, 0));
    this.add(lbInfo,
     new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.NONE,
                            new Insets(0, 0, 10, 0), 0, 0));
    this.add(bBrowse,
     new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets(0, 10, 0, 0), 0, 0));
  }

  /**
   * Attach action listeners.
   */
  private void initActionHandlers() {
    // Add button clears the text fields for a new entry.
    bAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setAddMode();
      }
    });
    // On either exception commitData has not reached setViewMode, so the panel stays in add mode
    // with the entered text and the tree stays disabled.
    bCommit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          commitData();
        }
        catch(SQLException ex) {
          STGlobal.showException(ex);
        }
        catch(STException ex) {
          ex.showError();
        }
      }
    });
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    bBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectFile();
      }
    });
  }

  /**
   * Only an approved choice writes the absolute path into field B; cancelling leaves the field as
   * it was. Browse is shown only for format types.
   */
  public void selectFile() {
    JFileChooser fileChooser = new JFileChooser();
    int returnValue = 0;

    fileChooser.setDialogTitle(STGlobal.strLabel("PHAL_BROWSE"));
    returnValue = fileChooser.showDialog(this, STGlobal.strButton("PHAB_SELECT"));

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      File selectedFile = fileChooser.getSelectedFile();

      tfFieldB.setText(selectedFile.getAbsolutePath());
    }
  }

  /**
   * Show the group information and hide the entry fields.
   */
  public void setViewMode() {
    // This also re-enables the tree that setAddMode disabled, so every path back to view mode must
    // pass through here.
    lbFieldA.setVisible(false);
    lbFieldB.setVisible(false);
    tfFieldA.setVisible(false);
    tfFieldB.setVisible(false);

    lbInfo.setVisible(true);
    bAdd.setVisible(true);

    bBrowse.setVisible(false);
    bCommit.setVisible(false);
    bCancel.setVisible(false);

    ((STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).
      setTreeEnable(true);
  }

  /**
   * Cancel the current operation by returning to View Mode.
   */
  public void cancel() {
    setViewMode();
  }

  /**
   * Commit the record to the database based on the current Node the user
   * is looking at.  If the field is blank, warn the user, don't bother
   * committing the data.
   *
   * @throws STException Generated if the Field is empty.
   * @throws SQLException Generated if a database error occurs.
   */
  public void commitData() throws STException, SQLException {
    // Each type checks in this order: empty fields, then its format rules, then the uniqueness
    // query, then the insert and audit record. A failed check throws and skips the insert, the
    // audit record and the return to view mode. Text is not trimmed, so input of only spaces
    // counts as filled.
    switch(parentNodeType) {
      case STADNode.NODE_SETUP_SECURITY:
        // Check for a Blank field.  If not then add the record and show data.
        if(tfFieldA.getText().compareTo("") == 0 ||
           tfFieldB.getText().compareTo("") == 0) {
          throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
        }
        else {
          // Only the exact, case-sensitive text ALL is reserved. It is checked before the
          // three-character rule.
          if(tfFieldA.getText().compareTo("ALL") == 0) {
            throw new STException(STGlobal.strError("USR_SECURITY_RESERVED"));
          }
          else {
            // Length counts characters, so ABC passes while AB or ABCD fail. Libraries follow the
            // same rule below.
            if(tfFieldA.getText().length() != 3) {
              throw new STException(STGlobal.strError("USR_SECURITY_CHARACTERS"));
            }

            // Check that the record is unique.
            if(SQLHandler.querySecurityClassExists(tfFieldA.getText())) {
              throw new STException(STGlobal.strError("USR_SECURITY_UNIQUE"));
            }

            // The audit record is written only after the insert returns, so a failed insert logs
            // nothing. The record is the user name, a tab, then the new code, e.g. name\tABC.
            SQLHandler.queryAddSecurityClass(tfFieldA.getText(),
                                             tfFieldB.getText());

            // Log Audit Trail.
            STGlobal.getAuditTrail().logRecord("PHA_SECURITY_ADD",
            STGlobal.getSecurityHandler().getCurrentUser().getUserName()+
            "\t"+
            tfFieldA.getText());
          }
        }
        break;
      // Document types and departments take field A only; field B is hidden and ignored.
      case STADNode.NODE_SETUP_DOCTYPE:
        // Check for a Blank field.  If not then add the record and show data.
        if(tfFieldA.getText().compareTo("") == 0) {
          throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
        }
        else {
          // Check that the record is unique.
          if(SQLHandler.queryDocumentTypeExists(tfFieldA.getText())) {
            throw new STException(STGlobal.strError("USR_DOCUMENT_TYPE_UNIQUE"));
          }

          SQLHandler.queryAddDocumentType(tfFieldA.getText());

          // Log Audit Trail.
          STGlobal.getAuditTrail().logRecord("PHA_DOC_TYPE_ADD",
            STGlobal.getSecurityHandler().getCurrentUser().getUserName()+
            "\t"+
            tfFieldA.getText());
        }
        break;
      // For format types field B holds the viewer, which Browse can fill.
      case STADNode.NODE_SETUP_FORMAT:
        // Check for a Blank field.  If not then add the record and show data.
        if(tfFieldA.getText().compareTo("") == 0 ||
           tfFieldB.getText().compareTo("") == 0) {
          throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
        }
        else {
          // Check that the record is unique.
          if(SQLHandler.queryFormatExists(tfFieldA.getText())) {
            throw new STException(STGlobal.strError("USR_FORMAT_UNIQUE"));
          }

          SQLHandler.queryAddFormatType(tfFieldA.getText(),
                                        tfFieldB.getText());

          // Log Audit Trail.
          STGlobal.getAuditTrail().logRecord("PHA_FORMAT_ADD",
          STGlobal.getSecurityHandler().getCurrentUser().getUserName()+
          "\t"+
          tfFieldA.getText());
        }
        break;
      case STADNode.NODE_SETUP_DEPARTMENT:
        // Check for a Blank field.  If not then add the record and show data.
        if(tfFieldA.getText().compareTo("") == 0) {
          throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
        }
        else {
          // Check that the record is unique.
          if(SQLHandler.queryDepartmentExists(tfFieldA.getText())) {
            throw new STException(STGlobal.strError("USR_DEPARTMENT_UNIQUE"));
          }

          SQLHandler.queryAddDepartment(tfFieldA.getText());

          // Log Audit Trail.
          STGlobal.getAuditTrail().logRecord("PHA_DEPARTMENT_ADD",
          STGlobal.getSecurityHandler().getCurrentUser().getUserName()+
          "\t"+
          tfFieldA.getText());
        }
        break;
      case STADNode.NODE_SETUP_LIB:
        // Check for a Blank field.  If not then add the record and show data.
        if(tfFieldA.getText().compareTo("") == 0 ||
           tfFieldB.getText().compareTo("") == 0) {
          throw new STException(STGlobal.strError("USR_EMPTY_FIELDS"));
        }
        else {
          if(tfFieldA.getText().length() != 3) {
            throw new STException(STGlobal.strError("USR_LIBRARY_CHARACTERS"));
          }

          // Check that the record is unique.
          if(SQLHandler.queryLibraryExists(tfFieldA.getText())) {
            throw new STException(STGlobal.strError("USER_LIBRARY_UNIQUE"));
          }

          SQLHandler.queryAddLibrary(tfFieldA.getText(), tfFieldB.getText());

          // Log Audit Trail.
          STGlobal.getAuditTrail().logRecord("PHA_LIBRARY_ADD",
          STGlobal.getSecurityHandler().getCurrentUser().getUserName()+
          "\t"+
          tfFieldA.getText());
        }
        break;
      // Reached while parentNodeType is still 0 or holds an unmatched value. Nothing is inserted,
      // yet the panel still returns to view mode and refreshes the node.
      default:
        STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled.");
        break;
    }

    // Returning to view mode re-enables the tree before the node is refreshed and selected again.
    setViewMode();

    // Reload the node's data and select it again.
    ((STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).
      refreshNode(parentNode);
    ((STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).
      selectNode(parentNode);
  }

  /**
   * Clear the data fields to allow the user to enter information.
   */
  public void setAddMode() {
    lbInfo.setVisible(false);

    // These are the types whose commit requires field B. For the others it stays hidden from
    // setViewMode.
    if(parentNodeType == STADNode.NODE_SETUP_LIB ||
       parentNodeType == STADNode.NODE_SETUP_FORMAT ||
       parentNodeType == STADNode.NODE_SETUP_SECURITY) {
      lbFieldB.setVisible(true);
      tfFieldB.setVisible(true);
    }

    if(parentNodeType == STADNode.NODE_SETUP_FORMAT) {
      bBrowse.setVisible(true);
    }

    // Both fields are cleared so text from an earlier entry or browse never carries into a new
    // record.
    tfFieldA.setText("");
    tfFieldB.setText("");
    lbFieldA.setVisible(true);
    tfFieldA.setVisible(true);

    // Commit and Cancel replace Add. The tree stays disabled until setViewMode runs again, so the
    // selected node cannot change during an entry.
    bAdd.setVisible(false);
    bCommit.setVisible(true);
    bCancel.setVisible(true);

    ((STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).
      setTreeEnable(false);
  }

  /**
   * This module is called each time a particular node is selected so that
   * the correct data is displayed to the user.
   *
   * @param node Contains the currently selected STADSetupNode object.
   */
  public void callPanel(STADSetupNode node) {
    // Determine the Node Type from the NLS Resource and call the correct
    // routine to display the node information.

    parentNode = node;

    // Node names are compared to the localized tree labels, so nodes must be named with the same
    // strLabel texts in the current language. A name matching none leaves parentNodeType as the
    // previous call set it; it starts at 0.
    String nodeParent = node.getName();

    // A test of each possible node type.  If the name matches, then the correct
    // panel will display.
    if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_LIBRARIES")) == 0) {
      parentNodeType = STADNode.NODE_SETUP_LIB;
    }

    if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_DEPARTMENTS")) == 0) {
      parentNodeType = STADNode.NODE_SETUP_DEPARTMENT;
    }

    if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_FORMAT_TYPES")) == 0) {
      parentNodeType = STADNode.NODE_SETUP_FORMAT;
    }

    if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_DOCUMENT_TYPES")) == 0) {
      parentNodeType = STADNode.NODE_SETUP_DOCTYPE;
    }

    if(nodeParent.compareTo(STGlobal.strLabel("PHAL_TREE_SECURITY_CLASSES")) == 0) {
      parentNodeType = STADNode.NODE_SETUP_SECURITY;
    }

    // Departments and document types set no field B label because that field is never shown for
    // them.
    switch(parentNodeType) {
      case STADNode.NODE_SETUP_SECURITY:
        // Change the labels to ensure the correct data is displayed.
        lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_SECURITY"));
        lbFieldA.setText(STGlobal.strLabel("PHAL_SECURITY_CODE"));
        lbFieldB.setText(STGlobal.strLabel("PHAL_SECURITY_CLASS_NAME"));
        break;
      case STADNode.NODE_SETUP_DOCTYPE:
        // Change the labels to ensure the correct data is displayed.
        lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_DOCUMENT_TYPE"));
        lbFieldA.setText(STGlobal.strLabel("PHAL_DOCUMENT_TYPE_NAME"));
        break;
      case STADNode.NODE_SETUP_FORMAT:
        // Change the labels to ensure the correct data is displayed.
        lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_FORMAT_TYPE"));
        lbFieldA.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_NAME"));
        lbFieldB.setText(STGlobal.strLabel("PHAL_FORMAT_TYPE_VIEWER"));
        break;
      case STADNode.NODE_SETUP_DEPARTMENT:
        // Change the labels to ensure the correct data is displayed.
        lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_DEPARTMENT"));
        lbFieldA.setText(STGlobal.strLabel("PHAL_DEPARTMENT_NAME"));
        break;
      case STADNode.NODE_SETUP_LIB:
        // Change the labels to ensure the correct data is displayed.
        lbInfo.setText(STGlobal.strLabel("PHAL_GROUP_LIBRARY"));
        lbFieldA.setText(STGlobal.strLabel("PHAL_LIBRARY_CODE"));
        lbFieldB.setText(STGlobal.strLabel("PHAL_LIBRARY_NAME"));
        break;
      default:
        STGlobal.debugOut("Error: STADSetupDataPanel - case unhandled.");
        break;
    }

    // Selecting any node drops an unfinished entry. View mode hides the fields, and setAddMode
    // clears them before the next entry.
    setViewMode();

    ((STADSetup) STResource.getResource(STADRid.ID_SETUP_PANEL)).
      addDataView(this);

    this.repaint();
  }

  /**
   * Although declared last, this field initializer runs before the constructor body, so jbInit and
   * setLanguage can use it.
   */
  JButton bBrowse = new JButton();
}
