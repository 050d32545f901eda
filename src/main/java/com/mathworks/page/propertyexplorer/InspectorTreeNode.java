/*
 * Holds one row of a Swing property tree. A node carries either a property descriptor with the
 * beans it applies to, or, when indexed, an element position with its indexed beans. Children sit
 * in a growable array whose used length is fNChildren, and the TreeNode methods read only that
 * array. The add and set methods create a child, link it to this node as parent and mark this node
 * as non-leaf. fHasChildren can be true while no child is counted, and isExpanded tells the two
 * apart by the count.
 */
package com.mathworks.page.propertyexplorer;

import java.beans.PropertyDescriptor;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public final class InspectorTreeNode implements TreeNode {
    public boolean fIsIndexed;
    public int fIndex;
    public boolean fIndexedChildren;
    public Object[] fIndexedBeans;
    public int fNChildren;
    public PropertyDescriptor fProp;
    public boolean fHasChildren;
    public Object[] fBeans;
    public TreeNode fParent;
    public InspectorTreeNode[] fChildren;

    /**
     * Reserves childCount slots and counts them all as present, so each slot stays null until
     * setChild fills it.
     */
    public InspectorTreeNode(int childCount) {
        this.fChildren = new InspectorTreeNode[childCount];
        this.fNChildren = childCount;
    }

    public InspectorTreeNode() {
        this.fChildren = new InspectorTreeNode[0];
    }

    /**
     * Appends at index fNChildren and then bumps the count, because setChild itself never changes
     * fNChildren.
     */
    public InspectorTreeNode addChild(PropertyDescriptor descriptor, boolean hasChildren, Object[] beans) {
        InspectorTreeNode node = this.setChild(this.fNChildren, descriptor, hasChildren, beans);
        ++this.fNChildren;
        return node;
    }

    public InspectorTreeNode setChild(int index, PropertyDescriptor descriptor, boolean hasChildren, Object[] beans) {
        this.ensureCapacity(index + 1);
        InspectorTreeNode node = new InspectorTreeNode();
        this.fChildren[index] = node;
        node.fProp = descriptor;
        node.fHasChildren = hasChildren;
        node.fBeans = beans;
        node.fParent = this;
        this.fHasChildren = true;
        return node;
    }

    /**
     * Raises the count without creating nodes, so the new slots read as null until setChild fills
     * each one.
     */
    public void addChildren(int count) {
        this.ensureCapacity(this.fNChildren + count);
        this.fNChildren += count;
    }

    public void removeChildren() {
        this.fChildren = new InspectorTreeNode[0];
        this.fNChildren = 0;
    }

    public InspectorTreeNode addChild(Object[] indexedBeans) {
        InspectorTreeNode node = this.setChild(this.fNChildren, indexedBeans);
        ++this.fNChildren;
        return node;
    }

    public InspectorTreeNode setChild(int index, Object[] indexedBeans) {
        this.ensureCapacity(index + 1);
        InspectorTreeNode node = new InspectorTreeNode();
        node.fIndex = index;
        this.fChildren[index] = node;
        node.fIndexedBeans = indexedBeans;
        node.fHasChildren = true;
        node.fParent = this;
        node.fIsIndexed = true;
        this.fHasChildren = true;
        return node;
    }

    /**
     * Growth starts once capacity reaches the current length. The new length is one plus one and a
     * half times the request, so a capacity of 4 gives a length of 7. Only the first fNChildren
     * entries are copied across.
     */
    protected void ensureCapacity(int capacity) {
        if (capacity >= this.fChildren.length) {
            int newLength = 1 + capacity + capacity / 2;
            InspectorTreeNode[] nodes = new InspectorTreeNode[newLength];
            System.arraycopy(this.fChildren, 0, nodes, 0, this.fNChildren);
            this.fChildren = nodes;
        }

    }

    public String toString() {
        if (this.fIsIndexed) {
            // Indexed nodes show a one-based position, so an fIndex of 0 shows "1".
            return Integer.toString(this.fIndex + 1);
        } else {
            return this.fProp == null ? "" : this.fProp.getName();
        }
    }

    public InspectorTreeNode getLastChild() {
        if (this.fNChildren == 0) {
            return null;
        } else {
            return this.fChildren[this.fNChildren - 1];
        }
    }

    public boolean isExpanded() {
        // This is true once any child slot is counted, even if setChild has not filled that slot
        // yet.
        return this.fNChildren > 0;
    }

    public Enumeration children() {
        return new ArrayEnumeration(this.fChildren, 0, this.fNChildren);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt(int index) {
        return this.fChildren[index];
    }

    public int getChildCount() {
        return this.fNChildren;
    }

    public int getIndex(TreeNode node) {
        // Scans backwards from the last counted child and returns -1 when none equals node.
        // Because it calls node.equals, a null node throws.
        int index = this.fNChildren - 1;

        while(index >= 0 && !node.equals(this.fChildren[index])) {
            --index;
        }

        return index;
    }

    public TreeNode getParent() {
        return this.fParent;
    }

    public boolean isLeaf() {
        return !this.fHasChildren;
    }
}
