// Stand-in for the old NetBeans editor library (the resource bundle org.netbeans.editor.Bundle):
// the texts this stand-in shows itself.
package org.netbeans.editor;

import java.util.ListResourceBundle;

/**
 * Texts of the editor library.
 */
public class Bundle extends ListResourceBundle {

    protected Object[][] getContents() {
        return new Object[][] {
            { "find-not-found", "Not found" },
            { "find-wrap-start", "Search wrapped to the start of the document" },
            { "find-wrap-end", "Search wrapped to the end of the document" },
            { "find-replaced", "replaced" },
            { "status-bar-insert", "INS" },
            { "status-bar-overwrite", "OVR" },
        };
    }
}
