/*
 * Runs the MATLAB desktop: a Desktop subclass that shows MATLAB's state in the main frame's status
 * area and lays out the command window, command history and file browser in several fixed
 * arrangements. The status stays INITIALIZING until an empty evaluation queued by pingMatlab
 * completes. After that, setMatlabStatus decodes each packed status word through interpretStatus.
 * While graphics report busy, the change waits on a one-shot Swing timer, so a busy spell shorter
 * than the delay is never shown. Each public layout setter runs its do-method on the AWT event
 * thread; that method clears the desktop, sizes clients from the main frame, docks them and
 * activates the command window.
 */
package com.mathworks.ide.desktop;

import com.mathworks.ide.arrayeditor.ArrayEditor;
import com.mathworks.ide.cmdline.CommandHistory;
import com.mathworks.ide.cmdline.MatlabCommandWidget;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.mwt.MWUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QueueEvent;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Timer;

/**
* <B>MATLAB</B>.
* <P>MLDesktop manages a set of MATLAB developer tools.
*/
public class MLDesktop extends Desktop implements ActionListener {
	/**
	 * Loaded during class initialization, so a missing bundle or key fails when the class loads,
	 * including while sMatlabStatusText is built below.
	 */
	private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");

    /**
     * Set only by setDesktop, not by the constructors; getMLDesktop, isAnotherDesktopAllowed and
     * getCommandWindowHWND see null until then.
     */
    private static MLDesktop sMLDesktop = null;
    /**
     * Static, so once any MLDesktop has been constructed, isRestored returns true for every
     * instance.
     */
    private static boolean bRestored = false;

    private static final int sVersion = 23;

	/**
	 * These codes index sMatlabStatusText, so their values must match the array order; a new state
	 * needs a string at the same position.
	 */
	private static final int INITIALIZING 			= 0;	// not known whether MATLAB has started				
    private static final int IDLE                   = 1;
    private static final int IDLE_AND_PROFILING     = 2;
    private static final int BUSY                   = 3;
    private static final int BUSY_AND_PROFILING     = 4;
    private static final int PAUSED                 = 5;
    private static final int AT_BREAKPOINT          = 6;
    private static final int AWAITING_INPUT   		= 7;
    private static final int COMPLETING_BLOCK		= 8;

	/**
	 * Swing Timer delays are in milliseconds, so a busy graphics state must last at least this
	 * long before it is displayed.
	 */
	private static final int BUSY_DELAY				= 250;
	
    private static final String[] sMatlabStatusText = {
    	sRes.getString("status.WaitingForMATLAB"),
    	sRes.getString("status.Idle"),
    	sRes.getString("status.IdleAndProfiling"),
    	sRes.getString("status.Busy"),
    	sRes.getString("status.BusyAndProfiling"),
    	sRes.getString("status.Paused"),
    	sRes.getString("status.AtBreak"),
    	sRes.getString("status.AwaitingInput"),
    	sRes.getString("status.CompletingBlock")
    };

    /**
     * Static singletons shared by every MLDesktop, created lazily by createCommandWidget and
     * createCommandHistory.
     */
    private static MatlabCommandWidget fCommandWidget = null;
    private static CommandHistory fCommandHistory = null;
    
    /**
     * These defaults apply until a determine*Sizes method recomputes all three from the main
     * frame; they are read when each client is created.
     */
    private static java.awt.Dimension fCommandSize = new java.awt.Dimension(600, 400);
    private static java.awt.Dimension fHistorySize = new java.awt.Dimension(405, 350);
    private static java.awt.Dimension fDirectorySize = new java.awt.Dimension(400, 300);

	// global setting to turn save desktop on and off
    private boolean bSaveDesktop = true;

	/**
	 * The status currently displayed; while it is INITIALIZING, setMatlabStatus ignores every
	 * update.
	 */
	private int fMatlabStatus = INITIALIZING;

