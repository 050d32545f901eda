/*
 * Defines the uicontrol property editor as two tabs, Text and Style, with Style as the default.
 * UicontrolStyleTab puts the style enum, Callback, tooltip and foreground and background colors
 * into an inner grid pinned to the top of a BorderLayout. The non-default Text tab is built by
 * getTextPanel: a font group, a String edit area and horizontal alignment. Most row labels are
 * English literals; only the style prompt and the tab names come from the resource bundle.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditareaWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.FontPropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

//=========================================================================
// Property Panel for a UICONTROL object 
//=========================================================================

public class UicontrolPropEdit extends PropEditTabPanel {
    
    private static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
    
    /**
     * The tab names are read from the same bundle entries that TextPropEdit uses.
     */
    public final static String TAB_TEXT = fRes.getString("tabname.text");
    public final static String TAB_STYLE = fRes.getString("tabname.style");
    
    public UicontrolPropEdit(PropertyEnumChoices choices) {
        super(choices);
    }
    
    protected String[] getTabNames() {
        return new String[] {TAB_TEXT, TAB_STYLE};
    }
    
    protected int getDefaultTabNameIndex() {
        // Index 1 is TAB_STYLE, which matches the UicontrolStyleTab that mtGetDefaultTab returns.
        return 1;  // Style tab is the default view
    }
    
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices) {
        return new UicontrolStyleTab(this, choices);
    }
    
    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices choices) {
        // The one remaining name, TAB_TEXT, pairs with the panel built here.
        return new Component[] {getTextPanel(choices)};
    }
    
    //-------------------------------------------------------------------------
    //  Uicontrol Panel
    //-------------------------------------------------------------------------
    
    static private class UicontrolStyleTab extends PropEditGroup {
        
        /**
         * The editor that built this tab.
         */
        final private UicontrolPropEdit owner;
        
        public UicontrolStyleTab(final UicontrolPropEdit owner, final PropertyEnumChoices choices) {
            this.owner = owner;
            
            // The inner panel is given this group, and adding it to NORTH keeps its rows at their
            // preferred height.
            PropEditPanel panel = new PropEditPanel(this);
            GridBagConstraints gc = new GridBagConstraints();
            
            panel.setLayout(new GridBagLayout());
            setLayout(new BorderLayout());
            add(panel, BorderLayout.NORTH);

            // Style Type
            AddLabelControl(new EnumComboboxWidget("Style",choices),
            fRes.getString("uicontrol.prompt.style"),1,true,panel,gc);
            
            // Callback
            ConstrainAddSeparator(true,panel,gc);
            // The row label is the literal property name, not a bundle string.
            AddLabelControl(new EditfieldWidget("Callback"),
            "Callback",1,true,panel,gc);

            // Tooltip
            AddLabelControl(new EditfieldWidget("TooltipString"),
            "Tooltip String",1,true,panel,gc);

            // Foreground and background color
            ConstrainAddSeparator(true,panel,gc);          
            // Both color pickers read their color choices from choices.
            AddLabelControl(new ColorPickerWidget("ForegroundColor",choices),"Foreground",1,true,panel,gc);
            AddLabelControl(new ColorPickerWidget("BackgroundColor",choices),"Background",1,true,panel,gc);
            
        }
    } // UicontrolStyleTab
    
    //-------------------------------------------------------------------------
    //  Text Panel
    //-------------------------------------------------------------------------
    private PropEditPanel getTextPanel(PropertyEnumChoices choices) {
            
        PropEditPanel panel = new PropEditPanel(this);
        GridBagConstraints gc = new GridBagConstraints();
        
        panel.setLayout(new GridBagLayout());
        
        // Font panel
        ConstrainAddControl(new FontPropsGroup(choices,false),1,true,panel,gc);

        // Text panel
        ConstrainAddSeparator(true,panel,gc);
        // Seven rows, with no horizontal scrollbar and an always-visible vertical one, so long
        // lines are never scrolled sideways.
        EditareaWidget t = new EditareaWidget("String");
        t.setHasPrompt(false);
        t.setHScrollStyle(EditareaWidget.SCROLLBAR_NEVER);
        t.setVScrollStyle(EditareaWidget.SCROLLBAR_ALWAYS);
        t.setNumRows(7);
        // The row label "String" is given here because the area's own prompt is turned off.
        AddLabelControl(t,"String",1,true,panel,gc);
        
        // Alignment
        AddLabelControl(new EnumComboboxWidget("HorizontalAlignment",choices),
        "Alignment",1,true,panel,gc);

        return panel;
        
    }
    
    public String getHelpTopicKeyName() {
        StringBuffer b = new StringBuffer();
        // Prefixes the parent's key, so a parent key of "k" gives "proped_uicontrol_k".
        b.append("proped_uicontrol_");
        b.append(super.getHelpTopicKeyName());
        return b.toString();
    }

    public String getHelpTopicMapName() {
        return "uicontrol_proped";
    }
}
