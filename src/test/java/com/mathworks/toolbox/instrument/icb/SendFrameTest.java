/*
 * Checks that the Send Instrument dialog gives back the parameter values it was given, and that
 * restoring values does not enable controls the format or a disabled frame rules out. Each test
 * builds and uses the frame inside SwingUtilities.invokeAndWait. Results leave the anonymous
 * Runnable through final holders: a map and a one-slot array. The first test compares them on the
 * test thread after invokeAndWait has returned.
 */
package com.mathworks.toolbox.instrument.icb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mathworks.mwswing.SwingTestUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Send Instrument block dialog as the block-diagram tool uses it: the block's parameter
 * values go in and come back out unchanged.
 */
public class SendFrameTest
{
    @Test
    public void parameterValuesComeBackAsTheyWereSet() throws Exception
    {
        // Collects name to value from getParameterValues, keyed by name, so the comparison does
        // not depend on the order of the output arrays.
        final Map back = new HashMap();
        // A one-slot holder is used because the Runnable can only capture final locals;
        // invokeAndWait returning makes its write visible to the reads at the end.
        final Object[] sample = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                SendFrame frame = new SendFrame();
                sample[0] = frame.sampleValues();
                String[] names = (String[]) ((Object[]) sample[0])[0];
                String[] values = (String[]) ((Object[]) sample[0])[1];
                // values is the very array inside sample[0], so these edits are also what the
                // final loop expects to get back.
                values[15] = "10.0.2.2";
                values[23] = "wave";
                frame.setParameterValues(names, values);
                Object[] result = frame.getParameterValues();
                String[] outNames = (String[]) result[0];
                String[] outValues = (String[]) result[1];
                // Output entries with a null name are skipped, so they never reach the map.
                for (int i = 0; i < outNames.length; i++)
                    if (outNames[i] != null)
                        back.put(outNames[i], outValues[i]);
                frame.dispose();
            }
        });
        String[] names = (String[]) ((Object[]) sample[0])[0];
        String[] values = (String[]) ((Object[]) sample[0])[1];
        // A sample name that does not come back reads as null from the map and fails here; the
        // name is the assertion message, which identifies the parameter.
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], values[i], back.get(names[i]));
    }

    @Test
    public void restoredValuesEnableOnlyWhatTheFormatAndPanelAllow() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                SendFrame frame = new SendFrame();
                SendPanel panel = SwingTestUtil.find(frame.getContentPane(), SendPanel.class);
                Object[] sample = frame.sampleValues();
                String[] names = (String[]) sample[0];
                String[] values = (String[]) sample[1];
                // ASCII output with a multibyte precision has no byte order to choose
                values[24] = SendPanel.FORMATS[0];
                frame.setParameterValues(names, values);
                assertFalse(SwingTestUtil.find(panel, JLabel.class, "Byte order:").isEnabled());

                // a disabled frame stays disabled when binblock values are restored
                frame.disableComponents();
                values[24] = SendPanel.FORMATS[2];
                // Restoring after disableComponents must not re-enable the labels, which the next
                // two checks require.
                frame.setParameterValues(names, values);
                assertFalse(SwingTestUtil.find(panel, JLabel.class, "Precision:").isEnabled());
                assertFalse(SwingTestUtil.find(panel, JLabel.class, "Byte order:").isEnabled());
                frame.dispose();
            }
        });
    }
}
