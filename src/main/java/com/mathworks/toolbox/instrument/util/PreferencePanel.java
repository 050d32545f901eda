package com.mathworks.toolbox.instrument.util;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlservices.MLPrefsDialogServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

/**
 * PreferencePanel: This internal helper class is used to display the
 * Instrument Control Toolbox Preference panel as well as update the
 * Instrument Control Toolbox preferences.
 *
 * The Preference panel is sub-divided into sections, one for the MATLAB
 * Instrument Driver Editor, the MATLAB Instrument Driver Test Tool,
 * device objects and the IVI configuration store.
 */
public class PreferencePanel extends MJPanel implements ItemListener, ActionListener
{
    /**
     * These static identifiers are used as identifiers for the
     * Instrument Control Toolbox preferences.
     */
    public static final int EDITOR_PROMPT_FILES = 0;
    public static final int EDITOR_EDIT_FILES = 1;
    public static final int TESTER_PROMPT_FILES = 2;
    public static final int TESTER_EDIT_FILES = 3;
    public static final int DEVICE_MIN_PROPERTIES = 4;
    public static final int DEVICE_MIN_FUNCTIONS = 5;
    public static final int VXIPNP_STRING_ARG_LENGTH = 6;
    public static final int IVI_CUSTOM_CONFIG_STORE_LOCATION = 7;
    public static final int IVI_USE_MASTER_STORE = 8;

    /**
     * These static variables are the default values for the
     * preferences.
     */
    private static final boolean defaultPromptFilesDontExist = true;
    private static final boolean defaultEditFilesDontExist = true;
    private static final boolean defaultTesterPromptFilesDontExist = true;
    private static final boolean defaultTesterEditFilesDontExist = true;
    private static final int defaultDeviceObjMinProperties = 3;
    private static final int defaultDeviceObjMinFunctions = 0;
    private static final int defaultVxipnpStringArgLength = 512;
    private static final boolean defaultIviUseMasterStore = true;

    /**
     * This static holds an instance of the Instrument Control Toolbox
     * Preference panel.
     */
    private static PreferencePanel preferencesPanel = null;
        
    private MJCheckBox editorEditFilesDontExist;
    private MJCheckBox testerEditFilesDontExist; 	
    private MJTextField minPropertiesTF;
    private MJTextField minFunctionsTF;
    private MJTextField vxipnpStringArgLengthTF;
    private MJTextField iviConfigStoreLocationTF;
    private MJRadioButton iviAlwaysUseMasterStoreRadio;
    private MJRadioButton iviUseSpecifiedStoreRadio;
    private MJButton iviLocateStoreButton;

    /**
     * This static method is used to insert a new entry in the MATLAB Preference
     * dialog to configure the Instrument Control Toolbox preference.
     */
    public static void registerPanel()
    {
        MLPrefsDialogServices.registerPanel("Instrument Control Toolbox",
            "com.mathworks.toolbox.instrument.util.PreferencePanel");
    }

    /**
     * This static method fetches/creates the Instrument Control preference 
     * panel, and updates the components with the current preference values. 
     * This method is invoked when the Instrument Control Toolbox  
     * preference entry is clicked on in the MATLAB Preference dialog.
     */
    public static MJPanel createPrefsPanel() 
    {
        // A single panel instance is shared by every opening of the preference dialog.
        if (preferencesPanel == null)
        {
            preferencesPanel = new PreferencePanel();
        }
        // Reloads the stored values every time, so edits left in a dialog closed without
        // committing are replaced.
        preferencesPanel.updateValues();
        return preferencesPanel;
    }

    /**
     * This static method updates the Instrument Control Toolbox preference 
     * values, based on the values of the Preference panel components.
     * This method is invoked when the OK or Apply button in the MATLAB 
     * Preference dialog are pressed.
     *
     * commit: the preference value is persisted if commit is true.
     */
    public static void commitPrefsChanges(final boolean commit)
    {
        // When commit is false nothing is written, and the panel keeps whatever the user typed.
        if (commit == false)
        {
            return;
        }
        preferencesPanel.commitChanges();
    }