	/**
	 * Meaningful only while fBusyTimerPending is true; actionPerformed displays it when the timer
	 * fires.
	 */
	private int fPendingStatus;
	/**
	 * Written as a side effect of interpretStatus and read straight after it in setMatlabStatus.
	 */
	private boolean fHgIsBusy;
	private boolean fBusyTimerPending;
	private Timer fBusyTimer;

	/**
	* Instantiates desktop mode.
	*/
	public MLDesktop( boolean minimize ) {
		this( sRes.getString("MATLAB"), minimize );
    }

	/**
	* Instantiates desktop mode.
	*/
	public MLDesktop( java.lang.String title, boolean minimize ) {
		super( title, minimize );

		bRestored = true;

		// The timer calls back into this object's actionPerformed; without setRepeats(false) it
		// would keep firing every delay period.
		fBusyTimer = new Timer(BUSY_DELAY, this);
		fBusyTimer.setRepeats(false);

		// The ping completes asynchronously; showCommandWindow only posts an event, so neither
		// call blocks construction.
		pingMatlab();
		
		// this will restore the command window
		showCommandWindow();
	}

	public void setBusyDelay(final int delay)
	{
		fBusyTimer.setDelay(delay);
	}
	
	public int getBusyDelay()
	{
		return fBusyTimer.getDelay();
	}
	
	/**
	 * The completion of an empty evaluation is taken as the first sign that MATLAB is ready, and
	 * it is the only shown path out of INITIALIZING.
	 */
	void pingMatlab()
    {
        Matlab matlab = new Matlab();
        matlab.eval("", new CompletionObserver() {
            public void completed(int status, Object result) {
				fMatlabStatus = IDLE;
                setMatlabMessage(sMatlabStatusText[fMatlabStatus]);
				if (fDTMainFrame != null) {
					fDTMainFrame.setStatusText(sRes.getString("status.Ready"));
				}

				MLMenuBar.setMatlabReady();
				
				// on the Mac, show the command window again if its frame is active
                if ((PlatformInfo.isMacintosh()) && (fCommandWidget != null))
                {
                    // On the Mac, the command window is shown again only when its top-level window
                    // is an MWFrame that is currently active; any other window is left alone.
                    Window win = MWUtils.getTopLevelWindow(fCommandWidget);
                    if (win != null &&
                        win instanceof com.mathworks.mwt.MWFrame)
                    {
                        if (((com.mathworks.mwt.MWFrame)win).isFrameActive())
                        {
                            showCommandWindow();
                        }
                    }
                }
            }
        });
    }

	/**
	 * Example: IDLE is displayed and a word arrives that interpretStatus maps to BUSY with the
	 * graphics bit 2 set. Graphics were not busy before and no timer is pending, so the timer
	 * starts, BUSY goes to fPendingStatus and the display stays Idle. If a non-busy IDLE word
	 * arrives before the delay ends, the timer is cancelled and nothing changes; otherwise
	 * actionPerformed shows Busy.
	 */
	public synchronized void setMatlabStatus(int matlabStatus) {
		// do not allow changing the status until MATLAB is declared idle
		if (fMatlabStatus == INITIALIZING)
			return;

		// Captured before interpretStatus overwrites fHgIsBusy, so the code can tell the start of
		// a graphics-busy spell from one already under way.
		boolean savedHgIsBusy = fHgIsBusy;
		int newStatus = interpretStatus(matlabStatus);
		
		// Once graphics stop being busy, a pending delayed change is dropped and the new status
		// below is shown at once.
		if (!fHgIsBusy && fBusyTimerPending)
		{
			// if hg is not busy, then we should actually change the display if
			// there is a pending change.
			fBusyTimerPending = false;
			fBusyTimer.stop();
		}
		
		if (newStatus != fMatlabStatus) {
			if (fHgIsBusy) {
				// do not start timer if we are already busy; if new status 
				// is different from old status, then that's enough to restart
				// the timer (by updating fPendingStatus)
				if (!savedHgIsBusy && !fBusyTimerPending) {
					fBusyTimerPending = true;
					fBusyTimer.start();
				}
				// While the timer is pending, each update only replaces fPendingStatus and does
				// not restart the timer, so the latest status shows one delay after the spell
				// began.
				if (fBusyTimerPending) {
					// need to wait for timer below before displaying change
					fPendingStatus = newStatus;
					return;
				}
			}
			fMatlabStatus = newStatus;
			setMatlabMessage(sMatlabStatusText[fMatlabStatus]);
		}
	}

