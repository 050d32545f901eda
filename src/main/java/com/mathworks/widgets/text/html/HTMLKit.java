/*
 * Editor kit for HTML, built on the NetBeans HTML scanner and token ids. Loading the class
 * registers a settings initializer for the HTMLKit class only. That initializer fills in token
 * colorings taken from the editor preferences and puts HTMLTokenContext in the token context list.
 * Formatting works by blocks over the HTML whitespace token.
 */
package com.mathworks.widgets.text.html;

import com.mathworks.widgets.text.EditorPrefsAccessor;
import com.mathworks.widgets.text.MWKit;

import java.util.Map;

import javax.swing.text.Document;

import org.netbeans.editor.Formatter;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.ext.html.HTMLSyntax;
import org.netbeans.editor.ext.html.HTMLTokenContext;

/**
 * Editor kit of HTML, colored by the HTML colors of the editor preferences.
 */
public abstract class HTMLKit extends MWKit {

    static {
        // Registered once at class initialization, before any instance of a subclass is created.
        Settings.addInitializer(new HTMLSettingsInitializer());
    }

    public Syntax createSyntax(Document doc) {
        return new HTMLSyntax();
    }

    public Formatter createFormatter() {
        return new BlockFormatter(getClass(), HTMLTokenContext.WS, HTMLTokenContext.contextPath);
    }

    /**
     * Puts the HTML token colorings into the settings of HTMLKit.
     */
    static class HTMLSettingsInitializer extends Settings.AbstractInitializer {

        HTMLSettingsInitializer() {
            super("html-settings-initializer");
        }

        public void updateSettingsMap(Class kitClass, Map settingsMap) {
            // Only the settings map of HTMLKit itself is changed; a call for any other kit class
            // leaves its map as it is.
            if (kitClass == HTMLKit.class) {
                new HTMLTokenColoringInitializer().updateSettingsMap(kitClass, settingsMap);
                // Puts the HTML token context in the token-context-list setting, since the
                // coloring ids below belong to that context.
                SettingsUtil.updateListSetting(settingsMap, "token-context-list",
                        new TokenContext[] { HTMLTokenContext.context });
            }
        }
    }

    /**
     * Colorings of the HTML tokens from the editor preferences.
     */
    static class HTMLTokenColoringInitializer extends PrefsColoringInitializer {

        HTMLTokenColoringInitializer() {
            super(HTMLTokenContext.context);
        }

        /**
         * Maps an HTMLTokenContext id to a color from the preferences. Text, whitespace and
         * operators get the empty coloring, so no preference color applies to them. Any other id
         * gets null.
         */
        protected Object getPrefsColor(int id) {
            switch (id) {
                case HTMLTokenContext.TAG_ID:
                    return EditorPrefsAccessor.getHTMLTagColor();
                case HTMLTokenContext.ARGUMENT_ID:
                    return EditorPrefsAccessor.getHTMLArgumentColor();
                case HTMLTokenContext.VALUE_ID:
                    return EditorPrefsAccessor.getHTMLValueColor();
                case HTMLTokenContext.BLOCK_COMMENT_ID:
                    return EditorPrefsAccessor.getHTMLCommentColor();
                case HTMLTokenContext.DECLARATION_ID:
                    return EditorPrefsAccessor.getHTMLDeclarationColor();
                case HTMLTokenContext.CHARACTER_ID:
                    return EditorPrefsAccessor.getHTMLCharColor();
                case HTMLTokenContext.ERROR_ID:
                    return EditorPrefsAccessor.getHTMLErrorsColor();
                case HTMLTokenContext.TEXT_ID:
                case HTMLTokenContext.WS_ID:
                case HTMLTokenContext.OPERATOR_ID:
                    return SettingsDefaults.emptyColoring;
                default:
                    return null;
            }
        }

        /**
         * Follows the HTML syntax-highlighting switch of the editor preferences.
         */
        protected boolean isHighlightingEnabled() {
            return EditorPrefsAccessor.isHTMLSyntaxHighlightingEnabled();
        }
    }
}
