package com.mathworks.toolbox.rptgencore.output;

import com.mathworks.services.Prefs;
import com.mathworks.toolbox.rptgencore.tools.RptgenPrefsPanel;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * This class describes an output format: its file extension,
 * default image formats and visibility, stored as preferences.
 * Also keeps a static registry of all known formats.
 */
public class OutputFormat implements Comparable {
    
    // Format specifics
    // Can be changed by user and saved
    private String fID;
    //The unique ID for the format
    private String fDescription;
    // Description of this format
    
    private String fExtension;
    // Actual extension of this format (html, htm, txt, pdf, etc)
    private transient String fExtensionDefault;
    // Extension default value
    private static final String PREF_EXTENSION = "extension";
    
    /**
     * The string ID is the stored preference; the transient ImageFormat next to it is only a cache
     * resolved from that ID. The SF and HG fields below follow the same scheme.
     */
    private String fImageSL;
    // Format to save image --- ID string of ImageFormat object
    private transient ImageFormat fImageFormatSL;
    // Format to save image --- actual ImageFormat object
    private transient String fImageSLDefault;
    // SL Image format default value
    private static final String PREF_IMAGESL = "imagesl";
    
    private String fImageSF;
    // Format to save image --- ID string of ImageFormat object
    private transient ImageFormat fImageFormatSF;
    // Format to save image --- actual ImageFormat object
    private transient String fImageSFDefault;
    // SF Image format default value
    private static final String PREF_IMAGESF = "imagesf";
    
    private String fImageHG;
    // Format to save image --- ID string of ImageFormat object
    private transient ImageFormat fImageFormatHG;
    // Format to save image --- actual ImageFormat object
    private transient String fImageHGDefault;
    // HG Image format default value
    private static final String PREF_IMAGEHG = "imagehg";
    
    private boolean fVisible;
    // True if format shows up on GUIs
    private transient boolean fVisibleDefault;
    // Visibility default
    private static final String PREF_VISIBLE = "visible";
    
    // must be initialized before buildRegistry() runs
    private static Hashtable fFormatRegistry = new Hashtable(16);
    
    static {
        
        // Class initialization also constructs the subclasses, and each constructor reads the
        // visibility preference. Loading this class therefore reads Prefs.
        buildRegistry();
    }
    
    /**
     * Create a new OutputFormat from the given
       properties
     * @param ID format ID
     * @param visibleDefault whether visible by default
     * @param description format description
     */
    protected OutputFormat(String ID,boolean visibleDefault,String description) {
        fID = ID;
        // This must come before the next line, because getVisibleDefault() returns this field.
        fVisibleDefault = visibleDefault;
        // Visibility is read from Prefs right away, while extension and image IDs are read lazily
        // on first access.
        fVisible = Prefs.getBooleanPref(makePrefsKey(PREF_VISIBLE),
                getVisibleDefault());
        fDescription = description;
    }
    
    /**
     * The image defaults are taken in the order HG, SL, SF, which differs from the field order.
     * Objects built with only the three-argument constructor keep null defaults.
     */
    protected OutputFormat(String format,boolean visibleDefault,String description,
            String ext, String imgHG, String imgSL, String imgSF) {
        
        // Only visibility is read from Prefs during this call, so assigning the defaults
        // afterwards is enough.
        this(format,visibleDefault,description);
        
        fExtensionDefault = ext;
        fImageSLDefault = imgSL;
        fImageSFDefault = imgSF;
        fImageHGDefault = imgHG;
    }
    
    public String toString() {
        //use ToString for onscreen purposes.
        return fDescription;
    }
    public String getID() {
        return fID;
    }
    
    /**
     * Resets the attributes for each file type back to default values.
     */
    public void resetToDefaults(){
        // Each setter also writes its preference, so a reset persists immediately.
        setExtension(getExtensionDefault());
        setVisible(getVisibleDefault());
        
        setImageSL(getImageSLDefault());
        setImageSF(getImageSFDefault());
        setImageHG(getImageHGDefault());
        
        // This runs after the extension is reset, so the cleared view command is the one keyed by
        // the default extension. A view command stored under a user-chosen extension is left as it
        // was.
        setViewCommand("");
    }
    
