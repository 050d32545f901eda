/*
 * Drives each uicontrol peer inside a real figure, in the same order of calls that the engine
 * uses. HostPart.control builds a peer from a number array, usually made by props, and a string
 * array made by strings, then wires it to the figure and the shared recorder. Setters are queued
 * for the event thread, so each test calls sync before reading Swing state. Input is simulated on
 * the event thread with onEdt, by clicks, dispatched mouse and key events, or direct calls to
 * focus listeners. The recorder's callback kinds, "action" and "user", are then checked in order
 * and by source.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.peer.HostPart.control;
import static com.mathworks.hg.peer.HostPart.props;
import static com.mathworks.hg.peer.HostPart.strings;
import static com.mathworks.hg.peer.HostPart.sync;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.peer.utils.MultilineLabel;
import com.mathworks.hg.types.HGRectangle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The uicontrol peers in a shown figure, driven the way the engine drives them.
 */
public class UicontrolPeersTest {

    /**
     * A new figure is opened before each test and closed after it, so the controls of one test
     * never meet those of another.
     */
    private FigurePeer fFigure;
    /**
     * Each control made through HostPart.control reports here; events keeps the callbacks in order
     * and count(kind) counts them by kind.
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

    /** Created by style name, added at its stacking index, changed, then removed. */
    @Test
    public void uicontrolJoinsTheFigureAtItsStackIndexAndLeaves() throws Exception {
        // A control is created from a style name: "check" is expected to give a checkbox.
        AbstractUicontrolPeer back = control(fFigure, UicontrolBuilder.createControl("check"),
                                             props(10, 100, 80, 20, 1, 0), strings("Back"), fRecorder);
        // "p" is expected to give a push button. Made second, it is expected to sit at index 0 of
        // the container, where Swing paints it on top.
        AbstractUicontrolPeer front = control(fFigure, UicontrolBuilder.createControl("p"),
                                              props(10, 150, 80, 20, 1, 0), strings("Front"), fRecorder);
        assertTrue(back instanceof CheckboxPeer);
        assertTrue("an ambiguous style gives a push button", front instanceof PushButtonPeer);

        Container container = fFigure.fComponentContainer;
        assertSame(front.fParentPanel, container.getComponent(0));
        assertSame(back.fParentPanel, container.getComponent(1));
        assertTrue(front.getComponentPeer().isShowing());

        // Enable is passed as a number, and 0 disables the control. Visibility acts on the parent
        // panel, not on the inner component.
        front.setControlEnable(0);
        front.setControlVisible(false);
        sync();
        assertFalse(front.getComponentPeer().isEnabled());
        assertFalse(front.fParentPanel.isVisible());

        // Callbacks are stopped before the control is removed. Only the back control's panel
        // should remain, now at index 0.
        front.stopFireCallback();
        front.removeControl();
        sync();
        assertEquals(1, container.getComponentCount());
        assertSame(back.fParentPanel, container.getComponent(0));
    }

    /** Each property of the number array is read only when its flag is set. */
    @Test
    public void initializePeerPropertyReadsOnlyFlaggedValues() throws Exception {
        // Each property here is a flag followed by its values, and a zero flag has no values after
        // it. So enable and foreground each take one slot, while a set background takes four.
        double[] values = {1, 10, 100, 80, 20,      // position
                           1, 1,                    // visible
                           0,                       // no enable
                           1, 1, 0, 0,              // red background
                           0,                       // no foreground
                           0, 0, 0,                 // no slider step, alignment, listbox top
                           1, 14, 1, 1, 1, 3,       // 14 point, italic, bold
                           0, 0,                    // no max, no min
                           0};                      // no values
        // The strings are read in order as the font name, a tooltip whose newline should become an
        // HTML line break, and the label.
        String[] strings = {"Helvetica", "first line\nsecond line", "Label"};
        PushButtonPeer peer = control(fFigure, new PushButtonPeer(), values, strings, fRecorder);

        AbstractButton button = (AbstractButton) peer.getComponentPeer();
        assertEquals("Label", button.getText());
        assertEquals(Color.red, button.getBackground());
        // Enable was not sent, so the button keeps the enabled state it was made with.
        assertTrue(button.isEnabled());
        Font font = button.getFont();
        assertEquals(14, font.getSize());
        assertTrue(font.isBold() && font.isItalic());
        assertEquals("<html>first line<br>second line</html>", button.getToolTipText());
        // The engine sent a bottom edge at 100 and a height of 20, so the panel's top is 100 - 20
        // = 80.
        assertEquals(new Rectangle(10, 80, 80, 20), peer.fParentPanel.getBounds());
    }

