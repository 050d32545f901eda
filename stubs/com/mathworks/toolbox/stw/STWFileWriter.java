// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.STWFileWriter),
// which is not served: builds the XML of a test file and writes it.
package com.mathworks.toolbox.stw;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a test file: a "Test" root element whose nodes add child elements holding values.
 */
public class STWFileWriter {
    private final File fTestFile;
    private final Document fDocument;

    public STWFileWriter(File testFile) throws IOException {
        fTestFile = testFile;
        try {
            fDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.toString());
        }
        fDocument.appendChild(fDocument.createElement("Test"));
    }

    /** The file the test is written to. */
    public File getTestFile() {
        return fTestFile;
    }

    public Document getDocument() {
        return fDocument;
    }

    /** Adds an empty element named name to parent and returns it. */
    public Element addNode(Element parent, String name) {
        Element element = fDocument.createElement(name);
        parent.appendChild(element);
        return element;
    }

    /** Adds an element named name holding value to parent and returns it. */
    public Element addNode(Element parent, String name, String value) {
        Element element = addNode(parent, name);
        element.appendChild(fDocument.createTextNode(value == null ? "" : value));
        return element;
    }

    public Element addNode(Element parent, String name, int value) {
        return addNode(parent, name, String.valueOf(value));
    }

    public Element addNode(Element parent, String name, boolean value) {
        return addNode(parent, name, String.valueOf(value));
    }

    /** Writes the document to the test file. */
    public void write() throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(fDocument), new StreamResult(fTestFile));
        } catch (TransformerException e) {
            throw new IOException(e.toString());
        }
    }
}
