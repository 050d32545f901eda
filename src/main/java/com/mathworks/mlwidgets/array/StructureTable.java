/*
 * Shows a MATLAB struct as a two-column table of field names (column 0) and value text (column 1),
 * backed by a StructureModel. It is also the provider for the clipboard, save, print, graphing and
 * create-variable operations. When the row selection settles, SelListener rebuilds the graphing
 * actions from the selected rows and rewrites the tail of the selection popup. It then forwards
 * the event to the graphing and simple-variable listeners and enables the extract action. Class
 * and size of each selected field are inferred from the value column's display text, not from the
 * model. The constructor and tableChanged both call refreshSelectionIfNecessary, which selects the
 * first value cell when the table goes from empty to non-empty.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.graphics.PlotCatalog;
import com.mathworks.mlwidgets.workspace.ISimpleVariableProvider;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mlwidgets.workspace.graphics.GraphingActionFactory;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.action.AbstractPageSetupAction;
import com.mathworks.mwswing.action.AbstractPrintAction;
import com.mathworks.mwswing.action.AbstractPrintSelectionAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.util.StringUtils;
import com.mathworks.widgets.recordlist.IGenericNameSupplier;
import com.mathworks.widgets.recordlist.ObserverAdapter;
import com.mathworks.widgets.recordlist.RecordlistTable;
import com.mathworks.widgets.spreadsheet.HeaderRenderer;
import com.mathworks.widgets.spreadsheet.IClipboardOpProvider;
import com.mathworks.widgets.spreadsheet.IPrintingOpProvider;
import com.mathworks.widgets.spreadsheet.IRegionOpProvider;
import com.mathworks.widgets.spreadsheet.ISaveOpProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Provides table for Structure MATLAB variables.
 */
