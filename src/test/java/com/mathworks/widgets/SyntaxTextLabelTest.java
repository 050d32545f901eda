/*
 * Checks that a SyntaxTextLabel given its text in the constructor paints the same pixels as one
 * whose text is set afterwards with setText. The check runs on the event thread, and pixels
 * renders each label into an RGB image for comparison.
 */
package com.mathworks.widgets;

import static org.junit.Assert.assertArrayEquals;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** A label that paints its text in the colors of a syntax. */
public class SyntaxTextLabelTest
{
    @Test
    public void textGivenToTheConstructorIsColoredByItsStyle() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                String text = "for k = 1:3 % count";
                SyntaxTextLabel later = new SyntaxTextLabel(SyntaxTextLabel.M_STYLE);
                later.setText(text);
                assertArrayEquals(pixels(later), pixels(new SyntaxTextLabel(text, SyntaxTextLabel.M_STYLE)));
            }
        });
    }

    private static int[] pixels(SyntaxTextLabel label)
    {
        // The label is sized to its preferred size first, because a zero width or height would
        // make the BufferedImage constructor throw.
        label.setSize(label.getPreferredSize());
        BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        label.paint(g);
        g.dispose();
        // With a null array, getRGB allocates width*height ints, stored row by row with a scansize
        // equal to the width.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
