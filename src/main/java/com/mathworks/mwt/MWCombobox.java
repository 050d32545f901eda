/*
 * Joins an editable or read-only text field to a drop-down list of strings that are kept in fItems
 * and copied into an MWPopupList. Enter in the field, Enter while the list is open, or a click
 * handled by the chooser can each end in fireAction, whose command string is the field's text.
 * Keys reach listKey through a filter on the field's view, so the list can be worked while the
 * field has focus. fSelected records which entry the text came from. Each method that changes the
 * items calls listChanged to keep the popup and the button in step.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A text field with a list of strings that drops down from a button at its right. Choosing an
 * item from the list puts it in the field and fires an action event, as Enter in the field
 * does. The field may be read-only. While the list is open the arrow keys move through it, and
 * the field follows unless temporary selections are suppressed; Enter chooses and Escape closes.
 * The list is as wide as the box unless its width is not restricted.
 */
public class MWCombobox extends MWPanel {

    private static final int BUTTON = 16;

    private final MWTextField fField;
    /**
     * Holds its own copy of the items, refreshed by listChanged.
     */
    private final MWPopupList fPopup = new MWPopupList();
    private final Vector fItems = new Vector();
    /**
     * Index of the item last put in the field, or -1 when the text matched no item at the last
     * check.
     */
    private int fSelected = -1;
    private boolean fRestrictWidth = true;
    private boolean fSuppressTemporary;
    private ActionListener fActionListeners;
    private final ArrowButton fButton = new ArrowButton();

    public MWCombobox() {
        this("", null);
    }

