/*
 * Wraps a ComboSpinner as a property editor widget. makeControls builds the spinner, listens for
 * its actions and lays out the panel. Each action then passes the spinner's numeric value to
 * propertyChanged, unless the placeholder text for mixed values is showing. The initialize
 * overloads funnel arrays, boxed doubles and strings to the spinner's setValue, and a multiple
 * selection puts the spinner in its mixed-value state.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWLabel;
import com.mathworks.page.utils.ComboSpinner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**Create a spinner box to edit numerical data
 */
public class DoubleSpinnerWidget extends PropEditWidget implements ActionListener {

    private MWLabel fPrompt;

    private ComboSpinner fControl;

    public static final double MAX_VALUE = Double.MAX_VALUE;

    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one.
     */
    public static final double MIN_VALUE = Double.MIN_VALUE;

    public DoubleSpinnerWidget(String inTag) {
        super(inTag);
        makeControls();
    }

    public DoubleSpinnerWidget(String inTag, double inMin, double inMax) {
        this(inTag);
        setMinimum(inMin);
        setMaximum(inMax);
        // Runs only after both bounds have been applied to the spinner.
        fControl.setUnitIncrement();
    }

    public void makeControls() {
        fControl = new ComboSpinner(true);
        fControl.addActionListener(this);
        fControl.setFont(CONTROL_FONT);
        makeToolTip(fControl);
        fPrompt = MakeLabel();
        // fillPanel comes last, once fControl and fPrompt exist, because getWidget and getPrompt
        // return them.
        fillPanel();
    }

    // Overridden from PropEditWidget
    public void setPromptString(String inString) {
        fPrompt.setText(inString);
    }

    // Overridden from PropEditWidget
    public Component getWidget() {
        return fControl;
    }

    // Overridden from PropEditWidget
    public Component getPrompt() {
        return fPrompt;
    }

    // Spinner double methods.
    public void setColumns(int inColumns) {
        fControl.setColumns(inColumns);
    }

    public void setMinimum(double inMin) {
        fControl.setMinimum(inMin);
    }

    public void setMaximum(double inMax) {
        fControl.setMaximum(inMax);
    }

    public double getValue() {
        return fControl.getValue();
    }

    public void setSpinnerVisible(boolean inVisible) {
        fControl.setSpinnerVisible(inVisible);
    }

    public void initialize(double[] inData) {
        // Only the first element is shown, and an empty array leaves the spinner unchanged.
        if (inData.length > 0)
            initialize(inData[0]);
    }

    public void initialize(Double inData) {
        initialize(inData.doubleValue());
    }

    public void initialize(double inData) {
        fControl.setValue(inData);
    }

    public void initialize(String inData) {
        fControl.setValue(inData);
    }

    public void initializeTypeNotFound(Object inData) {
        // Data of an unrecognised type shows as 1.0 rather than leaving the old value.
        initialize(1.0);
    }

    public void initializeMultiple(Object[] inData) {
        fControl.setMultipleValue();
    }

    public void updateValue() {
        // Comparing against the placeholder keeps an untouched mixed selection from overwriting
        // every object with a single value.
        if (!fControl.getText().equals("-- mixed values --")) { //$NON-NLS-1$
            propertyChanged(fControl.getValue());
        }
    }

    // ActionListener implementation
    public void actionPerformed(ActionEvent e) {
        updateValue();
    }
}
