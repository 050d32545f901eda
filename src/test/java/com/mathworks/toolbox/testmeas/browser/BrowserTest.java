/*
 * Opens a Browser for one SampleClient on the event thread, works with its tree, detail view,
 * status bar and divider, then closes it and checks the settings file it wrote. Each test points
 * desktop.prefsdir at its own temporary folder before opening, because the browser reads and
 * writes samplebrowser.xml there. The open helpers keep the set-up order of constructor,
 * addClients, layoutBrowser and addToFrame. Closing goes through closeBrowserWindow on the event
 * thread. Other tests edit the tree through TreeView.addNode and removeNode, and render a node
 * that has no client.
 */
package com.mathworks.toolbox.testmeas.browser;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.flush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A browser hosts a client's tree and panels in a frame, and keeps its layout and the
 * client's settings in an XML file in the preferences folder.
 */
public class BrowserTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /** A client with two level one nodes, each shown as a label, that remembers one setting. */
    static class SampleClient extends BaseBrowserClient {
        /**
         * The client's root node, which is expected to sit under the top node passed to
         * addClients.
         */
        final BrowserTreeNode fRoot = new BrowserTreeNode("Instruments", this);
        final BrowserTreeNode[] fNodes = {
            new BrowserTreeNode("Scope", this), new BrowserTreeNode("Supply", this) };
        /**
         * Stays null until load finds a Setting element in the client's section.
         */
        String fLoadedSetting = null;
        boolean fInitialized = false;

        public String getToolboxName() { return "Sample Tool"; }
        public BrowserTreeNode getRootNode() { return fRoot; }
        public BrowserTreeNode[] getLevelOneNodes() { return fNodes; }
        public void init() { fInitialized = true; }

        public JPanel getPanel(BrowserTreeNode node, BrowserTreeNode parent, BrowserTreeNode[] others) {
            JPanel panel = new JPanel();
            panel.add(new JLabel("Panel of " + node.getName()));
            return panel;
        }

        /**
         * The section is expected under the toolbox name with its space removed, so "Sample Tool"
         * becomes SampleTool.
         */
        public void save(BrowserConfigFileWriter writer, Element parent) {
            writer.addNode(parent, "Setting").setAttribute("Value", "scope first");
        }

        /**
         * A null parent means the file has no section for this client. If there are several
         * Setting elements, the last one wins.
         */
        public void load(BrowserConfigFileReader reader, Node parent) {
            if (parent == null)
                return;
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeName().equals("Setting"))
                    fLoadedSetting = ((Element) n).getAttribute("Value");
        }
    }

    private static Browser open(final SampleClient client) throws Exception {
        return open(client, Browser.COMPLETE);
    }

    private static Browser open(final SampleClient client, final int layout) throws Exception {
        // A one-element array lets the anonymous Runnable hand the browser back to the caller.
        final Browser[] browser = new Browser[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                browser[0] = new Browser("Sample Browser", layout, "samplebrowser.xml");
                browser[0].addClients(client, "Sample", null, BrowserTreeDetail.BOTH,
                                      new BrowserTreeNode("Test and Measurement", client), true);
                browser[0].layoutBrowser();
                browser[0].addToFrame();
            }
        });
        return browser[0];
    }

    @Test
    public void aBrowserShowsItsClientAndKeepsItsLayout() throws Exception {
        // Must be set before opening, because that is when the browser reads its settings file.
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        final SampleClient client = new SampleClient();
        final Browser browser = open(client);
        assertTrue(client.fInitialized);
        assertSame("the client may reach its frame", browser.getFrame(), client.getBrowserFrame());
        // The top node passed to addClients starts out selected, and the client's root is its
        // first child.
        assertEquals("Test and Measurement", browser.getSelectedNode().getName());
        assertSame(client.fRoot, browser.getSelectedNode().getChildAt(0));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                browser.getCurrentTreeView().setSelectionPath(new TreePath(client.fNodes[1].getPath()));
            }
        });
        // flush lets the events from the selection run, so the detail view shows the panel
        // getPanel built for Supply.
        flush();
        assertSame(client.fNodes[1], browser.getSelectedNode());
        assertNotNull("the detail view shows the client's panel for the node",
                      find(browser, JLabel.class, "Panel of Supply"));

        client.postStatusBarUpdateEvent("Scanning");
        // The status text is checked right after posting, so the update is expected to reach the
        // bar without waiting.
        assertEquals("Scanning", browser.getStatusbar().getText());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                browser.getFrame().setSize(640, 480);
            }
        });
        // The pause and flush let the resize events be handled before closing saves the layout.
        Thread.sleep(300);
        flush();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                browser.closeBrowserWindow();
            }
        });
        File config = new File(fTemp.getRoot(), "samplebrowser.xml");
        assertTrue(config.exists());
        BrowserConfigFileReader reader = new BrowserConfigFileReader("samplebrowser.xml");
        // The browser's own section, Browser, is expected to hold a Layout element that records
        // the frame width.
        Element layout = (Element) ((Element) reader.getToolboxNode("Browser"))
            .getElementsByTagName("Layout").item(0);
        assertEquals("640", layout.getAttribute("FrameWidth"));
        assertNotNull("each client has its own section", reader.getToolboxNode("SampleTool"));

        // a new browser reads the layout and hands the client its section
        final SampleClient again = new SampleClient();
        final Browser second = open(again);
        // The second browser is expected to give the client the section saved earlier and to
        // restore the 640-pixel width.
        assertEquals("scope first", again.fLoadedSetting);
        assertEquals(640, second.getFrame().getWidth());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                second.closeBrowserWindow();
            }
        });
    }

    private static void close(final Browser browser) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                browser.closeBrowserWindow();
            }
        });
    }

    @Test
    public void aTreeOnlyBrowserOpensInAFrame() throws Exception {
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        Browser browser = open(new SampleClient(), Browser.TREE);
        assertTrue(browser.getFrame().isShowing());
        close(browser);
    }

    @Test
    public void theMovedDividerIsSavedOnClose() throws Exception {
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        final Browser browser = open(new SampleClient());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The divider position is expected to be saved as OuterPaneDividerLoc when the
                // browser closes.
                find(browser, JSplitPane.class).setDividerLocation(210);
            }
        });
        close(browser);
        Element layout = (Element) ((Element) new BrowserConfigFileReader("samplebrowser.xml")
            .getToolboxNode("Browser")).getElementsByTagName("Layout").item(0);
        assertEquals("210", layout.getAttribute("OuterPaneDividerLoc"));
    }

    @Test
    public void settingsAfterALeadingCommentAreRead() throws Exception {
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        FileWriter out = new FileWriter(new File(fTemp.getRoot(), "samplebrowser.xml"));
        // The file opens with a comment before its root element, and the client's section must
        // still be read.
        out.write("<!-- saved settings -->\n<TMTool><SampleTool><Setting Value=\"kept\"/></SampleTool></TMTool>\n");
        out.close();
        SampleClient client = new SampleClient();
        close(open(client));
        assertEquals("kept", client.fLoadedSetting);
    }

    @Test
    public void removingTheLastNodeWithItsEmptyParentsKeepsTheRoot() throws Exception {
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        final SampleClient client = new SampleClient();
        final Browser browser = open(client);
        final TreeNode root = client.fRoot.getParent();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TreeView tree = browser.getCurrentTreeView();
                // Removing both children of Instruments is expected to remove the now-empty
                // Instruments node as well.
                tree.removeNode("Supply", new String[] { "Instruments" }, 4);
                tree.removeNode("Scope", new String[] { "Instruments" }, 1);
            }
        });
        assertEquals(0, root.getChildCount());
        // The top node stays as the model root even with no children left.
        assertSame(root, browser.getCurrentTreeView().getModel().getRoot());
        close(browser);
    }

    @Test
    public void addingUnderAMissingTopLevelNodeBuildsTheWholeChainUnderTheRoot() throws Exception {
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        final SampleClient client = new SampleClient();
        final Browser browser = open(client);
        final BrowserTreeNode board = new BrowserTreeNode("Board 0", client);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Neither Hardware nor GPIB exists, so both are expected to be created, with
                // Hardware placed directly under the top node.
                browser.getCurrentTreeView().addNode("Board 0", new String[] { "Hardware", "GPIB" }, board, 1, false);
            }
        });
        BrowserTreeNode gpib = (BrowserTreeNode) board.getParent();
        assertEquals("GPIB", gpib.getName());
        assertEquals("Hardware", ((BrowserTreeNode) gpib.getParent()).getName());
        assertSame(client.fRoot.getParent(), gpib.getParent().getParent());
        close(browser);
    }

    @Test
    public void aNodeWithoutAClientIsDrawnWithItsOwnName() throws Exception {
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        final SampleClient client = new SampleClient();
        final Browser browser = open(client);
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TreeView tree = browser.getCurrentTreeView();
                TreeCellRenderer renderer = tree.getCellRenderer();
                // Rendering a client node first primes the renderer's shared label. The later
                // check shows that a node without a client gets its own name rather than the
                // earlier node's text.
                renderer.getTreeCellRendererComponent(tree, client.fNodes[0], true, false, true, 2, false);
                text[0] = ((JLabel) renderer.getTreeCellRendererComponent(
                    tree, new BrowserTreeNode("Bench", null), false, false, true, 3, false)).getText();
            }
        });
        assertEquals("Bench", text[0]);
        close(browser);
    }
}
