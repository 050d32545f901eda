/*
 * Stand-in for the host engine's completion callback interface (the numeric engine is not part of
 * this project).
 */
package com.mathworks.jmi;

/**
 * Told when an engine request ends: the packed status word (see {@link Matlab}) and the result.
 */
public interface CompletionObserver {
    void completed(int status, Object result);
}
