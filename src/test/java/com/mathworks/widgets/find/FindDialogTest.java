/*
 * Drives the Find & Replace dialog through its buttons and checks which calls reach a registered
 * FindClientInterface. fClient records each find or replace call as a string in fEvents, holding
 * the find string and either the options or the replace string. Its parent frame is fFrame. The
 * test creates the frame, registers the client, opens the dialog with invoke and clicks its
 * controls, all on the event thread, then compares the recorded events. After each test, close
 * unregisters the client and disposes the frame.
 */
package com.mathworks.widgets.find;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** The Find &amp; Replace dialog sends what the user asks for to its client. */
public class FindDialogTest {

    /**
     * Created by the test on the event thread and handed to the dialog as the client's parent
     * frame.
     */
    private JFrame fFrame;
    /**
     * Holds one string per call the client receives, in call order. It is read on the test thread
     * once invokeAndWait has returned.
     */
    private final List fEvents = new ArrayList();

    /**
     * Listener registration and bringForward do nothing, so only the four find and replace calls
     * leave a trace in fEvents.
     */
    private final FindClientInterface fClient = new FindClientInterface() {
        public void addFindParentListener(FindParentListener lsnr) {
        }

        public void removeFindParentListener(FindParentListener lsnr) {
        }

        public void findForward(FindEvent event) {
            // The options are appended as their int value, so the expected string below is built
            // from the same bitwise OR of FindDialog flags.
            fEvents.add("forward " + event.getFindString() + " " + event.getOptions());
        }

        public void findBack(FindEvent event) {
            fEvents.add("back " + event.getFindString() + " " + event.getOptions());
        }

        public void replace(FindEvent event) {
            fEvents.add("replace " + event.getFindString() + " " + event.getReplaceString());
        }

        public void replaceAll(FindEvent event) {
            fEvents.add("replaceAll " + event.getFindString() + " " + event.getReplaceString());
        }

        public Frame getParentFrame() {
            return fFrame;
        }

        public void bringForward() {
        }
    };

    @After
    public void close() throws Exception {
        // Runs on the event thread and waits, so the next test starts with the client unregistered
        // and the frame gone.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FindDialog.unregister(fClient);
                fFrame.dispose();
            }
        });
    }

    @Test
    public void sendsFindAndReplaceToTheRegisteredClient() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fFrame = new JFrame("client");
                fFrame.setVisible(true);
                // Registers the client with FIND_REPLACE and the name Editor, which the Replace
                // and Replace All clicks below depend on.
                FindDialog.registerComponent(fClient, new String[] { "Editor" },
                        FindDialog.FIND_REPLACE, "Editor");
                // Opens the dialog for the client with alpha as the search text and MATCH_CASE as
                // the starting option.
                FindDialog dialog = FindDialog.invoke(fClient, "alpha", FindDialog.MATCH_CASE);
                assertNotNull(dialog);

                AbstractButton matchCase = (AbstractButton) find(dialog, AbstractButton.class,
                        "Match case");
                AbstractButton wrap = (AbstractButton) find(dialog, AbstractButton.class,
                        "Wrap around");
                // Each box is clicked only if it is unselected, so both end up selected whatever
                // state the dialog opened with; clicking an already selected box would turn it
                // off.
                if (!matchCase.isSelected()) {
                    matchCase.doClick();
                }
                if (!wrap.isSelected()) {
                    wrap.doClick();
                }
                ((AbstractButton) find(dialog, AbstractButton.class, "Find")).doClick();

                // the text fields in order: find what, replace with
                List fields = findAll(dialog, JTextComponent.class);
                ((JTextComponent) fields.get(1)).setText("beta");
                ((AbstractButton) find(dialog, AbstractButton.class, "Replace")).doClick();
                ((AbstractButton) find(dialog, AbstractButton.class, "Replace All")).doClick();
            }
        });
        // Expects exactly three events: one forward find, one replace and one replace all. A
        // second find or a missing call changes the count.
        assertEquals(3, fEvents.size());
        // The forward find carries MATCH_CASE | WRAP_AROUND as one int, which shows that both
        // checkboxes feed the options.
        assertEquals("forward alpha " + (FindDialog.MATCH_CASE | FindDialog.WRAP_AROUND),
                fEvents.get(0));
        // Both replace events carry the find string alpha and beta, the text typed into the second
        // text field.
        assertEquals("replace alpha beta", fEvents.get(1));
        assertEquals("replaceAll alpha beta", fEvents.get(2));
    }
}
