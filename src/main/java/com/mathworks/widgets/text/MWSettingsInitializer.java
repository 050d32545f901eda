/*
 * Fills a NetBeans editor settings map with defaults for one editor kit class, which is looked up
 * by name on first use and cached in a static field. Maps built for any other kit class are left
 * untouched. Colorings, caret, search, tab, text-limit and brace-matching entries come from
 * MWSettingsDefaults, MSettingsDefaults and EditorPrefsAccessor. The key bindings come from
 * getBindings, which reads a static binding scheme; that scheme is set when the class loads or
 * later by setBindingSet. Since the scheme is read only when bindings are built, a change affects
 * only settings maps built afterwards.
 */
package com.mathworks.widgets.text;

import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.text.mcode.MSettingsDefaults;
import com.mathworks.widgets.text.mcode.MTokenContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.netbeans.editor.AnnotationTypes;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsAdapter;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenContext;

public class MWSettingsInitializer extends Settings.AbstractInitializer {

    /**
     * Initial key binding scheme, read once when the class loads. setBindingSet replaces it, and
     * getBindings compares it with the EditorPrefsAccessor scheme constants.
     */
    private static int sKeyBindingScheme = EditorPrefsAccessor.getKeyBindingScheme();

    public static final String NAME = "mw-settings-initializer";

    /**
     * Cache for the kit class resolved by name on the first updateSettingsMap call. It is a
     * package-visible static field with no synchronization.
     */
    static Class mwKitClass;

    public MWSettingsInitializer() {
        super(NAME);
    }

