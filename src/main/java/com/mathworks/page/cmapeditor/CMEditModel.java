/*
 * Holds the editable state of a colormap editor: one color cell per colormap row, plus an ordered
 * list of color markers whose colors the cells are interpolated between. It also keeps the color
 * limits and the interpolation space. Loading a map builds the cells and places markers wherever
 * the color's step from row to row changes by more than CTOL. Editing a marker's color, deleting
 * markers or switching space re-interpolates the cells between neighboring markers. Cell and
 * marker mutators call setChanged and notify observers, usually passing the bounds to repaint.
 * Results leave through the editor's queue as a full N-by-3 map or as a pair of color limits.
 */
package com.mathworks.page.cmapeditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Observable;

class CMEditModel extends Observable {

    /**
     * Tolerance on the second difference of each channel: an interior row becomes a marker when
     * its step from the previous row and its step to the next row differ by more than this in any
     * channel. It is assigned in the static block at the end.
     */
    public static double CTOL;

    private CMEditor editor;

    /**
     * The cell list has one CMColorCell per colormap row, in row order. The marker list is ordered
     * by cell index, and after a load its first and last entries are the first and last rows.
     */
    protected LinkedList colorCellList = null;
    protected LinkedList colorMarkerList = null;
    protected LinkedList selectedMarkerList = null;

    /**
     * Counts taken while the lists are built; the add and remove methods leave them unchanged.
     * ccSize is also the divisor in getCDataAtColormapIndex.
     */
    protected int cmSize = 0;
    protected int ccSize = 0;

    protected CMColorMarker selectedCMarker = null;
    /**
     * -1 means no marker is selected.
     */
    protected int selectedCMarkerIndex = -1;

    protected double[][] dblcmap;
    /**
     * Copy of the last map loaded or sent, used by resetColorMapModel and sendMatlabOldCmap.
     */
    protected double[][] oldcmap;
    protected double[] clim = new double[2];
    protected double[] oldclim = new double[2];

    /**
     * 0 selects RGB interpolation and any other value selects HSV; setBestColorMapModel writes 1
     * for HSV.
     */
    protected int cspace = 0;

    /**
     * Scratch graphics shared by setSelectedMarkerColor and deleteSelectedMarkers, obtained and
     * disposed within each call.
     */
    private Graphics2D g2;

    private CMColorChooser colorChooser = null;
    protected boolean allowupdate = true;

    public CMEditModel(CMEditor editor) {
       this.editor = editor;
    }

    /**
     * Rebuilds cells and markers in whichever space cspace already names, then clears the
     * selection.
     */
    public void setColorMapModel(double[][] inmap) {
        if (cspace == 0) {
            setColorMapModelRGB(inmap);
        }else{
            setColorMapModelHSV(inmap);
        }
        setSelectedColorMarker(null);
    }

    public void setBestColorMapModel(double[][] inmap) {
        int rgb_nm = testRGBNumberOfMarkers(inmap);
        int hsv_nm = testHSVNumberOfMarkers(inmap);
        // Picks the space that needs fewer interior markers, and ties go to RGB. For a straight
        // RGB ramp the RGB count is 0, so RGB is kept whatever HSV gives.
        if (rgb_nm <= hsv_nm) {//set up for RGB
            setColorMapModelRGB(inmap);
            cspace = 0;
            editor.getFrame().setInterpModeCombo(0);
        }else{//set up for HSV
            setColorMapModelHSV(inmap);
            cspace = 1;
            editor.getFrame().setInterpModeCombo(1);
        }
        setSelectedColorMarker(null);
    }

