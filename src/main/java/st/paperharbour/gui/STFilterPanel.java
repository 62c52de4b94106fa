/*
 * Swing panel where the user builds a search filter and turns filtering on or off. The filter
 * covers group attributes (department and a creation date range) and document attributes (type,
 * security class, creator, a creation date range and a release flag). The constructor lays out the
 * widgets, swaps in localized texts, fills the combo boxes from STGlobal and then attaches
 * listeners. Date fields are checked on focus loss and show a red warning label when their text is
 * invalid. updateFilter copies the widgets into a new STFilter kept in currentFilter, and
 * switchFilter passes either that filter or an empty STFilter to STGlobal while updating the main
 * window and the parent search panel.
 */
package st.paperharbour.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import st.paperharbour.data.STFilter;
import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;

public class STFilterPanel extends JPanel {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbType = new JLabel();
	JLabel lbSecurityClass = new JLabel();
	JLabel lbCreator = new JLabel();
	JLabel lbCreationDate = new JLabel();
	JComboBox cbType = new JComboBox();
	JComboBox cbSecurityClasses = new JComboBox();
	JComboBox cbCreator = new JComboBox();
	JRadioButton rbReleaseDocument = new JRadioButton();
	JLabel lbGroupAttributes = new JLabel();
	JLabel lbDepartment = new JLabel();
	JComboBox cbDepartment = new JComboBox();
	JLabel lbGroupCreationDate = new JLabel();
	JLabel lbDocumentAttributes = new JLabel();
	
	/**
	 * Each date field gets its own SimpleDateFormat, so text is parsed and shown as
	 * year-month-day; the group pair and the document pair each bound a range, A on the left and B
	 * on the right.
	 */
	JFormattedTextField tfGroupDateA = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
	JFormattedTextField tfGroupDateB = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
	JFormattedTextField tfDocumentDateA = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
	JFormattedTextField tfDocumentDateB = new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd"));
	
	JLabel lbFiller = new JLabel();
	JLabel lbDateInfoGroup = new JLabel();
	JLabel lbDateInfoDocument = new JLabel();
	JPanel jPanel1 = new JPanel();
	JButton bUpdateFilter = new JButton();
	JButton bClearFilter = new JButton();
	
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	

	/**
	 * Last filter built by updateFilter; it survives switching filtering off, so switching back on
	 * reapplies it without rebuilding.
	 */
	STFilter currentFilter = new STFilter();
	/**
	 * Selected state means filtering is on; updateFilter and switchFilter both read it to decide
	 * whether currentFilter reaches STGlobal.
	 */
	JToggleButton bFilterSwitch = new JToggleButton();
	/**
	 * Search panel that owns this panel; switchFilter calls its setFilterWarning to keep its
	 * warning in step with the toggle.
	 */
	STSearchPanel parent;
	
	/**
	 * Creates a new Filter Panel.
	 * 
	 * @param searchPanel
	 * 	The STSearchPanel using this STFilterPanel instance.
	 */
	public STFilterPanel(STSearchPanel searchPanel) {
		// Order matters: jbInit sets English default texts that setLanguage then overwrites,
		// initComponents may fail with SQLException while loading combo models, and listeners come
		// last so they only see fully set up widgets.
		try {
			parent = searchPanel;
			jbInit();
			setLanguage();
			initComponents();
			initActionListeners();
		} catch (Exception e) {
			STGlobal.showException(e);
		}
	}
	
