package com.mathworks.page.propertyexplorer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class shows how to make a renderer for a JComboBox or JList
 * that displays a font name in its own font.
 */
public class FontComboRenderer extends JLabel
	implements ListCellRenderer
{
	/**
	 * Opaque so the label paints the selection and list background colors.
	 */
	public FontComboRenderer()
	{
		setOpaque( true);
	}

	public Component getListCellRendererComponent( JList lst, Object obj, int num, boolean sel, boolean focus)
	{
		String szFont = ( String)obj ;

		// Set the rendered font conditionally, using a test font to select for font availability
		Font objFont = new Font( szFont, this.getFont().getStyle(), this.getFont().getSize());
		// Use the font only if it can display text
		if( objFont.canDisplay( 'A'))
		{
			// The label is reused for every cell, so a font that cannot display 'A' leaves the
			// previous cell's font in place, and style and size carry over too.
			this.setFont( objFont);
		}

		// Set the label
		this.setText( szFont );
		
		if( sel) {
			this.setForeground( lst.getSelectionForeground() );
			this.setBackground( lst.getSelectionBackground() );
		} else {
			this.setForeground( lst.getForeground() );
			this.setBackground( lst.getBackground() );
		}

		return this;
	}
}
