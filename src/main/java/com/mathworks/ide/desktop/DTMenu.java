package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWCheckboxMenuItem;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuComponent;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWMenuSeparator;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.util.PlatformInfo;

import java.awt.event.KeyEvent;

/**
* DTMenu represents an extension of
* MWMenu for routing menu events to the Frame as the
* menu events occur.
*/

public class DTMenu extends MWMenu
{
    /**
     * Items are kept in ascending order of command ID, and findPosInMenu and autoAddSeparators
     * depend on that order.
     */
    private MWCommandCenter fCenter;

    public DTMenu( String title, MWCommandCenter center )
    {
        super( title, center );
        fCenter = center;
    }

    /* Return the keyboard accelerators for <code>command.</code>
     */
    private int getKbdAcc( int command ) {

        // -1 means no accelerator. The four-argument addMenuItem then builds the item from the
        // label alone.
        int kbdAcc = -1; // None
        switch (command) {
        case DTMenuBar.IDNEWMFILE:
            kbdAcc = KeyEvent.VK_N;
            break;
        case DTMenuBar.IDOPEN:
            kbdAcc = KeyEvent.VK_O;
            break;
        case DTMenuBar.IDCLOSE:
            kbdAcc = KeyEvent.VK_W;
            break;
        case DTMenuBar.IDSAVEWORKSPACE:
            kbdAcc = KeyEvent.VK_S;
            break;
        case DTMenuBar.IDPRINT:
            kbdAcc = KeyEvent.VK_P;
            break;
        case DTMenuBar.IDQUIT:
            kbdAcc = KeyEvent.VK_Q;
            break;
        case DTMenuBar.IDUNDO:
            kbdAcc = KeyEvent.VK_Z;
            break;
        case DTMenuBar.IDREDO:
            // Appearance 0 uses a modified Z for redo, the others use Y
            if (PlatformInfo.getAppearance() == 0) {
                // The flag bit is OR'd onto VK_Z, so redo keeps a Z key that is still distinct
                // from undo's plain Z.
                kbdAcc = 0x01000000 | KeyEvent.VK_Z;
                break;
            }
            kbdAcc = KeyEvent.VK_Y;
            break;
        case DTMenuBar.IDCUT:
            kbdAcc = KeyEvent.VK_X;
            break;
        case DTMenuBar.IDCOPY:
            kbdAcc = KeyEvent.VK_C;
            break;
        case DTMenuBar.IDPASTE:
            kbdAcc = KeyEvent.VK_V;
            break;
        case DTMenuBar.IDSELECTALL:
            kbdAcc = KeyEvent.VK_A;
            break;
        case DTMenuBar.IDDELETE:
            // The top bit makes this value negative (0x8000007F), but it is never -1, so
            // addMenuItem still treats it as an accelerator.
            kbdAcc = 0x80000000 | KeyEvent.VK_DELETE;
            break;
        case DTMenuBar.IDFIND:
            kbdAcc = KeyEvent.VK_F;
            break;

        }

        return kbdAcc;
    }

    /**
     * Overloads without an explicit kbdAcc use getKbdAcc, so commands not listed there get no
     * accelerator.
     */
    public MWMenuItem addMenuItem(MWCommandCenter center, int command)
    {
        return addMenuItem(center, DTMenuBar.getMenuLabel(command),
            command, getKbdAcc(command));
    }

    public MWMenuItem addMenuItem(MWCommandCenter center, int command,
            int kbdAcc) {
        return addMenuItem(center, DTMenuBar.getMenuLabel(command),
            command, kbdAcc);
    }

    public MWMenuItem addMenuItem(String label, int command) {
        return addMenuItem(null, label, command, getKbdAcc(command));
    }

    public MWMenuItem addMenuItem(MWCommandCenter center, String label,
            int command)
    {
        return addMenuItem(center, label, command, getKbdAcc(command));
    }

    public MWMenuItem addMenuItem(String label, int command, int kbdAcc)
    {
        return addMenuItem(null, label, command, kbdAcc);
    }

    public void addCheckboxMenuItem(MWCheckboxMenuItem checkboxItem, int command)
    {
        addCheckboxMenuItem(null, checkboxItem, command);
    }

