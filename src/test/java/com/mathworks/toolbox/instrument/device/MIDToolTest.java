/*
 * Covers two parts of the driver editor. One test opens a copied driver, selects Properties >
 * Voltage in the tree, and changes the text field that shows "VOLT %s". It then clicks Save and
 * parses the file again to check the new command, the kept channel group and a title with no '*'.
 * The other builds a small MIDNode tree with a TreeDropTargetListener and feeds it drag events
 * made by hand, checking acceptance against the row under the pointer, not the selected row. The
 * helpers search component trees and menus, and flush waits for the event thread to go quiet.
 */
package com.mathworks.toolbox.instrument.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTransferHandler;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.TreeDropTargetListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver editor opens a driver file, the user changes a property's command, and Save
 * writes it back.
 */
public class MIDToolTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void theEditorChangesAndSavesADriver() throws Exception {
        // Editor preferences go to the temporary folder for this run.
        System.setProperty("desktop.prefsdir", fTemp.newFolder("prefs").getPath());
        File file = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();

        // Opening is followed by flush so the frame is showing before the search by title.
        MIDTool.openDocument(file.getPath());
        flush();
        JFrame frame = null;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().startsWith("MATLAB Instrument Driver Editor"))
                frame = (JFrame) f;
        assertNotNull("the editor is open", frame);

        // The first JTree found depth-first in the content pane is taken as the driver tree.
        final JTree tree = (JTree) find(frame.getContentPane(), JTree.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Runs on the event thread; an AssertionError here reaches the test wrapped by
                // invokeAndWait and still fails it.
                TreeModel m = tree.getModel();
                Object root = m.getRoot();
                assertEquals("scpidmm", root.toString());
                Object properties = child(m, root, "Properties");
                // The path root → Properties → Voltage is built from nodes matched by their text;
                // child throws if one is missing.
                tree.setSelectionPath(new TreePath(new Object[] { root, properties,
                                                                  child(m, properties, "Voltage") }));
            }
        });
        flush();
        // The Voltage configure command is shown as a field whose text is exactly "VOLT %s", so
        // the search passes that text.
        final JTextField configure = (JTextField) find(frame.getContentPane(), JTextField.class, "VOLT %s");
        assertNotNull("the property's commands are shown", configure);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                configure.setText("SOUR:VOLT %s");
            }
        });

        // The first item labelled "Save" in any menu of the bar; saveItem throws if there is none.
        final JMenuItem save = saveItem(frame.getJMenuBar());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                save.doClick();
            }
        });
        flush();
        // A fresh parser reads the saved file, so the checks see what was written, not the
        // editor's memory.
        Parser parser = new Parser(file.getPath());
        parser.parse();
        PropertyDefinition voltage = (PropertyDefinition) parser.getPropertyInformation("Voltage", "parent");
        assertEquals("SOUR:VOLT %s", voltage.getConfigureCommand());
        // Both channel groups must still be there after saving, showing the rest of the driver was
        // kept.
        assertEquals("the rest of the driver is kept", 2, parser.getGroupSize("channel"));
        // A title with no '*' after saving means the editor no longer marks the document as
        // changed.
        assertTrue(frame.getTitle().indexOf('*') < 0);
    }

    @Test
    public void aDragOverTheTreeIsJudgedByTheRowUnderThePointer() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Rows shown: 0 is the root, 1 is Summary, 2 is Properties; the tests below use
                // these row numbers.
                MIDNode root = new MIDNode("scpidmm", null, MIDNode.kRoot, null);
                MIDNode summary = new MIDNode("Summary", null, MIDNode.kSummary, null);
                MIDNode properties = new MIDNode("Properties", null, MIDNode.kDevicePropertyList, null);
                root.add(summary);
                root.add(properties);
                JTree tree = new JTree(root);
                TreeDropTargetListener listener = new TreeDropTargetListener();
                // The DropTarget ties the listener to the tree and gives the drag events their
                // context.
                DropTarget target = new DropTarget(tree, listener);
                // properties dragged over the Properties row, with the Summary row selected or
                // nothing selected, and over the Summary row with the Properties row selected
                tree.setSelectionRow(1);
                // True means a properties drag is accepted over the Properties row while Summary
                // is selected.
                assertTrue(accepts(listener, target, tree, 2));
                tree.clearSelection();
                assertTrue(accepts(listener, target, tree, 2));
                tree.setSelectionRow(2);
                assertFalse(accepts(listener, target, tree, 1));
            }
        });
    }

    /** Whether a drag of properties that enters the tree is accepted over the given row. */
    private static boolean accepts(TreeDropTargetListener listener, DropTarget target, JTree tree, int row) {
        // The pointer goes 2 pixels in from the row's left edge, halfway down; a row at y 36 and
        // 18 high gives y 45.
        Rectangle r = tree.getRowBounds(row);
        final boolean[] rejected = new boolean[1];
        DropTargetDragEvent drag = new DropTargetDragEvent(target.getDropTargetContext(),
                new Point(r.x + 2, r.y + r.height / 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            public DataFlavor[] getCurrentDataFlavors() {
                return new DataFlavor[] { MIDTransferHandler.serialPropertyVectorFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor == MIDTransferHandler.serialPropertyVectorFlavor;
            }

            public void rejectDrag() {
                rejected[0] = true;
            }
        };
        // Passes the event through enter, over and exit, as a real drag across the tree would; a
        // rejection at any stage counts.
        listener.dragEnter(drag);
        listener.dragOver(drag);
        listener.dragExit(drag);
        return !rejected[0];
    }

    /**
     * Matches children by their toString text and returns the first match; a missing name throws
     * AssertionError.
     */
    private static Object child(TreeModel m, Object parent, String name) {
        for (int i = 0; i < m.getChildCount(parent); i++)
            if (name.equals(m.getChild(parent, i).toString()))
                return m.getChild(parent, i);
        throw new AssertionError("no node " + name);
    }

    private static JMenuItem saveItem(JMenuBar bar) {
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (Component c : bar.getMenu(i).getMenuComponents())
                if (c instanceof JMenuItem && "Save".equals(((JMenuItem) c).getText()))
                    return (JMenuItem) c;
        throw new AssertionError("no Save item");
    }

    /**
     * Searches depth-first and returns the first match. text is compared only when it is not null
     * and casts the match to JTextField, so a text can be given only when searching for text
     * fields.
     */
    private static Component find(Container c, Class type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((JTextField) k).getText())))
                return k;
            if (k instanceof Container) {
                Component found = find((Container) k, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Three rounds of a 200 ms sleep followed by an empty event-thread task, so events posted
     * while earlier ones ran are handled too; it takes at least 600 ms.
     */
    private static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }
}
