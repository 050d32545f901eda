/*
 * Maps a data rectangle, given by X and Y limits, onto this canvas and lays out labeled tick marks
 * for it. calcDimensions reads the cached font metrics, picks a tick set for each axis through
 * bestScale and sizes fAxisRect to leave margins for the tick labels, optionally with equal units
 * per pixel on both axes. It then has calcTransform store the linear coefficients that screenX and
 * screenY apply. paint and update call drawAxis, which draws a bordered box with crossed diagonals
 * and the tag text, while the tick-drawing path in OLDdrawAxis runs calcDimensions before it uses
 * the scales.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

public class LOAxis extends MWCanvas {

    private static final int MIN_WIDTH  = 50;
    private static final int MIN_HEIGHT = 50;

    private final static int NUM = 11;

    private final static int VERTICAL   = 0;
    private final static int HORIZONTAL = 1;

    private final static int MIN_PIXELS = 50;

    protected String     fTag = "";
    protected FontMetrics fFontMet = null;

    /**
     * Pixel rectangle of the plotting area inside the canvas, rebuilt by calcDimensions and read
     * by calcTransform and the drawing code.
     */
    protected Rectangle fAxisRect;

    protected double    fXmin;
    protected double    fXmax;
    protected double    fYmin;
    protected double    fYmax;

    /**
     * Tick sets chosen by bestScale; null until calcDimensions runs, and cleared by the matching
     * limit setter.
     */
    protected ScaleInfo fXscale;
    protected ScaleInfo fYscale;

    protected boolean fXdirReversed = false;
    protected boolean fYdirReversed = false;

    /**
     * When true, calcDimensions shrinks the plot so that one data unit spans the same number of
     * pixels on both axes.
     */
    protected boolean fEqualMode = false;

    /**
     * fA11 and fA13 are the X scale and offset, and fA22 and fA23 the Y scale and offset, as
     * applied by screenX and screenY.
     */
    protected double fA11;  /* Elements of continuous transformation matrix */
    protected double fA13;
    protected double fA22;
    protected double fA23;

    public
    LOAxis(double Xmin, double Xmax, double Ymin, double Ymax) {
        super();
        fAxisRect = new Rectangle(0, 0, 0, 0);

        // Limits go through the setters so that an empty or inverted range is replaced before any
        // scale is computed.
        setXLim(Xmin, Xmax);
        setYLim(Ymin, Ymax);

        fXscale = null;
        fYscale = null;

        setBackground(Color.white);
        setForeground(Color.black);
    }

    public double
    getXmin() {
        return(fXmin);
    }

    public double
    getXmax() {
        return(fXmax);
    }

    public void
    setXLim(double Xmin, double Xmax) {
        // An empty or inverted range becomes a width-2 range centered on Xmax: (5, 5) becomes 4 to
        // 6 and (7, 3) becomes 2 to 4.
        if(Xmin < Xmax) {
            fXmin = Xmin;
            fXmax = Xmax;
        }
        else {
            fXmin = Xmax - 1.0;
            fXmax = Xmax + 1.0;
        }
        // The cached X tick set no longer matches the limits, so it is cleared.
        fXscale = null;
    }

    public double
    getYmin() {
        return(fYmin);
    }

    public double
    getYmax() {
        return(fYmax);
    }

    public void
    setYLim(double Ymin, double Ymax) {
        // Same rule as setXLim, so (10, 0) becomes -1 to 1.
        if(Ymin < Ymax) {
            fYmin = Ymin;
            fYmax = Ymax;
        }
        else {
            fYmin = Ymax - 1.0;
            fYmax = Ymax + 1.0;
        }
        fYscale = null;
    }

    public Dimension
    getMinimumSize() {
        return(new Dimension(MIN_WIDTH, MIN_HEIGHT));
    }

    public void
    paint(Graphics g) {
        drawAxis(g);
    }

    /**
     * Overridden so that a repaint goes straight to drawAxis without the default clear, because
     * drawAxis fills the background itself.
     */
    public void
    update(Graphics g) {
        drawAxis(g);
    }

    public void
    setFont(Font font) {
        super.setFont(font);
        // The cached metrics belong to the old font, so checkFontInfo fetches them again on next
        // use.
        fFontMet = null;
    }

    /*
        This function performs a conversion from a double to a String
        that approriate for the axis labels.  The integer width is
        provided as a guide for the final size
    */
    protected static String
    DoubletoString(double Val, int Width, int Decimals) {
        // Formats with exactly Decimals fraction digits, no grouping separators and the default
        // locale's symbols, and ignores Width; for example, (1234.5, 8, 2) gives 1234.50 in an
        // English locale.
        DecimalFormat df = new DecimalFormat();

        df.setMaximumFractionDigits(Decimals);
        df.setMinimumFractionDigits(Decimals);

        df.setGroupingUsed(false);

        return(df.format(Val));
    } /* DoubletoString() */

    protected static String
    fixedWidthDoubletoString (double Val, int Width, int Decimals) {
        String s = DoubletoString (Val, Width, Decimals);

        // Left-pads with spaces until the text is Width characters long, and longer text is
        // returned unchanged; for example, (3.5, 6, 1) gives three spaces followed by 3.5.
        while (s.length() < Width) {
            s = " " + s;
        }
        return s;
    }

    protected static String
    fixedWidthIntegertoString (int Val, int Width) {

        String s = Integer.toString (Val);

        while (s.length() < Width) {
            s = " " + s;
        }
        return s;
    }

    /**
      * Calculate a rectangle which is smaller on either the x or y direction
      * to match the requested dX/dY ratio.
      *
      * @param  r   A valid pre-existing rectangle within which the result will
      *             be located.
      *
      * @param  dX  Width in user-specified units.
      *
      * @param  dY  Height in user-specified units.
      */
    protected Rectangle
    equalRect (Rectangle r, double dX, double dY) {


        Rectangle rRect = new Rectangle (0, 0, 0, 0);

        // Keeps the full length on the binding side and centers the shorter side, with a
        // cross-multiplied test that compares before any division. Example: r is 200 by 100 and dX
        // = dY = 10, so 1000 < 2000 picks this branch, the width becomes 100 and x moves 50 right
        // of r.x.
        if (dX * r.height < dY * r.width) {
            rRect.width  = (int)round (dX * r.height / dY);
            rRect.height = r.height;
            rRect.x      = r.x + (r.width - rRect.width) / 2;
            rRect.y      = r.y;
        }
        else {
            rRect.width  = r.width;
            rRect.height = (int)round (dY * r.width / dX);
            rRect.x      = r.x;
            rRect.y      = r.y + (r.height - rRect.height) / 2;
        }

        return rRect;

    } /* equalRect() */

    protected void
    checkFontInfo() {
        // Metrics are fetched lazily and cached until setFont clears them.
        if (fFontMet == null) {
            fFontMet = getFontMetrics (getFont());
        }
    }

    protected void
    calcDimensions(Graphics g) {
        int textHeight;

        checkFontInfo();
        textHeight = fFontMet.getHeight();

        // First pass: start from the whole canvas so that the tick sets can be estimated before
        // the label sizes are known.
        fAxisRect.x      = 0;
        fAxisRect.y      = 0;

        fAxisRect.width  = getSize().width;
        fAxisRect.height = getSize().height;

        // In equal mode this first shrink only narrows the lengths handed to the first two
        // bestScale calls, because the rectangle is rebuilt from the canvas size below.
        if (fEqualMode) {
            fAxisRect = equalRect (fAxisRect, fXmax - fXmin, fYmax - fYmin);
        }

        int fY = fFontMet.getHeight();
        // The bottom margin holds one row of X labels plus 3 pixels. Half a text height is also
        // kept at the top so that the top Y label, centered on its tick, is not clipped.
        int yLabelMarginHeight = fY + 3;
        int xLabelMarginWidth  = 0;

        fYscale = bestScale (fYmin, fYmax, VERTICAL, 
                            fAxisRect.height - yLabelMarginHeight - fY / 2, 0);

        // The left margin is sized from the first Y label padded to w + 2 characters, plus 3
        // pixels, and the X scale is then fitted to the width left over.
        xLabelMarginWidth = 3 + fFontMet.stringWidth (fixedWidthDoubletoString
              (fYscale.ticks[0], fYscale.w + 2, fYscale.d));

        fXscale = bestScale (fXmin, fXmax, HORIZONTAL, 
                            fAxisRect.width - xLabelMarginWidth, 0);

        // The last X label is centered on the right edge, so half its width plus 3 pixels is
        // reserved there.
        int labelWidth = fFontMet.stringWidth (DoubletoString (fXscale.ticks[fXscale.ticks.length -1],
                                          fXscale.w + 2, fXscale.d));

        fAxisRect.x = xLabelMarginWidth;
        fAxisRect.y = fY/2;

        fAxisRect.width  = getSize().width - xLabelMarginWidth - labelWidth / 2 - 3;
        fAxisRect.height = getSize().height - yLabelMarginHeight - fY/2;


        if (fEqualMode) {
            /*
             * Get actual axis ranges for X an Y (as opposed to specified
             * ranges of XLim and YLim).
             */
            double Xticks[] = fXscale.ticks;
            double Yticks[] = fYscale.ticks;

            // These are the ranges covered by the chosen ticks, which can exceed the requested
            // limits because bestScale rounds outward.
            double dX = Xticks[Xticks.length - 1] - Xticks[0];
            double dY = Yticks[Yticks.length - 1] - Yticks[0];

            Rectangle equalR = equalRect (fAxisRect, dX, dY);


            /*
             * See if we will need to adjust scale factors to meet the
             * "equal" axes constraint.
             */

            if (fAxisRect.width == equalR.width) {
                // Width is the binding side, so the Y scale is refitted with pushSpread set to the
                // X pixels per unit, giving Y the same unit size; the left margin then follows the
                // new Y labels.
                fYscale = bestScale (fYmin, fYmax, VERTICAL, 
                                     fAxisRect.height,
                                     (int)(equalR.width / dX));

                xLabelMarginWidth = 3 + fFontMet.stringWidth (fixedWidthDoubletoString (fYscale.ticks[0], fYscale.w + 2, fYscale.d));
            }
            else {
                // Otherwise height binds, so X is refitted with the Y pixels per unit and the
                // width of its right label is measured again.
                fXscale = bestScale (fXmin, fXmax, HORIZONTAL, 
                                     fAxisRect.width,
                                     (int)(equalR.height / dY));

                labelWidth = fFontMet.stringWidth (DoubletoString (fXscale.ticks[fXscale.ticks.length -1],
                                                  fXscale.w + 2, fXscale.d));
            }

            // Rebuild the rectangle with the new margins, then take the final equal-unit rectangle
            // from the refitted tick ranges.
            fAxisRect.x = xLabelMarginWidth;
            fAxisRect.y = fY/2;

            fAxisRect.width  = getSize().width - xLabelMarginWidth - labelWidth / 2 - 3;
            fAxisRect.height = getSize().height - yLabelMarginHeight - fY / 2;

            Xticks = fXscale.ticks;
            Yticks = fYscale.ticks;

            dX = Xticks[Xticks.length - 1] - Xticks[0];
            dY = Yticks[Yticks.length - 1] - Yticks[0];

            /*
             * Calculate the rectangle that represents the final axes.
             */

            fAxisRect = equalRect (fAxisRect, dX, dY);
        }

        // Must come after the layout, because the coefficients depend on both the final rectangle
        // and the tick ends.
        calcTransform();

        return;
    } /* calcDimensions() */

    protected void
    calcTransform() {
        final double Xticks[] = fXscale.ticks;
        final double Yticks[] = fYscale.ticks;

        // The first tick maps to the left edge and the last tick to the right edge. Example: ticks
        // 0 to 15 with x = 40 and width 150 give fA11 = 10 and fA13 = 40, so X = 5 lands at pixel
        // 90.
        final double Xrange = Xticks[Xticks.length -1] - Xticks[0];
        /*
         * Calculate transform for X-Axis.
         */
        if (fXdirReversed) {
            // Reversed: the first tick maps to the right edge x + width, and values grow leftward.
            fA11 = -fAxisRect.width * 1.0 / Xrange;
            fA13 = (fAxisRect.x + fAxisRect.width)
                     + Xticks [0] * fAxisRect.width / Xrange;
        }
        else {
            fA11 =  fAxisRect.width * 1.0 / Xrange;
            fA13 =  fAxisRect.x - Xticks [0] * fAxisRect.width / Xrange;
        }

        final double Yrange = Yticks[Yticks.length -1] - Yticks[0];
        /*
         * Calculate transform for Y-Axis.
         */
        if (fYdirReversed) {
            fA22 =  fAxisRect.height * 1.0 / Yrange;
            fA23 =  (fAxisRect.y) - Yticks [0] * fAxisRect.height / Yrange;
        }
        else {
            // Screen y grows downward, so by default the first Y tick maps to the bottom edge y +
            // height with a negative scale, while the reversed branch above maps it to the top.
            fA22 = -fAxisRect.height * 1.0 / Yrange;
            fA23 = (fAxisRect.y + fAxisRect.height) + Yticks [0] * fAxisRect.height / Yrange;
        }

    } /* calcTransform () */

    protected int
    screenY (double Y) {
        // Applies the coefficients from calcTransform, so the result is only meaningful after
        // calcDimensions has run.
        return ((int)(round (Y * fA22 + fA23)));
    }

    protected int
    screenX (double X) {
        return ((int)(round (X * fA11 + fA13)));
    }


    private double
    pow10(double p) {
        return(java.lang.Math.pow(10, p));
    }

    private double
    log10(double d) {
        // Base-10 logarithm computed as a ratio of natural logs, so d must be positive.
        return(java.lang.Math.log(d) / java.lang.Math.log(10));
    }

    protected double
    round(double d) {
        // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return(java.lang.Math.floor(d + 0.5));
    }

    private double
    orderOfMagnitude(double d) {
        double m;
        d = java.lang.Math.abs(d);

        // For values of 1 or more this is the digit count before the point, so 15 gives 2 and 100
        // gives 3. Below 1 it is the floor of log10, so 0.05 gives -2, and zero is treated as 1.
        if(d == 0.0) {
            m = 1;
        }
        else if(d < 1) {
            m = java.lang.Math.floor(log10(d));
        }
        else {
            m = java.lang.Math.floor(log10(d)) + 1;
        }
        return(m);
    }

    private int
    getPixelsPerChar (int orientation) {
        int pixPerChar;

	checkFontInfo ();

        if (orientation == HORIZONTAL) {
            /* All horizontal lables are considered wide enough to fit 'W'
               comfortably */
            pixPerChar = fFontMet.stringWidth ("W");
        }
        else {
            /* All vertical labels are considered just tall enough to fit
               comfortably */
            pixPerChar = fFontMet.getHeight ();
        }

        return pixPerChar;
    }

    /**
     * Result of bestScale: tick values in ascending order, d as the fraction digits for labels,
     * and w as an estimated label width in characters (integer digits plus d).
     */
    protected static class ScaleInfo {
        public double[] ticks;
        public int      d;
        public int      w;
        public int      textW;
    }

    protected ScaleInfo
    bestScale(double min, double max, int dir, int axisLength, int pushSpread) {
        ScaleInfo si = new ScaleInfo();

        // maxPower is the digit count of the end with the larger magnitude and serves as the
        // integer width of the labels.
        int          maxPower   = (int) orderOfMagnitude (java.lang.Math.max (java.lang.Math.abs (min),
                                                      java.lang.Math.abs (max)));
        int          ptsPerChar = getPixelsPerChar (dir);

        double       R = 1.0;  /* Base step size */
        int          P;        /* Pixels needed for the widest label */

        if (min == max) {
            P = axisLength;
        }
        else {
            // R is the power of ten nearest one tenth of the span, so a span of 14 gives log10 of
            // about 1.146, minus 1 rounds to 0, and R = 1. P estimates the pixels the widest label
            // needs.
            R = pow10 (round (log10 (max - min) - 1.0));
            P = (int) (maxPower + java.lang.Math.max (0.0, -orderOfMagnitude (R * 0.1))) * ptsPerChar;
        }

        // Ticks are searched only when the range is not empty and the estimated label fits the
        // axis; otherwise the end points are used below.
        if ((min != max) && (P <= axisLength)) {
            // The candidate steps are R times 1, 2 or 5 in each of three decades.
            double[] intermediates = {0.1, 0.2, 0.5, 1, 2, 5, 10, 20, 50};

            int QN = intermediates.length;

            double[] loZ      = new double[QN];  /* Rounded lo value */
            int[]    count    = new int[QN];     /* Number of intervals */
            double[] range    = new double[QN];  /* Rounded hi minus rounded lo */
            double[] quality  = new double[QN];  /* Lower is better */
            int[]    decimals = new int[QN];
            int      bestIndex = 0;

            /*
             * Widen the range so the requested pixels per unit can hold the labels.
             */
            if (pushSpread > 0 && P > (max - min) * pushSpread) {
                // P and pushSpread are both ints, so P / pushSpread divides as integers before the
                // span is subtracted; each end then moves out by that extra amount.
                double extra = P / pushSpread - (max - min);
                min -= extra;
                max += extra;
            }

            for (int s = 0;  s < QN;  s++) {
                double step = R * intermediates [s];
                // Each candidate rounds the ends outward to multiples of its step. Example: min 1,
                // max 15 and step 5 give lo 0, hi 15, range 15, 3 intervals and 0 decimals, with
                // slack (1 + 0) / 15, about 0.067. Step 0.5 would need 1 decimal.
                double hiZ  = step * java.lang.Math.ceil (max / step);

                loZ [s]      = step * java.lang.Math.floor (min / step);
                range [s]    = hiZ - loZ [s];
                count [s]    = (int) round (range [s] / step);
                decimals [s] = (int) java.lang.Math.max (0.0, -orderOfMagnitude (range [s] / count [s]));

                int pixels;
                // With pushSpread the axis must give that many pixels per unit, so the needed
                // length comes from the range. Otherwise the whole axis length is available and
                // the last quality term is zero.
                if (pushSpread > 0) {
                    pixels = (int) (range [s] * pushSpread);
                }
                else {
                    pixels = axisLength;
                }

                int labelPixels;
                if (dir == HORIZONTAL) {
                    labelPixels = (maxPower + decimals [s] + 2) * ptsPerChar;
                }
                else {
                    // Vertical labels are stacked, so each interval is charged three text heights.
                    labelPixels = 3 * ptsPerChar;
                }

                /*
                 * Penalize slack around the data, crowded labels and
                 * exceeding the available axis length.
                 */
                quality [s] = (java.lang.Math.abs (min - loZ [s]) + java.lang.Math.abs (hiZ - max)) / range [s]
                            + java.lang.Math.max (0.0, (double) labelPixels / pixels * count [s] - 1.0)
                            + java.lang.Math.max (0, pixels - axisLength);
            }

            // The lowest quality wins and a tie goes to fewer intervals; among equal counts the
            // earlier, smaller step is kept.
            for (int s = 0;  s < QN;  s++) {
                if (quality [s] < quality [bestIndex]
                        || quality [s] == quality [bestIndex] && count [s] < count [bestIndex]) {
                    bestIndex = s;
                }
            }

            // Ticks are evenly spaced from the rounded low end, count + 1 values in all, so the
            // first and last ticks are the rounded ends.
            si.ticks = new double[count [bestIndex] + 1];
            for (int s = 0;  s <= count [bestIndex];  s++) {
                si.ticks [s] = loZ [bestIndex] + s * range [bestIndex] / count [bestIndex];
            }
            si.d = decimals [bestIndex];
            si.w = maxPower + decimals [bestIndex];
            return si;
        }

        /*
         * Degenerate range or not enough room: just use the end points.
         */
        si.ticks    = new double[2];
        si.ticks[0] = min;
        si.ticks[1] = max;
        // The fraction digits follow the magnitude of the span, and a zero span gives magnitude 1
        // and so 0 digits.
        si.d        = (int) java.lang.Math.max (0, -orderOfMagnitude (max - min));
        si.w        = maxPower + si.d;
        return si;
    }


    public void
    setTag(String tag) {
        // Null is replaced so that drawAxis can call length and stringWidth on the tag.
        if (tag == null) {
            fTag = "";
        }
        else {
            fTag = tag;
        }
    }

    protected void
    drawAxis(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);

        g.setColor(Color.black);
        g.drawLine(0, 0, d.width, d.height);
        g.drawLine(0, d.height, d.width, 0);

        g.drawRect(0, 0, d.width - 1, d.height - 1);

        // This call also runs checkFontInfo, which is what makes fFontMet usable on the next line.
        int textLen = fTag.length() * getPixelsPerChar (HORIZONTAL);

        // The tag is centered horizontally, with its baseline a third of the way down.
        g.drawString(fTag, d.width * 1 / 2 - fFontMet.stringWidth(fTag) / 2, d.height * 1 / 3);
    }

    protected void
    OLDdrawAxis(Graphics g) {
        Dimension d = getSize();

        g.setFont(getFont());
        // Layout runs first so that the scales, fAxisRect and the screen coefficients match the
        // current size and font.
        calcDimensions (g);

        final double[] Xticks = fXscale.ticks;
        final double[] Yticks = fYscale.ticks;
        checkFontInfo();
        int textHeight = fFontMet.getHeight();

        // clear board to background color
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);


        // erase plotting area to container background color
        g.setColor(getParent().getBackground());
        // The label margins to the left of and below the plot take the parent's background, so
        // only the plotting area keeps this canvas's background; getParent must be non-null here.
        g.fillRect(0, 0, fAxisRect.x, fAxisRect.y + fAxisRect.height);
        g.fillRect(0, fAxisRect.y + fAxisRect.height,
                 d.width, d.height - (fAxisRect.y + fAxisRect.height));
        g.setColor(getForeground());

        // draw bottom axis
        int Y = fAxisRect.y + fAxisRect.height;
        g.drawLine (fAxisRect.x, Y,
                    fAxisRect.x + fAxisRect.width, Y);


        final double Xrange = Xticks[Xticks.length -1] - Xticks[0];
        int tick_len = 4;
        for (int i = 0; i < Xticks.length; i++) {

            // Each tick is drawn 4 pixels upward into the plot from the bottom edge, and its label
            // is centered under it one text height lower.
            int tickX = screenX (Xticks [i]);

            // tick goes into axis
            g.drawLine (tickX, Y, tickX, Y - tick_len);

            // label tick
            String XtickS = DoubletoString (Xticks[i], fXscale.w + 2, fXscale.d);
            g.drawString (XtickS,
                          tickX - fFontMet.stringWidth (XtickS)/2,
                          Y + textHeight);
        }

        // draw left axis
        Y = fAxisRect.y + fAxisRect.height;
        g.drawLine (fAxisRect.x, fAxisRect.y, fAxisRect.x, Y);

        final double Yrange = Yticks[Yticks.length -1] - Yticks[0];

        for (int i = 0; i < Yticks.length; i++) {

            int tickY = screenY (Yticks [i]);

            // draw tick along Y axis
            g.drawLine (fAxisRect.x, tickY, fAxisRect.x + tick_len, tickY);

            // label tick along Y axis
            int strBase = tickY + fFontMet.getAscent()/2;
            String YtickS = DoubletoString (Yticks[i], fYscale.w + 2, fYscale.d);

            g.drawString (YtickS,
                          fAxisRect.x - fFontMet.stringWidth (YtickS) - 2,
                          strBase);
        }

        // draw top axis
        g.drawLine (fAxisRect.x, fAxisRect.y, fAxisRect.x + fAxisRect.width, fAxisRect.y);

        // draw right axis
        g.drawLine (fAxisRect.x + fAxisRect.width, fAxisRect.y, fAxisRect.x + fAxisRect.width,
                    fAxisRect.y + fAxisRect.height);

        // restore original color
        g.setColor(Color.black);

    } /* OLDdrawAxis() */

    /* DEFINE TEST APP */
    private static class TestApp {
        public TestApp() {
            Frame f;

            // Opens a 340 by 280 frame whose center is an axis over 1 to 15 and 1 to 100, and
            // closing the window disposes it.
            LOAxis l = new LOAxis(
                            1, 15,
                            1, 100);

            f = new Frame("Test");
            f.addWindowListener(new WindowClosing());
            f.setLayout(new BorderLayout());
            f.setBounds(40, 60, 340, 280);
            f.add(l, "Center");
            f.setVisible(true);
        }

        private static class WindowClosing extends WindowAdapter {
            public void windowClosing(WindowEvent e) {
                e.getWindow().dispose();
            }
        }
    }


    public static void
    main(String[] argv) {
        // Any failure while building the window, errors included, is printed instead of thrown.
        try {
            TestApp testApp = new TestApp();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
