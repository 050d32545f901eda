package com.mathworks.toolbox.instrument.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mathworks.mlwidgets.prefs.PrefsDialogRegistrar;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.services.Prefs;
import com.mathworks.toolbox.instrument.Instrument;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The toolbox's panel in the preferences dialog: registered as the toolbox does, it is an area
 * of the dialog; values the user commits with OK are kept in the toolbox's preference file and
 * shown again the next time the panel opens.
 */
public class PreferencePanelTest
{
    @Test
    public void theRegisteredPanelCommitsItsValuesFromTheDialog() throws Exception
    {
        Instrument.getPreferenceFile().update("DeviceObjectMinProperties", "3");
        PreferencePanel.registerPanel();
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                new PrefsDialogRegistrar().getMLPrefsDialog().showPrefsDialog("Instrument Control Toolbox");
            }
        });
        SwingTestUtil.flush();
        Window window = null;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && "PreferencesWindow".equals(windows[i].getName()))
                window = windows[i];
        final Window dialog = window;
        final JTree tree = (JTree) SwingTestUtil.find(dialog, JTree.class);
        assertEquals("Instrument Control Toolbox", tree.getSelectionPath().getLastPathComponent().toString());

        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                SwingTestUtil.find(SwingTestUtil.find(dialog, PreferencePanel.class), JTextField.class).setText("7");
                ((AbstractButton) SwingTestUtil.findNamed(dialog, "OK")).doClick();
            }
        });
        assertFalse(dialog.isShowing());
        assertEquals("7", Instrument.getPreferenceFile().read("DeviceObjectMinProperties"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                assertEquals("7", SwingTestUtil.find(PreferencePanel.createPrefsPanel(), JTextField.class).getText());
            }
        });
    }

    @Test
    public void valuesWithAccentsAreKeptWithoutPadding() throws Exception
    {
        File file = new File(Prefs.getPropertyDirectory(), "accents.prf");
        file.delete();
        PreferenceFile prefs = new PreferenceFile("accents.prf");
        prefs.update("IviConfigStoreLocation", "/home/Jos\u00e9/store.xml");
        prefs.update("DeviceObjectMinProperties", "4");
        assertEquals("/home/Jos\u00e9/store.xml", prefs.read("IviConfigStoreLocation"));
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("\u0000"));
        file.delete();
    }
}
