/*
 * Mark chain that can remove all of its marks in a single call.
 */
package com.mathworks.widgets.text;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.MarkChain;
import org.netbeans.editor.MarkFactory;

public class ClearableMarkChain extends MarkChain {
    public ClearableMarkChain(BaseDocument document, String layerName) {
        super(document, layerName);
    }

    public void clearAll() {
        if (this.chain != null) {
            MarkFactory.ChainDrawMark mark = this.chain.removeChain();

            // Each removeChain call detaches a mark and yields the one after it, so this empty
            // loop runs to the end of the chain.
            for(; mark != null; mark = mark.removeChain()) {
            }
        }

        this.chain = null;
        this.curMark = null;
    }
}
