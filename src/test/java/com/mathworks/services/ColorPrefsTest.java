/*
 * Tests the colour preferences: syntax colours that keep a per-category default until set, text
 * and background colours that follow the system unless a boolean preference is turned off, and
 * per-key colour listeners that are called on the Swing event thread. Before each test, the
 * preferences directory property points at a new temporary folder, and afterwards it is restored.
 * This means values stored by one test are never read by another.
 */
package com.mathworks.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The colour preferences service. */
public class ColorPrefsTest
{
    /**
     * Creates a new directory before each test and deletes it afterwards; its root becomes the
     * preferences folder.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * Holds the directory property as it was before the test, or null when it was unset.
     */
    private String fOldDir;

    @Before
    public void pointPrefsAtTempFolder() throws Exception
    {
        // Saved before overwriting so restoreProperty can put it back.
        fOldDir = System.getProperty(Prefs.PREFS_DIR_PROPERTY);
        System.setProperty(Prefs.PREFS_DIR_PROPERTY, fTemp.getRoot().getPath());
    }

    @After
    public void restoreProperty()
    {
        // System.setProperty throws NullPointerException on a null value, so a property that was
        // unset is cleared instead.
        if (fOldDir == null)
            System.clearProperty(Prefs.PREFS_DIR_PROPERTY);
        else
            System.setProperty(Prefs.PREFS_DIR_PROPERTY, fOldDir);
    }

    @Test
    public void syntaxColoursHaveDefaultsUntilSet()
    {
        // Nothing is stored yet in the new folder, so each category gets its built-in default, and
        // an unknown category falls back to black.
        assertEquals(ColorPrefs.purple, ColorPrefs.getColorPref("Colors_M_Strings"));
        assertEquals(Color.blue, ColorPrefs.getColorPref("Colors_M_Keywords"));
        assertEquals(Color.blue, ColorPrefs.getColorPref(ColorPrefs.HTML_CATEGORIES[0]));
        assertEquals(Color.black, ColorPrefs.getColorPref("Colors_M_NoSuchCategory"));

        // Setting one category changes only that one; Comments still gives its default green.
        ColorPrefs.setColorPref("Colors_M_Strings", new Color(1, 2, 3));
        assertEquals(new Color(1, 2, 3), ColorPrefs.getColorPref("Colors_M_Strings"));
        assertEquals(ColorPrefs.green, ColorPrefs.getColorPref("Colors_M_Comments"));
    }

    @Test
    public void textColoursAreTheSystemsUnlessTurnedOff()
    {
        // While USE_SYSTEM_COLORS has not been set to false, the stored colours are ignored and
        // the getters return the platform's SystemColor values.
        PrefsAWT.setColorPref(ColorPrefs.TEXT_COLOR, Color.yellow);
        PrefsAWT.setColorPref(ColorPrefs.BACKGROUND_COLOR, Color.darkGray);
        assertEquals(SystemColor.textText, ColorPrefs.getTextColor());
        assertEquals(SystemColor.text, ColorPrefs.getBackgroundColor());

        // Once the boolean is off, the getters return the colours stored through PrefsAWT.
        Prefs.setBooleanPref(ColorPrefs.USE_SYSTEM_COLORS, false);
        assertEquals(Color.yellow, ColorPrefs.getTextColor());
        assertEquals(Color.darkGray, ColorPrefs.getBackgroundColor());
    }

    @Test
    public void listenersOfTheTypeAreToldOnTheEventThread() throws Exception
    {
        // Synchronized because the listener adds from the event thread while the test thread
        // reads.
        final List heard = Collections.synchronizedList(new ArrayList());
        PrefListener strings = new PrefListener() {
            public void prefChanged(PrefEvent event)
            {
                // Records both the key and whether the call arrived on the event dispatch thread,
                // so one assertion checks which listener ran and where.
                heard.add(event.getPrefKey() + " on EDT " + SwingUtilities.isEventDispatchThread());
            }
        };
        PrefListener comments = new PrefListener() {
            public void prefChanged(PrefEvent event)
            {
                heard.add("comments listener");
            }
        };
        // Two keys are registered so that the check can show a notification for Strings leaves the
        // Comments listener silent.
        ColorPrefs.addColorListener("Colors_M_Strings", strings);
        ColorPrefs.addColorListener("Colors_M_Comments", comments);
        try {
            ColorPrefs.notifyColorListeners("Colors_M_Strings");
            // The empty invokeAndWait returns only after the event queue has run what was posted
            // before it, so a listener call queued there has happened by the check.
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            assertEquals(Collections.singletonList("Colors_M_Strings on EDT true"), heard);

            // After removal, the same notification reaches no listener.
            ColorPrefs.removeColorListener("Colors_M_Strings", strings);
            heard.clear();
            ColorPrefs.notifyColorListeners("Colors_M_Strings");
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            assertTrue(heard.isEmpty());
        } finally {
            // Runs even when an assertion fails, so no listener stays registered for later tests.
            ColorPrefs.removeColorListener("Colors_M_Strings", strings);
            ColorPrefs.removeColorListener("Colors_M_Comments", comments);
        }
    }
}
