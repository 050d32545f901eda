// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseDocument): the document of
// the editor. It scans its text with the Syntax of its kit (keeping the scanner state at every
// line start), holds draw marks and document draw layers, groups edits under an atomic lock into
// one undoable edit, and prints its text colored.
package org.netbeans.editor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Document of the editor kits. Its lines are the paragraph elements of a PlainDocument.
 */
public class BaseDocument extends PlainDocument {

    /** Document property that holds the undo manager of the document. */
    public static final String UNDO_MANAGER_PROP = "undo-manager";

    private final Class fKitClass;
    private final Object fSyntaxLock = new Object();
    private Syntax fSyntax;
    private SyntaxSupport fSyntaxSupport;
    /** Scanner state at the start of each line; null is the initial state. */
    private Syntax.StateInfo[] fLineStates = new Syntax.StateInfo[64];
    /** Number of leading lines whose start state is known. */
    private int fValidStates = 1;

    private int fAtomicDepth;
    private CompoundEdit fAtomicEdit;

    private final List fFirstListeners = new ArrayList();
    private final List fDrawMarks = new ArrayList();
    private final DrawLayerList fLayers = new DrawLayerList();
    private final List fEditorUIs = new ArrayList();

    private final SettingsChangeListener fSettingsListener = new SettingsChangeListener() {
        public void settingsChange(SettingsChangeEvent evt) {
            if (evt.affects(fKitClass)) {
                updateTabSize();
            }
        }
    };

    /**
     * The addToRegistry argument is ignored in this stub, unlike the NetBeans editor library,
     * where true adds the new document to the editor's Registry.
     */
    public BaseDocument(Class kitClass, boolean addToRegistry) {
        super();
        fKitClass = kitClass;
        updateTabSize();
        Settings.addSettingsChangeListener(fSettingsListener);
        BaseKit kit = BaseKit.getKit(kitClass);
        if (kit != null) {
            kit.initDocument(this);
        }
    }

    private void updateTabSize() {
        putProperty(tabSizeAttribute, Integer.valueOf(SettingsUtil.getInteger(fKitClass,
                SettingsNames.TAB_SIZE, SettingsDefaults.defaultTabSize.intValue())));
    }

    public Class getKitClass() {
        return fKitClass;
    }

    /** The formatter of the kit class of this document. */
    public Formatter getFormatter() {
        return Formatter.getFormatter(fKitClass);
    }

    public SyntaxSupport getSyntaxSupport() {
        synchronized (fSyntaxLock) {
            if (fSyntaxSupport == null) {
                BaseKit kit = BaseKit.getKit(fKitClass);
                fSyntaxSupport = (kit != null) ? kit.createSyntaxSupport(this)
                        : new org.netbeans.editor.ext.ExtSyntaxSupport(this);
            }
            return fSyntaxSupport;
        }
    }

    /** The scanner of this document (use under the syntax lock only). */
    private Syntax getSyntax() {
        if (fSyntax == null) {
            BaseKit kit = BaseKit.getKit(fKitClass);
            fSyntax = (kit != null) ? kit.createSyntax(this)
                    : new org.netbeans.editor.ext.plain.PlainSyntax();
        }
        return fSyntax;
    }

    // ---- editing -------------------------------------------------------------------------

    /**
     * Makes the event of a change; subclasses may return their own kind of event.
     */
    protected BaseDocumentEvent createDocumentEvent(int offset, int length,
            DocumentEvent.EventType type) {
        return new BaseDocumentEvent(this, offset, length, type);
    }

    public void insertString(int offset, String text, AttributeSet a)
            throws BadLocationException {
        if (text == null || text.length() == 0) {
            return;
        }
        if (offset < 0 || offset > getLength()) {
            throw new BadLocationException("Invalid insert", offset);
        }
        writeLock();
        try {
            UndoableEdit u = getContent().insertString(offset, text);
            BaseDocumentEvent evt = createDocumentEvent(offset, text.length(),
                    DocumentEvent.EventType.INSERT);
            evt.setText(text);
            if (u != null) {
                evt.addEdit(u);
            }
            insertUpdate(evt, a);
            evt.end();
            fireInsertUpdate(evt);
            if (u != null) {
                addUndoableEdit(evt);
            }
        } finally {
            writeUnlock();
        }
    }

