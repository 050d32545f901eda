/*
 * Checks how mesh colours report their style and their single Java colour.
 */
package com.mathworks.hg.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;

import org.junit.Test;

public class HGMeshColorTest
{
    @Test
    public void anRgbMeshColorHasStyleMinusOneAndItsColor()
    {
        HGMeshColor c = new HGMeshColor(1.0, 0.5, 0.0, 0);
        assertEquals(-1, c.getStyle());
        // The test expects 0.5 to become 128 in the 0 to 255 range, rounding 127.5 up.
        assertEquals(new Color(255, 128, 0), HGMeshColor.getColor(c));
    }

    @Test
    public void aNamedStyleHasNoSingleColor()
    {
        assertNull(HGMeshColor.getColor(new HGMeshColor(1, 0)));
    }
}
