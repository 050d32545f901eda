/*
 * Draws a ruler beside the layout area and lets the user drag guides out of it. Visibility is kept
 * in the SHOWRULERS preference, which is read at construction and written only when setRulerState
 * changes it. The grid width sets the major interval, the label unit and the label interval, whose
 * sign depends on whether labels start at zero. A mouse press creates a RulerGuideDrag that
 * receives the drag and release events until the release clears it.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWRuler;
import com.mathworks.services.Prefs;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class LayoutRuler extends MWRuler implements MouseListener, MouseMotionListener {

    private LayoutArea fLayoutArea;
    private RulerGuideDrag fGuideTracker;

    static final String SHOWRULERS = "LayoutShowRulers";

    LayoutRuler(LayoutArea area, int orientation, int labelStart) {
	super(orientation, 10, 50);
	setLabelStart(labelStart);
	setVisible(Prefs.getBooleanPref(SHOWRULERS, false));
	fLayoutArea = area;
	addMouseListener(this);
	addMouseMotionListener(this);
    }

    /**
     * Only a change of label start touches the interval: moving to 0 makes it positive and leaving
     * 0 negates it. For example, major 10 with start going from 0 to 5 gives -10.
     */
    public void setLabelStart(int labelStart) {
	int oldLabelStart = getLabelStart();
	if (labelStart != oldLabelStart) {
	    super.setLabelStart(labelStart);
	    if (labelStart == 0) {
		setLabelInterval( getMajorInterval() );
	    } else {
		if (oldLabelStart == 0) {
		    setLabelInterval( -getMajorInterval() );
		}
	    }
	} //end if
    }

    // get the current grid setting, without changing the grid
    int getGridWidth() {
	return getMajorInterval();
    }
    
    void setGridWidth(int gridWidth) {
	setMajorInterval(gridWidth);
	if (getLabelStart() == 0) {
	    setLabelInterval( gridWidth );
	} else {
	    setLabelInterval( -gridWidth );
	}
	setLabelUnit(gridWidth);
    }
	
    // set guide visibility
    synchronized void setRulerState(boolean wantsToShow) {
	if (getRulerState() != wantsToShow) {
	    setVisible(wantsToShow);
	    Prefs.setBooleanPref(SHOWRULERS, wantsToShow);
	}
    }

    // get the current guide visibility state
    boolean getRulerState() {
	return isVisible();
    }

    public void mouseClicked(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public synchronized void mouseReleased(MouseEvent e) {
	if (fGuideTracker != null) {
	    fGuideTracker.mouseReleased(e);
	    fGuideTracker = null;
	}
    }

    /**
     * Each press starts a fresh tracker. Drags before any press, or after a release, are ignored
     * because the field is null.
     */
    public void mousePressed(MouseEvent e) {
	fGuideTracker = new RulerGuideDrag(fLayoutArea, getOrientation());
	fGuideTracker.mousePressed(e);
    }

    public void mouseDragged(MouseEvent e) {
	if (fGuideTracker != null) {
	    fGuideTracker.mouseDragged(e);
	}
    }
	
    /**
     * Orientations other than 0 and 1 leave the cursor unchanged.
     */
    public void mouseMoved(MouseEvent e) {
	// set cursor according to orientation
	if(getOrientation() == 1)
	    setCursor(Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR ) );
	else if (getOrientation() == 0)
	    setCursor(Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR ) );
    }
	
    // create and return a ruler mitre component 
    static Component buildMitre() {
	return new RulerMitre();
    }

    // the mitre is a mostly blank component
	
    private static class RulerMitre extends Component {

	public void paint(Graphics g) {
	    MWRuler.drawMitre(g, getSize());
	}
    }
}
