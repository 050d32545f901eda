/*
 * Builds menus whose items are tied to an MWCommandCenter by command id, so that choosing an item
 * sends that id to the center. The label "SEPARATOR" works as a marker in both directions:
 * addMenuItem turns it into a menu separator, and addSavedMenuItem does the same when it replays a
 * vector of saved items and submenus into a menu.
 */
package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWCheckboxMenuItem;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.command.MWCommandCenter;

import java.util.Vector;

//
//	MenuUtils
//
public class MenuUtils {
    /**	Add new menu item with given command id
     */
    static public MWMenuItem addMenuItem(MWCommandCenter center, 
					 MWMenu menu, 
					 String label, 
					 int id){
	return addMenuItem(center, menu, label, id, -1);
    }

    /**	Add new menu item with given command id
     */
    static public MWMenuItem addMenuItem(MWCommandCenter center, 
					 MWMenu menu, 
					 String label, 
					 int id,
					 int modifiers){
	MWMenuItem item;
	// A modifiers value of -1 means none were given, which is what the four-argument overload
	// passes.
	if (modifiers == -1) {
	    item = new MWMenuItem(label); 
	} else {
	    item = new MWMenuItem(label, modifiers); 
	}
     
	
	// A "SEPARATOR" item is never registered with the center or added to the menu, but it is still
	// built and returned to the caller.
	if (!label.equals("SEPARATOR")){
	    center.addCommandSource(item, id);
	    menu.add(item);
	}
	else
	    menu.addSeparator();
  
	return item;
    }
    /**	Add new checkbox menu item with given command id
     */
    static public MWCheckboxMenuItem addCheckboxMenuItem(MWCommandCenter center, 
							MWMenu menu, 
							String label, 
							int id){
	MWCheckboxMenuItem item = new MWCheckboxMenuItem(label, false); 
	center.addCommandSource(item, id);
	menu.add(item);
  
	return item;
    }
    /**
     * Elements that are not MWMenuItem are cast to MWMenu, so any other element type throws
     * ClassCastException.
     */
    static public void addSavedMenuItem(Vector v, MWMenu menu){
	int i;
    
	for (i = 0; i < v.size(); ++i)
	    if (v.elementAt(i) instanceof MWMenuItem){
		MWMenuItem item = (MWMenuItem)v.elementAt(i);
		if (item.getLabel().equals("SEPARATOR"))
		    menu.addSeparator();
		else
		    menu.add(item);
	    } else {
		menu.add((MWMenu)v.elementAt(i));
	    }
    }

}
