/*
 * Builds a preferences panel where the user chooses, for each registered desktop component,
 * whether it uses the code font, the text font or its own custom font. The constructor copies
 * FontPrefs' registered FontItems into fFontItems and shows them in a single-selection list.
 * Selecting a list entry loads that copy's font type into the radio buttons and the picker.
 * Changes to the buttons or the picker are written back into the selected copy, and the sample
 * label shows the font that would apply. The static sPrefsPanel holds the panel that
 * createPrefsPanel built last. commitPrefsChanges(true) saves those copies through
 * FontPrefs.saveCustomFonts and, if the code or text choice changed, refreshes the labels of the
 * open FontPrefsPanel.
 */
package com.mathworks.mlwidgets.prefs;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJStartup;
import com.mathworks.mwswing.window.WindowActivator;
import com.mathworks.services.FontPrefs;
import com.mathworks.widgets.fonts.FontPicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Graphical User Interface for specifying custom fonts for individual MATLAB tools.
 */
public class FontCustomPrefsPanel extends MJPanel {
    /**
     * Holds the panel that createPrefsPanel built last; commitPrefsChanges saves from it, and does
     * nothing while it is null.
     */
    private static FontCustomPrefsPanel sPrefsPanel = null;
    static ResourceBundle sRes = ResourceBundle.getBundle ("com.mathworks.mlwidgets.prefs.resources.RES_Prefs");

    private MJList	fComponentList;
    private MJRadioButton fCodeButton;
    private MJRadioButton fTextButton;
    private MJRadioButton fCustomButton;
    private ButtonGroup fFontTypeButtonGroup;
    /**
     * Holds editable copies of the registered FontItems, and is also the list's data. Every edit
     * stays here until saveOptions hands the whole vector to FontPrefs.
     */
    private Vector fFontItems;
    private FontPicker fCustomFontPicker;
    private MJMultilineLabel fSampleLabel;

    /**
     * Set only in the code-font and text-font branches of FontTypeItemListener; saveOptions reads
     * it to decide whether FontPrefsPanel's labels need refreshing.
     */
    private boolean fSomebodysFontChanged = false;

    // Entry point when running this Panel in a stand-alone fashion.
    public static void main(String[] args) {
        // Builds a 500 by 500 panel and shows it in a frame of its own.
        placeComponentInFrame(new FontCustomPrefsPanel(new Dimension(500, 500)));
    }

