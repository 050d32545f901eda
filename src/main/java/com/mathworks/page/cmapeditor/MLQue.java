package com.mathworks.page.cmapeditor;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

/**
 * This is a class used to send colormap editor requests to the MATLAB
 * "colormapeditor" function and to handle the results of those calls.
 * It also converts colormaps between the RGB and HSV representations.
 */
class MLQue implements CompletionObserver {

    protected Matlab mlab = new Matlab();  
    private CMEditor ed;
    protected boolean completed = true;
    protected double [][]lastmap;
    protected double [][]lastclim;
    protected double [][]mlresult;
    protected int mlresultsize;
    protected boolean completeUpdate = false;

    // Code of the pending MATLAB operation, 0 when idle
    protected int operation = 0;

    /**
     * This constructor creates an MLQue for the given editor.
     */
    public MLQue (CMEditor ed) {
        this.ed = ed;
    }

    /**
     * This method runs in response to a matlab callback being completed.  It
     * effectively chooses which of several possible operations was called for.
     * @param status - status listed on completion
     * @param result - result returned from the callback.
     */
    public void completed (int status, Object result) {
        // Operations 3, 4 and 6 clear the previous result first, so if the cast or copy below
        // throws, get_mlresult returns null instead of a map from an earlier request.
        if (operation == 3 || operation == 4 || operation == 6) {
            mlresult = null;
        }
        // The code is set by the request method that called feval. For codes 3, 4 and 6 that
        // method also set mlresultsize, which the unpacking below depends on.
        switch (operation) {
            case 1:
                // update
                break;
            case 2:
                // update Clim
                break;
            case 3:
                // RGB2HSV
                mlresult = new double [mlresultsize][3];
                double [] temphmap = new double [3*mlresultsize];
                temphmap = (double [])result;
                // The reply is one flat column-major array: all first components, then all second,
                // then all third. With mlresultsize 2, [a0,a1,b0,b1,c0,c1] becomes rows {a0,b0,c0}
                // and {a1,b1,c1}.
                for (int i=0; i<mlresultsize; i++) {
                    mlresult[i][0] = temphmap[i+mlresultsize*0];
                    mlresult[i][1] = temphmap[i+mlresultsize*1];
                    mlresult[i][2] = temphmap[i+mlresultsize*2];
                }
                break;
            case 4:
                // HSV2RGB
                mlresult = new double [mlresultsize][3];
                double [] tempgmap = new double [3*mlresultsize];
                tempgmap = (double [])result;
                for (int i=0; i<mlresultsize; i++) {
                    mlresult[i][0] = tempgmap[i+mlresultsize*0];
                    mlresult[i][1] = tempgmap[i+mlresultsize*1];
                    mlresult[i][2] = tempgmap[i+mlresultsize*2];
                }
                break;
            case 5:
                // brighten
                break;
            case 6:
                // reset/standard cmaps
                mlresult = new double [mlresultsize][3];
                double [] tempcmap = new double [3*mlresultsize];
                tempcmap = (double [])result;
                for (int i=0; i<mlresultsize; i++) {
                    mlresult[i][0] = tempcmap[i+mlresultsize*0];
                    mlresult[i][1] = tempcmap[i+mlresultsize*1];
                    mlresult[i][2] = tempcmap[i+mlresultsize*2];
                }
                // A reset map replaces the model's map, and is pushed back to MATLAB only when
                // auto update is on.
                ed.getModel().setBestColorMapModel(mlresult);
                if (ed.getAutoUpdate()) {
                    ed.getModel().sendMatlabUpdate();
                }
                break;
            case 7:
                // offcmap editor
                break;
            case 8:
                // Choose Marker Color
                double [] newcolor = new double [3];
                // A null reply leaves the selected marker color unchanged.
                if (result == null) {
                    newcolor = null;
                } else {
                    newcolor = (double [])result;
                    ed.getModel().setSelectedMarkerColor(newcolor);
                }
                break;
        }
        // This marks the object idle again. completed stays false from a request until its reply
        // is handled here.
        operation = 0;
        completed = true;
    }

    public double [][] get_mlresult () {
        return mlresult;
    }

