package com.mathworks.ide.layout;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.UDDObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * A Container that holds the AWT component built for an ML object of type fType and style fStyle.
 */
abstract class MObjectProxy extends Container {
    protected int fType;
    protected int fStyle;
    protected Component fComponent;
    protected MObjectWrapper fWrapper;
    protected int fParentHeight; 
    
    /**
     * These codes index MLOBJECT_TYPE_NAMES, so the two must stay in the same order.
     */
    static final int ML_UDD_OBJECT = 0;
    static final int ML_HG_UICONTROL = ML_UDD_OBJECT + 1;
    static final int ML_HG_AXES = ML_HG_UICONTROL + 1;
    static final int ML_HG_UIPANEL = ML_HG_AXES + 1;
    static final int ML_JAVA_AWT = ML_HG_UIPANEL + 1;
    static final int ML_JAVA_SWING = ML_JAVA_AWT + 1;
    static final int ML_ACTIVEX = ML_JAVA_SWING + 1;

    static final String[] MLOBJECT_TYPE_NAMES = new String [] {
        "udd", "uicontrol", "axes", "uipanel", 
        "awt", "swing", "activex"
    };

    private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 10);


    /**
     * @return the component shown inside this proxy (may be null)
     */
    protected abstract Component buildComponent();

    /**
     * @return whether this ml object proxy has a real awt component created for it yet
     */
    boolean isProxyCreated() {
        return fComponent != null;
    }    
    
    /**
     * @return the type of this proxy
     */
    int getType() { return fType; }
    

    /**
     * @return the canonical name of this type
     */
    String getTypeString() { return MLOBJECT_TYPE_NAMES[fType]; }

    /**
     * @return the style of this proxy
     */
    int getStyle() { return fStyle; }    

    /**
     * @return the canonical name of this style
     */
    protected String getStyleString() { return null; }    


    /**
     * @return the underlying component for this proxy (may be null)
     */
    Component getComponent() { return fComponent; }    
    

    /**
     * @return an array of data objects specifying this proxy's settings
     */
    protected Object[] getProxyData() { return null; }

    /**
     * Applies an array of data objects specifying this proxy's settings
     */
    protected void setProxyData(Object[] array) {}

 
    /**
     * @return the wrapper for this proxy
     */
    MObjectWrapper getWrapper() { return fWrapper; }    


    /**
     * Sets the wrapper for this proxy
     */
    void setWrapper(MObjectWrapper wrapper) { fWrapper = wrapper; }    
    
    
    /**
     * Initialize this proxy for a given ML object type and style
     */
    final void init(int type, int style) {
        // Type and style are set before buildComponent so an override can read them.
        fType = type;
        fStyle = style;
        
        fComponent = buildComponent();
        
        // If buildComponent returns null, the proxy stays empty and isProxyCreated is false.
        if (fComponent != null) {
            fComponent.setFont(DEFAULT_FONT);
            setLayout(new BorderLayout());
            add(fComponent, BorderLayout.CENTER);
        }
    }
    
    
    /**
     * @param args update data; a UDDObject updates the position of this proxy
     */
    public void updateProxy(Object args) {
        if (args instanceof UDDObject) {
            updatePosition((UDDObject)args);
        }
    }

    /**
     * Position is read in Units 4. Other units are switched to 4 only for the read and then
     * restored. A missing or non-Integer Units is treated as 4 and left untouched.
     */
    void updatePosition(UDDObject handle) {        
        
        if (handle != null) {
            
            // read the position in units 4
            int units = 4;
            
            Object value = handle.getPropertyValue("Units");
            
            if (value != null && value instanceof Integer) { 
                units = ((Integer)value).intValue(); 
            }
            
            if (units != 4) {
                handle.setPropertyValue("Units", new Integer(4)); 
            }
                
            Object pos = handle.getPropertyValue("Position");
    
            // reset the units back to their orig value
            if (units != 4) {
                handle.setPropertyValue("Units", new Integer(units)); 
            }
                
            if (pos != null && pos instanceof HGRectangle) {
                updateComponentPosition((HGRectangle)pos);
            }
        }
    }

    private void updateComponentPosition(final HGRectangle bounds) 
    {

        // Bounds are applied on the event dispatch thread; from any other thread they are queued
        // and applied later.
        if (SwingUtilities.isEventDispatchThread()) {

            updateComponentPositionAWT(bounds);

        } else {

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateComponentPositionAWT(bounds);
                }
            });
        }

    }

    /** 
     * Must update on dispatch thread, use updateComponentPosition 
     */
    protected void updateComponentPositionAWT(final HGRectangle bounds) 
    {
        // With null bounds the current bounds are kept, but the layout is still forced.
        Rectangle r = getBounds();

        if (bounds != null && bounds instanceof HGRectangle) {
             
            Container parent = getParent();
            
            // With no parent, the height from the last update is reused.
            if (parent != null)
                fParentHeight = parent.getSize().height; // flip the y coodinate to the awt origin
                
            // convert to awt bounds 
            r.x = (int)Math.round(bounds.getX());
            // Converts a bottom-left origin to AWT's top-left origin. For example, a parent height
            // of 300 with y=20 and height=50 gives r.y = 300 - 70 = 230.
            r.y = fParentHeight - (int)(Math.round(bounds.getY()) + Math.round(bounds.getHeight()));
            r.width = (int)Math.round(bounds.getWidth());
            r.height = (int)Math.round(bounds.getHeight());
        }

        setBounds(r);
        LayoutArea.forceLayout(this);
    }


    /**
     * Only a uipanel encloses other objects. ActiveX can neither be enclosed nor placed into an
     * enclosure.
     */
    boolean isEnclosure() {
        return fType == ML_HG_UIPANEL;
    }

    boolean isEnclosable() {
        return fType != ML_ACTIVEX;
    }

    boolean canEnclose(int controlType) {
        return isEnclosure() && controlType != ML_ACTIVEX;
    }

}