    public void setColorMapModelRGB(double[][] inmap) {
        // The incoming map is saved first so that a later reset returns to it.
        setOldCmap(inmap);
        // Clearing notifies observers with no argument before the lists are replaced.
        if (colorCellList != null) {
            clearColorCells();
            colorCellList = null;
            ccSize = 0;
        }
        if (colorMarkerList != null) {
            clearColorMarkers();
            colorMarkerList = null;
            cmSize = 0;
        }

        colorCellList = new LinkedList();
        colorMarkerList = new LinkedList();
        selectedCMarker = null;

        int x0 = CMED.X0;
        int cmy = CMED.CMKR_Y;
        int ccy = CMED.CCELL_Y;
        int cw = CMED.CELL_W;
        int ch = CMED.CELL_H;

        int cindex = 0;
        for (int i = 0; i < inmap.length; i++) {
            addColorCell(new CMColorCell(x0, ccy, cw, ch, i,
               new Color((float)inmap[i][0],(float)inmap[i][1],(float)inmap[i][2])
            ));
            ccSize++;

            // Example: red values 0, 0.5, 0.6 give steps 0.5 and 0.1, which differ by 0.4 > CTOL,
            // so the middle row becomes a marker. The values 0, 0.5, 1.0 have equal steps and give
            // no marker.
            if (i == 0 || i == inmap.length-1) {//automatically make ends markers
                addColorMarker(new CMColorMarker(true, x0, cmy, cw, ch, i,
                   new Color((float)inmap[i][0],(float)inmap[i][1],(float)inmap[i][2])));
                cindex++;
               cmSize++;
            }else{//middle ones need checks
               //check to see if its a true marker
               double dr1, dg1, db1;
               double dr2, dg2, db2;

               dr1 = inmap[i][0] - inmap[i-1][0];
               dg1 = inmap[i][1] - inmap[i-1][1];
               db1 = inmap[i][2] - inmap[i-1][2];
               dr2 = inmap[i+1][0] - inmap[i][0];
               dg2 = inmap[i+1][1] - inmap[i][1];
               db2 = inmap[i+1][2] - inmap[i][2];
               //check these difference to see whether colors are 'discontinuous'
               if (Math.abs(dr1-dr2) > CTOL || Math.abs(dg1-dg2) > CTOL ||
                     Math.abs(db1-db2) > CTOL) {
                  addColorMarker(new CMColorMarker(false, x0, cmy, cw, ch, i,
                     new Color((float)inmap[i][0],(float)inmap[i][1],(float)inmap[i][2])));
                  cindex++;
                  cmSize++;
               }
            }
            // Cells and markers share the same x, advancing one cell width per row.
            x0 += CMED.CELL_W;
        }
          // The view is sized to the number of cells just built.
          editor.getView().updateViewSize(ccSize);
    }

    public void setColorMapModelHSV(double[][] inmap) {
        setOldCmap(inmap);
        if (colorCellList != null) {
            clearColorCells();
            colorCellList = null;
            ccSize = 0;
        }
        if (colorMarkerList != null) {
            clearColorMarkers();
            colorMarkerList = null;
            cmSize = 0;
        }
        colorCellList = new LinkedList();
        colorMarkerList = new LinkedList();
        selectedCMarker = null;

        int x0 = CMED.X0;
        int cmy = CMED.CMKR_Y;
        int ccy = CMED.CCELL_Y;
        int cw = CMED.CELL_W;
        int ch = CMED.CELL_H;

        // All rows are converted to HSV up front so that each test can read both neighbors.
        double[][] hsvcmap = new double[inmap.length][3];
        hsvcmap = cmedRGB2HSV(inmap, hsvcmap);
        double dh1, dh2;
        double ds1, ds2;
        double dv1, dv2;
        double runningdh = 0;

        int cindex = 0;
        for (int i = 0; i < inmap.length; i++) {
            addColorCell(new CMColorCell(x0, ccy, cw, ch, i,
               new Color((float)inmap[i][0],(float)inmap[i][1],(float)inmap[i][2])
            ));
            ccSize++;

            if (i == 0 || i == inmap.length-1) {//automatically make ends markers
                addColorMarker(new CMColorMarker(true, x0, cmy, cw, ch, i,
                   new Color((float)inmap[i][0],(float)inmap[i][1],(float)inmap[i][2])));
                cindex++;
               cmSize++;
            }else{//middle ones need checks
               dh1 = hsvcmap[i][0] - hsvcmap[i-1][0];
               ds1 = hsvcmap[i][1] - hsvcmap[i-1][1];
               dv1 = hsvcmap[i][2] - hsvcmap[i-1][2];
               dh2 = hsvcmap[i+1][0] - hsvcmap[i][0];
               ds2 = hsvcmap[i+1][1] - hsvcmap[i][1];
               dv2 = hsvcmap[i+1][2] - hsvcmap[i][2];
               // runningdh is the signed hue change since the last marker. Besides the
               // second-difference test, a marker is forced once the run would pass 0.40. With hue
               // steps of 0.15, row 2 gives 0.30 + 0.15 = 0.45, so a marker is placed there and
               // the sum resets.
               runningdh += dh1;

               //check these difference to see whether colors are 'discontinuous'
               if (Math.abs(dh1-dh2) > CTOL || Math.abs(ds1-ds2) > CTOL ||
                     Math.abs(dv1-dv2) > CTOL || (runningdh+dh2) > 0.40) {
                  addColorMarker(new CMColorMarker(false, x0, cmy, cw, ch, i,
                     new Color((float)inmap[i][0],(float)inmap[i][1],(float)inmap[i][2])));
                  cindex++;
                  cmSize++;
                  runningdh = 0;
               }
            }
            x0 += CMED.CELL_W;
        }
          editor.getView().updateViewSize(ccSize);
    }

