/*
 * Opens the layout editor's dialogs and checks what they hand back: the Quick Start dialog's
 * template list and result, its destination path for a folder with a dot in its name, the
 * overwrite prompt's reply for each button, and the preferences panel's stored choices and their
 * effect on an open editor. Dialogs whose setVisible blocks are shown from a helper thread, so the
 * test thread can find them, click on the event thread and then join.
 */
package com.mathworks.ide.layout;

import static com.mathworks.ide.layout.LayoutTestSupport.flush;
import static com.mathworks.ide.layout.LayoutTestSupport.onEdt;
import static com.mathworks.ide.layout.LayoutTestSupport.waitForWindow;
import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWImageCanvas;
import com.mathworks.mwt.MWTList;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.services.Prefs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The Quick Start dialog, the M-file overwrite prompt and the preferences
 * panel of the layout editor.
 */
public class DialogsTest {

    /**
     * Calls a public no-argument getter by name; setAccessible lets the call go through even when
     * the result object's class is not public.
     */
    private static Object result(Object selection, String getter) throws Exception {
        Method m = selection.getClass().getMethod(getter);
        m.setAccessible(true);
        return m.invoke(selection);
    }

    /**
     * Returns the first showing MWButton with exactly this label, in findAll order; hidden buttons
     * are skipped.
     */
    private static MWButton button(java.awt.Container c, String label) {
        for (Component k : findAll(c, Component.class))
            if (k instanceof MWButton && label.equals(((MWButton) k).getLabel()) && k.isShowing())
                return (MWButton) k;
        return null;
    }

    @Test
    public void d11QuickStartOffersTheEngineTemplatesAndReturnsTheChoice() throws Exception {
        LayoutMRUFiles.addItem("/tmp/recent.fig");
        final LayoutNewDialog dialog = onEdt(new Callable<LayoutNewDialog>() {
            public LayoutNewDialog call() {
                return new LayoutNewDialog();
            }
        });
        // setVisible(true) does not return until the dialog closes, so it runs on this thread,
        // which is joined after OK is clicked.
        Thread shower = new Thread() {
            public void run() {
                dialog.setVisible(true);
            }
        };
        shower.start();
        assertNotNull(waitForWindow(LayoutNewDialog.class, "Quick Start"));
        flush();

        MWTList templates = null;
        List<String> names = new ArrayList<String>();
        for (Component k : findAll(dialog, Component.class)) {
            // Only the first showing list is read, walking its ids from getFirstItem through
            // getNextItem until NO_ITEM.
            if (k instanceof MWTList && k.isShowing() && templates == null) {
                templates = (MWTList) k;
                for (int id = templates.getFirstItem(); id != MWTList.NO_ITEM;
                     id = templates.getNextItem(id))
                    names.add(templates.getItemString(id));
            }
        }
        // Three templates, with the blank one first.
        assertEquals(3, names.size());
        assertEquals("Blank GUI (Default)", names.get(0));
        assertEquals("GUI with Axes and Menu", names.get(2));
        assertEquals("the first template's preview shows", new Dimension(200, 150),
                     find(dialog, MWImageCanvas.class).getPreferredSize());

        final MWButton ok = button(dialog, "OK");
        onEdt(new Runnable() {
            public void run() {
                ok.doClick();
            }
        });
        // Waits up to five seconds for the dialog's setVisible call to return.
        shower.join(5000);
        assertFalse(dialog.isShowing());
        Object selection = dialog.getResult();
        assertNotNull(selection);
        assertEquals("OK", result(selection, "getButtonLabel"));
        String template = (String) result(selection, "getTemplateFileName");
        // Both sides go through File, so separators compare the same on any platform.
        assertEquals(new File(Matlab.matlabRoot(), "toolbox/matlab/uitools/templates/blank").getPath(),
                     new File(template).getPath());
        assertEquals(Boolean.FALSE, result(selection, "isSaveOn"));
    }

