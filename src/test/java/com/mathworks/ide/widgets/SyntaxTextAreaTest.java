/*
 * Opens the demo SyntaxTextArea through its main method, finds it in the showing frame and checks
 * the colours its model gives M keywords, comments, strings and system commands; a second test
 * builds an area itself and checks smart indentation of a switch block. All Swing work runs on the
 * event thread through invokeAndWait, with results passed out in one-element arrays and checked on
 * the test thread afterwards.
 */
package com.mathworks.ide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;

import org.junit.After;
import org.junit.Test;

/**
 * The syntax-highlighting text area as its demo start opens it, and the smart indenter's rules.
 */
public class SyntaxTextAreaTest
{
    /**
     * The demo frame found by the colour test; the indent test leaves it null, so tearDown then
     * does nothing.
     */
    private Frame fFrame;

    @After
    public void tearDown() throws Exception
    {
        // Disposing the demo frame ends the program, so it is only hidden.
        if (fFrame != null)
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    fFrame.setVisible(false);
                }
            });
    }

    /**
     * Depth-first search of the component tree: returns the first SyntaxTextArea met, looking into
     * each child container before the next sibling, or null if there is none.
     */
    static SyntaxTextArea find(Container c)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof SyntaxTextArea)
                return (SyntaxTextArea) children[i];
            if (children[i] instanceof Container) {
                SyntaxTextArea found = find((Container) children[i]);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Reads the style at the word's first occurrence, so the word must not appear earlier in the
     * text; in the colour test, end first occurs as the keyword.
     */
    private static Color colorAt(SyntaxTextArea area, String text, String word)
    {
        return area.getModel().getStyleAt(text.indexOf(word)).getColor();
    }

    @Test
    public void demoAreaColoursMCode() throws Exception
    {
        final SyntaxTextArea[] area = new SyntaxTextArea[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                SyntaxTextArea.main(new String[0]);
                // Among all windows, picks a showing frame with the demo's title; if several
                // match, the last one in the list is kept.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof Frame && "SyntaxText Example".equals(((Frame) windows[i]).getTitle())
                        && windows[i].isShowing())
                        fFrame = (Frame) windows[i];
                area[0] = find(fFrame);
            }
        });
        assertNotNull(area[0]);
        final String text = "if x % note\n  s = 'str';\nend\n!ls\n";
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Inserting on the event thread lets the model colour the text before the
                // assertions read the styles back.
                area[0].getModel().insert(0, text);
            }
        });
        assertEquals(Color.blue, colorAt(area[0], text, "if"));
        assertEquals(Color.blue, colorAt(area[0], text, "end"));
        assertEquals(Highlighter.green, colorAt(area[0], text, "% note"));
        assertEquals(Color.red.darker(), colorAt(area[0], text, "'str'"));
        assertEquals(Color.orange.darker(), colorAt(area[0], text, "!ls"));
    }

    @Test
    public void smartIndentFollowsBlocksBracketsAndContinuations() throws Exception
    {
        final String[] result = new String[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                SyntaxTextArea area = new SyntaxTextArea();
                area.setFileType(SyntaxTextArea.M_FILE_TYPE);
                // Four spaces per level, with spaces instead of tabs, make each indent level
                // exactly four spaces in the expected text.
                area.setIndenterType(SyntaxTextArea.INDENTERTYPE_SMART);
                area.setSpacesPerTab(4);
                area.setTabUsingSpaces(true);
                area.getModel().insert(0, "switch k\ncase 1\nx = [1 2\n3 4];\notherwise\ny = a(end) + ...\nb;\nend\nz\n");
                // Indents every line from the first to the last, once all the text is in place.
                area.indentLines(0, area.getModel().getNumLines() - 1);
                result[0] = area.getModel().getText();
            }
        });
        // Case and otherwise lines go one level in and their bodies two; a line continuing an open
        // bracket, or following a line that ends in three dots, goes one level past its statement,
        // and end returns to the switch's column.
        assertEquals("switch k\n"
                     + "    case 1\n"
                     + "        x = [1 2\n"
                     + "            3 4];\n"
                     + "    otherwise\n"
                     + "        y = a(end) + ...\n"
                     + "            b;\n"
                     + "end\n"
                     + "z\n", result[0]);
    }
}
