package com.mathworks.services;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * The desktop fonts: a code font (fixed width) and a text font, and for each desktop tool that
 * asks by name which of the two it uses, or a custom font of its own.
 * <p>
 * Fonts come in two sizes. Font pickers show point sizes; the components use Java sizes, which
 * are pixels. {@link #convertPointToJavaFont} and {@link #convertJavaToPointFont} convert with the
 * screen resolution. The getters return Java fonts, and the values are kept in {@link Prefs} in
 * Java size: the code font under "GeneralFont" (the key the older tools read as the desktop
 * font), the text font under "DesktopTextFont", and a tool's choice under
 * "Fonts_&lt;tag&gt;_Type" and "Fonts_&lt;tag&gt;_Custom".
 */
public final class FontPrefs
{
    /** Default code font, in points. */
    public static final Font DEFAULT_CODE_FONT = new Font("Monospaced", Font.PLAIN, 10);

    /** Default text font, in points. */
    public static final Font DEFAULT_TEXT_FONT = new Font("SansSerif", Font.PLAIN, 10);

    private static final String CODE_FONT = "CodeFont";
    private static final String TEXT_FONT = "TextFont";

    private static final String CODE_FONT_KEY = "GeneralFont";
    private static final String TEXT_FONT_KEY = "DesktopTextFont";

    /** The tools that ask for their font by name: name, tag, default font type. */
    private static final String[][] COMPONENTS = {
        { "Current Directory", "CurrentDirectory", TEXT_FONT },
        { "Editor", "Editor", CODE_FONT },
        { "HTML Proportional Text", "HTMLProportionalText", TEXT_FONT },
    };

    /** Registrations: pairs of component name and FontListener. */
    private static final Vector sListeners = new Vector();

    private FontPrefs() { }

    /**
     * One tool's font choice: the code font, the text font, or its own custom font (Java size).
     * Its string is the tool's name, as shown in lists.
     */
    public static class FontItem
    {
        private final String fComponentName;
        private final String fPrefsTag;
        private String fFontType;
        private Font fCustomFont;

        /**
         * @param fontType "CodeFont", "TextFont" or "CustomFont"
         */
        public FontItem(String componentName, String prefsTag, String fontType, Font customFont)
        {
            fComponentName = componentName;
            fPrefsTag = prefsTag;
            fFontType = fontType;
            fCustomFont = customFont;
        }

        public String getComponentName() { return fComponentName; }

        public String getPrefsTag() { return fPrefsTag; }

        public String getFontType() { return fFontType; }

        public void setFontType(String fontType) { fFontType = fontType; }

        public Font getCustomFont() { return fCustomFont; }

        public void setCustomFont(Font font) { fCustomFont = font; }

        /** The font this choice gives, in Java size. */
        Font getFont()
        {
            if (CODE_FONT.equals(fFontType))
                return getCodeFont();
            if (TEXT_FONT.equals(fFontType))
                return getTextFont();
            return fCustomFont;
        }

        public String toString() { return fComponentName; }
    }

    // ---- desktop fonts --------------------------------------------------------------------

    /** The code font, in Java size. */
    public static Font getCodeFont()
    {
        return Prefs.getFontPref(CODE_FONT_KEY, convertPointToJavaFont(DEFAULT_CODE_FONT));
    }

    /** Sets the code font from a font in points. */
    public static void setCodeFont(Font pointFont)
    {
        setDesktopFont(CODE_FONT_KEY, CODE_FONT, pointFont);
    }

    /** The text font, in Java size. */
    public static Font getTextFont()
    {
        return Prefs.getFontPref(TEXT_FONT_KEY, convertPointToJavaFont(DEFAULT_TEXT_FONT));
    }

    /** Sets the text font from a font in points. */
    public static void setTextFont(Font pointFont)
    {
        setDesktopFont(TEXT_FONT_KEY, TEXT_FONT, pointFont);
    }

    private static void setDesktopFont(String key, String fontType, Font pointFont)
    {
        Vector items = getRegisteredComponents();
        Font[] before = new Font[items.size()];
        for (int i = 0; i < before.length; i++)
            before[i] = ((FontItem) items.elementAt(i)).getFont();
        Prefs.setFontPref(key, convertPointToJavaFont(pointFont));
        for (int i = 0; i < before.length; i++) {
            FontItem item = (FontItem) items.elementAt(i);
            if (fontType.equals(item.getFontType()) && !item.getFont().equals(before[i]))
                fireFontChanged(item.getComponentName(), item.getFont());
        }
    }

    // ---- the tools' fonts -----------------------------------------------------------------

    /** A new copy of each tool's current choice, as FontItems in a fixed order. */
    public static Vector getRegisteredComponents()
    {
        Vector items = new Vector(COMPONENTS.length);
        for (int i = 0; i < COMPONENTS.length; i++) {
            String tag = COMPONENTS[i][1];
            String fontType = Prefs.getStringPref(typeKey(tag), COMPONENTS[i][2]);
            Font defaultFont = CODE_FONT.equals(COMPONENTS[i][2]) ? getCodeFont() : getTextFont();
            Font custom = Prefs.getFontPref(customKey(tag), defaultFont);
            items.addElement(new FontItem(COMPONENTS[i][0], tag, fontType, custom));
        }
        return items;
    }

    /** Stores each item's choice and tells the listeners of the tools whose font changed. */
    public static void saveCustomFonts(Vector items)
    {
        for (int i = 0; i < items.size(); i++) {
            FontItem item = (FontItem) items.elementAt(i);
            Font before = getFontForComponent(item.getComponentName());
            Prefs.setStringPref(typeKey(item.getPrefsTag()), item.getFontType());
            if (item.getCustomFont() != null)
                Prefs.setFontPref(customKey(item.getPrefsTag()), item.getCustomFont());
            Font after = getFontForComponent(item.getComponentName());
            if (after != null && !after.equals(before))
                fireFontChanged(item.getComponentName(), after);
        }
    }

    /** The font of the named tool in Java size, or null when no tool has that name. */
    public static Font getFontForComponent(String componentName)
    {
        Vector items = getRegisteredComponents();
        for (int i = 0; i < items.size(); i++) {
            FontItem item = (FontItem) items.elementAt(i);
            if (item.getComponentName().equals(componentName))
                return item.getFont();
        }
        return null;
    }

    /**
     * The names of the tools using a desktop font, joined with ", ".
     *
     * @param fontType "CodeFont" or "TextFont"
     * @return the names, or "" when no tool uses it
     */
    public static String getComponentsUsingDesktopFont(String fontType)
    {
        StringBuffer names = new StringBuffer();
        Vector items = getRegisteredComponents();
        for (int i = 0; i < items.size(); i++) {
            FontItem item = (FontItem) items.elementAt(i);
            if (item.getFontType().equals(fontType)) {
                if (names.length() > 0)
                    names.append(", ");
                names.append(item.getComponentName());
            }
        }
        return names.toString();
    }

    public static void addFontListener(String componentName, FontListener listener)
    {
        sListeners.addElement(new Object[] { componentName, listener });
    }

    public static void removeFontListener(String componentName, FontListener listener)
    {
        synchronized (sListeners) {
            for (int i = sListeners.size() - 1; i >= 0; i--) {
                Object[] entry = (Object[]) sListeners.elementAt(i);
                if (entry[0].equals(componentName) && entry[1] == listener)
                    sListeners.removeElementAt(i);
            }
        }
    }

    private static void fireFontChanged(String componentName, Font font)
    {
        Object[] entries;
        synchronized (sListeners) {
            entries = sListeners.toArray();
        }
        for (int i = 0; i < entries.length; i++) {
            Object[] entry = (Object[]) entries[i];
            if (entry[0].equals(componentName))
                ((FontListener) entry[1]).fontChanged(font);
        }
    }

    private static String typeKey(String tag) { return "Fonts_" + tag + "_Type"; }

    private static String customKey(String tag) { return "Fonts_" + tag + "_Custom"; }

    // ---- sizes ----------------------------------------------------------------------------

    /** The same font with its point size turned into a Java size for this screen. */
    public static Font convertPointToJavaFont(Font pointFont)
    {
        int size = Math.round(pointFont.getSize() * getScreenResolution() / 72f);
        return new Font(pointFont.getName(), pointFont.getStyle(), size);
    }

    /** The same font with its Java size turned into a point size for this screen. */
    public static Font convertJavaToPointFont(Font javaFont)
    {
        int size = Math.round(javaFont.getSize() * 72f / getScreenResolution());
        return new Font(javaFont.getName(), javaFont.getStyle(), size);
    }

    /** Dots per inch of the screen; 72 (Java's own) without one. */
    private static int getScreenResolution()
    {
        if (GraphicsEnvironment.isHeadless())
            return 72;
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }
}
