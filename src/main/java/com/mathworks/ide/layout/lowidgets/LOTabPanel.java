/*
 * A tab panel whose pages are LOTabLayer panels, kept in step with an array of labels. setLabels
 * grows, shrinks or renames pages to match the array. Every page it creates goes through
 * addNewPanel, which gives the page its panel ID, so LOTabLayer.setLabel can rename the right tab
 * through changePanelName. Selection changes are reported to at most one SubpanelListener.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWTabPanel;

import java.awt.Dimension;

public class LOTabPanel extends MWTabPanel implements SubpanelOwner {
    
    private SubpanelListener fSubpanelListener;
    
    private static final int kExtraWidth = 20;
    private static final int kExtraHeight = 20;

    public LOTabPanel(String firstLabel) {
        super();
        // The panel starts with one page, and the empty case of setLabels relies on that page
        // being present.
        addNewPanel(firstLabel);
    }

    // Add a fixed margin to the size reported by the tab panel.
    public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        // A preferred size of 100x50 from the tab panel is reported as 120x70.
        return new Dimension(pref.width + kExtraWidth, pref.height + kExtraHeight);
    }

    public Dimension getMinimumSize() {
        Dimension minim = super.getMinimumSize();
        return new Dimension(minim.width + kExtraWidth, minim.height + kExtraHeight);
    }

    public void selectPanel(int whichPanel) {
        int oldSelected = getSelectedIndex();
        super.selectPanel(whichPanel);
        int newSelected = getSelectedIndex();
        // No event fires when nothing was selected before (-1), nor when the index stays the same.
        if (oldSelected != -1 && newSelected != oldSelected) {
            // Only fire the event when the selection has really changed
            fireSubpanelIndexChangedEvent();
        }
    }

    public synchronized String[] getLabels() {
        String[] labelArray = new String[getPanelCount()];
        for (int i = 0; i < labelArray.length; i++)
            labelArray[i] = getPanelName(i);
        return labelArray;
    }

    public synchronized void setLabels(String[] newLabels) {
        int newCount = newLabels.length;
        int oldCount = getPanelCount();
        // An empty array keeps one page and blanks its label. Removing index 0 over and over
        // leaves the page that was last.
        if (newCount == 0) {
            // Remove all but one panel and then reset the name of the remaining one

            while (getPanelCount() > 1)
                removePanel(0);
            ((LOTabLayer)getPanel(0)).setLabel("");
        }
        else if (newCount == oldCount) {
            // Panel count is the same -> just update the names
            
            for (int i = 0; i < newCount; i++)
                ((LOTabLayer)getPanel(i)).setLabel(newLabels[i]);
        }
        else if (newCount > oldCount) {
            // Set names for existing panels, then add more panels with the extra names
            
            for (int i = 0; i < oldCount; i++)
                ((LOTabLayer)getPanel(i)).setLabel(newLabels[i]);
            for (int i = oldCount; i < newCount; i++)
                addNewPanel(newLabels[i]);
        }
        else if (newCount < oldCount) {
            // Reset names of first panels, then delete the extra panels from the end

            for (int i = 0; i < newCount; i++)
                ((LOTabLayer)getPanel(i)).setLabel(newLabels[i]);
            // Pages are removed from the end downward so that lower indices stay valid. With 5
            // pages and 2 labels, it removes 4, then 3, then 2.
            for (int i = oldCount-1; i >= newCount; i--)
                removePanel(i);
        }
    }

    public int getSubpanelCount() {
        return super.getPanelCount();
    }

    public int getSubpanelIndex() {
        return super.getSelectedIndex();
    }

    public LOTabLayer getSubpanel(int whichPanel) {
        return (LOTabLayer)super.getPanel(whichPanel);
    }

    public void changePanelName(int panelID, String newLabel) {
        super.setPanelNameID(newLabel, panelID);
    }

    public synchronized void addSubpanelListener(SubpanelListener listener) {
        // Only one listener is held, so adding another replaces the first.
        fSubpanelListener = listener;
    }

    public synchronized void removeSubpanelListener(SubpanelListener listener) {
        if (fSubpanelListener == listener)
            fSubpanelListener = null;
    }

    private void fireSubpanelIndexChangedEvent() {
        // The field is copied to a local so that a removal between the null check and the call
        // cannot cause a null dereference.
        SubpanelListener listener = fSubpanelListener;
        if (listener != null) {
            listener.subpanelIndexChanged(new SubpanelEvent(this, getSelectedIndex()));
        }
    }

    private void addNewPanel(String newLabel) {
        LOTabLayer newPanel = new LOTabLayer(this, newLabel);
        int panelID = addPanel(newLabel, newPanel);
        // The ID returned by addPanel is the one that changePanelName later passes to
        // setPanelNameID.
        newPanel.setPanelID(panelID);
    }
}