    /** The engine passes the bottom edge counted from the figure's top; the panel's top is above it. */
    @Test
    public void positionIsPlacedAboveItsBottomEdge() throws Exception {
        AbstractUicontrolPeer peer = control(fFigure, new PushButtonPeer(), props(30, 250, 100, 40, 1, 0),
                                             strings("Go"), fRecorder);
        // A bottom edge at 250 with a height of 40 gives a top of 210.
        assertEquals(new Rectangle(30, 210, 100, 40), peer.fParentPanel.getBounds());

        // The same rule applies to later moves: 60 - 25 = 35.
        peer.setControlPosition(5, 60, 50, 25);
        sync();
        assertEquals(new Rectangle(5, 35, 50, 25), peer.fParentPanel.getBounds());
    }

    /** Value against Max and Min: selected buttons, multi-line edits, 1-based popups and lists. */
    @Test
    public void valueMaxAndMinDecideTheState() throws Exception {
        // The value equals the maximum (5 with a minimum of 0), so the toggle starts selected.
        // Setting the value to 1 should clear it.
        ToggleButtonPeer toggle = control(fFigure, new ToggleButtonPeer(), props(10, 50, 80, 20, 5, 0, 5),
                                          strings("T"), fRecorder);
        assertTrue(((AbstractButton) toggle.getComponentPeer()).isSelected());
        toggle.setControlValue(new double[] {1}, 5, 0);
        sync();
        assertFalse(((AbstractButton) toggle.getComponentPeer()).isSelected());

        // Max - Min = 2, which is more than 1, so the edit is expected to be multi-line inside a
        // JScrollPane, with the two strings joined by a newline. Once Max becomes 1, the peer is
        // expected to swap in a single-line JTextField.
        EditTextPeer edit = control(fFigure, new EditTextPeer(), props(100, 100, 80, 60, 2, 0),
                                    strings("one", "two"), fRecorder);
        assertTrue(edit.getComponentPeer() instanceof JScrollPane);
        assertEquals("one\ntwo", edit.fEditText.getText());
        edit.setControlValue(null, 1, 0);
        sync();
        assertTrue(edit.getComponentPeer() instanceof JTextField);

        // Popup values are 1-based, so a value of 3 selects index 2.
        ComboboxPeer popup = control(fFigure, new ComboboxPeer(), props(10, 150, 80, 20, 1, 0, 3),
                                     strings("a", "b", "c"), fRecorder);
        assertEquals(2, ((JComboBox) popup.getComponentPeer()).getSelectedIndex());

        // With Max - Min = 1 the list allows one selection. Sending Max 2 switches it to multiple
        // intervals, and the 1-based values {1, 3} are expected to come back unchanged.
        ListboxPeer list = control(fFigure, new ListboxPeer(), props(200, 250, 80, 80, 1, 0, 2),
                                   strings("a", "b", "c"), fRecorder);
        assertEquals(ListSelectionModel.SINGLE_SELECTION, list.fList.getSelectionMode());
        list.setControlValue(new double[] {1, 3}, 2, 0);
        sync();
        assertEquals(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, list.fList.getSelectionMode());
        assertArrayEquals(new double[] {1, 3}, list.getControlValue(), 0);
    }

