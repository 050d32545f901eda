/*
 * Tests the figure copy template and copy options preferences panels, which are built and
 * committed by reflection through their class names. Stub answers give the current figure as 5 and
 * record every jpropeditutils call in fCommands. The first test picks presets, applies and
 * restores the figure, then checks the commands sent and the CopyOptions prefs, including that a
 * commit with false leaves the prefs unchanged and one with true writes them. The second test
 * checks that a listener can join and leave a COFigureRegistry entry twice.
 */
package com.mathworks.page.prefs;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.waitForCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.services.Prefs;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The figure copy template and copy options panels, made and committed the way the
 * preferences dialog does it (by the class names it registers), write the CopyOptions prefs, and
 * "Apply to Figure" has the host apply them to the current figure.
 */
public class FigureCopyPrefsTest {

    /**
     * A Vector, because the answer adds from whichever thread calls the engine while the test
     * thread polls the list.
     */
    private final List<String> fCommands = new Vector<String>();

    @After
    public void forgetHost() {
        Matlab.setAnswer("get", null);
        Matlab.setAnswer("jpropeditutils", null);
    }

    /**
     * Finds a public static method by exact parameter types: a Boolean argument is looked up as
     * primitive boolean, so the false passed to commitPrefsChanges matches
     * commitPrefsChanges(boolean); every other argument uses its runtime class.
     */
    private static Object call(String className, String method, Object... args) throws Exception {
        Class[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++)
            types[i] = args[i] instanceof Boolean ? boolean.class : args[i].getClass();
        return Class.forName(className).getMethod(method, types).invoke(null, args);
    }

    @Test
    public void presetsCommitToPrefsAndApplyGoesToTheCurrentFigure() throws Exception {
        // Only CurrentFigure is answered, with {5}, which is why the apply and restore commands
        // carry [5.0].
        Matlab.setAnswer("get", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "CurrentFigure".equals(args[1]) ? new double[] {5} : null;
            }
        });
        Matlab.setAnswer("jpropeditutils", new Matlab.Answer() {
            public Object answer(Object[] args) {
                fCommands.add(Arrays.deepToString(args));
                return null;
            }
        });
        final JPanel[] panels = new JPanel[2];
        // Both panels are created on the event thread, through the static factory each class
        // exposes.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    panels[0] = (JPanel) call("com.mathworks.page.prefs.FigureStyleOptions", "createPrefsPanel");
                    panels[1] = (JPanel) call("com.mathworks.page.prefs.CopyOptions", "createPrefsPanel");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        final AbstractButton apply = find(panels[0], AbstractButton.class, "Apply to Figure");
        // Polls up to 100 times at 50 ms, about five seconds, for the button to enable.
        for (int wait = 0; wait < 100 && !apply.isEnabled(); wait++)
            Thread.sleep(50);
        assertTrue(apply.isEnabled());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Picks the PowerPoint preset and the Bitmap format before applying; the test then
                // expects bold text, a 140 text size increase and the bitmap figure format in the
                // prefs.
                find(panels[0], AbstractButton.class, "PowerPoint").doClick();
                find(panels[1], AbstractButton.class, "Bitmap").doClick();
                apply.doClick();
            }
        });
        assertEquals("[japplyexpopts, [5.0]]", waitForCommand(fCommands, "[japplyexpopts"));
        // applying commits the panel first, so the host reads the new options
        assertTrue(Prefs.getBooleanPref("CopyOptions.TextBold", false));
        assertEquals("140", Prefs.getStringPref("CopyOptions.TextSizeIncrease"));
        assertEquals(CopyOptions.FIG_FORMAT_BITMAP, Prefs.getIntegerPref("CopyOptions.FigureFormat", -1));

        final AbstractButton restore = find(panels[0], AbstractButton.class, "Restore Figure");
        for (int wait = 0; wait < 100 && !restore.isEnabled(); wait++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                restore.doClick();
                // Bold is clicked after the restore, so the panel now differs from the saved prefs
                // until a commit.
                find(panels[0], AbstractButton.class, "Bold").doClick();
            }
        });
        assertEquals("[jrestorefig, [5.0]]", waitForCommand(fCommands, "[jrestorefig"));

        // the preferences dialog's Cancel leaves the prefs alone, its OK writes them
        call("com.mathworks.page.prefs.FigureStyleOptions", "commitPrefsChanges", Boolean.FALSE);
        assertTrue(Prefs.getBooleanPref("CopyOptions.TextBold", false));
        assertEquals(Boolean.TRUE, call("com.mathworks.page.prefs.FigureStyleOptions", "validatePrefsPanel"));
        call("com.mathworks.page.prefs.FigureStyleOptions", "commitPrefsChanges", Boolean.TRUE);
        assertEquals(false, Prefs.getBooleanPref("CopyOptions.TextBold", true));
    }

    @Test
    public void aListenerCanJoinAndLeaveAFigureTwice() {
        COListener listener = new COListener() {
            public void COChanged(int state) {
            }
        };
        // After the listener is added and removed twice, the test expects entry 42 to no longer be
        // registered.
        COFigureRegistry entry = COFigureRegistry.CreateCOFigRegEntry(42);
        entry.addCOFigRegListener(listener);
        entry.removeCOFigRegListener(listener);
        entry.addCOFigRegListener(listener);
        entry.removeCOFigRegListener(listener);
        assertNull(COFigureRegistry.GetCOFigRegEntry(42));
    }
}
