/*
 * Parses an XML file into a DOM when constructed and then looks up the root's direct children by
 * tag name. The constructor calls openXMLFile, which keeps the document's first child and its
 * child list. getNode scans that list.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MIDTestToolFileReader {
    private Node root = null;
    private NodeList children = null;

    public MIDTestToolFileReader(String filename) {
        openXMLFile(filename);
    }

    /**
     * Returns the first child with this name that has child nodes of its own, so an empty element
     * such as <tag/> is skipped. It returns null if no child matches, or if children was never set
     * and the loop throws.
     */
    public Node getNode(String key) {

        try {
            for (int i=0; i < children.getLength(); i++) {
                String nodeName = children.item(i).getNodeName();

                if (children.item(i).getChildNodes().getLength() != 0) {
                    if (nodeName.equals(key)) {
                        return children.item(i);
                    }
                }
            }

            return null;
        } 
        catch (Exception e) { 
            return null;
        } 
    }
    
    private void openXMLFile(String filename) {
    
        DocumentBuilder builder = null;
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        // Whitespace text nodes are kept, so the children list also contains "#text" entries;
        // getNode skips them unless key is that name.
        dbf.setIgnoringElementContentWhitespace(false);
        
        // Keep the parser from resolving external entities and DTDs
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (ParserConfigurationException e) {
            // The parser does not support these features
        }
    
        try{ builder = dbf.newDocumentBuilder(); }
        catch(ParserConfigurationException e){ System.out.println("Exception: " + e.getMessage()); return; }
    
        Document document = null;
        // A parse failure is rethrown as IllegalArgumentException with the original exception as
        // its cause.
        try{ document = builder.parse(new File(filename)); }
        catch(Exception e){ throw new IllegalArgumentException("Cannot read file " + filename + ": " + e.getMessage(), e); }
        
        // The document's first child is the root element only if no comment, processing
        // instruction or doctype comes before it.
        root = document.getFirstChild();
        children = root.getChildNodes();
    }
}
