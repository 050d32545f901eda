/*
 * Holds the string keys for MW-specific editor settings, colorings and indent types, on top of the
 * NetBeans extended setting names it inherits. The six M-code color category names are taken by
 * index 0 to 5 from ColorPrefs.M_CATEGORIES. They therefore depend on that array's order, and the
 * array needs at least six entries when this class initializes.
 */
package com.mathworks.widgets.text;

import com.mathworks.services.ColorPrefs;

import org.netbeans.editor.ext.ExtSettingsNames;

/**
 * Editor settings names.
 */
public class MWSettingsNames extends ExtSettingsNames {

    public static final String MATCH_BRACE_KEY_OPTION = "mw-highlight-match-brace"; // boolean
    /**
     * Holds a Boolean, like MATCH_BRACE_KEY_OPTION; MWSettingsInitializer stores a Boolean under
     * both keys.
     */
    public static final String MATCH_BRACE_ARROW_OPTION = "mw-highlight-match-brace-on-arrow";
    public static final String MATCH_BRACE_KEYPRESSED_ACTION = "mw-bracematch-key"; // int
    public static final String MATCH_BRACE_ARROW_ACTION = "mw-bracematch-arrow"; // int
    public static final String MISMATCH_BRACE_KEYPRESSED_ACTION = "mw-bracemismatch-key"; // int
    public static final String MISMATCH_BRACE_ARROW_ACTION = "mw-bracemismatch-arrow"; // int
    public static final String CARET_SIMPLE_MATCH_BRACE = "mw-caret-simple-match-brace";
    public static final String SELECTION_IN_FOCUS = "mw-selection-in-focus";
    public static final String SELECTION_OUTOF_FOCUS = "mw-selection-outof-focus";
    public static final String EMACS_SMART_TAB = "emacs-smart-tab";
    public static final String TEXT = "ColorsText";
    public static final String BACKGROUND = "ColorsBackground";
    public static final String KEYWORDS = ColorPrefs.M_CATEGORIES[0];
    public static final String COMMENTS = ColorPrefs.M_CATEGORIES[1];
    public static final String STRINGS = ColorPrefs.M_CATEGORIES[2];
    public static final String UNTERMINATED_STRINGS = ColorPrefs.M_CATEGORIES[3];
    public static final String SYSTEM_COMMANDS = ColorPrefs.M_CATEGORIES[4];
    public static final String ERRORS = ColorPrefs.M_CATEGORIES[5];
    public static final String NO_FORMAT = "NoIndent";
    public static final String SMART_FORMAT = "SmartIndent";
    public static final String BLOCK_FORMAT = "BlockIndent";
    public static final String FORMAT_TYPE = "indenting-type";
    public static final String FUNCTION_INDENT_TYPE = "function-indenting-type";
    /**
     * MWSettingsInitializer also registers this name in the coloring name list and gives it a
     * coloring.
     */
    public static final String HIGHLIGHT_LINES = "highlight-lines";


}