	/*
	 * Añadir los ActionListeners a elementos de interfaz.
	 * */
	private void initActionListeners() {
		// Shows the group warning when either group field holds non-empty text the formatter
		// cannot parse; empty text counts as valid, meaning no bound. For example "abc" in either
		// field shows the label, while two empty fields hide it.
		tfGroupDateA.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				if (!tfGroupDateA.isEditValid() && tfGroupDateA.getText().compareTo("")!=0 ||
						!tfGroupDateB.isEditValid() && tfGroupDateB.getText().compareTo("")!=0) {
					lbDateInfoGroup.setVisible(true);
				} else {
					lbDateInfoGroup.setVisible(false);
				}
			}
		});
		
		// Same check as the A field, repeated so that leaving either field re-evaluates both,
		// since fixing one field must not hide a warning still owed to the other.
		tfGroupDateB.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				if (!tfGroupDateA.isEditValid() && tfGroupDateA.getText().compareTo("")!=0 ||
						!tfGroupDateB.isEditValid() && tfGroupDateB.getText().compareTo("")!=0) {
					lbDateInfoGroup.setVisible(true);
				} else {
					lbDateInfoGroup.setVisible(false);
				}
			}
		});
		
		// Document date pair, checked the same way as the group pair but driving
		// lbDateInfoDocument.
		tfDocumentDateA.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				if (!tfDocumentDateA.isEditValid() && tfDocumentDateA.getText().compareTo("")!=0 ||
						!tfDocumentDateB.isEditValid() && tfDocumentDateB.getText().compareTo("")!=0) {
					lbDateInfoDocument.setVisible(true);
				} else {
					lbDateInfoDocument.setVisible(false);
				}
			}
		});
		
		// Repeats the document check from the B side so leaving either field refreshes the warning
		// for both.
		tfDocumentDateB.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				if (!tfDocumentDateA.isEditValid() && tfDocumentDateA.getText().compareTo("")!=0 ||
						!tfDocumentDateB.isEditValid() && tfDocumentDateB.getText().compareTo("")!=0) {
					lbDateInfoDocument.setVisible(true);
				} else {
					lbDateInfoDocument.setVisible(false);
				}
			}
		});
		
		bUpdateFilter.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				updateFilter();
			}
		});
		
		bClearFilter.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				clearFilter();
			}
		});
		
		bFilterSwitch.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				switchFilter();
			}
		});
	}
	
	/*
	 * Rellenar campos de la interfaz con información inicial.
	 * */
	private void initComponents() throws SQLException {
		// Each combo gets a blank first entry selected by default; updateFilter passes that blank
		// string on, which stands for no constraint on that attribute.
		cbDepartment.setModel(STGlobal.getDepartmentsComboModel());
		cbDepartment.insertItemAt("", 0);
		cbDepartment.setSelectedIndex(0);
		
		cbType.setModel(STGlobal.getDocumentTypesComboModel());
		cbType.insertItemAt("", 0);
		cbType.setSelectedIndex(0);
		
		// "ALL" is passed as given to fetch the security class list for the combo.
		cbSecurityClasses.setModel(STGlobal.getSecurityClassComboModel("ALL"));
		cbSecurityClasses.insertItemAt("", 0);
		cbSecurityClasses.setSelectedIndex(0);
		
		cbCreator.setModel(STGlobal.getUsersComboModel());
		cbCreator.insertItemAt("", 0);
		cbCreator.setSelectedIndex(0);
		
		lbDateInfoDocument.setVisible(false);
		lbDateInfoGroup.setVisible(false);
		
		// COMMIT keeps invalid text in the field after focus loss instead of reverting it, which
		// lets the focus listeners see the bad text and show the warning.
		tfGroupDateA.setFocusLostBehavior(JFormattedTextField.COMMIT);
		tfGroupDateB.setFocusLostBehavior(JFormattedTextField.COMMIT);
		tfDocumentDateA.setFocusLostBehavior(JFormattedTextField.COMMIT);
		tfDocumentDateB.setFocusLostBehavior(JFormattedTextField.COMMIT);
		tfGroupDateA.setText("");
		tfGroupDateB.setText("");
		tfDocumentDateA.setText("");
		tfDocumentDateB.setText("");
	}
	
	/*
	 * Actualizar el filtro; solo se aplica si el filtrado está activado.
	 * */
	private void updateFilter() {
		// A fresh STFilter each time, so no setting from an earlier update carries over.
		currentFilter = new STFilter();
		// The casts require every combo model to hold Strings; any other item type throws
		// ClassCastException here.
		currentFilter.setGroupDepartment((String)cbDepartment.getSelectedItem());
		// The warning label doubles as the validity flag: when it is visible the group dates are
		// left out of the filter. It reflects the state at the last focus loss, and the raw text,
		// possibly empty, is passed when the label is hidden.
		if (!lbDateInfoGroup.isVisible()) {
			currentFilter.setGroupCreationDate(tfGroupDateA.getText(), tfGroupDateB.getText());
		}
		
		currentFilter.setDocumentType((String)cbType.getSelectedItem());
		currentFilter.setSecurityClass((String)cbSecurityClasses.getSelectedItem());
		currentFilter.setCreator((String)cbCreator.getSelectedItem());
		// Same rule for the document date range, keyed on the document warning label.
		if (!lbDateInfoDocument.isVisible()) {
			currentFilter.setDocumentCreationDate(tfDocumentDateA.getText(), tfDocumentDateB.getText());
		}
		// Release is encoded as "1" when selected and the blank string otherwise, matching the
		// blank meaning no constraint.
		currentFilter.setRelease(rbReleaseDocument.isSelected() ? "1" : "");
	
		// While filtering is off the new filter is only stored; switchFilter hands it over when
		// the toggle is turned on.
		if (bFilterSwitch.isSelected()) {
			STGlobal.setFilter(currentFilter);
		}	
		
		// The status message is written whether or not the filter was handed over.
		STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_FILTER_UPDATED"));
	}
	
	/*
	 * Borrar información de filtro.
	 * */
	private void clearFilter() {
		// Resets the widgets only: currentFilter and whatever STGlobal holds stay unchanged until
		// updateFilter runs again.
		cbDepartment.setSelectedIndex(0);
		cbType.setSelectedIndex(0);
		cbSecurityClasses.setSelectedIndex(0);
		cbCreator.setSelectedIndex(0);
		rbReleaseDocument.setSelected(false);
		
		// Warnings are hidden directly because setText does not fire the focus listeners that
		// normally update them.
		lbDateInfoDocument.setVisible(false);
		lbDateInfoGroup.setVisible(false);
		tfGroupDateA.setText("");
		tfGroupDateB.setText("");
		tfDocumentDateA.setText("");
		tfDocumentDateB.setText("");
	}
	
	/*
	 * Activar o desactivar el filtro actual.
	 * */
	private void switchFilter() {
		// Called after the toggle has already changed state, so isSelected gives the new state.
		if (bFilterSwitch.isSelected()) {
			STGlobal.setFilter(currentFilter);
			((STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE)).setFilterIndicatorOn(true);
			bFilterSwitch.setText(STGlobal.strButton("PHCB_FILTER_ON"));
			parent.setFilterWarning(true);
			STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_FILTER_ACTIVATED"));
		} else {
			// Turning off installs an empty STFilter rather than clearing currentFilter, so the
			// user's settings remain for the next switch on.
			STGlobal.setFilter(new STFilter());
			((STMainInterface) STResource.getResource(STRid.ID_MAIN_INTERFACE)).setFilterIndicatorOn(false);
			bFilterSwitch.setText(STGlobal.strButton("PHCB_FILTER_OFF"));
			parent.setFilterWarning(false);
			STGlobal.writeToStatusBar(STGlobal.strLabel("LB_SB_FILTER_DEACTIVATED"));
		}
	}
	
	/**
	 * Replaces every default text set in jbInit with strings looked up by key through STGlobal;
	 * both warning labels share one key.
	 */
	private void setLanguage() {
		lbDepartment.setText(STGlobal.strLabel("LB_DEPARTMENT"));
		lbGroupCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
		
		lbGroupAttributes.setText(STGlobal.strLabel("PHCL_GROUP_ATTRIBUTES"));
		lbDocumentAttributes.setText(STGlobal.strLabel("PHCL_DOCUMENT_ATTRIBUTES"));
		lbDateInfoGroup.setText(STGlobal.strLabel("PHCL_DATE_FORMAT"));
		lbDateInfoDocument.setText(STGlobal.strLabel("PHCL_DATE_FORMAT"));
		lbType.setText(STGlobal.strLabel("LB_DOCUMENT_TYPE"));
		lbSecurityClass.setText(STGlobal.strLabel("LB_SECURITY_CLASS"));
		lbCreator.setText(STGlobal.strLabel("LB_CREATOR"));
		lbCreationDate.setText(STGlobal.strLabel("LB_CREATION_DATE"));
		rbReleaseDocument.setText(STGlobal.strButton("BN_RELEASE"));
		
		bUpdateFilter.setText(STGlobal.strButton("PHCB_UPDATE_FILTER"));
		bClearFilter.setText(STGlobal.strButton("PHCB_CLEAR_FILTER"));
		// Starts with the off text because the toggle begins unselected; switchFilter changes it
		// afterwards.
		bFilterSwitch.setText(STGlobal.strButton("PHCB_FILTER_OFF"));
	}

	/**
	 * Builds the grid: column 1 holds labels, column 2 onward holds inputs spanning five columns.
	 * Rows 0 to 3 cover group attributes, with row 2 holding the date range (A in column 2, dash
	 * in column 3, B in column 4) and row 3 its warning. Rows 4 to 10 cover document attributes in
	 * the same pattern. Rows 12 and 13 hold the buttons and the toggle.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		lbType.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbType.setText("Type:");
		lbSecurityClass.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbSecurityClass.setText("Security Class:");
		lbCreator.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbCreator.setText("Creator:");
		lbCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbCreationDate.setText("Creation Date:");
		
		cbType.setMinimumSize(new Dimension(200, 19));
		cbType.setPreferredSize(new Dimension(200, 19));
		
		cbSecurityClasses.setMinimumSize(new Dimension(200, 19));
		cbSecurityClasses.setPreferredSize(new Dimension(200, 19));
		
		cbCreator.setMinimumSize(new Dimension(200, 19));
		cbCreator.setPreferredSize(new Dimension(200, 19));
		rbReleaseDocument.setText("Release Document");
		lbGroupAttributes.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		lbGroupAttributes.setText("Group Attributes");
		lbDepartment.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbDepartment.setText("Department:");
		
		cbDepartment.setMinimumSize(new Dimension(200, 19));
		cbDepartment.setPreferredSize(new Dimension(200, 19));
		lbGroupCreationDate.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbGroupCreationDate.setText("Creation Date:");
		lbDocumentAttributes.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
		lbDocumentAttributes.setToolTipText("");
		lbDocumentAttributes.setText("Document Attributes");
		
		tfGroupDateA.setMinimumSize(new Dimension(100, 19));
		tfGroupDateA.setPreferredSize(new Dimension(100, 19));
		tfGroupDateA.setText("");
		tfGroupDateB.setMinimumSize(new Dimension(100, 19));
		tfGroupDateB.setPreferredSize(new Dimension(100, 19));
		tfGroupDateB.setRequestFocusEnabled(true);
		tfGroupDateB.setText("");
		
		tfDocumentDateA.setText("");
		tfDocumentDateA.setPreferredSize(new Dimension(100, 19));
		tfDocumentDateA.setMinimumSize(new Dimension(100, 19));
		tfDocumentDateB.setText("");
		tfDocumentDateB.setRequestFocusEnabled(true);
		tfDocumentDateB.setPreferredSize(new Dimension(100, 19));
		tfDocumentDateB.setMinimumSize(new Dimension(100, 19));
		lbFiller.setText("");
		lbDateInfoGroup.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbDateInfoGroup.setForeground(Color.red);
		lbDateInfoGroup.setText("Dates must have format YYYY-MM-DD");
		lbDateInfoDocument.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
		lbDateInfoDocument.setForeground(Color.red);
		lbDateInfoDocument.setText("Dates must have format YYYY-MM-DD");
		bUpdateFilter.setText("Update Filter");
		bClearFilter.setText("Clear Filter");
		jPanel1.setOpaque(false);
		jLabel1.setToolTipText("");
		jLabel1.setText("-");
		jLabel2.setText("-");
		bFilterSwitch.setText("Filtering OFF");
		this.add(lbType,    new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbSecurityClass,    new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbCreator,    new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbCreationDate,   new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(cbType,    new GridBagConstraints(2, 5, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(cbSecurityClasses,   new GridBagConstraints(2, 6, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(cbCreator,   new GridBagConstraints(2, 7, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(rbReleaseDocument,   new GridBagConstraints(2, 10, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbGroupAttributes,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbDepartment,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(cbDepartment,    new GridBagConstraints(2, 1, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbGroupCreationDate,     new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbDocumentAttributes,       new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.add(tfGroupDateA,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(tfGroupDateB,   new GridBagConstraints(4, 2, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(tfDocumentDateA,   new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(tfDocumentDateB,    new GridBagConstraints(4, 8, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The filler is the only cell with non-zero weights, so it takes all spare space and keeps
		// the other widgets packed at the top left.
		this.add(lbFiller,    new GridBagConstraints(1, 11, 4, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbDateInfoGroup,   new GridBagConstraints(2, 3, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbDateInfoDocument,     new GridBagConstraints(2, 9, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(jPanel1,  new GridBagConstraints(1, 12, 5, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The clear and update buttons share jPanel1 so they sit side by side in one grid cell;
		// clear is added first and so appears on the left.
		jPanel1.add(bClearFilter, null);
		jPanel1.add(bUpdateFilter, null);
		this.add(jLabel1,    new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jLabel2,   new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The toggle sits under the button panel and spans two rows.
		this.add(bFilterSwitch,   new GridBagConstraints(1, 13, 1, 2, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
}
