package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.ComboSpinner;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.MatlabData;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * A spinner widget to edit an array of real double-precision values.
 */
 
public class DoubleVecSpinnerWidget extends PropEditWidget implements ActionListener
{   
    /**
     * Messages are read from this bundle, e.g. the mixed-values warning in updateValues.
     */
    protected static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    
    /** Vector size value used when no explicit count is given. */
    public static final int AUTO_VEC_SIZE = -1;
    public static final double MIN_VALUE = Double.MIN_VALUE;
    public static final double MAX_VALUE = Double.MAX_VALUE;
    
    /** Used to specify that the orientation of the spinners is side to side. */
    public static final int ROW = 1;
    
    /** Used to specify that the orientation of the spinners is up and down. */
    public static final int COLUMN = 2;

    private GridBagConstraints fobjConstraints;

    private MWPanel fControlPanel = null;

    private MWPanel fPromptPanel = null;

    private String[] fPrompt = null;

    private MWLabel[] fLabel = null;

    private ComboSpinner[] fControl = null;

    private int feOrientation = ROW;

    private boolean fHasPrompt = true;

    /** 
        Instantiate the widget to be added to a property editor.

        @param name the name of the property to be edited.
     */
    public DoubleVecSpinnerWidget (String name)
    {
        this (name, ROW);
    }

    /** 
        Instantiate the widget to be added to a property editor.

        @param name the name of the property to be edited.
        @param orientation The orientation of the spinner control.
     */
    public DoubleVecSpinnerWidget (String name, int orientation)
    {
        this(name, orientation, AUTO_VEC_SIZE);
    }

    /** 
        Instantiate the widget to be added to a property editor.

        @param name the name of the property to be edited.
        @param orientation The orientation of the spinner control.
        @param count The length of the vector to edit
     */
    public DoubleVecSpinnerWidget (String name, int orientation, int count)
    {
        this(name, orientation, count, true);
    }

    /** 
        Instantiate the widget to be added to a property editor.

        @param name the name of the property to be edited.
        @param orientation The orientation of the spinner control.
        @param count The length of the vector to edit
        @param hasPrompt If true the prompt is displayed
     */
    public DoubleVecSpinnerWidget (String name, int orientation, int count, boolean hasPrompt)
    {
        // The fields are set before makeControls because createPanel reads fHasPrompt and
        // feOrientation.
        super (name);
        fHasPrompt = hasPrompt;
        // This orientation does not last: makeControls calls setPromptString, which sets ROW for
        // one prompt and COLUMN for several.
        feOrientation = orientation;
        makeControls (count);
        fillPanel ();
    }

    /**
        Creates the vector of spinners and formats the panel that holds 
        the spinners and prompts.
    */
    public void makeControls (int count)
    {
        // One constraints object is reused for every label and spinner. GridBagLayout keeps its
        // own copy per component, so createPanel can edit the insets in place without moving
        // components already added.
        fobjConstraints = new GridBagConstraints ();
        fobjConstraints.insets = new Insets (0, 0, 0, 0);
        if (fControlPanel == null)
        {
            fControlPanel = new MWPanel (new GridBagLayout ());
            fControlPanel.setInsets(new Insets(0, 0, 0, 0));
            makeToolTip(fControlPanel);
        }

        // set dimensions and layout; an automatic size starts with no spinners
        fControl = new ComboSpinner[Math.max(count, 0)];
        // Each spinner reports to this widget, so an edit in any of them sends the whole vector
        // through updateValues.
        for (int idx = 0; idx < count; idx++)
        {
            fControl[idx] = new ComboSpinner(true);
            fControl[idx].addActionListener(this);
            fControl[idx].setFont(CONTROL_FONT);
        }

        // A single prompt from the property name, which also rebuilds the panel and forces ROW
        // orientation.
        setPromptString(ProcessName());

        createPanel ();
    }

    /** 
        Returns the component that contains the spinner controls.
    */
    public Component getWidget ()
    {
        return fControlPanel;
    }

    /** 
        Returns the prompt components, this is a set of labels
    */
    public Component getPrompt ()
    {
        return fPromptPanel;
    }

    /** 
        Returns a reference to the labels of this combospinner.
    */
    public String[] getLabels ()
    {
        return fPrompt;
    }

    /** 
        Returns a reference to the controls of this combospinner.
    */
    public ComboSpinner[] getControls ()
    {
        return fControl;
    }

    public boolean isHasPrompt()
    {
        return fHasPrompt;
    }

    /**
     * Rebuilds at once. With prompts off the prompt panel is dropped, so getPrompt returns null.
     */
    public void setHasPrompt (boolean hasPrompt)
    {
        fHasPrompt = hasPrompt;
        createPanel ();
    }

