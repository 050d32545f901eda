/*
 * Builds and runs the menubar for both desktop frames and standalone component frames. It always
 * has a File menu with Close and Exit; when a Desktop has been registered it also has a View menu
 * with a dock or undock item and checkbox items copied from the desktop's component list. If no
 * command center is passed in, the menubar becomes its own command target, so doCommand handles
 * Close, hide, quit and default layout. Static state (sDesktop, sNextCommandID) is shared by every
 * menubar, and the View-menu helpers dereference sDesktop, so createDesktopMenubar must run before
 * them.
 */
package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWCheckboxMenuItem;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWFrameProxy;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWMenuComponent;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* MenuBar
*/
public class DTMenuBar implements MWCommandTarget
{
    public static ResourceBundle sRes =   // constant
        ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");
    /**
     * The values set both order and grouping: DTMenu inserts items in ascending command order, and
     * its autoAddSeparators starts a new group when command/50 rises. IDUNDO 800 (group 16) and
     * IDCUT 900 (group 18) get a separator between them, while IDPAGESETUP 550 and IDPRINT 551
     * share group 11.
     */
    public static final int IDNEWMFILE=100;
    public static final int IDNEWFIG=110;
    public static final int IDNEWMODEL=120;
    public static final int IDNEWGUI=125;
    public static final int IDOPEN=130;
    public static final int IDCLOSE=135 ;
    public static final int IDSAVEWORKSPACE=460;
    public static final int IDPREFS=510;
    public static final int IDPAGESETUP=550;
    public static final int IDPRINT=551;
    public static final int IDPRINTSEL=560;
    public static final int IDCLOSEWINDOW=700 ;
    public static final int IDQUIT=701 ;
    public static final int IDUNDO=800;
    public static final int IDREDO=810;
    public static final int IDCUT=900;
    public static final int IDCOPY=910;
    public static final int IDPASTE=920;
    public static final int IDPASTESPECIAL=930;
    public static final int IDSELECTALL=1060;
    public static final int IDDELETE=1070;
    public static final int IDFIND=1100;
    public static final int IDFINDFILES=1120;
    public static final int IDDEFCONFIG=2000 ;
    public static final int IDUNDOCK=2010 ;
    public static final int IDDOCK=2020 ;
    public static final int IDHELPBROWSER=4000 ;
    public static final int IDFULLPRODHELP=4001 ;
    public static final int IDHELPONCOMPONENT=4051 ;

    public static final int IDSIMULINK = 70;

    /**
     * Starts at 2100, above IDDOCK 2020 and below IDHELPBROWSER 4000, so view-menu component IDs
     * sort between them. addComponentToViewMenu uses each value once and then increments it;
     * resetNextCommandID puts it back to 2100.
     */
    protected static int sNextCommandID = 2100;
    /**
     * Set only in createDesktopMenubar. A component menubar therefore gets a View menu only if a
     * desktop menubar was created before it.
     */
    protected static Desktop sDesktop ;
    protected MWCommandCenter fCenter ;
    protected MWMenuBar fMenubar ;
    protected MWFrameProxy fFrameProxy ;
    protected MWMenuItem fDockUndockMenuItem ;
    protected DTExternalFrame fExternalFrame ;

    protected String fName = "" ;
    /**
     * fViewMenuItemsAdded becomes true only after at least one component item is copied, so an
     * empty desktop list is checked again on every call; clearViewMenuItems lets the next reset
     * copy them again.
     */
    protected boolean fDesktopExists, fIsMainFrame = false, fViewMenuItemsAdded = false ;

    public DTMenuBar(MWCommandCenter center, boolean desktopExists, boolean isMainFrame)
    {
        // With no center given, this object is the command target, so menu commands arrive in
        // doCommand below.
        if(center == null)
        {
            center = new MWCommandCenter(this);
        }

        fMenubar = new MWMenuBar(center) ;

        fCenter = center ;
        fDesktopExists = desktopExists ;
        fIsMainFrame = isMainFrame ;
    }

