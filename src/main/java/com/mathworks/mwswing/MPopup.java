package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * A popup holding one component at a screen location, shown and hidden by its user. It is built
 * on a Swing Popup from the shared PopupFactory, which picks a light or heavy weight window as
 * needed.
 */
public class MPopup
{
    private Popup fSwingPopup;

    private MPopup(Popup swingPopup)
    {
        fSwingPopup = swingPopup;
    }

    /**
     * Returns a hidden popup showing contents with its upper-left corner at (x, y) in screen
     * coordinates, for the given owner component.
     */
    public static MPopup getPopup(Component owner, Component contents, int x, int y)
    {
        return new MPopup(PopupFactory.getSharedInstance().getPopup(owner, contents, x, y));
    }

    public void show()
    {
        if (fSwingPopup != null)
            fSwingPopup.show();
    }

    /**
     * Hides and releases the popup; a popup is not shown again once hidden.
     */
    public void hide()
    {
        if (fSwingPopup != null)
        {
            fSwingPopup.hide();
            fSwingPopup = null;
        }
    }

    /**
     * Whether a Swing Popup shows this popup. Mouse presses in a Swing popup reach its contents
     * like any other Swing component's, so the user may keep it up until the release.
     */
    public boolean isUsingSwingPopup()
    {
        return fSwingPopup != null;
    }
}
