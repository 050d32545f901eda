/*
 * Records where a docked container lives. It keeps a path string of one-letter dock directions, a
 * container ID (0 for the main frame, -1 for an external frame with no ID yet) and the restored
 * frame bounds. A path can be built from a live container, a frame proxy or explicit bounds, or
 * read back from the nine lines writeDockPath produces. realizeDockPath turns it into a real
 * container: one the dock manager already knows by ID, the main frame's container, or a newly
 * created external frame. Static state is shared by all instances: sNextContainerID hands out IDs
 * to new frames, and fOldMap, fNewMap and fNextID renumber IDs during a write session that
 * resetContainerMaps restarts.
 */
package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWFrameProxy;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Method;
import java.util.Vector;

public class DTDockPath implements Cloneable {	
	private DTContainer fDTContainer = null;
	public static final int sMAIN = 0;
	/**
	 * Marks a path whose external frame has no ID yet; realizeDockPath replaces it with the next
	 * value of sNextContainerID.
	 */
	static final int sEXTERNAL = -1;
    /**
     * Starts at 1 so issued IDs never equal sMAIN. realizeDockPath and readDockPath raise it past
     * any explicit ID they see, e.g. reading ID 4 while it is 2 makes the next issued ID 5.
     */
    private static int sNextContainerID = 1;
	private int fContainerID = DTDockPath.sMAIN; // call main container 0
	
	/**
	 * Each character is one dock level decoded by pathToDockState; N, S, E, W and T have meanings,
	 * and anything else decodes to NODOCK.
	 */
	private String fPath = "T";
	
	private Point fFrameLocation = null;
	private Dimension fFrameSize = null;
	
	private boolean fStartMaximized = false;
	private boolean fStartMinimized = false;
	
	private String fDesktopClassName = null;
	
	/**
	 * Parallel lists used only by remapContainerID: entry i of fOldMap is a live ID and entry i of
	 * fNewMap is the compact ID written for it.
	 */
	private static Vector fOldMap = null;
	private static Vector fNewMap = null;
	/**
	 * Next compact ID handed out by remapContainerID; resetContainerMaps clears the maps but
	 * leaves this counter unchanged.
	 */
	private static int fNextID = 1;
	
	// If this is true, there is no DT frame to read parameters from
	private boolean fDeferred = false;
	
	/**
	 * Starts with zero location and size and the main container ID, so getFrameBounds returns an
	 * empty rectangle rather than null.
	 */
	public DTDockPath(String pathString) {
		fPath = pathString;
		fFrameLocation = new Point(0,0);
		fFrameSize = new Dimension(0,0);
    }
	
	/**
	 * Captures a live container: its ID and its frame's restored location and size. dtc and its
	 * containing frame must be non-null.
	 */
	public DTDockPath(DTContainer dtc, String pathString) {
		fPath = pathString;
		fDTContainer = dtc;
		fContainerID = fDTContainer.getContainerID();
			
		DTExternalFrame frame = fDTContainer.getContainingFrame();
		fFrameLocation = frame.getRestoredLocation();
		fFrameSize = frame.getRestoredSize();
	}
	
    /**
     * Describes a new external frame at the given bounds; fPath stays "T", and the sEXTERNAL ID
     * makes realizeDockPath assign a fresh ID.
     */
    public DTDockPath(int x, int y, int width, int height) {
		fContainerID = DTDockPath.sEXTERNAL;
		fFrameLocation = new Point(x,y);
		fFrameSize = new Dimension(width, height);
    }
	
	/**
	 * With a null proxy the path is marked deferred and keeps the zero bounds set by the string
	 * constructor; otherwise the bounds come from the proxy.
	 */
	public DTDockPath(MWFrameProxy frameProxy) {
		this("T");
		if (null == frameProxy) {
			fContainerID = DTDockPath.sEXTERNAL;
			fDeferred = true;
		} else {
	
			fContainerID = DTDockPath.sEXTERNAL;
			fFrameLocation = frameProxy.getFrameLocation();
			fFrameSize = frameProxy.getFrameSize();
		}	
	}
	
	/**
	 * Shallow copy: the copy shares its Point, Dimension and container objects with this path. If
	 * cloning throws, this same instance is returned.
	 */
	public DTDockPath cloneIt() {
		DTDockPath retValue = null;
		
		try {
			retValue = (DTDockPath) super.clone();
		} catch (CloneNotSupportedException e) {
			retValue = this; // None the wiser
		}
		
		return retValue;
	}
		
	
	public int getPathStringLength() {
		return fPath.length();
	}
	
	public int getContainerID() {
		return fContainerID;
	}
	
	public Rectangle getFrameBounds() {
		Rectangle returnMe = null;
		// Returns null when either the location or the size is missing.
		if (null != fFrameLocation && null != fFrameSize) {
			returnMe = new Rectangle(fFrameLocation.x, fFrameLocation.y, 
				fFrameSize.width, fFrameSize.height);
		}		
		return returnMe;
	}
	
