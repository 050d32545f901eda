/*
 * Tests the Preferences dialog and two of its panels. The dialog is opened on the EDT and found
 * among showing windows by the name "PreferencesWindow". Its tree is read as "parent/child" rows
 * after every row is expanded. Apply writes a choice and leaves the dialog open, and Cancel closes
 * it. A panel's commitPrefsChanges(false) leaves its preference untouched, while true writes it.
 * Panels can also be registered and removed while the dialog is open.
 */
package com.mathworks.mlwidgets.prefs;

import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.mlservices.scc.SccPrefsPanel;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.services.Prefs;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The Preferences dialog and its built-in panels.
 */
public class PrefsDialogTest
{
    /**
     * Returns null when no preferences window is showing.
     */
    private static Window prefsWindow()
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && "PreferencesWindow".equals(windows[i].getName()))
                return windows[i];
        return null;
    }

    @Test
    public void theDialogListsTheRegisteredPanelsAndAppliesAChoice() throws Exception
    {
        // Starting from false means the recycle click below must turn the preference on.
        Prefs.setBooleanPref("GeneralDeleteFunctionRecycles", false);
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                new PrefsDialogRegistrar().getMLPrefsDialog().showPrefsDialog("General");
            }
        });
        SwingTestUtil.flush();
        final Window window = prefsWindow();
        final JTree tree = (JTree) SwingTestUtil.find(window, JTree.class);
        final List<String> rows = new ArrayList<String>();
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // getRowCount is read again on each pass, so rows added by expanding a parent are
                // expanded too.
                for (int i = 0; i < tree.getRowCount(); i++)
                    tree.expandRow(i);
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    TreePath path = tree.getPathForRow(i);
                    // A row one level below a top-level node is labelled with that node, for
                    // example [root, General, MAT-Files] gives "General/MAT-Files", while
                    // top-level rows keep their bare name.
                    String parent = path.getPathCount() > 2 ? path.getPathComponent(1) + "/" : "";
                    rows.add(parent + path.getLastPathComponent());
                }
            }
        });
        // containsAll lets the tree hold more panels than listed; the message prints every row on
        // failure.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList(
            "General", "General/MAT-Files", "General/Source Control", "Fonts", "Fonts/Custom", "Colors",
            "Command Window", "Command Window/Keyboard and Indenting", "GUI Layout Editor", "Figure Copy Template")));

        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                ((AbstractButton) findNamed(window, "gtlp.recycle.platform")).doClick();
                ((AbstractButton) findNamed(window, "Apply")).doClick();
            }
        });
        // Apply both sends "recycle on" to the engine and stores the preference, and the window
        // stays open.
        assertTrue(Matlab.getLog().contains("engine: evalNoOutput recycle on"));
        assertTrue(Prefs.getBooleanPref("GeneralDeleteFunctionRecycles", false));
        assertTrue(window.isShowing());

        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                ((AbstractButton) findNamed(window, "Cancel")).doClick();
            }
        });
        assertFalse(window.isShowing());
    }

    @Test
    public void panelsWriteTheirPreferencesOnlyWhenCommitted() throws Exception
    {
        // Both preferences are given known starting values so the commits below can be told apart.
        Prefs.setBooleanPref("SaveMatfileAsUnicode", false);
        Prefs.setStringPref("SourceControlSystem", "none");
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // The panel is used on its own, without the dialog; the button named
                // "gmfp.advanced" changes its choice.
                JComponent matFiles = GeneralMatFilePrefsPanel.createPrefsPanel();
                ((AbstractButton) findNamed(matFiles, "gmfp.advanced")).doClick();
                GeneralMatFilePrefsPanel.commitPrefsChanges(false);
                // A commit with false writes nothing.
                assertFalse(Prefs.getBooleanPref("SaveMatfileAsUnicode", false));
                // A commit with true writes the panel's choice, which sets both
                // SaveMatfileAsUnicode and SaveMatfileCompressed as asserted below.
                GeneralMatFilePrefsPanel.commitPrefsChanges(true);

                // The stored value "none" is shown as "None", and picking "CVS" stores "cvs".
                JComboBox systems = (JComboBox) SwingTestUtil.find(SccPrefsPanel.createPrefsPanel(), JComboBox.class);
                assertEquals("None", systems.getSelectedItem());
                systems.setSelectedItem("CVS");
                SccPrefsPanel.commitPrefsChanges(true);
            }
        });
        assertTrue(Prefs.getBooleanPref("SaveMatfileAsUnicode", false));
        assertTrue(Prefs.getBooleanPref("SaveMatfileCompressed", false));
        assertEquals("cvs", Prefs.getStringPref("SourceControlSystem"));
        Prefs.setStringPref("SourceControlSystem", "none");
    }
    /**
     * Labels rows as the first test does, with the parent prefix only for rows one level below a
     * top-level node.
     */
    private static List<String> rows(JTree tree)
    {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            TreePath path = tree.getPathForRow(i);
            rows.add((path.getPathCount() > 2 ? path.getPathComponent(1) + "/" : "") + path.getLastPathComponent());
        }
        return rows;
    }

    @Test
    public void aPanelRegisteredWhileTheDialogIsOpenShowsInTheTreeUntilItIsRemoved() throws Exception
    {
        // The cast reaches registerPanel and unregisterPanel on the dialog.
        final PrefsDialog dialog = (PrefsDialog) new PrefsDialogRegistrar().getMLPrefsDialog();
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                dialog.showPrefsDialog("General");
            }
        });
        SwingTestUtil.flush();
        final Window window = prefsWindow();
        final JTree tree = (JTree) SwingTestUtil.find(window, JTree.class);
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < tree.getRowCount(); i++)
                    tree.expandRow(i);
                // The key "General.Extras" appears in the open tree as "Extras" under "General",
                // and unregistering removes it at once, before Cancel closes the dialog.
                dialog.registerPanel("General.Extras", "com.mathworks.mlwidgets.prefs.GeneralPrefsPanel");
                assertTrue(rows(tree).toString(), rows(tree).contains("General/Extras"));
                dialog.unregisterPanel("General.Extras", null);
                assertFalse(rows(tree).toString(), rows(tree).contains("General/Extras"));
                ((AbstractButton) findNamed(window, "Cancel")).doClick();
            }
        });
    }
}
