/*
 * Lets a user view and edit the tick locations, tick labels and minor-tick setting of the x, y and
 * z axes of one MATLAB axes object, in a tabbed dialog with Ok, Apply and Cancel buttons. update()
 * reads the properties of the first object passed to setObjects inside Matlab.whenMatlabReady,
 * builds one TickDataStruct per axis, and hands the three structs to the Swing event thread with
 * invokeLater. Each AxisTickPanel and its TickTableModel hold the same struct by reference, so
 * radio buttons, the step field and table edits all change it in place. commit() stops any cell
 * edit, then writes the structs back with MATLAB set calls. setObjects must be called before
 * launch, update or commit, since they read fAxesObjects without a null check.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/*
 * TicksDialog: dialog used to configure axis tick locations and labels
 *
 */
public class TicksDialog extends MJPanel
{
    /**
     * Axes handles from setObjects; only element 0 is read, and an empty array makes update and
     * commit return without doing anything.
     */
    private Object fAxesObjects[];
    /**
     * Created once, on the first launch, and reused by later launches and by the Ok and Cancel
     * buttons.
     */
    private MJDialog fDialog;
    private AxisTickPanel  xAxisPanel;
    private AxisTickPanel  yAxisPanel;
    private AxisTickPanel  zAxisPanel;
    /**
     * Shared by the table's first column and the header's location label, so the header text lines
     * up over the location column.
     */
    private static int FIRST_COL_WIDTH = 150;

    /**
     * Per-axis tick state, shared by reference between fTickData, an AxisTickPanel and its
     * TickTableModel, and changed in place by the UI. tickLocations holds Double values and sets
     * the row count; tickLabels holds label strings and may be shorter than tickLocations or
     * padded with null.
     */
    class TickDataStruct
    {
        public boolean tickLocationAuto;
        public Vector  tickLocations;
        public boolean tickLabelAuto;
        public Vector  tickLabels;
        public boolean showMinorTicks;
        
        /**
         * Axis limits read from the Lim property; the step-by and new-row code use them as the
         * start and end values.
         */
        public double axesMin;
        public double axesMax;
        /**
         * Locations restored by setupLocationsAuto; they are kept apart from tickLocations, so
         * table edits do not change them.
         */
        public double[] autoTickLocations;
        
        /**
         * Only the editable fields are printed; the limits and autoTickLocations are left out.
         */
        public String toString()
        {
            StringBuffer result = new StringBuffer();
            
            result.append("tickLocationAuto = " + tickLocationAuto);
            result.append("\ntickLocations = " + tickLocations);
            result.append("\ntickLabelAuto = " + tickLabelAuto);
            result.append("\ntickLabels = " + tickLabels);
            result.append("\nshowMinorTicks = " + showMinorTicks);
            
            return new String(result);
        }
    }

    /**
     * Index 0, 1 and 2 are the x, y and z axes. These empty structs are replaced by each update,
     * and commit writes back whichever array is current.
     */
    private TickDataStruct[] fTickData = new TickDataStruct[]
    {
        new TickDataStruct(),
        new TickDataStruct(),
        new TickDataStruct()
    };

