package com.mathworks.hg.peer.utils;

import javax.swing.text.StyleConstants;

/**
 * Static text of a uicontrol: lines of text that wrap at the label's width, aligned left,
 * centred or right.
 */
public class MultilineLabel extends MJMultilineLabel {

    public static final int LEFT = StyleConstants.ALIGN_LEFT;
    public static final int CENTER = StyleConstants.ALIGN_CENTER;
    public static final int RIGHT = StyleConstants.ALIGN_RIGHT;

    public MultilineLabel() {
        super();
    }

    /**
     * Shows each string on a line of its own; null shows no text.
     */
    public void setText(String[] lines) {
        StringBuffer text = new StringBuffer();
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    text.append('\n');
                }
                if (lines[i] != null) {
                    text.append(lines[i]);
                }
            }
        }
        setText(text.toString());
    }

    /**
     * Aligns the lines with each other: LEFT, CENTER or RIGHT. The lines are paragraphs of one
     * style, so this is the label's horizontal alignment.
     */
    public void setTextAlignment(int alignment) {
        setHorizontalAlignment(alignment);
    }
}
