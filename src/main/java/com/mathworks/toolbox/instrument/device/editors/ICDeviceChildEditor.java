package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.ide.inspector.PropertyView;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.testmeas.device.DeviceChild;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Custom editor for <code>Input</code> and <code>Output</code> child device objects.
 * <p/>
 * <b>Warning:  </b>This is a final class and is not meant to be subclassed.
 */
public final class ICDeviceChildEditor extends MWPropertyEditorSupport implements MouseListener, EnhancedPropertyEditor, ApplyPropertyEditor {

    /**
     * Both Input and Output editors share this key. The type of child shown comes from the data
     * object, not from the key.
     */
    public static final String VALUE_KEY = "Output";

    private JTable table;
    private String[] columnNames = {"HwIndex", "HwName"};
    private Object[][] data;
    private Image icon;
    private JPanel outerPanel;
    private ObjectRegistry registry;
    private PropertyView view;
    private ICDeviceChildEditorData info;  //Contains information from the data structure passed in.
    /**
     * Stays "Input" until setData supplies the property name. It is lower-cased in the labels,
     * e.g. "Select the output(s) to configure:".
     */
    private String typeOfChild = "Input";  // Keeps track if editing inputs or outputs.
    /**
     * Row i of the table is children[i]. mouseClicked depends on this, since it maps selected row
     * numbers straight into this array.
     */
    private DeviceChild[] children = null; // Contains a list of all the device's child objects.


    /**
     * Create the Editor.
     */
    public ICDeviceChildEditor() {
    }


    /**
     * Return a reference to a panel that contains all of the UI objects for editing
     * the child object properties.
     *
     * @return The editing component.
     */
    public Component getCustomEditor() {
        // The panel is built only once and later calls reuse it. If apply disposed the inspector,
        // the panel contents are built again.
        if (outerPanel == null) {
            // setData must run before the first call. init creates the registry that
            // createPropertyPage hands to the PropertyView, and init fills the rows that the
            // first-row selection below needs.
            outerPanel = new JPanel(new BorderLayout(5, 5));
            outerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            outerPanel.add(createPropertyPage(), BorderLayout.CENTER);
        }
        else if (view == null) {
            // apply disposed the inspector. Rebuild the contents; createTable adds the listener.
            outerPanel.removeAll();
            outerPanel.add(createPropertyPage(), BorderLayout.CENTER);
            outerPanel.revalidate();
        }
        else {
            // apply removes this listener. Adding it back here lets clicks reach the registry
            // again when the reused panel is shown.
            table.addMouseListener(this);
        }

        /* Highlight first row in the table. */
        table.setRowSelectionInterval(0, 0);

        /* Create a size for the entire custom editor panel. */
        outerPanel.setPreferredSize(new Dimension(375, 400));
        // The preferred size is reset on every call, so the editor opens at 375x400 each time it
        // is shown.
        return outerPanel;
    }


    /**
     * Creates panel used to display the Custom Editor UI objects. The custom editor
     * panel is divided into two sections: the top section consists of a table displaying
     * all the device object's child items associated with the 'Input' or 'Output' property. The
     * bottom section contains an Inspector - a window that displays all the properties
     * associated with the selected child object in the table.
     *
     * @return A component containing the table and inspector parts of the custom editor.
     */
    protected JPanel createPropertyPage() {
        // The table section goes NORTH, so it keeps its preferred height. The inspector goes
        // CENTER and takes the remaining space.
        JPanel outerPanel = new JPanel(new BorderLayout(6, 6));

        // PROPERTY TABLE
        JPanel propertiesPanel = new JPanel(new BorderLayout());
        propertiesPanel.add(new JLabel(
                "Select the " + typeOfChild.toLowerCase() + "(s) to configure:"),
                BorderLayout.NORTH);
        propertiesPanel.add(createTable(), BorderLayout.CENTER);
        outerPanel.add(propertiesPanel, BorderLayout.NORTH);

        // PROPERTY VALUE INSPECTOR
        JPanel bdPanel = new JPanel(new BorderLayout(6, 0));
        // Built on the registry that init filled. The inspector therefore shows whichever children
        // the registry marks as selected.
        view = new PropertyView(this.registry);
        bdPanel.add(view, BorderLayout.CENTER);
        bdPanel.add(new JLabel(
                "Edit the selected " + typeOfChild.toLowerCase() + "(s) properties:"),
                BorderLayout.NORTH);
        outerPanel.add(bdPanel, BorderLayout.CENTER);

        return outerPanel;
    }


