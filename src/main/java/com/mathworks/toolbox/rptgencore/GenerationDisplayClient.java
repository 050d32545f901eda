package com.mathworks.toolbox.rptgencore;

import com.mathworks.toolbox.rptgencore.tools.GenerationMessageStdout;

/**
 * Message center for generation messages.
 */
public class GenerationDisplayClient implements GenerationMessageClient
{
    static GenerationMessageClient sMessageClient;
    static GenerationMessageClient sDefaultClient;
    
    public static void reset()
    {
        if (sDefaultClient == null)
            sDefaultClient = new GenerationMessageStdout();
        
        // Default client is stdout
        sDefaultClient.setPriorityFilter(3);
        sMessageClient = sDefaultClient;
    }
    
    public static GenerationMessageClient getMessageClient()
    {
        // Default client is stdout
        if (sMessageClient == null)
            reset();
        
        return sMessageClient;
    }
    
    public static void setMessageClient(GenerationMessageClient msgClient)
    {
        sMessageClient = msgClient;
    }
    
    /**
     * Clears the messages of the current message client.
     */
    public static void staticClearMessages()
    {
        getMessageClient().clearMessages();
    }
    
    /**
     * Clears the messages of the current message client.
     */
    public void clearMessages()
    {
        staticClearMessages();
    }
    
    /**
     * Adds a message to the list of messages.
     *
     * @param message The message to add.
     */
    public void addMessage(String message, int priority)
    {
        staticAddMessage(message, priority);
    }
    
    /**
     * Adds a message to the list of messages.  Line breaks are
     * replaced by spaces.
     *
     * @param message The message to add.
     */
    public static void staticAddMessage(String message, int priority)
    {
        if (message != null)
        {
            message = message.replace('\n', ' ');
            
            getMessageClient().addMessage(message, priority);
        }
    }
    
    /**
     * Sets the maximum priority for a message to be accepted by default.
     *
     * @param priority The message priority.
     */
    public void setPriorityFilter(int priority)
    {
        staticSetPriorityFilter(priority);
    }
    
    /**
     * Sets the maximum priority for a message to be accepted by default.
     *
     * @param priority The message priority.
     */
    public static void staticSetPriorityFilter(int priority)
    {
        getMessageClient().setPriorityFilter(priority);
    }
    
    /**
     * Gets the maximum priority for a message to be accepted by default.
     */
    public int getPriorityFilter()
    {
        return staticGetPriorityFilter();
    }
    
    /**
     * Gets the maximum priority for a message to be accepted by default.
     */
    public static int staticGetPriorityFilter()
    {
        return getMessageClient().getPriorityFilter();
    }
    
    public static String indentString(String s, int level)
    {
        String ret_s = s;
        for (int i=0; i<level-1; i++)
            ret_s = "  " + ret_s;
        
        return ret_s;
    }
    
}
