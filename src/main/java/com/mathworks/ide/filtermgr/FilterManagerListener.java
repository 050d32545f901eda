package com.mathworks.ide.filtermgr;

/**
 * The interface to implement to receive FilterManagerEvent objects
 * from the FilterManager when changes to the selection of managed
 * filters occurs.
 */
public interface FilterManagerListener {

	/**
	 * Callback for a filter added event
	 */
	public void filterAdded(FilterManagerEvent e);

	/**
	 * Callback for a filter removed event
	 */
	public void filterRemoved(FilterManagerEvent e);
	
	/** 
	 * Callback for a setActiveFilter event
	 */
	public void filterSelected(FilterManagerEvent e);
	
	/**
	 * Callback for editing of an existing filter event
	 */
	public void filterChanged(FilterManagerEvent e);
}
