package com.mathworks.page.plottool;

import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * G8: the Figure Palette's buttons ask the engine for new subplots and annotations.
 */
public class FigurePaletteTest {

    private PlotHost fHost;

    @After
    public void tearDown() {
        if (fHost != null)
            fHost.dispose();
    }

    @Test
    public void buttonsAddSubplotsAndStartAnnotations() throws Exception {
        fHost = new PlotHost();
        final SelectionManager manager = new SelectionManager(fHost.figure);
        PlotHost.sync();
        final FigurePalette[] palette = new FigurePalette[1];
        PlotHost.onEngine(new Runnable() {
            public void run() {
                palette[0] = new FigurePalette(fHost.figure, manager);
            }
        });
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(palette[0], "2D Axes").doClick();
                button(palette[0], "Arrow").doClick();
            }
        });
        PlotHost.sync();

        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        String figure = fHost.figure.toString();
        assertTrue(log.toString(), log.contains("engine: feval addsubplot [" + figure
            + ", Bottom, axes, View, [0.0, 90.0], XGrid, off, YGrid, off, ZGrid, off]"));
        assertTrue(log.toString(), log.contains("engine: feval startscribeobject [arrow, " + figure + "]"));
    }

    static AbstractButton button(Container container, String text) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
                return (AbstractButton) children[i];
            if (children[i] instanceof Container) {
                AbstractButton found = button((Container) children[i], text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
