package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.dnd.DragMessage;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The base of the kit's lightweight containers: holds and lays out children, paints nothing of
 * its own, and knows the frame it is shown in. A container that takes drops of a
 * {@link com.mathworks.mwt.dnd.DragItem} overrides willReceiveDrag, trackDrag and receiveDrop.
 */
public class MWContainer extends JComponent {

    public MWContainer() {
    }

    /**
     * The font set here or inherited from the parent, or else the kit's default font.
     */
    public Font getFont() {
        Font f = super.getFont();
        return (f != null) ? f : Decorations.getFont(0);
    }

    /**
     * The frame this container is shown in (see {@link MWComponent#getFrame()}).
     */
    public Frame getFrame() {
        return MWComponent.findFrame(this);
    }

    /**
     * Asked while a drag passes over this container: whether it takes the data. A container
     * that does sets the rectangle (in its own coordinates) to the area to highlight.
     */
    public boolean willReceiveDrag(Transferable data, MouseEvent e, Rectangle highlight) {
        return false;
    }

    /**
     * Told of each move of a drag this container takes.
     */
    public void trackDrag(DragMessage message) {
    }

    /**
     * Given the data of a drag that ended over this container.
     */
    public void receiveDrop(Transferable data) {
    }
}
