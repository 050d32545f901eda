package com.mathworks.mlservices;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.services.Prefs;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The engine's debugger as the desktop uses it: step, continue and quit commands, the call
 * stack, the stop-if conditions and the observers that follow debugging.
 * <p>
 * The call stack is the text the engine's dbstack command prints: one line per function on the
 * stack, innermost first, such as "&gt; myfun at line 12" for the current one and
 * "  caller at line 4" for the others. The base workspace is below them all.
 */
public class MatlabDebugServices {

    /**
     * Commands by dbCommand code: 1 step, 2 step in, 3 step out, 4 continue, 5 quit debugging,
     * 8 clear all breakpoints.
     */
    private static final String[] DB_COMMANDS = {
        null, "dbstep", "dbstep in", "dbstep out", "dbcont", "dbquit", null, null, "dbclear all"
    };

    private static final String GRAPHICAL_DEBUG_KEY = "EditorGraphicalDebugging";

    private static final String BASE_WORKSPACE = "<Base>";

    // The engine's workspace events: family 3, event "scope changed"
    private static final int WORKSPACE_FAMILY = 3;
    private static final int SCOPE_CHANGED = Integer.MIN_VALUE;

    private static final Vector sObservers = new Vector();
    private static Matlab sStackMatlab;
    private static boolean sInDebugMode = false;

    // The stop-if conditions last sent: 0 never, 1 always, 2 for the listed identifiers only
    private static int sErrorState = 0;
    private static int sWarningState = 0;
    private static int sCaughtErrorState = 0;
    private static int sNanInfState = 0;
    private static String[] sErrorIds = new String[0];
    private static String[] sWarningIds = new String[0];
    private static String[] sCaughtErrorIds = new String[0];

    private Matlab fMatlab;

    /**
     * @param matlab the engine connection that sends this object's commands, or null for a new one
     */
    public MatlabDebugServices(Matlab matlab) {
        fMatlab = (matlab != null) ? matlab : new Matlab();
    }

    /**
     * Runs a debugger command as if typed at the prompt (see DB_COMMANDS for the codes).
     */
    public static void dbCommand(int command) {
        MLExecuteServices.executeCommand(commandFor(command));
    }

    /**
     * Runs a debugger command without showing it in the Command Window.
     */
    public static void dbCommandNoEcho(int command) {
        MLExecuteServices.consoleEval(commandFor(command));
    }

    private static String commandFor(int command) {
        if (command < 0 || command >= DB_COMMANDS.length || DB_COMMANDS[command] == null)
            throw new IllegalArgumentException("No debugger command " + command);
        return DB_COMMANDS[command];
    }

    /**
     * Whether the editor shows breakpoints and the execution point; on unless the user turned it
     * off.
     */
    public static boolean isGraphicalDebuggingEnabled() {
        return Prefs.getBooleanPref(GRAPHICAL_DEBUG_KEY, true);
    }

    /**
     * Asks the engine for the call stack; the observer gets the dbstack text.
     */
    public static void executeDBstack(Matlab matlab, CompletionObserver observer) {
        matlab.eval("dbstack", observer);
    }

    /**
     * Asks the engine for the call stack; the listener gets the dbstack text as the event result.
     */
    public static void executeDBstack(Matlab matlab, MatlabListener listener) {
        matlab.eval("dbstack", listener);
    }

    /**
     * Reads dbstack text, or returns null for none. Text without any function lines is the base
     * workspace alone.
     */
    public static StackInfo createStackInfo(String dbstackText) {
        if (dbstackText == null)
            return null;
        Vector names = new Vector();
        int current = -1;
        StringTokenizer lines = new StringTokenizer(dbstackText, "\r\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            if (line.trim().length() == 0)
                continue;
            if (line.charAt(0) == '>') {
                current = names.size();
                line = line.substring(1);
            }
            line = line.trim();
            int end = line.indexOf(" at line");
            if (end < 0)
                end = line.indexOf(" after line");
            names.addElement(end < 0 ? line : line.substring(0, end));
        }
        String[] files = new String[names.size()];
        names.copyInto(files);
        names.addElement(BASE_WORKSPACE);
        String[] workspaces = new String[names.size()];
        names.copyInto(workspaces);
        return new StackInfo(workspaces, files, current < 0 ? files.length : current);
    }

    /**
     * The command that moves the current workspace up the stack (toward the base workspace) by
     * the number of levels, or down for a negative number: 2 gives "dbup; dbup".
     */
    public static String getStackLevelChangeCommand(int levels) {
        String one = (levels > 0) ? "dbup" : "dbdown";
        StringBuffer command = new StringBuffer();
        for (int i = 0; i < Math.abs(levels); i++) {
            if (i > 0)
                command.append("; ");
            command.append(one);
        }
        return command.toString();
    }