    /**
     * This static method is used to validate the Instrument Control preference
     * panel - return true if the panel contains valid data.
     */
    public static boolean validatePrefsPanel()
    {
        // Reads the shared instance, so createPrefsPanel must have run first. An empty path is
        // rejected only when the custom-store radio is selected; the master store needs no file.
        if (preferencesPanel.iviUseSpecifiedStoreRadio.isSelected())
        {
            if (preferencesPanel.iviConfigStoreLocationTF.getText().length() == 0)
            {
                MJOptionPane.showMessageDialog(preferencesPanel, 
                    "Specify a custom configuration store file.",
                    "Instrument Control", MJOptionPane.ERROR_MESSAGE); 
                return false;
            }
        }
        return true;
    }

    /**
     * This static method returns the help map file name and the help topic
     * for the Preference panel.
     */
    public static String[] getHelpInfo() 
    { 
        return new String[]{
            MLHelpServices.getMapfileName("instrument", "instrument"), 
            "general_preferences"
        };
    }

    /**
     * This static method is used to retrieve the current value of 
     * the boolean Toolbox preferences.
     */
    private static boolean getBooleanPreference(final int preference)
    {
        // Any text other than "true" (ignoring case), including an empty value, gives false.
        return Boolean.valueOf(getToolboxPreference(preference)).booleanValue();
    }

    /**
     * This static method reads a toolbox preference value from the preference
     * file. If the value has not been written yet, the default value is
     * returned instead (except for the configuration store location).
     */
    private static String getToolboxPreference(final int preference)
    {
        // The store location has no default. The stored text is returned as is, and updateValues
        // treats an empty location as a choice of the master store.
        String getVal = null;
        switch (preference)
        {
            case IVI_CUSTOM_CONFIG_STORE_LOCATION:
                getVal = Instrument.getPreferenceFile().read("IviConfigStoreLocation");
                break;
            case IVI_USE_MASTER_STORE:
                getVal = Instrument.getPreferenceFile().read("IviUseMasterConfigStore");
                // An empty stored value means the preference was never written, so the default is
                // returned as text. For this case that is "true".
                if (getVal.length() == 0)
                {
                    return java.lang.Boolean.toString(defaultIviUseMasterStore);
                }
                break;
            case EDITOR_PROMPT_FILES:
                getVal = Instrument.getPreferenceFile().read("EditorPromptFilesDontExist");
                if (getVal.length() == 0)
                {
                    return java.lang.Boolean.toString(defaultPromptFilesDontExist);
                }
                break;
            case EDITOR_EDIT_FILES:
                getVal = Instrument.getPreferenceFile().read("EditorEditFilesDontExist");
                if (getVal.length() == 0)
                {
                    return java.lang.Boolean.toString(defaultEditFilesDontExist);
                }
                break;
            case TESTER_PROMPT_FILES:
                getVal = Instrument.getPreferenceFile().read("TestToolPromptTestsDontExist");
                if (getVal.length() == 0)
                {
                    return java.lang.Boolean.toString(defaultTesterPromptFilesDontExist);
                }
                break;
            case TESTER_EDIT_FILES:
                getVal = Instrument.getPreferenceFile().read("TestToolCreateTestsDontExist");
                if (getVal.length() == 0)
                {
                    return java.lang.Boolean.toString(defaultTesterEditFilesDontExist);
                }
                break;
            case DEVICE_MIN_PROPERTIES:
                getVal = Instrument.getPreferenceFile().read("DeviceObjectMinProperties");
                if (getVal.length() == 0)
                {
                    // Numeric defaults are returned as strings, for example "3", because the same
                    // result also fills the text fields.
                    return java.lang.Integer.toString(defaultDeviceObjMinProperties);
                }
                break;
            case DEVICE_MIN_FUNCTIONS:
                getVal = Instrument.getPreferenceFile().read("DeviceObjectMinFunctions");
                if (getVal.length() == 0)
                {
                    return java.lang.Integer.toString(defaultDeviceObjMinFunctions);
                }
                break;
            case VXIPNP_STRING_ARG_LENGTH:
                getVal = Instrument.getPreferenceFile().read("VxiPnpStringArgumentLength");
                if (getVal.length() == 0)
                {
                    return java.lang.Integer.toString(defaultVxipnpStringArgLength);
                }
                break;
            default:
                // An unknown identifier gives null rather than a default.
                return null;
        }
        return getVal;
    }

