package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWCheckbox;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CheckboxWidget extends PropEditWidget implements ItemListener{

    // On- and Off- strings are taken as default.
    private MWCheckbox fControl;
    /**
     * Index 0 is the value sent when checked and index 1 the value sent when unchecked; booleanize
     * reads the same order back.
     */
    private Object[] fBooleanValues = { "on", "off"};

    /**
     * Starts with the on/off pair; the other constructors replace it only if they pass exactly two
     * values.
     */
    public CheckboxWidget (String propertyName){
        super (propertyName);
        startup ();
    }

    /**
     * Creates a checkbox widget with the given property and enum choices.
     */
    public CheckboxWidget(String propertyName, PropertyEnumChoices propEnums) {
        super (propertyName);
        startup ();
        setBooleanValues (propEnums);
    }

    public CheckboxWidget(String propertyName, Object[] booleanValues) {
        super(propertyName);
        startup ();
        setBooleanValues (booleanValues);
    }

    private void startup (){
        makeControls ();
        fillPanel ();
    }

    public void makeControls (){
        fControl = new MWCheckbox ();
        fControl.setFont (CONTROL_FONT);
        fControl.setLabel (ProcessName ());

        makeToolTip (fControl);

        fControl.setAppearance (0);
        fControl.setBehavior (0);

        fControl.addItemListener (this);
    }

    /**
     * Can be used to change the "prompt" property, even after object construction.
     */
    public void setPromptString (String text){
        fControl.setLabel (text);
    }

    public Component getWidget (){
        return fControl;
    }
    /**
     * Returns false for the checkbox, since it has no prompt.
     */
    public boolean isHasPrompt (){
        return false;
    }

    /**
     * Sets the two boolean values for this checkbox widget. Default: "on/off".
     */
    public void setBooleanValues (Object[] booleanValues){
        // An array of any other length is ignored and the current pair is kept.
        if (booleanValues.length == 2) fBooleanValues = booleanValues;
    }

    public void setBooleanValues (PropertyEnumChoices propEnums){
        setBooleanValues(propEnums.getOptionValues(getProperty()));
    }

    public void initialize (boolean state){
        // The listener is removed while the state is set, so initializing does not report a
        // property change back to the parent.
        fControl.removeItemListener (this);
        fControl.setMixedState (false);
        fControl.setState (state);
        fControl.addItemListener (this);
    }

    public void initialize (Object val){
        initialize(booleanize(val));
    }

    /**
     * Only the mixed state is shown; the values in val are not read.
     */
    public void initializeMultiple (Object[] val){
        fControl.removeItemListener (this);
        fControl.setMixedState (true);
        fControl.addItemListener (this);
    }

    /**
     * Upon item-change, translate boolean into appropriate property value and
     * report change to parent.
     */
    public void itemStateChanged (ItemEvent ie) {
        propertyChanged (unbooleanize(fControl.getState ()));
    }

    private Object unbooleanize(boolean state){
        if (state) return fBooleanValues[0];
        else return fBooleanValues[1];
    }

    /**
     * Strings are matched case-insensitively first, then any type by equals. A value matching
     * neither pair entry keeps the current checkbox state. val must not be null, since equals is
     * called on it.
     */
    private boolean booleanize(Object val){
        /* For string cases, do case-insensitive comparison */
        if(    val instanceof String &&
                fBooleanValues[0] instanceof String &&
                ( (String) val ).equalsIgnoreCase((String) fBooleanValues[0] ))
            return true;
        if(    val instanceof String &&
                fBooleanValues[1] instanceof String &&
                ( (String) val ).equalsIgnoreCase((String) fBooleanValues[1] ))
            return false;

        if (val.equals (fBooleanValues[0])) return true;
        else if (val.equals (fBooleanValues[1])) return false;
        else return fControl.getState();            // the unlikely case.
    }
}
