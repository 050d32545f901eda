/*
 * Reads the editor's settings from the shared preference store through static getters, covering
 * indentation, tabs, delimiter matching, fonts, per-language syntax colors, key bindings, the
 * right-edge text limit, printing flags and file extensions. Each getter queries Prefs, PrefsAWT,
 * ColorPrefs or FontPrefs on every call, so a changed preference shows up on the next call. The
 * only values held in the class are the resource bundle and the platform key-binding default.
 * Java, C and HTML colors, and the Java and C indent modes and per-language highlighting flags,
 * fall back to the general M setting when their own key is unset, so changing an M setting also
 * changes every language that has no key of its own.
 */
package com.mathworks.widgets.text;

import com.mathworks.services.ColorPrefs;
import com.mathworks.services.FontPrefs;
import com.mathworks.services.Prefs;
import com.mathworks.services.PrefsAWT;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.SyntaxDelimiterOptions;
import com.mathworks.widgets.text.ccode.CPPLayerTokenContext;
import com.mathworks.widgets.text.ccode.CPPTokenContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.netbeans.editor.Coloring;
import org.netbeans.editor.ext.html.HTMLTokenContext;
import org.netbeans.editor.ext.java.JavaLayerTokenContext;
import org.netbeans.editor.ext.java.JavaTokenContext;

/**
 * Handles the accessing of the preferences in the preferences file.
 * All of the preferences are accessed through this object.
 */
public class EditorPrefsAccessor {

