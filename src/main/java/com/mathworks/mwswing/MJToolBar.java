/*
 * Extends the Swing tool bar so that components which do not fit are hidden and offered through a
 * "more" button and its popup menu. When the feature is on, the more button is kept as a child of
 * the tool bar. doLayout first closes the slot the standard layout gave that button. Then, if the
 * last component runs past the edge, it moves trailing buttons and separators off the visible
 * area, records the first moved index in fMoreIndex and puts the more button at the far edge.
 * Pressing the more button calls showMorePopup, which builds menu items for the components from
 * fMoreIndex onward and caches the popup until the overflow index changes or a child is added or
 * removed. Buttons added through the tool bar get small margins, no focus and a platform-specific
 * look, and separators and gaps are custom panels.
 */
package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ToolBarUI;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 *  The MJToolBar class is a drop-in replacement for JToolBar.
 *  MJToolBar places iconified buttons on a tool bar with smaller margins,
 *  and moves components that do not fit onto a "more" popup menu.
 */
    
public class MJToolBar extends JToolBar
{
    /**
     * Guards setMorePopupEnabled so repeated calls with the same value do nothing; doLayout skips
     * all overflow work while it is false.
     */
    private boolean fMorePopupEnabled;
    /**
     * Index of the first component that doLayout pushed off the visible area, or -1 when the last
     * layout found no overflow; showMorePopup builds its items from this index to the end.
     */
    private int fMoreIndex = -1;
    /**
     * Created and added as a child when the popup is enabled, null otherwise; doLayout keeps it
     * zero-sized and off-screen unless something overflows.
     */
    private MJButton fMoreButton;
    /**
     * Cached popup, rebuilt lazily by showMorePopup and discarded whenever a child is added or
     * removed.
     */
    private MJPopupMenu fMorePopup;
    /**
     * The fMoreIndex value the cached popup was built from; a mismatch tells showMorePopup the
     * overflow set changed and the cache is stale.
     */
    private int fMenuIndex = -1;
    /**
     * Both listeners are created on first need and then kept, so the same instance that was added
     * can later be removed.
     */
    private PopupMenuListener fMorePopupListener;
    private ContainerListener fContainerListener;

    /**
     * Default size for addSeparator; with 8 along the bar, VisibleSeparator leaves (8 - 2) >> 1 =
     * 3 pixels of empty border on each side of the line.
     */
    private static Dimension sDefaultSeparatorSize = new Dimension( 8, 6 );
    private static int sDefaultGap = 4;
    /**
     * Margin given to icon buttons on platforms other than Mac.
     */
    private static Insets sButtonInsets = new Insets( 1, 1, 1, 1 );
    /**
     * Shared by every CustomToolBarUI instance and built once, on first use, from the UIManager
     * colors current at that time.
     */
    private static Border sRolloverBorder;
    private static Border sNonRolloverBorder;

    /**
     * Loaded on the first call that enables the popup and shared by all tool bars.
     */
    private static Icon sMoreIcon;
    private static Insets sMoreMargin;

    
    public MJToolBar()
    {
        doCustomSetup();
    }


    public MJToolBar(int orientation)
    {
        super(orientation);
        doCustomSetup();
    }


    public MJToolBar(String name)
    {
        super(name);
        doCustomSetup();
    }


