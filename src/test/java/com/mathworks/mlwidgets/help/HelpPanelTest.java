/*
 * Builds a throwaway help installation in a temporary folder. It holds a doc root with one page
 * and a topic map, a product help jar with a product page and a reference page, and a product
 * folder whose info.xml points its help at $docroot/toolbox/widgets. The search path and the doc
 * root are set to these and restored after each test. The tests open pages through HelpPanel,
 * resolve topic ids with CSHelpTopicMap and click a component in context-help mode. They poll for
 * the result because the title and location arrive after the call returns.
 */
package com.mathworks.mlwidgets.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.html.PageChangedListener;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help browser panel and context help, over a doc root and an installed product made in a
 * temporary folder.
 */
public class HelpPanelTest
{
    @Rule
    public TemporaryFolder fTmp = new TemporaryFolder();

    private String[] fSavedPath;
    private String fSavedDocRoot;
    private File fDocRoot;
    private File fMapFile;
    private String fTitle;

    /**
     * Writes text as UTF-8, creating missing parent folders first, and returns the file so callers
     * can keep it.
     */
    private static File write(File file, String text) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Minimal page whose title is what the browser reports through pageChanged.
     */
    private static String page(String title)
    {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    @Before
    public void install() throws Exception
    {
        // Both saved so restore can undo the path and doc-root changes for later tests.
        fSavedPath = MatlabPath.getPath();
        fSavedDocRoot = HelpPrefs.getDocRoot();
        fDocRoot = new File(fTmp.getRoot(), "help");
        write(new File(fDocRoot, "techdoc/scc_prefs.html"), page("Source Control Preferences"));
        // The first line is a header starting with %; the second maps scc_prefs to a path relative
        // to the map file's own folder.
        fMapFile = write(new File(fDocRoot, "mapfiles/desktop_env.map"),
                         "% topic             file\nscc_prefs   ../techdoc/scc_prefs.html\n");
        File jar = new File(fDocRoot, "toolbox/widgets/help.jar");
        jar.getParentFile().mkdirs();
        // Entries sit inside the jar as given: the product page at its root and reference pages
        // under ref/.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        String[][] entries = {{"widgets_product_page.html", page("Widget Kit")},
                              {"ref/filter.html", page("filter")}};
        for (int i = 0; i < entries.length; i++)
        {
            out.putNextEntry(new ZipEntry(entries[i][0]));
            out.write(entries[i][1].getBytes("UTF-8"));
        }
        out.close();
        File product = new File(fTmp.getRoot(), "toolbox/widgets");
        // help_location starts with $docroot, so the product's help is sought under the doc root
        // set below, where help.jar was written.
        write(new File(product, "info.xml"),
              "<productinfo><name>Widget Kit</name><type>toolbox</type>"
              + "<help_location>$docroot/toolbox/widgets</help_location></productinfo>");
        MatlabPath.setPath(new String[] {product.getPath()}, null);
        HelpPrefs.setDocRoot(fDocRoot.getPath());
    }

    @After
    public void restore()
    {
        MatlabPath.setPath(fSavedPath, null);
        HelpPrefs.setDocRoot(fSavedDocRoot);
    }

    /**
     * Polls every 50 ms, up to 100 times or about five seconds, for the listener to report the
     * title; on timeout the assertion shows the last title seen.
     */
    private void waitForTitle(String title) throws Exception
    {
        for (int i = 0; i < 100 && !title.equals(fTitle); i++)
            Thread.sleep(50);
        assertEquals(title, fTitle);
    }

