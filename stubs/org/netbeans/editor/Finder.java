// Stand-in for the old NetBeans editor library (org.netbeans.editor.Finder): searches chars of a
// document for BaseDocument.find().
package org.netbeans.editor;

/**
 * A search over document chars.
 */
public interface Finder {

    /** Prepares the finder for a new search. */
    void reset();

    /**
     * Searches buffer[offset1 .. offset2); buffer[offset1] stands at document position
     * bufferStartPos. Returns the document position found, or -1.
     */
    int find(int bufferStartPos, char[] buffer, int offset1, int offset2, int reqPos, int limitPos);

    boolean isFound();
}
