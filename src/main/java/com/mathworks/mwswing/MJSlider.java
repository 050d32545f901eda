/*
 * A JSlider whose every constructor ends by calling addSafetyListeners, which, only when
 * MJUtilities.threadingChecksEnabled() is true, attaches a ChangeSafetyListener to the model and a
 * PropertySafetyListener to the slider. setModel moves that change listener from the old model to
 * the new one, so it follows model swaps.
 */
package com.mathworks.mwswing;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

public class MJSlider extends JSlider {
    
    /**
     * Non-null only if checks were enabled at construction; setModel relies on null to skip moving
     * the listener.
     */
    private ChangeListener fModelSafetyListener;

    public MJSlider() {
        addSafetyListeners();
    }

    public MJSlider(BoundedRangeModel brm) {
        super(brm);
        addSafetyListeners();
    }

    public MJSlider(int orientation) {
        super(orientation);
        addSafetyListeners();
    }

    public MJSlider(int min, int max) {
        super(min, max);
        addSafetyListeners();
    }

    public MJSlider(int min, int max, int value) {
        super(min, max, value);
        addSafetyListeners();
    }

    public MJSlider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
        addSafetyListeners();
    }

    private void addSafetyListeners() {
        if (MJUtilities.threadingChecksEnabled()) {
            fModelSafetyListener = new ChangeSafetyListener(this);
            getModel().addChangeListener(fModelSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }

    public void setModel(final BoundedRangeModel pModel) {
        if (fModelSafetyListener != null) {
            // This runs before super.setModel, while getModel() still returns the old model, so
            // the listener comes off the model it was added to.
            getModel().removeChangeListener(fModelSafetyListener);
            pModel.addChangeListener(fModelSafetyListener);
        }
        super.setModel(pModel);
    }
}
