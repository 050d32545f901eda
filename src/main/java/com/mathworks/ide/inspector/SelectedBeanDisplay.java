/*
 * Shows a 16x16 icon and a one-line label describing whatever the current ObjectRegistry has
 * selected. Each registry selection change or object change calls updateLabelAndIcon. That starts
 * a BeanUpdate worker: its construct step reads the selection and builds an image/name pair, and
 * its finished step writes that pair into the canvas and label. Names come from bean
 * introspection, with an optional suffix taken from a Component name or from UDD properties. Icons
 * come from a static table indexed either by a uicontrol Style value or by fixed slots. The
 * registry field is shared between the panel, its listener and the worker.
 */
package com.mathworks.ide.inspector;

import com.mathworks.hg.util.MatlabWorker;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWImageCanvas;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.Method;

/**
* Component that displays an icon and text for the current selected object.
* Determines icon and text from the active ObjectRegistry's selected objects.
*/
public class SelectedBeanDisplay extends MWPanel {

    private static final String NO_CLASS = "blah!ugga";

    /**
     * Location of the generic icons (unknown object, multiple objects).
     */
    private static final String IDE_RES = "/com/mathworks/ide/resources/"; //$NON-NLS-1$

    /**
     * Location of the icons for the individual layout widgets.
     */
    private static final String LAYOUT_RES = "/com/mathworks/ide/layout/lowidgets/resources/"; //$NON-NLS-1$


    /**
     * Indices into sIcons; UIC_PUSHB..UIC_BUTTONGROUP (0..12) double as the integer uicontrol
     * Style values that getIcon uses directly as indices, so their order must match. NUM_ICONS
     * sizes the table.
     */
    private static final int
        UIC_PUSHB       = 0,
        UIC_SLIDER      = 1,
        UIC_RADIOB      = 2,
        UIC_CHECKB      = 3,
        UIC_EDIT        = 4,
        UIC_STATIC      = 5,
        UIC_FRAME       = 6,
        UIC_POPUP       = 7,
        UIC_LISTB       = 8,
        UIC_TOGGLEB     = 9,
        UIC_CONTAINER   = 10,
        UIC_PANEL       = 11,
        UIC_BUTTONGROUP = 12,

        UNKNOWN     =   13,
        MULTIPLE    =   14,
        NUM_ICONS   =   15;


    /**
     * All 15 slots (0..12 plus UNKNOWN and MULTIPLE) are filled once by the static block below and
     * shared by every instance.
     */
    static private Image[] sIcons = new Image[NUM_ICONS];

