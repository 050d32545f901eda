package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * A grip handle whose look depends on the platform. <code>paint()</code> paints the area inside
 * the insets, which come from an empty border.
 */
public class MJGrip extends JComponent
{
	/**
	 * UI delegates read this directly. Any value other than VERTICAL is laid out and painted as
	 * horizontal.
	 */
	protected int fOrientation;
    private static final String UI_CLASS_ID = "GripUI";
    /**
     * Color of the stripe pattern drawn by {@link MacUI}.
     */
    private static final Color MAC_STRIPE_COLOR = new Color(125,125,125);


    //register the platform specific UI class
    static
    {
    	// This runs once, when the class loads. UIManager.getUI looks up getUIClassID() in these
    	// defaults, so the key must match UI_CLASS_ID.
    	UIDefaults defaults = UIManager.getDefaults();
        if (PlatformInfo.isWindows()) {
            if (PlatformInfo.useWindowsXPAppearance()) {
                defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJGrip$WindowsXPUI");
            } else {
                defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJGrip$BasicUI");
            }
        } else if (PlatformInfo.isMacintosh()) {
            defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJGrip$MacUI");
        } else {
            defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJGrip$BasicUI");
        }
    }

    /**
     * Creates a vertical grip.
     * @see SwingConstants
     */
	public MJGrip()
	{
		this(SwingConstants.VERTICAL);
	}

    /**
     * Creates a grip.
     * @param orientation <code>SwingConstants.HORIZONTAL</code> or <code>SwingConstants.VERTICAL</code>.
     * @see SwingConstants
     */
	public MJGrip(int orientation)
	{
		fOrientation = orientation;
       	// The 2-pixel empty border supplies the insets every delegate subtracts. For example,
       	// BasicUI's vertical preferred width is 2 + 2 + 3 = 7.
       	setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		updateUI();
	}
    
    /**
     * Gets the orientation.
     * @return Returns <code>SwingConstants.HORIZONTAL</code> or
     * <code>SwingConstants.VERTICAL</code>.
     * @see SwingConstants
     */
	public int getOrientation()
	{
		return fOrientation;
	}

    /**
     * Sets the orientation.
     * @param orientation <code>SwingConstants.HORIZONTAL</code> or <code>SwingConstants.VERTICAL</code>.
     * @see SwingConstants
     */
	public void setOrientation(int orientation)
	{
		if (orientation == fOrientation)
			return;
		
		fOrientation = orientation;
		// Preferred and maximum sizes swap axes with orientation, so layout must run again.
		revalidate();
	}

    /**
     * Updates the <code>ComponentUI</code> of the <code>JComponent</code>
     */
    public void updateUI() {
        setUI(UIManager.getUI(this));
    }

    public String getUIClassID() {
        return UI_CLASS_ID;
    }

	public static class BasicUI extends ComponentUI
	{
		/**
		 * @param c the component being created
		 * @return a new <code>BasicUI</code>
		 */
		public static ComponentUI createUI(JComponent c)
		{
			return new BasicUI();
		}

		//vertical: grip width plus insets, no height
		//horizontal: grip height plus insets, no width
        public Dimension getPreferredSize(JComponent c) {
            Insets insets = c.getInsets();
            if (((MJGrip)c).fOrientation == SwingConstants.VERTICAL)
            {
                return new Dimension(insets.left + insets.right + 3, 0);
            }
            return new Dimension(0, insets.top + insets.bottom + 3);
		}
		
		//preferred size, unlimited along the grip
		public Dimension getMaximumSize(JComponent component)
		{
			// A vertical grip 7 wide therefore gets a maximum of 7 x Integer.MAX_VALUE.
			Dimension max = getPreferredSize(component);
			if (((MJGrip)component).fOrientation == SwingConstants.VERTICAL)
			{
				max.height = Integer.MAX_VALUE;
			}
			else
			{
				max.width = Integer.MAX_VALUE;
			}
			return max;
		}

        public void paint(Graphics g, JComponent component) {
            int width = component.getWidth();
            int height = component.getHeight();
            Insets margin = component.getInsets();
            int widthBound = width - margin.right;
            int heightBound = height - margin.bottom;
            Color save = g.getColor();
            g.setColor(UIManager.getColor("control"));
            g.fillRect(0, 0, width, height);
            g.setColor(UIManager.getColor("controlLtHighlight"));
            // Light lines on the left and top and dark lines on the bottom and right make a raised
            // bevel. In a 7-wide vertical grip they fall at x = 2 and x = 4.
            g.drawLine(margin.left, margin.top + 1, margin.left, heightBound - 2);
            g.drawLine(margin.left, margin.top, widthBound - 2, margin.top);
            g.setColor(UIManager.getColor("controlShadow"));
            g.drawLine(margin.left, heightBound - 1, width - margin.right - 1, heightBound - 1);
            g.drawLine(widthBound - 1, margin.top, widthBound - 1, heightBound - 1);
            g.setColor(save);
        }
    }
    
