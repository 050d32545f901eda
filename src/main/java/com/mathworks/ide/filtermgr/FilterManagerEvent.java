package com.mathworks.ide.filtermgr;

/**
 * The event delivered by the Filter Manager when changes to the list
 * of managed filters occurs.
 */
public class FilterManagerEvent {

	/** Add filter to managed types event */
	public static final int FILTER_ADDED		= 0;

	/** Remove filter from managed types event */
	public static final int FILTER_REMOVED		= 1;
	
	/** SetActiveFilter event */
	public static final int FILTER_SELECTED 	= 2;	

	/** Editing of an existing filter event */
	public static final int FILTER_CHANGED 		= 3;

	/** The manager in which the event occured */
	private FilterManager fSource;

	/** The affected filter */
	private PropertyFilter fFilter;
	
	/** The kind of event (added, removed, selected or changed) */
	private int fEventType;
	
	/**
	 * Constructor for the class
	 */
	public FilterManagerEvent(FilterManager source, int evtType, PropertyFilter filter) {
	
		// source and filter are kept as given, not copied, so listeners see the same objects the
		// manager passed in.
		fSource    = source;
		// Expected to be one of the four constants above. FilterManager delivers any other value
		// to no listener.
		fEventType = evtType;
		fFilter  = filter;	
	}
	
	/**
	 * getFilterManager: Gets the Filter Manager in which the event occured
	 */
	public FilterManager getFilterManager() {
		return fSource;
	}

	/**
	 * getEventType: Gets the kind of event
	 */
	public int getEventType() {
		return fEventType;
	}

	/**
	 * getFilter: Get the Property filter that was the target of the event
	 */
	public PropertyFilter getFilter() {
		return fFilter;
	}	
}
