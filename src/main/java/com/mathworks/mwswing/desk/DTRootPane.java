/*
 * Lays out a root pane as a vertical stack on the layered pane: an optional title bar on top, then
 * the menu bar row, then the content pane filling the rest, while the layered and glass panes
 * cover the whole area inside the insets. When a neighbor component is set, a border panel is
 * added behind the menu bar and neighbor, and the menu bar's border moves onto that panel so one
 * border wraps the whole row. setMenuBarNeighbor and setMenuBar keep the border with the panel
 * whenever the panel exists, and DTRootLayout reads the fields they maintain to size and place
 * every part.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 *
 * DTRootPane lays out the MDI frame and places its parts on the layered pane.
 * It inserts the optional title bar above the menu bar.
 * The menu bar can be placed next to a neighboring component on the same line.
 */
public class DTRootPane extends JRootPane
{
    /** The title bar, or null if there is none. */
    protected Component fTitleBar;

    /** A component that is placed on the same line as the menu bar, or null if there isn't one. */
    protected JComponent fMenuBarNeighbor;

    /** The position at which the neighbor appears,
     be it WEST (left of the menu bar) or otherwise right of the menu bar */
    protected int fNeighborPosition;

    /** A border panel containing the menu bar and the neighbor. */
    protected JComponent fMenuBarBorderPanel;

    /**
     * When true, the size calculations still use the neighbor's height for the menu bar row but
     * leave its width out of the row width.
     */
    protected boolean fExcludeMenuBarNeighborFromWidth;

    /**
     *  Sets the title bar to appear above the menu bar (if any).
     *
     * @param aTitleBar The title bar.
     */
    void setTitleBar(Component aTitleBar)
    {
        // The old title bar is removed only if it still sits on this layered pane, so one that has
        // already been moved elsewhere is left alone.
        if (fTitleBar != null && fTitleBar.getParent() == layeredPane)
        {
            layeredPane.remove(fTitleBar);
        }
        fTitleBar = aTitleBar;
        if (aTitleBar != null)
            layeredPane.add(aTitleBar, JLayeredPane.DEFAULT_LAYER);
    }

    /**
     * @return The title bar.
     */
    Component getTitleBar()
    {
        return fTitleBar;
    }

    /**
     *  Sets the neighboring component to be placed in the same line of the menu bar.
     * @param aNeighbor The neighbor.
     * @param aPosition The position (WEST for the left side, otherwise the right side).
     */
    void setMenuBarNeighbor(JComponent aNeighbor, int aPosition)
    {
        // The previous neighbor is detached only if its parent is still this layered pane, so a
        // neighbor already moved elsewhere is not taken from its new parent.
        if (fMenuBarNeighbor != null && fMenuBarNeighbor.getParent() == layeredPane)
        {
            layeredPane.remove(fMenuBarNeighbor);
        }
        fMenuBarNeighbor = aNeighbor;
        fNeighborPosition = aPosition;
        if (aNeighbor != null)
        {
            // The border panel is created once and kept while any neighbor is set, so replacing
            // one neighbor with another keeps the same panel and border.
            if (fMenuBarBorderPanel == null)
            {
                fMenuBarBorderPanel = new MJPanel();
                final JMenuBar menuBar = getJMenuBar();
                if (menuBar != null)
                    transferBorder(menuBar, fMenuBarBorderPanel);
                // Position -1 puts the panel at the bottom of the default layer, and the neighbor
                // and menu bar sit in the palette layer above it, so the panel paints behind the
                // whole menu row.
                layeredPane.add(fMenuBarBorderPanel, JLayeredPane.DEFAULT_LAYER, -1);
            }
            layeredPane.add(aNeighbor, JLayeredPane.PALETTE_LAYER);
        }
        else if (fMenuBarBorderPanel != null)
        {
            // With no neighbor left, the panel is dropped and its border goes back to the menu
            // bar, which then draws its own border again.
            layeredPane.remove(fMenuBarBorderPanel);
            final JMenuBar menuBar = getJMenuBar();
            if (menuBar != null)
                transferBorder(fMenuBarBorderPanel, menuBar);
            fMenuBarBorderPanel = null;
        }
    }

    /**
     * @return The menu bar neighbor, or null if there isn't one.
     */
    JComponent getMenuBarNeighbor()
    {
        return fMenuBarNeighbor;
    }

    public void setExcludeMenuBarNeighborFromWidth(boolean exclude)
    {
        fExcludeMenuBarNeighborFromWidth = exclude;
    }

