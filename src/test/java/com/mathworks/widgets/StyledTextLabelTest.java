/*
 * Checks two edge cases of StyledTextLabel on the event thread: the preferred width of a label
 * with empty text, and how wrapText splits text that holds a CR LF pair.
 */
package com.mathworks.widgets;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;

import org.junit.Test;

/** A label that wraps its text to its width. */
public class StyledTextLabelTest
{
    @Test
    public void anEmptyLabelHasAPreferredSize() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                assertEquals(0, new StyledTextLabel("").getPreferredSize().width);
            }
        });
    }

    @Test
    public void carriageReturnLineFeedBreaksOneLine() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                StyledTextLabel label = new StyledTextLabel("");
                // 1000 is far wider than either word, so only the text's own break splits it; a CR
                // LF pair taken as one break gives 2 lines times 2 values, 4, where two breaks
                // would give 6.
                FontMetrics fm = label.getFontMetrics(label.getFont());
                // two lines, each a start and a length
                assertEquals(4, StyledTextLabel.wrapText("one\r\ntwo".toCharArray(), 1000, fm).length());
            }
        });
    }
}
