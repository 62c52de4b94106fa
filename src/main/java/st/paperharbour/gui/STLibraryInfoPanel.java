/*
 * Shows the code and name of the library selected in the main interface, under a localized title.
 * The constructor lays out the labels, localizes their captions and then looks up the main
 * interface through STResource. callPanel installs this panel as the info tab, copies the selected
 * library's data into the value labels and repaints. The value labels read "empty" until
 * updateFields first runs.
 */
package st.paperharbour.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import st.paperharbour.global.STGlobal;
import st.paperharbour.global.STResource;
import st.paperharbour.gui.tree.STLibraryNode;

/**
 * Component for displaying library information.
 * 
 */
public class STLibraryInfoPanel extends JPanel {
	protected STMainInterface mainInterface;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel lbTitle = new JLabel();
	JLabel lbLibraryCode = new JLabel();
	JLabel lbLibraryName = new JLabel();
	JLabel lbCode = new JLabel();
	JLabel lbName = new JLabel();
	JLabel lbFiller  = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel lbMargin = new JLabel();
	
	public STLibraryInfoPanel() {
		// This initial layout is replaced by gridBagLayout1 inside jbInit, and all constraints
		// below are added against that one.
		super(new GridBagLayout());		
		
		try {
			jbInit();
			setLanguage();
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
		// The lookup sits after the try block, so it runs even when building the components
		// failed; updateFields and callPanel both depend on this field.
		mainInterface = (STMainInterface)STResource.getResource(STRid.ID_MAIN_INTERFACE);
	}
        public void updateFields() {
            // The selected item must be an STLibraryNode; the cast is outside the try, so a
            // different item type raises ClassCastException to the caller instead of reaching
            // STGlobal.showException.
            STLibraryNode library = (STLibraryNode) mainInterface.getSelectedItem();
            try {
                    lbCode.setText(library.getData().getCode());
                    lbName.setText(library.getData().getName());
            } catch(Exception e) {
                    STGlobal.showException(e);
            }
	}
        /**
         * The panel is placed in the tab before its fields are filled, and the repaint comes last
         * so the new values are drawn.
         */
        public void callPanel() {
            mainInterface.setTabbedComponent(STMainInterface.TAB_INFO, this);
            updateFields();
            mainInterface.repaint();
	}
	private void setLanguage() {
		lbTitle.setText(STGlobal.strLabel("LB_LIBRARY_TITLE"));
		lbLibraryCode.setText(STGlobal.strLabel("LB_CODE"));
		lbLibraryName.setText(STGlobal.strLabel("LB_NAME"));
	}
	private void jbInit() throws Exception {
		lbTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
		lbTitle.setRequestFocusEnabled(true);
		lbTitle.setText("Library Information");
		this.setLayout(gridBagLayout1);
		lbLibraryCode.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbLibraryCode.setText("Library Code:");
		lbLibraryName.setFont(new Font("SansSerif", Font.BOLD, 12));
		lbLibraryName.setText("Library Name:");
		lbCode.setRequestFocusEnabled(true);
		lbCode.setToolTipText("");
		lbCode.setText("empty");
		lbName.setRequestFocusEnabled(true);
		lbName.setText("empty");
		lbFiller.setToolTipText("");
		lbFiller.setText("");
		lbMargin.setMaximumSize(new Dimension(10, 0));
		lbMargin.setMinimumSize(new Dimension(10, 0));
		lbMargin.setPreferredSize(new Dimension(10, 0));
		lbMargin.setText("");
		// The title spans 8 columns, and ipady 18 adds 18 pixels to its height, spacing it from
		// the rows below.
		this.add(lbTitle,           new GridBagConstraints(1, 1, 8, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 18));
		this.add(lbLibraryCode,           new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbLibraryName,           new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(lbCode,               new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		this.add(lbName,              new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		// The filler is the only weighted component, so extra space goes to row 4 and the
		// information stays at the top-left.
		this.add(lbFiller,              new GridBagConstraints(1, 4, 8, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// A fixed 10 by 0 pixel label in column 0 that acts only as a left margin.
		this.add(lbMargin,             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
}
