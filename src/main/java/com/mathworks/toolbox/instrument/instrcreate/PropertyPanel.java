package com.mathworks.toolbox.instrument.instrcreate;

import com.mathworks.ide.inspector.PropertyView;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserClient;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Shows the property inspector for instrument objects. Every non-locked object is mirrored into a
 * private ObjectRegistry that backs the PropertyView.
 */
public class PropertyPanel extends JPanel implements InstrumentObjectListener
{
	/** Object registry. */
	private ObjectRegistry registry = new ObjectRegistry();
	
	/** Property view. */
	private PropertyView view;
	
	/** Currently selected instrument object. */
	private Instrument selectedObject;
	
	/**
	 * Constructor.  Set up all components.
	 * @param instrumentObject
	 */
	public PropertyPanel(Instrument instrumentObject)
	{
		// Initialize panel.
		this.setLayout(new BorderLayout(0, 0));
		
		// Layout the panel.
		layoutPanel();
		
		// Registers every existing non-locked object, then selects the last one in the list. A
		// null or empty list skips straight to the listener registration.
		Vector vec = Instrument.getNonLockedObjects();
		if (vec != null && vec.size() > 0)
		{
			for (int i = 0; i < vec.size(); i++)
			{
				Instrument instObj = (Instrument) vec.elementAt(i);
				instrumentObjectAdded(instObj, "", "");
			}
			// The browser argument is passed as null because selectedObjectUpdated does not use
			// it.
			selectedObjectUpdated((Instrument) vec.elementAt(vec.size()-1), null);
			update();
		}
		
		// Add listener interface.
		Instrument.addInstrumentObjectListener(this);	
		
		// Update the panel.
		update();
	}
	
	/**
	* Disable instrument object listener.
	*
	*/
	public void cleanup()
	{
		Instrument.removeInstrumentObjectListener(this);
	}
	
	/**
	 * Register instrument object listener and update instrument object cache.
	 *
	 */
	public void setup()
	{
		// Register as an instrument object listener.
		Instrument.addInstrumentObjectListener(this);
		
		// Get the top-level objects that has been added.
		Vector topObjS = registry.getTopLevelObjects();
		
		// Get all of the objects and check that any new objects are added.
		Vector objS = Instrument.getNonLockedObjects();
		for (int i = 0; i < objS.size(); i++)
		{
			Instrument obj = (Instrument) objS.elementAt(i);
			// Only objects not yet registered as top-level are added, so an object is not
			// registered twice.
			if (!topObjS.contains(obj))
			{
				instrumentObjectAdded(obj, obj.getType(), obj.getName());
			}
		}
		
		// Remove registered objects that are invalid or no longer visible.
		for (int i = 0; i < topObjS.size(); i++)
		{
			Instrument obj = (Instrument) topObjS.elementAt(i);
			// Registered objects that are no longer valid or have been hidden are dropped from the
			// inspector.
			if (!obj.isvalid() || !obj.getObjectVisibility())
					instrumentObjectDeleted(obj, obj.getType(), obj.getName());
		}
	}
	
	/**
	 * Layout the panel.
	 */
	private void layoutPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(6, 0));
		// Margins of 10 pixels top and bottom and 6 pixels left and right.
		panel.setBorder(BorderFactory.createEmptyBorder(10, 6, 10, 6));

		// Add panel to main panel.
		this.add(panel, BorderLayout.CENTER);
		
		// Create and add property view.
		view = new PropertyView(registry);
		panel.add(view, BorderLayout.CENTER);
		
	}
	
	/**
	 * Update property panel when an object browser node is selected.
	 * @param newObj New selected instrument object.
	 */
	public void selectedObjectUpdated(Instrument newObj, InstrumentObjectBrowserClient browser)
	{
		Object[] obj = new Object[1];
		
		// New object is selected.  Select it in inspector.
		if (newObj != null)
		{	
			// Remembered so that a later null selection knows which object to deselect.
			selectedObject = newObj;
			obj[0] = selectedObject;
			registry.setSelected(obj, true);
		}
		else 
		{
			// Select(false) the object if all nodes are removed.	
			obj[0] = selectedObject;
			registry.setSelected(obj, false);
			
			// Update property panel.
			this.repaint();
			this.validate();
		}
	}

	/**
	 * Update the visibility of instrument object.
	 *
	 * @param newObj instrument object that has been changed.
	 * @param browser component that displays instrument object browser.
	 */
	public void objectVisibilityUpdated(Instrument newObj, InstrumentObjectBrowserClient browser)
	{
		registry.register(newObj, null);
	}
	
	/** 
	* Add an instrument object as a new object.
	*
	* @param newInstrObj Instrument object that has been added.
	* @param objType Instrument object type.
	* @param objName Instrument object name.
	*/
	public void instrumentObjectAdded(Instrument newInstrObj, String objType, String objName)
	{
		registry.register(newInstrObj, null);
	}
	
	/** 
	* Delete an instrument object from the inspector.
	*
	* @param instrObj Instrument object that has been deleted.
	* @param objType Instrument object type.
	* @param objName Instrument object name.
	*/
	public void instrumentObjectDeleted(Instrument instrObj, String objType, String objName)
	{
		registry.unregister(instrObj);
		// A deleted object that was selected is also deselected, so it does not stay selected
		// after removal.
		if (registry.isSelected(instrObj))
		{
			Object[] obj = new Object[1];
			obj[0] = instrObj;
			registry.setSelected(obj, false);
		}
		this.repaint();
		this.validate();
	}
	
	/**
	 * External update for the property view.
	 */
	protected void update()
	{
		view.triggerRefresh();
	}
}
