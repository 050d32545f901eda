/*
 * Tests a clipboard round trip, VertFlowLayout's single-column placement, how ComboSpinner treats
 * focus loss and bad text, and how TwoPartSeparator takes a prompt. Every component is used
 * off-screen without a window.
 */
package com.mathworks.page.utils;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwt.MWTextField;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The clipboard service and the column layout of the shared UI kit.
 */
public class UiKitTest {

    @Test
    public void copiedTextCanBePastedBack() {
        ClipboardHandler clipboard = new ClipboardHandler();
        clipboard.copy("x = [1 2 3];");
        assertEquals("x = [1 2 3];", clipboard.paste());
    }

    private static JLabel sized(int width, int height) {
        JLabel label = new JLabel();
        label.setPreferredSize(new Dimension(width, height));
        return label;
    }

    @Test
    public void componentsAreStackedInOneColumn() {
        // TOP with 0 and 5: components are 5 apart and start at the edge. The preferred size is
        // the widest (60) by 20 + 5 + 30 = 55.
        JPanel panel = new JPanel(new VertFlowLayout(VertFlowLayout.TOP, 0, 5));
        JLabel first = sized(50, 20);
        JLabel second = sized(60, 30);
        panel.add(first);
        panel.add(second);
        assertEquals(new Dimension(60, 55), panel.getPreferredSize());

        panel.setSize(100, 200);
        panel.doLayout();
        // Under TOP each label keeps its preferred width; the second starts at 20 + 5 = 25.
        assertEquals(new Rectangle(0, 0, 50, 20), first.getBounds());
        assertEquals(new Rectangle(0, 25, 60, 30), second.getBounds());

        // stretched over the height, widened to the panel
        panel.setLayout(new VertFlowLayout(VertFlowLayout.STRETCH, true));
        panel.doLayout();
        // With true, every width fills the panel's 100, and the second label sits against the
        // bottom: 200 - 30 = 170.
        assertEquals(new Rectangle(0, 0, 100, 20), first.getBounds());
        assertEquals(new Rectangle(0, 170, 100, 30), second.getBounds());
    }

    @Test
    public void aSpinnerKeepsAllDigitsOfItsValueWhenLeft() {
        ComboSpinner spinner = new ComboSpinner(1.234, 0.0, 10.0);
        final int[] changes = {0};
        spinner.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changes[0]++;
            }
        });
        MWTextField box = SwingTestUtil.find(spinner, MWTextField.class);
        // Hands a focus-lost event straight to the listeners on the text field's view.
        for (FocusListener l : box.getView().getFocusListeners())
            l.focusLost(new FocusEvent(box.getView(), FocusEvent.FOCUS_LOST));
        // The value keeps all of 1.234, and no action event fires.
        assertEquals(1.234, spinner.getValue(), 0);
        assertEquals(0, changes[0]);
    }

    @Test
    public void aSpaceTypedIntoASpinnerIsRefused() {
        ComboSpinner spinner = new ComboSpinner(1.0, 0.0, 10.0);
        // A space passed as the value is refused, and the earlier 1.0 stays.
        spinner.setValue(" ");
        assertEquals(1.0, spinner.getValue(), 0);
    }

    @Test
    public void aPromptGivenToASeparatorBuiltWithoutOneIsShown() {
        TwoPartSeparator separator = new TwoPartSeparator();
        separator.setPromptString("Axes");
        // Setting a prompt on a separator built without one puts the prompt inside the separator.
        assertEquals(separator, separator.getPrompt().getParent());
    }
}
