/*
 * Shows an enumerated property as a value with a drop-down button and lets the user choose from
 * the editor's tags. On platforms other than X Windows a click builds an MWMenu whose items use
 * tag indices as commands, and doCommand maps the chosen index back to its label. On X Windows a
 * Swing popup of check box items is used instead, with each tag as the action command handled by
 * actionPerformed. Both paths end in setEnumValue, which writes the text to the editor and
 * repaints. Popup visibility is tracked in fShowingPopup and mirrored to the view, and
 * mouseReleased uses it to dismiss the popup.
 */
package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.util.PlatformInfo;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PropertyCellEnum extends PropertyCell implements MWCommandTarget, ActionListener, PopupMenuListener
{
	/**
	 * Menu used on platforms other than X Windows.
	 */
	private MWMenu fMenu; // the droplist menu for value selection
	/**
	 * Swing popup used on X Windows; this cell listens to it for show and hide events.
	 */
	private MJPopupMenu fPopupMenu; // the droplist menu for value selection
	/**
	 * True while the Swing popup is visible; set and cleared only by the PopupMenuListener
	 * callbacks.
	 */
	private boolean fShowingPopup;

	PropertyCellEnum(PropertyViewList pView, PropertyTarget pComp, int pPaneId, int pItemId, NamedEditor pEditor)
	{
		super(pView, pComp, pPaneId, pItemId, pEditor);
	}

	/**
	 * Does nothing when the text already equals the current value; otherwise the " -" label used
	 * for a "-" tag is turned back into "-" before it is stored.
	 */
	void setEnumValue(String enumValue)
	{
		String s = getEditor().getAsText();
		if (!enumValue.equals(s))
		{
			if (enumValue.equals(" -"))
			{
				enumValue = "-";
			}
			getEditor().setAsText(enumValue);
			getView().repaint();
		}
	}

	/**
	 * Clears both menus, whichever platform path created them.
	 */
	void dispose()
	{
		if (fMenu != null)
		{
			fMenu.disconnect();
			fMenu = null;
		}
		if (fPopupMenu != null)
		{
			fPopupMenu.removePopupMenuListener(this);
			fPopupMenu = null;
		}
	}

	boolean clickValue(Point p, Rectangle r)
	{
		Rectangle iconR = new Rectangle(r.x, r.y+1, r.height-1, r.height-1);

		boolean ret = false;
		// Any click within the value pane opens the menu, not just a click on the icon.
		if (r.contains(p)) // click value pane
		{
			Graphics g = getView().getGraphics();
			drawIconButton(g, true, iconR);
			g.dispose();

			// Set up the menu
			String []tags = getEditor().getTags();
			String value = getEditor().getAsText();
			// The platform check decides which menu is built, and therefore whether doCommand or
			// actionPerformed will receive the choice.
			if (!PlatformInfo.isXWindows())
			{
				if (fMenu == null)
				{
					fMenu = new MWMenu("");
					fMenu.attachTo(this.getView());
				}
				fMenu.removeAll();

				for (int i = 0; i < tags.length; i++)
				{
					MWMenuItem item = null;
					// A bare "-" tag is given the label " -", and setEnumValue maps it back, so
					// the tag stays a selectable value.
					if (tags[i].equals("-"))
					{
						item = new MWMenuItem(" -");
					} else
					{
						item = new MWMenuItem(tags[i]);
					}
					item.setFont(PropertyViewList.sInspectorFont);
					item.setTarget(this);
					item.setState(tags[i].equals(value));
					// The command is the tag index, which matches the menu index because each tag
					// adds exactly one item.
					item.setCommand(i);
					fMenu.add(item);
				}
				fMenu.show(this.getView(), iconR.x+iconR.width, iconR.y);
			}
			else
			{
				if (fPopupMenu == null)
				{
					fPopupMenu = new MJPopupMenu();
					fPopupMenu.addPopupMenuListener(this);
				}
				fPopupMenu.removeAll();

				for (int i = 0; i < tags.length; i++)
				{
					final MJCheckBoxMenuItem item = new MJCheckBoxMenuItem(tags[i]);
					item.setFont(PropertyViewList.sInspectorFont);
					item.addActionListener(this);
					// The check mark shows the current value, and the action command carries the
					// tag text itself, so no index lookup is needed.
					item.setSelected(tags[i].equals(value));
					item.setActionCommand(tags[i]);

					fPopupMenu.add(item);
				}

				// The popup is shown in the top-level window, so the view's offset inside that
				// window is added to the icon position.
				final Window topWin = MWUtils.getTopLevelWindow(getView());
				final Rectangle boundsInTopWin = MWUtils.boundsInTopLevelWindow(getView());
				fPopupMenu.show(topWin, boundsInTopWin.x + iconR.x+iconR.width, boundsInTopWin.y + iconR.y);
			}

			getView().selectItem(this.getItemId());
			ret = true;
		} else
			ret = super.clickValue(p, r);
		return ret;
	}


	/**
	 * Always tracking, so this cell receives the mouse released event.
	 */
	boolean isTracking()
		{ return true; }

	/**
	 * On X Windows, clears the menu selection path if the mouse was released
	 * outside the popup menu while it is showing.
	 */
	boolean mouseReleased(Point p)
	{
		if (fShowingPopup && PlatformInfo.isXWindows())
		{		
			// The release point is in view coordinates and must be converted into popup
			// coordinates before the hit test.
			Point pp = SwingUtilities.convertPoint(getView(), p, fPopupMenu);
			if (!fPopupMenu.contains(pp))
			{
				// Releasing outside the popup clears the Swing menu selection path.
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		}
		// Reports the release as consumed only while the popup is showing.
		return fShowingPopup;
	}
	
	
	// __________________________________________________________________________________
	// MWCommandTarget methods __________________________________________________________________________________

	/**
	 * doCommand() implementation from MWCommandTarget: @param cmdId Should be -1 if
	 * unknown.
	 */
	public void doCommand(int cmdId)
	{
		// Ignores -1 and any index past the current menu, then applies the label at that index.
		if (cmdId >= 0 && cmdId < fMenu.getItemCount() )
		{
			MWMenuItem comp = (MWMenuItem) fMenu.getMenuComponent(cmdId);
			if (comp != null)
			{
				setEnumValue(comp.getLabel());
			}
		}
	}

	// __________________________________________________________________________________
	// ActionListener methods: called by menu item
	// __________________________________________________________________________________
	public void actionPerformed(ActionEvent e)
	{
		// The action command is the raw tag set on the check box item.
		setEnumValue(e.getActionCommand());
	}

	// __________________________________________________________________________________
	// PopupMenuListener methods: called by popup menu
	// __________________________________________________________________________________
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		fShowingPopup = true;
		// Tells the view a popup is open; the flag is cleared in popupMenuWillBecomeInvisible.
		getView().setShowingPopup(true);
	}

	/**
	 * Cancellation needs no action, because the invisible callback still resets the popup state.
	 */
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		fShowingPopup = false;
		getView().setShowingPopup(false);
	}

	void drawValue(Graphics g, Rectangle r)
	{
		Rectangle iconR = new Rectangle(r.x, r.y+1, r.height-1, r.height-1);
		// The base class draws the value text, and the button is drawn unpressed over the left
		// square; it is only drawn pressed while a click is building the menu.
		Rectangle textR = new Rectangle(iconR.x+iconR.width, iconR.y, r.width-iconR.width,iconR.height);
		super.drawValue(g, r);
		drawIconButton(g, false, iconR);
	}

	private void drawIconButton(Graphics g, boolean pressed, Rectangle r)
	{
		Image img = null;
		if (!isEditable())
			return;
		img = MWPropertyEditorUtils.getIcon(getEditor());
		if (img != null)
		{
			// Waits for the editor's icon to finish loading before drawing it, so a partly loaded
			// image is not painted; any exception from the wait is ignored and drawing continues.
			MediaTracker theTracker = new MediaTracker(getView());
			theTracker.addImage(img,1);
			try
			{
				theTracker.waitForID(1);
			}
			catch (Exception e){}
		}
		Decorations.drawButtonBevel(g, r, pressed, false, true);
		if (img != null)
			Decorations.drawButtonImage(g, img, r.x+1, r.y+1, pressed, true);
	}
}
