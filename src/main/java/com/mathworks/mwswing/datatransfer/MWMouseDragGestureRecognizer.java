package com.mathworks.mwswing.datatransfer;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * This is abstract subclass of MouseDragGestureRecognizer that has the motion threshold and Button mask values common
 * to all kinds of drag gesture recognizers. It implements its own mouseListener and mouseMotionListener so the drag
 * gesture press can be eaten. The listeners pass the events to the matching listener passed into the constructor or set
 * using setForwardingListener if no drag press is recognized so that single clicks, and component movement still
 * behaves as normal. To cancel a drag just clear all the events that have been appended in this class by using
 * events.clear().
 */

public abstract class MWMouseDragGestureRecognizer extends MouseDragGestureRecognizer {

    private MouseListener fMouseListener;
    private MouseMotionListener fMouseMotionListener;
    /**
     * Set on the first drag after a recorded press, and cleared on the next press or release; it
     * keeps the rest of that gesture away from the forwarding listener.
     */
    private boolean fDragging = false;
    private boolean fIsActiveDrag = true;
    private MouseEvent fLastMousePressedEvent = null; // only needed to handle specific DnD
                                                      // issues

    protected final static int motionThreshold = getMotionThreshold();
    protected final static int ButtonMask = InputEvent.BUTTON1_MASK | InputEvent.BUTTON2_MASK
            | InputEvent.BUTTON3_MASK;

    /**
     * @return int the number of pixels the mouse has to move horizontally or vertically before a drag is recognized.
     */
    private static int getMotionThreshold() {
        try {
            // A missing or non-Integer desktop property ends up in the catch, giving a 5-pixel
            // threshold.
            return ((Integer) Toolkit.getDefaultToolkit().getDesktopProperty("DnD.gestureMotionThreshold")).intValue();
        } catch (Exception pE) {
            return 5;
        }
    }

    /**
     * You have to specify the Mouse Forwarding Listeners that handle mouse events in their normal fashion if this
     * recognizer does not recognize a drag start press.
     * 
     * @param pDS DragSource
     * @param pC Component target
     * @param pActions int a bitwise OR of DnDConstants which specify drag operations that are valid.
     * @param pDGL DragGestureListener
     * @param pMouseListener MouseListener that handles mouse clicks. This is where unhandled mouse listeners events go.
     * @param pMouseMotionListener MouseMotionListener that handles mouse movements. This is where unhandled mouse
     *        motion listeners events go.
     */
    public MWMouseDragGestureRecognizer(DragSource pDS, Component pC, int pActions, DragGestureListener pDGL,
            MouseListener pMouseListener, MouseMotionListener pMouseMotionListener) {

        // The superclass registers this recognizer as the mouse and mouse-motion listener of pC.
        super(pDS, pC, pActions, pDGL);
        setForwardingListener(pMouseListener, pMouseMotionListener, pC);
    }

    /**
     * This sets the forwarding Mouse Listeners that handles mouse events that aren't processed by recognizer. The
     * forwarding listeners don't receive anything until the drag press is rejected by the recognizer
     */
    public void setForwardingListener(MouseListener pMouseListener, MouseMotionListener pMouseMotionListener,
            Component pC) {

        fMouseListener = pMouseListener;
        fMouseMotionListener = pMouseMotionListener;
        // Remove the forwarding listeners in case they are registered
        pC.removeMouseListener(fMouseListener);
        pC.removeMouseMotionListener(fMouseMotionListener);
    }

    public void activateDrag(boolean pB) {

        fIsActiveDrag = pB;
    }

    /**
     * do not append the events in this method
     * 
     * @return int a logical OR'd integer specifying supported drag on the source.
     */
    protected int mapDragOperationFromModifiers(MouseEvent pEvent) {

        int dragAction = DnDConstants.ACTION_NONE;
        // Old-style modifiers are used so the button bits compare with InputEvent.BUTTONn_MASK.
        int modifiers = pEvent.getModifiers();

        // mask off the button states from the modifiers
        int stateMask = modifiers & MWMouseDragGestureRecognizer.ButtonMask;

        // When deactivated, no press starts a drag and all presses are forwarded.
        if (!fIsActiveDrag)
            return DnDConstants.ACTION_NONE;
        // only a single button press (or buttons 1 and 2 together on the Mac) can start a drag
        if (stateMask == InputEvent.BUTTON1_MASK || stateMask == InputEvent.BUTTON2_MASK
                || stateMask == InputEvent.BUTTON3_MASK
                || ((PlatformInfo.isMacintosh()) && (stateMask == (InputEvent.BUTTON1_MASK | InputEvent.BUTTON2_MASK))))
            if (isClickInSelection(pEvent) && SwingUtilities.isLeftMouseButton(pEvent) && !pEvent.isPopupTrigger())
                dragAction = convertModifiersToDropAction(modifiers, getSourceActions());

        return dragAction;
    }