	/**
	 * Swing timers fire on the event thread; synchronizing with setMatlabStatus means that if a
	 * cancel ran first, the flag is false and this firing does nothing.
	 */
	public synchronized void actionPerformed(ActionEvent e) {
		if (fBusyTimerPending) 
		{
			fBusyTimerPending = false;
			fMatlabStatus = fPendingStatus;
			setMatlabMessage(sMatlabStatusText[fMatlabStatus]);
		}
	}
	
    public void setMatlabMessage( java.lang.String status ) {
		// Does nothing until the main frame exists; the cast relies on createMainFrame returning
		// an MLMainFrame.
		if (fDTMainFrame != null)
			((MLMainFrame)fDTMainFrame).setMatlabStatus( status );
	}

    /**
     * The order of the checks sets precedence. A requester of -1 maps to COMPLETING_BLOCK or BUSY.
     * Graphics bit value 2 comes next, then requesters 1, 4, 2 and 3, then graphics bit value 4.
     * For example, requester 1 with bit 4 gives AT_BREAKPOINT with fHgIsBusy false; requester 1
     * with bit 2 gives BUSY with fHgIsBusy true.
     */
    int interpretStatus( int matlabStatus ) {
        int inputRequester = Matlab.getInputRequester(matlabStatus);
        int hgStatus = Matlab.getHGStatus(matlabStatus);
        boolean profilerStatus = (Matlab.getProfilerStatus(matlabStatus) != 0);

        // Reset on every call so that only the two graphics branches below report busy.
        fHgIsBusy = false;
        if (inputRequester == -1) {
			// not awaiting input means MATLAB is running
			if (Matlab.getCodeBlockStatus(matlabStatus) == 1)
				return COMPLETING_BLOCK;
            return (profilerStatus) ? BUSY_AND_PROFILING : BUSY;
        }
		
		if ((hgStatus & 2) != 0) {
			// hg busy state should take precedence over all other states
			// except "not awaiting input"
			fHgIsBusy = true;
			return (profilerStatus) ? BUSY_AND_PROFILING : BUSY;
		}
		
        if (inputRequester == 1)
            return AT_BREAKPOINT;
        if (inputRequester == 4)
        	return PAUSED;
        if (inputRequester == 2 || inputRequester == 3)
            return AWAITING_INPUT;
 
		// Reached only when the requester matched none of -1 through 4, so bit value 4 never
		// overrides a breakpoint, pause or input state.
		if ((hgStatus & 4) != 0) {
			fHgIsBusy = true;
			return (profilerStatus) ? BUSY_AND_PROFILING : BUSY;
		}

		return (profilerStatus) ? IDLE_AND_PROFILING : IDLE;
	}

	/**
	 * Registers this object as the process-wide instance; a second call on any instance, including
	 * this one, throws.
	 */
	public void setDesktop() throws java.lang.Exception {
		if( null != sMLDesktop )
			throw new java.lang.Exception( sRes.getString("error.OnlyOneMLDesktop") );

        sMLDesktop = this;  
	}

	/**
	 * Example: a 1000x700 frame gives a command window of 570x700, and a history and directory of
	 * 430x385 each; the int casts truncate.
	 */
	private void determineDefaultComponentSizes() {
		java.awt.Dimension size = fDTMainFrame.getSize();
		
		fCommandSize = new java.awt.Dimension( (int) (0.570 * size.width), size.height );
		fHistorySize = new java.awt.Dimension( (int) (0.430 * size.width), (int) (0.55 * size.height) );
		fDirectorySize = new java.awt.Dimension( (int) (0.430 * size.width), (int) (0.55 * size.height) );
	}
	
