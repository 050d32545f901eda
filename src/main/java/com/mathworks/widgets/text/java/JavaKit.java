/*
 * Editor kit for Java, built on the NetBeans Java scanner and token ids. Loading the class
 * registers a settings initializer for the JavaKit class only. That initializer fills in token
 * colorings from the editor preferences and puts JavaTokenContext in the token context list. It
 * also copies the Java formatting type from the preferences into the indenting-type setting.
 * Bracket matching skips comments and literals, and formatting works by blocks over the Java
 * whitespace token.
 */
package com.mathworks.widgets.text.java;

import com.mathworks.widgets.text.EditorPrefsAccessor;
import com.mathworks.widgets.text.MWKit;

import java.util.Map;

import javax.swing.text.Document;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.SyntaxSupport;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.ext.ExtSyntaxSupport;
import org.netbeans.editor.ext.java.JavaSyntax;
import org.netbeans.editor.ext.java.JavaTokenContext;

/**
 * Editor kit of Java source, colored by the Java colors of the editor preferences.
 */
public abstract class JavaKit extends MWKit {

    static {
        Settings.addInitializer(new JavaSettingsInitializer());
    }

    /**
     * Bracket matching passes over these tokens. Unlike the C++ kit, there is no preprocessor
     * token to skip.
     */
    private static final TokenID[] BRACKET_SKIP_TOKENS = {
        JavaTokenContext.LINE_COMMENT, JavaTokenContext.BLOCK_COMMENT,
        JavaTokenContext.STRING_LITERAL, JavaTokenContext.CHAR_LITERAL,
        JavaTokenContext.INCOMPLETE_STRING_LITERAL, JavaTokenContext.INCOMPLETE_CHAR_LITERAL
    };

    public Syntax createSyntax(Document doc) {
        return new JavaSyntax();
    }

    /**
     * Each document gets a new support object, and every one of them returns the same shared
     * array.
     */
    public SyntaxSupport createSyntaxSupport(BaseDocument doc) {
        return new ExtSyntaxSupport(doc) {
            public TokenID[] getBracketSkipTokens() {
                return BRACKET_SKIP_TOKENS;
            }
        };
    }

    public Formatter createFormatter() {
        return new BlockFormatter(getClass(), JavaTokenContext.WHITESPACE,
                JavaTokenContext.contextPath);
    }

    /**
     * Puts the Java token colorings and the Java indenting type into the settings of JavaKit.
     */
    static class JavaSettingsInitializer extends Settings.AbstractInitializer {

        JavaSettingsInitializer() {
            super("java-settings-initializer");
        }

        public void updateSettingsMap(Class kitClass, Map settingsMap) {
            // Only JavaKit's own settings map is changed; for any other kit class the map is left
            // as it is.
            if (kitClass == JavaKit.class) {
                new JavaTokenColoringInitializer().updateSettingsMap(kitClass, settingsMap);
                SettingsUtil.updateListSetting(settingsMap, "token-context-list",
                        new TokenContext[] { JavaTokenContext.context });
                // The formatting type is read from the preferences when this map is filled.
                settingsMap.put("indenting-type", EditorPrefsAccessor.getJavaFormattingType());
            }
        }
    }

    /**
     * Colorings of the Java token categories from the editor preferences.
     */
    static class JavaTokenColoringInitializer extends PrefsColoringInitializer {

        JavaTokenColoringInitializer() {
            super(JavaTokenContext.context);
        }

        /**
         * Maps a JavaTokenContext category id to a preference color, with both comment kinds
         * sharing the comment color. Operators, numbers, whitespace and identifiers get the empty
         * coloring, so no preference color applies to them. Any other id gets null.
         */
        protected Object getPrefsColor(int id) {
            switch (id) {
                case JavaTokenContext.KEYWORDS_ID:
                    return EditorPrefsAccessor.getJavaKeywordsColor();
                case JavaTokenContext.ERRORS_ID:
                    return EditorPrefsAccessor.getJavaErrorsColor();
                case JavaTokenContext.LINE_COMMENT_ID:
                case JavaTokenContext.BLOCK_COMMENT_ID:
                    return EditorPrefsAccessor.getJavaCommentColor();
                case JavaTokenContext.CHAR_LITERAL_ID:
                    return EditorPrefsAccessor.getJavaCharColor();
                case JavaTokenContext.STRING_LITERAL_ID:
                    return EditorPrefsAccessor.getJavaStringColor();
                case JavaTokenContext.OPERATORS_ID:
                case JavaTokenContext.NUMERIC_LITERALS_ID:
                case JavaTokenContext.WHITESPACE_ID:
                case JavaTokenContext.IDENTIFIER_ID:
                    return SettingsDefaults.emptyColoring;
                default:
                    return null;
            }
        }

        /**
         * Follows the Java syntax-highlighting switch of the editor preferences.
         */
        protected boolean isHighlightingEnabled() {
            return EditorPrefsAccessor.isJavaSyntaxHighlightingEnabled();
        }
    }
}