    /**
     * Counts only interior rows, so the two ends are never included; maps with fewer than three
     * rows give 0. The HSV counterpart applies only the second-difference test, without the
     * running-hue limit used when building.
     */
    protected int testRGBNumberOfMarkers(double[][] inmap) {
        int result = 0;
        boolean markdetect = false;
        double dr1, dg1, db1;
        double dr2, dg2, db2;
        for (int i=1; i < inmap.length-1; i++) {
            dr1 = inmap[i][0] - inmap[i-1][0];
            dg1 = inmap[i][1] - inmap[i-1][1];
            db1 = inmap[i][2] - inmap[i-1][2];
            dr2 = inmap[i+1][0] - inmap[i][0];
            dg2 = inmap[i+1][1] - inmap[i][1];
            db2 = inmap[i+1][2] - inmap[i][2];
            if (Math.abs(dr1-dr2) > CTOL || Math.abs(dg1-dg2) > CTOL ||
                  Math.abs(db1-db2) > CTOL) {
               markdetect = true;
            }
            if (markdetect) {
               result++;
               markdetect = false;
            }
        }
        return result;
    }

    protected int testHSVNumberOfMarkers(double[][] inmap) {
        double[][] hsvcmap = new double[inmap.length][3];
        hsvcmap = cmedRGB2HSV(inmap, hsvcmap);

        int result = 0;
        boolean markdetect = false;
        double dh1, dh2;
        double ds1, ds2;
        double dv1, dv2;
        for (int i=1; i < inmap.length-1; i++) {
            dh1 = hsvcmap[i][0] - hsvcmap[i-1][0];
            ds1 = hsvcmap[i][1] - hsvcmap[i-1][1];
            dv1 = hsvcmap[i][2] - hsvcmap[i-1][2];
            dh2 = hsvcmap[i+1][0] - hsvcmap[i][0];
            ds2 = hsvcmap[i+1][1] - hsvcmap[i][1];
            dv2 = hsvcmap[i+1][2] - hsvcmap[i][2];
            if (Math.abs(dh1-dh2) > CTOL || Math.abs(ds1-ds2) > CTOL ||
                  Math.abs(dv1-dv2) > CTOL) {
               markdetect = true;
            }
            if (markdetect) {
               result++;
               markdetect = false;
            }
        }
        return result;
    }