    public void updateSettingsMap(Class kitClass, Map settingsMap) {
        // The kit class is compared by identity, so a subclass passed as kitClass does not match
        // and gets no entries from this initializer.
        if (kitClass == ((mwKitClass == null) ? (mwKitClass = classForName("com.mathworks.widgets.text.MWKit")) : mwKitClass)) {
            // Token coloring entries are added first, so any key that is also put further down is
            // overwritten by the later put.
            new MSettingsDefaults.MTokenColoringInitializer().updateSettingsMap(kitClass, settingsMap);

            settingsMap.put("status-bar-visible", MWSettingsDefaults.defaultStatusBarVisible);
            settingsMap.put("highlight-caret-row", MWSettingsDefaults.defaultHighlightCaretRow);
            settingsMap.put("highlight-match-brace", Boolean.FALSE);

            SettingsAdapter.setColoring(this, settingsMap, "default", MWSettingsDefaults.defaultTextColoring,
                MWSettingsDefaults.defaultTextPrintingColoring);
            // Both caret colors follow the user's text color preference as it stands when this
            // method runs.
            settingsMap.put("caret-color-insert-mode", EditorPrefsAccessor.getTextColor());
            settingsMap.put("caret-color-overwrite-mode", EditorPrefsAccessor.getTextColor());

            SettingsAdapter.setColoring(this, settingsMap, "line-number",
                MWSettingsDefaults.defaultLineNumberColoring);
            SettingsAdapter.setColoring(this, settingsMap, "highlight-search",
                MWSettingsDefaults.defaultHighlightSearchColoring);
            SettingsAdapter.setColoring(this, settingsMap, "inc-search",
                MWSettingsDefaults.defaultIncSearchColoring);
            settingsMap.put("scroll-find-insets", MWSettingsDefaults.defaultScrollFindInsets);
            settingsMap.put("scroll-find-backward-insets", MWSettingsDefaults.defaultScrollFindInsetsBackward);

            settingsMap.put("key-bindings", getBindings());

            // Adds the MW coloring names to the coloring name list setting under the same key,
            // alongside the colorings that are set for these names further down.
            SettingsUtil.updateListSetting(settingsMap, "coloring-name-list", new String[] { MWSettingsNames.MATCH_BRACE_KEYPRESSED_ACTION,
                MWSettingsNames.MISMATCH_BRACE_KEYPRESSED_ACTION, MWSettingsNames.MATCH_BRACE_ARROW_ACTION,
                MWSettingsNames.MISMATCH_BRACE_ARROW_ACTION, MWSettingsNames.SELECTION_IN_FOCUS, MWSettingsNames.SELECTION_OUTOF_FOCUS,
                MWSettingsNames.HIGHLIGHT_LINES

            });

            // These brace-matching defaults are put again further down from EditorPrefsAccessor,
            // and the later puts win. Only EMACS_SMART_TAB keeps this default, and it is put again
            // later with the same value.
            settingsMap.put(MWSettingsNames.EMACS_SMART_TAB, MWSettingsDefaults.defaultEmacsSmartTab);
            settingsMap.put(MWSettingsNames.MATCH_BRACE_KEY_OPTION, MWSettingsDefaults.defaultMWMatchBraceOnKeyOption);
            settingsMap.put(MWSettingsNames.MATCH_BRACE_ARROW_OPTION, MWSettingsDefaults.defaultMWMatchBraceOnArrowOption);
            settingsMap.put(MWSettingsNames.MATCH_BRACE_KEYPRESSED_ACTION, MWSettingsDefaults.defaultMWMatchBraceKeyAction);
            settingsMap.put(MWSettingsNames.MISMATCH_BRACE_KEYPRESSED_ACTION, MWSettingsDefaults.defaultMWMismatchBraceKeyAction);
            settingsMap.put(MWSettingsNames.MATCH_BRACE_ARROW_ACTION, MWSettingsDefaults.defaultMWMatchBraceArrowAction);
            settingsMap.put(MWSettingsNames.MISMATCH_BRACE_ARROW_ACTION, MWSettingsDefaults.defaultMWMismatchBraceArrowAction);
            SettingsAdapter.setColoring(this, settingsMap, MWSettingsNames.SELECTION_IN_FOCUS,
                MWSettingsDefaults.defaultMWInFocusSelectionColor);
            SettingsAdapter.setColoring(this, settingsMap, MWSettingsNames.SELECTION_OUTOF_FOCUS,
                MWSettingsDefaults.defaultMWOutofFocusSelectionColor);
            settingsMap.put(MWSettingsNames.FORMAT_TYPE, MWSettingsDefaults.defaultFormattingType);

            SettingsAdapter.setColoring(this, settingsMap, MWSettingsNames.HIGHLIGHT_LINES, MWSettingsDefaults.defaultHighlightLines);

            settingsMap.put("text-limit-line-visible", MWSettingsDefaults.defaultTextLimitLineVisible);
            settingsMap.put("text-limit-width", MWSettingsDefaults.defaultTextLimitWidth);
            settingsMap.put("line-number-visible", new Boolean(MWSettingsDefaults.defaultShowLineNumbers));
            // Besides the map, this sets the glyph gutter flag on the shared AnnotationTypes
            // object, a side effect on each call made for the kit.
            AnnotationTypes.getTypes().setShowGlyphGutter(new Boolean(MWSettingsDefaults.defaultShowLineNumbers));
            settingsMap.put("indent-shift-width", new Integer(MWSettingsDefaults.defaultSpacesPerIndent));

            settingsMap.put ("spaces-per-tab", MWSettingsDefaults.defaultSpacesPerTab);
            // Tab size and spaces per tab are given the same default value.
            settingsMap.put("tab-size", MWSettingsDefaults.defaultSpacesPerTab);
            settingsMap.put("expand-tabs", new Boolean(MWSettingsDefaults.defaultTabToSpace));
            settingsMap.put(MWSettingsNames.EMACS_SMART_TAB, MWSettingsDefaults.defaultEmacsSmartTab);
            // User preferences replace the brace-matching defaults set above. For example,
            // MATCH_BRACE_ARROW_ACTION ends up holding getDelimMatchTypeWhileMousing(), not
            // defaultMWMatchBraceArrowAction.
            settingsMap.put(MWSettingsNames.MATCH_BRACE_KEY_OPTION, new Boolean(EditorPrefsAccessor.isDelimMatchingWhileTyping()));
            settingsMap.put(MWSettingsNames.MATCH_BRACE_ARROW_OPTION, new Boolean(EditorPrefsAccessor.isDelimMatchingWhileMousing()));
            settingsMap.put(MWSettingsNames.MATCH_BRACE_KEYPRESSED_ACTION, new Integer(EditorPrefsAccessor.getDelimMatchTypeWhileTyping()));
            settingsMap.put(MWSettingsNames.MISMATCH_BRACE_KEYPRESSED_ACTION, new Integer(EditorPrefsAccessor.getDelimMismatchTypeWhileTyping()));
            settingsMap.put(MWSettingsNames.MATCH_BRACE_ARROW_ACTION, new Integer(EditorPrefsAccessor.getDelimMatchTypeWhileMousing()));
            settingsMap.put(MWSettingsNames.MISMATCH_BRACE_ARROW_ACTION, new Integer(EditorPrefsAccessor.getDelimMismatchTypeWhileMousing()));
            
            settingsMap.put("caret-blink-rate", MWSettingsDefaults.defaultCaretBlinkRate);
            settingsMap.put("caret-type-insert-mode", "thin-line-caret");
            // Adds the M token context to the token context list setting.
            SettingsUtil.updateListSetting(settingsMap, "token-context-list", new TokenContext[] { MTokenContext.context});
            settingsMap.put("caret-simple-match-brace", MSettingsDefaults.defaultCaretSimpleMatchBrace);
            settingsMap.put("identifier-acceptor", MWSettingsDefaults.defaultIdentifierAcceptor);
            settingsMap.put("abbrev-reset-acceptor", MSettingsDefaults.defaultAbbrevResetAcceptor);
            settingsMap.put("word-match-match-case", MSettingsDefaults.defaultWordMatchMatchCase);
            // One space-separated string of fixed words for the word-match-static-words setting.
            settingsMap.put("word-match-static-words", "Exception IntrospectionException FileNotFoundException "
                + "IOException ArrayIndexOutOfBoundsException ClassCastException "
                + "ClassNotFoundException CloneNotSupportedException " + "NullPointerException NumberFormatException SQLException "
                + "IllegalAccessException IllegalArgumentException");
            settingsMap.put("reindent-with-text-before", Boolean.FALSE);
        }

    }

