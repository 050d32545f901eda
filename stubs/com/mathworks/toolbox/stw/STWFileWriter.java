// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.STWFileWriter),
// which is not served: builds the XML of a test file.
package com.mathworks.toolbox.stw;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The document of a test file: a "Test" root element whose nodes add child elements holding
 * values.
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
}