    /**
     * Maps the shift/ctrl modifiers to a drop action, restricted to the given source actions.
     */
    public static int convertModifiersToDropAction(int pModifiers, int pSourceActions) {

        int dropAction = DnDConstants.ACTION_NONE;

        final int keyMask = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK;

        // Example: Shift+Ctrl gives LINK; no keys with sources MOVE|COPY gives MOVE; Ctrl with
        // source MOVE only gives COPY & MOVE = ACTION_NONE.
        switch (pModifiers & keyMask) {
        case InputEvent.SHIFT_MASK:
            dropAction = DnDConstants.ACTION_MOVE;
            break;
        case InputEvent.CTRL_MASK:
            dropAction = DnDConstants.ACTION_COPY;
            break;
        case InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK:
            dropAction = DnDConstants.ACTION_LINK;
            break;
        default:
            if ((pSourceActions & DnDConstants.ACTION_MOVE) != 0)
                dropAction = DnDConstants.ACTION_MOVE;
            else if ((pSourceActions & DnDConstants.ACTION_COPY) != 0)
                dropAction = DnDConstants.ACTION_COPY;
            else if ((pSourceActions & DnDConstants.ACTION_LINK) != 0)
                dropAction = DnDConstants.ACTION_LINK;
        }

        // mask off the value if it doesn't match the source actions
        return dropAction & pSourceActions;
    }

    /**
     * method isClickInSelection put in the subclasses because of the need to get at the component of the mouse event
     */
    public abstract boolean isClickInSelection(MouseEvent pEvent);

    // ---------------- MouseListener interface methods -----------------------
    public void mouseClicked(MouseEvent pEvent) {
        // Clicks are forwarded unconditionally, even when the matching press was withheld.
        fMouseListener.mouseClicked(pEvent);
    }

    public void mousePressed(MouseEvent pEvent) {
        fDragging = false;
        // Clears any events left over from an earlier press.
        events.clear(); // clear the drag events that we should never have
        if (mapDragOperationFromModifiers(pEvent) != DnDConstants.ACTION_NONE) {
            fLastMousePressedEvent = pEvent;
            // A possible drag start is withheld from the forwarding listener.
            appendEvent(pEvent); // don't do anything
        } else {
            fLastMousePressedEvent = null;
            fMouseListener.mousePressed(pEvent);
        }
    }

    public void mouseReleased(MouseEvent pEvent) {
        // cancel any drag press that does not result in a drag
        if (!(events.isEmpty())) {
            events.clear();
            fDragging = false;
            if (isClickInSelection(pEvent) && pEvent.getSource() instanceof JTextComponent) {
                if (fLastMousePressedEvent != null) {
                    fMouseListener.mousePressed(fLastMousePressedEvent);
                    fLastMousePressedEvent = null;
                } else
                    fMouseListener.mousePressed(pEvent);
                fMouseListener.mouseReleased(pEvent);
            }
        } else {
            fMouseListener.mouseReleased(pEvent);
        }
    }

    public void mouseEntered(MouseEvent pEvent) {
        // clear any pending drag press
        events.clear();
        fMouseListener.mouseEntered(pEvent);
    }

    public void mouseExited(MouseEvent pEvent) {
        fMouseListener.mouseExited(pEvent);

        // a pending drag press is dropped if the exit event no longer maps to a drag operation
        if (!(events.isEmpty())) {
            // For example, if the modifiers or buttons changed, the exit no longer maps to a drag,
            // so the pending press is dropped.
            if (mapDragOperationFromModifiers(pEvent) == DnDConstants.ACTION_NONE) {
                events.clear(); // get rid of the drag action
            }
        }
    }

    // ---------------- MouseMotionListener interface methods -----------------
    /**
     * Once a drag press has been recorded, fires fireDragGestureRecognized when the mouse has moved beyond the motion
     * threshold; otherwise forwards the drag to the forwarding motion listener.
     */
    public void mouseDragged(MouseEvent pEvent) {

        if (!(events.isEmpty())) {
            
            fDragging = true;
            // The action comes from the recorded press, not the current event, so a modifier
            // change during the move is not considered.
            int dragAction = mapDragOperationFromModifiers((MouseEvent) events.get(0));
            Point p = ((MouseEvent) events.get(0)).getPoint();
            Point q = pEvent.getPoint();
            int dx = Math.abs(p.x - q.x);
            int dy = Math.abs(p.y - q.y);
            // Strictly greater than: with a threshold of 5, a 6-pixel move fires and a 5-pixel
            // move does not.
            if (dx > motionThreshold || dy > motionThreshold) {
                if (dragAction != DnDConstants.ACTION_NONE) {
                    // The reported origin is the trigger event's point, the position of the press.
                    fireDragGestureRecognized(dragAction, ((MouseEvent) getTriggerEvent()).getPoint());
                }
            } else {
                // below the threshold: append the event and check again on the
                // next drag event.
                appendEvent(pEvent);
            }
        } else if (!fDragging) {

            // Forwarded only when no press is pending and no drag is under way.
            fMouseMotionListener.mouseDragged(pEvent);
        }
    }

    public void mouseMoved(MouseEvent pEvent) {
        // Moves are always forwarded.
        fMouseMotionListener.mouseMoved(pEvent);
    }
}
