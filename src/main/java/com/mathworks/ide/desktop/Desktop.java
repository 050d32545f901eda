package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWCheckboxMenuItem;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandCenterOwner;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.services.Prefs;
import com.mathworks.util.QueueEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <b>Desktop</b> is the superclass to MATLAB type desktops encapsulating a
 * Command Center, main frame, and DTClients (views) within the main frame.
 */
public abstract class Desktop implements MWCommandCenterOwner, MWCommandTarget
{

	/** Resource strings for desktop classes. */
	private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");

	/** Reference to the main MATLAB (like) frame. */
	protected DTMainFrame fDTMainFrame = null;

	/** The manager responsible for undocking and docking supported clients. */
	private DTDockManager fDockManager = null;

	/** Command Center to handle MATLAB (like) menu commands. */
	protected MWCommandCenter fCenter = null;

	/** Collection of all the open desktop clients in the frame. */
	protected Vector fClients = null;

	/** Flag indicating the name of the desktop. */
	protected String fDTName = null;

	/** Fixed vector containing each component menu item in MATLAB style. */
	protected Vector fComponentMenuItemVector = new Vector();

	/** Error string. */
	private String fErrorString = null;

	// Constants to indicate AWT event dispatch commands.
	static final int CREATE_DESKTOP = 0;
	/**
	 * Command codes switched on in AWTDispatchEvent.dispatch(). Each value must stay distinct and
	 * match the argument layout its callers pack.
	 */
	static final int ADD_CLIENT2 = 1;
	static final int ADD_CLIENT3 = 2;
	static final int ADD_CLIENT4 = 3;
	static final int REMOVE_CLIENT = 4;
	static final int SHOW_CLIENT = 5;

	/**
	 * Single static slot shared by all desktops. A second showClient(name, listener) before the
	 * first fires replaces the earlier listener.
	 */
	private static ActionListener sShowClientListener;
	/**
	 * Set only while AWTDispatchEvent.dispatch() runs and cleared in its finally block.
	 */
	private static Thread sDispatchThread;

	/**
	 * Counts as the event thread if MWUtils says so, if this thread is running an
	 * AWTDispatchEvent, or if its name starts with "AWT-". The dispatch-thread check lets a public
	 * method called from dispatch() take the direct branch instead of posting again. Posting again
	 * would leave the event thread polling for an event that only it can run.
	 */
	private static boolean isAWTEventQueueThread()
	{
		return MWUtils.isAWTEventQueueThread() || sDispatchThread == Thread.currentThread()
				|| Thread.currentThread().getName().startsWith("AWT-");
	}

	/**
	 * Desktop constructor that creates the main frame, docking system, menus
	 * and Commands.
	 * 
	 * @param dtName
	 *            name of desktop to loaded from .ini file.
	 * @param defaultToMATLAB
	 *            flag passed on to the desktop creation.
	 */
	public Desktop(String dtName, boolean defaultToMATLAB)
	{
		if (!isDesktopAllowed())
		{
			throw new IllegalStateException("Cannot create a MATLAB Desktop.");
		}

		// When another desktop is not allowed, the constructor returns normally. In that case the
		// command center, frame, dock manager and client list all stay null.
		boolean isAnotherDesktopAllowed = isAnotherDesktopAllowed();

		if (isAnotherDesktopAllowed)
		{
			// The frame is shown only after createDesktop() has finished, whichever thread it ran
			// on.
			startSplash();
			createDesktop(dtName, defaultToMATLAB);
			stopSplash();
			fDTMainFrame.setVisible(true);
			fDTMainFrame.repaint();
		}
	}

	/**
	 * Creates and displays the desktop.
	 * 
	 * @param dtName
	 *            name of desktop to load from .ini file.
	 * @param defaultToMATLAB
	 *            flag passed on when dispatched to the AWT thread.
	 */
	private void createDesktop(String dtName, boolean defaultToMATLAB)
	{
		// On the event thread the desktop is built directly. From any other thread the same call
		// is posted to the queue, and this thread blocks until it completes.
		if (isAWTEventQueueThread())
		{
			// Construct the Command Center.
			fCenter = new MWCommandCenter(this);

			// Do early Desktop setup.
			try
			{
				// If the subclass hook throws, setup stops and the exception is passed on to the
				// caller. Only the command center exists; the dock manager, frame and client list
				// stay null.
				setDesktop();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}

			// Construct default DockManager.
			fDockManager = new DTDockManager(this);
			// Create the main frame of MATLAB.
			fDTMainFrame = createMainFrame(dtName);
			// Create collection object that manages clients within main frame.
			fClients = new Vector(10);
			// Save the name of this Desktop.
			fDTName = dtName;

			// Layout is tried from the current property directory, then the previous one. The
			// built-in defaults are used only if both fail.
			if (false == restoreDesktop(Prefs.getPropertyDirectory(), fDTName))
			{
				if (false == restoreDesktop(Prefs.getPreviousPropertyDirectory(), fDTName))
				{
					// Set default positioning of main MATLAB frame.
					setDefaultDesktop();
				}
			}
		}
		else
		{
			// Argument positions must match the casts in the CREATE_DESKTOP case. The desktop goes
			// first because the dispatch event is a static class.
			Object[] args = { this, dtName, new Boolean(defaultToMATLAB) };
			awtInvokeAndWait(new AWTDispatchEvent(CREATE_DESKTOP, args));
		}
	}

