package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleVecSpinnerWidget;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * Class RectanglePropEdit: property panel for rectangle objects.
 */
public class RectanglePropEdit extends PropEditTabPanel {
    
    /**
     * This must stay above TAB_STYLE, which reads it during static initialisation.
     */
    private static ResourceBundle fRectangleRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels"); 

    /**
     * Reuses the data group's constant, so both classes show the same tab label.
     */
    public final static String TAB_DATA = RectangleDataGroup.TAB_DATA;
    public final static String TAB_STYLE = fRectangleRes.getString("tabname.style");
    
    public RectanglePropEdit(PropertyEnumChoices ECh) {
        super(ECh);
    }
 
    /**
     * Returns the names of tabs for this panel.  The default tab comes first.
     */
    protected String[] getTabNames() {
        return new String[] {TAB_DATA, TAB_STYLE };
    }
    
    /**
     * Returns the position of the default tab.
     */
    protected int getDefaultTabNameIndex() {
        // Index 0 here is TAB_DATA.
        return 0;
    }
    
    /**
     * Returns the contents of the default tab.
     * @param ECh Static widget info
     */
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices ECh) {
        return new RectStylePanel(this, ECh);
    }
    
    /**
     * Returns a set of components to go on all the non-default tabs.  The subclass should add
     * each value to its own tab.
     * @param ECh Static widget info
     */
    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices ECh) {
        // This single non-default component goes on the one tab that is not the default.
        return new Component[] { new RectangleDataGroup(ECh) };
    }
   
    private static class RectStylePanel extends PropEditGroup {
        
        private final RectanglePropEdit owner;
        
        public RectStylePanel(RectanglePropEdit owner, PropertyEnumChoices ECh) {
            this.owner = owner;
            GridBagConstraints c = new GridBagConstraints();
            this.setLayout( new GridBagLayout() );

            // Each of the four prompts below labels one Position element.
            DoubleVecSpinnerWidget dw = new DoubleVecSpinnerWidget("Position", DoubleVecSpinnerWidget.COLUMN, 4);
            dw.setPromptString(
                new String[] { 
                        fRectangleRes.getString("rectangle.prompt.position1"), 
                        fRectangleRes.getString("rectangle.prompt.position2"),
                        fRectangleRes.getString("rectangle.prompt.position3"), 
                        fRectangleRes.getString("rectangle.prompt.position4")
                } );
            PropEditPanel.ConstrainControl(1.0, true, c);
            // The spinner takes the extra vertical space.
            c.weighty = 1.0;
            this.add(dw, c);
            
        }
    }
    
    /** 
     *  Return a string that contains the object type, to indicate
     *  to the help system which help keys to use.
     */
    public String getHelpTopicKeyName() {
        // Puts "proped_rectangle_" in front of the inherited key.
        return new StringBuffer().append("proped_rectangle_").append(super.getHelpTopicKeyName()).toString();
    }
    
    public String getHelpTopicMapName() {
        return "rectangle_proped";
    }
}
