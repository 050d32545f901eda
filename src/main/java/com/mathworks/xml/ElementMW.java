package com.mathworks.xml;

import org.apache.xerces.dom.ElementImpl;

/** MathWorks specific methods for org.w3c.dom.Element Nodes. */
public abstract class ElementMW extends ElementImpl {
    protected ElementMW(DocumentMW document, String name) {
	super(document, name);
    }

    /** Append a Text Node with the specified text value. */
    protected void appendChild(String text) {
	if (text != null) 
	    appendChild(getOwnerDocument().createTextNode(text));
    }

    /** Set the boolean attribute specified by the name parameter. */
    protected void setBooleanAttribute(String name, boolean bool) {
	if (bool)
	    setAttribute(name, "1");
	else
	    setAttribute(name, "0");
    }

    /** Get the boolean String value attribute. */
    protected boolean getBooleanAttribute(String name,
					  boolean defaultValue) {
	if (hasAttribute(name))
	    return getAttribute(name).equals("1");
	else
	    return defaultValue;
    }

    /** Get the String value attribute. */
    protected String getStringAttribute(String name, String defaultValue) {
	if (hasAttribute(name))
	    return getAttribute(name);
	else
	    return defaultValue;
    }
}