	/**
	 * Returns fixed vector containing each component menu item in MATLAB style
	 * desktop.
	 * 
	 * @return Component menu item vector.
	 */
	protected Vector getComponentMenuItemVector()
	{
		// Returns the live vector, so callers' changes affect this desktop.
		return fComponentMenuItemVector;
	}

	/**
	 * Add a DTClient to the main MATLAB frame and update the window menu. The
	 * added component does not have a DTDockPath associated with it, so the
	 * initial restore of the component is not guaranteed to position the
	 * correct location.
	 * 
	 * @param dtClient
	 *            reference to DTClient being added.
	 * @param initiallyVisible
	 *            true if the client is to be initially visible when added.
	 * 
	 * @return DTClient inserted.
	 */
	public DTClient addClient(DTClient dtClient, boolean initiallyVisible)
	{
		// Only clients that ask for a View-menu entry get a menu item. Others keep a null item,
		// which removeClient() and doCommand() check for.
		if (isAWTEventQueueThread())
		{
			// Have client keep a back pointer to us.
			dtClient.setDesktop(this);
			// If the client is initially visible, then turn on the item in the
			// menu.
			dtClient.setInitialVisibility(initiallyVisible);

			// Add the client menu item to the main frame that points back to
			// it.
			if (dtClient.isViewMenuEntry())
				dtClient.setMenuItem(fDTMainFrame.addClient(dtClient, initiallyVisible));

			// Put the client in the clients collection.
			fClients.addElement(dtClient);
		}
		else
		{
			Object[] args = { this, dtClient, new Boolean(initiallyVisible) };
			awtInvokeAndWait(new AWTDispatchEvent(ADD_CLIENT2, args));
		}
		// Off the event thread this returns the argument itself, not the dispatched result.
		return dtClient;
	}

	/**
	 * Add a DTClient to the main MATLAB frame and update the window menu. The
	 * created client has a DTDockPath associated with it, so the initial
	 * restore of the component is guaranteed to position the correct location.
	 * 
	 * @param comp
	 *            desktop client to be inserted.
	 * @param pathName
	 *            description of the "docked" order in the main MATLAB frame.
	 * @param title
	 *            name of view.
	 * @param initiallyVisible
	 *            true if the client is to be initially visible when added.
	 */
	public DTClient addClient(Component comp, String pathName, String title, boolean initiallyVisible,
			boolean restoreMaxState)
	{
		// Create the docking path associated with this component.
		DTDockPath dockPath = new DTDockPath(fDTMainFrame.getDTContainer(), pathName);

		// Create an add the DTClient.
		return addClient(comp, dockPath, title, initiallyVisible, restoreMaxState);
	}

	/**
	 * Add a DTClient to the main MATLAB frame and update the window menu. The
	 * created client has a DTDockPath associated with it.
	 * 
	 * @param comp
	 *            desktop client to be inserted.
	 * @param pathName
	 *            description of the "docked" order in the main MATLAB frame.
	 * @param title
	 *            name of view.
	 * @param initiallyVisible
	 *            true if the client is to be initially visible when added.
	 */
	public DTClient addClient(Component comp, String pathName, String title, boolean initiallyVisible)
	{
		// restoreMaxState defaults to true.
		return addClient(comp, pathName, title, initiallyVisible, true);
	}

	/**
	 * Add a DTClient to the main MATLAB frame and update the window menu. The
	 * created client has a DTDockPath associated with it, so the initial
	 * restore of the component is guaranteed to position the correct location.
	 * 
	 * @param comp
	 *            desktop client to be inserted.
	 * @param dpath
	 *            provides docking path information.
	 * @param title
	 *            name of view.
	 * @param initiallyVisible
	 *            true if the client is to be initially visible when added.
	 */
	public DTClient addClient(Component comp, DTDockPath dpath, String title, boolean initiallyVisible,
			boolean restoreMaxState)
	{
		DTClient dtClient;

		if (isAWTEventQueueThread())
		{
			// Create an add the DTClient.
			dtClient = new DTClient(this, comp, title, dpath);
			// The client is registered first and restored afterwards, and only when it starts
			// visible.
			addClient(dtClient, initiallyVisible);
			// Restore client to original layout in the docked state.
			if (initiallyVisible)
				dtClient.restore(restoreMaxState);
		}
		else
		{
			// Positions must match the casts in the ADD_CLIENT4 case.
			Object[] args = { this, comp, dpath, title, new Boolean(initiallyVisible), new Boolean(restoreMaxState) };
			AWTDispatchEvent event = new AWTDispatchEvent(ADD_CLIENT4, args);
			awtInvokeAndWait(event);
			// If the dispatched call threw, awtInvokeAndWait() has already rethrown it here.
			dtClient = (DTClient) event.objectResult();
		}

		// Return client that was created.
		return dtClient;
	}

