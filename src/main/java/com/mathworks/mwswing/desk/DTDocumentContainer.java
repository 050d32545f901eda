/*
 * Hosts docked document clients in one of three arrangements: maximized, tiled or floating. It
 * also shows a title bar, a toolbar area and a document bar that lists the documents by group. add
 * and remove route each client to the pane for the current arrangement and update the group's
 * docked list, the heavy-content count, the merged toolbars and the enabled state of the actions.
 * setArrangement tears down the old pane and re-adds every document to the new one. Clients report
 * selection and title changes through propertyChange, which drives selection, the title and
 * toolbar merging. beginRestore and endRestore bracket restoring adds, and State moves the layout
 * to and from XML.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.ControlKeyOverride;
import com.mathworks.mwswing.MInputMap;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJDimensionPicker;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTiledPane;
import com.mathworks.mwswing.MJToggleButton;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;
import com.mathworks.util.Assert;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.zip.DataFormatException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.MouseInputAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A desktop panel that is itself selectable (DTSelectable, ItemSelectable) and listens to its
 * clients and group (PropertyChangeListener), to tile-grid changes (GridListener) and to
 * toolbar-state changes. It also contributes toolbar toggles to popup menus. Its child layout is a
 * north panel holding the title bar above the toolbar container, with fMainPanel in the center
 * holding the document bar and the active arrangement pane.
 */
