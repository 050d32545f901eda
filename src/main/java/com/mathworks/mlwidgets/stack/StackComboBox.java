package com.mathworks.mlwidgets.stack;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlservices.MatlabDebugServices;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.services.message.MWMessage;
import com.mathworks.util.FileUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 *  Combo box listing the workspaces currently on the debug stack.  Selecting
 *	an entry changes the debugger's stack level.  All instances share one
 *	dbstack listener, which forwards each stack result to every registered
 *	instance.
 */
public class StackComboBox extends MJComboBox
{
	private StackCallback			fStackCallback;
	private String[]				fFullFilenames = null;
	private int						fLastDeselectedIndex;
	private static ResourceBundle	sRes = null;
	private static String			BASE_STRING = "Base";
    private static final int STACK_REPLY = 1;
    private static DBStackCallback sDBStackCallback;

    private static Matlab sMatlab = null;
    private static StackInterestDispatcher sDispatcher;
    private static Object[] sInterestCookies;
    private static Vector sStackInterests = new Vector();
    private static MatlabEvent sMatlabEvent;

	static
	{
		sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.stack.resources.RES_Stack");
		BASE_STRING = sRes.getString("stack.base.label");
        // Without MATLAB the block below sets none of these static fields, so sMatlab stays null and
        // getDBStackAndUpdate does nothing.
        if (Matlab.isMatlabAvailable())
        {
             sMatlab = new Matlab();
             sStackInterests = new Vector();
             sDBStackCallback = new DBStackCallback(STACK_REPLY);
             if (sMatlab != null)
             {
             	sDispatcher = new StackInterestDispatcher();
                sInterestCookies = new Object[2];
                sInterestCookies[0] = sMatlab.registerInterest(3, Integer.MIN_VALUE, sDispatcher);
                sInterestCookies[1] = sMatlab.registerInterest(1, 268435456, sDispatcher);
                 // This first request fills sMatlabEvent, so instances created later can reuse the
                 // last result instead of asking again.
                 MatlabDebugServices.executeDBstack(sMatlab, sDBStackCallback);
            }
         }
    }

