/*
 * Starts the desktop once for the whole class and drives it through menus, keys, mouse events and
 * saved layouts. Each action is checked by the lines it leaves in the engine log or by the windows
 * it shows. startDesktop builds a temporary root holding prefs, a work folder and one info.xml,
 * registers canned answers for which and x, launches the desktop and waits for the first prompt.
 * The tests then share sRoot, sDesktop and sWidget. Layout tests copy the saved ini into a fresh
 * folder, run DesktopProbe on it and search the report it returns.
 */
package com.mathworks.ide.desktop;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static com.mathworks.mwswing.SwingTestUtil.logged;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.ide.browsers.FileBrowser;
import com.mathworks.ide.cmdline.CommandHistory;
import com.mathworks.ide.cmdline.MatlabCommandWidget;
import com.mathworks.ide.updates.UpdateCheck;
import com.mathworks.ide.widgets.CwdDisplay;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWTList;
import com.mathworks.services.Prefs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop as its start opens it, with the Command Window, Command History and Current
 * Directory docked, talking to the engine stand-in. The test plays the host where the engine
 * would answer: which info.xml files exist, and what a command prints.
 */
public class MLDesktopTest
{
    /**
     * Temporary root for every folder the tests make (prefs, work, toolbox, restart, state,
     * student, project), so each restart folder holds only the ini copied into it.
     */
    private static File sRoot;
    private static MLDesktop sDesktop;
    /**
     * Command Window client, assigned inside the start-up poll because it may be null right after
     * main returns; typeLine and the command tests read its model text.
     */
    private static MatlabCommandWidget sWidget;