    @Test
    public void productAndReferencePagesAreReadFromTheProductsHelpJar() throws Exception
    {
        // Holder for the panel created on the event thread.
        final HelpPanel[] panel = new HelpPanel[1];
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                panel[0] = new HelpPanel();
                // Every page change stores its title, which waitForTitle polls.
                panel[0].getHtmlBrowserPanel().getHTMLRenderer().addPageChangedListener(new PageChangedListener()
                {
                    public void pageChanged(String title, String location)
                    {
                        fTitle = title;
                    }
                });
                JFrame frame = new JFrame("help");
                frame.getContentPane().add(panel[0]);
                frame.setSize(400, 300);
                frame.setVisible(true);
            }
        });
        // A page read from a jar is located by a jar:file: URL naming the jar, then !/ and the
        // entry path.
        String prefix = "jar:file:" + new File(fDocRoot, "toolbox/widgets/help.jar").getPath() + "!/";

        assertTrue(panel[0].showProductPage("widgets"));
        waitForTitle("Widget Kit");
        assertEquals(prefix + "widgets_product_page.html", panel[0].getCurrentLocation());

        // showReferencePage returns an empty string when the page is found and "-1" when it is not
        // in the jar.
        assertEquals("", panel[0].showReferencePage("filter.html"));
        waitForTitle("filter");
        assertEquals(prefix + "ref/filter.html", panel[0].getCurrentLocation());
        assertEquals("-1", panel[0].showReferencePage("nosuchpage.html"));

        // A known topic opens its page; an unknown one shows a not-found page whose text names
        // both the topic and the map file.
        panel[0].displayTopic(fMapFile.getPath(), "scc_prefs");
        waitForTitle("Source Control Preferences");
        panel[0].displayTopic(fMapFile.getPath(), "unknown_topic");
        waitForTitle("Help page not found");
        assertTrue(panel[0].getHtmlText().indexOf("unknown_topic in " + fMapFile.getPath()) != -1);
        SwingUtilities.getWindowAncestor(panel[0]).dispose();
    }

    @Test
    public void aTopicIdMapsToItsFileBesideTheMap() throws Exception
    {
        // Paths resolve against the map's folder, so mapfiles/../techdoc/scc_prefs.html becomes
        // techdoc/scc_prefs.html under the doc root, in canonical form; the header word topic is
        // not an id, and an absent id gives null.
        CSHelpTopicMap map = new CSHelpTopicMap(fMapFile);
        assertEquals(new File(fDocRoot, "techdoc/scc_prefs.html").getCanonicalPath(), map.mapID("scc_prefs"));
        assertNull(map.mapID("topic"));
        assertNull(map.mapID("missing"));
    }

    @Test
    public void aTopicsFileMayStandOnTheNextLine() throws Exception
    {
        // The id alone on one line and its indented file on the next, with CRLF line ends, still
        // map to the same page.
        File split = write(new File(fDocRoot, "mapfiles/split.map"), "scc_prefs\r\n    ../techdoc/scc_prefs.html\r\n");
        assertEquals(new File(fDocRoot, "techdoc/scc_prefs.html").getCanonicalPath(),
                     new CSHelpTopicMap(split).mapID("scc_prefs"));
    }

    @Test
    public void aClickInHelpModeShowsTheComponentsTopic() throws Exception
    {
        final JFrame frame = new JFrame("tool");
        final JButton button = new JButton("Source control");
        final ContextHelpDispatcher[] dispatcher = new ContextHelpDispatcher[1];
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // The map file named for matlab's desktop_env resolves to the map written under
                // the doc root, as the expected location below shows.
                SimpleContextHelpProvider.setHelpForComponent(button,
                    MLHelpServices.getMapfileName("matlab", "desktop_env"), "scc_prefs");
                frame.getContentPane().add(button, BorderLayout.NORTH);
                frame.setBounds(0, 0, 300, 200);
                frame.setVisible(true);
                // Running the toggle action turns help mode on for the frame; the next task checks
                // that a visible glass pane is in place.
                dispatcher[0] = new ContextHelpDispatcher(frame);
                dispatcher[0].getToggleAction().actionPerformed(new ActionEvent(frame, 0, ""));
            }
        });
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                Component glass = frame.getGlassPane();
                assertTrue(dispatcher[0].isActive() && glass.isVisible());
                // Converts a point inside the button into glass-pane coordinates so the press
                // falls on the button's area.
                Point p = SwingUtilities.convertPoint(button, 5, 5, glass);
                glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_PRESSED, 0,
                                                   InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false));
                // The press ends help mode and the frame gets a different glass pane back.
                assertTrue(!dispatcher[0].isActive() && frame.getGlassPane() != glass);
            }
        });
        String expected = "file://localhost" + new File(fDocRoot, "techdoc/scc_prefs.html").getCanonicalPath();
        String shown = null;
        // Polls up to 100 times at 50 ms, checking every showing window for a help panel at the
        // expected page, since the help may appear in any window.
        for (int i = 0; i < 100 && !expected.equals(shown); i++)
        {
            Thread.sleep(50);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
            {
                HelpPanel help = windows[j].isShowing()
                    ? (HelpPanel) SwingTestUtil.find(windows[j], HelpPanel.class) : null;
                if (help != null && expected.equals(help.getCurrentLocation()))
                    shown = help.getCurrentLocation();
            }
        }
        assertEquals(expected, shown);
        frame.dispose();
    }
}
