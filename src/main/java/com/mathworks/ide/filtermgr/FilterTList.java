/*
 * A list widget whose preferred size is a fixed 200-pixel width and fourteen rows of cells.
 */
package com.mathworks.ide.filtermgr;

import com.mathworks.mwt.MWTList;

import java.awt.Dimension;

class FilterTList extends MWTList {
	
	FilterTList() {
		
		super(false, false);
	}

	public Dimension getPreferredSize() {
		
		// With 16-pixel cells, preferred height is 14 * 16 + 1 = 225 pixels.
		return new Dimension(200, 14 * getCellHeight() + 1);
	}
}
