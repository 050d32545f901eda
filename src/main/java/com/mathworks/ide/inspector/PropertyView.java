package com.mathworks.ide.inspector;

import com.mathworks.ide.filtermgr.PropertyFilter;
import com.mathworks.mwt.MWPanel;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.PrintStream;

/**
 * A property view displays a List of properties with optional names,
 * values, accessors, etc.
 *
 */
public class PropertyView extends MWPanel {
	
	// Fields
	private Object fObjects[];
	/**
	 * fRegistryHandler is created by its initializer before the constructor body runs, so
	 * setRegistry can attach it at once.
	 */
	private ObjectRegistry fRegistry;
	private RegistryHandler fRegistryHandler = new RegistryHandler();
	private PropertyViewList fList;

    /**
     * Constructor
     */
    public PropertyView() {
        // Uses the registry returned by ObjectRegistry.getRegistry().
        this(ObjectRegistry.getRegistry());
    }

	/**
	 * Constructor
	 */
	public PropertyView(ObjectRegistry registry) {
		
		super();
     
        // This prevents the L&F from painting on the panel. 
        setOpaque(false);
   
		// The panel is just a list
		setLayout(new BorderLayout());
		// fList must exist before setCallbacksOnly and setRegistry, which both delegate to it.
		fList = new PropertyViewList(registry);
		add(fList, "Center");

		// Set up the callbacks and the registry
		setCallbacksOnly(false);
		setRegistry(registry);
		
		// Always do a refresh
		triggerRefresh();
		
	}
 
    /**
     * Tells the list to quit.
     */
	public void dispose() {
		// Only the list is stopped; registry listeners stay attached until setRegistry(null) is
		// called.
		fList.quit();
	}

    /**
     * Returns the current registry
     * @return the current registry
     */
    public ObjectRegistry getRegistry() {
    	return fRegistry;
    }
    
    /**
     * Sets the current registry
     * @param registry the new object registry
     */
    public void setRegistry(ObjectRegistry registry) {
    	// Detaching from the previous registry first keeps the handler registered with at most one
    	// registry, and passing the same registry again leaves a single registration.
    	if (fRegistry != null) {
    		fRegistry.removeItemListener(fRegistryHandler);
    		fRegistry.removeObjectRegistryListener(fRegistryHandler);
    	}
    	
    	// Set the registry
    	fRegistry = registry;
		// The list receives the registry even when it is null.
		fList.setRegistry(fRegistry);
		
		// Add in listeners
		if (fRegistry != null) {
			fRegistry.addItemListener(fRegistryHandler);
			fRegistry.addObjectRegistryListener(fRegistryHandler);
            // Only a non-null registry replaces the displayed objects; with null, the previous
            // objects stay shown.
            setObject(fRegistry.getSelectedObjects());
		}
		
    }
    
    /**
     * Implements PropertyView focus request.
     */
    public void requestFocus() {
        fList.requestFocus();
    }
    
    /**
     * Returns whether or not the list displays properties whose 
     * accessors are modifiers and/or callbacks.
     * @return true if the list displays callbacks only
     */
    public boolean getCallbacksOnly() {
        return fList.getCallbacksOnly();
    }
    
    /**
     * Defines whether or not the list displays properties whose 
     * accessors are modifiers and/or callbacks.
     * @param callbacks true if the list should display callbacks only
     */
    public void setCallbacksOnly(boolean callbacks) {
        fList.setCallbacksOnly(callbacks);
    }
    
    /**
     * Returns whether or not the list displays read-only properties.
     * @return true if the list displays read-only properties
     */
    public boolean getShowReadOnly() {
        return fList.getShowReadOnly();
    }
    
    /**
     * Defines whether or not the list displays read-only properties.
     * @param show true if the list should display read-only properties
     */
    public void setShowReadOnly(boolean show) {
        fList.setShowReadOnly(show);
    }
    
    /**
     * Returns whether or not the list displays hidden properties.
     * @return true if the list displays hidden properties
     */
    public boolean getShowHidden() {
        return fList.getShowHidden();
    }
    
