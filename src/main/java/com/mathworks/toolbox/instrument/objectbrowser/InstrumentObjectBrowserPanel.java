package com.mathworks.toolbox.instrument.objectbrowser;

import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class is used to create a panel which will then get place into an InstrumentObjectBrowserGUI
 * window
 *
 */
public class InstrumentObjectBrowserPanel extends JPanel
{
    /**
     * InstrumentObjectBrowserClient for this browser
     */
    private BrowserClient client;

    /**
     * Constructor for the Instrument Object Browser Panel This sets up and lays out the panel
     */
    public InstrumentObjectBrowserPanel()
    {
        // Zero gaps, so the browser added at CENTER fills the whole panel.
        this.setLayout(new BorderLayout(0,0));
        // layoutPanel is the only place client is assigned, so every other method here depends on
        // this constructor having run it.
        layoutPanel();
    }

    /**
     * This returns the InstrumentObjectBrowserClient stored for this panel GUI
     * @return     The InstrumentObjectBrowserClient being used for this panel GUI
     */
    public InstrumentObjectBrowserClient getInstrumentObjectBrowserClient()
    {
        // The cast holds because layoutPanel always assigns an InstrumentObjectBrowserClient;
        // storing any other BrowserClient in client would make this and the setters below throw
        // ClassCastException.
        return (InstrumentObjectBrowserClient) client;
    }

    /**
     * This method creates and layouts the Instrument Object Browser within the panel.
     */
    private void layoutPanel()
    {
        Browser browser = new Browser("Instrument Object Browser");
        browser.setBrowserLayout(Browser.TREE);

        // The client used by the Instrument Object Browser
        client = new InstrumentObjectBrowserClient(   );

        // setup the title for the Instrument Object Browser treeview
        BrowserTreeNode instrumentObjectBrowserTree = new BrowserTreeNode("Instrument Objects", client);

        // setup the various aspects of the Instrument Object Browser including
        // the tree view title, the client to use and the model
        browser.addClients(client, "Instrument Objects", null, 0, instrumentObjectBrowserTree, true)
            .getTreeView().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // layout the browser
        browser.layoutBrowser();

        // add this browser into this panel
        add(browser, BorderLayout.CENTER);
        // The panel's name matches the title given to the Browser above.
        setName("Instrument Object Browser");
    }

    /**
     * This method handles the cleanup for the Instrument Object Browser client used for this GUI,
     * and is called when the InstrumentObjectBrowserGUI is destroyed
     */
    public void cleanup()
    {
        // client is set in the constructor, so it is never null here.
        client.cleanup();
    }

    /**
     * This method handles the setup for the Instrument Object Browser client used for this GUI,
     * and is called when the InstrumentObjectBrowserGUI is created
     */
    public void setup()
    {
        ((InstrumentObjectBrowserClient) client).setup();
    }

    /**
     * This method is used to turn the right click edit properties customizer dialog on or off.
     * @param value  Allows the matlab command line to open a dilog with the properties of the
     * instrument object being right clicked on if set to on
     */
    public void setRightClickEditProperties(boolean value)
    {
        ((InstrumentObjectBrowserClient) client).setRightClickEditProperties(value);
    }

    /**
     * This method is used to turn the double click edit properties customizer dialog on or off.
     * @param value  Allows the matlab command line to open a dilog with the properties of the
     * instrument object being double clicked on if set to on
     */
    public void setOkToDoubleClick(boolean value)
    {
        ((InstrumentObjectBrowserClient) client).setOkToDoubleClick(value);
    }
}
