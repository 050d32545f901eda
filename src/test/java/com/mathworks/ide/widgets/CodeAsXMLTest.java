/*
 * Turns a small M-file into XML with CodeAsXML.xmlize and checks the root element's name,
 * attributes and children. Each child is flattened into one string: elements as their tag and
 * text, text nodes as their value, each ending in "|".
 */
package com.mathworks.ide.widgets;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * M code turned into XML: each run of one highlight category becomes one element, plain text
 * stays in the root.
 */
public class CodeAsXMLTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void mFileBecomesCategorisedElements() throws Exception
    {
        File mFile = fTemp.newFile("f.m");
        FileWriter out = new FileWriter(mFile);
        out.write("if x % check\n  s = 'a';\nend\n");
        out.close();

        // Called with null as the first argument and the file as the second. The result is cast to
        // Element.
        Element code = (Element) CodeAsXML.xmlize(null, mFile);

        // normalize merges adjacent text nodes, so each plain run compares as one part.
        code.normalize();
        assertEquals("code", code.getTagName());
        assertEquals("preserve", code.getAttribute("xml:space"));
        assertEquals(CodeAsXML.NAMESPACE, code.getAttribute("xmlns:mwsh"));
        StringBuilder parts = new StringBuilder();
        for (Node n = code.getFirstChild(); n != null; n = n.getNextSibling())
            parts.append(n instanceof Element ? "<" + ((Element) n).getTagName() + ">" + n.getTextContent() + "|"
                                              : n.getNodeValue() + "|");
        // "if" is a keyword and " x " is plain. "% check" is a comment that runs to the line end.
        // The newline and "  s = " are plain, 'a' is a string, ";\n" is plain, "end" is a keyword
        // and the last "\n" is plain.
        assertEquals("<mwsh:keywords>if| x |<mwsh:comments>% check|\n  s = |<mwsh:strings>'a'|;\n|"
                     + "<mwsh:keywords>end|\n|", parts.toString());
    }
}
