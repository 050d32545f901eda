/*
 * Drives a docking desktop as a user would, with every Swing call run on the event thread through
 * SwingTestUtil.onEdt. Each test builds the same desktop: tools A and B docked, tool C undocked,
 * and three documents. It then checks where each client ends up as it is docked, undocked,
 * arranged, saved and restored. The preferences folder is redirected once for the whole class to a
 * fresh temporary path, and restored afterwards. The @After step closes whatever desktop the test
 * left in fDesktop.
 */
package com.mathworks.mwswing.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The docking desktop as its users drive it: tools docked and undocked, documents in the shared
 * document container with its document bar and arrangements, and layouts saved to and restored
 * from the preferences folder.
 */
public class DesktopTest
{
    /** Tools are singletons known by class, so a restored layout can create them again. */
    public static class ToolA extends MJPanel { public ToolA() { setPreferredSize(new Dimension(200, 150)); } }
    /**
     * Like ToolA, this needs to be public and static with a public no-argument constructor, since
     * a restored layout creates it again by class.
     */
    public static class ToolB extends MJPanel { public ToolB() { setPreferredSize(new Dimension(200, 150)); } }
    public static class ToolC extends MJPanel { public ToolC() { setPreferredSize(new Dimension(200, 150)); } }

    /**
     * The folder the desktop writes its layout files into for this class. The save-and-restore
     * test looks for those files here.
     */
    private static File sPrefsDir;
    /**
     * The earlier value of desktop.prefsdir, kept so that it can be put back. It is null if the
     * property was not set.
     */
    private static String sOldPrefsDir;
    /**
     * The desktop under test. A test sets this to null once it has closed the desktop itself.
     */
    private Desktop fDesktop;

    @BeforeClass
    public static void usePrivatePrefsFolder() throws Exception
    {
        // createTempFile reserves a unique name and deleting it frees that path, so "R3" under it
        // points to a folder that does not exist yet.
        sPrefsDir = File.createTempFile("desk", "");
        sPrefsDir.delete();
        sPrefsDir = new File(sPrefsDir, "R3");
        sOldPrefsDir = System.getProperty("desktop.prefsdir");
        System.setProperty("desktop.prefsdir", sPrefsDir.getPath());
    }

    @AfterClass
    public static void restorePrefsFolder()
    {
        // System.setProperty throws on a null value, so a property that was unset before is
        // cleared instead of set.
        if (sOldPrefsDir == null)
            System.clearProperty("desktop.prefsdir");
        else
            System.setProperty("desktop.prefsdir", sOldPrefsDir);
    }

