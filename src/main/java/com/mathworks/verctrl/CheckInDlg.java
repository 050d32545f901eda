/*
 * Shows a modal check-in prompt as soon as the object is constructed: a comment area and a
 * keep-checked-out checkbox are laid out in a grid bag panel, and the constructor blocks inside
 * JOptionPane until the user closes it. Only OK leads to doOk, which sends the file name, comment
 * and checkbox state to the MATLAB checkin function and hands the result to SCtrl_CompletionObsvr,
 * which may reload the file afterward.
 */
package com.mathworks.verctrl;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwt.dialog.DummyFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class CheckInDlg {
    /**
     * Shared by every instance; a key missing from the bundle makes getString throw
     * MissingResourceException while the fields are being set up.
     */
    static final private ResourceBundle fResources = ResourceBundle.getBundle("com.mathworks.verctrl.resources.RES_MWSCC");
    private MJTextArea commentText = new MJTextArea(10,50); 
    private String fileName = null;
    private MJCheckBox lockOption = new MJCheckBox(fResources.getString("KEEPCHECKOUT_ACTION_LABEL"));
    /**
     * Passed on to the completion observer, which reloads the file only when this is true and the
     * check-in succeeded.
     */
    private boolean reload = false;
    
    /** creates a dialog used by SourceControl to check in files */
    public CheckInDlg(String fName, boolean reload) {
        super();
        fileName = fName;
        this.reload = reload;
        
        MJPanel dialogPanel = new MJPanel(new GridBagLayout());
        addComponent(dialogPanel, new MJLabel(fResources.getString("COMMENT_LABEL")),
                0, 0, 1, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                GridBagConstraints.WEST);
        // Only this row has a vertical weight and fills both ways, so extra height from resizing
        // goes to the comment area; the scroll pane lets long comments scroll.
        addComponent(dialogPanel, new JScrollPane(commentText), 
                0,1, 1, 1, 2, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                GridBagConstraints.WEST);
        addComponent(dialogPanel, lockOption, 
                0, 2, 1, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                GridBagConstraints.WEST);
        
        // Show the Dialog
        Frame frame = new DummyFrame(fResources.getString("CHECKIN_DIALOG_TITLE"));
        String title = fResources.getString("CHECKIN_DIALOG_TITLE");
        // This blocks until the dialog closes. A plain message draws no icon.
        int reply = JOptionPane.showConfirmDialog(frame, dialogPanel,
                title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Runs after OK, Cancel or closing the window alike, so the helper frame is released
        // whichever way the dialog ended.
        frame.dispose();
        // Cancel and closing the window both skip the check-in.
        if (reply == JOptionPane.OK_OPTION) {
            doOk();
        }
    }
    
    /** Convenience function that initializes the grid bag layout constraints
     *  for the passed in component.  Then adds the
     *  component to the specified container using the container's grid bag
     *  layout.
     */
    
    private static void addComponent (Container    container, 
                                        Component   component, 
                                        int         gridx, 
                                        int         gridy,
                                        double      weightx, 
                                        double      weighty,
                                        int         gridwidth, 
                                        int         gridheight,
                                        int         fill,
                                        Insets      inset,
                                        int         anchor) {
                                        
        // The cast requires the container to use a GridBagLayout; any other layout makes it throw
        // ClassCastException.
        GridBagLayout   layout = (GridBagLayout) container.getLayout();
        GridBagConstraints  constraints = new GridBagConstraints();
        
         
        // Initialize GridBagConstraints
        constraints.gridx       = gridx;
        constraints.gridy       = gridy;
        constraints.gridwidth   = gridwidth;
        constraints.gridheight  = gridheight;
        constraints.weightx     = weightx;
        constraints.weighty     = weighty;
        constraints.fill        = fill;
        constraints.insets      = inset;
        constraints.anchor      = anchor;
        
        container.add(component, constraints);
    }
    public void doOk() {
        // Check in the file. Should launch the "checkin" MATLAB function
        // passing it the fileName, lockOption.isSelected() and 
        // the comment contained in commentText.

    	String commentString =  commentText.getText();
    	boolean lockOn = lockOption.isSelected();
    	// Name-value pairs follow the file name; with the box ticked the array is {fileName,
    	// "comments", text, "lock", "on"}.
    	Object[] args1 = new Object[] { fileName, "comments", commentString, "lock", lockOn?"on":"off" };
    	
    	Matlab matlab = new Matlab();
    	// The observer receives the command's status and reloads the file only on success with
    	// reload set.
    	matlab.fevalConsoleOutput("checkin", args1, 0, 
    	        	new SCtrl_CompletionObsvr(fileName, reload));
        
    }
};
