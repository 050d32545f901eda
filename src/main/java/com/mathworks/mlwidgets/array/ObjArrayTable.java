/*
 * Displays a MATLAB array variable held by a MatlabObjArrayTableModel in a spreadsheet-style Swing
 * table, and hands status, type, name, format and cell opening to that model. The constructor
 * installs a table UI whose mouse handler opens the anchor cell on a plain left double click. It
 * also installs a right-aligned renderer that italicises strings starting with "<", and a save
 * action bound to its accelerator key. Print, print-selection and page-setup actions all route to
 * one ArrayPrinter that is fetched on first use. setFormat changes the model's format and then
 * tells each registered format action to refresh its checked state.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.action.AbstractPageSetupAction;
import com.mathworks.mwswing.action.AbstractPrintAction;
import com.mathworks.mwswing.action.AbstractPrintSelectionAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.widgets.spreadsheet.HeaderRenderer;
import com.mathworks.widgets.spreadsheet.IPrintingOpProvider;
import com.mathworks.widgets.spreadsheet.ISaveOpProvider;
import com.mathworks.widgets.spreadsheet.SpreadsheetTable;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;

public class ObjArrayTable extends SpreadsheetTable implements ISaveOpProvider, IPrintingOpProvider
{
    private MatlabObjArrayTableModel fMATModel = null;
    SaveAction fSaveAction = null;
    private static final String RESDIR = "/com/mathworks/mlwidgets/array/resources/";
    private static final String WORKSPACE_RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";
    private FormatCheckBoxAbstractAction[] fFormatActions;
    private ArrayPrinter fPrinter;
    // lazily resolved class references
    static Class objectClass;
    static Class cellTableClass;
    static Class frameClass;

    public ObjArrayTable(final MatlabObjArrayTableModel aModel)
    {
        super(aModel);
        setUI(new CellTableUI(this));
        this.setSelectionForeground(this.getForeground());
        this.setScheme(HeaderRenderer.SCHEME_MATLAB);
        final DefaultTableCellRenderer defaultTableCellRenderer = new ItTableCellRenderer(this);
        defaultTableCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        // Registering under the Object column class makes this renderer the fallback for every
        // cell whose column class has no more specific renderer; the Class object is looked up
        // once and then reused from the static field.
        this.setDefaultRenderer((objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass, defaultTableCellRenderer);
        this.fMATModel = aModel;
        this.fSaveAction = new SaveAction(this);
        this.registerWithInputMap(this.fSaveAction);
        final String[] aFormats = MatlabVariableData.SUPPORTED_FORMATS;
    }

    /**
     * Puts the action's accelerator keystroke in the focused input map under the action's "Name"
     * value, and that name in the action map pointing at the action. Both entries are needed,
     * because pressing the key only yields the name, and the name only finds the action through
     * the action map.
     */
    private void registerWithInputMap(final MJAbstractAction mjAbstractAction) {
        this.getInputMap().put(mjAbstractAction.getAccelerator(), mjAbstractAction.getValue("Name"));
        this.getActionMap().put(mjAbstractAction.getValue("Name"), mjAbstractAction);
    }

    public Action getSaveAction() {
        return this.fSaveAction;
    }

    int getStatus()
    {
        return this.fMATModel.getStatus();
    }

    int getType()
    {
        return this.fMATModel.getType();
    }

    String getVariableName()
    {
        return this.fMATModel.getVariableName();
    }

    /**
     * Builds an indexing expression with the column range first and the row range second,
     * converted to 1-based numbers. For variable x with rows 0..2 and column 4 selected, the
     * columns give "5", the rows give "1:3", and the result is "x(5, 1:3)". A range is formed from
     * the first and last entries only. The method returns null when either array is empty.
     */
    private String getSelectionNameString() {
        String string = null;
        final int[] restrictRowColumnSpecToValidRegion = this.restrictRowColumnSpecToValidRegion(this.getSelectedRows(), 0);
        final int[] restrictRowColumnSpecToValidRegion2 = this.restrictRowColumnSpecToValidRegion(this.getSelectedColumns(), 1);
        if (restrictRowColumnSpecToValidRegion.length > 0 && restrictRowColumnSpecToValidRegion2.length > 0) {
            String string2 = null;
            if (restrictRowColumnSpecToValidRegion2.length == 1) {
                string2 = Integer.toString(restrictRowColumnSpecToValidRegion2[0] + 1);
            }
            else {
                string2 = new StringBuffer().append(restrictRowColumnSpecToValidRegion2[0] + 1).append(":").append(restrictRowColumnSpecToValidRegion2[restrictRowColumnSpecToValidRegion2.length - 1] + 1).toString();
            }
            String string3 = null;
            if (restrictRowColumnSpecToValidRegion.length == 1) {
                string3 = Integer.toString(restrictRowColumnSpecToValidRegion[0] + 1);
            }
            else {
                string3 = new StringBuffer().append(restrictRowColumnSpecToValidRegion[0] + 1).append(":").append(restrictRowColumnSpecToValidRegion[restrictRowColumnSpecToValidRegion.length - 1] + 1).toString();
            }
            string = new StringBuffer().append(this.fMATModel.getVariableName()).append("(").append(string2).append(", ").append(string3).append(")").toString();
        }
        return string;
    }

    /**
     * Reports the selected span as columns "x" rows, using only the first and last entries of each
     * array. For rows 0..2 and columns 4..5 this gives (5-4+1)x(2-0+1) = "2x3"; an empty row or
     * column selection leaves "0x0".
     */
    private String getSelectionSizeString() {
        String string = "0x0";
        final int[] restrictRowColumnSpecToValidRegion = this.restrictRowColumnSpecToValidRegion(this.getSelectedRows(), 0);
        final int[] restrictRowColumnSpecToValidRegion2 = this.restrictRowColumnSpecToValidRegion(this.getSelectedColumns(), 1);
        if (restrictRowColumnSpecToValidRegion.length > 0 && restrictRowColumnSpecToValidRegion2.length > 0) {
            string = new StringBuffer().append(restrictRowColumnSpecToValidRegion2[restrictRowColumnSpecToValidRegion2.length - 1] - restrictRowColumnSpecToValidRegion2[0] + 1).append("x").append(restrictRowColumnSpecToValidRegion[restrictRowColumnSpecToValidRegion.length - 1] - restrictRowColumnSpecToValidRegion[0] + 1).toString();
        }
        return string;
    }

    /**
     * Changes the model first, so that each formatChanged call compares its index against the new
     * format when it reads getFormat.
     */
    public void setFormat(final int format) {
        this.fMATModel.setFormat(format);
        if (this.fFormatActions != null) {
            for (int i = 0; i < this.fFormatActions.length; ++i) {
                this.fFormatActions[i].formatChanged();
            }
        }
    }

    public int getFormat() {
        return this.fMATModel.getFormat();
    }

    public MJAbstractAction[] getFormatActions() {
        return this.fFormatActions;
    }

    public void cleanup() {
        this.fMATModel.cleanup();
    }

    protected String typeToString() {
        return this.typeToString(this.fMATModel.getType());
    }

    /**
     * Maps the model's numeric type codes to MATLAB class names. Code 5, and any code not listed,
     * yields "unknown".
     */
    protected String typeToString(final int n) {
        String s;
        switch (n) {
            case 3: {
                s = "logical";
                break;
            }
            case 1: {
                s = "cell";
                break;
            }
            case 2: {
                s = "struct";
                break;
            }
            case 4: {
                s = "char";
                break;
            }
            case 6: {
                s = "double";
                break;
            }
            case 7: {
                s = "single";
                break;
            }
            case 8: {
                s = "int8";
                break;
            }
            case 9: {
                s = "uint8";
                break;
            }
            case 10: {
                s = "int16";
                break;
            }
            case 11: {
                s = "uint16";
                break;
            }
            case 12: {
                s = "int32";
                break;
            }
            case 13: {
                s = "uint32";
                break;
            }
            case 14: {
                s = "int64";
                break;
            }
            case 15: {
                s = "uint64";
                break;
            }
            case 16: {
                s = "function_handle";
                break;
            }
            case 17: {
                s = "opaque";
                break;
            }
            default: {
                s = "unknown";
                break;
            }
        }
        return s;
    }

    /**
     * The Point carries the column anchor in x and the row anchor in y, while openCellAt takes the
     * row first. An index of -1 means that dimension has no anchor, and in that case nothing is
     * opened.
     */
    public void openAnchorCell() {
        final Point point = new Point(this.getColumnModel().getSelectionModel().getAnchorSelectionIndex(), this.getSelectionModel().getAnchorSelectionIndex());
        if (point.x != -1 && point.y != -1) {
            this.fMATModel.openCellAt(point.y, point.x);
        }
    }

    /**
     * The three printing methods share one fPrinter, obtained on first use. Both print jobs are
     * titled with the "MATLAB Array Editor: " prefix followed by the variable name.
     */
    protected void printTable() {
        if (this.fPrinter == null) {
            this.fPrinter = ArrayPrinter.getInstance();
        }
        this.fPrinter.print(this, new StringBuffer().append("MATLAB Array Editor: ").append(this.getVariableName()).toString());
    }

    protected void printSelection() {
        if (this.fPrinter == null) {
            this.fPrinter = ArrayPrinter.getInstance();
        }
        this.fPrinter.printSelection(this, new StringBuffer().append("MATLAB Array Editor: ").append(this.getVariableName()).toString());
    }

    protected void pageSetup() {
        if (this.fPrinter == null) {
            this.fPrinter = ArrayPrinter.getInstance();
        }
        this.fPrinter.pageSetup();
    }

    /**
     * Each call builds a new enabled action whose only job is to call printTable on this table.
     * The two getters below follow the same pattern.
     */
    public Action getPrintAction() {
        final AbstractPrintAction abstractPrintAction = new AbstractPrintAction() {
            public void actionPerformed(final ActionEvent actionEvent) {
                ObjArrayTable.this.printTable();
            }
        };
        abstractPrintAction.setEnabled(true);
        return (Action)abstractPrintAction;
    }

    public Action getPrintSelectionAction() {
        final AbstractPrintSelectionAction abstractPrintSelectionAction = new AbstractPrintSelectionAction() {
            public void actionPerformed(final ActionEvent actionEvent) {
                ObjArrayTable.this.printSelection();
            }
        };
        abstractPrintSelectionAction.setEnabled(true);
        return (Action)abstractPrintSelectionAction;
    }

    public Action getPageSetupAction() {
        final AbstractPageSetupAction abstractPageSetupAction = (AbstractPageSetupAction)new AbstractPageSetupAction() {
            public void actionPerformed(final ActionEvent actionEvent) {
                ObjArrayTable.this.pageSetup();
            }
        };
        abstractPageSetupAction.setEnabled(true);
        return (Action)abstractPageSetupAction;
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so that
     * the caching expressions using this method can sit inside ordinary expressions without try
     * blocks.
     */
    static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Keeps a reference to the owning table so that the mouse handler it creates can reach
     * openAnchorCell.
     */
    static class CellTableUI extends BasicTableUI
    {
        private final ObjArrayTable table;

        CellTableUI(final ObjArrayTable table) {
            super();
            this.table = table;
        }

        public MouseInputListener createMouseInputListener() {
            return new CellTableMIH(this);
        }

        static class CellTableMIH extends BasicTableUI.MouseInputHandler
        {
            private final CellTableUI ui;

            CellTableMIH(final CellTableUI ui) {
                // MouseInputHandler is an inner class of BasicTableUI, so its constructor needs an
                // enclosing BasicTableUI instance, which is supplied through this qualified super
                // call.
                ui.super();
                this.ui = ui;
            }

            public void mousePressed(final MouseEvent mouseEvent) {
                // a plain left-button double click opens the anchor cell
                if (mouseEvent.getClickCount() == 2 && mouseEvent.getModifiers() == InputEvent.BUTTON1_MASK) {
                    this.ui.table.openAnchorCell();
                }
                else {
                    // Every other press, including a double click with Shift or Ctrl held or with
                    // another button, gets the default handling. The first press of a double click
                    // also comes through here, and that default handling updates the selection
                    // anchor that openAnchorCell then reads.
                    super.mousePressed(mouseEvent);
                }
            }
        }
    }

    static class ItTableCellRenderer extends DefaultTableCellRenderer
    {
        private final ObjArrayTable table;

        ItTableCellRenderer(final ObjArrayTable table) {
            this.table = table;
        }

        /**
         * The super call sets the font again from the table on every call, so the italic style
         * derived here applies only to the current cell and does not carry over to later cells
         * painted with the same renderer.
         */
        public Component getTableCellRendererComponent(final JTable table, final Object o, final boolean b, final boolean b2, final int n, final int n2) {
            final Component tableCellRendererComponent = super.getTableCellRendererComponent(table, o, b, b2, n, n2);
            if (o instanceof String && ((String)o).startsWith("<")) {
                tableCellRendererComponent.setFont(tableCellRendererComponent.getFont().deriveFont(Font.ITALIC));
            }
            return tableCellRendererComponent;
        }
    }

    /**
     * A check-box action tied to one format index: it is shown as selected exactly when the
     * table's current format equals fIndex. Choosing it sets the table to that format.
     */
    static class FormatCheckBoxAbstractAction extends MJAbstractAction
    {
        int fIndex;
        private final ObjArrayTable table;

        public FormatCheckBoxAbstractAction(final ObjArrayTable table, final String s, final int fIndex) {
            // The initial checked state is taken from the table's format at construction time.
            // After that, it is kept current only through formatChanged.
            super(s, table.getFormat() == fIndex);
            this.table = table;
            this.fIndex = -1;
            this.fIndex = fIndex;
        }

        public void actionPerformed(final ActionEvent actionEvent) {
            this.table.setFormat(this.fIndex);
        }

        public void formatChanged() {
            this.setSelected(this.table.getFormat() == this.fIndex);
        }
    }

    /**
     * Saves the table's variable through WorkspaceCommands. Its icon is loaded as a resource
     * located relative to the CellTable class.
     */
    static class SaveAction extends AbstractSaveAction
    {
        private final ObjArrayTable table;

        SaveAction(final ObjArrayTable table) {
            this.table = table;
            this.setButtonOnlyIcon(new ImageIcon(((cellTableClass == null) ? (cellTableClass = classForName("com.mathworks.mlwidgets.array.CellTable")) : cellTableClass).getResource("/com/mathworks/mlwidgets/workspace/resources/variable_save.gif")));
            this.setEnabled(true);
        }

        public void actionPerformed(final ActionEvent actionEvent) {
            // saveVariables takes an array of names, so the single variable name is wrapped in a
            // one-element array.
            final String[] array = { null };
            array[0] = this.table.fMATModel.getVariableName();
            // The save dialog is parented to the nearest enclosing Frame of the table; if the
            // table is not inside a Frame, getAncestorOfClass returns null.
            WorkspaceCommands.saveVariables(array, (Frame)SwingUtilities.getAncestorOfClass((frameClass == null) ? (frameClass = classForName("java.awt.Frame")) : frameClass, this.table));
        }
    }
}