    /**
     * Loaded once at class initialization; getFont reads the "editor.name" entry from it to pick
     * the component whose font FontPrefs returns.
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.widgets.text.resources.RES_text");
    //////////////////////////////////////////////////////////////////////////
    //                  Constants for preferences strings                   //
    //////////////////////////////////////////////////////////////////////////
    public static final String M = "m-";
    /**
     * Appended after "Editor" and a language prefix in getFileExtensions, so the Java list is
     * stored under "Editorjava-Ext".
     */
    public static final String EXTENSIONS = "Ext";
    /**
     * The getters below build their keys from literal strings such as "EditorIndentMode" rather
     * than from these constants, so editing one of these values does not change the key that is
     * actually read.
     */
    public static final String M_INDENT_MODE = "IndentMode";
    public static final String JAVA_INDENT_MODE = "JavaIndentMode";
    public static final String C_INDENT_MODE = "CIndentMode";
    public static final String TAB_TO_SPACE = "TabToSpaces";
    public static final String EMACS_STYLE_TAB = "EmacsTab";
    public static final String SPACES_PER_INDENT = "SpacesPerIndent";
    public static final String DELIMITER_MATCHING = "DelimMatching";
    /**
     * Platform default for getKeyBindingScheme, fixed once during class initialization and used
     * only when "EditorKeyBindingScheme" is unset.
     */
    private static int sKeyBindingScheme;
    static {
        // The scheme constants are declared further down but are compile-time constants, so their
        // values are already available when this static block runs.
        if (PlatformInfo.isWindows()) {
            sKeyBindingScheme = EditorPrefsAccessor.WINDOWS_KEYBINDINGS;
        } else if (PlatformInfo.isMacintosh()) {
            sKeyBindingScheme = EditorPrefsAccessor.MAC_KEYBINDINGS;
        } else {
            // Any platform that is neither Windows nor Macintosh gets the Emacs scheme.
            sKeyBindingScheme = EditorPrefsAccessor.EMACS_KEYBINDINGS;
        }
    }
    /**
     * Suffixes of the keys read by isTextLimitOn and getTextLimit.
     */
    public static final String RIGHT_TEXT_VISIBLE = "RightTextLineVisible";
    public static final String RIGHT_TEXT_LIMIT = "RightTextLineLimit";
    static final int PRINTSTYLE_BW = 0x1;
    /**
     * Possible values of the indent-mode preferences; getMFormattingType returns SMART_FORMAT when
     * nothing is stored.
     */
    public static final String NO_FORMAT = "NoIndent";
    public static final String BLOCK_FORMAT = "BlockIndent";
    public static final String SMART_FORMAT = "SmartIndent";
    /**
     * Possible values of "EditorMFunctionIndentType"; the mixed style is the default.
     */
    public static final String M_FUNCTION_INDENT_TYPE = "MFunctionIndentType";
    public static final String CLASSIC_FUNCTION_INDENT = "ClassicFunctionIndent";
    public static final String MIXED_FUNCTION_INDENT = "MixedFunctionIndent";
    public static final String ALL_FUNCTION_INDENT = "AllFunctionIndent";
    public static final String JAVA_SYNTAX_HIGHLIGHTING = "JavaSyntaxHighlighting";
    public static final String C_SYNTAX_HIGHLIGHTING = "CSyntaxHighlighting";
    public static final String HTML_SYNTAX_HIGHLIGHTING = "HTMLSyntaxHighlighting";
    public static final String XML_SYNTAX_HIGHLIGHTING = "XMLSyntaxHighlighting";
    ///// JAVA ///////////////////////////////////////////////////////////////
    public static final String JAVA = "java-";
    /**
     * Token-context names used as key suffixes, so each language color is stored under "Editor" +
     * "java-" + the token name.
     */
    public static final String JAVA_ERROR_COLOR = JavaTokenContext.ERRORS.getName();
    public static final String JAVA_KEYWORD_COLOR = JavaTokenContext.KEYWORDS.getName();
    public static final String JAVA_COMMENT_COLOR = JavaTokenContext.LINE_COMMENT.getName();
    public static final String JAVA_STRING_COLOR = JavaTokenContext.STRING_LITERAL.getName();
    public static final String JAVA_CHAR_COLOR = JavaTokenContext.CHAR_LITERAL.getName();
    public static final String JAVA_METHOD_TYPE = JavaLayerTokenContext.METHOD.getName();
    ///// C-type /////////////////////////////////////////////////////////////
    public static final String C = "c-";
    public static final String C_ERROR_COLOR = CPPTokenContext.ERRORS.getName();
    public static final String C_KEYWORD_COLOR = CPPTokenContext.KEYWORDS.getName();
    public static final String C_COMMENT_COLOR = CPPTokenContext.LINE_COMMENT.getName();
    public static final String C_STRING_COLOR = CPPTokenContext.STRING_LITERAL.getName();
    public static final String C_CHAR_COLOR = CPPTokenContext.CHAR_LITERAL.getName();
    public static final String C_PREPROCESSOR_COLOR = CPPTokenContext.PREPROCESOR_LINE.getName();
    public static final String C_METHOD_TYPE = CPPLayerTokenContext.METHOD.getName();
    ///// HTML /////////////////////////////////////////////////////////////
    public static final String HTML = "html-";
    public static final String HTML_ERROR_COLOR = HTMLTokenContext.ERROR.getName();
    public static final String HTML_TAG_COLOR = HTMLTokenContext.TAG.getName();
    public static final String HTML_ARGUMENT_COLOR = HTMLTokenContext.ARGUMENT.getName();
    public static final String HTML_VALUE_COLOR = HTMLTokenContext.VALUE.getName();
    public static final String HTML_CHAR_COLOR = HTMLTokenContext.CHARACTER.getName();
    public static final String HTML_COMMENT_COLOR = HTMLTokenContext.BLOCK_COMMENT.getName();
    public static final String HTML_DECLARATION_COLOR = HTMLTokenContext.DECLARATION.getName();
    /// METHOD SYNTAX /////////////////////////////////////////////////////
    public static final String BOLD_METHOD = "bold";
    public static final String ITALIC_METHOD = "italic";
    public static final String PLAIN_METHOD = "none";
    /// CURRENT LINE HIGHLIGHTING /////////////////////////////////////////
    public static final String HIGHLIGHT_LINES = "highlight-lines";
    /**
     * Values compared against getKeyBindingScheme's result.
     */
    public static final int EMACS_KEYBINDINGS = 2;
    public static final int WINDOWS_KEYBINDINGS = 1;
    public static final int MAC_KEYBINDINGS = 3;
    /**
     * Right-edge column used when "EditorRightTextLineLimit" is unset.
     */
    public static final int sDefaultRightTextLimit = 75;
    //////////////////////////////////////////////////////////////////////////
    //                  Constants for default print preferences             //
    //////////////////////////////////////////////////////////////////////////
    public static final int PRINT_HEADER = 0x00000001;
    public static final int PRINT_COLOR = 0x00000002;
    public static final int PRINT_LINE_NUMBERS = 0x00000004;
    public static final int PRINT_LINE_WRAP = 0x00000008;
    public static final int PRINT_NUMBER_FROM_ZERO = 0x00000010;
    public static final int PRINT_LINE_NUMBER_END = 0x00000020;
    /**
     * Header style is a 4-bit value in the nibble covered by HEADER_STYLE_MASK, not a set of bits;
     * PRINT_HEADER3_STYLE equals HEADER1 and HEADER2 ORed, so compare (options &
     * HEADER_STYLE_MASK) with a constant instead of testing bits.
     */
    public static final int PRINT_HEADER1_STYLE = 0x00100000;
    public static final int PRINT_HEADER2_STYLE = 0x00200000;
    public static final int PRINT_HEADER3_STYLE = 0x00300000;
    public static final int PRINT_HEADER4_STYLE = 0x00400000;
    /**
     * Border style is a value from 1 to 5 in the BORDER_MASK nibble, and PRINT_BOX equals SINGLE
     * and DOUBLE ORed together; a zero nibble makes correctPrintOptions fill in defaults.
     */
    public static final int PRINT_SINGLE_LINE = 0x01000000;
    public static final int PRINT_DOUBLE_LINE = 0x02000000;
    public static final int PRINT_BOX = 0x03000000;
    public static final int PRINT_SHADED_BOX = 0x04000000;
    public static final int PRINT_BORDER_NONE = 0x05000000;
    /**
     * Page-number style is a value from 1 to 3 in the top nibble covered by PAGE_NUMBER_MASK.
     */
    public static final int PRINT_PAGENUM1_STYLE = 0x10000000;
    public static final int PRINT_PAGENUM2_STYLE = 0x20000000;
    public static final int PRINT_PAGENUM3_STYLE = 0x30000000;
    public static final int HEADER_STYLE_MASK = 0x00f00000;
    public static final int BORDER_MASK = 0x0f000000;
    public static final int PAGE_NUMBER_MASK = 0xf0000000;
    /**
     * Covers the whole upper 16 bits, which holds the header, border and page-number fields
     * together.
     */
    public static final int HEADER_MASK = 0xffff0000;
    /**
     * Syntax printing uses two bits; SYNTAX_STYLE has both set and is equal to
     * SYNTAX_OPTIONS_MASK.
     */
    public static final int SYNTAX_BW = 0x00001000;
    public static final int SYNTAX_COLOR = 0x00000800;
    public static final int SYNTAX_STYLE = 0x00001800;
    public static final int SYNTAX_OPTIONS_MASK = 0x00001800;
    /**
     * When set, getPrintingBodyFont and getPrintingHeaderFont use the editor font instead of a
     * stored print font; FONT_OPTIONS_MASK also covers 0x2000, which no constant here names.
     */
    public static final int TEXT_FONT = 0x8000;
    public static final int HEADER_FONT = 0x4000;
    public static final int FONT_OPTIONS_MASK = 0xe000;
    /**
     * Works out to 0x2210D009: header, wrap, black-and-white syntax, both editor-font flags,
     * header style 1, double-line border and page-number style 2.
     */
    private static final int sDefaultPrintOptions = PRINT_HEADER
            | PRINT_LINE_WRAP
            | SYNTAX_BW
            | HEADER_FONT
            | TEXT_FONT
            | PRINT_HEADER1_STYLE
            | PRINT_DOUBLE_LINE
            | PRINT_PAGENUM2_STYLE;

