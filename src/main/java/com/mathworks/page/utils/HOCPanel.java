package com.mathworks.page.utils;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.command.MWCommandCenter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class defines a panel for handling the standard OK, Cancel, Help
 * button order for dialog boxes.  A MWCommandCenter is registered as the
 * command source handler for these buttons.
 */

public class HOCPanel extends MWPanel
{
    /**
     * The command indices for the OK, Cancel and Help buttons
     */
    public final static int OK = 1;
    public final static int CANCEL = 2;
    public final static int HELP = 3;
    
    private MWCommandCenter fCommandCenter;
    private MWPanel fLeftPanel, fRightPanel;
    private Vector fButtons;
    
    /**
     * Loaded when the class is initialized; a missing bundle fails class loading.
     */
    private static ResourceBundle fRsrc = ResourceBundle.getBundle("com.mathworks.page.utils.resources.RES_HOCPanel");
    
    /**
     * Creates a new HOCPanel, utilizing the specified MWCommandCenter.
     * 
     * @param commandCenter  The MWCommandCenter to use
     */
    public HOCPanel(MWCommandCenter commandCenter)
    {
        super(new BorderLayout());
        setFont(new Font("Dialog", Font.PLAIN, 12));
        fCommandCenter = commandCenter;
        fButtons = new Vector(3);
        fLeftPanel = new MWPanel(new FlowLayout(FlowLayout.LEFT));
        fRightPanel = new MWPanel(new FlowLayout(FlowLayout.RIGHT));
        
        add(fLeftPanel, BorderLayout.WEST);
        add(fRightPanel, BorderLayout.EAST);
        
        
        //  Add the buttons
        addButton(fRsrc.getString("button.OK"), OK);
        addButton(fRsrc.getString("button.Cancel"), CANCEL);
        addButton(fRsrc.getString("button.Help"), HELP);
    }
    
    /**
    * Returns the command center for this panel
     * @return  the MWCommandCenter
     */
    public MWCommandCenter getCommandCenter()
    {
        return fCommandCenter;
    }
    
    /**
     * Adds a button to the command center designated to a command index.  
     * The button's pre-defined command index is used.
     * 
     * @param button  The button to add to this panel
     * @see           MWButton#setCommand(int)
     */
    public void addButton(final MWButton button)
    {
        // Always goes to the left panel, whatever the command index.
        fCommandCenter.addCommandSource(button, button.getCommand());
        fLeftPanel.add(button);
        fButtons.addElement(button);
    }
    
    /**
     * Returns the first button added with this command, or null if there is none.
     */
    public MWButton getButton(int index)
    {
        for (Enumeration e = fButtons.elements(); e.hasMoreElements();)
        {
            final MWButton button = ((MWButton)e.nextElement());
            if (button.getCommand() == index)
                return button;
        }
        return null;
    }
    
    /**
     * Adds a button to the command center designated to a command index.  
     * 
     * @param buttonText  the text for the button label
     * @param commandIndex the command index to associate with the button
     */
    public void addButton(final String buttonText, final int commandIndex)
    {
        MWButton button = new MWButton(buttonText);
        button.setSize(50, 20);
        button.setCommand(commandIndex);
        // Any index below HELP goes right; everything else goes left. Every right-side index other
        // than OK gets the name "CancelButton".
        if (commandIndex < HELP)
        {
            fRightPanel.add(button);
            button.setName(commandIndex == OK ? "OKButton" : "CancelButton");
        }
        else
        {
            fLeftPanel.add(button);
            button.setName("HelpButton");
        }
        fCommandCenter.addCommandSource(button, commandIndex);
        fButtons.addElement(button);
    }
}
