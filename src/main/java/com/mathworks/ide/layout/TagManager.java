package com.mathworks.ide.layout;

import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TagManager {
    private LayoutArea fLayoutArea;
    // a hashtable where keys are base tag names and elements are
    // Integers holding the last valid tag number for that base tag
    private Hashtable fCounts;

    TagManager(LayoutArea layoutArea) {
	fLayoutArea = layoutArea;
	fCounts = new Hashtable();
    }

    /**
     * Sets the component's name based on the baseTag string, if necessary,
     * guaranteeing uniqueness in the tag manager.
     *
     * @param baseTag
     *                The baseTag which should be lower case.
     */
    private void setNameFromBaseTag(Component c, String baseTag) {
	// Numbering resumes after the last number stored for this base and skips numbers taken by
	// other components. E.g. with 3 stored and "pushbutton4" taken, the result is "pushbutton5"
	// and 5 is stored.
	int num = 1;
	if (fCounts.containsKey(baseTag)) {
	    num = ((Integer) fCounts.get(baseTag)).intValue();
	    fCounts.remove(baseTag);
	    ++num;
	}
	String tag = baseTag + num;
	while (isNameInUse(c, tag))
	    tag = baseTag + (++num);

	c.setName(tag);
	fCounts.put(baseTag, new Integer(num));
    }

    /**
     * This is called with a new component to create a new unique name from the base display name.
     */
    void setNewUniqueName (Object o) {
	BeanInfo info = null;
	Component c = null;
	if (o instanceof Component) {
	    c = (Component) o;
	    try {
		info = Introspector.getBeanInfo(c.getClass());
	    } catch (Exception ie) {
		info = null;
	    }
	    if (info != null) {
		// The base is the lowercased display name with whitespace removed, so "Push Button" gives
		// "pushbutton". If introspection throws, the name is left unchanged.
		setNameFromBaseTag(c, stripSpaces(info.getBeanDescriptor().getDisplayName().toLowerCase()));
	    }
	}
    }

    /**
     * When seeing if a component needs a unique name, we make sure its tag is not equal
     * to a tag in another component in the layout
     */
    void setUniqueName(Object o) {
	BeanInfo info = null;
	Component c = null;
	if (o instanceof Component) {
	    c = (Component) o;
	    try {
		info = Introspector.getBeanInfo(c.getClass());
	    } catch (Exception ie) {
		info = null;
	    }
	    if (info != null) {
		String tag = c.getName();
		// An existing unique name is kept; a clashing one is renumbered from its digit-free base,
		// so "edit3" becomes the next free "editN".
		if (tag == null || tag.length() == 0) {
		    setNameFromBaseTag(c, stripSpaces(info.getBeanDescriptor().getDisplayName().toLowerCase()));
		} else if (isNameInUse(o, tag)) {
		    setNameFromBaseTag(c, stripIntegerOffEnd(tag));
		}
	    }
	}
    }

    /**
     * Strips any right-hand integers and returns just the base tag name.
     */
    private String stripIntegerOffEnd (String fullTag) {
	// Requires a non-empty tag; setUniqueName only calls it with one. "abc12" gives "abc" and
	// "123" gives "".
	int offset = fullTag.length() - 1;
	char c = fullTag.charAt(offset);
	while (offset > 0 && c >= '0' && c <= '9') {
	    c = fullTag.charAt (--offset);
	}
	// Special case is where string is all digits; we have nothing to strip off
	if (offset == 0 && c >= '0' && c <= '9')
	    return "";
	else
	    return fullTag.substring (0, offset + 1);
    }

    /**
     * Strips out any of whitespace.
     */
    private String stripSpaces (String tag) {
	StringTokenizer st = new StringTokenizer(tag);
	String cleanTag = "";
	while (st.hasMoreTokens()) {
	    cleanTag = cleanTag + st.nextToken();
	}
	return cleanTag;
    }

    /**
     * Is the name in use.
     */
    boolean isNameInUse(Object exception, String tagName) {
	// iterate over the components in fLayoutArea
	Enumeration en = fLayoutArea.allWrappers();

	boolean inUse = false;
	// The component itself is passed as exception so its own current name does not count as a
	// clash.
	while (en.hasMoreElements() && !inUse) {
	    // get the next component in the list
	    LOControlWrapper w = (LOControlWrapper) en.nextElement();
	    Object b = w.getBean();
	    if (b != exception &&  b instanceof Component &&
		tagName.equals(((Component) b).getName())) {
		inUse = true;
	    }
	}
	return inUse;
    }
}
