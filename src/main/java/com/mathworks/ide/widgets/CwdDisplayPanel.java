package com.mathworks.ide.widgets;

import com.mathworks.ide.desktop.DTMenu;
import com.mathworks.ide.desktop.DTMenuBar;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.dialog.MJFolderChooser;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWSizeComponentToFit;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/** Displays the current working directory with a button to browse for a folder.
 *  <p>
 */
public class CwdDisplayPanel extends MWPanel implements MWSizeComponentToFit {
    /**
     * Looked up once when the class loads. A missing bundle or key fails there or at construction,
     * not later.
     */
    private final static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.widgets.resources.RES_Widgets");

    private CwdDisplay fCwdDisplay;
    private MWButton fCwdButton;
    private Matlab fMatlab;

    /**
     * Same as passing a null command center.
     */
    public CwdDisplayPanel(boolean editable)
    {
        this(editable, null);
    }

    /** Constructs a new CwdDisplayPanel.
     */
    public CwdDisplayPanel(boolean editable, MWCommandCenter cmdCtr)
    {
        // 5-pixel horizontal and vertical gaps between the path display and the browse button.
        setLayout(new BorderLayout(5,5));

        // Construct/initialize visual components
        fCwdDisplay = new CwdDisplay(null, cmdCtr, false, editable);
        fCwdDisplay.setName("CwdDisplay");
        fCwdDisplay.setFont(new Font("SansSerif", Font.PLAIN, 11));
        add(fCwdDisplay, BorderLayout.CENTER);

        // CWDButton asks for a height of 1. BorderLayout still stretches EAST components to the
        // panel's height, so the button never makes the row taller than the path display.
        fCwdButton = new CWDButton(this, "...");
        // The same listener also receives the folder chooser's callback (see line 137).
        fCwdButton.addActionListener(new CWDButtonListener());
        new MWToolTip(fCwdButton, sRes.getString("BrowseforFolder"));
        add(fCwdButton, BorderLayout.EAST);

        // Construct the Matlab object
        fMatlab = new Matlab();
    }


    /** Gets the CwdDisplay.
     */
    public CwdDisplay getCwdDisplay() { return fCwdDisplay; }


    /**  Sets the font for the CwdDisplay.
     */
    public void setFont(Font f) { fCwdDisplay.setFont(f); }


    /** Merges current working directory menus into the given MenuBar.
     */
    public MWMenuBar mergeMenus(MWMenuBar menubar)
    {
        MWMenu menu;
        DTMenu dtmenu;

        for (int i = 0; i < menubar.getMenuCount(); i++)
        {
            menu = menubar.getMenu(i);
            if (menu instanceof DTMenu)
            {
                dtmenu = (DTMenu) menu;
                // Either form of the Edit label is accepted, with or without the ampersand.
                if (dtmenu.getLabel().equals(DTMenuBar.sRes.getString("menu.Edit"))
                    || dtmenu.getLabel().equals(DTMenuBar.sRes.getString("menu.EditNoAmpersand")))
                {
                    // Items go into the first matching Edit menu only, and the loop stops there.
                    // With no such menu the bar is returned unchanged.
                    dtmenu.addMenuItem(fCwdDisplay.getCommandCenter(), 900);
                    dtmenu.addMenuItem(fCwdDisplay.getCommandCenter(), 910);
                    dtmenu.addMenuItem(fCwdDisplay.getCommandCenter(), 920);
                    dtmenu.addMenuItem(fCwdDisplay.getCommandCenter(), 1060);
                    return menubar;
                }
            }
        }

        return menubar;
    }



    /** MWButton that overrides getPreferredSize() to fill the available
     *  space.
     */
    private static class CWDButton extends MWButton {
      public CWDButton(CwdDisplayPanel p, String text)
      { super(text); }


      public Dimension getPreferredSize()
      {
          Dimension size;

          size = getMinimumSize();
          size.height = 1;

          return size;
      }
    }

    /** Listener for the CWD button and menu items.
     */
    private class CWDButtonListener implements ActionListener {

        /**
         * A click on the button carries the button's own action command and opens the chooser.
         * Other events with ID ACTION_PERFORMED, such as the chooser's answer (whose source is
         * also the button), are taken as a chosen folder.
         */
        public void actionPerformed(ActionEvent e)
        {
            // A folder was chosen: change to it.
            if (e.getID() == ActionEvent.ACTION_PERFORMED
                && !fCwdButton.getActionCommand().equals(e.getActionCommand()))
            {
                String cwd = e.getActionCommand();

                // Null, empty and one-character commands are ignored. Longer ones become a MATLAB
                // cd call in a single-quoted string.
                if (null != cwd && cwd.length() > 1)
                    fMatlab.evalConsoleOutput("cd('" + StringUtils.quoteSingleQuotes(cwd) + "');");
            }

            else if (e.getSource() == fCwdButton)
            {
                // Passing this listener means the chosen folder comes back through
                // actionPerformed.
                MJFolderChooser.browseForFolder(fCwdButton, sRes.getString("SelectDirectory"), this);
            }
        }
    }
}