    static public DTMenuBar createComponentMenubar(MWFrameProxy frame)
    {
        // Component menubar: no desktop and not the main frame. The frame title is kept in fName
        // because createMenubar(null) leaves fName unchanged.
        DTMenuBar menubar = new DTMenuBar(null, false, false) ;
        menubar.fFrameProxy = frame ;
        menubar.fName = frame.getTitle() ;
        menubar.createMenubar(null) ;
        return menubar ;
    }

    static DTMenuBar createDesktopMenubar(DTExternalFrame frame, Desktop desktop, MWCommandCenter center)
    {
        sDesktop = desktop ;
        boolean isMainFrame = false ;
        if((frame != null) && (frame instanceof DTMainFrame))
            isMainFrame = true ;
        DTMenuBar menubar = new DTMenuBar(center, true, isMainFrame) ;
        menubar.createMenubar(frame) ;
        return menubar ;
    }

    public MWMenuBar getMenubar()
    {
        return fMenubar ;
    }

    public boolean isMainFrame()
    {
        return fIsMainFrame ;
    }

    /**
     * Relabels only when the View menu created the dock or undock item. A null frame keeps the
     * previous fName, and the resource pattern is filled with fName as its only argument.
     */
    void updateComponentName(DTExternalFrame frame)
    {
        if(fDockUndockMenuItem != null)
        {
            if(frame != null)
                fName = getClientName(frame);

            Object[] arguments = { fName };
            if(fIsMainFrame)
            {
                String mess = java.text.MessageFormat.format(sRes.getString("menuitem.Undock"),arguments);
                fDockUndockMenuItem.setLabel(mess);
            }
            else
            {
                String mess = java.text.MessageFormat.format(sRes.getString("menuitem.Dock"),arguments);
                fDockUndockMenuItem.setLabel(mess);
            }
        }
    }

    MWMenuBar createMenubar(DTExternalFrame frame)
    {
        // Kept for reset and for IDCLOSE, which undocks this frame's active client.
        fExternalFrame = frame ;

        if(frame != null)
        {
            fName = getClientName(frame) ;
        }

        DTMenu menu ;

        menu = new DTMenu(sRes.getString("menu.File"), fCenter) ;
        // The Close label is the resource text with fName appended directly, with no formatting.
        // DTMenu.addMenuItem(label, command) uses the menu's center, which is fCenter, and takes
        // the accelerator from DTMenu, so IDCLOSE gets W.
        menu.addMenuItem(sRes.getString("menuitem.Close")+fName, IDCLOSE).setName("CloseMenuItem") ;
        menu.addMenuItem(sRes.getString("menuitem.ExitMATLAB"), IDQUIT).setName("ExitMATLABMenuItem") ;
        fMenubar.add(menu) ;

        // the View menu is only added when a Desktop is present
        if(sDesktop != null)
        {
            menu = new DTMenu(sRes.getString("menu.View"), fCenter) ;
            addViewMenuItems(menu) ;
            fMenubar.add(menu) ;
        }

        return fMenubar ;
    }

    /**
     * Recomputes fName (empty for a null frame) and rebuilds the View menu items.
     * DTMenu.addMenuItem finds an existing item with the same command at its sorted position, so
     * the dock or undock item is relabeled in place rather than added twice.
     */
    void reset()
    {
        fName = getClientName(fExternalFrame);

        for(int i = 0; i < fMenubar.getMenuCount(); i++)
        {
            MWMenu menu = fMenubar.getMenu(i);
            if(menu instanceof DTMenu)
            {
                DTMenu dtmenu = (DTMenu) menu;
                // The View menu is found by comparing its label with the resource text.
                if(dtmenu.getLabel().equals(sRes.getString("menu.View")))
                {
                    addViewMenuItems(dtmenu);
                }
            }
        }
    }

    /**
     * Only registers the item with the desktop's command center and its component vector. No menu
     * gets it until addViewMenuItems copies the vector.
     */
    static MWCheckboxMenuItem addComponentToViewMenu(String name, boolean viewable)
    {
        MWCheckboxMenuItem item = new MWCheckboxMenuItem(name, viewable);
        item.setCommand(sNextCommandID);

        // Post-increment: the item's command and its command source both get the old value, so the
        // first call gets 2100 and the next gets 2101.
        sDesktop.getCommandCenter().addCommandSource(item, sNextCommandID++);

        sDesktop.getComponentMenuItemVector().addElement(item);
        return item;
    }

