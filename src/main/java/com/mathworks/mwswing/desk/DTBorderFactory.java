/*
 * Builds the borders for desktop frames, menu bars and tool bars, choosing a painter by platform
 * or look and feel on first request and caching it in a static field so later calls return the
 * same shared instance. Most border classes report insets and paint lines in UIManager colors. The
 * Windows XP frame border instead paints four rings from color matrices picked by the XP color
 * scheme and by whether the enclosing DTSelectable is selected. The tool bar border decides at
 * layout and paint time whether to draw a bottom separator by searching the container hierarchy
 * for desktop classes loaded by name.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.NarrowBevelBorder;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A utility factory for exapnsion frame and internal frame borders.
 */

class DTBorderFactory
{
    /**
     * The first call picks the painter and stores it; the XP check comes before the Macintosh
     * check, and any other platform gets the basic beveled border. Later calls return the stored
     * border even if the platform answers change.
     */
    static Border createFrameBorder()
    {
        if (sFrameBorder == null)
        {
            if (PlatformInfo.useWindowsXPAppearance())
                sFrameBorder = new XPFrameBorder();
            else if (PlatformInfo.isMacintosh())
                sFrameBorder = new MacFrameBorder();
            else
                sFrameBorder = new BasicFrameBorder();
        }
        return sFrameBorder;
    }

    static Border createMenuBarBorder()
    {
        if (sMenuBarBorder == null)
        {
            // The look and feel is matched by exact class name, so only Motif itself, not a
            // subclass, gets the raised bevel padded by two empty pixels per side; all others
            // share the bottom separator border instance.
            if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel"))
                sMenuBarBorder = BorderFactory.createCompoundBorder(new NarrowBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(2,2,2,2));
            else    
                sMenuBarBorder = createBottomSeparatorBorder();
        }
        return sMenuBarBorder;
    }	

    static Border createToolBarBorder()
    {
        if (sToolBarBorder == null)
        {
            // Same exact-name Motif test as the menu bar; other look and feels get a tool bar
            // border whose separator depends on the component it surrounds.
            if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel"))
                sToolBarBorder = new NarrowBevelBorder(BevelBorder.RAISED);
            else
                sToolBarBorder = new BasicToolBarBorder();
        }

        return sToolBarBorder;
    }

    /**
     * Shared by this method and the non-Motif menu bar border, so both hand out one instance.
     */
    static Border createBottomSeparatorBorder()
    {
        if (sBottomSeparatorBorder == null)
            sBottomSeparatorBorder = new BottomSeparatorBorder();
        return sBottomSeparatorBorder;
    }

    static Border createBottomShadowBorder()
    {
        if (sBottomShadowBorder == null)
            sBottomShadowBorder = new BottomShadowBorder();
        return sBottomShadowBorder;
    }