    /**
     * Re-interpolates every segment using the current markers and cspace, without re-detecting
     * markers. The map is sent once at the end if auto-update is on.
     */
    public void recalcCells() {
        Graphics2D g2 = null;
        CMColorMarker Cmarker1 = null;
        CMColorMarker Cmarker2 = null;
        ListIterator iterator = this.getColorMarkerIterator();
        g2 = (Graphics2D)editor.getView().getGraphics();
        g2.setXORMode(editor.getFrame().getBackground());//draw with it
        g2.setPaintMode();
        // Slides along consecutive pairs: with markers A, B, C it updates A–B and then B–C,
        // reusing B as the next start so no marker is read twice.
        while (iterator.hasNext()) {//cycle through consecutive pairs of color markers
            if (Cmarker2 == null) {
                Cmarker1 = (CMColorMarker)(iterator.next());
            } else {
                Cmarker1 = Cmarker2;
            }
            if (iterator.hasNext()) {//check to make sure theres more
                Cmarker2 = (CMColorMarker)(iterator.next());
                updateColorCellsBetweenMarkers(Cmarker1, Cmarker2, false);
            }
        }
       //update matlab image
       if (editor.getAutoUpdate()) this.sendMatlabUpdate();
       g2.dispose();
       g2 = null;
    }

    /**
     * Both the current and the old limits take the new pair and the text fields are refreshed. The
     * limits are forwarded only when modch is 1.
     */
    public void setColorLimits(double[] lims, int modch) {
         for (int i = 0; i < 2; i++) {
             clim[i] = lims[i];
             oldclim[i] = lims[i];
         }
         editor.getFrame().setColorLimitsText(0, clim[0]);
         editor.getFrame().setColorLimitsText(1, clim[1]);
         if(modch == 1)
             updateMatlabClim();
    }

    /**
     * type 0 is the lower limit and type 1 the upper, matching the text-field indices; this form
     * always forwards the new limits.
     */
    public void setColorLimits(int type, double val) {
         clim[type] = val;
         oldclim[type] = val;
         editor.getFrame().setColorLimitsText(type, clim[type]);
         updateMatlabClim();
    }

    /**
     * Rewrites the text fields from the stored limits without changing them.
     */
    public void resetColorLimits(){
         editor.getFrame().setColorLimitsText(0, clim[0]);
         editor.getFrame().setColorLimitsText(1, clim[1]);
    }

    //CMColorCell methods
    public void clearColorCells() {
        colorCellList.clear();
        setChanged();
        notifyObservers();
    }

    /**
     * Observers are notified only when the cell was actually present.
     */
    public boolean removeColorCell(CMColorCell cC) {
       boolean result;
       result = colorCellList.remove(cC);
       if (result) {
          this.setChanged();
          this.notifyObservers(cC.getBounds());
       }
       return result;
    }


    public void addColorCell(CMColorCell cc) {
        colorCellList.add(cc);
        setChanged();
        notifyObservers(cc.getBounds());
    }

    public Iterator getColorCellIterator() {
        return colorCellList.listIterator();
    }

    public int getColorCellListSize() {
        return colorCellList.size();
    }

