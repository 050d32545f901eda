package com.mathworks.ide.layout;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;

import java.util.ResourceBundle;

/*
 * Creates Layout Preferences dialog
 */
public class LayoutPrefs extends MJPanel
{
    /**
     * Preference group the PrefChanged listener registers for.
     */
    static final String TYPE = "Layout";

    // Preferences
    public static final String TOOLBAR = "LayoutToolBar";
    public static final String TOOLNAMES = "LayoutToolNames";
    public static final String CONNECT = "LayoutConnect";
    public static final String EXTENSION = "LayoutExtension";
    public static final String FULLPATH = "LayoutFullPath";
    public static final String ALLFILES = "LayoutAllFiles";
    public static final String ACTIVATE = "LayoutActivate";
    public static final String EXPORT = "LayoutExport";
    public static final String INVISIBLECOMPONENT = "LayoutInvisibleComponent";
    public static final String COMMENTS = "LayoutMCodeComments";

    // The instance of this Preference Panel
    private static LayoutPrefs sLayoutPrefs;

    // Cache preference values for efficiency
    // Set default value in getDefaultLayoutPref
    static boolean sShowToolBar = getLayoutBooleanPref(TOOLBAR);
    static boolean sShowToolNames = getLayoutBooleanPref(TOOLNAMES);
    static boolean sShowConnect = getLayoutBooleanPref(CONNECT);
    static boolean sShowExtension = getLayoutBooleanPref(EXTENSION);
    static boolean sShowFullPath = getLayoutBooleanPref(FULLPATH);
    static boolean sAllFiles = getLayoutBooleanPref(ALLFILES);
    static boolean sSaveActivate = getLayoutBooleanPref(ACTIVATE);
    static boolean sSaveExport = getLayoutBooleanPref(EXPORT);
    static boolean sShowInvisibleComponent = getLayoutBooleanPref(INVISIBLECOMPONENT);
    static boolean sAddMCodeComments =getLayoutBooleanPref(COMMENTS);
    
    // Keys of the check box preferences; also the resource keys of their labels
    private static final String[] kKeys =  {
        TOOLBAR, 
        TOOLNAMES,
        EXTENSION,
        FULLPATH, 
        ACTIVATE,
	EXPORT,
        COMMENTS
	};
    
    // The preference components
    private MJCheckBox[] fBoxes;

    // load values from preference with or using default if nonexistent
    public static boolean getLayoutBooleanPref(String s)
    {
        // A stored value always wins; the default applies only when nothing is stored under the
        // key.
        return Prefs.getBooleanPref
            (s, getDefaultLayoutPref(s));
    }
    
    // return the default value if no preference exists
    static boolean getDefaultLayoutPref(String s)
    {
        // A null key or any key not listed gives false, including TOOLNAMES, FULLPATH and
        // ALLFILES.
        boolean d = false;
        // the default value should be set here
        if (s != null && (s.equals( TOOLBAR ) || 
	   s.equals(CONNECT) ||
	   s.equals(EXTENSION) ||
	   s.equals(ACTIVATE) ||
	   s.equals(EXPORT) ||
           s.equals(COMMENTS) ||
           s.equals(INVISIBLECOMPONENT) ))
          d = true;

        // all other defaults are false

        return d;
    }

    private LayoutPrefs() {
        setLayout(new RaggedLayout(12));
    }

    private void readPrefs() {
        // read the labels out of a property file
        ResourceBundle resources = ResourceBundle.getBundle("com.mathworks.ide.layout.resources.RES_Layout");
        // Each label is looked up under its preference key, so every kKeys entry needs a matching
        // resource or getString throws MissingResourceException.
        int len = kKeys.length;

        // init the array
        fBoxes = new MJCheckBox[len];

        for (int i = 0; i < len; i++)	{
            // read the label out of the property file
            String label = resources.getString(kKeys[i]);
    
            // create the array of check boxes
            fBoxes[i] = new MJCheckBox(label);
    
            // reflect the stored (or default) value
            fBoxes[i].setSelected(getLayoutBooleanPref(kKeys[i]));

            // add it to the panel
            add(fBoxes[i]);
        }
    }

    private void storePrefs()
    {
        // Relies on readPrefs having built fBoxes in the same order as kKeys.
        int len = fBoxes.length;
        // store new value based on whether selected or not
        for (int i = 0; i < len; i++) {
            // Only changed values are written, so untouched preferences keep following their
            // defaults.
            if (fBoxes[i].isSelected() != getLayoutBooleanPref(kKeys[i])) {
                // the value has changed, store it for sure
                Prefs.setBooleanPref(kKeys[i], fBoxes[i].isSelected());
            }
	}
    }

    // Returns the panel to the layout preference window
    public static MJPanel createPrefsPanel()
        {
        // Each call replaces the single stored instance; commitPrefsChanges acts on the most
        // recently created panel.
        sLayoutPrefs = new LayoutPrefs();
        sLayoutPrefs.readPrefs();
        return sLayoutPrefs;
        }
    /**
     * createPrefsPanel must have run first; when changes is false nothing is written.
     */
    public static void commitPrefsChanges(boolean changes) {
        if (changes) {
            sLayoutPrefs.storePrefs();
        }
    }

    // Prefs listener
    private static class PrefChanged implements PrefListener
    {
        /**
         * Every cached flag is reread, whichever preference in the group changed.
         */
        public void prefChanged(PrefEvent e)
	    {
            sShowToolBar = getLayoutBooleanPref(TOOLBAR);
            sShowToolNames = getLayoutBooleanPref(TOOLNAMES);
            sShowConnect = getLayoutBooleanPref(CONNECT);
            sShowExtension = getLayoutBooleanPref(EXTENSION);
            sShowFullPath = getLayoutBooleanPref(FULLPATH);
            sAllFiles = getLayoutBooleanPref(ALLFILES);
            sSaveActivate = getLayoutBooleanPref(ACTIVATE);
            sSaveExport = getLayoutBooleanPref(EXPORT);
	    sShowInvisibleComponent = getLayoutBooleanPref(INVISIBLECOMPONENT); 
            sAddMCodeComments =getLayoutBooleanPref(COMMENTS); 
        }
    }
    
    /**
     * Runs after the field initializers above, so the cached flags already hold their initial
     * values when the listener starts updating them.
     */
    static
    {
        Prefs.addListener(new LayoutPrefs.PrefChanged(), LayoutPrefs.TYPE);
    }

    public static String[] getHelpInfo()
    {
	String[] info = {MLHelpServices.getMapfileName("matlab", "creating_guis"), "preferences"};
	return info;
	}
}
