package com.mathworks.mlwidgets.array;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.desk.DTClientProperty;
import com.mathworks.widgets.spreadsheet.ISpreadsheetNavPrefControl;
import com.mathworks.widgets.spreadsheet.SpreadsheetScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;

/**
 * CellPanel contains a scroll pane containing a cell contents spreadsheet.
 * The contributed menu bar and tool bar are set up for the cell table.
 *
 */

public class CellPanel extends MJPanel implements ISpreadsheetNavPrefControl {

    private CellTable fCellTable;
    private JScrollPane fScrollPane;
    private MatlabArrayDTMenuBar fMenuBar;
    private VariableToolBar fToolBar;
    private MADTMBL fActionListener;
    
    /**
     * Creates a Variable Cell Panel based on the table passed
     * @param variable the variable contents to be displayed in this CellPanel
     */
    public CellPanel(CellTable variable) {
        super();

        setLayout(new BorderLayout());
        
        fCellTable = variable;
        
        fScrollPane = new SpreadsheetScrollPane(fCellTable);
        this.add(fScrollPane, BorderLayout.CENTER);
        fActionListener = new MADTMBL();
        
        // Construct and register Menu Bar
        fMenuBar = new MatlabArrayDTMenuBar(fCellTable, fCellTable.getVariableName());
        setMenuBar(fMenuBar);
        fMenuBar.addActionListener(fActionListener);
        
        // Construct and register Tool Bar
        fToolBar = new VariableToolBar(fCellTable, fCellTable.getVariableName());
        setToolBar(fToolBar);
        fToolBar.addActionListener(fActionListener);

        // The panel itself may take focus; this listener hands it to the table.
        this.addFocusListener(fActionListener);
    }
    
    /**
     * This override passes the font on to the cell table as well,
     * by explicitly setting it.
     * @param font new font.
     */
    public void setFont(Font font) {
        super.setFont(font);
        // Same guard as setForeground: the font can be set before the table is assigned.
        if (fCellTable != null) fCellTable.setFont(font);
    }
                
    /**
     * Sets the foreground colors of the component(s) on this container.
     * @param color the foreground color
     */
    public void setForeground(Color color) {
        // Fields are still null if this runs from the superclass constructor, before this
        // constructor assigns them; the table and scroll pane are set only together.
        if (fScrollPane != null) {
            fCellTable.setForeground(color);
            fScrollPane.setForeground(color);
        }
    }

    /**
     * Sets the background colors of the component(s) on this container.
     * @param color The background color
     */
    public void setBackground(Color color) {
        if (fScrollPane != null) {
            fCellTable.setBackground(color);
            fScrollPane.getViewport().setBackground(color);
        }
    }
    
    /**
     * Sets the editable property of this table.
     * @param isEditable If true, the table contents are editable
     */
    public void setEditable(boolean isEditable) {
        fCellTable.setEditable(isEditable);
    }
    
    /**
     * returns the editable property of this table.
     * @return if true, the table contents are editable
     */
    public boolean isEditable() {
        return fCellTable.isEditable();
    }
    
    /**
     * Sets the motion on enter property to the value of the input parameter.
     * 
     * @param motionOnEnter if true, motion on enter is enabled.
     */
    public void setMotionOnEnter(boolean motionOnEnter) {
        fCellTable.setMotionOnEnter(motionOnEnter);
    }
    
    /**
     * returns the motion on enter property of this table.
     * @return value of motion on enter
     */
    public boolean isMotionOnEnter() {
        return fCellTable.isMotionOnEnter();
    }
    
    /**
     * Sets the motion on enter direction to the value of the input parameter.
     * 
     * @param direction  int value of the motion direction.
     */
    public void setMotionOnEnterDirection(int direction) {
        fCellTable.setMotionOnEnterDirection(direction);
    }
    
    /**
     * Returns an int which indicates the motion on enter direction.
     * @return int  indicating the motion on enter direction.
     */
    public int getMotionOnEnterDirection() {
        return fCellTable.getMotionOnEnterDirection();
    }
    
    /**
     * Set up menu bar for this instance.
     * @param menu the menu bar, or null to clear it
     */
    private void setMenuBar(MJMenuBar menu) {
        // Clearing to null first makes the second put always report a change, so the host sees a
        // new value even when the same menu bar is set again after its contents changed.
        this.putClientProperty(DTClientProperty.MENU_BAR, null);
        this.putClientProperty(DTClientProperty.MENU_BAR, menu);
    }

    /**
     * Set up tool bar for this instance.
     * @param toolBar the tool bar, or null to clear it
     */
    private void setToolBar(MJToolBar toolBar) {
        // Cleared first for the same reason as the menu bar: re-setting the same tool bar must
        // still be reported as a change.
        this.putClientProperty(DTClientProperty.TOOL_BAR, null);
        this.putClientProperty(DTClientProperty.TOOL_BAR, toolBar);
    }

    /**
     * Handles events contributing to the menu bar and tool bar.
     *
     */
    class MADTMBL implements ActionListener, FocusListener {
        /**
         * The menu bar and tool bar send these commands when their contents change, and re-setting
         * the property makes the host pick up the new contents.
         */
        public void actionPerformed(ActionEvent event) {

            if (event.getActionCommand() == "MENU_CONTENTS_CHANGED")
                setMenuBar(fMenuBar);

            if (event.getActionCommand() == "TOOL_BAR_CONTENTS_CHANGED")
                setToolBar(fToolBar);
        }

        public void focusGained(FocusEvent e) {
            // Pass focus on to the table
            fCellTable.requestFocus();
        }
        public void focusLost(FocusEvent e) {
            //noop
        }
    }
    
    /**
     * Selects the initial cell (0,0) when the component is shown, if
     * nothing is selected yet.
     */
    public void addNotify() {
        super.addNotify();
        // A minimum index of -1 means that selection model is empty; if either rows or columns
        // have nothing selected, both are reset so cell (0,0) becomes the selection.
        if (fCellTable.getColumnModel().getSelectionModel().getMinSelectionIndex() == -1 ||
            fCellTable.getSelectionModel().getMinSelectionIndex() == -1) {
            fCellTable.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
            fCellTable.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * Cleans up the cell panel
     */
    public void cleanup() {
        // Remove all focuslisteners.
        FocusListener[] listeners = this.getFocusListeners();
        // This also drops fActionListener, so focus is no longer forwarded to the table once it is
        // nulled below.
        for (int i=0; i<listeners.length; i++)
            this.removeFocusListener(listeners[i]);

        // Clean up the menubar
        fMenuBar.dispose();
        setMenuBar(null);
        setToolBar(null);
        fMenuBar.removeActionListener(fActionListener);
        fToolBar.removeActionListener(fActionListener);
        
        fToolBar.cleanup();
        // After cleanup the delegating methods dereference null fields, so the panel must not be
        // used again.
        fMenuBar = null;
        fToolBar = null;
        fActionListener = null;
        this.removeAll();
        fCellTable = null;
    }
}
