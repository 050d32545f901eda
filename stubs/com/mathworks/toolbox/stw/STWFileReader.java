// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.STWFileReader),
// which is not served: reads the values a test file's nodes saved.
package com.mathworks.toolbox.stw;

/**
 * Reads the elements of a test file written by STWFileWriter.
 */
public class STWFileReader {
    /** The first child element of parent named name, or null. */
    public static org.w3c.dom.Node getNode(org.w3c.dom.Node parent, String name) {
        for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The text of the first child element of parent named name, or null if there is none. */
    public static String getValue(org.w3c.dom.Node parent, String name) {
        org.w3c.dom.Node node = getNode(parent, name);
        return node == null ? null : node.getTextContent();
    }
}
