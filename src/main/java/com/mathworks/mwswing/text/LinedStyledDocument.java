package com.mathworks.mwswing.text;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

/**
 * A styled document that answers line questions: lines are the paragraphs of its default root
 * element, numbered from 0.
 */
public class LinedStyledDocument extends DefaultStyledDocument
{
    public LinedStyledDocument()
    {
        super();
    }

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

    /** The offset where the 0-based line starts, or -1 for a line that does not exist. */
    public int getLineStart(int line)
    {
        Element root = getDefaultRootElement();
        if (line < 0 || line >= root.getElementCount())
            return -1;
        return root.getElement(line).getStartOffset();
    }
}
