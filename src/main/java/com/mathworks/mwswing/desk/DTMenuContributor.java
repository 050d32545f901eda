package com.mathworks.mwswing.desk;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Lets an implementer add items to a popup menu for a mouse event.
 */
public interface DTMenuContributor {
    public void contributeToMenu(JPopupMenu menu, MouseEvent event);
}
