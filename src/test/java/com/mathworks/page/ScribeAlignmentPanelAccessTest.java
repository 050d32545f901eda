/*
 * Checks that ScribeAlignmentPanel can be created by name through its public no-argument
 * constructor, on the Swing event thread, and is an AlignmentPanel.
 */
package com.mathworks.page;

import static org.junit.Assert.assertTrue;

import com.mathworks.ide.layout.AlignmentPanel;
import com.mathworks.mwswing.SwingTestUtil;

import org.junit.Test;

/**
 * The engine's scribealign code makes the alignment panel by its class name, from outside its
 * package.
 */
public class ScribeAlignmentPanelAccessTest {

    @Test
    public void theEngineCanCreateTheAlignmentPanel() throws Exception {
        // A one-element array lets the Runnable hand the panel back to the test.
        final Object[] panel = new Object[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                try {
                    panel[0] = Class.forName("com.mathworks.page.scribealign.ScribeAlignmentPanel")
                        .getConstructor().newInstance();
                } catch (Exception e) {
                    // run cannot throw checked exceptions, so reflection failures are wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
        assertTrue(panel[0] instanceof AlignmentPanel);
    }
}
