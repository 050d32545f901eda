/*
 * Installs the C++ defaults into the editor settings map for one editor kit class. The constructor
 * records the kit class, and updateSettingsMap acts only when it is called for that exact class.
 * The two coloring initializers from CPPSettingsDefaults write their token colorings, then the
 * lexical and layer token contexts are registered. Finally, fixed defaults and the formatting type
 * from the preferences are put under their setting keys. Calls for any other kit class leave the
 * map unchanged.
 */
package com.mathworks.widgets.text.ccode;

import com.mathworks.widgets.text.EditorPrefsAccessor;

import java.util.Map;

import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenContext;

public class CPPSettingsInitializer extends Settings.AbstractInitializer {

    public static final String NAME = "cpp-settings-initializer";
    /**
     * Compared by identity in updateSettingsMap, so a subclass of this kit class does not match.
     */
    private Class CPPKitClass;

    /**
     * Constructs the settings initializer
     */
    public CPPSettingsInitializer(Class kitClass) {
        super(NAME);
        CPPKitClass = kitClass;
    }

    /** Update the map with the settings. */
    public void updateSettingsMap(Class kitClass, Map settingsMap) {
        if (kitClass == CPPKitClass) {
            // set up the coloring initializer
            SettingsUtil.TokenColoringInitializer cppColoringInitializer = new CPPSettingsDefaults.CPPTokenColoringInitializer();
            // Both initializers write into the same map: first the lexical context colorings, then
            // the layer context that colors methods.
            cppColoringInitializer.updateSettingsMap(kitClass, settingsMap);

            SettingsUtil.TokenColoringInitializer cppMthdColoringInitializer =
            new CPPSettingsDefaults.CPPLayerTokenColoringInitializer();
            cppMthdColoringInitializer.updateSettingsMap(kitClass, settingsMap);

            // set up the token context list
            SettingsUtil.updateListSetting(settingsMap, "token-context-list", new TokenContext[]{
                CPPTokenContext.context,
                CPPLayerTokenContext.context
            });

            // Each put replaces any earlier value stored under that key in this kit's map.
            settingsMap.put("abbrev-map", CPPSettingsDefaults.getCPPAbbrevMap());
            settingsMap.put("caret-simple-match-brace", CPPSettingsDefaults.defaultCaretSimpleMatchBrace);
            settingsMap.put("highlight-match-brace", Boolean.FALSE);
            settingsMap.put("identifier-acceptor", CPPSettingsDefaults.defaultIdentifierAcceptor);
            settingsMap.put("abbrev-reset-acceptor", CPPSettingsDefaults.defaultAbbrevResetAcceptor);
            settingsMap.put("word-match-match-case", CPPSettingsDefaults.defaultWordMatchMatchCase);
            // The static word list is stored as a single space-separated string.
            settingsMap.put("word-match-static-words", CPPSettingsDefaults.defaultWordMatchStaticWords);
            // These five formatting keys are the same strings as the constants in
            // CPPSettingsNames.
            settingsMap.put("cpp-format-space-before-parenthesis", CPPSettingsDefaults.defaultCPPFormatSpaceBeforeParenthesis);
            settingsMap.put("cpp-format-space-after-comma", CPPSettingsDefaults.defaultCPPFormatSpaceAfterComma);
            settingsMap.put("cpp-format-newline-before-brace", CPPSettingsDefaults.defaultCPPFormatNewlineBeforeBrace);
            settingsMap.put("cpp-format-leading-space-in-comment", CPPSettingsDefaults.defaultCPPFormatLeadingSpaceInComment);
            settingsMap.put("cpp-format-leading-star-in-comment", CPPSettingsDefaults.defaultCPPFormatLeadingStarInComment);
            settingsMap.put("indent-hot-chars-acceptor", CPPSettingsDefaults.defaultIndentHotCharsAcceptor);
            // The indenting type is read from the C preferences during this call, so the stored
            // value is the preference as it stood at that moment.
            settingsMap.put("indenting-type",EditorPrefsAccessor.getCFormattingType());

        }
    }

}
