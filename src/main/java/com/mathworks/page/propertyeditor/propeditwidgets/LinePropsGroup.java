/*
 * Places line style, width and color editors in a grid under the group label. After each
 * initialize, a LineStyle of "none" disables the width and color editors, and any other string
 * value enables them.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/*
 * This group consists of line properties.
 */
public class LinePropsGroup extends PropEditGroup {

    protected static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");
    
	EnumComboboxWidget fLineStyle = null;
	DoubleComboboxWidget fLineWidth = null;
	ColorPickerWidget fLineColor = null;
	
    public LinePropsGroup(PropertyEnumChoices pEnum) {
	super();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(new GridBagLayout());
	    
	setLabel(fRes.getString("line.group.label"));
	
	// Line Style  
	fLineStyle = new EnumComboboxWidget("LineStyle", pEnum);
	// The display names come from MeshPropsGroup.LINE_STRINGS, so both groups show the same style
	// names.
	fLineStyle.setEnumNames(MeshPropsGroup.LINE_STRINGS);
	PropEditPanel.AddLabelControl(fLineStyle, fRes.getString("mesh.prompt.linestyle"), 1, true, this, c);
	
	// Line Width
	fLineWidth = new DoubleComboboxWidget("LineWidth");
	PropEditPanel.AddLabelControl(fLineWidth, fRes.getString("mesh.prompt.linewidth"), 1, true, this, c);                      
            
	// Line Color
	fLineColor = new ColorPickerWidget("Color", pEnum);
	PropEditPanel.AddLabelControl(fLineColor, fRes.getString("mesh.prompt.linecolor"), 1, true, this, c);
    }
    
	/**
	 * Override initialize in PropEditGroup
	 * 
 	 * Enabled property of LineWidth and LineColor widgets should be disabled 
 	 * if LineStyle is set to 'none'. 
	 */
	public void initialize(PropertyPair pInit) {
		super.initialize(pInit);
		// When LineStyle is absent or not a String, the width and color editors keep their enabled
		// state.
		if (pInit.containsProperty("LineStyle")) {
			Object obj = pInit.getValue("LineStyle");
			// This runs after super.initialize, so it sets the final enabled state. "NONE" also
			// counts as none, since the match ignores case.
			if (obj instanceof String)
				setState(((String)obj).equalsIgnoreCase("none") ? false : true);
		}
	}
	
	private void setState(boolean pState) {
		fLineColor.setEnabled(pState);
        fLineWidth.setEnabled(pState);
	}
}
