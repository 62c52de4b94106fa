/*
 * Builds the search area: a bold title above a tabbed pane holding a filter tab and a free-text
 * search tab. The constructor runs jbInit for layout and default text, then setLanguage for the
 * localized title, then initComponents, which creates both sub-panels and adds them as tabs. Any
 * exception, including the SQLException that initComponents may throw, is printed and swallowed,
 * so the panel can end up with no tabs. setFilterWarning only forwards to the free-text panel, so
 * it needs initComponents to have completed.
 */
package st.paperharbour.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import st.paperharbour.global.STGlobal;

/**
Search Panel contains the search panels to access the documents.
*/

//**************************************************************************************************
public class STSearchPanel extends JPanel
{
	//----------------------------------------------------------------------------------------------
  // Properties

	GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel        lbTitle = new JLabel();
  JLabel        lbMargin = new JLabel();
	JTabbedPane   tpFilters = new JTabbedPane();     //Hold the search tabs (filters and free text)
  JLabel        lbLeftMargin = new JLabel();
	STFilterPanel	filterPanel;
	STFreeSearch 	freeSearchPanel;

//------------------------------------------------------------------------------------------------
public STSearchPanel()
{
	// The order matters: jbInit must place tpFilters in the layout and set the default title
	// before setLanguage replaces that title and initComponents fills the tabs.
	try
	{
		jbInit();
		setLanguage();
		initComponents();
	}

	catch (Exception e)
	{
		e.printStackTrace();
	}
}

//------------------------------------------------------------------------------------------------
//Passes the warning flag on to the free text search panel.
public void setFilterWarning(boolean warn)
{
	// freeSearchPanel is assigned only in initComponents, so this throws a NullPointerException if
	// that step failed in the constructor.
	freeSearchPanel.setFilterWarning(warn);
}

//------------------------------------------------------------------------------------------------
public void initComponents() throws SQLException
{
	// The filter panel is given a reference to this search panel; the free-text panel is created
	// without one.
	filterPanel = new STFilterPanel(this);
	freeSearchPanel = new STFreeSearch();

	// Tabs appear in the order they are added, so the filter tab is index 0 and free-text search
	// is index 1.
	tpFilters.add(STGlobal.strLabel("LB_FILTERS_TAB"), filterPanel);
	tpFilters.add(STGlobal.strLabel("LB__FREE_TEXT_SEARCH"), freeSearchPanel);
}

//------------------------------------------------------------------------------------------------
private void setLanguage()
{
  // Overwrites the English "Search Tools" text that jbInit set.
  lbTitle.setText(STGlobal.strLabel("LB_FILTERS_TITLE"));
}

//------------------------------------------------------------------------------------------------
private void jbInit() throws Exception
{
  lbTitle.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
  lbTitle.setText("Search Tools");
  this.setLayout(gridBagLayout1);
  lbMargin.setText("");
  this.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
  lbLeftMargin.setText("");
  // The title sits in row 0, spanning columns 1 and 2, with a 10 pixel bottom inset that separates
  // it from the tab pane in row 1.
  this.add(lbTitle, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
  this.add(lbMargin, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
  // The tab pane spans 6 columns and takes all extra space (weights 1.0, fill BOTH). lbLeftMargin in
  // column 0 gives it a 10 pixel left inset.
  this.add(tpFilters, new GridBagConstraints(1, 1, 6, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  this.add(lbLeftMargin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
}
}
