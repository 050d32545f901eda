/*
 * Checks the int that PathUpdateDialog.showDialog returns for each way of closing the dialog.
 */
package com.mathworks.mlwidgets.path;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static org.junit.Assert.assertEquals;

import com.mathworks.mlwidgets.dialog.PathUpdateDialog;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The "file not on the path" dialog returns the user's choice.
 */
public class PathUpdateDialogTest
{
    /**
     * showDialog runs in a queued EDT task and returns only once the dialog closes. The test
     * thread polls every 50 ms, up to 100 times, for a showing dialog that has the close button,
     * then clicks the option, if any, and the close button on the EDT. The flush afterwards lets
     * the queued task store its result before choice is read.
     */
    private static int answer(final String option, final String close) throws Exception
    {
        // A one-element array lets the queued task store the result; it stays 0 if showDialog
        // never returns.
        final int[] choice = {0};
        final PathUpdateDialog dialog = new PathUpdateDialog(null, "Editor", "foo.m is not on the path.", "You can:");
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                choice[0] = dialog.showDialog();
            }
        });
        Window shown = null;
        for (int i = 0; i < 100 && shown == null; i++)
        {
            Thread.sleep(50);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
                if (windows[j] instanceof Dialog && windows[j].isShowing()
                    && find(windows[j], AbstractButton.class, close) != null)
                    shown = windows[j];
        }
        final Window window = shown;
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                if (option != null)
                    find(window, AbstractButton.class, option).doClick();
                find(window, AbstractButton.class, close).doClick();
            }
        });
        SwingTestUtil.flush();
        return choice[0];
    }

    @Test
    public void theChosenOptionOrCancelIsReturned() throws Exception
    {
        assertEquals(PathUpdateDialog.CHOICE_ADDPATHTOP,
                     answer("Add the folder to the top of the search path", "OK"));
        // With no option clicked, OK returns CHOICE_CHANGEPATH.
        assertEquals(PathUpdateDialog.CHOICE_CHANGEPATH, answer(null, "OK"));
        // Cancel returns CHOICE_CANCEL even though a bottom-of-path option was picked first.
        assertEquals(PathUpdateDialog.CHOICE_CANCEL,
                     answer("Add the folder to the bottom of the search path", "Cancel"));
    }
}
