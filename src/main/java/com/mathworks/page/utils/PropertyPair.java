/*
 * Keeps a list of graphics handles and a table that maps property names to values, each flagged as
 * single or multiple, and moves that table to and from the MATLAB function jpropeditutils. The
 * table is filled in one of two ways: asynchronously by populate, whose reply arrives in
 * evalSuccess and is handed on to a listener, or synchronously by mtPopulate. setProperties and
 * mtSet send the table back as the handles followed by name/value pairs. merge joins two tables
 * and appends the handles, while put(PropertyPair) accepts only a pair with equal handles.
 * getInputArguments, put(PropertyPair) and merge read properties() and values() side by side and
 * rely on both walking the Hashtable in the same order.
 */
package com.mathworks.page.utils;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.page.propertyeditor.PropertyChanger;

import java.util.Enumeration;
import java.util.Hashtable;

//===========================================================================
public class PropertyPair implements MLEvalListener
{
	/**
	 * Command id passed to feval by populate and matched in evalSuccess and evalFailure to pick
	 * the populate branch.
	 */
	protected static final int POPULATE_COMMAND = 1;

	/**
	 * Sent to MATLAB as doubles ahead of every argument list; merge appends to it and
	 * isHandlesEqual compares it element by element.
	 */
	private HGHandle [] fHandle; //handle for the property pair

	/**
	 * Maps each property name to a PropertyInfo holding its value and multiple flag; starts with
	 * capacity 10 and load factor 0.75.
	 */
	private Hashtable fTable; //hashtable holding the properties


	public PropertyPair ( )
	{
		// An empty array rather than null, so merge, getInputArguments and isHandlesEqual can read
		// its length.
		this ( new HGHandle [] { } );
	}

	public PropertyPair ( HGHandle handle)
	{
		this ( new HGHandle [] {handle} );
	}

	public PropertyPair ( HGHandle [] handles )
	{
		fTable = new Hashtable ( 10, 0.75f );
		setHandle ( handles );
	}

	public PropertyPair (HGHandle  []  handles,
		String      property,
		Object  value)
	{
		this (handles);
		put ( property, value );
	}

	public PropertyPair ( HGHandle  []  handles,
		String      [] property,
		Object []  value)
	{
		this ( handles );
		// put throws when the two arrays differ in length; the exception is dropped here, and the
		// pair keeps its handles with an empty table.
		try{
			put (property, value);
		} catch ( Exception e ) { }
	}

	public PropertyPair ( HGHandle [] handles,
		String  property,
		Object value,
		boolean multiple)
	{
		this ( handles );
		put ( property, value, multiple );
	}

	public PropertyPair ( HGHandle  []  handles,
		String      [] property,
		Object []  value,
		boolean []  multiple)
	{
		this ( handles );
		try{
			put (property, value, multiple);
		} catch ( Exception e ) { }
	}

	//-----------------------------------------------------------------------
	// handle methods
	//-----------------------------------------------------------------------
	public HGHandle [] getHandle ( )
	{
		return fHandle;
	}

	public void setHandle ( HGHandle  handle )
	{
		this.setHandle (new HGHandle [] { handle } );
	}

	public void setHandle ( HGHandle  [] handles )
	{
		// The caller's array is stored as given, not copied.
		fHandle = handles;
	}

	//-----------------------------------------------------------------------
	// property methods
	//-----------------------------------------------------------------------
	public void clear ( )
	{
		fTable.clear();
	}

	public boolean isEmpty ( )
	{
		return fTable.isEmpty();
	}

	public Enumeration properties ( )
	{
		return fTable.keys();
	}

	protected Enumeration values ( )
	{
		return fTable.elements();
	}

	public int size ( )
	{
		return fTable.size();
	}

	public void clearAll ( )
	{
		clear();
		// Resets both the table and the handles, leaving the same state as the no-argument
		// constructor.
		setHandle ( new HGHandle [] { } );
	}

