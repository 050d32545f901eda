/*
 * Shows the selected string of a list in a bevelled box and lets the user change it through a
 * popup menu or the Up and Down keys. The items Vector and the selected index are the shared
 * state: insert, remove and select keep the index on the same string or on a valid one, while
 * choose is the only path that also tells item listeners. Mouse and key presses are ignored while
 * the box is disabled or empty.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A pop-up choice among strings, one of them selected (the first one added, until another is
 * chosen). Choosing an item with the mouse or the arrow keys fires an item event whose item is
 * the string; selecting from code does not.
 */
public class MWChoice extends MWComponent implements ItemSelectable {

    /**
     * Width in pixels kept at the right for the arrow; sizing and painting both use it, so the
     * text never overlaps the arrow.
     */
    private static final int ARROW = 16;

    private final Vector fItems = new Vector();
    /**
     * -1 exactly when there are no items; otherwise an index into fItems.
     */
    private int fSelected = -1;
    /**
     * AWTEventMulticaster chain, null while nobody listens.
     */
    private ItemListener fListeners;

    public MWChoice() {
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (isEnabled() && !fItems.isEmpty()) {
                    requestFocus();
                    showList();
                }
            }
        });
        addFocusListener(new java.awt.event.FocusListener() {
            public void focusGained(java.awt.event.FocusEvent e) {
                repaint();
            }

            public void focusLost(java.awt.event.FocusEvent e) {
                repaint();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (!isEnabled() || fItems.isEmpty()) {
                    return;
                }
                // Moves one step without wrapping: Down on the last item or Up on the first does
                // nothing and leaves the key unconsumed.
                if (e.getKeyCode() == KeyEvent.VK_DOWN && fSelected < fItems.size() - 1) {
                    choose(fSelected + 1);
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_UP && fSelected > 0) {
                    choose(fSelected - 1);
                    e.consume();
                }
            }
        });
    }

    /**
     * A fresh menu is built on each press, so it lists the current items; each entry captures its
     * own index for choose.
     */
    private void showList() {
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < fItems.size(); i++) {
            final int index = i;
            JMenuItem item = new JMenuItem(getItem(i));
            item.setFont(getFont());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    choose(index);
                }
            });
            popup.add(item);
        }
        // At least as wide as the box, so a list of short items still lines up with it; it opens
        // just below the box.
        popup.setPreferredSize(new Dimension(Math.max(getWidth(),
                                                      popup.getPreferredSize().width),
                                             popup.getPreferredSize().height));
        popup.show(this, 0, getHeight());
    }

    /**
     * Selects the item as the user's choice, telling the listeners if it changed.
     */
    private void choose(int index) {
        // Choosing the item already selected fires nothing.
        if (index == fSelected) {
            return;
        }
        select(index);
        // Read once into a local so that a concurrent removal cannot null the field between the
        // check and the call.
        ItemListener l = fListeners;
        if (l != null) {
            l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getItem(index),
                                             ItemEvent.SELECTED));
        }
    }

    public void addItem(String item) {
        insert(item, fItems.size());
    }

    public void add(String item) {
        addItem(item);
    }

    public void insert(String item, int index) {
        fItems.insertElementAt(item, index);
        // The first item inserted becomes selected; after that, an insert at or before the
        // selection shifts it, so selected 2 with an insert at 1 becomes 3 and the same string
        // stays selected.
        if (fSelected < 0) {
            fSelected = 0;
        } else if (index <= fSelected) {
            fSelected++;
        }
        revalidate();
        repaint();
    }

    public void setItem(String item, int index) {
        fItems.setElementAt(item, index);
        revalidate();
        repaint();
    }

    /**
     * Removes the item at the index; the selection stays on the same item, or moves to the
     * first one when the selected item goes.
     */
    public void remove(int index) {
        fItems.removeElementAt(index);
        if (index < fSelected) {
            fSelected--;
        } else if (index == fSelected) {
            // Removing the selected item selects the first remaining one, or -1 when none remain;
            // no item event is fired.
            fSelected = fItems.isEmpty() ? -1 : 0;
        }
        revalidate();
        repaint();
    }

    /**
     * Removes the first item equal to the string; an unknown string changes nothing.
     */
    public void remove(String item) {
        int i = fItems.indexOf(item);
        if (i < 0) {
            return;
        }
        remove(i);
    }

    /**
     * Removes every item.
     */
    public void removeAll() {
        fItems.removeAllElements();
        fSelected = -1;
        revalidate();
        repaint();
    }

    public int getItemCount() {
        return fItems.size();
    }

    public String getItem(int index) {
        return (String) fItems.elementAt(index);
    }

    public int getSelectedIndex() {
        return fSelected;
    }

    public String getSelectedItem() {
        return (fSelected < 0) ? null : getItem(fSelected);
    }

    /**
     * An out-of-range index throws instead of clearing the selection; listeners are not told.
     */
    public void select(int index) {
        if (index < 0 || index >= fItems.size()) {
            throw new IllegalArgumentException("no item " + index);
        }
        fSelected = index;
        repaint();
    }

    /**
     * Selects the first item equal to the string; an unknown string changes nothing.
     */
    public void select(String item) {
        int i = fItems.indexOf(item);
        if (i >= 0) {
            select(i);
        }
    }

    public Object[] getSelectedObjects() {
        return (fSelected < 0) ? null : new Object[] {getSelectedItem()};
    }

    public synchronized void addItemListener(ItemListener l) {
        fListeners = AWTEventMulticaster.add(fListeners, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        fListeners = AWTEventMulticaster.remove(fListeners, l);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        // The widest item, but at least 20, plus the arrow and 12 of padding: a widest item of 50
        // gives 78. The height is the font height plus 6.
        int w = 20;
        for (int i = 0; i < fItems.size(); i++) {
            w = Math.max(w, fm.stringWidth(getItem(i)));
        }
        return new Dimension(w + ARROW + 12, fm.getHeight() + 6);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
        g.setColor(Decorations.getColor(0));
        g.fillRect(2, 2, r.width - 4, r.height - 4);
        Decorations.drawBevelFrame(g, 0, 0, r.width, r.height);
        Decorations.drawComboControl(g, new Rectangle(2, 2, r.width - 4, r.height - 4), false,
                                     isEnabled(), false);
        // Focus is drawn as a rectangle around the text area only, stopping short of the arrow.
        if (isFocusOwner()) {
            g.setColor(Decorations.getColor(9));
            g.drawRect(3, 3, r.width - ARROW - 8, r.height - 7);
        }
        String s = getSelectedItem();
        if (s != null) {
            g.setFont(getFont());
            FontMetrics fm = g.getFontMetrics();
            g.setColor(isEnabled() ? Decorations.getColor(3) : Decorations.getColor(15));
            // Clipping keeps long items from drawing over the arrow.
            g.clipRect(2, 2, r.width - ARROW - 6, r.height - 4);
            g.drawString(s, 5, (r.height - fm.getHeight()) / 2 + fm.getAscent());
        }
    }
}
