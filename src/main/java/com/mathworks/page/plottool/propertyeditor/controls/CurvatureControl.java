/*
 * Edits a curvature property as one or two numbers from 0 to 1, typed into side-by-side X and Y
 * text fields. setDisplayedValue fills both fields from a double array and records their texts in
 * fPrevXText and fPrevYText. doEventResponse checks each field as it is committed, stores accepted
 * numbers in fCurrentCurvature and restores the previous text on bad input. getDisplayedValue
 * builds its array from fCurrentCurvature alone, with an empty Y field meaning a one-element
 * array.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.GridLayout;
import java.text.MessageFormat;

import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;

public class CurvatureControl extends AbstractMultiFieldControl
{
    protected MJTextField fXTF = new MJTextField();
    protected MJTextField fYTF = new MJTextField();

    /**
     * Holds the last accepted numbers; slot 1 holds NO_SECOND_ELEMENT when the value has one
     * element. Accepted numbers lie between 0 and 1, so the -1 marker never clashes with a real
     * value.
     */
    protected double[] fCurrentCurvature = new double[2]; // keep track of the value
    private static int NO_SECOND_ELEMENT = -1;

    public CurvatureControl()
    {
        constructorHelper();
    }

    public CurvatureControl(String name, CellEditorListener l)
    {
      super(name, l);
      constructorHelper();
    }

    /**
     * The fields are named after the control with "X" and "Y" added; doEventResponse tells them
     * apart by the X field's name ending in "X".
     */
    public void setName(String name)
    {
      fName = name;
      fXTF.setName(fName + "X");
      fYTF.setName(fName + "Y");
    }

    private void constructorHelper()
    {
        fXTF.addFocusListener(focusLsnr);
        fYTF.addFocusListener(focusLsnr);
        fXTF.addActionListener(actionLsnr);
        fYTF.addActionListener(actionLsnr);
        fXTF.addKeyListener(enterLsnr);
        fYTF.addKeyListener(enterLsnr);

        // One row, two columns and 5-pixel gaps put the X field to the left of the Y field.
        GridLayout l = new GridLayout(1, 2, 5, 5);
        MJPanel p = new MJPanel(l);
        p.add(fXTF);
        p.add(fYTF);
        setCustomEditor(p);

        fXTF.setToolTipText(PropertyEditorResources.getBundle().getString("axis.X"));
        fYTF.setToolTipText(PropertyEditorResources.getBundle().getString("axis.Y"));
    }

    protected void doEventResponse(JTextField source)
    {
        String ret = source.getText();
        // The field is told apart by its name, so setName must have been called; otherwise getName
        // may be null.
        boolean isXFocus = source.getName().endsWith("X");
        // The X value is required: clearing it just brings back the last displayed text and
        // changes nothing stored.
        if (isXFocus && (ret == null || ret.length() == 0)) {
                fXTF.setText(fPrevXText);
                return;
        }
        
        if (ret.equals(MIXED_VALUES)) return;        

        double parsed = 0;
        // Clearing Y is allowed and turns the value into a one-element array.
        if (!isXFocus && (ret == null || ret.length() == 0)) {
            fCurrentCurvature[1] = NO_SECOND_ELEMENT;            
        }
        else {
            try
            {
                parsed = Double.parseDouble(ret);
            }
            catch(NumberFormatException nfe)
            {
                String errMsg = MessageFormat.format( PropertyEditorResources.getBundle().getString("PropertyControl.error.parse"), ret);
                ErrorHandler.showSimpleError(errMsg, this.getTopLevelAncestor());
              if (isXFocus) {
                  fXTF.setText(fPrevXText);
                  fXTF.requestFocus();
              }
              else {
                  fYTF.setText(fPrevYText);
                  fYTF.requestFocus();
              }
              return;
            }

            // Values outside 0..1 are refused, for example 1.5 shows the normalized-range error,
            // restores the field's previous text and refocuses it.
            if (parsed < 0 || parsed > 1)
            {
                String errMsg = MessageFormat.format( PropertyEditorResources.getBundle().getString("PropertyControl.error.normalized"), new Double(parsed));
                ErrorHandler.showSimpleError(errMsg, this.getTopLevelAncestor());
              if (isXFocus) {
                fXTF.setText(fPrevXText);
                fXTF.requestFocus();
              }
              else {
                fYTF.setText(fPrevYText);
                fYTF.requestFocus();
              }
              return;
            }            
            // Only the slot for the committed field changes, so the other field's last accepted
            // number is kept.
            fCurrentCurvature[isXFocus ? 0 : 1] = parsed;
        }
    } // doEventResponse
    private String fPrevXText;
    private String fPrevYText;

    public void setDisplayedValue(Object value)
    {
        String xText = null;
        String yText = null;
        // With null, X falls back to its last text and Y is emptied; an empty double array or a
        // value of any other type leaves both texts null.
        if (value == null)
        {
            xText = fPrevXText;
        }
        else if (value == MIXED_VALUES)
        {
            xText = yText = (String)MIXED_VALUES;
        }
        else if (value.getClass().getName().startsWith("[D")) // double array
        {
            double[] l = (double[])value;
            if (l.length > 0)
            {
                fCurrentCurvature[0] = l[0];
                xText = fNumberFormat.format(l[0]);
                
                // {0.25, 0.75} shows "0.25" and "0.75"; {0.25} shows "0.25" and an empty Y field
                // and stores the marker in slot 1.
                if (l.length == 1) {
                    fCurrentCurvature[1] = NO_SECOND_ELEMENT;
                    yText = "";
                } else {
                    fCurrentCurvature[1] = l[1];
                    yText = fNumberFormat.format(l[1]);
                }                
                
            }
        }
        // Recorded so a rejected entry can be reverted to what was last displayed.
        fPrevXText = xText;
        fPrevYText = yText;
        fXTF.setText(xText);
        fYTF.setText(yText);
    }

    public Object getDisplayedValue()
    {
        // With slot 1 at the marker this returns {x}, otherwise {x, y}, for example {0.25, 0.75}.
        return (fCurrentCurvature[1] == NO_SECOND_ELEMENT) ?
                new double[] { fCurrentCurvature[0] } : new double[] { fCurrentCurvature[0], fCurrentCurvature[1] };
    }

    public void addEditStoppedSupport()
    {
      fXTF.addActionListener(this.action);
      fXTF.addFocusListener(this.focus);
      fXTF.addKeyListener(this.enterKey);
      fYTF.addActionListener(this.action);
      fYTF.addFocusListener(this.focus);
      fYTF.addKeyListener(this.enterKey);
    }

    public void setEnabled(boolean b)
    {
      fXTF.setEnabled(b);
      fYTF.setEnabled(b);
    }

    protected void propertyEditStopped()
    {
        String firstTF = this.fXTF.getText();
        String secondTF = this.fYTF.getText();
        // Holds back the edit-stopped notification while either field still shows MIXED_VALUES, so
        // an untouched mixed field is not written back as a value.
        if (!firstTF.equals(PropertyControl.MIXED_VALUES) &&
            !secondTF.equals(PropertyControl.MIXED_VALUES)) {
            super.propertyEditStopped();
        }
    }    
}
