package com.mathworks.ide.filtermgr;

import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.services.Prefs;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Manages a collection of <A HREF="PropertyFilter.html">PropertyFilter</A>
 * objects for multiple classes.
 * Event notification for changes to the collection of filters is done using
 * the <A HREF="FilterManagerListener.html">FilterManagerListener</A> interface.
 * The manager class also supports starting a dialog to edit the filters.
 */
public class FilterManager {
	
		/** Constant to indicate that a filter is to input is a NEW optional filter */
		public static final int NEW_FILTER = -1;

		/** The GUI to edit filters */
		private FilterEditor fEditor = null;

		/** The most recent location of the FilterEditor */
		private Rectangle fEditorLocation = null;

		/** The key used to store filters */
	    private String fPrefsKey;

		/** A Vector of class names (Strings) the manager has filters for */
		private Vector fClasses;

		/** A Hashtable to retieve the FilterList for a specific class */
		private Hashtable fFilters;

		/** A count of how many untitled filters the manager has seen */
		private int fUntitledCount;

		/** A Vector of FilterManagerListener objects to deliver events to */
	    private Vector fFilterManagerListeners;

		/**
		 * FilterManager: The constructor for the class
		 */
		public FilterManager(String prefsKey) {
		
		    // Set up the data members
		    fPrefsKey = prefsKey;
			// fClasses and fFilters must stay in step: every class name put into fFilters is also
			// appended to fClasses, as getFilters and addFilter do.
			fClasses = new Vector();
			fFilters = new Hashtable();
			fUntitledCount = 0;
			fFilterManagerListeners = new Vector();

		    // Try to read data from a storage facility
		    loadStoredFilters();

		}

		/**
		 * getFilters: Gets the list of filters stored for a class.
		 * The list of PropertyFilter objects is returned as an array of
		 * the objects.  If no filters are stored for the class, the array
		 * is zero length.
		 */
		public PropertyFilter[] getFilters(String targetClass) {
		
			Object ret = null;
			
			// If there is a target classname
			FilterList fl;
			// A null class name gets a throwaway empty list that is never stored, so the result is
			// a zero-length array and nothing is registered.
			if (targetClass != null) {
		
				// Retrieve the actual list for the target
				fl = (FilterList)fFilters.get(targetClass);
				
				// If there is no list for the target (new target),
				if (fl == null) {
		
					// Add a new target
					fClasses.addElement(targetClass);
					// Asking for the filters of an unknown class registers it with an empty list.
					// Later getFilter, setActiveFilter and writeFilter calls for that class then
					// find a list.
					fl = new FilterList();
					fFilters.put(targetClass, fl);
				}
			
			} else {
				fl = new FilterList();
			}

			// Retrieve the filter list and return
			return fl.getFilters();
		}
		
		/**
		 * getFilterIndex: get the index of a filter in the list
		 * If the filter isn't in the list, -1 is returned
		 */
		public int getFilterIndex(PropertyFilter filter) {
		
			// Assign the return value
			int ret = -1;
			// filter must be non-null. The lookup uses the filter's class name, not the object
			// itself.
			String className = filter.getClassName();
		
			// Get the list of filters for the class
			FilterList fl = (FilterList)fFilters.get(className);
			
			// If the list exists for the class
			if (fl != null) {
		
				// Retrieve the index from the filter list
				ret = fl.getFilterIndex(filter);
			}
	
			return ret;
		}
		
		/**
		 * getFilter: Retrieve a specific filter
		 */
		public PropertyFilter getFilter(String targetClass, int index) {
		
			// Assign the return value
			PropertyFilter ret = null;
		
			// Get the list of filters for the class
			FilterList fl = (FilterList)fFilters.get(targetClass);
			
			// If the list exists for the class
			if (fl != null) {
		
				// Retrieve the specific filter
				ret = fl.getFilter(index);
			}
	
			return ret;
		}
		
		/**
		 * getActiveFilter: Gets a specified active filter for a class.
		 * If there is an active filter for the class, it's returned.  If not,
		 * null is returned.
		 */
		public PropertyFilter getActiveFilter(String targetClass) {
		
			// Assign return value
			PropertyFilter ret = null;
		
			// Get the FilterList for the target
			FilterList fl = (FilterList)fFilters.get(targetClass);
		
			// If there is a list,
			if (fl != null) {
		
				// Return the active filter
				ret = fl.getActiveFilter();
			}
		
			return ret;
		}
		
