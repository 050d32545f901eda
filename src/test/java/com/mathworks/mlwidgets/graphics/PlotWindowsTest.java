/*
 * Drives the Plot Catalog window and the colour picker through their controls on the event thread,
 * as a user would. The catalog check reads the command the engine received last. The picker check
 * opens the swatch menu with a key press, then reads the open menu back in a separate event-thread
 * task.
 */
package com.mathworks.mlwidgets.graphics;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static org.junit.Assert.assertEquals;

import com.mathworks.jmi.Matlab;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Plot Catalog window and the colour picker, used as a user does.
 */
public class PlotWindowsTest
{
    /**
     * The newest engine log entry; an empty log makes get(-1) throw.
     */
    private static String lastRequest()
    {
        List<String> log = Matlab.getLog();
        return log.get(log.size() - 1);
    }

    @Test
    public void theCatalogPlotsTheChosenTypeInANewFigure() throws Exception
    {
        // A shared instance, which is why it is hidden again once it has plotted.
        final PlotCatalog catalog = PlotCatalog.getInstance();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The chosen plot is applied to these variables in the order given, so the command
                // plots x then y.
                catalog.setPlottedVars(new String[] {"x", "y"});
                catalog.setVisible(true);
                catalog.plotCatalogPanel.fCategoryList.setSelectedIndex(2);    // Bar Plots
                catalog.plotCatalogPanel.fPlotTypeList.setSelectedIndex(2);    // bar (stacked)
                // Plot in New Figure puts figure; before the plot command, passes the stacked flag
                // after the data and joins both names in DisplayName.
                find(catalog.getContentPane(), JButton.class, "Plot in New Figure").doClick();
                catalog.setVisible(false);
            }
        });
        assertEquals("engine: evalConsoleOutput figure; bar (x, y, 'stacked', 'DisplayName', 'x, y'); figure(gcf)",
                     lastRequest());
    }

    @Test
    public void aColourIsPickedFromTheSwatches() throws Exception
    {
        final ColorPicker[] picker = new ColorPicker[1];
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The third argument is the label the swatch menu's first item is built from,
                // giving No Edge Color.
                picker[0] = new ColorPicker(ColorPicker.MARKER, ColorPicker.LINE_ICON, "Edge Color");
                frame.getContentPane().add(picker[0]);
                frame.pack();
                frame.setVisible(true);
                // A down-arrow key press sent straight to the picker opens its swatch menu.
                picker[0].dispatchEvent(new KeyEvent(picker[0], KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The open popup is the first element of the menu selection path.
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                JPopupMenu menu = (JPopupMenu)path[0];
                assertEquals("No Edge Color", ((JMenuItem)menu.getComponent(0)).getText());
                for (Component item : menu.getComponents())
                {
                    // The swatch is found by its action command string rather than by position.
                    if (item instanceof JMenuItem && "11,199,132".equals(((JMenuItem)item).getActionCommand()))
                        ((JMenuItem)item).doClick();
                }
                // The menu and frame are closed here so they do not stay open for later tests.
                menu.setVisible(false);
                frame.dispose();
            }
        });
        assertEquals(new Color(11, 132, 199), picker[0].getValue());
    }
}
