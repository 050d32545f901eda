/*
 * Checks that CodeAsXML.xmlize turns M code into a DOM node whose text is the unchanged code. Each
 * highlighted run becomes an mwsh-prefixed child element named after its kind, and the namespace
 * is declared on the root.
 */
package com.mathworks.widgets.text;

import static org.junit.Assert.assertEquals;

import com.mathworks.widgets.CodeAsXML;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** M source to syntax-highlighted XML. */
public class CodeAsXMLTest {

    @Test
    public void wrapsEachColouredRunInItsElement() throws Exception {
        // Holds one run of each kind: the keyword function, a comment, a string, a system command
        // after !, and a string left unclosed at the newline.
        String code = "function y = f(x)\n% doc\ny = 'a'; !echo\nz = 'open\n";
        Node root = CodeAsXML.xmlize(null, code.toCharArray());
        assertEquals(code, root.getTextContent());
        StringBuffer tags = new StringBuffer();
        NodeList children = root.getChildNodes();
        // Only element children are counted and plain text between them is skipped, so the
        // expected string lists the five runs in order.
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                tags.append(children.item(i).getNodeName()).append('=')
                        .append(children.item(i).getTextContent()).append(';');
            }
        }
        assertEquals("mwsh:keywords=function;mwsh:comments=% doc;mwsh:strings='a';"
                + "mwsh:system_commands=!echo;mwsh:unterminated_strings='open;", tags.toString());
        assertEquals(CodeAsXML.NAMESPACE, ((Element) root).getAttribute("xmlns:mwsh"));
    }
}
