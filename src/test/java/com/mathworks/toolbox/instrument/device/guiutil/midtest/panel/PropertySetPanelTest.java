/*
 * Drives the driver test tool's real window around its set-property step. The class setup copies
 * the sample driver and sample test into a temporary folder and rewrites the test so its first
 * step checks arguments rather than errors. It then stubs the MATLAB "instrgate" call, opens the
 * tool, selects the first step and keeps the generated code. Every test shares the static panel,
 * frame, root node and code from that setup, so a test that changes the selection or the step
 * shown puts it back. Swing work runs on the event thread through SwingTestUtil.onEdt, and settle
 * lets the queued events finish before the next lookup.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.TCPIP;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestTool;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MessageService;
import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The set-property step of the driver test tool: the code it generates and its help button. The
 * sample test is loaded once, with its set step checking the value and not the errors, and that
 * step is shown.
 */
public class PropertySetPanelTest {

    /**
     * A class rule, so the folder lasts as long as the static fields that point at files in it.
     */
    @ClassRule
    public static TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * Set once by the class setup and only read by the tests.
     */
    private static PropertySetPanel fPanel;
    private static String fCode;
    private static BrowserTreeNode fRoot;
    private static JFrame fFrame;

    @BeforeClass
    public static void showTheSetStep() throws Exception {
        // Preferences are read and written inside the temporary folder, so the tool starts with
        // none.
        System.setProperty("desktop.prefsdir", fTemp.newFolder("prefs").getPath());
        String dir = "/com/mathworks/toolbox/instrument/device/";
        File driver = fTemp.newFile("scpidmm.mdd");
        InputStream in = PropertySetPanelTest.class.getResourceAsStream(dir + "scpidmm.mdd");
        Files.copy(in, driver.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        in = PropertySetPanelTest.class.getResourceAsStream(dir + "dmmtest.xml");
        // The DRIVER placeholder becomes the copied driver's path, and the first true/false pair
        // is swapped with the whitespace between kept by $1;
        // "<NoErrorStepPass>true</NoErrorStepPass>\n  <ArgsStepPass>false" becomes
        // "<NoErrorStepPass>false</NoErrorStepPass>\n  <ArgsStepPass>true".
        String text = new String(in.readAllBytes(), "UTF-8").replace("DRIVER", driver.getPath())
            .replaceFirst("<NoErrorStepPass>true</NoErrorStepPass>(\\s*)<ArgsStepPass>false",
                          "<NoErrorStepPass>false</NoErrorStepPass>$1<ArgsStepPass>true");
        in.close();
        File test = fTemp.newFile("dmmtest.xml");
        Files.write(test.toPath(), text.getBytes("UTF-8"));

        // When the tool's helper asks to create an object, the stub makes a TCPIP object on
        // localhost port 4000 and gives it an MLArrayRef; every call returns null.
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception {
                if ("privateMIDTestToolHelper".equals(args[0]) && "createObject".equals(args[1]))
                    new TCPIP("localhost", 4000).setMATLABObject(new MLArrayRef());
                return null;
            }
        });
        final MIDTestTool tool = MIDTestTool.getInstance();
        // The test is loaded before the frame is added, so the tool opens with it.
        tool.loadTest(test.getPath());
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                tool.addToFrame();
            }
        });
        SwingTestUtil.settle();
        JFrame frame = null;
        // The frame is found by its title; if several match, the last one found is kept.
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().contains("Instrument Driver Testing Tool"))
                frame = (JFrame) f;
        fFrame = frame;
        final Browser browser = (Browser) SwingTestUtil.find(frame.getContentPane(), Browser.class);
        // The client of the selected browser node owns the tree root whose children are the test's
        // steps.
        final MIDTestToolClient client = (MIDTestToolClient) browser.getSelectedNode().getClient();
        final BrowserTreeNode root = client.getRoot();
        fRoot = root;
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // Child 0 is the set step, and selecting it brings up the PropertySetPanel found
                // next.
                BrowserTreeNode step = (BrowserTreeNode) root.getChildAt(0);
                browser.getCurrentTreeView().setSelectionPath(new TreePath(step.getPath()));
            }
        });
        SwingTestUtil.settle();
        fPanel = SwingTestUtil.find(frame.getContentPane(), PropertySetPanel.class);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // The code is generated once, on the event thread, and kept for the loop check.
                fCode = client.generateMCodeForTestRun(0, 0);
            }
        });
    }

    @AfterClass
    public static void forgetAnswer() {
        // The stub is removed so later test classes in the same process see no answer for
        // instrgate.
        Matlab.setAnswer("instrgate", null);
    }

    @Test
    public void eachValueOfTheSetStepIsCheckedAfresh() {
        // a failed value must not skip the check of the values after it
        String loop = fCode.substring(fCode.indexOf("for i = 1:length(validValues)"));
        assertEquals(fCode, "errorcode = false;", loop.split("\n")[1].trim());
    }

    @Test
    public void aStepOfAnotherTypeIsLaidOutInPlaceOfTheSetStep() throws Exception {
        // The StepPanel holding the set panel is the one that switches between step panels.
        final StepPanel steps = (StepPanel) SwingUtilities.getAncestorOfClass(StepPanel.class, fPanel);
        final BrowserTreeNode set = (BrowserTreeNode) fRoot.getChildAt(0);
        // Child 1 is a function step.
        final BrowserTreeNode function = (BrowserTreeNode) fRoot.getChildAt(1);
        // the function step is shown, then the set step, then the function step again
        BrowserTreeNode[] shown = { set, function, set, function };
        try {
            // Each switch cleans up the step being left before updating to the next, starting from
            // the set step shown by the setup.
            for (int i = 1; i < shown.length; i++) {
                final BrowserTreeNode from = shown[i - 1];
                final BrowserTreeNode to = shown[i];
                SwingTestUtil.onEdt(new Runnable() {
                    public void run() {
                        steps.cleanup(from);
                        steps.update(to);
                    }
                });
                SwingTestUtil.settle();
            }
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                    // After the last switch the function step's panel must be laid out, that is,
                    // valid.
                    assertTrue(SwingTestUtil.find(steps, FunctionPanel.class).isValid());
                }
            });
        } finally {
            // The set step is shown again so later tests find fPanel where the setup left it.
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                    steps.cleanup(function);
                    steps.update(set);
                }
            });
        }
    }

    @Test
    public void helpWithNoPropertySelectedShowsNothing() throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // a driver reload refills the list and clears its selection
                int shown = fPanel.propertyToTest.getSelectedIndex();
                fPanel.updatePanelAfterDriverReload();
                assertEquals(-1, fPanel.propertyToTest.getSelectedIndex());
                try {
                    // Help is asked for with the selection at -1; the test passes if this throws
                    // nothing.
                    fPanel.showHelp();
                } finally {
                    // Restored in finally, so later tests see the same selection even if help
                    // fails.
                    fPanel.propertyToTest.setSelectedIndex(shown);
                }
            }
        });
    }

    @Test
    public void savingTheResultsIntoAFolderThatIsNotThereTellsTheUser() throws Exception {
        saveIntoAFolderThatIsNotThere("Save Test Results...", "results.html");
    }

    @Test
    public void savingTheTestAsCodeIntoAFolderThatIsNotThereTellsTheUser() throws Exception {
        saveIntoAFolderThatIsNotThere("Save Test as M-Code...", "code.m");
    }

    /** Chooses the File menu item and a file in a missing folder, then closes the error shown. */
    private static void saveIntoAFolderThatIsNotThere(String itemText, String name) throws Exception {
        // The "gone" folder is never created, so the save can only fail.
        final File saved = new File(fTemp.getRoot(), "gone/" + name);
        // Menu 0 of the frame's bar is File.
        final JMenu file = fFrame.getJMenuBar().getMenu(0);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // a test run posts its results; opening the File menu then enables the items that save
                MessageService.publish("Test status: passed");
                file.setSelected(true);
                file.setSelected(false);
            }
        });
        // The matching item is clicked through invokeLater, not onEdt, because the click opens a
        // file chooser that this thread must then find and drive.
        for (int i = 0; i < file.getItemCount(); i++) {
            final JMenuItem item = file.getItem(i);
            if (item != null && itemText.equals(item.getText()))
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        item.doClick();
                    }
                });
        }
        // The chooser's dialog is the window waited for.
        JDialog dialog = (JDialog) SwingTestUtil.waitForWindow(JDialog.class);
        final JFileChooser chooser = SwingTestUtil.find(dialog.getContentPane(), JFileChooser.class);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // The chosen path lies in the missing folder; approving it starts the save.
                chooser.setSelectedFile(saved);
                chooser.approveSelection();
            }
        });
        // The save must raise a "Save Error" dialog; it is closed with OK so no dialog is left
        // open for later tests.
        final Window error = SwingTestUtil.waitForDialog("Save Error");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                SwingTestUtil.find(error, AbstractButton.class, "OK").doClick();
            }
        });
        // Nothing may be written.
        assertFalse(saved.exists());
    }
}
