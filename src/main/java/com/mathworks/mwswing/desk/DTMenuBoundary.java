/*
 * Holds one DTMenuMergeTag, which is either given directly or read from an action or a menu item;
 * the no-argument constructor leaves it null.
 */
package com.mathworks.mwswing.desk;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * DTMenuBoundary is a marker component carrying a menu merge tag.
 */
public class DTMenuBoundary extends Component {
    protected DTMenuMergeTag fTag;
    
    public DTMenuBoundary() {    
    }

    public DTMenuBoundary(DTMenuMergeTag tag) {
        fTag = tag;
    }

    public DTMenuBoundary(Action action) {
        fTag = DTMenuMergeTag.getTag(action);
    }

    public DTMenuBoundary(JMenuItem item) {
        fTag = DTMenuMergeTag.getTag(item);
    }

    public DTMenuMergeTag getTag() {
        return fTag;
    }
}
