package com.mathworks.widgets.text.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.editor.PrintContainer;

/**
 * Collects the colored text a document prints and hands it out as one attributed line per
 * printed line (font, foreground and background of each run). An empty line holds one blank in
 * its font, so that it keeps its height.
 */
public class TextPrintContainer implements PrintContainer {

    private final List fLines = new ArrayList();
    private StringBuffer fText = new StringBuffer();
    private List fRuns = new ArrayList();

    public void add(char[] chars, Font font, Color foreColor, Color backColor) {
        fRuns.add(new Object[] { Integer.valueOf(fText.length()),
            Integer.valueOf(fText.length() + chars.length), font, foreColor, backColor });
        fText.append(chars);
    }

    public void eol() {
        boolean empty = fText.length() == 0;
        AttributedString line = new AttributedString(empty ? " " : fText.toString());
        for (int i = 0; i < fRuns.size(); i++) {
            Object[] run = (Object[]) fRuns.get(i);
            int start = ((Integer) run[0]).intValue();
            int end = empty ? 1 : ((Integer) run[1]).intValue();
            if (start < end || empty) {
                if (run[2] != null) {
                    line.addAttribute(TextAttribute.FONT, run[2], start, end);
                }
                if (run[3] != null) {
                    line.addAttribute(TextAttribute.FOREGROUND, run[3], start, end);
                }
                if (run[4] != null && !empty) {
                    line.addAttribute(TextAttribute.BACKGROUND, run[4], start, end);
                }
            }
        }
        fLines.add(line);
        fText = new StringBuffer();
        fRuns = new ArrayList();
    }

    public boolean initEmptyLines() {
        return true;
    }

    /**
     * The lines collected so far; a last line without its line end is included.
     */
    public AttributedCharacterIterator[] getIterators() {
        if (fText.length() > 0 || !fRuns.isEmpty()) {
            eol();
        }
        AttributedCharacterIterator[] result = new AttributedCharacterIterator[fLines.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((AttributedString) fLines.get(i)).getIterator();
        }
        return result;
    }
}
