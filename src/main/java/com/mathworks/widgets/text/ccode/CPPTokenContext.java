/*
 * Defines the token vocabulary for a C/C++ editor lexer on the NetBeans editor token framework:
 * integer ids, categories, operator ids with fixed text, keyword and type ids, and error ids for
 * malformed input. A single shared instance is created once all the token id fields exist, and its
 * constructor registers them with the framework. Two static maps built in a static block let
 * callers go from a word's text to its keyword or type token. The isType and isTypeOrVoid checks
 * depend on the type ids having consecutive numeric values from BOOLEAN_ID to VOID_ID.
 */
package com.mathworks.widgets.text.ccode;

import java.util.HashMap;

import org.netbeans.editor.BaseImageTokenID;
import org.netbeans.editor.BaseTokenCategory;
import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;

/**
 * Only one instance exists: the private constructor is called once, from the static context field.
 */
public class CPPTokenContext extends TokenContext {
    /**
     * Runs during static initialization of this class, so it relies on every token id field above
     * the context field already being assigned.
     */
    private CPPTokenContext() {
        // The "cpp-" prefix is handed to the framework as this context's naming prefix, which
        // keeps these token names apart from other languages' token contexts.
        super("cpp-"); // NOI18N
        // addDeclaredTokenIDs has the framework collect the token ids this class declares as
        // fields; any exception it throws is swallowed so class loading still succeeds.
        try {
            addDeclaredTokenIDs();
        } catch (Exception e) {
            // The stack trace is printed only when the system property netbeans.debug.exceptions
            // is set to true; otherwise the failure gives no output at all.
            if (Boolean.getBoolean("netbeans.debug.exceptions")) { // NOI18N
                e.printStackTrace();
            }
        }
    }

    // Numeric-IDs of token-ids
    public static final int KEYWORDS_ID = 1;

    /**
     * Ids 1 to 5 belong to the five token categories below, and ids 6 to 126 to the token ids, so
     * every category and token in this class has its own number.
     */
    public static final int OPERATORS_ID = 2;

    public static final int NUMERIC_LITERALS_ID = 3;

    /**
     * Used as the numeric id of the PREPROCESOR category, which groups PREPROCESOR_LINE.
     */
    public static final int PREPROCESOR_ID = 4;

    /**
     * Numeric id of the ERRORS category, shared by every malformed-input token id declared at the
     * end of the field list.
     */
    public static final int ERRORS_ID = 5;

    public static final int WHITESPACE_ID = 6;

    public static final int IDENTIFIER_ID = 7;

    public static final int LINE_COMMENT_ID = 8;

    public static final int BLOCK_COMMENT_ID = 9;

    public static final int CHAR_LITERAL_ID = 10;

    public static final int STRING_LITERAL_ID = 11;

    public static final int INT_LITERAL_ID = 12;

    public static final int LONG_LITERAL_ID = 13;

    public static final int HEX_LITERAL_ID = 14;

    public static final int OCTAL_LITERAL_ID = 15;

    public static final int FLOAT_LITERAL_ID = 16;

    public static final int DOUBLE_LITERAL_ID = 17;

    public static final int EQ_ID = 18;

    public static final int LT_ID = 19;

    public static final int GT_ID = 20;

    public static final int LSHIFT_ID = 21;

    public static final int RSHIFT_ID = 22;

    public static final int PLUS_ID = 23;

    public static final int MINUS_ID = 24;

    public static final int MUL_ID = 25;

    public static final int DIV_ID = 26;

    public static final int AND_ID = 27;

    public static final int OR_ID = 28;

    public static final int XOR_ID = 29;

    public static final int MOD_ID = 30;

    public static final int NOT_ID = 31;

    public static final int NEG_ID = 32;

    public static final int EQ_EQ_ID = 33;

    public static final int LT_EQ_ID = 34;

    public static final int GT_EQ_ID = 35;

    public static final int LSHIFT_EQ_ID = 36;

    public static final int RSHIFT_EQ_ID = 37;

    public static final int PLUS_EQ_ID = 38;

    public static final int MINUS_EQ_ID = 39;