class DTDocumentContainer
                    extends    MJPanel
                    implements DTContainer, DTSelectable, ItemSelectable, 
                               PropertyChangeListener, ActionListener,
                               MJTiledPane.GridListener, ControlKeyOverride,
                               DTToolBarContainer.Listener, DTMenuContributor
{
	/**
	 * The desktop whose selection manager supplies selection orders and locks focus changes while
	 * the main panel is swapped.
	 */
	private Desktop                       fDesktop;
	DTFrame                               fFrame;
	/**
	 * The group this area belongs to, or null for an area that holds documents of all groups; null
	 * turns toolbar merging off and shows the title when maximized.
	 */
	DTGroup                               fGroup;
	/**
	 * Both flags are fixed in the constructor from whether fGroup is null. Merging happens only
	 * for a group area, and the plain title is kept only for the all-documents area.
	 */
	private boolean                       fShowTitleWhenMaximized, 
    																			fMergeToolBars;
	/**
	 * Raw list of DTClient objects in add order. Selection fallbacks scan it, and its size drives
	 * the enabling of the close-all, cascade and minimize-all actions.
	 */
	private List                          fDocuments = new ArrayList();
	private DTTitleBar                    fTitleBar;
	private DTToolBarContainer            fToolBarContainer;
	private TopToolBar                    fTopToolBar;
	/**
	 * Holds the document bar and the current arrangement pane. setHeavy replaces it with an AWT
	 * Panel or an MJPanel, so code must read the field again after a heavy change rather than keep
	 * a reference.
	 */
	private Container                     fMainPanel;
	/**
	 * The three arrangement panes are created lazily when first needed and kept afterwards. A
	 * non-null pane therefore does not mean that it is the current arrangement.
	 */
	private DTFloatingPane                fFloatingPane;
	private DTTiledPane                   fTiledPane;
	private DTMaximizedPane               fMaximizedPane;
	/**
	 * Starts at -1 so the constructor's first setArrangement always differs and takes the full
	 * build path.
	 */
	private int                           fArrangement = -1;
	private ItemListener                  fSelectionListener;
	private List                          fArrangementListeners;
	private MouseListener                 fBackgroundListener;
	private DTDocumentBar                 fDocumentBar;
	/**
	 * Starts at -1, which equals HIDE_DOCUMENT_BAR. A restored hidden bar therefore makes
	 * setBarPosition a no-op, and the bar is never added to fMainPanel.
	 */
	private int                           fDocumentBarPosition = -1;
	/**
	 * fMergedDocument is the client whose toolbars currently fill the toolbar container, or null
	 * when the group's own toolbars are shown. It is compared by identity in mergeToolBars to skip
	 * redundant merges.
	 */
	private DTClient                      fLastSelectedDocument, fMergedDocument;
	private boolean                       fRestoringDocuments;
	/**
	 * Snapshot from a restored State or from saveShowingAndEmpty, read back through wasEmpty and
	 * wasShowing.
	 */
	private boolean                       fWasEmpty, fWasShowing;
	private boolean                       fIsSelected;
	private int                           fSelectionOrder;
	/**
	 * Component that held focus when a dimension picker opened. It is handed focus back and
	 * cleared when the picker acts or stops being displayable.
	 */
	Component                             fFocusOwnerBeforePicker;
	/**
	 * Number of added clients whose mayHaveHeavyContent is true. Moving from 0 to 1 switches the
	 * main panel to an AWT Panel, and moving from 1 to 0 switches it back.
	 */
	private int                           fHeavyDocumentCount;
	private DTMaximizedButtonPanel        fMaximizedButtons;
	private TileAction                    fTileAction;
	private MJAbstractAction              fSplitEastWestAction,
		                                    fSplitNorthSouthAction,
		                                    fFloatAction,
		                                    fMaximizeAction;
	/**
	 * Fixed order: tile, split east-west, split north-south, float, maximize.
	 * updateArrangementActions walks this array to mark one of them selected.
	 */
	private MJAbstractAction[]            fArrangementActions = 
		                                        new MJAbstractAction[5];
	private MJAbstractAction              fCloseAction,
	                                      fCloseAllAction,
	                                      fUndockAllAction,
	                                      fCascadeAction,
	                                      fMinimizeAllAction,
	                                      fSelectAction,
	                                      fBarToNorthAction,
	                                      fBarToSouthAction,
	                                      fBarToEastAction,
	                                      fBarToWestAction,
	                                      fBarHideAction;
	/**
	 * Fixed order: north, south, east, west, hide. setBarPosition selects one and clears the rest.
	 */
	private MJAbstractAction[]            fBarActions = new MJAbstractAction[5];
	/**
	 * One detector is shared by every container. It finds the container from the title bar in each
	 * event, so it holds no per-container state.
	 */
	private static DTDragDetector         sTitleDragDetector
		                                        = new TitleDragDetector();
	/**
	 * Created once and shared by all instances; each instance still builds its own action map
	 * entries.
	 */
	private static MInputMap              sInputMap;
	/**
	 * The single drop listener attached to every existing pane and the document bar, and also to
	 * any pane created later in setArrangement.
	 */
	private DropTargetListener            fDropTargetListener;
	
	/**
	 * DEFAULT_DOCUMENT_BAR_POSITION equals SwingConstants.SOUTH (5), and HIDE_DOCUMENT_BAR shares
	 * -1 with the initial fDocumentBarPosition.
	 */
	public static final int
	DEFAULT_DOCUMENT_BAR_POSITION   = 5,
	HIDE_DOCUMENT_BAR               = -1,
	MAXIMIZED                       = 1,
	TILED                           = 2,
	FLOATING                        = 3;
	
	/**
	 * Keys shared by the input map and the action map for Ctrl+PageDown and Ctrl+PageUp document
	 * cycling.
	 */
	private static final String
	SELECT_NEXT_ACTION     = "select-next-document",
	SELECT_PREVIOUS_ACTION = "select-previous-document";
	
	private static final Insets        sMinimalInsets
                                        = new Insets(1, 1, 1, 1);
	
	// XML persistence constants
	static final String                DOCUMENT_AREA_TAG = "DocumentArea";
	/**
	 * Attribute names and values of the DocumentArea element. State parses the values
	 * case-insensitively and writes the lowercase forms.
	 */
	private static final String
	 SHOWING_ATTRIBUTE               = "Showing",
	 YES_VALUE                       = "yes",
	 NO_VALUE                        = "no",
	 EMPTY_ATTRIBUTE                 = "Empty",
	 ARRANGEMENT_ATTRIBUTE           = "Arrangement",
	 MAXIMIZED_VALUE                 = "maximized",
	 SELECTION_ORDER_ATTRIBUTE       = "SelectionOrder",
	 TILED_VALUE                     = "tiled",
	 FLOATING_VALUE                  = "floating",
	 BAR_ATTRIBUTE                   = "Bar",
	 LEFT_VALUE                      = "left",
	 RIGHT_VALUE                     = "right",
	 TOP_VALUE                       = "top",
	 BOTTOM_VALUE                    = "bottom",
	 HIDE_VALUE                      = "hide",
	 MAX_BAR_WIDTH_ATTRIBUTE         = "MaxBarWidth";
	
	/**
	 * Builds a fresh container with the default layout: maximized, with the bar at the south.
	 */
	DTDocumentContainer(Desktop desktop, DTFrame frame, DTGroup group)
	{
		this(desktop, frame, group, null);
	}
	
	/**
	 * The state, if given, must be a State from getState or stateFromXML, because it is cast
	 * directly. Steps run in order: listeners, the title bar, the toolbar area, the arrangement
	 * actions (which TopToolBar reads), the document bar and bar actions, and then the arrangement
	 * and bar position.
	 */
	DTDocumentContainer(final Desktop desktop,
	                           final DTFrame frame,
	                           final DTGroup group,
	                           final Object state)
	{
		super();
		
		setName("DesktopDocumentContainer");
		
		fDesktop = desktop;
		fFrame = frame;
		fGroup = group;
		
		if (fGroup != null)
		{
			// Registers for the group's property changes so TOOL_BAR changes from the group reach
			// propertyChange.
			fGroup.addPropertyListener(this);
		}
		
		fMergeToolBars = (fGroup != null);
		fShowTitleWhenMaximized = (fGroup == null);
        
		// The cast throws ClassCastException for any other kind of state object.
		State theState = (State) state;
		if (theState != null)
		{
			fWasEmpty = theState.fIsEmpty;
			fWasShowing = theState.fIsShowing;
			fSelectionOrder = theState.fSelectionOrder;
		}
        
		setLayout(new BorderLayout());
		
		// Pressing on the title bar or any arrangement pane selects this container through
		// BackgroundMouseListener.
		fBackgroundListener = new BackgroundMouseListener(this);
		
		// The title bar shows the group title, or a generic documents title when there is no
		// group. updateTitle later appends the maximized document's title for group areas.
		fTitleBar = new DTTitleBar(null, null, null, null, true);
		fTitleBar.setTitle((fGroup == null)
		                       ?Desktop.sRes.getString("title.Documents")
		                       :fGroup.getTitle());
		fTitleBar.setShortTitle((fGroup == null)
		                            ? Desktop.sRes.getString("title.AllDocuments")
		                            : fGroup.getTitle());
		if (fGroup != null)
			{fTitleBar.setIcon(fGroup.getSmallIcon());}
		// The close button runs the close action and the dock button runs undock-all. Both actions
		// are created lazily by their getters.
		fTitleBar.setCloseListener(getCloseAction());
		fTitleBar.setDockListener(getUndockAllAction(), true);
		fTitleBar.addMouseListener(fBackgroundListener);
		// Dragging the title bar starts a drag of the group or of the whole container through the
		// shared detector.
		fTitleBar.addMouseListener(sTitleDragDetector);
		fTitleBar.addMouseMotionListener(sTitleDragDetector);
		
		fToolBarContainer = new DTToolBarContainer();
		// Toolbar moves and toggles come back through toolBarStateChanged, which stores the state
		// on the group.
		fToolBarContainer.addListener(this);
		
		JPanel p = new MJPanel(new BorderLayout());
		p.add(fTitleBar, BorderLayout.NORTH);
		p.add(fToolBarContainer, BorderLayout.SOUTH);
		
		add(p, BorderLayout.NORTH);
		
		fMainPanel = new MJPanel();
		fMainPanel.setLayout(new BorderLayout());
		add(fMainPanel, BorderLayout.CENTER);
		
		// Actions must exist before TopToolBar is built, since its constructor reads them through
		// the getters.
		fArrangementActions[0] = fTileAction = new TileAction(this);
		fArrangementActions[1] = fSplitEastWestAction = 
		                             new SplitEastWestAction(this);
		fArrangementActions[2] = fSplitNorthSouthAction = 
		                             new SplitNorthSouthAction(this);
		fArrangementActions[3] = fFloatAction =  new FloatAction(this);
		fArrangementActions[4] = fMaximizeAction = new MaximizeAction(this);
		
		// With merging, toolbar index 0 is always the TopToolBar. mergeToolBars later removes only
		// indices 1 and up, and it fills index 0's client toolbar through setClient.
		if (fMergeToolBars)
		{
			fTopToolBar = new TopToolBar(this);
			Object[] args = {fGroup.getTitle()};
			String toolBarName = MessageFormat.format(
               				        Desktop.sRes.getString("menuitem.ThisToolBar"), args);
			fToolBarContainer.addToolBar(fTopToolBar, toolBarName);
			fMaximizedButtons = new DTMaximizedButtonPanel();
			fMaximizedButtons.setVisible(false);
			// The maximized-window buttons sit in the left corner on Mac and in the right corner
			// elsewhere; borrowMaximizedButtons and returnMaximizedButtons use the same rule.
			if (PlatformInfo.isMacintosh())
				{fToolBarContainer.setLeftCorner(fMaximizedButtons);}
			else
				{fToolBarContainer.setRightCorner(fMaximizedButtons);}
			
			if (fGroup != null)
			{
				// Reapplies the group's saved state for toolbar 0, the TopToolBar, so its position
				// survives across containers.
				Object groupToolBarState = fGroup.getToolBarState(0);
				if (groupToolBarState != null)
				{
					fToolBarContainer.restoreState(0, groupToolBarState);
				}
			}
		}
		
		int barPosition = DEFAULT_DOCUMENT_BAR_POSITION;
		if (theState != null)
			{barPosition = theState.fDocumentBarPosition;}
		
		int maxBarWidth;
		// With no saved width, the limit is one eighth of the screen width; for example, a
		// 1920-pixel-wide screen gives 1920 >> 3 = 240.
		if (theState == null || theState.fMaxDocumentBarWidth <= 0)
			{maxBarWidth = Toolkit.getDefaultToolkit().getScreenSize().width >> 3;}
		else
			{maxBarWidth = theState.fMaxDocumentBarWidth;}
		// The orientation is derived before setBarPosition runs, so a bar restored as hidden (-1)
		// is created vertical.
		fDocumentBar = new DTDocumentBar(this,
		                                 orientationForPosition(barPosition),
                             					 maxBarWidth,
                             					 fGroup == null);
		// Each MoveBarAction marks itself selected when its position equals getBarPosition(). That
		// is still -1 here, so only the hide action starts selected until setBarPosition corrects
		// it.
		fBarActions[0] = fBarToNorthAction = new MoveBarAction(this, SwingConstants.NORTH);
		fBarActions[1] = fBarToSouthAction = new MoveBarAction(this, SwingConstants.SOUTH);
		fBarActions[2] = fBarToEastAction  = new MoveBarAction(this, SwingConstants.EAST);
		fBarActions[3] = fBarToWestAction  = new MoveBarAction(this, SwingConstants.WEST);
			fBarActions[4] = fBarHideAction    = new MoveBarAction(this, -1);
		
		// A restored tiled layout pre-creates the tiled pane from the saved tile state.
		// setArrangement then reuses that pane instead of building one from a null dimension.
		int arrangement = MAXIMIZED;
		if (theState != null)
		{
			arrangement = theState.fArrangement;
			if (arrangement == TILED)
			{
				fTiledPane = new DTTiledPane(this, theState.fTiledState);
				fTiledPane.addGridListener(this);
				fTiledPane.addMouseListener(fBackgroundListener);
			}
		}
	
		// Arrange for the initial arrangement
		setArrangement(arrangement, null);
		// Runs after the arrangement is set, so the bar joins a main panel that already holds its
		// pane. A hidden bar position leaves everything as built.
		setBarPosition(barPosition);
		
		// Installs Ctrl+PageDown and Ctrl+PageUp to cycle documents while focus is anywhere inside
		// this container.
		setKeyBindings();
	}
	
	/**
	 * The input map is shared and built on first use. Registering it as
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work while a child document has focus.
	 * Each instance binds the names to actions that cycle its own document bar.
	 */
	protected void setKeyBindings()
	{
		if (sInputMap == null)
		{
			sInputMap = new MInputMap();
			
			sInputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK),
			               SELECT_NEXT_ACTION);
			sInputMap.put( KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK),
			               SELECT_PREVIOUS_ACTION );
		}
		
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, sInputMap);
		
		ActionMap actionMap = getActionMap();
		actionMap.put(SELECT_NEXT_ACTION, new NextDocumentAction(this));
		actionMap.put(SELECT_PREVIOUS_ACTION, new PreviousDocumentAction(this));
	}
	
	/**
	 * Rebuilds the main panel as a heavyweight AWT Panel or a lightweight MJPanel, keeping the
	 * arrangement pane and the document bar. It does nothing when the panel is already of the
	 * requested kind.
	 */
	private void setHeavy(boolean heavy)
	{
		if (heavy != isHeavy())
		{
			remove(fMainPanel);
			fMainPanel.remove(fDocumentBar);
			// With the bar removed, index 0 must be the arrangement pane. This relies on
			// fMainPanel always holding a pane, which the constructor guarantees.
			Component main = fMainPanel.getComponent(0);
			if (heavy)
				{fMainPanel = new Panel();}
			else
				{fMainPanel = new MJPanel();}
			fMainPanel.setLayout(new BorderLayout());
			add(fMainPanel, BorderLayout.CENTER);
			String barLocation = null;
			// The bar is put back only for the four compass positions. For HIDE_DOCUMENT_BAR it
			// stays out of the panel, matching setBarPosition.
			switch (fDocumentBarPosition)
			{
				case SwingConstants.NORTH:
					barLocation = BorderLayout.NORTH;
					break;
				case SwingConstants.SOUTH:
					barLocation = BorderLayout.SOUTH;
					break;
				case SwingConstants.EAST:
					barLocation = BorderLayout.EAST;
					break;
				case SwingConstants.WEST:
					barLocation = BorderLayout.WEST;
					break;
			}
			if (barLocation != null)
				{fMainPanel.add(fDocumentBar, barLocation);}
			fMainPanel.add(main, BorderLayout.CENTER);
		}
	}
	
	/**
	 * Heavy mode is read from the panel's class rather than from a flag, so it stays consistent
	 * with setHeavy.
	 */
	boolean isHeavy()
		{return (fMainPanel instanceof Panel);}
	
	DTFrame getFrame()
	{
		return fFrame;
	}
	
	void setFrame(final DTFrame frame)
	{
		fFrame = frame;
	}
	
	DTGroup getGroup()
	{
		return fGroup;
	}
	
	Desktop getDesktop()
	{
		return fDesktop;
	}
	
	/**
	 * Acts only on a real change. Showing the border uses a 2-pixel empty border, wrapped inside
	 * the split pane's bottom-right border when DTSplitPane asks for one.
	 */
	void setBorderVisible(final boolean visible)
	{
		if (visible && getBorder() == null)
		{
			Border border = BorderFactory.createEmptyBorder(2, 2, 2, 2);
			
			if (DTSplitPane.needBottomRightBorder())
			{
				setBorder(BorderFactory.createCompoundBorder(
				    DTSplitPane.getBottomRightBorder(), border));
			}
			else
			{
				setBorder(border);
			}
		}
		else if (!visible && getBorder() != null)
		{
			setBorder(null);
		}
	}
	
	boolean isBorderVisible()
	{
		return (getBorder() != null);
	}
	
	DTTitleBar getTitleBar()
	{
		return fTitleBar;
	}
	
	boolean isTitleBarVisible()
	{
		return fTitleBar.isVisible();
	}
	
	String getTitle()
	{
		return fTitleBar.getTitle();
	}
	
	String getShortTitle()
	{
		return (fGroup == null)
		           ? fTitleBar.getTitle()
		           : fGroup.getTitle();
	}
	
	DTToolBarContainer getToolBarContainer()
	{
		return fToolBarContainer;
	}
	
	Container getMainContainer()
	{
		return fMainPanel;
	}
	
	/**
	 * Detaches the maximized-window buttons from the toolbar corner and hands them to the caller,
	 * who must give them back with returnMaximizedButtons. It returns null for containers without
	 * merged toolbars.
	 */
	DTMaximizedButtonPanel borrowMaximizedButtons()
	{
		DTMaximizedButtonPanel buttons = fMaximizedButtons;
		if (fMaximizedButtons != null)
			{if (PlatformInfo.isMacintosh())
				 {fToolBarContainer.setLeftCorner(null);}
			else
				{fToolBarContainer.setRightCorner(null);}}
		return buttons;
	}
	
	void returnMaximizedButtons()
	{
		if (fMaximizedButtons != null)
			{if (PlatformInfo.isMacintosh())
				 fToolBarContainer.setLeftCorner(fMaximizedButtons);
			else
				{fToolBarContainer.setRightCorner(fMaximizedButtons);}}
	}
	
	/**
	 * Always reports a zero minimum size, so parent layouts may shrink this area to nothing.
	 */
	public Dimension getMinimumSize()
	{
		return new Dimension(0, 0);
	}
	
	// DTContainer methods
	
	public void add(final DTClient client, DTLocation location)
	{
		// Registers the client, routes it to the current arrangement pane, updates its group's
		// docked list and the heavy count, and then refreshes toolbars, selection, bar visibility
		// and action enabling. During a restore, title updates, tiled placement and toolbar
		// merging are deferred to endRestore.
		fDocuments.add(client);
		client.addPropertyListener(this);
		client.addPreSelectionListener(this);
		client.getInternalFrame().setBorderVisible(false);
		// The client lends its toolbars to this container while docked; remove returns them.
		if (fMergeToolBars)
			{client.getInternalFrame().borrowToolBars();}
		if (fGroup != null)
		{
			fTitleBar.setIcon(fGroup.getSmallIcon());
		}
		DTGroup clientGroup = client.getGroup();
		DTClientList docsInGroup = clientGroup.getDockedDocuments();
		// The emptiness check must come before the client is added to the docked list, because
		// only the group's first docked document adds the group to the bar.
		if (docsInGroup.isEmpty())
		{
			fDocumentBar.addGroup(clientGroup);
		}
		
		docsInGroup.add(client);
		
		if (client.mayHaveHeavyContent())
		{
			fHeavyDocumentCount++;
			// Only the transition from no heavy documents to one converts the panel; later heavy
			// documents just raise the count.
			if (fHeavyDocumentCount == 1)
			{
				setHeavy(true);
			}
		}
		
		switch (fArrangement)
		{
			case MAXIMIZED:
				fMaximizedPane.add(client, location);
				if (!fRestoringDocuments)
					{updateTitle();}
				break;
				
			case TILED:
				client.getInternalFrame().setTitleBarVisible(true);
				// While restoring a tiled layout the client only gets a location and is not placed
				// in the pane. A non-tiled location becomes a tiled one with tile -1, the same
				// value retiling uses before tiles are filled.
				if (fRestoringDocuments)
				{
					if (!(location instanceof DTTiledLocation))
						{location = DTLocation.create(-1);}
					location.setFrame(fFrame);
					location.setContainer(this);
					client.setLocation(location);
				}
				else
				{
					fTiledPane.add(client, location);
				}
				break;
				
			case FLOATING:
				client.getInternalFrame().setTitleBarVisible(true);
				fFloatingPane.add(client, location);
				break;
			default:
		}
		if (fMergeToolBars && !fRestoringDocuments)
			{mergeToolBars(client);}
		// An already selected client becomes the last-selected document and selects the container
		// without changing document selection (change=false).
		if (client.isSelected())
		{
			fLastSelectedDocument = client;
			setSelected(true, false);
		}
		fDocumentBar.setVisible(documentBarShouldBeVisible());
		// Moving from zero documents to one enables the bulk actions. Each may still be null
		// because the getters create them lazily.
		if (fDocuments.size() == 1)
		{
			if (fCloseAllAction != null) fCloseAllAction.setEnabled(true);
			if (fCascadeAction != null) fCascadeAction.setEnabled(true);
			if (fMinimizeAllAction != null) fMinimizeAllAction.setEnabled(true);
		}
		revalidate();
		repaint();
	}
	
	public void remove(final DTClient client)
	{
		// Undoes add in reverse: it takes the client out of its pane, the group's docked list and
		// the bar, hands back its toolbars, restores focus and the lightweight panel if needed,
		// and detaches the client's location.
		fDocuments.remove(client);
		if (fLastSelectedDocument == client)
			{fLastSelectedDocument = null;}
		// The last-selected reference is cleared first, so this falls back to the remaining
		// document with the highest selection order, or null when none is left.
		DTClient nextToFront = getMostRecentlySelected();
		switch (fArrangement)
		{
			case MAXIMIZED:
				fMaximizedPane.remove(client);
				updateTitle();
				break;
				
			case TILED:
				fTiledPane.remove(client);
				
				// If we have any toolbars and there is nothing
				// in the selected tile, don't select anything else.
				if (fGroup != null && fGroup.getToolBars().length > 0)
				{
					int selectedTile = fTiledPane.getSelectedTile();
					if (selectedTile != -1 &&
					    fTiledPane.getComponentInTile(selectedTile) == null)
					{
						nextToFront = null;
						fTiledPane.requestFocus();
					}
				}
				break;
				
			case FLOATING:
				fFloatingPane.remove(client);
				break;
		}
		DTGroup clientGroup = client.getGroup();
		DTClientList docsInGroup = clientGroup.getDockedDocuments();
		docsInGroup.remove(client);
		if (docsInGroup.isEmpty())
			{fDocumentBar.removeGroup(clientGroup);}
		if (fMergeToolBars)
		{
			// If the removed client's toolbars were showing, the next document's toolbars take
			// their place (or the group's toolbars when nextToFront is null) before the client
			// gets its own back.
			if (client == fMergedDocument)
				 {mergeToolBars(nextToFront);} 
			client.getInternalFrame().returnToolBars();
		}
		fDocumentBar.setVisible(documentBarShouldBeVisible());
		// A selected container that is now empty, and has no heavy content, keeps focus itself.
		// Otherwise a heavy client lowers the count, and the last one switches the panel back to
		// lightweight.
		if (fIsSelected && isEmpty() && fHeavyDocumentCount == 0)
		{
			requestFocus();
		}
		else if (client.mayHaveHeavyContent())
		{
			fHeavyDocumentCount--;
			if (fHeavyDocumentCount == 0)
			{
				// Selection changes are locked while the panel is swapped. When focus must move,
				// the unlock waits for the queued focus request, so the request runs before
				// selection resumes.
				getDesktop().getSelectionManager().lock();
				setHeavy(false);
				if (fIsSelected && isEmpty())
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							if (fFrame != null) {requestFocus();}
							getDesktop().getSelectionManager().unlock();
						}
					});
				}
				else
				{
					getDesktop().getSelectionManager().unlock();
				}
			}
		}
		client.removePropertyListener(this);
		client.removePreSelectionListener(this);
		// The old location forgets this container before the client's location is cleared, so it
		// no longer reports isIn(this).
		client.getLocation().setContainer(null);
		client.setLocation(null);
		
		if (fDocuments.isEmpty())
		{
			if (fCloseAllAction != null) fCloseAllAction.setEnabled(false);
			if (fCascadeAction != null) fCascadeAction.setEnabled(false);
			if (fMinimizeAllAction != null) fMinimizeAllAction.setEnabled(false);
		}
	}
	
	public DTSelectable getNext(DTSelectable component,
	                            final boolean withinArrangement)
	{
		// With no documents the container itself is the only stop: it returns this, or null when
		// asked from this. Non-document components return null. Across arrangements the bar order
		// is used. Within an arrangement only a null start is delegated to the pane, and any other
		// client gives null.
		if (isEmpty())
		{
			return (component == this) ? null : this;
		}
		if (component != null && !(component instanceof DTClient)) return null;
		DTClient client = (DTClient) component;
		if (!withinArrangement)
		{
			return getNextOnBar(client);
		}
		else
		{
			if (client == null)
			{
				switch (fArrangement)
				{
					case MAXIMIZED:
						return fMaximizedPane.getNext(null, withinArrangement);
					case TILED:
						return fTiledPane.getNext(null, withinArrangement);
					case FLOATING:
						return fFloatingPane.getNext(null, withinArrangement);
				}
			}
		}
		return null;
	}
	
	public DTSelectable getPrevious(DTSelectable component,
	                                final boolean withinArrangement)
	{
		// Mirrors getNext: an empty container yields itself once, bar order is used across
		// arrangements, and only a null start is delegated to the pane.
		if (isEmpty())
		{
			return (component == this) ? null : this;
		}
		if (component != null && !(component instanceof DTClient)) return null;
		DTClient client = (DTClient) component;
		if (!withinArrangement)
		{
			return getPreviousOnBar(client);
		}
		else
		{
			if (client == null)
			{
				switch (fArrangement)
				{
					case MAXIMIZED:
						return fMaximizedPane.getPrevious(null, 
						                                  withinArrangement);
					case TILED:
						return fTiledPane.getPrevious(null, withinArrangement);
					case FLOATING:
						return fFloatingPane.getPrevious(null, withinArrangement);
				}
			}
		}
		return null;
	}
	
	/**
	 * The container manages its own children, so requests to swap a child are ignored.
	 */
	public void replaceChild(@SuppressWarnings("unused") Component oldChild,
	                         @SuppressWarnings("unused") Component newChild)
	{
	}
	
	/**
	 * Brings the client forward in the current pane. If the user caused it while a document of the
	 * same group was selected, the new client is selected too. Otherwise, with merging, only the
	 * toolbars are switched to it.
	 */
	public void toFront(DTClient client, final boolean causedByUser)
	{
		boolean restoreSelected = causedByUser 
		                              && fLastSelectedDocument != null
		                              && fLastSelectedDocument.isSelected()
		                              && fLastSelectedDocument.getGroup()
		                                 == client.getGroup();
		switch (fArrangement)
		{
			case MAXIMIZED:
				// Maximized is the only arrangement where bringing forward also counts as
				// selection: the client becomes last-selected and gets a fresh selection order.
				fMaximizedPane.toFront(client, causedByUser);
				updateTitle();
				fLastSelectedDocument = client;
				client.setSelectionOrder(getDesktop()
				                             .getSelectionManager()
                         						 .getNextSelectionOrder());
				break;
				
			case TILED:
				fTiledPane.toFront(client, causedByUser);
				break;
				
			case FLOATING:
				fFloatingPane.toFront(client, causedByUser);
				break;
		}
		if (restoreSelected)
			{client.setSelected(true);}
		else if (fMergeToolBars)
			{mergeToolBars(client);}
	}

	
	
	/**
	 * Returns the document after the client in document-bar order, with no wrap. For bar A, B, C:
	 * from B it gives C, and from C it gives null. A null client, or one not located in this
	 * container, gives the first document on the bar.
	 */
	private DTClient getNextOnBar(final DTClient client)
	{
		Iterator i = fDocumentBar.getClientIterator();
		if (client == null || !client.getLocation().isIn(this))
		{
			// Just return the first client on the document bar
			return (DTClient) i.next();
		}
		else
		{
			// Move through iterator until we come to the same document.
			while (i.hasNext())
			{
				DTClient compactedClient = (DTClient) i.next();
				if (client == compactedClient)
					{break;}
			}
			return (DTClient) (i.hasNext() ? i.next() : null);
		}
	}
	
	/**
	 * Returns the document before the client in bar order. For bar A, B, C: from B it gives A, and
	 * from A it gives null. A null or absent client matches nothing, so the loop runs to the end
	 * and returns the last document, C.
	 */
	private DTClient getPreviousOnBar(final DTClient client)
	{
		DTClient result = null;
		
		Iterator i = fDocumentBar.getClientIterator();
		while (i.hasNext())
		{
			DTClient compactedClient = (DTClient) i.next();
			if (client == compactedClient)
				{break;}
			result = compactedClient;
		}
		return result;
	}
	
	// Methods to support Restore
	
	boolean isEmpty()
	{
		return fDocuments.isEmpty();
	}
	
	boolean wasEmpty()
	{
		return fWasEmpty;
	}
	
	boolean wasShowing()
	{
		return fWasShowing;
	}
	
	/**
	 * Records whether the area is currently in a parent and whether it has documents, for
	 * wasShowing and wasEmpty to report later.
	 */
	void saveShowingAndEmpty()
	{
		fWasShowing = (getParent() != null);
		fWasEmpty = isEmpty();
	}
	
	// Methods to support DTSelectable
	
	public boolean isSelected()
	{
		return fIsSelected;
	}
	
	
	// Other methods
	
	int getDocumentCount()
	{
		return fDocuments.size();
	}
	
	int getGroupCount()
	{
		return fDocumentBar.getGroupCount();
	}
	
	/**
	 * A read-only view over the live list, so it reflects later adds and removes.
	 */
	List getDocuments()
	{
		return Collections.unmodifiableList(fDocuments);
	}
	
	/**
	 * Null when this container has never been maximized, as well as when the pane has no maximized
	 * document.
	 */
	DTClient getMaximizedDocument()
	{
		return (fMaximizedPane == null)
		           ? null
		           : fMaximizedPane.getMaximizedDocument();
	}
	
	boolean showTitleWhenMaximized()
	{
		return fShowTitleWhenMaximized;
	}
	
	// Methods to support ItemSelectable
	
	public synchronized void addItemListener(ItemListener l)
	{
		// AWTEventMulticaster chains listeners immutably, so setSelected can call the chain
		// without copying it.
		fSelectionListener = AWTEventMulticaster.add(fSelectionListener, l);
	}
	
	public synchronized void removeItemListener(ItemListener l)
	{
		fSelectionListener = AWTEventMulticaster.remove(fSelectionListener, l);
	}
	
	/**
	 * Follows ItemSelectable: a one-element array holding this container when selected, otherwise
	 * null.
	 */
	public Object[] getSelectedObjects()
	{
		Object[] result = null;
		if (fIsSelected)
		{
			result = new Object[1];
			result[0] = this;
		}
		return result;
	}
	
	// Methods relating to arrangement
	
	final int getArrangement()
		{return fArrangement;}
	
	/**
	 * Null unless the arrangement is TILED, even if a tiled pane exists from an earlier tiled
	 * period.
	 */
	final Dimension getTiledDimension()
	{
		Dimension size = null;
		if (fArrangement == TILED)
			{size = fTiledPane.getGridSize();}
		return size;
	}
	
	/**
	 * Public entry: addLocations=true puts documents at their saved floating locations, and
	 * forceRetile=true rebuilds the tiles even when the tile count does not change.
	 */
	public void setArrangement(int arrangement, Dimension tiledDimension)
	{
		setArrangement(arrangement, tiledDimension, true, true);
	}
	
	private void setArrangement(int arrangement, 
		                          Dimension tiledDimension,
                              boolean addLocations)
	{
		setArrangement(arrangement, tiledDimension, addLocations, true);
	}
	
	/**
	 * On an arrangement change, removes all documents from the old pane and re-adds them to the
	 * new one, then refreshes the title, the bar, the listeners and focus. If the arrangement
	 * stays TILED and a dimension is given, it resizes the grid and refills tiles when needed.
	 * Action selection is refreshed in every case.
	 */
	private void setArrangement(int arrangement,
		                          Dimension tiledDimension,
	                            boolean addLocations,
	                            boolean forceRetile)
	{
		if (arrangement != fArrangement)
		{
			// The old pane is emptied and detached but kept, so switching back reuses it.
			switch (fArrangement)
			{
				case MAXIMIZED:
					fMaximizedPane.removeAll();
					fMainPanel.remove(fMaximizedPane);
					break;
					
				case TILED:
					fTiledPane.removeAll();
					fMainPanel.remove(fTiledPane);
					break;
					
				case FLOATING:
					fFloatingPane.removeAll();
					fMainPanel.remove(fFloatingPane);
					break;
			}
			
			int oldArrangement = fArrangement;
			fArrangement = arrangement;
			switch (fArrangement)
			{
				case MAXIMIZED:
					if (fMaximizedPane == null)
					{
						fMaximizedPane = new DTMaximizedPane(this);
						fMaximizedPane.addMouseListener(fBackgroundListener);
						if (fDropTargetListener != null)
							{try
							{fMaximizedPane.addDropTargetListener(fDropTargetListener);}
							catch (TooManyListenersException e)
							{e.printStackTrace();}}
					}
					// The documents are added inside begin/end restore, so the pane takes them in
					// bulk before the most recently selected one is brought to the front.
					fMaximizedPane.beginRestore();
					for (int i = 0, n = fDocuments.size(); i < n; i++)
					{
						fMaximizedPane.add((DTClient) fDocuments.get(i), null);
					}
					fMaximizedPane.endRestore();
					fMainPanel.add(fMaximizedPane, BorderLayout.CENTER);
					DTClient nextToFront = getMostRecentlySelected();
					if (nextToFront != null)
					{
						fMaximizedPane.toFront(nextToFront, false);
					}
					break;
					
				case TILED:
					if (fTiledPane == null)
					{
						fTiledPane = new DTTiledPane(this, tiledDimension);
						fTiledPane.addGridListener(this);
						fTiledPane.addMouseListener(fBackgroundListener);
						if (fDropTargetListener != null)
							{try
							{fTiledPane.addDropTargetListener(fDropTargetListener);}
							catch (TooManyListenersException e)
							{e.printStackTrace();}}
					}
					else if (tiledDimension != null)
					{
						fTiledPane.setSelectedTile(MJTiledPane.NO_TILE);
						fTiledPane.setGridSize(tiledDimension);
					}
					// Every document gets a fresh tile -1 location in this frame and container.
					// fillTiles then assigns real tiles in bar order, and any extra documents stay
					// at -1.
					for (int i = 0, n = fDocuments.size(); i < n; i++)
					{
						DTClient client = (DTClient) fDocuments.get(i);
						DTLocation location = DTLocation.create(-1);
						location.setFrame(fFrame);
						location.setContainer(this);
						client.setLocation(location);
					}
					fillTiles();
					fMainPanel.add(fTiledPane, BorderLayout.CENTER);
					break;
					
				case FLOATING:
					if (fFloatingPane == null)
					{
						fFloatingPane = new DTFloatingPane(this);
						if (fDropTargetListener != null)
							{try
							{fFloatingPane.addDropTargetListener(fDropTargetListener);}
							catch (TooManyListenersException e)
							{e.printStackTrace();}}
					}
					fMainPanel.add(fFloatingPane, BorderLayout.CENTER);
					// When already in a window, the pane is laid out first so it has a size before
					// documents are placed at their saved floating locations.
					if (getParent() != null)
						{fMainPanel.doLayout();}
					// Cascade and minimize pass false here, because they place the documents
					// themselves right after the switch.
					if (addLocations)
					{
						if (fDocuments.size() > 0)
						{
							// A sorted copy leaves fDocuments in add order. The loop adds from the
							// end of the comparator order back to the start, so the add order
							// follows selection order.
							List copy = new ArrayList(fDocuments);
							Collections.sort(copy, new DTSelectionManager.OrderComparator());
							for (int i = copy.size() - 1; i >= 0; i--)
							{
								DTClient savedDocument = (DTClient) copy.get(i);
								fFloatingPane.add(savedDocument, 
								                  savedDocument.getLastFloatingInLocation());
							}
						}
					}
					break;
			}
			updateMaximizedVisibility();
			updateTitle();
			fDocumentBar.setVisible(documentBarShouldBeVisible());
			fireArrangementChange(oldArrangement, fArrangement);
			revalidate();
			repaint();
			if (fLastSelectedDocument != null && fLastSelectedDocument.isSelected()) {
				fLastSelectedDocument.requestFocus();
			}
		}
		else if (fArrangement == TILED && tiledDimension != null)
		{
			if (fTiledPane.getTileCount() != tiledDimension.width * tiledDimension.height
			    || forceRetile)
			{
				fTiledPane.removeAll();
				fTiledPane.setGridSize(tiledDimension);
				for (int i = 0, n = fDocuments.size(); i < n; i++)
				{
					DTClient client = (DTClient) fDocuments.get(i);
					// The cast assumes every document holds a tiled location while the arrangement
					// is TILED, which the switch to TILED and add establish.
					DTTiledLocation location = (DTTiledLocation) client.getLocation();
					location.setTile(-1);
				}
				fillTiles();
				if (fLastSelectedDocument != null && fLastSelectedDocument.isSelected()) {
					fLastSelectedDocument.requestFocus();
				}
				// Heavyweight children are laid out at once rather than waiting for revalidation.
				if (getParent() != null && isHeavy())
					{fTiledPane.doLayout();}
			}
			else
			{
				fTiledPane.setGridSize(tiledDimension);
			}
		}
		updateArrangementActions();
	}
	
	public void setColumnWidths(float[] widthRatios)
	{
		// The guard only checks that a tiled pane was ever created. The same holds for the three
		// span and ratio setters below.
		if (fTiledPane == null)
			{throw new IllegalStateException("Attempt to specify "
				                                   + "column widths when not TILED");}
		fTiledPane.setColumnWidths(widthRatios);
	}
	
	public void setRowHeights(float[] heightRatios)
	{
		if (fTiledPane == null)
			{throw new IllegalStateException("Attempt to specify "
				                                   + "row heights when not TILED");}
		fTiledPane.setRowHeights(heightRatios);
	}
	
	public void setColumnSpan(int tile, int columns, int widthRatio)
	{
		if (fTiledPane == null)
			{throw new IllegalStateException("Attempt to specify "
				                                   + "column span when not TILED");}
		fTiledPane.setColumnSpan(tile, columns, widthRatio);
	}
	
	public void setRowSpan(int tile, int rows, int heightRatio)
	{
		if (fTiledPane == null)
			{throw new IllegalStateException("Attempt to specify "
				                                   + "row span when not TILED");}
		fTiledPane.setRowSpan(tile, rows, heightRatio);
	}
	
	void setFloatingEnabled(boolean enabled)
	{
		// Disabling floating while floating first moves everything to MAXIMIZED, so no document is
		// left in an arrangement that can no longer be chosen.
		if (!enabled && fArrangement == FLOATING)
			{setArrangement(MAXIMIZED, null);}
		
		if (fFloatAction != null) {fFloatAction.setEnabled(enabled);}
		if (fTopToolBar != null) {fTopToolBar.setFloatingEnabled(enabled);}
	}
	
	/**
	 * Assigns documents to tiles in document-bar order. When there are more documents than tiles
	 * and one was last selected, that document takes tile 0, the documents after it follow, and
	 * filling wraps to the start of the bar. For bar A to E with 3 tiles and D last selected: D
	 * goes to 0, E to 1, then A to 2. Otherwise the first documents on the bar fill tiles 0
	 * upward; 2 documents in 4 tiles leave tiles 2 and 3 empty.
	 */
	private void fillTiles()
	{
		if (fDocuments.size() > fTiledPane.getTileCount()
		    && fLastSelectedDocument != null)
		{
			// Put the last-selected document in tile 0.
			int tile = 0;
			for (Iterator i = fDocumentBar.getClientIterator();
				    i.hasNext() && tile < fTiledPane.getTileCount(); )
			{
				DTClient client = (DTClient) i.next();
				// Documents before the last-selected one are skipped until it has taken tile 0;
				// after that tile > 0 admits every document.
				if (tile > 0 || client == fLastSelectedDocument)
					{fTiledPane.add(client, DTLocation.create(tile++));}
			}
			if (tile < fTiledPane.getTileCount())
			{
				for (Iterator i = fDocumentBar.getClientIterator();
					    i.hasNext() && tile < fTiledPane.getTileCount(); tile++)
				{
					DTClient client = (DTClient) i.next();
					fTiledPane.add(client, DTLocation.create(tile));
				}
			}
		}
		else
		{
			int tile = 0;
			for (Iterator i = fDocumentBar.getClientIterator();
				    i.hasNext() && tile < fTiledPane.getTileCount(); tile++)
			{
				DTClient client = (DTClient) i.next();
				fTiledPane.add(client, DTLocation.create(tile));
			}
		}
	}
	
	public void setSelected(boolean selected)
	{
		// A plain select also selects a document inside (change=true) and moves focus.
		setSelected(selected, true);
	}
	
	void setSelected(boolean selected, boolean change)
	{
		setSelected(selected, change, true);
	}
	
	/**
	 * Does nothing if the selection is unchanged. Selecting gives the container a new selection
	 * order and, unless a document is already selected, selects the most recent document or,
	 * failing that, focuses the container. Deselecting deselects the last document when change is
	 * true. The title bar and item listeners follow.
	 */
	void setSelected(boolean selected, boolean change, boolean focus)
	{
		if (fIsSelected == selected) return; // Not a change
		
		fIsSelected = selected;
		if (fIsSelected)
		{
			fSelectionOrder = getDesktop().getSelectionManager().getNextSelectionOrder();
			if (fArrangement == TILED)
			{
				// A selected tile with nothing in it keeps focus on the tiled pane, and change is
				// forced off so no document elsewhere gets selected.
				int selectedTile = fTiledPane.getSelectedTile();
				if (selectedTile != -1 && fTiledPane.getComponentInTile(selectedTile) == null)
				{
					if (focus)
						fTiledPane.requestFocus();
					change = false;
				}
			}

			if (fLastSelectedDocument == null ||
				    !fLastSelectedDocument.isSelected())
			{
				DTClient c = (change) ? getMostRecentlySelected() : null;
				// With no eligible document, or when the candidate is minimized, the desktop
				// selection is cleared and the container takes focus itself.
				if (c == null || c.getLocation().isMinimized())
				{
					getDesktop().getSelectionManager().clearSelection();
					if (focus)
						requestFocus();
				}
				else
				{
					c.setSelected(true, focus);
				}
			}
		}
		else
		{
			if (change && fLastSelectedDocument != null)
				{fLastSelectedDocument.setSelected(false);}
		}
		
		fTitleBar.setActive(fIsSelected);
		
		if (fSelectionListener != null)
		{
			ItemEvent ie = new ItemEvent(this,
			                             ItemEvent.ITEM_FIRST,
			                             this,
			                             fIsSelected
			                                 ? ItemEvent.SELECTED
			                                 : ItemEvent.DESELECTED);
			fSelectionListener.itemStateChanged(ie);
		}
	}
	
	/**
	 * Focus goes to the selected document if there is one, otherwise to the current arrangement
	 * pane.
	 */
	public void requestFocus()
	{
		if (fLastSelectedDocument != null &&
			    fLastSelectedDocument.isSelected())
		{
			fLastSelectedDocument.requestFocus();
		}
		else
		{
			switch (fArrangement)
			{
				case MAXIMIZED:
					fMaximizedPane.requestFocus();
					break;
				case TILED:
					fTiledPane.requestFocus();
					break;
				case FLOATING:
					fFloatingPane.requestFocus();
					break;
			}
		}
	}
	
	void requestFocusLater()
	{
		// Deferred to the event queue so focus is requested after the current event's changes have
		// been applied.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				requestFocus(); 
			}
		});
	}
	
	void setSelectionOrder(int selectionOrder)
	{
		fSelectionOrder = selectionOrder;
	}
	
	int getSelectionOrder()
	{
		return fSelectionOrder;
	}
	
	/**
	 * Shows a client's toolbars, or the group's own when client is null, in slots 1 and up of the
	 * toolbar container, leaving the TopToolBar at slot 0. Requires merging, since it uses fGroup,
	 * fTopToolBar and fMaximizedButtons. Slot i gets toolbar i and the group's saved state for
	 * index i; toolbar 0 goes into the TopToolBar through setClient.
	 */
	private void mergeToolBars(DTClient client)
	{
		// Re-merging the same client is skipped. A null client always redoes the group toolbars,
		// and propertyChange clears fMergedDocument to force a rebuild.
		if (client == fMergedDocument && client != null)
			{return;}
		// Removes from the end down to slot 1. For example, with 4 toolbars it removes slots 3, 2
		// and 1 and keeps slot 0.
		for (int i = fToolBarContainer.getToolBarCount() ; i > 1; i--)
		{
			fToolBarContainer.removeToolBar(i - 1);
		}
		if (client != null)
		{
			JToolBar[] toolBars = client.getToolBars();
			String[] names = client.getToolBarNames();
			for (int i = 1; i < toolBars.length; i++)
			{
				fToolBarContainer.addToolBar(toolBars[i], names[i]);
				Object groupToolBarState = fGroup.getToolBarState(i);
				if (groupToolBarState != null)
				{
					fToolBarContainer.restoreState(i, groupToolBarState);
				}
			}
			fTopToolBar.setClient(client);
			fMaximizedButtons.setClient(client);
		}
		else
		{
			if (fGroup != null)
			{
				JToolBar[] toolBars = fGroup.getToolBars();
				String[] names = fGroup.getToolBarNames();
				for (int i = 1; i < toolBars.length; i++)
				{
					fToolBarContainer.addToolBar(toolBars[i], names[i]);
					Object groupToolBarState = fGroup.getToolBarState(i);
					if (groupToolBarState != null)
					{
						fToolBarContainer.restoreState(i, groupToolBarState);
					}
				}
			}
			fTopToolBar.setClient(null);
			fMaximizedButtons.setClient(null);
		}
		fMergedDocument = client;
		updateMaximizedVisibility();
	}
	
	/**
	 * Only group areas change their title. In MAXIMIZED with a maximized document, a group titled
	 * "Group" and a document titled "Doc" give "Group - Doc"; otherwise the title is the group
	 * title alone.
	 */
	private void updateTitle()
	{
		if (fShowTitleWhenMaximized) return;
		
		String title = (fGroup == null)
		                   ? Desktop.sRes.getString("title.Documents")
		                   : fGroup.getTitle();
		if (fArrangement == MAXIMIZED
		    && fMaximizedPane.getMaximizedDocument() != null)
		{
			title += " - " + fMaximizedPane.getMaximizedDocument().getTitle();
		}
		if (fTitleBar.getTitle() != title){
			fTitleBar.setTitle(title);
		}
	}

