package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractNewAction;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implementation of a Recordlist that uses a JList.  A RecordlistList
 * requires a RecordlistTableModel (which in turn requires an object that
 * implements IRecordlistModel).
 *
 * @see RecordlistTable
 * @see RecordlistTableModel
 * @see IRecordlistModel
 */
public class RecordlistList extends MJList
    implements IRecordContainer,
               IActionProvider
{
    // used to store actions for this component
    protected MJAbstractAction fCopyingAction   = null;
    /**
     * Each action field stays null unless the model reported the matching capability when the list
     * was built. getAction then returns null for that action.
     */
    protected MJAbstractAction fCreationAction  = null;
    protected MJAbstractAction fDeletionAction  = null;
    protected MJAbstractAction fDuplicationAction = null;
    protected MJAbstractAction fOpeningAction   = null;
    protected MJAbstractAction fSelectAllAction = null;
    
    // the table model that's backing the display of this list
    protected RecordlistTableModel fRLTM = null;

    private IDeletionObserver fLocalDeletionObserver;
    
    // the popup menu to display when right clicking on the list
    protected MJPopupMenu fSelectionPopupMenu = null;
    
    // required by the handling of icons within rendered cells
    protected CustomIconListCellRenderer fCLCR = null; 

    // keeps track of selection changes for the list and preserves those
    // selections across creates and duplicates
    protected RecordlistSelectionTracker fRLST = null;
    
    // prevents remembering selected records during selection updates
    private boolean fInUpdate = false;

    // keeps track of the order of selections.  Useful when a multi-select
    // operation needs to turn operate on each element in order
    private ArrayList fSelectionList;
    

    /**
     * Constructor.
     *
     * @param rlim implementation of <code>IRecordlistModel</code> to
     *        provide records to be displayed
     */
    public RecordlistList(IRecordlistModel rlim)
    {
        this(new RecordlistTableModel(rlim));
    }

    
    /**
     * Constructor.
     *
     * @param rltm the TableModel used to back the display of this list
     */
    public RecordlistList(RecordlistTableModel rltm)
    {
        // The table model also serves as the list model, so one object supplies the rows and fires
        // the data events that SelectionSetter listens to.
        super(rltm);
        setCellViewerEnabled(true);
        setRightSelectionEnabled(true);
        if (rltm.isRecordIconProvider()) {
            fCLCR = new CustomIconListCellRenderer(rltm);
            setCellRenderer(fCLCR);    
        } 
	    // fRLTM must be assigned before createActions below, because every capability check it
	    // makes goes through fRLTM.
	    fRLTM = rltm;
        fRLTM.setPrivateDeletionObserver(new ObserverAdapter());
        fRLST = new RecordlistSelectionTracker();
        InputEventListener ieListen = new InputEventListener(this);
        // Capabilities are read only here. A model that gains or loses one later keeps the
        // original set of actions and key bindings.
        createActions();
        fSelectionPopupMenu = new DefaultSelectionPopupMenu(this);
        addMouseListener(ieListen);
	    // SelectionRecorder keeps the order in which rows were selected. SelectionSetter restores
	    // the selection after the model's contents change.
	    getSelectionModel().addListSelectionListener(new SelectionRecorder());
	    rltm.addListDataListener(new SelectionSetter());
    }


    /**
     * Gets the popup menu that appears when the user right clicks in the list.
     *
     * @return the default popup menu
     */
    public MJPopupMenu getSelectionPopupMenu()
    {
        return fSelectionPopupMenu;
    }


    /**
     * Sets the default popup menu.
     *
     * @param menu the popup menu to display when the list is right clicked
     */
    public void setSelectionPopupMenu(MJPopupMenu menu)
    {
        fSelectionPopupMenu = menu;
    }

    
    /*
     * methods from IRecordContainer
     */
    
    /**
     * Gets the number of records that are being displayed by the list.
     *
     * @return number of displayed records.
     */
    public int getRecordCount()
    {
        return fRLTM.getRowCount();
    }


    /**
     * Determines if a record is creatable (the first part of  IRecordCreator).
     *
     * @return true if new records can be created for this RecordlistList
     */
    public boolean isRecordCreator() 
    {
        return fRLTM.isRecordCreator();
    }
    

    /**
     * Requests that the table model create a new record (the second part
     * of IRecordCreator).
     */
    public void createRecord()
    {
        prepSelectionTrackerForCreate();
        fRLTM.createRecord();
    }


    /**
     * Sets the creation observer.
     *
     * @param ico the creation observer
     * @see IRecordlistModel
     */
    public void setCreationObserver(ICreationObserver ico)
    {
        fRLTM.setCreationObserver(ico);
    }


    /**
     * Determines if the records in this list can be removed from the list
     * (the first part of IRecordDeleter).
     *
     * @return true if records can be deleted from this list.
     */
    public boolean isRecordDeleter() 
    {
        return fRLTM.isRecordDeleter();
    }


    /**
     * Determines if the records specified by the selection are able to be
     * deleted (the second part of IRecordDeleter).
     *
     * @param recordLocs the locations of the records to be deleted
     * @return true if all records can be deleted, otherwise false.
     */
    public boolean areRecordsDeletable(int[] recordLocs)
    {
        return fRLTM.areRecordsDeletable(recordLocs);
    }


    /**
     * Removes the specified records from the list (the third part of
     * IRecordDeleter).
     *
     * @param recordLocs the locations of the records to be deleted
     */
    public void deleteRecords(int[] recordLocs)
    {
        fRLTM.deleteRecords(recordLocs);
    }


    /**
     * Sets the deletion observer.
     *
     * @param ido the deletion observer
     * @see IRecordlistModel
     */    
    public void setDeletionObserver(IDeletionObserver ido)
    {
        fRLTM.setDeletionObserver(ido);
    }


    /**
     * Determines if records can be duplicated (the first part of the
     * IRecordDuplicator interface).
     *
     * @return true if records of this list can be duplicated.
     */
    public boolean isRecordDuplicator()
    {
        return fRLTM.isRecordDuplicator();
    }


    /**
     * Determines if the record at the selcted locations can be duplicated
     * (the second part of IRecordDuplicator).
     *
     * @param cols indices of the records to be duplicated
     * @return true if this record can be duplicated.
     */
    public boolean areRecordsDuplicatable(int[] cols)
    {
        return fRLTM.areRecordsDuplicatable(cols);
    }


    /**
     * Duplicates the selected records (the third part of the
     * IRecordDuplicator interface).
     *
     * @param recordLocs indices of the records to be duplicated
     */
    public void duplicateRecords(int[] recordLocs)
    {
        prepSelectionTrackerForDuplicate();
        fRLTM.duplicateRecords(recordLocs);
    }


    /**
     * Sets the duplication observer.
     *
     * @param ido the duplication observer
     * @see IRecordlistModel
     */
    public void setDuplicationObserver(IDuplicationObserver ido)
    {
        fRLTM.setDuplicationObserver(ido);
    }


    /**
     * Gets the specified action.  index is one of the values from IActionProvider.
     *
     * @param index one of the values from IActionProvider
     * @return the specified action
     * @see IActionProvider
     */
    public MJAbstractAction getAction(int index)
    {
        // Index values are 0 copy, 10 create, 20 delete, 30 duplicate and 40 open. Any other value
        // gives null, so the select-all action is never returned here. A capability the model
        // lacks also gives null.
        MJAbstractAction action = null;
        switch (index) {
            case IActionProvider.CREATION:
                action = fCreationAction;
                break;
            case IActionProvider.OPENING:
                action = fOpeningAction;
                break;
            case IActionProvider.DELETION:
                action = fDeletionAction;
                break;
            case IActionProvider.DUPLICATION:
                action = fDuplicationAction;
                break;
            case IActionProvider.COPYING:
                action = fCopyingAction;
                break;
            default:
                break;
        }
        return action;
    }


    /** 
     * Gets all the editing-related actions associated with this provider.
     *
     * @return array of editing-related actions
     */
    public MJAbstractAction[] getEditingActions()
    {
        // Always null, not an empty array, so callers must check for null.
        return null;
    }


    /** 
     * Determines whether records in this container can be opened.
     *
     * @return <code>true</code> is records can be opened; <code>false</code>
     *         otherwise
     */
    public boolean isRecordOpener()
    {
        return fRLTM.isRecordOpener();
    }


    /** 
     * Determines whether records at given indices can currently be opened.
     *
     * @param recordLocs array of record indices
     * @return <code>true</code> is desired records can be opened; <code>false</code>
     *         otherwise
     */
    public boolean areRecordsOpenable(int[] recordLocs)
    {
        return fRLTM.areRecordsOpenable(recordLocs);
    }


    /** 
     * Opens records at given indices.
     *
     * @param recordLocs array of record indices
     */
    public void openRecords(int[] recordLocs)
    {
        fRLTM.openRecords(recordLocs);
    }


    /** 
     * Sets the opener observer for this container.
     *
     * @param ioo <code>IRecordOpener</code> implementation observer
     */
    public void setOpeningObserver(IOpeningObserver ioo)
    {
        fRLTM.setOpeningObserver(ioo);
    }
    

    /** 
     * Determines whether records in this container can be copied.
     *
     * @return <code>true</code> is records can be copied; <code>false</code>
     *         otherwise
     */
    public boolean isRecordCopier()
    {
        return fRLTM.isRecordCopier();
    }

    /** 
     * Determines whether records at given indices in this container can be
     * copied.
     *
     * @param recordLocs array of record indices
     * @return <code>true</code> is desired records can be copied;
     *         <code>false</code> otherwise
     */
    public boolean areRecordsCopyable(int[] recordLocs)
    {
        return fRLTM.areRecordsCopyable(recordLocs);
    }


    /** 
     * Copies records at given indices in this container.
     *
     * @param recordLocs array of record indices
     */
    public void copyRecords(int[] recordLocs)
    {
        fRLTM.copyRecords(recordLocs);
    }


    /** 
     * Sets the copier observer for this container.
     *
     * @param ico <code>IRecordCopier</code> implementation observer
     */
    public void setCopyingObserver(ICopyingObserver ico)
    {
        fRLTM.setCopyingObserver(ico);
    }


    /**
     * Gets the number of records (rows) that are backing this container.
     * @return number of records
     */
    public int getRowCount() { return getRecordCount(); }


    /**
     * Sets the filter for the specified column.  Filters set the rows
     * that are displayed based on the value contained in a column.
     *
     * @param rf the record filter
     * @param col the column to apply the filter on
     */
    public void setFilter(IRecordFilter rf, int col)
    {
        fRLTM.setFilter(rf, col);
    }


    /**
     * Selects all the elements in the list.
     */
    public void selectAll() 
    { 
        // Selects rows 0 through count-1, so with 20 rows that is 0..19. With no rows the end
        // index passed is -1.
        setSelectionInterval(0, getRowCount() - 1); 
    }


    /**
     * Gets the filter for this column.  Filters set the rows that 
     * are displayed, based on the values contained in this column.
     *
     * @param col the column to retrieve the filter from
     */
    public IRecordFilter getFilter(int col) 
    { 
        return fRLTM.getFilter(col);
    } 


    /**
     * Does nothing unless the model was a record icon provider at construction, since otherwise
     * fCLCR is null.
     */
    public void setIconVisibility(boolean visible)
    {
        if (fCLCR != null) {
            fCLCR.setIconVisibility(visible);
        }
    }


    /**
     * False unless the model was a record icon provider at construction.
     */
    public boolean getIconVisibility()
    {
        return fCLCR != null && fCLCR.getIconVisibility();
    }



    /*
     * private/protected implementation methods
     */

    private void copySelection()
    {
        // All selection-based operations pass indices in the order the user selected them, not in
        // ascending order.
        copyRecords(getSelectedIndicesInChronOrder());
    }


    private void deleteSelection() 
    {
	    deleteRecords(getSelectedIndicesInChronOrder());
    }


    private void duplicateSelection()
    {
        duplicateRecords(getSelectedIndicesInChronOrder());
    }


    private void openSelection()
    {
        openRecords(getSelectedIndicesInChronOrder());
    }


    /**
     * Select all is always registered; the other five only when the model supports them. The
     * action map is keyed by name, so a later action with the same name replaces an earlier one.
     */
    private void createActions()
    {
        if (isRecordOpener()) {
            fOpeningAction = new OpeningAction(this);
            registerWithInputAndActionMaps(fOpeningAction);
        }
        if (isRecordCreator()) {
            fCreationAction = new CreationAction(this);
            registerWithInputAndActionMaps(fCreationAction);
        }
        if (isRecordCopier()) {
            fCopyingAction = new CopyingAction(this);
            registerWithInputAndActionMaps(fCopyingAction);
        }
        if (isRecordDuplicator()) {
            fDuplicationAction = new DuplicationAction(this);
            registerWithInputAndActionMaps(fDuplicationAction);
        }
        if (isRecordDeleter()) {
            fDeletionAction = new DeletionAction(this);
            registerWithInputAndActionMaps(fDeletionAction);
        }
        fSelectAllAction = new SelectAllAction(this);
        registerWithInputAndActionMaps(fSelectAllAction);
    }


    /**
     * Binds the action's accelerator to its name in the input map, and the name to the action in
     * the action map. InputMap ignores a null keystroke, so an action without an accelerator, such
     * as OpeningAction, gets no key binding but is still reachable by name.
     */
    protected void registerWithInputAndActionMaps(MJAbstractAction action) 
    {
       InputMap aIM = getInputMap();
       aIM.put(action.getAccelerator(), action.getValue(Action.NAME));
       ActionMap aAM = getActionMap();
       aAM.put(action.getValue(Action.NAME), action);
    }
    

    /**
     * Same as the other overload, but binds the given keystroke instead of the action's own
     * accelerator.
     */
    protected void registerWithInputAndActionMaps(MJAbstractAction action,
                                                  KeyStroke ks) 
    {
       InputMap aIM = getInputMap();
       aIM.put(ks, action.getValue(Action.NAME));
       ActionMap aAM = getActionMap();
       aAM.put(action.getValue(Action.NAME), action);
    }


    private void processPopup(MouseEvent e) 
    {
	    // popup trigger is different on different systems
	    // so ask it rather than look for a specific event
	    if (e.isPopupTrigger()) {
            //
            // Get the object that spawned the event.
            //
            Object o_orig = e.getSource();
            // Sources that are not Components are ignored, because show needs a Component to
            // position the menu against.
            if (o_orig instanceof Component) {
                Component source = (Component)e.getSource();
                fSelectionPopupMenu.show(source,
                                         e.getX(),
                                         e.getY());
            }
	    }
    }


    // remember the selected values
    protected void rememberSelectedRecords()
    {
        // Stores selected values rather than indices. SelectionSetter later matches what the
        // tracker returns against row values, not positions.
        if (fRLST != null) { fRLST.recordSelection(getSelectedValues()); }
    }
    

    // remember all values in the model
    protected void rememberAllRecords()
    {
        if (fRLST != null) { fRLST.recordAll(getPrimaryRecordIdentifiers()); }
    }


    // remember current records and prepare to set newly created record as
    // current selection
    protected void prepSelectionTrackerForCreate()
    {
        // This must run before fRLTM.createRecord so the snapshot holds only records that existed
        // beforehand. SelectionSetter clears the pending flag once contentsChanged applies a
        // non-empty selection.
        String empty[] = new String[1];
        empty[0] = "";
        rememberAllRecords();
        fRLST.newRecords(empty);
        fRLST.setCreationPending(true);
    }

    
    // uses the same technique as for create
    protected void prepSelectionTrackerForDuplicate()
    {
        // Same ordering rule as for create: the snapshot must be taken before the model
        // duplicates.
        String empty[] = new String[1];
        empty[0] = "";
        rememberAllRecords();
        fRLST.newRecords(empty);
        fRLST.setDuplicationPending(true);
    }


    Object[] getPrimaryRecordIdentifiers()
    {
        // Snapshot of every list element in index order, sized from the model at call time. An
        // empty model gives an empty array.
        Object things[] = new Object[getModel().getSize()];
        for (int i = 0; i < things.length; i++) {
            things[i] = getModel().getElementAt(i);
        }
        return things;
    }   


    protected int[] getSelectedIndicesInChronOrder()
    {
        // Never returns null; before the first selection event the result is an empty array.
        // Example: clicking row 5, then Ctrl-clicking rows 2 and 8, gives {5, 2, 8}, whereas
        // getSelectedIndices gives {2, 5, 8}.
        if (fSelectionList == null) return (new int[0]);
        int[] sel = new int[fSelectionList.size()];
        for (int i = 0; i < fSelectionList.size(); i++) {
            sel[i] = ((Integer) fSelectionList.get(i)).intValue();
        }
        return sel;
    }
    /*
     * private/protected inner classes
     */
    // goal: set selection (if disturbed from model and tracker)
    class SelectionSetter implements ListDataListener
    {
        public void contentsChanged(ListDataEvent e)
        {
            if (fRLST != null) {
                Object[] newSel = fRLST.getNewSelection(getPrimaryRecordIdentifiers());
                // Read before the selection is cleared below, so it still holds the old position
                // for the fallback.
                int previousIndex = getSelectedIndex();
                // retrieve and set selection
                ListSelectionModel selectionModel = getSelectionModel();
                // An empty answer from the tracker keeps the current selection rather than
                // clearing it.
                if (newSel.length > 0) {
                    selectionModel.clearSelection();
                    for (int i = 0; i < newSel.length; i++) {
                        for (int r = 0; r < getRecordCount(); r++) {
                            // Every row whose primary field equals a wanted value is selected, so
                            // duplicate values select all their rows. The cost is rows times
                            // wanted values.
                            if (fRLTM.getValueAt(r, fRLTM.getPrimaryFieldIndex()).equals(newSel[i])) {
                                selectionModel.addSelectionInterval(r, r);
                            }
                        }
            		}
                    fRLST.isCreationPending();
                    fRLST.isDuplicationPending();
                    // The flags are cleared only after a non-empty selection was applied. An empty
                    // answer leaves them set for the next change.
                    fRLST.setCreationPending(false);
                    fRLST.setDuplicationPending(false);
                    int newSelection = getSelectedIndex();
                    // getSelectedIndex is the lowest selected row, so this scrolls to the top of
                    // the new selection.
                    if (newSelection != -1) { ensureIndexIsVisible(newSelection); }
                }
                // If the selection is still empty then the previously selected
                // item must have been removed from the list.  Select the item
                // with the closest index.
                if (getSelectedIndex() == -1) {
                    // Select the last item if necessary.
                    int index = Math.min(getModel().getSize()-1, previousIndex);
                    // Example: row 7 was selected and the list now has 5 rows, so row 4 is
                    // selected. With an empty list the index is -1.
                    setSelectedIndex(index);
                    ensureIndexIsVisible(index);
                }
	        }
        }

        /**
         * Interval events are ignored; only contentsChanged restores the selection.
         */
        public void intervalAdded(ListDataEvent e) {} 
        public void intervalRemoved(ListDataEvent e) {}

    }    

	
	class SelectionRecorder implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
            // Skips intermediate events while the user drags, so only the final selection is
            // recorded.
            if (e.getValueIsAdjusting()) { return; }
            if (!fInUpdate) { rememberSelectedRecords(); }

            // Created lazily, and getSelectedIndicesInChronOrder treats null as no selection.
            // Entries are row positions and change only on selection events, not when rows move.
            if (fSelectionList == null) { fSelectionList = new ArrayList(); }
            int[] newSelection = getSelectedIndices();
            int newSelCount = newSelection.length;
            if (newSelCount == 0) {
                fSelectionList.clear();
                return;
            }
            // A single selection resets the order, so a plain click discards the order built up by
            // earlier multi-selects.
            if (newSelCount == 1) {
                fSelectionList.clear();
                fSelectionList.add(new Integer(newSelection[0]));
                return;
            }

            // put current elements in an array to manipulate
            Integer[] current = (Integer[])fSelectionList.toArray(new Integer[0]);

            // step 1: remove elements in fSelectionList that are no longer
            // selected
            for (int c = current.length - 1; c >= 0; c--) {
                int aCurrent = current[c].intValue();
                boolean keep = false;
                for (int i = 0; i < newSelCount; i++) {
                    if (aCurrent == newSelection[i]) { keep = true; break; }
                }
                // remove(int) removes by position. Walking backwards keeps the positions of
                // entries not yet visited valid.
                if (!keep) { fSelectionList.remove(c); }
            }

            // step 2: add new selections that were not previously selected.
            // refresh the array with the now-updated selection list
            current = (Integer[])fSelectionList.toArray(new Integer[0]);
            int currentCount = current.length;
            // New entries are appended in ascending index order, because getSelectedIndices is
            // ascending. Example: with [5], Shift-selecting rows 2 to 5 gives [5, 2, 3, 4].
            for (int i = 0; i < newSelCount; i++) {
                int selected = newSelection[i];
                boolean add = true;
                for (int c = currentCount - 1; c >= 0; c--) {
                    if (current[c].intValue() == selected) { add = false; break; }
                }
                if (add) { fSelectionList.add(new Integer(selected)); }
            }
        }
	}
	

    static class InputEventListener extends MouseAdapter 
    {
        private final RecordlistList list;

        InputEventListener(RecordlistList list)
        {
            this.list = list;
        }

	    public void mouseClicked(MouseEvent e) 
        {
	        // did the double click happen with the left mouse button?
	        int clickCount = e.getClickCount();
	        // OR-ing in BUTTON1_MASK and comparing with it holds only when no other modifier bits
	        // are set. A double-click with Ctrl, Shift or another button held therefore does not
	        // open.
	        int mod = e.getModifiers() | e.BUTTON1_MASK;
	        if ( (clickCount == 2) && (mod == e.BUTTON1_MASK) ) {
                if (list.isRecordOpener()) { 
                    list.openSelection(); 
                    // Consumed only when an open happened, so other listeners still see
                    // double-clicks on lists that cannot open records.
                    e.consume();
                }
	        }
	    }
       
        public void mousePressed(MouseEvent e) 
        {
            // Checked on both press and release so the menu appears whichever event the platform
            // treats as the trigger.
            if (e.isPopupTrigger()) {
                list.processPopup(e);
                e.consume();
            }
        }

        public void mouseReleased(MouseEvent e) 
        {
            if (e.isPopupTrigger()) {
                list.processPopup(e);
                e.consume();
            }
        }
    }


    static class SelectAllAction extends MJAbstractAction 
    {
        private final RecordlistList list;

        public SelectAllAction( RecordlistList list ) 
        {
            super( RecordlistResources.getSelectAllMenu() );
            this.list = list;
            // The menu shortcut mask is Ctrl on most platforms and Command on macOS.
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, 
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
            setEnabled(true);
        }

        public void actionPerformed( ActionEvent e ) 
        {
            list.selectAll();
        }
    }


    static class OpeningAction extends MJAbstractAction 
    {
        private final RecordlistList list;

        public OpeningAction(RecordlistList list)
        {
	        super( RecordlistResources.getOpenSelectionMenu() );
            this.list = list;
            setTip(RecordlistResources.getOpenSelectionTip());
	    
            // give the action an icon to show on a toolbar button
	        ImageIcon openIcon = new ImageIcon(
	                 RecordlistTable.class.getResource("/com/mathworks/mwswing/resources/open.gif")
	        );
            setButtonOnlyIcon(openIcon);

            // name used to identify the toolbar component
            setComponentName("RecordOpening");

            // opening has no keyboard accelerator
            putValue(Action.ACCELERATOR_KEY, null);
            setEnabled(true);
        }
        
        public void actionPerformed(ActionEvent ae) { list.openSelection(); }
    }


    static class DeletionAction extends MJAbstractAction 
    {
        private final RecordlistList list;

        public DeletionAction(RecordlistList list)
        {
            super( RecordlistResources.getDeleteMenu() );
            this.list = list;
            // Plain Delete with no modifier keys.
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );
            setEnabled(true);
        }
        
        public void actionPerformed(ActionEvent ae) { list.deleteSelection(); }
    }

    
    static class DuplicationAction extends MJAbstractAction 
    {
        private final RecordlistList list;

        public DuplicationAction(RecordlistList list)
        {
            super( RecordlistResources.getDuplicateMenu() );
            this.list = list;
            // Same platform shortcut mask as select all.
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_D, 
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() ) );
            setEnabled(true);
        }
        
        public void actionPerformed(ActionEvent ae) { list.duplicateSelection(); }
    }


    static class CreationAction extends AbstractNewAction
    {
        private final RecordlistList list;

        public CreationAction(RecordlistList list)
        {
            // Name and accelerator come from AbstractNewAction, and registerWithInputAndActionMaps
            // uses both.
            this.list = list;
        	setEnabled(true);
        }
        
        public void actionPerformed(ActionEvent ae) { list.createRecord(); }
    }

    
    static class CopyingAction extends AbstractCopyAction 
    {
        private final RecordlistList list;

        public CopyingAction(RecordlistList list)
        {
            // Name and accelerator come from AbstractCopyAction, and
            // registerWithInputAndActionMaps uses both.
            this.list = list;
            setEnabled(true);
        }
        
        public void actionPerformed(ActionEvent ae) { list.copySelection(); }
    }
}
