/*
 * Tests the preferences store: typed getters that fall back to defaults, values kept in a file in
 * the folder named by the directory property, the previous release's folder, and listeners for
 * keys with a given prefix. Before each test the property points at a new temporary subfolder
 * named R5, and afterwards the old value is restored. Changing the property within a test switches
 * which folder's file is read.
 */
package com.mathworks.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrefsTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private String fOldDir;

    @Before
    public void pointPrefsAtTempFolder() throws Exception
    {
        fOldDir = System.getProperty(Prefs.PREFS_DIR_PROPERTY);
        // The folder is named R5 so getPreviousPropertyDirectory has a release folder to step back
        // from.
        System.setProperty(Prefs.PREFS_DIR_PROPERTY, fTemp.newFolder("R5").getPath());
    }

    @After
    public void restoreProperty()
    {
        // System.setProperty throws NullPointerException on a null value, so an unset property is
        // cleared instead.
        if (fOldDir == null)
            System.clearProperty(Prefs.PREFS_DIR_PROPERTY);
        else
            System.setProperty(Prefs.PREFS_DIR_PROPERTY, fOldDir);
    }

    @Test
    public void valuesSurviveInTheFolderAndDefaultsElsewhere() throws Exception
    {
        String first = System.getProperty(Prefs.PREFS_DIR_PROPERTY);
        // Nothing is stored yet, so each getter returns the default it was passed.
        assertFalse(Prefs.exists("TestBool"));
        assertTrue(Prefs.getBooleanPref("TestBool", true));
        assertEquals(7, Prefs.getIntegerPref("TestInt", 7));
        assertEquals("dflt", Prefs.getStringPref("TestString", "dflt"));

        Prefs.setBooleanPref("TestBool", false);
        Prefs.setIntegerPref("TestInt", -42);
        Prefs.setDoublePref("TestDouble", 1.5e6);
        // The string holds '=', ',' and a backslash, all of which must round-trip through the file
        // unchanged.
        Prefs.setStringPref("TestString", "a=b, c\\d");
        Prefs.setFontPref("TestFont", new Font("Dialog", Font.BOLD, 13));
        Prefs.setRectanglePref("TestRect", new Rectangle(1, -2, 300, 400));
        // Setting values has already written PREFS_FILE into the folder.
        assertTrue(new File(first, Prefs.PREFS_FILE).isFile());

        // another folder has none of them
        System.setProperty(Prefs.PREFS_DIR_PROPERTY, fTemp.newFolder("other").getPath());
        assertFalse(Prefs.exists("TestInt"));
        assertEquals(7, Prefs.getIntegerPref("TestInt", 7));

        // back in the first folder they are read from its file
        System.setProperty(Prefs.PREFS_DIR_PROPERTY, first);
        // Back in the first folder, each value comes back with its type, the font's style and
        // size, and the rectangle's negative coordinate intact.
        assertTrue(Prefs.exists("TestBool"));
        assertFalse(Prefs.getBooleanPref("TestBool", true));
        assertEquals(-42, Prefs.getIntegerPref("TestInt", 7));
        assertEquals(1.5e6, Prefs.getDoublePref("TestDouble", 0), 0);
        assertEquals("a=b, c\\d", Prefs.getStringPref("TestString"));
        assertEquals(new Font("Dialog", Font.BOLD, 13), Prefs.getFontPref("TestFont"));
        assertEquals(new Rectangle(1, -2, 300, 400), Prefs.getRectanglePref("TestRect"));
    }

    @Test
    public void aValueReadAsAnotherTypeGivesTheDefault()
    {
        // Stored as the text "12": read as an integer, it gives the default 3, not 12, and read as
        // a font, it gives null.
        Prefs.setStringPref("TestMixed", "12");
        assertEquals(3, Prefs.getIntegerPref("TestMixed", 3));
        assertNull(Prefs.getFontPref("TestMixed"));
    }

    @Test
    public void previousFolderIsTheEarlierRelease()
    {
        File current = new File(Prefs.getPropertyDirectory());
        // Expects the sibling folder R4 next to the current R5.
        assertEquals(new File(current.getParentFile(), "R4").getPath(),
                     Prefs.getPreviousPropertyDirectory());
    }

    @Test
    public void listenersHearChangedKeysUnderTheirPrefix()
    {
        final List heard = new ArrayList();
        PrefListener listener = new PrefListener() {
            public void prefChanged(PrefEvent event)
            {
                heard.add(event.getPrefKey() + ":" + event.getEventType());
            }
        };
        // Registered for the prefix "Layout", so only keys starting with it are heard.
        Prefs.addListener(listener, "Layout");
        try {
            Prefs.setBooleanPref("LayoutShowGrid", true);
            Prefs.setBooleanPref("LayoutShowGrid", true);   // unchanged: not told
            Prefs.setIntegerPref("EditorSpacesPerTab", 4);  // other prefix
            Prefs.setIntegerPref("LayoutGridSize", 10);
            // Removed for the prefix, so the later change to 20 is not heard.
            Prefs.removeListener(listener, "Layout");
            Prefs.setIntegerPref("LayoutGridSize", 20);
        } finally {
            // Runs even when a step above throws, so the listener is not left registered.
            Prefs.removeListener(listener);
        }
        // Two entries only, both with event type 1: the first setting of LayoutShowGrid and the
        // first setting of LayoutGridSize.
        assertEquals(java.util.Arrays.asList("LayoutShowGrid:1", "LayoutGridSize:1"), heard);
    }
}