    /**
     * Recolors every cell from c1's index to c2's index inclusive, linearly in RGB or along the
     * shorter way round the hue circle in HSV. It requires c1's index to be at most c2's and the
     * list to hold cells up to c2's index; otherwise iterator.next throws.
     */
    public void updateColorCellsBetweenMarkers(CMColorMarker c1, CMColorMarker c2, boolean updatexn) {
        float[] comparray = new float[3];
        if (c1 == null || c2 == null) return;

        int i2, j2, i, j;
        i2 = c1.getCellindex();
        j2 = c2.getCellindex();

       Color color1, color2;
       color1 = c1.getColor();
       color2 = c2.getColor();

       double[][] rgb = new double[2][3];
       double[][] hsv = new double[2][3];
       double factor;
       double[] chanrgb = new double[3];

       //get colors' values
       comparray = c1.getColor().getColorComponents(comparray);

       for (int f = 0; f < 3; f++) {
          rgb[0][f] = comparray[f];
       }
       comparray = c2.getColor().getColorComponents(comparray);

       for (int r = 0; r < 3; r++) {
           rgb[1][r] = comparray[r];
       }
       Iterator iterator = getColorCellIterator();
       CMColorCell C1;
       //go to head of interpolation
       i = 0;
       // Advances the iterator past the i2 cells before the segment, so the next call to next
       // returns cell i2.
       while (i<i2) {
          if (iterator.hasNext()) {
              C1 = (CMColorCell)(iterator.next());
          }else break;
          i++;
       }

       if (cspace == 0) {//do rgb interpolation
          for (i=i2; i<=j2; i++) {
             C1 = (CMColorCell)(iterator.next());//get next unchecked color cell
             // Example: red (1,0,0) at cell 2 and blue (0,0,1) at cell 6; cell 4 has factor 2/4 =
             // 0.5 and gets (0.5,0,0.5).
             factor = (double)(i-i2)/(double)(j2-i2);


             for (j = 0; j<3; j++) {//interpolate from color1 -> color2
                chanrgb[j] = rgb[0][j] + (rgb[1][j]-rgb[0][j])*factor;
             }

             C1.setColor(new Color((float)chanrgb[0],(float)chanrgb[1],(float)chanrgb[2]));
             this.setChanged();
             this.notifyObservers(C1.getBounds());
          }

       }else{//do hsv interpolation
          // Only the two end colors are converted; each cell's HSV is interpolated and converted
          // back one row at a time.
          hsv = cmedRGB2HSV(rgb, hsv);//convert rgb -> hsv

          double[][] hsvout = new double[2][3];
          double[][] rgbout = new double[2][3];

          for (i = i2; i<=j2; i++) {
             C1 = (CMColorCell)(iterator.next());
             //do interpolation on hue
             double hue1, hue2, mag, dmag, ratio, hratio, dhratio;
             double pos;

             //set values
             hue1 = hsv[0][0];
             hue2 = hsv[1][0];
             pos = (double)(i-i2)/(double)(j2-i2);

             // Hue is a fraction of a circle. mag is the upward distance and dmag the distance
             // going down through 0. Example: hue1 0.1, hue2 0.9 gives mag 0.8 and dmag 0.2, so it
             // goes down. dhratio is 0.5, pos 0.25 gives 0.05, and pos 0.75 gives 1 - 0.1*0.5 =
             // 0.95.
             if (hue2 > hue1) {
                mag = hue2-hue1;
                dmag = hue1 + (1.0-hue2);
                if (mag <= dmag) {
                   hratio = hue1 + (hue2-hue1)*pos;
                }else{
                   ratio = (1.0-hue2)/dmag;
                   dhratio = hue1/dmag;
                   if (pos < dhratio) {
                      hratio = hue1*(1.0-(pos/dhratio));
                   }else if (pos == dhratio) {
                      hratio = 0.0;
                   }else{
                      hratio = 1.0-((1.0-hue2)*((pos-dhratio)/ratio));
                   }
                }
             }else{
                // Mirror case going up through 1. Example: hue1 0.9, hue2 0.1 gives dmag 0.2 and
                // ratio 0.5, so pos 0.25 gives 0.95 and pos 0.75 gives 0.1*0.5 = 0.05. HSBtoRGB
                // uses only the fractional part of the hue, so the 1.0 at the crossing is the same
                // color as 0.
                mag = hue1-hue2;
                dmag = 1-hue1+hue2;
                if (mag <= dmag) {
                   hratio = hue1+(hue2-hue1)*pos;
                }else{
                   ratio = (1.0-hue1)/dmag;
                   dhratio = hue2/dmag;
                   if (pos < ratio) {
                      hratio = hue1+((1.0-hue1)*(pos/ratio));
                   }else if (pos == ratio) {
                      hratio = 1.0;
                   }else{
                      hratio = hue2*((pos-ratio)/dhratio);
                   }
                }
             }
             //store results
             hsvout[0][0] = hratio;

             //interpolate saturation and value
             for (j = 1; j<3; j++) {
                // Saturation and value move linearly with pos.
                hsvout[0][j] = hsv[0][j] + (hsv[1][j]-hsv[0][j])*pos;
             }
             //convert back
             rgbout = cmedHSV2RGB(hsvout, rgbout);

             // Only row 0 of hsvout and rgbout is used; the second row is carried along unused by
             // the converters.
             C1.setColor(new Color((float)rgbout[0][0], (float)rgbout[0][1], (float)rgbout[0][2]));

             this.setChanged();
             this.notifyObservers(C1.getBounds());
          }
       }

      // The map is sent only if the caller asks and auto-update is on, so several segment updates
      // can share a single send.
      if (updatexn && editor.getAutoUpdate()) this.sendMatlabUpdate();
    }

