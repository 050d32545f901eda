/*
 * Turns character arrays into tokens through a single shared tokenizer instance built on the
 * MSyntax parser. Each token is an MTokenInfo whose colour table is shared by all tokens and
 * rebuilt whenever a colour preference starting with "Colors_M_" changes. The static tokenizeText
 * methods and getInstance are all synchronized on the class, so only one call can use the shared
 * parser at a time.
 */
package com.mathworks.widgets;

import com.mathworks.services.ColorPrefs;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.widgets.text.mcode.MSyntax;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

/**
 * <code>MTokenizer</code> is a singleton wrapper of the netbeans MSyntax parser
 */
public class MTokenizer extends Tokenizer {

    private Syntax fSyntax = new MSyntax();

    public static class MTokenInfo extends TokenInfo {
        /**
         * Maps each ColorPrefs.M_CATEGORIES name to its current Color; the static initializer
         * fills it and each colour preference change rebuilds it.
         */
        private static Map sColorsMap = new HashMap();

        static {
            ColorPrefs.addColorListener("Colors_M_", new PrefListener() {
                public void prefChanged(PrefEvent evt) {
                    resetColors();
                }
            });
            resetColors();
        }

        /**
         * Clears the map and refills it from the preferences while holding the class lock, so a
         * reader that also takes this lock never sees a half-built map.
         */
        private static synchronized void resetColors() {
            String[] categories = ColorPrefs.M_CATEGORIES;
            
            sColorsMap.clear();
            for(int n = 0; n != categories.length; n++) {
                sColorsMap.put(categories[n], ColorPrefs.getColorPref(categories[n]));
            }
        }

        protected Map getColorMap() {
            return sColorsMap;
        }

        protected MTokenInfo(int start, int end, TokenID id) {
            super(start, end, id);
        }

        /**
         * Reads the preference directly rather than from the cached map, and returns null for any
         * name without the "Colors_M_" prefix.
         */
        public static Color getColorFromName(String name) {
            if(name.startsWith("Colors_M_")) {
                return ColorPrefs.getColorPref(name);
            } else {
                return null;
            }
        }
    }

    /**
     * The constructor is private, so the only instance comes from getInstance.
     */
    private MTokenizer() {
        // take control of the lexical state
        ((MSyntax)fSyntax).setCopyLoadBufferState(false);
        ((MSyntax)fSyntax).setUseCommandLineInitialState(true);
    }

    protected Syntax getSyntax() {
        return fSyntax;
    }

    private static Tokenizer instance = null;
 
    public synchronized static Tokenizer getInstance()
    {
        if (instance == null) {
            instance = new MTokenizer();
        }
        return instance;
    }

    protected TokenInfo createTokenInfo(int start, int end, TokenID id) {
        return new MTokenInfo(start, end, id);
    }

    public synchronized static MTokenInfo[] tokenizeText(char[] text) {
        TokenInfo[] tokens = MTokenizer.getInstance().tokenize(text);
        if(tokens == null) {
            return null;
        } else {
            MTokenInfo[] mTokens = new MTokenInfo[tokens.length];
            // Copying into an MTokenInfo array requires every returned token to be an MTokenInfo;
            // if tokenize returns null, so does this method.
            System.arraycopy(tokens, 0, mTokens, 0, tokens.length);
            return mTokens;
        }
    }

    public synchronized static MTokenInfo[] tokenizeText(char[] text, TokenInfo initialState) {
        TokenInfo[] tokens = MTokenizer.getInstance().tokenize(text, initialState);
        if(tokens == null) {
            return null;
        } else {
            MTokenInfo[] mTokens = new MTokenInfo[tokens.length];
            System.arraycopy(tokens, 0, mTokens, 0, tokens.length);
            return mTokens;
        }
    }
}
