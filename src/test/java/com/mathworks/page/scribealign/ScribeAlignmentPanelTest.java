package com.mathworks.page.scribealign;

import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * G14: applying the alignment panel asks the engine to align the selected annotations.
 */
public class ScribeAlignmentPanelTest {

    @Test
    public void applySendsTheChosenAlignment() throws Exception {
        final ScribeAlignmentPanel panel = new ScribeAlignmentPanel();
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.actionPerformed(new ActionEvent(button(panel, "Apply"), ActionEvent.ACTION_PERFORMED, "Apply"));
            }
        });
        final Object done = new Object();
        Matlab.whenMatlabReady(new Runnable() {
            public void run() {
                synchronized (done) {
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            done.wait(5000);
        }
        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        // nothing chosen: no vertical or horizontal alignment (0) and no spacing (-1)
        assertTrue(log.toString(), log.contains("engine: feval scribealign [doalign, [0.0, -1.0, 0.0, -1.0]]"));
    }

    private static Component button(Container container, String text) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
                return children[i];
            if (children[i] instanceof Container) {
                Component found = button((Container) children[i], text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