    /**
     * Changes the scheme used by later getBindings calls. Maps that were already built keep the
     * bindings they were given.
     */
    public static void setBindingSet(int keyBindingScheme) {
        sKeyBindingScheme = keyBindingScheme;
    }

    /**
     * Drops every element equal to one in removeElems from the named list setting and puts the
     * resulting list back under the same name. A null map, or a null or empty array, leaves the
     * map unchanged.
     */
    public static void removeListSetting(Map settingsMap, String listSettingName, Object[] removeElems) {
        if (settingsMap != null && removeElems != null && removeElems.length > 0) {
            List elemList = SettingsUtil.getClonedList(settingsMap, listSettingName);
            elemList.removeAll(Arrays.asList(removeElems));
            settingsMap.put(listSettingName, elemList);
        }
    }

    /**
     * Builds a new list on each call, holding the scheme's base bindings. The Emacs and Windows
     * schemes also get Mac-specific additions when running on a Macintosh, while the Mac scheme
     * gets only its own set. Any other scheme value yields an empty list.
     */
    public static List getBindings() {
        List result = new ArrayList();
        // 2 = Emacs, 1 = Windows, 3 = Macintosh key binding scheme
        if (sKeyBindingScheme == EditorPrefsAccessor.EMACS_KEYBINDINGS) {
            result.addAll(Arrays.asList(MWSettingsDefaults.getEmacsBindings()));
            if (PlatformInfo.isMacintosh())
                result.addAll(Arrays.asList(MWSettingsDefaults.getEmacsMacBindings()));
        } else if (sKeyBindingScheme == EditorPrefsAccessor.WINDOWS_KEYBINDINGS) {
            result.addAll(Arrays.asList(MWSettingsDefaults.getWindowsBindings()));
            if (PlatformInfo.isMacintosh())
                result.addAll(Arrays.asList(MWSettingsDefaults.getWindowsMacBindings()));
        } else if (sKeyBindingScheme == EditorPrefsAccessor.MAC_KEYBINDINGS) {
            result.addAll(Arrays.asList(MWSettingsDefaults.getMacBindings()));
        }

        return result;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
     * so callers need no try block.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
