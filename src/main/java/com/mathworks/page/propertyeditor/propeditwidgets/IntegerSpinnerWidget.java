/*
 * Edits a single integer property with a ComboSpinner and a label. Every initialize overload ends
 * by setting an int value: doubles are truncated toward zero and arrays give only their first
 * element. initializeMultiple instead puts the spinner into its multiple-value state. Each action
 * from the spinner reports the current value through propertyChanged.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWLabel;
import com.mathworks.page.utils.ComboSpinner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class IntegerSpinnerWidget extends PropEditWidget
    implements ActionListener
{
    public static final int MAX_VALUE = Integer.MAX_VALUE;
    public static final int MIN_VALUE = Integer.MIN_VALUE;

    private MWLabel fPrompt;
    private ComboSpinner fControl;

    public IntegerSpinnerWidget(String pName)
    {
        super(pName);
 
        makeControls();
    }   

    public IntegerSpinnerWidget(String pName, int min, int max)
    {
        this(pName);
        setMinimum(min);
        setMaximum(max);
        // Called only after both bounds are set.
        fControl.setUnitIncrement();
    }

    public void makeControls()
    {
        fControl = new ComboSpinner(0);
        fControl.addActionListener(this);
        fControl.setFont(CONTROL_FONT);

        makeToolTip(fControl);

        fPrompt = MakeLabel();

        fillPanel();
    }

    public void setPromptString(String pStr)
    {
        fPrompt.setText(pStr);
    }

    public Component getWidget() {
        return fControl;
    }

    public Component getPrompt() {
        return fPrompt;
    }

    public void setColumns(int pCount) {
        fControl.setColumns(pCount);
    }

    public void setMinimum(int pMin) {
        fControl.setMinimum(pMin);
    }

    public void setMaximum(int pMax) {
        fControl.setMaximum(pMax);
    }

    public void setUnitIncrement(int pIncrement) {
        fControl.setUnitIncrement(pIncrement);
    }

    public void setSpinnerVisible(boolean pVisible) {
        fControl.setSpinnerVisible(pVisible);
    }

    public void initialize(double pInit) {
        // Double.intValue truncates toward zero and saturates, so 2.9 gives 2, -2.9 gives -2, NaN
        // gives 0 and 1e10 gives Integer.MAX_VALUE.
        initialize((new Double(pInit)).intValue());
    }        

    public void initialize(int pInit) { 
        fControl.setValue(pInit);
    }

    public void initialize(double[] pInit)
    {
        // An empty array leaves the current value unchanged.
        if (pInit.length > 0) {
            initialize(pInit[0]);
        }
    }
    
    public void initialize(int[] pInit)
    {
        if (pInit.length > 0) {
            initialize(pInit[0]);
        }
    }
 
    public void initialize(Integer pInit)
    {
        initialize(pInit.intValue());
    }

    public void initialize(Double pInit)
    {
        initialize(pInit.intValue());
    }

    /**
     * The handles passed in are not read; only the spinner's display changes.
     */
    public void initializeMultiple(Object[] pHandles)
    {
        fControl.setMultipleValue();
    }
 
    public void actionPerformed(ActionEvent evt) {
        propertyChanged(fControl.getValue());
    }
}