public class StructureTable extends RecordlistTable implements ISimpleVariableProvider, IGraphableInfoProvider, ISelectionOpenerProvider,
        IClipboardOpProvider, IRegionOpProvider, ISaveOpProvider, IPrintingOpProvider
{

    /**
     * Read by refreshSelectionIfNecessary and the name/update helpers; cleanup sets it to null,
     * and refreshSelectionIfNecessary treats null as an empty model.
     */
    protected StructureModel fStructureModel;
    private ObserverAdapter fDeletionObserver = null;
    /**
     * Record count seen at the previous refresh; only a change from zero to a positive count
     * triggers the automatic first-cell selection.
     */
    private int fOldNumberOfRecords = 0;
    private ExtractAction fExtractAction;
    private SaveAction fSaveAction;
    /**
     * Notified in registration order by SelListener, after the graphing listeners.
     */
    private Vector fSimpleVariableListener;
    private Vector fGraphicListener;
    /**
     * Number of popup items the last refreshObjectSpecificPopup call appended, removed from the
     * end on the next call; -1 makes the removal loop run zero times.
     */
    private int fNumberAdded = -1;
    /**
     * Created lazily by MorePlotsAction on its first use and reused afterwards.
     */
    protected PlotCatalog fMorePlotsDlg;
    /**
     * Replaced by SelListener on every settled selection change and read by
     * refreshObjectSpecificPopup.
     */
    protected MJAbstractAction fGraphingActions[] = null;
    protected MJAbstractAction fMorePlotsAction = null;

    /**
     * Fetched lazily from ArrayPrinter.getInstance by the first print, print-selection or
     * page-setup call.
     */
    private ArrayPrinter fPrinter;

    private static final String WORKSPACE_RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";

    /**
     * Create a StructureTable for the specified MATLAB variable
     * <code>varname</code>.
     * @param varname Fully-qualified name of MATLAB struct variable to display.
     *		For example, "foo" or "test.myclass".
     */
    public StructureTable(String varname)
    {
        this(new MatlabStructureModel(varname));
    }

    /**
     * Create a StructureTable for the specified {@link StructureModel}.
     * @param model The StructureModel containing the information to display
     *		in the table.
     */
    public StructureTable(StructureModel model)
    {
        super(model);
        setFullCellSelection(true);
        fGraphicListener = new Vector();
        // The model must be stored before refreshSelectionIfNecessary runs below; a refresh that
        // sees a null model only resets the count to zero.
        fStructureModel = model;
        // Starts at zero so the first refresh selects the first value cell when records already
        // exist.
        fOldNumberOfRecords = 0;
        fSimpleVariableListener = new Vector();
        fSaveAction = new SaveAction(this);
        fExtractAction = new ExtractAction(this);
        // Added before any graphing items, so the removals in refreshObjectSpecificPopup, which
        // only take items from the end, leave it in place.
        fSelectionPopupMenu.add(fExtractAction);

        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);
        setRightSelectionEnabled(true);
        getTableHeader().setReorderingAllowed(false);

        // Column 0 is drawn with a header-style renderer so field names read as row labels; its
        // preferred grid color is reused for the table grid.
        HeaderRenderer tableHeaderRenderer = new HeaderRenderer(SwingConstants.TOP, SwingConstants.LEFT, SwingConstants.LEFT);
        setGridColor(tableHeaderRenderer.getPreferredGridColor());
        this.getColumnModel().getColumn(0).setCellRenderer(tableHeaderRenderer);

        ItTableCellRenderer itcr = new ItTableCellRenderer(this);
        // The value column is found by its localized header text; its renderer italicizes "<...>"
        // summaries.
        getColumn(ArrayUtils.getResource("fieldname.value")).setCellRenderer(itcr);

        setShowGrid(true);
        setGridColor(tableHeaderRenderer.getPreferredGridColor());
        // The value column gets a far larger preferred width than the name column (2048 vs 320),
        // so values take most of the space; later resizes adjust only the last column.
        getColumnModel().getColumn(1).setPreferredWidth(2048);
        getColumnModel().getColumn(0).setPreferredWidth(320);

        sizeColumnsToFit(-1);
        setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);

        // One adapter serves as both the deletion and the editing observer; a model that
        // implements IGenericNameSupplier is handed to it, otherwise the no-argument form is used.
        if (fStructureModel instanceof IGenericNameSupplier)
        {
            fDeletionObserver = new ObserverAdapter((IGenericNameSupplier)fStructureModel);
        } else
        {
            fDeletionObserver = new ObserverAdapter();
        }
        setDeletionObserver(fDeletionObserver);
        fDeletionObserver.enableDeletionConfirmDialog(this, ArrayUtils.getResource("dialog.confirm.delete.title"));
        setEditingObserver(fDeletionObserver);
        fDeletionObserver.enableEditingFailureDialog(this, ArrayUtils.getResource("dialog.edit.failed.title"));

        // Selects cell (row 0, column 1) at once if the model already holds records.
        refreshSelectionIfNecessary();

        fMorePlotsAction = new MorePlotsAction(this);
        SelListener listener = new SelListener();
        getSelectionModel().addListSelectionListener(listener);

        // Ctrl+E (Command+E where that is the menu shortcut key) opens the selection; the input
        // map ties the keystroke to the action's name and the action map ties that name to the
        // action, so the key works while the table has focus.
        fOpeningAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        this.getInputMap().put(fOpeningAction.getAccelerator(), fOpeningAction.getValue(AbstractAction.NAME));
        this.getActionMap().put(fOpeningAction.getValue(AbstractAction.NAME), fOpeningAction);


    }

    private int getPreferredWidthForColumn(int col)
    {
        return 128;
    }

    /**
     * The point's x is the column and y the row; the anchor is set in both selection models so a
     * shift-extended selection starts from that cell.
     */
    private void setAnchorLocation(Point location)
    {
        getSelectionModel().setAnchorSelectionIndex(location.y);
        getColumnModel().getSelectionModel().setAnchorSelectionIndex(location.x);
    }

    /**
     * Selects only on the transition from zero records to some: old 0 and count 3 selects row 0,
     * column 1 with anchor (1, 0); old 3 and count 5 changes nothing; a drop to 0 re-arms the
     * selection for the next non-empty refresh.
     */
    private void refreshSelectionIfNecessary()
    {
        if (fStructureModel == null)
        {
            fOldNumberOfRecords = 0;
            return;
        }
        if ((fOldNumberOfRecords == 0) && (fStructureModel.getRecordCount() > 0))
        {
            getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
            getSelectionModel().setSelectionInterval(0, 0);
            setAnchorLocation(new Point(1, 0));
        }
        fOldNumberOfRecords = fStructureModel.getRecordCount();
    }

    /**
     * Reloads the data of the underlying structure model.
     */
    public void updateData()
    {
        // Delegates to the model; the table follows through the model's change events and
        // tableChanged.
        fStructureModel.updateData();
    }

    /**
     * Set whether the StructureTable is editable.
     * Data can be edited inline; calling this method has no effect.
     */
    public void setEditable(boolean enabled)
    {
    }


    public boolean isEditable()
    {
        return true;
    }

    String getVariableName()
    {
        return fStructureModel.getStructureName();
    }

    /**
     * Reads column 0 of each given row in order. An empty selection gives an empty array, and a
     * null name in the first entry also yields an empty array; only the first entry is checked.
     */
    private String[] getFieldNames(int[] selectedRows)
    {
        String fieldNames[] = new String[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++)
        {
            fieldNames[i] = (String)getValueAt(selectedRows[i], 0);
        }
        if ((fieldNames.length > 0) && (fieldNames[0] == null))
        {
            return new String[]{};
        }
        return fieldNames;
    }

    /**
     * Qualifies each field name with the struct name, e.g. struct "s" with fields {a, b} gives
     * {"s.a", "s.b"}; the array from getFieldNames is updated in place.
     */
    private String[] getVariableNames(int[] selectedRows)
    {
        String names[] = getFieldNames(selectedRows);
        for (int i = 0; i < names.length; i++)
        {
            names[i] = getVariableName() + "." + names[i];
        }
        return names;

    }

    /**
     * Entries line up with selectedRows; the cell value is cast to String, and a null cell stays
     * null.
     */
    private String[] getVariableValueColumnContents(int[] selectedRows)
    {
        String contents[] = new String[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++)
        {
            contents[i] = (String)getValueAt(selectedRows[i], 1);
        }
        return contents;
    }

    /**
     * Infers the class from the first character of the value text, with the numeric test checked
     * first. "3.5", "-1" and "[1 2]" give "double" and "'abc'" gives "char". Text ending in ">"
     * yields the word after the last space without the ">", so "<1x1 struct>" gives "struct";
     * null, empty or other text gives "unknown".
     */
    private String[] getVariableClasses(int[] selectedRows)
    {
        String contents[] = getVariableValueColumnContents(selectedRows);
        String classes[] = new String[contents.length];
        for (int i = 0; i < contents.length; i++)
        {
            String str = contents[i];
            String retval = "unknown";

            if ((str != null) && (str.length() > 0))
            {
                char firstchar = str.charAt(0);

                if (Character.isDigit(firstchar) || (firstchar == '-') || (firstchar == '['))
                {
                    retval = "double";
                } else if (firstchar == '\'')
                {
                    retval = "char";
                } else if (str.endsWith(">"))
                {
                    int idx = str.lastIndexOf(" ");
                    retval = str.substring(idx + 1, str.length() - 1);
                }
            }

            classes[i] = retval;
        }

        return classes;
    }

    /**
     * Infers the size from the value text. A digit or '-' gives "1x1", and a quoted string gives
     * 1x(length-2), so "'abc'" gives "1x3". A "[" constructor is parsed into rows x columns, so
     * "[1 2;3 4]" gives "2x2". Text starting with "<" keeps everything before the first space, so
     * "<2x3 cell>" gives "2x3"; anything else gives "unknown".
     */
    private String[] getVariableDims(int[] selectedRows)
    {
        String contents[] = getVariableValueColumnContents(selectedRows);
        String dims[] = new String[contents.length];
        for (int i = 0; i < contents.length; i++)
        {
            String str = contents[i];
            String retval = "unknown";
            if ((str != null) && (str.length() > 0))
            {
                char firstchar = str.charAt(0);
                if (Character.isDigit(firstchar) || (firstchar == '-'))
                {
                    retval = "1x1";
                } else if (firstchar == '\'')
                {
                    retval = "1x" + (str.length() - 2);
                } else if (firstchar == '[')
                {
                    retval = getArrayRowCountFromCtor(str) + "x" + getArrayColumnCountFromCtor(str);
                } else if (str.startsWith("<"))
                {
                    retval = str.substring(1, str.indexOf(" "));
                }
            }

            dims[i] = retval;
        }
        return dims;
    }

    /**
     * "[]" and "[ ]" give 0 rows and text without ';' gives 1 row. Otherwise each loop pass moves
     * to the next ';' and counts, ending one pass after the last one; the result is semicolons +
     * 1. For "[1 2;3 4]" the passes go idx 4, then -1, so the count is 2.
     */
    private int getArrayRowCountFromCtor(String str)
    {
        if (str.charAt(0) != '[') return 1;
        if ((str.equals("[]")) || (str.equals("[ ]")) || (str.equals("''"))) return 0;
        if (str.indexOf(';') == -1) return 1;
        int count = 0;
        int idx = 0;
        while ((idx != -1) && (str.indexOf(';', idx) != -1))
        {
            idx = str.indexOf(';', idx + 1);
            count++;
        }
        return count;
    }


    /**
     * Counts columns in the first row only, the text before the first ';'. The loop counts spaces
     * + 1, so "[1 2 3]" takes passes at idx 2, 4 and -1 for 3 columns. "[]" and "[ ]" give 0, and
     * a first row without spaces gives 1.
     */
    private int getArrayColumnCountFromCtor(String str)
    {
        if (str.charAt(0) != '[') return 1;
        if ((str.equals("[]")) || (str.equals("[ ]")) || (str.equals("''"))) return 0;
        int idx = str.indexOf(';');
        if (idx != -1) str = str.substring(0, idx);
        if (str.indexOf(' ') == -1) return 1;
        int count = 0;
        idx = 0;
        while ((idx != -1) && (str.indexOf(' ', idx) != -1))
        {
            idx = str.indexOf(' ', idx + 1);
            count++;
        }
        return count;
    }

    /**
     * For struct s with selected fields a and b it builds "struct('a',{s.a},'b',{s.b});". The
     * braces make each field hold the value itself rather than spread a cell value into a struct
     * array. It returns null when getFieldNames yields no names, and the text is passed through
     * StringUtils.quoteSingleQuotes before it is returned.
     */
    private String getSelectedFieldsExpression()
    {
        String selectedFields[] = getFieldNames(getSelectedRows());
        if (selectedFields.length == 0) return null;

        StringBuffer selection = new StringBuffer("struct(");
        for (int i = 0; i < selectedFields.length; i++)
        {
            selection.append("'").
                    append(selectedFields[i]).
                    append("',").
                    append("{").
                    append(getVariableName()).
                    append('.').
                    append(selectedFields[i]).
                    append("}");

            if (i < (selectedFields.length - 1))
            {
                selection.append(",");
            }
        }
        selection.append(");");

        return StringUtils.quoteSingleQuotes(selection.toString());
    }

    /**
     * The superclass handles the event first so the record count read by
     * refreshSelectionIfNecessary is current.
     */
    public void tableChanged(TableModelEvent evt)
    {
        super.tableChanged(evt);
        refreshSelectionIfNecessary();
    }

    /**
     * Removes the items appended last time from the end of the popup, then appends a separator,
     * each graphing action and the More Plots action. Three actions add 5 items and record
     * fNumberAdded = 5; with no actions nothing is added and -1 is stored. It reads
     * fGraphingActions, which SelListener sets just before calling it.
     */
    public void refreshObjectSpecificPopup()
    {
        if (fSelectionPopupMenu == null)
        {
            return;
        }
        //Toss the graph, if any from before
        for (int i = 0; i < fNumberAdded; i++)
        {
            fSelectionPopupMenu.remove(fSelectionPopupMenu.getComponentCount() - 1);
        }

        if (fGraphingActions.length > 0)
        {
            fSelectionPopupMenu.addSeparator();
            for (int i = 0; i < fGraphingActions.length; i++)
            {
                fSelectionPopupMenu.add(fGraphingActions[i]);
            }
            fSelectionPopupMenu.add(fMorePlotsAction);
            fNumberAdded = (fGraphingActions.length + 2);
        } else
        {
            fNumberAdded = -1;
        }
    }

    /**
     * Returns an {@link Action} object linked to the current
     * selection in this <code>StructureTable</code> and
     * used to copy the selected cell or range of cells to the
     * system clipboard.
     *
     * @return an <code>Action</code> that copies the selected
     *		region of this <code>StructureTable</code> to the
     *		system clipboard.
     */
    public Action getCopyAction()
    {
        return fCopyingAction;
    }

    /**
     * Returns an {@link Action} object linked to the current
     * selection in this <code>StructureTable</code> and
     * used to cut the selected cell or range of cells to the
     * system clipboard.
     *
     * @return	<code>null</code>; no such concept exists for
     *		a <code>StructureTable</code>.
     */
    public Action getCutAction()
    {
        return null;
    }

    /**
     * Returns an {@link Action} object linked to the current
     * selection in this <code>StructureTable</code> and
     * used to paste data from the system clipboard into the
     * selected cell or range of cells.
     *
     * @return	<code>null</code>; no such concept exists for
     *		a <code>StructureTable</code>.
     */
    public Action getPasteAction()
    {
        return null;
    }

    /**
     * Returns an {@link Action} object linked to the current
     * selection in this <code>StructureTable</code> and used
     * to save the selected cell or range of cells to disk.
     *
     * @return	an <code>Action</code> that saves the selected region
     *		of this <code>StructureTable</code> to disk;
     *		this method <u>never</u> returns <code>null</code>.
     */
    public Action getSaveAction()
    {
        return fSaveAction;
    }

    /**
     * Returns an {@link Action} object linked to the current
     * selection in this <code>StructureTable</code> and
     * used to insert new cells into this table.
     *
     * @return	<code>null</code>; no such concept exists for
     *		a <code>StructureTable</code>.
     */
    public Action getInsertAction()
    {
        return null;
    }

    /**
     * Returns an {@link Action} object linked to the current
     * selection in this <code>StructureTable</code> and
     * used to delete the selected cell or range of cells.
     *
     * @return	an <code>Action</code> that erases the selected
     *		region of this <code>StructureTable</code>.
     */
    public Action getDeleteAction()
    {
        return fDeletionAction;
    }

    /**
     * Returns an {@link Action} object linked to the current
     * selection in this <code>StructureTable</code> and
     * used to clear the selected cell or range of cells.
     *
     * @return	<code>null</code>; no such concept exists for
     *		a <code>StructureTable</code>.
     */
    public Action getClearContentsAction()
    {
        return null;
    }

    public SimpleVariableDefinition getSimpleVariableDefinition()
    {
        // Only the expression slot is filled; ExtractAction falls through to it because the
        // variable slot is null, and it is null when no field names are selected.
        return new SimpleVariableDefinition(null, getSelectedFieldsExpression(), null);
    }

    public void addSimpleVariableListener(ListSelectionListener l)
    {
        // Listeners receive each settled selection event from SelListener.
        fSimpleVariableListener.add(l);
    }

    public void removeSimpleVariableListener(ListSelectionListener l)
    {
        fSimpleVariableListener.remove(l);
    }

    public Action getSelectionOpenerAction()
    {
        return fOpeningAction;
    }

    /**
     * The three getGraphable methods each re-read getSelectedRows, so their arrays line up entry
     * by entry only while the selection stays the same between calls.
     */
    public String[] getGraphableNames()
    {
        int[] selRows = getSelectedRows();
        return getVariableNames(selRows);
    }

    public String[] getGraphableSizes()
    {
        int[] selRows = getSelectedRows();

        return getVariableDims(selRows);
    }

    public String[] getGraphableClasses()
    {
        int[] selRows = getSelectedRows();

        return getVariableClasses(selRows);
    }

    public Action getMorePlotsAction()
    {
        return fMorePlotsAction;
    }

    public void addGraphableSelectionListener(ListSelectionListener l)
    {
        fGraphicListener.add(l);
    }

    public void removeGraphableSelectionListener(ListSelectionListener l)
    {
        fGraphicListener.remove(l);
    }

    protected void printTable()
    {
        // The printer is fetched on first use and kept; the title names the struct being printed.
        if (fPrinter == null)
        {
            fPrinter = ArrayPrinter.getInstance();
        }
        String title = "MATLAB Array Editor: " + getVariableName();
        // The true flag is passed unchanged to ArrayPrinter.print.
        fPrinter.print(this, title, true);
    }

    protected void printSelection()
    {
        if (fPrinter == null)
        {
            fPrinter = ArrayPrinter.getInstance();
        }
        String title = "MATLAB Array Editor: " + getVariableName();
        fPrinter.printSelection(this, title, true);
    }

    protected void pageSetup()
    {
        if (fPrinter == null)
        {
            fPrinter = ArrayPrinter.getInstance();
        }
        fPrinter.pageSetup();
    }

    /**
     * Each call returns a new, enabled action that prints the whole table through printTable.
     */
    public Action getPrintAction()
    {
        AbstractPrintAction pa = new AbstractPrintAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                printTable();
            }
        };
        pa.setEnabled(true);
        return pa;
    }

    /**
     * Each call returns a new, enabled action that prints only the selected region through
     * printSelection.
     */
    public Action getPrintSelectionAction()
    {
        AbstractPrintSelectionAction printSelectionAction = new AbstractPrintSelectionAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                printSelection();
            }
        };
        printSelectionAction.setEnabled(true);
        return printSelectionAction;
    }

    /**
     * Each call returns a new, enabled action that opens the page setup through pageSetup.
     */
    public Action getPageSetupAction()
    {
        AbstractPageSetupAction pa = new AbstractPageSetupAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                pageSetup();
            }
        };
        pa.setEnabled(true);
        return pa;
    }

    public void cleanup()
    {
        // The model is cleared before the superclass cleanup; a refreshSelectionIfNecessary call
        // after this only resets the record count.
        fStructureModel = null;
        super.cleanup();
    }

    /**
     * Opens the shared plot catalog for the fully qualified names of the selected fields, e.g.
     * "s.a", creating the catalog on first use.
     */
    static class MorePlotsAction extends MJAbstractAction
    {

        private final StructureTable structureTable;

        public MorePlotsAction(StructureTable instance)
        {
            super(ArrayUtils.getResource("menu.morePlots"));
            structureTable = instance;

            setTip(ArrayUtils.getResource("tip.morePlots"));
            setComponentName("MorePlots");
        }

        public void actionPerformed(ActionEvent evt)
        {
            if (structureTable.fMorePlotsDlg == null)
            {
                structureTable.fMorePlotsDlg = PlotCatalog.getInstance();
            }
            String[] vars = structureTable.getVariableNames(structureTable.getSelectedRows());

            structureTable.fMorePlotsDlg.setPlottedVars(vars);
            structureTable.fMorePlotsDlg.show();
        }
    }

    /**
     * Ignores events while the selection is still adjusting. The graphing actions are rebuilt
     * before the popup refresh because that refresh reads them. The same event is passed to
     * graphing listeners first, then simple-variable listeners.
     */
    class SelListener implements ListSelectionListener
    {

        public void valueChanged(ListSelectionEvent evt)
        {
            if (!evt.getValueIsAdjusting())
            {
                int selRows[] = getSelectedRows();
                fGraphingActions = GraphingActionFactory.getGraphingActions(getVariableNames(selRows), getVariableDims(selRows),
                        getVariableClasses(selRows), true);
                refreshObjectSpecificPopup();
                if (fGraphicListener != null)
                {
                    for (int i = 0; i < fGraphicListener.size(); i++)
                    {
                        ListSelectionListener l = (ListSelectionListener)fGraphicListener.elementAt(i);
                        l.valueChanged(evt);

                    }
                }
                if (fSimpleVariableListener != null)
                {
                    for (int i = 0; i < fSimpleVariableListener.size(); i++)
                    {
                        ListSelectionListener l = (ListSelectionListener)fSimpleVariableListener.elementAt(i);
                        l.valueChanged(evt);
                    }
                }

                // Extract is enabled only when at least one row is selected.
                fExtractAction.setEnabled(getSelectedRows().length > 0);
            }

        }
    }

    /**
     * Creates a workspace variable from the first non-null of the selection's variable, expression
     * and literal; here that is the struct(...) expression. Nothing runs when no field is
     * selected.
     */
    static class ExtractAction extends MJAbstractAction
    {

        private final StructureTable structureTable;

        public ExtractAction(StructureTable instance)
        {
            super(ArrayUtils.getResource("menu.createFromSelection"));
            structureTable = instance;

            setTip(ArrayUtils.getResource("tip.createFromSelection"));
            setComponentName("CreateVarFromSel");
            setEnabled(true);

        }

        public void actionPerformed(ActionEvent evt)
        {
            SimpleVariableDefinition varDef = structureTable.getSimpleVariableDefinition();
            String expr = varDef.getVariable();
            if (expr == null)
            {
                expr = varDef.getExpression();
                if (expr == null)
                {
                    expr = varDef.getLiteral();
                }
            }
            if (expr != null)
            {
                WorkspaceCommands.createVariableUsingValue(expr);
            }
        }

    }

    /**
     * Saves the whole struct variable, not just the selection, with the enclosing Frame as dialog
     * parent; the icon is loaded as a class resource through the cached Class lookup.
     */
    static class SaveAction extends AbstractSaveAction
    {

        private final StructureTable structureTable;

        SaveAction(StructureTable instance)
        {
            structureTable = instance;
            setButtonOnlyIcon(new ImageIcon((structureTableClass == null ? structureTableClass =
                classForName("com.mathworks.mlwidgets.array.StructureTable") : structureTableClass)
                .getResource("/com/mathworks/mlwidgets/workspace/resources/variable_save.gif")));

            setEnabled(true);
        }

        public void actionPerformed(ActionEvent evt)
        {
            String[] vars = {structureTable.getVariableName()};
            // The parent is the nearest Frame ancestor of the table, or null when the table is not
            // inside a Frame.
            WorkspaceCommands.saveVariables(vars, (Frame)SwingUtilities.getAncestorOfClass((frameClass == null ? frameClass =
                classForName("java.awt.Frame") : frameClass), structureTable));
        }
    }

    /**
     * The superclass call sets the font and border again on every call, so the italic font and the
     * black border below affect only the cell being drawn.
     */
    static class ItTableCellRenderer extends DefaultTableCellRenderer
    {

        private final StructureTable structureTable;

        ItTableCellRenderer(StructureTable instance)
        {
            structureTable = instance;
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Value text starting with "<", such as "<1x1 struct>", is drawn in italics.
            if ((value instanceof String) && (((String)value).startsWith("<")))
            {
                comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
            }

            if (isSelected && hasFocus)
            {
                ((JComponent)comp).setBorder(new LineBorder(Color.black));
            }
            return comp;
        }
    }

    // Cached class lookups
    static Class structureTableClass;
    /**
     * Filled on the first save, like structureTableClass, and reused afterwards.
     */
    static Class frameClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so the lazy lookups in SaveAction need no try block.
     */
    static Class classForName(String name)
    {
        try
        {
            return (Class.forName(name));
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
