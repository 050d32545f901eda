/*
 * Exercises FigurePeer as a window. It covers showing, retitling, resizing, hiding and disposing a
 * figure, and placing it from an outer rectangle set before it is first shown. It also covers
 * moving the figure into a modal dialog and back, laying components out around it, replacing a
 * uicontrol, and the AxisCanvas and ActiveXCanvas it holds. Most figures are opened through
 * HostPart at 400 by 300 pixels, and closeFigure disposes each one after its test. Most setters
 * queue their work for the event thread, so checks follow sync. Tests that wait on window or
 * blocking behaviour are limited to 20 seconds.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.peer.HostPart.control;
import static com.mathworks.hg.peer.HostPart.props;
import static com.mathworks.hg.peer.HostPart.strings;
import static com.mathworks.hg.peer.HostPart.sync;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.types.HGRectangle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The figure window, its axis surface and an ActiveX container in it.
 */
public class FigurePeerTest {

    /**
     * Set by each test and disposed after it; HostPart.close skips a null figure, so teardown
     * still works if a test fails before it opens one.
     */
    private FigurePeer fFigure;
    private final HostPart.Recorder fRecorder = new HostPart.Recorder();

    @After
    public void closeFigure() throws Exception {
        HostPart.close(fFigure);
    }

    /** The window is shown, retitled, resized, loses its menu bar, is hidden and disposed. */
    @Test
    public void figureWindowIsShownRetitledResizedHiddenAndDisposed() throws Exception {
        fFigure = HostPart.openFigure(1);
        Window window = SwingUtilities.getWindowAncestor(fFigure.getAxisCanvas());
        assertTrue(window.isShowing());
        assertEquals("Figure 1", ((Frame) window).getTitle());
        // The figure panel takes the 400 width and FIGURE_HEIGHT given in openFigure, and
        // getWindowRect reports the same size.
        assertEquals(new Dimension(400, 300), fFigure.fFigurePanel.getSize());
        HGRectangle rect = fFigure.getWindowRect();
        assertEquals(400, rect.getWidth(), 0);
        assertEquals(300, rect.getHeight(), 0);

        fFigure.setTitle("Renamed");
        // None of these four calls shows its effect until sync has drained the event queue.
        fFigure.setWindowRect(80, 120, 500, 250);
        fFigure.hideMenuBar();
        fFigure.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.CROSSHAIR_CURSOR));
        sync();
        assertEquals("Renamed", ((Frame) window).getTitle());
        assertEquals(new Dimension(500, 250), fFigure.fFigurePanel.getSize());
        // The axis canvas fills the resized panel.
        assertEquals(new Dimension(500, 250), fFigure.getAxisCanvas().getSize());
        assertNull(((JFrame) window).getJMenuBar());
        // The cursor lands on the top-level panel.
        assertEquals(java.awt.Cursor.CROSSHAIR_CURSOR, fFigure.fTopLevelPanel.getCursor().getType());

        fFigure.setFigureVisible(false, false);
        sync();
        assertFalse(window.isShowing());

        // disposeFigure leaves the window undisplayable, not just hidden.
        fFigure.disposeFigure();
        sync();
        assertFalse(window.isDisplayable());
    }

    /** The outer rectangle asked for before the figure is first shown is where its window opens. */
    @Test
    public void outerRectangleSetBeforeShowPlacesTheWindow() throws Exception {
        // Built directly, not through openFigure, so the outer rectangle is set while the window
        // has never been shown.
        fFigure = new FigurePeer(null, 1, 0);
        fFigure.setWindowOuterRect(60, 100, 500, 400);
        fFigure.setFigureVisible(true, true);
        sync();
        Window window = SwingUtilities.getWindowAncestor(fFigure.getAxisCanvas());
        int screenHeight = window.getGraphicsConfiguration().getBounds().height;
        // The engine's y counts up from the bottom of the screen. On a screen 1080 pixels high,
        // the window's top is at 1080 - 100 - 400 = 580.
        Rectangle asked = new Rectangle(60, screenHeight - 100 - 400, 500, 400);
        // The window system may report the window's first geometry once more before the asked one.
        for (int i = 0; i < 20 && !asked.equals(window.getBounds()); i++) {
            // Sleeps 100 ms and syncs, at most 20 times, until the window reaches the requested
            // bounds.
            Thread.sleep(100);
            sync();
        }
        assertEquals(asked, window.getBounds());
        // getWindowRect describes the figure panel inside the window, not the outer frame.
        assertEquals(fFigure.fFigurePanel.getHeight(), fFigure.getWindowRect().getHeight(), 0);
        assertTrue(fFigure.fFigurePanel.getWidth() > 0);
    }

    /** A modal figure moves into a dialog and back into its frame. */
    @Test(timeout = 20000)
    public void modalFigureIsShownInADialog() throws Exception {
        fFigure = HostPart.openFigure(1);
        // MODAL moves the figure's contents into a modal JDialog, which the test finds by starting
        // from the canvas.
        fFigure.setWindowStyle(FigurePeer.MODAL);
        sync();
        Window window = SwingUtilities.getWindowAncestor(fFigure.getAxisCanvas());
        assertTrue(window instanceof JDialog);
        assertTrue(((JDialog) window).isModal());
        assertTrue(window.isShowing());

        fFigure.setWindowStyle(FigurePeer.NORMAL);
        sync();
        window = SwingUtilities.getWindowAncestor(fFigure.getAxisCanvas());
        assertTrue(window instanceof JFrame);
        assertTrue(window.isShowing());
        // Back in a JFrame, the figure no longer holds a dialog.
        assertNull(fFigure.fDialog);
    }

    /** Components around the figure, and a uicontrol replaced in its place. */
    @Test
    public void componentsAreAddedAroundTheFigureAndUicontrolsReplaced() throws Exception {
        fFigure = HostPart.openFigure(1);
        // The user makes the window larger; the figure keeps that size when the window grows.
        final Window window = SwingUtilities.getWindowAncestor(fFigure.getAxisCanvas());
        onEdt(new Runnable() {
            public void run() {
                window.setSize(window.getWidth() + 40, window.getHeight() + 20);
                window.validate();
            }
        });
        sync();
        JLabel status = new JLabel("status");
        // South places the label on the content pane, beside the figure panel.
        fFigure.add(status, "South");
        sync();
        assertSame(fFigure.fTopLevelPanel.getContentPane(), status.getParent());
        assertTrue(status.isShowing());
        // The figure panel keeps the enlarged size: 400 + 40 by 300 + 20.
        assertEquals(new Dimension(440, 320), fFigure.fFigurePanel.getSize());
        fFigure.remove(status);
        sync();
        // Removing the label detaches it completely.
        assertNull(status.getParent());

        // Both buttons go through control, which adds listeners, sends properties, adds the peer
        // and turns callbacks on, in that order.
        AbstractUicontrolPeer first = control(fFigure, new PushButtonPeer(), props(10, 50, 80, 20, 1, 0),
                                              strings("First"), fRecorder);
        control(fFigure, new PushButtonPeer(), props(100, 50, 80, 20, 1, 0), strings("Second"), fRecorder);
        CheckboxPeer replacement = new CheckboxPeer();
        // The checkbox gets First's position but is not added to the figure here; replaceUIcontrol
        // puts it there.
        replacement.initializePeerProperty(props(10, 50, 80, 20, 1, 0), strings("Check"), null, 0, 0);
        fFigure.replaceUIcontrol(first, replacement);
        sync();
        Container container = fFigure.fComponentContainer;
        // There are still two children: the checkbox sits at index 1, and First's peer has dropped
        // its panel.
        assertEquals(2, container.getComponentCount());
        assertSame(replacement.fParentPanel, container.getComponent(1));
        assertNull(first.fParentPanel);
        // props gives y as the bottom edge counted from the top, so the top of the control is at
        // 50 - 20 = 30.
        assertEquals(new Rectangle(10, 30, 80, 20), replacement.fParentPanel.getBounds());
    }

    /** The native canvas hands its handle and place to the renderer and paints through it. */
    @Test(timeout = 20000)
    public void axisCanvasServesTheRenderer() throws Exception {
        // Version 0 gives native children, so the canvas is an AxisCanvas.
        fFigure = HostPart.openFigure(0);
        final AxisCanvas canvas = (AxisCanvas) fFigure.getAxisCanvas();
        // No native handle has been set yet, so the canvas reports -1.
        assertEquals(-1, canvas.getNativeWindowHandleNow());

        Window window = SwingUtilities.getWindowAncestor(canvas);
        Insets insets = window.getInsets();
        Point location = canvas.getLocationInWindow();
        assertEquals(insets.left, location.x);
        assertEquals(insets.bottom, location.y);

        // A new 20 by 20 RGB image is all black, so pixel (5, 5) shows whether paint drew
        // anything.
        final BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        onEdt(new Runnable() {
            public void run() {
                canvas.setBackground(Color.green);
                Graphics g = image.getGraphics();
                canvas.paint(g);            // no handle yet: nothing is drawn
                g.dispose();
            }
        });
        // The pixel is still black: paint drew nothing while the canvas had no handle.
        assertEquals(0, image.getRGB(5, 5) & 0xffffff);
        // Once a handle is set, paint fills the canvas with its background, so the pixel turns
        // green.
        canvas.setNativeWindowHandle(42);
        onEdt(new Runnable() {
            public void run() {
                Graphics g = image.getGraphics();
                canvas.paint(g);
                g.dispose();
            }
        });
        assertEquals(Color.green.getRGB(), image.getRGB(5, 5));

        fFigure.blockAWT();
        // blockAWT takes effect later, so the test polls for up to 5 seconds. The wait after
        // unBlockAWT has no bound of its own and relies on the test timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!fFigure.isAWTBlocked() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(fFigure.isAWTBlocked());
        fFigure.unBlockAWT();
        while (fFigure.isAWTBlocked()) {
            Thread.sleep(10);
        }
    }

    /** An ActiveX container goes in front and is placed from the engine's thread. */
    @Test(timeout = 20000)
    public void activeXCanvasIsAddedAndPlaced() throws Exception {
        fFigure = HostPart.openFigure(0);
        ActiveXCanvas canvas = new ActiveXCanvas(fFigure);
        // The ActiveXCanvas goes to index 0 of the component container, in front of the other
        // children.
        fFigure.addActiveXCanvas(canvas);
        sync();
        assertSame(canvas, fFigure.fComponentContainer.getComponent(0));
        assertTrue(canvas.isDisplayable());
        assertEquals("the stand-in host has no ActiveX control", 0, canvas.getNativeControlWindowHandle());

        // setPosition takes effect at once, without sync, and flips y like the other children do:
        // 300 - 20 - 50 = 230.
        canvas.setPosition(10, 20, 100, 50);
        assertEquals(new Rectangle(10, HostPart.FIGURE_HEIGHT - 20 - 50, 100, 50), canvas.getBounds());
    }
}