	/**
	 * Add a DTClient to the main MATLAB frame and update the window menu. The
	 * created client has a DTDockPath associated with it, so the initial
	 * restore of the component is guaranteed to position the correct location.
	 * 
	 * @param comp
	 *            desktop client to be inserted.
	 * @param dPath
	 *            provides docking path information.
	 * @param title
	 *            name of view.
	 * @param initiallyVisible
	 *            true if the client is to be initially visible when added.
	 */
	public DTClient addClient(Component comp, DTDockPath dPath, String title, boolean initiallyVisible)
	{
		return addClient(comp, dPath, title, initiallyVisible, true);
	}

	/**
	 * Creates and restores a DTClient that is not associated with a desktop.
	 * 
	 * @param comp
	 *            desktop client to be inserted.
	 * @param dPath
	 *            provides docking path information.
	 * @param title
	 *            name of view.
	 */
	public static DTClient addClient(Component comp, DTDockPath dPath, String title)
	{
		// A null path is allowed. The desktop type is stamped only when a path is given.
		if (null != dPath)
			dPath.setDesktopType("com.mathworks.ide.desktop.Desktop");
		return createAndRestoreClient(comp, dPath, title);
	}

	/**
	 * Creates a DTClient object without an associated desktop and restores it.
	 * 
	 * @param comp
	 *            desktop client to be inserted.
	 * @param dPath
	 *            provides docking path information.
	 * @param title
	 *            name of view.
	 */
	protected static DTClient createAndRestoreClient(Component comp, DTDockPath dPath, String title)
	{
		DTClient dtClient;

		// The client gets no desktop back pointer and is always restored with restoreMaxState
		// true.
		if (isAWTEventQueueThread())
		{
			// Create an add the DTClient.
			dtClient = new DTClient(null, comp, title, dPath);
			// Restore client to original layout in the docked state.
			dtClient.restore(true);
		}
		else
		{
			Object[] args = { comp, dPath, title };
			AWTDispatchEvent event = new AWTDispatchEvent(ADD_CLIENT3, args);
			awtInvokeAndWait(event);
			dtClient = (DTClient) event.objectResult();
		}

		// Return client that was created.
		return dtClient;
	}

	DTExternalFrame createNewExternalFrame(String title)
	{
		return new DTExternalFrame(this, title);
	}

	/**
	 * Creates a new frame without an associated desktop.
	 * 
	 * @param title
	 *            external frame title string.
	 */
	public static DTExternalFrame createNewExternalFrameWithNoDesktop(String title)
	{
		// The frame has no desktop owner.
		return new DTExternalFrame(null, title);
	}

	/**
	 * Remove a DTClient from the main MATLAB frame and update the window menu.
	 * 
	 * @param dtClient
	 *            The client to be removed
	 * 
	 * @return 0 if the client was undocked and removed, otherwise the undock
	 *         result.
	 */
	public int removeClient(DTClient dtClient)
	{
		int result;

		// A nonzero undock result leaves the client in the collection with its menu item and
		// desktop pointer intact.
		if (isAWTEventQueueThread())
		{
			// Undock the client.
			result = dtClient.undock(true);

			// If no error removing:
			if (0 == result)
			{
				// Remove the menu item from the main desktop.
				MWCheckboxMenuItem item = dtClient.getMenuItem();
				// Clients without a View-menu entry have no item to remove.
				if (null != item)
				{
        	fDTMainFrame.removeClient(item);
          dtClient.setMenuItem(null);
        }

        // Remove the client from the collection.
				fClients.removeElement(dtClient);
        // Release the back pointer to this Desktop.
        dtClient.setDesktop(null);
			}

		}
		else
		{
			Object[] args = { this, dtClient };
			AWTDispatchEvent event = new AWTDispatchEvent(REMOVE_CLIENT, args);
			awtInvokeAndWait(event);
			result = event.intResult();
		}

		return result;
	}

	/**
	 * Posts the event to the event queue and polls until it has been
	 * dispatched.
	 */
	private static void awtInvokeAndWait(AWTDispatchEvent event)
	{
		// A null event is ignored.
		if (event != null)
		{
			// Polls every 100 ms rather than waiting on a lock. Interrupts are swallowed and
			// polling continues. This must never run on the event thread itself, which is why
			// every caller tests isAWTEventQueueThread() first.
			QueueEvent.postQueueEvent(event);
			while (!event.isDone())
			{
				try
				{
					Thread.sleep(100L);
				}
				catch (Exception e)
				{
				}
			}
			// A failure on the event thread is passed on to this caller.
			if (event.fException instanceof RuntimeException)
				throw (RuntimeException) event.fException;
			if (null != event.fException)
				throw new RuntimeException(event.fException);
		}
	}

	/**
	 * Carries a command code and its packed arguments to the event thread. Depending on the
	 * command, the result lands in fIntResult or fObjectResult.
	 */
	private static class AWTDispatchEvent extends QueueEvent
	{
		int fCmd;
		Object fArgs[];
		int fIntResult;
		Object fObjectResult;
		Exception fException;
		volatile boolean fDone;


		public AWTDispatchEvent(int cmd, Object[] args)
		{
			fCmd = cmd;
			fArgs = args;
			fDone = false;
		}

