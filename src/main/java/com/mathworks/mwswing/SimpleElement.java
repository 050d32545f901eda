/*
 * Represents a tagged element with optional text and a map of string attributes, keeping its
 * children in the inherited SimpleNode list. Text counts as content: with no child nodes but text
 * set, the element reports itself as its first child and as having children. Tag-name search walks
 * the child tree recursively.
 */
package com.mathworks.mwswing;

import java.util.HashMap;

public class SimpleElement extends SimpleNode {
    private String tagName;
    private String text;
    private HashMap attributes;
    
    public SimpleElement(String name) {
        tagName = name;
        attributes = new HashMap();
    }
    
    void addChildElement(SimpleElement child) {
        super.addChildNode(child);
    }
    
    /**
     * When there are no child nodes but text is set, this element itself is returned, so
     * getFirstChild().getNodeValue() yields the text.
     */
    public SimpleNode getFirstChild() {
        SimpleNode returnVal = super.getFirstChild();
        
        if (returnVal != null) {
            return returnVal;
        } else if (getText() != null) {
            return this;
        }
        
        return null;
    }
    
    public boolean hasChildNodes() {
        if (super.getFirstChild() != null) return true;
        
        if (getText() != null) return true;
        
        return false;
    }
    
    public String getNodeName() {
        return getTagName();
    }
    
    public String getTagName() {
        return tagName;
    }
    
    public String getNodeValue() {
        return getText();
    }
    
    public void setTagName(String name) {
        tagName = name;
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String theText) {
        text = theText;
    }
    
    public String getAttribute(String name) {
        return (String)attributes.get(name);
    }
    
    public boolean hasAttribute(String name) {
        // An attribute explicitly set to null is reported as absent, the same as one never set.
        return attributes.get(name) != null;
    }
    
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
    
    public SimpleNodeList getChildElements() {
        return getChildNodes();
    }
    
    public SimpleNodeList getElementsByTagName(String name) {
        return getElementsByTagName(getChildElements(), name);
    }
    
    /**
     * Depth-first search that adds each element's matching descendants before the element itself:
     * searching "x" where child x holds grandchild x gives [grandchild, child]. Every node in root
     * must be a SimpleElement, or the cast in the loop fails.
     */
    SimpleNodeList getElementsByTagName(SimpleNodeList root, String name) {
        SimpleNodeList returnval = new SimpleNodeList();
        
        if (root != null) {
            for (SimpleElement element : (Iterable<SimpleElement>) root) {
                if (element.getChildElements() != null)
                    returnval.addAll(getElementsByTagName(element.getChildElements(), name));
                
                if (element.getTagName().equals(name)) {
                    returnval.add(element);
                }
            }
        }
        
        return returnval;
    }
}
