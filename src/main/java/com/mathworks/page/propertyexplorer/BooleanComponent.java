/*
 * Edits a property as a check box, or as an icon toggle button after setIcon, mapping the selected
 * state to configurable true and false objects (Boolean by default). setDisplayedValue selects the
 * button only for a value equal to the true object, and getDisplayedValue returns the true or
 * false object by selection state.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BooleanComponent extends PropertyComponent {

    private AbstractButton mBooleanButton = new JCheckBox();

    /**
     * Defaults suit Boolean properties; the two-argument constructor swaps in other objects, such
     * as strings for on/off values.
     */
    private Object mobjTrueValue = new Boolean(true);
    private Object mobjFalseValue = new Boolean(false);

    public BooleanComponent() {
        setCustomEditor(mBooleanButton);
    }
    
    public BooleanComponent( Object trueValue, Object falseValue ) {
        this();
        setTrueValue( trueValue );
        setFalseValue( falseValue );
    }

    /**
     * Listeners go on the button that exists at call time, so call setIcon before this. The change
     * listener fires on any button model change, not only selection.
     */
    public void addEditStoppedSupport() {
        mBooleanButton.addFocusListener(focus);
        mBooleanButton.addChangeListener(change);
    }
    
    ChangeListener change = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            propertyEditStopped();
        }
    };

    /**
     * Replaces the button with a new toggle button, so text set earlier does not carry over; call
     * setText afterwards.
     */
    public void setIcon(Icon icYesIcon) {

        mBooleanButton = new JToggleButton();
        mBooleanButton.setIcon(icYesIcon);
        mBooleanButton.setMargin(new Insets(3, 3, 3, 3));
        mBooleanButton.setBorderPainted(true);

        setCustomEditor(mBooleanButton);
    }

    public void setText(String szLabelText) {
        mBooleanButton.setText(szLabelText);
    }

    public void setTrueValue(Object objTrueValue) {
        mobjTrueValue = objTrueValue;
    }

    public void setFalseValue(Object objFalseValue) {
        mobjFalseValue = objFalseValue;
    }

    public void setDisplayedValue(Object objValue) {
        // Any value not equal to the true object, null included, shows as unselected.
        boolean bValue = mobjTrueValue.equals(objValue);
        mBooleanButton.setSelected(bValue);
    }

    public Object getDisplayedValue() {
        Object objTmp = mobjFalseValue;

        if (mBooleanButton.isSelected()) {
            objTmp = mobjTrueValue;
        }

        return objTmp;
    }
}
