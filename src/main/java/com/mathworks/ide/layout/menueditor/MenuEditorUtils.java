/*
 * Static helpers for the menu editor: string lookups from a resource bundle that is loaded on
 * first use, with optional number substitution, and the icon and text shown for a MenuNode in the
 * tree.
 */
package com.mathworks.ide.layout.menueditor;

import com.mathworks.mwt.table.LabeledImageResource;

import java.text.MessageFormat;
import java.util.ResourceBundle;

//================================================================
class MenuEditorUtils
{
	private static final String RES_DIR      = 
		"/com/mathworks/ide/layout/menueditor/resources/";
	private static final String RES_BDL      = 
		"com.mathworks.ide.layout.menueditor.resources.RES_MenuEditor";

	private static ResourceBundle sBundle  = null;
	private static MessageFormat   sFormat = null;

	//----------------------------------------------------------------
	protected static String getResource( String id )
	{
		String rval = null;

		// The bundle is loaded once and cached; ResourceBundle throws if the bundle or key is
		// missing, and no exception is caught here.
		if ( sBundle == null )
	        	sBundle = ResourceBundle.getBundle( RES_BDL );
		if ( sBundle != null )
			rval = sBundle.getString( id );

		return rval;
	}

	//----------------------------------------------------------------
	protected static String getResource( String id, int value )
	{
		String str = getResource( id );

		if ( str != null ) 
		{
			// The call fills the resource text's {0} with the value, for example "Item {0}" with 3
			// gives "Item 3". The argument is sent as a String, so no number formatting is
			// applied.
			if ( sFormat == null ) 
				sFormat = new MessageFormat( "" );

			String[] source = new String[1];
			source[0] = Integer.toString( value );
			str = sFormat.format( str, source );
		}

		return str;
	}

	//----------------------------------------------------------------
	protected static LabeledImageResource getTreeData( MenuNode node )
	{
		String iconPath = null;
		String label = null;
		LabeledImageResource rval = null;

		if ( node != null )
		{
			switch( node.getType() )
			{
			case 1 :
				// Type 1 nodes show the menu icon at the root and the menu-item icon otherwise;
				// type 2 shows the context-menu icon and the tag instead of the label.
				if ( node.isRoot() )
					iconPath = RES_DIR + "menu.gif";
				else
					iconPath = RES_DIR + "menuitem.gif";
				label = node.getLabel();
				// A null label or tag is shown as two single quotes. Null nodes and other types
				// return null.
				if ( label == null )
					label = "''";
				rval = new LabeledImageResource( iconPath, label );
				break;
			case 2 :
				iconPath = RES_DIR + "contextmenu.gif";
				label = node.getTag();
				if ( label == null )
					label = "''";
				rval = new LabeledImageResource( iconPath, label );
				break;
			}
		}

		return rval;
	}
}