    public static final int MUL_EQ_ID = 40;

    public static final int DIV_EQ_ID = 41;

    public static final int AND_EQ_ID = 42;

    public static final int OR_EQ_ID = 43;

    public static final int XOR_EQ_ID = 44;

    public static final int MOD_EQ_ID = 45;

    public static final int NOT_EQ_ID = 46;

    public static final int DOT_ID = 47;

    public static final int COMMA_ID = 48;

    public static final int COLON_ID = 49;

    public static final int SEMICOLON_ID = 50;

    public static final int QUESTION_ID = 51;

    public static final int LPAREN_ID = 52;

    public static final int RPAREN_ID = 53;

    public static final int LBRACKET_ID = 54;

    public static final int RBRACKET_ID = 55;

    public static final int LBRACE_ID = 56;

    public static final int RBRACE_ID = 57;

    public static final int PLUS_PLUS_ID = 58;

    public static final int MINUS_MINUS_ID = 59;

    public static final int AND_AND_ID = 60;

    public static final int OR_OR_ID = 61;

    /**
     * BOOLEAN_ID opens the block of type ids 62 to 71; isType and isTypeOrVoid test against this
     * number, so it must stay the lowest of the type ids.
     */
    public static final int BOOLEAN_ID = 62;

    public static final int CHAR_ID = 63;

    public static final int DOUBLE_ID = 64;

    public static final int FLOAT_ID = 65;

    public static final int INT_ID = 66;

    public static final int LONG_ID = 67;

    public static final int SHORT_ID = 68;

    public static final int SIGNED_ID = 69;

    public static final int UNSIGNED_ID = 70;

    /**
     * VOID_ID closes the type block at 71: isType uses a strict less-than against it and leaves
     * void out, while isTypeOrVoid uses less-or-equal and takes it in.
     */
    public static final int VOID_ID = 71;

    /**
     * Plain keyword ids start here at 72, directly after the type block; a new type id has to stay
     * inside 62 to 71 or isType will not see it.
     */
    public static final int BREAK_ID = 72;

    public static final int CASE_ID = 73;

    public static final int CATCH_ID = 74;

    public static final int CLASS_ID = 75;

    public static final int CONST_ID = 76;

    public static final int CONTINUE_ID = 77;

    public static final int DEFAULT_ID = 78;

    public static final int DO_ID = 79;

    public static final int ELSE_ID = 80;

    public static final int EXTENDS_ID = 81;

    public static final int FALSE_ID = 82;

    public static final int FINALLY_ID = 83;

    public static final int FOR_ID = 84;

    public static final int GOTO_ID = 85;

    public static final int IF_ID = 86;

    public static final int NEW_ID = 87;

    public static final int PRIVATE_ID = 88;

    public static final int PROTECTED_ID = 89;

    public static final int PUBLIC_ID = 90;

    public static final int RETURN_ID = 91;

    public static final int STATIC_ID = 92;

    public static final int SWITCH_ID = 93;

    public static final int THIS_ID = 94;

    public static final int THROW_ID = 95;

    public static final int TRUE_ID = 96;

    public static final int TRY_ID = 97;

    public static final int VOLATILE_ID = 98;

    public static final int WHILE_ID = 99;

    public static final int TYPEDEF_ID = 100;

    public static final int STRUCT_ID = 101;

    public static final int ENUM_ID = 102;

    public static final int UNION_ID = 103;

    public static final int AUTO_ID = 104;

    public static final int EXTERN_ID = 105;

    public static final int ASM_ID = 106;

    public static final int DELETE_ID = 107;

    public static final int EXCEPT_ID = 108;

    public static final int FAR_ID = 109;

    public static final int FRIEND_ID = 110;

    public static final int HUGE_ID = 111;

    public static final int INLINE_ID = 112;

    public static final int NEAR_ID = 113;

    public static final int OPERATOR_ID = 114;

    public static final int REGISTER_ID = 115;

    public static final int SIZEOF_ID = 116;

    public static final int TEMPLATE_ID = 117;

    public static final int VIRTUAL_ID = 118;

