package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Forces JTableCellEditor (used for strings) to set the value of the model when the
 * text field loses focus.
 */
public class EditTextFieldTableCellEditor extends DefaultCellEditor
                                 implements FocusListener, ActionListener
{

    private JTextField textField;
    private AbstractTableModel model;
    /**
     * The editor is bound to one cell, fixed at construction.
     */
    private int row, column;
    private String lastValidValue = "";
    private boolean checkIsVarName = false;
    private String errorMsg;
    private String errorDialogTitle;
    private MJFrame frame;

    public EditTextFieldTableCellEditor(AbstractTableModel model,JTextField textField,int row, int column){
        super(textField);
        this.model=model;
        this.textField=textField;
        this.row=row;
        this.column=column;
        // The cell's initial value must be a String, or this cast throws ClassCastException.
        lastValidValue=(String)model.getValueAt(row,column);

        textField.addFocusListener(this);
        textField.addActionListener(this);
        // A click count of 0 lets any mouse event start editing.
        setClickCountToStart(0);
    }

    /** 
     * THis is here to catch users pressing "return" in the textfield
     */
    public void actionPerformed(ActionEvent e){
        updateValue();
    }
    
    public void focusGained (FocusEvent e) {}
    
    public void focusLost(FocusEvent e) {
        updateValue();
    }
    
    /**
     * Called on Enter and on focus loss, so both commit the text to the model.
     */
    private void updateValue() {
        //check for valid variable name if required
        if(checkIsVarName){
            // An invalid name restores the last valid text and shows the error dialog. The
            // restored text is then written back to the model.
            if(!TMStringUtil.isvarname(textField.getText())){
                textField.setText(lastValidValue);
                TMStringUtil.error(frame,errorDialogTitle,errorMsg);
            }
            else
                lastValidValue=textField.getText();
        }    
            
        lastValidValue=textField.getText();
        model.setValueAt(lastValidValue,row,column);
    }
    
    /**
     * Checks to make sure the Text Field contains only a valid variable name.
     * Must call this on the DefaultCellEditor
     *
     */
    public void checkForValidVariableName(MJFrame frame){
        checkForValidVariableName(frame,"Invalid Variable Name",
                                "The Variable Name must be a valid MATLAB variable name.");
    }
    
    /**
     * Checks to make sure the Text Field contains only a valid variable name.
     * Must call this on the DefaultCellEditor
     *
     */
    public void checkForValidVariableName(MJFrame frame,String errorDialogTitle,String errorMsg){
        this.frame=frame;
        checkIsVarName=true;
        this.errorMsg=errorMsg;
        this.errorDialogTitle=errorDialogTitle;
    }
}