		public void dispatch()
		{
			try
			{
				// Makes any reentrant public call from this dispatch see itself as the event
				// thread.
				sDispatchThread = Thread.currentThread();

				switch (fCmd)
				{
					case CREATE_DESKTOP:
						((Desktop) fArgs[0]).createDesktop((String) fArgs[1], ((Boolean) fArgs[2]).booleanValue());
						break;
					case ADD_CLIENT2:
						fObjectResult = ((Desktop) fArgs[0]).addClient(((DTClient) fArgs[1]), ((Boolean) fArgs[2])
								.booleanValue());
						break;
					case ADD_CLIENT4:
						fObjectResult = ((Desktop) fArgs[0]).addClient((Component) fArgs[1], (DTDockPath) fArgs[2],
								(String) fArgs[3], ((Boolean) fArgs[4]).booleanValue(),
								((Boolean) fArgs[5]).booleanValue());
						break;
					case ADD_CLIENT3:
						fObjectResult = createAndRestoreClient((Component) fArgs[0], (DTDockPath) fArgs[1],
								(String) fArgs[2]);
						break;
					case REMOVE_CLIENT:
						fIntResult = ((Desktop) fArgs[0]).removeClient((DTClient) fArgs[1]);
						break;
					case SHOW_CLIENT:
						// The boolean is stored as 1 or 0. showClient() posts this command without
						// waiting, so no caller shown reads it.
						fIntResult = ((Desktop) fArgs[0]).showClient((String) fArgs[1]) ? 1 : 0;
						break;
					// Unknown codes do nothing but are still marked done, so a waiting caller is
					// released.
					default:
						break;
				}
			}
			catch (Exception e)
			{
				// Report, and keep it for a waiting caller to rethrow.
				e.printStackTrace();
				fException = e;
			}
			finally
			{
				// Always reached, even after an exception, so awtInvokeAndWait() cannot poll
				// forever once dispatch has run.
				fDone = true;
				sDispatchThread = null;
			}
		}

		public boolean isDone()
		{
			return fDone;
		}

		public int intResult()
		{
			return fIntResult;
		}

		public Object objectResult()
		{
			return fObjectResult;
		}
	}

	/**
	 * The listener is cleared after one call, so each registration fires at most once.
	 */
	private static void fireShowClientFinishedListener(Object source)
	{
		if (sShowClientListener != null)
		{
			sShowClientListener.actionPerformed(new ActionEvent(source, 0, "Thread finished"));
			sShowClientListener = null;
		}
	}

	/**
	 * Subclass may do extra set-up.
	 */
	protected void setDesktop() throws Exception
	{
	}

	/**
	 * Shut down the desktop gracefully.
	 */
	public int shutdownDesktop()
	{
		// Update and save desktop settings.
		saveDesktop(fDTName, Prefs.getPropertyDirectory());
		// Hide the MATLAB desktop.
		fDTMainFrame.shutdownFrame();
		// Inform DockManager to perform final cleanup/notification.
		return getDockManager().terminateNotify();
	}

	/**
	 * Shows the client with the given title, discarding the result.
	 * 
	 * @param windowName the title of the client to be displayed
	 */
	public void showClientNoResult(String windowName)
	{
		showClient(windowName);
	}
	
	/**
	 * On the event thread, returns whether a client with that title was found and restored. From
	 * other threads it posts without waiting and returns true regardless. The listener then fires
	 * later on the event thread.
	 */
	public boolean showClient(String windowName)
	{
		boolean result = false;

		if (isAWTEventQueueThread())
		{
			DTClient dtClient = getDTClient(windowName);
			if (null != dtClient)
			{
				dtClient.restore(true);
				result = true;
			}

			// Fires even when no client matched the title.
			fireShowClientFinishedListener(this);
		}
		else
		{
			Object[] args = { this, windowName };
			QueueEvent.postQueueEvent(new AWTDispatchEvent(SHOW_CLIENT, args));
			result = true;
		}

		return result;
	}

	public boolean showClient(String windowName, ActionListener l)
	{
		sShowClientListener = l;

		return showClient(windowName);
	}

	/**
	 * Get the DTClient that has the associated title string given.
	 * 
	 * @param title
	 *            String title associated to the client.
	 * @return DTClient object. Otherwise return null
	 */
	public DTClient getDTClient(String title)
	{
		// The first client with a matching title wins. title must not be null. Returns null before
		// the client list exists.
		DTClient dtClient = null;

		if (null != fClients)
		{
			for (int i = 0; i < fClients.size(); i++)
			{
				dtClient = (DTClient) fClients.elementAt(i);

				if (title.equals(dtClient.getTitle()))
					return dtClient;

				dtClient = null;
			}
		}
		return dtClient;
	}

	/**
	 * Get the Component of the client that has the associated title string
	 * given.
	 * 
	 * @param title
	 *            String title associated to the client.
	 * @return Component object. Otherwise return null
	 */
	public Component getClient(String title)
	{
		Component comp = null;
		DTClient dtClient = getDTClient(title);
		if (null != dtClient)
			comp = dtClient.getClientComponent();
		return comp;
	}

	/**
	 * Retrieve an array of the titles associated with all DTClients in this Desktop.
	 */
	public String[] getClientTitles()
	{
		// Returns null, not an empty array, when there are no clients.
		if ((fClients == null) || (fClients.size() == 0))
			return null;
		String[] titles = new String[fClients.size()];
		for (int i = 0; i < fClients.size(); i++)
		{
			titles[i] = ((DTClient) fClients.elementAt(i)).getTitle();
		}
		return titles;
	}

