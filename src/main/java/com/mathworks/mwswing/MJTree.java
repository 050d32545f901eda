package com.mathworks.mwswing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The standard tree component, with the threading checks of the other MJ components.
 */
public class MJTree extends JTree
{
    public MJTree()
    {
        super();
        initialize();
    }

    public MJTree(TreeModel model)
    {
        super(model);
        initialize();
    }

    private void initialize()
    {
        if (MJUtilities.threadingChecksEnabled())
            addPropertyChangeListener(new PropertySafetyListener(this));
    }
}
