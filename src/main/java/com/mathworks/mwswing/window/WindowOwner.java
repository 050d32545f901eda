package com.mathworks.mwswing.window;

/**
 * This interface allows communication between the window owning part of an
 * application (<code>Window Activator</code>) and its client
 * (<code>Window Activatee</code>).
 */
public interface WindowOwner {
    //
    // Public constants.
    //
    public static final int OK     = 0;
    /**
     * WindowActivator checks closeWindow's result only against OK. Any other value, CANCEL
     * included, leaves the owner attached to its activator and the window undisposed by it.
     */
    public static final int CANCEL = 1;

    //
    // Public methods.
    //

    /**
     * Called when the owner's window is about to be closed.
     *
     * @return <code>OK</code> if the window was closed, otherwise
     *         <code>CANCEL</code>.
     */
    public int closeWindow();

    /**
     * Called when the owner is activated or deactivated.
     *
     * @param activeStatus WHEN:  <code>true</code> on activation,
     *                            <code>false</code> on deactivation.
     */
    public void setActive(boolean activeStatus);

    /**
     * Returns the short name of the owner.
     *
     * @return short name
     */
    public String getShortName();

    /**
     * Returns the long name of the owner.
     *
     * @return long name
     */
    public String getLongName();
}
