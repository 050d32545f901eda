/*
 * Shows a panel in a dialog that asks for a driver function name and echoes the matching `invoke`
 * command as the user types. The caller passes the existing names to `update`, which picks a free
 * default name, and then calls `showAsDialog`. After the dialog closes, the caller reads
 * `isCancelled` and `getMethodName`. The OK, Cancel and window-close handlers all write the shared
 * `dialogCanceled` flag. `methodNames` drives both the default name and the duplicate check that
 * OK performs before it lets the dialog close.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for "Save Test With Driver".
 */
public class SaveTestWithDriverDialog extends javax.swing.JPanel
    implements 
        ActionListener, // For Buttons
        WindowListener, // For Window Closed Event
        KeyListener     // Keystrokes  
        {
   
    // Constants
    private static final String ACTION = "ACTION";
    /**
     * The button handler dispatches on these codes, which each button stores as a client property
     * under the `ACTION` key.
     */
    private static final int OK     = 0;
    private static final int CANCEL = 1;
           
    // Members
    private MJFrame         frame;
    /**
     * A new dialog is built on every `showAsDialog` call, so the handlers that dispose it depend
     * on `showAsDialog` having run first.
     */
    private MJDialog        dialog;
    private JTextField      nameField;
    private JLabel          cmdField;
    private JButton         okButton;
    /**
     * When this is null, the default name is used as-is and no duplicate check is made.
     */
    private Vector          methodNames;
    /**
     * Reset to false on each show and set to true by Cancel or by closing the window, so a dialog
     * closed through OK reads as not canceled.
     */
    private boolean         dialogCanceled = false;
    
    
    /**
     * Constructor
     */
    
    public SaveTestWithDriverDialog() {
        super();
        // `layoutPanel` creates `nameField` and `cmdField` here, so `update` can be called before
        // the dialog is shown.
        setLayout(new BorderLayout(0,4));
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4));       
        layoutPanel();
    }
    
    
    /**
     * Specify the existing method names and update accordingly
     */
    public void update(Vector v) {
        methodNames = null;
        methodNames = v;
        // Writes a name into the field that is not among the new names and refreshes the command
        // label.
        initName();
    }
    
    
    /**
     * Lay out the dialog box
     */
    private void layoutPanel() {
        add(createTextPanel(), BorderLayout.NORTH);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }
       
     
    /**
     * Build the Text Panel
     */
    private JPanel createTextPanel() {
        
        JPanel textPanel = new JPanel(new BorderLayout(0,8));
         
        JPanel namePanel = new JPanel(new BorderLayout(0,0));
        namePanel.add(new JLabel("Specify the driver function name:"), BorderLayout.WEST);
        // Starts with the same name as the initial command label, and the key listener keeps the
        // two in sync.
        nameField = new JTextField("drivertest");
        nameField.addKeyListener(this);
        namePanel.add(nameField, BorderLayout.CENTER);
        
        JTextArea msgField = new JTextArea();
        msgField.setLineWrap(true);
        msgField.setWrapStyleWord(true);
        msgField.setText("Use the following command to execute this driver function from the MATLAB command line (where deviceObj is the device object):");
        // Giving the text area the panel's background and the field's font makes the wrapped
        // message look like a label rather than an editable box.
        msgField.setBackground(textPanel.getBackground());
        msgField.setFont(nameField.getFont());
        
        cmdField = new JLabel("out = invoke(deviceObj, 'drivertest');");
        
        JPanel cmdPanel = new JPanel(new BorderLayout(0,4));
        cmdPanel.add(msgField, BorderLayout.NORTH);
        cmdPanel.add(cmdField, BorderLayout.CENTER);
        cmdPanel.setBorder(BorderFactory.createCompoundBorder( 
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(4,4,4,4)));
                 
        textPanel.add(namePanel, BorderLayout.NORTH);
        textPanel.add(cmdPanel, BorderLayout.CENTER);
        
        return textPanel;
    }
    
    
    /**
     * Build the Button Panel
     */
    private JPanel createButtonPanel() {
        
        JPanel bottomButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
        JPanel buttonPanel = new JPanel(new GridLayout(1,2,4,0));
        
        okButton = new JButton("OK");
        // `actionPerformed` reads this property back to tell OK from Cancel without comparing
        // button references.
        okButton.putClientProperty(ACTION, new Integer(OK));
        okButton.addActionListener(this);
        okButton.setName("OK Button");
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.putClientProperty(ACTION, new Integer(CANCEL));
        cancelButton.addActionListener(this);
        cancelButton.setName("Cancel Button");

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        bottomButtonPanel.add(buttonPanel);
        
        return bottomButtonPanel;
    
    }
      

    /**
     * showDialog
     */
    public void showAsDialog(MJFrame frame) {
    
        this.frame = frame;
        
        // Initialize
        dialogCanceled = false;  
        
        // Create the dialog
        dialog = new MJDialog(this.frame, "Save Test With Driver", true); 
        dialog.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);
        // Pressing Enter in the dialog fires OK, which still goes through name validation.
        dialog.getRootPane().setDefaultButton(okButton);
        
        // Add the panel
        dialog.getContentPane().add(this);
        
        // Show the dialog 
        dialog.setSize(400,155);
        // Places the dialog at the owner frame's top-left corner, so `frame` must not be null.
        Point location = this.frame.getLocation();
        dialog.setLocation(location.x,location.y);
        // This listener is what turns closing through the window frame into a cancel.
        dialog.addWindowListener(this);
        dialog.show();  
    }
     
               
    /**
     * isCanceled
     */
    public boolean isCancelled() {
        return dialogCanceled;
    }
    
    
    /**
     * Returns whatever text is in the field, so after a cancel it may be an invalid or duplicate
     * name.
     */
    public String getMethodName() {
        return nameField.getText();
    }


    /**
     * Implementation for ActionListener
     */
    public void actionPerformed(ActionEvent e) {
        
        // Figure out what was clicked
        JComponent c = (JComponent)e.getSource();
        int action = ((Integer)c.getClientProperty(ACTION)).intValue();
        
        switch (action) {
            
            case OK: {
                // An invalid name leaves the dialog open, after `isValidName` has shown its error,
                // so the user can edit the name and press OK again.
                dialogCanceled = false; 
                if (isValidName()) {
                    dialog.dispose(); 
                }
                break;   
            }
           
            case CANCEL: {
                dialogCanceled = true; 
                dialog.dispose();
                break;
            }
        }
    }
    
    
    /**
     * Implementation for WindowLister
     */
    public void windowClosing(WindowEvent e) { 
        // Closing the window counts as a cancel, so callers never use a name that was not accepted
        // through OK.
        dialogCanceled = true;
        dialog.dispose();
    }
        
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}

    
    public void keyReleased(KeyEvent e) {
        // Rebuilds the command from the field on every key release; the event is not read, which
        // lets `initName` call this with null to refresh the label.
        cmdField.setText("out = invoke(deviceObj, '" + nameField.getText() + "');");
    }     

        
    public void keyTyped(KeyEvent e) {}
        
    
    public void keyPressed(KeyEvent e) {}  
    
      
    /**
     * Checks if the method name is valid
     */
    private boolean isValidName() {
       
        String methodName = nameField.getText();
        
        // The syntax check runs first, so a malformed name reports only the syntax error and never
        // reaches the duplicate check.
        if (!TMStringUtil.ismethodname(methodName)) {
            TMStringUtil.error(frame,
                "Invalid Function Name",
                methodName + " is not a valid MATLAB function name. A valid function name " + 
                TMStringUtil.LINESEP +
                "is a character string of letters, digits and underscores, with length <= 63 " +
                TMStringUtil.LINESEP +
                "and the first character a letter. MATLAB keywords cannot be used.");
            return false;
        }
        
        // With no list of existing names, any name that passes the syntax check is accepted.
        if (methodNames == null) {
            return true;
        }
        
        // Check for uniqueness
        if (methodNames.contains(methodName)) {
            // `Vector.contains` compares with `equals`, so only an exact, case-sensitive match
            // counts as a duplicate.
            TMStringUtil.error(frame,
                "Invalid Function Name",
                "Duplicate function names are not allowed.");
            return false;
        } 
        
        return true;
    }
    
    
    /**
     * Display initial name
     */
    private void initName() {
        
        String basename = "drivertest";
        // The suffix starts at 1: if "drivertest" and "drivertest1" are both taken, the loop tries
        // "drivertest1" and then settles on "drivertest2".
        int n = 1;
        String methodName = basename;
        
        if (methodNames == null) {
            nameField.setText(methodName);
            // Refreshes the command label, because setting the text programmatically raises no key
            // event.
            keyReleased(null);
            return;
        }
        
        while (methodNames.contains(methodName)) {
            methodName = basename + n;
            n++;
        }
        
        nameField.setText(methodName);
        keyReleased(null);
        return;
    }
        
}
