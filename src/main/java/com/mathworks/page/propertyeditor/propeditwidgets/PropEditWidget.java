package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.page.propertyeditor.PropertyChanger;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;
import com.mathworks.page.propertyeditor.PropertyEditor;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.TwoPartWidget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

/**
 * A PropEditWidget sets an arbitrary number of properties with an arbitrary number
 * of handles as parameters. Since the handles are set as parameters, a PropEditWidget
 * may be used in group and batch edit.
 * <P>
 * A derived class typically provides the constructor, fillPanel and initialize.
 * <UL TYPE="SQUARE">
 * <LI>
 * Typically the constructor invokes super(), then creates its controls. In addition,
 * the constructor might set initial widget state unrelated to value, such as the
 * items added to a combobox.
 * <LI>
 * The fillPanel method lays the widget out in its panel.
 * <LI>
 * The initialize method sets the widget to the current object state. All
 * state changes must be prevented from causing PropertyChanger events or the
 * properties will be set again.
 * <LI>
 * It is the responsibility of the PropEditWidget to call propertyChanged(...) to
 * propagate changes made by the user to the current property value. This typically
 * occurs in action listeners and document listeners for control events.
 * </UL> 
 */
public abstract class PropEditWidget extends TwoPartWidget implements PropertyChanger
{
    /**
     * Font used for all controls
     */
    public static final Font CONTROL_FONT = PropertyEditor.getDefaultFont();

    /**
     * Tool tip text shown when the selected objects' property values differ
     */
    public static final String MIXED_VALUES = "-- mixed values --";

    /**
     * The property set by this widget
     */
    private String fProperty;

    /**
     * The handle or handles set by this widget.  If null, the parent PropertyChangerBroker 
     * is assumed to have the current handles.  Otherwise, fHandle is the array of modified
     * handles.
     */
    private HGHandle[] fHandle;

    /**
     * The PropertyChangerBroker assumed to handle propertyChanging handling
     */
    private PropertyChangerBroker fBroker;

    

    /**
     * Marker value requesting a prompt derived from the property name.
     */
    public static String AUTO_PROMPT_NAME = "!use!auto!prompt!name";

    /** 
     * Tool tip of the widget; null until makeToolTip is called
     */
    private MWToolTip fToolTip = null; 


    /* Text resources */
    protected static ResourceBundle fRes 
            = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    /**
     * Creates a widget for a property with a broker and target handles.
     *
     * @param propertyName property to modify 
     * @param broker deals with set commands and statusLine
     * @param target target of the property setting
     *
     * The deferred initialize cannot be done from here as the sub-classing
     * classes are not initialized.
     */
    public PropEditWidget(String propertyName, PropertyChangerBroker broker, HGHandle target[])
    {
	fProperty = propertyName;
	fHandle = target;
	fBroker = broker;
	// fProperty must be assigned first: the default getHelpTopicKey returns it, and an override
	// runs here before the subclass's own fields are initialized.
	setHelpTopicKey(getHelpTopicKey());
    }

    /**
     * Initializes the handle if the broker is not used.
     */
    public PropEditWidget(String propertyName, PropertyChanger broker, HGHandle[] target)
    {
        // fBroker stays null here, so property changes go straight to PropertyPair.setProperties
        // and status text goes to standard output.
        fProperty = propertyName;
		fHandle = target;
    }

    /**
     * Initializes the broker to null for the default and statically
     * initialized constructors
     */
    public PropEditWidget(String propertyName, PropertyChanger broker)
    {
		// The broker argument is dropped; the widget starts with no broker and no handles.
		this(propertyName, null, null);
    }

    /**
     * Creates a widget for a property without broker or target handles
     */
    public PropEditWidget(String propertyName)
    {
		this(propertyName, null, null);
    }

    /**
     * Creates a widget for a property with a broker and no target handles
     */
    public PropEditWidget(String propertyName, PropertyChangerBroker broker)
    {
		this(propertyName, broker, null);
    }

    /**
     * One must fill the panel with the PropEditWidget's relevant controls.
     * {@inheritDoc} 
     */
    @Override
    public void fillPanel()
    {
        //Remove any existing contents before refilling.
	    removeAll();
	    //Pass the call to the superclass.
	    super.fillPanel();

        //Set the name of the widget from the property name
        getWidget().setName(getProperty());
	}

    /**
     * Getter for the handle list
     * @return If the handle array is null, the broker's handles,
     * otherwise the handle array.  
     */
    public HGHandle[] getHandle() 
    { 
	// Callers need either handles or a broker; with both null, the broker dereference throws a
	// NullPointerException.
	if (fHandle==null) return getBroker().getHandle(); 
	else return fHandle;
    }