    /**
     * This static method is used to update the Instrument Control Toolbox 
     * preferences in the preference file.
     */
    private static void setToolboxPreference(final int preference, final String pref)
        throws TMException
    {
        switch (preference)
        {
            case IVI_CUSTOM_CONFIG_STORE_LOCATION:
                Instrument.getPreferenceFile().update("IviConfigStoreLocation", pref);
                break;
            case IVI_USE_MASTER_STORE:
                Instrument.getPreferenceFile().update("IviUseMasterConfigStore", pref);
                break;
            case EDITOR_PROMPT_FILES:
                Instrument.getPreferenceFile().update("EditorPromptFilesDontExist", pref);
                break;
            case EDITOR_EDIT_FILES:
                Instrument.getPreferenceFile().update("EditorEditFilesDontExist", pref);
                break;
            case TESTER_PROMPT_FILES:
                Instrument.getPreferenceFile().update("TestToolPromptTestsDontExist", pref);
                break;
            case TESTER_EDIT_FILES:
                Instrument.getPreferenceFile().update("TestToolCreateTestsDontExist", pref);
                break;
            case DEVICE_MIN_PROPERTIES:
                try
                {
                    // The parse only validates the text, and the original string is what gets
                    // stored. "12" and "-3" are accepted. "", "12a" and "3000000000" (beyond int
                    // range) throw TMException, and nothing is written.
                    Integer.parseInt(pref);
                    Instrument.getPreferenceFile().update("DeviceObjectMinProperties", pref);
                }
                catch (NumberFormatException nfe)
                {
                    throw new TMException(nfe.getMessage());
                }
                break;
            case DEVICE_MIN_FUNCTIONS:
                try
                {
                    Integer.parseInt(pref);
                    Instrument.getPreferenceFile().update("DeviceObjectMinFunctions", pref);
                }
                catch (NumberFormatException nfe)
                {
                    throw new TMException(nfe.getMessage());
                }
                break;
            case VXIPNP_STRING_ARG_LENGTH:
                try
                {
                    Integer.parseInt(pref);
                    Instrument.getPreferenceFile().update("VxiPnpStringArgumentLength", pref);
                }
                catch (NumberFormatException nfe)
                {
                    throw new TMException(nfe.getMessage());
                }
                break;
            default:
                // Every identifier not listed above, including any added later, fails here.
                throw new TMException("Invalid preference name.");
        }
    }

    /**
     * Create an Instrument Control Toolbox Preference panel.
     */
    private PreferencePanel()
    {
        super();        
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints(
            0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, 
            GridBagConstraints.HORIZONTAL, 
            new Insets(0, 0, 0, 0), 0, 0);
        // Each section takes the next grid row, from top to bottom in this order.
        add(createMidEditPanel(), gbc);
        gbc.gridy++;
        add(createMidTestPanel(), gbc);
        gbc.gridy++;
        add(createDeviceObjectPanel(), gbc);
        gbc.gridy++;
        add(createIviPanel(), gbc);
        gbc.gridy++;
        // This filler panel soaks up the spare vertical space, so the sections stay packed at the
        // top.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(new MJPanel(), gbc);
    }

