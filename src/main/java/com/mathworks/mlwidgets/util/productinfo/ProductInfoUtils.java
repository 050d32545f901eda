package com.mathworks.mlwidgets.util.productinfo;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlservices.MLHelpServices;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the info.xml file of every installed product: each folder on the search path that holds
 * one. The root element of an info.xml holds, as direct children:
 * <pre>
 *   &lt;name&gt;            the product's name
 *   &lt;type&gt; or &lt;area&gt;   its category, such as toolbox or blockset
 *   &lt;name_ends_with_type&gt;  true when the category is shown after the name ("... Toolbox")
 *   &lt;icon&gt;            its icon
 *   &lt;help_location&gt;   the folder of its help pages
 *   &lt;help_icon&gt;       the icon of its help
 *   &lt;help_addon&gt;      (any number) with &lt;name&gt;, &lt;location&gt;, &lt;category&gt;,
 *                     &lt;name_ends_with_type&gt; and &lt;product_level&gt; (true or false)
 *   &lt;preferences&gt;     holding &lt;preferencepanel&gt; elements, each with &lt;label&gt;, &lt;source&gt; (the
 *                     panel's class) and its own &lt;preferencepanel&gt; subpanels
 *   &lt;list&gt;            holding the Start-menu &lt;listitem&gt; elements (read by {@link Product})
 * </pre>
 * Paths may start with $matlabroot or $toolbox (the installation folder and its toolbox folder);
 * help locations may also start with $docroot. Other relative paths are taken from the folder of
 * the info.xml.
 * <p>
 * The products are read on first use and kept until {@link #clearAndReparseProducts}.
 */
public class ProductInfoUtils
{
   private static final String INFO_FILE = "info.xml";

   private static Product[] sProducts;
   private static Vector sListeners = new Vector();

   private ProductInfoUtils()
   {
   }

   /**
    * The installed products, sorted by name.
    */
   public static synchronized Product[] getAllProductsInfo()
   {
      if (sProducts == null)
         sProducts = parseProducts();
      return sProducts;
   }

   /**
    * The preferences panels of all installed products, in product order: a Vector of
    * PrefPanelItem.
    */
   public static Vector getAllPrefPanels()
   {
      Vector panels = new Vector();
      Product[] products = getAllProductsInfo();
      for (int i = 0; i < products.length; i++)
      {
         PrefPanelItem[] items = products[i].getPrefsPanelItems();
         for (int j = 0; j < items.length; j++)
            panels.addElement(items[j]);
      }
      return panels;
   }

   /**
    * The listener is told each time the products are read again.
    */
   public static void registerInfoListener(InfoListener listener)
   {
      sListeners.addElement(listener);
   }

   /**
    * Forgets the products read so far, reads them again and tells the listeners.
    */
   public static void clearAndReparseProducts()
   {
      Product[] products;
      synchronized (ProductInfoUtils.class)
      {
         sProducts = null;
         products = getAllProductsInfo();
      }
      Object[] listeners = sListeners.toArray();
      for (int i = 0; i < listeners.length; i++)
         ((InfoListener) listeners[i]).infoChanged(products);
   }

   /**
    * The full path of a file that the info.xml file infoFile names as path.
    */
   public static String getAbsolutePath(String path, String infoFile)
   {
      String root = Matlab.matlabRoot().replace('\\', '/');
      if (path.startsWith("$matlabroot"))
         return root + path.substring("$matlabroot".length());
      if (path.startsWith("$toolbox"))
         return root + "/toolbox" + path.substring("$toolbox".length());
      if (new File(path).isAbsolute() || path.length() == 0)
         return path;
      File folder = new File(infoFile).getParentFile();
      return new File(folder, path).getPath().replace('\\', '/');
   }

   private static Product[] parseProducts()
   {
      Vector products = new Vector();
      Vector seen = new Vector();
      String[] path = MatlabPath.getPath();
      for (int i = 0; i < path.length; i++)
      {
         File info = new File(path[i], INFO_FILE);
         if (info.isFile() && !seen.contains(info.getAbsolutePath()))
         {
            seen.addElement(info.getAbsolutePath());
            Product product = parseProduct(info);
            if (product != null)
               products.addElement(product);
         }
      }
      Product[] result = (Product[]) products.toArray(new Product[products.size()]);
      Arrays.sort(result);
      return result;
   }

   /**
    * Reads one info.xml; null if it cannot be read or names no product.
    */
   static Product parseProduct(File info)
   {
      try
      {
         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         Element root = builder.parse(info).getDocumentElement();
         String filename = info.getPath();
         String name = childText(root, "name");
         if (name == null)
            return null;
         String category = childText(root, "type");
         if (category == null)
            category = childText(root, "area");
         if (category == null)
            category = "";
         String icon = childText(root, "icon");
         String helpLoc = childText(root, "help_location");
         String helpIcon = childText(root, "help_icon");
         return new Product(filename, name, category, isTrue(childText(root, "name_ends_with_type")),
                            icon == null ? "" : getAbsolutePath(icon, filename),
                            helpLoc == null ? "" : getHelpPath(helpLoc, filename),
                            helpIcon == null ? "" : getAbsolutePath(helpIcon, filename),
                            parseHelpAddons(root, filename), parsePrefPanels(root), null, root);
      }
      catch (Exception e)
      {
         System.err.println("Cannot read " + info + ": " + e.getMessage());
         return null;
      }
   }

   private static String getHelpPath(String path, String infoFile)
   {
      if (path.startsWith("$docroot"))
         return MLHelpServices.getDocRoot() + path.substring("$docroot".length());
      return getAbsolutePath(path, infoFile);
   }

   private static HelpAddonItem[] parseHelpAddons(Element root, String filename)
   {
      Element[] addons = children(root, "help_addon");
      if (addons.length == 0)
         return null;
      HelpAddonItem[] items = new HelpAddonItem[addons.length];
      for (int i = 0; i < addons.length; i++)
      {
         String location = childText(addons[i], "location");
         String category = childText(addons[i], "category");
         items[i] = new HelpAddonItem(childText(addons[i], "name"),
                                      location == null ? "" : getHelpPath(location, filename),
                                      category == null ? "" : category,
                                      isTrue(childText(addons[i], "name_ends_with_type")),
                                      isTrue(childText(addons[i], "product_level")));
      }
      return items;
   }

   private static PrefPanelItem[] parsePrefPanels(Element root)
   {
      Element[] groups = children(root, "preferences");
      Vector items = new Vector();
      for (int i = 0; i < groups.length; i++)
         items.addAll(Arrays.asList(parsePanels(groups[i])));
      return (PrefPanelItem[]) items.toArray(new PrefPanelItem[items.size()]);
   }

   private static PrefPanelItem[] parsePanels(Element parent)
   {
      Element[] panels = children(parent, "preferencepanel");
      PrefPanelItem[] items = new PrefPanelItem[panels.length];
      for (int i = 0; i < panels.length; i++)
         items[i] = new PrefPanelItem(childText(panels[i], "label"), childText(panels[i], "source"),
                                      parsePanels(panels[i]));
      return items;
   }

   private static Element[] children(Element parent, String tag)
   {
      Vector found = new Vector();
      NodeList nodes = parent.getChildNodes();
      for (int i = 0; i < nodes.getLength(); i++)
      {
         Node node = nodes.item(i);
         if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tag))
            found.addElement(node);
      }
      return (Element[]) found.toArray(new Element[found.size()]);
   }

   /**
    * The trimmed text of the first direct child with the tag, or null if there is none.
    */
   private static String childText(Element parent, String tag)
   {
      Element[] found = children(parent, tag);
      if (found.length == 0)
         return null;
      return found[0].getTextContent().trim();
   }

   private static boolean isTrue(String text)
   {
      return text != null && (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes"));
   }
}
