/*
 * Shows the workspace variables as a record list and adds workspace actions, a selection popup
 * menu and drag-and-drop support. It also rebuilds graphing and class actions whenever the
 * selection changes. Selection changes flow through SelListener, which reads the names, size
 * strings and class strings of the selected rows, asks the two factories for matching actions,
 * refills the popup and then forwards the event to graphable-selection listeners. Other components
 * read the same selection data through the IGraphableInfoProvider methods. The nested action
 * classes keep a reference to the list and hand the real work to WorkspaceCommands or the plot
 * catalog.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.graphics.PlotCatalog;
import com.mathworks.mlwidgets.workspace.graphics.GraphingActionFactory;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.action.AbstractOpenAction;
import com.mathworks.mwswing.action.AbstractPasteAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.widgets.recordlist.IRecordlistModel;
import com.mathworks.widgets.recordlist.RecordlistList;
import com.mathworks.widgets.recordlist.RecordlistTableModel;

import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WorkspaceList extends RecordlistList implements IWorkspaceActionProvider, IGraphableInfoProvider {
    /**
     * Popup shown for the selection; its added items are cleared and rebuilt after each completed
     * selection change.
     */
    protected WorkspaceSelectionPopupMenu fPopup = null;
    /**
     * Plot catalog that MorePlotsAction fetches on its first use and then reuses.
     */
    protected PlotCatalog fMorePlotsDlg = null;

    private MJAbstractAction fSaveAsAction = null;
    private MJAbstractAction fImportClipboardAction = null;
    private MJAbstractAction fImportFileAction = null;
    private MJAbstractAction fClearWorkspaceAction = null;
    private MJAbstractAction fSaveWorkspaceAction = null;

    /**
     * Actions for the current selection, replaced after each completed selection change. Both stay
     * null until the first such change, and refreshObjectSpecificPopup reads their lengths.
     */
    protected MJAbstractAction[] fGraphingActions = null;
    protected MJAbstractAction[] fObjectActions = null;

    protected MJAbstractAction fMorePlotsAction = null;

    private DropTargetListener fDropTargetListener = null;
    private boolean fUsingGraphingActions;
    /**
     * Absolute resource folder for icons; the leading slash makes Class.getResource resolve the
     * path from the classpath root rather than from the class's package.
     */
    private static final String RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";
    // Vector of listeners for notification when graphable item selection changes.
    private Vector fGraphicListener = new Vector();

    /**
     * Wraps the record model in a table model and passes it to the other constructor.
     */
    public WorkspaceList(IRecordlistModel model) {
        this(new RecordlistTableModel(model));

    }

    /**
     * changePreexistingActions restyles the inherited creation, opening and deletion actions, so
     * it must run after super(rltm). The workspace actions are created before the popup,
     * drag-and-drop and selection listener are set up.
     */
    public WorkspaceList(RecordlistTableModel rltm) {
        super(rltm);
        fUsingGraphingActions = true;

        changePreexistingActions();

        createWorkspaceActions();

        // The selection-dependent items are added after this point by refreshObjectSpecificPopup.
        fPopup = new WorkspaceSelectionPopupMenu(this);
        fPopup.addSeparator();
        setSelectionPopupMenu(fPopup);

        //setup drag-and-drop for workspace exporting
        fDropTargetListener = new WorkspaceDnDListener(this, this);
        // Constructing the DropTarget with this component attaches it to the component, so the
        // returned object does not need to be kept.
        new DropTarget(this, fDropTargetListener);

        addListSelectionListener(new SelListener());
    }

    /**
     * Rebuilds the selection-dependent actions and notifies graphable listeners.
     */
    class SelListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent evt) {
            // Skips intermediate events while a selection is still being dragged or extended, so
            // the factories run once per finished change.
            if (!evt.getValueIsAdjusting()) {
                // Gives indices in the order the rows were selected, so the names, sizes and
                // classes passed below match position by position.
                int[] selectedIndices = getSelectedIndicesInChronOrder();

                fGraphingActions = GraphingActionFactory.getGraphingActions(getVariableNames(selectedIndices),
                                                                            getVariableDims(selectedIndices),
                                                                            getVariableClasses(selectedIndices),
                                                                            false);
                fObjectActions = MatlabClassActionFactory.getClassActions(getVariableNames(selectedIndices),
                                                                          getVariableClasses(selectedIndices));
                // Must come after both assignments above, because the popup rebuild reads both
                // arrays.
                refreshObjectSpecificPopup();

                if (fGraphicListener != null){
                    // Passes the original event to each registered graphable-selection listener
                    // once the popup is current.
                    for (int i = 0 ; i < fGraphicListener.size(); i++){
                        ((ListSelectionListener)fGraphicListener.elementAt(i)).valueChanged(evt);
                    }
                }
            }
        }
    }

    // CAUTION: fGraphingActions and fObjectActions must be set before this is called.
    protected void refreshObjectSpecificPopup() {
        // Clears the items added by the previous call. Appends a separator, the graphing actions
        // and More Plots when any graphing action exists, then a separator and the class actions
        // when any exist. An empty group adds nothing, not even its separator.
        if (fPopup != null) {
            fPopup.removeAddedItems();

            // Use the new graphingActions
            if (fGraphingActions.length > 0) {
                fPopup.addSeparator();
                for (int i = 0; i < fGraphingActions.length; i++){
                    fPopup.add(fGraphingActions[i]);
                }

                // Add the More Plots action
                fPopup.add(fMorePlotsAction);
            }

            if (fObjectActions.length > 0) {
                fPopup.addSeparator();
                for (int i = 0; i < fObjectActions.length; i++)
                {
                    MJAbstractAction tmpAction = fObjectActions[i];

                    // A class action named "-" stands for a separator rather than a menu item.
                    if (tmpAction.getName().equals("-"))
                        fPopup.addSeparator();
                    else
                        fPopup.add(tmpAction);
                }
            }
        }
    }

    /**
     * Inherited actions take precedence. Only when the superclass returns null are the listed ids
     * mapped to this list's workspace actions, and any other id stays null.
     */
    public MJAbstractAction getAction(int id) {
        MJAbstractAction action = super.getAction(id);
        if (action == null) {
            switch (id) {
            case 100:
                action = fSaveAsAction;
                break;
            case 120:
                action = fSaveWorkspaceAction;
                break;
            case 200:
                action = fImportClipboardAction;
                break;
            case 110:
                action = fImportFileAction;
                break;
            case 210:
                action = fClearWorkspaceAction;
                break;
            default:
                break;
            }
        }
        return action;
    }

    /**
     * Returns the same listener that the constructor attached to this list's DropTarget.
     */
    public DropTargetListener getDropTargetListener() {
        return fDropTargetListener;
    }

    //called when "Save As" menu item is chosen
    void saveAsSelection() {
        // Saves the selected variables in selection order; the frame is null when the list is not
        // inside a Frame.
        WorkspaceCommands.saveVariables(getVariableNames(getSelectedIndicesInChronOrder()),
                                        getContainingFrame());
    }

    /**
     * Reads each index from the list model and casts the element to String. The output follows the
     * order of the index array, and an empty array gives an empty result.
     */
    public String[] getVariableNames(int[] selectedIndices) {
        ListModel lm = getModel();
        String names[] = new String[selectedIndices.length];

        for (int i = 0; i < selectedIndices.length; i++) {
            names[i] = (String) lm.getElementAt(selectedIndices[i]);
        }
        return names;
    }

    private void changePreexistingActions() {
        // Only the tip and icons are changed; the actions themselves stay as inherited.
        fCreationAction.setTip(WorkspaceResources.getBundle().getString("tip.newVariable"));
        fCreationAction.setButtonOnlyIcon(new ImageIcon(getImageURL(RESDIR + "variable_new.gif")));
        fOpeningAction.setButtonOnlyIcon(new ImageIcon(getImageURL(RESDIR + "variable_open.gif")));
        fDeletionAction.setButtonOnlyIcon(new ImageIcon(getImageURL(RESDIR + "variable_delete.gif")));
    }

    /**
     * Cached class used as the anchor for icon lookups, loaded by name on first use.
     */
    private static Class workspaceTableClass;
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Resolves an icon path through the WorkspaceTable class with Class.getResource, which returns
     * null when the resource is not found.
     */
    private URL getImageURL(final String resourceName) {
        if (workspaceTableClass == null)
        {
            workspaceTableClass = loadClass("com.mathworks.mlwidgets.workspace.WorkspaceTable");
        }
        return workspaceTableClass.getResource(resourceName);
    }

    /**
     * Builds the five workspace actions and binds them in the input and action maps. Clipboard
     * import is registered twice, once with its default key and once with Shift+Insert, so both
     * keys paste.
     */
    private void createWorkspaceActions() {
        fSaveAsAction = new SaveAsAction(this);
        fImportClipboardAction = new ImportClipboardAction(this);
        fImportFileAction = new ImportFileAction(this);
        fClearWorkspaceAction = new ClearWorkspaceAction(this);
        fSaveWorkspaceAction = new SaveWorkspaceAction(this);
        fSaveWorkspaceAction.setButtonOnlyIcon(new ImageIcon(getImageURL(RESDIR + "variable_save.gif")));
        fImportFileAction.setButtonOnlyIcon(new ImageIcon(getImageURL(RESDIR + "variable_load.gif")));

        registerWithInputAndActionMaps(fClearWorkspaceAction);
        registerWithInputAndActionMaps(fImportClipboardAction);
        registerWithInputAndActionMaps(fImportClipboardAction,
                                       KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Event.SHIFT_MASK));
        registerWithInputAndActionMaps(fImportFileAction);
        registerWithInputAndActionMaps(fSaveAsAction);
        registerWithInputAndActionMaps(fSaveWorkspaceAction);

        // More Plots is not bound to a key here; it is added to the popup only when graphing
        // actions exist.
        fMorePlotsAction = new MorePlotsAction(this);
    }

    private Frame getContainingFrame() {
        // Returns null when the top-level ancestor is not a Frame, including when the list is not
        // yet in a window hierarchy.
        Container parent = getTopLevelAncestor();
        Frame answer = null;

        if (parent instanceof Frame) {
            answer = (Frame) parent;
        }
        return answer;
    }

    private String[] getVariableDims(int[] indices) {
        String[] sizes = new String[indices.length];

        for (int i = 0; i < indices.length; i++) {
            // Column 2 of the table model supplies the size string passed to the graphing factory
            // and returned by getGraphableSizes.
            sizes[i] = (String) fRLTM.getValueAt(indices[i], 2);
        }

        return sizes;
    }

    private String[] getVariableClasses(int[] indices) {
        String[] classes = new String[indices.length];

        for (int i = 0; i < indices.length; i++) {
            // Column 4 supplies the class string used by both action factories.
            classes[i] = (String) fRLTM.getValueAt(indices[i], 4);
        }

        return classes;
    }
