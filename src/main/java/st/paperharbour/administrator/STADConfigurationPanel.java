/*
 * Administrator panel that shows the ALWAYS_ENCRYPT configuration setting as a check box and
 * writes it back when Update is pressed. The box is ticked only when the stored value is exactly
 * "ON", and Update stores "ON" or "OFF", so the two methods round-trip. The value is read once, in
 * the constructor.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

public class STADConfigurationPanel extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbTitle = new JLabel();
	JLabel lbMargin = new JLabel();
	JLabel lbFiller = new JLabel();
	JButton bUpdate = new JButton();
	String imagePath;
	JCheckBox ckAlwaysEncrypt = new JCheckBox();
	
	public STADConfigurationPanel() {
		super(new GridBagLayout());
		// The listener is attached outside the try, so the button works even if the later setup
		// fails.
		initActionHandlers();
		try {
			jbInit();
			// This runs before setLanguage, so if reading the setting throws, the panel keeps
			// jbInit's English texts; the exception is only printed.
			displayConfiguration();
			setLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		
		}
	}

	public void initActionHandlers() {
		bUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateConfiguration();
			}
		});
	}

	/**
	 * @throws SQLException
	 */
	public void displayConfiguration() throws SQLException {
		// The match is exact and case-sensitive, so "on" or any other value leaves the box
		// unticked.
		boolean encrypt = SQLHandler.queryGetConfig("ALWAYS_ENCRYPT").compareTo("ON")==0;
		
		ckAlwaysEncrypt.setSelected(encrypt);
	}
	
	/**
	 * Writes the box's current state straight away; nothing is reread from the database
	 * afterwards.
	 */
	public void updateConfiguration() {
		// Writeback to database.
		SQLHandler.querySetConfigurationAttribute("ALWAYS_ENCRYPT", (ckAlwaysEncrypt.isSelected() ? "ON": "OFF"));
	}
	
	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("PHAL_CONFIG_TITLE"));
		bUpdate.setText(STGlobal.strButton("PHAB_UPDATE"));
		ckAlwaysEncrypt.setText(STGlobal.strButton("PHAB_ALWAYS_ENCRYPT"));
	}

	private void jbInit() throws Exception {
	     lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
	     lbTitle.setText("Paper Harbour Configuration");
	    // Replaces the layout given to super; both are GridBagLayouts.
	    this.setLayout(gridBagLayout1);
	     lbMargin.setMaximumSize(new Dimension(10, 0));
	     lbMargin.setMinimumSize(new Dimension(10, 0));
	     lbMargin.setPreferredSize(new Dimension(10, 0));
	     lbMargin.setText("");
	     lbFiller.setText("");
	     bUpdate.setText("Update");
	     ckAlwaysEncrypt.setOpaque(false);
	     ckAlwaysEncrypt.setText("Always Encrypt Documents");
	     this.add(lbTitle,                  new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
	     this.add(lbMargin,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	     // The filler in row 3 takes all spare space through its 1.0 weights, pushing the Update
	     // button in row 4 to the bottom, while row 1 stays empty.
	     this.add(lbFiller,               new GridBagConstraints(1, 3, 3, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	     this.add(bUpdate,                       new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	     this.add(ckAlwaysEncrypt,          new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

		
	}
}