	public boolean containsProperty ( String property )
	{
		return fTable.containsKey ( property );
	}

	public void remove ( String property )
	{
		fTable.remove ( property );
	}

	public String [] getPropertyList ( )
	{
		// Names come back in Hashtable enumeration order, not in the order they were put.
		String [] properties = new String[size()];
		int j = 0;
		for ( Enumeration e = properties(); e.hasMoreElements(); j++ )
			properties[j] = e.nextElement().toString();
		return properties;
	}

	public void populate ( )
	{
		// Delegates with no listener and a user id of 0.
		Integer id  = new Integer ( 0 );
		MLEvalListener listener = null;
		populate ( listener, id.intValue() );
	}

	public void populate (MLEvalListener      listener,
		int                        id)
	{
		int commandId = POPULATE_COMMAND;
		// Asks jpropeditutils to run getPopulateCommand on the handles with 3 outputs; the
		// trailing array {listener, id, this} is what evalSuccess and evalFailure read back as
		// args[0], args[1] and args[2], so its order must match those methods.
		MLEval.feval ("jpropeditutils", new Object [] {getPopulateCommand(), HGHandle.getHandlesAsDouble (getHandle() )}, 3,
			commandId, this, new Object [] {listener, new Integer ( id ), this} );
	}

	//set the properties for an object
	public void setProperties ( )
	{
		// mtSet runs inside SetRunnable, which drops any exception it throws.
		MLEval.whenMatlabReady ( new SetRunnable() );
	}

	private class SetRunnable implements Runnable
	{
		public void run()
		{
			try
			{
				mtSet();
			}
			catch (Exception e) {} // Do nothing on failure
		}
	}

	public void mtSet ( ) throws Exception
	{
		// The argument list is "jsetproperties", then the handles, then one name/value pair per
		// table entry; no outputs are requested.
		MLEval.mtFeval ( "jpropeditutils", getInputArguments ( new Object [] { "jsetproperties" } ), 0 );
	}

	public void mtPopulate ( ) throws Exception
	{
		// outputs[0] holds names, outputs[1] values and outputs[2] multiple flags as a double or
		// boolean array; the table is cleared first so properties missing from the reply do not
		// survive, and any other type in outputs[2] throws.
		Object [] outputs = (Object []) MLEval.mtFeval ("jpropeditutils", new Object [] {getPopulateCommand(), HGHandle.getHandlesAsDouble ( getHandle() )}, 3);
		clear();
		if ( outputs[2] instanceof double [] )
			put ( (String [] ) outputs[0], (Object []) outputs[1], (double[] ) outputs[2] );
		else if ( outputs[2] instanceof boolean [] )
			put ( (String [] ) outputs[0], (Object []) outputs[1], (boolean []) outputs[2]);
		else throw new Exception ( );
	}

	public void mtPopulate ( String name ) throws Exception
	{
		// Same as mtPopulate() but passes name as a third argument after the handles.
		Object [] outputs = (Object []) MLEval.mtFeval ("jpropeditutils", new Object [] {getPopulateCommand(), HGHandle.getHandlesAsDouble ( getHandle() ), name }, 3);
		clear();
		if ( outputs[2] instanceof double [] )
			put ( (String [] ) outputs[0], (Object []) outputs[1], (double[] ) outputs[2] );
		else if ( outputs[2] instanceof boolean [] )
			put ( (String [] ) outputs[0], (Object []) outputs[1], (boolean []) outputs[2]);
		else throw new Exception ( );
	}


	protected String getPopulateCommand ( )
	{
		// Subclasses can override this to ask MATLAB for another command; populate and both
		// mtPopulate methods use it.
		return "jget";
	}

	//get the input arguments from the hashtable
	public Object [] getInputArguments ( )
	{
		return getInputArguments ( new Object [] { } );
	}