    public void remove(int offset, int len) throws BadLocationException {
        if (len <= 0) {
            return;
        }
        if (offset < 0 || offset + len > getLength()) {
            throw new BadLocationException("Invalid remove", offset);
        }
        writeLock();
        try {
            BaseDocumentEvent evt = createDocumentEvent(offset, len,
                    DocumentEvent.EventType.REMOVE);
            evt.setText(getText(offset, len));
            removeUpdate(evt);
            UndoableEdit u = getContent().remove(offset, len);
            if (u != null) {
                evt.addEdit(u);
            }
            postRemoveUpdate(evt);
            evt.end();
            fireRemoveUpdate(evt);
            if (u != null) {
                addUndoableEdit(evt);
            }
        } finally {
            writeUnlock();
        }
    }

    private void addUndoableEdit(UndoableEdit edit) {
        synchronized (this) {
            if (fAtomicDepth > 0) {
                fAtomicEdit.addEdit(edit);
                return;
            }
        }
        fireUndoableEditUpdate(new UndoableEditEvent(this, edit));
    }

    /**
     * Starts a group of edits that undo and redo as one. Calls nest and must be paired with
     * atomicUnlock().
     */
    public void atomicLock() {
        synchronized (this) {
            if (fAtomicDepth++ == 0) {
                fAtomicEdit = new AtomicEdit();
            }
        }
    }

    public void atomicUnlock() {
        AtomicEdit done = null;
        synchronized (this) {
            if (fAtomicDepth == 0) {
                return;
            }
            if (--fAtomicDepth == 0) {
                done = (AtomicEdit) fAtomicEdit;
                fAtomicEdit = null;
            }
        }
        if (done != null) {
            done.end();
            // a single edit goes on by itself, so that it can merge with the edit before it
            if (done.size() == 1) {
                fireUndoableEditUpdate(new UndoableEditEvent(this, done.first()));
            } else if (done.size() > 1) {
                fireUndoableEditUpdate(new UndoableEditEvent(this, done));
            }
        }
    }