    /**
     * Setter for the handle list
     */
    public void setHandle(HGHandle h)
    { 
	// A null h yields a one-element array holding null, not a null array, so the fallback to the
	// broker's handles does not apply.
	setHandle(new HGHandle[] { h });
    }

    /**
     * Setter for the handle list
     */
    public void setHandle(HGHandle[] h)
    {
	// Passing null makes getHandle fall back to the broker's handles again.
	fHandle = h;
    }

    /**
     * Getter for the property name
     */
    public String getProperty() { return fProperty; }

    /**
     * Getter for the broker
     * @return the broker object, possibly null
     */
    public PropertyChangerBroker getBroker()
    {
	return fBroker;
    }

    /**
     * Setter for the broker
     */
    public void setBroker(PropertyChangerBroker broker)
    {
	fBroker = broker;
    }

    /**
     * Does the widget need a prompt?  Widgets without a prompt
     * should return false.
     * @return whether this widget has a prompt
     */
    public boolean isHasPrompt() { return true; }

    /**
     * Returns the prompt component for this widget.  The actual layout is
     * done later.
     * @return an empty, zero-sized panel
     */
    public Component getPrompt()
    {
	// Placeholder that takes no space; widgets with a real prompt override this.
	MWPanel jp = new MWPanel();
	jp.setSize(new Dimension(0, 0));
	return jp;
    }

    /**
     * Returns the widget component for this widget.  Derived classes
     * return their control here.  This implementation returns the prompt.
     * The actual layout is done later.
     * @return the prompt component
     */
    public Component getWidget()
    {
	return getPrompt();
    }

    /**
     * Adds widgets to this panel of the widget.
     * @return this
     */
    public Component getPromptAndWidget()
    {
        // fillPanel removes existing contents first, so repeated calls do not duplicate controls.
        fillPanel();
	    return this;
    }

    /**
     * Initialize the widget with the current conditions.
     * <UL TYPE="SQUARE">
     * <LI>This method is invoked outside of any PropertyChanger events,
     * so any change in the widget's state will not cause PropertyChanger
     * set commands to be executed.
     * </UL>
     * This implementation does nothing.
     */
    public void initialize()
    {
    }

    /**
     * Initializes the widget from the property pair, using this widget's
     * property and handles.
     */
    public void initialize(PropertyPair pp)
    {
	    // getHandle may return the broker's handles when this widget has none of its own.
	    initialize(pp,getProperty(),getHandle(),this);
    }
    
    /**
     * Initializes the given widget from the property pair if the target
     * handles are null or match the pair's handles. This is static so that
     * derived classes can reuse it.
     */
    protected static void initialize(
        PropertyPair pp, String propName, HGHandle[] target, PropEditWidget pew)
    {
	// A null target accepts any pair; otherwise pairs for other handles are ignored.
	if (target == null || pp.isHandlesEqual(target)) {
	    //Unknown properties cause exceptions in this code;
	    //catch those exceptions and ignore them
            boolean mult;
            // On failure the method returns before touching the widget or its tool tip.
            try {
                mult = pp.isMultiple(propName);
            
            } catch (Exception e) {
                return ;
            }
                    
	    /* if we are operating on more than one object, then the
	     * value is an array holding one value per object
	     */
	    Object valObj = pp.getValue(propName, mult);
	    if (mult)
	    {
		// In the multiple case the value holds one entry per object, e.g. two selected patches
		// give a two-element array.
		Object[] objs = (Object[]) valObj;

		// Equal values collapse to the first, so the widget and tool tip show a single value.
		if (MatlabData.allEqual(objs))
		    valObj = objs[0];
		else
		{
		    pew.initializeMultiple(objs);

		    /* Here's where we put the mixed values text */
		    pew.setToolTipString(MIXED_VALUES);
		    // Returning here keeps MIXED_VALUES in the tool tip instead of one object's value.
		    return ;
		}
	    }

	    // valObj is declared Object, so this always binds to initialize(Object), which then
	    // chooses the overload by runtime type.
	    pew.initialize(valObj);
	    pew.setToolTipString(valObj);
	}
    }