	private Object [] getInputArguments ( Object [] initialArguments )
	{
		// Layout is the initial arguments, then the handles, then name/value pairs. Example:
		// initial {"jsetproperties"} with two properties gives length 1+4+1=6: [0] the command,
		// [1] the handles, [2] name1, [3] value1, [4] name2, [5] value2.
		Object [] inputs = new Object [1 + 2 * size() + initialArguments.length];
		for ( int i = 0; i < initialArguments.length; i++ )
		{
			inputs[i] = initialArguments[i];
		}

		inputs[initialArguments.length] = HGHandle.getHandlesAsDouble ( getHandle() );
		Enumeration props = properties();
		Enumeration values = values();
		int j = 0;
		while ( props.hasMoreElements() )
		{
			String currentProp = props.nextElement().toString();
			PropertyInfo pinfo = (PropertyInfo) values.nextElement();
			// A multiple property's name is wrapped in a one-element String array; a single one is
			// passed as a plain String.
			if ( pinfo.isMultiple )
			{
				inputs[ (j + 1) * 2 - 1 + initialArguments.length ] = new String [] { currentProp };
			}
			else
			{
				inputs[ (j + 1) * 2 - 1 + initialArguments.length ] = currentProp;
			}

			inputs[ (j + 1) * 2 + initialArguments.length ] = pinfo.Value;
			j++;
		}
		return inputs;
	}

	private Object [] getInputArguments ( Object init )
	{
		return getInputArguments ( new Object [] { init } );
	}


	//basic functions for puting a (pair of) property and value in the table
	private void putPropertyInfo (String property,
		PropertyInfo   value)
	{
		fTable.put ( property, value );
	}

	public void put ( PropertyPair pp ) throws Exception
	{

		// Entries from pp overwrite same-named entries here, and the PropertyInfo objects
		// themselves are shared between both tables rather than copied.
		if ( isHandlesEqual ( this.getHandle(), pp.getHandle() ) )
		{
			Enumeration props = pp.properties();
			Enumeration values = pp.values();
			while ( props.hasMoreElements() )
			{
				String prop = props.nextElement().toString();
				PropertyInfo value = (PropertyInfo) values.nextElement();
				putPropertyInfo ( prop, value );
			}
		}
		else
		{
			throw new Exception ( "Handles not equal" );
		}
	}

	public void put (String property, Object value, boolean isMultiple )
	{
		// A fresh PropertyInfo replaces any earlier entry for the same name.
		PropertyInfo pinfo = new PropertyInfo ();
		pinfo.put ( value, isMultiple );
		putPropertyInfo ( property, pinfo );
	}

	public void put (String property, Object value )
	{
		put ( property, value, false );
	}

	public void put (String[] properties, Object[] values ) throws Exception
	{
		if ( doLengthsMatch ( properties, values ) ) {
			int len = properties.length;
			// Every value is stored as a single, not a multiple, value.
			for ( int i = 0; i < len; i++ ) put ( properties [i], values[i] );
		} else
			throw new Exception ( "Property/Value lengths do not match" );
	}

	public void put (String[] properties, Object[] values, boolean[] multiples) throws Exception
	{
		// All three arrays must have the same length, or nothing is stored.
		if ( properties.length == values.length && properties.length == multiples.length )
			{
			for ( int i = 0; i < properties.length; i++ )
				put ( properties[i], values[i], multiples[i] );
		}
		else
		{
			throw new Exception ( "Property/Value/Multiple lengths do not match" );
		}
	}

	public void put (String [] properties, Object [] values, double [] multiples ) throws Exception
	{
		boolean[] bmult = new boolean [multiples.length];
		for ( int i = 0 ; i < bmult.length; i++ )
			bmult[i] = multiples[i] > 0 ? true : false;
		put ( properties, values, bmult );
	}


	//get the property
	private PropertyInfo getPropInfo (String property)
	{
		return (PropertyInfo) fTable.get ( property );
	}

	public Object getValue ( String property )
	{
		return getValue ( property, false );
	}

