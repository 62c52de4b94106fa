/*
 * Shows every user in a two-column table of user name and real name beside a data panel for the
 * selected user. Selecting a row loads that user's record by the name in column 0 and passes it to
 * the data panel; clearing the selection tells the panel there is none. The other methods let the
 * data panel add, remove, find and reselect rows without reloading the whole table from the
 * database.
 */
package st.paperharbour.administrator;

import java.awt.Dimension;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import st.common.utils.STTable;
import st.common.utils.STTableModel;
import st.paperharbour.data.STUserData;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.global.STGlobal;

/** Admin module user table view.
 */
public class STADUserAdminPanel
extends JPanel
{
	protected STTable tabUser;

	protected STTableModel tmUser;

	protected STADUserDataPanel userDataPanel;

	protected JScrollPane scrollPane;


	/** Creates the panel and fills the user table. */
	public STADUserAdminPanel()
	{
		initComponents();
		initActionHandlers();
		// The table can only be filled after initComponents has created it.
		updateUserTable();
	}

	private void initComponents()
	{
		tabUser = new STTable();
		scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(250,500));
		scrollPane.setPreferredSize(new Dimension(250,500));
		add(scrollPane);
		// The table is placed in the scroll pane's viewport so it scrolls inside the fixed 250 by
		// 500 area.
		scrollPane.getViewport().add(tabUser, null);
		// The data panel receives this panel so it can call back into the table operations below.
		userDataPanel = new STADUserDataPanel(this);
		userDataPanel.setMinimumSize(new Dimension(400,500));
		userDataPanel.setPreferredSize(new Dimension(400,500));
		add(userDataPanel);
	}

	private void initActionHandlers()
	{
		tabUser.getSelectionModel().addListSelectionListener
		(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					if(tabUser.getSelectedRow() == -1)
					{
						userDataPanel.noSelection();
						return;
					}

					userDataPanel.validSelection();

					// Column 0 holds the user name that identifies the record to load.
					String name =  (String)tabUser.getModel().getValueAt(tabUser.getSelectedRow(),0);

					try
					{
						STUserData user = new STUserData(name);
						user.retrieveData();

						userDataPanel.updatePanel(user);
					}
					catch(Exception ex)
					{
						STGlobal.showException(ex);
					}
				}
			}
		 );

	}



	/**
	 * Builds a new model on every call and replaces the old one, so any previous selection is
	 * dropped; failures are shown to the user, not thrown.
	 */
	public void updateUserTable()
	{
		try
		{
			tmUser = new STTableModel();
			tmUser.addColumn(STGlobal.strLabel("PHAL_USER_TABLE_C1"));
			tmUser.addColumn(STGlobal.strLabel("PHAL_USER_TABLE_C2"));

			Statement statement = SQLHandler.openNewStatement();
			try
			{
				ResultSet rs = SQLHandler.queryGetUserNames(statement);

				while(rs.next())
				{
					Vector row = new Vector();
					row.add(rs.getString("USER_NAME"));
					row.add(rs.getString("REAL_NAME"));

					tmUser.addRow(row);
				}

				tabUser.setModel(tmUser);
				tabUser.repaint();
			}
			finally
			{
				statement.close();
			}
		}
		catch(Exception e)
		{
			STGlobal.showException(e);
		}
	}

	/** Returns the currently selected item.
	 *
	 * @return user data object
	 */
	public STUserData getSelectedItem()
	throws Exception
	{
		// Reads the record fresh from the database by the name in the selected row.
		String userName = (String)tabUser.getModel().getValueAt(tabUser.getSelectedRow(),0);
		STUserData userData = new STUserData(userName);
		userData.retrieveData();
		return userData;
	}

	public void reselectItem()
	{
		int row = tabUser.getSelectedRow();
		// Clearing and setting the same row again fires the selection listener, which reloads the
		// user into the data panel.
		tabUser.clearSelection();
		tabUser.setRowSelectionInterval(row, row);
		tabUser.repaint();
	}

	public void addUser(STUserData user)
	{
		STTableModel tm = (STTableModel)tabUser.getModel();
		// Clearing first makes the listener put the data panel into its no-selection state.
		tabUser.clearSelection();
		tm.addRow(new Object[]{user.getUserName(), user.getRealName()});
		tabUser.repaint();
	}

	public void removeSelectedUser()
	{
		STTableModel model = (STTableModel)tabUser.getModel();
		int row = tabUser.getSelectedRow();

		// Deselecting before the row is removed sends the listener down its no-selection branch,
		// so it never reads the row being deleted.
		tabUser.removeRowSelectionInterval(row, row);
		model.removeRow(row);
		tabUser.repaint();
	}

	/** Selects the row holding the given user name.
	 * @param user user name
	 * @param exact whether the name must match exactly
	 */
	public void selectUser(String user, boolean exact)
	{
		int row = tabUser.findData(user, 0, exact);
		// A negative result from findData means no row matched, and the current selection is left
		// as it is.
		if(row<0)
			return;

		tabUser.setRowSelectionInterval(row, row);
	}

	public STTable getUserTable()
	{
		return tabUser;
	}
}
