package com.mathworks.mlwidgets.util.productinfo;

/**
 * One Start-menu entry of a product: the listitem element of its info.xml.
 */
public class ProductItem
{
   private String fLabel;
   private String fCallback;
   private String fIcon;
   private String[] fDependencies;
   private String[] fUnsupportedPlatforms;

   /**
    * @param label                the text of the entry
    * @param callback             the command it runs
    * @param icon                 the path of its icon
    * @param dependencies         the products it needs
    * @param unsupportedPlatforms the platforms it is not offered on
    */
   public ProductItem(String label, String callback, String icon, String[] dependencies, String[] unsupportedPlatforms)
   {
      fLabel = label;
      fCallback = callback;
      fIcon = icon;
      fDependencies = dependencies;
      fUnsupportedPlatforms = unsupportedPlatforms;
   }

   public String getLabel()
   {
      return fLabel;
   }

   public String getCallback()
   {
      return fCallback;
   }

   public String getIcon()
   {
      return fIcon;
   }

   public String[] getDependencies()
   {
      return fDependencies;
   }

   public String[] getUnsupportedPlatforms()
   {
      return fUnsupportedPlatforms;
   }
}
