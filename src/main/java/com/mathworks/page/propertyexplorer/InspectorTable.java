/*
 * A JTable that keeps a PropertyComponent for each row alongside its model. When a row has a
 * component, it serves as that row's renderer and editor. The component array grows and shifts
 * with row inserts and removals, so index i always describes table row i. removeRows also trims
 * the InspectorTableModel, but inserting model values is left to the callers. Helper methods
 * attach bean listeners and cell-editor listeners to all components or to a range of rows.
 */
package com.mathworks.page.propertyexplorer;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class InspectorTable extends JTable {
    /**
     * fComponents is the storage capacity and fNComponents is the number of rows in use. Slots
     * past that count are ignored by the listener loops.
     */
    private PropertyComponent[] fComponents = new PropertyComponent[0];
    private int fNComponents;

    public InspectorTable(TableModel model) {
        super(model);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = super.getCellRenderer(row, column);
        // A row past fNComponents but still within capacity reads null, or a stale reference left
        // behind by a removal. A null falls back to the default renderer.
        PropertyComponent component = fComponents[row];

        if (component != null) {
            renderer = component;
        }

        return renderer;
    }

    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor editor = super.getCellEditor(row, column);
        PropertyComponent component = fComponents[row];

        if (component != null) {
            editor = component;
        }

        return editor;
    }

    /**
     * Opens count slots at row by shifting rows row..fNComponents-1 up. The opened slots keep
     * their old references until addPropertyComponent(component, row) overwrites them. For
     * example, with 5 rows, addRows(2, 3) moves rows 2–4 to 5–7 and the count becomes 8.
     */
    public void addRows(int row, int count) {
        ensureCapacity(fNComponents + count);

        if (row < fNComponents) {
            System.arraycopy(fComponents, row, fComponents, row + count,
                fNComponents - row);
        }

        fNComponents += count;
    }

    /**
     * startRow is inclusive and finalRow is exclusive. The same range is removed from the model.
     * For example, with 10 rows, removeRows(4, 10) leaves rows 0–3.
     */
    public void removeRows(int startRow, int finalRow) {
        System.arraycopy(fComponents, finalRow, fComponents, startRow,
            fNComponents - finalRow);
        fNComponents -= (finalRow - startRow);

        InspectorTableModel model = (InspectorTableModel)this.getModel();
        model.removeRows(startRow, finalRow);
    }

    public void addPropertyComponent(PropertyComponent component) {
        ensureCapacity(fNComponents + 1);
        fComponents[fNComponents++] = component;
    }

    protected void ensureCapacity(int minCapacity) {
        // Growth happens once minCapacity reaches the array length, to 1.5 times the need plus
        // one. For example, needing 10 with a length of 10 allocates 16. Only the rows in use are
        // copied.
        if (minCapacity >= fComponents.length) {
            PropertyComponent[] newStorage = new PropertyComponent[1 +
                minCapacity + (minCapacity / 2)];
            System.arraycopy(fComponents, 0, newStorage, 0, fNComponents);
            fComponents = newStorage;
        }
    }

    public void addPropertyComponent(PropertyComponent component, int row) {
        // A row at or past the end is appended at fNComponents. An earlier row is overwritten in
        // place with no shift.
        if (row >= fNComponents) {
            addPropertyComponent(component);
        } else {
            fComponents[row] = component;
        }
    }

    public void addComponent(PropertyComponent component) {
        addPropertyComponent(component);
    }

    public void addPropertyComponentListeners(Object[] beans) {
        // Walks every row in use and skips rows with no component.
        for (int i = 0; i < fNComponents; i++) {
            PropertyComponent component = fComponents[i];

            if (component != null) {
                component.addPropertyComponentListeners(beans);
            }
        }
    }

    public void addCellEditorListener(CellEditorListener listener) {
        for (int i = 0; i < fNComponents; i++) {
            PropertyComponent component = fComponents[i];

            if (component != null) {
                component.addCellEditorListener(listener);
            }
        }
    }

    public void addPropertyComponentListeners(Object[] beans, int startRow,
        int stopRow) {
        // The range is half-open, [startRow, stopRow). expandNode uses it for the rows it just
        // inserted.
        for (int i = startRow; i < stopRow; i++) {
            PropertyComponent component = fComponents[i];

            if (component != null) {
                component.addPropertyComponentListeners(beans);
            }
        }
    }

    public void addCellEditorListener(CellEditorListener listener,
        int startRow, int stopRow) {
        for (int i = startRow; i < stopRow; i++) {
            PropertyComponent component = fComponents[i];

            if (component != null) {
                component.addCellEditorListener(listener);
            }
        }
    }
}