	/**
	 *	Creates the combo box showing only the base workspace, disabled, and
	 *	registers it for stack updates.
	 */
	public StackComboBox()
	{
		// All access to the shared listener list locks on the StackComboBox class object, the same
		// lock DBStackCallback holds while dispatching, so registering cannot race a dispatch
		// loop.
		synchronized (stackComboBoxClass != null ? stackComboBoxClass : (stackComboBoxClass = loadClass("com.mathworks.mlwidgets.stack.StackComboBox")))
		{
			fStackCallback = new StackCallback();
			sStackInterests.addElement(fStackCallback);
		}
		addItem(new ComboBoxElement(BASE_STRING));
		setEnabled(false);

		getAccessibleContext().setAccessibleName(sRes.getString("stack.acc.combo"));
		// Only act on selections made with modifiers; plain arrow-key steps don't change the stack level
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getModifiers() != 0)
				{
					runUserSelection();
				}
			}
		});
		
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent event)
			{
				// Enter applies the selection even without modifiers, then closes the popup.
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
				{
					runUserSelection();
					setPopupVisible(false);
				}
			}
		});
	}

	/**
	 *	Stops receiving stack updates once this component is removed.
	 */
	public void removeNotify()
	{
		super.removeNotify();
		synchronized (stackComboBoxClass != null ? stackComboBoxClass : (stackComboBoxClass = loadClass("com.mathworks.mlwidgets.stack.StackComboBox")))
		{
			if (fStackCallback != null)
			{
				sStackInterests.removeElement(fStackCallback);
				fStackCallback = null;
			}
		}
	}

	/**
	 *	Registers again for stack updates when shown and refreshes the popup.
	 */
	public void addNotify()
	{
		synchronized (stackComboBoxClass != null ? stackComboBoxClass : (stackComboBoxClass = loadClass("com.mathworks.mlwidgets.stack.StackComboBox")))
		{
			if (fStackCallback == null)
			{
				fStackCallback = new StackCallback();
				sStackInterests.addElement(fStackCallback);
			}
		}
		// Refresh from the cached result before the peer is created.
		if (sMatlab != null) getDBStackAndUpdate();
		super.addNotify();
	}

	/**
	 *	Update the stack popup from the last stack result, or request dbstack
	 *	from matlab if there is none yet.
	 */
	private void getDBStackAndUpdate()
	{
		if (sMatlab != null)
        {
            // Before any shared reply arrives, ask directly with this instance's callback, which
            // does not fill the shared cache.
            if (sMatlabEvent == null)
                 MatlabDebugServices.executeDBstack(sMatlab, fStackCallback);
            else fStackCallback.matlabEvent(sMatlabEvent);
        }
	}

	/**
	 *	Moves the debugger's stack level by the distance between the selected
	 *	entry and the previously selected one.
	 */
	final void runUserSelection()
	{
		// The stack level moves by the difference between indices, for example from entry 1 to
		// entry 3 is a change of 2.
		int levelsOfUpRequest = getSelectedIndex() - fLastDeselectedIndex;
		if (levelsOfUpRequest != 0)
		{
			String upRequest = MatlabDebugServices.getStackLevelChangeCommand(levelsOfUpRequest);
			sMatlab.evalNoOutput(upRequest);
		}
		// Recorded even when the difference is zero, so the next selection is measured from here.
		fLastDeselectedIndex = getSelectedIndex();
	}

	/**
	 *	Returns whether the given file is one of the files on the current stack.
	 **/
	public boolean isFunctionOnStack(String fullFileName)
	{
        if (fFullFilenames == null || fFullFilenames.length == 0)
        {
            return false;
        }

		File		fA = new File(fullFileName);
		for (int i = 0; i != fFullFilenames.length; i++)
		{
			String		stackFunc = FileUtils.absolutePathname(fFullFilenames[i]);
			// An uppercase .P counts as a P-file only on Windows.
			if (stackFunc.endsWith(".p") || PlatformInfo.isWindows() && stackFunc.endsWith(".P"))
			{
				// compare a P-file as its matching M-file
				stackFunc = stackFunc.substring(0,stackFunc.length()-1) + "m";
			}
			File		fB = new File(stackFunc);
			if (fA.equals(fB))
			{
				return true;
			}
		}
		return false;
	}

	// Cached class lookups; the StackComboBox class guards the shared listener list
	private static Class stackComboBoxClass;
    private static Class integerClass;
	/**
	 * A missing class becomes an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
		   throw new NoClassDefFoundError(e.getMessage());
		}
	}
		
	/**
	 *  Rebuilds the popup from a dbstack result on the event dispatch thread.
	 **/
	private class StackCallback implements MatlabListener
	{
		public void matlabEvent(MatlabEvent event)
		{
			// here we got an event that lists the current STACK.  Now we need to
			// get out to the EDT
			Runnable sc = new Builder((String) event.getResult());
			if (SwingUtilities.isEventDispatchThread())
				sc.run();
			else
				SwingUtilities.invokeLater(sc);
		}
	}

	private class Builder implements Runnable
	{
		String		fSS;

		Builder(String ss)
		{
			fSS = ss;
		}

		public void run()
		{
			String		ss = fSS;
			int			i;

			// clear the existing popup list
			removeAllItems();

			// Cleared first, so isFunctionOnStack returns false for a result that does not parse.
			fFullFilenames = null;
			// A result shorter than 5 characters is treated as an empty stack.
			if (!(ss == null || ss.length() < 5))
			{
				// turn it into a StackInfo
				MatlabDebugServices.StackInfo	si = MatlabDebugServices.createStackInfo(ss);
				if (si != null)
				{
					// grab the current index
					int	selectedIdx = si.getCurrentEntryIndex();
					fFullFilenames = si.getFullFilenames();
		
					// build the popup and turn on the combo
					for (i = 0; i < si.getWorkspaceNames().length - 1; i++)
					{
						addItem(new ComboBoxElement(si.getWorkspaceNames()[i]));
					}
					addItem(new ComboBoxElement(BASE_STRING));
					setEnabled(true);
					setSelectedIndex(selectedIdx);
					// Synced with the shown selection so the next user choice moves relative to
					// the current level.
					fLastDeselectedIndex = selectedIdx;
				}
			} else {
				// disable until STACK has something (is in mid-debug)
				setEnabled(false);
				addItem(new ComboBoxElement(BASE_STRING));
				// Index 0 is the base entry, the only item in this list.
				fLastDeselectedIndex = 0;
				StackComboBox.this.validate();
			}
		}
	}

    private static class DBStackCallback implements MatlabListener
    {
        int fReplyType;

        public DBStackCallback(int replyType)
        {
            fReplyType = replyType;
        }

        public void matlabEvent(MatlabEvent event)
        {
            if (fReplyType == STACK_REPLY)
            {
            	// Cached before dispatch so instances registered later can rebuild from it.
            	sMatlabEvent = event;
            	synchronized (stackComboBoxClass != null ? stackComboBoxClass : (stackComboBoxClass = loadClass("com.mathworks.mlwidgets.stack.StackComboBox")))
            	{
		            if (sStackInterests != null)
	            	{
	                	// Listeners run under the lock, but each one moves its rebuild onto the
	                	// EDT when called off it.
	                	int n = sStackInterests.size();
	                    for (int i = 0; i < n; i++)
	                    {
	                    	((MatlabListener)sStackInterests.elementAt(i)).matlabEvent(event);
	                    }
	                }
	            }
            }

        }
    }

    private static class StackInterestDispatcher implements CompletionObserver
    {
        public void completed(int id, Object arg)
        {
            MWMessage mwMsg = (MWMessage) arg;
            Integer familyID = (Integer) mwMsg.findData("familyid", integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")));
            // Only family ids 3 and 1 trigger a refresh, and any other id is ignored.
            if ((familyID.intValue() == 3) ||
                (familyID.intValue() == 1))
            {
                // request a fresh stack for all the interested parties
                if ((sMatlab != null) && (sDBStackCallback != null))
                {
                     MatlabDebugServices.executeDBstack(sMatlab, sDBStackCallback);
                }
            }
        }
    }

	private static class ComboBoxElement
	{
		private String	fDisplayName;

		public ComboBoxElement(String str)
		{
			this.fDisplayName = str;
		}

		public String toString()
		{
			return fDisplayName;
		}		
	}
}