    /////////////// IMPLEMENTATION ////////////////////////////////////////////
    public static String getSyntaxCatPrefName(int index) {
        // Indexes ColorPrefs.M_CATEGORIES directly, so an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        return ColorPrefs.M_CATEGORIES[index];
    }

    public static Color getSyntaxCatColorFromIndex(int index) {
        return ColorPrefs.getColorPref(getSyntaxCatPrefName(index));
    }
    
    /**
     * @return the delim matching option set into the prefs
     */
    public static int getDelimiterMatchingOption() {
        // All delimiter settings are packed into this single integer, with 3 used when it is
        // unset; the six getters below each reread it and let SyntaxDelimiterOptions decode their
        // part.
        return Prefs.getIntegerPref("EditorDelimMatching", 3);
    }
    

    /**
     * @return boolean
     */
    public static boolean isDelimMatchingWhileTyping() {
        return SyntaxDelimiterOptions.isDelimMatchingWhileTyping(getDelimiterMatchingOption());
    }
    
    /**
     * @return boolean
     */
    public static boolean isDelimMatchingWhileMousing() {
        return SyntaxDelimiterOptions.isDelimMatchingWhileMousing(getDelimiterMatchingOption());
    }
    
    /**
     * @return saved type for typing delim match
     */
    public static int getDelimMatchTypeWhileTyping() {
        return SyntaxDelimiterOptions.getDelimMatchTypeWhileTyping(getDelimiterMatchingOption());
    }
    