	public Object getValue ( String property, boolean isMultiple )
	{
		// With isMultiple true the result is always an array, with a single value wrapped; with
		// false, a stored array yields its first element.
		PropertyInfo pinfo = getPropInfo ( property );
		if ( isMultiple )
			return pinfo.getMultipleValue ( );
		else
			return pinfo.getSingletonValue ();
	}


	//get information about a property
	public boolean isMultiple ( String property )
	{
		return getPropInfo ( property ).isMultiple;
	}


	//merge two PropertyPairs: values are combined and handles appended
	public void merge ( PropertyPair     pp)
	{
		// Entries are merged first, then the handles are appended, this pair's first. Example: 2
		// handles here and 1 in pp give 3, with pp's handle at index 2.
		Enumeration properties = pp.properties();
		Enumeration values = pp.values();
		while ( properties.hasMoreElements() )
		{
			String propertyName = properties.nextElement().toString();
			PropertyInfo pinfo = (PropertyInfo) values.nextElement();
			mergePropertyInfo ( propertyName, pinfo );
		}

		HGHandle [] h1 = getHandle();
		HGHandle [] h2 = pp.getHandle();
		HGHandle [] h = new HGHandle [ h1.length + h2.length ];
		for ( int i = 0; i < h1.length; i++ )
			h [ i ] = h1 [ i ];
		for ( int i = 0; i < h2.length; i++ )
			h [ i + h1.length ] = h2 [ i ];

		setHandle ( h );
	}

	private void mergePropertyInfo (String      pn,
		PropertyInfo  pinfo )
	{
		// An existing name becomes multiple, holding both value lists joined; a new name is copied
		// over with its own value and flag.
		if ( containsProperty ( pn ) )
		{
			PropertyInfo thisP = getPropInfo ( pn );
			thisP.mergeTogether ( pinfo );
			putPropertyInfo ( pn, thisP );
		}
		else put ( pn, pinfo.Value, pinfo.isMultiple );
	}


	//check if the length of properties or values matches the table size
	private boolean doLengthsMatch (String[] properties )
	{
		return (properties.length == this.size() )? true: false;
	}

	private boolean doLengthsMatch (Object [] values)
	{
		return (values.length == this.size( ))? true: false;
	}


	//check if the lengths of properties and values match (static)
	private static boolean doLengthsMatch (String[]  properties,
		Object[]  values )
	{
		// Two nulls count as a match; a single null counts as a mismatch.
		if (properties == null && values == null)
			return true;
		if ( properties == null || values == null )
			return false;
		if ( properties.length != values.length )
			return false;
		return true;
	}

	private static boolean doLengthsMatch (Object[]  values,
		String[]  properties)
	{
		return doLengthsMatch ( properties, values );
	}


	//check if two property pair objects have the same handles
	public static boolean isHandlesEqual (HGHandle [] h1, HGHandle [] h2)
	{
		// The same array reference counts as equal. Otherwise the lengths and then each pair of
		// elements are compared in order, so {a,b} and {b,a} are not equal.
		if ( h1 == h2 )
			return true;
		if ( h1.length != h2.length )
			return false;
		else
		{
			for ( int i = 0; i < h1.length; i++ )
			{
				if( !h1[i].equals ( h2[i] ) )
					return false;
			}
			return true;
		}
	}

	public boolean isHandlesEqual (HGHandle [] handles)
	{
		return isHandlesEqual ( this.getHandle(), handles );
	}

	public boolean isHandlesEqual (PropertyChanger propChanger)
	{
		return isHandlesEqual ( this.getHandle(), propChanger.getHandle() );
	}

	/**
	 * These three overloads do nothing; only the three-argument evalSuccess and evalFailure act on
	 * replies.
	 */
	public void evalInitialize ( int commandId) {}
	public void evalFailure ( int commandId, String msg ) {}
	public void evalSuccess (int commandId, Object result) {}

