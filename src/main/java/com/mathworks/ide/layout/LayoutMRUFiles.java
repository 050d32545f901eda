package com.mathworks.ide.layout;

import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWMenuComponent;
import com.mathworks.mwt.MWMenuSeparator;
import com.mathworks.mwt.window.FullWindowRegistry;
import com.mathworks.services.Prefs;
import com.mathworks.util.FileUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.Window;
import java.util.Enumeration;
import java.util.Vector;

/** This class manages the MRU (most-recently used) lists for the layout editor. */

public class LayoutMRUFiles {

  /**
   * How many MRU entries menus show; setMenuEntryNumber only accepts values up to the list size.
   */
  static private int sMenuEntryNumber;
  static private Vector sFileNames;
  static private String sFileSep;
  static private LayoutMRUFiles sMe;
  static private final int MAX_MRU = 9;
  static private String sPrefix;

  // MRU setting default
  static {
    // Order matters: sFileNames and sPrefix must exist before sMe is built, because the
    // constructor loads into them.
    sMenuEntryNumber = Prefs.getIntegerPref(
      LayoutEditor.sLayoutBundle.getString(
        "layoutmru.menuentrynumber"), 4);
    sFileNames = new Vector(MAX_MRU);
    sFileSep = System.getProperty("file.separator");
    sPrefix = LayoutEditor.sLayoutBundle.getString("layoutmru.prefix");
    sMe = new LayoutMRUFiles();
  }

  /**
   * During static init sMe is still null, so that construction loads the list. Any later
   * construction returns at once and leaves the list unchanged.
   */
  public LayoutMRUFiles() {
    // Only the shared instance loads the list
    if (sMe != null)
      return;

    // Get list of previous file names
    for (int i = 0; i < MAX_MRU; i++) {
      Integer num = new Integer(i + 1);
      // Keys run from prefix+"1" to prefix+"9". Empty values are skipped, so gaps close up on
      // load.
      String fn = Prefs.getStringPref(sPrefix + num.toString(), "");
      if (fn != null && !fn.equals(""))
        sFileNames.addElement(fn);
    }
  }

  static public void setMenuEntryNumber(int number) {
    if (number >= 0) {
      // Set it to 0 and even if there are no MRUs we'll have the right
      // number
      if (number <= sFileNames.size() && sMenuEntryNumber != number) {
        sMenuEntryNumber = number;
        updateAllFileMenus();
        Prefs.setIntegerPref(LayoutEditor.sLayoutBundle.getString(
            "layoutmru.menuentrynumber"), sMenuEntryNumber);
      }
    }
  }

  static public int getMenuEntryNumber() {
    return sMenuEntryNumber;
  }

  static public int getMRUListSize() {
    return sFileNames.size();
  }

  static public void addItem(String itemToAdd) {
    if (itemToAdd != null && !itemToAdd.equals("")) {
      boolean removeIt;

      // Remove any identical filenames
      synchronized (sFileNames) {
        for (int i = 0; i < sFileNames.size(); i++) {
          String elem = (String) sFileNames.elementAt(i);
          removeIt = false;
          // Platform 2 compares names case-sensitively; all others ignore case.
          if (PlatformInfo.getPlatform() != 2)
            removeIt = elem.equalsIgnoreCase(itemToAdd);
          else
            removeIt = elem.equals(itemToAdd);

          if (removeIt)
            sFileNames.removeElementAt(i);
        }

        // Now insert it as the first one.
        sFileNames.insertElementAt(itemToAdd, 0);

        // If there are more than 9 files remove the last ones
        if (sFileNames.size() > MAX_MRU) {
          for (int i = sFileNames.size() - 1; i >= MAX_MRU; i--)
            sFileNames.removeElementAt(i);
        }

        // First write the file list out to the prefs file
        serializeMRUList();
        // Finally we need to update all of the open file menus
        updateAllFileMenus();
      }
    }
  }

  static private String createMenuString(String longFileName, int counter) {
    String fileName;

    // Example: counter 3 gives the label "&3 " plus the shortened name. updateAllFileMenus finds
    // these items later by the "&n" prefix.
    fileName = FileUtils.truncatePathname(longFileName, 25);
    // Build the numbered menu label for it.
    StringBuffer sb = new StringBuffer();
    sb.append("&");
    sb.append(Integer.toString(counter));
    sb.append(" ");
    sb.append(fileName);
    return sb.toString();
  }