	/**
	 * Get the DTClient that contains a Component object having the associated
	 * name given.
	 * 
	 * @param name
	 *            String name associated to the Component.
	 * @return DTClient object. Otherwise return null
	 */
	public DTClient getDTClientByName(String name)
	{
		// name must not be null. Clients whose component is null are skipped.
		DTClient dtClient = null;
		Component comp;

		if (null != fClients)
		{
			for (int i = 0; i < fClients.size(); i++)
			{
				dtClient = (DTClient) fClients.elementAt(i);
				comp = dtClient.getClientComponent();
				if (null != comp)
				{
					if (name.equals(comp.getName()))
						return dtClient;
				}

			}
		}
		return null;
	}

	/**
	 * Get the Component that has the associated name string given.
	 * 
	 * @param name
	 *            String name associated to the client.
	 * @return Component object. Otherwise return null
	 */
	public Component getClientByName(String name)
	{
		DTClient dtClient = getDTClientByName(name);
		if (null == dtClient)
			return null;
		return dtClient.getClientComponent();
	}

	/**
	 * Retrieve the DTDockManager that is managing this Desktop.
	 * 
	 * @return DTDockManager use by this Desktop.
	 */
	DTDockManager getDockManager()
	{
		return fDockManager;
	}

	/**
	 * Get the version of a desktop (derived from Desktop) with respect to
	 * changing the associated desktop ini file. By default, the version is 0.
	 * 
	 * @return Version number of Desktop.
	 */
	public int getDesktopVersion()
	{
		// Written as the first line of the .ini file. restoreDesktop() rejects a file whose
		// version differs, so raising it in a subclass discards saved layouts.
		return 0;
	}

	/**
	 * Set the status text, if available, at the bottom of the MATLAB (like)
	 * frame.
	 * 
	 * @param text
	 *            status text string.
	 */
	public void setStatusText(String text)
	{
		if (null != fDTMainFrame)
			fDTMainFrame.setStatusText(text);
	}

  /**
   * Set default MATLAB frame size/location.
   */
  public void setDefaultMainFrameSize() {
    // Set default positioning of main MATLAB frame.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Set to 3/4 total size.
    fDTMainFrame.setSize((d.width * 3) / 4, (d.height * 3) / 4);
    // Set to 1/8 the distance from left and top.
    fDTMainFrame.setLocation(d.width / 8, d.height / 8);
  }

  // Make sure that the given frame is shown onscreen completely/reasonably.
  public static void ensureFrameVisible(MWFrame frame) {

    // We want to have at least 30 pixels of the frame on screen.
    final int showAmount = 30;

    // Make sure the frame is smaller than the desktop.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getRestoredSize();
    // If either dimension exceeds the screen, both are reset to 3/4 of the screen. For example,
    // 1400x800 on a 1280x1024 screen becomes 960x768.
    if (frameSize.width > screenSize.width || frameSize.height > screenSize.height) {
      frameSize.width = (screenSize.width * 3) / 4;
      frameSize.height = (screenSize.height * 3) / 4;
      frame.setRestoredSize(frameSize.width, frameSize.height);
    }

    // Make sure it's located onscreen.
    Point frameLoc = frame.getRestoredLocation();
    boolean moved = false;
    // When past the right edge, the frame is pulled back so its left 30 pixels show.
    if (frameLoc.x > screenSize.width) {
      frameLoc.x = screenSize.width - showAmount;
      moved = true;
    } else if (frameLoc.x + frameSize.width < 0) {
      frameLoc.x = showAmount - frameSize.width;
      moved = true;
    }
    if (frameLoc.y > screenSize.height) {
      frameLoc.y = screenSize.height - showAmount;
      moved = true;
    } else if (frameLoc.y < 0) {
      frameLoc.y = showAmount;
      moved = true;
    }
    // The restored location is written back only when it changed.
    if (moved) {
      frame.setRestoredLocation(frameLoc.x, frameLoc.y);
    }
  }

	/**
	 * Set the desktop to the base-MATLAB style default.
	 */
	public void setDefaultDesktop()
	{
		// Defaults apply only when every client could be removed.
		if (0 == clearDesktop())
		{
      setDefaultMainFrameSize();

			fDTMainFrame.restoreMenuBar(null);
			setStatusText(sRes.getString("status.Ready"));
		}
	}

	/**
	 * Reset the desktop to the configuration according to the configuration
	 * file.
	 * 
	 * @param dtIniPath
	 *            path where default desktop file is located.
	 * @param dtName
	 *            name of desktop file without .ini
	 * @return true if successful restore of desktop.
	 */
	public boolean reconfigureDesktop(String dtIniPath, String dtName)
	{
		// Whatever the restore outcome, the menu bar, size and location are reset to the defaults
		// afterwards. The main frame therefore always ends at 3/4 of the screen, 1/8 in from the
		// top left.
		boolean success = false;

		// Clear the MATLAB desktop of all active, undocked clients.
		// Note, if err, don't call restoring.
		if (0 == clearDesktop())
		{
			// Attempt to restore the desktop
			success = restoreDesktop(dtIniPath, dtName);
			// On failure, load the default MATLAB desktop.
			if (false == success)
				setDefaultDesktop();
		}

    // Restore the menu bar.
    fDTMainFrame.restoreMenuBar(null);

    // Set default positioning of main MATLAB frame.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Set to 3/4 total size.
    fDTMainFrame.setSize((d.width * 3) / 4, (d.height * 3) / 4);
    // Set to 1/8 the distance from left and top.
    fDTMainFrame.setLocation(d.width / 8, d.height / 8);

		// Repaint the MATLAB desktop to show all default components.
		fDTMainFrame.repaint();

		// If system ready for more commands:
		setStatusText(sRes.getString("status.Ready"));

		// Return the status of reinitializing the desktop.
		return success;
	}