	/**
	 * Lays out the default desktop on the event queue thread, waiting for
	 * it to finish when called from another thread.
	 */
	public void setDefaultDesktop() {	
		// On the event thread the work runs directly, because waiting there for a posted event
		// would block the thread that has to dispatch it.
		if (MWUtils.isAWTEventQueueThread())
			doDefaultDesktop();
		else {
		QueueEvent.postAndWait(new QueueEvent() {
            public void dispatch() {
				doDefaultDesktop();
			}
		});
		}
	}

	/**
	 * Uses the same pattern as setDefaultDesktop, as do the other set*Layout methods below.
	 */
	public void setMolerMode() {
		if (MWUtils.isAWTEventQueueThread())
			doMolerMode();
		else {
			QueueEvent.postAndWait(new QueueEvent() {
				public void dispatch() {
					doMolerMode();
				}
			});
		}
	}

	public void setSimpleLayout() {
		if (MWUtils.isAWTEventQueueThread())
			doSimpleLayout();
		else {
			QueueEvent.postAndWait(new QueueEvent() {
				public void dispatch() {
					doSimpleLayout();
				}
			});
		}
	}

	public void setShortLayout() {
		if (MWUtils.isAWTEventQueueThread())
			doShortLayout();
		else {
			QueueEvent.postAndWait(new QueueEvent() {
				public void dispatch() {
					doShortLayout();
				}
			});
		}
	}
	
	public void setTallLayout() {
		if (MWUtils.isAWTEventQueueThread())
			doTallLayout();
		else {
			QueueEvent.postAndWait(new QueueEvent() {
				public void dispatch() {
					doTallLayout();
				}
			});
		}
	}

	public void set5PanelLayout() {
		if (MWUtils.isAWTEventQueueThread())
			do5PanelLayout();
		else {
			QueueEvent.postAndWait(new QueueEvent() {
				public void dispatch() {
					do5PanelLayout();
				}
			});
		}
	}
	
	/**
	 * Does nothing unless clearDesktop returns 0. The frame size is set first so the component
	 * sizes derive from it. Sizes must be computed before any add* call, because the widget and
	 * the DTClient constructors read the size fields.
	 */
	public void doDefaultDesktop() {
		if( 0 == clearDesktop() )
		{
            DTClient commandClient = null,
                historyClient = null,
				currentDirectoryClient = null;
			
			setDefaultMainFrameSize();
			determineDefaultComponentSizes();
			
			commandClient = addCommandWindow();
			historyClient = addCommandHistory(new DTDockPath("WS"));
			currentDirectoryClient = addFileBrowser(new DTDockPath("WN"));
				
			commandClient.restore(false);
			historyClient.restore( false );
			currentDirectoryClient.restore( false );

			// Builds the main frame's menu bar for the command client once all three clients are
			// restored.
			fDTMainFrame.restoreMenuBar( commandClient );

			// display the history
			DTExternalFrame efParent = null;
			// If the history lives in a client frame, it is brought forward there; a null frame
			// skips this step.
			DTClientFrame cfParent = historyClient.getClientFrame();
			if (null != cfParent)
				cfParent.showClient(historyClient, false);
	
			// make the command window the active client
			commandClient.activate();
        }
    }

	/**
	 * Unlike doDefaultDesktop, it keeps the current frame size, docks the history and file browser
	 * at the same path, and restores only the command client.
	 */
	public void doMolerMode() {
		if( 0 == clearDesktop() )
		{
            DTClient commandClient = null,
                historyClient = null;
			
			determineDefaultComponentSizes();
			
			commandClient = addCommandWindow();
			historyClient = addCommandHistory(new DTDockPath("WS"));
			addFileBrowser(new DTDockPath("WS"));
				
			commandClient.restore( false );

			fDTMainFrame.restoreMenuBar( commandClient );

			// make the command window the active client
			commandClient.activate();
        }
    }

