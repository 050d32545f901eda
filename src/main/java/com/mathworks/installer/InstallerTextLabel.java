package com.mathworks.installer;

import com.mathworks.mwswing.MJMultilineLabel;

/**
 * A label whose text wraps at word breaks over as many lines as its width needs, letting the
 * page's colour show through.
 */
final class InstallerTextLabel extends MJMultilineLabel {

    InstallerTextLabel(String text) {
        super(text, true);
        setOpaque(false);
    }
}
