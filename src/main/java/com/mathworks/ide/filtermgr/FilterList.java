package com.mathworks.ide.filtermgr;

import java.util.Vector;

// A list supporting a concept of an active filter.

class FilterList {
	
	/**
	 * -1 equals Vector.indexOf's not-found result, so indexOf results can be passed straight
	 * through.
	 */
	static final int NONE = -1;
	
	private int fActiveIndex = NONE;
	private Vector fFilters = new Vector();

	/**
	 * Retrieves the filter at the active index.  Returns null if there
	 *  is no active filter.
	 */		
	PropertyFilter getActiveFilter()
	{
		PropertyFilter filter = null;
		if (fActiveIndex != NONE) {
			filter = (PropertyFilter) fFilters.elementAt(fActiveIndex);
		}
		return filter;
	}
	
	/**
	 * Returns the index of the active filter
	 */		
	int getActiveFilterIndex()
	{
		return fActiveIndex;
	}

	/**
	 * Sets the active filter index to index. If index is out of bounds
	 *  the index is ignored.
	 */		
	void setActiveFilter(int index)
	{
		// NONE is accepted and clears the active filter.
		if (index >= NONE && index < fFilters.size()) {
			fActiveIndex = index;
		}
	}

	/**
	 * Sets the active filter index to the index of filter.  If the filter
	 *  is not in the list, no filter becomes active.
	 */		
	void setActiveFilter(PropertyFilter filter)
	{
		setActiveFilter(fFilters.indexOf(filter));
	}

	/**
	 * Returns the index of the filter in this list.  If the filter is
	 *  not in this list, returns NONE
	 */		
	int getFilterIndex(PropertyFilter filter)
	{
		return fFilters.indexOf(filter);
	}

	/**
	 * Retrieves the filter at index.  Returns null if index is NONE.
	 */		
	PropertyFilter getFilter(int index)
	{
		PropertyFilter filter = null;
		// Only NONE is checked here. Other out-of-range indices throw from Vector.elementAt.
		if (index != NONE) {
			filter = (PropertyFilter) fFilters.elementAt(index);
		}
		return filter;
	}

	/**
	 * Sets the filter at the given index.  If index is out of bounds,
	 *  the index is ignored.
	 */			
	void setFilterAt(PropertyFilter filter, int index)
	{
		if (index >= 0 && index < fFilters.size()) {
			fFilters.setElementAt(filter, index);
		}
	}

	/**
	 * Adds a filter to this list.  
	 *  Duplicates not allowed.
	 */			
	void addFilter(PropertyFilter filter)
	{
		// Duplicates are detected with equals.
		if (fFilters.indexOf(filter) == NONE) {
			fFilters.addElement(filter);
		}
	}

	/**
	 * Removes the filter at the given index.  If index is out of bounds,
	 *  the index is ignored.
	 */			
	void removeFilter(int index)
	{
		if (index >= 0 && index < fFilters.size()) {
			// An active index after the removed one shifts down, so active 2 with index 0 removed
			// becomes 1. Removing the active filter makes index 0 active. NONE stays NONE unless
			// the list empties.
			if (fFilters.size() == 1) {  // active index will have no value
				fActiveIndex = NONE;
			} else if (fActiveIndex > index) {
				fActiveIndex--;
			} else if (fActiveIndex == index) {
				fActiveIndex = 0;
			}
			fFilters.removeElementAt(index);
		}
		
	}

	/**
	 * Removes the given filter.  If the filter is not in this list
	 *  the filter is ignored.
	 */			
	void removeFilter(PropertyFilter filter)
	{
		removeFilter(fFilters.indexOf(filter));
	}
	
	PropertyFilter[] getFilters()
	{
		// The caller gets a new array, so changing it does not alter this list.
		PropertyFilter[] filters = new PropertyFilter[fFilters.size()];
		for (int i = 0; i < filters.length; i++) {
			filters[i] = (PropertyFilter) fFilters.elementAt(i);
		}
		return filters;
	}
}