    /**
     * Creates the table containing the custom editor UI objects. The table will
     * contain child properties associated with 'Input' or 'Output' property for
     * the object.
     *
     * @return A panel containing the table.
     */
    protected JPanel createTable() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 2));
        // The model reads the editor's data and columnNames fields directly. Any change to those
        // fields is visible the next time the table asks the model.
        table = new JTable(new OutputTableModel(this));
        table.addMouseListener(this);
        JScrollPane scrollPane = new JScrollPane(table);

        // With the scroll pane in a NORTH slot, this 50-pixel height fixes how much of the list
        // shows before scrolling.
        table.setPreferredScrollableViewportSize(new Dimension(100, 50));
        tablePanel.add(scrollPane, BorderLayout.NORTH);

        /* Do not allow users to reorder the columns */
        table.getTableHeader().setReorderingAllowed(false);
        // The widths 10 and 60 act as proportions. Under the table's auto-resize, HwName gets most
        // of the row width.
        TableColumn column = null;
        column = table.getColumnModel().getColumn(0);
        column.setPreferredWidth(10);
        column = table.getColumnModel().getColumn(1);
        column.setPreferredWidth(60);
        return tablePanel;
    }


    // ////////////////////////////////////////////////////////////////////////////////
    //
    // MOUSE HANDLERS
    //
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Mouse click handler. Passes in the selected list of children to the inspector window.
     *
     * @param e MouseEvent object.
     */
    public void mouseClicked(MouseEvent e) {
        // No sorter is set and columns cannot be reordered, so a view row number is also the index
        // into children.
        int[] values = table.getSelectedRows();
        Object[] temp = new Object[values.length];

        for (int i = 0; i < values.length; i++) {
            // Several selected rows go to the inspector together as one multiple selection.
            temp[i] = children[values[i]];
        }
        // An empty selection passes an empty array.
        registry.setSelected(temp, true);
    }

    /**
     * @param me MouseEvent object.
     */
    public void mouseEntered(MouseEvent me) {
    }

    /**
     * @param me MouseEvent object.
     */
    public void mouseExited(MouseEvent me) {
    }

    /**
     * @param me MouseEvent object.
     */
    public void mousePressed(MouseEvent me) {
    }

    /**
     * @param me MouseEvent object.
     */
    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Removes inspector and mouse listener from the panel.
     */
    public void apply() {
        // After apply, table clicks no longer change the inspector selection until getCustomEditor
        // adds the listener again.
        table.removeMouseListener(this);
        // remove the property inspector.
        view.dispose();
        // Cleared so the disposed inspector is not referenced any longer.
        view = null;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    //
    // SUPPORT METHODS
    //
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * This has to be defined to tell the Inspector that this editor supports a custom editor.
     *
     * @return True indicates the Editor supports a custom editor.
     */
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * This has to be defined to tell the Inspector that this editor supports only a custom editor.
     *
     * @return False indicates that no in-place editing is supported.
     */
    public boolean supportsInPlaceEditing() {
        return false;
    }

    public boolean canApply() {
        return true;
    }

    /**
     * Indicates whether this editor is capable of painting an object's value.
     *
     * @return true if this editor is paintable, false otherwise.
     */
    public boolean isPaintable() {
        return true;
    }

    /**
     * Renders a picture of the object in the property representing this editor.
     *
     * @param g    The Graphics context used for drawing the picture. (See java.awt.*)
     * @param rect A rectangle within which to draw the object. (See java.awt.*)
     */
    public void paintValue(Graphics g, Rectangle rect) {
        // The value is copied so the caller's rectangle is left unchanged.
        Rectangle newRect = new Rectangle(rect);
        // Shrinks by 3 px on each side horizontally and 2 px vertically. For example, (0,0,100,20)
        // becomes (3,2,94,16).
        newRect.grow(-3, -2);

        // drawString does not clip to the width, so this cap does not shorten the text.
        if (newRect.width > 60) {
            newRect.width = 60;
        }

        g.setColor(Color.black);
        // The text sits on the bottom edge of the shrunk rectangle, e.g. at y = 2 + 16 = 18. Four
        // outputs read "[1x4 Output]". children must already be set by setData.
        g.drawString("[1x" + children.length + " " + typeOfChild + "]", newRect.x, newRect.y + newRect.height);
    }

    /**
     * Returns the icon image that will appear in the property's value field in the Inspector.
     *
     * @return Icon image to display in the Inspector.
     */
    public Image getIcon() {
        if (icon == null) {
            // Loaded lazily once and cached. The absolute resource path is resolved through
            // InstrumentControlBrowser's class.
            icon = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/object_small.gif")).getImage();
        }
        return icon;
    }

    /**
     * Return true if the property has a data object attached to it.
     */
    public boolean hasAttachedData() {
        return true;
    }

    /**
     * Returns the key of the data object. This key is used by ObjectRegistry
     * to communicate the data object between editors.
     *
     * @return The string <code>Output</code> since that is the key for either <code>Input</code>
     * or <code>Output</code> values.
     */
    public String getDataKey() {
        return VALUE_KEY;
    }

    /**
     * Attaches a data object to the property.
     *
     * @param data Data to attach to the property.
     */
    public void setData(Object data) {
        // Data of any other type is ignored and the earlier state is kept.
        if (data instanceof ICDeviceChildEditorData) {
            info = (ICDeviceChildEditorData) data;
            typeOfChild = info.getName();
            children = info.getChildren();
            // Each call to init registers the children and selects the first one again.
            init();
        }
    }

    /**
     * Sets the data object contained in the ICDeviceChildEditorData the custom editor was
     * instantiated with.
     */
    public void init() {
        // reload the children from the data object if they are missing.
        if (children == null || (children != null && children[0] == null)) {
            // A null array, or a null first entry, makes init read both the name and the children
            // again from info. info must already be set at that point.
            typeOfChild = info.getName();
            children = info.getChildren();
        }

        // The array must hold at least one child, because children[0] is read below.
        int elementCount = children.length;

        data = new Object[elementCount][2];
        for (int i = 0; i < elementCount; i++) {
            // Column 0 holds the index as a String, so getColumnClass reports String for both
            // columns.
            data[i][0] = String.valueOf(children[i].getHwIndex());
            data[i][1] = children[i].getHwName();
        }

        // register the child objects so they can be passed to the inspector
        if (registry == null) {
            // Created once and reused by later setData calls. The PropertyView built in
            // createPropertyPage listens to this same instance.
            registry = new ObjectRegistry(); //Creates new registry for editor
        }

        for (int i = 0; i < elementCount; i++) {
            // A null key registers each child without a name.
            registry.register(children[i], null);  //Registers each object in the array with no specified key.
        }

        Object[] temp = new Object[1];
        // Selecting the first child makes the inspector open on it, matching the first table row
        // that getCustomEditor highlights.
        temp[0] = children[0];
        registry.setSelected(temp, true); //Opens inspector to the first child in the array.
    }

    /**
     * Sets the frame; not used by this editor.
     *
     * @param frame The frame to use.
     */
    public void setFrame(Frame frame) {
    }

    /////////////////////////////////////////////////////
    // Table Model Definition
    /////////////////////////////////////////////////////
    public static class OutputTableModel extends AbstractTableModel {
        private final ICDeviceChildEditor editor;

        /**
         * The model holds no data of its own. All answers come from the editor passed in here.
         */
        public OutputTableModel(ICDeviceChildEditor nodeTableEditor) {
            this.editor = nodeTableEditor;
        }

        /**
         * Returns the number of columns in the table.
         * * @return The number of columns.
         */
        public int getColumnCount() {
            return editor.columnNames.length;
        }

        /**
         * Returns the number of rows in the child data table.
         * * @return The number of rows.
         */
        public int getRowCount() {
            // Before init runs there is no data, so the table shows zero rows.
            if (editor.data == null) {
                return 0;
            } else {
                return editor.data.length;
            }
        }

        /**
         * Returns the name of the column headers to display at the top of the table.
         * * @return The name of the column headers.
         */
        public String getColumnName(int column) {
            return editor.columnNames[column];
        }

        /**
         * Returns the data value for a given cell in the table.
         * * @param row The cell's row.
         * * @param col The cell's column.
         * * @return The data value.
         */
        public Object getValueAt(int row, int col) {
            return editor.data[row][col];
        }

        /**
         * Left empty so the table never changes data. isCellEditable also returns false.
         */
        public void setValueAt(Object value, int row, int col) {
        }

        /**
         * Returns the class type of a given column.
         * * @param column The column number.
         * * @return The class type for the column.
         */
        public Class getColumnClass(int column) {
            // The column type is taken from row 0, so every row in a column must hold values of
            // the same class.
            return getValueAt(0, column).getClass();
        }

        /**
         * Returns whether or not a cell is editable.
         * * @param rowIndex The cell's row.
         * * @param colIndex The cell's column.
         * * @return Always false.
         */
        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }
    }
}
