/*
 * Writes info.xml files into temporary folders, points the search path at those folders, and
 * reparses the product list. The tests then check the parsed products, preference panels and item
 * fields, and that broken or nameless files are left out. install saves the path before replacing
 * it, and restore puts it back and reparses, so the cached products from the temporary folders do
 * not outlive the test.
 */
package com.mathworks.mlwidgets.util.productinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The products are read from the info.xml of each folder on the search path.
 */
public class ProductInfoUtilsTest
{
    /**
     * A fresh temporary folder for each test, deleted afterwards by the rule.
     */
    @Rule
    public TemporaryFolder fTmp = new TemporaryFolder();

    private String[] fSavedPath;
    private File fWidgets;
    private File fCore;

    /**
     * Creates the folder if needed and writes the text as info.xml in UTF-8.
     */
    private static File write(File folder, String text) throws Exception
    {
        folder.mkdirs();
        File file = new File(folder, "info.xml");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Replaces the whole search path with the given folders, in the given order.
     */
    private static void usePath(File[] folders)
    {
        String[] path = new String[folders.length];
        for (int i = 0; i < folders.length; i++)
            path[i] = folders[i].getPath();
        MatlabPath.setPath(path, null);
    }

    @Before
    public void install() throws Exception
    {
        fSavedPath = MatlabPath.getPath();
        fWidgets = new File(fTmp.getRoot(), "toolbox/widgets");
        // The icon begins with $toolbox, and a preferencepanel nested inside another
        // preferencepanel is the subpanel checked later.
        write(fWidgets,
              "<productinfo>\n"
              + "  <name>Widget Kit</name>\n"
              + "  <type>toolbox</type>\n"
              + "  <name_ends_with_type>true</name_ends_with_type>\n"
              + "  <icon>$toolbox/core/icons/widgets.gif</icon>\n"
              + "  <help_location>/doc/toolbox/widgets</help_location>\n"
              + "  <help_addon><name>Filters</name><location>/doc/filters</location>"
              + "<category>toolbox</category><product_level>true</product_level></help_addon>\n"
              + "  <preferences><preferencepanel><label>Widgets</label><source>a.WidgetPanel</source>"
              + "<preferencepanel><label>Filters</label><source>a.FilterPanel</source></preferencepanel>"
              + "</preferencepanel></preferences>\n"
              + "  <list><listitem><label>Designer</label><callback>designer</callback>"
              + "<icon>icons/designer.gif</icon><dependency>Core</dependency></listitem></list>\n"
              + "</productinfo>\n");
        fCore = new File(fTmp.getRoot(), "toolbox/core/general");
        // Core has no type, help location or preferences. Its single item lists MAC as an
        // unsupported platform.
        write(fCore,
              "<productinfo><name>Core</name><area>base</area>"
              + "<list><listitem><label>Demos</label><callback>demo</callback><icon>demo.gif</icon>"
              + "<unsupported-platform>MAC</unsupported-platform></listitem></list></productinfo>");
        usePath(new File[] {fWidgets, fCore});
        // Reparses so the product list reflects the path just set.
        ProductInfoUtils.clearAndReparseProducts();
    }

    @After
    public void restore()
    {
        // Restores the saved path and reparses, so the cached list no longer holds the temporary
        // products.
        MatlabPath.setPath(fSavedPath, null);
        ProductInfoUtils.clearAndReparseProducts();
    }

    @Test
    public void twoInfoFilesGiveTwoProductsSortedByName()
    {
        // The path lists the widgets folder before the core folder, yet Core comes first, so the
        // order is by name and not by path order.
        Product[] products = ProductInfoUtils.getAllProductsInfo();
        assertEquals(2, products.length);
        assertEquals("Core", products[0].getName());
        assertEquals("base", products[0].getCategory());
        // A missing help_location gives an empty string, while missing help addons give null.
        assertEquals("", products[0].getHelpLoc());
        assertNull(products[0].getHelpAddonItems());

        Product widgets = products[1];
        assertEquals("Widget Kit", widgets.getName());
        assertEquals("toolbox", widgets.getCategory());
        assertTrue(widgets.getProductNameEndsWithType());
        String root = Matlab.matlabRoot().replace('\\', '/');
        // $toolbox expands to the MATLAB root plus /toolbox. Backslashes are normalized on both
        // sides so the comparison also works on Windows.
        assertEquals(root + "/toolbox/core/icons/widgets.gif", widgets.getIconLoc());
        assertEquals("/doc/toolbox/widgets", widgets.getHelpLoc());

        HelpAddonItem addon = widgets.getHelpAddonItems()[0];
        assertEquals("Filters", addon.getName());
        assertEquals("/doc/filters", addon.getLocation());
        assertTrue(addon.isProductLevel());

        ProductItem item = widgets.getItems()[0];
        assertEquals("Designer", item.getLabel());
        assertEquals("designer", item.getCallback());
        // A relative item icon resolves against the folder that holds the info.xml.
        assertEquals(new File(fWidgets, "icons/designer.gif").getPath().replace('\\', '/'), item.getIcon());
        assertArrayEquals(new String[] {"Core"}, item.getDependencies());
        assertArrayEquals(new String[] {"MAC"}, products[0].getItems()[0].getUnsupportedPlatforms());
    }

    @Test
    public void preferencePanelsComeWithTheirSubpanels()
    {
        java.util.Vector panels = ProductInfoUtils.getAllPrefPanels();
        // Only the widgets product has preferences, and its nested panel counts as a subpanel
        // rather than as a second top-level panel.
        assertEquals(1, panels.size());
        PrefPanelItem panel = (PrefPanelItem) panels.get(0);
        assertEquals("Widgets", panel.getLabel());
        assertEquals("a.WidgetPanel", panel.getSource());
        assertEquals(1, panel.getNumSubpanels());
        assertEquals("a.FilterPanel", panel.getSubpanelItem(0).getSource());
    }

    @Test
    public void aFileWithoutANameOrNotXmlIsLeftOutAndListenersHearOfTheNewList() throws Exception
    {
        File broken = new File(fTmp.getRoot(), "toolbox/broken");
        // The unclosed tag makes the file malformed XML. The nameless file parses but has no name
        // element.
        write(broken, "<productinfo><name>Unclosed</productinfo");
        File nameless = new File(fTmp.getRoot(), "toolbox/nameless");
        write(nameless, "<productinfo><type>toolbox</type></productinfo>");
        usePath(new File[] {fWidgets, broken, nameless, fCore});

        final Product[][] heard = new Product[1][];
        ProductInfoUtils.registerInfoListener(new InfoListener()
        {
            public void infoChanged(Product[] products)
            {
                heard[0] = products;
            }
        });
        ProductInfoUtils.clearAndReparseProducts();
        // Of the four folders only the two good files give products. The listener receives the
        // very array that getAllProductsInfo returns afterwards.
        assertEquals(2, heard[0].length);
        assertSame(heard[0], ProductInfoUtils.getAllProductsInfo());
    }
}
