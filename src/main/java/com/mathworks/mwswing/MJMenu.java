package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MJMenu extends JMenu {

    /**
     * Creates a menu whose text may contain an ampersand marking the mnemonic.
     *
     * @param text The name.
     */
    public MJMenu(final String text) {
        setText(text);
    }
    
    public MJMenu() {
    }
    
     /**
     * Creates a menu whose text may contain an ampersand marking the mnemonic.
     *
     * @param text The name.
     * @param b    <code>true</code> if the menu has a tear-off
     *             control, otherwise <code>false</code>
     */
    public MJMenu(final String text, final boolean b) {
        super(text, b);
        // super stores the raw text. Calling setText again strips the ampersand and sets the
        // mnemonic from it.
        setText(text);
    }

    /**
     * @param a The action supplying the menu's properties.
     */
    public MJMenu(Action a) {
        super(a);
    }

    /**
     * Create and add a menu item for the given action.
     * Menu items in a context menu get no mnemonic.
     * @param name The action used to create the new JMenuItem.
     * @return The new component inserted into the menu.
     */
    public JMenuItem add(final Action name) {
        final MJMenuItem menuItem = new MJMenuItem(name);
        super.add(menuItem);
        // The check depends only on this menu's parent, not the item, so it can run after adding.
        removeMnemonicIfContextMenu(menuItem);
        return menuItem;
    }

    /**
     * Append the given component to the menu.
     * Menu items in a context menu get no mnemonic.
     * @param component The menu item.
     * @return The component inserted into the menu.
     */
    public JMenuItem add(final JMenuItem component) {
        removeMnemonicIfContextMenu(component);
        return super.add(component);
    }

    /**
     * Create and insert a menu item for the given action.
     * Menu item is inserted at position indicated by pos.
     * @param name The action used to create the new JMenuItem.
     * @param pos An int giving the position to place the component.
     * @return The new component inserted into the menu.
     */
    public JMenuItem insert(final Action name, final int pos) {
        final MJMenuItem menuItem = new MJMenuItem(name);
        super.insert(menuItem, pos);
        removeMnemonicIfContextMenu(menuItem);
        return menuItem;
    }

    /**
     * Insert the given component into the menu.
     * Menu item is inserted at position indicated by pos.
     * @param component The menu item.
     * @param pos An int giving the position to place the component.
     * @return The component that was inserted into the menu.
     */
    public JMenuItem insert(final JMenuItem component, final int pos) {
        super.insert(component, pos);
        removeMnemonicIfContextMenu(component);
        return component;
    }

    private void removeMnemonicIfContextMenu(final JMenuItem menuItem) {
        if (MJPopupMenu.isInContextMenu(getParent())) {
            MJPopupMenu.removeMnemonic(menuItem);
        }
    }

    /**
     * Set menu label, and if text contains kbEquiv(eg "&R Run",)
     * then set up mnemonic and underline coresponding letter
     * (eg "Run",  with 'R' set as mnemonic and underlined)
     * @param text The text for the menu entry.
     */
    public void setText( final String text ) {
        if (null == text) {
            super.setText(null);
            // A null text also clears any previous mnemonic.
            setMnemonic('\0');
            return;
        }
        super.setText(MJUtilities.exciseAmpersand(text));
        MJUtilities.setMnemonicFromText(this, text);
    }

    /**
     * Sets the action, dropping the tooltip when the action has a short
     * description and applying its mnemonic index and component name.
     * @param a The action, or <code>null</code>.
     */ 
    public void setAction(Action a) {
        final Action old = getAction();
        super.setAction(a);
        if (a ==  null ) {
            // The name is reset only when the old action was an MJAbstractAction. Any other custom
            // name is kept.
            if (old instanceof  MJAbstractAction)  setName(BASE_NAME);
            return;
        }
        
        if (a.getValue(Action.SHORT_DESCRIPTION) != null) {
            // The tooltip is cleared whenever the action has a short description.
            setToolTipText(null);
        }
        
        final Integer intMnemIndex = (Integer) a.getValue("MnemonicIndex");
        if (intMnemIndex != null) setDisplayedMnemonicIndex(intMnemIndex.intValue());
        
        final String cName = (String) a.getValue("ComponentName");
        // For example, a ComponentName of "File" gives the name "FileMenu".
        if (cName != null) setName(cName+BASE_NAME);
    }
    
    public void dispose() 
    { dispose(this); }

    /**
     * Configure a component from action, including its mnemonic.
     * @param a The action to configure from
     */
     protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
        final Integer kye = a == null ? null :(Integer) a.getValue(Action.MNEMONIC_KEY);
        // An action without a mnemonic key keeps the one that setText derived from the text.
        if (kye != null) setMnemonic(kye.intValue());
    }
    
    public static void dispose(JMenu menu) {
        MJUtilities.dispose(menu);       
        final int count = menu.getMenuComponentCount();
        // Submenus are disposed recursively, other buttons are disposed one by one, and non-button
        // components are skipped.
        for( int i = 0; i < count; i++ ) {
            final Component subMenu = menu.getMenuComponent(i);
            if(subMenu instanceof JMenu) dispose((JMenu)subMenu);
            else if(subMenu instanceof AbstractButton) {
                MJUtilities.dispose((AbstractButton)subMenu);
            }
        }
    }
    protected static final String BASE_NAME = "Menu";
}
