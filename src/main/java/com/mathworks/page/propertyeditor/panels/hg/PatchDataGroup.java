/*
 * Builds the Data tab for patch objects as one grid panel pinned to the top of a BorderLayout. The
 * constructor adds rows in this order: data combo boxes for XData, YData and ZData; then CData
 * with its CDataMapping checkbox and a colormap chooser; then Faces, Vertices and FaceVertexCData,
 * with separators between the groups. A single GridBagConstraints object is passed to every
 * placement helper, so its anchor and any fields those helpers set carry over from one added
 * control to the next.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColormapWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DataComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

/**
 * Class PatchDataGroup: Data tab for patches and patch-based HGOs.
 */
public class PatchDataGroup extends PropEditGroup {
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels"); 
    /**
     * Prompts for the CDataMapping checkbox and the colormap label come from this widget bundle
     * rather than the panel bundle held in fRes.
     */
    protected static ResourceBundle fWidgetRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup"); 

    public final static String TAB_DATA  = fRes.getString("tabname.data");

    public PatchDataGroup(PropertyEnumChoices Choices) {
        GridBagConstraints c = new GridBagConstraints();
        PropEditPanel tmpPanel;
        
        tmpPanel = new PropEditPanel(this);
        // Placing the grid in NORTH gives it only its preferred height, so the rows stay packed at
        // the top instead of stretching when the tab is taller.
        this.setLayout( new BorderLayout(PropEditPanel.DEFAULT_HGAP, PropEditPanel.DEFAULT_VGAP) );
        this.setInsets( new Insets(0, 0, 0, 0) );
        this.add( tmpPanel, BorderLayout.NORTH);
        tmpPanel.setLayout(new GridBagLayout());             

        // This is set once, before any row is added, so every later control inherits the left
        // alignment through the shared constraints unless a helper changes it.
        c.anchor = GridBagConstraints.WEST;
        
        // XData, YData, ZData, CData, CDataMapping
        PropEditWidget xWidget = new DataComboboxWidget("XData"); 
        PropEditPanel.AddLabelControl(xWidget, "XData", 2.0, true, tmpPanel, c);

        PropEditWidget yWidget = new DataComboboxWidget("YData"); 
        PropEditPanel.AddLabelControl(yWidget, "YData", 2.0, true, tmpPanel, c);

        PropEditWidget zWidget = new DataComboboxWidget("ZData"); 
        PropEditPanel.AddLabelControl(zWidget, "ZData", 2.0, true, tmpPanel, c);
         
        PropEditPanel.ConstrainAddSeparator(false, tmpPanel, c);
         
        PropEditWidget cWidget = new DataComboboxWidget("CData");
        PropEditPanel.AddLabelControl(cWidget, fRes.getString("patch.prompt.CData"), 1.0, true, tmpPanel, c);
         
         // Patches support scaling the cdata array
         
        CheckboxWidget cscaleWidget = new CheckboxWidget("CDataMapping", Choices);
        cscaleWidget.setBooleanValues( new Object[] {"scaled", "direct"} );
        // A single-space label fills the label column, so the checkbox sits in the control column
        // under the CData row; its visible text is the prompt set on the next line.
        PropEditPanel.AddLabelControl(cscaleWidget, " ", 1.0, true, tmpPanel, c);
        cscaleWidget.setPromptString(fWidgetRes.getString("color.prompt.cdatamapping"));        
        
        // Insert a colormap widget next to the label
        ColormapWidget colormapWidget = new ColormapWidget(ColormapWidget.NAME_LONG);
        // The colormap's own prompt is turned off, and its label is added separately through
        // ConstrainAddLabel. The widget is then placed with ConstrainControl and a direct add,
        // instead of the AddLabelControl pairing used for the other rows.
        colormapWidget.setHasPrompt(false);         
        PropEditPanel.ConstrainAddLabel(fWidgetRes.getString("colormap.prompt"), tmpPanel, c);
        PropEditPanel.ConstrainControl(1.0, true, c);
        tmpPanel.add(colormapWidget, c);
                      
        PropEditPanel.ConstrainAddSeparator(true, tmpPanel, c);
         
        // Faces, Vertices, FaceVertexCData
        PropEditWidget fWidget = new DataComboboxWidget("Faces");
        PropEditPanel.AddLabelControl(fWidget, "Faces", 2.0, true, tmpPanel, c);

        PropEditWidget vWidget = new DataComboboxWidget("Vertices");
        PropEditPanel.AddLabelControl(vWidget, "Vertices", 2.0, true, tmpPanel, c);

        PropEditPanel.ConstrainAddSeparator(false, tmpPanel, c);
         
        PropEditWidget fvcWidget = new DataComboboxWidget("FaceVertexCData");
        PropEditPanel.AddLabelControl(fvcWidget, fRes.getString("patch.prompt.FaceVertexCData"), 1.0, true, tmpPanel, c);         
    }
    
}
