/*
 * Command center that also holds one MWMenu, null until setMenu stores it; the command target
 * passes straight to the superclass.
 */
package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;

class SccCommandCenter extends MWCommandCenter
{
    private MWMenu menu;

    public SccCommandCenter(MWCommandTarget commandTarget)
    {
        super(commandTarget);
    }

    public void setMenu(MWMenu menu) {
        this.menu = menu;
    }


    public MWMenu getMenu() {
        return menu;
    }
}
