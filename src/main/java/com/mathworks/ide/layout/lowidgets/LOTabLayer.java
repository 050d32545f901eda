/*
 * A transparent page with no layout manager that keeps its label in the component name and reports
 * renames to its SubpanelOwner by panel ID.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWPanel;

public class LOTabLayer extends MWPanel {

    private SubpanelOwner fOwner;
    private int fPanelID;

    public LOTabLayer(SubpanelOwner owner, String label) {
        super();
        fOwner = owner;
        setName(label);
        setLayout(null);
        setOpaque(false);  // Kill background painting
    }

    protected final void setPanelID(int panelID) {
        fPanelID = panelID;
    }

    public void setLabel(String label) {
        setName(label);
        // The owner must call setPanelID first, or the rename is sent for ID 0.
        fOwner.changePanelName(fPanelID, label);
    }

    public final String getLabel() {
        return getName();
    }
}