		/**
		 * getActiveFilterIndex: Gets the index of the active filter.
		 * If nothing is active, -1 is returned.
		 */
		public int getActiveFilterIndex(String targetClass) {
		
			// Assign return value
			int ret = -1;
		
			// Get the FilterList for the target
			FilterList fl = (FilterList)fFilters.get(targetClass);
		
			// If there is a list,
			if (fl != null) {
		
				// Return the active filter
				ret = fl.getActiveFilterIndex();
			}
		
			return ret;
		}
		
		/**
		 * setActiveFilter: Sets the active filter for a class to the given
		 * property filter.  If the new filter is different that the filter 
		 * that was already active, appropriate FILTER_SELECTED events
		 * are delivered.  If the filter is the same as what was already
		 * active, no event is generated.
		 */
		public void setActiveFilter(String targetClass, int index) {
		
			// Get the FilterList for the target
			FilterList fl = (FilterList)fFilters.get(targetClass);
		
			// If there is a list,
			if (fl != null) {
		
				// If the filter is different than the current active filter,
				if (index != fl.getActiveFilterIndex()) {
	
					// Set the active filter
					fl.setActiveFilter(index);
	
					// Create an event
					FilterManagerEvent e = new FilterManagerEvent(this, FilterManagerEvent.FILTER_SELECTED, fl.getActiveFilter());
			
					// Issue the event
					fireFilterManagerEvent(e);
				}
			}
		}
		
		/** 
		 * removeFilter: Removes a filter from the list of managed filters.
		 * If the filter wasn't managed by this Filter Manager, nothing is done.
		 */
		public void removeFilter(String targetClass, int index) {
		
			// Get the FilterList for the target
			FilterList fl = (FilterList)fFilters.get(targetClass);
		
			// If the list exists,
			if (fl != null) {
			
				// Get the filter for the target
				PropertyFilter filter = fl.getFilter(index);
				
				// If the filter exists,
				if (filter != null) {
			
					// Create the filter manager event
					FilterManagerEvent e = new FilterManagerEvent(this, FilterManagerEvent.FILTER_REMOVED, filter);
			
					// Remove the filter from the list
					fl.removeFilter(index);
					storeCustomFilters();
					
					// Issue the event
					fireFilterManagerEvent(e);
				}
			}
		}
		
		/** 
		 * writeFilter: Change the definition of an existing filter.
		 * If the named filter isn't managed by this FilterManager, nothing
		 * is done.
		 */
		public void writeFilter(PropertyFilter filter, int index) {
		
			// A null filter is ignored and no event is sent. A copy is stored, so later edits to
			// the caller's object do not reach the managed list, and the event carries that stored
			// copy.
			if (filter != null) {
			
				// Get the FilterList for the target
				FilterList fl = (FilterList)fFilters.get(filter.getClassName());
		
				// If the list exists,
				if (fl != null) {
			
					// Create a new filter as a copy of the input
					PropertyFilter newFilter = new PropertyFilter(filter);
			
					// Write the changes to the manager
					fl.setFilterAt(newFilter, index);
					storeCustomFilters();
	
					// Create the FilterManagerEvent
					FilterManagerEvent e = new FilterManagerEvent(this, FilterManagerEvent.FILTER_CHANGED, newFilter);
	
					// Issue the event
					fireFilterManagerEvent(e);
				}
			}
		}
		
		/**
		 * addFilter: Adds a copy of a filter to the list for its class,
		 * creating the list if needed.
		 */
		public void addFilter(PropertyFilter filter) {
				
			// A null filter is ignored and no event is sent.
			if(filter != null) {
					
					// Get the classname
					String className = filter.getClassName();
					
					// Get the FilterList for the target
					FilterList fl = (FilterList)fFilters.get(className);
					
					// If the list doesn't exists,
					if (fl == null) {
					
						// Add a new list to the class names
						fClasses.addElement(className);
						// and the filter lists
						fl = new FilterList();
						// Registered in both collections together to keep fClasses and fFilters in
						// step.
						fFilters.put(className, fl); 
					}
						
					// A copy is stored so later changes to the caller's object do not alter the
					// managed filter.
					fl.addFilter(new PropertyFilter(filter)); 
					storeCustomFilters();
				
					// Unlike writeFilter, this event carries the caller's object rather than the
					// stored copy.
					FilterManagerEvent e = new FilterManagerEvent(this, FilterManagerEvent.FILTER_ADDED, filter);
					// Issue the event
					fireFilterManagerEvent(e);						
			}
		}
		
