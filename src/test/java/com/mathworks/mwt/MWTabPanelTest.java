/*
 * Checks selection in MWCardPanel and MWTabPanel. Adding a panel shows it, and an unknown name
 * changes nothing. Removing the shown panel moves the selection to one still present. MWTabPanel
 * tells its item listeners only when the selection actually changes.
 */
package com.mathworks.mwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.junit.Test;

public class MWTabPanelTest
{
    private static class Counter implements ItemListener
    {
        int fCount;

        public void itemStateChanged(ItemEvent e) { fCount++; }
    }

    @Test
    public void cardPanelShowsTheAddedPanelAndSwitchesByNameOrPosition()
    {
        MWCardPanel cards = new MWCardPanel(null, 5);
        MWPanel a = new MWPanel();
        MWPanel b = new MWPanel();
        cards.addPanel("a", a);
        cards.addPanel("b", b);
        // Each panel added becomes the shown one, so b, added last, is shown.
        assertSame(b, cards.getSelectedPanel());

        cards.selectPanel("a");
        assertEquals(0, cards.getSelectedIndex());
        cards.selectPanel("nope");             // unknown name: no change
        assertSame(a, cards.getSelectedPanel());
        assertNull(cards.getPanel("nope"));

        // Removing panel a, which is shown, makes b, now the first one left, the shown panel.
        cards.remove(0);                       // the shown panel goes: the first left is shown
        assertSame(b, cards.getSelectedPanel());
    }

    @Test
    public void tabPanelSelectsAddedPanelsAndTellsListenersOfChanges()
    {
        MWTabPanel tabs = new MWTabPanel();
        Counter counter = new Counter();
        tabs.addPanelNoSelect("one", new MWPanel());
        tabs.addItemListener(counter);
        int idTwo = tabs.addPanel("two", new MWPanel());
        tabs.addPanel("three", new MWPanel());
        assertEquals(2, tabs.getSelectedIndex());
        // The listener was added after "one", which did not select it. Adding "two" and adding
        // "three" each selected the new panel, giving two events.
        assertEquals(2, counter.fCount);

        tabs.showPanel(2);                     // already shown: no event
        assertEquals(2, counter.fCount);

        tabs.setPanelNameID("second", idTwo);
        assertEquals("second", tabs.getPanelName(1));

        // Removing the selected third panel selects index 1, which is "second" after the rename.
        // That is one more event, three in all.
        tabs.removePanel(2);                   // the selected one goes: its neighbour is shown
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals("second", tabs.getSelectedObjects()[0]);
        assertEquals(3, counter.fCount);
    }
}
