/*
 * A modal dialog shows the user's saved layouts from a DTLayoutLibrary in a one-column table
 * without a header, and lets the user rename or delete them. Each selection change enables or
 * disables the Rename and Delete buttons. Editing starts from the Rename button or from a press on
 * the row that is already selected, and both routes go through the one shared CustomEditor. That
 * editor checks a new name against the other layouts and asks the library to rename before it
 * commits. Deletion removes the table row and then the library entry by name, and throughout,
 * table row i is used as library index i.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.border.DashedBorder;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A Dialog that allows a user to view the user-defined layouts, as well
 * as rename and delete them.
 */
class DTOrganizeLayoutsDialog extends MJDialog
    implements ListSelectionListener
{
    /**
     * Backing library: it supplies the names, and rename and delete change it, so it must stay in
     * step with the table rows.
     */
    private DTLayoutLibrary fLibrary;
    /**
     * Package-visible so CustomTable and CustomEditor can reach the table through their dialog
     * reference.
     */
    MJTable fLayoutList;
    private MJButton fRenameButton;
    private MJButton fDeleteButton;
    /**
     * The same instance is installed as column 0's editor and is also started and cancelled
     * directly by the dialog.
     */
    private CustomEditor fCellEditor;

    /**
     * Modal dialog; owner must be non-null because its bounds are read to centre the dialog.
     */
    DTOrganizeLayoutsDialog(DTLayoutLibrary library, Frame owner)
    {
        super(owner, Desktop.sRes.getString("title.OrganizeLayouts"), true);
        JComponent contentPane = (JComponent)getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        fLibrary = library;

        // One row per user layout and one column; delete() later casts this table's model to
        // DefaultTableModel to remove rows.
        fLayoutList = new CustomTable(this, library.userLayoutCount(), 1);
        fCellEditor = new CustomEditor(this);
        TableModel model = fLayoutList.getModel();
        int count = library.userLayoutCount();
        // Row i receives library name i, which sets up the row-to-index match that renaming relies
        // on.
        for (int i=0; i < count; i++)
        {
            model.setValueAt(library.getUserLayoutName(i),i,0);
        }

        //------ Set table properties
        fLayoutList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fLayoutList.setRowSelectionAllowed(true);
        // Removing the header, plus no grid below, makes the table look like a plain list.
        fLayoutList.setTableHeader(null);
        fLayoutList.setShowGrid(false);
        fLayoutList.getColumnModel().getColumn(0).setCellRenderer(new CustomRenderer(this));
        fLayoutList.getColumnModel().getColumn(0).setCellEditor(fCellEditor);
        // Selection changes reach valueChanged, which toggles the two buttons.
        fLayoutList.getSelectionModel().addListSelectionListener(this);
        // Delete uses the same confirm-and-remove path as the Delete button, and Escape closes the
        // dialog at once. Tab moves focus out of the table and is consumed, so the table's own
        // cell-to-cell Tab handling never runs.
        fLayoutList.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent ke)
            {
                int code = ke.getKeyCode();
                if (code == KeyEvent.VK_DELETE)
                {
                    delete();
                }
                else if (code == KeyEvent.VK_ESCAPE)
                {
                    dispose();
                }
                else if (code == KeyEvent.VK_TAB)
                {
                    fLayoutList.transferFocus();
                    ke.consume();                    
                }
            }
        });

        Box labelandscroll = Box.createVerticalBox();
        MJLabel ll = new MJLabel(Desktop.sRes.getString("title.SavedLayouts"));
        ll.setAlignmentX(Component.LEFT_ALIGNMENT);
        labelandscroll.add(ll);
        labelandscroll.add(Box.createVerticalStrut(3));
        MJScrollPane scrollPane = new MJScrollPane(fLayoutList);
        scrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Non-focusable scroll bars keep focus traversal from stopping on them.
        scrollPane.getHorizontalScrollBar().setFocusable(false);
        scrollPane.getVerticalScrollBar().setFocusable(false);
        // The viewport uses the table background, so the empty area below the last row looks like
        // part of the list.
        scrollPane.getViewport().setBackground(fLayoutList.getBackground());
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        labelandscroll.add(scrollPane);
        contentPane.add(labelandscroll,BorderLayout.CENTER);

        //------ Put rename/delete buttons at West
        JComponent buttonPanel = new MJPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,15));
        buttonPanel.add(Box.createVerticalGlue());
        fRenameButton = new MJButton(Desktop.sRes.getString("button.Rename"));
        fRenameButton.setEnabled(false);
        // A large maximum size lets the vertical BoxLayout stretch both buttons to the panel's
        // width, so they match.
        fRenameButton.setMaximumSize(new Dimension(1000,1000));
        fRenameButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                int row = fLayoutList.getSelectedRow();
                if (row != -1)
                {
                    // editCellAt installs the editor's text field; startCellEditing then focuses
                    // it and selects all its text, so typing replaces the old name.
                    fLayoutList.editCellAt(row,0);
                    fCellEditor.startCellEditing();
                }
            }
        });
        buttonPanel.add(fRenameButton);
        buttonPanel.add(Box.createVerticalStrut(15));
        fDeleteButton = new MJButton(Desktop.sRes.getString("button.Delete"));
        fDeleteButton.setEnabled(false);
        fDeleteButton.setMaximumSize(new Dimension(1000,1000));
        fDeleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                delete();
            }
        });
        buttonPanel.add(fDeleteButton);
        buttonPanel.add(Box.createVerticalGlue());
        contentPane.add(buttonPanel,BorderLayout.WEST);

        //------ Close button at South
        JComponent closePanel = new MJPanel();
        closePanel.setLayout(new BoxLayout(closePanel,BoxLayout.X_AXIS));
        closePanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,0));
        closePanel.add(Box.createHorizontalGlue());
        MJButton closeButton = new MJButton(Desktop.sRes.getString("button.Close"));
        closeButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent ae) 
            {
                dispose();
            }
        });
        closePanel.add(closeButton);
        contentPane.add(closePanel,BorderLayout.SOUTH);

        // Fixed size, centred on the owner. For example, an owner at x=100 with width 900 gives
        // 100 + ((900-300) >> 1) = 400. An owner narrower than 300 gives a negative offset.
        int w = 300;
        int h = 240;

        setBounds(owner.getX() + ((owner.getWidth()-w) >> 1),
                  owner.getY() + ((owner.getHeight()-h) >> 1),
                  w,
                  h);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // This also runs after removeRow clears the selection, which disables both buttons again.
        boolean selected = fLayoutList.getSelectedRowCount() > 0;
        fRenameButton.setEnabled(selected);
        fDeleteButton.setEnabled(selected);
    }

    final void delete()
    {
        // Cancelling, rather than stopping, drops the typed text without running the rename checks
        // on a row that may be removed.
        if (fLayoutList.isEditing())
        {
            fCellEditor.cancelCellEditing();
        }

        int index = fLayoutList.getSelectedRow();
        if (index == -1)
        {
            return;
        }
        // The name comes from the table model, so after a rename it is the new name.
        String name = (String)fLayoutList.getModel().getValueAt(index,0);
        Object[] args = {name};
        int result = MJOptionPane.
            showConfirmDialog(DTOrganizeLayoutsDialog.this,
                              MessageFormat.format(Desktop.sRes.getString("message.ConfirmDelete"),args),
                              Desktop.sRes.getString("title.DeleteLayout"),
                              JOptionPane.YES_NO_OPTION);
        // Only Yes removes anything. No, or closing the prompt, leaves both the table and the
        // library unchanged.
        if (result == JOptionPane.YES_OPTION)
        {
            ((DefaultTableModel)fLayoutList.getModel()).removeRow(index);
            fLibrary.removeUserLayout(name);
        }
    }

    /**
     * Custom table used to allow layouts to be renamed after
     * being selected and then single clicked.
     */
    static class CustomTable extends MJTable
    {
        private final DTOrganizeLayoutsDialog dialog;
        
        CustomTable(DTOrganizeLayoutsDialog aDialog, int rows, int cols)
        {
            super(rows,cols);
            dialog = aDialog;
        }

        /**
         * A press on the row that is already selected starts renaming instead of the normal
         * selection handling. A press on another row, or on empty space where rowAtPoint gives -1,
         * falls through to the default behaviour, so the first click selects and a second click
         * edits.
         */
        protected void processMouseEvent(MouseEvent e)
        {
            if (e.getID() == MouseEvent.MOUSE_PRESSED)
            {
                int row = rowAtPoint(e.getPoint());
                if ((row != -1) && (row == dialog.fLayoutList.getSelectedRow()))
                {
                    dialog.fLayoutList.editCellAt(row,0);
                    dialog.fCellEditor.startCellEditing();
                    // Consuming the press and returning early keeps the superclass from also
                    // handling it.
                    e.consume();
                    return;
                }
            }
            super.processMouseEvent(e);
        }
    }

    /**
     * Custom renderer for our table in order to draw the focus border
     * similar to how it is drawn for a list.
     */
    static class CustomRenderer extends MJLabel implements TableCellRenderer
    {
        private final DTOrganizeLayoutsDialog dialog;
        
        CustomRenderer(DTOrganizeLayoutsDialog aDialog)
        {
            dialog = aDialog;
            // JLabel is not opaque by default, and without this the selection background would not
            // paint.
            setOpaque(true);
        }

        /**
         * One label serves every cell, so colours, border and text are reset on each call.
         */
        public Component getTableCellRendererComponent(
            JTable table,Object value,boolean isSelected,boolean hasFocus,
            int row,int column)
        {
            if (isSelected)
            {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }

            Border border = null;
            if (hasFocus)
            {
                // On the Mac the dashed focus border is drawn only on an unselected focused cell;
                // elsewhere any focused cell gets it.
                if (PlatformInfo.isMacintosh())
                {
                    if (!isSelected)
                    {
                        border = BorderFactory.createCompoundBorder(
                            new DashedBorder(Color.white,Color.black),
                                BorderFactory.createEmptyBorder(1,3,1,3));
                    }
                }
                else
                {
                    border = BorderFactory.createCompoundBorder(
                        new DashedBorder(SystemColor.textHighlight,
                                         new Color(247,219,148)),
                            BorderFactory.createEmptyBorder(1,3,1,3));
                }
            }
            if (border == null)
            {
                // Cells without a focus border still get padding, so the text stays inset.
                border = BorderFactory.createEmptyBorder(2,4,2,4);
            }
            setBorder(border);

            setText((String)value);
            return this; 
        }
    }

    /**
     * Cell editor for user-defined layouts used to rename
     * and verify that layout names do not overlap.
     */
    static class CustomEditor extends DefaultCellEditor
    {
        /**
         * DefaultCellEditor's component is the MJTextField passed to super, so this cast always
         * holds.
         */
        MJTextField fTextField;
        /**
         * Kept in a field so the deferred runnable can reselect the row that failed validation.
         */
        int fEditRow;
        final DTOrganizeLayoutsDialog dialog;
        
        CustomEditor(DTOrganizeLayoutsDialog aDialog)
        {
            super(new MJTextField());
            dialog = aDialog;
            fTextField = (MJTextField)getComponent();
            fTextField.setBorder(BorderFactory.createLineBorder(Color.black));
        }

        void startCellEditing()
        {
            fTextField.requestFocus();
            fTextField.selectAll();
        }

        /**
         * Returning false keeps the editor open with the rejected text. True commits the value to
         * the table cell.
         */
        public boolean stopCellEditing()
        {
            boolean result = true;

            // The editing row is used directly as the library index of the layout being renamed.
            fEditRow = dialog.fLayoutList.getEditingRow();
            String newName = (String)getCellEditorValue();

            // An unchanged name skips every check. A change of case only, such as "Work" to
            // "work", still enters the loop, but the loop skips the row's own entry, so that
            // rename is not flagged as a duplicate.
            if (!dialog.fLibrary.getUserLayoutName(fEditRow).equals(newName))
            {
                int count = dialog.fLibrary.userLayoutCount();
                // The loop stops at the first duplicate, so at most one warning is shown.
                for (int i=0; (i < count) && result; i++)
                {
                    // Example: with layouts "Work" and "Debug", renaming row 1 to "work" matches
                    // row 0 when case is ignored, so a warning is shown and the result becomes
                    // false.
                    if ((i != fEditRow) && 
                        dialog.fLibrary.getUserLayoutName(i).equalsIgnoreCase(newName))
                    {
                        Object[] args = {newName};
                        String message = MessageFormat.format(Desktop.sRes.getString("message.DuplicateLayout"),args);
                        MJOptionPane.showMessageDialog(dialog,message,Desktop.sRes.getString("title.RenameLayout"),JOptionPane.WARNING_MESSAGE);
                        result = false;
                    }
                }
                if (result)
                {
                    // The library has the final say. A false return means the name was rejected,
                    // and the InvalidLayout warning is shown.
                    result = dialog.fLibrary.renameUserLayout(fEditRow,newName);
                    if (!result)
                    {
                        Object[] args = {newName};
                        String message = MessageFormat.format(Desktop.sRes.getString("message.InvalidLayout"),args);
                        MJOptionPane.showMessageDialog(dialog,message,Desktop.sRes.getString("title.RenameLayout"),JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
            if (result)
            {
                return super.stopCellEditing();
            }
            else
            {
                // Deferred so that reselection and refocus happen after the warning dialog and the
                // current event finish, which leaves the user in the field to correct the name.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        dialog.fLayoutList.getSelectionModel().setSelectionInterval(fEditRow,fEditRow);
                        fTextField.requestFocus();
                    }
                });
            }
            // Reached only on failure, which leaves the editor active.
            return false;
        }
    }
}
