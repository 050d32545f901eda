// Stand-in for the old NetBeans editor library (org.netbeans.editor.Utilities): static helpers on
// rows, words, marks and the editor parts of a text component.
package org.netbeans.editor;

import java.lang.ref.WeakReference;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Helpers. Rows are the lines of the document; row offsets exclude the line feed.
 */
public class Utilities {

    private static WeakReference sLastActive = new WeakReference(null);

    private Utilities() {
    }

    // ---- parts of a component ------------------------------------------------------------

    public static EditorUI getEditorUI(JTextComponent target) {
        TextUI ui = (target != null) ? target.getUI() : null;
        return (ui instanceof BaseTextUI) ? ((BaseTextUI) ui).getEditorUI() : null;
    }

    public static BaseKit getKit(JTextComponent target) {
        if (target == null) {
            return null;
        }
        EditorKit kit = target.getUI().getEditorKit(target);
        return (kit instanceof BaseKit) ? (BaseKit) kit : null;
    }

    public static Class getKitClass(JTextComponent target) {
        BaseKit kit = getKit(target);
        return (kit != null) ? kit.getClass() : null;
    }

    public static BaseDocument getDocument(JTextComponent target) {
        Document doc = (target != null) ? target.getDocument() : null;
        return (doc instanceof BaseDocument) ? (BaseDocument) doc : null;
    }

    /**
     * The editor component that had the focus last.
     */
    public static JTextComponent getLastActiveComponent() {
        return (JTextComponent) sLastActive.get();
    }

    static void setLastActiveComponent(JTextComponent c) {
        sLastActive = new WeakReference(c);
    }

    // ---- rows ------------------------------------------------------------------------------

    private static Element rowElement(BaseDocument doc, int offset) throws BadLocationException {
        if (offset < 0 || offset > doc.getLength()) {
            throw new BadLocationException("Invalid offset", offset);
        }
        Element root = doc.getDefaultRootElement();
        return root.getElement(root.getElementIndex(offset));
    }

    public static int getRowStart(BaseDocument doc, int offset) throws BadLocationException {
        return rowElement(doc, offset).getStartOffset();
    }

    public static int getRowEnd(BaseDocument doc, int offset) throws BadLocationException {
        return Math.min(rowElement(doc, offset).getEndOffset() - 1, doc.getLength());
    }

    public static int getRowCount(BaseDocument doc) {
        return doc.getDefaultRootElement().getElementCount();
    }

    /** Index of the row holding the offset. */
    public static int getLineOffset(BaseDocument doc, int offset) throws BadLocationException {
        if (offset < 0 || offset > doc.getLength()) {
            throw new BadLocationException("Invalid offset", offset);
        }
        return doc.getDefaultRootElement().getElementIndex(offset);
    }

    /** Start of the row with the index, or -1 when there is no such row. */
    public static int getRowStartFromLineOffset(BaseDocument doc, int lineIndex) {
        Element root = doc.getDefaultRootElement();
        if (lineIndex < 0 || lineIndex >= root.getElementCount()) {
            return -1;
        }
        return root.getElement(lineIndex).getStartOffset();
    }

    /** First char of the row that is no blank or tab, or -1. */
    public static int getRowFirstNonWhite(BaseDocument doc, int offset)
            throws BadLocationException {
        return getFirstNonWhiteFwd(doc, getRowStart(doc, offset), getRowEnd(doc, offset));
    }

    /** First position in [startPos, limitPos) that is no blank or tab, or -1. */
    public static int getFirstNonWhiteFwd(BaseDocument doc, int startPos, int limitPos)
            throws BadLocationException {
        if (limitPos <= startPos) {
            return -1;
        }
        char[] chars = doc.getChars(startPos, limitPos - startPos);
        int i = Analyzer.findFirstNonWhite(chars, 0, chars.length);
        return (i < 0) ? -1 : startPos + i;
    }

    public static boolean isRowEmpty(BaseDocument doc, int offset) throws BadLocationException {
        return getRowStart(doc, offset) == getRowEnd(doc, offset);
    }

    public static boolean isRowWhite(BaseDocument doc, int offset) throws BadLocationException {
        return getRowFirstNonWhite(doc, offset) < 0;
    }