    static {
        MWImageResource ir = null;

        ir = new MWImageResource(IDE_RES + "unknownicon.gif"); //$NON-NLS-1$
        sIcons[UNKNOWN] = ir.getImage();

        ir = new MWImageResource(IDE_RES + "multipleobjectsicon.gif"); //$NON-NLS-1$
        sIcons[MULTIPLE] = ir.getImage();


        ir = new MWImageResource(LAYOUT_RES + "buttonicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_PUSHB ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "scrollbaricon.gif"); //$NON-NLS-1$
        sIcons[ UIC_SLIDER ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "radiobuttonicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_RADIOB ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "checkboxicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_CHECKB ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "edittexticon.gif"); //$NON-NLS-1$
        sIcons[ UIC_EDIT ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "texticon.gif"); //$NON-NLS-1$
        sIcons[ UIC_STATIC ] = ir.getImage();

        // UIC_FRAME and UIC_PANEL both load panelicon.gif, so frames and panels show the same
        // icon.
        ir = new MWImageResource(LAYOUT_RES + "panelicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_FRAME ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "popupmenuicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_POPUP ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "listboxicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_LISTB ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "togglebuttonicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_TOGGLEB ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "containericon.gif"); //$NON-NLS-1$
        sIcons[ UIC_CONTAINER ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "panelicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_PANEL ] = ir.getImage();

        ir = new MWImageResource(LAYOUT_RES + "buttongroupicon.gif"); //$NON-NLS-1$
        sIcons[ UIC_BUTTONGROUP ] = ir.getImage();
    }

    /** Registry to display info from. */
    private ObjectRegistry fRegistry;

    /** Object to listen to changes in fRegistry. */
    private RegistryHandler fRegistryHandler = new RegistryHandler();


    /** Canvas to display icon. */
    private MWImageCanvas fIcon;

    /** Label to display the object name. */
    private MWLabel fLabel;


	/**
	 * Create a new instance that uses the given ObjectRegistry for its
	 * display.
	 */
	public SelectedBeanDisplay(ObjectRegistry r) {
        // Left-aligned flow keeps the icon directly before the label.
        setLayout(new FlowLayout(FlowLayout.LEFT));

        fIcon = new MWImageCanvas(16, 16);
        // Placeholder text shown until the first worker started by setRegistry finishes.
        fLabel = new MWLabel(PropertyViewUtils.getResource("status.NoObjects")); //$NON-NLS-1$

        add(fIcon);
        add(fLabel);

        // Registers listeners and triggers the first refresh, so the display reflects the
        // registry's current selection right away.
        setRegistry(r);
	}

	/**
	 * Create a new instance that uses the system's default ObjectRegistry
	 * as its source of information.
	 */
	public SelectedBeanDisplay() {
		this(ObjectRegistry.getRegistry());
	}


    /**
     * Set what ObjectRegistry to use.
     *
     * @param  r registry to use as source of information.
     */
    public void setRegistry(ObjectRegistry r) {
        // Detach from the previous registry first so its events no longer trigger refreshes of
        // this panel.
        if (fRegistry != null) {
            fRegistry.removeItemListener(fRegistryHandler);
            fRegistry.removeObjectRegistryListener(fRegistryHandler);
        }
        fRegistry = r;
        // A null registry is allowed; the worker then reports the no-objects state.
        if (r != null) {
            r.addItemListener(fRegistryHandler);
            r.addObjectRegistryListener(fRegistryHandler);
        }
        updateLabelAndIcon();
    }


    /**
     * Update the registry's label to be appropriate to the latest changes in
     * the ObjectRegistry.
     */
    private void updateLabelAndIcon() {
		// Each call starts a new worker; refreshes are not merged or cancelled.
		MatlabWorker worker = new BeanUpdate(this);
		worker.start();
    }

    /**
     * Static nested class that reaches the panel only through the explicit display reference.
     */
    private static class BeanUpdate extends MatlabWorker {
        private final SelectedBeanDisplay display;
        private BeanUpdate(SelectedBeanDisplay display) {
            this.display = display;
        }
        /**
         * Chooses the text and image by selection size: null registry or empty selection gives
         * status.NoObjects and no image, a single null entry gives status.Null and no image, one
         * object gives its computed name and icon, and two or more give status.MultipleObjects
         * with the MULTIPLE icon.
         */
        public Object construct() {
            Object[] data = null;

            String beanName = null;
            Image ii = null;
            Object[] beans = null;

            if (display.fRegistry != null) {
                beans = display.fRegistry.getSelectedObjects();
            }

            if ( (beans != null) && (beans.length > 0) ) {
                if (beans.length == 1) {
                    // Get name of the current object, if available.
                    if (beans[0] == null) {
                        beanName = PropertyViewUtils.getResource("status.Null");
                        ii = null;
                    }
                    else {
                        beanName = display.getBeanName(beans[0]);
                        ii = display.getIcon(beans[0]);
                    }
                }
                else {
                    beanName = PropertyViewUtils.getResource("status.MultipleObjects");
                    ii = sIcons[MULTIPLE];
                }
            }
            else {
                beanName = PropertyViewUtils.getResource("status.NoObjects");
                ii = null;
            }

            // Index 0 holds the image and index 1 the name; finished depends on this order.
            Object[] result = new Object[2];
            result[0] = ii;
            result[1] = beanName;
            return result;
        }

        /**
         * Relayout is needed because the label width changes with the text.
         */
        public void finished(Object o) {
            Object[] result = (Object[]) o;
            display.fLabel.setText((String) result[1]);
            display.fIcon.setImage((Image) result[0]);
            display.doLayout();
            display.repaint();
        }
    }

    /**
     * Determine the name of an object.
     */
    private String getBeanName(Object o) {
        BeanInfo bi = null;
        String beanName = null;
        String baseName = null;
        String desc = null;
        try {
            // Any introspection failure leaves bi null, which selects the class-name fallback
            // below.
            bi = Introspector.getBeanInfo(o.getClass());
        }
        catch (Exception e) {
            /**
             * Do nothing  If bi is null, we will fall through to
             * next block.
             */
        }
        if (bi != null) {
            MethodDescriptor mds[] = bi.getMethodDescriptors();
            // Only the first method named getInspectorToolbarObjectName is tried, and the loop
            // stops there even if the invocation fails. A failure, including a non-String result
            // failing the cast, leaves beanName null so that the descriptor's display name is
            // used.
            for (int i = 0; i < mds.length; ++i) {
                if (mds[i].getMethod().getName().equals("getInspectorToolbarObjectName")) { //$NON-NLS-1$
                    Method m = mds[i].getMethod();
                    Object args[] = new Object[] {};
                    try {
                        beanName = (String) m.invoke(o, args);
                    }
                    catch (Exception e) {
                        // Make sure to use the default name if we get here.
                    }
                    break;
                }
            }
            if (beanName == null) {
                beanName = bi.getBeanDescriptor().getDisplayName();
            }
        }
        else {
            // If we can't get bean info, name is the java class name w/out
            // package.
            desc = o.getClass().getName();
            // Strips the package, e.g. "java.awt.Button" gives ix=8 and the name "Button"; a name
            // with no dot gives ix=-1 and is kept whole.
            int ix = desc.lastIndexOf('.');
            beanName = desc.substring(ix + 1);
        }
        // Kept so a suffix can be appended to the unadorned name.
        baseName = beanName;

        desc = null;
        // If Component or UDDObject, look for a descriptive modifier.
        if (o instanceof Component) {
            // For AWT/Swing components the suffix is the component's name.
            desc = ((Component) o).getName();
        }
        else if (o instanceof UDDObject) {
            UDDObject obj = (UDDObject) o;
            // The UDD suffix is chosen by the bean name, which may be the custom toolbar name
            // rather than the display name. For uicontrol it is the Tag plus the first String
            // entry in quotes, e.g. Tag "btn1" and String {"OK"} give desc btn1 "OK".
            if (beanName.equals("uicontrol")) { //$NON-NLS-1$
                String s = "";

                String[] strs = (String[]) obj.getPropertyValue("String");
                if ( (strs != null) && (strs.length > 0) ) {
                    s = strs[0];
                }

                s = (String) obj.getPropertyValue("Tag") + " \"" + s + "\"";
                desc = s;
            }
            else if (beanName.equals("uipanel")) { //$NON-NLS-1$
                String s = "";

                // Panels and button groups use the first Title entry in place of String, in the
                // same Tag "text" form.
                String[] strs = (String[]) obj.getPropertyValue("Title");
                if ( (strs != null) && (strs.length > 0) ) {
                    s = strs[0];
                }

                s = (String) obj.getPropertyValue("Tag") + " \"" + s + "\"";
                desc = s;

            }
            else if (beanName.equals("uitools.uibuttongroup")) { //$NON-NLS-1$
                String s = "";

                String[] strs = (String[]) obj.getPropertyValue("Title");
                if ( (strs != null) && (strs.length > 0) ) {
                    s = strs[0];
                }

                s = (String) obj.getPropertyValue("Tag") + " \"" + s + "\"";
                desc = s;
            }
            else if (beanName.equals("uicontainer")) { //$NON-NLS-1$
                desc = (String) obj.getPropertyValue("Tag");
            }
            else if (beanName.equals("uimenu")) { //$NON-NLS-1$
                desc = (String) obj.getPropertyValue("Label");
            }
            else if (beanName.equals("uicontextmenu")) { //$NON-NLS-1$
                desc = (String) obj.getPropertyValue("Tag");
            }
            else if (beanName.equals("axes")) { //$NON-NLS-1$
                desc = (String) obj.getPropertyValue("Tag");
            }
            else if (beanName.equals("figure")) { //$NON-NLS-1$
                desc = (String) obj.getPropertyValue("Name");
            }
        }

        // The suffix is appended only when non-empty, e.g. base "figure" with Name "Main" gives
        // "figure (Main)"; an empty or null suffix leaves the base name unchanged.
        if ( (desc != null) && (desc.length() > 0) ) {
            beanName = baseName + " (" + desc + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return beanName;
    }


    /**
     * Get the icon for the specified object.
     */
    private Image getIcon(Object o) {
        BeanInfo bi = null;
        Image i = null;
        try {
            // As in getBeanName, an introspection failure leaves bi null and falls straight to the
            // unknown icon.
            bi = Introspector.getBeanInfo(o.getClass());
        }
        catch (Exception e) {
            // Do nothing
        }
        if (bi != null) {

            if (o instanceof UDDObject) {
                UDDObject obj = (UDDObject) o;
                // Matches on the descriptor display name, not on the custom name getBeanName may
                // have produced.
                String cl = bi.getBeanDescriptor().getDisplayName();
                if (cl.equals("uicontrol")) { //$NON-NLS-1$
                    // The integer Style value is used as the sIcons index, relying on the UIC_*
                    // order.
                    int style = ( (Integer) obj.getPropertyValue("Style")).
                        intValue();
                    i = sIcons[style];
                }
                else if (cl.equals("uipanel")) { //$NON-NLS-1$
                    i = sIcons[UIC_PANEL];
                }
                else if (cl.equals("uitools.uibuttongroup")) { //$NON-NLS-1$
                    i = sIcons[UIC_BUTTONGROUP];
                }
                else if (cl.equals("uicontainer")) { //$NON-NLS-1$
                    i = sIcons[UIC_CONTAINER];
                }
            }
            if (i == null) {
                // Non-UDD beans, and UDD classes not matched above, use the bean's own 16x16 color
                // icon, which may be null.
                i = bi.getIcon(BeanInfo.ICON_COLOR_16x16);
            }
        }
        if (i == null) {
            // Last fallback when neither a table entry nor a BeanInfo icon was found.
            i = sIcons[UNKNOWN];
        }
        return i;
    }

    /**
     * Inner class to handle registry changes.
     */
    private class RegistryHandler
        implements ItemListener, ObjectRegistryListener {

        /**
         * Only item events whose source is the registry currently in use trigger a refresh.
         */
        public void itemStateChanged(ItemEvent evt) {
            if (evt.getItemSelectable() == fRegistry) {
                updateLabelAndIcon();
            }
        }

        public void objectRegistered(ObjectRegistryEvent evt)   {}
        public void objectUnregistered(ObjectRegistryEvent evt) {}
        /**
         * Of the registry callbacks, only objectChanged refreshes, so edits to a selected object
         * update its name and icon. Registration, moves and transactions are ignored.
         */
        public void objectChanged(ObjectRegistryEvent evt)      { updateLabelAndIcon(); }
        public void objectMoved(ObjectRegistryEvent evt)        {}
        public void transactionStarted(ObjectRegistryEvent evt) {}
        public void transactionEnded(ObjectRegistryEvent evt)   {}

    }
}