    @Test
    public void d11ANewGuiInAFolderWithADotInItsNameKeepsItsPath() throws Exception {
        // The dot belongs to the folder name, not the file, so a name given without an extension
        // must still gain .fig and keep the folder whole: proj.v2/mygui becomes proj.v2/mygui.fig.
        final File folder = new File(java.nio.file.Files.createTempDirectory("gui").toFile(),
                                     "proj.v2");
        assertTrue(folder.mkdir());
        final LayoutNewDialog dialog = onEdt(new Callable<LayoutNewDialog>() {
            public LayoutNewDialog call() {
                return new LayoutNewDialog();
            }
        });
        onEdt(new Runnable() {
            public void run() {
                // Called directly on the event thread without showing the dialog; the result it
                // sets is read below.
                dialog.validateDestinationFile("OK", "blank", new File(folder, "mygui").getPath(),
                                               true);
            }
        });
        Object selection = dialog.getResult();
        assertNotNull(selection);
        assertEquals(new File(folder, "mygui.fig").getAbsolutePath(),
                     result(selection, "getDestFileName"));
    }

    @Test
    public void d12TheOverwritePromptAnswersWithTheButtonPressed() throws Exception {
        int[] replies = new int[3];
        String[] labels = { "Replace", "Append", "Cancel" };
        for (int i = 0; i < 3; i++) {
            // Each pass builds a new prompt under a new Frame, since a prompt is disposed once a
            // button is pressed.
            final MfileOverwriteDialog prompt = onEdt(new Callable<MfileOverwriteDialog>() {
                public MfileOverwriteDialog call() {
                    return new MfileOverwriteDialog(new Frame(), "Save", "untitled.m exists.");
                }
            });
            Thread shower = new Thread() {
                public void run() {
                    prompt.setVisible(true);
                }
            };
            shower.start();
            assertNotNull(waitForWindow(MfileOverwriteDialog.class, "Save"));
            final MWButton b = button(prompt, labels[i]);
            onEdt(new Runnable() {
                public void run() {
                    b.doClick();
                }
            });
            shower.join(5000);
            // Not displayable means the prompt was disposed, not only hidden.
            assertFalse(prompt.isDisplayable());
            // getReply is read after disposal and still holds the pressed button's code.
            replies[i] = prompt.getReply();
        }
        assertEquals(MfileOverwriteDialog.REPLACE, replies[0]);
        assertEquals(MfileOverwriteDialog.APPEND, replies[1]);
        assertEquals(MfileOverwriteDialog.CANCEL, replies[2]);
    }

    @Test
    public void d13ThePreferencesPanelStoresItsChoicesAndEditorsFollow() throws Exception {
        // An open standard editor, whose toolbar shows at first, lets the test see the preference
        // reach a live window.
        final LayoutEditor le = onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.newLayoutEditor(LayoutEditor.STANDARD_TYPE);
            }
        });
        flush();
        assertTrue(find(le.getFrame(), MWToolbar.class).isShowing());

        MJPanel panel = onEdt(new Callable<MJPanel>() {
            public MJPanel call() {
                return LayoutPrefs.createPrefsPanel();
            }
        });
        final List<MJCheckBox> boxes = new ArrayList<MJCheckBox>();
        for (Component k : findAll(panel, Component.class))
            if (k instanceof MJCheckBox)
                boxes.add((MJCheckBox) k);
        // Seven check boxes in findAll order; index 0 is the toolbar choice and index 3 the
        // full-path one.
        assertEquals(7, boxes.size());
        assertEquals("Show toolbar", boxes.get(0).getText());
        assertTrue(boxes.get(0).isSelected());
        assertFalse("full path is off by default", boxes.get(3).isSelected());

        onEdt(new Runnable() {
            public void run() {
                boxes.get(0).setSelected(false);
                boxes.get(3).setSelected(true);
                // Commits the two changed boxes in the same event-thread task that set them.
                LayoutPrefs.commitPrefsChanges(true);
            }
        });
        flush();
        // Read with a default of true, so false here proves a value was stored.
        assertFalse(Prefs.getBooleanPref(LayoutPrefs.TOOLBAR, true));
        assertTrue(LayoutPrefs.getLayoutBooleanPref(LayoutPrefs.FULLPATH));
        // Either the toolbar is removed or it is hidden; both pass.
        assertTrue("the open editor drops its toolbar",
                   find(le.getFrame(), MWToolbar.class) == null
                   || !find(le.getFrame(), MWToolbar.class).isShowing());

        String[] help = LayoutPrefs.getHelpInfo();
        // The second entry of the help info names the preferences topic.
        assertEquals("preferences", help[1]);
        onEdt(new Runnable() {
            public void run() {
                le.closeWindow(1);
            }
        });
    }
}
