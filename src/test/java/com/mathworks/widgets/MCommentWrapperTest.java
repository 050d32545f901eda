/*
 * Loads two '%' comment lines into an M-language text pane and reflows them from the start of the
 * first line with 20 as the width.
 */
package com.mathworks.widgets;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.SwingTestUtil;

import org.junit.Test;

/** Reflowing '%' comment lines to a width. */
public class MCommentWrapperTest
{
    @Test
    public void wordsPulledUpKeepTheFirstLineWithinTheWidth() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                SyntaxTextPane pane = new SyntaxTextPane();
                pane.setContentType(SyntaxTextPane.M_MIME_TYPE);
                pane.setText("% aaaa bbbb cccc\n% dd ee ff gg\n");
                try {
                    MCommentWrapper.fixShortLine(0, 0, 20, pane);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Worked numbers: "% aaaa bbbb cccc" is 16 characters, and adding " dd" makes 19,
                // within 20, while " ee" would make 22, so only dd moves up.
                assertEquals("% aaaa bbbb cccc dd\n% ee ff gg\n", pane.getText());
            }
        });
    }
}
