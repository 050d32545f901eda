/*
 * Draws a colormap editor strip of color cells and color markers and turns mouse and key input
 * into edits on the editor's model. The view observes the model: each notification reaches update,
 * which repaints the whole component or only a padded rectangle, and paint then walks the model's
 * cell list and marker list. MouseHandler selects, inserts and drags markers and opens the color
 * choice on a double click. KeyHandler shifts selected markers by one cell or deletes them. Both
 * report what lies under the pointer through processDatatipPoint to the editor frame's feedback
 * text.
 */
package com.mathworks.page.cmapeditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Swing component that CMEditor registers as an Observer of CMEditModel; it keeps the editor so it
 * can reach the model, the frame and, through getView, itself.
 */
class CMEditView extends JComponent implements Observer {

    /**
     * Both handlers reach the model and the frame through editView.editor.
     */
    private CMEditor editor;
    /**
     * Snapshot of the bounds taken at construction. A freshly made component has zero bounds, so
     * vh is 0 and the starting preferred height is 0 until layout sizes the view.
     */
    private int vx;
    private int vy;
    private int vw;
    private int vh;
    /**
     * Reused by paint: getBounds stores into this Rectangle instead of allocating a new one on
     * each repaint.
     */
    private Rectangle viewBounds = new Rectangle();
    /**
     * Kept in fields so removeListeners can unregister the same instances that the constructor
     * added.
     */
    MouseHandler mhandler;
    KeyHandler khandler;

    /**
     * Undoes the constructor's registrations. The mouse handler is registered both as a mouse
     * listener and as a motion listener, so both removals are needed before it stops receiving
     * events.
     */
    public void removeListeners() {
        removeKeyListener(khandler);
        removeMouseListener(mhandler);
        removeMouseMotionListener(mhandler);
    }

    /**
     * Sizes the view for 64 cells: the width is 64 * CELL_W plus an X0 margin on each side.
     * updateViewSize later resizes the view for another cell count.
     */
    public CMEditView(CMEditor editor) {
        this.editor = editor;

        vx = getX();
        vy = getY();
        vw = getWidth();
        vh = getHeight();

        setPreferredSize(new Dimension(64 * CMED.CELL_W + 2 * CMED.X0, vh));
        setMinimumSize(new Dimension(64 * CMED.CELL_W + 2 * CMED.X0, vh));
        setBorder(BorderFactory.createLoweredBevelBorder());

        // The handlers receive this view rather than the editor and reach the model through
        // editView.editor.
        mhandler = new MouseHandler(this);
        addMouseListener(mhandler);
        addMouseMotionListener(mhandler);
        khandler = new KeyHandler(this);
        addKeyListener(khandler);
    }

