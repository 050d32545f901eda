package com.mathworks.mwswing.binding;

import com.mathworks.mwswing.MInputMap;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** 
* KeySequenceDispatcher.java
* This class is a singleton KeyEventDispatcher which handles accelerator keystroke sequences. 
*/
public class KeySequenceDispatcher implements KeyEventDispatcher 
{
	/** Placeholder stroke in a bound sequence which matches a numeric repeat prefix. */
    public final static KeyStroke NUMBER_WILDCARD_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_NUMBER_SIGN, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
	
    private static KeySequenceDispatcher sInstance = null;
    private boolean fSequenceInProgress;		///< True if a keystroke sequence is in progress	
	private int fSequenceCount;					///< Number of components in the current keystroke sequence
	private List fLiveBindings;					///< List of the current "live binding datas"
	private List fWindowLevelBindings;		///< List of binding datas found at the window level	
	private Component fComponent;	   		///< Keeps track of the current focussed component
	private FocusListener fFocusLossListener;	///< Focus listener
	private boolean fConsumeTilNextPress;		///< Flag used to consume all events up to the next keypress
	private List fSequenceListeners;			///< A list of listeners watching for keystroke sequences, accessed while synchronized
	private StringBuffer fRepeatBuffer;		///< The repeat prefix
	private int fTerminationKeyCode;			///< Key code which cancels a keystroke sequence
	
	/** A first stroke needs at least one of these modifiers to start a sequence. */
	private static final int FIRST_STROKE_MASK = InputEvent.CTRL_MASK  |
        InputEvent.META_MASK  |
        InputEvent.ALT_MASK  |
        InputEvent.ALT_GRAPH_MASK;
	
    private KeySequenceDispatcher()
    {
		fFocusLossListener = new FocusLossListener(this);
		fRepeatBuffer = new StringBuffer(10);
		fTerminationKeyCode = KeyEvent.VK_ESCAPE;
    }
    
    public synchronized static KeySequenceDispatcher getInstance()
    {
        if (sInstance == null)
            sInstance = new KeySequenceDispatcher();
		
        return sInstance;
    }
	

	/** 
	 * Adds a new StrokeSequencelistener which gets notified when a keystroke is added to the sequence
	 * or when the sequence is terminated.
	 *
	 * @param listener The listener.
	 */
	public synchronized void addSequenceListener(StrokeSequenceListener listener)
	{
		if (fSequenceListeners == null )
		{
			fSequenceListeners = new ArrayList(2);
		}
		else
		{
			if ( fSequenceListeners.contains(listener)) return;
		}
		
		fSequenceListeners.add(listener);		
	}

	/** 
	 * Removes the specified listener.
	 */
	public synchronized void removeSequenceListener(StrokeSequenceListener listener)
	{
		if (fSequenceListeners != null)
		{
			fSequenceListeners.remove(listener);
		}
	}

	/**
	 *	Sets the key code which causes the current sequence to be cancelled
	 * i.e. ESCAPE
	 */
	public void setTerminationKeyCode(int keyCode)
	{
		fTerminationKeyCode = keyCode;
	}
	
	/**
	 *	Gets the key code which causes the current sequence to be cancelled.	 
	 */
	public int getTerminationKeyCode()
	{
		return fTerminationKeyCode;
	}
	
