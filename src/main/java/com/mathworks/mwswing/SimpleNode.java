package com.mathworks.mwswing;

/**
 * An abstract class for nodes used to represent elements like an
 * <code>Element</code> etc.
 * <code>SimpleNode</code> provides most of the methods to represent the
 * functionality of a W3-DOM Node interface. Extending classes
 * such as <code>SimpleElement</code> will implement the other requirements
 * for the W3-DOM Element interface.
 *
 * @see SimpleElement
 */
public abstract class SimpleNode {
    
    /**
     * Live list returned by getChildNodes. Changes to that list are seen by this node.
     */
    private SimpleNodeList childElements;
    private SimpleNode fParent;
    
    public SimpleNode(){
        childElements = new SimpleNodeList();
    }
    
    /**
     * Appends and sets the parent, but does not remove child from a list it already belongs to.
     */
    void addChildNode(SimpleNode child) {
        childElements.add(child);
        child.setParent(this);
    }
    
    public SimpleNode getFirstChild() {
        if ((childElements != null) && (childElements.size() > 0))
            return (SimpleNode)childElements.get(0);
        
        return null;
    }
    
    public abstract String getNodeName();
    
    public abstract String getNodeValue();
    
    public SimpleNodeList getChildNodes() {
        return childElements;
    }
    
    public SimpleNode getParentNode(){
        return fParent;
    }
    
    public boolean hasChildNodes() {
        return (childElements != null) && (childElements.size() > 0);
    }
    
    void setParent(SimpleNode parent) {
        fParent = parent;
    }
}
