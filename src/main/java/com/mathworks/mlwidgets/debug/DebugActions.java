package com.mathworks.mlwidgets.debug;

import com.mathworks.mlservices.MatlabDebugObserver;
import com.mathworks.mlservices.MatlabDebugServices;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.binding.KeyBinding;
import com.mathworks.mwswing.binding.KeyBindingCollection;
import com.mathworks.mwswing.binding.KeyBindingRegistry;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Encapsulates a number of debugging actions (stepping, continuing,
 * quitting debug mode, clearing breakpoints).
 * Also registers a default observer which keeps the enabled state of the
 * actions in sync with MATLAB's debug mode.
 */

public class DebugActions {
    static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.debug.resources.RES_debug");

    private static Action sStepAction;
    private static Action sStepInAction;
    private static Action sStepOutAction;
    private static Action sContinueAction;
    private static Action sExitDebugAction;
    private static Action sClearBkptsAction;
    private static Action sSetErrorBkptsAction;

    private static Action sEnableGraphicalDebugAction;


    public static interface ClearBkptListener extends EventListener {
        public void clearBkpts();
    }

    /*
       Below are Actions that do similar things to their
       sStepAction, sStepIn, etc. counterparts above, but
       without echoing of commands.
    */
    private static Action sStepActionNoEcho;
    private static Action sStepInActionNoEcho;
    private static Action sStepOutActionNoEcho;
    private static Action sContinueActionNoEcho;

    private static final String sGraphicalDebugKey = "EditorGraphicalDebugging";


    static {

        // The DebugAction constructor reads sRes, so sRes must keep its place above this block.
        // All actions exist before the observer is added, because its Runnable dereferences them.
        sStepAction = new DebugAction(DebugAction.STEP);
        sStepActionNoEcho = new DebugAction(DebugAction.STEP_NOECHO);

        sStepInAction = new DebugAction(DebugAction.STEP_IN);
        sStepInActionNoEcho = new DebugAction(DebugAction.STEP_IN_NOECHO);

        sStepOutAction = new DebugAction(DebugAction.STEP_OUT);
        sStepOutActionNoEcho = new DebugAction(DebugAction.STEP_OUT_NOECHO);

        sContinueAction = new DebugAction(DebugAction.CONTINUE);
        sContinueActionNoEcho = new DebugAction(DebugAction.CONTINUE_NOECHO);

        sExitDebugAction = new DebugAction(DebugAction.EXIT_DEBUG);

        sClearBkptsAction = new DebugAction(DebugAction.CLEAR_BKPTS);

        sSetErrorBkptsAction = new DebugAction(DebugAction.SET_ERROR_BKPTS);

        sEnableGraphicalDebugAction = new DebugAction(DebugAction.ENABLE_GRAPHICAL_DEBUG);

        URL url = null;

        try {
            Class c = Class.forName("com.mathworks.mlwidgets.debug.DebugActions");

            // Mac platforms load a separate binding file. The relative path resolves against this
            // class's package.
            if (PlatformInfo.isMacintosh())
                url = c.getResource("resources/MacKeybindings.xml");
            else
                url = c.getResource("resources/Keybindings.xml");

        } catch (ClassNotFoundException cnfe) {
            System.out.println("Could not find keybindings XML class: " + cnfe.getMessage());
        }

        // A missing binding file is only logged; the actions still work, just without bindings
        // from the file.
        if (url != null) {
            InputStream inputStream = null;
            try {
                inputStream = url.openStream();
                KeyBindingCollection kbc = new KeyBindingCollection( inputStream );
                KeyBinding bindings[] = kbc.getAll();
                KeyBindingRegistry.getInstance().setBindings( bindings );
            }
            catch (IOException ioe) {
                System.out.println("Could not load keybinding collection " + ioe.getMessage());
                ioe.printStackTrace();
            }
            finally {
                if (inputStream != null){
                    try {
                        // A failure on close is ignored, because the bindings were already read
                        // and registered.
                        inputStream.close();
                        inputStream = null;
                    } catch (IOException ioe) {
                        /*
                        * ignoring close exception
                        */
                    }
                }
            }
        }
        else {
             System.out.println("Could not find appropriate URL for keybinding XML file.");
        }

        /*
        * Add a listener that will manage global state of the debugger for
        * items such as the enable/disable state of the actions.  The
        * debug-mode notification may arrive off the event dispatch thread,
        * so the updates are enqueued with invokeLater.
        */
        MatlabDebugServices.addDefaultObserverListener(new MatlabDebugObserver() {
            public void doDBStop(String fileName, int lineNumber) {
            }

            public void doDBClearAll() {
            }

            public void doDBCont() {
            }

            public void doDBQuit() {
            }

            public void doSetBreakpoints(String fileName, int[] lineNumbers) {
            }

            public void doRemoveBreakpoints(String fileName, int[] lineNumbers) {
            }

            public void doStopConditions(int stopConditions) {
            }


            // Only the step, step-in, step-out, continue and exit actions follow debug mode.
            // Clear-all, the stop-if dialog and graphical debugging are left as they are. The flag
            // is final so the queued Runnable can read it.
            public void doDebugMode(final boolean enable) {

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Each echo action and its no-echo twin are set together, so both kinds
                        // are always in the same state.
                        sStepAction.setEnabled(enable);
                        sStepActionNoEcho.setEnabled(enable);
                        sStepInAction.setEnabled(enable);
                        sStepInActionNoEcho.setEnabled(enable);
                        sStepOutAction.setEnabled(enable);
                        sStepOutActionNoEcho.setEnabled(enable);
                        sContinueAction.setEnabled(enable);
                        sContinueActionNoEcho.setEnabled(enable);
                        sExitDebugAction.setEnabled(enable);
                    }
                });
            }

