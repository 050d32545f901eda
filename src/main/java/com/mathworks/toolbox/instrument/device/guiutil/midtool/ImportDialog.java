package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 *
 * <p>
 * Instrument Driver Wizard
 * </p>
 *
 * <p>
 * The ImportDialog class displays a list of all the drivers in the user's
 * computer (IVI-C, IVI-COM, VXI plug&play).
 * </p>
 */
public class ImportDialog extends JPanel implements ActionListener, ListSelectionListener {

    // Driver type tags
    public static final int ALL = 0;
    /**
     * The tags double as indexes: DRIVERNAMES and the combo box items are listed in this same
     * order, so a tag picks both the Type column label and the combo entry that filters to it. ALL
     * (0) is only a combo index and is never stored as a row type.
     */
    public static final int VXIPNP = 1;
    public static final int IVILOGICAL = 2;
    public static final int IVIPROGRAMID = 3;
    public static final int IVIMODULE = 4;

    /**
     * Indexed by the type tags above; entry 0 is never shown because no row carries type ALL.
     */
    public static final String[] DRIVERNAMES = {"all", "VXIplug&play Driver", "IVI Logical Name", "IVI-COM Driver", "IVI-C Driver"};

    /**
     * Client property key that tells actionPerformed which control fired. CANCEL, OK and DRIVER
     * are values of that property, separate from the driver type tags.
     */
    private static final String ACTION = "ACTION";
    private static final int CANCEL = 0;
    private static final int OK = 1;
    private static final int DRIVER = 3;

    // Import Dialog
    private JComboBox driverBox = null;
    JButton okButton = null;
    MJTable driverTable = null;
    private DriverListTableModel driverTableModel;
    /**
     * driverVector and driverTypes are parallel: table row i shows name i and type i, so they are
     * always cleared and appended together.
     */
    private Vector driverVector = null;
    private Vector driverTypes = null;

    // Matlab returns a cell array of the driver names
    public String[] vxipnp = null;
    public String[] iviLogical = null;
    public String[] iviProgramId = null;
    public String[] iviModule = null;

    // Matlab returns the path for vxi plug&play
    private String vxipnppath = "";

    // Matlab returns the path for IVI drivers
    private String ivipath = "";

    /**
     * Stays false unless importSelected runs; Cancel and closing the window both leave it false.
     */
    private boolean importDriver = false;

    private MJFrame frame;
    private MJDialog dialog;

    /**
     * Lets scan() reuse one runnable; importSelected and Cancel drop the reference.
     */
    private ImportDialogScanRunnable runnable = null;