    /**
     * Defines whether or not the list displays hidden properties.
     * @param show true if the list should display hidden properties
     */
    public void setShowHidden(boolean show) {
        fList.setShowHidden(show);
    }

    /**
     * Returns the font of the list.
     */
    public java.awt.Font getFont() {
        // Font calls go to the list, not to this panel.
        return fList.getFont();
    }
    
    /**
     * Sets the font of the list.
     */
    public void setFont(java.awt.Font font) {
        fList.setFont(font);
    }

	/**
	 * Select the property with the specified name
	 * @param name the name of the property
	 */
	public void selectProperty(String name) {
        fList.selectProperty(name);
    }
	
    /**
     * Returns the objects being displayed
     * @return the objects being displayed
     */
    public Object[] getObjects() {
        // Returns the stored array itself, as passed to setObject.
        return fObjects;
    }

	/**
	 * Set the Object to be displayed in this view with the default filter.
	 * This method is a convenience method which calls
     * setObject(Object[]) with a one-element array.
	 * @param obj the new object
	 */
	public void setObject(Object obj) {
		// A null obj yields a one-element array holding null, not an empty array.
		setObject(new Object[]{ obj });
	}

	/**
	 * Set the Objects to be displayed in this view.
     * This method is a convenience method which calls setObject(Object[], 
     * PropertyFilter) with null PropertyFilter.
	 * @param objs the new objects
	 */
	public void setObject(Object[] objs) {
		setObject(objs, null);
	}

	/**
	 * Set the Objects to be displayed in this view.
	 * @param objs the new objects
     * @param filter the PropertyFilter applied to the objects
	 */
	public void setObject(Object[] objs, PropertyFilter filter) {
		// The array is stored as passed and not copied.
		fObjects = objs;
		fList.setObject(objs, filter);
	}

    /**
     * Set the property filter for this view.
     *
     * @param filter the PropertyFilter to be applied to the object
     */
    public void setFilter(PropertyFilter filter) {
        fList.setFilter(filter);
    }

	/**
	 * This gets a list of properties from the list and sends it to the
	 * specified print stream.
	 * @param out the PrintStream to which to output the properties
	 */
	public void dumpProperties(java.io.PrintStream out) {
		fList.dumpProperties(out);
	}

    /**
     * Wakes up any thread waiting on the PropertyViewList so that it
     * refreshes.
     */
	public void triggerRefresh() {
        // notifyAll requires holding fList's monitor; calling it without this block throws
        // IllegalMonitorStateException.
        synchronized(fList) {
        	fList.notifyAll();
		}
	}
    
    /**
     * This may be called by the client to ensure that all the property
     * values get updated.
     */
    public void updateValues() {
		fList.updateValues();
	}

    /**
     * Nested class for registry callbacks
     */
	private class RegistryHandler implements ItemListener, ObjectRegistryListener {
    
    	/**
         * Implements ItemListener. This method is called when the current
         * selection is changed. It sets the new objects to be used.
         */
    	public void itemStateChanged(ItemEvent e) {
        	if (fRegistry != null) {
                Object selection[] = fRegistry.getSelectedObjects();
                // A deselection updates the view only when nothing remains selected, otherwise the
                // previous objects stay shown; getSelectedObjects must not return null here.
                if (e.getStateChange() == ItemEvent.SELECTED || selection.length == 0) {
                    setObject(selection);
                }
            }
    	}

		   
		/**
		 * This method is called when a registered object changes.
		 */
		public void objectChanged(ObjectRegistryEvent e) {
			// Update property values
			fList.updateValues();
		}
    
		/**
		 * This method is called when an object is registered.
		 */
		public void objectRegistered(ObjectRegistryEvent e) {}
   
		/**
		 * This method is called when an object is unregistered.
		 */
		public void objectUnregistered(ObjectRegistryEvent e) {}
   
		/**
		 * This method is called when an object is moved.
		 */
		public void objectMoved(ObjectRegistryEvent e) {}
   
		/**
		 * This method is called when a registry transaction starts.
		 */
		public void transactionStarted(ObjectRegistryEvent e) {}
   
		/**
		 * This method is called when a registry transaction ends.
		 */
		public void transactionEnded(ObjectRegistryEvent e) {}

	}

}
