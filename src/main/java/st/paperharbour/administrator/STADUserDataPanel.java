/*
 * Swing panel that shows one user's user name, real name, email and access rights, and lets an
 * administrator add, edit and remove users and reset passwords. Its state lives in panelMode:
 * command mode shows read-only data with the user and find buttons, while add and edit modes make
 * the value column editable and show the security and commit controls. The parent admin panel
 * supplies the selected user and is told of each change. updatePanel and clearPanel rebuild both
 * table models only in command mode. commitUserData turns the edited table into an STUserData,
 * stores it, and writes an audit record.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STSecurityHandler;

public class STADUserDataPanel extends JPanel {
	/**
	 * Model for the three attribute rows (user name, real name, email); column 0 holds labels and
	 * column 1 the values that commitUserData reads by row index 0, 1 and 2.
	 */
	STTableModel tableData;
	/**
	 * Model for the access-right rows; column 0 is an index label for display and column 1 is the
	 * security class name.
	 */
	STTableModel securityTableData;
	
	/**
	 * Mode values compared against panelMode; only edit mode is tested directly in commitUserData,
	 * so any mode other than edit is committed as an add.
	 */
	int UDP_COMMAND_MODE = 0;
	int UDP_ADD_MODE = 1;
	int UDP_EDIT_MODE = 2;
	int panelMode = UDP_COMMAND_MODE;
	/**
	 * Set by editUser to the user being edited.
	 */
	STUserData editingUser = null;
	
	/**
	 * Parent panel that owns the user list; set in the constructor after clearPanel has run, so
	 * clearPanel must not use it.
	 */
	STADUserAdminPanel panelAdmin;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lbTitle = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    STTable tabUserData = new STTable();
    JPanel jpSecurity = new JPanel();
    JButton bSecurityAdd = new JButton();
    JComboBox cbSecurity = new JComboBox<Object>();
    JButton bSecurityRemove = new JButton();
    STTable tabSecurity = new STTable();
    JPanel jpCommit = new JPanel();
    JButton bCancel = new JButton();
    JButton bCommit = new JButton();
    JPanel jpUser = new JPanel();
    JButton bResetPassword = new JButton();
    JButton bUserRemove = new JButton();
    JButton bUserEdit = new JButton();
    JButton bUserAdd = new JButton();
    JLabel lbFind = new JLabel();
    JTextField tfFind = new JTextField();
    JButton bFind = new JButton();
    JPanel jpFind = new JPanel();
    JScrollPane jScrollPane2 = new JScrollPane();
    JCheckBox ckAdministrator = new JCheckBox();

    /**
     * Order matters here: clearPanel creates tableData, which setCommandMode then uses, and
     * panelMode starts in command mode so clearPanel's guard lets it run. setLanguage comes last
     * so the localised texts replace the English defaults set in jbInit.
     */
    public STADUserDataPanel(STADUserAdminPanel parent) {
        super(new GridBagLayout());
        
        try {
	    	try {
	            jbInit();
	        }
	        catch(Exception e) {STGlobal.debugOut(e.toString());}
	        initActionHandlers();
	        cbSecurity.setModel(STGlobal.getSecurityClassComboModel("ALL"));
	        clearPanel();
	        panelAdmin = parent;
	        setCommandMode();
	        noSelection();
		    setLanguage();        	
        }
        catch(Exception e) {STGlobal.showException(e);}
    }
    
    public void initActionHandlers() {
    	bUserAdd.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			addUser();
    		}
    	});

        bUserRemove.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
                try {
                	removeUser();
                }
                catch(Exception ex) {STGlobal.showException(ex);}
    		}
    	});

    	bUserEdit.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			try {
                    editUser();
    			}
    			catch(Exception ex) {STGlobal.showException(ex);}
    		}
    	});

        tfFind.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			findUser();
    		}
    	});

        bFind.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			findUser();
    		}
    	});

        bCommit.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			// The panel leaves edit mode only when the commit succeeds; on failure it stays
    			// editable so the input can be corrected.
    			if(commitUserData()) setCommandMode();
    		}
    	});

    	bCancel.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			cancelEditMode();
    		}
    	});

        bSecurityAdd.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			addSecurityClass();
    		}
    	});

        bSecurityRemove.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			removeSecurityClass();
    		}
    	});

        bResetPassword.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			try {
                    resetPassword();
    			}
    			catch(Exception ex) {STGlobal.showException(ex);}
    		}
    	});

        ckAdministrator.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			// Administrators hold the single right "ALL", so the per-class security controls
    			// are hidden while the box is ticked.
    			if(ckAdministrator.isSelected()) jpSecurity.setVisible(false);
    			else jpSecurity.setVisible(true);
    		}
    	});
    }
    
    /**
     * Resets both tables to empty values in command mode and does nothing in add or edit mode, so
     * an edit in progress is never wiped by a selection change.
     */
    public void clearPanel() {
		if(panelMode != UDP_COMMAND_MODE) return;
    	try {
    		tableData = new STTableModel();
			tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C1"));
			tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C2"));
			Vector<String> row = new Vector<String>();
			row.add(STGlobal.strLabel("PHAL_ATTR_USERNAME"));
			row.add("");
			tableData.addRow(row);
			row = new Vector<String>();
			row.add(STGlobal.strLabel("PHAL_ATTR_REALNAME"));
			row.add("");
			tableData.addRow(row);
			row = new Vector<String>();
			row.add(STGlobal.strLabel("PHAL_ATTR_EMAIL"));
			row.add("");
			tableData.addRow(row);
			securityTableData = new STTableModel();
			securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C1"));
			securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C2"));
				
			tabUserData.setModel(tableData);
			tabUserData.repaint();
			tabSecurity.setModel(securityTableData);
			tabSecurity.repaint();
    	}
		catch(Exception e) {STGlobal.showException(e);}
    }

    /**
     * Fills the tables from the given user while in command mode. A rights string other than "ALL"
     * is split on whitespace, one row per class; for example " READ WRITE" gives rows labelled 1
     * and 2 holding READ and WRITE. Exactly "ALL" instead ticks the administrator box and leaves
     * the security table empty.
     */
    public void updatePanel(STUserData user) throws SQLException {
		if(panelMode != UDP_COMMAND_MODE) return;
		tableData = new STTableModel();
		tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C1"));
		tableData.addColumn(STGlobal.strLabel("PHAL_ATTR_TABLE_C2"));
		
		Vector<String> row = new Vector<String>();
		row.add(STGlobal.strLabel("PHAL_ATTR_USERNAME"));
		row.add(user.getUserName());
		tableData.addRow(row);
		
		Statement statement = SQLHandler.openNewStatement();
		ResultSet rs = SQLHandler.queryGetUserData(statement, user.getUserName());
		rs.next();
		row = new Vector<String>();
		row.add(STGlobal.strLabel("PHAL_ATTR_REALNAME"));
		row.add(user.getRealName());
		tableData.addRow(row);
		
		row = new Vector<String>();
		row.add(STGlobal.strLabel("PHAL_ATTR_EMAIL"));
		row.add(user.getEmail());
		tableData.addRow(row);
		
		securityTableData = new STTableModel();
		securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C1"));
		securityTableData.addColumn(STGlobal.strLabel("PHAL_SEC_TABLE_C2"));
		// The model is installed before the rows are added, because the loop adds each row through
		// tabSecurity.getModel().
		tabSecurity.setModel(securityTableData);
		if (user.getUserRights().compareTo("ALL") != 0) {
			ckAdministrator.setSelected(false);
			StringTokenizer tokenizer = new StringTokenizer(user.getUserRights());
			int count = 1;
			while(tokenizer.hasMoreElements()) {
				row = new Vector<String>();
				row.add(STGlobal.strLabel("PHAL_SECURITY_INDEX") +
										" " + count + ":");
				row.add((String)tokenizer.nextElement());
				((STTableModel)tabSecurity.getModel()).addRow(row);
				count++;
			}
		}
		else ckAdministrator.setSelected(true);
			
		tabUserData.setModel(tableData);
		tabUserData.repaint();	
		this.repaint();
		statement.close();
    }
    
    /**
     * The checkbox state from updatePanel or addUser decides whether the security controls appear.
     * The combo model is reloaded each time so newly defined classes are offered.
     */
    void setEditingMode() {
		tableData.setSingleColumnEditable(1, true);
		jpSecurity.setVisible(!ckAdministrator.isSelected());
		jpCommit.setVisible(true);
		
		ckAdministrator.setEnabled(true);
		try {
			cbSecurity.setModel(STGlobal.getSecurityClassComboModel("ALL"));
		} catch (SQLException ex) {STGlobal.showException(ex);}
		jpUser.setVisible(false);
		jpFind.setVisible(false);
    }
    
	/**
	 * tableData must already exist, as it does once the constructor has called clearPanel.
	 */
	void setCommandMode() {
		tableData.setSingleColumnEditable(1, false);
		jpSecurity.setVisible(false);
		jpCommit.setVisible(false);
		ckAdministrator.setEnabled(false);
		jpUser.setVisible(true);
		jpFind.setVisible(true);
		lbTitle.setText(STGlobal.strLabel("PHAL_USER_VIEW_TITLE"));
		panelMode = UDP_COMMAND_MODE;
	}
	
    public void addUser() {
    	lbTitle.setText(STGlobal.strLabel("PHAL_USER_ADD_TITLE"));
    	// clearPanel has to run before panelMode changes to add mode, or its mode guard would skip
    	// the reset.
    	clearPanel();
    	// A new user is not an administrator until the box is ticked.
    	ckAdministrator.setSelected(false);
		setEditingMode();
    	panelMode = UDP_ADD_MODE;
    }
    
    public void editUser() throws Exception {
    	lbTitle.setText(STGlobal.strLabel("PHAL_USER_EDIT_TITLE"));
    	STUserData node = panelAdmin.getSelectedItem();
		editingUser = node;
		setEditingMode();
    	tableData.setCellEditable(1, 0, false);
    	// The built-in ADMIN account keeps its administrator status, so its checkbox stays
    	// disabled.
    	if(node.getUserName().compareTo("ADMIN") == 0) ckAdministrator.setEnabled(false);
    	panelMode = UDP_EDIT_MODE;
    }
    
	/**
	 * retrieveData loads the stored fields so the real name is available below, where it replaces
	 * the user name in creator and author entries.
	 */
	public void removeUser() throws Exception {
		STUserData user = panelAdmin.getSelectedItem();
		STSecurityHandler hSecurity = STGlobal.getSecurityHandler();
		user.retrieveData();
		if(user.getUserName().compareTo("ADMIN") == 0) {
			// Cannot remove default admin
			JOptionPane.showMessageDialog(this, STGlobal.strError("USR_CANNOT_REMOVE_DEFAULT_ADMIN"));
			return;
		}
		try {
			// A user who is still a reviewer can only be removed once a replacement is picked; an
			// empty replacement from the dialog cancels the whole removal with nothing changed.
			if(SQLHandler.isUserReviewer(user.getUserName())) {
				STADReviewerReplaceDialog rpd = new STADReviewerReplaceDialog(user);
				rpd.show();
				if(rpd.getReplacementUser().compareTo("") == 0) return;
				SQLHandler.queryReplaceReviewer(user.getUserName(), rpd.getReplacementUser());
			}
			// Database references go first and the security handler entry last, then the panel and
			// parent list are cleared and the audit record holds the acting user and the removed
			// user, separated by a tab.
			SQLHandler.queryRemoveUserFromDistribution(user.getUserName());
			SQLHandler.queryRemoveUserFromInformation(user.getUserName());
			SQLHandler.queryReplaceCreator(user.getUserName(), user.getRealName());
			SQLHandler.queryReplaceAuthor(user.getUserName(), user.getRealName());
    		hSecurity.removeUser(user.getUserName());
	    	clearPanel();
    		panelAdmin.removeSelectedUser();
    		STGlobal.getAuditTrail().logRecord("PHA_USER_REMOVE", STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
							"\t" + user.getUserName());
		} catch (Exception e) {STGlobal.showException(e);}
	}
    
    /**
     * Command mode is set first so that any later call into updatePanel or clearPanel is not
     * skipped by their mode guard.
     */
    public void cancelEditMode() {
    	setCommandMode();
    	panelAdmin.reselectItem();
    }
    
    /**
     * The selected class is ignored when column 1 already lists it, so a class appears once.
     * Labels are 1-based, so with two rows the new one reads index 3.
     */
    public void addSecurityClass() {
    	Vector<String> newRow = new Vector<String>();
    	String selectedItem = (String)cbSecurity.getSelectedItem();
    	if(tabSecurity.findData(selectedItem, 1, true) != -1) return;
    	
    	// Indices are 1-based, as in updatePanel
    	newRow.add(STGlobal.strLabel("PHAL_SECURITY_INDEX") + " " + (securityTableData.getRowCount() + 1) + ":");
    	newRow.add(selectedItem);
    	securityTableData.addRow(newRow);
    	tabSecurity.repaint();
    }
    
    /**
     * Nothing happens when no row is selected. The other labels keep their numbers; only column 1
     * is read on commit.
     */
    public void removeSecurityClass() {
    	if(tabSecurity.getSelectedRow() < 0) return;
    	securityTableData.removeRow(tabSecurity.getSelectedRow());
    	tabSecurity.repaint();
    }
    
    /**
     * Returns true only when the user was stored; every failure shows a message and returns false.
     */
    public boolean commitUserData() {
    	STSecurityHandler hSecurity = STGlobal.getSecurityHandler();
    	int count = 0;
    	String accessRights = "";
    	
    	try {    		
			// Ends any cell edit still in progress so the typed value reaches the model before it
			// is read.
			if(tabUserData.getCellEditor() != null) tabUserData.getCellEditor().stopCellEditing();
    		// A non-administrator needs at least one security class.
    		if(tabSecurity.getRowCount() < 1 && !ckAdministrator.isSelected()) throw new STException(STGlobal.strError("USR_NO_SECURITY_CODE"));
    		if(!ckAdministrator.isSelected()) {	    	 
		    	// Classes are joined with a leading space each, so rows READ and WRITE give " READ
		    	// WRITE", which StringTokenizer in updatePanel splits back into the same tokens.
		    	for(count = 0; count < tabSecurity.getRowCount(); count++) {
		    		String data = (String)tabSecurity.getValueAt(count, 1);
		    		accessRights += " " + data.trim();	
		    	}
    		}
    		else accessRights = "ALL";
    		
    		// Single quotes are removed from the user name and real name; the email is passed as
    		// typed.
    		STUserData newUser = new STUserData(((String)tableData.getValueAt(0, 1)).replaceAll("'", ""),
    											accessRights,
    											((String)tableData.getValueAt(1, 1)).replaceAll("'", ""),
    											(String)tableData.getValueAt(2, 1));
    		// In edit mode the row is updated and the parent list refreshed, then the user is
    		// selected again by name.
    		if(panelMode == UDP_EDIT_MODE) {
    			newUser.updateData();
    			panelAdmin.updateUserTable();
    			panelAdmin.selectUser(newUser.getUserName(), true);
	    		STGlobal.getAuditTrail().logRecord("PHA_USER_EDIT", STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
	    					"\t" + newUser.getUserName());
    		}
    		else {
    			// A new name that already exists raises STException, which is shown and returns
    			// false before anything is stored.
    			if(SQLHandler.queryUserExists(newUser.getUserName())) 
    				throw new STException(STGlobal.strError("USR_USER_EXISTS"));
    			// A new user starts with the default password before being registered with the
    			// security handler and the parent list.
    			newUser.setDefaultPassword();
        		hSecurity.addUser(newUser);
        		panelAdmin.addUser(newUser);
	    		STGlobal.getAuditTrail().logRecord("PHA_USER_ADD", STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
	    					"\t" + newUser.getUserName());
    		}
    		return true;
    	} catch (STException e) {e.showError(); return false;}
    	  catch (Exception e) {STGlobal.showException(e); return false;}
    }
    
    public void userSelected() {
		bUserRemove.setEnabled(true);
		bUserEdit.setEnabled(true);
		bResetPassword.setEnabled(true);
    }
    
    public void noUserSelected() {
		bUserRemove.setEnabled(false);
		bUserEdit.setEnabled(false);
		bResetPassword.setEnabled(false);
    }
    
    /**
     * Passes the typed text to the parent panel, which does the selection.
     */
    public void findUser() {
    	String userName = tfFind.getText();
		panelAdmin.selectUser(userName, false);
    }
    
    /**
     * Resets the selected user's password, tells the operator and logs the acting and affected
     * user names.
     */
    private void resetPassword() throws Exception {
    	STUserData node = panelAdmin.getSelectedItem();
    	STGlobal.debugOut(node.toString());
    	node.resetPassword();
    	JOptionPane.showMessageDialog(this, STGlobal.strLabel("PHAL_PASSWORD_RESET_T1") +
    					" " + node.getUserName() + " " + STGlobal.strLabel("PHAL_PASSWORD_RESET_T2"));
		STGlobal.getAuditTrail().logRecord("PHA_PASSWORD_RESET", STGlobal.getSecurityHandler().getCurrentUser().getUserName() +
				"\t" + node.getUserName());
    }
    
    /**
     * Disables the buttons that need a selected user and empties the tables, which clearPanel does
     * only in command mode.
     */
    public void noSelection() {
		bUserEdit.setEnabled(false);
		bUserRemove.setEnabled(false);
		bResetPassword.setEnabled(false);
		clearPanel();
    }
    
    public void validSelection() {
		bUserEdit.setEnabled(true);
		bUserRemove.setEnabled(true);
		bResetPassword.setEnabled(true);
    }
    
	/**
	 * Overwrites the English defaults from jbInit with the localised texts.
	 */
	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("PHAL_USER_VIEW_TITLE"));
		lbFind.setText(STGlobal.strLabel("PHAL_FIND"));
		
		bCancel.setText(       				STGlobal.strButton("PHAB_CANCEL"));
		bCommit.setText(       				STGlobal.strButton("PHAB_COMMIT"));
		bFind.setText(       				STGlobal.strButton("PHAB_FIND"));
		bResetPassword.setText(				STGlobal.strButton("PHAB_RESET"));
		bSecurityAdd.setText(               STGlobal.strButton("PHAB_ADD"));
		bSecurityRemove.setText(			STGlobal.strButton("PHAB_REMOVE"));
		bUserAdd.setText(                   STGlobal.strButton("PHAB_ADD"));
		bUserEdit.setText(					STGlobal.strButton("PHAB_EDIT"));
		bUserRemove.setText(                STGlobal.strButton("PHAB_REMOVE"));
		ckAdministrator.setText(            STGlobal.strButton("PHAB_ADMINISTRATOR"));
	}
	
    /**
     * Builds the layout in grid rows: title 0, user table 1, security controls 2, security table
     * 3, administrator box 4, commit buttons 5, user buttons 6 and find bar 7. The texts set here
     * are defaults that setLanguage replaces.
     */
    private void jbInit() throws Exception {
		lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbTitle.setText("User Data");
        this.setLayout(gridBagLayout1);
        bSecurityAdd.setText("Add");
        bSecurityRemove.setText("Remove");
        bCancel.setText("Cancel");
        bCommit.setText("Commit");
        bResetPassword.setText("Reset Password");
        bUserRemove.setText("Remove");
        bUserEdit.setText("Edit");
        bUserAdd.setText("Add");
        lbFind.setVerifyInputWhenFocusTarget(true);
        lbFind.setText("Find:");
        tfFind.setMaximumSize(new Dimension(150, Integer.MAX_VALUE));
        tfFind.setMinimumSize(new Dimension(150, 19));
        tfFind.setPreferredSize(new Dimension(150, 19));
        tfFind.setText("");
        bFind.setText("Find");
        jpSecurity.setOpaque(false);
        jpCommit.setOpaque(false);
        jpUser.setOpaque(false);
        jpFind.setOpaque(false);
        cbSecurity.setMaximumSize(new Dimension(100, 24));
        cbSecurity.setMinimumSize(new Dimension(100, 24));
        cbSecurity.setPreferredSize(new Dimension(100, 24));
        ckAdministrator.setText("Administrator");
        this.add(lbTitle, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
            		GridBagConstraints.WEST, GridBagConstraints.NONE,
                     new Insets(0, 0, 10, 0), 0, 0));
        this.add(jScrollPane1, new GridBagConstraints(1, 1, 2, 1, 0.5, 0.5,
            		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                     new Insets(0, 0, 0, 0), 0, 0));
        this.add(jpSecurity, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
            		GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(0, 0, 0, 0), 0, 0));
        jpSecurity.add(bSecurityAdd, null);
        jpSecurity.add(cbSecurity, null);
        jpSecurity.add(bSecurityRemove, null);
        this.add(jpCommit, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0), 0,
                                                  0));
        jpCommit.add(bCommit, null);
        jpCommit.add(bCancel, null);
        this.add(jpUser, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0,
                												GridBagConstraints.WEST,
                												GridBagConstraints.NONE,
                												new Insets(0, 0, 0, 0), 0,
                												0));
        jpUser.add(bUserAdd, null);
        jpUser.add(bUserEdit, null);
        jpUser.add(bUserRemove, null);
        jpUser.add(bResetPassword, null);
        this.add(jpFind, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0,
            		GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(0, 0, 0, 0), 0, 0));
        jpFind.add(lbFind, null);
        jpFind.add(tfFind, null);
        jpFind.add(bFind, null);
        // The security table spans three columns and, like the user table, has weight 0.5, so the
        // two tables share extra height.
        this.add(jScrollPane2, new GridBagConstraints(1, 3, 3, 1, 0.5, 0.5,
            		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                     new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane2.getViewport().add(tabSecurity, null);
        this.add(ckAdministrator, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
            		GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(tabUserData, null);
    }
}
