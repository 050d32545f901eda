/*
 * Defines the numeric ids, coloring categories and token-ID objects that the M-language lexer and
 * editor share, and registers those token IDs with the NetBeans token-context machinery. Numeric
 * ids are turned into token objects through getTokenID, while keyword text is looked up through a
 * map filled once in a static block. Static fields initialize in textual order, so every token ID
 * is assigned before the single context instance is built, and that instance exists before its
 * context path is read. Categories group token IDs under a shared settings name for coloring,
 * while tokens built without a category stand alone.
 */
package com.mathworks.widgets.text.mcode;

import com.mathworks.widgets.text.MWSettingsNames;

import java.util.HashMap;

import org.netbeans.editor.BaseImageTokenID;
import org.netbeans.editor.BaseTokenCategory;
import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;

/**
 * The lexer token library.
 * 
 * The token IDs and their semantics (categories) are put in
 * one class so the syntax updates are easy to manage.
 */
		
public class MTokenContext extends TokenContext {                

    // Other categories of tokens

    /**
     * Nested function declaration.
     */
    public static final int NESTED_ID = 2;                

    /**
     * The class-definition keyword ids run from 25 to 32; each has its own case in getTokenID and
     * its token is also entered in the keyword map.
     */
    public static final int CLASS_ID = 25;

    public static final int ATTRIBUTES_ID = 26;

    public static final int ISA_ID = 27;

    public static final int PROPERTIES_ID = 28;

    public static final int USES_ID = 29;

    public static final int METHODS_ID = 30;

    public static final int EVENTS_ID = 31;

    public static final int ONCE_ID = 32;

    /**
     * END_ID sits among the control-flow keyword ids 1 to 23 declared further down, not in the 25
     * to 32 run above it.
     */
    public static final int END_ID = 8;


    // Other tokens (bundled in categories for color)

    public static final int DUAL_ID = 45;

    /**
     * A system command, started by '!'.
     */
    public static final int BANG_ID = 46; 
    
    /**
     * The three end-of-line tokens built from these ids have no category, so they belong to no
     * shared coloring group.
     */
    public static final int SEOL_ID  = 101;

    public static final int CEOL_ID  = 102;

    public static final int IEOL_ID  = 103;

    /**
     * Block Comments
     */
    public static final int BLKSTART_ID  = 106;
    /**
     * The tokens built from these block-comment ids all carry the same settings name, COMMENTS, as
     * LINE_COMMENT, so only the numeric id tells them apart.
     */
    public static final int BLKCOM_ID  = 107;
    public static final int BLKEND_ID  = 108;
    public static final int CPAD_ID = 109;
    public static final int PRAGMA_ID = 110;
    /**
     * The line continuation ellipsis.
     */
    public static final int DOTDOTDOT_ID = 111;

    /**
     * Invisible comma.
     */
    public static final int CWHITE_ID = 115;                
    
    /**
     * Its token is filed under the OPERATORS category together with the bracket tokens.
     */
    public static final int AT_ID = 63;

    /**
     * The ERROR token built from this id is placed in the ERRORS category, whose own number is
     * ERRORS_ID.
     */
    public static final int ERROR_ID = 120;


    // Categories for coloring tokens.

    public static final int KEYWORDS_ID = 333;
    
    /**
     * The bracket tokens and AT are filed under the category built from this id.
     */
    public static final int OPERATORS_ID = 334;
    
    public static final int NUMERIC_LITERALS_ID = 335;

    public static final int ERRORS_ID = 336;

    public static final int INCOMPLETE_STRINGS_ID = 337;

    public static final int SYSTEM_COMMAND_ID = 338;

    /**
     * The PLAIN token carries this id, and getTokenID also returns PLAIN for any id it has no case
     * for.
     */
    public static final int PLAIN_ID = 339; 

    /**
     * These four ids number tokens, not categories, even though they sit beside the category ids;
     * getTokenID maps each of them to its token.
     */
    public static final int WHITESPACE_ID = 116;
    public static final int NEWLINE_ID = 100;
    public static final int IDENTIFIER_ID = 40;
    public static final int LINE_COMMENT_ID = 105;
    