    /**
     * The "label.axis" resource is a MessageFormat pattern that is filled with the axis name to
     * build each tab title.
     */
    public TicksDialog()
    {
        setName("TicksDialog");
        
        xAxisPanel = new AxisTickPanel(this, PropertyEditorResources.getBundle().getString("axis.X"));
        yAxisPanel = new AxisTickPanel(this, PropertyEditorResources.getBundle().getString("axis.Y"));
        zAxisPanel = new AxisTickPanel(this, PropertyEditorResources.getBundle().getString("axis.Z"));
        
        // Set up the tabbed pane
        MJTabbedPane tabbedPane = new MJTabbedPane();
        tabbedPane.addTab(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axis"), PropertyEditorResources.getBundle().getString("axis.X")),
                          xAxisPanel);
        tabbedPane.addTab(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axis"), PropertyEditorResources.getBundle().getString("axis.Y")),
                          yAxisPanel);
        tabbedPane.addTab(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axis"), PropertyEditorResources.getBundle().getString("axis.Z")),
                          zAxisPanel);
        
        MJPanel btnPanel = createBtnPanel();
        
        setLayout(new BorderLayout());
        
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
        
        add(tabbedPane, BorderLayout.CENTER);
        add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * The argument is cast to Object[], so passing anything other than an array throws
     * ClassCastException.
     */
    public void setObjects(Object objects)
    {
        fAxesObjects = (Object[]) objects;
    }
    
    /**
     * The dialog is modal and has no owner frame. update() is queued before show(), so the fetched
     * values arrive through invokeLater while the modal dialog is already showing.
     */
    public void launch()
    {
        if (fDialog == null)
        {
            fDialog = new MJDialog((JFrame)null, true);
            fDialog.setTitle(PropertyEditorResources.getBundle().getString("TicksDialog.title"));
            // make ESCAPE cancel the dialog
            fDialog.setCloseOnEscapeEnabled(true);
            fDialog.getContentPane().add(this, BorderLayout.CENTER);
            fDialog.pack();
        }
        
        update();
        
        fDialog.show();
    }
    
    public void update()
    {
        // Only the first axes object is read, even when several are set.
        if(fAxesObjects.length == 0) return;
        final Object axes = fAxesObjects[0];
        
        // The MATLAB get calls run inside this runnable; the Swing components are touched only
        // later, through invokeLater.
        Matlab.whenMatlabReady(
            new Runnable() 
            {
                @Override
                public void run() 
                {
                    try 
                    {
                        // This local array hides the field. Building new structs here means the
                        // panels never see a half-filled struct, and they swap in all at once on
                        // the event thread.
                        final TickDataStruct[] fTickData = new TickDataStruct[] { new TickDataStruct(), new TickDataStruct(), new TickDataStruct() };
                        for (int i = 0; i < 3; i++) 
                        {
                            // The index gives the property prefix; for example i = 1 reads "yLim",
                            // "yTickMode", "yTick" and so on.
                            String xyz = "";
                            switch (i) {
                                case 0: 
                                    xyz = "x";
                                    break;
                                case 1: 
                                    xyz = "y";
                                    break;
                                case 2: 
                                    xyz = "z";
                                    break;
                            }
                            Object lim = getPropertyValue(axes, xyz + "Lim");
            
                            // Lim comes back as a two-element double array, min first and max
                            // second.
                            fTickData[i].axesMin = ((double[])lim)[0];
                            fTickData[i].axesMax = ((double[])lim)[1];
            
                            Object tickLocationAuto = getPropertyValue(axes, xyz + "TickMode");
                            // Any mode other than "auto" is treated as manual.
                            fTickData[i].tickLocationAuto = "auto".equals((String)tickLocationAuto);
                            
                            double[] tempArray = (double[])getPropertyValue(axes, xyz + "Tick");
                            fTickData[i].tickLocations = new Vector(tempArray.length);
                            for (int j = 0; j < tempArray.length; j++) {
                                fTickData[i].tickLocations.add(new Double(tempArray[j]));
                            }
                            
                            // set up auto tick locations
                            if (!fTickData[i].tickLocationAuto) 
                            {
                                // in manual mode, use 10 evenly spaced values starting at the axis minimum
                                double increment = (fTickData[i].axesMax - fTickData[i].axesMin) / 10;
                                // For limits 0 to 5 the increment is 0.5, which gives 0, 0.5, ...,
                                // 4.5; the maximum itself is not among the ten values.
                                fTickData[i].autoTickLocations = new double[10];
                                for (int j = 0; j < 10; j++) {
                                    fTickData[i].autoTickLocations[j] = fTickData[i].axesMin + (j * increment);
                                }
                            } else {
                                // In auto mode the current ticks are the auto ticks. tickLocations
                                // above is a separate Vector, so editing it leaves this array
                                // unchanged.
                                fTickData[i].autoTickLocations = tempArray;
                            }
            
                            Object tickLabelAuto = getPropertyValue(axes, xyz + "TickLabelMode");
                            fTickData[i].tickLabelAuto = "auto".equals((String)tickLabelAuto);
                            Object tickLabels = getPropertyValue(axes, xyz + "TickLabel");
            
                            // convert single string to an array of one-character strings
                            if ((tickLabels instanceof String) && ((String)tickLabels).length() > 0) 
                            {
                                // For example, a label value of "abc" becomes {"a", "b", "c"}, one
                                // label per tick row.
                                String st = (String)tickLabels;
                                String[] sa = new String[st.length()];
                                for (int j = 0; j < st.length(); j++) {
                                    char c = st.charAt(j);
                                    sa[j] = String.valueOf(c);
                                }
                                tickLabels = sa;
                            }
            
                            // if no string array, show no labels
                            if (!(tickLabels instanceof String[]) ||
                                    (tickLabels instanceof String && "".equals(tickLabels))) 
                            {
                                // An empty string or any other non-array value gives no labels, so
                                // every row shows a location with a null label cell.
                                fTickData[i].tickLabels = new Vector(0);
                            } else 
                            {
                                String[] tempLabels = (String[])tickLabels;
                                fTickData[i].tickLabels = new Vector(tempLabels.length);
                                for (int j = 0; j < tempLabels.length; j++) {
                                    fTickData[i].tickLabels.add(tempLabels[j]);
                                }
                            }
            
                            Object showMinorTicks = getPropertyValue(axes, xyz + "MinorTick");
                            // Any value other than "on" is treated as off.
                            fTickData[i].showMinorTicks = "on".equals((String)showMinorTicks);
                        }
                        // The structs and the Swing components are replaced only on the event
                        // thread.
                        SwingUtilities.invokeLater(
                            new Runnable() 
                            {
                                @Override
                                public void run() 
                                {
                                    // Replacing the field makes later commits write these new
                                    // structs, which are the ones the panels now edit.
                                    TicksDialog.this.fTickData = fTickData;
                                    xAxisPanel.update(fTickData[0]);
                                    yAxisPanel.update(fTickData[1]);
                                    zAxisPanel.update(fTickData[2]);
                                    // The panels' contents may change size with the new data, so
                                    // the layout is revalidated.
                                    revalidate();
                                } 
                            });
                    } catch (Exception ex) 
                    {
                            // Any failure in a get call or a cast aborts the whole refresh and
                            // leaves the previous data in the panels.
                            ErrorHandler.showJavaException("update() for the ticks dialog", ex);
                    }
                }    // public void run()
            });     // Runnable()
    }    // public void update()

    public void commit() 
    {
        // A cell that is still being typed into is written into its struct before the values are
        // read below; otherwise the last edit would be lost.
        xAxisPanel.finishEditing();
        yAxisPanel.finishEditing();
        zAxisPanel.finishEditing();
        
        if(fAxesObjects.length == 0) return;
        final Object axes = fAxesObjects[0];
        
        Matlab.whenMatlabReady(
            new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // For each axis the mode is written before its values, and the values are
                        // sent only when the mode is manual.
                        for(int i=0; i < 3; i++)
                        {
                            String xyz = "";
                            switch(i)
                            {
                                case 0: xyz = "x"; break;
                                case 1: xyz = "y"; break;
                                case 2: xyz = "z"; break;
                            }
                            
                            // tick locations
                            String tickLocationAuto = 
                                (fTickData[i].tickLocationAuto ? "auto" : "manual");
                            // In auto mode only the mode is sent, so MATLAB keeps its own tick
                            // locations.
                            setPropertyValue(axes, xyz + "TickMode", tickLocationAuto);
                            if (tickLocationAuto.equals("manual")) 
                            {
                                double[] tempLocations = new double[fTickData[i].tickLocations.size()];
                                for (int j = 0; j < fTickData[i].tickLocations.size(); j++) 
                                {
                                    // Each element must be a Double; the table's Double column
                                    // editor stores Double values.
                                    tempLocations[j] = ((Double)fTickData[i].tickLocations.get(j)).doubleValue();
                                }
                                setPropertyValue(axes, xyz + "Tick", tempLocations);
                            }
                            
                            // tick labels
                            String tickLabelAuto = 
                                (fTickData[i].tickLabelAuto ? "auto" : "manual");
                            setPropertyValue(axes, xyz + "TickLabelMode", tickLabelAuto);
                            if (tickLabelAuto.equals("manual")) 
                            {
                                // tickLabels may hold nulls left by setSize padding; they are
                                // copied into the array unchanged.
                                String[] tempLabels = new String[fTickData[i].tickLabels.size()];
                                for (int j = 0; j < fTickData[i].tickLabels.size(); j++) {
                                    tempLabels[j] = (String)fTickData[i].tickLabels.get(j);
                                }
                                // Labels are sent only in manual mode; in auto mode MATLAB makes
                                // its own labels.
                                setPropertyValue(axes, xyz + "TickLabel", tempLabels);
                            }
                            
                            // minor ticks
                            String showMinorTicks = 
                                (fTickData[i].showMinorTicks) ? "on" : "off";
                            // Minor ticks are always written for every axis, whatever the two
                            // modes are.
                            setPropertyValue(axes, xyz + "MinorTick", showMinorTicks);
                        }
                        
                    } catch (Exception ex)
                    {
                        // An exception stops the loop, so the axes that come before the failure
                        // keep the values already set.
                        ErrorHandler.showJavaException("While committing the ticks dialog", ex);
                    }
                }    // public void run()
        });          // Runnable()
    }
    
    /**
     * Calls MATLAB "get" with one requested output and returns it, so callers cast the result to
     * the type they expect.
     */
    private Object getPropertyValue(Object handle, String property) throws Exception
    {
        return Matlab.mtFeval("get", new Object[] { handle, property }, 1);
    }
    
    /**
     * Calls MATLAB "set" with no requested outputs.
     */
    private void setPropertyValue(Object handle, String property, Object value) throws Exception
    {
        Matlab.mtFeval("set", new Object[] { handle, property, value }, 0);
    }
    
    /**
     * Ok commits and hides, Apply only commits, and Cancel only hides. Edits left after Cancel
     * stay in the structs until the next launch refetches them through update.
     */
    private MJPanel createBtnPanel() 
    {
        MJButton okBtn = new MJButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.ok"));
        MJButton applyBtn = new MJButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.apply"));
        MJButton cancelBtn = new MJButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.cancel"));
        
        // GridLayout gives the three buttons equal sizes; the outer panel pushes them to the right
        // edge.
        MJPanel subpanel = new MJPanel(new GridLayout(1,3,5,5));
        
        subpanel.add(okBtn);
        subpanel.add(applyBtn);
        subpanel.add(cancelBtn);
        
        MJPanel panel = new MJPanel(new BorderLayout());
        panel.add(subpanel, BorderLayout.EAST);
        
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TicksDialog.this.commit();
                // commit only queues the MATLAB writes, so the dialog hides without waiting for
                // them to finish.
                fDialog.hide();
            }
        });
        applyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                TicksDialog.this.commit();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fDialog.hide();
            }
        });
        return panel;
    }
    
    /**
     * One tab: location and label radio groups, a step-by field, an editable location and label
     * table with insert and delete buttons, and a minor-ticks box. All of them read and write
     * fTDS, the same struct the table model holds.
     */
    static class AxisTickPanel extends MJPanel 
    {
        /**
         * locStep has no matching field in the struct; choosing it rebuilds the locations and sets
         * tickLocationAuto to false.
         */
        MJRadioButton locAuto, locManual, locStep;
        MJRadioButton lblAuto, lblManual;
        private MJTextField stepByTF;
        MJCheckBox minorTicksCB;
        private MJTable table;
        private final TicksDialog ticksDialog;
        /**
         * Created by createTable during construction, before any listener that uses it can fire.
         */
        TickTableModel fTickTableModel;
        /**
         * Null until the first update(TickDataStruct) call.
         */
        TickDataStruct fTDS;
        private String fAxis;
        
        /**
         * axis is the name used in the component names and in the "axis." resource lookup.
         */
        public AxisTickPanel(TicksDialog ticksDialog, String axis) 
        {
            super();
            this.ticksDialog = ticksDialog;
            // create components
            locAuto = new MJRadioButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.auto"));
            locManual = new MJRadioButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.manual"));
            locStep = new MJRadioButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.stepby"));
    
            lblAuto = new MJRadioButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.auto"));
            lblManual = new MJRadioButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.manual"));
    
            stepByTF = new MJTextField();
            minorTicksCB = new MJCheckBox(PropertyEditorResources.getBundle().getString("TicksDialog.button.minorticks"));
    
            fAxis = axis;
            setName(fAxis + "AxisTickPanel");
            
            // Used as the prefix of the two group titles below.
            String axisLabel = PropertyEditorResources.getBundle().getString("axis."+axis);

            // create labels & configure layout
            MJLabel locLabel = new MJLabel(axisLabel + " Tick Locations:");
            MJLabel lblLabel = new MJLabel(axisLabel + " Tick Labels:");
    
            // Each ButtonGroup allows only one selection in its group; the location group and the
            // label group are separate.
            ButtonGroup locGroup = new ButtonGroup();
            locGroup.add(locAuto);
            locGroup.add(locManual);
            locGroup.add(locStep);
    
            ButtonGroup lblGroup = new ButtonGroup();
            lblGroup.add(lblAuto);
            lblGroup.add(lblManual);
    
            stepByTF.setColumns(5);
            stepByTF.setName(fAxis + "StepTextField");
            
            // create table
            table = createTable();
            
            // add listeners to components
            ActionListener ticksListener = new ActionListener()
            {
                // One listener serves all five radio buttons and picks the action by event source.
                // The two manual buttons only clear the auto flag and leave the table rows as they
                // are.
                public void actionPerformed(ActionEvent evt)
                {
                    // Only radio buttons are registered with this listener, so the cast always
                    // holds.
                    MJRadioButton button = (MJRadioButton)evt.getSource();
                    if (button == locAuto) {
                        fTickTableModel.setupLocationsAuto();
                    } else if (button == locManual) {
                        fTickTableModel.setupLocationsManual();
                    } else if (button == locStep) {
                        performStepBy();
                    } else if (button == lblAuto) {
                        fTickTableModel.setupLabelsAuto();
                    } else if (button == lblManual) {
                        fTickTableModel.setupLabelsManual();
                    }
                }
            };
        
            locAuto.addActionListener(ticksListener);
            locManual.addActionListener(ticksListener);
            locStep.addActionListener(ticksListener);
            lblAuto.addActionListener(ticksListener);
            lblManual.addActionListener(ticksListener);
    
            stepByTF.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // Pressing Enter applies the step.
                    performStepBy();
                }
            });
            
            stepByTF.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent fe)
                {
                    // Leaving the field also applies the step, so valid text is applied again each
                    // time focus leaves it.
                    performStepBy();
                }
            });
    
            minorTicksCB.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // The check box writes straight into the shared struct, and commit sends it as
                    // "on" or "off".
                    fTDS.showMinorTicks = minorTicksCB.isSelected();
                }
            });
    
            // lay out labels & buttons; use 2 panels for easier formatting
            MJPanel stepByPanel = new MJPanel();
            // Puts the step-by radio button and its text field side by side on one row.
            stepByPanel.setLayout(new BoxLayout(stepByPanel, BoxLayout.X_AXIS));
            stepByPanel.add(locStep);
            stepByPanel.add(Box.createHorizontalStrut(5));
            stepByPanel.add(stepByTF);
    
            MJPanel buttonPanel = new MJPanel();
            buttonPanel.setLayout(new GridBagLayout());
            // Column 0 holds the location title and its three options, and column 1 holds the
            // label title and its two options. Insets indent the options under their titles and
            // leave space before the second column.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor  = GridBagConstraints.WEST; 
            gbc.gridx   = 0;
            gbc.insets  = new Insets(0, 0, 5, 0);
            gbc.gridy   = 0;
            buttonPanel.add(locLabel, gbc);
            gbc.insets = new Insets(0, 20, 0, 0);
            gbc.gridy++;
            buttonPanel.add(locAuto, gbc);
            gbc.gridy++;
            buttonPanel.add(locManual, gbc);
            gbc.gridy++;
            buttonPanel.add(stepByPanel, gbc);
            // gridy is reset so the label group starts at the top of the second column.
            gbc.gridx   = 1;
            gbc.insets  = new Insets(0, 40, 5, 0);
            gbc.gridy   = 0;
            buttonPanel.add(lblLabel, gbc);
            gbc.insets = new Insets(0, 60, 0, 0);
            gbc.gridy++;
            buttonPanel.add(lblAuto, gbc);
            gbc.gridy++;
            buttonPanel.add(lblManual, gbc);
            
            // label + buttons panel
            MJPanel topPanel = new MJPanel(new BorderLayout());
            // Placing the grid WEST keeps it at its preferred width instead of stretching it
            // across the tab.
            topPanel.add(buttonPanel, BorderLayout.WEST);
            
            //create table, row operations panel, and header panel
            MJScrollPane scroll = new MJScrollPane(table);
            // The header panel stands in for the table header, which createTable removes.
            MJPanel rowOpsPanel = createRowOpsPanel(table);
            MJPanel headerPanel = createHeaderPanel();
            MJPanel tablePanel = new MJPanel(new BorderLayout());
            tablePanel.add(scroll, BorderLayout.CENTER);
            tablePanel.add(rowOpsPanel, BorderLayout.EAST);
            tablePanel.add(headerPanel, BorderLayout.NORTH);
            // Gives the table area a fixed preferred size so pack() does not size the dialog to
            // the row count.
            tablePanel.setPreferredSize(new Dimension(400, 250));
            tablePanel.setBorder(BorderFactory.createEmptyBorder(5,0,10,0));
            // main panel
            setLayout(new BorderLayout());
            // Top to bottom: radio groups, table, minor-ticks box.
            add(topPanel, BorderLayout.NORTH);
            add(tablePanel, BorderLayout.CENTER);
            add(minorTicksCB, BorderLayout.SOUTH); // yes, south
            topPanel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
            setBorder(BorderFactory.createEmptyBorder(15,10,10,10));
        }
        
        // applies a valid step value from the text field and selects "step by"
        final void performStepBy() {
            // Blank text is ignored quietly; an invalid or non-positive value makes getStep beep
            // and leaves the table and the radio buttons unchanged.
            if (stepByTF.getText().trim().length() > 0) {
                double step = getStep();
                if (step > 0) {
                    fTickTableModel.setupLocationsByStep(step);
                    locStep.setSelected(true);
                }
            }
        }
        
        /**
         * Returns the parsed step, or -1 when the text does not parse or is zero or negative; in
         * those cases it beeps and puts focus back on the field. For example, "0.25" returns 0.25
         * and "-2" returns -1.
         */
        private double getStep() {
            double stepValue = -1;
            try {
                stepValue = Double.parseDouble(stepByTF.getText());
            } catch (NumberFormatException nfe) {
                stepByTF.getToolkit().beep();
                stepByTF.requestFocus();
            }
            if (stepValue <= 0) {
                stepByTF.getToolkit().beep();
                stepByTF.requestFocus();
                stepValue = -1;
            }
            return stepValue;
        }
        
        /**
         * Loads one axis into the controls. Step-by is always cleared because the struct has no
         * step state, and the selection is cleared before the model switches to the new struct.
         */
        public void update(TickDataStruct dataStruct) {
            fTDS = dataStruct;
            locAuto.setSelected(fTDS.tickLocationAuto);
            locManual.setSelected(!fTDS.tickLocationAuto);
            locStep.setSelected(false);
            lblAuto.setSelected(fTDS.tickLabelAuto);
            lblManual.setSelected(!fTDS.tickLabelAuto);
            minorTicksCB.setSelected(fTDS.showMinorTicks);
            table.getSelectionModel().clearSelection();
            fTickTableModel.setData(fTDS);
        }
        
        /**
         * Stops an active cell edit so its value goes through setValueAt into the struct. A value
         * the editor rejects, such as text in the Double column, keeps the edit open.
         */
        public void finishEditing() 
        {
            if (table.isEditing())
            {
                table.getCellEditor().stopCellEditing();
            }
        }
        
        /**
         * The location label is right-aligned and 5 pixels narrower than the first column. The
         * 20-pixel gap matches the table's 20-pixel intercell spacing, so the label title sits
         * over the label column.
         */
        private MJPanel createHeaderPanel() {
            MJLabel locLabel = new MJLabel(PropertyEditorResources.getBundle().getString("TicksDialog.label.locations"), MJLabel.RIGHT);
            locLabel.setPreferredSize(new Dimension(FIRST_COL_WIDTH-5, locLabel.getPreferredSize().height));
            MJLabel valLabel = new MJLabel(PropertyEditorResources.getBundle().getString("TicksDialog.label.labels"));
            MJPanel headerPanel = new MJPanel(new BorderLayout(20, 20));
            headerPanel.add(locLabel, BorderLayout.WEST);
            headerPanel.add(valLabel, BorderLayout.CENTER);
            return headerPanel;
        }
        
        /**
         * Insert and delete share one listener. The selected row is read before finishEditing,
         * since the edit it commits can change the row count.
         */
        private MJPanel createRowOpsPanel(final MJTable table) {
            //start insert and delete buttons
            final MJButton insertBtn = new MJButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.insert"));
            final MJButton deleteBtn = new MJButton(PropertyEditorResources.getBundle().getString("TicksDialog.button.delete"));
            
            ActionListener btnL = new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    int row = table.getSelectedRow();
                    finishEditing();
                    if(evt.getSource() == insertBtn) {
                        // With no selection or the last row selected, addNewRow appends a copy of
                        // the last location, or axesMin when the table is empty. This path leaves
                        // the two auto flags unchanged.
                        if(row == -1 || row == table.getRowCount()-1) {
                            fTickTableModel.addNewRow();
                            int newRow = table.getRowCount();
                            table.setRowSelectionInterval(newRow-1, newRow-1);
                        } else {
                            // With rows [0, 1, 2] and row 0 selected, insertNewRow(1) copies
                            // location 1 to give [0, 1, 1, 2], with an empty label in the new row
                            // 1, which then gets selected.
                            fTickTableModel.insertNewRow(row+1);
                            table.setRowSelectionInterval(row+1, row+1);
                        }
                    } else if (evt.getSource() == deleteBtn){
                        if (row == -1) {
                            return;
                        }
                        // For 3 rows with row 2 deleted, 2 rows remain, so row 2 >= 2 and row 1 is
                        // selected; deleting row 0 selects the new row 0.
                        fTickTableModel.deleteRow(row);
                        int rowCount = table.getRowCount();
                        if (rowCount == 0)
                        {
                            return;
                        }
                        if (row >= rowCount) {
                            table.setRowSelectionInterval(row-1,row-1);
                        } else {
                            table.setRowSelectionInterval(row, row);
                        }
                    }
                }
            };
            insertBtn.addActionListener(btnL);
            deleteBtn.addActionListener(btnL);
            //end insert and delete buttons

            MJPanel buttonPanel = new MJPanel(new GridLayout(2, 1, 5, 5));
            // The two buttons are stacked with equal sizes and kept at the top of the strip to the
            // right of the table.
            buttonPanel.add(insertBtn);
            buttonPanel.add(deleteBtn);
            MJPanel rowOpsPanel = new MJPanel(new BorderLayout());
            rowOpsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            rowOpsPanel.add(buttonPanel, BorderLayout.NORTH);
            return rowOpsPanel;
        }
        
        /**
         * The model gets the two manual radio buttons so that table edits can select them. With no
         * header, one row selected at a time, and a fixed-width first column, the table fits the
         * custom header panel.
         */
        private MJTable createTable() 
        {
            fTickTableModel = new TickTableModel(ticksDialog, locManual, lblManual);
            final MJTable table = new MJTable(fTickTableModel);
            table.setName(fAxis + "TickTable");
            // set up JTable
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
            table.setCellSelectionEnabled(true);
            table.setTableHeader(null);
            table.setIntercellSpacing(new Dimension(20, 0));
            TableColumn firstCol = table.getColumnModel().getColumn(0);
            firstCol.setPreferredWidth(FIRST_COL_WIDTH);
            firstCol.setMaxWidth(FIRST_COL_WIDTH);
            firstCol.setResizable(false);
            FocusAdapter fa = new FocusAdapter() {
                public void focusGained(FocusEvent fe) {
                    JTextField source = (JTextField)fe.getSource();
                    source.selectAll();
                }
            };
            // Columns 0 and 1 use the default Double and String editors. A single click starts
            // editing, and focus selects the whole text so typing replaces the old value.
            for (int i = 0; i < 2; i++) 
            {
                TableCellEditor tce = table.getDefaultEditor(table.getColumnClass(i));
                if (tce instanceof DefaultCellEditor) 
                {
                    DefaultCellEditor dce = (DefaultCellEditor)tce;
                    dce.setClickCountToStart(1);
                    Component component = dce.getComponent();
                    if (component instanceof JTextField) ((JTextField)component).addFocusListener(fa);
                }
            }
            return table;
        }
    }

    /**
     * Two-column table model over a shared TickDataStruct: column 0 shows tickLocations and column
     * 1 shows tickLabels. Each change updates the struct, the auto flags and the manual radio
     * buttons, then fires the matching table event.
     */
    static class TickTableModel extends AbstractTableModel 
    {
        private TickDataStruct fTDS;
        private JRadioButton fLocManual, fLblManual;
        private NumberFormat fNumFormat;
        private final TicksDialog ticksDialog;
        
        public TickTableModel(TicksDialog ticksDialog, JRadioButton locManual, JRadioButton lblManual) 
        {
            super();
            this.ticksDialog = ticksDialog;
            fTDS = null;
            fLocManual = locManual;
            fLblManual = lblManual;
            // Uses the default locale's number format, capped at six fraction digits; for example,
            // 0.1234567 is shown as "0.123457".
            fNumFormat = NumberFormat.getInstance();
            fNumFormat.setMaximumFractionDigits(6);
        }

        public int getRowCount() 
        {
            // The row count comes only from tickLocations; labels beyond that count are never
            // shown.
            return (fTDS == null) ? 0 : fTDS.tickLocations.size();
        }

        public int getColumnCount() 
        {
            return 2;
        }

        public Object getValueAt(int row, int col) 
        {
            Object value = null;

            // Rows past the end of tickLabels show null, which happens when the labels list is
            // shorter than the locations list.
            if (fTDS == null || (col == 0 && row >= fTDS.tickLocations.size()) ||
                          (col == 1 && row >= fTDS.tickLabels.size())) 
            {
                value = null;
            } else 
            {
                if (col == 0) 
                {
                    value = fTDS.tickLocations.get(row);
                } else if (col == 1) 
                {
                    value = fTDS.tickLabels.get(row);
                }
            }
            return value;
        }

        /**
         * Null and unchanged values are ignored, so opening and closing an editor without typing
         * does not switch the axis to manual.
         */
        public void setValueAt(Object value, int row, int col) 
        {
            if (fTDS == null || value == null ||
                    (value != null && value.equals(getValueAt(row, col)))) return;

            if (col == 0) 
            {
                // A location edit switches locations to manual. An existing row keeps its label in
                // step when labels are automatic; for example, entering 2.5 sets its label to
                // "2.5".
                fLocManual.setSelected(true);
                fTDS.tickLocationAuto = false;

                if (row >= fTDS.tickLocations.size()) 
                {
                    // A row index at or past the end appends one row at the end, with an empty
                    // label, whatever the index is.
                    fTDS.tickLocations.add(value);
                    fTDS.tickLabels.add("");
                    fireTableRowsInserted(row, row);
                } else 
                {					
                    fTDS.tickLocations.set(row, value);
                    if (fTDS.tickLabelAuto) 
                    {
                        fTDS.tickLabels.set(row, fNumFormat.format(value));
                    }
                }
            } else if (col == 1) 
            {
                fLblManual.setSelected(true);
                fTDS.tickLabelAuto = false;

                if (row >= fTDS.tickLocations.size()) {
                    // added new row
                    fTDS.tickLabels.add(value);
                    // A label typed into a new row gets a copy of the last location.
                    fTDS.tickLocations.add(fTDS.tickLocations.lastElement());
                    fireTableRowsInserted(row, row);
                } else {
                    while (row >= fTDS.tickLabels.size()) fTDS.tickLabels.add("");
                    // The labels list is padded with empty strings up to the edited row, because
                    // it can be shorter than the location list.
                    fTDS.tickLabels.set(row, value);
                }
            }
        }

        public boolean isCellEditable(int row, int col) 
        {
            return true;
        }
        
        /**
         * Filled on first use through classForName and shared by all instances.
         */
        static Class doubleClass, stringClass;
        /**
         * Double for column 0 and String for every other column; JTable picks the cell editor from
         * this class.
         */
        public Class getColumnClass(int col) {
            if (col == 0) {
                if (doubleClass == null) {
                    doubleClass = classForName("java.lang.Double");
                }
                return doubleClass;
            } else {
                if (stringClass == null) {
                    stringClass = classForName("java.lang.String");
                }
                return stringClass;
            }
        }
        
        /**
         * Gives "Locations" for column 0 and "Labels" for every other column.
         */
        public String getColumnName(int col) {
            String columnName = "Labels";
            if (col == 0) 
            {
                columnName = "Locations";
            }
            return columnName;
        }
        
        /**
         * Rows are reported as inserted from 0 up to the new row count.
         */
        public void setData(TickDataStruct newTDS) {
            fTDS = newTDS;
            fireTableRowsInserted(0, fTDS.tickLocations.size()-1);
        }
        
        /**
         * Precondition: setData has been called, since fTDS is used without a null check.
         */
        public void addNewRow() 
        {
            if (fTDS.tickLocations.size() == 0) 
            {
                fTDS.tickLocations.add(new Double(fTDS.axesMin));
            } else 
            {
                fTDS.tickLocations.add(fTDS.tickLocations.lastElement());
            }
            fTDS.tickLabels.add("");
            fireTableRowsInserted(fTDS.tickLocations.size()-1, fTDS.tickLocations.size()-1);
        }

        /**
         * -1 appends through addNewRow, and an index at or past the end does nothing. Otherwise
         * the location at row is duplicated in place, with an empty label, and both groups switch
         * to manual.
         */
        public void insertNewRow(int row) 
        {
            if (row == -1) 
            {
                addNewRow();
                return;
            }
            if (row >= fTDS.tickLocations.size()) 
            {
                return;
            }						
            
            fTDS.tickLocations.insertElementAt(fTDS.tickLocations.get(row), row);
            fTDS.tickLabels.insertElementAt("", row);
            fTDS.tickLocationAuto = false;
            fTDS.tickLabelAuto = false;
            fLocManual.setSelected(true);
            fLblManual.setSelected(true);
            fireTableRowsInserted(row, row);
        }

        /**
         * The label is removed only when it exists, since the labels list can be shorter.
         * Locations switch to manual, while the label mode stays as it is.
         */
        public void deleteRow(int row) 
        {
            if (row == -1 || row == fTDS.tickLocations.size()) 
            {
                return;
            }
            
            fTDS.tickLocations.remove(row);
            if (row < fTDS.tickLabels.size()) 
            {
                fTDS.tickLabels.remove(row);
            }
            fTDS.tickLocationAuto = false;
            fLocManual.setSelected(true);
            fireTableRowsDeleted(row, row);
        }	
        
        // set up fields as the auto case would be
        public void setupLocationsAuto() 
        {
            // Restores the fetched auto locations. Auto labels are rebuilt from them; manual
            // labels are cut or padded with null to the new row count.
            fTDS.tickLocationAuto = true;
            fTDS.tickLocations = new Vector(fTDS.autoTickLocations.length);
            for (int i = 0; i < fTDS.autoTickLocations.length; i++) 
            {
                fTDS.tickLocations.add(new Double(fTDS.autoTickLocations[i]));
            }
            
            if (fTDS.tickLabelAuto) {
                setupLabelsAuto();
            } else {
                fTDS.tickLabels.setSize(fTDS.tickLocations.size());
            }
            fireTableDataChanged();
        }
        
        /**
         * Each label is the formatted location; for example, 1.5 gives "1.5".
         */
        public void setupLabelsAuto() {
            fTDS.tickLabelAuto = true;
            fTDS.tickLabels = new Vector(fTDS.tickLocations.size());
            for (int i = 0; i < fTDS.tickLocations.size(); i++) {
                fTDS.tickLabels.add(fNumFormat.format(fTDS.tickLocations.get(i)));
            }
            fireTableDataChanged();
        }
        
        /**
         * Only the flag changes; the table keeps its current locations for commit to send.
         */
        public void setupLocationsManual() {
            fTDS.tickLocationAuto = false;
        }
        
        /**
         * Only the flag changes; the current labels become the manual labels that commit sends.
         */
        public void setupLabelsManual() {
            fTDS.tickLabelAuto = false;    
        }
        
        /**
         * Rebuilds the locations from axesMin in steps, ending with axesMax. For limits 0 to 1 and
         * step 0.3 this gives [0, 0.3, 0.6, 0.9, 1]. The 1e-9 margin keeps ten added 0.1 steps,
         * which sum to 0.9999999999999999, from adding a near-copy of 1 before the final 1. Manual
         * labels are cut or padded with null.
         */
        public void setupLocationsByStep(double step) 
        {
            fTDS.tickLocationAuto = false;
            double value = fTDS.axesMin;
            Vector ticks = new Vector();
            Vector labels = new Vector();
            while (value < fTDS.axesMax-0.000000001) 
            {
                ticks.add(new Double(value));
                if (fTDS.tickLabelAuto) 
                {
                    labels.add(fNumFormat.format(value));
                }
                
                value += step;
            }
            
            ticks.add(new Double(fTDS.axesMax));
            if (fTDS.tickLabelAuto) 
            {
                labels.add(fNumFormat.format(fTDS.axesMax));
            }
            
            fTDS.tickLocations = ticks;
            if (fTDS.tickLabelAuto) 
            {
                fTDS.tickLabels = labels;
            } else 
            {
                fTDS.tickLabels.setSize(fTDS.tickLocations.size());
            }
            fireTableDataChanged();
        }
    } 
   
    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so that getColumnClass can
     * call this without a throws clause.
     */
    static Class classForName(String className) 
    {
        try 
        {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) 
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
