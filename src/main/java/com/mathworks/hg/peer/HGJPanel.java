/*
 * Keeps the panel's figure position and units in one UnitPos that starts in pixels. Whenever a
 * position is set while the panel has a parent, it also becomes Swing bounds, worked out against
 * the parent's size.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Lightweight holder of a Java component in a figure whose children are lightweight.
 */
class HGJPanel extends JPanel implements HGContainer {

    private final UnitPos fUnitPos = new UnitPos(UnitPos.unitsToInt("pixels"), new HGRectangle());

    HGJPanel(LayoutManager layout) {
        super(layout);
    }

    public HGRectangle getPosition() {
        return fUnitPos.getPosition();
    }

    public void setPosition(HGRectangle position) {
        fUnitPos.setPosition(position);
        // With no parent, only the stored position changes and the bounds stay as they were.
        if (getParent() != null) {
            setBounds(fUnitPos.getBounds(getParent().getSize()));
        }
    }

    public int getUnits() {
        return fUnitPos.getUnits();
    }

    public void setUnits(int units) {
        // With no parent, null is passed as the size to convert against.
        fUnitPos.setUnits(units, getParent() == null ? null : getParent().getSize());
    }
}