    /**
     * Removes the master item from the vector and the desktop's command center under its own
     * command; copies already placed in menus stay there.
     */
    static void removeComponentFromViewMenu(MWCheckboxMenuItem item)
    {
        sDesktop.getComponentMenuItemVector().removeElement(item);
        sDesktop.getCommandCenter().removeCommandSource(item, item.getCommand());
    }

    static void resetNextCommandID()
    {
        sNextCommandID = 2100 ;
    }

    public void autoAddSeparators()
    {
        for(int i = 0; i < fMenubar.getMenuCount(); i++)
        {
            MWMenu menu = fMenubar.getMenu(i);
            if(menu instanceof DTMenu)
            {
                DTMenu dtmenu = (DTMenu) menu;
                dtmenu.autoAddSeparators();
            }
        }
    }

    public MWCommandCenter getCommandCenter()
    {
        return fCenter ;
    }

    /* Utility method for creating all of the menu items for the specific
     * menu and adding them
     */
    protected void addViewMenuItems(DTMenu menu)
    {
        Object[] arguments = { fName };

        if(fIsMainFrame)
        {
            String mess = java.text.MessageFormat.format(sRes.getString("menuitem.Undock"),arguments);
            fDockUndockMenuItem = menu.addMenuItem(mess, IDUNDOCK) ;
            fDockUndockMenuItem.setName("UndockMenuItem") ;
            // Undock is enabled only when getClientName found an active client, meaning fName is
            // not empty.
            fCenter.setCommandEnabled(IDUNDOCK, !fName.equals("")) ;
        }
        else if(sDesktop != null)
        {
            String mess = java.text.MessageFormat.format(sRes.getString("menuitem.Dock"),arguments);
            fDockUndockMenuItem = menu.addMenuItem(mess, IDDOCK) ;
            fDockUndockMenuItem.setName("DockMenuItem") ;
        }

        // only load the default stuff once
        if(fViewMenuItemsAdded)
            return;

        // Each master item is copied with the same label, state and command and inserted in
        // command order. The copy is registered with the desktop's command center, not fCenter, so
        // toggling it is handled by the desktop.
        if((sDesktop.getComponentMenuItemVector() != null) &&
           (sDesktop.getComponentMenuItemVector().size() > 0)) 
        {
            for(int i = 0; i < sDesktop.getComponentMenuItemVector().size(); i++)
            {
                MWCheckboxMenuItem tempItem = (MWCheckboxMenuItem)sDesktop.getComponentMenuItemVector().elementAt(i);
                MWCheckboxMenuItem item = new MWCheckboxMenuItem(tempItem.getLabel(), tempItem.getState()) ;
                menu.addCheckboxMenuItem(item, tempItem.getCommand()) ;
                sDesktop.getCommandCenter().addCommandSource(item, tempItem.getCommand()) ;
            }

            fViewMenuItemsAdded = true;
        }
    }

