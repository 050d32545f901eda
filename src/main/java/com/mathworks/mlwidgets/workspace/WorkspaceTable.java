/*
 * Shows workspace variables in a record-list table and supplies, by numeric ID, the actions that
 * the popup menu and toolbar look up. The constructor first sets up the inherited actions and
 * creates the workspace actions, then builds the selection popup. That order matters because the
 * popup's constructor fetches those actions through getAction. Once a selection change settles,
 * valueChanged rebuilds the graphing and class-specific actions from the selected rows' names,
 * sizes and classes. It swaps them into the popup in place of the previous set and passes the
 * event on to the registered graphable listeners. The printer and the plot catalog are fetched on
 * first use and cached.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.graphics.PlotCatalog;
import com.mathworks.mlwidgets.workspace.graphics.GraphingActionFactory;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.action.AbstractOpenAction;
import com.mathworks.mwswing.action.AbstractPageSetupAction;
import com.mathworks.mwswing.action.AbstractPasteAction;
import com.mathworks.mwswing.action.AbstractPrintAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.widgets.recordlist.IRecordlistModel;
import com.mathworks.widgets.recordlist.RecordlistTable;
import com.mathworks.widgets.recordlist.RecordlistTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class WorkspaceTable extends RecordlistTable implements IWorkspaceActionProvider,
                                                               IGraphableInfoProvider
{
    /**
     * Classpath-absolute prefix that getImageURL resolves to icon images.
     */
    private static final String RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";
    /**
     * setDefaultAction replaces this popup; refreshObjectSpecificPopup changes its later items in
     * place.
     */
    protected WorkspaceSelectionPopupMenu fPopup = null;
    protected PlotCatalog fMorePlotsDlg = null;

    private MJAbstractAction fSaveAsAction = null;
    private MJAbstractAction fImportClipboardAction = null;
    private MJAbstractAction fImportFileAction = null;
    private MJAbstractAction fClearWorkspaceAction = null;
    private MJAbstractAction fSaveWorkspaceAction = null;
    private MJAbstractAction fPageSetupAction = null;
    private MJAbstractAction fPrintAction = null;

    /**
     * Rebuilt in valueChanged for each settled selection; stays null until the first such event.
     */
    protected MJAbstractAction[] fGraphingActions = null;
    protected MJAbstractAction[] fObjectActions = null;
    protected MJAbstractAction fMorePlotsAction = null;
    private DropTargetListener fDropTargetListener = null;

    private boolean fUsingGraphingActions = true;
    /**
     * Listeners that receive each settled selection event after the popup has been refreshed.
     */
    private java.util.Vector fGraphicListener = new java.util.Vector();
    private WorkspacePrinter fPrinter;

    // Lazily loaded class objects.
    static Class workspaceTableClass;
    static Class objectClass;

    public WorkspaceTable(IRecordlistModel list)
    {
        this(new RecordlistTableModel(list));
    }

    public WorkspaceTable(IRecordlistModel list, String cellEditor)
    {
        this(new RecordlistTableModel(list), cellEditor);
    }

    public WorkspaceTable(RecordlistTableModel model)
    {
        this(model, null);
    }

    public WorkspaceTable(RecordlistTableModel model, String cellEditor)
    {
        super(model, cellEditor);
        changePreexistingActions();
        createWorkspaceActions();

        ItTableCellRenderer renderer = new ItTableCellRenderer(this);
        try
        {
            // The column is looked up by its localized header text. getColumn throws
            // IllegalArgumentException when no header matches, and the empty catch then leaves the
            // default renderer in place.
            getColumn(WorkspaceResources.getBundle().getString("fieldname.value")).setCellRenderer(renderer);
        }
        catch(Exception ex)
        {
        }

        fPopup = new WorkspaceSelectionPopupMenu(this);
        // This separator is added after the popup's construction, so it counts as an added item
        // and the first removeAddedItems call removes it.
        fPopup.addSeparator();
        setSelectionPopupMenu(fPopup);

        fDropTargetListener = new WorkspaceDnDListener(this, this);
        // Creating a DropTarget on this component registers it as the drop target. Its listener is
        // a second WorkspaceDnDListener, separate from the one held in fDropTargetListener.
        DropTarget dropTarget = new DropTarget(this,
                                               new WorkspaceDnDListener(this,this));

        this.enableDragHandling(true);
    }

    protected void refreshObjectSpecificPopup()
    {
        if (fPopup == null)
        {
            // The popup may not exist yet, for example if a selection event arrives before the
            // constructor builds it.
            return;
        }

        // remove the items added after the popup was built
        fPopup.removeAddedItems();

        // add separator and graphing actions, if any
        if (fGraphingActions.length > 0)
        {
            fPopup.addSeparator();
            // Graphing actions go first, each as its own item.
            for (int ii = 0; ii < fGraphingActions.length; ii++)
            {
                fPopup.add(fGraphingActions[ii]);
            }
            // The More Plots entry is appended only when there is at least one graphing action.
            fPopup.add(fMorePlotsAction);
        }

        // add separator and object-specific actions, if any
        if (fObjectActions.length > 0)
        {
            fPopup.addSeparator();
            MJAbstractAction action;
            for (int ii = 0; ii < fObjectActions.length; ii++)
            {
                action = fObjectActions[ii];
                // An action whose name is "-" stands for a separator, not a menu item.
                if (action.getName().equals("-"))
                {
                    fPopup.addSeparator();
                }
                else
                {
                    fPopup.add(action);
                }
            }
        }
    }

    public void setDefaultAction(MJAbstractAction action)
    {
        // The popup reads the default action when it is built, so it is rebuilt here. Any
        // object-specific items are gone until the next selection refresh.
        super.setDefaultAction(action);

        // Rebuild the selection popup menu.
        fPopup = new WorkspaceSelectionPopupMenu(this);
        fPopup.addSeparator();
        setSelectionPopupMenu(fPopup);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        // Events that arrive while a selection is still being adjusted are ignored, so the actions
        // are rebuilt once for the final selection.
        if (e.getValueIsAdjusting())
            return;

        // Get the (model-based) selection rows (in chron. select. order).
        int[] selectedRows = getSelectedRowsInChronOrder();

        // Create the graphing actions (if any) based on the current selection.
        fGraphingActions = GraphingActionFactory.getGraphingActions(getVariableNames(selectedRows),
                                                                    getVariableDims(selectedRows),
                                                                    getVariableClasses(selectedRows),
                                                                    false);

        // Passes the same chronologically ordered rows, so the names and classes line up index by
        // index.
        fObjectActions = MatlabClassActionFactory.getClassActions(getVariableNames(selectedRows),
                                getVariableClasses(selectedRows));

        // Swaps the new action sets into the popup before the listeners are notified.
        refreshObjectSpecificPopup();

        // Forward event to graphics listener
        if (fGraphicListener != null)
        {
            // Each listener receives the original event, in the order it was registered.
            for (int ii = 0; ii < fGraphicListener.size(); ii++)
            {
                ( (ListSelectionListener) fGraphicListener.elementAt(ii)).valueChanged(e);
            }
        }
    }

    public MJAbstractAction getAction(int actionID)
    {
        // IDs known to the superclass take priority; the workspace IDs are checked only when super
        // returns null. Example: 140 gives fPrintAction if super has nothing for it, and an
        // unknown ID such as 999 gives null.
        MJAbstractAction action = super.getAction(actionID);

        if (action == null)
        {
            switch (actionID)
            {
                case 100:
                    action = fSaveAsAction;
                    break;
                case 110:
                    action = fImportFileAction;
                    break;
                case 120:
                    action = fSaveWorkspaceAction;
                    break;
                case 130:
                    action = fPageSetupAction;
                    break;
                case 140:
                    action = fPrintAction;
                    break;
                case 200:
                    action = fImportClipboardAction;
                    break;
                case 210:
                    action = fClearWorkspaceAction;
                    break;
                default:
                    action = null;
                    break;
            }
        }

        return action;
    }

    public DropTargetListener getDropTargetListener()
    {
        return fDropTargetListener;
    }

    void saveAsSelection()
    {
        // Chronological order means the variables are saved in the order the user selected them.
        int[] selectedRows = getSelectedRowsInChronOrder();

        WorkspaceCommands.saveVariables(getVariableNames(selectedRows),
                                        getContainingFrame());
    }

    public String[] getVariableNames(int[] rowsInModel)
    {
        // One name per model row, in the order given. Example: rows {3, 0} give the name in row 3
        // and then the name in row 0.
        String[] variableNames = new String[rowsInModel.length];

        for (int ii = 0; ii < rowsInModel.length; ii++)
        {
            variableNames[ii] = (String) getModel().getValueAt(rowsInModel[ii],
                getPrimaryFieldIndex());
        }

        // A null first name means there are no names.
        if (variableNames.length > 0 && variableNames[0] == null)
        {
            // Only the first entry is checked; a null there yields an empty array, while a null
            // later in the array is kept.
            variableNames = new String[0];
        }

        return variableNames;
    }

    // Set the tip and icons of the actions inherited from the record list table.
    private void changePreexistingActions()
    {
        // These actions come from the superclass and may be null, so each one is checked
        // separately.
        if (fCreationAction != null)
        {
            fCreationAction.setTip(WorkspaceResources.getBundle().getString("tip.newVariable"));
            fCreationAction.setButtonOnlyIcon(new ImageIcon(getImageURL(
                RESDIR + "variable_new.gif")));
        }

        if (fOpeningAction != null)
        {
            fOpeningAction.setButtonOnlyIcon(new ImageIcon(getImageURL(
                RESDIR + "variable_open.gif")));
        }

        if (fDeletionAction != null)
        {
            fDeletionAction.setButtonOnlyIcon(new ImageIcon(getImageURL(
                RESDIR + "variable_delete.gif")));
        }

    }

    private URL getImageURL(String loc)
    {
        // The class object is loaded once and cached in a static field. getResource returns null
        // when the image is not on the classpath.
        if (workspaceTableClass == null)
        {
            workspaceTableClass = loadClass("com.mathworks.mlwidgets.workspace.WorkspaceTable");
        }

        return workspaceTableClass.getResource(loc);
    }

    // Create all the actions needed by the workspace.
    private void createWorkspaceActions()
    {
        fSaveAsAction = new SaveAsAction(this);
        fImportClipboardAction = new ImportClipboardAction(this);
        fImportFileAction = new ImportFileAction(this);
        fClearWorkspaceAction = new ClearWorkspaceAction(this);
        fSaveWorkspaceAction = new SaveWorkspaceAction(this);
        // Print and page setup delegate to print_2 and pageSetup, which share one lazily obtained
        // printer.
        fPrintAction = new AbstractPrintAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                print_2();
            }
        };
        fPrintAction.setEnabled(true);
        fPageSetupAction = new AbstractPageSetupAction()
        {

            public void actionPerformed(ActionEvent e)
            {
                pageSetup();
            }
        };

        fSaveWorkspaceAction.setButtonOnlyIcon(new ImageIcon(getImageURL(
            RESDIR + "variable_save.gif")));
        fImportFileAction.setButtonOnlyIcon(new ImageIcon(getImageURL(
            RESDIR + "variable_load.gif")));

        // Registering each action binds its own key stroke to it in this table's input and action
        // maps.
        registerWithInputAndActionMaps(fClearWorkspaceAction);
        registerWithInputAndActionMaps(fImportClipboardAction);
        // Adds Shift+Insert as a second binding for clipboard import, besides the accelerator set
        // in its constructor.
        registerWithInputAndActionMaps(fImportClipboardAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK));
        registerWithInputAndActionMaps(fImportFileAction);
        registerWithInputAndActionMaps(fSaveAsAction);
        registerWithInputAndActionMaps(fSaveWorkspaceAction);
        registerWithInputAndActionMaps(fPrintAction);

        // Created last and not entered in the input maps, so it can only be reached through the
        // popup or getMorePlotsAction.
        fMorePlotsAction = new MorePlotsAction(this);
    }

    private Frame getContainingFrame()
    {
        // Returns null when the top-level ancestor is not a Frame, for example a dialog or a table
        // not yet shown.
        Container parent = getTopLevelAncestor();

        if (parent instanceof Frame)
        {
            return (Frame) parent;
        }
        return null;
    }

    /**
     * Renders the value column through the table's default Object renderer and then italicizes
     * some strings.
     */
    static class ItTableCellRenderer extends DefaultTableCellRenderer
    {
        private final WorkspaceTable table;

        ItTableCellRenderer(WorkspaceTable table)
        {
            this.table = table;
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {

            // The Object class is loaded once into the static objectClass field on the first
            // render.
            TableCellRenderer renderer = this.table.getDefaultRenderer(objectClass == null ?
                (objectClass =
                 loadClass("java.lang.Object")) : objectClass);

            Component cell = renderer.getTableCellRendererComponent(table,
                value, isSelected,
                hasFocus, row, column);
            // Strings that begin with "<" are shown in italic; a bold font stays bold by combining
            // BOLD and ITALIC.
            if ( (value instanceof String) && ( ( (String) value).startsWith("<")))
            {
                Font font = cell.getFont();
                if (font.isBold() == false)
                {
                    cell.setFont(font.deriveFont(Font.ITALIC));
                }
                else
                {
                    cell.setFont(font.deriveFont(Font.BOLD|Font.ITALIC));
                }
            }
            return cell;
        }
    }

    public String[] getVariableDims(int[] rowsInModel)
    {
        String[] rv = new String[rowsInModel.length];
        for (int ii = 0; ii < rowsInModel.length; ii++)
        {
            // Reads model column 2 and casts it to String, so a non-String value in that column
            // throws ClassCastException.
            rv[ii] = (String) getModel().getValueAt(rowsInModel[ii], 2);
        }

        return rv;
    }

    public String[] getVariableClasses(int[] rowsInModel)
    {
        String[] rv = new String[rowsInModel.length];
        for (int ii = 0; ii < rowsInModel.length; ii++)
        {
            // Reads model column 4, cast to String in the same way.
            rv[ii] = (String) getModel().getValueAt(rowsInModel[ii], 4);
        }
        return rv;
    }

    // This should return the list of selection (in chronological order)
    public String[] getGraphableNames()
    {
        // The three graphable getters share one selection order, so index i in each array refers
        // to the same variable.
        return getVariableNames(getSelectedRowsInChronOrder());
    }

    // This should return the sizes of the list of selection (in chronological order)
    public String[] getGraphableSizes()
    {
        return getVariableDims(getSelectedRowsInChronOrder());
    }

    // This should return the classes of the list of selection (in chronological order)
    public String[] getGraphableClasses()
    {
        return getVariableClasses(getSelectedRowsInChronOrder());
    }

    public Action getMorePlotsAction()
    {
        return fMorePlotsAction;
    }

    public void addGraphableSelectionListener(ListSelectionListener listener)
    {
        // Vector is synchronized. A listener added twice gets each event twice, and remove takes
        // out one occurrence.
        fGraphicListener.add(listener);
    }

    public void removeGraphableSelectionListener(ListSelectionListener listener)
    {
        fGraphicListener.remove(listener);
    }

    static class SaveAsAction
        extends MJAbstractAction implements ListSelectionListener
    {
        private final WorkspaceTable table;

        public SaveAsAction(WorkspaceTable tab)
        {
            // Starts disabled or enabled to match the selection; the valueChanged(null) call below
            // sets that first state without needing an event.
            super(WorkspaceResources.getBundle().getString("menu.saveAs"));
            table = tab;
            setTip(WorkspaceResources.getBundle().getString("tip.saveAs"));
            setComponentName("WorkspaceSaveAs");
            table.getSelectionModel().addListSelectionListener(this);
            valueChanged(null);
        }

        public void actionPerformed(ActionEvent ae)
        {
            table.saveAsSelection();
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Enabled only while at least one row is selected.
            setEnabled(table.getSelectionModel().getMinSelectionIndex() !=-1);
        }
    }

    static class ImportClipboardAction
        extends AbstractPasteAction
    {
        private final WorkspaceTable table;

        public ImportClipboardAction(WorkspaceTable tab)
        {
            super();
            table = tab;
            setComponentName("WorkspaceImportClipboard");
            // Binds the platform menu-shortcut key plus V.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                MJAbstractAction.MENU_SHORTCUT_KEY_MASK));
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent ae)
        {
            WorkspaceCommands.importDataFromClipboard();
        }
    }

    static class ImportFileAction
        extends AbstractOpenAction
    {
        private final WorkspaceTable table;

        public ImportFileAction(WorkspaceTable tab)
        {
            super();
            table = tab;

            // Removes any accelerator that AbstractOpenAction set, so this action has no shortcut
            // of its own.
            putValue(AbstractOpenAction.ACCELERATOR_KEY, null);
            setComponentName("WorkspaceImportFile");
            setName(WorkspaceResources.getBundle().getString("menu.loadDataFile"));
            setTip(WorkspaceResources.getBundle().getString("tip.loadDataFile"));
        }

        public void actionPerformed(ActionEvent ae)
        {
            WorkspaceCommands.importDataWithDialog(table.getContainingFrame());
        }
    }

    static class ClearWorkspaceAction
        extends MJAbstractAction
    {
        private final WorkspaceTable table;

        public ClearWorkspaceAction(WorkspaceTable tab)
        {
            // Uses the same delete icon that changePreexistingActions gives the deletion action.
            super(WorkspaceResources.getBundle().getString("menu.clearWorkspace"),
                  new ImageIcon(tab.getImageURL(RESDIR + "variable_delete.gif")));
            table = tab;
            setTip(WorkspaceResources.getBundle().getString("tip.clearWorkspace"));
            setComponentName("WorkspaceClearWorkspace");
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent ae)
        {
            WorkspaceCommands.clearAllVariables(true, table.getContainingFrame());
        }

        public void valueChanged(ListSelectionEvent e)
        {
            setEnabled(table.getRowCount() != 0);
        }
    }

    static class MorePlotsAction
        extends MJAbstractAction
    {
        private final WorkspaceTable table;

        public MorePlotsAction(WorkspaceTable tab)
        {
            super();
            table = tab;
            ResourceBundle resources = WorkspaceResources.getBundle();
            setName(resources.getString("menu.morePlots"));
            setTip(resources.getString("tip.morePlots"));
        }

        public void actionPerformed(ActionEvent e)
        {
            // The PlotCatalog instance is fetched on first use and kept on the table.
            if (table.fMorePlotsDlg == null)
            {
                table.fMorePlotsDlg = PlotCatalog.getInstance();
            }

            // The selected names are pushed in before each show, so the dialog reflects the
            // current selection.
            table.fMorePlotsDlg.setPlottedVars(
                table.getVariableNames(table.getSelectedRowsInChronOrder()));

            table.fMorePlotsDlg.show();
        }
    }

    static class SaveWorkspaceAction
        extends AbstractSaveAction
        implements ListSelectionListener
    {
        private final WorkspaceTable table;

        public SaveWorkspaceAction(WorkspaceTable tab)
        {
            super();
            table = tab;
            setComponentName("WorkspaceSaveWorkspace");
            // The enabled state is rechecked only on selection events, not when rows are added or
            // removed.
            table.getSelectionModel().addListSelectionListener(this);
            valueChanged(null);
        }

        public void actionPerformed(ActionEvent ae)
        {
            WorkspaceCommands.saveAllVariables(table.getContainingFrame());
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Enabled whenever the table has any rows, whether or not any are selected.
            setEnabled(table.getRowCount() != 0);
        }
    }

    protected void print_2()
    {
        // The printer is fetched once and reused by both printing and page setup.
        if (fPrinter == null)
        {
            fPrinter = WorkspacePrinter.getInstance();
        }
        fPrinter.print(this);
    }

    protected void pageSetup()
    {
        if (fPrinter == null)
        {
            fPrinter = WorkspacePrinter.getInstance();
        }
        fPrinter.pageSetup();
    }

    public void refresh()
    {
        // Does not reload rows itself; it starts a query through MatlabWorkspaceListener.
        MatlabWorkspaceListener.startWhosQuery();
    }

    static Class loadClass(String className)
    {
        try
        {
            // Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers have
            // no exception to catch.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
