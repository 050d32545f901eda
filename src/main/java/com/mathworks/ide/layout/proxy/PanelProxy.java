/*
 * Builds a JPanel whose border is a TitledBorder wrapped around a base border chosen by an integer
 * type code. Title, font, foreground and title position are stored on the component itself as its
 * name, font, foreground and fTitlePosition, so they may be set before or after the border.
 * setBorder(int, ...) copies all four onto the titled border, and setter calls made after that
 * update it directly.
 */
package com.mathworks.ide.layout.proxy;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelProxy extends JPanel
{
	/**
	 * Null until setBorder(int, int, Color, Color) first runs; after that the same object is
	 * reused and only its inner border is replaced.
	 */
	private TitledBorder fTitledBorder ;
	/**
	 * Defaults to 0, LEFT_TOP_TITLE.
	 */
	private int fTitlePosition ;

	/**
	 * These are the border type codes accepted by setBorder(int, ...).
	 */
	private static final int EMPTY_BORDER = 0 ;
	private static final int ETCHED_IN_BORDER = 1 ;
	private static final int ETCHED_OUT_BORDER = 2 ;
	private static final int BEVELED_IN_BORDER = 3 ;
	private static final int BEVELED_OUT_BORDER = 4 ;
	private static final int LINE_BORDER = 5 ;
	/**
	 * These are title position codes for setTitlePosition, each mapped to a TitledBorder position
	 * plus a justification.
	 */
	private static final int LEFT_TOP_TITLE = 0 ;
	private static final int CENTER_TOP_TITLE = 1 ;
	private static final int RIGHT_TOP_TITLE = 2 ;
	private static final int LEFT_BOTTOM_TITLE = 3 ;
	private static final int CENTER_BOTTOM_TITLE = 4 ;
	private static final int RIGHT_BOTTOM_TITLE = 5 ;

	public void setTitle(String title)
	{
		// The component name doubles as the stored title, which is read back when the titled
		// border is built.
		setName(title) ;
		if (fTitledBorder != null)
			fTitledBorder.setTitle(title) ;
	}

	/**
	 * Change the font of the component.
	 * Note: this implementation follows the semantics of 
	 *		java.awt.Component.setFont()
	 */
	public void setFont(Font f)
	{
		super.setFont(f) ;
		// Until a titled border exists, the font stays only on the component until setBorder(int,
		// ...) copies it.
		if (fTitledBorder != null)
			fTitledBorder.setTitleFont(f) ;
	}

	/**
	 * Set the foreground color of this component.
	 */
	public void setForeground(Color fg)
	{
		super.setForeground(fg) ;
		if (fTitledBorder != null)
			fTitledBorder.setTitleColor(fg) ;
	}

	public void setTitlePosition(int pos)
	{
		fTitlePosition = pos ;
		if (fTitledBorder != null)
		{
			int justification = TitledBorder.CENTER ;
			int position = TitledBorder.TOP ;

			switch(fTitlePosition)
			{ 
			case CENTER_TOP_TITLE:
				position = TitledBorder.TOP ;
				justification = TitledBorder.CENTER ;
				break ;
			case RIGHT_TOP_TITLE:
				position = TitledBorder.TOP ;
				justification = TitledBorder.RIGHT ;
				break ;
			case LEFT_BOTTOM_TITLE:
				position = TitledBorder.BOTTOM ;
				justification = TitledBorder.LEFT ;
				break ;
			case CENTER_BOTTOM_TITLE:
				position = TitledBorder.BOTTOM ;
				justification = TitledBorder.CENTER ;
				break ;
			case RIGHT_BOTTOM_TITLE:
				position = TitledBorder.BOTTOM ;
				justification = TitledBorder.RIGHT ;
				break ;
			case LEFT_TOP_TITLE:
			// Left-top and any unrecognized code share this branch.
			default:
				position = TitledBorder.TOP ;
				justification = TitledBorder.LEFT ;
				break ;
			}
			if (fTitledBorder != null)
			{
				fTitledBorder.setTitlePosition(position) ;
				fTitledBorder.setTitleJustification(justification) ;
			}
		}
	}

	public void setBorder(int type, int thickness, Color hColor, Color sColor)
	{
		Border b = null ;

		// A type outside 0-5 leaves b null, and it is passed on as is.
		switch (type)
		{
		case EMPTY_BORDER:
			b = BorderFactory.createEmptyBorder() ;
			break ;

		case ETCHED_IN_BORDER:	
		case ETCHED_OUT_BORDER:
			// The two etched codes differ only in LOWERED versus RAISED; hColor and sColor are the
			// highlight and shadow colors.
			b = BorderFactory.createEtchedBorder(
				(type == ETCHED_IN_BORDER ? EtchedBorder.LOWERED :
				      EtchedBorder.RAISED), hColor, sColor) ;
			break ;

		case BEVELED_IN_BORDER:
		case BEVELED_OUT_BORDER:
			b = BorderFactory.createBevelBorder(
				(type == BEVELED_IN_BORDER ? BevelBorder.LOWERED :
				      BevelBorder.RAISED), hColor, sColor) ;
			break ;

		case LINE_BORDER:
			// Only the line border uses thickness, and it ignores sColor.
			b = BorderFactory.createLineBorder(hColor, thickness) ;
			break ;
		}

		if (fTitledBorder == null)
			fTitledBorder = BorderFactory.createTitledBorder(b) ;
		else
			fTitledBorder.setBorder(b) ;
		// Copied again because name, font, foreground and title position may have been set before
		// the titled border existed.
		fTitledBorder.setTitle(getName()) ;
		fTitledBorder.setTitleFont(getFont()) ;
		fTitledBorder.setTitleColor(getForeground()) ;
		setTitlePosition(fTitlePosition) ;
		// This resolves to JComponent.setBorder(Border), not to this four-argument method, so it
		// does not recurse.
		setBorder(fTitledBorder) ;
	}
}
