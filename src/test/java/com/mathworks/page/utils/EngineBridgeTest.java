/*
 * Tests the engine bridge against the Matlab class, whose replies are set per function with
 * setAnswer and whose engine calls are read from getLog. Replies arrive asynchronously at a
 * Recorder listener, which writes each callback as text and releases a latch; the test waits on
 * that latch for up to ten seconds. The tests also cover PropertyPair filled from a jpropeditutils
 * jget reply, PropertyActionQueue applying changes between undo marks, and MatlabData number/text
 * conversion. tearDown removes the installed replies so they cannot reach later tests.
 */
package com.mathworks.page.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The editors' bridge to the engine reads and writes graphics properties and applies queued
 * changes.
 */
public class EngineBridgeTest {

    /**
     * A fractional handle, so the log shows the full 7.0001.
     */
    private static final HGHandle LINE = new HGHandle(7.0001);

    /** Records what the engine's answers reach. */
    private static class Recorder extends MLEvalListenerAdapter {
        /**
         * Synchronized because the callbacks may arrive on a thread other than the test's; the
         * latch's count of one lets the first callback release the waiting test.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);

        public void evalSuccess(int id, Object result) {
            calls.add("success " + id + " " + result);
            done.countDown();
        }

        public void evalFailure(int id, String message) {
            calls.add("failure " + id + " " + message);
            done.countDown();
        }
    }

    @After
    public void tearDown() {
        Matlab.setAnswer("get", null);
        Matlab.setAnswer("set", null);
        Matlab.setAnswer("jpropeditutils", null);
    }

    @Test
    public void getAndSetReportTheirOwnCommandIds() throws Exception {
        // get replies "red", while set throws, so the exception's message should reach
        // evalFailure.
        Matlab.setAnswer("get", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "red";
            }
        });
        Matlab.setAnswer("set", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception {
                throw new Exception("Bad property value");
            }
        });
        Recorder get = new Recorder();
        MLEval.get(LINE, "Color", get);
        assertTrue(get.done.await(10, TimeUnit.SECONDS));
        Recorder set = new Recorder();
        MLEval.set(LINE, "Color", "plaid", set);
        assertTrue(set.done.await(10, TimeUnit.SECONDS));

        // The static get and set report ids -1 and -2, not an id chosen by the caller.
        assertEquals("[success -1 red]", get.calls.toString());
        assertEquals("[failure -2 Bad property value]", set.calls.toString());
        assertTrue(Matlab.getLog().contains("engine: feval set [[7.0001], Color, plaid]"));
    }

    @Test
    public void aCommandReportsToItsListenerWithTheExtras() throws Exception {
        // Overrides the form of evalSuccess that takes extras, which is the form expected for a
        // command built with extras.
        Recorder recorder = new Recorder() {
            public void evalSuccess(int id, Object result, Object[] extras) {
                calls.add("success " + id + " " + extras[0]);
                done.countDown();
            }
        };
        // Id 4 and the "row 3" extra travel with the command and come back in the callback.
        new MLEval("x = 1", 4, recorder, new Object[] {"row 3"}).eval();
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("[success 4 row 3]", recorder.calls.toString());
    }

    @Test
    public void aPairIsFilledFromTheEngine() throws Exception {
        Matlab.setAnswer("jpropeditutils", new Matlab.Answer() {
            public Object answer(Object[] args) {
                assertEquals("jget", args[0]);
                // Names, their values, and a flag per name; Tag carries an array of values and a
                // flag of 1, and the test then finds it multiple.
                return new Object[] {new String[] {"Color", "Tag"}, new Object[] {"red", new Object[] {"a", "b"}},
                                     new double[] {0, 1}};
            }
        });
        PropertyPair pair = new PropertyPair(new HGHandle[] {LINE});
        Recorder recorder = new Recorder();
        pair.populate(recorder, 5);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));

        assertTrue(recorder.calls.get(0).startsWith("success 5 "));
        assertEquals("red", pair.getValue("Color"));
        assertTrue(pair.isMultiple("Tag"));
        // For a multiple value, the name alone gives the first element, while passing true gives
        // the whole array.
        assertEquals("a", pair.getValue("Tag"));
        assertArrayEquals(new Object[] {"a", "b"}, (Object[]) pair.getValue("Tag", true));
    }

    @Test
    public void queuedChangesAreAppliedBetweenUndoMarks() throws Exception {
        PropertyActionQueue queue = new PropertyActionQueue(new HGHandle[] {LINE});
        assertFalse(queue.isPendingChanges());
        queue.propertyChanged(new PropertyPair(new HGHandle[] {LINE}, "LineWidth", new Double(2)));
        // This change targets handle 8, not the queue's own handle, and the log shows it applied
        // to 8.
        queue.propertyChanged(new PropertyPair(new HGHandle[] {new HGHandle(8)}, "Visible", "off"));
        assertTrue(queue.isPendingChanges());
        assertEquals(2, queue.size());

        int before = Matlab.getLog().size();
        // The expected log: undo start, lastwarn, then each change in queued order, then drawnow,
        // lastwarn and undo stop with 1.0.
        queue.applyPendingChanges();
        SwingTestUtil.settle();

        assertFalse(queue.isPendingChanges());
        assertEquals("[engine: mtFeval jpropeditutils [jundo, start, []], "
                     + "engine: mtFeval lastwarn [], "
                     + "engine: mtFeval jpropeditutils [jsetproperties, [7.0001], LineWidth, 2.0], "
                     + "engine: mtFeval jpropeditutils [jsetproperties, [8.0], Visible, off], "
                     + "engine: mtFeval drawnow [], "
                     + "engine: mtFeval lastwarn [], "
                     + "engine: mtFeval jpropeditutils [jundo, stop, [], 1.0]]",
                     Matlab.getLog().subList(before, Matlab.getLog().size()).toString());
    }

    @Test
    public void numbersConvertToAndFromText() {
        // Commas and runs of spaces both separate numbers, and "[]" gives an empty array.
        assertArrayEquals(new double[] {1, 2.5, -3}, MatlabData.str2num("[1, 2.5  -3]"), 0);
        assertEquals(0, MatlabData.str2num("[]").length);
        // Two decimals each, inside brackets padded with spaces.
        assertEquals("[ 1.00 2.50 ]", MatlabData.num2str(new double[] {1, 2.5}));
        // An Integer converts to empty text.
        assertEquals("", MatlabData.convertToText(new Integer(3)));
        assertTrue(MatlabData.equals(new double[] {1, 2}, new double[] {1, 2}));
        // NaN does not equal NaN, as with double comparison.
        assertFalse(MatlabData.equals(new double[] {Double.NaN}, new double[] {Double.NaN}));
    }
}
