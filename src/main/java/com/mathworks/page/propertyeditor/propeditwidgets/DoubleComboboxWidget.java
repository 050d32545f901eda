package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWLabel;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * <code>DoubleComboboxWidget</code> is an editable combo box control for viewing
 * and editing floating double values arbitrarily.
 * 
 */
public class DoubleComboboxWidget extends PropEditWidget implements ActionListener, FocusListener {
    protected SelectableCombobox fControl = null;
    protected MWLabel fPrompt = null;
    /**
     * The default lower bound is positive, so zero and negatives are rejected unless setMin lowers
     * it.
     */
    protected double fMinimumValue = 1.0E-6;
    protected double fMaximumValue = Double.MAX_VALUE;

    public DoubleComboboxWidget(String inTag) {
        // Default dropdown entries; an entry is validated only when it is picked, like typed text.
        this(inTag, new String[] { "0.5", "2.0", "3.0", "4.0", "5.0", "6.0", "12.0", "24.0" });
    }

    public DoubleComboboxWidget(String inTag, double[] inValues) {
        this(inTag, dbl2strArray(inValues));
    }

    public DoubleComboboxWidget(String inTag, String[] inValues) {
        super(inTag);
        makeControls(inValues);
        fillPanel();
        makeToolTip(fControl);
    }

    protected void makeControls(String[] inValues) {
        fControl = new SelectableCombobox(this, inValues);
        fControl.setTextEditable(true);
        fControl.addActionListener(this);
        fControl.setFont(CONTROL_FONT);
        fControl.addFocusListener(this);
        fPrompt = MakeLabel();
    }

    // Overridden from PropEditWidget
    public Component getWidget() {
        return fControl;
    }

    // Overridden from PropEditWidget
    public Component getPrompt() {
        return fPrompt;
    }

    // Overridden from PropEditWidget
    public void setPromptString(String inString) {
        fPrompt.setText(inString);
    }

    // Feed a list of strings
    public void setEnumValues(String[] inStrings) {
        fControl.setItems(inStrings);
    }

    public void setEnumValues(double[] inVals) {
        setEnumValues(dbl2strArray(inVals));
    }

    private static String[] dbl2strArray(double[] inVal) {
        String[] toSet = new String[inVal.length];
        for (int i = 0; i < inVal.length; i++) {
            toSet[i] = Double.toString(inVal[i]);
        }
        return toSet;
    }

    // Specify maximum allowable value
    public void setMax(double inMax) {
        fMaximumValue = inMax;
    }

    // Specify minimum allowable value
    public void setMin(double inMin) {
        fMinimumValue = inMin;
    }

    // Overridden from PropEditWidget
    public void initializeMultiple(Object[] inMultiObj) {
        // true makes the marker the baseline, so updateFromControlString skips it until something
        // else is typed.
        fControl.setText("-- mixed values --", true);
    }

    // Overridden from PropEditWidget
    public void initialize(Object inObj) {
        // Other types leave the text unchanged.
        if (inObj instanceof double[])
            initialize((double[]) inObj);
        else if (inObj instanceof Double)
            initialize((Double) inObj);
    }

    // Overridden from PropEditWidget
    public void initialize(double[] inData) {
        // Only the first element is shown; an empty array leaves the text unchanged.
        if (inData.length > 0)
            initialize(new Double(inData[0]));
    }

    // Overridden from PropEditWidget
    public void initialize(Double inData) {
        fControl.setText(inData.toString(), true);
    }

    public void updateFromControlString() {
        String newString = fControl.getText();
        // Unchanged text and the mixed marker never fire a property change.
        if (newString.equals(fControl.getPreviousString()) || newString.equals("-- mixed values --"))
            return;
        try {
            Double newNumber = validateString(newString);
            propertyChanged(newNumber);
            fControl.fPreviousString = newString;
        }
        catch (Exception e) {
            // A parse failure or an out-of-range value beeps, reports the message and reverts the
            // text.
            Toolkit.getDefaultToolkit().beep();
            setStatusText(e.getMessage());
            // put back old string and fail gracefully
            fControl.restoreText();
        }
    }

    /**
     * Bounds are inclusive: with the defaults, 1e-7 is rejected and 1.0E-6 is accepted. Infinity
     * exceeds MAX_VALUE, and NaN, which is not at or above the minimum, is rejected.
     */
    protected Double validateString(final String inString) throws Exception {
        // make sure it is a valid number
        Double myNumber = new Double(inString); // throws NumberFormatException
        // is it in range?
        if (!(myNumber >= fMinimumValue))
            throw new Exception(getResString("doublecbox.too_small.pre") + inString
                    + getResString("doublecbox.too_small.post")); //$NON-NLS-1$//$NON-NLS-2$
        else if (myNumber > fMaximumValue)
            throw new Exception(getResString("doublecbox.too_large.pre") + inString
                    + getResString("doublecbox.too_large.post")); //$NON-NLS-1$//$NON-NLS-2$
        return myNumber;
    }

    // this is triggered if combo box is used from control
    public void actionPerformed(ActionEvent e) {
        updateFromControlString();
    }

    public void focusGained(FocusEvent e) {
        // Selecting the marker on focus lets typing replace it.
        if (fControl.getText().equals("-- mixed values --")) {
            fControl.selectAll();
        }
    }

    // update property with number in the text box when focus is lost
    public void focusLost(FocusEvent e) {
        updateFromControlString();
    }

    // nested class to handle focus
    protected static class SelectableCombobox extends MWCombobox {
        protected String fPreviousString;
        private final DoubleComboboxWidget owner;

        public SelectableCombobox(DoubleComboboxWidget parent, String[] items) {
            // Text and baseline both start empty.
            super("", items);//$NON-NLS-1$
            owner = parent;
            fPreviousString = ""; //$NON-NLS-1$
        }

        public void selectAll() {
            getTextField().selectAll();
        }

        public String getPreviousString() {
            return fPreviousString;
        }

        /**
         * inChange true records the text as the baseline that restoreText returns to.
         */
        public void setText(String inString, boolean inChange) {
            super.setText(inString);
            if (inChange)
                fPreviousString = inString;
        }

        public void restoreText() {
            // undo work
            setText(fPreviousString, false);
        }

        /**
         * Listeners go to the inner text field, so focusLost fires when the typed text loses
         * focus.
         */
        public void addFocusListener(final FocusListener listener) {
            getTextField().addFocusListener(listener);
        }
    }
}