    /**
     * Adds an observer. Whenever the engine's current workspace changes the stack is read again;
     * observers then get doWorkspaceChange, and doDebugMode when the engine entered a function's
     * workspace on the stack or left the last one.
     */
    public static void addDefaultObserverListener(MatlabDebugObserver observer) {
        sObservers.addElement(observer);
        synchronized (sObservers) {
            if (sStackMatlab == null && Matlab.isMatlabAvailable()) {
                sStackMatlab = new Matlab();
                sStackMatlab.registerInterest(WORKSPACE_FAMILY, SCOPE_CHANGED, new CompletionObserver() {
                    public void completed(int status, Object message) {
                        executeDBstack(sStackMatlab, new CompletionObserver() {
                            public void completed(int status, Object result) {
                                if (result instanceof String)
                                    notifyObservers(createStackInfo((String) result));
                            }
                        });
                    }
                });
            }
        }
    }

    private static void notifyObservers(StackInfo si) {
        boolean inDebugMode = si.getWorkspaceNames().length > 1;
        boolean modeChanged = (inDebugMode != sInDebugMode);
        sInDebugMode = inDebugMode;
        Object[] observers = sObservers.toArray();
        for (int i = 0; i < observers.length; i++) {
            MatlabDebugObserver observer = (MatlabDebugObserver) observers[i];
            if (modeChanged)
                observer.doDebugMode(inDebugMode);
            observer.doWorkspaceChange(si);
        }
    }

    // The stop-if conditions as last sent to the engine

    public static int getStopIfErrorState() {
        return sErrorState;
    }

    public static int getStopIfWarningState() {
        return sWarningState;
    }

    public static int getStopIfCaughtErrorState() {
        return sCaughtErrorState;
    }

    public static int getStopIfNanInfState() {
        return sNanInfState;
    }

    public static String[] getStopIfErrorIdentifiers() {
        return sErrorIds;
    }

    public static String[] getStopIfWarningIdentifiers() {
        return sWarningIds;
    }

    public static String[] getStopIfCaughtErrorIdentifiers() {
        return sCaughtErrorIds;
    }

    /**
     * The call stack: the workspaces from the innermost function out to the base workspace
     * ("&lt;Base&gt;", always last), and which of them is current.
     */
    public static class StackInfo {
        private String[] fWorkspaceNames;
        private String[] fFullFilenames;
        private int fCurrentEntryIndex;

        StackInfo(String[] workspaceNames, String[] fullFilenames, int currentEntryIndex) {
            fWorkspaceNames = workspaceNames;
            fFullFilenames = fullFilenames;
            fCurrentEntryIndex = currentEntryIndex;
        }

        public String[] getWorkspaceNames() {
            return fWorkspaceNames;
        }

        /**
         * The files of the functions on the stack, in the same order, without the base workspace.
         */
        public String[] getFullFilenames() {
            return fFullFilenames;
        }

        public int getCurrentEntryIndex() {
            return fCurrentEntryIndex;
        }
    }

    /**
     * A new set of stop-if conditions, sent to the engine at once by {@link #sendToMATLAB}. Each
     * condition is 0 never, 1 always or 2 for the listed message identifiers only; NaN/Inf has no
     * identifiers.
     */
    public class MatlabStopIf {
        private int fError, fWarning, fCaughtError, fNanInf;
        private String[] fErrorIds, fWarningIds, fCaughtErrorIds;

        public void setStopIfError(int state, String[] ids) {
            fError = state;
            fErrorIds = ids;
        }

        public void setStopIfWarning(int state, String[] ids) {
            fWarning = state;
            fWarningIds = ids;
        }

        public void setStopIfCaughtError(int state, String[] ids) {
            fCaughtError = state;
            fCaughtErrorIds = ids;
        }

        public void setStopIfNanInf(int state) {
            fNanInf = state;
        }

        /**
         * Clears each condition in the engine and sets it again as chosen, for example
         * "dbclear if error; dbstop if error MyToolbox:myID", and keeps the result as the current
         * conditions.
         */
        public void sendToMATLAB() {
            StringBuffer command = new StringBuffer();
            append(command, "error", fError, fErrorIds);
            append(command, "caught error", fCaughtError, fCaughtErrorIds);
            append(command, "warning", fWarning, fWarningIds);
            append(command, "naninf", fNanInf, null);
            fMatlab.evalNoOutput(command.toString());

            sErrorState = fError;
            sWarningState = fWarning;
            sCaughtErrorState = fCaughtError;
            sNanInfState = fNanInf;
            sErrorIds = (fError == 2) ? fErrorIds : new String[0];
            sWarningIds = (fWarning == 2) ? fWarningIds : new String[0];
            sCaughtErrorIds = (fCaughtError == 2) ? fCaughtErrorIds : new String[0];
        }

        private void append(StringBuffer command, String condition, int state, String[] ids) {
            if (command.length() > 0)
                command.append("; ");
            command.append("dbclear if ").append(condition);
            if (state == 1) {
                command.append("; dbstop if ").append(condition);
            } else if (state == 2) {
                for (int i = 0; i < ids.length; i++)
                    command.append("; dbstop if ").append(condition).append(' ').append(ids[i]);
            }
        }
    }
}