// Restore support:	
	
	void beginRestore()
		{fRestoringDocuments = true;}
	
	boolean isRestoringDocuments()
		{return fRestoringDocuments;}
	
	/**
	 * Ends the restore bracket and applies what add deferred: it merges toolbars for the most
	 * recently selected document, brings that document to the front when maximized, and brings
	 * each tile's most recent occupant to the front when tiled.
	 */
	void endRestore()
	{
		fRestoringDocuments = false;
		DTClient nextToFront = getMostRecentlySelected();
		if (fMergeToolBars)
		{
			mergeToolBars(nextToFront);
		}
		if (fArrangement == MAXIMIZED)
		{
			if (nextToFront != null)
				{toFront(nextToFront, false);}
		}
		else if (fArrangement == TILED)
		{
			int tileCount = fTiledPane.getTileCount();
			for (int tile = 0; tile < tileCount; tile++)
			{
				DTClient client = fTiledPane.getMostRecentOccupant(tile, null);
				if (client != null)
					{fTiledPane.toFront(client, false);}
			}
		}
	}
	
// Arrangement listener support:
	
	synchronized void addArrangementListener(ArrangementListener listener)
	{
		// The listener list is created on first registration, so an area with no listeners
		// allocates nothing.
		if (fArrangementListeners == null)
		{
			fArrangementListeners = new ArrayList();
		}
		fArrangementListeners.add(listener);
	}
	
	synchronized void removeArrangementListener(ArrangementListener listener)
	{
		if (fArrangementListeners != null)
		{
			fArrangementListeners.remove(listener);
		}
	}
	
	private synchronized void fireArrangementChange(int oldArrangement,
	                                                int newArrangement)
	{
		// Listeners are called in registration order while holding this object's lock, with the
		// old and new arrangement codes.
		if (fArrangementListeners == null) return;
		
		for (int i = 0, n = fArrangementListeners.size(); i < n; i++)
		{
			((ArrangementListener) fArrangementListeners.get(i))
			    .arrangementChanged(this, oldArrangement, newArrangement);
		}
	}
	
