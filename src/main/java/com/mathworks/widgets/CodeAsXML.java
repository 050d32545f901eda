package com.mathworks.widgets;

import com.mathworks.xml.XMLUtils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * CodeAsXML is a class to create an org.w3c.dom.Node from M source code.
 *
 *
 * @see org.w3c.dom.Node
 */
public class CodeAsXML
{
    /** Identifies the MathWorks Syntax Highlighter DTD. */
    public static final String PUBLICID = "-/MathWorks/Syntax Highlighted M-Code/v1.0/EN";
    /** Namespace for the syntax highlighting elements */
    public static final String NAMESPACE ="http://www.mathworks.com/namespace/mcode/v1/syntaxhighlight.dtd";
    /** Namespace prefix to use with NAMESPACE */
    public static final String NSPREFIX = "mwsh";

    /**
     * Create an org.w3c.dom.Node object from the given File.
     *
     * @param doc Document element to own the new Node,
     * if null a new top-level document will be created.
     * @param file File object containing source to xmlize.
     * @return The new Node containing styled content
     * @throws Exception if any IO errors occur with the File.
     */
    public static Node xmlize(Document doc, File file) throws Exception
    {
        // The whole file is read into memory first. Reading stops at the first NUL character.
        return xmlize(doc, file2charArray(file));
    }
    
    /**
     * Create an org.w3c.dom.Node object from a character array.
     *
     * @param doc Document element to own the new Node,
     * if null a new top-level document will be created.
     * @param input a char[] containing source to xmlize.
     * @return The new Node containing styled content
     */
    public static Node xmlize(Document doc, char [] input) throws Exception
    {
        Element html;
        // Without a document, a new one is created and its root element declares the namespace
        // prefix. Otherwise the element is created in the given document but not attached; the
        // caller places it.
        if (doc == null)
        {
            doc = XMLUtils.createDocument("code");
            html = doc.getDocumentElement();
            html.setAttribute("xmlns:" + NSPREFIX, NAMESPACE);
        }
        else
        {
            html = doc.createElementNS(NAMESPACE, NSPREFIX + ":" + "code");
        }
        // Keeps the code's spaces and line breaks intact in the output.
        html.setAttribute("xml:space", "preserve");

        // Early exit if there's nothing to style.
        if (input == null || input.length == 0)
        {
            return html;
        }

        // Get the tokens.
        Tokenizer.TokenInfo [] tokens =
            TokenizerFactory.getMTokenizer().tokenize(input);
        String inputString = new String(input);

        Hashtable tags = getCategoryTags();

	// Style it.
        // Start at the offset of the first token.
        int pos = tokens[0].getOffset(), oldpos;
        for (int i = 0;
             i < tokens.length; 
             i++)
        {
	    // Record offset
            oldpos = pos;

	    // Get style of current token.
            String style = tokens[i].getColorName();

	    // Translate style into a header tag.
            if (style != null)
            {
                // A color name missing from the table gives null, so that text goes into the root
                // element untagged.
                style = (String)tags.get(style);
            }

            // Convert offset into string index.
            if (i < tokens.length - 1)
            {
                // Each token spans up to the next token's offset, and the last one runs to the end
                // of the input. E.g. offsets 0, 3 and 7 over 10 characters give 0-3, 3-7 and 7-10.
                pos = tokens[i + 1].getOffset();
            }

            // Get the subsequence of code.
            String subsequence =
                ((i < tokens.length - 1) ?
                 inputString.substring(oldpos, pos) :
                 inputString.substring(oldpos) );
            
	    // Create the node and add it to the document.
	    // Text of tokens without a tag goes directly into the root element.
            Node current = html;
            if (style != null)
            {
                String elementName = NSPREFIX + ":" + style;
                // The element name carries the prefix, but no namespace URI is passed.
                current = html.getOwnerDocument().createElement(elementName);
                ((Element)current).setAttribute("xml:space", "preserve");
                html.appendChild(current);
            }
            current.appendChild(doc.createTextNode(subsequence));
        }
        return html;
    }
    
    /**
     * Quick and dirty routine to read a file into a
     * character array.
     */
    private static char[] file2charArray(File file) throws Exception
    {
        CharArrayWriter charWriter = new CharArrayWriter(1024);
        BufferedReader in =
            new BufferedReader
            (
             new FileReader
             (
              file
             )
            );
        int c;

        // Loop through characters until EOF (-1) or a NUL character exits loop.
        try
        {
            while ((c = in.read()) > 0)
            {
                charWriter.write(c);
            }
        }
        finally
        {
            in.close();
        }
        return charWriter.toCharArray();
    }

    /**
     * Return a Hashtable mapping token type descriptions
     * to XML tag names.
     */
    private static Hashtable getCategoryTags()
    {
        // Keys are token color names from the tokenizer. Values become element names under
        // NSPREFIX.
        Hashtable tags = new Hashtable();
        tags.put("Colors_M_Keywords", "keywords");
        tags.put("Colors_M_Comments", "comments");
        tags.put("Colors_M_Strings", "strings");
        tags.put("Colors_M_UnterminatedStrings", "unterminated_strings");
        tags.put("Colors_M_SystemCommands", "system_commands");
        return tags;
    }
}