    /**
     * STRING_LITERAL and DUAL are built with the same STRINGS settings name, so they differ only
     * by numeric id.
     */
    public static final int STRING_LITERAL_ID = 44;
    public static final int INT_LITERAL_ID = 42;
    public static final int FLOAT_LITERAL_ID = 43;
    /**
     * The six bracket ids run consecutively from 52 to 57, opening before closing for each pair.
     */
    public static final int LPAREN_ID = 52;
    public static final int RPAREN_ID = 53;
    public static final int LBRACKET_ID = 54;
    public static final int RBRACKET_ID = 55;
    public static final int LBRACE_ID = 56;
    public static final int RBRACE_ID = 57;

    /**
     * This numbers the token, while INCOMPLETE_STRINGS_ID numbers the category it is filed under.
     */
    public static final int INCOMPLETE_STRING_LITERAL_ID = 121;

    /**
     * Each keyword id from here on has a matching case in getTokenID and a token in the keyword
     * map.
     */
    public static final int BREAK_ID = 11;
    public static final int CASE_ID = 22;
    public static final int CATCH_ID = 20;
    public static final int CONTINUE_ID = 21;
    public static final int ELSE_ID = 9;
    public static final int ELSEIF_ID = 10;
    public static final int FOR_ID = 7;
    public static final int FUNCTION_ID = 1;
    public static final int GLOBAL_ID = 15;
    public static final int IF_ID = 3;
    public static final int OTHERWISE_ID = 23;
    public static final int PERSISTENT_ID = 16;
    public static final int RETURN_ID = 12;
    public static final int SWITCH_ID = 4;
    public static final int TRY_ID = 5;
    public static final int WHILE_ID = 6;
         
    /**
     * The same value also serves as the numeric id of the BADCHARS category.
     */
    public static final int BADCHAR_ID = 122;

    /**
     * Maps a numeric id to its token ID; unknown ids map to PLAIN.
     */
    public static TokenID getTokenID(int id) {
        // Each case returns the static token object built from that id, so callers get shared
        // instances rather than new ones. Ids with no case fall through to PLAIN:
        // getTokenID(KEYWORDS_ID), that is 333, returns PLAIN because category ids have no case
        // here.
        switch (id) {
            case FUNCTION_ID:
                return FUNCTION;
            case NESTED_ID:
                return NESTED;

            case BREAK_ID:
                return BREAK;
            case CASE_ID:
                return CASE;
            case CATCH_ID:
                return CATCH;
            case CONTINUE_ID:
                return CONTINUE;
            case ELSE_ID:
                return ELSE;
            case ELSEIF_ID:
                return ELSEIF;
            case END_ID:
                return END;
            case FOR_ID:
                return FOR;
            case GLOBAL_ID:
                return GLOBAL;
            case IF_ID:
                return IF;
            case OTHERWISE_ID:
                return OTHERWISE;
            case PERSISTENT_ID:
                return PERSISTENT;
            case RETURN_ID:
                return RETURN;
            case SWITCH_ID:
                return SWITCH;
            case TRY_ID:
                return TRY;
            case WHILE_ID:
                return WHILE;

            case CLASS_ID:
                return CLASS;
            case ATTRIBUTES_ID:
                return ATTRIBUTES;
            case ISA_ID:
                return ISA;
            case PROPERTIES_ID:
                return PROPERTIES;
            case USES_ID:
                return USES;
            case METHODS_ID:
                return METHODS;
            case EVENTS_ID:
                return EVENTS;
            case ONCE_ID:
                return ONCE;

            case IDENTIFIER_ID:
                return IDENTIFIER;
            case LINE_COMMENT_ID:
                return LINE_COMMENT;
            case BLKSTART_ID : 
                return BLKSTART;
            case BLKCOM_ID   : 
                return BLKCOM;
            case BLKEND_ID   : 
                return BLKEND;
            case CPAD_ID : 
                return CPAD;
            case PRAGMA_ID : 
                return PRAGMA;

            case STRING_LITERAL_ID:
                return STRING_LITERAL;
            case DUAL_ID:
                return DUAL;

            case LPAREN_ID:
                return LPAREN;
            case RPAREN_ID:
                return RPAREN;
            case LBRACKET_ID:
                return LBRACKET;
            case RBRACKET_ID:
                return RBRACKET;
            case LBRACE_ID:
                return LBRACE;
            case RBRACE_ID:
                return RBRACE;
        
            case BANG_ID:
                return BANG;
            case AT_ID:
                return AT;
            case DOTDOTDOT_ID:
                return DOTDOTDOT;

            case SEOL_ID  : 
                return SEOL;
            case IEOL_ID  : 
                return IEOL;
            case CEOL_ID  : 
                return CEOL;

            case NEWLINE_ID:
                return NEWLINE;
            case WHITESPACE_ID:
                return WHITESPACE;
            case CWHITE_ID:      
                return CWHITE;

            case INCOMPLETE_STRING_LITERAL_ID:
                return INCOMPLETE_STRING_LITERAL;

            case ERROR_ID:
                return ERROR;
            case BADCHAR_ID:
                return BADCHAR;

            // A negative or out-of-range id lands here as well, so this method never returns null.
            default:
                return PLAIN;
        }
    }