// MJTiledPane.GridListener implementation
	
	public void gridSizeChanged(@SuppressWarnings("unused") MJTiledPane source,
	                            @SuppressWarnings("unused") Dimension old,
	                            Dimension newDimension)
	{
		// Shrinking the grid to a single tile is treated as choosing MAXIMIZED. Other sizes only
		// refresh which arrangement action shows as selected.
		if (newDimension.width == 1 && newDimension.height == 1)
			{setArrangement(MAXIMIZED, null);}
		else
			{updateArrangementActions();}
	}
	
	/**
	 * Merges and splits need no reaction here; only the overall grid size matters.
	 */
	public void tilesMerged(@SuppressWarnings("unused") MJTiledPane source,
	                        @SuppressWarnings("unused") int tile,
	                        @SuppressWarnings("unused") int direction)
	{
		// Don't care
	}
	
	public void tileSplit(@SuppressWarnings("unused") MJTiledPane source,
	                      @SuppressWarnings("unused") int tile,
	                      @SuppressWarnings("unused") int direction)
	{
		// Don't care
	}
	
// DTToolBarContainer.Listener

	public void toolBarStateChanged(@SuppressWarnings("unused") Component source, 
		                              int index, 
		                              Object state)
	{
		// Keeps the group's per-index toolbar state current, so the constructor and mergeToolBars
		// can reapply it in any container for this group.
		if (fGroup != null)
		{
			fGroup.updateToolBarState(index, state);
		}
	}

// DTMenuContributor
	
	public void contributeToMenu(JPopupMenu menu, 
		                           @SuppressWarnings("unused") MouseEvent event)
	{
		// Adds one checkbox toggle per toolbar, preceded by a separator only if the menu already
		// has items, and only when the current toolbars allow toggles.
		if (fToolBarContainer.offerToggles() &&
		 		fToolBarContainer.getToolBarCount() > 0)
		{
			if (menu.getComponentCount() > 0)
			{
				menu.addSeparator();
			}
			for(int toolBarNo=0,
			        numToolBars=fToolBarContainer.getToolBarCount()
					    ; toolBarNo < numToolBars; toolBarNo++)
			{
				menu.add(new MJCheckBoxMenuItem(fToolBarContainer.getToggleAction(toolBarNo)));
			}
		}
	}
	
