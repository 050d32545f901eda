// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.studio.propeditors.AbstractTableEditor), which is not served: a
// property editor that shows a list of objects as table rows, one object per row, with a tool
// bar to add, remove and move rows. Subclasses supply each cell's value and write edits back;
// the cell renderers and editors below ask them for it.
package com.mathworks.toolbox.stw.studio.propeditors;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.stw.enum_.Enum;
import com.mathworks.toolbox.stw.event.IndexedPropertyChangeEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A table of objects. Row r of the model holds the r-th object in its first column.
 */
public abstract class AbstractTableEditor extends PropertyEditorSupport {
    protected final DefaultTableModel fTableModel;
    protected final JTable fTable;
    private final DefaultTableColumnModel fColumns = new DefaultTableColumnModel();
    private final MJPanel fPanel = new MJPanel(new BorderLayout());

    protected AbstractTableEditor(String name, int columnCount) {
        fTableModel = new DefaultTableModel(0, columnCount);
        fTable = new JTable(fTableModel);
        fTable.setName(name);
        fTable.setAutoCreateColumnsFromModel(false);
        fPanel.add(new JScrollPane(fTable), BorderLayout.CENTER);
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return fPanel;
    }

    public void addColumn(TableColumn column) {
        fColumns.addColumn(column);
    }

    /** Puts the columns added so far into the table. */
    public void setColumnModel() {
        fTable.setColumnModel(fColumns);
    }

    /** Adds the tool bar with Add, Remove, Up and Down above the table. */
    public void createDefaultToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(button("Add", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                addRowObject();
            }
        }));
        toolBar.add(button("Remove", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = fTable.getSelectedRow();
                if (row >= 0) {
                    stopEditing();
                    removeRowObject(row);
                }
            }
        }));
        toolBar.add(button("Up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(-1);
            }
        }));
        toolBar.add(button("Down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                move(1);
            }
        }));
        fPanel.add(toolBar, BorderLayout.NORTH);
    }

    /** Ends an edit in progress, keeping what was entered. */
    public void stopEditing() {
        if (fTable.isEditing()) {
            fTable.getCellEditor().stopCellEditing();
        }
    }

    /** Brings the table in line with a change of the edited list. */
    protected void updateTable(IndexedPropertyChangeEvent e, JTable table) {
        switch (e.getChangeType()) {
            case IndexedPropertyChangeEvent.ADD:
                addValue(e.getNewValue());
                break;
            case IndexedPropertyChangeEvent.REMOVE:
                stopEditing();
                if (e.getIndex() >= 0 && e.getIndex() < fTableModel.getRowCount()) {
                    fTableModel.removeRow(e.getIndex());
                }
                break;
            case IndexedPropertyChangeEvent.MOVE:
                stopEditing();
                int from = ((Integer) e.getOldValue()).intValue();
                int to = ((Integer) e.getNewValue()).intValue();
                fTableModel.moveRow(from, from, to);
                table.getSelectionModel().setSelectionInterval(to, to);
                break;
            default:
                if (e.getIndex() >= 0) {
                    setValueAt(e.getIndex(), e.getNewValue());
                } else {
                    table.repaint();
                }
        }
    }

    /** Adds a row for value at the end of the table. */
    public abstract void addValue(Object value);

    /** Shows value in the row. */
    public abstract void setValueAt(int row, Object value);

    /** Adds an object to the edited list. */
    protected abstract void addRowObject();

    protected abstract void removeRowObject(int row);

    protected abstract void moveRowObject(int from, int to);

    /** The value a cell editor starts from; component is the editor's component. */
    protected abstract Object getCellEditorObject(int row, int column, JComponent component);

    /** The value a cell shows; component is the renderer, which may be marked (border, tip). */
    protected abstract Object getCellObject(int row, int column, JComponent component);

    /** Writes the value in a cell editor's component back to the object of the row. */
    protected abstract void setCellObject(int row, int column, JComponent component);

    private MJButton button(String text, ActionListener action) {
        MJButton button = new MJButton(text);
        button.addActionListener(action);
        return button;
    }

    private void move(int step) {
        int row = fTable.getSelectedRow();
        if (row >= 0 && row + step >= 0 && row + step < fTableModel.getRowCount()) {
            stopEditing();
            moveRowObject(row, row + step);
        }
    }

    /** Shows a cell's value as text; an Enum by its display name. */
    public class EnumCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            setToolTipText(null);
            Object shown = getCellObject(row, column, this);
            setText(shown instanceof Enum ? ((Enum) shown).getDisplayName() : shown == null ? "" : shown.toString());
            return this;
        }
    }

    /** Shows a cell's value as text. */
    public class StringCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            setToolTipText(null);
            Object shown = getCellObject(row, column, this);
            setText(shown == null ? "" : shown.toString());
            return this;
        }
    }

    /** Edits a cell with a property editor's combo box; a choice ends the edit. */
    public class EnumCellEditor extends AbstractCellEditor implements TableCellEditor {
        private final PropertyEditor fEditor;
        private final JComponent fComponent;
        private int fRow;
        private int fColumn;
        private boolean fStarting;
        private boolean fEditing;

        public EnumCellEditor(PropertyEditor editor) {
            fEditor = editor;
            fComponent = (JComponent) editor.getCustomEditor();
            if (fComponent instanceof MJComboBox) {
                ((MJComboBox) fComponent).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (fEditing && !fStarting) {
                            stopCellEditing();
                        }
                    }
                });
            }
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            fRow = row;
            fColumn = column;
            fEditing = true;
            fStarting = true;
            try {
                fEditor.setValue(getCellEditorObject(row, column, fComponent));
            } finally {
                fStarting = false;
            }
            return fComponent;
        }

        public Object getCellEditorValue() {
            return fEditor.getValue();
        }

        /** Writes the choice back if an edit is in progress. */
        public boolean stopCellEditing() {
            if (fEditing) {
                fEditing = false;
                setCellObject(fRow, fColumn, fComponent);
            }
            return super.stopCellEditing();
        }

        public void cancelCellEditing() {
            fEditing = false;
            super.cancelCellEditing();
        }
    }

    /** Edits a cell as text. */
    public class StringCellEditor extends DefaultCellEditor {
        private int fRow;
        private int fColumn;

        public StringCellEditor() {
            super(new MJTextField());
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            fRow = row;
            fColumn = column;
            Object start = getCellEditorObject(row, column, (JComponent) getComponent());
            return super.getTableCellEditorComponent(table, start == null ? "" : start.toString(), isSelected, row, column);
        }

        public boolean stopCellEditing() {
            setCellObject(fRow, fColumn, (JComponent) getComponent());
            return super.stopCellEditing();
        }
    }
}
