package com.mathworks.xml;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementDefinitionImpl;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.w3c.dom.traversal.TreeWalker;

/** The DocumentMW class is the extension of Xerces DocumentImpl. */
public class DocumentMW extends DocumentImpl {
    /** Create a new empty document with the specified top level element. */
    public DocumentMW(String rootElementName)	{
	super();
	if (rootElementName != null)
	    appendChild(createElement(rootElementName));
    }
    /** Create a new empty document with a document type. */
    public DocumentMW(String rootElementName,
		      String publicID,
		      String systemID)
	throws Exception {
	super(XMLUtils.createDocumentType(rootElementName,
					  publicID,
					  systemID));
	if (rootElementName != null) 
	    appendChild(createElement(rootElementName));
    }
    
    /* Support methods from w3 DOM interface. */
    public Node adoptNode(Node node) {
	return super.adoptNode(node);
    }
    public DocumentType createDocumentType(String qName,
					   String publicID,
					   String systemID) {
	return super.createDocumentType(qName, publicID, systemID);
    }    
    public ElementDefinitionImpl createElementDefinition(String name) {
	return super.createElementDefinition(name);
    }
    public Entity createEntity(String name) {
	return super.createEntity(name);
    }
    public NodeIterator createNodeIterator(Node root,
					   short whatToShow,
					   NodeFilter filter) {
	return super.createNodeIterator(root, whatToShow, filter);
    }
    public Notation createNotation(String name) {
	return super.createNotation(name);
    }
    public TreeWalker createTreeWalker(Node root,
				       short whatToShow,
				       NodeFilter filter) {
	return super.createTreeWalker(root, whatToShow, filter);
    }   
    public boolean getReadOnly() {
	return super.getReadOnly();
    }
    public Object getUserData() {
	return super.getUserData();
    }
    public void setUserData(Object data) {
	super.setUserData(data);
    }
    
    /** Create a new Element whose only child is a Text type Node. */
    public Element createElement(String tagName, String text) {
	Element el = createElement(tagName);
	el.appendChild(createTextNode(text));
	return el;
    }
}
