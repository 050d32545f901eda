/*
 * Stand-in for a host engine marker interface (the numeric engine is not part of this project).
 */
package com.mathworks.jmi;

/**
 * Marks a Java object that the engine turns into a structure, one field per public field.
 */
public interface MatlabStructure {
}