// Menu support:
	
	public void updateArrangementActions()
	{
		// Marks the action that matches the current arrangement as selected and clears the others.
		// In TILED a 2x1 grid maps to split east-west, 1x2 to split north-south, and any other
		// grid such as 2x2 to tile.
		MJAbstractAction a = null;
		switch (fArrangement)
		{
			case MAXIMIZED:
				a = fMaximizeAction;
				break;
				
			case TILED:
				Dimension gridSize = fTiledPane.getGridSize();
				if (gridSize.width == 2 && gridSize.height == 1)
					{a = fSplitEastWestAction;}
				else if (gridSize.width == 1 && gridSize.height == 2)
					{a = fSplitNorthSouthAction;}
				else
					{a = fTileAction;}
				break;
				
			case FLOATING:
				a = fFloatAction;
				break;
		}
		for (int i = 0; i < fArrangementActions.length; i++)
		{
			fArrangementActions[i].setSelected(a == fArrangementActions[i]);
		}
	}
	
	/**
	 * The menu gets its dimension picker only while open; TileMenuListener adds it on selection
	 * and removes it on close.
	 */
	JMenu createTileMenu()
	{
		JMenu m = new MJMenu(fTileAction);
		m.addMenuListener(new TileMenuListener());
		m.setName("TileDocuments");
		return m;
	}
	
	final TileAction getTileAction()
		{return fTileAction;}
	
	final Action getSplitEastWestAction()
		{return fSplitEastWestAction;}
	
	final Action getSplitNorthSouthAction()
		{return fSplitNorthSouthAction;}
	
	final Action getFloatAction()
		{return fFloatAction;}
	
	final Action getMaximizeAction()
		{return fMaximizeAction;}
	
	/**
	 * The lazily created actions are built on first request; add and remove null-check these
	 * fields for that reason.
	 */
	final Action getCloseAction()
	{
		if (fCloseAction == null)
			{fCloseAction = new CloseAction(this);}
		return fCloseAction;
	}
	
	final Action getCloseAllAction()
	{
		if (fCloseAllAction == null)
			{fCloseAllAction = new CloseAllAction(this);}
		return fCloseAllAction;
	}
	
	final Action getUndockAllAction()
	{
		if (fUndockAllAction == null)
			{fUndockAllAction = new UndockAllAction(this);}
		return fUndockAllAction;
	}
	
	final Action getCascadeAction()
	{
		if (fCascadeAction == null)
			{fCascadeAction = new CascadeAction(this);}
		return fCascadeAction;
	}
	
	final Action getMinimizeAllAction()
	{
		if (fMinimizeAllAction == null)
			{fMinimizeAllAction = new MinimizeAllAction(this);}
		return fMinimizeAllAction;
	}
	
	final Action getSelectAction()
	{
		if (fSelectAction == null)
			{fSelectAction = new SelectAction(this);}
		return fSelectAction;
	}
	
	/**
	 * Closes documents in document-bar order rather than add order.
	 */
	DTCloseTransaction getCloseAllTransaction()
	{
		List clients = new ArrayList(fDocuments.size());
		for (Iterator i = fDocumentBar.getClientIterator(); i.hasNext(); )
			{clients.add(i.next());}
		return new DTCloseTransaction(clients);
	}
	
	/**
	 * For a group area this runs the group's own undock action. Otherwise it undocks every group
	 * on the bar, flagging the desktop as undocking several groups only when there is more than
	 * one, and clears the flag afterwards.
	 */
	void undockAll()
	{
		if (fGroup != null)
		{
			fGroup.getUndockAction().actionPerformed(null);
		}
		else
		{
			if (isEmpty()) return;
			// The groups are copied into an array first, so the undock calls walk a fixed list
			// instead of the live bar iterator.
			DTGroup[] groups = new DTGroup[fDocumentBar.getGroupCount()];
			Iterator i = fDocumentBar.getGroupIterator();
			for (int j = 0; j < groups.length && i.hasNext(); j++)
				{groups[j] = (DTGroup) i.next();}
			if (groups.length > 1)
				{getDesktop().setUndockingGroups(true);}
			for (int j = 0; j < groups.length; j++)
				{groups[j].getUndockAction().actionPerformed(null);}
			getDesktop().setUndockingGroups(false);
		}
	}
	
	/**
	 * Switches to FLOATING without placing documents when needed, then resets the cascade and
	 * places each document in bar order with a null location. After a switch they are added to the
	 * pane, otherwise the existing ones are relocated.
	 */
	void cascadeDocuments()
	{
		boolean reset = false;
		if (fArrangement != FLOATING)
		{
			setArrangement(FLOATING, null, false);
			reset = true;
		}
		fFloatingPane.resetCascade();
		for (Iterator i = fDocumentBar.getClientIterator(); i.hasNext(); )
		{
			DTClient client = (DTClient) i.next();
			if (reset)
				{fFloatingPane.add(client, null);}
			else
				{fFloatingPane.setLocation(client, null);}
		}
		fFloatingPane.revalidate();
		fFloatingPane.repaint();
	}
	
	/**
	 * Switches to FLOATING when needed, then minimizes each document: its last floating location
	 * is marked minimized, or a new minimized location is made when it has none. Documents are
	 * added after a switch or relocated otherwise.
	 */
	void minimizeDocuments()
	{
		boolean reset = false;
		if (fArrangement != FLOATING)
		{
			setArrangement(FLOATING, null, false);
			reset = true;
		}
		for (int i = 0, n = fDocuments.size(); i < n; i++)
		{
			DTClient client = (DTClient) fDocuments.get(i);
			DTFloatingLocation location = client.getLastFloatingInLocation();
			if (location == null)
			{
				location = 
					(DTFloatingLocation) DTLocation.createMinimized(false);
			}
			else
			{
				location.setMinimized(true);
			}
			if (reset)
				{fFloatingPane.add(client, location);}
			else
				{fFloatingPane.setLocation(client, location);}
		}
	}

// Document Bar support
	
  void setBarPosition(int newPosition)
	{
		// Moves the document bar to a compass side or hides it, resets its orientation and border,
		// and leaves one bar action selected. The border is a 1-pixel gap on the side facing the
		// content around a bevel. East and west bars also get a 4-pixel inner gap on that side,
		// for example (0,1,0,0) then bevel then (0,4,0,0) for east.
		if (newPosition != fDocumentBarPosition)
		{
			fDocumentBarPosition = newPosition;
			
			// The bar is detached before being re-added at the new side, since BorderLayout keeps
			// one component per constraint.
			if (fDocumentBar.getParent() != null)
				{fMainPanel.remove(fDocumentBar);}
			
			MJAbstractAction selectedItem = null;
			if (newPosition == HIDE_DOCUMENT_BAR)
			{
				selectedItem = fBarHideAction;
			}
			else
			{
				int orientation = orientationForPosition(newPosition);
				fDocumentBar.setOrientation(orientation);
				Border bevel = DTDocumentBar.NARROW_RAISED_BEVEL;
				Border emptyBorder = null;
				Border afterBorder = null;
				switch (newPosition)
				{
					case SwingConstants.NORTH:
						emptyBorder = BorderFactory.createEmptyBorder(0, 0, 1, 0);
						fMainPanel.add(fDocumentBar, BorderLayout.NORTH);
						selectedItem = fBarToNorthAction;
						break;
					case SwingConstants.SOUTH:
						emptyBorder = BorderFactory.createEmptyBorder(1, 0, 0, 0);
						fMainPanel.add(fDocumentBar, BorderLayout.SOUTH);
						selectedItem = fBarToSouthAction;
						break;
					case SwingConstants.EAST:
						emptyBorder = BorderFactory.createEmptyBorder(0, 1, 0, 0);
						afterBorder = BorderFactory.createEmptyBorder(0, 4, 0, 0);
						fMainPanel.add(fDocumentBar, BorderLayout.EAST);
						selectedItem = fBarToEastAction;
						break;
					case SwingConstants.WEST:
						emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 1);
						afterBorder = BorderFactory.createEmptyBorder(0, 0, 0, 4);
						fMainPanel.add(fDocumentBar, BorderLayout.WEST);
						selectedItem = fBarToWestAction;
						break;
				}
				Border border = 
					BorderFactory.createCompoundBorder(emptyBorder, bevel);
				if (afterBorder != null)
				{
					border = BorderFactory.createCompoundBorder(border, afterBorder);
				}
				fDocumentBar.setBorder(border);
				fDocumentBar.setVisible(documentBarShouldBeVisible());
			}
			selectedItem.setSelected(true);
			for (int i = 0; i < fBarActions.length; i++)
			{
				if (fBarActions[i] != selectedItem)
					{fBarActions[i].setSelected(false);}
			}
			revalidate();
			repaint();
		}
	}
	
	int getBarPosition()
		{return fDocumentBarPosition;}
	
	/**
	 * Shows the bar when it has entries and either this is the all-documents area, the arrangement
	 * is floating, or there is more than one document. A group area with one maximized document
	 * hides it.
	 */
	boolean documentBarShouldBeVisible()
	{
		return !fDocumentBar.isEmpty() &&
			     (fGroup == null ||
			      fArrangement == FLOATING ||
			      fDocuments.size() > 1);
	}
	
	/**
	 * Null when the bar is hidden, since its bounds then mean nothing.
	 */
	Rectangle getBarBounds()
	{
		return (fDocumentBarPosition == HIDE_DOCUMENT_BAR) 
			         ? null
			         : fDocumentBar.getBounds();
	}
	
	/**
	 * North and south give HORIZONTAL; every other value, including east, west and hide, gives
	 * VERTICAL.
	 */
	int orientationForPosition(int position)
	{
		return (position == SwingConstants.NORTH || position == SwingConstants.SOUTH)
			         ? SwingConstants.HORIZONTAL
			         : SwingConstants.VERTICAL;
	}
	
	final Action getBarToNorthAction()
		{return fBarToNorthAction;}
	
	final Action getBarToSouthAction()
		{return fBarToSouthAction;}
	
	final Action getBarToEastAction()
		{return fBarToEastAction;}
	
	final Action getBarToWestAction()
		{return fBarToWestAction;}
	
	final Action getBarHideAction()
		{return fBarHideAction;}
	
	/**
	 * Menu label for a bar position, or null for any value that is not a compass side or hide.
	 */
	static String labelForPosition(int position)
	{
		String label = null;
		switch (position)
		{
			case SwingConstants.NORTH:
				label = Desktop.sRes.getString("menuitem.North");
				break;
			case SwingConstants.SOUTH:
				label = Desktop.sRes.getString("menuitem.South");
				break;
			case SwingConstants.EAST:
				label = Desktop.sRes.getString("menuitem.East");
				break;
			case SwingConstants.WEST:
				label = Desktop.sRes.getString("menuitem.West");
				break;
			case HIDE_DOCUMENT_BAR:
				label = Desktop.sRes.getString("menuitem.Hide");
				break;
		}
		return label;
	}
	
	/**
	 * The dragger registers itself on the component and removes itself on mouse release, so one is
	 * needed per drag.
	 */
	void startBarDrag(Component comp)
		{new BarDragger(this, comp);}
	
// Drag support:
	
	void addDropTargetListener(DropTargetListener listener)
	{
		// Only the first listener is kept and attached; later calls are ignored until it is
		// removed. A pane that already has a listener prints the TooManyListenersException and the
		// others still get attached.
		if (fDropTargetListener == null)
		{
			fDropTargetListener = listener;
			if (fMaximizedPane != null)
				{try
				{fMaximizedPane.addDropTargetListener(listener);}
				catch (TooManyListenersException e)
				{e.printStackTrace();}}
			if (fTiledPane != null)
				{try
				{fTiledPane.addDropTargetListener(listener);}
				catch (TooManyListenersException e)
				{e.printStackTrace();}}
			if (fFloatingPane != null)
				{try
				{fFloatingPane.addDropTargetListener(listener);}
				catch (TooManyListenersException e)
				{e.printStackTrace();}}
			if (fDocumentBar != null)
				{try
				{fDocumentBar.addDropTargetListener(listener);}
				catch (TooManyListenersException e)
				{e.printStackTrace();}}
		}
	}
	
	void removeDropTargetListener(DropTargetListener listener)
	{
		// Detaches the given listener from every existing pane and from the bar, then forgets the
		// stored one.
		if (fDropTargetListener != null)
		{
			if (fMaximizedPane != null)
				{fMaximizedPane.removeDropTargetListener(listener);}
			if (fTiledPane != null)
				{fTiledPane.removeDropTargetListener(listener);}
			if (fFloatingPane != null)
				{fFloatingPane.removeDropTargetListener(listener);}
			if (fDocumentBar != null)
				{fDocumentBar.removeDropTargetListener(listener);}
			fDropTargetListener = null;
		}
	}
	
	void startClientDrag(DTClient client, final Component comp)
	{
		// The dragger attaches itself to the component and handles the rest of the drag.
		new DocumentDragger(this, client, comp);
	}
	
