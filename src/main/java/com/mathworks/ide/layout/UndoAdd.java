/*
 * Records controls just added to a layout area so they can be removed and put back. The
 * constructor snapshots each wrapper and its owner. Undo detaches every wrapper from that owner
 * and redo re-attaches it, with glue, GObject and other wrappers each taking their own path.
 * GObject wrappers are gathered and handed to LayoutLooper in one batch after the loop. Both
 * methods end by firing a content change, refreshing the selection and repainting.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.util.Vector;

// Undoable edit representing the "add" of controls to a panel or figure, or from
// the palette (creates controls) to a panel or figure.
class UndoAdd implements UndoableEdit {
    private LayoutArea fLayout;
    private int fWrapperCount;
    private LOControlWrapper[] fWrappers;
    /**
     * Parallel to fWrappers: the owner each wrapper had when the edit was made, used by both undo
     * and redo.
     */
    private LOWrapperOwner[] fOwners;

    UndoAdd (LayoutArea layout, Vector wrappers)
    {
		fLayout = layout;
		fWrapperCount = wrappers.size();
		fWrappers = new LOControlWrapper[fWrapperCount];
		fOwners = new LOWrapperOwner[fWrapperCount];
		for (int i = 0; i < fWrapperCount; i++) {
            fWrappers[i] = (LOControlWrapper) wrappers.elementAt(i);
            fOwners[i] = fWrappers[i].getParent();
            // A wrapper with no parent sits directly in the layout area, so the area itself is
            // recorded as its owner and undo and redo never call through a null owner.
            if (fOwners[i] == null) {
                fOwners[i] = fLayout;
            }
        }
    }

    public void undo()
	{
		// The selection is cleared first; undo leaves nothing selected, while redo reselects each
		// wrapper it re-adds.
		fLayout.selectAll(false);
		Vector gObjects = new Vector (fWrapperCount);

		for (int i = 0; i < fWrapperCount; i++) {
            // control type 28 is glue
            if (fWrappers[i].getControlType() == LayoutFormat.GLUE) {
                ((LOGlueWrapper) fWrappers[i]).disconnect();
                // Glue is disconnected before it leaves its owner, the reverse of redo, which adds
                // it back and then reconnects it.
                fOwners[i].removeWrapper(fWrappers[i], true);
            } else {
    			if (fWrappers[i].isGObject()) {
    				GObjectWrapper wrapper = (GObjectWrapper) fWrappers[i];
    				fLayout.removeServices(fWrappers[i]);
    				fLayout.unregister(fWrappers[i]);
    				gObjects.addElement(wrapper);
    				// GObjects are removed with false and left to the single
    				// LayoutLooper.deleteGObjects call after the loop.
    				fOwners[i].removeWrapper(wrapper, false);
    			} else {
    				fLayout.removeServices(fWrappers[i]);
    				fLayout.unregister(fWrappers[i]);
    				fOwners[i].removeWrapper(fWrappers[i], true);
    			}
            }
		}

		// The batch call is skipped when no GObject was added, for example in an edit holding only
		// glue or plain controls.
		if (gObjects.size() > 0) {
			GObjectWrapper[] wrappers = new GObjectWrapper[gObjects.size()];
			for (int i = 0; i < gObjects.size(); i ++)
				wrappers[i] = (GObjectWrapper) gObjects.elementAt(i);

			LayoutLooper.deleteGObjects(wrappers, fLayout);
		}

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
	}

    public void redo()
	{
		fLayout.selectAll(false);

		Vector gObjects = new Vector (fWrapperCount);

		for (int i=0; i< fWrapperCount; i++) {
            // control type 28 is glue
            if (fWrappers[i].getControlType() == LayoutFormat.GLUE) {
                fOwners[i].addWrapper(fWrappers[i], -1, true);
                ((LOGlueWrapper) fWrappers[i]).reconnect();
            } else {
    			if (fWrappers[i].isGObject()) {
    				GObjectWrapper wrapper = (GObjectWrapper) fWrappers[i];
    				fLayout.selectObject(wrapper, true);
    				gObjects.addElement(wrapper);
    				fOwners[i].addWrapper(wrapper, -1, false);
    				// Only a GObject that is a bean gets services back, and a GObject is not
    				// re-registered here, while other controls are both registered and given
    				// services.
    				if (wrapper.isBean()) fLayout.addServices(wrapper);
    			} else {
    				fLayout.selectObject(fWrappers[i], true);
    				fOwners[i].addWrapper(fWrappers[i], -1, true);
    				fLayout.register(fWrappers[i]);
    				fLayout.addServices(fWrappers[i]);
    			}
            }
		}

		if (gObjects.size() > 0) {
			GObjectWrapper[] wrappers = new GObjectWrapper[gObjects.size()];
			for (int i = 0; i < gObjects.size(); i ++)
				wrappers[i] = (GObjectWrapper) gObjects.elementAt(i);

			// The whole owner array goes along, parallel to all recorded wrappers rather than only
			// to the GObjects in wrappers.
			LayoutLooper.requestGObjects(fOwners, wrappers, fLayout);
		}

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
	}

    public String getName()
	{
        return "Add";
    }
}