	/**
	 * Same docking as doMolerMode, but the history is restored as well; the file browser is added
	 * without being restored.
	 */
	public void doSimpleLayout() {
		if( 0 == clearDesktop() )
		{
            DTClient commandClient = null,
                historyClient = null,
				currentDirectoryClient = null;
			
			determineDefaultComponentSizes();
			
			commandClient = addCommandWindow();
			historyClient = addCommandHistory(new DTDockPath("WS"));
			addFileBrowser(new DTDockPath("WS"));
			
			commandClient.restore(false);
			historyClient.restore( false );

			fDTMainFrame.restoreMenuBar( commandClient );

			// make the command window the active client
			commandClient.activate();
        }
	}
	
	/**
	 * Example: 1000x700 gives a command window and history of 680x336 and 320x336, with a
	 * full-width 1000x364 directory; doTallLayout uses these sizes too.
	 */
	private void determineShortComponentSizes() {
		java.awt.Dimension size = fDTMainFrame.getSize();
		
		fCommandSize = new java.awt.Dimension( (int) (0.680 * size.width), (int) (0.48 * size.height) );
		fHistorySize = new java.awt.Dimension( (int) (0.32 * size.width), (int) (0.48 * size.height) );
		fDirectorySize = new java.awt.Dimension( size.width, (int) (0.52 * size.height) );
	}
	
	/**
	 * Uses the short sizes and, like doDefaultDesktop, brings one client forward in its frame,
	 * here the directory.
	 */
	public void doShortLayout() {
		if( 0 == clearDesktop() )
		{
            DTClient commandClient = null,
                historyClient = null,
				currentDirectoryClient = null;
			
			determineShortComponentSizes();
			
			commandClient = addCommandWindow();
			historyClient = addCommandHistory(new DTDockPath("E"));
			currentDirectoryClient = addFileBrowser(new DTDockPath("N"));
				
			commandClient.restore( false );
			historyClient.restore( false );
			currentDirectoryClient.restore( false );

			fDTMainFrame.restoreMenuBar( commandClient );

			// display the directory
			DTClientFrame cfParent = currentDirectoryClient.getClientFrame();
			if (null != cfParent)
				cfParent.showClient(currentDirectoryClient, false);
	
			// make the command window the active client
			commandClient.activate();
        }
	}

	/**
	 * Same sizes and steps as doShortLayout; only the dock paths differ.
	 */
	public void doTallLayout() {
		if( 0 == clearDesktop() )
		{
            DTClient commandClient = null,
                historyClient = null,
				currentDirectoryClient = null;
			
			determineShortComponentSizes();
			
			commandClient = addCommandWindow();
			historyClient = addCommandHistory(new DTDockPath("W"));
			currentDirectoryClient = addFileBrowser(new DTDockPath("EN"));
				
			commandClient.restore( false );
			historyClient.restore( false );
			currentDirectoryClient.restore( false );

			fDTMainFrame.restoreMenuBar( commandClient );

			// display the directory
			DTClientFrame cfParent = currentDirectoryClient.getClientFrame();
			if (null != cfParent)
				cfParent.showClient(currentDirectoryClient, false);
	
			// make the command window the active client
			commandClient.activate();
        }
	}

	/**
	 * Example: 1000x700 gives a command window of 420x700, and a history and directory of 580x350
	 * each.
	 */
	private void determine5PanelComponentSizes() {
		java.awt.Dimension size = fDTMainFrame.getSize();
		
		fCommandSize = new java.awt.Dimension( (int) (0.42 * size.width), size.height );
		fHistorySize = new java.awt.Dimension( (int) (0.58 * size.width), (int) (0.5 * size.height) );
		fDirectorySize = new java.awt.Dimension( (int) (0.58 * size.width), (int) (0.5 * size.height) );
	}
	
   	/**
   	 * Restores the directory before the history and brings no client forward in its frame.
   	 */
   	public void do5PanelLayout() {
		if( 0 == clearDesktop() )
		{
            DTClient commandClient = null,
                historyClient = null,
				currentDirectoryClient = null;
			
			determine5PanelComponentSizes();
			
			commandClient = addCommandWindow();
			historyClient = addCommandHistory(new DTDockPath("WSW"));
			currentDirectoryClient = addFileBrowser(new DTDockPath("WS"));
				
			commandClient.restore( false );
			currentDirectoryClient.restore( false );
			historyClient.restore( false );

			fDTMainFrame.restoreMenuBar( commandClient );

			commandClient.activate();
        }
    }
	