    /** Column of the offset on its row, with tabs expanded. */
    public static int getVisualColumn(BaseDocument doc, int offset) throws BadLocationException {
        int start = getRowStart(doc, offset);
        int tabSize = SettingsUtil.getInteger(doc.getKitClass(), SettingsNames.TAB_SIZE,
                SettingsDefaults.defaultTabSize.intValue());
        char[] chars = doc.getChars(start, offset - start);
        int col = 0;
        for (int i = 0; i < chars.length; i++) {
            col = (chars[i] == '\t') ? (col / tabSize + 1) * tabSize : col + 1;
        }
        return col;
    }

    // ---- words -----------------------------------------------------------------------------

    private static boolean isIdentifierPart(BaseDocument doc, char ch) {
        Object acc = Settings.getValue(doc.getKitClass(), SettingsNames.IDENTIFIER_ACCEPTOR);
        return (acc instanceof Acceptor) ? ((Acceptor) acc).accept(ch)
                : Character.isJavaIdentifierPart(ch);
    }

    private static BaseDocument docOf(JTextComponent c) throws BadLocationException {
        BaseDocument doc = getDocument(c);
        if (doc == null) {
            throw new BadLocationException("Not an editor document", 0);
        }
        return doc;
    }

    /** Start of the word that holds the offset (or ends just before it). */
    public static int getWordStart(JTextComponent c, int offset) throws BadLocationException {
        BaseDocument doc = docOf(c);
        String text = doc.getText(0, doc.getLength());
        if (offset < 0 || offset > text.length()) {
            throw new BadLocationException("Invalid offset", offset);
        }
        int pos = offset;
        while (pos > 0 && isIdentifierPart(doc, text.charAt(pos - 1))) {
            pos--;
        }
        return pos;
    }

    /**
     * End of the word that holds the offset. At a blank or line end the offset itself; at another
     * char that is no word char, the position after it.
     */
    public static int getWordEnd(JTextComponent c, int offset) throws BadLocationException {
        BaseDocument doc = docOf(c);
        String text = doc.getText(0, doc.getLength());
        if (offset < 0 || offset > text.length()) {
            throw new BadLocationException("Invalid offset", offset);
        }
        if (offset == text.length() || doc.isWhitespace(text.charAt(offset))) {
            return offset;
        }
        if (!isIdentifierPart(doc, text.charAt(offset))) {
            return offset + 1;
        }
        int pos = offset;
        while (pos < text.length() && isIdentifierPart(doc, text.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    /** Start of the word after the one that holds the offset (blanks and line ends skipped). */
    public static int getNextWord(JTextComponent c, int offset) throws BadLocationException {
        BaseDocument doc = docOf(c);
        String text = doc.getText(0, doc.getLength());
        int pos = getWordEnd(c, offset);
        while (pos < text.length() && doc.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    /** The identifier that holds the offset, or null. */
    public static String getIdentifier(BaseDocument doc, int offset) throws BadLocationException {
        if (offset < 0 || offset >= doc.getLength()) {
            return null;
        }
        String text = doc.getText(0, doc.getLength());
        if (!isIdentifierPart(doc, text.charAt(offset))) {
            return null;
        }
        int start = offset;
        while (start > 0 && isIdentifierPart(doc, text.charAt(start - 1))) {
            start--;
        }
        int end = offset;
        while (end < text.length() && isIdentifierPart(doc, text.charAt(end))) {
            end++;
        }
        return text.substring(start, end);
    }

    // ---- marks -----------------------------------------------------------------------------

    public static void insertMark(BaseDocument doc, Mark mark, int offset)
            throws BadLocationException, InvalidMarkException {
        mark.insert(doc, offset);
    }

    public static void moveMark(BaseDocument doc, Mark mark, int newOffset)
            throws BadLocationException, InvalidMarkException {
        mark.move(doc, newOffset);
    }

    /**
     * The syntax mark left of the offset: it stands at the end of the row before the offset's row
     * and holds the scanner state that row ends in. Null on the first row.
     */
    public static MarkFactory.SyntaxMark getLeftSyntaxMark(BaseDocument doc, int offset) {
        try {
            int line = getLineOffset(doc, offset);
            if (line == 0) {
                return null;
            }
            Syntax.StateInfo state = doc.getLineStartState(line);
            return new MarkFactory.SyntaxMark(doc, getRowStartFromLineOffset(doc, line) - 1, state);
        } catch (BadLocationException e) {
            return null;
        }
    }
}
