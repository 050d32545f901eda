/*
 * Defines the uimenu property editor as a single Style tab that is also the default, so the list
 * of non-default tabs is empty. UimenuStyleTab stacks a Label field, a help line, a Callback field
 * and, after a separator, three checkboxes for Enable, Checked and Separator in a grid pinned to
 * the top of a BorderLayout. The help key is the parent's key prefixed with "proped_uimenu_".
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.TwoPartLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

//=========================================================================
// Property Panel for a UIMENU object 
//=========================================================================

public class UimenuPropEdit extends PropEditTabPanel {
    
    private static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
    
    /**
     * The only tab name, read from the bundle.
     */
    public final static String TAB_STYLE = fRes.getString("tabname.style");
    
    public UimenuPropEdit(PropertyEnumChoices choices) {
        super(choices);
    }
    
    protected String[] getTabNames() {
        return new String[] {TAB_STYLE};
    }

    protected int getDefaultTabNameIndex() {
        // Index 0 is the only entry in getTabNames, which is TAB_STYLE.
        return 0;
    }
    
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices) {
        return new UimenuStyleTab(this, choices);
    }

    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices choices) {
        // Returns an empty array because the Style tab is the only tab.
        return new Component[0];
    }
    
    //-------------------------------------------------------------------------
    //  Style Panel
    //-------------------------------------------------------------------------
    
    static private class UimenuStyleTab extends PropEditGroup {
        
        /**
         * The editor that built this tab.
         */
        final private UimenuPropEdit owner;
        public UimenuStyleTab(final UimenuPropEdit owner, final PropertyEnumChoices choices) {
            this.owner = owner;
            
            PropEditPanel panel = new PropEditPanel(this);
            GridBagConstraints gc = new GridBagConstraints();
            
            // Adding the panel to NORTH keeps its rows at their preferred height.
            setLayout(new BorderLayout());
            add(panel, BorderLayout.NORTH);
            panel.setLayout(new GridBagLayout());

            // Label
            AddLabelControl(new EditfieldWidget("Label"),
            "Label",1, true, panel, gc);
        
            // Label help text
            AddLabelControl(new TwoPartLabel(fRes.getString("uimenu.help.label")),
            " ",1, true, panel, gc);
        
            // Callback
            AddLabelControl(new EditfieldWidget("Callback"),
            "Callback", 1, true, panel, gc);

            // Enable, Checked, Separator
            ConstrainAddSeparator(true, panel, gc);
            
            // One variable is reused for all three checkboxes; each shares the row label "Menu
            // item" and gets its own prompt after it is added.
            CheckboxWidget  checkW;
            checkW = new CheckboxWidget("Enable");
            AddLabelControl(checkW,"Menu item",1, true, panel, gc);
            // The prompt is the text shown beside this checkbox.
            checkW.setPromptString("Enable");
            
            checkW = new CheckboxWidget("Checked");
            AddLabelControl(checkW,"Menu item",1, true, panel, gc);
            checkW.setPromptString("Checked");
           
            checkW = new CheckboxWidget("Separator");
            AddLabelControl(checkW,"Menu item",1, true, panel, gc);
            // The prompt reads "Separator above", describing where the separator appears.
            checkW.setPromptString("Separator above");
        }
    } // UimenuStyleTab

    public String getHelpTopicKeyName() {
        StringBuffer b = new StringBuffer();
        // Prefixes the parent's key, so a parent key of "k" gives "proped_uimenu_k".
        b.append("proped_uimenu_");
        b.append(super.getHelpTopicKeyName());
        return b.toString();
    }

    public String getHelpTopicMapName() {
        return "uimenu_proped";
    }
}
