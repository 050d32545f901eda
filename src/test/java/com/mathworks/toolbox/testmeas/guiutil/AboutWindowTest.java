/*
 * Drives the About window and the callback editor through the engine stub and the Swing test
 * helpers. The first test installs a canned reply to the engine's version query and builds the
 * window on the event thread over an owner frame. It then waits for the dialog, checks the logged
 * engine call, the title and the version label, clicks the button and expects the dialog hidden.
 * The second test gives the callback editor an empty array reference and checks that building its
 * custom editor leaves that same object as its value.
 */
package com.mathworks.toolbox.testmeas.guiutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The toolbox About window: it asks the engine for the toolbox's version and shows it, and
 * OK closes it.
 */
public class AboutWindowTest
{
    @Test
    public void showsTheVersionTheEngineReports() throws Exception
    {
        // What ver('instrument') gives the host's Java side: the field names and the records.
        Matlab.setAnswer("ver", new Matlab.Answer() {
            public Object answer(Object[] args)
            {
                return new Object[] { new String[] { "Name", "Version", "Release", "Date" },
                    new Object[] { new Object[] { "Instrument Control Toolbox", "2.0", "(R14)", "05-May-2004" } } };
            }
        });
        // Construction runs on the event thread as Swing needs, and the owner frame gives the
        // dialog a parent to open over.
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                MJFrame owner = new MJFrame();
                owner.setBounds(100, 100, 600, 400);
                new AboutWindow(AboutWindow.INSTRUMENT_CONTROL, owner);
            }
        });
        final MJDialog dialog = (MJDialog) SwingTestUtil.waitForWindow(MJDialog.class);
        // The engine stub logs each call it gets, so this checks that the window asked for the
        // version with the argument instrument.
        assertTrue(Matlab.getLog().contains("engine: mtFeval ver [instrument]"));
        assertEquals("About Instrument Control Toolbox", dialog.getTitle());
        assertNotNull(SwingTestUtil.find(dialog, JLabel.class, "Version 2.0 (R14)"));

        // Only a type is given to find here, so the dialog's button is picked by class alone.
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                ((AbstractButton) SwingTestUtil.find(dialog, AbstractButton.class)).doClick();
            }
        });
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callbackEditorOpenedOnAnEmptyNumericValueLeavesItAlone() throws Exception
    {
        // An MLArrayRef made with no arguments is the empty numeric value the test name refers to.
        MLArrayRef empty = new MLArrayRef();
        TMCallbackEditor editor = new TMCallbackEditor();
        editor.setValue(empty);
        editor.getCustomEditor();
        // settle lets queued event-thread work started by getCustomEditor finish, so a late
        // replacement of the value would still be caught.
        SwingTestUtil.settle();
        // assertSame rather than assertEquals: the editor must keep the very object it was given.
        assertSame(empty, editor.getValue());
    }
}