	public String getPathString() {
		return fPath;
	}
	
	// Returns the string from start up to, but not including, end
	public String getPathSubString(int start, int end) {
		return fPath.substring(start, end);
	}
	
	/**
	 * Indexes past the end yield NODOCK; e.g. for path "TN", index 1 gives NORTH and index 2 gives
	 * NODOCK.
	 */
	public int getDockStateAt(int atIndex) {
		int dockState = DTDockTarget.NODOCK;
		
		if (atIndex < fPath.length()) {
			dockState = DTDockPath.pathToDockState(fPath.charAt(atIndex));
		}
		
		return dockState;
	}
	
	/**
	 * With a desktop, the cached container is replaced by whatever the dock manager returns for
	 * this ID; with null, the cached value is returned as is.
	 */
	private DTContainer getDTContainer(Desktop d) {
		if (null != d) {
			DTDockManager dm = d.getDockManager();
			fDTContainer = dm.getContainerFromID(fContainerID);
		}
		return fDTContainer;
	}
	
	/**
	 * Picks the dock state for the level after startAtState: TABBED when startAtState is the last
	 * index, else the next character's state. E.g. for path "TNE", 0 gives NORTH and 2 gives
	 * TABBED.
	 */
	public int resolveDockingCollision(int dockState, int startAtState) {
		int retValue = DTDockTarget.TABBED;		
		if (startAtState == getPathStringLength() - 1) {
			retValue = DTDockTarget.TABBED;
		}
		else {
			retValue = getDockStateAt(startAtState+1);
		}
		return retValue;
	}
	
	public void setDesktopType(String desktopClassName) {
		fDesktopClassName = desktopClassName;
	}
	
