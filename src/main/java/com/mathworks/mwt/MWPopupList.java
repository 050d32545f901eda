/*
 * Holds the drop-down list of a combobox inside a popup menu: a JList in a borderless scroll pane.
 * Releasing the mouse on the list selects the nearest item and runs the chooser the owner has set.
 * showBelow sizes the list to between one and ten visible rows, at least as wide as requested, and
 * opens it just under the invoking component.
 */
package com.mathworks.mwt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The list that drops down below an {@link MWCombobox}: its items, the one selected in it, and
 * whether it is showing.
 */
public class MWPopupList extends JPopupMenu {

    private static final int MAX_ROWS = 10;

    private final JList fList = new JList();
    private final JScrollPane fScroller;
    private Runnable fChooser;

    MWPopupList() {
        // The popup, the list, the scroller and its scrollbar all refuse focus, so keystrokes stay
        // with the invoking component while the list shows.
        setFocusable(false);
        fList.setFocusable(false);
        fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fScroller = new JScrollPane(fList);
        fScroller.setBorder(null);
        fScroller.setFocusable(false);
        fScroller.getVerticalScrollBar().setFocusable(false);
        add(fScroller);
        fList.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // JList gives -1 only for an empty list; a release below the last item maps to the
                // closest item. Without a chooser the click does not even select.
                int i = fList.locationToIndex(e.getPoint());
                if (i >= 0 && fChooser != null) {
                    fList.setSelectedIndex(i);
                    fChooser.run();
                }
            }
        });
    }

    /**
     * What to do when the user clicks an item.
     */
    void setChooser(Runnable chooser) {
        fChooser = chooser;
    }

    void setItems(String[] items) {
        fList.setListData(items);
    }

    public int getItemCount() {
        return fList.getModel().getSize();
    }

    public String getItem(int index) {
        return (String) fList.getModel().getElementAt(index);
    }

    public int getSelectedIndex() {
        return fList.getSelectedIndex();
    }

    void setSelectedIndex(int index) {
        if (index < 0) {
            fList.clearSelection();
        } else {
            fList.setSelectedIndex(index);
            fList.ensureIndexIsVisible(index);
        }
    }

    void setListFont(Font font) {
        fList.setFont(font);
    }

    /**
     * Shows the list under the component, at least as wide as given.
     */
    void showBelow(java.awt.Component invoker, int width) {
        // The row count is clamped to the range 1 to 10: no items show 1 empty row, 4 items show
        // 4, and 25 items show 10 with a scrollbar.
        int rows = Math.max(1, Math.min(MAX_ROWS, getItemCount()));
        fList.setVisibleRowCount(rows);
        // Clearing the size fixed by the previous showing lets the scroller report its natural
        // size for the current rows and font.
        fScroller.setPreferredSize(null);
        Dimension d = fScroller.getPreferredSize();
        // Example: a natural width of 80 and a requested width of 120 give 120; the height stays
        // natural.
        fScroller.setPreferredSize(new Dimension(Math.max(width, d.width), d.height));
        pack();
        // A y of the invoker's height puts the popup's top edge at the invoker's bottom edge.
        show(invoker, 0, invoker.getHeight());
    }
}
