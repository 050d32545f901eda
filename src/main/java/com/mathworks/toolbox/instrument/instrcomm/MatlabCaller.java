package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * Runs instrgate on the MATLAB thread and reports success or failure of each action to the
 * registered listeners.
 */
public class MatlabCaller 
	implements Runnable, MatlabListener
{
	/**
	 * Keeps track of the listeners for the MatlabActionComplete events.
	 */
	private Vector listeners;

	/**
	 * Type of action the call is.
	 */
	private int matlabAction;

	/**
	 * Matlab call object.
	 */
	private Matlab matlab = new Matlab();

	/**
	 * Arguments for the instrgate function.
	 */
	private Object[] matlabArgs;
	
	/**
	 * Possible Matlab actions.
	 */
	protected final static int FOPEN = 0;
	/**
	 * These action codes are only passed back to listeners, so they can tell which request
	 * finished.
	 */
	protected final static int FCLOSE = 1;
	protected final static int WRITE = 2;
	protected final static int READ = 3;
	protected final static int FLUSH = 4;
	protected final static int QUERY = 5;
	protected final static int ISOPEN = 6;
	protected final static int DEMO = 7;
	protected final static int DOC = 8;

	/**
	 * Destructor disposes of the objects used.
	 */
	public void dispose()
	{
		// Nothing was ever registered, so there is nothing to clear.
		if (listeners == null)
		{
			return;
		}

		for (int i = 0; i < listeners.size(); i++)
		{
			Object object = listeners.elementAt(i);
			object = null;
		}

		listeners.removeAllElements();
		listeners = null;
	}

	/**
	 * Sets the matlab action and args then feval's instrgate to 
	 * perform the action.
	 * 
	 * @param matlabAction int representing the matlab action to take
	 * @param matlabArgs Object [] containing the matlab arguments
	 */
	public void runAction(int matlabAction, Object[] matlabArgs)
	{
		// Only one pending action is held; a second runAction before completion replaces both
		// fields, and the event then reports the later action.
		this.matlabAction = matlabAction;
		this.matlabArgs = matlabArgs;
		// This returns at once; run executes later, when MATLAB is ready.
		Matlab.whenMatlabReady(this);
	}
	
	/**
 	* Calls instrgate with the stored arguments.
 	*/
	public void run()
	{
		try 
		{
			// One return value is requested, and the result comes back through matlabEvent on this
			// object.
			matlab.feval("instrgate", matlabArgs, 1, this);
		}
		catch (Exception e)
		{
			postMatlabActionErroredEvent(matlabAction);
		}
	}

	/**
	 * Once the calls to instrgate have been made it looks at the result.
	 *
	 * @param event object response from instrgate
	 */
	public void matlabEvent(MatlabEvent event)
	{  
		// A nonzero status means failure; listeners hear of it before the error dialog is shown.
		if (Matlab.getExecutionStatus(event.getStatus()) != 0)
		{  
			postMatlabActionErroredEvent(matlabAction);
			TMStringUtil.error(
			"Communication Error",
			"An error occurred while communicating with the instrument.");
			return;
		}
		else
		{
			postMatlabActionCompleteEvent(matlabAction, event.getResult(),
				matlabArgs);
		}
	}

	/**
	 * Add an object that wants to be notified whenever a Matlab action
	 * completed event occurs.
	 * 
	 * @param listener MatlabActionListener who wishes to be added.
	 */
	public void addMatlabActionListener(MatlabActionListener listener)
	{
		// The list is created lazily, and a listener that is already present is not added twice.
		if (listeners == null)
		{
			listeners = new Vector();
		}

		if (!listeners.contains(listener))
		{
			listeners.addElement(listener);
		}
	}
	
	/**
	 * Remove an object from the Matlab action listener list that wants to 
	 * be notified if the Matlab action has been performed.
	 * 
	 * @param listener MatlabActionListener who wishes to be removed.
	 */
	public void removeMatlabActionListener(MatlabActionListener listener)
	{
		if (listeners == null)
		{
			return;
		}

		listeners.removeElement(listener);
		listener = null;
	}

	/**
	 * Post an event that states that the Matlab action has been completed
	 * correctly.
	 * 
	 * @param action Type of action that was completed.
	 * @param result Result from the Matlab call.
	 * @param args Arguments of the call.
	 */
	public void postMatlabActionCompleteEvent(int action, Object result,
		Object[] args)
	{
		if (listeners == null)
		{
			return;
		}

		// Listeners are called in the order they were added, on the thread that posts the event.
		for (int i = 0; i < listeners.size(); i++)
		{
			MatlabActionListener listener = (MatlabActionListener) listeners.elementAt(i);
			listener.matlabActionComplete(action, result, args);
		}
	}

	/**
	 * Post an event saying that the Matlab action did not complete correctly
	 * for some reason.
	 * 
	 * @param action Matlab action that did not complete correctly.
	 */
	public void postMatlabActionErroredEvent(int action)
	{
		if (listeners == null)
		{
			return;
		}

		for (int i = 0; i < listeners.size(); i++)
		{
			MatlabActionListener listener = (MatlabActionListener) listeners.elementAt(i);
			listener.matlabActionErrored(action);
		}
	}
}
