package com.mathworks.mwswing.desk;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * An external drop target is used for external drops (windows or dragging a
 * client externally). This drop target calculates the screen location of the
 * proposed drop.
 */
class DTExternalTarget implements DTDropTarget {
    private Desktop fDesktop;
    private int fWidth;
    private int fHeight;

    private static final int TITLE_HEIGHT = 20;
    private static final int MENU_HEIGHT = 22;
    private static final int STATUS_HEIGHT = 21;
    private static final int BORDER_THICKNESS = 6;

    /** Construct the external target, deducing the frame bounds from the client */
    DTExternalTarget(Desktop aDesktop, DTClient aDrop) {
        this(aDesktop, aDrop.getInternalFrame(), aDrop.getLocation(), aDrop.getLastUndockedLocation());
    }

    /** Construct the external target, deducing the frame bounds from the group */
    DTExternalTarget(Desktop aDesktop, DTGroup aDrop) {
        this(aDesktop, aDrop.getDocumentContainer(), aDrop.getLocation(), aDrop.getLastOutLocation());
    }

    /** Construct the external target, using the floating location's size, or the component's size if shown. */
    DTExternalTarget(Desktop aDesktop, DTContainer aDrop, DTLocation aLocation, DTFloatingLocation aFloatingLocation) {
        fDesktop = aDesktop;
        if (aFloatingLocation != null) {
            fWidth = aFloatingLocation.getFrameWidth();
            fHeight = aFloatingLocation.getFrameHeight();
        } else if (aLocation != null) {
            Component dropComponent = (Component) aDrop;
            if (dropComponent.getParent() != null && dropComponent.isVisible()) {
                fWidth = dropComponent.getWidth() + BORDER_THICKNESS;
                // Frame size is estimated from the component plus fixed allowances: 400 x 300
                // becomes 406 x 349.
                fHeight = dropComponent.getHeight() + MENU_HEIGHT + STATUS_HEIGHT + BORDER_THICKNESS;
                // The title allowance is added only when the component's own title bar is hidden,
                // so 349 becomes 369.
                if (dropComponent instanceof DTInternalFrame && ! ((DTInternalFrame) dropComponent).isTitleBarVisible()
                    || dropComponent instanceof DTDocumentContainer && ! ((DTDocumentContainer) dropComponent).isTitleBarVisible()) {
                    fHeight += TITLE_HEIGHT;
                }
            }
        }
        // Falls back to a quarter of the screen when no positive size was found, as with a hidden
        // or unparented component or no location at all; 1920 x 1080 gives 480 x 270.
        if (fWidth <= 0 || fHeight <= 0) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            fWidth = screenSize.width >> 2;
            fHeight = screenSize.height >> 2;
        }
    }

    /** Return the proposed layout location, based on the screen point */
    public DTLocation getDropLocation(Object aDrop, int aScreenX, int aScreenY, DTLocation aLastTarget) {
        // An external floating location from the last call is updated in place; otherwise a new
        // external one is created.
        DTFloatingLocation floatingLocation = (aLastTarget instanceof DTFloatingLocation && ((DTFloatingLocation) aLastTarget).isExternal())
                                              ? (DTFloatingLocation) aLastTarget : new DTFloatingLocation(true);
        // The frame is centred horizontally on the pointer, with its top 10 below it: pointer
        // (500, 300) and width 406 give x 297, y 310.
        floatingLocation.setFrameBounds(aScreenX - (fWidth >> 1), aScreenY + (TITLE_HEIGHT >> 1), fWidth, fHeight);
        return floatingLocation;
    }

    /** Answer the hint to communicate, depending on the drop location. */
    public String getDropHint(Object aDrop, DTLocation aDropLocation) {
        return DTDragUtilities.getToOutsideHint(aDrop);
    }

    /** Draw the look of this drop. */
    public void drawDropOutline(DTLocation aLocation) {
        // The cast expects a location from getDropLocation; the null canvas works because its
        // coordinates are already screen coordinates.
        DTFloatingLocation floatingLocation = (DTFloatingLocation) aLocation;
        DTDragUtilities.drawOutline(null, floatingLocation.getFrameX(), floatingLocation.getFrameY(),
                                    floatingLocation.getFrameWidth(), floatingLocation.getFrameHeight());
    }

    /** Leave aDrop where it has been proposed. */
    public void drop(Object aDrop, DTLocation aLocation) {
        if (aDrop instanceof DTClient) {
            fDesktop.setClientLocation((DTClient) aDrop, aLocation);
        } else if (aDrop instanceof DTGroup) {
            fDesktop.setGroupLocation((DTGroup) aDrop, aLocation);
        } else if (aDrop instanceof DTDocumentContainer) {
            // A document container is moved through its group; one with no group is left where it
            // is.
            DTGroup group = ((DTDocumentContainer) aDrop).getGroup();
            if (group != null) {
                fDesktop.setGroupLocation(group, aLocation);
            }
        }
    }
}
