// Stand-in for the old NetBeans editor library (org.netbeans.editor.Formatter): the indentation
// services of a kit: tab and indent widths from the settings, line shifting, tab insertion and
// new lines. This plain formatter does no smart indentation (see ext.ExtFormatter).
package org.netbeans.editor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Formatter of a kit class.
 */
public class Formatter implements SettingsChangeListener {

    private static final Map sFormatters = new HashMap();

    private final Class fKitClass;
    private int fTabSize;
    private int fSpacesPerTab;
    private int fShiftWidth;
    private boolean fExpandTabs;

    public Formatter(Class kitClass) {
        fKitClass = kitClass;
        readSettings();
        Settings.addSettingsChangeListener(this);
    }

    /**
     * The formatter of a kit class, made by the kit on first use.
     */
    public static Formatter getFormatter(Class kitClass) {
        synchronized (sFormatters) {
            Formatter f = (Formatter) sFormatters.get(kitClass);
            if (f == null) {
                BaseKit kit = BaseKit.getKit(kitClass);
                f = (kit != null) ? kit.createFormatter() : new Formatter(kitClass);
                sFormatters.put(kitClass, f);
            }
            return f;
        }
    }

    public Class getKitClass() {
        return fKitClass;
    }

    public void settingsChange(SettingsChangeEvent evt) {
        if (evt == null || evt.affects(fKitClass)) {
            readSettings();
        }
    }

    private void readSettings() {
        fTabSize = Math.max(1, SettingsUtil.getInteger(fKitClass, SettingsNames.TAB_SIZE,
                SettingsDefaults.defaultTabSize.intValue()));
        fSpacesPerTab = Math.max(1, SettingsUtil.getInteger(fKitClass, SettingsNames.SPACES_PER_TAB,
                SettingsDefaults.defaultSpacesPerTab.intValue()));
        fShiftWidth = Math.max(1, SettingsUtil.getInteger(fKitClass,
                SettingsNames.INDENT_SHIFT_WIDTH, fSpacesPerTab));
        fExpandTabs = SettingsUtil.getBoolean(fKitClass, SettingsNames.EXPAND_TABS,
                SettingsDefaults.defaultExpandTabs.booleanValue());
    }

    public int getTabSize() {
        return fTabSize;
    }

    public int getShiftWidth() {
        return fShiftWidth;
    }

    /**
     * Whitespace that reaches the column: blanks, or tabs and blanks without "expand-tabs".
     */
    public String getIndentString(int indent) {
        StringBuffer sb = new StringBuffer();
        int col = 0;
        if (!fExpandTabs) {
            for (; col + fTabSize <= indent; col += fTabSize) {
                sb.append('\t');
            }
        }
        for (; col < indent; col++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Indents the line holding the offset; returns the offset after the indentation. The plain
     * formatter leaves the line as it is.
     */
    public int indentLine(Document doc, int offset) {
        return offset;
    }

    /**
     * Inserts a line break at the offset and indents the new line; returns the new caret offset.
     */
    public int indentNewLine(Document doc, int offset) throws BadLocationException {
        doc.insertString(offset, "\n", null);
        return indentLine(doc, offset + 1);
    }

    /**
     * Reformats [startOffset, endOffset); returns the length of the area after the change. The
     * plain formatter changes nothing.
     */
    public int reformat(BaseDocument doc, int startOffset, int endOffset)
            throws BadLocationException {
        return endOffset - startOffset;
    }

    /**
     * Gives the row holding pos the indentation newIndent.
     */
    public void changeRowIndent(BaseDocument doc, int pos, int newIndent)
            throws BadLocationException {
        int rowStart = Utilities.getRowStart(doc, pos);
        int first = Utilities.getRowFirstNonWhite(doc, pos);
        int end = (first >= 0) ? first : Utilities.getRowEnd(doc, pos);
        String wanted = getIndentString(Math.max(0, newIndent));
        if (!doc.getText(rowStart, end - rowStart).equals(wanted)) {
            doc.remove(rowStart, end - rowStart);
            doc.insertString(rowStart, wanted, null);
        }
    }

    /**
     * Shifts the rows from the one holding startPos to the one holding endPos (a row where a
     * selection merely ends is left out) one shift width right or left. Empty rows stay.
     */
    public void shiftLines(BaseDocument doc, int startPos, int endPos, boolean right)
            throws BadLocationException {
        int first = Utilities.getLineOffset(doc, startPos);
        int last = Utilities.getLineOffset(doc, endPos);
        if (last > first && endPos == Utilities.getRowStart(doc, endPos)) {
            last--;
        }
        for (int line = first; line <= last; line++) {
            int rowStart = Utilities.getRowStartFromLineOffset(doc, line);
            if (Utilities.isRowEmpty(doc, rowStart)) {
                continue;
            }
            int nonWhite = Utilities.getRowFirstNonWhite(doc, rowStart);
            int indent = Utilities.getVisualColumn(doc,
                    (nonWhite >= 0) ? nonWhite : Utilities.getRowEnd(doc, rowStart));
            int sw = fShiftWidth;
            int newIndent = right ? (indent / sw + 1) * sw
                    : Math.max(0, ((indent + sw - 1) / sw - 1) * sw);
            changeRowIndent(doc, rowStart, newIndent);
        }
    }

    /**
     * Inserts a tab at the position: a tab char, or with "expand-tabs" blanks up to the next
     * multiple of "spaces-per-tab".
     */
    public void insertTabString(BaseDocument doc, int dotPos) throws BadLocationException {
        if (!fExpandTabs) {
            doc.insertString(dotPos, "\t", null);
            return;
        }
        int col = Utilities.getVisualColumn(doc, dotPos);
        StringBuffer sb = new StringBuffer();
        do {
            sb.append(' ');
            col++;
        } while (col % fSpacesPerTab != 0);
        doc.insertString(dotPos, sb.toString(), null);
    }
}
