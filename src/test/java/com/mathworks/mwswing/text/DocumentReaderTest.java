/*
 * Checks that a DocumentReader over "abcdef" can skip two characters and mark there. Every reset,
 * and not only the first, goes back to that mark, so 'c' is read three times.
 */
package com.mathworks.mwswing.text;

import static org.junit.Assert.assertEquals;

import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Reading a document through DocumentReader, with mark and reset.
 */
public class DocumentReaderTest
{
    @Test
    public void eachResetReturnsToTheMark() throws Exception
    {
        PlainDocument doc = new PlainDocument();
        doc.insertString(0, "abcdef", null);
        DocumentReader reader = new DocumentReader(doc);
        reader.skip(2);
        reader.mark(10);
        assertEquals('c', reader.read());
        reader.reset();
        assertEquals('c', reader.read());
        reader.reset();
        assertEquals('c', reader.read());
    }
}
