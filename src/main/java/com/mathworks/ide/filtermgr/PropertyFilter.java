package com.mathworks.ide.filtermgr;

import java.util.Vector;

/**
 * The PropertyFilter object stores a subset of property names for a class.
 */
public class PropertyFilter {

	/** The name of the filter */
	private String fName;

	/** The kind of beast the filter operates on */
	private String fClassName;
	
	/** Is this filter a default filter? */
	private boolean fDefault;

	/** Is this filter read-only? */
	private boolean fReadOnly;

	/** A list of the properties to ignore */
	private Vector fEntries;

	/**
	 * PropertyFilter: Constructor for a PropertyFilter.
	 */
	public PropertyFilter(String targetClass, String filterName) {

		fName      = filterName;
		fClassName = targetClass;
		fDefault   = false;
		fReadOnly  = false;
		// An empty list means no properties are ignored.
		fEntries   = new Vector(); 
	}
	
	/**
	 * Copy constructor that creates a real (not by reference) copy of a filter.
	 * This is used so methods can copy data into the filter manager
	 */
	public PropertyFilter(PropertyFilter src) {
	
		// Get the entries from the src
		String[] entries = src.getEntries();
		
		// Set up the copied data
		fName      = src.getName();
		// The copy is never a default or read-only filter, whatever the source was, so a copy of a
		// read-only filter can be edited.
		fClassName = src.getClassName();
		fDefault   = false;
		fReadOnly  = false;
		fEntries   = new Vector();
		
		// Copy each entry from the src
		for (int i = 0; i < entries.length; i++) {
			// The entries go into a new Vector, so adding to or removing from either filter leaves
			// the other unchanged.
			fEntries.addElement(entries[i]);		
		}
	}
	
	/**
	 * add: Adds a parameter to the ignore list.
	 */
	public void add(String param) {
		
		// If the parameter isn't already in the filter,
		if (!fEntries.contains(param)) {
		
			// Add it
			fEntries.addElement(param);
		}
	}
	
	/**
	 * remove: Removes a paramater form the ignore list
	 */
	public void remove(String param) {
		
		// If the parameter is in the filter
		if (fEntries.contains(param)) {
		
			// Remove the param
			fEntries.removeElement(param);
		}
	}
	
	/**
	 * getName: Retrieves the name of the filter
	 */
	public String getName() {
		return fName;
	}
	
	/**
	 * Sets the name of the filter.
	 */
	public void setName(String name) {
		fName = name;
	}	
	
	/**
	 * getClassName: Retrieves the name of the class the filter defines the view for
	 */
	public String getClassName() {
		return fClassName;
	}
	
	/**
	 * getEntries: Retrieves the list of entries
	 */
	public String[] getEntries() {
	
		// Allocate a String with the correct allocation
		String[] entries = new String[fEntries.size()];
	
		// Fill in each of the entries 
		for (int i = 0; i < fEntries.size(); i++) {
			// Returns a new array in insertion order. Changing the array does not change the
			// filter.
			entries[i] = (String)fEntries.elementAt(i);
		}
		
		return entries;
	}

	/**
	 * contains: Returns true if the entry is in the filter, false if not.
	 */
	public boolean contains(String entry) {
		// Compares with equals, the same test add and remove use to keep entries unique.
		return fEntries.contains(entry);
	}

	/** 
	 * isDefault: Returns true if this is a default property filter
	 */
	public boolean isDefault() {
		return fDefault;
	}
	
	/**
	 * isReadOnly: Returns true if this filter cannot be changed
	 */
	public boolean isReadOnly() {
		return fReadOnly;
	}
}