    /**
     * The ids from here on are the preprocessor line token and the error tokens, numbered after
     * every keyword.
     */
    public static final int PREPROCESOR_LINE_ID = 119;

    public static final int INCOMPLETE_STRING_LITERAL_ID = 120;

    public static final int INCOMPLETE_CHAR_LITERAL_ID = 121;

    public static final int INCOMPLETE_HEX_LITERAL_ID = 122;

    public static final int INVALID_CHAR_ID = 123;

    public static final int INVALID_OPERATOR_ID = 124;

    public static final int INVALID_OCTAL_LITERAL_ID = 125;

    public static final int INVALID_COMMENT_END_ID = 126;

    /**
     * Categories group token ids: a token id joins one by taking it as its third constructor
     * argument, as the numeric literals, operators, keywords, preprocessor line and errors do.
     */
    public static final BaseTokenCategory KEYWORDS = new BaseTokenCategory("keywords", KEYWORDS_ID);

    public static final BaseTokenCategory OPERATORS = new BaseTokenCategory("operators", OPERATORS_ID);

    public static final BaseTokenCategory NUMERIC_LITERALS = new BaseTokenCategory("numeric-literals", NUMERIC_LITERALS_ID);

    public static final BaseTokenCategory PREPROCESOR = new BaseTokenCategory("preprocesor", PREPROCESOR_ID);

    public static final BaseTokenCategory ERRORS = new BaseTokenCategory("errors", ERRORS_ID);

    /**
     * Whitespace, identifiers, comments and char and string literals are created with no category.
     */
    public static final BaseTokenID WHITESPACE = new BaseTokenID("whitespace", WHITESPACE_ID);

    public static final BaseTokenID IDENTIFIER = new BaseTokenID("identifier", IDENTIFIER_ID);

    public static final BaseTokenID LINE_COMMENT = new BaseTokenID("line-comment", LINE_COMMENT_ID);

    /** Comment started with &#47;&#42; and ended with &#42;&#47; */
    public static final BaseTokenID BLOCK_COMMENT = new BaseTokenID("line-comment", BLOCK_COMMENT_ID);

    /**
     * Char and string literals are plain token ids with neither category nor fixed text, because
     * their text varies.
     */
    public static final BaseTokenID CHAR_LITERAL = new BaseTokenID("char-literal", CHAR_LITERAL_ID);

    public static final BaseTokenID STRING_LITERAL = new BaseTokenID("string-literal", STRING_LITERAL_ID);

    /**
     * Integer constant, e.g. 0 or 1234
     */
    public static final BaseTokenID INT_LITERAL = new BaseTokenID("int-literal", INT_LITERAL_ID, NUMERIC_LITERALS);

    /** Long constant e.g. 0l (lower-case L) or 1234L */
    public static final BaseTokenID LONG_LITERAL = new BaseTokenID("long-literal", LONG_LITERAL_ID, NUMERIC_LITERALS);

    /** Hexadecimal constant e.g. 0x1, 0x1234, or 0XABCD */
    public static final BaseTokenID HEX_LITERAL = new BaseTokenID("hex-literal", HEX_LITERAL_ID, NUMERIC_LITERALS);

    /** Octal number e.g. 01, 0365 */
    public static final BaseTokenID OCTAL_LITERAL = new BaseTokenID("octal-literal", OCTAL_LITERAL_ID, NUMERIC_LITERALS);

    /**
     * Float constant, e.g. 3.14, 0.1e12f
     */
    public static final BaseTokenID FLOAT_LITERAL = new BaseTokenID("float-literal", FLOAT_LITERAL_ID, NUMERIC_LITERALS);

    /**
     * Double literals have no example comment; like the other numeric literal ids they carry the
     * NUMERIC_LITERALS category.
     */
    public static final BaseTokenID DOUBLE_LITERAL = new BaseTokenID("double-literal", DOUBLE_LITERAL_ID, NUMERIC_LITERALS);

    /**
     * Operator ids are image token ids whose fourth argument is the exact source text of the
     * token, here "=".
     */
    public static final BaseImageTokenID EQ = new BaseImageTokenID("eq", EQ_ID, OPERATORS, "=");

