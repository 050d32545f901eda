/*
 * Stand-in for a host engine marker interface (the numeric engine is not part of this project).
 */
package com.mathworks.jmi;

/**
 * Marks an exception whose message the engine shows as a plain error, without a Java trace.
 */
public interface MatlabErrorException {
}
