package com.mathworks.page.propertyexplorer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;

/**
 * Combo listing the installed font family names, each drawn in its own font.
 */
public class FontCombo extends ComboComponent
{
	public FontCombo()
	{
		super();

		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();

		String[] familyNames = graphicsEnvironment.getAvailableFontFamilyNames();

		// Replaces the empty model from the superclass. The names are plain Strings, which the
		// renderer casts.
		DefaultComboBoxModel cmbModel = new DefaultComboBoxModel( familyNames );

		this.mCombo.setRenderer( new FontRenderer( this));

		this.mCombo.setModel( cmbModel );

		this.mCombo.setBorder( BorderFactory.createBevelBorder( BevelBorder.RAISED));
	}

	public static class FontRenderer extends JLabel
		implements ListCellRenderer
	{
		private final FontCombo combo;
		
		public FontRenderer( final FontCombo c ) {
			combo = c;
			// A JLabel paints its background only when opaque.
			setOpaque( true );
		}

		public Component getListCellRendererComponent( JList lst, Object obj, int num, boolean sel, boolean focus)
		{
			String szFont = ( String)obj ;

			// Set the rendered font conditionally, using a test font to select for font availability
			Font objFont = new Font( szFont, this.getFont().getStyle(), this.getFont().getSize());
			// Use the font only if it can display text
			if( objFont.canDisplay( 'A'))
			{
				// The renderer is reused for every cell, so a name whose font cannot display 'A'
				// is drawn in the list's font. Style and size come from the current font.
				this.setFont( objFont);
			}
			else
			{
				this.setFont( lst.getFont());
			}

			// Set the label
			this.setText( szFont );
			
			if( sel) {
				this.setForeground( lst.getSelectionForeground() );
				this.setBackground( lst.getSelectionBackground() );
			} else {
				this.setForeground( lst.getForeground() );
				// Unselected cells use light gray rather than the list background.
				this.setBackground( Color.lightGray);
			}

			return this;
		}
	}

}
