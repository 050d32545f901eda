/*
 * Drives the instrument control pages of the test and measurement browser on the Swing event
 * thread. instrgate is answered from a fixed table of driver scans and an IVI configuration store.
 * openBrowser points the preference folder at a temporary folder, installs that answer, builds the
 * browser with the InstrumentControlBrowser client and returns the tree root. close removes the
 * answer and closes the window. The tests locate nodes, buttons, tables, lists and menu items by
 * walking the component and tree hierarchies, and they settle after each selection. They then
 * check table model events, row counts, names and dirty state after GUI actions.
 */
package com.mathworks.toolbox.instrument.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.TCPIP;
import com.mathworks.toolbox.instrument.browser.deviceobj.DeviceMCode;
import com.mathworks.toolbox.instrument.browser.deviceobj.DeviceMCodeBank;
import com.mathworks.toolbox.instrument.browser.deviceobj.DeviceObjectCommunicationTable;
import com.mathworks.toolbox.instrument.browser.driver.IVIHardwareAssetTab;
import com.mathworks.toolbox.instrument.browser.driver.IVIPage;
import com.mathworks.toolbox.instrument.browser.hardware.NetworkPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeDetail;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The instrument control pages of the test and measurement browser, with the
 * engine answering as the host would.
 */
public class InstrumentControlBrowserTest {

