/*
 * Builds a spreadsheet-style grid on a Swing table by wiring a cell renderer, a shared text-field
 * editor, color preferences, focus tracking, actions, a popup menu, key bindings and mouse
 * listeners, in that order, in initialize. Each user command is a small inner action class holding
 * the table and calling one package-private method, such as doRegionCut, pasteFromClipboard,
 * insertOrDelete or clearSelectedRegion. Those methods first trim the selection to the model's
 * data region, then hand the work to whichever operator interface the model implements, or fall
 * back to setValueAt cell by cell. Column header clicks turn row selection off, and a later cell
 * click turns cell selection back on. A table that is discarded should get cleanup so the
 * listeners it placed on shared objects are removed.
 */
package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.AppearanceFocusDispatcher;
import com.mathworks.mwswing.AppearanceFocusEvent;
import com.mathworks.mwswing.AppearanceFocusListener;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractCutAction;
import com.mathworks.mwswing.action.AbstractPasteAction;
import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XSelection;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * An Excel-like grid: cell, row and column selection (a click on a row or column header selects
 * the whole row or column), editing that starts on typing, Enter moving the selection, and
 * cut, copy, paste (also of tab-separated text from other programs), insert, delete and clear of
 * the selected cells. Data operations go to the table model through the interfaces of this
 * package that it implements: IBlockValueOperator/IMixedTypeDataHandler for paste,
 * IDataClearer, IRowController, IColumnController and IRegionController. The data region of a
 * model that is an IDataBoundsSupplier may be smaller than the grid.
 */
