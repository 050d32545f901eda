package com.mathworks.mlwidgets.dialog;

import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class PathUpdateDialog {
  
    public static int CHOICE_CHANGEPATH = 1;
    public static int CHOICE_ADDPATHTOP = 2;
    public static int CHOICE_ADDPATHBOTTOM = 3;
    public static int CHOICE_CANCEL = 4;

    private MJPanel fOptionsPanel;
    private MJRadioButton fChangePath;
    private MJRadioButton fAddTop;
    private MJRadioButton fAddBottom;
    private MJOptionPane fDialog;
    private String fTitle;
    private Frame fParentFrame;
    
    private static ResourceBundle sRes = ResourceBundle.getBundle
        ("com.mathworks.mlwidgets.dialog.resources.RES_dialog");

    /**
     * Constructor which sets the description and title of the dialog.
     */
    public PathUpdateDialog(Frame parentFrame, 
                            String title,
                            String desc,
                            String changeCurDirTxt) {
        
        // One group holds all three buttons so the choices exclude each other. Change Path is the
        // initial selection.
        ButtonGroup bg = new ButtonGroup();
        fChangePath = new MJRadioButton(sRes.getString("msg.CantFindFileOpt1"), true);
        fAddTop = new MJRadioButton(sRes.getString("msg.CantFindFileOpt2"), false);
        fAddBottom = new MJRadioButton(sRes.getString("msg.CantFindFileOpt3"), false);
        bg.add(fChangePath);
        bg.add(fAddTop);
        bg.add(fAddBottom);        
        
        // The three options are stacked in one column, in the same order that getSelection checks
        // them.
        MJPanel p = new MJPanel(new GridLayout(3,1));
        
        TitledBorder titledBorder = 
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), changeCurDirTxt);        
        CompoundBorder cpdBorder = 
            BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(0, 10, 0, 0));
        p.setBorder(cpdBorder);
        
        p.add(fChangePath);
        p.add(fAddTop);
        p.add(fAddBottom);
        
        fOptionsPanel = new MJPanel(new BorderLayout());
        MJMultilineLabel label = new MJMultilineLabel(desc);
        label.setBorder(BorderFactory.createEmptyBorder(0,0,15,0));
        fOptionsPanel.add(label, BorderLayout.NORTH);
        fOptionsPanel.add(p, BorderLayout.CENTER);
        
        fTitle = title;
        fParentFrame = parentFrame;
    }

    /**
     * Creates a confirm dialog and displays it.
     *
     * @return The user's choice (one of the CHOICE_* constants)
     */
    public int showDialog() {
        // The options panel is passed as the message, so the dialog shows the description and
        // radio buttons above the OK and Cancel buttons.
        int choice = MJOptionPane.showConfirmDialog(fParentFrame, fOptionsPanel, fTitle,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                
        // Closing the window counts the same as Cancel, so any result other than OK returns
        // CHOICE_CANCEL.
        if(choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION){
            return CHOICE_CANCEL;
        } 
        else{
            return getSelection();
        }
    }
    
    /**
     * Returns the user's choice: PathUpdateDialog.CHOICE_CHANGEPATH,
     * PathUpdateDialog.CHOICE_ADDPATHTOP, or PathUpdateDialog.CHOICE_ADDPATHBOTTOM.
     */
    private int getSelection(){
        // Falls back to CHOICE_CHANGEPATH whenever neither of the other buttons is selected. The
        // ButtonGroup allows at most one selection.
        int selection = CHOICE_CHANGEPATH;
        if(fAddTop.isSelected()){
            selection = CHOICE_ADDPATHTOP;
        }
        else if(fAddBottom.isSelected()){
            selection =  CHOICE_ADDPATHBOTTOM;
        }
        return selection;
    }
    
    /**
     * Enable or disable the Change Folder option.
     */
    public void enableChangeCurrentPath(boolean flag) {
        // Disabling a button does not clear its selection, so when fChangePath is disabled while
        // selected, another option is selected in its place.
        fChangePath.setEnabled(flag);
        if (!flag && fChangePath.isSelected()) {
            if (fAddTop.isEnabled()) {
                fAddTop.setSelected(true);
            } else {
                fAddBottom.setSelected(true);
            }
        }
    }
    
    /**
     * Enable or disable the Add to Top of Path option.
     */
    public void enableAddPathTop(boolean flag) {
        fAddTop.setEnabled(flag);
    }

    /**
     * Enable or disable the Add to Bottom of Path option.
     */
    public void enableAddPathBottom(boolean flag) {
        fAddBottom.setEnabled(flag);
    }

}
