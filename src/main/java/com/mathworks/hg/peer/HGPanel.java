package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;

import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * Heavyweight holder of a Java component in a figure whose children are heavyweight. A panel
 * that holds a {@link FigureChild} shares the child's position and units.
 */
class HGPanel extends Panel implements HGContainer {

    private final UnitPos fUnitPos;

    HGPanel(LayoutManager layout, FigureChild child) {
        super(layout);
        fUnitPos = (child != null) ? child.getUnitPos()
                                   : new UnitPos(UnitPos.unitsToInt("pixels"), new HGRectangle());
    }

    public HGRectangle getPosition() {
        return fUnitPos.getPosition();
    }

    public void setPosition(HGRectangle position) {
        fUnitPos.setPosition(position);
        if (getParent() != null) {
            setBounds(fUnitPos.getBounds(getParent().getSize()));
        }
    }

    public int getUnits() {
        return fUnitPos.getUnits();
    }

    public void setUnits(int units) {
        fUnitPos.setUnits(units, getParent() == null ? null : getParent().getSize());
    }
}
