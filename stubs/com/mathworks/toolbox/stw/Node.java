// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.Node), which is not
// served: a named element of a test (a variable or a step) with a unique handle, a customizer
// panel, and saving to and loading from the test file.
package com.mathworks.toolbox.stw;

import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.studio.DefaultCustomizer;

import org.w3c.dom.Element;

/**
 * An element of a test. Handles are numbers unique in this session, so "tmp" + handle is a valid
 * variable name in generated code.
 */
public abstract class Node extends AnnotativeObject {
    private static int sLastHandle = 0;

    private String fHandle;
    private String fName = "";
    protected DefaultCustomizer fCustomizer;

    protected Node() {
        fHandle = String.valueOf(nextHandle());
    }

    /** Replaces every occurrence of from in text by to. */
    public static String stringReplace(String text, String from, String to) {
        return text == null ? null : text.replace(from, to);
    }

    public String getHandle() {
        return fHandle;
    }

    public String getName() {
        return fName;
    }

    public void setName(String name) {
        String old = fName;
        fName = name == null ? "" : name;
        firePropertyChange("name", old, fName);
    }

    public String toString() {
        return getName();
    }

    protected void setCustomizer(DefaultCustomizer customizer) {
        fCustomizer = customizer;
    }

    /** Releases the customizer; the node is not used afterwards. */
    public void destroy() throws Throwable {
        if (fCustomizer != null) {
            fCustomizer.destroy();
        }
    }

    /** Reads the name and handle saved by save. */
    public void load(Test test, org.w3c.dom.Node node) {
        String handle = STWFileReader.getValue(node, "Handle");
        if (handle != null && handle.length() > 0) {
            fHandle = handle;
            try {
                synchronized (Node.class) {
                    sLastHandle = Math.max(sLastHandle, Integer.parseInt(handle));
                }
            } catch (NumberFormatException e) {
                // a handle that is no number cannot collide with the numbers given out here
            }
        }
        setName(STWFileReader.getValue(node, "Name"));
    }

    /** Adds an element for this node, with its name and handle, to parent and returns it. */
    public Element save(STWFileWriter writer, Element parent) {
        Element element = writer.addNode(parent, "Node");
        writer.addNode(element, "Name", getName());
        writer.addNode(element, "Handle", getHandle());
        return element;
    }

    private static synchronized int nextHandle() {
        return ++sLastHandle;
    }
}
