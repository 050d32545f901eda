/*
 * Builds a spreadsheet menu bar whose contents depend on which interfaces its table model
 * implements. It adds a View menu with format items and an optional go-up item, a Graphics menu
 * for models that report graphable selections, and open-cell and create-variable items in the Edit
 * menu. Selection changes from the model rebuild the Graphics menu or update the extract action's
 * enabled state, and both then send a MENU_CONTENTS_CHANGED action event to listeners registered
 * through addActionListener. cleanup drops the model references before the superclass cleanup
 * runs.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.workspace.ISimpleVariableProvider;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mlwidgets.workspace.graphics.GraphingActionFactory;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.widgets.spreadsheet.SpreadsheetDTMenuBar;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * MatlabArrayDTMenuBar is a concrete sub-class of SpreadsheetDTMenuBar. This menu bar can query the Matlab array and
 * find out if the type of the underlying array is supported for plotting. If applicable, a menu with plot actions is
 * added to it.
 */

public class MatlabArrayDTMenuBar extends SpreadsheetDTMenuBar {

    /**
     * Set only when the model implements IGraphableInfoProvider, and fGraphicsMenu is created in
     * the same case, so configureGraphicsMenu can use the menu as its null guard.
     */
    private IGraphableInfoProvider fGIP = null;

    /**
     * Set only when the model implements ISimpleVariableProvider; ExtractAction reads it directly
     * through its menuBar reference.
     */
    private ISimpleVariableProvider fSVP = null;

    private MJMenu fGraphicsMenu = null;

    /**
     * Listener chain maintained by addActionListener and removeActionListener; it is null while no
     * listener is registered, so each firing site checks it first.
     */
    private ActionListener fGraphingActionsListener;

    /**
     * Action command sent to listeners after the Graphics menu is rebuilt or the extract action is
     * reconfigured.
     */
    public static final String MENU_CONTENTS_CHANGED = "MENU_CONTENTS_CHANGED";

    private static final String RESDIR = "/com/mathworks/mlwidgets/array/resources/";

    /**
     * Standard Constructor.
     * 
     * @param model
     *            the spreadsheet table model behind the table component
     */
    public MatlabArrayDTMenuBar(Object model) {
        // Passing null means the View menu gets no go-up item.
        this(model, null);
    }

    /**
     * Standard Constructor.
     * 
     * @param model
     *            the spreadsheet table model behind the table component
     * @param upVariableName
     *            the name of the variable up the hierarchy from this array (necessary to navigate back up, as with
     *            object field or cell-element arrays).
     */
    public MatlabArrayDTMenuBar(Object model, String upVariableName) {
        super(model);

        MJMenu viewMenu = new MJMenu(ArrayUtils.getResource("menu.view"));
        viewMenu.setName("View");

        add(viewMenu);

        // A model that is not an ArrayTable gets disabled placeholder actions, one per supported
        // format, so the Formats menu still lists every format; an ArrayTable supplies its own
        // working actions.
        MJAbstractAction[] formatActions = new MJAbstractAction[0];
        if (!(model instanceof ArrayTable)) {
            String[] formats = MatlabVariableData.SUPPORTED_FORMATS;

            formatActions = new MJAbstractAction[formats.length];
            for (int i = 0; i < formats.length; i++) {
                formatActions[i] = new FormatAction(formats[i]);
                formatActions[i].setEnabled(false);
            }
        } else {
            formatActions = ((ArrayTable) model).getFormatActions();
        }

        MJMenu formatMnu = new MJMenu(ArrayUtils.getResource("menu.arrayFormat"));
        formatMnu.setName("Formats");
        viewMenu.add(formatMnu);
        for (int i = 0; i < formatActions.length; i++) {
            formatMnu.add(new MJCheckBoxMenuItem(formatActions[i]));
        }

        if (upVariableName != null) {
            Action upAction = new UpAction(upVariableName);
            viewMenu.add(upAction);
        }

        if (model instanceof IGraphableInfoProvider) {
            fGIP = (IGraphableInfoProvider) model;
            fGraphicsMenu = new MJMenu(ArrayUtils.getResource("menu.graphics"));
            fGraphicsMenu.setName("Graphics");
            add(fGraphicsMenu);
            // Each settled change in the graphable selection rebuilds the Graphics menu through
            // GraphSelListener.
            fGIP.addGraphableSelectionListener(new GraphSelListener());
        }

        if (model instanceof ISimpleVariableProvider) {
            fSVP = (ISimpleVariableProvider) model;
        }

        // Models without their own opener get a disabled placeholder, so the Open Cell item and
        // its shortcut still appear in the Edit menu.
        Action SOAction = null;
        if (model instanceof ISelectionOpenerProvider) {
            SOAction = ((ISelectionOpenerProvider) model).getSelectionOpenerAction();
        } else {
            SOAction = new DummySOAction();
        }
        fEditMenu.add(SOAction);
        // ExtractAction reads fSVP in its constructor, so fSVP must already be assigned above this
        // line.
        Action setAsVariableAction = new ExtractAction(this);
        fEditMenu.add(setAsVariableAction);
        // Runs last, after fGIP and fGraphicsMenu are set, to give the Graphics menu its first
        // contents.
        configureGraphicsMenu();
    }

