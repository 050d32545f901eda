package com.mathworks.toolbox.instrument.icb;

import com.mathworks.mwswing.MJFrame;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Common frame for setting the parameters of an instrument block. It is made
 * of a description panel, a parameter panel supplied by the subclass and a
 * button panel.
 */
public abstract class IJFrame extends MJFrame {

    public static int BIG_COLUMN_WIDTH    = 12;   // for most columns
    public static int LITTLE_COLUMN_WIDTH =  6;   // for narrow columns

    /**
     * Field initialisers run before the constructor body, so these listeners already exist when
     * makeParameterPanel is called and can be attached there.
     */
    protected TextChangedListener textListener = new TextChangedListener();
    protected ActionPerformedListener actionListener = new ActionPerformedListener();
    protected ItemChangedListener itemListener = new ItemChangedListener();
    
    private ButtonPanel buttonPanel;
    
  
    
    
    

    
    /** Constructor */
    public IJFrame() {
        // initComponents calls the abstract makeBlockDescription and makeParameterPanel, so
        // subclass overrides run before the subclass's own fields are initialised and cannot rely
        // on them.
        initComponents();
    }
    
    /**
     * Create the overall block in terms of three panels.
     */
    private void initComponents() {
        getContentPane().setLayout(new GridBagLayout());
        
        // Configuration Panel
        JPanel config = new JPanel(new FlowLayout(FlowLayout.LEFT));
        config.setBorder(new TitledBorder("Description"));
        JLabel configLabel = new JLabel();
        configLabel.setText(makeBlockDescription());
        config.add(configLabel);
        // add to container
        GridBagConstraints cc = new GridBagConstraints();
        // There is one column with rows 0 to 3, and weightx 1.0 lets each panel stretch to the
        // frame width.
        cc.gridx = 0; cc.gridy = 0;
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.weightx = 1.0;
        getContentPane().add(config, cc);
        
        // Parameter Panel
        JPanel parameters = makeParameterPanel(); 
        // makeParameterPanel must return a non-null panel, since its border is set here.
        parameters.setBorder(new TitledBorder("Parameters"));
        // add to container
        GridBagConstraints pc = new GridBagConstraints();
        pc.gridx = 0; pc.gridy = 1;
        pc.fill = GridBagConstraints.HORIZONTAL;
        pc.weightx = 1.0;
        getContentPane().add(parameters, pc);
        
        // Layout stuff Panel...just a panel to fill in empty space (KEEP)
        GridBagConstraints ec = new GridBagConstraints();
        ec.gridx = 0; ec.gridy = 2;
        ec.fill = GridBagConstraints.BOTH;
        ec.weightx = 1.0;
        ec.weighty = 1.0;
        // The filler has the only vertical weight, so it takes all extra height, keeping the
        // description and parameters at the top and the buttons at the bottom.
        getContentPane().add(new JPanel(), ec);
        
        // Buttons
        buttonPanel = new ButtonPanel();
        GridBagConstraints bc = new GridBagConstraints();
        bc.gridx = 0; bc.gridy = 3;
        bc.fill = GridBagConstraints.HORIZONTAL;
        bc.weightx = 1.0;
        getContentPane().add(buttonPanel, bc);
       
        // Sizes the frame to the preferred sizes after all four panels are in place.
        pack();
    }
    
    
    /**
     * This text is user-provided, and represents the description
     * of the block being developed.
     * @return description of the block.
     */
    public abstract String makeBlockDescription();
    
    
    /**
     * This panel is user-provided, and represents customizable
     * attributes of the block.  Smaller reusable panels can be
     * imported and placed in this larger panel for creation of 
     * the parameter panel.
     * @return Panel containing parameter selections.
     */
    public abstract JPanel makeParameterPanel();
    
    
    /**
     * This is a user-provided method that will retrieve the values
     * of the block parameters being used.
     * @return parameter values
     */
    public abstract Object[] getParameterValues();
    
    
    /**
     * This is a user-provided method that will load an array of
     * strings into the parameters panel.
     * @param names array of parameter names used to index the values
     * @param values array of parameter values
     */
    public abstract void setParameterValues(String[] names, String[] values);
    
    
    /**
     * This is a user-defined method that inserts a value in the associated
     * parameter.
     * @param name the name of the parameter
     * @param value the value to set it to
     */
    public abstract void setParameterValue(String name, String value);
    
    
    /**
     * Disable the components in the parameter GUI.
     */
    public abstract void disableComponents();
    
    
    /**
     * Enable the components in the parameter GUI.
     */
    public abstract void enableComponents();
    
    
    /**
     * Return the apply button from the user interface.
     * @return applyButton reference.
     */
    public JButton applyButton() {
        // Must not be called from makeParameterPanel or makeBlockDescription, because buttonPanel
        // is created after they run; the same holds for any listener event fired during them.
        return buttonPanel.applyButton();
    }
    
    
    /**
     * Return the cancel button from the user interface.
     * @return cancel button reference.
     */
    public JButton cancelButton() {
        return buttonPanel.cancelButton();
    }
    
    
    /**
     * Return the help button from the user interface.
     * @return help button reference.
     */
    public JButton helpButton() {
        return buttonPanel.helpButton();
    }
    
    
    /**
     * Return the ok button from the user interface.
     * @return okButton reference.
     */
    public JButton okButton() {
        return buttonPanel.okButton();
    }
    
    
    /**
     * Enable the apply button.
     */
    private void enableApplyButton() {
        // Apply is only ever enabled here; nothing in this class disables it again.
        buttonPanel.applyButton().setEnabled(true);
    }
    
    
    /** 
     * Enables the apply button when the text of a document changes.
     */
    public class TextChangedListener implements DocumentListener {
    
        /** Toggle the apply button when a text change occurs. */
        public void insertUpdate( DocumentEvent e ) {
            // Each insert or remove in a watched document enables Apply; attribute changes do not.
            enableApplyButton();
        }

        /** Toggle the apply button when a text change occurs. */
        public void removeUpdate( DocumentEvent e ) {
            enableApplyButton();
        }
        
        /** Needed for implementing DocumentListener, but not implemented. */
        public void changedUpdate( DocumentEvent e ) {}
    }

    
    /** 
     * Enables the apply button when an action is performed.
     */
    public class ActionPerformedListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            enableApplyButton();
        }
    }
    
    
    /** 
     * Enables the apply button when an item changes state.
     */
    public class ItemChangedListener implements ItemListener {
    
        /** Toggle the apply button when an item changes state. */
        public void itemStateChanged(ItemEvent e) {
            enableApplyButton();
        }
    }
    
    
    /**
     * Translate between boolean and String representations.
     */
    public static String booleanToString(boolean b) {
        // Returns "on" for true and "off" for false, never null.
        String text = null;
        if (b) {
            text = "on";
        } else {
            text = "off";
        }
        return text;
    }
    
    
    public static void main(String[] args) {
       
    }

}
