package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWScrollbar;

/**
 * Scrollbar whose thickness is fixed to its preferred width and whose orientation follows the
 * bounds it is given.
 */
public class LOScrollbar extends MWScrollbar {
    
    private LOEvents fEvents;

    
    public LOScrollbar() {
		super();
		// Every instance starts with its own LOEvents bound to this component. setEvents may later
		// replace it or clear it to null.
		fEvents = new LOEvents(this);
    }
    
    public LOScrollbar(int orientation) {
		super(orientation);
		fEvents = new LOEvents(this);
    }
    
    public LOEvents getEvents() {
		return fEvents;
    }

    /**
     * Unwires the old handler before wiring the new one, so the old one never keeps receiving
     * events. Null is allowed and leaves the scrollbar with no handler.
     */
    public void setEvents(LOEvents events) {
    	if (null != fEvents) {
    		fEvents.unwireEvents();
    	}
    	fEvents = events;
    	if (null != events) {
    		events.wireEvents();
    	}
    }
	
	/**
	 * Forces the thin side to the preferred width and sets the orientation
	 * from the requested shape.
	 */
	public void setBounds(int x, int y, int width, int height) {
		boolean wide = width > height;
		if(wide)
			height = getPreferredWidth();
		else
			width = getPreferredWidth();
			
		super.setBounds(x, y, width, height);
		
		// This test runs on the requested size, not the adjusted one. A square is treated as not
		// wide, so its width is shrunk. With a preferred width of 16, a 10x5 request becomes 10x16
		// and gets HORIZONTAL.
		if(wide)
			setOrientation(HORIZONTAL);
		else
			setOrientation(VERTICAL);
	}
}
