// Stand-in for the ICEbrowser SDK (ice.pilots.html4.DDocument), which is not served: the shown
// page as an HTML DOM. It mirrors the javax.swing.text.html.HTMLDocument the page view shows,
// on the Xerces HTML DOM (which also gives getLinks() and DOM event dispatch).
package ice.pilots.html4;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * The DOM of a shown page. Text runs inside one link become a DAnchorElement.
 */
public class DDocument extends HTMLDocumentImpl {
    final HTMLDocument fSource;
    /** DOM node of each element of the Swing document. */
    private final Map<javax.swing.text.Element, Node> fNodes = new HashMap<javax.swing.text.Element, Node>();
    private DAnchorElement fLastAnchor;
    private AttributeSet fLastAnchorAttributes;

    DDocument(HTMLDocument source) {
        fSource = source;
        source.readLock();
        try {
            build(source.getDefaultRootElement(), this);
        } finally {
            source.readUnlock();
        }
    }

    /** The DOM node for the text at offset of the Swing document. */
    Node nodeAt(int offset) {
        for (javax.swing.text.Element e = fSource.getCharacterElement(offset); e != null; e = e.getParentElement()) {
            Node node = fNodes.get(e);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /** Copies the HTML attributes of a Swing element to a DOM element. */
    void copyAttributes(AttributeSet attributes, org.w3c.dom.Element element) {
        for (Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            if (name instanceof HTML.Attribute && name != HTML.Attribute.ENDTAG) {
                element.setAttribute(name.toString(), String.valueOf(attributes.getAttribute(name)));
            }
        }
    }

    private void build(javax.swing.text.Element source, Node parent) {
        AttributeSet attributes = source.getAttributes();
        Object name = attributes.getAttribute(StyleConstants.NameAttribute);
        Node node = parent;
        if (name == HTML.Tag.CONTENT) {
            addText(source, parent);
            return;
        } else if (name instanceof HTML.Tag && name != HTML.Tag.IMPLIED && name != HTML.Tag.COMMENT) {
            try {
                org.w3c.dom.Element element = createElement(name.toString());
                copyAttributes(attributes, element);
                parent.appendChild(element);
                node = element;
            } catch (DOMException e) {
                // a tag name the DOM does not take: its content goes to the parent
            }
        }
        fNodes.put(source, node);
        for (int i = 0; i < source.getElementCount(); i++) {
            build(source.getElement(i), node);
        }
    }

    private void addText(javax.swing.text.Element source, Node parent) {
        int start = source.getStartOffset();
        int end = source.getEndOffset();
        String text;
        try {
            text = fSource.getText(start, end - start);
        } catch (BadLocationException e) {
            return;
        }
        Object anchor = source.getAttributes().getAttribute(HTML.Tag.A);
        Node target = parent;
        if (anchor instanceof AttributeSet) {
            if (anchor != fLastAnchorAttributes || fLastAnchor.getParentNode() != parent) {
                fLastAnchor = new DAnchorElement(this, (AttributeSet) anchor);
                fLastAnchorAttributes = (AttributeSet) anchor;
                parent.appendChild(fLastAnchor);
            }
            fLastAnchor.addRun(start, end);
            target = fLastAnchor;
        }
        Node textNode = createTextNode(text);
        target.appendChild(textNode);
        fNodes.put(source, textNode);
    }
}
