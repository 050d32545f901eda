/*
 * Tracks one drag of a dock source across the registered containers, shows a gray XOR outline of
 * where it would land, and docks its clients on release. Events arrive as AWT mouse callbacks or
 * through the frame* wrappers. Hover and press only update status text; the first mouseDragged
 * picks a dock source and calls initDragState, later drags erase the old outline, find a target
 * and draw the new one. mouseReleased erases the outline, docks when the drag left the dead zone
 * over a target, and always returns fDragMode to DRAGNONE. The drag fields are shared by all the
 * handlers, and bDraw is shared by every instance.
 */
package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class manages all the in-process drag-docking operations for the
 * desktop.
 */
public class DTDockManager
    implements MouseListener, MouseMotionListener
{
    /**
     * For grabbing i18n resource strings
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");

    // Data members
    private Desktop fDesktop = null;
    /**
     * Containers in the order they were registered. getContainerFromID returns the first match,
     * and findDockTargetandDropState only hit-tests the element at index 0.
     */
    private Vector fDTContainers = null;

    // Modes
    private int fDragMode = 0;

    // Mode Constants
    private static final int DRAGNONE = 0;
    /**
     * Set by initDragState. mouseReleased sets the mode back to DRAGNONE.
     */
    private static final int DRAGMOVE = 1;

    // Stuff for drag and drop
    private DTDockSource fDockSource = null;
    /**
     * Holds the target found on the latest drag event; mouseReleased docks onto it.
     */
    private DTDockTarget fDockTarget = null;
    private DTContainer fDTContainer = null;
    /**
     * Drop states as updateFlyby names them: 0 none, 1 north, 2 south, 3 east, 4 west, 5 tab, 6
     * outside the container.
     */
    private int fDropState = 0;
    /**
     * Drop state of the outline now on screen, so the next XOR draw can erase it with the same
     * shape.
     */
    private int fLastDropState = 0;


    /**
     * Pointer position from the previous drag event; the difference from it moves both outlines.
     */
    private int fOldX, fOldY; // for frame tracking on mouse move
    /**
     * Follows the pointer exactly and ignores targets, so the drag outline can go back to it when
     * the pointer leaves a target.
     */
    private Point fRawOutlineLocation; // current outline location
    private Dimension fRawOutlineSize; // current outline size

    // These will be the modified outline indicating what, if
    // anything, the outline is over.
    private Point fOutlineLocation;
    /**
     * The outline that is actually drawn. It is assigned only in initDragState, so setDragOutline
     * and drawDragOutline need a drag to have started first.
     */
    private Dimension fOutlineSize;

    /**
     * Pointer position at drag start, used for the dead-zone tests.
     */
    private Point fStartLocation;

    // Definitions of "dead" area
    private static final int fDeadZone = 15;

    /**
     * Passed to getDockTargetAt as the share of the container that counts as a dock edge.
     */
    private static final float fDockSensitivity = .15f;
    private static final int fDragSensitivity = 2;

    /**
     * Set only on older Macintosh systems. When it is null, each draw takes its own Graphics from
     * the container and disposes of it.
     */
    private Graphics fDragGraphics;
    private DTExternalFrame fDragFrame;
    
    /**
     * False until the first outline is drawn in a drag. This lets the first draw skip the erase
     * step, and lets the dead zone apply only before drawing begins.
     */
    private static boolean bDraw = true;
    
    /**
     * Constructor, requires a desktop
     */
    public DTDockManager(Desktop tk)
    {
	// fOutlineLocation and fOutlineSize are left null here; initDragState assigns them.
	fDesktop = tk;
        fRawOutlineLocation = new Point();
	fRawOutlineSize = new Dimension();
	fStartLocation = new Point();
	fDTContainers = new Vector(5);
    }

    /**
     * Adds a container
     */
    public void addDTContainer( DTContainer container)
    {
        // Vector allows duplicates, and removeDTContainer removes only the first equal element.
        fDTContainers.addElement( container);
    }

    /**
     * Removes a container
     */
    public void removeDTContainer( DTContainer container)
    {
	fDTContainers.removeElement( container);
    }

    /**
     * Returns the vector of containers managed here.
     */
    Vector getDTContainerList()
    {
	// Returns the live vector, so changes made by callers affect this manager.
	return(fDTContainers);
    }

    /**
     * Used to display the dock frames at application restore.
     */
    void makeAllFramesVisible()
    {
        // Containers with no containing frame are skipped; for the rest the frame is shown and its
        // active client activated.
        DTContainer ctr = null;
	DTExternalFrame frame = null;
	int i;

	// Walk the containers in reverse order
	for ( i = fDTContainers.size()-1; i >= 0; i-- )
	{
	    ctr = (DTContainer)fDTContainers.elementAt(i);
	    frame = ctr.getContainingFrame();
	    if ( null != frame )
	    {
	        frame.setVisible( true);
		DTClient activeClient = ctr.getActiveClient();
	        if ( null != activeClient )
	            activeClient.activate();                
	        // On Unix, force a repaint of the frame
		if ( true == PlatformInfo.isUnix() )		
		    frame.repaint();
	    }	
	}	
    }

    /**
     * Collects the restoration order of the clients of all containers.
     */ 
    Vector getRestorationOrder()
    {
        Vector familyOrder = new Vector( 6);
	int i; 
		
	// Every container appends to the same vector, in registration order.
	for ( i = 0; i < fDTContainers.size(); i++)
	    ((DTContainer)fDTContainers.elementAt(i)).
	        getRestorationOrder(familyOrder);
	return(familyOrder);
    }
        
    /**
     * Undocks all clients of every container. Returns 1 if any
     * container reported 1.
     */
    public int terminateNotify()
    {
	int iResult = 0;

	// We will ignore the return code once we know at least
	// once it was terminated
	for ( int i=0; i < fDTContainers.size(); i++)
	    if( 1 == ((DTContainer)fDTContainers.elementAt(i)).
		undockAllClients(true))
		iResult = 1;
	return iResult;
    }
    
    /**
     * A low-level object wishes to determine which container they live in
     */
    public DTContainer getContainerFromID( int iContainerID)
    {
	DTContainer ctr = null;
	// ctr is cleared after each non-matching element, so null is returned when no container has
	// the ID.
	for ( int i = 0; i < fDTContainers.size(); i++)
	{
	    ctr = (DTContainer)fDTContainers.elementAt( i);
	    if ( iContainerID == ctr.getContainerID())
	    	break;
	    ctr = null;	
	}
	return ctr;
    }

    /**
     * Used by initDragState and mouseDragged to
     * update the location and size of the drag outline
     */
    private void setDragOutline( int xLoc, int yLoc, int width, int height)
    {
	fOutlineLocation.x = xLoc;
	fOutlineLocation.y = yLoc;
	fOutlineSize.width = width;
	fOutlineSize.height = height;
    }

    /**
     * Draws the drag outline in XOR mode; drawn as a tab shape
     * for the tab drop state, otherwise as a rectangle.
     */

    private void drawDragOutline(int iDropState)
    {
        Point drawPoint;
	// On Windows the point is mapped to screen coordinates because the native call draws on the
	// screen; elsewhere it stays in fDTContainer's coordinates.
	drawPoint = new Point(fOutlineLocation.x, fOutlineLocation.y);
	
	// Draw the outline in screen coordinates using the XORMode
	if( true == PlatformInfo.isWindows()) 
	    drawPoint = MWUtils.mapFromComponentToScreen( drawPoint, fDTContainer);

        // Each pass shifts the shape one pixel up and left. Three passes give a three-pixel border
        // at offsets -1, -2 and -3. On older Macintosh systems the code draws the shape once
        // unshifted, then runs one shifted pass.
        int loops = 3;
        if (PlatformInfo.isMacintosh() && !PlatformInfo.isMacOSX_1())
            loops = 1;
        
        Graphics g = fDragGraphics;
        if (g == null)
            g = fDTContainer.getGraphics();
	// XOR drawing is its own inverse: drawing the same shape again at the same place restores the
	// pixels. mouseDragged and mouseReleased erase an outline this way.
	g.setXORMode(Color.gray);
	// For the tab state, an outline at (0,0) sized 200x100 traces (0,0), (200,0), (200,80),
	// (80,80), (76,100), (14,100), (10,80), (0,80) and back. That is a body ending 20 pixels
	// short, with a sloped tab from x 10 to 80 below it.
	if( iDropState == 5)
    	{
	    final int TABWIDTH = 70;
	    final int TABHEIGHT = 20;
	    final int TABSLOPE = 4;
	    final int TABINSET = 10;
	    int [] xCoords = new int[9];
	    int [] yCoords = new int[9];
	    xCoords[0] = drawPoint.x;
	    yCoords[0] = drawPoint.y;
	 
	    xCoords[1] = drawPoint.x + fOutlineSize.width;
            yCoords[1] = drawPoint.y;
            
            xCoords[2] = drawPoint.x + fOutlineSize.width;
            yCoords[2] = drawPoint.y + fOutlineSize.height - TABHEIGHT;
                    
	    xCoords[3] = drawPoint.x + TABINSET + TABWIDTH;
	    yCoords[3] = drawPoint.y + fOutlineSize.height - TABHEIGHT;
	     
	    xCoords[4] = drawPoint.x + TABINSET + TABWIDTH - TABSLOPE;
	    yCoords[4] = drawPoint.y + fOutlineSize.height;
	    
	    xCoords[5] = drawPoint.x + TABINSET + TABSLOPE;
	    yCoords[5] = drawPoint.y + fOutlineSize.height;
	    
	    xCoords[6] = drawPoint.x + TABINSET;
	    yCoords[6] = drawPoint.y + fOutlineSize.height - TABHEIGHT;
	    
	    xCoords[7] = drawPoint.x;
	    yCoords[7] = drawPoint.y + fOutlineSize.height - TABHEIGHT;
	    
	    xCoords[8] = drawPoint.x;
	    yCoords[8] = drawPoint.y;
            
            if (PlatformInfo.isMacintosh() && !PlatformInfo.isMacOSX_1())
            g.drawPolygon( xCoords, yCoords, xCoords.length);

	    for (int i=0; i < loops; i++)
            {
        	// Coordinates are decremented before drawing, so even the first pass is offset by one
        	// pixel.
        	for (int j=0; j < xCoords.length; j++)
        	{
        	    xCoords[j]--;
        	    yCoords[j]--;
        	}
        	if( true == PlatformInfo.isWindows()) 
                    NativeJava.drawScreenPolygon( xCoords, yCoords);
        	else
                    g.drawPolygon( xCoords, yCoords, xCoords.length);
            }    
	}
    	else
    	{
    	    int [] xCoords = new int[5];
            int [] yCoords = new int[5];
    	    xCoords[0] = drawPoint.x;
    	    yCoords[0] = drawPoint.y;
    	 
    	    xCoords[1] = drawPoint.x + fOutlineSize.width;
    	    yCoords[1] = drawPoint.y;
    	    
    	    xCoords[2] = drawPoint.x + fOutlineSize.width;
    	    yCoords[2] = drawPoint.y + fOutlineSize.height;
    	    
    	    xCoords[3] = drawPoint.x;
    	    yCoords[3] = drawPoint.y + fOutlineSize.height;
    	     
    	    xCoords[4] = drawPoint.x;
    	    yCoords[4] = drawPoint.y;

            if (PlatformInfo.isMacintosh() && !PlatformInfo.isMacOSX_1())
            g.drawPolygon( xCoords, yCoords, xCoords.length);

    	    for (int i=0; i < loops; i++)
            {
                for (int j=0; j < xCoords.length; j++)
                {
                    xCoords[j]--;
                    yCoords[j]--;
                }    	    
        	if( true == PlatformInfo.isWindows())
                    NativeJava.drawScreenPolygon( xCoords, yCoords);
                else
                    g.drawPolygon( xCoords, yCoords, xCoords.length);
            }    
	}
        if (PlatformInfo.isMacintosh() && !PlatformInfo.isMacOSX_1())
        Toolkit.getDefaultToolkit().sync();
        // Disposes only a Graphics obtained in this call, never the cached fDragGraphics.
        if (g != fDragGraphics) g.dispose();
     }
    
    /**
     * Initialize state for a dragging operation.
     */
    private void initDragState( int x, int y)
    {
	    // Both drop states are cleared so the first erase and flyby start from "no target".
	    fDragMode = DRAGMOVE;
    	    fStartLocation.x = x;
    	    fStartLocation.y = y;
    	
    	    fDropState = 0;
            fLastDropState = 0;
    	
    	    // The outline paramaters are relative to fDTContainer;
    	    fOutlineLocation = fDockSource.getOutlineLocation();
    	    fOutlineSize = fDockSource.getSize();
    	
    	    setDragOutline( fOutlineLocation.x, fOutlineLocation.y,
    	    fOutlineSize.width, fOutlineSize.height);
    	
    	    // The raw outline starts as a copy of the source outline's values.
    	    fRawOutlineLocation.x = fOutlineLocation.x;
    	    fRawOutlineLocation.y = fOutlineLocation.y;
    	
    	    fRawOutlineSize.width = fOutlineSize.width;
    	    fRawOutlineSize.height = fOutlineSize.height;
    	
    	    // Need the old x and y
    	    fOldX = x;
    	    fOldY = y;
            
          // Caches the containing frame's Graphics. If the drag now comes from a different frame,
          // the old Graphics is disposed and a new one is fetched.
          if (PlatformInfo.isMacintosh() && !PlatformInfo.isMacOSX_1())
          {
            if (fDragFrame != fDTContainer.getContainingFrame())
            {
              if (fDragGraphics != null)
              {
                fDragGraphics.dispose();
                fDragGraphics = null;
              }
              fDragFrame = fDTContainer.getContainingFrame();
            }
            if (fDragGraphics == null && fDragFrame != null)
              fDragGraphics = fDragFrame.getGraphics();
          }
    }
    
    /*
     * Helper for mouse* methods. Updates flyby text on source
     * frame status bar based on the drop state.
     */
    private void updateFlyby(int iDropState)
    {
	// A state outside 0 to 6 leaves the empty string as the status text.
	String statusText = "";
        switch( iDropState)
	{
	    case 0:
		statusText = sRes.getString("status.MovetoBorder");
		break;
	    case 1:
		statusText = sRes.getString("status.ReleasetoNorth");
		break;
	    case 2:
		statusText = sRes.getString("status.ReleasetoSouth");
	    	break;
	    case 3:
		statusText = sRes.getString("status.ReleasetoEast");
	    	break;
	    case 4:
		statusText = sRes.getString("status.ReleasetoWest");
	    	break;
	    case 5:
		statusText = sRes.getString("status.ReleasetoTab");
	    	break;
	    case 6:
		statusText = sRes.getString("status.ReleasetoOutside");
	    	break;
	    default:
	}
	if( null != fDockSource)
	    fDockSource.getDTContainer().setStatusText( statusText);
    }

    // Finds the dock target under the pointer and sets fDropState
    private DTDockTarget findDockTargetandDropState(
	Component currentObj, int x, int y)
    {
	DTDockTarget dTarget = null;

	boolean bOutSide = false;
	int i;

	Point p;

	// The i < 1 bound limits the search to the first registered container.
	for ( i = 0; i < fDTContainers.size() && i < 1; i++ )
	{
	    DTContainer ctr = (DTContainer)fDTContainers.elementAt(i);
	    p = MWUtils.mapFromComponentToComponent(new Point(x,y),currentObj,ctr);
	    DTExternalFrame frame = ctr.getContainingFrame();
	    Dimension dmSize = ctr.getSize();
	    // The pointer must lie within the container's bounds, edges included, and its frame must
	    // be active.
	    if ( frame.isFrameActive() &&
	         p.x >= 0 && p.x <= dmSize.width &&
	         p.y >= 0 && p.y <= dmSize.height )
    	    {
	    	dTarget = ctr.getDockTargetAt( p, fDockSensitivity);
	    	// With no target, or one the source rejects, the drop state becomes 0. A rejected
	    	// target is still returned, but with state 0, so mouseDragged treats it as no target.
	    	if( null == dTarget || true == fDockSource.rejectDockTarget(dTarget))
	    	{
		    fDropState = 0;
		}
		else
		{
	      	    fDockTarget = dTarget;
	      	    fDropState = dTarget.getDropState();
	    	    break;
	    	}
	    }
	    else
		bOutSide = true;
	}
	// An external target with state 6 is made only when the pointer was outside the container.
	// Inside it with no usable target, the state stays 0.
	if( bOutSide == true && (null == dTarget ||
	    0 == fDropState ))
	{
    	    dTarget = new DTExternalTarget( fDesktop);
	    fDropState = 6;
	}
	return dTarget;
    }

    public void frameEntered(DTExternalFrame frame,int x, int y)
    {
       // The synthetic event has id 0 and the frame as its source; the handlers read only its
       // component and coordinates.
       mouseEntered(new MouseEvent(frame,0,0,0,x,y,0,false));
    }

    public void framePressed(DTExternalFrame frame,int x, int y)
    {
       mousePressed(new MouseEvent(frame,0,0,0,x,y,0,false));
    }

    public void frameDragged(DTExternalFrame frame,int x, int y)
    {
       mouseDragged(new MouseEvent(frame,0,0,0,x,y,0,false));
    }

    public void frameReleased(DTExternalFrame frame,int x, int y)
    {
       mouseReleased(new MouseEvent(frame,0,0,0,x,y,0,false));
    }

    public void frameExited(DTExternalFrame frame, int x, int y)
    {
        mouseExited(new MouseEvent(frame,0,0,0,x,y,0,false));
    }


    /*
     * Interface Implementation MouseListener
     */

    /**
     * When not dragging, looks up the dock source under the pointer
     * and shows a hint if the pointer is on its drag hotspot.
     */ 
    public void mouseEntered(MouseEvent e)
    {
	int x = e.getX();
	int y = e.getY();
	Component currentObj = e.getComponent();

	if ( DRAGNONE == fDragMode )
	{
	    // The factory may return null, which leaves every later hint handler idle until the next
	    // lookup.
	    fDockSource = DTDockSource.dockSourceFactory(currentObj, x, y);
	    if( null != fDockSource && true ==
		fDockSource.isDragHotspot(x,y))
		fDockSource.getDTContainer().setStatusText(
		    sRes.getString("status.toMove"));
	}
    }
    
    public void mousePressed(MouseEvent e)
    {	
	if( null != fDockSource && DRAGNONE == fDragMode)
	    if( true == fDockSource.isDragHotspot( e.getX(), e.getY()))	
	        fDockSource.getDTContainer().setStatusText(
		    sRes.getString("status.BeginDrag"));
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseMoved( MouseEvent e)
    {
	// Passing null clears the status text once the pointer leaves the hotspot.
	if( null != fDockSource && DRAGNONE == fDragMode)
	{
	    if ( true == fDockSource.isDragHotspot( e.getX(), e.getY()))
	    	fDockSource.getDTContainer().setStatusText(
	    	    sRes.getString("status.HeretoMove"));
	    else
		fDockSource.getDTContainer().setStatusText( null);
	}
    }
        
    public void mouseExited(MouseEvent e)
    {
 	if( null != fDockSource && DRAGNONE == fDragMode)
	    fDockSource.getDTContainer().setStatusText( null);
    }

    public void mouseDragged( MouseEvent e)
    {
	MouseEvent pMouse = e;

	int x = pMouse.getX();
	int y = pMouse.getY();
	
	// The first drag event chooses the source and starts the drag with bDraw false. If no source
	// is found, the mode stays DRAGNONE and the next drag event tries again.
	if ( DRAGNONE == fDragMode)
	{
	    bDraw = false;
	    fDockSource = DTDockSource.dockSourceFactory(e.getComponent(), x, y);
	    if( null != fDockSource)
	    {
		fDTContainer = fDockSource.getDTContainer();
		initDragState( x, y);
	    }
	}
	else
	{
	    // Ignore movement inside the dead zone until
	    // drawing has started.
	    if( Math.abs(x - fStartLocation.x) < fDeadZone &&
		Math.abs(y - fStartLocation.y) < fDeadZone &&
		false == bDraw )
		return;
	    else
	    {
		// Uses the drop state from the previous event; the new state is computed below.
		updateFlyby( fDropState);
		
		// Erases the outline drawn last time. If nothing has been drawn yet, it only turns drawing
		// on for the draw at the end of this call.
		if ( true == bDraw)
		    drawDragOutline( fLastDropState);
		else
		    bDraw = true;
	    }
	}
	
	if ( DRAGMOVE == fDragMode)
	{
	    // Both outlines move by the same pointer delta, so they stay equal while no target is hit.
	    fOutlineLocation.x += x - fOldX;		
	    fOutlineLocation.y += y - fOldY;
	    fRawOutlineLocation.x += x - fOldX;
	    fRawOutlineLocation.y += y - fOldY;

	    fDockTarget = findDockTargetandDropState(pMouse.getComponent(), x, y);

	    if( null != fDockTarget && 0 != fDropState)
	    {
		// Set the associated outline to that of the dockTarget
		Rectangle dockingOutline;
		// Replaces the drag outline with the target's outline for this drop state, in
		// fDTContainer's coordinates.
		dockingOutline = fDockTarget.getDockingOutline( 
		    fDockSource.getSize(), fDropState, 
		    fRawOutlineLocation.x, fRawOutlineLocation.y, fDTContainer);
		setDragOutline( 
		    dockingOutline.x, dockingOutline.y,
		    dockingOutline.width, dockingOutline.height);
	    }
	    else
	    {
		// No dockable target
                // Use the last position of the cursor
		// to calculate a rectangular outline
		if( 0 != fLastDropState)
		    setDragOutline( 
			fRawOutlineLocation.x, fRawOutlineLocation.y,
			fRawOutlineSize.width, fRawOutlineSize.height);
	    }
	}
	if( true == bDraw)
	    drawDragOutline( fDropState);

	// Saved for the next event's delta and for erasing this outline.
	fOldX = x;
	fOldY = y;
	fLastDropState = fDropState;
    }

    public void mouseReleased(MouseEvent e) 
    {
	MouseEvent pMouse = e;
	int x = pMouse.getX();
	int y = pMouse.getY();

	// Erase the last outline
	if ( DRAGMOVE == fDragMode && true == bDraw)
	{
	    // Erases the last outline. Docking follows only if the pointer moved more than the dead
	    // zone on either axis and a drop state is set.
	    drawDragOutline( fLastDropState);
    	    if (( Math.abs(x - fStartLocation.x) > fDeadZone ||
    		Math.abs(y - fStartLocation.y) > fDeadZone )
    		&& 0 != fDropState)
    	    {
	        Point p;
	        // We're in component coords, go to screen coords
	        p = MWUtils.mapFromComponentToScreen(
	    	    new Point(fOutlineLocation.x, fOutlineLocation.y),
	    	    fDTContainer);
                if( null != fDockSource)
		    fDockSource.getDTContainer().setStatusText( null);
	        
	        fDockSource.dockClients( fDockTarget, 
		    fDropState, p.x, p.y, fOutlineSize);
	        // Dock paths are refreshed after the client layout changes.
	        fDesktop.updateDockPaths();
    	    }
	}
	else if (null != fDockSource)
	{
	    fDockSource.getDTContainer().setStatusText( null);
	}
	// Always ends the drag, whether or not anything was docked. bDraw is reset when the next drag
	// starts.
	fDragMode = DRAGNONE;
    }
}