    /**
     * Returning true consumes the event. Only KEY_PRESSED events change sequence state; the typed
     * and released events that follow a handled press are swallowed through fConsumeTilNextPress.
     */
    public boolean dispatchKeyEvent(KeyEvent e)
    {
	    // Grab only the first keypress that comes through if fConsumeTilNextPress is on.
		if ( fConsumeTilNextPress )
		{
			// A handled press leaves this flag set, so its KEY_TYPED and KEY_RELEASED events never
			// reach the focused component. The next press clears the flag and is processed
			// normally.
			if ( e.getID() == KeyEvent.KEY_PRESSED )
			{
				fConsumeTilNextPress = false;
			}
			else
			{
				// And gobble up keystrokes which would normally bubble up from events 
				// preceding it
				return true;
			}
		}
		
		if ( e.getID() == KeyEvent.KEY_PRESSED )
		{
			if ( !fSequenceInProgress )
			{
				Component source = e.getComponent();
				if ( source != fComponent )
				{
					// focus moved to another component; window bindings must be collected again
					fWindowLevelBindings = null;
					fComponent = source;
					// The focus listener removes itself and clears fComponent on focus loss, so
					// the next press here registers it again.
					fComponent.addFocusListener(fFocusLossListener);
				}
				int modifiers = e.getModifiers();
				// The focus tracking above runs before this test, so unmodified presses still keep
				// fComponent current.
				if ( (modifiers & FIRST_STROKE_MASK) == 0) return false;
				
				// Window bindings are collected once per focused component and reused until focus
				// moves or is lost.
				if ( fWindowLevelBindings == null ) 
				{
					fWindowLevelBindings = new ArrayList();
					Window w = SwingUtilities.windowForComponent(source);
					getWindowBindings(w,fWindowLevelBindings);
				}
				
				int keyCode = e.getKeyCode();
				// Ignore modifier only key presses
				if ( MJUtilities.isModifierOnly(keyCode ) ) return false;
				
				// starting a sequence - look for first strokes in the component input maps first
				KeyStroke firstStroke = KeyStroke.getKeyStroke(keyCode,modifiers );
				
				if ( fLiveBindings == null ) 
				{
					fLiveBindings = new LinkedList();
				}
					
				// Component maps are searched before window bindings. The live list keeps that
				// order, so a component binding that completes on the same stroke fires before a
				// menu binding.
				if ( source instanceof JComponent )
				{
					JComponent jc = (JComponent) source;
					InputMap im = jc.getInputMap(JComponent.WHEN_FOCUSED );
					if ( im instanceof MInputMap )
					{
						getBindingsFromInputMap((MInputMap)im,jc,firstStroke,fLiveBindings);
					}
					
					while ( jc != null )
					{
						im = jc.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );				
											
						if ( im instanceof MInputMap )
						{
							getBindingsFromInputMap((MInputMap)im,jc,firstStroke,fLiveBindings);					
						}
						
						Container p = jc.getParent();
						if ( p instanceof JComponent )
							jc = (JComponent) p;
						else
							jc = null;
					}
				}
				
				int nBindings = fWindowLevelBindings.size();
				for ( int i = 0; i < nBindings; i++ )
				{
					BindingData data = (BindingData)fWindowLevelBindings.get(i);
					KeyStroke s = data.fStrokes[0];
					if ( firstStroke.equals(s) )
					{
						// Window BindingData objects are reused across sequences, so a repeat flag
						// left from an earlier sequence must be cleared. Component bindings are
						// created fresh for each sequence.
						data.fRepeatInProgress = false;
						fLiveBindings.add(data);						
					}
				}
				
				if ( fLiveBindings.size() > 0 )
				{
					fSequenceInProgress = true;
					// This swallows the rest of this stroke's events, as it does for every later
					// press in the sequence.
					fConsumeTilNextPress = true;
					fSequenceCount = 1;
					if ( fSequenceListeners != null )
					{
						synchronized(this)
					    {
							int n = fSequenceListeners.size();
							for ( int i = 0; i < n; i++ )
							{
								StrokeSequenceListener l = (StrokeSequenceListener)fSequenceListeners.get(i);
								l.strokeAddedToSequence(firstStroke,1);
							}	
						}
				    }
						
					return true;
				}
				
				return false;
			}
			else
			{
				// a sequence is in progress, look for the next stroke 				
				fConsumeTilNextPress = true;
				int keyCode = e.getKeyCode();
								
				// The termination key cancels the sequence and is itself consumed.
				if ( keyCode == fTerminationKeyCode )
				{
					endStrokeSequence();
				}
				else if (MJUtilities.isModifierOnly(keyCode))
				{
					// Modifier-only presses neither advance nor cancel the sequence.
				}
				else
				{					
					boolean isNumerical = (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9);
					if ( isNumerical )
					{
						// This caps the repeat prefix at the buffer's initial capacity of 10
						// digits. Appends never exceed it, so the capacity never grows.
						if ( fRepeatBuffer.length() == fRepeatBuffer.capacity() )
						{
							// We can't add anymore digits to the buffer, cancel the sequence
							endStrokeSequence();
						}
						else
						{
							// valid number
							fRepeatBuffer.append(
								KeyEvent.getKeyText(keyCode));
						}
					}
					
					// Digits are matched as ordinary strokes too, so a binding may use a literal
					// digit instead of the wildcard.
					KeyStroke currentStroke = KeyStroke.getKeyStroke(keyCode,e.getModifiers() );
					// look through the loosely-ordered list of live bindings for a match
					BindingData data = null;
											
					// Every live binding is longer than fSequenceCount. Bindings that complete on
					// the current stroke fire and end the sequence, so indexing
					// fStrokes[fSequenceCount] stays in range.
					ListIterator iter = fLiveBindings.listIterator();
					while ( iter.hasNext() )
					{
						data = (BindingData)iter.next();
						
						if ( data.fRepeatInProgress )
						{
							// we're in the middle of a repeated stroke of the form 10(ALPHA)(ALPHA)...
							// This is OK, silently swallow digits into the numeric repeat, otherwise,
							// cancel the sequence	
														
							if ( isNumerical )
							{
								continue;
							}
																					
							// we may have a match, or need to cancel the sequence, but either
							// way scroll to the correct stroke
							int strokeIdx = fSequenceCount-fRepeatBuffer.length()+1;
							
							if ( !data.fStrokes[strokeIdx].equals(currentStroke) ) 
							{
								iter.remove();
								continue;
							}
						
							// stroke matched, try the binding
							int repeats = getRepeats();
							// Read the repeats before ending, because endStrokeSequence empties
							// the buffer. It also clears fLiveBindings under this iterator, so the
							// loop must break right after firing.
							endStrokeSequence();						
							fireAction(e.getSource(), data, repeats );	
							break;
						}
						
						// not repeating; see if we match at the current stroke
						if ( data.fStrokes[fSequenceCount].equals(currentStroke) )
						{
							// match found - see if its at the end of the sequence
							if ( data.fStrokes.length == fSequenceCount+1 )
							{
								// fire the action on the bound component
								int repeats = getRepeats();
								endStrokeSequence();						
								fireAction(e.getSource(), data, repeats );						
								break;
							}
						}
						else
						{
							// not match; check for repeat beginning
							if ( data.fStrokes[fSequenceCount] == NUMBER_WILDCARD_STROKE && isNumerical )
							{
								// put me in repeat waiting mode
								data.fRepeatInProgress = true;
							}
							else
							{
								// The wildcard is compared by reference, so bindings must use
								// NUMBER_WILDCARD_STROKE itself.
								iter.remove();
							}
						}						
					}
						
		
					// if we've removed all the live bindings,end the sequence and make some noise
					if ( fSequenceInProgress )
					{
						if ( fLiveBindings.size() > 0 )
						{
							fSequenceCount+=1;
							if ( fSequenceListeners != null )
					        {
								synchronized(this)
							    {
									int n = fSequenceListeners.size();
									for ( int i = 0; i < n; i++ )
									{
										StrokeSequenceListener l = (StrokeSequenceListener)fSequenceListeners.get(i);
										l.strokeAddedToSequence(currentStroke,fSequenceCount);									}	
								}
						    }
							
							return true;
						}
						else
						{
							// no matches on this stroke, kill it
							endStrokeSequence();
						   	// Every candidate was dropped on this stroke, so the sequence is
						   	// cancelled audibly. The stroke is still consumed.
						   	MJUtilities.beep();
						}
					}

					return true;
				}
				// While a sequence is in progress, every press is consumed, including
				// modifier-only and termination keys.
				return true;
			}
		}	
		
