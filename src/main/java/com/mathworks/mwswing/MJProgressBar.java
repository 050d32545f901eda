package com.mathworks.mwswing;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeListener;

/**
 * This class extends the basic JProgressBar component and installs ChangeListener
 * objects on its model and itself using the ChangeSafetyListener and
 * PropertySafetyListener classes to detect when the component is used on
 * the wrong thread.
 */
public class MJProgressBar extends JProgressBar
{
    private ChangeListener fModelSafetyListener;
    
    public MJProgressBar()                                        
    { 
        super(); 
        addSafetyListeners();
    }
    
    public MJProgressBar(BoundedRangeModel model)                 
    { 
        super(model); 
        addSafetyListeners();
    }
    
    public MJProgressBar(int orientation)                         
    { 
        super(orientation); 
        addSafetyListeners();
    }
    
    public MJProgressBar(int min, int max)                
    { 
        super(min, max); 
        addSafetyListeners();
    }
    
    public MJProgressBar(int orientation, int min, int max)       
    { 
        super(orientation, min, max); 
        addSafetyListeners();
    }
    
    /**
     * The listeners are attached only when threading checks are enabled. Otherwise
     * fModelSafetyListener stays null and setModel does not move it.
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
        // The listener moves from the old model to the new one so checks keep following the
        // current model. During the superclass constructor the field is still null, so this is
        // skipped.
        if (fModelSafetyListener != null) {
            getModel().removeChangeListener(fModelSafetyListener);
            newModel.addChangeListener(fModelSafetyListener);
        }
        
        super.setModel(newModel);
    }
}
