/*
 * Keeps a set of glue wrappers, with their positions in the layout area, so that their connection
 * can be flipped. fIsConnected holds the current state. Undo and redo both call toggleConnection,
 * which disconnects when the flag is true and reconnects when it is false, so each call reverses
 * the one before it.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.util.Vector;

// Undoable edit representing the (re)connection of glue.  Undo and redo
// toggle the connection state.
class UndoConnect implements UndoableEdit {
    private LayoutArea fLayout;
    private int fNumWrappers;
    private LOGlueWrapper[] fWrappers;
    private int[] fIndexs;
    private boolean fIsConnected;

    UndoConnect (LayoutArea layout, boolean isConnected, Vector wrappers)
	{
		fLayout = layout;
		fIsConnected = isConnected;
		fNumWrappers = wrappers.size();
		fWrappers = new LOGlueWrapper[fNumWrappers];
		fIndexs = new int[fNumWrappers];
		for (int i=0; i< fNumWrappers; i++) {
			fWrappers[i] = (LOGlueWrapper) wrappers.elementAt(i);
			// Indices are read once, at construction, and every reconnect reuses them to put the
			// glue back in its old slot.
			fIndexs[i] = fLayout.getIndexOfWrapper(fWrappers[i]);
		}
    }

    public void undo()
	{
		toggleConnection();
    }

    public void redo()
	{
		toggleConnection();
    }

    public String getName()
	{
        return "Connect";
    }

    private void toggleConnection()
	{
		fLayout.selectAll(false);

		if (fIsConnected)
			disconnect();
		else
			reconnect();

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
	}

    private void reconnect ()
	{
		for (int i = 0; i < fNumWrappers; i++) {
			fLayout.addWrapper(fWrappers[i], fIndexs[i], true);
			fWrappers[i].reconnect();
		}

		fIsConnected = true;
	}

    private void disconnect ()
	{
		for (int i=0; i < fNumWrappers; i++) {
			// Removal comes before disconnect, the reverse of reconnect, which adds first and
			// reconnects second.
			fLayout.removeWrapper(fWrappers[i], true);
			fWrappers[i].disconnect();
		}

		fIsConnected = false;
	}
}
