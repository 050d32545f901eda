/*
 * Draws a strip of labelled tabs and keeps track of which one is selected. Hit testing and
 * painting both go through layoutTabs, which works out every tab rectangle again on each call from
 * the current size, font, labels and scrollable flag, so clicks always land on what was drawn. A
 * mouse press finds its tab through that same layout, selects the tab, and then tells the item
 * listeners, passing the label as the item. The preferred size adds up the natural tab lengths
 * along the strip, while the minimum size lets the strip shrink to nothing along that axis.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A strip of named tabs, one of them selected. The placement says which side of the tabbed area
 * the strip sits on: 1 top, 2 left, 3 bottom, 4 right; on the left or right the tabs are stacked.
 * Clicking a tab selects it and fires an item event whose item is the tab's name; selecting
 * from code fires nothing. A strip too short for its tabs either squeezes them or, when
 * scrollable, keeps their size and scrolls so that the selected tab shows.
 */
public class MWTab extends MWComponent implements ItemSelectable {

    /**
     * Padding in pixels around a label: once on each side of a horizontal tab, once added to the
     * line height of a vertical tab, and half of it as the smallest left inset of painted text.
     */
    private static final int PAD = 6;

    private int fPlacement;
    private final int fSpacing;
    private final Vector fLabels = new Vector();
    /**
     * Index into fLabels; it is -1 before the first add and again after the last tab is removed.
     */
    private int fSelected = -1;
    private Color fSelectedColor;
    private boolean fScrollable;
    /**
     * Pixels by which layoutTabs shifts every tab back so the selected tab shows; it is 0 unless
     * the strip is scrollable and overflowing.
     */
    private int fScroll;
    /**
     * Chain of item listeners built by AWTEventMulticaster, or null when there are none.
     */
    private ItemListener fListeners;

