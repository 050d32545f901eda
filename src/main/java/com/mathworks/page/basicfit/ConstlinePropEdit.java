/*
 * Builds a property-editor tab panel for a constant line with one style tab: the overrides give
 * the PropEditTabPanel base its tab names, a default tab group wrapping a LinePropsGroup, and an
 * object type title. Its text comes from two resource bundles that are loaded once per class.
 */
package com.mathworks.page.basicfit;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.LinePropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.GridLayout;
import java.util.ResourceBundle;

public class ConstlinePropEdit extends PropEditTabPanel
{
  private static ResourceBundle fRes =
      ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
  private static ResourceBundle fResBF =
     ResourceBundle.getBundle("com.mathworks.page.basicfit.resources.RES_BFDS");
  private String fName;

  /**
   * Static fields initialize in text order, so this must stay below fRes, which would still be
   * null if it ran first.
   */
  public static final String TAB_STYLE = fRes.getString("tabname.style");

  public ConstlinePropEdit(PropertyEnumChoices choices)
  {
    super(choices);
  }

  protected String[] getTabNames()
  {
    String[] list = { TAB_STYLE };
    return list;
  }

  protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices enumChoices)
  {
    return new ConstlineGroup(this, enumChoices);
  }

  /**
     * Method to indicate whether panel has additional information panel
     */
  public boolean hasInfoPanel()
  {
    return true;
  }


  /*******************************************************************************
   * Line group -- this is the line-portion of the tab pane
   *
   * This is a subclass of PropEditGroup
   */
  private static class ConstlineGroup extends PropEditGroup
  {

    private final ConstlinePropEdit owner;

    public ConstlineGroup(ConstlinePropEdit parent, PropertyEnumChoices enumsProp)
    {
      owner = parent;

      // one row, two columns, with a 5 spaces gap horiz and veritically
      setLayout(new GridLayout(1, 2, 5, 5));
      add(new LinePropsGroup(enumsProp));
    }

    public String getHelpTopicKeyName()
    {
        return "";
    }

    public String getHelpTopicMapName()
    {
        return "";
    }
  }

  public String getObjectType()
  {
    return fResBF.getString("title.constLine");
  }

}
