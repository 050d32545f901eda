package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWFocusChain;
import com.mathworks.mwt.MWSplitter;
import com.mathworks.mwt.MWTabPanel;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A dock target showing one client, or several clients as tabs. fFirstLayer is the centre
 * component: the lone client's layer or the tab panel.
 */
class DTClientFrame extends DTContainerTarget implements ActionListener, MWFocusChain, ItemListener
{


    private static final Insets INSETS = new Insets(3, 3, 3, 3);
    /**
     * The top inset is 3 + 20 = 23, leaving room for the title bar above the client.
     */
    private static final Insets CLIENT_INSETS = new Insets(3 + 20, 3, 3, 3);


    private DTContainer fDTContainer = null;
    private Vector fDTClients = null;
    private DTTitleBar fTitleBar = null;
    private MWTabPanel fTabPanel = null;
    private Component fFirstLayer = null;
    private DTDockPath fDockPath = null;
    private boolean fSuppressActivation;
    /**
     * False only while addClientsToTarget moves clients out.
     */
    private boolean bUpdateList = true;



    // !@
    // The client exists in its own frame
    //
    public DTClientFrame(DTClient client, DTContainer dtContainer)
    {
        setLayout(new BorderLayout());
        setDTContainer(dtContainer);

        // !1
        // The title bar
        //
        addTitleBar(client.getTitle());

        fDTClients = new Vector(1);
        fDTClients.addElement(client);

        //The different type of components should have different size.
        //If the size is null(width=0,height=0), get the preferredSize.
        fFirstLayer = client.getFirstLayer();
        Dimension d = fFirstLayer.getSize();
        // A zero width or height means the layer has no size yet, so the preferred size is used.
        // For example, 300x200 gives a 306x206 frame.
        if (d.width == 0 || d.height == 0)
        {
            d = fFirstLayer.getPreferredSize();
        }
        add(fFirstLayer, BorderLayout.CENTER);
        setSize(d.width + INSETS.left + INSETS.right, d.height + INSETS.top + INSETS.bottom);
        setDockPath(client.getDockPath());
        client.setClientFrame(this);
    }


    /**
     * Dock the new client to either:
     * (1) to the original frame or
     * (2) to a new child frame.
     *
     * And, it must call the DTClientFrame's own method,
     * for purposes of possible tabification.
     */
    public void dockClient(DTClient client, int direction,
        int x, int y, Dimension defaultSize)
    {
        // dock it to a client frame, either itself or a new child
        DTClientFrame cf;
        // Direction 5 adds the client as a tab of this frame; no new frame or splitter is made and
        // defaultSize is left untouched.
        if ((direction == 5))
        {
            fDTClients.addElement(client);
            client.setClientFrame(this);
            addTabPanel(client);
        }
        else
        {
            cf = new DTClientFrame(client, getDTContainer());

            // !9
            // Now the size must be adjusted to include the title bar insets
            //
            Insets clientInsets = getClientInsets();
            // The caller's Dimension is enlarged in place by CLIENT_INSETS; for example 200x100
            // becomes 206x126.
            defaultSize.width = defaultSize.width + clientInsets.left + clientInsets.right;
            defaultSize.height = defaultSize.height + clientInsets.top + clientInsets.bottom;

            dockClientFrame(cf, direction, x, y, defaultSize);
        }
    }


    public void undockClient(DTClient client)
    {
        if (isTabbed())
        {
            removeTabPanel(client);
        }
        else
        {
            if (null != fTitleBar)
            {
                fTitleBar.removeDockListeners();
            }
            // An untabbed frame holds only this client, so the whole frame leaves the container.
            getDTContainer().undockClientFrame(this, true);
            remove(fFirstLayer);
        }
        if (bUpdateList == true)
        {
            fDTClients.removeElement(client);
        }

        // Reselect the current tab AND UPDATE THE TITLE!
        //
        if (null != fTabPanel)
        {
            fTabPanel.selectPanel(fTabPanel.getSelectedIndex());
        }
        else
        {
            if (fDTClients.size() > 0)
            {
                // Without tabs, the remaining client is at index 0 and gets the activation and the
                // title.
                resetTitle((DTClient)fDTClients.elementAt(0));
            }
        }
        // The back reference set in the constructor or dockClient is cleared last.
        client.setClientFrame(null);
    }



