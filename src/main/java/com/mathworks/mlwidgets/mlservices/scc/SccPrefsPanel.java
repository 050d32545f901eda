package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

public class SccPrefsPanel extends MJPanel {
    
    private static final ResourceBundle sResources =
	    ResourceBundle.getBundle("com.mathworks.mlwidgets.mlservices.scc.resources.RES_MWSCC"); //$NON-NLS-1$
    
    // singleton panel
    private static MJPanel sPrefsPanel = null;
    private static MJComboBox sSourceControlChoice = new MJComboBox();

    private static String CLEARCASE = "ClearCase (Rational Software Corporation)"; //$NON-NLS-1$
    private static String PVCS = "PVCS (Merant)"; //$NON-NLS-1$
    private static String RCS = "RCS"; //$NON-NLS-1$
    private static String CVS = "CVS"; //$NON-NLS-1$
    private static String sDefaultSystem = sResources.getString("prefs.defaultsystemNOTRANSLATE"); //$NON-NLS-1$
    private static String sDefaultSystemDisplay = sResources.getString("prefs.defaultsystem"); //$NON-NLS-1$

    /**
     * Builds the panel once; later calls return the same instance, and the combo box is a single
     * static shared by it.
     */
    public static MJPanel createPrefsPanel() {
        if (sPrefsPanel == null) {
            sPrefsPanel = new SccPrefsPanel();
            sPrefsPanel.setLayout(new GridBagLayout());
            
            // On windows we get the list of installed source control systems from
            // MATLAB
            if (PlatformInfo.isWindows()) {
                // Get the list of all possible source control systems
                // From matlab
                Matlab matlab = new Matlab();
                // On Windows the list arrives later in this callback, so the panel may be returned
                // and shown while the combo is still empty.
                matlab.feval("verctrl",        //$NON-NLS-1$
                             new Object[]{"all_systems"},          //$NON-NLS-1$
                             1,                
                             new MatlabListener() {
                                public void matlabEvent(MatlabEvent event) {                                
                                    boolean success = Matlab.getExecutionStatus(event.getStatus())==0;
                                    if (success) {
                                        if (event.getResult() != null) {

                                            String sourceControlSystems[] = (String[])event.getResult();
                                            for (int i = 0; i < sourceControlSystems.length; i++) {
                                                sSourceControlChoice.addItem(sourceControlSystems[i]);
                                            }
                                            // The default entry goes last here, unlike the Unix
                                            // list where it is first.
                                            sSourceControlChoice.addItem(sDefaultSystemDisplay);

                                            // Once we get the list of installed source control systems
                                            // we should set the selection.
                                            // We have to do this here, because the feval command
                                            // is asynchronous, so the call to feval will return before
                                            // all source control systems are read.
                                            setSelectionForWindows();
                                        } else {
                                            // No sources control system intalled, so can't configure.
                                            sSourceControlChoice.addItem(sDefaultSystemDisplay);
                                            // With no systems reported, the default entry is the
                                            // only choice.
                                            sSourceControlChoice.setSelectedItem(sDefaultSystemDisplay);
                                        }
                                    } else {
                                        // Can't get the list of source control systems,
                                        // turn off configurability
                                        sSourceControlChoice.addItem(sDefaultSystemDisplay);
                                        sSourceControlChoice.setSelectedItem(sDefaultSystemDisplay);
                                    }
                                }
                             }
                );
            } else {    
                // For UNIX all source control systems are available.
                sSourceControlChoice.addItem(sDefaultSystemDisplay);
                // The order of these items must match the indexes in
                // translateDisplayToInternalString; selecting CVS (index 2) stores "cvs".
                sSourceControlChoice.addItem(CLEARCASE);
                sSourceControlChoice.addItem(CVS);
                sSourceControlChoice.addItem(PVCS);
                sSourceControlChoice.addItem(RCS);
                sSourceControlChoice.addItem(sResources.getString("prefs.customsystem"));                 

                // An unknown stored value maps back to the default entry.
                String sourceControlSystem = Prefs.getStringPref("SourceControlSystem", sDefaultSystemDisplay); 
                sSourceControlChoice.setSelectedItem(translateInternalToDisplayString(sourceControlSystem));
            }
            // A fill value of 1 is GridBagConstraints.BOTH.
            addComponent(sPrefsPanel, new MJLabel(sResources.getString("prefs.system.label")), 0, 0, 0.0, 0.0, 1, 1, GridBagConstraints.BOTH, new Insets(2,2,2,2));                 //$NON-NLS-1$
            addComponent(sPrefsPanel, sSourceControlChoice, 1, 0, 1.0, 0.0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0));     
            // This empty panel takes all spare height through weighty 1.0, keeping the label and
            // combo box at the top.
            addComponent(sPrefsPanel, new MJPanel(), 1, 1, 1.0, 1.0, 1, 1, GridBagConstraints.BOTH, new Insets(2,2,2,0));     
        }
         