	public void evalSuccess (int commandId, Object result, Object [] args)
	{
		switch ( commandId )
		{
		case POPULATE_COMMAND :
			try {
				// The reply must be names, values and double flags; any cast or put failure is
				// routed to evalFailure with the same args so the listener still hears back.
				Object [] outputs = (Object []) result;
				populateAndSend ( (PropertyPair) args[2],
					(String []) outputs[0],
					(Object []) outputs[1],
					(double [] ) outputs[2],
					( (Integer) args[1] ).intValue(),
					(MLEvalListener) args[0] );
			}
			catch ( Exception e )
			{
				evalFailure (commandId, "Could not get object property/values", args );
			}
			break;
		default :
		}
	}

	private void populateAndSend (PropertyPair     pp,
		String []         properties,
		Object []         values,
		double []         isMultiple,
		int               userId,
		MLEvalListener    listener)
	throws Exception
	{
		// pp is args[2], which populate sets to this pair. Entries are added to the existing table
		// without clearing it first, unlike mtPopulate.
		pp.put ( properties, values, isMultiple );
		listener.evalSuccess ( userId, pp );
	}

	public void evalFailure ( int commandId, String msg, Object [] args)
	{
		switch ( commandId )
		{
		case POPULATE_COMMAND :
			try {
				( (MLEvalListener) args[0] ).evalFailure ( ( (Integer) args[1] ).intValue(), msg );
			}
			catch ( Exception e ) { }
			break;
		default :
		}
	}

	/**
	 * Holds one table entry. When isMultiple is set, Value is read as an Object array; otherwise
	 * it is a single object.
	 */
	private class PropertyInfo
	{
		public Object Value;
		public boolean isMultiple;
		public PropertyInfo () {
			// By default an entry is an empty string, single.
			Value = "";
			isMultiple = false;
		}
		public void put ( Object val ) { put ( val, false ); }
		public void put ( Object val, boolean mult )
		{
			isMultiple = mult;
			if ( isMultiple )
			{
				// For a multiple value, val must be an Object array; Character elements are
				// replaced with Strings inside the caller's array itself.
				Object [] ya = (Object[]) val;
				for ( int i = 0; i < ya.length; i++ )
				{
					if ( ya[i] instanceof Character )
					{
						ya[i] = ( (Character ) ya[i]).toString();
					}
				}
				Value = ya;
			}
			else
			{
				if ( val instanceof Character )
				{
					// A Character is stored as a one-character String.
					Value = ((Character)val).toString();
				}
				else
				{
					Value = val;
				}
			}
		}

		public void mergeTogether ( PropertyInfo pinfo )
		{
			// Both sides are read through getMultipleValue, so a single value counts as a
			// one-element array. Example: {a,b} merged with a single c gives {a,b,c} with the flag
			// set to true.
			Object [] ob1 = getMultipleValue();
			Object [] ob2 = pinfo.getMultipleValue();

			Object [] ob3 = new Object [ ob1.length + ob2.length ];
			for ( int i = 0; i < ob1.length; i++ )
				ob3[i] = ob1[i];
			for ( int i = 0; i < ob2.length; i++ )
				ob3[ i + ob1.length ] = ob2[i];

			Value = ob3;
			isMultiple = true;
		}

		public Object getSingletonValue ( )
		{
			// Returns the first element of a stored array, null for an empty one, or otherwise
			// Value itself.
			if ( isMultiple )
			{
				if ( Value instanceof Object [] )
				{
					Object [] yval = (Object[]) Value;
					if ( yval.length > 0 )
						return yval[0];
					else
						return null;
				}
				else return Value;
			}
			else return Value;
		}

		public Object [] getMultipleValue ( )
		{
			// Every branch returns an array: a stored array is returned as is, and anything else
			// is wrapped in a new one-element array.
			if ( isMultiple )
			{
				if ( Value instanceof Object [] )
					return (Object [] ) Value;
				else
					return new Object [] { Value };
			}
			else
			{
				return new Object [] { Value };
			}
		}
	}
}
