/*
 * Tests that XMLUtils writes a DOM document to a file and reads it back, with its escaped
 * characters, its declared encoding and entities found through a resolved DTD. Each test writes
 * its files into a JUnit temporary folder.
 */
package com.mathworks.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XMLUtils: a document written to a file reads back the same.
 */
public class XMLUtilsTest {

    /**
     * The rule gives each test a new folder and deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void documentWrittenToAFileReadsBack() throws Exception {
        Document doc = XMLUtils.createDocument("layout");
        Element client = doc.createElement("client");
        client.setAttribute("name", "Command Window");
        // The '&' must be escaped on writing and turned back into '&' on reading for the
        // round-trip check to pass.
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

    @Test
    public void aFileIsReadInTheEncodingItDeclares() throws Exception {
        File file = tmp.newFile("latin.xml");
        // The u-umlaut is written as one Latin-1 byte, which is not valid UTF-8, so the parser has
        // to honour the encoding named in the declaration.
        Files.write(file.toPath(),
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><name>Gr\u00fcn</name>".getBytes("ISO-8859-1"));
        assertEquals("Gr\u00fcn", XMLUtils.parse(file).getDocumentElement().getTextContent());
    }

    @Test
    public void aResolvedDtdFindsTheEntitiesBesideIt() throws Exception {
        File dtds = tmp.newFolder("dtd");
        // The DTD loads parts.ent by a relative name, which has to be resolved against the DTD's
        // own folder.
        Files.write(new File(dtds, "note.dtd").toPath(),
            "<!ENTITY % parts SYSTEM \"parts.ent\">%parts;".getBytes("UTF-8"));
        Files.write(new File(dtds, "parts.ent").toPath(), "<!ENTITY greeting \"hello\">".getBytes("UTF-8"));
        File doc = tmp.newFile("note.xml");
        Files.write(doc.toPath(), ("<!DOCTYPE note SYSTEM \"" + new File(dtds, "note.dtd").toURI()
            + "\"><note>&greeting;</note>").getBytes("UTF-8"));
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The EntityResolverMW is set on this builder, and the overload of parse used here takes
        // the builder.
        builder.setEntityResolver(new EntityResolverMW());
        // greeting is defined only in parts.ent, so "hello" shows that the nested file was found.
        assertEquals("hello", XMLUtils.parse(doc, builder).getDocumentElement().getTextContent());
    }
}
