/*
 * Supplies shared tokenizers for Java, HTML and C/C++ source text and resolves prefixed color
 * preference names to colors, checking the M tokenizer's table before the three defined here. Each
 * private tokenizer lazily creates one instance holding one NetBeans Syntax object and wraps each
 * token it produces in its own TokenInfo subclass. Each TokenInfo subclass keeps a static map from
 * bare color keys to colors, filled when the class is initialized. The same initializer registers
 * a preference listener that rebuilds that map whenever one of the language's "Editor<lang>-<key>"
 * preferences changes.
 */
package com.mathworks.widgets;

import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.widgets.text.EditorPrefsAccessor;
import com.mathworks.widgets.text.ccode.CPPSyntax;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.ext.html.HTMLSyntax;
import org.netbeans.editor.ext.java.JavaSyntax;

/**
 * Callers obtain tokenizers only through the static getters, because the tokenizer classes and
 * their constructors are private.
 */
public class TokenizerFactory {
    
    /**
     * Each getter delegates to its tokenizer's synchronized getInstance, so repeated calls share a
     * single instance.
     */
    public static Tokenizer getJavaTokenizer() {
        return JavaTokenizer.getInstance();
    }
    
    public static Tokenizer getMTokenizer() {
        return MTokenizer.getInstance();
    }
    
    public static Tokenizer getCTokenizer() {
        return CTokenizer.getInstance();
    }
    
    public static Tokenizer getHTMLTokenizer() {
        return HTMLTokenizer.getInstance();
    }
    
    /**
     * Tries the language tables in a fixed order (M, Java, HTML, C) and keeps the first non-null
     * answer. A name with no match in any table yields null. The Java, HTML and C lookups call
     * equals on the name, so they need a non-null argument.
     */
    public static Color getColorFromName(String name) {
        // The M table is consulted first, so if it recognised a name that another table also
        // recognised, its color would win.
        Color color = MTokenizer.MTokenInfo.getColorFromName(name);
        if (color == null) {
            color = JavaTokenizer.JavaTokenInfo.getColorFromName(name);
        }
        if (color == null) {
            color = HTMLTokenizer.HTMLTokenInfo.getColorFromName(name);
        }
        if (color == null) {
            color = CTokenizer.CTokenInfo.getColorFromName(name);
        }
        return color;
    }
    
    /**
     * Java tokenizer built on the NetBeans JavaSyntax lexer. Its tokens are JavaTokenInfo objects,
     * whose colors come from the Java editor preferences.
     */
    private static class JavaTokenizer extends Tokenizer {

        /**
         * Token record whose colors are looked up under "java" keys. The Java static initializer
         * runs the first time the class is used, for example at the first createTokenInfo or
         * getColorFromName call.
         */
        public static class JavaTokenInfo extends Tokenizer.TokenInfo {
        
            /**
             * Shared by every JavaTokenInfo. It is keyed by the bare EditorPrefsAccessor
             * constants, not by the prefixed names that getColorName returns.
             */
            private static Map sColorsMap = new HashMap();
            
