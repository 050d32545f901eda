/*
 * Shows a variable that the array editor cannot draw as a table, as an UnsupportedClassTextArea
 * inside a scroll pane. It publishes a menu bar and a tool bar built for that text area as desktop
 * client properties. One MADTMBL adapter listens to both bars and republishes whichever reports a
 * change in its contents. The same adapter passes focus from the panel to the text area. update
 * and clear delegate to the text area.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.desk.DTClientProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Displays in the array editor unsupported variables.
 * @see		UnsupportedClassTextArea
 */
public class UnsupportedClassPanel extends MJPanel
{

    private UnsupportedClassTextArea fUnsupportedClass;
    private MJScrollPane fScrollPane;
    private MatlabArrayDTMenuBar fMenuBar;
    private VariableToolBar fToolBar;

    public UnsupportedClassPanel(MatlabArrayTableModel model)
    {
		setLayout(new BorderLayout());
		fUnsupportedClass = new UnsupportedClassTextArea(model);
        fScrollPane = new MJScrollPane(fUnsupportedClass);
        add(fScrollPane, BorderLayout.CENTER);
      	// One adapter instance serves the menu bar, the tool bar and the panel's focus events.
      	MADTMBL adapter = new MADTMBL();		

		fMenuBar = new MatlabArrayDTMenuBar(fUnsupportedClass, fUnsupportedClass.getVariableName());
        setMenuBar(fMenuBar);
		fMenuBar.addActionListener(adapter);
		
		fToolBar = new VariableToolBar(fUnsupportedClass, fUnsupportedClass.getVariableName());
		setToolBar(fToolBar);
		fToolBar.addActionListener(adapter);
		addFocusListener(adapter);
		update();
    }

    /**
     * Set the font for the {@link UnsupportedClassPanel}.
     * <p>
     */
    public void setFont(Font f)
    {
		super.setFont(f);
        // Fields are still null if this runs during the superclass constructor, hence the check.
        if (fUnsupportedClass != null)
        {
            fUnsupportedClass.setFont(f);
        }
    }

    /**
     * Set the foreground color for the {@link UnsupportedClassPanel}.
     * <p>
     */
    public void setForeground(Color c)
    {
        super.setForeground(c);
        if (fScrollPane != null)
        {
			fUnsupportedClass.setForeground(c);
            fScrollPane.setForeground(c);
        }
    }

    /**
     * Set the background color for the {@link UnsupportedClassPanel}.
     * <p>
     */
    public void setBackground(Color c)
    {
        super.setBackground(c);
        if (fScrollPane != null)
        {
			fUnsupportedClass.setBackground(c);
            fScrollPane.getViewport().setBackground(c);
        }
    }

    private void setMenuBar(MJMenuBar mb)
    {
		// Setting null first makes putClientProperty fire a change even when the same bar is
		// published again, since Swing skips events whose old and new values are equal.
		putClientProperty(DTClientProperty.MENU_BAR, null);
		putClientProperty(DTClientProperty.MENU_BAR, mb);
    }

	private void setToolBar(MJToolBar tb)
	{		
		putClientProperty(DTClientProperty.TOOL_BAR, null);
		putClientProperty(DTClientProperty.TOOL_BAR, tb);
	}
    class MADTMBL implements ActionListener,  FocusListener
    {
   		public void actionPerformed(ActionEvent e)
 		{
			if (e.getActionCommand() == "MENU_CONTENTS_CHANGED")
	  			setMenuBar(fMenuBar);
	  		if (e.getActionCommand() == "TOOL_BAR_CONTENTS_CHANGED")
	  			setToolBar(fToolBar);
		}
		
		public void focusGained(FocusEvent e)
		{
			// Focus on the panel is moved to the text area, so keyboard input goes there.
			fUnsupportedClass.requestFocus();
		}
		public void focusLost(FocusEvent e)
		{
		
		}
	}
    /**
     * The bars are published again each time the panel joins a component hierarchy.
     */
    public void addNotify()
    {
		super.addNotify();
		setMenuBar(fMenuBar);
		setToolBar(fToolBar);
	}
	
    // Bridge method to connect with array implementation
    void update(){
		fUnsupportedClass.update();
    }
	// Bridge method to connect with array implementation
	void clear(){
		fUnsupportedClass.clear();
	}

}
