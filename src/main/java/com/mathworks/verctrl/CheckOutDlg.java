package com.mathworks.verctrl;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwt.dialog.DummyFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal check-out dialog. The user either takes the latest version, optionally locked, or names a
 * specific revision in the text field. The constructor shows it and acts only on OK.
 */
public class CheckOutDlg {

    static final private ResourceBundle fResources = ResourceBundle.getBundle("com.mathworks.verctrl.resources.RES_MWSCC");
    /**
     * Defaults: latest version selected with lock checked. The version field starts disabled to
     * match.
     */
    private MJRadioButton latest = new MJRadioButton(fResources.getString("LATEST_VERSION_LABEL"), true);
    private MJCheckBox lock = new MJCheckBox(fResources.getString("LOCK_LATEST_VERSION_LABEL"), true);
    private MJRadioButton specific = new MJRadioButton(fResources.getString("VERSION_LABEL"), false);
    private MJTextField version = new MJTextField();
    private String fileName = new String();
    private boolean reload = false;
    
    /** creates a CheckoutDlg for use by the SourceControl class. */
    public CheckOutDlg(String fName, boolean reload) {
        super();
        fileName = fName;
        this.reload = reload;

        CheckboxItemListener checkboxItemListener = new CheckboxItemListener();
        // Create the button group and those items that are mutually exclusive
       
        ButtonGroup bg = new ButtonGroup();
        bg.add(latest);
        bg.add(specific);
        version.setEnabled(false);
        // A ChangeListener fires on every button model change, such as rollover or press, not just
        // on selection. The handler therefore acts only when the source is selected.
        latest.addChangeListener(checkboxItemListener);
        specific.addChangeListener(checkboxItemListener);

        // Display the dialog
        MJPanel dialogPanel = new MJPanel(new GridBagLayout());
        
        addComponent(dialogPanel,latest, 
                     0, 0, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(3, 0, 3, 0),
                	GridBagConstraints.WEST);
        addComponent(dialogPanel, lock, 
                        1, 0, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(3, 0, 3, 0),
                            GridBagConstraints.WEST);
        addComponent(dialogPanel, specific, 
                            0, 1, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(3, 0, 3, 0),
                            GridBagConstraints.WEST);
        // The version field is the only component that fills horizontally and the only one with
        // weighty 1, so it absorbs extra height.
        addComponent(dialogPanel, version, 
                                1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
                                GridBagConstraints.WEST);                    

               
        // Show the Dialog
        Frame frame = new DummyFrame(fResources.getString("CHECKOUT_DIALOG_TITLE"));
        String title = fResources.getString("CHECKOUT_DIALOG_TITLE");
        // This blocks until the dialog closes. A plain message shows no icon.
        int reply = JOptionPane.showConfirmDialog(frame, dialogPanel,
                title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        frame.dispose();
        // Cancel or closing the window sends nothing to MATLAB.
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
                                        
        // The container must already use a GridBagLayout, or this cast throws ClassCastException.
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

    /**********************************************
     * CheckboxItemListener monitors the two radio
     * buttons.  Selecting the latest version enables
     * the lock option; selecting a specific version
     * enables the version text field instead.
     ***********************************************/
    
    class CheckboxItemListener implements ChangeListener {
     
        public void stateChanged(ChangeEvent e) {
            
            final JRadioButton rb = (JRadioButton)( e.getSource() );
            boolean isChecked = rb.isSelected();
    
            // Get the button which changed and update
            // the controls that depend on it.
            if ( rb.equals(latest) && isChecked) {
                // A lock applies only to the latest version, so the checkbox is enabled only here.
                lock.setEnabled(true);
                version.setEnabled(false);
                version.setEditable(false);
                specific.setSelected(false);
            }
            else if ( rb.equals(specific) && isChecked) {
                // A specific revision is always checked out unlocked (see doOk), so the lock
                // checkbox is disabled.
                lock.setEnabled(false);
                version.setEnabled(true);
                version.setEditable(true);
                latest.setSelected(false);
            }
        }
    
    }    
    
    public void doOk() {
  
        // Check out the file.  Should launch the "checkout" Matlab
        // function passing it the fileName and  based on
        // latest.isSelected() either lock.isSelected()
        // or version.getText

        if ( latest.isSelected()) {
        	  boolean lockOn = lock.isSelected();
        	  Object[] args = new Object[] { fileName, "lock", lockOn?"on":"off" };
        	  // call matlab passing the completion observer
        	  Matlab m = new Matlab();
        	  
        	  // This runs asynchronously. The observer reloads the file only on success and only
        	  // when reload was requested.
        	  m.fevalConsoleOutput("checkout", args, 0, 
        	        	new SCtrl_CompletionObsvr(fileName, reload));
        }
        else {
    	    	// The revision is passed as typed, possibly empty, with lock forced "off" whatever
    	    	// the checkbox shows.
    	    	String revisionNum =  version.getText();
    	    	// Pass the filename
    	    	Object[] args = new Object[] { fileName, "lock", "off", "revision", revisionNum };
        	    Matlab m = new Matlab();
        	    m.fevalConsoleOutput("checkout", args, 0, 
        	              	new SCtrl_CompletionObsvr(fileName, reload));

        }
    }
 }
