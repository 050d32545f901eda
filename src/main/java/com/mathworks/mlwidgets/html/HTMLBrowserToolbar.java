package com.mathworks.mlwidgets.html;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJToolBar;

/**
 * This is a generic toolbar that can be used for HTMLRenderer. By default, a back button,
 * forward button, reload buttons, a home button (optional), a print button and a find
 * button are added to the toolbar. You can add new buttons to this toolbar with the method
 * addCustomButton. It is the clients' responsibility to keep track of {@link MJAbstractAction}s
 * that they have added in order to successfully remove them later on.
 *
 */
public class HTMLBrowserToolbar extends MJToolBar {
    private HTMLRenderer fHtmlRenderer;
    private boolean fWantHomeButton = false;
    private String fHomeButtonTooltip;

    public HTMLBrowserToolbar(HTMLRenderer renderer) {
        this(renderer, false);
    }

    public HTMLBrowserToolbar(HTMLRenderer renderer, boolean addHomeButton) {
        this(renderer, addHomeButton, null);
    }

    /**
     * A null tooltip falls back to the localized "action.Home" resource.
     */
    public HTMLBrowserToolbar(HTMLRenderer renderer, boolean addHomeButton, String homeButtonTooltip) {
        super();

        this.setFloatable(false);

        // add the home button if needed
        fWantHomeButton = addHomeButton;
        fHomeButtonTooltip = homeButtonTooltip;
        if (fHomeButtonTooltip == null) {
            fHomeButtonTooltip = HTMLUtils.sRes.getString("action.Home");
        }

        fHtmlRenderer = renderer;
        // create all of the actions and add them to the toolbar
        addDefaultItems();
    }

    /**
     * Add all of the default items to the toolbar
     */
    private void addDefaultItems() {
        // create the renderer's actions if they don't exist yet
        if (fHtmlRenderer.fGoBackAction == null) {
            // The renderer creates its actions lazily, and fGoBackAction is the only one checked
            // as the marker that they exist. Every toolbar for that renderer shares the same
            // action objects.
            fHtmlRenderer.createActions();
        }

        this.add(fHtmlRenderer.fGoBackAction);
        this.add(fHtmlRenderer.fGoForwardAction);
        this.add(fHtmlRenderer.fReloadAction);

        if (fWantHomeButton) {
            this.add(fHtmlRenderer.fHomeAction);
        }

        this.addSeparator();

        this.add(fHtmlRenderer.fPrintAction);

        this.addSeparator();

        this.add(fHtmlRenderer.fFindAction);
    }

    /**
     * Adds an action to the browser's toolbar. Clients need to keep track of the MJAbstractAction
     * they have added, in case they wish to remove the button later on
     */
    public void addCustomButton(MJAbstractAction buttonAction) {
        // Put the button at the beginning of the toolbar
        this.removeAll();
        // removeAll drops any earlier custom button, so at most one custom button exists. The
        // layout is the custom button, a separator, then the defaults.
        this.add(buttonAction);
        this.addSeparator();
        addDefaultItems();
    }

    /**
     * Removes an action from the browser's toolbar. Clients cannot remove buttons they
     * have not added
     */
    public void removeCustomButton(MJAbstractAction buttonAction) {
        // Since at most one custom button exists, clearing and rebuilding leaves only the default
        // items, whichever action is passed.
        this.removeAll();
        // rebuild the toolbar with only the default items
        addDefaultItems();
    }
}
