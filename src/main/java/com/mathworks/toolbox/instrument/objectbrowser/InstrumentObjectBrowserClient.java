package com.mathworks.toolbox.instrument.objectbrowser;

import com.mathworks.ide.inspector.Inspector;
import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.testmeas.browser.BaseBrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Browser client that lists each non-locked instrument object under the "Instrument Objects"
 * group. allNodes (object to node) and allObjects must stay in step. Selection changes are
 * forwarded to the static InstrumentObjectBrowserListener list. Popup-menu deletes stop, close and
 * dispose objects here, then finish through instrgate on the MATLAB thread. Both icons are
 * resolved from the Instrument class's resources, and that class is loaded once and cached in
 * instrumentClass.
 */
public class InstrumentObjectBrowserClient extends BaseBrowserClient
											implements ActionListener, 
													   PropertyChangedListener,
													   BrowserClient,
													   InstrumentObjectListener
{	
	/** Default object icon image. */
	private static ImageIcon objectImage = new ImageIcon(
					(InstrumentObjectBrowserClient.instrumentClass == null
					 ? (InstrumentObjectBrowserClient.instrumentClass = loadClass("com.mathworks.toolbox.instrument.Instrument"))
					 : InstrumentObjectBrowserClient.instrumentClass).getResource("/com/mathworks/toolbox/instrument/resources/instrument.gif"));
	
	/** Default group node icon image. */
	private static ImageIcon groupImage = new ImageIcon(
					(InstrumentObjectBrowserClient.instrumentClass == null
					 ? (InstrumentObjectBrowserClient.instrumentClass = loadClass("com.mathworks.toolbox.instrument.Instrument"))
					 : InstrumentObjectBrowserClient.instrumentClass).getResource("/com/mathworks/toolbox/instrument/resources/instr_obj.gif"));
		
	/**
	 * Vector that contains all listeners for instrument object browsers.
	 */
	private static Vector instrObjectBrowserListeners = null;
	
	/**
	 * Browser root node.
	 */
	private BrowserTreeNode rootNode = null;
	
	/**
	 *  Level one group nodes.
	 */
	private BrowserTreeNode[] levelNodes = null;
	
	/**
	 *  Hashtable that links all tree node data with its userdata.
	 */
	private Hashtable allNodes = new Hashtable();

	/**
	 *  Vector that contains all objects.
	 */
	private Vector allObjects = new Vector();
	
	/**
	 *  Option in the popup menu to delete all object types.
	 */
	private JMenuItem deleteItem = new JMenuItem("Delete all serial objects");
	
	/**
	 * Edit Properties option in the popup menu.
	 */
	private JMenuItem editProperties  = new JMenuItem("Edit Properties");
	
	/**
	 * Flag to determine if a node can be double-clicked to inspect its object.
	 */
	private boolean okToDoubleClick = false;
	
	/**
	 * Flag to determine if the node contains the Edit Properties option or not.
	 */
	private boolean rightClickEditProperties = false;
	
	/** Arguments passed to instrgate to disconnect deleted objects. */
	private Object[] matlabArgs = new Object[2];
	
	/**
	 * Construct default object browser client.
	 */
	public InstrumentObjectBrowserClient()
	{
		// Register as an instrument object listener and property
		// changed listener. Activate the deletion object.
		Instrument.addInstrumentObjectListener(this);
		Instrument.addPropertyChangedListener(this);
		// Both menu items share this listener. actionPerformed tells them apart by the item text
		// and the ACTION client property.
		deleteItem.addActionListener(this);
		editProperties.addActionListener(this);
		
		// Set the utility function used when objects are deleted.
		matlabArgs[0] = "privateDisconnect";
	}

    /**
	 * Set the flag that allows the 'Edit Properties' menu
	 * option in the popup menu.
	 */
	public void setRightClickEditProperties(boolean flag)
	{
		rightClickEditProperties = flag;
	}
    
    /**
	 * Set the flag that allows the user to double click a
	 * node to inspect its instrument object.
	 */
	public void setOkToDoubleClick(boolean flag)
	{
		okToDoubleClick = flag;
	}

	/**
	 * Initialize the object browser.
	 */
	public void init()
	{
		// Get the non-locked instrument objects.
		Vector instrObjects = Instrument.getNonLockedObjects();
		
		// Add instrument objects as top-level nodes.
		for (int i=0; i < instrObjects.size(); i++)
		{
			Instrument obj = (Instrument) instrObjects.elementAt(i);
			
			// Add the node.
			instrumentObjectAdded(obj, obj.getType(), obj.getName());
		}
	}
	
	/**
	 * Register listener interface and activate the deletion object.
	 */
	public void setup()
	{
		// Drop any earlier registration so each listener is held only once.
		cleanup();
		
		// Register as an instrument object listener and property
		// changed listener. Activate the deletion object.
		Instrument.addInstrumentObjectListener(this);
		Instrument.addPropertyChangedListener(this);
		deleteItem.addActionListener(this);
		editProperties.addActionListener(this);
		
		// Get the instrument objects.
		Vector objectS = Instrument.getNonLockedObjects();
		
		// Snapshot taken before any additions, so the removal loop below checks only objects that
		// were already in the browser.
		Vector topObjS = (Vector) allObjects.clone();
		
		// Check if any objects are not in the browser, if it is not
		// then add the node.
		for (int i = 0; i < objectS.size(); i++)
		{
			Instrument obj = (Instrument) objectS.elementAt(i);
			// Objects already shown are skipped so they do not get a second node.
			if (!topObjS.contains(obj))
				instrumentObjectAdded(obj, obj.getType(), obj.getName());
		}
		
		// Remove objects that are no longer valid or visible from the
		// tree and from the Vector.
		for (int i = 0; i < topObjS.size(); i++)
		{
			Instrument obj = (Instrument) topObjS.elementAt(i);
			// Invalid or hidden objects are removed through the same path as a normal deletion,
			// which keeps allNodes and allObjects in step.
			if (!obj.isvalid() || !obj.getObjectVisibility())
				instrumentObjectDeleted(obj, obj.getType(), obj.getName());
		}
		
		// Select the first node.
		if (objectS.size() > 0)
			postNodeSelectedEvent((BrowserTreeNode) allNodes.get(objectS.elementAt(0)));
	}

	/**
	 * Disable listener interface.
	 */
	public void cleanup()
	{
		// Remove listener interface.
		Instrument.removeInstrumentObjectListener(this);
		// Undoes every registration made in the constructor and in setup.
		Instrument.removePropertyChangedListener(this);
		deleteItem.removeActionListener(this);
		editProperties.removeActionListener(this);
	}
	
	/**
	 * Provide menus to the top level window.
	 * @return JMenu[] Null.
	 */
	public JMenu[] getMenus()
	{
		return null;
	}
	
	/**
	 * Provide an implementation for the Help option under the Help menu.
	 * @return JMenuItem Null.
	 */
	public JMenuItem getHelpMenuItem()
	{
		return null;
	}
	
	/**
	 * Provide an implementation for the About option under the Help menu.
	 * @return JMenuItem Null.
	 */
	public JMenuItem getAboutMenuItem()
	{
		return null;
	}
	
	/**
	 * Return the menu/menu items that should be displayed when the user right-clicks on
	 * the topic pane.
	 * @param aNode BrowserTreeNode
	 */
	public boolean defineRightClickMenuItems(BrowserTreeNode aNode, JPopupMenu popupMenu)
	{
		// If on a node with object children, return delete all items option.
		if (aNode.getUserData() == null)
		{
			// Group nodes carry no user data. The top group puts the String "Delete_all" in ACTION
			// to delete every object. Any other group puts its own node there, and actionPerformed
			// deletes that node's children.
			if (aNode.getName().equals("Instrument Objects"))
			{
				deleteItem.setText("Delete all instrument objects");
				// With no objects, "delete all" has nothing to act on and is disabled.
				if (allObjects.size() == 0)
					deleteItem.setEnabled(false);
				else
					deleteItem.setEnabled(true);
				deleteItem.putClientProperty("ACTION", "Delete_all");
			}
			else
			{
				deleteItem.setText("Delete all " + aNode.getName() + " objects");
				deleteItem.setEnabled(true);
				deleteItem.putClientProperty("ACTION", aNode);
			}
			
			// Add delete all objects menu item to respective popup menu.
			popupMenu.add(deleteItem);
		}
		else
		{
			// Add Edit Properties option in the popup menu.
			if (rightClickEditProperties == true)
			{
				popupMenu.add(editProperties);	
				// ACTION holds the node's instrument object, which actionPerformed passes to the
				// inspector.
				editProperties.putClientProperty("ACTION", aNode.getUserData());
				popupMenu.addSeparator();
			}
			
			// If child, return the delete object option.
			deleteItem.setText("Delete object");
			
			// Non-group nodes must carry an Instrument as user data, or this cast throws
			// ClassCastException.
			Instrument obj = (Instrument) aNode.getUserData();
			deleteItem.putClientProperty("ACTION", obj);
			
			// Enable the delete item only for closed objects.
			if (obj.getStatus() == Instrument.CLOSED)
				deleteItem.setEnabled(true);
			else
				deleteItem.setEnabled(false);
			
			// Add delete all objects menu item to respective popup menu.
			popupMenu.add(deleteItem);
		}
		// Always reports that menu items were supplied.
		return true;
	}
	
	/** 
	 * Open the inspector for the instrument object of the double-clicked node.
	 * 
	 * @param selectedNode currently selected tree node.
	 */
	public void doubleClickOnNode(BrowserTreeNode selectedNode)
	{
		Object selectedObject = selectedNode.getUserData();
		
		// Only inspect instrument objects when double-clicking is allowed.
		if (!(selectedObject instanceof Instrument) || selectedObject == null || !okToDoubleClick)
			return;
		
		com.mathworks.ide.inspector.Inspector.inspectObject(selectedObject);
	}
	
	/**
	 * All clients need to provide a root node.
	 *
	 * @return BrowserTreeNode root node.
	 */
	public BrowserTreeNode getRootNode()
	{
		return rootNode;
	}
	
	/**
	 * Get all of the clients Level one nodes.  Level one is defined as all child nodes
	 * that are immediate descendents of the root node.
	 *
	 * @return BrowserTreeNode[] Array of immediate child nodes.
	 */
	public BrowserTreeNode[] getLevelOneNodes()
	{
		return levelNodes;
	}
	
	/**
	 * Notify listeners of the instrument object of the selected node. No panel
	 * is displayed.
	 *
	 * @param aNode Currently selected tree node.
	 * @param child Currently selected child leaf node.
	 * @param displayedChildren List of currently selected items in panel.
	 * @return JPanel Null.
	 */
	public JPanel getPanel(BrowserTreeNode aNode, BrowserTreeNode child, BrowserTreeNode[] displayedChildren)
	{
		Object userData = aNode.getUserData();
		if (userData != null)
		{
			// Object nodes post their instrument. Group nodes post null, which listeners treat as
			// "nothing selected"; ObjectBrowserPanel disables Delete on it, for example.
			postSelectedObjectUpdatedEvent((Instrument) userData);
		}
		else
		{
			postSelectedObjectUpdatedEvent(null);
		}
		
		// No detail panel is shown. Selection reaches the other panels only through the listener
		// events above.
		return null;
	}
	
	/**
	 * Set the tool tip string that appears above each node in the tree.
	 *
	 * @param node BrowserTreeNode Node that the cursor hovers over.
	 * @return String Tool tip string displayed above node if not null.
	 */
	public String getToolTipString(BrowserTreeNode node)
	{
		return null;
	}
	
	/** 
	* Get the node icon associated with the respective instrument.
	*/
	public ImageIcon getNodeIcon(BrowserTreeNode node)
	{
		// Set the icon image if it is empty.
		if (node.getIcon() == null)
			node.setIcon(groupImage);
		
		// Nodes added without an icon, such as the groups, get groupImage; object nodes received
		// objectImage when they were added.
		return node.getIcon();
	}
	
	/**
	 * Get version string of toolbox.
	 * @return String Toolbox version string.
	 */
	public String getToolboxVersion()
	{
		return Instrument.jarVersion();
	}
	
	/**
	 * Get the name of the toolbox.
	 * @return String Name of toolbox.
	 */
	public String getToolboxName()
	{
		return "Instrument Control Toolbox";
	}
	
	/** 
	* Add instrument object as a new node.
	*/
	public void instrumentObjectAdded(Instrument obj, String objType, String objName)
	{
		// Specify the path and data for respective groupchild node.
		String[] path = {"Instrument Objects", obj.getDisplayName()};
		
		// Instantiate new tree node with the respective object as the userdata.
		BrowserTreeNode nodeObj = new BrowserTreeNode(objName,this,obj);
		nodeObj.setIcon(objectImage);

		// Add instrument object as a new node.
		postNodeAddedEvent(objName, path, nodeObj, 2, true);
		// Adding also posts a selection, so listeners treat the newest object as selected.
		postSelectedObjectUpdatedEvent(obj);
		
		// Register the object and node.
		allNodes.put(obj, nodeObj);
		// allNodes serves lookups for selection and renames. allObjects serves setup and "delete
		// all". Both must be updated together.
		allObjects.addElement(obj);
	}
	
	/** 
	* Remove instrument object from the object browser.
	*/
	public void instrumentObjectDeleted(Instrument obj, String objType, String objName)
	{
		// Path is built the same way as in instrumentObjectAdded, from the display name.
		String[] path = {"Instrument Objects", obj.getDisplayName()};

		// Remove the current node.
		postNodeRemovedEvent(path, obj, 2);
		
		// Remove the respective userData and node object.
		allNodes.remove(obj);		
		allObjects.removeElement(obj);
	}
	
	/** 
	 * Select instrument object in object browser.
	 */
	public void selectInstrument(Instrument instrObj)
	{
		// Select node.		
		BrowserTreeNode node = (BrowserTreeNode) allNodes.get(instrObj);
		// Objects without a node, such as locked or hidden ones, are ignored.
		if (node != null)
		{
			postNodeSelectedEvent(node);
			postSelectedObjectUpdatedEvent(instrObj);
		}
	}
	
	/**
	 * Updates the object browser upon any instrument object Name or ObjectVisibility properties changing value.
	 */
	public void propertyChanged(Instrument obj, String propName, Object value)
	{
		// Update the tree node.
		if (propName.equals("Name"))
		{
			// Get the respective node.
			BrowserTreeNode node = (BrowserTreeNode) allNodes.get(obj);
			// Renames of objects that are not in the browser are ignored.
			if (node == null) return;
			
			// Update the name string.
			node.setName((String) value);
			
			// Broadcast the event.
			postNodeUpdatedEvent(node);
		}
		else if (propName.equals("ObjectVisibility"))
		{
			// Only a change to visible adds a node; hiding one is handled by the next setup. value
			// must not be null.
			if (value.equals("off"))
				return;
			
			// Check if node previously exists.
			BrowserTreeNode node = (BrowserTreeNode) allNodes.get(obj);
			// An object that already has a node is not added twice.
			if (node != null) return;
			
			// Add the new node.
			instrumentObjectAdded(obj, obj.getType(), obj.getName());
			
			// Listeners are told after the node exists, so a lookup from a listener finds it.
			postObjectVisibilityUpdateEvent(obj);
		}
	}

	/**
	 * Implement actionPerformed triggered by context pop up menu in exlorer.
	 *
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Get the event source.
		JMenuItem srcObj = (JMenuItem) e.getSource();
		
		// Get the user data object.
		Object userData = srcObj.getClientProperty("ACTION");
		
		try
		{
			// The Edit Properties item is recognised by its text, so its label must remain exactly
			// "Edit Properties".
			if (srcObj.getText().equals("Edit Properties"))
			{
				com.mathworks.ide.inspector.Inspector.inspectObject(userData);	
			}			
			else if (userData instanceof Instrument)
			{
				// Stop, fclose, and dispose the object.
								
				int status = 0;
				try
				{
					((Instrument) userData).stopasync();
					((Instrument) userData).fclose();
					((Instrument) userData).dispose();
				}
				catch (Exception exec)
				{
					status = 1;
				}
				// Stop, close and dispose happen now on this thread. The privateDisconnect call to
				// instrgate is deferred to the engine thread.
				disconnectWhenReady(userData);
				
				if (status != 0)
					TMStringUtil.error("Object Deletion Error",
				        			  "An object(s) could not be deleted.");
			}
			else if (userData instanceof String)
			{	
				int status = 0;
				
				// Delete all current objects.
				Instrument[] objArray = new Instrument[allObjects.size()];
				// The slot is filled before shutdown starts, so an object whose shutdown throws is
				// still passed to instrgate.
				for (int i = allObjects.size() - 1; i >= 0; i--)
				{
					try
					{
						Instrument obj = (Instrument) allObjects.elementAt(i);
						objArray[i] = obj;
						
						// Close, delete, and dispose object.		
						obj.stopasync();
						obj.fclose();
						obj.dispose();
					}
					catch (Exception exec)
					{
						// Failures do not stop the loop. Every object is tried, and one error
						// message is shown afterwards.
						status = 1;
					}
				}
				
				// Specify the object array to remove.
				// allObjects is not changed here. The array is passed to instrgate on the engine thread.
				disconnectWhenReady(objArray);
				
				if (status != 0)
					TMStringUtil.error("Object Deletion Error",
				        			  "An object(s) could not be deleted.");
			}
			else
			{
				// Any other ACTION value must be a group node whose children all carry Instrument
				// user data.
				BrowserTreeNode node = (BrowserTreeNode) userData;
				
				// Iterate to all children nodes.
				int num = node.getChildCount();
				int status = 0;
				
				Instrument[] objArray = new Instrument[num];
				// i counts up while k counts down, so objArray holds the children in reverse
				// order. For example, with 3 children, child 2 goes to slot 0.
				int i = 0;
				
				// Iterate backwards.
				for (int k = num - 1; k >= 0; k--)
				{
					BrowserTreeNode child = (BrowserTreeNode) node.getChildAt(k);
					
					// Close, delete, and dispose object.
					try
					{
						Instrument obj = (Instrument) child.getUserData();
						objArray[i++] = obj;						
						
						obj.stopasync();
						obj.fclose();
						obj.dispose();
					}
					catch (Exception exec)
					{
						status = 1;
					}
				}
				
				// Remove the object array that were closed,
				// deleted, and disposed.
				disconnectWhenReady(objArray);
				
				if (status != 0)
					TMStringUtil.error("Object Deletion Error",
				        			  "An object(s) could not be deleted.");
			}
		}
		catch (Exception exec)
		{
			System.out.println("InstrumentObjectBrowserClient - actionPerformed: " + exec.getMessage());
		}
	}
	
	/**
	 * Pass target to instrgate on the engine thread with its own argument array.
	 */
	private void disconnectWhenReady(Object target)
	{
		final Object[] args = {matlabArgs[0], target};
		Matlab.whenMatlabReady(new Runnable()
		{
			public void run()
			{
				try
				{
					Matlab.mtFeval("instrgate", args, 0);
				}
				catch (Exception exec)
				{
					System.out.println("InstrumentObjectBrowserClient Exception: " + exec.getMessage());
				}
			}
		});
	}
	
    // 
    // Methods for handling InstrumentObjectBrowserListener registration and
    // notification of selected object and visibility updates.
    //
       
/** 
 * Adds <b>listener</b> to the list of listeners that will be notified when selected object is updated.
 *
 * @param listener InstrumentObjectBrowserListener instrument object browser listener to add.
 */
public static void addInstrumentObjectBrowserListener(InstrumentObjectBrowserListener listener)
{
	// Create the listener list if needed.
	if (instrObjectBrowserListeners == null)
	{
		// The list is static, so it is shared by every client and created on the first
		// registration.
		instrObjectBrowserListeners= new Vector();
	}

	// Ensure that listener is only added once.
	if (!instrObjectBrowserListeners.contains(listener))
	{
		// Add listener to list of listeners.
		instrObjectBrowserListeners.addElement(listener);
	}
}

/** 
 * Removes <b>listener</b> from the list of listeners that will be notified when selected
 * object is updated.
 *
 * @param listener InstrumentObjectBrowserListener instrument status listener to remove.
 */
public static void removeInstrumentObjectBrowserListener(InstrumentObjectBrowserListener listener)
{
	// Return if listener array is empty
	if (instrObjectBrowserListeners == null)
	{
		return;
	}
	// Remove listener from list of listeners.
	instrObjectBrowserListeners.removeElement(listener);
}

/**
 * Notifies all InstrumentObjectBrowserListeners that the selected object was updated.
 * @param instrumentObject Selected instrument object.
 */
public void postSelectedObjectUpdatedEvent(Instrument instrumentObject)
{
	InstrumentObjectBrowserListener objListener;

	// Return if listener array is empty
	if (instrObjectBrowserListeners == null)
	{
		return;
	}

	// Call each listener in turn.
	for (int i=0; i < instrObjectBrowserListeners.size(); i++)
	{
		// Listeners are called in registration order on the calling thread, and each one receives
		// this client as the source.
		objListener = (InstrumentObjectBrowserListener) instrObjectBrowserListeners.elementAt(i);
		objListener.selectedObjectUpdated(instrumentObject, this);
    }
}

/**
 * Notifies all InstrumentObjectBrowserListeners that an object's visibility was updated.
 * @param instrumentObject Instrument object that became visible.
 */
public void postObjectVisibilityUpdateEvent(Instrument instrumentObject)
{
	InstrumentObjectBrowserListener objListener;

	// Return if listener array is empty
	if (instrObjectBrowserListeners == null)
	{
		return;
	}

	// Call each listener in turn.
	for (int i=0; i < instrObjectBrowserListeners.size(); i++)
	{
		objListener = (InstrumentObjectBrowserListener) instrObjectBrowserListeners.elementAt(i);
		objListener.objectVisibilityUpdated(instrumentObject, this);
    }
}

    // Cached Instrument class used to locate the icon resources.
    static Class instrumentClass;
    
    // -------------------------------------------------------------------------------
    //    Methods for loading classes using reflection
    // -------------------------------------------------------------------------------
    
    static Class loadClass(String aClassName)
    {
    	try 
    	{			
    		return Class.forName(aClassName);
    	} 
    	catch (ClassNotFoundException ex) 
    	{
    		// A missing class becomes NoClassDefFoundError, an unchecked error, so the static icon
    		// initializers need no checked-exception handling.
    		throw new NoClassDefFoundError(ex.getMessage());
    	}
    }
}
