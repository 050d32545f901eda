package com.mathworks.toolbox.rptgencore.output;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * This class contains all the information you need to know
 * to print an image or a figure to file.  The information
 * is encapsulated in
 * various static members and subclasses.
 * These mimic the definitions for the print.m
 * command.  You can use this to get print formats, for
 * example, when saving bitmaps.
 * <P>You can select appropriate formats for an image by
 * using any of
 * <code>getAllFormatsSL()</code>,
 * <code>getAllFormatsSF()</code>
 * <code>getAllFormatsHG()</code>,
 * <code>getFormat(...)</code>.
 * <P>Each ImageFormat object has several fields, which you
 * can retrieve using get methods.  These fields
 * include:
 * <OL>
 *   <LI>
 *     <B><code>fID</code></B> is the formatter's identifier
 *   <LI>
 *     <B><code>fName</code></B> is a short string which can be used
 *     for display to provide an English description of the format
 *   <LI>
 *     <B><code>fExtension</code></B> is a string giving the
 *     recommended file extension for saving files, without the dot.
 *   <LI>
 *     <B><code>fDriver</code></B> is the switch for the printing driver
 *     to be used, including the leading dash.
 *   <LI>
 *     <B><code>fOptions</code></B> is a String[] containing the
 *     addition options needed in the print driver citation.
 * </OL>
 */
