package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandCenterOwner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ResourceBundle;

/************************************************************************

    DTMainFrame is the singleton that contains all of the DTClients contained
    in the same Desktop instance

 ***********************************************************************/
public class DTMainFrame extends DTExternalFrame
{
    private static ResourceBundle sRes =   // constant
        ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");
    protected MWToolbar fToolbar = null;
    protected MWButton fCutButton = null;
    protected MWButton fCopyButton = null;
    protected MWButton fPasteButton = null;
    protected MWButton fUndoButton = null;
    protected MWButton fRedoButton = null;
    protected MWCommandCenter fCommandCenter = null;

    //
    // Constructor
    //
    public DTMainFrame( Desktop desk, String title )
    {
        super( desk, title );
        // createToolbar is the only place that assigns the five button fields. activeClientChanged
        // uses them without null checks.
        fToolbar = createToolbar();
        fDeskPanel.add(fToolbar, BorderLayout.NORTH);
        // The main frame's container always takes ID 0.
        fDTContainer.setContainerID(0);
    }

     public Dimension getMinimumSize()
    {
        Dimension d = super.getMinimumSize();
        // The override only takes effect when the frame's minimum width equals the toolbar's and
        // is above 120. For example, 300 and 300 give a reported width of 120, while 100 and 100
        // stay at 100.
        Dimension tbsize = fToolbar.getMinimumSize();

        /**
            HACKHACK!!
            If the toolbar minimum size happens to be exactly the same
            as the main frame, you have a tendency to get stuck because
            you can't stretch the mainframe unless you go outside of the
            minimum size.  In order to alleviate that for the time being,
            we are going to have to arbitrarily pick a small number.  This
            isn't the best solution, but it works for now.
        */
        if( (d.width == tbsize.width) && (tbsize.width > 120) )
            d.width = 120 ;
        return d;
    }

    /* virtual */
    public boolean destroyOnLastClient()
    {
        // The main frame stays open after its last client leaves. It closes only through
        // closeWindow.
        return false;
    }

    /* virtual */
    public void shutdownFrame()
    {
    }

    /* virtual */
    protected void addDragListener()
    {
        //
        // OVERRIDE TO NOT HAVE A LISTENER
        //
    }

    /*
    Updates the component name shown in the desktop menu bar
    */
    public void updateClientTitle(String title)
    {
        if(fDesktopMenuBar != null)
        {
            fDesktopMenuBar.updateComponentName(this) ;
        }
    }

    /**
     * Returns whatever shutdownDesktop returns, so closing this window ends the whole desktop.
     */
    public int closeWindow()
    {
        // Close the main desktop
        return fDesktop.shutdownDesktop() ;
    }

    /**
    Here we are looking for commands that do not apply to a specific DTClient,
    such as restoring the default desktop layout
    */
    public void doCommand(int command)
    {
        // EXTERNAL USER INITIATED

        if(fCenter.getCommandEnabled(command))
        {
            // Only IDDEFCONFIG is handled here. Every other enabled command is passed to the base
            // class, and disabled commands are ignored.
            switch(command)
            {
                case DTMenuBar.IDDEFCONFIG:
                    fDesktop.setDefaultDesktop();
                    break ;
                default:
                    super.doCommand(command);
            }
        }
    }

    /* virtual */
    public void activeClientChanged( DTClient dtc )
    {
        super.activeClientChanged( dtc );

        // A null client leaves the current button bindings and enabled states as they are.
        if( null != dtc )
        {
            // The buttons are detached from the previous client's command center first, so it does
            // not keep them as sources after the switch.
            if(fCommandCenter != null)
            {
                if(fCommandCenter.hasCommand(DTMenuBar.IDCUT))
                    fCommandCenter.removeCommandSource(fCutButton,DTMenuBar.IDCUT);
                if(fCommandCenter.hasCommand(DTMenuBar.IDCOPY))
                    fCommandCenter.removeCommandSource(fCopyButton, DTMenuBar.IDCOPY);
                if(fCommandCenter.hasCommand(DTMenuBar.IDPASTE))
                    fCommandCenter.removeCommandSource(fPasteButton, DTMenuBar.IDPASTE);
                if(fCommandCenter.hasCommand(DTMenuBar.IDUNDO))
                    fCommandCenter.removeCommandSource(fUndoButton, DTMenuBar.IDUNDO);
                if(fCommandCenter.hasCommand(DTMenuBar.IDREDO))
                    fCommandCenter.removeCommandSource(fRedoButton, DTMenuBar.IDREDO);
            }

            // Disabled as a baseline. A client without a command center, or one lacking a given
            // command, leaves that button disabled.
            fCutButton.setEnabled(false);
            fCopyButton.setEnabled(false);
            fPasteButton.setEnabled(false);
            fUndoButton.setEnabled(false);
            fRedoButton.setEnabled(false);

            // Cleared so that a client that is not an owner leaves no stale center for the next
            // change to unbind from.
            fCommandCenter = null;
            {
                Component c = dtc.getClientComponent();
                if( (null != c) &&
                    (c instanceof MWCommandCenterOwner) )
                {
                    // The returned center is dereferenced without a null check.
                    fCommandCenter = ((MWCommandCenterOwner) c).getCommandCenter();

                    if(fCommandCenter.hasCommand(DTMenuBar.IDCUT))
                        fCommandCenter.addCommandSource(fCutButton, DTMenuBar.IDCUT);
                    if(fCommandCenter.hasCommand(DTMenuBar.IDCOPY))
                        fCommandCenter.addCommandSource(fCopyButton, DTMenuBar.IDCOPY);
                    if(fCommandCenter.hasCommand(DTMenuBar.IDPASTE))
                        fCommandCenter.addCommandSource(fPasteButton, DTMenuBar.IDPASTE);
                    if(fCommandCenter.hasCommand(DTMenuBar.IDUNDO))
                        fCommandCenter.addCommandSource(fUndoButton, DTMenuBar.IDUNDO);
                    if(fCommandCenter.hasCommand(DTMenuBar.IDREDO))
                        fCommandCenter.addCommandSource(fRedoButton, DTMenuBar.IDREDO);
                }
            }
        }
    }

    protected MWToolbar createToolbar()
    {
        //
        // Create command sources here for: cut, copy, paste, undo, and redo
        //
        MWToolbar tb = new MWToolbar();
        // Each button starts disabled until a client's command center takes it as a source.
        fCutButton = tb.addImageButton("/com/mathworks/mwt/resources/cut.gif",
            DTMenuBar.IDCUT, sRes.getString("toolbar.Cut") );
        fCutButton.setEnabled(false);
        fCopyButton = tb.addImageButton("/com/mathworks/mwt/resources/copy.gif",
            DTMenuBar.IDCOPY, sRes.getString("toolbar.Copy") );
        fCopyButton.setEnabled(false);
        fPasteButton = tb.addImageButton("/com/mathworks/mwt/resources/paste.gif",
            DTMenuBar.IDPASTE, sRes.getString("toolbar.Paste") );
        fPasteButton.setEnabled(false);
        fUndoButton = tb.addImageButton("/com/mathworks/mwt/resources/undo.gif",
            DTMenuBar.IDUNDO, sRes.getString("toolbar.Undo") );
        fUndoButton.setEnabled(false);
        fRedoButton = tb.addImageButton("/com/mathworks/mwt/resources/redo.gif",
            DTMenuBar.IDREDO, sRes.getString("toolbar.Redo") );
        fRedoButton.setEnabled(false);

        return tb;
    }
}
