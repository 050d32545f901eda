/*
 * Stand-in for the host engine's property editor for one element of a handle-object array (the
 * numeric engine is not part of this project).
 */
package com.mathworks.jmi.bean;

import java.beans.PropertyEditorSupport;

/**
 * Edits one element of a UDDObject[] property.
 */
public class UDDArrayIndexedEditor extends PropertyEditorSupport {
}
