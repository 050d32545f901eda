/*
 * Turns a mouse press followed by a drag beyond a threshold into a drag start, showing status-bar
 * hints along the way. A press records the load and a rectangle around the press point. The first
 * drag outside that rectangle queues a DeferredDragStarter on the event queue, which calls
 * startDrag unless a release cancels it first. Subclasses supply getLoad and startDrag, and hints
 * are shown on entry and again after a release while the pointer is inside.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/** Detect a mouse drag beyond a threshold and start the drag */
class DTDragDetector extends MouseInputAdapter {
    protected String fHint;
    protected Rectangle fStartRect;
    protected boolean fIsIn;
    protected Object fLoad;
    protected Dimension fDragThreshold = DEFAULT_THRESHOLD;

    private DeferredDragStarter fDeferredDragStarter;

    protected static final Dimension DEFAULT_THRESHOLD = new Dimension(12, 8);

    public void mousePressed(MouseEvent evt) {
        if (!evt.isPopupTrigger() && !MJUtilities.isPopupPrecursor(evt)) {
            fLoad = getLoad(evt);
            Point p = evt.getPoint();
            // The rectangle spans the threshold on each side, so with the default 12 by 8 a press
            // at (100, 50) gives x from 88 up to 112 and y from 42 up to 58; drags inside it are
            // ignored.
            fStartRect = new Rectangle(p.x - fDragThreshold.width, p.y - fDragThreshold.height, fDragThreshold.width << 1, fDragThreshold.height << 1);
            fHint = Desktop.sRes.getString("status.BeginDrag");
            DTDragUtilities.showHint(DTFrame.getFrame(evt), fHint);
            return;
        }
        clearHint(evt);
    }

    public void mouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            return;
        }
        // Cancel a pending drag start so that a release before the deferred task runs does not
        // begin a drag.
        if (fDeferredDragStarter != null) {
            fDeferredDragStarter.cancel();
        }
        fDeferredDragStarter = null;
        clearHint(evt);
        fStartRect = null;
        fLoad = null;
        if (fIsIn) {
            showHint(evt);
        }
    }

    public void mouseEntered(MouseEvent evt) {
        fIsIn = true;
        if (!SwingUtilities.isLeftMouseButton(evt) && !SwingUtilities.isRightMouseButton(evt)) {
            showHint(evt);
        }
    }

    public void mouseExited(MouseEvent evt) {
        clearHint(evt);
        fIsIn = false;
    }

    public void mouseDragged(MouseEvent evt) {
        // Clearing fStartRect makes this fire once per press, and later drag events are ignored.
        if (fStartRect != null && !fStartRect.contains(evt.getPoint())) {
            fStartRect = null;
            fDeferredDragStarter = new DeferredDragStarter(evt);
            SwingUtilities.invokeLater(fDeferredDragStarter);
        }
    }

    class DeferredDragStarter extends DeferredRunnable {
        MouseEvent fStartingEvent;
        boolean fCanceled;

        DeferredDragStarter(MouseEvent evt) {
            super(4);
            fStartingEvent = evt;
        }

        void cancel() {
            fCanceled = true;
        }

        public void run() {
            if (!fCanceled) {
                super.run();
            }
        }

        public void doTask() {
            // Cleared first so that a later release does not try to cancel a drag that has already
            // begun.
            fDeferredDragStarter = null;
            clearHint(fStartingEvent);
            startDrag(fStartingEvent);
        }
    }

    protected void showHint(MouseEvent evt) {
        String hint = getHint(evt);
        if (hint != null) {
            DTDragUtilities.showHint(DTFrame.getFrame(evt), hint);
            fHint = hint;
        }
    }

    protected String getHint(MouseEvent evt) {
        // While a press is in progress the stored load is used; otherwise the load under the
        // pointer is used.
        return DTDragUtilities.getToMoveThis(fLoad == null ? getLoad(evt) : fLoad);
    }

    protected void startDrag(MouseEvent evt) {
    }

    protected void clearHint(MouseEvent evt) {
        if (fHint != null) {
            DTDragUtilities.showHint(DTFrame.getFrame(evt), null);
            fHint = null;
        }
    }

    /** Answer the object to drag, depending on the mouse event. */
    protected Object getLoad(MouseEvent mouseEvt) {
        return null;
    }
}