    public static final BaseImageTokenID LT = new BaseImageTokenID("lt", LT_ID, OPERATORS, "<");

    public static final BaseImageTokenID GT = new BaseImageTokenID("gt", GT_ID, OPERATORS, ">");

    /**
     * Multi-character operators such as "<<" have their own ids, apart from the ids for their
     * single characters.
     */
    public static final BaseImageTokenID LSHIFT = new BaseImageTokenID("lshift", LSHIFT_ID, OPERATORS, "<<");

    public static final BaseImageTokenID RSHIFT = new BaseImageTokenID("rsshift", RSHIFT_ID, OPERATORS, ">>");

    public static final BaseImageTokenID PLUS = new BaseImageTokenID("plus", PLUS_ID, OPERATORS, "+");

    public static final BaseImageTokenID MINUS = new BaseImageTokenID("minus", MINUS_ID, OPERATORS, "-");

    public static final BaseImageTokenID MUL = new BaseImageTokenID("mul", MUL_ID, OPERATORS, "*");

    public static final BaseImageTokenID DIV = new BaseImageTokenID("div", DIV_ID, OPERATORS, "/");

    public static final BaseImageTokenID AND = new BaseImageTokenID("and", AND_ID, OPERATORS, "&");

    public static final BaseImageTokenID OR = new BaseImageTokenID("or", OR_ID, OPERATORS, "|");

    public static final BaseImageTokenID XOR = new BaseImageTokenID("xor", XOR_ID, OPERATORS, "^");

    public static final BaseImageTokenID MOD = new BaseImageTokenID("mod", MOD_ID, OPERATORS, "%");

    public static final BaseImageTokenID NOT = new BaseImageTokenID("not", NOT_ID, OPERATORS, "!");

    public static final BaseImageTokenID NEG = new BaseImageTokenID("neg", NEG_ID, OPERATORS, "~");

    /**
     * The two-character comparison and compound assignment operators, from "==" to "!=", each have
     * their own id from 33 to 46.
     */
    public static final BaseImageTokenID EQ_EQ = new BaseImageTokenID("eq-eq", EQ_EQ_ID, OPERATORS, "==");

    public static final BaseImageTokenID LT_EQ = new BaseImageTokenID("le", LT_EQ_ID, OPERATORS, "<=");

    public static final BaseImageTokenID GT_EQ = new BaseImageTokenID("ge", GT_EQ_ID, OPERATORS, ">=");

    public static final BaseImageTokenID LSHIFT_EQ = new BaseImageTokenID("lshift-eq", LSHIFT_EQ_ID, OPERATORS, "<<=");

    public static final BaseImageTokenID RSHIFT_EQ = new BaseImageTokenID("rsshift-eq", RSHIFT_EQ_ID, OPERATORS, ">>=");

    public static final BaseImageTokenID PLUS_EQ = new BaseImageTokenID("plus-eq", PLUS_EQ_ID, OPERATORS, "+=");

    public static final BaseImageTokenID MINUS_EQ = new BaseImageTokenID("minus-eq", MINUS_EQ_ID, OPERATORS, "-=");

    public static final BaseImageTokenID MUL_EQ = new BaseImageTokenID("mul-eq", MUL_EQ_ID, OPERATORS, "*=");

    public static final BaseImageTokenID DIV_EQ = new BaseImageTokenID("div-eq", DIV_EQ_ID, OPERATORS, "/=");

    public static final BaseImageTokenID AND_EQ = new BaseImageTokenID("and-eq", AND_EQ_ID, OPERATORS, "&=");

    public static final BaseImageTokenID OR_EQ = new BaseImageTokenID("or-eq", OR_EQ_ID, OPERATORS, "|=");

    public static final BaseImageTokenID XOR_EQ = new BaseImageTokenID("xor-eq", XOR_EQ_ID, OPERATORS, "^=");

    public static final BaseImageTokenID MOD_EQ = new BaseImageTokenID("mod-eq", MOD_EQ_ID, OPERATORS, "%=");

