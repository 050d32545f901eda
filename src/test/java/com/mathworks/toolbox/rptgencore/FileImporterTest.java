/*
 * Writes sample files to a temporary folder and imports each one through FileImporter.importFile
 * with one of its mode constants into a DocbookDocument, then checks the node it returns. The
 * paras helper asserts that every child of that node is a para and collects their texts. The last
 * test takes the text of an EXTERNAL import as a marker, embeds it in a report file, and runs
 * scanDocumentForImports over that file to merge the imported file in.
 */
package com.mathworks.toolbox.rptgencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.rptgencore.docbook.DocbookDocument;
import com.mathworks.toolbox.rptgencore.docbook.FileImporter;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Files brought into a report: text as it is, split into paragraphs at each line or at blank
 * lines, kept in a fixed-width block, M-code with its syntax marked, and external files merged
 * into the converted output.
 */
public class FileImporterTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * Holds two lines, one blank line, a third line, two blank lines and a last line, which gives
     * the paragraph counts checked below.
     */
    private static final String TEXT = "first line\nsecond line\n\nthird line\n\n\nlast\n";

    private String write(String name, String content) throws Exception
    {
        File file = fTemp.newFile(name);
        FileWriter out = new FileWriter(file);
        out.write(content);
        out.close();
        return file.getPath();
    }

    /**
     * Fails the test through assertEquals as soon as any child is not a para element.
     */
    private static String[] paras(Node fragment)
    {
        NodeList children = fragment.getChildNodes();
        String[] result = new String[children.getLength()];
        for (int i = 0; i < result.length; i++) {
            assertEquals("para", children.item(i).getNodeName());
            result[i] = children.item(i).getTextContent();
        }
        return result;
    }

    @Test
    public void textIsImportedByItsDelimiters() throws Exception
    {
        String file = write("notes.txt", TEXT);
        DocbookDocument doc = new DocbookDocument("article");

        // TEXT mode is expected to keep the file's text unchanged, newlines and blank lines
        // included.
        assertEquals(TEXT, FileImporter.importFile(FileImporter.TEXT, file, doc).getTextContent());

        // PARA_LB is expected to make one paragraph per non-empty line, dropping the newline and
        // skipping blank lines: "first line", "second line", "third line" and "last" make 4.
        String[] byLine = paras(FileImporter.importFile(FileImporter.PARA_LB, file, doc));
        assertEquals(4, byLine.length);
        assertEquals("third line", byLine[2]);

        // PARA_EMPTYROW is expected to split at runs of blank lines, with two blank lines counting
        // as a single break, and to keep each paragraph's trailing newline: "first line\nsecond
        // line\n", "third line\n" and "last\n" make 3.
        String[] byBlank = paras(FileImporter.importFile(FileImporter.PARA_EMPTYROW, file, doc));
        assertEquals(3, byBlank.length);
        assertEquals("first line\nsecond line\n", byBlank[0]);
        assertEquals("last\n", byBlank[2]);

        Element fixed = (Element) FileImporter.importFile(FileImporter.FIXEDWIDTH, file, doc);
        assertEquals("programlisting", fixed.getTagName());
        // FIXEDWIDTH marks the listing to preserve whitespace, so the text comes back whole.
        assertEquals("preserve", fixed.getAttribute("xml:space"));
        assertEquals(TEXT, fixed.getTextContent());
        assertEquals("literallayout",
                     ((Element) FileImporter.importFile(FileImporter.HONORSPACES, file, doc)).getTagName());
    }

    @Test
    public void mCodeIsImportedWithItsSyntaxMarked() throws Exception
    {
        String file = write("f.m", "function y = f(x)\n% square it\ny = x.^2;\n");
        DocbookDocument doc = new DocbookDocument("article");
        // CODE mode is expected to keep the code text intact while wrapping keywords and comments
        // in mwsh elements.
        Element code = (Element) FileImporter.importFile(FileImporter.CODE, file, doc);

        assertEquals("function y = f(x)\n% square it\ny = x.^2;\n", code.getTextContent());
        assertEquals("function", code.getElementsByTagName("mwsh:keywords").item(0).getTextContent());
        assertEquals("% square it", code.getElementsByTagName("mwsh:comments").item(0).getTextContent());
    }

    @Test
    public void externalFileIsMergedIntoTheConvertedReport() throws Exception
    {
        String part = write("part.html", "<p>imported</p>\n");
        DocbookDocument doc = new DocbookDocument("article");
        // The EXTERNAL import gives only marker text, which the test places in a report without
        // reading it.
        String marker = FileImporter.importFile(FileImporter.EXTERNAL, part, doc).getTextContent();
        File report = new File(write("report.html", "<body>" + marker + "</body>\n"));

        // The scan is expected to return true, to put the imported file's text in place of the
        // marker with one space on each side, and to leave a .bak copy next to the report.
        assertTrue(FileImporter.scanDocumentForImports(report.getPath()));
        assertEquals("<body> <p>imported</p>\n </body>\n",
                     new String(Files.readAllBytes(report.toPath()), "UTF-8"));
        assertTrue(new File(report.getPath() + ".bak").isFile());
    }
}