    /**
     * Each cached border is created on its first request and then reused by every component that
     * asks, so the border classes keep no per-component state.
     */
    private static Border sFrameBorder, sMenuBarBorder, sToolBarBorder, sBottomSeparatorBorder, sBottomShadowBorder;
    /**
     * Row indexes into the XP color matrices: the left edge reads row 0, the top row 1, and the
     * right and bottom edges both read row 2.
     */
    private static int XP_LEFT = 0;
    private static int XP_TOP = 1;
    private static int XP_RIGHT = 2;
    private static int XP_BOTTOM = 2;
    /**
     * Each matrix has three rows indexed by the XP_ constants and four columns, where column i
     * colors the ring i pixels in from the outer edge.
     */
    private static Color[][] XP_ACTIVE_BLUE_BORDER = {
        {new Color(0x00,0x19,0xCF), new Color(0x00,0x3B,0xE2),
        new Color(0x16,0x6A,0xEE), new Color(0x08,0x55,0xDD)},
        {new Color(0x00,0x59,0xE8), new Color(0x3D,0x95,0xFF),
        new Color(0x2B,0x90,0xFF), new Color(0x01,0x6C,0xFE)},
        {new Color(0x00,0x13,0x8C), new Color(0x00,0x1E,0xA0),
        new Color(0x00,0x3D,0xDC), new Color(0x00,0x48,0xF1)}
    };
    private static Color[][] XP_INACTIVE_BLUE_BORDER = {
        {new Color(0x5B,0x68,0xCD), new Color(0x76,0x7F,0xD8),
        new Color(0x75,0x8C,0xDD), new Color(0x75,0x8C,0xDC)},
        {new Color(0x68,0x8D,0xE0), new Color(0x98,0xB2,0xE8),
        new Color(0x9D,0xB9,0xEB), new Color(0x8B,0xB0,0xE9)},
        {new Color(0x4F,0x53,0xBC), new Color(0x6D,0x74,0xCD),
        new Color(0x75,0x87,0xDD), new Color(0x75,0x86,0xDC)}
    };
    private static Color[][] XP_ACTIVE_GREEN_BORDER = {
        {new Color(0xAB,0x8D,0x5E), new Color(0x8B,0xA1,0x69),
        new Color(0xAB,0xBD,0x85), new Color(0xA4,0xB2,0x7F)},
        {new Color(0x8B,0xA1,0x69), new Color(0xEA,0xF5,0xC9),
        new Color(0xE0,0xE7,0xB8), new Color(0xBF,0xCB,0x92)},
        {new Color(0x5E,0x76,0x4F), new Color(0x89,0x9B,0x6D),
        new Color(0xBA,0xC8,0x91), new Color(0xCB,0xD7,0x98)}
    };
    private static Color[][] XP_INACTIVE_GREEN_BORDER = {
        {new Color(0xC8,0xD0,0xB7), new Color(0xD0,0xD6,0xBD),
        new Color(0xE0,0xE2,0xC8), new Color(0xD6,0xD8,0xBE)},
        {new Color(0xD6,0xD8,0xBB), new Color(0xF1,0xF1,0xDA),
        new Color(0xED,0xEF,0xD3), new Color(0xDF,0xE0,0xC2)},
        {new Color(0xB7,0xBD,0xAB), new Color(0xBE,0xC3,0xAF),
        new Color(0xD7,0xDB,0xC1), new Color(0xDD,0xE2,0xC5)}
    };
    private static Color[][] XP_ACTIVE_SILVER_BORDER = {
        {new Color(0x66,0x66,0x7E), new Color(0xFB,0xFC,0xFD),
        new Color(0xA8,0xA9,0xBB), new Color(0x66,0x66,0x7E)},
        {new Color(0x66,0x66,0x7E), new Color(0xA8,0xA7,0xBF),
        new Color(0xFF,0xFF,0xFF), new Color(0xD7,0xD8,0xE2)},
        {new Color(0x66,0x66,0x7E), new Color(0xFB,0xFC,0xFD),
        new Color(0xA8,0xA9,0xBB), new Color(0x66,0x66,0x7E)}
    };
    private static Color[][] XP_INACTIVE_SILVER_BORDER = {
        {new Color(0xC9,0xC9,0xD7), new Color(0xFD,0xFF,0xFC),
        new Color(0xEA,0xED,0xF5), new Color(0xC9,0xC9,0xD7)},
        {new Color(0xBA,0xBA,0xC5), new Color(0xEC,0xEE,0xF5),
        new Color(0xFF,0xFF,0xFF), new Color(0xEC,0xEE,0xF5)},
        {new Color(0xC9,0xC9,0xD7), new Color(0xFB,0xFC,0xFD),
        new Color(0xEA,0xED,0xF5), new Color(0xC9,0xC9,0xD7)}
    };

