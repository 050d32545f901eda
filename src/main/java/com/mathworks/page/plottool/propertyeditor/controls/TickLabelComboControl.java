package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.beans.EnumPair;

import javax.swing.event.CellEditorListener;

/**
 * Control for displaying and editing a combo box
 */
public class TickLabelComboControl extends ComboControl {
    //
    // Constructors
    //
    public TickLabelComboControl(EnumPair[] enumValues){
        super(enumValues);                
    }
    
    public TickLabelComboControl(String p_propertyName, 
        CellEditorListener p_ancestor, EnumPair[] p_enumValues){
        
        super(p_propertyName, p_ancestor, p_enumValues);
    }    

    //
    // Overrides mapping the "none" item to an empty value and back
    //
    public Object getDisplayedValue(){
        Object o = fCombo.getSelectedItem();
        // "none" and the empty value map to each other. Selecting "none" yields "", and null or ""
        // selects "none".
        if (o != null && o.equals("none")){
            o = "";
        }
        return o;        
    }    
    
    public void setDisplayedValue(Object displayedValue){
        // Action events are off while the item is set, so a programmatic selection is not handled
        // as a user edit. They are turned back on afterwards.
        fCombo.willFireActionEvents = false; // prevent standard handler
        if (displayedValue != null && !displayedValue.equals("")){
            fCombo.setSelectedItem(displayedValue);        
        }else{
            fCombo.setSelectedItem("none");
        }
        fCombo.willFireActionEvents = true;
    }
}