// PropertyChangeListener interface:
	
	public void propertyChange(PropertyChangeEvent e)
	{
		// A selected client is brought forward if another document is maximized, otherwise its
		// toolbars are merged; it then becomes last-selected, selects the container and highlights
		// its bar entry. A deselected merged client falls back to the group toolbars only when the
		// container is selected in the active frame, no client is selected and the group has
		// toolbars.
		if (e.getPropertyName() == "Client Selected")
		{
			DTClient client = (DTClient) e.getSource();
			if (((Boolean) e.getNewValue()).booleanValue())
			{
				if (fArrangement == MAXIMIZED
				    && fMaximizedPane.getMaximizedDocument() != client)
				{
					toFront(client, false);
				}
				else if (fMergeToolBars)
				{
					mergeToolBars(client);
				}
				fLastSelectedDocument = client;
				setSelected(true, false);
				fDocumentBar.clientSelected(client);
			}
			else
			{
				if (client == fMergedDocument
				    && fIsSelected
				    && fFrame != null
				    && fFrame.isActive()
				    && fDesktop.getSelectionManager().getSelectedClient() == null
				    && fGroup != null
				    && fGroup.getToolBars().length > 0)
				{
					mergeToolBars(null);
				}
			}
		}
		// A title change from any client or group refreshes the maximized title.
		if (e.getPropertyName() == DTClientProperty.TITLE.toString())
		{
			updateTitle();
		}
		else if (e.getPropertyName() == DTClientProperty.TOOL_BAR.toString())
		{
			Object source = e.getSource();
			if (source instanceof DTClient)
			{
				DTClient client = (DTClient) source;
				// Clearing fMergedDocument defeats the same-client shortcut in mergeToolBars, so
				// the changed toolbars are rebuilt.
				if (client == fMergedDocument)
				{
					fMergedDocument = null;
					mergeToolBars(client);
					fToolBarContainer.refreshAll();
				}
			}
			else if (source instanceof DTGroup && fMergedDocument == null)
			{
				mergeToolBars(null);
				fToolBarContainer.refreshAll();
			}
		}
		else if (e.getPropertyName() == DTClientProperty.OFFER_TOOLBAR_TOGGLES.toString()
			       && (DTClient) e.getSource() == fMergedDocument)
		{
			fToolBarContainer.setOfferToggles(
			    ((Boolean) e.getNewValue()).booleanValue());
		}
	}
		
// Support methods:

	DTClient getMostRecentlySelected()
	{
		// Prefers the last-selected document. Otherwise it returns the document with the highest
		// selection order, taking the first in list order on ties. For orders 3, 7 and 5 it picks
		// the 7. It returns null for an empty list or when every order is below 0.
		DTClient selected = null;
		if (fLastSelectedDocument != null)
		{
			selected = fLastSelectedDocument;
		}
		else
		{
			int order = -1;
			for (int i = 0, n = fDocuments.size(); i < n; i++)
			{
				DTClient client = (DTClient) fDocuments.get(i);
				if (client.getSelectionOrder() > order)
				{
					selected = client;
					order = selected.getSelectionOrder();
				}
			}
		}
		return selected;
	}
	
	private void updateMaximizedVisibility()
	{
		// The buttons appear only when maximized and showing a client's controls, and only when
		// toolbars are merged.
		if (fMaximizedButtons == null) return;
		
		boolean visible = (fArrangement == MAXIMIZED &&
		                   fMaximizedButtons.getClient() != null);
		fMaximizedButtons.setVisible(visible);
	}
		
	Iterator getGroupIterator()
		{return fDocumentBar.getGroupIterator();}
	
