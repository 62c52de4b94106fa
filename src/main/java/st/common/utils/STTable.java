/*
 * Extends JTable with row search, sorting on the first column and marked rows drawn in red. The
 * marks live in one space-separated string of row indexes. markRow, unmarkRow and rowRemoved
 * rewrite that string, and prepareRenderer reads it on every cell paint, so callers must call
 * rowRemoved after deleting a row to keep later marks aligned.
 */
package st.common.utils;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Class STTable
 *
 *  Provides database specific functionality to a JTable
 * 
 */


public class STTable extends JTable {
	/**
	 * Row indexes each followed by a space, such as "1 4 6 "; markRow does not check for
	 * duplicates.
	 */
	String markedRows = "";
	
	public STTable() {
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
	}
	
	public int findData(String searchText, int column, boolean specific) {
		DefaultTableModel data = (DefaultTableModel)getModel();
		int maxCount = getRowCount();
		int foundItem = -1;
		boolean result = false;
		String compareData;
		
		// The loop never exits early, so the last match wins. For column values "ab", "abc", "b",
		// a prefix search for "ab" returns 1, and -1 means no match.
		for (int count=0; count <maxCount; count++) {
			compareData = (String)data.getValueAt(count, column);
			result = false;
			
			if (specific) {
				if (compareData.compareTo(searchText) == 0) {
					result = true;
				}
			} else {
				result = compareData.startsWith(searchText);
			}
			
			if (result) {
				foundItem = count;
			}
		}
		
		return (foundItem);
	}
	
	public void sortTable() {
		DefaultTableModel data = (DefaultTableModel)getModel();
		Vector vData = data.getDataVector();
		
		// Rows are vectors, so they are ordered by the text of their first cell.
		Collections.sort(vData, (a, b) -> String.valueOf(((Vector) a).get(0)).compareTo(String.valueOf(((Vector) b).get(0))));
		
		data.fireTableDataChanged();
		
	}
	public String getMarkedRows() {
		return(markedRows);
	}
	
	public void markRow(int row) {
		markedRows = markedRows + row + " ";
	}
	
	public void unmarkRow(int row) {
		StringTokenizer tokenizer = new StringTokenizer(markedRows, " ");
		String rowValue = String.valueOf(row);
		String data;
		String newMarkedRows = "";
		
		while (tokenizer.hasMoreElements()) {
			data = (String)tokenizer.nextElement();
			// Every copy of the row is dropped, so a row marked twice is fully unmarked.
			if (data.compareTo(rowValue) != 0 ) {
				newMarkedRows = newMarkedRows + data + " ";
			}
		}
		markedRows = newMarkedRows;
	}
	
	public void rowRemoved(int row) {
		StringTokenizer tokenizer = new StringTokenizer(markedRows, " ");
		int data;
		String newMarkedRows = "";
		
		while (tokenizer.hasMoreElements()) {
			data = Integer.parseInt((String)tokenizer.nextElement());
			// The deleted row's mark is dropped and higher marks move down one: "1 4 6 " with row
			// 4 removed becomes "1 5 ".
			if (data != row) {
				if (data < row) {
					newMarkedRows = newMarkedRows + data + " ";
				} else {
					newMarkedRows = newMarkedRows + (data-1) + " ";
				}
			}
		}
		markedRows = newMarkedRows;
	}
	
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
 		String data;
 		boolean rowIsMarked = false;
 		StringTokenizer tokenizer = new StringTokenizer(markedRows, " ");
		String rowValue = String.valueOf(rowIndex);
		int selectedRow = getSelectedRow();
		
		
  		while (tokenizer.hasMoreElements()) {
			data = (String)tokenizer.nextElement();
			if (data.compareTo(rowValue) == 0 ) {
				rowIsMarked = true;
			}

		}

        if (rowIndex == selectedRow) {
            c.setBackground(new Color(204,204,255));
            return c;
        }

        if (rowIsMarked) {
            c.setBackground(Color.red);
        } else {
        	// Resetting is needed because the renderer component is reused across cells and would
        	// otherwise keep the last colour.
        	c.setBackground(getBackground());
        }

        return c;
    }

}
