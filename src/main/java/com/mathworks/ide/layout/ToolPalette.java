/*
 * Builds a palette of tool buttons from a ToolRegistry and keeps one tool selected at a time. The
 * registry's default page is shown first, and when the registry holds more than one page a tab
 * strip on the west side lets the user switch pages. Switching pages swaps the ToolPage inside a
 * bordered PagePanel, and each page is built lazily and cached in a hashtable. Every ToolPage
 * shares one exclusive button group across its special buttons and its template buttons, and
 * records the ID of the selected button. Template buttons are draggable: a ToolDragger draws an
 * XOR rubber band over the window and, on release inside the layout area, adds the built object to
 * the LayoutArea and returns the palette to the select tool.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWDragListener;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTab;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QSortAlgorithm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Introspector;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingConstants;

class ToolPalette extends MWPanel
{
    /**
     * ID that initialState searches for on a page; the button carrying this ID is turned on
     * whenever a page is reset.
     */
    static final int SELECT_TOOL = 0;
    static final int CONNECT_TOOL = 1;
    
    // the registry for this ToolPalette
    private ToolRegistry fToolRegistry;

    // currently selected tool page
    private ToolPage fCurrentPage;

    // the container for the selected ToolPage
    private MWPanel fPageHolder;

    // collection of ToolPages used so far
    private Hashtable fPanelTable;

    // key of the standard page
    private static final String STANDARD_KEY = "standard";

    // icon path
    private static final String TOP_ICON_PATH = 
        "/com/mathworks/ide/resources/";

    // used by getPreferredSize()
    private boolean fFixedWidth = true;

    // width fixed at the first size request
    private int fStandardWidth;

    /**
     * Both flags are passed unchanged to every ToolPage: showConnect chooses the special page from
     * ToolRegistry.getSpecialPage, and showNames chooses labelled OldToolPanel rows over the
     * icon-only two-column ToolPanel grid.
     */
    private boolean fShowConnect;
    private boolean fShowNames;

    /**
     * Stays null when the registry has a single page, which is why changePanel checks it before
     * selecting a tab.
     */
    private MWTab fTabs;
    /**
     * May be null, as in main; ToolPage.itemStateChanged checks for null before calling
     * resetMoveTracker.
     */
    private LayoutArea fLayoutArea;

    ToolPalette(ToolRegistry registry, boolean showConnect, 
                boolean showNames, LayoutArea layoutArea)
    {
        fToolRegistry = registry;
        fShowConnect = showConnect;
        fShowNames = showNames;
        fLayoutArea = layoutArea;

        // The BorderLayout regions are EAST for the one-pixel border, CENTER for the page holder
        // and WEST for the tab strip added by buildTabs.
        setLayout( new BorderLayout() );
        setOpaque(false);

        // one-pixel black border on right side
        if (PlatformInfo.getAppearance() != 2) {
            MWCanvas canvas = new MWCanvas();
            canvas.setBackground(Color.black);
            // The height of 0 does not matter because BorderLayout stretches an EAST component to
            // the full height of the container.
            canvas.setPreferredSize(new Dimension(1, 0));
            add(canvas, BorderLayout.EAST);
        }

        fPageHolder = new PagePanel();
        // The empty canvas takes the CENTER slot so it absorbs the extra space, which lets the
        // page added at NORTH keep its preferred height.
        fPageHolder.add(new MWCanvas(), BorderLayout.CENTER);
        add(fPageHolder, BorderLayout.CENTER);

        // The default page must exist before the next block, because fCurrentPage is stored in the
        // table under STANDARD_KEY.
        buildDefaultPanel();

        // With only one page, neither the tabs nor fPanelTable are created, so fPanelTable stays
        // null.
        if (fToolRegistry.getPageCount() > 1) {
            buildTabs();
            fPanelTable = new Hashtable(fToolRegistry.getPageCount());
            fPanelTable.put(STANDARD_KEY, fCurrentPage);
        }
    }

    /**
     * Builds one tab per registry page, with capitalized names sorted alphabetically and
     * "Standard" moved to the front. For example, keys "standard", "axes" and "controls" become
     * Standard, Axes, Controls; sorting gives Axes, Controls, Standard; pos is 2, and the shift
     * produces Standard, Axes, Controls.
     */
    private void buildTabs()
    {
        String[] pageNames = new String[fToolRegistry.getPageCount()];

        Enumeration iter = fToolRegistry.pages();
        int i = 0;
        while (iter.hasMoreElements()) {
            String unformattedName = (String)iter.nextElement();
            
            // Only the first character is upper-cased and the rest of the key is kept as it is, so
            // a tab label lower-cases back to the key only when the key is all lower case.
            String pageName = new StringBuffer(
                unformattedName.substring(0, 1).toUpperCase())
                .append(unformattedName.substring(
                    1, unformattedName.length())).toString();

            pageNames[i++] = pageName;
        }

        if (pageNames.length > 1) {
            new QSortAlgorithm().sort(pageNames);

            int pos = 0;
            // Finds the index of "Standard" in the sorted array; the loop expects a page keyed
            // "standard" to be among the registry pages.
            while (!pageNames[pos].equals("Standard")) { 
                pos++; 
            }

            if (pos != 0) {
                // Shifts entries 0 to pos-1 up by one slot. System.arraycopy copies overlapping
                // ranges within one array as if through a temporary copy, so none of the shifted
                // names are overwritten.
                System.arraycopy(pageNames, 0, pageNames, 1, pos);
                pageNames[0] = "Standard";
            }
        }

        fTabs = new MWTab(2, 2);
        fTabs.setSelectedTabColor(9);
        
        // Each tab's label is the string that the tab's ItemEvent delivers to changePanel.
        for (i = 0; i < pageNames.length; i++)
            fTabs.add( pageNames[i] );

        MWPanel tabHolder = new MWPanel();
        tabHolder.setLayout(new BorderLayout());
        // The one-pixel left inset keeps the tabs off the palette's left edge.
        tabHolder.setInsets(new Insets(0, 1, 0, 0));
        tabHolder.setOpaque(false);
        
        tabHolder.add(fTabs, BorderLayout.CENTER);
        add(tabHolder, BorderLayout.WEST);

        // The listener is attached only after the tabs are filled, so adding tabs does not call
        // changePanel.
        fTabs.addItemListener(new ToolPageChanged());
    }

    /**
     * Creates the registry's default page, makes it the current page and places it at NORTH in the
     * page holder.
     */
    private void buildDefaultPanel()
    {
        int[] defaultPage = fToolRegistry.getDefaultPage();

        fCurrentPage = new ToolPage(defaultPage, 
                                    fShowConnect, 
                                    fShowNames, 
                                    fLayoutArea);

        fPageHolder.add(fCurrentPage, BorderLayout.NORTH);
    }

    /**
     * When fixed width is on, the width from the first request is cached and later requests keep
     * it while the height follows the content. For example, if the first preferred width is 120, a
     * later page whose preferred width is 90 or 150 is still reported as 120 wide. A first width
     * of 0 leaves the cache empty, so the next call measures again.
     */
    public Dimension getPreferredSize()
    {
        // With a fixed width the width of the first request
        // is kept for all later requests.
        if (fFixedWidth) {
            if (fStandardWidth == 0) {
                Dimension pref = super.getPreferredSize();
                fStandardWidth = pref.width;
                return pref;
            }
            return new Dimension(fStandardWidth, 
                                 super.getPreferredSize().height);
        }

        return super.getPreferredSize();
    }

    /**
     * Only main turns fixed width off, which lets the standalone frame follow the real preferred
     * width.
     */
    private void setFixedWidth(boolean fixed)
    {
        fFixedWidth = fixed;
    }

    /**
     * Minimum, maximum and preferred sizes are the same, so layouts that honour them keep the
     * palette at exactly its preferred size.
     */
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    /**
     * Returns the ID last recorded by the current page's itemStateChanged, which starts at 0.
     */
    final int getSelectedButtonIndex()
    {
        return fCurrentPage.getToolID();
    }

    /**
     * Turns on the SELECT_TOOL button of the current page, as checkDrop does after each drop.
     */
    void resetToSelectTool()
    {
        fCurrentPage.initialState();
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Without this call, only the panel itself would change state and its buttons would not
        // follow.
        enableComponents(this, enabled);
    }

    /**
     * Walks the component tree depth first. A child that is a Container is only recursed into and
     * does not get setEnabled itself; only children that are not containers are enabled or
     * disabled.
     */
    private static void enableComponents(Container container,
                                         boolean enabled)
    {
        Component[] c = container.getComponents();

        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof Container) {
                enableComponents((Container) c[i], enabled);
            } else {
                c[i].setEnabled(enabled);
            }
        }
    }

    /**
     * Shows the page named by a tab label or key. The lookup key is the lower-cased name. A page
     * that is in neither the cache nor the registry is ignored, a new page is built once and
     * cached, and a cached page is reused together with its button state.
     */
    synchronized void changePanel( String page )
    {
        String key = page.toLowerCase();

        ToolPage panel = null;
        Object objPanel = fPanelTable.get(key);

        if (objPanel == null)
        {
            // A null result means the registry has no such page, so the palette is left unchanged.
            int[] tools = fToolRegistry.getPage(key);

            if (tools == null) // same as if a 'check page exists' method
                return;

            // if here, the page exists but has not yet been instantiated
            panel = new ToolPage( tools, fShowConnect, fShowNames, fLayoutArea );
            fPanelTable.put(key, panel);
        }
        else // page was previously used so reuse it
        {
            panel = (ToolPage)objPanel;
        }

        // The outgoing page is reset to the select tool, so a page reopened later from the cache
        // starts on that tool.
        fPageHolder.remove(fCurrentPage);
        fCurrentPage.initialState();
        fCurrentPage = panel;
        fPageHolder.add(fCurrentPage, BorderLayout.NORTH);

        // When the call comes from the tab listener, this selects the tab that is already chosen;
        // for other callers it keeps the tab strip in step with the page shown.
        if (fTabs != null)
            fTabs.select(page);

        // Relayout happens only when the palette has a parent; invalidating the holder and
        // validating the parent lets the new page take its size.
        Container parent = getParent();
        if (parent != null) {
            fPageHolder.invalidate();
            parent.validate();
            parent.repaint();
        }
    }

    /**
     * Opens the palette in its own frame using the standard registry, with connect and names shown
     * and no layout area, so dragging is not tied to a layout. Any failure is printed rather than
     * thrown.
     */
    public static void main(String[] args)
    {
        try {
            ResizeFrame frame = new ResizeFrame(
                LayoutEditor.sLayoutBundle.getString("frame.tools"));
        
            ToolPalette palette = new ToolPalette(
                ToolRegistry.getStandardToolRegistry(), true, true, null);
            // Turning off the width cache lets the frame follow the palette's actual preferred
            // width.
            palette.setFixedWidth(false);

            frame.setLayout(new BorderLayout());
            frame.setLocation(20, 40);    
            frame.addWindowListener(new WindowClosing());
            frame.add(palette, BorderLayout.CENTER);

            // ResizeFrame sets this content size again on every validate, and setResizable(false)
            // stops the user from changing it.
            frame.setContentSize(palette.getPreferredSize());
            frame.setResizable(false);
            frame.setVisible(true);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Lazily filled caches of Class objects, set on the first call to isLightweight and reused
     * afterwards.
     */
    static Class mwCanvasClass;
    static Class mwPanelClass;
    static Class componentClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lazy lookups in
     * isLightweight need no checked handling.
     */
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Forwards tab selections to changePanel; the event item is the tab's label string.
     */
    private class ToolPageChanged implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            changePanel((String) e.getItem());
        }
    }

    /**
     * One page of tools: a button group made of the special buttons, an optional spacer, and the
     * page's own template buttons, all in one exclusive group, so turning on any button turns off
     * every other button on the page.
     */
    private static class ToolPage 
        extends MWPanel
        implements ItemListener
    {
        /**
         * ID of the selected button, updated only by itemStateChanged on SELECTED events; it
         * starts at 0.
         */
        private int fCurrentID;
        
        private MWExclusiveGroup fToolButtonGroup;
        private int[] fToolInfo;
        private LayoutArea fLayoutArea;

        ToolPage(int[] template, boolean showConnect, 
                 boolean showNames, LayoutArea layoutArea)
        {
            setLayout( new ToolLayout() );

            // make the ToolPage transparent
            setOpaque(false);

            fToolInfo = template;
            fToolButtonGroup = new MWExclusiveGroup();
            fLayoutArea = layoutArea;

            boolean hasVector = true;
            // The template section and the spacer before it are added only when the page has at
            // least one entry.
            boolean hasHorizontal = template.length != 0;

            // One dragger is shared by all template buttons of this page. The special buttons get
            // a null drag listener, so they cannot be dragged.
            ToolDragger draggit = new ToolDragger(fLayoutArea);

            if (hasVector) 
            {
                if (showNames)
                    add(new OldToolPanel(ToolRegistry.getSpecialPage(showConnect), 
                                         fToolButtonGroup, this, null));
                else
                    add(new ToolPanel(ToolRegistry.getSpecialPage(showConnect), 
                                      fToolButtonGroup, this, null));
            }

            if (hasVector && hasHorizontal)
                add(new Spacer());

            if (hasHorizontal) 
            {
                if (showNames)
                    add( new OldToolPanel(template, fToolButtonGroup, this, draggit));
                else
                    add( new ToolPanel(template, fToolButtonGroup, this, draggit) );
            }

            // Starts each new page with the select tool on.
            initialState();
        }

        int getToolID()
        {
            return fCurrentID;
        }

        /**
         * Lays icon-only buttons out in a grid with kColumnCount columns, each button carrying a
         * tooltip and a component name taken from the registry.
         */
        private static class ToolPanel 
            extends MWPanel
        {
            private static int kColumnCount = 2;
            private static int kMargin = 0;

            ToolPanel(int[] template, MWExclusiveGroup group, ItemListener listener,
                      MWDragListener dragListener)
            {
                setLayout( new ColumnLayout(kColumnCount, kMargin) );

                setOpaque(false);

                // Template entries that fail isPaletteEntry are skipped, so the number of buttons
                // can be smaller than template.length.
                for (int i = 0; i < template.length; i++) {
                    if (ToolRegistry.isPaletteEntry(template[i])) {

                        MWImageResource iconResource = 
                            ToolRegistry.getImageResource(template[i]);

                        ToolButton btn = new ToolButton(iconResource, group, template[i]);
                        btn.addItemListener(listener);

                        // buttons can only be dragged when a drag listener is given
                        if (dragListener != null) {
                            try {
                                btn.addDragListener(dragListener);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        
                        add(btn);

                        String name = ToolRegistry.getName(template[i]);
                        // The same registry name serves as the tooltip text and the component
                        // name.
                        new MWToolTip(btn, name);
                        btn.setName(name);
                    }
                }

                // add a Spacer when there are odd number of tools
                if ((getComponentCount() & 1) != 0)
                    add(new Spacer());
            }

            /**
             * Grid layout in which every cell takes the first child's size. For 5 children of
             * 24x24 with 2 columns and margin 0, the width is 0 + 2*(24+0) = 48, the rows are 1 +
             * 5/2 = 3, and the height is 0 + 3*24 = 72.
             */
            private static class ColumnLayout 
                implements LayoutManager
            {
                private int fColumns = 0;
                private int fMargin = 0;

                ColumnLayout(int columns, int margin) {
                    fColumns = columns;
                    fMargin = margin;
                }

                public void addLayoutComponent(String n, Component c) {}
                public void removeLayoutComponent(Component c) {}

                public Dimension preferredLayoutSize(Container c)
                {
                    Dimension size = new Dimension(0, 0);

                    int children = c.getComponentCount();
                    if (children > 0) {
                        Dimension pref = c.getComponent(0).getPreferredSize();

                        size.width = fMargin + ( fColumns 
                                                 * (pref.width + fMargin) );

                        // Rounds up: one extra row when the last row is only partly filled.
                        int rows = (children % fColumns) == 0 ? 0 : 1;
                        rows += children / fColumns;
                        size.height = fMargin + ( rows 
                                                  * (pref.height + fMargin) );
                    }

                    return size;
                }

                public Dimension minimumLayoutSize(Container c)
                {
                    Dimension size = new Dimension(0, 0);

                    int children = c.getComponentCount();
                    if (children > 0) {
                        Dimension min = 
                            c.getComponent(0).getMinimumSize();

                        size.width = fMargin + ( fColumns
                                                 * (min.width + fMargin) );

                        int rows = (children % fColumns) == 0 ? 0 : 1;
                        rows += children / fColumns;
                        size.height = fMargin + ( rows 
                                                  * (min.height + fMargin) );
                    }

                    return size;
                }

                /**
                 * Places child i at column i % fColumns and row i / fColumns and gives it the
                 * first child's preferred size, so the padding Spacer is stretched to a full cell.
                 * For example, with 24x24 cells, i = 3 goes to (24, 24).
                 */
                public void layoutContainer(Container container) 
                {
                    Dimension space = container.getSize();
                    int children = container.getComponentCount();

                    Point loc = new Point(0, 0);
                    if (children > 0) {
                        Dimension pref =
                            container.getComponent(0).getPreferredSize();

                        for (int i = 0; i < children; i++) {
                            Component comp = container.getComponent(i);

                            loc.x = fMargin + (i % fColumns) 
                                * (pref.width + fMargin);

                            loc.y = fMargin + (i / fColumns)
                                * (pref.height + fMargin);

                            comp.setLocation(loc);
                            comp.setSize(pref);
                        }
                    }
                }
            }
        }

        /**
         * Lists labelled buttons one per row through ToolLayout, each as wide as the panel; the
         * label doubles as the component name.
         */
        private static class OldToolPanel
            extends MWPanel
        {
            OldToolPanel(int[] template, MWExclusiveGroup group, ItemListener listener,
                         MWDragListener dragListener)
            {
                setLayout( new ToolLayout() );
                setOpaque(false);

                for (int i = 0; i < template.length; i++) {
                    if (ToolRegistry.isPaletteEntry(template[i])) {

                        MWImageResource iconResource = 
                            ToolRegistry.getImageResource(template[i]);

                        String label = ToolRegistry.getName(template[i]);

                        ToolButton btn = new ToolButton(iconResource, label,
                                                        group, template[i]);
                        btn.setName(label);
                        btn.addItemListener(listener);

                        // buttons can only be dragged when a drag listener is given
                        if (dragListener != null) {
                            try {
                                btn.addDragListener(dragListener);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        add(btn);
                    }
                }

            }
        }

        /**
         * Button in a page's exclusive group that carries the tool ID it stands for. The labelled
         * constructor puts the text to the right of the icon, and the other constructor shows only
         * the icon.
         */
        private static class ToolButton 
            extends MWButton
        {
            private int fID;
            /**
             * Set by ToolDragger when it turns this button on during a drag, and cleared by the
             * next paint. The dragger waits for it to clear before drawing the rubber band.
             */
            private boolean fBusy;

            ToolButton(MWImageResource theIcon, String theLabel, 
                       MWExclusiveGroup group, int type)
            {
                super(theIcon);

                setLabel(theLabel);
                setGroup(group);
                setTextPlacement(SwingConstants.RIGHT);
                setGraphicAlignment(1);
                fID = type;
            }           

            ToolButton(MWImageResource theIcon, MWExclusiveGroup group,
                       int type)
            {
                super(theIcon);
                setGroup(group);
                setTextPlacement(SwingConstants.CENTER);
                setGraphicAlignment(0);
                fID = type;
            }

            /**
             * Clearing the flag after painting signals to the dragger that the activation repaint
             * has happened.
             */
            public void paint(Graphics g)
            {
                super.paint(g);
                
                if (fBusy)
                    fBusy = false;
            }
            
            int getID()
            {
                return fID;
            }

            void setBusy(boolean busy)
            {
                fBusy = busy;
            }

            boolean isBusy()
            {
                return fBusy;
            }
        }

        /**
         * Drags a tool from the palette onto the LayoutArea. All points are kept in window
         * coordinates. startDrag records the origin, continueDrag draws and erases XOR outlines of
         * the object and of the container under the cursor, and finishDrag erases what is still
         * drawn and hands the drop to checkDrop.
         */
        private static class ToolDragger
            implements MWDragListener
        {
            Object fBean;        // the bean being dragged
            ToolButton fButton;  // the button under the mouse
            boolean fDragging;   // mouse moved enough
            boolean fTracking;   // rubber band is drawn
            /**
             * True while a container or layout-area highlight is XOR-drawn on screen, so that it
             * can be erased by drawing it again.
             */
            boolean fContainerDrawn;
            /**
             * Computed in calcSize; only enclosable objects look for a container under the drop
             * point.
             */
            boolean fCanBeEnclosed;

            MWFrame fWindow;     // window of tool palette
            Point fOffset;       // offset from fWindow coords to 
                                 // button coords

            Point fPinPt;        // location of rubber band in fWindow 
                                 // coords
            Point fStartPt;      // location of initial mouse click in 
                                 // fWindow coords
            Point fCurrentPt;    // location of mouse in fWindow coords
            Dimension fSize;     // size of the rubber band in fWindow 
                                 // coords

            LayoutArea fLayoutArea;
            /**
             * Bounds of the layout area's parent in window coordinates. A point inside them counts
             * as over the drop zone.
             */
            Rectangle fLayoutBounds;
            /**
             * Layout area origin in window coordinates, used to turn window points into layout
             * area points.
             */
            Point fLayoutLocation;
            /**
             * Container found under the cursor; null stands for the layout area itself.
             */
            LOControlWrapper fCurrentParent;

            /**
             * The cursor must move more than 3 pixels on either axis, so at least 4, before a
             * press becomes a drag.
             */
            private final static int kDragThreshold = 3;

            ToolDragger(LayoutArea la)
            {
                fLayoutArea = la;
            }

            /**
             * Resets all drag state for the pressed button and turns the press point into window
             * coordinates. For example, a button at (10, 50) in the window and a press at (5, 6)
             * give fStartPt (15, 56). The rubber band starts pinned at the button's corner.
             */
            public void startDrag( MouseEvent event )
            {
                fDragging = false;
                fTracking = false;
                fContainerDrawn = false;

                fButton = (ToolButton)event.getComponent();
                fWindow = (MWFrame) MWUtils.getTopLevelWindow(fButton);

                Rectangle btnBounds = 
                    MWUtils.boundsInOtherComponent(fButton, fWindow);
                
                fOffset = new Point(btnBounds.x, btnBounds.y);

                fPinPt = new Point(btnBounds.x, btnBounds.y);
                fStartPt = event.getPoint();
                fStartPt.translate(fOffset.x, fOffset.y);
                // fCurrentPt is the same object as fStartPt here; continueDrag and finishDrag
                // assign fresh Points before translating fCurrentPt, which keeps fStartPt
                // unchanged.
                fCurrentPt = fStartPt;

                fCurrentParent = null;

                fLayoutLocation = MWUtils.mapFromComponentToComponent(
                    new Point(0, 0), fLayoutArea, fWindow);
                fLayoutBounds = MWUtils.boundsInOtherComponent(
                    fLayoutArea.getParent(), fWindow);

                // The layout area's move tracking is reset at the start of every drag.
                fLayoutArea.resetMoveTracker();
            }

            /**
             * Handles each mouse move. Nothing happens unless the point changed. Otherwise the old
             * outline is erased by drawing it again in XOR mode, the threshold is checked, the
             * point is snapped, and the new outline and container highlight are drawn.
             */
            public void continueDrag( MouseEvent event )
            {
                Point newPt = event.getPoint();
                newPt.translate(fOffset.x, fOffset.y);

                if (!fCurrentPt.equals(newPt))
                {      
                    Graphics g = getXORGraphics();

                    // Drawing the previous outline again in XOR mode removes it before fCurrentPt
                    // moves.
                    if (fTracking)
                        drawOutline(g);

                    fCurrentPt = newPt;

                    // check the dragging threshold
                    if (!fDragging && 
                        (Math.abs(fCurrentPt.x - fStartPt.x) > kDragThreshold ||
                         Math.abs(fCurrentPt.y - fStartPt.y) > kDragThreshold))
                    {
                        // The object is built only once per drag, when the threshold is first
                        // crossed, and calcSize then sets the outline's size and pin point.
                        fDragging = true;
                        calcSize();

                        // if the button is not active then activate
                        MWExclusiveGroup group = fButton.getGroup();

                        // Turns on a button that is not yet selected and marks it busy. Because
                        // tracking waits until paint clears the flag, the rubber band is not drawn
                        // until the repaint triggered here has happened.
                        if ((ToolButton)group.getSelectedItem() != fButton) {
                            fButton.setBusy(true);
                            fButton.setState(true); // activate
                            fButton.getParent().getParent().repaint();
                            // Flushes pending drawing so the button's new state shows before the
                            // outline starts.
                            Toolkit.getDefaultToolkit().sync();
                        }
                    }

                    if (fDragging) 
                    {
                        // Once tracking starts it stays on for the rest of the drag.
                        if (!fTracking)
                            fTracking = !fButton.isBusy();

                        if (fTracking) 
                        {
                            // While the mouse is over the layout area,
                            // shift the rubber band inside it and onto
                            // the snap grid.
                            if (fLayoutBounds.contains(fCurrentPt.x, fCurrentPt.y)) 
                            {
                                // The outline rectangle is the pin point moved by the distance the
                                // mouse has travelled since the press.
                                Rectangle obounds = 
                                    new Rectangle(fPinPt.x + (fCurrentPt.x - fStartPt.x),
                                                  fPinPt.y + (fCurrentPt.y - fStartPt.y),
                                                  fSize.width, fSize.height);

                                Rectangle parentStyleObounds = 
                                    MWUtils.mapFromComponentToComponent(obounds, 
                                                                        fWindow, 
                                                                        fLayoutArea);

                                // snapRect returns the shift needed to bring the outline inside
                                // the area and onto the grid. Adding that shift to fCurrentPt
                                // moves the drawn outline by the same amount, since the outline is
                                // derived from fCurrentPt minus fStartPt.
                                Point snap = snapRect(parentStyleObounds);
                                if (snap.x != 0 || snap.y != 0)
                                    fCurrentPt.translate(snap.x, snap.y);
                            }

                            drawOutline(g);

                            // The test uses the snapped point. dropPt is that point in layout area
                            // coordinates, as findContainer expects.
                            if (fLayoutBounds.contains(fCurrentPt.x, fCurrentPt.y)) 
                            {
                                Point dropPt = new Point(fCurrentPt.x - fLayoutLocation.x,
                                                         fCurrentPt.y - fLayoutLocation.y);

                                LOControlWrapper parent = null;

                                // Objects that cannot be enclosed keep parent null, so only the
                                // layout area's outline is highlighted for them.
                                if (fCanBeEnclosed)
                                    parent = fLayoutArea.findContainer(dropPt);

                                // A highlight is already showing: when the container under the
                                // cursor changes, the old one is erased and the new one drawn,
                                // both in XOR mode. g is created fresh on each move, so the
                                // translate does not build up.
                                if (fContainerDrawn) {
                                    if (parent != fCurrentParent) {
                                        g.setClip(fLayoutBounds);
                                        g.translate(fLayoutLocation.x, 
                                                    fLayoutLocation.y);

                                        drawContainer(g);
                                        fCurrentParent = parent;
                                        drawContainer(g);
                                    }
                                }
                                else {
                                    fCurrentParent = parent;
                                    g.setClip(fLayoutBounds);
                                    g.translate(fLayoutLocation.x, 
                                                fLayoutLocation.y);

                                    drawContainer(g);
                                    fContainerDrawn = true;
                                }
                            }
                            else if (fContainerDrawn) {
                                fContainerDrawn = false;
                                g.setClip(fLayoutBounds);
                                g.translate(fLayoutLocation.x, fLayoutLocation.y);

                                drawContainer(g);
                                fCurrentParent = null;
                            }
                        }                    
                    }

                    // The Graphics comes from the window and is disposed after each move.
                    g.dispose();
                    g = null;
                }
            }

            /**
             * Erases the outline and any highlight left on screen. The current point is then set
             * to the release point, without snapping, before checkDrop runs, and the built object
             * is dropped afterwards.
             */
            public void finishDrag( MouseEvent event )
            {
                if (fTracking) {
                    Graphics g = getXORGraphics();
                    drawOutline(g);

                    if (fContainerDrawn) {
                        g.setClip(fLayoutBounds);
                        g.translate(fLayoutLocation.x, fLayoutLocation.y);
                        drawContainer(g);
                    }

                    g.dispose();
                    g = null;
                }

                fCurrentPt = event.getPoint();
                fCurrentPt.translate(fOffset.x, fOffset.y);

                checkDrop();
                fBean = null;
            }
            
            /**
             * Width and height are reduced by 1 because drawRect covers width+1 by height+1
             * pixels, so the outline spans exactly fSize.
             */
            private void drawOutline(Graphics g)
            {
                g.drawRect(fPinPt.x + (fCurrentPt.x - fStartPt.x),
                           fPinPt.y + (fCurrentPt.y - fStartPt.y),
                           fSize.width - 1, fSize.height - 1);
            }

            /**
             * Draws two rectangles, 1 and 2 pixels outside the enclosing control. With no
             * container, the layout area draws its own drop outline. Calling this twice in XOR
             * mode erases the drawing.
             */
            private void drawContainer(Graphics g)
            {
                if (fCurrentParent != null) {
                    Point loc = fCurrentParent.getBaseLocation();
                    Dimension size = fCurrentParent.getControl().getSize();
                    g.drawRect(loc.x - 1, loc.y - 1, size.width + 1, 
                               size.height + 1);
                    g.drawRect(loc.x - 2, loc.y - 2, size.width + 3, 
                               size.height + 3);
                }
                else 
                    fLayoutArea.drawDropOutline(g);
            }

            /**
             * Sizes the outline to the built component's preferred size and centres it on the
             * button when it is smaller, then clamps it so the press point stays inside it. For a
             * button at x 10, 24 wide, and a press at x 15: a bean 8 wide gives pin 10 + (24-8)/2
             * = 18, which is past 15 and so is clamped to 15; a bean 100 wide keeps pin 10.
             */
            private void calcSize()
            {
                int id = fButton.getID();
                Dimension btnSize = fButton.getSize();

                fBean = ToolRegistry.buildObject(id);

                if (fBean != null && fBean instanceof Component) 
                {
                    fSize = ((Component)fBean).getPreferredSize();

                    if (fSize.width < btnSize.width)
                        fPinPt.x += (btnSize.width - fSize.width) / 2;

                    if (fPinPt.x > fStartPt.x)
                        fPinPt.x = fStartPt.x;
                    else if (fPinPt.x + fSize.width - 1 < fStartPt.x)
                        fPinPt.x = fStartPt.x - fSize.width + 1;
                        
                    if (fSize.height < btnSize.height)
                        fPinPt.y += (btnSize.height - fSize.height) / 2;

                    if (fPinPt.y > fStartPt.y)
                        fPinPt.y = fStartPt.y;
                    else if (fPinPt.y + fSize.height - 1 < fStartPt.y)
                        fPinPt.y = fStartPt.y - fSize.height + 1;
                }
                else 
                    fSize = btnSize;

                // An object can be enclosed when its ID is below 23 or from 64 to 4095, when it
                // counts as lightweight, or when it is an MObjectProxy that reports isEnclosable.
                fCanBeEnclosed = 
                    (id < 23 || 
                     (id > 63 && 
                      id < 4096)
                     )
                    || isLightweight(fBean)
                    || (fBean instanceof MObjectProxy
                        && ((MObjectProxy)fBean).isEnclosable());
            }

            /**
             * MWCanvas and MWPanel instances count as lightweight. Other Components count as
             * lightweight only when their bean descriptor holds a Boolean "lightweight" value of
             * true. Anything else returns false.
             */
            private boolean isLightweight(Object bean)
            {
                boolean lightweight = false;

                if (Beans.isInstanceOf( bean, mwCanvasClass == null ? 
                                        (mwCanvasClass = 
                                         classForName( "com.mathworks.mwt.MWCanvas" )) : mwCanvasClass ) ||
                    Beans.isInstanceOf( bean, mwPanelClass == null ?
                                        (mwPanelClass = 
                                         classForName( "com.mathworks.mwt.MWPanel" )) : mwPanelClass ) ) {
                    lightweight = true;
                }
                else if (Beans.isInstanceOf( bean, componentClass == null ?
                                             (componentClass = 
                                              classForName( "java.awt.Component" )) : componentClass ) ) {
                    try {
                        BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
                        // A missing value keeps false. A value that is not a Boolean throws before
                        // the assignment, and the catch also leaves false.
                        Object enc = bi.getBeanDescriptor().getValue("lightweight");

                        if (enc != null)
                            lightweight = ((Boolean)enc).booleanValue();
                    }
                    catch (Exception e) {
                        // ignore in favor of returning false
                    }
                }

                return lightweight;
            }

            // the drop bounds are mapped into fLayoutArea coords
            private void checkDrop()
            {
                // A release before the threshold is a plain click, and a release outside the drop
                // zone adds nothing.
                if (fDragging)
                    if (fLayoutBounds.contains(fCurrentPt.x, fCurrentPt.y))
                    {
                        Rectangle bounds = 
                            new Rectangle(fPinPt.x + (fCurrentPt.x - fStartPt.x),
                                          fPinPt.y + (fCurrentPt.y - fStartPt.y),
                                          fSize.width, fSize.height);
                        // The outline is mapped from window coordinates into layout area
                        // coordinates before it is adjusted.
                        bounds = MWUtils.mapFromComponentToComponent(bounds, fWindow, fLayoutArea);

                        // snapRect moves bounds back inside the area in place; its returned offset
                        // is not used here.
                        snapRect(bounds);

                        // The object built in calcSize is handed over together with its registry
                        // type, its bounds and the container found last, or null for the area
                        // itself.
                        fLayoutArea.addObject(ToolRegistry.getType(fButton.getID()), 
                                              fBean, bounds, fCurrentParent);

                        LayoutArea area = fLayoutArea;
                        ToolPalette tPalette = area.getPalette();

                        // return the palette to the select tool
                        tPalette.resetToSelectTool();
                    }
            }

            // moves bounds back inside the layout area and returns
            // that offset plus the offset to the snap grid
            private Point snapRect(Rectangle bounds)
            {
                int dx = 0;
                int dy = 0;

                // shift components back inside the area
                if (bounds.x < 0) 
                    dx = -bounds.x;

                if (bounds.y < 0) 
                    dy = -bounds.y;

                Dimension space = fLayoutArea.getSize();

                if (bounds.x + bounds.width > space.width) 
                    dx = (space.width) - (bounds.x + bounds.width);

                if (bounds.y + bounds.height > space.height) 
                    dy = (space.height) - (bounds.y + bounds.height);

                if (dx != 0 || dy != 0)
                    bounds.translate(dx, dy);

                // The snap offset is only added to the returned value, so callers that need it
                // must apply it themselves, as continueDrag does.
                Point snap = fLayoutArea.getSnapRect(bounds);

                if (snap.x != 0 || snap.y != 0) {
                    dx += snap.x;
                    dy += snap.y;
                }

                return new Point(dx, dy);
            }

            /**
             * In XOR mode, drawing the same shape twice restores the original pixels, which is how
             * every outline and highlight here is erased.
             */
            private Graphics getXORGraphics()
            {
                Graphics g = fWindow.getGraphics();
                g.setColor(fLayoutArea.getBackground());
                g.setXORMode(Color.gray);
                return g;
            }
        }

        /**
         * Searches the component tree depth first and returns the first ToolButton with the given
         * ID, or null if none matches.
         */
        private static ToolButton findButton(Container c, int id)
        {
            Component[] children = c.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof Container) {
                    ToolButton btn = 
                        findButton((Container)children[i], id);

                    if (btn != null)
                        return btn;
                }
                else if (children[i] instanceof ToolButton) {
                    ToolButton btn = (ToolButton)children[i];
                    if (btn.getID() == id)
                        return btn;
                }
            }

            return null;
        }

        /**
         * Turns on the select tool button if the page has one; otherwise the page is left as it
         * is.
         */
        void initialState() 
        {
            ToolButton btn = findButton(this, ToolPalette.SELECT_TOOL);
            if (btn != null)
                btn.setState(true);
        }

        // ItemListener method
        public void itemStateChanged(ItemEvent e)
        {
            // Deselection events are ignored; only the button that becomes selected updates
            // fCurrentID.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ToolButton btn = (ToolButton)e.getSource();
                fCurrentID = btn.getID();

                if (fLayoutArea != null)
                    fLayoutArea.resetMoveTracker();
            }
        }

        /**
         * 4x4 filler. Its preferred size is its current size, so once ColumnLayout resizes it to a
         * cell, it reports that cell size.
         */
        private static class Spacer 
            extends MWCanvas
        {
            Spacer() {
                setSize(4, 4);
                setOpaque(true);
            }

            public Dimension getPreferredSize() {
                return getSize();
            }
        }

        /**
         * Stacks children top to bottom. The preferred width is the widest child's and the height
         * is the sum of all heights. Layout stretches every child to the container's width at its
         * preferred height.
         */
        private static class ToolLayout 
            implements LayoutManager
        {
            public void addLayoutComponent(String s, Component c)
            {}

            public void removeLayoutComponent(Component c)
            {}

            public Dimension preferredLayoutSize(Container c) 
            {
                Dimension size = new Dimension(0, 0);

                int children = c.getComponentCount();
                for (int i = 0; i < children; i++) {
                    Component comp = c.getComponent(i);
                    Dimension compSize = comp.getPreferredSize();
                    size.height += compSize.height;
                    size.width = Math.max(size.width, compSize.width);
                }

                return size;
            }
        
            public Dimension minimumLayoutSize(Container c) 
            {
                Dimension size = new Dimension(0, 0);

                int children = c.getComponentCount();
                for (int i = 0; i < children; i++) {
                    Component comp = c.getComponent(i);
                    Dimension compSize = comp.getMinimumSize();
                    size.height += compSize.height;
                    size.width = Math.max(size.width, compSize.width);
                }

                return size;
            }

            public void layoutContainer(Container container) 
            {
                Dimension space = container.getSize(); 
                
                int children = container.getComponentCount();
                
                Point loc = new Point(0, 0);
                for (int i = 0; i < children; i++) {
                    Component comp = container.getComponent(i);
                    Dimension pref = comp.getPreferredSize();

                    pref.width = space.width;
                    comp.setLocation(loc);
                    comp.setSize(pref);
                    loc.y += pref.height;
                }
            }
        }
    }

    /**
     * Holder with 3-pixel insets around the current page. paint draws a two-tone frame on the
     * outer pixel and fills the rest of each inset with the background colour.
     */
    private static class PagePanel
        extends MWPanel
    {
        PagePanel()
        {
            super(new BorderLayout());
            // These insets keep the page 3 pixels clear of the frame that paint draws.
            setInsets( new Insets(3, 3, 3, 3) );
            setOpaque(false);
            setOpaqueInsets(false); 
        }

        public void paint(Graphics g)
        {
            super.paint(g);

            Dimension size = getSize();
            Insets insets = getInsets();

            // The top and left edges use one decoration colour, and the bottom and right edges use
            // another.
            g.setColor(Decorations.getColor(7));
            g.drawLine(0, 0, size.width - 1, 0);
            g.drawLine(0, 1, 0, size.height - 1);

            g.setColor(Decorations.getColor(9));
            g.drawLine(1, size.height - 1, size.width - 1, size.height - 1);
            g.drawLine(size.width - 1, 1, size.width - 1, size.height - 2);

            // Each fill starts inside the 1-pixel frame and is one pixel short of its inset for
            // the same reason.
            g.setColor(getBackground());

            // top
            g.fillRect(1, 1, size.width - 2, insets.top - 1);

            // left
            g.fillRect(1, 1, insets.left - 1, size.height - 2);

            // right
            g.fillRect(size.width - insets.right, 1, 
                       insets.right - 1, size.height - 2);

            // bottom
            g.fillRect(1, size.height - insets.bottom, 
                       size.width - 2, insets.bottom - 1);
        }        
    }

    /**
     * Only disposes the window that is closing; it does not end the program.
     */
    private static class WindowClosing 
        extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            e.getWindow().dispose();
        }
    }

    // Frame that keeps its content size at the preferred size
    // of its first component.
    private static class ResizeFrame
        extends MWFrame
    {
        ResizeFrame(String title) {
            super(title);
        }

        /**
         * Each validation resizes the content to the first child's current preferred size before
         * the usual validation, so the frame follows the palette when its pages change.
         */
        public void validate() {
            setContentSize(getComponent(0).getPreferredSize());
            super.validate();
        }
    }
}
