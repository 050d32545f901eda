package com.mathworks.toolbox.rptgencore;

/**
 * Handles generation messages and logs.
 */
public interface GenerationMessageClient
{
    /**
     * Clears all cached message information.
     */
    public void clearMessages();
    
    /**
     * Adds a message to the list of messages.
     *
     * @param message The message to add.
     */
    public void addMessage(String message, int priority);
    
    /**
     * Sets the maximum priority for a message to be accepted by default.
     *
     * @param priority The message priority.
     */
    public void setPriorityFilter(int priority);
    
    /**
     * Gets the maximum priority for a message to be accepted by default.
     */
    public int getPriorityFilter();
    
}
