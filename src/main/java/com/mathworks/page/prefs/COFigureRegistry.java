package com.mathworks.page.prefs;

import java.util.Vector;

// COFigureRegistry
// Registry entry per figure handle holding the Color Options state
// of that figure and the listeners to notify when the state changes.
public class COFigureRegistry
{
	public static final int APPLIED = 1;
	public static final int RESTORED = 2;
	/**
	 * sHandles and sCOClass are parallel: the key at index i belongs to the entry at index i, so
	 * they must always be added to and removed from together.
	 */
	static Vector sHandles = new Vector();
	static Vector sCOClass = new Vector();

	private int fState;

	private Vector fListeners;

	/**
	 * Returns the entry for this key, creating and registering one on first use. Repeated calls
	 * with the same key return the same object. A key of 0.0 never gets an entry.
	 */
	public static COFigureRegistry CreateCOFigRegEntry(double key)
	{
		if (key == 0.0) return(null);

		Double dh = new Double(key);
		COFigureRegistry aFReg;
		// Vector.indexOf uses Double.equals, so keys match by value, not by the identity of the
		// boxed object.
		int index = sHandles.indexOf(dh);

		if ((index) == -1) 
		{
	  		aFReg = new COFigureRegistry(dh);
			sCOClass.addElement(aFReg);
			sHandles.addElement(dh);
		} 
		else
		{
			aFReg = (COFigureRegistry)sCOClass.elementAt(index);
		}
		return(aFReg);
	}

	/**
	 * Lookup only: returns null for key 0.0 or for an unregistered key, and never creates an
	 * entry.
	 */
	public static COFigureRegistry GetCOFigRegEntry(double key)
	{
		if (key == 0.0) return(null);

		Double dh = new Double(key);
		COFigureRegistry aFReg;

		int index = sHandles.indexOf(dh);
		if (index == -1) return(null);

		aFReg = (COFigureRegistry) sCOClass.elementAt(index);
		return(aFReg);
	}

	public static void removeObsoleteListeners(COListener aListener)
	{
		// walk backwards, entries may drop out of the registry while iterating
		for (int i = sCOClass.size() - 1; i >= 0; i--)
		{
			COFigureRegistry aFREntry = (COFigureRegistry) sCOClass.elementAt(i);
			// only entries in the restored state drop the listener
			if (aFREntry.getState() == RESTORED)
				aFREntry.removeCOFigRegListener(aListener);
		}
	}

	public COFigureRegistry(Double dh)
	{
		fListeners = new Vector();
		// New entries start RESTORED, so removeObsoleteListeners may drop their listeners until a
		// trigger sets another state.
		fState = RESTORED; 
	}

	// Add a COListener to this object
	public synchronized void addCOFigRegListener(COListener aListener)
	{
		if (fListeners.indexOf(aListener) == -1)
			fListeners.addElement(aListener);
	}

	// Remove a COListener from this object
	public synchronized void removeCOFigRegListener(COListener aListener)
	{
		int index = fListeners.indexOf(aListener);
		if (index == -1) return;  // this pointer is not in listener list!!!

		fListeners.removeElementAt(index);
		 // if that was the last listener, drop this entry from the registry
		if (fListeners.size() == 0) {
			// The entry and its key share an index, so both are removed at i; a later create for
			// this key builds a fresh entry.
			int i = sCOClass.indexOf(this);
			if (i == -1) return;
			sHandles.removeElementAt(i);
			sCOClass.removeElementAt(i);
		}
	}


	// Get the current state
	public synchronized int getState()
	{
		return(fState);
	}

	public synchronized void setState(int state)
	{
 		fState = state;
  	}


	public void COFigRegTrigger(int state) 
	{
		// The state is set before notifying, so listeners that call getState see the new value.
		setState(state);
		for(int j = 0; j < fListeners.size(); j++)
			((COListener)fListeners.elementAt(j)).COChanged(state);
	}
}
