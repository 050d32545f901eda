// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.html.HTMLTokenContext): the
// tokens of the HTML scanner.
package org.netbeans.editor.ext.html;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;

/**
 * Token IDs of HTML.
 */
public class HTMLTokenContext extends TokenContext {

    public static final int TEXT_ID = 1;
    public static final int WS_ID = 2;
    public static final int ERROR_ID = 3;
    public static final int TAG_ID = 4;
    public static final int ARGUMENT_ID = 5;
    public static final int OPERATOR_ID = 6;
    public static final int VALUE_ID = 7;
    public static final int BLOCK_COMMENT_ID = 8;
    public static final int DECLARATION_ID = 9;
    public static final int CHARACTER_ID = 10;

    public static final BaseTokenID TEXT = new BaseTokenID("text", TEXT_ID);
    public static final BaseTokenID WS = new BaseTokenID("ws", WS_ID);
    public static final BaseTokenID ERROR = new BaseTokenID("error", ERROR_ID);
    public static final BaseTokenID TAG = new BaseTokenID("tag", TAG_ID);
    public static final BaseTokenID ARGUMENT = new BaseTokenID("argument", ARGUMENT_ID);
    public static final BaseTokenID OPERATOR = new BaseTokenID("operator", OPERATOR_ID);
    public static final BaseTokenID VALUE = new BaseTokenID("value", VALUE_ID);
    public static final BaseTokenID BLOCK_COMMENT = new BaseTokenID("block-comment",
            BLOCK_COMMENT_ID);
    public static final BaseTokenID DECLARATION = new BaseTokenID("sgml-declaration",
            DECLARATION_ID);
    public static final BaseTokenID CHARACTER = new BaseTokenID("character", CHARACTER_ID);

    /** The context; made after all token fields so that they are registered. */
    public static final HTMLTokenContext context = new HTMLTokenContext();

    public static final TokenContextPath contextPath = context.getContextPath();

    private HTMLTokenContext() {
        super("html-");
        try {
            addDeclaredTokenIDs();
        } catch (Exception e) {
            // When registering the token IDs fails, this stub throws an IllegalStateException, so
            // loading the class fails; the NetBeans token contexts instead only log the exception
            // and go on.
            throw new IllegalStateException(e.toString());
        }
    }
}
