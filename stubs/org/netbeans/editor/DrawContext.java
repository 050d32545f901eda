// Stand-in for the old NetBeans editor library (org.netbeans.editor.DrawContext): what a draw layer
// sees of the fragment of text being drawn, and the colors and font it may change.
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * The drawing state of one fragment of text: the token it belongs to and the font and colors it
 * will be drawn with.
 */
public interface DrawContext {

    /** The UI the text is drawn for. */
    EditorUI getEditorUI();

    /** Chars of the area being drawn. */
    char[] getBuffer();

    /** Document position of buffer[0]. */
    int getBufferStartOffset();

    /** Document position where the drawn area ends. */
    int getEndOffset();

    /** Document position of the fragment being drawn. */
    int getFragmentOffset();

    TokenID getTokenID();

    /** Document position of the token the fragment belongs to. */
    int getTokenOffset();

    int getTokenLength();

    TokenContextPath getTokenContextPath();

    Font getFont();

    void setFont(Font font);

    Color getForeColor();

    void setForeColor(Color color);

    Color getBackColor();

    void setBackColor(Color color);

    Color getUnderlineColor();

    void setUnderlineColor(Color color);

    Color getStrikeThroughColor();

    void setStrikeThroughColor(Color color);

    Color getWaveUnderlineColor();

    void setWaveUnderlineColor(Color color);
}