    /**
     * This form of initialize relies on the associated type of the object and
     * calls a switched routine which casts and calls the appropriate specific 
     * initialize*(...) routine.  If not found,  the currently unhandled types
     * simply result in initializeTypeNotFound()
     */
    public void initialize(Object init)
    {
	// String[] must be tested before Object[], since every String[] is also an Object[]. A null
	// init matches no instanceof and goes to initializeTypeNotFound.
	if (init instanceof double[])
		initialize((double[])init);
	else if (init instanceof int[])
		initialize((int[])init);
	else if (init instanceof String)
		initialize((String) init);
	else if (init instanceof String[])
		initialize((String[]) init);
	else if (init instanceof MLArrayRef)
	    initialize((MLArrayRef) init);
	else if (init instanceof Object[])
	    initialize((Object[]) init);
	else if (init instanceof Double)
		initialize((Double)init);
	else if (init instanceof Boolean)
		initialize((Boolean)init);
	else if (init instanceof Integer)
		initialize((Integer)init);
	else
	    initializeTypeNotFound(init);
    }
	
    /**
     * Initialize with a string
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(String s) 
    { }

    /**
     * Initialize with an array of strings
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(String[] s) 
    { }

    /**
     * Initialize with an array of objects
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(Object[] os) 
    { }

    /**
     * Initialize with a MLArrayRef
     * <P>
     * This passes the referenced data on to initialize(Object).
     */
    protected void initialize(MLArrayRef m)
    {
        // The cast binds the call to initialize(Object), so the referenced data is dispatched
        // again by its runtime type.
        initialize(m.getData());
    }

    /**
     * Initialize with a single Double.
     * <P>
     * This passes the value on to the double initialize.
     */
    protected void initialize(Double d)
    {
	// Unboxing selects initialize(double); passing d itself would call this method again without
	// end.
	initialize(d.doubleValue());
    }

    /**
     * Initialize with a double.
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(double d)
    { }

    /**
     * Initialize with a array of double.
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(double[] d) 
    { }

    /**
     * Initialize with a single Boolean.
     * <P>
     * This passes the value on to the boolean initialize.
     */
    protected void initialize(Boolean d)
    {
	// Unboxing selects initialize(boolean) rather than this method.
	initialize(d.booleanValue());
    }

    /**
     * Initialize with a boolean.
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(boolean d)
    { }

    /**
     * Initialize with a single Integer.
     * <P>
     * This passes the value on to the int initialize.
     */
    protected void initialize(Integer d)
    {
	// Unboxing selects initialize(int) rather than this method.
	initialize(d.intValue());
    }

    /**
     * Initialize with a int.
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(int i)
    { }

    /**
     * Initialize with a array of int
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    protected void initialize(int[] i) 
    { }

    /**
     * This routine is called when the default form of initialize couldn't find
     * a corresponding form.  One needs to override this and report the problem
     * to status line or the user
     * <P>
     * This is an empty routine to be overridden by derived classes.
     */
    public void initializeTypeNotFound(Object obj)
    { }

    /**
     * This routine is called if the selected objects' property values differ.
     * The default behavior is simply to use the first value
     */
    public void initializeMultiple(Object[] objs)
    {
	// Requires at least one element; an empty array throws ArrayIndexOutOfBoundsException.
	initialize(objs[0]);
    }

    /**
     * Passes the propertyActionPerformed off to the broker, or evaluates
     * the command directly if there is no broker.
     */
    public void propertyActionPerformed(MLEval eval)
    {
	    // Without a broker the command runs at once.
	    if (getBroker() != null)
	        getBroker().propertyActionPerformed(eval);
	    else
	        eval.eval();
    }

    /**
     * Passes the propertyActionPerformed off to the broker.  If there is no
     * broker, the command is evaluated directly and the widget is
     * reinitialized from the given property pair.
     */
    public void propertyActionPerformed(MLEval eval,PropertyPair pp)
    {
	    // With a broker, pp is not used here.
	    if (getBroker() != null)
	        getBroker().propertyActionPerformed(eval);
	    else
        {
    	    eval.eval();
            // After a direct evaluation the widget rereads the property so it shows the value
            // actually set.
            initialize(pp);
        }
    }

    /* Abstract routines */

    /**
     * The setPromptString method must be implemented to set the 
     * prompt string
     */
    public abstract void setPromptString(String prompt);

    /** 
     * This routine returns a key to the property.
     */
    public String getPropertyChangerListKey()
    {
	// The key is the property name, so two widgets for the same property get the same key.
	return getProperty();
    }

    /**
     * Converts an arbitrary object to a boolean; always true
     */
    public boolean Booleanize(Object obj)
    {
	// Returns true for any argument, including null. A String argument whose static type is Object
	// binds here, not to Booleanize(String).
	return true;
    }

