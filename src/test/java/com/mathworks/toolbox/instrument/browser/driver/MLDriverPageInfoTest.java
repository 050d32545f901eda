/*
 * Checks that when a driver file that once loaded is rewritten so it no longer parses, reloading
 * it in MLDriverPageInfo leaves empty results rather than the old ones. The test copies the sample
 * driver into a temporary folder and loads it with setup. It then overwrites the file with an
 * unclosed root element, accepts the reload dialog and calls setup again.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mathworks.mwswing.SwingTestUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver page's information about a MATLAB instrument driver file.
 */
public class MLDriverPageInfoTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void aReloadedDriverThatNoLongerParsesGivesEmptyListsAndHelp() throws Exception {
        File file = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("/com/mathworks/toolbox/instrument/device/scpidmm.mdd");
        // REPLACE_EXISTING is required because newFile has already created an empty file, and
        // Files.copy would otherwise throw FileAlreadyExistsException.
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        MLDriverPageInfo info = new MLDriverPageInfo("scpidmm.mdd", fTemp.getRoot().getPath(), 1);
        info.setup(null);
        // Checks that the first load filled the properties, so the empty results at the end can
        // only come from the reload.
        assertFalse(info.getProperties().isEmpty());

        // the file is edited so that it no longer parses, and the user accepts the reload
        Files.write(file.toPath(), "<InstrumentDriver>".getBytes());
        // Moves the timestamp five seconds past its present value, so the edited file does not
        // keep the same modification time as the copy that was loaded.
        file.setLastModified(file.lastModified() + 5000);
        SwingTestUtil.answerNextDialog("Yes");
        info.setup(null);

        assertFalse(info.isValid());
        assertEquals("", info.getPropertyHelp(1));
        assertEquals(0, info.getFunctions().size());
        assertEquals("", info.getMLDriverType());
    }
}
