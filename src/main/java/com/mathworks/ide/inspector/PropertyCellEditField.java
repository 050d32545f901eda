/*
 * Edits a property value as text in a PropertyText field placed over the value area, to the right
 * of the icon square. A click on either the name or the value selects the row and calls
 * startEdit(). startEdit() computes the text area and shows the field, but only for
 * top-level-editable editors. finishEdit hides the field and gives focus back to the list view.
 * updateBounds moves a visible field to follow its row.
 */
package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class PropertyCellEditField extends PropertyCell
{
	/**
	 * Created on the first edit and then reused; it stays a child of the view and is only hidden
	 * between edits.
	 */
	private PropertyText fEditField = null;

	PropertyCellEditField(PropertyViewList pView, PropertyTarget pComp, int pPaneId, int pItemId, NamedEditor pEditor)
	{
		super(pView, pComp, pPaneId, pItemId, pEditor);
	}

	/**
	 * Only a field that has been created and is visible counts as an edit in progress.
	 */
	boolean isEditInProgress()
		{ return fEditField != null && fEditField.isVisible(); }

	void updateBounds()
	{
	// A hidden or never-created field is left alone.
	if (fEditField != null && fEditField.isVisible())
		{
		Rectangle paneRect = this.getView().getItemRect(this.getItemId(), 1);
		Rectangle iconRect = new Rectangle
			(paneRect.x, paneRect.y+1, paneRect.height-1, paneRect.height-1);
		Rectangle textRect = new Rectangle
			(iconRect.x+iconRect.width,iconRect.y,paneRect.width-iconRect.width,iconRect.height);
		// Item rect (0,40,200,18) gives icon (0,41,17,17), text (17,41,183,17) and field bounds
		// (18,41,182,17).
		fEditField.setBounds(textRect.x+1,textRect.y,textRect.width-1,textRect.height);
		}
	}

	void startEdit(Rectangle pRect)
	{
		if (MWPropertyEditorUtils.isTopLevelEditable(this.getEditor()))
			{
			if (fEditField == null)
				{
				fEditField = new PropertyText(this, getEditor());
				this.getView().add(fEditField);
				fEditField.setFont(this.getView().getFont());
				}
			// A null value is shown as an empty string rather than through getAsText.
			if (this.getEditor().getValue() != null)
				fEditField.setInitialText(this.getEditor().getAsText());
			else
				fEditField.setInitialText("");
			fEditField.setBounds(pRect.x+1,pRect.y,pRect.width-1,pRect.height);
			fEditField.validate();
			// Scrolls back to the start and selects all text, so typing replaces the old value.
			fEditField.getView().setHScrollAmount(0);
			fEditField.selectAll();
			fEditField.setVisible(true);
			fEditField.requestFocus();
			}
	}

	void finishEdit()
	{
			// Does nothing when no edit is in progress, so repeated calls are harmless.
			if (isEditInProgress())
			{
				// Only repaint here when the parent frame is not active
				if (!MWUtils.isParentFrameActive(getView()))
				{
					// Full view width, but the height and top are narrowed to the edit field's
					// row.
					Rectangle r = this.getView().getBounds();
					// repaint only the rect of the edit field, with 5ms priority:
					r.y = fEditField.getLocation().y;
					r.height = getView().getCellHeight();
					this.getView().repaint(5, r.x, r.y, r.width, r.height);
				}
				fEditField.setVisible(false);
				// Focus goes back to the list so keyboard navigation continues after the field is
				// hidden.
				this.getView().requestFocusInWindow();
			}
	}

	void drawValue(Graphics g, Rectangle r)
	{
		Rectangle iconR = new Rectangle(r.x, r.y+1, r.height-1, r.height-1);
		Rectangle textR = new Rectangle(iconR.x+iconR.width, iconR.y, r.width-iconR.width,iconR.height);
		super.drawValue(g, r);
		// Only sets the Graphics colour after the base drawing: black when editable, a Decorations
		// colour otherwise; nothing further is drawn here.
		if (MWPropertyEditorUtils.isTopLevelEditable(this.getEditor()))
		{
			if (this.isEditable())
				g.setColor(Color.black);
			else
				g.setColor(Decorations.getColor(9));
		}
	}

	void startEdit()
		{
		// Item rect (0,40,200,18) becomes (17,40,183,17): it is shifted past the icon square, made
		// narrower by the same amount and one pixel shorter.
		Rectangle r = this.getView().getItemRect(this.getItemId(), 1);
		r.x += r.height-1; // extra for icon
		r.width -= r.height-1; // must get smaller too
		r.height--;
		startEdit(r);
		}

	/**
	 * Handle a click on the property name.
	 */
	boolean clickName(Point p, Rectangle r)
	{
		// A name click starts editing the value too, and always reports the click as handled.
		this.getView().selectItem(this.getItemId());
		this.startEdit();
		return true;
	}

	boolean clickValue(Point p, Rectangle r)
	{
		this.getView().selectItem(this.getItemId());
		this.startEdit();
		return true;
	}
}
