/*
 * Edits the test options in a dialog: run mode, fail action, the instrument's no-error message and
 * the number of values to test. Values come in through the constructor and are loaded into radio
 * groups and text fields. They go back out only when OK is pressed, in a single
 * `updateTestOptions` call to the client; Cancel and closing the window discard the edits. Each
 * radio choice is stored as its position in the button group, counted in the order the buttons
 * were added. Run mode 0 is "all steps" and 1 is "current step only"; fail action 0 to 3 follows
 * the four buttons from top to bottom. Help opens the help viewer and leaves the dialog open.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Dialog for "Test Options".
 */
public class TestOptionsDialog extends javax.swing.JPanel
    implements 
        ActionListener  // For Buttons
    {
   
    // Constants
    private static final String ACTION = "ACTION";
    /**
     * These codes apply only within this class: each button stores one as a client property, and
     * `actionPerformed` switches on it.
     */
    private static final int CANCEL = 0;
    private static final int OK = 1;
    private static final int HELP = 2;
           
    // Members
    private MIDTestToolClient client;
    /**
     * The order buttons are added to each group sets the integer that the get and set methods use
     * for each choice.
     */
    private ButtonGroup runModeButtonGroup;
    private ButtonGroup failActionButtonGroup;
    private JTextField noErrorMessageTextField;
    private RangeTextField numValuesTextField;
    private MJFrame frame;
    private MJDialog dialog;
    
    
    /**
     * The layout has to be built before the setters run, because they write into the groups and
     * fields that the layout creates.
     */
    public TestOptionsDialog(MIDTestToolClient testTool, int runMode, int failAction, String msgNoError, String numValues) {
        super();
        this.client = testTool;
        
        // `numValues` goes into the field's construction and is also passed to `setNumOfValues`
        // below.
        layoutPanel(numValues);
        
        setRunMode(runMode);
        setFailAction(failAction);
        setErrorMessage(msgNoError);
        setNumOfValues(numValues);
        
        setName("Test Options Dialog");
    }
    
    
    /**
     * Lay out the dialog box
     */
    private void layoutPanel(String numValues) {
        
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(4,4,4,4)); 
        
        JPanel upperButtonPanel = createRunModePanel();
        JPanel lowerButtonPanel = createFailActionPanel();
            
        JPanel noErrorPanel = createErrorMessagePanel();
        JPanel numValuesPanel = createNumValuesPanel(numValues);
               
        // Each call wraps the stack so far as NORTH and the new panel as CENTER with a 5-pixel
        // gap, which stacks run mode, fail action, error message and value count from top to
        // bottom.
        upperButtonPanel = add(upperButtonPanel, lowerButtonPanel, 5);
        upperButtonPanel = add(upperButtonPanel, noErrorPanel, 5);
        upperButtonPanel = add(upperButtonPanel, numValuesPanel, 5);

        // Only NORTH and SOUTH are filled, so any extra height is left as blank space between the
        // options and the buttons.
        add(upperButtonPanel, BorderLayout.NORTH);
    
        JPanel bottomButtonPanel = createLowerButtonPanel();
        
        add(bottomButtonPanel, BorderLayout.SOUTH);
    } 
       
     
    /**
     * Build the Upper Button Panel
     */
    private JPanel createRunModePanel() {
        
        // Run mode radio buttons
        JRadioButton button1 = new JRadioButton("Run all steps", true);
        // These default selections are overwritten by `setRunMode` in the constructor.
        JRadioButton button2 = new JRadioButton("Run current step only", false);
            
        runModeButtonGroup = new ButtonGroup();    
        runModeButtonGroup.add(button1);
        runModeButtonGroup.add(button2);
        
        button1.setName("Run all steps Radiobutton");
        button2.setName("Run current step only Radiobutton");
        
        JPanel buttonPanel1 = new JPanel(new GridLayout(2,1,0,0));
        buttonPanel1.add(button1);
        buttonPanel1.add(button2);
        buttonPanel1.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Select run mode"));
        
        return buttonPanel1;
    }
    
    
    /**
     * Build the Lower Button Panel
     */
    private JPanel createFailActionPanel() {
        
        // Fail action radio buttons
        JRadioButton button1 = new JRadioButton("Continue test", true);
        // The add order here makes "Continue test" 0, reset-and-continue 1, "Stop test" 2 and
        // stop-and-reset 3.
        JRadioButton button2 = new JRadioButton("Reset instrument and continue test", false);
        JRadioButton button3 = new JRadioButton("Stop test", false);
        JRadioButton button4 = new JRadioButton("Stop test and reset instrument", false);
          
        failActionButtonGroup = new ButtonGroup();    
        failActionButtonGroup.add(button1);
        failActionButtonGroup.add(button2);
        failActionButtonGroup.add(button3);
        failActionButtonGroup.add(button4);
        
        button1.setName("Continue test Radiobutton");
        button2.setName("Reset instrument and continue test Radiobutton");
        button3.setName("Stop test Radiobutton");
        button4.setName("Stop test and reset instrument Radiobutton");
        
        JPanel buttonPanel1 = new JPanel(new GridLayout(4,1,0,0));
        buttonPanel1.add(button1);
        buttonPanel1.add(button2);
        buttonPanel1.add(button3);
        buttonPanel1.add(button4);
        buttonPanel1.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Select fail action"));
        
        return buttonPanel1;
    }
    
    
    /**
     * Build Error Message Panel
     */
    private JPanel createErrorMessagePanel() {
       
        JPanel noErrorPanel = new JPanel(new BorderLayout(0, 0));
        noErrorPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        
        // This default text is replaced by `setErrorMessage` in the constructor.
        noErrorMessageTextField = new JTextField("+0, No error");
        noErrorMessageTextField.setName("No error Text Field");
        
        noErrorPanel.add(new JLabel("Message returned from instrument when no error occurred: "), BorderLayout.WEST);
        noErrorPanel.add(noErrorMessageTextField, BorderLayout.CENTER);
        
        return noErrorPanel;
    }
    
    
    /**
     * Build the Number of values panel
     */
    private JPanel createNumValuesPanel(String numValues) {
        
        // The 64-pixel horizontal gap separates the label from the field.
        JPanel numValuesPanel = new JPanel(new BorderLayout(64, 0));
        numValuesPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        
        // The field is built with the bounds 0 and `Double.MAX_VALUE` and the initial text from
        // the caller; the next calls put it in integer mode and refuse an empty value.
        numValuesTextField = new RangeTextField("Test Options Number of Values To Test", 0, Double.MAX_VALUE, numValues);
        numValuesTextField.setMode(RangeTextField.INTEGER);
        numValuesTextField.setOKToBeEmpty(false);
        numValuesTextField.setOKToError(true);
        numValuesTextField.setName("Number of Values Text Field");
        
        numValuesPanel.add(new JLabel("Number of values to test for double properties: "), BorderLayout.WEST);
        numValuesPanel.add(numValuesTextField, BorderLayout.CENTER);
        
        return numValuesPanel;
    }
    
    
    
    /**
     * Build the Lower Button Panel
     */
    private JPanel createLowerButtonPanel() {
        
        JPanel bottomButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,5));
        bottomButtonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,2));
        
        JPanel buttonPanel = new JPanel(new GridLayout(1,3,5,0));
        
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this);
        // `actionPerformed` reads this code to tell which button was pressed.
        okButton.putClientProperty(ACTION, new Integer(OK));
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.putClientProperty(ACTION, new Integer(CANCEL));
        
        JButton helpButton = new JButton("Help");
        // Gives Help the mnemonic H; OK and Cancel get no mnemonic.
        helpButton.setMnemonic(KeyEvent.VK_H);
        helpButton.addActionListener(this);
        helpButton.putClientProperty(ACTION, new Integer(HELP));
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        
        okButton.setName("Test Options OK Button");
        cancelButton.setName("Test Options Cancel Button");
        helpButton.setName("Test Options Help Button");
        
        bottomButtonPanel.add(buttonPanel);
        
        return bottomButtonPanel;
   
    }
    
        
    /**
     * showDialog
     */
    public void showAsDialog(MJFrame frame) {
    
        this.frame = frame;
        
        // Create the dialog
        dialog = new MJDialog(this.frame, "Test Preferences", true); 
        // No window listener is added, so closing the window disposes the dialog without sending
        // the options, just like Cancel.
        dialog.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);
        
        // Add the panel
        dialog.getContentPane().add(this);
        
        // Show the dialog 
        dialog.setSize(403,322);
        // Opens the dialog at the owner frame's top-left corner, so `frame` must not be null.
        Point location = this.frame.getLocation();
        dialog.setLocation(location.x,location.y);
        // A fixed 403x322 size that the user cannot resize.
        dialog.setResizable(false);
        dialog.show();  
    }
    
    
    /* 
     * Adds two panels together
     **/
    private JPanel add(JPanel topPanel, JPanel bottomPanel, int vgap) {
        
        // Takes different arguments from the inherited `Container.add` methods, so it is a
        // separate overload; it returns a new panel and never changes `this`.
        JPanel sumPanel = new JPanel(new BorderLayout(0, vgap));
        sumPanel.add(topPanel, BorderLayout.NORTH);
        sumPanel.add(bottomPanel, BorderLayout.CENTER);
        return sumPanel;
    }
    
    
    /**
     * Walks the buttons in the order they were added and selects the one at `index`. For example,
     * `setFailAction(2)` selects "Stop test". An index that is negative or past the end selects
     * nothing and keeps the current choice.
     */
    private void selectIndexInButtonGroup(ButtonGroup bg, int index) {
        
        Enumeration enumx = bg.getElements();
        int counter = 0;
        
        while (enumx.hasMoreElements()) {
            JRadioButton button = (JRadioButton)enumx.nextElement();
            if (counter == index) {
                button.setSelected(true);
                break;
            }
            counter++;
        }  
     }
   
    
    /**
     * Returns the position of the selected button; with nothing selected it returns 0, which
     * cannot be told apart from choosing the first button.
     */
    private int getSelectedIndexInButtonGroup(ButtonGroup bg) {
        
        Enumeration enumx = bg.getElements();
        int counter = 0;
        
        while (enumx.hasMoreElements()) {
            JRadioButton button = (JRadioButton)enumx.nextElement();
            if (button.isSelected()) {
                return counter;
            }
            counter++;
        }
        
        return 0;
    }
    
    
    public void setRunMode(int mode) {
        selectIndexInButtonGroup(runModeButtonGroup, mode);
    }
    
    public int getRunMode() {
        return getSelectedIndexInButtonGroup(runModeButtonGroup);
    }
    
    
    public void setFailAction(int action) {
        selectIndexInButtonGroup(failActionButtonGroup, action);
    }
    
    public int getFailAction() {
        return getSelectedIndexInButtonGroup(failActionButtonGroup);
    }
    
    public void setErrorMessage(String message) {
        noErrorMessageTextField.setText(message);
    }
    
    public String getErrorMessage() {
        return noErrorMessageTextField.getText();
    }
    
    public void setNumOfValues(String numValues) {
        numValuesTextField.setText(numValues);
    }
    
    public String getNumOfValues() {
        return numValuesTextField.getText();
    }
    
    
    /**
     * Implementation for ActionListener
     */
    public void actionPerformed(ActionEvent e) {
        
        // Figure out what was clicked
        JComponent c = (JComponent)e.getSource();
        int action = ((Integer)c.getClientProperty(ACTION)).intValue();
        
        switch (action) {
            
            // Reads the current widget values back and sends all four to the client before
            // closing; the value count is passed as text, not as a number.
            case OK: {    
                // Update the test tool
                client.updateTestOptions(getRunMode(), getFailAction(), getErrorMessage(), getNumOfValues());  
                dialog.dispose();
                break; 
            }
           
            case CANCEL: {
                dialog.dispose();
                break;
            }
            
            case HELP: {
                // Help uses a shared viewer instance and leaves this dialog open; it is the last
                // case, so it needs no break.
                TMHelpViewer help = TMHelpViewer.getInstance(); 
                help.update("instrument", "midtest_csh\\testprefs.html", "Test Preferences Help");
                help.addToDialog();
            }
        }
        // Runs after every button press and clears the root pane's default button.
        dialog.getRootPane().setDefaultButton(null);    
    }
        
}
