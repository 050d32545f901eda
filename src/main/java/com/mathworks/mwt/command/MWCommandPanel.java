package com.mathworks.mwt.command;

import com.mathworks.mwt.MWPanel;

/**
 * A panel that is a link in a command chain. Commands and enabled-state questions it does not
 * handle itself (subclasses call <code>super</code> for those) go on to the next target.
 */
public class MWCommandPanel extends MWPanel implements MWCommandChain, MWCommandCenterOwner {
    private MWCommandCenter fCommandCenter;
    private MWCommandTarget fNextTarget;

    public void setCommandCenter(MWCommandCenter center) {
        fCommandCenter = center;
    }

    public MWCommandCenter getCommandCenter() {
        return fCommandCenter;
    }

    /**
     * Sets the target that gets the commands this panel does not handle.
     */
    public void setNextTarget(MWCommandTarget target) {
        fNextTarget = target;
    }

    public void doCommand(int command) {
        if (fNextTarget != null) {
            fNextTarget.doCommand(command);
        }
    }

    /**
     * Commands the panel does not know are answered by the next target; at the end of the chain,
     * as in a command center without a chain, they are enabled.
     */
    public boolean isCommandEnabled(int command) {
        if (fNextTarget instanceof MWCommandChain) {
            return ((MWCommandChain) fNextTarget).isCommandEnabled(command);
        }
        return true;
    }
}
