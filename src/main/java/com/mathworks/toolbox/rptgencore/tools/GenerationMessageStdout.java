package com.mathworks.toolbox.rptgencore.tools;

import com.mathworks.toolbox.rptgencore.GenerationDisplayClient;
import com.mathworks.toolbox.rptgencore.GenerationMessageClient;

/**
 * The default message client: prints each accepted generation message to standard output, one
 * line each, indented by its priority. A message is accepted when its priority is no greater than
 * the priority filter (1 is the most important).
 */
public class GenerationMessageStdout implements GenerationMessageClient
{
    private int fPriorityFilter = 3;

    /**
     * Printed messages cannot be taken back, and none are cached.
     */
    public void clearMessages()
    {
    }

    public void addMessage(String message, int priority)
    {
        if (priority <= fPriorityFilter)
            System.out.println(GenerationDisplayClient.indentString(message, priority));
    }

    public void setPriorityFilter(int priority)
    {
        fPriorityFilter = priority;
    }

    public int getPriorityFilter()
    {
        return fPriorityFilter;
    }
}
