/*
 * Builds PickerButton instances on the event thread and inspects their main and dropdown buttons
 * through package-visible fields. One test adds a menu item to a picker created with null arrays;
 * the other toggles local enabling and expects both tooltips back.
 */
package com.mathworks.widgets;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.junit.Test;

/** A big button beside a dropdown of items. */
public class PickerButtonTest
{
    /**
     * A do-nothing action; only its presence as a menu item matters.
     */
    private static AbstractAction action()
    {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) { }
        };
    }

    @Test
    public void aPickerBuiltWithoutItemsTakesItemsLater() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                PickerButton picker = new PickerButton(null, null, null);
                picker.addMenuItem("Plot", null, action());
                assertEquals(1, picker.fDropdownBtn.menu.getComponentCount());
            }
        });
    }

    @Test
    public void tooltipsComeBackAfterBeingDisabledLocallyTwice() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                PickerButton picker = new PickerButton(new String[] { "Plot" },
                    new AbstractAction[] { action() }, new Icon[] { null }, "Choose a plot");
                // Two disables, then one enable: a single enable must still bring back both
                // tooltips, the item name on the main button and the picker's tooltip on the
                // dropdown.
                picker.setEnabledLocally(false);
                picker.setEnabledLocally(false);
                picker.setEnabledLocally(true);
                assertEquals("Plot", picker.fMainBtn.getToolTipText());
                assertEquals("Choose a plot", picker.fDropdownBtn.getToolTipText());
            }
        });
    }
}