    /**
     * Reloads the saved map in the current space and pushes it out; nothing happens if no map was
     * ever saved.
     */
    public void resetColorMapModel() {
        if (oldcmap != null) {
           setColorMapModel(oldcmap);
           this.sendMatlabUpdate();
        }
    }

    /**
     * Reads the current color of every cell into an N-by-3 array and queues it. The array is then
     * stored as the reset baseline, so a later reset returns to the last map sent.
     */
    public void sendMatlabUpdate() {
       float[] comparray = new float[3];

       dblcmap = new double[this.colorCellList.size()][3];

       for (int r=0; r < this.colorCellList.size(); r++) {
           comparray = ((CMColorCell)colorCellList.get(r)).getColor().getColorComponents(comparray);
           dblcmap[r][0] = comparray[0];
           dblcmap[r][1] = comparray[1];
           dblcmap[r][2] = comparray[2];
       }
       editor.getMatlabQue().tryMLUpdate(dblcmap);
       this.setOldCmap(dblcmap);
    }

    /**
     * Queues the saved baseline without touching the cells.
     */
    public void sendMatlabOldCmap() {
        if (oldcmap != null) {
           editor.getMatlabQue().tryMLUpdate(oldcmap);
        }
    }

    //CMColorMarker methods
    public void clearColorMarkers() {
        colorMarkerList.clear();
        setChanged();
        notifyObservers();
    }

    /**
     * Observers are notified only when the marker was actually present.
     */
    public boolean removeColorMarker(CMColorMarker cm) {
        boolean result;
        result = colorMarkerList.remove(cm);
        if (result) {
           this.setChanged();
           this.notifyObservers(cm.getBounds());
        }
        return result;
    }

    public void addColorMarker(CMColorMarker cm) {
        colorMarkerList.add(cm);
        setChanged();
        notifyObservers(cm.getBounds());
    }

    /**
     * Inserts at a list position; the caller must pick a position that keeps the markers ordered
     * by cell index.
     */
    public void addColorMarker(int index, CMColorMarker cm) {
        colorMarkerList.add(index, cm);
        setChanged();
        notifyObservers(cm.getBounds());
    }

    /**
     * The marker gets a new Color built from the three RGB components only, dropping any alpha.
     */
    public void setColorMarkerColor(CMColorMarker cm, Color color) {
        float[] comparray = new float[3];
        comparray = color.getColorComponents(comparray);
        cm.setColor(new Color(comparray[0], comparray[1], comparray[2]));
        this.setChanged();
        notifyObservers(cm.getBounds());
    }

    public void setColorMarkerSelected(CMColorMarker cm, boolean b) {
        cm.setSelected(b);
        setChanged();
        notifyObservers(cm.getBounds());
    }

    /**
     * Also enables or disables the frame's edit-color and delete controls. The index comes from
     * indexOf, giving -1 if the marker is not in the list.
     */
    public void setSelectedColorMarker(CMColorMarker cm) {
        if (cm == null) {// deselecting
            selectedCMarker = null;
            selectedCMarkerIndex = -1;
            editor.getFrame().setEditColorEnabled(false);
            editor.getFrame().setDeleteNodeEnabled(false);
        }else{
            selectedCMarker = cm;
            selectedCMarkerIndex = (colorMarkerList.indexOf(cm));
            editor.getFrame().setEditColorEnabled(true);
            editor.getFrame().setDeleteNodeEnabled(true);
        }
    }

    /**
     * Any index other than -1 must be valid for the marker list, or get throws.
     */
    public void setSelectedColorMarkerIndex(int index) {
        selectedCMarkerIndex = index;
        if(index == -1) {
            selectedCMarker = null;
            selectedCMarkerIndex = -1;
        }else{
            selectedCMarker = (CMColorMarker)colorMarkerList.get(index);
            selectedCMarkerIndex = index;
        }
    }

    public CMColorMarker getColorMarkerAtIndex(int index) {
        return (CMColorMarker)(colorMarkerList.get(index));
    }

    public CMColorMarker getSelectedColorMarker() {
        return selectedCMarker;
    }

