/*
 * Edits a pair of limits through two text fields, keeping the parsed numbers in fCurrentLimits and
 * returning them as an HGPoint with the low value as x and the high value as y. Typed text that
 * parses as a double is stored at once; other text is sent to MATLAB as disp(expr), and evalLsnr
 * parses the printed result later, using fIsMin to remember which field it came from. fPrevLowText
 * and fPrevHighText keep the last displayed texts so that empty or failed input can be restored.
 * The edit-stopped step commits only when low is below high and neither field shows the mixed
 * marker.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.hg.types.HGPoint;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;

/**
 * Control for editing a pair of low and high limits.
 */
public class LimitsControl extends AbstractMultiFieldControl {

    protected MJTextField fLowTF  = new MJTextField();
    protected MJTextField fHighTF = new MJTextField();
    /**
     * Index 0 holds the low limit and index 1 the high limit.
     */
    protected double[]          fCurrentLimits = new double[2]; // just a 2 entry array
    protected Matlab fMatlab = new Matlab();
    /**
     * Set before the MATLAB call because its result arrives later, in evalLsnr, and must go to the
     * right limit.
     */
    private   boolean           fIsMin;

    public LimitsControl() {
        super();
        constructorHelper();
    }

    public LimitsControl(String name, CellEditorListener l) {
        super(name, l);
        constructorHelper();
    }

    public void setName(String newName) {
        // The Min and Max suffixes are what doEventResponse checks to tell the fields apart; for
        // example the name XLim gives XLimMin and XLimMax.
        fName = newName;
        fLowTF.setName(fName + "Min");
        fHighTF.setName(fName + "Max");
    }

    private void constructorHelper()
    {
        fLowTF.addFocusListener(focusLsnr);
        fHighTF.addFocusListener(focusLsnr);
        
        fLowTF.addActionListener(actionLsnr);
        fHighTF.addActionListener(actionLsnr);

        fLowTF.addKeyListener(enterLsnr);
        fHighTF.addKeyListener(enterLsnr);

        // Three grid columns hold the low field, the localized infix label and the high field; the
        // fields share spare width through weightx 1 while the label keeps its own size.
        GridBagLayout gridBag = new GridBagLayout();
        MJPanel panel = new MJPanel(gridBag);

        GridBagConstraints tforms = new GridBagConstraints();
        tforms.weightx = 1;
        tforms.fill = GridBagConstraints.HORIZONTAL;

        GridBagConstraints label = new GridBagConstraints();
        label.anchor = GridBagConstraints.SOUTH;
        label.insets = new Insets(0, 5, 3, 5);

        tforms.gridx = 0;
        panel.add(fLowTF, tforms);

        label.gridx = 1;
        panel.add(new MJLabel(PropertyEditorResources.getBundle().getString("LimitsControl.infix")), label);

        tforms.gridx = 2;
        panel.add(fHighTF, tforms);

        setCustomEditor(panel);
        fLowTF.setToolTipText(getPropertyName());
        fHighTF.setToolTipText(getPropertyName());
    }

    protected void doEventResponse (JTextField tf) {
        String val = tf.getText();
        // Relies on the suffixes given by setName to know which limit the field holds.
        boolean nameEndsOnMin = tf.getName().endsWith("Min");

        // if empty string, reset to last valid number
        if (val == null || val.length() == 0) {
            if (nameEndsOnMin)
                fLowTF.setText(fPrevLowText);
            else
                fHighTF.setText(fPrevHighText);
            return;
        }

        // if nondouble, try to evaluate string
        if (!val.equals((String)MIXED_VALUES)) {
            // For example 1e3 is stored as 1000 directly, while pi fails to parse and goes to
            // MATLAB, where disp(pi) prints 3.1416.
            try {
                double tmp = Double.parseDouble(val);
                fCurrentLimits[nameEndsOnMin ? 0 : 1] = tmp;
            } catch (NumberFormatException ex) {
                fIsMin = nameEndsOnMin;
                fMatlab.eval("disp(" + val + ")", evalLsnr);
                return;
            }
        }
    }

