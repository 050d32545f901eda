package com.mathworks.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XMLUtils: a document written to a file reads back the same.
 */
public class XMLUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void documentWrittenToAFileReadsBack() throws Exception {
        Document doc = XMLUtils.createDocument("layout");
        Element client = doc.createElement("client");
        client.setAttribute("name", "Command Window");
        client.appendChild(doc.createTextNode("docked & visible"));
        doc.getDocumentElement().appendChild(client);
        File file = tmp.newFile("layout.xml");

        XMLUtils.serializeXML(doc, file);
        Document back = XMLUtils.parse(file);

        assertEquals("layout", back.getDocumentElement().getTagName());
        Element read = (Element) back.getElementsByTagName("client").item(0);
        assertEquals("Command Window", read.getAttribute("name"));
        assertEquals("docked & visible", read.getTextContent());
    }
}
