/*
 * Shows a MATLAB cell array in a spreadsheet table and links its selection to workspace features:
 * graphing, creating a variable from the selection, copying, saving, printing and opening one
 * cell. The constructor installs a custom UI, a renderer and the actions, and attaches one
 * listener to both the row and the column selection models. When a selection change settles, that
 * listener rebuilds the graphing actions from getGraphableNames, getGraphableSizes and
 * getGraphableClasses, refreshes the end of the popup menu, passes the event on to registered
 * listeners and updates which actions are enabled. Nearly every query casts dataModel to
 * MatlabCellTableModel, clips the selection with restrictRowColumnSpecToValidRegion and writes
 * zero-based indexes as one-based MATLAB index text.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mlwidgets.datatransfer.MLDataFlavor;
import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.workspace.ISimpleVariableProvider;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mlwidgets.workspace.graphics.GraphingActionFactory;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractPageSetupAction;
import com.mathworks.mwswing.action.AbstractPrintAction;
import com.mathworks.mwswing.action.AbstractPrintSelectionAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XSelection;
import com.mathworks.widgets.spreadsheet.HeaderRenderer;
import com.mathworks.widgets.spreadsheet.IPrintingOpProvider;
import com.mathworks.widgets.spreadsheet.ISaveOpProvider;
import com.mathworks.widgets.spreadsheet.SpreadsheetCellRenderer;
import com.mathworks.widgets.spreadsheet.SpreadsheetTable;
import com.mathworks.widgets.spreadsheet.SpreadsheetUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;

public class CellTable extends SpreadsheetTable implements ISaveOpProvider, IGraphableInfoProvider, ISimpleVariableProvider, ISelectionOpenerProvider, IPrintingOpProvider {
    //Constants
    private static final String WORKSPACE_RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";
    //Data
    SaveAction fSaveAction = null;
    /**
     * setFormat tells each of these actions to recheck its selected state, and skips that step
     * while the array is null.
     */
    private FormatCheckBoxAbstractAction[] fFormatActions;
    private ExtractAction fExtractAction;
    private OpenCellAction fOpenCellAction;
    /**
     * Replaced by SelListener on each settled selection change; refreshObjectSpecificPopup appends
     * these actions to the popup.
     */
    protected MJAbstractAction[] fGraphingActions = null;
    /**
     * Added to the popup after the graphing actions, but only when there is at least one graphing
     * action.
     */
    protected MJAbstractAction fMorePlotsAction = null;
    /**
     * ListSelectionListener objects that SelListener calls, in the order they were added, after it
     * rebuilds the popup.
     */
    private Vector fGraphicListener;
    private Vector fSimpleVariableListener;
    /**
     * Number of items at the end of the popup that refreshObjectSpecificPopup owns. It removes
     * exactly this many items from the end, so anything appended to the popup after them would be
     * removed in their place.
     */
    private int fSPItemsAddedCount = 0;
    private CopyAction fArrayCopyAction;
    /**
     * Loaded lazily by the first call to printTable, printSelection or pageSetup, then reused.
     */
    private ArrayPrinter fPrinter;
    // Class literals
    static Class objectClass;
    static Class cellTableClass;
    static Class frameClass;

    /**
     * Order matters: the UI is set first so its mouse handler is in place, and each action is
     * created before it is registered or added to the popup.
     */
    public CellTable(MatlabCellTableModel model) {
        super(model);
        setUI(new CellTableUI(this));
        // Selected cells keep the table's normal text colour instead of a separate selection
        // colour.
        setSelectionForeground(getForeground());
        fGraphicListener = new Vector();
        fSimpleVariableListener = new Vector();
        setScheme(HeaderRenderer.SCHEME_MATLAB);
        //set up renderers
        DefaultTableCellRenderer renderer = new ItTableCellRenderer(this);
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        // Registered for Object, the class JTable falls back to for columns that have no renderer
        // of their own, so this renderer covers those cells.
        setDefaultRenderer(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), renderer);
        fSaveAction = new SaveAction(this);
        registerWithInputMap(fSaveAction);
        String[] dummyArray = MatlabVariableData.SUPPORTED_FORMATS;
        fExtractAction = new ExtractAction(this);
        registerWithInputMap(fExtractAction);
        fOpenCellAction = new OpenCellAction(this);
        registerWithInputMap(fOpenCellAction);
        //popup
        fSelectionPopupMenu.add(fOpenCellAction);
        fSelectionPopupMenu.add(fExtractAction);
        // The same listener is added to both selection models, so changing only the row or only
        // the column selection still refreshes the graphing state.
        ListSelectionListener listener = new SelListener();
        getSelectionModel().addListSelectionListener(listener);
        getColumnModel().getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Maps the action's accelerator keystroke to its NAME in the focused input map, and that NAME
     * to the action in the action map, so the key fires the action while the table has focus.
     */
    private void registerWithInputMap(final MJAbstractAction action) {
        getInputMap().put(action.getAccelerator(),
            action.getValue(javax.swing.Action.NAME));
        getActionMap().put(action.getValue(javax.swing.Action.NAME), action);
        }

    public Action getSaveAction() {
        return fSaveAction;
    }

    /**
     * Removes the items added by the last call, then appends a separator, each graphing action and
     * the more-plots action. With three graphing actions that adds 1 + 3 + 1 = 5 items, and 5 is
     * stored. With no graphing actions the old tail is removed, nothing is added and the count
     * stays 0.
     */
    public void refreshObjectSpecificPopup() {
        if (fSelectionPopupMenu == null) return;
        //while we have objects added to the popup, remove them
        for (int count = 0; count < fSPItemsAddedCount; count++) {
            // Always takes the last component, which relies on the owned items still being at the
            // end of the menu.
            fSelectionPopupMenu.remove(fSelectionPopupMenu.getComponentCount() - 1);
        }
        fSPItemsAddedCount = 0;
        if (fGraphingActions != null && fGraphingActions.length > 0) {
            fSelectionPopupMenu.addSeparator();
            fSPItemsAddedCount += 1;     //remember how many we added
            for (int count = 0; count < fGraphingActions.length; count++) {
                fSelectionPopupMenu.add(fGraphingActions[count]);
                fSPItemsAddedCount += 1;
            }
            fSelectionPopupMenu.add(fMorePlotsAction);
            fSPItemsAddedCount += 1;
        } else {
            //else leave the popup alone
            return;
        }
    }

    /**
     * Returns at most one cell2mat expression. The selection is treated as plain numbers if its
     * top-left cell is numeric, as having a leading label row if the cell below is numeric, or as
     * having a leading label column if the cell to its right is numeric. Only the first and last
     * selected indexes are used, so the range spans any gaps. Example: variable c, rows 0–4,
     * columns 1–2, cell (0,1) not numeric but (1,1) numeric gives cell2mat(c(2:5,2:3)). Returns an
     * empty array when none of the three cases applies.
     */
    public String[] getGraphableNames() {
        String[] graphableNames = new String[0];
        int[] selectedRows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] selectedColumns = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);
        // graph the whole selection, or skip a leading label row or label column
        if (selectedRows.length < 1 || selectedColumns.length < 1) return graphableNames;
        // Plain case: the whole selection, from the first selected row and column.
        if (isCellNumericScalar(selectedRows[0], selectedColumns[0])) {
            graphableNames = new String[1];
            graphableNames[0] = new StringBuffer().append("cell2mat(").append(((MatlabCellTableModel)dataModel).getVariableName()).append("(").append(selectedRows[0] + 1).append(":").append(selectedRows[selectedRows.length-1] + 1).append(",").append(selectedColumns[0] + 1).append(":").append(selectedColumns[selectedColumns.length-1] + 1).append("))").toString();
        } else if (selectedRows.length > 1 && isCellNumericScalar(selectedRows[1], selectedColumns[0])) {
            // Label-row case: the range starts at the second selected row.
            graphableNames = new String[1];
            graphableNames[0] = new StringBuffer().append("cell2mat(").append(((MatlabCellTableModel)dataModel).getVariableName()).append("(").append(selectedRows[1] + 1).append(":").append(selectedRows[selectedRows.length-1] + 1).append(",").append(selectedColumns[0] + 1).append(":").append(selectedColumns[selectedColumns.length-1] + 1).append("))").toString();
        } else if (selectedColumns.length > 1 && isCellNumericScalar(selectedRows[0], selectedColumns[1])) {
            // Label-column case: the range starts at the second selected column.
            graphableNames = new String[1];
            graphableNames[0] = new StringBuffer().append("cell2mat(").append(((MatlabCellTableModel)dataModel).getVariableName()).append("(").append(selectedRows[0] + 1).append(":").append(selectedRows[selectedRows.length-1] + 1).append(",").append(selectedColumns[1] + 1).append(":").append(selectedColumns[selectedColumns.length-1] + 1).append("))").toString();
        }
        return graphableNames;
    }

    /**
     * Uses the same three-case test as getGraphableNames and returns "rows x cols", minus the
     * label row or column. Example: five selected rows, two columns and a label row give "4x2".
     */
    public String[] getGraphableSizes() {
        String[] graphableSizes = new String[0];
        int[] selectedRows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] selectedColumns = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);
        if (selectedRows.length < 1 || selectedColumns.length < 1) return graphableSizes;
        if (isCellNumericScalar(selectedRows[0], selectedColumns[0]) ||
                (selectedRows.length > 1 && isCellNumericScalar(selectedRows[1], selectedColumns[0])) ||
                (selectedColumns.length > 1 && isCellNumericScalar(selectedRows[0], selectedColumns[1]))) {
            graphableSizes = new String[1];
            // The size leaves out a leading label row or label column, as getGraphableNames does.
            boolean plain = isCellNumericScalar(selectedRows[0], selectedColumns[0]);
            boolean labelRow = !plain && selectedRows.length > 1 && isCellNumericScalar(selectedRows[1], selectedColumns[0]);
            // Reached only when the third case of the enclosing test held, so here the selection
            // has a leading label column.
            boolean labelColumn = !plain && !labelRow;
            graphableSizes[0] = new StringBuffer().append(selectedRows.length - (labelRow ? 1 : 0)).append("x").append(selectedColumns.length - (labelColumn ? 1 : 0)).toString();
        }
        return graphableSizes;
    }

    /**
     * Returns "double" whenever the same test as getGraphableNames passes. The names, sizes and
     * classes arrays are therefore all empty or all one long, which keeps them aligned for
     * GraphingActionFactory.
     */
    public String[] getGraphableClasses() {
        String[] graphableClasses = new String[0];
        int[] selectedRows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] selectedColumns = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);
        if (selectedRows.length < 1 || selectedColumns.length < 1) return graphableClasses;
        if (isCellNumericScalar(selectedRows[0], selectedColumns[0]) ||
                (selectedRows.length > 1 && isCellNumericScalar(selectedRows[1], selectedColumns[0])) ||
                (selectedColumns.length > 1 && isCellNumericScalar(selectedRows[0], selectedColumns[1]))) {
            graphableClasses = new String[1];
            graphableClasses[0] = new StringBuffer().append("double").toString();
        }
        return graphableClasses;
    }

    public Action getMorePlotsAction() {
        return fMorePlotsAction;
    }

    public void addGraphableSelectionListener(ListSelectionListener listener) {
        fGraphicListener.add(listener);
    }

    public void removeGraphableSelectionListener(ListSelectionListener listener) {
        fGraphicListener.remove(listener);
    }

    /**
     * Returns the values from the leading label row or column that getGraphableNames skips, and an
     * empty array in the plain case. With a label row, each selected column gives the value in the
     * first selected row, including the corner cell. With a label column, each selected row gives
     * the value in the first selected column. Values are cast to String.
     */
    String[] getGraphableLabels() {
        String[] graphableLabels = new String[0];
        int[] selectedRows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] selectedColumns = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);
        // labels come from a leading label row or label column, if there is one
        if (selectedRows.length < 1 || selectedColumns.length < 1) return graphableLabels;
        if (isCellNumericScalar(selectedRows[0], selectedColumns[0])) {
            return graphableLabels;
        } else if (selectedRows.length > 1 && isCellNumericScalar(selectedRows[1], selectedColumns[0])) {
            graphableLabels = new String[selectedColumns.length];
            for (int count = 0; count < selectedColumns.length; count++) {
                graphableLabels[count] = (String) getValueAt(selectedRows[0], selectedColumns[count]);
            }
        } else if (selectedColumns.length > 1 && isCellNumericScalar(selectedRows[0], selectedColumns[1])) {
            graphableLabels = new String[selectedRows.length];
            for (int count = 0; count < selectedRows.length; count++) {
                graphableLabels[count] = (String) getValueAt(selectedRows[count], selectedColumns[0]);
            }
        }
        return graphableLabels;
    }

    /**
     * False unless the model's type is 1, which typeToString calls "cell". The displayed value is
     * treated as text and counts as numeric only if its first character is a digit. For example
     * "3.5" is numeric, while an empty string or "'x'" is not.
     */
    private boolean isCellNumericScalar(final int row, final int column) {
        if (getType() != 1) return false;
        Object obj = getValueAt(row, column);
        if (obj == null) return false;
        String cv = (String)obj;
        if (cv.length() < 1) return false;
        return Character.isDigit(cv.charAt(0));
    }

    /**
     * The selection's index string is used as both the name and the expression; the literal is a
     * cell-array constructor built from the selected values. The name is null when nothing valid
     * is selected.
     */
    public SimpleVariableDefinition getSimpleVariableDefinition() {
        String nameString = getSelectionNameString();
        return new SimpleVariableDefinition(nameString, nameString, ArrayUtils.cellArrayToMatlabConstructor(getSelectionAsArray()));
    }

    public void addSimpleVariableListener(ListSelectionListener listener) {
        fSimpleVariableListener.add(listener);
    }

    public void removeSimpleVariableListener(ListSelectionListener listener) {
        fSimpleVariableListener.remove(listener);
    }

    public Action getSelectionOpenerAction() {
        return fOpenCellAction;
    }

    /**
     * The next three accessors read from the model; each casts dataModel in the same way as the
     * rest of the class.
     */
    int getStatus() {
        return ((MatlabCellTableModel)dataModel).getStatus();
    }

    int getType() {
        return ((MatlabCellTableModel)dataModel).getType();
    }

    String getVariableName() {
        return ((MatlabCellTableModel)dataModel).getVariableName();
    }

    /**
     * Builds name(rows, cols) with one-based indexes: a single index for one row or column,
     * otherwise first:last. Example: rows 1–3 and column 4 of c give "c(2:4, 5)". Returns null
     * when no valid row or column is selected.
     */
    private String getSelectionNameString() {
        String nameString = null;
        int[] selectedRows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] selectedColumns = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);

        if (selectedRows.length <= 0 || selectedColumns.length <= 0) return nameString;
        String rows = null;
        String cols = null;

        if (selectedColumns.length == 1) {
            cols = "" + (selectedColumns[0] + 1);
        } else {
            cols = new StringBuffer().append(selectedColumns[0] + 1).append(":").append(selectedColumns[selectedColumns.length-1] + 1).toString();
        }

        if (selectedRows.length == 1) {
            rows = "" + (selectedRows[0] + 1);
        } else {
            rows = new StringBuffer().append(selectedRows[0] + 1).append(":").append(selectedRows[selectedRows.length-1] + 1).toString();
        }

        nameString = new StringBuffer().append(((MatlabCellTableModel)dataModel).getVariableName()).append("(").append(rows).append(", ").append(cols).append(")").toString();
        return nameString;
    }

    /**
     * Returns "0x0" when nothing valid is selected. Otherwise it subtracts the first selected
     * index from the last, columns first. Example: columns 2–4 and rows 0–1 give "2x1".
     */
    private String getSelectionSizeString() {
        String sizeString = "0x0";
        int[] selectedRows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
        int[] selectedColumns = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);

        if (selectedRows.length <= 0 || selectedColumns.length <= 0) return sizeString;
        sizeString = new StringBuffer().append(selectedColumns[selectedColumns.length - 1] - selectedColumns[0]).append("x").append(selectedRows[selectedRows.length - 1] - selectedRows[0]).toString();
        return sizeString;
    }

    /**
     * Stores the format in the model first, so that each format action reads the new value when it
     * rechecks its selected state.
     */
    public void setFormat(int format) {
        ((MatlabCellTableModel)dataModel).setFormat(format);
        if (fFormatActions != null) {
            for (int count = 0; count < fFormatActions.length; count++) {
                fFormatActions[count].formatChanged();
            }
        }
    }

    public int getFormat() {
        return ((MatlabCellTableModel)dataModel).getFormat();
    }

    public MJAbstractAction[] getFormatActions() {
        return fFormatActions;
    }

    /**
     * Only delegates to the superclass cleanup.
     */
    public void cleanup() {
        super.cleanup();
    }

    /**
     * Converts the model's current type code to text using the mapping below.
     */
    protected String typeToString() {
        return typeToString(((MatlabCellTableModel)dataModel).getType());
    }

    /**
     *
     * @param type numeric type code of the array
     * @return readable string e.g. "char"
     */
    protected String typeToString(int type) {
        // Codes that have no case, including 5 and any value above 18, fall through to "unknown",
        // the same text used for 0 and 18.
        String s;
        switch (type) {
            case 0:     s = "unknown"; break;
            case 1:     s = "cell"; break;
            case 2:     s = "struct"; break;
            case 3:     s = "logical"; break;
            case 4:     s = "char"; break;
            case 6:     s = "double"; break;
            case 7:     s = "single"; break;
            case 8:     s = "int8"; break;
            case 9:     s = "uint8"; break;
            case 10:    s = "int16"; break;
            case 11:    s = "uint16"; break;
            case 12:    s = "int32"; break;
            case 13:    s = "uint32"; break;
            case 14:    s = "int64"; break;
            case 15:    s = "uint64"; break;
            case 16:    s = "function_handle"; break;
            case 17:    s = "opaque"; break;
            case 18:    s = "unknown"; break;
            default:    s = "unknown";
        }
        return s;
    }

    /**
     * The Point holds the column anchor as x and the row anchor as y; an index of -1 means there
     * is no anchor, and then nothing happens. The model receives the row first. Unlike the
     * double-click handler, this method does not check the data region.
     */
    public void openAnchorCell() {
        Point anchorSelection = new Point(getColumnModel().getSelectionModel().getAnchorSelectionIndex(), getSelectionModel().getAnchorSelectionIndex() );
        if (anchorSelection.x == -1 || anchorSelection.y == -1)
            return;
        ((MatlabCellTableModel)dataModel).openCellAt(anchorSelection.y, anchorSelection.x);
    }

    /**
     * Printing uses a title made of a fixed caption followed by the variable name.
     */
    protected void printTable() {
            if (fPrinter == null) {
                    fPrinter = ArrayPrinter.getInstance();
            }
            fPrinter.print(this,
                            new StringBuffer().append("MATLAB Array Editor: ").append(getVariableName()).toString());
    }

    protected void printSelection() {
            if (fPrinter == null) {
                    fPrinter = ArrayPrinter.getInstance();
            }
            fPrinter.printSelection(this,
                            new StringBuffer().append("MATLAB Array Editor: ").append(getVariableName()).toString());
    }

    protected void pageSetup() {
            if (fPrinter == null) {
                    fPrinter = ArrayPrinter.getInstance();
            }
            fPrinter.pageSetup();
    }

    /**
     * Builds a new, enabled action on each call, unlike getCopyAction, which keeps one shared
     * instance; the print-selection and page-setup getters below work the same way.
     */
    public Action getPrintAction() {
            AbstractPrintAction action = new AbstractPrintAction() {
                    public void actionPerformed(ActionEvent event) {
                            CellTable.this.printTable();
                    }
            };
            action.setEnabled(true);
            return action;
    }

    public Action getPrintSelectionAction() {
            AbstractPrintSelectionAction action = new AbstractPrintSelectionAction() {
                    public void actionPerformed(ActionEvent event) {
                            CellTable.this.printSelection();
                    }
            };
            action.setEnabled(true);
            return action;
    }

    public Action getPageSetupAction() {
            AbstractPageSetupAction action = new AbstractPageSetupAction() {
                    public void actionPerformed(ActionEvent event) {
                            CellTable.this.pageSetup();
                    }
            };
            action.setEnabled(true);
            return action;
    }

    /**
     * Creates the copy action on first request and returns that same instance afterwards.
     */
    public Action getCopyAction() {
            if (fArrayCopyAction == null) {
                    fArrayCopyAction = new CopyAction(this);
            }
            return fArrayCopyAction;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lazily cached
     * class expressions can be used inline without a try block.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }

    }

    /**
     * Saves the displayed variable through the workspace commands, with a toolbar icon loaded as a
     * class resource.
     */
    static class SaveAction extends AbstractSaveAction {
        //Data
        private final CellTable cellTable;

        SaveAction(final CellTable cellTable) {
            super();
            this.cellTable = cellTable;
            setButtonOnlyIcon(new ImageIcon((cellTableClass != null ? cellTableClass : (cellTableClass = classForName("com.mathworks.mlwidgets.array.CellTable"))).getResource(WORKSPACE_RESDIR + "variable_save.gif")));
            setEnabled(true);
        }

        /**
         * Saves only this variable, passing the nearest enclosing Frame, or null if the table is
         * not inside one.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            String[] varName = { ((MatlabCellTableModel)cellTable.dataModel).getVariableName() };
            Frame frame = (Frame)SwingUtilities.getAncestorOfClass(frameClass != null ? frameClass : (frameClass = classForName("java.awt.Frame")), cellTable);
            WorkspaceCommands.saveVariables(varName, frame);
        }
    }

    /**
     * Checkbox action for one format index. It starts selected if the table already uses that
     * format. Choosing it calls setFormat, which then calls formatChanged on every format action
     * so that only the matching one stays selected.
     */
    static class FormatCheckBoxAbstractAction extends MJAbstractAction {
        //Data
        int fIndex;
        private final CellTable cellTable;

        public FormatCheckBoxAbstractAction(final CellTable cellTable, String string, final int index) {
            super(string, cellTable.getFormat() == index);
            this.cellTable = cellTable;
            fIndex = -1;
            fIndex = index;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            cellTable.setFormat(fIndex);
        }

        public void formatChanged() {
            setSelected(cellTable.getFormat() == fIndex);
        }
    }

    /**
     * Creates a workspace variable from the selection's definition. It uses the first non-null of
     * variable, expression and literal, and does nothing if all three are null.
     */
    static class ExtractAction extends MJAbstractAction {
        private final CellTable cellTable;

        public ExtractAction(final CellTable cellTable) {
            super(ArrayUtils.getResource("menu.createFromSelection"));
            this.cellTable = cellTable;
            setTip(ArrayUtils.getResource("tip.createFromSelection"));
            setComponentName("CreateVarFromSel");
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            SimpleVariableDefinition simpleVariableDefinition = cellTable.getSimpleVariableDefinition();
            String valueCode = simpleVariableDefinition.getVariable();
            if (valueCode == null) {
                valueCode = simpleVariableDefinition.getExpression();
                if (valueCode == null) {
                    valueCode = simpleVariableDefinition.getLiteral();
                }

            }
            if (valueCode != null) {
                WorkspaceCommands.createVariableUsingValue(valueCode);
            }
        }
    }

    /**
     * Opens the anchor cell. It is bound to E with the platform menu shortcut modifier, and starts
     * enabled only when exactly one valid row and one valid column are selected; SelListener keeps
     * that state current afterwards.
     */
    static class OpenCellAction extends MJAbstractAction {
        private final CellTable cellTable;

        public OpenCellAction(final CellTable cellTable) {
            super(ArrayUtils.getResource("menu.openCell"));
            this.cellTable = cellTable;
            setTip(ArrayUtils.getResource("tip.openCell"));
            setComponentName("OpenCell");
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, MJAbstractAction.MENU_SHORTCUT_KEY_MASK));
            setEnabled(cellTable.restrictRowColumnSpecToValidRegion(cellTable.getSelectedRows(), 0).length == 1 && cellTable.restrictRowColumnSpecToValidRegion(cellTable.getSelectedColumns(), 1).length == 1);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            cellTable.openAnchorCell();
        }
    }

    /**
     * Copies the selection as tab-separated text, together with a variable-definition flavour for
     * drops into the workspace.
     */
    static class CopyAction extends AbstractCopyAction {
        private final CellTable cellTable;

        CopyAction(final CellTable cellTable) {
            super();
            this.cellTable = cellTable;
            setEnabled(true);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            String targetValue = SpreadsheetUtils.arrayToTabbedValues(cellTable.getSelectionAsArray());
            SimpleVariableDefinition[] variableDefinitions = new SimpleVariableDefinition[1];
            variableDefinitions[0] = cellTable.getSimpleVariableDefinition();
            Transferable transferable = MLDataFlavor.encodeSimpleVariableListFlavor(variableDefinitions);

            // On X Windows the text is also set as the X selection, so it can be pasted there as
            // well as through the clipboard.
            if (PlatformInfo.isXWindows()) {
                XSelection.setSelection(targetValue);
            }
            MJClipboard.getMJClipboard().setContents(targetValue, transferable,null);
        }
    }

    /**
     * Table UI whose only change is the mouse handler used for double-click opening.
     */
    static class CellTableUI extends BasicTableUI {
        private final CellTable cellTable;

        CellTableUI(final CellTable cellTable) {
            super();
            this.cellTable = cellTable;
        }

        public MouseInputListener createMouseInputListener() {
            return new CellTable.CellTableUI.CellTableMIH(this);
        }

        /**
         * Mouse handler that opens the anchor cell on a double left click and hands every other
         * press to the default behaviour.
         */
        static class CellTableMIH extends BasicTableUI.MouseInputHandler {
            //Data
            private final CellTableUI ui;

            CellTableMIH(final CellTableUI cellTableUI) {
                // MouseInputHandler is an inner class of BasicTableUI, so its constructor needs
                // the qualified super call to supply the enclosing UI instance.
                cellTableUI.super();
                this.ui = cellTableUI;
            }

            /**
             * The anchor used here is the cell set by the first click of the double click. When a
             * cell opens, the press is not passed to the default handler, so that click leaves the
             * selection as it is.
             */
            public void mousePressed(MouseEvent mouseEvent) {
                final int CELL_OPENED  = 0;
                final int CELL_NOT_OPENED = 1;
                boolean actionPerformed = false;
                // should we try to open an array editor for the current cell?
                int shouldContinue = CELL_NOT_OPENED;
                // The exact equality rejects double clicks made with Shift, Ctrl or another button
                // held.
                if (mouseEvent.getClickCount() == 2 && mouseEvent.getModifiers() ==InputEvent.BUTTON1_MASK)  // double left click
                    shouldContinue = CELL_OPENED;
                if (shouldContinue == CELL_OPENED)
                {
                    int anchorColumn = ui.cellTable.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                    int anchorRow = ui.cellTable.getSelectionModel().getAnchorSelectionIndex();

                    MatlabCellTableModel dataModel = (MatlabCellTableModel)ui.cellTable.dataModel;
                    // only open when the anchor lies inside the data region
                    if (anchorColumn != -1 && anchorRow != -1 && anchorRow >= dataModel.getFirstDataRow() && anchorRow <= dataModel.getLastDataRow() && anchorColumn >= dataModel.getFirstDataColumn() && anchorColumn <= dataModel.getLastDataColumn())
                    {
                            ui.cellTable.openAnchorCell();
                            actionPerformed = true;
                    }
                }

                if (!actionPerformed) {
                    super.mousePressed(mouseEvent);
                }
            }
        }
    }

    /**
     * Text that begins with a quote or '<' is left-aligned, and all other text is right-aligned.
     * An empty string leaves the alignment untouched, so because the renderer component is reused,
     * that cell keeps whatever alignment the previously painted cell set.
     */
    static class ItTableCellRenderer extends SpreadsheetCellRenderer {
        private final CellTable cellTable;

        ItTableCellRenderer(final CellTable cellTable) {
            super();
            this.cellTable = cellTable;
        }

        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
            Component returnValue = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
            if (obj instanceof String) {
                String cv = (String)obj;
                if (cv.length() > 0) {
                    char firstChar = cv.charAt(0);
                    if (firstChar == '\'' || firstChar == '<') {
                        ((JLabel)returnValue).setHorizontalAlignment(SwingConstants.LEFT);
                    } else {
                        ((JLabel)returnValue).setHorizontalAlignment(SwingConstants.RIGHT);
                    }
                }
            }
            return returnValue;
        }
    }

    /**
     * Acts only once the selection stops adjusting. It rebuilds the graphing actions before
     * refreshing the popup, so the popup shows the new actions. It then notifies the graphable
     * listeners, then the simple-variable listeners, and finally updates which actions are
     * enabled.
     */
    class SelListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
            if (!event.getValueIsAdjusting()) {
                String[] names = getGraphableNames();
                String[] sizes = getGraphableSizes();
                String[] classes = getGraphableClasses();
                fGraphingActions = GraphingActionFactory.getGraphingActions(names, sizes, classes, true);
                refreshObjectSpecificPopup();
                if (fGraphicListener != null) {
                    for (int count = 0; count < fGraphicListener.size(); count++) {
                        ((ListSelectionListener)fGraphicListener.elementAt(count)).valueChanged(event);
                    }
                }
                if (fSimpleVariableListener != null) {
                    for (int count = 0; count < fSimpleVariableListener.size(); count++) {
                        ((ListSelectionListener)fSimpleVariableListener.elementAt(count)).valueChanged(event);
                    }
                }
                int[] selectedRows = restrictRowColumnSpecToValidRegion(getSelectedRows(), 0);
                int[] selectedColumns = restrictRowColumnSpecToValidRegion(getSelectedColumns(), 1);
                // Extract needs at least one valid row and one valid column, while open-cell needs
                // exactly one of each.
                fExtractAction.setEnabled(selectedRows.length > 0 && selectedColumns.length > 0);
                fOpenCellAction.setEnabled(selectedRows.length == 1 && selectedColumns.length == 1);
            }
        }
    }
}
