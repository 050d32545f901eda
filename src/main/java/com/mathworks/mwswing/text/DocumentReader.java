package com.mathworks.mwswing.text;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * DocumentReader reads data from a Document by acting as a Java Reader.
 * 
 */

public class DocumentReader extends Reader {

    /**
     * Positions are character offsets into the live document. Edits made between reads are seen by
     * later reads.
     */
    private Document fDocument;

    private int fPosition = 0;

    private int fMarkPos = 0;

    private boolean fIsClosed = false;

    /**
     * Reused for every getText call, so its contents change with each read.
     */
    private Segment fSegment = new Segment();

    /**
     * Create a new DocumentReader. See <code>setDocument()</code>.
     */
    public DocumentReader() {

    }

    /**
     * Create a new DocumentReader and set the Document to read from.
     * 
     * @param doc
     *            The Document to read from
     */
    public DocumentReader(Document doc) {
	fDocument = doc;
    }

    /**
     * Set the Document to read from. Resets reader to its initial state.
     */
    public void setDocument(Document doc) {
	// A reader that was closed becomes usable again after a new document is set.
	fDocument = doc;
	fPosition = 0;
	fMarkPos = 0;
	fIsClosed = false;
    }

    /**
     * Sets the Document location from which to read.
     * 
     * @param pos
     *            The position from which to read, in offset characters.
     */
    public void setPosition(int pos) {
	fPosition = pos;
    }

    /**
     * Returns the current read location within the Document.
     * 
     * @return position, in offset characters, in the Document.
     * @see #setPosition(int)
     */
    public int getPosition() {
	return fPosition;
    }

    /**
     * Read a single character.
     * 
     * @return The character read, as an integer in the range 0 to 65535 (
     *         <code>0x00-0xffff</code>), or -1 if the end of the stream has
     *         been reached
     * @throws IOException
     *             If the reader has been closed.
     */
    public int read() throws IOException {
	checkIfClosed();
	// A position set past the end counts as end of stream.
	if (fPosition >= fDocument.getLength())
	    return -1;
	try {
	    fDocument.getText(fPosition, 1, fSegment);
	} catch (BadLocationException e) {
	    // A BadLocationException is reported as an IOException with no message.
	    throw new IOException();
	}
	fPosition++;
	return fSegment.array[fSegment.offset];
    }

    /**
     * Read characters into a portion of an array.
     * 
     * @param cbuf
     *            Destination buffer
     * @param off
     *            Offset at which to start storing characters
     * @param len
     *            Maximum number of characters to read
     * @return The number of characters read, or -1 if the end of the stream has
     *         been reached
     * @throws IOException
     *             If an I/O error occurs, or the stream has been closed.
     */
    public int read(char cbuf[], int off, int len) throws IOException {
	checkIfClosed();
	int docLen = fDocument.getLength();
	if (fPosition >= docLen)
	    return -1;
	// The length is clipped to the characters left. For example, length 10, position 7 and len 5
	// read 3 characters.
	if (fPosition + len > docLen)
	    len = docLen - fPosition;
	try {
	    fDocument.getText(fPosition, len, fSegment);
	    System.arraycopy(fSegment.array, fSegment.offset, cbuf, off, len);
	} catch (BadLocationException e) {
	    throw new IOException();
	}
	fPosition += len;
	return len;
    }

    /**
     * Skip a number of characters.
     * 
     * @param n
     *            The number of characters to skip
     * @return If not skipped past document length, <code>n</code> is returned.
     * @throws IOException
     *             If the reader has been closed.
     */
    public long skip(long n) throws IOException {
	checkIfClosed();
	fPosition += n;
	int docLen = fDocument.getLength();
	// The position is clamped at the document end, and only the distance actually moved is
	// returned. For example, length 10, position 8 and n 5 return 2 and leave the position at 10.
	if (fPosition > docLen) {
	    n -= fPosition - docLen;
	    fPosition = docLen;
	}
	return n;
    }

    /**
     * Tell whether this reader is ready to be read. For DocumentReader, this is
     * only true when the stream has not been closed, and thus does not take
     * into account whether the document is still accessible for reading.
     * 
     * @return True if the reader has not been closed
     * @throws IOException
     *             Never
     */
    public boolean ready() throws IOException {
	// This looks only at the closed flag, not at the position or the document.
	return !fIsClosed;
    }

    /**
     * This is always true with DocumentReader.
     */
    public boolean markSupported() {
	return true;
    }

    /**
     * Marks the present position in the stream. Subsequent calls to
     * <code>reset</code> will reposition the stream to this point.
     * 
     * @param readAheadLimit
     *            Not used.
     * @throws IOException
     *             If reader has been closed
     */
    public void mark(int readAheadLimit) throws IOException {
	checkIfClosed();
	fMarkPos = fPosition;
    }

    /**
     * Reset the stream to the most recent mark.
     * 
     * @throws IOException
     *             If the stream has been closed.
     */
    public void reset() throws IOException {
	checkIfClosed();
	fPosition = fMarkPos;
    }

    /**
     * Close the stream.
     * 
     * @throws IOException
     *             Never
     */
    public void close() throws IOException {
	// Only a flag is set; the document stays referenced.
	fIsClosed = true;
    }

    private void checkIfClosed() throws IOException {
	if (fIsClosed)
	    throw new IOException("using reader after close");
    }

}
