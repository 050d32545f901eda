/*
 * Tests the wrap-around and case rules of SyntaxTextPaneUtilities.findString and STPIncSearch on a
 * shown pane. The pane holds end at offsets 0 (as End), 9 and 22. showPane runs before each test
 * and requires the pane to be the last active component. close disposes the pane's window after
 * each test. Each test runs its steps on the event thread and moves the caret before every search.
 */
package com.mathworks.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.SyntaxTextPaneUtilities;
import com.mathworks.widgets.incSearch.IncSearchData;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.editor.Utilities;

/** Wrap-around and case rules of find and incremental search in the pane. */
public class FindRulesTest {

    private SyntaxTextPane fPane;

    @Before
    public void showPane() throws Exception {
        fPane = SwingTestUtil.showSyntaxPane("End of a\nend of b\nthe end\n");
        // the searches act in the last active editor, the one with the focus
        assertTrue(Utilities.getLastActiveComponent() == fPane);
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SwingUtilities.getWindowAncestor(fPane).dispose();
            }
        });
    }

    private String selection() {
        // Gives the selection as start-end, for example 22-25 for the last end.
        return fPane.getSelectionStart() + "-" + fPane.getSelectionEnd();
    }

    @Test
    public void findWrapsOnlyWhenAskedAndHonoursCase() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Caret 20 lies inside "the", past both earlier hits, so the only hit ahead is at
                // 22.
                fPane.setCaretPosition(20);
                // Going by the cases below, the second flag searches backward, the fourth wraps
                // and the fifth matches case. The third stays false throughout.
                assertTrue(SyntaxTextPaneUtilities.findString("end", false, false, false, false));
                assertEquals("22-25", selection());
                // From 25 no hit is left and wrap is off, so the find fails.
                assertFalse(SyntaxTextPaneUtilities.findString("end", false, false, false, false));
                // With wrap on, the search restarts at the top and finds End at 0, since case is
                // ignored.
                assertTrue(SyntaxTextPaneUtilities.findString("end", false, false, true, false));
                assertEquals("0-3", selection());
                // with the case matched the capital "End" is passed over
                fPane.setCaretPosition(0);
                // Starting from 0, selects end at 9-12.
                assertTrue(SyntaxTextPaneUtilities.findString("end", false, false, false, true));
                assertEquals("9-12", selection());
                // backward from the start wraps to the last hit
                fPane.setCaretPosition(0);
                // Searching backward from 0 with wrap selects the last hit, 22-25.
                assertTrue(SyntaxTextPaneUtilities.findString("end", true, false, true, false));
                assertEquals("22-25", selection());
            }
        });
    }

    @Test
    public void incrementalSearchMatchesCaseOnlyForCapitals() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                STPIncSearch search = new STPIncSearch(fPane);
                fPane.setCaretPosition(1);
                // A lowercase pattern matches either case. Starting from 1, which is past End at
                // 0, the next hit is end at 9.
                IncSearchData lower = search.incSearch("end", true);
                assertTrue(lower.getFoundText());
                assertEquals(9, lower.getPos());
                fPane.setCaretPosition(1);
                // A pattern with a capital letter matches case. Only End at 0 fits, reached by
                // wrapping from 1.
                IncSearchData upper = search.incSearch("End", true);
                assertTrue(upper.getFoundText());
                assertEquals("the only capital End, wrapped to", 0, upper.getPos());
                // From 24, inside the last end, nothing is ahead, so the search wraps and finds
                // End at 0 with case ignored.
                fPane.setCaretPosition(24);
                IncSearchData wrapped = search.incSearch("end", true);
                assertTrue(wrapped.getFoundText());
                assertEquals(0, wrapped.getPos());
            }
        });
    }

    @Test
    public void aFailedFindLeavesNoMatchToExtend() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                STPIncSearch search = new STPIncSearch(fPane);
                fPane.setCaretPosition(1);
                // A successful find of end comes before the failed find of xyz.
                assertTrue(search.find("end", true).getFoundText());
                assertFalse(search.find("xyz", true).getFoundText());
                // the next word extends no match, so the search text stays as typed
                assertEquals("xyz", search.incSearchNextWord("xyz"));
            }
        });
    }
}
