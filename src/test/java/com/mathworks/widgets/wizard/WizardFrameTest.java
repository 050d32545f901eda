/*
 * Tests WizardFrame with a two-step contents class, clicking its buttons to step forward, back and
 * to finish. TwoSteps tracks the current step in fStep and gives the frame its availability flags,
 * which the frame uses to enable Back and relabel Next. button searches the component tree for a
 * button whose text contains a given name.
 */
package com.mathworks.widgets.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * A two-step wizard driven through its Next, Back and Finish buttons.
 */
public class WizardFrameTest
{
    /**
     * Two-step contents: step 0 allows only Next, and step 1 allows Back and Finish.
     */
    static class TwoSteps extends AbstractSimpleWizardContents
    {
        /**
         * Zero-based step, set to 0 by getStartupPanel and moved by getNextPanel and
         * getPreviousPanel.
         */
        int fStep;
        /**
         * Set by finish, so the test can see whether the frame called it.
         */
        boolean fFinished;

        /**
         * Panel whose label shows the one-based step number.
         */
        JPanel panel()
        {
            JPanel p = new JPanel();
            p.add(new JLabel("Step " + (fStep + 1)));
            return p;
        }

        public JPanel getStartupPanel() { fStep = 0; return panel(); }
        public JPanel getNextPanel() { fStep++; return panel(); }
        public JPanel getPreviousPanel() { fStep--; return panel(); }
        public boolean isNextAvailable() { return fStep == 0; }
        public boolean isBackAvailable() { return fStep > 0; }
        public boolean isFinishAvailable() { return fStep == 1; }
        /**
         * Returning false lets the frame use one button for Next and Finish, which is why Next
         * reads "Finish" on the second step.
         */
        public boolean needsBothNextAndFinish() { return false; }
        public String getName() { return "Import"; }
        /**
         * Returning true is taken to allow the frame to close, as the disposed check below shows.
         */
        public boolean finish() { fFinished = true; return true; }
        public void cancel() { }
        public Dimension getPreferredSize() { return new Dimension(300, 200); }
        public boolean isHelpAvailable() { return false; }
        public void showHelp() { }
    }

    @Test
    public void stepsThroughToFinish() throws Exception
    {
        final TwoSteps contents = new TwoSteps();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                WizardFrame frame = new WizardFrame(contents);
                frame.setVisible(true);
                MJButton back = button(frame, "Back");
                MJButton next = button(frame, "Next");
                assertFalse(back.isEnabled());
                // Next calls getNextPanel, moving from step 0 to step 1.
                next.doClick();
                assertEquals(1, contents.fStep);
                assertTrue(back.isEnabled());
                assertEquals("Finish", next.getText());
                back.doClick();
                assertEquals(0, contents.fStep);
                next.doClick();
                // The second click is on the same button, now labelled Finish, so it calls finish
                // and the frame is disposed.
                next.doClick();
                assertTrue(contents.fFinished);
                assertFalse(frame.isDisplayable());
            }
        });
    }

    @Test
    public void theFrameMakesRoomForTheNavigationRow() throws Exception
    {
        final TwoSteps contents = new TwoSteps();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                WizardFrame frame = new WizardFrame(contents);
                // The navigation row is taken to be the panel two levels above the Next button.
                Dimension nav = button(frame, "Next").getParent().getParent().getPreferredSize();
                assertTrue(frame.getWidth() >= nav.width);
                // The height must be exactly the contents' 200 plus the navigation row's preferred
                // height.
                assertEquals(contents.getPreferredSize().height + nav.height, frame.getHeight());
                frame.dispose();
            }
        });
    }

    /**
     * Depth-first search in component order that matches on a substring of the text and returns
     * null when no button matches.
     */
    private static MJButton button(Container root, String name)
    {
        for (int i = 0; i < root.getComponentCount(); i++)
        {
            Component c = root.getComponent(i);
            if (c instanceof MJButton && ((MJButton) c).getText().indexOf(name) >= 0)
                return (MJButton) c;
            if (c instanceof Container)
            {
                MJButton b = button((Container) c, name);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
