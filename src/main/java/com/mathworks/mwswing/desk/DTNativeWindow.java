package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.IntHashtable;
import com.mathworks.util.NativeJava;

import javax.swing.SwingUtilities;

/**
 * Wraps a native window handle so that it can be activated and closed through DTWindowRegistry.
 */
public class DTNativeWindow implements DTWindowActivator, DTWindowCloser {
	private int fHWND;

	private String fTitle;

	private boolean fIsFigure;

	private boolean fIsClosed = false;

	private static final int MAX_FIGURES = 100;

	private static IntHashtable sNativeWindowTable = new IntHashtable(
			MAX_FIGURES);

	/* The client offers the hwnd and whether it is a figure. */
	public DTNativeWindow(int hwnd, boolean isFigure) {
		fHWND = hwnd;
		fIsFigure = isFigure;
		if (fHWND == 0) { // HWND was null, something bad happened, don't do
			// anything and return
			return;
		}
		addToNativeWindowTable(this, hwnd);
		DTWindowRegistry.getInstance().addActivator(this);
	}

	/*
	 * Unregisters this window from the table and the DTWindowRegistry.
	 */
	public void destroyWindow() {
		if (fHWND == 0) { // HWND was null, something bad happened, don't do
			// anything and return
			return;
		}
		removeFromNativeWindowTable(fHWND);
		// Registry removal happens on the event thread. Called from another thread, it is queued,
		// so it may run after fIsClosed is already true.
		if(SwingUtilities.isEventDispatchThread()) {
		    DTWindowRegistry.getInstance().removeActivator(this);
		}
		else {
		    SwingUtilities.invokeLater(new Runnable () {
			public void run() {
			    DTWindowRegistry.getInstance().removeActivator(DTNativeWindow.this);
			}});
		}
		fIsClosed = true;
	}

	/* The client may change the title; store it and update the registry. */
	public void setTitle(String title) {
		if (fHWND == 0) { // HWND was null, something bad happened, don't do
			// anything and return
			return;
		}
		fTitle = title;
		DTWindowRegistry.getInstance().nameChange(this);
	}

	/* The client may need to get hwnd. */
	public int getHWND() {

		return fHWND;
	}

	/* called when user wants to bring this item to the front. */
	public void activate() {
		// These calls are not guarded against a zero handle.
		NativeJava.setMinimized(fHWND, false);
		NativeJava.setfocus(fHWND);
	}

	/* called to get the short title of an item. */
	public String getShortTitle() {
		// The native title is fetched once and cached. A null or empty title becomes the localized
		// untitled string, and setTitle replaces the cached value.
		if (fTitle == null) {
			fTitle = NativeJava.getWindowTitle(fHWND);
			if (null == fTitle || fTitle.equals("")) {
				fTitle = MJUtilities.intlString("window.Untitled"); //$NON-NLS-1$
			}
		}
		return fTitle;
	}

	/* called to get the group name of an item. */
	public String getGroupName() {
		return fIsFigure ? "Figure" : "Simulink"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* Used for closing all open and active windows. */
	public boolean canClose() {
		// Asking whether the window can close calls NativeJava.destroywindow. A return of 0 counts
		// as closable; otherwise, only a window already passed through destroyWindow is.
		if (NativeJava.destroywindow(fHWND) == 0) {
			return true;
		}
		return fIsClosed ? true : false;
	}

	/* Called if the item can close. */
	public void close() {
		// nothing to do here have client do it.
	}

	/* Adds and removes NativeWindow objects to a central hashtable. */
	private static void addToNativeWindowTable(DTNativeWindow nw, int hwnd) {
		// A later window with the same handle replaces the earlier entry.
		sNativeWindowTable.put(hwnd, nw);
	}

	private static void removeFromNativeWindowTable(int hwnd) {
		sNativeWindowTable.remove(hwnd);
	}

	/* Returns the NativeWindow item associated with a certain hwnd. */
	public static DTNativeWindow NativeWindowFromHWND(int hwnd) {
		// Returns null for a handle not in the table.
		return (DTNativeWindow) sNativeWindowTable.get(hwnd);
	}
}
