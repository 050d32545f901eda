package com.mathworks.mwswing;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MJLabel extends JLabel
{
	/**
	 * When true, the tip tracks the label text and shows only while the text is truncated.
	 */
	protected boolean fTipWhenTruncatedEnabled;
	
	/**
	* Creates a <code>MJLabel</code> instance with no image and with
	* an empty string for the title.  The label is centered vertically
	* in its display area.  The label's contents, once set, will be displayed
	* on the leading edge of the label's display area.
	*/
	public MJLabel()
	{
		addSafetyListener();
	}

	/**
	* Creates a <code>MJLabel</code> instance with the specified image.
	* The label is centered vertically and horizontally
	* in its display area.
	*
	* @param image The image to be displayed by the label.
	*/
	public MJLabel(Icon image)
	{
		super(image);
		addSafetyListener();
	}
    /**
     * Creates a <code>MJLabel</code> instance with the specified
     * image and horizontal alignment. The label is centered vertically
     * in its display area.
     *
     * @param image The image to be displayed by the label.
     * @param horizontalAlignment One of the following constants
     *           defined in <code>SwingConstants</code>:
     *           <code>LEFT</code>,
     *           <code>CENTER</code>,
     *           <code>RIGHT</code>,
     *           <code>LEADING</code> or
     *           <code>TRAILING</code>.
     * @exception IllegalArgumentException if <code>horizontalAlignment</code>
     *            is not one of the legal values listed above
     */
    public MJLabel(Icon image,int horizontalAlignment)
    {
		super(image,horizontalAlignment);
		addSafetyListener();
    }
    /**
     * Creates a <code>MJLabel</code> instance with the specified text.
     * The label is aligned against the leading edge of its display area,
     * and centered vertically.
     *
     * @param text  The text to be displayed by the label.
     */
    public MJLabel(String text)
    {
		super(text);
		addSafetyListener();
    }
    /**
     * Creates a <code>MJLabel</code> instance with the specified
     * text, image, and horizontal alignment.
     * The label is centered vertically in its display area.
     * The text is on the trailing edge of the image.
     *
     * @param text  The text to be displayed by the label.
     * @param icon  The image to be displayed by the label.
     * @param horizontalAlignment One of the following constants
     * 				defined in <code>SwingConstants</code>:
     * 				<code>LEFT</code>,
     * 				<code>CENTER</code>,
     * 				<code>RIGHT</code>,
     * 				<code>LEADING</code> or
     * 				<code>TRAILING</code>.
     */
    public MJLabel(String text,Icon icon,int horizontalAlignment)
    {
		super(text,icon,horizontalAlignment);
		addSafetyListener();
    }
    /**
     * Creates a <code>MJLabel</code> instance with the specified
     * text and horizontal alignment.
     *
     * The label is centered vertically in its display area.
     *
     * @param text  The text to be displayed by the label.
     * @param horizontalAlignment One of the following constants
     * 				defined in <code>SwingConstants</code>:
     * 				<code>LEFT</code>,
     * 				<code>CENTER</code>,
     * 				<code>RIGHT</code>,
     * 				<code>LEADING</code> or
     * 				<code>TRAILING</code>.
     */
    public MJLabel(String text,int horizontalAlignment)
    {
		super(text,horizontalAlignment);
		addSafetyListener();
    }

	private void addSafetyListener()
	{
    	// This is checked once, at construction. Labels created while checks are off never get the
    	// listener.
    	if (MJUtilities.threadingChecksEnabled())
    	{
    		addPropertyChangeListener(new PropertySafetyListener(this));
    	}
	}

	/**
	 * When set to <code>true</code>, a truncated {@link MJLabel} will display
	 * its full text as its tip text.  When set to <code>false</code>, a tip
	 * that is the label's text is removed.
	 * 
	 * @param enabled Should tip text display when a {@link MJLabel} is truncated?
	 */
	public void setTipWhenTruncatedEnabled(boolean enabled)
	{
		if (enabled == fTipWhenTruncatedEnabled)
			return;
		
		fTipWhenTruncatedEnabled = enabled;
		// On disable, the tip is cleared only when it is the very String object returned by
		// getText(), so a tip set to separate text is kept.
		if (enabled)
		{
			// Enabling overwrites any tip set earlier with the current text.
			setToolTipText(getText());
		}
		else if (super.getToolTipText() == getText())
			setToolTipText(null);
	}
	
	public boolean isTipWhenTruncatedEnabled()
	{
		return fTipWhenTruncatedEnabled;
	}
	
	public void setText(String text)
	{
		super.setText(text);
		// Keeps the tip in step with each new text.
		if (fTipWhenTruncatedEnabled)
			setToolTipText(text);
	}
	
	public String getToolTipText()
	{
		// A tip counts as truncated when the preferred width exceeds the current width. While the
		// feature is off, the stored tip is returned unchanged.
		return (!fTipWhenTruncatedEnabled || getPreferredSize().width > getWidth()) ? super.getToolTipText() : null;
	}
}