    /**
     *
     * <p>
     * Creates a new ImportDialog
     * </p>
     *
     */
    public ImportDialog() {
        super();
        driverVector = new Vector();
        driverTypes = new Vector();
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(1, 4, 4, 4));
        layoutPanel();
        // The scan comes after layoutPanel because the MATLAB reply calls updateListBox, which
        // needs driverBox, the table model and the table.
        scan();
    }

    /**
     *
     * <p>
     * Layout the components of the Dialog
     * There are two sub-panels: one panel for the drivers and another for the
     * OK and Cancel buttons
     * </p>
     */
    private void layoutPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createDriverSelectionPanel(), BorderLayout.CENTER);
        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     *
     * <p>
     * The driver panel displays a list of the drivers
     *</p>
     *
     * @return A JPanel with the components of the panel
     */
    private JPanel createDriverSelectionPanel() {
        JPanel driverSelectionPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1,
            1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0);

        // Create a combo box to choose the type of driver:vxi, iviC, iviCom
        JLabel driverLabel = new JLabel("Type of driver:");
        driverBox = new JComboBox();
        driverBox.addItem("All");
        driverBox.addItem("VXIplug&play");
        driverBox.addItem("IVI Logical Names");
        driverBox.addItem("IVI-COM Drivers");
        driverBox.addItem("IVI-C Drivers");

        // All driver types is the default selection
        driverBox.setSelectedItem("All");

        // Tagged DRIVER so actionPerformed sends combo changes to updateListBox.
        driverBox.putClientProperty(ACTION, new Integer(DRIVER));
        driverBox.addActionListener(this);

        // Set the component name
        driverBox.setName("Import Dialog combobox");

        JPanel driverPanel = new JPanel(new BorderLayout(4, 0));
        driverPanel.add(driverLabel, BorderLayout.WEST);
        driverPanel.add(driverBox, BorderLayout.CENTER);

        driverSelectionPanel.add(driverPanel, constraints);

        // Create a table that displays the names and types of all the drivers
        driverTableModel = new DriverListTableModel(this);
        driverTable = new MJTable(driverTableModel);

        // specifies that only one row can be selected at a time
        driverTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // double-clicking the mouse in the table of drivers imports the driver
        driverTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    Point p = me.getPoint();
                    int row = driverTable.rowAtPoint(p);
                    int col = driverTable.columnAtPoint(p);
                    // A double click on empty space below the last row gives -1 and must not
                    // import.
                    if (row == -1 || col == -1) {
                        return;
                    }
                    else {
                        importSelected();
                    }
                }
            }
        });

        driverTable.getSelectionModel().addListSelectionListener(this);

        // Place the table in a scroll pane
        JScrollPane sp = new JScrollPane(driverTable);
        // A tiny preferred size lets the BOTH fill and weighty of 1.0 give the scroll pane the
        // space left over, instead of the table's own size dictating the layout.
        sp.setPreferredSize(new Dimension(20, 20));

        // Add the scroll pane to the driver content panel
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0;

        driverSelectionPanel.add(sp, constraints);

        return driverSelectionPanel;
    }

    /**
     *
     * <p>
     * The buttonPanel is a separate panel at the bottom with the OK and the Cancel buttons.
     * </p>
     * @return JPanel with the OK and Cancel buttons
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));

        // Give some space between border of window and buttons
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

        // First panel with GridLayout ensures the OK and cancel buttons will have
        // the same width
        JPanel gridPanel = new JPanel(new GridLayout(1, 2, 5, 0));

        JButton ok = new JButton("Import");
        ok.addActionListener(this);
        ok.putClientProperty(ACTION, new Integer(OK));
        // The import button is disabled initially
        ok.setEnabled(false);

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(this);
        cancel.putClientProperty(ACTION, new Integer(CANCEL));

        gridPanel.add(ok);
        gridPanel.add(cancel);

        // Set the component names
        ok.setName("Import Driver OK Button");
        cancel.setName("Import Driver Cancel Button");

        // Place the grid panel which contains the OK and Cancel buttons beside
        // each other on the FlowLayout
        buttonPanel.add(gridPanel);
        okButton = ok;

        return buttonPanel;
    }

    /**
     * Closes the modal dialog with importDriver set, so show() in showAsDialog returns and the
     * caller can read okToImportDriver and the selection. showAsDialog must have run first; dialog
     * is null before that.
     */
    final void importSelected() {
        importDriver = true;
        dialog.dispose();
        runnable = null;
    }

    /**
     * Handles actions from the buttons and the driver combo box
     */
    public void actionPerformed(ActionEvent e) {
        // Every control registered with this listener must carry an Integer under ACTION, or the
        // cast fails.
        switch (((Integer) ((JComponent) e.getSource()).getClientProperty(ACTION)).intValue()) {
            case CANCEL:
                importDriver = false;
                dialog.dispose();
                runnable = null;
                break;
            case OK:
                // The getters index the vectors with getSelectedRow, so importing with nothing
                // selected would hand them -1.
                if (!driverTable.getSelectionModel().isSelectionEmpty()) {
                    importSelected();
                }
                break;
            case DRIVER:
                // ComboBox - changes the driver listbox
                updateListBox();
                break;
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events while a selection change is still in progress; the button
        // follows only the settled state.
        if (!e.getValueIsAdjusting()) {
            if (driverTable.getSelectionModel().getLeadSelectionIndex() != -1) {
                okButton.setEnabled(true);
            }
            else {
                okButton.setEnabled(false);
            }
        }
    }

    /**
     * Calls the MATLAB function instrgate to get information about what
     * drivers are installed in the PC
     */
    private void scan() {
        // whenMatlabReady runs the scan once MATLAB can take the call, so the results arrive later
        // and the table starts empty.
        if (runnable == null)
            runnable = new ImportDialogScanRunnable();
        Matlab.whenMatlabReady(runnable);
    }

    /**
     *
     * <p>
     * Calls the corresponding updateListBox method depending on what driver type
     * was selected.
     * </p>
     */
    protected void updateListBox() {
        // Rebuilt from scratch on each call, so switching the filter never duplicates rows.
        driverVector.clear();
        driverTypes.clear();
        driverTableModel.fireTableDataChanged();
        // The combo index equals the type tag, so these cases depend on the item order in
        // createDriverSelectionPanel.
        switch (driverBox.getSelectedIndex()) {
            case ALL:
                updateListBox(vxipnp, VXIPNP);
                updateListBox(iviLogical, IVILOGICAL);
                updateListBox(iviProgramId, IVIPROGRAMID);
                updateListBox(iviModule, IVIMODULE);
                break;
            case VXIPNP:
                updateListBox(vxipnp, VXIPNP);
                break;
            case IVILOGICAL:
                updateListBox(iviLogical, IVILOGICAL);
                break;
            case IVIPROGRAMID:
                updateListBox(iviProgramId, IVIPROGRAMID);
                break;
            case IVIMODULE:
                updateListBox(iviModule, IVIMODULE);
                break;
        }
        // Preselecting the first row enables Import through valueChanged whenever the list is not
        // empty.
        if (driverVector.size() > 0)
            driverTable.getSelectionModel().setSelectionInterval(0, 0);
    }

    /**
     *
     * <p>
     * Updates the list of drivers in the list box
     * </p>
     *
     * @param driverNames A string array of the driver names
     * @param driverType An integer that tells what driver type the driverNames represent
     */
    private void updateListBox(String[] driverNames, int driverType) {
        // A type MATLAB did not return adds no rows and fires no table change.
        if (driverNames == null)
            return;
        for (int i = 0; i < driverNames.length; i++) {
            driverVector.add(driverNames[i]);
            driverTypes.add(new Integer(driverType));
        }
        driverTableModel.fireTableDataChanged();
    }

    /**
     *
     * <p>
     * Returns true if the user decides to import the driver file
     * </p>
     * @return A boolean telling if the user selected import
     */
    public boolean okToImportDriver() {
        return importDriver;
    }

    /**
     *
     * <p>
     * Gets the driver selected in the list box
     * </p>
     * @return A string of the selected driver
     */
    public String getSelectedDriver() {
        // The table row is used directly as the vector index; with no selection the row is -1 and
        // get throws.
        return (String) driverVector.get(driverTable.getSelectedRow());
    }

    /**
     *
     * <p>
     * Gets the type of driver selected
     * </p>
     * @return An integer representing the type of driver selected in the table
     */
    public int getSelectedType() {
        return ((Integer) driverTypes.get(driverTable.getSelectedRow())).intValue();
    }

    /**
     *
     * <p>
     * Get the path of the instrument drivers of the selected type
     * </p>
     *
     * @return A string of the path of the instrument drivers of the selected type
     */
    public String getPathForSelectedType() {
        int type = ((Integer) driverTypes.get(driverTable.getSelectedRow())).intValue();
        // Only VXIplug&play and IVI-C types have a driver folder; logical names and IVI-COM
        // entries give "".
        if (type == VXIPNP) {
            return vxipnppath;
        }
        else if (type == IVIMODULE) {
            return ivipath;
        }
        else
            return "";
    }

    /**
     *
     * <p>
     * Display the dialog box as a modal dialog in the middle relative to the
     * frame
     * </p>
     * @param frame MJFrame
     */
    public void showAsDialog(MJFrame frame) {
        this.frame = frame;

        // Modal, so show() blocks until the dialog is disposed; results are read after it returns.
        dialog = new MJDialog(this.frame, "Import Driver", true);
        dialog.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(this);
        dialog.pack();

        final int x = 400;
        final int y = 268;
        // The fixed 400 x 268 replaces the packed size. Example: a frame at (100, 50) sized 1000 x
        // 768 puts the dialog at (100 + 300, 50 + 250) = (400, 300).
        dialog.setSize(x, y);
        dialog.setResizable(false);

        // Position the dialog in the middle of the frame
        Dimension mainFrameDimension = this.frame.getSize();
        Point mainFrameLocation = this.frame.getLocation();
        dialog.setLocation((int) mainFrameLocation.getX() +
            ((mainFrameDimension.width - x) / 2),
            (int) mainFrameLocation.getY() +
            ((mainFrameDimension.height - y) / 2));
        dialog.show();
    }

    /**
     *
     * <p>
     * Table model listing the drivers found on the user's computer.
     * </p>
     */
    public static class DriverListTableModel extends AbstractTableModel {
        private final ImportDialog importDialog;

        public DriverListTableModel(ImportDialog pImportDialog) {
            importDialog = pImportDialog;
        }

        public String getColumnName(int col) {
            if (col == 0)
                return "Name";
            return "Type";
        }

        public int getRowCount() {
            return importDialog.driverVector.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return importDialog.driverVector.get(rowIndex);
            }
            // The stored type tag picks the Type column label from DRIVERNAMES.
            return DRIVERNAMES[((Integer) importDialog.driverTypes.get(rowIndex)).intValue()];
        }
    }

    /**
     *
     * <p>
     * Scans for driver names -- used by whenMatlabReady
     * </p>
     *
     */
    public class ImportDialogScanRunnable implements Runnable,
        MatlabListener {
        private Matlab matlab = new Matlab();
        private String[] matlabArgs;

        public ImportDialogScanRunnable() {
            matlabArgs = new String[1];
            matlabArgs[0] = "privateImportDriverDialogHelper";
        }

        public void run() {
            try {
                // Requests one output; the reply comes back through matlabEvent on this listener.
                // If the call throws, the table stays empty.
                matlab.feval("instrgate", matlabArgs, 1, this);
            } catch (Exception e) {
                // Errors from the MATLAB call are ignored
            }
        }

        /**
         * Sets the values of the String arrays that contain the driver names
         */
        public void matlabEvent(MatlabEvent matlabEvent) {
            // A status of 0 indicates success
            if (matlabEvent.getStatus() == 0) {
                // The result is read as six cells: four name lists, then the VXIplug&play path and
                // the IVI path. A cell of any other class leaves its field null or "".
                Object[] objectArr = (Object[]) matlabEvent.getResult();

                // Reset first so values from an earlier scan never survive a reply that lacks
                // them.
                vxipnp = null;
                iviLogical = null;
                iviProgramId = null;
                iviModule = null;
                vxipnppath = "";
                ivipath = "";

                if (objectArr != null) {
                    if (objectArr[0] instanceof String[])
                        vxipnp = (String[]) objectArr[0];
                    if (objectArr[1] instanceof String[])
                        iviLogical = (String[]) objectArr[1];
                    if (objectArr[2] instanceof String[])
                        iviProgramId = (String[]) objectArr[2];
                    if (objectArr[3] instanceof String[])
                        iviModule = (String[]) objectArr[3];
                    if (objectArr[4] instanceof String)
                        vxipnppath = (String) objectArr[4];
                    if (objectArr[5] instanceof String)
                        ivipath = (String) objectArr[5];
                }
                // Rebuilds the list using whatever filter the combo box currently shows.
                updateListBox();
            }
        }
    }
    /* END ImportDialogScanRunnable CLASS */
}