            //Static constructor to initialize changeListeners
            static {
                // One listener instance serves every key below, so any of those preference changes
                // triggers a full rebuild of the map.
                PrefListener currentListener = new PrefListener(){
                    public void prefChanged(PrefEvent event) {
                        resetColors();
                    }
                };
                // Each preference key is formed as "Editor" + "java" + "-" + constant, the same
                // pattern that getColorName and getColorFromName use. With a constant K, the key
                // is "Editorjava-K".
                Prefs.addListener(currentListener, "Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_CHAR_COLOR);
                Prefs.addListener(currentListener, "Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_STRING_COLOR);
                Prefs.addListener(currentListener, "Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_COMMENT_COLOR);
                Prefs.addListener(currentListener, "Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_ERROR_COLOR);
                Prefs.addListener(currentListener, "Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_METHOD_TYPE);
                Prefs.addListener(currentListener, "Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_KEYWORD_COLOR);
                // Fills the map once at class initialization, so it is populated before any
                // preference change arrives.
                resetColors();
            }
            
            /**
             * Clears and refills the map under the class lock, so two rebuilds triggered close
             * together cannot interleave their puts.
             */
            private synchronized static void resetColors() {
                sColorsMap.clear();
                sColorsMap.put(EditorPrefsAccessor.JAVA_CHAR_COLOR, EditorPrefsAccessor.getJavaCharColor());
                sColorsMap.put(EditorPrefsAccessor.JAVA_STRING_COLOR, EditorPrefsAccessor.getJavaStringColor());
                sColorsMap.put(EditorPrefsAccessor.JAVA_COMMENT_COLOR, EditorPrefsAccessor.getJavaCommentColor());
                sColorsMap.put(EditorPrefsAccessor.JAVA_ERROR_COLOR, EditorPrefsAccessor.getJavaErrorsColor());
                sColorsMap.put(EditorPrefsAccessor.JAVA_KEYWORD_COLOR, EditorPrefsAccessor.getJavaKeywordsColor());
            }

            /**
             * Returns the live shared map, not a copy, so later rebuilds are visible through the
             * reference it returns.
             */
            protected Map getColorMap() {
                return sColorsMap;
            }
            
            protected JavaTokenInfo(int s, int e, TokenID id) {
                super(s, e, id);
            }
        
            /**
             * Adds the "Editorjava-" prefix to the base class's fColorName, producing the form
             * that getColorFromName and the preference listeners expect.
             */
            public String getColorName() {
                return "Editor" + "java" + "-" + fColorName;
            }
            
            /**
             * Reads the current preference value directly through EditorPrefsAccessor rather than
             * from sColorsMap, so the answer does not depend on when the map was last rebuilt.
             */
            public static Color getColorFromName(String colorName) {
                if (colorName.equals("Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_CHAR_COLOR)) {
                    return EditorPrefsAccessor.getJavaCharColor();
                }
                else if (colorName.equals("Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_STRING_COLOR)) {
                    return EditorPrefsAccessor.getJavaStringColor();
                }

                else if (colorName.equals("Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_COMMENT_COLOR)) {
                    return EditorPrefsAccessor.getJavaCommentColor();
                }
                else if (colorName.equals("Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_ERROR_COLOR)) {
                    return EditorPrefsAccessor.getJavaErrorsColor();
                }
                else if (colorName.equals("Editor" + "java" + "-" + EditorPrefsAccessor.JAVA_KEYWORD_COLOR)) {
                    return EditorPrefsAccessor.getJavaKeywordsColor();
                }
                // Returning null for names without the "Editorjava-" form lets
                // TokenizerFactory.getColorFromName go on to the next language.
                return null;
            }
        }
        
        /**
         * Created once in the constructor and reused for every tokenization performed by this
         * instance.
         */
        private Syntax fSyntax;
        /**
         * Holds the single instance, guarded by the class lock taken in getInstance.
         */
        private static Tokenizer sInstance;

        private JavaTokenizer() {
            super();
            fSyntax = new JavaSyntax();
        }

        protected Syntax getSyntax() {
            return fSyntax;
        }

        /**
         * Lazy initialization under synchronized ensures that concurrent first calls create only
         * one JavaTokenizer.
         */
        public static synchronized Tokenizer getInstance() {
            if (sInstance == null) {
                sInstance = new JavaTokenizer();
            }
            return sInstance;
        }
        
        /**
         * Factory hook that makes the tokens produced by this tokenizer JavaTokenInfo objects,
         * which ties them to the Java color map and naming.
         */
        protected TokenInfo createTokenInfo(int start, int end, TokenID id) {
            return new JavaTokenInfo(start, end, id);
        }
    }

    /**
     * HTML counterpart of JavaTokenizer, built on HTMLSyntax and HTMLTokenInfo, with seven color
     * keys.
     */
    private static class HTMLTokenizer extends Tokenizer {

        public static class HTMLTokenInfo extends Tokenizer.TokenInfo {
        
            /**
             * Keyed by the bare HTML_* constants and rebuilt entirely by resetColors.
             */
            private static Map sColorsMap = new HashMap();
            
            //Static constructor to initialize changeListeners
            static {
                PrefListener currentListener = new PrefListener(){
                     public void prefChanged(PrefEvent event) {
                        resetColors();
                  }

                };
                // Prefixes these preference keys with "Editorhtml-". Each of the seven keys
                // registered here is also placed in the map by resetColors.
                Prefs.addListener(currentListener, "Editor" + "html" + "-" + EditorPrefsAccessor.HTML_TAG_COLOR);
                Prefs.addListener(currentListener, "Editor" + "html" + "-" + EditorPrefsAccessor.HTML_CHAR_COLOR);
                Prefs.addListener(currentListener, "Editor" + "html" + "-" + EditorPrefsAccessor.HTML_ARGUMENT_COLOR);
                Prefs.addListener(currentListener, "Editor" + "html" + "-" + EditorPrefsAccessor.HTML_COMMENT_COLOR);
                Prefs.addListener(currentListener, "Editor" + "html" + "-" + EditorPrefsAccessor.HTML_ERROR_COLOR);
                Prefs.addListener(currentListener, "Editor" + "html" + "-" + EditorPrefsAccessor.HTML_VALUE_COLOR);
                Prefs.addListener(currentListener, "Editor" + "html" + "-" + EditorPrefsAccessor.HTML_DECLARATION_COLOR);
                resetColors();
            }
            
            /**
             * Holds the class lock for the same reason as the Java version: a rebuild never runs
             * alongside another rebuild.
             */
            private synchronized static void resetColors() {
                sColorsMap.clear();
                sColorsMap.put(EditorPrefsAccessor.HTML_TAG_COLOR, EditorPrefsAccessor.getHTMLTagColor());
                sColorsMap.put(EditorPrefsAccessor.HTML_CHAR_COLOR, EditorPrefsAccessor.getHTMLCharColor());
                sColorsMap.put(EditorPrefsAccessor.HTML_COMMENT_COLOR, EditorPrefsAccessor.getHTMLCommentColor());
                sColorsMap.put(EditorPrefsAccessor.HTML_ERROR_COLOR, EditorPrefsAccessor.getHTMLErrorsColor());
                sColorsMap.put(EditorPrefsAccessor.HTML_VALUE_COLOR, EditorPrefsAccessor.getHTMLValueColor());
                sColorsMap.put(EditorPrefsAccessor.HTML_DECLARATION_COLOR, EditorPrefsAccessor.getHTMLDeclarationColor());
                sColorsMap.put(EditorPrefsAccessor.HTML_ARGUMENT_COLOR, EditorPrefsAccessor.getHTMLArgumentColor());
            }

            protected Map getColorMap() {
                return sColorsMap;
            }
            
            protected HTMLTokenInfo(int s, int e, TokenID id) {
                super(s, e, id);
            }
        
            /**
             * With fColorName K, this returns "Editorhtml-K", which matches one branch of
             * getColorFromName below.
             */
            public String getColorName() {
                return "Editor" + "html" + "-" + fColorName;
            }
            
            /**
             * Compares against the seven HTML keys in turn and returns the live preference color
             * for the first match.
             */
            public static Color getColorFromName(String colorName) {
                if (colorName.equals("Editor" + "html" + "-" + EditorPrefsAccessor.HTML_CHAR_COLOR)) {
                    return EditorPrefsAccessor.getHTMLCharColor();
                }
                else if (colorName.equals("Editor" + "html" + "-" + EditorPrefsAccessor.HTML_VALUE_COLOR)) {
                    return EditorPrefsAccessor.getHTMLValueColor();
                }
                else if (colorName.equals("Editor" + "html" + "-" + EditorPrefsAccessor.HTML_COMMENT_COLOR)) {
                    return EditorPrefsAccessor.getHTMLCommentColor();
                }
                else if (colorName.equals("Editor" + "html" + "-" + EditorPrefsAccessor.HTML_ERROR_COLOR)) {
                    return EditorPrefsAccessor.getHTMLErrorsColor();
                }
                else if (colorName.equals("Editor" + "html" + "-" + EditorPrefsAccessor.HTML_ARGUMENT_COLOR)) {
                    return EditorPrefsAccessor.getHTMLArgumentColor();
                }
                else if (colorName.equals("Editor" + "html" + "-" + EditorPrefsAccessor.HTML_TAG_COLOR)) {
                    return EditorPrefsAccessor.getHTMLTagColor();
                }
                else if (colorName.equals("Editor" + "html" + "-" + EditorPrefsAccessor.HTML_DECLARATION_COLOR)) {
                    return EditorPrefsAccessor.getHTMLDeclarationColor();
                }
                // Unmatched names return null so that the factory's lookup chain continues.
                return null;
            }
        }
        
        /**
         * One HTMLSyntax per instance, and therefore shared by every caller of the shared
         * tokenizer.
         */
        private Syntax fSyntax;
        private static Tokenizer sInstance;

        private HTMLTokenizer() {
            super();
            fSyntax = new HTMLSyntax();
        }

        protected Syntax getSyntax() {
            return fSyntax;
        }

        /**
         * The same synchronized lazy singleton pattern as the Java and C tokenizers, with a
         * separate sInstance per class.
         */
        public static synchronized Tokenizer getInstance() {
            if (sInstance == null) {
                sInstance = new HTMLTokenizer();
            }
            return sInstance;
        }
        
        /**
         * Makes HTML tokens carry HTML color naming and the HTML map.
         */
        protected TokenInfo createTokenInfo(int start, int end, TokenID id) {
            return new HTMLTokenInfo(start, end, id);
        }
    }

    /**
     * C tokenizer built on CPPSyntax. Its token colors come from the "Editorc-" preferences.
     */
    private static class CTokenizer extends Tokenizer {

        public static class CTokenInfo extends Tokenizer.TokenInfo {
        
            private static Map sColorsMap = new HashMap();
            
            //Static constructor to initialize changeListeners
            static {
                PrefListener currentListener = new PrefListener(){
                    public void prefChanged(PrefEvent event) {
                        resetColors();
                    }
                };
                // Registers six C preference keys. The shared listener rebuilds the whole C map
                // after any change to one of them.
                Prefs.addListener(currentListener, "Editor" + "c" + "-" + EditorPrefsAccessor.C_CHAR_COLOR);
                Prefs.addListener(currentListener, "Editor" + "c" + "-" + EditorPrefsAccessor.C_STRING_COLOR);
                Prefs.addListener(currentListener, "Editor" + "c" + "-" + EditorPrefsAccessor.C_COMMENT_COLOR);
                Prefs.addListener(currentListener, "Editor" + "c" + "-" + EditorPrefsAccessor.C_ERROR_COLOR);
                Prefs.addListener(currentListener, "Editor" + "c" + "-" + EditorPrefsAccessor.C_KEYWORD_COLOR);
                Prefs.addListener(currentListener, "Editor" + "c" + "-" + EditorPrefsAccessor.C_PREPROCESSOR_COLOR);
                resetColors();
            }
            
            /**
             * Refills the map with the same six keys that are registered above, under the class
             * lock.
             */
            private synchronized static void resetColors() {
                sColorsMap.clear();
                sColorsMap.put(EditorPrefsAccessor.C_CHAR_COLOR, EditorPrefsAccessor.getCCharColor());
                sColorsMap.put(EditorPrefsAccessor.C_STRING_COLOR, EditorPrefsAccessor.getCStringColor());
                sColorsMap.put(EditorPrefsAccessor.C_COMMENT_COLOR, EditorPrefsAccessor.getCCommentColor());
                sColorsMap.put(EditorPrefsAccessor.C_ERROR_COLOR, EditorPrefsAccessor.getCErrorsColor());
                sColorsMap.put(EditorPrefsAccessor.C_KEYWORD_COLOR, EditorPrefsAccessor.getCKeywordsColor());
                sColorsMap.put(EditorPrefsAccessor.C_PREPROCESSOR_COLOR, EditorPrefsAccessor.getCPreprocessorColor());
            }

            protected Map getColorMap() {
                return sColorsMap;
            }
            
            protected CTokenInfo(int s, int e, TokenID id) {
                super(s, e, id);
            }
        
            /**
             * The prefix is "Editorc-", so a base name K becomes "Editorc-K".
             */
            public String getColorName() {
                return "Editor" + "c" + "-" + fColorName;
            }
            
            /**
             * Is the last table consulted by TokenizerFactory.getColorFromName, so a name that
             * fails here makes the factory return null.
             */
            public static Color getColorFromName(String colorName) {
                if (colorName.equals("Editor" + "c" + "-" + EditorPrefsAccessor.C_CHAR_COLOR)) {
                    return EditorPrefsAccessor.getCCharColor();
                }
                else if (colorName.equals("Editor" + "c" + "-" + EditorPrefsAccessor.C_STRING_COLOR)) {
                    return EditorPrefsAccessor.getCStringColor();
                }

                else if (colorName.equals("Editor" + "c" + "-" + EditorPrefsAccessor.C_COMMENT_COLOR)) {
                    return EditorPrefsAccessor.getCCommentColor();
                }
                else if (colorName.equals("Editor" + "c" + "-" + EditorPrefsAccessor.C_ERROR_COLOR)) {
                    return EditorPrefsAccessor.getCErrorsColor();
                }
                else if (colorName.equals("Editor" + "c" + "-" + EditorPrefsAccessor.C_KEYWORD_COLOR)) {
                    return EditorPrefsAccessor.getCKeywordsColor();
                }
                else if (colorName.equals("Editor" + "c" + "-" + EditorPrefsAccessor.C_PREPROCESSOR_COLOR)) {
                    return EditorPrefsAccessor.getCPreprocessorColor();
                }
                return null;
            }
        }
        
        private Syntax fSyntax;
        private static Tokenizer sInstance;

        private CTokenizer() {
            super();
            // CPPSyntax comes from the widgets text package, unlike the NetBeans lexers used by
            // the other two tokenizers.
            fSyntax = new CPPSyntax();
        }

        protected Syntax getSyntax() {
            return fSyntax;
        }

        /**
         * Creates the single CTokenizer on first request, under the class lock.
         */
        public static synchronized Tokenizer getInstance() {
            if (sInstance == null) {
                sInstance = new CTokenizer();
            }
            return sInstance;
        }
        
        /**
         * Wraps each C token in a CTokenInfo so that its color is resolved through the C map and
         * its name carries the "Editorc-" prefix.
         */
        protected TokenInfo createTokenInfo(int start, int end, TokenID id) {
            return new CTokenInfo(start, end, id);
        }
    }
}