    /**
     * The MATLAB Instrument Editor preference sub-panel.
     */
    private MJPanel createMidEditPanel()
    {
        MJPanel panel = new MJPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(
            "MATLAB Instrument Driver Editor"));
        GridBagConstraints gbc = new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE,
            new Insets(0, 5, 5, 5), 0, 0);
        editorEditFilesDontExist = new MJCheckBox(
            "Show dialog prompt when editing files that do not exist");
        gbc.insets = new Insets(0, 0, 5, 5);
        panel.add(editorEditFilesDontExist, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // This empty cell takes the extra width, so the check box stays left-aligned.
        panel.add(new MJPanel(), gbc);
        return panel;
    }

    /**
     * The MATLAB Instrument Driver Test Tool preference sub-panel.
     */
    private MJPanel createMidTestPanel()
    {
        MJPanel panel = new MJPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(
            "MATLAB Instrument Driver Testing Tool"));
        GridBagConstraints gbc = new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, 
            new Insets(0, 5, 5, 5), 0, 0);
        testerEditFilesDontExist = new MJCheckBox(
            "Show dialog prompt when editing files that do not exist");
        gbc.insets = new Insets(0, 0, 5, 5);
        panel.add(testerEditFilesDontExist, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // This empty cell takes the extra width, so the check box stays left-aligned.
        panel.add(new MJPanel(), gbc);
        return panel;
    }

    /**
     * The Device Object preference sub-panel.
     */
    private MJPanel createDeviceObjectPanel()
    {
        MJPanel panel = new MJPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Device Objects"));
        GridBagConstraints gbc = new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE,
            new Insets(0, 5, 5, 5), 0, 0);
        JLabel label1 = new JLabel("Minimum properties required to create group:");
        panel.add(label1, gbc);
        minPropertiesTF = new MJTextField("", 4);
        gbc.gridx++;
        gbc.insets = new Insets(0, 0, 5, 5);
        panel.add(minPropertiesTF, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets = new Insets(0, 5, 5, 5);
        JLabel label2 = new JLabel("Minimum functions required to create group:");
        panel.add(label2, gbc);
        minFunctionsTF = new MJTextField("", 4);
        gbc.gridx++;
        gbc.insets = new Insets(0, 0, 5, 5);
        panel.add(minFunctionsTF, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets = new Insets(0, 5, 0, 5);
        JLabel label3 = new JLabel("Default length for character array arguments:");
        panel.add(label3, gbc);
        vxipnpStringArgLengthTF = new MJTextField("", 4);
        gbc.gridx++;
        gbc.insets = new Insets(0, 0, 0, 5);
        panel.add(vxipnpStringArgLengthTF, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        // Make the panel fill up the space
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(new MJPanel(), gbc);
        return panel;
    }

    /**
     * The IVI preferences sub-panel.
     */
    private MJPanel createIviPanel()
    {
        MJPanel panel = new MJPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("IVI Configuration Store"));
        GridBagConstraints gbc = new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE,
            new Insets(0, 5, 5, 5), 0, 0);
        iviAlwaysUseMasterStoreRadio = new MJRadioButton(
            "Master configuration store");
        // Only the master radio has the listener. Both radios share a ButtonGroup, so selecting
        // the custom radio deselects the master radio, and that DESELECTED event re-enables the
        // field and the button.
        iviAlwaysUseMasterStoreRadio.addItemListener(this);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(iviAlwaysUseMasterStoreRadio, gbc);
        gbc.gridy++;
        gbc.gridwidth = 1;
        iviUseSpecifiedStoreRadio = new MJRadioButton("Configuration store:");
        panel.add(iviUseSpecifiedStoreRadio, gbc);
        iviConfigStoreLocationTF = new MJTextField("");
        // The ButtonGroup allows at most one of the two radios to be selected.
        ButtonGroup group = new ButtonGroup();
        group.add(iviAlwaysUseMasterStoreRadio);
        group.add(iviUseSpecifiedStoreRadio);
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = new Insets(0, 0, 5, 5);
        panel.add(iviConfigStoreLocationTF, gbc);
        iviLocateStoreButton = new MJButton("...");
        iviLocateStoreButton.setSize(iviLocateStoreButton.getWidth(), 
            iviConfigStoreLocationTF.getHeight());
        // Zero margins keep the "..." button narrow next to the text field.
        iviLocateStoreButton.setMargin(new Insets(0, 0, 0, 0));
        // This panel is the only ActionListener registered here, so actionPerformed assumes that
        // every event comes from this button.
        iviLocateStoreButton.addActionListener(this);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 5, 5);
        panel.add(iviLocateStoreButton, gbc);
        return panel;
    }

    /**
     * Refresh the values of the preference panel components from the
     * current preference values.
     */
    private void updateValues()
    {
        // The editor check box mirrors the EDITOR_PROMPT_FILES preference. When that preference is
        // true, the box is shown checked and locked.
        if (getBooleanPreference(EDITOR_PROMPT_FILES))
        {
            editorEditFilesDontExist.setSelected(true);
            editorEditFilesDontExist.setEnabled(false);
        }
        else
        {
            editorEditFilesDontExist.setSelected(false);
            editorEditFilesDontExist.setEnabled(true);
        }
        // The test-tool check box follows TESTER_PROMPT_FILES in the same way.
        if (getBooleanPreference(TESTER_PROMPT_FILES))
        {
            testerEditFilesDontExist.setSelected(true);
            testerEditFilesDontExist.setEnabled(false);
        }
        else
        {
            testerEditFilesDontExist.setSelected(false);
            testerEditFilesDontExist.setEnabled(true);
        }
        minPropertiesTF.setText(getToolboxPreference(DEVICE_MIN_PROPERTIES));
        minFunctionsTF.setText(getToolboxPreference(DEVICE_MIN_FUNCTIONS));
        vxipnpStringArgLengthTF.setText(getToolboxPreference(VXIPNP_STRING_ARG_LENGTH));
        // storeLocation is read with .length() below, so this preference must not yield null.
        String storeLocation = getToolboxPreference(IVI_CUSTOM_CONFIG_STORE_LOCATION);
        iviConfigStoreLocationTF.setText(storeLocation);
        // The master store wins whenever the flag is set or no custom location is stored. The
        // listener then greys out the field and the button.
        if ((getBooleanPreference(IVI_USE_MASTER_STORE)) || (storeLocation.length() == 0))
        {
            iviAlwaysUseMasterStoreRadio.setSelected(true);
        }
        else
        {
            iviUseSpecifiedStoreRadio.setSelected(true);
        }
    }

    /**
     * Update the current values of the preference panel components
     * into the Instrument Control preferences. The Instrument Control 
     * preference file is written here.
     */
    private void commitChanges() 
    {
        // Each preference is written in its own try block. A failure, such as non-numeric text,
        // leaves that stored value unchanged and is not reported, and the remaining preferences
        // are still written.
        try
        {
            setToolboxPreference(
                EDITOR_PROMPT_FILES, 
                java.lang.Boolean.toString(editorEditFilesDontExist.isSelected()));
        }
        catch (TMException me) {}
        try
        {
            setToolboxPreference(
                TESTER_PROMPT_FILES, 
                java.lang.Boolean.toString(testerEditFilesDontExist.isSelected()));
        }
        catch (TMException me) {}
        try
        {
            setToolboxPreference(
                DEVICE_MIN_PROPERTIES, minPropertiesTF.getText());
        }
        catch (TMException me) {}
        try
        {
            setToolboxPreference(
                DEVICE_MIN_FUNCTIONS, minFunctionsTF.getText());
        }
        catch (TMException me) {}    
        try
        {
            setToolboxPreference(
                VXIPNP_STRING_ARG_LENGTH, vxipnpStringArgLengthTF.getText());
        }
        catch (TMException me) {}
        // The location and the flag are written in one try block, location first. If the location
        // write fails, the flag is not updated.
        boolean useMasterStore = iviAlwaysUseMasterStoreRadio.isSelected();
        try
        {
            if (useMasterStore == true)
            {
                // Choosing the master store clears any stored custom path, so a later reload does
                // not find a leftover location.
                setToolboxPreference(IVI_CUSTOM_CONFIG_STORE_LOCATION, "");
                setToolboxPreference(
                    IVI_USE_MASTER_STORE, java.lang.Boolean.toString(useMasterStore));
            }
            else
            {
                setToolboxPreference(
                    IVI_CUSTOM_CONFIG_STORE_LOCATION, iviConfigStoreLocationTF.getText());
                setToolboxPreference(
                    IVI_USE_MASTER_STORE, java.lang.Boolean.toString(useMasterStore));
            }
        }
        catch (TMException me) {}
    }

    /** 
     * This method lets the user pick the configuration store file with a
     * file chooser.
     */
    public void actionPerformed(ActionEvent e) 
    {
        // The chooser opens at whatever path is currently in the text field.
        File storeLocationSelect = new File(iviConfigStoreLocationTF.getText());
        MJFileChooser fSelect = new MJFileChooser(storeLocationSelect);
        XMLFileFilter xmlFileFilter = new XMLFileFilter(this);
        fSelect.addChoosableFileFilter(xmlFileFilter);
        int retVal = fSelect.showOpenDialog(this);
        if (retVal == MJFileChooser.APPROVE_OPTION)
        {
            File selectedFile = fSelect.getSelectedFile();
            // The absolute path is stored, so the preference does not depend on the working
            // directory.
            String storeConfigLocation = selectedFile.getAbsolutePath();
            iviConfigStoreLocationTF.setText(storeConfigLocation);
        }
    }

    /**
     * This method is an event handler for 'iviAlwaysUseMasterStoreRadio'.
     * It gets invoked when 'iviAlwaysUseMasterStoreRadio' is selected/deselected.
     * If 'iviAlwaysUseMasterStoreRadio' is selected, 'iviConfigStoreLocationTF'
     * and 'iviLocateStoreButton' gets disabled and if it is deselected it 
     * resets/enable these two widgets' appearance (i.e. Color, Enable and 
     * Disable). 
     */
    public void itemStateChanged(ItemEvent ie) 
    {
        if (ie.getStateChange() == ItemEvent.SELECTED)
        {
            // The parent's background is borrowed so the disabled field looks inactive.
            iviConfigStoreLocationTF.setBackground(iviConfigStoreLocationTF.getParent().getBackground());
            iviConfigStoreLocationTF.setEnabled(false);
            iviLocateStoreButton.setEnabled(false);
        }
        else
        {
            // minPropertiesTF supplies the normal background of an editable text field.
            iviConfigStoreLocationTF.setBackground(minPropertiesTF.getBackground());
            iviConfigStoreLocationTF.setEnabled(true);
            iviLocateStoreButton.setEnabled(true);
        }
    }

    /**
     * This class selects pre-defined formats displayed in file dialog GUI. 
     */
    public static class XMLFileFilter extends FileFilter
    {
        /**
         * The owning panel is kept but never read by the filter.
         */
        private final PreferencePanel owner;

        public XMLFileFilter(PreferencePanel panel)
        {
            owner = panel;
        }

        /**
         * Return the description of the loaded file extension.
         */
        public String getDescription() 
        { 
            return "IVI configuration store file(*.xml)"; 
        }

        /**
         * Return true if this file should be shown.
         */
        public boolean accept(File f)
        {
            // Directories are always shown, so the user can navigate into them.
            if (f.isDirectory())
            {
                return true;
            }
            String extension = getExtension(f);
            if (extension != null)
            {
                if (extension.equals("xml"))
                {
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Get the extension of a file.  
         */
        public String getExtension(File f)
        {
            String retVal = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');
            // A dot at index 0 (a name like ".xml") or at the very end (like "store.") gives no
            // extension. Example: "store.XML" yields "xml", ".xml" yields null.
            if ((i > 0) &&  (i < s.length() - 1)) 
            {
                // Lowercasing makes the xml match case-insensitive.
                retVal = s.substring(i+1).toLowerCase();
            }
            return retVal;
        }
    }
}
