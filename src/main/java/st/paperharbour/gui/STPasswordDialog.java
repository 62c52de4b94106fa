/*
 * A modal dialog lets the current user change their password by entering the old password, the new
 * one and a retyped copy. The constructor builds the layout, wires the buttons, replaces the
 * default English texts with localized ones, fixes the size at 300x200 and centers the dialog.
 * Change runs commitNewPassword, which checks that the retyped copy matches, asks an STUserData
 * built from the user name and old password to make the change, and writes an audit record. On
 * success the dialog closes and the status bar reports the change. An STException is shown through
 * its own showError and any other exception through STGlobal.showException, and in both cases the
 * dialog stays open.
 */
package st.paperharbour.gui;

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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import st.paperharbour.data.STUserData;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STPasswordDialog extends JDialog {
    JPanel passwordPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbOldPassword = new JLabel();
    JLabel lbNewPassword = new JLabel();
    JLabel lbRetype = new JLabel();
    JPasswordField tfOldPassword = new JPasswordField();
    JPasswordField tfNewPassword = new JPasswordField();
    JPasswordField tfRetype = new JPasswordField();
    JButton bChange = new JButton();
    JButton bCancel = new JButton();

    /**
     * Constructs dialog for changing password
     */
    public STPasswordDialog() {
        // A failure in any step is only printed, so the dialog may still be shown partly set up.
        try {
            jbInit();
            initActionListeners();
            this.setLanguage();
            this.setSize(300, 200);
            this.setTitle(STGlobal.strLabel("PHCL_PASSWORD_DLG_TITLE"));
            this.setResizable(false);
            // Because the dialog is modal, a caller's setVisible(true) blocks until the dialog is
            // disposed.
            this.setModal(true);
            // Must follow setSize because centering reads the current bounds; before sizing, the
            // width and height would be 0 and the corner rather than the middle would sit at
            // screen center.
            this.centerScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Init and add listeners
     */
    private void initActionListeners() {
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                STPasswordDialog.this.dispose();
            }
        });

        bChange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // The dispose and the status message are reached only if the commit returns
                    // without throwing, so a failed attempt leaves the fields in place for the
                    // user to correct.
                    STPasswordDialog.this.commitNewPassword();
                    STPasswordDialog.this.dispose();
                    STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_PASSWORD_CHANGED"));
                } catch (STException e) {
                    e.showError();
                } catch (Exception e) {
                    STGlobal.showException(e);
                }
            }
        });
    }

    /**
     * Center the dialog on screen
     */
    private void centerScreen() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle frame = this.getBounds();
        // Example: on a 1920x1080 screen with the 300x200 dialog, the location is ((1920-300)/2,
        // (1080-200)/2) = (810, 440).
        this.setLocation((screen.width - frame.width) / 2,
                         (screen.height - frame.height) / 2);
    }

    /**
     * Perform commit new password. Retype must be equal to new password
     */
    private void commitNewPassword() throws SQLException, STException, Exception {
        // get current user
        String username =
                STGlobal.getSecurityHandler().getCurrentUser().getUserName();
        String oldPass = tfOldPassword.getText();
        String newPass = tfNewPassword.getText();
        String retype = tfRetype.getText();
        // The old password goes to STUserData with the user name, and whether it is accepted is
        // decided inside changePassword, whose false result is reported as an invalid password.
        STUserData user = new STUserData(username, oldPass);
        // compareTo returns 0 only for identical strings, so the match is exact and case
        // sensitive, and a mismatch stops the method before any change is attempted. Two empty
        // fields count as a match.
        if (newPass.compareTo(retype) != 0) {
            throw new STException(STGlobal.strError("USR_PASSWORD_RETYPE"));
        }
        // The audit record is written only in the success branch, so rejected attempts leave no
        // entry here.
        if (!user.changePassword(newPass)) {
            throw new STException(STGlobal.strError("USR_PASSWORD_INVALID"));
        } else {
            // record in audit trail
            STGlobal.getAuditTrail().logRecord("PHC_CHANGE_PASSWORD", username);
        }
    }

    /**
     * Sets texts
     */
    private void setLanguage() {
        // Called after jbInit, so these localized texts replace the English defaults set there.
        lbOldPassword.setText(STGlobal.strLabel("PHCL_OLD_PASSWORD"));
        lbNewPassword.setText(STGlobal.strLabel("PHCL_NEW_PASSWORD"));
        lbRetype.setText(STGlobal.strLabel("PHCL_RETYPE_PASSWORD"));

        bChange.setText(STGlobal.strButton("PHCB_CHANGE"));
        bCancel.setText(STGlobal.strButton("BN_CANCEL"));
    }


    /**
     * Labels sit in column 0 and password fields in column 1 with a 10-pixel left gap. The two
     * buttons share row 3 below a 20-pixel gap, with Change pushed west and Cancel pushed east.
     */
    private void jbInit() throws Exception {


        passwordPanel.setLayout(gridBagLayout1);
        lbOldPassword.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbOldPassword.setText("Old Password:");
        lbNewPassword.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbNewPassword.setText("New Password:");
        lbRetype.setFont(new Font("SansSerif", Font.BOLD, 12));
        lbRetype.setText("Re-type Password:");
        tfOldPassword.setMinimumSize(new Dimension(120, 19));
        tfOldPassword.setPreferredSize(new Dimension(120, 19));
        tfOldPassword.setText("");
        tfNewPassword.setMinimumSize(new Dimension(120, 19));
        tfNewPassword.setPreferredSize(new Dimension(120, 19));
        tfNewPassword.setText("");
        tfRetype.setMinimumSize(new Dimension(120, 19));
        tfRetype.setPreferredSize(new Dimension(120, 19));
        tfRetype.setText("");
        bChange.setText("Change");
        bCancel.setText("Cancel");
        this.getContentPane().add(passwordPanel, BorderLayout.CENTER);
        passwordPanel.add(lbOldPassword,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        passwordPanel.add(lbNewPassword,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        passwordPanel.add(lbRetype,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        passwordPanel.add(tfOldPassword,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 10, 0, 0), 0, 0));
        passwordPanel.add(tfNewPassword,
                          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 10, 0, 0), 0, 0));
        passwordPanel.add(tfRetype,
                          new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                 new Insets(0, 10, 0, 0), 0, 0));
        passwordPanel.add(bChange,
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(20, 0, 0, 0), 0, 0));
        passwordPanel.add(bCancel,
                          new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                 new Insets(20, 0, 0, 0), 0, 0));
    }
}