    /**
     * Dock the docking frame to a given direction.
     */
    public void dockClientFrame(DTClientFrame frame, int direction,
        int x, int y, Dimension defaultSize)
    {
        int insert = 0;
        MWSplitter split = null;
        MWSplitter parent = null;
        Dimension sz = getSize();

        // if the parent of this frame is a panel splitter, that's good, don't add another
        //
        if (getParent() instanceof MWSplitter)
        {
            // How should we insert into the existing splitter?
            //
            parent = (MWSplitter)getParent();
            frame.setVisible(true);
            // Records which slot of the parent splitter this frame held, so the new splitter takes
            // the same slot.
            if (parent.getFirstComponent() == (Component)this)
            {
                insert = 1;		// put this originally as first component;
            }

            // !7
            // The availible space must be the size of this dock target
            //
            split = setupSplitter(direction, this, frame, sz, defaultSize);

            if (insert == 1)
            {
                parent.setFirstComponent(split);
            }
            else
            {
                parent.setSecondComponent(split);
            }
            frame.setDTContainer(getDTContainer());

            // let it update the path..
            frame.setTitleBar(true);
            // The new frame's path is recomputed from its new place in the splitter tree; this
            // needs the container set just above.
            frame.refreshDockPath();
        }
        else
        {
            // Then insert it into the container
            fDTContainer.dockClientFrame(frame, direction, x, y, defaultSize);
        }
    }


    public int undockAllClients(boolean shouldClose)
    {
        int aborted = 0;

        // A copy is enumerated so that removals from fDTClients during the loop do not disturb the
        // enumeration.
        Vector fClonedDTClients = (Vector)fDTClients.clone();
        Enumeration clientEnum = fClonedDTClients.elements();
        while (clientEnum.hasMoreElements())
        {
            DTClient client = (DTClient)clientEnum.nextElement();
            if (shouldClose == true)
            {
                // One client returning 1 sets the result to 1, but the remaining clients are still
                // processed.
                if (1 == client.notifyClose())
                {
                    aborted = 1;
                }
            }
            else
            {
                if (1 == client.toggleViewState())
                {
                    aborted = 1;
                }
            }
        }
        return aborted;
    }

    /**
     * The clients ofthis frame are add to a given dock target.
     */
    public void addClientsToTarget(DTDockTarget target, int direction, Dimension defaultSize)
    {
        // With bUpdateList false, undockClient leaves fDTClients unchanged, so this index loop
        // sees every client even if undockClient runs during it; the list is cleared in one step
        // at the end.
        bUpdateList = false;
        for (int i = 0; i < fDTClients.size(); i++)
        {
            DTClient client = (DTClient)fDTClients.elementAt(i);
            client.undock(false);
            target.dockClient(client, direction, 0, 0, new Dimension(defaultSize));
        }
        // This reads fDTClients before the clear on the last line, so the active client is found
        // among the clients just moved.
        DTClient client = getActiveClient();
        if (null != client)
        {
            client.activate();
        }
        bUpdateList = true;
        fDTClients.removeAllElements();
    }


    public void showClient(DTClient client, boolean raiseFrame)
    {
        if (isTabbed())
        {
            //  Show selected client
            //
            for (int i = 0; i < fDTClients.size(); i++)
            {
                if (client == (DTClient)fDTClients.elementAt(i))
                {
                    if (i != fTabPanel.getSelectedIndex())
                    {
                        // Hide the client's layer, THEN change selection
                        //
                        client.getFirstLayer().setVisible(false);
                        if (true == raiseFrame)
                        {
                            fTabPanel.selectPanel(i);
                        }
                        else
                        {
                            // switch the tab without activating the client
                            fSuppressActivation = true;
                            fTabPanel.showPanel(i);
                            fSuppressActivation = false;
                        }
                    }
                    break;
                }
            }
        }
        if (raiseFrame == true)
        {
            getDTContainer().toFront();
        }
    }


    /*  MWFocusChain */
    public void focusMousePressed(MouseEvent e)
    {
        // Assumes the frame holds at least one client.
        getActiveClient().activate();
    }


    public void focusEvent(FocusEvent event)
    {
    }


    public void focusSwitch(KeyEvent event)
    {
    }


    public void setActive(boolean bActive)
    {
        if (null != fTitleBar)
        {
            fTitleBar.setActive(bActive);
        }
    }


    Vector getClientList()
    {
        return fDTClients;
    }


    public DTClient getActiveClient()
    {
        DTClient client = null;

        if (isTabbed())
        {
            MWTabPanel tabPanel = fTabPanel;
            int index = tabPanel.getSelectedIndex();
            // The tab index is used directly as a list index, so tab order must match fDTClients
            // order; addTabPanel appends to both in the same order and removeTabPanel removes the
            // same index.
            client = (DTClient)fDTClients.elementAt(index);
        }
        else
        {
            client = (DTClient)fDTClients.elementAt(0);
        }
        return client;
    }


