package com.mathworks.page.plottool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Stops cell editing when the check box fires an action. */
class CheckBoxEditorActionListener implements ActionListener {
    private final PlotBrowser.CheckBoxCellEditor editor;

    CheckBoxEditorActionListener(PlotBrowser.CheckBoxCellEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        // Ends editing on each check box action, so the toggled value is applied at once.
        editor.stopCellEditing();
    }
}
