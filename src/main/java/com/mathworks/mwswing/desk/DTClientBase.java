package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.StringTrimmer;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Base class to inherit when creating clients for an MDI application.
 *
 */
public class DTClientBase extends MJPanel
    implements DTClientPropertyProvider {

    /**
     * Null until setParentDesktop is called. Only classes in this package can set it, because the
     * setter is package-private.
     */
    private Desktop fDesktop;

    /**
     * Get the Desktop that the client is in.
     *
     * @return The owning Desktop, or {@code null} if the client is
     * not attached to a Desktop.
     */
    protected Desktop getParentDesktop() {
        return fDesktop;
    }

    /**
     * Passing null makes getParentDesktop report the client as detached.
     */
    void setParentDesktop(Desktop desktop) {
        fDesktop = desktop;
    }

    /**
     * Set the title of the client.
     *
     * @param title The title.
     */
    protected void setTitle(String title) {
        putClientProperty(DTClientProperty.TITLE, title);
    }

    /**
     * Set the short title of the client.
     *
     * @param shortTitle The short title.
     */
    protected void setShortTitle(String shortTitle) {
        putClientProperty(DTClientProperty.SHORT_TITLE, shortTitle);
    }

    /**
     * Set the icon of the client.
     *
     * @param icon The icon.
     */
    protected void setIcon(Icon icon) {
        putClientProperty(DTClientProperty.ICON, icon);
    }

    /**
     * Set the small icon of the client.
     *
     * @param icon The small icon.
     */
    protected void setSmallIcon(Icon icon) {
        putClientProperty(DTClientProperty.SMALL_ICON, icon);
    }

    /**
     * Set the menu bar property of the client.
     *
     * @param menu The menu bar.
     */
    protected void setMenuBar(JMenuBar menu) {
        // The old value is read before it is overwritten so the identity test below can see
        // whether the same bar is being set again.
        Object prevBar = getClientProperty(DTClientProperty.MENU_BAR);

        putClientProperty(DTClientProperty.MENU_BAR, menu);
        // Property change support drops an event whose old and new values are equal, so setting
        // the same bar again would notify nobody. Passing null as the old value forces listeners
        // to hear about it once more.
        if (menu != null && prevBar == menu) {
            // The event name is the key's string, "Menu Bar", not the DTClientProperty object
            // itself.
            firePropertyChange(DTClientProperty.MENU_BAR.toString(), null, menu);
        }
    }

    /**
     * Set the toolbar property of the client.
     *
     * @param toolbar The toolbar.
     */
    protected void setToolBar(JToolBar toolbar) {
        Object prevBar = getClientProperty(DTClientProperty.TOOL_BAR);

        putClientProperty(DTClientProperty.TOOL_BAR, toolbar);
        if (toolbar != null && prevBar == toolbar) {
            firePropertyChange(DTClientProperty.TOOL_BAR.toString(), null, toolbar);
        }
    }

    /**
     * Set the toolbar array property of the client.  This allows to specify multiple
     * toolbars for one client.
     *
     * @param toolbars The toolbar array.
     */
    protected void setToolBars( JToolBar[] toolbars ) {
        // This shares the TOOL_BAR key with setToolBar, so whichever call runs last replaces the
        // other. Readers of the key must accept both a JToolBar and a JToolBar[].
        Object prevBar = getClientProperty(DTClientProperty.TOOL_BAR);

        putClientProperty(DTClientProperty.TOOL_BAR, toolbars);
        // The test compares references, so only the same array object is re-announced. A new array
        // holding the same toolbars goes through putClientProperty like any other change.
        if (toolbars != null && prevBar == toolbars) {
            firePropertyChange(DTClientProperty.TOOL_BAR.toString(), null, toolbars);
        }
    }

    /**
     * Set the status bar property of the client.
     *
     * @param status The status bar.
     */
    protected void setStatusBar(MJStatusBar status) {
        Object prevBar = getClientProperty(DTClientProperty.STATUS_BAR);

        putClientProperty(DTClientProperty.STATUS_BAR, status);
        if (status != null && prevBar == status) {
            firePropertyChange(DTClientProperty.STATUS_BAR.toString(), null, status);
        }
    }

    /**
     * Set whether multiple instances of the client can be opened.
     *
     * @param mult Indicator for multiple instances.
     */
    protected void setMultipleInstances(boolean mult) {
        // Booleans are stored as the shared Boolean.TRUE and Boolean.FALSE constants, never as new
        // Boolean objects.
        putClientProperty(
            DTClientProperty.MULTIPLE_INSTANCES,
            mult ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Set whether the client can dock or not.
     *
     * @param dock Indicator for dockability.
     */
    protected void setDockable(boolean dock) {
        putClientProperty(DTClientProperty.DOCKABLE, dock ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Set the name of the group for the client.
     *
     * @param name The group name.
     */
    protected void setGroup(String name) {
        // This shares the GROUP key with setGroup(DTGroupPropertyProvider), so the last call wins.
        putClientProperty(DTClientProperty.GROUP, name);
    }

    /**
     * Set a group property provider for the client.
     *
     * @param group The group.
     */
    protected void setGroup(DTGroupPropertyProvider group) {
        putClientProperty(DTClientProperty.GROUP, group);
    }

    /**
     * Set a 'veto close' property for the client.
     */
    protected void vetoClose() {
        // Stores Boolean.TRUE under the same key that vetoClose(Object) fills with arbitrary data.
        // No method here sets the flag back.
        putClientProperty(DTClientProperty.VETO_CLOSE, Boolean.TRUE);
    }

    /**
     * Set a 'defer close' property for the client.
     */
    protected void deferClose() {
        // Nothing in this class clears DEFER_CLOSE once it is set.
        putClientProperty(DTClientProperty.DEFER_CLOSE, Boolean.TRUE);
    }

    /**
     * Set a 'veto close' property for the client with the specified veto data.
     *
     * @param data The veto data.
     */
    protected void vetoClose(Object data) {
        putClientProperty(DTClientProperty.VETO_CLOSE, data);
    }

    /**
     * Set an 'approve close' property for the client with the specified approval
     * data.
     *
     * @param data The approval data.
     */
    protected void approveClose(Object data) {
        putClientProperty(DTClientProperty.APPROVE_CLOSE, data);
    }

    /**
     * Set whether the client should be forbidden from
     * being re-opened
     */
    protected void setDontReopen( boolean dontReopen ) {
        putClientProperty( DTClientProperty.DONT_REOPEN, dontReopen ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Set whether the client's menu should be merged
     */
    protected void setDontMergeMenu( boolean dontMergeMenu ) {
        putClientProperty( DTClientProperty.DONT_MERGE_MENU, dontMergeMenu ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Set the string trimmer to use for trimming the title
     *
     * @param trimmer The title trimmer
     */
    protected void setTitleTrimmer( StringTrimmer trimmer ) {
        putClientProperty( DTClientProperty.TITLE_TRIMMER, trimmer );
    }

    /**
     * Set whether to use a heavyweight window for this client.
     * 
     * @param b Whether to use a heavyweight window for this client.
     */
    protected void setHeavyweight( boolean b ) {
        putClientProperty( DTClientProperty.HEAVYWEIGHT, b ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Set whether to offer the client's toolbar controls as toggles
     * in the MDI toolbar.
     * 
     * @param b Whether to offer the client's toolbar controls as toggles
     * in the MDI toolbar.
     */
    protected void setOfferToolBarToggles( boolean b ) {
        putClientProperty( DTClientProperty.OFFER_TOOLBAR_TOGGLES, b ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Set whether to want a separator on top of the MDI tabbed pane.
     *  
     * @param b Whether to want a separator on top of the MDI tabbed pane.
     */
    protected void setWantTopSeparator( boolean b ) {
        putClientProperty( DTClientProperty.WANT_TOP_SEPARATOR, b ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Set whether to bring the "Editor" window to the front when a
     * breakpoint is reached.
     *
     * @param bringToFront Whether to bring the editor to the front.
     */
    protected void setDebuggerToFront( boolean bringToFront ) {
        putClientProperty( DTClientProperty.DEBUGGER_TO_FRONT, bringToFront ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Sets whether or not it is important to keep this client's aspect ratio.
     * 
     * @param maintainAspect Whether to maintain the aspect ratio.
     */
    protected void setMaintainAspectRatio( boolean maintainAspect ) {
        putClientProperty ( DTClientProperty.MAINTAIN_ASPECT_RATIO, maintainAspect ? Boolean.TRUE : Boolean.FALSE );
    }

    /**
     * Create and return a single-client frame for this client.
     */
    protected DTSingleClientFrame createFrame( Desktop desktop, String title ) {
        // Subclasses can override this to supply their own frame. The default ignores this
        // client's properties and uses only the arguments.
        return new DTSingleClientFrame( desktop, title );
    }
}