    public void setActiveClient(DTClient client)
    {
        getDTContainer().setActiveClient(client);
    }

    private DTClient getNextClient(DTClient client)
    {
        DTClient toClient = null;

        if (isTabbed())
        {
            for (int i = 0; i < fDTClients.size(); i++)
            {
                toClient = (DTClient)fDTClients.elementAt(i);
                if (toClient == client)
                {
                    // activateNextClient never passes the last client here, so i + 1 stays in
                    // range.
                    toClient = (DTClient)fDTClients.elementAt(i + 1);
                    break;
                }
            }
        }
        else
        {
            // An untabbed frame holds one client, so "next" is the client itself.
            toClient = client;
        }
        return toClient;
    }

    private DTClient getPreviousClient(DTClient client)
    {
        DTClient toClient = null;

        if (isTabbed())
        {
            for (int i = (fDTClients.size() - 1); i >= 0; i--)
            {
                toClient = (DTClient)fDTClients.elementAt(i);
                if (toClient == client)
                {
                    // activatePreviousClient never passes the first client here, so i - 1 stays in
                    // range.
                    toClient = (DTClient)fDTClients.elementAt(i - 1);
                    break;
                }
            }
        }
        else
        {
            // An untabbed frame holds one client, so "previous" is the client itself.
            toClient = client;
        }
        return toClient;
    }


    public void activateNextClient(DTClient client)
    {
        if (null == client)
        {
            // A null client means entering this frame from outside, so start at the first client.
            client = (DTClient)fDTClients.elementAt(0);
            showClient(client, false);
            client.activate();
        }
        else if (client == (DTClient)fDTClients.elementAt(fDTClients.size() - 1))
        {
            // Past the last client, focus moves on to the next frame in the container.
            getDTContainer().activateNextClientFrame(this);
        }
        else
        {
            client = getNextClient(client);
            showClient(client, false);
            client.activate();
        }
    }

    public void activatePreviousClient(DTClient client)
    {
        if (null == client)
        {
            // A null client means entering from outside, so start at the last client.
            client = (DTClient)fDTClients.elementAt(fDTClients.size() - 1);
            showClient(client, false);
            client.activate();
        }
        else if (client == (DTClient)fDTClients.elementAt(0))
        {
            // Before the first client, focus moves on to the previous frame in the container.
            getDTContainer().activatePreviousClientFrame(this);
        }
        else
        {
            client = getPreviousClient(client);
            showClient(client, false);
            client.activate();
        }
    }


    public int getDropState()
    {
        return (getDTContainer()).getDropState();
    }


    /* Functions to handle TabPanels */

    protected void addTabPanel(DTClient fromClient)
    {
        Component old = null;
        Dimension oldSize = null;

        if (false == isTabbed())
        {
            // move the existing client into a new tab panel

            //
            // Remember the size of the client component so it can be restored
            //
            old = ((DTClient)fDTClients.elementAt(0)).getClientComponent();
            // The size is saved before the tab panel replaces the layer, and restored at the end
            // if the relayout changed it.
            oldSize = old.getSize();

            Component firstClient = ((DTClient)fDTClients.elementAt(0)).getFirstLayer();
            fTabPanel = new MWTabPanel(3, 0, false);
            fTabPanel.setName("DesktopTabPanel");
            fTabPanel.setShowBevel(false);
			// !@ 00
			// we don't want the DD client tab to be highlighted
            fTabPanel.setSelectedPanelColor(null);

			// !@ 00 the insets need to be set up so that there is padding at the top
			// which will permit rollovers to highlight the tab properly
			Insets margins = new Insets(0, 0, 2, 0);
			fTabPanel.setMargins(margins);
			
            // silent addition (doesn't cause event)
            // we don't want to make this selected, because then it can shoot a SELCHANGE
            // event, and make an editor active before modal dialog closes...
            //
            fTabPanel.addPanelNoSelect(((DTClient)fDTClients.elementAt(0)).getShortName(),
                firstClient);

            // The listener is added only after the silent first add, so no selection event fires
            // for the first tab.
            fTabPanel.addItemListener(this);

            fTabPanel.setScrollable(true);

            DTDockManager dm = fDTContainer.getDTDockManager();
            if (null != dm)
            {
                // The same dock manager listeners are removed in removeTabPanel when the panel
                // collapses.
                fTabPanel.addTabMouseAndMotionListener(dm);
            }

            // Now that proper listeners are added, show the tab panel in place of
            // the client's layer.
            //
            setFirstLayer(fTabPanel);
        }

        // add the new client as a tab
        //
        fTabPanel.addPanel(fromClient.getShortName(), fromClient.getFirstLayer());

        // !6
        // force layouts up the groups if needed (to force size change)
        //
        invalidate();
        // The parent is validated so enclosing splitters pick up the size change.
        if (null != getParent())
        {
            getParent().validate();
        }
        if ((null != old) && (!oldSize.equals(old.getSize())))
        {
            old.setSize(oldSize);
        }
    }