		/*
		 *	Callback method by the editor to notify the manager
		 *	that the user closed the window on the filter editor
		 */
		void editorClosed() {
		
			// Save the size and location of the editor
			fEditorLocation = fEditor.getWindowPosition();
		
			// Note that the editor is now invalid
			fEditor = null;		
		}
	
		/**
		 * Opens the editor on a filter of targetClass, reusing the one editor if it is already
		 * open. getFilters runs first, so the class is registered even when it has no filters yet.
		 * The frame title names the class only when the frame is first created.
		 */
		public void editFilter(String targetClass, String filterName) {

		    // Stays -1 (the same value as NEW_FILTER) unless a filter with the given name is
		    // found. -1 makes the editor start a new filter.
		    int filterIndex = -1;
		
			// Retrieve the existing filters for the target class
			PropertyFilter[] filters = getFilters(targetClass);
			
			/*
			 *	From the editor, see if it's been created
			*/
			if (fEditor == null) {
			
				// Create a frame for the editor
				MWFrame frame = new MWFrame("Filter Editor: " + targetClass);
				
				// Create the editor,
				fEditor = new FilterEditor(this, frame);
	
				// add it to the frame
				frame.add(fEditor, "Center");
	
				// Add a window listener to activate the editor if the window is activated
				frame.addWindowListener(new MWWindowActivater(fEditor));
	
		       // Set the frame size and position 
		       if (fEditorLocation == null) {
				
				   // If this is the first time the editor has been shown,
				   // center it on the screen and give it its prefered size
		
		           // Get the size of the panel
		           Dimension size = fEditor.getPreferredSize();
		   
		           // Find the location of the center of the screen
		           Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		        
		           // Position the panel
		           frame.setContentSize(size);      
		           // Centers the panel on the screen. For example, a 1024x768 screen and a 400x300
		           // panel give a location of (312, 234).
		           frame.setLocation((screenDim.width - size.width) / 2, (screenDim.height - size.height) / 2);
			   } else {
				
				   // Use the stored size and location
				   frame.setBounds(fEditorLocation);
			   }
			}

			// If the name is non-existant, create a new one
		    if (filterName == null) {
		    
				// If there are no untitled filters, call it 'untitled'
				if (fUntitledCount == 0) {
					// Names run "untitled", "untitled 1", "untitled 2", and so on. The count is
					// never reset and grows even if the new filter is never saved.
					filterName = "untitled";
				
				} else {
					
					// Otherwise, call it 'untitled' + count
					filterName = "untitled " + fUntitledCount;
				}				
				fUntitledCount++;
			
			} else {
		    
				// Locate the filter by the filtername
			    int i;
			    // Stops at the first filter whose name matches. If none matches, i ends at
			    // filters.length and a new filter with this name is edited.
			    for (i = 0; (i < filters.length) && (!filterName.equals(filters[i].getName())); i++) {
			    	// Nothing, all work is done by loop condition
			    }
	
			    //	If a filter by that name was found,
			    if (i < filters.length) {
				
					// Pass it on
					filterIndex = i;
				}
			}
						
			// If there is no pre-defined filter,
			if (filterIndex == -1) {
					
				// Use the known parameters to create a filter
				fEditor.setEditFilter(targetClass, filterName, filterIndex);
						
			} else {
					
				/*
				 *	A pre-existing filter
				 *	In this case, we won't worry about the class, just copy
				 *	the in data
				 */ 
				fEditor.setEditFilter(filters[filterIndex], filterIndex);   
			}	
		
			// Allow user input
			fEditor.makeActive();	
		}
		
		/*****************************
		 * FilterManagerListener Code
		 ****************************/
	
