/*
 * Turns a middle-button release on X Windows into a paste: the caret moves to the clicked
 * position, then the clipboard is asked for the X selection, which SelectionPasteListener inserts
 * there.
 */
package com.mathworks.widgets;

import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.util.PlatformInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;

/**
* This is the mouse listener that implements X Windows middle-button paste in a text component.
*
*/
class SelectionPasteMouseAdapter extends MouseAdapter {
    final SyntaxTextPane pane;

    SelectionPasteMouseAdapter(SyntaxTextPane pane) {
        super();
        this.pane = pane;
    }

    public void mouseReleased(MouseEvent e) {
        // A release with other buttons, or on other platforms, is left unhandled.
        if ((e.getModifiers() & MouseEvent.BUTTON2_MASK) != 0 && PlatformInfo.isXWindows()) {

            try {
                // The caret moves first so that the later replaceSelection lands at the click; if
                // getPosFromPoint throws, no paste is requested.
                pane.setCaretPosition(pane.getPosFromPoint(e.getPoint()));
                MJClipboard.getMJClipboard().getXSelectionContents(new SelectionPasteListener(this));
            } catch (BadLocationException x) {
            }
        }
    }
}
