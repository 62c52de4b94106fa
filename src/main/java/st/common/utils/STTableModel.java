/*
 * Decides whether a cell can be edited. A per-cell setting stored under a "column,row" key
 * overrides everything, then a single editable column applies, and otherwise cells are read-only.
 */
package st.common.utils;

import java.util.Hashtable;

import javax.swing.table.DefaultTableModel;

/**
 * Class STTableModel
 *
 */

public class STTableModel extends DefaultTableModel {
	boolean editState = false;
	boolean columnEditState = false;
	int editableColumn = 0;
	Hashtable col;
	Hashtable cells = new Hashtable();
	
	public void setEditable(boolean b) {
		editState = b;
	}

	public void setSingleColumnEditable(int column, boolean editable) {
		editableColumn = column;
		columnEditState = editable;
	}
	
	public void setCellEditable(int col, int row, boolean editable) {
		String key = col + "," + row;

		if (!cells.contains(key)) {
			cells.put(key, new Boolean(editable));
		} else {
			cells.remove(key);
			cells.put(key, new Boolean(editable));
		}
		
	}
	
	// Supercede parent call
	public boolean isCellEditable(int row, int col) {
		// The key puts the column first, matching setCellEditable(col, row, ...):
		// setCellEditable(2, 5, true) makes isCellEditable(5, 2) true.
		String cell = col + "," + row;
		Boolean cellValue = (Boolean)cells.get(cell);
		
		if (cellValue != null) {
			return (cellValue.booleanValue());
		} 
		if ((columnEditState) && (editableColumn == col)) {
			return (columnEditState);
		}
		return (false);
	}

}
