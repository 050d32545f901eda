/*
 * Keeps the layout editor's grid settings and its horizontal and vertical ruler guides. An
 * instance initializer loads the settings from preferences, and each setter writes the value back
 * only when it changes. The snapping methods compare positions with grid lines and guides within a
 * 9-pixel tolerance: snapToGrid moves a point in place, while getGridSnapRect and getGuideSnapRect
 * return the shift a rectangle needs. paintGrid draws the lines within the clip, and findGuide
 * hit-tests guides within 2 pixels. Only snap-to-grid changes are sent to registered targets, and
 * each target also gets the current state when it is added.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.services.Prefs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class encapsulating a LayoutEditor's grid display state and guides.
 */
final class LayoutGrid {
  static final int DEFAULT_GRID_WIDTH = 50;
  // Tollerance value for snapping objects one to another
  private static final int SNAP_TOL = 9;
  // Tollerance value for "hitting" a guide
  private static final int HIT_TOL = 2;
  // Preference name/keys
  static final String SNAPTOGRID = "LayoutSnapToGrid";
  static final String SHOWGRID = "LayoutShowGrid";
  static final String SHOWGUIDES = "LayoutShowGuides";
  static final String GRIDWIDTH = "LayoutGridWidth";

  private boolean fSnapToGrid;
  private boolean fShowGrid;
  private boolean fShowGuides;
  private int fGridWidth;
  /**
   * addGuide puts guides with orientation 1 here; guides with any other orientation go to
   * fVGuideList.
   */
  private Vector fHGuideList = new Vector();
  private Vector fVGuideList = new Vector();
  private Vector fTargets = new Vector(3);

  {
    // Runs before any constructor, so each instance starts from stored preferences, with all flags
    // defaulting to true and the width to 50.
    fSnapToGrid = Prefs.getBooleanPref(SNAPTOGRID, true);
    fShowGrid = Prefs.getBooleanPref(SHOWGRID, true);
    fShowGuides = Prefs.getBooleanPref(SHOWGUIDES, true);
    fGridWidth = Prefs.getIntegerPref(GRIDWIDTH, DEFAULT_GRID_WIDTH);
  }

  void setSnapToGrid(boolean snap) {
    if (snap != fSnapToGrid) {
      // Only a real change writes the preference and notifies the targets.
      fSnapToGrid = snap;
      Prefs.setBooleanPref(SNAPTOGRID, fSnapToGrid);
      notifyTargets();
    }
  }

  boolean getSnapToGrid() {
    return fSnapToGrid;
  }

  void setShowGrid(boolean show) {
    if (fShowGrid != show) {
      // Unlike snap-to-grid, the show flags and grid width are not sent to the targets.
      fShowGrid = show;
      Prefs.setBooleanPref(SHOWGRID, fShowGrid);
    }
  }

  boolean getShowGrid() {
    return fShowGrid;
  }

  void setShowGuides(boolean show) {
    if (fShowGuides != show) {
      fShowGuides = show;
      Prefs.setBooleanPref(SHOWGUIDES, fShowGuides);
    }
  }

  boolean getShowGuides() {
    return fShowGuides;
  }

  void setGridWidth(int width) {
    if (fGridWidth != width) {
      fGridWidth = width;
      Prefs.setIntegerPref(GRIDWIDTH, fGridWidth);
    }
  }

  int getGridWidth() {
    return fGridWidth;
  }

  /**
   * Example with width 50 and xSize 0: x 104 has remainder 4 and becomes 100; x 146 is 4 below 150
   * and becomes 150; x 125 stays put. The size arguments are added after snapping, so the point
   * lands that far past the line.
   */
  void snapToGrid(Point pt, int xSize, int ySize) {
    int xFactor;
    int yFactor;
    int xErr;
    int yErr;

    if (fSnapToGrid) {
      xFactor = pt.x/fGridWidth;
      yFactor = pt.y/fGridWidth;
      xErr = pt.x - (xFactor * fGridWidth);
      yErr = pt.y - (yFactor * fGridWidth);

      if (xErr < SNAP_TOL)
        pt.x = (xFactor * fGridWidth) + xSize;
      else if (fGridWidth - xErr < SNAP_TOL)
        pt.x = ((xFactor + 1) * fGridWidth) + xSize;

      if (yErr < SNAP_TOL)
        pt.y = (yFactor * fGridWidth) + ySize;
      else if (fGridWidth - yErr < SNAP_TOL)
        pt.y = ((yFactor + 1) * fGridWidth) + ySize;

    }

    // Guides apply even when grid snapping is off, and they test the value after any grid snap,
    // size included; when several guides match, the last one wins.
    Enumeration e = fHGuideList.elements();
    while (e.hasMoreElements()) {
      RulerGuide rg = (RulerGuide) e.nextElement();
      if (Math.abs(rg.getLocation() - pt.y) < SNAP_TOL)
        pt.y = rg.getLocation() + ySize;
    }

    e = fVGuideList.elements();
    while (e.hasMoreElements()) {
      RulerGuide rg = (RulerGuide) e.nextElement();
      if (Math.abs(rg.getLocation() - pt.x) < SNAP_TOL)
        pt.x = rg.getLocation() + xSize;
    }
  }

