/*
 * A JSplitPane that, when MJUtilities.threadingChecksEnabled() is true, adds a
 * PropertySafetyListener. A proportional divider location requested before the pane has a size is
 * stored and applied at the next doLayout. When proportional resize is enabled, each pixel divider
 * location also sets the resize weight to that location's fraction of the pane's size, so later
 * resizes keep the split in proportion.
 */
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JSplitPane;

public class MJSplitPane extends JSplitPane {
    
    /**
     * NaN means no pending proportion; doLayout resets it to NaN once the proportion has been
     * applied.
     */
    protected double fPendingDividerProportion = Double.NaN;
    /**
     * Off by default; when on, setDividerLocation(int) keeps the resize weight in step with the
     * divider.
     */
    protected boolean fProportionalResizeEnabled;

    public MJSplitPane() {
        addSafetyListener();
    }
    
    public MJSplitPane(int newOrientation) {
        super(newOrientation);
        addSafetyListener();
    }
    
    public MJSplitPane(int newOrientation,
                       boolean newContinuousLayout) {
        super(newOrientation, newContinuousLayout);
        addSafetyListener();
    }
    
    public MJSplitPane(int newOrientation,
                       boolean newContinuousLayout,
                       Component newLeftComponent,
                       Component newRightComponent) {
        super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
        addSafetyListener();
    }
    
    public MJSplitPane(int newOrientation,
                       Component newLeftComponent,
                       Component newRightComponent) {
        super(newOrientation, newLeftComponent, newRightComponent);
        addSafetyListener();
    }

    private void addSafetyListener() {
        if (MJUtilities.threadingChecksEnabled()) {
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }

    public void setProportionalResizeEnabled(boolean newProportionalResizeEnabled) {
        fProportionalResizeEnabled = newProportionalResizeEnabled;
    }

    public boolean getProportionalResizeEnabled() {
        return fProportionalResizeEnabled;
    }

    /**
     * Set the divider location as a proportion; if the pane has no size yet,
     * the proportion is applied at the next layout.
     */
    @Override
    public void setDividerLocation(double newDividerLocation) {
        // If the pane doesn't have a size yet:
        if (((getOrientation() == JSplitPane.VERTICAL_SPLIT) && (getHeight() <= 0)) ||
            ((getOrientation() == JSplitPane.HORIZONTAL_SPLIT) && (getWidth() <= 0))) {
            // A later setDividerLocation(int) leaves this pending value in place, so doLayout
            // still applies it over the pixel location.
            fPendingDividerProportion = newDividerLocation;
        } else {
            // JSplitPane turns the proportion into pixels and calls setDividerLocation(int), which
            // dispatches to the override below, so the resize weight is updated here too.
            super.setDividerLocation(newDividerLocation);
        }
    }

    @Override
    public void setDividerLocation(int newDividerLocation) {
        super.setDividerLocation(newDividerLocation);

        // Update the resize weight accordingly:
        if (fProportionalResizeEnabled) {
            // -1 marks a pane with no size yet; the resize weight is then left unchanged.
            double dividerProportion = -1;

            if (getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                if (getHeight() > 0) {
                    // Example: location 150 in a pane 600 high gives a resize weight of 0.25.
                    dividerProportion = ((double)newDividerLocation) / ((double)getHeight());
                }
            } else {
                if (getWidth() > 0) {
                    dividerProportion = ((double)newDividerLocation) / ((double)getWidth());
                }
            }

            // A location past the pane's size would give a weight above 1, which setResizeWeight
            // rejects, so it is clamped.
            if (dividerProportion > 1) {
                dividerProportion = 1;
            }

            // Negative locations give a negative proportion and are skipped.
            if (dividerProportion >= 0) {
                setResizeWeight(dividerProportion);
            }
        }
    }

    @Override
    public void doLayout() {
        if (!Double.isNaN(fPendingDividerProportion)) {
            int dimension = (getOrientation() == JSplitPane.VERTICAL_SPLIT) ?
                getHeight() : getWidth();

            // The divider's own size is removed so the proportion spans only the space left for
            // the two components; e.g. width 410, divider 10, proportion 0.25 gives location 100.
            dimension -= getDividerSize();

            // If no positive space remains, the proportion stays pending for a later layout.
            if (dimension > 0) {
                // Calls the superclass int setter directly, so this placement does not update the
                // resize weight.
                super.setDividerLocation((int)(dimension * fPendingDividerProportion));
                fPendingDividerProportion = Double.NaN;
            }
        }

        // The pending proportion is applied first so this layout already uses the new divider
        // location.
        super.doLayout();
    }
}
