package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.LinePropsGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.MarkerPropsGroup;
import com.mathworks.page.utils.HGPreview;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

/**
 * HG 2D Line property panel
 */
public class LinePropEdit  extends PropEditTabPanel {
    /**
     * Static fields initialise in textual order, so this bundle must stay above the tab-name
     * constants that read it. A missing bundle or key fails class loading with a
     * MissingResourceException.
     */
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels"); 

    public final static String TAB_DATA = fRes.getString("tabname.data");
    public final static String TAB_STYLE = fRes.getString("tabname.style");

    /**
     * The superclass receives the choices, and the tab hooks below are given them again as a
     * parameter.
     */
    public LinePropEdit(PropertyEnumChoices Choices) {
        super(Choices);
    }

    /**
     * Returns the names of tabs for this panel.
     */
    protected String[] getTabNames() {
        // Index 0 is Data and index 1 is Style. This order must agree with getDefaultTabNameIndex.
        return new String[] {TAB_DATA, TAB_STYLE };
    }
    
    /**
     * Returns the position of the default tab.
     */
    protected int getDefaultTabNameIndex() {
        // Selects TAB_STYLE, so the style panel from mtGetDefaultTab goes on the Style tab.
        return 1;
    }
    
    /**
     * Returns the contents of the default tab.
     * @param Choices Static widget info
     */
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices Choices) {
        return new LineStylePanel(this, Choices);
    }

    /**
     * Returns a set of components to go on all the non-default tabs.  The subclass should add
     * each value to its own tab.
     * @param Choices Static widget info
     */
    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices Choices) {
        // There is one component for the single non-default tab, Data.
        return new Component[] { getDataPanel(Choices) };
    }
    
    /**
     * Tab panel to edit line properties. 
     * It includes linestyle, linewidth, and marker properties
     */
    private static class LineStylePanel extends PropEditGroup {
        private final LinePropEdit owner;
            
        public LineStylePanel(LinePropEdit owner, PropertyEnumChoices Choices) {
            this.owner = owner;
            
            // Place everything in a vertical flow panel
            this.setLayout(new VertFlowLayout(VertFlowLayout.TOP, true));
            
            // Add Line props
            this.add(new LinePropsGroup(Choices));

            // Add Marker props
            this.add(new MarkerPropsGroup(Choices));

            // Add Example box
            PropEditPanel ExamplePanel = new PropEditPanel(this);
            ExamplePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            ExamplePanel.setLabel( LinePropEdit.fRes.getString("group.example") );
            // The preview gets the owning editor, not this group.
            ExamplePanel.add( new LineStylePreview(owner) );
            this.add(ExamplePanel);
        }
    }

    /**
     * Live preview panel for the line style.
     */
    private static class LineStylePreview extends HGPreview {
        private final LinePropEdit owner;
        
        public LineStylePreview(LinePropEdit owner) {
            // The preview area is fixed at 300 by 50.
            super(300, 50);
            this.owner = owner;
        }
        
        public String[] getPreviewedProperties() {
            // These are the properties the style tab edits, so changing any of them redraws the
            // example.
            return new String[] {
                "LineStyle", 
                "LineWidth", 
                "Color",
                "Marker", 
                "MarkerSize", 
                "MarkerEdgeColor", 
                "MarkerFaceColor"
            };
        }
    }
    
    /**
     * Tab panel to edit line data properties.
     * Includes xdata, ydata, and zdata.
     */
    public static PropEditGroup getDataPanel(PropertyEnumChoices Choices) {
        return new LineDataGroup(Choices);
    }
 
    /**
     * This Line-specific implementation of the debug function
     * sets the values for enumerated properties.
     */
    protected PropertyEnumChoices debug_EnumChoices() {
        PropertyEnumChoices Choices = super.debug_EnumChoices();

        // super does not describe the values for these properties.

        Choices.put("Color",
            (new String[] { 
            }) );
        Choices.put("EraseMode",
            (new String[] { 
                "normal",
                "background", 
                "xor", 
                "none" 
            }) );
        Choices.put("LineStyle",
            (new String[] { 
                "-", 
                "--", 
                ":", 
                "-.", 
                "none" 
            }) );
        Choices.put("LineWidth",
            (new String[] { 
            }) );
         Choices.put("Marker",
            (new String[] { 
                "+", 
                "o", 
                "*", 
                ".", 
                "x", 
                "square", 
                "diamond", 
                "v", 
                "^", 
                ">", 
                "<", 
                "pentagram", 
                "hexagram", 
                "none" 
            }) );
        Choices.put("MarkerSize",
            (new String[] {
            }) );
        Choices.put("MarkerEdgeColor",
            (new String[] { 
                "none", 
                "auto" 
            }) );
        Choices.put("MarkerFaceColor",
            (new String[] { 
                "none", 
                "auto" 
            }) );

        Choices.put("XData",
            (new String[] {
            }) );
        Choices.put("YData",
            (new String[] {
            }) );
        Choices.put("ZData",
            (new String[] {
            }) );
            
        return Choices;
    }
    
    /**
     * This Line-specific implementation of the debug function
     * sets the values for non-enumerated properties.
     */
    protected PropertyPair debug_PropertyPair() {
        PropertyPair PairList = super.debug_PropertyPair();

        // super does not describe the values for these properties.
        
        PairList.put("Color", new double[] { 0, 0, 0 });
        PairList.put("EraseMode", "normal");
        PairList.put("LineStyle", "-");
        PairList.put("LineWidth", new double[] { 0.5 });
        PairList.put("Marker", "none");
        PairList.put("MarkerSize", new double[] { 6 });
        PairList.put("MarkerEdgeColor", "auto");
        PairList.put("MarkerFaceColor", "none");

        PairList.put("XData", new double[] { 0, 1 });
        PairList.put("YData", new double[] { 0, 1 });
        // An empty ZData keeps the sample line two-dimensional.
        PairList.put("ZData", new double[] { });        
        
        return PairList;
    }
    
    /** 
     *  Return a string that contains the object type, to indicate
     *  to the help system which help keys to use.
     */
    public String getHelpTopicKeyName() {
        // Puts "proped_line_" in front of the inherited key. For example, an inherited key "x"
        // becomes "proped_line_x".
        return new StringBuffer().append("proped_line_").append(super.getHelpTopicKeyName()).toString();
    }
    
    public String getHelpTopicMapName() {
        return "line_proped";
    }
}
