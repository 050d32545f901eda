package com.mathworks.mwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.junit.Test;

public class MWExclusiveGroupTest
{
    /** A group that counts every change of selection, as the layout editor's alignment group does. */
    private static class CountingGroup extends MWExclusiveGroup
    {
        int fChanges;

        public void setSelectedItem(MWExclusiveGroupItem item)
        {
            super.setSelectedItem(item);
            fChanges++;
        }
    }

    @Test
    public void selectingOneItemTurnsTheOthersOff()
    {
        MWExclusiveGroup group = new MWExclusiveGroup();
        MWCheckbox a = new MWCheckbox("a", true, group);
        MWCheckbox b = new MWCheckbox("b", false, group);
        MWButton c = new MWButton("c");
        c.setGroup(group);

        assertSame(a, group.getSelectedItem());
        group.setSelectedItem(b);
        assertFalse(a.getState());
        assertTrue(b.getState());

        c.setState(true);                      // an item turned on from code joins in too
        assertSame(c, group.getSelectedItem());
        assertFalse(b.getState());

        c.setState(false);                     // turning the selected item off leaves none
        assertNull(group.getSelectedItem());
    }

    @Test
    public void itemsReportSelectionThroughTheGroupsOwnSetSelectedItem()
    {
        CountingGroup group = new CountingGroup();
        MWCheckbox a = new MWCheckbox("a", false, group);
        MWCheckbox b = new MWCheckbox("b", false, group);
        group.fChanges = 0;

        b.setState(true);
        a.setState(true);
        assertEquals(2, group.fChanges);
        assertFalse(b.getState());
    }

    @Test
    public void onlyAClickTellsItemListenersAndLeavingTheGroupClearsItsSelection()
    {
        MWExclusiveGroup group = new MWExclusiveGroup();
        MWCheckbox a = new MWCheckbox("a", true, group);
        MWCheckbox b = new MWCheckbox("b", false, group);
        final int[] events = {0, 0};
        a.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                events[0]++;
            }
        });
        b.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    events[1]++;
            }
        });
        b.setState(true);                      // set from code: as with an AWT check box, no event
        assertEquals(0, events[0] + events[1]);
        a.doClick();                           // a click tells the box clicked, not the one switched off
        assertEquals(1, events[0]);
        assertEquals(0, events[1]);
        assertFalse(b.getState());

        a.setGroup(null);                      // the selected box leaves: the group has none
        assertNull(group.getSelectedItem());
        assertTrue(a.getState());
        b.setState(true);
        assertTrue(a.getState());
    }
}
