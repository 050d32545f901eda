/*
 * Drives menu, context-menu and toolbar peers inside a real figure, in the same order of calls
 * that the engine uses. Each test makes the peers, attaches the shared recorder as their listener,
 * and initializes them with a number array and a string array. It then attaches each peer to its
 * parent, starts its callbacks and calls sync so that queued Swing work has run before anything is
 * checked. User input is simulated on the event thread through onEdt, either with doClick or with
 * hand-made mouse events. The recorder then shows how many callbacks arrived and from which
 * component.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.peer.HostPart.sync;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Menus, context menus and toolbars of a shown figure, driven the way the engine drives them.
 */
public class MenuToolbarPeersTest {

    /**
     * A new figure is opened before each test and handed to HostPart.close after it, so every test
     * starts on its own figure.
     */
    private FigurePeer fFigure;
    /**
     * Collects the callbacks of every peer given to it. count(kind) counts them by a kind such as
     * "menu" or "tool", and events and kinds keep them in the order they arrived.
     */
    private final HostPart.Recorder fRecorder = new HostPart.Recorder();

    @Before
    public void openFigure() throws Exception {
        fFigure = HostPart.openFigure(1);
    }

    @After
    public void closeFigure() throws Exception {
        HostPart.close(fFigure);
    }

    /**
     * A uimenu: flags and values for colour, check, enable and separator, the label and
     * accelerator, then visibility.
     */
    private MenuPeer menu(int type, boolean checked, String label, String accelerator) {
        MenuPeer menu = new MenuPeer(type);
        // Every menu made here reports to the shared recorder, so a test can count its clicks.
        menu.addMenuListener(fRecorder);
        // Only the third number depends on checked. The label and accelerator travel in the string
        // array in that order, and the image arguments are left empty for menus.
        menu.initializePeerProperty(new double[] {0, 1, checked ? 1 : 0, 1, 1, 0, 1, 1},
                                    new String[] {label, accelerator}, null, 0, 0);
        return menu;
    }

    /** A menu in the figure's menu bar with a checked item and its accelerator. */
    @Test
    public void choosingAMenuItemCallsTheEngineBack() throws Exception {
        MenuPeer file = menu(0, false, "File", "");
        // A top-level menu is attached to the figure, while an item is attached to its parent
        // menu.
        file.addMenu(fFigure);
        MenuPeer save = menu(1, true, "Save && Close", "s");
        save.addMenu(file);
        // Callbacks are started only once both peers are attached, and sync waits for the queued
        // Swing work before the checks.
        file.startFireCallback();
        save.startFireCallback();
        sync();

        // The first top-level menu is expected to become component 0 of the figure's menu bar.
        assertSame(file.getComponent(), fFigure.getMenuBar().getComponent(0));
        final JMenuItem item = save.getComponent();
        // A doubled ampersand in the label is expected to show as one literal ampersand, and the
        // accelerator "s" is expected to become Ctrl+S.
        assertEquals("Save & Close", item.getText());
        assertEquals(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK), item.getAccelerator());
        assertTrue(item.isSelected());

        // Swing components are clicked on the event thread, and sync then waits until the callback
        // has reached the recorder.
        onEdt(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        sync();
        assertEquals(1, fRecorder.count("menu"));
        assertSame(item, fRecorder.events.get(0).getSource());
        assertTrue("the engine decides the check mark", item.isSelected());

        // The click left the check mark as it was, and only this call from the engine clears it.
        save.setChecked(false);
        sync();
        assertFalse(item.isSelected());
    }

