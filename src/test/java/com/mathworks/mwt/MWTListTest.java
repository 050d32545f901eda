/*
 * Checks MWTList as a tree and as a flat list. Children are placed after the rows of their
 * parent's earlier descendants and are removed along with them. Added strings get ids in sequence.
 * Selection reads back in row order. Shift-Down extends a range. The rows helper walks the list
 * through getFirstItem and getNextItem, so it depends on the list's own cursor.
 */
package com.mathworks.mwt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class MWTListTest
{
    @Test
    public void childrenGoAfterTheirParentsDescendantsAndLeaveWithThem()
    {
        MWTList list = new MWTList(false, true);
        list.add(MWTList.NO_ITEM, 1, "a", true);
        list.add(MWTList.NO_ITEM, 2, "b", false);
        list.add(1, 10, "a.1", true);
        list.add(10, 100, "a.1.x", false);
        list.add(1, 11, "a.2", false);

        // a.2 comes after a.1.x, the grandchild added earlier, not straight after a.1.
        assertEquals("a a.1 a.1.x a.2 b", rows(list));
        assertArrayEquals(new int[] {10, 11}, list.getChildren(1));
        // getChildren gives only direct children, while getDescendants goes depth first, so 100
        // comes between 10 and 11.
        assertArrayEquals(new int[] {10, 100, 11}, list.getDescendants(1));

        // Removing the descendants keeps the parent row a. Removing a afterwards leaves only b.
        list.removeDescendants(1);
        assertEquals("a b", rows(list));
        list.remove(1);
        assertEquals("b", rows(list));
    }

    @Test
    public void addedStringsGetIdsInSequenceAndSelectionReadsInRowOrder()
    {
        MWTList list = new MWTList();
        list.setMultiSelection(true);
        int first = list.add("x");
        list.add("y");
        int last = list.add("z");
        assertEquals(first + 2, last);

        list.selectItem(last);
        list.selectItem(first);
        // Although last was selected before first, both results list the rows in top-to-bottom
        // order.
        assertArrayEquals(new int[] {first, last}, list.getSelectedIds());
        assertArrayEquals(new String[] {"x", "z"}, (String[]) list.getSelectedObjects());
        assertEquals(last, list.getNextSelectedItem(first));
    }

    @Test
    public void shiftDownGrowsTheRangeByARowEachTime()
    {
        MWTList list = new MWTList();
        list.setMultiSelection(true);
        int first = list.add("x");
        int second = list.add("y");
        int third = list.add("z");
        list.add("w");
        list.selectItem(first);
        for (int i = 0; i < 2; i++)
            list.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK,
                                         KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        assertArrayEquals(new int[] {first, second, third}, list.getSelectedIds());
    }

    private static String rows(MWTList list)
    {
        StringBuffer s = new StringBuffer();
        // getNextItem takes no argument and moves on from the row returned last. The walk stops
        // when it returns NO_ITEM.
        for (int id = list.getFirstItem(); id != MWTList.NO_ITEM; id = list.getNextItem()) {
            if (s.length() > 0)
                s.append(' ');
            s.append(list.getItemString(id));
        }
        return s.toString();
    }
}