  /**
   * Returns the shift that aligns r's left or top edge with a grid line from 0 through the
   * maximum, falling back to the right or bottom edge. A later line overwrites an earlier match.
   * Example with width 50 and xMax 200: r.x 47, width 20 snaps left to 50, giving x shift 3; r.x
   * 20, width 28 has its right edge 2 short of 50, giving 2 + 1 = 3.
   */
  Point getGridSnapRect(Rectangle r, int xMax, int yMax) {
    int index;
    int tmp;
    Point snap = new Point(0,0);
    int xngrids = xMax/fGridWidth;
    int yngrids = yMax/fGridWidth;

    for (index = 0; index <= xngrids; index++) {
      tmp = index * fGridWidth;
      if (r.x - tmp > 0) {
        if (r.x - tmp <= SNAP_TOL)
          snap.x = (r.x - tmp) * -1;
      } else {
        // Moving right is allowed only if the shifted rectangle still ends within the maximum.
        if (tmp - r.x <= SNAP_TOL)
          if (r.x + (tmp -r.x) + r.width <= xMax)
            snap.x = tmp - r.x;
      }
      // Once snap.x is nonzero, the right edge is no longer tested against later lines.
      if (snap.x == 0) { // no snap has been found so check right side
        tmp = (r.x + r.width) - tmp;
        if (tmp > 0) {
          if (tmp <= SNAP_TOL)
            snap.x = (tmp * -1) + 1;
        } else {
          if ((index * fGridWidth) - (r.x + r.width) <= SNAP_TOL)
            snap.x = (index * fGridWidth) - (r.x + r.width) + 1;
        }
      }
    }

    for (index = 0; index <= yngrids; index++) {
      tmp = index * fGridWidth;
      if (r.y - tmp > 0) {
        if (r.y - tmp <= SNAP_TOL)
          snap.y = (r.y - tmp) * -1;
      } else {
        if ((tmp - r.y <= SNAP_TOL))
          if ((r.y + (tmp -r.y)) + r.height <= yMax)
            snap.y = tmp - r.y;
      }
      if (snap.y == 0) { // no snap has been found so check bottom side
        tmp = (r.y + r.height) - tmp;
        if (tmp > 0) {
          if (tmp <= SNAP_TOL)
            snap.y = (tmp * -1) + 1;
        } else {
          if ((index * fGridWidth) - (r.y + r.height) <= SNAP_TOL)
            snap.y = (index * fGridWidth) - (r.y + r.height) + 1;
        }
      }
    }

    return snap;
  }

  /**
   * Works like getGridSnapRect, but against guide locations: horizontal guides set the y shift and
   * vertical guides the x shift. Moving the right or bottom edge back onto a guide also needs r.x
   * or r.y minus the overlap to stay positive.
   */
  Point getGuideSnapRect(Rectangle r, int xMax, int yMax) {
    Rectangle tr = new Rectangle(0, 0, 0, 0);
    int index;
    int tmp;
    Point snap = new Point(0,0);

    tr.x = r.x;
    tr.y = r.y;
    tr.width = r.width;
    tr.height = r.height;

    Enumeration e = fHGuideList.elements();
    while (e.hasMoreElements()) {
      RulerGuide rg = (RulerGuide) e.nextElement();
      index = rg.getLocation();
      if (r.y - index > 0) {
        if (r.y - index <= SNAP_TOL)
          snap.y = (r.y - index) * -1;
      } else {
        if (index - r.y <= SNAP_TOL)
          if (r.y + (index -r.y) + r.height <= yMax)
            snap.y = index - r.y;
      }
      if (snap.y == 0) { // no snap has been found so check bottom side
        tmp = (r.y + r.height) - index;
        if (tmp > 0) {
          if (tmp <= SNAP_TOL && r.y - tmp > 0)
            snap.y = (tmp * -1) + 1;
        } else {
          if (index - (r.y + r.height) <= SNAP_TOL)
            snap.y = (index - (r.y + r.height)) + 1;
        }
      }
    }

    e = fVGuideList.elements();
    while (e.hasMoreElements()) {
      RulerGuide rg = (RulerGuide) e.nextElement();
      index = rg.getLocation();
      if (r.x - index > 0) {
        if (r.x - index <= SNAP_TOL)
          snap.x = (r.x - index) * -1;
      } else {
        if (index - r.x <= SNAP_TOL)
          if (r.x + (index -r.x) + r.width <= xMax)
            snap.x = index - r.x;
      }
      if (snap.x == 0) { // no snap has been found so check right side
        tmp = (r.x + r.width) - index;
        if (tmp > 0) {
          if (tmp <= SNAP_TOL && r.x - tmp > 0)
            snap.x = (tmp * -1) + 1;
        } else {
          if (index - (r.x + r.width) <= SNAP_TOL)
            snap.x = (index - (r.x + r.width)) + 1;
        }
      }
    }
    tr.translate(snap.x, snap.y);
    return snap;
  }