    /** A top-level menu added to a figure already showing takes its room in the bar and can be clicked;
     * removed, it gives the room back. */
    @Test
    public void aMenuAddedToAShowingFigureCanBeClicked() throws Exception {
        MenuPeer view = menu(0, false, "View", "");
        view.addMenu(fFigure);
        view.startFireCallback();
        sync();

        final JMenu menu = (JMenu) view.getComponent();
        onEdt(new Runnable() {
            public void run() {
                // the component the user's click lands on, at the middle of the menu's label
                Point p = SwingUtilities.convertPoint(menu, menu.getWidth() / 2, menu.getHeight() / 2, fFigure.getWindow());
                // The hit test starts from the window instead of sending the event straight to the
                // menu. The press therefore reaches whatever component really lies under that
                // point, so the test fails if the new menu got no room in the bar or is covered.
                Component hit = SwingUtilities.getDeepestComponentAt(fFigure.getWindow(), p.x, p.y);
                // MouseEvent coordinates are relative to their source, so the point is converted
                // into the hit component's own space.
                p = SwingUtilities.convertPoint(fFigure.getWindow(), p, hit);
                hit.dispatchEvent(new MouseEvent(hit, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                 InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            }
        });
        sync();
        assertEquals(1, fRecorder.count("menu"));
        assertSame(menu, fRecorder.events.get(0).getSource());

        // taken away again, it leaves no room behind
        view.removeMenu();
        sync();
        // The bar's actual height is compared with its preferred height, so the check does not
        // depend on a fixed bar height.
        assertEquals(fFigure.getMenuBar().getPreferredSize().height, fFigure.getMenuBar().getHeight());
    }

    /** A context menu opens on the axes and its item calls back. */
    @Test
    public void contextMenuOpensOnTheAxesAndItsItemCallsBack() throws Exception {
        ContextMenuPeer context = new ContextMenuPeer();
        context.addContextMenu(fFigure);
        MenuPeer copy = menu(1, false, "Copy", "");
        copy.addMenu(context);
        copy.startFireCallback();
        sync();

        // A popup closes when its window is activated, so the new figure settles first.
        Thread.sleep(500);
        // Shown at (20, 30) in figure coordinates, the popup is expected to have the axes canvas
        // as its invoker.
        context.showContextMenu(20, 30);
        sync();
        assertTrue(context.getComponent().isVisible());
        assertSame(fFigure.getAxisCanvas(), context.getComponent().getInvoker());

        final JMenuItem item = copy.getComponent();
        onEdt(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                // A press and then a release 10 ms later, both at (5, 5) inside the item. The item
                // is expected to call back and the popup to close once it is chosen.
                item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK,
                                                  5, 5, 1, false, MouseEvent.BUTTON1));
                item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, t + 10, 0,
                                                  5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        sync();
        assertEquals(1, fRecorder.count("menu"));
        assertSame(item, fRecorder.events.get(0).getSource());
        assertFalse(context.getComponent().isVisible());
    }

    /** A toolbar with a push tool and a toggle tool; clicks reach the engine. */
    @Test
    public void clickingToolsCallsTheEngineBack() throws Exception {
        ToolbarPeer toolbar = new ToolbarPeer();
        toolbar.addToolbar(fFigure);
        // The bar is made visible before any tools are added, and hiding it at the end of the test
        // should take it out of the panel.
        toolbar.setToolbarVisible(true);
        // Both tools share this image: 16 by 16 int pixels, all of one value, with the width and
        // height passed alongside.
        int[] cdata = new int[16 * 16];
        java.util.Arrays.fill(cdata, 0xff0000ff);

        ToolPushButtonPeer push = new ToolPushButtonPeer();
        push.addToolbuttonListener(fRecorder);
        push.addToolbutton(toolbar);
        push.initializePeerProperty(new double[] {1, 1, 0, 1, 1}, new String[] {"Zoom in"}, cdata, 16, 16);
        push.startFireCallback();

        ToolToggleButtonPeer toggle = new ToolToggleButtonPeer();
        toggle.addToolbuttonListener(fRecorder);
        toggle.addToolbutton(toolbar);
        // The toggle tool takes seven numbers where the push tool takes five.
        toggle.initializePeerProperty(new double[] {1, 1, 1, 1, 0, 1, 1}, new String[] {"Rotate"}, cdata, 16, 16);
        toggle.startFireCallback();
        sync();

        Component[] bars = fFigure.fFrame.fToolBarPanel.getComponents();
        assertEquals(1, bars.length);
        assertTrue(bars[0].isShowing());
        // The buttons are read straight from their package-visible fields and kept in a final
        // array so that the anonymous Runnable can use them.
        final AbstractButton[] buttons = {push.fAbstractButton, toggle.fAbstractButton};
        assertSame(toolbar.fToolBar, buttons[0].getParent());
        assertTrue(buttons[1].isShowing());
        assertEquals("Zoom in", buttons[0].getToolTipText());
        assertTrue(buttons[0].getIcon() != null);

        // Both clicks run in one event-thread task, so the recorder should then hold exactly two
        // tool events in click order.
        onEdt(new Runnable() {
            public void run() {
                buttons[0].doClick();
                buttons[1].doClick();
            }
        });
        sync();
        assertEquals(2, fRecorder.count("tool"));
        assertSame(buttons[0], fRecorder.events.get(0).getSource());
        assertSame(buttons[1], fRecorder.events.get(1).getSource());
        // Unlike the menu check mark, the toggle tool keeps the selection that its click gave it.
        assertTrue(buttons[1].isSelected());

        toggle.setState(false);
        // Hiding the toolbar is expected to remove its bar from the panel, not just make it
        // invisible.
        toolbar.setToolbarVisible(false);
        sync();
        assertFalse(buttons[1].isSelected());
        assertEquals(0, fFigure.fFrame.fToolBarPanel.getComponentCount());
    }
}