		/**
		 * Adds an object to the list of listeners to notify with events.
		 * If the listener is already registered with the manager,
		 * the add is ignored.
		 */
		public void addFilterManagerListener(FilterManagerListener listener) {
		
			// indexOf compares with equals, so a listener equal to one already registered is not
			// added twice.
			if (fFilterManagerListeners.indexOf(listener) == -1) {
				fFilterManagerListeners.addElement(listener);
			}
		}
		
		/**
		 * Removes an object from the list of listeners for changes to the manager.
		 * If the object is not in the list, the remove is ignored.
		 */
		public void removeFilterManagerListener(FilterManagerListener listener) {
		
			// removeElement drops only the first match. The check in addFilterManagerListener
			// keeps each listener in the list at most once.
			if (fFilterManagerListeners.indexOf(listener) != -1) {
				fFilterManagerListeners.removeElement(listener);
			}
		}
		
		/**
		 * Delivers an event to all of the found listeners
		 */
		private void fireFilterManagerEvent(FilterManagerEvent e) {
		
			// Clone the vector to avoid sync problems
			Vector clone = (Vector)fFilterManagerListeners.clone();
		
			// Process all of the listeners in the cloned table
			for (int i = 0; i < clone.size(); i++) {
		
				// Get the next listener
				FilterManagerListener fml = (FilterManagerListener)clone.elementAt(i);
			
				// Issue the correct event callback in the listener
				switch (e.getEventType()) {
				
					// Listeners are called in registration order from a snapshot, so a listener
					// that adds or removes listeners during delivery does not change who gets this
					// event. An event type outside the four constants reaches no callback.
					case FilterManagerEvent.FILTER_ADDED:
						fml.filterAdded(e);
						break;
					
					case FilterManagerEvent.FILTER_REMOVED:
						fml.filterRemoved(e);
						break;
					
					case FilterManagerEvent.FILTER_SELECTED:
						fml.filterSelected(e);
						break;
					
					case FilterManagerEvent.FILTER_CHANGED:
						fml.filterChanged(e);
						break;
						
				}
			}
		}
		
		/**
		 * loadStoredFilters: Reads filter data from the data facility
		 * to populate the filter/classname lists.
		 */
		private void loadStoredFilters() {
		
			loadDefaultFilters();
			loadCustomFilters();
		}
	
		/**
		 * loadDefaultFilters: there are no default filters to load; nothing
		 * defines one (no filter is ever made default or read-only).
		 */
		private void loadDefaultFilters() {
		}
	
		/**
		 * loadCustomFilters: Reads the filters stored under the manager's
		 * preference key, one per line: the class name, the filter name and
		 * the entries, separated by tabs.
		 */
		private void loadCustomFilters() {
		
			String stored = (fPrefsKey == null) ? null : Prefs.getStringPref(fPrefsKey);
			if (stored != null) {
				StringTokenizer lines = new StringTokenizer(stored, "\n");
				while (lines.hasMoreTokens()) {
					StringTokenizer fields = new StringTokenizer(lines.nextToken(), "\t");
					if (fields.countTokens() >= 2) {
						PropertyFilter filter = new PropertyFilter(fields.nextToken(), fields.nextToken());
						while (fields.hasMoreTokens()) {
							filter.add(fields.nextToken());
						}
						// getFilters registers a class it does not know yet
						getFilters(filter.getClassName());
						((FilterList)fFilters.get(filter.getClassName())).addFilter(filter);
					}
				}
			}
		}
	
		/**
		 * storeCustomFilters: Writes every filter under the manager's
		 * preference key, in the form loadCustomFilters reads.
		 */
		private void storeCustomFilters() {
		
			if (fPrefsKey != null) {
				StringBuffer text = new StringBuffer();
				for (int c = 0; c < fClasses.size(); c++) {
					PropertyFilter[] filters = ((FilterList)fFilters.get(fClasses.elementAt(c))).getFilters();
					for (int i = 0; i < filters.length; i++) {
						if (!filters[i].isDefault()) {
							text.append(filters[i].getClassName()).append('\t').append(filters[i].getName());
							String[] entries = filters[i].getEntries();
							for (int e = 0; e < entries.length; e++) {
								text.append('\t').append(entries[e]);
							}
							text.append('\n');
						}
					}
				}
				Prefs.setStringPref(fPrefsKey, text.toString());
			}
		}

}
