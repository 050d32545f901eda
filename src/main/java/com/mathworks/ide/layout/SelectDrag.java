package com.mathworks.ide.layout;

import java.awt.event.MouseEvent;

/**
* Drag tracker that implements a selection marquee.
*/
class SelectDrag extends MarqueeDrag {

    /** Indicates whether or not this is an extend select. */
    private boolean fIsExtendSelect;

    SelectDrag(LayoutArea owner) {
        super(owner);
    }// SelectDrag(LayoutArea)

    /**
     * Start the selection marquee.
     */
    public void mousePressed(MouseEvent e) {
        // Shift or Control adds to the existing selection instead of replacing it.
        fIsExtendSelect = e.isShiftDown() || e.isControlDown();
        super.mousePressed(e);
    }// mousePressed(MouseEvent)

    /**
     * End the selection, and select all controls under it.
     */
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        fLayoutArea.handleAntTrackingSelection(getBounds(), fIsExtendSelect);
    }// mouseReleased(MouseEvent)

    /**
     * Does nothing, so this marquee is never constrained. Shift here means extended selection.
     */
    protected void constrainMarquee(boolean shiftKeyHit) {
    }// constrainMarquee()

}// class SelectDrag
