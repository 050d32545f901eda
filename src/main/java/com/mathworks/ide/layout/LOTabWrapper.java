package com.mathworks.ide.layout;

import com.mathworks.ide.layout.lowidgets.LOTabLayer;
import com.mathworks.ide.layout.lowidgets.SubpanelEvent;
import com.mathworks.ide.layout.lowidgets.SubpanelListener;
import com.mathworks.ide.layout.lowidgets.SubpanelOwner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Vector;

/**
 * Wrapper for a SubpanelOwner control. It keeps one child layer Vector per subpanel.
 */
class LOTabWrapper extends LOControlWrapper implements SubpanelListener
{
    private Vector fTabLayers;

    LOTabWrapper(Component control, boolean isSelected, int ctlType)
    {
        super(control, isSelected, ctlType);

        // The fTabLayers vectors must be initialized to represent
        // the number of panels in the tab set.  A new vector object
        // must appear in the fTabLayers vector for every panel.

        int numberOfPanels = ((SubpanelOwner) getControl()).getSubpanelCount();

        // Position in fTabLayers matches the subpanel index.
        fTabLayers = new Vector(numberOfPanels);

        for(int index = 0; index < numberOfPanels; index++)
        {
            fTabLayers.addElement(new Vector(1));
        }

        setCurLayer(0);

        // Change the current tab panel when the tab control changes panels
        ((SubpanelOwner) control).addSubpanelListener((SubpanelListener) this);
    }

    //------------------------------------------------------------------

    Vector getTabLayers() { return fTabLayers; }

    /**
     * Resizes fTabLayers to the owner's subpanel count. Surplus layers at the end are dropped with
     * their contents, and missing ones are appended empty. The layer of panel idx (-1: the selected
     * panel) then becomes the control layer that new children are added to.
     */
    void setCurLayer(int idx)
    {
        SubpanelOwner owner = ((SubpanelOwner) getControl());
        if(idx == -1)
        {
            idx = owner.getSubpanelIndex();
        }

        int numberOfPanels = owner.getSubpanelCount();
        int curNumberOfPanels = fTabLayers.size();

        if(numberOfPanels < curNumberOfPanels)
        {
            for(int index = numberOfPanels; index < curNumberOfPanels; index++)
            {
                // Always removes at the same index, because later elements shift down after each
                // removal.
                fTabLayers.removeElementAt(numberOfPanels);
            }
        }
        else if(numberOfPanels > curNumberOfPanels)
        {
            for(int index = curNumberOfPanels; index < numberOfPanels; index++)
            {
                fTabLayers.addElement(new Vector(1));
            }
        }

        fWrapperOwner.getLayers()[LayoutWrapperOwner.CONTROL_LAYER] = (Vector) fTabLayers.elementAt(idx);
    }

    public void addWrapper(LOControlWrapper newWrapper, int layerIndex, boolean specialSubpanelLogic)
    {
        // add the newWrapper to this control's layer vector
        fWrapperOwner.addWrapper(newWrapper, layerIndex, specialSubpanelLogic);
        newWrapper.setParent(this);

        // Hook up Swing container and peer to MWT container structure.
        Component component = newWrapper.getControl();

        if(component != null)
        {
            int selectedSubPanelIndex = fTabLayers.indexOf(fWrapperOwner.getLayer(newWrapper));
            SubpanelOwner owner = ((SubpanelOwner) getControl());

            LOTabLayer tabLayer = owner.getSubpanel(selectedSubPanelIndex);
            // The insert position counts back from the end by the wrapper's index in its layer:
            // index 0 appends, and a wrapper appended to the layer (layerIndex -1) goes in front.
            tabLayer.add(component, tabLayer.getComponentCount()-fWrapperOwner.getIndexOfWrapper(newWrapper));
        }
    }

    /**
     * After the base translation, also subtracts the selected subpanel's location and that of
     * every container between it and the tab control.
     */
    void translateFromBaseCoordinates(Point p)
    {
        super.translateFromBaseCoordinates(p);

        SubpanelOwner tabControl = ((SubpanelOwner) getControl());
        LOTabLayer panel = tabControl.getSubpanel(tabControl.getSubpanelIndex());

        Point loc = panel.getLocation();
        p.translate(-loc.x, -loc.y);

        // Include the locations of any containers between the tab layer panel and the tab control.

        for(Container parent = panel.getParent(); (parent != null) && (parent != (Container) tabControl); parent = parent.getParent())
        {
            loc = parent.getLocation();
            p.translate(-loc.x, -loc.y);
        }
    }

    /**
     * Called by the tab control on a panel change; the constructor registers this listener.
     */
    public void subpanelIndexChanged(SubpanelEvent event)
    {
        setCurLayer(event.getSubpanelIndex());
    }
}
