/*
 * Hosts three kinds of Java children in a lightweight figure that is opened before each test. The
 * children are a FigureChild around a button, a UITreePeer that loads nodes when they expand, and
 * a UitablePeer whose edits come back as data changes. Each test checks what passes between these
 * children, Swing and the engine. Requests sent to the engine are read back from the engine log.
 * Each step is followed by sync, so Swing state is settled before it is asserted.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.peer.HostPart.sync;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.peer.event.DataChangedEvent;
import com.mathworks.hg.peer.event.NodeExpandedEvent;
import com.mathworks.jmi.Matlab;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Java components hosted in a figure: a plain component, a uitree and a uitable.
 */
public class FigureChildrenTest {

    private FigurePeer fFigure;
    private final HostPart.Recorder fRecorder = new HostPart.Recorder();

    @Before
    public void openFigure() throws Exception {
        fFigure = HostPart.openFigure(1);
        // The engine's answer: the hidden HG container has no position yet.
        Matlab.setAnswer("getpixelposition", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new double[] {0, 0, 0, 0};
            }
        });
    }

    @After
    public void closeFigure() throws Exception {
        Matlab.setAnswer("getpixelposition", null);
        HostPart.close(fFigure);
    }

    /**
     * Scans the engine log from the end and returns the newest request for the function, or null
     * if there is none. The space after the name keeps set from matching setpixelposition.
     */
    private static String lastRequest(String function) {
        List<String> log = Matlab.getLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("engine: mtFeval " + function + " ")) {
                return log.get(i);
            }
        }
        return null;
    }

    /** Position, units and visibility of a Java component go back to the engine. */
    @Test
    public void javaComponentReportsItsPlaceToTheEngine() throws Exception {
        JButton button = new JButton("Java");
        FigureChild child = new FigureChild(button);
        fFigure.add(child);
        sync();
        // The button sits in a panel of its own, and that panel goes into the figure's component
        // container.
        assertSame(fFigure.fComponentContainer, button.getParent().getParent());

        child.setUIContainer(12.5);
        child.setPosition(new double[] {10, 20, 120, 30});
        sync();
        // The engine counts y from the bottom and Swing counts it from the top: 300 - 20 - 30 =
        // 250.
        assertEquals(new Rectangle(10, HostPart.FIGURE_HEIGHT - 20 - 30, 120, 30), button.getParent().getBounds());
        // The request carries the container value set above, the position and true.
        assertEquals("engine: mtFeval setpixelposition [12.5, [10.0, 20.0, 120.0, 30.0], true]", lastRequest("setpixelposition"));

        child.setUnits("normalized");
        assertEquals("engine: mtFeval set [12.5, Units, normalized]", lastRequest("set"));
        // Switching units leaves the pixel position as it was.
        assertArrayEquals(new double[] {10, 20, 120, 30}, child.getPixelPosition(), 1e-9);
        // A column of normalized values. The expected bounds fit x = 0.5 * 400 + 1 = 201, width
        // 0.25 * 400 = 100, height 0.1 * 300 = 30 and y = 300 - (0.5 * 300 + 1) - 30 = 119.
        child.setPosition(new double[][] {{0.5}, {0.5}, {0.25}, {0.1}});
        sync();
        assertEquals(new Rectangle(201, 119, 100, 30), button.getParent().getBounds());

        child.setVisible("off");
        sync();
        assertEquals("engine: mtFeval set [12.5, Visible, off]", lastRequest("set"));
        // Hiding is both sent to the engine and applied to the button.
        assertFalse(button.isVisible());

        fFigure.remove(child);
        sync();
        assertEquals(0, fFigure.fComponentContainer.getComponentCount());
    }

    /** A uitree loads a node's children when it is about to expand, and reports selection. */
    @Test
    public void uitreeLoadsChildrenOnExpansionAndReportsSelection() throws Exception {
        final UITreePeer tree = new UITreePeer();
        tree.addTreeSelectionListener(fRecorder);
        tree.addTreeExpansionListener(fRecorder);
        // The engine loads children the first time a node is about to expand.
        tree.addTreeExpansionListener(new HostPart.Recorder() {
            public void nodeWillExpand(NodeExpandedEvent e) {
                UITreeNode node = (UITreeNode) e.getSource();
                // isLoaded guards the load, so a later expansion of the same node does not add the
                // two nodes again.
                if (!tree.isLoaded(node)) {
                    tree.add(node, new UITreeNode[] {
                        new UITreeNode("a", "Alpha", null, true), new UITreeNode("b", "Beta", null, true)});
                    tree.setLoaded(node, true);
                }
            }
        });
        UITreeNode root = tree.setRoot("root", "Root");
        fFigure.add(tree);
        tree.setPosition(new double[] {10, 10, 200, 200});
        sync();
        assertTrue(tree.getTree().isShowing());
        // The root has no children until it is first expanded.
        assertEquals(0, root.getChildCount());

        tree.expand(root);
        sync();
        assertEquals(2, root.getChildCount());
        // Three rows: the root and its two new children.
        assertEquals(3, tree.getTree().getRowCount());
        assertEquals(1, fRecorder.count("willExpand"));
        assertEquals(1, fRecorder.count("expanded"));

        UITreeNode beta = (UITreeNode) root.getChildAt(1);
        tree.setSelectedNode(beta);
        sync();
        assertEquals(1, fRecorder.count("selected"));
        // The newest recorded event is the selection, and its source is the node itself.
        assertSame(beta, fRecorder.events.get(fRecorder.events.size() - 1).getSource());
        assertSame(beta, tree.getSelectedNodes()[0]);
    }

    /** An edit in a uitable reaches the engine as a data change. */
    @Test
    public void uitableEditReachesTheEngine() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"1", "2"}, {"3", "4"}},
                                                        new Object[] {"A", "B"});
        final UitablePeer table = new UitablePeer(model);
        table.addTableChangeListener(fRecorder);
        fFigure.add(table);
        table.setPosition(new double[] {10, 10, 200, 100});
        sync();
        assertTrue(table.getTable().isShowing());

        // The edit runs on the event thread, where Swing components must be used; stopCellEditing
        // commits the typed 9 into the model.
        onEdt(new Runnable() {
            public void run() {
                JTable view = table.getTable();
                view.editCellAt(0, 1);
                ((JTextField) view.getEditorComponent()).setText("9");
                view.getCellEditor().stopCellEditing();
            }
        });
        sync();
        assertEquals(1, fRecorder.count("data"));
        DataChangedEvent e = (DataChangedEvent) fRecorder.events.get(0);
        // Row 0, column 1 is the cell edited above.
        assertEquals(0, e.getEvent().getFirstRow());
        assertEquals(1, e.getEvent().getColumn());
        assertEquals("9", table.getData()[0][1]);
    }
}
