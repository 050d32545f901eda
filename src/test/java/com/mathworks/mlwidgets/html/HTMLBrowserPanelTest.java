/*
 * Drives a browser panel in a real frame through two temporary HTML pages. It loads the first page
 * by path, follows links, uses the toolbar's Back and Forward, runs the find dialog, opens the
 * page source and fires a matlab: link. Page loads are observed through a page-changed listener
 * that stores the title in a volatile field, and waitForTitle polls that field from the test
 * thread. Swing work runs through SwingTestUtil.onEdt, and the frame is disposed after each test.
 */
package com.mathworks.mlwidgets.html;

import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The mini browser on local files: links, back and forward, find, and matlab: links.
 */
public class HTMLBrowserPanelTest
{
    /**
     * JUnit gives each test a fresh directory for the pages and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder fTmp = new TemporaryFolder();

    /**
     * Created on the EDT inside the test, so it is still null if the test fails before that point.
     */
    private JFrame fFrame;
    private HTMLBrowserPanel fBrowser;
    /**
     * Written by the page-changed listener and read by waitForTitle on the test thread, hence
     * volatile; null until the first page reports.
     */
    private volatile String fTitle;

    @After
    public void close()
    {
        // The null check covers a test that failed before the frame was built.
        if (fFrame != null)
            fFrame.dispose();
    }

    /**
     * Writes the text as UTF-8 under the temporary root and returns the file, replacing any file
     * of the same name.
     */
    private File write(String name, String text) throws Exception
    {
        File file = new File(fTmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, and stops as soon as the title matches; the
     * assertion then reports the last title seen if the wanted one never arrived.
     */
    private void waitForTitle(String title) throws Exception
    {
        for (int i = 0; i < 100 && !title.equals(fTitle); i++)
            Thread.sleep(50);
        assertEquals(title, fTitle);
    }

    /**
     * Looks only at the direct children of the first JToolBar under root and matches the tooltip
     * exactly, for example "Find..." with its dots; a missing button fails with its name.
     */
    private AbstractButton button(Container root, String tip)
    {
        JToolBar bar = (JToolBar) SwingTestUtil.find(root, JToolBar.class);
        for (int i = 0; i < bar.getComponentCount(); i++)
        {
            Component c = bar.getComponent(i);
            if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()))
                return (AbstractButton) c;
        }
        throw new AssertionError("no button " + tip);
    }