public class ImageFormat
        implements Comparable {
    
    /** The registry of all known image formats **/
    private static Hashtable fRegistry = new Hashtable(32);
    
    /** Screen resolution format option is the default **/
    private static final transient String SCREEN_RESOLUTION = "-r72";
    
    /** The unique identifier for the format **/
    protected String fID;
    
    /**
     * The best human-readable descriptor for this
           image format **/
    protected String fName;
    
    /**
     * The recommended extension for naming files of
           this type, without a dot **/
    protected String fExtension;
    
    /** The print driver including the leading "-" **/
    protected String fDriver;
    
    /**
     * The options needed for the print driver citation
           (suh as "-r72") **/
    protected String[] fOptions;
    
    private boolean fIsSL;
    
    private boolean fIsSF;
    
    private boolean fIsHG;
    
    /**
     * Create a new ImageFormat from the given
       properties
     */
    protected ImageFormat(String ID, String name, String extension, String driver, String[] options, boolean ok_SL, boolean ok_SF, boolean ok_HG) {
        fIsSL = false;
        fIsSF = false;
        fIsHG = false;
        fID = ID;
        fName = name;
        fExtension = extension;
        fDriver = driver;
        fOptions = options;
        fIsSL = ok_SL;
        fIsSF = ok_SF;
        fIsHG = ok_HG;
        // Every constructor call registers the new object under its ID as a side effect, so
        // buildRegistry() only needs to construct formats. A second format with the same ID
        // replaces the first in the registry.
        fRegistry.put(fID, this);
    }
    
    /**
     * Get a format
     * @param format The ID of the format to query.
     */
    public static ImageFormat getFormat(String format) {
        // Returns null for an ID that is not registered, so callers must check the result.
        return (ImageFormat)fRegistry.get(format);
    }
    
    public String toString() {
        return fName;
    }
    
    /**
     * Call this to build up the fRegistry
     */
    protected static void buildRegistry() {
        // This flag is always true here, so "wmf" is offered for SL, SF and HG, and the two
        // screenshot formats are offered for SL only.
        boolean available = true;
        new ImageFormat("ps","Black & white PostScript","ps","-dps",null,true,true,true);
        new ImageFormat("psc","Color PostScript","ps","-dpsc",null,true,true,true);
        new ImageFormat("ps2","Black & white PostScript2","ps","-dps2",null,true,true,true);
        new ImageFormat("psc2","Color PostScript2","ps","-dpsc2",null,true,true,true);
        new ImageFormat("eps","Black & white encapsulated PostScript","eps","-deps",null,true,true,true);
        new ImageFormat("epsc","Color encapsulated PostScript","eps","-depsc",null,true,true,true);
        new ImageFormat("eps2","Black & white encapsulated PostScript2","eps","-deps2",null,true,true,true);
        new ImageFormat("epsc2","Color encapsulated PostScript2","eps","-depsc2",null,true,true,true);
        // The TIFF variants reuse the plain EPS drivers and differ only by the extra "-tiff"
        // option.
        new ImageFormat("epst","Black & white encapsulated PostScript (TIFF)","eps","-deps",new String[]{"-tiff"},true,true,true);
        new ImageFormat("epsct","Color encapsulated PostScript (TIFF)","eps","-depsc",new String[]{"-tiff"},true,true,true);
        new ImageFormat("eps2t","Black & white encapsulated PostScript2 (TIFF)","eps","-deps2",new String[]{"-tiff"},true,true,true);
        new ImageFormat("epsc2t","Color encapsulated PostScript2 (TIFF)","eps","-depsc2",new String[]{"-tiff"},true,true,true);
        new ImageFormat("ill","Adobe Illustrator","ill","-dill",null,false,true,true);
        // Only options exactly equal to "-r72" are rewritten by the resolution-taking getOptions
        // and getPrintCmd overloads.
        new ImageFormat("bmp256","Bitmap (256-color)","bmp","-dbmp256",new String[]{"-r72"},true,true,true);
        new ImageFormat("bmp16m","Bitmap (16m-color)","bmp","-dbmp16m",new String[]{"-r72"},true,true,true);
        new ImageFormat("jpeg90","JPEG high quality image","jpg","-djpeg90",new String[]{"-r72"},true,true,true);
        new ImageFormat("jpeg75","JPEG medium quality image","jpg","-djpeg75",new String[]{"-r72"},true,true,true);
        new ImageFormat("jpeg30","JPEG low quality image","jpg","-djpeg30",new String[]{"-r72"},true,true,true);
        new ImageFormat("png","PNG 24-bit image","png","-dpng",new String[]{"-r72"},true,true,true);
        new ImageFormat("tiffc","TIFF - compressed","tiff","-dtiff",new String[]{"-r72"},false,true,true);
        new ImageFormat("tiffu","TIFF - uncompressed","tiff","-dtiffnocompression",new String[]{"-r72"},false,true,true);
        new ImageFormat("wmf","Windows metafile","emf","-dmeta",null,available,available,available);
        // Both screenshot formats use the same "-dbitmap" driver and differ only in name and
        // extension.
        new ImageFormat("png-capture","PNG (screenshot)","png","-dbitmap",null,available,false,false);
        new ImageFormat("bmp-capture","Bitmap (screenshot)","bmp","-dbitmap",null,available,false,false);
    }
    
    /**
     * Implement compareTo method for Comparable interface.
     * The ImageFormat objects are compared based on their
       display strings, ignoring case.
     */
    public int compareTo(Object other) {
        // Ordering follows the display name, ignoring case, so "png" and "PNG" would compare
        // equal. The other object must be non-null.
        return this.toString().compareToIgnoreCase(other.toString());
    }
    /**
     * Get the format ID value
     */
    public String getID() {
        return fID;
    }
    /**
     * Get the format short name
     */
    public String getName() {
        return fName;
    }
    /**
     * Get the format extension
     * @return The file extension (without the dot) of this format.
     */
    public String getExtension() {
        return fExtension;
    }
    /**
     * Get the core print command
     * @return The main printing driver command for this format.
     */
    public String getDriver() {
        return fDriver;
    }
    /**
     * Get the options for this format
     */
    public String[] getOptions() {
        // Returns the stored array itself, which may be null.
        return fOptions;
    }
    /**
     * Get the options for this format adjusted for a specified
       resolution.
     The screen resolution option (72 dpi) is replaced by the given resolution.
     @param resolution the resolution
     */
    public String[] getOptions(double resolution) {
        String[] target;
        // Formats without options give null here, not an empty array.
        if( fOptions == null)
            return null;
        target = new String[fOptions.length];
        for( int i=0; i<fOptions.length; i++) {
            
            // The resolution is truncated toward zero, so 150.7 gives "-r150". Every other option
            // is copied unchanged.
            if( fOptions[i].equals(SCREEN_RESOLUTION))
                target[i] = new StringBuffer().append("-r").append(Integer.toString((int)resolution)).toString();
            else
                target[i] = fOptions[i];
        }
        return target;
    }
    
    public boolean getSL() {
        return fIsSL;
    }
    public boolean getSF() {
        return fIsSF;
    }
    public boolean getHG() {
        return fIsHG;
    }
    
    /**
     * Gets the print command for the format.
     */
    public String getPrintCmd() {
        // Options are appended after the driver, each preceded by a space. For example, "png"
        // gives "-dpng -r72" and "epst" gives "-deps -tiff". With no options the result is the
        // driver alone.
        String core = fDriver;
        if( fOptions != null)
            for( int i=0; i<fOptions.length; i++)
                core = new StringBuffer().append(core).append(" ").append(fOptions[i]).toString();
        else
            return core;
        return core;
    }
    
    /**
     * Gets the print command for the format, adjusted for a specified
       resolution.
     The screen resolution option (72 dpi) is replaced by the given resolution.
     @param resolution the resolution
     */
    public String getPrintCmd(double resolution) {
        String core = fDriver;
        if( fOptions != null) {
            for( int i=0; i<fOptions.length; i++){
                // Only "-r72" picks up the resolution. For example, "png" at 150 gives "-dpng
                // -r150", while "epst" at 150 still gives "-deps -tiff".
                if( fOptions[i].equals(SCREEN_RESOLUTION))
                    core = new StringBuffer().append(core).append(" -r").append(Integer.toString((int)resolution)).toString();
                else
                    core = new StringBuffer().append(core).append(" ").append(fOptions[i]).toString();
            }
        } else
            return core;
        return core;
    }
    
    /**
     * Get all formats flagged as usable for SL images.
     * @return the formats, sorted alphabetically by display name.
     */
    public static ImageFormat[] getAllFormatsSL() {
        // Hashtable enumeration order is unspecified, so the sort below is what makes the result
        // order stable.
        Vector result = new Vector(fRegistry.size());
        for( Enumeration enum_ = fRegistry.elements(); enum_.hasMoreElements() ; ) {
            ImageFormat curr = (ImageFormat)enum_.nextElement();
            if( curr.getSL() )
                result.add(curr);
        }
        // Sorting uses compareTo, which orders by display name ignoring case.
        Collections.sort(result);
        ImageFormat[] r = new ImageFormat[result.size()];
        result.copyInto(r);
        return r;
    }
    
    /**
     * Get all formats flagged as usable for SF images.
     * @return the formats, sorted alphabetically by display name.
     */
    public static ImageFormat[] getAllFormatsSF() {
        Vector result = new Vector(fRegistry.size());
        for( Enumeration enum_ = fRegistry.elements(); enum_.hasMoreElements() ; ) {
            ImageFormat curr = (ImageFormat)enum_.nextElement();
            if( curr.getSF() )
                result.add(curr);
        }
        Collections.sort(result);
        ImageFormat[] r = new ImageFormat[result.size()];
        result.copyInto(r);
        return r;
    }
    
    /**
     * Get all formats flagged as usable for HG images.
     * @return the formats, sorted alphabetically by display name.
     */
    public static ImageFormat[] getAllFormatsHG() {
        Vector result = new Vector(fRegistry.size());
        for( Enumeration enum_ = fRegistry.elements(); enum_.hasMoreElements() ; ) {
            ImageFormat curr = (ImageFormat)enum_.nextElement();
            if( curr.getHG() )
                result.add(curr);
        }
        Collections.sort(result);
        ImageFormat[] r = new ImageFormat[result.size()];
        result.copyInto(r);
        return r;
    }
    
    static {
        
        // Static initializers run in textual order, so fRegistry is already assigned by this
        // point. If this block moved above that declaration, registration would hit a null table,
        // and the later field initializer would then replace the filled table with an empty one.
        buildRegistry();
    }
}