// Inner classes:
	
	private static class State
	{
		/**
		 * Snapshot of a document area. Layout fields are filled from a live container or from XML,
		 * and the tiled grid is recorded only for TILED.
		 */
		boolean fIsShowing;
		boolean fIsEmpty;
		int fArrangement;
		int fDocumentBarPosition;
		int fMaxDocumentBarWidth;
		int fSelectionOrder;
		Object fTiledState;
		
		/**
		 * Captures the container as it is now; getParent decides the showing flag, and the tiled
		 * state is taken only when tiled.
		 */
		State(final DTDocumentContainer container)
		{
			fArrangement = container.fArrangement;
			fIsEmpty = container.isEmpty();
			fIsShowing = container.getParent() != null;
			fDocumentBarPosition = container.fDocumentBarPosition;
			fMaxDocumentBarWidth = container.fDocumentBar.getMaxWidth();
			fSelectionOrder = container.fSelectionOrder;
			if (fArrangement == TILED)
				{fTiledState = container.fTiledPane.getState();}
		}
		
		/**
		 * Parses a DocumentArea element. Values are matched case-insensitively, so Bar="Left"
		 * gives WEST. A missing arrangement defaults to MAXIMIZED and a missing bar to SOUTH,
		 * while unknown words throw DataFormatException. A missing width or order stays 0, and a
		 * width of 0 later means one eighth of the screen. TILED requires a Tiles child.
		 */
		State(SimpleElement element)
		throws DataFormatException
		{
			Assert._assert(DOCUMENT_AREA_TAG.equals(element.getTagName()));
			
			fIsShowing = YES_VALUE.equalsIgnoreCase(element.getAttribute(SHOWING_ATTRIBUTE));
			fIsEmpty = YES_VALUE.equalsIgnoreCase(element.getAttribute(EMPTY_ATTRIBUTE));
			
			String arrangement = element.getAttribute(ARRANGEMENT_ATTRIBUTE);
			if (MAXIMIZED_VALUE.equalsIgnoreCase(arrangement))
				{fArrangement = MAXIMIZED;}
			else if (TILED_VALUE.equalsIgnoreCase(arrangement))
				{fArrangement = TILED;}
			else if (FLOATING_VALUE.equalsIgnoreCase(arrangement))
				{fArrangement = FLOATING;}
			else if (arrangement == null || arrangement.length() == 0)
				{fArrangement = MAXIMIZED;}
			else
				{throw new DataFormatException("Unrecognized Arrangement: "
					                             + arrangement);}
			
			String bar = element.getAttribute(BAR_ATTRIBUTE);
			if (TOP_VALUE.equalsIgnoreCase(bar))
				{fDocumentBarPosition = SwingConstants.NORTH;}
			else if (BOTTOM_VALUE.equalsIgnoreCase(bar))
				{fDocumentBarPosition = SwingConstants.SOUTH;}
			else if (LEFT_VALUE.equalsIgnoreCase(bar))
				{fDocumentBarPosition = SwingConstants.WEST;}
			else if (RIGHT_VALUE.equalsIgnoreCase(bar))
				{fDocumentBarPosition = SwingConstants.EAST;}
			else if (HIDE_VALUE.equalsIgnoreCase(bar))
				{fDocumentBarPosition = HIDE_DOCUMENT_BAR;}
			else if (bar == null || bar.length() == 0)
				{fDocumentBarPosition = SwingConstants.SOUTH;}
			else
				{throw new DataFormatException("Unrecognized Bar: "
					                             + bar);}
			
			String barWidth = element.getAttribute(MAX_BAR_WIDTH_ATTRIBUTE);
			if (barWidth != null && barWidth.length() > 0)
			{
				try
					{fMaxDocumentBarWidth = Integer.parseInt(barWidth);}
				catch (NumberFormatException e)
					{throw new DataFormatException("Invalid MaxBarWidth: "
						                             + barWidth);}
			}
			
			String orderText = element.getAttribute(SELECTION_ORDER_ATTRIBUTE);
			if (orderText != null && orderText.length() > 0)
			{
				try
					{fSelectionOrder = Integer.parseInt(orderText);}
				catch (NumberFormatException e)
					{throw new DataFormatException("Invalid SelectionOrder: "
						                             + orderText);}
			}
			
			if (fArrangement == TILED)
			{
				SimpleNodeList list = element.getElementsByTagName("Tiles");
				if (list.getLength() < 1)
					{throw new DataFormatException("Missing Tiles");}
				fTiledState = DTTiledPane.stateFromXML((SimpleElement) list.item(0));
			}
		}
		
		/**
		 * Writes the fields back as attributes. SelectionOrder is written only when positive, and
		 * the tiled grid is appended only when present, so both read back as 0 and null when
		 * absent.
		 */
		public Element toXML(Document document)
		{
			Element element = document.createElement(DOCUMENT_AREA_TAG);
			
			element.setAttribute(SHOWING_ATTRIBUTE, fIsShowing ? YES_VALUE : NO_VALUE);
			element.setAttribute(EMPTY_ATTRIBUTE, fIsEmpty ? YES_VALUE : NO_VALUE);
			String arrangement = null;
			switch (fArrangement)
			{
				case MAXIMIZED:
					arrangement = MAXIMIZED_VALUE;
					break;
					
				case TILED:
					arrangement = TILED_VALUE;
					break;
					
				case FLOATING:
					arrangement = FLOATING_VALUE;
					break;
			}
			element.setAttribute(ARRANGEMENT_ATTRIBUTE, arrangement);
			
			String bar = null;
			switch (fDocumentBarPosition)
			{
				case HIDE_DOCUMENT_BAR:
					bar = HIDE_VALUE;
					break;
					
				case SwingConstants.NORTH:
					bar = TOP_VALUE;
					break;
					
				case SwingConstants.SOUTH:
					bar = BOTTOM_VALUE;
					break;
					
				case SwingConstants.WEST:
					bar = LEFT_VALUE;
					break;
					
				case SwingConstants.EAST:
					bar = RIGHT_VALUE;
					break;
			}
			element.setAttribute(BAR_ATTRIBUTE, bar);
			
			element.setAttribute(MAX_BAR_WIDTH_ATTRIBUTE,
			                     Integer.toString(fMaxDocumentBarWidth));
			
			if (fSelectionOrder > 0)
				{element.setAttribute(SELECTION_ORDER_ATTRIBUTE,
				                      Integer.toString(fSelectionOrder));}
			
			if (fTiledState != null)
				{element.appendChild(DTTiledPane.stateToXML(fTiledState, document));}
			
			return element;
		}
	}
	
	/**
	 * Turns a title-bar drag into a drag of the area's group, or of the container itself when it
	 * has no group, and hands it to the enclosing nesting container.
	 */
	private static class TitleDragDetector extends DTDragDetector
	{
		protected Object getLoad(MouseEvent e)
		{
			DTTitleBar titleBar = (DTTitleBar) e.getSource();
			// The class objects are looked up once and cached in static fields shared with the
			// other inner classes.
			DTDocumentContainer container =
				(DTDocumentContainer) SwingUtilities.getAncestorOfClass(
					(sDocumentContainerClass == null
					     ? (sDocumentContainerClass = loadClass("com.mathworks.mwswing.desk.DTDocumentContainer"))
					     : sDocumentContainerClass),
					titleBar);
			return (container != null && container.getGroup() != null)
			           ? container.getGroup()
			           : (Object) container;
		}
		
		protected void startDrag(MouseEvent e)
		{
			// No load means the title bar is not inside a document container, so no drag starts.
			if (fLoad == null) return;
			
			super.startDrag(e);
			
			Component comp = (Component) e.getSource();
			DTNestingContainer nesting =
				(DTNestingContainer) SwingUtilities.getAncestorOfClass(
					(sNestingContainerClass == null 
						   ? (sNestingContainerClass = loadClass("com.mathworks.mwswing.desk.DTNestingContainer"))
						   : sNestingContainerClass),
					comp);
			if (nesting != null)
				{nesting.startDrag(fLoad, comp);}
		}
	}
	
	/**
	 * Selects the document before the selected one in bar order, wrapping to the last. For bar A,
	 * B, C: B gives A. With A selected, the loop stops with nothing before it, so the rest of the
	 * iterator is consumed and C is chosen. With none selected, C is chosen as well.
	 */
	static class PreviousDocumentAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		PreviousDocumentAction(DTDocumentContainer container)
		{
			super();
			fContainer = container;
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			DTClient last = null;
			Iterator i = fContainer.fDocumentBar.getClientIterator();
			while (i.hasNext())
			{
				DTClient next = (DTClient) i.next();
				if (next.isSelected())
					{break;}
				last = next;
			}
			if (last == null)
			{
				while (i.hasNext())
					{last = (DTClient) i.next();}
			}
			if (last != null)
				{last.setSelected(true);}
		}
	}
	
	/**
	 * Selects the document after the selected one in bar order, wrapping to the first. For bar A,
	 * B, C: B gives C, and C gives A. With none selected, A is chosen. A lone selected document
	 * has no other to pick, so nothing changes.
	 */
	static class NextDocumentAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		NextDocumentAction(DTDocumentContainer container)
		{
			super();
			fContainer = container;
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			DTClient first = null;
			Iterator i = fContainer.fDocumentBar.getClientIterator();
			while (i.hasNext())
			{
				DTClient next = (DTClient) i.next();
				if (next.isSelected())
					{break;}
				if (first == null)
					{first = next;}
			}
			DTClient buddy = (i.hasNext())
			                     ? (DTClient) i.next()
			                     : first;
			if (buddy != null)
				{buddy.setSelected(true);}
		}
	}
	
	static class SelectAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public SelectAction(DTDocumentContainer container)
		{
			// The "&9" prefix marks 9 as the menu mnemonic, matching the 9 accelerator with the
			// platform menu shortcut modifier.
			super("&9 " + Desktop.sRes.getString("title.Documents"));
			fContainer = container;
			setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_9, MENU_SHORTCUT_KEY_MASK));
			setComponentName("SelectDocuments");
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			fContainer.setSelected(true);
		}
	}
	
	static class MinimizeAllAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public MinimizeAllAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.MinimizeAll"));
			fContainer = container;
			// Group areas get a label built from the group title. A title ending in 's' uses the
			// "MinimizeThese" wording and any other title uses "MinimizeTheseDocuments". It starts
			// disabled for an empty container, and add and remove keep it in step.
			if (container.fGroup != null && container.fGroup.getTitle() != null)
			{
				String title = container.fGroup.getTitle();
				Object[] args = {title};
				String key = (title.charAt(title.length() - 1) == 's') 
				                 ? "action.MinimizeThese"
				                 : "action.MinimizeTheseDocuments";
				setName(MessageFormat.format(
				            Desktop.sRes.getString(key), args));
			}
			setComponentName("MinimizeAll");
			setEnabled(!container.isEmpty());
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			fContainer.minimizeDocuments();
		}
	}
	
	static class CascadeAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public CascadeAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.Cascade"));
			fContainer = container;
			// Same label rule as the minimize-all action: a title ending in 's' selects
			// "CascadeThese", otherwise "CascadeTheseDocuments".
			if (container.fGroup != null && container.fGroup.getTitle() != null)
			{
				String title = container.fGroup.getTitle();
				Object[] args = {title};
				String key = (title.charAt(title.length() - 1) == 's') 
				                 ? "action.CascadeThese"
				                 : "action.CascadeTheseDocuments";
				setName(MessageFormat.format(
				            Desktop.sRes.getString(key), args));
			}
			setComponentName("Cascade");
			setEnabled(!container.isEmpty());
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			fContainer.cascadeDocuments();
		}
	}
	
	static class UndockAllAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public UndockAllAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.UndockAll"));
			fContainer = container;
			setComponentName("UndockAll");
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			// After undocking, a per-frame desktop also hides this container in its frame; the
			// cast assumes that frame is a multiple-client frame.
			fContainer.undockAll();
			if (fContainer.getDesktop().getDocumentContainment() == Desktop.PER_FRAME)
				{((DTMultipleClientFrame) fContainer.fFrame)
					 .hideDocumentContainer(fContainer);}
		}
	}
	
	static class CloseAllAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public CloseAllAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.CloseDocuments"));
			fContainer = container;
			// Same trailing-'s' label rule as the other bulk actions; it starts disabled when
			// empty.
			if (container.fGroup != null && container.fGroup.getTitle() != null)
			{
				String title = container.fGroup.getTitle();
				Object[] args = {title};
				String key = (title.charAt(title.length() - 1) == 's') 
				                 ? "action.CloseThese"
				                 : "action.CloseTheseDocuments";
				setName(MessageFormat.format(
				            Desktop.sRes.getString(key), args));
			}
			setComponentName("CloseDocuments");
			setEnabled(!container.isEmpty());
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			fContainer.getCloseAllTransaction().start();
		}
	}
	
	static class CloseAction extends MJAbstractAction
	{
		final DTDocumentContainer fContainer;
                                              
		public CloseAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.CloseDocuments"));
			fContainer = container;
			setComponentName("CloseDocuments");
			
			// For a group, the label and component name use the group title.
			if (container.fGroup != null) 
			{
				setName(createLabel(container.fGroup.getTitle()));
				setComponentName("Close"+container.fGroup.getTitle());
			}
			
			putValue(Action.SMALL_ICON, Desktop.CLOSE_ICON);        
		}
		
		private String createLabel(String groupName) 
		{
			Object[] args = {groupName};
			return MessageFormat.format(Desktop.sRes.getString("menuitem.CloseThis"), args);    
		}  
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			// A container outside any frame cannot close anything. In the main frame, a done
			// listener is attached to the close-all transaction before it starts.
			if (fContainer.fFrame == null) return;
			
			DTCloseTransaction transaction = fContainer.getCloseAllTransaction();
			if (fContainer.fFrame.isMainFrame())
			{
				transaction.setDoneListener(new CloseTransactionDoneListener(this));
			}
			transaction.start();
		}
	}
	
	static class MaximizeAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public MaximizeAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.Maximize"), 
				    new ImageIcon((sDocumentContainerClass == null
					                              ? (sDocumentContainerClass = loadClass("com.mathworks.mwswing.desk.DTDocumentContainer"))
					                              : sDocumentContainerClass)
						                  .getResource("resources/mdimax.gif")));
			fContainer = container;
			setComponentName("Maximize");
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			// Switches to MAXIMIZED through the public path, which re-adds every document to the
			// maximized pane.
			fContainer.setArrangement(MAXIMIZED, null);
		}
	}
	
	static class FloatAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public FloatAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.Float"), 
				new ImageIcon((sDocumentContainerClass == null
					                      ? (sDocumentContainerClass = loadClass("com.mathworks.mwswing.desk.DTDocumentContainer"))
					                      : sDocumentContainerClass)
						          .getResource("resources/float.gif")));
			fContainer = container;
			setComponentName("Float");
			// In a group area the action starts enabled only if the group allows floating;
			// setFloatingEnabled changes it later.
			if (container.fGroup != null)
			{
				setEnabled(container.fGroup.isFloatingEnabled());
			}
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			fContainer.setArrangement(FLOATING, null);
		}
	}
	
	static class SplitNorthSouthAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public SplitNorthSouthAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.SplitNorthSouth"), 
			      new ImageIcon((sDocumentContainerClass == null
				                        ? (sDocumentContainerClass = loadClass("com.mathworks.mwswing.desk.DTDocumentContainer"))
				                        : sDocumentContainerClass)
					                 .getResource("resources/splitnorthsouth.gif")));
			fContainer = container;
			setComponentName("SplitTopBottom");
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			// Requests a 1-column, 2-row grid without forcing a retile, so from 2x1 the documents
			// keep their tiles and only the grid reshapes.
			fContainer.setArrangement(TILED, new Dimension(1, 2), true, false);
		}
	}
	
	static class SplitEastWestAction extends MJAbstractAction
	{
		private final DTDocumentContainer fContainer;
		
		public SplitEastWestAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.SplitEastWest"), 
				new ImageIcon((sDocumentContainerClass == null
					                     ? (sDocumentContainerClass = loadClass("com.mathworks.mwswing.desk.DTDocumentContainer"))
					                     : sDocumentContainerClass)
						         .getResource("resources/spliteastwest.gif")));
			fContainer = container;
			setComponentName("SplitLeftRight");
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			// Requests a 2-column, 1-row grid without forcing a retile, mirroring the north-south
			// split.
			fContainer.setArrangement(TILED, new Dimension(2, 1), true, false);
		}
	}
	
	/**
	 * Renders each arrangement action in the combo box as its icon alone on a selection or list
	 * background.
	 */
	static class ArrangementIconRenderer extends MJPanel implements ListCellRenderer
	{
		Icon fIcon;
		Color fBackground;
		private final DTDocumentContainer fContainer;
		
		ArrangementIconRenderer(DTDocumentContainer container)
		{
			super();
			fContainer = container;
			setOpaque(true);
		}
		
		public Component getListCellRendererComponent(
		                     JList list, Object value, int index,
		                     boolean isSelected, 
		                     @SuppressWarnings("unused") boolean cellHasFocus)
		{
			fIcon = (Icon) ((Action) value).getValue(Action.SMALL_ICON);
			// The combo's own display cell is rendered with index -1, so it never shows the
			// selection highlight.
			fBackground = (isSelected && index >= 0) 
			                  ? list.getSelectionBackground() 
			                  : list.getBackground();
			return this;
		}
		
		/**
		 * The icon plus 4 pixels of width and 1 of height, or zero size when the action has no
		 * icon.
		 */
		public Dimension getPreferredSize()
		{                       
			if (fIcon != null)
				return new Dimension(fIcon.getIconWidth() + 4, fIcon.getIconHeight() + 1);
			return new Dimension(0, 0);
		}
		
		public void paintComponent(Graphics g)
		{
			if (fIcon != null)
			{
				g.setColor(fBackground);
				g.fillRect(0, 0, getWidth(), getHeight());
				fIcon.paintIcon(this, g, 0, 0);
			}
		}
	}       
	
	/**
	 * The top toolbar slot: the merged client's first toolbar on the left and the arrangement
	 * controls on the right, laid out by hand. The controls are either a row of toggle buttons or,
	 * when space is short, a combo box.
	 */
	static class TopToolBar extends MJPanel
	{
		JToolBar fClientToolBar;
		Dimension fSaveClientSize;
		MJToolBar fArrangementToolBar;
		MJComboBox fArrangementComboBox;
		boolean fIsRespondingToPropertyChange;
		final DTDocumentContainer fContainer;
		
		TopToolBar(DTDocumentContainer container)
		{
			super();
			fContainer = container;
			setLayout(null);
			fArrangementToolBar = new MJToolBar();
			fArrangementToolBar.setFloatable(false);
			fArrangementToolBar.setBorder(null);
			MJToggleButton tileButton =
				(MJToggleButton) fArrangementToolBar.addToggle(container.getTileAction());
			tileButton.setFocusTraversable(true);
			tileButton.setFocusPainted(false);
			tileButton.addMouseListener(new TileButtonMouseAdapter(this));
			
			fArrangementToolBar.addToggle(container.getSplitEastWestAction());
			fArrangementToolBar.addToggle(container.getSplitNorthSouthAction());
			fArrangementToolBar.addToggle(container.getFloatAction());
			fArrangementToolBar.addToggle(container.getMaximizeAction());
			
			boolean floatingEnabled = container.getFloatAction().isEnabled();
			// The combo holds 4 items without the float action and 5 with it. The float action,
			// when present, is at index 3, which setFloatingEnabled relies on.
			Object[] items = new Object[(floatingEnabled) ? 5 : 4];
			int i = 0;
			
			items[i++] = container.getTileAction();
			items[i++] = container.getSplitEastWestAction();
			items[i++] = container.getSplitNorthSouthAction();
			if (floatingEnabled) {items[i++] = container.getFloatAction();}
			items[i++] = container.getMaximizeAction();
			
			fArrangementComboBox = new MJComboBox(items);
			fArrangementComboBox.setRenderer(new ArrangementIconRenderer(container));
			// Choosing an item runs that action, except while the combo is being synced to an
			// action's selection, which would otherwise run the action again.
			fArrangementComboBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Action a = (Action) ((MJComboBox) e.getSource()).getSelectedItem();
					if (a != null && !fIsRespondingToPropertyChange)
					{
						a.actionPerformed(e);
					}
				}
			});
			// When an action becomes selected elsewhere, the combo shows it. The guard flag stops
			// that change from firing the action a second time.
			PropertyChangeListener arrangementListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if (e.getPropertyName() == Action.SELECTED_KEY && 
							Boolean.TRUE.equals(e.getNewValue())) {
						fIsRespondingToPropertyChange = true;
						fArrangementComboBox.setSelectedItem(e.getSource());
						fIsRespondingToPropertyChange = false;
					}
				}
			};
			for (int j = 0; j < items.length; j++){
				((Action) items[j]).addPropertyChangeListener(arrangementListener);
			}
			add(fArrangementToolBar);
			add(fArrangementComboBox);
		}
		
		/**
		 * Adds or removes the float action at combo index 3, checking first so repeated calls do
		 * not duplicate or drop another item.
		 */
		void setFloatingEnabled(boolean enabled)
		{
			if (enabled)
			{
				if (fArrangementComboBox.getItemAt(3) != fContainer.getFloatAction())
					{fArrangementComboBox.insertItemAt(fContainer.getFloatAction(), 3);}
			}
			else
			{
				if (fArrangementComboBox.getItemAt(3) == fContainer.getFloatAction())
					{fArrangementComboBox.removeItemAt(3);}
			}
		}
		
		/**
		 * Puts the client's toolbar 0 (or the group's when client is null) in the left slot and
		 * sets toggle offering from the client. A toolbar whose preferred width is under 20 has
		 * its fixed size cleared so it computes its own, and the old size is restored when it
		 * leaves. For example, width 12 is cleared and saved, while width 300 is kept and nothing
		 * is saved.
		 */
		void setClient(DTClient client)
		{
			JToolBar toolBar = null;
			if (client != null)
			{
				fContainer.fToolBarContainer.setOfferToggles(client.offerToolBarToggles());
				JToolBar[] toolBars = client.getToolBars();
				if (toolBars.length > 0)
					{toolBar = toolBars[0];}
			}
			else if (fContainer.fGroup != null)
			{
				JToolBar[] toolBars = fContainer.fGroup.getToolBars();
				if (toolBars.length > 0)
					{toolBar = toolBars[0];}
			}
			if (toolBar != fClientToolBar)
			{
				if (fClientToolBar != null)
				{
					remove(fClientToolBar);
					if (fSaveClientSize != null)
					{
						fClientToolBar.setPreferredSize(fSaveClientSize);
						fSaveClientSize = null;
					}
				}
				if (toolBar != null)
				{
					toolBar.setBorder(null);
					toolBar.setVisible(true);
					fSaveClientSize = toolBar.getPreferredSize();
					if (fSaveClientSize.width < 20)
						{toolBar.setPreferredSize(null);}
					else
						{fSaveClientSize = null;}
					add(toolBar);
				}
				fClientToolBar = toolBar;
			}
		}
		
		/**
		 * Width is the client toolbar plus the toggle row; the combo is not counted because it
		 * only replaces the toggles. Height is the tallest of the three, with 4 pixels added to
		 * the combo. For a client of 300x25, toggles of 120x24 and a combo of 40x20, the result is
		 * 420x25.
		 */
		public Dimension getPreferredSize()
		{
			Dimension clientSize = (fClientToolBar == null)
			                          ? new Dimension(0, 0)
			                          : fClientToolBar.getPreferredSize();
			Dimension toggleSize = fArrangementToolBar.getPreferredSize();
			Dimension comboSize = fArrangementComboBox.getPreferredSize();
			return new Dimension(clientSize.width + toggleSize.width, 
			                     Math.max(clientSize.height, 
			                              Math.max(toggleSize.height, comboSize.height + 4)));
		}
		
		/**
		 * When the width cannot fit both the toggles and the client toolbar, the combo goes at the
		 * right edge and the toggles move just past the right edge, out of view; otherwise the
		 * roles swap. The client toolbar takes the space left of the controls, or moves to a
		 * negative x when none is left. A 400-wide bar with 120 of toggles and 300 of client uses
		 * the combo.
		 */
		public void doLayout()
		{
			Insets insets = getInsets();
			Dimension clientSize = (fClientToolBar == null)
			                           ? new Dimension(0, 0)
			                           : fClientToolBar.getPreferredSize();
			Dimension toggleSize = fArrangementToolBar.getPreferredSize();
			
			int minX = insets.left, 
			    maxX = getWidth() - insets.right,
      		minY = insets.top,
      		maxY = getHeight() - insets.top - insets.bottom;
      		
    	int comboMinX;
      int comboWidth = fArrangementComboBox.getPreferredSize().width;
			if (maxX - minX < toggleSize.width + clientSize.width)
			{
				fArrangementComboBox.setBounds(maxX - comboWidth, minY + 2, 
				                               comboWidth, maxY - 4);
				fArrangementToolBar.setBounds(getWidth() + 1, minY, 
				                              toggleSize.width, maxY);
				comboMinX = maxX - comboWidth;
			}
			else
			{
				fArrangementToolBar.setBounds(maxX - toggleSize.width, minY, 
				                              toggleSize.width, maxY);
				fArrangementComboBox.setBounds(getWidth() + 1, minY, 
				                               comboWidth, maxY);
				comboMinX = maxX - toggleSize.width;
			}
			
			if (fClientToolBar != null)
			{
				if (minX < comboMinX)
					{fClientToolBar.setBounds(minX, minY, comboMinX - minX, maxY);}
				else
					{fClientToolBar.setBounds(-clientSize.width, minY, clientSize.width, maxY);}
			}
		}
	}
	
	/**
	 * Tracks a document drag on one component from creation to mouse release, choosing a drop
	 * target and showing its outline and status hint.
	 */
	static class DocumentDragger extends MouseInputAdapter
	{
		DTFrame fFrame;
		DTClient fDocument;
		DTDropTarget fTarget, fExternalTarget;
		DTLocation fDropLocation, fPreviousLocation;
		Cursor fSaveCursor;
		private final DTDocumentContainer fContainer;
		
		DocumentDragger(DTDocumentContainer container, DTClient document, Component component)
		{
			super();
			fContainer = container;
			fDocument = document;
			fFrame = (DTFrame) MJFrame.getFrame(component);
			fSaveCursor = component.getCursor();
			component.addMouseListener(this);
			component.addMouseMotionListener(this);
		}
		
		/**
		 * Points are mapped into the container's parent. Inside the container the current pane is
		 * the target. Outside the parent an external target is used, created once per drag. Inside
		 * the parent but outside the container there is no target, so the cursor shows no-drop and
		 * the last outline is redrawn.
		 */
		public void mouseDragged(MouseEvent e)
		{
			Component comp = (Component) e.getSource();
			Point point = e.getPoint();
			Container parent = fContainer.getParent();
			Point where = SwingUtilities.convertPoint(comp, point, parent);
			DTDropTarget oldTarget = fTarget;
			fTarget = null;
			if (fContainer.getBounds().contains(where))
			{
				switch (fContainer.fArrangement)
				{
					case MAXIMIZED:
						fTarget = fContainer.fMaximizedPane;
						break;
						
					case TILED:
						fTarget = fContainer.fTiledPane;
						break;
						
					case FLOATING:
						fTarget = fContainer.fFloatingPane;
						break;
				}
			}
			else if (where.x < 0 || where.y < 0 ||
			    where.x > parent.getWidth()     || where.y > parent.getHeight())
			{
				if (fExternalTarget == null)
					{fExternalTarget = new DTExternalTarget(fContainer.getDesktop(), fDocument);}
				fTarget = fExternalTarget;
			}
			if (fTarget == null)
			{
				comp.setCursor(DragSource.DefaultMoveNoDrop);
				if (oldTarget != null && fDropLocation != null)
				{
					oldTarget.drawDropOutline(fDropLocation);
					DTDragUtilities.showHint(fFrame, Desktop.sRes.getString("status.MoveDocumentElsewhere"));
					fDropLocation = null;
				}
			}
			else
			{
				comp.setCursor(fSaveCursor);
				if (fTarget instanceof Component)
					{where = SwingUtilities.convertPoint(parent, where, (Component) fTarget);}
				else
					{SwingUtilities.convertPointToScreen(where, parent);}
				// Two location objects alternate: the older one is passed in for getDropLocation
				// to reuse, while fPreviousLocation keeps the last result for comparison.
				DTLocation loc;
				loc = fPreviousLocation;
				fPreviousLocation = fDropLocation;
				fDropLocation = loc;
				fDropLocation = fTarget.getDropLocation(fDocument, where.x, where.y, fDropLocation);
				// Outlines and hints are redrawn only when the drop location really changes, by
				// identity and then by equals.
				if (fPreviousLocation != fDropLocation && 
					(fDropLocation == null || !fDropLocation.equals(fPreviousLocation)))
				{
					if (oldTarget != null)
						{oldTarget.drawDropOutline(fPreviousLocation);}
					fTarget.drawDropOutline(fDropLocation);
					String status = fTarget.getDropHint(fDocument, fDropLocation);
					DTDragUtilities.showHint(fFrame, status);
				}
			}
		}
		
		/**
		 * Detaches this dragger first, so each drag needs a new one. A drop happens only with both
		 * a target and a location, after its outline is drawn once more.
		 */
		public void mouseReleased(MouseEvent e)
		{
			Component comp = (Component) e.getSource();
			comp.removeMouseListener(this);
			comp.removeMouseMotionListener(this);
			if (fTarget != null && fDropLocation != null)
			{
				fTarget.drawDropOutline(fDropLocation);
				fTarget.drop(fDocument, fDropLocation);
			}
			comp.setCursor(fSaveCursor);
			DTDragUtilities.showHint(fFrame, null);
		}
	}
	
	/**
	 * Moves the document bar to whichever side the pointer is dragged toward, until the mouse is
	 * released.
	 */
	static class BarDragger extends MouseInputAdapter
	{
		private final DTDocumentContainer fContainer;

		BarDragger(DTDocumentContainer container, Component handle)
		{
			super();
			fContainer = container;
			handle.addMouseListener(this);
			handle.addMouseMotionListener(this);
		}
		
		public void mouseDragged(MouseEvent e)
		{
			Component comp = (Component) e.getSource();
			Point point = 
				SwingUtilities.convertPoint(comp, e.getPoint(), fContainer);
			int pos = getBarPosition(point);
			if (pos != fContainer.fDocumentBarPosition)
				{fContainer.setBarPosition(pos);}
		}
		
		public void mouseReleased(MouseEvent e)
		{
			Component comp = (Component) e.getSource();
			comp.removeMouseListener(this);
			comp.removeMouseMotionListener(this);
		}
		
		/**
		 * Splits the container along its two diagonals. a tests the main diagonal and b the
		 * anti-diagonal. For a 200x100 container and point (150, 20): a2 = 100*150 = 15000 and a1
		 * = 200*20 = 4000, so a is true; 15000 < 20000 - 4000 = 16000, so b is true and the result
		 * is NORTH.
		 */
		int getBarPosition(Point p)
		{
			// Pick the side by which of the container's diagonals the point lies on
			int a2 = (fContainer.getHeight() * p.x);
			int a1 = (fContainer.getWidth() * p.y);
			boolean a = a2 > a1;
			boolean b = a2 < fContainer.getHeight() * fContainer.getWidth() - a1;
			return (a)
			           ? (b) ? SwingConstants.NORTH : SwingConstants.EAST
			           : (b) ? SwingConstants.WEST : SwingConstants.SOUTH;
		}
	}

	private static class MoveBarAction extends MJAbstractAction
	{
		int fPosition;
		private final DTDocumentContainer fContainer;
		
		/**
		 * The component name is "Bar" followed by the label for the position.
		 */
		public MoveBarAction(DTDocumentContainer container, int position)
		{
			super(labelForPosition(position));
			fContainer = container;
			fPosition = position;
			setSelected(position == container.getBarPosition());
			setComponentName("Bar" + getName());
		}
		
		public void actionPerformed(@SuppressWarnings("unused") ActionEvent e)
		{
			fContainer.setBarPosition(fPosition);
		}
	}
	
	/**
	 * Installs a dimension picker into the tile menu each time it opens and removes it on close or
	 * cancel. On removal the popup is resized to the picker's preferred size plus the popup
	 * insets, measured when it was installed.
	 */
	class TileMenuListener implements MenuListener
	{
		MJDimensionPicker fPicker;
		Dimension fSize;
		
		TileMenuListener()
		{}
		
		public void menuSelected(MenuEvent event)
		{
			JMenu menu = (JMenu) event.getSource();
			// The picker is built only if none is installed, so reopening without a close does not
			// add a second one.
			if (fPicker == null)
			{
				fPicker = createDimensionPicker();
				fPicker.setAutoGrowEnabled(true);
				fSize = fPicker.getPreferredSize();
				Insets insets = menu.getPopupMenu().getInsets();
				fSize.width += insets.left + insets.right;
				fSize.height += insets.top + insets.bottom;
				menu.add(fPicker);
				fPicker.setInvokingMenu(menu);
			}
		}
		
		public void menuDeselected(MenuEvent event)
			{deinstallPicker((JMenu) event.getSource());}
		
		public void menuCanceled(MenuEvent event)
			{deinstallPicker((JMenu) event.getSource());}
		
		private void deinstallPicker(JMenu menu)
		{
			if (fPicker != null)
			{
				fPicker.setInvokingMenu(null);
				menu.remove(fPicker);
				menu.getPopupMenu().setSize(fSize);
				fPicker = null;
			}
		}
	}
	
	static class TileAction extends MJAbstractAction
	{
		final DTDocumentContainer fContainer;

		public TileAction(DTDocumentContainer container)
		{
			super(Desktop.sRes.getString("action.Tile"), 
				new ImageIcon((sDocumentContainerClass == null
					                      ? (sDocumentContainerClass = loadClass("com.mathworks.mwswing.desk.DTDocumentContainer"))
					                      : sDocumentContainerClass)
						          .getResource("resources/tile.gif")));
			fContainer = container;
			setComponentName("TileDocuments");
		}
		
		/**
		 * Only combo-box selections open the picker here; the toggle button opens it through
		 * buttonPressed.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() instanceof JComboBox)
				{showPicker((Component) e.getSource());}
		}
		
		void buttonPressed(Component component)
		{
			showPicker(component);
		}
		
		/**
		 * Remembers the window's focus owner, then shows a picker popup just below the component.
		 * When the popup stops being displayable, for example when it is dismissed without a
		 * choice, focus goes back to that owner.
		 */
		void showPicker(Component component)
		{
			Window window = SwingUtilities.windowForComponent(component);
			fContainer.fFocusOwnerBeforePicker = window.getFocusOwner();
			MJDimensionPicker picker = fContainer.createDimensionPicker();
			picker.setAutoGrowEnabled(true);
			picker.show(component, 0, component.getHeight());
			picker.addHierarchyListener(new HierarchyListener() {
				public void hierarchyChanged(HierarchyEvent e) {
					if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 &&
							!e.getComponent().isDisplayable() && fContainer.fFocusOwnerBeforePicker != null) {
						fContainer.fFocusOwnerBeforePicker.requestFocus();
						fContainer.fFocusOwnerBeforePicker = null;
					}
				}
			});
		}
	}
	
	/**
	 * Clicking the container's background selects it. Outside FLOATING a document inside is
	 * selected too; in FLOATING that happens only for a click on the title bar, so a click on
	 * empty floating space selects the container alone.
	 */
	static class BackgroundMouseListener extends MouseAdapter
	{
		private final DTDocumentContainer fContainer;
		
		BackgroundMouseListener(DTDocumentContainer container)
		{
			fContainer = container;
		}
		
		public void mousePressed(MouseEvent e)
		{
			fContainer.setSelected(true, fContainer.fArrangement != FLOATING || e.getComponent() == fContainer.fTitleBar);
		}
	}
	
	/**
	 * The picker shows the current document count as occupancy. Choosing 1x1 switches to
	 * MAXIMIZED, and any other size switches to TILED through the public path, which forces a
	 * retile. Focus is then returned to the remembered owner.
	 */
	private MJDimensionPicker createDimensionPicker()
	{
		MJDimensionPicker picker = new MJDimensionPicker();
		picker.setOccupancy(fDocuments.size());
		picker.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Dimension size = ((MJDimensionPicker)e.getSource()).getSelectedSize();
				if (size.width == 1 && size.height == 1)
					{setArrangement(DTDocumentContainer.MAXIMIZED, null);}
				else
					{setArrangement(DTDocumentContainer.TILED, size);}
				if (fFocusOwnerBeforePicker != null) {
					fFocusOwnerBeforePicker.requestFocus();
					fFocusOwnerBeforePicker = null;
				}
			}
		});
		return picker;
	}
	
	/**
	 * Notified after each arrangement change with the old and new codes; the old code is -1 for
	 * the constructor's first call.
	 */
	static interface ArrangementListener
	{
		void arrangementChanged(DTDocumentContainer container,
		                        int oldArrangement, int newArrangement);
	}
	
	// ActionListener interface
	
	public void actionPerformed(ActionEvent e)
	{
		// Only in TILED: the event source must be a DTClient, which is brought to the front of its
		// tile.
		if (fArrangement == TILED)
		{
			DTClient client = (DTClient) e.getSource();
			fTiledPane.toFront(client, false);
		}
	}

	Object getState()
	{
		return new State(this);
	}
	
	/**
	 * The state must come from getState or stateFromXML, because it is cast directly.
	 */
	static Element stateToXML(Object state, Document document)
	{
		return ((State) state).toXML(document);
	}
	
	static Object stateFromXML(SimpleElement node)
	throws DataFormatException
	{
		return new State(node);
	}
	
	/**
	 * Cached class objects, filled on first use by the inner classes through loadClass.
	 */
	private static Class sDocumentContainerClass;
	private static Class sNestingContainerClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	static Class loadClass(String s)
	{
		try
			{return Class.forName(s);}
		catch (ClassNotFoundException e)
			{throw new NoClassDefFoundError(e.getMessage());}
	}
}