    protected void removeTabPanel(DTClient toClient)
    {
        // !5
        // process tab panels directly
        //
        for (int i = 0; i < fTabPanel.getPanelCount(); i++)
        {
            if (fTabPanel.getPanel(i) == toClient.getFirstLayer())	// Client found!
            {
                // The listener is detached around removePanel so the selection change it causes
                // does not reach itemStateChanged while fDTClients still holds the removed client
                // at that index; undockClient removes it from the list only afterwards.
                fTabPanel.removeItemListener(this);
                fTabPanel.removePanel(i);	// Client removed!
                fTabPanel.addItemListener(this);

                // make the client's frame proxy visible again
                if (null != toClient.getFrameProxy())
                {
                    toClient.getFrameProxy().setVisible(true);
                }
                break;
            }
        }
        // With one tab left the frame returns to a plain layer; nulling fTabPanel makes isTabbed
        // false.
        if (1 == fTabPanel.getPanelCount())
        {
            fTabPanel.removeItemListener(this);
            DTDockManager dm = fDTContainer.getDTDockManager();
            if (null != dm)
            {
                fTabPanel.removeTabMouseAndMotionListener(dm);
            }

            // The remaining panel must be fetched before fTabPanel is cleared.
            setFirstLayer(fTabPanel.getPanel(0));
            fTabPanel = null;
            // The layer may have been hidden by showClient, so it is shown again.
            fFirstLayer.setVisible(true);
        }

        // force layouts up the groups if needed (to force size change)
        //
        invalidate();
        if (null != getParent())
        {
            getParent().validate();
        }
    }

    private void resetTitle(DTClient toClient)
    {
        toClient.activate();
        updateTitle(toClient);
        invalidate();
    }


    public void itemStateChanged(ItemEvent e)
    {
        if (e.getItemSelectable() == fTabPanel)
        {
            int index = fTabPanel.getSelectedIndex();
            DTClient client = (DTClient)fDTClients.elementAt(index);
            if (!fSuppressActivation)
            {
                client.activate();
            }
			// !@
			// there is a problem if the main MATLAB frame is selected, we don't want to
			// see the editor flicker forward and back while the main is selected..
            else if (!(fDTContainer.getContainingFrame() instanceof com.mathworks.ide.desktop.MLMainFrame))
            {
                // While activation is suppressed, the container's active client is still updated,
                // except when the containing frame is an MLMainFrame.
                fDTContainer.setActiveClient(client);
            }
            updateTitle(client);

			// force layouts up the groups if needed (to force size change)
            //
            invalidate();
        }
    }
	
	/* /Functions to handle TabPanels */

	
	
    public void setDTContainer(DTContainer container)
    {
        fDTContainer = container;
    }

    public DTContainer getDTContainer()
    {
        return fDTContainer;
    }


    public DTDockPath getDockPath()
    {
        // The path is recomputed from the current position on every call.
        refreshDockPath();
        return fDockPath.cloneIt();
    }


    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();

