package com.mathworks.mwswing.desk;

import java.util.Collection;
import java.util.Iterator;

/**
 * DTCloseTransaction closes a collection of windows, taking
 * into account any window closers those windows might have.
 *
 */
public class DTCloseTransaction implements DTCloseReplyListener {

    protected Collection fClosers;
    protected DoneListener fDoneListener;
    protected boolean fDone;
    protected boolean fVetoed;
    /**
     * The iterator is kept as a field so that query can resume where it stopped after an
     * asynchronous reply.
     */
    private Iterator fQueryIterator;

    public DTCloseTransaction(Collection closers) {
        fClosers = closers;
    }

    public void setDoneListener(DoneListener l) {
        fDoneListener = l;
    }

    public void start() {
        // With an empty collection, query finds no closers, closes nothing and reports success at
        // once.
        fQueryIterator = fClosers.iterator();
        query();
    }

    protected void query() {
        // Don't continue querying after a close veto.
        if (fVetoed)
            return;

        boolean canClose = true;

        // Query all the closers watching these windows.
        while (canClose && fQueryIterator.hasNext()) {
            DTWindowCloser closer =
                (DTWindowCloser)fQueryIterator.next();

            if (closer instanceof DTAsyncWindowCloser) {
                // YES allows the close, NO refuses it; any other result waits for closeReply().
                int result = (((DTAsyncWindowCloser)closer)).canClose(this);
                // Any result other than YES or NO ends the loop without calling done, so the
                // transaction waits for closeReply.
                canClose = (result == DTAsyncWindowCloser.YES);
                if (result == DTAsyncWindowCloser.NO)
                    done(false);
            }
            else {
                canClose = closer.canClose();
                if (!canClose)
                    done(false);
            }
        }

        // All closers give the green light - close the window(s).
        if (canClose && !fQueryIterator.hasNext()) {
            // Every closer in the collection is closed, not just the ones queried since the last
            // reply.
            close();
            done(true);
        }
    }

    public void closeReply(DTAsyncWindowCloser closer,
                           boolean canClose) {
        // Short circuit when the transaction has been completed.
        if (fDone)
            return;

        // Restart query if vote is positive.
        if (canClose)
            query();
        else
            done(false);
    }

    protected void close() {
        for (Iterator i = fClosers.iterator(); i.hasNext();) {
            DTWindowCloser client = (DTWindowCloser)i.next();
            client.close();
        }
    }

    protected void done(boolean success) {
        // Only a refusal sets fVetoed. After that, query returns at once even if it is called
        // again.
        fVetoed = !success;
        fDone = true;

        if (fDoneListener != null)
            fDoneListener.closeTransactionDone(success);
    }

    public boolean isDone() {
        return fDone;
    }

    public boolean wasVetoed() {
        return fVetoed;
    }

    /**
     * Listener for when the transaction is done.
     */
    public static interface DoneListener {
        void closeTransactionDone(boolean success);
    }
}
