/*
 * Builds the Data tab for rectangles in one GridBagLayout: a curvature edit field, a row of three
 * preset curvature toggle buttons, then face color, edge color, line width and line style
 * controls, and an example preview at the bottom. The edit field and the toggles both bind to the
 * Curvature property, so typing a value and picking a preset change the same setting. Typed
 * curvature passes through CurvatureWidget, which rejects arrays of the wrong length and clamps
 * each entry into [0, 1] before the value is returned.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.mwt.MWImageResource;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumToggleButtonWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.MeshPropsGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.HGPreview;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.ResourceBundle;

/**
 * Class RectangleDataGroup. Shows the UI for the curvature property.
 */
public class RectangleDataGroup extends PropEditGroup {
    
    private static ResourceBundle fRectangleRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels"); 

    /**
     * Read from the bundle when the class loads; RectanglePropEdit reuses this constant as its own
     * Data tab name.
     */
    public final static String TAB_DATA = fRectangleRes.getString("tabname.data");
    
    /**
     * Class RectangleDataGroup. Shows the curvature, facecolor, edgecolor, linewidth, linestyle
     */
    public RectangleDataGroup(PropertyEnumChoices Choices) {
        GridBagConstraints c = new GridBagConstraints();
        
        this.setLayout(new GridBagLayout());             

        // Curvature edit field
        PropEditWidget curveWidget = new CurvatureWidget(this, "Curvature");
        PropEditPanel.AddLabelControl(curveWidget, "Curvature", 1.0, true, this, c);
                       
        // Curvature enum toggle widget
        EnumToggleButtonWidget widget = new EnumToggleButtonWidget("Curvature", 
                new Object[] { 
                        new double[] { 0.0,0.0 }, 
                        new double[] { 1.0 }, 
                        new double[] { 1.0,1.0 }
                } );
        widget.clearEnumNames();

        // The three preset values ([0,0], [1] and [1,1]) are matched by position to these tooltips
        // and to the images below, so all three lists must keep the same order.
        String [] tips = new String [] { 
            fRectangleRes.getString("rectangle.tooltip.Curvature1"),
            fRectangleRes.getString("rectangle.tooltip.Curvature2"),
            fRectangleRes.getString("rectangle.tooltip.Curvature3")
            };
        widget.setToolTipString(tips);
        
        Image [] images = new Image [] { getBtnImage("rectangle-curve-00.gif"), 
                                               getBtnImage("rectangle-curve-1.gif"), 
                                               getBtnImage("rectangle-curve-11.gif") };
        widget.setEnumImages(images);
        widget.setPromptString("");
        PropEditPanel.ConstrainAddControl(widget, 1.0, true, this, c);

        PropEditPanel.ConstrainAddSeparator(true, this, c);

        // FaceColor
        PropEditPanel clr = new ColorPickerWidget("FaceColor", Choices);
        PropEditPanel.AddLabelControl(clr, fRectangleRes.getString("rectangle.prompt.facecolor"), 1.0, true, this, c);

        // EdgeColor
        clr = new ColorPickerWidget("EdgeColor", Choices);
        PropEditPanel.AddLabelControl(clr, fRectangleRes.getString("rectangle.prompt.edgecolor"), 1.0, true, this, c);

        // LineWidth
        PropEditWidget lw = new DoubleComboboxWidget("LineWidth");
        PropEditPanel.AddLabelControl(lw, fRectangleRes.getString("rectangle.prompt.linewidth"), 1.0, true, this, c);
 
        // LineStyle
        EnumComboboxWidget lineStyle = new EnumComboboxWidget("LineStyle", Choices);
        // Display names for the line style choices come from MeshPropsGroup, so this combo box
        // shows the same labels as the mesh panel.
        lineStyle.setEnumNames(MeshPropsGroup.LINE_STRINGS);
        PropEditPanel.AddLabelControl(lineStyle, fRectangleRes.getString("rectangle.prompt.linestyle"), 1.0, true, this, c);

        // Example
        PropEditPanel ExamplePanel = new PropEditPanel(this);
        ExamplePanel.setLayout(new BorderLayout());
        ExamplePanel.setLabel( fRectangleRes.getString("group.example") );
        // Uses the sizing constructor of RectDataPreview, giving a 150 by 100 preview inside the
        // labelled example box.
        ExamplePanel.add( new RectDataPreview(this, 150, 100), BorderLayout.CENTER);
        PropEditPanel.ConstrainControl(1.0, true, c);
        this.add(ExamplePanel, c);
    }
    
    private static class RectDataPreview extends HGPreview {
        private final RectangleDataGroup owner;
        
        public RectDataPreview(RectangleDataGroup owner) {
            this.owner = owner;
        }
        
        public RectDataPreview(RectangleDataGroup owner, int width, int height) {
            super(width,height);
            this.owner = owner;
        }
                  
        /**
         * Names the rectangle properties the preview follows, including Position, which no control
         * on this tab sets.
         */
        public String[] getPreviewedProperties() {
            return new String[] { "FaceColor","EdgeColor","LineWidth","LineStyle", "Curvature", "Position" };
        }
    }
    
    /**
     * Resolves imgName against the hg resources folder on the classpath, so each curvature GIF
     * named in the constructor must be present there.
     */
    private Image getBtnImage(String imgName) {
        return new MWImageResource("/com/mathworks/page/propertyeditor/panels/hg/resources/"+imgName).getImage();
    }

    /*
     * EditField widget that accepts one or two values and clamps them to the range [0.0, 1.0]
     */
    private static class CurvatureWidget extends EditfieldWidget {
        private final RectangleDataGroup owner;
        
        public CurvatureWidget(RectangleDataGroup owner, String prop) {
            super(prop, 4);
            this.owner = owner;
        }
        
        /**
         * Parses the text with the inherited converter first; only a double[] result is checked,
         * and anything else is returned unchanged. A result with zero or more than two entries
         * throws, with a message built from the property name and a resource string. Each entry is
         * then clamped into [0, 1] in place: a parsed array [1.5, -0.2] becomes [1.0, 0.0], and
         * [0.3] stays [0.3].
         */
        protected Object convertFromText(String value) throws Exception {
            Object convertedVal  = super.convertFromText(value);
            if (convertedVal instanceof double []) {
                double curve[] = (double[]) convertedVal;
       
                if (curve.length <1 || curve.length >2)
                    throw new Exception("'"+this.getProperty()+fRectangleRes.getString("rectangle.error.Curvature"));
                
                // The second entry exists only for two-value input, so it is clamped only when the
                // length allows it.
                if (curve.length >1) {
                    curve[1] = Math.min(curve[1], 1.0);
                    curve[1] = Math.max(curve[1], 0.0);
                }
                curve[0] = Math.min(curve[0], 1.0);
                curve[0] = Math.max(curve[0], 0.0);
            }
            return convertedVal;
        }
    }
}
