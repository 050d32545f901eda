/*
 * Tests CmdManager's per-line record of which M lines can be executed while it is paused. Lines
 * added while paused are not marked executable until restart.
 */
package com.mathworks.widgets.text.mcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.widgets.SyntaxTextPane;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Which lines of M code start a statement, as the command manager tracks them. */
public class CmdManagerTest {

    @Test
    public void aLineAddedWhilePausedIsNotExecutableYet() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SyntaxTextPane pane = new SyntaxTextPane();
                pane.setContentType(SyntaxTextPane.M_MIME_TYPE);
                pane.setText("a = 1\nb = 2");
                CmdManager manager = new CmdManager(pane);
                // Line numbers are zero-based, so 1 is "b = 2" and 2 below is the added "c = 3".
                assertTrue(manager.isExecutableLine(1));
                manager.pause();
                pane.setText("a = 1\nb = 2\nc = 3");
                assertFalse(manager.isExecutableLine(2));
                // After restart the line added during the pause is marked executable.
                manager.restart();
                assertTrue(manager.isExecutableLine(2));
            }
        });
    }
}
