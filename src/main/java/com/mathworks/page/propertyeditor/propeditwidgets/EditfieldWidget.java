package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.text.MWTextComponent;
import com.mathworks.page.utils.MatlabData;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

/**
 * Converts the edited text according to the data type, and commits it on Enter or on focus loss.
 */
public class EditfieldWidget extends PropEditWidget implements ActionListener, 
    FocusListener
{   
    protected static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    // Data Types
    private int fDataType = TYPE_STRING_SINGLE;

    /** 
        The possible types of data for the property.
    */
    public static final int TYPE_STRING_SINGLE = 1;  // maps to a single string, always ascii
    public static final int TYPE_STRING_VECTOR = 2;  // maps to a char vector, always ascii
    public static final int TYPE_NUMBER_SCALAR = 3;  // maps to a double scalar
    public static final int TYPE_NUMBER_VECTOR = 4;  // maps to a double vector
    public static final int TYPE_MATLAB_VECTOR = 5;  // maps to arbitrary vector type


	// The single line or multi-line text component
	// This field may be replaced, depending on derived class implementation
    protected MWTextComponent fControl = null;


	// The prompt component
    private MWLabel fPrompt = null;

    /**
     * The last value set or restored. Unchanged text is not sent again, and on a failed conversion
     * this text is put back.
     */
    private String fPrevString = "";
    private boolean fPromptMode = true;

    private Matlab fMatlab = null;

    public EditfieldWidget (String name)
    {
        // Create a single string text field with the prompt above it
        this (name, TYPE_STRING_SINGLE);
    }

    public EditfieldWidget (String name, int dataType)
    {
        super (name);

        // set up the data type
        setDataType (dataType);
                
        // makeControls must run before makeToolTip and setHasPrompt, which use fControl and
        // fPrompt.
        makeControls ();
        makeToolTip(fControl);
        setHasPrompt (fPromptMode);
    }

    protected void makeControls ()
    {
        fControl = makeTextComponent();
        fControl.setFont (CONTROL_FONT);
        fControl.addMouseListener (new TextfieldMouseHandler(this));
        fControl.addFocusListener (this);
        fPrompt = MakeLabel ();
    }

    /**
     * Returns a new text component instance.  Subclasses may override this method
     * to provide their own specialized component implementations.
     * <p>
     * This method should be invoked only during construction of the widget,
     * since subclass state is not guaranteed to be properly initialized.
     *
     * @see #EditfieldWidget(String, int)
     */
    protected MWTextComponent makeTextComponent()
    {
        MWTextField fldControl = new MWTextField();
        fldControl.addActionListener (this);
        return fldControl;
    }

    /**     
        Set the prompt string for this widget to be displayed
        in the property editor
    
        @param promptstring    the prompt string for this widget
    */
    public void setPromptString (String promptstring)
    {
        fPrompt.setText (promptstring);
    }
      
    /** 
        Returns the single-line or multi-line text component implementing the widget.
    */
    public Component getWidget ()
    {
        return fControl;
    }


    /** 
        Returns the prompt component associated with the widget.
    */
    public Component getPrompt ()
    {
        return fPrompt;
    }

 
    // data type set method
    public void setDataType (int dataType)
    {
        // set the data type
        fDataType = dataType;
    }
    public boolean isHasPrompt()
    {
        return fPromptMode;
    }

    public void setHasPrompt (boolean promptmode)
    {
        fPromptMode = promptmode;
        fillPanel(); // which calls PropEditWidget.fillPanel()
    }

    public void initialize (Object value)
    {
        initialize (MatlabData.convertToText (value));
    }

    public void initializeMultiple (Object[] value)
    {
        // The placeholder is ignored by updateFromText, so nothing is committed until the user
        // replaces it.
        initialize ("-- mixed values --");
    }

    /** 
        Sets the edit field to a string vaule
        
        @param value    The string to set the value to
    */
    public void initialize (String value)
    {
        fControl.setText (value);
        // Scrolls back to the start so the beginning of long text is visible.
        fControl.getView().scrollLineToTop(0);
        fControl.getView().setHScrollAmount(0);
    
        fPrevString = value;
    }

    /** 
        Sets the edit field to an integer vaule
        
        @param value    The integer to set the value to
    */
    public void initialize (int value)
    {
        initialize (MatlabData.convertToText (value));
    }

    /** 
        Sets the text of the edit field to a real number,
        converted to a string
        
        @param value    The real value to set the value to
    */
    public void initialize (double value)
    {
        initialize (MatlabData.convertToText (value));
    }

    /** 
        Sets the text of the edit field to an array of 
        real numbers, converted to a string
        
        @param value    The real array value to set the value to
    */
    public void initialize (double[] value)
    {
        initialize (MatlabData.convertToText (value));
    }

    /** 
        Selects all the text in the edit field
    */
    private void hiliteText ()
    {
        fControl.selectAll ();
    }

    /** 
        Performs a data change reaction to the content of the field.
        This routine purposefully ignores any errors, wiping the
        offending data from the edit field and replacing it with the
        previous string.
    */
    public void updateFromText ()
    {
        String text;

        text = fControl.getText();
        if(text.equals("-- mixed values --"))
        {
            return;
        }

        // This also stops a second propertyChanged when Enter is followed by focus loss with no
        // edit in between.
        if (text.equals(fPrevString)) // nothing to do - string is same
            return;

		try
        {
        	Object value = convertFromText(text);
        	setStatusText();
			propertyChanged(value);
			fPrevString = text;
        }
        catch (Throwable singlevalueerror)
        {
            setStatusText(singlevalueerror.getMessage());
            initialize (fPrevString);
        }
    }

    /** 
        Receives action events (enter).
    
        @param event     The event to be handled.
    */
    public void actionPerformed (ActionEvent event)
    {
        updateFromText ();     
    }
    

    /** 
        Receives focus events (gained, lost).
    
        @param event     The event to be handled.
    */
    public void focusGained (FocusEvent event)
    {
    }

    /** 
        Receives focus events: gained, lost.  If focus is lost control updates property.
        
        @param event     The event to be handled.
    */
    public void focusLost (FocusEvent event)
    {
        updateFromText ();
    }

    /**
        Converts input from a string to an Object
        
        @param text     the string to be converted
    */
    protected Object convertFromText (String text)
        throws Exception
    {
        Object value = null;
       
        switch (fDataType)
        {
        case TYPE_STRING_SINGLE:                         // a single string
        	value = text;
        	break;
        case TYPE_STRING_VECTOR:                         // a vector of char 
        	value = MatlabData.makeStringArray(text);
        	break;
        case TYPE_NUMBER_SCALAR:                         // a single double
            // Non-numeric text such as "abc" throws NumberFormatException, which updateFromText
            // reports.
            value = Double.valueOf (text);
        	break;
        case TYPE_NUMBER_VECTOR:                         // a vector of doubles
        	value = MatlabData.str2num (text);
        	break;
        case TYPE_MATLAB_VECTOR:                         // get Matlab to process it
            {
                Component top;

                // Walks up to the enclosing Window so the wait cursor covers the whole window
                // during the MATLAB call.
                for (top = this; !(top instanceof Window); top = top.getParent());
            	Cursor waitCursor = top.getCursor();
				top.setCursor (new Cursor(Cursor.WAIT_CURSOR));

                String[] arg = new String[1];
                arg[0] = text;
    			// Created on the first MATLAB conversion and reused afterwards.
    			if (fMatlab == null)
    				fMatlab = new Matlab ();
				try {
					value = Matlab.mtFeval ("eval", arg, 1);
				} finally {
	                // Restores the cursor even when eval throws.
	                top.setCursor (waitCursor);
				}
            }
        	break;
        default:
            // An unknown data type raises a localized error, which updateFromText shows as status
            // text.
            throw new Exception(fRes.getString("editfield.error.convert"));
        }
        
        return value;
    }

    // Selects the whole text when the mixed-values placeholder is clicked
    private static class TextfieldMouseHandler extends MouseAdapter {

        private final EditfieldWidget widget;

        private TextfieldMouseHandler(EditfieldWidget widget)
        {
            this.widget = widget;
        }

        public void mouseClicked(MouseEvent event)
        {
            // Clicking the placeholder selects all of it, so typing replaces it.
            if (widget.fControl.getText().equals("-- mixed values --"))
            {
                widget.hiliteText(); 
            }
        }
    }
}
