package com.mathworks.widgets;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * A button made of a big main button and a dropdown button that offers a list of items, each with its own action.
 */
public class PickerButton extends MJPanel {

    MJButton fMainBtn = null;
    PickerDropdownButton fDropdownBtn = null;
    private AbstractAction fBigButtonAction;
    boolean fRolloverEnabled = true; // turn on/off rollover effect
    boolean fIsUserEnabled = true;

    /**
     * Is the picker button tracking the latest action performed by the user? Default value is true. If the
     * fActionTracking is set to true, the big button takes over the label, icon and action of the menu item the user
     * picked last. If it is turned off, the big button always keeps its initial action.
     */
    private boolean fActionTracking = true;

    // Cache the tooltips when the button is disabled and enabled again.
    private String fMainBtnTooltip;
    private String fDropdownBtnTooltip;
    private boolean fLocallyDisabled = false;

    /**
     * The minimal constructor.
     *
     * @param items       the list of items
     * @param actions     the actions associated with the items
     * @param bigIcon     the initial icon for the big button
     * @param bigAction   the initial action for the big button
     * @param initTooltip the initial tooltip for the big button
     */
    public PickerButton(String[] items, AbstractAction[] actions,
                        Icon bigIcon, AbstractAction bigAction, String initTooltip) {
        // Create the individual components (not paint yet)
        fMainBtn = new MJButton(bigIcon);
        // setupBigButton writes to fMainBtn, so the button must exist before this call. In this
        // constructor initTooltip becomes the big button's tooltip and also its accessible name.
        setupBigButton(initTooltip, bigIcon, bigAction);
        // The dropdown must be created after fMainBtn, because its constructor aligns its menu
        // with fMainBtn.
        fDropdownBtn = new PickerDropdownButton(this, items, actions, null);

        // Finalize the layout (housekeeping etc.)
        setUpButtonLayout();
    }

    /**
     * A constructor that takes in icons (image mode).
     *
     * @param items       the list of items.
     * @param actions     the list of actions to go with the items.
     * @param icons       the icons to go with the items. Must be one per item. Even if null icons are passed. There
     *                    will be room left in front of each menu item as per design.
     * @param initTooltip the initial tooltip for the dropdown button.
     */
    public PickerButton(String[] items, AbstractAction[] actions, Icon[] icons, String initTooltip) {
        // The arrays could be null or empty; the big button then starts without item, action or icon
        String initItem = (items != null && items.length > 0) ? items[0] : null;
        AbstractAction initAction = (actions != null && actions.length > 0) ? actions[0] : null;
        Icon initIcon = (icons != null && icons.length > 0) ? icons[0] : null;

        // Create the individual components (not paint yet)
        fMainBtn = new MJButton(initIcon);
        // The first entry of each array seeds the big button. With null or empty arrays, the big
        // button starts with no tooltip, icon or action.
        setupBigButton(initItem, initIcon, initAction);

        // The dropdown gets the icons of each menu item and presents them as-is.
        fDropdownBtn = new PickerDropdownButton(this, items, actions, icons);
        // In this constructor initTooltip goes on the dropdown, while the big button's tooltip
        // comes from the first item.
        fDropdownBtn.setToolTipText(MJUtilities.exciseAmpersand(initTooltip));

        // Finalize the layout (housekeeping etc.)
        setUpButtonLayout();
    }

    /**
     * Create from the items, their actions and their icons. The first entry of each array sets up the big button.
     */
    public PickerButton(String[] items, AbstractAction[] actions, Icon[] icons) {
        String initItem = (items != null && items.length > 0) ? items[0] : null;
        AbstractAction initAction = (actions != null && actions.length > 0) ? actions[0] : null;
        Icon initIcon = (icons != null && icons.length > 0) ? icons[0] : null;

        fMainBtn = new MJButton(initIcon);
        setupBigButton(initItem, initIcon, initAction);

        fDropdownBtn = new PickerDropdownButton(this, items, actions, icons);
        setUpButtonLayout();
    }

    /**
     * This is called 1) when the PickerButton is first created 2) when a new MenuItem is chosen (this is the
     * fActionTracking feature)
     *
     * @param curItem the MenuItem that was selected
     * @param icon    the Icon
     * @param action  the corresponding action
     */
    protected void setupBigButton(String curItem, Icon icon, AbstractAction action) {
        // Get the action associated with this item
        fBigButtonAction = action;  // set field

        // Set the tool tip to what you've specified in the menu
        fMainBtn.setToolTipText(MJUtilities.exciseAmpersand(curItem));
        // A null icon fails instanceof and is applied, which clears the icon. A BlankIcon is never
        // applied, so picking an item without an image keeps the current big icon.
        if (!(icon instanceof BlankIcon)) {
            fMainBtn.setIcon(icon);
        }

        // This is for accessibility.
        fMainBtn.getAccessibleContext().setAccessibleName(curItem);

    }