    @BeforeClass
    public static void startDesktop() throws Exception
    {
        sRoot = Files.createTempDirectory("desktoptest").toFile();
        File prefs = new File(sRoot, "prefs");
        // Set before main so the prefs files later tests read (the ini, history.m, cwdhistory.m)
        // are written under the temporary root.
        System.setProperty(Prefs.PREFS_DIR_PROPERTY, prefs.getPath());
        File work = new File(sRoot, "work");
        work.mkdirs();
        System.setProperty("engine.cwd", work.getPath());
        final File info = new File(sRoot, "toolbox/demo/info.xml");
        info.getParentFile().mkdirs();
        // One product with two items; the second depends on a product no info.xml describes, so
        // the start-menu test expects it left out while Demo Tool appears under Toolboxes/Demo
        // Toolbox.
        write(info, "<productinfo>\n<name>Demo Toolbox</name>\n<type>toolbox</type>\n<list>\n"
              + "<listitem>\n<label>Demo Tool</label>\n<callback>demotool</callback>\n<icon>none.gif</icon>\n</listitem>\n"
              + "<listitem>\n<label>Needs Other</label>\n<callback>othertool</callback>\n<icon>none.gif</icon>\n"
              + "<dependency>Other Toolbox</dependency>\n</listitem>\n</list>\n</productinfo>\n");
        // Only the exact query "which -all info.xml" gets the file's path, ending in a newline;
        // any other which query gets an empty string.
        Matlab.setAnswer("which", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "which -all info.xml".equals(args[0]) ? info.getPath() + "\n" : "";
            }
        });
        // The reply registered for x; the typed-command test expects this block verbatim between
        // the echoed line and the next prompt.
        Matlab.setAnswer("x", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "\nx =\n\n     1\n\n";
            }
        });

        // Answers are registered first so they are in place for any query made while the desktop
        // starts.
        MLDesktop.main(new String[0]);

        sDesktop = MLDesktop.getMLDesktop();
        assertNotNull(sDesktop);
        // Start-up counts as finished once the Command Window exists and its text ends with the
        // ">> " prompt.
        waitFor("the first prompt", new Callable<Boolean>() {
            public Boolean call() {
                sWidget = (MatlabCommandWidget) sDesktop.getClient("Command Window");
                return sWidget != null && sWidget.getModel().getText().endsWith(">> ");
            }
        });
    }

    /**
     * Uses the platform default charset and replaces any earlier content of the file.
     */
    static void write(File f, String text) throws Exception
    {
        FileWriter out = new FileWriter(f);
        out.write(text);
        out.close();
    }

    /**
     * This form opens each menu on the way, for items in a frame's menu bar.
     */
    static JMenuItem menuItem(MenuElement menu, String path)
    {
        return menuItem(menu, path, true);
    }

    /** Finds a menu item by its labels; open says whether each menu is opened on the way. */
    static JMenuItem menuItem(MenuElement menu, String path, boolean open)
    {
        // Splits off only the first label, so "File/New/Figure" gives ["File", "New/Figure"] and
        // the rest is matched one level down.
        String[] step = path.split("/", 2);
        MenuElement[] children = menu.getSubElements();
        for (int i = 0; i < children.length; i++) {
            // Non-items such as a menu's popup are only containers, so they are searched with the
            // same, unshortened path.
            if (!(children[i] instanceof JMenuItem)) {
                JMenuItem found = menuItem(children[i], path, open);
                if (found != null)
                    return found;
            } else if (step[0].equals(((JMenuItem) children[i]).getText())) {
                // Last label matched: this item is the result even if it is itself a menu.
                if (step.length == 1)
                    return (JMenuItem) children[i];
                // A matching label ends the search at this level, even when nothing below it
                // matches, so a later sibling with the same label is never tried; with open set
                // the popup is shown during the search and hidden again afterwards.
                if (open && children[i] instanceof JMenu)
                    ((JMenu) children[i]).setPopupMenuVisible(true);
                JMenuItem found = menuItem(children[i], step[1], open);
                if (open && children[i] instanceof JMenu)
                    ((JMenu) children[i]).setPopupMenuVisible(false);
                return found;
            }
        }
        // null when no label at this level matches.
        return null;
    }

    /** Chooses a menu item of the frame the way a click does. */
    static void choose(final Frame frame, final String path) throws Exception
    {
        // doClick(0) fires the item's actions; clearing the selected path afterwards closes any
        // menu the search or the click left selected.
        onEdt(new Runnable() {
            public void run() {
                JMenuBar bar = find(frame, JMenuBar.class);
                JMenuItem item = menuItem(bar, path);
                // The path is the failure message, so a missing item names itself.
                assertNotNull(path, item);
                item.doClick(0);
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
    }

    static void key(Component c, int code, char ch, int modifiers)
    {
        long now = System.currentTimeMillis();
        // Events go straight to the component, bypassing focus, and all of them share one
        // timestamp.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, code, ch));
        // Only a real character gets a KEY_TYPED event, and that event must carry VK_UNDEFINED as
        // its key code, so it is built apart from the press and release.
        if (ch != KeyEvent.CHAR_UNDEFINED)
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, modifiers, KeyEvent.VK_UNDEFINED, ch));
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, code, ch));
    }

    /** Types a line into the Command Window and presses Enter. */
    static void typeLine(final String line) throws Exception
    {
        onEdt(new Runnable() {
            public void run() {
                // Each character's key code comes from getExtendedKeyCodeForChar; the closing
                // Enter makes the widget submit the line.
                Component view = sWidget.getView();
                for (int i = 0; i < line.length(); i++)
                    key(view, KeyEvent.getExtendedKeyCodeForChar(line.charAt(i)), line.charAt(i), 0);
                key(view, KeyEvent.VK_ENTER, '\n', 0);
            }
        });
    }

    /**
     * Returns the first showing window of the given class, or null; it returns any such window,
     * whether or not it existed before.
     */
    static Window newWindow(Class type) throws Exception
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (type.isInstance(windows[i]) && windows[i].isShowing())
                return windows[i];
        return null;
    }

    @Test
    public void desktopStartsWithItsThreeToolsDockedAndTheEngineIdle() throws Exception
    {
        final DTMainFrame frame = sDesktop.getMainFrame();
        assertTrue(frame.isShowing());
        assertEquals("MATLAB", frame.getTitle());
        String[] tools = { "Command Window", "Command History", "Current Directory" };
        for (int i = 0; i < tools.length; i++) {
            Component tool = sDesktop.getClient(tools[i]);
            assertNotNull(tools[i], tool);
            assertTrue(tools[i], tool.isShowing());
            // findFrame walks up the parents, so each tool must sit inside the main frame itself.
            assertSame(tools[i], frame, findFrame(tool));
        }
        assertTrue(sDesktop.getClient("Current Directory") instanceof FileBrowser);
        // Start-up must have sent these exact calls to the engine, arguments included.
        List<String> log = Matlab.getLog();
        assertTrue(log.contains("engine: eval "));
        assertTrue(log.contains("engine: feval exist [toolbox/simulink/simulink, dir]"));
        assertTrue(log.contains("engine: registerInterest 5 0"));
        // Either Ready or Idle counts as the settled status text.
        waitFor("the engine idle", new Callable<Boolean>() {
            public Boolean call() {
                return "Ready".equals(frame.fStatusText) || "Idle".equals(frame.fStatusText);
            }
        });
    }

    /**
     * Walks the parent chain to the nearest Window; returns null for a component that is in no
     * window.
     */
    static Window findFrame(Component c)
    {
        while (c != null && !(c instanceof Window))
            c = c.getParent();
        return (Window) c;
    }

    @Test
    public void statusWordIsDecodedForTheStatusBar() throws Exception
    {
        // bits 0-7 execution status, 8-15 input requester, 16 code block, 17 profiler, 24-30 graphics
        int busy = 0xff00, block = 0x1ff00, profiling = 0x20000, paused = 0x400;
        // 0xff00 (execution status 0, all requester bits set) gives 3; adding bit 16 (0x1ff00)
        // gives 8, so the code-block bit changes the result.
        assertEquals(3, sDesktop.interpretStatus(busy));
        assertEquals(8, sDesktop.interpretStatus(block));
        assertEquals(2, sDesktop.interpretStatus(profiling));
        assertEquals(1, sDesktop.interpretStatus(0));
        assertEquals(6, sDesktop.interpretStatus(0x100));
        assertEquals(5, sDesktop.interpretStatus(paused));
        // Requester values 2 and 3 both give 7, while 1 gives 6 and 4 gives 5.
        assertEquals(7, sDesktop.interpretStatus(0x200));
        assertEquals(7, sDesktop.interpretStatus(0x300));
        // graphics busy (bit 2) outranks a waiting requester, graphics bit 4 only an idle one
        assertEquals(3, sDesktop.interpretStatus(0x2000100));
        assertEquals(6, sDesktop.interpretStatus(0x4000100));
        // 0x4000100 keeps the 6 that requester 1 gives alone, but with the profiler bit
        // (0x4020000) the result is 4 rather than the profiler's plain 2.
        assertEquals(4, sDesktop.interpretStatus(0x4020000));

        final DTMainFrame frame = sDesktop.getMainFrame();
        // These words change fStatusText at once, so the asserts need no wait.
        sDesktop.setMatlabStatus(busy);
        assertEquals("Busy", frame.fStatusText);
        sDesktop.setMatlabStatus(0x100);
        assertEquals("At breakpoint", frame.fStatusText);
        // a graphics-busy word waits out the busy delay before it shows
        sDesktop.setBusyDelay(300);
        sDesktop.setMatlabStatus(0x2000000);
        assertEquals("At breakpoint", frame.fStatusText);
        waitFor("Busy after the delay", new Callable<Boolean>() {
            public Boolean call() {
                return "Busy".equals(frame.fStatusText);
            }
        });
        // A zero word shows Idle straight away, without the delay.
        sDesktop.setMatlabStatus(0);
        assertEquals("Idle", frame.fStatusText);
    }

    @Test
    public void menuItemsSendTheirCommandsOrOpenTheirWindows() throws Exception
    {
        Frame frame = sDesktop.getMainFrame();
        // Each row pairs a menu path with the exact log line its click must produce; waitFor polls
        // until that line appears.
        String[][] items = {
            { "File/New/Figure", "engine: evalConsoleOutput figure" },
            { "File/New/Model", "engine: evalConsoleOutput open_system(new_system);" },
            { "File/Set Path...", "engine: evalConsoleOutput pathtool;" },
            { "File/Preferences...", "engine: evalConsoleOutput preferences" },
            { "Edit/Clear Command Window", "engine: evalConsoleOutput clc" },
            { "Web/Products", "engine: feval web [http://www.vendor.example/products, -browser]" },
            { "Help/Demos", "engine: eval demo;" },
            { "Help/About", "engine: nativeDisplayAboutBox 0" },
        };
        for (int i = 0; i < items.length; i++) {
            choose(frame, items[i][0]);
            waitFor(items[i][1], logged(items[i][1]));
        }
        // This item opens a dialog, so the test waits for that window and then checks the ver
        // query it sent.
        choose(frame, "Web/Check for Updates");
        waitFor("the update dialog", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return newWindow(UpdateCheck.class) != null;
            }
        });
        assertTrue(Matlab.getLog().contains("engine: mtFeval ver []"));
        onEdt(new Runnable() {
            public void run() {
                // run cannot throw checked exceptions, so any exception is rethrown unchecked;
                // closing the dialog keeps it from lingering into other tests.
                try {
                    ((javax.swing.AbstractButton) findNamed(newWindow(UpdateCheck.class), "Close")).doClick(0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void commandWindowUndocksDocksAndTheLayoutIsRestored() throws Exception
    {
        final DTMainFrame frame = sDesktop.getMainFrame();
        // Undocking moves sWidget into a DTExternalFrame, and docking is then chosen from that
        // frame's own View menu.
        choose(frame, "View/Undock Command Window");
        waitFor("the Command Window in its own frame", new Callable<Boolean>() {
            public Boolean call() {
                Window w = findFrame(sWidget);
                return w != frame && w instanceof DTExternalFrame && w.isShowing();
            }
        });
        choose((Frame) findFrame(sWidget), "View/Dock Command Window");
        waitFor("the Command Window docked again", new Callable<Boolean>() {
            public Boolean call() {
                return findFrame(sWidget) == frame;
            }
        });

        // undock the history and leave the layout that way: a restart brings it back so
        final Component history = sDesktop.getClient("Command History");
        onEdt(new Runnable() {
            public void run() {
                // The history is undocked with the popout button found two parents up from the
                // client, not through a menu.
                Component popout = findNamed(history.getParent().getParent(), "popoutbutton");
                ((javax.swing.AbstractButton) popout).doClick(0);
            }
        });
        waitFor("the history undocked", new Callable<Boolean>() {
            public Boolean call() {
                return findFrame(history) != frame;
            }
        });
        onEdt(new Runnable() {
            public void run() {
                sDesktop.saveDesktop(null, null);
            }
        });
        File ini = new File(Prefs.getPropertyDirectory(), "MATLAB.ini");
        // The first line of the saved ini is checked exactly; the copy in an empty folder lets the
        // probe's desktop start from this layout alone, and its report must show the history still
        // undocked.
        assertEquals("23", Files.readAllLines(ini.toPath()).get(0));
        File restart = new File(sRoot, "restart");
        restart.mkdirs();
        Files.copy(ini.toPath(), new File(restart, "MATLAB.ini").toPath());
        String report = DesktopProbe.run(MLDesktop.class, restart);
        assertTrue(report, report.contains("title=MATLAB\nhistoryDocked=false\n"));

        // Docking the history again from its own frame leaves the shared desktop with its three
        // tools docked for the other tests.
        choose((Frame) findFrame(history), "View/Dock Command History");
        waitFor("the history docked", new Callable<Boolean>() {
            public Boolean call() {
                return findFrame(history) == frame;
            }
        });
    }

    /** A view whose saved state holds bytes above the ASCII range; a restore prints what it gets. */
    public static class StateApp extends JPanel implements DTApplication
    {
        /**
         * Written by saveState and expected back unchanged in the probe report; the mix includes a
         * newline and bytes at and above 0x80.
         */
        static final byte[] STATE = { 'A', (byte) 0xC3, (byte) 0xA9, (byte) 0x80, (byte) 0xFF, '\n', 'z' };

        public int desktopSaveAction() { return SAVE_ME; }
        /**
         * Returns false only when the write throws.
         */
        public boolean saveState(DataOutputStream s)
        {
            try {
                s.write(STATE);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        public boolean restoreState(DataInputStream s)
        {
            try {
                // Takes whatever available reports as the whole state; Arrays.toString prints
                // signed values, e.g. 0xFF as -1, which matches the expected string built from
                // STATE the same way.
                byte[] state = new byte[s.available()];
                s.readFully(state);
                System.out.println("restored=" + Arrays.toString(state));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        public String getShortName() { return "State App"; }
        public int getApplicationType() { return VIEW_APP; }
        public MWMenuBar mergeMenus(MWMenuBar bar) { return bar; }
        public void docked() { }
        public void undocked() { }
    }

    @Test
    public void applicationStateWithBytesAboveAsciiIsRestoredWithTheLayout() throws Exception
    {
        onEdt(new Runnable() {
            public void run() {
                // Adding, saving and removing happen in one event-thread task, so the saved layout
                // holds the view's state while the shared desktop does not keep the view.
                DTClient client = sDesktop.addClient(new StateApp(), "EN", "State App", true);
                sDesktop.saveDesktop(null, null);
                sDesktop.removeClient(client);
            }
        });
        File restart = new File(sRoot, "state");
        restart.mkdirs();
        Files.copy(new File(Prefs.getPropertyDirectory(), "MATLAB.ini").toPath(), new File(restart, "MATLAB.ini").toPath());
        String report = DesktopProbe.run(MLDesktop.class, restart);
        // The trailing newline comes from println in restoreState.
        assertTrue(report, report.contains("restored=" + Arrays.toString(StateApp.STATE) + "\n"));
    }

    @Test
    public void studentDesktopStartsAndKeepsItsOwnLayout() throws Exception
    {
        File prefs = new File(sRoot, "student");
        prefs.mkdirs();
        // The student desktop gets its own empty prefs folder; the report must show its title, a
        // docked history and the name of its own ini file.
        String report = DesktopProbe.run(MLStudentDesktop.class, prefs);
        assertTrue(report, report.contains("title=Numeric Desktop Student Version\nhistoryDocked=true\n"));
        assertTrue(report, report.contains("StudentNumeric Desktop.ini"));
    }

    /**
     * Reads the private fMenu field by reflection; any failure is rethrown unchecked so the helper
     * can be used inside a Runnable.
     */
    static MenuElement startMenu(MatlabStartButton button)
    {
        try {
            Field menu = MatlabStartButton.class.getDeclaredField("fMenu");
            menu.setAccessible(true);
            return (MenuElement) menu.get(button);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void startMenuListsTheProductsTheInfoFilesName() throws Exception
    {
        final MatlabStartButton button = (MatlabStartButton) findNamed(sDesktop.getMainFrame(), "Matlab Start Button");
        // Waits until the button is enabled and its menu holds the item built from info.xml; menus
        // are searched without opening them.
        waitFor("the start menu", new Callable<Boolean>() {
            public Boolean call() {
                MenuElement menu = startMenu(button);
                return button.isEnabled() && menu != null
                       && menuItem(menu, "Toolboxes/Demo Toolbox/Demo Tool", false) != null;
            }
        });
        onEdt(new Runnable() {
            public void run() {
                // The item with the unmet dependency must be absent; the other item is clicked and
                // must send its callback.
                assertNull(menuItem(startMenu(button), "Toolboxes/Demo Toolbox/Needs Other", false));
                menuItem(startMenu(button), "Toolboxes/Demo Toolbox/Demo Tool", false).doClick(0);
            }
        });
        waitFor("the item's callback", logged("engine: evalConsoleOutput demotool"));
    }

    @Test
    public void typedCommandReachesTheEngineAndItsOutputIsShown() throws Exception
    {
        typeLine("x = 1");
        waitFor("the command at the engine", logged("engine: evalStreamOutput x = 1"));
        waitFor("the output and a new prompt", new Callable<Boolean>() {
            public Boolean call() {
                // The widget echoes the typed line after the prompt, prints the x reply, then
                // shows a fresh prompt.
                return sWidget.getModel().getText().endsWith(">> x = 1\n\nx =\n\n     1\n\n>> ");
            }
        });
        // the up key brings the line back from the history
        onEdt(new Runnable() {
            public void run() {
                // CHAR_UNDEFINED makes key send no KEY_TYPED event, just press and release of Up;
                // the recalled line must then follow the prompt.
                key(sWidget.getView(), KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
            }
        });
        assertTrue(sWidget.getModel().getText().endsWith(">> x = 1"));
        // Only log lines added after this point count, because the first x = 1 is already in the
        // log.
        final int before = Matlab.getLog().size();
        onEdt(new Runnable() {
            public void run() {
                key(sWidget.getView(), KeyEvent.VK_ENTER, '\n', 0);
            }
        });
        waitFor("the recalled line run", new Callable<Boolean>() {
            public Boolean call() {
                List<String> log = Matlab.getLog();
                return log.subList(before, log.size()).contains("engine: evalStreamOutput x = 1")
                       && sWidget.getModel().getText().endsWith(">> ");
            }
        });
        onEdt(new Runnable() {
            public void run() {
                // Ctrl+C carries char 3, the character the keyboard types for it; the widget must
                // send an interrupt to the engine.
                key(sWidget.getView(), KeyEvent.VK_C, (char) 3, InputEvent.CTRL_MASK);
            }
        });
        waitFor("the interrupt", logged("engine: interrupt"));
    }

    @Test
    public void historyKeepsLinesInItsFileAndReRunsThem() throws Exception
    {
        typeLine("h = 7");
        waitFor("the command at the engine", logged("engine: evalStreamOutput h = 7"));
        // history.m is read after quit; its first line is a session marker starting with "%-- "
        // and its last line the newest command.
        CommandHistory.quit();
        File file = new File(Prefs.getPropertyDirectory(), "history.m");
        List<String> lines = Files.readAllLines(file.toPath());
        assertTrue(lines.get(0).startsWith("%-- "));
        assertEquals("h = 7", lines.get(lines.size() - 1));

        final int before = Matlab.getLog().size();
        onEdt(new Runnable() {
            public void run() {
                CommandHistory history = CommandHistory.getInstance();
                MWTList list = find(history, MWTList.class);
                // Walks back from the last row to the newest "h = 7" entry, which the line typed
                // above must have added.
                int id = list.getLastItem();
                while (!"h = 7".equals(list.getItemString(id)))
                    id = list.getPreviousItem(id);
                list.selectItem(id);
                list.showFirstSelectedItem();
                java.awt.Rectangle row = list.getItemRect(id, 0);
                int x = row.x + 5, y = row.y + row.height / 2;
                long now = System.currentTimeMillis();
                // A double-click is two press/release pairs with click counts 1 and 2 at the row's
                // left middle, after the row is selected and scrolled into view.
                for (int click = 1; click <= 2; click++) {
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_MASK,
                                                      x, y, click, false, MouseEvent.BUTTON1));
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, now, InputEvent.BUTTON1_MASK,
                                                      x, y, click, false, MouseEvent.BUTTON1));
                }
            }
        });
        waitFor("the line run again", new Callable<Boolean>() {
            public Boolean call() {
                List<String> log = Matlab.getLog();
                // Lines are trimmed, so surrounding whitespace on the logged command does not
                // matter.
                for (String line : log.subList(before, log.size()))
                    if (line.trim().equals("engine: evalStreamOutput h = 7"))
                        return true;
                return false;
            }
        });
    }

    @Test
    public void currentDirectoryBoxChangesTheEngineFolder() throws Exception
    {
        // One subfolder and one file give the browser exactly 2 rows, with sub expected first.
        final File folder = new File(sRoot, "project");
        new File(folder, "sub").mkdirs();
        write(new File(folder, "f.m"), "x = 1;\n");
        Container panel = (Container) findNamed(sDesktop.getMainFrame(), "DesktopCwdDisplay");
        final CwdDisplay display = find(panel, CwdDisplay.class);
        final MWCombobox combo = find(display, MWCombobox.class);
        onEdt(new Runnable() {
            public void run() {
                // Setting the text and pressing Enter in the combo's own text field is what sends
                // cd to the engine.
                combo.setText(folder.getPath());
                key(combo.getTextField().getView(), KeyEvent.VK_ENTER, '\n', 0);
            }
        });
        waitFor("the change of folder", logged("engine: cd " + folder.getPath()));
        // The log line carries the path as typed, while the engine's folder is compared in
        // canonical form.
        assertEquals(folder.getCanonicalPath(), MatlabPath.getCWD());
        waitFor("the file list of the new folder", new Callable<Boolean>() {
            public Boolean call() {
                MWTList list = find(FileBrowser.getFileBrowser(), MWTList.class);
                return list.getRows() == 2 && "sub".equals(list.getItemString(list.getFirstItem()));
            }
        });
        onEdt(new Runnable() {
            public void run() {
                display.saveCwdHistory();
            }
        });
        List<String> saved = Files.readAllLines(new File(Prefs.getPropertyDirectory(), "cwdhistory.m").toPath());
        // The newest folder is expected on the first line of the saved history.
        assertEquals(folder.getCanonicalPath(), saved.get(0));
    }
}
