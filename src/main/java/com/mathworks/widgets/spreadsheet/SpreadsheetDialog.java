/*
 * Shows a modal OK/Cancel dialog with four radio buttons for inserting or deleting spreadsheet
 * cells, and returns the user's choice as a code. Insert and delete differ only in the title, the
 * labels of the first two buttons and which button starts selected. On OK, the selected button
 * index i is mapped to (i + 1) × 100, which matches the SHIFT, ENTIRE_ROW and ENTIRE_COLUMN
 * constants. Any other result is returned as the raw JOptionPane value.
 */
package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class SpreadsheetDialog 
{
    private static final int STYLE_INSERT = 0;
    private static final int STYLE_DELETE = 1;
    /**
     * Left and right share 100, and up and down share 200; the meaning depends on whether the
     * insert or the delete dialog produced the code.
     */
    static final int SHIFT_LEFT = 100;
    static final int SHIFT_RIGHT = 100;
    static final int SHIFT_UP = 200;
    static final int SHIFT_DOWN = 200;
    static final int ENTIRE_ROW = 300;
    static final int ENTIRE_COLUMN = 400;
    

    /**
     * Instances serve only as the outer object for RadioButtonPanel.
     */
    private SpreadsheetDialog(){
    }
    
    static int showInsertDialog(Component c, boolean allowEntireRow, boolean allowEntireColumn) {
        return showInsertDeleteDialog(c, STYLE_INSERT, allowEntireRow, allowEntireColumn);
    }
    
    static int showDeleteDialog(Component c, boolean allowEntireRow, boolean allowEntireColumn) {
        return showInsertDeleteDialog(c, STYLE_DELETE, allowEntireRow, allowEntireColumn);
    }
    
    private static int showInsertDeleteDialog(Component c, int style, boolean allowEntireRow, boolean allowEntireColumn) {
        SpreadsheetDialog dlg = new SpreadsheetDialog();

        // The delete title is the default and is replaced for insert.
        String title = SpreadsheetUtils.getResource("delete.Title");
        if (style == STYLE_INSERT)
            title = SpreadsheetUtils.getResource("insert.Title");
        RadioButtonPanel buttonPanel = 
            dlg.new RadioButtonPanel(style, title, allowEntireRow, allowEntireColumn);
        
        // The owner is the nearest Window that contains c, or null if c is not inside one.
        Window owner = (Window) SwingUtilities.getAncestorOfClass(windowClass == null ? 
                                                                                (windowClass = loadClass("java.awt.Window")) : windowClass, 
                                                              c);
        int dialogSelection = JOptionPane.showConfirmDialog(owner, 
                                        buttonPanel, 
                                        title, 
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.PLAIN_MESSAGE);
        // YES_OPTION equals OK_OPTION. For example, choosing the entire-column button (index 3)
        // returns 400. Cancel and closing the dialog return 2 and -1, which cannot clash with 100
        // to 400.
        if (dialogSelection == JOptionPane.YES_OPTION) 
            dialogSelection = (buttonPanel.getSelection() + 1) * 100;

        return dialogSelection;
    }

    class RadioButtonPanel extends MJPanel {
        private MJRadioButton[] fButtons;
        
        RadioButtonPanel(int style, String title, boolean allowEntireRow, 
                boolean allowEntireColumn) {
            // Index order matters, because getSelection's index becomes the return code: 0 is
            // shift left or right, 1 is shift up or down, 2 is entire row and 3 is entire column.
            fButtons = new MJRadioButton[4];
            fButtons[0] = new MJRadioButton(SpreadsheetUtils.getResource("delete.Left"));
            fButtons[1] = new MJRadioButton(SpreadsheetUtils.getResource("delete.Up"));
            fButtons[2] = new MJRadioButton(SpreadsheetUtils.getResource("insertDelete.entireRow"));
            fButtons[3] = new MJRadioButton(SpreadsheetUtils.getResource("insertDelete.entireColumn"));

            if (style == STYLE_INSERT) {
                fButtons[0] = new MJRadioButton(SpreadsheetUtils.getResource("insert.Right"));
                fButtons[1] = new MJRadioButton(SpreadsheetUtils.getResource("insert.Down"));
            }
    
            // Disabled buttons stay in the layout and the group. The default selection below is
            // always index 0 or 1, and those buttons are never disabled.
            if (!allowEntireRow)
                fButtons[2].setEnabled(false);
            if (!allowEntireColumn)
                fButtons[3].setEnabled(false);

            this.setLayout(new GridLayout(4, 1));
            ButtonGroup buttonGroup = new ButtonGroup();
            
            this.setBorder(BorderFactory.createTitledBorder(title));
            for (int i=0; i<fButtons.length; i++) {
                this.add(fButtons[i]);
                buttonGroup.add(fButtons[i]);
            
            }
            if (style == STYLE_INSERT)
                fButtons[1].setSelected(true);
            else
                fButtons[0].setSelected(true);
        }

        int getSelection() {
            // Falls back to index 2, entire row, if no button is selected.
            int ret = 2;
            for (int i=0; i<fButtons.length; i++) {
                if (fButtons[i].isSelected()) {
                    ret = i;
                }
            }
            return ret;
        }
    }

    /**
     * Lazily filled cache for the Window class. loadClass converts a ClassNotFoundException into a
     * NoClassDefFoundError.
     */
    static Class windowClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
