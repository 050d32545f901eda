/*
 * Stand-in for a host engine marker interface (the numeric engine is not part of this project).
 */
package com.mathworks.jmi;

/**
 * Marks a Java object whose strings the engine hands on as character arrays.
 */
public interface AutoConvertStringToMatlabChar {
}
