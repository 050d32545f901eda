package com.mathworks.mwswing.desk;

/**
 * This interface is provided to allow window implementers finer control over the
 * closing mechanics of the window.
 */
public interface DTWindowCloser {
    /**
     * Request if the window can be closed. This method may optionally provide user
     * dialogs explaining why the window cannot be closed, requesting further user
     * interaction, etc.
     *
     * @return Would closing the window now succeed?
     */
    boolean canClose();

    /**
     * Close the window. The window is guaranteed to succeed in closing when this
     * method is called, ignoring any unforeseen catastrophes. If you wish to implement
     * some process which may not always allow the window to close, implement
     * {@code canClose} to fully address the desired behavior and implement
     * {@code close} to provide whatever cleanup and closing is required.
     */
    void close();
}
