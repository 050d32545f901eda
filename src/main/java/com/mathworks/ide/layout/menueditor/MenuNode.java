package com.mathworks.ide.layout.menueditor;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One menu of a figure as the menu editor shows it: the engine's menu object (its UDD node and
 * handle), its kind (1 = a menu or menu item, 2 = a context menu), its properties and its
 * child menus. The engine makes these nodes (menueditfunc getMenuStructure and doNewMenu)
 * and links them into a tree with addChild; each tree has a root node standing for the figure.
 */
public class MenuNode {

    private Object fUDDNode;
    private double fHandle;
    private int fType;
    private MenuNode fParent;
    private Vector fChildren = new Vector();
    private Hashtable fProperties = new Hashtable();
    private boolean fFetched;
    private MenuEditor fTarget;

    /**
     * @param uddNode the engine's menu object (the figure for a root node)
     * @param handle its handle
     * @param type 1 for a menu or menu item, 2 for a context menu
     * @param label the Label property
     * @param tag the Tag property
     */
    public MenuNode(Object uddNode, double handle, int type, String label, String tag) {
        fUDDNode = uddNode;
        fHandle = handle;
        fType = type;
        putProperty("Label", label);
        putProperty("Tag", tag);
    }

    public Object getUDDNode() {
        return fUDDNode;
    }

    public double getHandle() {
        return fHandle;
    }

    public int getType() {
        return fType;
    }

    /**
     * True for a top-level menu: one whose parent is the root node of its tree.
     */
    public boolean isRoot() {
        return fParent != null && fParent.fParent == null;
    }

    public Vector getChildren() {
        return fChildren;
    }

    public void addChild(MenuNode child) {
        if (child.fParent != null && child.fParent != this)
            child.fParent.removeChild(child);
        if (!fChildren.contains(child))
            fChildren.addElement(child);
        child.fParent = this;
    }

    public void removeChild(MenuNode child) {
        fChildren.removeElement(child);
        if (child.fParent == this)
            child.fParent = null;
    }

    public String getLabel() {
        return getProperty("Label");
    }

    /**
     * Sets the Label of the menu in the engine.
     */
    public void setLabel(String label) {
        setProperty("Label", label);
    }

    public String getTag() {
        return getProperty("Tag");
    }

    /**
     * Sets the Tag of the menu in the engine, which also renames its callback.
     */
    public void setTag(String tag) {
        putProperty("Tag", tag);
        MenuEditorLooper.updateTag(new Object[] { fUDDNode }, tag, null);
        changed();
    }

    /**
     * The value of a property as last read from or written to the engine, or null.
     */
    String getProperty(String name) {
        return (String) fProperties.get(name);
    }

    /**
     * Sets a property of the menu in the engine.
     */
    void setProperty(String name, String value) {
        putProperty(name, value);
        MenuEditorLooper.doSetProperty(fHandle, name, value, null);
        changed();
    }

    /**
     * The editor that shows this node, told when its properties change.
     */
    void setTarget(MenuEditor editor) {
        fTarget = editor;
    }

    /**
     * True once the properties have been read from the engine.
     */
    boolean isFetched() {
        return fFetched;
    }

    /**
     * Reads the properties of the menu from the engine (doGetProperty answers with name/value
     * pairs) and then updates the editor's trees and property panel.
     */
    void updateMenuNode(final MenuEditor editor) {
        fFetched = true;
        MenuEditorLooper.doGetProperty(fHandle, new CompletionObserver() {
            public void completed(int status, Object result) {
                if (Matlab.getExecutionStatus(status) == 0 && result instanceof Object[]) {
                    Object[] pairs = (Object[]) result;
                    for (int i = 0; i + 1 < pairs.length; i += 2)
                        putProperty(String.valueOf(pairs[i]),
                                    pairs[i + 1] == null ? null : pairs[i + 1].toString());
                    editor.updateControls(MenuEditor.TREES | MenuEditor.PANELS);
                }
            }
        });
    }

    private void putProperty(String name, String value) {
        if (value == null)
            fProperties.remove(name);
        else
            fProperties.put(name, value);
    }

    private void changed() {
        if (fTarget != null)
            fTarget.updateControls(MenuEditor.TREES | MenuEditor.PANELS | MenuEditor.REGISTRY);
    }
}
