/*
 * Holds the setting keys for the C++ formatting options on top of the inherited editor setting
 * names; the strings match the keys under which CPPSettingsInitializer stores the defaults from
 * CPPSettingsDefaults.
 */
package com.mathworks.widgets.text.ccode;

import org.netbeans.editor.ext.ExtSettingsNames;

public class CPPSettingsNames extends ExtSettingsNames {

    public static final String CPP_FORMAT_LEADING_STAR_IN_COMMENT = "cpp-format-leading-star-in-comment";
    public static final String CPP_FORMAT_SPACE_BEFORE_PARENTHESIS = "cpp-format-space-before-parenthesis";
    public static final String CPP_FORMAT_SPACE_AFTER_COMMA = "cpp-format-space-after-comma";
    public static final String CPP_FORMAT_NEWLINE_BEFORE_BRACE = "cpp-format-newline-before-brace";
    public static final String CPP_FORMAT_LEADING_SPACE_IN_COMMENT = "cpp-format-leading-space-in-comment";

}
