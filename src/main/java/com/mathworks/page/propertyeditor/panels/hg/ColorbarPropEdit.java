/*
 * Builds the property editor panel for colorbars, which has a single Scale tab. ColorbarGroup lays
 * out that tab: tick and tick-label mode checkboxes with their value fields, a colormap control,
 * and orientation and direction radio groups. The group's constructor stores the Tick and
 * TickLabel widgets in this panel's fields, so it must run before initialize, which reads them.
 * initialize then enables each value field only when its mode is not "auto". propertyChanged
 * switches a mode to "manual" whenever its value is edited.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColormapWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditareaWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumRadioGroupWidget;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * A Property Editor panel for Colorbars.
 *
 */
public class ColorbarPropEdit extends PropEditTabPanel
{
  /**
   * Loaded once when the class initializes; getString throws MissingResourceException for an
   * absent key, which would fail class initialization here.
   */
  private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
  // Tab names for this specialized Property Panel
  public static final String TAB_SCALE = fRes.getString("axes.tabname.scale");

  // Controls which may be disabled or enabled, according to the value of other controls
  private EditareaWidget wTickLabel;
  /**
   * Both fields stay null until the ColorbarGroup constructor assigns them; initialize
   * dereferences them without a null check.
   */
  private EditfieldWidget wTick;

  public ColorbarPropEdit(PropertyEnumChoices enumChoices)
  {
    super(enumChoices);
  }

  public boolean hasInfoPanel() { return true; }

  protected String[] getTabNames()
  {
    return new String[] { TAB_SCALE } ;
  }

  protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices enumChoices) 
  {
    // Passing this lets the group write wTick and wTickLabel into this panel's fields.
    return new ColorbarGroup(this, enumChoices);
  }

  /**
   * Definition of the Colorbar Scale and TickLabels tab
   */
   static class ColorbarGroup extends PropEditGroup
   {
     /**
      * Back reference used in initialize to reach the tick widgets stored on the outer panel.
      */
     private final ColorbarPropEdit propEdit;

     public ColorbarGroup(final ColorbarPropEdit propEdit, final PropertyEnumChoices enumChoices)
     {
       this.propEdit = propEdit;
       // The inner grid panel goes in the BorderLayout NORTH slot, which gives it its preferred
       // height instead of stretching it to fill the tab.
       PropEditPanel p = new PropEditPanel(this);
       setLayout(new BorderLayout());
       add(p, BorderLayout.NORTH);
       p.setLayout(new GridBagLayout());
       // One constraints object is passed to every helper call below, so each row is added with
       // whatever state the previous calls left in it.
       GridBagConstraints gridBagConstraints = new GridBagConstraints();

       CheckboxWidget checkWidget;

       // Each mode checkbox is added with false and its value field follows with true, pairing the
       // mode and its value in the layout.
       checkWidget = new CheckboxWidget("TickMode", new String[] {"auto", "manual"});
       PropEditPanel.AddLabelControl(checkWidget, fRes.getString("axes.prompt.ticks"),
			   1.0, false, p, gridBagConstraints);
       checkWidget.setPromptString("Auto");

       propEdit.wTick = new EditfieldWidget("Tick", EditfieldWidget.TYPE_NUMBER_VECTOR);
       propEdit.wTick.setHasPrompt(false);
       PropEditPanel.ConstrainAddControl(propEdit.wTick, 1.0, true, p,gridBagConstraints);

       checkWidget = new CheckboxWidget("TickLabelMode", new String[] {"auto", "manual"});
       PropEditPanel.AddLabelControl(checkWidget, fRes.getString("axes.prompt.ticklabels"),
			   1.0, false, p, gridBagConstraints);
       checkWidget.setPromptString("Auto");

       // Keep the tick label area at its preferred height when space is short
       propEdit.wTickLabel = new EditareaWidget("TickLabel", EditfieldWidget.TYPE_STRING_VECTOR)
       {
	 // Keeps the superclass minimum width but raises the minimum height to the preferred height,
	 // so a layout that honours minimum sizes cannot squeeze the nine-row area below nine rows.
	 public Dimension getMinimumSize()
	 {
	   Dimension s = super.getMinimumSize();
	   s.height = super.getPreferredSize().height;
	   return s;
	 }
       };

       propEdit.wTickLabel.setHasPrompt(false);
       // Nine rows sets the preferred height that getMinimumSize above also enforces.
       propEdit.wTickLabel.setNumRows(9);
       propEdit.wTickLabel.setHScrollStyle(EditareaWidget.SCROLLBAR_NEVER);
       PropEditPanel.ConstrainAddControl(propEdit.wTickLabel,1.0, true, p,gridBagConstraints);

       PropEditPanel.ConstrainAddSeparator(true, p, gridBagConstraints);

       ColormapWidget colorWidget = new ColormapWidget(ColormapWidget.NAME_LONG);
       colorWidget.setHasPrompt(false);
       // The colormap row is built in three steps (label, then constraints, then add) rather than
       // with AddLabelControl, because the prompt text comes from the widget's own getPromptName.
       PropEditPanel.ConstrainAddLabel(colorWidget.getPromptName(),p, gridBagConstraints);
       PropEditPanel.ConstrainControl(1.0, true, gridBagConstraints);
       p.add(colorWidget, gridBagConstraints);
       PropEditPanel.ConstrainAddSeparator(false, p, gridBagConstraints);

       EnumRadioGroupWidget radioWidget;

       // The enum values and the localized names set on the next line are matched by index: "vert"
       // with vertical, "horiz" with horizontal.
       radioWidget = new EnumRadioGroupWidget("Orientation", new String[] { "vert", "horiz" });
       radioWidget.setEnumNames(new String[] {fRes.getString("cbar.prompt.vertical"), fRes.getString("cbar.prompt.horizontal")});
       PropEditPanel.AddLabelControl(radioWidget, fRes.getString("cbar.prompt.orientation"),
			   1.0, true, p, gridBagConstraints);
       radioWidget.setOrientation(EnumRadioGroupWidget.ROW);

       radioWidget = new EnumRadioGroupWidget("Dir", new String[] { "reverse", "normal" });
       PropEditPanel.AddLabelControl(radioWidget, fRes.getString("cbar.prompt.dir"),
			   1.0, true, p, gridBagConstraints);
       radioWidget.setOrientation(EnumRadioGroupWidget.ROW);
    }

    /**
     * Editing a value implies manual mode. For example, entering [0 0.5 1] for Tick also puts
     * TickMode=manual into the same pair. Because the put happens before super.propertyChanged,
     * the mode travels with the value; a pair holding both Tick and TickLabel gets both modes set.
     */
    public void propertyChanged(PropertyPair pair)
    {
       // Switch the corresponding mode to manual when a tick property is entered.

      if (pair.containsProperty("Tick")) {
	pair.put("TickMode", "manual");
      }
      if (pair.containsProperty("TickLabel")) {
	pair.put("TickLabelMode", "manual");
      }
      super.propertyChanged(pair);
    }

    public void initialize(PropertyPair pair)
    {
      // Runs first so the base group sets the widget values before the enable states are adjusted.
      super.initialize(pair);

      boolean state;
      Object obj;
      String val;

      // enable the value controls only when the corresponding mode is not "auto"
      if (pair.containsProperty("TickMode")) {
	obj = pair.getValue("TickMode");
	if (obj instanceof String) {
	  val = (String)obj;
	  state = !val.equalsIgnoreCase("auto");
	  propEdit.wTick.setEnabled(state);
	}
      }

      if (pair.containsProperty("TickLabelMode")) {
	obj = pair.getValue("TickLabelMode");
	if (obj instanceof String) {
	  val = (String)obj;
	  state = !(val.equalsIgnoreCase("auto"));
	  propEdit.wTickLabel.setEnabled(state);
	}
      }
    }

  }

  public String getHelpTopicKeyName()
  {
    // Prefixes the base key; a base key of "K" becomes "proped_colorbar_K".
    return "proped_colorbar_" + super.getHelpTopicKeyName();
  }

  public String getHelpTopicMapName() {
    return "colorbar_proped";
  }

}
