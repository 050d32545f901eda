// Stand-in for the old NetBeans editor library (org.netbeans.editor.PrintContainer): receives the
// colored text of BaseDocument.print().
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * Receiver of printed text: runs of chars with their font and colors, and line ends.
 */
public interface PrintContainer {

    /** A run of chars of one line. */
    void add(char[] chars, Font font, Color foreColor, Color backColor);

    /** End of the current line. */
    void eol();

    /** Whether an empty line should get an empty run with the default font before its eol(). */
    boolean initEmptyLines();
}
