package com.mathworks.mlwidgets.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The workspace commands: what they send to the engine, and their confirm dialogs.
 */
public class WorkspaceCommandsTest
{
    private static List since(int mark)
    {
        List log = Matlab.getLog();
        return log.subList(mark, log.size());
    }

    /** Presses a button of the dialog that will open next. */
    private static void answerNextDialog(final String button)
    {
        new Thread() {
            public void run() {
                for (int i = 0; i < 100; i++) {
                    final boolean[] done = new boolean[1];
                    try {
                        Thread.sleep(50);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                Window[] windows = Window.getWindows();
                                for (int w = 0; w < windows.length; w++) {
                                    if (windows[w] instanceof JDialog && windows[w].isShowing()) {
                                        JButton b = find(windows[w], button);
                                        if (b != null) {
                                            b.doClick();
                                            done[0] = true;
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        return;
                    }
                    if (done[0])
                        return;
                }
            }
        }.start();
    }

    private static JButton find(Container c, String text)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton && text.equals(((JButton)children[i]).getText()))
                return (JButton)children[i];
            if (children[i] instanceof Container) {
                JButton b = find((Container)children[i], text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void clearingAsksFirst() throws Exception
    {
        int mark = Matlab.getLog().size();
        answerNextDialog("No");
        assertFalse(WorkspaceCommands.clearAllVariables(true, null));
        assertEquals(0, since(mark).size());

        answerNextDialog("Yes");
        assertTrue(WorkspaceCommands.clearVariables(new String[] {"a", "b"}, true, null));
        assertEquals("engine: evalNoOutput clear a b ;", since(mark).get(0));
    }

    @Test
    public void savingFieldsSavesTheirVariablesOnceTheUserAgrees() throws Exception
    {
        File file = File.createTempFile("work's", ".mat");
        file.deleteOnExit();
        int mark = Matlab.getLog().size();
        answerNextDialog("Yes");
        WorkspaceCommands.saveVariables(new String[] {"s.a", "y"}, file.getPath(), null);
        assertEquals("engine: eval save('" + file.getPath().replace("'", "''") + "', 's', 'y');", since(mark).get(0));
    }

    @Test
    public void loadingImportingAndOpening() throws Exception
    {
        int mark = Matlab.getLog().size();
        WorkspaceCommands.loadData();
        WorkspaceCommands.importData(new File("/data/it's.csv"));
        WorkspaceCommands.importDataFromClipboard();
        WorkspaceCommands.openVariable("y");
        WorkspaceCommands.duplicateVariables(new String[] {"y"});
        List log = since(mark);
        assertEquals("engine: evalNoOutput uiload;", log.get(0));
        assertEquals("engine: evalNoOutput uiimport('/data/it''s.csv');", log.get(1));
        assertEquals("engine: evalNoOutput uiimport('-pastespecial');", log.get(2));
        assertEquals("engine: evalConsoleOutput openvar('y', y);", log.get(3));
        assertEquals("engine: evalNoOutput eval([workspacefunc('getcopyname', 'y', who) ' = y;']);", log.get(4));
        assertTrue(WorkspaceCommands.isValidVariableName("x_1"));
        assertFalse(WorkspaceCommands.isValidVariableName("_x"));
    }
}
