/*
 * Points the preferences directory at a temporary folder and answers the engine's disp and feature
 * requests. Each preference page is built through its static createPrefsPanel, its named widgets
 * are changed, and commitPrefsChanges is called. A commit with false must store nothing. One with
 * true writes the preferences and, on the general page, sends set and feature commands to the
 * engine. tearDown removes both answers and restores the directory property.
 */
package com.mathworks.ide.cmdline;

import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static com.mathworks.mwswing.SwingTestUtil.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWPanel;
import com.mathworks.services.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Command Window and Command History preference pages, through the two static methods the
 * preferences dialog calls on each page. The test answers the engine's questions about its
 * display settings.
 */
public class CommandWindowPrefsPanelTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private String fOldDir;

    @Before
    public void setUp() throws Exception
    {
        fOldDir = System.getProperty(Prefs.PREFS_DIR_PROPERTY);
        System.setProperty(Prefs.PREFS_DIR_PROPERTY, fTemp.newFolder("prefs").getPath());
        Matlab.setAnswer("disp", new Matlab.Answer() {
            public Object answer(Object[] args) {
                String command = (String) args[0];
                // The quotes around each key keep the two checks apart: 'FormatSpacing' does not
                // contain 'Format' followed by a quote.
                if (command.indexOf("'FormatSpacing'") != -1)
                    return "compact\n";
                if (command.indexOf("'Format'") != -1)
                    return "longG\n";
                // Any other disp request reads on, which leaves the echo box checked.
                return "on\n";
            }
        });
        Matlab.setAnswer("feature", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // Feature requests answer 0, which leaves the eighty-column box unchecked.
                return new double[] { 0 };
            }
        });
    }

    @After
    public void tearDown()
    {
        Matlab.setAnswer("disp", null);
        Matlab.setAnswer("feature", null);
        if (fOldDir == null)
            System.clearProperty(Prefs.PREFS_DIR_PROPERTY);
        else
            System.setProperty(Prefs.PREFS_DIR_PROPERTY, fOldDir);
    }

    @Test
    public void generalPageShowsTheEngineSettingsAndSendsTheChosenOnes() throws Exception
    {
        MWPanel panel = CommandWindowPrefsPanel.createPrefsPanel();
        settle();
        MWChoice format = (MWChoice) findNamed(panel, "FormatChoice");
        // The engine's longG appears as the menu item long g.
        assertEquals("long g", format.getSelectedItem());
        assertEquals("compact", ((MWChoice) findNamed(panel, "DisplayChoice")).getSelectedItem());
        assertTrue(((MWCheckbox) findNamed(panel, "EchoOnCheck")).getState());
        assertFalse(((MWCheckbox) findNamed(panel, "EightyColsCheck")).getState());

        format.select("bank");
        ((MWCheckbox) findNamed(panel, "WrapLinesCheck")).setState(true);
        // After a committing call both the stored preferences and the engine log are checked;
        // spacing is sent as compact though it was not changed, and the eighty-column feature as
        // 0.
        CommandWindowPrefsPanel.commitPrefsChanges(true);
        settle();
        assertEquals("bank", Prefs.getStringPref("GeneralNumFormat"));
        assertTrue(Prefs.getBooleanPref("CommandWindowWrapLines"));
        assertTrue(Matlab.getLog().contains("engine: evalNoOutput set(0, 'Format', 'bank')"));
        assertTrue(Matlab.getLog().contains("engine: evalNoOutput set(0, 'FormatSpacing', 'compact')"));
        assertTrue(Matlab.getLog().contains("engine: evalNoOutput feature('EightyColumns', 0);"));
    }

    @Test
    public void fontAndColourPageStoresPaletteIndexes() throws Exception
    {
        MWPanel panel = CmdWinPrefsColorPanel.createPrefsPanel();
        java.util.List<com.mathworks.ide.widgets.ColorCombobox> boxes =
            findAll(panel, com.mathworks.ide.widgets.ColorCombobox.class);
        assertEquals(2, boxes.size());
        // picking a text colour other than the system one enables the background box
        com.mathworks.ide.widgets.ColorCombobox text = boxes.get(0);
        // Index 6 is selected and then an action event is fed to the box by hand; the background
        // box is checked for being enabled only after that event.
        text.selectItem(6);
        text.processActionEvent(new java.awt.event.ActionEvent(text, 0, null));
        assertTrue(boxes.get(1).isEnabled());
        boxes.get(1).selectItem(17);
        CmdWinPrefsColorPanel.commitPrefsChanges(true);
        assertEquals(6, Prefs.getIntegerPref("CommandWindowTextColor"));
        assertEquals(17, Prefs.getIntegerPref("CommandWindowBackgroundColor"));
        // Palette index 6 gives the text style, while background index 17 comes back as lightGray.
        assertEquals(com.mathworks.ide.widgets.Highlighter.PALETTE[6], CmdWinPrefsColorPanel.getTextStyle());
        assertEquals(java.awt.Color.lightGray, CmdWinPrefsColorPanel.getBackgroundStyle().getColor());
        // with the desktop font chosen the Command Window shows the desktop's code font
        assertTrue(CmdWinPrefsColorPanel.getUseDesktopFont());
        java.awt.Font desktop = new java.awt.Font("Serif", java.awt.Font.BOLD, 13);
        // The font pref is set after the commit and still comes back, so the Command Window font
        // is looked up when asked for.
        Prefs.setFontPref("GeneralFont", desktop);
        assertEquals(desktop, CmdWinPrefsColorPanel.getCommandWindowFont());
    }

    @Test
    public void keyboardAndPrintPagesStoreOnlyAppliedChoices() throws Exception
    {
        MWPanel keys = CmdWinPrefsKeyboardPanel.createPrefsPanel();
        ((MWCheckbox) findNamed(keys, "Windows")).setState(true);
        // A commit with false leaves no key behind; with true the Windows box stores scheme 1, and
        // the untouched tab width is stored as 4.
        CmdWinPrefsKeyboardPanel.commitPrefsChanges(false);
        assertFalse(Prefs.exists("CommandWindowKeyBindingScheme"));
        CmdWinPrefsKeyboardPanel.commitPrefsChanges(true);
        assertEquals(1, Prefs.getIntegerPref("CommandWindowKeyBindingScheme"));
        assertEquals(4, Prefs.getIntegerPref("CommandWindowSpacesPerTab"));

        java.awt.Font font = new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 9);
        // All three print fonts are set before the page is built; committing stores the options
        // and leaves the text font as set.
        Prefs.setFontPref("CommandWindowTextFont", font);
        Prefs.setFontPref("CommandWindowHeaderFont", font);
        Prefs.setFontPref("CommandWindowLineNumberFont", font);
        CmdWinPrefsPrintPanel.createPrefsPanel();
        CmdWinPrefsPrintPanel.commitPrefsChanges(false);
        assertFalse(Prefs.exists("CommandWindowPrintOptions"));
        CmdWinPrefsPrintPanel.commitPrefsChanges(true);
        assertTrue(Prefs.exists("CommandWindowPrintOptions"));
        assertEquals(font, Prefs.getFontPref("CommandWindowTextFont"));
    }

    @Test
    public void historyPageChangesItsOwnOptionBits() throws Exception
    {
        // the history page changes its own bits and keeps the others (0x71 by default)
        MWPanel history = CommandHistoryPrefsPanel.createPrefsPanel();
        assertTrue(((MWCheckbox) findNamed(history, "SaveOnQuit")).getState());
        ((MWCheckbox) findNamed(history, "SaveOnNLines")).setState(true);
        ((MWCheckbox) findNamed(history, "DupsCheckbox")).setState(true);
        CommandHistoryPrefsPanel.commitPrefsChanges(false);
        assertFalse(Prefs.exists("CommandWindowHistoryOptions"));
        CommandHistoryPrefsPanel.commitPrefsChanges(true);
        // 0x76 differs from 0x71 only in its low three bits, so the upper bits the page does not
        // change stay as they were.
        assertEquals(0x76, Prefs.getIntegerPref("CommandWindowHistoryOptions"));
        // Checking SaveOnNLines also stores 1 as the save-lines count.
        assertEquals(1, Prefs.getIntegerPref("CommandHistorySaveLines"));
    }
}