    public MWCheckboxMenuItem addCheckboxMenuItem(MWCommandCenter center, String label,
                                        int command, int shortCut)
    {
        MWCheckboxMenuItem item = new MWCheckboxMenuItem(label);
        // findPosInMenu stops at the first item whose ID is at least this command. An existing
        // item with the same command therefore sits exactly at pos.
        int pos = findPosInMenu(command);
        boolean alreadyExists = false;

        if(pos < this.getItemCount())
        {
            // There is already an item at the position that we want it.  Just
            // check to see if it already exists (so we don't just overwrite
            // whatever was there).  If it does exist, just reset the text and
            // shortcut
            if(this.getItem(pos).getCommand() == command)
                alreadyExists = true;
        }

        if(alreadyExists)
        {
            MWMenuComponent mc = this.getItem(pos);
            // If the item at pos has this command but is not a checkbox, the new item is inserted
            // in front of it, and both then carry the command.
            if(mc instanceof MWCheckboxMenuItem)
            {
                MWMenuItem tmp = (MWMenuItem)mc;
                tmp.setLabel(label);
                tmp.setKey(shortCut);
                item = (MWCheckboxMenuItem)tmp;
            }
            else
                this.insert(item, pos);
        }
        else
        {
            // If the item doesn't exist yet just insert the one that we have
            // just created
            this.insert(item, pos);
        }

        // A null center falls back to this menu's own center. Otherwise the item is first removed
        // from this menu's center, so it does not stay a source in both.
        if(center == null) {
                center = fCenter;
        }
        else {
            if(fCenter.hasCommand(command))
                fCenter.removeCommandSource(item, command);
        }

        // add the selected item as a command source
        center.addCommandSource(item, command);
        return item;
    }

    public void addCheckboxMenuItem(MWCommandCenter center, MWCheckboxMenuItem
                                    checkboxItem, int command)
    {
        // This only inserts the item in command order. Registering it as a command source is done
        // by the caller, as addViewMenuItems does.
        int i = 0;
        while((i < this.getItemCount()) && (this.getItem(i).getCommand() < command))
            i++;
        this.insert(checkboxItem, i);
    }


    /**
     * Adds a new MenuItem
     * @param center The command center for the item, or null for this menu's
     * @param label The text to show for the menu item.
     * @param command An integer code to be associated with this menu item
     * @param kbdAcc The keyboard accelerator, or -1 for none
     */
    public MWMenuItem addMenuItem(MWCommandCenter center, String label, int command,
            int kbdAcc)
    {
        MWMenuItem item;
        if (kbdAcc == -1) {
            item = new MWMenuItem(label);
        } else {
            item = new MWMenuItem(label, kbdAcc);
        }
        // An item with the same command is relabelled and reused rather than duplicated, so
        // calling this again for one command updates it in place.
        int pos = findPosInMenu(command);
        boolean alreadyExists = false;

        if(pos < this.getItemCount())
        {
            // There is already an item at the position that we want it.  Just
            // check to see if it already exists (so we don't just overwrite
            // whatever was there).  If it does exist, just reset the text and
            // shortcut
            if(this.getItem(pos).getCommand() == command)
                alreadyExists = true;
        }

        if(alreadyExists)
        {
            MWMenuComponent mc = this.getItem(pos);
            if(mc instanceof MWMenuItem)
            {
                MWMenuItem tmp = (MWMenuItem)mc;
                tmp.setLabel(label);
                tmp.setKey(kbdAcc);
                item = tmp;
            }
        }
        else
        {
            // If the item doesn't exist yet just insert the one that we have
            // just created
            this.insert(item, pos);
        }

        if(center == null) {
                center = fCenter;
        }
        else {
            if(fCenter.hasCommand(command))
                fCenter.removeCommandSource(item, command);
        }

        // add the selected item as a command source
        center.addCommandSource(item, command);
        return item;
    }

    public MWCommandCenter getCommandCenter()
    {
        return fCenter;
    }

    /**
     * A submenu is placed by its first item's command. An empty submenu is not added at all.
     */
    public void addMenu(MWMenu menu)
    {
        if(menu.getItemCount() > 0)
        {
            int pos = findPosInMenu(menu.getItem(0).getCommand());
            // add the menu
            this.insert(menu, pos);
        }
    }

    private int findPosInMenu(int command)
    {
        int pos = 0;
        while((pos < this.getItemCount()) && (this.getItem(pos).getCommand() < command))
            pos++;
        return pos;
    }

    /**
     * A submenu counts as its first item's command, or as its own command if it is empty.
     */
    private int getCommandID(int pos)
    {
        MWMenuComponent mc = this.getItem(pos);
        if(mc instanceof MWMenu)
        {
            MWMenu menu = (MWMenu)mc;
            if(menu.getItemCount() > 0)
                mc = menu.getItem(0);
        }
        return mc.getCommand();
    }

    /**
     * A separator goes in wherever the command ID moves into a higher block of 50. IDCLOSE 135
     * (block 2) followed by IDQUIT 701 (block 14) gets one, but IDUNDO 800 and IDREDO 810 (both
     * block 16) do not. The menu must not be empty, because item 0 is read.
     */
    public void autoAddSeparators()
    {
        int pos = 1;
        int oldRange = getCommandID(0)/50;
        int range ;
        while(pos < this.getItemCount())
        {
            range = getCommandID(pos)/50;
            // No separator is added directly after an existing one.
            if(!this.getItem(pos-1).getLabel().equals("-"))
            {
                if(range > oldRange)
                    this.insert(new MWMenuSeparator(), pos++);
            }
            oldRange = range;
            pos++;
        }
    }
}
