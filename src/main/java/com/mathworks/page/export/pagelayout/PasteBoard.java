/*
 * Holds the figure object and frame given to the constructor as a panel; the initialize, finalize
 * and figure-listener hooks have empty bodies, and getRenderRect reports a zero-sized area at the
 * origin.
 */
package com.mathworks.page.export.pagelayout;

import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWPanel;

import java.awt.Rectangle;

public class PasteBoard extends MWPanel {
    private Object fFigure;
    private MWFrame fFrame;

    public PasteBoard(Object fig, MWFrame frame) {
        fFigure = fig;
        fFrame = frame;
    }

    public void initializePasteBoard() {
    }

    public void finalizePasteBoard() {
    }

    public void figureMagListener() {
    }

    /**
     * get the RenderRect, the area where the figure should be rendered.
     */
    public Rectangle getRenderRect() {
        return new Rectangle(0, 0, 0, 0);
    }
}
