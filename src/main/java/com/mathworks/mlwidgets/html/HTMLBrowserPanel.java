package com.mathworks.mlwidgets.html;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStartup;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.window.WindowActivator;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * HTMLBrowserPanel which can be used to embed an HTMLRenderer into a customized panel.
 * <p>
 * Simply create an instance of this panel and add it to the JFrame you wish to use.
 * Optionally, you may add a toolbar, address toolbar, or statusbar to this
 * component.
 * <p>
 * This class will maintain the visited addresses in the combo box at the top
 * of the screen.
 *
 */
public class HTMLBrowserPanel extends MJPanel {
    private HTMLRenderer fHtmlRenderer;
    private HTMLBrowserToolbar fToolbar;
    private MJComboBox fAddressBox;
    private DefaultComboBoxModel fComboModel;
    private MJStatusBar fStatusBar;
    /**
     * An empty string means no URL is known, for example after setHtmlText.
     */
    private String fCurrentUrl = "";
    /**
     * This is static and private, and only main assigns it. The window title in pageChanged is
     * therefore updated only in the test harness.
     */
    private static MJFrame fFrame;
    private AddressActionListener fAddressActionListener;
    private AddressKeyListener fAddressKeyListener;
    /**
     * This controls both the box's editability and what AddressObject.toString shows, and
     * therefore also how entries compare.
     */
    private boolean fShowingTitles = false;
    private MJLabel fAddressLabel;

    /**
     * main method of this class which is merely a test harness
     */
    public static void main(String[] args) {
        // Setup JMI for testing
        if (!Matlab.isMatlabAvailable()) {
            new MJStartup();
        }

        // create the frame which will be used to house the browser
        fFrame = new MJFrame();
        fFrame.getContentPane().setLayout(new BorderLayout());

        // create the browser panel
        HTMLBrowserPanel browser = new HTMLBrowserPanel("http://www.vendor.example");
        // add each of the optional components
        browser.addAddressBox(false, false);
        browser.addStatusBar();

        // add this browser to the frame
        fFrame.getContentPane().add(browser, BorderLayout.CENTER);
        // setup the frame
        fFrame.setSize(800, 600);
        fFrame.setLocation(20, 40);
        fFrame.setVisible(true);
        fFrame.setTitle("HTML Browser Panel");
        fFrame.addWindowListener(new WindowActivator(fFrame));

    }

    public HTMLBrowserPanel() {
        this(null);
    }

    /**
     * create a browser panel, optionally showing the specified url
     */
    public HTMLBrowserPanel(String url) {
        setLayout(new BorderLayout());

        fHtmlRenderer = new HTMLRenderer();
        // The listener is registered before the initial location is set, so a page change caused
        // by that location reaches it.
        fHtmlRenderer.addPageChangedListener(new MyPageChangedListener());
        this.add(fHtmlRenderer, BorderLayout.CENTER);

        fHtmlRenderer.setBorder(new EtchedBorder());

        // only set the page if we were passed a url
        if (url != null) {
            fHtmlRenderer.setCurrentLocation(url);
            // This is recorded here so an address box created before the first pageChanged can
            // start from it.
            fCurrentUrl = url;
        }
    }

    /**
     * adds a navigation toolbar to the top of this panel
     */
    public void addToolbar() {
        // The toolbar shares this renderer's actions rather than creating its own.
        fToolbar = new HTMLBrowserToolbar(fHtmlRenderer);
        fToolbar.setFloatable(false);
        this.add(fToolbar, BorderLayout.NORTH);

    }

    /**
     * adds a statusbar to this panel
     */
    public void addStatusBar() {
        fStatusBar = new MJStatusBar();
        fStatusBar.setName("HTML Status Bar");
        this.add(fStatusBar, BorderLayout.SOUTH);

        // The status bar is driven by the mouse-over-link listener. That listener tolerates a null
        // status bar.
        this.addMouseOverLinkListener(new MouseOverLinkListener());
    }

