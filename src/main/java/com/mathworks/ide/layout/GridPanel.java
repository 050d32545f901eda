/*
 * Lays out children in one column (VERTICAL) or one row (any other value) of equal cells with
 * GridLayout, using the given gap only between neighbours along that axis.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWPanel;

import java.awt.GridLayout;

class GridPanel extends MWPanel {
    
    static final int VERTICAL = 0;
    static final int HORIZONTAL = 1;
    
     protected GridPanel(int orientation, int gap) {
         super();
        if (orientation == VERTICAL) {
 		   GridLayout layout = new GridLayout(0, 1);
 		   layout.setVgap(gap);
 		   layout.setHgap(0);
 		   this.setLayout(layout);
        }
	else {
		GridLayout layout = new GridLayout(1, 0);
		layout.setHgap(gap);
		layout.setVgap(0);
		this.setLayout(layout);
	    }
    }
}
