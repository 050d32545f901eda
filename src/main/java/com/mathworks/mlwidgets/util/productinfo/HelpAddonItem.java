package com.mathworks.mlwidgets.util.productinfo;

/**
 * A help add-on that a product's info.xml names: further documentation shown beside the
 * product's own. A product-level add-on stands on its own in the help browser; any other belongs
 * to the product that names it.
 */
public class HelpAddonItem
{
   private String fName;
   private String fLocation;
   private String fCategory;
   private boolean fAppendCategoryToName;
   private boolean fProductLevel;

   public HelpAddonItem(String name, String location, String category, boolean appendCategoryToName, boolean productLevel)
   {
      fName = name;
      fLocation = location;
      fCategory = category;
      fAppendCategoryToName = appendCategoryToName;
      fProductLevel = productLevel;
   }

   public String getName()
   {
      return fName;
   }

   /** The folder of the add-on's help pages. */
   public String getLocation()
   {
      return fLocation;
   }

   public String getCategory()
   {
      return fCategory;
   }

   public boolean getAppendCategoryToName()
   {
      return fAppendCategoryToName;
   }

   public boolean isProductLevel()
   {
      return fProductLevel;
   }
}
