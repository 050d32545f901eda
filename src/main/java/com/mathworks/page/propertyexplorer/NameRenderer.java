/*
 * Draws each table cell as a read-only, borderless text field on a fixed light gray background,
 * whatever the selection or focus state.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class NameRenderer extends JTextField implements TableCellRenderer {
    public NameRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        this.setEditable(false);
        this.setBorder(BorderFactory.createEmptyBorder());
        // A null value keeps the previous cell's text, because the same field renders every cell.
        if (value != null) {
            this.setText(value.toString());
        }

        this.setBackground(new Color(230, 230, 230));
        return this;
    }
}