    public int getSelectedColorMarkerIndex() {
        return selectedCMarkerIndex;
    }

    /**
     * Notifies once with the old bounds and once with the new ones, so observers repaint both
     * where the marker was and where it moves to.
     */
    public void setColorMarkerCellindex(CMColorMarker cm, int index) {
        this.setChanged();
        notifyObservers(cm.getBounds());
        cm.setCellindex(index);
        cm.modifyPos(CMED.X0+(index* CMED.CELL_W), CMED.CMKR_Y);
        this.setChanged();
        notifyObservers(cm.getBounds());
    }

    public int getColorMarkerListSize() {
        return colorMarkerList.size();
    }

    public ListIterator getColorMarkerIterator() {
        return colorMarkerList.listIterator();
    }

    /**
     * Maps a cell index linearly onto the color limits. Example: limits [0,10], ccSize 64 and
     * index 32 give 5; the last index, 63, gives about 9.84.
     */
    public double getCDataAtColormapIndex(int index) {
         return clim[0] + (clim[1] - clim[0]) * ((double)index / (double)ccSize);
    }

    public void updateMatlabClim() {
            double[] newlim = new double[2];
            newlim[0] = clim[0];
            newlim[1] = clim[1];
            editor.getMatlabQue().MATLAB_UpdateClim(newlim);
    }

    /**
     * Changes only the interpolation of existing markers; they are not re-detected for the new
     * space.
     */
    public void processNewCspace(int mode) {
        cspace = mode;
        recalcCells();
    }

    /**
     * Sends all four components, including alpha, of the selected marker's color; does nothing
     * with no selection.
     */
    public void chooseSelectedMarkerColor() {
        Color color = null;
        CMColorMarker colorMarker = editor.getModel().getSelectedColorMarker();

        if (colorMarker != null) {
            color = colorMarker.getColor();
            double[] clrarr = new double[4];
            float[] fclrarr = new float[4];
            fclrarr = color.getComponents(fclrarr);
            for (int t = 0; t < clrarr.length; t++) clrarr[t] = fclrarr[t];
            editor.getMatlabQue().MATLAB_ChooseMarkerColor(clrarr);
        }
    }

    /**
     * Recolors the selected marker and then re-interpolates its neighboring segments. The first
     * marker updates only toward the next one, the last only from the previous one, and an
     * interior marker both ways. This assumes a selection and at least two markers.
     */
    public void setSelectedMarkerColor(double[] clr) {
        Color color = null;
        color = new Color((float)clr[0], (float)clr[1], (float)clr[2]);

       CMColorMarker colorMarker = editor.getModel().getSelectedColorMarker();
       int indxn = editor.getModel().getSelectedColorMarkerIndex();
       g2 = (Graphics2D)editor.getView().getGraphics();
       g2.setXORMode(editor.getView().getBackground());//draw with it

       //set selectedMarkerColor
       editor.getModel().setColorMarkerColor(colorMarker, color);

       g2.setPaintMode();

       CMColorMarker mkr1, mkr2;
       if (indxn == 0) {
           mkr2 = editor.getModel().getColorMarkerAtIndex(indxn+1);
           editor.getModel().updateColorCellsBetweenMarkers(colorMarker, mkr2, true);
       }else if (indxn == editor.getModel().getColorMarkerListSize()-1) {
           mkr1 = editor.getModel().getColorMarkerAtIndex(indxn-1);
           editor.getModel().updateColorCellsBetweenMarkers(mkr1, colorMarker, true);
       }else{
           mkr1 = editor.getModel().getColorMarkerAtIndex(indxn+1);
           mkr2 = editor.getModel().getColorMarkerAtIndex(indxn-1);
           //update from previous node to this one
           editor.getModel().updateColorCellsBetweenMarkers(mkr2, colorMarker, false);
           // Only this second update sends the map, so one send covers both segments.
           editor.getModel().updateColorCellsBetweenMarkers(colorMarker, mkr1, true);
       }
       g2.dispose();
       g2 = null;
       editor.bringToFront(0);
    }

