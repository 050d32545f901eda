/*
 * Builds the page setup dialog from parallel key and value arrays, shows it modally on its own
 * thread, changes controls on the Swing thread and closes it with OK or Cancel. Afterwards it
 * reads getSetupData, where output index i belongs to KEYS[i]. Every test must call create, then
 * show, then press, since getSetupData is read only after the showing thread has returned.
 */
package com.mathworks.page.export.pagesetup;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The host passes the page setup options as keys and values, the user changes them in the
 * dialog, and getSetupData gives the values back rewritten in the host's terms.
 */
public class PageSetupDialogTest {

    /**
     * The order fixes every index the tests read: for example, 1 is PaperType, 2 PaperSize, 3
     * PaperPosition, 4 PaperPositionMode, 12 InvertHardCopy and 13 DriverColor.
     */
    private static final Object[] KEYS = {"PaperUnits", "PaperType", "PaperSize", "PaperPosition",
        "PaperPositionMode", "PaperOrientation", "FigSize", "DlgPos", "Renderer", "PrintUI",
        "AxesFreezeTicks", "AxesFreezeLimits", "InvertHardCopy", "DriverColor", "Unknown"};

    /**
     * Only PaperPositionMode, PaperOrientation, InvertHardCopy and DriverColor vary between tests;
     * the position {0.25, 2.5, 8, 6} places a 6 inch high figure 2.5 inches up an 11 inch page.
     */
    private static Object[] values(String mode, String orientation, String invert, double color) {
        return new Object[] {"inches", "usletter", new double[] {8.5, 11}, new double[] {0.25, 2.5, 8, 6},
            mode, orientation, new double[] {5.6, 4.2}, new double[] {100, 60}, "painters", new Double(1),
            new Double(0), new Double(0), invert, new Double(color), "as given"};
    }