    /**
     * @return saved type for typing delim mismatch
     */
    public static int getDelimMismatchTypeWhileTyping() {
        return SyntaxDelimiterOptions.getDelimMismatchTypeWhileTyping(getDelimiterMatchingOption());
    }
    
    /**
     * @return saved type for mousing delim match
     */
    public static int getDelimMatchTypeWhileMousing() {
        return SyntaxDelimiterOptions.getDelimMatchTypeWhileMousing(getDelimiterMatchingOption());
    }
    
    /**
     * @return saved type for mousing delim mismatch
     */
    public static int getDelimMismatchTypeWhileMousing() {
        return SyntaxDelimiterOptions.getDelimMismatchTypeWhileMousing(getDelimiterMatchingOption());
    }
  
    public static boolean isTabMode() {
        return Prefs.getBooleanPref("EditorTabMode", true);
    }

    public static boolean getShowLineNumbers() {
        return Prefs.getBooleanPref("EditorShowLineNumbers", true);
    }

    public static int getSpacesPerTab() {
        // Both tab width and indent width default to 4 columns and are stored under separate keys.
        return Prefs.getIntegerPref("EditorSpacesPerTab", 4);
    }

    public static int getSpacesPerIndent() {
        return Prefs.getIntegerPref("EditorSpacesPerIndent", 4);
    }

    public static String getMFormattingType() {
        // Returns one of the NO, BLOCK or SMART format strings when stored by the editor; an unset
        // key gives smart indenting.
        return Prefs.getStringPref("EditorIndentMode", SMART_FORMAT);
    }

    public static String getJavaFormattingType() {
        // Falls back to the M mode, so with both keys unset the Java mode is "SmartIndent"; the C
        // mode follows the same chain.
        return Prefs.getStringPref("EditorJavaIndentMode", getMFormattingType());
    }

    public static String getCFormattingType() {
        return Prefs.getStringPref("EditorCIndentMode", getMFormattingType());
    }

    public static String getMFunctionIndentMode() {
        return Prefs.getStringPref("EditorMFunctionIndentType", MIXED_FUNCTION_INDENT);
    }

    public static boolean isTabChangedToSpaces() {
        // Tabs become spaces by default, while Emacs-style tab handling is off by default.
        return Prefs.getBooleanPref("EditorTabToSpaces", true);
    }

    public static boolean isEmacsStyleTab() {
        return Prefs.getBooleanPref("EditorEmacsTab", false);
    }
    
    private static Font getDefaultFont() {
        return FontPrefs.DEFAULT_CODE_FONT;
    }

    public static Font getFont() {
        // FontPrefs looks the font up by the component name from the resource bundle; a null
        // result falls back to the shared default code font.
        String componentString = sRes.getString("editor.name");
        Font font = FontPrefs.getFontForComponent(componentString);    
        if (font == null) {
            font = getDefaultFont();
        }
        return font;
    }

    private static Coloring getColoringFromPrefs(String prefName) {
        // Builds a new Coloring on each call using the current editor font, the preference's
        // foreground color and the common background color, so font and color changes are picked
        // up without any cache to clear.
        return new Coloring(getFont(), ColorPrefs.getColorPref(prefName), ColorPrefs.getBackgroundColor());
    }

    public static Coloring getCommentColoring() {
        return getColoringFromPrefs(MWSettingsNames.COMMENTS);
    }

