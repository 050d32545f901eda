// Stand-in for the old NetBeans editor library (org.netbeans.editor.SettingsNames): names of the
// editor settings this library reads.
package org.netbeans.editor;

/**
 * Names of the settings and colorings.
 */
public class SettingsNames {

    /** Suffix of the setting that holds the screen coloring of a name. */
    public static final String COLORING_NAME_SUFFIX = "-coloring";
    /** Suffix of the setting that holds the printing coloring of a name. */
    public static final String COLORING_NAME_PRINT_SUFFIX = "-print-coloring";
    /** List of the coloring names besides the token colorings. */
    public static final String COLORING_NAME_LIST = "coloring-name-list";
    /** List of the token contexts whose token colorings are used. */
    public static final String TOKEN_CONTEXT_LIST = "token-context-list";

    public static final String DEFAULT_COLORING = "default";
    public static final String LINE_NUMBER_COLORING = "line-number";
    public static final String SELECTION = "selection";
    public static final String INC_SEARCH = "inc-search";
    public static final String HIGHLIGHT_SEARCH = "highlight-search";

    public static final String TAB_SIZE = "tab-size";
    public static final String SPACES_PER_TAB = "spaces-per-tab";
    public static final String INDENT_SHIFT_WIDTH = "indent-shift-width";
    public static final String EXPAND_TABS = "expand-tabs";
    public static final String KEY_BINDING_LIST = "key-bindings";
    public static final String LINE_NUMBER_VISIBLE = "line-number-visible";
    public static final String PRINT_LINE_NUMBER_VISIBLE = "print-line-number-visible";
    public static final String STATUS_BAR_VISIBLE = "status-bar-visible";
    public static final String TEXT_LIMIT_LINE_VISIBLE = "text-limit-line-visible";
    public static final String TEXT_LIMIT_LINE_COLOR = "text-limit-line-color";
    public static final String TEXT_LIMIT_WIDTH = "text-limit-width";
    public static final String CARET_BLINK_RATE = "caret-blink-rate";
    public static final String CARET_COLOR_INSERT_MODE = "caret-color-insert-mode";
    public static final String CARET_COLOR_OVERWRITE_MODE = "caret-color-overwrite-mode";
    public static final String SCROLL_JUMP_INSETS = "scroll-jump-insets";
    public static final String SCROLL_FIND_INSETS = "scroll-find-insets";
    public static final String SCROLL_FIND_BACKWARD_INSETS = "scroll-find-backward-insets";
    public static final String IDENTIFIER_ACCEPTOR = "identifier-acceptor";

    public static final String FIND_WHAT = "find-what";
    public static final String FIND_REPLACE_WITH = "find-replace-with";
    public static final String FIND_HIGHLIGHT_SEARCH = "find-highlight-search";
    public static final String FIND_INC_SEARCH = "find-inc-search";
    public static final String FIND_BACKWARD_SEARCH = "find-backward-search";
    public static final String FIND_WRAP_SEARCH = "find-wrap-search";
    public static final String FIND_MATCH_CASE = "find-match-case";
    public static final String FIND_WHOLE_WORDS = "find-whole-words";

    protected SettingsNames() {
    }
}
