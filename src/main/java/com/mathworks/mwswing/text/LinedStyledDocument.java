package com.mathworks.mwswing.text;

import javax.swing.text.DefaultStyledDocument;

/**
 * A styled document that answers line questions: lines are the paragraphs of its default root
 * element, numbered from 0.
 */
public class LinedStyledDocument extends DefaultStyledDocument
{
    /** Number of lines; an empty document has one. */
    public int getLineCount()
    {
        return getDefaultRootElement().getElementCount();
    }

    /** The 0-based line holding the offset. */
    public int lineFromOffset(int offset)
    {
        return getDefaultRootElement().getElementIndex(offset);
    }

    /** The offset where the 0-based line starts. */
    public int getLineStart(int line)
    {
        return getDefaultRootElement().getElement(line).getStartOffset();
    }
}
