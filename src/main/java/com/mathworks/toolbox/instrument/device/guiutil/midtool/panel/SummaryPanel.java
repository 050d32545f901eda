/*
 * Shows and edits a driver's summary: manufacturer, supported models, instrument type, driver
 * version, and the identify, reset, self-test and error command strings. updatePanel copies the
 * DriverModel into the fields with listening turned off, and updateNode writes every field back.
 * While the user edits, document and item events go through instrumentInfoChanged, which pushes
 * only manufacturer, model and the pending type to the model as they change. The editable type
 * combo box grows as new types are confirmed, and fCachedInstrumentTypes records which types it
 * already lists.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/****************************
 * Summary information panel
 *****************************/

public class SummaryPanel extends BasePanel
                          implements ActionListener, ItemListener, DocumentListener {

   // default instrument types
    private static final String[] sDefaultInstrumentTypes = new String[] {"DC Power Supply",
                                                                          "Digital Multimeter",
                                                                          "Filter",
                                                                          "Function Generator",
                                                                          "Vector Analyzer",
                                                                          "Oscilloscope",
                                                                          "Switch"};


    // UI members
    private JComboBox fInstrumentType;
    /**
     * Manufacturer, model and version fields are all set not-OK-to-be-empty; only manufacturer and
     * model have document listeners, so the version reaches the model only through updateNode.
     */
    private MIDTextField fInstrumentManufacturer;
    private MIDTextField fInstrumentModel;
    private MIDTextField fInstrumentDriverVersion;

    /**
     * Command fields have no listeners; their text moves to and from the model only in updatePanel
     * and updateNode.
     */
    private JTextField fIdentify, fReset, fSelftest, fError;

    // Data members
    private Vector      fCachedInstrumentTypes;
    /**
     * Assigned only in updatePanel, so updateNode, instrumentInfoChanged and actionPerformed all
     * need updatePanel to have run once first.
     */
    private DriverModel fModel;


    // Constructor
    public SummaryPanel(DriverClient driverClient) {
        super(driverClient);

        layoutPanel(); // creates and lays out UI
        // Filled from the same defaults the combo box starts with, so actionPerformed can tell
        // whether a confirmed type is already in the drop-down list and add it at most once.
        fCachedInstrumentTypes = new Vector();
        for (int i=0; i<sDefaultInstrumentTypes.length; i++) {
            fCachedInstrumentTypes.add(sDefaultInstrumentTypes[i]);
        }
    }


    // Creates and lays out the UI
    protected void layoutPanel() {
        setLayout(new BorderLayout());
        add(createSummaryPanel(), BorderLayout.CENTER);
    }

    private JPanel createInfoPanel() {
        JPanel infoPanel = new JPanel(new GridBagLayout());
        infoPanel.setBorder(BorderFactory.createTitledBorder("Driver summary"));

        // Add labels
        Insets top = new Insets(5,5,0,0);
        // Labels go in column 0, one per row, anchored west with no fill, so each keeps its
        // natural width.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      top, 0, 0);
        infoPanel.add(new JLabel("Manufacturer:"), c);
        c.gridy++;
        infoPanel.add(new JLabel("Supported models:"), c);
        c.gridy++;
        infoPanel.add(new JLabel("Instrument type:"), c);
        c.gridy++;

        // The last label gets a bottom inset so the final row does not touch the titled border.
        c.insets = new Insets(5,5,5,5);
        infoPanel.add(new JLabel("Driver version:"), c);

        // Add controls
        Insets textField = new Insets(5,5,0,5);
        // Controls start in column 1 and span two columns, so the manufacturer, model and type
        // fields share one width.
        c = new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   textField, 0, 0);

        fInstrumentManufacturer = new MIDTextField();
        fInstrumentManufacturer.setOKToBeEmpty(false);
        fInstrumentManufacturer.setPropertyName("instrument manufacturer");
        fInstrumentManufacturer.setColumns(20);
        fInstrumentManufacturer.setMargin(sTextFieldInsets);
        fInstrumentManufacturer.getDocument().addDocumentListener(this);
        infoPanel.add(fInstrumentManufacturer, c);

        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        fInstrumentModel = new MIDTextField();
        fInstrumentModel.setOKToBeEmpty(false);
        fInstrumentModel.setPropertyName("instrument model");
        fInstrumentModel.setMargin(sTextFieldInsets);
        fInstrumentModel.getDocument().addDocumentListener(this);
        infoPanel.add(fInstrumentModel, c);

        c.gridy++;
        // Editable, so a type not in the default list can be typed; the listeners below route both
        // selection changes and Enter-confirmed text.
        fInstrumentType = new JComboBox(sDefaultInstrumentTypes);
        fInstrumentType.setEditable(true);
        fInstrumentType.addItemListener(this);
        fInstrumentType.addActionListener(this);

        // listen for changes in the entry field, if we can
        if (fInstrumentType.getEditor().getEditorComponent() instanceof JTextField) {
            ((JTextComponent)fInstrumentType.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
            ((JTextComponent)fInstrumentType.getEditor().getEditorComponent()).setMargin(sTextFieldInsets);
        }
        // The editor-document hook above is applied only when the editor is a JTextField;
        // otherwise typed text reaches the model only through item and action events.
        infoPanel.add(fInstrumentType, c);

        c.gridy++;
        // The version field is narrowed to a single column with four character columns, so it
        // stays short instead of stretching under the wider fields.
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.insets = new Insets(5,5,0,5);
        fInstrumentDriverVersion = new MIDTextField();
        fInstrumentDriverVersion.setPropertyName("instrument driver version");
        fInstrumentDriverVersion.setOKToBeEmpty(false);
        fInstrumentDriverVersion.setMargin(sTextFieldInsets);
        fInstrumentDriverVersion.setColumns(4);
        infoPanel.add(fInstrumentDriverVersion, c);

        // add a spacer panel
        c.gridy++;
        // The spacer is the only component in this grid with weightx above zero, so it takes the
        // spare width; without it GridBagLayout would center the whole grid inside the border.
        c.gridwidth = 4;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 0;
        c.insets = new Insets(0,0,0,0);
        infoPanel.add(new JPanel(), c);

        return infoPanel;
    }

    private JPanel createCommandPanel() {

       JPanel commandPanel = new JPanel();
       commandPanel.setLayout(new GridBagLayout());
       commandPanel.setBorder(BorderFactory.createTitledBorder("Control commands"));

        // Add labels
        Insets top = new Insets(5,5,0,0);
        // Same label grid as the info panel, but the command fields below span one column so a
        // spacer can claim column 2.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      top, 0, 0);
        commandPanel.add(new JLabel("Identify:"), c);
        c.gridy++;
        commandPanel.add(new JLabel("Reset:"), c);
        c.gridy++;
        commandPanel.add(new JLabel("Self test:"), c);
        c.gridy++;
        commandPanel.add(new JLabel("Error:"), c);

        // Add controls
        Insets textField = new Insets(5,5,0,5);
        c = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   textField, 0, 0);

        fIdentify = new JTextField();
        fIdentify.setColumns(25);
        fIdentify.setMargin(sTextFieldInsets);
        commandPanel.add(fIdentify, c);
        c.gridy++;

        fReset = new JTextField();
        fReset.setMargin(sTextFieldInsets);
        commandPanel.add(fReset, c);
        c.gridy++;

        fSelftest = new JTextField();
        fSelftest.setMargin(sTextFieldInsets);
        commandPanel.add(fSelftest, c);
        c.gridy++;

        // The last field gets a bottom inset, matching the bottom spacing of the info panel's last
        // row.
        c.insets = new Insets(5,5,5,5);
        fError = new JTextField();
        fError.setMargin(sTextFieldInsets);
        commandPanel.add(fError, c);

        // add an extra (spacing) panel
        c.gridy = 0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 2;
        // gridheight is GridBagConstraints.REMAINDER. The spacer fills column 2 down to the last
        // row and takes the spare width, so the fields in column 1 stay at their preferred width.
        c.gridheight = GridBagConstraints.REMAINDER;
        c.insets = new Insets(0,0,0,0);
        commandPanel.add(new JPanel(), c);

        return commandPanel;
    }

    protected JPanel createSummaryPanel() {
        JPanel summaryPanel = new JPanel(new GridBagLayout());

        // The info panel and the command panel both stretch horizontally and anchor north-west;
        // neither has a vertical weight.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                      GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(5,5,0,5), 0, 0);
        summaryPanel.add(createInfoPanel(), c);

        c = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5,5,5,5), 0, 0);
        summaryPanel.add(createCommandPanel(), c);

        // add an extra (spacing) panel
        c = new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0,0,0,0), 0, 0);
        // The only vertically weighted cell, so extra height collects below the two titled panels
        // and keeps them at the top.
        summaryPanel.add(new JPanel(), c);

        return summaryPanel;
    }

    // updates the UI from data model
    public void updatePanel(MIDNode node) {
        // Fetched again on each update, so later model calls use whatever model the client
        // currently holds.
        fModel = fDriverClient.getDriverModel();
        // Setting text fires document events. Without this switch, setting the manufacturer would
        // call instrumentInfoChanged, which would write the still-old model field text into the
        // model and overwrite its value before the next line reads it.
        setIsListening(false);

        // setSelectedItem can fire an action event, and actionPerformed is not gated by listening.
        // That is why fModel is assigned above before this call.
        fInstrumentType.setSelectedItem(fModel.getInstrumentType());
        fInstrumentManufacturer.setText(fModel.getInstrumentManufacturer());
        fInstrumentModel.setText(fModel.getInstrumentModel());
        fInstrumentDriverVersion.setText(fModel.getInstrumentVersion());

        fIdentify.setText(fModel.getIdentifyCommand());
        fReset.setText(fModel.getResetCommand());
        fSelftest.setText(fModel.getSelfTestCommand());
        fError.setText(fModel.getErrorCommand());

        // Turned back on only after every field holds model values, so from here on user edits
        // reach the model.
        setIsListening(true);
    }

    // writes the UI values back into the driver model
    public void updateNode(MIDNode node) {
        // Writes all eight values, including the version and command fields that no listener
        // tracks; the type comes from the selected item rather than the editor text.
        fModel.setInstrumentManufacturer(fInstrumentManufacturer.getText());
        fModel.setInstrumentModel(fInstrumentModel.getText());
        fModel.setInstrumentType((String) fInstrumentType.getSelectedItem());
        fModel.setInstrumentVersion(fInstrumentDriverVersion.getText());

        fModel.setIdentifyCommand(fIdentify.getText());
        fModel.setResetCommand(fReset.getText());
        fModel.setSelfTestCommand(fSelftest.getText());
        fModel.setErrorCommand(fError.getText());
    }


    // Class-specific event handlers

    // JComboBox  - drop down list of instrument types
    public void itemStateChanged(ItemEvent evt) {
        // A selection change fires DESELECTED for the old item and then SELECTED for the new one;
        // only the second is acted on.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        JComboBox items = (JComboBox) evt.getSource();
        if (items == fInstrumentType) {
            instrumentInfoChanged();
        }
    }


    // document listeners to get pending updates-in-progress
    public void  removeUpdate(DocumentEvent e) { instrumentInfoChanged(); }
    public void  insertUpdate(DocumentEvent e) { instrumentInfoChanged(); }
    public void changedUpdate(DocumentEvent e) { instrumentInfoChanged(); }


    /**
     * Shared handler for the three document listeners and for item events of the type box. Nothing
     * is written while updatePanel has listening off.
     */
    protected void instrumentInfoChanged() {
        if (!isListening()) {
            return;
        }

        fModel.setInstrumentManufacturer(fInstrumentManufacturer.getText());
        fModel.setInstrumentModel(fInstrumentModel.getText());

        // get the new instrument type into the model, keeping the last type while the text is empty
        String pendingType = (String) fInstrumentType.getEditor().getItem();
        // The editor's item is its live text. Clearing the text to retype it, for example from
        // "Filter" to "", leaves "Filter" in the model, which is what actionPerformed later
        // restores if the empty text is confirmed.
        if (!"".equals(pendingType)) {
            fModel.setInstrumentType(pendingType);
        }
    }


    // action events for the combo box
    public void actionPerformed(ActionEvent evt) {
        // Runs on Enter in the editable box and on selection, including programmatic
        // setSelectedItem calls.
        String instType = (String) fInstrumentType.getSelectedItem();

        // An empty type is refused with a dialog, and the box is reset to the model's type.
        // Because instrumentInfoChanged never stores empty text, that type is the last non-empty
        // one.
        if (instType.length() == 0) {
            MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(),
                                           "The instrument type cannot be empty.",
                                           "Instrument Type",
                                            MJOptionPane.OK_OPTION);
            fInstrumentType.setSelectedItem(fModel.getInstrumentType());
            return;
        }

        // For example, confirming "Spectrum Analyzer" adds it to the cache and to the drop-down
        // list the first time; confirming it again finds it in the cache and only sets the model.
        if (!fCachedInstrumentTypes.contains(instType)) {
            fCachedInstrumentTypes.add(instType);
            fInstrumentType.addItem(instType);
        }

        fModel.setInstrumentType(instType);
    }


}
