/*
 * Records a drag of controls so it can be reversed and replayed. The constructor snapshots each
 * wrapper's start location, owner, index and, for GObjects, its properties. moveComplete must then
 * be called once the drag ends to record the final locations and owners that undo and redo read.
 * Undo moves wrappers back to their start owner and location, and redo moves them to the final
 * ones. A changed owner triggers LayoutLooper.changeParent, and the move goes to LayoutLooper when
 * a figure exists or is fired as an object-change event otherwise.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.awt.Point;
import java.util.Vector;

// Undoable edit representing the move of selected controls to a new location.
class UndoMove implements UndoableEdit {
    private LayoutArea fLayout;
    private int fNumWrappers;
    private LOControlWrapper[] fWrappers;
    private Point[] fStartLocations;
    private Point[] fFinalLocations;
    private Object[] fObjects;
    private LOWrapperOwner[] fStartOwners;
    /**
     * Index of each wrapper in its start owner, which undo uses to reinsert it in the same slot.
     */
    private int[] fStartIndexs;
    private LOWrapperOwner[] fFinalOwners;
    /**
     * Properties of each GObject at construction; null for other wrappers.
     */
    private Object[] fOldValues;
    /**
     * Filled by undo with each GObject's properties just before the old ones are restored; redo
     * applies the values captured by the preceding undo.
     */
    private Object[] fNewValues;

    UndoMove (LayoutArea layout, Vector moveWrappers)
    {
		fLayout = layout;
		fNumWrappers = moveWrappers.size();
		fWrappers = new LOControlWrapper[fNumWrappers];
		fStartLocations = new Point[fNumWrappers];
		fFinalLocations = new Point[fNumWrappers];
		fObjects = new Object[fNumWrappers];
		fStartOwners = new LOWrapperOwner[fNumWrappers];
		fStartIndexs = new int[fNumWrappers];
		fFinalOwners = new LOWrapperOwner[fNumWrappers];
		fOldValues = new Object[fNumWrappers];
		fNewValues = new Object[fNumWrappers];

		for (int i = 0; i < fNumWrappers; i++) {
			fWrappers[i] = (LOControlWrapper) moveWrappers.elementAt(i);
			fStartLocations[i] = fWrappers[i].getControl().getLocation();
			fObjects[i] = fWrappers[i].getBean();
			fStartOwners[i] = fWrappers[i].getParent();
            if (fStartOwners[i] == null) {
                fStartOwners[i] = fLayout;
            }
			fStartIndexs[i] = fStartOwners[i].getIndexOfWrapper(fWrappers[i]);
            if (fWrappers[i].isGObject())
                fOldValues[i] = ((GObjectWrapper) fWrappers[i]).getProperties();
		}
    }

	// once the controls have been moved, update the final control
	// locations and owners.  Return true if a location or owner
	// has changed.
	boolean moveComplete()
	{
		boolean locationChanged = false;

		// A move counts as changed if any wrapper's x, y or owner differs; for example, start
		// (10,20) and final (10,25) with the same owner gives true, while equal points and owners
		// for every wrapper give false.
		for (int i = 0; i < fNumWrappers; i++) {
			fFinalLocations[i] = fWrappers[i].getControl().getLocation();
			fFinalOwners[i] = fWrappers[i].getParent();
            if (fFinalOwners[i] == null) {
                fFinalOwners[i] = fLayout;
            }
			if ((fStartLocations[i].x != fFinalLocations[i].x) ||
				(fStartLocations[i].y != fFinalLocations[i].y) ||
				(fStartOwners[i] != fFinalOwners[i]))
				locationChanged = true;
		}

		return locationChanged;
	}

    public void undo()
    {
		fLayout.selectAll(false);
		Vector moved = new Vector();
		boolean parentChanged = false;

		for (int i = 0; i < fNumWrappers; i++) {
			// Owners are compared by identity, and only wrappers whose owner changed are moved
			// back into their start owner at the recorded index.
			if (fFinalOwners[i] != fStartOwners[i]) {
				fFinalOwners[i].removeWrapper(fWrappers[i], false);
				fStartOwners[i].addWrapper(fWrappers[i], fStartIndexs[i], false);
				parentChanged = true;
			}
			fWrappers[i].getControl().setLocation(fStartLocations[i]);
			fLayout.selectObject(fWrappers[i], true);
			moved.addElement(fWrappers[i]);
            if (fWrappers[i].isGObject()) {
                // The current properties are saved before the old ones are set, so that redo can
                // restore the moved state.
                fNewValues[i] = ((GObjectWrapper) fWrappers[i]).getProperties();
                Object[] oldValues = (Object[]) fOldValues[i];
                ((GObjectWrapper) fWrappers[i]).setProperties(oldValues);
            }
		}

        // With a figure, a parent change is reported first, with the start indices, and then the
        // move; without one, only an object-changed event is fired.
        if (fLayout.getFigure() != null) {
    		if (parentChanged) {
    			LayoutLooper.changeParent(moved, fLayout, fStartIndexs, null);
			}
    		LayoutLooper.requestMove(moved, fLayout);
		} else 	fLayout.fireObjectChangedEvent(moved);

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
    }

    public void redo()
    {
		fLayout.selectAll(false);
		Vector moved = new Vector ();
		boolean parentChanged = false;

		for (int i = 0; i < fNumWrappers; i++) {
			if (fFinalOwners[i] != fStartOwners[i]) {
				fStartOwners[i].removeWrapper(fWrappers[i], false);
				// Redo appends with -1 instead of using a saved index, since no final index is
				// recorded.
				fFinalOwners[i].addWrapper(fWrappers[i], -1, false);
				parentChanged = true;
			}
			fWrappers[i].getControl().setLocation(fFinalLocations[i]);
			fLayout.selectObject(fWrappers[i], true);
			moved.addElement(fWrappers[i]);
            if (fWrappers[i].isGObject()) {
                Object[] newValues = (Object[]) fNewValues[i];
                ((GObjectWrapper) fWrappers[i]).setProperties(newValues);
            }
		}

        if (fLayout.getFigure() != null) {
    		if (parentChanged) {
    			// Null is passed in place of start indices because redo uses no recorded
    			// positions.
    			LayoutLooper.changeParent(moved, fLayout, null, null);
			}
            LayoutLooper.requestMove(moved, fLayout);
		} else 	fLayout.fireObjectChangedEvent(moved);

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
    }

    public String getName() {
        return "Move";
    }
}
