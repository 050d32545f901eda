package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.ChildAction;

/**
 * DTChildAction is a desktop entension to javax.swing.Action
 */
public class DTChildAction extends ChildAction
{
    /**
     * Constructs a DTChildAction object.
     *
     * @see javax.swing.Action
     */
    public DTChildAction()
    {
        super(null);
    }

    /**
     * Constructs a DTChildAction object and registers it as the tag of
     * the given <code>DTMenuMergeTag</code>.
     *
     * @see javax.swing.Action
     * @param menuTag the DTMenuMergeTag to set the merge tag on.
     */
    public DTChildAction(DTMenuMergeTag menuTag)
    {
        super(null);
        // Registers this action as the merge tag. A null menuTag throws NullPointerException after
        // the superclass constructor has run.
        menuTag.setTag(this);
    }
}
