/*
 * Modal dialog that lets an administrator pick another user to take over as reviewer from a
 * deleted user. The constructor builds the layout, attaches the buttons and applies localized
 * texts. It then centers the dialog and fills the combo with all users except the old one. Select
 * loads the chosen user's record and accepts it only if its rights cover the old user's. The
 * caller reads the result through getReplacementUser once the modal dialog closes, and a rejected
 * choice shows an error and leaves the dialog open.
 */
package st.paperharbour.administrator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import st.paperharbour.data.STUserData;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STADReviewerReplaceDialog
    extends JDialog {
  JPanel replacePanel = new JPanel();

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  JLabel lbTextLine1 = new JLabel();

  JLabel lbTextLine2 = new JLabel();

  JButton bSelect = new JButton();

  JButton bCancel = new JButton();

  JComboBox cbUsers = new JComboBox();

  /**
   * Reviewer being replaced; its name is removed from the combo and its rights are the minimum a
   * replacement must hold.
   */
  STUserData oldUser;

  /**
   * Result: null until a button acts, empty after Cancel, and the chosen name after an accepted
   * Select.
   */
  String replacementUser;

  /**
   * Construct the dialog
   */
  public STADReviewerReplaceDialog(STUserData user) {
    try {
      jbInit();
      initActionListeners();

      setSize(300, 200);
      setTitle(STGlobal.strLabel("PHAL_REVIEWER_REPLACE_TITLE"));
      setResizable(false);
      // Being modal, showing the dialog blocks the caller until dispose, so getReplacementUser can
      // be read right afterwards.
      setModal(true);

      setLanguage();
      // Runs after setSize so it centers the 300 x 200 bounds; on a 1920 x 1080 screen the dialog
      // goes to (810, 440).
      centerScreen();

      // Must be set before updateUsersCombo, which removes this user's name from the list.
      oldUser = user;
      updateUsersCombo();
    } catch (Exception e) {
      // Construction errors are shown; the dialog is still created.
      STGlobal.showException(e);
    }
  }

  /**
   * Setup Action Listeners
   */
  private void initActionListeners() {
    // Cancel.
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        replacementUser="";
        dispose();
      }
    });

    // Select.
    bSelect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent event) {
        try {
          changeReviewer();
          // Dispose follows only an accepted choice; a thrown exception skips it and keeps the
          // dialog open for another pick.
          dispose();
        } catch(STException e) {
          e.showError();
        } catch(Exception e) {
          STGlobal.showException(e);
        }
      }
    });

  } // end of initActionListeners()

  /**
   * Center the screen
   */
  private void centerScreen() {
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle abounds = getBounds();

    setLocation((dim.width - abounds.width) / 2, (dim.height - abounds.height) / 2);
  } // end of centerScreen()

  public String getReplacementUser() {
    return replacementUser;
  } // end of getReplacementUser()

  private boolean checkSecurity(STUserData newUser) {
    // Rights of exactly "ALL", not trimmed here, accept the new user without looking at the old
    // user's rights.
    if(newUser.getUserRights().compareTo("ALL") == 0) {
      return true;
    }

    // Every space-separated code of the old user must occur somewhere in the new user's rights
    // string as a substring. E.g. old "READ WRITE" against new "READ WRITE DELETE" passes, while
    // against new "READ" it fails on WRITE. An old user with no codes passes any new user.
    StringTokenizer parser = new StringTokenizer(oldUser.getUserRights(), " ");
    String securityCode;
    while(parser.hasMoreElements()) {
      securityCode = (String) parser.nextElement();
      if(newUser.getUserRights().lastIndexOf(securityCode) == -1) {
        return false;
      }
    }

    return true;
  } // end of checkSecurity()

  private void updateUsersCombo() throws SQLException {
    // Replaces the whole model, then drops the old user's name so the old user is not offered as
    // their own replacement.
    cbUsers.setModel(STGlobal.getUsersComboModel());
    cbUsers.removeItem(oldUser.getUserName());
  } // end of updateUsersCombo()

  private void changeReviewer() throws STException, Exception {
    // The selected item is cast to String, so the combo model holds user names.
    STUserData newUser = new STUserData((String) cbUsers.getSelectedItem());
    newUser.retrieveData();

    // Check that the new user has the same or greater security privileges than
    // the old user.
    if(!checkSecurity(newUser)) {
      throw new STException(STGlobal.strError("USR_REVIEWER_REPLACE_INSUFFICIENT_RIGHTS"));
    }

    // Reached only when the rights check has passed.
    replacementUser = newUser.getUserName();
  } // end of changeReviewer()

  private void setLanguage() {
    lbTextLine1.setText(STGlobal.strLabel("PHAL_HELP_TEXT_LINE1"));
    lbTextLine2.setText(STGlobal.strLabel("PHAL_HELP_TEXT_LINE2"));

    // These localized texts overwrite the English defaults set in jbInit, which ran earlier.
    bCancel.setText(STGlobal.strButton("PHAB_CANCEL"));
    bSelect.setText(STGlobal.strButton("PHAB_SELECT"));
  } // end of setLanguage()

  /**
   * Setup all of the components of the dialog
   * @throws Exception
   */
  private void jbInit()
      throws Exception {
    replacePanel.setLayout(gridBagLayout1);
    lbTextLine1.setFont(new Font("SansSerif", Font.BOLD, 12));
    lbTextLine1.setText("Please select a user to replace the");
    lbTextLine2.setFont(new Font("SansSerif", Font.BOLD, 12));
    lbTextLine2.setText("deleted user as reviewer.");
    bSelect.setText("Change");
    bCancel.setText("Cancel");
    cbUsers.setMinimumSize(new Dimension(150, 24));
    cbUsers.setPreferredSize(new Dimension(150, 24));
    this.getContentPane().add(replacePanel, BorderLayout.CENTER);
    replacePanel.add(lbTextLine1,
                      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
    replacePanel.add(lbTextLine2,
                      new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
    replacePanel.add(bSelect,
                      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(20, 0, 0, 0), 0, 0));
    replacePanel.add(bCancel,
                      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(20, 0, 0, 0), 0, 0));
    replacePanel.add(cbUsers,
                      new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 0, 0, 0), 0, 0));
  } // end of jbInit()
}
