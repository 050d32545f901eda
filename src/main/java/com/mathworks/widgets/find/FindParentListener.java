package com.mathworks.widgets.find;

/**
 * FindParentListener is the interface implemented by the parent
 * of a component that has FindAndReplace as a part of its design,
 * to provide the ability of the component to call back to communicate
 * under certain conditions.
 */

public interface FindParentListener {
    /**
     * Gain focus listener.  Allows the FindDialog to
     * communicate when its parent frame gains focus.
     */
    public void focusGained(FindClientInterface client);

    /**
     * Docked listener.  Allows the FindDialog to communicate
     * when the component to which it sits is now displayed in
     * a mode of being "docked": being within the boundaries of
     * the parent frame.
     */
    public void docked(FindClientInterface client);

    /**
     * Undocked listener.  Allows the FindDialog to communicate
     * when the component to which it sits is now displayed in
     * a mode of being "undocked": being outside the boundaries
     * of the parent frame.
     */
    public void undocked(FindClientInterface client);

    /**
     * Closing listener. Allows the FindDialog to communicate
     * to the Client when it is closing.
     */
    public void closing(FindClientInterface client);

    /**
     * Allows a FindDialog to fill in text to search for when it is
     * first shown.
     */
    public void setSearchString(String string);
}
