package com.mathworks.agent;

import com.mathworks.mwswing.MJMultilineLabel;

/**
 * A label whose text wraps at word breaks over as many lines as the panel's width needs. It
 * lets the panel's own colour show through.
 */
final class AgentTextLabel extends MJMultilineLabel {

    AgentTextLabel(String text) {
        super(text, true);
        setOpaque(false);
    }
}
