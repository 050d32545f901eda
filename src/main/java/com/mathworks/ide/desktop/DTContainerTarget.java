package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWContainer;
import com.mathworks.mwt.MWSplitter;
import com.mathworks.mwt.MWUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This has several methods that any type of container that can be a docking
 * target will need.
 */
abstract class DTContainerTarget extends
    MWContainer
    implements DTDockTarget
{    
    //
    // Data members
    //
    protected DTDockPath fDockPath = null;
    
    //
    // Constants
    //
    protected final static int BORDER_WIDTH = 3;
    /**
     * Also the minimum half-width of the side bands in HitTest: a band is never narrower than 2 *
     * CORNER_SIZE = 40 pixels.
     */
    protected final static int DRAG_BAR_HEIGHT = 20;
    protected final static int CORNER_SIZE = 20;

    //
    // Abstract methods
    //
    public abstract void dockClient( DTClient dClient,
        int iDropState, int x, int y, Dimension outlineSize);
    public abstract void dockClientFrame( DTClientFrame dFrame,
        int iDropState, int x, int y, Dimension outlineSize);
    
    public abstract DTDockPath getDockPath();

    /**
     * This method takes a dock size, a drop state, and a location and returns
     * a rectangular outline of where the dropped frame will end up.
     * 
     * @param dockSize
     * @param dropState
     * @param x
     * @param y
     * @param dockContainer the container that initiated the drag operation
     * @return Rectangle the relative position of the drag outline, in the
     * coordinate space of dockContainer.
     */
    public Rectangle getDockingOutline( Dimension dockSize,
        int dropState, int x, int y, DTContainer dockContainer)
    {
	Rectangle dockingOutline = new Rectangle();
	Point myLocation;
	Point resultLocation;
	// The outline is sized from this target, not from the dragged source; dockSize only caps the
	// depth along the docked edge.
	Dimension myDockSize = getSize();
	myLocation = this.getLocation();
	// getLocation is in the parent's coordinates, so it is mapped from the parent into
	// dockContainer's space, and the outline is relative to dockContainer.
	resultLocation = MWUtils.mapFromComponentToComponent
	    (myLocation, getParent(), dockContainer);
	switch( dropState)
	{
    	    case 1:
		dockingOutline.x = resultLocation.x;
		dockingOutline.y = resultLocation.y;
    	    	dockingOutline.width = myDockSize.width;
    	    	// North (1) takes the full width along the top and at most half the target's
    	    	// height. For example, a 400-high target and a 300-high source give 200; a
    	    	// 150-high source gives 150.
    	    	if( dockSize.height < myDockSize.height/2)
    		    dockingOutline.height = dockSize.height;
    		else
	    	    dockingOutline.height = myDockSize.height/2;
    	    	break;
    	    case 2:
    	    	dockingOutline.width = myDockSize.width;
    	    	if( dockSize.height < myDockSize.height/2)
    	    	    dockingOutline.height = dockSize.height;
    	    	else
	    	    dockingOutline.height = myDockSize.height/2;
	    	dockingOutline.x = resultLocation.x;
	    	// South (2) has the same depth as north but is moved down so its bottom meets the
	    	// target's bottom: y = top + 400 - 200.
	    	dockingOutline.y = resultLocation.y + myDockSize.height -
		    dockingOutline.height;
	        break;
	    case 3:
	    	dockingOutline.height = myDockSize.height;
            	// East (3) and west (4) mirror north and south horizontally, with east shifted
            	// against the right edge.
            	if( dockSize.width < myDockSize.width/2)
            	    dockingOutline.width = dockSize.width;
    	    	else
	    	    dockingOutline.width = myDockSize.width/2;
            	dockingOutline.x = resultLocation.x +
		    myDockSize.width - dockingOutline.width;
	    	dockingOutline.y = resultLocation.y;
	        break;
	    case 4:
	    	dockingOutline.height = myDockSize.height;
	     	if( dockSize.width < myDockSize.width/2)
		    dockingOutline.width = dockSize.width;
	    	else
		    dockingOutline.width = myDockSize.width/2;
	    	dockingOutline.x = resultLocation.x;
	    	dockingOutline.y = resultLocation.y;
	    	break;
	    // Tab (5) and any unknown state cover the whole target.
	    case 5:
		dockingOutline.x = resultLocation.x;
		dockingOutline.y = resultLocation.y;
		dockingOutline.width = myDockSize.width;
		dockingOutline.height = myDockSize.height;
	    	break;
	    default:
		dockingOutline.x = resultLocation.x;
		dockingOutline.y = resultLocation.y;
		dockingOutline.width = myDockSize.width;
		dockingOutline.height = myDockSize.height;
    	}
    	return dockingOutline;
    }

    /**
     * Takes an existing component, a new component, and initial size, and an
     * approximation of a desired outline. The drop state is used to determine
     * the orientation of the splitter.
     */
    protected MWSplitter
    setupSplitter( int dropState,
        Component existingComponent, Component newComponent,
        Dimension splitSize, Dimension dockSize)
    {
        // North and south (1, 2) keep orientation 1; east and west (3, 4) switch to 0.
        int orientation = 1;
        double firstfraction = 0.5;
        
	if (dropState == 3 || dropState == 4)
	    orientation = 0;
	
        MWSplitter splitter = new MWSplitter(orientation);
	splitter.setSize( splitSize);

	switch( dropState )
        {
            case 1:
                // The new component goes first for north and west and second for south and east,
                // so it sits on the edge it was dropped on.
                splitter.setFirstComponent(newComponent);
                splitter.setSecondComponent(existingComponent);
		// The fraction is the first component's share. Docking north into a 500-high split with a
		// 100-high source gives 0.2. A source of 450 or more (90%) keeps the 0.5 default.
		if( dockSize.height < splitSize.height*0.9)
		    firstfraction = (float)dockSize.height/splitSize.height;
		break;
	    case 2:
                splitter.setFirstComponent(existingComponent);
                splitter.setSecondComponent(newComponent);
                if( dockSize.height < splitSize.height*0.9)
		    firstfraction = 1.0f - (float) dockSize.height/splitSize.height;
                break;
	    case 3:
		splitter.setFirstComponent(existingComponent);
	        splitter.setSecondComponent(newComponent);
                if( dockSize.width < splitSize.width*0.9)
                    firstfraction = 1.0f - (float)dockSize.width/splitSize.width;
		break;
	    case 4:
                splitter.setFirstComponent(newComponent);
                splitter.setSecondComponent(existingComponent);
		if( dockSize.width < splitSize.width*0.9)
		    firstfraction = (float)dockSize.width/splitSize.width;
	    	break;
            // Any other drop state sets no components and leaves the divider at 0.5.
            default:
    	}

	// Clamp to [0, 1], since a negative dock size would give a negative fraction.
	if( firstfraction < 0)
	    firstfraction = 0;
	    
	if( firstfraction > 1)
	    firstfraction = 1;
	
        splitter.setDividerLocation(firstfraction); 
	
	return splitter;
    }

    // Maps a hit-test code to a drop state
    public int HitTestToDockEdge(int iCode)
    {
	int iDockLocation;
	// Maps band codes to drop states: left band to west (4), right to east (3), bottom to south
	// (2), top to north (1), title to tab (5). Corners 5 to 8 and unknown codes give 0, meaning no
	// dock.
	switch( iCode)
	{
	    case 1:
		iDockLocation = 4;
		break;
	    case 2:
	    	iDockLocation = 3;
	    	break;
	    case 3:
	    	iDockLocation = 2;
	    	break;
	    case 4:
	    	iDockLocation = 1;
	    	break;
	    case 9:
	    	iDockLocation = 5;
	    	break;
	    case 5:
	    case 6:
	    case 7:
	    case 8:
	    	iDockLocation = 0;
	    	break;
	    default:
	    	iDockLocation = 0;
	}
	return iDockLocation;
    }
    
    //
    // Mouse handling
    //

    /**
     * Makes a hit test in a dock target's coordinate
     * space. It can be used to determine which "edge"
     * or corner of a container the mouse is within, or
     * whether it is in the title area.
     * @param x mouse pointer x
     * @param y mouse pointer y
     * @param fTitleFraction This is the fraction of a dock
     * target's width that the title bar covers.
     */
    public int HitTest( int x, int y, float fTitleFraction)
    {
	int iCode = 0;
	Dimension dmDockSize = getSize();
	int iTitleWidth=0, iTitleHeight=0;
	int iCornerSize = CORNER_SIZE;
	// The bounds are inclusive, so a point on the right or bottom edge still hits. A point outside
	// returns 0.
	if( x < 0 || y < 0 || 
	    x > dmDockSize.width || y > dmDockSize.height)
	    return iCode;
	// The top 23 pixels are the title area (9). It is checked before any band, so it wins over the
	// top band and the top corners.
	iTitleHeight = 23;
	if ( y < iTitleHeight)
	{
	    iCode = 9;
	    return iCode;
	}
	
	// Each side band is fTitleFraction of the width but at least 40 pixels. For example, width 300
	// at 0.15 gives 45.
	iTitleWidth = (int)(dmDockSize.width * fTitleFraction);
	if( iTitleWidth < iCornerSize *2)
	    iTitleWidth = iCornerSize *2;
	     
        // The left and right bands are tested first, so they claim the corners. Inside them, the
        // top and bottom CORNER_SIZE pixels give codes 7/5 on the left and 8/6 on the right.
        if( x < iTitleWidth)
	{
	    if(y < iCornerSize)
	        iCode = 7;
	    else if (y < dmDockSize.height - iCornerSize)
	        iCode = 1;
	    else
	        iCode = 5;
	}
	else if ( x > dmDockSize.width - iTitleWidth)
	{
	    if(y < iCornerSize)
		iCode = 8;
	    else if (y < dmDockSize.height - iCornerSize)
		iCode = 2;
	    else
		iCode = 6;
	}
        else
	{
	    // Between the side bands, the top and bottom bands use the same fraction of the height,
	    // also at least 40.
	    iTitleHeight = (int)(dmDockSize.height*fTitleFraction);
	    if( iTitleHeight < iCornerSize *2)
		iTitleHeight = iCornerSize *2;
		    
	    if( y < iTitleHeight)
	    {	
		if ( x < iCornerSize)
		    iCode = 7;
		else if (x < dmDockSize.width - iCornerSize)
		    iCode = 4;
		else
		    iCode = 8;
	    }
	    else if ( y > dmDockSize.height - iTitleHeight)
	    {
		if ( x < iCornerSize)
		    iCode = 5;
		else if (x < dmDockSize.width - iCornerSize)
		    iCode = 3;
		else
		    iCode = 6;
	    }
	}
	// A point in the centre, outside every band, stays 0.
	return iCode;
    }
    
    /*
     * Prevents paints from erasing the background,
     * which tends to make things ugly.
     */
    public void update( Graphics g)
    {
	paint( g);
    }
}