    /**
     * Removes every selected interior marker; the first and last markers are never removed. Each
     * pass stops at the first removal, re-interpolates the gap between that marker's neighbors,
     * and then rescans from the start. Scanning stops after a pass that removes nothing.
     */
    public void deleteSelectedMarkers() {
        CMColorMarker colorMarker1 = null;
        CMColorMarker colorMarker2 = null;
        int count, cindex;
        boolean done = false;
        ListIterator iterator;
        CMColorMarker colorMarker = null;
        count = 0;

        g2 = (Graphics2D)(editor.getView().getGraphics());
        g2.setXORMode(editor.getFrame().getBackground());
        g2.setPaintMode();

        while (!done) {
            done = true;
            count = 0;
            colorMarker = null;
            cindex = 0;

            iterator = getColorMarkerIterator();
            // count becomes 1 once a selected interior marker is found, ending this pass.
            while (iterator.hasNext() & count == 0) {
               // Keeps a marker built from the previous entry before the iterator moves on, to
               // serve as the left end of the gap.
               if (cindex > 0) colorMarker1 = new CMColorMarker(colorMarker);
               colorMarker = (CMColorMarker)(iterator.next());//get next marker
               if (colorMarker.isSelected()) {// check for selection
                  if (cindex > 0) {// not first marker
                      if (iterator.hasNext()) {//not last marker
                          count = 1;//marker found
                          colorMarker2 = (CMColorMarker)(iterator.next());
                          // The gap is re-interpolated only if the removal succeeded, and done is
                          // cleared so that another pass runs.
                          if (removeColorMarker(colorMarker)) {//delete node/marker
                              done = false;
                              //update edges connecting nodes
                              updateColorCellsBetweenMarkers(colorMarker1, colorMarker2, false);
                          }
                      }
                 }
               }
               cindex++;
            }
        }

        if (editor.getAutoUpdate()) this.sendMatlabUpdate();

        g2.dispose();
        g2 = null;
        setSelectedColorMarker(null);
    }

    /**
     * Makes a copy of the first three columns of every row, so later edits to the source do not
     * change the baseline.
     */
    public void setOldCmap(double[][] newcmap) {
        oldcmap = new double[newcmap.length][3];
        for (int i = 0; i < newcmap.length; i++) {
            for (int j = 0; j < 3; j++) {
                oldcmap[i][j] = newcmap[i][j];
            }
        }
    }

    /**
     * Rounds each channel to 0–255 before converting, so the HSV values come from 8-bit colors;
     * for example 0.5 becomes 128. Results go into the caller's array, which needs at least as
     * many rows as rgbin, and that array is returned.
     */
    public static double[][] cmedRGB2HSV(double[][] rgbin, double[][] hsv) {
       //takes in an array of double[3] r,g,b values
       float rr,gg,bb;
       float[] hsvvals = new float[3];
       for (int jt=0; jt < rgbin.length; jt++) {
           rr = (float)Math.round((float)rgbin[jt][0]*(float)255.0);
           gg = (float)Math.round((float)rgbin[jt][1]*(float)255.0);
           bb = (float)Math.round((float)rgbin[jt][2]*(float)255.0);

           hsvvals = Color.RGBtoHSB((int)rr, (int)gg, (int)bb, hsvvals);

           for (int t=0; t<3; t++) hsv[jt][t] = hsvvals[t];
       }
       return hsv;
    }

    /**
     * Goes through a packed int color, so each output channel is a multiple of 1/255. The
     * four-element buffer leaves room for alpha, which is not copied.
     */
    public static double[][] cmedHSV2RGB(double[][] hsvin, double[][] rgb) {

       float[] rgbfvals = new float[4];
       int rgbivals;

        for (int jt=0; jt < hsvin.length; jt++) {
            rgbivals = Color.HSBtoRGB((float)hsvin[jt][0], (float)hsvin[jt][1], (float)hsvin[jt][2]);
            rgbfvals = new Color(rgbivals).getComponents(rgbfvals);
            for (int t=0; t<3; t++) rgb[jt][t] = rgbfvals[t];
        }
        return rgb;
    }

    static {
        CTOL = 0.005;
    }
}
