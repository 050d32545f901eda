package com.mathworks.mwt;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Vector;

/**
 * A groupbox that shows one of its named panels at a time. Adding a panel shows it; panels are
 * then chosen by name or by position.
 */
public class MWCardPanel extends MWGroupbox {

    private final CardLayout fCards = new CardLayout();
    private final Vector fNames = new Vector();
    private int fSelected = -1;

    public MWCardPanel(String label, int style) {
        super(label, style);
        setLayout(fCards);
    }

    /**
     * Adds a panel under the name and shows it.
     */
    public void addPanel(String name, Component panel) {
        fNames.addElement(name);
        add(panel, name);
        selectPanel(fNames.size() - 1);
    }

    public Component getPanel(String name) {
        int i = fNames.indexOf(name);
        return (i < 0) ? null : getComponent(i);
    }

    public Component getPanel(int index) {
        return getComponent(index);
    }

    public int getSelectedIndex() {
        return fSelected;
    }

    public Component getSelectedPanel() {
        return (fSelected < 0) ? null : getComponent(fSelected);
    }

    /**
     * Shows the panel of that name; an unknown name changes nothing.
     */
    public void selectPanel(String name) {
        int i = fNames.indexOf(name);
        if (i >= 0) {
            selectPanel(i);
        }
    }

    /**
     * Removes the panel at the index; the selection stays on the same panel, or moves to the
     * first one when the selected panel goes.
     */
    public void remove(int index) {
        super.remove(index);
        fNames.removeElementAt(index);
        if (fSelected > index) {
            fSelected--;
        } else if (fSelected == index) {
            fSelected = -1;
            if (fNames.size() > 0) {
                selectPanel(0);
            }
        }
    }

    public void selectPanel(int index) {
        if (index < 0 || index >= fNames.size()) {
            throw new IllegalArgumentException("no panel " + index);
        }
        fSelected = index;
        fCards.show(this, (String) fNames.elementAt(index));
    }
}
