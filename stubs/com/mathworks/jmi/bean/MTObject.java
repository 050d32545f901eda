/*
 * Stand-in for a host engine marker interface (the numeric engine is not part of this project).
 */
package com.mathworks.jmi.bean;

/**
 * Marks a Java bean whose properties must be read and written on the engine thread.
 */
public interface MTObject {
}
