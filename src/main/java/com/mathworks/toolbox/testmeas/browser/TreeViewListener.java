package com.mathworks.toolbox.testmeas.browser;

/**
 * The TreeViewListener interface defines the operations
 * for delete, insert, expand, and select tree node, based on the specified index data
 * and path.
 *
 */
public interface TreeViewListener {

    // Define possible delete modes.
    static final int DELETE_NODE_ONLY = 0;               // Delete node only.
    /**
     * Delete and insert mode values overlap (both start at 0), so a mode int only has meaning for
     * the parameter it is passed to.
     */
    static final int DELETE_NODE_AND_REMOVE_ALL_EMPTY = 1; // Delete node and remove all empty parent nodes.
    static final int DELETE_NODE_AND_REMOVE_ONE_EMPTY = 2; // Delete node and remove the closest empty parent node.
    static final int DELETE_NODE_AND_REMOVE_NON_PARENT_EMPTY = 3;
    static final int DELETE_NODE_QUIETLY = 4;            // Delete node quietly.

    // Define possible insert modes.
    static final int INSERT_NODE_IF_PATH_EXISTS = 0;      // Insert node if the selected parent node path exists.
    /**
     * Insert modes are passed as insertMode; a DELETE_* value here would be read as the insert
     * mode with the same number.
     */
    static final int INSERT_NODE_IF_DOES_NOT_EXIST = 1;   // Insert node if the node does not already exist in the selected parent node.
    static final int INSERT_NODE_INCREMENT_IF_EXIST = 2;  // Insert node using an incremented name
                                                          // if the node already exists in the selected parent node.
    static final int INSERT_NODE_ALWAYS = 3;              // Always insert node.

    /**
     * Unlike the name-and-path overloads, expand comes before insertMode in this one.
     */
    void addNode(BrowserTreeNode parentNode, BrowserTreeNode node,
		         boolean expand, int insertMode);

    /**
     * Insert node in the tree using the specified name and path.
     *
     */
    void addNode(String name, String[] path, BrowserTreeNode parentNode,
		         int insertMode, boolean expand);

    /**
     * Insert node in the tree using the specified name and path,
     * with the given delete mode.
     *
     */
    void addNode(String name, String[] path, BrowserTreeNode parentNode,
		         int insertMode, boolean expand, int deleteMode);

// Remove operation.
    void removeNode(String name, String[] path, int removeMode);
    /**
     * deleteMode takes one of the DELETE_* values, not the INSERT_* values.
     */
    void removeNode(String[] path, Object item, int deleteMode);
    /**
     * Removes node from under the given parent node.
     */
    void removeNode(BrowserTreeNode parentNode, BrowserTreeNode node);

    /**
     * Remove the selected child node.
     *
     */
    void removeNode(BrowserTreeNode childNode);


// Update operation.
    void updateNode(BrowserTreeNode node);

// Expand operation.
    void expandNode(BrowserTreeNode selectedNode);

// Select operation.
    void selectNode(BrowserTreeNode selectedNode);


}
