package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.SimpleElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implemented by objects whose state is written to and restored from XML.
 */
public interface DTRecoverable 
{
    /**
     * Save state of the object in the document.
     */
    void saveState(Document doc,Element parent);

    /**
     * Restore the state of the object from XML.
     */
    void restoreState(SimpleElement parent);
}