  void paintGrid(Graphics g) {
    Rectangle clip = g.getClipBounds();
    Color oldColor = g.getColor();
    Color browserHighlight = Color.blue;
    if (fShowGrid) {
      g.setColor(LayoutArea.getCorrectedColor(oldColor, Decorations.getColor(9)));

      // Integer division rounds the start down to a multiple of the width; for example clip.y 73
      // with width 50 starts at 50.
      for (int y = clip.y/fGridWidth * fGridWidth; y < clip.y + clip.height; y+=fGridWidth)
        g.drawLine(clip.x, y, clip.x + clip.width, y);

      for (int x = clip.x/fGridWidth * fGridWidth; x < clip.x + clip.width; x+=fGridWidth)
        g.drawLine(x, clip.y, x, clip.y + clip.height);
    }


    if (fShowGuides) {
      // Guides span the whole clip in blue, adjusted against the original color; that color is
      // restored afterwards.
      g.setColor(LayoutArea.getCorrectedColor(oldColor, browserHighlight));
      int index;
      Enumeration e = fHGuideList.elements();
      while (e.hasMoreElements()) {
        index = ((RulerGuide) e.nextElement()).getLocation();
        g.drawLine(clip.x, index, clip.x + clip.width, index);
      }
      e = fVGuideList.elements();
      while (e.hasMoreElements()) {
        index = ((RulerGuide) e.nextElement()).getLocation();
        g.drawLine(index, clip.y, index, clip.y + clip.height);
      }
    }

    g.setColor(oldColor);
  }

  /**
   * Vector allows duplicates, and removeGuide takes out only the first match.
   */
  void addGuide(RulerGuide rg) {
    if (rg.getOrientation() == 1) {
      fHGuideList.addElement(rg);
    } else {
      fVGuideList.addElement(rg);
    }
  }

  void removeGuide(RulerGuide rg) {
    if (rg.getOrientation() == 1) {
      fHGuideList.removeElement(rg);
    } else {
      fVGuideList.removeElement(rg);
    }
  }

  /**
   * Hidden guides cannot be hit, and horizontal guides are checked first; the range is inclusive,
   * so pos.y 100 hits a guide anywhere from 98 to 102.
   */
  RulerGuide findGuide(Point pos) {
    RulerGuide rg;

    if (fShowGuides) {
      Enumeration e = fHGuideList.elements();
      while (e.hasMoreElements()) {
        rg = (RulerGuide)e.nextElement();
        if (rg.getLocation() >= pos.y - HIT_TOL &&
            rg.getLocation() <= pos.y + HIT_TOL)
          return rg;
      }

      e = fVGuideList.elements();
      while (e.hasMoreElements()) {
        rg = (RulerGuide)e.nextElement();
        if (rg.getLocation() >= pos.x - HIT_TOL &&
            rg.getLocation() <= pos.x + HIT_TOL)
          return rg;
      }
    }
    return null;
  }

  void addLayoutGridTarget(LayoutGridTarget lgt) {
    if (lgt != null) {
      // A null target is ignored; a new one is told the current state at once.
      fTargets.addElement(lgt);
      lgt.snapToGridChanged(fSnapToGrid);
    }
  }

  void removeLayoutGridTarget(LayoutGridTarget lgt) {
    fTargets.removeElement(lgt);
  }

  void notifyTargets() {
    if (!fTargets.isEmpty()) {
      Enumeration e = fTargets.elements();
      while (e.hasMoreElements()) {
        ((LayoutGridTarget) e.nextElement()).snapToGridChanged(fSnapToGrid);
      }
    }
  }
}
