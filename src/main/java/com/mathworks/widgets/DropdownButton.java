/*
 * Shows a button whose icon always carries a down arrow and which pops up a menu when pressed, for
 * subclasses to fill with choices. A mouse press or the Down key calls postMenu, which shows the
 * popup under the component returned by getComponentToAlignWith. The chosen item is held in value;
 * setValue announces each change to item and action listeners, while setValueWithoutEvents updates
 * it silently. Every icon passed to setIcon or setDisabledIcon is wrapped in an ArrowIcon, which
 * draws the icon and the arrow side by side.
 */
package com.mathworks.widgets;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.MouseInputAdapter;

public abstract class DropdownButton extends MJButton implements ItemSelectable
{

    /**
     * Popup shown by postMenu; it stays null until setupMenu or a subclass assigns it, so it must
     * be set before the button is first pressed.
     */
    protected MJPopupMenu menu;
    protected Object value;
    /**
     * Arrow image locations are static, so every instance of every subclass shares them once
     * getArrowURL or getDisabledArrowURL has looked them up.
     */
    protected static URL arrowURL = null;
    protected static URL disabledArrowURL = null;
    
    public DropdownButton()
    {
        super();
        setFocusPainted(false);
        // An appearance value of 0 gets a taller margin with extra space on top; every other
        // appearance gets a slim margin.
        if (PlatformInfo.getAppearance() == 0) {
            setMargin(new Insets(8, 6, 6, 6));
        }
        else {
            setMargin(new Insets(1, 2, 1, 2));
        }
        // Because setIcon is overridden, passing null still installs an ArrowIcon, so a button
        // made with no icon shows the arrow alone.
        setIcon(null);

        setDefaultCapable(false);

        addMouseListener(new MouseInputAdapter() {
            public void mousePressed(MouseEvent e)
            {
                if (isEnabled()) {
                    postMenu();
                    // The event is consumed once the menu is open, so later listeners can skip
                    // this press.
                    e.consume();
                }
            }
        });

        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e)
            {
                if (isEnabled() && e.getKeyCode() == KeyEvent.VK_DOWN) {
                    postMenu();
                    e.consume();
                }
            }
        });
    }

    public DropdownButton(Icon icon)
    {
        this();
        setIcon(icon);
    }

    protected void postMenu()
    {
        // The popup is placed at the left edge of the alignment component, directly below it, at y
        // equal to its height; this defaults to the button itself.
        Component c = getComponentToAlignWith();
        Rectangle r = c.getBounds();
        menu.show(c, 0, r.height);
    }

    protected Component componentToAlignWith = this;

    public Component getComponentToAlignWith()
    {
        return componentToAlignWith;
    }

    public void setComponentToAlignWith(Component c)
    {
        componentToAlignWith = c;
    }

    protected void setupMenu()
    {
        menu = new MJPopupMenu();
    }

    protected MJMenuItem createPanelMenuItem(String label)
    {
        return createPanelMenuItem(label, null);
    }

    protected MJMenuItem createPanelMenuItem(Icon icon)
    {
        return createPanelMenuItem(null, icon);
    }

    protected MJMenuItem createPanelMenuItem(String label, Icon icon)
    {
        String newLabel = label;
        if (label != null && icon != null) {
            // When there is both a label and an icon, two spaces are put before the label to
            // separate it from the icon.
            newLabel = "    ".substring(0, 2) + label;
        }

        MJMenuItem newItem = new MJMenuItem(newLabel, icon);
        setupItemUI(newItem);

        return newItem;
    }

    protected void setupItemUI(MJMenuItem item)
    {
        item.setMargin(new Insets(1, 1, 1, 1));
        item.setUI(new PanelMenuItemUI());
        return;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object newValue)
    {
        // Listeners first get a DESELECTED event for the old value and then a SELECTED event for
        // the new one, so they can see both values; an action event with an empty command follows.
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
            value, ItemEvent.DESELECTED));

        value = newValue;

        revalidate();
        repaint();

        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
            value, ItemEvent.SELECTED));
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    public void setValueWithoutEvents(Object newValue)
    {
        value = newValue;
        revalidate();
        repaint();
    }

    public Object[] getSelectedObjects()
    {
        return new Object[] { value };
    }

    public void setIcon(Icon i)
    {
        super.setIcon(new ArrowIcon(i, true));
    }

    public void setDisabledIcon(Icon i)
    {
        super.setDisabledIcon(new ArrowIcon(i, false));
    }

    class ArrowIcon implements Icon
    {
        protected Icon baseIcon;
        protected Icon arrow;
        protected int spaceBetween = 5;
        private int height;
        private int width;
        private int arrowX;
        private int arrowY;

        ArrowIcon(Icon baseIcon, boolean enabled)
        {
            this.baseIcon = baseIcon;

            // Each button keeps two ArrowIcon instances, one built from the enabled arrow image
            // and one from the disabled arrow image.
            URL arrowUrl = enabled ? getArrowURL() : getDisabledArrowURL();
            if (arrowUrl != null) {
                arrow = new ImageIcon(arrowUrl);
            }

            if (baseIcon == null) {
                height = arrow.getIconHeight();
                width = arrow.getIconWidth();
                arrowX = 0;
                arrowY = 0;
            }
            else {
                height = Math.max(baseIcon.getIconHeight(), arrow.getIconHeight());
                width = baseIcon.getIconWidth() + spaceBetween +
                        arrow.getIconWidth();
                arrowX = baseIcon.getIconWidth() + spaceBetween;
                // The arrow is centred vertically on the base icon, with each half rounded down
                // separately: for a 16x16 icon and a 7x4 arrow, width is 16+5+7=28, height is 16,
                // arrowX is 21 and arrowY is 8-2=6.
                arrowY = (baseIcon.getIconHeight() / 2 -
                          arrow.getIconHeight() / 2);
            }
        }

        public int getIconHeight()
        {
            return height;
        }

        public int getIconWidth()
        {
            return width;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            if (baseIcon != null) {
                baseIcon.paintIcon(c, g, x, y);
            }

            arrow.paintIcon(c, g, x + arrowX, y + arrowY);
        }
    }

    protected URL getArrowURL()
    {
        if (arrowURL == null) {
            // The image is found by an absolute classpath path, and the result is cached in the
            // static field on the first call.
            arrowURL = getClass().getResource("/com/mathworks/widgets/resources/down-arrow.gif");
        }
        return arrowURL;
    }

     protected URL getDisabledArrowURL()
     {
         if (disabledArrowURL == null) {
             disabledArrowURL = getClass().getResource(
                     "/com/mathworks/widgets/resources/down-arrow-disabled.gif");
        }
        return disabledArrowURL;
    }

}
