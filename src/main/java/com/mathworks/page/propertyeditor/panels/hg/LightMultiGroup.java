package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWListbox;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropertyEditor;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.TwoPartSeparator;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A custom group to handle the LIGHT object properties
 */
public class LightMultiGroup extends PropEditGroup implements ItemListener, MWCommandTarget {
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg." +
            "resources.RES_hgpanels");
            
    // extra msg line text when no lights
    private final static String NO_LIGHTS = fRes.getString("multilight.no_lights");        
    
    // tab name in property editor
    public final static String TAB_LIGHTS = fRes.getString("multilight.tabname");        

    // light list operation
    private static final int GET_LIGHT_HANDLES = 70;
    private static final int INIT_LIGHT_PROPS = 73;
    /**
     * Only ADD_LIGHT and DEL_LIGHT are registered with the command center and handled in
     * doCommand.
     */
    private static final int ADD_LIGHT         = 71;
    private static final int DEL_LIGHT         = 72;   
    
    // numbered light counter
    private static int gnLights = 0;
    
    // flag for light that has been added, but not properly initialized yet
    // just ride on the hope that the use won't access it (i.e. select it
    // in the list) before it's updated.  We haven't any great mechanism 
    // to force or wait for a completion anyway.
    private static final String PENDING_APPLY_LIGHT_TAG = "!Pending!Apply!";
    // flag if a pending light has been deleted to avoid having two lights
    // deleted if deletion is specified twice in a row.
    private boolean fPendingLightDelete = false;
    
    //parent handles
    private HGHandle[] fParentHandles = new HGHandle[0];
    
    // the list box
    private MWListbox fLightListbox = null;
    // the actual handles
    private Vector fHandleList = new Vector();
    
    // property panel
    private LightPropsGroup fLightPanel = new LightPropsGroup();
    
    // ambient light
    private ColorPickerWidget fAmbientLight = null;
    
    
    // cache for property pairs
    private Hashtable fLightProperties = new Hashtable(20);
   
    // command control    
    private MWCommandCenter fCommandCenter = null;


    /*
     * ctor -- construct property panel for one or many light objects
     */
    public LightMultiGroup(PropertyEnumChoices choices) {
        // Created before getListPanel runs, because that method registers the add and delete
        // buttons with it.
        fCommandCenter = new MWCommandCenter(this);
        setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP,
                                        PropEditPanel.DEFAULT_VGAP));
        add(getListPanel(), BorderLayout.CENTER);
        // the ambient and props panels can apply directly to the handles
        add(fLightPanel, BorderLayout.SOUTH);
        // fLightPanel is taken off this group's changer list. Its handles are set from the list
        // selection instead.
        getPropertyChangerList().remove(fLightPanel);

        add(getAmbientLightPanel(choices), BorderLayout.NORTH);
    }
    
    /*
     * getAmbientLightPanel -- Get panel with axes AmbientLightColor property UI in it
     */
    private PropEditPanel getAmbientLightPanel(PropertyEnumChoices choices) {
        PropEditPanel panel = new PropEditPanel(this);
        fAmbientLight = new ColorPickerWidget("AmbientLightColor", choices);        
        fAmbientLight.setPromptString(fRes.getString("multilight.prompt.AmbientLightColor") + ":");
        panel.add(fAmbientLight);
        panel.add(new TwoPartSeparator(TwoPartSeparator.RAISED, false));
        
        // null init to disable
        fLightPanel.setHandle(new HGHandle[0]);
        // initialize(null) loads the default light values and disables the panel until a light is
        // selected.
        fLightPanel.initialize(null);
        
        return panel;
    }
    
    
    /*
     * getListPanel
     */
    private MWPanel getListPanel() {
        MWPanel panel = new MWPanel();
        panel.setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP, PropEditPanel.DEFAULT_VGAP));

        // the list box
        fLightListbox = new MWListbox() {
            // Nine rows of the one-line minimum height, one 'M' wide. For example, a 15-pixel line
            // height gives a preferred height of 135.
            public Dimension getPreferredSize() {
                // taller than needed, but will be be clipped:
                Dimension size = this.getMinimumSize();
                size.width = size.width;
                size.height = 9*size.height;
                return size;
            }
            
            public Dimension getMaximumSize() {
                Dimension size = this.getPreferredSize();
                // taller than needed, but will be be clipped:
                return size;
            }

            // The minimum size is one 'M' wide and one line tall in the editor's default font.
            public Dimension getMinimumSize() {
                // defined by one "M" and a single line:
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Font font = PropertyEditor.getDefaultFont();
                FontMetrics metrics = toolkit.getFontMetrics(font);
                int width = metrics.charWidth('M');
                int height = metrics.getHeight();
                Dimension size = new Dimension(width, height);
                
                return size;
            }
        };
        
        fLightListbox.setFont(getFont());
        // Several lights can be selected at once. Their properties are merged in
        // mtInitializeLightPanel.
        fLightListbox.setMultiSelection(true);
        
        // the combo should look like a label/combo pair
        // set default visible column, but don't allow user to change it.
        fLightListbox.setColumnCount(1);
        fLightListbox.getColumnOptions().setHeaderVisible(true);
        fLightListbox.getRowOptions().setHeaderVisible(false);
        fLightListbox.setColumnHeaderData(0, fRes.getString("multilight.handle"));
        fLightListbox.setColumnWidth(0, 50);
        
        fLightListbox.addItemListener(this);
        
        panel.add(fLightListbox, BorderLayout.CENTER);
        
        MWPanel dummyPanel = new MWPanel(new VertFlowLayout(VertFlowLayout.CENTER, true));
        panel.add(dummyPanel, BorderLayout.SOUTH);

        MWButton addButton = new MWButton(fRes.getString("multilight.button.add"));
        addButton.setFont(getFont());
        fCommandCenter.addCommandSource(addButton, ADD_LIGHT);
        this.setCommandEnabled(ADD_LIGHT, true);
        dummyPanel.add(addButton);

        MWButton delButton = new MWButton(fRes.getString("multilight.button.del"));
        delButton.setFont(getFont());
        fCommandCenter.addCommandSource(delButton, DEL_LIGHT);
        this.setCommandEnabled(DEL_LIGHT, true);
        dummyPanel.add(delButton);
        
        return panel;
    }
    
    
    /**
     * initialize
     */
    public void initialize(PropertyPair props) {
        super.initialize(props);
        // This is a reference comparison. The light list is reloaded only when a different handle
        // array arrives, not on every initialize.
        if (getHandle() != fParentHandles) {
            fParentHandles = getHandle();
            mtUpdateLightHandleList();
        }
    }

    /**
     * A change that covers many lights is split into one change per light. Each light's cache
     * entry and the listeners then receive it separately.
     */
    public void propertyChanged(PropertyPair changedProps) {
        
        //updated cached props
        if (changedProps.containsProperty("AmbientLightColor")) {
            // not light specific!
            // send this up to the prop listeners right away
            super.propertyChanged(changedProps);
            return;
        }
        
        // The panel shows the change before it is split per light.
        fLightPanel.initialize(changedProps);
        
        HGHandle[] changedLightHandles = changedProps.getHandle();

        for(int i=0; i<changedLightHandles.length; i++) {
            // set the "current" group handle to the individual
            HGHandle handle = changedLightHandles[i];
            // Each light gets its own copy of changedProps, holding that light's handle, which is
            // cached and forwarded.
            PropertyPair lightProps = new PropertyPair();
            lightProps.merge(changedProps);
            lightProps.setHandle(handle);
            
            // set on each individual object
            if (fLightProperties.containsKey(handle)) {
                // get cached props and add to them
                PropertyPair propCache = (PropertyPair)fLightProperties.get(handle);
                // If the merge throws, the cached pair is kept as it was and put back.
                try {
                    propCache.put(lightProps);
                } catch (Exception e) {
                    // didn't have a unique enum ident. so forget about cache            
                }
                fLightProperties.put(handle, propCache);
            } else {
                // The first change seen for a light becomes its cache entry.
                fLightProperties.put(handle, lightProps);
            }
            // send this up to the prop listeners right away
            super.propertyChanged(lightProps);

        }
    }

    // load all the light children into the list
    private void mtUpdateLightHandleList() {
        fHandleList.removeAllElements();
        
        // get all the lights
        double[] lightHandles = new double[0];
        // With no parent handles, or when findobj fails, the array stays empty and the list shows
        // the no-lights row.
        if (fParentHandles != null && fParentHandles.length > 0) {
            try {
                Object retObj = MLEval.mtFeval("findobj", 
                               new Object[] {HGHandle.getHandlesAsDouble(fParentHandles), "type", "light"}, 1);
                // a single light comes back as a scalar
                if (retObj instanceof double[]) {
                    lightHandles = (double[])retObj;
                } else if (retObj instanceof Double) {
                    lightHandles = new double[] {((Double)retObj).doubleValue()};
                }
            } catch (Exception e) {
                // it's not that I expect this, but avoid putting dialog up for popup screen errors.
            }
        }
        setLightHandles(lightHandles);
    }
    
    // listbox has only one column
    private String listString(HGHandle handle) {
        // Row text is the numeric handle. For example, handle 3.5 shows as "3.5".
        return (new Double(handle.getHandle())).toString();
    }
    
    /**
     * Both lists are rebuilt together so that listbox row i always matches element i of
     * fHandleList.
     */
    private void setLightHandles(double[] lightHandles) {
        // enable cmd menus and load lights
        fHandleList.removeAllElements();
        fLightListbox.removeAllItems();

        // load handles/labels into list
        for (int i=0; i<lightHandles.length; i++) {
            HGHandle handle = new HGHandle(lightHandles[i]);
            fLightListbox.addItem(listString(handle));
            fHandleList.addElement(handle);
        }

        if (fHandleList.size()>0) {
            // The first light is selected by default.
            fLightListbox.select(0, 0);
        } else {
            // no lights 
            fLightListbox.addItem(NO_LIGHTS);
            // addElement eventually insures a selection underlying array remains in sync
            fHandleList.addElement(new HGHandle(-1.0));

            // The placeholder handle -1 keeps rows and handles the same length. With nothing
            // selected, listboxSelectionUpdate disables the panel and the delete command.
            fLightListbox.deselectAll();
            // explicitly call handler:
            listboxSelectionUpdate();

            // disable all the cmd controls;  
            // listboxSelectionUpdate() will initialize the property panel in this case.
            setControlsEnabled(false);
        }
    }
    
    /*
     * ItemListener implementation
     */
    public void itemStateChanged(ItemEvent e) {
        // Only events from the light listbox are handled.
        if (e.getItemSelectable() == fLightListbox) {
            listboxSelectionUpdate();
        }
    }
    
    // one place to capture the listbox changes
    // for programmatic and user changes
    private void listboxSelectionUpdate() {

        // disable all commands if there's no handles
        // this event is called when the list is empty,
        // but with no selection (? why ?).
        // also, get the handle(s) and call new thread to
        // evaluate setting the property panel handles
        HGHandle[] handles;
        // Selected row numbers index fHandleList directly, so the two lists must stay aligned.
        int[] selectedRows =  fLightListbox.getSelectedRows();
        handles = new HGHandle[selectedRows.length];
        for (int i=0 ; i<handles.length; i++) {
            handles[i] = ((HGHandle)fHandleList.elementAt(selectedRows[i]));
        }
        fLightPanel.setHandle(handles);
        
        // A single handle at or below zero is the no-lights placeholder, for example -1.
        if (handles == null || handles.length == 0 || 
                (handles.length == 1 && handles[0].getHandle() <= 0)) {
            // disable the whole panel:
            fLightPanel.initialize(null);
            // disable all cmds but add
            setCommandEnabled(DEL_LIGHT, false);
        } else {
            // enable cmds
            setCommandEnabled(DEL_LIGHT, true);
            // Reading light properties may call MATLAB, so this waits until MATLAB is ready
            // instead of running during the event.
            MLEval.whenMatlabReady(new InitializePropertiesRunnable(handles));
        }
    }
    
    
    /**
     * Holds the selected handles until MATLAB is ready, then loads them into the light panel.
     */
    protected class InitializePropertiesRunnable implements Runnable {
        private HGHandle[] fHandles = null;
        
        public InitializePropertiesRunnable(HGHandle[] handles) {
            fHandles = handles;
        }
        
        public void run() {
            mtInitializeLightPanel(fHandles);
        }
    }
    
    /**
     * A single light shows its own properties. Several lights are merged, so any property whose
     * values differ shows empty.
     */
    private void mtInitializeLightPanel(HGHandle[] handles) {
        if (handles == null || handles.length<1) {
            // init to blank and disable
            fLightPanel.initialize(null);
            setControlsEnabled(false);
            return;
        }

        if (handles.length == 1) {
            // init light panel
            PropertyPair props = mtGetLightProperties(handles[0]);
            fLightPanel.initialize(props);
            setControlsEnabled(true);
        } else {
            // slow and inefficient
            PropertyPair commonProps = new PropertyPair();
            
            // Each light costs a cache lookup, or a full populate the first time.
            for (int i = 0; i < handles.length; i++) {
                commonProps.merge(mtGetLightProperties(handles[i]));
            }
            
            // if properties common to all objects have differing values, they are
            // set to empty.
            fLightPanel.initialize(commonProps);
            setControlsEnabled(true);            
        }
    }
    
    
    /*
     * mtGetLightProperties -- get a light property pair
     */
    private PropertyPair mtGetLightProperties(HGHandle handle) {
        // Results are cached per handle, including the defaults used after a failed populate. A
        // light is therefore read from MATLAB at most once.
        PropertyPair props;
        // use the cached props if there are any
        if (fLightProperties.containsKey(handle)) {
            props = (PropertyPair)fLightProperties.get(handle);
        } else {
            // slow but should only occur for lights that didn't have changes
            props = new PropertyPair(handle);
            try {
                props.mtPopulate();
            } catch (Exception e) {
                // fall back to the default light values
                LightPropsGroup.getDefaultProperties(props);
            }
            fLightProperties.put(handle, props);
        }
        
        return props;
    }
    
    
    /**
     * Creates a hidden light with a pending tag, adds it to the list and selects it. It then sends
     * a change that makes the light visible and clears the tag.
     */
    private void mtAddLight() {
        HGHandle newg = null;
        try {
            // The result may be a double[] or a Double. Anything else leaves newg null, and
            // nothing is added.
            Object retObj = MLEval.mtFeval("light", 
                new Object[] {"HandleVisibility", "off", "Visible", "off", "Tag", PENDING_APPLY_LIGHT_TAG}, 1);
            // if there's just one output light, we get one back.
            if (retObj instanceof double[]) {
                newg = new HGHandle(((double[])retObj)[0]);
            } else if (retObj instanceof Double) {
                newg = new HGHandle(((Double)retObj).doubleValue());
            }
        } catch (Exception e) {
            // On failure, only a status message is shown and the lists stay unchanged.
            setStatusText(fRes.getString("multilight.warning.no_light_created"));
        }
        
        if (newg != null) {
            
            // if current data set is empty, clear the "No lights" message
            // and add real data
            if (fLightListbox.getItemCount() > 0 &&
                    fLightListbox.getItem(0).equals(NO_LIGHTS)) {
                // no selection is stored in the selections models
                fHandleList.removeAllElements();
                fLightListbox.removeAllItems();
            }
            
            // add it to the handle array and listbox
            // then convert selection to it
            fHandleList.addElement(newg);
            fLightListbox.addItem(listString(newg));
            // Selects the new last row; the row count comes from the list data height.
            fLightListbox.select(fLightListbox.getData().getHeight() - 1, 0);
            
            // clean up the props and eliminate tag
            PropertyPair props = new PropertyPair(newg);
            props.put("HandleVisibility", "on", false);
            props.put("Visible", "on", false);
            // remove the property
            props.put("Tag", "", false);
            // Sent through the superclass so it goes straight to the listeners, bypassing the
            // per-light caching in propertyChanged.
            super.propertyChanged(props);
        }
    }
    
    /**
     * Runs mtAddLight once MATLAB is ready.
     */
    private class AddLightRunnable implements Runnable {
        public void run() {
            mtAddLight();
        }
    }


    /**
     * Deletes every selected light: first from the list and handle vector, then in MATLAB with one
     * delete call.
     */
    private void doDeleteLight() {
        // todo -- clear/sync up the selected rows and handles
        // before a new add
        int[] selectedRows =  fLightListbox.getSelectedRows();
        double[] deletedLights = new double[selectedRows.length];

        // Setup deselectAll before deleting a light so the ItemListener
        // of fLightListbox will not attempt to access the light being deleted.
        fLightListbox.deselectAll();

        // Removing from the highest index down keeps lower indexes valid, provided the selected
        // rows are in ascending order. deletedLights keeps the original selection order.
        for (int i=selectedRows.length-1; i>=0; i--) {
            deletedLights[i] = ((HGHandle)fHandleList.elementAt(selectedRows[i])).getHandle();
            // remove in losing rows
            fLightListbox.removeItem(selectedRows[i]);
            fHandleList.removeElementAt(selectedRows[i]);
        }
        
        // only modify selection and update on change in text (add, delete or selection)
        if (fHandleList.size()<=0) {
            // empty list (so let user add)
            setLightHandles(new double[0]);
        }
        
        // All selected handles go to a single delete call, made after the lists are already
        // updated.
        propertyActionPerformed(new MLEval("delete", new Object[] {deletedLights}, 0));
        
        fPendingLightDelete = true; 
        // disable delete cmd since selection will be empty after deletion
        setCommandEnabled(DEL_LIGHT, false);
        
    }
    
    
    /**
     * Two things can disable the group;
     *   1.  No list selection (add only) (event)
     *   2.  Selection of exactly one object, but that 
     *   it's handle does not exist (for numeric handles only)
     *       (meaning the handle has not been added yet, or update not finished)
     */
    private void setControlsEnabled(boolean isEnabled) {
        // everything but the selection is disabled
        setCommandEnabled(DEL_LIGHT, isEnabled);
        fLightPanel.setEnabled(isEnabled);
        // The ambient color widget follows the same state, even though it edits the parent axes.
        fAmbientLight.setEnabled(isEnabled);
    }

    /*
     *  MWCommandTarget implementation 
     */
    public void setCommandEnabled(int command, boolean state) {
        fCommandCenter.setCommandEnabled(command, state);
    }
        
    public void doCommand(int command) {
        // Add runs later, once MATLAB is ready; delete runs immediately on the calling thread.
        switch(command) {
            case ADD_LIGHT: {
                MLEval.whenMatlabReady(new AddLightRunnable());
                break;
            }
            case DEL_LIGHT: {
                doDeleteLight();
                break;
            }
        }
    }

}
