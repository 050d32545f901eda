/*
 * Shows an array of actions as a single-selection list inside a borderless scroll pane held by an
 * MJPopupMenu, so long menus can scroll. Moving the mouse highlights the row under the pointer. A
 * mouse release or Enter hides the popup and runs the highlighted row's action. One shared
 * renderer draws every row as a menu item.
 */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

// Displays a pop-up menu using a scrollable list and a scroll pane.
public class ScrollablePopupList extends MJList {
    private MJPopupMenu fPopupMenu;
    private Action[] fActions;

    public ScrollablePopupList(Action[] actions) {
        super(actions);
        fActions = actions;
        fPopupMenu = new MJPopupMenu();
        // Caps the height at 20 rows: 35 actions show 20 rows and a scrollbar, while 3 actions
        // show 3 rows.
        setVisibleRowCount(Math.min(20, actions.length));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        MJScrollPane scrollPane = new MJScrollPane(this);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        fPopupMenu.add(scrollPane);

        addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {}
            public void mouseMoved(MouseEvent e) {
                highlightItem(e);
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // After mouseExited clears the selection the index is -1, so a release outside the
                // rows only hides the popup.
                fireAction(getSelectedIndex());
            }
            public void mouseExited(MouseEvent e) {
                clearSelection();
            }
            public void mouseEntered(MouseEvent e) {
                highlightItem(e);
            }
        });

        setCellRenderer(new MenuRenderer());
    }

    public void showPopup(Component parent, int x, int y) {
        fPopupMenu.show(parent, x, y);
        // Hand the focus over to the popup list.
        requestFocus();
    }

    /**
     * Enter on a highlighted row runs that row's action and is consumed. Any other key, or Enter
     * with no row highlighted, gets normal list handling.
     */
    public void processKeyEvent(KeyEvent e) {
        final int index = getSelectedIndex();

        if (e.getKeyCode() == KeyEvent.VK_ENTER && index != -1) {
            fireAction(index);
            e.consume();
        } else {
            super.processKeyEvent(e);
        }
    }

    final void fireAction(int index) {
        // The popup is hidden before the action runs, even for index -1. The ActionEvent id
        // carries the chosen index.
        fPopupMenu.setVisible(false);
        if (index != -1) {
            fActions[index].actionPerformed(new ActionEvent(this, index, "Value accepted"));
        }
    }

    final void highlightItem(MouseEvent e) {
        // locationToIndex gives -1 only for an empty list, and in that case the current selection
        // is left as it is.
        int index = locationToIndex(e.getPoint());
        if (index != -1) {
            setSelectedIndex(index);
        }
    }

    /**
     * One MJMenuItem is reused for every row. Each call loads the row's Action, arms the item when
     * its row is selected so it paints highlighted, and copies the list's enabled state.
     */
    private static class MenuRenderer
        extends MJMenuItem
        implements ListCellRenderer {

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            setAction((Action) value);
            getModel().setArmed(isSelected);
            setEnabled(list.isEnabled());
            return this;
        }
    }
}
