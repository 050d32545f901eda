/*
 * Builds the property editor panel for figures, which has a single Style tab. FigureStyleTab lays
 * out the figure's color, menu bar, name, number-title flag, renderer mode and renderer, backing
 * store and double buffering. While doing so it stores the renderer combobox and the double-buffer
 * checkbox in this panel's fields. propertyChanged here on the outer panel forces RendererMode to
 * "manual" whenever Renderer is edited.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.TwoPartSeparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * A Property Editor panel for Figures.
 */

public class FigurePropEdit extends PropEditTabPanel
{
    // Get localized strings from resource bundle.
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

    // Tab names for this specialized Property Panel.
    public static final String TAB_STYLE =
	fRes.getString("tabname.style");
    public static final String TAB_TITLE = 
	fRes.getString("figure.tabname.title");
    public static final String TAB_RENDERING =
	fRes.getString("figure.tabname.rendering");

    /**
     * Null until the FigureStyleTab constructor assigns it.
     */
    private EnumComboboxWidget fRenderCombobox = null;
    private CheckboxWidget fDblBuff = null;

    public FigurePropEdit (PropertyEnumChoices enumChoices)
    {
        super(enumChoices);
    }

    protected String[] getTabNames()
    {
        return new String[] { TAB_STYLE } ;
    }

