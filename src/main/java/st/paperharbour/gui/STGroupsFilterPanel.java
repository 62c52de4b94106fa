/*
 * Builds the search criteria form for groups as a grid of localized labels beside entry fields for
 * group number, name, department and creation year. The constructor runs three steps in order.
 * jbInit lays out the components with default English texts, setLanguage replaces those texts with
 * localized labels, and initComponents fills the department list from STGlobal. Any exception in
 * these steps is printed and swallowed, so the panel is still constructed, possibly without a
 * department model.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import st.paperharbour.global.STGlobal;

/**
 * Displays the fields of the search criteria form when searching for a groups.
 * 
 */
public class STGroupsFilterPanel extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbGroupNumber = new JLabel();
	JLabel lbName = new JLabel();
	JLabel lbDepartment = new JLabel();
	JLabel lbCreationYear = new JLabel();
	JTextField tfGroupNumber = new JTextField();
	JTextField tfName = new JTextField();
	JComboBox cbDepartment = new JComboBox();
	JTextField tfCreationYear = new JTextField();
	JLabel lbMargin = new JLabel();
	JLabel lbFilter = new JLabel();
	public STGroupsFilterPanel() {
		try {
			jbInit();
			setLanguage();
			// This is the last step, so a failure here, such as an SQLException while loading
			// departments, leaves the layout and labels intact and the combo box keeps its empty
			// default model.
			initComponents();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

        /**
         * Replaces the combo box model with the department model supplied by STGlobal; an
         * SQLException propagates to the constructor's catch.
         */
        private void initComponents() throws SQLException {
                cbDepartment.setModel( STGlobal.getDepartmentsComboModel() );
        }

	private void setLanguage() {
		lbGroupNumber.setText(STGlobal.strLabel("LB_GROUP_NUMBER"));
		lbName.setText(STGlobal.strLabel("LB_NAME"));
		lbDepartment.setText(STGlobal.strLabel("LB_DEPARTMENT"));
		lbCreationYear.setText(STGlobal.strLabel("LB_CREATION_DATE"));
	}

	private void jbInit() throws Exception {
		lbGroupNumber.setText("Group Number:");
		this.setLayout(gridBagLayout1);
		lbName.setText("Name:");
		lbDepartment.setText("Department:");
		lbCreationYear.setText("Creation Year:");
		// The text fields get the same 200 pixel minimum and preferred width so the input column
		// lines up; the combo box below uses that width with a height of 24.
		tfGroupNumber.setMinimumSize(new Dimension(200, 19));
		tfGroupNumber.setPreferredSize(new Dimension(200, 19));
		tfName.setMinimumSize(new Dimension(200, 19));
		tfName.setPreferredSize(new Dimension(200, 19));
		tfCreationYear.setMinimumSize(new Dimension(200, 19));
		tfCreationYear.setPreferredSize(new Dimension(200, 19));
		lbMargin.setText("");
		lbFilter.setText("");
		cbDepartment.setMinimumSize(new Dimension(200, 24));
		cbDepartment.setPreferredSize(new Dimension(200, 24));
		// Column 1 holds the labels and column 2 the inputs, one row per criterion; only the first
		// row has a 10 pixel top inset, separating the form from the panel edge.
		this.add(lbGroupNumber,            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.add(lbName,            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbDepartment,            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbCreationYear,            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(tfGroupNumber,            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(tfName,                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(cbDepartment,                new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(tfCreationYear,                new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// lbMargin has empty text, so with its 10 pixel left inset it only reserves an indent in
		// column 0 ahead of the labels.
		this.add(lbMargin,                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// The empty filler in row 4 is the only component with nonzero weights, so it takes all
		// extra space and keeps the form packed into the top-left corner.
		this.add(lbFilter,              new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
}