    /**
     *  Sets the menu bar; transfer the menu bar border to the border panel.
     * @param aMenuBar The menu bar.
     */
    public void setMenuBar(JMenuBar aMenuBar)
    {
        // While the border panel exists it holds the menu bar's border, so the outgoing bar gets
        // its border back before the incoming bar hands its border to the panel.
        if (fMenuBarBorderPanel != null)
        {
            final JMenuBar prevMenuBar = this.getJMenuBar();
            if (prevMenuBar != null)
                transferBorder(fMenuBarBorderPanel, prevMenuBar);
            if (aMenuBar != null)
                transferBorder(aMenuBar, fMenuBarBorderPanel);
        }
        super.setMenuBar(aMenuBar);
        // JRootPane adds the menu bar in the frame content layer; moving it to the palette layer
        // keeps it above the border panel, which is in the default layer.
        if (aMenuBar != null)
            layeredPane.setLayer(aMenuBar, JLayeredPane.PALETTE_LAYER.intValue());
    }

    /**
     * Moves the border rather than copying it: the source is left with no border, so the row never
     * shows two borders at once.
     */
    private void transferBorder(JComponent source, JComponent target)
    {
        Border border = source.getBorder();
        source.setBorder(null);
        target.setBorder(border);
    }

    protected LayoutManager createRootLayout()
    {
        return new DTRootLayout();
    }

    /**
     * Places a fixed set of parts that it reads from the root pane's fields, so the add and remove
     * callbacks have nothing to record.
     */
    protected class DTRootLayout implements LayoutManager2
    {
        /**
         * Widths take the larger of content and menu row, and heights are summed. For example, a
         * 400x20 menu bar with a 100x24 neighbor and border insets of 2 on each side gives a row
         * of 504x28, or 400x28 when the neighbor is excluded from the width.
         */
        public Dimension preferredLayoutSize(Container parent)
        {
            Insets insets = getInsets();
            // With no content pane, the parent's current size is used instead.
            Dimension contentPrefSize = getContentPane() != null ? getContentPane().getPreferredSize()
                                                                 : parent.getSize();
            Dimension menuBarPrefSize;
            if (getJMenuBar() != null)
            {
                menuBarPrefSize = getJMenuBar().getPreferredSize();
                if (fMenuBarNeighbor != null)
                {
                    Dimension prefSize = fMenuBarNeighbor.getPreferredSize();
                    // The border panel exists whenever a neighbor is set, because
                    // setMenuBarNeighbor creates it before it adds the neighbor.
                    Insets borderInsets = fMenuBarBorderPanel.getInsets();
                    menuBarPrefSize.height =
                        Math.max(menuBarPrefSize.height, prefSize.height) + borderInsets.top + borderInsets.bottom;
                    if (!fExcludeMenuBarNeighborFromWidth)
                        menuBarPrefSize.width += prefSize.width + borderInsets.left + borderInsets.right;
                }
            }
            else
            {
                menuBarPrefSize = new Dimension(0,0);
            }
            Dimension titlePrefSize = fTitleBar != null ? fTitleBar.getPreferredSize() : new Dimension(0,0);
            return new Dimension(Math.max(contentPrefSize.width, menuBarPrefSize.width) + insets.left + insets.right,
                                 contentPrefSize.height + menuBarPrefSize.height + titlePrefSize.height + insets.top + insets.bottom);
        }

        /**
         * Works like preferredLayoutSize but uses minimum sizes, so the minimum width is the wider
         * of the content and the menu row.
         */
        public Dimension minimumLayoutSize(Container parent)
        {
            Insets insets = getInsets();
            Dimension contentMinSize = getContentPane() != null ? getContentPane().getMinimumSize()
                                                                : parent.getSize();
            Dimension menuBarMinSize;
            if (getJMenuBar() != null)
            {
                menuBarMinSize = getJMenuBar().getMinimumSize();
                if (fMenuBarNeighbor != null)
                {
                    Dimension minSize = fMenuBarNeighbor.getMinimumSize();
                    Insets borderInsets = fMenuBarBorderPanel.getInsets();
                    menuBarMinSize.height =
                        Math.max(menuBarMinSize.height, minSize.height) + borderInsets.top + borderInsets.bottom;
                    if (!fExcludeMenuBarNeighborFromWidth)
                        menuBarMinSize.width += minSize.width + borderInsets.left + borderInsets.right;
                }
            }
            else
            {
                menuBarMinSize = new Dimension(0,0);
            }
            Dimension titleMinSize = fTitleBar != null ? fTitleBar.getMinimumSize() : new Dimension(0,0);
            return new Dimension(Math.max(contentMinSize.width, menuBarMinSize.width) + insets.left + insets.right,
                                 contentMinSize.height + menuBarMinSize.height + titleMinSize.height + insets.top + insets.bottom);
        }