    /**
     * Four-pixel border on each side: two outer rings form a raised bevel from UIManager highlight
     * and shadow colors, and two inner rings use the control color.
     */
    static class BasicFrameBorder extends AbstractBorder
    {
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0,0,0,0));
        }

        /**
         * Fills and returns the caller's Insets instead of allocating; the one-argument overload
         * passes a fresh one, and the other border classes follow the same pattern.
         */
        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.bottom = 4;
            insets.top    = 4;
            insets.right  = 4;
            insets.left   = 4;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            Color oldColor = g.getColor();
            int right = x+width-1;
            int bottom = y+height-1;

            // Paint the outer border.
            g.setColor(UIManager.getColor("controlHighlight"));
            // Top and left outer lines stop one pixel short of the far corner, and the dark shadow
            // lines on bottom and right cover those pixels, so the top-right and bottom-left
            // corners take the dark shadow color.
            g.drawLine(x, y, right - 1, y);
            g.drawLine(x, y, x, bottom - 1);
            g.setColor(UIManager.getColor("controlLtHighlight"));
            g.drawLine(x + 1, y + 1, right - 2, y + 1);
            g.drawLine(x + 1, y + 1, x + 1, bottom - 2);
            g.setColor(UIManager.getColor("controlDkShadow"));
            g.drawLine(x, bottom, right, bottom);
            g.drawLine(right, y, right, bottom);
            g.setColor(UIManager.getColor("controlShadow"));
            g.drawLine(x + 1, bottom - 1, right - 1, bottom - 1);
            g.drawLine(right - 1, y + 1, right - 1, bottom - 1);

            // Paint the inside background
            g.setColor(UIManager.getColor("control"));
            // drawRect covers width+1 pixels, so width-5 from x+2 ends at right-2; with x 0 and
            // width 10 this ring spans pixels 2 to 7 and the next spans 3 to 6, filling rings 2
            // and 3 inside the bevel.
            g.drawRect(x+2, y+2, width - 5, height - 5);
            g.drawRect(x+3, y+3, width - 7, height - 7);
            g.setColor(oldColor);
        }
    }

    /**
     * Four-pixel border painted one ring at a time from the XP color matrices; it implements the
     * empty SelectionDependent marker.
     */
    static class XPFrameBorder extends AbstractBorder implements DTBorderFactory.SelectionDependent
    {
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.bottom = 4;
            insets.top    = 4;
            insets.right  = 4;
            insets.left   = 4;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            final Color oldColor = g.getColor();
            int right = x+width-1;
            int bottom = y+height-1;
            // Starts from the inactive blue matrix, so a scheme value outside the three cases
            // paints inactive blue whatever the selection state.
            Color[][] m = XP_INACTIVE_BLUE_BORDER;
			switch (PlatformInfo.getWindowsXPScheme()) {
	            case 0: // blue scheme
	                m = isFrameSelected(c) ? XP_ACTIVE_BLUE_BORDER : XP_INACTIVE_BLUE_BORDER;
	                break;
	            case 1: // green scheme
	                m = isFrameSelected(c) ? XP_ACTIVE_GREEN_BORDER : XP_INACTIVE_GREEN_BORDER;
	                break;
	            case 2: // silver scheme
	                m = isFrameSelected(c) ? XP_ACTIVE_SILVER_BORDER : XP_INACTIVE_SILVER_BORDER;
	                break;
			}           	
            
            // Each pass draws one ring, then moves every edge one pixel inward, so four passes
            // fill exactly the four-pixel inset. Each edge line stops one pixel short at one end,
            // so every corner is drawn once: left owns bottom-left, bottom owns bottom-right,
            // right owns top-right, top owns top-left.
            for(int i = 0; i < 4; i += 1, x++, y++, right--, bottom--) {
                g.setColor(m[XP_LEFT][i]);
                g.drawLine(x,  y + 1,  x,      bottom);
                g.setColor(m[XP_BOTTOM][i]);
                g.drawLine(x + 1,  bottom, right,  bottom);
                g.setColor(m[XP_RIGHT][i]);
                g.drawLine(right,  bottom - 1,  right,  y);
                g.setColor(m[XP_TOP][i]);
                g.drawLine(x,  y, right - 1,  y);
            }
            g.setColor(oldColor);
        }
    }

    /**
     * Two-pixel border: two nested rectangles in the UIManager control color, with no bevel.
     */
    static class MacFrameBorder extends AbstractBorder
    {
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0,0,0,0));
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.bottom = 2;
            insets.top    = 2;
            insets.right  = 2;
            insets.left   = 2;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            Color oldColor = g.getColor();
            int right = x+width-1;
            int bottom = y+height-1;

            // Paint the outer border.
            g.setColor(UIManager.getColor("control"));
            g.drawRect(x, y, width-1, height-1);
            g.drawRect(x+1, y+1, width - 3, height - 3);
            g.setColor(oldColor);
        }
    }

    // Just an information superclass.
    interface SelectionDependent
    { }


    /**
     * Walks up the parent chain, starting with the component itself, and answers with the first
     * DTSelectable's selection state; with no such ancestor it returns true, so the border paints
     * as active.
     */
    private static boolean isFrameSelected(Component c)
    {
        Component p = c;
        while (p != null)
        {
            if (p instanceof DTSelectable)
                return ((DTSelectable)p).isSelected();
            p = p.getParent();
        }
        return true;
    }

    /**
     * Two-pixel bottom-only border: a shadow line on the second-to-last row above a highlight line
     * on the last row, forming an etched separator.
     */
    static class BottomSeparatorBorder extends AbstractBorder
    {
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0,0,0,0));
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.top = 0;
            insets.right = 0;
            insets.left = 0;
            insets.bottom = 2;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            Color oldColor = g.getColor();
            g.setColor(UIManager.getColor("controlShadow"));
            g.drawLine(x, y + h - 2, x + w - 1, y + h - 2);
            g.setColor(UIManager.getColor("controlLtHighlight"));
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            g.setColor(oldColor);
        }
    }

    /**
     * One-pixel bottom-only border drawn as a single shadow-colored line on the last row.
     */
    static class BottomShadowBorder extends AbstractBorder
    {
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0, 0, 0, 0));
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.top = 0;
            insets.right = 0;
            insets.left = 0;
            insets.bottom = 1;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            Color oldColor = g.getColor();
            g.setColor(UIManager.getColor("controlShadow"));
            g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            g.setColor(oldColor);
        }
    }

    /**
     * getBorderInsets and paintBorder both ask needSeparator, so the reserved bottom space and the
     * painted lines agree while the hierarchy stays unchanged between the two calls.
     */
    static class BasicToolBarBorder extends AbstractBorder
    {
        public Insets getBorderInsets(Component c)
        {
            return getBorderInsets(c, new Insets(0,0,0,0));
        }

        public Insets getBorderInsets(Component c, Insets insets)
        {
            insets.top = 0;
            insets.right = 0;
            insets.left = 0;
            insets.bottom = needSeparator(c) ? 2 : 0;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            Color oldColor = g.getColor();

            if (needSeparator(c))
            {
                g.setColor(UIManager.getColor("controlShadow"));
                g.drawLine(x, y + h - 2, x + w - 1, y + h - 2);
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
            }

            g.setColor(oldColor);
        }

        /**
         * A tool bar that is not the last visible one in its container always gets a separator.
         * For the last one, a client found through an enclosing DTInternalFrame, or else the
         * maximized document of an enclosing maximized DTDocumentContainer, can ask for it through
         * wantsTopSeparator. Failing that, a main DTMultipleClientFrame decides by its nest child:
         * a document container yields true, an internal frame yields true only when any of its
         * tool bars is visible, and anything else yields false.
         */
        boolean needSeparator(Component comp)
        {
            if (!isLastVisible(comp))
                return true;

            DTClient client = null;

            // Each Class object is loaded by name on first use and cached in a static field for
            // later lookups.
            DTInternalFrame internalFrame = (DTInternalFrame)SwingUtilities.getAncestorOfClass(
                    (internalFrameClass == null ? (internalFrameClass = loadClass("com.mathworks.mwswing.desk.DTInternalFrame")) : internalFrameClass), comp);
            if (internalFrame != null)
                client = internalFrame.getClient();

            if (client == null)  // may be a maximized client in a maximized client equiv
            {
                DTDocumentContainer documentContainer = (DTDocumentContainer)SwingUtilities.getAncestorOfClass(
                        documentContainerClass == null ? (documentContainerClass = loadClass("com.mathworks.mwswing.desk.DTDocumentContainer")) : documentContainerClass, comp);
                if ((documentContainer != null) &&
                        (documentContainer.getArrangement() == DTDocumentContainer.MAXIMIZED))
                    client = documentContainer.getMaximizedDocument();
            }

            if ((client != null) && client.wantsTopSeparator())
                return true;

            DTMultipleClientFrame multipleClientFrame = (DTMultipleClientFrame)SwingUtilities.
                    getAncestorOfClass(multipleClientFrameClass == null ? (multipleClientFrameClass = loadClass("com.mathworks.mwswing.desk.DTMultipleClientFrame"))
                                                                        : multipleClientFrameClass, comp);

            if ((multipleClientFrame != null) && multipleClientFrame.isMainFrame())
            {
                DTContainer child = multipleClientFrame.getNestChild();
                if (child instanceof DTDocumentContainer)
                    return true;
                else if (child instanceof DTInternalFrame)
                    return ((DTInternalFrame)child).isAnyToolBarVisible();
            }

            return false;
        }
        
        /**
         * Scans the parent's children from the end backward: reaching comp first gives comp's own
         * visibility, while meeting a visible sibling first gives false. For children A, comp, C
         * with C hidden, C is skipped and the result is comp.isVisible(). A parent that is not a
         * DTToolBarContainer, or that does not hold comp, gives false.
         */
        boolean isLastVisible(Component comp) 
        {
            boolean result = false; 
            
            Container parent = comp.getParent();
            if (parent instanceof DTToolBarContainer) {
                int i = parent.getComponentCount() - 1;
                while (i >= 0) {
                    final Component compToCheck = parent.getComponent(i);
                    if (compToCheck == comp) {
                        result = comp.isVisible();
                        break;
                    } else {
                        if (compToCheck.isVisible()) {
                            result = false;
                            break;
                        }
                    }
                    i--;
                }
            }

            return result; 
        }
    }

    /**
     * Filled by loadClass on first use in needSeparator and null until then.
     */
    static Class   internalFrameClass;
    static Class   documentContainerClass;
    static Class   multipleClientFrameClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * the inset and paint code calling it needs no exception handling.
     */
    static Class loadClass(String className)
    {
        Class clazz = null;
        try
        {
            clazz = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }
}