    public static final BaseImageTokenID NOT_EQ = new BaseImageTokenID("not-eq", NOT_EQ_ID, OPERATORS, "!=");

    /**
     * Punctuation such as ".", ",", ";" and the brackets shares the OPERATORS category with the
     * arithmetic operators.
     */
    public static final BaseImageTokenID DOT = new BaseImageTokenID("dot", DOT_ID, OPERATORS, ".");

    public static final BaseImageTokenID COMMA = new BaseImageTokenID("comma", COMMA_ID, OPERATORS, ",");

    public static final BaseImageTokenID COLON = new BaseImageTokenID("colon", COLON_ID, OPERATORS, ":");

    public static final BaseImageTokenID SEMICOLON = new BaseImageTokenID("semicolon", SEMICOLON_ID, OPERATORS, ";");

    public static final BaseImageTokenID QUESTION = new BaseImageTokenID("question", QUESTION_ID, OPERATORS, "?");

    public static final BaseImageTokenID LPAREN = new BaseImageTokenID("lparen", LPAREN_ID, OPERATORS, "(");

    public static final BaseImageTokenID RPAREN = new BaseImageTokenID("rparen", RPAREN_ID, OPERATORS, ")");

    public static final BaseImageTokenID LBRACKET = new BaseImageTokenID("lbracket", LBRACKET_ID, OPERATORS, "[");

    public static final BaseImageTokenID RBRACKET = new BaseImageTokenID("rbracket", RBRACKET_ID, OPERATORS, "]");

    public static final BaseImageTokenID LBRACE = new BaseImageTokenID("lbrace", LBRACE_ID, OPERATORS, "{");

    public static final BaseImageTokenID RBRACE = new BaseImageTokenID("rbrace", RBRACE_ID, OPERATORS, "}");

    /**
     * Increment, decrement and the logical "&&" and "||" operators are the last operator ids, 58
     * to 61.
     */
    public static final BaseImageTokenID PLUS_PLUS = new BaseImageTokenID("plus-plus", PLUS_PLUS_ID, OPERATORS, "++");

    public static final BaseImageTokenID MINUS_MINUS = new BaseImageTokenID("minus-minus", MINUS_MINUS_ID, OPERATORS, "--");

    public static final BaseImageTokenID AND_AND = new BaseImageTokenID("and-and", AND_AND_ID, OPERATORS, "&&");

    public static final BaseImageTokenID OR_OR = new BaseImageTokenID("or-or", OR_OR_ID, OPERATORS, "||");

    /**
     * Keyword and type ids take no separate image argument, so the image is the name given here;
     * the type maps therefore key this id under "bool".
     */
    public static final BaseImageTokenID BOOLEAN = new BaseImageTokenID("bool", BOOLEAN_ID, KEYWORDS);

    public static final BaseImageTokenID CHAR = new BaseImageTokenID("char", CHAR_ID, KEYWORDS);

    public static final BaseImageTokenID DOUBLE = new BaseImageTokenID("double", DOUBLE_ID, KEYWORDS);

    public static final BaseImageTokenID FLOAT = new BaseImageTokenID("float", FLOAT_ID, KEYWORDS);

    public static final BaseImageTokenID INT = new BaseImageTokenID("int", INT_ID, KEYWORDS);

    public static final BaseImageTokenID LONG = new BaseImageTokenID("long", LONG_ID, KEYWORDS);

    public static final BaseImageTokenID SHORT = new BaseImageTokenID("short", SHORT_ID, KEYWORDS);

    public static final BaseImageTokenID SIGNED = new BaseImageTokenID("signed", SIGNED_ID, KEYWORDS);

    public static final BaseImageTokenID UNSIGNED = new BaseImageTokenID("unsigned", UNSIGNED_ID, KEYWORDS);

    public static final BaseImageTokenID VOID = new BaseImageTokenID("void", VOID_ID, KEYWORDS);

    /**
     * From here to VIRTUAL the ids are plain keywords, which the static block puts in str2kwd
     * rather than str2type.
     */
    public static final BaseImageTokenID BREAK = new BaseImageTokenID("break", BREAK_ID, KEYWORDS);