    /**
     * After asking MATLAB to try to evaluate an expression, take the result,
     * try to parse, and set as the new expression.  If we get an exception,
     * display an error dialog box.
     */
    private com.mathworks.jmi.CompletionObserver evalLsnr = new com.mathworks.jmi.CompletionObserver() {
        public void completed(int errorStatus, Object result) {
            // fIgnoreEvents stays raised while texts are reset and focus moves, and is cleared on
            // both exits.
            fIgnoreEvents = true;
            // The result is MATLAB's printed output, so trimming removes the line break that disp
            // adds.
            String val = ((String)result).trim();
            double tmp;
            try {
                tmp = Double.parseDouble(val);
                fCurrentLimits[fIsMin ? 0 : 1] = tmp;
            } catch (NumberFormatException ex) {
                // On failure the printed text itself is shown as the error, and the field reverts
                // to its last displayed text and takes focus so the value can be retyped.
                ErrorHandler.showSimpleError(val, getTopLevelAncestor());
                if (fIsMin) {
                    fLowTF.setText(fPrevLowText);
                    fLowTF.requestFocus();
                } else {
                    fHighTF.setText(fPrevHighText);
                    fHighTF.requestFocus();
                }
                fIgnoreEvents = false;
                return;
            }
            fCurrentLimits[fIsMin ? 0 : 1] = tmp;
            // Commits the evaluated limit, subject to the range check in propertyEditStopped.
            propertyEditStopped();
            fIgnoreEvents = false;
        }
    };


    private String fPrevLowText;
    private String fPrevHighText;


    public void setDisplayedValue(Object objLimits) {

        String lowTFString = null;
        String highTFString = null;

        // Null reshows the last texts, and a value of any other type leaves both texts null; every
        // branch then records what it shows, so later restores return to the last display.
        if (objLimits == null) {
            lowTFString = fPrevLowText;
            highTFString = fPrevHighText;
        }
        else if (objLimits == MIXED_VALUES) {
            // Mixed values show the marker in both fields and leave fCurrentLimits unchanged.
            lowTFString = highTFString = (String)MIXED_VALUES;
        }
        else if (objLimits instanceof HGPoint) {   // the limits arrive as a (low, high) point
            HGPoint lims = (HGPoint) objLimits;
            fCurrentLimits[0] = lims.getX();
            fCurrentLimits[1] = lims.getY();
            lowTFString = fNumberFormat.format(lims.getX());
            highTFString = fNumberFormat.format(lims.getY());
        }
        fPrevLowText = lowTFString;
        fPrevHighText = highTFString;
        fLowTF.setText(lowTFString);
        fHighTF.setText(highTFString);
    }

    public Object getDisplayedValue() {
        // Built from the stored numbers rather than the field texts.
        return new HGPoint(fCurrentLimits[0], fCurrentLimits[1]);
    }

    /**
     * Adds the edit-stopped listeners to both text fields.
     */
    public void addEditStoppedSupport() {
        fLowTF.addActionListener(super.action);
        fLowTF.addFocusListener(super.focus);
        fLowTF.addKeyListener(super.enterKey);

        fHighTF.addActionListener(super.action);
        fHighTF.addFocusListener(super.focus);
        fHighTF.addKeyListener(super.enterKey);
    }

    public void setEnabled(boolean newEnabledState) {
        fLowTF.setEnabled(newEnabledState);
        fHighTF.setEnabled(newEnabledState);
    }

    protected void propertyEditStopped() {
        // For example limits of 5 and 5, or 10 and 0, are held back without any message.
        if (fCurrentLimits[0] >= fCurrentLimits[1]
            || fLowTF.getText().equals(MIXED_VALUES)
            || fHighTF.getText().equals(MIXED_VALUES))
        {
            // Only commit an increasing pair of real values.
            return;
        }
        else super.propertyEditStopped();

    }
}
