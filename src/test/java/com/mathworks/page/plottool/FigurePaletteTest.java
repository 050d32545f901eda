/*
 * Builds the Figure Palette for a host figure on the engine thread, clicks its "2D Axes" and
 * "Arrow" buttons on the Swing thread, and checks the engine calls those clicks logged. Only log
 * entries added after the clicks are examined.
 */
package com.mathworks.page.plottool;

import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The Figure Palette's buttons ask the engine for new subplots and annotations.
 */
public class FigurePaletteTest {

    /**
     * Kept in a field so tearDown can dispose the host even when the test fails.
     */
    private PlotHost fHost;

    @After
    public void tearDown() throws Exception {
        if (fHost != null)
            fHost.dispose();
    }

    @Test
    public void buttonsAddSubplotsAndStartAnnotations() throws Exception {
        fHost = new PlotHost();
        final SelectionManager manager = new SelectionManager(fHost.figure);
        // Settles pending work before the palette is built.
        SwingTestUtil.settle();
        final FigurePalette[] palette = new FigurePalette[1];
        SwingTestUtil.onEngine(new Runnable() {
            public void run() {
                palette[0] = new FigurePalette(fHost.figure, manager);
            }
        });
        // Records the log size first, so the sublist below holds only calls caused by the clicks.
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SwingTestUtil.find(palette[0], AbstractButton.class, "2D Axes").doClick();
                SwingTestUtil.find(palette[0], AbstractButton.class, "Arrow").doClick();
            }
        });
        SwingTestUtil.settle();

        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        String figure = fHost.figure.toString();
        // The subplot request carries the figure, the position "Bottom", and axes properties for a
        // 2D view with all three grids off.
        assertTrue(log.toString(), log.contains("engine: feval addsubplot [" + figure
            + ", Bottom, axes, View, [0.0, 90.0], XGrid, off, YGrid, off, ZGrid, off]"));
        assertTrue(log.toString(), log.contains("engine: feval startscribeobject [arrow, " + figure + "]"));
    }
}
