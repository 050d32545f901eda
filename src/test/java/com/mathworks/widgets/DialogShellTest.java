package com.mathworks.widgets;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;

import javax.swing.JPanel;

import org.junit.Test;

/** The OK/Cancel shell around a prefs class's panel. */
public class DialogShellTest
{
    /** A prefs class whose panel is a plain JPanel, not an instance of itself. */
    public static class PlainPrefs
    {
        static Boolean sCommitted;

        public static Component createPrefsPanel() { return new JPanel(); }

        public static void commitPrefsChanges(boolean ok) { sCommitted = Boolean.valueOf(ok); }
    }

    @Test
    public void commitsTheChoiceThroughThePrefsClass() throws Exception
    {
        SwingTestUtil.answerNextDialog("OK");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                new DialogShell(null, "Plain prefs").showDialog(PlainPrefs.class.getName());
            }
        });
        assertEquals(Boolean.TRUE, PlainPrefs.sCommitted);
    }
}
