package com.mathworks.widgets;

/**
 * Interface for an object that supports Browser data object interactions.
 * A data object added to a tree that implements this interface will have
 * the return value of getBrowserLabel() used as its label
 * in the Browser view.
 * 
 *
 * @see com.mathworks.widgets.Browser
 */
public interface BrowserInfo
{
    /**
     * Get the label of the data object to uniquely identify the object in the
     * Browser's tree-view of the service registry.
     * @return String identifying the service
     */
    String getBrowserLabel();
}
