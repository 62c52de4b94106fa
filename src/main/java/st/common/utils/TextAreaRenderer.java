package st.common.utils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell renderer that wraps its text at word boundaries and makes the
 * row as high as the wrapped text.
 */
public class TextAreaRenderer extends JTextArea implements TableCellRenderer
{
    public TextAreaRenderer()
    {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);

        int height = Math.max(getPreferredSize().height, 16);

        if (table.getRowHeight(row) != height)
            table.setRowHeight(row, height);

        return this;
    }
}
