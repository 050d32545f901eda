/*
 * Supplies the default editor settings for C and C++ text: character acceptors, boolean formatting
 * and matching flags, a static word-match list, an abbreviation table, and two token coloring
 * initializers. The initializers turn the user's C preferences into Coloring values for each token
 * category. One handles the lexical token context and the other handles the layer context that
 * marks methods. CPPSettingsInitializer reads these constants and runs both initializers when it
 * fills a settings map for the C++ kit.
 */
package com.mathworks.widgets.text.ccode;

import com.mathworks.widgets.STPPrefsManager;
import com.mathworks.widgets.text.EditorPrefsAccessor;

import java.util.Map;
import java.util.TreeMap;

import org.netbeans.editor.Acceptor;
import org.netbeans.editor.AcceptorFactory;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenCategory;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.ext.ExtSettingsDefaults;

public class CPPSettingsDefaults extends ExtSettingsDefaults {
    /**
     * Accepts a character only when it is neither a Java identifier part nor '#'. For example, ' '
     * and ';' are accepted, while 'a', '_' and '#' are not. As the abbreviation reset acceptor,
     * this keeps '#' with the letters, so keys such as "#io" can be typed whole.
     */
    public static final Acceptor NON_CPP_IMPORTANT = new Acceptor() {
        public final boolean accept(char ch) {
            return !Character.isJavaIdentifierPart(ch) && ch != '#';
        }
    };

    public static final Boolean defaultCaretSimpleBracketMatching = Boolean.FALSE;
    public static final Boolean defaultHighlightMatchingBracket = Boolean.TRUE;
    /**
     * Identifiers follow Java identifier rules, so '#' is not part of an identifier here even
     * though the reset acceptor keeps it.
     */
    public static final Acceptor defaultIdentifierAcceptor = AcceptorFactory.JAVA_IDENTIFIER;
    public static final Acceptor defaultAbbrevResetAcceptor = NON_CPP_IMPORTANT;
    public static final Boolean defaultWordMatchMatchCase = Boolean.TRUE;
    public static final Boolean defaultCPPFormatSpaceBeforeParenthesis = Boolean.FALSE;
    public static final Boolean defaultCPPFormatSpaceAfterComma = Boolean.TRUE;
    public static final Boolean defaultCPPFormatNewlineBeforeBrace = Boolean.FALSE;
    public static final Boolean defaultCPPFormatLeadingSpaceInComment = Boolean.FALSE;
    public static final Boolean defaultCPPFormatLeadingStarInComment = Boolean.TRUE;
    /**
     * Only '{' and '}' return true; every other character, including '(' and ';', returns false.
     */
    public static final Acceptor defaultIndentHotCharsAcceptor = new Acceptor() {
        public boolean accept(char ch) {
            switch (ch) {
                case '{':
                case '}':
                    return true;


                default:
                    return false;
            }
        }
    };

    /**
     * One space-separated string of Java exception class names.
     */
    public static final String defaultWordMatchStaticWords =
            "Exception IntrospectionException FileNotFoundException IOException "
            + "ArrayIndexOutOfBoundsException ClassCastException ClassNotFoundException "
            + "CloneNotSupportedException NullPointerException NumberFormatException "
            + "SQLException IllegalAccessException IllegalArgumentException";

    /**
     * Colors the tokens of CPPTokenContext. For the printing set it hands back a single shared
     * evaluator; otherwise it builds a Coloring from the current C preferences for the requested
     * category.
     */
    static class CPPTokenColoringInitializer extends SettingsUtil.TokenColoringInitializer {

        /**
         * Fetched once in the constructor and returned for every category whenever the printing
         * set is requested.
         */
        Settings.Evaluator printingEvaluator;

        public CPPTokenColoringInitializer() {
            super(CPPTokenContext.context);
            printingEvaluator = STPPrefsManager.getPrintColoringEvaluator();
        }

