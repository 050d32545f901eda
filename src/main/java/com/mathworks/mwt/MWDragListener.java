package com.mathworks.mwt;

import java.awt.event.MouseEvent;

/**
 * Follows a drag that starts on a control: the press, each move while the button is held, and
 * the release.
 */
public interface MWDragListener {

    public void startDrag(MouseEvent event);

    public void continueDrag(MouseEvent event);

    public void finishDrag(MouseEvent event);
}
