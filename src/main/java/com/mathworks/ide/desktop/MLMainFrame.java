package com.mathworks.ide.desktop;

import com.mathworks.ide.widgets.CwdDisplayPanel;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWFocusChain;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.dialog.MWAlert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

/**
 * <B>MLMainFrame</B> is the desktop frame that talks to MATLAB
 */
public class MLMainFrame extends DTMainFrame {

    // Localized RES file for desktop
    private static ResourceBundle sRes =
        ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");

    // We need access to MATLAB for this window
    protected Matlab fMatlab = null;

    private String fStatusMsg = null;

    protected DesktopCwdDisplayPanel fCwdDisplayPanel; 

    /**
     * Creates MATLAB Desktop frame
     * @param desktop owning desktop
     * @param title frame title
     */
    public MLMainFrame(
		       MLDesktop desktop,
		       String   title) {
	super(desktop, title);

	// Create handle to MATLAB
	fMatlab = new Matlab();

	//
        // Add matlab start button
        //
        if(fSouthPanel != null) {
            fSouthPanel.add(new MatlabStartButton(), BorderLayout.WEST);
        }

	// Set up status Waiting for MATLAB
	setMatlabStatus(sRes.getString("status.WaitingForMATLAB"));

        /**
         * ask matlab if simulink is installed.  if yes, set gui to enabled
         */
        CompletionObserver ob = new SimulinkAvailableObserver();
        // The answer arrives later in SimulinkAvailableObserver, which enables the Simulink
        // commands.
        fMatlab.feval("exist", new Object[] {"toolbox/simulink/simulink",
            "dir"}, ob);
    }

    /**
     * Compares references, not text: a different String object with the same words still updates
     * the bar, and only the very same object is skipped.
     */
    void setMatlabStatus(String msg) {
	if (fStatusMsg != msg) {
	    fStatusMsg = msg;
	    super.setStatusText(msg);
	}
    }

    /**
     * Overrides method to account for MATLAB status messages
     * @param msg String for status message
     */
    public void setStatusText(String msg) {
        // A null message falls back to the last MATLAB status, which is itself null until
        // setMatlabStatus has run.
        if (msg == null) {
            super.setStatusText(fStatusMsg);
        } else {
            super.setStatusText(msg);
        }
    }

    /*
     * @see com.mathworks.ide.desktop.DTMainFrame#shutdownFrame()
     */
    public void shutdownFrame() {
        // Needs createToolbar to have run first, since that is the only place fCwdDisplayPanel is
        // assigned.
        fCwdDisplayPanel.getCwdDisplay().saveCwdHistory();
    }

    /**
     * Closes desktop and exits MATLAB
     * @return always 1
     */
    public int closeWindow() {
	fMatlab.evalConsoleOutput("exit");
	return 1;
    }
    
    /**
     * Overrides method to enable the commands that need an active client
     * @param client active client
     */
    public void activeClientChanged(DTClient client) {
	super.activeClientChanged(client);
	// Commands 2010 and 135 act on the active client, so they are enabled only while one exists.
	fCenter.setCommandEnabled(DTMenuBar.IDUNDOCK, (null != client));
	fCenter.setCommandEnabled(DTMenuBar.IDCLOSE, (null != client));
    }
    
    /**
     * Overrides command center method to support commands specific to MLMainFrame
     * @param cmd int that identifies command
     */
    public void doCommand(int cmd) { if (fCenter.getCommandEnabled(cmd)) {
	DTClient client;

	switch (cmd) {
	case DTMenuBar.IDSIMULINK: // Simulink
	    setWaitCursor(true);
	    fMatlab.evalConsoleOutput("simulink", new SimulinkLaunchObserver());
	    break;
	case DTMenuBar.IDUNDOCK: // move active client out of the desktop
	    client = fDTContainer.getActiveClient();
	    if (client != null) {
		client.moveOutOfDesktop();
	    }
	    break;
	case MLMenuBar.IDHELPDESKTOP:
            MWAlert.infoAlert(fDTContainer.getFrame(), "Help", "This is not yet supported.  See geck 151726.", 1);
	    break;
	default:
	    super.doCommand(cmd);
	}
    }
    }
       // on simulink launch, queue up a wait cursor and let it go once
       // the matlab command completes
    private class SimulinkLaunchObserver implements CompletionObserver {
	public void completed(int execStatus, Object o) {
	    // Clears the wait cursor whatever the execution status, so a failed launch does not leave
	    // it stuck.
	    setWaitCursor(false);
	}
    }
    