    /**
     * Observer callback: a null argument repaints everything, and a Rectangle argument repaints
     * only that area.
     */
    public void update(Observable oArg, Object bArg) {

        if (null == bArg) {
            repaint();
        } else {
            Rectangle r = (Rectangle) bArg;
            // Grows the dirty area by 2 pixels on every side so that it covers the selection
            // strokes, which are up to 2 pixels wide, around a shape. For example (10, 20, 5, 5)
            // becomes (8, 18, 9, 9). The passed Rectangle is changed in place.
            r.setBounds(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
            repaint(r);
        }

    }

    /**
     * size is a number of cells: the width becomes size * CELL_W + 2 * X0 and the current height
     * is kept. setSize applies the width at once, while the preferred and minimum sizes steer the
     * scroll pane's layout.
     */
    public void updateViewSize(int size) {

        setPreferredSize(new Dimension(size * CMED.CELL_W + 2 * CMED.X0, getHeight()));
        setMinimumSize(new Dimension(size * CMED.CELL_W + 2 * CMED.X0, getHeight()));
        setSize(new Dimension(size * CMED.CELL_W + 2 * CMED.X0, getHeight()));

        // Rectangle(width, height) starts at the origin, so this asks the enclosing scroll pane to
        // show the view from its left edge across the new width, as far as the viewport allows.
        scrollRectToVisible(new Rectangle(size * CMED.CELL_W + 2 * CMED.X0, getHeight()));
    }

    /**
     * Paints a gray background, then every color cell, then every marker, so markers are drawn
     * over cells where they overlap. Each shape is filled with its own color and outlined in
     * black: a 1-pixel solid line normally, or a 2-pixel dashed line when selected, with dashes of
     * 1/1 for cells and 2/1 for markers.
     */
    public synchronized void paint(Graphics g) {
        CMColorCell cc;
        CMColorMarker cmkr;
        Graphics2D g2 = (Graphics2D)g;

        g2.setFont(new Font("SansSerif", Font.PLAIN, 10) );
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        getBackground().brighter();
        g2.setPaint(new Color(224,224,224));

        // getBounds stores the component's bounds into viewBounds, and the gray fill starts from
        // that corner.
        viewBounds = getBounds(viewBounds);
        g2.fillRect(viewBounds.x, viewBounds.y, getWidth() * 2, getHeight());

            // If the cell list changes while it is being walked, the
            // ConcurrentModificationException ends this loop silently. The remaining cells stay
            // undrawn until the next repaint, and the marker loop still runs.
            try {
                // A null colorCellList draws no cells.
                if (editor.getModel().colorCellList != null) {
                    Iterator iter = editor.getModel().getColorCellIterator();
                    while (iter.hasNext()) {
                        cc = (CMColorCell)iter.next();
                        g2.setPaint(cc.getColor());
                        g2.fill(cc.getShape());
                        g2.setPaint(Color.black);
                        if (cc.isSelected() == false) {
                            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f));
                        } else {
                            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {1.0f, 1.0f}, 0.0f));
                        }
                        g2.draw(cc.getShape());
                    }
                }

            } catch(ConcurrentModificationException e) {}

            // Same guard as for cells: a change to the marker list during the walk stops only the
            // marker drawing.
            try {
                if (editor.getModel().colorMarkerList != null) {
                    ListIterator iter = editor.getModel().getColorMarkerIterator();
                    while (iter.hasNext()) {
                        cmkr = (CMColorMarker)iter.next();
                        g2.setPaint(cmkr.getColor());
                        g2.fill(cmkr.getShape());
                        g2.setPaint(Color.black);
                        if (cmkr.isSelected() == false) {
                            g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f));
                        } else {
                            g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {2.0f, 1.0f}, 0.0f));
                        }
                        g2.draw(cmkr.getShape());
                    }
                }

            } catch(ConcurrentModificationException e) {}
    }

    /**
     * Shows the index, the data value and the color of whatever lies under point p in the frame's
     * feedback text, or blanks the text. A point inside the cell band is matched to a cell by its
     * column. Any other point is tested against each marker's shape. Mouse presses, drags and
     * moves all call this method.
     */
    public void processDatatipPoint(Point p) {

        int index = 0;

        double boxX0 = CMED.X0;
        double boxY0 = CMED.CCELL_Y;
        double cellW = CMED.CELL_W;
        double cellH = CMED.CELL_H;

        double ptX = p.getX();
        double ptY = p.getY();

        // The cell band reaches 2 cell heights above and below CCELL_Y and spans ccSize columns
        // from X0. An x exactly on the right edge gives column ccSize, which no cell has, so the
        // text is blanked.
        if (   ((ptY >= boxY0 - 2 * cellH) && (ptY <= boxY0 + 2 * cellH))
                && (ptX >= boxX0) && (ptX <= boxX0 + cellW * editor.getModel().ccSize)) {
            // Column from x: with X0 at 10 and CELL_W at 8, x = 35 gives floor(25 / 8) = 3, which
            // is shown to the user as index 4.
            double idxf = Math.floor((ptX - boxX0)/cellW);
            index = (int)idxf;

            Iterator iter = editor.getModel().getColorCellIterator();
            double[][] rgb = new double[2][3];
            float comp[] = new float[4];

            double[][] hsv = new double[2][3];
            boolean found = false;

            // Stops at the first cell whose index matches the column.
            while (iter.hasNext() && found == false) {
                CMColorCell cc = (CMColorCell)iter.next();

                if (cc.getIndex() == (int)idxf) {
                    found = true;
                    Color c = cc.getColor();
                    int r = c.getRed();
                    int g = c.getGreen();
                    int b = c.getBlue();
                    // For an sRGB color, getComponents fills red, green, blue and alpha as floats
                    // from 0 to 1. Only the first three go into row 0 of rgb, and row 1 of rgb and
                    // of hsv is never read.
                    comp = c.getComponents(comp);

                    // convert from float to double and copy to matrix
                    for (int l = 0; l < 3; l++) rgb[0][l] = (double)comp[l];
                    double cData = editor.getModel().getCDataAtColormapIndex((int)Math.floor(idxf));

                    hsv = CMEditModel.cmedRGB2HSV(rgb, hsv);
                    // Multiplying by 1000, truncating to int and dividing again cuts each value to
                    // three decimals toward zero: 0.12345 becomes 123, then 0.123.
                    int hue = (int)(hsv[0][0] * 1000);
                    int sat = (int)(hsv[0][1] * 1000);
                    int val = (int)(hsv[0][2] * 1000);

                    float hue1 = (float)hue/(float)1000;
                    float sat1 = (float)sat/(float)1000;
                    float val1 = (float)val/(float)1000;

                    // The ints from getRed, getGreen and getBlue are replaced here by the
                    // normalized components, which are also cut to three decimals.
                    r = (int)(rgb[0][0] * 1000);
                    g = (int)(rgb[0][1] * 1000);
                    b = (int)(rgb[0][2] * 1000);

                    // index + 1 makes the shown index count from 1.
                    editor.getFrame().setFeedbackText(index + 1, cData, (float)r/(float)1000, (float)g/(float)1000,
                                                      (float)b/(float)1000, hue1, sat1, val1);
                }
            }
            if (found == false) {
                editor.getFrame().setFeedbackTextBlank();
            }
            // Because the method returns here, markers are never tested for a point inside the
            // cell band.
            return;
        }

            // Outside the cell band, each marker is tested. The loop does not stop at a hit, so
            // where shapes overlap, the last marker in list order sets the text.
            Iterator iter = editor.getModel().getColorMarkerIterator();

            boolean found = false;

            while (iter.hasNext()) {
                CMColorMarker cmkr = (CMColorMarker)iter.next();

                if (cmkr.getShape().contains(p)) {
                    double[][] rgb = new double[2][3];
                    float comp[] = new float[4];
                    double[][] hsv = new double[2][3];
                    found = true;

                    Color c = cmkr.getColor();
                    // The data value and the shown index come from the cell the marker sits on,
                    // while the color shown is the marker's own.
                    int cellindex = cmkr.getCellindex();

                    int r = c.getRed();
                    int g = c.getGreen();
                    int b = c.getBlue();
                    comp = c.getComponents(comp);

                    // convert from float to double and copy to matrix
                    for (int l = 0; l < 3; l++) rgb[0][l] = (double)comp[l];
                    double cData = editor.getModel().getCDataAtColormapIndex(cellindex);

                    hsv = CMEditModel.cmedRGB2HSV(rgb, hsv);
                    int hue = (int)(hsv[0][0] * 1000);
                    int sat = (int)(hsv[0][1] * 1000);
                    int val = (int)(hsv[0][2] * 1000);

                    float hue1 = (float)hue/(float)1000;
                    float sat1 = (float)sat/(float)1000;
                    float val1 = (float)val/(float)1000;

                    r = (int)(rgb[0][0] * 1000);
                    g = (int)(rgb[0][1] * 1000);
                    b = (int)(rgb[0][2] * 1000);

                    editor.getFrame().setFeedbackText(cellindex + 1, cData, (float)r/(float)1000, (float)g/(float)1000,
                                                      (float)b/(float)1000, hue1, sat1, val1);
                 }
            }
            if (found == false) {
                editor.getFrame().setFeedbackTextBlank();
            }
    }

    /**
     * Turns left-button mouse input into marker selection, insertion and dragging. start and last
     * keep the press point and drag point between events. g2 holds a Graphics taken from the view,
     * which is disposed after each use or on release.
     */
    static class MouseHandler extends MouseInputAdapter {
        private Point start;
        private Point last;
        private Point tipPoint;
        private Graphics2D g2;
        private CMColorChooser colorChooser;

        private final CMEditView editView;

        MouseHandler(CMEditView editView) {
            this.editView = editView;
            colorChooser = null;
        }

        /**
         * Focus is requested first so that later arrow and Delete keys reach KeyHandler on this
         * view. With Shift the press extends a range, with Ctrl it adds one marker, and a plain
         * press selects a single marker or inserts a new one.
         */
        public void mousePressed(MouseEvent e) {
            editView.requestFocus();
            CMColorMarker cmkr;

            int mods = e.getModifiers();

            if ((mods & InputEvent.BUTTON1_MASK) != 0) {
                if ((mods & InputEvent.SHIFT_MASK) != 0) {
                    // Left button with shift: select the range of markers up to the previous selection
                    start = e.getPoint();
                    editView.editor.getView().processDatatipPoint(start); // update data tip

                    ListIterator iter = editView.editor.getModel().getColorMarkerIterator();
                    boolean found = false;

                    while(iter.hasNext()) {
                        cmkr = (CMColorMarker)iter.next();

                        if(cmkr.getShape().contains(start)) {
                            found = true;
                            g2 = (Graphics2D)editView.getGraphics();
                            g2.setPaintMode();

                            editView.editor.getModel().setColorMarkerSelected(cmkr, true);

                            CMColorMarker cmkrold;
                            CMColorMarker cmkrunselected;
                            cmkrold = null;
                            cmkrunselected = null;

                            // This is read before setSelectedColorMarker(cmkr) below, so cmkrold
                            // is the marker recorded by an earlier click and acts as the anchor of
                            // the range.
                            cmkrold = editView.editor.getModel().getSelectedColorMarker();
                            if (cmkrold != null) {
                                int cellindex = cmkr.getCellindex();
                                int cellindexprevsel = cmkrold.getCellindex();

                                ListIterator iter1 = editView.editor.getModel().getColorMarkerIterator();
                                while(iter1.hasNext()) {
                                    cmkrunselected = (CMColorMarker)iter1.next();
                                    int cellindexunselected = cmkrunselected.getCellindex();

                                    // mktest1 covers a click to the right of the anchor and
                                    // mktest2 a click to the left; both keep only markers strictly
                                    // between the two cells. With the anchor on cell 5 and a click
                                    // on cell 12, markers on cells 6 to 11 are selected, and the
                                    // clicked marker was already selected above.
                                    boolean mktest1 = (cellindex > cellindexprevsel) & (cellindexunselected < cellindex)
                                    & (cellindexunselected > cellindexprevsel);
                                    boolean mktest2 = (cellindexprevsel > cellindex) & (cellindexunselected < cellindexprevsel)
                                    & (cellindexunselected > cellindex);
                                    if (mktest1 || mktest2) {
                                        editView.editor.getModel().setColorMarkerSelected(cmkrunselected, true);
                                    }
                                }
                            }

                            // The clicked marker becomes the anchor for the next Shift click.
                            editView.editor.getModel().setSelectedColorMarker(cmkr);
                            g2.dispose();
                            g2 = null;
                        }
                    } // end while to check for cmkr selection

                } else if ((mods & InputEvent.CTRL_MASK) != 0) {
                    // Left button with control: add the marker to the selection
                    start = e.getPoint();
                    editView.editor.getView().processDatatipPoint(start); // update data tip

                    ListIterator iter = editView.editor.getModel().getColorMarkerIterator();
                    boolean found = false;

                    while(iter.hasNext()) {
                        cmkr = (CMColorMarker)iter.next();

                        if(cmkr.getShape().contains(start)) {
                            found = true;
                            g2 = (Graphics2D)editView.getGraphics();
                            g2.setPaintMode();

                            // Earlier selections stay, unlike in the plain-click branch.
                            editView.editor.getModel().setColorMarkerSelected(cmkr, true);

                            editView.editor.getModel().setSelectedColorMarker(cmkr);
                            g2.dispose();
                            g2 = null;
                        }
                    } // end while
                } else {
                    // Left mouse button pressed without modifiers
                    start = e.getPoint();
                    editView.editor.getView().processDatatipPoint(start);
                    ListIterator iter = editView.editor.getModel().getColorMarkerIterator();
                    boolean found = false;

                    // The recorded marker is cleared first, so a click that hits no marker and
                    // inserts none leaves no marker recorded.
                    editView.editor.getModel().setSelectedColorMarker(null);
                    while(iter.hasNext()) {
                        cmkr = (CMColorMarker)iter.next();

                        if(cmkr.getShape().contains(start)) {
                            found = true;
                            g2 = (Graphics2D)editView.getGraphics();
                            g2.setPaintMode();

                            editView.editor.getModel().setColorMarkerSelected(cmkr, true);
                            editView.editor.getModel().setSelectedColorMarker(cmkr);
                            g2.dispose();
                            g2 = null;
                        } else {
                            // Every other selected marker is deselected, so a plain click on a
                            // marker leaves it as the only selected one.
                            if(cmkr.isSelected() == true) {
                                g2 = (Graphics2D)editView.getGraphics();
                                g2.setPaintMode();
                                editView.editor.getModel().setColorMarkerSelected(cmkr, false);
                                g2.dispose();
                                g2 = null;
                            }
                        }
                    } // end while loop to check for markers

                    // Insertion needs x past the first cell and before the last. x > X0 + CELL_W
                    // gives a cell index of at least 1, and x < X0 + (size - 1) * CELL_W gives at
                    // most size - 2, so a new marker never lands on either end cell.
                    if (found == false) {
                        // insert cmkr here
                        if ((start.x > (CMED.X0 + CMED.CELL_W)) && (start.x < (CMED.X0 +
                                ((editView.editor.getModel().getColorCellListSize() - 1) * CMED.CELL_W)))) {

                            // y must fall in the marker row, from CMKR_Y to 5 pixels below the
                            // marker height.
                            if ((start.y >= CMED.CMKR_Y) &&  (start.y <= (CMED.CMKR_Y + CMED.MKR_H + 5))) {
                                int newmarkerindex = 0;
                                boolean loopbreak = false;
                                int cellindex = (start.x - CMED.X0)/CMED.CELL_W;

                                ListIterator mknewiter = editView.editor.getModel().getColorMarkerIterator();

                                // Walks the markers in list order and inserts the new one before
                                // the first marker whose cell is greater, at the position counted
                                // by newmarkerindex. With markers on cells 0, 10 and 63 and a
                                // click on cell 4, cell 0 is passed, the count becomes 1, and the
                                // new marker goes in at position 1. If no marker lies further
                                // right, nothing is inserted.
                                while (mknewiter.hasNext() && loopbreak == false) {
                                    CMColorMarker cmkrnewmk = (CMColorMarker)mknewiter.next();
                                    int cellindexnewmk = cmkrnewmk.getCellindex();

                                    if (cellindexnewmk > cellindex){
                                        // create new marker here
                                        Color clr = ((CMColorCell)editView.editor.getModel().colorCellList.get(cellindex)).getColor();
                                        int markerx = CMED.X0 + cellindex * CMED.CELL_W;
                                        int markery = CMED.CMKR_Y;
                                        int markerw = CMED.MKR_W;
                                        int markerh = CMED.MKR_H;
                                        CMColorMarker newmarker = new CMColorMarker(false, markerx, markery, markerw, markerh, cellindex, clr);
                                        editView.editor.getModel().addColorMarker(newmarkerindex, newmarker);
                                        editView.editor.getModel().setColorMarkerSelected(newmarker, true);
                                        editView.editor.getModel().setSelectedColorMarker(newmarker);
                                        loopbreak = true;
                                    }
                                    newmarkerindex++;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Moves a selected marker to the cell under the pointer while keeping it strictly between
         * its neighbours, then has the model recolor the cells on both sides. At most one marker
         * moves per event, because the loop stops after the first change.
         */
        public void mouseDragged(MouseEvent e) {
            CMColorMarker cmkr = null;
            CMColorMarker cmkrold;
            CMColorMarker cmkrnext;
            boolean loopbreak;

            int mods = e.getModifiers();

            if ((mods & InputEvent.BUTTON1_MASK) != 0) {
                    // move the selected color marker when dragging left and right
                    last = e.getPoint();
                    editView.editor.getView().processDatatipPoint(last);

                    ListIterator iter = editView.editor.getModel().getColorMarkerIterator();
                    cmkr = null;
                    cmkrold = null;
                    cmkrnext = null;
                    loopbreak = false;
                    int count = 0;

                    while (iter.hasNext() && loopbreak == false) {
                        // cmkr is a copy of the previous marker in the list, taken before the
                        // current one is read, and serves as the left neighbour.
                        if (count > 0) cmkr = new CMColorMarker(cmkrold);
                        cmkrold = (CMColorMarker)iter.next();

                        if (cmkrold.isSelected()) {
                            // Dragging never moves the first marker (count 0) or the last one (no
                            // next).
                            if (count > 0 && iter.hasNext()) {
                                cmkrnext = (CMColorMarker)iter.next();
                                // previous() returns cmkrnext again, so the loop goes on from it
                                // when this marker stays in its cell.
                                iter.previous();

                                // get both neighbor cc indices
                                int cellindex1 = cmkr.getCellindex();
                                int cellindex2 = cmkrnext.getCellindex();

                                // Clamps the target strictly between the neighbours. With
                                // neighbours on cells 3 and 9, dragging to cell 12 gives 8, and
                                // dragging to cell 1 gives 4.
                                int cellindex = (last.x - CMED.X0)/CMED.CELL_W;

                                if (cellindex < cellindex1 + 1) {
                                    cellindex = cellindex1 + 1;
                                } else if (cellindex >= cellindex2) {
                                    cellindex = cellindex2 - 1;
                                }

                                // If the clamped cell equals the current one, nothing changes and
                                // the loop goes on to later selected markers.
                                if (cellindex != cmkrold.getCellindex()) {
                                    g2 = (Graphics2D)editView.getGraphics();
                                    g2.setXORMode(editView.getBackground());
                                    editView.editor.getModel().setColorMarkerCellindex(cmkrold, cellindex);
                                    g2.setPaintMode();
                                    // Cells are recalculated on both sides of the moved marker:
                                    // from the left neighbour to it, and from it to the right
                                    // neighbour.
                                    editView.editor.getModel().updateColorCellsBetweenMarkers(cmkr, cmkrold, false);
                                    editView.editor.getModel().updateColorCellsBetweenMarkers(cmkrold, cmkrnext, true);
                                    g2.dispose();
                                    g2 = null;
                                    loopbreak = true;
                                }
                            }
                        }
                        count++;
                    } // end while loop for changing marker cell index when dragging
            }
        }

        /**
         * Every pointer move refreshes the data tip.
         */
        public void mouseMoved(MouseEvent e) {
            tipPoint = e.getPoint();
            editView.editor.getView().processDatatipPoint(tipPoint);
        }

        /**
         * Leaving the view blanks the feedback text.
         */
        public void mouseExited(MouseEvent e) {
            editView.editor.getFrame().setFeedbackTextBlank();
        }

        /**
         * Ends a left-button gesture: any Graphics still held is disposed, and the stored press
         * and drag points are cleared.
         */
        public void mouseReleased(MouseEvent e) {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                if (g2 !=  null) {
                    g2.dispose();
                    g2 = null;
                }
                last = null;
                start = null;
             }
        }

        /**
         * A left double click, or more clicks, on the recorded marker asks the model to choose a
         * new color for it. Clicks elsewhere, or with no marker recorded, do nothing.
         */
        public void mouseClicked(MouseEvent e) {
            int clicks = e.getClickCount();
            int mods = e.getModifiers();
            CMColorMarker cmkr = null;

            if (clicks >= 2) {
                if ((mods & InputEvent.BUTTON1_MASK) != 0) {
                        start = e.getPoint();
                        int markerindex;

                        cmkr = editView.editor.getModel().getSelectedColorMarker();
                         markerindex = editView.editor.getModel().getSelectedColorMarkerIndex();

                        if (cmkr != null && markerindex >= 0) {
                            if(cmkr.getShape().contains(start)) {
                                // set color for selected marker
                                editView.editor.getModel().chooseSelectedMarkerColor();
                            }
                        }
                }
            } // end double or more click
        }
    } // Handler

    /**
     * Moves selected markers by one cell with the left and right arrow keys and deletes them with
     * Delete. It receives keys while the view has focus, which mousePressed requests.
     */
    static class KeyHandler extends KeyAdapter {
        private Graphics2D g2;
        private final CMEditView editView;

        KeyHandler(CMEditView editView) {
            this.editView = editView;
        }

        public void keyPressed(KeyEvent e) {
            // 37 -- left arrow
            // 39 -- right arrow
            // 127 -- delete key

            int keycode;
            ListIterator iter;
            boolean loopbreak;
            int counter;
            CMColorMarker cmkr;

            keycode = e.getKeyCode();
            cmkr = null;
            loopbreak = false;
            counter = 0;

            switch (keycode) {
                case KeyEvent.VK_LEFT:
                    iter = editView.editor.getModel().getColorMarkerIterator();
                    // In this case loopbreak means the move is allowed. It starts true, and the
                    // check loop ends as soon as it turns false.
                    loopbreak = true;
                    counter = 0;

                    while (iter.hasNext() & loopbreak) {
                        cmkr = (CMColorMarker)iter.next();
                        if (cmkr.isSelected()) {
                            // A selected marker that is first or last blocks the move. Otherwise
                            // the iterator steps back twice: the first previous() returns cmkr
                            // again and the second returns the marker before it.
                            if (iter.hasNext() && counter > 0)  {
                                cmkr = (CMColorMarker)iter.previous();
                                CMColorMarker cmkrPrev = (CMColorMarker)iter.previous();

                                int cellindex0 = cmkrPrev.getCellindex();
                                // The move is blocked when the previous marker is unselected and
                                // sits in the cell directly to the left, for example a previous
                                // marker on cell 4 and a selected one on cell 5. A selected
                                // previous marker moves as well, so it does not block.
                                if (cmkr.getCellindex() == cellindex0 + 1 &&  cmkrPrev.isSelected() == false) loopbreak = false;

                                // Two next() calls put the cursor back just after cmkr, so the
                                // walk goes on from the following marker.
                                cmkr = (CMColorMarker)iter.next();
                                cmkr = (CMColorMarker)iter.next();

                            } else {
                                loopbreak = false;
                            }
                        }
                        counter++;
                    }

                    // All selected markers shift left together only if none blocked the move; the
                    // model then recomputes the cells.
                    if (loopbreak) {
                        iter = editView.editor.getModel().getColorMarkerIterator();

                        while (iter.hasNext()) {
                            cmkr = (CMColorMarker)iter.next();
                            if (cmkr.isSelected()) {
                                int cellindex2 = cmkr.getCellindex() - 1;
                                editView.editor.getModel().setColorMarkerCellindex(cmkr, cellindex2);
                            }
                        }

                        editView.editor.getModel().recalcCells();
                    }
                    break;

                case KeyEvent.VK_RIGHT:
                    iter = editView.editor.getModel().getColorMarkerIterator();
                    loopbreak = true;
                    counter = 0;

                    while (iter.hasNext() & loopbreak) {
                        cmkr = (CMColorMarker)iter.next();
                        if (cmkr.isSelected()) {
                            // Here one next() peeks at the following marker, and previous() steps
                            // back so that the loop reads that marker again on its next pass.
                            if (iter.hasNext() && counter > 0)  {
                                CMColorMarker cmkrNext = (CMColorMarker)iter.next();

                                int cellindex0 = cmkrNext.getCellindex();
                                // The move is blocked when the next marker is unselected and sits
                                // directly to the right, for example a selected marker on cell 7
                                // and the next one on cell 8.
                                if (cmkr.getCellindex() == cellindex0 - 1 &&  cmkrNext.isSelected() == false) {
                                    loopbreak = false;
                                }
                                cmkr = (CMColorMarker)iter.previous();
                            } else {
                                loopbreak = false;
                            }
                        }
                        counter++;
                    }

                    // Shifts every selected marker right by one cell, then recomputes the cells.
                    if (loopbreak) {
                        iter = editView.editor.getModel().getColorMarkerIterator();

                        while (iter.hasNext()) {
                            cmkr = (CMColorMarker)iter.next();
                            if (cmkr.isSelected()) {
                                int cellindex2 = cmkr.getCellindex() + 1;
                                editView.editor.getModel().setColorMarkerCellindex(cmkr, cellindex2);
                            }
                        }

                        editView.editor.getModel().recalcCells();
                    }
                    break;

                 // Delete removes all selected markers through the model.
                 case KeyEvent.VK_DELETE:
                    editView.editor.getModel().deleteSelectedMarkers();
                    break;
            }
        }

        public void keyReleased(KeyEvent e){
        }

        public void keyTyped(KeyEvent e){
        }

    } // KeyHandler
} // class CMEditView
