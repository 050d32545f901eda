/*
 * Builds a two-tab property editor for legend objects: a text tab from TextPropEdit and a style
 * tab built by the nested StyleGroup, which is the tab opened first. mtGetDefaultTab adds
 * font-unit and interpreter enum choices to the shared choices map before StyleGroup builds its
 * font widgets from that same map. The style tab stacks font, visibility, color and position-mode
 * controls in one grid-bag panel pinned to the top of the group. Help lookups join a
 * legend-specific prefix to the superclass key.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.FontPropsGroup;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

public class LegendPropEdit extends PropEditTabPanel 
{
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg." +
            "resources.RES_hgpanels");
            
    
    public LegendPropEdit(PropertyEnumChoices choices) {
        super(choices);
    }
    
    protected String[] getTabNames() {
        return new String[] {
            fRes.getString("tabname.text"),
            fRes.getString("tabname.style")
        };
    }
    
    /**
     * Index 1 selects the second name from getTabNames, the style tab, so that tab opens first.
     */
    protected int getDefaultTabNameIndex() {
        return 1;
    }
    
    
    /**
     * The FontUnits and Interpreter entries must be put into the caller's map before StyleGroup is
     * constructed, because its FontPropsGroup is built from the same map.
     */
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices) {
        choices.put("FontUnits", new String[] 
            {"points","pixels","inches","centimeters"});
        choices.put("Interpreter", new String [] {"tex", "none"});
            
        return new StyleGroup (this, choices);        
    }
     
    /**
     * The only non-default tab is the text panel, which matches the first name in getTabNames.
     */
    protected java.awt.Component[] mtGetNonDefaultTabs(PropertyEnumChoices choices) { 
        return new Component[]{
            TextPropEdit.getTextPanel (this, choices),
        };        
    }
    
    public boolean hasInfoPanel() {
        return false;
    }
    

    /**
     * Each control is created with the legend property name it edits and is added as one row of a
     * single grid-bag panel.
     */
    static class StyleGroup extends PropEditGroup {
        private final LegendPropEdit legendEdit;
    
        public StyleGroup (LegendPropEdit edit, PropertyEnumChoices choices) {
            legendEdit = edit;
            // Create necessary panels
            PropEditPanel panel = new PropEditPanel (this);
            GridBagConstraints c = new GridBagConstraints();

            // Add presentation panels to main options panel
            setLayout (new BorderLayout());
            // Placing the panel at NORTH keeps the rows at their preferred height at the top,
            // rather than stretched over the whole tab.
            add (panel, BorderLayout.NORTH);
            
            // config option panel layout
            panel.setLayout (new GridBagLayout());
            
            // Font
            PropEditPanel.ConstrainAddControl (new FontPropsGroup(choices, false), 
                    2.0, true, panel, c);

            // Visible
            CheckboxWidget visible = new CheckboxWidget ("Visible", new String[] {"on", "off"});
            // The row label comes from legend.prompt.Legend, while the checkbox's own prompt text
            // is set separately on the next statement.
            PropEditPanel.AddLabelControl (visible, fRes.getString("legend.prompt.Legend"), 1.0, true, 
                panel, c);
            visible.setPromptString (fRes.getString("legend.prompt.Visible"));
                
            // Color
            PropEditPanel.AddLabelControl (new ColorPickerWidget ("Color", choices),
                fRes.getString("axes.prompt.Color"), 1.0, true, panel, c);

            // The six labels line up one-for-one with the six data values below, key suffix to
            // value, e.g. PositionMode.3 with {3} and PositionMode.-1 with {-1}; reordering one
            // array without the other would pair a label with the wrong value.
            String [] positionModeValues = new String [] {
                fRes.getString("legend.enum.PositionMode.0"),
                fRes.getString("legend.enum.PositionMode.1"),
                fRes.getString("legend.enum.PositionMode.2"),
                fRes.getString("legend.enum.PositionMode.3"),
                fRes.getString("legend.enum.PositionMode.4"),
                fRes.getString("legend.enum.PositionMode.-1")
            };
        
            // Each choice is wrapped as a one-element double array.
            Object [] positionModeData = new Object [] {
                new double[] {0},
                new double[] {1},
                new double[] {2},
                new double[] {3},
                new double[] {4},
                new double[] {-1}
            };

            // The anonymous subclass changes only how values outside the six listed choices are
            // shown.
            EnumComboboxWidget positionMode = new EnumComboboxWidget("PositionMode", positionModeData) {
                // for non-default or not-supported cases
                protected void initializeNotRecognized(Object targetData) {
                   // A target value that matches none of the data entries is shown in the combo as
                   // its converted text.
                   fSelectableComboControl.setText(MatlabData.convertToText(targetData), true);
                }
            
                // always leave the substitued text in the menu for null case
                protected void updateNotRecognized(String targetEnum) {
                    // When a name is not recognized, the combo text is reset rather than updated.
                    fSelectableComboControl.resetText();
                }
            
            };
            
            // The display names are attached after construction, in the same order as
            // positionModeData.
            positionMode.setEnumNames(positionModeValues);        
        
            PropEditPanel.AddLabelControl (positionMode, 
                fRes.getString("legend.prompt.PositionMode"), 1.0, true, panel,c);     
        }
    }
    

    /**
     * The key is proped_legend_ followed by the superclass key, so a superclass key K yields
     * proped_legend_K.
     */
    public String getHelpTopicKeyName () {
        return new StringBuffer ("proped_legend_").append (super.getHelpTopicKeyName()).toString();
    }
    
    public String getHelpTopicMapName () {
        return "legend_proped";
    }
}
