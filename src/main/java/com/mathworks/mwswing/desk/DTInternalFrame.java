package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MInputMap;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.Assert;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * DTInternalFrame is the top-level container for the content of
 * a document or editor.  It appears to be the container in
 * a document frame, or a child frame of an MDI or tabbed pane.
 * The frame can have its title bar hidden or shown, it can have
 * one or more integrated tool bars, and it can have a glassy pane
 * which interferes with input.
 *
 * Each client's content component is carried in the internal frame and
 * appears within the "center region" of the frame.
 */
class DTInternalFrame extends MJPanel implements DTContainer, DTSelectable, ItemSelectable,
													  PropertyChangeListener, DTMenuContributor {
	private DTClient fClient;                          // may be a group
    private JComponent fRootPane;                      // contains other components
    private JComponent fGlassPane;                     // may be visible to block interest
    private JComponent fContentPane;                   // holds content area & toolbars
	private DTTitleBar fTitleBar;                      // internal frame title bar
    private DTToolBarContainer fToolBarContainer;      // holds program's toolbar

    private boolean fIsSelected;
	private boolean fIsTitleBarVisible;
	private boolean fIsBorderVisible;
	private boolean fIsGlassVisible;
	private boolean fToolBarHasBeenBorrowed;

	private ItemListener fSelectionListener;

	private static MInputMap sInputMap;
	/**
	 * A single detector serves every frame's title bar; getLoad recovers the frame from the event
	 * source, but fFloatingDrag is shared across all of them.
	 */
	private static DTDragDetector sTitleDragDetector = new TitleDragDetector();

    /* String identifying this KeyBindings */
	private static final String CLOSE_ACTION = "close-document";


	//--------------------------------------------------------------------
	public DTInternalFrame(DTClient client)
	{
		// The name is recomputed in updateClientComponent when the client's component changes, so
		// both places must build it the same way.
		setName(client.getComponentName() + "InternalFrame");
		setLayout(new BorderLayout());

        fRootPane = new RootPane(this); // Mimics structure of JRootPane.
        // A null layout is required because RootPane.doLayout sets every child's bounds itself; a
        // layout manager would overwrite them.
        fRootPane.setLayout(null);      //   (layout is done by RootPane.doLayout)

        // The content pane starts out as a JPanel with BorderLayout.
		fContentPane = new JPanel();
		fContentPane.setLayout(new BorderLayout());
		fRootPane.add(fContentPane);
		add(fRootPane, BorderLayout.CENTER); // Add root pane to self.

        // The toolbar container goes to the north of the content pane.
		fToolBarContainer = new DTToolBarContainer();
        // The toggle preference is read from the client here and later kept in step by
        // OFFER_TOOLBAR_TOGGLES property changes.
        fToolBarContainer.setOfferToggles(client.offerToolBarToggles());

        fContentPane.add(fToolBarContainer, BorderLayout.NORTH);

		// Add dummy listener so that areas outside real toolbar can receive mouse events.
		fContentPane.addMouseListener(new MouseAdapter() {});

		// The "glass pane" floats on top of the content pane inside the root pane.
		// It is created lazily when it is first made visible.

		// Show ourselves.
		setVisible(true);

        // This must run before setKeyBindings, which reads fClient, and it is the only place the
        // constructor stores the client.
        add(client, null);
        setKeyBindings();
	}
    
    private void setKeyBindings() {
        // Ctrl+F4 is bound only on Windows and only for non-singleton clients; other frames get no
        // close binding.
        if (PlatformInfo.isWindows() && !fClient.isSingleton()) {
            // The input map is static and shared by every frame that qualifies, so it is created
            // once and must hold only client-independent entries.
            if (sInputMap == null) {
                sInputMap = new MInputMap();
                sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK), CLOSE_ACTION);
            }
            setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, sInputMap);
            // The action map is per frame, so each frame's Ctrl+F4 runs its own client's close
            // action.
            getActionMap().put(CLOSE_ACTION, fClient.getCloseAction());
        }
    }
    
	//--------------------------------------------------------------------
	public synchronized void addItemListener(ItemListener listener)
	{
		// The multicaster chain is null when no listeners are registered, which setSelected checks
		// before building an event.
		fSelectionListener = AWTEventMulticaster.add(fSelectionListener, listener);
	}

	//--------------------------------------------------------------------
	public synchronized void removeItemListener(ItemListener listener)
	{
		fSelectionListener = AWTEventMulticaster.remove(fSelectionListener, listener);
	}

	//--------------------------------------------------------------------
	// ItemSelectable interface
	public Object [] getSelectedObjects()
	{
		// Null rather than an empty array is returned when the frame is not selected.
		Object [] selection = null;
		if (fIsSelected) {
			selection = new Object[1];
			selection[0] = this;
		}
		return selection;
	}

	//--------------------------------------------------------------------
	/**
	 *  Return internal frame's client.
	 */
	DTClient getClient()
	{
		return fClient;
	}

	//--------------------------------------------------------------------
	// DTContainer interface
	public void add(DTClient client, DTLocation location)
	{
		fClient = client;

		// The title bar is created on demand.
		fIsTitleBarVisible = false;

		// Install the client's toolbars; a non-singleton client in a group
		// inherits the group's toolbar state.
        addToolBars();
        DTGroup group = fClient.getGroup();
		if (!fClient.isSingleton() && group != null) {
			for (int i = 0; i < group.getToolBarStateCount(); i++) {
                fToolBarContainer.restoreState(i, group.getToolBarState(i));
			}
		}

        // Some clients may have their own toolbar state to inherit.
        // This overrides state inherited from groups.
        for (int i=0, count=fClient.getToolBarStates().size(); i < count; i++) {
            fToolBarContainer.restoreState(i, fClient.getToolBarStates().get(i));
        }

        // Add the client's content component.
		fContentPane.add(fClient.getComponent(), BorderLayout.CENTER);

		// Listen for property changes (title,toolbars, etc).
		fClient.addPropertyListener(this);
	}

	//--------------------------------------------------------------------
	public void remove(DTClient client)
	{
		// removeAll takes the toolbar container out of the content pane along with the client
		// component.
		client.removePropertyListener(this);
		fContentPane.removeAll();
	}

	//--------------------------------------------------------------------
	public DTSelectable getNext(DTSelectable selectee, boolean cycle)
	{
		// With a single client, the next entry is the client unless it is the one passed in; cycle
		// has no effect.
		return (selectee == fClient)? null : fClient;
	}

	//--------------------------------------------------------------------
	public DTSelectable getPrevious(DTSelectable selectee, boolean cycle)
	{
		// Previous is same as next, since there is only one entry.
		return getNext(selectee, cycle);
	}

	//--------------------------------------------------------------------
	public void replaceChild(Component oldChild, Component newChild)
    {
        // Nothing to do.
	}

	//--------------------------------------------------------------------
	public void toFront(DTClient client, boolean bringParentToFront)
    {
        // There is only one client here, so there is nothing to do.
	}

	//--------------------------------------------------------------------
	void updateClientComponent()
	{
		// Update based upon client's component, which was changed to display a new document.
		setName(fClient.getComponentName() + "InternalFrame");
		int n = fContentPane.getComponentCount();
		for (int i=0; i < n; i++) {
			Component component = fContentPane.getComponent(i);
			if (component != fToolBarContainer) {
				fContentPane.remove(component);
			}
		}
		fContentPane.add(fClient.getComponent(), BorderLayout.CENTER);

        addToolBars();

		if (fTitleBar != null) {
			fTitleBar.setTitle(fClient.getTitle());
		}
			
		// Ensure we are valid again.
		revalidate();
		repaint();
	}

	//--------------------------------------------------------------------
	/**
	 *  Get InternalFrame's titlebar.
	 *  Insert it if it does not exist.
	 */
	DTTitleBar getTitleBar()
	{
		if (fTitleBar == null) {
            // The title bar is created on first use, including by the listener setters below, even
            // while it is hidden.
            fTitleBar = new DTTitleBar(fClient.getUndockAction(), null, null,
                                       fClient.getCloseAction(), fClient.isSingleton());
			fTitleBar.setIsDocked(true);
			fTitleBar.addMouseListener(sTitleDragDetector);
            fTitleBar.addMouseMotionListener(sTitleDragDetector);
			fTitleBar.setTitle(fClient.getTitle());
			fTitleBar.setShortTitle(fClient.getShortTitle());
			fTitleBar.setTrimmer(fClient.getTitleTrimmer());
			fTitleBar.setActive(fIsSelected);
			// A lazily created bar takes its visibility and active state from the flags recorded
			// before it existed.
			fTitleBar.setVisible(fIsTitleBarVisible);

			// Adding the bar to this frame is what lets TitleDragDetector.getLoad cast the bar's
			// parent to DTInternalFrame.
			add(fTitleBar, BorderLayout.NORTH);
		}
		return fTitleBar;
	}

	//--------------------------------------------------------------------
	/**
	 *  Set whether this internal frame has been selected.
	 */
	public void setSelected(boolean selected)
	{
		// Repeating the current state does nothing, so listeners are notified only on a real
		// change.
		if (selected != fIsSelected) {
			fIsSelected = selected;
			
			// The client is prepared before the title bar, the border or the listeners see the new
			// selected state.
			if (fIsSelected) {
                // Before we appear, do any initialization.
				fClient.prepareToShowComponent();
			}

			// Ensure title bar matches our selection state.
			if (fTitleBar != null) {
				fTitleBar.setActive(fIsSelected);
			}

			// Border style depends upon selection state; must repaint.
			if (getBorder() instanceof DTBorderFactory.SelectionDependent) {
				repaint();
			}

			if (fSelectionListener != null) {
				int reason = fIsSelected? ItemEvent.SELECTED : ItemEvent.DESELECTED;
				ItemEvent ie = new ItemEvent(this,
											 ItemEvent.ITEM_STATE_CHANGED,
											 this, reason);
				fSelectionListener.itemStateChanged(ie);                
			}
		}
	}


	//--------------------------------------------------------------------
	public boolean isSelected()
	{
		return fIsSelected;
	}

	//--------------------------------------------------------------------
	/**
	 *  Set listener to get notified when Dock button is depressed.
	 *  This action will be performed on an undocked document.
	 */
	void setDockListener(ActionListener listener)
	{
		getTitleBar().setDockListener(listener, false);
	}

	//--------------------------------------------------------------------
	/**
	 *  Set listener to get notified when Undock button is depressed.
	 *  This action will be performed on a docked document.
	 */
	void setUndockListener(ActionListener listener)
	{
		getTitleBar().setDockListener(listener, true);
	}

	//--------------------------------------------------------------------
	/**
	 *  Set listener to get notified when Minimize button is depressed.
	 */
	void setMinimizeListener(ActionListener listener)
	{
		getTitleBar().setMinimizeListener(listener);
	}

	//--------------------------------------------------------------------
	/**
	 *  Set listener to get notified when Maximize button is depressed.
	 */
	void setMaximizeListener(ActionListener listener)
	{
		getTitleBar().setMaximizeListener(listener, false);
	}

	//--------------------------------------------------------------------
	/**
	 *  Set listener to get notified when Restore button is depressed.
	 */
	void setRestoreListener(ActionListener listener)
	{
		getTitleBar().setMaximizeListener(listener, true);
	}

	//--------------------------------------------------------------------
	/**
	 *  Set listener to get notified when Close button is depressed.
	 */
	void setCloseListener(ActionListener listener)
	{
		getTitleBar().setCloseListener(listener);
	}

	//--------------------------------------------------------------------
	/**
	 *  Set visibility of internal frame's title bar.
	 */
	void setTitleBarVisible(boolean visible)
	{
		if (fIsTitleBarVisible != visible) {
			fIsTitleBarVisible = visible;
			// This avoids creating a title bar only to hide it; once one exists it is always
			// updated.
			if (fIsTitleBarVisible || fTitleBar != null) {
				getTitleBar().setVisible(visible);
			}
		}
	}
	
	//--------------------------------------------------------------------
	/**
	 *  Is titlebar visible?
	 */
    boolean isTitleBarVisible()
	{
		return fIsTitleBarVisible;
	}
	
	//--------------------------------------------------------------------
	/**
	 *  Set visibility of internal frame's border.
	 */
	void setBorderVisible(boolean visible)
	{
		if (fIsBorderVisible != visible) {
			fIsBorderVisible = visible;
            if (fIsBorderVisible) {
                setBorder(DTBorderFactory.createFrameBorder());
			}
			else {
				setBorder(null);
			}
		}
	}

	//--------------------------------------------------------------------
	/**
	 *  Is border visible?
	 */
    boolean isBorderVisible()
	{
		return fIsBorderVisible;
	}

	//--------------------------------------------------------------------
	/**
	 *  Do we have a toolbar?
	 */
    boolean hasToolBar()
	{
		// This counts the container's components, not getToolBarCount, so the two can differ if
		// the container holds other children.
		return fToolBarContainer.getComponentCount() > 0;
	}

	//--------------------------------------------------------------------
	/**
	 *  Set visibility of specified toolbar.
	 */
    void setToolBarVisible(int id, boolean visible)
	{
		fToolBarContainer.setToolBarVisible(id, visible);
	}

	//--------------------------------------------------------------------
	/**
	 *  Is toolbar visible?
	 */
    boolean isToolBarVisible(int id)
	{
		return fToolBarContainer.isToolBarVisible(id);
	}

	//--------------------------------------------------------------------
	/**
	 *  Is any toolbar visible?
	 */
    boolean isAnyToolBarVisible()
	{
		for (int i = 0, count = fToolBarContainer.getToolBarCount(); i < count; i++) {
			if (fToolBarContainer.isToolBarVisible(i)) {
				return true;
			}
		}
		return false;
	}

	//--------------------------------------------------------------------
	/**
	 *  Borrow our toolbars.
	 */
    void borrowToolBars()
	{
        // Toolbars are removed only on the first borrow; the flag is set even when there was
        // nothing to remove.
        if (hasToolBar() && !fToolBarHasBeenBorrowed) {
            removeToolBars();
        }
		fToolBarHasBeenBorrowed = true;
	}

	//--------------------------------------------------------------------
	/**
	 *  Return our toolbars.
	 */
    void returnToolBars()
	{
		// Toolbars are reinstalled from the client's current set, so changes made while they were
		// borrowed are picked up.
		if (fToolBarHasBeenBorrowed) {
            addToolBars();
            DTGroup group = fClient.getGroup();
            if ( !fClient.isSingleton() && group != null) {
                for (int i = 0; i < group.getToolBarStateCount(); i++) {
                    fToolBarContainer.restoreState(i, group.getToolBarState(i));
                }
            }
			fToolBarHasBeenBorrowed = false;
		}
	}

	//--------------------------------------------------------------------
    private void addToolBars()
    {
        // Remove any existing toolbars.
		if (hasToolBar()) {
            removeToolBars();
		}

		JToolBar[] toolBars = fClient.getToolBars();
		String[] toolBarNames = fClient.getToolBarNames();

		// Get new ones from client.
        for (int i=0; i < toolBars.length; i++) {
            // toolBarNames must have at least as many entries as toolBars; null toolbars are
            // skipped by addToolBar.
            addToolBar(toolBars[i], toolBarNames[i]);
		}
    }

	//--------------------------------------------------------------------
	/**
	 *  Add given toolbar.
	 */
    private void addToolBar(JToolBar toolBar, String name)
	{
        if (toolBar != null) {
			fToolBarContainer.addToolBar(toolBar, name);
		}
	}

    //--------------------------------------------------------------------
    private void removeToolBars()
    {
        // Remove all our toolbars.
		while (fToolBarContainer.getToolBarCount() > 0) {
            fToolBarContainer.removeToolBar(0);
		}
    }

    //--------------------------------------------------------------------
    DTToolBarContainer getToolBarContainer()
    {
        return fToolBarContainer;
    }

    //--------------------------------------------------------------------
    /**
     *  Set whether glassy pane is visible.
     */
    void setGlassVisible(boolean visible) {
        if (fIsGlassVisible != visible) {
            fIsGlassVisible = visible;
            // Once created, the glass pane stays in the root pane; later calls only toggle its
            // visibility.
            if (fIsGlassVisible && fGlassPane == null) {
                // Lazily create the glass pane.
                fGlassPane = new JPanel();
                fGlassPane.setOpaque(false);
                // It starts hidden and is shown by the shared visibility update below, so creating
                // and later toggling both take one path.
                fGlassPane.setVisible(false);
                // The glass pane goes in front of the content pane;
                // RootPane.doLayout sizes it to cover the whole root pane.
                fRootPane.add(fGlassPane, 0);
            }
            if ( fGlassPane != null ) {
                fGlassPane.setVisible(visible);
            }
        }
    }

    //--------------------------------------------------------------------
    /**
     * Is glassy pane visible?
     */
    boolean isGlassVisible()
    {
        return fIsGlassVisible;
    }

	//--------------------------------------------------------------------
	/**
	 *  Overrides JComponent.getMinimumSize; this frame imposes no minimum size.
	 */
    public Dimension getMinimumSize()
    {
        // A zero minimum lets enclosing layouts shrink the frame as far as they like.
        return new Dimension(0,0);
    }

	//--------------------------------------------------------------------
	// PropertyChangeListener interface
	public void propertyChange(PropertyChangeEvent e)
	{
		// Property events are expected only from this frame's own client, the one registered in
		// add.
		Assert._assert((DTClient) e.getSource() == fClient);
		if (e.getPropertyName() == DTClientProperty.TITLE.toString() && fTitleBar != null ) {
			fTitleBar.setTitle((String)e.getNewValue());
		}
		if (e.getPropertyName() == DTClientProperty.SHORT_TITLE.toString()) {
			if (fTitleBar != null) {
				fTitleBar.setShortTitle((String)e.getNewValue());
			}
		}
		else if (e.getPropertyName() == DTClientProperty.TOOL_BAR.toString()) {
            // While toolbars are borrowed, toolbar changes are ignored here; returnToolBars
            // reinstalls from the client instead.
            if (! fToolBarHasBeenBorrowed) {
				// client changed its toolbar
                addToolBars();

                revalidate();
                repaint();
            }
		}
        else if ( e.getPropertyName() == DTClientProperty.OFFER_TOOLBAR_TOGGLES.toString()) {
            // The new value must be a non-null Boolean, or the cast or unboxing throws.
            fToolBarContainer.setOfferToggles(((Boolean) e.getNewValue()).booleanValue());
        }
	}

    //--------------------------------------------------------------------
    // DTMenuContributor interface
    public void contributeToMenu(JPopupMenu contextMenu, MouseEvent event)
    {
        // Offer toggles for each toolbar if the ToolBarContainer wants that.
        if (fToolBarContainer.offerToggles() && fToolBarContainer.getToolBarCount() > 0) {
            // There are toggles, so include a separator if the menu is not empty.
            if (contextMenu.getComponentCount() > 0) {
                contextMenu.addSeparator();
            }
            for (int i = 0, count = fToolBarContainer.getToolBarCount(); i < count; i++) {
                // Add a toggle action: a check box menu item for the toolbar visibility.
                contextMenu.add(new MJCheckBoxMenuItem(fToolBarContainer.getToggleAction(i)));
            }
        }
    }

    //-------------------------------------------------------------------------------------
    /**
     * A simple replacement for JRootPane.  It has no layout manager; instead
     * doLayout makes the content pane and, if present, the glass pane cover
     * the whole root pane.  Its preferred size is that of the content pane.
     */
    static class RootPane extends MJPanel
    {
        RootPane(DTInternalFrame internalFrame)
        {
            frame = internalFrame;
        }

        private final DTInternalFrame frame;

        /**
         * With no layout manager, the preferred size has to come from the content pane directly.
         */
        public Dimension getPreferredSize()
        {
            // Sizes ourselves simply around content pane.
            return frame.fContentPane.getPreferredSize();
        }

        public void doLayout()
        {
            // The glass pane, if any, covers the whole root pane.
            if (frame.fGlassPane != null) {
                // The glass pane and the content pane get identical bounds, so the glass pane,
                // added at index 0, covers all of the content.
                frame.fGlassPane.setBounds(0, 0, getWidth(), getHeight());
            }

            // Layout the whole content pane.
            // (content pane is larger than the toolbars and extends to limits of root pane.)
            frame.fContentPane.setBounds(0, 0, getWidth(), getHeight());
        }
    }

	//-------------------------------------------------------------------
	private static class TitleDragDetector extends DTDragDetector
	{
        private boolean fFloatingDrag; // true while dragging a floating, non-maximized client

		protected Object getLoad(MouseEvent e)
		{
			return ((DTInternalFrame)((DTTitleBar) e.getSource()).getParent()).fClient;
		}

        // Override
		protected void startDrag(MouseEvent event)
		{
			if ( ! (fLoad instanceof DTClient) ) {
				return;
			}
			DTClient client = (DTClient) fLoad;
            // A floating, non-maximized client is not handed to a container drag; the flag only
            // suppresses the drag hint until the mouse is released.
            if (client.getLocation() instanceof DTFloatingLocation
                && ! ((DTFloatingLocation) client.getLocation()).isMaximized()) {
                fFloatingDrag = true;
                return;
            }
			// Containers that are neither nesting nor document containers start no drag.
			DTContainer docs = client.getLocation().getContainer();
			if (docs instanceof DTNestingContainer) {
				((DTNestingContainer)docs).startDrag(client, (Component) event.getSource());
			}
			else if (docs instanceof DTDocumentContainer) {
				((DTDocumentContainer) docs).startClientDrag(client, (Component) event.getSource());
			}
		}

        // Override
        public void mouseReleased(MouseEvent e)
        {
            super.mouseReleased(e);
            // The flag is cleared after the superclass has handled the release.
            fFloatingDrag = false;
        }

        // Override
        protected String getHint(MouseEvent e)
        {
            // No hint is shown during a floating drag.
            return fFloatingDrag ? null : super.getHint(e);
        }
	}
}
