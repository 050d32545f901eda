package com.mathworks.toolbox.instrument.icb;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Common panel for the OK, Cancel, Help and Apply buttons.
 */
public class ButtonPanel extends JPanel {

    /**
     * No listeners are attached here; callers wire the buttons through the accessors.
     */
    private JButton apply;
    private JButton cancel;
    private JButton help;
    private JButton ok;
    /**
     * One preferred size for all four buttons, which FlowLayout honours, so they render equally
     * wide.
     */
    private Dimension uniformSize = new Dimension(75, 27);
    
   
    
    /** Constructor. */
    public ButtonPanel() {
        initComponents();
    }

    /**
     * Create the right-aligned buttons, all of the same size.
     */
    private void initComponents() {
        // With right alignment, the add order shows OK, Cancel, Help, Apply left to right against
        // the right edge.
        setLayout( new FlowLayout(FlowLayout.RIGHT));
        ok = new JButton("OK");
        ok.setPreferredSize(uniformSize);
        this.add(ok);
        cancel = new JButton("Cancel");
        cancel.setPreferredSize(uniformSize);
        this.add(cancel);
        help = new JButton("Help");
        help.setPreferredSize(uniformSize);
        this.add(help);
        apply = new JButton("Apply");
        apply.setPreferredSize(uniformSize);
        this.add(apply);
    }
    
    
    /**
     * Return the apply button.
     * @return apply
     */
    public JButton applyButton() {
        return apply;
    }
    
    /**
     * Return the cancel button.
     * @return cancel
     */
    public JButton cancelButton() {
        return cancel;
    }
    
    /**
     * Return the help button.
     * @return help
     */
    public JButton helpButton() {
        return help;
    }
    
    /**
     * Return the ok button.
     * @return ok
     */
    public JButton okButton() {
        return ok;
    }
}
