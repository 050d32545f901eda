/*
 * Parses a small layout document from a string. The checks cover element structure, attribute and
 * text entity decoding, trimming of text, whitespace-only elements and parent links. A second test
 * expects an IOException when tags do not match.
 */
package com.mathworks.mwswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/**
 * The reader of layout and key-binding files: elements, attributes, text and entities, and
 * failure on input that is not XML.
 */
public class SimpleDOMParserTest
{
    @Test
    public void readsElementsAttributesAndText() throws IOException
    {
        SimpleElement root = new SimpleDOMParser().parse(new StringReader(
            "<?xml version=\"1.0\"?>\n<!-- layout -->\n<Layout>\n"
            + "  <Frame Title=\"A &amp; B\">\n    <View Title=\"x\"/>\n  </Frame>\n"
            + "  <Action>  select-all &lt;all&gt; </Action>\n  <Empty>   </Empty>\n</Layout>"));
        assertEquals("Layout", root.getTagName());
        // Only the three elements count as children of Layout; the prolog, the comment and the
        // whitespace between tags are expected not to appear.
        assertEquals(3, root.getChildNodes().getLength());

        SimpleElement frame = (SimpleElement) root.getChildNodes().item(0);
        assertEquals("A & B", frame.getAttribute("Title"));
        assertSame(root, frame.getParentNode());
        assertEquals("x", ((SimpleElement) frame.getFirstChild()).getAttribute("Title"));
        assertEquals(1, root.getElementsByTagName("View").getLength());

        SimpleElement action = (SimpleElement) root.getChildNodes().item(1);
        // The &lt; and &gt; entities are decoded and the surrounding spaces trimmed, while the
        // inner space stays.
        assertEquals("select-all <all>", action.getFirstChild().getNodeValue());

        SimpleElement empty = (SimpleElement) root.getChildNodes().item(2);
        // Whitespace-only content is expected to give null text and no child nodes at all.
        assertNull(empty.getText());
        assertFalse(empty.hasChildNodes());
    }

    @Test
    public void rejectsInputThatIsNotXml()
    {
        try
        {
            // The Frame start tag is closed by the Layout end tag, so the nesting does not match.
            new SimpleDOMParser().parse(new StringReader("<Layout><Frame></Layout>"));
            fail("no exception");
        }
        catch (IOException e)
        {
            // expected
        }
    }
}