    private class SimulinkAvailableObserver implements CompletionObserver {
	public void completed(int execStatus, Object o) {
	    // Any non-zero execution status leaves the Simulink commands as they were.
	    if (Matlab.getExecutionStatus(execStatus) != 0)
		return;
	    if (o instanceof double[]) {
		double[] ans = (double[]) o;
		// Enabled only for a one-element result equal to 5; any other length or value disables
		// them.
		boolean enabled = (ans.length == 1) && (ans[0] == 5.0);
		// Command 70 backs the Simulink toolbar button and menu item 120 is the New Model entry,
		// so both follow the same check.
		fCenter.setCommandEnabled(DTMenuBar.IDSIMULINK, enabled);
		fDesktopMenuBar.getCommandCenter().setCommandEnabled(
		    DTMenuBar.IDNEWMODEL, enabled);
	    }
	}
    }

    /**
     * Set waiting cursor
     * @param wcurs flag for enabling 
     */
    private void setWaitCursor(boolean wcurs) {
	if (wcurs)
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	else
	    setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Create Toolbar here just like DT except add MATLAB buttons
     * @return MWToolbar for use in Desktop
     */
    protected MWToolbar createToolbar() {
	MWToolbar toolbar = new MWToolbar();
	MWButton button;

	// New
	button = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/new.gif",
	    DTMenuBar.IDNEWMFILE,
	    sRes.getString("toolbar.NewMFile"),
	    fCenter);
        button.setName("New M-file");

	// Open
	button = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/open.gif",
	    DTMenuBar.IDOPEN,
	    sRes.getString("toolbar.OpenFile"),
	    fCenter);
        button.setName("Open file");

	toolbar.addSpacer();

