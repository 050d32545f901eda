package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * Converts the values users give for the Terminator and EOSCharCode properties to character
 * codes. A value may be a code (a double), a one-character string, the name of an ASCII control
 * character such as "LF" or "CR" (in any letter case), or "" for no terminator. A terminator may
 * also be "CR/LF" or "LF/CR", and a 1-by-2 cell array gives the read and the write terminator
 * separately. The names also label the rows of the ASCII table editors.
 */
public final class ASCIITableConverter
{
    /** Terminator codes for "CR/LF", "LF/CR" and no terminator, as InstrumentAsyncContinuous uses them. */
    public static final int CRLF = 256;
    public static final int LFCR = 257;
    public static final int NONE = -1;

    /** Names of the control characters 0 to 31, then the space. */
    private static final String[] CONTROL_NAMES = {
        "NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL",
        "BS",  "HT",  "LF",  "VT",  "FF",  "CR",  "SO",  "SI",
        "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB",
        "CAN", "EM",  "SUB", "ESC", "FS",  "GS",  "RS",  "US",
        "SP"
    };
    private static final String DELETE_NAME = "DEL";

    private static final String TERMINATOR_ERROR =
        "Terminator must be set to an integer from 0 to 127, an ASCII character, "
        + "CR/LF, LF/CR or a 1-by-2 cell array of these.";
    private static final String VISA_TERMINATOR_ERROR =
        "Terminator must be set to an integer from 0 to 127 or an ASCII character.";
    private static final String EOS_ERROR =
        "EOSCharCode must be set to an integer from 0 to 255 or an ASCII character.";

    private ASCIITableConverter()
    {
    }

    /**
     * The name shown for a code from 0 to 127: the control character's name, "SP" for the space,
     * "DEL" for 127, or the character itself.
     */
    public static String getASCIIName(int code)
    {
        if (code >= 0 && code < CONTROL_NAMES.length)
            return CONTROL_NAMES[code];
        if (code == 127)
            return DELETE_NAME;
        return String.valueOf((char) code);
    }

    /**
     * The code a name or one-character string stands for, or -2 if it is neither. The empty
     * string gives NONE.
     */
    public static int getASCIICode(String name)
    {
        if (name.length() == 0)
            return NONE;
        for (int i = 0; i < CONTROL_NAMES.length; i++)
            if (CONTROL_NAMES[i].equalsIgnoreCase(name))
                return i;
        if (DELETE_NAME.equalsIgnoreCase(name))
            return 127;
        if (name.length() == 1)
            return name.charAt(0);
        return -2;
    }

    /**
     * Returns {read terminator, write terminator}; each is NONE, CRLF, LFCR or a code from 0 to
     * 127. With allowPairs false, CR/LF and LF/CR are refused.
     */
    public static int[] convertTerminatorObjectToInt(MLArrayRef terminator, boolean allowPairs)
        throws TMException
    {
        String error = allowPairs ? TERMINATOR_ERROR : VISA_TERMINATOR_ERROR;
        if (terminator == null)
            throw new TMException(error);

        if (terminator.getType() == 1)
        {
            Object[] cells = (Object[]) terminator.getData();
            if (cells.length == 1)
            {
                int both = convertTerminator(cells[0], allowPairs, error);
                return new int[] { both, both };
            }
            if (cells.length == 2)
                return new int[] { convertTerminator(cells[0], allowPairs, error),
                                   convertTerminator(cells[1], allowPairs, error) };
            throw new TMException(error);
        }

        int both = convertTerminator(terminator.getData(), allowPairs, error);
        return new int[] { both, both };
    }

    private static int convertTerminator(Object value, boolean allowPairs, String error)
        throws TMException
    {
        if (value instanceof String)
        {
            String text = (String) value;
            if (text.equalsIgnoreCase("CR/LF") || text.equalsIgnoreCase("LF/CR"))
            {
                if (!allowPairs)
                    throw new TMException(error);
                return text.equalsIgnoreCase("CR/LF") ? CRLF : LFCR;
            }
            int code = getASCIICode(text);
            if (code == -2 || code > 127)
                throw new TMException(error);
            return code;
        }
        if (value instanceof double[] && ((double[]) value).length == 0)
            return NONE;
        return toCode(value, 127, error);
    }

    /**
     * The EOS character code, 0 to 255, of a name, a one-character string or a number.
     */
    public static int convertEOSObjectToInt(Object value) throws TMException
    {
        if (value instanceof MLArrayRef)
            value = ((MLArrayRef) value).getData();
        if (value instanceof String)
        {
            int code = getASCIICode((String) value);
            if (code < 0 || code > 255)
                throw new TMException(EOS_ERROR);
            return code;
        }
        return toCode(value, 255, EOS_ERROR);
    }

    /** A whole number from 0 to max, given as a Number or a one-element double array. */
    private static int toCode(Object value, int max, String error) throws TMException
    {
        double number;
        if (value instanceof Number)
            number = ((Number) value).doubleValue();
        else if (value instanceof double[] && ((double[]) value).length == 1)
            number = ((double[]) value)[0];
        else
            throw new TMException(error);

        if (number < 0 || number > max || number != Math.floor(number))
            throw new TMException(error);
        return (int) number;
    }
}