        return sPrefsPanel;
    }

    public static void commitPrefsChanges(boolean commitChanges) {
        if (!commitChanges) {            
            return;
        }
        
        // Unix stores a fixed internal key picked by index, so the stored value does not depend on
        // the display language.
        if (PlatformInfo.isUnix()) {  
            // Unix doesn't use VERCTRL
            Prefs.setStringPref("SourceControlSystem",
                             translateDisplayToInternalString(sSourceControlChoice.getSelectedIndex())); //$NON-NLS-1$
        } else {
            // Windows uses verctrl.
            String selectedItem = (String)sSourceControlChoice.getSelectedItem();
            // On Windows the display text is stored as is. The default entry alone is swapped for
            // its untranslated key, so a localized label never reaches the preference.
            if (selectedItem.equals(sDefaultSystemDisplay)) {
                // If "None", then we have to store the 'nothing'.  Localization issue here.                
                Prefs.setStringPref("SourceControlSystem", sDefaultSystem); //$NON-NLS-1$           
            } else {
                // If it's anything but "none", we can store the source control system directly.                
                Prefs.setStringPref("SourceControlSystem", selectedItem); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Reads the preference with the untranslated default key, matching what commitPrefsChanges
     * writes on Windows.
     */
    private static void setSelectionForWindows() {        
        String sourceControlSystem = Prefs.getStringPref("SourceControlSystem", sDefaultSystem); //$NON-NLS-1$ 
        if (sourceControlSystem.equals(sDefaultSystem)) {
            sSourceControlChoice.setSelectedItem(sDefaultSystemDisplay);
        } else {
            // For windows, the item in the preference panel is the same as the stored item
            // so ..
            sSourceControlChoice.setSelectedItem(sourceControlSystem);
            
            // Verify that the chosen item is what is ended up being set.  If it isn't, the stored item
            // probably aren't installed on the machine being user, so set to none.
            if (!sSourceControlChoice.getSelectedItem().equals(sourceControlSystem))
                sSourceControlChoice.setSelectedItem(sDefaultSystemDisplay);
        }
    }
    
    private static void addComponent(Container container,
                              Component component,
                              int gridx, int gridy,
                              double weightx, double weighty,
                              int gridwidth, int gridheight,
                              int fill, Insets insets) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        gbc.insets = insets;
        // Every component is centred; callers vary only position, weight, span, fill and insets.
        gbc.anchor = GridBagConstraints.CENTER;
        
        container.add(component, gbc);
    }
        
    private static String translateDisplayToInternalString(int displayIndex) {
        // Index -1 (no selection) and any index past 5 fall through to "none".
        switch(displayIndex) { 
        // No source control
        case 0: return("none"); //$NON-NLS-1$

        // Explicitly installed verctrl systems - ClearCase
        case 1: return("clearcase"); //$NON-NLS-1$ 

        // Explicitly installed verctrl systems - CVS
        case 2: return("cvs"); //$NON-NLS-1$           

        // Explicitly installed verctrl systems - PVCS
        case 3: return("pvcs"); //$NON-NLS-1$           

        // Explicitly installed verctrl systems - RCS
        case 4: return("rcs");        //$NON-NLS-1$     

        // Custom verctrl system
        case 5: return("customverctrl");  //$NON-NLS-1$      
        }
        
        // Shouldn't get here
        return "none"; //$NON-NLS-1$
    }
	
    private static String translateInternalToDisplayString(String internalString) {                
        // Matches are exact and case sensitive; anything else shows as the default entry.
        if (internalString.compareTo("none") == 0) { //$NON-NLS-1$
            return sDefaultSystemDisplay;
        }
	
        if (internalString.compareTo("clearcase") == 0) { //$NON-NLS-1$ 
            return CLEARCASE;
        }
        
        if (internalString.compareTo("cvs") == 0) { //$NON-NLS-1$ 
            return CVS;
        }
        
        if (internalString.compareTo("pvcs") == 0) { //$NON-NLS-1$ 
            return PVCS;
        }
        
        if (internalString.compareTo("rcs") == 0) { //$NON-NLS-1$ 
            return RCS;
        }
        
        if (internalString.compareTo("customverctrl") == 0) { //$NON-NLS-1$ 
            return sResources.getString("prefs.customsystem");                  //$NON-NLS-1$ 
        }  
        
        // Shouldn't get here
        return sDefaultSystemDisplay;
    }

    public static String[] getHelpInfo() {
        // Entry 0 is the help map file and entry 1 the topic id inside it.
        String helpInfo[] = new String[2];
        helpInfo[0] = MLHelpServices.getMapfileName("matlab", "matlab_env"); //$NON-NLS-1$ //$NON-NLS-2$
        helpInfo[1] = "matlab_env_sourcecontrol_prefs"; //$NON-NLS-1$
        return helpInfo;
    }
}
