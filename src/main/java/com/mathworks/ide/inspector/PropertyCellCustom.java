/*
 * Shows a property value with a square icon button at the left of the value area and opens a
 * content editor when that button is clicked. clickValue starts tracking when the press lands on
 * the icon, and mouseDragged redraws the button as the pointer leaves or re-enters it.
 * mouseReleased then opens the editor only if the release is inside the button.
 * invokeContentEditor opens a modeless editor, a color picker or a PropertyDialog, and
 * fEditorDialog keeps that dialog until finishEdit or customEditorClosed drops it.
 */
package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.beans.editors.ModelessPropertyEditor;
import com.mathworks.hg.types.HGColorEditor;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class PropertyCellCustom extends PropertyCell
{
	/**
	 * Icon rectangle captured at press time, and the bounds that later drag and release points are
	 * tested against; null whenever no press is being tracked.
	 */
	private Rectangle		fTrackRect = null;
	private boolean			fTracking	= false;
	/**
	 * Whether the pointer is currently over the tracked icon, so the button is only redrawn when
	 * this changes.
	 */
	private boolean			fMouseIn		= false;
	/**
	 * Dialog opened for editors that are neither modeless nor color editors; null when none is
	 * open.
	 */
	private PropertyDialog	fEditorDialog	= null;

	PropertyCellCustom(PropertyViewList pView, PropertyTarget pComp, int pPaneId, int pItemId, NamedEditor pEditor)
	{
		super(pView, pComp, pPaneId, pItemId, pEditor);
	}

	boolean isTracking()
		{ return fTracking; }

	void finishEdit()
	{
		if (fEditorDialog != null)  // for "modal" editors
		{
			fEditorDialog.closeWindow();
			fEditorDialog = null;
		}
	}//end finishEdit

	/**
	 * The icon is a square of side r.height-1 at the left edge, one pixel down: r=(10,20,100,16)
	 * gives iconR=(10,21,15,15). A press there begins tracking and draws the button pressed at
	 * once; other presses go to the base cell.
	 */
	boolean clickValue(Point p, Rectangle r)
	{
		Rectangle iconR = new Rectangle(r.x, r.y+1, r.height-1, r.height-1);
		Rectangle textR = new Rectangle(iconR.x+iconR.width, iconR.y, r.width-iconR.width,iconR.height);

		boolean ret = false;
		if (iconR.contains(p))
		{
			fTrackRect = iconR;
			fTracking = true;
			fMouseIn = true;
			Graphics g = getView().getGraphics();
			// drawIconButton can receive a null Graphics here, which is why dispose is guarded.
			drawIconButton(g, fMouseIn, fTrackRect);
			if (g != null)
				g.dispose();
			ret = true;
		} else
			ret = super.clickValue(p, r);
		return ret;
	}

	/**
	 * Tracking state is cleared whether or not the release is inside the button, so dragging off
	 * the icon and releasing cancels the edit.
	 */
	boolean mouseReleased(Point p)
	{
		boolean ret = false;
		if (fTracking)
		{
			if (fTrackRect.contains(p))
			{
				// Schedules a repaint within 5 ms so the button is redrawn unpressed before the
				// editor opens.
				super.getView().repaint(5L);
				invokeContentEditor();
			}
			fTracking = false;
			fTrackRect = null;
			fMouseIn = false;
			ret = true;
		}
		else
		{
			ret = super.mouseReleased(p);
		}
		return ret;
	}

	boolean mouseDragged(Point p)
	{
		boolean ret = false;
		if (fTracking)
		{
			// Only a change of inside/outside triggers a redraw, which avoids repainting on every
			// drag event.
			boolean in = fTrackRect.contains(p);
			if (in != fMouseIn)
			{
				fMouseIn = in;
				Graphics g = getView().getGraphics();
				drawIconButton(g, fMouseIn, fTrackRect);
				if (g != null)
					g.dispose();
			}
		} else
			ret = super.mouseDragged(p);
		return ret;
	}

	void drawValue(Graphics g, Rectangle r)
	{
		Rectangle iconR = new Rectangle(r.x, r.y+1, r.height-1, r.height-1);
		Rectangle textR = new Rectangle(iconR.x+iconR.width, iconR.y, r.width-iconR.width,iconR.height);
		super.drawValue(g, r);
		drawIconButton(g, false, iconR);
	}

	void customEditorClosed()
	{
		fEditorDialog = null;
	}

	/**
	 * Draws nothing at all for a non-editable cell, so read-only properties show no button.
	 */
	protected void drawIconButton(Graphics g, boolean pressed, Rectangle r)
	{
		Image img = null;
		if (!isEditable())
			return;
		img = MWPropertyEditorUtils.getIcon(getEditor());
		if (img != null)
			new MWImageResource(img).getImage();
		// The bevel is drawn first and the editor's icon, if any, is inset by one pixel on top of
		// it.
		Decorations.drawButtonBevel(g, r, pressed, false, true);
		if (img != null)
			Decorations.drawButtonImage(g, img, r.x+1, r.y+1, pressed, true);
	}

	/**
	 * Chooses the editor by the property editor's type: modeless editors and color editors handle
	 * their own windows, and every other editor gets a PropertyDialog owned by this cell.
	 */
	void invokeContentEditor()
	{
		if (getEditor() instanceof ModelessPropertyEditor)
			((ModelessPropertyEditor)getEditor()).invokeModelessEdit();
		else if (getEditor() instanceof HGColorEditor)
			((HGColorEditor)getEditor()).launchColorPicker();
		else
			fEditorDialog = new PropertyDialog(getName(), this);
	}
}