    public static class WindowsXPUI extends BasicUI
    {
		/**
		 * @param c the component being created
		 * @return a new <code>WindowsXPUI</code>
		 */
		public static ComponentUI createUI(JComponent c)
		{
			return new WindowsXPUI();
		}

		//vertical: grip width plus insets, no height
		//horizontal: grip height plus insets, no width
		public Dimension getPreferredSize(JComponent c)
		{
			Insets insets = c.getInsets();
			if (((MJGrip)c).fOrientation == SwingConstants.VERTICAL)
			{
				return new Dimension(insets.left + insets.right + 6, 0);
			}
			return new Dimension(0, insets.top + insets.bottom + 6);
		}

		public void paint(Graphics g, JComponent component)
		{
			int width = component.getWidth();
			int height = component.getHeight();
			Insets margin = component.getInsets();
			int usefulHeight = height - margin.top - margin.bottom;
			int usefulWidth = width - margin.left - margin.right;

			Color normalColor = UIManager.getColor("control");
			Color lightColor = normalColor.brighter();
			Color darkColor = normalColor.darker();
			Color save = g.getColor();
			
			boolean vertical = ((MJGrip)component).fOrientation == SwingConstants.VERTICAL;
	
			g.setColor(normalColor);
			g.fillRect(0, 0, width, height);
			
			g.setColor(lightColor);
			// The light pass is shifted one pixel from the dark pass, so each dark patch has a
			// light edge beside it.
			paintPatches(g, vertical, margin.left + (vertical ? 1 : 0), margin.right + 1, usefulWidth, usefulHeight);
			g.setColor(darkColor);
			paintPatches(g, vertical, margin.left + (vertical ? 0 : 1), margin.right, usefulWidth, usefulHeight);
	
			g.setColor(save);
		}

		//paints 2x2 patches in columns 3 pixels apart, every other row, alternating between columns
		private void paintPatches(Graphics g, boolean vertical, int left, int top, int width, int height)
		{
			// Each patch sits in a 3-pixel cell. A 6-pixel interior gives 2 columns.
			int numberOfColumns = width / 3;
			int numberOfRows = height / 3;
			
			for (int column = 0, pixXstart = left, startRow = (vertical ? 0 : 1); column < numberOfColumns; ++column, pixXstart += 3, startRow ^= 1)
			{
				// Each column starts at row 0 or 1 and steps two rows, so adjacent columns are
				// offset by 3 pixels. For example, height 30 gives 10 rows: one column gets rows
				// 0, 2, 4, 6, 8 and the next gets rows 1, 3, 5, 7, 9.
				for (int row = startRow, pixYstart = top + startRow * 3; row < numberOfRows; row += 2, pixYstart += 6)
				{
					g.fillRect(pixXstart, pixYstart, 2, 2);
				}
			}
		}
    }
    
    public static class MacUI extends BasicUI
    {
		/**
		 * @param c the component being created
		 * @return a new <code>MacUI</code>
		 */
		public static ComponentUI createUI(JComponent c)
		{
			return new MacUI();
		}

        //vertical: grip width plus insets, no height
		//horizontal: grip height plus insets, no width
		public Dimension getPreferredSize(JComponent c)
		{
			Insets insets = c.getInsets();
			if (((MJGrip)c).fOrientation == SwingConstants.VERTICAL)
			{
				return new Dimension(insets.left + insets.right + 8, 0);
			}
			return new Dimension(0, insets.top + insets.bottom + 8);
		}

		public void paint(Graphics g, JComponent component)
		{
			int width = component.getWidth();
			int height = component.getHeight();
			Insets margin = component.getInsets();
			
			int widthBound = width - margin.right;
			int heightBound = height - margin.bottom;

			Color save = g.getColor();
			
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);
			
			g.setColor(MAC_STRIPE_COLOR);
			Graphics2D graphics2d = (Graphics2D)g;
			// The caller's antialiasing hint is saved here and put back after painting. The cast
			// assumes a Graphics2D.
			Object initialAAIntent = graphics2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// width and height now hold the size of the area inside the insets.
			width = widthBound - margin.left;
			height = heightBound - margin.top;
			
			Shape startClip = g.getClip();
			// Clipping to the inset area keeps stripes that start outside it off the border. The
			// original clip is restored at the end.
			g.setClip(margin.left, margin.top, width, height);

			//diagonal stripes 4 pixels apart, clipped to the inset area
			if (height < width)
			{
				//horizontal dominant
				for (int loop = margin.left - height / 4 * 4 - 1,
						endX = loop + height;
					loop < margin.left + width; loop += 4, endX += 4)
				{
					g.drawLine(loop, heightBound, endX, margin.top);
				}
			}
			else
			{
				//vertical dominant
				for (int loop = margin.top - width / 4 * 4 - 1,
						startX = widthBound;
				loop < margin.top + height; loop += 4)
				{
					g.drawLine(startX, loop, margin.left, loop + width);
				}
			}
			g.setClip(startClip);
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, initialAAIntent);
			g.setColor(save);
		}
    }
}
