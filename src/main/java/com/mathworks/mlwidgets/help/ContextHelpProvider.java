package com.mathworks.mlwidgets.help;

import java.awt.Component;

/**
 * Provides context sensitive help content for a given component.
 */
public interface ContextHelpProvider
{

    /**
     * Key to use as a component's client property to indicate it has context help.
     */
    final static String PROPERTY_KEY = "Context Help Provider";


	/**
	  * Indicate if context sensitive help is available for a component
	  * @param component the component to test
	  * @param x the x-coordinate of the mouse relative to <code>component</code>
	  * @param y the y-coordinate of the mouse relative to <code>component</code>
	  * @return True if there is help available
	  */
    public boolean hasHelp(Component component, int x, int y);

 	/**
	  * Topic map of the help at this location.
	  * @param component the component to test
	  * @param x the x-coordinate of the mouse relative to <code>component</code>
	  * @param y the y-coordinate of the mouse relative to <code>component</code>
	  * @return The topic map or <code>null</code> if there isn't one.
	  */
	public String getTopicMap(Component component, int x, int y);

 	/**
	  * Topic key of the help at this location.
	  *
	  * @param component the component to test
	  * @param x the x-coordinate of the mouse relative to <code>component</code>
	  * @param y the y-coordinate of the mouse relative to <code>component</code>
	  * @return The topic key or <code>null</code> if there isn't one.
	  */
	public String getTopicKey(Component component, int x, int y);

}
