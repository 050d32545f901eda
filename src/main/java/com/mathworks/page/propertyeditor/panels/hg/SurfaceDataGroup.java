/*
 * Builds the Data tab of the surface property editor: X, Y and Z data combo widgets, then CData
 * with a CDataMapping checkbox, a CData reset button and a colormap widget, all stacked in one
 * grid that sits at the top of a BorderLayout. When initialize receives a PropertyPair it caches a
 * single ZData value in fZData, or null for a multiple selection or a failed read, and
 * refreshButtons enables the reset button only while a value is cached. Pressing the button sends
 * that cached ZData back as the new CData through propertyChanged, so initialize must have run
 * before the button does anything.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColormapWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DataComboboxWidget;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.TwoPartPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

//-------------------------------------------------------------------------
// Data Panel
//-------------------------------------------------------------------------
public class SurfaceDataGroup extends PropEditGroup implements ActionListener {
    
    /**
     * Loaded once when the class initializes; if the bundle cannot be found, the class fails to
     * load.
     */
    private static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
    protected static ResourceBundle fWidgetRes =
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");
    /**
     * Read from the bundle, and reused by SurfacePropEdit so that both classes show the same tab
     * label.
     */
    public final static String TAB_DATA = fRes.getString("tabname.data");
    
    /**
     * Compared by identity in actionPerformed to recognise the reset click.
     */
    private MWButton fCDataReset;
    /**
     * The ZData value last read in initialize; null means there is no single value to copy, which
     * keeps the reset button disabled.
     */
    private MLArrayRef fZData = null;
    
    /**
     * Lays out X, Y and Z data, a separator, then CData with its mapping checkbox, the CData
     * reset button and the colormap, top to bottom in one grid.
     */
    public SurfaceDataGroup(PropertyEnumChoices choices) {

        // The same resource string is passed again to buildButton, where it becomes the tooltip.
        fCDataReset = new MWButton(fRes.getString("surface.button.CData"));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Placed in the NORTH region below, so the rows keep their preferred height instead of
        // stretching with the tab.
        PropEditPanel north = new PropEditPanel(this);

        this.setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP,PropEditPanel.DEFAULT_VGAP));
        this.setInsets(new Insets(0,0,0,0));
        this.add(north, BorderLayout.NORTH);
        
        // data controls
        north.setLayout(new GridBagLayout());
        // This one constraints object is reused for every row, so the west anchor applies to all
        // controls added below.
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        PropEditPanel.AddLabelControl(new DataComboboxWidget("XData"), "XData", 2, true, north, gridBagConstraints);
        PropEditPanel.AddLabelControl(new DataComboboxWidget("YData"), "YData", 2, true, north, gridBagConstraints);
        PropEditPanel.AddLabelControl(new DataComboboxWidget("ZData"), "ZData", 2, true, north, gridBagConstraints);
        PropEditPanel.ConstrainAddSeparator(false, north, gridBagConstraints);

        // Unlike the X, Y and Z rows, which are labelled with the raw property names, the CData
        // row takes its label from the bundle.
        PropEditPanel.AddLabelControl(new DataComboboxWidget("CData"), fRes.getString("surface.prompt.CData"), 2, true, north, gridBagConstraints);
        CheckboxWidget r = new CheckboxWidget("CDataMapping",choices);
        // Gives the two property values the checkbox switches between.
        r.setBooleanValues(new Object[]{"scaled","direct"});
        // A blank label puts the checkbox in the control column under CData; its prompt text is
        // set after it is added.
        PropEditPanel.AddLabelControl(r," ", 1, true, north, gridBagConstraints);
        r.setPromptString(fWidgetRes.getString("color.prompt.cdatamapping"));  

        // A blank label cell keeps the reset button aligned with the controls above it.
        PropEditPanel.ConstrainAddLabel(" ", north, gridBagConstraints);
        PropEditPanel.ConstrainControl(1, true, gridBagConstraints);
        north.add(buildButton(fCDataReset, fRes.getString("surface.button.CData")), gridBagConstraints);
        
        ColormapWidget cw = new ColormapWidget(ColormapWidget.NAME_LONG);
        // The prompt is turned off because the row label comes from the ConstrainAddLabel call
        // that follows.
        cw.setHasPrompt(false);
        PropEditPanel.ConstrainAddLabel(fWidgetRes.getString("colormap.prompt"), north, gridBagConstraints);
        PropEditPanel.ConstrainControl(1, true, gridBagConstraints);
        north.add(cw, gridBagConstraints);
    }
    
    /**
     * Calls super first, then refreshes fZData only when the pair carries ZData; otherwise the
     * cache and button state stay as they were. For example, with two surfaces selected isMultiple
     * is true, so fZData becomes null and the button is disabled.
     */
    public void initialize(PropertyPair p) {
        super.initialize(p);
        if (p.containsProperty("ZData")) { // don't bother if this doesn't contain ZData
            if(p.isMultiple("ZData")) {
                fZData = null;
            } else {
                try {
                    // Any exception from the read or the cast is caught below and leaves the cache
                    // null.
                    fZData = (MLArrayRef) p.getValue("ZData");
                } catch(Exception e) {
                    fZData = null;
                }
            }
            refreshButtons();
        }
    }
    
    /**
     * Enables the reset button exactly when fZData is non-null, then repaints it so the new state
     * shows at once.
     */
    private void refreshButtons() {
        MWButton b;
        
        b = fCDataReset;
        b.setEnabled(null != fZData);
        b.repaint();
    }
    
    // ActionListener implementation
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == fCDataReset) {
            // Wraps this object's handle, the property name CData and the cached ZData in a new
            // pair, and hands it to propertyChanged.
            propertyChanged(new PropertyPair(this.getHandle(),"CData",fZData));
        }
    }
    
    /**
     * Registers this group as the button's listener, puts the button into the TwoPartPanel's
     * widget panel with a left-aligned FlowLayout, and attaches the tooltip text.
     */
    private MWPanel buildButton(MWButton b,String tt) {
        TwoPartPanel wrapper = new TwoPartPanel();
        b.addActionListener(this);
        ((MWPanel)wrapper.getWidget()).add(b);
        ((MWPanel)wrapper.getWidget()).setLayout(new FlowLayout(FlowLayout.LEFT));
        new MWToolTip(b,tt);
        return wrapper;
    }
    
}