    public static final BaseImageTokenID CASE = new BaseImageTokenID("case", CASE_ID, KEYWORDS);

    public static final BaseImageTokenID CATCH = new BaseImageTokenID("catch", CATCH_ID, KEYWORDS);

    public static final BaseImageTokenID CLASS = new BaseImageTokenID("class", CLASS_ID, KEYWORDS);

    public static final BaseImageTokenID CONST = new BaseImageTokenID("const", CONST_ID, KEYWORDS);

    public static final BaseImageTokenID CONTINUE = new BaseImageTokenID("continue", CONTINUE_ID, KEYWORDS);

    public static final BaseImageTokenID DEFAULT = new BaseImageTokenID("default", DEFAULT_ID, KEYWORDS);

    public static final BaseImageTokenID DO = new BaseImageTokenID("do", DO_ID, KEYWORDS);

    public static final BaseImageTokenID ELSE = new BaseImageTokenID("else", ELSE_ID, KEYWORDS);

    public static final BaseImageTokenID FALSE = new BaseImageTokenID("false", FALSE_ID, KEYWORDS);

    public static final BaseImageTokenID FINALLY = new BaseImageTokenID("finally", FINALLY_ID, KEYWORDS);

    public static final BaseImageTokenID FOR = new BaseImageTokenID("for", FOR_ID, KEYWORDS);

    public static final BaseImageTokenID GOTO = new BaseImageTokenID("goto", GOTO_ID, KEYWORDS);

    public static final BaseImageTokenID IF = new BaseImageTokenID("if", IF_ID, KEYWORDS);

    public static final BaseImageTokenID NEW = new BaseImageTokenID("new", NEW_ID, KEYWORDS);

    public static final BaseImageTokenID PRIVATE = new BaseImageTokenID("private", PRIVATE_ID, KEYWORDS);

    public static final BaseImageTokenID PROTECTED = new BaseImageTokenID("protected", PROTECTED_ID, KEYWORDS);

    public static final BaseImageTokenID PUBLIC = new BaseImageTokenID("public", PUBLIC_ID, KEYWORDS);

    public static final BaseImageTokenID RETURN = new BaseImageTokenID("return", RETURN_ID, KEYWORDS);

    public static final BaseImageTokenID STATIC = new BaseImageTokenID("static", STATIC_ID, KEYWORDS);

    public static final BaseImageTokenID SWITCH = new BaseImageTokenID("switch", SWITCH_ID, KEYWORDS);

    public static final BaseImageTokenID THIS = new BaseImageTokenID("this", THIS_ID, KEYWORDS);

    public static final BaseImageTokenID THROW = new BaseImageTokenID("throw", THROW_ID, KEYWORDS);

    public static final BaseImageTokenID TRUE = new BaseImageTokenID("true", TRUE_ID, KEYWORDS);

    public static final BaseImageTokenID TRY = new BaseImageTokenID("try", TRY_ID, KEYWORDS);

    public static final BaseImageTokenID VOLATILE = new BaseImageTokenID("volatile", VOLATILE_ID, KEYWORDS);

    public static final BaseImageTokenID WHILE = new BaseImageTokenID("while", WHILE_ID, KEYWORDS);

    public static final BaseImageTokenID TYPEDEF = new BaseImageTokenID("typedef", TYPEDEF_ID, KEYWORDS);

    public static final BaseImageTokenID STRUCT = new BaseImageTokenID("struct", STRUCT_ID, KEYWORDS);

    public static final BaseImageTokenID ENUM = new BaseImageTokenID("enum", ENUM_ID, KEYWORDS);

    public static final BaseImageTokenID UNION = new BaseImageTokenID("union", UNION_ID, KEYWORDS);

    public static final BaseImageTokenID AUTO = new BaseImageTokenID("auto", AUTO_ID, KEYWORDS);

    public static final BaseImageTokenID EXTERN = new BaseImageTokenID("extern", EXTERN_ID, KEYWORDS);

    public static final BaseImageTokenID ASM = new BaseImageTokenID("asm", ASM_ID, KEYWORDS);

