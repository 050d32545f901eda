/*
 * Lets an enumerated property be picked from a drop-down menu built from the editor's tags, with
 * "..." tags opening the custom editor. Any click inside the value area rebuilds the menu from the
 * current tags and shows it next to the icon, checking the tag that matches the current text.
 * doCommand receives the chosen command: the custom command opens the inherited content editor,
 * and other commands look up the menu component at that index and write its label back through the
 * editor.
 */
package com.mathworks.ide.inspector;

import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuComponent;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWMenuSeparator;
import com.mathworks.mwt.command.MWCommandTarget;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class PropertyCellCustomEnum extends PropertyCellCustom implements MWCommandTarget
{
	/**
	 * Must differ from every tag index, because ordinary items use their index as the command id.
	 */
	private static final int CUSTOM_CMD = 10001; // an arbitrary number > any number of tags
	private MWMenu fMenu = null; // the droplist menu for value selection

	PropertyCellCustomEnum(PropertyViewList pView, PropertyTarget pComp, int pPaneId, int pItemId, NamedEditor pEditor)
	{
		super(pView, pComp, pPaneId, pItemId, pEditor);
	}

	/**
	 * Detaches the menu from the view; the next click would build a new one.
	 */
	void dispose()
	{
		if (fMenu != null)
		{
			fMenu.disconnect();
			fMenu = null;
		}
	}

	boolean clickValue(Point p, Rectangle r)
	{
		Rectangle iconR = new Rectangle(r.x, r.y+1, r.height-1, r.height-1);
		Rectangle textR = new Rectangle(iconR.x+iconR.width, iconR.y, r.width-iconR.width,iconR.height);

		boolean ret = false;
		// The whole value area, icon included, opens the menu here, so the inherited icon tracking
		// is not reached from inside r.
		if (r.contains(p)) // click value pane
		{
			Graphics g = getView().getGraphics();
			drawIconButton(g, true, iconR);
			g.dispose();

			// Set up the menu
			String []tags = getEditor().getTags();
			// The menu is created and attached once, then cleared and refilled on each click so it
			// always reflects the editor's current tags.
			if (fMenu == null)
			{
				fMenu = new MWMenu("");
				fMenu.attachTo(this.getView());
			}
			fMenu.removeAll();
			for (int i = 0; i < tags.length; i++)
			{
				MWMenuItem item = null;
				MWMenuComponent comp = null;
				// Tags starting with "-" become separators, but they still take a slot in the
				// menu, so component i stays tag i and command ids remain valid menu indices.
				if (tags[i].startsWith("-"))
				{
					comp = new MWMenuSeparator();
				} else
				{
					item = new MWMenuItem(tags[i]);
					item.setFont(PropertyViewList.sInspectorFont);
					item.setTarget(this);
					// Checks the item whose text equals the current value.
					item.setState(tags[i].equals(getEditor().getAsText()));
					// A tag ending in "..." opens the custom editor instead of setting the value.
					if (tags[i].endsWith("..."))
					{
						item.setCommand(CUSTOM_CMD);
					} else
						item.setCommand(i);
					comp = (MWMenuComponent)item;
				}
				if (comp != null)
				{
					fMenu.add(comp);
				}
			}
			fMenu.show(this.getView(), iconR.x+iconR.width, iconR.y);
			getView().selectItem(this.getItemId());
			ret = true;
		} else
			ret = super.clickValue(p, r);
		return ret;
	}

	// __________________________________________________________________________________
	// MWCommandTarget methods
	// __________________________________________________________________________________

	/**
	 * doCommand() implementation from MWCommandTarget:
	 * @param cmdId Should be -1 if unknown.
	 */
	public void doCommand(int cmdId)
	{
		if (cmdId == CUSTOM_CMD) // '...' selected
		{
			getView().repaint();
			invokeContentEditor();
		} else if (cmdId >= 0) // legal enum selection
		{
			// Because separators fill their slots, index cmdId finds the item that was given that
			// command; for tags {"a","-","b"}, choosing "b" sends 2 and component 2 is "b".
			MWMenuComponent comp = fMenu.getMenuComponent(cmdId);
			if (comp != null)
			{
				getEditor().setAsText(comp.getLabel());
				getView().repaint();
			}
		}
	}
}
