/*
 * Runs a named MATLAB callback when a matching AWT or table event arrives. One instance can be
 * registered under any of the listener interfaces it implements. Each handler fires only while the
 * callback is active and fName equals the LOEvents.NAMES entry tied to that handler, so only the
 * event type matching the callback's name does anything. execute then reads the function and
 * component names from the LOEvents set through the constructor or setEvents, builds a one-line
 * MATLAB call, and evaluates it with console output.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.ide.layout.LayoutEditor;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

//================================================================
//	Class:			MCallback
//
/**
 *	Standard callback.
 *
 */
//================================================================

public class MCallback
	implements ActionListener, MouseListener, MouseMotionListener,
		   	 ItemListener, AdjustmentListener, ValueListener, 
		   	 TextListener, FocusListener
{
	/**
	 * Event name, matched by equals against LOEvents.NAMES in every handler. It must be non-null
	 * before any event arrives while the callback is active.
	 */
	private String fName;
	/**
	 * When false, every handler returns without calling MATLAB. It starts out true.
	 */
	private boolean fActive;
	/**
	 * Source of the layout editor, function name and component name. It must be set before
	 * getLayoutEditor, getFunctionName, getArgument or any firing handler is used.
	 */
	private LOEvents fEvents;
	
	//----------------------------------------------------------------
	public MCallback()
	{ this( null, null ); }

	//----------------------------------------------------------------
	public MCallback( String name )
	{ this( null, name ); }

	//----------------------------------------------------------------
	public MCallback( LOEvents events, String name )
	{
		// A new callback is active at once, so events can trigger it as soon as it is registered.
		fEvents	= events;
		fName 	= name;
		fActive = true;
	}
	
	//----------------------------------------------------------------
	public void setEvents( LOEvents events )
	{
		fEvents	= events;
	}

	//----------------------------------------------------------------
	public void setName( String name )
	{
		fName = name;
	}

	//----------------------------------------------------------------
	public String getName()
	{
		return fName;
	}
	
	//----------------------------------------------------------------
	public void setActive( boolean bool )
	{
		fActive = bool;
	}

	//----------------------------------------------------------------
	public boolean isActive()
	{
		return fActive;
	}

	//----------------------------------------------------------------
	public LayoutEditor getLayoutEditor()
	{
		// Delegates to fEvents with no null check.
		return fEvents.getLayoutEditor();
	}

	//----------------------------------------------------------------
	public String getFunctionName()
	{
		return fEvents.getFunctionName();
	}

	//----------------------------------------------------------------
	public String getArgument()
	{
		// The MATLAB argument joins component name and event name with an underscore, for example
		// component "ok" and name "X" give "ok_X".
		return fEvents.getComponentName() + "_" + fName;
	}

	//----------------------------------------------------------------
	public void actionPerformed( ActionEvent evt )
	{
		// The same guard pattern repeats in each handler below, each with its own NAMES index from
		// 0 to 13. The event object itself is never read.
		if ( fActive && fName.equals( LOEvents.NAMES[0] ) )
			execute();
	}
	
	//----------------------------------------------------------------
	public void mousePressed( MouseEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[1] ) )
			execute();
	}
	
	//----------------------------------------------------------------
	public void mouseReleased( MouseEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[2] ) )
			execute();
	}
		
	//----------------------------------------------------------------
	public void mouseClicked( MouseEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[3] ) )
			execute();
	}
		
	//----------------------------------------------------------------
	public void mouseEntered( MouseEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[4] ) )
			execute();
	}
		
	//----------------------------------------------------------------
	public void mouseExited( MouseEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[5] ) )
			execute();
	}
		
	//----------------------------------------------------------------
	public void mouseMoved( MouseEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[6] ) )
			execute();
	}
		
	//----------------------------------------------------------------
	public void mouseDragged( MouseEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[7] ) )
			execute();
	}
		
	//----------------------------------------------------------------
	public void itemStateChanged( ItemEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[8] ) )
    			execute();
	}

	//----------------------------------------------------------------
	public void adjustmentValueChanged( AdjustmentEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[9] ) )
			execute();
	}

	//----------------------------------------------------------------
	public void valueChanged( ValueEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[10] ) )
			execute();
	}
	
	//----------------------------------------------------------------
	public void textValueChanged( TextEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[11] ) )
			execute();
	}

	//----------------------------------------------------------------
	public void focusGained( FocusEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[12] ) )
			execute();
	}
	
	//----------------------------------------------------------------
	public void focusLost( FocusEvent evt )
	{
		if ( fActive && fName.equals( LOEvents.NAMES[13] ) )
			execute();
	}
	
	//----------------------------------------------------------------
	private void execute() 
	{
		// Both values come from fEvents and are read again on each call, so later changes through
		// setEvents or setName take effect at the next event.
		String function = getFunctionName();
		String arg		= getArgument();
		Object args[]	= { arg };

		Matlab m = new Matlab();
		// With function "mygui" and argument "ok_X" the command is "mygui('ok_X');", which calls
		// the function with the argument as one quoted string.
		String command = function + "('" + arg + "');";
		// A new Matlab object is created for each event, and the command runs with its output
		// shown in the console.
		m.evalConsoleOutput(command);
	}

}
