/*
 * Draws and edits MenuNode values in a table cell. Rendering turns a node into an icon and text
 * through MenuEditorUtils.getTreeData and passes that to the image-resource cell. In-place editing
 * starts from the node's label for type 1 or its tag for type 2 and writes the edited text back to
 * the same field. It then cancels the edit and fires a value-changed event so the table shows the
 * new text. The edit field is shifted right to leave room for the icon.
 */
package com.mathworks.ide.layout.menueditor;

import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.table.CellImageResource;
import com.mathworks.mwt.table.LabeledImageResource;
import com.mathworks.mwt.table.Style;
import com.mathworks.mwt.table.Table;

import java.awt.Graphics;
import java.awt.Rectangle;

//======================================================================
class CellMenuNode extends CellImageResource
{
	//-------------------------------------------------------------------
	public CellMenuNode( Table table )
	{ super( table ); }

	//-------------------------------------------------------------------
	public void render( Graphics g, 
			    int row, int column, 
			    Rectangle r, 
			    Object data,
			    Style style, 
			    boolean isSelected)
	{ 
		// Any value that is not a MenuNode is left undrawn.
		if ( data instanceof MenuNode )
		{
			LabeledImageResource lir = 
				MenuEditorUtils.getTreeData( (MenuNode)data );

			super.render( g, row, column, r, lir, style, isSelected );
		}
	} 

	//-------------------------------------------------------------------
	protected Rectangle getFieldBounds(int row, int column)
	{
		// For example, a left margin of 4 gives a delta of 20, so a field at x 10 with width 100
		// becomes x 30 with width 80.
		Rectangle rect;

		// Get the bounds using the superclass method
		rect = super.getFieldBounds(row, column);

		// Account for the default icon size and the margins around it
		int delta = 16 + getTable().
			      getCellStyle(row,column).getMargins().left;
		rect.x     += delta;
		rect.width -= delta;

		return rect;
	}

	//-------------------------------------------------------------------
	protected String 
	getInitialValue(int row, int column)
	{
		String rval = "";
		Object val  = getTable().getData().getData(row, column);
		if ( val instanceof MenuNode )
		{
			MenuNode node = (MenuNode)val;
			// Any other type leaves the field starting empty; null label or tag values also start
			// it as "".
			switch( node.getType() )
			{
			case 1 :
				rval = node.getLabel();
				if ( rval == null )
					rval = "";
				break;
			case 2 :
				rval = node.getTag();
				if ( rval == null )
					rval = "";
				break;
			}
		}

		return rval;
	}

	//-------------------------------------------------------------------
	public void commitEdit( int row, int col )
	{
		MWTextField text = getField();
		// Without an active field nothing is written, but the edit is still cancelled and the
		// change event still fires.
		if(text != null)
		{
			Object val = getTable().getData().getData(row, col);
			if ( val instanceof MenuNode )
			{
				MenuNode node = (MenuNode)val;
				// Type 1 writes the label and type 2 the tag, matching what getInitialValue and
				// getTreeData read for display. Other types are left unchanged.
				switch( node.getType() )
				{
				case 1 :
					node.setLabel( text.getText() );
					break;
				case 2 :
					node.setTag( text.getText() );
					break;
				}
			}
		}

		// The edit is ended before the event is fired, so the redraw shows the node rather than
		// the edit field.
		cancelEdit(row, col);

		// Pick up the new label
		getTable().fireValueChangedEvent(row, col);
	}
}
