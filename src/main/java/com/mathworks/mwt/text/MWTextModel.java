package com.mathworks.mwt.text;

import com.mathworks.util.CharBuffer;
import com.mathworks.util.Range;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * The text of a text component: its characters, the style of each character, the line table,
 * the default font and an undo history. Both '\n' and '\r' end a line. Text inserted takes the
 * style of the character before it. Edits made between {@link #startCommand} and
 * {@link #endCommand} are undone as one step; consecutive "Typing" steps on one line merge.
 * <p>
 * Listeners hear of insertions, deletions and style changes. Text events can be suspended (the
 * views are still told) and style events deferred, which sends one event for the whole range when
 * resumed.
 */
public class MWTextModel {
    private static final Graphics2D sMeasure =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    private CharBuffer fChars = new CharBuffer();
    private MWStyle[] fStyles = new MWStyle[16];
    private int[] fLineStarts = new int[16];
    private int fNumLines = 1;

    private MWStyle fDefaultStyle = new MWStyle(null, null, 0);
    private Font fFont = new Font("Monospaced", Font.PLAIN, 12);
    private FontMetrics[] fMetrics = new FontMetrics[4];
    private int fSpacesPerTab = 8;

    private Vector fListeners = new Vector();
    private Vector fViews = new Vector();
    private int fTextSuspended;
    private int fStyleDeferred;
    private int fPendingStyleStart = -1;
    private int fPendingStyleEnd = -1;

    private Vector fUndo = new Vector();
    private Vector fRedo = new Vector();
    private int fCommandDepth;
    private Command fCommand;
    private boolean fUndoing;
    private boolean fMergeTyping;

    public synchronized int length() {
        return fChars.length();
    }

    /**
     * Returns the character at pos, or 0 outside the text.
     */
    public synchronized char charAt(int pos) {
        if (pos < 0 || pos >= fChars.length()) {
            return 0;
        }
        return fChars.getRawBuf()[pos];
    }

    /**
     * Returns the array holding the text; only the first {@link #length()} chars are valid, and
     * the array changes when the text grows.
     */
    public char[] getRawCharBuf() {
        return fChars.getRawBuf();
    }

    public CharBuffer getCharBuffer() {
        return fChars;
    }

    public synchronized String getText() {
        return fChars.toString();
    }

    public synchronized String getText(int start, int end) {
        checkRange(start, end);
        return new String(fChars.getRawBuf(), start, end - start);
    }

    public String getText(Range range) {
        return getText(range.getMin(), range.getMax());
    }

    /**
     * Throws IllegalArgumentException unless pos lies within the text or at its end.
     */
    public void checkPos(int pos) {
        if (pos < 0 || pos > length()) {
            throw new IllegalArgumentException("position " + pos + " outside 0.." + length());
        }
    }

    public void insert(int pos, String text) {
        insert(pos, text.toCharArray(), 0, text.length());
    }

    public void insert(int pos, char c) {
        insert(pos, new char[] {c}, 0, 1);
    }

    public synchronized void insert(int pos, char[] chars, int offset, int count) {
        checkPos(pos);
        if (count <= 0) {
            return;
        }
        MWStyle style = styleForInsert(pos);
        MWStyle[] styles = new MWStyle[count];
        for (int i = 0; i < count; i++) {
            styles[i] = style;
        }
        doInsert(pos, chars, offset, count, styles);
    }

    public synchronized void delete(int start, int end) {
        checkRange(start, end);
        if (start < end) {
            doDelete(start, end);
        }
    }

    public void delete(Range range) {
        delete(range.getMin(), range.getMax());
    }

    public void replace(int start, int end, String text) {
        replace(start, end, text.toCharArray(), text.length());
    }

    public void replace(int start, int end, char c) {
        replace(start, end, new char[] {c}, 1);
    }

    public void replace(Range range, String text) {
        replace(range.getMin(), range.getMax(), text);
    }

    /**
     * Replaces the text from start to end with the first count chars of chars, as one step. The
     * new text takes the style of the first replaced character.
     */
    public synchronized void replace(int start, int end, char[] chars, int count) {
        checkRange(start, end);
        MWStyle style = start < end ? fStyles[start] : styleForInsert(start);
        startCommand("Replace");
        try {
            if (start < end) {
                doDelete(start, end);
            }
            if (count > 0) {
                MWStyle[] styles = new MWStyle[count];
                for (int i = 0; i < count; i++) {
                    styles[i] = style;
                }
                doInsert(start, chars, 0, count, styles);
            }
        } finally {
            endCommand();
        }
    }

    public synchronized int getNumLines() {
        return fNumLines;
    }

    /**
     * Returns the line holding pos; the end of the text belongs to the last line.
     */
    public synchronized int lineFromPos(int pos) {
        int lo = 0;
        int hi = fNumLines - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (fLineStarts[mid] <= pos) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    public synchronized int colFromPos(int pos) {
        return pos - fLineStarts[lineFromPos(pos)];
    }

    public synchronized int getLineStart(int line) {
        return fLineStarts[clampLine(line)];
    }

    /**
     * Returns the end of the line after its line terminator.
     */
    public synchronized int getLineEnd(int line) {
        line = clampLine(line);
        return line + 1 < fNumLines ? fLineStarts[line + 1] : fChars.length();
    }

    /**
     * Returns the end of the line before its line terminator.
     */
    public synchronized int getLineEndNoEOL(int line) {
        line = clampLine(line);
        return line + 1 < fNumLines ? fLineStarts[line + 1] - 1 : fChars.length();
    }

    /**
     * Returns the style of the character at pos. At the end of the text it is the style new text
     * would take there; for an empty text the default style.
     */
    public synchronized MWStyle getStyleAt(int pos) {
        int len = fChars.length();
        if (len == 0) {
            return fDefaultStyle;
        }
        if (pos >= len) {
            pos = len - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        return fStyles[pos];
    }

    /**
     * Sets the range to the run of characters around pos that share its style, and returns it (a
     * new range when range is null).
     */
    public synchronized Range getStyleRangeAt(int pos, Range range) {
        if (range == null) {
            range = new Range();
        }
        int len = fChars.length();
        if (len == 0) {
            range.setValues(0, 0);
            return range;
        }
        if (pos >= len) {
            pos = len - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        MWStyle style = fStyles[pos];
        int start = pos;
        while (start > 0 && fStyles[start - 1] == style) {
            start--;
        }
        int end = pos + 1;
        while (end < len && fStyles[end] == style) {
            end++;
        }
        range.setValues(start, end);
        return range;
    }

    public synchronized void setStyle(int start, int end, MWStyle style) {
        checkRange(start, end);
        if (style == null) {
            style = fDefaultStyle;
        }
        boolean changed = false;
        for (int i = start; i < end; i++) {
            if (fStyles[i] != style) {
                fStyles[i] = style;
                changed = true;
            }
        }
        if (changed) {
            stylesChanged(start, end);
        }
    }

    public MWStyle getDefaultStyle() {
        return fDefaultStyle;
    }

    /**
     * Holds style events until {@link #resumeStyleChangeNotification}; calls nest.
     */
    public synchronized void deferStyleChangeNotification() {
        fStyleDeferred++;
    }

    public synchronized void resumeStyleChangeNotification() {
        if (fStyleDeferred > 0 && --fStyleDeferred == 0 && fPendingStyleStart >= 0) {
            int start = Math.min(fPendingStyleStart, fChars.length());
            int end = Math.min(fPendingStyleEnd, fChars.length());
            fPendingStyleStart = fPendingStyleEnd = -1;
            stylesChanged(start, end);
        }
    }

    /**
     * Stops text events to the listeners until {@link #resumeTextEventNotification}; calls nest.
     * Changes made meanwhile are not reported later.
     */
    public synchronized void suspendTextEventNotification() {
        fTextSuspended++;
    }

    public synchronized void resumeTextEventNotification() {
        if (fTextSuspended > 0) {
            fTextSuspended--;
        }
    }

    public void addTextListener(MWTextAdapter listener) {
        fListeners.addElement(listener);
    }

    /**
     * Starts an undo step with the given name; edits up to the matching {@link #endCommand} are
     * undone together. Calls nest.
     */
    public synchronized void startCommand(String name) {
        if (fCommandDepth++ == 0) {
            fCommand = new Command(name);
        }
    }

    public synchronized void endCommand() {
        if (fCommandDepth == 0) {
            return;
        }
        if (--fCommandDepth == 0) {
            Command cmd = fCommand;
            fCommand = null;
            if (!cmd.fEdits.isEmpty()) {
                pushUndo(cmd);
            }
        }
    }

    public synchronized void clearUndoHistory() {
        fUndo.removeAllElements();
        fRedo.removeAllElements();
        fMergeTyping = false;
    }

    public synchronized boolean canUndo() {
        return !fUndo.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !fRedo.isEmpty();
    }

    public synchronized void setSpacesPerTab(int spaces) {
        fSpacesPerTab = Math.max(spaces, 1);
        for (int i = 0; i < fViews.size(); i++) {
            ((MWTextView) fViews.elementAt(i)).modelLayoutChanged();
        }
    }

    /**
     * Returns how many columns the text from start to end takes when it begins at column
     * startCol, with tabs going to the next tab stop.
     */
    public synchronized int expandedWidthInChars(int start, int end, int startCol) {
        char[] buf = fChars.getRawBuf();
        int col = startCol;
        for (int i = start; i < end; i++) {
            if (buf[i] == '\t') {
                col += fSpacesPerTab - (col % fSpacesPerTab);
            } else {
                col++;
            }
        }
        return col - startCol;
    }

    public Font getDefaultFont() {
        return fFont;
    }

    public FontMetrics getFontMetrics() {
        return getStyleMetrics(0);
    }

    /**
     * Returns the metrics of the default font in the bold (0x80) and italic (0x40) style of the
     * given style bits.
     */
    public synchronized FontMetrics getStyleMetrics(int style) {
        int index = (style & 0xc0) >> 6;
        if (fMetrics[index] == null) {
            int fontStyle = Font.PLAIN;
            if ((style & 0x80) != 0) {
                fontStyle |= Font.BOLD;
            }
            if ((style & 0x40) != 0) {
                fontStyle |= Font.ITALIC;
            }
            Font font = fontStyle == fFont.getStyle() ? fFont : fFont.deriveFont(fontStyle);
            synchronized (sMeasure) {
                fMetrics[index] = sMeasure.getFontMetrics(font);
            }
        }
        return fMetrics[index];
    }

    /**
     * Returns the width of a character of the default font (the widest, 'W', for proportional
     * fonts).
     */
    public int getFontWidth() {
        return Math.max(getFontMetrics().charWidth('W'), 1);
    }

    public boolean isFontMonospaced() {
        FontMetrics fm = getFontMetrics();
        return fm.charWidth('i') == fm.charWidth('W') && fm.charWidth('.') == fm.charWidth('m');
    }

    // ------------------------------------------------------------------ package use

    synchronized void setDefaultFont(Font font) {
        if (font != null && !font.equals(fFont)) {
            fFont = font;
            fMetrics = new FontMetrics[4];
            for (int i = 0; i < fViews.size(); i++) {
                ((MWTextView) fViews.elementAt(i)).modelLayoutChanged();
            }
        }
    }

    int getSpacesPerTab() {
        return fSpacesPerTab;
    }

    MWStyle[] getStyles() {
        return fStyles;
    }

    void addView(MWTextView view) {
        fViews.addElement(view);
    }

    /**
     * Undoes the last step and returns the range to select afterwards, or null if there is none.
     */
    synchronized Range undo() {
        if (fUndo.isEmpty()) {
            return null;
        }
        Command cmd = (Command) fUndo.lastElement();
        fUndo.removeElementAt(fUndo.size() - 1);
        fMergeTyping = false;
        Range sel = new Range();
        fUndoing = true;
        try {
            for (int i = cmd.fEdits.size() - 1; i >= 0; i--) {
                Edit edit = (Edit) cmd.fEdits.elementAt(i);
                if (edit.fInsert) {
                    doDelete(edit.fPos, edit.fPos + edit.fText.length);
                    sel.setValues(edit.fPos, edit.fPos);
                } else {
                    doInsert(edit.fPos, edit.fText, 0, edit.fText.length, edit.fStyles);
                    sel.setValues(edit.fPos, edit.fPos + edit.fText.length);
                }
            }
        } finally {
            fUndoing = false;
        }
        fRedo.addElement(cmd);
        return sel;
    }

    /**
     * Redoes the last undone step and returns the range to select afterwards, or null.
     */
    synchronized Range redo() {
        if (fRedo.isEmpty()) {
            return null;
        }
        Command cmd = (Command) fRedo.lastElement();
        fRedo.removeElementAt(fRedo.size() - 1);
        Range sel = new Range();
        fUndoing = true;
        try {
            for (int i = 0; i < cmd.fEdits.size(); i++) {
                Edit edit = (Edit) cmd.fEdits.elementAt(i);
                if (edit.fInsert) {
                    doInsert(edit.fPos, edit.fText, 0, edit.fText.length, edit.fStyles);
                    sel.setValues(edit.fPos + edit.fText.length, edit.fPos + edit.fText.length);
                } else {
                    doDelete(edit.fPos, edit.fPos + edit.fText.length);
                    sel.setValues(edit.fPos, edit.fPos);
                }
            }
        } finally {
            fUndoing = false;
        }
        fUndo.addElement(cmd);
        fMergeTyping = false;
        return sel;
    }

    // ------------------------------------------------------------------ internals

    private void checkRange(int start, int end) {
        if (start < 0 || end > fChars.length() || start > end) {
            throw new IllegalArgumentException("range " + start + ".." + end + " outside 0.."
                + fChars.length());
        }
    }

    private int clampLine(int line) {
        return line < 0 ? 0 : (line >= fNumLines ? fNumLines - 1 : line);
    }

    private MWStyle styleForInsert(int pos) {
        if (pos > 0) {
            return fStyles[pos - 1];
        }
        return fChars.length() > 0 ? fStyles[0] : fDefaultStyle;
    }

    private void doInsert(int pos, char[] chars, int offset, int count, MWStyle[] styles) {
        int oldLen = fChars.length();
        fChars.insert(pos, chars, offset, count);

        // styles
        if (oldLen + count > fStyles.length) {
            MWStyle[] grown = new MWStyle[Math.max(oldLen + count, fStyles.length * 2)];
            System.arraycopy(fStyles, 0, grown, 0, oldLen);
            fStyles = grown;
        }
        System.arraycopy(fStyles, pos, fStyles, pos + count, oldLen - pos);
        System.arraycopy(styles, 0, fStyles, pos, count);

        // line table: the starts after pos move; each terminator inserted adds a start
        int first = lineFromPos(pos) + 1;
        int added = 0;
        for (int i = 0; i < count; i++) {
            char c = chars[offset + i];
            if (c == '\n' || c == '\r') {
                added++;
            }
        }
        if (fNumLines + added > fLineStarts.length) {
            int[] grown = new int[Math.max(fNumLines + added, fLineStarts.length * 2)];
            System.arraycopy(fLineStarts, 0, grown, 0, fNumLines);
            fLineStarts = grown;
        }
        System.arraycopy(fLineStarts, first, fLineStarts, first + added, fNumLines - first);
        for (int i = first + added; i < fNumLines + added; i++) {
            fLineStarts[i] += count;
        }
        int line = first;
        for (int i = 0; i < count; i++) {
            char c = chars[offset + i];
            if (c == '\n' || c == '\r') {
                fLineStarts[line++] = pos + i + 1;
            }
        }
        fNumLines += added;

        if (!fUndoing) {
            record(new Edit(true, pos, copy(chars, offset, count), styles));
        }
        for (int i = 0; i < fViews.size(); i++) {
            ((MWTextView) fViews.elementAt(i)).modelInserted(pos, count);
        }
        if (fTextSuspended == 0 && !fListeners.isEmpty()) {
            MWTextEvent e = new MWTextEvent(this, lineFromPos(pos), lineFromPos(pos + count));
            for (int i = 0; i < fListeners.size(); i++) {
                ((MWTextAdapter) fListeners.elementAt(i)).textInserted(e);
            }
            for (int i = 0; i < fListeners.size(); i++) {
                ((MWTextAdapter) fListeners.elementAt(i)).textChanged(e);
            }
        }
    }

    private void doDelete(int start, int end) {
        int count = end - start;
        if (!fUndoing) {
            MWStyle[] styles = new MWStyle[count];
            System.arraycopy(fStyles, start, styles, 0, count);
            record(new Edit(false, start, copy(fChars.getRawBuf(), start, count), styles));
        }
        int oldLen = fChars.length();
        fChars.delete(start, end);
        System.arraycopy(fStyles, end, fStyles, start, oldLen - end);
        for (int i = oldLen - count; i < oldLen; i++) {
            fStyles[i] = null;
        }

        // line table: starts in (start, end] go, the later ones move back
        int first = lineFromPos(start) + 1;
        int last = first;
        while (last < fNumLines && fLineStarts[last] <= end) {
            last++;
        }
        int removed = last - first;
        System.arraycopy(fLineStarts, last, fLineStarts, first, fNumLines - last);
        fNumLines -= removed;
        for (int i = first; i < fNumLines; i++) {
            fLineStarts[i] -= count;
        }

        for (int i = 0; i < fViews.size(); i++) {
            ((MWTextView) fViews.elementAt(i)).modelDeleted(start, count);
        }
        if (fTextSuspended == 0 && !fListeners.isEmpty()) {
            int line = lineFromPos(start);
            MWTextEvent e = new MWTextEvent(this, line, line);
            for (int i = 0; i < fListeners.size(); i++) {
                ((MWTextAdapter) fListeners.elementAt(i)).textDeleted(e);
            }
            for (int i = 0; i < fListeners.size(); i++) {
                ((MWTextAdapter) fListeners.elementAt(i)).textChanged(e);
            }
        }
    }

    private void stylesChanged(int start, int end) {
        if (fStyleDeferred > 0) {
            if (fPendingStyleStart < 0) {
                fPendingStyleStart = start;
                fPendingStyleEnd = end;
            } else {
                fPendingStyleStart = Math.min(fPendingStyleStart, start);
                fPendingStyleEnd = Math.max(fPendingStyleEnd, end);
            }
            return;
        }
        for (int i = 0; i < fViews.size(); i++) {
            ((MWTextView) fViews.elementAt(i)).modelStylesChanged(start, end);
        }
        if (!fListeners.isEmpty()) {
            MWTextEvent e = new MWTextEvent(this, lineFromPos(start), lineFromPos(end));
            for (int i = 0; i < fListeners.size(); i++) {
                ((MWTextAdapter) fListeners.elementAt(i)).styleChanged(e);
            }
        }
    }

    private static char[] copy(char[] chars, int offset, int count) {
        char[] text = new char[count];
        System.arraycopy(chars, offset, text, 0, count);
        return text;
    }

    private void record(Edit edit) {
        if (fCommand != null) {
            fCommand.fEdits.addElement(edit);
        } else {
            Command cmd = new Command(null);
            cmd.fEdits.addElement(edit);
            pushUndo(cmd);
        }
    }

    private void pushUndo(Command cmd) {
        fRedo.removeAllElements();
        boolean typing = "Typing".equals(cmd.fName);
        if (typing && fMergeTyping && !fUndo.isEmpty() && cmd.fEdits.size() == 1) {
            Command top = (Command) fUndo.lastElement();
            Edit last = (Edit) top.fEdits.lastElement();
            Edit edit = (Edit) cmd.fEdits.firstElement();
            if (last.fInsert && edit.fInsert && edit.fPos == last.fPos + last.fText.length
                && !endsLine(last.fText) && !endsLine(edit.fText)) {
                top.fEdits.addElement(edit);
                return;
            }
        }
        fUndo.addElement(cmd);
        fMergeTyping = typing;
    }

    private static boolean endsLine(char[] text) {
        char c = text[text.length - 1];
        return c == '\n' || c == '\r';
    }

    /** One undo step. */
    private static class Command {
        String fName;
        Vector fEdits = new Vector(2);

        Command(String name) {
            fName = name;
        }
    }

    /** An insertion or deletion with its text and styles. */
    private static class Edit {
        boolean fInsert;
        int fPos;
        char[] fText;
        MWStyle[] fStyles;

        Edit(boolean insert, int pos, char[] text, MWStyle[] styles) {
            fInsert = insert;
            fPos = pos;
            fText = text;
            fStyles = styles;
        }
    }
}