    /**
     * Hands the edit to the listeners as it is (Swing would wrap document events), so that
     * events can merge with the ones before them in an undo manager.
     */
    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
        UndoableEditListener[] ls = getUndoableEditListeners();
        for (int i = ls.length - 1; i >= 0; i--) {
            ls[i].undoableEditHappened(e);
        }
    }

    public synchronized boolean isAtomicLock() {
        return fAtomicDepth > 0;
    }

    /**
     * The edits made under one atomic lock.
     */
    private static class AtomicEdit extends CompoundEdit {

        int size() {
            return edits.size();
        }

        UndoableEdit first() {
            return edits.get(0);
        }
    }

    // ---- listeners and change notification ------------------------------------------------

    /**
     * Adds a listener that hears of changes before all other listeners.
     */
    public void addFirstDocumentListener(DocumentListener l) {
        synchronized (fFirstListeners) {
            fFirstListeners.add(l);
        }
    }

    public void removeDocumentListener(DocumentListener l) {
        synchronized (fFirstListeners) {
            fFirstListeners.remove(l);
        }
        super.removeDocumentListener(l);
    }

    private DocumentListener[] getFirstListeners() {
        synchronized (fFirstListeners) {
            return (DocumentListener[]) fFirstListeners.toArray(
                    new DocumentListener[fFirstListeners.size()]);
        }
    }

    protected void fireInsertUpdate(DocumentEvent e) {
        invalidateStates(e.getOffset());
        DocumentListener[] first = getFirstListeners();
        for (int i = 0; i < first.length; i++) {
            first[i].insertUpdate(e);
        }
        super.fireInsertUpdate(e);
    }

    protected void fireRemoveUpdate(DocumentEvent e) {
        invalidateStates(e.getOffset());
        DocumentListener[] first = getFirstListeners();
        for (int i = 0; i < first.length; i++) {
            first[i].removeUpdate(e);
        }
        super.fireRemoveUpdate(e);
    }

    protected void fireChangedUpdate(DocumentEvent e) {
        DocumentListener[] first = getFirstListeners();
        for (int i = 0; i < first.length; i++) {
            first[i].changedUpdate(e);
        }
        super.fireChangedUpdate(e);
    }

    /**
     * Repaints the block in every editor that shows this document.
     */
    public void repaintBlock(int startOffset, int endOffset) {
        EditorUI[] uis = getEditorUIs();
        for (int i = 0; i < uis.length; i++) {
            try {
                uis[i].repaintBlock(startOffset, endOffset);
            } catch (BadLocationException e) {
                // the block is gone; nothing to repaint
            }
        }
    }

    void addEditorUI(EditorUI ui) {
        synchronized (fEditorUIs) {
            fEditorUIs.add(new WeakReference(ui));
        }
    }

    void removeEditorUI(EditorUI ui) {
        synchronized (fEditorUIs) {
            for (Iterator it = fEditorUIs.iterator(); it.hasNext();) {
                Object o = ((WeakReference) it.next()).get();
                if (o == null || o == ui) {
                    it.remove();
                }
            }
        }
    }

    private EditorUI[] getEditorUIs() {
        List uis = new ArrayList();
        synchronized (fEditorUIs) {
            for (Iterator it = fEditorUIs.iterator(); it.hasNext();) {
                Object o = ((WeakReference) it.next()).get();
                if (o == null) {
                    it.remove();
                } else {
                    uis.add(o);
                }
            }
        }
        return (EditorUI[]) uis.toArray(new EditorUI[uis.size()]);
    }

    // ---- text access --------------------------------------------------------------------

    public char[] getChars(int offset, int len) throws BadLocationException {
        Segment s = new Segment();
        getText(offset, len, s);
        char[] chars = new char[len];
        System.arraycopy(s.array, s.offset, chars, 0, len);
        return chars;
    }

    /** Whether the char is a blank, tab or line end. */
    public boolean isWhitespace(char ch) {
        return AcceptorFactory.WHITESPACE.accept(ch);
    }

    /**
     * Runs the finder from startPos toward limitPos (-1 for the end of the document). A limit
     * below the start searches backward over [limitPos, startPos). Returns the position found, or
     * -1.
     */
    public int find(Finder finder, int startPos, int limitPos) throws BadLocationException {
        readLock();
        try {
            if (limitPos == -1) {
                limitPos = getLength();
            }
            finder.reset();
            int from = Math.min(startPos, limitPos);
            int to = Math.max(startPos, limitPos);
            from = Math.max(0, from);
            to = Math.min(getLength(), to);
            if (from >= to) {
                return -1;
            }
            char[] chars = getChars(from, to - from);
            int pos = finder.find(from, chars, 0, chars.length, startPos, limitPos);
            return finder.isFound() ? pos : -1;
        } finally {
            readUnlock();
        }
    }

    // ---- scanning -----------------------------------------------------------------------

    private void invalidateStates(int offset) {
        synchronized (fSyntaxLock) {
            int line = getDefaultRootElement().getElementIndex(offset);
            fValidStates = Math.min(fValidStates, line + 1);
        }
    }

    /**
     * The scanner state at the start of the line (null for the initial state).
     */
    Syntax.StateInfo getLineStartState(int line) throws BadLocationException {
        readLock();
        try {
            synchronized (fSyntaxLock) {
                Element root = getDefaultRootElement();
                line = Math.min(line, root.getElementCount() - 1);
                if (fLineStates.length <= line) {
                    Syntax.StateInfo[] states = new Syntax.StateInfo[line * 2 + 2];
                    System.arraycopy(fLineStates, 0, states, 0, fValidStates);
                    fLineStates = states;
                }
                Syntax syntax = getSyntax();
                while (fValidStates <= line) {
                    int k = fValidStates - 1;
                    Syntax.StateInfo state = fLineStates[k];
                    Element el = root.getElement(k);
                    int pre = (state != null) ? state.getPreScan() : 0;
                    int start = el.getStartOffset();
                    int end = Math.min(el.getEndOffset(), getLength());
                    char[] buf = getChars(start - pre, end - start + pre);
                    syntax.load(state, buf, pre, end - start, end >= getLength(), -1);
                    while (syntax.nextToken() != null) {
                        // only the state at the end of the line is wanted
                    }
                    Syntax.StateInfo next = syntax.createStateInfo();
                    syntax.storeState(next);
                    fLineStates[k + 1] = next;
                    fValidStates++;
                }
                return fLineStates[line];
            }
        } finally {
            readUnlock();
        }
    }

    /**
     * Scans [startOffset, endOffset) and hands every token that overlaps it to the processor.
     */
    void tokenize(TokenProcessor tp, int startOffset, int endOffset)
            throws BadLocationException {
        readLock();
        try {
            synchronized (fSyntaxLock) {
                endOffset = Math.min(endOffset, getLength());
                if (startOffset < 0 || startOffset > getLength()) {
                    throw new BadLocationException("Invalid offset", startOffset);
                }
                if (startOffset >= endOffset) {
                    tp.eot(endOffset);
                    return;
                }
                Element root = getDefaultRootElement();
                int line = root.getElementIndex(startOffset);
                Syntax.StateInfo state = getLineStartState(line);
                int pre = (state != null) ? state.getPreScan() : 0;
                int lineStart = root.getElement(line).getStartOffset();
                int bufStart = lineStart - pre;
                int endLine = root.getElementIndex(endOffset - 1);
                int bufEnd = Math.min(root.getElement(endLine).getEndOffset(), getLength());
                char[] buf = getChars(bufStart, bufEnd - bufStart);
                Syntax syntax = getSyntax();
                boolean last = bufEnd >= getLength();
                syntax.load(state, buf, pre, bufEnd - lineStart, last, -1);
                tp.nextBuffer(buf, pre, bufEnd - lineStart, lineStart, pre, last);
                while (true) {
                    TokenID id = syntax.nextToken();
                    if (id == null) {
                        if (last || syntax.getPreScan() == 0) {
                            break;
                        }
                        // a token is still open: go on with the next line
                        endLine++;
                        int oldEnd = bufEnd;
                        bufEnd = Math.min(root.getElement(endLine).getEndOffset(), getLength());
                        buf = getChars(bufStart, bufEnd - bufStart);
                        last = bufEnd >= getLength();
                        syntax.relocate(buf, oldEnd - bufStart, bufEnd - oldEnd, last, -1);
                        tp.nextBuffer(buf, lineStart - bufStart, bufEnd - lineStart, lineStart,
                                pre, last);
                        continue;
                    }
                    int tokStart = bufStart + syntax.getTokenOffset();
                    int tokEnd = tokStart + syntax.getTokenLength();
                    if (tokStart >= endOffset) {
                        break;
                    }
                    if (tokEnd > startOffset) {
                        if (!tp.token(id, syntax.getTokenContextPath(), syntax.getTokenOffset(),
                                syntax.getTokenLength())) {
                            break;
                        }
                    }
                }
                tp.eot(endOffset);
            }
        } finally {
            readUnlock();
        }
    }

    // ---- marks and layers ---------------------------------------------------------------

    void addMark(Mark mark) {
        if (mark instanceof MarkFactory.DrawMark) {
            synchronized (fDrawMarks) {
                fDrawMarks.add(mark);
            }
        }
    }

    void removeMark(Mark mark) {
        synchronized (fDrawMarks) {
            fDrawMarks.remove(mark);
        }
    }

    /**
     * The draw marks that act in the UI (document marks and the UI's own), in document order.
     */
    MarkFactory.DrawMark[] getDrawMarks(EditorUI ui) {
        List marks = new ArrayList();
        synchronized (fDrawMarks) {
            for (Iterator it = fDrawMarks.iterator(); it.hasNext();) {
                MarkFactory.DrawMark m = (MarkFactory.DrawMark) it.next();
                if (m.isDocumentMark() || m.getEditorUI() == ui) {
                    marks.add(m);
                }
            }
        }
        MarkFactory.DrawMark[] result = (MarkFactory.DrawMark[]) marks.toArray(
                new MarkFactory.DrawMark[marks.size()]);
        java.util.Arrays.sort(result, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return ((Mark) a).getOffsetOrMinusOne() - ((Mark) b).getOffsetOrMinusOne();
            }
        });
        return result;
    }

    /**
     * Adds a draw layer that acts in every editor of the document.
     */
    public boolean addLayer(DrawLayer layer, int visibility) {
        return fLayers.add(layer, visibility);
    }

    public DrawLayer findLayer(String layerName) {
        return fLayers.find(layerName);
    }

    DrawLayerList getDrawLayerList() {
        return fLayers;
    }

    // ---- printing -----------------------------------------------------------------------

    /**
     * Hands the text [startOffset, endOffset) to the container, colored with the printing
     * colorings, line by line (with line numbers when "print-line-number-visible" is set).
     */
    public void print(final PrintContainer container, int startOffset, int endOffset)
            throws BadLocationException {
        readLock();
        try {
            final EditorUI ui = new EditorUI(this);
            final Coloring def = ui.getDefaultColoring();
            Coloring lnc = ui.getColoring(SettingsNames.LINE_NUMBER_COLORING);
            final Coloring lineNumColoring = (lnc != null) ? lnc.apply(def) : def;
            boolean lineNumbers = SettingsUtil.getBoolean(fKitClass,
                    SettingsNames.PRINT_LINE_NUMBER_VISIBLE, false);
            final int tabSize = SettingsUtil.getInteger(fKitClass, SettingsNames.TAB_SIZE, 8);
            Element root = getDefaultRootElement();
            startOffset = Math.max(0, startOffset);
            endOffset = Math.min(getLength(), endOffset);
            int firstLine = root.getElementIndex(startOffset);
            int lastLine = root.getElementIndex(endOffset);
            int digits = Integer.toString(root.getElementCount()).length();
            for (int line = firstLine; line <= lastLine; line++) {
                Element el = root.getElement(line);
                int ls = Math.max(startOffset, el.getStartOffset());
                int le = Math.min(endOffset, Math.min(el.getEndOffset() - 1, getLength()));
                if (lineNumbers) {
                    StringBuffer num = new StringBuffer(Integer.toString(line + 1));
                    while (num.length() < digits) {
                        num.insert(0, ' ');
                    }
                    num.append(' ');
                    container.add(num.toString().toCharArray(), lineNumColoring.getFont(),
                            lineNumColoring.getForeColor(), lineNumColoring.getBackColor());
                }
                if (ls >= le && container.initEmptyLines()) {
                    container.add(new char[0], def.getFont(), def.getForeColor(),
                            def.getBackColor());
                }
                final int[] column = { 0 };
                DrawEngine.drawLine(ui, this, ls, Math.max(ls, le), new DrawEngine.FragmentPainter() {
                    public void fragment(DrawContext ctx, int offset, int length) {
                        char[] buf = ctx.getBuffer();
                        int from = offset - ctx.getBufferStartOffset();
                        StringBuffer sb = new StringBuffer(length);
                        for (int i = from; i < from + length; i++) {
                            if (buf[i] == '\t') {
                                do {
                                    sb.append(' ');
                                    column[0]++;
                                } while (column[0] % tabSize != 0);
                            } else {
                                sb.append(buf[i]);
                                column[0]++;
                            }
                        }
                        container.add(sb.toString().toCharArray(), ctx.getFont(),
                                ctx.getForeColor(), ctx.getBackColor());
                    }

                    public void eol(DrawContext ctx) {
                        container.eol();
                    }
                });
            }
        } finally {
            readUnlock();
        }
    }
}