    /**
     * adds an address box to this panel's toolbar.
     * The method has no effect if the toolbar has not been added yet
     */
    public void addAddressBox(boolean twoRows, boolean showTitles) {
        // addToolbar must be called first. Without it this call silently does nothing.
        if (fToolbar == null) {
            // we should not have been called until the fToolbar has been set
            return;
        }

        // set up the items on the address bar
        createAddressBox(showTitles);

        // put the address bar on a second row, if requested
        if (twoRows) {
            // a second component added to NORTH would replace the toolbar,
            // so remove it first and put both in a panel.
            this.remove(fToolbar);

            // GridLayout(2, 1) gives the toolbar and the address row equal height.
            MJPanel topPanel = new MJPanel(new GridLayout(2, 1));
            MJToolBar addressToolbar = new MJToolBar();
            addressToolbar.setFloatable(false);
            addressToolbar.add(fAddressLabel);
            addressToolbar.add(fAddressBox);

            topPanel.add(fToolbar);
            topPanel.add(addressToolbar);

            this.add(topPanel, BorderLayout.NORTH);
        } else {
            // add a separator
            fToolbar.addSeparator();

            // add the end objects
            fToolbar.add(fAddressLabel);
            fToolbar.add(fAddressBox);
        }
    }

    /**
     * Add an address box to this panel, but use the input toolbar.  This is useful when you wish
     * to merge this with other actions in a single toolbar.
     *
     * @param toolbar the toolbar to which the address box should be added.  will be placed to the right
     * of this toolbar.  if null, a new toolbar is created.
     * @param showTitles whether to show html titles instead of the urls in the combobox
     */
    public void addAddressBox(HTMLBrowserToolbar toolbar, boolean showTitles) {
        // set up the items on the address bar
        createAddressBox(showTitles);

        // add the components to the provided toolbar, or our own
        if (toolbar == null) {
            toolbar = new HTMLBrowserToolbar(fHtmlRenderer);
            this.add(toolbar, BorderLayout.NORTH);
        }

        // add a separator
        toolbar.addSeparator();

        // add the end objects
        toolbar.add(fAddressLabel);
        toolbar.add(fAddressBox);
    }

    /**
     * Determines whether the address box is to show the urls themselves, or html page titles
     * instead.  When showing titles, the address combo box is not editable.
     * <p>
     * Note: This method can be called from any thread.
     *
     * @param showTitles true if the address box should show titles, false if it should show urls.
     */
    public void setShowTitlesInAddressBox(boolean showTitles) {
        // This requires an address box to exist already, because fAddressBox is used without a
        // null check.
        if (SwingUtilities.isEventDispatchThread()) {
            setShowTitlesInAddressBoxMethod(showTitles);
        } else {
            // Off the event thread the change is queued, so it may take effect after this method
            // returns.
            SwingUtilities.invokeLater(new SetShowTitlesInAddressBoxThread(showTitles));
        }
    }

    /**
     * Create the address box to be used to navigate within the HTML document
     *
     * @param showTitles determines whether titles should be shown instead of addresses
     */
    private void createAddressBox(boolean showTitles) {
        // if we are a title box, it is not editable
        fShowingTitles = showTitles;

        // start with the current url, if there is one
        Vector urlVector = new Vector();
        if (fCurrentUrl != null && !fCurrentUrl.equals("")) {
            urlVector.add(fCurrentUrl);
        }

        // add the boxes
        fAddressBox = new MJComboBox(urlVector);
        // In title mode the text shown is a title, not a URL. Typed text arrives as a String and
        // would be navigated to as a URL, so editing is disabled.
        fAddressBox.setEditable(!fShowingTitles);
        fAddressActionListener = new AddressActionListener();
        // The listener is kept in a field so addUrlToComboboxMethod can detach and reattach the
        // same instance.
        fAddressBox.addActionListener(fAddressActionListener);

        // add a keyboard action that will show the selected page
        addOrRemoveAddressBoxKeyListener();

        fAddressBox.setName("Title ComboBox");
        // give the combo box a model, seeded with the current url, that we maintain ourselves
        fComboModel = new DefaultComboBoxModel(urlVector);
        fAddressBox.setModel(fComboModel);

        // set up the label
        fAddressLabel = new MJLabel();
        // The label and the box's accessible name depend on fShowingTitles and on fAddressBox, so
        // both must be set before this call.
        setAddressLabelText();
        fAddressLabel.setBorder(new EmptyBorder(0, 3, 0, 3));
    }

