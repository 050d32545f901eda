package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mwswing.MJCheckBox;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The <code>BooleanControl</code> class provides a similar control to PropertyBooleanRenderer.
 * It displays a checkbox and is designed to be used as a CellEditor.
 */

public class BooleanControl extends PropertyControl {

    /**
     * A checkbox whose state-change events can be switched off, so that setDisplayedValue is not
     * reported as a user edit.
     */
    private EventHackedCheckBox fBooleanButton = new EventHackedCheckBox(this);

    private Object fTrueValue = new Boolean(true);
    private Object fFalseValue = new Boolean(false);

    /**
     * Creates a default boolean renderer with a checkbox using default label.
     */
    public BooleanControl() {
        super();
        setCustomEditor(fBooleanButton);
        // Only this constructor, and the constructors that chain to it, set the 60-pixel minimum
        // width.
        setMinimumWidth(60);
    }

    /**
     * Creates default boolean renderer with a checkbox using the input label.
     *
     * @param label A String containing the text for the label.
     */
    public BooleanControl(String label) {
        this();
        fBooleanButton.setText(label);
    }

    /**
     * Creates a boolean renderer with a checkbox using default label
     * and attached to input celleditorlistener..
     *
     * @param name The name of this property renderer.
     * @param editorLsnr A <code>CellEditorListener</code> to receive notifications of changes to this
     *                   renderer.
     */
    public BooleanControl(String name, CellEditorListener editorLsnr) {
        super(name,editorLsnr);
        setCustomEditor(fBooleanButton);
    }


    /**
     * Creates a boolean renderer with a checkbox using specified label
     * and attached to input celleditorlistener.
     *
     * @param name The name of this property renderer.
     * @param editorLsnr A <code>CellEditorListener</code> to receive notifications of changes to this
     *                   renderer.
     * @param label A <code>String</code> containing the text for the label.
     */
    public BooleanControl(String name, CellEditorListener editorLsnr, String label) {
        this(name,editorLsnr);
        fBooleanButton.setText(label);
    }

    /**
     * Change the objects that represent true and false in this property
     * control.
     */
    public BooleanControl(Object trueValue, Object falseValue){
        // trueValue must be non-null, because setDisplayedValue calls equals on it. For example,
        // with ("on", "off") the value "on" shows as checked, and a cleared box returns "off".
        this();
        setTrueValue(trueValue);
        setFalseValue(falseValue);
    }


    public String getName(){
        return fBooleanButton.getName();
    }

    public void setName(String name){
        fBooleanButton.setName(name);
    }

    public void addEditStoppedSupport(){
        fBooleanButton.addFocusListener(focus);
        fBooleanButton.addChangeListener(change);
    }

    /**
     * stateChanged fires for any change of the button model, including pressed, armed and
     * rollover, not only selection. So propertyEditStopped can run several times per click.
     */
    ChangeListener change = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            propertyEditStopped();
        }
    };


    public void setText(String label) {
        fBooleanButton.setText(label);
    }

    /**
     * Set the variable that contains the object that represents the true value for this property control.
     */
    public void setTrueValue(Object trueValue){
        fTrueValue = trueValue;
    }

    /**
     * Set the object that represents the false value for this property control.
     */
    public void setFalseValue(Object falseValue){
        fFalseValue = falseValue;
    }

    /**
     * Sets the displayed value of the fRenderer to the supplied object.
     * Handles the rendering of default values.
     *
     * @param vObj - The object value to be displayed.
     */
    public void setDisplayedValue(Object vObj) {
        // Muted so that the change listener added by addEditStoppedSupport does not treat this
        // programmatic update as an edit.
        fBooleanButton.willFireEvents = false;

        boolean isTrue = false;
        // test if vObj equals the fTrueValue object
        if (fTrueValue.equals(vObj)){
            isTrue = true;
        }
        fBooleanButton.setSelected(isTrue);

        fBooleanButton.willFireEvents = true;

    }

    /**
     * Returns the currently displayed object value for the fRenderer.
     * Handles conversion from display values to user defined values.
     *
     * @return The currently displayed object value.
     */
    public Object getDisplayedValue() {
        // Returns the configured true or false objects, which are Booleans only while the defaults
        // are kept.
        Object on = fFalseValue;
        if (fBooleanButton.isSelected()) {
            on = fTrueValue;
        }
        return on;
    }

    // Utility classes

    /**
     * The EventHackedCheckBox class disables firing events from the GUI component.
     * This allows us to set the value of the component without firing off a notification;
     * we just totally ignore it.
     * Without this, the controller would receive notification of the change to the
     * component's value and do the opposite of what we're trying to do.
     */
    static class EventHackedCheckBox extends MJCheckBox {
        protected boolean willFireEvents;
        private final BooleanControl owner;

        EventHackedCheckBox(BooleanControl control) {
            owner = control;
            willFireEvents = true;
        }

        /**
         * Only the state-change path is muted. Item events caused by setSelected still fire.
         */
        protected void fireStateChanged() {
            if (willFireEvents) {
                super.fireStateChanged();
            }

        }
    }

}
