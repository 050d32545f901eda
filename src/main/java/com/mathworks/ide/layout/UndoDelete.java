/*
 * Records controls and glue to be removed from a layout area so the deletion can be reversed and
 * replayed. The constructor captures each control's owner and index and each glue's index in the
 * layout area. Undo reinserts controls at those indices, batches GObjects into one
 * LayoutLooper.requestGObjects call and then restores glue. Redo removes controls, batches
 * GObjects into LayoutLooper.deleteGObjects and then detaches glue.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.util.Vector;

// Undoable edit representing the "remove" of controls to a panel or figure, or
// to the palette (deletes controls)
class UndoDelete implements UndoableEdit {
    private LayoutArea fLayout;
    private int fControlCount;
    private LOControlWrapper[] fControlWrappers;
    private LOWrapperOwner[] fControlOwners;
    private int[] fControlIndexs;
    private int fGlueCount;
    private LOGlueWrapper[] fGlueWrappers;
    /**
     * Stays null, with fGlueCount at zero, when no glue vector is given, so the glue loops run no
     * times.
     */
    private int[] fGlueIndexs;

    UndoDelete (LayoutArea layout, Vector controls, Vector glues)
    {
		fLayout = layout;

		fControlCount = controls.size();
		fControlWrappers = new LOControlWrapper[fControlCount];
		fControlOwners = new LOWrapperOwner[fControlCount];
		fControlIndexs = new int[fControlCount];
		controls.copyInto(fControlWrappers);
		for (int i = 0; i < fControlCount; i++) {
            fControlOwners[i] = fControlWrappers[i].getParent();
            if (fControlOwners[i] == null) {
                fControlOwners[i] = fLayout;
            }
			// Indices are taken here, before redo removes anything, and undo reinserts controls at
			// them in the same order.
			fControlIndexs[i] = fControlOwners[i].getIndexOfWrapper(fControlWrappers[i]);
		}

		if (glues != null) {
			fGlueCount = glues.size();
			fGlueWrappers = new LOGlueWrapper[fGlueCount];
			fGlueIndexs = new int[fGlueCount];
			glues.copyInto(fGlueWrappers);
			for (int i = 0; i < fGlueCount; i++)
				fGlueIndexs[i] = fLayout.getIndexOfWrapper(fGlueWrappers[i]);
		}
	}

    public void undo()
    {
		fLayout.selectAll(false);

		Vector gObjects = new Vector (fControlCount);

		for (int i = 0; i < fControlCount; i++) {
			if (fControlWrappers[i].isGObject())  {
				GObjectWrapper wrapper = (GObjectWrapper) fControlWrappers[i];
				fLayout.selectObject(wrapper, true);
				gObjects.addElement(wrapper);
				// GObjects are added with false and handed to LayoutLooper in one call after the
				// loop; only bean GObjects get their services back.
				fControlOwners[i].addWrapper(wrapper, fControlIndexs[i], false);
				if (fControlWrappers[i].isBean())
					fLayout.addServices(fControlWrappers[i]);
			} else {
				fLayout.selectObject(fControlWrappers[i], true);
				// Plain controls are added, registered and given services, matching the
				// removeServices and unregister calls in redo.
				fControlOwners[i].addWrapper(fControlWrappers[i], fControlIndexs[i], true);
				fLayout.register(fControlWrappers[i]);
				fLayout.addServices(fControlWrappers[i]);
			}
		}

		if (gObjects.size() > 0) {
			GObjectWrapper[] wrappers = new GObjectWrapper[gObjects.size()];
			for (int i = 0; i < gObjects.size(); i ++)
				wrappers[i] = (GObjectWrapper) gObjects.elementAt(i);

			LayoutLooper.requestGObjects(fControlOwners, wrappers, fLayout);
		}

		// Glue is restored only after every control is back in place, and each piece is
		// reconnected after it is added.
		for (int i = 0; i < fGlueCount; i++) {
			fLayout.addWrapper(fGlueWrappers[i], fGlueIndexs[i], true);
			fGlueWrappers[i].reconnect();
		}

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
    }

    public void redo()
    {
		fLayout.selectAll(false);

		Vector gObjects = new Vector (fControlCount);

		for (int i = 0; i < fControlCount; i++) {
			if (fControlWrappers[i].isGObject()) {
				GObjectWrapper wrapper = (GObjectWrapper) fControlWrappers[i];
				fLayout.removeServices(wrapper);
				fLayout.unregister(wrapper);
				gObjects.addElement(wrapper);
				fControlOwners[i].removeWrapper(wrapper, false);
			} else {
				fLayout.removeServices(fControlWrappers[i]);
				fLayout.unregister(fControlWrappers[i]);
				fControlOwners[i].removeWrapper(fControlWrappers[i], false);
			}
		}

		if (gObjects.size() > 0) {
			GObjectWrapper[] wrappers = new GObjectWrapper[gObjects.size()];
			for (int i = 0; i < gObjects.size(); i ++)
				wrappers[i] = (GObjectWrapper) gObjects.elementAt(i);

			LayoutLooper.deleteGObjects(wrappers, fLayout);
		}

		// Glue is disconnected and then removed, after all controls are gone, the reverse of undo.
		for (int i = 0; i < fGlueCount; i++) {
			fGlueWrappers[i].disconnect();
			fLayout.removeWrapper(fGlueWrappers[i], true);
		}

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
    }

    public String getName() {
        return "Delete";
    }
}