    /** Makes the dialog as the host does, with its options as keys and values. */
    private static PageSetupDialog create(final Object[] vals) throws Exception {
        final PageSetupDialog[] dialog = new PageSetupDialog[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                dialog[0] = new PageSetupDialog("Page Setup", KEYS, vals);
            }
        });
        return dialog[0];
    }

    /** Shows the dialog as the host does (modal, on its own thread) and returns that thread. */
    private static Thread show(final PageSetupDialog dialog) throws Exception {
        // show blocks for as long as the modal dialog is open, so it runs on its own thread. The
        // caller then polls isShowing for up to about five seconds.
        Thread t = new Thread() {
            public void run() {
                dialog.show();
            }
        };
        t.start();
        for (int wait = 0; wait < 100 && !dialog.isShowing(); wait++)
            Thread.sleep(50);
        return t;
    }

    /**
     * Clicks the named button on the Swing thread, waits up to five seconds for the showing thread
     * to finish, and checks that the dialog has closed.
     */
    private static void press(final PageSetupDialog dialog, final String button, Thread shown) throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                find(dialog, MWButton.class, button).doClick();
            }
        });
        shown.join(5000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theUsersChangesComeBackAsOptions() throws Exception {
        final Object[] vals = values("manual", "portrait", "on", 1);
        final PageSetupDialog[] dialog = {create(vals)};
        Thread shown = show(dialog[0]);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                PageSetupDialog d = dialog[0];
                // The box starts cleared because the mode passed in is manual, so this click
                // selects it and the mode comes back as "auto".
                find(d, MWCheckbox.class, "Use screen size, centered on page").doClick();
                d.getTabPanel().selectPanel(PageSetupDialog.TABPAPER);
                Container paper = (Container) d.getTabPanel().getPanel(PageSetupDialog.TABPAPER);
                MWChoice types = find(paper, MWChoice.class, null);
                // The key events go straight to the choice's key listeners; six Down presses move
                // the selection from USLetter to A4.
                for (int i = 0; i < 6; i++)            // down the list from USLetter to A4
                    for (KeyListener l : types.getKeyListeners())
                        l.keyPressed(new KeyEvent(types, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
                find(paper, MWCheckbox.class, "Landscape").doClick();
                d.getTabPanel().selectPanel(PageSetupDialog.TABLINES);
                find(d, MWCheckbox.class, "Black and white").doClick();
                d.getTabPanel().selectPanel(PageSetupDialog.TABAXES);
                find(d, MWCheckbox.class, "Keep screen limits and ticks").doClick();
                find(d, MWCheckbox.class, "Keep screen background color").doClick();
            }
        });
        press(dialog[0], "OK", shown);

        Object[] out = dialog[0].getSetupData();
        // Identity check: getSetupData writes the results into the same array the dialog was built
        // with.
        assertTrue(out == vals);
        assertFalse(dialog[0].isCanceled());
        assertEquals("A4", out[1]);
        // A4 is 210 by 297 mm, which is 8.267716 by 11.692913 inches; landscape puts the longer
        // side first.
        assertArrayEquals(new double[] {11.692913, 8.267716}, (double[]) out[2], 1e-6);
        assertEquals("auto", out[4]);
        assertEquals("landscape", out[5]);
        // Keeping the screen limits and ticks sets both freeze flags to 1; keeping the background
        // sets InvertHardCopy to "off", and Black and white sets DriverColor to 0.
        assertEquals(new Double(1), out[10]);
        assertEquals(new Double(1), out[11]);
        assertEquals("off", out[12]);
        assertEquals(new Double(0), out[13]);
    }

    /** An A4 page set up in centimetres is 21 by 29.7 cm, on the paper tab and back to the host. */
    @Test
    public void anA4PageInCentimetres() throws Exception {
        final Object[] vals = values("auto", "portrait", "on", 1);
        // The size is passed in inches even though the units are centimetres: 8.267716 × 2.54 =
        // 21.0 and 11.692913 × 2.54 = 29.7.
        vals[0] = "centimeters";
        vals[1] = "A4";
        vals[2] = new double[] {8.267716, 11.692913};
        final PageSetupDialog[] dialog = {create(vals)};
        Thread shown = show(dialog[0]);
        final String[] fields = new String[2];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                dialog[0].getTabPanel().selectPanel(PageSetupDialog.TABPAPER);
                PSTabPaper paper = (PSTabPaper) dialog[0].getTabPanel().getPanel(PageSetupDialog.TABPAPER);
                fields[0] = paper.getPaperWidthAsString();
                fields[1] = paper.getPaperHeightAsString();
            }
        });
        press(dialog[0], "OK", shown);
        // The paper tab shows the width and height in centimetres to two decimals.
        assertArrayEquals(new String[] {"21.00", "29.70"}, fields);

        Object[] out = dialog[0].getSetupData();
        assertEquals("centimeters", out[0]);
        assertArrayEquals(new double[] {21, 29.7}, (double[]) out[2], 1e-5);
    }

    @Test
    public void aKeyTypedIntoASizeFieldSetsTheValue() throws Exception {
        final PageSetupDialog dialog = create(values("manual", "portrait", "on", 1));
        Thread shown = show(dialog);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // The field is found by its component name, and "3." plus the typed 5 makes 3.5
                // inches from the top.
                MWTextField top = (MWTextField) SwingTestUtil.findNamed(dialog, "top");
                top.setText("3.");
                top.getView().dispatchEvent(new KeyEvent(top.getView(), KeyEvent.KEY_PRESSED, 0, 0,
                                                         KeyEvent.VK_5, '5'));
            }
        });
        press(dialog, "OK", shown);
        // 3.5 from the top of an 11 inch page leaves 1.5 below a 6 inch figure.
        assertArrayEquals(new double[] {0.25, 1.5, 8, 6}, (double[]) dialog.getSetupData()[3], 1e-9);
    }

    @Test
    public void aClickBesideTheFigureLeavesItsPosition() throws Exception {
        final PageSetupDialog dialog = create(values("manual", "portrait", "on", 1));
        Thread shown = show(dialog);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                PSSizer sizer = find(dialog, PSSizer.class);
                // A press and release at the same point, with no drag in between, must leave
                // PaperPosition exactly as it was given.
                sizer.dispatchEvent(new MouseEvent(sizer, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
                sizer.dispatchEvent(new MouseEvent(sizer, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            }
        });
        press(dialog, "OK", shown);
        assertArrayEquals(new double[] {0.25, 2.5, 8, 6}, (double[]) dialog.getSetupData()[3], 1e-9);
    }

    @Test
    public void optionsLeftAloneComeBackInTheHostsTerms() throws Exception {
        final Object[] vals = values("auto", "rotated", "off", 0);
        final PageSetupDialog[] dialog = {create(vals)};
        // Even after Cancel, getSetupData returns every option written back in the host's terms.
        press(dialog[0], "Cancel", show(dialog[0]));

        assertTrue(dialog[0].isCanceled());
        Object[] out = dialog[0].getSetupData();
        assertEquals("inches", out[0]);
        assertArrayEquals(new double[] {8.5, 11}, (double[]) out[2], 1e-9);
        assertArrayEquals(new double[] {0.25, 2.5, 8, 6}, (double[]) out[3], 1e-9);
        assertEquals("auto", out[4]);
        assertEquals("rotated", out[5]);          // only the first letter is read
        assertEquals("painters", out[8]);
        assertEquals("off", out[12]);
        assertEquals(new Double(0), out[13]);
        assertEquals("as given", out[14]);        // a key the dialog does not use passes through
    }
}
