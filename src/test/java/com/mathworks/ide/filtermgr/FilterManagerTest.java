/*
 * Tests FilterManager: filters added, kept under a key across managers, removed while the active
 * filter moves along, and copied rather than shared. It also tests the Filter Editor windows that
 * create filters. listened attaches a listener that records each event as text in fEvents, and
 * tests compare that list with the exact order expected. newKey gives each manager a fresh key, so
 * stored filters from other tests or runs are not seen. Lookup uses a depth-first counting find,
 * and tearDown disposes every Filter Editor frame.
 */
package com.mathworks.ide.filtermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWToolbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The filter manager behind the Property Inspector's filter popup, and its Filter Editor.
 */
public class FilterManagerTest
{
    static {
        // MouseEvent's class set-up takes the toolkit lock: done here, before any window shows,
        // it cannot wait on the toolkit thread delivering the first mouse crossing
        MouseEvent.getMouseModifiersText(0);
    }

    /**
     * Appended to each key so two keys made in the same nanosecond still differ.
     */
    private static int sKeys = 0;

    /**
     * One string per listener event; JUnit makes a new instance per test, so each test starts with
     * an empty list.
     */
    private final Vector fEvents = new Vector();

    @After
    public void tearDown() throws Exception
    {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Frame[] frames = Frame.getFrames();
                // Matching by prefix closes both the class-specific editor and the bare "Filter
                // Editor" frame.
                for (int i = 0; i < frames.length; i++)
                    if (frames[i].getTitle().startsWith("Filter Editor"))
                        frames[i].dispose();
            }
        });
    }

    private static String newKey()
    {
        // e.g. "FilterManagerTest" + nanoTime + "_0" for the first key.
        return "FilterManagerTest" + System.nanoTime() + "_" + (sKeys++);
    }

    private FilterManager listened(FilterManager manager)
    {
        manager.addFilterManagerListener(new FilterManagerListener() {
            public void filterAdded(FilterManagerEvent e) { fEvents.addElement("added " + e.getFilter().getName()); }
            public void filterRemoved(FilterManagerEvent e) { fEvents.addElement("removed " + e.getFilter().getName()); }
            // A selection with no filter is recorded as "selected null".
            public void filterSelected(FilterManagerEvent e) { fEvents.addElement("selected " + (e.getFilter() == null ? null : e.getFilter().getName())); }
            public void filterChanged(FilterManagerEvent e) { fEvents.addElement("changed " + e.getFilter().getName()); }
        });
        return manager;
    }

    /**
     * Depth-first pre-order search; seen is shared through the recursion and counts every match,
     * so nth 1 returns the second match in that order. && skips the increment when the type does
     * not match.
     */
    private static Component find(Container c, Class type, int nth, int[] seen)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && seen[0]++ == nth)
                return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container) children[i], type, nth, seen);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static MWButton button(Container c, String label)
    {
        // Tries the 0th, 1st, ... button with a fresh count each time until one has the label; a
        // null result ends the loop when the buttons run out.
        for (int n = 0; ; n++) {
            MWButton b = (MWButton) find(c, MWButton.class, n, new int[1]);
            if (b == null || label.equals(b.getLabel()))
                return b;
        }
    }

    @Test
    public void filterEditorMakesAFilterThatIsKept() throws Exception
    {
        final String key = newKey();
        final FilterManager manager = listened(new FilterManager(key));
        final Frame[] frame = new Frame[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The editor opened for the class is found by title among the visible frames in
                // the same event-thread task.
                manager.editFilter("javax.swing.JButton", null);
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++)
                    if (frames[i].isVisible() && frames[i].getTitle().equals("Filter Editor: javax.swing.JButton"))
                        frame[0] = frames[i];
            }
        });
        assertNotNull(frame[0]);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // the user picks a property of the class and adds it
                FilterTList source = (FilterTList) find(frame[0], FilterTList.class, 0, new int[1]);
                int item = source.getFirstItem();
                // Walks the class's properties with getNextItem until "text" is found; -1 means
                // the list ran out.
                while (item != -1 && !"text".equals(source.getItemString(item)))
                    item = source.getNextItem();
                assertTrue(item != -1);
                Rectangle r = source.getItemRect(item, 0);
                // A press at the row's left middle selects the row as a click would.
                source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2, 1, false,
                    MouseEvent.BUTTON1));
                button(frame[0], "Add  >>").doClick();
                // The second FilterTList is the chosen list; after Add it must start with text.
                FilterTList chosen = (FilterTList) find(frame[0], FilterTList.class, 1, new int[1]);
                assertEquals("text", chosen.getItemString(chosen.getFirstItem()));
                // and saves it with the toolbar's second button
                MWToolbar toolbar = (MWToolbar) find(frame[0], MWToolbar.class, 0, new int[1]);
                ((MWButton) find(toolbar, MWButton.class, 1, new int[1])).doClick();
            }
        });

        PropertyFilter[] filters = manager.getFilters("javax.swing.JButton");
        // Saving made one filter named untitled holding only text, and fired exactly one added
        // event.
        assertEquals(1, filters.length);
        assertEquals("untitled", filters[0].getName());
        assertArrayEquals(new String[] { "text" }, filters[0].getEntries());
        assertEquals("[added untitled]", fEvents.toString());

        // a manager under the same key finds it again
        PropertyFilter[] kept = new FilterManager(key).getFilters("javax.swing.JButton");
        assertEquals(1, kept.length);
        assertEquals("untitled", kept[0].getName());
        assertArrayEquals(new String[] { "text" }, kept[0].getEntries());
    }

    @Test
    public void filterEditorAloneHasNothingToEdit() throws Exception
    {
        final Frame[] frame = new Frame[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                FilterEditor.main(new String[0]);
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++)
                    if (frames[i].isVisible() && frames[i].getTitle().equals("Filter Editor"))
                        frame[0] = frames[i];
            }
        });
        assertNotNull(frame[0]);
        assertFalse(button(frame[0], "Add  >>").isEnabled());
        assertFalse(button(frame[0], "Remove").isEnabled());
        FilterTList source = (FilterTList) find(frame[0], FilterTList.class, 0, new int[1]);
        assertEquals(0, source.getRows());
    }

    /**
     * Removing a filter moves the active one along: a later active filter keeps its place, the
     * removed active filter hands over to the first, and the last removal leaves none.
     */
    @Test
    public void removalKeepsTheActiveFilter() throws Exception
    {
        FilterManager manager = listened(new FilterManager(newKey()));
        String cls = "javax.swing.JLabel";
        for (int i = 0; i < 3; i++)
            manager.addFilter(new PropertyFilter(cls, "f" + i));
        // Set twice, yet the event list holds one "selected f2", so selecting the index already
        // active fires no event.
        manager.setActiveFilter(cls, 2);
        manager.setActiveFilter(cls, 2);
        assertEquals("f2", manager.getActiveFilter(cls).getName());

        // Removing index 0, before the active index 2, shifts the active filter to 1; it is still
        // f2.
        manager.removeFilter(cls, 0);
        assertEquals(1, manager.getActiveFilterIndex(cls));
        assertEquals("f2", manager.getActiveFilter(cls).getName());

        // Removing the active f2 at 1 hands over to index 0 (f1), and no selected event is
        // recorded for that change.
        manager.removeFilter(cls, 1);
        assertEquals(0, manager.getActiveFilterIndex(cls));
        assertEquals("f1", manager.getActiveFilter(cls).getName());

        // Removing the last filter leaves index -1 and a null active filter.
        manager.removeFilter(cls, 0);
        assertEquals(-1, manager.getActiveFilterIndex(cls));
        assertNull(manager.getActiveFilter(cls));
        assertEquals("[added f0, added f1, added f2, selected f2, removed f0, removed f2, removed f1]",
                     fEvents.toString());
    }

    /**
     * The manager keeps copies: later changes to the caller's filter reach it only through
     * writeFilter, and what it hands out in events is its own.
     */
    @Test
    public void managerKeepsCopies() throws Exception
    {
        String key = newKey();
        FilterManager manager = listened(new FilterManager(key));
        PropertyFilter mine = new PropertyFilter("javax.swing.JLabel", "short");
        mine.add("text");
        manager.addFilter(mine);
        mine.add("icon");
        // addFilter stored a copy, so adding icon to the caller's filter afterwards leaves the
        // manager with text only.
        assertArrayEquals(new String[] { "text" }, manager.getFilter("javax.swing.JLabel", 0).getEntries());

        mine.remove("text");
        // writeFilter copies the caller's current entries in, so the stored filter holds only icon
        // yet is a different object; a new manager under the same key reads the same entries.
        manager.writeFilter(mine, 0);
        PropertyFilter stored = manager.getFilter("javax.swing.JLabel", 0);
        assertArrayEquals(new String[] { "icon" }, stored.getEntries());
        assertFalse(stored == mine);
        assertArrayEquals(new String[] { "icon" },
                          new FilterManager(key).getFilter("javax.swing.JLabel", 0).getEntries());

        // unknown classes have no filters and no active filter
        assertEquals(0, manager.getFilters("no.such.Class").length);
        assertNull(manager.getActiveFilter("no.such.Class"));
        // A fresh filter with the same class and name but no entries gives -1, so lookup does not
        // go by class and name alone.
        assertEquals(-1, manager.getFilterIndex(new PropertyFilter("javax.swing.JLabel", "short")));
    }
}