	/**
	 * Clear the desktop of all clients.
	 * 
	 * @return 1 if some client could not be removed, otherwise 0.
	 */
	public int clearDesktop()
	{
		boolean dependency = false;
		try
		{
			if (null != fClients)
			{
				// Force all the clients remaining to undock. Just in case.
				if (0 == getDockManager().terminateNotify())
				{
					// Iterates over a copy because removeClient() removes from fClients.
					Enumeration cloneClients = ((Vector) fClients.clone()).elements();
					while (cloneClients.hasMoreElements())
					{
						// Only an undock result of exactly 1 counts as a dependency. Other nonzero
						// results leave the client in place without being reported.
						if (1 == removeClient((DTClient) cloneClients.nextElement()))
							dependency = true;
					}
				}
        else
        {
          // If the dock manager refuses, no client is removed.
          dependency = true;
        }
			}
		}
		catch (Exception e)
		{
			// Any exception drops all clients from the collection without undocking them.
			fClients.removeAllElements();
		}

		// Reset the next command ID.
		DTMenuBar.resetNextCommandID();

		return (dependency == true ? 1 : 0);
	}

	/**
	 * Create the MATLAB frame that "supports" the Desktop and its clients.
	 * 
	 * @return new instance of DTMainFrame
	 */
	protected DTMainFrame createMainFrame(String desktopName)
	{
		return new DTMainFrame(this, desktopName);
	}

	/**
	 * Accessor method to main MATLAB frame in Desktop.
	 * 
	 * @return the main MATLAB frame.
	 */
	public DTMainFrame getMainFrame()
	{
		return fDTMainFrame;
	}

	/**
	 * <code>doCommand</code> does the command represented by the given integer
	 * id. For DTClient related commands, the responsibility is passed on to the
	 * DTClient involved.
	 * 
	 * @param id
	 *            command to perform.
	 */
	public void doCommand(int id)
	{
		// Return if the command for this id is not enabled.
		if (fCenter.getCommandEnabled(id) == false)
			return;

		// Find the client involved in this command id.
		DTClient cli = null;
		// The first client whose command ID matches handles the command.
		for (int i = 0; i < fClients.size(); i++)
		{
			// Get the associated DTClient using the command id.
			DTClient client = (DTClient) fClients.elementAt(i);
			if (id == client.getCommandID())
			{
				// If match is found, stop searching and perform command.
				cli = client;
				break;
			}
		}

		if (null != cli)
		{
			// A result of 1 re-enables the client's menu item, if it has one.
			if (1 == cli.toggleViewState())
			{
				MWCheckboxMenuItem item = cli.getMenuItem();
				if (null != item)
					item.setEnabled(true);
			}
		}
	}

	/**
	 * Command center for the desktop.
	 * 
	 * @return current command center for the desktop.
	 */
	public MWCommandCenter getCommandCenter()
	{
		return fCenter;
	}

	/**
	 * Begin the splash.
	 */
	void startSplash()
	{
	}

	/**
	 * End the splash.
	 */
	void stopSplash()
	{
	}

	/**
	 * Create a Component from the class name.
	 * 
	 * @param className
	 *            name of java.awt.Component class.
	 * @return instance of java.awt.Component.
	 */
	Component createComponentFromClass(String className) throws Exception
	{
		Component cls = null;
		// The class needs an accessible no-argument constructor. Lookup, instantiation and
		// ClassCastException failures all propagate to the caller.
		cls = (Component) (Class.forName(className).newInstance());
		return cls;
	}

