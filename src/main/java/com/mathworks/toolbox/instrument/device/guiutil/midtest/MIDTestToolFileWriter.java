/*
 * Builds an XML document with a TestTool root element in memory and writes it to the given file
 * when saveToFile is called. Callers add elements under the root or under an element returned by
 * addNode. Some overloads store a string, int or boolean as the element's text. Nothing reaches
 * disk until saveToFile.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class MIDTestToolFileWriter {

    private Document document;
    private Element rootElement; 
    private String filename = "d:\\work\\matlab7\\matlab\\toolbox\\instrument\\test.xml";

    /**
     * The given name replaces the default before the document is created.
     */
    public MIDTestToolFileWriter(String filename) {
        this.filename = filename;
        createXMLFile();
    }

    /**
     * If creation fails, an error dialog is shown and document and rootElement stay null, so any
     * later addNode call throws NullPointerException.
     */
    protected void createXMLFile() {

        try {
            document = XMLUtils.createDocument("TestTool");
        }
        catch (Exception e) {
            TMStringUtil.error("Save Error", "An error occurred while saving. The file could not be created.");
            return;
        }
        
        rootElement = document.getDocumentElement();
    }

    /**
     * Appends a new empty element to the root and returns it, so it can be used as the parent of
     * further nodes.
     */
    public Element addNode(String tagName) {
        Element newElement = document.createElement(tagName);
        rootElement.appendChild(newElement);
        
        return newElement;
    }

    public Element addNode(Element parent, String tagName) {
        Element newElement = document.createElement(tagName);
        parent.appendChild(newElement);
        
        return newElement;
    }

    public void addNode(Element parent, String tagName, String value) {
        Element newElement = document.createElement(tagName);
        Text text = document.createTextNode(value);
        
        newElement.appendChild(text);
        parent.appendChild(newElement);
    }

    /**
     * The number is stored as decimal text; for example, 42 becomes "42".
     */
    public void addNode(Element parent, String tagName, int value) {
        Element newElement = document.createElement(tagName);
        Text text = document.createTextNode(String.valueOf(value));
        
        newElement.appendChild(text);
        parent.appendChild(newElement);
    }

    /**
     * The value is stored as "true" or "false".
     */
    public void addNode(Element parent, String tagName, boolean value) {
        Element newElement = document.createElement(tagName);
        Text text = document.createTextNode(String.valueOf(value));
        
        newElement.appendChild(text);
        parent.appendChild(newElement);
    }

    /**
     * Write failures are shown in an error dialog, not thrown, so the caller cannot tell whether
     * the save succeeded.
     */
    public void saveToFile() {

        try {
            XMLUtils.serializeXML(document, filename);
        } 
        catch (Exception e) {
            TMStringUtil.error("Save Error", 
                "An error occurred while saving." + TMStringUtil.LINESEP + 
                e.getMessage());
        }
    }
}