    /**
     * Items are matched by label, not command. Only the first match in the vector is updated, then
     * the first matching checkbox in each View menu of every container frame.
     */
    static void setViewMenuItemState(MWCheckboxMenuItem cboxItem, boolean state)
    {
        int i;
        //
        // Fix the state in the desktop menu vector
        //
        for(i = 0; i < sDesktop.getComponentMenuItemVector().size(); i++)
        {
            MWCheckboxMenuItem tempItem = (MWCheckboxMenuItem)sDesktop.getComponentMenuItemVector().elementAt(i);
            if(tempItem.getLabel().equals(cboxItem.getLabel()) )
            {
                tempItem.setState(state);
                break;
            }
        }

        // Set the state in all of the DTContainerFrames
        Vector rDTCnrVct = sDesktop.getDockManager().getDTContainerList();
        for(i = 0; i < rDTCnrVct.size(); i++)
        {
            MWFrame frame = (MWFrame)
                ((DTContainer)rDTCnrVct.elementAt(i)).getFrame();
            if(frame != null)
            {
                MWMenuBar menubar = frame.getMWMenuBar();
                for(int j = 0; j < menubar.getMenuCount(); j++)
                {
                    MWMenu menu = menubar.getMenu(j);
                    if(menu.getLabel().equals(sRes.getString("menu.View")))
                    {
                        int k;
                        for(k = 0; k < menu.getItemCount(); k++)
                        {
                            MWMenuComponent tempItem = menu.getItem(k) ;
                            if(tempItem instanceof MWCheckboxMenuItem)
                            {
                                MWCheckboxMenuItem tempCbox = (MWCheckboxMenuItem)(tempItem);
                                if(tempCbox.getLabel().equals(cboxItem.getLabel()) )
                                {
                                    tempCbox.setState(state);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // A container without a frame is reported and skipped; the loop goes on to the
                // next container.
                System.out.println("error: frame is null");
            }
        }
    }

    void clearViewMenuItems()
    {
        fViewMenuItemsAdded = false ;
    }

    /**
     * Returns the active client's short name, or "" when the frame or its active client is
     * missing.
     */
    protected String getClientName(DTExternalFrame frame)
    {
        String clientString = "";
        if(frame != null)
        {
            DTClient dtc = frame.getDTContainer().getActiveClient();
            if(dtc != null)
                clientString = dtc.getShortName();
        }

        return clientString ;
    }

    /**
     * Commands without a case here, such as IDCLOSE or IDQUIT, get "", so callers pass their own
     * label for those.
     */
    static public String getMenuLabel(int command)
    {
        String itemLabel = "";

        switch(command)
        {
          case IDCUT:
             itemLabel = sRes.getString("menuitem.Cut");break;
          case IDCOPY:
             itemLabel = sRes.getString("menuitem.Copy");break;
          case IDPASTE:
             itemLabel = sRes.getString("menuitem.Paste");break;
          case IDPASTESPECIAL:
             itemLabel = sRes.getString("menuitem.PasteSpecial");break;
          case IDSELECTALL:
             itemLabel = sRes.getString("menuitem.SelectAll");break;
          case IDDELETE:
             itemLabel = sRes.getString("menuitem.Delete");break;
          case IDUNDO:
             itemLabel = sRes.getString("menuitem.Undo");break;
          case IDREDO:
             itemLabel = sRes.getString("menuitem.Redo");break;
          case IDFIND:
             itemLabel = sRes.getString("menuitem.Find");break;
          case IDFINDFILES:
             itemLabel = sRes.getString("menuitem.FindFiles");break;
          case IDSAVEWORKSPACE:
             itemLabel = sRes.getString("menuitem.SaveWorkspaceAs");break;
          case IDPAGESETUP :
             itemLabel = sRes.getString("menuitem.PageSetup");break;
          case IDPRINT :
             itemLabel = sRes.getString("menuitem.Print");break;
          case IDPRINTSEL:
             itemLabel = sRes.getString("menuitem.PrintSelection");break;
        }

        return itemLabel;
    }

    public void doCommand(int command)
    {
        // Disabled commands do nothing, and enabled commands without a case are ignored.
        if(this.fCenter.getCommandEnabled(command))
        {
            switch(command)
            {
                // On a desktop frame, Close undocks the active client (passing true); on a
                // component frame it hides the frame through its proxy.
                case IDCLOSE:
                    /*
                        If this frame is ClientFrame,
                        undock it instead of closing
                        the frame
                    */
                    if( fExternalFrame != null )
                    {
                        DTClient dtc = fExternalFrame.fDTContainer.getActiveClient() ;
                        if( null != dtc )
                        {
                            dtc.undock(true) ;
                        }
                    }
                    else if(fFrameProxy != null)
                        fFrameProxy.setVisible(false) ;
                    break ;
                case IDCLOSEWINDOW:
                    /*
                        Hide the component frame
                    */
                    if(fFrameProxy != null)
                    {
                        fFrameProxy.setVisible(false) ;
                    }
                    break ;
                case IDQUIT:
                    /* QUIT MATLAB */
                    System.exit(0);
                    break;
                case IDDEFCONFIG:
                    if(sDesktop != null)
                    {
                        sDesktop.setDefaultDesktop() ;
                    }
                    break ;
            }
        }
    }
}
