package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;

/**
 * This class extends the basic JScrollPane component and installs a ChangeListener
 * object on its viewport using the ChangeSafetyListener and
 * PropertySafetyListener classes to detect when the component is used on
 * the wrong thread.
 *
 * <p>Also sets the default behavior for Macintosh scroll bar policy. 
 */
public class MJScrollPane extends JScrollPane
{
    private ChangeListener  fViewportSafetyListener;

    public MJScrollPane()                             
    { 
        super(); 
        // On Macintosh both scroll bars are always shown. Only the constructors without explicit
        // policies do this, so the policy constructors keep the caller's values.
        if (PlatformInfo.isMacintosh()) {
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
        addSafetyListeners();
    }
    
    public MJScrollPane(Component view)               
    { 
        super(view); 
        if (PlatformInfo.isMacintosh()) {
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
        addSafetyListeners();
    }
    
    public MJScrollPane(int vsbPolicy, int hsbPolicy) 
    { 
        super(vsbPolicy, hsbPolicy); 
        addSafetyListeners();
    }
    
    public MJScrollPane(Component view, int vsbPolicy, int hsbPolicy) 
    { 
        super(view, vsbPolicy, hsbPolicy); 
        addSafetyListeners();
    }
    
    private void addSafetyListeners()
    {
        if (MJUtilities.threadingChecksEnabled()) {
            // The change listener goes on the viewport, not on the scroll pane itself.
            fViewportSafetyListener = new ChangeSafetyListener(this);
            getViewport().addChangeListener(fViewportSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }
    
    public void setViewport(JViewport newPort)
    {
        // Moves the listener to the new viewport. While the superclass constructor installs its
        // viewport, the field is still null and this is skipped.
        if (fViewportSafetyListener != null) {
            getViewport().removeChangeListener(fViewportSafetyListener);
            newPort.addChangeListener(fViewportSafetyListener);
        }
        super.setViewport(newPort);
    }
}
