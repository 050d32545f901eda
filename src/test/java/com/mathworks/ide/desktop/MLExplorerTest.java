/*
 * Opens the Launch Pad through MLExplorer.invoke, with the which answer pointing at one temporary
 * info.xml. The test expands and reads its tree, then runs an item with Enter. tearDown passes
 * null for the which answer and disposes any showing Launch Pad, so later tests start without
 * either. Window work goes through EventQueue.invokeAndWait and polling through
 * SwingTestUtil.waitFor.
 */
package com.mathworks.ide.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwt.MWTreeView;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Launch Pad opened as the engine opens it: a tree of the products the info.xml files on the
 * path describe, whose items run their callbacks.
 */
public class MLExplorerTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception
    {
        Matlab.setAnswer("which", null);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Frame frame = launchPad();
                if (frame != null)
                    frame.dispose();
            }
        });
    }

    /**
     * Finds the Launch Pad by title among the showing frames; null when none is showing.
     */
    static Frame launchPad()
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof Frame && "Launch Pad".equals(((Frame) windows[i]).getTitle())
                && windows[i].isShowing())
                return (Frame) windows[i];
        return null;
    }

    /**
     * getItemId maps a visible row to an item id, and String.valueOf turns a null item into
     * "null".
     */
    static String label(MWTreeView tree, int row)
    {
        return String.valueOf(tree.getItem(tree.getItemId(row)));
    }

    @Test
    public void launchPadShowsProductsAndRunsAnItem() throws Exception
    {
        final File info = new File(fTemp.newFolder("demo"), "info.xml");
        FileWriter out = new FileWriter(info);
        out.write("<productinfo>\n<name>Demo Toolbox</name>\n<type>toolbox</type>\n<list>\n"
                  + "<listitem>\n<label>Demo Tool</label>\n<callback>demotool</callback>\n<icon>none.gif</icon>\n</listitem>\n"
                  + "<listitem>\n<label>Needs Other</label>\n<callback>othertool</callback>\n<icon>none.gif</icon>\n"
                  + "<dependency>Other Toolbox</dependency>\n</listitem>\n</list>\n</productinfo>\n");
        out.close();
        Matlab.setAnswer("which", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // Every which query gets the file here, so the exact query sent is checked through
                // the log instead.
                return info.getPath() + "\n";
            }
        });

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                MLExplorer.invoke();
            }
        });
        final MWTreeView[] tree = new MWTreeView[1];
        final List<String> rows = new ArrayList<String>();
        SwingTestUtil.waitFor("the product tree", new Callable<Boolean>() {
            public Boolean call() {
                Frame frame = launchPad();
                if (frame == null)
                    return false;
                tree[0] = SwingTestUtil.find(frame, MWTreeView.class);
                // getItemId is read again on each pass, so rows revealed by an expansion are
                // expanded too, until a negative id marks the end; then every label is read.
                for (int row = 0; tree[0].getItemId(row) >= 0; row++)
                    tree[0].getTreeData().expandItem(tree[0].getItemId(row));
                rows.clear();
                for (int row = 0; tree[0].getItemId(row) >= 0; row++)
                    rows.add(label(tree[0], row));
                return rows.contains("Demo Tool");
            }
        });
        // The type heading, the product and its one available item, in that order; Needs Other is
        // absent.
        assertEquals("[Toolboxes, Demo Toolbox, Demo Tool]", rows.toString());
        assertTrue(Matlab.getLog().contains("engine: eval which -all info.xml"));

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Row 2 is Demo Tool per the list above; Enter on the selected row must run its
                // callback.
                tree[0].select(2, 0);
                tree[0].dispatchEvent(new KeyEvent(tree[0], KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                                   KeyEvent.VK_ENTER, '\n'));
            }
        });
        SwingTestUtil.waitFor("the item's callback", SwingTestUtil.logged("engine: evalConsoleOutput demotool"));
    }
}
