/*
 * Tests the object registry: a tree of objects kept with parent, position and owner, plus its
 * listener events, transactions, selection reported as ItemEvents, and the browseable view of the
 * shared registry. Each test except the last gets a new registry. The registry's listener and its
 * item listener both append a one-line text form of each event to fEvents, so a test can compare
 * the whole event sequence as a list of strings. The last test works on the registry returned by
 * getRegistry and unregisters what it adds.
 */
package com.mathworks.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ObjectRegistryTest
{
    private ObjectRegistry fRegistry;
    /**
     * Event log shared by both listeners, in the order events arrive.
     */
    private final List fEvents = new ArrayList();

    @Before
    public void listen()
    {
        fRegistry = new ObjectRegistry();
        fRegistry.addObjectRegistryListener(new ObjectRegistryListener() {
            public void objectRegistered(ObjectRegistryEvent e) { record("registered", e); }
            public void objectUnregistered(ObjectRegistryEvent e) { record("unregistered", e); }
            public void objectChanged(ObjectRegistryEvent e) { record("changed", e); }
            public void objectMoved(ObjectRegistryEvent e) { record("moved", e); }
            public void transactionStarted(ObjectRegistryEvent e) { record("started", e); }
            public void transactionEnded(ObjectRegistryEvent e) { record("ended", e); }
        });
        fRegistry.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                // The registry itself must be the source, and getItem holds the array of objects
                // whose selection changed.
                assertSame(fRegistry, e.getItemSelectable());
                fEvents.add((e.getStateChange() == ItemEvent.SELECTED ? "selected " : "deselected ")
                            + Arrays.asList((Object[]) e.getItem()));
            }
        });
    }

    /**
     * Builds "kind [objects] parent=p pos=n", adding " old=[...]" only when getOldParents is
     * non-null and " by=..." only when a change source is set; for example, moving c out of fig
     * gives "moved [c] parent=panel pos=-1 old=[fig]".
     */
    private void record(String kind, ObjectRegistryEvent e)
    {
        assertSame(fRegistry, e.getObjectRegistry());
        fEvents.add(kind + " " + Arrays.asList(e.getObjects()) + " parent=" + e.getParent()
                    + " pos=" + e.getPosition()
                    + (e.getOldParents() == null ? "" : " old=" + Arrays.asList(e.getOldParents()))
                    + (e.getChangeSource() == null ? "" : " by=" + e.getChangeSource()));
    }

    @Test
    public void treeChangesAreToldWithParentsAndPositions()
    {
        ObjectOwner owner = new NullOwner();
        // The single-object form with true makes fig parental, and position -1 appends.
        fRegistry.register("fig", null, -1, owner, true);
        fRegistry.register(new Object[] { "b", "c" }, "fig", -1, owner, false);
        // Position 0 puts a ahead of b and c, giving a, b, c.
        fRegistry.register(new Object[] { "a" }, "fig", 0, owner, false);
        assertEquals(Arrays.asList("a", "b", "c"), fRegistry.getChildren("fig"));
        assertEquals("fig", fRegistry.getParent("c"));
        assertSame(owner, fRegistry.getOwner("a"));
        assertTrue(fRegistry.isParental("fig"));
        assertFalse(fRegistry.isParental("a"));

        fRegistry.register("panel", "fig", -1, owner, true);
        // "unknown" was never registered, and the moved event lists only c.
        fRegistry.move(new Object[] { "c", "unknown" }, "panel", -1);
        // A change carries no parent (null, pos -1) but does carry its source, shown as
        // by=inspector.
        fRegistry.change(new Object[] { "b" }, "inspector");
        // Unregistering panel also drops its child c, though the event lists only panel and a,
        // each with old parent fig.
        fRegistry.unregister(new Object[] { "panel", "a" });

        assertEquals(Arrays.asList("b"), fRegistry.getChildren("fig"));
        assertNull(fRegistry.getParent("c"));             // gone with its parent
        // A parent that is gone gives an empty list, not null.
        assertEquals(0, fRegistry.getChildren("panel").size());
        assertEquals(Arrays.asList("fig"), fRegistry.getTopLevelObjects());
        assertEquals(Arrays.asList(
            "registered [fig] parent=null pos=-1 old=[null]",
            "registered [b, c] parent=fig pos=-1 old=[null, null]",
            "registered [a] parent=fig pos=0 old=[null]",
            "registered [panel] parent=fig pos=-1 old=[null]",
            "moved [c] parent=panel pos=-1 old=[fig]",
            "changed [b] parent=null pos=-1 by=inspector",
            "unregistered [panel, a] parent=null pos=-1 old=[fig, fig]"), fEvents);
    }

    @Test
    public void aBatchWithANewAndAnAlreadyRegisteredObjectGoesToTheEnd()
    {
        // Children can be registered under fig before fig itself is registered, and with a null
        // owner.
        fRegistry.register(new Object[] { "a", "b" }, "fig", -1, null, false);
        // a, already under fig, is placed at the end along with the new c, so the order becomes b,
        // c, a rather than a staying first.
        fRegistry.register(new Object[] { "c", "a" }, "fig", -1, null, false);
        assertEquals(Arrays.asList("b", "c", "a"), fRegistry.getChildren("fig"));
    }

    @Test
    public void aMovedObjectStaysRegistered()
    {
        fRegistry.register(new Object[] { "x" }, null, -1, null, false);
        // Moving to a parent that was never registered still keeps x registered, now under fig.
        fRegistry.move(new Object[] { "x" }, "fig", -1);
        assertEquals("fig", fRegistry.getParent("x"));
    }

    @Test
    public void transactionsFrameTheirChanges()
    {
        fRegistry.register("ws", null, -1, null, true);
        fRegistry.register(new Object[] { "x" }, "ws", -1, null, false);
        // Drops the events from the setup registrations so only the transaction's events are
        // compared.
        fEvents.clear();
        // The returned id is passed to each call inside and to endTransaction; the started and
        // ended events carry empty object and old-parent arrays.
        int id = fRegistry.beginTransaction();
        // Removes x but keeps ws, so y can be added under it in the same transaction.
        fRegistry.unregisterChildren("ws", id);
        fRegistry.register(new Object[] { "y" }, "ws", -1, null, false, id);
        fRegistry.endTransaction(id);
        assertEquals(Arrays.asList(
            "started [] parent=null pos=-1 old=[]",
            "unregistered [x] parent=null pos=-1 old=[ws]",
            "registered [y] parent=ws pos=-1 old=[null]",
            "ended [] parent=null pos=-1 old=[]"), fEvents);
        assertEquals(Arrays.asList("y"), fRegistry.getChildren("ws"));
    }

    @Test
    public void selectionReplacesAddsAndRemoves()
    {
        fRegistry.setSelected(new Object[] { "a", "b" }, true);
        // The log shows the deselection of a first, then a selected event naming b again along
        // with c.
        fRegistry.setSelected(new Object[] { "b", "c" }, true);          // replaces: a dropped
        fRegistry.setSelected(new Object[] { "b", "c" }, true);          // same again: refresh
        // The three-argument form with false adds d without dropping b and c.
        fRegistry.setSelected(new Object[] { "d" }, true, false);        // adds
        // Only c is reported as deselected.
        fRegistry.setSelected(new Object[] { "c", "z" }, false);         // z was not selected
        assertArrayEquals(new Object[] { "b", "d" }, fRegistry.getSelectedObjects());
        assertTrue(fRegistry.isSelected("d"));
        // A null array with exclusive true deselects everything, reported as one event naming b
        // and d.
        fRegistry.setSelected(null, false, true);                        // everything
        assertEquals(0, fRegistry.getSelectedObjects().length);
        assertEquals(Arrays.asList(
            "selected [a, b]",
            "deselected [a]",
            "selected [b, c]",
            "selected [b, c]",
            "selected [d]",
            "deselected [c]",
            "deselected [b, d]"), fEvents);
    }

    @Test
    public void browseableTreeFollowsTheRegistry()
    {
        final List told = new ArrayList();
        // The root and getRegistry share state that lives beyond this test, so child counts and
        // indexes are taken relative to the count before.
        Browseable root = ObjectRegistry.getFullRegistry();
        ObjectRegistry registry = ObjectRegistry.getRegistry();
        BrowseableListener listener = new BrowseableListener() {
            public void childAdded(BrowseableEvent e) { told.add("added " + e.getPosition()); }
            public void childRemoved(BrowseableEvent e) { told.add("removed " + e.getPosition()); }
            public void childChanged(BrowseableEvent e) { told.add("changed"); }
            public void transactionStarted(BrowseableEvent e) { }
            public void transactionEnded(BrowseableEvent e) { }
        };
        String top = "browse-test-top";
        root.addBrowseableListener(listener);
        try {
            int before = root.browseableChildCount();
            registry.register(top, null, -1, null, true);
            // The new top-level object is appended, so it becomes the root's child at index
            // before.
            Browseable node = root.browseableChild(before);
            assertEquals(top, node.browseableDataObject());
            assertTrue(node.browseableCanHaveChildren());
            // Parental, but with no children yet.
            assertFalse(node.browseableHasChildren());
            registry.register(new Object[] { "k1", "k2" }, top, -1, null, false);
            // browseableNextSibling walks within the parent: k1's next sibling is k2, and the last
            // child, k2, has none.
            assertEquals("k2", node.browseableChild(0).browseableNextSibling().browseableDataObject());
            assertNull(node.browseableChild(1).browseableNextSibling());
            // The root listener hears only the add and the removal of the top-level object, both
            // at index before; the children registered under it reach it as no event.
            registry.unregister(top);
            assertEquals(before, root.browseableChildCount());
            assertEquals(Arrays.asList("added " + before, "removed " + before), told);
        } finally {
            // Keeps the shared root from holding this listener after the test.
            root.removeBrowseableListener(listener);
        }
    }

    /**
     * Owner whose methods do nothing, so a test can pass an owner and check getOwner by identity.
     */
    private static class NullOwner implements ObjectOwner
    {
        public void add(Object[] objects, Object parent, int index) { }
        public void remove(Object[] objects) { }
        public void move(Object[] objects, Object parent, int index) { }
        public void copy(Object[] objects) { }
        public void paste(Object parent, int index) { }
        public void refresh(Object[] objects) { }
        public void setSelected(Object[] objects, boolean selected, boolean exclusive) { }
        public void setSelected(Object[] objects, boolean selected) { }
    }
}