    /** Activates the first link of the shown page whose href starts with the text. */
    private void follow(final String href) throws Exception
    {
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // The pane and its document are read on the EDT, where the panel builds them.
                JEditorPane pane = (JEditorPane) SwingTestUtil.find(fBrowser, JEditorPane.class);
                HTMLDocument doc = (HTMLDocument) pane.getDocument();
                // The iterator walks anchor tags in document order, so follow("b.html") on page A
                // picks the "to B" link, the first whose href starts with that text.
                for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next())
                {
                    String target = (String) it.getAttributes().getAttribute(HTML.Attribute.HREF);
                    if (target.startsWith(href))
                    {
                        URL url = null;
                        try
                        {
                            // A relative href is resolved against the document base, so "b.html"
                            // on page A becomes a URL for the sibling file; a matlab: target
                            // cannot form a URL and leaves url null.
                            url = new URL(doc.getBase(), target);
                        }
                        catch (java.net.MalformedURLException e)
                        {
                            // a matlab: link has no URL
                        }
                        // An ACTIVATED event with the href as description and the link's element
                        // mimics a click, so the panel's own hyperlink handling decides whether to
                        // navigate or run a command.
                        pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url,
                                                                    target, doc.getCharacterElement(it.getStartOffset())));
                        return;
                    }
                }
                throw new AssertionError("no link " + href);
            }
        });
    }

    @Test
    public void aLocalPageIsBrowsedSearchedShownAsSourceAndRunsItsMatlabLinks() throws Exception
    {
        // Page A holds "Apples" and "apple" for the find step, a relative link to B and a matlab:
        // link that the last step runs.
        final File a = write("a.html", "<html><head><title>Page A</title></head><body>"
                             + "<p>Apples grow on the apple tree.</p><a href=\"b.html\">to B</a> "
                             + "<a href=\"matlab:disp('from the page')\">run</a></body></html>");
        write("b.html", "<html><head><title>Page B</title></head><body><a href=\"a.html\">to A</a></body></html>");
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                fBrowser = new HTMLBrowserPanel();
                fBrowser.addToolbar();
                // The listener is added before any page loads, so the first title is not missed.
                fBrowser.getHTMLRenderer().addPageChangedListener(new PageChangedListener()
                {
                    public void pageChanged(String title, String location)
                    {
                        fTitle = title;
                    }
                });
                fFrame = new JFrame("browser");
                fFrame.getContentPane().add(fBrowser);
                fFrame.setSize(500, 400);
                fFrame.setVisible(true);
            }
        });
        // Loading is not awaited here; the title wait below is what tells the test the page is
        // shown.
        fBrowser.setCurrentLocation(a.getPath());
        waitForTitle("Page A");
        assertEquals("file://localhost" + a.getPath(), fBrowser.getHTMLRenderer().getCurrentLocation());

        follow("b.html");
        waitForTitle("Page B");
        // Flushing before the toolbar is used gives the button states a chance to follow the page
        // change.
        SwingTestUtil.flush();
        button(fBrowser, "Back").doClick();
        waitForTitle("Page A");
        SwingTestUtil.flush();
        // After going Back from B, the history still holds B, so Forward must be enabled.
        assertTrue(button(fBrowser, "Forward").isEnabled());
        button(fBrowser, "Forward").doClick();
        waitForTitle("Page B");
        // Returning to A again means the find step below searches page A's text.
        button(fBrowser, "Back").doClick();
        waitForTitle("Page A");

        // Find: the dialog's "Next" button searches forward, ignoring case unless asked.
        SwingTestUtil.flush();
        button(fBrowser, "Find...").doClick();
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // The find dialog is reached by scanning showing windows for a component named
                // "Find Field" rather than by a reference from the panel.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                {
                    Component field = windows[i].isShowing() ? findNamed(windows[i], "Find Field") : null;
                    if (field != null)
                    {
                        // The text is set both in the combo's editor and as its selected item so
                        // that whichever the dialog reads holds "apple"; the button named "Replace
                        // Button" is then clicked twice and the dialog closed.
                        JComboBox box = (JComboBox) field;
                        ((JTextField) box.getEditor().getEditorComponent()).setText("apple");
                        box.setSelectedItem("apple");
                        ((AbstractButton) findNamed(windows[i], "Replace Button")).doClick();
                        ((AbstractButton) findNamed(windows[i], "Replace Button")).doClick();
                        ((AbstractButton) findNamed(windows[i], "Close Button")).doClick();
                    }
                }
            }
        });
        JEditorPane pane = (JEditorPane) SwingTestUtil.find(fBrowser, JEditorPane.class);
        // Ignoring case, the first search selects "Apple" inside "Apples" and the second selects
        // "apple" in "the apple tree", so the lower-case selection proves the search moved
        // forward.
        assertEquals("apple", pane.getSelectedText());
        assertTrue(pane.getSelectionStart() > pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("Apples"));

        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                // viewSource opens a separate window named "HelpPageSourceFrame", found below
                // among the showing windows.
                fBrowser.getHTMLRenderer().viewSource();
            }
        });
        Window source = null;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && "HelpPageSourceFrame".equals(windows[i].getName()))
                source = windows[i];
        javax.swing.text.JTextComponent text =
            (javax.swing.text.JTextComponent) SwingTestUtil.find(source, javax.swing.text.JTextComponent.class);
        // The source window must show the file's exact bytes, that is the raw HTML rather than the
        // rendered text.
        assertEquals(new String(Files.readAllBytes(a.toPath()), "UTF-8"), text.getText());
        // Disposed here because close only disposes the main frame.
        source.dispose();

        // The matlab: link carries only its description, since its URL is null.
        follow("matlab:");
        // The engine log records each request as "engine: <method> <args>", so this line shows the
        // text after "matlab:" passed to evalConsoleOutput.
        String expected = "engine: evalConsoleOutput disp('from the page')";
        // Polled for up to about 5 seconds, because the command may reach the engine after the
        // click returns.
        for (int i = 0; i < 100 && !Matlab.getLog().contains(expected); i++)
            Thread.sleep(50);
        assertTrue(Matlab.getLog().contains(expected));
    }
}