    public static Coloring getIncompleteStringColoring() {
        return getColoringFromPrefs(MWSettingsNames.UNTERMINATED_STRINGS);
    }

    public static Coloring getSystemColoring() {
        return getColoringFromPrefs(MWSettingsNames.SYSTEM_COMMANDS);
    }

    public static Coloring getErrorsColoring() {
        return getColoringFromPrefs(MWSettingsNames.ERRORS);
    }

   public static Coloring getKeywordsColoring() {
        return getColoringFromPrefs(MWSettingsNames.KEYWORDS);
    }

   public static Coloring getTextColoring() {
        // Uses getTextColor rather than a color preference so that the Macintosh adjustment also
        // applies to the plain-text coloring.
        return new Coloring(getFont(), getTextColor(), ColorPrefs.getBackgroundColor());
    }
   
    public static Coloring getStringColoring() {
        return getColoringFromPrefs(MWSettingsNames.STRINGS);
    }

    private static Color getColorFromPrefs(String prefName) {
        // Color from ColorPrefs by name, with no font or background attached.
        return ColorPrefs.getColorPref(prefName);
    }

    public static Color getCommentColor() {
        return getColorFromPrefs(MWSettingsNames.COMMENTS);
    }

    public static Color getIncompleteStringColor() {
        return getColorFromPrefs(MWSettingsNames.UNTERMINATED_STRINGS);
    }

    public static Color getSystemColor() {
        return getColorFromPrefs(MWSettingsNames.SYSTEM_COMMANDS);
    }

    public static Color getErrorsColor() {
        return getColorFromPrefs(MWSettingsNames.ERRORS);
    }

    public static Color getKeywordsColor() {
        return getColorFromPrefs(MWSettingsNames.KEYWORDS);
    }

    public static Color getTextColor() {
        Color color = ColorPrefs.getTextColor();
        // Color.equals compares RGB values, so any text color that matches SystemColor.textText is
        // replaced on the Macintosh by a plain opaque Color with the same red, green and blue, so
        // the returned object is never a SystemColor there.
        if (PlatformInfo.isMacintosh() && (color.equals(SystemColor.textText))) {
            color = new Color(color.getRed(), color.getGreen(), color.getBlue());
        }
        return color;
    }
    
    public static Color getStringColor() {
        return getColorFromPrefs(MWSettingsNames.STRINGS);
    }

    public static String getJavaMethodType() {
        // Key is "Editorjava-" followed by the method token name; the C version uses the "c-"
        // prefix and both default to bold.
        return Prefs.getStringPref("Editor" + JAVA + JAVA_METHOD_TYPE, BOLD_METHOD);
    }

    public static String getCMethodType() {
        return Prefs.getStringPref("Editor" + C + C_METHOD_TYPE, BOLD_METHOD);
    }

    public static Color getJavaKeywordsColor() {
        // An unset language color falls back to the matching general color at call time, so it
        // follows later changes to the general preference.
        return PrefsAWT.getColorPref("Editor" + JAVA + JAVA_KEYWORD_COLOR, getKeywordsColor());
    }

    public static Color getJavaErrorsColor() {
        return PrefsAWT.getColorPref("Editor" + JAVA + JAVA_ERROR_COLOR, getErrorsColor());
    }

    public static Color getJavaCommentColor() {
        return PrefsAWT.getColorPref("Editor" + JAVA + JAVA_COMMENT_COLOR, getCommentColor());
    }

    public static Color getJavaStringColor() {
        return PrefsAWT.getColorPref("Editor" + JAVA + JAVA_STRING_COLOR, getStringColor());
    }

    public static Color getJavaCharColor() {
        // Unlike the others, the character-literal fallback is a fixed entry of
        // ColorPrefs.M_DEFAULT_COLORS brightened twice, so it does not follow the user's general
        // colors; the C and HTML versions use the same fallback.
        return PrefsAWT.getColorPref("Editor" + JAVA + JAVA_CHAR_COLOR,
                                 ColorPrefs.M_DEFAULT_COLORS[2].brighter().brighter());
    }

    public static Color getCKeywordsColor() {
        return PrefsAWT.getColorPref("Editor" + C + C_KEYWORD_COLOR, getKeywordsColor());
    }

