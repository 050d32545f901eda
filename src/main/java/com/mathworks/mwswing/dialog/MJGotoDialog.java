package com.mathworks.mwswing.dialog;

import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.MJUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** 
 * A dialog that asks the user for a line number to go to.
 */ 
public class MJGotoDialog extends MJDialog implements ActionListener {

    /**
     * getLineNumber returns this after Cancel.
     */
    public static final int NO_LINE = -1;

    private Frame     fFrame;
    private JTextField fText;
    private int       fLineNumber = 1;

    private int       fWidth;
    
    /**
    * Goto line dialog constructor.
    */
    public MJGotoDialog(Frame f) {
        this(f, 1);
    }
    
    /**
    * Goto line dialog constructor, with a specified line number to select
    * by default.
    */
    public MJGotoDialog(Frame f, int lineNumber) {
        this(f, lineNumber, null);
    }

    /**
    * Goto line dialog constructor, with a passed initial component for the
    * MJUtilities monitor.
    */
    public MJGotoDialog(Frame f, int lineNumber, Component c) {
        // The dialog is modal and is shown at the end of the constructor, so the constructor
        // returns only after the dialog is hidden. Read getLineNumber after construction.
        super(f, MJUtilities.intlString("labelGoto"), true);
        fFrame = f;
        fLineNumber = lineNumber;

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(7, 3, 3, 3));
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 5, 3, 5);
        
        // create the goto line label
        JLabel label = new JLabel(MJUtilities.intlString("labelLineNumber"));
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(label, gbc);

        // Create the text box for entering the line number.
        fText = new MJTextField(new PositiveNumberDocument(this), String.valueOf(fLineNumber), 10);
        // Selecting the text lets typing replace the default line.
        fText.selectAll();
        // Pressing Enter in the field arrives here with the text field as the source.
        fText.addActionListener(this);
        fText.getAccessibleContext().setAccessibleName(MJUtilities.intlString("goto.text.acc"));
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(fText, gbc);

        // Add the buttons.
        JButton okButton = new JButton(MJUtilities.intlString("labelOK"));
        okButton.addActionListener(this);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.;
        panel.add(okButton, gbc);
        
        // cancel button
        JButton cancelButton = new JButton(MJUtilities.intlString("labelCancel"));
        cancelButton.addActionListener(this);
        gbc.gridx = 2;
        gbc.gridy = 1;
        panel.add(cancelButton, gbc);

        // Specify the text component to receive focus after the dialog box is
        // initially shown.
        setFocusTarget(fText);
        
        // Have MJUtilities monitor this component during construction of the
        // dialog box.
        catchPrematureKeyEvents(c);
        
        // make okay the default button to activate on pressing enter
        getRootPane().setDefaultButton(okButton);


        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        
        // Pack the window.
        pack();
        
        // position the dialog
        Rectangle frameBounds = fFrame.getBounds();
        // Centers the dialog horizontally and puts it a third of the way down. For example, frame
        // x 500 and width 500 with a dialog width of 200 give x = 500 + 250 - 100 = 650.
        frameBounds.x += (frameBounds.width / 2) - (getSize().width / 2);
        frameBounds.y += (frameBounds.height / 3) - (getSize().height / 2);
        setLocation(frameBounds.x, frameBounds.y);
        // Set the resizable flag to false.
        setResizable(false);

        // Show the dialog.
        setVisible(true);
    
    }

    /**
    * Dialog box ActionListener implementation.
    */
    public void actionPerformed( ActionEvent ae )
    {
        // Act according to which component has received the event.
        if (ae.getSource() instanceof JTextField)
        {
            // Text field. Check for integer.
            String tmp = fText.getText();
            // The document allows only digits, but parsing still fails on empty text or values
            // above Integer.MAX_VALUE, such as "99999999999".
            try
            {
                // No exceptions. Line number = integer.
                fLineNumber = Integer.parseInt(tmp);
            }
            catch (NumberFormatException e)
            {
                // Inform user that the value must be an integer.
                MJOptionPane.showMessageDialog(fFrame,
                    MJUtilities.intlString("labelError1"),
                    MJUtilities.intlString("labelEditor"),
                    MJOptionPane.WARNING_MESSAGE);
                // The dialog stays open so the user can correct the entry.
                return;
            }

            // Hide the dialog.
            setVisible(false);
        }
        else
        {
            // Button. Check for cancellation or OK.
            String tmp = ae.getActionCommand();
            // Buttons are told apart by their localized label, which is their default action
            // command, so the labels must stay distinct.
            if (tmp.equals(MJUtilities.intlString("labelOK")) )
            {
                // User clicked OK...
                // Test for integer.
                tmp = fText.getText();
                try
                {
                    fLineNumber = Integer.parseInt(tmp);
                }
                catch (NumberFormatException ef)
                {
                    // Not an integer. Show the error dialog to the user.
                    MJOptionPane.showMessageDialog(fFrame,
                        MJUtilities.intlString("labelError1"),
                        MJUtilities.intlString("labelEditor"),
                        MJOptionPane.WARNING_MESSAGE);
                    return;
                }

                // Hide the dialog.
                setVisible(false);
            }
            else if (tmp.equals(MJUtilities.intlString("labelCancel")) )
            {
                // Set a "cancelled" line number.
                fLineNumber = NO_LINE;

                // Hide the dialog.
                setVisible(false);
            }
        }
    }

    /**
    * Gets the chosen line number from the dialog.
    */
    public int getLineNumber() {
        // Returns NO_LINE after Cancel, otherwise the last parsed value or the constructor's
        // lineNumber.
        return fLineNumber;
    }
  

    /**
    * Subclass of <code>PlainDocument</code> that only allows the user to enter positive numbers.
    */
    static class PositiveNumberDocument extends PlainDocument {

        private final MJGotoDialog dialog;

        PositiveNumberDocument(MJGotoDialog dialog)
        {
            this.dialog = dialog;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            // One non-digit rejects the whole insertion, so pasting "12a" inserts nothing.
            // Character.isDigit also accepts non-ASCII digits.
            for (int i=0 ; i < str.length() ; ++i)
            {
                if (!Character.isDigit(str.charAt(i)))
                    return;
            }

            super.insertString(offs, str, a);
        }
        
    }

    /**
     * Standalone demo that opens the dialog over a 500x500 frame.
     */
    public static void main(String[] args) {
        Frame f = new Frame("MATLAB Editor");
        f.setVisible(true);
        f.setBounds(500, 500, 500, 500);
        new MJGotoDialog(f);
    }
}
