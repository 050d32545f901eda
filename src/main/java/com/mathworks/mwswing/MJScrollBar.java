package com.mathworks.mwswing;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeListener;

/**
 * This class extends the basic JScrollBar component and installs a ChangeListener
 * object on its model using the ChangeSafetyListener and
 * PropertySafetyListener classes to detect when the component is used on
 * the wrong thread.
 */
public class MJScrollBar extends JScrollBar
{
    private ChangeListener  fModelSafetyListener;

    public MJScrollBar()
    {
        super();
        addSafetyListeners();
    }


    public MJScrollBar(int orientation)                       
    { 
        super(orientation); 
        addSafetyListeners();
    }
    
    public MJScrollBar(int orientation, int value, int extent, int min, int max)       
    { 
        super(orientation, value, extent, min, max); 
        addSafetyListeners();
    }
    
    /**
     * Listeners are attached only when threading checks are enabled. Otherwise the field stays
     * null.
     */
    private void addSafetyListeners()
    {
        if (MJUtilities.threadingChecksEnabled()) {
            fModelSafetyListener = new ChangeSafetyListener(this);
            getModel().addChangeListener(fModelSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }
    
    public void setModel(BoundedRangeModel newModel)
    {
        // Moves the listener to the new model so checks follow the current one. The field is still
        // null while the superclass constructor installs its model.
        if (fModelSafetyListener != null) {
            getModel().removeChangeListener(fModelSafetyListener);
            newModel.addChangeListener(fModelSafetyListener);
        }
        
        super.setModel(newModel);
    }
}
