/*
 * Builds a property-editor tab panel for a function line in the same way as the constant-line
 * panel: one style tab whose default group wraps a single LinePropsGroup, with the tab name and
 * title read from resource bundles.
 */
package com.mathworks.page.basicfit;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.LinePropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.GridLayout;
import java.util.ResourceBundle;

public class FunclinePropEdit extends PropEditTabPanel
{
  /**
   * Both bundles load during class initialization; a missing bundle makes getBundle throw
   * MissingResourceException, and the class then fails to initialize.
   */
  private static ResourceBundle fRes =
      ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

  private static ResourceBundle fResBF =
     ResourceBundle.getBundle("com.mathworks.page.basicfit.resources.RES_BFDS");

      private String fName;

  /**
   * This must follow fRes, because static initializers run in text order and fRes would still be
   * null above it.
   */
  public static final String TAB_STYLE = fRes.getString("tabname.style");

  public FunclinePropEdit(PropertyEnumChoices choices)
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
    return new FunclineGroup(this, enumChoices);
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
  private static class FunclineGroup extends PropEditGroup
  {

    private final FunclinePropEdit owner;

    public FunclineGroup(FunclinePropEdit parent, PropertyEnumChoices enumsProp)
    {
      owner = parent;

      // one row, two columns, with a 5 spaces gap
      // horizontally and veritically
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
    return fResBF.getString("title.funcLine");
  }

}