public class SpreadsheetTable extends MJTable
    implements IClipboardOpProvider, ISelectionOpProvider, IRegionOpProvider,
               ISpreadsheetNavPrefControl, IRowHeaderPopupMenuSource
{
    /**
     * Keys shared by the input maps and the action map for Enter, F2 and Delete; they only have to
     * differ from the other keys in this table's action map.
     */
    private static final String ENTER_ACTION = "spreadsheetEnter";
    private static final String EDIT_ACTION = "spreadsheetEdit";
    private static final String CLEAR_ACTION = "spreadsheetClear";

    /** Popup menu for the selection; subclasses append their own items. */
    protected MJPopupMenu fSelectionPopupMenu;

    /**
     * Starts at -1 so that the setScheme call in initialize, unless it is given -1 itself, never
     * hits the early return and always builds a header renderer.
     */
    private int fScheme = -1;
    private HeaderRenderer fColumnHeaderRenderer;
    /**
     * Read by isCellEditable and by updateEditActions, so one flag governs both in-place editing
     * and whether cut, paste, clear, insert and delete are enabled.
     */
    private boolean fEditable = true;
    /**
     * Read by EnterAction; when false, Enter only commits an edit and leaves the selection where
     * it is.
     */
    private boolean fMotionOnEnter = true;
    /**
     * One of the MOTION_ constants; EnterAction moves down for MOTION_DOWN and for any value it
     * does not recognize.
     */
    private int fMotionOnEnterDirection = MOTION_DOWN;
    /**
     * When true, selectColumnByHeader switches the table to column-only selection and
     * restoreCellSelection switches it back to cells.
     */
    private boolean fSelectionModeByHeader = true;
    /**
     * Set through setPrimaryFocusOwner by FocusAppearance, and stays true while the focus is in a
     * component inside the table.
     */
    private boolean fIsPrimaryFocusOwner;

    /**
     * Kept in a field so EditAction can call lockNextEditMode on it before starting an edit.
     */
    private SpreadsheetCellEditor fCellEditor;
    private SpreadsheetColor fSpreadsheetColor;
    /**
     * Kept so cleanup can detach this exact listener from fSpreadsheetColor.
     */
    private PrefListener fColorListener;
    private AppearanceFocusDispatcher fFocusDispatcher;
    /**
     * Both mouse listeners are kept so cleanup can remove them from the table and from its header.
     */
    private MouseAdapter fMouseListener;
    private MouseAdapter fHeaderMouseListener;

    /**
     * Created once in createActions and shared by the popup menu, the key bindings and the
     * getters, so enabling or disabling one action updates its menu item and its key together;
     * Swing skips a bound action while it is disabled.
     */
    private MJAbstractAction fCutAction;
    private MJAbstractAction fCopyAction;
    private MJAbstractAction fPasteAction;
    private MJAbstractAction fExcelPasteAction;
    private MJAbstractAction fSelectAllAction;
    private MJAbstractAction fInsertAction;
    private MJAbstractAction fDeleteAction;
    private MJAbstractAction fClearContentsAction;

    public SpreadsheetTable()
    {
        super();
        // Runs after super, so the table header and the first model already exist when listeners
        // and actions are attached.
        initialize();
    }

    public SpreadsheetTable(TableModel model)
    {
        super(model);
        initialize();
    }

    private void initialize()
    {
        // Cell selection lets rows and columns be selected independently; selectColumnByHeader
        // later turns row selection off for whole-column selections.
        setCellSelectionEnabled(true);
        // A keystroke on a selected cell starts editing and moves the focus into the editor, so
        // the typed characters land in the cell.
        setSurrendersFocusOnKeystroke(true);
        // Keeping view columns in model order matters because setValues, clearSelectedRegion and
        // the controller calls pass view column indices straight to the model.
        getTableHeader().setReorderingAllowed(false);

        setDefaultRenderer(Object.class, new SpreadsheetCellRenderer());
        fCellEditor = new SpreadsheetCellEditor(new JTextField());
        // Two clicks are needed to start editing, so a single click only selects a cell.
        fCellEditor.setClickCountToStart(2);
        setDefaultEditor(Object.class, fCellEditor);
        setScheme(HeaderRenderer.SCHEME_MATLAB);

        fSpreadsheetColor = new SpreadsheetColor();
        // The color helper is tied to this table and told to follow the color preferences;
        // ColorListener then copies the selected-cell background into the table on each change.
        fSpreadsheetColor.setBaseTable(this);
        fSpreadsheetColor.registerColorInterests();
        fColorListener = new ColorListener(this);
        fSpreadsheetColor.addColorListener(fColorListener);
        // Sets the starting color, since the listener only reacts to later changes.
        setSelectionBackground(fSpreadsheetColor.getCellSelectedBackground());

        fFocusDispatcher = new AppearanceFocusDispatcher();
        // The dispatcher turns the table's focus events into appearance events, which
        // FocusAppearance uses to maintain fIsPrimaryFocusOwner.
        fFocusDispatcher.addAppearanceFocusListener(new FocusAppearance(this));
        addFocusListener(fFocusDispatcher);

        // Order matters: createPopupMenu and installKeyBindings add the action objects, so the
        // actions have to exist first.
        createActions();
        createPopupMenu();
        installKeyBindings();

        fMouseListener = new CellMouseListener(this);
        addMouseListener(fMouseListener);
        fHeaderMouseListener = new ColumnHeaderMouseListener(this);
        getTableHeader().addMouseListener(fHeaderMouseListener);
    }

    private void createActions()
    {
        fCutAction = new CutAction(this);
        fCopyAction = new CopyAction(this);
        fPasteAction = new PasteAction(this);
        fExcelPasteAction = new ExcelPasteAction(this);
        fSelectAllAction = new SelectAllAction(this);
        fInsertAction = new InsertAction(this);
        fDeleteAction = new DeleteAction(this);
        fClearContentsAction = new ClearContentsAction(this);
        // This first call sets the enabled state, since setModel skipped its own call while the
        // actions were still null.
        updateEditActions();
    }

    private void createPopupMenu()
    {
        fSelectionPopupMenu = new MJPopupMenu();
        // The menu holds the same action objects as the key bindings, so its items follow the
        // enabled state set by updateEditActions.
        fSelectionPopupMenu.add(fCutAction);
        fSelectionPopupMenu.add(fCopyAction);
        fSelectionPopupMenu.add(fPasteAction);
        fSelectionPopupMenu.add(fExcelPasteAction);
        fSelectionPopupMenu.addSeparator();
        fSelectionPopupMenu.add(fInsertAction);
        fSelectionPopupMenu.add(fDeleteAction);
        fSelectionPopupMenu.add(fClearContentsAction);
        fSelectionPopupMenu.addSeparator();
        fSelectionPopupMenu.add(fSelectAllAction);
    }

    private void installKeyBindings()
    {
        // Only actions with an accelerator get a key here; the spreadsheet paste, insert and
        // delete have none and are reached through the menu or the getters.
        bind(fCutAction);
        bind(fCopyAction);
        bind(fPasteAction);
        bind(fSelectAllAction);
        // Put in the ancestor map so Enter also reaches the table while the focus is inside a
        // child such as the cell editor, provided that child does not handle Enter itself.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION);
        getActionMap().put(ENTER_ACTION, new EnterAction(this));
        // F2 and Delete use the focused map, so they act only when the table itself has the focus;
        // inside the editor, Delete still removes text instead of clearing cells.
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), EDIT_ACTION);
        getActionMap().put(EDIT_ACTION, new EditAction(this));
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), CLEAR_ACTION);
        // Delete runs the same object as the menu's clear item, so it is disabled along with it
        // when the table is made read-only.
        getActionMap().put(CLEAR_ACTION, fClearContentsAction);
    }

    private void bind(MJAbstractAction action)
    {
        // The action's NAME is used as the key in both maps, linking the accelerator to the
        // action; an action with no accelerator is skipped.
        KeyStroke key = action.getAccelerator();
        if (key != null)
        {
            Object name = action.getValue(Action.NAME);
            getInputMap(WHEN_FOCUSED).put(key, name);
            getActionMap().put(name, action);
        }
    }

    // Column header labels

    /**
     * Labels the columns by number (HeaderRenderer.SCHEME_MATLAB), by letter (SCHEME_SPREADSHEET)
     * or by the model's column names (SCHEME_VALUE).
     */
    public void setScheme(int scheme)
    {
        // An unchanged scheme keeps the current renderer rather than building an identical one.
        if (scheme == fScheme)
            return;
        fScheme = scheme;
        // The outgoing renderer is given cleanup before it is replaced, so it can release what it
        // holds on this table.
        if (fColumnHeaderRenderer != null)
            fColumnHeaderRenderer.cleanup();
        fColumnHeaderRenderer = new HeaderRenderer(HeaderRenderer.TYPE_COLUMN_HEADER, scheme, this);
        // The new renderer becomes the header default, and the repaint redraws the labels at once
        // instead of waiting for the next paint.
        getTableHeader().setDefaultRenderer(fColumnHeaderRenderer);
        getTableHeader().repaint();
    }

    // Editing

    public boolean isEditable()
    {
        return fEditable;
    }

    public void setEditable(boolean editable)
    {
        // An edit in progress is cancelled rather than committed, so text typed before the switch
        // is not written into a table that is turning read-only.
        if (!editable && isEditing())
            getCellEditor().cancelCellEditing();
        fEditable = editable;
        // Re-evaluates the dependent actions, which also changes what the popup menu and key
        // bindings allow.
        updateEditActions();
    }

    public boolean isCellEditable(int row, int column)
    {
        // Both the table flag and the model must agree; the model can still refuse cells while the
        // table is editable.
        return fEditable && super.isCellEditable(row, column);
    }

    public void setModel(TableModel model)
    {
        // A new model may implement a different set of controller interfaces, so the insert and
        // delete actions must be evaluated again.
        super.setModel(model);
        // The superclass constructor sets a model before the actions exist.
        if (fInsertAction != null)
            updateEditActions();
    }

    private void updateEditActions()
    {
        // Copy and select all are not touched here, so a read-only table can still be selected and
        // copied.
        fCutAction.setEnabled(fEditable);
        fPasteAction.setEnabled(fEditable);
        fExcelPasteAction.setEnabled(fEditable);
        fClearContentsAction.setEnabled(fEditable);
        TableModel model = getModel();
        // Insert is enabled when the model implements any one of the three controller interfaces;
        // for example, a model with only IRegionController enables it, but insertOrDelete can then
        // only perform the shift choices.
        fInsertAction.setEnabled(fEditable && (model instanceof IRowController
                                               || model instanceof IColumnController
                                               || model instanceof IRegionController));
        // Delete needs the same model support as insert, so it takes on insert's state.
        fDeleteAction.setEnabled(fInsertAction.isEnabled());
    }

    /**
     * Subclasses tell which cells hold numbers; those are edited right-aligned.
     */
    protected boolean isCellNumeric(int row, int column)
    {
        // The default treats every cell as text, so every edit is left-aligned.
        return false;
    }

    public Component prepareEditor(TableCellEditor editor, int row, int column)
    {
        Component component = super.prepareEditor(editor, row, column);
        // The alignment is set on every edit, left as well as right, because one text field is
        // reused for all cells and would otherwise keep the alignment from the previous cell.
        if (component instanceof JTextField)
            ((JTextField) component).setHorizontalAlignment(
                isCellNumeric(row, column) ? SwingConstants.RIGHT : SwingConstants.LEFT);
        return component;
    }

    // Navigation preferences (ISpreadsheetNavPrefControl)

    public void setMotionOnEnter(boolean motion)
    {
        fMotionOnEnter = motion;
    }

    public boolean isMotionOnEnter()
    {
        return fMotionOnEnter;
    }

    public void setMotionOnEnterDirection(int direction)
    {
        // The value is stored without a check; EnterAction decides how to interpret it.
        fMotionOnEnterDirection = direction;
    }

    public int getMotionOnEnterDirection()
    {
        return fMotionOnEnterDirection;
    }

    // Selection

    /**
     * Whether a click on a row or column header switches the table to selecting whole rows or
     * columns; a click on a cell switches it back to cells.
     */
    public boolean isSelectionModeByHeader()
    {
        return fSelectionModeByHeader;
    }

    /** Whether the table, or its cell editor, has the focus. */
    public boolean isPrimaryFocusOwner()
    {
        return fIsPrimaryFocusOwner;
    }

    void setPrimaryFocusOwner(boolean owner)
    {
        // Repaints only on a real change, so repeated focus events between the table and its
        // editor do not cause extra repaints.
        if (owner != fIsPrimaryFocusOwner)
        {
            fIsPrimaryFocusOwner = owner;
            repaint();
        }
    }

    /**
     * Keeps the indices that lie in the data region, in order.
     *
     * @param indices row or column indices
     * @param dimension 0 for rows, 1 for columns
     */
    public int[] restrictRowColumnSpecToValidRegion(int[] indices, int dimension)
    {
        // Example without an IDataBoundsSupplier and with 5 rows: indices {-1, 2, 7, 4} for
        // dimension 0 give first 0 and last 4, so the result is {2, 4}. The supplier's bounds are
        // inclusive, order and duplicates are kept, and when last is below first the result is
        // empty.
        int first = 0;
        int last;
        TableModel model = getModel();
        if (model instanceof IDataBoundsSupplier)
        {
            IDataBoundsSupplier bounds = (IDataBoundsSupplier) model;
            first = (dimension == 0) ? bounds.getFirstDataRow() : bounds.getFirstDataColumn();
            last = (dimension == 0) ? bounds.getLastDataRow() : bounds.getLastDataColumn();
        }
        else
        {
            last = ((dimension == 0) ? getRowCount() : getColumnCount()) - 1;
        }
        // Two passes: the first counts the matching indices so the result array can be sized
        // exactly, and the second fills it.
        int count = 0;
        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i] >= first && indices[i] <= last)
                count++;
        }
        int[] result = new int[count];
        count = 0;
        for (int i = 0; i < indices.length; i++)
        {
            if (indices[i] >= first && indices[i] <= last)
                result[count++] = indices[i];
        }
        return result;
    }

    /**
     * The values of the selected cells that lie in the data region, as rows of columns (the
     * bounding block of the selection).
     */
    public Object[][] getSelectionAsArray()
    {
        int[] rows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] cols = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);
        // Returns an empty array when no selected row or no selected column lies in the data
        // region.
        if (rows.length == 0 || cols.length == 0)
            return new Object[0][0];
        int firstRow = rows[0];
        int firstCol = cols[0];
        // The block spans from the first to the last kept index in each direction, so a Ctrl-made
        // selection of rows {1, 3} and column {2} gives a 3 by 1 array that also includes
        // unselected row 2.
        Object[][] values = new Object[rows[rows.length - 1] - firstRow + 1][cols[cols.length - 1] - firstCol + 1];
        for (int r = 0; r < values.length; r++)
        {
            for (int c = 0; c < values[r].length; c++)
                values[r][c] = getValueAt(firstRow + r, firstCol + c);
        }
        return values;
    }

    /** Selects the whole column, or extends or toggles the column selection. */
    void selectColumnByHeader(int column, boolean extend, boolean toggle)
    {
        // Does nothing for a click outside any column or on a table with no rows, since no row
        // interval could be set.
        if (column < 0 || getRowCount() == 0)
            return;
        if (fSelectionModeByHeader)
        {
            // With row selection off, the table treats each selected column as a whole column.
            setRowSelectionAllowed(false);
            setColumnSelectionAllowed(true);
        }
        // Selecting every row makes getSelectedRows report all of them, which
        // areWholeColumnsSelected and the data operations depend on.
        setRowSelectionInterval(0, getRowCount() - 1);
        ListSelectionModel columns = getColumnModel().getSelectionModel();
        int anchor = columns.getAnchorSelectionIndex();
        // Shift extends from the anchor, Ctrl toggles, and a plain click replaces; for example,
        // with the anchor on column 2, a Shift-click on column 5 selects columns 2 through 5.
        if (extend && anchor != -1)
            columns.setSelectionInterval(anchor, column);
        else if (toggle && columns.isSelectedIndex(column))
            columns.removeSelectionInterval(column, column);
        else if (toggle)
            columns.addSelectionInterval(column, column);
        else
            columns.setSelectionInterval(column, column);
        // The row anchor is set to the top row, so F2 and an anchor-based paste start at row 0 of
        // the selected columns.
        getSelectionModel().setAnchorSelectionIndex(0);
    }

    /** Back to cell selection after a header selection. */
    void restoreCellSelection()
    {
        // Turning cell selection back on re-allows both rows and columns, and it runs only when
        // header mode had turned it off, so ordinary clicks are left alone.
        if (fSelectionModeByHeader && !getCellSelectionEnabled())
            setCellSelectionEnabled(true);
    }

    // Data operations

    /** Copies the selected values as tab-separated text. Subclasses add other formats. */
    protected void doRegionCopy(ActionEvent event)
    {
        // Copies only the selected values in the data region, arranged as the bounding block from
        // getSelectionAsArray.
        String text = SpreadsheetUtils.arrayToTabbedValues(getSelectionAsArray());
        // On X Windows the text also becomes the primary selection, so it can be middle-click
        // pasted into other programs.
        if (PlatformInfo.isXWindows())
            XSelection.setSelection(text);
        MJClipboard.getMJClipboard().setContents(text, null);
    }

    void doRegionCut(ActionEvent event)
    {
        // Cut copies before clearing so the text is taken before the cells are emptied; a subclass
        // that overrides doRegionCopy changes what cut puts on the clipboard as well.
        doRegionCopy(event);
        clearSelectedRegion();
    }

    void clearSelectedRegion()
    {
        // An open edit is cancelled first so the editor cannot write its value back into a cell
        // that has just been cleared.
        if (isEditing())
            getCellEditor().cancelCellEditing();
        int[] rows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] cols = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);
        if (rows.length == 0 || cols.length == 0)
            return;
        TableModel model = getModel();
        // An IDataClearer receives the trimmed row and column lists in a single call; otherwise
        // each editable cell in their cross product is set to null and uneditable cells are
        // skipped.
        if (model instanceof IDataClearer)
        {
            ((IDataClearer) model).clearRegion(rows, cols);
        }
        else
        {
            for (int r = 0; r < rows.length; r++)
            {
                for (int c = 0; c < cols.length; c++)
                {
                    if (model.isCellEditable(rows[r], cols[c]))
                        model.setValueAt(null, rows[r], cols[c]);
                }
            }
        }
    }

    /**
     * Pastes the clipboard text (tab-separated rows) at the top left cell of the selection. A
     * selection that is a whole multiple of the pasted block in both directions is filled with
     * copies of it. With mixedTypes, a model that is an IMixedTypeDataHandler gets the values as
     * they are (text stays text).
     */
    void pasteFromClipboard(boolean mixedTypes)
    {
        // Nothing happens when the clipboard holds no text, holds empty text, or holds text that
        // does not form a valid paste block.
        String text = getClipboardText();
        if (text == null || text.length() == 0)
            return;
        Object[][] values = SpreadsheetUtils.tabbedValuesToArray(text);
        if (!SpreadsheetUtils.isValidPasteSource(values))
            return;
        // Any open edit is cancelled before writing, so its pending value cannot overwrite a
        // pasted cell afterward.
        if (isEditing())
            getCellEditor().cancelCellEditing();

        int[] rows = getSelectedRows();
        int[] cols = getSelectedColumns();
        // The target is the top-left selected cell; with no selection it falls back to the
        // selection anchor, or to 0 when the anchor is -1.
        int row = (rows.length > 0) ? rows[0] : Math.max(getSelectionModel().getAnchorSelectionIndex(), 0);
        int col = (cols.length > 0) ? cols[0] : Math.max(getColumnModel().getSelectionModel().getAnchorSelectionIndex(), 0);
        if (rows.length > 0 && cols.length > 0)
        {
            int dataRows = restrictRowColumnSpecToValidRegion(rows, 0).length;
            int dataCols = restrictRowColumnSpecToValidRegion(cols, 1).length;
            // The block is tiled only when the whole selection lies in the data region; for
            // example, a copied 1 by 2 block into a selected 4 by 6 region becomes four rows of
            // three copies. When replication returns null, the original block is pasted once.
            if (dataRows == rows.length && dataCols == cols.length)
            {
                Object[][] replicated = SpreadsheetUtils.replicateArrayToSize(values, rows.length, cols.length);
                if (replicated != null)
                    values = replicated;
            }
        }
        setValues(values, row, col, mixedTypes);

        // Select the pasted block.
        int lastRow = Math.min(row + values.length, getRowCount()) - 1;
        int lastCol = Math.min(col + values[0].length, getColumnCount()) - 1;
        if (lastRow >= row && lastCol >= col)
        {
            setRowSelectionInterval(row, lastRow);
            setColumnSelectionInterval(col, lastCol);
        }
    }

    private void setValues(Object[][] values, int row, int col, boolean mixedTypes)
    {
        // Routes are tried in order: a mixed-type handler, used only for the spreadsheet paste;
        // then a block operator, if it accepts the whole rectangle; then setValueAt cell by cell.
        TableModel model = getModel();
        int lastRow = row + values.length - 1;
        // The width is taken from the first row, and lastRow and lastCol are inclusive, which is
        // the form areValuesSettable receives.
        int lastCol = col + values[0].length - 1;
        if (mixedTypes && model instanceof IMixedTypeDataHandler)
        {
            ((IMixedTypeDataHandler) model).setMixedTypeValuesAt(values, row, col);
        }
        else if (model instanceof IBlockValueOperator
                 && ((IBlockValueOperator) model).areValuesSettable(row, col, lastRow, lastCol))
        {
            ((IBlockValueOperator) model).setValuesAt(values, row, col);
        }
        else
        {
            // The per-cell fallback stops at the model's edges and skips cells the model will not
            // edit, so the part of a block that runs off the table is dropped.
            for (int r = 0; r < values.length && row + r < model.getRowCount(); r++)
            {
                for (int c = 0; c < values[r].length && col + c < model.getColumnCount(); c++)
                {
                    if (model.isCellEditable(row + r, col + c))
                        model.setValueAt(values[r][c], row + r, col + c);
                }
            }
        }
    }

    private String getClipboardText()
    {
        // Non-text content, or a transfer that throws, yields null, which pasteFromClipboard
        // treats as nothing to paste.
        Transferable contents = MJClipboard.getMJClipboard().getContents(this);
        if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor))
            return null;
        try
        {
            return (String) contents.getTransferData(DataFlavor.stringFlavor);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Whether every column is selected, i.e. whole rows are. */
    private boolean areWholeRowsSelected()
    {
        // Also true when column selection is off, which is row-selection mode; otherwise every
        // column has to be selected, and a table with no columns never counts.
        return !getColumnSelectionAllowed()
               || (getColumnCount() > 0 && getSelectedColumnCount() == getColumnCount());
    }

    /** Whether every row is selected, i.e. whole columns are. */
    private boolean areWholeColumnsSelected()
    {
        // Also true when row selection is off, which is the state a header click leaves, so a
        // column chosen from its header counts as a whole column.
        return !getRowSelectionAllowed()
               || (getRowCount() > 0 && getSelectedRowCount() == getRowCount());
    }

    /**
     * Inserts or deletes rows, columns or cells at the selection. Whole selected rows or columns
     * are inserted or deleted at once; for a block of cells the user chooses in a dialog which
     * way the other cells shift, or whole rows or columns.
     */
    void insertOrDelete(boolean insert)
    {
        if (isEditing())
            getCellEditor().cancelCellEditing();
        TableModel model = getModel();
        int[] rows = getSelectedRows();
        int[] cols = getSelectedColumns();
        boolean rowController = model instanceof IRowController;
        boolean columnController = model instanceof IColumnController;

        int choice;
        // Whole rows are checked before whole columns, so with every cell selected and an
        // IRowController model, rows are chosen without a dialog; if the model lacks the matching
        // controller, the check falls through to the next case.
        if (areWholeRowsSelected() && rowController && rows.length > 0)
            choice = SpreadsheetDialog.ENTIRE_ROW;
        else if (areWholeColumnsSelected() && columnController && cols.length > 0)
            choice = SpreadsheetDialog.ENTIRE_COLUMN;
        else if (rows.length == 0 || cols.length == 0)
            return;
        else if (insert)
            choice = SpreadsheetDialog.showInsertDialog(this, rowController, columnController);
        else
            choice = SpreadsheetDialog.showDeleteDialog(this, rowController, columnController);

        // Each case checks the model's interface again, because a dialog can return a choice the
        // model does not support; the model's own check can still refuse, and then nothing
        // happens.
        switch (choice)
        {
            case SpreadsheetDialog.ENTIRE_ROW:
                if (rowController)
                {
                    IRowController controller = (IRowController) model;
                    if (insert && controller.areRowsInsertable(rows))
                        controller.insertRows(rows);
                    else if (!insert && controller.areRowsDeletable(rows))
                        controller.deleteRows(rows);
                }
                break;
            case SpreadsheetDialog.ENTIRE_COLUMN:
                if (columnController)
                {
                    IColumnController controller = (IColumnController) model;
                    if (insert && controller.areColumnsInsertable(cols))
                        controller.insertColumns(cols);
                    else if (!insert && controller.areColumnsDeletable(cols))
                        controller.deleteColumns(cols);
                }
                break;
            case SpreadsheetDialog.SHIFT_RIGHT:   // also SHIFT_LEFT
                // Direction 1 is passed to the region controller for left and right shifts, as
                // changeRegion documents.
                changeRegion(insert, rows, cols, 1);
                break;
            case SpreadsheetDialog.SHIFT_DOWN:    // also SHIFT_UP
                changeRegion(insert, rows, cols, 0);
                break;
            default:
                break;
        }
    }

    /**
     * @param direction 1 to shift the other cells left/right, 0 to shift them up/down
     */
    private void changeRegion(boolean insert, int[] rows, int[] cols, int direction)
    {
        // Without an IRegionController model, the shift choices do nothing.
        if (!(getModel() instanceof IRegionController))
            return;
        IRegionController controller = (IRegionController) getModel();
        if (insert && controller.isRegionInsertable(rows, cols, direction))
            controller.insertRegion(rows, cols, direction);
        else if (!insert && controller.isRegionDeletable(rows, cols, direction))
            controller.deleteRegion(rows, cols, direction);
    }

    // Actions

    public Action getCutAction()
    {
        return fCutAction;
    }

    public Action getCopyAction()
    {
        return fCopyAction;
    }

    public Action getPasteAction()
    {
        return fPasteAction;
    }

    /** Pastes tab-separated text copied from a spreadsheet program. */
    public Action getExcelPasteAction()
    {
        return fExcelPasteAction;
    }

    public Action getSelectAllAction()
    {
        return fSelectAllAction;
    }

    public Action getInsertAction()
    {
        return fInsertAction;
    }

    public Action getDeleteAction()
    {
        return fDeleteAction;
    }

    public Action getClearContentsAction()
    {
        return fClearContentsAction;
    }

    /**
     * The row header gets the same menu as the cells, so its items act on the current selection.
     */
    public MJPopupMenu getRowHeaderPopupMenu()
    {
        return fSelectionPopupMenu;
    }

    /**
     * Releases the listeners the table has on shared objects, before it is thrown away.
     */
    public void cleanup()
    {
        // An open edit is cancelled so its editor does not write into the table once the listeners
        // are removed.
        if (isEditing())
            getCellEditor().cancelCellEditing();
        removeMouseListener(fMouseListener);
        getTableHeader().removeMouseListener(fHeaderMouseListener);
        removeFocusListener(fFocusDispatcher);
        if (fSpreadsheetColor != null)
        {
            fSpreadsheetColor.removeColorListener(fColorListener);
            fSpreadsheetColor.unregisterColorInterests();
            fSpreadsheetColor.setBaseTable(null);
            // Clearing the field makes ColorListener ignore late preference events and makes a
            // second cleanup call skip this block.
            fSpreadsheetColor = null;
        }
        if (fColumnHeaderRenderer != null)
        {
            fColumnHeaderRenderer.cleanup();
            fColumnHeaderRenderer = null;
        }
    }

    // Inner classes

    /** Follows color preference changes. */
    static class ColorListener implements PrefListener
    {
        private final SpreadsheetTable fTable;

        ColorListener(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void prefChanged(PrefEvent event)
        {
            // After cleanup fSpreadsheetColor is null, so a late preference change is ignored
            // instead of failing.
            if (fTable.fSpreadsheetColor != null)
            {
                fTable.setSelectionBackground(fTable.fSpreadsheetColor.getCellSelectedBackground());
                fTable.repaint();
            }
        }
    }

    /** Keeps the table looking focused while its own cell editor has the focus. */
    static class FocusAppearance implements AppearanceFocusListener
    {
        private final SpreadsheetTable fTable;

        FocusAppearance(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void appearanceFocusGained(AppearanceFocusEvent event)
        {
            fTable.setPrimaryFocusOwner(true);
        }

        public void appearanceFocusLost(AppearanceFocusEvent event)
        {
            // Walks up the parents of the component that received the focus; if the walk reaches
            // this table, as with the cell editor, the table stays the primary focus owner. A null
            // opposite component counts as leaving.
            Component opposite = event.getFocusEvent().getOppositeComponent();
            boolean inTable = false;
            for (Component c = opposite; c != null && !inTable; c = c.getParent())
                inTable = (c == fTable);
            if (!inTable)
                fTable.setPrimaryFocusOwner(false);
        }
    }

    /** Cell clicks: back to cell selection, and the popup menu. */
    static class CellMouseListener extends MouseAdapter
    {
        private final SpreadsheetTable fTable;

        CellMouseListener(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void mousePressed(MouseEvent e)
        {
            // A plain press brings back cell selection, but a press that opens or may open a popup
            // keeps a header-made selection so the menu acts on it.
            if (!e.isPopupTrigger() && !MJUtilities.isPopupPrecursor(e))
                fTable.restoreCellSelection();
            // The popup trigger falls on press on some platforms and on release on others, so both
            // handlers call showPopup.
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            showPopup(e);
        }

        private void showPopup(MouseEvent e)
        {
            if (!e.isPopupTrigger() || fTable.fSelectionPopupMenu == null)
                return;
            int row = fTable.rowAtPoint(e.getPoint());
            int col = fTable.columnAtPoint(e.getPoint());
            // A context click outside the selection selects the clicked cell first.
            if (row != -1 && col != -1 && !fTable.isCellSelected(row, col))
            {
                fTable.restoreCellSelection();
                fTable.changeSelection(row, col, false, false);
            }
            fTable.fSelectionPopupMenu.show(fTable, e.getX(), e.getY());
            e.consume();
        }
    }

    /** Column header clicks select whole columns. */
    static class ColumnHeaderMouseListener extends MouseAdapter
    {
        private final SpreadsheetTable fTable;

        ColumnHeaderMouseListener(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void mousePressed(MouseEvent e)
        {
            int column = fTable.getTableHeader().columnAtPoint(e.getPoint());
            if (column == -1)
                return;
            boolean popup = e.isPopupTrigger() || MJUtilities.isPopupPrecursor(e);
            // A context click on a column already selected in column mode leaves the selection as
            // it is; any other press selects by header, with Shift extending and Ctrl toggling.
            if (!(popup && fTable.isColumnSelected(column) && !fTable.getRowSelectionAllowed()))
                fTable.selectColumnByHeader(column, e.isShiftDown(),
                                            (e.getModifiers() & InputEvent.CTRL_MASK) != 0);
            // Moves the focus to the table, since the key bindings on the focused map act only
            // while the table has the focus.
            fTable.requestFocus();
            if (e.isPopupTrigger())
                fTable.fSelectionPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger())
                fTable.fSelectionPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /** Enter commits the edit and moves the selection the chosen way, if the user wants that. */
    static class EnterAction extends MJAbstractAction
    {
        private final SpreadsheetTable fTable;

        EnterAction(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The edit is committed first; if the editor refuses its value, Enter stops and the
            // selection stays on the cell.
            if (fTable.isEditing() && !fTable.getCellEditor().stopCellEditing())
                return;
            if (!fTable.fMotionOnEnter)
                return;
            String move;
            // The move is delegated to JTable's own selection actions by name, so wrapping and
            // scrolling behave as with Tab and the arrow keys.
            switch (fTable.fMotionOnEnterDirection)
            {
                case MOTION_UP:
                    move = "selectPreviousRowCell";
                    break;
                case MOTION_LEFT:
                    move = "selectPreviousColumnCell";
                    break;
                case MOTION_RIGHT:
                    move = "selectNextColumnCell";
                    break;
                default:
                    move = "selectNextRowCell";
                    break;
            }
            Action action = fTable.getActionMap().get(move);
            if (action != null)
                action.actionPerformed(new ActionEvent(fTable, ActionEvent.ACTION_PERFORMED, move));
        }
    }

    /** F2 edits the anchor cell, keeping its value. */
    static class EditAction extends MJAbstractAction
    {
        private final SpreadsheetTable fTable;

        EditAction(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Edits the cell at the row and column anchors, and does nothing when either anchor is
            // missing or an edit is already open.
            int row = fTable.getSelectionModel().getAnchorSelectionIndex();
            int col = fTable.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
            if (row < 0 || col < 0 || fTable.isEditing())
                return;
            // The mode is set before editCellAt so it applies to the edit about to begin.
            fTable.fCellEditor.lockNextEditMode(SpreadsheetCellEditor.APPEND);
            if (fTable.editCellAt(row, col))
            {
                // The focus moves into the editor so that typing goes there; editCellAt returns
                // false for cells that cannot be edited.
                Component editor = fTable.getEditorComponent();
                if (editor != null)
                    editor.requestFocus();
            }
        }
    }

    static class CutAction extends AbstractCutAction
    {
        private final SpreadsheetTable fTable;

        CutAction(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void actionPerformed(ActionEvent e)
        {
            fTable.doRegionCut(e);
        }
    }

    static class CopyAction extends AbstractCopyAction
    {
        private final SpreadsheetTable fTable;

        CopyAction(SpreadsheetTable table)
        {
            fTable = table;
        }

        public void actionPerformed(ActionEvent e)
        {
            fTable.doRegionCopy(e);
        }
    }

    static class PasteAction extends AbstractPasteAction
    {
        private final SpreadsheetTable fTable;

        PasteAction(SpreadsheetTable table)
        {
            super(true);
            fTable = table;
        }

        public void actionPerformed(ActionEvent e)
        {
            fTable.pasteFromClipboard(false);
        }
    }

    static class ExcelPasteAction extends AbstractPasteAction
    {
        private final SpreadsheetTable fTable;

        ExcelPasteAction(SpreadsheetTable table)
        {
            super(true);
            fTable = table;
            // Windows and the Mac get the Excel label and tip, other platforms the CSV ones;
            // either way the action calls pasteFromClipboard with mixed types.
            boolean excel = PlatformInfo.isWindows() || PlatformInfo.isMacintosh();
            setName(SpreadsheetUtils.getResource(excel ? "menu.pasteExcel" : "menu.pasteCSV"));
            setTip(SpreadsheetUtils.getResource(excel ? "tip.pasteExcel" : "tip.pasteCSV"));
            setComponentName("PasteSpreadsheetData");
            // Only the plain paste has the Ctrl+V accelerator.
            putValue(ACCELERATOR_KEY, null);
        }

        public void actionPerformed(ActionEvent e)
        {
            fTable.pasteFromClipboard(true);
        }
    }

    static class SelectAllAction extends MJAbstractAction
    {
        private final SpreadsheetTable fTable;

        SelectAllAction(SpreadsheetTable table)
        {
            super(SpreadsheetUtils.getDesktopResource("menuitem.SelectAll"));
            fTable = table;
            setComponentName("SelectAll");
            // installKeyBindings picks up this accelerator through bind, keyed by the action's
            // NAME.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, MENU_SHORTCUT_KEY_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            // Any open edit is committed first; if the editor refuses, select all does nothing.
            if (fTable.isEditing() && !fTable.getCellEditor().stopCellEditing())
                return;
            // Cell selection is restored before selectAll so every cell is selected, even after a
            // header selection; the anchors at 0 make F2 and paste begin at the top-left cell.
            fTable.restoreCellSelection();
            fTable.selectAll();
            fTable.getSelectionModel().setAnchorSelectionIndex(0);
            fTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);
        }
    }

    static class InsertAction extends MJAbstractAction
    {
        private final SpreadsheetTable fTable;

        InsertAction(SpreadsheetTable table)
        {
            super(SpreadsheetUtils.getResource("menu.insert"));
            fTable = table;
            setTip(SpreadsheetUtils.getResource("tip.insert"));
            setComponentName("Insert");
        }

        public void actionPerformed(ActionEvent e)
        {
            fTable.insertOrDelete(true);
        }
    }

    static class DeleteAction extends MJAbstractAction
    {
        private final SpreadsheetTable fTable;

        DeleteAction(SpreadsheetTable table)
        {
            super(SpreadsheetUtils.getResource("menu.delete"));
            fTable = table;
            setTip(SpreadsheetUtils.getResource("tip.delete"));
            setComponentName("Delete");
        }

        public void actionPerformed(ActionEvent e)
        {
            fTable.insertOrDelete(false);
        }
    }

    static class ClearContentsAction extends MJAbstractAction
    {
        private final SpreadsheetTable fTable;

        ClearContentsAction(SpreadsheetTable table)
        {
            super(SpreadsheetUtils.getResource("menu.clearContents"));
            fTable = table;
            setTip(SpreadsheetUtils.getResource("tip.clearContents"));
            setComponentName("ClearContents");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Repeats the editable check for callers that invoke actionPerformed directly,
            // bypassing the enabled state that updateEditActions sets.
            if (fTable.isEditable())
                fTable.clearSelectedRegion();
        }
    }
}
