/*
 * Draws a boolean property's value with a square toggle button at the left of the value column,
 * and flips the value when a press that began on the button is released inside it. clickValue
 * starts tracking when the press lands in the square. mouseDragged redraws the button pressed or
 * raised as the pointer enters or leaves it. mouseReleased toggles the value if the pointer is
 * still inside and clears the tracking state. The three fields are shared by these calls, so drags
 * and releases act only after such a press.
 */
package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.MWPropertyEditorUtils;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/** 
 * A property cell that shows a boolean value with a button
 * that toggles it.
 */
class PropertyCellBoolean extends PropertyCell {
    /**
     * Button square captured at press time; later drags and the release are tested against it, not
     * against the current layout.
     */
    private Rectangle fTrackRect = null;
    /**
     * True from a press on the button until the next release; isTracking reports it.
     */
    private boolean fTracking = false;
    /**
     * Whether the pointer was inside fTrackRect at the last press or drag, so the button is
     * redrawn only when this changes.
     */
    private boolean fMouseIn = false;
    
	PropertyCellBoolean(PropertyViewList view, PropertyTarget tgt, int parentId, int itemId, NamedEditor editor) {
        super(view, tgt, parentId, itemId, editor);
	}

	boolean isTracking() {
		return fTracking;
	}
    
	boolean clickValue(Point pos, Rectangle rect) {
        boolean used = false;
		// Button square is one pixel below the top and row-height-minus-one wide and tall; e.g.
		// rect (10,20,200,17) gives b1 (10,21,16,16), the same square drawValue and
		// PropertyCell.drawValue use.
		Rectangle b1 = new Rectangle(rect.x, rect.y+1, 
                                     rect.height-1, rect.height-1);
		Rectangle value = new Rectangle(b1.x + b1.width, b1.y, 
                                        rect.width - b1.width, b1.height);
        
        if (b1.contains(pos)) {
            fTrackRect = b1;
            fTracking = true;
            fMouseIn = true;
            // The pressed button is drawn at once on a fresh Graphics from the view, which is
            // disposed after drawing.
            Graphics g = getView().getGraphics();
            drawIconButton(g, fMouseIn, fTrackRect);
            g.dispose();
            used = true;
        } else {
            used = super.clickValue(pos, rect);
        }
		return used;
	}
    
    boolean mouseReleased(Point pos) {
        boolean used = false;
        if (fTracking) {
            // Releasing outside the square cancels without changing the value; the tracking state
            // is cleared either way.
            if (fTrackRect.contains(pos)) {
                toggleBooleanValue();
            } 
            fTracking = false;
            fTrackRect = null;
            fMouseIn = false;
            used = true;
        } else {
            used = super.mouseReleased(pos);
        }
        return used;
    }

    boolean mouseDragged(Point pos) {
        boolean used = false;
        if (fTracking) {
            boolean oldMouseIn = fMouseIn;
         	// A drag that stays on one side of the square's edge paints nothing.
         	boolean newMouseIn = fTrackRect.contains(pos);
            if (newMouseIn != oldMouseIn) {
                fMouseIn = newMouseIn;
                Graphics g = getView().getGraphics();
                drawIconButton(g, fMouseIn, fTrackRect);
                g.dispose();
            }
        } else {
            used = super.mouseDragged(pos);
        }
        return used;
    }

    void drawValue(Graphics g, Rectangle rect) {
		Rectangle b1 = new Rectangle(rect.x, rect.y+1, 
                                     rect.height-1, rect.height-1);
		Rectangle value = new Rectangle(b1.x + b1.width, b1.y, 
                                        rect.width - b1.width, b1.height);
       	// The superclass draws the value text first, and the button is then painted over the
       	// square at its left.
       	super.drawValue(g, rect);

        // Draw the icon.
        drawIconButton(g, false, b1);
    }

    
    private void drawIconButton(Graphics g, boolean pressed, Rectangle rect) {
		Image icon = null;
        Boolean val = (Boolean) getEditor().getValue();
        boolean boolVal = (val != null ? val.booleanValue() : false);
        // A released button looks down when the value is true; while pressed it is always drawn
        // down.
        boolean pressedDraw = (pressed == false ? boolVal : true);

        // Read-only cells get no button; PropertyCell.drawValue puts the read-only icon in this
        // square instead.
        if (isEditable() == false) {
            return;
        }

		icon = MWPropertyEditorUtils.getIcon(getEditor());
		if (icon != null){
			Image image = (new MWImageResource(icon)).getImage();
        }
        
        Decorations.drawButtonBevel(g, rect, pressedDraw, boolVal, true);
        
		if (icon != null){
            Decorations.drawButtonImage(g, icon, rect.x+1, rect.y+1, pressed, true);
        }
    }

  	protected void toggleBooleanValue() {
	   	// A null value counts as false, so toggling it stores true.
	   	Boolean val = (Boolean) getEditor().getValue(); 
        boolean boolVal = (val != null ? val.booleanValue() : false);
       	Boolean newVal = new Boolean(true);
        if (boolVal == true) {
            newVal = new Boolean(false);
        } 
        getEditor().setValue(newVal);       
        // Asks the view to repaint within 5 milliseconds so the new value is shown.
        getView().repaint(5);
	}
}
