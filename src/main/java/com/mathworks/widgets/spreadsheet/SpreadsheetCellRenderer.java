/*
 * Renders each cell with colours from a SpreadsheetColor created on first use, and outlines the
 * selected block by giving each cell a SpreadsheetCellBorder on the sides where the selection
 * ends. The selection's anchor cell is drawn with anchor colours even when it lacks focus. On
 * Macs, unselected cells next to the selection also draw the edge that faces it. The border's line
 * colour depends on whether the table is a SpreadsheetTable that is the primary focus owner, and
 * the gap colour is always the table background.
 */
package com.mathworks.widgets.spreadsheet;

import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

    public class SpreadsheetCellRenderer
        extends DefaultTableCellRenderer
    {
        /**
         * Created on the first render call and bound, through setBaseTable, to the table passed on
         * that call; it is not rebuilt for later calls.
         */
        private SpreadsheetColor fSpreadsheetColor = null;

        public Component getTableCellRendererComponent(final JTable table,
                                                       final Object value,
                                                       final boolean isSelected,
                                                       final boolean hasFocus,
                                                       final int row,
                                                       final int column)
        {
            if (fSpreadsheetColor == null) {
                fSpreadsheetColor = new SpreadsheetColor();
                fSpreadsheetColor.setBaseTable(table);
                fSpreadsheetColor.registerColorInterests();
            }

            boolean useFocus = hasFocus;
            // A selected cell counts as focused when it is the anchor of both the row and column
            // selection. For example, with the anchor at row 3, column 2, that cell gets the
            // anchor colours although hasFocus is false.
            if (isSelected && !useFocus)
            {
                useFocus = (table.getSelectionModel().getAnchorSelectionIndex() == row &&
                            table.getColumnModel().getSelectionModel().getAnchorSelectionIndex() == column);
            }

            // The base renderer is called with the adjusted focus flag before the colours below
            // override the foreground and background it set.
            final JComponent retVal = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, useFocus, row, column);
            final Color neighbouringGap = table.getBackground();

            if (isSelected) {
                if (useFocus) {
                    setForeground(fSpreadsheetColor.getCellAnchorForeground());
                    setBackground(fSpreadsheetColor.getCellAnchorBackground());
                } else {
                    setForeground(fSpreadsheetColor.getCellSelectedForeground());
                    setBackground(table.getSelectionBackground());
                }
            } else {
                setForeground(fSpreadsheetColor.getCellUnselectedForeground());
                setBackground(fSpreadsheetColor.getCellUnselectedBackground());
            }

            // Determine edges of selection region
            boolean top = false;
            boolean bottom = false;
            boolean left = false;
            boolean right = false;
            if (isSelected) {
                top = row == 0 ? true : !table.isRowSelected(row - 1);
                bottom = !table.isRowSelected(row + 1);
                // Column 0 always has a left edge; any other column has one when the column to its
                // left is not selected.
                left = column == 0 ? true : (column == 0 ? false : !table.isColumnSelected(column - 1));
                right = !table.isColumnSelected(column + 1);
            } else if (PlatformInfo.isMacintosh()) {
                // On Macs, unselected cells next to the selection
                // check for edges
                top = (row > 0) && (table.isColumnSelected(column) && table.isRowSelected(row - 1));
                // Example: unselected cell (5, 2) with column 2 and row 6 selected gets a bottom
                // edge, because the selected block lies below it. Row and column selection are
                // tested separately.
                bottom = table.isColumnSelected(column) && table.isRowSelected(row + 1);
                left = (column > 0) && (table.isRowSelected(row) && table.isColumnSelected(column - 1));
                right = table.isRowSelected(row) && table.isColumnSelected(column + 1);
            }
            // The primary-focus test applies only to SpreadsheetTable instances; any other JTable
            // always gets the secondary border colour.
            final boolean lCurrent = table instanceof SpreadsheetTable && ((SpreadsheetTable) table).isPrimaryFocusOwner();
            retVal.setBorder(new SpreadsheetCellBorder(lCurrent ? fSpreadsheetColor.getSelectionBorder() : fSpreadsheetColor.getSecondarySelectionBorder(),
                                                       neighbouringGap, top, left, bottom, right));

            return retVal;
        }
    }
