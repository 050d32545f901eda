/*
 * Checked exception that carries only a message string.
 */
package com.mathworks.ide.layout;

class LayoutFormatException extends Exception {
	public LayoutFormatException(String msg) {
		super(msg);
	}
}
