package com.mathworks.mwswing;

import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.mwswing.text.TextContextMenu;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XPasteListener;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * <p> The class <code>MJFormattedTextField</code> is derived from <code>JFormattedTextField</code>
 * and adds a context menu, shown on the platform's popup trigger. <p>
 */
public class MJFormattedTextField extends JFormattedTextField {

    protected ContextMenuListener fContextListener;

    private DocumentListener fDocumentSafetyListener;
   
    /**
     * Constructs an empty <code>MJFormattedTextField</code>.
     */
    public MJFormattedTextField() {
        super();
        initialize();
    }

    private void initialize() {
        // Every constructor runs this after the superclass constructor, so each field gets the
        // same menu and listeners.
        addContextMenu(TextContextMenu.getSharedInstance());
        
        addSafetyListeners();

        // Platform-specific caret and focus appearance handling
        if (PlatformInfo.isXWindows()) {
            this.setCaret(new MJTextField.TextFieldCaret());
        }
        // The Macintosh gets no appearance focus listener.
        if (!PlatformInfo.isMacintosh()) {
            this.addFocusListener(MJTextField.sAppearanceFocusDispatcher);
        }
    }

    /**
     * Constructs the text field with the specified value object.
     * @param value the initial value
     */
    public MJFormattedTextField(Object value) {
        super(value);
        initialize();
    }

    /**
     * Constructs the text field with the specified format.
     * @param format the specified format
     */
    public MJFormattedTextField(Format format) {
        super(format);
        initialize();
    }

    /**
     * Constructs the text field with the <code>JFormattedTextField.AbstractFormatter</code>.  This
     * is a convenience constructor that results in creating and
     * installing an appropriate
     * <code>AbstractFormatterFactory</code>.  The documentation of
     * <code>setFormatterFactory</code> further describes its policies.
     *
     * @param formatter The <code>JFormattedTextField.AbstractFormatter</code> used to
     *                  format and edit the value
     * @see JFormattedTextField#setFormatterFactory
     */
    public MJFormattedTextField(JFormattedTextField.AbstractFormatter formatter) {
        super(formatter);
        initialize();
    }

    /**
     * Constructs the text field with the
     * <code>JFormattedTextField.AbstractFormatterFactory</code> and initial value.
     * @param factory used to handle formatting needs in this text field.
     * @param currentValue the default value to use
     */
    public MJFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory, Object currentValue) {
        super(factory, currentValue);
        initialize();
    }

    /**
     * Constructs the text field with the
     * <code>JFormattedTextField.AbstractFormatterFactory</code>.
     * @param factory used to handle formatting needs in this text field
     */
    public MJFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory) {
        super(factory);
        initialize();
    }

    /* Add the desired context menu to the text field. <p>
       If one had already been specified, it is replaced. If
       <code>null</code> is specified, the current context menu
       is removed. <p>
       @param menu the desired context menu
    */
    public void addContextMenu(JPopupMenu menu) {   
        // A field has at most one context listener. Passing a new menu swaps it in place so no
        // second listener is added, and passing null removes the listener.
        if (fContextListener != null) {
            if (menu == null) {
                removeContextMenu();
            } else {
                fContextListener.setMenu(menu);
            }
        } else if (menu != null) {
            fContextListener = new ContextMenuListener(this, menu);
            addMouseListener(fContextListener);
        }
    }

    public void removeContextMenu() {
        if (fContextListener != null) {
            // Cleared so that a later addContextMenu creates and registers a fresh listener.
            removeMouseListener(fContextListener);
            fContextListener = null;
        }
    }

    protected static class ContextMenuListener extends MouseAdapter {

        JPopupMenu fMenu;
        private final MJFormattedTextField textField;

        public ContextMenuListener(MJFormattedTextField tf, JPopupMenu contextMenu) {
            textField = tf;
            fMenu = contextMenu;
        }

        public void setMenu(JPopupMenu menu) {
            this.fMenu = menu;
        }

        /**
         * Popup triggers are checked on both press and release because platforms differ in which
         * event reports the trigger.
         */
        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopupMenu(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                showPopupMenu(e);
            } else if (PlatformInfo.isXWindows()) {
                // On X, middle button pastes the X selection, left button sets it
                if (e.getButton() == MouseEvent.BUTTON2) {
                    // Contents arrive through a callback. The paste is applied only when the
                    // callback gets non-null text.
                    MJClipboard.getMJClipboard().getXSelectionContents(new TextFieldPasteListener());
                } else if (e.getButton() == MouseEvent.BUTTON1) {
                    // A left release with nothing selected leaves the X selection unchanged.
                    String selectedText = textField.getSelectedText();
                    if (selectedText != null) {
                        MJClipboard.getMJClipboard().setXSelectionContents(textField.getSelectedText());
                    }
                }
            }
        }

        private void showPopupMenu(MouseEvent e) {
            // Focus is requested first, so the field has focus while its menu is showing.
            textField.requestFocus();
            fMenu.show(textField, e.getX(), e.getY());
        }

        private class TextFieldPasteListener implements XPasteListener {
            public void pasteSelection(final String stringSelection) {
                if (stringSelection != null) {
                    // Apply the paste on the event dispatch thread
                    SwingUtilities.invokeLater(new TextFieldPasteRunnable(ContextMenuListener.this, stringSelection));
                }
            }
        }

        /**
         * Passed only to invokeLater, so run executes on the event dispatch thread.
         */
        private static class TextFieldPasteRunnable extends Thread {
            private String fSelection;
            private final ContextMenuListener listener;

            public TextFieldPasteRunnable(ContextMenuListener contextMenuListener, String selection) {
                listener = contextMenuListener;
                fSelection = selection;
            }

            public void run() {
                // Replaces the current selection, or inserts at the caret when nothing is
                // selected.
                listener.textField.replaceSelection(fSelection);
            }
        }
    }

    private void addSafetyListeners() {
        // Property changes are checked only when threading checks are enabled. Otherwise no
        // listener is added.
        if (MJUtilities.threadingChecksEnabled()) {
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }

    public void setDocument(Document document) {
        // Moves the safety listener from the old document to the new one, so it keeps watching
        // whichever document the field uses.
        if (fDocumentSafetyListener != null) {
            getDocument().removeDocumentListener(fDocumentSafetyListener);
            document.addDocumentListener(fDocumentSafetyListener);
        }
        super.setDocument(document);
    }

    /**
     * <p> Processes <code>KeyEvent</code>s as usual, then moves the caret
     * to the start when an unmodified Enter key is released in an
     * editable field. <p>
     *
     * @param e the key event to be processed
     */
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);

        // The caret moves only when normal handling did not consume the event, the field is
        // editable, and the key is a bare Enter. Shift+Enter has modifiers, so it leaves the caret
        // in place.
        if (!e.isConsumed() && isEditable() &&
            (e.getID() == KeyEvent.KEY_RELEASED) && (e.getModifiers() == 0) &&
            (e.getKeyChar() == '\n'))
        {
            setCaretPosition(0);
        }
    }
}
