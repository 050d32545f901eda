/*
 * Runs the driver test tool end to end with the engine stubbed: the stub's answer to the
 * createObject request builds a TCPIP object. The test resource gets the copied driver's path in
 * place of DRIVER, is loaded, and each of its two steps is selected in the browser. M-code is then
 * generated and the test saved in one event-thread task. The saved file is checked for the
 * property, function and interface constructor, then loaded again, and the new code must equal the
 * first.
 */
package com.mathworks.toolbox.instrument.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.TCPIP;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestTool;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver test tool loads a test, shows its steps, generates the test's M-code and saves
 * the test back.
 */
public class MIDTestToolTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @After
    public void forgetAnswer() {
        // Removes the stubbed answer so later tests do not get it.
        Matlab.setAnswer("instrgate", null);
    }

    @Test
    public void aTestLoadsGeneratesCodeAndSaves() throws Exception {
        // Tool preferences go to the temporary folder for this run.
        System.setProperty("desktop.prefsdir", fTemp.newFolder("prefs").getPath());
        File driver = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        Files.copy(in, driver.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        File test = fTemp.newFile("dmmtest.xml");
        in = getClass().getResourceAsStream("dmmtest.xml");
        // Points the test at this run's driver copy by replacing the DRIVER token with its path.
        String text = new String(readAll(in), "UTF-8").replace("DRIVER", driver.getPath());
        in.close();
        Files.write(test.toPath(), text.getBytes("UTF-8"));

        // the engine creates the test's interface object
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception {
                if ("privateMIDTestToolHelper".equals(args[0]) && "createObject".equals(args[1]))
                    new TCPIP("127.0.0.1", 4000).setMATLABObject(new MLArrayRef());
                return null;
            }
        });
        final MIDTestTool tool = MIDTestTool.getInstance();
        tool.loadTest(test.getPath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tool.addToFrame();
            }
        });
        // Lets pending UI work finish so the frame is showing before it is looked up.
        SwingTestUtil.settle();

        JFrame frame = null;
        // The last showing frame whose title starts with this text is used; with none, frame stays
        // null and the next line throws.
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().startsWith("MATLAB Instrument Driver Testing Tool"))
                frame = (JFrame) f;
        final Browser browser = (Browser) SwingTestUtil.find(frame.getContentPane(), Browser.class);
        // The client behind the browser's selected node holds the test tree that is checked below.
        final MIDTestToolClient client = (MIDTestToolClient) browser.getSelectedNode().getClient();
        final BrowserTreeNode root = client.getRoot();
        assertEquals("dmmtest", root.getName());
        assertEquals(2, root.getChildCount());
        // the user looks at each step
        for (int i = 0; i < root.getChildCount(); i++) {
            // Selecting each step in turn shows it in the browser before code is generated.
            final BrowserTreeNode step = (BrowserTreeNode) root.getChildAt(i);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    browser.getCurrentTreeView().setSelectionPath(new TreePath(step.getPath()));
                }
            });
            SwingTestUtil.settle();
        }

        final String[] code = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Generates code for steps 0 to 1, every step of the test, and saves in the same
                // event-thread task.
                code[0] = client.generateMCodeForTestRun(0, root.getChildCount() - 1);
                client.save();
            }
        });
        String m = code[0];
        // The code must create the device from the copied driver path and contain the Voltage set
        // and the measure call with 'EXT'.
        assertTrue(m, m.indexOf("deviceObj = icdevice('" + driver.getPath() + "', interfaceObj);") >= 0);
        assertTrue(m, m.indexOf("set(deviceObj, 'Voltage', validValues{i});") >= 0);
        assertTrue(m, m.indexOf("[v] = invoke(deviceObj, 'measure', 'EXT');") >= 0);
        assertTrue("the cleanup flag is defined as it is read", m.indexOf("okToDeleteInterfaceObj = true;") >= 0);

        // The saved test is read back as UTF-8 text and searched for the property, function and
        // interface constructor.
        String saved = new String(Files.readAllBytes(test.toPath()), "UTF-8");
        assertTrue(saved, saved.indexOf("<Property>Voltage</Property>") >= 0);
        assertTrue(saved, saved.indexOf("<Function>measure</Function>") >= 0);
        assertTrue(saved, saved.indexOf("<Constructor>tcpip('127.0.0.1', 4000);</Constructor>") >= 0);

        // the saved test loads back with the same steps and code
        tool.loadTest(test.getPath());
        // root and client are the ones obtained before reloading, so the reload must refill that
        // same tree for these checks to see it.
        SwingTestUtil.settle();
        assertEquals(2, root.getChildCount());
        assertEquals("Measure", ((BrowserTreeNode) root.getChildAt(1)).getName());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                code[0] = client.generateMCodeForTestRun(0, root.getChildCount() - 1);
            }
        });
        // The reloaded test must give exactly the same code as the first run.
        assertEquals(m, code[0]);
    }

    /**
     * Reads until read returns -1; a read into a non-empty buffer blocks rather than return 0, so
     * a 0 never ends the loop early.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; )
            out.write(b, 0, n);
        return out.toByteArray();
    }
}
