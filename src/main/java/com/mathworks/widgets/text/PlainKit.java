package com.mathworks.widgets.text;

import javax.swing.text.Document;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.SyntaxSupport;
import org.netbeans.editor.ext.ExtSyntaxSupport;
import org.netbeans.editor.ext.plain.PlainSyntax;

/**
 * Implementation of the plain text editor support.
 */
public abstract class PlainKit extends MWKit  {


    /** MIME type of plain text */
    public static final String PLAIN_MIME_TYPE = "text/txt-MATLAB";

    /**
     * Creates the editor-kit specific syntax scanner
     */
    public Syntax createSyntax(Document doc) {
        // Each call returns a new scanner, so documents do not share scanner state.
        return new PlainSyntax();
    }

    /**
     * Uses the generic extended syntax support with no MATLAB-specific behavior.
     */
    public SyntaxSupport createSyntaxSupport(BaseDocument doc) {
	    return new ExtSyntaxSupport(doc);
    }
}
