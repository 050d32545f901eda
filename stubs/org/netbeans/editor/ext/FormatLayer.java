// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.FormatLayer).
package org.netbeans.editor.ext;

/**
 * One step of formatting (such as indentation or removing blanks at line ends).
 */
public interface FormatLayer {

    String getName();

    /** Formats the text of the writer, starting at its format start position. */
    void format(FormatWriter fw);
}