//  --------------------------------------
    // Methods required by IGraphableInfoProvider
    //  --------------------------------------
    public String[] getGraphableNames() {
        // Each of these three methods reads the current selection afresh in selection order, so
        // the arrays match only if the selection does not change between calls.
        return getVariableNames(getSelectedIndicesInChronOrder());
    }

    public String[] getGraphableSizes() {
        return getVariableDims(getSelectedIndicesInChronOrder());
    }

    public String[] getGraphableClasses() {
        return getVariableClasses(getSelectedIndicesInChronOrder());
    }

    public Action getMorePlotsAction() {
        return fMorePlotsAction;
    }

    /**
     * SelListener calls these listeners after each finished selection change and passes them its
     * event. Vector.add does not check for duplicates, so one listener added twice is called
     * twice.
     */
    public void addGraphableSelectionListener(ListSelectionListener l){
        fGraphicListener.add(l);
    }

    /**
     * Removes only the first matching registration.
     */
    public void removeGraphableSelectionListener(ListSelectionListener l){
        fGraphicListener.remove(l);
    }
    /**
     * Enabled only while at least one row is selected.
     */
    static class SaveAsAction extends MJAbstractAction implements ListSelectionListener {
        private final WorkspaceList list;

        public SaveAsAction(WorkspaceList list) {
            super(WorkspaceResources.getBundle().getString("menu.saveAs"));
            this.list = list;
            setTip(WorkspaceResources.getBundle().getString("tip.saveAs"));
            setComponentName("WorkspaceSaveAs");
            list.addListSelectionListener(this);
            // Sets the initial enabled state; the event argument is ignored, so null is accepted.
            valueChanged(null);
        }

        public void actionPerformed(ActionEvent evt) {
            list.saveAsSelection();
        }

        public void valueChanged(ListSelectionEvent evt) {
            setEnabled(list.getMinSelectionIndex() != -1);
        }
    }

    static class MorePlotsAction extends MJAbstractAction {
        private final WorkspaceList list;

        public MorePlotsAction(WorkspaceList list) {
            this.list = list;
            ResourceBundle res = WorkspaceResources.getBundle();

            setName(res.getString("menu.morePlots"));
            setTip(res.getString("menu.morePlots"));
        }

        public void actionPerformed(ActionEvent evt) {
            // Fetches the catalog once and caches it on the list; each call passes the current
            // selection before showing the catalog.
            if (list.fMorePlotsDlg == null) {
                list.fMorePlotsDlg = PlotCatalog.getInstance();
            }
            list.fMorePlotsDlg.setPlottedVars(list.getVariableNames(list.getSelectedIndicesInChronOrder()));
            list.fMorePlotsDlg.show();
        }
    }

    /**
     * Clipboard import, bound to the menu shortcut key plus V and enabled from construction.
     */
    static class ImportClipboardAction extends AbstractPasteAction {
        private final WorkspaceList list;

        public ImportClipboardAction(WorkspaceList list) {
            this.list = list;
            setComponentName("WorkspaceImportClipboard");
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, MENU_SHORTCUT_KEY_MASK));
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent evt) {
            WorkspaceCommands.importDataFromClipboard();
        }
    }

    static class ImportFileAction extends AbstractOpenAction {
        private final WorkspaceList list;

        public ImportFileAction(WorkspaceList list) {
            this.list = list;
            // Setting the accelerator to null removes any shortcut on this action; the key
            // bindings from createWorkspaceActions are separate.
            putValue(ACCELERATOR_KEY, null);
            setComponentName("WorkspaceImportFile");
            ResourceBundle res = WorkspaceResources.getBundle();
            setName(res.getString("menu.loadDataFile"));
            setTip(res.getString("tip.loadDataFile"));
        }

        public void actionPerformed(ActionEvent evt) {
            WorkspaceCommands.importDataWithDialog(list.getContainingFrame());
        }
    }

    static class ClearWorkspaceAction extends MJAbstractAction {
        private final WorkspaceList list;

        public ClearWorkspaceAction(WorkspaceList list) {
            super(WorkspaceResources.getBundle().getString("menu.clearWorkspace"),
                  new ImageIcon(list.getImageURL(RESDIR + "variable_delete.gif")));
            this.list = list;
            setTip(WorkspaceResources.getBundle().getString("tip.clearWorkspace"));
            setComponentName("WorkspaceClearWorkspace");
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent evt) {
            // Passes true along with the frame, which may be null.
            WorkspaceCommands.clearAllVariables(true, list.getContainingFrame());
        }

        /**
         * Enabled whenever the list has any rows, regardless of the selection.
         */
        public void valueChanged(ListSelectionEvent evt) {
            this.setEnabled(list.getRowCount() != 0);
        }
    }

    /**
     * Enabled while the list has rows; the check runs once at construction and again on each
     * selection event.
     */
    static class SaveWorkspaceAction extends AbstractSaveAction implements ListSelectionListener {
        private final WorkspaceList list;

        public SaveWorkspaceAction(WorkspaceList list) {
            this.list = list;
            setComponentName("WorkspaceSaveWorkspace");
            list.addListSelectionListener(this);
            valueChanged(null);
        }

        public void actionPerformed(ActionEvent evt) {
            WorkspaceCommands.saveAllVariables(list.getContainingFrame());
        }

        public void valueChanged(ListSelectionEvent evt) {
            this.setEnabled(list.getRowCount() != 0);
        }
    }
}