    /**
     * Booleanizes a string, knowing that is 'on' or 'off'
     * <P>
     * Returns true iff the string is ignoring the case of the letters 'on'
     *
     */
    public boolean Booleanize(String s)
    {
	// "on", "ON" and "On" give true; every other string gives false; null throws.
	return s.equalsIgnoreCase("on");
    }
	
    /**
     * Translates a boolean into a Matlab on off string
     */
    public String onoff( boolean on )
    {
	if ( on )
	{
	    return "on";
	}
	else
	{
	    return "off";
	}
    }
	
    /**
     * Sets the properties for the current handles.
     * <UL TYPE="SQUARE">
     * <LI>This builds a PropertyPair from the arguments and passes it
     * to propertyChanged(PropertyPair)
     * </UL>
     */
    public void propertyChanged(String[] propsChanged, Object[] valuesChanged) 
    {
	// The handles are read when the change happens, so a broker's current selection is used.
	propertyChanged(new PropertyPair(getHandle(),propsChanged, valuesChanged));
    }
    
    /**
     * Sets the property for the current handles.
     * <UL TYPE="SQUARE">
     * <LI>This builds a PropertyPair from the arguments and passes it
     * to propertyChanged(PropertyPair)
     * </UL>
     */
    public void propertyChanged(String propsChanged, Object valuesChanged) 
    {
	propertyChanged(new PropertyPair(getHandle(),propsChanged, valuesChanged));
    }

    /**
     * Passes the property pair to the broker, or sets the properties
     * directly if there is no broker.
     */
    public void propertyChanged(PropertyPair pp)
    {
        //If the broker is non-null, transfer responsibility there
        if (fBroker != null)
        {
            fBroker.propertyChanged(pp);
            
        //Otherwise, just set the property
        }
        else
        {
            // Without a broker the properties are set immediately, with no undo or status
            // handling.
            pp.setProperties();
        }
    }

    /**
     * Sets this widget's property against the current
     * handle target(s) to the given value.
     */ 
    public void propertyChanged(Object value)
    {
    	propertyChanged(fProperty, value);
    }

    /**
     * Sets the property propertyChanged against the current
     * handle target(s).  This is a shortcut to an Integer
     * constructor followed by a pass through to 
     * <PRE>propertyChanged(Object);</PRE>
     */
    public void propertyChanged(int value)
    {
    	// Boxing makes the call bind to propertyChanged(Object) instead of back to this overload.
    	propertyChanged(new Integer(value));
    }

    /**
     * Sets the property propertyChanged against the current
     * handle target(s).  This is a shortcut to a Double
     * constructor followed by a pass through to 
     * <PRE>propertyChanged(Object);</PRE>
     */
    public void propertyChanged(double value)
    {
    	// Boxing makes the call bind to propertyChanged(Object) instead of back to this overload.
    	propertyChanged(new Double(value));
    }
    
    /**
     * Getter to retrieve property handle(s) as a double array.
     *
     * @return double precision array of property handles.
     */
    protected double[] getHandlesAsDouble()
    {
        return HGHandle.getHandlesAsDouble(getHandle());
    }
    
    /**
     * setStatusText
     * <P>
     * Passes the status text to the parent broker, or prints it
     * if there is no broker.
     */
    public void setStatusText(String statText)
    {
	// Without a broker the text goes to standard output, one line per call.
	if (fBroker == null)
        System.out.println(statText);
    else
	    fBroker.setStatusText(statText);
    }

    /**
     * setStatusText
     * <P>
     * Clears the status text through the parent broker, if any.
     */
    public void setStatusText()
    {
        // Without a broker there is nothing to clear.
        if (fBroker != null)
	        fBroker.setStatusText();
    }

    /**
     * Enables or disables a command.
     * <P>
     * This simply passes off to the parent broker, if any
     */
    public void setCommandEnabled(int command, boolean state)
    {
        if (fBroker != null)
        {
    	    fBroker.setCommandEnabled(command, state);
        }
    }

    /**
     * This simply passes the setEnabled to the widget
     */
    public void setEnabled(boolean enable)
    {
	// Only the widget component is affected; the prompt keeps its state.
	getWidget().setEnabled(enable);
    }

    /**
     * Returns the resource text for the property name if there is one,
     * otherwise capitalizes the first letter of the string.
     */
    public static String capitalizeFirst(String s)
    {
        try 
        {
            // A missing "prop." key throws, which is swallowed so the capitalized name is used
            // instead.
            return fRes.getString("prop." + s);
        }
        catch (Exception e)
        {
        }
        
	    // Strings of length 0 or 1 come back unchanged; e.g. "xData" becomes "XData", but "x"
	    // stays "x". A null s throws.
	    if (s.length() > 1)
	        return new StringBuffer().append(s.substring(0, 1).toUpperCase()).
		    append(s.substring(1)).toString();
    	else return s;
    }

