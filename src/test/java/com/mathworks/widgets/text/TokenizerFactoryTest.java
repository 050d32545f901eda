/*
 * Tests that the editor-free tokenizers from TokenizerFactory split M, Java, C and HTML text into
 * tokens and give them colour names. colorAt checks that the tokens follow each other without gaps
 * and cover the text, then returns the colour name at one offset. The last test changes a Java
 * colour preference after the tokenizer's first use and restores it afterwards.
 */
package com.mathworks.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mathworks.services.ColorPrefs;
import com.mathworks.services.Prefs;
import com.mathworks.services.PrefsAWT;
import com.mathworks.widgets.Tokenizer;
import com.mathworks.widgets.TokenizerFactory;

import java.awt.Color;

import org.junit.Test;

/** Tokenising code without an editor. */
public class TokenizerFactoryTest {

    /** The colour name of the token that holds the offset. */
    private static String colorAt(Tokenizer tokenizer, String text, int offset) {
        // The tokenizer takes a char array and returns tokens that each carry an offset, a length
        // and a colour.
        Tokenizer.TokenInfo[] tokens = tokenizer.tokenize(text.toCharArray());
        int end = 0;
        // Each token must start where the one before it ends, starting from 0.
        for (int i = 0; i < tokens.length; i++) {
            assertEquals("tokens follow each other", end, tokens[i].getOffset());
            end = tokens[i].getOffset() + tokens[i].getLength();
        }
        assertEquals("tokens cover the text", text.length(), end);
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].getOffset() <= offset
                    && offset < tokens[i].getOffset() + tokens[i].getLength()) {
                // A token without a colour yields null, even if it has a colour name.
                return (tokens[i].getColor() != null) ? tokens[i].getColorName() : null;
            }
        }
        return null;
    }

    @Test
    public void tokenizesEachLanguageIntoColouredTokens() {
        Tokenizer m = TokenizerFactory.getMTokenizer();
        String code = "for k = 1:3, disp('k'); end % loop\nformat long\n";
        assertEquals(ColorPrefs.M_CATEGORIES[0], colorAt(m, code, 0));
        // Offset 4 is the loop variable k, which has no colour.
        assertNull(colorAt(m, code, 4));
        // Offset 19 is the k inside 'k', and offset 30 is in the comment after '%'.
        assertEquals(ColorPrefs.M_CATEGORIES[2], colorAt(m, code, 19));
        assertEquals(ColorPrefs.M_CATEGORIES[1], colorAt(m, code, 30));
        // The argument of the command-syntax line "format long" gets the same category as the
        // quoted string.
        assertEquals(ColorPrefs.M_CATEGORIES[2], colorAt(m, code, code.indexOf("long")));

        Tokenizer java = TokenizerFactory.getJavaTokenizer();
        // Colour names are "Editor", the language, '-' and the preference constant, and offset 5
        // is the x inside the quotes.
        assertEquals("Editorjava-" + EditorPrefsAccessor.JAVA_STRING_COLOR,
                colorAt(java, "s = \"x\";", 5));

        Tokenizer c = TokenizerFactory.getCTokenizer();
        String cCode = "/* a\n b */ int i; // x\n#define N 2\n";
        // Offset 6 is 'b' on the second line of the block comment, so comment state carries across
        // the newline, and offset 12 lies inside "int".
        assertEquals("Editorc-" + EditorPrefsAccessor.C_COMMENT_COLOR, colorAt(c, cCode, 6));
        assertEquals("Editorc-" + EditorPrefsAccessor.C_KEYWORD_COLOR, colorAt(c, cCode, 12));
        assertEquals("Editorc-" + EditorPrefsAccessor.C_PREPROCESSOR_COLOR,
                colorAt(c, cCode, cCode.indexOf("define")));

        Tokenizer html = TokenizerFactory.getHTMLTokenizer();
        // Offset 9 is the x inside the quoted attribute value.
        assertEquals("Editorhtml-" + EditorPrefsAccessor.HTML_VALUE_COLOR,
                colorAt(html, "<a href=\"x\">", 9));
    }

    @Test
    public void javaKeywordsFollowTheirColourPreference() {
        Tokenizer java = TokenizerFactory.getJavaTokenizer();
        String key = "Editorjava-" + EditorPrefsAccessor.JAVA_KEYWORD_COLOR;
        Color old = PrefsAWT.getColorPref(key, null);
        // Tokenised once before the change, so the check shows that a tokenizer already in use
        // picks up the new preference.
        java.tokenize("int x;".toCharArray());
        try {
            PrefsAWT.setColorPref(key, new Color(10, 20, 30));
            assertEquals(new Color(10, 20, 30), java.tokenize("int x;".toCharArray())[0].getColor());
        } finally {
            if (old != null) {
                PrefsAWT.setColorPref(key, old);
            } else {
                // With no earlier value, the key is cleared rather than set to a colour.
                Prefs.setStringPref(key, null);
            }
        }
    }
}
