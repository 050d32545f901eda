package com.mathworks.mlservices;

/**
 * Follows the engine's debugger: stops, breakpoints, stop conditions, entering and leaving debug
 * mode and changes of the current workspace on the call stack.
 */
public interface MatlabDebugObserver {
    void doDBStop(String fileName, int lineNumber);

    void doDBClearAll();

    void doDBCont();

    void doDBQuit();

    void doSetBreakpoints(String fileName, int[] lineNumbers);

    void doRemoveBreakpoints(String fileName, int[] lineNumbers);

    void doStopConditions(int stopConditions);

    /**
     * @param enable true when the engine stopped in a function, false when it left debugging
     */
    void doDebugMode(boolean enable);

    /**
     * The current workspace or the call stack changed; si describes the stack.
     */
    void doWorkspaceChange(MatlabDebugServices.StackInfo si);
}
