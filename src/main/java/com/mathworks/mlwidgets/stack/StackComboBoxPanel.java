package com.mathworks.mlwidgets.stack;

import com.mathworks.mwswing.LabelWithMnemonic;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 *  This class represents a user interface component which allows the user to inspect and
 *  travel along a Matlab stack.
 */
public class StackComboBoxPanel extends MJPanel
{
	private StackComboBox fCombo;
	private LabelWithMnemonic fLabel;
	private boolean fShowLabel;

    /**
     *  Creates a new StackComboBoxPanel.
     */
    public StackComboBoxPanel()
    {
        this(true);
    }

    /**
     *  Creates a new StackComboBoxPanel, optionally with the "Stack" label.
     *
     *  @param showLabel
     *         <code>true</code> if the "Stack" label should be displayed,
     *         <code>false</code> otherwise
     */
    public StackComboBoxPanel(boolean showLabel)
    {
    	fCombo = new StackComboBox();
    	fCombo.setName("StackComboBox");

    	fShowLabel = showLabel;

        setLayout(new BorderLayout());


        // Two pixels of padding around the panel
		Border border = BorderFactory.createEmptyBorder(2,2,2,2);
		// The compound border keeps any existing border outside the 2-pixel padding.
		setBorder(BorderFactory.createCompoundBorder(getBorder(), border));
    	
        if (fShowLabel)
        {
			ResourceBundle res = ResourceBundle.getBundle("com.mathworks.mlwidgets.stack.resources.RES_Stack");
        	String label = res.getString("stack.label");
            fLabel = new LabelWithMnemonic(label);
            // Keep the label's margin small so it stays close to the combo box
            fLabel.setMargin(new Insets(1, 1, 1, 1));
            fLabel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
            		// The combo is disabled while no stack is shown, so the label moves focus only
            		// when there is something to pick.
            		if (fCombo.isEnabled())
                    {
                        fCombo.requestFocus();                        
                    }
                }
            });
            fLabel.setName("Stack");
            add(fLabel, BorderLayout.WEST);
        }

        add(fCombo, BorderLayout.CENTER);

        // The label starts unarmed, and a panel without a label ignores this call.
        setArmed(false);
    }
    
    public Dimension getMaximumSize()
    {
        // Capped at the preferred size so containers do not stretch the panel.
        return getPreferredSize();
    }

    public void doLayout()
    {
        super.doLayout();
        
        // If the label is showing and we don't have as much room as is needed to show both
        // the label and the combo box, hide the label.
        if (fShowLabel && getSize().width < fCombo.getPreferredSize().width + fLabel.getWidth())
        {
        	// Make up for the invisibility of the label by extending the width of the combo box
        	// so that it slides over to the left.
            Rectangle comboBounds = fCombo.getBounds();
        	// If the label is 40 pixels wide at x 2, the combo starts at 2 and grows by 40.
        	comboBounds.x = fLabel.getX();
        	comboBounds.width = comboBounds.width + fLabel.getWidth();
        	fCombo.setBounds(comboBounds);
        	
        	// Hide the label
            fLabel.setSize(0, 0);
        }
    }

    public boolean isFunctionOnStack(String fullFileName)
	{
		return fCombo.isFunctionOnStack(fullFileName);
	}

    public void setArmed(boolean armed)
	{
		// there is no label when the panel was built without one
		if (fLabel != null)
		{
			fLabel.setArmed(armed);
		}
	}
}
