package com.mathworks.mwswing;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document into a tree of SimpleElements: each element keeps its tag name, its
 * attributes, its child elements in order and its text (the text directly inside it, trimmed;
 * null when there is none). Comments and processing instructions are dropped.
 */
public class SimpleDOMParser
{
    /**
     * Parses the whole input and returns the document element.
     *
     * @throws IOException if the input cannot be read or is not well-formed XML
     */
    public SimpleElement parse(Reader reader) throws IOException
    {
        Element documentElement;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try
            {
                // Layout and key-binding files name no DTD that needs fetching.
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException e)
            {
                // A parser without the feature reads the document all the same.
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Errors reach the caller as the IOException below, not as printed messages.
            builder.setErrorHandler(new DefaultHandler());
            documentElement = builder.parse(new InputSource(reader)).getDocumentElement();
        }
        catch (ParserConfigurationException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (SAXException e)
        {
            throw new IOException(e.getMessage());
        }
        return convert(documentElement);
    }

    private static SimpleElement convert(Element element)
    {
        SimpleElement result = new SimpleElement(element.getTagName());

        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Attr attribute = (Attr) attributes.item(i);
            result.setAttribute(attribute.getName(), attribute.getValue());
        }

        StringBuffer text = new StringBuffer();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            switch (child.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    result.addChildElement(convert((Element) child));
                    break;
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    text.append(child.getNodeValue());
                    break;
                default:
                    break;
            }
        }
        String trimmed = text.toString().trim();
        if (trimmed.length() > 0)
            result.setText(trimmed);
        return result;
    }
}