    /*
     * Override of PropEditTabPanel's method to populate the Style tab.
     */
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices enumChoices)
    {
	// Passing this lets the tab store its renderer combobox and double-buffer checkbox in this
	// panel's fields.
	return new FigureStyleTab(this, enumChoices);
    }

    /*
     * Override of PropEditTabPanel's method to populate the additional tabs.
     */
    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices enumChoices)
    {
	// An empty array means Style is the only tab, matching the single name from getTabNames.
	return new Component[0];
    }

    /**
     * Definition of the Style tab
     */
    private static class FigureStyleTab extends PropEditGroup
     {
	 private final FigurePropEdit propEdit;

	 public FigureStyleTab(final FigurePropEdit propEdit, PropertyEnumChoices enumChoices) {
	     this.propEdit = propEdit;

	     // Reused for every row added to the grid panel below.
	     GridBagConstraints GBC = new GridBagConstraints(); 

	     PropEditWidget menuSelectionWidget;
             PropEditWidget dblWidget;

	     PropEditPanel propEditorPanel = new PropEditPanel(this);
	     // Gaps come from PropEditPanel's defaults, and the insets are zeroed so the content
	     // reaches the tab's edges.
	     setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP,
			 PropEditPanel.DEFAULT_VGAP));
	     setInsets(new Insets(0,0,0,0));
             // NORTH keeps the grid at its preferred height.
             add(propEditorPanel, BorderLayout.NORTH);
             propEditorPanel.setLayout(new GridBagLayout());

	     // Color
	     ColorPickerWidget color = new ColorPickerWidget("Color", enumChoices);
             PropEditPanel.AddLabelControl(color,
			 fRes.getString("figure.prompt.Color"),
			 1.0, true, propEditorPanel, GBC);

	     EnumComboboxWidget menuBarCombobox = new EnumComboboxWidget("MenuBar", enumChoices);
	     // The display names are given as an array, so they pair by position with the combobox's
	     // choices.
	     menuBarCombobox.setEnumNames(new String[] {
	         fRes.getString("figure.MenuBar.none"),
		 fRes.getString("figure.MenuBar.figure") });
             PropEditPanel.AddLabelControl(menuBarCombobox, fRes.getString("figure.Menu"), 1.0,true,propEditorPanel,GBC);

	     PropEditWidget EditfieldWidget1 = 
	       new EditfieldWidget("Name", EditfieldWidget.TYPE_STRING_SINGLE);
             PropEditPanel.AddLabelControl(EditfieldWidget1, fRes.getString("figure.prompt.Name"),
	       1.0, true, propEditorPanel,GBC);

             CheckboxWidget numberTitleWidget = new CheckboxWidget("NumberTitle");
	     PropEditPanel.AddLabelControl(numberTitleWidget,
			 fRes.getString("figure.prompt.NumberTitle"),
			 1.0,true,propEditorPanel,GBC);
	     numberTitleWidget.setPromptString(fRes.getString("axes.prompt.show"));

	     PropEditPanel.ConstrainAddSeparator(true, propEditorPanel, GBC);

	     // The Auto checkbox is added with false and the renderer combobox follows with true, the
	     // same mode-then-value pairing the colorbar panel uses for ticks.
	     menuSelectionWidget = new CheckboxWidget("RendererMode", enumChoices);
	     PropEditPanel.AddLabelControl(menuSelectionWidget, fRes.getString("figure.Renderer"),
                 1.0, false, propEditorPanel, GBC); 
	     menuSelectionWidget.setPromptString(fRes.getString("axes.prompt.auto"));
	     
	     propEdit.fRenderCombobox = new EnumComboboxWidget("Renderer", enumChoices);
             // With capacity 4 and load factor 1.0 the resize threshold is 4, so the three
             // renderer entries fit without rehashing.
             Hashtable renderMap = new Hashtable(4, (float)1.0);
	     renderMap.put("painters", fRes.getString("figure.Renderer.painters"));
	     renderMap.put("zbuffer", fRes.getString("figure.Renderer.zbuffer"));
	     renderMap.put("OpenGL", fRes.getString("figure.Renderer.OpenGL"));
	     // The map form keys each display name by its renderer value, unlike the positional array
	     // used for MenuBar.
	     propEdit.fRenderCombobox.setEnumNames(renderMap);
	     // A weight of 2.0 gives the combobox a larger share of the row's extra width than the 1.0
	     // used elsewhere.
	     PropEditPanel.ConstrainAddControl(propEdit.fRenderCombobox, 2.0, true, propEditorPanel,GBC);
	     // An empty prompt means the combobox shows no label of its own; the checkbox above labels
	     // the row.
	     propEdit.fRenderCombobox.setPromptString("");

             PropEditPanel.ConstrainAddSeparator(true, propEditorPanel, GBC);
	     
	     // Add backing store widgets
	     dblWidget = new CheckboxWidget("BackingStore");
	     PropEditPanel.AddLabelControl(dblWidget, fRes.getString("figure.prompt.BackingStore"),
               1.0, true, propEditorPanel, GBC);
	     dblWidget.setPromptString(fRes.getString("figure.prompt.Use"));
	     
	     propEdit.fDblBuff = new CheckboxWidget("DoubleBuffer");
	     PropEditPanel.AddLabelControl(propEdit.fDblBuff, fRes.getString("figure.prompt.DoubleBuffer"),
               1.0, true, propEditorPanel, GBC);
	     propEdit.fDblBuff.setPromptString(fRes.getString("figure.prompt.Use"));
	     
             // Added to a BorderLayout container with no constraint, the separator goes in the
             // CENTER region, below the NORTH grid.
             add(new TwoPartSeparator()); 
	 }
	 
 	 public void initialize(PropertyPair pair) 
	 {
             super.initialize(pair);
	 }
     }
    
    /**
     * If the pair holds Renderer (for example "OpenGL"), RendererMode=manual is added before the
     * pair is passed to the base class, so picking a renderer also turns off automatic selection.
     */
    public void propertyChanged(com.mathworks.page.utils.PropertyPair pair) 
    {
    	if (pair.containsProperty("Renderer")) {
	    pair.put("RendererMode", "manual");
	}
	super.propertyChanged(pair);
    }

    public String getHelpTopicKeyName()
    {
	// Prefixes the base key; a base key of "K" becomes "proped_figure_K".
	return "proped_figure_" + super.getHelpTopicKeyName();
    }

    public String getHelpTopicMapName() {
        return "figure_proped";
    }
}
