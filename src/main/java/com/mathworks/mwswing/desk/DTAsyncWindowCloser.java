package com.mathworks.mwswing.desk;

/**
 * Coordinated-Closing allows for parent window to check its
 * children for cancelable state.
 * This is an asynchronous interface, to allow for dialogs that can not
 * block or other deferred processing.
 *
 */
public interface DTAsyncWindowCloser extends DTWindowCloser
{
    static final int    NO =     0;
    static final int    YES =    1;
    /**
     * The final yes or no is given later.
     */
    static final int    MAYBE =  2;  // delayed-yes/no

    /**
     * Returns NO, YES or MAYBE, and after MAYBE the answer goes to replyListener.
     */
    int canClose(DTCloseReplyListener replyListener);
}
