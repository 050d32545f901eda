package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.services.Prefs;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML reader for reading properties file.
 */
public class BrowserConfigFileReader {

    /**
     * Both stay null when the file cannot be read or parsed, and getToolboxNode then returns null
     * for every name.
     */
    private Node root = null;
    private NodeList children = null;

    public BrowserConfigFileReader(String filename) {
        openXMLFile(filename);
    }

    /*
     * Returns the first non-empty top level node with the given name,
     * or null if there is none.
     */
    public Node getToolboxNode(String nodeName) {
        // Nodes without child nodes are skipped even when the name matches, so an empty saved
        // section reads as missing. Any exception, including one from a null children list, also
        // yields null.
        Node iNode;

        try {
            for (int i = 0; i < children.getLength(); i++) {
                iNode = children.item(i);
                String key = iNode.getNodeName();
                if (children.item(i).getChildNodes().getLength() == 0)
                    continue;

                /* Found toolbox node */
                else if (key.equals(nodeName)) {
                    return children.item(i);
                }
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    private void openXMLFile(String filename) {
        Document doc = null;
        DocumentBuilder docBuilder = null;
        DocumentBuilderFactory dbf = null;

        /*
            * Get an instance of the DocumentBuilderFactory,
            * using static newInstance method on the parser:
            */
        dbf = DocumentBuilderFactory.newInstance();

        dbf.setValidating(false);
        // Whitespace text nodes are kept, so children also holds text between elements. These have
        // no child nodes and are skipped by getToolboxNode.
        dbf.setIgnoringElementContentWhitespace(false);

        /* Do not resolve external entities or DTDs */
        try {
            // The first feature the parser rejects ends this block, and the settings after it are
            // not applied. Parsing still goes ahead.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException ignored) {
        }
        dbf.setExpandEntityReferences(false);

        /*
            * Use newDocumentBuilder method to get a DocumentBuilder object:
            */
        docBuilder = null;
        try {
            docBuilder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            return;
        }

        /*
            * Use parse method to parse the XML file of DocumentBuilder object,
            */
        try {
            // The name is resolved inside the preferences directory. A missing or malformed file
            // returns here and leaves root and children null.
            doc = docBuilder.parse(new File(Prefs.getPropertyDirectory() + System.getProperty("file.separator") + filename));
        } catch (Exception pce) {
            return;
        }

        /* set the top level node */
        root = doc.getDocumentElement();
        children = root.getChildNodes();
    }
}