    public MWCombobox(String text, String[] items) {
        super(new BorderLayout());
        fField = new MWTextField(text == null ? "" : text, 0);
        add(fField, BorderLayout.CENTER);
        add(fButton, BorderLayout.EAST);
        if (items != null) {
            setItems(items);
        }
        // With the list open, Enter takes the highlighted entry; otherwise the selection is
        // recomputed by exact match with the typed text before the action fires.
        fField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fPopup.isVisible()) {
                    choose(fPopup.getSelectedIndex());
                } else {
                    fSelected = fItems.indexOf(getText());
                    fireAction();
                }
            }
        });
        fField.getView().addKeyFilter(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                listKey(e);
            }
        });
        fPopup.setChooser(new Runnable() {
            public void run() {
                choose(fPopup.getSelectedIndex());
            }
        });
        // A press toggles the list; preprocessMousePressed runs before it opens, so items added
        // there are shown.
        fButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                if (fPopup.isVisible()) {
                    fPopup.setVisible(false);
                } else {
                    preprocessMousePressed(e);
                    openList();
                }
            }
        });
    }

    /**
     * Called when the button is pressed, before the list opens; subclasses refill the list here.
     */
    protected void preprocessMousePressed(MouseEvent e) {
    }

    /**
     * An empty list never opens. The popup is shown first and narrowed afterwards: in a box 120
     * wide, a popup that came out 180 wide is cut to 120 while the width is restricted.
     */
    private void openList() {
        if (fItems.isEmpty()) {
            return;
        }
        fPopup.setSelectedIndex(fSelected);
        int width = getWidth();
        fPopup.showBelow(this, width);
        if (fRestrictWidth && fPopup.getWidth() > width) {
            fPopup.setPopupSize(width, fPopup.getHeight());
        }
    }

    private void listKey(KeyEvent e) {
        int code = e.getKeyCode();
        if (!fPopup.isVisible()) {
            // With the list closed, only Alt+Down is handled, and it opens the list; other keys
            // are left unconsumed.
            if (code == KeyEvent.VK_DOWN && e.isAltDown()) {
                openList();
                e.consume();
            }
            return;
        }
        int i = fPopup.getSelectedIndex();
        if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_UP) {
            // Clamped at both ends: Down on the last of five items stays at 4, and Up or Down from
            // no highlight (-1) lands on 0.
            i = (code == KeyEvent.VK_DOWN) ? Math.min(i + 1, fItems.size() - 1)
                                           : Math.max(i - 1, 0);
            fPopup.setSelectedIndex(i);
            // Unless suppressed, the field previews the highlighted item; Escape then closes the
            // list without restoring the earlier text.
            if (!fSuppressTemporary) {
                fField.setText(getItem(i));
            }
            e.consume();
        } else if (code == KeyEvent.VK_ESCAPE) {
            fPopup.setVisible(false);
            e.consume();
        }
    }

    private void choose(int index) {
        fPopup.setVisible(false);
        // An index of -1, meaning nothing is highlighted, only closes the list and fires no
        // action.
        if (index >= 0) {
            selectItem(index);
            fireAction();
        }
    }

    private void fireAction() {
        ActionListener l = fActionListeners;
        if (l != null) {
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
        }
    }

    public synchronized void addActionListener(ActionListener l) {
        fActionListeners = AWTEventMulticaster.add(fActionListeners, l);
    }

    /**
     * Focus listeners listen to the text field.
     */
    public synchronized void addFocusListener(FocusListener l) {
        // fField is null only when this runs while the superclass constructor is still executing;
        // the panel itself then gets the listener.
        if (fField != null) {
            fField.addFocusListener(l);
        } else {
            super.addFocusListener(l);
        }
    }

    public MWTextField getTextField() {
        return fField;
    }

    public String getText() {
        return fField.getText();
    }

    public void setText(String text) {
        fField.setText(text);
    }

    public void setTextEditable(boolean editable) {
        fField.setEditable(editable);
    }

    public boolean getTextEditable() {
        return fField.isEditable();
    }

    public void setGutterWidth(int width) {
        fField.setGutterWidth(width);
    }

    public void setRestrictWidth(boolean restrict) {
        fRestrictWidth = restrict;
    }

    public void setSuppressTemporarySelections(boolean suppress) {
        fSuppressTemporary = suppress;
    }

    /**
     * The drop-down list.
     */
    public MWPopupList getPopupForQE() {
        return fPopup;
    }

    public void setItems(String[] items) {
        fItems.removeAllElements();
        for (int i = 0; i < items.length; i++) {
            fItems.addElement(items[i]);
        }
        // The new selection is wherever the current text appears in the new list, or -1 if it is
        // not there.
        fSelected = fItems.indexOf(getText());
        listChanged();
    }

    public String[] getItems() {
        String[] items = new String[fItems.size()];
        fItems.copyInto(items);
        return items;
    }

    private String getItem(int index) {
        return (String) fItems.elementAt(index);
    }

    public void addItem(String item) {
        fItems.addElement(item);
        listChanged();
    }

    public void removeItem(String item) {
        removeItem(item, false);
    }

    /**
     * Removes the first item equal to the string, ignoring case if asked.
     */
    public void removeItem(String item, boolean ignoreCase) {
        int i = indexOf(item, ignoreCase);
        if (i >= 0) {
            fItems.removeElementAt(i);
            // Removing the selected item clears the selection but leaves the field's text; the
            // selection of a later item moves down by one.
            if (fSelected == i) {
                fSelected = -1;
            } else if (fSelected > i) {
                fSelected--;
            }
            listChanged();
        }
    }

    public void removeAllItems() {
        fItems.removeAllElements();
        fSelected = -1;
        listChanged();
    }

    public boolean contains(String item) {
        return contains(item, false);
    }

    public boolean contains(String item, boolean ignoreCase) {
        return indexOf(item, ignoreCase) >= 0;
    }

    /**
     * A linear scan that returns the first match, so duplicates resolve to the earliest.
     */
    private int indexOf(String item, boolean ignoreCase) {
        for (int i = 0; i < fItems.size(); i++) {
            String s = getItem(i);
            if (ignoreCase ? s.equalsIgnoreCase(item) : s.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    private void listChanged() {
        fPopup.setItems(getItems());
        // The button is repainted because it draws as disabled whenever the list is empty.
        fButton.repaint();
    }

    public int getSelectedIndex() {
        return fSelected;
    }

    /**
     * Puts the item at the index in the field and makes it the selected one.
     */
    public void selectItem(int index) {
        // Any index is stored, but only a valid one changes the text; -1 clears the selection and
        // keeps the current text.
        fSelected = index;
        if (index >= 0 && index < fItems.size()) {
            fField.setText(getItem(index));
        }
    }

    public void setSelectedIndex(int index) {
        selectItem(index);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fField.setEnabled(enabled);
        fButton.setEnabled(enabled);
    }

    public void setFont(Font font) {
        super.setFont(font);
        // The same null guard as addFocusListener: a call during superclass construction sets only
        // the panel's font.
        if (fField != null) {
            fField.setFont(font);
            fPopup.setListFont(font);
        }
    }

    /**
     * The button at the right that opens the list.
     */
    private class ArrowButton extends MWComponent {
        public Dimension getPreferredSize() {
            // Matches the field's preferred height so the two sit flush in the BorderLayout row.
            return new Dimension(BUTTON, fField.getPreferredSize().height);
        }

        public void paint(Graphics g) {
            // Drawn pressed while the list is open, and disabled when the box is disabled or has
            // no items.
            Decorations.drawComboControl(g, new Rectangle(0, 0, getWidth(), getHeight()),
                                         fPopup.isVisible(), isEnabled() && !fItems.isEmpty(),
                                         false);
        }
    }
}
