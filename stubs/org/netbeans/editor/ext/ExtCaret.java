// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtCaret): the caret of the
// extended editor kits; here it adds nothing to BaseCaret.
package org.netbeans.editor.ext;

import org.netbeans.editor.BaseCaret;

/**
 * Caret of the extended kits.
 */
public class ExtCaret extends BaseCaret {

    public ExtCaret() {
    }
}
