/*
 * Converts stylesheet entries from an older registry format into StylesheetMaker objects and a new
 * registry document. update parses the file, turns each stylesheet element into a StylesheetMaker
 * through updateStylesheetRegistryElement, and appends each result to one shared new document; any
 * element that throws is printed and left out. Each varpair becomes an XSL variable through a
 * fixed table of old-to-new property names or the nochunks special case, and becomes a warning
 * comment when unmapped. The static text and child helpers at the end are also used by
 * StylesheetMaker.
 */
package com.mathworks.toolbox.rptgencore.tools;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class StylesheetRegistryUpdater
{

    /**
     * The old-to-new property name table, built once when the class loads.
     */
    private static Hashtable fPropMap = getPropertyMapping();


    /**
     * Returns null when the file has no stylesheet elements or every conversion failed, because
     * the new document is created only by the first successful saveToRegistry.
     */
    public static Document update(String dbstylesFile)
        throws Exception
    {

        Document XMLdoc = DocumentBuilderFactory.newInstance()
                                                .newDocumentBuilder()
                                                .parse(dbstylesFile);


        Document newXMLdoc = null;
        StylesheetMaker maker = null;

        NodeList stylesheetElements = XMLdoc.getElementsByTagName("stylesheet");
        for (int i = 0; i < stylesheetElements.getLength(); i++) {
            try {
                maker = updateStylesheetRegistryElement(
                    (Element)stylesheetElements.item(i));

                // Add maker to the new registry document
                newXMLdoc = maker.saveToRegistry(newXMLdoc, false);

            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        return newXMLdoc;
    }



    public static StylesheetMaker updateStylesheetRegistryElement(
        Element sheet)
        throws Exception
    {
        // The ID is mandatory: a missing or non-text ID element throws here, and update then skips
        // the whole entry.
        String ID = getElementContent(getFirstElementByTagName(sheet, "ID"));
        StylesheetMaker maker = new StylesheetMaker(ID);
        String name;
        // A missing name element makes getElementContent throw on the null element, and the name
        // falls back to the ID; description does the same.
        try {
            name = getElementContent(getFirstElementByTagName(sheet, "name"));
        }
        catch (Exception e) {
            name = ID;
        }
        maker.setName(name);

        String description;
        try {
            description = getElementContent(getFirstElementByTagName(sheet,
                                                                    "description"));
        }
        catch (Exception e) {
            description = ID;
        }
        maker.setDescription(description);


        getFirstElementByTagName(sheet, "validformats");

        // Unlike name and description, format has no fallback, so an entry without it fails.
        String format =
            getElementContent(getFirstElementByTagName(sheet, "format"));
        String transformType;
        String filename;
        // The format text, compared ignoring case, picks the transform type and base file: html
        // gives html, $stdprint$ gives fo, and anything else gives xml with an empty filename.
        if (format.equalsIgnoreCase("html")) {
            // HTML
            transformType = "html";
            filename = "$matlabroot/dbxml/docbook/html/docbook_rptgen.xsl";
        } else if (format.equalsIgnoreCase("$stdprint$")) {
            // FO
            transformType = "fo";
            filename = "$matlabroot/dbxml/docbook/fo/docbook.xsl";
        } else {
            // XML
            transformType = "xml";
            filename = "";
        }

        maker.setTransformType(transformType);
        maker.setFilename(filename);

        Element varpair;
        NodeList varpairs = sheet.getElementsByTagName("varpair");
        // A varpair that throws is printed and skipped, and the remaining varpairs are still
        // converted.
        for (int i = 0; i < varpairs.getLength(); i++) {
            try {
                varpair = (Element)varpairs.item(i);

                updateVarpair(varpair, maker);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }

        return maker;
    }


    private static void updateVarpair(Element varpair, StylesheetMaker maker)
        throws Exception
    {
        String name  = getElementContent(getFirstElementByTagName(varpair, "varname"));
        String value = getElementContent(getFirstElementByTagName(varpair, "varvalue"));


        // Special handling for:
        //    using.chunker
        // (convert nochunks parameter)
        if (name.equals("nochunks")) {
            // Inverts the meaning: nochunks #f becomes using.chunker "1", and any other value
            // becomes "0".
            maker.setParameter("using.chunker", value.equals("#f"));
            return;
        }

        // Mapped names turn the old boolean values #f and #t into "0" and "1" and pass other
        // values unchanged, so %paper-type% with A4 becomes paper.type with select="A4". Unmapped
        // names produce a comment in the code instead of a variable.
        if (fPropMap.get(name) != null) {
            if (value.equals("#f")) {
                maker.setParameter((String)fPropMap.get(name),"0");
            } else if (value.equals("#t")) {
                maker.setParameter((String)fPropMap.get(name), "1");
            } else {
                maker.setParameter((String)fPropMap.get(name),value);
            }
        } else {
            // Add warning comment to XSLT
            maker.addCode(varpair.getOwnerDocument().createTextNode("\n"));
            maker.addCode(varpair.getOwnerDocument().createComment(
                "Warning: no new version for property '" + name +
                "'.  Old value: '" + value + "'."));
        }
    }


    private static Hashtable getPropertyMapping()
    {
        Hashtable theMap = new Hashtable(7,(float)1.0);

        theMap.put("%chapter-autolabel%",  "chapter.autolabel");
        theMap.put("%generate-book-toc%",  "generate.book.toc");
        theMap.put("%left-margin%",        "page.margin.inner");
        theMap.put("%paper-type%",         "paper.type");
        theMap.put("%right-margin%",       "page.margin.outer");
        theMap.put("%section-autolabel%",  "section.autolabel");
        return theMap;
    }




    /**
     * Searches all descendants, not just direct children, and returns the first match in document
     * order or null.
     */
    public static Element getFirstElementByTagName(Element Doc, String TagName)
    {
        NodeList Nodes = Doc.getElementsByTagName(TagName);
        if (Nodes.getLength() == 0) {
            return null;
        } else {
            return (Element)Nodes.item(0);
        }
    }

    public static Element getFirstElementByTagNameNS(Element Doc,
                                                     String namespaceURI,
                                                     String localName)
    {
        NodeList Nodes = Doc.getElementsByTagNameNS(namespaceURI, localName);
        if (Nodes.getLength() == 0) {
            return null;
        } else {
            return (Element)Nodes.item(0);
        }
    }



    /**
     * normalize merges adjacent text nodes so that the first child carries all of the leading
     * text. An empty element, or one whose first child is not text, throws; text that follows a
     * child element is ignored.
     */
    public static String getElementContent(Element element)
        throws Exception
    {
        Node firstChild;

        element.normalize();

        firstChild = element.getFirstChild();

        if (firstChild instanceof Text) {
            return ((Text)firstChild).getData();
        } else {
            throw new Exception("Element '" + element.getTagName()+ "' does not contain pure text");
        }
    }



    /**
     * The new element is not attached; it holds ElementText as its single text child.
     */
    public static Element createElement(Document Doc,
                                         String   ElementName,
                                         String   ElementText)
    {
        Element newElement = Doc.createElement(ElementName);
        Text newText;

        newText = Doc.createTextNode(ElementText);
        newElement.appendChild(newText);

        return newElement;
    }


    public static void removeAllChildren(Node node)
    {
        NodeList children = node.getChildNodes();

        // iterate backwards since the child list is live
        for (int i = children.getLength() - 1; i >= 0; i--) {
            node.removeChild(children.item(i));
        }
    }

}