    /** 
        Sets the prompt string of the combospinner.  In this case the 
        input string has only one element and so has only one label, and 
        prompt string is assigned to it and the orientation will be 
        set to ROW
        
        @param prompt      The prompt for this control
    
    */    
    public void setPromptString (String prompt)
    {
        // Wrapping in a one-element array means the orientation always ends up ROW.
        String[] str = new String[1];
        str[0] = prompt;
        setPromptString (str);
    }

    /** 
        Sets the prompt string of the combospinner
        
        @param prompt      A string array with the prompt for this control
    
    */    
    public void setPromptString (String[] prompt)
    {
        // More than one prompt puts each spinner on its own row (COLUMN). Exactly one keeps them
        // side by side (ROW).
        if(prompt != null)
        {
            if (prompt.length > 1)
            {
                feOrientation = COLUMN;
            }
            else
            {
                feOrientation = ROW;
            }
        }
        else
        {
            feOrientation = COLUMN;
        }
        // The label array always has one slot per prompt. It is reallocated only when the prompt
        // count changes.
        if ((prompt != null) && ((fPrompt == null) || (fPrompt.length != prompt.length)))
        {
            fPrompt = new String[prompt.length];
            fLabel = new MWLabel[prompt.length];
        }
        // A copy, so later changes to the caller's array do not alter the prompts.
        fPrompt = (prompt == null) ? null : prompt.clone();
        createPanel ();
    }

    /** 
        Draws the control panel.  
    */
    public void createPanel()
    {
        int idx;

        // Erase the existing panel
        fControlPanel.removeAll();

        // An existing prompt panel is emptied and reused rather than replaced.
        if (fHasPrompt)
        {
            if (fPromptPanel != null)
            {
                fPromptPanel.removeAll();
            }
            else
            {
                fPromptPanel = new MWPanel (new GridBagLayout ());
                fPromptPanel.setInsets(new Insets(0, 0, 0, 0));
            }
        }
        else
        {
            fPromptPanel = null;
        }
            
        // Add all of the default elements back in as appropriate
        
        for (idx = 0; idx < fControl.length; idx++)
        {
        
            // Only spinners with a matching prompt get a label. With 3 spinners and 1 prompt, only
            // the first is labelled.
            if (fHasPrompt && fPrompt != null && idx < fPrompt.length)
            {
                fLabel[idx] = PropEditPanel.ConstrainMakeLabel (
                    fPrompt[idx], fobjConstraints);
                // Each label ends its row, so labels stack vertically with a 10 pixel gap below
                // each.
                fobjConstraints.gridwidth = GridBagConstraints.REMAINDER;
                fobjConstraints.insets.bottom = 10;
                fPromptPanel.add (fLabel[idx], fobjConstraints);
            }

            // In COLUMN every spinner ends its row. In ROW only the last does, so 3 spinners sit
            // in one row with 2 pixel gaps after the first two and none after the last.
            if (feOrientation == COLUMN || idx == fControl.length - 1)
            {
                PropEditPanel.ConstrainControl (
                    1.0, true, fobjConstraints);
                fobjConstraints.insets.right = 0;
            }
            else
            {
                PropEditPanel.ConstrainControl (1.0,false,fobjConstraints);
                fobjConstraints.insets.right = 2;
            }
        
            fControlPanel.add (fControl[idx], fobjConstraints);
        }
    
    }    


    /**  
        Sets the width of the spinners.

        @param columns     The number of characters wide for each spinner.
    */
    public void setColumns (int columns)
    {
        for (int idx = 0; idx < fControl.length; idx++)
        {
            fControl[idx].setColumns(columns);
        }
    }

    /** 
        Sets the minimum value for the spinners.
    
        @param minimum    The minimum value for the spinners
    */    
    public void setMinimum (double minimum)
    {        
        for (int idx = 0; idx < fControl.length; idx++)
        {
            fControl[idx].setMinimum (minimum);
        }
    }

    /** 
        Sets the minimum value for the spinners.
    
        @param minimum    The minimum value for the spinners
    */    
    public void setMinimum (double [] minimum)
    {        
        // Values pair with spinners by index and the excess on either side is ignored. With 3
        // spinners and 2 minimums, the third keeps its old minimum.
        for (int idx = 0; idx < fControl.length && idx < minimum.length; idx++)
        {
            fControl[idx].setMinimum (minimum[idx]);
        }
    }

    /** 
        Sets the maximum value for the spinners.
    
        @param maximum    The maximum value for the spinners
    */    
    public void setMaximum (double maximum)
    {        
        for (int idx = 0; idx < fControl.length; idx++)
        {
            fControl[idx].setMaximum (maximum);
        }
    }

    /** 
        Sets the maximum value for the spinners.
    
        @param maximum    The maximum value for the spinners
    */    
    public void setMaximum (double [] maximum)
    {        
        for (int idx = 0; idx < fControl.length && idx < maximum.length; idx++)
        {
            fControl[idx].setMaximum (maximum[idx]);
        }
    }