    public int getDesktopVersion() { return sVersion; }

    void setSaveDesktop( boolean bVal ) { bSaveDesktop = bVal; }

    /**
     * When saving is disabled, one call is skipped and the flag is turned back on, so
     * setSaveDesktop(false) suppresses only the next save. A null name or directory falls back to
     * fDTName and the preferences directory.
     */
    public void saveDesktop( java.lang.String desktopName, java.lang.String directory ) {
        if( true == bSaveDesktop ) {
            if( null != desktopName && null != directory )
                super.saveDesktop( desktopName, directory );
            else
                super.saveDesktop( fDTName, com.mathworks.services.Prefs.getPropertyDirectory() );
        } else
            bSaveDesktop = true;
    }

    /**
     * setMatlabMessage casts the main frame to MLMainFrame, so it depends on this override.
     */
    protected DTMainFrame createMainFrame( String name ) {
		return new MLMainFrame( this, name );	
	}
	
	public boolean isRestored() {
		return bRestored;
	}
	
	public static MLDesktop getMLDesktop() {
		return sMLDesktop;
	}

	/** adds a tile of client */
    public static DTClient addClient( Component component, DTDockPath dockPath, String title ) {
		// Tags the dock path with this class's name before delegating; a null path is passed on
		// untagged.
		if (dockPath != null)
			dockPath.setDesktopType("com.mathworks.ide.desktop.MLDesktop");

        return Desktop.createAndRestoreClient(component, dockPath, title);
    }
    
    /** creates a new external frame */
    DTExternalFrame createNewExternalFrame(String name) {
		return new MLExternalFrame(this, name);
    }
    
    /** This creates an external frame even if there is no desktop */
    public static DTExternalFrame createNewExternalFrameWithNoDesktop(String name) {
    	// Passes a null desktop, so the frame works even when no MLDesktop exists.
    	return new MLExternalFrame(null, name);
    }
    
    /**
    * Creates the command window and command history singletons; any other
    * class is created by the superclass.
    */ 
    public java.awt.Component createComponentFromClass( java.lang.String className ) throws java.lang.Exception {
		// Matching is by suffix, so any class name ending in these strings gets a singleton, and
		// the widget is checked first; a null name throws.
		if (className.endsWith("MatlabCommandWidget") == true)
			return createCommandWidget();
		else if (className.endsWith("CommandHistory") == true)
			return createCommandHistory();

		return super.createComponentFromClass( className );
    }

	/**
	 * For a singleton command widget.
	 * @return components
	 */
	private Component createCommandWidget() {
		// Built once. If the constructor throws, the field stays null, this call returns null and
		// the next call tries again. Every call resizes the widget to the current fCommandSize.
		if (null == fCommandWidget) {
			try {
                fCommandWidget = new MatlabCommandWidget(fDTMainFrame.getCommandCenter());
            }
            catch (Exception ex) {
                fCommandWidget = null;
            }
		}
		
		if (null != fCommandWidget)
			fCommandWidget.setSize( fCommandSize.width, fCommandSize.height );
				
		return fCommandWidget;
	}
     
	/** adds the command window */
    private DTClient addCommandWindow() {
        // The widget is sized inside createCommandWidget, so a layout's determine*Sizes call has
        // to run before this.
        return addClient( createCommandWidget(), "S", getCommandWindowName(), false );
    }

	/**
	* Creates the command history once, reusing an existing instance if there
	* is one, and sizes it.
	*/ 
	public Component createCommandHistory() {
		// An existing CommandHistory instance is adopted rather than replaced, so only one history
		// exists; it is resized on every call.
		if (fCommandHistory == null) {
			if (CommandHistory.getInstance() == null)
				fCommandHistory = new CommandHistory();
			else
				fCommandHistory = CommandHistory.getInstance();
		}
		if (null != fCommandHistory)
			fCommandHistory.setSize( fHistorySize.width, fHistorySize.height );

		return fCommandHistory;
	}

