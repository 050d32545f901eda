package com.mathworks.mwswing;

import com.mathworks.mwswing.text.TextContextMenu;
import com.mathworks.mwswing.text.TextDragRecognizer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.StyledDocument;

/**
 * A class that implements context-sensitive menus for the <code>JTextPane
 * </code> class.
 *
 */
public class MJTextPane extends JTextPane {
    /**
     * Our custom mouse adapter that is responsible for triggering the
     * pop menu and for initiating selection action for the pop menu.
     */
    protected ContextMenuListener fContextListener;
    protected TextDragRecognizer fDragRecognizer;

    /**
     * Wrapping is on by default, so the pane tracks the viewport width unless setWrapping(false)
     * is called.
     */
    protected boolean fWrapEnabled = true;

    /**
     * Creates a text pane with a default document.
     */
    public MJTextPane() {
        super();
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Creates a new <code>MJTextPane</code>, with a specified document model.
     *
     * @param doc the document model
     */
    public MJTextPane(StyledDocument doc) {
        super(doc);
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Turns wrapping on and off
     *
     * @param wrapEnabled if <code>true</code>, wrap text to the window width;
     * otherwise <code>false</code>.
     */
    public void setWrapping(boolean wrapEnabled) {
        // Only stores the flag; the scroll pane picks it up at its next layout.
        fWrapEnabled = wrapEnabled;
    }

    /**
     * Returns the tracksViewportWidth property. The viewport width is tracked
     * when wrapping is enabled, when there is no parent, or when the UI
     * preferred width fits within the parent's width; otherwise the pane can
     * scroll horizontally.
     */
    public boolean getScrollableTracksViewportWidth() {
        Component parent = getParent();
        ComponentUI ui = getUI();

        // With wrapping off, a preferred width of 800 in a 600-wide parent gives false (horizontal
        // scroll), while in a 900-wide parent it gives true; with no parent it is always true.
        return fWrapEnabled || (parent == null) ||
               (ui.getPreferredSize(this).width <=
               parent.getSize().width);
    }

    /**
     * Adds a context menu to this text pane, or removes the context menu
     * if <code>jPopupMenu</code> is <code>null</code>.
     *
     * @param jPopupMenu the context menu
     */
    public void addContextMenu(JPopupMenu jPopupMenu) {
        // An existing listener is reused, so repeated calls never register a second one; null
        // removes it.
        if (fContextListener != null) {
            if (jPopupMenu == null) {
                removeContextMenu();
            } else {
                fContextListener.setMenu(jPopupMenu);
            }
        } else if (jPopupMenu != null) {
            fContextListener = new ContextMenuListener(this, jPopupMenu);
            addMouseListener(fContextListener);
        }
    }

    /**
     * Removes this text pane's context-sensitive menu. The removed <code>
     * ContextMenuListener</code> object is discarded.
     */
    public void removeContextMenu() {
        if (fContextListener != null) {
            removeMouseListener(fContextListener);
            // Clearing the field lets a later addContextMenu register a fresh listener.
            fContextListener = null;
        }
    }

    /**
     * Adds a mouse listener to this text pane. This method knows how to
     * handle <code>TextDragRecognizer</code> objects to cope with platform
     * independence when starting drag events.
     *
     * @param l the <code>MouseListener</code> object
     */
    public void addMouseListener(MouseListener l)
    {
        // Only one recognizer is held; adding another replaces it, and none reach the superclass
        // list.
        if (l instanceof TextDragRecognizer)
            fDragRecognizer = (TextDragRecognizer)l;
        else
            super.addMouseListener(l);
    }

    /**
     * Removes a mouse listener from this text pane
     *
     * @param l the listener object to remove
     */
    public void removeMouseListener(MouseListener l)
    {
        // Matched by identity; every other listener goes to the superclass list.
        if (l == fDragRecognizer)
            fDragRecognizer = null;
        else
            super.removeMouseListener(l);
    }

    /**
     * Processes mouse events occurring in this components. This method is
     * normally called by the component; it's not intended for users to
     * use.
     *
     * @param e the <code>MouseEvent</code> to be processed
     */
    protected void processMouseEvent(MouseEvent e)
    {
        // Press and release reach the recognizer before ordinary listeners; a consumed event of
        // any id stops here.
        if (fDragRecognizer != null) {
            int pId = e.getID();

            if (pId == MouseEvent.MOUSE_PRESSED) {
                fDragRecognizer.mousePressed(e);
            } else if (pId == MouseEvent.MOUSE_RELEASED) {
                fDragRecognizer.mouseReleased(e);
            }

            if (e.isConsumed())
                return;
        }

        super.processMouseEvent(e);
    }

    /**
     * Processes mouse motion events occurring in this component. This method
     * is normally called by the component; it's not intended for users to
     * use directly.
     *
     * @param e the <code>MouseEvent</code> to be processed
     */
    protected void processMouseMotionEvent(MouseEvent e)
    {
        if (fDragRecognizer != null) {
            e.getID();

            // Only drags go to the recognizer; moves always pass through.
            if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
                fDragRecognizer.mouseDragged(e);

                if (e.isConsumed())
                    return;
            }
        }

        super.processMouseMotionEvent(e);
    }

    /**
     * This is a helper class to provide support for context-sensitive
     * pop-up menus.
     *
     * @see MJTextArea
     * @see MJTextField
     */
    protected static class ContextMenuListener extends MouseAdapter
    {
        JPopupMenu fMenu;
        private final MJTextPane textPane;

        /**
         * Creates a new <code>ContextMenuListener</code> object, which
         * manages the context-sensitive menu for the specified text pane.
         *
         * @param pane the <code>MJTextPane</code> object
         * @param menu the <code>JPopupMenu</code> object
         */
        public ContextMenuListener(MJTextPane pane, JPopupMenu menu)
        {
            textPane = pane;
            fMenu = menu;
        }

        /**
         * Sets the pop-up menu object associated with this listener.
         *
         * @param menu the <code>JPopupMenu</code> object
         */
        public void setMenu(JPopupMenu menu)
        {
            fMenu = menu;
        }

        /**
         * Processes mouse press events that may trigger this listener into
         * responding by posting its associated pop-up menu. This method is
         * normally called by the component; it's not intended for users to
         * use.
         *
         * @param e the <code>MouseEvent</code> generated by the mouse press
         * activity
         */
        public void mousePressed(MouseEvent e)
        {
            // Press is routed to the release handler because the platform may report the popup
            // trigger on either event.
            mouseReleased(e);
        }

        /**
         * Handles mouse release events that may trigger this listener into
         * responding by showing its pop-up menu. This method is normally called
         * by the component; it's not intended for users to use directly.
         *
         * @param e the <code>MouseEvent</code> generated by the mouse release
         * activity
         */
        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                textPane.requestFocus();
                // Focus moves to the pane first, and the menu is placed at the click point in pane
                // coordinates.
                fMenu.show(textPane, e.getX(), e.getY());
            }
        }
    }
}
