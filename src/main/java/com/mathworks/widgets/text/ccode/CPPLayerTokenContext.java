package com.mathworks.widgets.text.ccode;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;

/**
 * Tokens that the CPP draw layer finds rather than the scanner: function names (an identifier
 * followed by a parenthesis).
 */
public class CPPLayerTokenContext extends TokenContext {

    public static final int METHOD_ID = 1;

    public static final BaseTokenID METHOD = new BaseTokenID("method", METHOD_ID);

    /**
     * Must stay below the token fields, which the constructor registers.
     */
    public static final CPPLayerTokenContext context = new CPPLayerTokenContext();

    public static final TokenContextPath contextPath = context.getContextPath();

    private CPPLayerTokenContext() {
        super("cpp-layer-");
        try {
            addDeclaredTokenIDs();
        } catch (Exception e) {
            if (Boolean.getBoolean("netbeans.debug.exceptions")) {
                e.printStackTrace();
            }
        }
    }
}
