package com.mathworks.mwswing;

import com.mathworks.mwswing.text.TextContextMenu;
import com.mathworks.mwswing.text.TextDragRecognizer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A class that provides a multi-line text-editing area similar to
 * <code>JTextArea</code>. This class provides context-sensitive menus.
 *
 */
public class MJTextArea extends JTextArea {
    /**
     * Null whenever no context menu is installed; addContextMenu and removeContextMenu keep at
     * most one of these registered.
     */
    protected ContextMenuListener fContextListener;
    /**
     * Never passed to the superclass listener list; processMouseEvent feeds it first so it can
     * consume an event before ordinary listeners see it.
     */
    protected TextDragRecognizer fDragRecognizer;


    /**
     * Creates a new text area with the default contents.
     */
    public MJTextArea() {
        super();
        // Every constructor installs the same shared menu instance, so all text areas show one
        // popup object.
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Creates a new text area with a custom document and default contents.
     * 
     * @param doc the document instance to associate with the text area
     */
    public MJTextArea(Document doc) {
        super(doc);
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Creates a new text area with the given text, number of rows and
     * columns, and a custom document.
     * 
     * @param doc the document instance to associate with the text area
     * @param text the initial text with which to populate the text area
     * @param rows the initial number of rows in the text area
     * @param columns the initial number of columns in the text area
     */
    public MJTextArea(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Creates a new text area with the given number of rows and columns.
     * 
     * @param rows the initial number of rows in the text area
     * @param columns the initial number of columns in the text area
     */
    public MJTextArea(int rows, int columns) {
        super(rows, columns);
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Creates a new text area with the given initial text and default
     * number of rows and columns.
     * 
     * @param text the initial text with which to populate the text area
     */
    public MJTextArea(String text) {
        super(text);
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Creates a new text area with the given initial text and number of rows
     * and columns.
     * 
     * @param text the initial text with which to populate the text area
     * @param rows the initial number of rows in the text area
     * @param columns the initial number of columns in the text area
     */
    public MJTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        addContextMenu(TextContextMenu.getSharedInstance());
    }

    /**
     * Adds a context menu to this text area, or removes the context menu
     * if <code>jPopupMenu</code> is <code>null</code>.
     *
     * @param jPopupMenu the <code>JPopupMenu</code> object used as the context
     * sensitive menu.
     */
    public void addContextMenu(JPopupMenu jPopupMenu) {
        // An existing listener is reused, so repeated calls never register a second one; null
        // removes it, and null with no listener does nothing.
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
     * Removes this text area's context-sensitive menu.
     */
    public void removeContextMenu() {
        if (fContextListener != null) {
            removeMouseListener(fContextListener);
            // Clearing the field lets a later addContextMenu create and register a fresh listener.
            fContextListener = null;
        }
    }

    /**
     * Adds a mouse listener to this text area. This method knows how to
     * handle <code>TextDragRecognizer</code> objects to cope with platform
     * independence when starting drag events.
     *
     * @param l the <code>MouseListener</code> object
     */
    public void addMouseListener(MouseListener l) {
        // Only one recognizer is held; adding another replaces it, and the replaced one stops
        // receiving events.
        if (l instanceof TextDragRecognizer) {
            fDragRecognizer = (TextDragRecognizer)l;
        } else {
            super.addMouseListener(l);
        }
    }

    /**
     * Removes a mouse listener from this text area
     *
     * @param l the listener object to remove
     */
    public void removeMouseListener(MouseListener l) {
        // Matched by identity; any other listener, including a recognizer that is not current,
        // goes to the superclass list.
        if (l == fDragRecognizer) {
            fDragRecognizer = null;
        } else {
            super.removeMouseListener(l);
        }
    }

    /**
     * Processes mouse events occurring in this components. This method is
     * normally called by the component; it's not intended for users to
     * use.
     *
     * @param e the <code>MouseEvent</code> to be processed
     */
    protected void processMouseEvent(MouseEvent e) {
        // Press and release reach the recognizer before ordinary listeners and the caret; other
        // event ids skip it.
        if (fDragRecognizer != null) {
            int pId = e.getID();

            if (pId == MouseEvent.MOUSE_PRESSED) {
                fDragRecognizer.mousePressed(e);
            } else if (pId == MouseEvent.MOUSE_RELEASED) {
                fDragRecognizer.mouseReleased(e);
            }

            // The consumed check covers every event id, so an event consumed earlier also stops
            // here.
            if (e.isConsumed()) {
                return;
            }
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
    protected void processMouseMotionEvent(MouseEvent e) {
        if (fDragRecognizer != null) {
            e.getID();

            // Only drags go to the recognizer; plain moves always pass through.
            if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
                fDragRecognizer.mouseDragged(e);

                if (e.isConsumed()) {
                    return;
                }
            }
        }

        super.processMouseMotionEvent(e);
    }

    /**
     * This is a helper class to support context-sensitive pop-up menus.
     */
    protected static class ContextMenuListener extends MouseAdapter {
        JPopupMenu fMenu;
        private final MJTextArea textArea;
        /**
         * Creates a new <code>ContextMenuListener</code> object, which manages
         * the context-sensitive menu for the specified text area.
         *
         * @param area the <code>MJTextArea</code> object
         * @param menu the <code>JPopupMenu</code> object
         */
        public ContextMenuListener(MJTextArea area, JPopupMenu menu) {
            textArea = area;
            fMenu = menu;
        }

        /**
         * Sets the pop-up menu object associated with this listener
         *
         * @param menu the <code>JPopupMenu</code> object
         */
        public void setMenu(JPopupMenu menu) {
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
        public void mousePressed(MouseEvent e) {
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
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                textArea.requestFocus();
                // Shown at the click point in the area's own coordinates; addContextMenu never
                // installs a null menu.
                fMenu.show(textArea, e.getX(), e.getY());
            }
        }
    }
}
