package com.mathworks.toolbox.testmeas.browser;

import javax.swing.event.ChangeEvent;

/**
 * The TreeViewEditorListener interface is told when the in-place editing of a tree node
 * (a rename) ends.
 */
public interface TreeViewEditorListener {

    /**
     * The user cancelled the editing of the node.
     */
    void nodeEditingCanceled(ChangeEvent e, BrowserTreeNode node);

    /**
     * The user finished editing the node; the node holds the new text.
     */
    void nodeEditingStopped(ChangeEvent e, BrowserTreeNode node);
}
