// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.java.JavaTokenContext): the
// tokens of the Java scanner.
package org.netbeans.editor.ext.java;

import org.netbeans.editor.BaseImageTokenID;
import org.netbeans.editor.BaseTokenCategory;
import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;

/**
 * Token IDs of Java source. Line and block comments share the name "comment", so one coloring
 * serves both.
 */
public class JavaTokenContext extends TokenContext {

    public static final int KEYWORDS_ID = 1;
    public static final int OPERATORS_ID = 2;
    public static final int NUMERIC_LITERALS_ID = 3;
    public static final int ERRORS_ID = 4;

    public static final int WHITESPACE_ID = 5;
    public static final int IDENTIFIER_ID = 6;
    public static final int KEYWORD_ID = 7;
    public static final int LINE_COMMENT_ID = 8;
    public static final int BLOCK_COMMENT_ID = 9;
    public static final int CHAR_LITERAL_ID = 10;
    public static final int STRING_LITERAL_ID = 11;
    public static final int NUMBER_LITERAL_ID = 12;
    public static final int OPERATOR_ID = 13;
    public static final int LPAREN_ID = 14;
    public static final int RPAREN_ID = 15;
    public static final int LBRACKET_ID = 16;
    public static final int RBRACKET_ID = 17;
    public static final int LBRACE_ID = 18;
    public static final int RBRACE_ID = 19;
    public static final int INCOMPLETE_STRING_LITERAL_ID = 20;
    public static final int INCOMPLETE_CHAR_LITERAL_ID = 21;
    public static final int INVALID_CHAR_ID = 22;

    public static final BaseTokenCategory KEYWORDS = new BaseTokenCategory("keywords", KEYWORDS_ID);
    public static final BaseTokenCategory OPERATORS = new BaseTokenCategory("operators",
            OPERATORS_ID);
    public static final BaseTokenCategory NUMERIC_LITERALS = new BaseTokenCategory(
            "numeric-literals", NUMERIC_LITERALS_ID);
    public static final BaseTokenCategory ERRORS = new BaseTokenCategory("errors", ERRORS_ID);

    public static final BaseTokenID WHITESPACE = new BaseTokenID("whitespace", WHITESPACE_ID);
    public static final BaseTokenID IDENTIFIER = new BaseTokenID("identifier", IDENTIFIER_ID);
    /**
     * Every keyword gets this one token ID in this stub, unlike the NetBeans library, where each
     * keyword has its own image token ID in the keywords category.
     */
    public static final BaseTokenID KEYWORD = new BaseTokenID("keyword", KEYWORD_ID, KEYWORDS);
    public static final BaseTokenID LINE_COMMENT = new BaseTokenID("comment", LINE_COMMENT_ID);
    public static final BaseTokenID BLOCK_COMMENT = new BaseTokenID("comment", BLOCK_COMMENT_ID);
    public static final BaseTokenID CHAR_LITERAL = new BaseTokenID("char-literal",
            CHAR_LITERAL_ID);
    public static final BaseTokenID STRING_LITERAL = new BaseTokenID("string-literal",
            STRING_LITERAL_ID);
    /**
     * All kinds of number literal share this one ID here, while the library gives int, long, hex,
     * octal, float and double literals separate token IDs.
     */
    public static final BaseTokenID NUMBER_LITERAL = new BaseTokenID("number-literal",
            NUMBER_LITERAL_ID, NUMERIC_LITERALS);
    /**
     * Every operator other than parentheses, brackets and braces shares this ID in this stub,
     * whereas the library gives each operator, such as plus or equals, its own image token ID.
     */
    public static final BaseTokenID OPERATOR = new BaseTokenID("operator", OPERATOR_ID, OPERATORS);
    public static final BaseImageTokenID LPAREN = new BaseImageTokenID("lparen", LPAREN_ID,
            OPERATORS, "(");
    public static final BaseImageTokenID RPAREN = new BaseImageTokenID("rparen", RPAREN_ID,
            OPERATORS, ")");
    public static final BaseImageTokenID LBRACKET = new BaseImageTokenID("lbracket", LBRACKET_ID,
            OPERATORS, "[");
    public static final BaseImageTokenID RBRACKET = new BaseImageTokenID("rbracket", RBRACKET_ID,
            OPERATORS, "]");
    public static final BaseImageTokenID LBRACE = new BaseImageTokenID("lbrace", LBRACE_ID,
            OPERATORS, "{");
    public static final BaseImageTokenID RBRACE = new BaseImageTokenID("rbrace", RBRACE_ID,
            OPERATORS, "}");
    public static final BaseTokenID INCOMPLETE_STRING_LITERAL = new BaseTokenID(
            "incomplete-string-literal", INCOMPLETE_STRING_LITERAL_ID, ERRORS);
    public static final BaseTokenID INCOMPLETE_CHAR_LITERAL = new BaseTokenID(
            "incomplete-char-literal", INCOMPLETE_CHAR_LITERAL_ID, ERRORS);
    public static final BaseTokenID INVALID_CHAR = new BaseTokenID("invalid-char",
            INVALID_CHAR_ID, ERRORS);

    /** The context; made after all token fields so that they are registered. */
    public static final JavaTokenContext context = new JavaTokenContext();

    public static final TokenContextPath contextPath = context.getContextPath();

    private JavaTokenContext() {
        super("java-");
        try {
            addDeclaredTokenIDs();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