    public static Color getCErrorsColor() {
        return PrefsAWT.getColorPref("Editor" + C + C_ERROR_COLOR, getErrorsColor());
    }

    public static Color getCCommentColor() {
        return PrefsAWT.getColorPref("Editor" + C + C_COMMENT_COLOR, getCommentColor());
    }

    public static Color getCStringColor() {
        return PrefsAWT.getColorPref("Editor" + C + C_STRING_COLOR, getStringColor());
    }

    public static Color getCCharColor() {
        return PrefsAWT.getColorPref("Editor" + C + C_CHAR_COLOR,
                                  ColorPrefs.M_DEFAULT_COLORS[2].brighter().brighter());
    }

    public static Color getCPreprocessorColor() {
        // Preprocessor lines fall back to the system-command color instead of a color of their
        // own.
        return PrefsAWT.getColorPref("Editor" + C + C_PREPROCESSOR_COLOR, getSystemColor());
    }

    public static Color getHTMLTagColor() {
        // HTML tags fall back to the keyword color, arguments to the unterminated-string color,
        // declarations to the system-command color and values to the string color.
        return PrefsAWT.getColorPref("Editor" + HTML + HTML_TAG_COLOR, getKeywordsColor());
    }

    public static Color getHTMLErrorsColor() {
        return PrefsAWT.getColorPref("Editor" + HTML + HTML_ERROR_COLOR, getErrorsColor());
    }

    public static Color getHTMLCommentColor() {
        return PrefsAWT.getColorPref("Editor" + HTML + HTML_COMMENT_COLOR, getCommentColor());
    }

    public static Color getHTMLArgumentColor() {
        return PrefsAWT.getColorPref("Editor" + HTML + HTML_ARGUMENT_COLOR, getIncompleteStringColor());
    }

    public static Color getHTMLDeclarationColor() {
        return PrefsAWT.getColorPref("Editor" + HTML + HTML_DECLARATION_COLOR, getSystemColor());
    }

    public static Color getHTMLValueColor() {
        return PrefsAWT.getColorPref("Editor" + HTML + HTML_VALUE_COLOR, getStringColor());
    }

    public static Color getHTMLCharColor() {
        return PrefsAWT.getColorPref("Editor" + HTML + HTML_CHAR_COLOR,
                                 ColorPrefs.M_DEFAULT_COLORS[2].brighter().brighter());
    }

    public static boolean isMSyntaxHighlightingEnabled() {
        // Master highlighting switch, on by default; each language switch below falls back to it
        // when its own key is unset.
        return Prefs.getBooleanPref("EditorSyntaxHighlighting", true);
    }

    public static boolean isXMLSyntaxHighlightingEnabled() {
        return Prefs.getBooleanPref("EditorXMLSyntaxHighlighting", isMSyntaxHighlightingEnabled());
    }

    public static boolean isJavaSyntaxHighlightingEnabled() {
        return Prefs.getBooleanPref("EditorJavaSyntaxHighlighting", isMSyntaxHighlightingEnabled());
    }

    public static boolean isCSyntaxHighlightingEnabled() {
        return Prefs.getBooleanPref("EditorCSyntaxHighlighting", isMSyntaxHighlightingEnabled());
    }

    public static boolean isHTMLSyntaxHighlightingEnabled() {
        return Prefs.getBooleanPref("EditorHTMLSyntaxHighlighting", isMSyntaxHighlightingEnabled());
    }

    public static int getKeyBindingScheme() {
        // Returns one of the three scheme constants unless a different integer has been stored.
        return Prefs.getIntegerPref("EditorKeyBindingScheme", sKeyBindingScheme);
    }

    public static boolean isTextLimitOn() {
        return Prefs.getBooleanPref("EditorRightTextLineVisible", true);
    }

    public static int getTextLimit() {
        return Prefs.getIntegerPref("EditorRightTextLineLimit", sDefaultRightTextLimit);
    }

    public static boolean isPrintWrapLines() {
        // Tests bits on the corrected options, so a stored value with no border style still
        // reports the filled-in defaults.
        return (getPrintOptions() & PRINT_LINE_WRAP) != 0;
    }

