package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.ide.inspector.PropertyView;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/******************************************************************
 * A Custom editor for modifying <code>icinterface</code> object properties.
 * <p/>
 * <b>Warning:  </b>This is a final class and is not meant to be subclassed.
 *******************************************************************/
public final class InterfaceEditor extends MWPropertyEditorSupport implements EnhancedPropertyEditor, ApplyPropertyEditor {

    /**
     * Same key as ICDeviceEditor. The two editors are told apart only by the instanceof check on
     * the data in setData.
     */
    public static final String VALUE_KEY = "Device";

    private Image icon;
    private JPanel outerPanel;
    private ObjectRegistry registry;
    private PropertyView view;
    private InterfaceEditorData info;     // Contains information from the data structure passed in.

    /**
     * Set through setData. paintValue reads it for the display name, so setData must come before
     * any painting.
     */
    private Instrument interfaceObj; //Contains a reference to the interface Object.


    /************************************************************************
     * Create the InterfaceEditor.
     ************************************************************************/
    public InterfaceEditor() {
    }


    /************************************************************************
     * Return a reference to a panel that contains all of the UI objects for editing
     * the <code>icinterface</code> object properties.
     *
     * @return The editing component.
     ************************************************************************/
    public Component getCustomEditor() {
        // Built on the first call and again after apply(). Otherwise later calls return the same
        // panel with the same inspector.
        if (outerPanel == null) {
            outerPanel = new JPanel(new BorderLayout(5, 5));
            outerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            // createPanel builds the PropertyView on the current registry. setData must have
            // created the registry before this first call.
            outerPanel.add(createPanel(), BorderLayout.CENTER);
        }

        //Create a size for the entire custom editor panel.
        outerPanel.setPreferredSize(new Dimension(400, 450));
        return outerPanel;
    }


    /************************************************************************
     * Creates panel used to display an inspector - a window that displays all
     * the properties associated with the <code>icinterface</code> object.
     *
     * @return A component containing the inspector part of the custom editor.
     ************************************************************************/
    private JPanel createPanel() {
        // PROPERTY VALUE INSPECTOR
        JPanel bPanel = new JPanel(new BorderLayout(6, 0));
        // Uses the registry filled by addToRegistry. The view shows the interface that the
        // registry marks as selected.
        view = new PropertyView(this.registry);
        bPanel.add(view, BorderLayout.CENTER);
        return bPanel;
    }


    /************************************************************************
     * Register and set the <code>icinterface</code> object as selected in the Inspector window.
     ************************************************************************/
    private void addToRegistry() {
        // Created once and reused when setData supplies a new interface.
        if (registry == null) {
            registry = new ObjectRegistry();
        }
        // The interface is registered with a null key.
        registry.register(interfaceObj, null);
        Object[] selected = {interfaceObj};
        // Selecting the interface makes the inspector show its properties.
        registry.setSelected(selected, true);
    }


    /************************************************************************
     *
     * Removes inspector from the panel.
     ************************************************************************/
    public void apply() {
        /* remove the property inspector. */
        if (view != null) {
            view.dispose();
        }
        // Cleared so the disposed inspector is not referenced any longer.
        view = null;
        outerPanel = null;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    //
    // SUPPORT METHODS
    //
    // ////////////////////////////////////////////////////////////////////////////////

    /************************************************************************
     * Return true to support a custom editor.
     *
     * @return True indicates the Editor supports a custom editor.
     ************************************************************************/
    public boolean supportsCustomEditor() {
        return true;
    }

    /************************************************************************
     * Return false to support only a custom editor.
     *
     * @return False indicates that no in-place editing is supported.
     ************************************************************************/
    public boolean supportsInPlaceEditing() {
        return false;
    }

    public boolean canApply() {
        return true;
    }


    /************************************************************************
     * Indicate whether this editor is capable of painting an object's value.
     *
     * @return true .
     ************************************************************************/
    public boolean isPaintable() {
        return true;
    }


    /************************************************************************
     * Render a picture of the object in the property representing this editor.
     *
     * @param g    The Graphics context used for drawing the picture. (See java.awt.*)
     * @param rect A rectangle within which to draw the object. (See java.awt.*)
     ************************************************************************/
    public void paintValue(Graphics g, Rectangle rect) {
        // The value is copied so the caller's rectangle is left unchanged.
        Rectangle newRect = new Rectangle(rect);
        // Shrinks by 3 px on each side horizontally and 2 px vertically. For example, (0,0,100,20)
        // becomes (3,2,94,16).
        newRect.grow(-3, -2);

        // drawString does not clip to the width, so this cap does not shorten the label.
        if (newRect.width > 60) {
            newRect.width = 60;
        }
        g.setColor(Color.black);

        // The label depends on the interface's own display name, unlike the fixed text used by
        // ICDeviceEditor.
        String display = interfaceObj.getDisplayName();
        // For a display name N the text reads "[1x1 N]", with its baseline on the bottom edge of
        // the shrunk rectangle.
        g.drawString("[1x1 " + display + "]", newRect.x, newRect.y + newRect.height);
    }

    /************************************************************************
     * Return an Image object that can paint an icon for the propertyEditor.
     * This icon appears in the tree view of the Inspector.
     *
     * @return the Image object.
     ************************************************************************/
    public Image getIcon() {
        if (icon == null) {
            // Loaded lazily once and cached. The path is resolved through
            // InstrumentControlBrowser's class.
            icon = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/object_small.gif")).getImage();
        }
        return icon;
    }

    /************************************************************************
     * Return true if the property has a data object attached to it.
     *
     * @return True if the property has a data object attached to it.
     ************************************************************************/
    public boolean hasAttachedData() {
        return true;
    }

    /************************************************************************
     * Returns the key of the data object. This key is used by ObjectRegistry
     * to communicate the data object between editors.
     *
     * @return String containing the string 'Device'.
     ************************************************************************/
    public String getDataKey() {
        return VALUE_KEY;
    }

    /************************************************************************
     * Attach a data object to the property.
     *
     * @param data The data to attach to the property.
     ************************************************************************/
    public void setData(Object data) {
        // Data of any other type is ignored, and the earlier interface stays in place.
        if (data instanceof InterfaceEditorData) {
            info = (InterfaceEditorData) data;
            interfaceObj = info.getInterfaceObject();
            // Registration runs on each setData call, so the newest interface becomes the
            // inspector's selection.
            addToRegistry();
        }
    }

    /************************************************************************
     * Sets the frame; not used by this editor.
     *
     * @param frame
     ************************************************************************/
    public void setFrame(Frame frame) {
    }
}
