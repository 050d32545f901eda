/*
 * Feeds fake drop events to drop target listeners and checks the engine commands each drop logs.
 * Drop stands in for the toolkit's event and records acceptance and completion in fields the tests
 * read. files() supplies a file-list transferable. since() returns the log entries added after a
 * mark, so each test compares only its own requests.
 */
package com.mathworks.mlwidgets.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.datatransfer.MLDataFlavor;
import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.workspace.MatlabWorkspaceModel;
import com.mathworks.mlwidgets.workspace.WorkspaceTable;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Dropping files and workspace variables on the engine's windows.
 */
public class DropTest
{
    /** A drop of the transferable, as the toolkit delivers it to the drop target's listener. */
    static class Drop extends DropTargetDropEvent
    {
        /**
         * The transferable that the overridden event methods report in place of the toolkit's own.
         */
        private final Transferable fData;
        boolean fAccepted;
        boolean fCompleted;

        Drop(Transferable data)
        {
            // The superclass needs a drop target context. A DropTarget on a throwaway panel
            // supplies one, with a fixed location and copy as both the drop action and the source
            // actions.
            super(new DropTarget(new JPanel(), null).getDropTargetContext(), new Point(5, 5),
                  DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
            fData = data;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            return fData.isDataFlavorSupported(flavor);
        }

        public Transferable getTransferable()
        {
            return fData;
        }

        /**
         * Records acceptance instead of calling the toolkit. rejectDrop does nothing, so a
         * rejected drop leaves fAccepted false.
         */
        public void acceptDrop(int action)
        {
            fAccepted = true;
        }

        public void rejectDrop()
        {
        }

        /**
         * Stores the reported success, so fCompleted is true only when the listener completes the
         * drop successfully.
         */
        public void dropComplete(boolean success)
        {
            fCompleted = success;
        }
    }

    /**
     * Offers only the Java file-list flavor. Asking for any other flavor throws
     * UnsupportedFlavorException, as the Transferable contract requires.
     */
    static Transferable files(final File[] files)
    {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
            public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(f))
                    throw new UnsupportedFlavorException(f);
                return Arrays.asList(files);
            }
        };
    }

    private static List since(int mark)
    {
        List log = Matlab.getLog();
        // subList is a view backed by the log, so it is read right away for comparison.
        return log.subList(mark, log.size());
    }

    @Test
    public void droppedFilesAreOpenedOrLoaded()
    {
        int mark = Matlab.getLog().size();
        // The apostrophe in "run's" must come out doubled in the quoted command. The .mat file is
        // expected to go to uiimport without output and the .m file to open with console output.
        Drop drop = new Drop(files(new File[] {new File("/data/run's.mat"), new File("/data/plot.m")}));
        new MatlabDropTargetListener().drop(drop);
        assertTrue(drop.fAccepted && drop.fCompleted);
        assertEquals(Arrays.asList(new String[] {
            "engine: evalNoOutput uiimport('/data/run''s.mat');",
            "engine: evalConsoleOutput open('/data/plot.m');"}), since(mark));
    }

    @Test
    public void droppedVariablesAreOpened()
    {
        int mark = Matlab.getLog().size();
        // Each variable name, including the field reference s.a, is expected to become
        // openvar('name', name).
        Transferable variables = MLDataFlavor.encodeSimpleVariableListFlavor(new SimpleVariableDefinition[] {
            new SimpleVariableDefinition("x", null, null), new SimpleVariableDefinition("s.a", null, null)});
        Drop drop = new Drop(variables);
        new MatlabDropTargetListener().drop(drop);
        assertTrue(drop.fCompleted);
        assertEquals(Arrays.asList(new String[] {
            "engine: evalNoOutput openvar('x', x);", "engine: evalNoOutput openvar('s.a', s.a);"}), since(mark));

        // A plain string drop carries neither files nor variables, so the listener must not accept
        // it.
        Drop text = new Drop(new StringSelection("x"));
        new MatlabDropTargetListener().drop(text);
        assertTrue(!text.fAccepted);
    }

    @Test
    public void filesDroppedOnTheWorkspaceBrowserAreLoaded() throws Exception
    {
        final WorkspaceTable[] table = new WorkspaceTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { table[0] = new WorkspaceTable(new MatlabWorkspaceModel()); }
        });
        int mark = Matlab.getLog().size();
        Drop drop = new Drop(files(new File[] {new File("/data/run.mat"), new File("/data/table.csv")}));
        // The workspace table has its own listener: the .mat file is loaded and the .csv file goes
        // to uiimport. contains is used because only these two entries are checked, not their
        // order or position.
        table[0].getDropTargetListener().drop(drop);
        assertTrue(drop.fCompleted);
        List log = since(mark);
        assertTrue(log.contains("engine: evalNoOutput load('/data/run.mat');"));
        assertTrue(log.contains("engine: evalNoOutput uiimport('/data/table.csv');"));
    }
}