    /**
     * Construct the Custom Fonts Preferences Panel.
     */
    public FontCustomPrefsPanel(Dimension fullPanelSize)  {
        MJMultilineLabel explanationLabel = new MJMultilineLabel(sRes.getString("cfp.explanation"), true);
        explanationLabel.setBorder(new EmptyBorder(0, 4, 0, 0));
        // Caps the label's wrap width at the full panel width, so long explanation text breaks
        // into lines instead of widening the panel.
        explanationLabel.setMaxWidth(fullPanelSize.width);
        explanationLabel.getAccessibleContext().setAccessibleName(sRes.getString("cfp.acc.explanation"));
                
        // Create a local copy of the FontItems so that the FontItem objects can be modified by the gui
        // without affecting FontPrefs data items.
        Vector registeredFontsVector = FontPrefs.getRegisteredComponents();
        // Sized in advance so that each insert at index i lands in order, and list index i matches
        // registered component i.
        fFontItems = new Vector(registeredFontsVector.size());
        for (int i=0; i< registeredFontsVector.size(); i++) {
            FontPrefs.FontItem item = (FontPrefs.FontItem)registeredFontsVector.elementAt(i);
            // Builds a new FontItem from the registered item's four values, so later setFontType
            // and setCustomFont calls change only this copy.
            fFontItems.insertElementAt(new FontPrefs.FontItem(item.getComponentName(), item.getPrefsTag(), item.getFontType(), item.getCustomFont()), i);
        }

        fComponentList = new MJList(fFontItems);
        fComponentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every change of selection reloads the radio buttons, the picker and the sample from the
        // selected copy.
        fComponentList.addListSelectionListener(new ComponentListSelectionListener());
        fComponentList.getAccessibleContext().setAccessibleName(sRes.getString("cfp.acc.componentList"));

        JScrollPane scrollPane = new JScrollPane(fComponentList);
        MJPanel toolsPanel = new MJPanel(new BorderLayout());
        toolsPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
            sRes.getString("cfp.desktop_tools")));
        toolsPanel.add(scrollPane, BorderLayout.CENTER);

        fCodeButton = new MJRadioButton(sRes.getString("cfp.code"));
        fTextButton = new MJRadioButton(sRes.getString("cfp.text"));
        fCustomButton = new MJRadioButton(sRes.getString("cfp.custom"));

        // One listener serves all three buttons and the picker; it decides from which button is
        // selected, not from the event source.
        FontTypeItemListener buttonListener = new FontTypeItemListener();
        fCodeButton.addItemListener(buttonListener);
        fTextButton.addItemListener(buttonListener);
        fCustomButton.addItemListener(buttonListener);

        // The group keeps the three font-type choices mutually exclusive.
        fFontTypeButtonGroup = new ButtonGroup();
        fFontTypeButtonGroup.add(fCodeButton);
        fFontTypeButtonGroup.add(fTextButton);
        fFontTypeButtonGroup.add(fCustomButton);

        // Four rows hold the three radio buttons followed by the custom font picker.
        MJPanel fontTypePanel = new MJPanel(new MGridLayout(4, 1, 8, 8, MGridLayout.ROW_VARIABLE));
        fontTypePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
            sRes.getString("cfp.font_to_use")));
        fontTypePanel.add(fCodeButton);
        fontTypePanel.add(fTextButton);
        fontTypePanel.add(fCustomButton);
        // Starts the picker at a plain 10-point SansSerif font; each list selection then replaces
        // it with that item's custom font.
        fCustomFontPicker = new FontPicker(new Font("SansSerif", Font.PLAIN, 10), false, 1);
        // Registering the shared listener on the picker means a new picker font, while Custom is
        // selected, is stored into the selected copy at once.
        fCustomFontPicker.addItemListener(buttonListener);
        fontTypePanel.add(fCustomFontPicker);

        MJPanel westPanel = new MJPanel(new GridLayout(1, 2));
        westPanel.add(toolsPanel);
        westPanel.add(fontTypePanel);

        MJPanel samplePanel = new MJPanel(new BorderLayout());
        samplePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
            "Sample"));
        Insets sampleInsets = samplePanel.getInsets();
        fSampleLabel = new MJMultilineLabel(FontPicker.sRes.getString("font.SampleString"), true);
        // The sample width is the panel width minus the border's left and right insets. For
        // example, a width of 500 with insets of 3 and 3 gives 494; the height is fixed at 80.
        fSampleLabel.setPreferredSize(new Dimension(fullPanelSize.width - (sampleInsets.left +
            sampleInsets.right), 80));
        fSampleLabel.getAccessibleContext().setAccessibleName(FontPicker.sRes.getString(
            "font.acc.sample"));
        samplePanel.add(fSampleLabel);

        // Before anything is selected, the sample shows the text font and the picker stays
        // disabled.
        enableCustomFontPicker(false, FontPrefs.getTextFont());

        MJPanel mainPanel = new MJPanel(new BorderLayout());
        mainPanel.add(westPanel, BorderLayout.CENTER);
        mainPanel.add(samplePanel, BorderLayout.SOUTH);

        setLayout(new MGridLayout(2, 1, 8, 8, MGridLayout.ROW_VARIABLE));
        add(explanationLabel, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);

        // Set the first component as the selected default.
        if (fComponentList.getComponentCount() > 0)
            fComponentList.setSelectedIndex(0);
    }

    private class ComponentListSelectionListener implements ListSelectionListener {
        /**
         * Ignores events that leave no FontItem selected, such as a cleared selection.
         */
        public void valueChanged(ListSelectionEvent e) {
            Object selectedFontItemObj = fComponentList.getSelectedValue();
            if (selectedFontItemObj instanceof FontPrefs.FontItem) {
                fCodeButton.setSelected(false);
                fTextButton.setSelected(false);
                fCustomButton.setSelected(false);

                FontPrefs.FontItem selectedItem = (FontPrefs.FontItem) selectedFontItemObj;
                // Loads the item's stored custom font into the picker in every branch, so
                // switching to Custom later starts from that font.
                fCustomFontPicker.setSelectedFont(FontPrefs.convertJavaToPointFont(selectedItem.getCustomFont()));

                // The type strings must match the values FontPrefs stores. Any other type selects
                // no button and leaves the sample as it was.
                if (selectedItem.getFontType().equals("CodeFont")) {
                    // Selecting a button this way fires FontTypeItemListener when the button's
                    // state changes, which writes the same type back into the item.
                    fCodeButton.setSelected(true);
                    enableCustomFontPicker(false, FontPrefs.getCodeFont());
                }
                else if (selectedItem.getFontType().equals("TextFont")) {
                    fTextButton.setSelected(true);
                    enableCustomFontPicker(false, FontPrefs.getTextFont());
                }
                else if (selectedItem.getFontType().equals("CustomFont")) {
                    fCustomButton.setSelected(true);
                    // Converting the picker's font back and storing it keeps the item's custom
                    // font equal to what the picker shows.
                    Font f = FontPrefs.convertPointToJavaFont(fCustomFontPicker.getSelectedFont());
                    selectedItem.setCustomFont(f);
                    enableCustomFontPicker(true, f);
                }
            }
        }
    }

    private class FontTypeItemListener implements ItemListener {
        /**
         * Reads the currently selected list entry, so every change applies to that component's
         * copy and never to the others.
         */
        public void itemStateChanged(ItemEvent itemEvent) {
            Object selectedFontItemObj = fComponentList.getSelectedValue();
            if (selectedFontItemObj instanceof FontPrefs.FontItem) {
                FontPrefs.FontItem selectedItem = (FontPrefs.FontItem) selectedFontItemObj;
                if (fCodeButton.isSelected()) {
                    selectedItem.setFontType("CodeFont");
                    enableCustomFontPicker(false, FontPrefs.getCodeFont());
                    // Marks that a component moved onto a shared desktop font, so saveOptions will
                    // update FontPrefsPanel's component lists.
                    fSomebodysFontChanged = true;
                }
                else if (fTextButton.isSelected()) {
                    selectedItem.setFontType("TextFont");
                    enableCustomFontPicker(false, FontPrefs.getTextFont());
                    fSomebodysFontChanged = true;
                }
                else if (fCustomButton.isSelected()) {
                    selectedItem.setFontType("CustomFont");
                    // Called for both a button click and a picker change; in each case the
                    // picker's current font becomes the item's custom font.
                    Font f = FontPrefs.convertPointToJavaFont(fCustomFontPicker.getSelectedFont());
                    selectedItem.setCustomFont(f);
                    enableCustomFontPicker(true, f);
                }
            }
        }
    }

    //We need to notify the Font Preferences Panel on whether the FontItem instances have been changed.
    private void notifyFontPrefsPanel() {
        // The font panel may not have been created, in which case getPanel returns null and
        // nothing is refreshed.
        FontPrefsPanel fontPrefs = FontPrefsPanel.getPanel(); 
        if (fontPrefs != null) {
            fontPrefs.setFontLabels();    
        }
    }

    /**
     * The picker is enabled only for the Custom choice, and the sample label always shows the font
     * the choice resolves to.
     */
    private void enableCustomFontPicker(boolean enableState, Font sampleFont) {
        fCustomFontPicker.setEnabled(enableState);
        fSampleLabel.setFont(sampleFont);
    }

    /**
     * Create a Custom Fonts Preferences Panel and return it.  Only
     * one prefs panel can exist at a time.
     * @param initialMinimumSize the panel's initial minimum size
     */
    public static MJPanel createPrefsPanel(Dimension initialMinimumSize) {
        if (sPrefsPanel != null)
            sPrefsPanel = null;
            // Each call builds a new panel with fresh copies from FontPrefs. Edits made in an
            // earlier panel are no longer reachable by commitPrefsChanges.
            sPrefsPanel = new FontCustomPrefsPanel(initialMinimumSize);

        return sPrefsPanel;
    }

         
    /**
     * Close the Preferences Panel.
     * @param ok <code>true</code> to save options settings, <code>false</code> to discard options settings
     */
    public static void commitPrefsChanges(boolean ok) {
        // With ok false or no panel, nothing is written and the edited copies are simply dropped.
        if (ok && sPrefsPanel != null)
            sPrefsPanel.saveOptions();
    }
    
    private void saveOptions() {
        // Writes every copied item, changed or not.
        FontPrefs.saveCustomFonts(fFontItems);
        if (fSomebodysFontChanged){
            notifyFontPrefsPanel();    
        }
    }

    private static void placeComponentInFrame(Component theComponent)
    {
        // Constructs an MJStartup when no MATLAB session is available, before any Swing frame is
        // built.
        if (!Matlab.isMatlabAvailable())
            new MJStartup();

        MJFrame theFrame = new MJFrame();
        theFrame.getContentPane().setLayout(new BorderLayout());
        theFrame.getContentPane().add(theComponent, BorderLayout.CENTER);

        // initialize the frame size and location
        theFrame.setSize(400,600);
        theFrame.setLocation(200,200);
        theFrame.setVisible(true);
        // The title comes from the component's name, which is set only if something assigned one.
        theFrame.setTitle(theComponent.getName());
        // Adds a WindowActivator listener to the new frame.
        theFrame.addWindowListener(new WindowActivator(theFrame));
    }

    public static String[] getHelpInfo() {
        // Returns the help map file name and the topic id for this panel, in that order.
        return new String[]{MLHelpServices.getMapfileName("matlab", "matlab_env"), "matlab_env_customfonts_prefs"};
    }
}
