package com.mathworks.mlwidgets.util.productinfo;

/**
 * A preferences panel that a product's info.xml names: its label in the preferences tree, the
 * class that builds it, and its subpanels.
 */
public class PrefPanelItem
{
   private String fLabel;
   private String fSource;
   private PrefPanelItem[] fSubpanels;

   public PrefPanelItem(String label, String source, PrefPanelItem[] subpanels)
   {
      fLabel = label;
      fSource = source;
      fSubpanels = subpanels;
   }

   public String getLabel()
   {
      return fLabel;
   }

   /** The name of the class that builds the panel. */
   public String getSource()
   {
      return fSource;
   }

   public int getNumSubpanels()
   {
      return fSubpanels.length;
   }

   public PrefPanelItem getSubpanelItem(int index)
   {
      return fSubpanels[index];
   }
}