    /**
     * Get the extension name for the file type.
     * This value is a preference.
     * @return the default value if user has not yet set
     *   the preference.
     */
    public String getExtension() {
        // If the preference is missing, the default is used. A null default leaves the field null,
        // so Prefs is queried again on every call.
        if(fExtension == null)
            fExtension = Prefs.getStringPref(makePrefsKey(PREF_EXTENSION),
                    getExtensionDefault());
        
        return fExtension;
    }
    
    /**
     * Get the extension name for the file type -- static version
     */
    public static String getExtension(String filetype){
        // Throws NullPointerException for an unknown ID, because getFormat returns null.
        return getFormat(filetype).getExtension();
    }
    
    /**
     * Get the extension default name for the file type.
     */
    protected String getExtensionDefault() {
        return fExtensionDefault;
    }
    
    /**
     * Set extension to a certain value.
     * Setting the extension saves the new value to Prefs.
     */
    public void setExtension(String newext){
        fExtension = newext;
        Prefs.setStringPref(makePrefsKey(PREF_EXTENSION),fExtension);
    }
    
    /**
     * Get the human-readable name of this type.
     * Same as toString()
     * @return the human-readable name
     */
    public String getDescription() {
        return fDescription;
    }
    
    /**
     * Get the string representing the type of output format
     * to use then this format provides image data.
     * This method has the side-effect of setting fImageSL
     * if it has not previously been set.
     * This value is a preference.
     */
    public String getImageSL() {
        if( fImageSL == null) {
            // The preference is cached after the first read. Later Prefs changes made outside
            // setImageSL are not seen.
            fImageSL = Prefs.getStringPref(makePrefsKey(PREF_IMAGESL),
                    getImageSLDefault());
        }
        
        return fImageSL;
    }
    /**
     * Get the ImageFormat object representing the type of output format
     * to use then this format provides image data
     */
    public ImageFormat getImageFormatSL() {
        // The cached object is reused only while its ID still matches the current string ID, so a
        // change made through setImageSL(String) is picked up here. An unknown ID yields null and
        // is looked up again on the next call.
        if(fImageFormatSL == null || !fImageFormatSL.getID().equals(getImageSL()))
            fImageFormatSL = ImageFormat.getFormat(getImageSL());
        
        return fImageFormatSL;
    }
    protected String getImageSLDefault() {
        return fImageSLDefault;
    }
    /**
     * Set the string representing the type of output format
     * to use then this format provides image data
     */
    public void setImageSL(String newV){
        fImageSL = newV;
        Prefs.setStringPref(makePrefsKey(PREF_IMAGESL),fImageSL);
    }
    
    /**
     * Set the ImageFormat object representing the type of output format
     * to use then this format provides image data
     */
    public void setImageFormatSL(ImageFormat newV) {
        // Passing null clears only the cached object. The string ID and its preference stay, so
        // the next getImageFormatSL() resolves them again.
        fImageFormatSL = newV;
        if( newV != null)
            setImageSL(newV.getID());
    }
    
    /**
     * Get the string representing the type of output format
     * to use then this format provides image data.
     * This method has the side-effect of setting fImageSF
     * if it has not previously been set.
     * This value is a preference.
     */
    public String getImageSF() {
        if( fImageSF == null) {
            // Same lazy read and caching as getImageSL().
            fImageSF = Prefs.getStringPref(makePrefsKey(PREF_IMAGESF),
                    getImageSFDefault());
        }
        
        return fImageSF;
    }
    /**
     * Get the ImageFormat object representing the type of output format
     * to use then this format provides image data
     */
    public ImageFormat getImageFormatSF() {
        // Same cache check as getImageFormatSL(), using the SF ID.
        if(fImageFormatSF == null || !fImageFormatSF.getID().equals(getImageSF()))
            fImageFormatSF = ImageFormat.getFormat(getImageSF());
        
        return fImageFormatSF;
    }
    protected String getImageSFDefault() {
        return fImageSFDefault;
    }
    
    /**
     * Set the ImageFormat object representing the type of output format
     * to use then this format provides image data
     */
    public void setImageFormatSF(ImageFormat newV) {
        // As with SL, null clears only the cache and keeps the stored ID.
        fImageFormatSF = newV;
        if( newV != null)
            setImageSF(newV.getID());
    }
    
