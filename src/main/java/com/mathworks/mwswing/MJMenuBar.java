/*
 * Disposes a menu bar by disposing each of its menus, using an MJMenu's own dispose where present,
 * MJMenu's static dispose otherwise, and skipping null entries.
 */
package com.mathworks.mwswing;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MJMenuBar extends JMenuBar {

    public void dispose() { dispose(this); }
    
    public static void dispose(final JMenuBar menuBar) {
        final int count = menuBar.getMenuCount();
        for (int i = 0; i<count; i++) {
        	JMenu menu = menuBar.getMenu(i);
            if(menu instanceof MJMenu)((MJMenu)menu).dispose();
            else if (menu != null) MJMenu.dispose(menu);
        }
    }
    

}