    public MJToolBar(String name, int orientation)
    {
        super(name, orientation);
        doCustomSetup();
    }
    
    
    /**
     * Installs the custom UI only when the version reported by PlatformInfo is at least 5 and the
     * Motif look and feel is active; every other combination keeps the UI chosen by the
     * superclass.
     */
    protected void doCustomSetup()
    {
        if (PlatformInfo.getVersion() >= 5 &&
            UIManager.getLookAndFeel().getClass().getName().equals(
                                             "com.sun.java.swing.plaf.motif.MotifLookAndFeel"))
        {
            setUI(new CustomToolBarUI(this));
        }

        // Runs from the constructor, so the more button becomes a child before any component a
        // caller adds.
        setMorePopupEnabled(true);  // Enable by default
    }
    
    
    public void setMorePopupEnabled(boolean aFlag)
    {
        // Returns without change when the flag already has this value, which keeps a second enable
        // from adding another more button and listener.
        if (fMorePopupEnabled != aFlag)
        {
            fMorePopupEnabled = aFlag;

            if (aFlag)
            {
                if (sMoreIcon == null)
                {
                    // The resource path is resolved relative to this class's package.
                    sMoreIcon = new ImageIcon(loadClass("com.mathworks.mwswing.MJToolBar").getResource(
                                                                             "resources/more.gif"));
                    sMoreMargin = new Insets(3, 0, 3, 0);
                }

                // Each tool bar gets its own more button, sharing only the static icon and margin.
                fMoreButton = new MJButton(sMoreIcon);
                configureButton(fMoreButton);
                fMoreButton.setMargin(sMoreMargin);

                // In a horizontal bar doLayout stretches the button to the full inner height, so
                // its icon is aligned to the top.
                if (getOrientation() == HORIZONTAL)
                {
                    fMoreButton.setVerticalAlignment(SwingConstants.TOP);
                }
                // The popup opens on mouse press rather than on an action event, so it appears as
                // soon as the button goes down.
                fMoreButton.addMouseListener(new MouseAdapter() 
                {
                    public void mousePressed(MouseEvent e) 
                    {
                        showMorePopup(e);
                    }
                });

                add(fMoreButton);

                // The container listener is registered after the more button is added, so adding
                // the button itself does not fire it.
                if (fContainerListener == null)
                {
                    fContainerListener = new LocalContainerListener();
                }
                addContainerListener(fContainerListener);
            }
            else
            {
                if (fMoreButton != null)
                {
                    remove(fMoreButton);
                    fMoreButton = null;

                    if (fMorePopup != null)
                    {
                        fMorePopup.removePopupMenuListener(fMorePopupListener);
                        fMorePopup.dispose();
                        fMorePopup = null;
                    }

                    // Resetting both indices makes a later re-enable start with no overflow and no
                    // cached popup.
                    fMoreIndex = -1;
                    fMenuIndex = -1;

                    removeContainerListener(fContainerListener);
                }
            }

            // Layout, preferred size and the child list all change with the more button, so the
            // bar is laid out and painted again.
            invalidate();
            revalidate();
            repaint();
        }
    }


    public boolean isMorePopupEnabled()
    {
        return fMorePopupEnabled;
    }


    /**
     * Overrides JToolBar's action button creation so the button is an MJButton configured like any
     * other tool bar button.
     */
    public JButton add(Action aAction)
    {
        MJButton button = new MJButton(aAction);
        configureButton(button);
        add(button);
        return button;
    }


    /**
     * Toggle counterpart of add(Action); if this button overflows, showMorePopup turns it into a
     * check box item.
     */
    public JToggleButton addToggle(Action aAction)
    {
        MJToggleButton button = new MJToggleButton(aAction);
        configureButton(button);
        add(button);
        return button;
    }
    

    /**
     * Text is hidden only when there is an icon, so a text-only button keeps its label and default
     * margin. On Mac the border is switched off and a darkened pressed icon is supplied instead;
     * elsewhere the fly-over look is used.
     */
    public static void configureButton(MJButton aButton)
    {
        if (aButton.getIcon() != null)
        {
            aButton.hideText();
            if (!PlatformInfo.isMacintosh())
            {
                aButton.setMargin(sButtonInsets);
            }
        }
        aButton.setFocusTraversable(false);
        if (PlatformInfo.isMacintosh())
        {
            aButton.setBorderPainted(false);
            // mac needs its own pressed icon (like the armed icon, but darker)
            aButton.setPressedIcon(createMacPressedIcon(aButton.getIcon()));
        }

        else
        {
            aButton.setFlyOverAppearance(true);
        }
    }
    

    /**
     * Same steps as the MJButton overload, applied to a toggle button.
     */
    public static void configureButton(MJToggleButton aButton)
    {
        if (aButton.getIcon() != null)
        {
            aButton.hideText();
            if (!PlatformInfo.isMacintosh())
            {
                aButton.setMargin(sButtonInsets);
            }
        }
        aButton.setFocusTraversable(false);
        if (PlatformInfo.isMacintosh())
        {
            aButton.setBorderPainted(false);
            aButton.setPressedIcon(createMacPressedIcon(aButton.getIcon()));
        }
        else
        {
            aButton.setFlyOverAppearance(true);
        }
    }


    /**
     * Black at half opacity, painted over icon pixels to darken them for the Mac pressed state.
     */
    protected static final Color ALPHA_SHADOW = new Color(0.0f, 0.0f, 0.0f, 0.5f);
    