    /** Max, Min and Value still land in their places when only some font flags are sent. */
    @Test
    public void valueIsReadAfterAPartlySentFont() throws Exception {
        // Style and weight are sent with zero flags and no values. Reading them must still leave
        // Max, Min and Value in the right slots, so Value 5 at Max 5 selects the toggle.
        double[] values = {1, 10, 50, 80, 20,       // position
                           1, 1,                    // visible
                           0,                       // no enable
                           0, 0, 0, 0, 0,           // no colours, slider step, alignment, listbox top
                           1, 12, 0, 0,             // 12 point, no style, no weight
                           1, 5, 1, 0,              // Max 5, Min 0
                           1, 5};                   // Value 5
        ToggleButtonPeer toggle = control(fFigure, new ToggleButtonPeer(), values, strings("T"), fRecorder);
        assertTrue(((AbstractButton) toggle.getComponentPeer()).isSelected());
        assertEquals(12, toggle.getComponentPeer().getFont().getSize());
    }

    /** A slider over a short range far below zero keeps its value. */
    @Test
    public void sliderFarBelowZeroKeepsItsValue() throws Exception {
        // The range from -100 to -99 spans only 1, and the value -99.5 lies halfway along it. The
        // JScrollBar behind a slider holds int values, yet the value is expected back within 1e-6.
        SliderPeer slider = control(fFigure, new SliderPeer(), props(10, 100, 200, 20, -99, -100, -99.5),
                                    strings(), fRecorder);
        assertEquals(-99.5, slider.getControlValue()[0], 1e-6);
    }

    /** A click on each button style reaches the engine's listener. */
    @Test
    public void clickingEachButtonStyleCallsTheEngineBack() throws Exception {
        AbstractUicontrolPeer[] peers = {
            new PushButtonPeer(), new ToggleButtonPeer(), new RadioButtonPeer(), new CheckboxPeer()};
        for (int i = 0; i < peers.length; i++) {
            // The buttons are placed 90 pixels apart and are 80 wide, so they never overlap. Each
            // starts with a value of 0.
            control(fFigure, peers[i], props(10 + 90 * i, 50, 80, 20, 1, 0, 0), strings("B" + i), fRecorder);
        }
        for (int i = 0; i < peers.length; i++) {
            final AbstractButton button = (AbstractButton) peers[i].getComponentPeer();
            onEdt(new Runnable() {
                public void run() {
                    button.doClick();
                }
            });
        }
        sync();
        // One callback per click, in the order of the array, with each peer itself as the source.
        assertEquals(4, fRecorder.count("action"));
        for (int i = 0; i < peers.length; i++) {
            assertSame(peers[i], fRecorder.events.get(i).getSource());
        }
        // After one click the toggle button and the checkbox report 1. The push and radio buttons
        // are not checked here.
        assertArrayEquals(new double[] {1}, peers[1].getControlValue(), 0);
        assertArrayEquals(new double[] {1}, peers[3].getControlValue(), 0);
    }

