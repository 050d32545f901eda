// Stand-in for the old NetBeans editor library (org.netbeans.editor.Acceptor).
package org.netbeans.editor;

/**
 * Decides whether a character belongs to some class of characters.
 */
public interface Acceptor {

    boolean accept(char ch);
}
