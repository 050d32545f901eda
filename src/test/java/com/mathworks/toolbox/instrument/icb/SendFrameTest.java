package com.mathworks.toolbox.instrument.icb;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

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
        final Map back = new HashMap();
        final Object[] sample = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                SendFrame frame = new SendFrame();
                sample[0] = frame.sampleValues();
                String[] names = (String[]) ((Object[]) sample[0])[0];
                String[] values = (String[]) ((Object[]) sample[0])[1];
                values[15] = "10.0.2.2";
                values[23] = "wave";
                frame.setParameterValues(names, values);
                Object[] result = frame.getParameterValues();
                String[] outNames = (String[]) result[0];
                String[] outValues = (String[]) result[1];
                for (int i = 0; i < outNames.length; i++)
                    if (outNames[i] != null)
                        back.put(outNames[i], outValues[i]);
                frame.dispose();
            }
        });
        String[] names = (String[]) ((Object[]) sample[0])[0];
        String[] values = (String[]) ((Object[]) sample[0])[1];
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], values[i], back.get(names[i]));
    }
}
