package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * <p>
 * Instrument Driver Wizard
 * </p>
 *
 * <p>
 * This class handles the textField in the MIDTool panel
 * </p>
 */

public class MIDTextField extends JTextField implements ActionListener,
    FocusListener {

    /**
     * The mode codes also index MODESTR.
     */
    public final static int INTEGER = 0;
    public final static int DOUBLE = 1;
    public final static int STRING = 2;

    private final static String[] MODESTR = {"an integer", "a double", "a string"};

    /**
     * Only the no-argument constructor keeps STRING mode; the others switch to INTEGER.
     */
    private int mode = STRING;
    private String lastValidValue = "";
    private double minValue = 0;
    private double maxValue = 0;

    // Custom error message for when a user enters an invalid value
    private String errorMessage = "";

    // Keeps track of the property name of the textfield
    private String propertyName = "";

    // OK to be empty
    private boolean okToBeEmpty = true;

    /**
     * <p>
     * Creates a new MIDTextField
     * </p>
     *
     */
    public MIDTextField() {
        // Range stays 0 to 0 and mode STRING, so only the empty check applies until the caller
        // changes these.
        addActionListener(this);
        addFocusListener(this);
    }

    /**
     * <p>
     * Creates a new integer MIDTextField with no range limits
     * </p>
     *
     * @param propertyName The property name displayed in any messages
     */
    public MIDTextField(String propertyName) {
        this(propertyName, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "");
    }

    /**
     * <p>
     * Creates a new MIDTextField with an initial value
     * </p>
     *
     * @param propertyName The property name displayed in any messages
     * @param initialValue The initial value
     */
    public MIDTextField(String propertyName, double initialValue) {
        this(propertyName, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.toString(initialValue));
    }

    /**
     * <p>
     * Creates a new MIDTextField with the minimum and maximum values set
     * </p>
     *
     * @param propertyName The property name displayed in any messages
     * @param minimumValue The minimum value of the contents of the textField
     * @param maximumValue The maximum value of the contents of the textField
     */
    public MIDTextField(String propertyName, double minimumValue, double maximumValue) {
        this(propertyName, minimumValue, maximumValue, "");
    }

    /**
     * <p>
     * Creates a new MIDTextField with the minimum and maximum values and the
     * last valid value set
     * </p>
     *
     * @param propertyName The property name displayed in any messages
     * @param minimumValue The minimum value of the contents of the textField
     * @param maximumValue The maximum value of the contents of the textField
     * @param initialValue The initial value of the contents of the textField
     */
    public MIDTextField(String propertyName, double minimumValue, double maximumValue,
        String initialValue) {
        this.propertyName = propertyName;
        this.minValue = minimumValue;
        this.maxValue = maximumValue;
        this.lastValidValue = initialValue;
        // setText also records the text as lastValidValue, so the initial text is what invalid
        // input falls back to.
        setText(lastValidValue);

        // Constructors that take a property name start in INTEGER mode; call setMode afterwards
        // for DOUBLE or STRING.
        setMode(INTEGER);
        addActionListener(this);
        addFocusListener(this);
    }

    /**
     * <p>
     * Sets the text and also records it as the last valid value.
     * </p>
     *
     * @param s The string value to set for the text field.
     */
    public void setText(String s) {
        // Every setText call sets a new fallback, including the restores done in the verify
        // methods.
        lastValidValue = s;
        super.setText(s);
    }

    /**
     * <p>
     * Sets the error message for when an invalid value is typed in
     * </p>
     *
     * @param s The custom error message
     */
    public void setErrorMessage(String s) {
        errorMessage = s;
    }

    /**
     * <p>
     * Gets the custom error message
     * </p>
     *
     * @return A String of the custom error message that is being used
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * <p>
     * Sets the maximum value for the textField
     * </p>
     *
     * @param d A double value for the maximum value
     */
    public void setMax(double d) {
        maxValue = d;
    }

    /**
     * <p>
     * Gets the maximum value for the textField
     * </p>
     *
     * @return A double value for the maximum value
     */
    public double getMax() {
        return maxValue;
    }

    /**
     * <p>
     * Sets the minimum value for the textField
     * </p>
     *
     * @param d A double value for the minimum value
     */
    public void setMin(double d) {
        minValue = d;
    }

    /**
     * <p>
     * Gets the minimum value for the textField
     * </p>
     *
     * @return A double value for the minimum value
     */
    public double getMin() {
        return minValue;
    }

    /**
     * <p>
     * Sets the mode to integer, double or string
     * </p>
     *
     * @param i An integer value that represents the mode
     */
    public void setMode(int i) {
        mode = i;
    }

    /**
     * <p>
     * Gets the mode
     * </p>
     *
     * @return An integer value that represents the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * <p>
     * Sets the property name displayed in any error messages
     * </p>
     *
     * @param s The property name
     */
    public void setPropertyName(String s) {
        propertyName = s;
    }

    /**
     * <p>
     * Gets the property name
     * </p>
     *
     * @return The property name
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * <p>
     * Indicates if it is okay for the textfield to be empty
     * </p>
     *
     * @param b A boolean value which indicates if the value can be empty
     */
    public void setOKToBeEmpty(boolean b) {
        okToBeEmpty = b;
    }

    /**
     * <p>
     * Indicates if it is okay for the textfield to be empty
     * </p>
     *
     * @return A boolean value which indicates if the value can be empty
     */
    public boolean isOKToBeEmpty() {
        return okToBeEmpty;
    }
    
    /**
     * <p>
     * Gets the last valid value of the text field
     * </p>
     * @return The last valid value
     */
    public String getLastValidValue() {
        return lastValidValue;
    }
    
    /**
     * <p>
     * Shows an error dialog describing the invalid value
     * </p>
     */
    public void error() {
        switch (mode) {
            case INTEGER:
            case DOUBLE:
                // The default message is built once and cached, so later setMin or setMax calls do
                // not change its text.
                if (errorMessage.equals(""))
                    errorMessage = new StringBuffer().append("The ").append(propertyName).append(
                        " must be ").append(MODESTR[mode]).append(" ranging from ").append(
                        formatValue(minValue)).append(" to ").append(formatValue(maxValue))
                            .append(".").toString();
                break;
            case STRING:
                // In STRING mode verifyValue calls error() only for empty text, the one case that
                // gets a default message.
                if (errorMessage.equals(""))
                    if (getText().length() == 0)
                        errorMessage = new StringBuffer().append("The ").append(propertyName)
                            .append(" cannot be empty.").toString();
                break;
        }
        TMStringUtil.error("Invalid Value", errorMessage);
    }

    /**
     * <p>
     * Format the number to an integer if it an integer type, otherwise leave as
     * double
     * </p>
     *
     * @param d A double value that will be formated
     * @return A String value of the double that was input
     */
    private String formatValue(double d) {
        // ignores the string mode case, since it won't hit it
        switch (mode) {
            case INTEGER:
                // The cast clamps infinite bounds: an unbounded INTEGER field reports "-2147483648
                // to 2147483647".
                return new StringBuffer().append("").append((int) (d)).toString();
            case DOUBLE:
                return new StringBuffer().append("").append(d).toString();
            default:
                return "";
        }
    }

    /**
     * <p>
     * Does nothing when the text field gains focus
     * </p>
     *
     * @param e Not used
     */
    public void focusGained(FocusEvent e) {
        // empty method
    }

    /**
     * <p>
     * When the user presses the mouse outside the textField
     * </p>
     *
     * @param e Not used
     */
    public void focusLost(FocusEvent e) {
        verifyValue();
    }

    /**
     * <p>
     * When the user presses Enter inside the text field
     * </p>
     *
     * @param e Not used
     */
    public void actionPerformed(ActionEvent e) {
        verifyValue();
    }

    /**
     * <p>
     * Checks the value against the minimum & maximum and the mode.
     * </p>
     *
     */
    private void verifyValue() {
        // Empty text is handled before the mode checks, so the number parsers never see it.
        if (getText().equals("")) {
            // Blank values are accepted when okToBeEmpty is set
            if (okToBeEmpty) {
                lastValidValue = "";
            } else {
                error();
                // super.setText leaves lastValidValue as it is; it already holds the text being
                // restored.
                super.setText(lastValidValue);
            }
            return;
        }
        switch (mode) {
            case INTEGER:
                verifyIntegerValue();
                break;
            case DOUBLE:
                verifyDoubleValue();
                break;
            case STRING:
                // String limits are governed by setOKToBeEmpty()
                break;
        }
    }

    /**
     * Checks that the text is an integer within the minimum and maximum values
     */
    private void verifyIntegerValue() {
        String s = getText();
        if (TMStringUtil.isinteger(s)) {
            int temp = TMStringUtil.str2num(s);
            // Both bounds are inclusive. With min 1 and max 10, "10" is kept and "11" is replaced
            // by the last valid value.
            if ((temp >= minValue) && (temp <= maxValue)) {
                lastValidValue = s;
            } else {
                // The text is restored before the error message is shown.
                setText(lastValidValue);
                error();
            }
        } else {
            setText(lastValidValue);
            error();
        }
    }

    /**
     * Checks if the value that was input inside the textfield is a double value
     * within the minimum and maximum values
     *
     * @return A boolean value which indicates if the text is a valid double
     */
    public boolean verifyDoubleValue() {
        // Public so callers can force a check; false means the text was already restored and the
        // error shown.
        boolean ifDouble = false;
        String s = getText();
        if (isdouble(s)) {
            // Double.valueOf also accepts forms like "1e3" (1000) and "Infinity". "NaN" fails both
            // bound comparisons, so it is rejected.
            double temp = str2double(s);
            if ((temp >= minValue) && (temp <= maxValue)) {
                lastValidValue = s;
                ifDouble = true;
            } else {
                setText(lastValidValue);
                error();
            }
        } else {
            setText(lastValidValue);
            error();
        }
        return ifDouble;
    }

    /**
     *
     * <p>
     * Check if a string is a double
     * </p>
     *
     * @param s The string to check
     * @return True if the string is a double, False if not
     */
    private boolean isdouble(String s) {
        // Parses the text and throws it away; verifyDoubleValue parses it again for the value.
        try {
            str2double(s);
            return true;
        } catch (Exception e) {
            // To exit nicely when a user enters in something other than a numeric
            // value
            return false;
        }
    }

    /**
     * Converts a string to a double
     *
     * @param s The string to convert
     * @return The string converted to a double
     */
    private double str2double(String s) {
        // Throws an exception if the string cannot be converted to a double.
        // isdouble() method catches the exception.
        return Double.valueOf(s).doubleValue();
    }

}