  static private void serializeMRUList() {
    synchronized (sFileNames) {
      int i;
      for (i = 0; i < sFileNames.size(); i++) {
        Integer j = new Integer(i + 1);
        StringBuffer sb = new StringBuffer();
        sb.append(sPrefix);
        sb.append(j.toString());
        Prefs.setStringPref(sb.toString(),
                            (String) sFileNames.elementAt(i));
      }

      // Now reset the remaining items in prefs so stale data isn't left
      // lying around.
      for (int j = i; j < MAX_MRU; j++) {
        Integer k = new Integer(j + 1);
        StringBuffer sb = new StringBuffer();
        sb.append(sPrefix);
        sb.append(k.toString());
        Prefs.setStringPref(sb.toString(), "");
      }
    }
  }

  static public String getItem(int nth) {
    String retStr = null;

    synchronized (sFileNames) {
      if (nth >= 1 && nth <= sFileNames.size()) {
        retStr = (String) sFileNames.elementAt(nth - 1);
      }
    }
    return retStr;
  }

  static public void addToMenu(MWMenu mruMenu) {
    if (sFileNames.size() > 0 && sMenuEntryNumber > 0) {
      // Menu item ids start at 601 and increase by one for each entry.
      int preLimit = 601;
      int numItems = sFileNames.size() > sMenuEntryNumber ?
        sMenuEntryNumber : sFileNames.size();

      synchronized (sFileNames) {
        mruMenu.addSeparator();
        for (int i = 1; i <= numItems; i++) {
          Integer current = new Integer(i);
          mruMenu.addMenuItem(createMenuString((String) sFileNames.elementAt(i - 1), i),
            preLimit++, -1);
        }
      }
    }
  }

  // This function will iterate through all Layout Editor objects
  // and correct their MRU menu to reflect any new items in the MRU
  // list. It should be called whenever any LayoutMRUFiles method
  // is invoked which changes the contents of the list.

  static private void updateAllFileMenus() {
    MWMenuComponent tmpItem;
    MWMenu menu;
    Window w;
    int ind = 0;
    boolean start = false;
    int numItems;

    Enumeration en = FullWindowRegistry.windows();
    synchronized (sFileNames) {
      while (en.hasMoreElements()) {
        w = (Window) en.nextElement();
        // Only frames whose name matches the layout editor frame name are updated, and only their
        // first menu.
        if (w instanceof MWFrame &&
  	    w.getName().equals(LayoutEditor.sLayoutBundle.getString("frame.layout_editor"))) {
          MWFrame f = (MWFrame) w;
          ind = 0;
          start = false;
          MWMenuBar mb = f.getMWMenuBar();
          // skip frames that have no menu bar or menu yet
          if (mb == null)
            continue;
          menu = mb.getMenu(0);
          if (menu == null)
            continue;
          // The first part of this method is to ensure that any old MRU
          // list is stripped out of the menu.
          numItems = menu.getItemCount();
          // Set item to start on
          for (ind = 0; ind < numItems; ind++) {
            if (menu.getItem(ind).getLabel().startsWith("&1")) {
              start = true;
              break;
            }
          }
          // Section all items starting with &.. and check if valid num
          if (start) {
            tmpItem = menu.getItem(ind);
            int sequence = 1;
            // Removes consecutive items labelled "&1", "&2" and so on. It stops at the first gap
            // in the sequence or at the end of the menu.
            while (tmpItem.getLabel().startsWith("&".concat(Integer.toString(sequence)))) {
              menu.remove(ind);
              if (ind >= --numItems)
                break;
              tmpItem = menu.getItem(ind);
              // note the sequencing of this statement
              sequence++;
            }
          }
          // Finally remove the seperator.
          int lastIndex = menu.getItemCount();
          // Drops the trailing separator addToMenu added, so rebuilding does not pile up
          // separators.
          if (menu.getItem(lastIndex - 1) instanceof MWMenuSeparator)
            menu.remove(lastIndex - 1);

          // Now call addToMenu to regenerate file list
          addToMenu(menu);
        }
      }
    }
  }
}
