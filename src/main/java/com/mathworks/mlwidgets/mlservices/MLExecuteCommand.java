package com.mathworks.mlwidgets.mlservices;

/*
 * Interface for client to register itself for listening back to executeCommand
 * and consoleEval.
 */
public interface MLExecuteCommand
{
    /**
     * MLServices forwards commands here instead of evaluating them directly once this is
     * registered.
     */
    void executeCommand(String cmd);
    void consoleEval(String cmd);
}