	// Cut
	fCutButton = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/cut.gif",
	    DTMenuBar.IDCUT,
	    sRes.getString("toolbar.Cut"));
        fCutButton.setName("Cut");
	// These edit buttons get no command center and start disabled.
	fCutButton.setEnabled(false);

	// Copy
	fCopyButton = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/copy.gif",
	    DTMenuBar.IDCOPY,
	    sRes.getString("toolbar.Copy"));
        fCopyButton.setName("Copy");
	fCopyButton.setEnabled(false);

	// Paste
	fPasteButton = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/paste.gif",
	    DTMenuBar.IDPASTE,
	    sRes.getString("toolbar.Paste"));
        fPasteButton.setName("Paste");
	fPasteButton.setEnabled(false);

	// Undo
	fUndoButton = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/undo.gif",
	    DTMenuBar.IDUNDO,
	    sRes.getString("toolbar.Undo"));
        fUndoButton.setName("Undo");
	fUndoButton.setEnabled(false);

	// Redo
	fRedoButton = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/redo.gif",
	    DTMenuBar.IDREDO,
	    sRes.getString("toolbar.Redo"));
        fRedoButton.setName("Redo");
	fRedoButton.setEnabled(false);

	toolbar.addSpacer();

	// Simulink
	button = toolbar.addImageButton(
	    "/com/mathworks/ide/desktop/resources/SimulinkIcon1Color16.gif",
	    DTMenuBar.IDSIMULINK,
	    sRes.getString("toolbar.Simulink"),
	    fCenter);
        button.setName("Simulink");

	toolbar.addSpacer();

	// Help
	button = toolbar.addImageButton(
	    "/com/mathworks/mwt/resources/help.gif",
	    DTMenuBar.IDHELPBROWSER,
	    sRes.getString("toolbar.Help"),
	    fCenter);
        button.setName("Help");

	toolbar.addSpacer();
	
	// Add the current working directory combobox
	fCwdDisplayPanel = new DesktopCwdDisplayPanel(this, true);
        // This is the only place fCwdDisplayPanel is assigned, which shutdownFrame depends on.
        toolbar.addComponent(fCwdDisplayPanel);

	return toolbar;
    }

    private static class DesktopCwdDisplayPanel extends CwdDisplayPanel implements MWFocusChain {
        final private MLMainFrame mainFrame;
        public DesktopCwdDisplayPanel(MLMainFrame mainFrame, boolean acceptsFileDrop){
            super(acceptsFileDrop);
            this.mainFrame = mainFrame;
            this.setName("DesktopCwdDisplay");
        }
        
        /**
         * @see com.mathworks.mwt.MWFocusChain#focusEvent(java.awt.event.FocusEvent)
         */
        public void focusEvent(FocusEvent fe) {
            // Only a permanent focus gain counts; temporary focus changes leave the active client
            // alone.
            if ( (false == fe.isTemporary()) && fe.getID() == FocusEvent.FOCUS_GAINED ) {
                Component dframe = getParent();
                // Walks up to the nearest enclosing DTExternalFrame; if there is none, nothing
                // happens.
                while ( (null != dframe) && (false == dframe instanceof DTExternalFrame) )
                    dframe = dframe.getParent();
                
                if ( null != dframe ) {
                    DTExternalFrame exFrame = (DTExternalFrame)dframe;
                    DTClient fakeClient = null;
                    DTContainer container = exFrame.getDTContainer();
                    // Runs only while a client is active, so repeated focus gains do not rebuild
                    // the menus again.
                    if ( null != container.getActiveClient() ) {
                        // Passing null clears the active client, so the menubar is rebuilt with no
                        // client menus and then merged into this frame.
                        container.setActiveClient(fakeClient);
                        exFrame.restoreMenuBar(fakeClient);
                        mergeMenus(exFrame.fDesktopMenuBar.getMenubar());
                    }
                }
            }
        }
        /**
         * @see com.mathworks.mwt.MWFocusChain#focusSwitch(java.awt.event.KeyEvent)
         */
        public void focusSwitch(KeyEvent e) {}
        /**
         * @see com.mathworks.mwt.MWFocusChain#focusMousePressed(java.awt.event.MouseEvent)
         */
        public void focusMousePressed(MouseEvent e) {}
    }

    void restoreMenuBar(DTClient activeClient){
	// fUpdate stays false while the menubar is rebuilt and merged, and is set true again only at
	// the end.
	fUpdate = false;
        if ( activeClient != null && null != fDesktopMenuBar ) {
            Component newClientComponent = activeClient.getClientComponent();
            // Assumes fDesktopMenuBar is an MLMenuBar; a different client component forces a fresh
            // menubar.
            if ( ((MLMenuBar) fDesktopMenuBar).isNewComponentDifferent(newClientComponent) )
                fDesktopMenuBar = null;
        }

        boolean createAllMenus = false;
        if(fDesktopMenuBar == null) {
            fDesktopMenuBar = MLMenuBar.createDesktopMenubar(this, fDesktop, fCenter);
            // A brand-new menubar has every menu merged, while a reset one reuses what it already
            // has.
            createAllMenus = true;
        } else
            fDesktopMenuBar.reset();

        // now merge this menubar with any additional menus from
        // client
        mergeComponentMenus(activeClient, createAllMenus);
	fUpdate = true;
    }
    
    public static MWMenu AddNewMenu(MWCommandCenter center, MWMenu menu, boolean doEnable)
    {
	MWMenu newMenu = new MWMenu(sRes.getString("menuitem.New"));
	MWMenuItem item;
	item = MenuUtils.addMenuItem(
	    center,
	    newMenu,
	    sRes.getString("menuitem.Mfile"),
	    DTMenuBar.IDNEWMFILE,
	    -1);
        item.setName("MFileMenuItem");

	item = MenuUtils.addMenuItem(
	    center,
	    newMenu,
	    sRes.getString("menuitem.Figure"),
	    DTMenuBar.IDNEWFIG,
	    -1);
        item.setName("FigureMenuItem");

	item = MenuUtils.addMenuItem(
	    center,
	    newMenu,
	    sRes.getString("menuitem.Model"),
	    DTMenuBar.IDNEWMODEL,
	    -1);
        item.setName("ModelMenuItem");

        // With a null menu the submenu is built but attached nowhere, and the caller must add the
        // returned menu.
        if (menu != null)
        {
	    menu.add(newMenu);
        }
	return newMenu;
    }

}
