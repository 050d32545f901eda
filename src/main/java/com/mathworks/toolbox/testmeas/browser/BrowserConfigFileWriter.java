/*
 * Builds an XML DOM document in memory and writes it to a file in the preferences directory. The
 * constructor creates the document with a "TMTool" root. The add methods then append elements,
 * addToolboxNode directly under the root and addNode under any given element, and saveToFile
 * serializes the whole tree. If creating the document fails, an error dialog is shown and document
 * and rootElement stay null.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.services.Prefs;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for saving an XML properties file.
 */
public class BrowserConfigFileWriter {

    private Document document;
    private Element rootElement;

    /**
     * This is a bare name that saveToFile resolves against the preferences directory.
     */
    private String filename = "";

    public BrowserConfigFileWriter(String filename) {
        super();

        this.filename = filename;
        createXMLFile();
    }

    protected void createXMLFile() {
        /* set the document object */
        try {
            document = XMLUtils.createDocument("TMTool");
        } catch (Exception pce) {
            TMStringUtil.error("Save Error", "An error occurred while saving. The file could not be created.");
            return;
        }

        /* set the top level node */
        rootElement = document.getDocumentElement();
    }

    /**
     * Each call appends a new element, even if one with the same key already exists.
     */
    public Element addToolboxNode(String key) {
        Element element = document.createElement(key);
        rootElement.appendChild(element);
        return element;
    }

    public Element addNode(Element parentNode, String key) {
        Element node = document.createElement(key);
        parentNode.appendChild(node);
        return node;
    }

    /**
     * Use serialize method to serialize DOM object into XML file.
     */
    public void saveToFile() {
        try {
            // The target path is the property directory, the platform file separator and filename
            // joined in that order.
            XMLUtils.serializeXML(document, Prefs.getPropertyDirectory() + System.getProperty("file.separator") + filename);
        } catch (Exception ex) {
            // Failures are shown to the user rather than thrown, so the caller cannot tell whether
            // the save succeeded.
            TMStringUtil.error("Save Error", "An error occurred while saving tmtool." +
                    TMStringUtil.LINESEP + ex.getMessage());
        }
    }
}