     // Token categories: coloring
    public static final BaseTokenCategory KEYWORDS = new BaseTokenCategory(MWSettingsNames.KEYWORDS, KEYWORDS_ID);
    
    /**
     * The bracket tokens and AT name this category when they are built.
     */
    public static final BaseTokenCategory OPERATORS = new BaseTokenCategory("operators", OPERATORS_ID);         
          
    public static final BaseTokenCategory ERRORS = new BaseTokenCategory(MWSettingsNames.KEYWORDS, ERRORS_ID);

    /**
     * Built with BADCHAR_ID, so this category and the BADCHAR token share the number 122.
     */
    public static final BaseTokenCategory BADCHARS = new BaseTokenCategory(MWSettingsNames.ERRORS, BADCHAR_ID);

    /**
     * INCOMPLETE_STRING_LITERAL is the token filed under this category.
     */
    public static final BaseTokenCategory INCOMPLETE_STRINGS = new BaseTokenCategory(MWSettingsNames.UNTERMINATED_STRINGS, INCOMPLETE_STRINGS_ID);

    /**
     * BANG, the token for lines started by '!', is filed under this category.
     */
    public static final BaseTokenCategory SYSTEM_COMMAND = new BaseTokenCategory(MWSettingsNames.SYSTEM_COMMANDS, SYSTEM_COMMAND_ID);

    // Token IDs

    public static final BaseTokenID ERROR = new BaseTokenID("error", ERROR_ID, ERRORS);
    
    public static final BaseTokenID BADCHAR = new BaseTokenID("bad char", BADCHAR_ID, BADCHARS);

    public static final BaseTokenID BANG = new BaseTokenID("system command", BANG_ID, SYSTEM_COMMAND);

    /**
     * Has no category; getTokenID returns this object for every unmatched id.
     */
    public static final BaseTokenID PLAIN = new BaseTokenID("plain", PLAIN_ID);
    
    /**
     * The whitespace, invisible-comma and newline tokens are built without a category.
     */
    public static final BaseTokenID WHITESPACE = new BaseTokenID("whitespace", WHITESPACE_ID);
    public static final BaseTokenID CWHITE = new BaseTokenID("invisible comma", CWHITE_ID);          
    public static final BaseTokenID NEWLINE = new BaseTokenID("newline", NEWLINE_ID);
    
    public static final BaseTokenID IEOL  = new BaseTokenID("IEOL",   IEOL_ID);
    public static final BaseTokenID CEOL  = new BaseTokenID("CEOL",   CEOL_ID);
    public static final BaseTokenID SEOL  = new BaseTokenID("SEOL",   SEOL_ID);

    public static final BaseTokenID IDENTIFIER = new BaseTokenID("identifier", IDENTIFIER_ID);
    /**
     * Every comment-related token, line and block alike, uses the COMMENTS settings name.
     */
    public static final BaseTokenID LINE_COMMENT = new BaseTokenID(MWSettingsNames.COMMENTS, LINE_COMMENT_ID);
    // block comments
    public static final BaseTokenID BLKSTART  = new BaseTokenID(MWSettingsNames.COMMENTS,   BLKSTART_ID);
    public static final BaseTokenID BLKCOM  = new BaseTokenID(MWSettingsNames.COMMENTS,   BLKCOM_ID);
    public static final BaseTokenID CPAD  = new BaseTokenID(MWSettingsNames.COMMENTS,   CPAD_ID);
    public static final BaseTokenID PRAGMA  = new BaseTokenID(MWSettingsNames.COMMENTS,   PRAGMA_ID);
    public static final BaseTokenID BLKEND  = new BaseTokenID(MWSettingsNames.COMMENTS,   BLKEND_ID);