            public void doWorkspaceChange(MatlabDebugServices.StackInfo si) {
            }
        });

    }

    /**
     * Return an action that steps over a function call to the next
     * line.
     *
     * @return Action that performs the dbStep action
     */
    public static Action getStepAction()
    {
        return sStepAction;
    }

    /**
     * Return an action that steps over a function call to the next
     * line.
     *
     * This is the "no echo" version of the action.
     *
     * @return Action that performs the dbStep action
     */
    public static Action getStepNoEchoAction()
    {
        return sStepActionNoEcho;
    }

    /**
     * Returns an action that steps into a function call
     *
     * @return Action that performs the dbStepIn action
     */
    public static Action getStepInAction()
    {
        return sStepInAction;
    }

    /**
     * Returns an action that steps into a function call
     *
     * This is the "no echo" version of the action.
     *
     * @return Action that performs the dbStepIn action
     */
    public static Action getStepInNoEchoAction()
    {
        return sStepInActionNoEcho;
    }

    /**
     * Returns an action that steps out of a function call
     *
     * @return Action that performs the dbStepOut action
     */
    public static Action getStepOutAction()
    {
        return sStepOutAction;
    }

    /**
     * Returns an action that steps out of a function call
     *
     * This is the "no echo" version of the action.
     *
     * @return Action that performs the dbStepOut action
     */
    public static Action getStepOutNoEchoAction()
    {
        return sStepOutActionNoEcho;
    }

    /**
     * Returns an action that continues execution to the next breakpoint.
     *
     * @return Action that performs the dbContinue action
     */
    public static Action getContinueAction()
    {
        return sContinueAction;
    }

    /**
     * Returns an action that continues execution to the next breakpoint.
     *
     * This is the "no echo" version of the action.
     *
     * @return Action that performs the dbContinue action
     */
    public static Action getContinueNoEchoAction()
    {
        return sContinueActionNoEcho;
    }

    /**
     * Returns an action that quits debug mode.
     *
     * @return Action that performs the dbQuit action
     */
    public static Action getExitDebugAction()
    {
        return sExitDebugAction;
    }

    /**
     * Returns an action that removes all breakpoints.
     *
     * @return Action that clears all breakpoints
     */
    public static Action getClearAllBkptsAction()
    {
        return sClearBkptsAction;
    }

    /**
     * Returns an action controlling whether we are currently Graphical Debugging the Editor.
     *
     * @return Action that enables/disables Graphical debugging in Matlab editor.
     */
    public static Action getEnableGraphicalDebugAction()
    {
        return sEnableGraphicalDebugAction;
    }

    /**
     * Returns an action that opens the StopIfDialog.
     *
     * @return Action that opens the dialog
     */
    public static Action getSetErrorBkptsAction()
    {
        return sSetErrorBkptsAction;
    }

    /**
     * This stays null until the first add, remove or clear-all, and then holds the
     * ClearBkptListener class.
     */
    static Class clearBkptListenerClass;

    /**
    * add a listener, to be called when the "Clear All Breakpoints" action is
    * performed.
    */
    public static void addClearBkptsListener(ClearBkptListener listener) {
        // EventListenerList keys each listener by this class, and the add, remove and notify paths
        // must share one class object. The class is loaded by name on first use and cached in
        // clearBkptListenerClass.
        sClearBkptsListenerList.add(clearBkptListenerClass != null ? clearBkptListenerClass :
                                        (clearBkptListenerClass = loadClass("com.mathworks.mlwidgets.debug.DebugActions$ClearBkptListener")),
                                    listener);
    }

    /**
    * remove a listener registered by addClearBkptsListener(). This is a no-op
    * if the listener isn't registered. @see: addClearBkptsListener
    */
    public static void removeClearBkptsListener(ClearBkptListener listener) {
        sClearBkptsListenerList.remove(clearBkptListenerClass != null ? clearBkptListenerClass :
                                           (clearBkptListenerClass = loadClass("com.mathworks.mlwidgets.debug.DebugActions$ClearBkptListener")),
                                       listener);
    }

    /**
     * The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so callers need no
     * throws clause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static initializers run in textual order, so this list is still null while the static block
     * above runs. Nothing in that block may use it.
     */
    private static EventListenerList sClearBkptsListenerList = new EventListenerList();

    /**
     * Implementation of Action that supports, through the "type" of the
     * Action, stepping through execution, continuing, quitting debug mode,
     * clearing all breakpoints, opening the StopIfDialog and toggling
     * graphical debugging.
     */

    private static class DebugAction extends MJAbstractAction
    {
        /**
         * These codes only pick a branch in the constructor and in actionPerformed, so each must
         * be distinct.
         */
        private static final int STEP = 0;
        private static final int STEP_IN = 1;
        private static final int STEP_OUT = 2;
        private static final int CONTINUE = 3;
        private static final int EXIT_DEBUG = 4;
        private static final int CLEAR_BKPTS = 5;
        private static final int SET_ERROR_BKPTS = 6;
        private static final int SHOW_EXECUTION_POINT = 7;

        private static final int STEP_NOECHO = 8;
        private static final int STEP_IN_NOECHO = 9;
        private static final int STEP_OUT_NOECHO = 10;
        private static final int CONTINUE_NOECHO = 11;
        private static final int ENABLE_GRAPHICAL_DEBUG = 12;

        private int fType;
        private int fLineNo;
        private String fFilename = null;

        /**
         * @param key resource key of the name; its last segment becomes the command key.
         */
        private void setNameCommandKey(String key) {
            // getString throws MissingResourceException for an absent key. The command key is the
            // text after the last dot, so "menuitem.StepIn" gives "StepIn". A key with no dot, or
            // one ending in a dot such as "Step.", is used whole.
            setName(sRes.getString(key));
            String commandKey = key;
            int lastIndexOf = key.lastIndexOf(".");
            if (lastIndexOf != -1 && lastIndexOf < key.length()-1) {
                commandKey = key.substring(lastIndexOf+1);
            }
            putValue(Action.ACTION_COMMAND_KEY, commandKey);
            setComponentName(commandKey);
        }

        public DebugAction(int type)
        {
            fType = type;
            ImageIcon icon = null;

            putValue("ActionContext", "DEBUG ACTIONS");

            switch (fType) {
                case STEP:
                case STEP_NOECHO:
                    setNameCommandKey("menuitem.Step");
                    icon = new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/debug_step.gif"));
                    // Stepping actions start disabled and stay so until the debug-mode observer
                    // enables them.
                    setEnabled(false);
                    break;
                case STEP_IN:
                case STEP_IN_NOECHO:
                    setNameCommandKey("menuitem.StepIn");
                    icon = new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/debug_stepin.gif"));
                    setEnabled(false);
                    break;
                case STEP_OUT:
                case STEP_OUT_NOECHO:
                    setNameCommandKey("menuitem.StepOut");
                    icon = new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/debug_stepout.gif"));
                    setEnabled(false);
                    break;
                case CONTINUE:
                case CONTINUE_NOECHO:
                    setNameCommandKey("menuitem.Continue");
                    icon = new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/debug_go.gif"));
                    setEnabled(false);
                    break;
                case EXIT_DEBUG:
                    setNameCommandKey("menuitem.ExitDebugMode");
                    icon = new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/debug_exit.gif"));
                    setEnabled(false);
                    break;
                case CLEAR_BKPTS:
                    setNameCommandKey("menuitem.ClearAllBreakpoints");
                    icon = new ImageIcon(getClass().getResource("/com/mathworks/mwswing/resources/clearallbkpt.gif"));
                    break;
                case SET_ERROR_BKPTS:
                    setNameCommandKey("menuitem.StopIfDialog");
                    break;

                case SHOW_EXECUTION_POINT:
                    setNameCommandKey("menuItem.ShowExecutionPoint");
                    break;
                case ENABLE_GRAPHICAL_DEBUG:
                    setNameCommandKey("menuItem.EnableGraphicalDebug");
                    // The selection is read once now and refreshed by the listener below whenever
                    // the preference changes.
                    setSelected(MatlabDebugServices.isGraphicalDebuggingEnabled());

                    Prefs.addListener(new PrefListener() {
                            public void prefChanged(PrefEvent event) {
                                // Only a change to the graphical debugging key refreshes the
                                // selection.
                                if (event.getPrefKey().equals(sGraphicalDebugKey)) {
                                    setSelected(MatlabDebugServices.isGraphicalDebuggingEnabled());
                                }
                            }
                    }, sGraphicalDebugKey);

                    break;
            }

            if (icon != null) {
                setButtonOnlyIcon(icon);
            }

            registerAccelerator();
        }

        /**
        * remember the file & line number that execution has reached; only
        * applies to the show-execution-point action.
        */
        void setCurrentExecutionPoint(String pcFilename, int pcLineNo) {
            // For every other type the call is ignored, and fFilename and fLineNo keep their
            // defaults.
            if (fType == SHOW_EXECUTION_POINT) {
                fFilename = pcFilename;
                fLineNo = pcLineNo;
            }
        }

        /**
         * Implements Action, issuing the matching MatlabDebugServices
         * debug command for the step, stepIn, stepOut, continue and exit
         * Actions. The clear breakpoint action clears all breakpoints and
         * notifies the registered ClearBkptListeners.
         *
         * @param ae  ActionEvent that initiated the action
         */
        public void actionPerformed(ActionEvent ae)
        {
            switch (fType) {
                case STEP:
                // Each code here matches the one its no-echo twin passes to dbCommandNoEcho, so
                // both kinds issue the same debug command.
                MatlabDebugServices.dbCommand(1);
                break;
                case STEP_IN:
                MatlabDebugServices.dbCommand(2);
                break;
                case STEP_OUT:
                MatlabDebugServices.dbCommand(3);
                break;
                case CONTINUE:
                MatlabDebugServices.dbCommand(4);
                break;
                case EXIT_DEBUG:
                MatlabDebugServices.dbCommand(5);
                break;
                case CLEAR_BKPTS:
                MatlabDebugServices.dbCommand(8);
                // getListenerList holds pairs of class and listener. With two listeners the length
                // is 4, so i visits 2 and then 0, and the listener added last runs first.
                Object [] listeners = sClearBkptsListenerList.getListenerList();

                // Process the listeners last to first, notifying
                // those that are interested in this event
                for ( int i = listeners.length-2; i>=0; i-=2 ) {
                    // Entries are matched by identity against the same class object that add and
                    // remove used. A different key object would make every listener miss.
                    if ( listeners[i] == (clearBkptListenerClass != null ? clearBkptListenerClass :
                                              (clearBkptListenerClass = loadClass("com.mathworks.mlwidgets.debug.DebugActions$ClearBkptListener"))) ) {
                        ((ClearBkptListener)listeners[i+1]).clearBkpts();
                    }
                }
                break;
                case SET_ERROR_BKPTS:
                StopIfDialog dlg = null;

                if (ae.getSource() instanceof Component) {
                    MJFrame f = null;

                    // A menu item in a popup has the popup as its parent, so the owning frame is
                    // looked up from the popup's invoker.
                    if (((Component) ae.getSource()).getParent() instanceof JPopupMenu) {
                        Component invoker = ((JPopupMenu)((Component) ae.getSource()).getParent()).getInvoker();
                        f = MJFrame.getFrame(invoker);
                    } else {
                        f = MJFrame.getFrame(((Component) ae.getSource()));
                    }

                    dlg = new StopIfDialog(f);
                } else
                    dlg = new StopIfDialog(null);

                dlg.showDialog();
                break;

            // Only step, step-in, step-out and continue have no-echo variants; exit and clear-all
            // always echo.
            case STEP_NOECHO:
                MatlabDebugServices.dbCommandNoEcho(1);
                break;
            case STEP_IN_NOECHO:
                MatlabDebugServices.dbCommandNoEcho(2);
                break;
            case STEP_OUT_NOECHO:
                MatlabDebugServices.dbCommandNoEcho(3);
                break;
            case CONTINUE_NOECHO:
                MatlabDebugServices.dbCommandNoEcho(4);
                break;
            case ENABLE_GRAPHICAL_DEBUG:
                // This only flips the preference. The selected state follows through the
                // PrefListener registered in the constructor, so it stays in step with changes
                // made anywhere else.
                Prefs.setBooleanPref(sGraphicalDebugKey, !MatlabDebugServices.isGraphicalDebuggingEnabled());
                break;
            }
        }
    }
}
