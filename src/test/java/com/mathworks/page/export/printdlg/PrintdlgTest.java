/*
 * Builds the print dialog from parallel key and value arrays and shows it modally on its own
 * thread. It changes the destination and size controls, then opens the Options sub-dialog from yet
 * another thread and sets its controls. After OK in both dialogs it reads getPrintOptions, whose
 * index i belongs to keys[i].
 */
package com.mathworks.page.export.printdlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The print dialog and its Options sub-dialog rewrite the print options the host passed in.
 */
public class PrintdlgTest {

    /**
     * Depth-first search for the first component of the given type whose name or button text
     * equals text; a null text takes the first component of that type, and null comes back when
     * nothing matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(k.getName())
                || (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))))
                return type.cast(k);
            if (k instanceof Container) {
                T f = find((Container) k, type, text);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    @Test
    public void destinationSizeAndOptionsComeBackAsPrintOptions() throws Exception {
        // The output indices below follow this order: 5 PrintDriverIndex, 6 Destination, 7
        // FileName, 10 PaperPositionMode, 11 and 12 the freeze flags, 14 CMYK, 17 Renderer, 18
        // ResolutionMode and 19 DPI.
        final Object[] keys = {"DlgPos", "driverNameList", "extList", "printerList", "defPrinter",
            "PrintDriverIndex", "Destination", "FileName", "PaperUnits", "PaperPosition",
            "PaperPositionMode", "AxesFreezeTicks", "AxesFreezeLimits", "Loose", "CMYK", "Adobecset",
            "PrintUI", "Renderer", "ResolutionMode", "DPI"};
        final Object[] vals = {new double[] {120, 80}, new String[] {"PostScript", "Color PostScript", "PNG"},
            new String[] {"ps", "ps", "png"}, new String[] {"lp0", "lp1"}, "lp1", new Double(2),
            "printer", "", "inches", new double[] {0.25, 2.5, 8, 6}, "manual", new Double(0),
            new Double(0), new Double(0), new Double(0), new Double(0), new Double(1), "auto", "auto",
            new Double(0)};
        final Printdlg[] dlg = new Printdlg[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                dlg[0] = new Printdlg("Print", keys, vals);
            }
        });
        // show blocks while the modal dialog is open, so it runs on its own thread, which the test
        // joins later.
        Thread shown = new Thread() {
            public void run() {
                dlg[0].show();
            }
        };
        shown.start();
        for (int wait = 0; wait < 100 && !dlg[0].isShowing(); wait++)
            Thread.sleep(50);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // The label comes from the width and height of PaperPosition, 8 and 6, in
                // PaperUnits.
                assertEquals("8 by 6 inches", find(dlg[0], MWCheckbox.class, "DefaultSizeButton").getText());
                find(dlg[0], MWCheckbox.class, "FileCheckBox").doClick();
                find(dlg[0], MWTextField.class, "File").setText("/tmp/figure.ps");
                find(dlg[0], MWCheckbox.class, "ScreenSizeButton").doClick();
                find(dlg[0], MWCheckbox.class, "ScreenTicksButton").doClick();
            }
        });
        // Options... opens its own modal dialog
        new Thread() {
            public void run() {
                // The click would not return until the modal Options dialog closed, so it runs on
                // a thread of its own.
                find(dlg[0], MWButton.class, "OptionsButton").doClick();
            }
        }.start();
        Dialog options = null;
        // Takes any other showing Dialog as the Options dialog, polling for up to about five
        // seconds.
        for (int wait = 0; wait < 100 && options == null; wait++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w != dlg[0] && w.isShowing())
                    options = (Dialog) w;
            Thread.sleep(50);
        }
        assertNotNull(options);
        final Dialog o = options;
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                find(o, MWCheckbox.class, "Use CMYK colors").doClick();
                find(o, MWCheckbox.class, "Render using Z-buffer").doClick();
                find(o, MWCheckbox.class, "Specify resolution in dots per inch:").doClick();
                // Takes the first text field in the Options dialog as the resolution entry.
                find(o, MWTextField.class, null).setText("300");
                find(o, MWButton.class, "OK").doClick();
            }
        });
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                find(dlg[0], MWButton.class, "OK").doClick();
            }
        });
        shown.join(5000);
        assertFalse(dlg[0].isCanceled());

        Object[] out = dlg[0].getPrintOptions();
        assertEquals("file", out[6]);
        assertEquals("/tmp/figure.ps", out[7]);
        // No driver was picked, so the index passed in comes back unchanged.
        assertEquals(new Double(2), out[5]);
        // Selecting the screen size turns the manual mode passed in to "auto".
        assertEquals("auto", out[10]);
        assertEquals(new Double(1), out[11]);
        assertEquals(new Double(1), out[12]);
        assertEquals(new Double(1), out[14]);
        assertEquals("zbuffer", out[17]);
        assertEquals("manual", out[18]);
        // DPI is passed in as a Double but comes back as an Integer.
        assertEquals(new Integer(300), out[19]);
    }
}
