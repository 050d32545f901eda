package com.mathworks.toolbox.rptgencore.docbook;

import com.mathworks.xml.DocumentMW;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * extends DocumentMW to provide a document with the public/system IDs
 * of the Docbook XML V4.2 DTD.
 */
public class DocbookDocument extends DocumentMW
{
    /**
     *  Prefix string for DOCTYPE Comment
     */
    private static final transient String COMMENT_START = "<!DOCTYPE";

    /**
     *  Suffix string for DOCTYPE Comment
     */
    private static final transient String COMMENT_END = "//EN'>";

    /**
     *  Element name for document title
     */
    private static final String EL_TITLE = "title";

    /**
     * Constructor with a specific root element name.
     * @param rootElementName Root element of the document.
     */
    public DocbookDocument(String rootElementName) throws Exception 
    { 
        super(rootElementName, 
              "-//OASIS//DTD DocBook XML V4.2//EN",
              "http://www.oasis-open.org/docbook/xml/4.2/docbookx.dtd");

        // Provide the doctype in a comment before the document element.
        String comment = COMMENT_START + " " + rootElementName + 
            " PUBLIC '-//OASIS//DTD DocBook V4.2" + COMMENT_END;
        Node docType = this.createComment(comment);
        this.insertBefore(docType, this.getDocumentElement());
    }

    /*-----------------------------------------------------------------
      Public methods
      ------------------------------------------------------------------*/

    /**
     * Convenience method to add a title to the document, or node
     * within the document. This can be used for any node to which a 
     * &lt;title&gt; element may be applied (e.g. documents and sections).
     *
     * @param node The Node to which the title will be added.  If this
     *    is a Document, it's document element will be used.
     * @param titleContent A String containing the title content. 
     *
     * @return The &lt;title&gt; element.
     */
    public static Element setTitle(Node node, String titleContent)
    {
        Node ownerPointer;
        Document doc;
        if (node instanceof Document)
        {
            doc = (Document) node;
            ownerPointer = doc;
        }
        else
        {
            doc = node.getOwnerDocument();
            ownerPointer = node;
        }

        Node textNode = doc.createTextNode(titleContent);

        return setTitle(ownerPointer, textNode);
    }

    /**
     * Convenience method to add a title to the document, or node
     * within the document. This can be used for any node to which a
     * &lt;title&gt; element may be applied (e.g. documents and
     * sections).
     *
     * @param node The Node to which the title will be added.  If this 
     *   is a Document, it's document element will be used.  If the 
     *   titleContent Node is a document fragment, its children will 
     *   be added to the title.
     * @param titleContent A Node containing the title content. 
     * 
     * @return The &lt;title&gt; element.
     */
    public static Element setTitle(Node node, Node titleContent)
    {
        Document doc;
        if (node instanceof Document)
        {
            doc = (Document) node;
            node = doc.getDocumentElement();
        }
        else
        {
            doc = node.getOwnerDocument();
        }

        Element title = DocbookDocument.findElementShallow(node, EL_TITLE);
    
        // replace any old title  
        if (title != null)
        {
            Node oldTitle = title.getFirstChild();
            while (oldTitle != null)
            {
                title.removeChild(oldTitle);
                oldTitle = title.getFirstChild();
            }
        }

        // otherwise, create a new one  
        else
        {
            title = doc.createElement(EL_TITLE);
            node.insertBefore(title, node.getFirstChild());
        }
      
        // append the new content  
        title.appendChild(titleContent);
      
        return title;
    }


    /*-----------------------------------------------------------------
      Static Methods
      ------------------------------------------------------------------*/

    /**
     * Enable/disable the Docbook PUBLIC DTD declaration at the beginning of
     * a Docbook file by commenting out or uncommenting the DOCTYPE comment.
     * 
     * This method should be called *after* Docbook source is
     * transformed to another format (e.g. html or rtf).
     */
    public static boolean enableDoctype(String filename, boolean enable)
        throws IOException
    {
        RandomAccessFile file = new RandomAccessFile(filename, "rw");
        long pos = -1;
        int startLoc = -1;
        int endLoc = -1;
        boolean made = false;
        try
        {

        /* Try to find the Docbook PUBLIC DTD declaration, which
         * should be in one of the first few lines.
         */
        for (int pass=0; startLoc<0 && pass<8; pass++)
        {
            pos = file.getFilePointer();
            String line = file.readLine();
            if (line == null)
                break;
            
            startLoc = line.indexOf(COMMENT_START);
            if (startLoc > 0)
            {
                endLoc = line.indexOf(COMMENT_END, startLoc);
                if (endLoc > 0)
                {
                    file.seek(pos + startLoc - 4); // hide comment start marker

                    if (enable)
                        file.writeBytes("    ");
                    else
                        file.writeBytes("<!--");

                    file.seek(pos + endLoc + COMMENT_END.length());  // hide cmt end marker

                    if (enable)
                        file.writeBytes("   ");
                    else
                        file.writeBytes("-->");

                    made = true;
                }
            }
        }

        }
        finally
        {
            file.close();
        }

        return made;
    }


    /*-----------------------------------------------------------------
        Private methods
        ------------------------------------------------------------------*/

    /**
     * Finds the first child with the given name.
     *
     * @param parent The parent whose children should be searched.
     * @param nodeName The name of the child to find.
     */
    private static Element findElementShallow(Node parent, String nodeName)
    {
        Node child = parent.getFirstChild();
        while (child != null)
        {
            if (child instanceof Element)
            {
                if (child.getNodeName().equals(nodeName))
                {
                    return (Element) child;
                }
            }
      
            child = child.getNextSibling();
        }
      
        return null;
    }
}
