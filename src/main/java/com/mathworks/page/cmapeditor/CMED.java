package com.mathworks.page.cmapeditor;

/**
 * CMED:
 * All public default variables to be used by colormap editor.
 * 
 */
public class CMED {
    // colormap default size
    public static int DFLT_CMSIZE = 64;            // default colormap  size
    public static int DFLT_AMSIZE = 64;            // default alphamap  size
    public static int DFLT_VALUE  = 255;           // default alpha val [0-255]
    public static int DFLT_INDEX  = 0;             // default alpha index 

    // colormap editoe layout setup 
    public static int X0 = 10;			            // left margin x
    public static int CELL_W =   8;			      // color cell width
    public static int CELL_H =  32;			      // color cell height
    public static int MKR_W  = 8;
    /**
     * Integer division: 8/2 gives 4.
     */
    public static int MKR_HFW= MKR_W/2;  // marker half field width
    /**
     * Equals MKR_TIPH plus MRK_BASEH (6+12), the height markers are drawn with.
     */
    public static int MKR_H  = 18;			      // marker total height
    public static int MKR_TIPH = 6;			   // marker tip   height
    public static int MRK_BASEH= 12;		      // marker base  height
    public static int CCELL_Y=  30;   			// color cell  y-offset
    /**
     * These offsets are computed once when the class loads. Changing a field later does not update
     * them. With the defaults: 64, 87 and 121.
     */
    public static int CMKR_Y = CCELL_Y  + CELL_H +  2;     // color marker  y-offset
    public static int ACELL_Y= CMKR_Y   + MKR_H  +  5;     // alpha cell  y-offset
    public static int AMKR_Y = ACELL_Y  + CELL_H +  2;     // alpha marker  y-offset
}