    /**
     * Set the string representing the type of output format
     * to use then this format provides image data
     */
    public void setImageSF(String newV){
        fImageSF = newV;
        Prefs.setStringPref(makePrefsKey(PREF_IMAGESF),fImageSF);
    }
    /**
     * Get the string representing the type of output format
     * to use then this format provides image data.
     * This method has the side-effect of setting fImageHG
     * if it has not previously been set.
     * This value is a preference.
     */
    public String getImageHG() {
        if( fImageHG == null) {
            // Same lazy read and caching as getImageSL().
            fImageHG = Prefs.getStringPref(makePrefsKey(PREF_IMAGEHG),
                    getImageHGDefault());
        }
        
        return fImageHG;
    }
    protected String getImageHGDefault() {
        return fImageHGDefault;
    }
    
    /**
     * Set the string representing the type of output format
     * to use then this format provides image data
     */
    public void setImageHG(String newV){
        fImageHG = newV;
        Prefs.setStringPref(makePrefsKey(PREF_IMAGEHG),fImageHG);
    }
    
    /**
     * Set the ImageFormat object representing the type of output format
     * to use then this format provides image data
     */
    public void setImageFormatHG(ImageFormat newV) {
        // As with SL, null clears only the cache and keeps the stored ID.
        fImageFormatHG = newV;
        if( newV != null)
            setImageHG(newV.getID());
    }
    /**
     * Get the ImageFormat object representing the type of output format
     * to use then this format provides image data
     */
    public ImageFormat getImageFormatHG() {
        // Same cache check as getImageFormatSL(), using the HG ID.
        if(fImageFormatHG == null || !fImageFormatHG.getID().equals(getImageHG()))
            fImageFormatHG = ImageFormat.getFormat(getImageHG());
        
        return fImageFormatHG;
    }
    
    /**
     * Shows whether the format is visible.
     * This is a preferences value.
     * @returns true if format is visible
     */
    public boolean getVisible() {
        return fVisible;
    }
    
    protected boolean getVisibleDefault(){
        return fVisibleDefault;
    }
    
    /**
     * Set whether this format is visible.
     * This operation changes the Prefs value as well.
     * @param arg true if format is visible
     */
    public void setVisible(boolean arg) {
        // The preference is written before the field changes.
        Prefs.setBooleanPref(makePrefsKey(PREF_VISIBLE),arg);
        fVisible = arg;
    }
    
    /**
     * For example, ID "pdf-fop" with suffix "imagesl" gives "rptgen.typeinfo.pdf-fop.imagesl". The
     * ID is lowercased, so IDs differing only in case share preferences.
     */
    private String makePrefsKey(String suffix){
        return "rptgen.typeinfo."
                + fID.toLowerCase() + "."
                + suffix;
    }
    
    /**
     * Get the view command for this format
     */
    public String getViewCommand(){
        // View commands are keyed by extension, not by format. "html" and "html-dsssl" both
        // default to "html" and therefore share one view command.
        return RptgenPrefsPanel.getViewCommand(getExtension());
    }
    /**
     * Set the view command for this format
     */
    public void setViewCommand(String newV){
        RptgenPrefsPanel.setViewCommand(getExtension(),newV);
    }
    
