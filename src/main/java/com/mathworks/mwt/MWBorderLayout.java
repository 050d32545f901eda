package com.mathworks.mwt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

/**
 * The kit's border layout: North, South, East, West and Center as in the AWT one, and also
 * "Floating" for components (drop-down lists, menu bars) that keep the bounds they are given and
 * sit over the others. The kit's frames and dialogs use it.
 */
public class MWBorderLayout extends BorderLayout {

    public static final String FLOATING = "Floating";

    private final Vector fFloating = new Vector();

    public MWBorderLayout() {
        super();
    }

    public MWBorderLayout(int hgap, int vgap) {
        super(hgap, vgap);
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (FLOATING.equals(constraints)) {
            if (!fFloating.contains(comp)) {
                fFloating.addElement(comp);
            }
        } else {
            super.addLayoutComponent(comp, constraints);
        }
    }

    public void removeLayoutComponent(Component comp) {
        if (!fFloating.removeElement(comp)) {
            super.removeLayoutComponent(comp);
        }
    }
}
