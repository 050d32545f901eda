// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.java.JavaLayerTokenContext):
// the token context of the layer that marks method names in Java source.
package org.netbeans.editor.ext.java;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;

/**
 * Tokens found by a draw layer rather than by the scanner: method names.
 */
public class JavaLayerTokenContext extends TokenContext {

    public static final int METHOD_ID = 1;

    public static final BaseTokenID METHOD = new BaseTokenID("method", METHOD_ID);

    public static final JavaLayerTokenContext context = new JavaLayerTokenContext();

    private JavaLayerTokenContext() {
        super("java-layer-");
        try {
            addDeclaredTokenIDs();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
