/*
 * Reads and writes the array editor's preferences through the Prefs service and keeps a copy of
 * them in memory. Each getter first calls cachePrefs, which loads every value from Prefs, with a
 * built-in default, whenever the cache has been cleared. Setters write straight to Prefs and leave
 * the cached fields alone. The object registers as a listener when it is built. On each preference
 * event it clears the cache and pushes the current font and return key mode into the view of every
 * open ArrayEditor.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Enumeration;

class ArrayEditorPrefs implements PrefListener {
    protected static final String USE_DT_FONT_KEY = "ArrayEditorUseDesktopFont";
    protected static final String FONT_KEY        = "ArrayEditorFont";
    protected static final String DT_FONT_KEY     = "GeneralFont";            
    protected static final String FORMAT_KEY      = "ArrayEditorFormat";
    protected static final String EXTERNAL_KEY    = "ArrayEditorExternal";
    protected static final String BOUNDS_KEY      = "ArrayEditorWindowBounds";
    protected static final String PATH_KEY        = "ArrayEditorDockPath";
    protected static final String RETURN_MODE_KEY = "ArrayEditorReturnMode";
    protected static final String TAB_MODE_KEY    = "ArrayEditorTabMode";

    /**
     * Defaults used when Prefs holds no value for the matching key; setFont, setBounds and setPath
     * also store these when given null, or an empty path.
     */
    private static final boolean       USE_DT_FONT = true;
    private static final Font          FONT        = new Font("Monospaced", Font.PLAIN, 12);
    private static final int           FORMAT      = 2;
    private static final boolean       EXTERNAL    = true;
    private static final Rectangle     BOUNDS      = new Rectangle(50, 50, 600, 400);
    private static final String        PATH        = "EN";
    private static final int           RETURN      = 3;
    private static final int           TAB         = 1;
    // Cached prefs...
    private boolean     fCached = false;
    /**
     * Filled only by cachePrefs and valid only while fCached is true; nothing else writes these
     * fields.
     */
    private boolean     fUseDTFont;
    private Font        fFont;
    private Font        fDesktopFont;
    private int         fFormat;
    private boolean     fExternal;
    private Rectangle   fBounds;
    private String      fPath;
    private int         fReturnMode;
    private int         fTabMode;

    /**
     * Registers for the "ArrayEditor" key and the desktop font key so that prefChanged runs when
     * either changes; stopListening removes exactly these two registrations and must stay in step
     * with them.
     */
    ArrayEditorPrefs() {
        Prefs.addListener(this, "ArrayEditor");
        Prefs.addListener(this, ArrayEditorPrefs.DT_FONT_KEY);
    }

    protected void stopListening(){
        Prefs.removeListener(this, "ArrayEditor");
        Prefs.removeListener(this, ArrayEditorPrefs.DT_FONT_KEY);
    }
    
    public void prefChanged(PrefEvent evt) {
        // Invalidate the cache
        fCached = false;
        // Update any open array editors.
        Enumeration editors = ArrayEditor.getOpenArrayEditors();
        ArrayEditor ed;

        // getOpenArrayEditors can return null, in which case only the cache is cleared.
        if (editors != null) {
            while (editors.hasMoreElements()) { 
                ed = (ArrayEditor)editors.nextElement();
                // Lookup the font if the editor is using it.
                if (getUseDesktopFont()) {
                    ed.getArrayView().setFont(getDesktopFont());
                } else {
                    ed.getArrayView().setFont(getFont());
                }
                // Update the return key mode in each ArrayView
                ed.getArrayView().setReturnKeyMode(getReturnKeyMode());
                // Repaint so the new font and settings show at once rather than on the next paint.
                ed.getArrayView().repaint();
            }
        }
    } 

    protected boolean getUseDesktopFont(){
        cachePrefs();
        return fUseDTFont;
    }

    /**
     * Like the other setters, this writes only to Prefs; the getter keeps returning the cached
     * value until prefChanged clears the cache.
     */
    protected void setUseDesktopFont(boolean useDTFont){
        Prefs.setBooleanPref(USE_DT_FONT_KEY, useDTFont);
    }
    
    protected Font getFont() { 
        cachePrefs();
        return(fFont); 
    }
    
    protected Font getDesktopFont(){
        cachePrefs();
        return(fDesktopFont);
    }
    
    /**
     * A null font stores the default plain Monospaced 12-point font instead.
     */
    protected void setFont(Font font) {
        if (font != null) {
            Prefs.setFontPref(FONT_KEY, font);
        } else {
            // Use the default if null is passed in.
            Prefs.setFontPref(FONT_KEY, FONT);
        }
    }

    protected int getFormat() { 
        cachePrefs();
        return(fFormat);               
    }
    
    protected void setFormat(int format) {
        Prefs.setIntegerPref(FORMAT_KEY, format);
    }

    protected boolean isExternal() { 
        cachePrefs();
        return(fExternal); 
    }

    protected void setExternal(boolean external) {
        Prefs.setBooleanPref(EXTERNAL_KEY, external);
    }

    protected Rectangle getBounds() { 
        cachePrefs();
        return(fBounds); 
    }


    protected void setBounds(Rectangle bounds) {
        if (bounds != null) {
            Prefs.setRectanglePref(BOUNDS_KEY, bounds);
        } else {
            // Use the default if null is passed in.
            Prefs.setRectanglePref(BOUNDS_KEY, BOUNDS);
        }
    }
    
    protected String getPath() { 
        cachePrefs();
        return(fPath);                 
    }

    protected void setPath(String path) {
        // Both null and "" count as no path and store the default instead.
        if ((path != null) && (path.length() > 0)) {
            Prefs.setStringPref(PATH_KEY, path);
        } else {
            // Use the default if null or empty string is passed in.
            Prefs.setStringPref(PATH_KEY, PATH);
        }
    }

    protected int getReturnKeyMode(){
        cachePrefs();
        return(fReturnMode);
    }

    protected void setReturnKeyMode(int mode){
        Prefs.setIntegerPref(RETURN_MODE_KEY, mode);
    }

    protected int getTabKeyMode(){
        cachePrefs();
        return(fTabMode);
    }

    protected void setTabKeyMode(int mode){
        Prefs.setIntegerPref(TAB_MODE_KEY, mode);
    }
    
    protected static void showPrefsDialog(){
    }

    /**
     * Reads every field in one pass while fCached is false. The desktop font is read without a
     * default, so any exception there falls back to a plain monospaced 12-point font while the
     * rest still load.
     */
    private final void cachePrefs() {
        if (!fCached){
            fUseDTFont  = Prefs.getBooleanPref(USE_DT_FONT_KEY, USE_DT_FONT);    
            fFont      = Prefs.getFontPref(FONT_KEY, FONT);
            try{
                // this is to prevent IDE bits from crashing if preference does not exist
                fDesktopFont = Prefs.getFontPref(DT_FONT_KEY);
            } catch (Exception e){
                fDesktopFont = new Font("monospaced", Font.PLAIN, 12);
            }
            fFormat   = Prefs.getIntegerPref(FORMAT_KEY, FORMAT);        
            fExternal = Prefs.getBooleanPref(EXTERNAL_KEY, EXTERNAL);
            fBounds = Prefs.getRectanglePref(BOUNDS_KEY, BOUNDS);
            fPath = Prefs.getStringPref(PATH_KEY, PATH);
            fCached = true;
            fReturnMode = Prefs.getIntegerPref(RETURN_MODE_KEY, RETURN);
            fTabMode = Prefs.getIntegerPref(TAB_MODE_KEY, TAB);
        }
    }
}