    /**
     * DUAL is built with the same settings name, so both are grouped under STRINGS.
     */
    public static final BaseTokenID STRING_LITERAL = new BaseTokenID(MWSettingsNames.STRINGS, STRING_LITERAL_ID);
    public static final BaseTokenID DUAL = new BaseTokenID(MWSettingsNames.STRINGS, DUAL_ID);

    /**
     * The four-argument form supplies an explicit image, the literal text of the bracket, separate
     * from the token name.
     */
    public static final BaseImageTokenID LPAREN = new BaseImageTokenID("lparen", LPAREN_ID, OPERATORS, "("); // NOI18N
    public static final BaseImageTokenID RPAREN = new BaseImageTokenID("rparen", RPAREN_ID, OPERATORS, ")"); // NOI18N

    public static final BaseImageTokenID LBRACKET = new BaseImageTokenID("lbracket", LBRACKET_ID, OPERATORS, "["); // NOI18N
    public static final BaseImageTokenID RBRACKET = new BaseImageTokenID("rbracket", RBRACKET_ID, OPERATORS, "]"); // NOI18N

    public static final BaseImageTokenID LBRACE = new BaseImageTokenID("lbrace", LBRACE_ID, OPERATORS, "{"); // NOI18N
    public static final BaseImageTokenID RBRACE = new BaseImageTokenID("rbrace", RBRACE_ID, OPERATORS, "}"); // NOI18N

    public static final BaseImageTokenID AT = new BaseImageTokenID("at", AT_ID, OPERATORS, "@"); // NOI18N

    /**
     * In the three-argument form the name doubles as the image, and the keyword map uses that
     * image as its key.
     */
    public static final BaseImageTokenID BREAK = new BaseImageTokenID("break", BREAK_ID, KEYWORDS);
    public static final BaseImageTokenID CASE = new BaseImageTokenID("case", CASE_ID, KEYWORDS);
    public static final BaseImageTokenID CATCH = new BaseImageTokenID("catch", CATCH_ID, KEYWORDS);
    public static final BaseImageTokenID CONTINUE = new BaseImageTokenID("continue", CONTINUE_ID, KEYWORDS);
    public static final BaseImageTokenID ELSE = new BaseImageTokenID("else", ELSE_ID, KEYWORDS);
    public static final BaseImageTokenID ELSEIF = new BaseImageTokenID("elseif", ELSEIF_ID, KEYWORDS);
    public static final BaseImageTokenID END = new BaseImageTokenID("end", END_ID, KEYWORDS);
    public static final BaseImageTokenID FOR = new BaseImageTokenID("for", FOR_ID, KEYWORDS);
    public static final BaseImageTokenID FUNCTION = new BaseImageTokenID("function", FUNCTION_ID, KEYWORDS);
    public static final BaseImageTokenID GLOBAL = new BaseImageTokenID("global", GLOBAL_ID, KEYWORDS);
    public static final BaseImageTokenID IF = new BaseImageTokenID("if", IF_ID, KEYWORDS);
    public static final BaseImageTokenID OTHERWISE = new BaseImageTokenID("otherwise", OTHERWISE_ID, KEYWORDS);
    public static final BaseImageTokenID PERSISTENT = new BaseImageTokenID("persistent", PERSISTENT_ID, KEYWORDS);
    public static final BaseImageTokenID RETURN = new BaseImageTokenID("return", RETURN_ID, KEYWORDS);
    public static final BaseImageTokenID SWITCH = new BaseImageTokenID("switch", SWITCH_ID, KEYWORDS);
    public static final BaseImageTokenID TRY = new BaseImageTokenID("try", TRY_ID, KEYWORDS);
    public static final BaseImageTokenID WHILE = new BaseImageTokenID("while", WHILE_ID, KEYWORDS);
    /**
     * NESTED is built with FUNCTION_ID and the image "function", so it shares both number and
     * image with FUNCTION; getTokenID(NESTED_ID) still returns this object.
     */
    public static final BaseImageTokenID NESTED = new BaseImageTokenID("function", FUNCTION_ID, KEYWORDS);

