/*
 * Top-level window that holds one DTContainer above a status bar and owns a command center and a
 * desktop menu bar. Menus are rebuilt when the active client changes: the client's menus are
 * merged in and its status bar is shown in a card panel, while fUpdate blocks size, bounds and
 * paint changes. Without a desktop the container has no dock manager and native events go to the
 * default handler. With a desktop, native frame drag messages are routed to the dock manager.
 */
package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWCheckboxMenuItem;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWStatusBar;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandCenterOwner;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.util.NativeEvent;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class DTExternalFrame extends MWFrame implements MWCommandCenterOwner, MWCommandTarget, MWWindowOwner {
	protected Desktop fDesktop = null;
	protected MWCommandCenter fCenter = null;
	protected DTContainer fDTContainer = null;
	protected MWPanel fDeskPanel = null;
	
    /** The panel containing the status bar. */
    protected MWPanel fSouthPanel = null;

    /** A status bar for display of editing state. */
    protected MWStatusBar fDTStatusBar = null;
    
    /**
     * The status bar now shown: either fDTStatusBar or one supplied by the active client.
     */
    protected MWStatusBar fStatusBar = null;
    
    /**
     * Card panel holding the shown status bar; setStatusBar swaps cards by name.
     */
    private MWPanel fStatusPanel;
    
    /** The current status text. */
    protected String fStatusText = null;

	/** Turn update on or off.  Respect call to update() at appropriate times */
	protected boolean fUpdate = true;
	
	/**
	 * True only during setActive, so activeClientChanged calls made during activation do not
	 * rebuild menus.
	 */
	protected boolean bWindowActivation = false;
	
	/**
	 * Makes the Windows registration in setVisible happen only on the first show.
	 */
	private boolean fFirstVisible = true;
	
	// The Desktop menu bar management class for this window
	protected DTMenuBar fDesktopMenuBar = null;
	
	/**
	 * On Windows the frame starts at 500 by 200. It stays hidden while addNotify creates the
	 * native peer before the panels are built and the drag listener is added.
	 */
	public DTExternalFrame(Desktop desktop, String title) {
		super(title);
		
		if (PlatformInfo.isWindows()) {
			setSize(500,200);
		}
		
		if (null == desktop) {
			fDTContainer = new DTContainer(null);
		}
		else {
			fDesktop = desktop;
			fDTContainer = new DTContainer(fDesktop.getDockManager());
		}
		setVisible(false);
		
		addNotify();
		
		try {
            fDeskPanel = new MWPanel();
            fDeskPanel.setLayout(new BorderLayout());
            add("Center", fDeskPanel);
            fDeskPanel.setOpaque(false);
            fCenter = new MWCommandCenter(this);
            // Called only after fCenter exists, because the desktop menu bar is created with it.
            restoreMenuBar(null);

            fDTStatusBar = new MWStatusBar();
            fDTStatusBar.setName("DTStatusBar");
            fStatusBar = fDTStatusBar;

            fStatusPanel = new MWPanel(new CardLayout());
            fStatusPanel.add(fStatusBar, fStatusBar.getName());

            fSouthPanel = new MWPanel(new BorderLayout());
            fSouthPanel.add(fStatusPanel, "Center");
            fDeskPanel.add("South", fSouthPanel);

            // The container fills the centre of the desk panel, with the status card panel along
            // its south edge.
            fDeskPanel.add("Center", fDTContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

		addWindowListener(new MWWindowActivater(this));

		// The main frame gets the drag listener only on platform 1
		if (this instanceof DTMainFrame && 
			PlatformInfo.getPlatform() != 1) {
			
		} else {
			addFrameDragListener();
		}
	}
	
	public DTContainer getDTContainer() {
		return fDTContainer;
	}
	
    public MWCheckboxMenuItem addClient(final DTClient client, final boolean focused) {
        return DTMenuBar.addComponentToViewMenu(client.getShortName(), focused); 
    }

    public void removeClient(final MWCheckboxMenuItem item) {
        DTMenuBar.removeComponentFromViewMenu(item);
    }
	
	void resetMenuBar() {
		fDesktopMenuBar = null;
	}
	
	/**
	 * Creates and attaches the desktop menu bar on first use, or resets the existing one, then
	 * merges in dc's menus. A null dc restores the plain desktop menus and status bar.
	 */
	void restoreMenuBar(DTClient dc) {
		boolean isAttachedMenuBarFirst = false;
		
		// Block updates
		fUpdate = false;
		
		if (fDesktopMenuBar == null) {
			fDesktopMenuBar = DTMenuBar.createDesktopMenubar(this, fDesktop, fCenter);
			isAttachedMenuBarFirst = true;
		} else {
			fDesktopMenuBar.reset();
		}
		
		mergeComponentMenus(dc,isAttachedMenuBarFirst);
		
		// Allows updates
		fUpdate = true;
	}
	
	/**
	 * Only a freshly created menu bar is attached to the window; after a reset the bar already
	 * attached is reused. A client without its own status bar falls back to the frame's bar
	 * through setStatusBar(null).
	 */
	protected void mergeComponentMenus(DTClient dc, boolean isAttachedMenuBarFirst) {
		MWMenuBar toAttach = fDesktopMenuBar.getMenubar();
		
		MWStatusBar statusBar = null;
		
		if (null != dc) {
			statusBar = dc.getFrameProxy().getStatusBar();
		}
		setStatusBar(statusBar);
		
		if (null != dc) {
			toAttach = dc.mergeMenus(toAttach);
		}
		
		if (null != toAttach) {
			fDesktopMenuBar.autoAddSeparators();
			if (isAttachedMenuBarFirst) {
				toAttach.attachTo(this);
			}
		}
	}
	
	void updateClientTitle(String newTitle) {
		setTitle(newTitle);
		if (null != fDesktopMenuBar) {
			fDesktopMenuBar.updateComponentName(this);
		}			
	}
	
	/**
	 * Disposes the frame and returns true in every case.
	 */
	boolean destroyOnLastClient() {
		dispose();
		return true;
	}
	
	/**
	 * The text is kept so it can be copied onto a different bar when setStatusBar swaps one in.
	 */
	public void setStatusText(String st) {
		fStatusText = st;
		fStatusBar.setStatusText(st);
	}
	
    /**
     * Null selects the frame's own bar. Nothing changes when the bar is already shown; an unnamed
     * bar is named "StatusBar" because CardLayout shows cards by name.
     */
    public void setStatusBar(MWStatusBar sb) {
		if (null == sb) {
			sb = fDTStatusBar;
		}
    
        if (sb != null && sb != fStatusBar) {
            fStatusPanel.remove(fStatusBar);
            if (sb.getName() == null) {
                sb.setName("StatusBar");
            }
            fStatusPanel.add(sb, sb.getName());
            ((CardLayout) fStatusPanel.getLayout()).show(fStatusPanel, sb.getName());
            fStatusBar = sb;
            fStatusBar.setStatusText(fStatusText);
        }
    }
	
	/**
	 * Overridden to limit resize when managed by the Desktop.
	 */
	public void setSize(int width, int height) {
		if (true == fUpdate) {
			super.setSize(width, height);
		}
	}
	
	/**
	 * Set the content size of the frame to the specified dimensions. Adds in height of the statusbar.
	 * @param width Width of the content.
	 * @param height Height of the content.
	 */
    public void setContentSize(int width, int height) {
		// E.g. content of 400 by 300 with a 20-pixel status bar and a vertical gap of 5 requests
		// 400 by 325.
		if (true == fUpdate) {
			if (fStatusBar != null) {
				height += fStatusBar.getSize().height;

				final LayoutManager manager = fDeskPanel.getLayout();
				if (manager != null && manager instanceof BorderLayout) {
					height += ((BorderLayout) manager).getVgap();
				}
			}
			super.setContentSize(width, height);
		}
	}
	
	/**
	 * Overridden to limit repositioning when managed by the Desktop
	 */
	public void setBounds(int x, int y, int w, int h) {
		if (true == fUpdate) {
			super.setBounds(x, y, w, h);
		}
	}
	
	/**
	 * Overridden because the desktop needs full control over update operations on this frame.
	 */
	public void update(Graphics g) {
		if (true == fUpdate) {
			super.update(g);
		}
	}

	/**
	 * Call the behavior appropriate to a user clicking on the frame's close widget.
	 */
	public int closeWindow() {
		return fDTContainer.undockAllClients(false);
	}

	/**
	 * On Windows, the first time the frame is shown its native handle is registered with
	 * NativeJava; later shows skip this.
	 */
	public void setVisible(boolean value) {
		if (true == fFirstVisible && true == value &&
			PlatformInfo.isWindows()) {
			NativeJava.addToUpList(NativeJava.hWndFromComponent(this));
			fFirstVisible = false;
		}
		super.setVisible(value);
	}
	
	/**
	 * The flag is raised around the container calls so that menu rebuilds triggered by activation
	 * are skipped.
	 */
	public void setActive(boolean value) {
		bWindowActivation = true;
		if (true == value) {
			fDTContainer.containerActivated();	
		} else {
			fDTContainer.containerDeactivated();
		}
		bWindowActivation = false;
	}
	
	/**
	 * Rebuilds menus for the new client, or for none when from is null and no menu bar is attached
	 * yet; a null from with a bar already present changes nothing.
	 */
	public void activeClientChanged(DTClient from) {
		if (false == bWindowActivation) {
			if (null != from || null == getMWMenuBar()) {
				// merge any specific menus from the active window on this
				restoreMenuBar(from);
			}
		}
	}	

	public void enableCommand(int name, boolean state) {
		fCenter.setCommandEnabled(name, state);
	}
	
	// MWWindowOwner interface begins
	public String  getShortName() {
		return getTitle();
	}
	public String  getLongName() {
		return getTitle();
	}
	// MWWindowOwner interface ends
	
	public MWCommandCenter getCommandCenter() {
		return fCenter;
	}
	
	// Commands not handled here are forwarded to the menu bar.
	public void doCommand(int commandName) {
		// Disabled commands are ignored.
		if (fCenter.getCommandEnabled(commandName)) {
			switch(commandName) {
				case DTMenuBar.IDCLOSE:
				{
					DTClient dc = fDTContainer.getActiveClient();
					if (null != dc) {
						dc.undock(true);
					}
					break; 
				}
				
				case DTMenuBar.IDCLOSEWINDOW:
					closeWindow();
					break;
				
				case DTMenuBar.IDDOCK:
				{
					DTClient client = fDTContainer.getActiveClient();
					client.moveIntoDesktop();
					break;
				}
				
				default:
					if (null != fDesktopMenuBar) {
						fDesktopMenuBar.doCommand(commandName);
					}
			}
		}
	}
	
	protected void addFrameDragListener() {
		if (true == PlatformInfo.isWindows()) {
			NativeJava.addFrameDragListener(NativeJava.hWndFromComponent(this));
		}
	}
	
	/**
	 * With a desktop, frame enter, exit, press, drag and release messages pass their word and long
	 * parameters to the dock manager; any other message goes to the base class.
	 */
	protected void processNativeEvent (NativeEvent event)		
	{
		if (fDesktop == null) {
			super.processNativeEvent ( event ); // Run base class implementation
		} else {
			DTDockManager dm = fDesktop.getDockManager();
			int messageID = event.getNativeMessage();
			
			if (NativeEvent.JM_FRAMEENTERED == messageID) {
				dm.frameEntered(this, event.getWParam(), event.getLParam());
			}
			else if (NativeEvent.JM_FRAMEEXITED == messageID) {
				dm.frameExited(this, event.getWParam(), event.getLParam());
			} else if (NativeEvent.JM_FRAMEPRESSED == messageID) {
				dm.framePressed(this, event.getWParam(), event.getLParam());
			} else if (NativeEvent.JM_FRAMEDRAGGED == messageID) {
				dm.frameDragged(this, event.getWParam(), event.getLParam());
			} else if (NativeEvent.JM_FRAMERELEASED == messageID) {
				dm.frameReleased(this, event.getWParam(), event.getLParam());
			} else {
				super.processNativeEvent(event);
			}
		}
	}
}
