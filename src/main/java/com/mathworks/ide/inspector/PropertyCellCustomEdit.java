/*
 * Combines an inline text field with a square icon button that opens a content editor. Pressing
 * the icon is tracked through drag and release as in a plain custom cell, and only a release on
 * the icon opens the editor. A press anywhere else in the value goes to PropertyCellEditField,
 * which starts inline text editing. finishEdit ends both kinds of edit: it first hides the text
 * field and then closes any open PropertyDialog.
 */
package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.beans.editors.ModelessPropertyEditor;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class PropertyCellCustomEdit extends PropertyCellEditField
{
	private Rectangle 		fTrackRect = null;
	/**
	 * True from a press on the icon until the next mouse release; while true, drag and release
	 * events are handled here instead of by the text field cell.
	 */
	private boolean 		fTracking = false;
	private boolean 		fMouseIn = false;
	/**
	 * Dialog opened for non-modeless editors, kept so finishEdit can close it and cleared by
	 * customEditorClosed.
	 */
	private PropertyDialog 	fEditorDialog = null;

	PropertyCellCustomEdit(PropertyViewList pView, PropertyTarget pComp, int pPaneId, int pItemId, NamedEditor pEditor)
	{
		super(pView, pComp, pPaneId, pItemId, pEditor);
	}

	boolean isTracking()
		{ return fTracking; }

	void finishEdit()
	{
		// The inline text field is hidden first so both editing paths end together.
		super.finishEdit();
		if (fEditorDialog != null)  // for "modal" editors
		{
			fEditorDialog.closeWindow();
			fEditorDialog = null;
		}
	}//end finishEdit

	/**
	 * For r=(0,40,200,18) the icon is (0,41,17,17); a press inside it starts tracking, and any
	 * other press selects the row and opens the text field.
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
			drawIconButton(g, fMouseIn, fTrackRect);
			if (g != null)
				g.dispose();
			ret = true;
		} else
			ret = super.clickValue(p, r);
		return ret;
	}

	boolean mouseReleased(Point p)
	{
		boolean ret = false;
		if (fTracking)
		{
			// Releasing outside the icon still ends tracking but opens nothing.
			if (fTrackRect.contains(p))
			{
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
			// Redraws only when the pointer crosses the icon border, showing the button pressed
			// while inside.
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

	/**
	 * The base class draws the text and sets the text colour, and the icon button is drawn over
	 * the left square afterwards.
	 */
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
	 * Returns before drawing when the cell is not editable, so no button appears.
	 */
	protected void drawIconButton(Graphics g, boolean pressed, Rectangle r)
	{
		Image img = null;
		if (!isEditable())
			return;
		img = MWPropertyEditorUtils.getIcon(getEditor());
		if (img != null)
			new MWImageResource(img).getImage();
		Decorations.drawButtonBevel(g, r, pressed, false, true);
		if (img != null)
			Decorations.drawButtonImage(g, img, r.x+1, r.y+1, pressed, true);
	}

	/**
	 * Unlike the plain custom cell, there is no color-picker case here; any editor that is not
	 * modeless gets a PropertyDialog.
	 */
	void invokeContentEditor()
	{
		if (getEditor() instanceof ModelessPropertyEditor)
		{
			((ModelessPropertyEditor)getEditor()).invokeModelessEdit();
			return;
		}
		fEditorDialog = new PropertyDialog(getName(), this);
	}

}
