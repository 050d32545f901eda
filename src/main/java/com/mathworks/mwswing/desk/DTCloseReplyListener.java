package com.mathworks.mwswing.desk;

/**
 * DTCloseReplyListener provides asynchronous querying of window closers.
 * (Deferred close protocol)
 *
 */
public interface DTCloseReplyListener {
    /**
     * This is called when an earlier canClose returned neither 1 nor 0. A true reply resumes
     * querying at the next closer.
     */
    void closeReply(DTAsyncWindowCloser closer, boolean canClose);
}