    private void setShowTitlesInAddressBoxMethod(boolean showTitles) {
        // If we are to show titles, the combo box is now not editable
        fShowingTitles = showTitles;
        // toString depends on fShowingTitles, so existing entries render and compare differently
        // from here on.
        fAddressBox.setEditable(!fShowingTitles);

        // Mark the current address box as title or url based, respectively.
        setAddressLabelText();

        // Show page titles or addresses in the combo box's selected page
        AddressObject addressObj = null;
        if (fAddressBox.getSelectedItem() instanceof AddressObject) {
            addressObj = (AddressObject) fAddressBox.getSelectedItem();
            if (addressObj != null) {
                // Resetting the editor item makes the selected entry redisplay in the new mode.
                fAddressBox.getEditor().setItem(addressObj);
            }
        }

        // add or remove a keyboard action that will show the box's selected page
        addOrRemoveAddressBoxKeyListener();
    }


    /**
     * If the address box is showing titles, then we need to manually add a keylistener so that pressing return will
     * show the selected page.  Otherwise the key listener is removed.
     */
    private void addOrRemoveAddressBoxKeyListener() {
        // add a keyboard action that will show the selected page
        if (fShowingTitles) {
            // One instance is kept so that removeKeyListener later finds the same listener.
            if (fAddressKeyListener == null) {
                fAddressKeyListener = new AddressKeyListener(this);
            }
            fAddressBox.removeKeyListener(fAddressKeyListener);
            fAddressBox.addKeyListener(fAddressKeyListener);
        } else {
            if (fAddressKeyListener != null) {
                fAddressBox.removeKeyListener(fAddressKeyListener);
            }
        }
    }

    /**
     * Thread to allow us to call setShowTitlesInAddressBox from other threads.
     */
    private class SetShowTitlesInAddressBoxThread implements Runnable {
        private boolean fShowTitles;

        public SetShowTitlesInAddressBoxThread(boolean showTitles) {
            fShowTitles = showTitles;
        }

        public void run() {
            setShowTitlesInAddressBoxMethod(fShowTitles);
        }
    }

    /**
     * Add a ActionListener which will get notified whenever the mouse moves over a link.
     * The e.getActionCommand() will return an empty string when the mouse is not over a
     * link, or the address that the mouse is pointing to when over a link.
     */
    public void addMouseOverLinkListener(ActionListener l) {
        fHtmlRenderer.addMouseOverLinkListener(l);
    }

    /**
     * Adds an action to the browser's toolbar. Clients need to keep track of the MJAbstractAction
     * they have added, in case they wish to remove the button later on*/
    public void addButtonToToolbar(MJAbstractAction newAction) {
        // adds an action to this browser's toolbar, followed by a separator
        fToolbar.addCustomButton(newAction);
    }

    /**
     * Removes an action from the browser's toolbar. Clients cannot remove buttons they
     * have not added */
    public void removeButtonFromToolbar(MJAbstractAction oldAction) {
        // removes an action from this browser's toolbar
        fToolbar.removeCustomButton(oldAction);
    }

    public HTMLRenderer getHTMLRenderer() {
        return fHtmlRenderer;
    }

    public void setCurrentLocation(String url) {
        fHtmlRenderer.setCurrentLocation(url);
    }

    public void setCurrentLocationAndHighlightKeywords(String url, String[] keywords) {
        fHtmlRenderer.setCurrentLocationAndHighlightKeywords(url, keywords);
    }

    public void setHtmlText(String text) {
        fHtmlRenderer.setHtmlText(text);

        //since we have no URL for arbitrary strings. use empty string
        fCurrentUrl = "";
    }