        if (cmd.equals("close"))
        {
            getActiveClient().closeWindow();
        }
        else if (cmd.equals("pop out"))
        {
            getActiveClient().moveOutOfDesktop();
        }
    }


    private void addTitleBar(String _title)
    {
        if (null == fTitleBar)
        {
            fTitleBar = new DTTitleBar(this);
            fTitleBar.setTitle(_title);
            fTitleBar.addDockListeners();
            add(fTitleBar, BorderLayout.NORTH);
        }
    }


    public void setTitleBar(boolean shouldShow)
    {
        if (true == shouldShow)
        {
            if (null == fTitleBar)
            {
                DTClient client = getActiveClient();
                if (null != client)
                {
                    addTitleBar(client.getTitle());
                }
            }
        }
        else
        {
            if (null != fTitleBar)
            {
                remove(fTitleBar);
                fTitleBar = null;
            }
        }
    }


    public void updateTitle(DTClient client)
    {
        boolean updated = false;

        if (null != fTabPanel)
        {
            for (int i = 0; i < fDTClients.size(); i++)
            {
                if ((DTClient)fDTClients.elementAt(i) == client)
                {
                    String title = client.getShortName();
                    fTabPanel.setPanelName(title, i);
                    // The title bar and container title change only for the selected tab, or
                    // always when untabbed.
                    if (i == fTabPanel.getSelectedIndex())
                    {
                        updated = true;
                    }
                    break;
                }
            }
        }
        else
        {
            updated = true;
        }

        if (true == updated)
        {
            if (null != fTitleBar)
            {
                fTitleBar.setTitle(client.getTitle());
            }
            if (null != fDTContainer)
            {
                fDTContainer.updateTitle(client);
            }
        }
    }


    public String getTitle()
    {
        int index = 0;

        if (null != fTabPanel)
        {
            index = fTabPanel.getSelectedIndex();
        }
        // Untabbed frames read index 0.
        return ((DTClient)fDTClients.elementAt(index)).getTitle();
    }


    public static Insets getClientInsets()
    {
        return CLIENT_INSETS;
    }


    public Insets getInsets()
    {
        // The fixed 3-pixel insets leave room for the border drawn in paint when a title bar is
        // shown.
        if (null != fTitleBar)
        {
            return INSETS;
        }

        return super.getInsets();
    }


    /**
     * Calls paint without the background clear done by the default AWT update.
     */
    public void update(Graphics g)
    {
        paint(g);
    }


    /*  Utility methods for use by subclasses only. */

    protected boolean isTabbed()
    {
        return null != fTabPanel;
    }


    protected void setFirstLayer(Component compToBound)
    {
        if (fFirstLayer != null)
        {
            remove(fFirstLayer);
        }
        add(compToBound, BorderLayout.CENTER);
        fFirstLayer = compToBound;
    }


    private void setDockPath(DTDockPath path)
    {
        fDockPath = path;
    }


    private void refreshDockPath()
    {
        String path = "";

        Component component = this;
        if (null == getDTContainer())
        {
            // Without a container there is nothing to build the path against, so the old path is
            // kept.
            return;		// !1 if container has apparently been set to null
        }
        // A tabbed frame ends its path with "T". Splitter letters are prefixed while walking
        // upward, so the outermost level comes first. For example, a tabbed frame that is the
        // second child of a splitter whose orientation is not 1, inside the first child of an
        // orientation-1 splitter, gets "NET".
        if (true == isTabbed())
        {
            path = "T";
        }

        Component parent;
        // test if we hit the container before we can back up to a splitter
        while (null != (parent = component.getParent()))
        {
            if (false == (parent instanceof DTContainer))
            {
                if (parent instanceof MWSplitter)
                {
                    MWSplitter split = (MWSplitter)parent;
                    if (component == split.getFirstComponent())
                    {
                        if (split.getOrientation() == 1)
                        {
                            path = "N" + path;
                        }
                        else
                        {
                            path = "W" + path;
                        }
                    }
                    else
                    {
                        if (split.getOrientation() == 1)
                        {
                            path = "S" + path;
                        }
                        else
                        {
                            path = "E" + path;
                        }
                    }
                }
            }
            else
            {
                // if we're at the top
                // if we didn't find the parent at all, assume we're top
                if (this.getParent() == parent)
                {
                    // When the frame sits directly in the container, the path becomes the first
                    // character of the previous path and replaces whatever was built, including
                    // any "T".
                    path = fDockPath.getPathSubString(0, 1);
                }
                break;
            }

            // move up the hierarchy
            //
            component = parent;
        }

        setDockPath(new DTDockPath(getDTContainer(), path));
    }


    public void paint(Graphics g)
    {
        super.paint(g);

        if (null != fTitleBar)
        {
            Rectangle clipRegion = g.getClipBounds();
            Rectangle bounds = getBounds();
            try
            {
                // convert the clip region to a rectangle in container coordinates
                Rectangle clipRegionInContainer = MWUtils.mapFromComponentToComponent(clipRegion, this,
                    (Component)getParent());
                // The bounds shrink by the insets, less one pixel per axis. For example, (10,10)
                // 100x80 becomes (13,13) 95x75. The border is redrawn only when a corner of the
                // clip falls outside this inner area.
                bounds.x += INSETS.left;
                bounds.y += INSETS.top;
                bounds.width -= (INSETS.left + INSETS.right - 1);
                bounds.height -= (INSETS.top + INSETS.bottom - 1);
                if (!(bounds.contains(clipRegionInContainer.x, clipRegionInContainer.y)) ||
                    !(bounds.contains(clipRegionInContainer.x + clipRegionInContainer.width,clipRegionInContainer.y + clipRegionInContainer.height)))
                {
                    Dimension size = getSize();
                    Decorations.drawDesktopFrame(g, new Rectangle(0, 0, size.width,
                        size.height), 3);
                }

            }
            catch (Exception e)
            {
            }

        }
    }





}
