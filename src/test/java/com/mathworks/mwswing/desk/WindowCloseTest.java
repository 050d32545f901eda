/*
 * Covers the registry of open windows and DTCloseTransaction, which asks each closer in turn
 * whether it may close. Only when all agree does it close them all. A closer answers YES, NO, or
 * MAYBE. MAYBE pauses the transaction until closeReply gives the answer. NO ends it with nothing
 * closed. Closer and Done record what the transaction asked of them, so the tests can check the
 * order of questions, which closers were closed, and the result sent to the done listener.
 */
package com.mathworks.mwswing.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.SwingTestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The window registry behind the Window menu, and coordinated closing of windows where each
 * closer may refuse, at once or later.
 */
public class WindowCloseTest
{
    /** Answers canClose with a fixed vote and records what was asked of it. */
    static class Closer implements DTAsyncWindowCloser
    {
        /**
         * The answer given on every call, whatever listener is passed.
         */
        final int fVote;
        /**
         * fAsked is set on the first question and fClosed when the transaction closes this closer.
         */
        boolean fAsked, fClosed;

        Closer(int vote)
        {
            fVote = vote;
        }

        public int canClose(DTCloseReplyListener replyListener)
        {
            fAsked = true;
            return fVote;
        }

        public boolean canClose()
        {
            // The no-argument form counts only YES as consent, so MAYBE and NO both read as false.
            return canClose(null) == YES;
        }

        public void close()
        {
            fClosed = true;
        }
    }

    static class Done implements DTCloseTransaction.DoneListener
    {
        /**
         * Holds one entry for each call to closeTransactionDone, so a list with a single value
         * shows the transaction ended exactly once.
         */
        List fResults = new ArrayList();

        public void closeTransactionDone(boolean success)
        {
            fResults.add(Boolean.valueOf(success));
        }
    }

    @Test
    public void registeredWindowIsListedAndClosedWithTheOthers() throws Exception
    {
        final MJFrame frame = new MJFrame("Plot Tool");
        final DTWindowHandler[] handler = new DTWindowHandler[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                handler[0] = new DTWindowHandler(frame);
                // Creating the handler does not list the frame yet. It shows up in the registry
                // only once the frame has been made visible.
                assertFalse(DTWindowRegistry.getInstance().getActivators().contains(handler[0]));
                frame.setSize(200, 100);
                frame.setVisible(true);
            }
        });
        // A second event-thread block, so the check runs after the frame has been shown.
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                assertTrue(DTWindowRegistry.getInstance().getActivators().contains(handler[0]));
                assertEquals("Plot Tool", handler[0].getShortTitle());
                Done done = new Done();
                // The closers come from the registry, so closing all registered windows includes
                // this frame, which then stops being displayable.
                DTCloseTransaction transaction =
                    new DTCloseTransaction(DTWindowRegistry.getInstance().getClosers());
                transaction.setDoneListener(done);
                transaction.start();
                assertEquals(Arrays.asList(new Boolean[] { Boolean.TRUE }), done.fResults);
                assertFalse(frame.isDisplayable());
            }
        });
        // The handler leaves the registry once the window has closed.
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                assertFalse(DTWindowRegistry.getInstance().getClosers().contains(handler[0]));
            }
        });
    }

    @Test
    public void refusalStopsTheQueryAndClosesNothing()
    {
        Closer a = new Closer(DTAsyncWindowCloser.YES);
        Closer b = new Closer(DTAsyncWindowCloser.NO);
        Closer c = new Closer(DTAsyncWindowCloser.YES);
        Done done = new Done();
        DTCloseTransaction transaction = new DTCloseTransaction(Arrays.asList(new Object[] { a, b, c }));
        transaction.setDoneListener(done);
        transaction.start();

        // B's NO ends the query before C is reached. A has already agreed, but it is not closed
        // either.
        assertTrue(transaction.isDone() && transaction.wasVetoed());
        assertFalse(c.fAsked);
        assertFalse(a.fClosed || b.fClosed || c.fClosed);
        assertEquals(Arrays.asList(new Boolean[] { Boolean.FALSE }), done.fResults);
    }

    @Test
    public void laterAnswerResumesOrCancelsTheClose()
    {
        Closer a = new Closer(DTAsyncWindowCloser.YES);
        Closer b = new Closer(DTAsyncWindowCloser.MAYBE);
        Closer c = new Closer(DTAsyncWindowCloser.YES);
        DTCloseTransaction transaction = new DTCloseTransaction(Arrays.asList(new Object[] { a, b, c }));
        // B answers MAYBE, so the transaction waits: it is not done, and C has not been asked yet.
        transaction.start();
        assertFalse(transaction.isDone());
        assertFalse(c.fAsked);

        // A yes from B resumes the query at C, which answers YES, so all three are closed.
        transaction.closeReply(b, true);
        assertTrue(transaction.isDone() && !transaction.wasVetoed());
        assertTrue(a.fClosed && b.fClosed && c.fClosed);

        Closer d = new Closer(DTAsyncWindowCloser.MAYBE);
        DTCloseTransaction refused = new DTCloseTransaction(Arrays.asList(new Object[] { d }));
        refused.start();
        refused.closeReply(d, false);
        assertTrue(refused.wasVetoed());
        assertFalse(d.fClosed);
        // A late reply after the end changes nothing.
        refused.closeReply(d, true);
        assertFalse(d.fClosed);
    }
}
