package com.mathworks.hg;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Turns the font names that graphics objects carry into fonts Java can make. The engine's
 * logical name FixedWidth, and the usual printer families when this machine lacks them, become
 * Java's logical families; a name that is the full name of one installed face (such as
 * "Arial Bold") is found as that face.
 */
public class FontNameTranslator {

    private static FontNameTranslator sTranslator;

    /**
     * Lower-case printer or engine family name to the Java logical family that stands in for it.
     */
    private static final String[][] LOGICAL_NAMES = {
        {"fixedwidth", "Monospaced"},
        {"helvetica", "SansSerif"},
        {"times", "Serif"},
        {"courier", "Monospaced"}
    };

    /**
     * Lower-case family names installed on this machine.
     */
    private Hashtable fFamilies = new Hashtable();

    /**
     * Lower-case full face names that are not also family names, to the face.
     */
    private Hashtable fFaces = new Hashtable();

    private FontNameTranslator() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] families = ge.getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++)
            fFamilies.put(families[i].toLowerCase(Locale.ENGLISH), families[i]);
        Font[] faces = ge.getAllFonts();
        for (int i = 0; i < faces.length; i++) {
            String key = faces[i].getFontName().toLowerCase(Locale.ENGLISH);
            if (!fFamilies.containsKey(key))
                fFaces.put(key, faces[i]);
        }
    }

    /**
     * The one translator, made on first use.
     */
    public static synchronized FontNameTranslator getTranslator() {
        if (sTranslator == null)
            sTranslator = new FontNameTranslator();
        return sTranslator;
    }

    /**
     * The installed face whose full name this is, at size 1, or null when the name is a family
     * name or unknown.
     */
    public Font getFontFromName(String name) {
        return (Font) fFaces.get(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * The family to ask Java for: FixedWidth gives Monospaced always; Helvetica, Times and
     * Courier give SansSerif, Serif and Monospaced when no such family is installed; any other
     * name is returned unchanged.
     */
    public String translateFontName(String name) {
        String key = name.toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < LOGICAL_NAMES.length; i++) {
            if (LOGICAL_NAMES[i][0].equals(key) && (i == 0 || !fFamilies.containsKey(key)))
                return LOGICAL_NAMES[i][1];
        }
        return name;
    }
}