	/** adds the command history at the given dock path */
    public DTClient addCommandHistory(DTDockPath c) {
		// The client records a class name and the current fHistorySize, so any size computed after
		// this call does not reach it.
		DTClient client =  new DTClient(this, "com.mathworks.ide.cmdline.CommandHistory", 
									   sRes.getString("CommandHistory"), 
									   c, (DTDockPath) null, (DTDockPath) null, 
									   fHistorySize.width, fHistorySize.height, null );
        addClient( client, false );
		return client;
    }
    
    /** adds the file browser at the given dock path */
    private DTClient addFileBrowser( DTDockPath c ) {
        DTClient client = new DTClient( this, "com.mathworks.ide.browsers.FileBrowser", 
                 	  					sRes.getString("CurrentDirectory"), 
										c, (DTDockPath) null, (DTDockPath) null, 
										fDirectorySize.width, fDirectorySize.height, null );
        addClient( client, false );
        return client; 
    }

    public void startSplash() {
    }

    public void stopSplash() {
		// Only Windows has a native splash screen to close; on other platforms this does nothing.
		if( true == PlatformInfo.isWindows() )
			NativeMatlab.nativeKillSplashScreen();
    }
    
    /**
     * This string is both the client's title and the key used by showCommandWindow and
     * getCommandWindowHWND, so all three must produce the same name.
     */
    static String getCommandWindowName() {
    	if (Matlab.isStudentVersion())
    		return (sRes.getString("StudentVersionCommand"));
    	else
    		return sRes.getString("CommandWindow");
    }
    
    /* posts an event that shows the command window */
    public void showCommandWindow() {
    	// Posts without waiting, so the window appears later when the event thread dispatches the
    	// ShowEvent.
    	QueueEvent.postQueueEvent(new ShowEvent(this, getCommandWindowName()));
    }
    /**
     * @return the HWND for the command window or 0 if not found.
     */
	public static int getCommandWindowHWND() {
		 // Returns 0 when setDesktop has not registered a desktop or when no client has the
		 // command window name.
		 int hwnd = 0;
		 MLDesktop mlDesktop = getMLDesktop(); 
		if (null != mlDesktop) {
	    	Component c = mlDesktop.getClient(getCommandWindowName());
	    	if (null != c)
	    		hwnd = NativeJava.hWndFromComponent(c);
		}
		return hwnd;
	}

	/**
	* Shows the named client when dispatched from the event queue.
	*/
	private static class ShowEvent extends QueueEvent {
		/**
		 * The client name is resolved when the event is created; dispatch shows whatever client
		 * has that name at the time it runs.
		 */
		ShowEvent (MLDesktop mlDesktop, String name) {
			this.mlDesktop = mlDesktop;
			fName = name;
		}
		String fName;
		private final MLDesktop mlDesktop;
		public void dispatch() {
			mlDesktop.showClient(fName);
		}
	}

    /** the main entry point */
    public static void main( String args[] ) {
		// Minimizes only when the first argument is exactly "minimized"; other arguments are
		// ignored, and setDesktop is not called here.
		boolean minimize = false;
		
		if( null != args && args.length > 0 && null != args[0] && true == args[0].equals( "minimized" ) )
			minimize = true;
	
    	new MLDesktop("MATLAB", minimize);
    }

	/**
	 * The desktop is not allowed in runtime variant 2.
	 */
	protected boolean isDesktopAllowed() {
		 return (Matlab.getRuntimeVariant() != 2);
	}

	/**
	 * Only one MLDesktop may exist, and only where a desktop is allowed.
	 */
	protected boolean isAnotherDesktopAllowed() {
		// Both conditions must hold, so once setDesktop has registered an instance, no further
		// desktop is allowed.
		return (isDesktopAllowed() && (sMLDesktop == null));
	}

	/**
	 *	Array editor clients cannot veto shutdown.
	 */
    protected boolean canVetoShutdown(DTClient client)
    {
    	if (client.getClientComponent() instanceof ArrayEditor)
    		return false;
    	else
    		return true;
    }
    
}