        public Object getTokenColoring(TokenContextPath tokenContextPath,
                                       TokenCategory tokenCategory,
                                       boolean printingSet) {
            if (printingSet) {
                return printingEvaluator;
            } else {
                /* Non printing colouring */
                switch (tokenCategory.getNumericID()) {
                    // Each highlighted category follows the same rule. When C syntax highlighting
                    // is off, it returns the empty coloring. When highlighting is on, it returns a
                    // Coloring with only a foreground color taken from the preferences, leaving
                    // font and background null. Preferences are read on every call, so the result
                    // reflects them as they stand when the settings map is built.
                    case CPPTokenContext.KEYWORDS_ID:
                        if (!EditorPrefsAccessor.isCSyntaxHighlightingEnabled())
                            return SettingsDefaults.emptyColoring;
                        else
                            return new Coloring(null, EditorPrefsAccessor.getCKeywordsColor(), null);

                    case CPPTokenContext.ERRORS_ID:
                        if (!EditorPrefsAccessor.isCSyntaxHighlightingEnabled())
                            return SettingsDefaults.emptyColoring;
                        else
                            return new Coloring(null, EditorPrefsAccessor.getCErrorsColor (), null);

                    case CPPTokenContext.LINE_COMMENT_ID:
                    // Line comments and block comments share one color.
                    case CPPTokenContext.BLOCK_COMMENT_ID:
                        if (!EditorPrefsAccessor.isCSyntaxHighlightingEnabled())
                            return SettingsDefaults.emptyColoring;
                        else
                            return new Coloring(null, EditorPrefsAccessor.getCCommentColor(), null);

                    case CPPTokenContext.CHAR_LITERAL_ID:
                        if (!EditorPrefsAccessor.isCSyntaxHighlightingEnabled())
                            return SettingsDefaults.emptyColoring;
                        else
                            return new Coloring(null, EditorPrefsAccessor.getCCharColor(), null);

                    case CPPTokenContext.STRING_LITERAL_ID:
                        if (!EditorPrefsAccessor.isCSyntaxHighlightingEnabled())
                            return SettingsDefaults.emptyColoring;
                        else
                            return new Coloring(null, EditorPrefsAccessor.getCStringColor(), null);

                    case CPPTokenContext.PREPROCESOR_LINE_ID:
                        if (!EditorPrefsAccessor.isCSyntaxHighlightingEnabled())
                            return SettingsDefaults.emptyColoring;
                        else
                            return new Coloring(null, EditorPrefsAccessor.getCPreprocessorColor(), null);

                    // These categories get the empty coloring whether or not highlighting is
                    // enabled.
                    case CPPTokenContext.OPERATORS_ID:
                    case CPPTokenContext.NUMERIC_LITERALS_ID:
                    case CPPTokenContext.WHITESPACE_ID:
                    case CPPTokenContext.IDENTIFIER_ID:
                        return SettingsDefaults.emptyColoring;

                    // Any other category ID yields null.
                    default:
                        return null;
                }
            }
        }
    }

    /**
     * Colors the layer context, whose only handled category is methods. Unlike
     * CPPTokenColoringInitializer, it asks STPPrefsManager for the print evaluator on each call
     * instead of caching it.
     */
    static class CPPLayerTokenColoringInitializer extends SettingsUtil.TokenColoringInitializer {
        public CPPLayerTokenColoringInitializer() {
            super(CPPLayerTokenContext.context);
        }

        public Object getTokenColoring(TokenContextPath tokenContextPath,
                                       TokenCategory tokenCategory,
                                       boolean printingSet) {
            if (printingSet) {
                return STPPrefsManager.getPrintColoringEvaluator();
            } else {
                // Non printing colouring
                switch (tokenCategory.getNumericID()) {
                    case CPPLayerTokenContext.METHOD_ID:
                        // The method style preference is compared case-sensitively. "bold" or
                        // "italic" gives a Coloring that derives that style from defaultFont, uses
                        // FONT_MODE_APPLY_STYLE and sets no colors. Any other value gives a
                        // Coloring with every part null.
                        if (EditorPrefsAccessor.getCMethodType().equals("bold"))
                            return new Coloring(defaultFont.deriveFont(java.awt.Font.BOLD), Coloring.FONT_MODE_APPLY_STYLE, null, null);
                        else if (EditorPrefsAccessor.getCMethodType().equals("italic"))
                            return new Coloring(defaultFont.deriveFont(java.awt.Font.ITALIC), Coloring.FONT_MODE_APPLY_STYLE, null, null);
                        else
                            return new Coloring(null, null, null);

                    default:
                        return null;
                }

            }
        }
    }

    /**
     * Builds a new TreeMap on each call, so each caller gets its own map with keys in sorted
     * order; for example "#i", "#ilib" and "#io" come before "bo".
     */
    public static Map getCPPAbbrevMap() {
        Map abbrevMap = new TreeMap();
        // The '|' between the quotes marks where the caret is placed after expansion.
        abbrevMap.put("#i", "#include \"|\"");
        abbrevMap.put("#io", "#include <stdio.h>");
        abbrevMap.put("#ilib", "#include <stdlib.h>");
        abbrevMap.put("bo", "boolean ");
        abbrevMap.put("br", "break");
        abbrevMap.put("ca", "catch (");
        abbrevMap.put("cl", "class ");
        abbrevMap.put("cn", "continue");
        abbrevMap.put("de", "default:");
        abbrevMap.put("fa", "false");
        abbrevMap.put("fl", "float ");
        abbrevMap.put("fy", "finally ");
        // Access specifiers expand with a trailing colon as in C++, while several keyword entries
        // end with a space or an opening parenthesis so typing can continue directly.
        abbrevMap.put("pr", "private:");
        abbrevMap.put("pe", "protected:");
        abbrevMap.put("pu", "public:");
        abbrevMap.put("re", "return");
        abbrevMap.put("sh", "short ");
        abbrevMap.put("st", "static ");
        abbrevMap.put("sw", "switch (");
        abbrevMap.put("tw", "throw ");
        abbrevMap.put("wh", "while (");
        return abbrevMap;
    }
}
