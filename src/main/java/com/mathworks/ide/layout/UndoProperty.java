/*
 * Records property values of GObject wrappers so that a property change can be reversed and
 * replayed. The constructor keeps the given new values and reads each GObject's current properties
 * as the old ones. Undo and redo select each GObject wrapper, apply one set of values to it, and
 * then pass the GObjects and their values to LayoutLooper.setProperty. Both skip wrappers that are
 * not GObjects.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.util.Vector;

// Track changes to all the layout properties of objects
public class UndoProperty implements UndoableEdit
{
	private LayoutArea fLayout;
	private LOControlWrapper[] fWrappers;
	private int fWrapperCount;
	private Object[] fOldValues;
	/**
	 * Packed at the front: entry k belongs to the k-th GObject wrapper, not to the k-th wrapper,
	 * and trailing slots stay null.
	 */
	private Object[] fNewValues;

	/**
	 * newValues holds one entry per GObject wrapper, in the order of wrappers; other wrappers have
	 * none. It must not be longer than wrappers.
	 */
	UndoProperty (LayoutArea layout, Vector wrappers, Vector newValues)
	{
		fLayout = layout;

		fWrapperCount = wrappers.size();
		fOldValues = new Object[fWrapperCount];
        fNewValues = new Object[fWrapperCount];
		fWrappers = new LOControlWrapper[fWrapperCount];

		for (int i=0; i< newValues.size(); i++)
			fNewValues[i] = newValues.elementAt(i);

		for (int i=0; i< fWrapperCount; i++) {
			fWrappers[i] = (LOControlWrapper) wrappers.elementAt(i);
            if (fWrappers[i].isGObject())
                fOldValues[i] = ((GObjectWrapper) fWrappers[i]).getProperties();
		}
	}

	public void undo()
	{
		fLayout.selectAll(false);
		Vector gObjects = new Vector();
		// Built in step with gObjects, so LayoutLooper.setProperty gets one old value array per
		// GObject, in the same order.
		Vector gOldValues = new Vector();

		for (int i=0; i< fWrapperCount; i++) {
            if (fWrappers[i].isGObject()) {
                gObjects.addElement(fWrappers[i]);
                fLayout.selectObject(fWrappers[i], true);
                Object[] oldValues = (Object[]) fOldValues[i];
                gOldValues.addElement(oldValues);
                ((GObjectWrapper) fWrappers[i]).setProperties(oldValues);
            }
		}

        LayoutLooper.setProperty(gObjects, gOldValues.toArray(), fLayout);

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
	}

	public void redo()
	{
		fLayout.selectAll(false);
		Vector gObjects = new Vector();

		for (int i=0; i< fWrapperCount; i++) {
            if (fWrappers[i].isGObject()) {
                gObjects.addElement(fWrappers[i]);
                fLayout.selectObject(fWrappers[i], true);
                // gObjects.size() - 1 counts the GObjects seen so far, matching the packed layout;
                // for example, wrappers [G, plain, G] with new values [a, b] give a to the first
                // wrapper and b to the third.
                Object[] newValues = (Object[]) fNewValues[gObjects.size() - 1];
                ((GObjectWrapper) fWrappers[i]).setProperties(newValues);
            }
		}

        LayoutLooper.setProperty(gObjects, fNewValues, fLayout);

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
		fLayout.repaint(5);
	}

	public String getName()
	{
		return "Property";
	}
}
