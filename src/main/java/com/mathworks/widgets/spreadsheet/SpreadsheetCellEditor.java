/*
 * Table cell editor that decides whether an edit starts from the cell's current value or from
 * nothing. An edit triggered by a mouse event keeps the value, and any other trigger passes null,
 * so a text editor opens empty. lockNextEditMode forces the choice for the next edit: APPEND keeps
 * the value and any other mode clears it. The lock survives repeated isCellEditable calls until
 * getTableCellEditorComponent releases it. A selected cell's editor also gets a black frame on the
 * edges where the selection ends.
 */
package com.mathworks.widgets.spreadsheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

class SpreadsheetCellEditor extends DefaultCellEditor {
    private boolean requesterWasMouseEvent = false;
    private boolean requesterLocked = false;
    public static final int APPEND = 1;
    public static final int OVERWRITE = 2;

    
    SpreadsheetCellEditor(final JCheckBox checkBox) {
        super(checkBox);
    }

    SpreadsheetCellEditor(final JComboBox comboBox) {
        super(comboBox);
    }

    SpreadsheetCellEditor(final JTextField textField) {
        super(textField);
    }

    public boolean isCellEditable(final EventObject anEvent) {
           if (!requesterLocked) {   // Only do this on a new sequence; once locked we retain our state during serial calls to this method
            requesterWasMouseEvent = anEvent instanceof MouseEvent; 
        }
        return super.isCellEditable(anEvent);
    }

    /**
     * Only APPEND counts as keep-the-value; OVERWRITE or any other number makes the next edit
     * start blank.
     */
    void lockNextEditMode(final int requesterMode) {
        requesterLocked = true;
        requesterWasMouseEvent = requesterMode == APPEND;
    }

    private void releaseEditModeLock() {
        requesterLocked = false;
    }

    public Component getTableCellEditorComponent(final JTable table,
                                                 final Object value,
                                                 final boolean isSelected,
                                                 final int row,
                                                 final int column) {
        // Example: a double-click leaves requesterWasMouseEvent true, so the old value is shown; a
        // key press sets it false, so null is passed and the text field starts empty.
        final Object valueToUse = requesterWasMouseEvent ? value : null;
        final JComponent component = (JComponent) getComponent();
        if (isSelected) {
            // Row 0 and column 0 always get a top or left edge, because there is no neighbour
            // above or to the left to test.
            final boolean top = row == 0 ? true : !table.isRowSelected(row - 1);
            final boolean bottom = !table.isRowSelected(row + 1);
            final boolean left = column == 0 ? true : !table.isColumnSelected(column - 1);
            final boolean right = !table.isColumnSelected(column + 1);

            if (top || left || bottom || right) {
                component.setBorder(new SpreadsheetCellBorder(Color.black, null, top, left, bottom, right));
            } else {
                component.setBorder(null);
            }

        } else {
            component.setBorder(null);
        }
        component.setFont(table.getFont());

        // Released before returning, so the next edit sequence takes its mode from its own
        // triggering event unless lockNextEditMode is called again.
        releaseEditModeLock();
        return super.getTableCellEditorComponent(table, valueToUse, isSelected, row, column);
    }

}
