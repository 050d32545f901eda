/*
 * Builds DVI pages byte by byte and checks what TexDraw makes of them. A page comes either from a
 * stubbed engine tex answer through setTexString, or directly through setDVI. The tests then check
 * the measured width and height, the pixels drawn, horizontal spacing through the x register, and
 * the result when the engine reports an error. The helpers op, num and text all append to one
 * shared buffer, which spaced clears before use and page does not.
 */
package com.mathworks.mlwidgets.tex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

/**
 * The engine's tex function answers DVI bytes, which TexDraw measures and draws.
 */
public class TexDrawTest
{
    /**
     * Collects the bytes written by op, num and text. JUnit creates a new instance for each test,
     * so page starts from an empty buffer.
     */
    private final ByteArrayOutputStream fDvi = new ByteArrayOutputStream();

    private void op(int code)
    {
        fDvi.write(code);
    }

    /**
     * Writes the value big-endian, high byte first. ByteArrayOutputStream.write keeps only the low
     * 8 bits of each int, so num(-1, 4) yields four 0xFF bytes.
     */
    private void num(int value, int bytes)
    {
        for (int i = bytes - 1; i >= 0; i--)
            fDvi.write(value >> (8 * i));
    }

    /**
     * Writes each character as a single byte. Character codes below 128 are also DVI set_char
     * opcodes, so the text both names the font and typesets the characters.
     */
    private void text(String s)
    {
        for (int i = 0; i < s.length(); i++)
            fDvi.write(s.charAt(i));
    }

    /** One page: a bounds special, a font, the text 8pt down, and a 1pt by 30pt rule below it. */
    private byte[] page(String typeset)
    {
        // Preamble with format id 2, the numerator and denominator, magnification 1000, and a
        // comment of length zero. Under these units 65536 makes one point, as the moves below use.
        op(247); op(2); num(25400000, 4); num(473628672, 4); num(1000, 4); op(0);      // pre
        // Ten zero count registers, followed by -1 as the pointer to the previous page, of which
        // there is none.
        op(139); for (int i = 0; i < 10; i++) num(0, 4); num(-1, 4);                   // bop
        String bounds = "bounds: 30pt 8pt 2pt";
        op(239); op(bounds.length()); text(bounds);                                    // xxx1
        // Defines font 0 with checksum 0 and with scale and design size both 655360, that is 10pt.
        // The area length is 0 and the name length is 5, matching the five bytes of "cmr10".
        op(243); op(0); num(0, 4); num(655360, 4); num(655360, 4); op(0); op(5);       // fnt_def1
        text("cmr10");
        op(171);                                                                       // fnt_num_0
        // push saves the position and pop restores it, so the text sits 8pt down while the next
        // move starts again from the top.
        op(141); op(160); num(8 * 65536, 4); text(typeset); op(142);                   // push down4 chars pop
        // The rule's baseline ends up 10pt below the top. put_rule draws a rule 1pt high and 30pt
        // wide upward from there without moving h.
        op(160); num(10 * 65536, 4);                                                   // down4
        op(137); num(65536, 4); num(30 * 65536, 4);                                    // put_rule
        op(140); op(248);                                                              // eop post
        return fDvi.toByteArray();
    }

    @After
    public void forget()
    {
        // Removes the stubbed tex answer so that no later test receives this test's page.
        Matlab.setAnswer("tex", null);
    }

