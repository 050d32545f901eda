/*
 * Checks the source-control menus an editor gets when not on Windows: the Swing menu from
 * MWSccManager and the older MWMenu from SccManager. Each test picks a system through the
 * "SourceControlSystem" preference, registers an editor stub as file provider, builds the menu on
 * the EDT and clicks one item. The command that item sends is read back as the last entry of the
 * engine log. With the preference set to "none", the first item of a new menu is disabled. close
 * resets the preference and disposes the shared frame.
 */
package com.mathworks.mlwidgets.mlservices.scc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwt.MWMenu;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The source-control menus an editor gets for its file. Off Windows the menu holds check in,
 * check out and undo check out, which run the engine's checkinwin, checkoutwin and undocheckout.
 */
public class SccMenuTest
{
    /**
     * This is the frame that every stub returns from getFrame; only the older-menu test shows it,
     * to host the popup.
     */
    private final JFrame fFrame = new JFrame("editor");

    /**
     * Stub provider that reports its one file as the selection, never dirty, with every save
     * succeeding and listeners, reloads and status changes ignored.
     */
    private class Editor implements SccFileProvider
    {
        private final String fFile;

        Editor(String file)
        {
            fFile = file;
        }

        public void addSccFileListener(SccFileListener listener) { }
        public void removeSccFileListener(SccFileListener listener) { }
        public boolean isDocumentDirty(String name) { return false; }
        public Frame getFrame(String name) { return fFrame; }
        public String[] getSelectedFiles() { return new String[] {fFile}; }
        public void reload(String name) { }
        public boolean save(String name) { return true; }
        public void sccStatusChange(String name, int status) { }
    }

    @After
    public void close()
    {
        fFrame.dispose();
        // The preference is reset so later tests start with no source-control system chosen.
        Prefs.setStringPref("SourceControlSystem", "none");
    }

    /**
     * Returns the newest engine request, which the tests read right after a click.
     */
    private static String lastRequest()
    {
        return (String) Matlab.getLog().get(Matlab.getLog().size() - 1);
    }

    @Test
    public void theMenuRunsTheEngineCommandOnTheSelectedFile() throws Exception
    {
        // Skipped on Windows, where the menu holds different items.
        Assume.assumeFalse(PlatformInfo.isWindows());
        Prefs.setStringPref("SourceControlSystem", "rcs");
        final Editor editor = new Editor("/work/f.m");
        MWSccManager.registerSccFileProvider(editor);
        // A one-element array lets the EDT runnable hand the menu back to the test thread.
        final JMenu[] menu = new JMenu[1];
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                menu[0] = MWSccManager.getSccMenu(editor, "/work/f.m");
            }
        });
        assertEquals("Source Control", menu[0].getText());
        // The three items are check in, check out and undo check out, so item 1 is check out.
        assertEquals(3, menu[0].getItemCount());
        assertTrue(menu[0].getItem(1).isEnabled());
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                menu[0].getItem(1).doClick();
            }
        });
        // A fixed 100 ms pause gives the click's request time to reach the log.
        Thread.sleep(100);
        // The file path and false are passed to the engine's checkoutwin through feval.
        assertEquals("engine: feval checkoutwin [/work/f.m, false]", lastRequest());

        // With no system selected, a menu built for a new provider has its first item disabled.
        Prefs.setStringPref("SourceControlSystem", "none");
        final Editor other = new Editor("/work/g.m");
        MWSccManager.registerSccFileProvider(other);
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                menu[0] = MWSccManager.getSccMenu(other, "/work/g.m");
            }
        });
        assertFalse(menu[0].getItem(0).isEnabled());
    }

    @Test
    public void theAwtEraMenuRunsTheSameCommands() throws Exception
    {
        Assume.assumeFalse(PlatformInfo.isWindows());
        Prefs.setStringPref("SourceControlSystem", "rcs");
        final Editor editor = new Editor("/work/h.m");
        SccManager.registerSccFileProvider(editor);
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // The frame must be showing before a popup can be placed on it.
                fFrame.setBounds(0, 0, 300, 200);
                fFrame.setVisible(true);
                MWMenu menu = SccManager.getSccMenu(editor, "/work/h.m");
                assertEquals(3, menu.getItemCount());
                menu.show(fFrame, 10, 10);
            }
        });
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // The popup's items are searched in every showing window, since the popup may not
                // live inside the frame itself.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                {
                    JMenuItem item = windows[i].isShowing() ? checkIn(windows[i]) : null;
                    if (item != null)
                    {
                        assertTrue(item.isEnabled());
                        item.doClick();
                        return;
                    }
                }
            }
        });
        // Same fixed pause as in the Swing test before the log is read.
        Thread.sleep(100);
        assertEquals("engine: feval checkinwin [/work/h.m, false]", lastRequest());
    }

    /**
     * Depth-first search of the component tree for the first JMenuItem whose text starts with
     * "Check In"; returns null when no such item is found.
     */
    private static JMenuItem checkIn(java.awt.Container root)
    {
        for (int i = 0; i < root.getComponentCount(); i++)
        {
            Component c = root.getComponent(i);
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith("Check In"))
                return (JMenuItem) c;
            if (c instanceof java.awt.Container)
            {
                JMenuItem found = checkIn((java.awt.Container) c);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