    @After
    public void closeDesktop() throws Exception
    {
        // Closing goes through the event thread like every other desktop call. The null check
        // covers a test that has already closed the desktop and cleared the field.
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                if (fDesktop != null)
                    fDesktop.close(false);
            }
        });
    }

    /**
     * The MULTIPLE_INSTANCES and GROUP "Editors" client properties are all that set these panels
     * apart from ToolA to ToolC. In the tests, such clients land in the shared document container
     * and on its document bar.
     */
    private static JComponent document(String name)
    {
        MJPanel document = new MJPanel();
        document.setName(name);
        document.putClientProperty(DTClientProperty.MULTIPLE_INSTANCES, Boolean.TRUE);
        document.putClientProperty(DTClientProperty.GROUP, "Editors");
        return document;
    }

    /** A desktop with tools A and B docked, C undocked and three documents. */
    private void buildDesktop(final JComponent[] parts)
    {
        // Needs the array from parts(), with tools at indexes 0 to 2 and documents from 3 on.
        // Documents are titled from the index, so index 3 becomes "Doc1" and index 5 becomes
        // "Doc3".
        fDesktop = new Desktop("UnitTest", false);
        fDesktop.initMainFrame(false, false);
        fDesktop.addClient(parts[0], "Tool A");
        fDesktop.addClient(parts[1], "Tool B");
        // Tool C is added with an external location, so it opens in its own visible frame rather
        // than in the main frame.
        fDesktop.addClient(parts[2], "Tool C", true, DTLocation.createExternal(600, 400, 300, 200), true);
        for (int i = 3; i < parts.length; i++)
            fDesktop.addClient(parts[i], "Doc" + (i - 2));
    }

    /**
     * The order is relied on by buildDesktop and by the tests, which name each client by its
     * index.
     */
    private static JComponent[] parts()
    {
        return new JComponent[] { new ToolA(), new ToolB(), new ToolC(),
                                  document("d1"), document("d2"), document("d3") };
    }

    @Test
    public void docksUndocksAndArrangesClients() throws Exception
    {
        final JComponent[] parts = parts();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                buildDesktop(parts);
                DTFrame main = fDesktop.getMainFrame();
                assertSame(main, fDesktop.getContainingFrame(parts[0]));
                assertSame(main, fDesktop.getContainingFrame(parts[1]));
                DTFrame undocked = fDesktop.getContainingFrame(parts[2]);
                assertNotSame(main, undocked);
                assertTrue(undocked.isVisible());

                fDesktop.setClientDocked(parts[2], true);
                assertSame(main, fDesktop.getContainingFrame(parts[2]));
                fDesktop.setClientDocked(parts[0], false);
                assertNotSame(main, fDesktop.getContainingFrame(parts[0]));

                // The document bar lists the documents in order; pressing a button brings its
                // document forward in the maximized arrangement.
                DTDocumentBar bar = SwingTestUtil.find((Container) main, DTDocumentBar.class);
                assertNotNull(bar);
                assertEquals("[Doc1, Doc2, Doc3]", titles(bar.getClientIterator()));
                // Before any arrangement is chosen, only the clicked document shows and the others
                // stay hidden behind it.
                buttonOf(bar, "Doc1").doClick();
                assertTrue(parts[3].isShowing());
                assertFalse(parts[5].isShowing());

                // A 3 by 1 grid has a cell for each of the three documents, so all of them show at
                // once.
                fDesktop.setDocumentArrangement((String) null, Desktop.TILED, new Dimension(3, 1));
                assertTrue(parts[3].isShowing() && parts[4].isShowing() && parts[5].isShowing());

                fDesktop.setDocumentArrangement((String) null, Desktop.FLOATING, null);
                for (int i = 3; i < 6; i++)
                    assertNotNull(SwingUtilities.getAncestorOfClass(DTFloatingPane.class, parts[i]));

                // Minimized floating documents come back one at a time from the bar.
                DTDocumentContainer documents =
                    (DTDocumentContainer) SwingUtilities.getAncestorOfClass(DTDocumentContainer.class, bar);
                // The container is found as the bar's ancestor, because minimizing is asked of the
                // container and not of the desktop.
                documents.minimizeDocuments();
                assertFalse(parts[3].isShowing() || parts[4].isShowing() || parts[5].isShowing());
                buttonOf(bar, "Doc2").doClick();
                assertTrue(parts[4].isShowing());
                assertFalse(parts[3].isShowing());
            }
        });
    }

    @Test
    public void savesAndRestoresLayouts() throws Exception
    {
        final JComponent[] parts = parts();
        // A one-element array carries the floating bounds out of the first event-thread block into
        // the second one, where the restored desktop is checked.
        final Rectangle[] floatingBounds = new Rectangle[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                buildDesktop(parts);
                fDesktop.setDocumentArrangement((String) null, Desktop.FLOATING, null);
                floatingBounds[0] = floatingComponent(parts[4]).getBounds();
                // Saving under "Mine" writes MineUnitTestLayout.xml into the preferences folder,
                // as checked after the block.
                assertTrue(fDesktop.saveLayout("Mine"));
                // Rearranged, then the saved layout comes back.
                fDesktop.setDocumentArrangement((String) null, Desktop.MAXIMIZED, null);
                fDesktop.setClientDocked(parts[2], true);
                // Restoring puts Tool C back outside the main frame, undoing the docking just
                // done. Open documents stay in the main frame's document container.
                fDesktop.restoreLayout("Mine");
                assertNotSame(fDesktop.getMainFrame(), fDesktop.getContainingFrame(fDesktop.getClient("Tool C")));
                // Open documents keep their container and its arrangement.
                assertSame(fDesktop.getMainFrame(), fDesktop.getContainingFrame(fDesktop.getClient("Doc2")));
                fDesktop.setDocumentArrangement((String) null, Desktop.FLOATING, null);
                // Closing with true is followed by the check for UnitTestDesktop.xml. Clearing the
                // field then stops the @After step from closing the desktop a second time.
                fDesktop.close(true);
                fDesktop = null;
            }
        });
        assertTrue(new File(sPrefsDir, "UnitTestDesktop.xml").isFile());
        assertTrue(new File(sPrefsDir, "MineUnitTestLayout.xml").isFile());

        // A new desktop starts in the layout the last one closed with.
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                fDesktop = new Desktop("UnitTest", false);
                // Unlike buildDesktop, the second argument is true here, and no clients are added.
                // The checks that follow show that the desktop rebuilds Tool C, Tool B and Doc2
                // from the saved layout, including Doc2's floating bounds.
                fDesktop.initMainFrame(false, true);
                Component toolC = fDesktop.getClient("Tool C");
                assertTrue(toolC instanceof ToolC);
                assertNotSame(fDesktop.getMainFrame(), fDesktop.getContainingFrame(toolC));
                assertSame(fDesktop.getMainFrame(), fDesktop.getContainingFrame(fDesktop.getClient("Tool B")));
                Component doc2 = fDesktop.getClient("Doc2");
                assertNotNull(SwingUtilities.getAncestorOfClass(DTFloatingPane.class, doc2));
                assertEquals(floatingBounds[0], floatingComponent(doc2).getBounds());
            }
        });
    }

    @Test
    public void aListenerThatLeavesDuringAnEventDoesNotStopTheOthers() throws Exception
    {
        final JComponent[] parts = parts();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                buildDesktop(parts);
                final List heard = new ArrayList();
                // This listener removes itself while the docking event is being sent. The second
                // listener must still hear the event, and the docking must still complete.
                fDesktop.addClientListener(parts[2], new DTClientAdapter() {
                    public void clientDocking(DTClientEvent e) {
                        fDesktop.removeClientListener(parts[2], this);
                    }
                });
                fDesktop.addClientListener(parts[2], new DTClientAdapter() {
                    public void clientDocking(DTClientEvent e) {
                        heard.add("docking");
                    }
                });
                fDesktop.setClientDocked(parts[2], true);
                assertEquals("[docking]", heard.toString());
                assertSame(fDesktop.getMainFrame(), fDesktop.getContainingFrame(parts[2]));
            }
        });
    }

    /**
     * Climbs from the document to the ancestor that sits directly inside a DTFloatingPane, the
     * component whose bounds the floating arrangement sets. The document must lie inside such a
     * pane, or the climb reaches a null parent.
     */
    private static Component floatingComponent(Component document)
    {
        Component c = document;
        while (!(c.getParent() instanceof DTFloatingPane))
            c = c.getParent();
        return c;
    }

    /**
     * Collects each client's short title into a list, whose toString reads like "[Doc1, Doc2,
     * Doc3]".
     */
    private static String titles(Iterator clients)
    {
        List titles = new ArrayList();
        while (clients.hasNext())
            titles.add(((DTClient) clients.next()).getShortTitle());
        return titles.toString();
    }

    /**
     * Looks only at the bar's direct children, and takes the AbstractButton that
     * SwingTestUtil.find returns inside each one. The AssertionError fails the test and names the
     * missing title.
     */
    private static AbstractButton buttonOf(Container bar, String text)
    {
        for (int i = 0; i < bar.getComponentCount(); i++)
        {
            Component c = bar.getComponent(i);
            if (c instanceof Container)
            {
                AbstractButton b = SwingTestUtil.find((Container) c, AbstractButton.class);
                if (b != null && text.equals(b.getText()))
                    return b;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
