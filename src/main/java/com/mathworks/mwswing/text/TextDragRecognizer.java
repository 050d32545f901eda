package com.mathworks.mwswing.text;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * This DragGestureRecognizer extends <code>MouseDragGestureRecognizer</code>
 * to work with <code>JTextComponent</code>s. In addition to detecting drag initiation, this class
 * changes the mouse cursor and determines what kind of drag operation will be performed.
 * <p/>
 * NOTE: There were too many limits to accessing the indices for mouse actions, etc, so these are
 * coded in. As a result, some platform-specific variations have not been implemented.
 */

public class TextDragRecognizer
        extends MouseDragGestureRecognizer
{
    /**
     * A copy of a press inside the selection is withheld from the text component and replayed on
     * release.
     */
    protected MouseEvent fSuppressedMousePress;
    protected Cursor fNonSelectedCursor;

    protected final static int fButtonMask = InputEvent.BUTTON1_MASK;
    protected final static int fKeyMask = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK;
    /**
     * Falls back to 5 when the desktop property is missing or not an Integer.
     */
    protected final static int fMotionThreshold = getMotionThreshold();

    private static int getMotionThreshold()
    {
        try
        {
            return (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("DnD.gestureMotionThreshold");
        }
        catch (Exception e)
        {
            return 5;
        }
    }

    public TextDragRecognizer(DragSource ds, JTextComponent c, int actions, DragGestureListener dgl)
    {
        super(ds, c, actions, dgl);
    }

    /**
     * Given the modifiers of the mouse event, returns the action for this drag.
     */
    protected int mapDragOperationFromModifiers(MouseEvent e)
    {
        int mods = e.getModifiers();

        // There's no drag if the button is not down.
        if ((mods & fButtonMask) == 0)
            return DnDConstants.ACTION_NONE;

        int modifier = mods & fKeyMask;
        if (modifier == 0)
        {
            return DnDConstants.ACTION_MOVE;
        }
        else if (modifier == fKeyMask)
        {
            return DnDConstants.ACTION_LINK;
        }
        else if (modifier == InputEvent.CTRL_MASK)
        {
            return DnDConstants.ACTION_COPY;
        }
        else
        {
            return DnDConstants.ACTION_MOVE;
        }
    }

    protected boolean selectionContains(JTextComponent c, Point p)
    {
        int startPosition = c.getSelectionStart();
        int endPosition = c.getSelectionEnd();

        // An empty selection never contains the point. Both ends are inclusive.
        if (startPosition == endPosition)
            return false;

        int mousePosition = c.viewToModel(p);
        return startPosition <= mousePosition && mousePosition <= endPosition;
    }

    /**
     * We're not interested in mouse click events.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * If the mouse is over a selection, stash it away and don't pass it along.
     */
    public void mousePressed(MouseEvent e)
    {
        // Check to see if this event should be consumed.
        // We don't want to let the JTextComponent process it since it
        // may be a drag threshold event.
        if (e == fSuppressedMousePress)
            return;

        // Never consume more than one event.
        fSuppressedMousePress = null;

        // The replayed copy comes back through this method and is let through, so the text
        // component handles it.
        if (mapDragOperationFromModifiers(e) == DnDConstants.ACTION_NONE)
            return;

        JTextComponent c = (JTextComponent) e.getSource();
        if (selectionContains(c, e.getPoint()))
        {
            // The press starts a new gesture, with earlier recorded events discarded.
            events.clear();
            appendEvent(e);
            // A copy is kept because the original is consumed here.
            fSuppressedMousePress = new MouseEvent((Component) e.getSource(),
                                                   e.getID(), e.getWhen(), e.getModifiers(),
                                                   e.getX(), e.getY(),
                                                   e.getClickCount(), e.isPopupTrigger());
            e.consume();
        }
    }

    /**
     * Resets the event queue.
     */
    public void mouseReleased(MouseEvent e)
    {
        // If no drag started, replaying the press lets a plain click inside the selection still
        // reach the text component.
        events.clear();
        if (fSuppressedMousePress != null)
        {
            Component target = (Component) e.getSource();
            target.dispatchEvent(fSuppressedMousePress);
            fSuppressedMousePress = null;
        }
    }

    /**
     * Resets the event queue.
     */
    public void mouseEntered(MouseEvent e)
    {
        events.clear();
    }

    /**
     * When leaving the component, we assume to be starting a drag.
     */
    public void mouseExited(MouseEvent e)
    {
        // Let the recognizer consider starting a drag.
        if (!events.isEmpty())
        {
            // Leaving the component with a recorded press starts the drag whatever the distance
            // moved.
            int dragGestureAction = mapDragOperationFromModifiers(e);
            if (dragGestureAction != DnDConstants.ACTION_NONE)
            {
                appendEvent(e);

                // Don't bother checking for selection.
                fireDragGestureRecognized(dragGestureAction, ((MouseEvent) getTriggerEvent()).getPoint());
            }
            else
            {
                events.clear();
            }
        }
    }

    /**
     * Determines when to trigger the dragGestureRecognized event. If more than 'motion threshold'
     * pixels, sets it off. If less, waits for the threshold to be exceeded. Consumes all drag
     * events during the 'warm-up' period to isolate the selection.
     */
    public void mouseDragged(MouseEvent e)
    {
        if (!events.isEmpty())
        {
            int dragGestureAction = mapDragOperationFromModifiers(e);
            // Returns without consuming when button 1 is no longer down.
            if (dragGestureAction == DnDConstants.ACTION_NONE)
                return;

            // Let the recognizer consider starting a drag.
            Point origin = ((MouseEvent) events.get(0)).getPoint();
            Point now = e.getPoint();
            // The distance is measured from the first recorded event, the press. With a threshold
            // of 5, moving from (10,10) to (13,16) gives dy 6 and starts the drag.
            int dx = Math.abs(origin.x - now.x), dy = Math.abs(origin.y - now.y);
            if (dx > fMotionThreshold || dy > fMotionThreshold)
            {
                // Don't bother checking for selection.
                fireDragGestureRecognized(dragGestureAction, ((MouseEvent) getTriggerEvent()).getPoint());
            }
            else
            {
                appendEvent(e);
            }
            // Drags are consumed in both cases so the text component does not change the
            // selection.
            e.consume();
        }
    }

    /**
     * Handles moving the mouse cursor over the selection.
     */
    public void mouseMoved(MouseEvent e)
    {
        JTextComponent c = (JTextComponent) e.getSource();
        Cursor realCursor = c.getCursor();
        // A wait cursor is never replaced.
        if (realCursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
            return;

        // Shows the arrow over the selection and saves the previous cursor. Off the selection,
        // that saved cursor is restored, or the text cursor if none was saved.
        if (selectionContains(c, e.getPoint()))
        {
            if (realCursor != Cursor.getDefaultCursor())
            {
                fNonSelectedCursor = realCursor;
                c.setCursor(Cursor.getDefaultCursor());
            }
        }
        else
        {
            if (realCursor != fNonSelectedCursor)
            {
                if (fNonSelectedCursor != null)
                    c.setCursor(fNonSelectedCursor);
                else if (realCursor != Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR))
                    c.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
        }
    }
}
