package com.mathworks.mwt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 * Named panels of which one is shown, chosen by tabs on one side (placement 1 top, the default,
 * 2 left, 3 bottom, 4 right). Adding a panel makes it the selected one unless added with
 * addPanelNoSelect; removing the selected panel selects its neighbour. Every change of the
 * selected panel, by a click on a tab or from code, fires an item event with this tab panel as
 * its source. Each panel gets an id when added, which stays with it while others come and go.
 */
public class MWTabPanel extends MWPanel implements ItemSelectable {

    private final MWTab fTabs;
    private final MWCardPanel fCards;
    private final Vector fIds = new Vector();
    private int fNextId;
    private boolean fHasScrollbar;
    private JScrollPane fScroller;
    private ItemListener fListeners;

    public MWTabPanel() {
        this(1, 0, false);
    }

    public MWTabPanel(int placement) {
        this(placement, 0, false);
    }

    public MWTabPanel(int placement, int tabSpacing) {
        this(placement, tabSpacing, false);
    }

    public MWTabPanel(int placement, int tabSpacing, boolean hasScrollbar) {
        super(new BorderLayout());
        fTabs = new MWTab(placement, tabSpacing);
        fCards = new MWCardPanel(null, 2);
        fCards.setMargins(new Insets(4, 4, 4, 4));
        fTabs.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setSelection(fTabs.getSelectedIndex(), true);
            }
        });
        add(fTabs, side(placement));
        setHasScrollbar(hasScrollbar);
    }

    private static String side(int placement) {
        switch (placement) {
        case 2:
            return BorderLayout.WEST;
        case 3:
            return BorderLayout.SOUTH;
        case 4:
            return BorderLayout.EAST;
        default:
            return BorderLayout.NORTH;
        }
    }

    public void setOrientation(int placement) {
        remove(fTabs);
        fTabs.setPlacement(placement);
        add(fTabs, side(placement));
        revalidate();
    }

    public int getOrientation() {
        String s = (String) ((BorderLayout) getLayout()).getConstraints(fTabs);
        if (BorderLayout.WEST.equals(s)) return 2;
        if (BorderLayout.SOUTH.equals(s)) return 3;
        if (BorderLayout.EAST.equals(s)) return 4;
        return 1;
    }

    /**
     * Whether the shown panel scrolls when it is larger than the area.
     */
    public void setHasScrollbar(boolean hasScrollbar) {
        fHasScrollbar = hasScrollbar;
        if (fScroller != null) {
            remove(fScroller);
            fScroller = null;
        } else {
            remove(fCards);
        }
        if (hasScrollbar) {
            fScroller = new JScrollPane(fCards, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            add(fScroller, BorderLayout.CENTER);
        } else {
            add(fCards, BorderLayout.CENTER);
        }
        revalidate();
    }

    public boolean getHasScrollbar() {
        return fHasScrollbar;
    }

    /**
     * Whether the tabs keep their size and scroll when the strip is too short for them.
     */
    public void setScrollable(boolean scrollable) {
        fTabs.setScrollable(scrollable);
    }

    /**
     * Whether a bevel frames the shown panel.
     */
    public void setShowBevel(boolean show) {
        fCards.setStyle(show ? 2 : 5);
    }

    /**
     * The colour of the selected tab; null draws it like the others.
     */
    public void setSelectedPanelColor(Color color) {
        fTabs.setSelectedTabColor(color);
    }

    public void setMargins(Insets margins) {
        fCards.setMargins(margins);
    }

    public Insets getMargins() {
        return fCards.getMargins();
    }

    /**
     * Adds the panel under the name, selects it, and returns its id.
     */
    public int addPanel(String name, Component panel) {
        int id = addPanelNoSelect(name, panel);
        setSelection(fIds.size() - 1, fIds.size() == 1);
        return id;
    }

    /**
     * Adds the panel under the name without changing the selection (unless it is the first one)
     * and without an event; returns its id.
     */
    public int addPanelNoSelect(String name, Component panel) {
        int id = fNextId++;
        fIds.addElement(new Integer(id));
        fCards.addPanel("id" + id, panel);
        fTabs.add(name);
        int sel = fTabs.getSelectedIndex();
        if (sel >= 0) {
            showCard(sel);
        }
        return id;
    }

    public void removePanel(int index) {
        int sel = getSelectedIndex();
        fCards.remove(index);
        fIds.removeElementAt(index);
        fTabs.removeTab(index);
        if (getPanelCount() == 0) {
            return;
        }
        if (index == sel) {
            setSelection(Math.min(index, getPanelCount() - 1), true);
        } else {
            showCard(fTabs.getSelectedIndex());
        }
    }

    public int getPanelCount() {
        return fIds.size();
    }

    public Component getPanel(int index) {
        return fCards.getComponent(index);
    }

    public Component getPanel(String name) {
        for (int i = 0; i < getPanelCount(); i++) {
            if (getPanelName(i).equals(name)) {
                return getPanel(i);
            }
        }
        return null;
    }

    public String getPanelName(int index) {
        return fTabs.getLabel(index);
    }

    public void setPanelName(String name, int index) {
        fTabs.setLabel(index, name);
    }

    /**
     * Renames the panel with the given id.
     */
    public void setPanelNameID(String name, int id) {
        int i = fIds.indexOf(new Integer(id));
        if (i >= 0) {
            setPanelName(name, i);
        }
    }

    public int getSelectedIndex() {
        return fTabs.getSelectedIndex();
    }

    public Component getSelectedPanel() {
        int i = getSelectedIndex();
        return (i < 0) ? null : getPanel(i);
    }

    /**
     * Selects the panel at the index, and moves the keyboard focus into it.
     */
    public void selectPanel(int index) {
        setSelection(index);
        getPanel(index).requestFocus();
    }

    public void selectPanel(String name) {
        for (int i = 0; i < getPanelCount(); i++) {
            if (getPanelName(i).equals(name)) {
                selectPanel(i);
                return;
            }
        }
    }

    /**
     * Selects the panel at the index, leaving the keyboard focus where it is.
     */
    public void showPanel(int index) {
        setSelection(index);
    }

    private void showCard(int index) {
        fCards.selectPanel("id" + fIds.elementAt(index));
    }

    private void setSelection(int index) {
        setSelection(index, false);
    }

    /**
     * Shows the panel at the index and, when that changes the panel shown (or when forced
     * because the shown panel went away), tells the item listeners.
     */
    private void setSelection(int index, boolean changed) {
        if (index < 0 || index >= getPanelCount()) {
            throw new IllegalArgumentException("no panel " + index);
        }
        changed = changed || (index != fTabs.getSelectedIndex());
        fTabs.select(index);
        showCard(index);
        if (changed && fListeners != null) {
            fListeners.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                                      getPanel(index), ItemEvent.SELECTED));
        }
    }

    public void addTabMouseAndMotionListener(Object listener) {
        fTabs.addMouseListener((MouseListener) listener);
        fTabs.addMouseMotionListener((MouseMotionListener) listener);
    }

    public void removeTabMouseAndMotionListener(Object listener) {
        fTabs.removeMouseListener((MouseListener) listener);
        fTabs.removeMouseMotionListener((MouseMotionListener) listener);
    }

    public Object[] getSelectedObjects() {
        int i = getSelectedIndex();
        return (i < 0) ? null : new Object[] {getPanelName(i)};
    }

    public synchronized void addItemListener(ItemListener l) {
        fListeners = java.awt.AWTEventMulticaster.add(fListeners, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        fListeners = java.awt.AWTEventMulticaster.remove(fListeners, l);
    }
}