    public static final BaseImageTokenID DELETE = new BaseImageTokenID("delete", DELETE_ID, KEYWORDS);

    public static final BaseImageTokenID EXCEPT = new BaseImageTokenID("except", EXCEPT_ID, KEYWORDS);

    public static final BaseImageTokenID FAR = new BaseImageTokenID("far", FAR_ID, KEYWORDS);

    public static final BaseImageTokenID FRIEND = new BaseImageTokenID("friend", FRIEND_ID, KEYWORDS);

    public static final BaseImageTokenID HUGE = new BaseImageTokenID("huge", HUGE_ID, KEYWORDS);

    public static final BaseImageTokenID INLINE = new BaseImageTokenID("inline", INLINE_ID, KEYWORDS);

    public static final BaseImageTokenID NEAR = new BaseImageTokenID("near", NEAR_ID, KEYWORDS);

    public static final BaseImageTokenID OPERATOR = new BaseImageTokenID("operator", OPERATOR_ID, KEYWORDS);

    public static final BaseImageTokenID REGISTER = new BaseImageTokenID("register", REGISTER_ID, KEYWORDS);

    public static final BaseImageTokenID SIZEOF = new BaseImageTokenID("sizeof", SIZEOF_ID, KEYWORDS);

    public static final BaseImageTokenID TEMPLATE = new BaseImageTokenID("template", TEMPLATE_ID, KEYWORDS);

    public static final BaseImageTokenID VIRTUAL = new BaseImageTokenID("virtual", VIRTUAL_ID, KEYWORDS);

    /**
     * The preprocessor line is the only member of the PREPROCESOR category.
     */
    public static final BaseImageTokenID PREPROCESOR_LINE = new BaseImageTokenID("preprocesor-line", PREPROCESOR_LINE_ID, PREPROCESOR);

    /**
     * Malformed-input ids all belong to the ERRORS category, so one category check can spot any of
     * them.
     */
    public static final BaseTokenID INCOMPLETE_STRING_LITERAL = new BaseTokenID("incomplete-string-literal", INCOMPLETE_STRING_LITERAL_ID, ERRORS);

    public static final BaseTokenID INCOMPLETE_CHAR_LITERAL = new BaseTokenID("incomplete-char-literal", INCOMPLETE_CHAR_LITERAL_ID, ERRORS);

    public static final BaseTokenID INCOMPLETE_HEX_LITERAL = new BaseTokenID("incomplete-hex-literal", INCOMPLETE_HEX_LITERAL_ID, ERRORS);

    public static final BaseTokenID INVALID_CHAR = new BaseTokenID("invalid-char", INVALID_CHAR_ID, ERRORS);

    public static final BaseTokenID INVALID_OPERATOR = new BaseTokenID("invalid-operator", INVALID_OPERATOR_ID, ERRORS);
    
    public static final BaseTokenID INVALID_OCTAL_LITERAL = new BaseTokenID("invalid-octal-literal", INVALID_OCTAL_LITERAL_ID, ERRORS);

    public static final BaseTokenID INVALID_COMMENT_END = new BaseTokenID("invalid-comment-end", INVALID_COMMENT_END_ID, ERRORS);

    /**
     * This field must follow every token id field: statics are assigned in source order, and the
     * constructor's registration would otherwise find those fields still null.
     */
    public static final CPPTokenContext context = new CPPTokenContext();

    /**
     * Computed from the finished singleton, so it has to stay below the context field; it is the
     * path for this token context.
     */
    public static final TokenContextPath contextPath = context.getContextPath();


    // Lookup maps from image text to keyword and type token ids
    private static final HashMap str2kwd = new HashMap();
    /**
     * Maps the text of each of the ten type words to its token id; filled only by the static block
     * below and read by isType, isTypeOrVoid and getType.
     */
    private static final HashMap str2type = new HashMap();