    public static boolean isPrintHeader() {
        return (getPrintOptions() & PRINT_HEADER) != 0;
    }

    public static boolean isPrintLineNumbers() {
        return (getPrintOptions() & PRINT_LINE_NUMBERS) != 0;
    }

    public static int getPrintOptions() {
        // Always passes the stored or default value through correctPrintOptions before returning
        // it.
        int options = Prefs.getIntegerPref("EditorPrintOptions", sDefaultPrintOptions);
        return correctPrintOptions(options);
    }
    
    public static int correctPrintOptions(int options) {
        // A zero border nibble triggers the fill-in; for example, a stored 0x9 (header and wrap)
        // becomes 0x2210C009, gaining both font flags, header style 1, the double-line border and
        // page-number style 2, but not the syntax bits.
        if ((options & BORDER_MASK) == 0) {
            options |= TEXT_FONT | HEADER_FONT | PRINT_HEADER1_STYLE | PRINT_DOUBLE_LINE | PRINT_PAGENUM2_STYLE;
        }
        return options;
    }

    public static Font getPrintingBodyFont() {
        // With TEXT_FONT set (as in the default options) the editor font converted to points is
        // used; otherwise "EditorTextFont" is read with that same font as its fallback.
        if ((getPrintOptions() & TEXT_FONT) != 0) {
            return FontPrefs.convertJavaToPointFont(getFont());
        }
        return Prefs.getFontPref("EditorTextFont", FontPrefs.convertJavaToPointFont(getFont()));
    }

    public static Font getPrintingHeaderFont() {
        // With HEADER_FONT set the header uses the body font; otherwise "EditorHeaderFont" is read
        // with the body font, which may itself be a stored font, as its fallback.
        if ((getPrintOptions() & HEADER_FONT) != 0) {
            return getPrintingBodyFont();
        }
        return Prefs.getFontPref("EditorHeaderFont", getPrintingBodyFont());
    }

    public static String[] getFileExtensions(String language) {
        // Only the four prefix constants are accepted and anything else throws
        // IllegalArgumentException; a null language throws NullPointerException from the first
        // equals call.
        if (!language.equals(M) && !language.equals(JAVA) && !language.equals(C) && !language.equals(HTML)) {
            throw new IllegalArgumentException("Unrecognized language " + language);
        }

        // Get the default to return if the preference is not set
        String defaultString = getDefaultExtensions(language);

        // Get the preference string
        String concatString = Prefs.getStringPref("Editor" + language + EXTENSIONS, defaultString);

        // Separate the string by the ";" returning an array of strings containing the all the words
        int loc = 0;
        int oldLoc = 0;
        int stringLength = concatString.length();
        List<String> list = new LinkedList<String>();

        // Splits on ';' by slicing from oldLoc up to each separator; for "m;cdr;bi" the loop adds
        // "m" and "cdr", and the remaining "bi" is added after the loop, while "a;;b" yields "a",
        // "" and "b".
        loc = concatString.indexOf(";");
        while (loc != -1) {
            list.add(concatString.substring(oldLoc, loc));

            if (oldLoc + 1 >= stringLength) {
                break;
            }

            oldLoc = loc + 1;

            loc = concatString.indexOf(";", oldLoc);
        }
        // Adds the text after the last separator; a trailing ';' leaves oldLoc equal to the
        // length, so no empty final entry is added, and an empty string yields an empty array.
        if (oldLoc < stringLength) {
            list.add(concatString.substring(oldLoc));
        }
        return list.toArray(new String[0]);
    }

    private static String getDefaultExtensions(String language) {
        // Lists use the same ';' format the preference stores; the final empty string cannot be
        // reached through getFileExtensions, which rejects other languages first.
        if (language.equals(M)) {
            return "m;cdr;bi";
        } else if (language.equals(C)) {
            return "c;cpp;h";
        } else if (language.equals(HTML)) {
            return "html;htm;shtml";
        } else if (language.equals(JAVA)) {
            return "java";
        }
        return "";
    }

    public static Color getHighlightingColor() {
        // Returns the stored color, or this fixed light color when "Editorhighlight-lines" is
        // unset.
        return PrefsAWT.getColorPref("Editor" + HIGHLIGHT_LINES, new Color(252, 252, 220));
    }
}
