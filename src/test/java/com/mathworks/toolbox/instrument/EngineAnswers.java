package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;

/**
 * The host's part for the instrument tests: the engine turns a value into an engine array when
 * asked with system_dependent(45, value), as the instrument objects do for their terminator.
 */
public final class EngineAnswers
{
    private EngineAnswers()
    {
    }

    public static void install()
    {
        Matlab.setAnswer("system_dependent", new Matlab.Answer() {
            public Object answer(Object[] args)
            {
                return array(args[1]);
            }
        });
    }

    /** A string as a char array, a number as a double, an Object[] as a 1-by-N cell. */
    public static MLArrayRef array(Object value)
    {
        if (value instanceof Object[])
        {
            Object[] values = (Object[]) value;
            MLArrayRef[] cells = new MLArrayRef[values.length];
            for (int i = 0; i < values.length; i++)
                cells[i] = array(values[i]);
            return new MLArrayRef(1, new int[] { 1, cells.length }, cells);
        }
        if (value instanceof Number)
            return new MLArrayRef(6, new int[] { 1, 1 }, new double[] { ((Number) value).doubleValue() });
        String text = String.valueOf(value);
        return new MLArrayRef(4, new int[] { text.length() == 0 ? 0 : 1, text.length() }, text);
    }

    /** A free local port for a server the test starts. */
    public static int freePort() throws Exception
    {
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