    /**
     * Sets the current address label based on whether we are showing pure locations or full titles
     */
    private void setAddressLabelText() {
        String labelText = "", accText = "";
        // set the addresses to what they should be
        if (fShowingTitles) {
            labelText = HTMLUtils.sRes.getString("icecontainer.address_label_title");
            accText = HTMLUtils.sRes.getString("icecontainer.acc.address_label_title");
        } else {
            labelText = HTMLUtils.sRes.getString("icecontainer.address_label_location");
            accText = HTMLUtils.sRes.getString("icecontainer.acc.address_label_location");
        }
        fAddressLabel.setText(labelText);
        // The accessible name follows the same title/location mode as the visible label.
        fAddressBox.getAccessibleContext().setAccessibleName(accText);
    }


    private class AddressActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // process this on the event queue as we may have to process multiple events
            SwingUtilities.invokeLater(new ComboboxActionPerformedThread());
        }

    }


    /**
     * KeyListener which shows the selected page of the combo box when the user
     * presses enter.
     */
    private static class AddressKeyListener extends KeyAdapter {
        private final HTMLBrowserPanel owner;

        private AddressKeyListener(HTMLBrowserPanel owner) {
            super();
            this.owner = owner;
        }

        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // Enter acts immediately, skipping the popup-visible check done for action events.
                owner.processComboboxActionEvent();
            }
        }
    }

    /*
    * The actionPerformed event is received before the popup is closed.  To avoid acting on an item the user
    * has merely arrowed to, delay the processing until after the popup is closed.
    */
    private class ComboboxActionPerformedThread implements Runnable {

        public void run() {
            if (fAddressBox.isPopupVisible())
            /*
                * If the popup is still visible, then we were called when the user just arrowed down in the combo-box,
                * in which case we do not want to perform this action.
                */
            {
                return;
            } else {
                processComboboxActionEvent();
            }
        }
    }

    /**
     * This reads the combo box and must run on the event thread. Items are either AddressObject
     * or, when typed into an editable box, a String.
     */
    private void processComboboxActionEvent() {
        Object selectedItem = null;
        String directURL = null;

        selectedItem = fAddressBox.getSelectedItem();
        // if we got an explicit AddressObject, get the url.  It it is just a string, then this one is
        // intended as the url as well.
        if (selectedItem instanceof AddressObject) {
            AddressObject selectedObject = (AddressObject) selectedItem;
            directURL = selectedObject.getUrl();

            // The chosen entry is moved to the front. The later pageChanged re-adds it, but
            // equals-based removal keeps a single entry.
            addUrlToCombobox(selectedObject.getTitle(), directURL);
        } else {
            directURL = (String) selectedItem;
        }

        if (directURL == null) {
            //nothing selected, ignore input
            return;
        }

        // For "linkerr:foo.html", only "foo.html" is passed on. "text:" entries are fetched from
        // StreamingTextCache, and setHtmlText resets fCurrentUrl to "".
        if (directURL.startsWith("linkerr:")) {
            fHtmlRenderer.showLinkErrPage(directURL.substring("linkerr:".length()));
        } else if (directURL.startsWith("text:")) {
            setHtmlText(StreamingTextCache.getStreamingText(directURL.toString()));
        } else {
            setCurrentLocation(directURL);
        }
    }

    /**
     * Add the given url to the front of the combo box and select it.
     * Note: This method can be called from any thread.
     *
     * @param title the document title of the visited page (if known)
     * @param url   the url of the visited page
     */
    private void addUrlToCombobox(String title, String url) {
        if (SwingUtilities.isEventDispatchThread()) {
            addUrlToComboboxMethod(title, url);
        } else {
            SwingUtilities.invokeLater(new AddUrlToComboboxThread(title, url));
        }
    }

    /**
     * To be called on the event dispatch thread.  Add the given url to the front of the combo box and select it.
     *
     * @param title the document title of the visited page (if known)
     * @param url   the url of the visited page
     */
    private void addUrlToComboboxMethod(String title, String url) {
        // Equality compares display text, so removeElement drops any entry showing the same
        // string. In title mode, two pages with the same title therefore collapse into one entry.
        AddressObject newItemToAdd = new AddressObject(title, url);

        // remove the action listener so that we don't receive actionPerformed events while doing our bookkeeping.
        if (fAddressActionListener != null) {
            // setSelectedItem fires an action event. While attached, that event would queue
            // processComboboxActionEvent and reload the page just added.
            fAddressBox.removeActionListener(fAddressActionListener);
        }

        // removing the item first takes care of the case where the current item was revisited
        // being the same as the item we are adding.  we want it at the front of the list.
        fComboModel.removeElement(newItemToAdd);

        // put the current item at the front of the list
        fComboModel.insertElementAt(newItemToAdd, 0);

        // Force the combo box to display what we are now at
        fAddressBox.getEditor().setItem(newItemToAdd);
        fAddressBox.setSelectedItem(newItemToAdd);

        // Add back the action listener.
        if (fAddressActionListener != null) {
            fAddressBox.addActionListener(fAddressActionListener);
        }
    }

    /**
     * Thread to allow us to call addUrlToCombobox from other threads.
     */
    private class AddUrlToComboboxThread implements Runnable {

        private String fTitle;
        private String fUrl;

        public AddUrlToComboboxThread(String title, String url) {
            fTitle = title;
            fUrl = url;
        }

        public void run() {
            addUrlToComboboxMethod(fTitle, fUrl);
        }
    }

    /**
     * MouseOverLinkListener
     */
    private class MouseOverLinkListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (fStatusBar != null) {
                String newUrl = e.getActionCommand();

                // An empty action command means the pointer has left a link.
                if (newUrl.equals("")) {
                    fStatusBar.clearText();
                } else {
                    fStatusBar.setText(newUrl);
                }
            }
        }
    }

    /**
     * PageChangedListener
     */
    private class MyPageChangedListener implements PageChangedListener {
        public void pageChanged(String title, String canonicalUrl) {
            // fix up the canonical URL by stripping off the trailing /, if necessary
            String directUrl = canonicalUrl;
            fCurrentUrl = directUrl;

            if (fAddressBox != null) {
                // should we see if there is a trailing slash?
                if (directUrl.charAt(directUrl.length() - 1) == '/') {
                    directUrl = directUrl.substring(0, directUrl.length() - 1);
                }

                // Update the selected address to be displayed in the addressBox.
                // Add the address to the combo box.
                addUrlToCombobox(title, directUrl);
            }
            if (fFrame != null) {
                // handle text:// pages without a title by using untitled instead.
                String winTitle = title;
                if (directUrl.equals(title)) {
                    if (title.startsWith("text://")) {
                        winTitle = HTMLUtils.sRes.getString("icecontainer.address_box_untitled");
                    }
                }
                fFrame.setTitle(winTitle);
            }
        }
    }

    /**
     * Class used inside addressBox combo box to handle titled urls, etc.
     */
    private class AddressObject {
        private String fTitle;
        private String fUrl;

        /**
         * url must not be null, because equals is called on it.
         */
        public AddressObject(String title, String url) {
            // Handle the special case where url's and titles are interchangeable - use untitled instead
            if (url.equals(title)) {
                if (title.startsWith("text://")) {
                    title = HTMLUtils.sRes.getString("icecontainer.address_box_untitled");
                }
            }
            fTitle = title;
            fUrl = url;
        }

        public String getTitle() {
            return fTitle;
        }

        public String getUrl() {
            return fUrl;
        }

        public String toString() {
            // Determine what to display to the user
            if (fShowingTitles || fUrl.startsWith("text://")) {
                return fTitle;
            } else {
                return fUrl;
            }
        }

        /**
         * Equality follows toString, so whether two entries are equal changes with fShowingTitles.
         */
        public boolean equals(Object otherObj) {
            if (!(otherObj instanceof AddressObject)) {
                return false;
            }

            return otherObj.toString().equals(this.toString());
        }
    }
}
