/*
 * Sends the editor status bar's "main" cell to an MJStatusBar client set from outside. For other
 * cells, or when no client is set, getText falls back to the base class and the setters do
 * nothing. The constructor removes this bar as a settings change listener and as a property change
 * listener on the editor UI.
 */
package com.mathworks.widgets.text;

import com.mathworks.mwswing.MJStatusBar;

import java.awt.Toolkit;

import org.netbeans.editor.Coloring;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.Settings;
import org.netbeans.editor.StatusBar;

public class MWStatusBar extends StatusBar{

    private MJStatusBar fClientStatusBar;
    
    public MWStatusBar(EditorUI component) {
        super(component);
        // Removing these listeners means settings changes and editor UI property changes no longer
        // reach this bar.
        Settings.removeSettingsChangeListener(this);
        component.removePropertyChangeListener(this);
    }

    public void setClientStatusBar(MJStatusBar statusBar) {
        fClientStatusBar = statusBar;
    }

    public void setText(String cellName, String text) {
        if (fClientStatusBar != null && cellName.equals("main"))
            fClientStatusBar.setText(text);
    }
    
    /**
     * Bold text is shown as plain text in the client bar, together with a system beep.
     */
    public void setBoldText(String cellName, String text) {
        if (fClientStatusBar != null && cellName.equals("main")) {
            Toolkit.getDefaultToolkit().beep();
            fClientStatusBar.setText(text);
            }
    }
    
    /**
     * The coloring argument is ignored; only the text reaches the client bar.
     */
    public void setText(String cellName, String text, Coloring c) {
        if (fClientStatusBar != null && cellName.equals("main"))
            fClientStatusBar.setText(text);    
    }
    
    public String getText(String cellName){
        if (fClientStatusBar != null && cellName.equals("main"))
            return fClientStatusBar.getText();
        else
            return super.getText(cellName);
    }


}