        // Non-press events pass through unless a preceding handled press set fConsumeTilNextPress.
        return false;
    }

	/**
	 * Finds all keystroke sequence bindings for the window
	 */
	private void getWindowBindings(Window w, List bindings)
	{
		JMenuBar menuBar = null;
	    // Only JFrame and JDialog menu bars are searched, so other windows contribute no window
	    // bindings.
	    if ( w instanceof JFrame ) 
		{			
			menuBar = ((JFrame) w).getJMenuBar();			
		}
		else if ( w instanceof JDialog )
		{
			menuBar = ((JDialog) w).getJMenuBar();			
		}
					
		if ( menuBar != null )
		{
			getBindingsFromMenu(menuBar,bindings);
		}
	}
	
	/**
	 * Recursive method for dredging up accelerator bindings for a menu structure
	 */
	private void getBindingsFromMenu(MenuElement me, List bindings)
	{
		// Menu items are leaves here. Only MJAbstractAction actions with a non-null accelerator
		// sequence become bindings.
		if ( me instanceof MJMenuItem )
		{
			MJMenuItem mi = (MJMenuItem)me;
			Action a = mi.getAction();
			
			if ( a instanceof MJAbstractAction )
			{
				KeyStroke[] accel = ((MJAbstractAction)a).getAcceleratorSequence();
				if ( accel != null )
				{
					bindings.add(new BindingData(accel, a ));
				}
			}
		}
		else
		{
			MenuElement[] subElements = me.getSubElements();
			if ( subElements != null )
			{
				int nSubs = subElements.length;
				for ( int i =0; i < nSubs; i++ )
				{
					getBindingsFromMenu(subElements[i],bindings);
				}
			}
		}
	}

	/**
	 * Collects the sequence bindings of an input map which start with the given stroke.
	 */
	private void getBindingsFromInputMap(MInputMap m, JComponent jc,
		KeyStroke startingWith, List bindings )
	{
		List startingList = m.getSequencesStartingWith(startingWith);

		if (startingList.size() > 0)
		{
			int nBindings = startingList.size();

			for ( int i = 0; i < nBindings; i++ )
			{	
				KeyStroke[] binding = (KeyStroke[])startingList.get(i);
				Object value = m.get(binding);
				// Sequences with no value in the map are skipped.
				if ( value != null )
				{
					bindings.add(new BindingData(binding,value,jc));
				}
			}
		}
	}
	
	/**
	 * Flags the stroke sequence as finished and notifies listeners
	 */
	private void endStrokeSequence()
	{
		// fConsumeTilNextPress is left as is, so the remaining events of the ending keystroke are
		// still swallowed.
		fSequenceInProgress = false;
		fSequenceCount = 0;
		fLiveBindings.clear();
		if (fRepeatBuffer.length() > 0 ) fRepeatBuffer.delete(0,fRepeatBuffer.length());
		if ( fSequenceListeners != null )
        {
			synchronized(this)
		    {
				int n = fSequenceListeners.size();
				for ( int i = 0; i < n; i++ )
				{
					StrokeSequenceListener l = (StrokeSequenceListener)fSequenceListeners.get(i);
					l.strokeSequenceEnded();
				}	
			}
	    }			
	}
	
	/**
	 * Dredges a repeat value out of the repeat buffer
	 */	
	private int getRepeats()
	{
		// returns 0 when no repeat prefix has been typed
		return fRepeatBuffer.length() > 0?
			(int)Math.min(Long.parseLong(fRepeatBuffer.toString()), Integer.MAX_VALUE):0;
	}

	
	/**
	 * Performs a component action from a binding and possibly a repeat value
	 */	
	private void fireAction(Object source, BindingData data, int repeats )
	{
		Action action = data.fAction;
		String actionKey  = null;
		
		// Component bindings hold only a key. The action is looked up in the owner's ActionMap
		// when the binding fires, not when it is collected.
		if ( action == null )
		{
			ActionMap am = data.fOwner.getActionMap();
			if ( am != null )
			{
				action = am.get(data.fActionKey);
			}
			if ( data.fActionKey instanceof String )
			{
				actionKey = (String)data.fActionKey;
			}
		}	
		
		// A missing or disabled action does nothing, but the sequence has already ended. The event
		// id carries the repeat count (0 with no prefix). The command is the action key only when
		// that key is a String, so window actions get null.
		if ( action != null && action.isEnabled() )
		{
			ActionEvent ae = new ActionEvent(source,repeats, actionKey);				
			action.actionPerformed(ae);		
		}
	}
	
	/**
	 * Inner class used to hold keystroke binding data for window and component bindings.
	 */
	class BindingData
	{
		KeyStroke[] fStrokes;		///< Keystroke sequence
		Action fAction;			///< Action to be executed
		Object fActionKey;		///< Action key in a component binding
		JComponent fOwner;		///< Component which holds the action
		boolean fRepeatInProgress;	///< True while a numeric repeat prefix is being typed
				
		BindingData( KeyStroke[] keySeq, Action action)
		{
			fStrokes = keySeq;
			fAction = action;			
		}
		
		BindingData( KeyStroke[] keySeq, Object actionKey, JComponent owner )
		{
			fStrokes = keySeq;
			fActionKey = actionKey;
			fOwner = owner;
		}				
	}
	
	/**
	 * Listener which cancels a keystroke sequence when its component loses focus
	 */
    static class FocusLossListener extends FocusAdapter
    {
        private final KeySequenceDispatcher dispatcher;

        FocusLossListener(final KeySequenceDispatcher dispatcher)
        {
            this.dispatcher = dispatcher;
        }

        @Override
        public void focusLost(final FocusEvent e)
        {
            // This cancels an unfinished sequence and resets the per-component cache, so the next
            // press rebuilds window bindings for the new focus owner.
            if (dispatcher.fSequenceInProgress)
                dispatcher.endStrokeSequence();

            if (dispatcher.fComponent != null)
                dispatcher.fComponent.removeFocusListener(this);

            dispatcher.fWindowLevelBindings = null;
            dispatcher.fComponent = null;
        }
    }
}
