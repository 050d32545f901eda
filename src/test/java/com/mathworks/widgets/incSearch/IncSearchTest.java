/*
 * Types into a shown SyntaxTextPane during incremental search and checks what the search reports
 * and where the caret ends. Each test shows the pane and adds an Observer that stores every
 * notification argument in fNotes. It then calls startIncSearch(true), dispatches key presses
 * through press, and waits before pressing Enter to end the search. The pane's window is disposed
 * in finally. Pane calls and key presses run on the event thread through invokeAndWait.
 */
package com.mathworks.widgets.incSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Incremental search in the pane, typed key by key. */
public class IncSearchTest {

    /**
     * Set by each test from showSyntaxPane; used by press and by the finally blocks.
     */
    private SyntaxTextPane fPane;
    /**
     * Notification arguments in arrival order. The checks use contains because one note may arrive
     * per keystroke and only one of them is asserted.
     */
    private final List fNotes = new ArrayList();

    /**
     * Sends a KEY_PRESSED event with no modifiers straight to the pane. The character argument is
     * what the search appends, and the key code alone adds nothing, as the second test shows.
     */
    private void press(int code, char ch) {
        fPane.dispatchEvent(new KeyEvent(fPane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                0, code, ch));
    }

    @Test
    public void searchesAsTheUserTypesAndStopsAtEnter() throws Exception {
        fPane = SwingTestUtil.showSyntaxPane("alpha = 1;\nbeta = alpha + 2;\n");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Caret 3 lies inside the first alpha, so a forward search for alp skips it.
                    // The next hit is the alpha on line two at offset 18: 10 characters, the
                    // newline, and 7 for "beta = ". The caret then ends at 18 + 3 = 21.
                    fPane.setCaretPosition(3);
                    fPane.addIncSearchObserver(new Observer() {
                        public void update(Observable o, Object arg) {
                            fNotes.add(arg);
                        }
                    });
                    fPane.startIncSearch(true);
                    press(KeyEvent.VK_A, 'a');
                    press(KeyEvent.VK_L, 'l');
                    press(KeyEvent.VK_P, 'p');
                }
            });
            // Waits 600 ms off the event thread, so Enter arrives in a later event-thread task
            // than the typing.
            Thread.sleep(600);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    press(KeyEvent.VK_ENTER, '\n');
                }
            });
            // A note holds the search text after a fixed prefix. Passing fNotes as the message
            // prints every note if this one is missing.
            assertTrue(fNotes.toString(), fNotes.contains("Incremental search:alp"));
            // the hit after the caret, "alpha" in the second line; the caret ends behind it
            assertEquals(21, fPane.getCaretPosition());
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Disposes the window that showSyntaxPane put the pane in, even when an
                    // assertion has failed.
                    SwingUtilities.getWindowAncestor(fPane).dispose();
                }
            });
        }
    }

    @Test
    public void keysWithoutACharacterAddNothingToTheSearch() throws Exception {
        fPane = SwingTestUtil.showSyntaxPane("alpha = 1;\n");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    fPane.addIncSearchObserver(new Observer() {
                        public void update(Observable o, Object arg) {
                            fNotes.add(arg);
                        }
                    });
                    fPane.startIncSearch(true);
                    // CAPS_LOCK with CHAR_UNDEFINED carries no character, so after the next key
                    // the search text is just l.
                    press(KeyEvent.VK_CAPS_LOCK, KeyEvent.CHAR_UNDEFINED);
                    press(KeyEvent.VK_L, 'l');
                }
            });
            Thread.sleep(600);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    press(KeyEvent.VK_ENTER, '\n');
                }
            });
            assertTrue(fNotes.toString(), fNotes.contains("Incremental search:l"));
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    SwingUtilities.getWindowAncestor(fPane).dispose();
                }
            });
        }
    }
}
