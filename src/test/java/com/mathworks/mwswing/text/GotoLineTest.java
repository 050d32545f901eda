package com.mathworks.mwswing.text;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwswing.dialog.MJGotoDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Go To Line on a text pane with a lined document: the dialog asks for the line and the caret
 * moves to its start; lines past the end go to the last line.
 */
public class GotoLineTest
{
    @Test
    public void movesTheCaretToTheChosenLine() throws Exception
    {
        final LinedStyledDocument doc = new LinedStyledDocument();
        doc.insertString(0, "one\ntwo\nthree\nfour", null);

        final JTextPane pane = new JTextPane(doc);
        final MJFrame frame = new MJFrame("Editor");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                frame.getContentPane().add(pane);
                frame.setSize(300, 200);
                frame.setVisible(true);
            }
        });
        assertEquals(8, chooseLine(pane, "3"));
        assertEquals(14, chooseLine(pane, "99"));
        frame.dispose();
    }

    /** Runs Go To Line, types the line into the dialog and returns the new caret position. */
    private static int chooseLine(final JTextPane pane, String line) throws Exception
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new GotoLineAction().actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, null));
            }
        });
        Window dialog = SwingTestUtil.waitForWindow(MJGotoDialog.class);
        final JTextField field = SwingTestUtil.find(((MJGotoDialog) dialog).getContentPane(), JTextField.class);
        final String text = line;
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                field.setText(text);
                field.postActionEvent();
            }
        });
        SwingTestUtil.flush();
        final int[] caret = new int[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() { caret[0] = pane.getCaretPosition(); }
        });
        return caret[0];
    }
}
