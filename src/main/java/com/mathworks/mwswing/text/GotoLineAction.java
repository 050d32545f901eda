package com.mathworks.mwswing.text;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.dialog.MJGotoDialog;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Action that goes to a specific line of a JTextArea window. This uses a
 * MJGotoDialog to get the user's desired line.
 * 
 */
public class GotoLineAction extends TextAction {

    /**
     * Create a GotoLine action.
     */
    public GotoLineAction() {

        // The action name and the mnemonic come from the same "text.GotoLine" resource string. The
        // accelerator is Ctrl+G.
        super(MJUtilities.exciseAmpersand(MJUtilities
                .intlString("text.GotoLine")));
        String GotoActionName = MJUtilities.intlString("text.GotoLine");

        putValue(MNEMONIC_KEY, new Integer(MJUtilities
                .findMnemonic(GotoActionName)));
        putValue(ACCELERATOR_KEY, KeyStroke
                .getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
    }

    /**
     * Pop up a GoTo Line dialog and move the cursor to the beginning of the
     * specified line.
     */
    public void actionPerformed(ActionEvent event) {
        JTextComponent textComponent = getTextComponent(event);
        if (textComponent == null)
            return;

        // currentLine stays -1 unless the component is a JTextArea or has a LinedStyledDocument.
        // In that case the action returns without showing a dialog.
        try {
            // Initialize line counts
            int currentLine = -1; // caret pos's line number (0-based)
            int totalLines = 0; // # of lines in the text area
            JTextArea textArea = null; // text area, if it is one
            LinedStyledDocument doc = null; // styled document, or null

            // Get textArea/Doc, currentline #, and total # of lines
            if (textComponent instanceof JTextArea) {
                textArea = (JTextArea) textComponent;
                currentLine = textArea.getLineOfOffset(textComponent
                        .getCaretPosition());
                totalLines = textArea.getLineCount();
            } else if (textComponent.getDocument() instanceof LinedStyledDocument) {
                doc = (LinedStyledDocument) textComponent.getDocument();
                currentLine = doc.lineFromOffset(textComponent.getCaretPosition());
                totalLines = doc.getLineCount();
            }

            // Nothing to do if no line number can be found for the caret.
            if (currentLine == -1)
                return;

            // Grab a dialog, defaulting to current line. Make it a 1-based
            // value.
            MJGotoDialog gotoDlg = new MJGotoDialog(
                    (Frame) SwingUtilities.getRoot(textComponent),
                    currentLine + 1, textComponent);
            // Remember, this is a 1-based value returned by dialog
            int lineNumber = gotoDlg.getLineNumber();
            // If it isn't the canceled value...
            if (lineNumber != MJGotoDialog.NO_LINE) {
                // ... make line # 0-based (now offset into lines!).
                lineNumber--;

                // And check for max and min lines while we are at it.
                if (lineNumber >= totalLines) { // 0-based...
                    // The dialog gives a 1-based line, or NO_LINE on cancel. Out-of-range entries are
                    // clamped; for example, 500 in a 120-line text becomes index 119, and 0
                    // becomes index 0.
                    lineNumber = totalLines - 1;
                }

                if (lineNumber < 0) {
                    lineNumber = 0;
                }

                // Now find the offset of this new line in the doc or textarea.
                int offset = 0;
                if (textArea != null) {
                    offset = textArea.getLineStartOffset(lineNumber);
                } else if (doc != null) {
                    offset = doc.getLineStart(lineNumber);
                }

                // Move the caret, and scroll the window only if the new
                // position is not visible.
                Rectangle r = null;
                // The caret always moves. Scrolling happens only when the new line's top-left
                // point is outside the visible area.
                textComponent.setCaretPosition(offset);

                r = textComponent.modelToView(offset);
                if (!textComponent.getVisibleRect().contains(r.getLocation())) {
                    // The view is scrolled only when the component's direct parent is a
                    // JScrollPane.
                    if (textComponent.getParent() instanceof JScrollPane) {
                        (((JScrollPane) textComponent.getParent())
                                .getViewport()).setViewPosition(r.getLocation());
                    }
                }
            }
        } catch (BadLocationException mlocExcept) {
        }
    }

}
