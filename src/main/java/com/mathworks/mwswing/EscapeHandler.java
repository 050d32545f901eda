package com.mathworks.mwswing;

import java.io.FilterReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * A filter reader intended to interpret Java Unicode escape sequences.
 */
class EscapeHandler extends FilterReader {
    private int backslashParity = 1;

    EscapeHandler(StringReader reader) {
        super(reader);
    }

    /**
     * Read a single character, translating a Unicode escape sequence into its character.
     *
     * @return The 16-bit character, or -1 if the end of the stream has been
     *         reached
     * @throws java.io.IOException If an I/O error occurs or an escape is malformed
     */
    public int read() throws IOException {
        int ch = in.read();
        if (ch != '\\') {
            backslashParity = 1;
            return ch;
        }
        backslashParity *= -1;

        // If our parity is even, we assume this backslash has been escaped and return it.
        if (backslashParity == 1) {
            return ch;
        } else {
            // This is not necessarily a reliable way of knowing, since we could have an
            // even-numbered escape sequence that precedes a new one.
            in.mark(1);
            if (in.read() == 'u') {
                StringBuffer hexNumber = new StringBuffer();
                hexNumber.append((char) in.read());
                hexNumber.append((char) in.read());
                hexNumber.append((char) in.read());
                hexNumber.append((char) in.read());
                String unicode = hexNumber.toString();
                backslashParity = 1;

                try {
                    return Integer.valueOf(unicode, 16);
                } catch (NumberFormatException e) {
                    // Non-hex digits surface as an IOException.
                    throw new IOException("Bad Unicode escape");
                }
            } else {
                in.reset();
                return ch;
            }
        }
    }

    /**
     * Read characters from the underlying stream into a portion of an array, without escape translation.
     *
     * @param cbuf An array of characters
     * @param off  Offset at which to start storing characters
     * @param len  Maximum number of characters to read
     * @return int The number of characters actually read, or -1 if the
     *             end of the stream has been reached
     * @throws java.io.IOException If an I/O error occurs
     */

    public int read(char[] cbuf, int off, int len) throws IOException {
        // Copies raw characters from the wrapped reader; escapes are not translated here, and end
        // of stream gives -1.
        int i;
        int j = 0;
        for (i = off; i < off + len; i++) {
            int ch = in.read();
            if (ch == -1) {
                break;
            }
            cbuf[i] = (char) ch;
            j++;
        }
        return (j == 0 && len > 0) ? -1 : j;
    }

    public long skip(long ns) throws IOException {
        // Skipping reads ns characters into a scratch array; the cast limits ns to the int range.
        return Math.max(0, read(new char[(int) ns]));
    }
}
