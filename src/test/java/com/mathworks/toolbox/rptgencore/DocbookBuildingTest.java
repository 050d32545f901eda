/*
 * Builds DocBook pieces with TableMaker and ListMaker on a fresh DocbookDocument and checks the
 * DOM they return. One test also writes a document to a temporary file and toggles its DOCTYPE in
 * place with enableDoctype. TableMaker takes a flat, row-major array of cells. The first row
 * becomes the header, the number of foot rows set on the maker moves the last rows into tfoot, and
 * the remaining rows fill tbody. The rows helper gathers the row elements of one such section.
 */
package com.mathworks.toolbox.rptgencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.rptgencore.docbook.DocbookDocument;
import com.mathworks.toolbox.rptgencore.docbook.ListMaker;
import com.mathworks.toolbox.rptgencore.docbook.TableMaker;
import com.mathworks.xml.XMLUtils;

import java.io.File;
import java.io.FileWriter;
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
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so files from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void tableRowsGoToHeadBodyAndFoot() throws Exception
    {
        DocbookDocument doc = new DocbookDocument("article");
        DocbookDocument.setTitle(doc, "Results");
        // Gives relative column widths for three columns with the middle one twice as wide, which
        // the test expects to appear as colwidth "2*" on the second colspec.
        TableMaker maker = new TableMaker(doc, new int[] { 1, 2, 1 });
        maker.setTitle("Gains");
        maker.setNumFootRows(1);
        // Ten cells over three columns give the header a b c, the full rows 1 2 3 and 4 5 6, and a
        // partly filled row holding "sum". With one foot row, that last row goes to tfoot, which
        // leaves one thead row and two tbody rows.
        maker.setContent(new String[] { "a", "b", "c", "1", "2", "3", "4", "5", "6", "sum" });
        Element table = (Element) maker.createTable();
        doc.getDocumentElement().appendChild(table);

        assertEquals("table", table.getTagName());
        // The title set on the document is expected as the first child of the root element.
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
        // Seven cells over three columns give the header a b c, the row 1 2 3 and a row holding
        // only 4. With no foot rows set, both of the later rows count in tbody.
        plain.setContent(new String[] { "a", "b", "c", "1", "2", "3", "4" });
        Element informal = (Element) plain.createTable();
        // This table has no title and is expected as informaltable, while the titled table above
        // came out as table.
        assertEquals("informaltable", informal.getTagName());
        assertEquals(0, informal.getElementsByTagName("tfoot").getLength());
        assertEquals(2, rows(informal, "tbody").getLength());
    }

    /**
     * Takes the first element with the section tag anywhere under parent. If there is none,
     * item(0) is null and the call on it throws NullPointerException, so callers pass only
     * sections that must exist.
     */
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
        // A freshly serialized document is expected to carry the DOCTYPE inside a comment.
        XMLUtils.serializeXML(doc, file);
        String off = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(off, off.contains("<!--<!DOCTYPE article PUBLIC '-//OASIS//DTD DocBook V4.2//EN'>-->"));

        // Switching on is expected to return true and to put four spaces where "<!--" stood and
        // three where "-->" stood, which keeps the file the same length.
        assertTrue(DocbookDocument.enableDoctype(file.getPath(), true));
        String on = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(on, on.contains("    <!DOCTYPE article PUBLIC '-//OASIS//DTD DocBook V4.2//EN'>   <article>"));

        assertTrue(DocbookDocument.enableDoctype(file.getPath(), false));
        // Switching off again is expected to give back exactly the text first written.
        assertEquals(off, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void percentWidthsBecomeProportionalWidths() throws Exception
    {
        DocbookDocument doc = new DocbookDocument("article");
        TableMaker maker = new TableMaker(doc);
        // The percentages 30, 20 and 50 are expected to become the proportional widths 30*, 20*
        // and 50*.
        maker.setColWidthsPercent(new double[] { 30, 20, 50 });
        maker.setContent(new String[] { "a", "b", "c" });
        Element group = (Element) ((Element) maker.createTable()).getElementsByTagName("tgroup").item(0);
        assertEquals("30*", ((Element) group.getElementsByTagName("colspec").item(0)).getAttribute("colwidth"));
    }

    @Test
    public void aSecondTableFromOneMakerKeepsItsOwnSections() throws Exception
    {
        DocbookDocument doc = new DocbookDocument("article");
        TableMaker maker = new TableMaker(doc, new int[] { 1, 1 });
        maker.setNumFootRows(1);
        // Two columns and six cells give the header a b, the body row 1 2 and the foot row sum 3.
        maker.setContent(new String[] { "a", "b", "1", "2", "sum", "3" });
        Element first = (Element) maker.createTable();

        // The same maker is reused for a second table without foot rows. The first table must keep
        // its own tfoot, whose text content joins its cells into "sum3".
        maker.setNumFootRows(0);
        maker.setContent(new String[] { "c", "d", "5", "6" });
        Element second = (Element) maker.createTable();

        assertEquals(0, second.getElementsByTagName("tfoot").getLength());
        assertEquals("sum3", rows(first, "tfoot").item(0).getTextContent());
    }

    @Test
    public void singleRuleStyleNeedsNoColumnWidths() throws Exception
    {
        DocbookDocument doc = new DocbookDocument("article");
        TableMaker maker = new TableMaker(doc);
        // A single header row of three cells with no column widths set.
        maker.setContent(new String[] { "Name", "gain", "offset" });
        maker.applyStyleSingleRule();
        Element table = (Element) maker.createTable();
        // The single-rule style is expected to put rowsep="1" on the first entry of the header
        // row.
        assertEquals("1", ((Element) rows(table, "thead").item(0).getFirstChild()).getAttribute("rowsep"));
    }

    @Test
    public void aListFollowsLaterEditsToItsContent() throws Exception
    {
        DocbookDocument doc = new DocbookDocument("article");
        // The second entry is a nested array, so the list has a nested level.
        Object[] content = new Object[] { "first", new Object[] { "nested" } };
        ListMaker maker = new ListMaker(content);
        maker.createList(doc);
        content[0] = "changed";
        // After content[0] is changed, a second createList is expected to show the new text, so
        // the maker reads the caller's array each time it builds.
        assertTrue(maker.createList(doc).getTextContent().startsWith("changed"));
    }

    @Test
    public void aShortFileWithoutDoctypeIsLeftAlone() throws Exception
    {
        File file = fTemp.newFile("short.html");
        FileWriter out = new FileWriter(file);
        out.write("<html>\n</html>\n");
        out.close();
        // With no DOCTYPE in the file, enableDoctype is expected to return false and leave the
        // bytes as they were.
        assertFalse(DocbookDocument.enableDoctype(file.getPath(), true));
        assertEquals("<html>\n</html>\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