    /**
     * Runs after both maps above are created, so the puts below never see a null map.
     */
    static
    {
        // The keyword list leaves out the ten type ids, so getKeyword("int") returns null while
        // getType("int") returns INT.
        BaseImageTokenID kwds[] = new BaseImageTokenID[]
        {
            BREAK,
            CASE,
            CATCH,
            CLASS,
            CONST,
            CONTINUE,
            DEFAULT,
            DO,
            ELSE,
            FALSE,
            FINALLY,
            FOR,
            GOTO,
            IF,
            NEW,
            PRIVATE,
            PROTECTED,
            PUBLIC,
            RETURN,
            STATIC,
            SWITCH,
            THIS,
            THROW,
            TRUE,
            TRY,
            VOLATILE,
            WHILE,
            TYPEDEF,
            STRUCT,
            ENUM,
            UNION,
            CONST,
            AUTO,
            EXTERN,
            ASM,
            DELETE,
            EXCEPT,
            FAR,
            FRIEND,
            HUGE,
            INLINE,
            NEAR,
            OPERATOR,
            REGISTER,
            SIZEOF,
            TEMPLATE,
            VIRTUAL,
        };
        // Holds exactly the ten ids in the 62 to 71 block, VOID included, so str2type has ten
        // entries.
        BaseImageTokenID types[] = new BaseImageTokenID[]
        {
            BOOLEAN,
            INT,
            SHORT,
            LONG,
            VOID,
            FLOAT,
            DOUBLE,
            SIGNED,
            UNSIGNED,
            CHAR,
        };

        // The loop walks backwards, but order has no effect on the result: CONST is the only
        // repeated entry, and both of its puts store the same id under "const", so the map keeps
        // one entry for it.
        for (int i = kwds.length - 1; i >= 0; i--)
        {
            str2kwd.put(kwds[i].getImage(), kwds[i]);
        }

        // Each type image becomes a key, for example "unsigned" maps to UNSIGNED with id 70.
        for (int j=0; j < types.length; j++)
        {
        str2type.put(types[j].getImage(), types[j]);
    }
    }

    /**
     * Search given token id is of type
     */
    public static boolean isType(TokenID id)
    {
        // A null id becomes -1, which is below BOOLEAN_ID, so a null argument gives false rather
        // than an exception.
        int tokenID = id != null ? id.getNumericID()  : -1;
        // Range test over 62 to 70: INT with id 66 passes, while VOID with id 71 fails the strict
        // upper bound, and so does a keyword such as BREAK with id 72.
        return CPPTokenContext.BOOLEAN_ID <= tokenID &&
               tokenID <  CPPTokenContext.VOID_ID;
    }


    /**
     * Search given string is type.
     */
    public static boolean isType(String t)
    {
        // An unknown word gives null from the map and thus false; "void" gives VOID with id 71 and
        // thus false too, while "char" gives id 63 and thus true.
        return isType ((TokenID) str2type.get(t));
    }
    

    /**
     * Search given token id is of type or void
     */
    public static boolean isTypeOrVoid(TokenID id)
    {
        // As in isType, a null id becomes -1 and so fails the range test.
        int tokenID = id != null ? id.getNumericID()  : -1;
        // Same range as isType but with an inclusive upper bound, so ids 62 to 71 pass and void is
        // accepted.
        return CPPTokenContext.BOOLEAN_ID <= tokenID &&
               tokenID <= CPPTokenContext.VOID_ID;
    }

    /**
     * Looks the word up in str2type only, so keywords and unknown text such as "struct" or "foo"
     * give false, while "void" gives true.
     */
    public static boolean isTypeOrVoid(String t)
    {
        // The map yields the type id or null, and null goes through the null check in the id
        // overload.
        return isTypeOrVoid ((TokenID) str2type.get(t));
    }

    /**
     * Returns the keyword id for an exact, case-sensitive text match, or null for type words,
     * operators and identifiers.
     */
    public static TokenID getKeyword(String k)
    {
        return (TokenID) str2kwd.get(k);
    }

    /**
     * Returns the type id for one of the ten type words, for example "bool" gives BOOLEAN, and
     * null for any other text, keywords included.
     */
    public static TokenID getType(String t)
    {
        return (TokenID) str2type.get(t);
    }

}
