/*
 * Draws a text model in a scrollable component and edits it from key, mouse and wheel input, by
 * way of a numbered command table that the key map and the overrides feed. Selection moves go
 * through setSel. It clamps the positions, brings the caret into view, repaints and, when
 * something changed, tells the view listeners. Inserts and deletes reported through modelInserted
 * and modelDeleted shift the selection to match. The scroll state is a top line and a pixel
 * offset, mirrored into two child scrollbars that doLayout places and updateScrollbars fills while
 * a flag keeps their listener quiet. Incremental search opens a second view of this class, on its
 * own model, as a one-line buffer at the bottom; the two views are linked both ways, and the
 * buffer's edits search the owner's text.
 */
package com.mathworks.mwt.text;

import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandCenterOwner;
import com.mathworks.mwt.dnd.DragMessage;
import com.mathworks.mwt.floater.Floater;
import com.mathworks.util.Range;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Shows a text model and edits it: selection and caret, scrolling, key bindings, mouse
 * selection, clipboard, undo, find and incremental search.
 * <p>
 * Keys are mapped to numbered commands by the key binding scheme (0 Unix, 1 Windows, 2 Emacs):
 * 0 char left, 1 extend left, 2 delete left, 3 char right, 4 extend right, 5 delete right, 6 word
 * left, 7 extend word left, 8 delete word left, 9 word right, 10 extend word right, 11 delete
 * word right, 13 line up, 14 extend up, 15 line down, 16 extend down, 17 text start, 18 extend to
 * start, 19 text end, 20 extend to end, 21 line start, 22 extend to line start, 23 line end, 24
 * extend to line end, 25 page up, 26 extend page up, 27 page down, 28 extend page down, 29 select
 * all, 30 line break, 31 insert the typed character, 32 cut, 33 copy, 34 paste, 35 undo, 36
 * redo, 37 search forward, 38 delete to line end, 39 search backward. A command can be replaced
 * with {@link #overrideCommand}; the replacement gets an ActionEvent whose source is the KeyEvent.
 * <p>
 * A key event goes to the Ctrl-C handler, then to every key filter, and, unless one consumed
 * it, is carried out as a command; a key the view does not bind goes to the command center of the
 * nearest {@link MWCommandCenterOwner} above it. Mouse events reach the listeners in text
 * coordinates (the gutter left of x 0), before the view's own selecting, which a listener can
 * stop by consuming the event.
 * <p>
 * Scroll styles: 0 as needed, 1 never, 2 always. Colour modes: 0 system colours, 1 the
 * component background with the system text colour, 2 the component colours. Find options: 1
 * match case, 2 wrap around, 4 whole word, 8 backwards.
 */
public class MWTextView extends JComponent {
    /**
     * Size of the override table; command numbers index it directly, so it must stay above the
     * highest command number, 39.
     */
    private static final int NUM_COMMANDS = 40;
    /**
     * Fixed thickness in pixels of each scrollbar, used both to place the bars and to shrink the
     * text canvas.
     */
    private static final int SCROLLBAR_SIZE = 16;
    /**
     * Only these modifier bits take part in key lookup, so mouse button bits and other flags in an
     * event's modifiers cannot keep a binding from matching.
     */
    private static final int MASKS = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK
        | InputEvent.META_MASK | InputEvent.ALT_MASK;

    private MWTextModel fModel;
    /**
     * The live selection object handed out by getSel; it may run backwards, so drawing and
     * deleting use its min and max.
     */
    private Range fSel = new Range(0, 0);
    /**
     * Index of the first line drawn; setTopLine keeps it between 0 and the last line.
     */
    private int fTopLine;
    /**
     * Horizontal scroll in pixels, never negative; it is subtracted from every x when drawing and
     * added back when mapping points to positions.
     */
    private int fHScrollAmount;
    /**
     * Pixels reserved left of the text; mouse points are shifted by this amount, so text
     * coordinates start at its right edge.
     */
    private int fGutterWidth;
    private int fHScrollStyle;
    private int fVScrollStyle;
    /**
     * When set, scrollPosIntoView leaves the horizontal offset alone.
     */
    private boolean fHScrollLocked;
    /**
     * Nesting depth of beginDeferUpdates; while it is above zero, caret scrolling and posted
     * relayouts wait.
     */
    private int fDeferCount;
    /**
     * Set when a caret scroll could not run yet (deferred, off the event thread, or no canvas
     * height); endDeferUpdates and doLayout carry it out later.
     */
    private boolean fCaretPending;
    private boolean fCaretEnabled = true;
    private boolean fEditable = true;
    private boolean fSelNotify = true;
    /**
     * Records a selection change made while notification was off, so that turning notification on
     * reports one event rather than one per change.
     */
    private boolean fSelChangedQuietly;
    private boolean fSelVisibleWhenNoFocus = true;
    private int fSelFocusOverride;
    private boolean fBlackHighlight;
    private int fColorMode;
    private boolean fCRMode;
    private int fScheme;
    private KeyMap fKeyMap;
    private ActionListener[] fOverrides = new ActionListener[NUM_COMMANDS];
    /**
     * Key listeners that get each key event after the Ctrl-C handler and before the view's own
     * handling; one that consumes a press stops the command.
     */
    private Vector fKeyFilters = new Vector();
    private KeyListener fCtrlCHandler;
    private KeyListener fMiniBufferFilter;
    private Vector fViewListeners = new Vector();
    /**
     * Set by a key press whose character was inserted, so the KEY_TYPED event that follows is
     * dropped instead of inserting the character a second time.
     */
    private boolean fTypedPending;
    /**
     * Pixel column kept across successive line moves, so the caret returns to it on longer lines;
     * -1 means take the column from the caret.
     */
    private int fDesiredX = -1;
    /**
     * Position of the drag-and-drop caret, or -1 for none; focus changes and model edits clear it.
     */
    private int fDropPos = -1;
    /**
     * Click count of the last left-button press, capped at 3; it stays 0 until the first press,
     * which keeps drags from selecting before any press.
     */
    private int fClickMode;
    /**
     * Cached width in pixels of the widest line, or -1 when it must be measured again.
     */
    private int fMaxWidth = -1;
    /**
     * True while a layout run is queued on the event thread, so many changes post only one run.
     */
    private boolean fUpdatePosted;

    private JScrollBar fVBar;
    private JScrollBar fHBar;
    /**
     * Set while updateScrollbars writes the bar values, so the adjustment listener does not feed
     * them back into the scroll state.
     */
    private boolean fAdjusting;

    /**
     * Incremental search buffer shown by this view, or null when no search is open.
     */
    private MWTextView fMini;
    /**
     * On a search buffer, the view it searches; null on an ordinary view. Key, mouse and paint
     * code test it to act differently inside the buffer.
     */
    private MWTextView fMiniOwner;
    private String fMiniPrompt;
    private boolean fMiniForward;
    /**
     * Position the searches start from while the search text is typed; it moves to each match
     * found by stepping on.
     */
    private int fMiniStart;
    /**
     * Copy of the selection when the search began, put back when the search text becomes empty or
     * the search is cancelled.
     */
    private Range fMiniOrigSel;

    public MWTextView(MWTextModel model) {
        fModel = model;
        // Registers with the model so that its insert, delete and layout callbacks reach this
        // view.
        fModel.addView(this);
        // No layout manager: doLayout places the scrollbars and the search buffer itself.
        setLayout(null);
        setFocusable(true);
        // Keeps Tab and Shift-Tab from moving the focus, so Tab reaches processKeyEvent and is
        // inserted.
        setFocusTraversalKeysEnabled(false);
        setOpaque(true);
        // The default key scheme follows the platform: 1 on Windows, otherwise 0.
        setKeyBindingScheme(isWindows() ? 1 : 0);
        // Enabling these events makes the process*Event overrides run even when no listener is
        // registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK
            | AWTEvent.FOCUS_EVENT_MASK);

        fVBar = new JScrollBar(JScrollBar.VERTICAL);
        fHBar = new JScrollBar(JScrollBar.HORIZONTAL);
        fVBar.setFocusable(false);
        fHBar.setFocusable(false);
        // Carries scrollbar moves made by the user into the view; fAdjusting is set while the view
        // itself updates the bars.
        AdjustmentListener bars = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if (!fAdjusting) {
                    if (e.getAdjustable() == fVBar) {
                        // Goes through setTopLine so the value is clamped and the bars are synced
                        // again.
                        setTopLine(fVBar.getValue());
                    } else {
                        // Written directly rather than through setHScrollAmount, since the bar
                        // already shows this value.
                        fHScrollAmount = fHBar.getValue();
                        repaint();
                    }
                }
            }
        };
        fVBar.addAdjustmentListener(bars);
        fHBar.addAdjustmentListener(bars);
        add(fVBar);
        add(fHBar);
    }

    public MWTextModel getModel() {
        return fModel;
    }

    // ------------------------------------------------------------------ selection

    /**
     * Returns the selection itself (start is the anchor, end the caret); clone it to keep it.
     */
    public Range getSel() {
        return fSel;
    }

    public void setSel(Range range) {
        setSel(range.getStart(), range.getEnd());
    }

    public void setSel(int pos) {
        setSel(pos, pos);
    }

    /**
     * Selects from start (the anchor) to end (the caret), and scrolls the caret into view.
     */
    public void setSel(int start, int end) {
        int len = fModel.length();
        // Clamps both ends into the text; for a text of 10 characters, setSel(-3, 15) selects 0 to
        // 10.
        start = Math.max(0, Math.min(start, len));
        end = Math.max(0, Math.min(end, len));
        boolean changed = start != fSel.getStart() || end != fSel.getEnd();
        fSel.setValues(start, end);
        // Any explicit selection ends a run of line moves; moveToLine sets the column again after
        // calling here.
        fDesiredX = -1;
        // Runs even when nothing changed, so setting the same selection still brings the caret
        // into view.
        caretMoved();
        if (changed) {
            repaint();
            selectionChanged();
        }
    }

    public int getSelStart() {
        return fSel.getStart();
    }

    public int getSelEnd() {
        return fSel.getEnd();
    }

    public int getSelMin() {
        return fSel.getMin();
    }

    public int getSelMax() {
        return fSel.getMax();
    }

    public boolean isSelEmpty() {
        return fSel.isEmpty();
    }

    /**
     * Returns the selected text; in CR mode without the '\r' line wraps.
     */
    public String getSelText() {
        String text = fModel.getText(fSel.getMin(), fSel.getMax());
        // In CR mode every '\r' is stripped: the characters a, b, CR, c, d come back as abcd.
        if (fCRMode && text.indexOf('\r') >= 0) {
            StringBuffer sb = new StringBuffer(text.length());
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) != '\r') {
                    sb.append(text.charAt(i));
                }
            }
            text = sb.toString();
        }
        return text;
    }

    /**
     * Selects the whole text.
     */
    public void bufferSelect() {
        setSel(0, fModel.length());
    }

    /**
     * Turns selection events off or on. Changes made while off are reported once when turned on.
     */
    public void setSelectionNotification(boolean notify) {
        fSelNotify = notify;
        if (notify && fSelChangedQuietly) {
            fSelChangedQuietly = false;
            selectionChanged();
        }
    }

    /**
     * 1 draws the selection as if the view had the focus; 0 draws it by the focus.
     */
    public void setSelFocusOverride(int override) {
        fSelFocusOverride = override;
        repaint();
    }

    public void setSelVisibleWhenNoFocus(boolean visible) {
        fSelVisibleWhenNoFocus = visible;
        repaint();
    }

    public void setBlackHighlight(boolean black) {
        fBlackHighlight = black;
        repaint();
    }

    public void setColorMode(int mode) {
        fColorMode = mode;
        repaint();
    }

    public void setCaretEnabled(boolean enabled) {
        fCaretEnabled = enabled;
        repaint();
    }

    public void setEditable(boolean editable) {
        fEditable = editable;
    }

    public boolean isEditable() {
        return fEditable;
    }

    /**
     * In CR mode the '\r' characters are line wraps, not text: selected text leaves them out.
     */
    public void setCRMode(boolean crMode) {
        fCRMode = crMode;
    }

    public void addTextViewListener(MWTextViewAdapter listener) {
        fViewListeners.addElement(listener);
    }

    // ------------------------------------------------------------------ editing

    public void insertChar(char c) {
        replaceSel(String.valueOf(c), "Typing");
    }

    public void insertLineBreak() {
        replaceSel("\n", "Typing");
    }

    public void charLeftDelete() {
        // With an empty selection this deletes the character before the caret; at position 0 start
        // equals end, so deleteSelOr beeps.
        deleteSelOr(Math.max(fSel.getEnd() - 1, 0), fSel.getEnd());
    }

    public void charRightDelete() {
        // At the end of the text start equals end, so deleteSelOr beeps instead of deleting.
        deleteSelOr(fSel.getEnd(), Math.min(fSel.getEnd() + 1, fModel.length()));
    }

    public void wordRightDelete() {
        // Deletes from the caret to where wordRight stops, which includes the gap after the word.
        deleteSelOr(fSel.getEnd(), wordRight(fSel.getEnd()));
    }

    public void cut() {
        // Copies first so the clipboard holds the text before it is removed; nothing happens with
        // an empty selection.
        if (!fSel.isEmpty()) {
            copy();
            deleteSel();
        }
    }

    public void copy() {
        if (!fSel.isEmpty()) {
            Clipboard clip = getClipboard();
            if (clip != null) {
                // The text comes from getSelText, so CR mode line wraps do not reach the
                // clipboard.
                clip.setContents(new StringSelection(getSelText()), null);
            }
        }
    }

    public void paste() {
        Clipboard clip = getClipboard();
        if (clip == null) {
            return;
        }
        try {
            Transferable t = clip.getContents(this);
            // Only string content is pasted; other flavours are ignored without a sound, while a
            // failure reading the clipboard beeps.
            if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                replaceSel((String) t.getTransferData(DataFlavor.stringFlavor), "Paste");
            }
        } catch (Exception e) {
            beep();
        }
    }

    public void undo() {
        selectUndone(fModel.undo());
    }

    public void redo() {
        selectUndone(fModel.redo());
    }

    /**
     * Selects what an undo or redo changed, or beeps when there was nothing to undo or redo.
     */
    private void selectUndone(Range sel) {
        if (sel != null) {
            setSel(sel);
        } else {
            beep();
        }
    }

    public void beep() {
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Beeps for a move or deletion that runs into the edge of the text.
     */
    public void borderBeep() {
        beep();
    }

    // ------------------------------------------------------------------ moves

    public void charLeft() {
        // A non-empty selection collapses to its left edge instead of moving one more character.
        if (!fSel.isEmpty()) {
            setSel(fSel.getMin());
        } else if (fSel.getEnd() > 0) {
            setSel(fSel.getEnd() - 1);
        } else {
            borderBeep();
        }
    }

    public void charRight() {
        if (!fSel.isEmpty()) {
            // A non-empty selection collapses to its right edge instead of moving one more
            // character.
            setSel(fSel.getMax());
        } else if (fSel.getEnd() < fModel.length()) {
            setSel(fSel.getEnd() + 1);
        } else {
            borderBeep();
        }
    }

    public void lineUp() {
        moveLines(-1, false);
    }

    public void lineDown() {
        moveLines(1, false);
    }

    // ------------------------------------------------------------------ commands and keys

    /**
     * Replaces a numbered command (see the class comment) with the given action.
     */
    public void overrideCommand(int command, ActionListener action) {
        fOverrides[command] = action;
    }

    public ActionListener getCommandOverride(int command) {
        // Numbers out of range give null instead of an exception, so runCommand falls back to the
        // built-in command.
        return (command >= 0 && command < NUM_COMMANDS) ? fOverrides[command] : null;
    }

    /**
     * Adds a listener that sees every key event before the view acts on it.
     */
    public void addKeyFilter(KeyListener filter) {
        fKeyFilters.addElement(filter);
    }

    /**
     * Sets the listener that sees key events first of all, to handle Ctrl-C.
     */
    public void setCtrlCKeyHandler(KeyListener handler) {
        fCtrlCHandler = handler;
    }

    /**
     * Sets the key filter of the incremental search buffer.
     */
    public void setMiniBufferFilter(KeyListener filter) {
        fMiniBufferFilter = filter;
    }

    public void setKeyBindingScheme(int scheme) {
        fScheme = scheme;
        fKeyMap = new KeyMap(scheme);
    }

    public int getKeyBindingScheme() {
        return fScheme;
    }

    public KeyMap getKeyMap() {
        return fKeyMap;
    }

    protected void processKeyEvent(KeyEvent e) {
        // The Ctrl-C handler sees the event before any filter, so it runs even if a filter later
        // consumes the key.
        if (fCtrlCHandler != null) {
            dispatchKey(fCtrlCHandler, e);
        }
        // Filters run in the order they were added, and every one sees the event, even one an
        // earlier filter consumed; each must test isConsumed itself.
        for (int i = 0; i < fKeyFilters.size(); i++) {
            dispatchKey((KeyListener) fKeyFilters.elementAt(i), e);
        }
        int mods = e.getModifiers();
        // Shift alone still counts as plain, so shifted letters are typed.
        boolean plain = (mods & (InputEvent.CTRL_MASK | InputEvent.META_MASK
            | InputEvent.ALT_MASK)) == 0;
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            boolean typed = plain && isInsertable(e.getKeyChar());
            // Set before the consumed test, so a press that a filter consumed still swallows its
            // KEY_TYPED; a filtered key never inserts its character.
            fTypedPending = typed;
            if (!e.isConsumed()) {
                // Bound keys win over typing. The full modifier set is used, so Left and
                // Shift-Left look up different commands.
                int command = fKeyMap.getCommand(mods, e.getKeyCode());
                if (command >= 0) {
                    e.consume();
                    runCommand(command, e);
                } else if (typed) {
                    e.consume();
                    runCommand(31, e);
                } else if (fMiniOwner == null) {
                    MWCommandCenter center = findCommandCenter();
                    if (center != null) {
                        center.processKey(e);
                    }
                }
            }
        } else if (e.getID() == KeyEvent.KEY_TYPED) {
            // This is the KEY_TYPED for a character that was already inserted on press.
            if (fTypedPending) {
                fTypedPending = false;
                e.consume();
            } else if (!e.isConsumed() && plain && isInsertable(e.getKeyChar())) {
                e.consume();
                runCommand(31, e);
            }
        }
        // Registered key listeners run after the view has acted and can see whether it consumed
        // the event.
        super.processKeyEvent(e);
    }

    private static boolean isInsertable(char c) {
        // Accepts Tab and every character from space up except DEL (0x7f); other control
        // characters, such as Enter or Backspace, act only through bindings.
        return c != KeyEvent.CHAR_UNDEFINED && (c >= 0x20 && c != 0x7f || c == '\t');
    }

    private static void dispatchKey(KeyListener l, KeyEvent e) {
        // Routes one event to the listener method matching its type; other event ids are ignored.
        switch (e.getID()) {
        case KeyEvent.KEY_PRESSED:
            l.keyPressed(e);
            break;
        case KeyEvent.KEY_RELEASED:
            l.keyReleased(e);
            break;
        case KeyEvent.KEY_TYPED:
            l.keyTyped(e);
            break;
        default:
            break;
        }
    }

    private MWCommandCenter findCommandCenter() {
        // Walks up the container chain and stops at the first owner, even if that owner returns a
        // null center.
        for (Container c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof MWCommandCenterOwner) {
                return ((MWCommandCenterOwner) c).getCommandCenter();
            }
        }
        return null;
    }

    private void runCommand(int command, KeyEvent e) {
        ActionListener action = getCommandOverride(command);
        if (action != null) {
            // The override gets the command number as the event id and the KeyEvent as its source;
            // the built-in command does not run.
            action.actionPerformed(new ActionEvent(e, command, null));
        } else {
            doCommand(command, e.getKeyChar());
        }
    }

    private void doCommand(int command, char c) {
        // The caret is read once before the switch, so each case measures from the caret as it was
        // when the key came.
        int caret = fSel.getEnd();
        switch (command) {
        case 0: charLeft(); break;
        // extendTo goes through setSel, which clamps, so extending left at position 0 stays at 0
        // without a beep.
        case 1: extendTo(caret - 1); break;
        case 2: charLeftDelete(); break;
        case 3: charRight(); break;
        case 4: extendTo(caret + 1); break;
        case 5: charRightDelete(); break;
        case 6: setSel(wordLeft(caret)); break;
        case 7: extendTo(wordLeft(caret)); break;
        case 8:
            // With a selection, or at position 0, this falls back to charLeftDelete, which deletes
            // the selection or beeps.
            if (fSel.isEmpty() && caret > 0) {
                deleteRange(wordLeft(caret), caret);
            } else {
                charLeftDelete();
            }
            break;
        case 9: setSel(wordRight(caret)); break;
        case 10: extendTo(wordRight(caret)); break;
        case 11: wordRightDelete(); break;
        case 13: moveLines(-1, false); break;
        case 14: moveLines(-1, true); break;
        case 15: moveLines(1, false); break;
        case 16: moveLines(1, true); break;
        case 17: setSel(0); break;
        case 18: extendTo(0); break;
        case 19: setSel(fModel.length()); break;
        case 20: extendTo(fModel.length()); break;
        // Line start and line end are taken from the caret's line; the line end stops before the
        // line break.
        case 21: setSel(fModel.getLineStart(fModel.lineFromPos(caret))); break;
        case 22: extendTo(fModel.getLineStart(fModel.lineFromPos(caret))); break;
        case 23: setSel(fModel.getLineEndNoEOL(fModel.lineFromPos(caret))); break;
        case 24: extendTo(fModel.getLineEndNoEOL(fModel.lineFromPos(caret))); break;
        case 25: page(-1, false); break;
        case 26: page(-1, true); break;
        case 27: page(1, false); break;
        case 28: page(1, true); break;
        case 29: bufferSelect(); break;
        case 30: insertLineBreak(); break;
        case 31: insertChar(c); break;
        case 32: cut(); break;
        case 33: copy(); break;
        case 34: paste(); break;
        case 35: undo(); break;
        case 36: redo(); break;
        case 37: incrementalSearch(KeyEvent.VK_S); break;
        case 38: {
            // Deletes the rest of the line; at the line end itself charRightDelete removes the
            // line break, which joins the next line, or beeps at the end of the text.
            int end = fModel.getLineEndNoEOL(fModel.lineFromPos(caret));
            if (!fSel.isEmpty()) {
                deleteSel();
            } else if (end > caret) {
                deleteRange(caret, end);
            } else {
                charRightDelete();
            }
            break;
        }
        case 39: incrementalSearch(KeyEvent.VK_R); break;
        default: break;
        }
    }

    // ------------------------------------------------------------------ find

    /**
     * Finds text from the selection on (see the class comment for the options) and selects it.
     * With fromSelStart the search starts at the selection itself, otherwise just past it.
     * Beeps and returns false when there is no match.
     */
    public boolean findString(String text, int options, boolean fromSelStart) {
        int len = text.length();
        // An empty search string never matches and does not beep.
        if (len == 0) {
            return false;
        }
        boolean back = (options & 8) != 0;
        String all = fModel.getText();
        String what = text;
        // Without match case, both texts are lowercased and the search runs on the copies; the
        // positions found are used unchanged on the model.
        if ((options & 1) == 0) {
            all = all.toLowerCase();
            what = what.toLowerCase();
        }
        int found;
        if (!back) {
            // Searching forward from the selection's max skips the current match; searching from
            // its min lets the current selection match again.
            int from = fromSelStart ? fSel.getMin() : fSel.getMax();
            found = indexOf(all, what, from, false, options);
            if (found < 0 && (options & 2) != 0) {
                // Wrap-around restarts from the top of the text and can find the very match that
                // was skipped.
                found = indexOf(all, what, 0, false, options);
            }
        } else {
            // Backward, lastIndexOf looks for a match starting at or before from. With a selection
            // of 10 to 13 and a 3-letter text, fromSelStart gives 10, which matches the selection
            // again; otherwise from is 9, which finds only earlier matches.
            int from = fromSelStart ? fSel.getMax() - len : fSel.getMin() - 1;
            found = indexOf(all, what, from, true, options);
            if (found < 0 && (options & 2) != 0) {
                // The backward wrap starts from the last place a match could begin.
                found = indexOf(all, what, all.length() - len, true, options);
            }
        }
        if (found < 0) {
            beep();
            return false;
        }
        setSel(found, found + len);
        return true;
    }

    private int indexOf(String all, String what, int from, boolean back, int options) {
        while (true) {
            int i = back ? all.lastIndexOf(what, from) : all.indexOf(what, from);
            // Without the whole-word option, the first raw match is returned.
            if (i < 0 || (options & 4) == 0 || isWholeWord(all, i, what.length())) {
                return i;
            }
            // A match that fails the whole-word test is skipped by one character in the search
            // direction and the search goes on; indexOf and lastIndexOf return -1 once from passes
            // the ends, which ends the loop.
            from = back ? i - 1 : i + 1;
        }
    }

    private static boolean isWholeWord(String all, int start, int len) {
        // A match is a whole word when the characters on both sides, if any, are not letters,
        // digits or underscores; cat inside a cat_x fails because '_' follows it.
        return (start == 0 || !isWordChar(all.charAt(start - 1)))
            && (start + len >= all.length() || !isWordChar(all.charAt(start + len)));
    }

    /**
     * Starts an incremental search (VK_R backwards, any other key forwards), or goes on to the
     * next match when one is running, going round the text when there is no next one. The
     * search text is typed into a buffer shown at the bottom of the view; Enter keeps the match,
     * Escape and Ctrl-G go back.
     */
    public void incrementalSearch(int key) {
        // The direction and the prompt follow each call, so Ctrl-R during a forward search turns
        // it backward.
        fMiniForward = key != KeyEvent.VK_R;
        fMiniPrompt = fMiniForward ? "I-search: " : "I-search backward: ";
        if (fMini == null) {
            // Only the first call records where the search began and which selection to put back.
            fMiniStart = fSel.getMin();
            fMiniOrigSel = (Range) fSel.clone();
            // The buffer is a full view over a new, empty model, linked back through fMiniOwner so
            // that its keys, mouse presses and closing act on this view.
            fMini = new MWTextView(new MWTextModel());
            fMini.fMiniOwner = this;
            // Uses the same key scheme, so editing keys in the buffer behave as they do in the
            // view.
            fMini.setKeyBindingScheme(fScheme);
            fMini.setFont(fModel.getDefaultFont());
            // The outside filter is added before MiniKeys, so it can take Enter, Escape or the
            // search keys first by consuming them.
            if (fMiniBufferFilter != null) {
                fMini.addKeyFilter(fMiniBufferFilter);
            }
            fMini.addKeyFilter(new MiniKeys());
            // Each edit of the search text searches again from fMiniStart, so adding a letter can
            // keep the same match or move forward, and deleting letters can move back.
            fMini.getModel().addTextListener(new MWTextAdapter() {
                public void textChanged(MWTextEvent e) {
                    miniSearch(false);
                }
            });
            // Adding the buffer changes getMiniHeight, so at the next layout the canvas shrinks by
            // one line plus 2 pixels.
            add(fMini);
            revalidate();
            doLayout();
            repaint();
            fMini.requestFocus();
        } else {
            // With a buffer already open, each call steps to the next match in the chosen
            // direction.
            miniSearch(true);
            repaint();
        }
    }

    /**
     * Closes the incremental search buffer; called on the buffer or on the view that owns it.
     */
    public void floaterAutoCollapsed(Floater floater) {
        if (fMiniOwner != null) {
            fMiniOwner.floaterAutoCollapsed(floater);
        } else if (fMini != null) {
            // Removes the buffer and gives the focus back to the view; fMiniOrigSel and fMiniStart
            // stay until the next search overwrites them.
            remove(fMini);
            fMini = null;
            revalidate();
            doLayout();
            repaint();
            requestFocus();
        }
    }

    private void miniSearch(boolean next) {
        String text = fMini.getModel().getText();
        // An empty search text puts back the selection from before the search.
        if (text.length() == 0) {
            setSel(fMiniOrigSel);
            return;
        }
        // Matching here always ignores case.
        String all = fModel.getText().toLowerCase();
        String what = text.toLowerCase();
        int found;
        if (fMiniForward) {
            // Stepping on searches from one past the current match start, while typing searches
            // from fMiniStart; with a match at 20, the next forward search starts at 21.
            found = all.indexOf(what, next ? fSel.getMin() + 1 : fMiniStart);
            // Only stepping on wraps to the other end; typed text with no match beeps and leaves
            // the selection where it is.
            if (found < 0 && next) {
                found = all.indexOf(what);
            }
        } else {
            found = all.lastIndexOf(what, next ? fSel.getMin() - 1 : fMiniStart);
            if (found < 0 && next) {
                found = all.lastIndexOf(what);
            }
        }
        if (found < 0) {
            beep();
        } else {
            if (next) {
                // The new match becomes the start point for later typing, so extending the text
                // refines this match instead of an earlier one.
                fMiniStart = found;
            }
            setSel(found, found + what.length());
        }
    }

    /** Keys of the incremental search buffer. */
    private class MiniKeys extends java.awt.event.KeyAdapter {
        /**
         * The enclosing instance is the owning view, so the calls below act on the owner even
         * though this listener is attached to the buffer.
         */
        public void keyPressed(KeyEvent e) {
            if (e.isConsumed()) {
                return;
            }
            int code = e.getKeyCode();
            // Only Ctrl with no other modifier counts, so Ctrl-Shift-S is left to the buffer.
            boolean ctrl = e.getModifiers() == InputEvent.CTRL_MASK;
            if (code == KeyEvent.VK_ENTER) {
                e.consume();
                floaterAutoCollapsed(null);
            } else if (code == KeyEvent.VK_ESCAPE || ctrl && code == KeyEvent.VK_G) {
                e.consume();
                // The original selection is read before closing and set afterwards, so the view
                // ends with the selection it had before the search.
                Range orig = fMiniOrigSel;
                floaterAutoCollapsed(null);
                setSel(orig);
            } else if (ctrl && (code == KeyEvent.VK_S || code == KeyEvent.VK_R)) {
                e.consume();
                incrementalSearch(code);
            }
        }
    }

    // ------------------------------------------------------------------ scrolling

    public int getTopLine() {
        return fTopLine;
    }

    public void setTopLine(int line) {
        // Clamped first against the last line and then against 0, so 0 wins when the model reports
        // no lines.
        line = Math.max(0, Math.min(line, fModel.getNumLines() - 1));
        if (line != fTopLine) {
            fTopLine = line;
            updateScrollbars();
            repaint();
        }
    }

    /**
     * Returns the last line shown whole.
     */
    public int getBottomCompleteLine() {
        return Math.min(fModel.getNumLines() - 1, fTopLine + getVisibleLines() - 1);
    }

    public void scrollLineToTop(int line) {
        setTopLine(line);
    }

    public void scrollLineToBottom(int line) {
        // Puts the line in the last whole row; setTopLine clamps if that would go above the top.
        setTopLine(line - getVisibleLines() + 1);
    }

    public void scrollPosIntoView(int pos) {
        // With no canvas height yet, the view cannot tell what is visible, so the scroll waits for
        // doLayout.
        if (getTextCanvasSize().height <= 0) {
            fCaretPending = true;
            return;
        }
        int line = fModel.lineFromPos(pos);
        // Scrolls only as far as needed: a line above the view goes to the top row, and a line
        // below it goes to the bottom row.
        if (line < fTopLine) {
            setTopLine(line);
        } else if (line > getBottomCompleteLine()) {
            setTopLine(line - getVisibleLines() + 1);
        }
        if (!fHScrollLocked) {
            int x = xOfPos(pos);
            int width = getTextCanvasSize().width;
            // Horizontal jumps leave a margin: with a width of 400 and the caret at x 900, the
            // offset becomes 900 - 300 = 600, which puts the caret three quarters across; going
            // left, the caret lands a quarter in from the edge, or the offset goes to 0.
            if (x < fHScrollAmount) {
                setHScrollAmount(Math.max(0, x - width / 4));
            } else if (x > fHScrollAmount + width - 2) {
                setHScrollAmount(x - width * 3 / 4);
            }
        }
    }

    /**
     * Scrolls the selection into view and out from under the given screen rectangle.
     */
    public void scrollSelToView(Rectangle screenRect) {
        scrollPosIntoView(fSel.getEnd());
        if (!isShowing()) {
            return;
        }
        Point origin = getLocationOnScreen();
        int lh = getLineHeight();
        int line = fModel.lineFromPos(fSel.getEnd());
        // Screen y of the top of the caret's line.
        int y = origin.y + (line - fTopLine) * lh;
        // Nothing to do when the caret row does not overlap the rectangle.
        if (y + lh <= screenRect.y || y >= screenRect.y + screenRect.height) {
            return;
        }
        // Counts whole rows between the view top and the rectangle, and puts the caret line into
        // the last of them. With 16-pixel lines, the view at screen y 100 and the rectangle at
        // 180, there are 5 rows, and the caret row spans 164 to 180, just above the rectangle.
        int rowsAbove = (screenRect.y - origin.y) / lh;
        if (rowsAbove >= 1) {
            setTopLine(line - rowsAbove + 1);
        } else {
            // Otherwise the rectangle covers the top of the view, so the caret line goes to the
            // first row that starts at or below the rectangle's bottom (rounding up); if that row
            // is off the view, nothing moves.
            int rowBelow = (screenRect.y + screenRect.height - origin.y + lh - 1) / lh;
            if (rowBelow < getVisibleLines()) {
                setTopLine(line - rowBelow);
            }
        }
    }

    public int getHScrollAmount() {
        return fHScrollAmount;
    }

    public void setHScrollAmount(int amount) {
        // Only the lower bound is kept here; updateScrollbars stretches the bar maximum to cover
        // an offset past the widest line.
        amount = Math.max(0, amount);
        if (amount != fHScrollAmount) {
            fHScrollAmount = amount;
            updateScrollbars();
            repaint();
        }
    }

    /**
     * Keeps edits and moves from scrolling sideways; returns the lock as it was.
     */
    public boolean setHScrollLock(boolean lock) {
        boolean old = fHScrollLocked;
        fHScrollLocked = lock;
        return old;
    }

    public void setHScrollStyle(int style) {
        fHScrollStyle = style;
        // Lays out at once, so the bars change visibility without waiting for the container.
        revalidate();
        doLayout();
    }

    public int getHScrollStyle() {
        return fHScrollStyle;
    }

    public void setVScrollStyle(int style) {
        fVScrollStyle = style;
        revalidate();
        doLayout();
    }

    public int getVScrollStyle() {
        return fVScrollStyle;
    }

    /**
     * Holds back scrolling and repainting until the matching {@link #endDeferUpdates}.
     */
    public void beginDeferUpdates() {
        fDeferCount++;
    }

    public void endDeferUpdates() {
        // Unmatched ends are ignored; only the end that brings the count to zero flushes.
        if (fDeferCount > 0 && --fDeferCount == 0) {
            // Forces the widest line to be measured again before the posted relayout.
            fMaxWidth = -1;
            if (fCaretPending) {
                fCaretPending = false;
                scrollPosIntoView(fSel.getEnd());
            }
            scheduleUpdate();
            repaint();
        }
    }

    // ------------------------------------------------------------------ geometry

    public void setGutterWidth(int width) {
        fGutterWidth = width;
        revalidate();
        repaint();
    }

    public int getGutterWidth() {
        return fGutterWidth;
    }

    /**
     * Returns the size of the area the text is drawn in.
     */
    public Dimension getTextCanvasSize() {
        // Uses the bar visibility from the last doLayout, so it is only as current as that layout;
        // the result is never negative.
        int w = getWidth() - fGutterWidth - (fVBar.isVisible() ? SCROLLBAR_SIZE : 0);
        // The search buffer's band comes off the bottom as well.
        int h = getHeight() - (fHBar.isVisible() ? SCROLLBAR_SIZE : 0) - getMiniHeight();
        return new Dimension(Math.max(w, 0), Math.max(h, 0));
    }

    /**
     * Returns the character under a point in text coordinates, or -1 above or below the text.
     */
    public int posFromPixel(Point p) {
        // floorDiv rounds down, so a y of -1 maps to the row above the top line rather than to the
        // top row; that case then returns -1.
        int line = fTopLine + floorDiv(p.y, getLineHeight());
        if (p.y < 0 || line >= fModel.getNumLines() || fModel.length() == 0) {
            return -1;
        }
        // Returns the character under x: a point in the right half of a character still gives that
        // character, unlike caretPosFromPoint.
        return posAtX(line, p.x + fHScrollAmount, false);
    }

    /**
     * Returns the caret position nearest to a point in text coordinates: positive inside the
     * selection, negated outside it.
     */
    public int selectionPosFromPoint(Point p) {
        int pos = caretPosFromPoint(p);
        // Both ends of the selection count as inside; for position 0 the two forms are both 0.
        if (!fSel.isEmpty() && pos >= fSel.getMin() && pos <= fSel.getMax()) {
            return pos;
        }
        return -pos;
    }

    /**
     * Returns the top left of the character at pos, in text coordinates.
     */
    public Point pixelFromPos(int pos) {
        int line = fModel.lineFromPos(pos);
        // Lines above the top line give a negative y.
        return new Point(xOfPos(pos) - fHScrollAmount, (line - fTopLine) * getLineHeight());
    }

    /**
     * Shows where a drop would go while something is dragged over the view, scrolling near the
     * top and bottom edges.
     */
    public void trackDrag(DragMessage message) {
        Point p = message.getMouseEvent().getPoint();
        int lh = getLineHeight();
        // Within half a line of the top or bottom edge, each drag message scrolls one line, so
        // holding the mouse there keeps scrolling.
        if (p.y < lh / 2) {
            setTopLine(fTopLine - 1);
        } else if (p.y > getTextCanvasSize().height - lh / 2) {
            setTopLine(fTopLine + 1);
        }
        // paintComponent shows this drop caret until the focus changes or the text changes.
        fDropPos = caretPosFromPoint(p);
        repaint();
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = fModel.getFontMetrics();
        // Room for 20 average characters plus the gutter and a vertical bar, and one line of
        // height plus 4 pixels.
        return new Dimension(fGutterWidth + 20 * fModel.getFontWidth() + SCROLLBAR_SIZE,
            fm.getHeight() + 4);
    }

    public void setFont(Font font) {
        super.setFont(font);
        // Also sets the model's default font, which the search buffer and its prompt are drawn
        // with.
        fModel.setDefaultFont(font);
    }

    /**
     * A view given no font of its own shows the text in the font of its container.
     */
    public void addNotify() {
        super.addNotify();
        if (!isFontSet() && getFont() != null) {
            fModel.setDefaultFont(getFont());
        }
    }

    public void doLayout() {
        Dimension size = getSize();
        int lh = getLineHeight();
        int miniH = getMiniHeight();
        // Style 2 always shows the bar, and style 0 shows it when the lines are taller than the
        // space left above the search buffer; style 1 never does.
        boolean vbar = fVScrollStyle == 2 || fVScrollStyle == 0
            && fModel.getNumLines() * lh > size.height - miniH;
        int textW = size.width - fGutterWidth - (vbar ? SCROLLBAR_SIZE : 0);
        // The width is judged after room is taken for the vertical bar.
        boolean hbar = fHScrollStyle == 2 || fHScrollStyle == 0 && getMaxWidth() > textW;
        // A horizontal bar takes 16 pixels of height, which can make the lines need a vertical bar
        // after all: 10 lines of 16 pixels fit in 170 pixels, but not in 170 - 16 = 154.
        if (!vbar && fVScrollStyle == 0 && hbar
            && fModel.getNumLines() * lh > size.height - miniH - SCROLLBAR_SIZE) {
            vbar = true;
        }
        fVBar.setVisible(vbar);
        fHBar.setVisible(hbar);
        // The bars share the bottom right corner: the vertical bar stops above the horizontal one,
        // and the horizontal bar stops left of the vertical one.
        int bottom = size.height - (hbar ? SCROLLBAR_SIZE : 0);
        if (vbar) {
            fVBar.setBounds(size.width - SCROLLBAR_SIZE, 0, SCROLLBAR_SIZE, bottom);
        }
        if (hbar) {
            fHBar.setBounds(0, bottom, size.width - (vbar ? SCROLLBAR_SIZE : 0), SCROLLBAR_SIZE);
        }
        if (fMini != null) {
            FontMetrics fm = getFontMetrics(fModel.getDefaultFont());
            // The buffer sits to the right of the prompt text, which paintComponent draws at x 2
            // in the band below the text.
            int px = fm.stringWidth(fMiniPrompt) + 4;
            // bottom - miniH puts the buffer just above the horizontal bar.
            fMini.setBounds(px, bottom - miniH,
                Math.max(size.width - (vbar ? SCROLLBAR_SIZE : 0) - px, 0), miniH);
        }
        updateScrollbars();
        // This is the first point at which a pending caret scroll can run, once the view has a
        // height.
        if (fCaretPending && getTextCanvasSize().height > 0) {
            fCaretPending = false;
            scrollPosIntoView(fSel.getEnd());
        }
    }

    // ------------------------------------------------------------------ events

    protected void processMouseEvent(MouseEvent e) {
        // Moves the point into text coordinates before the listeners see it, so x 0 is the first
        // text column and the gutter lies at negative x.
        e.translatePoint(-fGutterWidth, 0);
        super.processMouseEvent(e);
        // A consumed event stops the view's own handling, and the search buffer handles only
        // presses itself.
        if (e.isConsumed() || fMiniOwner != null && e.getID() != MouseEvent.MOUSE_PRESSED) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
            // A press on the owning view ends its incremental search before the click selects.
            if (fMini != null && fMiniOwner == null) {
                floaterAutoCollapsed(null);
            }
            // Right clicks and popup triggers still take the focus but leave the selection alone.
            if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
                return;
            }
            int pos = caretPosFromPoint(e.getPoint());
            // Clicks past the third count as triple clicks.
            fClickMode = Math.min(e.getClickCount(), 3);
            if (fClickMode == 1) {
                if (e.isShiftDown()) {
                    extendTo(pos);
                } else {
                    setSel(pos);
                }
            } else if (fClickMode == 2) {
                // A double click spreads both ways over letters, digits and underscores; between
                // two non-word characters the selection stays empty at the click.
                int start = pos;
                while (start > 0 && isWordChar(fModel.charAt(start - 1))) {
                    start--;
                }
                int end = pos;
                while (end < fModel.length() && isWordChar(fModel.charAt(end))) {
                    end++;
                }
                setSel(start, end);
            } else {
                int line = fModel.lineFromPos(pos);
                // A triple click selects the whole line, including its line break.
                setSel(fModel.getLineStart(line), fModel.getLineEnd(line));
            }
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        e.translatePoint(-fGutterWidth, 0);
        super.processMouseMotionEvent(e);
        // Drags extend the selection only after a left press in this view; fClickMode stays 0
        // until one.
        if (!e.isConsumed() && e.getID() == MouseEvent.MOUSE_DRAGGED && fClickMode > 0
            && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            Point p = e.getPoint();
            // Dragging above or below the canvas scrolls one line per motion event.
            if (p.y < 0) {
                setTopLine(fTopLine - 1);
            } else if (p.y > getTextCanvasSize().height) {
                setTopLine(fTopLine + 1);
            }
            // Drags extend by character, even after a double or triple click.
            extendTo(caretPosFromPoint(p));
        }
    }

    protected void processMouseWheelEvent(MouseWheelEvent e) {
        // getUnitsToScroll gives lines, negative for upward; setTopLine clamps the result.
        setTopLine(fTopLine + e.getUnitsToScroll());
        e.consume();
        super.processMouseWheelEvent(e);
    }

    protected void processFocusEvent(FocusEvent e) {
        // Gaining or losing the focus clears the drop caret and repaints, since the selection
        // colours and the caret depend on focus.
        fDropPos = -1;
        repaint();
        super.processFocusEvent(e);
    }

    // ------------------------------------------------------------------ model changes

    void modelInserted(int pos, int count) {
        int start = fSel.getStart();
        int end = fSel.getEnd();
        // Ends at or after the insertion point move with the text, so a caret at that point ends
        // up after the new text; a selection of 5 to 8 with 3 characters inserted at 5 becomes 8
        // to 11.
        if (start >= pos) {
            start += count;
        }
        if (end >= pos) {
            end += count;
        }
        modelChanged(start, end);
    }

    void modelDeleted(int pos, int count) {
        modelChanged(shiftForDelete(fSel.getStart(), pos, count),
            shiftForDelete(fSel.getEnd(), pos, count));
    }

    void modelStylesChanged(int start, int end) {
        modelLayoutChanged();
    }

    void modelLayoutChanged() {
        fMaxWidth = -1;
        scheduleUpdate();
        repaint();
    }

    private static int shiftForDelete(int p, int pos, int count) {
        // Positions after the deleted span move back by count, positions inside it move to its
        // start, and earlier ones stay; deleting 4 characters at 10 turns 16 into 12 and 12 into
        // 10, and leaves 8 as 8.
        if (p >= pos + count) {
            return p - count;
        }
        return p > pos ? pos : p;
    }

    private void modelChanged(int start, int end) {
        // Any edit can change line widths and invalidate a drop position, so both are cleared.
        fMaxWidth = -1;
        fDropPos = -1;
        // Deleting lines can leave the top line past the end, so it is pulled back to the last
        // line.
        if (fTopLine >= fModel.getNumLines()) {
            fTopLine = Math.max(0, fModel.getNumLines() - 1);
        }
        // Only a real change of the selection scrolls to the caret and notifies listeners.
        if (start != fSel.getStart() || end != fSel.getEnd()) {
            fSel.setValues(start, end);
            fDesiredX = -1;
            caretMoved();
            selectionChanged();
        }
        scheduleUpdate();
        repaint();
    }

    private void caretMoved() {
        // While deferred, only the flag is set. On the event thread the scroll runs at once;
        // elsewhere the scroll is flagged and a layout is posted, whose doLayout carries it out on
        // the event thread.
        if (fDeferCount > 0) {
            fCaretPending = true;
        } else if (EventQueue.isDispatchThread()) {
            scrollPosIntoView(fSel.getEnd());
        } else {
            fCaretPending = true;
            scheduleUpdate();
        }
    }

    private void selectionChanged() {
        if (!fSelNotify) {
            fSelChangedQuietly = true;
            return;
        }
        if (!fViewListeners.isEmpty()) {
            // One event object is shared by all the listeners.
            MWTextViewEvent e = new MWTextViewEvent(this);
            for (int i = 0; i < fViewListeners.size(); i++) {
                ((MWTextViewAdapter) fViewListeners.elementAt(i)).selectionChanged(e);
            }
        }
    }

    /**
     * Lays the scrollbars out again on the event thread, once for any number of changes.
     */
    private void scheduleUpdate() {
        // While deferred nothing is posted; endDeferUpdates posts once at the end.
        if (fDeferCount > 0 || fUpdatePosted) {
            return;
        }
        fUpdatePosted = true;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Cleared first, so changes made by the layout itself can post again.
                fUpdatePosted = false;
                // If a deferral began after posting, this run does nothing, and the end of the
                // deferral schedules another.
                if (fDeferCount == 0) {
                    doLayout();
                    repaint();
                }
            }
        });
    }

    private void updateScrollbars() {
        // Bar values are only set on the event thread; elsewhere a layout run is posted, and it
        // calls here again.
        if (!EventQueue.isDispatchThread()) {
            scheduleUpdate();
            return;
        }
        fAdjusting = true;
        try {
            int visible = getVisibleLines();
            int lines = fModel.getNumLines();
            // The maximum is at least the top line plus the visible rows, so a top line near the
            // end, with empty rows below it, stays reachable.
            fVBar.setValues(fTopLine, visible, 0, Math.max(lines, fTopLine + visible));
            // A page step leaves one line of overlap.
            fVBar.setBlockIncrement(Math.max(visible - 1, 1));
            int width = getTextCanvasSize().width;
            // The horizontal range covers the widest line plus one character, or the current
            // offset plus the width if that is more; with a widest line of 500, 8-pixel
            // characters, offset 0 and width 300, the maximum is 508.
            int max = Math.max(getMaxWidth() + fModel.getFontWidth(), fHScrollAmount + width);
            // Extent and maximum are kept at 1 or more.
            fHBar.setValues(fHScrollAmount, Math.max(width, 1), 0, Math.max(max, 1));
            fHBar.setUnitIncrement(fModel.getFontWidth());
            fHBar.setBlockIncrement(Math.max(width - fModel.getFontWidth(), 1));
        } finally {
            fAdjusting = false;
        }
    }

    // ------------------------------------------------------------------ painting

    protected void paintComponent(Graphics g) {
        Dimension canvas = getTextCanvasSize();
        Color bg = getTextBackground();
        Color fg = getTextForeground();
        g.setColor(bg);
        // Fills the whole component, gutter and corners included, before drawing; the gutter
        // itself is left blank here.
        g.fillRect(0, 0, getWidth(), getHeight());
        // Counts as focused while the search buffer has the focus, so the current match shows in
        // the focused highlight.
        boolean focused = hasFocus() || fSelFocusOverride == 1
            || fMini != null && fMini.hasFocus();
        // With selection visibility off, an unfocused view passes no selection colour, and the
        // selection is not drawn.
        boolean showSel = focused || fSelVisibleWhenNoFocus;
        // Black highlight overrides the system colours in both states; otherwise an unfocused
        // selection uses the control shadow colour.
        Color selBg = fBlackHighlight ? Color.black
            : (focused ? SystemColor.textHighlight : SystemColor.controlShadow);
        Color selFg = fBlackHighlight ? Color.white
            : (focused ? SystemColor.textHighlightText : fg);

        // Clipped and translated graphics: text coordinates start right of the gutter, and drawing
        // cannot spill onto the bars or the search buffer band.
        Graphics tg = g.create(fGutterWidth, 0, canvas.width, canvas.height);
        try {
            // Locks the model for the whole paint, as the measuring helpers do, while its raw
            // character and style arrays are read.
            synchronized (fModel) {
                paintLines(tg, canvas, fg, showSel ? selBg : null, selFg);
                // The caret is drawn only with focus; the search buffer draws its caret even when
                // the caret is disabled.
                if (hasFocus() && (fCaretEnabled || fMiniOwner != null)) {
                    paintCaret(tg, fSel.getEnd(), fg);
                }
                // The drop caret is drawn on top whether or not the view has focus.
                if (fDropPos >= 0) {
                    paintCaret(tg, fDropPos, fg);
                }
            }
        } finally {
            tg.dispose();
        }
        if (fMini != null) {
            g.setColor(bg);
            int y = canvas.height;
            // The prompt band is the strip below the canvas, filled first to clear the old prompt.
            g.fillRect(0, y, getWidth(), getMiniHeight());
            g.setColor(fg);
            g.setFont(fModel.getDefaultFont());
            FontMetrics fm = g.getFontMetrics();
            g.drawString(fMiniPrompt, 2, y + fm.getAscent() + 1);
        }
    }

    private void paintLines(Graphics g, Dimension canvas, Color fg, Color selBg, Color selFg) {
        int lh = getLineHeight();
        FontMetrics base = fModel.getFontMetrics();
        int ascent = base.getAscent();
        char[] buf = fModel.getRawCharBuf();
        MWStyle[] styles = fModel.getStyles();
        int selMin = fSel.getMin();
        int selMax = fSel.getMax();
        int tab = tabWidth();
        int lines = fModel.getNumLines();
        // One row per line, from the top line until the canvas is full or the text ends; y steps
        // by the line height.
        for (int line = fTopLine, y = 0; line < lines && y < canvas.height; line++, y += lh) {
            int start = fModel.getLineStart(line);
            int end = fModel.getLineEndNoEOL(line);
            // x is in canvas pixels; adding fHScrollAmount back gives the unscrolled x that the
            // tab stops use.
            int x = -fHScrollAmount;
            int p = start;
            // Stops at the line break or once past the right edge.
            while (p < end && x < canvas.width) {
                MWStyle style = styles[p];
                // Each run is drawn in one call and breaks at a style change, a tab or a selection
                // edge, so each run has a single set of colours.
                boolean sel = selBg != null && p >= selMin && p < selMax;
                int q = p;
                int w = 0;
                int bits = style.getStyle();
                FontMetrics fm = fModel.getStyleMetrics(bits);
                boolean isTab = buf[p] == '\t';
                if (isTab) {
                    q = p + 1;
                    // A tab runs to the next tab stop, measured without scrolling: with stops
                    // every 32 pixels and an unscrolled x of 40, its width is 32 - 8 = 24, ending
                    // at 64.
                    w = (bits & 2) != 0 ? 0 : tab - ((x + fHScrollAmount) % tab);
                } else {
                    // styles[q] == style compares references, so a run breaks wherever the model
                    // holds a different style object, even an equal-looking one.
                    while (q < end && styles[q] == style && buf[q] != '\t'
                        && (selBg == null || (q >= selMin && q < selMax) == sel)) {
                        q++;
                    }
                    // Style bit 2 makes the run zero width, so it is neither filled nor drawn.
                    if ((bits & 2) == 0) {
                        w = fm.charsWidth(buf, p, q - p);
                    }
                }
                // Runs that end at or left of the left edge are skipped but still advance x.
                if (w > 0 && x + w > 0) {
                    // A null background leaves the cleared fill showing.
                    Color back = sel ? selBg : style.getBackground();
                    if (back != null) {
                        g.setColor(back);
                        g.fillRect(x, y, w, lh);
                    }
                    if (!isTab) {
                        Color fore = sel ? selFg
                            : (style.getForeground() != null ? style.getForeground() : fg);
                        g.setColor(fore);
                        g.setFont(fm.getFont());
                        g.drawChars(buf, p, q - p, x, y + ascent);
                        // Style bit 8 adds a line one pixel under the baseline.
                        if ((bits & 8) != 0) {
                            g.drawLine(x, y + ascent + 1, x + w - 1, y + ascent + 1);
                        }
                        // Style bit 4 adds a line a third of the base ascent above the baseline.
                        if ((bits & 4) != 0) {
                            int mid = y + ascent - base.getAscent() / 3;
                            g.drawLine(x, mid, x + w - 1, mid);
                        }
                    }
                }
                x += w;
                p = q;
            }
            // When the line's break is selected, the highlight runs on to the right edge; end <
            // getLineEnd(line) means the line has a break.
            if (selBg != null && end < fModel.getLineEnd(line) && end >= selMin && end < selMax) {
                g.setColor(selBg);
                g.fillRect(x, y, canvas.width - x, lh);
            }
        }
    }

    private void paintCaret(Graphics g, int pos, Color fg) {
        Point p = pixelFromPos(pos);
        g.setColor(fg);
        // The caret is 2 pixels wide and a full line high, at the left edge of the character.
        g.fillRect(p.x, p.y, 2, getLineHeight());
    }

    private Color getTextBackground() {
        // Mode 0 ignores the component colours; modes 1 and 2 use the background and fall back to
        // the system text colour when none is set.
        Color c = fColorMode == 0 ? null : getBackground();
        return c != null ? c : SystemColor.text;
    }

    private Color getTextForeground() {
        // Only mode 2 uses the component foreground.
        Color c = fColorMode == 2 ? getForeground() : null;
        return c != null ? c : SystemColor.textText;
    }

    // ------------------------------------------------------------------ helpers

    private void replaceSel(String text, String name) {
        // A read-only view beeps and leaves the text unchanged.
        if (!fEditable) {
            beep();
            return;
        }
        int min = fSel.getMin();
        // The delete and the insert are grouped in one named model command, and the finally closes
        // the command even if an edit throws.
        fModel.startCommand(name);
        try {
            if (!fSel.isEmpty()) {
                fModel.delete(min, fSel.getMax());
            }
            fModel.insert(min, text);
        } finally {
            fModel.endCommand();
        }
        // The caret goes after the inserted text: replacing a selection of 4 to 9 with x leaves
        // the caret at 5.
        setSel(min + text.length());
    }

    private void deleteSel() {
        deleteRange(fSel.getMin(), fSel.getMax());
    }

    /**
     * Deletes the selection or, when it is empty, from start to end; beeps when that is empty too
     * (the caret is at the edge of the text).
     */
    private void deleteSelOr(int start, int end) {
        if (!fSel.isEmpty()) {
            deleteSel();
        } else if (start < end) {
            deleteRange(start, end);
        } else {
            borderBeep();
        }
    }

    private void deleteRange(int start, int end) {
        if (!fEditable) {
            beep();
            return;
        }
        fModel.startCommand("Delete");
        try {
            fModel.delete(start, end);
        } finally {
            fModel.endCommand();
        }
        // The caret ends at the start of the deleted span.
        setSel(start);
    }

    private void extendTo(int pos) {
        // Keeps the anchor and moves only the caret end; setSel clamps pos.
        setSel(fSel.getStart(), pos);
    }

    private void moveLines(int delta, boolean extend) {
        // With a selection and no extend, moving up starts from the selection's top edge and
        // moving down from its bottom edge; otherwise the move starts from the caret.
        int caret = extend || fSel.isEmpty() ? fSel.getEnd()
            : (delta < 0 ? fSel.getMin() : fSel.getMax());
        int line = fModel.lineFromPos(caret);
        int target = line + delta;
        // There is no wrap at the first or last line: the view beeps and nothing moves.
        if (target < 0 || target >= fModel.getNumLines()) {
            borderBeep();
            return;
        }
        moveToLine(target, caret, extend);
    }

    private void page(int direction, boolean extend) {
        // Pages by one line less than the visible rows, but at least 1, so one line stays in view;
        // 20 visible rows give steps of 19.
        int visible = Math.max(getVisibleLines() - 1, 1);
        int caret = fSel.getEnd();
        int line = fModel.lineFromPos(caret);
        // Unlike line moves, paging clamps to the first or last line instead of beeping.
        int target = Math.max(0, Math.min(line + direction * visible, fModel.getNumLines() - 1));
        // The view scrolls by the same amount as the caret moves, which keeps the caret on the
        // same screen row unless a clamp stops one of them.
        setTopLine(fTopLine + direction * visible);
        moveToLine(target, caret, extend);
    }

    /**
     * Moves the caret (or with extend the selection end) to a line, keeping the column a run of
     * line moves started from.
     */
    private void moveToLine(int line, int caret, boolean extend) {
        // The column comes from the caret only at the start of a run of moves; later moves reuse
        // fDesiredX.
        int x = fDesiredX >= 0 ? fDesiredX : xOfPos(caret);
        // nearest set to true rounds to the closer caret position.
        int pos = posAtX(line, x, true);
        if (extend) {
            extendTo(pos);
        } else {
            setSel(pos);
        }
        fDesiredX = x;
    }

    private int wordLeft(int pos) {
        // Skips the gap before the caret, then the word, and lands on the word's first character.
        while (pos > 0 && !isWordChar(fModel.charAt(pos - 1))) {
            pos--;
        }
        while (pos > 0 && isWordChar(fModel.charAt(pos - 1))) {
            pos--;
        }
        return pos;
    }

    private int wordRight(int pos) {
        int len = fModel.length();
        // Skips the rest of the current word, then the gap, and lands on the start of the next
        // word; when it starts on a gap, it skips only the gap.
        while (pos < len && isWordChar(fModel.charAt(pos))) {
            pos++;
        }
        while (pos < len && !isWordChar(fModel.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    private static boolean isWordChar(char c) {
        // Letters, digits and underscore make up a word for moves, deletes, double clicks and
        // whole-word find.
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private int caretPosFromPoint(Point p) {
        // Points above the text give 0 and points below it give the text length, so drags past
        // either end reach that end.
        int line = fTopLine + floorDiv(p.y, getLineHeight());
        if (line < 0) {
            return 0;
        }
        if (line >= fModel.getNumLines()) {
            return fModel.length();
        }
        return posAtX(line, p.x + fHScrollAmount, true);
    }

    /**
     * Returns the position on a line at x (text coordinates without scrolling): the nearest caret
     * position, or the character under x.
     */
    private int posAtX(int line, int x, boolean nearest) {
        synchronized (fModel) {
            int start = fModel.getLineStart(line);
            int end = fModel.getLineEndNoEOL(line);
            char[] buf = fModel.getRawCharBuf();
            MWStyle[] styles = fModel.getStyles();
            int tab = tabWidth();
            int cx = 0;
            // Widths add up from the line start, so tabs get the same stops as in painting.
            for (int p = start; p < end; p++) {
                int w = charWidth(buf[p], styles[p], cx, tab);
                // With nearest, x must pass half a character's width to go past it. With 8-pixel
                // characters and x 13, nearest returns 2, because 13 is past 12; otherwise it
                // returns 1, because 13 lies in the second character, 8 to 16.
                if (x < cx + (nearest ? w / 2 : w)) {
                    return p;
                }
                cx += w;
            }
            // An x past the last character gives the position just before the line break.
            return end;
        }
    }

    private int xOfPos(int pos) {
        synchronized (fModel) {
            int line = fModel.lineFromPos(pos);
            int start = fModel.getLineStart(line);
            // A position on the line break counts as the line end.
            pos = Math.min(pos, fModel.getLineEndNoEOL(line));
            char[] buf = fModel.getRawCharBuf();
            MWStyle[] styles = fModel.getStyles();
            int tab = tabWidth();
            int x = 0;
            for (int p = start; p < pos; p++) {
                x += charWidth(buf[p], styles[p], x, tab);
            }
            return x;
        }
    }

    private int charWidth(char c, MWStyle style, int x, int tab) {
        int bits = style.getStyle();
        if ((bits & 2) != 0) {
            return 0;
        }
        if (c == '\t') {
            // x here is unscrolled, so tabs line up the same at any horizontal offset.
            return tab - (x % tab);
        }
        return fModel.getStyleMetrics(bits).charWidth(c);
    }

    private int tabWidth() {
        // Spaces per tab times the base font's space width, at least 1, so the modulo in the tab
        // widths never divides by zero.
        return Math.max(fModel.getSpacesPerTab() * fModel.getFontMetrics().charWidth(' '), 1);
    }

    private int getMaxWidth() {
        // Measures every line only after the cache has been cleared by a model change, a layout
        // change or the end of a deferral.
        if (fMaxWidth < 0) {
            synchronized (fModel) {
                int max = 0;
                for (int line = 0; line < fModel.getNumLines(); line++) {
                    max = Math.max(max, xOfPos(fModel.getLineEndNoEOL(line)));
                }
                fMaxWidth = max;
            }
        }
        return fMaxWidth;
    }

    private int getLineHeight() {
        // At least 1, since row calculations divide by it.
        return Math.max(fModel.getFontMetrics().getHeight(), 1);
    }

    private int getVisibleLines() {
        // Counts whole rows only, and at least 1 even on an empty canvas, so paging and the bar
        // extents always move.
        return Math.max(getTextCanvasSize().height / getLineHeight(), 1);
    }

    private int getMiniHeight() {
        // The search buffer's band is one line plus 2 pixels, or 0 when no search is open.
        return fMini != null ? getLineHeight() + 2 : 0;
    }

    private static int floorDiv(int a, int b) {
        // Rounds toward minus infinity, unlike /: floorDiv(-1, 16) is -1, where -1 / 16 is 0; b
        // must be positive.
        return a >= 0 ? a / b : -((-a + b - 1) / b);
    }

    private Clipboard getClipboard() {
        // Headless environments have no system clipboard, so copy and paste then do nothing.
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        return getToolkit().getSystemClipboard();
    }

    private static boolean isWindows() {
        // A missing property reads as empty and gives false.
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /**
     * Maps keys with their modifiers to the numbered commands of one key binding scheme.
     */
    public static class KeyMap {
        /**
         * Short names for the modifier masks used in the tables below.
         */
        private static final int S = InputEvent.SHIFT_MASK;
        private static final int C = InputEvent.CTRL_MASK;
        private static final int A = InputEvent.ALT_MASK;

        /**
         * Each key is the modifiers shifted 16 bits left, OR'd with the key code; each value is a
         * command number.
         */
        private Hashtable fBindings = new Hashtable();

        KeyMap(int scheme) {
            // Bindings shared by all schemes; a later bind for the same key replaces them.
            bind(0, KeyEvent.VK_LEFT, 0);
            bind(S, KeyEvent.VK_LEFT, 1);
            bind(0, KeyEvent.VK_BACK_SPACE, 2);
            // Shift-Backspace also deletes left, so holding Shift does not leave Backspace
            // unbound.
            bind(S, KeyEvent.VK_BACK_SPACE, 2);
            bind(0, KeyEvent.VK_RIGHT, 3);
            bind(S, KeyEvent.VK_RIGHT, 4);
            bind(0, KeyEvent.VK_DELETE, 5);
            bind(C, KeyEvent.VK_LEFT, 6);
            bind(C | S, KeyEvent.VK_LEFT, 7);
            bind(C, KeyEvent.VK_BACK_SPACE, 8);
            bind(C, KeyEvent.VK_RIGHT, 9);
            bind(C | S, KeyEvent.VK_RIGHT, 10);
            bind(C, KeyEvent.VK_DELETE, 11);
            bind(0, KeyEvent.VK_UP, 13);
            bind(S, KeyEvent.VK_UP, 14);
            bind(0, KeyEvent.VK_DOWN, 15);
            bind(S, KeyEvent.VK_DOWN, 16);
            bind(C, KeyEvent.VK_HOME, 17);
            bind(C | S, KeyEvent.VK_HOME, 18);
            bind(C, KeyEvent.VK_END, 19);
            bind(C | S, KeyEvent.VK_END, 20);
            bind(0, KeyEvent.VK_HOME, 21);
            bind(S, KeyEvent.VK_HOME, 22);
            bind(0, KeyEvent.VK_END, 23);
            bind(S, KeyEvent.VK_END, 24);
            bind(0, KeyEvent.VK_PAGE_UP, 25);
            bind(S, KeyEvent.VK_PAGE_UP, 26);
            bind(0, KeyEvent.VK_PAGE_DOWN, 27);
            bind(S, KeyEvent.VK_PAGE_DOWN, 28);
            bind(0, KeyEvent.VK_ENTER, 30);
            bind(S, KeyEvent.VK_ENTER, 30);
            // Shift-Delete cuts, Ctrl-Insert copies and Shift-Insert pastes in all three schemes.
            bind(S, KeyEvent.VK_DELETE, 32);
            bind(C, KeyEvent.VK_INSERT, 33);
            bind(S, KeyEvent.VK_INSERT, 34);
            // Scheme 2 adds the Emacs keys: Ctrl-V pages down, Alt-V pages up, and there is no
            // Ctrl-V paste.
            if (scheme == 2) {
                bind(C, KeyEvent.VK_B, 0);
                bind(C, KeyEvent.VK_H, 2);
                bind(C, KeyEvent.VK_F, 3);
                bind(C, KeyEvent.VK_D, 5);
                bind(A, KeyEvent.VK_B, 6);
                bind(A, KeyEvent.VK_F, 9);
                bind(A, KeyEvent.VK_D, 11);
                bind(C, KeyEvent.VK_P, 13);
                bind(C, KeyEvent.VK_N, 15);
                bind(A | S, KeyEvent.VK_COMMA, 17);
                bind(A | S, KeyEvent.VK_PERIOD, 19);
                bind(C, KeyEvent.VK_A, 21);
                bind(C, KeyEvent.VK_E, 23);
                bind(A, KeyEvent.VK_V, 25);
                bind(C, KeyEvent.VK_V, 27);
                bind(C, KeyEvent.VK_M, 30);
                bind(C, KeyEvent.VK_J, 30);
                bind(C, KeyEvent.VK_W, 32);
                bind(A, KeyEvent.VK_W, 33);
                bind(C, KeyEvent.VK_Y, 34);
                bind(C, KeyEvent.VK_SLASH, 35);
                bind(C | S, KeyEvent.VK_MINUS, 35);
                bind(C, KeyEvent.VK_S, 37);
                bind(C, KeyEvent.VK_K, 38);
                bind(C, KeyEvent.VK_R, 39);
            } else {
                bind(C, KeyEvent.VK_X, 32);
                bind(C, KeyEvent.VK_C, 33);
                bind(C, KeyEvent.VK_V, 34);
                bind(C, KeyEvent.VK_Z, 35);
                // Only the Windows scheme uses Ctrl-A to select all; the other two schemes move to
                // the line start with it.
                if (scheme == 1) {
                    bind(C, KeyEvent.VK_A, 29);
                    bind(C, KeyEvent.VK_Y, 36);
                } else {
                    // Unix redo is Ctrl-Shift-Z; Windows uses Ctrl-Y.
                    bind(C | S, KeyEvent.VK_Z, 36);
                    bind(C, KeyEvent.VK_A, 21);
                    bind(C, KeyEvent.VK_E, 23);
                    bind(C, KeyEvent.VK_K, 38);
                }
            }
        }

        private void bind(int modifiers, int keyCode, int command) {
            // Ctrl is 2 and VK_LEFT is 37, so Ctrl-Left is stored under 2 << 16 | 37 = 131109.
            fBindings.put(new Integer(modifiers << 16 | keyCode), new Integer(command));
        }

        /**
         * Returns the command bound to the key, or -1.
         */
        public int getCommand(int modifiers, int keyCode) {
            // Strips modifiers other than Shift, Ctrl, Meta and Alt, then builds the same key as
            // bind; no binding uses Meta, so Meta keys always return -1.
            Integer command = (Integer) fBindings.get(new Integer((modifiers & MASKS) << 16
                | keyCode));
            return command == null ? -1 : command.intValue();
        }
    }
}
