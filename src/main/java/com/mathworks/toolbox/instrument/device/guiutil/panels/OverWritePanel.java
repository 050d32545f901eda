/*
 * Asks the user what to do about a read-only file through a three-button warning dialog, and
 * returns one of three codes. Choosing to overwrite first tries to make the file writable, then
 * checks that it exists and can be written; if not, it shows an error and reports cancel.
 */
package com.mathworks.toolbox.instrument.device.guiutil.panels;

import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.NativeJava;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JComponent;

public class OverWritePanel {
    /**
     * These values equal the positions of the buttons in the dialog's option array, so the
     * selection index maps straight onto them.
     */
    public static final int SAVE_AS = 0;
    public static final int OVERWRITE = 1;
    public static final int CANCEL = 2;

    public static int showOverWritePanel(JComponent parent, String dialogTitle,
            File inputFile) {

        String readOnlyString = "This file is read-only on disk.";
        String absPathString = inputFile.getAbsolutePath();
        String dialogString = new StringBuffer().append(absPathString).append(
                "\n\n").append(readOnlyString).toString();

        // MultiLine Label
        MJMultilineLabel description = new MJMultilineLabel(dialogString);
        MJPanel panel = new MJPanel(new BorderLayout());
        panel.add(description, BorderLayout.NORTH);

        // Specify the Buttons
        String saveButtonString = "Save As...";
        String disposeButtonString = "Overwrite";
        String optionPaneCancel = MJOptionPane.CANCEL_STRING;
        // Keep this order in step with SAVE_AS, OVERWRITE and CANCEL (0, 1, 2).
        Object[] buttonChoice = {saveButtonString, disposeButtonString,
                optionPaneCancel};

        // Show MJOptionPane
        int selection = MJOptionPane.showOptionDialog(parent, panel,
                dialogTitle, MJOptionPane.YES_NO_CANCEL_OPTION,
                MJOptionPane.WARNING_MESSAGE, null, buttonChoice,
                saveButtonString);

        // Perform desired action for each option
        if (selection == SAVE_AS) {
            return SAVE_AS;
        } else if (selection == OVERWRITE) {
            // The outcome of this attribute change is not assumed; the check below decides whether
            // overwriting can proceed.
            NativeJava.changeFileAttribute(absPathString, "w");
            if (inputFile.exists() && inputFile.canWrite()) {
                return OVERWRITE;
            } else {
                MJOptionPane
                        .showMessageDialog(parent,
                                "Unable to overwrite file.\nCheck if directory is read-only");
                return CANCEL;
            }
        } else {
            // Any other selection value, not just the Cancel button, becomes CANCEL.
            return CANCEL;
        }

    }
}