    /** 
        Sets the increment value for the spinners.
    
        @param unitIncrement    The minimum increment value for the spinners
    */    
    public void setUnitIncrement (double unitIncrement)
    {        
        for (int idx = 0; idx < fControl.length; idx++)
        {
            fControl[idx].setUnitIncrement (unitIncrement);
        }
    }

    /** 
        Sets the increment value for the spinners.
    
        @param unitIncrement    The minimum increment value for the spinners
    */    
    public void setUnitIncrement (double [] unitIncrement)
    {        
        for (int idx = 0; idx < fControl.length && idx < unitIncrement.length; idx++)
        {
            fControl[idx].setUnitIncrement (unitIncrement[idx]);
        }
    }

    /** 
        Displays or hides the spinner and keeps the drop down button.
    
        @param arrowsvisible    True to display spinner
    */    
    public void setSpinnerVisible (boolean arrowsvisible)
    {        
        for (int idx = 0; idx < fControl.length; idx++)
        {
            fControl[idx].setSpinnerVisible (arrowsvisible);
        }
    }

    /** 
        Initializes the vector of spinner widgets to a vector of doubles.
        Only as many values as there are spinner controls are used.  If no
        controls are instantiated then as many are made as the length of
        the input value
        
        @param val      The initial value of the vector of spinner widgets
    */
    public void initialize (double[] val)
    {
        // A null input leaves the spinners unchanged.
        if (val == null)
            return;
        // need a new controls if no controls exist
        if (fControl == null || fControl.length == 0)
        {
            // An empty vector with no spinners yet still yields one spinner, set to 0.
            if (val == null | val.length == 0)
                val = new double[] { 0 };
            makeControls (val.length);
        }

        // Extra values are dropped. If there are fewer values than spinners, the remaining
        // spinners keep their values.
        for (int idx = 0; idx < val.length; idx++)
        {
            if (idx >= fControl.length)
                break;
            fControl[idx].setValue (val[idx]);
        }
    }
 
    /** 
        Initializes the vector of spinner widgets to the value
        stored in a string.
        
        @param val The initial value of the vector of comboboxes
    */
    public void initialize (String val)
    {
        try
        {
            // Unparsable text sets only the first spinner to 0.0. The others keep their values.
            initialize (MatlabData.str2num (val));
        }
        catch (NumberFormatException err)
        {
            initialize (new double [] {0.0});
        }
    }
    
    /** 
        Initializes the vector of spinner widgets to the value
        held in a MLArrayRef.
        
        @param val The initial value of the vector of spinners
    */
    public void initialize (MLArrayRef val)
    {
        // Without MATLAB, or when the conversion throws, the spinners keep their current values.
        if (MLEval.isMatlabAvailable())
        {
            try
            {
                initialize (MLEval.mtFeval("double", new Object[] {val}, 1));
            }
            catch (Exception err)
            {
            }
        }
    }

    /** 
        Initializes the vector of spinner widgets to the value
        held by an array of Doubles.
        
        @param val The initial value of the vector of spinners
    */
    public void initializeMultiple (Object[] val)
    {   
        // Each val element is one object's double[]. A spinner shows the value when all objects
        // agree and the mixed marker otherwise, e.g. {[1 2],[1 3]} gives 1 and mixed. An empty
        // val, a short array or a non-double[] element throws and also gives mixed.
        for (int idx = 0; idx < fControl.length; idx++)        
        {
            try
            {
                double dValue;
                boolean same = true;

                dValue = ((double[])val[0])[idx];
                for (int idy = 1; idy < val.length; idy++)
                {
                    double[] value = (double[])val[idy];
                    
                    if (value[idx] != dValue)
                    {
                        same = false;
                        break;
                    }
                }
                if (same)
                {
                    fControl[idx].setValue(dValue);
                }
                else
                {
                    fControl[idx].setMultipleValue();
                }
            }
            catch (Exception err)
            {
                fControl[idx].setMultipleValue();                
            }
        }
    }    

    
    /** 
        Sends the current valaue to the property handling function.
    */
    public void updateValues ()
    {
        String str;
        // The vector sent always has one element per spinner.
        double[] val = new double[fControl.length];
        
        for (int idx = 0; idx < fControl.length; idx++)
        {
            str = fControl[idx].getText();
            // If any spinner still shows the mixed placeholder, nothing is sent and a status
            // message is shown instead.
            if (str.equals("-- mixed values --"))
            {
                setStatusText(fRes.getString("doublevecspinner.message.mixed"));
                return;
            }
            val[idx] = fControl[idx].getValue ();                            
        }

        // The status text is cleared before the change is sent.
        setStatusText ();
        propertyChanged (val);        
    }

    /** 
        Receives action events from the spinners and updates the property.
        
        @param event     The event to be handled.
    */
    public void actionPerformed (ActionEvent event)
    {
        updateValues ();
    }
    
    public void setEnabled(boolean state)
    {
        for (int idx = 0; idx < fControl.length; idx++)        
        {
            fControl[idx].setEnabled(state);
        }
    }
}
