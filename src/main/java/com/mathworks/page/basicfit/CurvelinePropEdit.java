/*
 * Builds a property-editor tab panel for a curve line with a single tab whose name is a fixed
 * literal rather than a bundle lookup; the default tab is a LinePropsGroup built directly from the
 * given choices, with no wrapping group.
 */
package com.mathworks.page.basicfit;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.LinePropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

public class CurvelinePropEdit extends PropEditTabPanel
{
  public static final String TAB_STYLE = "Style";

  public CurvelinePropEdit(PropertyEnumChoices choices)
  {                         
    super(choices);
  }

  protected String[] getTabNames()
  {              
    String[] list = { TAB_STYLE };
    return list;
  }   

  protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices)
  {          
    return new LinePropsGroup(choices);
  }
}
