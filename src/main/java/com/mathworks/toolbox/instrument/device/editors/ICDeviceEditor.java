package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.ide.inspector.PropertyView;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.device.ICDevice;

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

/**
 * A Custom editor for modifying <code>icdevice</code> object properties.
 * <p/>
 * <b>Warning:  </b>This is a final class and is not meant to be subclassed.
 */
public final class ICDeviceEditor extends MWPropertyEditorSupport implements EnhancedPropertyEditor, ApplyPropertyEditor {

    /**
     * The same key string is used by InterfaceEditor. setData tells the two apart by checking the
     * data object's type.
     */
    public static final String VALUE_KEY = "Device";
    private Image icon;
    private JPanel outerPanel;
    private ObjectRegistry registry;
    private PropertyView view;
    /**
     * Set only through setData. paint and inspector state depend on it.
     */
    private ICDevice deviceObj; // Contains a reference to the device Object.
    private ICDeviceEditorData info; // Contains information from the data structure passed in.


    /**
     * Creates the ICDeviceEditor.
     */
    public ICDeviceEditor() {
    }


    /**
     * Returns a reference to a panel that contains all of the UI objects for editing
     * the <code>icdevice</code> object properties.
     *
     * @return The editing component.
     */
    public Component getCustomEditor() {
        // The panel and inspector are built once per apply. Later calls return the same panel.
        if (outerPanel == null) {
            outerPanel = new JPanel(new BorderLayout(5, 5));
            outerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            outerPanel.add(createPanel(), BorderLayout.CENTER);
        }

        /* Create a size for the entire custom editor panel. */
        outerPanel.setPreferredSize(new Dimension(400, 450));
        return outerPanel;
    }


    /**
     * Creates panel used to display an inspector - a window that displays all
     * the properties associated with the <code>icdevice</code> object.
     *
     * @return A component containing the inspector part of the custom editor.
     */
    private JPanel createPanel() {
        // PROPERTY VALUE INSPECTOR
        JPanel bPanel = new JPanel(new BorderLayout(6, 0));
        // registry is created in addToRegistry, called from setData. setData must therefore run
        // before getCustomEditor, or the view gets whatever registry is current at that moment.
        view = new PropertyView(this.registry);
        bPanel.add(view, BorderLayout.CENTER);
        return bPanel;
    }


    /**
     * Register and set the <code>icdevice</code> object as selected in the Inspector window.
     */
    private void addToRegistry() {
        // Created once and reused if setData is called again.
        if (registry == null) {
            registry = new ObjectRegistry();
        }
        // The device is registered with a null key.
        registry.register(deviceObj, null);
        Object[] selected = {deviceObj};
        // Marking the device as selected is what makes the inspector display its properties.
        registry.setSelected(selected, true);
    }


    /**
     * Remove inspector from the panel.
     */
    public void apply() {
        // remove the property inspector.
        view.dispose();
        // Cleared so the disposed inspector is not referenced any longer.
        view = null;
        outerPanel = null;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    //
    // SUPPORT METHODS
    //
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Return true to support a custom editor.
     *
     * @return True indicates the Editor supports a custom editor.
     */
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Return false to support only a custom editor.
     *
     * @return False indicates that no in-place editing is supported.
     */
    public boolean supportsInPlaceEditing() {
        return false;
    }

    public boolean canApply() {
        return true;
    }


    /**
     * Indicate whether this editor is capable of painting an object's value.
     *
     * @return true .
     */
    public boolean isPaintable() {
        return true;
    }


    /**
     * Render a picture of the object in the property representing this editor.
     *
     * @param g    The Graphics context used for drawing the picture. (See java.awt.*)
     * @param rect A rectangle within which to draw the object. (See java.awt.*)
     */
    public void paintValue(Graphics g, Rectangle rect) {
        Rectangle newRect = new Rectangle(rect);
        // Shrinks by 3 px on each side horizontally and 2 px vertically, e.g. (0,0,100,20) becomes
        // (3,2,94,16). The text baseline is drawn at the bottom, y = 18.
        newRect.grow(-3, -2);

        if (newRect.width > 60) {
            newRect.width = 60;
        }
        g.setColor(Color.black);
        // The label is fixed text, because this editor always shows one device.
        g.drawString("[1x1 icdevice]", newRect.x, newRect.y + newRect.height);
    }

    /**
     * Return an Image object that can paint an icon for the propertyEditor.
     * This icon appears in the tree view of the Inspector.
     *
     * @return the Image object.
     */
    public Image getIcon() {
        if (icon == null) {
            // Loaded lazily once and cached. It is the same image as the child editor's icon.
            icon = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/object_small.gif")).getImage();
        }
        return icon;
    }

    /**
     * Return true if the property has a data object attached to it.
     *
     * @return True if the property has a data object attached to it.
     */
    public boolean hasAttachedData() {
        return true;
    }

    /**
     * Returns the key of the data object. This key is used by ObjectRegistry
     * to communicate the data object between editors.
     *
     * @return String containing the string 'Device'.
     */
    public String getDataKey() {
        return VALUE_KEY;
    }

    /**
     * Attach a data object to the property.
     * @param data   The data to attach to the property.
     */
    public void setData(Object data) {
        // Any other data type is ignored, and the previous device and registry are kept.
        if (data instanceof ICDeviceEditorData) {
            info = (ICDeviceEditorData) data;
            deviceObj = info.getICDeviceObject();
            // Registration runs on every setData call, so a new device becomes the inspector's
            // selection.
            addToRegistry();
        }
    }

    /**
     * Sets the frame; not used by this editor.
     *
     * @param frame
     */
    public void setFrame(Frame frame) {
    }
}
