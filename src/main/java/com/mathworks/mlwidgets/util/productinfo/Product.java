/*
 * Holds one product's descriptive data (file, name, category, icon and help locations, help
 * add-ons, preference panels) together with the DOM element it was read from. Everything except
 * the item list is fixed by the constructor through private setters. If no items are passed in,
 * getItems builds them lazily from the element's listitem descendants, each read through
 * createProductItemNode and appended by addItem. removeItem rebuilds the array without the given
 * item. Products sort by name.
 */
package com.mathworks.mlwidgets.util.productinfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Product implements Comparable
{
   private String fFilename;
   private String fName;
   private String fCategory;
   private boolean fProductNameEndsWithType;
   private String fIconLoc;
   private String fHelpLoc;
   private String fHelpIconLoc;
   private HelpAddonItem[] fHelpAddonItems;
   private PrefPanelItem[] fPrefPanelItems;
   private ProductItem[] fItems;
   /**
    * The source element; hasItems and item parsing query it, so it must not be null when either is
    * called.
    */
   private Element fDocElement;

   public Product(String filename, String name, String category, boolean productNameEndsWithType, String iconLoc, String helpLoc, String helpIconLoc,
                  HelpAddonItem[] helpAddonItems, PrefPanelItem[] prefPanelItems, ProductItem[] items, Element element)
   {
      setFilename(filename);
      setName(name);
      setCategory(category);
      setProductNameEndsWithType(productNameEndsWithType);
      setIconLoc(iconLoc);
      setHelpLoc(helpLoc);
      setHelpIconLoc(helpIconLoc);
      setHelpAddonItems(helpAddonItems);
      setPrefPanelItems(prefPanelItems);
      setProductItems(items);
      fDocElement = element;
   }

   // Implementation of Comparable interface
   public int compareTo(Object obj)
   {
      // Casts without a check, so comparing with a non-Product throws ClassCastException; ordering
      // is by String.compareTo on the names, which is case-sensitive.
      Product p = (Product) obj;
      return getName().compareTo(p.getName());
   }

   private void setFilename(String filename)
   {
      fFilename = filename;
   }

   private void setName(String name)
   {
      fName = name;
   }

   private void setCategory(String category)
   {
      fCategory = category;
   }

   private void setProductNameEndsWithType(boolean prodNameEndsWithType)
   {
      fProductNameEndsWithType = prodNameEndsWithType;
   }

   private void setIconLoc(String iconLoc)
   {
      fIconLoc = iconLoc;
   }

   public String getHelpIconLoc() {
       return fHelpIconLoc;
   }

   private void setHelpIconLoc(String helpIconLoc) {
       fHelpIconLoc = helpIconLoc;
   }

   private void setHelpLoc(String helpLoc)
   {
      fHelpLoc = helpLoc;
   }

   private void setHelpAddonItems(HelpAddonItem[] items)
   {
      fHelpAddonItems = items;
   }

   private void setPrefPanelItems(PrefPanelItem[] items)
   {
      fPrefPanelItems = items;
   }

   private void setProductItems(ProductItem[] items)
   {
      fItems = items;
   }

   public String getFilename()
   {
      return fFilename;
   }

   public String getName()
   {
      return fName;
   }

   public String getCategory()
   {
      return fCategory;
   }

   public boolean getProductNameEndsWithType()
   {
      return fProductNameEndsWithType;
   }

   public String getIconLoc()
   {
      return fIconLoc;
   }

   public String getHelpLoc()
   {
      return fHelpLoc;
   }

   public HelpAddonItem[] getHelpAddonItems()
   {
      return fHelpAddonItems;
   }

   public PrefPanelItem[] getPrefsPanelItems()
   {
      return fPrefPanelItems;
   }

   public ProductItem[] getItems()
   {
      // Parsing happens only while fItems is null. When the element has no listitem, parsing adds
      // nothing, so every call parses again and returns null.
      if (fItems == null)
         parseForItems();
      return fItems;
   }

   public boolean hasItems()
   {
      // getElementsByTagName matches descendants at any depth, not only direct children.
      NodeList list = fDocElement.getElementsByTagName("listitem");
      if (list.getLength() > 0)
         return true;
      else
         return false;
   }

   private void parseForItems()
   {
      Element listitems = fDocElement;
      NodeList list = listitems.getElementsByTagName("listitem");
      int length = list.getLength();
      // Items are appended in document order, so fItems[i] matches the i-th listitem.
      for (int i = 0; i < length; i++)
      {
         ProductItem node = createProductItemNode(i);
         addItem(node);
      }
   }

   private ProductItem createProductItemNode(int nodeNum)
   {
      String label = new String();
      String icon = new String();
      String callback = new String();
      ProductItem retval = null;

      try
      {
         // The listitem list is fetched again for each index, so parsing n items runs n+1
         // searches.
         Element node = (Element) fDocElement.getElementsByTagName("listitem").item(nodeNum);
         // Each of label, callback and icon must exist and have a child node; otherwise an
         // exception jumps to the catch and no item is built.
         label = node.getElementsByTagName("label").item(0).getFirstChild().getNodeValue();
         callback = node.getElementsByTagName("callback").item(0).getFirstChild().getNodeValue();
         icon = node.getElementsByTagName("icon").item(0).getFirstChild().getNodeValue();

         // gather up dependencies
         NodeList dependencyNodes = node.getElementsByTagName("dependency");
         // Arrays are sized from the node count, so an item without dependency tags gets an empty
         // array, not null.
         String[] dependencies = new String[dependencyNodes.getLength()];
         for (int i = 0; i < dependencyNodes.getLength(); i++)
            if (dependencyNodes.item(i) != null)
               dependencies[i] = dependencyNodes.item(i).getFirstChild().getNodeValue();

         // gather up unsupported-platforms
         NodeList unsupportedPlatformNodes = node.getElementsByTagName("unsupported-platform");
         String[] unsupportedPlatforms = new String[unsupportedPlatformNodes.getLength()];
         for (int i = 0; i < unsupportedPlatformNodes.getLength(); i++)
            if (unsupportedPlatformNodes.item(i) != null)
               unsupportedPlatforms[i] = unsupportedPlatformNodes.item(i).getFirstChild().getNodeValue();

         // The icon is resolved with ProductInfoUtils.getAbsolutePath against this product's
         // filename.
         retval = new ProductItem(label, callback, ProductInfoUtils.getAbsolutePath(icon, getFilename()), dependencies, unsupportedPlatforms);
      }
      catch (Exception e)
      {
         // After any failure the method returns null, and parseForItems still adds that null to
         // the item list.
         e.printStackTrace();
      }

      return retval;
   }

   void save()
   {
      System.out.println("Save is not yet implemented");
   }

   /**
    * Grows the array by exactly one per call and copies the old entries, so building n items
    * copies about n²/2 references.
    */
   private void addItem(ProductItem item)
   {
      ProductItem[] temp = null;
      if (fItems == null)
         fItems = new ProductItem[1];
      else
      {
         int length = fItems.length;
         temp = fItems;
         fItems = null;
         fItems = new ProductItem[length + 1];
      }

      if (temp != null)
      {
         for (int idx = 0; idx < temp.length; idx++)
            fItems[idx] = temp[idx];
      }
      fItems[fItems.length - 1] = item;
      temp = null;
   }

   /**
    * Items are matched by reference. The new array is one shorter, so the item must be present
    * exactly once: if it appears twice, the last slot stays null.
    */
   void removeItem(ProductItem item)
   {
      ProductItem[] temp = null;
      if (fItems == null)
         return;
      else
      {
         int length = fItems.length;
         temp = fItems;
         fItems = null;
         fItems = new ProductItem[length - 1];
      }

      // transfer contents from temp to fItems, skipping remove item found
      int target = 0;
      for (int i = 0; i < temp.length; i++)
      {
         if (temp[i] != item)
            fItems[target++] = temp[i];
      }
      temp = null;
   }
}
