/*
 * Checks how ASCIITableConverter turns terminator and EOS values into integer codes, and which
 * values it refuses with TMException. Each value is built as an engine array through
 * EngineAnswers.array. The terminator helper passes a pairs flag. With that flag set, each result
 * holds a read code and then a write code, and a single value fills both.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mathworks.toolbox.testmeas.util.TMException;

import org.junit.Test;

/**
 * Terminator and EOS values as users give them: names, characters, codes, pairs and cells, and
 * the values each kind of object refuses.
 */
public class ASCIITableConverterTest
{
    /**
     * Wraps the value as the engine would hand it over, so the converter gets a char array, a
     * double or a cell.
     */
    private static int[] terminator(Object value, boolean pairs) throws TMException
    {
        return ASCIITableConverter.convertTerminatorObjectToInt(EngineAnswers.array(value), pairs);
    }

    @Test
    public void terminatorsBecomeReadAndWriteCodes() throws Exception
    {
        assertArrayEquals(new int[] { 10, 10 }, terminator("LF", true));
        assertArrayEquals(new int[] { 13, 13 }, terminator("cr", true));
        assertArrayEquals(new int[] { 13, 13 }, terminator(new Double(13), true));
        assertArrayEquals(new int[] { 35, 35 }, terminator("#", true));
        // An empty string gives -1 in both places.
        assertArrayEquals(new int[] { -1, -1 }, terminator("", true));
        // CR/LF is expected to become the single code 256, and LF/CR the code 257, both outside
        // the byte range.
        assertArrayEquals(new int[] { 256, 256 }, terminator("CR/LF", true));
        // A two-cell value keeps its order: the first cell gives the read code and the second the
        // write code.
        assertArrayEquals(new int[] { 257, 10 }, terminator(new Object[] { "LF/CR", "LF" }, true));
        assertArrayEquals(new int[] { 13, 13 }, terminator(new Object[] { "CR" }, true));
    }

    @Test
    public void refusesTerminatorsOutOfRange() throws Exception
    {
        // Each of these is expected to be refused: 128, a fractional code, the unknown name LFCR,
        // and a cell of three values.
        Object[] bad = { new Double(128), new Double(1.5), "LFCR", new Object[] { "CR", "LF", "CR" } };
        for (int i = 0; i < bad.length; i++)
        {
            try
            {
                terminator(bad[i], true);
                fail("accepted " + bad[i]);
            }
            catch (TMException expected)
            {
            }
        }
        try
        {
            // With the pairs flag off, CR/LF is refused as well.
            terminator("CR/LF", false);
            fail("a VISA terminator accepted CR/LF");
        }
        catch (TMException expected)
        {
        }
    }

    @Test
    public void eosCharacterCodesRangeOverAByte() throws Exception
    {
        assertEquals(10, ASCIITableConverter.convertEOSObjectToInt("LF"));
        assertEquals(200, ASCIITableConverter.convertEOSObjectToInt(new Double(200)));
        // EOS codes are accepted up to 255 and 256 is refused, while the terminator codes above
        // stop at 127.
        assertEquals(65, ASCIITableConverter.convertEOSObjectToInt(new double[] { 65 }));
        try
        {
            ASCIITableConverter.convertEOSObjectToInt(new Double(256));
            fail("accepted 256");
        }
        catch (TMException expected)
        {
        }
    }
}