    public MWTab(int placement, int spacing) {
        fPlacement = placement;
        fSpacing = spacing;
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // A press in a gap, or past the last tab, gives -1 and does nothing; pressing the
                // tab that is already selected also fires nothing.
                int i = tabAt(e.getX(), e.getY());
                if (i >= 0 && i != fSelected) {
                    // The selection changes before the event fires, so a listener that reads
                    // getSelectedIndex sees the new tab.
                    select(i);
                    if (fListeners != null) {
                        fListeners.itemStateChanged(new ItemEvent(MWTab.this,
                            ItemEvent.ITEM_STATE_CHANGED, fLabels.elementAt(i),
                            ItemEvent.SELECTED));
                    }
                }
            }
        });
    }

    private boolean isVertical() {
        return fPlacement == 2 || fPlacement == 4;
    }

    void setPlacement(int placement) {
        fPlacement = placement;
        revalidate();
        repaint();
    }

    void setScrollable(boolean scrollable) {
        fScrollable = scrollable;
        repaint();
    }

    public void add(String label) {
        fLabels.addElement(label);
        // Only the first tab added becomes selected on its own; later adds leave the selection
        // alone.
        if (fSelected < 0) {
            fSelected = 0;
        }
        revalidate();
        repaint();
    }

    void removeTab(int index) {
        fLabels.removeElementAt(index);
        // Keeps the same tab selected when an earlier one goes. For example, with 4 tabs and 2
        // selected, removing tab 1 gives 1. Removing the selected tab itself leaves the index in
        // place, so the next tab takes over, unless it was the last tab, in which case the tab
        // before it is selected.
        if (fSelected >= fLabels.size() || fSelected > index) {
            fSelected--;
        }
        revalidate();
        repaint();
    }

    void setLabel(int index, String label) {
        fLabels.setElementAt(label, index);
        revalidate();
        repaint();
    }

    String getLabel(int index) {
        return (String) fLabels.elementAt(index);
    }

    int getSelectedIndex() {
        return fSelected;
    }

    public void select(String label) {
        // Matches by equals on the first label found; an unknown label changes nothing.
        int i = fLabels.indexOf(label);
        if (i >= 0) {
            select(i);
        }
    }

    /**
     * Repaints only and fires no item event.
     */
    void select(int index) {
        fSelected = index;
        repaint();
    }

    /**
     * The selected tab is filled with the numbered colour of
     * {@link com.mathworks.mwt.decorations.Decorations}.
     */
    public void setSelectedTabColor(int colorIndex) {
        setSelectedTabColor(Decorations.getColor(colorIndex));
    }

    void setSelectedTabColor(Color color) {
        fSelectedColor = color;
        repaint();
    }

    /**
     * Wraps the selected label in a one-element array, or returns null when no tab exists.
     */
    public Object[] getSelectedObjects() {
        return (fSelected < 0) ? null : new Object[] {fLabels.elementAt(fSelected)};
    }

    public synchronized void addItemListener(ItemListener l) {
        fListeners = java.awt.AWTEventMulticaster.add(fListeners, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        fListeners = java.awt.AWTEventMulticaster.remove(fListeners, l);
    }

    /**
     * A vertical tab is one line high plus PAD whatever its label, because label width only
     * matters across the strip; a horizontal label 40 pixels wide gives a tab 52 pixels long.
     */
    private int naturalLength(int i, FontMetrics fm) {
        if (isVertical()) {
            return fm.getHeight() + PAD;
        }
        return fm.stringWidth(getLabel(i)) + 2 * PAD;
    }

    /**
     * The tabs' rectangles in this strip's coordinates.
     */
    private Rectangle[] layoutTabs() {
        FontMetrics fm = getFontMetrics(getFont());
        int n = fLabels.size();
        Rectangle[] r = new Rectangle[n];
        // The room along the tabs: the height of a vertical strip, the width of a horizontal one.
        int avail = isVertical() ? getHeight() : getWidth();
        int total = 0;
        for (int i = 0; i < n; i++) {
            // Spacing counts only between tabs, so n tabs add n-1 gaps.
            total += naturalLength(i, fm) + (i > 0 ? fSpacing : 0);
        }
        // Squeezing gives every tab the same share of the room. For example, 3 tabs with spacing 2
        // in 100 pixels each get (100-4)/3 = 32, and Math.max keeps each at least 1 pixel when the
        // gaps alone fill the strip.
        boolean squeeze = !fScrollable && total > avail && n > 0;
        int pos = 0;
        for (int i = 0; i < n; i++) {
            int len = squeeze ? Math.max(1, (avail - (n - 1) * fSpacing) / n) : naturalLength(i, fm);
            r[i] = isVertical() ? new Rectangle(0, pos, getWidth(), len)
                                : new Rectangle(pos, 0, len, getHeight());
            pos += len + fSpacing;
        }
        // Reset on every layout, so the strip shows from the first tab unless the selected tab
        // would end past the strip.
        fScroll = 0;
        if (fScrollable && fSelected >= 0 && total > avail) {
            Rectangle s = r[fSelected];
            int end = isVertical() ? s.y + s.height : s.x + s.width;
            if (end > avail) {
                // This aligns the selected tab's far edge with the end of the strip; a selected
                // tab ending at 180 in a 120-pixel strip gives a scroll of 60.
                fScroll = end - avail;
            }
        }
        // All rectangles shift by the same amount, so tabAt and paint agree on where each tab now
        // is.
        for (int i = 0; i < n; i++) {
            if (isVertical()) {
                r[i].y -= fScroll;
            } else {
                r[i].x -= fScroll;
            }
        }
        return r;
    }

    private int tabAt(int x, int y) {
        Rectangle[] r = layoutTabs();
        for (int i = 0; i < r.length; i++) {
            if (r[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public Dimension getPreferredSize() {
        // A size set from outside wins over the computed one.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        int along = 0;
        // Across the strip every tab is one line plus PAD deep; a vertical strip widens to fit its
        // widest label plus PAD on each side.
        int across = fm.getHeight() + PAD;
        for (int i = 0; i < fLabels.size(); i++) {
            along += naturalLength(i, fm) + (i > 0 ? fSpacing : 0);
            if (isVertical()) {
                across = Math.max(across, fm.stringWidth(getLabel(i)) + 2 * PAD);
            }
        }
        return isVertical() ? new Dimension(across, along) : new Dimension(along, across);
    }

    /**
     * Zero length along the tabs lets a layout shrink the strip; layoutTabs then squeezes the tabs
     * or scrolls them.
     */
    public Dimension getMinimumSize() {
        Dimension d = getPreferredSize();
        if (isVertical()) {
            d.height = 0;
        } else {
            d.width = 0;
        }
        return d;
    }

    public void paint(Graphics g) {
        Rectangle[] r = layoutTabs();
        FontMetrics fm = getFontMetrics(getFont());
        g.setFont(getFont());
        for (int i = 0; i < r.length; i++) {
            Rectangle t = r[i];
            boolean sel = (i == fSelected);
            // The selected colour is used only when one is set; with no background either, the
            // fill is skipped.
            Color fill = (sel && fSelectedColor != null) ? fSelectedColor : getBackground();
            if (fill != null) {
                g.setColor(fill);
                g.fillRect(t.x, t.y, t.width, t.height);
            }
            // Top and left edges take one decoration colour, right and bottom another, and the
            // selected tab gets an extra inner outline.
            g.setColor(Decorations.getColor(7));
            g.drawLine(t.x, t.y, t.x + t.width - 1, t.y);
            g.drawLine(t.x, t.y, t.x, t.y + t.height - 1);
            g.setColor(Decorations.getColor(10));
            g.drawLine(t.x + t.width - 1, t.y, t.x + t.width - 1, t.y + t.height - 1);
            g.drawLine(t.x, t.y + t.height - 1, t.x + t.width - 1, t.y + t.height - 1);
            if (sel) {
                g.setColor(Decorations.getColor(7));
                g.drawRect(t.x + 1, t.y + 1, t.width - 3, t.height - 3);
            }
            // The label is clipped to its own tab so squeezed text does not spill onto its
            // neighbours, and the old clip is restored before the next tab.
            Rectangle clip = g.getClipBounds();
            g.clipRect(t.x, t.y, t.width, t.height);
            g.setColor(isEnabled() ? getForeground() : Decorations.getColor(15));
            String s = getLabel(i);
            // The text is centred, but its left inset never drops below PAD/2, so a label wider
            // than its tab still shows its start.
            int tx = t.x + Math.max(PAD / 2, (t.width - fm.stringWidth(s)) / 2);
            // This puts the baseline so the text line sits centred down the tab: top + (height -
            // line height)/2 + ascent.
            int ty = t.y + (t.height - fm.getHeight()) / 2 + fm.getAscent();
            g.drawString(s, tx, ty);
            g.setClip(clip);
        }
    }
}
