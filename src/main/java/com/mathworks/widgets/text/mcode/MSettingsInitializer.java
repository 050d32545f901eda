/*
 * Supplies M-code editor settings when the NetBeans settings framework asks an initializer to fill
 * the settings map for a kit class. The constructor records one kit class, and updateSettingsMap
 * adds caret, abbreviation, word-match, reindent and function-indenting entries only for that
 * class. Most values come from MSettingsDefaults.
 */
package com.mathworks.widgets.text.mcode;

import java.util.Map;

import org.netbeans.editor.Settings;

public class MSettingsInitializer extends Settings.AbstractInitializer{
    
    private Class MKitClass;
    public static final String NAME = "m-settings-initializer";

    /** Creates a new instance of MSettingsInitializer */
    public MSettingsInitializer(Class kitClass) {
        super(NAME);  
        MKitClass = kitClass;
    }
    
    public void updateSettingsMap(Class kitClass, Map settingsMap ) {
	// Compares by identity, so a subclass of the recorded kit gets none of these entries, and any
	// other class leaves the map unchanged.
	if( kitClass == MKitClass ) {
	    settingsMap.put("caret-simple-match-brace", MSettingsDefaults.defaultCaretSimpleMatchBrace);
	    settingsMap.put("abbrev-reset-acceptor", MSettingsDefaults.defaultAbbrevResetAcceptor);
	    settingsMap.put("word-match-match-case", MSettingsDefaults.defaultWordMatchMatchCase );
	    // Static word list for word matching, given as one space-separated string of exception
	    // class names.
	    settingsMap.put("word-match-static-words", "Exception IntrospectionException FileNotFoundException IOException ArrayIndexOutOfBoundsException ClassCastException ClassNotFoundException CloneNotSupportedException NullPointerException NumberFormatException SQLException IllegalAccessException IllegalArgumentException" );
	    settingsMap.put("reindent-with-text-before", Boolean.FALSE);
	    settingsMap.put("function-indenting-type", MSettingsDefaults.defaultFunctionIndentingType );
	}
    }
}
