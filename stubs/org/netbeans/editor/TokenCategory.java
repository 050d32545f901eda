// Stand-in for the old NetBeans editor library (org.netbeans.editor.TokenCategory): a named group
// of tokens that share one coloring.
package org.netbeans.editor;

/**
 * A category of tokens, for example all keywords. Colorings can be set for a whole category.
 */
public interface TokenCategory {

    /** Name of the category, used to build the coloring name. */
    String getName();

    /** Number that identifies the category inside its token context. */
    int getNumericID();
}