    /**
     * Lays out the big button and the dropdown button side by side in this panel, so the PickerButton can be handled
     * as a single component. A MouseListener is added to both buttons here to take care of rollover functionality.
     */
    private void setUpButtonLayout() {
        // Set component names for testing framework
        fMainBtn.setName("Big Picker Button");
        fDropdownBtn.setName("Dropdown Picker Button");

        // Button Layout

        setLayout(new BorderLayout());
        // CENTER lets the big button take any extra width, while EAST keeps the dropdown at its
        // preferred width on the right.
        this.add(fMainBtn, BorderLayout.CENTER);
        this.add(fDropdownBtn, BorderLayout.EAST);

        // Button margins
        fMainBtn.setMargin(new Insets(2, 3, 2, 3));
        fMainBtn.setFocusPainted(false);
        fMainBtn.setDefaultCapable(false);

        fDropdownBtn.setMargin(new Insets(0, 1, 0, 1));

        // By default, rollover highlight is on
        setRolloverEnabled(true);

        // This will be the maximum
        // height b/c the picker is made from
        // buttons.
        setMaximumSize(new Dimension(fMainBtn.getMaximumSize().width
                + fDropdownBtn.getMaximumSize().width,
                fMainBtn.getMaximumSize().height));

        // put a MouseListener on both buttons to handle rollover functionality where there is
        // highlight of the button when mouse moves over it
        MouseAdapter mouseListener = new MouseAdapter() {
            public final void mouseEntered(final MouseEvent me) {
                // It turns on the rollover effects on both buttons
                if (fRolloverEnabled && fMainBtn.isEnabled() && fIsUserEnabled) {
                    // Borders show on hover only while rollover is on and the user has enabled the
                    // picker. With rollover off they are already always painted.
                    fMainBtn.setBorderPainted(true);
                    fDropdownBtn.setBorderPainted(true);
                } // if
            } // mouseEntered

            public void mouseExited(final MouseEvent me) {
                // Leaving either button clears the highlight on both, because the pair is treated
                // as one control.
                dismissRolloverEffect();
            } // mouseExited
        }; // mouseListener

        //  MouseListeners !
        fMainBtn.addMouseListener(mouseListener);
        // The same listener instance serves both buttons, so the pair always highlights together.
        fDropdownBtn.addMouseListener(mouseListener);

        // Handling pop-up component
        fDropdownBtn.setupMenu();

        // run the big button's action, then remove the rollover effect.
        fMainBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                // The action is null when a constructor got empty arrays. A click then only clears
                // the rollover.
                if (fBigButtonAction != null) {
                    fBigButtonAction.actionPerformed(ae);
                }
                dismissRolloverEffect();
            }
        });
    } // setUpButtonLayout

    /**
     * The view has a rollover effect whenever the mouse is over the button. This method dismisses the rollover effect
     * so that it can be called in the appropriate places (e.g. each time the user chooses an action).
     */
    final void dismissRolloverEffect() {
        // isEnabled() is the override returning the user setting, so a picker disabled only
        // through setEnabledLocally still clears its borders. With rollover off nothing changes,
        // and the borders stay painted.
        if (fRolloverEnabled && isEnabled()) { // if the rollover effect is on
            fMainBtn.setBorderPainted(false);
            fDropdownBtn.setBorderPainted(false);
        }
    } // dismissRolloverEffect

    /**
     * This will turn rollover effect on/off. When it is off, always paint the border (as opposed to only when mouse is
     * inside).
     */
    public void setRolloverEnabled(final boolean rolloverEnabled) {
        // Store the flag first, because the mouse handlers read it to decide whether to toggle
        // borders.
        fRolloverEnabled = rolloverEnabled;

        // when not in rollover mode, the border must be permanently
        // turned on
        fMainBtn.setBorderPainted(!rolloverEnabled);
        fDropdownBtn.setBorderPainted(!rolloverEnabled);
    } // setRolloverEnabled

    /**
     * Sets the tooltip text of the dropdown button.
     *
     * @param curArgument the string tooltip
     */
    public void setBigButtonTooltipText(String curArgument) {
        // The big button's tooltip is left alone here. It follows the picked item through
        // setupBigButton.
        fDropdownBtn.setToolTipText(MJUtilities.exciseAmpersand(curArgument));
    }

    /**
     * Sets the icon of the big button.
     *
     * @param curArgument the icon you want on the PickerButton.
     */
    public void setBigButtonIcon(Icon curArgument) {
        // Unlike setupBigButton, a BlankIcon is applied here as given, and null clears the icon.
        fMainBtn.setIcon(curArgument);

        // kick the button to re-layout
        fMainBtn.invalidate();
        // A new icon can change the button's size, so a new layout pass is queued.
        fMainBtn.revalidate();
    }

    /**
     * Turn on/off action-tracking mode. When on, the big button takes over the label, icon and action of the latest
     * menu item the user selected.
     */
    public void setActionTracking(boolean value) {
        // This affects only later picks. The big button keeps whatever item it shows now.
        fActionTracking = value;
    } // setActionTracking

    /**
     * is this picker button tracking the latest action performed by the user. Default value is true.
     */
    public boolean isActionTracking() {
        return fActionTracking;
    } // isActionTracking

    /**
     * Returns whether or not the rollover effect is enabled.
     */
    public boolean isRolloverEnabled() {
        return fRolloverEnabled;
    }

    /**
     * Enables or disables this component. The behavior is the same as {@link javax.swing.JComponent#setEnabled(boolean)}.
     *
     * @param enabled if <code>true</code>, this component is enabled; if <code>false</code> this component is disabled.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        // Record the user setting first so that isEnabled and setEnabledLocally see it.
        fIsUserEnabled = enabled;
        super.setEnabled(enabled);
        fMainBtn.setEnabled(enabled);
        fDropdownBtn.setEnabled(enabled);
    }

    /**
     * Returns whether or not this component is enabled.
     */
    @Override
    public boolean isEnabled() {
        // This reports the caller's setting, not the actual state, so a picker disabled only
        // locally still reports true.
        return fIsUserEnabled;
    }

    /**
     * Allow subclasses to change the enablement of this picker button without overriding the external enablement.
     */
    protected void setEnabledLocally(final boolean enabled) {
        // The result is ANDed with the user setting, so local enabling never re-enables a picker
        // the caller disabled.
        super.setEnabled(enabled && fIsUserEnabled);
        fMainBtn.setEnabled(enabled && this.fIsUserEnabled);
        fDropdownBtn.setEnabled(enabled && this.fIsUserEnabled);

        // The cache holds the tooltips seen at the first local disable. Enabling writes them
        // back only after such a disable.
        if (!enabled) {
            if (!fLocallyDisabled) {
                // Cache the tooltips prior to clearing.
                fMainBtnTooltip = fMainBtn.getToolTipText();
                fDropdownBtnTooltip = fDropdownBtn.getToolTipText();
                fLocallyDisabled = true;
            }
            // Clear tooltips.
            fMainBtn.setToolTipText(null);
            fDropdownBtn.setToolTipText(null);
        } else if (fLocallyDisabled) {
            // Restore the tooltips.
            fMainBtn.setToolTipText(fMainBtnTooltip);
            fDropdownBtn.setToolTipText(fDropdownBtnTooltip);
            fLocallyDisabled = false;
        }
    }

    /**
     * Remove all items from this button
     */
    public void removeAllMenuItems() {
        // Only menu entries go. The big button keeps its current label, icon and action.
        fDropdownBtn.removeAllMenuItems();
    }

    /**
     * Add items to this button
     */
    public void addMenuItems(String[] items, AbstractAction[] actions, Icon[] icons) {
        // The arrays are indexed in step. actions, and icons when it is non-null, need at least
        // items.length entries.
        fDropdownBtn.addMenuItems(items, actions, icons);
    }

    /**
     * Add a single action to this button
     */
    public void addMenuItem(String item, Icon icon, AbstractAction action) {
        fDropdownBtn.addMenuItem(item, icon, action);
    }

    // *******************************************************************************************************************
    // The PickerDropdownButton
    // *******************************************************************************************************************
    static class PickerDropdownButton extends DropdownButton {

        // The MenuItems, MenuIcons, and Actions
        private String[] fItems;
        private AbstractAction[] fActs;
        private Icon[] fImages;

        private final PickerButton pickerButton;
        
        public PickerDropdownButton(PickerButton pickerButton, String[] items,
                                    AbstractAction[] actions, Icon[] icons) {
            // keep the owner and align the menu with its big button
            this.pickerButton = pickerButton;
            // Reads fMainBtn from the owner, so the owner must set it before creating this button.
            setComponentToAlignWith(this.pickerButton.fMainBtn);

            // the menu is built from these arrays in setupMenu()
            fItems = items;
            fActs = actions;
            fImages = icons;
        }

        /**
         * Set up the menu already!
         */
        protected void setupMenu() {

            // The base setup runs first, then the items are appended in array order.
            super.setupMenu();

            // In here, we are going to specialize this method specifically for the
            // Picker. We add the arrays of menu items to the popped-up panelMenu
            for (int i = 0; fItems != null && i < fItems.length; i++) {
                // fItems sets the count, so fActs and a non-null fImages must be at least as long.
                // A missing image gets a BlankIcon so every label keeps the same indent.
                if (fImages != null && fImages[i] != null) {
                    menu.add(createMenuItem(fItems[i], fImages[i], fActs[i]));
                } else {
                    menu.add(createMenuItem(fItems[i],
                            new BlankIcon(),
                            fActs[i]));
                }
            } // for
        } // setupMenu

        private MJMenuItem createMenuItem(final String label, Icon icon, final AbstractAction action) {
            // Every item ends up with a non-null icon. The reserved 20-pixel gap keeps labels
            // aligned, and MenuListener never passes null to setupBigButton.
            if (icon == null) {
                icon = new BlankIcon();
            }
            MJMenuItem menuItem = createPanelMenuItem(label, icon);
            // Each item gets its own listener holding its label, icon and action, so a pick knows
            // exactly what to hand to the big button.
            menuItem.addActionListener(new MenuListener(pickerButton, label, icon, action));

            return menuItem;
        }

        public void addMenuItems(String[] items, AbstractAction[] actions, Icon[] icons) {
            for (int i = 0; i < items.length; i++) {
                if (icons != null && icons[i] != null) {
                    menu.add(createMenuItem(items[i], icons[i], actions[i]));
                } else {
                    menu.add(createMenuItem(items[i], new BlankIcon(), actions[i]));
                }
            }
        }

        public MJMenuItem addMenuItem(String item, Icon icon, AbstractAction action) {
            MJMenuItem menuItem = createMenuItem(item, icon, action);
            menu.add(menuItem);

            return menuItem;
        }

        public MJMenuItem insertMenuItem(String item, Icon icon, AbstractAction action, int position) {
            MJMenuItem menuItem = createMenuItem(item, icon, action);
            menu.insert(menuItem, position);

            return menuItem;
        }

        public void removeAllMenuItems() {
            // Removing from the last index down keeps the lower indices valid while entries are
            // removed.
            for (int i = menu.getComponentCount() - 1; i >= 0; i--) {
                menu.remove(i);
            }
        }

        /**
         * Create a MJMenuItem
         *
         * @param label the actions label
         * @param icon  the image icon
         * @return the menu item
         */
        protected MJMenuItem createPanelMenuItem(final String label, final Icon icon) {
            MJMenuItem menuItem = super.createPanelMenuItem(label, icon);
            // button margins
            setupItemUI(menuItem);
            return menuItem;
        } // createPanelMenuItem

        /**
         * Set up the UI of MJMenuItem The reason for this method is that other classes can override it to provide
         * different Margin and UI.
         *
         * @param menuItem menuItem to be set up
         */
        protected void setupItemUI(final MJMenuItem menuItem) {
            menuItem.setMargin(new Insets(2, 2, 2, 2));
            // Every item passes through here via createPanelMenuItem, so an override changes all
            // items alike.
            menuItem.setUI(new PanelMenuItemUI());
        }
    }

    // ******************************************************************************************************************
    /**
     * The MenuListener
     * <p/>
     * controlls pop up component actions and synchronization between pop up component item selection and default button
     * selection.
     */
    private static class MenuListener extends AbstractAction {

        private AbstractAction fTheAction;
        private String fLabel;
        private Icon fIcon;

        private final PickerButton pickerButton;

        public MenuListener(PickerButton pickerButton, final String label, final Icon icon,
                            final AbstractAction theAction) {
            // The label and icon also become this action's name and small icon.
            super(label, icon);
            this.pickerButton = pickerButton;
            this.fLabel = label;
            this.fIcon = icon;
            this.fTheAction = theAction;
        } // MenuListener

        public void actionPerformed(final ActionEvent ae) {
            // simply forward the call to the corresponding AbstractAction
            fTheAction.actionPerformed(ae);

            // then, if action tracking is on, update the default button so it
            // tracks the latest action that the user picked.
            if (pickerButton.fActionTracking) {
                // The item's action runs first. The tracking flag is read at click time, so
                // toggling it affects the next pick immediately.
                pickerButton.setupBigButton(fLabel, fIcon, fTheAction);
            }

            // dismiss the rollover effect
            pickerButton.dismissRolloverEffect();
        } // actionPerformed
    } // class MenuListener

    /**
     * a null icon
     */
    public static class BlankIcon implements Icon {

        private int fWidth;
        private int fHeight;

        public BlankIcon(final int width, final int height) {
            fWidth = width;
            fHeight = height;
        } // BlankIcon

        public BlankIcon() {
            // Twenty pixels wide and zero high reserves the icon column in the menu without adding
            // height.
            this(20, 0);
        } // BlankIcon

        public int getIconHeight() {
            return fHeight;
        } // getIconHeight

        public int getIconWidth() {
            return fWidth;
        } // getIconWidth

        /**
         * Paints nothing; the icon only reserves space.
         */
        public void paintIcon(final Component c,
                              final Graphics g, final int x, final int y) {
        } // paintIcon
    } // class BlankIcon
} // class PickerButton
