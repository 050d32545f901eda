package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/** 
 * A RangeTextField is a JTextField with bounds checking.
 * 
 *
 */
public class RangeTextField extends JTextField implements ActionListener, FocusListener {
    /**
     * Mode values also index MODESTR in error(), so their order must match that array.
     */
    public static final int INTEGER = 0;
    public static final int DOUBLE = 1;

    private static final String[] MODESTR = { "an integer", "a double" };
    /**
     * The mode starts as INTEGER (0).
     */
    private int mode = 0;
    private String lastValidValue = "";
    private double minValue = 0.0;
    private double maxValue = 0.0;
    private String errorMessage = "";
    private String propertyName = "";

    private boolean okToBeEmpty = true;
    private boolean okToError = true;

    public RangeTextField(String property, double min, double max) {
        this(property, min, max, "");
    }

    /**
     * Creates a RangeTextField of mode <code>INTEGER</code> with
     * default initial number of columns.
     * 
     * @param property property to edit
     * @param min minimum value allowed in the range
     * @param max maximum value allowed in the range
     * @param defaultString initial text in the RangeTextField
     */
    public RangeTextField(String property, double min, double max, String defaultString) {
        propertyName = property;
        minValue = min;
        maxValue = max;
        // The default string becomes the last valid value without any range check.
        lastValidValue = defaultString;
        setText(lastValidValue);

        addActionListener(this);
        addFocusListener(this);
    }

    /**
     * Sets the error message for the RangeTextField.
     * 
     * @param msg error message to be displayed 
     *          when an error occurs
     */
    public void setErrorMessage(String msg) {
        errorMessage = msg;
    }

    /**
     * Retrieves the error message for the RangeTextField.
     * 
     * @return error message for this instance of RangeTextField
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Sets the maximum value allowed.
     * 
     * @param val maximum value for range
     */
    public void setMax(double val) {
        maxValue = val;
    }

    /**
     * Retrieves the maximum value allowed.
     * 
     * @return maximum value for range
     */
    public double getMax() {
        return maxValue;
    }

    /**
     * Sets the minimum value allowed.
     * 
     * @param value minimum value for range
     */
    public void setMin(double value) {
        minValue = value;
    }

    /**
     * Retrieves the minimum value allowed.
     * 
     * @return minimum value for range
     */
    public double getMin() {
        return minValue;
    }

    /**
     * Sets the mode of the RangeTextField. Allowed input can be integer
     * or double.
     * 
     * @param type either <code>INTEGER</code> or <code>DOUBLE</code> to indicate
     *          acceptable value type
     */
    public void setMode(int type) {
        mode = type;
    }

    /**
     * Retrieves the mode of the RangeTextField. Allowed input can be integer
     * or double.
     * 
     * @return either <code>INTEGER</code> or <code>DOUBLE</code> to indicate
     *          acceptable value type
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the text associated with the RangeTextField's property.
     * 
     * @param property the property's name
     */
    public void setPropertyName(String property) {
        propertyName = property;
    }

    /**
     * Retrieves the text associated with the RangeTextField's property.
     * 
     * @return which property we are setting
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Sets whether the RangeTextField can have empty text.
     * 
     * @param val whether or not the RangeTextField is allowed to have no input
     */
    public void setOKToBeEmpty(boolean val) {
        okToBeEmpty = val;
    }

    /**
     * Checks whether the RangeTextField can have empty text.
     * 
     * @return whether or not the RangeTextField is allowed to have no input
     */
    public boolean isOKToBeEmpty() {
        return okToBeEmpty;
    }

    /**
     * Sets whether to report an invalid range entry.
     * 
     * @param val whether invalid entries are reported
     */
    public void setOKToError(boolean val) {
        okToError = val;
    }

    /**
     * Queries whether to report an invalid range entry.
     * 
     * @return report invalid range entry
     */
    public boolean isOKToError() {
        return okToError;
    }

    /**
     * Launches an error message to report invalid range entry.
     */
    public void error() {
        // The message is built only when none was set, and it is kept after that. Later setMin,
        // setMax or setMode calls do not change it. For example, property "Timeout" in INTEGER
        // mode with range 0 to 10 gives "The Timeout must be an integer ranging from 0 to 10."
        if (errorMessage.equals("")) {
            // Mode must be 0 or 1 here, because any other value indexes past the end of MODESTR.
            errorMessage = "The " + propertyName + " must be " + MODESTR[mode]
                    + " ranging from " + formatValue(minValue) + " to " + formatValue(maxValue)
                    + ".";
        }

        TMStringUtil.error("Invalid Value", errorMessage);
    }

    private String formatValue(double val) {
        switch (mode) {
        case INTEGER:
            // In INTEGER mode the bounds are truncated for display, so a bound of 2.9 shows as 2.
            return "" + (int) val;
        case DOUBLE:
            return "" + val;
        }
        return "";
    }

    // Implementation of FocusListener.
    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        verifyValue();
    }

    // Implementation of Action/Event Listener.
    public void actionPerformed(ActionEvent arg0) {
        verifyValue();
    }

    private void verifyValue() {
        // isValidValue has already restored the text of an invalid entry, so error() only reports
        // it.
        if (!isValidValue() && okToError)
            error();
    }

    /**
     * Verifies if the current value in the RangeTextField is valid. If the
     * value is not valid, the value is reset to the previous valid value.
     * 
     * @return true for a valid value, false for invalid
     */
    public boolean isValidValue() {
        // Empty text is checked before the mode. When it is allowed, lastValidValue is cleared, so
        // a later revert restores empty text.
        if (getText().equals("")) {
            if (okToBeEmpty) {
                lastValidValue = "";
                return true;
            } else {
                setTextToLastValidValue();
                return false;
            }
        }

        switch (mode) {
        case INTEGER:
            return verifyIntegerValue();
        case DOUBLE:
            return verifyDoubleValue();
        }

        // For an unknown mode, every non-empty value is rejected and the text is left unchanged.
        return false;
    }

    private boolean verifyIntegerValue() {
        String value = getText();

        if (TMStringUtil.isinteger(value)) {
            int integerValue = TMStringUtil.str2num(value);
            // The int is widened to compare with the double bounds, so with min 0.5 the value 0 is
            // rejected and 1 is accepted.
            if (integerValue >= minValue && integerValue <= maxValue) {
                // OK
                lastValidValue = value;
                return true;
            } else {
                // not in valid range
                setTextToLastValidValue();
                return false;
            }
        } else {
            // not integer
            setTextToLastValidValue();
            return false;
        }
    }

    private boolean verifyDoubleValue() {
        String value = getText();

        if (TMStringUtil.isdouble(value)) {
            double doubleValue = TMStringUtil.str2double(value);
            if (doubleValue >= minValue && doubleValue <= maxValue) {
                // OK
                lastValidValue = value;
                return true;
            } else {
                setTextToLastValidValue();
                return false;
            }
        } else {
            setTextToLastValidValue();
            return false;
        }
    }

    private void setTextToLastValidValue() {
        // This field is taken off the action listeners while the text is replaced, then added back
        // so it stays registered.
        removeActionListener(this);
        setText(lastValidValue);
        addActionListener(this);
    }

}