    @Test
    public void theDviOfATexStringIsMeasuredAndDrawn()
    {
        final byte[] dvi = page("x+y");
        Matlab.setAnswer("tex", new Matlab.Answer()
        {
            public Object answer(Object[] args)
            {
                return new Object[] {dvi, ""};
            }
        });
        JPanel component = new JPanel();
        TexDraw tex = new TexDraw(component);
        tex.setFontSize(10);
        // A null return means the engine reported no error; the last test shows that an error
        // message is returned otherwise.
        assertNull(tex.setTexString("x+y"));
        assertEquals("engine: mtFeval tex [x+y]", Matlab.getLog().get(Matlab.getLog().size() - 1));

        tex.refresh();
        // At 96 dpi pixelsPerPt is about 1.333, so the expected width is (int) 40.0 = 40 and the
        // expected height is (int) 13.33 = 13.
        double pixelsPerPt = component.getToolkit().getScreenResolution() / 72.0;
        assertEquals((int) (30 * pixelsPerPt), tex.getWidth());
        assertEquals((int) (10 * pixelsPerPt), tex.getHeight());

        BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 100, 60);
        g.setColor(Color.black);
        tex.draw(g);
        g.dispose();
        // At 96 dpi this is 13 - 1 = 12, the lowest pixel row of the rule.
        int ruleY = (int) (10 * pixelsPerPt) - 1;   // the rule's bottom edge sits on its baseline
        assertEquals(Color.black.getRGB(), image.getRGB(5, ruleY));
        // Counts the non-white pixels above the rule row. Only the glyphs set at 8pt can produce
        // them.
        int ink = 0;
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < ruleY; y++)
                if (image.getRGB(x, y) != Color.white.getRGB())
                    ink++;
        assertTrue(ink > 0);
    }

    /** A page drawn at font size 10 on a white 100 by 60 image. */
    private static BufferedImage draw(byte[] dvi)
    {
        // setDVI hands over the page directly, with no engine request.
        TexDraw tex = new TexDraw(new JPanel());
        tex.setFontSize(10);
        tex.setDVI(dvi);
        BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 100, 60);
        g.setColor(Color.black);
        tex.draw(g);
        g.dispose();
        return image;
    }

    /** x, a 2pt rule, a 10pt move, then a 4pt high rule; the moves by the x register or by right4. */
    private byte[] spaced(boolean byRegister)
    {
        // Clears the buffer because draw calls this helper twice in one test.
        fDvi.reset();
        op(247); op(2); num(25400000, 4); num(473628672, 4); num(1000, 4); op(0);      // pre
        op(139); for (int i = 0; i < 10; i++) num(0, 4); num(-1, 4);                   // bop
        op(243); op(0); num(0, 4); num(655360, 4); num(655360, 4); op(0); op(5);       // fnt_def1
        text("cmr10");
        // Sets the baseline 20pt down.
        op(171); op(160); num(20 * 65536, 4);                                          // fnt_num_0 down4
        // x4 moves right 10pt and also stores 10pt in the x register. right4 only moves, so the
        // register path must reuse its stored amount later to match.
        op(byRegister ? 156 : 146); num(10 * 65536, 4);                                // x4 or right4
        text("x");
        // set_rule draws a rule 1pt high and 2pt wide and advances h by the 2pt width. The later
        // x0 move therefore starts after both the character and the rule.
        op(132); num(65536, 4); num(2 * 65536, 4);                                     // set_rule
        if (byRegister)
            op(152);                                                                   // x0
        else
        {
            op(146); num(10 * 65536, 4);                                               // right4
        }
        op(137); num(4 * 65536, 4); num(65536, 4);                                     // put_rule
        op(140); op(248);                                                              // eop post
        return fDvi.toByteArray();
    }

    @Test
    public void theXRegisterMovesByItsAmountAfterCharactersAndRules()
    {
        // Compares the two images pixel by pixel. The assertion message gives the x,y of the first
        // pixel that differs.
        BufferedImage byRegister = draw(spaced(true));
        BufferedImage byRight = draw(spaced(false));
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 60; y++)
                assertEquals(x + "," + y, byRight.getRGB(x, y), byRegister.getRGB(x, y));
    }

    @Test
    public void anErrorFromTheEngineIsReturnedAndLeavesNothingToDraw()
    {
        Matlab.setAnswer("tex", new Matlab.Answer()
        {
            public Object answer(Object[] args)
            {
                // A null page together with an error message is the engine's failure answer.
                return new Object[] {null, "Missing $ inserted."};
            }
        });
        TexDraw tex = new TexDraw(new JPanel());
        assertEquals("Missing $ inserted.", tex.setTexString("\\frac{"));
        assertNull(tex.getDVI());
    }
}
