package com.mathworks.mwt;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * An entry of the kit's menus: an item, a check item, a separator or a submenu. Each entry has
 * a label, a command number and an enabled state, and is shown through a Swing peer that the
 * entry keeps up to date.
 */
public abstract class MWMenuComponent {

    private String fLabel;
    private int fCommand;
    private boolean fEnabled = true;
    private String fName;
    private Font fFont;
    private Object fParent;

    protected MWMenuComponent(String label) {
        fLabel = label;
    }

    /**
     * The Swing component that shows this entry.
     */
    abstract JComponent getPeer();

    /**
     * Brings a newly made peer up to the entry's state.
     */
    void initPeer(JComponent peer) {
        peer.setEnabled(fEnabled);
        if (fName != null) {
            peer.setName(fName);
        }
        if (fFont != null) {
            peer.setFont(fFont);
        }
    }

    public String getLabel() {
        return fLabel;
    }

    public void setLabel(String label) {
        fLabel = label;
    }

    public int getCommand() {
        return fCommand;
    }

    public void setCommand(int command) {
        fCommand = command;
    }

    public void setEnabled(boolean enabled) {
        fEnabled = enabled;
        getPeer().setEnabled(enabled);
    }

    /**
     * Enables or disables the entry to follow the state of its command.
     */
    public void enableCommand(boolean enabled) {
        setEnabled(enabled);
    }

    public void setName(String name) {
        fName = name;
        getPeer().setName(name);
    }

    public void setFont(Font font) {
        fFont = font;
        getPeer().setFont(font);
    }

    /**
     * The menu or menu bar this entry is in, or null.
     */
    public Object getParent() {
        return fParent;
    }

    void setParent(Object parent) {
        fParent = parent;
    }
}
