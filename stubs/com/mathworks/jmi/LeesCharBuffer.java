/*
 * Stand-in for the host engine's reply text buffer (the numeric engine is not part of this
 * project).
 */
package com.mathworks.jmi;

/**
 * A growing character buffer the engine fills with the text a command printed. The reader takes
 * the text and releases the buffer, which empties it for the next reply.
 */
public class LeesCharBuffer {
    private char[] fBuf;
    private int fLength;
    private final int fGrowBy;

    public LeesCharBuffer(int initialSize, int growBy) {
        fBuf = new char[Math.max(initialSize, 1)];
        fGrowBy = Math.max(growBy, 1);
    }

    /** Filled by the engine. */
    synchronized void setText(String text) {
        if (text.length() > fBuf.length) {
            int size = fBuf.length;
            while (size < text.length())
                size += fGrowBy;
            fBuf = new char[size];
        }
        text.getChars(0, text.length(), fBuf, 0);
        fLength = text.length();
    }

    /** The reply's characters, or null when the engine put no text in. */
    public synchronized char[] getChars() {
        if (fLength == 0)
            return null;
        char[] chars = new char[fLength];
        System.arraycopy(fBuf, 0, chars, 0, fLength);
        return chars;
    }

    /** The buffer itself; the text is its first length() characters. */
    public synchronized char[] getRawBuf() {
        return fBuf;
    }

    public synchronized int length() {
        return fLength;
    }

    /** The reader is done with the text. */
    public synchronized void releaseChars() {
        fLength = 0;
    }

    /** The reader is done with the buffer without having taken its text. */
    public synchronized void unlock() {
        fLength = 0;
    }

    public synchronized String toString() {
        return new String(fBuf, 0, fLength);
    }
}
