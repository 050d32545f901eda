/*
 * Shows a grid of cells in which the user marks a rectangle of columns by rows with the mouse or
 * arrow keys, then sends an ActionEvent with command "dimension" to registered listeners and
 * closes. The picker is either shown in its own MJWindow next to an invoker component through
 * show(), or placed inside a popup menu and tied to that menu through setInvokingMenu().
 * MouseHandler, KeyHandler, GlassListener and DeactivationListener all work on the picker's shared
 * fields, chiefly fSelectedSize and fGridSize, and GridPanel paints from those fields. close()
 * undoes what show() and setInvokingMenu() set up: it restores the frame's glass pane, removes
 * listeners and disposes the window.
 */
package com.mathworks.mwswing;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.MouseInputAdapter;

/**
 * Implements a control which allows a user to interactively specify a grid from a matrix
 * of cells.  The picker can be used to pop up a dimension picker on a MJMenuItem
 * or other component; or can be added to a MJMenuSubMenu for contained selection.
 */
public class MJDimensionPicker extends MJPanel
{
	/**
	 * Grid used by the constructors that take no grid size: 4 columns by 4 rows.
	 */
	private static final Dimension DEFAULT_GRID_SIZE = new Dimension(4, 4);
	/**
	 * Pixel size of one cell; the cell outline and fill are drawn a few pixels smaller, which
	 * leaves a gap between neighbouring cells.
	 */
	private static final Dimension CELL_SIZE = new Dimension(32, 32);
	
	/**
	 * Columns (width) by rows (height) currently drawn; in auto-grow mode drags and arrow keys can
	 * enlarge it while the picker is showing.
	 */
	protected Dimension fGridSize = new Dimension();
	/**
	 * Columns by rows the user has selected; zero in either part means nothing is selected, and no
	 * event is fired on confirm.
	 */
	protected Dimension fSelectedSize = new Dimension();
	/**
	 * Number of selected cells, counted row by row from the top-left, that GridPanel paints in the
	 * menu selection colour instead of gray.
	 */
	protected int fOccupancy;
	/**
	 * When true, dragging past the grid edge or pressing Right/Down at the edge adds columns or
	 * rows instead of stopping there.
	 */
	protected boolean fAutoGrow;
	/**
	 * Component passed to show(); its key and mouse events also drive the picker until close()
	 * removes the handlers.
	 */
	protected Component fInvoker;
	protected JMenu fInvokingMenu;
	/**
	 * A single handler instance per picker is reused for every component, so the same object can
	 * later be removed from each one.
	 */
	protected MouseHandler fMouseHandler = new MouseHandler(this);
	protected KeyHandler fKeyHandler = new KeyHandler(this);
	/**
	 * Non-null only between show() and close(); grow() resizes this window when it exists.
	 */
	protected MJWindow fWindow;
	/**
	 * Set when the picker sits inside a JPopupMenu; grow() resizes that popup when no own window
	 * exists.
	 */
	protected JPopupMenu fPopupMenu;
	protected MJLabel fDimensionLabel;
	protected GridPanel fGridPanel;
	protected ActionListener fActionListener;
	/**
	 * Transparent glass pane put on the invoker's JFrame while shown, so a press anywhere else in
	 * the frame closes the picker.
	 */
	protected JPanel fGlassPane;
	/**
	 * The frame's previous glass pane and its visibility, kept so close() can put them back.
	 */
	protected Component fSaveGlassPane;
	protected boolean fSaveGlassVisible;
	/**
	 * Closes the picker when the invoker's window is deactivated, unless the pointer is over a
	 * component the mouse handler watches.
	 */
	protected WindowListener fWindowListener = new DeactivationListener(this);
	/**
	 * True while the pointer is inside any component the mouse handler listens to; read when the
	 * window loses activation.
	 */
	protected boolean fMouseIsOver;
	/**
	 * Cleared by show() and close(); dragging only changes the selection once the pointer has
	 * entered a watched component.
	 */
	protected boolean fMouseHasEntered;
	
