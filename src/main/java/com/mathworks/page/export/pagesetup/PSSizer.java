/*
 * Draws a scaled preview of a sheet of paper with the figure's position on it, and lets the user
 * drag or resize that figure with the mouse when the position mode is manual. initialize must run
 * once the canvas has its final size: it registers for PosInfo action events, installs
 * MyMouseListener, fits the paper rectangle into the canvas and computes the figure's pixel box.
 * That box, fFigPos, is shared by the paint code and the mouse listener. On mouse release the box
 * is converted to normalized units, then to PosInfo units, and written back through the setManual
 * setters. A "FigPosChanged" action recomputes the box and repaints.
 */
package com.mathworks.page.export.pagesetup;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.page.types.UnitPos;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class PSSizer extends Canvas implements ActionListener {

    /**
     * State values double as indexes into fCursorArray, so they must stay 0 to 9 in the array's
     * order.
     */
    private final static int STATE_NORMAL = 0;
    private final static int STATE_MOVE = 1;
    private final static int STATE_MOVEN = 2;
    private final static int STATE_MOVES = 3;
    private final static int STATE_MOVEE = 4;
    private final static int STATE_MOVEW = 5;
    private final static int STATE_MOVENE = 6;
    private final static int STATE_MOVESE = 7;
    private final static int STATE_MOVENW = 8;
    private final static int STATE_MOVESW = 9;
    /**
     * Entry i is the cursor for state i, so reordering either list shows the wrong cursor.
     */
    Cursor fCursorArray[] = {
            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
            Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
            Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR)
    };
    /**
     * Origin of a whole-figure move; set when the press lands inside the figure and advanced on
     * each drag event, so each event applies only its own delta.
     */
    Point fInitPoint = new Point(0, 0);
    PosInfo fPI = null;
    /**
     * Built lazily on first paint at the canvas size of that moment.
     */
    Image fOffScreenImage = null;
    Graphics fOffScreenGraphics;
    Color fFigColor = new Color(220, 220, 220);
    /**
     * Paper rectangle in canvas pixels, set by initialize and used as the origin and scale for
     * every conversion.
     */
    int fPaperX, fPaperY, fPaperHeight, fPaperWidth;
    /**
     * Figure box in canvas pixels, already offset by fPaperX and fPaperY.
     */
    LTRB fFigPos = new LTRB();
    /**
     * Snapshot of fFigPos at mouse press; release compares against it to decide which manual
     * values changed.
     */
    LTRB fOrigFigPos = new LTRB();
    double fPPIWidth, fPPIHeight; // pixel resolution in pixels per inch
    Canvas fCanvas;
    /**
     * Region grabbed at the last press; STATE_NORMAL means no drag is in progress.
     */
    int fMouseState;
    Cursor fCursor;
    boolean fColor, fPrintUI;
    boolean fForceWhiteBackground;
    Font fFont, fFont2;

    /**
     * Reads getSize(), so a call before layout gives a zero-sized canvas and a zero-sized paper.
     */
    void initialize(PosInfo pi) {
        Dimension BoundsOrig, PaperSize;
        double ratio1, ratio2;
        fPI = pi;
        fCanvas = this;
        fMouseState = STATE_NORMAL;

        fPI.addActionListener(this);

        PSSizer.MyMouseListener ml = new MyMouseListener(this);
        addMouseListener(ml);
        addMouseMotionListener(ml);

        BoundsOrig = getSize();

        // Compares canvas aspect with paper aspect; the side where the paper is relatively larger
        // gets the 6-pixel margins and the other side is centered.
        ratio1 = (double) (BoundsOrig.width) / (double) (BoundsOrig.height);
        ratio2 = fPI.getPaperWidthInInches() / fPI.getPaperHeightInInches();
        // Example: canvas 100x200 and paper 8x10 give ratio1 0.5 < 0.8, so fPaperWidth=88,
        // fPaperHeight=(int)(88/0.8)=110, fPaperX=6 and fPaperY=(200-110)/2=45.
        if (ratio1 < ratio2) {
            // constained by width
            fPaperWidth = BoundsOrig.width - 12;
            if (ratio2 >= 1) {
                // Width >= Height
                fPaperHeight = (int) ((double) (fPaperWidth) / ratio2);
            } else {
                fPaperHeight = (int) ((double) (fPaperWidth) / ratio2);
            }

            fPaperX = 6;
            fPaperY = (int) (((double) BoundsOrig.height - (double) fPaperHeight) / 2.0);
        } else {
            // constained by height
            fPaperHeight = BoundsOrig.height - 12;
            if (ratio2 < 1) {
                // Width < Height
                fPaperWidth = (int) ((double) (fPaperHeight) * ratio2);
            } else {
                fPaperWidth = (int) ((double) (fPaperHeight) * ratio2);
            }
            fPaperX = (int) (((double) BoundsOrig.width - (double) fPaperWidth) / 2.0);
            fPaperY = 6;
        }

        // Pixels per paper inch along each axis, derived from the fitted paper size.
        fPPIWidth = (double) fPaperWidth / fPI.getPaperWidthInInches();
        fPPIHeight = (double) (fPaperHeight) / fPI.getPaperHeightInInches();

        // Needs the paper rectangle computed above, since normalizedToPixels scales and offsets by
        // it.
        setFigurePos();

        repaint();
    }

    public void setColor(boolean useColor) {
        this.fColor = useColor;
    }

    public void setPrintUI(boolean printUI) {
        this.fPrintUI = printUI;
    }

    public void setForceWhiteBackground(boolean forceWhiteBackground) {
        this.fForceWhiteBackground = forceWhiteBackground;
    }

    /**
     * Paints straight into the buffer without AWT's default background clear, which avoids
     * flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();

        // createImage returns null while the canvas is not displayable; painting is skipped until
        // a later repaint succeeds.
        if (fOffScreenGraphics == null) {
            fOffScreenImage = createImage(d.width, d.height);
            if (fOffScreenImage == null) {
                return;
            }
            fOffScreenGraphics = fOffScreenImage.getGraphics();

            // The fonts are created together with the buffer; imagePaint relies on fFont being
            // set.
            fFont = new Font("Dialog", Font.PLAIN, 8);
            fFont2 = new Font("Dialog", Font.PLAIN, 4);
        }

        // Clears the whole buffer, draws the preview into it, then copies it to the screen in one
        // step.
        fOffScreenGraphics.setColor(getBackground());
        fOffScreenGraphics.fillRect(0, 0, d.width, d.height);
        imagePaint(fOffScreenGraphics);
        g.drawImage(fOffScreenImage, 0, 0, this);
    }

    //----------------------------------------------------------------------------------------------
    private void imagePaint(Graphics g) {
        Dimension d = getSize();
        int left, top, right, bot, height, width, x, y, h, w, tw, th;

        left = fFigPos.getLeft();
        right = fFigPos.getRight();
        top = fFigPos.getTop();
        bot = fFigPos.getBot();

        width = right - left;
        height = bot - top;

        g.setColor(Color.black);
        g.drawRect(fPaperX, fPaperY, fPaperWidth, fPaperHeight);

        // Black fill offset by 4 pixels; the white fill below covers all of it but a right and
        // bottom strip, which reads as a drop shadow.
        g.fillRect(fPaperX + 4, fPaperY + 4, fPaperWidth - 1, fPaperHeight);

        g.setColor(Color.white);
        g.fillRect(fPaperX + 1, fPaperY + 1, fPaperWidth - 1, fPaperHeight - 1);

        // Clips to the paper interior so any part of the figure lying off the paper is not drawn.
        g.setClip(fPaperX + 1, fPaperY + 1, fPaperWidth - 1, fPaperHeight - 1);

        if (fForceWhiteBackground) {
            g.setColor(Color.white);
        } else {
            g.setColor(fFigColor);
        }

        g.fillRect(left, top, width, height);

        // x and h are the left and top of a mock axes box at 15% and 25% of the figure; w and y
        // are its right and bottom at 65% and 75%. They are coordinates, not sizes. Example:
        // figure at (0,0) sized 100x80 gives x=15, h=20, w=65, y=60, so the box is 50x40.
        x = (int) (left + 0.15 * (double) width);
        y = (int) (top + 0.75 * (double) height);
        w = (int) (left + 0.65 * (double) width);
        h = (int) (top + 0.25 * (double) height);

        // Intersects the paper clip with the figure box so the sample stays inside the figure.
        g.clipRect(left, top, width, height);

        g.setColor(Color.white);
        g.fillRect(x, h, w - x, y - h);

        if (fColor) {
            g.setColor(Color.red);
        } else {
            g.setColor(Color.black);
        }

        g.setFont(fFont);
        // The baseline sits on the axes top, with the text starting 20% of the figure width right
        // of the axes' left edge.
        g.drawString("Sample", (int) (x + .2 * (double) width), h);

        // A diagonal sample line plus the bottom and left axis lines, all from the lower-left
        // corner (x,y).
        g.drawLine(x, y, w, h);
        g.drawLine(x, y, w, y);
        g.drawLine(x, y, x, h);

        g.setColor(Color.black);

        // Drops the figure clip so the OK button and the outline can reach the figure edge.
        g.setClip(fPaperX + 1, fPaperY + 1, fPaperWidth - 1, fPaperHeight - 1);

        if (fPrintUI) {
            // Mock OK button in the lower right; here w and h are the button's width and height,
            // not coordinates.
            x = (int) (left + 0.75 * (double) width);
            y = (int) (top + 0.8 * (double) height);
            w = (int) (0.15 * (double) width);
            h = (int) (0.1 * (double) height);

            g.setColor(fFigColor);
            g.fillRect(x, y, w, h);
            g.setColor(Color.black);
            g.drawRect(x, y, w, h);

            tw = (int) (x + 0.2 * (double) w);
            th = (int) (y + 0.8 * (double) h);

            // Keeps the label inside the button; the paper clip is restored right after.
            g.clipRect(x, y, w, h);
            g.drawString("OK", tw, th);

            g.setClip(fPaperX + 1, fPaperY + 1, fPaperWidth - 1, fPaperHeight - 1);
        }

        // Outline is drawn last so it stays on top of the figure contents.
        g.drawRect(left, top, width, height);

        // g is the shared buffer graphics reused on every paint, so the clip is reset to the full
        // canvas.
        g.setClip(0, 0, d.width, d.height);
    }

//	Helper methods
    private Dimension getPaperDimension() {
        // Paper size scaled by PageSetupDialog.RESOLUTION; release uses it as the reference size
        // when converting back to PosInfo units.
        return new Dimension((int) (fPI.getPaperWidthInInches() * PageSetupDialog.RESOLUTION),
                (int) (fPI.getPaperHeightInInches() * PageSetupDialog.RESOLUTION));
    }

    private LTRB normalizedToPixels(HGRectangle pos) {

        int top, height, left, width;
        LTRB res = new LTRB();

        // Normalized y grows upward from the paper bottom while pixel y grows downward, so top
        // comes from 1-(y+height); the +0.5 rounds. Example: paper 70x88 at (65,6) and pos
        // (0.25,0.25,0.5,0.5) give left 83, top 28, right 118, bot 72.
        top = (int) ((1.0 - (pos.getY() + pos.getHeight())) * fPaperHeight + 0.5);
        left = (int) (pos.getX() * fPaperWidth + 0.5);
        width = (int) (pos.getWidth() * fPaperWidth + 0.5);
        height = (int) (pos.getHeight() * fPaperHeight + 0.5);

        res.setLeft(left + fPaperX);
        res.setTop(top + fPaperY);
        res.setRight(width + left + fPaperX);
        res.setBot(height + top + fPaperY);
        return res;
    }

    /**
     * Inverse of normalizedToPixels, without rounding. Example: box (83,28,118,72) on that paper
     * gives x≈0.257, y=0.25, width 0.5 and height 0.5, so a round trip can move x slightly.
     */
    private HGRectangle pixelsToNormalized(LTRB pos) {
        int top, height, left, width;

        left = pos.getLeft() - fPaperX;
        top = pos.getTop() - fPaperY;
        width = pos.getRight() - left - fPaperX;
        height = pos.getBot() - top - fPaperY;

        double x1, y1, width1, height1;

        width1 = ((double) width) / (double) (fPaperWidth);
        height1 = ((double) height) / (double) (fPaperHeight);
        x1 = ((double) left) / (double) (fPaperWidth);
        y1 = 1.0 - ((double) top) / (double) (fPaperHeight) - height1;

        return new HGRectangle(x1, y1, width1, height1);
    }

    /**
     * Does nothing before initialize has set fPI.
     */
    private void setFigurePos() {
        LTRB figPos;
        if (fPI == null) {
            return;
        }

        HGRectangle pos;
        // Manual mode converts the stored inch position with fPI.getDim(); auto mode centers the
        // auto size on the paper in PosInfo units, e.g. paper width 8.5 and auto width 6 give left
        // 1.25.
        if (fPI.getPaperPositionMode() == PosInfo.PAPERPOSITIONMODE_MANUAL) {
            // manual Mode
            pos = UnitPos.convertPosition(fPI.getManualPosInInches(), UnitPos.INCHES, UnitPos.NORMALIZED, fPI.getDim());
        } else {
            // auto Mode
            double left = (fPI.getPaperWidth() - fPI.getAutoSize().getX()) / 2;
            double bot = (fPI.getPaperHeight() - fPI.getAutoSize().getY()) / 2;
            pos = UnitPos.convertPosition(new HGRectangle(left, bot, fPI.getAutoSize().getX(), fPI.getAutoSize().getY()), fPI.getUnits(), UnitPos.NORMALIZED, fPI.getDim());
        }

        figPos = normalizedToPixels(pos);
        // Replaces the box object rather than mutating it, so the fOrigFigPos snapshot never
        // aliases it.
        fFigPos = figPos;
    }

    void resetGraphic() {
        if (fPI != null) {
            setFigurePos();
            repaint();
        }
    }

    /**
     * Only "FigPosChanged" is handled; any other command is ignored.
     */
    public void actionPerformed(ActionEvent ae) {

        String action = ae.getActionCommand();

        if (action.equals("FigPosChanged")) {
            resetGraphic();
        }
    }

    /**
     * Edge pair in canvas pixels; nothing keeps left ≤ right or top ≤ bot, so dragging an edge
     * past its opposite gives a negative width or height.
     */
    private class LTRB {
        Point fLeftTop = new Point(0, 0);
        Point fRightBot = new Point(0, 0);

        void setLeft(int l) {
            fLeftTop.x = l;
        }

        void setTop(int t) {
            fLeftTop.y = t;
        }

        void setRight(int r) {
            fRightBot.x = r;
        }

        void setBot(int b) {
            fRightBot.y = b;
        }

        int getLeft() {
            return fLeftTop.x;
        }

        int getTop() {
            return fLeftTop.y;
        }

        int getRight() {
            return fRightBot.x;
        }

        int getBot() {
            return fRightBot.y;
        }

        /**
         * Returns an independent box, so later edits to this one do not alter the copy.
         */
        LTRB copy() {
            LTRB l = new LTRB();

            l.setLeft(getLeft());
            l.setTop(getTop());
            l.setRight(getRight());
            l.setBot(getBot());

            return l;
        }
    }

    /**
     * One instance serves both mouse and motion events, reading and writing the sizer's fields
     * directly.
     */
    static class MyMouseListener extends MouseAdapter implements MouseMotionListener {
        private final PSSizer sizer;

        MyMouseListener(PSSizer sizer) {
            this.sizer = sizer;
        }

        public void mousePressed(MouseEvent me) {
            // auto mode: the figure can't be dragged
            if (sizer.fPI.getPaperPositionMode() == PosInfo.PAPERPOSITIONMODE_AUTO) {
                return;
            }

            sizer.fMouseState = getMouseState(me.getPoint());

            if (sizer.fMouseState == STATE_NORMAL) {
                return;
            }

            // Records the box as it was at the press, for release to compare against.
            sizer.fOrigFigPos.setBot(sizer.fFigPos.getBot());
            sizer.fOrigFigPos.setLeft(sizer.fFigPos.getLeft());
            sizer.fOrigFigPos.setRight(sizer.fFigPos.getRight());
            sizer.fOrigFigPos.setTop(sizer.fFigPos.getTop());
        }

        /**
         * Edge states set that edge to the mouse coordinate and corner states set two edges. A
         * move shifts all four edges by the delta since fInitPoint, e.g. from (100,50) to (104,47)
         * adds 4 to left and right and -3 to top and bottom.
         */
        private void moveFigure(MouseEvent me) {
            int dx, dy;

            if (sizer.fMouseState == STATE_NORMAL) {
                return;
            }

            if ((sizer.fMouseState == STATE_MOVEN)
                    || (sizer.fMouseState == STATE_MOVENE)
                    || (sizer.fMouseState == STATE_MOVENW)) {
                sizer.fFigPos.setTop(me.getY());
            }

            if ((sizer.fMouseState == STATE_MOVEW)
                    || (sizer.fMouseState == STATE_MOVESW)
                    || (sizer.fMouseState == STATE_MOVENW)) {
                sizer.fFigPos.setLeft(me.getX());
            }

            if ((sizer.fMouseState == STATE_MOVEE)
                    || (sizer.fMouseState == STATE_MOVESE)
                    || (sizer.fMouseState == STATE_MOVENE)) {
                sizer.fFigPos.setRight(me.getX());
            }

            if ((sizer.fMouseState == STATE_MOVES)
                    || (sizer.fMouseState == STATE_MOVESE)
                    || (sizer.fMouseState == STATE_MOVESW)) {
                sizer.fFigPos.setBot(me.getY());
            }

            if (sizer.fMouseState == STATE_MOVE) {
                dx = me.getX() - sizer.fInitPoint.x;
                dy = me.getY() - sizer.fInitPoint.y;
                sizer.fInitPoint.x = me.getX();
                sizer.fInitPoint.y = me.getY();
                sizer.fFigPos.setTop(sizer.fFigPos.getTop() + dy);
                sizer.fFigPos.setLeft(sizer.fFigPos.getLeft() + dx);
                sizer.fFigPos.setBot(sizer.fFigPos.getBot() + dy);
                sizer.fFigPos.setRight(sizer.fFigPos.getRight() + dx);
            }
        }

        public void mouseReleased(MouseEvent me) {
            // auto mode, or the press was not on the figure: nothing to report
            if (sizer.fPI.getPaperPositionMode() == PosInfo.PAPERPOSITIONMODE_AUTO || sizer.fMouseState == STATE_NORMAL) {
                return;
            }
            // Applies the release point; for a move it matches the last drag event, so the delta
            // is usually zero.
            moveFigure(me);
            // report the new resized position to the main program
            LTRB newPosInPixels = sizer.fFigPos.copy();
            HGRectangle resizedPos = sizer.pixelsToNormalized(sizer.fFigPos);

            // Converts to PosInfo units, using the RESOLUTION-based paper size as the reference.
            HGRectangle temp = UnitPos.convertPosition(resizedPos, UnitPos.NORMALIZED, sizer.fPI.getUnits(), sizer.getPaperDimension());

            // Left, height and width are written only when they changed in pixels, so an unchanged
            // value isn't replaced by its rounded round trip; bottom is written every time because
            // moving any edge shifts it.
            if ((newPosInPixels.getLeft() - sizer.fOrigFigPos.getLeft()) != 0) {
                sizer.fPI.setManualLeft(temp.getX());
            }

            if ((newPosInPixels.getBot() - newPosInPixels.getTop()) != (sizer.fOrigFigPos.getBot() - sizer.fOrigFigPos.getTop())) {
                sizer.fPI.setManualHeight(temp.getHeight());
            }

            sizer.fPI.setManualBottom(temp.getY());

            if ((newPosInPixels.getRight() - newPosInPixels.getLeft()) != (sizer.fOrigFigPos.getRight() - sizer.fOrigFigPos.getLeft())) {
                sizer.fPI.setManualWidth(temp.getWidth());
            }

            sizer.repaint();

            // Ends the drag so later motion and drag events are ignored until the next press.
            sizer.fMouseState = STATE_NORMAL;
            sizer.fCanvas.setCursor(sizer.fCursorArray[STATE_NORMAL]);
        }

        public void mouseDragged(MouseEvent me) {
            // Does nothing but repaint when no region was grabbed.
            moveFigure(me);
            sizer.repaint();
        }

        public void mouseMoved(MouseEvent me) {
            int currentMouseState;

            // auto mode: no resize cursors
            if (sizer.fPI.getPaperPositionMode() == PosInfo.PAPERPOSITIONMODE_AUTO) {
                return;
            }

            // Shows the cursor for the region a press would grab; over the interior this also sets
            // fInitPoint, which the press then sets again.
            currentMouseState = getMouseState(me.getPoint());
            sizer.fCanvas.setCursor(sizer.fCursorArray[currentMouseState]);
        }

        /**
         * Checks top band, then bottom band, then left edge, then right edge, then interior;
         * corners are found inside the top and bottom bands, and inclusive bounds mean points just
         * outside a corner match nothing. Example: box (83,28,118,72) gives STATE_MOVENW for
         * (85,30) and STATE_MOVE for (100,50).
         */
        private int getMouseState(Point mouse) {
            int nmd = STATE_NORMAL;

            int left = sizer.fFigPos.getLeft();
            int top = sizer.fFigPos.getTop();
            int right = sizer.fFigPos.getRight();
            int bot = sizer.fFigPos.getBot();

            if (near(mouse.y, top) && between(mouse.x, left, right)) {
                if (near(mouse.x, left)) {
                    nmd = STATE_MOVENW;
                } else if (near(mouse.x, right)) {
                    nmd = STATE_MOVENE;
                } else {
                    nmd = STATE_MOVEN;
                }
            } else if (near(mouse.y, bot) && between(mouse.x, left, right)) {
                if (near(mouse.x, left)) {
                    nmd = STATE_MOVESW;
                } else if (near(mouse.x, right)) {
                    nmd = STATE_MOVESE;
                } else {
                    nmd = STATE_MOVES;
                }
            } else if (near(mouse.x, left) && between(mouse.y, top, bot)) {
                nmd = STATE_MOVEW;
            } else if (near(mouse.x, right) && between(mouse.y, top, bot)) {
                nmd = STATE_MOVEE;
            } else if (between(mouse.x, left, right) && between(mouse.y, top, bot)) {
                nmd = STATE_MOVE;
                // An interior hit becomes the origin for the move deltas in moveFigure.
                sizer.fInitPoint.x = mouse.x;
                sizer.fInitPoint.y = mouse.y;
            }

            return nmd;
        }

        private boolean near(int a, int b) {
            // True within 5 pixels on either side.
            int diff = (a >= b) ? a - b : b - a;
            if (diff < 6) {
                return true;
            } else {
                return false;
            }
        }

        private boolean between(int val, int min, int max) {
            // Bounds are inclusive.
            if ((val >= min) && (val <= max)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