	/**
	 * Save the state of all the clients within the desktop in a configuration
	 * (.ini) file.
	 * 
	 * @param dtName
	 *            name of desktop to save to .ini file.
	 * @param dtPath
	 *            path where the configuration (.ini) file is located.
	 */
	public void saveDesktop(String dtName, String dtPath)
	{
		// Init collection of dockable clients from current clients.
		Vector dtClients = new Vector(fClients.size());
		Component clientComp;
		DTClient dtClient;

		String userName = System.getProperties().getProperty("user.name");
		// Nothing is saved for the user name "batserve". restoreDesktop() applies the same check.
		if (userName != null && userName.equals("batserve"))
			return;

		DTDockPath.resetContainerMaps();

		// Save components whose DTApplications ask to be saved.
		for (int i = 0; i < fClients.size(); i++)
		{
			dtClient = (DTClient) fClients.elementAt(i);
			clientComp = dtClient.getClientComponent();

			// Assume unknown component is to be saved.
			int dtAction = 1;

			// Check if application wants to be saved.
			if (clientComp instanceof DTApplication)
				dtAction = ((DTApplication) clientComp).desktopSaveAction();

			// Components that are not DTApplications count as action 1. A client is saved only if
			// its action is 1 and it is save-worthy.
			if (dtAction == 1 && dtClient.isSaveWorthy())
			{
				dtClients.addElement(dtClient);
			}
			// If not saved and is docked, undock it.
			else if (dtClient.isDocked() && false == canVetoShutdown(dtClient))
				dtClient.undock(false);
		}

		// Retrieve docking order.
		Vector modelDock = fDockManager.getRestorationOrder();
		// Copy the docking model.
		Vector cpyModelDock = (Vector) modelDock.clone();

		// We don't want to persist DTClients that don't show up in our current dtClients
		// vector, so remove them from the docking model.
		for (int c = 0; c < cpyModelDock.size(); c++)
		{
			// Iterates over a copy because elements are removed from modelDock, the vector
			// returned by the dock manager.
			Object dt = cpyModelDock.elementAt(c);
			if (!dtClients.contains(dt))
				modelDock.removeElement(dt);
		}

		FileOutputStream ini = null;

		try
		{
			// Create the *.ini file to write.
			File file = new File(dtPath, (dtName + ".ini"));
			ini = new FileOutputStream(file);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ini, "UTF-8");
			BufferedWriter writer = new BufferedWriter(outputStreamWriter);

			// File layout: version, x, y, width, height, maximized, minimized, client count, order
			// count, one order index per line, client records, then splitter data.
			// restoreDesktop() reads it in exactly this order.
			writer.write(Integer.toString(getDesktopVersion()));
			writer.newLine();
			Point mainPos = fDTMainFrame.getRestoredLocation();
			Dimension mainSize = fDTMainFrame.getRestoredSize();
			writer.write(Integer.toString(mainPos.x));
			writer.newLine();
			writer.write(Integer.toString(mainPos.y));
			writer.newLine();
			writer.write(Integer.toString(mainSize.width));
			writer.newLine();
			writer.write(Integer.toString(mainSize.height));
			writer.newLine();
			writer.write((new Boolean(fDTMainFrame.isMaximized())).toString());
			writer.newLine();
			writer.write((new Boolean(fDTMainFrame.isMinimized())).toString());
			writer.newLine();

			// Write out the number of clients of those that are saveWorthy.
			writer.write(Integer.toString(dtClients.size()));
			writer.newLine();
			// Write out the number of clients involved in the model docking order.
			writer.write(Integer.toString(modelDock.size()));
			writer.newLine();

			// Write the lookup index to save the docking order.
			int index, len;
			len = modelDock.size();
			for (int i = 0; i < len; i++)
			{
				// Every remaining modelDock entry is in dtClients after the filtering above, so
				// the index is never -1.
				index = dtClients.indexOf(modelDock.elementAt(i));
				writer.write(Integer.toString(index));
				writer.newLine();
			}

			// Iterate over collection and write over each client.
			for (int idx = 0; idx < dtClients.size(); idx++)
			{
				((DTClient) dtClients.elementAt(idx)).saveDesktopClient(writer, ini);
			}

			// Get splitter model for the MATLAB frame for storage at the end.
			DTContainer dtcont = fDTMainFrame.getDTContainer();
			dtcont.saveSplitterLocations(writer);

			// Tie up loose ends
			if (null != writer)
				writer.close();

			if (null != ini)
				ini.close();

		}
		catch (Exception e)
		{
			// Any failure only prints a message. The caller is not told.
			System.out.println(sRes.getString("error.FailureDuringSave"));
		}
		finally
		{
			if (null != ini)
			{
				try
				{
					ini.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Restore the desktop from a previous set of clients arranged in specified
	 * order. If successful, method returns true.
	 * 
	 * @param dtPath
	 *            path where default desktop file is located.
	 * @param dtName
	 *            name of desktop file without .ini
	 * @return true if successful restore of desktop.
	 */
	public boolean restoreDesktop(String dtPath, String dtName)
	{
		boolean success = false;

		FileInputStream ini = null;
		boolean maximized = false, minimized = false;
		int numClients, numOrder;
		int order[] = null;
		Vector qpCollection = null;

		String userName = System.getProperties().getProperty("user.name");
		// With this user name the method returns false, so the constructor falls through to the
		// default layout.
		if (userName != null && userName.equals("batserve"))
			return success;

		// Look for the configuration file.
		try
		{
			File file = new File(dtPath, (dtName + ".ini"));
			ini = new FileInputStream(file);
		}
		catch (Exception e)
		{
			// A missing file returns false before the frame is touched.
			return success;
		}

		try
		{
			// Create the *.ini file to read.
			InputStreamReader inputStreamReader = new InputStreamReader(ini, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);

			// Match the version of this desktop file with one being used.
			if (Integer.parseInt(reader.readLine()) != getDesktopVersion())
				return success;

			// Restore main frame information.
			int overX = Integer.parseInt(reader.readLine());
			int overY = Integer.parseInt(reader.readLine());
			fDTMainFrame.setRestoredLocation(overX, overY);
			int width = Integer.parseInt(reader.readLine());
			int height = Integer.parseInt(reader.readLine());
			fDTMainFrame.setRestoredSize(width, height);
			// Clamps the read geometry so a layout saved on a larger screen still shows on this
			// one.
			Desktop.ensureFrameVisible(fDTMainFrame);
			maximized = Boolean.valueOf(reader.readLine()).booleanValue();
			minimized = Boolean.valueOf(reader.readLine()).booleanValue();

			// Number of saveWorthy clients:
			numClients = Integer.parseInt(reader.readLine());
			// Number of clients involved in docking order:
			numOrder = Integer.parseInt(reader.readLine());

			// A negative count throws and the whole restore reports false.
			order = new int[numOrder];
			for (int i = 0; i < numOrder; i++)
				order[i] = Integer.parseInt(reader.readLine());

			for (int i = 0; i < numClients; i++)
			{
				// A null client aborts the restore. Frame geometry and any clients already read
				// stay as they are.
				DTClient dtClient = DTClient.createDesktopClient(this, reader);
				if (dtClient == null)
					throw new Exception();

			}

			// Read the splitter locations from the file.
			DTContainer dtcont = fDTMainFrame.getDTContainer();
			// A null result means no splitter data was read.
			qpCollection = dtcont.recallSplitterLocations(reader);

			// Restore each of the DTClient items within the Desktop
			restoreAllClients(numOrder, order);

			// Fix up each component to dock/size where it wants to.
			for (int i = 0; i < numOrder; i++)
			{
				// order[i] is a position in the saved client list but is used to index fClients.
				// This matches only when the clients read above occupy fClients positions 0 to
				// numClients-1 in file order.
				DTClient client = (DTClient) fClients.elementAt(order[i]);
				if (null != qpCollection)
					client.dontFixupSplitter();
				// Fixups are posted to the queue instead of run now. The splitter fixup below is
				// posted after all of them.
				QueueEvent.postQueueEvent(new DeferredFixup(this, client));
			}

			// Apply splitter divider locations.
			if (null != qpCollection)
				QueueEvent.postQueueEvent(new DeferredSplitterFixup(this, qpCollection));

			// A later close() failure still turns this back to false.
			success = true;

			// Tie up loose ends
			if (null != reader)
				reader.close();

			if (null != ini)
				ini.close();
		}
		catch (Exception e)
		{
			success = false;
			System.out.println(sRes.getString("error.ConfigFileMissingOrOld"));
		}
		finally
		{
			try
			{
				ini.close();
			}
			catch (Exception e)
			{
			}
		}

		return success;
	}

	private static class DeferredFixup extends QueueEvent
	{
		private DTClient fClient;
		private final Desktop desktop;

		DeferredFixup(Desktop desktop, DTClient dtClient)
		{
			this.desktop = desktop;
			fClient = dtClient;
		}

		public void dispatch()
		{
			// Runs later on the event queue, posted by restoreDesktop().
			fClient.postRestoreFixup();
		}
	}

	private static class DeferredSplitterFixup extends QueueEvent
	{
		private Vector fSplitterVec;
		private final Desktop desktop;


		DeferredSplitterFixup(Desktop desktop, Vector splitVec)
		{
			this.desktop = desktop;
			fSplitterVec = splitVec;
		}

		public void dispatch()
		{
			// Applies the splitter locations read by restoreDesktop(). It is posted after every
			// client fixup.
			desktop.fDTMainFrame.getDTContainer().restoreSplitterLocations(fSplitterVec);
		}
	}

	/**
	 * <code>restoreAllClients</code> displays each of the components in the
	 * order found in the given order array to properly lay out the DTClients.
	 * 
	 * @param numClients
	 *            number of clients to be reloaded.
	 * @param order
	 *            an array of the index-based order for each loaded desktop
	 *            client.
	 */
	private void restoreAllClients(int numClients, int[] order)
	{
		// Init generic
		DTClient cli = null;

		// Clients are restored in the saved docking order. restore(false) keeps previously
		// undocked clients hidden until the frames are shown together below.
		for (int i = 0; i < numClients; i++)
		{
			// Get the associated DTClient.
			cli = (DTClient) fClients.elementAt(order[i]);

			// Restore the location and size, but don't show the ones that were
			// previously undocked.
			cli.restore(false);
		}

		DTDockManager dockMgr = getDockManager();

		// Make all frames visible again.
		dockMgr.makeAllFramesVisible();
	}

	/**
	 * Whether a desktop object can be created.
	 * 
	 * @return true if a Desktop can be created.
	 */
	protected boolean isDesktopAllowed()
	{
		return true;
	}

	/**
	 * Whether another desktop object can be created.
	 * 
	 * @return true if a desktop can be created.
	 */
	protected boolean isAnotherDesktopAllowed()
	{
		return true;
	}

	/**
	 * Update the DTDockPath description of each docked client.
	 */
	void updateDockPaths()
	{
		DTClient dtClient;

		if (null != fClients)
		{
			for (int i = 0; i < fClients.size(); i++)
			{
				dtClient = (DTClient) fClients.elementAt(i);
				// Only docked clients have their path updated.
				if (dtClient.isDocked())
					dtClient.updateDockPath();
			}
		}
	}

	/**
	 * The base version returns true. saveDesktop() therefore undocks unsaved docked clients only
	 * in subclasses that return false.
	 */
	protected boolean canVetoShutdown(DTClient client)
	{
		return true;
	}
}
