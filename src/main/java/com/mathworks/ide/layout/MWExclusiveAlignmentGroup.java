/*
 * Exclusive group that, after each change of selected item, has its AlignmentGroup recompute which
 * distribution controls are enabled.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWExclusiveGroupItem;

import java.io.Serializable;

class MWExclusiveAlignmentGroup extends MWExclusiveGroup implements Serializable {

    private MWExclusiveGroupItem fSelectedItem = null;
    private AlignmentGroup fAlignGroup;
    
    protected MWExclusiveAlignmentGroup() {
        super();
    }
    
    protected void setAlignGroup(AlignmentGroup ag) {
        fAlignGroup = ag;
    }

    /**
     * setAlignGroup must be called before the first selection, since fAlignGroup is used without a
     * null check.
     */
    public synchronized void setSelectedItem(MWExclusiveGroupItem item) {
        super.setSelectedItem(item);    
        fAlignGroup.doDistEnableStates();
    }

}
