package com.mathworks.widgets.recordlist;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Partial implementation of IRecordlistModel.  This abstract base class
 * implements {@link #addRecordlistListener(IRecordlistListener)}, {@link
 * #removeRecordlistListener(IRecordlistListener)}, and {@link
 * #fireRecordlistModelEvent(RecordlistModelEvent)}.  Concrete subclasses
 * implement the remaining methods of IRecordlistModel.
 */
public abstract class AbstractRecordlistModel implements IRecordlistModel
{

////////////////////////////////////////////////////////////////////////////////
// Protected Fields, Constructors, and Methods:                               //
////////////////////////////////////////////////////////////////////////////////

	/** Collection of any listeners registered with this model. */
	private Vector fListeners = new Vector();

	////////////////////////////////////////////////////////////////
	// Written Constructors:                                      //
	////////////////////////////////////////////////////////////////

	/** Create an abstract record list model. */
	protected AbstractRecordlistModel() {}

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////
	// Implementation of com.mathworks.widgets.recordlist.           //
	//     IRecordlistModel:                                         //
	///////////////////////////////////////////////////////////////////

	/** Register a listener to receive record list model event notification. */
	public void addRecordlistListener(IRecordlistListener aListener)
	{ fListeners.addElement(aListener); }

	/** Unregister a record list listener from event notification. */
	public void removeRecordlistListener(IRecordlistListener aListener)
	{ fListeners.removeElement(aListener); }

////////////////////////////////////////////////////////////////////////////////
// Protected Fields and Methods Cont'd:                                       //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Utility method to issue a record list model change event to all
	 * registered listeners.
	 */
	protected void fireRecordlistModelEvent(RecordlistModelEvent aRecordlistModelEvent)
	{
		// Listeners are called synchronously on the caller's thread, in registration order. A
		// listener added twice is called twice per event, because addElement keeps duplicates and
		// removeElement drops only the first match.
		IRecordlistListener currListener;
		Enumeration listenerElements = fListeners.elements();

		while(listenerElements.hasMoreElements()) {
			currListener = ((IRecordlistListener)listenerElements.nextElement());
			// An exception thrown by a listener leaves this method, and the listeners after it are
			// not notified. Every registered listener must be non-null, or this call throws.
			currListener.recordlistChanged(aRecordlistModelEvent);
		}
	}

}
