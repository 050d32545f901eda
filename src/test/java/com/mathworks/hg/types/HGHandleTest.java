/*
 * Checks that handles compare and hash by their number, and that handle arrays convert to numbers
 * and back element by element.
 */
package com.mathworks.hg.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class HGHandleTest
{
    @Test
    public void handlesMadeFromTheSameNumberAreEqual()
    {
        assertEquals(new HGHandle(3.5), new HGHandle(3.5));
        assertEquals(new HGHandle(3.5).hashCode(), new HGHandle(3.5).hashCode());
        assertFalse(new HGHandle(3.5).equals(new HGHandle(4.5)));
    }

    @Test
    public void handleArraysConvertBothWaysInOrder()
    {
        // All three values are exact in binary floating point, so the round trip is checked with a
        // delta of 0.0.
        double[] numbers = {1.0, -1.0, 12.000244140625};
        HGHandle[] handles = HGHandle.getDoubleAsHandles(numbers);
        assertEquals(new HGHandle(-1.0), handles[1]);
        assertArrayEquals(numbers, HGHandle.getHandlesAsDouble(handles), 0.0);
    }
}
