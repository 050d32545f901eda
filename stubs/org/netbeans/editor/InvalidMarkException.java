// Stand-in for the old NetBeans editor library (org.netbeans.editor.InvalidMarkException).
package org.netbeans.editor;

/**
 * Thrown when a mark is used that is not (or no longer) in a document.
 */
public class InvalidMarkException extends Exception {

    public InvalidMarkException() {
        super();
    }

    public InvalidMarkException(String message) {
        super(message);
    }
}