    /**
     * Get OutputFormat for a particular ID
     * @return the format or null
     * @param format the format ID
     */
    public static OutputFormat getFormat(String format){
        // Returns null for an unregistered ID.
        return (OutputFormat)fFormatRegistry.get(format);
    }
    
    
    /**
     * Each image default must be a registered ImageFormat ID, or the matching getImageFormat
     * method returns null. The three image arguments are in the order HG, SL, SF.
     */
    private static void buildRegistry() {
        //================
        // Web
        //================
        addRegistry(new OutputFormat(
                //ID
                "db",
                //Default on or off?
                true,
                //Get name
                "DocBook (no transform)",
                //Default extension
                "xml",
                //Default image type for HG
                "png",
                //Default image type for SL
                "png",
                //Default image type for SF
                "png"));
        // Subclasses are registered here as well, so their constructors run during OutputFormat's
        // own class initialization.
        addRegistry(new OutputFormatXSLT(
                "html",
                //Default on or off?
                true,
                //Get name
                "web (HTML)",
                //Default extension
                "html",
                //Default image type
                "png",
                "png",
                "png"));
        
        //================
        // Flow Object
        //================
        addRegistry(new OutputFormatXSLT(
                "fot",
                //Default on or off?
                false,
                //Get name
                "Flow Objects (XML)",
                //Default extension
                "fo",
                //Default image type
                "png",
                "png",
                "png"));
        
        //================
        // Acrobat PDF
        //================
        addRegistry(new OutputFormatFOP(
                "pdf-fop",
                //Default on or off?
                true,
                //Get name
                "Acrobat (PDF)",
                //Default extension
                "pdf",
                //Default image type
                "bmp16m",
                "bmp16m",
                "bmp16m",
                "RENDER_PDF"));
        
        //================
        // Java Display
        //================
        addRegistry(new OutputFormatFOP(
                "awt",
                //Default on or off?
                false,
                //Get name
                "Java Display",
                //Default extension
                "awt",
                //Default image type
                "png",
                "png",
                "png",
                "RENDER_AWT"));
        
        //================
        // Text
        //================
        addRegistry(new OutputFormatFOP(
                "txt",
                //Default on or off?
                false,
                //Get name
                "Plain Text",
                //Default extension
                "txt",
                //Default image type
                "png",
                "png",
                "png",
                "RENDER_TXT"));
        //================
        // PS
        //================
        addRegistry(new OutputFormatFOP(
                "ps",
                //Default on or off?
                false,
                //Get name
                "PostScript",
                //Default extension
                "ps",
                //Default image type
                "eps2",
                "eps2",
                "eps2",
                "RENDER_PS"));
        
        
        //================
        // Rich Text Format (RTF)
        //================
        addRegistry(new OutputFormatDSSSL(
                "rtf97",
                //Default on or off?
                true,
                //Get name
                "Rich Text Format",
                //Default extension
                "rtf",
                //Default image type
                "eps2t",
                "eps2t",
                "eps2t",
                //Backend we'll use
                "rtf",
                //Name in the v1 configuration
                "RTF97"));
        
        //================
        // v1 HTML
        //================
        addRegistry(new OutputFormatDSSSL(
                "html-dsssl",
                //Default on or off?
                false,
                //Get name
                "web (HTML)(v1)",
                //Default extension
                "html",
                //Default image type
                "png",
                "png",
                "png",
                //Backend we'll use
                "html",
                //Name in the v1 configuration
                "HTML"));
        
        
    }
    
    private static void addRegistry(OutputFormat fmt) {
        // A format with an ID already present replaces the earlier entry.
        fFormatRegistry.put(fmt.getID(),fmt);
    }
    
    /**
     * Add to database of format names
     */
    protected void addToRegistry(){
        // Unlike ImageFormat, constructing an OutputFormat does not register it, so objects
        // created outside buildRegistry() must call this to be listed.
        addRegistry(this);
    }
    
    /**
     * Lists all formats alphabetically
     * by format's name, not ID
     */
    public static OutputFormat[] listAllFormats() {
        // The array is sized to the registry at this moment and filled in Hashtable order, which
        // is unspecified until the sort below.
        OutputFormat[] fmt = new OutputFormat[fFormatRegistry.size()];
        int i = 0;
        
        for(Enumeration keys = fFormatRegistry.elements();
                keys.hasMoreElements();i++) {
            fmt[i] = (OutputFormat)keys.nextElement();
        }
        // The sort orders by description, ignoring case, not by ID.
        Arrays.sort(fmt);
        return fmt;
    }
    
    /**
     * Get a list of all possible to use as options in a GUI
     */
    public static String[] listAllDescriptions() {
        OutputFormat[] formats = listAllFormats();
        String[] names = new String[formats.length];
        
        for(int i = 0;i < formats.length;i++){
            names[i] = formats[i].getDescription();
        }
        return names;
    }
    /**
     * Get a list of all possible to use as options in a GUI
     */
    public static String[] listAllIDs() {
        // IDs come out in description order, so index i matches listAllDescriptions() while the
        // registry is unchanged between the two calls.
        OutputFormat[] formats = listAllFormats();
        String[] names = new String[formats.length];
        
        for(int i = 0;i < formats.length;i++){
            names[i] = formats[i].getID();
        }
        return names;
    }
    public int compareTo(Object other){
        // sort on the visible string for drop-down lists,
        // regardless of case
        return this.toString().compareToIgnoreCase(other.toString());
    }
}