    public static final BaseImageTokenID CLASS = new BaseImageTokenID("class", CLASS_ID, KEYWORDS);
    public static final BaseImageTokenID ATTRIBUTES = new BaseImageTokenID("attributes", ATTRIBUTES_ID, KEYWORDS);
    public static final BaseImageTokenID ISA= new BaseImageTokenID("isa", ISA_ID, KEYWORDS);
    public static final BaseImageTokenID PROPERTIES = new BaseImageTokenID("properties", PROPERTIES_ID, KEYWORDS);
    public static final BaseImageTokenID USES = new BaseImageTokenID("uses", USES_ID, KEYWORDS);
    public static final BaseImageTokenID METHODS = new BaseImageTokenID("methods", METHODS_ID, KEYWORDS);
    public static final BaseImageTokenID EVENTS = new BaseImageTokenID("events", EVENTS_ID, KEYWORDS);
    public static final BaseImageTokenID ONCE = new BaseImageTokenID("once", ONCE_ID, KEYWORDS);
	
    // Not an official Matlab Keyword, but a Lexer token    
    public static final BaseImageTokenID DOTDOTDOT = new BaseImageTokenID("...", DOTDOTDOT_ID, KEYWORDS);
	
    /**
     * The only token filed under the INCOMPLETE_STRINGS category.
     */
    public static final BaseTokenID INCOMPLETE_STRING_LITERAL = new BaseTokenID("incomplete-string-literal", INCOMPLETE_STRING_LITERAL_ID, INCOMPLETE_STRINGS);


    /**
     * Declared after all token fields, so by the time the constructor registers the declared token
     * IDs, each of those fields already holds its object.
     */
    public static final MTokenContext context = new MTokenContext();

    /**
    * The context path of this token context.
    */
    public static final TokenContextPath contextPath = context.getContextPath();

    // keyword methods

    /**
     * Maps keyword images to their token IDs.
     */
    private static final HashMap str2kwd = new HashMap();
    static {
        // Both FUNCTION and NESTED appear in this array, and both have the image "function".
        BaseImageTokenID[] keywords = new BaseImageTokenID[] {
            BREAK, CASE, CATCH, CONTINUE, ELSE, ELSEIF, END, FOR, FUNCTION, GLOBAL, IF, OTHERWISE, PERSISTENT, RETURN, SWITCH, TRY, WHILE, NESTED,
            CLASS, ATTRIBUTES, ISA, PROPERTIES, USES, METHODS, EVENTS, ONCE, DOTDOTDOT
        };
        // Walking from the last index down means that for duplicate images the entry earlier in
        // the array is put last and wins. With 27 entries, NESTED at index 17 is stored first,
        // then FUNCTION at index 8 replaces it, so "function" maps to FUNCTION.
        for (int i = keywords.length - 1; i >= 0; i--) {
            str2kwd.put(keywords[i].getImage(), keywords[i]);
        }
     
    }

    /** Returns true if the string matches one of the keywords. 
     * @param   s   string to be tested
     * @return  true if 's' will be matched by any of the keywords
     */
    public static boolean isType(String s) {
        // The match is exact and case-sensitive: "if" is true, "IF" is false, "..." is true
        // because DOTDOTDOT is in the map, and null is false since no null key is ever stored.
        return str2kwd.containsKey(s);
    }

    /**
     * Returns null for any string that is not a keyword image, so callers must check the result
     * before use; getKeyword("function") returns FUNCTION, not NESTED.
     */
    public static TokenID getKeyword(String s) {
        return (TokenID) str2kwd.get(s);
    }

    /**
     * Private, so the static field context holds the only instance.
     */
    private MTokenContext() {
        // Passes "m-" to TokenContext as the name prefix for this context.
        super("m-");

        try {
            // Registers the token-ID fields declared on this class with the context; it relies on
            // those static fields already being assigned.
            addDeclaredTokenIDs();
        } catch (Exception e) {
            // A failure during registration is swallowed, and its stack trace is printed only when
            // the system property netbeans.debug.exceptions is set to true.
            if (Boolean.getBoolean("netbeans.debug.exceptions")) {
                e.printStackTrace();
            }
        }
    }

}
