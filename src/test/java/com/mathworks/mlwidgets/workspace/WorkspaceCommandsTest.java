/*
 * Calls the workspace commands directly and compares the engine log entries added after a mark
 * with the expected commands. answerNextDialog answers the next confirm dialog in advance, so the
 * commands that ask first can run without a user.
 */
package com.mathworks.mlwidgets.workspace;

import static com.mathworks.mwswing.SwingTestUtil.answerNextDialog;
import static com.mathworks.mwswing.SwingTestUtil.since;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * The workspace commands: what they send to the engine, and their confirm dialogs.
 */
public class WorkspaceCommandsTest
{
    @Test
    public void clearingAsksFirst() throws Exception
    {
        int mark = Matlab.getLog().size();
        // Answering No must make clearing return false without sending anything to the engine.
        answerNextDialog("No");
        assertFalse(WorkspaceCommands.clearAllVariables(true, null));
        assertEquals(0, since(mark).size());

        answerNextDialog("Yes");
        assertTrue(WorkspaceCommands.clearVariables(new String[] {"a", "b"}, true, null));
        // The names are joined by spaces into one clear command that ends with " ;".
        assertEquals("engine: evalNoOutput clear a b ;", since(mark).get(0));
    }

    @Test
    public void savingFieldsSavesTheirVariablesOnceTheUserAgrees() throws Exception
    {
        // The apostrophe in the temporary file name checks that the save path is quoted with
        // doubled quotes.
        File file = File.createTempFile("work's", ".mat");
        file.deleteOnExit();
        int mark = Matlab.getLog().size();
        answerNextDialog("Yes");
        WorkspaceCommands.saveVariables(new String[] {"s.a", "y"}, file.getPath(), null);
        // The field s.a is saved as its whole variable s, next to y.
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
        // Duplicating asks workspacefunc for a copy name and assigns y to it in one eval.
        assertEquals("engine: evalNoOutput eval([workspacefunc('getcopyname', 'y', who) ' = y;']);", log.get(4));
        assertTrue(WorkspaceCommands.isValidVariableName("x_1"));
        // A name may contain digits and underscores but must not start with an underscore.
        assertFalse(WorkspaceCommands.isValidVariableName("_x"));
    }
}