    /**
     * Sends a map update to the matlab callback.  This is used whenever a map change has been
     * detected within the java editor, and is used to push that change into MATLAB.<p>
     *
     * <code>map</code> is sent across in the default color order of R,G,B.
     *
     * @param map - map to be updated.
     */
    public void tryMLUpdate (double [][]map) {
        completed = false;
        operation = 1;
        // The first row carries the operation code, the map follows
        lastmap = new double [map.length+1][3];
        // A 64-entry map is sent as a 65x3 array with 1 in the first cell.
        lastmap[0][0] = 1.0;
        for (int i=1; i<map.length+1; i++) {
            for (int j=0; j<3; j++) {
                lastmap[i][j] = map[i-1][j];
            }
        }
        mlab.feval("colormapeditor", lastmap, this);
    }

    /**
     * Sends a clim update to the matlab callback.  This is used whenever a clim change has been
     * detected within the java editor, and is used to push that change to the callback.
     * @param clim - clim to be updated.
     */
    public void MATLAB_UpdateClim (double []clim) {
        completed = false;
        operation = 2;
        lastclim = new double [2][2];
        // Row 0 holds the code and row 1 holds the two limits. Column 1 of row 0 stays 0.
        lastclim[0][0] = 2.0;
        lastclim[1][0] = clim[0];
        lastclim[1][1] = clim[1];
        mlab.feval("colormapeditor", lastclim, this);
    }

    /**
     * Asks the callback code to choose a marker color.  The returned color, if any,
     * becomes the selected marker color of the model.
     * @param col - initial color.
     */
    public void MATLAB_ChooseMarkerColor (double []col) {
        completed = false;
        operation = 8;
        // The color components go into column 0 of rows 1 to 3, so col needs at least three
        // entries.
        double [][]chcolor = new double [4][2];
        chcolor[0][0] = 8.0;
        for (int i=0; i<3; i++) {
            chcolor[i+1][0] = col[i];
        }
        mlab.feval("colormapeditor", chcolor, this);
    }


    /**
     * Parameter 7 flags to the mcode that the cmapeditor should close.
     */
    public void MATLAB_OffCmapEditor () {
        completed = false;
        operation = 7;
        // This request carries only the code and is sent as an int array.
        int [][]offcolor = new int [2][2];
        offcolor[0][0] = 7;
        mlab.feval("colormapeditor", offcolor, this);
    }

    /**
     * This method prepares a brighten request; the request is not sent to MATLAB.
     * @param beta - brighten value to set.
     */
    public void brighten (double beta) {
        completed = false;
        operation = 5;
        double [][]br = new double [2][2];
        br[0][0] = 5;
        br[1][0] = beta;
    }


    /**
     * This method attempts to resets all the colors in the current map, via a matlab command.
     * @param standard index of the standard colormap.
     * @param size size of the colormap.
     */
    public void setStandardCmap (int standard, int size) {
        completed = false;
        operation = 6;
        if (standard == 15) {
            // colormap 15 always has 16 entries
            mlresultsize = 16;
        } else {
            mlresultsize = size;
        }
        // The rows are the code, the colormap index and the entry count. completed() reads exactly
        // mlresultsize entries per component, so the reply must be that long.
        double [][]std = new double [3][2];
        std[0][0] = 6;
        std[1][0] = standard;
        std[2][0] = mlresultsize;
        mlab.feval("colormapeditor", std, this);
    }

    /**
     * This method converts a rgb colormap to an hsv colormap
     *
     * @param map - colormap to be converted.
     */
    public void MATLAB_RGB2HSV (double [][]map) {
        completed = false;
        operation = 3;
        // The input length is kept so that completed() can split the flat reply back into rows.
        mlresultsize = map.length;
        // The first row carries the operation code, the map follows
        double [][]rgb2hsv = new double [map.length+1][3];
        rgb2hsv[0][0] = 3.0;
        for (int i=1; i<map.length+1; i++) {
            for (int j=0; j<3; j++) {
                rgb2hsv[i][j] = map[i-1][j];
            }
        }
        mlab.feval("colormapeditor", rgb2hsv, this);
    }

    /**
     * This method converts an hsv colormap to an rgb colormap
     *
     * @param map - colormap to be converted.
     */
    public void MATLAB_HSV2RGB (double [][]map) {
        completed = false;
        operation = 4;
        mlresultsize = map.length;
        // The first row carries the operation code, the map follows
        double [][]hsv2rgb = new double [map.length+1][3];
        hsv2rgb[0][0] = 4.0;
        for (int i=1; i<map.length+1; i++) {
            for (int j=0; j<3; j++) {
                hsv2rgb[i][j] = map[i-1][j];
            }
        }
        mlab.feval("colormapeditor", hsv2rgb, this);
    }

}
