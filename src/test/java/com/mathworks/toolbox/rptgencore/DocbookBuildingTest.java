package com.mathworks.toolbox.rptgencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.rptgencore.docbook.DocbookDocument;
import com.mathworks.toolbox.rptgencore.docbook.TableMaker;
import com.mathworks.xml.XMLUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A DocBook report built in memory, written to a file, and its DOCTYPE switched on and off.
 */
public class DocbookBuildingTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void tableRowsGoToHeadBodyAndFoot() throws Exception
    {
        DocbookDocument doc = new DocbookDocument("article");
        DocbookDocument.setTitle(doc, "Results");
        TableMaker maker = new TableMaker(doc, new int[] { 1, 2, 1 });
        maker.setTitle("Gains");
        maker.setNumFootRows(1);
        maker.setContent(new String[] { "a", "b", "c", "1", "2", "3", "4", "5", "6", "sum" });
        Element table = (Element) maker.createTable();
        doc.getDocumentElement().appendChild(table);

        assertEquals("table", table.getTagName());
        assertEquals("Results", ((Element) doc.getDocumentElement().getFirstChild()).getTextContent());
        Element group = (Element) table.getElementsByTagName("tgroup").item(0);
        assertEquals("3", group.getAttribute("cols"));
        assertEquals("2*", ((Element) group.getElementsByTagName("colspec").item(1)).getAttribute("colwidth"));
        assertEquals(1, rows(group, "thead").getLength());
        assertEquals(2, rows(group, "tbody").getLength());
        NodeList foot = rows(group, "tfoot");
        assertEquals(1, foot.getLength());
        assertEquals("sum", foot.item(0).getTextContent());

        // Without foot rows a last, partly filled row stays in the body.
        TableMaker plain = new TableMaker(doc, new int[] { 1, 1, 1 });
        plain.setContent(new String[] { "a", "b", "c", "1", "2", "3", "4" });
        Element informal = (Element) plain.createTable();
        assertEquals("informaltable", informal.getTagName());
        assertEquals(0, informal.getElementsByTagName("tfoot").getLength());
        assertEquals(2, rows(informal, "tbody").getLength());
    }

    private static NodeList rows(Element parent, String section)
    {
        return ((Element) parent.getElementsByTagName(section).item(0)).getElementsByTagName("row");
    }

    @Test
    public void doctypeIsSwitchedOnAndOffInTheWrittenFile() throws Exception
    {
        DocbookDocument doc = new DocbookDocument("article");
        DocbookDocument.setTitle(doc, "Results");
        File file = fTemp.newFile("report.xml");
        XMLUtils.serializeXML(doc, file);
        String off = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(off, off.contains("<!--<!DOCTYPE article PUBLIC '-//OASIS//DTD DocBook V4.2//EN'>-->"));

        assertTrue(DocbookDocument.enableDoctype(file.getPath(), true));
        String on = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(on, on.contains("    <!DOCTYPE article PUBLIC '-//OASIS//DTD DocBook V4.2//EN'>   <article>"));

        assertTrue(DocbookDocument.enableDoctype(file.getPath(), false));
        assertEquals(off, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