    /**
     * Only ImageIcon is handled; any other icon, or null, is returned unchanged. The image is
     * drawn into a new ARGB buffer, then the shadow is filled with SrcAtop, which paints only
     * where the destination already has alpha, so transparent areas stay transparent and opaque
     * areas become darker.
     */
    public static Icon createMacPressedIcon(Icon aIcon)
    {
        if (!(aIcon instanceof ImageIcon))
        {
            return aIcon;
        }
        int iconWidth = aIcon.getIconWidth();
        int iconHeight = aIcon.getIconHeight();
        BufferedImage image = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D)image.getGraphics();
        g2.drawImage(((ImageIcon)aIcon).getImage(), 0, 0, null);
        g2.setComposite(AlphaComposite.SrcAtop);
        g2.setColor(ALPHA_SHADOW);
        g2.fillRect(0, 0, iconWidth, iconHeight);
        g2.dispose();
        return new ImageIcon(image);
    }
    
//  Disable all Swing arming on MJToolBars
    
    public void setArmed(boolean aFlag)
    {
    }


    /**
     * The superclass layout has given the more button a slot among the other children; this method
     * removes that slot and then handles overflow.
     */
    public void doLayout()
    {
        super.doLayout();

        if (!fMorePopupEnabled)
        {
            return;
        }

        int count = getComponentCount();
        if (count > 1)
        {
            fMoreIndex = -1;
            if (getOrientation() == HORIZONTAL)
            {
                int width = getWidth();
                int delta = 0;
                // Every component after the more button is shifted back by the button's width,
                // closing its slot; components before it are left where the layout put them.
                for (int i = 0; i < count; i++)
                {
                    Component c = getComponent(i);
                    if (c == fMoreButton)
                    {
                        delta = fMoreButton.getWidth();
                    }
                    else
                    {
                        // delta is still 0 for components before the more button, so they are not
                        // touched.
                        if (delta > 0)
                        {
                            c.setLocation(c.getX() - delta, c.getY());
                        }
                    }
                }
                // Parking the button just past the right edge with zero size hides it while
                // keeping it a child.
                fMoreButton.setBounds(width + 1, 0, 0, 0);

                // Stop here if we are floating
                if (isFloating())
                {
                    return;
                }

                // The last child decides overflow; when the more button itself is last, the one
                // before it is used.
                Component lastButton = getComponent(count - 1);
                if (lastButton == fMoreButton)
                {
                    lastButton = getComponent(count - 2);
                }
                int end = lastButton.getX() + lastButton.getWidth();
                if (end > width)
                {
                    Dimension d = fMoreButton.getPreferredSize();
                    // Space to free is the overrun plus room for the more button and 2 pixels.
                    // Example: width 100, last component ends at 130, more button 12 wide gives
                    // delta = 130 - 100 + 12 + 2 = 44; walking back over two 24-pixel buttons
                    // gives 20, then -4, so both are moved.
                    delta = end - width + d.width + 2;
                    int gaps = 0;
                    int j = count - 1;
                    // Walks backward from the end and stops at index 1, so the child at index 0 is
                    // never moved. Components that cannot go on the menu are skipped and stay
                    // where they are.
                    while (delta > 0 && j > 0)
                    {
                        Component c = getComponent(j--);
                        if (canPutOnMenu(c))
                        {
                            delta -= c.getWidth();
                            c.setLocation(width + 1, c.getY());

                            // Any moved component that is not a separator is an AbstractButton, so
                            // gaps ends up counting moved buttons.
                            if (!isSpace(c))
                            {
                                gaps++;
                            }
                        }
                    }
                    // If only separators were moved there is nothing to put in the popup, so the
                    // more button stays hidden and fMoreIndex stays -1, while the separators
                    // remain off-screen.
                    if (gaps == 0)
                    {
                        return;
                    }
                    // j was decremented past the last component examined, so incrementing it gives
                    // that component's index, which is where the popup range starts.
                    j++;
                    fMoreIndex = j;

                    delta = 0;
                    // Within the moved range, components that stayed, such as gaps, are shifted
                    // back by the total width of the menu-able components before them, filling the
                    // space those left.
                    for (int i = j; i < count; i++)
                    {
                        Component c = getComponent(i);
                        if (canPutOnMenu(c))
                        {
                            delta += c.getWidth();
                        }
                        else
                        {
                            c.setLocation(c.getX() - delta, c.getY());
                        }
                    }

                    Insets insets = getInsets();
                    // The more button takes its preferred width at the right edge and the full
                    // height inside the insets.
                    fMoreButton.setBounds(width - d.width, insets.top,
                                            d.width,
                                            getHeight() - insets.top - insets.bottom);
                }
            }
            else
            { // Vertical
                // The vertical case mirrors the horizontal one with heights and y coordinates, and
                // the more button ends at the bottom edge, spanning the inner width.
                int height = getHeight();
                int delta = 0;
                for (int i = 0; i < count; i++)
                {
                    Component c = getComponent(i);
                    if (c == fMoreButton)
                    {
                        delta = fMoreButton.getHeight();
                    }
                    else
                    {
                        if (delta > 0)
                        {
                            c.setLocation(c.getX(), c.getY() - delta);
                        }
                    }
                }
                // Hidden just below the bottom edge with zero size.
                fMoreButton.setBounds(0, height + 1, 0, 0);

                // Stop here if we are floating
                if (isFloating())
                {
                    return;
                }

                Component lastButton = getComponent(count - 1);
                if (lastButton == fMoreButton)
                {
                    lastButton = getComponent(count - 2);
                }
                int end = lastButton.getY() + lastButton.getHeight();
                if (end > height)
                {
                    Dimension d = fMoreButton.getPreferredSize();
                    // Same formula as the horizontal case, measured in height.
                    delta = end - height + d.height + 2;
                    int gaps = 0;
                    int j = count - 1;
                    while (delta > 0 && j > 0)
                    {
                        Component c = getComponent(j--);
                        if (canPutOnMenu(c))
                        {
                            delta -= c.getHeight();
                            c.setLocation(c.getX(), height + 1);

                            if (!isSpace(c))
                            {
                                gaps++;
                            }
                        }
                    }
                    // Nothing but separators overflowed, so no popup is offered.
                    if (gaps == 0)
                    {
                        return;
                    }
                    j++;
                    fMoreIndex = j;

                    delta = 0;
                    for (int i = j; i < count; i++)
                    {
                        Component c = getComponent(i);
                        if (canPutOnMenu(c))
                        {
                            delta += c.getHeight();
                        }
                        else
                        {
                            c.setLocation(c.getX(), c.getY() - delta);
                        }
                    }

                    Insets insets = getInsets();
                    fMoreButton.setBounds(insets.left, height - d.height,
                                        getWidth() - insets.left - insets.right,
                                        d.height);
                }
            }
        }
        else
        {
            // With one child there is nothing but the more button to lay out, so it is simply
            // hidden.
            fMoreButton.setBounds(getWidth() + 1, getHeight() + 1, 0, 0);
        }

    }


    /**
     * Subtracts the more button's preferred extent along the bar, because the superclass counts it
     * as a child but doLayout hides it when everything fits.
     */
    public Dimension getPreferredSize()
    {
        Dimension d = new Dimension(super.getPreferredSize());

        if (fMoreButton != null)
        {
            Dimension md = fMoreButton.getPreferredSize();
            if (getOrientation() == HORIZONTAL)
            {
                d.width -= md.width;
            }
            else
            {
                d.height -= md.height;
            }
        }
        return d;
    }


    /**
     * Puts the more button back after clearing, so it stays a child while the popup is enabled;
     * the removal and re-add also fire the container listener, discarding any cached popup.
     */
    public void removeAll()
    {
        super.removeAll();
        if (fMoreButton != null)
        {
            add(fMoreButton);
        }
    }


    /**
     * Only a BasicToolBarUI can report floating; with any other UI the bar is treated as docked
     * and overflow handling still runs.
     */
    public boolean isFloating()
    {
        ToolBarUI ui = getUI();
        if (ui instanceof BasicToolBarUI)
        {
            return ((BasicToolBarUI) ui).isFloating();
        }
        return false;
    }


    /**
     * Parsed as (not the more button and an AbstractButton) or a separator of either kind; gaps
     * and other components never qualify.
     */
    private boolean canPutOnMenu(Component aComponent)
    {
        return aComponent != fMoreButton && aComponent instanceof AbstractButton ||
                aComponent instanceof JSeparator ||
                aComponent instanceof VisibleSeparator;
    }


    /**
     * Separators and gaps count as space. doLayout applies it only to menu-able components, so a
     * Gap never reaches it there.
     */
    private boolean isSpace(Component aComponent)
    {
        return aComponent instanceof JSeparator ||
                aComponent instanceof VisibleSeparator ||
                aComponent instanceof Gap;
    }


    /**
     * Delegates to the static form, which covers every AbstractButton child, the more button
     * included.
     */
    public void dispose()
    {
        dispose(this);
    }


    /**
     * Disposes the buttons on the supplied toolbar.
     *
     * @param toolbar tool bar to be disposed.
     */
    public static void dispose(JToolBar toolbar)
    {
        // The count is read once; the loop neither adds nor removes children.
        int componentCount = toolbar.getComponentCount();
        for (int i = 0; i < componentCount; i++) 
        {
            Component comp = toolbar.getComponent(i);
            if (comp instanceof AbstractButton) 
            {
                MJUtilities.dispose((AbstractButton) comp);
            }
        }
    }


    /**
     * Replaces JToolBar's separator with a VisibleSeparator built for the bar's orientation at
     * this moment; a later orientation change does not rebuild it.
     */
    public void addSeparator()
    {
        add(new VisibleSeparator(getOrientation()));
    }


    public void addSeparator(Dimension size)
    {
        add(new VisibleSeparator(getOrientation(), size));
    }


    /**
     * Adds a fixed empty space of sDefaultGap pixels; a gap is never moved onto the popup.
     */
    public void addGap()
    {
        add(new Gap(this, sDefaultGap));
    }


    public void addGap(int aExtent)
    {
        add(new Gap(this, aExtent));
    }


    /**
     * Reuses the cached popup only when it exists and was built for the current fMoreIndex;
     * otherwise it is rebuilt from the children between fMoreIndex and the end.
     */
    final void showMorePopup(MouseEvent aEvent)
    {
        boolean discard = false;
        if (fMorePopup == null || fMenuIndex != fMoreIndex)
        {
            if (fMorePopup != null)
            {
                discardMorePopup();
            }
            
            fMenuIndex = fMoreIndex;
            fMorePopup = new MJPopupMenu();

            // Starting as true suppresses a VisibleSeparator at the top of the menu and collapses
            // runs of them; a JSeparator is always added.
            boolean lastWasSpace = true;
            for (int i = fMoreIndex, max = getComponentCount(); i < max; i++)
            {
                Component c = getComponent(i);

                if (c instanceof AbstractButton && c != fMoreButton)
                {
                    JMenuItem item;
                    AbstractButton button = (AbstractButton) c;
                    Action action = button.getAction();
                    // JRadioButton is tested before JToggleButton because it is a subclass;
                    // testing the general type first would turn radio buttons into check box
                    // items.
                    if (action != null)
                    {
                        // Use the action to create a MenuItem - that way, the menu item is set
                        // for changes in the action.
                        if (c instanceof JRadioButton)
                        {
                            item = new MJRadioButtonMenuItem(action);
                            fMorePopup.add(item);
                        }
                        else if (c instanceof JToggleButton)
                        {
                            item = new MJCheckBoxMenuItem(action);
                            fMorePopup.add(item);
                        }
                        else
                        {
                            item = fMorePopup.add(action);
                        }
                        if (action instanceof MJAbstractAction)
                        {
                            Icon icon = ((MJAbstractAction) action).getButtonOnlyIcon();
                            if (icon != null)
                            {
                                // Force use of the button only icon
                                item.setIcon(icon);
                            }
                        }
                    }
                    else
                    {
                        // There was no action - create a menu item using the button properties
                        discard = true;
                        // Items built this way copy the button's state at this moment, which is
                        // why discard is set so the popup is thrown away after showing.
                        String name = button.getText();
                        Icon icon = button.getIcon();
                        boolean enabled = button.isEnabled();
                        boolean selected = button.isSelected();

                        // substitute the tooltip when the button has no text
                        if (name == null || name.length() == 0)
                        {
                            name = button.getToolTipText();
                        }

                        if (c instanceof JRadioButton)
                        {
                            item = new MJRadioButtonMenuItem(name, icon, selected);
                        }
                        else if (c instanceof JToggleButton)
                        {
                            item = new MJCheckBoxMenuItem(name, icon, selected);
                        }
                        else
                        {
                            item = new MJMenuItem(name, icon);
                        }

                        // Enabled items forward activation to the original button, so its own
                        // listeners run; disabled items are only greyed out.
                        if ( enabled )
                            item.addActionListener(new ButtonClicker(button));
                        else
                            item.setEnabled(false);

                        fMorePopup.add(item);
                    }
                    lastWasSpace = false;
                }
                else if (c instanceof JSeparator || (c instanceof VisibleSeparator && !lastWasSpace))
                {
                    fMorePopup.addSeparator();
                    lastWasSpace = true;
                }
            }
            // When the last item added was a separator it is removed, so the menu does not end
            // with a divider; an empty menu is left alone.
            if (lastWasSpace && fMorePopup.getComponentCount() > 0)
            {
                fMorePopup.remove(fMorePopup.getComponentCount() - 1);
            }

            if (fMorePopupListener == null)
            {
                fMorePopupListener = new MorePopupListener();
            }

            fMorePopup.addPopupMenuListener(fMorePopupListener);
        }

        // An empty popup, for example when every child in range was a separator or a gap, is not
        // shown. Otherwise it opens just below the more button.
        if (fMorePopup != null && fMorePopup.getComponentCount() > 0)
        {
            fMorePopup.show(this, fMoreButton.getX(), fMoreButton.getY() + fMoreButton.getHeight());
            // Discarding here drops the cached reference and its listener, so the next press
            // rebuilds the items with the buttons' current state.
            if (discard)
            {
                discardMorePopup();
            }
        }
    }


    /**
     * Callers must make sure fMorePopup is non-null. Afterwards, closing that popup no longer
     * reaches MorePopupListener.
     */
    private void discardMorePopup()
    {
        fMorePopup.removePopupMenuListener(fMorePopupListener);
        fMorePopup.dispose();
        fMorePopup = null;
    }


    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * such as the icon loading need no try block.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



    //
    // Inner classes
    //

    static class CustomToolBarUI extends BasicToolBarUI
    {
        private final MJToolBar toolBar;


        CustomToolBarUI(MJToolBar aToolBar)
        {
            super();
            toolBar = aToolBar;
        }


        /**
         * Only JButtons get rollover handling here; other components get neither the superclass
         * border nor this one. A button whose border is null after the superclass call keeps it.
         * Any other receives the shared rollover border wrapped around a margin border, so button
         * margins are still honored.
         */
        protected void setBorderToRollover(Component aComponent)
        {
            if (aComponent instanceof JButton)
            {
                super.setBorderToRollover(aComponent);

                // Swap the border if it is not null (we do not want to add borders that
                // are not already there)
                JButton button = (JButton)aComponent;
                if (button.getBorder() != null)
                {
                    if (sRolloverBorder == null)
                    {
                        sRolloverBorder = BorderFactory.createCompoundBorder(
                            new BasicBorders.RolloverButtonBorder(
                                UIManager.getColor("controlShadow"),
                                UIManager.getColor("controlDkShadow"),
                                UIManager.getColor("controlHighlight"),
                                UIManager.getColor("controlLtHighlight")),
                            new BasicBorders.MarginBorder());
                    }
                    button.setBorder(sRolloverBorder);
                }
            }
        }


        /**
         * Counterpart of setBorderToRollover that installs the shared plain button border for the
         * non-rollover state, under the same JButton and non-null border conditions.
         */
        protected void setBorderToNonRollover(Component aComponent)
        {
            if (aComponent instanceof JButton)
            {
                super.setBorderToNonRollover(aComponent);

                // Swap the border if it is not null (we do not want to add borders that
                // are not already there)
                JButton button = (JButton)aComponent;
                if (button.getBorder() != null)
                {
                    if (sNonRolloverBorder == null)
                    {
                        sNonRolloverBorder = BorderFactory.createCompoundBorder(
                            new BasicBorders.ButtonBorder(
                                UIManager.getColor("controlShadow"),
                                UIManager.getColor("controlDkShadow"),
                                UIManager.getColor("controlHighlight"),
                                UIManager.getColor("controlLtHighlight")),
                            new BasicBorders.MarginBorder());
                    }
                    button.setBorder(sNonRolloverBorder);
                }
            }
        }
    }


    /**
     * Any child added or removed shifts the indices the popup was built from, so the cached one is
     * discarded and rebuilt on the next press.
     */
    private class LocalContainerListener implements ContainerListener
    {
        public void componentAdded(ContainerEvent aEvent)
        {
            // Discard the popup so it is rebuilt
            if (fMorePopup != null)
            {
                discardMorePopup();
            }
        }


        public void componentRemoved(ContainerEvent aEvent)
        {
            // Discard the popup so it is rebuilt
            if (fMorePopup != null)
            {
                discardMorePopup();
            }
        }
    }


    private class MorePopupListener implements PopupMenuListener
    {
        public void popupMenuWillBecomeVisible(PopupMenuEvent aEvent)
        {
            // Do nothing
        }

        /**
         * When the popup closes, the more button gets a programmatic click and a synthetic
         * MOUSE_EXITED event. The click runs the button's press-and-release cycle, ending the
         * pressed look left by the mouse press that opened the menu.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent aEvent)
        {
            fMoreButton.doClick();
            // Dispatch mouse exited as well to reset the rollover state
            fMoreButton.dispatchEvent(new MouseEvent(fMoreButton,
                                                     MouseEvent.MOUSE_EXITED,
                                                     System.currentTimeMillis(),
                                                     0, 0, 0, 1, false));
        }

        public void popupMenuCanceled(PopupMenuEvent aEvent)
        {
            // Do nothing
        }
    }


    /**
     * A listener that performs a doClick() on the supplied AbstractButton
     */
    private class ButtonClicker implements ActionListener
    {
        AbstractButton fButton;

        ButtonClicker( AbstractButton button )
        {
            fButton = button;
        }


        /**
         * doClick fires the button's listeners as if it had been clicked, so a menu item built
         * without an action still does the button's work.
         */
        public void actionPerformed(ActionEvent aEvent)
        {
            fButton.doClick();
        }
    }


    /**
     * Fixed-length empty panel along the bar and zero across it; orientation is read at each size
     * query, so it follows later orientation changes.
     */
    private static class Gap extends JPanel
    {
        int fExtent;
        private final MJToolBar toolBar;
        
        public Gap(MJToolBar aToolBar, int aExtent)
        {
            super();
            toolBar = aToolBar;
            fExtent = aExtent;
        }

        public Dimension getPreferredSize()
        {
            if (toolBar.getOrientation() == HORIZONTAL)
            {
                return new Dimension(fExtent, 0);
            }
            else
            {
                return new Dimension(0, fExtent);
            }
        }


        /**
         * Maximum equals preferred so box-style layouts cannot stretch the gap.
         */
        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }
    }


    /**
     * Panel holding a JSeparator perpendicular to the bar, with an empty border that centers the
     * line inside the preferred size.
     */
    public static class VisibleSeparator extends JPanel
    {
        Dimension fPreferredSize;
        Dimension fMaxSize;

        public VisibleSeparator(int aOrientation, Dimension aPreferredSize)
        {
            super();

            setLayout(new BorderLayout());
            fPreferredSize = aPreferredSize;

            JSeparator separator;
            Border border;
            if (aOrientation == HORIZONTAL)
            {
                // A height of up to 1000 lets the layout stretch the separator across a horizontal
                // bar while its width stays fixed.
                fMaxSize = new Dimension(fPreferredSize.width, 1000);
                separator = new JSeparator(JSeparator.VERTICAL);
                // Example: width 8 gives cut = 3, leaving 2 pixels for the line; an odd width of 9
                // also gives 3, leaving 3.
                int cut = (aPreferredSize.width - 2) >> 1;
                border = BorderFactory.createEmptyBorder(2, cut, 2, cut);
            }
            else
            {
                fMaxSize = new Dimension(1000, fPreferredSize.height);
                separator = new JSeparator(JSeparator.HORIZONTAL);
                int cut = (aPreferredSize.height - 2) >> 1;
                border = BorderFactory.createEmptyBorder(cut, 2, cut, 2);
            }

            setBorder(border);
            add(separator, BorderLayout.CENTER);
        }


        public VisibleSeparator(int aOrientation)
        {
            this(aOrientation, sDefaultSeparatorSize);
        }
        

        public Dimension getPreferredSize()
        {
            return fPreferredSize;
        }

        public Dimension getMaximumSize()
        {
            return fMaxSize;
        }
    }

}
