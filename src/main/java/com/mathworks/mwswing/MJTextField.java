package com.mathworks.mwswing;

import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.mwswing.text.TextContextMenu;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XPasteListener;
import com.sun.java.swing.plaf.motif.MotifTextUI;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A class that extends the <code>JTextField</code> API, providing
 * context-sensitive menus for (single-line) text objects. In addition,
 * on X Windows mouse selections are automatically copied to the X
 * selection.
 */
public class MJTextField extends JTextField {
    /**
     * Our custom mouse adapter that is responsible for triggering the
     * pop-up menu and for initiating selection action for the
     * pop-up menu.
     */
    protected ContextMenuListener fContextListener;

    // Swaps in secondary selection colors while a text field lacks focus
    static AppearanceFocusDispatcher sAppearanceFocusDispatcher = new AppearanceFocusDispatcher();
    static {
        // One dispatcher and one listener serve every text field; they are registered once, when
        // the class loads.
        sAppearanceFocusDispatcher.addAppearanceFocusListener(
                    new TextAppearanceFocusListener());
    }
    static final boolean sCheckDocumentThreading = false;
    private DocumentListener fDocumentSafetyListener;

    /** Creates a default text field. */
    public MJTextField() {
        super();
        initialize();
    }

    /**
     * Creates a text field with custom initialization parameters.
     *
     * @param doc the document to use, or <code>null</code> for a default one
     * @param text the text to be edited, or <code>null</code> for no initial
     * text
     * @param columns the desired width in columns
     */
    public MJTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        initialize();
    }

    /** Creates an empty text field of defined width. */
    public MJTextField(int columns) {
        super(columns);
        initialize();
    }

    /** Creates a text field and initializes it with defined default text. */
    public MJTextField(String text) {
        super(text);
        initialize();
    }


    /** Creates a text field with defined default text and width. */
    public MJTextField(String text, int columns) {
        super(text, columns);
        initialize();
    }

    /**
     * Common initialization shared by all constructors.
     */
    private void initialize() {
        // create the context-sensitive menu
        addContextMenu(TextContextMenu.getSharedInstance());
        addSafetyListeners();

        // On X the caret is replaced by one that ignores middle clicks, which the listener uses
        // for X paste.
        if (PlatformInfo.isXWindows()) {
            setCaret(new TextFieldCaret());
        }

        // On the Mac the dispatcher is not added, so fields keep their normal selection colors
        // when unfocused.
        if (!PlatformInfo.isMacintosh()) {
            addFocusListener(sAppearanceFocusDispatcher);
        }
    }

    static class TextFieldCaret extends MotifTextUI.MotifCaret {
        /**
         * Read once when the class loads; every caret shares this rate.
         */
        private static int BLINK_RATE = MJUtilities.getCaretBlinkRate();

        /** Creates a caret that blinks at the configured caret blink rate. */
        public TextFieldCaret() {
            super();
            setBlinkRate(BLINK_RATE);
        }

        /*
         * Overridden to ignore middle mouse button clicks so that our
         * content doesn't get all nasty after a button 2 XPaste.
         */
        public void mouseClicked(MouseEvent e) {
            // Middle clicks are dropped so the caret does not move or reselect before the pasted
            // text is inserted.
            if (e.getButton() == MouseEvent.BUTTON2 && PlatformInfo.isXWindows()) {
                return; // don't honor these
            } else {
                super.mouseClicked(e);
            }
        }
    }

    /**
     * Holds a single pair of saved colors for all fields using the dispatcher; a gain restores
     * whatever the last loss saved.
     */
    static class TextAppearanceFocusListener implements AppearanceFocusListener {
        private Color fSaveSelectionColor;
        private Color fSaveSelectedTextColor;

        public void appearanceFocusLost(AppearanceFocusEvent ev) {
            if (ev.getComponent() instanceof JTextComponent) {
                JTextComponent tc = (JTextComponent)ev.getComponent();
                // The current colors are saved before being overwritten so appearanceFocusGained
                // can put them back.
                fSaveSelectionColor = tc.getSelectionColor();
                fSaveSelectedTextColor = tc.getSelectedTextColor();
                tc.setSelectionColor(
                    MJUtilities.getSecondarySelectionBackground(tc));
                tc.setSelectedTextColor(
                    MJUtilities.getSecondarySelectionForeground(tc));
                tc.repaint();
            }
        }


        public void appearanceFocusGained(AppearanceFocusEvent ev) {
            if (ev.getComponent() instanceof JTextComponent) {
                JTextComponent tc = (JTextComponent)ev.getComponent();
                // A gain with no earlier loss changes nothing, and resetting to null makes a
                // second gain a no-op.
                if (fSaveSelectionColor != null) {
                    tc.setSelectionColor(fSaveSelectionColor);
                    fSaveSelectionColor = null;
                }
                if (fSaveSelectedTextColor != null) {
                    tc.setSelectedTextColor(fSaveSelectedTextColor);
                    fSaveSelectedTextColor = null;
                }
                tc.repaint();
            }
        }
    }

    /**
     * Adds a context menu to this text field, or removes the context menu
     * if <code>jPopupMenu</code> is <code>null</code>.
     *
     * @param jPopupMenu the context menu
     */
    public void addContextMenu(JPopupMenu jPopupMenu) {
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
     * Removes this text field's context-sensitive menu.
     */
    public void removeContextMenu() {
        if (fContextListener != null) {
            removeMouseListener(fContextListener);
            fContextListener = null;
        }
    }


    /**
     * This is a helper class to provide support for context-sensitive pop-up
     * menus and X selection handling in <code>MJTextField</code>.
     */
    protected static class ContextMenuListener extends MouseAdapter {
        private final MJTextField textField;
        JPopupMenu fMenu;

        /**
         * Creates a new <code>ContextMenuListener</code> object, which manages
         * the context-sensitive menu for the specified text field.
         *
         * @param field the <code>MJTextField</code> object
         * @param menu the <code>JPopupMenu</code> object
         */
        public ContextMenuListener(MJTextField field, JPopupMenu menu) {
            textField = field;
            fMenu = menu;
        }

        /**
         * Sets the pop-up menu object associated with this listener.
         *
         * @param menu The <code>JPopupMenu</code> object.
         */
        public void setMenu(JPopupMenu menu) {
            fMenu = menu;
        }

        /**
         * Processes mouse press events that may trigger this listener into
         * responding by posting its associated pop-up menu. This method is
         * invoked by the component - not intended for direct use.
         *
         * @param e the causal mouse press event
         */
        public void mousePressed(MouseEvent e) {
            // Press and release each check the trigger, since the platform may report it on
            // either.
            if (e.isPopupTrigger()) {
                showPopupMenu(e);
            }
        }


        /**
         * Processes mouse release events that may trigger this listener into
         * responding by posting its associated pop-up menu. This method is used
         * to implement Xpaste on X, and is generally invoked by the component -
         * not intended for direct use.
         *
         * @param e the causal mouse release event
         */
        public void mouseReleased(MouseEvent e) {
            // A popup trigger wins; otherwise, on X only, a middle release pastes the X selection
            // and a left release publishes the field's selection.
            if (e.isPopupTrigger()) {
                showPopupMenu(e);
            } else if (PlatformInfo.isXWindows()) {
                if (e.getButton() == MouseEvent.BUTTON2) {
                    // Contents arrive through a callback, and the paste listener moves the
                    // insertion onto the event thread.
                    MJClipboard.getMJClipboard().getXSelectionContents(
                        new TextFieldPasteListener());
                } else if (e.getButton() == MouseEvent.BUTTON1) {
                    // Null means no selection, so the existing X selection is left as it is.
                    if (textField.getSelectedText() != null) {
                        MJClipboard.getMJClipboard().setXSelectionContents(
                            textField.getSelectedText());
                    }
                }
            }
        }

        private void showPopupMenu(MouseEvent e) {
            textField.requestFocus();
            fMenu.show(textField, e.getX(), e.getY());
        }

        /**
         * Implements <code>XPasteListener</code> for pasting the XPaste
         * selection into a textfield.
         */
        private class TextFieldPasteListener implements XPasteListener {
            /**
             * The callback from <code>XPasteSelection</code>.
             *
             * @param selectionString the selection made by the user
             */
            public void pasteSelection(String selectionString) {
                // A null selection inserts nothing.
                if (selectionString != null) {
                    // insert it into the component on the event thread
                    SwingUtilities.invokeLater(
                        new TextFieldPasteRunnable(ContextMenuListener.this, selectionString));
                }
            }
        }

        /**
         * A lightweight runnable that replaces the text field's selection.
         */
        private static class TextFieldPasteRunnable extends Thread {
            private String fSelection;
            private final ContextMenuListener listener;

            /**
             * Creates a new <code>TextFieldPasteRunnable</code> runnable.
             *
             * @param listener the listener whose text field receives the text
             * @param selectionString the selection string to be inserted into
             * the component
             */
            public TextFieldPasteRunnable(ContextMenuListener listener, String selectionString) {
                this.listener = listener;
                fSelection = selectionString;
            }

            /**
             * Passed to invokeLater, so run executes on the event dispatch thread.
             */
            public void run() {
                // With no selection, replaceSelection inserts at the caret.
                listener.textField.replaceSelection(fSelection);
            }
        }
    }

    private void addSafetyListeners() {
        if (MJUtilities.threadingChecksEnabled()) {
            // The setting is read at construction; enabling checks later does not affect fields
            // that already exist.
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }

    /**
     * Moves the safety listener from the old document to the new one before switching, so it keeps
     * tracking the field's current document; the new document must be non-null while a listener is
     * present.
     */
    public void setDocument(Document document) {
        if (fDocumentSafetyListener != null) {
            getDocument().removeDocumentListener(fDocumentSafetyListener);
            document.addDocumentListener(fDocumentSafetyListener);
        }
        super.setDocument(document);
    }
}