	/**
	 * Calls a public static method that takes one String, by reflection. Any failure, such as a
	 * missing class or method or an error during the call, is printed and null is returned.
	 */
	private static Object callClassMethod (String className, String methodName, String param) {
		Object retValue = null;
		try {
			Class cclass = Class.forName(className);
			// stringClass is filled on first use and reused on later calls.
			Method m = cclass.getMethod(new String(methodName), 
				new Class[] {stringClass == null ? 
					(stringClass = classForName("java.lang.String")) : stringClass});
			retValue = m.invoke(null, new Object[] {param});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}
	
	/**
	 * Without a desktop the frame comes from the static factory in the class named by
	 * setDesktopType, so setDesktopType must be called before this.
	 */
	public DTContainer realizeDockPath(Desktop d, String title) {
		if (null != getDTContainer(d)) {
			// Do nuthin'
		} else {	
			if (null != d && fContainerID == DTDockPath.sMAIN) {
				fDTContainer = d.getMainFrame().getDTContainer();
			} else {
				/////////////////////////////////////////////
				// Create a frame.
				DTExternalFrame exFrame = null;
				// When d is null, even an sMAIN path reaches this branch and gets a new external
				// frame.
				if (null == d) {
					exFrame = (DTExternalFrame) callClassMethod(fDesktopClassName, "createNewExternalFrameWithNoDesktop", title);
				} else {
					exFrame = d.createNewExternalFrame(title);
				}
				
				fDTContainer = exFrame.getDTContainer();
				
				// First, adjust sNextContainerID if necessary
				if (DTDockPath.sEXTERNAL == fContainerID) {
					fDTContainer.setContainerID(DTDockPath.sNextContainerID++);
				} else {
					if (fContainerID >= DTDockPath.sNextContainerID) {
						DTDockPath.sNextContainerID = fContainerID+1;
					}
					fDTContainer.setContainerID(fContainerID);
				}
				
				// The frame is not shown here; DTExternalTarget calls setVisible itself after
				// docking into it.
				exFrame.setRestoredLocation(fFrameLocation.x, fFrameLocation.y);
				exFrame.setRestoredSize(fFrameSize);
				
				Desktop.ensureFrameVisible(exFrame);
			}
			
		}
		return fDTContainer;
	}
	
	public boolean isDeferred() {
		return fDeferred;
	}
	
	/**
	 * Only upper-case N, S, E, W and T are recognised; any other character maps to NODOCK.
	 */
	protected static int pathToDockState(char atChar) {
		int dockState = DTDockTarget.NODOCK;
		switch (atChar) {
			case 'N':
				dockState = DTDockTarget.NORTH;
				break;
			case 'S':
				dockState = DTDockTarget.SOUTH;
				break;
			case 'E':
				dockState = DTDockTarget.EAST;
				break;
			case 'W':
				dockState = DTDockTarget.WEST;
				break;
			case 'T':
				dockState = DTDockTarget.TABBED;
				break;
		}
		return dockState;
	}
	
	/**
	 * Reads the nine lines writeDockPath writes, in the same order. Any read or parse error,
	 * including a premature end of input, is swallowed and null is returned, so callers must check
	 * for null.
	 */
	public static DTDockPath readDockPath(BufferedReader buff) throws Exception {
		DTDockPath dp = null;
		
		String temp = null;
		int containerID = DTDockPath.sMAIN;
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		Boolean started = null;
		int frameState = 0;
		String name = null;
		
		try {
			String path = buff.readLine();
			
			temp = buff.readLine();
			
			Boolean deferred = Boolean.valueOf(temp);
			
			temp = buff.readLine();
			containerID = Integer.parseInt(temp);
			
			temp = buff.readLine();
			x = Integer.parseInt(temp);
			
			temp = buff.readLine();
			y = Integer.parseInt(temp);
			
			temp = buff.readLine();
			width= Integer.parseInt(temp);
			
			temp = buff.readLine();
			height = Integer.parseInt(temp);
			
			temp = buff.readLine();
			started = Boolean.valueOf(temp);
			
			temp = buff.readLine();
			Boolean startMinimized = Boolean.valueOf(temp);
			
			// A deferred entry keeps only that flag; the stored ID, bounds and window states are
			// read but dropped.
			if (true == deferred.booleanValue()) {		
				dp = new DTDockPath((MWFrameProxy) null);
			} else {
				dp = new DTDockPath(path);
				dp.fContainerID = containerID;
				// Raising the counter keeps frames created later from taking an ID already used in
				// the saved layout.
				if (containerID >= DTDockPath.sNextContainerID) {
					DTDockPath.sNextContainerID = containerID + 1;
				}
				dp.fFrameLocation = new Point(x,y);
				dp.fFrameSize = new Dimension(width, height);
				dp.fStartMaximized = started.booleanValue();
				dp.fStartMinimized = startMinimized.booleanValue();
			}
		} catch (Exception e) {
		}
		
		return dp;
	}
	
	/**
	 * Window states come from the live frame when one is attached; otherwise both flags are
	 * written as false. The container ID goes through remapContainerID, so a batch of writes
	 * should begin after resetContainerMaps.
	 */
	public void writeDockPath(BufferedWriter buff) throws Exception {
		Boolean writeDeferred = new Boolean(fDeferred);
		boolean started = false;
		boolean startMinimized = false;
		if (fDTContainer != null) {
			DTExternalFrame frame = fDTContainer.getContainingFrame();
			if (frame != null) {
				started = frame.isMaximized();
				startMinimized = frame.isMinimized();
			}
		}
		Boolean writeStarted = started ? Boolean.TRUE : Boolean.FALSE;
		Boolean writeMinimized = startMinimized ? Boolean.TRUE : Boolean.FALSE;
		
		/////////////////////////////////////////////
		// Write this container's state

		buff.write(fPath);
		buff.newLine();

		buff.write(writeDeferred.toString());
		buff.newLine();

		buff.write(Integer.toString(remapContainerID(fContainerID)));
		buff.newLine();
		
		buff.write(Integer.toString(fFrameLocation.x));
		buff.newLine();
		
		buff.write(Integer.toString(fFrameLocation.y));
		buff.newLine();
		
		buff.write(Integer.toString(fFrameSize.width));
		buff.newLine();
		
		buff.write(Integer.toString(fFrameSize.height));
		buff.newLine();

		buff.write(writeStarted.toString());
		buff.newLine();
		
		buff.write(writeMinimized.toString());
		buff.newLine();
	}

	/**
	 * Renumbers external IDs densely in order of first appearance within one session; sMAIN and
	 * sEXTERNAL pass unchanged. E.g. writing 5, 9, 5 with fNextID at 1 yields 1, 2, 1.
	 */
	private int remapContainerID(int containerID) {
		int restoredContainerID = containerID;
		int itHit = 0;
		
		if (DTDockPath.sMAIN != containerID &&
			DTDockPath.sEXTERNAL != containerID) {
			// Let's see if we run across the same one twice
			if (null == fOldMap || null == fNewMap) {
				fOldMap = new Vector(10);
				fNewMap = new Vector(10);
			}
			
			for (int i = 0; i < fOldMap.size(); i++) {
				if (((Integer) fOldMap.elementAt(i)).intValue() == containerID) {
					itHit = 1;
					restoredContainerID = ((Integer)fNewMap.elementAt(i)).intValue();
					break;	
				}
			}
			
			if (0 == itHit) {
				// add to the map
				restoredContainerID = DTDockPath.fNextID++;
				fOldMap.addElement(new Integer(containerID));
				fNewMap.addElement(new Integer(restoredContainerID));
			}
		}
		return restoredContainerID;
	}
	
	/**
	 * Begins a new renumbering session for remapContainerID.
	 */
	public static void resetContainerMaps() {
		DTDockPath.fOldMap = null;
		DTDockPath.fNewMap = null;
	}
	
	/**
	 * Wraps the checked ClassNotFoundException in an error so the lookup can be used inside an
	 * expression.
	 */
	static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
	/**
	 * Cached String class for the reflective method lookup in callClassMethod.
	 */
	static Class stringClass;
}
