package com.mathworks.widgets.text.print;

import java.text.AttributedCharacterIterator;

/**
 * A document that hands its text to TextPrintable as styled lines, in batches.
 */
public interface PrintableTextDocument {

    /**
     * Starts a print of the lines that hold the document offsets startOffset to endOffset.
     */
    void startingPrinting(int startOffset, int endOffset);

    /**
     * The next batch of at most lineCount lines, one iterator per line, or null when all lines
     * of the print have been handed out.
     */
    AttributedCharacterIterator[] createPrintIterators(int lineCount);
}
