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
 * E11: the products are read from the info.xml of each folder on the search path.
 */
public class ProductInfoUtilsTest
{
    @Rule
    public TemporaryFolder fTmp = new TemporaryFolder();

    private String[] fSavedPath;
    private File fSignal;
    private File fMatlab;

    private static File write(File folder, String text) throws Exception
    {
        folder.mkdirs();
        File file = new File(folder, "info.xml");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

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
        fSignal = new File(fTmp.getRoot(), "toolbox/signal");
        write(fSignal,
              "<productinfo>\n"
              + "  <name>Signal Processing</name>\n"
              + "  <type>toolbox</type>\n"
              + "  <name_ends_with_type>true</name_ends_with_type>\n"
              + "  <icon>$toolbox/matlab/icons/signal.gif</icon>\n"
              + "  <help_location>/doc/toolbox/signal</help_location>\n"
              + "  <help_addon><name>Filters</name><location>/doc/filters</location>"
              + "<category>toolbox</category><product_level>true</product_level></help_addon>\n"
              + "  <preferences><preferencepanel><label>Signal</label><source>a.SignalPanel</source>"
              + "<preferencepanel><label>Filters</label><source>a.FilterPanel</source></preferencepanel>"
              + "</preferencepanel></preferences>\n"
              + "  <list><listitem><label>Filter Designer</label><callback>fdatool</callback>"
              + "<icon>icons/fd.gif</icon><dependency>MATLAB</dependency></listitem></list>\n"
              + "</productinfo>\n");
        fMatlab = new File(fTmp.getRoot(), "toolbox/matlab/general");
        write(fMatlab,
              "<productinfo><name>MATLAB</name><area>matlab</area>"
              + "<list><listitem><label>Demos</label><callback>demo</callback><icon>demo.gif</icon>"
              + "<unsupported-platform>MAC</unsupported-platform></listitem></list></productinfo>");
        usePath(new File[] {fSignal, fMatlab});
        ProductInfoUtils.clearAndReparseProducts();
    }

    @After
    public void restore()
    {
        MatlabPath.setPath(fSavedPath, null);
        ProductInfoUtils.clearAndReparseProducts();
    }

    @Test
    public void twoInfoFilesGiveTwoProductsSortedByName()
    {
        Product[] products = ProductInfoUtils.getAllProductsInfo();
        assertEquals(2, products.length);
        assertEquals("MATLAB", products[0].getName());
        assertEquals("matlab", products[0].getCategory());
        assertEquals("", products[0].getHelpLoc());
        assertNull(products[0].getHelpAddonItems());

        Product signal = products[1];
        assertEquals("Signal Processing", signal.getName());
        assertEquals("toolbox", signal.getCategory());
        assertTrue(signal.getProductNameEndsWithType());
        String root = Matlab.matlabRoot().replace('\\', '/');
        assertEquals(root + "/toolbox/matlab/icons/signal.gif", signal.getIconLoc());
        assertEquals("/doc/toolbox/signal", signal.getHelpLoc());

        HelpAddonItem addon = signal.getHelpAddonItems()[0];
        assertEquals("Filters", addon.getName());
        assertEquals("/doc/filters", addon.getLocation());
        assertTrue(addon.isProductLevel());

        ProductItem item = signal.getItems()[0];
        assertEquals("Filter Designer", item.getLabel());
        assertEquals("fdatool", item.getCallback());
        assertEquals(new File(fSignal, "icons/fd.gif").getPath().replace('\\', '/'), item.getIcon());
        assertArrayEquals(new String[] {"MATLAB"}, item.getDependencies());
        assertArrayEquals(new String[] {"MAC"}, products[0].getItems()[0].getUnsupportedPlatforms());
    }

    @Test
    public void preferencePanelsComeWithTheirSubpanels()
    {
        java.util.Vector panels = ProductInfoUtils.getAllPrefPanels();
        assertEquals(1, panels.size());
        PrefPanelItem panel = (PrefPanelItem) panels.get(0);
        assertEquals("Signal", panel.getLabel());
        assertEquals("a.SignalPanel", panel.getSource());
        assertEquals(1, panel.getNumSubpanels());
        assertEquals("a.FilterPanel", panel.getSubpanelItem(0).getSource());
    }

    @Test
    public void aFileWithoutANameOrNotXmlIsLeftOutAndListenersHearOfTheNewList() throws Exception
    {
        File broken = new File(fTmp.getRoot(), "toolbox/broken");
        write(broken, "<productinfo><name>Unclosed</productinfo");
        File nameless = new File(fTmp.getRoot(), "toolbox/nameless");
        write(nameless, "<productinfo><type>toolbox</type></productinfo>");
        usePath(new File[] {fSignal, broken, nameless, fMatlab});

        final Product[][] heard = new Product[1][];
        ProductInfoUtils.registerInfoListener(new InfoListener()
        {
            public void infoChanged(Product[] products)
            {
                heard[0] = products;
            }
        });
        ProductInfoUtils.clearAndReparseProducts();
        assertEquals(2, heard[0].length);
        assertSame(heard[0], ProductInfoUtils.getAllProductsInfo());
    }
}
