package com.mathworks.mwt;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * A menu item with a check mark that choosing it turns on or off before its command is issued.
 */
public class MWCheckboxMenuItem extends MWMenuItem {

    public MWCheckboxMenuItem(String label) {
        this(label, false);
    }

    public MWCheckboxMenuItem(String label, boolean state) {
        super(label);
        setState(state);
    }

    JMenuItem makePeer() {
        return new JCheckBoxMenuItem();
    }

    void chosen() {
        setState(((JMenuItem) getPeer()).isSelected());
        super.chosen();
    }
}
