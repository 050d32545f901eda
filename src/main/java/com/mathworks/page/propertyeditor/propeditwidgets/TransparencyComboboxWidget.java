package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.utils.PropertyEnumChoices;

import java.util.Hashtable;

/**
 * The TransparencyComboboxWidget is used to combine a numeric value with
 * a list of prepopulated strings
 * <P>
 * The implementation is almost the same as EnumComboboxWidget,
 * except the non-enumerated value is a double, setting a numeric value 
 * to the property.
 */
public class TransparencyComboboxWidget extends EnumComboboxWidget
{
    /**
     * Display names for the enumerated alpha strings
     */
    private static final Hashtable ENUM_NAMES = makeEnumNameHashtable();


    /**
     * Numeric alpha values offered in the list
     */
    private static final double SPECIAL_VALUES[][] = { { 1.0 }, { .5 }, { 0.0 } };

    /**
     * Display names for the numeric alpha values
     */
    private static final String[] SPECIAL_NAMES = 
	new String[]
	{
	    fRes.getString("alpha.enum.1.0"),
	    fRes.getString("alpha.enum.0.5"),
	    fRes.getString("alpha.enum.0.0"),
	};

    /**
     * Constructor taking a property name
     */
    public TransparencyComboboxWidget(String propertyName) 
    {
	super(propertyName);
    }

    /**
     * Constructor taking an enum choice
     */
    public TransparencyComboboxWidget(String propertyName, 
				      PropertyEnumChoices choice)
    {
	super(propertyName, choice);
    }

    /**
     * Constructor taking an enum list
     */
    public TransparencyComboboxWidget(String propertyName, Object[] enumVals)
    {
	super(propertyName, enumVals);
    }

    /**
     * Builds the controls and makes the combobox text editable
     */
    protected void makeControls(Object[] enumValues)
    {
	super.makeControls(enumValues);

	// Editable text lets a value outside the listed entries be typed.
	fSelectableComboControl.setTextEditable(true);
    }

    /**
     * Sets the numeric values and, if any enums are passed, appends them
     * with their display names.
     */
    public void setEnumValues(Object[] enumValues)
    {
	// The numeric entries always come first, in the order 1.0, 0.5, 0.0; any enums are appended
	// after them.
	fEnumInfo.setEnumValues(SPECIAL_VALUES);
	fEnumInfo.setEnumNames(SPECIAL_NAMES);
	// A null enumValues throws; an empty one leaves only the numeric entries.
	if (enumValues.length > 0)
	    {
	    fEnumInfo.appendEnumValues(enumValues, true);
	    fEnumInfo.setEnumNames(ENUM_NAMES); 
	    }
	// The combobox items are refreshed only after both names and values are in place.
	fSelectableComboControl.setItems(fEnumInfo.getEnumNames());
    }

    /**
     * Builds the table mapping enumerated alpha strings to display names
     */
    private static Hashtable makeEnumNameHashtable()
    {
	// A capacity of 6 with load factor 1.0 holds the three entries without rehashing.
	Hashtable hash = new Hashtable(6, (float) 1.0);
	hash.put("flat", fRes.getString("alpha.enum.flat"));
	hash.put("interp", fRes.getString("alpha.enum.interp"));
	hash.put("texturemap", fRes.getString("alpha.enum.texturemap"));
	return hash;
    }

    /**
     * Shows a numeric value by its name, or as a number if it has none.
     * Unrecognized types are reported and shown as 1.0.
     */
    protected void initializeNotRecognized(Object obj)
    {
	// 1.0 is shown when obj is neither a Double nor a non-empty double array.
	double[] array = { 1.0 };
        if (obj instanceof Double)
        {
            array[0] = ((Double)obj).doubleValue();
            
        }
	    else if (obj instanceof double[] && ((double[])obj).length > 0)
	    {
            // Only the first element of the array is used.
            array[0] = ((double[])obj)[0];
	    }
        else
        {
            // The problem is reported, but the text below still shows 1.0.
            initializeTypeNotFound(obj);
        }
        
	try
	{
	    // getName throws when no entry matches the value; the catch then shows the number itself.
	    fSelectableComboControl.setText(fEnumInfo.getName(array), true);

	}
	catch (Exception e)
	{
	/* The value has no name, so show it as a number
	 */
	    setString(array);
	}
    }


    /**
     * This routine is called by the PropEditWidget if the type of Object is not implemented
     *<P>
     * Reports the problem on the status line.
     */
    public void initializeTypeNotFound(Object obj)
    {
        setStatusText(fRes.getString("alpha.error.init.pre") + getProperty() + fRes.getString("alpha.error.init.post"));
    }
    
    /**
     * This is the default special case routine to set a number.  This is
     * called if the set was not an enumerated value.
     */
    private void setString(Double number)
    {
    	fSelectableComboControl.setText(number.toString(), true);
    }

    /**
     * This is the default special case routine to set a number.  This is
     * called if the set was not an enumerated value.
     */
    private void setString(double[] array)
    {
    	// An empty array is shown as 1.0.
    	if (array.length > 0)
    	    setString(new Double(array[0]));
    	else
    	    setString(new Double(1));
    }

    /**
     * Attempt to convert the string to a number.  If the number is
     * outside the range [0..1] or not a number, the text is reset and
     * a note is made on the status line
     */
    protected void updateNotRecognized(String s)
    {
	// On success the empty text is sent, replacing any earlier error on the status line.
	String stat = "";
    	
	try
	    {
	    Double d = new Double(s);
	    // Values below 0 or above 1 are rejected; 0 and 1 themselves are accepted.
	    if (d >= 0 && d <= 1)
	    {
	        // The property is set before the text is updated, so a naming failure below does not
	        // undo the set.
	        propertyChanged(d);
	        try
	        {
	            fSelectableComboControl.setText(fEnumInfo.getName(d), true);
	        }
	        catch (Exception e)
	        {
		        /* The value has no name, so show it as a number.
		         * The status line is not affected.
		         */
		        fSelectableComboControl.setText(d.toString(), true);
	        }
	    }
	    else
	    {
	        // Out-of-range input restores the previous text; the property is not set.
	        fSelectableComboControl.resetText();
	        stat = fRes.getString("alpha.error.numeric_range");
	    }
	    }
	catch (NumberFormatException e)
	    {
	    fSelectableComboControl.resetText();
	    stat = fRes.getString("alpha.error.interp.pre");
	    // The second part of the message is added only when the list has entries.
	    if (fEnumInfo.size() > 0)
	        stat += fRes.getString("alpha.error.interp.post");
	    }
	setStatusText(stat);
    }
}