    /** Enter in a single-line edit and leaving a multi-line one commit the text. */
    @Test
    public void editTextCommitsOnEnterAndOnFocusLoss() throws Exception {
        final EditTextPeer single = control(fFigure, new EditTextPeer(), props(10, 50, 120, 20, 1, 0),
                                            strings("old"), fRecorder);
        onEdt(new Runnable() {
            public void run() {
                // Calling postActionEvent does what Enter does in a JTextField, so the new text is
                // committed as a single-element string array.
                single.fEditText.setText("new text");
                ((JTextField) single.fEditText).postActionEvent();
            }
        });
        sync();
        assertEquals(1, fRecorder.count("action"));
        assertArrayEquals(new String[] {"new text"}, single.getControlString());

        final EditTextPeer multi = control(fFigure, new EditTextPeer(), props(10, 200, 120, 80, 3, 0),
                                           strings("a", "b"), fRecorder);
        onEdt(new Runnable() {
            public void run() {
                JTextComponent text = multi.fEditText;
                text.setText("x\ny\nz");
                // The focus listeners are called directly, so the commit does not depend on the
                // window really holding keyboard focus.
                FocusEvent lost = new FocusEvent(text, FocusEvent.FOCUS_LOST);
                FocusListener[] listeners = text.getFocusListeners();
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].focusLost(lost);
                }
            }
        });
        sync();
        assertEquals(2, fRecorder.count("action"));
        assertSame(multi, fRecorder.events.get(1).getSource());
        // The three lines are committed as three strings, and this is the second action overall.
        assertArrayEquals(new String[] {"x", "y", "z"}, multi.getControlString());
    }

    /** Static text shows its lines aligned; a frame's border takes the foreground colour. */
    @Test
    public void staticTextShowsLinesAndFrameDrawsItsBorder() throws Exception {
        LabelPeer label = control(fFigure, new LabelPeer(), props(10, 100, 150, 40, 1, 0),
                                  strings("first", "second"), fRecorder);
        // The test expects alignment code 2 to give right alignment in the first paragraph of the
        // label's styled document.
        label.setControlTextAlign(2);
        FramePeer frame = control(fFigure, new FramePeer(), props(5, 200, 200, 100, 1, 0),
                                  strings(), fRecorder);
        // A frame is expected to draw its LineBorder in the foreground colour.
        frame.setControlForegroundColor(Color.blue);
        sync();

        MultilineLabel text = (MultilineLabel) label.getComponentPeer();
        // The two strings are shown joined by a newline in one MultilineLabel.
        assertEquals("first\nsecond", text.getText());
        assertEquals(StyleConstants.ALIGN_RIGHT,
                     StyleConstants.getAlignment(text.getStyledDocument().getParagraphElement(0).getAttributes()));
        assertEquals(Color.blue, ((LineBorder) ((JPanel) frame.getComponentPeer()).getBorder()).getLineColor());
    }

    /** Choosing an item of a popup calls back with its 1-based index. */
    @Test
    public void choosingAPopupItemCallsBackWithItsIndex() throws Exception {
        final ComboboxPeer popup = control(fFigure, new ComboboxPeer(), props(10, 50, 100, 20, 1, 0, 1),
                                           strings("one", "two", "three"), fRecorder);
        onEdt(new Runnable() {
            // The selection changes programmatically on the event thread, yet it is still expected
            // to call back once, with the 1-based value 3 for index 2.
            public void run() {
                ((JComboBox) popup.getComponentPeer()).setSelectedIndex(2);
            }
        });
        sync();
        assertEquals(1, fRecorder.count("action"));
        assertArrayEquals(new double[] {3}, popup.getControlValue(), 0);
    }

    /** A multi-select listbox reports the chosen items and scrolls to its ListboxTop. */
    @Test
    public void listboxReportsMultipleSelectionAndScrollsToTop() throws Exception {
        String[] items = new String[12];
        for (int i = 0; i < items.length; i++) {
            items[i] = "item " + (i + 1);
        }
        // Max - Min = 2 makes the list multi-select, and the values {1, 3} pick the first and
        // third items. The final 3 in props is not checked here.
        final ListboxPeer list = control(fFigure, new ListboxPeer(), props(10, 150, 120, 60, 2, 0, 1, 3),
                                         strings(items), fRecorder);
        assertArrayEquals(new double[] {1, 3}, list.getControlValue(), 0);

        onEdt(new Runnable() {
            public void run() {
                // The user clicks the second item and shift-clicks the fourth.
                click(list.fList, 1, 0);
                click(list.fList, 3, MouseEvent.SHIFT_DOWN_MASK);
            }
        });
        sync();
        assertEquals(2, fRecorder.count("action"));
        // Clicking index 1 and then shift-clicking index 3 selects 0-based indexes 1 to 3,
        // reported 1-based as {2, 3, 4}. Each of the two clicks gives one callback.
        assertArrayEquals(new double[] {2, 3, 4}, list.getControlValue(), 0);

        list.setControlListboxTop(6);
        sync();
        // ListboxTop is 1-based, so a top of 6 is expected to make index 5 the first visible row.
        assertEquals(5, list.fList.getFirstVisibleIndex());
    }

    /**
     * Sends a left press and release at a point 5 pixels right of and 2 pixels below the cell's
     * top-left corner, so the point falls inside the row. The press carries BUTTON1_DOWN_MASK
     * because the button is held. The release carries only the extra modifiers, such as shift,
     * because the button is already up by then.
     */
    private static void click(JList view, int index, int modifiers) {
        Rectangle cell = view.getCellBounds(index, index);
        long t = System.currentTimeMillis();
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, t, modifiers | MouseEvent.BUTTON1_DOWN_MASK,
                                          cell.x + 5, cell.y + 2, 1, false, MouseEvent.BUTTON1));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, t + 10, modifiers,
                                          cell.x + 5, cell.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    /** Dragging the slider calls back continuously, and again when it is let go. */
    @Test
    public void draggingTheSliderCallsBackWhileMovingAndOnRelease() throws Exception {
        final SliderPeer slider = control(fFigure, new SliderPeer(), props(10, 100, 200, 20, 10, 0, 3),
                                          strings(), fRecorder);
        // Max 10, Min 0 and Value 3 should read back as 3.
        assertEquals(3, slider.getControlValue()[0], 1e-6);

        final JScrollBar bar = (JScrollBar) slider.getComponentPeer();
        onEdt(new Runnable() {
            public void run() {
                // The thumb lies on the track between the two arrow buttons.
                int trackStart = bar.getComponent(0).getX() < bar.getComponent(1).getX()
                    ? bar.getComponent(0).getWidth() : bar.getComponent(1).getWidth();
                int trackLength = bar.getWidth() - 2 * trackStart;
                double range = bar.getMaximum() - bar.getMinimum();
                // Aims at the middle of the thumb, its start plus half its visible amount, scaled
                // to pixels. For example, with 16-pixel arrows on a 200-pixel bar, the track is
                // 168 long. Then, with min 0, max 110, value 30 and visible amount 10, x = 16 +
                // 168 * 35 / 110 = 69.
                int x = trackStart + (int) (trackLength * (bar.getValue() - bar.getMinimum()
                                                           + bar.getVisibleAmount() / 2.0) / range);
                int y = bar.getHeight() / 2;
                long t = System.currentTimeMillis();
                bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK,
                                                 x, y, 1, false, MouseEvent.BUTTON1));
                // The thumb is dragged right in two steps of 20 pixels and released at the last
                // position.
                bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, t + 10, MouseEvent.BUTTON1_DOWN_MASK,
                                                 x + 20, y, 0, false, MouseEvent.NOBUTTON));
                bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, t + 20, MouseEvent.BUTTON1_DOWN_MASK,
                                                 x + 40, y, 0, false, MouseEvent.NOBUTTON));
                bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, t + 30, 0,
                                                 x + 40, y, 1, false, MouseEvent.BUTTON1));
            }
        });
        sync();
        int n = fRecorder.kinds.size();
        // Moving the thumb gives "user" events while it moves, at least three in all.
        assertTrue(fRecorder.count("user") >= 3);
        // Letting go settles the value: the callback, then the user event.
        assertEquals("action", fRecorder.kinds.get(n - 2));
        assertEquals("user", fRecorder.kinds.get(n - 1));
        // The thumb moved right, so the value must have grown past its starting 3.
        assertTrue(slider.getControlValue()[0] > 3);
    }

    /** HG font properties become a Java font; the extent is measured with it. */
    @Test
    public void fontIsConvertedAndTheExtentMeasuredWithIt() throws Exception {
        // The test expects "FixedWidth" to map to Java's logical monospaced family, and these two
        // numbers to make the font bold and italic.
        Font font = FontConverter.convertToJavaFont("FixedWidth", 12, 1, 3);
        assertEquals(Font.MONOSPACED, font.getFamily());
        assertTrue(font.isBold() && font.isItalic());
        assertEquals(12, font.getSize());

        AbstractUicontrolPeer peer = control(fFigure, new PushButtonPeer(), props(10, 50, 80, 20, 1, 0),
                                             strings("x"), fRecorder);
        peer.setControlFont("FixedWidth", 12, 1, 3);
        // Metrics are taken from the same converted font, so the expected extents match what the
        // peer measures with.
        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        int line = metrics.getAscent() + metrics.getDescent();

        HGRectangle one = peer.getControlExtent(false, new String[] {"wide text", "x"});
        // A single-line extent is the width of the widest string plus 4 and one line height plus
        // 4. For example, with an ascent of 10 and a descent of 3, the height is 17.
        assertEquals(metrics.stringWidth("wide text") + 4, one.getWidth(), 0);
        assertEquals(line + 4, one.getHeight(), 0);
        HGRectangle two = peer.getControlExtent(true, new String[] {"a", "longer line"});
        assertEquals(metrics.stringWidth("longer line") + 4, two.getWidth(), 0);
        // A multi-line extent stacks the lines with one leading between them. With the same
        // numbers and a leading of 1, that is 2 * 13 + 1 + 4 = 31, and the width follows the
        // longest line.
        assertEquals(2 * line + metrics.getLeading() + 4, two.getHeight(), 0);

        LabelPeer symbols = control(fFigure, new LabelPeer(), props(10, 100, 80, 20, 1, 0),
                                    new String[] {"Symbol", "", "abg"}, fRecorder);
        assertEquals("\u03B1\u03B2\u03B3", ((MultilineLabel) symbols.getComponentPeer()).getText());
    }

    /** An axes text edited in place grows with its text and commits it. */
    @Test
    public void textObjectEditGrowsWithItsTextAndCommits() throws Exception {
        final TextObjectEdit edit = new TextObjectEdit();
        // Constructing the edit is expected to make it the instance that getInstance returns.
        assertSame(edit, TextObjectEdit.getInstance());
        edit.addUicontrolListener(fRecorder);
        edit.addControl(fFigure, 0);
        edit.startFireCallback();
        edit.setControlString(new String[] {"label"});
        edit.setControlVisible(true);
        // The box asked for is 20 high at y 200, and the panel is expected to be vertically
        // centred near 200 - 20 / 2 = 190.
        edit.EXTERNAL_SetPosition(50, 200, 40, 20);
        sync();
        Rectangle small = edit.fParentPanel.getBounds();
        assertEquals(50, small.x);
        assertEquals("centred on the middle of the box asked for", 190, small.getCenterY(), 1);

        onEdt(new Runnable() {
            public void run() {
                JTextComponent text = edit.fEditText;
                text.setText("a much longer label");
                // The typed 'l' goes in after the text already set, so the committed string ends
                // in "labell". It is also the edit that should make the panel grow.
                text.dispatchEvent(new java.awt.event.KeyEvent(text, java.awt.event.KeyEvent.KEY_TYPED,
                    System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'l'));
                // The focus listeners are called directly, as for the multi-line edit, to commit
                // without needing real keyboard focus.
                FocusEvent lost = new FocusEvent(text, FocusEvent.FOCUS_LOST);
                FocusListener[] listeners = text.getFocusListeners();
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].focusLost(lost);
                }
            }
        });
        sync();
        assertTrue(edit.fParentPanel.getWidth() > small.width);
        assertEquals(1, fRecorder.count("action"));
        assertArrayEquals(new String[] {"a much longer labell"}, edit.getControlString());
    }
}
