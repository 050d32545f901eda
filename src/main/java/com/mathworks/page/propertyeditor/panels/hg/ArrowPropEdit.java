package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleVecSpinnerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.MeshPropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * Builds the arrow property panel with a single Style tab. Its group stacks combo boxes for the
 * displayed line style and width, then a color picker, a separator, and two-element spinners for
 * the start and end points. After the base class initializes the widgets from a property pair,
 * initialize reads DisplayLineStyle and enables the color and width controls only when the style
 * is not "none". Those two widgets are kept in fields so the check can reach them.
 */
public class ArrowPropEdit extends PropEditTabPanel
{
private static ResourceBundle fRes = java.util.ResourceBundle.getBundle(
                                "com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

/**
 * Read once when the class loads, so a missing "tabname.style" key makes class initialization
 * fail.
 */
public static final String TAB_STYLE = fRes.getString( "tabname.style" );

/**
 * Stay null until ArrowGroup is built; setState checks for null before using them.
 */
DoubleComboboxWidget gLineWidth = null;
ColorPickerWidget gLineColor = null;

/* Constructor */
public ArrowPropEdit( PropertyEnumChoices choices ) {
    super( choices );
}

/* Tab names */
protected String[] getTabNames() {
    return new String [] { TAB_STYLE };
}

/* Tab Panel creation */
protected PropEditGroup mtGetDefaultTab( PropertyEnumChoices choices )
{
    // The group is created with the same enum choices the panel received, which the color picker
    // uses.
    return new ArrowGroup( choices );
}


/* Arrow Style Tab */
private class ArrowGroup extends PropEditGroup
{
    public ArrowGroup( PropertyEnumChoices choices )
    {
        
        GridBagConstraints gbc = new GridBagConstraints();
        PropEditPanel p = new PropEditPanel(this);
        
        setLayout(new BorderLayout());
        add(p, BorderLayout.NORTH);
        p.setLayout(new GridBagLayout());
        
        // These are the raw DisplayLineStyle values; the widget shows the names set from
        // LINE_STRINGS just below.
        String[] stylestrings = {"-", "--", ":", "-.", "none" };
        EnumComboboxWidget dstyle = new EnumComboboxWidget("DisplayLineStyle", stylestrings);
        PropEditPanel.AddLabelControl(dstyle, fRes.getString("arrow.prompt.displaylinestyle"),
                                      1.0, true, p, gbc);
        dstyle.setEnumNames(MeshPropsGroup.LINE_STRINGS);

        gLineWidth = new DoubleComboboxWidget( "DisplayLineWidth" );
        PropEditPanel.AddLabelControl(gLineWidth, fRes.getString("arrow.prompt.displaylinewidth"),
                                      1.0, true, p, gbc);

        gLineColor = new ColorPickerWidget( "DisplayLineColor", choices );
        PropEditPanel.ConstrainAddLabel( fRes.getString("arrow.prompt.displaylinecolor"), p, gbc );
        // The color picker gets a horizontal weight of 3.0, while the combo controls above use
        // 1.0.
        PropEditPanel.ConstrainControl( 3.0, true, gbc );
        p.add( gLineColor, gbc );

        PropEditPanel.ConstrainAddSeparator( true, p, gbc );
        
        // StartPoint
        DoubleVecSpinnerWidget startPoint = new DoubleVecSpinnerWidget("StartPoint", DoubleVecSpinnerWidget.ROW, 2);
        PropEditPanel.ConstrainAddControl(startPoint, 1.0, true, p, gbc);
        // Each click moves each coordinate by 0.05, for example a start point of (0.3, 0.5)
        // becomes (0.35, 0.5).
        startPoint.setUnitIncrement(new double[] { 0.05, 0.05 });

        // EndPoint
        DoubleVecSpinnerWidget endPoint = new DoubleVecSpinnerWidget("EndPoint", DoubleVecSpinnerWidget.ROW, 2);
        PropEditPanel.ConstrainAddControl(endPoint, 1.0, true, p, gbc);
        endPoint.setUnitIncrement(new double[] { 0.05, 0.05 });
    }
} 

public String getHelpTopicKeyName()
{
    // Prefixes the base key, so a base key "k" becomes "proped_arrow_k".
    return "proped_arrow_" + super.getHelpTopicKeyName();
}

public String getHelpTopicMapName()
{
    return "arrow_proped";
}


public void initialize( PropertyPair pair )
{
    super.initialize( pair );
        
    // Line color and width are disabled when line style == none
    if( pair.containsProperty( "DisplayLineStyle" ) ) {
        Object lineStyle = pair.getValue( "DisplayLineStyle" );
        if( lineStyle instanceof String ) {
            // The check ignores case, so "None" disables both controls, and "--" enables them.
            setState( !((String) lineStyle).equalsIgnoreCase( "none" ) );
        }
    }
}

private void setState( boolean hasLine )
{
    if( gLineColor != null )
        gLineColor.setEnabled( hasLine );
    if( gLineWidth != null )
        gLineWidth.setEnabled( hasLine );
}


public boolean hasInfoPanel()
{
    return true;
}


}
