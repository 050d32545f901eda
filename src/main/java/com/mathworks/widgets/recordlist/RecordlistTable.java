/*
 * Displays a record list as a sortable Swing table over a RecordlistTableModel, and passes record
 * operations (create, copy, delete, duplicate, open, edit values, filter) to that model; the
 * selection-driven ones first map the selected view rows to model rows. Nested action classes set
 * their enabled state from the row selection and are bound to keys and popup menus. Mouse
 * listeners choose between the selection, no-selection and header popups, and a slow second click
 * starts in-place renaming. A selection tracker stores the selected primary-field values so that,
 * after a full-table update, tableChanged can reselect the same records and start renaming a
 * just-created one. Column visibility and widths go to Prefs under a per-list key, and focus
 * changes swap the selection colours.
 */
package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.AppearanceFocusDispatcher;
import com.mathworks.mwswing.AppearanceFocusEvent;
import com.mathworks.mwswing.AppearanceFocusListener;
import com.mathworks.mwswing.CellViewer;
import com.mathworks.mwswing.DefaultSortableTable;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractNewAction;
import com.mathworks.mwswing.border.DashedBorder;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * Swing UI element used to render a recordlist.  It supports
 * the following behaviors and properties:
 * <ul>
 * <li> Cell renderer and various context-sensitive popups.
 * <li> Select all shortcut.
 * <li> Actions - creation, copying, deletion, duplication,
 * editing (rename), opening, refresh
 * <li> Selection tracking - when records are created or duplicated
 * or the table is updated, the table uses its selection tracker
 * to restore a user's prior selection
 * <li> Preference persistence - the hidden/visible state and the widths
 * of columns are persisted
 * </ul>
 */
