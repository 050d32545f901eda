package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFrame;
import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A driver model handed to the driver editor before the editor exists opens it. This class runs
 * in a process of its own, so no editor is open when the test starts.
 */
public class MIDToolOpenModelTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void aModelOpensTheEditor() throws Exception {
        System.setProperty("desktop.prefsdir", fTemp.newFolder("prefs").getPath());
        File file = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("/com/mathworks/toolbox/instrument/device/scpidmm.mdd");
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();

        MIDTool.openDocument(new DefaultDriverModel(file.getPath()));
        SwingTestUtil.settle();
        JFrame frame = null;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().contains("Instrument Driver Editor"))
                frame = (JFrame) f;
        assertNotNull("the editor is open", frame);
        JTree tree = SwingTestUtil.find(frame.getContentPane(), JTree.class);
        assertEquals("scpidmm", tree.getModel().getRoot().toString());
    }
}
