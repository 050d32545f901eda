/*
 * Checks MWTextModel and MWTextView working together. Line numbering treats '\r' as a row break
 * inside a line and '\n' as a line end. Styles are stored by identity and spread to text typed
 * after a run. Edits grouped between startCommand and endCommand form undo steps. Listeners get
 * line ranges, which can be suspended or deferred. A view's caret and selection shift with edits
 * made to the model.
 */
package com.mathworks.mwt.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.util.Range;

import java.awt.Color;
import java.util.Vector;

import org.junit.Test;

/**
 * The text engine as the Command Window drives it: edits with '\r' wraps and '\n' line ends,
 * styled runs kept by identity, undo steps, text and style events, and the view's selection
 * following the edits.
 */
public class MWTextModelTest {

    /**
     * Logs the line range of each event so the tests can check what was reported.
     */
    static class Recorder extends MWTextAdapter {
        Vector fEvents = new Vector();

        public void textInserted(MWTextEvent e) {
            fEvents.addElement("ins " + e.getMinLine() + "-" + e.getMaxLine());
        }

        public void textDeleted(MWTextEvent e) {
            fEvents.addElement("del " + e.getMinLine());
        }

        public void styleChanged(MWTextEvent e) {
            fEvents.addElement("style " + e.getMinLine() + "-" + e.getMaxLine());
        }
    }

    @Test
    public void editsKeepLinesStylesAndUndoSteps() {
        MWTextModel model = new MWTextModel();
        model.insert(0, ">> ");
        model.insert(3, "abcdef\rghij\n");
        assertEquals(3, model.getNumLines());
        assertEquals(1, model.lineFromPos(10));
        assertEquals(10, model.getLineStart(1));
        assertEquals(9, model.getLineEndNoEOL(0));
        assertEquals(10, model.getLineEnd(0));
        assertEquals(2, model.lineFromPos(model.length()));
        // Reading at the end position gives 0 rather than failing.
        assertEquals(0, model.charAt(model.length()));

        // a style set on a run is kept by identity; text typed after it takes it on
        MWStyle link = new MWStyle(Color.blue, null, 9);
        // Covers "abc" at positions 3 to 5; the run range below is start 3 and end 6, end
        // exclusive.
        model.setStyle(3, 6, link);
        assertSame(link, model.getStyleAt(4));
        Range run = model.getStyleRangeAt(4, null);
        assertEquals(3, run.getStart());
        assertEquals(6, run.getEnd());
        // 'x' typed right after the run takes the link style, giving ">> abcxdef".
        model.insert(6, 'x');
        assertSame(link, model.getStyleAt(6));
        assertSame(model.getDefaultStyle(), model.getStyleAt(0));

        // deleting a '\r' joins the wrapped rows
        model.delete(10, 11);
        assertEquals(2, model.getNumLines());
        assertEquals(">> abcxdefghij\n", model.getText());

        // one command is one undo step; typing on a line merges, a line end starts anew
        model.clearUndoHistory();
        model.startCommand("Indent");
        model.insert(0, "  ");
        // Replaces the ">>" now at 2..3, so the whole Indent command is one step.
        model.replace(2, 4, "<<");
        model.endCommand();
        model.startCommand("Typing");
        model.insert(model.length(), 'a');
        model.endCommand();
        model.startCommand("Typing");
        model.insert(model.length(), 'b');
        model.endCommand();
        model.startCommand("Typing");
        // The '\n' starts a new step, while 'a' and 'b' merged into one.
        model.insert(model.length(), '\n');
        model.endCommand();
        assertEquals("  << abcxdefghij\nab\n", model.getText());
        // The line end was at 19, 17 characters of the first line plus "ab", and undo returns a
        // range starting there.
        assertEquals(19, model.undo().getStart());
        assertEquals("  << abcxdefghij\nab", model.getText());
        model.undo();
        assertEquals("  << abcxdefghij\n", model.getText());
        // This undoes the whole Indent command, and the range starts at 0.
        Range sel = model.undo();
        assertEquals(">> abcxdefghij\n", model.getText());
        assertEquals(0, sel.getStart());
        assertFalse(model.canUndo());
        model.redo();
        assertEquals("  << abcxdefghij\n", model.getText());
        assertTrue(model.canRedo());
        model.insert(0, 'z');
        assertFalse("a new edit drops what could be redone", model.canRedo());
    }

    @Test
    public void listenersHearEditsUnlessSuspendedAndDeferredStylesOnce() {
        MWTextModel model = new MWTextModel();
        Recorder r = new Recorder();
        model.addTextListener(r);
        model.insert(0, "one\ntwo\n");
        assertEquals("ins 0-2", r.fEvents.elementAt(0));

        model.suspendTextEventNotification();
        model.insert(0, "output\n");
        model.resumeTextEventNotification();
        assertEquals("nothing is told of an edit made while suspended", 1, r.fEvents.size());

        model.delete(0, 7);
        assertEquals("del 0", r.fEvents.lastElement());

        MWStyle keyword = new MWStyle(Color.blue);
        r.fEvents.removeAllElements();
        model.deferStyleChangeNotification();
        model.setStyle(0, 2, keyword);
        model.setStyle(4, 6, keyword);
        assertTrue(r.fEvents.isEmpty());
        model.resumeStyleChangeNotification();
        assertEquals(1, r.fEvents.size());
        assertEquals("style 0-1", r.fEvents.elementAt(0));
    }

    @Test
    public void theViewSelectionFollowsEditsAndIsReported() {
        MWTextModel model = new MWTextModel();
        MWTextView view = new MWTextView(model);
        final int[] changes = new int[1];
        view.addTextViewListener(new MWTextViewAdapter() {
            public void selectionChanged(MWTextViewEvent e) {
                changes[0]++;
            }
        });
        model.insert(0, ">> ");
        // The caret was at 0, where the insert happened, so it moves to 3.
        assertEquals("text inserted at the caret pushes it on", 3, view.getSelEnd());
        view.insertChar('x');
        view.insertChar('y');
        assertEquals(">> xy", model.getText());
        assertEquals(5, view.getSelMin());

        // output goes in before the prompt and carries the caret along
        int before = changes[0];
        model.insert(0, "ans = 1\n");
        // Eight characters inserted before the caret at 5 move it to 13.
        assertEquals(13, view.getSelStart());
        assertTrue(changes[0] > before);

        view.setSelectionNotification(false);
        before = changes[0];
        // Selects ">> xy", 8 to 13, with no event while notification is off.
        view.setSel(8, 13);
        assertEquals(before, changes[0]);
        view.setSelectionNotification(true);
        assertEquals("a change made while quiet is told once", before + 1, changes[0]);
        assertEquals(">> xy", view.getSelText());

        // Deleting with a selection removes the selection, leaving only the output line.
        view.charLeftDelete();
        assertEquals("ans = 1\n", model.getText());
        view.undo();
        assertEquals("ans = 1\n>> xy", model.getText());

        view.setSel(0);
        // With 0 the search ignores case and finds "xy" at 11; with 1 it does not.
        assertTrue(view.findString("XY", 0, false));
        assertEquals(11, view.getSelStart());
        assertFalse("matching case finds nothing", view.findString("XY", 1, false));
        // Starting from the selection at 11, the search still finds "ans" at 0.
        assertTrue(view.findString("ans", 8 + 2, false));
        assertEquals(0, view.getSelStart());
    }
}
