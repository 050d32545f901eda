package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.util.Vector;

// Undoable edit representing a change to the figure properties
public class UndoFigure implements UndoableEdit
{
	private LayoutArea fLayout;
	private Object[] fOldValues;
	private Object[] fNewValues;

	UndoFigure(LayoutArea layout, Vector newValues)
	{
		fLayout = layout;
		// The single-slot arrays let the figure values go to LayoutLooper.setProperty next to a
		// one-entry list that holds the layout.
		fOldValues = new Object[1];
		fNewValues = new Object[1];
		// Only the first vector entry is used. It must be an Object[], since undo and redo cast
		// it.
		fNewValues[0] = newValues.elementAt(0);
		fOldValues[0] = fLayout.getProperties();
	}

	public void undo()
	{
		fLayout.selectAll(false);

		// the layout's own properties are set before the figure-level setProperty
		Object[] oldValues = (Object[]) fOldValues[0];
		fLayout.setProperties(oldValues);

		Vector layouts = new Vector(1);
		layouts.addElement(fLayout);
		LayoutLooper.setProperty(layouts, fOldValues, fLayout);

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
	}

	public void redo()
	{
		fLayout.selectAll(false);

		// the layout's own properties are set before the figure-level setProperty
		Object[] newValues = (Object[]) fNewValues[0];
		fLayout.setProperties(newValues);

		Vector layouts = new Vector(1);
		layouts.addElement(fLayout);
		LayoutLooper.setProperty(layouts, fNewValues, fLayout);

		fLayout.fireContentChangedEvent();
		fLayout.updateSelection();
	}

	public String getName() {
		return "Figure";
	}
}