        /**
         * Unlike the preferred and minimum sizes, the maximum width takes the smaller of the
         * content width and the menu row width.
         */
        public Dimension maximumLayoutSize(Container parent)
        {
            Insets insets = getInsets();
            Dimension menuBarMaxSize;
            if (getJMenuBar() != null)
            {
                menuBarMaxSize = getJMenuBar().getMaximumSize();
                if (fMenuBarNeighbor != null)
                {
                    Dimension maxSize = fMenuBarNeighbor.getMaximumSize();
                    Insets borderInsets = fMenuBarBorderPanel.getInsets();
                    menuBarMaxSize.height =
                        Math.max(menuBarMaxSize.height, maxSize.height) + borderInsets.top + borderInsets.bottom;
                    if (!fExcludeMenuBarNeighborFromWidth)
                        menuBarMaxSize.width += maxSize.width + borderInsets.left + borderInsets.right;
                }
            }
            else
            {
                menuBarMaxSize = new Dimension(0,0);
            }
            Dimension titleMaxSize = fTitleBar != null ? fTitleBar.getMaximumSize() : new Dimension(0,0);
            // With no content pane, the height is reduced by the insets and the menu bar height,
            // which the return statement then adds back.
            Dimension contentMaxSize = getContentPane() != null ? getContentPane().getMaximumSize()
                                                                : new Dimension(Integer.MAX_VALUE,
                                                                                Integer.MAX_VALUE-insets.top-insets.bottom-menuBarMaxSize.height-1);
            return new Dimension(Math.min(contentMaxSize.width, menuBarMaxSize.width) + insets.left + insets.right,
                                 contentMaxSize.height + menuBarMaxSize.height + titleMaxSize.height + insets.top + insets.bottom);
        }

        /**
         * Children of the layered pane are placed in its own coordinates, so the title bar, menu
         * row and content pane start at x 0 and y 0, not at the insets.
         */
        public void layoutContainer(Container parent)
        {
            Rectangle availableBounds = parent.getBounds();
            Insets insets = getInsets();
            int x = 0;
            int y = 0;
            int width = availableBounds.width - insets.right - insets.left;
            int height = availableBounds.height - insets.top - insets.bottom;
            if (getLayeredPane() != null)
                getLayeredPane().setBounds(insets.left, insets.top, width, height);
            if (getGlassPane() != null)
                getGlassPane().setBounds(insets.left, insets.top, width, height);
            // Each part placed moves y down by its height, so the content pane gets whatever
            // height remains below the title bar and menu row.
            if (fTitleBar != null)
            {
                Dimension titlePrefSize = fTitleBar.getPreferredSize();
                fTitleBar.setBounds(x, y, width, titlePrefSize.height);
                y += titlePrefSize.height;
            }
            if (getJMenuBar() != null)
            {
                Dimension menuBarPrefSize = getJMenuBar().getPreferredSize();
                if (fMenuBarNeighbor != null)
                {
                    Dimension neighborPrefSize = fMenuBarNeighbor.getPreferredSize();
                    Insets borderInsets = fMenuBarBorderPanel.getInsets();
                    // The row takes the taller of the menu bar and the neighbor, and both are
                    // stretched to that height.
                    menuBarPrefSize.height = Math.max(menuBarPrefSize.height, neighborPrefSize.height);
                    fMenuBarBorderPanel.setBounds(x, y, width, menuBarPrefSize.height + borderInsets.top + borderInsets.bottom);
                    // For a width of 800, a neighbor 100 wide and border insets of 2 on each side:
                    // WEST puts the neighbor at x 2 and the menu bar at x 102, 696 wide. Any other
                    // position puts the menu bar at x 2, 696 wide, and the neighbor at x 698.
                    if (fNeighborPosition == SwingConstants.WEST)
                    {
                        getJMenuBar().setBounds(x + borderInsets.left + neighborPrefSize.width, y + borderInsets.top,
                                                width - neighborPrefSize.width - borderInsets.left - borderInsets.right,
                                                menuBarPrefSize.height);
                        fMenuBarNeighbor.setBounds(x + borderInsets.left, y + borderInsets.top,
                                                   neighborPrefSize.width, menuBarPrefSize.height);
                    }
                    else
                    {
                        getJMenuBar().setBounds(x + borderInsets.left, y + borderInsets.top,
                                                width - neighborPrefSize.width - borderInsets.left - borderInsets.right,
                                                menuBarPrefSize.height);
                        fMenuBarNeighbor.setBounds(x + width - neighborPrefSize.width - borderInsets.right, y + borderInsets.top,
                                                   neighborPrefSize.width, menuBarPrefSize.height);
                    }
                    y += menuBarPrefSize.height + borderInsets.top + borderInsets.bottom;
                }
                else
                {
                    getJMenuBar().setBounds(x, y, width, menuBarPrefSize.height);
                    y += menuBarPrefSize.height;
                }
            }
            if (getContentPane() != null)
            {
                getContentPane().setBounds(x, y, width, height - y);
            }
        }

        /**
         * No-ops, because the parts are found through the root pane's fields and not from
         * components added with constraints.
         */
        public void addLayoutComponent(String name, Component comp) {}

        public void removeLayoutComponent(Component comp) {}

        public void addLayoutComponent(Component comp, Object constraints) {}

        public float getLayoutAlignmentX(Container target) {
            return 0.0f;
        }

        public float getLayoutAlignmentY(Container target) {
            return 0.0f;
        }

        public void invalidateLayout(Container target) {}
    }
}