	//--------------------------------------------------------------------
        /**
	  *  Constructs dimension picker with default grid size.
          */
	public MJDimensionPicker()
	{
		this(DEFAULT_GRID_SIZE, 0);
	}
	
	//--------------------------------------------------------------------
        /**
	  *  Constructs dimension picker with user-specified grid size.
          */
	public MJDimensionPicker(Dimension gridSize)
	{
		this(gridSize, 0);
	}
	
	//--------------------------------------------------------------------
        /**
	  *  Constructs dimension picker with user-specified grid size and number of occupied cells.
          */
	public MJDimensionPicker(Dimension gridSize, int occupancy)
	{
		// setSize copies the width and height, so later growth of fGridSize does not change the
		// caller's Dimension.
		fGridSize.setSize(gridSize);
		fOccupancy = occupancy;
		setLayout(new BorderLayout());
		
		// The bottom label starts with a localized cancel text; pressing it closes the picker
		// without firing an event.
		fDimensionLabel = new MJLabel(MJUtilities.intlString("labelCancel"));
		fDimensionLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		fDimensionLabel.setHorizontalAlignment(MJLabel.CENTER);
		fDimensionLabel.setBackground(UIManager.getColor("Menu.background"));

		// close() does not notify listeners, so a press on the label is a plain cancel.
		fDimensionLabel.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent event)
			{
				close();
			}
		});
		
		add(fDimensionLabel, BorderLayout.SOUTH);

		// The grid panel gets the shared mouse handler so hovering and dragging over the cells
		// update the selection.
		fGridPanel = new GridPanel(this);
		fGridPanel.addMouseListener(fMouseHandler);
		fGridPanel.addMouseMotionListener(fMouseHandler);
		add(fGridPanel, BorderLayout.CENTER);
	}
	
	//--------------------------------------------------------------------
        /**
	  *  Adds the specified action listener to receive action events from the picker.<BR>
          *  @param listener - action listener that is to be notified
          */
	public synchronized void addActionListener(ActionListener listener)
	{
		// AWTEventMulticaster chains listeners into one object, so fActionListener stays null
		// until a listener is added; both methods are synchronized so chain updates do not
		// interleave.
		fActionListener = AWTEventMulticaster.add(fActionListener, listener);
	}
	
	//--------------------------------------------------------------------
        /**
	  *  Removes the specified action listener, so it will no longer receive action events from the picker.
	  *  @param l  the action listener to remove
          */
	public synchronized void removeActionListener(ActionListener l)
	{
		fActionListener = AWTEventMulticaster.remove(fActionListener, l);
	}
	
	//--------------------------------------------------------------------
        /**
	  *  Set the number of occupied cells in grid.  Begin with upper-left cell (row=0, col=0)
	  *  row=0, col=1, row=1, col=0.
	  * @param occupancy - The number of occupied cells in grid.
          */
	public void setOccupancy(int occupancy)
	{
		// Repaints only when the value actually changes.
		if (occupancy != fOccupancy)
		{
			fOccupancy = occupancy;
			repaint();
		}
	}
	
	//--------------------------------------------------------------------
        /**
	  *  Set auto-grow enabled for the picker.
          *  @param autoGrowEnabled true to enable autoGrow functionality.
	  */
	public void setAutoGrowEnabled(boolean autoGrowEnabled)
	{
		fAutoGrow = autoGrowEnabled;
	}

	//--------------------------------------------------------------------
        /**
	  *  Gets the selected size of the picker, i.e. the cells selected by the keyboard/mouse.
	  *  @return Dimension - The selected size of the picker.
	  */
	public Dimension getSelectedSize()
	{
		// Returns a copy so callers cannot change the picker's internal selection.
		return new Dimension(fSelectedSize);
	}
	
	//--------------------------------------------------------------------
        /**
	  * Show the picker as a child window from an invoker component at a given x,y offset.
	  * Offset is in the invokingComponent's coordinate system.
          */
	public void show(Component invoker, int x, int y)
	{
		// The handlers are added to the invoker so that keys, and a drag that starts on the
		// invoker, already steer the picker before the pointer reaches it.
		fInvoker = invoker;
		fInvoker.addKeyListener(fKeyHandler);
		fInvoker.addMouseListener(fMouseHandler);
		fInvoker.addMouseMotionListener(fMouseHandler);
		// The new window is owned by the invoker's window, and the picker panel becomes its whole
		// content.
		Window owner = SwingUtilities.windowForComponent(invoker);
		fWindow = new MJWindow(owner);
		setBorder(BorderFactory.createRaisedBevelBorder());
		fWindow.getContentPane().setLayout(new BorderLayout());
		fWindow.getContentPane().add(this, BorderLayout.CENTER);

		// The window takes the picker's preferred size; the requested offset is turned from
		// invoker coordinates into screen coordinates and then clamped so the window fits on
		// screen.
		Dimension size = getPreferredSize();
		Point point = new Point(x, y);
		SwingUtilities.convertPointToScreen(point, invoker);
		point = ensureOnScreen(point, size);
		// Reset before the window appears so a drag started on the invoker does not change the
		// selection until the pointer enters a watched component.
		fMouseHasEntered = false;
		fWindow.setLocation(point);
		fWindow.setSize(size);
		fWindow.setVisible(true);

		// The deactivation listener goes on the invoker's top-level window; close() removes it
		// from the same window.
		Window window = SwingUtilities.getWindowAncestor(invoker);
		window.addWindowListener(fWindowListener);
		// Only a JFrame gets the glass pane; for other window types a press elsewhere does not
		// close the picker through this path.
		if (window instanceof JFrame)
		{
			JFrame jFrame = (JFrame) window;
			fSaveGlassPane = jFrame.getGlassPane();
			fSaveGlassVisible = fSaveGlassPane.isVisible();
			// The glass pane is created once and reused by later calls to show().
			if (fGlassPane == null)
			{
				fGlassPane = new JPanel();
				fGlassPane.setOpaque(false);
				fGlassPane.addMouseListener(new GlassListener(this));
			}
			jFrame.setGlassPane(fGlassPane);
			fGlassPane.setVisible(true);
		}
	}
	
	//--------------------------------------------------------------------
        /**
          * Set the menu for which the picker is an invoker.
          * @param invoker - The menu to which the picker is to belong.
          */
	public void setInvokingMenu(JMenu invoker)
	{
		// Swaps listeners only when the menu changes, so calling again with the same menu does not
		// register them twice.
		if (fInvokingMenu != invoker)
		{
			if (fInvokingMenu != null)
				removeListenersFromMenu(fInvokingMenu);
			
			if (invoker != null)
				addListenersToMenu(invoker);
			
			fInvokingMenu = invoker;
		}
		
		// Runs even if the menu is unchanged, so the popup is sized to the picker each time this
		// is called.
		Container parent = getParent();
		if (parent instanceof JPopupMenu)
		{
			// Here if we're a child of a menu...
			fPopupMenu = (JPopupMenu) parent;
			grow(); // Resize the popup menu to fit the picker
		}
	}
	
	/**
	 * Registers the handlers on the menu and then recurses up through cascading menus: while a
	 * menu's parent is a JPopupMenu whose invoker is a JMenu, that JMenu gets the handlers too, so
	 * keys pressed in any ancestor menu reach the picker.
	 */
	private void addListenersToMenu(JMenu menu)
	{
		menu.addKeyListener(fKeyHandler);
		menu.addMenuKeyListener(fKeyHandler);
		menu.addMouseListener(fMouseHandler);
		menu.addMouseMotionListener(fMouseHandler);
		
		// Add listeners to ancestor menus if any:
		Container parent = menu.getParent();
		if (parent instanceof JPopupMenu)
		{
			Component invoker = ((JPopupMenu) parent).getInvoker();
			if (invoker instanceof JMenu)
				addListenersToMenu((JMenu) invoker);
		}
	}
	
	/**
	 * Mirror of addListenersToMenu: walks up the same chain of menus and removes the handlers from
	 * each.
	 */
	private void removeListenersFromMenu(JMenu menu)
	{
		menu.removeKeyListener(fKeyHandler);
		menu.removeMenuKeyListener(fKeyHandler);
		menu.removeMouseListener(fMouseHandler);
		menu.removeMouseMotionListener(fMouseHandler);
		
		// Remove listeners from ancestor menus if any:
		Container parent = menu.getParent();
		if (parent instanceof JPopupMenu)
		{
			Component invoker = ((JPopupMenu) parent).getInvoker();
			if (invoker instanceof JMenu)
				removeListenersFromMenu((JMenu) invoker);
		}
	}
	
	/**
	 * Restores the frame's glass pane first, then tears down the window and its listeners, then
	 * closes open menus; every path ends with both mouse flags cleared.
	 */
	protected void close()
	{
		// fInvoker stays null when the picker has only been used inside a menu, so no window is
		// looked up then.
		Window window = fInvoker != null ? SwingUtilities.getWindowAncestor(fInvoker) : null;
		if (window instanceof JFrame)
		{
			((JFrame) window).setGlassPane(fSaveGlassPane);
			fSaveGlassPane.setVisible(fSaveGlassVisible);
		}
		
		// fWindow is set only by show(), which also set fInvoker and registered fWindowListener on
		// the invoker's window, so all three are undone together here.
		if (fWindow != null)
		{
			window.removeWindowListener(fWindowListener);
			fInvoker.removeKeyListener(fKeyHandler);
			fInvoker.removeMouseListener(fMouseHandler);
			fInvoker.removeMouseMotionListener(fMouseHandler);
			fWindow.remove(this);
			fWindow.dispose();
			fWindow = null;
		}
		
		// Clearing the selected path closes the whole open menu chain that contains the picker.
		if (fInvokingMenu != null)
			MenuSelectionManager.defaultManager().clearSelectedPath();
		
		fMouseIsOver = false;
		fMouseHasEntered = false;
	}
	
	// Called whenever the picker's dimensions need to change, e.g. when mouse/keyboard manipulations
	// cause the picker's dimensions to go beyond the current dimensions.
	protected void grow()
	{
		// The preferred size follows fGridSize through GridPanel's preferred size plus the label,
		// so it is larger after the grid grows.
		Dimension size = getPreferredSize();
		if (fWindow != null)
		{
			// The current location is clamped again because the enlarged window may now extend
			// past the screen edge.
			Point point = ensureOnScreen(fWindow.getLocation(), size);
			fWindow.setLocation(point);
			fWindow.setSize(size);
			fWindow.invalidate();
			fWindow.validate();
		}
		else if (fPopupMenu != null)
		{
			// The popup's own insets are added because setPopupSize sets the outer size of the
			// popup, not the picker's size.
			Insets insets = fPopupMenu.getInsets();
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
			fPopupMenu.setPopupSize(size);
		}
	}
	
	/**
	 * Turns a point in grid coordinates into columns and rows with (coordinate + 29) / 32; points
	 * at 2 or less give 0. For example x = 3 gives 32 / 32 = 1 column and x = 35 gives 64 / 32 = 2
	 * columns. With a 4-column grid, x = 200 gives 229 / 32 = 7, which is cut to 4 unless dynamic
	 * sizing is enabled.
	 */
	protected Dimension getSizeFromPoint(Point point, boolean dynamicSizingEnabled)
	{
		Dimension size = new Dimension();
		
		if (point.x > 2)
		{
			size.width = (point.x + CELL_SIZE.width - 3) / CELL_SIZE.width;
			if (size.width > fGridSize.width)
				size.width = dynamicSizingEnabled ? size.width : fGridSize.width;
		}
		
		if (point.y > 2)
		{
			size.height = (point.y + CELL_SIZE.height - 3) / CELL_SIZE.height;
			if (size.height > fGridSize.height)
				size.height = dynamicSizingEnabled ? size.height : fGridSize.height;
		}
		
		return size;
	}

	//--------------------------------------------------------------------
        /**
          *  Ensures that the point specified is on the screen.  
          */
	protected Point ensureOnScreen(Point point, Dimension size)
	{
		// Moves the point left or up so the window keeps a 10-pixel margin from the right and
		// bottom screen edges, but never below 0. For example, on a 1280-pixel-wide screen a
		// 130-pixel-wide window at x = 1200 ends 1330 > 1270, so x becomes 1280 - 130 - 10 = 1140.
		// The given point is changed in place and returned.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		if (point.x + size.width > screenSize.width - 10)
		{
			point.x = screenSize.width - size.width - 10;
			if (point.x < 0)
				point.x = 0;
		}
		
		if (point.y + size.height > screenSize.height - 10)
		{
			point.y = screenSize.height - size.height - 10;
			if (point.y < 0)
				point.y = 0;
		}
		return point;
	}
	
	//----------------------------------------------------------------
	protected static class GridPanel extends JPanel {
          private final MJDimensionPicker picker;
          
          protected GridPanel(MJDimensionPicker picker)
	  {
             this.picker = picker;
	  }

          /**
           * Each cell takes 32 pixels plus a 2-pixel margin overall, so the default 4 by 4 grid
           * asks for 130 by 130 pixels.
           */
          public Dimension getPreferredSize()
	  {
             return new Dimension(CELL_SIZE.width * picker.fGridSize.width + 2, CELL_SIZE.height *
                             picker.fGridSize.height + 2);
	  }

          /**
           * Draws each cell as a gray outline with a white fill. Cells inside the selected
           * rectangle are counted row by row, and the first fOccupancy of them get the menu
           * selection colour while the rest are gray. For example, with 3 by 2 selected and
           * occupancy 4, all of row 0 and the first cell of row 1 are coloured and the last two
           * cells of row 1 are gray.
           */
          public void paintComponent(Graphics graphics)
	  {
             int cellCount = 0;
             
             for (int y = 2, row = 0; row < picker.fGridSize.height; y += CELL_SIZE.width, ++row)
             {
                for (int x = 2, col = 0; col < picker.fGridSize.width; x += CELL_SIZE.height, ++col)
                {
                   graphics.setColor(Color.gray);
                   graphics.drawRect(x, y, CELL_SIZE.width - 3, CELL_SIZE.height - 3);
                   Color color = Color.white;
                   if ((row < picker.fSelectedSize.height) && (col < picker.fSelectedSize.width))
                   {
                      ++cellCount;
                      if (cellCount <= picker.fOccupancy)
                         color = UIManager.getColor("Menu.selectionBackground");
                      else
                         color = Color.gray;
                   }
                   graphics.setColor(color);
                   graphics.fillRect(x + 1, y + 1, CELL_SIZE.width - 4, CELL_SIZE.height - 4);
                }
             }
	  }
	}
	
	//----------------------------------------------------------------
	static class MouseHandler extends MouseInputAdapter
	{
          private final MJDimensionPicker picker;
          
          MouseHandler(MJDimensionPicker picker)
	  {
             this.picker = picker;
	  }

          /**
           * One handler serves the grid, the invoker and the menus, so these flags describe the
           * pointer over any of those components, not only the grid.
           */
          public void mouseEntered(MouseEvent event)
	  {
             picker.fMouseHasEntered = true;
             picker.fMouseIsOver = true;
	  }
          
          public void mouseExited(MouseEvent event)
	  {
             picker.fMouseIsOver = false;
	  }
          
          /**
           * Hovering follows the pointer but is always clamped to the current grid, so it never
           * grows the picker.
           */
          public void mouseMoved(MouseEvent event)
	  {
             // The handler stays registered on the invoker and menus, so events are ignored while
             // the picker is not on screen.
             if (!picker.isShowing())
                return;
             
             Point point = getPointFromEvent(event);
             Dimension size = picker.getSizeFromPoint(point, false);
             if (!size.equals(picker.fSelectedSize))
             {
                picker.fSelectedSize.setSize(size);
                picker.repaint();
             }
	  }
        
          /**
           * Dragging sizes the selection only after the pointer has entered a watched component.
           * In auto-grow mode the grid is widened or heightened to the selection and grow()
           * resizes the window or popup; for example, dragging to column 6 of a 4 by 4 grid makes
           * the grid 6 columns wide.
           */
          public void mouseDragged(MouseEvent event)
	  {
             if (!picker.isShowing())
                return;
             
             if (picker.fMouseHasEntered)
             {
                Point point = getPointFromEvent(event);
                Dimension size = picker.getSizeFromPoint(point, picker.fAutoGrow);
                if (!size.equals(picker.fSelectedSize))
                {
                   picker.fSelectedSize.setSize(size);
                   boolean growNeeded = false;
                   if (size.width > picker.fGridSize.width)
                   {
                      picker.fGridSize.width = size.width;
                      growNeeded = true;
                   }
                   if (size.height > picker.fGridSize.height)
                   {
                      picker.fGridSize.height = size.height;
                      growNeeded = true;
                   }
                   if (growNeeded)
                      picker.grow();
                   picker.repaint();
                }
             }
	  }
          
          /**
           * A release over the invoker itself returns without firing or closing, so releasing the
           * press that opened the picker leaves it open.
           */
          public void mouseReleased(MouseEvent event)
	  {
             if (!picker.isShowing())
                return;
             
             // Cancel operation if released inside invoking component:
             if (event.getSource() == picker.fInvoker && picker.fInvoker.contains(event.getX(),
                                                                                  event.getY()))
                return;
             // The release point is converted into the label's coordinates so a release over the
             // label does not fire an event.
             Point point = SwingUtilities.convertPoint((Component)event.getSource(), 
                                                       event.getX(), event.getY(),
                                                       picker.fDimensionLabel);
             // Fires only when both parts of the selection are positive, a listener exists, and
             // the release is not over the label; the picker closes in every case that gets this
             // far.
             if (picker.fSelectedSize.width > 0 && picker.fSelectedSize.height > 0 &&
                (picker.fActionListener != null & !picker.fDimensionLabel.contains(point)))
                picker.fActionListener.actionPerformed(new ActionEvent(picker, 0, 
                                                                       "dimension"));
             picker.close();
	  }
          
          /**
           * Events from the invoker or from menus come in their own coordinates and are converted
           * to the grid panel's so getSizeFromPoint can use them.
           */
          Point getPointFromEvent(MouseEvent event)
	  {
             Point point = event.getPoint();
             Component component = (Component)event.getSource();
             if (component != picker.fGridPanel)
		point = SwingUtilities.convertPoint(component, point, picker.fGridPanel);
             return point;
	  }
	}
	
	//----------------------------------------------------------------
	static class KeyHandler extends KeyAdapter implements MenuKeyListener {
          private final MJDimensionPicker picker;
          
          KeyHandler(MJDimensionPicker picker)
	  {
             this.picker = picker;
	  }
          
          /**
           * Arrow keys change the selection by one cell: Left and Up stop at 1, while Right and
           * Down stop at the grid edge unless auto-grow extends the grid by one. The first Right
           * or Down from an empty selection also sets the other part to 1, so a 1 by 1 selection
           * appears. Enter fires when the selection is non-empty and closes the picker; Escape
           * only closes it.
           */
          public void keyPressed(KeyEvent event)
	  {
             boolean repaintNeeded = false;
             boolean growNeeded = false;
             
             switch (event.getKeyCode())
             {
                case KeyEvent.VK_LEFT:
                {
                   if (picker.fSelectedSize.width > 1)
                   {
                      --picker.fSelectedSize.width;
                      repaintNeeded = true;
                   }
                } break;
                
                case KeyEvent.VK_RIGHT:
                {
                   if (picker.fSelectedSize.width < picker.fGridSize.width)
                   {
                      ++picker.fSelectedSize.width;
                      if (picker.fSelectedSize.height == 0)
			picker.fSelectedSize.height = 1;
                      repaintNeeded = true;
                   }
                   else if (picker.fAutoGrow)
                   {
                      ++picker.fSelectedSize.width;
                      picker.fGridSize.width = picker.fSelectedSize.width;
                      growNeeded = true;
                      repaintNeeded = true;
                   }
                } break;
                
                case KeyEvent.VK_UP:
                {
                   if (picker.fSelectedSize.height > 1)
                   {
                      --picker.fSelectedSize.height;
                      repaintNeeded = true;
                   }
                } break;
                
                case KeyEvent.VK_DOWN:
                {
                   if (picker.fSelectedSize.height < picker.fGridSize.height)
                   {
                      ++picker.fSelectedSize.height;
                      if (picker.fSelectedSize.width == 0)
			picker.fSelectedSize.width = 1;
                      repaintNeeded = true;
                   }
                   else if (picker.fAutoGrow)
                   {
                      ++picker.fSelectedSize.height;
                      picker.fGridSize.height = picker.fSelectedSize.height;
                      growNeeded = true;
                      repaintNeeded = true;
                   }
                } break;
                
                case KeyEvent.VK_ENTER:
                {
                   if (picker.fSelectedSize.width > 0 && picker.fSelectedSize.height > 0 &&
                       picker.fActionListener != null)
                      picker.fActionListener.actionPerformed(new ActionEvent(picker, 0, 
                                                                             "dimension"));
                   picker.close();
                } break;
                
                case KeyEvent.VK_ESCAPE: 
                {
                   picker.close();
                } break;
             }
             if (growNeeded)
		picker.grow();
             if (repaintNeeded)
		picker.repaint();
             
             // The key is consumed only when the picker is still showing after handling, so keys
             // that closed it pass on to other listeners.
             if (picker.isShowing())
                event.consume();
	  }
          
          /**
           * Key releases are always consumed, whether or not the picker is showing.
           */
          public void keyReleased(KeyEvent event)
	  {
             event.consume();
	  }
          
        /** MenuKeyListener interface. */
          
          public void menuKeyPressed(MenuKeyEvent event)
	  {
             // MenuKeyEvent is a KeyEvent, so keys arriving through a menu go through the same
             // keyPressed logic while the picker is showing.
             if (picker.isShowing())
                keyPressed(event);
	  }
          
          public void menuKeyReleased(MenuKeyEvent event)
	  {
             if (picker.isShowing())
                keyReleased(event);
	  }
          
          public void menuKeyTyped(MenuKeyEvent event)
	  {
	  }
	}
	
	//----------------------------------------------------------------
	static class GlassListener extends MouseAdapter {
          private final MJDimensionPicker picker;
          
          GlassListener(MJDimensionPicker picker)
	  {
             this.picker = picker;
	  }
          
          /**
           * Any press on the frame's glass pane, that is elsewhere in the invoker's frame, closes
           * the picker without firing.
           */
          public void mousePressed(MouseEvent event)
	  {
             picker.close();
	  }
	}
	
	//----------------------------------------------------------------
	static class DeactivationListener extends WindowAdapter {
          private final MJDimensionPicker picker;
          
          DeactivationListener(MJDimensionPicker picker)
	  {
             this.picker = picker;
	  }

          /**
           * Leaves the picker open when the pointer is over one of its watched components, so the
           * picker's own window taking focus does not close it.
           */
          public void windowDeactivated(WindowEvent event)
	  {
             if (!picker.fMouseIsOver)
                picker.close();
	  }
	}
}
