package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.AWTEventMulticaster;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <code>MJTiledPane</code> arranges components into a rectangular grid of
 * tiles. Tiles can be resized by dragging the dividers between them, and
 * can be split and merged.
 * <p>
 * A tile can span several cells of the grid and holds at most one
 * component. A tile is empty when no component has been added to it.
 * Setting the selected tile using {@link #setSelectedTile(int)}
 * can help focus on an empty tile in an <code>MJTiledPane</code>,
 * using it as a placeholder for a new component.
 */
public class MJTiledPane extends JComponent implements ItemSelectable {
    /**
     * The default number of pixels around the boundary of the pane,
     * 2 pixels.
     */
    public static final int DEFAULT_BORDER_THICKNESS = 2;

    /**
     * The default number of pixels between cells, 5 pixels.
     */
    public static final int DEFAULT_CELL_SPACING = 5;

    /**
     * The minimum width for a cell, 16 pixels.
     */
    public static final int DEFAULT_MINIMUM_WIDTH = 16;

    /**
     * The minimum height for a cell, 16 pixels.
     */
    public static final int DEFAULT_MINIMUM_HEIGHT = 16;

    /**
     * Use this to indicate there is no tile selected.
     */
    public static final int NO_TILE = -1;

    protected Dimension fGridSize = new Dimension();
    protected int fBorderThickness;
    protected int fCellSpacing;
    protected Dimension fMinimumCellSize = new Dimension(DEFAULT_MINIMUM_WIDTH, DEFAULT_MINIMUM_HEIGHT);
    protected boolean fContinuousLayout = true;
    protected boolean fCloseButtonsEnabled = true;
    /**
     * Less than the number of cells whenever a tile spans several cells.
     */
    protected int fTileCount;
    protected int fSelectedTile = NO_TILE;
    /**
     * The cursor last set by updateCursor, so the cursor is changed only when the element type
     * changes.
     */
    protected int fCursorType = Cursor.DEFAULT_CURSOR;
    protected boolean fInRemove;
    protected boolean fDragArmed;
    protected boolean fIsDragging;
    protected boolean fIsGroupDrag;
    protected boolean fIsShowingPopup;
    protected Point fLastPoint = new Point();
    protected int fDragPosition;
    protected int fDragLowerLimit;
    protected int fDragUpperLimit;
    /**
     * Indexed by tile; null means an empty tile. Entries at or past fTileCount have no meaning.
     */
    protected Component[] fComponents;
    /**
     * Each tile's cells in grid units: x and y are its first column and row, width and height its
     * spans.
     */
    protected Rectangle[] fTileCellRect;
    /**
     * fTileInCell[row][column] is the tile covering that cell. It must agree with fTileCellRect,
     * and recordOccupyingTile keeps the two in step.
     */
    protected int[][] fTileInCell;
    /**
     * Has one more entry than there are columns. Entry i is the left pixel of column i, and each
     * entry is the previous one plus that column's width plus fCellSpacing. fRowTop follows the
     * same rule for rows.
     */
    protected int[] fColumnLeft;
    protected int[] fRowTop;
    /**
     * Fractions of the space left for cells, each array normally summing to 1. doLayout turns them
     * into pixels and updateWeights derives them back.
     */
    protected float[] fColumnWeight;
    protected float[] fRowWeight;

    // These cache the bounds of the small rectangles that expose the close boxes.
    // If null, the bounds should be computed.
    // fHorizontalDividerCloseBox is indexed by row of the horizontal divider
    // and the column under the divider.
    // fVerticalDividerCloseBox is indexed by row and the column to the left
    // of the divider.
    // These represent the squares around the divider. They might be very small
    // depending on the value of fCellSpacing.
    protected Rectangle[][] fHorizontalDividerCloseBox;
    protected Rectangle[][] fVerticalDividerCloseBox;

    protected ItemListener fSelectionListener;
    protected List fGridListeners;
    protected ItemListener fComponentListener = new ComponentItemListener();
    protected PopupMenuListener fPopupListener = new PopupStateListener();

    protected MJButton fCloseButton;
    protected MPopup fDividerClosePopup;
    protected Timer fCloseButtonHideTimer;

    protected AbstractAction fMergeNorthSouthAction;
    protected AbstractAction fMergeEastWestAction;
    protected AbstractAction fSplitNorthSouthAction;
    protected AbstractAction fSplitEastWestAction;
    
    protected static final int NO_ELEMENT = 0;
    protected static final int HORIZONTAL_DIVIDER = 1;
    protected static final int VERTICAL_DIVIDER = 2;
    protected static final int TILE_ELEMENT = 3;

    // Indicates the selected tile using this many pixels.
    protected static final int SELECTION_BOX_THICKNESS = 5;

    // Size of the close buttons that merge the two tiles on either side
    // of a vertical or horizontal divider.
    protected static final int CLOSE_BUTTON_SIZE = 20;

    // Delay before the divider close button is hidden again unless the
    // mouse enters it.
    protected static final int MOUSE_ENTER_DELAY = 100;

    static protected Icon sMergeNorthSouthIcon;
    static protected Icon sMergeEastWestIcon;
    static protected Icon sSplitNorthSouthIcon;
    static protected Icon sSplitEastWestIcon;
    static protected Icon sCloseIcon;

    static protected InputMap sInputMap;
    
    static final protected String LEFT_ACTION_KEY = "select-tile-to-left";
    static final protected String RIGHT_ACTION_KEY = "select-tile-to-right";
    static final protected String UP_ACTION_KEY = "select-tile-above";
    static final protected String DOWN_ACTION_KEY = "select-tile-to-below";

    /**
     * Utility object used to find the element at an X-Y location
     */
    public static class ElementData {
        /**
         * NO_ELEMENT, HORIZONTAL_DIVIDER, VERTICAL_DIVIDER, or TILE_ELEMENT.
         */
        int fElement;
        /**
         * The tile number, or for a divider the row or column after it.
         */
        int fIndex;
        /**
         * The row in which the element was found. Used with divider cursors.
         */
        int fRow;
        /**
         * The column in which the element was found. Used with divider cursors.
         */
        int fColumn;
        ElementData() {
        }
        ElementData(int element) {
            this.fElement = element;
        }
    }
    
    /**
     * The element under the pointer at the last press or move. The drag, popup and close-button
     * code read it afterwards.
     */
    protected ElementData fElementData = new ElementData();

    // A second ElementData, scratch data, for efficient access in the AWT thread.
    // Note that even in one thread there can be reentrant calls, which is 
    // the reason why one copy of ElementData is not sufficient.
    private ElementData fScratchData = new ElementData();

    /**
     * A shared NO_ELEMENT value, only read, used to reset the cursor when the mouse leaves.
     */
    private static final ElementData sNoElementData = new ElementData(NO_ELEMENT);

    // Cached class object used to load the icon resources.
    static Class sMJTiledPaneClass;

    /**
     * Constructs a new empty <code>MJTiledPane</code>.
     * Default values are established for the following properties:
     * <ul>
     * <li> {@link #getGridSize() getGridSize}. A 1-by-1 grid.
     * </ul>
     * 
     * @see #getGridSize()
     */
    public MJTiledPane() {
        this(new Dimension(1,1));
    }

    /**
     * Constructs a new empty <code>MJTiledPane</code>.
     * Default values are established for the following properties:
     * <ul>
     * <li> border thickness. 2 pixels.
     * <li> cell spacing. 5 pixels.
     * </ul>
     * 
     * @param dimension which specifies number of columns and rows in the grid
     * @see #getGridSize()
     */
    public MJTiledPane(Dimension dimension) {
        this(dimension, DEFAULT_BORDER_THICKNESS, DEFAULT_CELL_SPACING);
    }

    /**
     * Constructs a new empty <code>MJTiledPane</code>.
     * 
     * @param dimension which specifies number of columns and rows in the grid
     * @param borderThickness how thick a margin to leave around the pane 
     * @param cellSpacing number of pixels to leave between cells
     */
    public MJTiledPane(Dimension dimension, int borderThickness, int cellSpacing) {
        // Placement is done by doLayout, so no layout manager is installed.
        setLayout(null);
        this.fGridSize.setSize(dimension);
        this.fBorderThickness = borderThickness;
        this.fCellSpacing = cellSpacing;

        initTables();

        TiledPaneMouseListener mouseListener = new TiledPaneMouseListener(this);
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
        addFocusListener(new LocalFocusListener());

        setKeyBindings();
    }

    /**
     * Resets every cell to its own tile, numbered row by row from the top left, and gives all rows
     * and all columns equal weights. In a 3-by-2 grid, tile 4 is column 1 of row 1. The component
     * and rectangle arrays get one slot per cell, and a tile never covers less than one cell, so
     * the tile count never exceeds the slots. The close boxes are cleared so the next layout
     * builds them at the new size.
     */
    protected void initTables() {
        // Store tile index in the cell. This facilitates setting a component's bounds.
        // Note that the tile indices and the row and column indices for
        // which they index may not be directly related when rectangular tiles are
        // moved and resized.
        int tileIndex = 0;
        this.fTileCount = this.fGridSize.width * this.fGridSize.height;
        this.fComponents = new Component[fTileCount];
        this.fTileCellRect = new Rectangle[fTileCount];
        this.fTileInCell = new int[this.fGridSize.height][];
        for (int row = 0; row < this.fGridSize.height; row++) {
            this.fTileInCell[row] = new int[this.fGridSize.width];
            for (int column = 0; column < this.fGridSize.width; column++) {
                this.fTileInCell[row][column] = tileIndex;
                this.fTileCellRect[tileIndex] = new Rectangle(column, row, 1, 1);
                tileIndex++;
            }
        }

        // Compute an initial equal distribution of the tiles.
        this.fRowTop = new int[this.fGridSize.height + 1];
        this.fColumnLeft = new int[this.fGridSize.width + 1];
        this.fRowWeight = new float[this.fGridSize.height];
        this.fColumnWeight = new float[this.fGridSize.width];
        float weight = 1.0f / this.fGridSize.height;
        for (int i = 0; i < this.fGridSize.height; i++) {
            this.fRowWeight[i] = weight;
        }
        weight = 1.0f / this.fGridSize.width;
        for (int i = 0; i < this.fGridSize.width; i++) {
            this.fColumnWeight[i] = weight;
        }

        this.fHorizontalDividerCloseBox = null;
        this.fVerticalDividerCloseBox = null;
    }

    /**
     * The input map is shared by all panes and registered for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
     * so Ctrl+arrow keys can move the selection while a component inside a tile has focus. Each
     * pane binds its own actions to those keys.
     */
    protected void setKeyBindings() {
        if (sInputMap == null) {
            sInputMap = new InputMap();
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), LEFT_ACTION_KEY);
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), RIGHT_ACTION_KEY);
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), UP_ACTION_KEY);
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), DOWN_ACTION_KEY);
        }
        setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, sInputMap);

        ActionMap actionMap = getActionMap();
        actionMap.put(LEFT_ACTION_KEY, new NavigationAction(this, KeyEvent.VK_LEFT));
        actionMap.put(RIGHT_ACTION_KEY, new NavigationAction(this, KeyEvent.VK_RIGHT));
        actionMap.put(UP_ACTION_KEY, new NavigationAction(this, KeyEvent.VK_UP));
        actionMap.put(DOWN_ACTION_KEY, new NavigationAction(this, KeyEvent.VK_DOWN));
    }

    /**
     * Sets the number of rows and columns in the grid. All tiles are reset to
     * single cells, and the existing components are placed into the new tiles
     * in order, skipping empty tiles. Components beyond the new tile count are
     * no longer assigned to a tile.
     * 
     * @param gridSize a Dimension containing the number of columns and rows
     */
    public void setGridSize(Dimension gridSize) {
        // Copies are taken first because fGridSize is changed in place and both sizes go to the
        // listeners afterwards.
        Dimension oldGridSize = new Dimension(this.fGridSize);
        Dimension newGridSize = new Dimension(gridSize);
        
        this.fGridSize.setSize(gridSize);
        
        // initTables replaces fComponents, so the old array is kept to move the components across.
        Component[] priorTiles = fComponents;
        
        initTables(); // rebuild the tables for the new grid size
        
        // Checked after initTables because only then does fTileCount hold the new count.
        if (fSelectedTile >= this.fTileCount) {
            setSelectedTile(NO_TILE);
        }

        // Move the old tiles into the new grid
        int priorTileIndex = 0;
        int newTileIndex = 0;
        // Components are packed into the new tiles in order, skipping empty old tiles: old tiles
        // {A, empty, B} fill new tiles 0 and 1. Components that do not fit are left without a
        // tile.
        while (priorTileIndex < priorTiles.length && newTileIndex < fComponents.length) {
            if (priorTiles[priorTileIndex] != null) {
                fComponents[newTileIndex++] = priorTiles[priorTileIndex];
            }
            priorTileIndex++;
        }
        
        this.fireGridSizeChange(oldGridSize, newGridSize);
        revalidate();
        repaint();
    }

    /**
     * Returns a copy of the current size of the tile grid.
     * <p>
     * To set the grid size, use {@link #setGridSize(Dimension)}.
     */
    public Dimension getGridSize() {
        return new Dimension(this.fGridSize);
    }

    /**
     * Returns the number of tiles in the pane. Tiles all have an
     * index from which a cell in the grid can be obtained through lookup
     * in a table. The {@link #getGridSize()} method can be used to
     * obtain the grid dimensions.
     */
    public int getTileCount() {
        return this.fTileCount;
    }

    /**
     * Set the weighted column widths. The list of weights can be any length, but values after
     * the number of weights equal to the number of columns minus 1 are ignored. If the weights
     * add up to less than 1.0, then all the implicitly left out last columns' widths equal
     * the total remaining weight divided by the number not sspecified. If the sum of the weights
     * is greater than 1.0, then the remaining columns' widths are set to zero.
     * <p>
     * Note: Invoking this method automatically revalidates the pane without an explicit call
     * to {@link #revalidate}.
     * 
     * @see #setRowHeights
     * 
     * @see javax.swing.JComponent#revalidate()
     */
    public void setColumnWidths(float weights[]) {
        // Reads at most width - 1 weights and stops once their sum reaches 1, so at least one
        // column takes the remainder and the divisor below is never zero. With 4 columns, {0.5}
        // gives 0.5 and then about 0.167 to each of the other three. {0.7, 0.5, 0.1} stops after
        // 0.5 with a sum of 1.2, and the last two columns get 0.
        float sumWeights = 0f;
        int i;
        for (i = 0; i < Math.min(weights.length, fGridSize.width - 1) && sumWeights < 1.0f; i++) {
            fColumnWeight[i] = weights[i];
            sumWeights += weights[i];
        }
        int remainingWeights = fGridSize.width - i;
        float remainingWeight = 1.0f - sumWeights;
        if (remainingWeight < 0.0f) {
            remainingWeight = 0;
        }
        float avgWeight = remainingWeight / remainingWeights;
        for (int j = i; j < fGridSize.width; j++) {
            fColumnWeight[j] = avgWeight;
        }
        revalidate();
        repaint();
    }

    /**
     * Set the weighted row heights. The list of weights can be any length, but values after
     * the number of weights equal to the number of rows minus 1 are ignored. If the weights
     * add up to less than 1.0, then all the implicitly left out last rows' heights equal
     * the total remaining weight divided by the number not sspecified. If the sum of the weights
     * is greater than 1.0, then the remaining rows' weights are set to zero.
     * <p>
     * Note: Invoking this method automatically revalidates the pane without an explicit call
     * to {@link #revalidate}.
     * 
     * @see #setColumnWidths
     * 
     * @see javax.swing.JComponent#revalidate()
     */
    public void setRowHeights(float heights[]) {
        // Same rules as setColumnWidths, applied to rows.
        float sumWeights = 0f;
        int j;
        for (j = 0; j < Math.min(heights.length, fGridSize.height - 1) && sumWeights < 1.0f; j++) {
            fRowWeight[j] = heights[j];
            sumWeights += (heights[j]);
        }
        int remainingHeights = fGridSize.height - j;
        // If sumWeights > 1.0f, then we may be setting remaining weights to 0.0f
        float remainingHeight = 1.0f - sumWeights;
        if (remainingHeight < 0.0f) {
            remainingHeight = 0;
        }
        float avgHeight = remainingHeight / remainingHeights;
        for (int i = j; i < fGridSize.height; i++) {
            fRowWeight[i] = avgHeight;
        }
        revalidate();
        repaint();
    }

    /**
     * Sets the column span of the tile containing the specified row
     * and column. Tile columns are numbered starting with 0.
     */
    public void setColumnSpan(int row, int column, int span) {
        // Grows or shrinks the tile in the given cell along its row. Growing takes over tiles to
        // its right: a fully covered tile loses its component and its entry, and a partly covered
        // one is trimmed from the left. Growing is refused when any tile in the way has a
        // different height, and a span past the right edge is cut to fit. Shrinking makes a new
        // tile for the freed columns right after this one.
        if (row >= this.fGridSize.height || column >= this.fGridSize.width) {
            throw new IllegalArgumentException("Row = " + row + ", Col = " + column + " is not within " +
                                               this.fGridSize.toString());
        }
        if (span < 1) {
            throw new IllegalArgumentException("Span = " + span + " must be at least 1");
        }
        int tileIndex = this.fTileInCell[row][column];
        Rectangle rect = this.fTileCellRect[tileIndex];
        if (rect.width == span) {
            return;
        }
        int numRemoved = 0;
        if (rect.width < span) {
            if (rect.x + span > this.fGridSize.width) { // impose legal limit
                span = this.fGridSize.width - rect.x;
            }
            boolean ok = true;
            // check that no column in the way is less deep than this tile
            for (int j = rect.x + rect.width; j < rect.x + span && ok; j++) {
                int k = this.fTileInCell[rect.y][j];
                ok = (this.fTileCellRect[k].height == rect.height);
                j += this.fTileCellRect[k].width - 1;
            }
	    if (!ok) {
                return;
            }
            int amount = span - rect.width;
            int j;
            for (j = tileIndex + 1; amount > 0; j++) {
                int w = this.fTileCellRect[j].width;
                if (w <= amount) {
                    amount -= w;
                    numRemoved++;
                    // remove only takes out the component. The entry itself is dropped by the
                    // compaction below.
                    remove(j);
                } else {
                    this.fTileCellRect[j].x += amount;
                    this.fTileCellRect[j].width -= amount;
                    amount = 0;
                }
            }
            // Recording the widened rectangle overwrites the cells of the swallowed tiles before
            // the remaining entries are renumbered.
            rect.width = span;
            recordOccupyingTile(rect, tileIndex);
            if (numRemoved > 0) {
                // Copy the tiles to the right over the removed tile entries
                for (j = tileIndex + 1; j < this.fTileCount - numRemoved; j++) {
                    this.fComponents[j] = this.fComponents[j + numRemoved];
                    this.fTileCellRect[j] = this.fTileCellRect[j + numRemoved];
                    recordOccupyingTile(this.fTileCellRect[j], j);
                }
                this.fTileCount -= numRemoved;
                if (this.fSelectedTile != NO_TILE && this.fSelectedTile > tileIndex) {
                    setSelectedTile(Math.max(tileIndex, this.fSelectedTile - numRemoved));
                }
            }
            // Widening can leave columns that no tile divides any more; coalesceColumn folds them
            // into one.
            coalesceColumn(rect.x);
            if (numRemoved > 0) {
                fireTilesMerged(tileIndex, tileIndex + 1);
            }
        } else {
            // Split the tile with the span
            int k = tileIndex + 1;
            // The arrays hold at least one slot per cell, and a tile wider than one column leaves
            // at least one slot free, so shifting every later entry up by one stays in bounds.
            int w = rect.width - span;
            rect.width = span; // shrink this tile to make room
            // This block makes room for the tile we are about to add.
            for (int j = this.fTileCount - 1; j >= k; j--) {
                this.fComponents[j + 1] = this.fComponents[j];
                this.fTileCellRect[j + 1] = this.fTileCellRect[j];
                recordOccupyingTile(this.fTileCellRect[j + 1], j + 1);
            }
            this.fTileCellRect[k] = new Rectangle(rect);
            this.fTileCellRect[k].x += span;
            this.fTileCellRect[k].width = w;
            recordOccupyingTile(this.fTileCellRect[k], k);
            this.fTileCount++;
            // A selection after this tile moves up one index together with its tile.
            if (this.fSelectedTile != NO_TILE && this.fSelectedTile > tileIndex) {
                setSelectedTile(this.fSelectedTile + 1);
            }
            // 1 marks an east-west split for the listeners.
            fireTileSplit(tileIndex, 1);
        }
        revalidate();
        repaint();
    }

    /**
     * Sets the row span of the tile containing the specified row
     * and column. Tile rows are numbered starting with 0.
     * 
     * @param row the index of a row containing the desired tile
     * @param column the index of a column containing the desired tile
     */
    public void setRowSpan(int row, int column, int span) {
        // Grows or shrinks the tile in the given cell along its column. Growing takes over the
        // tiles below it, and a partly covered tile is trimmed from the top. Growing is refused
        // when any tile in the way has a different width, and a span past the bottom edge is cut
        // to fit.
        if (row >= this.fGridSize.height || column >= this.fGridSize.width) {
            throw new IllegalArgumentException("Row = " + row + ", Col = " + column + " is not within " +
                                               this.fGridSize.toString());
        }
        if (span < 1) {
            throw new IllegalArgumentException("Span = " + span + " must be at least 1");
        }

        int tileIndex = this.fTileInCell[row][column];
        Rectangle rect = this.fTileCellRect[tileIndex];
        if (rect.height == span) {
            return;
        }
        int[] removedTiles;
        int numRemoved = 0;
        if (rect.height < span) {
            if (rect.y + span > this.fGridSize.height) { // impose legal limit
                span = this.fGridSize.height - rect.y;
            }
            boolean ok = true;
            // check that no row in the way is less wide than this tile
            for (int j = rect.y + rect.height; j < rect.y + span && ok; j++) {
                int k = this.fTileInCell[j][rect.x];
                ok = (this.fTileCellRect[k].width == rect.width);
                j += (this.fTileCellRect[k].height - 1);
            }
	    if (!ok) {
		return;
            }
            int startRow = rect.y + rect.height;
            int rowsAdded = span - rect.height;
            // The tiles below are not consecutive in index order, so their indices are collected
            // in removal order for the compaction loop.
            removedTiles = new int[rowsAdded];

            for (int i = startRow; i < (rect.y + span);) {
                int k = this.fTileInCell[i][rect.x];
                int h = this.fTileCellRect[k].height;
                if (h <= rowsAdded) {
                    rowsAdded -= h;
                    removedTiles[numRemoved++] = k;
                    remove(k);
                } else {
                    this.fTileCellRect[k].y += rowsAdded;
                    this.fTileCellRect[k].height -= rowsAdded;
                    rowsAdded = 0;
                }
                i += this.fTileCellRect[k].height;
            }
            rect.height = span;
            recordOccupyingTile(rect, tileIndex);
            if (numRemoved > 0) {
                int numToSkip = 0;
                // Copy the tiles down to the right over the removed tile entries
                for (int j = tileIndex + 1; j < (this.fTileCount - numRemoved); j++) {
                    // Each removed index the copy reaches widens the skip by one, so later entries
                    // slide down past every removed entry.
                    if (numToSkip < numRemoved && j == removedTiles[numToSkip]) { // skip over any removed tiles
                        numToSkip++;
                    }
                    this.fComponents[j] = this.fComponents[j + numToSkip];
                    this.fTileCellRect[j] = this.fTileCellRect[j + numToSkip];
                    recordOccupyingTile(this.fTileCellRect[j], j);
                    if (this.fSelectedTile == (j + numToSkip)) { // follow the moved selection
                        setSelectedTile(j);
                    }
                }
                this.fTileCount -= numRemoved;
            }
            // Growing can leave rows that no tile divides any more; coalesceRow folds them into
            // one.
            coalesceRow(rect.y);
            if (numRemoved > 0) {
                fireTilesMerged(tileIndex, removedTiles[0]);
            }
        } else {
            // Split the tile with the span
            int k = rect.x + rect.width < this.fGridSize.width ? this.fTileInCell[rect.y + span][rect.x + rect.width]
                    : Math.max(tileIndex, rect.x > 0 ? this.fTileInCell[rect.y + span][rect.x - 1] : tileIndex) + 1;
            int h = rect.height - span;
            rect.height = span; // shrink this tile to make room
            // This block makes room for the tile we are about to add.
            for (int j = this.fTileCount - 1; j >= k; j--) {
                this.fComponents[j + 1] = this.fComponents[j];
                this.fTileCellRect[j + 1] = this.fTileCellRect[j];
                recordOccupyingTile(this.fTileCellRect[j + 1], j + 1);
            }
            this.fTileCellRect[k] = new Rectangle(rect);
            this.fTileCellRect[k].y += span;
            this.fTileCellRect[k].height = h;
            recordOccupyingTile(this.fTileCellRect[k], k);
            this.fTileCount++;
            if (this.fSelectedTile != NO_TILE && this.fSelectedTile > tileIndex) {
                setSelectedTile(this.fSelectedTile + 1);
            }
            // 0 marks a north-south split for the listeners.
            fireTileSplit(tileIndex, 0);
        }
        revalidate();
        repaint();
    }

    /**
     * Sets the minimum size for all tiles. The tiles use this size as a
     * hint when dragging dividers to avoid shrinking tiles below this threshold.
     */
    public void setMinimumCellSize(Dimension dimension) {
        this.fMinimumCellSize.setSize(dimension);
    }

    /**
     * Returns a copy of the minimum size each tile should be.
     */
    public Dimension getMinimumCellSize() {
        return new Dimension(this.fMinimumCellSize);
    }

    /**
     * True if dividers move components while they are being dragged.
     * When false, the components are only resized when the user
     * releases the mouse.
     */
    public void setContinuousLayout(boolean continuousLayout) {
        this.fContinuousLayout = continuousLayout;
    }

    /**
     * Default is true.
     * 
     * @see #setContinuousLayout
     */
    public boolean getContinuousLayout() {
        return this.fContinuousLayout;
    }

    /**
     * Specifies whether close boxes appear in the dividers of the tile container.
     * A close button appears when the cursor is positioned over a close box, and
     * clicking on it merges the tiles on either side of the divider.
     * <p>
     * The default value is true.
     * 
     * @see #getCloseButtonsEnabled
     * @param enabled true to show the close boxes
     */
    public void setCloseButtonsEnabled(boolean enabled) {
        if (enabled != fCloseButtonsEnabled) {
            this.fCloseButtonsEnabled = enabled;
            repaint();
        }
    }

    /**
     * Gets the value indicating whether close boxes appear in the dividers of the tile container.
     * 
     * @see #setCloseButtonsEnabled
     * @return true if the close boxes are shown
     */
    public boolean getCloseButtonsEnabled() {
        return this.fCloseButtonsEnabled;
    }

    /**
     * Adds the specified component in the first tile that is empty.
     * If there are no empty tiles, then this method does nothing.
     * The method returns the added component, or null if nothing was added.
     * 
     * @return the component that was added to the container
     */
    public Component add(Component component) {
        int emptyTileIndex = getFirstEmptyTile();
        if (emptyTileIndex == NO_TILE) {
            return null;
        }
        return add(component, emptyTileIndex);
    }

    /**
     * Puts the component into the given tile, first removing any component already there. With no
     * layout manager, the component is sized to its tile here, and doLayout keeps it there
     * afterwards. An ItemSelectable that already lists itself among its selected objects makes its
     * tile selected, and its later selections are followed through fComponentListener.
     */
    public Component add(Component component, int tileIndex) {
        if (this.fComponents[tileIndex] != null) {
            remove(tileIndex);
        }
        this.fComponents[tileIndex] = component;
        // super.add is used because this class's add(Component) would look for an empty tile
        // instead.
        super.add(component);

        if (component instanceof ItemSelectable) {
            ItemSelectable selComponent = (ItemSelectable)component;
            selComponent.addItemListener(fComponentListener);
            Object[] objects = selComponent.getSelectedObjects();
            if (objects != null && Arrays.asList(objects).contains(component)) {
                setSelectedTile(tileIndex);
            }
        }

        Rectangle bounds = getTilePixelRect(tileIndex);
        component.setBounds(bounds);
        repaint(bounds);
        return component;
    }

    /**
     * Removes the specified component. If the specified component cannot be
     * found, then this method does nothing.
     * 
     * @param component the component to remove
     */
    public void remove(Component component) {
        int tileIndex = getTileContaining(component);
        if (tileIndex != NO_TILE) {
            remove(tileIndex);
        }
    }

    /**
     * Removes the component in the specified tile. If there is no component
     * in the specified tile, then this method does nothing.
     * 
     * @param tileIndex an integer value
     */
    public void remove(int tileIndex) {
        // Container.remove(Component) passes the child's position in the container to remove(int),
        // and this class overrides remove(int) to mean a tile index. While fInRemove is set, the
        // index that arrives is that container position, so it goes straight to the superclass
        // instead of being read as a tile.
        if (this.fInRemove) { // This is a callback. Just remove but don't repaint
            super.remove(tileIndex);
            return;
        }
        this.fInRemove = true;
        Component comp = this.fComponents[tileIndex];
        if (comp != null) {
            if (comp instanceof ItemSelectable) {
                ItemSelectable selComponent = (ItemSelectable)comp;
                selComponent.removeItemListener(this.fComponentListener);
            }
            this.fComponents[tileIndex] = null;
            super.remove(comp);
            repaint(getTilePixelRect(tileIndex));
        }
        this.fInRemove = false;
    }

    /**
     * Removes all of the components.
     */
    public void removeAll() {
        for (int tileIndex = 0; tileIndex < this.fTileCount; tileIndex++) {
            if ((this.fComponents[tileIndex] != null) && (this.fComponents[tileIndex] instanceof ItemSelectable)) {
                ItemSelectable selComponent = (ItemSelectable)this.fComponents[tileIndex];
                selComponent.removeItemListener(this.fComponentListener);
            }
            this.fComponents[tileIndex] = null;
        }
        super.removeAll();
        repaint();
    }

    /**
     * Return the tile number that contains the last component selected.
     * 
     * @return an integer value
     */
    public int getSelectedTile() {
        return this.fSelectedTile;
    }

    /**
     * Sets the specified tile number to be selected.
     * <p>
     * Component authors can use this capability as a way to focus a particular
     * tile. This is useful when a tile is initially empty or is about to 
     * become empty. The author can then call {@link #add(Component, int)} 
     * to populate the tile with the desired component. 
     * 
     * @param tileIndex an integer value
     */
    public void setSelectedTile(int tileIndex) {
        if (this.fSelectedTile == tileIndex) {
            return;
        }
        int oldTile = this.fSelectedTile;
        this.fSelectedTile = tileIndex;
        // repaint this widget to display the border around the selected tile
        if (oldTile != NO_TILE && oldTile < this.fTileCount) {
            repaint(getTilePixelRect(oldTile));
        }
        if (tileIndex != NO_TILE) {
            repaint(getTilePixelRect(tileIndex));
        }

        // Listeners get a DESELECTED event for the old tile and then a SELECTED event for the new
        // one, each carrying the tile index as an Integer. Clearing the selection sends only the
        // first.
        if (fSelectionListener != null) {
            ItemEvent itemEvent;
            if (oldTile != NO_TILE) {
                itemEvent = new ItemEvent(this, 
                                          ItemEvent.ITEM_STATE_CHANGED,
                                          new Integer(oldTile),
                                          ItemEvent.DESELECTED);
                fSelectionListener.itemStateChanged(itemEvent);
            }
            if (fSelectedTile != NO_TILE) {
                itemEvent = new ItemEvent(this, 
                                          ItemEvent.ITEM_STATE_CHANGED,
                                          new Integer(fSelectedTile),
                                          ItemEvent.SELECTED);
                fSelectionListener.itemStateChanged(itemEvent);
            }
        }
    }

    /**
     * Get the component at the specified tile.
     * 
     * @return The component in the specified tile or null if no component
     *         resides in that tile, or the tile does not exist.
     * @param tileIndex an integer value
     */
    public Component getComponentInTile(int tileIndex) {
        if (tileIndex < 0) {
            return null;
        } else if (tileIndex >= this.fComponents.length) {
            return null;
        }
        return this.fComponents[tileIndex];
    }

    /**
     * Query if the specified tile is vacant.
     * 
     * @return true if the tile number is out of range, or if there is no
     * component occupying the tile
     * @param tileIndex an integer value
     */
    public boolean isTileEmpty(int tileIndex) {
        return getComponentInTile(tileIndex) == null;
    }

    /**
     * Returns the tile that contains the specified component. If the
     * component is not found then the method returns {@link #NO_TILE}.
     */
    public int getTileContaining(Component component) {
        int tileIndex;
        for (tileIndex = 0; tileIndex < this.fTileCount; tileIndex++) {
            if (this.fComponents[tileIndex] == component) {
                break;
            }
        }
        if (tileIndex == this.fTileCount) {
            tileIndex = NO_TILE;
        }
        return tileIndex;
    }

    /**
     * Returns the first tile that is empty, or the value indicated by
     * {@link #NO_TILE} if none of them are empty.
     */
    public int getFirstEmptyTile() {
        int tileIndex;
        for (tileIndex = 0; tileIndex < this.fTileCount; tileIndex++) {
            if (this.fComponents[tileIndex] == null) {
                break;
            }
        }
        if (tileIndex == this.fTileCount) {
            tileIndex = NO_TILE;
        }
        return tileIndex;
    }

    /**
     * Return the tile number of the tile containing the given x-y location.
     * Returns {@link #NO_TILE} if the location is not within a tile.
     * 
     * @param x an integer value, the x pixel location in the container
     * @param y an integer value, the y pixel location in the container
     * @return an integer value, the tile number
     */
    public int getTileAt(int x, int y) {
        ElementData elementData = getScratchData();
        getElementAt(x, y, NO_ELEMENT, elementData);
        return (elementData.fElement == TILE_ELEMENT ? elementData.fIndex : NO_TILE);
    }

    /**
     * Return the tile number of the tile containing the given point location.
     * Returns {@link #NO_TILE} if the location is not within a tile.
     * 
     * @param point the pixel location in the container
     * @return an integer value, the tile number
     */
    public int getTileAt(Point point) {
        ElementData elementData = getScratchData();
        getElementAt(point, NO_ELEMENT, elementData);
        return (elementData.fElement == TILE_ELEMENT ? elementData.fIndex : NO_TILE);
    }

    /**
     * On the event dispatch thread one scratch object is reused; other threads get a fresh one so
     * they never share it. Either way fElementData is left alone, because the popup actions and
     * the close button read the row and column that the last mouse press or move recorded there.
     */
    private ElementData getScratchData() {
        return (SwingUtilities.isEventDispatchThread() ? this.fScratchData : new ElementData());
    }

    /***********************************************************************
     * Methods: ItemSelectable
     **********************************************************************/

    public synchronized void addItemListener(ItemListener itemListener) {
        // AWTEventMulticaster chains the listeners into one; fSelectionListener is null while none
        // is registered.
        this.fSelectionListener = AWTEventMulticaster.add(this.fSelectionListener, itemListener);
    }

    public synchronized void removeItemListener(ItemListener itemListener) {
        this.fSelectionListener = AWTEventMulticaster.remove(this.fSelectionListener, itemListener);
    }

    /**
     * Return the indices of the selected tiles.
     * @return An Integer array of selected indices. <code>null</code> is returned if there is not
     * currently any tile selected.
     */
    public Object[] getSelectedObjects() {
        if (this.fSelectedTile == NO_TILE) {
            return null;
        }
        Object aObject[] = new Object[1];
        aObject[0] = new Integer(this.fSelectedTile);
        return aObject;
    }

    /***********************************************************************
     * Listener methods
     **********************************************************************/
    /**
     * Register a listener for notification 
     * of changes to the grid configuration.
     * 
     * @param listener A recipient of notification of changes in the configuration of the grid.
     */
    public synchronized void addGridListener(GridListener listener) {
        if (this.fGridListeners == null) {
            this.fGridListeners = new ArrayList();
        }
        this.fGridListeners.add(listener);
    }

    public synchronized void removeGridListener(GridListener listener) {
        if (this.fGridListeners != null) {
            this.fGridListeners.remove(listener);
        }
    }

    /**
     * Listeners run while this pane's monitor is held.
     */
    protected synchronized void fireGridSizeChange(Dimension oldSize, Dimension newSize) {
        if (this.fGridListeners == null) {
            return;
        }
        int count = this.fGridListeners.size();
        for (int i = 0; i < count; i++) {
            GridListener listener = (GridListener)fGridListeners.get(i);
            listener.gridSizeChanged(this, oldSize, newSize);
        }
    }

    protected synchronized void fireTilesMerged(int firstTileIndex, int lastTileIndex) {
        if (fGridListeners == null) {
            return;
        }
        int count = this.fGridListeners.size();
        for (int i = 0; i < count; i++) {
            GridListener listener = (GridListener)fGridListeners.get(i);
            listener.tilesMerged(this, firstTileIndex, lastTileIndex);
        }
    }

    protected synchronized void fireTileSplit(int tileIndex, int direction) {
        if (this.fGridListeners == null) {
            return;
        }
        int count = this.fGridListeners.size();
        for (int i = 0; i < count; i++) {
            GridListener listener = (GridListener)fGridListeners.get(i);
            listener.tileSplit(this, tileIndex, direction);
        }
    }

    /**
     * Each action is created once and reused. showPopup relies on the menu builder having created
     * the action before it enables or disables it.
     */
    protected Action getMergeEastWestAction() {
        if (this.fMergeEastWestAction == null) {
            this.fMergeEastWestAction = new MergeEastWestAction(this);
        }
        return this.fMergeEastWestAction;
    }

    protected Action getMergeNorthSouthAction() {
        if (this.fMergeNorthSouthAction == null) {
            this.fMergeNorthSouthAction = new MergeNorthSouthAction(this);
        }
        return this.fMergeNorthSouthAction;
    }

    protected Action getSplitEastWestAction() {
        if (this.fSplitEastWestAction == null) {
            this.fSplitEastWestAction = new SplitEastWestAction(this);
        }
        return this.fSplitEastWestAction;
    }

    protected Action getSplitNorthSouthAction() {
        if (this.fSplitNorthSouthAction == null) {
            this.fSplitNorthSouthAction = new SplitNorthSouthAction(this);
        }
        return this.fSplitNorthSouthAction;
    }

    /**
     * Lets the pane itself take focus, which is how an empty selected tile gets focused.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    /******************************************************************************
       Inner Classes
     ******************************************************************************/

    /**
     * An interface that allows clients to be notified about changes to the
     * grid of tiles.
     */
    public interface GridListener {

        public void gridSizeChanged(MJTiledPane source, Dimension oldSize, Dimension newSize);

        public void tilesMerged(MJTiledPane source, int firstTileIndex, int lastTileIndex);

        /**
         * Notifies that a tile has been split.
         * @param newTileIndex an integer value, the index of the tile that was split
         * @param span an integer, 0 for a north-south split or 1 for an east-west split
         */
        public void tileSplit(MJTiledPane source, int newTileIndex, int span);
    }
    
    /**
     * Handles tile selection, divider dragging and popup menus.
     */
    static class TiledPaneMouseListener extends MouseInputAdapter {
        
        private final MJTiledPane tiledPane;
        
        TiledPaneMouseListener(MJTiledPane pane) {
            this.tiledPane = pane;
        }
        
        /**
         * While a popup menu is open, presses that would not open another popup are ignored, so
         * the same click does not also select a tile or arm a drag.
         */
        public void mousePressed(MouseEvent evt) {
            if (tiledPane.fIsShowingPopup && !MJUtilities.isPopupPrecursor(evt)) {
                return;
            }

            Point mousePoint = evt.getPoint();
            // Records the element under the pointer in fElementData. The drag code, showPopup and
            // the popup actions all read it later.
            tiledPane.getElementAt(mousePoint, NO_ELEMENT, tiledPane.fElementData);
            if (evt.isPopupTrigger()) {
                tiledPane.showPopup(mousePoint);
            } else if (tiledPane.fElementData.fElement == TILE_ELEMENT) { // over a component
                // The pane takes focus itself only for an empty tile; a tile with a component
                // leaves focus to that component.
                if (tiledPane.isFocusTraversable() && tiledPane.isTileEmpty(tiledPane.fElementData.fIndex)) {
                    tiledPane.requestFocus(); // only allow focus on non-component tiles
                }
                if (tiledPane.fSelectedTile != tiledPane.fElementData.fIndex) {
                    tiledPane.setSelectedTile(tiledPane.fElementData.fIndex);
                } else if ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0) {
                    tiledPane.setSelectedTile(NO_TILE);
                }
            } else if (tiledPane.fElementData.fElement == HORIZONTAL_DIVIDER ||
                       tiledPane.fElementData.fElement == VERTICAL_DIVIDER) {
                if (MJUtilities.isPopupPrecursor(evt)) {
                    tiledPane.setCursor(Cursor.getDefaultCursor());
                } else {
                    // A press on a divider only arms a drag. Dragging begins on the first
                    // mouseDragged, measured from this press point.
                    tiledPane.fLastPoint.setLocation(mousePoint);
                    tiledPane.fDragArmed = true;
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                tiledPane.showPopup(e.getPoint());
            } else if (tiledPane.fIsDragging) {
                // Converts the dragged pixel positions back into weights. The layout that
                // revalidate schedules runs after fIsDragging is cleared below, so doLayout then
                // rebuilds the positions from these weights.
                tiledPane.updateWeights();
                tiledPane.revalidate();
                tiledPane.repaint();
                tiledPane.fIsDragging = false;
            }
            // Cleared on every release, so a press on a divider followed by a release without
            // movement never starts a drag.
            tiledPane.fDragArmed = false;
        }

        /**
         * The first drag event after a press on a divider turns the armed state into a drag and
         * fixes the limits for the whole drag. Holding Alt at that moment makes a group drag: the
         * divider and every divider beyond it in the direction of movement shift together, so only
         * the first or last row or column changes size.
         */
        public void mouseDragged(MouseEvent evt) {
            if (tiledPane.fIsShowingPopup) {
                return;
            }
            if (!tiledPane.fIsDragging && tiledPane.fDragArmed) {
                tiledPane.fDragArmed = false;
                tiledPane.fIsDragging = true;
                tiledPane.fIsGroupDrag = evt.isAltDown();
                if (tiledPane.fElementData.fElement == HORIZONTAL_DIVIDER) {
                    int index = tiledPane.fElementData.fIndex;
                    // The drag position is the top of the divider strip, the bottom pixel of the
                    // tile above. fRowTop[index] stays equal to this position plus fCellSpacing
                    // throughout the drag.
                    tiledPane.fDragPosition = tiledPane.fRowTop[index] - tiledPane.fCellSpacing;
                    if (tiledPane.fIsGroupDrag) {
                        int rows = tiledPane.fGridSize.height;
                        // Find the constraint limits imposed by the size of the tiles
                        tiledPane.fDragLowerLimit = tiledPane.fDragPosition - tiledPane.fRowTop[1] + tiledPane.fRowTop[0] + tiledPane.fMinimumCellSize.height;
                        tiledPane.fDragUpperLimit = tiledPane.fDragPosition + tiledPane.fRowTop[rows] - tiledPane.fRowTop[rows - 1] -
                                                                tiledPane.fMinimumCellSize.height - tiledPane.fCellSpacing;
                    } else {
                        // Find the constraint limits to avoid overlap of the tiles on either
                        // side of the divider
                        tiledPane.fDragLowerLimit = tiledPane.fRowTop[index - 1] + tiledPane.fMinimumCellSize.height;
                        tiledPane.fDragUpperLimit = tiledPane.fRowTop[index + 1] - tiledPane.fCellSpacing - tiledPane.fMinimumCellSize.height;
                    }
                } else { // Vertical divider
                    int index = tiledPane.fElementData.fIndex;
                    tiledPane.fDragPosition = tiledPane.fColumnLeft[index] - tiledPane.fCellSpacing;
                    if (tiledPane.fIsGroupDrag) {
                        int columns = tiledPane.fGridSize.width;
                        // Find the constraint limits imposed by the size of the tiles
                        tiledPane.fDragLowerLimit = tiledPane.fDragPosition - tiledPane.fColumnLeft[1] + tiledPane.fColumnLeft[0] + tiledPane.fMinimumCellSize.width;
                        tiledPane.fDragUpperLimit = tiledPane.fDragPosition + tiledPane.fColumnLeft[columns] - tiledPane.fColumnLeft[columns - 1] -
                                                    tiledPane.fMinimumCellSize.width - tiledPane.fCellSpacing;
                    } else {
                        // Find the constraint limits to avoid overlap of the tiles on either
                        // side of the divider
                        tiledPane.fDragLowerLimit = tiledPane.fColumnLeft[index - 1] + tiledPane.fMinimumCellSize.width;
                        tiledPane.fDragUpperLimit = tiledPane.fColumnLeft[index + 1] - tiledPane.fCellSpacing - tiledPane.fMinimumCellSize.width;
                    }
                }
            }
            if (tiledPane.fIsDragging) {
                Point mousePoint = evt.getPoint();
                int delta = tiledPane.fElementData.fElement == HORIZONTAL_DIVIDER ? mousePoint.y - tiledPane.fLastPoint.y : mousePoint.x - tiledPane.fLastPoint.x;
                int newPosition = tiledPane.fDragPosition + delta;
                // The mouse movement is clamped to the limits fixed when the drag started. The
                // delta is then recomputed from the clamped position, so the row tops move exactly
                // as far as the divider does.
                if (newPosition < tiledPane.fDragLowerLimit) {
                    newPosition = tiledPane.fDragLowerLimit;
                } else if (newPosition > tiledPane.fDragUpperLimit) {
                    newPosition = tiledPane.fDragUpperLimit;
                }
                // Returning here leaves fLastPoint unchanged, so movement past a limit keeps
                // counting from the last point that actually moved the divider.
                if (newPosition == tiledPane.fDragPosition) {
                    return;
                }
                delta = newPosition - tiledPane.fDragPosition;
                int columns = tiledPane.fGridSize.width;
                int rows = tiledPane.fGridSize.height;
                if (tiledPane.fElementData.fElement == HORIZONTAL_DIVIDER) {
                    if (!tiledPane.fIsGroupDrag) {
                        // A single drag moves only this divider: the row above grows by delta and
                        // the row below shrinks by it.
                        tiledPane.fRowTop[tiledPane.fElementData.fIndex] += delta;
                    } else if (delta > 0) {
                        for (int i = tiledPane.fElementData.fIndex; i < rows; i++) {
                            tiledPane.fRowTop[i] += delta;
                        }
                    } else if (delta < 0) { // not allowed to move top row variable
                        // The loop stops at index 1, so fRowTop[0], the top border, never moves.
                        // The downward loop likewise never reaches fRowTop[rows].
                        for (int i = tiledPane.fElementData.fIndex; i > 0; i--) {
                            tiledPane.fRowTop[i] += delta;
                        }
                    }
                } else {
                    if (!tiledPane.fIsGroupDrag) {
                        tiledPane.fColumnLeft[tiledPane.fElementData.fIndex] += delta;
                    } else if (delta > 0) {
                        for (int i = tiledPane.fElementData.fIndex; i < columns; i++) {
                            tiledPane.fColumnLeft[i] += delta;
                        }
                    } else if (delta < 0) { // not allowed to move left column variable
                        for (int i = tiledPane.fElementData.fIndex; i > 0; i--) {
                            tiledPane.fColumnLeft[i] += delta;
                        }
                    }
                }
                // This revalidation reaches doLayout while fIsDragging is set, so only the
                // components move. Without continuous layout, this handler neither lays out nor
                // repaints until the mouse is released.
                if (tiledPane.fContinuousLayout) { // This revalidates after each mouse movement.
                    // Calculate the rectangle that most tightly bounds th changed area.
                    Rectangle repaint = new Rectangle();
                    if (tiledPane.fElementData.fElement == HORIZONTAL_DIVIDER) {
                        repaint.x = tiledPane.fColumnLeft[0];
                        repaint.width = tiledPane.fColumnLeft[columns] - repaint.x;
                        int index = tiledPane.fElementData.fIndex;
                        if (delta > 0) { // moving down
                            repaint.y = tiledPane.fDragPosition;
                            repaint.height = (tiledPane.fIsGroupDrag ? tiledPane.fRowTop[rows] : tiledPane.fRowTop[index + 1]) - repaint.y;
                        } else { // moving up
                            repaint.y = tiledPane.fIsGroupDrag ? (tiledPane.fRowTop[1] - tiledPane.fCellSpacing) : newPosition;
                            repaint.height = tiledPane.fRowTop[index + 1] - repaint.y;
                        }
                        if (tiledPane.fSelectedTile != NO_TILE) { // We are leaving brackets in the spacing of both tiles.
                            repaint.y -= (SELECTION_BOX_THICKNESS + 1);
                            repaint.height += (SELECTION_BOX_THICKNESS + 1);
                        }
                    } else {
                        repaint.y = tiledPane.fRowTop[0] - 1; // leaving brackets at top and bottom
                        repaint.height = tiledPane.fRowTop[rows] - repaint.y;
                        int index = tiledPane.fElementData.fIndex;
                        if (delta > 0) { // moving right
                            repaint.x = tiledPane.fDragPosition;
                            repaint.width = (tiledPane.fIsGroupDrag ? tiledPane.fColumnLeft[columns] : tiledPane.fColumnLeft[index + 1]) - repaint.x;
                        } else { // moving left
                            repaint.x = tiledPane.fIsGroupDrag ? (tiledPane.fColumnLeft[1] - tiledPane.fCellSpacing) : newPosition;
                            repaint.width = tiledPane.fColumnLeft[index + 1] - repaint.x;
                        }
                        if (tiledPane.fSelectedTile != NO_TILE) { // We are leaving brackets in the spacing of both tiles
                            repaint.x -= (SELECTION_BOX_THICKNESS + 1);
                            repaint.width += (SELECTION_BOX_THICKNESS + 1);
                        }
                    }
                    tiledPane.revalidate();
                    tiledPane.repaint(repaint);
                }
                tiledPane.fLastPoint.setLocation(mousePoint);
                tiledPane.fDragPosition = newPosition;
            }
        }

        public void mouseMoved(MouseEvent evt) {
            if (tiledPane.fIsShowingPopup) {
                return;
            }
            int mouseX = evt.getX();
            int mouseY = evt.getY();
            tiledPane.getElementAt(mouseX, mouseY, tiledPane.fElementData.fElement, tiledPane.fElementData);
            
            if (tiledPane.fCloseButtonsEnabled) {
                if (tiledPane.fElementData.fElement == HORIZONTAL_DIVIDER) {
                    // The box of a horizontal divider is found by the row above it and the column
                    // under the pointer. The pointer is already inside the divider strip, so only
                    // the x range is tested.
                    Rectangle bounds = tiledPane.fHorizontalDividerCloseBox[tiledPane.fElementData.fRow][tiledPane.fElementData.fColumn];
                    if (bounds != null && mouseX >= bounds.x && mouseX <= bounds.x + bounds.width) {
                        tiledPane.setCursor(Cursor.getDefaultCursor()); // restore the default cursor
                        tiledPane.showDividerCloseButton(bounds);
                        // Returning here skips updateCursor, so the default cursor stays while the
                        // pointer is over a close box.
                        return;
                    }
                } else if (tiledPane.fElementData.fElement == VERTICAL_DIVIDER) {
                    Rectangle bounds = tiledPane.fVerticalDividerCloseBox[tiledPane.fElementData.fRow][tiledPane.fElementData.fColumn];
                    if (bounds != null && mouseY >= bounds.y && mouseY <= bounds.y + bounds.height) {
                        tiledPane.setCursor(Cursor.getDefaultCursor()); // restore the default cursor
                        tiledPane.showDividerCloseButton(bounds);
                        return;
                    }
                }
            }
            tiledPane.updateCursor(tiledPane.fElementData);
        }

        /**
         * During a drag the resize cursor stays even after the pointer leaves the pane.
         */
        public void mouseExited(MouseEvent e) {
            if (!tiledPane.fIsDragging) {
                tiledPane.updateCursor(sNoElementData);
            }
        }

    }
    
    /**
     * Shows the close button in a popup centred on the close box, with only one such popup at a
     * time. A timer hides it after MOUSE_ENTER_DELAY milliseconds unless the pointer enters the
     * button, and each mouse move over the box shows it again and restarts the timer.
     */
    private void showDividerCloseButton(Rectangle bounds) {
        if (sCloseIcon == null) {
            // The icons are loaded once and shared by all panes.
            Class theClass = sMJTiledPaneClass == null ? (sMJTiledPaneClass = loadClass("com.mathworks.mwswing.MJTiledPane")) : sMJTiledPaneClass;
            sCloseIcon = new ImageIcon(theClass.getResource("resources/closebox.gif"));
        }

        if (fCloseButton == null) {
            this.fCloseButton = new MJButton(sCloseIcon);
            this.fCloseButton.setPreferredSize(new Dimension(CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE));
            this.fCloseButton.setFocusTraversable(false);
            this.fCloseButton.setDefaultCapable(false);
            if (PlatformInfo.isMacintosh()) {
                this.fCloseButton.setBorderPainted(false);
            }
            CloseButtonHandler closeButtonHandler = new CloseButtonHandler(this);
            this.fCloseButton.addActionListener(closeButtonHandler);
            this.fCloseButton.addMouseListener(closeButtonHandler);
        }
        Point location = bounds.getLocation();
        // Centres the 20-pixel button on the cell-spacing square: with spacing 5 the offset is (20
        // - 5) >> 1 = 7.
        int offset = (CLOSE_BUTTON_SIZE - fCellSpacing) >> 1;
        location.x -= offset;
        location.y -= offset;
        // The popup location is given in screen coordinates.
        SwingUtilities.convertPointToScreen(location, this);
        
        if (fDividerClosePopup != null) {
            fDividerClosePopup.hide();
            fDividerClosePopup = null;
        }

        if (fCloseButtonHideTimer == null) {
            fCloseButtonHideTimer = new Timer(MOUSE_ENTER_DELAY, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (fDividerClosePopup != null) {
                        fDividerClosePopup.hide();
                        fDividerClosePopup = null;
                    }
                }
            });
            fCloseButtonHideTimer.setRepeats(false);
        }
        fDividerClosePopup = MPopup.getPopup(MJTiledPane.this, this.fCloseButton, location.x, location.y);
        fCloseButtonHideTimer.restart();
        fDividerClosePopup.show();
    }
    
    /**
     * Turns the checked ClassNotFoundException into an error, so the icon loaders need no throws
     * clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    static class CloseButtonHandler extends MouseAdapter implements ActionListener {
        
        private final MJTiledPane tiledPane;
        
        CloseButtonHandler(MJTiledPane pane) {
            this.tiledPane = pane;
        }
        
        /**
         * Entering the button cancels the pending hide, so the popup stays until the pointer
         * leaves it or the button is clicked.
         */
        public void mouseEntered(MouseEvent e) {
            tiledPane.fCloseButtonHideTimer.stop();
        }

        public void mouseExited(MouseEvent e) {
            if (tiledPane.fDividerClosePopup != null) {
                tiledPane.fDividerClosePopup.hide();
                tiledPane.fDividerClosePopup = null;
            }
        }

        /**
         * Merges across the divider recorded by the last mouseMoved on the pane, the one that
         * showed this button.
         */
        public void actionPerformed(ActionEvent event) {
            if (tiledPane.fDividerClosePopup != null) {
                tiledPane.fDividerClosePopup.hide();
                tiledPane.fDividerClosePopup = null;
            }
            if (tiledPane.fElementData.fElement == HORIZONTAL_DIVIDER) {
                tiledPane.mergeNorthSouth(tiledPane.fElementData.fRow, tiledPane.fElementData.fColumn);
            } else if (tiledPane.fElementData.fElement == VERTICAL_DIVIDER) {
                tiledPane.mergeEastWest(tiledPane.fElementData.fRow, tiledPane.fElementData.fColumn);
            }
        }
    }
    

    class ComponentItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            Component component = (Component)e.getSource();
            // A component that reports itself selected makes its tile the selected one. If the
            // component is no longer in a tile, getTileContaining gives NO_TILE and the selection
            // is cleared.
            int tileIndex = MJTiledPane.this.getTileContaining(component);
            if (e.getStateChange() == ItemEvent.SELECTED) {
                MJTiledPane.this.setSelectedTile(tileIndex);
            }
        }
    }

    /**
     * Tracks whether one of the pane's popup menus is open. While it is, the mouse listener
     * ignores drags, moves and most presses.
     */
    class PopupStateListener implements PopupMenuListener {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            MJTiledPane.this.fIsShowingPopup = true;
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            MJTiledPane.this.fIsShowingPopup = false;
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            MJTiledPane.this.fIsShowingPopup = false;
        }
    }

    /**
     * Redraw a selected tile when the focus changes, to erase or display the
     * focus indicator.
     */
    class LocalFocusListener implements FocusListener {

        public void focusGained(FocusEvent e) {
            repaintSelectedTile();
        }

        public void focusLost(FocusEvent e) {
            repaintSelectedTile();
        }
        
        void repaintSelectedTile() {
            if (fSelectedTile != NO_TILE) {
                repaint(getTilePixelRect(fSelectedTile));
            }
        }
        
    }

    /******************************************************************************
       Action classes
     ******************************************************************************/

    protected static class MergeNorthSouthAction extends MJAbstractAction {
        
        private final MJTiledPane tiledPane;
        
        public MergeNorthSouthAction(MJTiledPane pane) {
            super(MJUtilities.intlString("action.Merge"));
            this.tiledPane = pane;
            if (sMergeNorthSouthIcon == null) {
                Class theClass = sMJTiledPaneClass == null ? (sMJTiledPaneClass = loadClass("com.mathworks.mwswing.MJTiledPane")) : sMJTiledPaneClass;
                sMergeNorthSouthIcon = new ImageIcon(theClass.getResource("resources/mergenorthsouth.gif"));
            }
            this.putValue(Action.SMALL_ICON, sMergeNorthSouthIcon);
        }

        public void actionPerformed(ActionEvent e) {
            tiledPane.mergeNorthSouth(tiledPane.fElementData.fRow, tiledPane.fElementData.fColumn);
        }
    }

    protected static class MergeEastWestAction extends MJAbstractAction {
        
        private final MJTiledPane tiledPane;
        
        public MergeEastWestAction(MJTiledPane pane) {
            super(MJUtilities.intlString("action.Merge"));
            this.tiledPane = pane;
            if (sMergeEastWestIcon == null) {
                Class theClass = sMJTiledPaneClass == null ? (sMJTiledPaneClass = loadClass("com.mathworks.mwswing.MJTiledPane")) : sMJTiledPaneClass;
                sMergeEastWestIcon = new ImageIcon(theClass.getResource("resources/mergeeastwest.gif"));
            }
            this.putValue(Action.SMALL_ICON, sMergeEastWestIcon);
         }

        public void actionPerformed(ActionEvent e) {
            tiledPane.mergeEastWest(tiledPane.fElementData.fRow, tiledPane.fElementData.fColumn);
        }
    }

    protected static class SplitNorthSouthAction extends MJAbstractAction {
        private final MJTiledPane tiledPane;
        public SplitNorthSouthAction(MJTiledPane pane) {
            super(MJUtilities.intlString("action.SplitNorthSouth"));
            this.tiledPane = pane;
            if (sSplitNorthSouthIcon == null) {
                Class theClass = sMJTiledPaneClass == null ? (sMJTiledPaneClass = loadClass("com.mathworks.mwswing.MJTiledPane")) : sMJTiledPaneClass;
                sSplitNorthSouthIcon = new ImageIcon(theClass.getResource("resources/splitnorthsouth.gif"));
            }
            this.putValue(Action.SMALL_ICON, sSplitNorthSouthIcon);
        }

        public void actionPerformed(ActionEvent e) {
            tiledPane.splitNorthSouth(tiledPane.fElementData.fRow, tiledPane.fElementData.fColumn);
        }
    }

    protected static class SplitEastWestAction extends MJAbstractAction {
        private final MJTiledPane tiledPane;
        public SplitEastWestAction(MJTiledPane pane) {
            super(MJUtilities.intlString("action.SplitEastWest"));
            this.tiledPane = pane;
            if (sSplitEastWestIcon == null) {
                Class theClass = sMJTiledPaneClass == null ? (sMJTiledPaneClass = loadClass("com.mathworks.mwswing.MJTiledPane")) : sMJTiledPaneClass;
                sSplitEastWestIcon = new ImageIcon(theClass.getResource("resources/spliteastwest.gif"));
            }
            this.putValue(Action.SMALL_ICON, sSplitEastWestIcon);
        }

        public void actionPerformed(ActionEvent e) {
            tiledPane.splitEastWest(tiledPane.fElementData.fRow, tiledPane.fElementData.fColumn);
        }
    }

    protected static class NavigationAction extends MJAbstractAction {
        
        private final MJTiledPane tiledPane;
        int fDirection;
        
        public NavigationAction(MJTiledPane pane, int direction) {
            this.tiledPane = pane;
            this.fDirection = direction;
        }

        /**
         * Moves the selection to the tile in the cell next to the selected tile's top-left corner
         * on that side. For a tile spanning several rows or columns, the neighbour is taken at its
         * first row or column. Nothing happens at the grid edge or when no tile is selected.
         */
        public void actionPerformed(ActionEvent e) {
            if (tiledPane.fSelectedTile == NO_TILE) {
                return;
            }
            Rectangle rect = tiledPane.fTileCellRect[tiledPane.fSelectedTile];
            int neighbor = NO_TILE;
            switch (fDirection) {
            case KeyEvent.VK_LEFT: if (rect.x > 0) {
                    neighbor = tiledPane.fTileInCell[rect.y][rect.x - 1];
                }
                break;
            case KeyEvent.VK_RIGHT: int column = rect.x + rect.width;
                if (column < tiledPane.fGridSize.width) {
                    neighbor = tiledPane.fTileInCell[rect.y][column];
                }
                break;
            case KeyEvent.VK_UP: if (rect.y > 0) {
                    neighbor = tiledPane.fTileInCell[rect.y - 1][rect.x];
                }
                break;
            case KeyEvent.VK_DOWN: int row = rect.y + rect.height;
                if (row < tiledPane.fGridSize.height) {
                    neighbor = tiledPane.fTileInCell[row][rect.x];
                }
                break;
            }
            if (neighbor != NO_TILE) {
                tiledPane.setSelectedTile(neighbor);
                if (tiledPane.isFocusTraversable() && tiledPane.isTileEmpty(neighbor)) {
                    tiledPane.requestFocus(); // only allow focus on non-component tiles
                }
            }
        }
    }

    /**
     * Turns the weights into pixel positions, then moves every component into its tile and
     * rebuilds the close boxes. While a divider is dragged, the positions the mouse listener has
     * set are kept and only the components follow them. Example: width 200, no insets, border 2,
     * spacing 5 and three equal columns give totalX = 200 - 4 - 10 = 186; each column gets
     * (int)(186 / 3) = 62 pixels and fColumnLeft becomes 2, 69, 136, 203.
     */
    public void doLayout() {
        if (!this.fIsDragging) {
            // Get the total pixels available to divide spread evenly
            Dimension dim = getSize();
            Insets insets = getInsets();
            dim.width -= (insets.left + insets.right); // Take any margins from the size
            dim.height -= (insets.top + insets.bottom);
            // The pixels left for cells once both borders and the width - 1 gaps between columns
            // are taken out.
            int totalX = dim.width - (2 * fBorderThickness) - (fGridSize.width - 1) * fCellSpacing;
            int totalY = dim.height - (2 * fBorderThickness) - (fGridSize.height - 1) * fCellSpacing;

            // When the pane has no room for cells, every column edge collapses to 0.
            if (totalX <= 0) {
                for (int i = 0; i <= fGridSize.width; i++) {
                    fColumnLeft[i] = 0;
                }
            } else {
                fColumnLeft[0] = fBorderThickness;
                for (int i = 1; i <= fGridSize.width; i++) {
                    // Each step adds the spacing after the column, so fColumnLeft[width] lies one
                    // spacing past the right edge of the last cell. Rounding down can leave a few
                    // unused pixels at the right.
                    fColumnLeft[i] = fColumnLeft[i-1] + (int)(fColumnWeight[i-1] * totalX) + fCellSpacing;
                }
            }
            if (totalY <= 0) {
                for (int i = 0; i <= fGridSize.height; i++) {
                    fRowTop[i] = 0;
                }
            } else {
                fRowTop[0] = fBorderThickness;
                for (int i = 1; i <= fGridSize.height; i++) {
                    fRowTop[i] = fRowTop[i-1] + (int)(fRowWeight[i-1] * totalY) + fCellSpacing;
                }
           }
        }
        for (int tileIndex = 0; tileIndex < this.fTileCount; tileIndex++) {
            if (this.fComponents[tileIndex] != null) {
                this.fComponents[tileIndex].setBounds(getTilePixelRect(tileIndex));
            }
        }
        computeCloseBoxes();
    }

    /**
     * A close box marks a divider between two different tiles with exactly the same span along it,
     * so that merging them gives a rectangle; everywhere else the entry is null. Every cell along
     * such a divider gets the same box, so it can be hit from any column or row the two tiles
     * share. The outer arrays are allocated only when null, which initTables and the split methods
     * arrange when the grid grows.
     */
    private void computeCloseBoxes() {
        
        if (fHorizontalDividerCloseBox == null) {
            this.fHorizontalDividerCloseBox = new Rectangle[this.fGridSize.height - 1][];
        }
        
        for (int row = 0; row < this.fGridSize.height - 1; row++) {
            if (fHorizontalDividerCloseBox[row] == null) {
                this.fHorizontalDividerCloseBox[row] = new Rectangle[this.fGridSize.width];
            }
            for (int column = 0; column < this.fGridSize.width; column++) {
                int topTile = this.fTileInCell[row][column];
                int bottomTile = this.fTileInCell[row + 1][column];
                if (topTile == bottomTile) {
                    fHorizontalDividerCloseBox[row][column] = null;
                } else {
                    Rectangle topTileRect = this.fTileCellRect[topTile];
                    Rectangle bottomTileRect = this.fTileCellRect[bottomTile];
                    if (topTileRect.x != bottomTileRect.x || topTileRect.width != bottomTileRect.width) {
                        fHorizontalDividerCloseBox[row][column] = null;
                        continue; // no continuous line between two tiles so no close box
                    }
                    // Place the box on the divider near the middle of the two tiles
                    int y = this.fRowTop[row + 1] - this.fCellSpacing;
                    int x = (this.fColumnLeft[topTileRect.x] + this.fColumnLeft[topTileRect.x + topTileRect.width]) >> 1;
                    x -= this.fCellSpacing;
                    if (fHorizontalDividerCloseBox[row][column] == null) {
                        fHorizontalDividerCloseBox[row][column] = new Rectangle(x, y, this.fCellSpacing, this.fCellSpacing);
                    } else {
                        fHorizontalDividerCloseBox[row][column].setBounds(x, y, this.fCellSpacing, this.fCellSpacing);
                    }
                }
            }
        }
        if (fVerticalDividerCloseBox == null) {
            this.fVerticalDividerCloseBox = new Rectangle[this.fGridSize.height][];
        }
        for (int row = 0; row < this.fGridSize.height; row++) {
            if (fVerticalDividerCloseBox[row] == null) {
                this.fVerticalDividerCloseBox[row] = new Rectangle[this.fGridSize.width - 1];
            }
            for (int column = 0; column < this.fGridSize.width - 1; column++) {
                int leftTile = this.fTileInCell[row][column];
                int rightTile = this.fTileInCell[row][column + 1];
                if (leftTile == rightTile) {
                    fVerticalDividerCloseBox[row][column] = null;
                } else {
                    Rectangle leftTileRect = this.fTileCellRect[leftTile];
                    Rectangle rightTileRect = this.fTileCellRect[rightTile];
                    if (leftTileRect.y != rightTileRect.y || leftTileRect.height != rightTileRect.height) {
                        fVerticalDividerCloseBox[row][column] = null;
                        continue; // no continuous line between two tiles so no close box
                    }
                    // Place the box on the divider near the middle of the two tiles
                    int x = this.fColumnLeft[column + 1] - this.fCellSpacing;
                    int y = (this.fRowTop[leftTileRect.y] + this.fRowTop[leftTileRect.y + leftTileRect.height]) >> 1;
                    y -= this.fCellSpacing;
                    if (fVerticalDividerCloseBox[row][column] == null) {
                        fVerticalDividerCloseBox[row][column] = new Rectangle(x, y, this.fCellSpacing, this.fCellSpacing);
                    } else {
                        fVerticalDividerCloseBox[row][column].setBounds(x, y, this.fCellSpacing, this.fCellSpacing);
                    }
                }
            }
        }
    }

    /**
     * Paints only the pane's own decorations: selection borders, a lowered 3D frame one pixel
     * outside each tile, and the close boxes. Colour, stroke and the antialiasing hint are
     * restored before the superclass paints.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        Color initialColor = g2d.getColor();
        Stroke initialStroke = g2d.getStroke();
        
        for (int tileIndex = 0; tileIndex < this.fTileCount; tileIndex++) {
            Rectangle rect = getTilePixelRect(tileIndex);
            if (tileIndex == this.fSelectedTile) {
                // An empty selected tile uses the inactive colour while the pane lacks focus,
                // because only the pane itself can hold focus for such a tile.
                boolean isFit = isFocusTraversable() && isTileEmpty(tileIndex) && !hasFocus();
                g2d.setColor(isFit ? UIManager.getColor("inactiveCaption") : UIManager.getColor("List.selectionBackground"));
                g2d.setStroke(new BasicStroke(SELECTION_BOX_THICKNESS));
                // The 5-pixel stroke is centred on its path, so the rectangle is inset by 3 and
                // shrunk by 7 to keep the whole stroke inside the tile.
                int inset1 = (SELECTION_BOX_THICKNESS + 1) >> 1; // center within the area that was left
                int inset2 = (SELECTION_BOX_THICKNESS + 2);      // total space occupied by a stroke
                g2d.drawRect(rect.x + inset1, rect.y + inset1, rect.width - inset2, rect.height - inset2);
            }
            g2d.setColor(getBackground());
            g.draw3DRect(rect.x - 1, rect.y - 1, rect.width + 1, rect.height + 1, false);
        }
        if (fCloseButtonsEnabled) {
            g2d.setColor(Color.black);
            g2d.setStroke(new BasicStroke(1));
            Object initialValue = null;
            // Antialiasing is turned on only for spacings above the default, where the boxes are
            // drawn as circles.
            if (fCellSpacing > DEFAULT_CELL_SPACING) {
                initialValue = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            // Close boxes are not painted during a drag.
            if (!fIsDragging && fHorizontalDividerCloseBox != null && fVerticalDividerCloseBox != null) {
                for (int i = 0; i < this.fGridSize.height - 1; i++) {
                    for (int j = 0; j < this.fGridSize.width; j++) {
                        if (fHorizontalDividerCloseBox[i][j] != null) {
                            paintCloseBox(g2d, fHorizontalDividerCloseBox[i][j]);
                        }
                    }
                }
                for (int i = 0; i < this.fGridSize.height; i++) {
                    for (int j = 0; j < this.fGridSize.width - 1; j++) {
                        if (fVerticalDividerCloseBox[i][j] != null) {
                            paintCloseBox(g2d, fVerticalDividerCloseBox[i][j]);
                        }
                    }
                }
            }
            if (initialValue != null) {
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, initialValue);
            }
        }
        g2d.setColor(initialColor);
        g2d.setStroke(initialStroke);
        super.paintComponent(g);
    }

    /**
     * Spacing 5 gives a 3-pixel square with a 1-pixel margin; smaller spacings fill the whole box,
     * and larger ones draw a circle with a 1-pixel margin.
     */
    private void paintCloseBox(Graphics2D g2d, Rectangle rect) {
        if (fCellSpacing > DEFAULT_CELL_SPACING) { // draw anti-aliased ellipse to smooth out look
            g2d.fillOval(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2);
        } else if (fCellSpacing == DEFAULT_CELL_SPACING) {
            g2d.fillRect(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2);
        } else {
            g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /**
     * Turns a tile's grid rectangle into pixels, dropping the spacing after its last column and
     * row. With column lefts 2, 69, 136, 203 and spacing 5, a tile at column 1 spanning two
     * columns runs from x 69 to 198, a width of 129.
     */
    protected Rectangle getTilePixelRect(int tileIndex) {
        Rectangle gridRect = this.fTileCellRect[tileIndex];
        int left = this.fColumnLeft[gridRect.x];
        int right = this.fColumnLeft[gridRect.x + gridRect.width] - this.fCellSpacing;
        int top = this.fRowTop[gridRect.y];
        int bottom = this.fRowTop[gridRect.y + gridRect.height] - this.fCellSpacing;
        return new Rectangle(left, top, right - left, bottom - top);
    }

    protected final void getElementAt(Point point, int mode, ElementData elementData) {
        getElementAt(point.x, point.y, mode, elementData);
    }

    /**
     * Rows and columns are matched with <=, so the spacing after a row or column counts as part of
     * it. That strip is reported as a divider only when the cells on either side belong to
     * different tiles, and where a horizontal and a vertical strip meet the horizontal divider
     * wins. A point above or left of the first cell, or past the last edge, gives NO_ELEMENT and
     * leaves fIndex, fRow and fColumn unchanged.
     */
    protected void getElementAt(int x, int y, int mode, ElementData elementData) {
        // Fills in the ElementData for the x, y location:
        // the element type, index, and row and column
        // of the element's location in the grid.
        elementData.fElement = NO_ELEMENT;
        if (y < this.fRowTop[0]) {
            return; // top edge of grid
        }
        int row;
        int rows = this.fGridSize.height;
        for (row = 0; row < rows; row++) {
            if (y <= this.fRowTop[row + 1]) { // Looks like we're in this row
                break;
            }               
        }
        if (row == rows) {
            return;
        }
        if (x < this.fColumnLeft[0]) {
            return; // left edge of grid
        }
        int column;
        int columns = this.fGridSize.width;
        for (column = 0; column < columns; column++) {
            if (x <= this.fColumnLeft[column + 1]) { // Looks like we're in this column
                break;
            }
        }
        if (column == columns) {
            return;
        }

        // A location in the cell spacing after a row or column is a divider
        // hit when the cells on either side belong to different tiles.
        boolean dividerHit1 = row < rows - 1 && y > this.fRowTop[row + 1] - this.fCellSpacing &&
                        this.fTileInCell[row][column] != this.fTileInCell[row + 1][column];
        boolean dividerHit2 = column < columns - 1 && x > this.fColumnLeft[column + 1] - this.fCellSpacing &&
                        this.fTileInCell[row][column] != this.fTileInCell[row][column + 1];
        if (dividerHit1) {
            elementData.fElement = HORIZONTAL_DIVIDER;
            elementData.fIndex = row + 1; // tells top row of bottom tile
        } else if (dividerHit2) {
            elementData.fElement = VERTICAL_DIVIDER;
            elementData.fIndex = column + 1; // tells left column of right tile
        } else {
            elementData.fElement = TILE_ELEMENT;
            elementData.fIndex = this.fTileInCell[row][column];
        }
        elementData.fRow = row;
        elementData.fColumn = column;
    }

    /**
     * Horizontal dividers get N_RESIZE and vertical dividers E_RESIZE. setCursor is called only
     * when the type changes.
     */
    protected void updateCursor(ElementData elementData) {
        int newCursor = Cursor.DEFAULT_CURSOR;
        if (elementData.fElement == HORIZONTAL_DIVIDER) {
            newCursor = Cursor.N_RESIZE_CURSOR;
        } else if (elementData.fElement == VERTICAL_DIVIDER) {
            newCursor = Cursor.E_RESIZE_CURSOR;
        }
        if (newCursor != fCursorType) {
            setCursor(Cursor.getPredefinedCursor(newCursor));
            fCursorType = newCursor;
        }
    }

    /**
     * A divider menu offers a merge, enabled only where a close box exists, that is, where the two
     * tiles form a rectangle together. The menu is built before the action is enabled because
     * building it creates the action. A tile menu offers both splits.
     */
    protected void showPopup(Point point) {
        int row = this.fElementData.fRow;
        int column = this.fElementData.fColumn;
        MJPopupMenu popupMenu = null;
        if (this.fElementData.fElement == HORIZONTAL_DIVIDER) {
            popupMenu = createHorizontalMenu();
            this.fMergeNorthSouthAction.setEnabled(this.fHorizontalDividerCloseBox[row][column] != null);
        } else if (this.fElementData.fElement == VERTICAL_DIVIDER) {
            popupMenu = createVerticalMenu();
            this.fMergeEastWestAction.setEnabled(this.fVerticalDividerCloseBox[row][column] != null);
        } else if (this.fElementData.fElement == TILE_ELEMENT) {
            popupMenu = createCellMenu();
        }
        if (popupMenu != null) {
            popupMenu.show(this, point.x, point.y);
        }
    }

    protected MJPopupMenu createVerticalMenu() {
        MJPopupMenu menu = new MJPopupMenu();
        menu.add(getMergeEastWestAction());
        // fPopupListener keeps fIsShowingPopup in step with the menu.
        menu.addPopupMenuListener(fPopupListener);
        return menu;
    }

    protected MJPopupMenu createHorizontalMenu() {
        MJPopupMenu menu = new MJPopupMenu();
        menu.add(getMergeNorthSouthAction());
        menu.addPopupMenuListener(fPopupListener);
        return menu;
    }

    protected MJPopupMenu createCellMenu() {
        MJPopupMenu menu = new MJPopupMenu();
        menu.add(getSplitNorthSouthAction());
        menu.add(getSplitEastWestAction());
        menu.addPopupMenuListener(fPopupListener);
        return menu;
    }

    /**
     * Update the fractional allocations (weights) for the columns and rows based on their current sizes
     * and the current coordinates of the row and column dividers.
     * It does not cause any re-layout and is meant to be called after an update in row or column location.
     */
    protected void updateWeights() {
        // Update the heights
        int totalHeight = 0;
        for (int i = 0; i < this.fGridSize.height; i++) {
            int h = this.fRowTop[i + 1] - this.fRowTop[i] - this.fCellSpacing;
            totalHeight += h;
            this.fRowWeight[i] = h;
        }
        for (int i = 0; i < this.fGridSize.height; i++) {
            if (totalHeight > 0) {
                this.fRowWeight[i] /= totalHeight;
            } else {
                this.fRowWeight[i] = 1.0f / this.fGridSize.height;
            }
        }
        int totalWidth = 0;
        for (int i = 0; i < this.fGridSize.width; i++) {
            int w = this.fColumnLeft[i + 1] - this.fColumnLeft[i] - this.fCellSpacing;
            totalWidth += w;
            this.fColumnWeight[i] = w;
        }
        for (int i = 0; i < this.fGridSize.width; i++) {
            if (totalWidth > 0) {
                this.fColumnWeight[i] /= totalWidth;
            } else {
                this.fColumnWeight[i] = 1.0f / this.fGridSize.width;
            }
        }
    }

    /**
     * Merges two tiles into the lower index, keeping tile2's component and removing tile1's. The
     * higher index entry is dropped and later entries shift down one. Callers pass only pairs
     * whose union is a rectangle, which the close boxes and showPopup ensure. No listener is
     * notified here.
     */
    protected void mergeTiles(int tile1, int tile2) {
        // Done first because tile1's slot may be overwritten with tile2's component just below.
        remove(tile1); // Ensure no components are displayed in the tile we are about to remove
        int tileToKeep = tile1 < tile2 ? tile1 : tile2;
        // Sometimes the tiles do not have a common border, so we must create a new rectangle
        // that is the union of the two.
        this.fTileCellRect[tileToKeep] = this.fTileCellRect[tile1].union(this.fTileCellRect[tile2]);
        // The union's cells now point to tileToKeep, so the compaction below only renumbers the
        // tiles after the dropped entry.
        recordOccupyingTile(this.fTileCellRect[tileToKeep], tileToKeep);
        this.fComponents[tileToKeep] = this.fComponents[tile2]; // Keep the component from tile 2
        this.fTileCount--;
        // Copy the tiles over the removed tile entries
        int firstFlaggedTile = tile1 > tile2 ? tile1 : tile2;
        for (int i = firstFlaggedTile; i < this.fTileCount; i++) {
            this.fComponents[i] = this.fComponents[i + 1];
            this.fTileCellRect[i] = this.fTileCellRect[i + 1];
            recordOccupyingTile(this.fTileCellRect[i], i);
        }
        if (this.fSelectedTile == tile1 || this.fSelectedTile == tile2) { // follow the moved selection
            setSelectedTile(tileToKeep);
        } else if (this.fSelectedTile != NO_TILE && this.fSelectedTile > firstFlaggedTile) {
            setSelectedTile(this.fSelectedTile - 1);
        }
        revalidate();
        repaint();
    }

    /**
     * This should get called whenever two tiles are merged in the N-S direction.
     * If every tile crossing the row spans several of the same rows, those rows
     * are collapsed into one.
     * @param row an integer value
     */
    protected void coalesceRow(int row) {
        // Find the height of the tile at the specified row
        int tile1 = this.fTileInCell[row][0];
        // We are interested only in the cells which actually exist
        int edge1 = this.fTileCellRect[tile1].y;
        int edge2 = edge1 + this.fTileCellRect[tile1].height;
        int contiguousRows = edge2 - edge1;
        for (int i = 1; i < this.fGridSize.width && contiguousRows > 1; i++) {
            int tile = this.fTileInCell[row][i];
            edge1 = (this.fTileCellRect[tile].y > edge1 ? this.fTileCellRect[tile].y : edge1);
            edge2 = (this.fTileCellRect[tile].y + this.fTileCellRect[tile].height < edge2 ? this.fTileCellRect[tile].y + this.fTileCellRect[tile].height : edge2);
            contiguousRows = edge2 - edge1;
        }
        if (contiguousRows <= 1) {
            return;
        }
        /*
        Shrink all tiles that occupy the top of the collapsing rows
        by the number of rows collapsing.
        */
        int prevTile = -1;
        for (int i = 0; i < this.fGridSize.width; i++) {
            int tile = this.fTileInCell[edge1][i];
            if (tile != prevTile) {
                this.fTileCellRect[tile].height -= (contiguousRows - 1);
                prevTile = tile;
            }
        }
        /*
         * Create a new row grid information.
         * Combine the previous (original) row grid information to create a new one.
         */
        Dimension newGridSize = new Dimension(this.fGridSize.width, this.fGridSize.height - contiguousRows + 1);
        int[][] newTileInCell = new int[newGridSize.height][];
        int[] newRowTop = new int[newGridSize.height + 1];
        // Transfer the row info above the coalesced rows
        int i;
        // Rows up to edge1 are kept as they are; row edge1 stands for the whole collapsed band,
        // whose cells all hold the same tiles.
        for (i = 0; i <= edge1; i++) {
            newTileInCell[i] = this.fTileInCell[i];
            newRowTop[i] = this.fRowTop[i];
        }
        int[] tmpTile = new int[newGridSize.width];
        for (int j = 0; j < tmpTile.length; j++) {
            tmpTile[j] = -1;
        }
        for (; i < newGridSize.height; i++) {
            newTileInCell[i] = this.fTileInCell[i + contiguousRows - 1];
            newRowTop[i] = this.fRowTop[i + contiguousRows - 1];
            // Tiles below tile may now have a different y location
            prevTile = -1;
            for (int column = 0; column < this.fGridSize.width; column++) {
                int tile = newTileInCell[i][column];
                // A tile spanning several rows below the band appears in several copied rows but
                // must move up only once. tmpTile remembers per column what has already moved, and
                // tiles that also cover row edge1 keep their y.
                if (tile != prevTile && tile != tmpTile[column] && tile != this.fTileInCell[edge1][column]) {
                    this.fTileCellRect[tile].y -= contiguousRows - 1;
                    prevTile = tile;
                    tmpTile[column] = tile; // don't fix this one again
                }
            }
        }
        // The bottom edge stays where it was.
        newRowTop[newGridSize.height] = this.fRowTop[this.fGridSize.height];

        Dimension oldGridSize = this.fGridSize;
        this.fGridSize = newGridSize;
        this.fTileInCell = newTileInCell;
        this.fRowTop = newRowTop;
        // Update the height weights
        updateWeights();
        
        fireGridSizeChange(oldGridSize, newGridSize);
    }

    /**
     * This should get called whenever two tiles are merged in the E-W direction.
     * If every tile crossing the column spans several of the same columns, those
     * columns are collapsed into one.
     * @param column an integer value
     */
    protected void coalesceColumn(int column) {
        // Find the width of the tile at the specified column
        int tile1 = this.fTileInCell[0][column];
        // We are interested only in the cells which actually exist
        int edge1 = this.fTileCellRect[tile1].x;
        int edge2 = edge1 + this.fTileCellRect[tile1].width;
        int contiguousColumns = edge2 - edge1;
        for (int i = 1; i < this.fGridSize.height && contiguousColumns > 1; i++) {
            int tile = this.fTileInCell[i][column];
            edge1 = (this.fTileCellRect[tile].x > edge1 ? this.fTileCellRect[tile].x : edge1);
            edge2 = (this.fTileCellRect[tile].x + this.fTileCellRect[tile].width < edge2 ? this.fTileCellRect[tile].x + this.fTileCellRect[tile].width : edge2);
            contiguousColumns = edge2 - edge1;
        }
        if (contiguousColumns <= 1) {
            return;
        }

        // Shrink all tiles that occupy the left edge of the collapsing columns
        // by the number of columns collapsing.
        int prevTile = -1;
        for (int i = 0; i < this.fGridSize.height; i++) {
            int tile = this.fTileInCell[i][edge1];
            if (tile != prevTile) {
                this.fTileCellRect[tile].width -= (contiguousColumns - 1);
                prevTile = tile;
            }
        }

        // Create the new column information.
        // Combine the previous (original) column information and remove the collapsed columns.
        Dimension newGridSize = new Dimension(this.fGridSize.width - contiguousColumns + 1, this.fGridSize.height);
        int[] newColumnLeft = new int[newGridSize.width + 1];
        int i;
        for (i = 0; i <= edge1; i++) {
            newColumnLeft[i] = this.fColumnLeft[i];
        }
        for (; i <= newGridSize.width; i++) {
            newColumnLeft[i] = this.fColumnLeft[i + contiguousColumns - 1];
        }
        int[] tmpTile = new int[newGridSize.width];
        for (i = edge1; i < tmpTile.length; i++) {
            tmpTile[i] = -1;
        }
        this.fColumnLeft = newColumnLeft;
        // Step through the rows and correct the x origins of tiles right of the collapsed columns
        for (i = 0; i < this.fGridSize.height; i++) {
            int[] newTiles = new int[newGridSize.width];
            int j;
            // Transfer the tile info left of the coalesced columns
            for (j = 0; j <= edge1; j++) {
                newTiles[j] = this.fTileInCell[i][j];
            }
            prevTile = -1;
            for (; j < newGridSize.width; j++) { // Reassign tiles to the right of the coalesced columns 
                newTiles[j] = this.fTileInCell[i][j + contiguousColumns - 1];
                int tile = newTiles[j];
                if (tile != prevTile &&  tile != tmpTile[j] && tile != this.fTileInCell[i][edge1]) {
                    this.fTileCellRect[tile].x -= (contiguousColumns - 1);
                    tmpTile[j] = tile; // don't fix this one again
                    prevTile = tile;
                }
            }
            this.fTileInCell[i] = newTiles;
        }
        
        Dimension oldGridSize = this.fGridSize;
        this.fGridSize = newGridSize;
        updateWeights();
        fireGridSizeChange(oldGridSize, newGridSize);
    }

    /**
     * Records the given tile index in every grid cell covered by the rectangle.
     * @param rect a rectangle of grid cell locations
     * @param tile an integer tile index, the tile value to replace any older value for
     */
    protected void recordOccupyingTile(Rectangle rect, int tile) {
        int bottom = rect.y + rect.height;
        int right = rect.x + rect.width;
        for (int y = rect.y; y < bottom; y++) {
            for (int x = rect.x; x < right; x++) {
                this.fTileInCell[y][x] = tile;
            }
        }
    }

    /**
     * Merges the tile at (row, column) with the tile below. The lower tile's component is kept
     * when it has one and either the upper tile is empty or the lower tile is selected; otherwise
     * the upper tile's is kept. Rows that no tile divides any more are then folded, and listeners
     * get the indices as they were before the merge.
     */
    protected void mergeNorthSouth(int row, int column) {
        int tile1 = this.fTileInCell[row][column];
        int tile2 = this.fTileInCell[row + 1][column];
        if (this.fComponents[tile2] != null && (this.fComponents[tile1] == null || tile2 == this.fSelectedTile)) {
            // Keep the tile the user worked in
            mergeTiles(tile1, tile2);
        } else {
            mergeTiles(tile2, tile1);
        }
        coalesceRow(row);
        fireTilesMerged(tile1, tile2);
    }

    /**
     * Same as mergeNorthSouth for the tile to the right, folding columns instead of rows.
     */
    protected void mergeEastWest(int row, int column) {
        int tile1 = this.fTileInCell[row][column];
        int tile2 = this.fTileInCell[row][column + 1];
        if (this.fComponents[tile2] != null && (this.fComponents[tile1] == null || tile2 == this.fSelectedTile)) {
            // Keep the tile the user worked in
            mergeTiles(tile1, tile2);
        } else {
            mergeTiles(tile2, tile1);
        }
        coalesceColumn(column);
        fireTilesMerged(tile1, tile2);
    }

    /**
     * Splits the tile at (row, column) into a top and a bottom part, and the new empty tile takes
     * the bottom part. A tile one row tall needs a new grid row: it is inserted after row, every
     * other tile crossing that row grows to cover it, and the split row's pixels are halved
     * between the two rows. A taller tile is cut at the given row instead, and rows no tile
     * divides afterwards are folded.
     */
    protected void splitNorthSouth(int row, int column) {
        int tileIndex = this.fTileInCell[row][column];
        Rectangle gridRect = this.fTileCellRect[tileIndex];
        Rectangle newGridRect = new Rectangle(gridRect);

        // This is a split in the North-South direction
        boolean addedRow = false;
        if (gridRect.height <= 1) {                    // Add a new row to the grid
            addedRow = true;
            newGridRect.y = row + 1;
            newGridRect.height = 1;
            Dimension newGridSize = new Dimension(this.fGridSize.width, this.fGridSize.height + 1);
            int[][] newTileInCell = new int[newGridSize.height][];
            int[] newRowTop = new int[newGridSize.height + 1];
            // Copy all the current info into the new grid
            int i;
            for (i = 0; i <= row; i++) {
                newTileInCell[i] = this.fTileInCell[i];
                newRowTop[i] = this.fRowTop[i];
            }
            newTileInCell[i] = new int[this.fGridSize.width];
            int prevTile = -1;
            for (int j = 0; j < this.fGridSize.width; j++) {
                int tile = this.fTileInCell[i - 1][j];
                newTileInCell[i][j] = tile;
                if (tile != tileIndex && tile != prevTile) {
                    this.fTileCellRect[tile].height++;
                }
                prevTile = tile;
            }
            // The + binds tighter than >>, so this is the midpoint of the split row. Row tops 2
            // and 69 put the new row at 35.
            newRowTop[i] = this.fRowTop[i - 1] + this.fRowTop[i] >> 1;
            // Tiles under the inserted row will now have a new "y" location (+1)
            for (int j = prevTile + 1; j < this.fTileCount; j++) {
                if (j != tileIndex) {
                    this.fTileCellRect[j].y++;
                }
            }
            // Shift the remaining grid definitions under one row lower
            for (i++; i < newGridSize.height; i++) {
                newTileInCell[i] = this.fTileInCell[i - 1];
                newRowTop[i] = this.fRowTop[i - 1];
            }
            newRowTop[newGridSize.height] = this.fRowTop[this.fGridSize.height];
            Dimension oldGridSize = this.fGridSize;
            this.fGridSize = newGridSize;
            this.fTileInCell = newTileInCell;
            this.fRowTop = newRowTop;
            // The weight array must match the new row count before updateWeights fills it.
            this.fRowWeight = new float[this.fGridSize.height];
            updateWeights();
            // Nulling the close boxes makes the next layout allocate them for the new grid size.
            this.fHorizontalDividerCloseBox = null;
            this.fVerticalDividerCloseBox = null;
            
            fireGridSizeChange(oldGridSize, newGridSize);
        } else {
            // Clicking below the tile's top row splits at that row; clicking the top row splits
            // just below it. A tile covering rows 2 to 4 clicked in row 3 keeps row 2, and the new
            // tile covers rows 3 and 4. Clicking row 2 gives the same result.
            newGridRect.y = (row > gridRect.y ? row : row + 1);
            gridRect.height = newGridRect.y - gridRect.y;
            newGridRect.height -= gridRect.height;
        }
        // insertTile runs after the grid is resized, so its arrays get one slot per cell of the
        // new grid.
        insertTile(newGridRect);
        
        if (!addedRow) {                // Coalesce the grid if necessary
            coalesceRow(row);
        }
        fireTileSplit(tileIndex, 0);
        revalidate();
        repaint();
    }

    /**
     * Same as splitNorthSouth across columns: a one-column tile gets a new grid column after
     * column, and a wider tile is cut at the given column, with the new empty tile taking the
     * right part.
     */
    protected void splitEastWest(int row, int column) {
        int tileIndex = this.fTileInCell[row][column];
        Rectangle gridRect = this.fTileCellRect[tileIndex];
        Rectangle newGridRect = new Rectangle(gridRect);

        // This is a split in the East-West direction
        boolean addedColumn = false;
        if (gridRect.width <= 1) {                    // Add a new column to the grid
            addedColumn = true;
            newGridRect.x = column + 1;
            newGridRect.width = 1;
            Dimension newGridSize = new Dimension(this.fGridSize.width + 1, this.fGridSize.height);
            // Insert the new column into the 2-D table that indexes locations in the grid to the tile list
            for (int i = 0; i < this.fGridSize.height; i++) {
                int[] newTiles = new int[newGridSize.width];
                int j;
                // This inner loop just does an insertion of one value in each row association
                for (j = 0; j <= column; j++) {
                    newTiles[j] = this.fTileInCell[i][j];
                }
                int tile = this.fTileInCell[i][j - 1];
                newTiles[j] = tile;
                // Increase the width of all tiles with a right edge at the new column
                if (tile != tileIndex && this.fTileCellRect[tile].y == i) {
                    this.fTileCellRect[tile].width++;
                }
                // Tiles right of the inserted column will have a new x location (shifted right by 1 column)
                int prevTile = tile;
                for (j++; j < newGridSize.width; j++) {
                    newTiles[j] = this.fTileInCell[i][j - 1];
                    // A tile spanning several rows appears in each of them but is shifted right
                    // only in its top row.
                    if (newTiles[j] != prevTile && this.fTileCellRect[newTiles[j]].y == i) {
                        this.fTileCellRect[newTiles[j]].x++;
                    }
                    prevTile = newTiles[j];
                }
                this.fTileInCell[i] = newTiles;
            }

            int[] newColumnLeft = new int[newGridSize.width + 1];
            int i;
            for (i = 0; i <= column; i++) {
                newColumnLeft[i] = this.fColumnLeft[i];
            }
            // Same precedence as in splitNorthSouth: (left + right) >> 1. Column lefts 2 and 69
            // put the new column at 35.
            newColumnLeft[i] = this.fColumnLeft[i - 1] + this.fColumnLeft[i] >> 1;
            // Shift the remaining grid definitions over one location
            for (i++; i <= newGridSize.width; i++) {
                newColumnLeft[i] = this.fColumnLeft[i - 1];
            }
            this.fColumnLeft = newColumnLeft;

            this.fColumnWeight = new float[newGridSize.width];
            Dimension oldGridSize = this.fGridSize;
            this.fGridSize = newGridSize;
            updateWeights();
            this.fHorizontalDividerCloseBox = null;
            this.fVerticalDividerCloseBox = null;
            
            fireGridSizeChange(oldGridSize, newGridSize);
        } else {
            newGridRect.x = (column > gridRect.x ? column : column + 1);
            gridRect.width = newGridRect.x - gridRect.x;
            newGridRect.width -= gridRect.width;
        }
        insertTile(newGridRect);
        if (!addedColumn) {           // Coalesce the grid if necessary
            coalesceColumn(column);
        }
        fireTileSplit(tileIndex, 1);
        revalidate();
        repaint();
    }

    /**
     * Adds an empty tile for newGridRect and moves every later tile up one index, rewriting their
     * cells. The new index is one past the larger of the tile left of the new one and the last
     * tile in the row above it. The component and rectangle arrays are reallocated with one slot
     * per cell of the current grid.
     */
    protected void insertTile(Rectangle newGridRect) {
        // Create new component and tile rectangle arrays
        int tileEntries = this.fGridSize.width * this.fGridSize.height;
        Component[] newComponents = new Component[tileEntries];
        Rectangle[] newGridRects = new Rectangle[tileEntries];

        // Fill in the existing rectangles up to the new maximum for the tiles
        int neighbor1 = -1;
        int neighbor2 = -1;
        if (newGridRect.x > 0) {
            neighbor1 = this.fTileInCell[newGridRect.y][newGridRect.x - 1];
        }
        if (newGridRect.y > 0) {
            neighbor2 = this.fTileInCell[newGridRect.y - 1][this.fGridSize.width - 1];
        }
        int maxTile = neighbor1 > neighbor2 ? neighbor1 : neighbor2;
        int tileIndex;
        for (tileIndex = 0; tileIndex <= maxTile; tileIndex++) {
            newComponents[tileIndex] = this.fComponents[tileIndex];
            newGridRects[tileIndex] = this.fTileCellRect[tileIndex];
        }

        // Insert the new tile and its grid information
        newGridRects[tileIndex] = newGridRect;
        recordOccupyingTile(newGridRect, tileIndex);

        // Copy the remaining tile information,
        // also filling in the fTileInCell appropriately
        for (; tileIndex < this.fTileCount; tileIndex++) {
            newComponents[tileIndex + 1] = this.fComponents[tileIndex];
            newGridRects[tileIndex + 1] = this.fTileCellRect[tileIndex];
            recordOccupyingTile(this.fTileCellRect[tileIndex], tileIndex + 1);
        }
        this.fTileCellRect = newGridRects;
        this.fComponents = newComponents;
        this.fTileCount++;
    }

}