    /**
     * Capitalizes the first letter of an object's string representation.
     */
    public static String capitalizeFirst(Object obj)
    {
	// A null obj throws a NullPointerException.
	return capitalizeFirst(obj.toString());
    }

    /**
     * Processes this widget's property name
     *<P>
     * Breaks along the lines of capitalized letters.
     */
    public String ProcessName()
    {
	return ProcessName(fProperty);
    }

    /**
     * Processes a string
     *<P>
     * Returns the resource text for the property name if there is one.
     * Otherwise breaks along the lines of capitalized letters, lowering
     * the case of every word after the first, e.g. DataEditBox becomes
     * "Data edit box".
     */
    public static String ProcessName(String s)
    {
        // A resource entry "prop.<name>" overrides the generated text.
        try 
        {
            return fRes.getString("prop." + s);
        }
        catch (Exception e)
        {
        }
        
	int l = s.length();
	// Names shorter than three characters are returned as they stand.
	if (l < 3)
	    return s;

	String ret = new String();
	int start = 0;
	
	// Example: for "FaceAlpha", 'A' at index 4 adds "Face", and the last index adds " alpha",
	// giving "Face alpha".
	for (int i=1;i < l;i++)
	    {
	    // Only ASCII 'A' to 'Z' starts a new word; digits and other letters never do.
	    if (s.charAt(i) >= 'A' && s.charAt(i) <= 'Z')
		{
		ret = new StringBuffer().append(ret).append(CatName(s, start, i)).
		    toString();
		start = i;
		}
	    if (i == l-1)
	        ret = new StringBuffer().append(ret).
		    append(CatName(s, start, i+1)).toString();
	    }

	return ret;
    }

    private static String CatName(String s, int start, int end)
    {
	// The first word keeps its case; later words get a leading space and lower case.
	if (start == 0)
	    return s.substring(start,end);
	else
	    return new StringBuffer().append(" ").append(
		    s.substring(start,end).toLowerCase()).toString();
    }
    

    /**
     * MakeLabel should be used to deterministically create labels for widgets.
     * This takes the process name and converts it to a label in the default font
     */
    public MWLabel MakeLabel()
    {
	return MakeLabel(ProcessName());
    }

    /**
     * MakeLabel should be used to deterministically create labels for widgets.
     * This takes a parameter and convert that to a label in the default font.
     * <P>
     * Returns null if the name is null or empty
     */
    public static MWLabel MakeLabel(String name)
    {
	// Callers must handle null; no label is built for a missing or empty name.
	if (name == null || name.length() == 0) 
            return null;
	
	MWLabel jl = new MWLabel(name, MWLabel.RIGHT);
	jl.setFont(CONTROL_FONT);
	return jl;
    }

    /**
     * Instantiates the tool tip.
     */
    protected void makeToolTip(Component c)
    {
	// Until this runs, setToolTipString does nothing.
	fToolTip = new MWToolTip(c, getProperty());
    }
    
    /**
     * Sets the tool tip text for the given value.
     * <P>
     * Does nothing if no tool tip has been made
     */
    protected void setToolTipString(Object o)
    {
	// MIXED_VALUES also passes through makeToolTipString, so it gets the same property-name
	// prefix.
	if (getToolTip() != null)
        fToolTip.setText(makeToolTipString(o));
    }
    
    /**
     * Creates the tool tip string for this object.
     * <P>
     * Custom tool tip strings should override this method.
     */
    protected String makeToolTipString(Object o)
    {
        // Example: property "FaceAlpha" gives "FaceAlpha: " followed by the converted value.
        return getProperty() + ": " + MatlabData.convertToText(o);
    }

    /**
     * Get the the tool tip object
     */
    protected MWToolTip getToolTip()
    {
	return fToolTip;
    }
    
	  /**
     * {@inheritDoc}
     *
     * Override this if the prop editor key is not the same as the property name.
     */
    public String getHelpTopicKey()
    {
    	// This runs from the constructor, so an override must not rely on fields of the derived
    	// class.
    	return fProperty;
    }

	 
	/**
     * A String access for the resource bundle.  Returns the name itself
     * if the resource cannot be found.
     */
    protected static String getResString(String name)
    {
        try
        {
	        return fRes.getString(name);
	    }
	    catch (Exception e)
	    {
	    }

	    // The key itself is returned when the bundle has no entry for it.
	    return name;
    }
}