public class RecordlistTable extends DefaultSortableTable
        implements IRecordContainer, IRecordlistFieldConfig, IRecordlistMutator,
        IRecordValueMutator, IActionProvider {

    private static final boolean DEBUGGING = false;

    /**
     * Model this table was built on; capability queries and record operations go straight to it
     * rather than through getModel().
     */
    protected RecordlistTableModel fRLTM = null;

    protected MJAbstractAction fCopyingAction = null;
    protected MJAbstractAction fCreationAction = null;
    protected MJAbstractAction fRefreshAction = null;
    protected MJAbstractAction fDeletionAction = null;
    protected MJAbstractAction fDuplicationAction = null;
    protected MJAbstractAction fOpeningAction = null;
    protected MJAbstractAction fSelectAllAction = null;
    protected MJAbstractAction fDefaultAction = null;
    /**
     * One slot per index of getEditableFields(); slots stay null for Boolean fields, which are
     * toggled in place instead of renamed, and the whole array stays null when the model is not a
     * record editor.
     */
    protected MJAbstractAction[] fEditingActions = null;

    /**
     * Indexed by model field number; true while that field's column is removed from the column
     * model.
     */
    private boolean[] fColumnHidden = null;
    /**
     * Holds the TableColumn taken out by hideField so showField can add the same column object
     * back; slots for fields never hidden stay null.
     */
    private TableColumn[] fTableColumns = null;

    protected MJPopupMenu fSelectionPopupMenu = null;
    protected MJPopupMenu fNoSelectionPopupMenu = null;
    private MJPopupMenu fHeaderPopupMenu = null;

    /**
     * True while tableChanged runs, so SelectionRecorder does not overwrite the tracker's
     * remembered selection with the interim selections made while rows are rebuilt and reselected.
     */
    private boolean fInUpdate = false;

    private static final String RELEASE_EXTENSION = "B2_";
    /**
     * One timer thread shared by all tables, created on the first delayed rename; its tasks hand
     * the actual edit back to the Swing event thread.
     */
    private static Timer sEditingTimer = null;

    // preference persistence keys
    protected static final String PREF_HIDDEN_COLUMNS = "RLHidden"+RELEASE_EXTENSION;
    /**
     * Column widths are stored under this key plus the list name plus an underscore plus the view
     * column position.
     */
    protected static final String PREF_WIDTH_COLUMNS = "RLWidth"+RELEASE_EXTENSION;
    /**
     * Set to true at the end of construction; until it exists for a list name,
     * setInitialHiddenColumns may still seed that list's hidden-columns pref.
     */
    protected static final String PREF_PREVIOUSLY_INITIALIZED = "RLPrevInit"+RELEASE_EXTENSION;
    /**
     * Name the prefs are stored under; when null, loadPrefs and savePrefs do nothing.
     */
    protected String fPrefKey = null;

    /**
     * Remembers selected and known primary identifiers across model updates so tableChanged can
     * work out which rows to reselect.
     */
    protected RecordlistSelectionTracker fRLST = null;

    /**
     * Sized to the number of editable fields by createActions when the model is a record editor.
     */
    protected boolean fEditableColumnIsCurrentlyEditable[] = new boolean[0];
    /**
     * Indexed like getEditableFields(), as fEditingActions is; doRename focuses the text field of
     * the entry it is given.
     */
    protected TableCellEditor fFieldEditors[] = new TableCellEditor[0];

    /**
     * Snapshot of the selected view rows at the last completed selection change; a single click on
     * one of these rows in the anchor column may start renaming.
     */
    private int[] fLastSelectedRows = new int[0];	// for watching for renaming
    /**
     * -2 matches no column index, not even the -1 that columnAtPoint returns, so the first click
     * can never count as a second click.
     */
    private int fLastAnchorColumn = -2;				// for watching for renaming
    /**
     * Time of the last row or column selection change; a second click must come more than a fifth
     * of the double-click interval after it to start renaming.
     */
    private Date fLastDateSelectionChanged = new java.util.Date();	// for watching for renaming

    /**
     * View row and model column of the cell being renamed, or -1 when none; isCellEditable allows
     * text editing only in that cell, and FieldEditor resets both when editing stops.
     */
    int fCurrentlyEditingRow = -1;
    int fCurrentlyEditingCol = -1;

    /**
     * Row height last applied by setTableRowHeight, or -1 until a Graphics was available to
     * measure the font.
     */
    private int fRowHeight = -1;
    /**
     * Set only when the model reports that it supplies record icons; drives the icon in the
     * primary column and the extra width allowed for it in hit tests and in the cell viewer.
     */
    private IRecordIconProvider fRIP = null;

    /**
     * Whether the table shows focused-style selection colours; changed by AppFocusL through
     * setIsPrimaryFocusOwner.
     */
    private boolean fIsPrimaryFocusOwner;
    protected static Color ALPHA_SHADOW;
    protected static Color MAC_BACKGROUND_COLOR;
    protected static Color EDITING_BORDER;

    static {
        // On the Mac all three colours are the system highlight. Elsewhere the icon tint is that
        // highlight at alpha 128 (half transparent) and the editor border uses the text colour,
        // while MAC_BACKGROUND_COLOR stays null and is read only on Mac branches.
        if (PlatformInfo.isMacintosh()) {
            MAC_BACKGROUND_COLOR  = SystemColor.textHighlight;
            EDITING_BORDER = MAC_BACKGROUND_COLOR;
            ALPHA_SHADOW = MAC_BACKGROUND_COLOR;
        }
        else {
            ALPHA_SHADOW = new Color( SystemColor.textHighlight.getRed(), SystemColor.textHighlight.getGreen(),
                    SystemColor.textHighlight.getBlue(), 128 );
            EDITING_BORDER = SystemColor.textText;
        }
    }

    /**
     * Selected view rows as Integers in the order the user selected them, kept by
     * SelectionRecorder; null until the first selection event.
     */
    private ArrayList fSelectionList;

    /**
     * When true the table behaves as on the Mac: clicks outside the primary and editable columns,
     * or past a cell's text, keep a whole-row selection instead of clearing it.
     */
    private boolean fFullCellSelection = false;

    /**
     * Label reused to measure and paint cell text for the cell viewer; created lazily by
     * initCellPainter.
     */
    private MJLabel fCellPainter;


    /**
     * Constructs a RecordlistTable including the custom renderer, keyboard
     * shortcuts, various context-sensitive popup menus, and actions for
     * creation, copying, deletion, duplication, editing, and opening.
     * Also constructs and hooks up a selection tracker, hooks up the
     * showing/hiding action to pop up menus, and loads user preferences.
     * @param inputModel the underlying model.
     */
    public RecordlistTable( IRecordlistModel inputModel ) {
        // Wraps the plain model in a RecordlistTableModel; with no list name, preferences are
        // neither loaded nor saved.
        this( new RecordlistTableModel( inputModel ));
    }

    /**
     * Constructs a RecordlistTable including the custom renderer, keyboard
     * shortcuts, various context-sensitive popup menus, and actions for
     * creation, copying, deletion, duplication, editing, and opening.
     * Also constructs and hooks up a selection tracker, hooks up the
     * showing/hiding action to pop up menus, and loads user preferences.
     * @param inputModel the underlying model.
     * @param recordlistName key under which preferences are stored.
     */
    public RecordlistTable( IRecordlistModel inputModel,
                            String recordlistName ) {
        this( new RecordlistTableModel( inputModel ), recordlistName );
    }

    /**
     * Constructs a RecordlistTable including the custom renderer, keyboard
     * shortcuts, various context-sensitive popup menus, and actions for
     * creation, copying, deletion, duplication, editing, and opening.
     * Also constructs and hooks up a selection tracker, hooks up the
     * showing/hiding action to pop up menus, and loads user preferences.
     * @param inputModel the underlying model.
     */
    public RecordlistTable( RecordlistTableModel inputModel ) {
        // Delegates with a null preference key, which turns persistence off.
        this( inputModel, null );
    }

    /**
     * Constructs a RecordlistTable including the custom renderer, keyboard
     * shortcuts, various context-sensitive popup menus, and actions for
     * creation, copying, deletion, duplication, editing, and opening.
     * Also constructs and hooks up a selection tracker, hooks up the
     * showing/hiding action to pop up menus, and loads user preferences.
     * @param inputModel the underlying model.
     * @param recordlistName key under which preferences are stored.
     */
    public RecordlistTable( RecordlistTableModel inputModel, String recordlistName ) {
        super( inputModel );
        fRLTM = inputModel;
        // The tracker must exist before any selection listener fires, because SelectionRecorder
        // and tableChanged both consult it.
        fRLST = new RecordlistSelectionTracker();
        setCellSelectionEnabled( true );

        ListSelectionModel rowbsm = getSelectionModel();
        // SelectionRecorder keeps fLastSelectedRows, the chronological selection list and the
        // tracker's remembered records up to date.
        rowbsm.addListSelectionListener( new SelectionRecorder() );
        // keeps the column selection while rows are selected
        DefaultListSelectionModel columnbsm = new DefaultListSelectionModel() {
            // Removing one single column index is ignored while at least one row is selected;
            // ranges, negative indices and removals with no rows selected go through. Example:
            // with row 2 selected, removeSelectionInterval(3, 3) leaves column 3 selected.
            public void removeSelectionInterval( int index0, int index1 ) {
                if( index0 < 0 || index0 != index1 || getSelectedRowCount() < 1 )
                    super.removeSelectionInterval( index0, index1 );
            }
        };
        getColumnModel().setSelectionModel( columnbsm );
        // Column selection changes update fLastAnchorColumn and the selection time used to detect
        // a slow second click.
        columnbsm.addListSelectionListener( new ColumnSelectionRecorder() );

        // Object-valued columns render left-aligned and Long columns right-aligned; the Class
        // objects are looked up once and cached in static fields.
        setDefaultRenderer( objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass,
                new RLTCellRenderer( this, SwingConstants.LEFT ) );
        setDefaultRenderer( longClass == null ? longClass = classForName("java.lang.Long") : longClass,
                new RLTCellRenderer( this, SwingConstants.RIGHT ) );

        // Default editors mirror the renderers; createActions later sets a separate FieldEditor on
        // each editable non-Boolean column.
        setDefaultEditor( objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass,
                new FieldEditor( this, new JTextField(), SwingConstants.LEFT ) );
        setDefaultEditor( longClass == null ? longClass = classForName("java.lang.Long") : longClass,
                new FieldEditor( this, new JTextField(), SwingConstants.RIGHT ) );

        fPrefKey = recordlistName;

        // Columns keep their own widths instead of stretching to the viewport, so stored widths
        // are honoured; sizeColumnsToFit(-1) is called after width changes.
        setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        setCellViewerEnabled( true );
        setRightSelectionEnabled( true );
        setShowGrid( false );

        // Both arrays are indexed by model field number and must exist before the header menu is
        // built, since its items read isFieldShowing.
        fColumnHidden = new boolean[ getFieldCount() ];
        fTableColumns = new TableColumn[ getFieldCount() ];

        // The model is used as the icon source only if it says it provides icons; otherwise fRIP
        // stays null and no icons are drawn.
        if ( fRLTM.isRecordIconProvider() ) {
            fRIP = fRLTM;
        }

        // Built while every field is still shown; each item's column model listener updates its
        // check mark when loadPrefs later hides columns.
        fHeaderPopupMenu = new HeaderPopupMenu( getShowHideMenuItems() );

        // Actions are created before prefs are loaded because hideField calls
        // reexamineEditingActions, which works on the editing actions created here.
        createActions();
        loadPrefs();

        // Deletions reported back by the model go through an ObserverAdapter bound to the same
        // model.
        fRLTM.setPrivateDeletionObserver( new ObserverAdapter( fRLTM ));

        fSelectionPopupMenu = new DefaultSelectionPopupMenu(this);
        fNoSelectionPopupMenu = new DefaultNoSelectionPopupMenu(this);

        // MouseL handles popups, deselection on clicks past the text, slow-second-click renaming
        // and double-click opening.
        addMouseListener( new MouseL( this ) );
        getTableHeader().addMouseListener( new HeaderListener( this ) );

        // Marks this list name as initialised, after loadPrefs, so later setInitialHiddenColumns
        // calls for it no longer change the stored hidden columns.
        Prefs.setBooleanPref( PREF_PREVIOUSLY_INITIALIZED+fPrefKey, true );

        // Starts with focused selection colours; the dispatcher's AppFocusL switches them on
        // appearance focus loss and gain.
        fIsPrimaryFocusOwner = true;
        AppearanceFocusDispatcher afd = new AppearanceFocusDispatcher();
        afd.addAppearanceFocusListener( new AppFocusL() );
        addFocusListener( afd );
    }


    /**
     * Seeds the hidden-columns pref for a list name that has never been constructed: field index k
     * sets bit k+1, the same layout savePrefs and loadPrefs use. Example: ihc = {0, 2} stores 2 +
     * 8 = 10. Once PREF_PREVIOUSLY_INITIALIZED exists for the name the call does nothing, so the
     * user's later choices are kept.
     */
    public static void setInitialHiddenColumns( String rlName, int[] ihc  ) {
        if ( !Prefs.exists( PREF_PREVIOUSLY_INITIALIZED+rlName ) ) {
            int ihcInt = 0;    // Initial Hidden Columns Int
            for ( int ii=0; ii<ihc.length; ii++ ) {
                ihcInt += ( 2 << ihc[ii] );
            }
            Prefs.setIntegerPref( PREF_HIDDEN_COLUMNS+rlName, ihcInt );
        }
    }


    /**
     * Hides the fields whose bits are set in the stored mask, then applies stored widths; with no
     * preference key nothing is loaded and columns keep their default widths.
     */
    protected void loadPrefs() {
        int hiddenColumns = 0;
        if ( fPrefKey != null ) {
            hiddenColumns = Prefs.getIntegerPref( PREF_HIDDEN_COLUMNS+fPrefKey, 0 );
            int ii = 1;
            int jj = 0;
            // Walks bits 1 to 30, stopping once the bit value is no longer below the mask, and
            // hides field jj-1 for each set bit jj. Example: mask 10 hides field 0 at ii=2, skips
            // ii=4, hides field 2 at ii=8 and stops at ii=16.
            while ( jj<30 && ii<hiddenColumns ) {
                jj++;
                ii = ii << 1;
                if ( (ii & hiddenColumns) == ii ) {
                    hideField(jj-1);
                }
            }

            TableColumnModel tcm = getColumnModel();
            String baseString = PREF_WIDTH_COLUMNS+fPrefKey+"_";
            // Widths are read by view position after hiding, defaulting to 125 pixels for any
            // position with no stored value.
            for ( int col=0; col<getColumnCount(); col++ ) {
                int preferredWidth = Prefs.getIntegerPref( baseString+col, 125 );
                tcm.getColumn( col ).setPreferredWidth( preferredWidth );
            }
            // Lays the columns out again now that widths changed; -1 means no particular column
            // was resized.
            sizeColumnsToFit( -1 );
        }
    }

    /**
     * Writes the hidden mask, with field k as bit k+1 so hidden fields 0 and 2 give 10, and the
     * current width of each visible column keyed by its view position.
     */
    public void savePrefs() {
        if ( fPrefKey != null ) {
            int hiddenColumns = 0;
            for ( int ii=0; ii<fColumnHidden.length; ii++ ) {
                if ( fColumnHidden[ii] ) {
                    hiddenColumns += ( 2 << ii );
                }
            }
            Prefs.setIntegerPref( PREF_HIDDEN_COLUMNS+fPrefKey, hiddenColumns );

            TableColumnModel tcm = getColumnModel();
            String baseString = PREF_WIDTH_COLUMNS+fPrefKey+"_";
            for ( int col=0; col<getColumnCount(); col++ ) {
                Prefs.setIntegerPref( baseString+col, tcm.getColumn( col ).getWidth() );
            }
        }
    }


    /**
     * Returns the number of records in the table.
     */
    public int getRecordCount() {
        return fRLTM.getRowCount();
    }


    /**
     * Returns the number of fields in a record.
     */
    public int getFieldCount() {
        return fRLTM.getColumnCount();
    }


    /**
     * Returns the name of a field.
     * @param index the field index whose name is desired.
     */
    public String getFieldName( int index ) {
        return fRLTM.getColumnName( index );
    }


    /**
     * Returns the class type of a field.  For example Class.forName("java.lang.String")
     */
    public Class getFieldClass( int index ) {
        return fRLTM.getColumnClass( index );
    }


    /**
     * Returns the primary field index.  This field identifies a record.
     */
    public int getPrimaryFieldIndex() {
        return fRLTM.getPrimaryFieldIndex();
    }


    /**
     * Paints while holding the model's semaphore, so code that changes the model under the same
     * lock cannot do so in the middle of a paint.
     */
    public void paint( Graphics g ) {
        synchronized ( fRLTM.getSemaphore() ) {
            super.paint( g );
        }
    }

    /**
     * initCellPainter runs first because this can be called before the painter exists; the row
     * height is then recomputed for the new font.
     */
    public void setFont( Font f ) {
        super.setFont( f );
        initCellPainter();
        fCellPainter.setFont( f );
        setTableRowHeight();
    }


    /**
     * setTableRowHeight needs a Graphics, which getGraphics gives only once the component is
     * displayable, so each layout retries until a height has been set.
     */
    public void doLayout() {
        super.doLayout();
        if ( fRowHeight == -1 ) {
            setTableRowHeight();
        }
    }

    /**
     * Row height is the font height or the tallest record icon, whichever is larger, plus one
     * pixel. Example: a 15-pixel font with 16-pixel icons gives 17. Nothing happens while
     * getGraphics returns null, and setRowHeight is skipped when the height is unchanged.
     */
    private void setTableRowHeight() {
        Graphics g = getGraphics();
        if ( g != null ) {
            FontMetrics fm = g.getFontMetrics();
            int height = fm.getHeight();
            if ( fRIP != null ) {
                int iconHeight = fRIP.getMaxIconHeight();
                if ( iconHeight > 0 ) {
                    height = Math.max( height, iconHeight );
                }
            }

            height+=1;
            // only reset the row height when it changed
            if ( fRowHeight != height ) {
                setRowHeight( height );
                fRowHeight = height;
            }
            // The Graphics came from getGraphics, so it is disposed here once measuring is done.
            g.dispose();
        }
    }

    /**
     * Tells whether this object can create new records.
     */
    public boolean isRecordCreator() {
        return fRLTM.isRecordCreator();
    }


    /**
     * Creates a new record.  The basic contract is to create a new record and then add that
     * record to the underlying model thus causing the record to appear in the view of records.
     */
    public void createRecord() {
        // Records every current identifier and marks a creation as pending, so the model's next
        // full-table update lets tableChanged select, scroll to and start renaming the new record.
        prepSelectionTrackerForCreate();
        // Any open edit is committed first so its value is applied before the model changes.
        if ( cellEditor != null ) {
            cellEditor.stopCellEditing();
        }
        fRLTM.createRecord();
    }


    /**
     * Sets the observer for handling the creation of a new record in the client application.
     * @param co implementation of ICreationObserver.
     */
    public void setCreationObserver( ICreationObserver co ) {
        fRLTM.setCreationObserver( co );
    }


    /**
     * Tells whether this object can delete records.
     */
    public boolean isRecordDeleter() {
        return fRLTM.isRecordDeleter();
    }


    /**
     * Tells whether records with specified rows can be deleted.
     * @param rows the rows of records to be investigated.
     */
    public boolean areRecordsDeletable( int[] rows ) {
        return fRLTM.areRecordsDeletable( rows );
    }


    /**
     * Deletes selected records.
     * @param rows the rows of records to be deleted.
     */
    public void deleteRecords( int[] rows ) {
        fRLTM.deleteRecords( rows );
    }


    /**
     * Sets the observer used to handle deletions in the client application.  Note that the private deletion
     * observer is used to remove records from the underlying model.
     * @param doo implementation of IDeletionObserver.
     */
    public void setDeletionObserver( IDeletionObserver doo ) {
        fRLTM.setDeletionObserver( doo );
    }


    /**
     * Tells whether this object can duplicate records.
     */
    public boolean isRecordDuplicator() {
        return fRLTM.isRecordDuplicator();
    }


    /**
     * Tells whether records with specified rows can be duplicated.
     * @param rows the rows of records to be investigated.
     */
    public boolean areRecordsDuplicatable( int[] rows ) {
        return fRLTM.areRecordsDuplicatable( rows );
    }


    /**
     * Duplicates selected records and adds the duplicate
     * records to the underlying model.
     * @param rows the rows of records to be duplicated.
     */
    public void duplicateRecords( int[] rows ) {
        // Same preparation as for creation, except that tableChanged only selects and scrolls to
        // the duplicates without starting a rename.
        prepSelectionTrackerForDuplicate();
        fRLTM.duplicateRecords( rows );
    }


    /**
     * Sets the observer used to handle record duplication in the client
     * application.
     * @param duob implementation of IDuplicationObserver.
     */
    public void setDuplicationObserver( IDuplicationObserver duob ) {
        fRLTM.setDuplicationObserver( duob );
    }


    private boolean isRefresher() {
        return fRLTM.isRefresher();
    }

    /**
     * Refreshing is skipped without notice when the model is not a refresher.
     */
    private void refresh() {
        if ( isRefresher() ) {
            fRLTM.refresh();
        }
    }



    /**
     * Tells whether this object can edit records.
     */
    public boolean isRecordEditor() {
        return fRLTM.isRecordEditor();
    }


    /**
     * Tells whether records with specified rows can be edited.
     * @param rows the rows of records to be investigated.
     * @param field the field to be edited.
     */
    public boolean areRecordsEditable( int[] rows, int field ) {
        return fRLTM.areRecordsEditable( rows, field );
    }


    /**
     * Sets a field value to new values for the specified records.
     * @param records the records within the model which are to be edited.
     * @param field the field within the records to be edited.
     * @param objs the new values.
     */
    public void setRecordValues( int[] records, int field, Object[] objs ) {
        fRLTM.setRecordValues( records, field, objs );
    }


    /**
     * Sets the observer used in the client application to handle editing (renaming)
     * of a table cell.
     * @param ro implementation of IEditingObserver.
     */
    public void setEditingObserver( IEditingObserver ro ) {
        fRLTM.setEditingObserver( ro );
    }


    /**
     * Obtains text string  descriptions for all editable fields.
     */
    public String[] getEditingDescriptions() {
        return fRLTM.getEditingDescriptions();
    }


    /**
     * Obtains a list of the editable field numbers.
     */
    public int[] getEditableFields() {
        return fRLTM.getEditableFields();
    }

    /**
     * Obtains an action that can be applied to a selected set of records.
     * @param actionScope identifier of the desired action.
     */
    public MJAbstractAction getAction( int actionScope ) {
        // Returns the action stored for the scope, or null for an unknown scope or for a
        // capability the model lacks, since createActions leaves those fields null.
        MJAbstractAction action = null;

        switch (actionScope) {
            case IActionProvider.COPYING: {
                action = fCopyingAction;
                break;
            }
            case IActionProvider.CREATION: {
                action = fCreationAction;
                break;
            }
            case IActionProvider.REFRESH: {
                action = fRefreshAction;
                break;
            }
            case IActionProvider.DELETION: {
                action = fDeletionAction;
                break;
            }
            case IActionProvider.DUPLICATION: {
                action = fDuplicationAction;
                break;
            }
            case IActionProvider.OPENING: {
                action = fOpeningAction;
                break;
            }
            case IActionProvider.DEFAULT: {
                action = fDefaultAction;
                break;
            }
            case IActionProvider.SELECT_ALL: {
                action = fSelectAllAction;
                break;
            }
        }
        return action;
    }

    /**
     * Obtains a list of actions that can be applied to the set of selected records.
     * The actions are the rename commands for one or more fields.
     */
    public MJAbstractAction[] getEditingActions() {
        // The array is null when the model is not an editor and may hold null entries for Boolean
        // fields.
        return fEditingActions;
    }


    /**
     * Binds Enter to the new action and replaces the selection popup with a freshly built default
     * one, so a custom selection popup set earlier is discarded.
     */
    public void setDefaultAction( MJAbstractAction dAt ) {
        fDefaultAction = dAt;
        registerAsDefaultAction( fDefaultAction );
        setSelectionPopupMenu(new DefaultSelectionPopupMenu(this));
    }


    public MJAbstractAction getDefaultAction() {
        return fDefaultAction;
    }


    /**
     * Tells whether this object can open records.
     */
    public boolean isRecordOpener() {
        return fRLTM.isRecordOpener();
    }


    /**
     * Tells whether records with specified rows can be opened.
     * @param rows the rows of records to be investigated.
     */
    public boolean areRecordsOpenable( int[] rows ) {
        return fRLTM.areRecordsOpenable( rows );
    }


    /**
     * Opens the selected records.
     * @param rows the rows of records to be opened.
     */
    public void openRecords( int[] rows ) {
        fRLTM.openRecords( rows );
    }


    /**
     * Sets the observer to be called to handle opening of records.
     * @param oo implementation of IOpeningObserver.
     */
    public void setOpeningObserver( IOpeningObserver oo ) {
        fRLTM.setOpeningObserver( oo );
    }


    /**
     * Tells whether this object can copy records.
     */
    public boolean isRecordCopier() {
        return fRLTM.isRecordCopier();
    }


    /**
     * Tells whether records with specified rows can be copied.
     * @param rows the rows of records to be investigated.
     */
    public boolean areRecordsCopyable( int[] rows ) {
        return fRLTM.areRecordsCopyable( rows );
    }


    /**
     * Copies the selected records.
     * @param rows the rows of records to be copied.
     */
    public void copyRecords( int[] rows ) {
        fRLTM.copyRecords( rows );
    }


    /**
     * Sets the observer to be used for copying records.
     * @param coo implementation of ICopyingObserver.
     */
    public void setCopyingObserver( ICopyingObserver coo ) {
        fRLTM.setCopyingObserver( coo );
    }

    /**
     * These four helpers act on the selection in the order it was made, mapped to model rows, so
     * the model receives rows in the user's selection order.
     */
    private void copySelection() {
        copyRecords( convertRowIndicesToUnderlyingModel( getSelectedRowsInChronOrder() ));
    }

    private void deleteSelection() {
        deleteRecords( convertRowIndicesToUnderlyingModel( getSelectedRowsInChronOrder() ));
    }

    private void duplicateSelection() {
        duplicateRecords( convertRowIndicesToUnderlyingModel( getSelectedRowsInChronOrder() ));
    }

    private void openSelection() {
        openRecords( convertRowIndicesToUnderlyingModel( getSelectedRowsInChronOrder() ));
    }

    /**
     * Maps each view row with convertRowIndexToUnderlyingModel, keeping order and length; an empty
     * array gives an empty array.
     */
    private int[] convertRowIndicesToUnderlyingModel( int[] rows ) {
        int len = rows.length;
        int[] convertedRows = new int[len];
        for ( int ii=0; ii<len; ii++ ) {
            convertedRows[ii] = convertRowIndexToUnderlyingModel( rows[ii] );
        }
        return convertedRows;
    }

    /**
     * Sets a filter onto a column.
     * @param filters the filter.
     * @param selectedFieldNo field number that will be shown
     */
    public void setFilter( IRecordFilter filters, int selectedFieldNo ) {
        fRLTM.setFilter( filters, selectedFieldNo );
    }


    /**
     * Shows a previously hidden field.
     * @param index field to be shown
     */
    public void showField( int index ) {
        // Re-adds the saved column, which lands at the end, then moves it to view position index
        // clamped to the last position. Example: with 3 columns shown and field 4 restored it is
        // added as position 3 and min(4, 3) leaves it there. Editing actions are re-evaluated
        // because their enabled state depends on visibility.
        if ( fColumnHidden[index] ) {
            fColumnHidden[index] = false;
            addColumn( fTableColumns[index] );
            moveColumn( getColumnCount()-1, Math.min( index, getColumnCount()-1 ) );
            sizeColumnsToFit( -1 );
            reexamineEditingActions();
        }
    }


    /**
     * Hides a field.
     * @param index field to be hidden
     */
    public void hideField( int index ) {
        // Looks the column up by its header name, saves it for showField and removes it from the
        // column model; the model's data is untouched, and hiding an already hidden field does
        // nothing.
        if ( !fColumnHidden[index] ) {
            fColumnHidden[index] = true;
            fTableColumns[index] = getColumn( getFieldName( index ) );
            removeColumn( fTableColumns[index] );
            sizeColumnsToFit( -1 );
            reexamineEditingActions();
        }
    }

    /**
     * Makes each editing action recompute its enabled state as if the selection had changed; null
     * entries for Boolean fields are skipped.
     */
    private void reexamineEditingActions() {
        if ( fEditingActions == null ) {
            return;
        }
        for ( int ii=0; ii<fEditingActions.length; ii++ ) {
            if ( fEditingActions[ii] != null ) {
                ((ListSelectionListener)fEditingActions[ii]).valueChanged( null );
            }
        }
    }


    /**
     * Tells whether a field is shown.  Used for ValueChanged and for
     * the Show/Hide menu.
     * @param index field to be checked.
     */
    public boolean isFieldShowing( int index ) {
        return fColumnHidden[index] == false;
    }


    /**
     * Returns the pop-up menu for a selection.
     */
    public MJPopupMenu getSelectionPopupMenu() {
        return fSelectionPopupMenu;
    }


    /**
     * Returns the pop-up menu when there is no selection.
     */
    public MJPopupMenu getNoSelectionPopupMenu() {
        return fNoSelectionPopupMenu;
    }


    /**
     * Sets the pop-up menu for a selection.  It can be replaced with a custom menu.
     * @param menu the replacement popup menu.
     */
    public void setSelectionPopupMenu( MJPopupMenu menu ) {
        fSelectionPopupMenu = menu;
    }


    /**
     * Sets the pop-up menu for no selection.  It can be replaced with a custom menu.
     * @param menu the replacement popup menu.
     */
    public void setNoSelectionPopupMenu( MJPopupMenu menu ) {
        fNoSelectionPopupMenu = menu;
    }


    /**
     * Obtains the filter being used for a field.
     * @param index field number whose filter is wanted.
     */
    public IRecordFilter getFilter( int index ) {
        return fRLTM.getFilter( index );
    }


    /**
     * Creates only the actions whose capability the model reports and binds each to its
     * accelerator through the input and action maps; select-all always exists, and refresh is
     * created without a key binding.
     */
    protected void createActions() {
        fSelectAllAction = new SelectAllAction(this);
        registerWithInputAndActionMaps( fSelectAllAction );

        if ( isRecordOpener() ) {
            fOpeningAction = new OpeningAction(this);
            // Opening becomes the default action, bound to Enter and run by a plain double click.
            fDefaultAction = fOpeningAction;
            registerWithInputAndActionMaps( fOpeningAction );
            registerAsDefaultAction( fDefaultAction );
        }
        if ( isRecordCreator() ) {
            fCreationAction = new CreationAction(this);
            registerWithInputAndActionMaps( fCreationAction );
        }
        if ( isRefresher() ) {
            fRefreshAction = new RefreshAction(this);
        }
        if ( isRecordCopier() ) {
            fCopyingAction = new CopyingAction(this);
            registerWithInputAndActionMaps( fCopyingAction );
            // Copying is also bound to Ctrl+Insert in addition to its own accelerator.
            registerWithInputAndActionMaps( fCopyingAction, KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, InputEvent.CTRL_MASK ) );
        }
        if ( isRecordDuplicator() ) {
            fDuplicationAction = new DuplicationAction(this);
            registerWithInputAndActionMaps( fDuplicationAction );
        }
        if ( isRecordDeleter() ) {
            fDeletionAction = new DeletionAction(this);
            registerWithInputAndActionMaps( fDeletionAction );
        }

        if ( isRecordEditor() ) {
            int[] editableFields = getEditableFields();
            // Both arrays are indexed like getEditableFields(), so ii below is an editable-field
            // index, not a column number.
            fEditingActions = new EditingAction[editableFields.length];
            fFieldEditors = new FieldEditor[editableFields.length];
            for ( int ii=0; ii<editableFields.length; ii++ ) {
                // Boolean fields get no rename action or text editor
                if ( getColumnClass( editableFields[ii] ).equals(
                        booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass ) ) {
                    continue;
                }
                fEditingActions[ii] = new EditingAction(this, ii);
                fFieldEditors[ii] = new FieldEditor( this, new JTextField(),
                        editableFields[ii] );
                // Each editable text column gets its own FieldEditor, replacing the class default
                // editor set in the constructor.
                getColumn( getFieldName( editableFields[ii] ) ).setCellEditor( fFieldEditors[ii] );
            }
            fEditableColumnIsCurrentlyEditable = new boolean[editableFields.length];

        }
    }

    /**
     * The action's Name value is the key linking the input map to the action map, so registering a
     * second action with the same name replaces the first in the action map.
     */
    protected void registerWithInputAndActionMaps( MJAbstractAction action ) {
        getInputMap().put( action.getAccelerator(), action.getValue( "Name" ) );
        getActionMap().put( action.getValue( "Name" ), action );
    }

    protected void registerWithInputAndActionMaps( MJAbstractAction action, KeyStroke k ) {
        getInputMap().put( k, action.getValue( "Name" ) );
        getActionMap().put( action.getValue( "Name" ), action );
    }

    /**
     * Enter with no modifiers triggers the default action.
     */
    protected void registerAsDefaultAction( MJAbstractAction action ) {
        registerWithInputAndActionMaps( action, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
    }

    /**
     * Only for platform popup triggers: shows the selection popup when any row is selected and the
     * no-selection popup otherwise. The event is consumed only when a menu was actually shown;
     * callers check both press and release because platforms differ on which one is the trigger.
     */
    private void processPossiblePopup( MouseEvent e) {
        if (e.isPopupTrigger()) {
            Object o = e.getSource();
            if (o instanceof Component) {
                if (getSelectedRows().length > 0) {
                    if (fSelectionPopupMenu != null) {
                        fSelectionPopupMenu.show((Component)o, e.getX(), e.getY());
                        e.consume();
                    }
                }
                else {
                    if (fNoSelectionPopupMenu != null) {
                        fNoSelectionPopupMenu.show((Component)o, e.getX(), e.getY());
                        e.consume();
                    }
                }
            }
        }
    }

    /**
     * Returns false for an empty table without consulting the selection model.
     */
    private boolean hasSelection() {
        if ( getRowCount() == 0 ) {
            return false;
        } else {
            return getSelectedRow() != -1;
        }
    }

    /**
     * Selects all the rows (e.g. records) in the table.
     */
    public void selectAll() {
        // Selects rows 0 to n-1 by anchoring at the first row and extending to the last, in the
        // primary field's view column; an empty table is left untouched.
        int nRows = getRecordCount();
        if ( nRows > 0 ) {
            int col = convertColumnIndexToView( getPrimaryFieldIndex() );
            changeSelection( 0, col, false, false );
            changeSelection( nRows-1, col, false, true );
        }
    }

    /**
     * One check box per model field, ticked while the field is shown; each toggles visibility
     * through HeaderCheckBoxAA.
     */
    public MJCheckBoxMenuItem[] getShowHideMenuItems() {
        MJCheckBoxMenuItem[] checkBoxMenuItems = new MJCheckBoxMenuItem[getFieldCount()];
        for ( int ii=0; ii<checkBoxMenuItems.length; ii++ ) {
            checkBoxMenuItems[ii] = new MJCheckBoxMenuItem(
                    new HeaderCheckBoxAA(this, getFieldName(ii),
                    isFieldShowing(ii), ii) );
        }

        return checkBoxMenuItems;
    }

    /**
     * One item per model field, ticked for the current sort column and enabled only while the
     * field is shown and sortable; an empty array when the model has no fields.
     */
    public MJCheckBoxMenuItem[] getSortMenuItems() {
        if ( getFieldCount() == 0 ) {
            return new MJCheckBoxMenuItem[0];
        }

        MJCheckBoxMenuItem[] checkBoxMenuItems = new MJCheckBoxMenuItem[getFieldCount()];
        int firstShownColumnIndex = 0;
        for ( int ii=0; ii<getFieldCount(); ii++ ) {
            checkBoxMenuItems[ii] = new MJCheckBoxMenuItem( new HeaderSortCheckBoxAA(
                    this, getFieldName(ii), isFieldShowing(ii),
                    (getSortColumn() == ii), ii ) );
        }

        return checkBoxMenuItems;
    }

    /**
     * Returns the ascending (direction 0) and descending (direction 1) items, or none when the
     * model has no fields.
     */
    public MJCheckBoxMenuItem[] getSortDirectionMenuItems() {
        if ( getFieldCount() == 0 ) {
            return new MJCheckBoxMenuItem[0];
        }

        MJCheckBoxMenuItem[] checkBoxMenuItems = new MJCheckBoxMenuItem[2];
        checkBoxMenuItems[0] = new MJCheckBoxMenuItem( new HeaderSortDirCheckBoxAA(
                this, "Sort Ascending",
                0, getSortDirection() ) );
        checkBoxMenuItems[1] = new MJCheckBoxMenuItem( new HeaderSortDirCheckBoxAA(
                this, "Sort Descending",
                1, getSortDirection() ) );

        return checkBoxMenuItems;
    }

    /**
     * Stores the primary identifiers of the selected rows with the tracker; skipped when no
     * tracker exists.
     */
    protected void rememberSelectedRecords() {
        if ( fRLST != null ) {
            fRLST.recordSelection( getPrimaryRecordIdentifiers( getSelectedRows() ) );
        }
    }

    /**
     * Stores the identifier of every row so the tracker can tell new records from existing ones
     * after the update.
     */
    protected void rememberAllRecords() {
        if ( fRLST != null ) {
            fRLST.recordAll( getPrimaryRecordIdentifiers() );
        }
    }


    /**
     * The pending flag set here is read and cleared by the next full-table update in tableChanged.
     */
    private void prepSelectionTrackerForCreate() {
        String[] newRecords = {""};
        rememberAllRecords();
        fRLST.newRecords( newRecords );
        fRLST.setCreationPending( true );
    }


    private void prepSelectionTrackerForDuplicate() {
        String[] newRecords = {""};
        rememberAllRecords();
        fRLST.newRecords( newRecords );
        fRLST.setDuplicationPending( true );
    }


    /**
     * Only a whole-table data update (first row 0, last row Integer.MAX_VALUE, all columns, type
     * UPDATE, as fireTableDataChanged sends) triggers selection restore; other events get only the
     * default handling. fInUpdate is saved and restored rather than cleared so a nested call keeps
     * the outer value.
     */
    public void tableChanged( TableModelEvent e ) {
        boolean oldState = fInUpdate;
        fInUpdate = true;
        super.tableChanged( e );
        if ( e.getLastRow() == Integer.MAX_VALUE &&
                e.getFirstRow() == 0 &&
                e.getColumn() == TableModelEvent.ALL_COLUMNS &&
                e.getType() == TableModelEvent.UPDATE &&
                fRLST != null ) {
            int pfi = getPrimaryFieldIndex();
            try {
                // The tracker turns the new identifier list into the identifiers to select; every
                // row whose primary value equals one of them is added, so an identifier found in
                // several rows selects all of them.
                Object[] pris = fRLST.getNewSelection( getPrimaryRecordIdentifiers() );
                ListSelectionModel lsm = getSelectionModel();

                lsm.clearSelection();
                for ( int ii=0; ii<pris.length; ii++ ) {
                    for ( int jj=0; jj<getRecordCount(); jj++ ) {
                        if ( getValueAt( jj, pfi ).equals( pris[ii] ) ) {
                            lsm.addSelectionInterval( jj, jj );
                        }
                    }
                }
            } catch (Exception e3) {
            }

            // Any exception during reselection is ignored, and the pending flags are read and
            // cleared either way so they never carry over to a later update.
            boolean creationPending = fRLST.isCreationPending();
            boolean duplicationPending = fRLST.isDuplicationPending();
            fRLST.setCreationPending( false );
            fRLST.setDuplicationPending( false );

            // After a create or duplicate the first selected row is scrolled into view; after any
            // other full update an active edit is cancelled, since the row it points at may now
            // hold a different record.
            if ( creationPending || duplicationPending ) {
                int rr = getSelectedRow();
                if ( rr != -1 ) {
                    scrollRectToVisible( getCellRect( rr, 0, false ) );
                }
            } else {
                editingCanceled( new ChangeEvent( this ) );
            }

            // A new record enters rename mode when the primary field is one of the editable
            // fields, through that field's editing action.
            if ( creationPending ) {
                // start renaming the new record if its primary field is editable
                int editableFieldI = -1;
                int[] efi = getEditableFields();
                for ( int ii=0; ii<efi.length; ii++ ) {
                    if ( efi[ii] == pfi ) {
                        editableFieldI = ii;
                        break;
                    }
                }
                if ( editableFieldI != -1 ) {
                    MJAbstractAction[] editingActions = getEditingActions();
                    if ( editableFieldI <= editingActions.length ) {
                        editingActions[editableFieldI].actionPerformed( null );
                    }
                }
            }
        }
        fInUpdate = oldState;
    }

    /**
     * Reads the primary field value of each given row through getValueAt, keeping the input order.
     */
    private Object[] getPrimaryRecordIdentifiers( int[] visibleRows ) {
        int pfi = getPrimaryFieldIndex();
        Object[] retObject = new Object[visibleRows.length];
        for ( int ii=0; ii<visibleRows.length; ii++ ) {
            retObject[ii] = getValueAt( visibleRows[ii], pfi );
        }
        return retObject;
    }

    /**
     * Identifiers for every row in table order, read with getValueAt using the primary field index
     * as the column.
     */
    Object[] getPrimaryRecordIdentifiers() {
        int pfi = getPrimaryFieldIndex();
        int rowCount = fRLTM.getRowCount();
        Object[] retObject = new Object[rowCount];
        for ( int ii=0; ii<rowCount; ii++ ) {
            retObject[ii] = getValueAt( ii, pfi );
        }
        return retObject;
    }


    /**
     * col indexes getEditableFields(); the model column is stored and converted back to a view
     * column for editCellAt. Setting the editing row and column first is what lets isCellEditable
     * accept this edit.
     */
    private void doRename( int row, int col ) {
        fCurrentlyEditingRow = row;
        fCurrentlyEditingCol = getEditableFields()[col];
        editCellAt( row, convertColumnIndexToView( fCurrentlyEditingCol ) );
        ((FieldEditor)fFieldEditors[col]).getComponent().requestFocus();
    }


    /**
     * Focused state uses the system highlight (MAC_BACKGROUND_COLOR on the Mac) with highlight
     * text; unfocused uses a muted background and the normal foreground.
     * super.setSelectionForeground is called directly because this class's override ignores
     * changes while unfocused.
     */
    private void setIsPrimaryFocusOwner( boolean ipfo ) {
        if ( ipfo ) {
            if ( PlatformInfo.isMacintosh() ) {
                setSelectionBackground( MAC_BACKGROUND_COLOR );
            } else {
                setSelectionBackground( SystemColor.textHighlight );
            }
            super.setSelectionForeground( SystemColor.textHighlightText );
        } else {
            if ( PlatformInfo.isMacintosh() ) {
                setSelectionBackground( SystemColor.controlHighlight );
            }else{
                setSelectionBackground( SystemColor.activeCaptionBorder );
            }
            super.setSelectionForeground( getForeground() );
        }
        fIsPrimaryFocusOwner = ipfo;
    }


    /**
     * Outside callers can change the selection foreground only while the table is focused, so the
     * unfocused foreground set by setIsPrimaryFocusOwner is kept.
     */
    public void setSelectionForeground( java.awt.Color c ) {
        if ( fIsPrimaryFocusOwner ) {
            super.setSelectionForeground( c );
        } else {
            // do nothing
        }
    }


    boolean getIsPrimaryFocusOwner() {
        return fIsPrimaryFocusOwner;
    }


    /**
     * Clicks in the primary field or in any editable field select normally. Elsewhere, on the Mac
     * or with full cell selection, the row is selected with getPrimaryFieldIndex() as the column;
     * otherwise the selection is cleared and only the anchor row kept. Example: editable fields
     * {0}, primary 0, a click in view column 2 on Windows clears the selection.
     */
    public void changeSelection( int rowIndex, int columnIndex,
            boolean toggle, boolean extend ) {
        boolean allEditable = false;
        int[] editableColumns = getEditableFields();
        boolean firstColumnSelected = (convertColumnIndexToModel(columnIndex) == getPrimaryFieldIndex());
        if ( firstColumnSelected == false ) {
            for ( int ii=0; ii<editableColumns.length; ii++ ) {
                firstColumnSelected = firstColumnSelected ||
                        (editableColumns[ii] == convertColumnIndexToModel(columnIndex));
            }
        }
        if ( firstColumnSelected ) {
            // allow default behavior
            super.changeSelection( rowIndex, columnIndex, toggle, extend );
        } else {
            if ( PlatformInfo.isMacintosh() || fFullCellSelection ) {
                // allow full row highlight
                super.changeSelection( rowIndex, getPrimaryFieldIndex(), toggle, extend );
            } else {
                // force row selection into the anchor row
                clearSelectionKeepingAnchorRow();
            }
        }
    }


    /**
     * Clears rows and columns but puts the previous row anchor back and anchors the column at the
     * primary field, so the remembered position survives the clear.
     */
    private void clearSelectionKeepingAnchorRow() {
        int anchorRow = getSelectionModel().getAnchorSelectionIndex();
        clearSelection();
        getSelectionModel().setAnchorSelectionIndex( anchorRow );
        getColumnModel().getSelectionModel().setAnchorSelectionIndex( getPrimaryFieldIndex() );
    }

    /**
     * Copies fSelectionList into an array, first-selected row first; empty before any selection
     * event.
     */
    protected int[] getSelectedRowsInChronOrder() {
        if ( fSelectionList == null ) {
            return new int[0];
        }
        int[] selRows = new int[fSelectionList.size()];
        for ( int ii=0; ii<fSelectionList.size(); ii++ ) {
            selRows[ii] = ((Integer)fSelectionList.get(ii)).intValue();
        }
        return selRows;
    }

    protected void setFullCellSelection( boolean val ) {
        fFullCellSelection = val;
    }

    /**
     * Returns a new listener on each call; adding it to a component around the table makes presses
     * there adjust the selection and show the popups.
     */
    public MouseListener getOffTableMouseListener() {
        return new OffTableMouseListener(this);
    }

    /**
     * The selection is adjusted before the popup check, so a press off the table shows the menu
     * that matches the new selection.
     */
    static class OffTableMouseListener extends MouseAdapter {
        private final RecordlistTable recordlistTable;
        OffTableMouseListener(RecordlistTable table ) {
            super();
            recordlistTable = table;
        }
        public void mousePressed( MouseEvent e ) {
            recordlistTable.handleSelectionForOffTableClick();
            recordlistTable.processPossiblePopup( e );
        }
        public void mouseReleased( MouseEvent e ) {
            recordlistTable.processPossiblePopup( e );
        }
    }

    /**
     * On the Mac or with full cell selection the last row is selected; otherwise the selection is
     * cleared and the anchor row kept. On an empty table the row passed is -1.
     */
    public void handleSelectionForOffTableClick() {
        if ( PlatformInfo.isMacintosh() || fFullCellSelection ) {
            super.changeSelection( getRowCount()-1, getPrimaryFieldIndex(), false, false );
        } else {
            clearSelectionKeepingAnchorRow();
        }
    }

    /**
     * Returns a tinted copy of an ImageIcon for selected rows: SrcAtop paints ALPHA_SHADOW only
     * where the image already has pixels, so transparent areas stay clear. Other icon types, null,
     * and every icon on the Mac are returned as given.
     */
    public Icon createSelectedIcon( Icon inIcon ) {
        if ( !(inIcon instanceof ImageIcon) ) {
            return inIcon;
        }
        if ( PlatformInfo.isMacintosh() ) {
            return inIcon;
        }
        int width = inIcon.getIconWidth();
        int height = inIcon.getIconHeight();
        // A new ARGB image receives the tint, so the source icon's image is left unchanged.
        BufferedImage bi = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g2d = (Graphics2D)bi.getGraphics();
        g2d.drawImage( ((ImageIcon)inIcon).getImage(), 0, 0, null );
        g2d.setComposite( AlphaComposite.SrcAtop );
        g2d.setColor( ALPHA_SHADOW );
        g2d.fillRect( 0, 0, width, height );
        g2d.dispose();
        inIcon = new ImageIcon(bi);
        return inIcon;
    }


    /**
     * Editable only when the cell is the one doRename chose, or when the column's class is
     * Boolean; ordinary clicks and typing therefore never open a text editor directly.
     */
    public boolean isCellEditable( int row, int column ) {
        boolean IETSNOB = fCurrentlyEditingRow == row &&
                convertColumnIndexToView( fCurrentlyEditingCol ) == column;
        boolean IATANE = getColumnClass(column).equals( booleanClass == null ? booleanClass = classForName("java.lang.Boolean")
                : booleanClass );
        return IETSNOB || IATANE;
    }

    /**
     * These colour overrides keep the cell painter in step with the table; initCellPainter runs
     * first because they can be called before the painter exists.
     */
    public void setForeground( Color c ) {
        super.setForeground( c );
        initCellPainter();
        fCellPainter.setForeground( c );
    }

    public void setBackground( Color c ) {
        super.setBackground( c );
        initCellPainter();
        fCellPainter.setBackground( c );
    }

    /**
     * Puts the cell's toString (empty for null) into the shared label, so the cell viewer measures
     * and paints plain text without icons.
     */
    protected Component getCellPainter( int row, int column ) {
        initCellPainter();
        Object cellValue = getValueAt( row, column );
        fCellPainter.setText( (cellValue == null ? "" : cellValue.toString()) );
        return fCellPainter;
    }

    /**
     * Creates the label once with the table's current colours and font and 3-pixel side padding;
     * later colour and font changes are pushed to it by the overrides.
     */
    private void initCellPainter() {
        if ( fCellPainter == null ) {
            fCellPainter = new MJLabel();
            fCellPainter.setBackground( getBackground() );
            fCellPainter.setForeground( getForeground() );
            fCellPainter.setFont( getFont() );
            Border border = BorderFactory.createEmptyBorder( 0, 3, 0, 3 );
            fCellPainter.setBorder( border );
        }
    }

    /**
     * Passes the visible rect, the cell bounds and a padded preferred size to
     * CellViewer.shouldShow; the padding is 1 pixel plus, in the primary column, the icon height.
     * Example: 80-pixel text with 16-pixel icons is tested as 97 pixels wide.
     */
    protected boolean shouldShowCellViewer( int row, int column ) {
        Rectangle viewportBounds = getVisibleRect();
        Rectangle cellBounds = getCellRect( row, column, false );
        Dimension cellPainterPreferredSize = getCellPainter( row, column ).getPreferredSize();
        int padding = 1;
        if ( fRIP != null ) {
            if ( getPrimaryFieldIndex() == column ) {
                padding += fRIP.getMaxIconHeight();
            }
        }
        cellPainterPreferredSize.width += padding;
        return CellViewer.shouldShow( viewportBounds, cellBounds, cellPainterPreferredSize );
    }

    /**
     * In the primary column the viewer is shifted right by the icon height so its text starts past
     * the icon.
     */
    protected Dimension getCellViewerOffset( int row, int column ) {
        Dimension offset = super.getCellViewerOffset( row, column );
        if ( fRIP != null ) {
            if ( getPrimaryFieldIndex() == column ) {
                offset.width = fRIP.getMaxIconHeight();
            }
        }
        return offset;
    }


    /**
     * Disposes all three popups and clears the fields, so processPossiblePopup afterwards finds no
     * menu to show; each popup is expected to be non-null when this runs.
     */
    public void cleanup() {
        fSelectionPopupMenu.dispose();
        fSelectionPopupMenu = null;
        fNoSelectionPopupMenu.dispose();
        fNoSelectionPopupMenu = null;
        fHeaderPopupMenu.dispose();
        fHeaderPopupMenu = null;
    }

    /**
     * Lazily filled caches for the Class.forName lookups used by renderer, editor and
     * Boolean-column checks.
     */
    static Class objectClass = null;
    static Class longClass = null;
    static Class booleanClass = null;
    static Class recordlistTableClass = null;

    /**
     * A missing class is rethrown as NoClassDefFoundError, which is unchecked, so callers need no
     * try block.
     */
    static Class classForName( String arg ) {
        Class cls = null;
        try {
            cls = Class.forName( arg );
        }
        catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
        return cls;
    }

    /**
     * This is a cell editor for a table that is specifically for use in renaming/editing.
     */
    public static class FieldEditor extends DefaultCellEditor {
        private int fAlignment;
        /**
         * True from getTableCellEditorComponent until the next stop or cancel; makes
         * stopCellEditing commit only once, because focus loss can call it again after editing
         * already stopped.
         */
        private boolean fLocalIsStillEditing;

        final RecordlistTable recordlistTable;

        /**
         * Builds an instance of FieldEditor.
         * @param table the table this will appear in.
         * @param inField the text field used for editing.
         * @param alignment the horizontal alignment to use:
         * SwingConstants.LEFT, .RIGHT, or .CENTER
         */
        public FieldEditor( RecordlistTable table, JTextField inField, int alignment ) {
            super( inField );
            recordlistTable = table;
            fLocalIsStillEditing = false;
            // Selecting all text on focus lets typing replace the old value at once; losing focus
            // commits whenever a rename is in progress.
            inField.addFocusListener( new FocusListener() {
                public void focusGained( FocusEvent e ) {
                    ((JTextComponent)e.getSource()).selectAll();
                }
                public void focusLost( FocusEvent e ) {
                    if ( recordlistTable.fCurrentlyEditingRow != -1 ||
                            recordlistTable.fCurrentlyEditingCol != -1 ) {
                        stopCellEditing();
                    }
                }
            } );
            fAlignment = alignment;
            boolean mac = PlatformInfo.isMacintosh();
            int addInset = mac ? 1 : 0;
            // Mac: 2-pixel line with no vertical inset and 1 pixel on each side; elsewhere:
            // 1-pixel line, 1 pixel top and bottom, 4 left and 13 right.
            inField.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder( EDITING_BORDER, 1+addInset ),
                    BorderFactory.createEmptyBorder( 1-addInset, (mac ? 1 : 4), 1-addInset, (mac ? 1 : 13) ) ) );
        }

        /**
         * Wraps the text field in panels with the record's tinted icon on the left in the primary
         * column; the outer panel, not the text field, is returned as the editor component.
         */
        public Component getTableCellEditorComponent( JTable table, Object object,
                boolean isSelected, int row, int column ) {
            Icon icon = null;
            if ( recordlistTable.fRIP != null ) {
                if ( recordlistTable.convertColumnIndexToModel( column ) ==
                        recordlistTable.getPrimaryFieldIndex() ) {
                    icon = recordlistTable.fRIP.getRecordIcon( recordlistTable.convertRowIndexToUnderlyingModel( row ) );
                }
            }
            Color componentColor = PlatformInfo.isMacintosh() ? MAC_BACKGROUND_COLOR :
                    table.getBackground();
            Component retComponent = super.getTableCellEditorComponent( table, object,
                    isSelected, row, column );
            // A value enclosed in angle brackets starts the edit with an empty field; any other
            // value starts with its toString.
            if ( object.toString().startsWith( "<" ) && object.toString().endsWith( ">" ) ) {
                ((JTextField)retComponent).setText( "" );
            } else {
                ((JTextField)retComponent).setText( object.toString() );
            }
            retComponent.setBackground( Color.white );
            retComponent.setFont( table.getFont() );

            MJPanel mjp = new MJPanel();
            mjp.setLayout( new BorderLayout() );
            mjp.setBackground( componentColor );
            MJPanel bigMJP = new MJPanel();
            bigMJP.setLayout( new BorderLayout() );
            MJLabel mjl = new MJLabel();
            mjl.setBackground( componentColor );
            mjl.setIcon( recordlistTable.createSelectedIcon( icon ) );
            mjl.setOpaque( true );
            mjp.add( retComponent, BorderLayout.CENTER );
            bigMJP.add( mjl, BorderLayout.WEST );
            bigMJP.add( mjp, BorderLayout.CENTER );
            fLocalIsStillEditing = true;
            return bigMJP;
        }

        /**
         * Commits only once per edit, then returns focus to the table and clears the editing cell
         * so isCellEditable refuses further text edits; later calls return true and do nothing.
         */
        public boolean stopCellEditing() {
            boolean retValue = true;
            if ( fLocalIsStillEditing ) {
                fLocalIsStillEditing = false;
                retValue = super.stopCellEditing();
                recordlistTable.requestFocus();
                recordlistTable.fCurrentlyEditingRow = -1;
                recordlistTable.fCurrentlyEditingCol = -1;
            }
            return retValue;
        }

        /**
         * Dropping the flag means a focus loss after cancelling does not commit the abandoned
         * text.
         */
        public void cancelCellEditing() {
            fLocalIsStillEditing = false;
            super.cancelCellEditing();
        }
    }


    /**
     * Builds a fresh component tree for each cell: an IconPanel with the icon label on the left
     * and, in the centre, a 1-pixel strut plus a panel holding the text label at the left or right
     * edge according to the alignment.
     */
    static class RLTCellRenderer implements TableCellRenderer {
        private int lAlignment;
        private final RecordlistTable recordlistTable;

        public RLTCellRenderer( RecordlistTable table,
                int alignment ) {
            recordlistTable = table;
            lAlignment = alignment;
        }

        public Component getTableCellRendererComponent( JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column ) {

            Icon icon = null;
            if ( recordlistTable.fRIP != null ) {
                if ( recordlistTable.convertColumnIndexToModel( column ) ==
                        recordlistTable.getPrimaryFieldIndex() ) {
                    icon = recordlistTable.fRIP.getRecordIcon( recordlistTable.convertRowIndexToUnderlyingModel( row ) );
                }
            }

            Color componentColor = table.getBackground();
            Color foregroundColor = table.getForeground();
            // On the Mac selected rows are shown by background colour alone: the highlight while
            // focused, light grey otherwise.
            if ( PlatformInfo.isMacintosh() &&
                    table.getSelectionModel().isSelectedIndex( row ) ) {
                if ( recordlistTable.fIsPrimaryFocusOwner ) {
                    componentColor = MAC_BACKGROUND_COLOR;
                } else {
                    componentColor = Color.lightGray;
                }
            }

            MJPanel mji = new MJPanel();
            mji.setLayout( new BorderLayout() );
            mji.setBackground( componentColor );
            IconPanel mjp = new IconPanel(this);
            mjp.setBackground( componentColor );
            mjp.setLayout( new BorderLayout() );
            MJLabel mjl = new MJLabel();
            mjl.setBackground( componentColor );
            MJLabel retComponent = new MJLabel(value == null ? "" : value.toString());
            retComponent.setBackground( componentColor );
            retComponent.setForeground( foregroundColor );
            retComponent.setFont( table.getFont() );
            retComponent.setHorizontalAlignment( lAlignment );
            Border b = BorderFactory.createEmptyBorder( 1, 2, 1, 6 );
            retComponent.setBorder( b );
            retComponent.setOpaque( true );

            // Elsewhere a selected cell gets a tinted icon and, when it has focus, highlight
            // colours with a dashed focus border; a focused unselected cell gets only the dashed
            // border.
            if ( !PlatformInfo.isMacintosh() ) {
                if ( isSelected ) {
                    icon = recordlistTable.createSelectedIcon( icon );
                    if ( hasFocus ) {
                        retComponent.setBackground( SystemColor.textHighlight );
                        retComponent.setForeground( SystemColor.textHighlightText );
                        retComponent.setBorder( BorderFactory.createCompoundBorder(
                                new DashedBorder( SystemColor.textHighlight, new Color( 247, 219, 148 ) ),
                                BorderFactory.createEmptyBorder( 0, 1, 0, 5 ) ) );
                    } else {
                        retComponent.setBackground( table.getSelectionBackground() );
                        retComponent.setForeground( table.getSelectionForeground() );
                    }
                } else {
                    if ( hasFocus ) {
                        retComponent.setBorder( BorderFactory.createCompoundBorder(
                                new DashedBorder( SystemColor.textText, componentColor ),
                                BorderFactory.createEmptyBorder( 0, 1, 0, 5 ) ) );
                    }
                }
            }
            mjl.setIcon( icon );
            MJPanel inPanel = new MJPanel();
            inPanel.setLayout( new BorderLayout() );
            inPanel.setBackground( componentColor );
            inPanel.add( retComponent, lAlignment == SwingConstants.LEFT ?
                    BorderLayout.WEST : BorderLayout.EAST );
            mji.add( Box.createHorizontalStrut( 1 ), BorderLayout.WEST );
            mji.add( inPanel, BorderLayout.CENTER );
            mjp.add( mjl, BorderLayout.WEST );
            mjp.add( mji, BorderLayout.CENTER );
            int mjlWidth = 0;
            if ( icon != null ) {
                mjlWidth = icon.getIconWidth();
            }
            Dimension prefSize = retComponent.getPreferredSize();
            // The text width is the preferred width plus 3, capped at the column width minus the
            // icon width. Example: column 100, icon 16, text 120 gives min(84, 123) = 84.
            Dimension widthFixedPrefSize =
                    new Dimension( Math.min(
                            table.getColumnModel().getColumn( column ).getWidth() - mjlWidth,
                            prefSize.width + 3),
                            prefSize.height );
            retComponent.setPreferredSize( widthFixedPrefSize );
            // Accessibility queries on the returned panel are answered by the text label.
            mjp.setAccessibleContextSource( retComponent );
            return mjp;
        }

        /**
         * Composite cell panel that reports the text label's accessible context instead of its
         * own.
         */
        static class IconPanel extends MJPanel {
            private Component fComp;
            private final RecordlistTable.RLTCellRenderer renderer;
            IconPanel(RecordlistTable.RLTCellRenderer r ) {
                super();
                renderer = r;
            }
            void setAccessibleContextSource( Component comp ) {
                fComp = comp;
            }

            /**
             * fComp must be set before any accessibility query; the renderer sets it for every
             * cell it builds.
             */
            public AccessibleContext getAccessibleContext() {
                return fComp.getAccessibleContext();
            }
        }
    }

    static class HeaderListener extends MouseAdapter {
        private final RecordlistTable recordlistTable;

        HeaderListener( RecordlistTable table ) {
            recordlistTable = table;
        }

        public void mousePressed( MouseEvent e ) {
            processPossibleHeaderPopup( e );
        }

        public void mouseReleased( MouseEvent e ) {
            processPossibleHeaderPopup( e );
        }

        /**
         * Header popups appear only on Windows; on other platforms the trigger is left unconsumed.
         */
        private void processPossibleHeaderPopup( MouseEvent e) {

            if (e.isPopupTrigger()) {
                Object o = e.getSource();
                if (o instanceof Component) {
                    if ( PlatformInfo.isWindows() ) {
                        recordlistTable.fHeaderPopupMenu.show((Component)o, e.getX(), e.getY());
                        e.consume();
                    }
                }
            }
        }

    }

    static class HeaderPopupMenu extends MJPopupMenu {

        public HeaderPopupMenu(
                MJCheckBoxMenuItem[] menuItems ) {
            super();
            // This static call turns off lightweight popups for every JPopupMenu created
            // afterwards, not only this menu.
            JPopupMenu.setDefaultLightWeightPopupEnabled( false );
            for ( int ii=0; ii<menuItems.length; ii++ ) {
                add( menuItems[ii] );
            }
        }

    }

    /**
     * Check box that shows or hides one field; the primary field's item is disabled so the
     * identifying column cannot be hidden. Column add and remove events re-sync the tick, which
     * also covers visibility changes made outside the menu.
     */
    static class HeaderCheckBoxAA extends MJAbstractAction implements TableColumnModelListener {
        int fIndex = -1;

        private final RecordlistTable recordlistTable;

        public HeaderCheckBoxAA( RecordlistTable table,
                                 String name, boolean isSelected, int index ) {
            super( name, isSelected );
            recordlistTable = table;
            fIndex = index;
            if ( table.getPrimaryFieldIndex() == index ) {
                this.setEnabled( false );
            }
            table.getColumnModel().addColumnModelListener( this );
        }

        public void actionPerformed( ActionEvent ae ) {
            // isSelected() is read as the requested state: selected shows the field, cleared hides
            // it.
            if ( isSelected() ) {
                recordlistTable.showField( fIndex );
            } else {
                recordlistTable.hideField( fIndex );
            }
        }

        public void columnAdded( TableColumnModelEvent tcme ) {
            setSelected( recordlistTable.isFieldShowing( fIndex ) );
        }

        public void columnRemoved( TableColumnModelEvent tcme ) {
            setSelected( recordlistTable.isFieldShowing( fIndex ) );
        }

        public void columnMarginChanged( ChangeEvent changeEvent ) {}

        public void columnMoved( TableColumnModelEvent tcme ) {}

        public void columnSelectionChanged( ListSelectionEvent lse ) {}

    }

    /**
     * Menu item that sorts by one field; enabled only while the field is shown and not among the
     * model's unsortable columns, and ticked by sorting change events while it is the sort column.
     */
    static class HeaderSortCheckBoxAA extends MJAbstractAction implements TableColumnModelListener, ChangeListener {
        int fIndex = -1;

        private final RecordlistTable recordlistTable;

        public HeaderSortCheckBoxAA( RecordlistTable table,
                                     String name, boolean sortable, boolean isSelected,
                                     int index ) {
            super( name, isSelected );
            recordlistTable = table;
            setEnabled( maySortByColumn( index, sortable ) );
            fIndex = index;
            table.getColumnModel().addColumnModelListener( this );
            table.addSortingChangeListener( this );
        }

        public void actionPerformed( ActionEvent ae ) {
            // Sorts in direction 0, the one the direction menu labels ascending.
            recordlistTable.sortByColumn( fIndex, 0 );
        }

        public void columnAdded( javax.swing.event.TableColumnModelEvent e ) {
            setEnabled( maySortByColumn( fIndex, recordlistTable.isFieldShowing( fIndex ) ) );
        }

        public void columnRemoved( javax.swing.event.TableColumnModelEvent e ) {
            setEnabled( maySortByColumn( fIndex, recordlistTable.isFieldShowing( fIndex ) ) );
        }

        public void columnMarginChanged( javax.swing.event.ChangeEvent e ) {}

        public void columnMoved( javax.swing.event.TableColumnModelEvent e ) {}

        public void columnSelectionChanged( javax.swing.event.ListSelectionEvent e ) {}

        public void stateChanged( javax.swing.event.ChangeEvent e ) {
            setSelected( recordlistTable.getSortColumn() == fIndex );
        }

        /**
         * Starts from the shown flag and ANDs in a check against each unsortable column. Example:
         * unsortable {2} disables field 2 even while it is shown.
         */
        private boolean maySortByColumn( int index, boolean sortable ) {
            int[] unsortableColumns = recordlistTable.fRLTM.getUnsortableColumns();
            boolean result = sortable;
            for ( int ii=0; ii<unsortableColumns.length; ii++ ) {
                result = result && (index != unsortableColumns[ii]);
            }
            return result;
        }
    }

    /**
     * Ticked when the table's sort direction equals its fixed direction; clicking re-sorts the
     * current sort column in that direction.
     */
    static class HeaderSortDirCheckBoxAA extends MJAbstractAction implements ChangeListener {
        int fPermanentDirection = -1;

        private final RecordlistTable recordlistTable;

        public HeaderSortDirCheckBoxAA( RecordlistTable table,
                                        String name, int permanentDirection,
                                        int currentDirection ) {
            super( name, currentDirection == permanentDirection );
            recordlistTable = table;
            fPermanentDirection = permanentDirection;
            // the descending direction is only available for bidirectional sorting
            if ( fPermanentDirection == 1 ) {
                setEnabled( table.isBidirectionalSortEnabled() );
            }
            table.addSortingChangeListener( (ChangeListener)this );
        }

        public void actionPerformed( ActionEvent ae ) {
            recordlistTable.sortByColumn( recordlistTable.getSortColumn(),
                    fPermanentDirection );
        }

        /**
         * Re-evaluated on every sorting change, including whether descending is still allowed.
         */
        public void stateChanged( javax.swing.event.ChangeEvent e ) {
            setSelected( recordlistTable.getSortDirection() == fPermanentDirection );
            if ( fPermanentDirection == 1 ) {
                setEnabled( recordlistTable.isBidirectionalSortEnabled() );
            }
        }
    }


    /**
     * Mouse handling for the table body; row and column here are view indices from rowAtPoint and
     * columnAtPoint.
     */
    static class MouseL extends MouseAdapter {
        private final RecordlistTable recordlistTable;

        MouseL(RecordlistTable table ) {
            recordlistTable = table;
        }

        public void mousePressed( MouseEvent e ) {
            Point p = e.getPoint();
            int row = recordlistTable.rowAtPoint( p );
            int col = recordlistTable.columnAtPoint( p );
            // A press below the last row only shows the matching popup.
            if ( row == -1 ) {
                recordlistTable.processPossiblePopup( e );
                return;
            } else {
                if ( PlatformInfo.isMacintosh() || recordlistTable.fFullCellSelection ) {
                    recordlistTable.processPossiblePopup( e );
                } else {
                    FontMetrics fm = recordlistTable.
                            getFontMetrics( recordlistTable.getFont() );
                    int stringWidth = fm.stringWidth( recordlistTable.getValueAt( row, col ).toString() );
                    int iconWidth = 0;
                    if ( recordlistTable.fRIP != null ) {
                        if ( recordlistTable.convertColumnIndexToModel( col ) ==
                                recordlistTable.getPrimaryFieldIndex() ) {
                            iconWidth = recordlistTable.fRIP.getMaxIconHeight()+2;
                        }
                    }

                    // The text area ends at text width + 2 + icon allowance + 6, where the
                    // allowance is the icon height + 2 in the primary column. Example: 40-pixel
                    // text with 16-pixel icons ends at 66, so a press 66 or more pixels into the
                    // cell clears the selection.
                    int endOfCellX = stringWidth + 2 + iconWidth + 6;
                    Rectangle r = recordlistTable.getCellRect( row, col, true );
                    int x = p.x - r.x;
                    if ( x >= endOfCellX ) {
                        // clicked to the right of the text, so deselect the selection on the table
                        recordlistTable.changeSelection( -1, -1, false, false );
                    }
                    recordlistTable.processPossiblePopup( e );
                }
            }
        }

        /**
         * A single left click may schedule a delayed rename; a double click with no modifiers runs
         * the default action when the model can open records.
         */
        public void mouseClicked( MouseEvent e ) {
            switch ( e.getClickCount() ) {
                case 1: {
                    if ( SwingUtilities.isLeftMouseButton(e) ) {
                        // Taken before any other work so the gap since the last selection change
                        // is measured from the click itself.
                        Date dateClicked = new java.util.Date();

                        Point p = e.getPoint();
                        int row = recordlistTable.rowAtPoint( p );
                        int col = recordlistTable.columnAtPoint( p );

                        FontMetrics fm = recordlistTable.
                                getFontMetrics( recordlistTable.getFont() );
                        int stringWidth = fm.stringWidth( recordlistTable.getValueAt( row, col ).toString() );

                        int iconWidth = 0;
                        if ( recordlistTable.fRIP != null ) {
                            if ( recordlistTable.convertColumnIndexToModel( col ) ==
                                    recordlistTable.getPrimaryFieldIndex() ) {
                                iconWidth = recordlistTable.fRIP.getMaxIconHeight()+2;
                            }
                        }
                        // the figure for required cell width: string width plus 2 of padding for the string
                        // plus number representing icon width
                        // plus the padding number for string/cell
                        int endOfCellX = stringWidth + 2 + iconWidth + 6;

                        // are we to the right of the valid renaming spot?
                        Rectangle r = recordlistTable.getCellRect( row, col, true );
                        int x = p.x - r.x;
                        if ( x >= endOfCellX ) {
                            // to the right ... retain the selection if we're on mac or
                            // have full cell selection
                            if ( !PlatformInfo.isMacintosh() && !recordlistTable.fFullCellSelection ) {
                                // undo last selection - deselect the record
                                recordlistTable.changeSelection( -1, -1, false, false );
                            }
                            e.consume();
                        } else if ( x < iconWidth ) {
                            // on the icon
                            e.consume();
                        } else {
                            if ( recordlistTable.getColumnClass( col ).equals(
                                    booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass ) ) {
                                // booleans currently aren't a simple matter of string <-> value type-ins
                                return;
                            }

                            // a slow second click on an already selected cell starts renaming
                            if ( col == recordlistTable.fLastAnchorColumn ) {
                                for ( int ii=0; ii<recordlistTable.fLastSelectedRows.length; ii++ ) {
                                    // A rename is scheduled when the clicked row was already
                                    // selected in the same anchor column and the click comes more
                                    // than a fifth of the double-click interval after that
                                    // selection change. Example: with a 500 ms interval a click
                                    // after more than 100 ms qualifies; a quicker one is treated
                                    // as part of a double click.
                                    if ( recordlistTable.fLastSelectedRows[ii] == row &&
                                            ( ( dateClicked.getTime() -
                                            recordlistTable.fLastDateSelectionChanged.getTime() ) >
                                            MJUtilities.getDoubleClickInterval() / 5 ) ) {

                                        int[] selectedRows = new int[1];
                                        selectedRows[0] = recordlistTable.convertRowIndexToUnderlyingModel( row );
                                        int[] editableFields = recordlistTable.getEditableFields();
                                        int editableFieldI = -1;

                                        if ( recordlistTable.areRecordsEditable(
                                                selectedRows,
                                                recordlistTable.convertColumnIndexToModel( col ) ) ) {
                                            // Finds which editable field is shown in the clicked
                                            // view column; the last match wins and -1 means the
                                            // column is not editable.
                                            for ( int jj=0; jj<editableFields.length; jj++ ) {
                                                editableFieldI = col == recordlistTable.convertColumnIndexToView( editableFields[jj] ) ?
                                                    jj : editableFieldI;
                                            }
                                            if ( editableFieldI != -1 ) {
                                                if ( sEditingTimer == null ) {
                                                    sEditingTimer = new Timer();
                                                }
                                                // The task waits a full double-click interval and is
                                                // cancelled by any press on the table before then,
                                                // so a double click opens instead of renaming.
                                                EditTT et = new EditTT( this, editableFieldI );
                                                sEditingTimer.schedule( et, MJUtilities.getDoubleClickInterval() );
                                            }

                                        }
                                    }
                                }
                            }
                            // Updated on every click inside the text area so the next click
                            // compares against this column.
                            recordlistTable.fLastAnchorColumn = col;
                        }
                    }
                    break;
                }
                case 2: {
                    // double-click with no modifier other than the left button
                    if ( (e.getModifiers() | InputEvent.BUTTON1_MASK) ==
                            InputEvent.BUTTON1_MASK ) {
                        if ( recordlistTable.isRecordOpener() ) {
                            // Runs the current default action, which setDefaultAction may have
                            // replaced, only when the model is an opener.
                            recordlistTable.fDefaultAction.actionPerformed(
                                    new ActionEvent( recordlistTable, e.getModifiers(), "Default" ) );
                            e.consume();
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Release is checked too because some platforms report the popup trigger on release.
         */
        public void mouseReleased( MouseEvent e ) {
            recordlistTable.processPossiblePopup( e );
        }

        /**
         * Starts renaming after the double-click interval unless the mouse is pressed again.
         */
        static class EditTT extends TimerTask implements MouseListener {
            /**
             * Index into the table's editing actions, taken from the editable-field search in
             * mouseClicked.
             */
            int fRow = -1;
            private final MouseL mouseL;
            public EditTT( MouseL ml, int row ) {
                mouseL = ml;
                // Listens on the table from creation so the next press there cancels the task.
                mouseL.recordlistTable.addMouseListener( this );
                fRow = row;
            }

            /**
             * Runs on the timer thread, so the listener is removed here and the edit itself is
             * handed to the Swing event thread.
             */
            public void run() {
                mouseL.recordlistTable.removeMouseListener( this );
                SwingUtilities.invokeLater( new DoEdit() );
            }

            /**
             * Cancelling also detaches the listener, so a cancelled task leaves nothing attached
             * to the table.
             */
            public boolean cancel() {
                mouseL.recordlistTable.removeMouseListener( this );
                return super.cancel();
            }

            public void mousePressed( MouseEvent e ) {
                cancel();
            }

            public void mouseReleased( MouseEvent e ) {}
            public void mouseClicked( MouseEvent e ) {}
            public void mouseEntered( MouseEvent e ) {}
            public void mouseExited( MouseEvent e ) {}

            class DoEdit implements Runnable {
                public void run() {
                    // The rename targets whichever row is selected at the moment this runs.
                    mouseL.recordlistTable.fEditingActions[fRow].actionPerformed( null );
                }
            }
        }

    }


    /**
     * Rename action for one editable field; its index picks both the description from
     * getEditingDescriptions() and the field from getEditableFields().
     */
    static class EditingAction
            extends MJAbstractAction
            implements ListSelectionListener {
        int fIndIntoFieldArray = -1;

        private final RecordlistTable recordlistTable;

        public EditingAction( RecordlistTable table, int indIntoFieldArray ) {
            super( table.getEditingDescriptions()[indIntoFieldArray] );
            recordlistTable = table;
            setComponentName( "RecordEditing" );
            fIndIntoFieldArray = indIntoFieldArray;
            // Listens to row selection and computes its initial enabled state at once.
            table.selectionModel.addListSelectionListener( this );
            valueChanged( null );
        }

        public void actionPerformed( ActionEvent e ) {
            // Renames the first selected row, which is the only one while the action is enabled.
            recordlistTable.doRename( recordlistTable.getSelectedRow(), fIndIntoFieldArray );
        }

        /**
         * Enabled only with exactly one selected row whose record the model allows editing in this
         * field, and only while the field is shown; the event is not read, so
         * reexamineEditingActions can pass null.
         */
        public void valueChanged( ListSelectionEvent e ) {
            int[] editableColumns = recordlistTable.getEditableFields();
            int[] selectedRows = recordlistTable.convertRowIndicesToUnderlyingModel( recordlistTable.getSelectedRows() );
            setEnabled( selectedRows.length == 1 &&
                    recordlistTable.areRecordsEditable( selectedRows,
                    editableColumns[fIndIntoFieldArray] ) &&
                    recordlistTable.isFieldShowing( editableColumns[fIndIntoFieldArray] ) );
        }
    }


    /**
     * Open action, enabled when any row is selected and the model allows opening all of them; its
     * own accelerator is cleared, and Enter reaches it through registerAsDefaultAction.
     */
    static class OpeningAction
            extends MJAbstractAction
            implements ListSelectionListener {
        private final RecordlistTable recordlistTable;

        public OpeningAction( RecordlistTable table ) {
            super( RecordlistResources.getOpenSelectionMenu() );
            recordlistTable = table;
            setTip( RecordlistResources.getOpenSelectionTip() );
            setButtonOnlyIcon( new ImageIcon(
                    ( recordlistTableClass == null
                    ? recordlistTableClass = classForName("com.mathworks.widgets.recordlist.RecordlistTable")
                    : recordlistTableClass
                    ).getResource( "/com/mathworks/mwswing/resources/open.gif" ) ) );
            setComponentName( "RecordOpening" );
            // no accelerator key for opening
            putValue( AbstractAction.ACCELERATOR_KEY, null );
            table.selectionModel.addListSelectionListener( this );
            valueChanged( null );
        }

        public void actionPerformed( ActionEvent e ) {
            recordlistTable.openSelection();
        }

        public void valueChanged( ListSelectionEvent e ) {
            setEnabled( recordlistTable.hasSelection() &&
                    recordlistTable.areRecordsOpenable(
                    recordlistTable.convertRowIndicesToUnderlyingModel( recordlistTable.getSelectedRows() )) );
        }
    }

    /**
     * Select-all bound to A with the platform menu shortcut modifier; it has no enablement logic.
     */
    static class SelectAllAction
            extends MJAbstractAction {
        private final RecordlistTable recordlistTable;

        public SelectAllAction( RecordlistTable table ) {
            super( RecordlistResources.getSelectAllMenu() );
            recordlistTable = table;
            setComponentName( "RecordSelectAll" );
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, MENU_SHORTCUT_KEY_MASK ) );
        }

        public void actionPerformed( ActionEvent e ) {
            recordlistTable.selectAll();
        }
    }

    /**
     * Delete key with no modifiers; enabled while a row is selected and the model allows deleting
     * the selected records.
     */
    static class DeletionAction
            extends MJAbstractAction
            implements ListSelectionListener {
        private final RecordlistTable recordlistTable;

        public DeletionAction( RecordlistTable table ) {
            super( RecordlistResources.getDeleteMenu() );
            recordlistTable = table;
            setComponentName( "RecordDeletion" );
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );
            table.selectionModel.addListSelectionListener( this );
            valueChanged( null );
        }

        public void actionPerformed( ActionEvent e ) {
            recordlistTable.deleteSelection();
        }

        public void valueChanged( ListSelectionEvent e ) {
            setEnabled( recordlistTable.hasSelection() &&
                    recordlistTable.areRecordsDeletable(
                    recordlistTable.convertRowIndicesToUnderlyingModel( recordlistTable.getSelectedRows() )) );
        }
    }

    /**
     * Menu shortcut plus D; enabled while a row is selected and the model allows duplicating the
     * selected records.
     */
    static class DuplicationAction
            extends MJAbstractAction
            implements ListSelectionListener {
        private final RecordlistTable recordlistTable;

        public DuplicationAction( RecordlistTable table ) {
            super( RecordlistResources.getDuplicateMenu() );
            recordlistTable = table;
            setComponentName( "RecordDuplication" );
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_D, MENU_SHORTCUT_KEY_MASK ) );
            table.selectionModel.addListSelectionListener( this );
            valueChanged( null );
        }

        public void actionPerformed( ActionEvent e ) {
            recordlistTable.duplicateSelection();
        }

        public void valueChanged( ListSelectionEvent e ) {
            setEnabled( recordlistTable.hasSelection() &&
                    recordlistTable.areRecordsDuplicatable(
                    recordlistTable.convertRowIndicesToUnderlyingModel(
                    recordlistTable.getSelectedRows() )) );
        }
    }

    /**
     * Has no accelerator and no enablement logic; createActions builds it only when the model is a
     * refresher.
     */
    static class RefreshAction
            extends MJAbstractAction {
        private final RecordlistTable recordlistTable;

        public RefreshAction( RecordlistTable table ) {
            super( RecordlistResources.getRefreshMenu() );
            recordlistTable = table;
            setComponentName( "Refresh" );
        }

        public void actionPerformed( ActionEvent e ) {
            recordlistTable.refresh();
        }
    }

    /**
     * Always enabled; its name and accelerator are whatever AbstractNewAction provides.
     */
    static class CreationAction
            extends AbstractNewAction {
        private final RecordlistTable recordlistTable;

        public CreationAction( RecordlistTable table ) {
            recordlistTable = table;
            setComponentName( "RecordCreation" );
            setEnabled( true );
        }

        public void actionPerformed( ActionEvent e ) {
            recordlistTable.createRecord();
        }
    }

    /**
     * Enabled while a row is selected and the model allows copying the selected records; copies
     * them in selection order.
     */
    static class CopyingAction
            extends AbstractCopyAction
            implements ListSelectionListener {
        private final RecordlistTable recordlistTable;

        public CopyingAction( RecordlistTable table ) {
            recordlistTable = table;
            setComponentName( "RecordCopying" );
            table.selectionModel.addListSelectionListener( this );
            valueChanged( null );
        }

        public void actionPerformed( ActionEvent e ) {
            recordlistTable.copySelection();
        }

        public void valueChanged( ListSelectionEvent e ) {
            setEnabled( recordlistTable.hasSelection() &&
                    recordlistTable.areRecordsCopyable(
                    recordlistTable.convertRowIndicesToUnderlyingModel( recordlistTable.getSelectedRows() )) );
        }
    }


    /**
     * Keeps fSelectionList in selection order: rows no longer selected are removed and newly
     * selected rows appended. Example: selecting 3, then adding 1 and then 0 gives [3, 1, 0] while
     * getSelectedRows() returns [0, 1, 3]; deselecting 1 afterwards leaves [3, 0].
     */
    class SelectionRecorder implements ListSelectionListener {
        public void valueChanged( javax.swing.event.ListSelectionEvent e ) {

            // Only the final event of an adjustment, such as a drag, is handled.
            if ( e.getValueIsAdjusting() ) {
                return;
            }

            fLastSelectedRows = getSelectedRows();
            fLastDateSelectionChanged = new java.util.Date();

            // Selections made by tableChanged while restoring are not recorded, so the tracker
            // keeps the user's own choice.
            if ( !fInUpdate ) {
                rememberSelectedRecords();
            }

            if ( fSelectionList == null ) {
                fSelectionList = new ArrayList();
            }

            // first, handle any deletions of previous selection
            int[] rows = getSelectedRows();
            int len = rows.length;
            // Zero or one selected row resets the list directly, dropping any older order.
            if ( len == 0 ) {
                fSelectionList.clear();
                return;
            } else if ( len == 1 ) {
                fSelectionList.clear();
                fSelectionList.add( new Integer( rows[0] ) );
                return;
            }

            Integer[] prevSelRows = (Integer[])fSelectionList.toArray( new Integer[0] );
            // Walks backwards so remove(ii) does not shift entries that are still to be checked.
            foundRow: for ( int ii=prevSelRows.length-1; ii>=0; ii-- ) {
                int val = prevSelRows[ii].intValue();

                for ( int jj=0; jj<len; jj++ ) {
                    if ( val == rows[jj] ) {
                        continue foundRow;
                    }
                }
                fSelectionList.remove( ii );
            }

            // now we're consistent with prior selection - all previously selected rows are currently selected
            // next, add any new selections
            prevSelRows = (Integer[])fSelectionList.toArray( new Integer[0] );
            int slen = prevSelRows.length;
            // When several rows become selected in one event, such as a shift-click range, they
            // are appended in ascending view order.
            foundSelectedRow: for ( int ii=0; ii<len; ii++ ) {
                int row = rows[ii];
                // check to see if in prior selection
                for ( int jj=slen-1; jj>=0; jj-- ) {
                    if ( prevSelRows[jj].intValue() == row ) {
                        continue foundSelectedRow;
                    }
                }
                fSelectionList.add( new Integer( row ) );
            }
        }

    }

    class AppFocusL implements AppearanceFocusListener {

        public AppFocusL() {
        }

        /**
         * Focus moving to the component that lost it or to anything inside it, such as the rename
         * editor, keeps the focused colours; the loop walks up the new owner's parent chain, and a
         * null opposite component counts as leaving.
         */
        public void appearanceFocusLost( AppearanceFocusEvent appFE ) {
            Component before = appFE.getFocusEvent().getComponent();
            Component after = appFE.getFocusEvent().getOppositeComponent();
            boolean foundVal = false;
            while ( !foundVal && after != null ) {
                foundVal = after.equals( before );
                after = after.getParent();
            }
            if ( !foundVal ) {
                setIsPrimaryFocusOwner( false );
            }
        }

        /**
         * Any appearance focus gain restores the focused selection colours.
         */
        public void appearanceFocusGained( AppearanceFocusEvent appFE ) {
            setIsPrimaryFocusOwner( true );
        }
    }


    class ColumnSelectionRecorder implements ListSelectionListener {

        public ColumnSelectionRecorder() {
        }

        /**
         * Records the column anchor and time after each completed column selection change, the
         * column half of MouseL's slow-second-click check.
         */
        public void valueChanged( ListSelectionEvent e ) {
            if ( !e.getValueIsAdjusting() ) {
                fLastAnchorColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                fLastDateSelectionChanged = new java.util.Date();
            }
        }
    }

}