    public void addActionListener(ActionListener l) {
        // AWTEventMulticaster accepts a null chain, so the first add returns the listener itself
        // and removing the last one returns null.
        fGraphingActionsListener = AWTEventMulticaster.add(fGraphingActionsListener, l);
    }

    public void removeActionListener(ActionListener l) {
        fGraphingActionsListener = AWTEventMulticaster.remove(fGraphingActionsListener, l);
    }

    /**
     * Rebuilds the menu from scratch so that repeated selection changes don't stack items: fixed
     * new-figure and plot-tool entries first, then the selection-specific graphing actions, then
     * the model's more-plots action, each later group behind a separator.
     */
    private void configureGraphicsMenu() {
        if (fGraphicsMenu != null) {
            fGraphicsMenu.removeAll();
            fGraphicsMenu.add(GraphingActionFactory.getNewFigureAction());
            fGraphicsMenu.add(GraphingActionFactory.getNewPlotToolAction());

            MJAbstractAction[] graphingActions = GraphingActionFactory.getGraphingActions(
                    fGIP.getGraphableNames(), fGIP.getGraphableSizes(), fGIP.getGraphableClasses(), true
            );

            // A null or empty array adds nothing, which avoids a separator with no items after it.
            if (graphingActions != null && graphingActions.length > 0) {
                fGraphicsMenu.addSeparator();
                for (int i = 0; i < graphingActions.length; i++)
                    fGraphicsMenu.add(graphingActions[i]);
            }

            Action action1 = fGIP.getMorePlotsAction();
            if (action1 != null) {
                fGraphicsMenu.addSeparator();
                fGraphicsMenu.add(action1);
            }

            if (fGraphingActionsListener != null) {
                fGraphingActionsListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                        MENU_CONTENTS_CHANGED));
            }
        }
    }

    class GraphSelListener implements ListSelectionListener {
        /**
         * Events fired while the selection is still adjusting are ignored, so the menu is rebuilt
         * once per settled change.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting())
                configureGraphicsMenu();
        }
    }

    /**
     * Placeholder format item; the constructor above creates it disabled and it does nothing when
     * run.
     */
    static class FormatAction extends MJAbstractAction {
        FormatAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {}
    }

    static class UpAction extends MJAbstractAction {
        private String upVarName;

        public UpAction(String upVar) {
            super(ArrayUtils.getResource("menu.goUp"));
            upVarName = upVar;
            setTip(ArrayUtils.getResource("tip.goUp"));
            setComponentName("GoUp");
            setButtonOnlyIcon(new ImageIcon(
                    UpAction.class.getResource(RESDIR + "array_up.gif")));

            if (upVarName != null) {
                // Try to find character that delimits up level...
                int dCh = upVarName.lastIndexOf('.');
                int bCh = upVarName.lastIndexOf('{');
                int pCh = upVarName.lastIndexOf('(');
                // The last '.', '{' or '(' marks the final indexing step. For "s.a{2}" these sit
                // at 1, 3 and -1, the maximum is 3, and the parent name becomes "s.a"; for "x"
                // none is found, so the action ends up disabled.
                int uCh = Math.max(Math.max(bCh, dCh), pCh);
                // We found a delim, so make the string the substring up to
                // (not including) that character.
                if (uCh != -1) {
                    upVarName = upVarName.substring(0, uCh);
                } else {
                    // We've definitely not got a sensible name to go up from.
                    // Clear the variable name so we don't do anything below.
                    upVarName = null;
                }
            }
            // Disabled when the given name was null or contained none of the three delimiters.
            this.setEnabled(upVarName != null);
        }

        public void actionPerformed(ActionEvent e) {
            // Opens the parent variable using the name trimmed in the constructor.
            if (upVarName != null)
                WorkspaceCommands.openVariable(upVarName);
        }
    }

    static class DummySOAction extends MJAbstractAction {
        /**
         * Keeps the Open Cell label, tip and the menu-shortcut-plus-E accelerator visible while
         * staying disabled.
         */
        public DummySOAction() {
            super(ArrayUtils.getResource("menu.openCell"));
            setTip(ArrayUtils.getResource("tip.openCell"));
            setComponentName("OpenCell");
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, MJAbstractAction.MENU_SHORTCUT_KEY_MASK));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {}
    }

    /**
     * Creates a workspace variable from the model's current simple variable definition, and
     * listens to the model so its enabled state follows the selection.
     */
    static class ExtractAction extends MJAbstractAction implements ListSelectionListener {

        private final MatlabArrayDTMenuBar menuBar;

        public ExtractAction(MatlabArrayDTMenuBar menuBar) {
            super(ArrayUtils.getResource("menu.createFromSelection"));
            this.menuBar = menuBar;
            setTip(ArrayUtils.getResource("tip.createFromSelection"));
            setComponentName("CreateVarFromSel");
            // Registering here lets later selection changes reach valueChanged; when a provider
            // exists, the setEnabled below is replaced at once by configureExtractAction.
            if (menuBar.fSVP != null) {
                menuBar.fSVP.addSimpleVariableListener(this);
            }
            setEnabled(menuBar.fSVP != null);
            configureExtractAction();
        }

        public void valueChanged(ListSelectionEvent evt) {
            if (!evt.getValueIsAdjusting())
                configureExtractAction();
        }

        private void configureExtractAction() {
            if (menuBar.fSVP != null) {
                // Falls back from variable to expression to literal; the action is enabled only
                // when one of the three is non-null.
                SimpleVariableDefinition sveLast = menuBar.fSVP.getSimpleVariableDefinition();
                String text = sveLast.getVariable();
                if (text == null) {
                    text = sveLast.getExpression();
                    if (text == null) {
                        text = sveLast.getLiteral();

                    }
                }

                setEnabled((text != null));

                // Lets menu-bar listeners react to the changed enabled state, using the same
                // command as a Graphics menu rebuild.
                if (menuBar.fGraphingActionsListener != null) {
                    menuBar.fGraphingActionsListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                            MENU_CONTENTS_CHANGED));
                }
            }

        }

        public void actionPerformed(ActionEvent evt) {
            if (menuBar.fSVP != null) {
                // Re-reads the definition when run, with the same fallback, so it uses the
                // selection current at click time rather than the one seen when it was last
                // configured.
                SimpleVariableDefinition sveLast = menuBar.fSVP.getSimpleVariableDefinition();
                String text = sveLast.getVariable();
                if (text == null) {
                    text = sveLast.getExpression();
                    if (text == null) {
                        text = sveLast.getLiteral();

                    }
                }
                if (text != null) {
                    WorkspaceCommands.createVariableUsingValue(text);
                }
            }
        }
    }

    public void cleanup() {
        // Clears the model references and the Graphics menu so the menu bar no longer holds the
        // model, then lets the superclass finish its own cleanup.
        dispose();
        fGraphicsMenu = null;
        fGIP = null;
        fSVP = null;
        super.cleanup();
    }
}