    /**
     * JUnit makes a fresh folder for each test, which serves as the desktop preference folder so
     * saved settings do not carry over between tests.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private Browser fBrowser;

    /**
     * Clears the instrgate answer even when no browser was opened, and closes the window on the
     * event thread.
     */
    @After
    public void close() throws Exception {
        Matlab.setAnswer("instrgate", null);
        if (fBrowser != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    fBrowser.closeBrowserWindow();
                }
            });
        }
    }

    /** What instrgate answers: the driver scans and the IVI configuration store. */
    private static Object instrgate(Object[] args) {
        // args[0] names the helper and args[1] the action; requests that match none of the cases
        // get null.
        if ("privateBrowserHelper".equals(args[0]) && "find_MATLAB_drivers".equals(args[1]))
            return new String[] { "scpidmm.mdd", "MATLAB interface object", "/drivers" };
        // find_drivers answers with a cell per driver, and the second driver's row has only two
        // strings.
        if ("privateBrowserHelper".equals(args[0]) && "find_drivers".equals(args[1]))
            return new Object[] {
                new String[] { "scpidmm.mdd", "MATLAB interface object", "/drivers" },
                new String[] { "ab1234", "/vxipnp/ab1234.fp" } };
        // The store comes back as nested arrays: three strings, the first of them the store's
        // path, then four tables; the test expects the path shown in a label and MyGen in a list.
        if ("privateIVIHelper".equals(args[0]) && "load".equals(args[1]))
            return new Object[] { "/ivi/IviConfigurationStore.xml", "1.0", "IVI Foundation",
                new Object[] { new Object[] { "ab33xx", "Generator driver", "33A", new String[] { "Output1" } } },
                new Object[] { new String[] { "gen1", "Bench generator", "TCPIP0::localhost::INSTR" } },
                new Object[] { new Object[] { "ab33xx", new String[] { "Output1" } },
                               new Object[] { "genSession", "Session for gen1", "ab33xx", "gen1", "",
                                              new boolean[] { true }, new boolean[] { false },
                                              new boolean[] { true }, new boolean[] { true },
                                              new boolean[] { false }, new boolean[] { false },
                                              new String[] { "Output1", "" } } },
                new Object[] { new String[] { "MyGen", "The bench generator", "genSession" } } };
        return null;
    }

    @Test
    public void thePagesShowHardwareObjectsAndDrivers() throws Exception {
        BrowserTreeNode root = openBrowser();
        TreeView tree = fBrowser.getCurrentTreeView();
        // The Serial and UDP nodes are present as soon as the browser opens.
        assertNotNull(find(root, "Serial"));
        assertNotNull(find(root, "UDP"));

        // an interface object made in the engine shows in the tree and on the objects page
        new TCPIP("127.0.0.1", 4000).setMATLABObject(new MLArrayRef());
        // The tree updates after the event queue runs, so the test settles before looking for the
        // new node.
        SwingTestUtil.settle();
        assertNotNull(find(root, "TCPIP-127.0.0.1"));
        select(tree, find(root, "Interface Objects"));
        // The objects page must list the new object in a showing table.
        assertTrue(tableHolds(fBrowser, "TCPIP-127.0.0.1"));

        // the driver page lists what the engine finds on its path
        select(tree, find(root, "MATLAB Instrument Drivers"));
        // button matches only showing buttons, so the driver page has to be selected first.
        final AbstractButton scan = button(fBrowser, "Scan");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                scan.doClick();
            }
        });
        SwingTestUtil.settle();
        assertTrue(tableHolds(fBrowser, "scpidmm.mdd"));
        // The scanned driver must also get its own node in the tree.
        assertNotNull("each driver gets a node", find(root, "scpidmm.mdd"));

        // the IVI page shows the configuration store the engine loads
        final InstrumentControlBrowser client =
            (InstrumentControlBrowser) ((BrowserTreeNode) root.getChildAt(0)).getClient();
        final IVIPage[] ivi = new IVIPage[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The IVI page is built directly on the event thread; update with a null node
                // loads the store through instrgate, as the log check below shows.
                ivi[0] = new IVIPage(client);
                ivi[0].update((BrowserTreeNode) null);
            }
        });
        SwingTestUtil.settle();
        assertTrue(SwingTestUtil.find(ivi[0], JLabel.class, "/ivi/IviConfigurationStore.xml") != null);
        assertTrue(listHolds(ivi[0], "MyGen"));
        // The load request carries an empty third argument.
        assertTrue(Matlab.getLog().contains("engine: feval instrgate [privateIVIHelper, load, ]"));
        ivi[0].dispose();
    }

    @Test
    public void enterStillAddsRowsAfterTheAddDialogsOk() throws Exception {
        BrowserTreeNode root = openBrowser();
        final BrowserTreeNode tcpip = find(root, "TCPIP");
        select(fBrowser.getCurrentTreeView(), tcpip);
        final NetworkPage page = (NetworkPage) tcpip.getPanel();
        final InstrumentControlBrowser client = (InstrumentControlBrowser) tcpip.getClient();
        // invokeLater lets the test thread go on to wait for the dialog while the add box is
        // shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                page.showAddBox(client.getBrowserFrame());
            }
        });
        final Window dialog = SwingTestUtil.waitForDialog("Add new TCPIP instrument");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ((JTextField) SwingTestUtil.findNamed(dialog, "Address Textfield")).setText("10.0.0.1");
                SwingTestUtil.find(dialog, AbstractButton.class, "OK").doClick();
                // back on the page, Enter in the port field adds the typed address
                ((JTextField) SwingTestUtil.findNamed(page, "Address Textfield")).setText("10.0.0.2");
                Component port = SwingTestUtil.findNamed(page, "Port Textfield");
                // The Enter press is handed straight to the port field's key listeners instead of
                // being posted to the queue, so its effect is visible before the row count is
                // checked.
                KeyEvent enter = new KeyEvent(port, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
                for (KeyListener l : port.getKeyListeners())
                    l.keyPressed(enter);
                // One row comes from the dialog's OK and one from Enter, making two.
                assertEquals(2, ((JTable) SwingTestUtil.findNamed(page, "Network Table")).getRowCount());
            }
        });
    }

    @Test
    public void exportTargetsTheInstrumentNodeSelectedLast() throws Exception {
        BrowserTreeNode root = openBrowser();
        TreeView tree = fBrowser.getCurrentTreeView();
        final BrowserTreeNode tcpip = find(root, "TCPIP");
        select(tree, tcpip);
        final NetworkPage page = (NetworkPage) tcpip.getPanel();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                JTextField address = (JTextField) SwingTestUtil.findNamed(page, "Address Textfield");
                // Two addresses added through the Add button become the first two children of the
                // TCPIP node.
                for (String a : new String[] { "10.0.0.1", "10.0.0.2" }) {
                    address.setText(a);
                    ((AbstractButton) SwingTestUtil.findNamed(page, "Add Button")).doClick();
                }
            }
        });
        BrowserTreeNode a = (BrowserTreeNode) tcpip.getChildAt(0);
        BrowserTreeNode b = (BrowserTreeNode) tcpip.getChildAt(1);
        // Selects a, then TCPIP itself, then b; the export item must point to b's object, the
        // instrument node selected last.
        select(tree, a);
        select(tree, tcpip);
        select(tree, b);
        // The item is looked up by its text through the menubar and its submenus.
        JMenuItem export = menuItem(fBrowser.getMenubar(), "Instrument Object...");
        // The export item holds the target object in its OBJECT client property.
        assertSame(((CommunicationInfo) b.getUserData()).getBrowserObject(), export.getClientProperty("OBJECT"));
    }

    @Test
    public void renamingThroughAnotherAssetsNameKeepsThatAsset() throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                IVIHardwareAssetTab tab = new IVIHardwareAssetTab();
                // The tab gets two assets, and the second is selected so that its name is the one
                // typed.
                tab.updateForNewDriver(new Object[] { new String[] { "gen1", "Generator", "GPIB0::1::INSTR" },
                                                      new String[] { "gen2", "", "" } });
                SwingTestUtil.find(tab, JList.class).setSelectedIndex(1);
                // the second asset is renamed key by key to "gen1x", passing through "gen1"
                JTextField name = SwingTestUtil.find(tab, JTextField.class);
                // Each text is set and then followed by a key release, so the tab sees every
                // intermediate name, including gen1, which the first asset already has.
                for (String typed : new String[] { "gen", "gen1", "gen1x" }) {
                    name.setText(typed);
                    KeyEvent key = new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED,
                                                typed.charAt(typed.length() - 1));
                    for (KeyListener l : name.getKeyListeners())
                        l.keyReleased(key);
                }
                // The first asset must still be stored under gen1 after the rename has passed
                // through its name.
                assertTrue(tab.getInfo().containsKey("gen1"));
            }
        });
    }

    @Test
    public void addGivesANameNoItemHas() throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                IVIHardwareAssetTab tab = new IVIHardwareAssetTab();
                // Unnamed and Unnamed(1) are both taken, so Add must choose Unnamed(2) and append
                // it at index 2.
                tab.updateForNewDriver(new Object[] { new String[] { "Unnamed(1)", "", "" },
                                                      new String[] { "Unnamed", "", "" } });
                SwingTestUtil.find(tab, AbstractButton.class, "Add").doClick();
                assertEquals("Unnamed(2)", SwingTestUtil.find(tab, JList.class).getModel().getElementAt(2));
            }
        });
    }

    @Test
    public void aFailedSaveLeavesTheEditsToSave() throws Exception {
        BrowserTreeNode root = openBrowser();
        final InstrumentControlBrowser client =
            (InstrumentControlBrowser) ((BrowserTreeNode) root.getChildAt(0)).getClient();
        final IVIPage[] ivi = new IVIPage[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ivi[0] = new IVIPage(client);
                ivi[0].update((BrowserTreeNode) null);
            }
        });
        SwingTestUtil.settle();
        // the store cannot be written
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception {
                // Only save fails; every other request gets the usual answers.
                if ("save".equals(args[1]))
                    throw new Exception("The configuration store is read-only.");
                return instrgate(args);
            }
        });
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // the logical name's description
                SwingTestUtil.find(ivi[0], JTextArea.class).setText("Moved to bench 2");
                // Editing the description marks the page dirty.
                assertTrue(ivi[0].isDirty());
                // The save runs on the event thread, and the error dialog it leads to is answered
                // below.
                ivi[0].saveConfigStore();
            }
        });
        // Closes the save error dialog with OK.
        SwingTestUtil.answerNextDialog("OK");
        SwingTestUtil.settle();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // After the failed save, the edits must still count as unsaved.
                assertTrue(ivi[0].isDirty());
                ivi[0].dispose();
            }
        });
    }

    @Test
    public void deletingAScanCommandTellsTheTableThatRowWentAway() throws Exception {
        // Scan commands are kept under the preference folder, here the temporary one.
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        final MJFrame owner = new MJFrame();
        // invokeLater lets the test thread go on to wait for the dialog while it is shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ScanOptionPanel().showAsDialog(owner);
            }
        });
        final Window dialog = SwingTestUtil.waitForDialog("Define Scan Commands");
        try {
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                    JTextField command = SwingTestUtil.find(dialog, JTextField.class);
                    for (String c : new String[] { "MEAS:VOLT?", "MEAS:CURR?" }) {
                        command.setText(c);
                        SwingTestUtil.find(dialog, AbstractButton.class, "Add").doClick();
                    }
                    JTable table = SwingTestUtil.find(dialog, JTable.class);
                    // The listener is added after both rows exist, so only the delete's events are
                    // recorded.
                    final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
                    table.getModel().addTableModelListener(new TableModelListener() {
                        public void tableChanged(TableModelEvent e) {
                            events.add(e);
                        }
                    });
                    // Selects the row before the last, MEAS:VOLT?; once it is deleted, MEAS:CURR?
                    // moves up to the same index.
                    int row = table.getRowCount() - 2;
                    table.setRowSelectionInterval(row, row);
                    SwingTestUtil.find(dialog, AbstractButton.class, "Delete").doClick();
                    // Deleting the row must produce exactly one DELETE event covering only that
                    // row, not a whole-table change.
                    assertEquals(1, events.size());
                    assertEquals(TableModelEvent.DELETE, events.get(0).getType());
                    assertEquals(row, events.get(0).getFirstRow());
                    assertEquals(row, events.get(0).getLastRow());
                    assertEquals("MEAS:CURR?", table.getValueAt(row, 1));
                }
            });
        } finally {
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                    dialog.dispose();
                    owner.dispose();
                }
            });
        }
    }

    @Test
    public void deletingHistoryRowsTellsTheTableThoseRowsWentAway() throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                DeviceObjectCommunicationTable history = new DeviceObjectCommunicationTable();
                history.setCodeBank(new DeviceMCodeBank(null, null));
                // Three rows, reset, measure and selftest, at indices 0 to 2.
                for (String f : new String[] { "reset", "measure", "selftest" }) {
                    history.appendData(new Object[] { f, "dmm", "", "" }, new DeviceMCode() {
                        public String getCode() {
                            return "";
                        }

                        public String getComment() {
                            return "";
                        }
                    });
                }
                JTable table = SwingTestUtil.find(history, JTable.class);
                final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
                table.getModel().addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        events.add(e);
                    }
                });
                // Rows 0 and 2 are selected, leaving measure unselected between them.
                table.setRowSelectionInterval(0, 0);
                table.addRowSelectionInterval(2, 2);
                JMenuItem delete = new JMenuItem("Delete Selected Row(s)");
                // The history table listens to this item, and the item carries ACTION 0 for it to
                // read.
                delete.putClientProperty("ACTION", Integer.valueOf(0));
                delete.addActionListener(history);
                delete.doClick();
                // One event per deleted row, the higher row first: 2 - 2 * i gives row 2 and then
                // row 0, so each index is still valid when its event fires.
                assertEquals(2, events.size());
                for (int i = 0; i < 2; i++) {
                    assertEquals(TableModelEvent.DELETE, events.get(i).getType());
                    assertEquals(2 - 2 * i, events.get(i).getFirstRow());
                    assertEquals(2 - 2 * i, events.get(i).getLastRow());
                }
                // Only measure remains, now at row 0.
                assertEquals(1, table.getRowCount());
                assertEquals("measure", table.getValueAt(0, 0));
            }
        });
    }

    /** Opens the browser with the instrument control client, the engine answering instrgate. */
    private BrowserTreeNode openBrowser() throws Exception {
        // The preference folder is set before the browser is created.
        System.setProperty("desktop.prefsdir", fTemp.getRoot().getPath());
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return instrgate(args);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fBrowser = new Browser("Test & Measurement Tool", Browser.COMPLETE_WITH_HELP, "tmtool.xml");
                fBrowser.addClients("com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser",
                                    "Instrument Control Toolbox", null, BrowserTreeDetail.BOTH,
                                    new BrowserTreeNode("Test & Measurement", null), true);
                fBrowser.layoutBrowser();
                fBrowser.addToFrame();
            }
        });
        // Lets the browser finish building before the tree root is read.
        SwingTestUtil.settle();
        return (BrowserTreeNode) fBrowser.getCurrentTreeView().getModel().getRoot();
    }

    private static JMenuItem menuItem(Container menus, String text) {
        // A JMenu keeps its items in its popup, so they are fetched with getMenuComponents; a
        // menubar's menus are its own children.
        Component[] items = menus instanceof JMenu ? ((JMenu) menus).getMenuComponents() : menus.getComponents();
        for (Component k : items) {
            if (k instanceof JMenuItem && text.equals(((JMenuItem) k).getText()))
                return (JMenuItem) k;
            if (k instanceof JMenu) {
                JMenuItem found = menuItem((JMenu) k, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Selects on the event thread and then settles, so the page for the node is shown before the
     * test continues.
     */
    private static void select(final TreeView tree, final BrowserTreeNode node) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setSelectionPath(new TreePath(node.getPath()));
            }
        });
        SwingTestUtil.settle();
    }

    /**
     * Searches depth-first by name, so when names repeat, the first match in tree order is
     * returned.
     */
    private static BrowserTreeNode find(BrowserTreeNode n, String name) {
        if (name.equals(n.getName()))
            return n;
        for (int i = 0; i < n.getChildCount(); i++) {
            BrowserTreeNode found = find((BrowserTreeNode) n.getChildAt(i), name);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Only showing buttons match, so buttons with the same text on hidden pages are skipped.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && k.isShowing() && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /**
     * Only showing tables are searched, but every container is descended; cells are compared with
     * equals.
     */
    private static boolean tableHolds(Container c, String value) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTable && k.isShowing()) {
                JTable t = (JTable) k;
                for (int r = 0; r < t.getRowCount(); r++)
                    for (int col = 0; col < t.getColumnCount(); col++)
                        if (value.equals(t.getValueAt(r, col)))
                            return true;
            }
            if (k instanceof Container && tableHolds((Container) k, value))
                return true;
        }
        return false;
    }

    /**
     * Unlike tableHolds, this matches lists whether or not they are showing.
     */
    private static boolean listHolds(Container c, String item) {
        for (Component k : c.getComponents()) {
            if (k instanceof JList) {
                JList l = (JList) k;
                for (int i = 0; i < l.getModel().getSize(); i++)
                    if (item.equals(l.getModel().getElementAt(i)))
                        return true;
            }
            if (k instanceof Container && listHolds((Container) k, item))
                return true;
        }
        return false;
    }
}
