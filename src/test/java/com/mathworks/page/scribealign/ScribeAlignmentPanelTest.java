/*
 * Presses the alignment panel's Apply button by calling actionPerformed on the event thread, then
 * checks that the engine call log gained a scribealign doalign request carrying the panel's
 * untouched settings.
 */
package com.mathworks.page.scribealign;

import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Applying the alignment panel asks the engine to align the selected annotations.
 */
public class ScribeAlignmentPanelTest {

    @Test
    public void applySendsTheChosenAlignment() throws Exception {
        final ScribeAlignmentPanel panel = new ScribeAlignmentPanel();
        // The log length before the click, so that only the entries the click adds are examined.
        int before = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.actionPerformed(new ActionEvent(SwingTestUtil.find(panel, AbstractButton.class, "Apply"),
                                                      ActionEvent.ACTION_PERFORMED, "Apply"));
            }
        });
        SwingTestUtil.settle();
        // The entries added since the click; the list's text is the failure message.
        List<String> log = Matlab.getLog().subList(before, Matlab.getLog().size());
        // nothing chosen: no vertical or horizontal alignment (0) and no spacing (-1)
        assertTrue(log.toString(), log.contains("engine: feval scribealign [doalign, [0.0, -1.0, 0.0, -1.0]]"));
    }
}
