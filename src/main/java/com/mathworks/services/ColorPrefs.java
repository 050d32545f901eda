package com.mathworks.services;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class supplies routines for:
 * 1. Supplying default colors for the different syntax categories.
 * 2. Reading and storing color preferences and notifying registered
 *    listeners that care about a color type.
 */
public class ColorPrefs {

    public static final String TEXT_COLOR = "ColorsText";

    public static final String BACKGROUND_COLOR = "ColorsBackground";

    public static final String USE_SYSTEM_COLORS = "ColorsUseSystem";

    public static final String M_COLORS = "Colors_M_";

    public static final String HTML_COLORS = "Colors_HTML_";

    public static final Color purple = new Color(160, 32, 240);

    public static final Color green = new Color(34,139,34);

     private static final String[] CATEGORIES = {
        "Keywords",
        "Comments",
        "Strings",
        "UnterminatedStrings",
        "SystemCommands",
        "Errors",
        "HTMLLinks",
    };

    /**
     * Six entries, one per M category. The HTML links category has no palette entry and gets its
     * default in getColorPref instead.
     */
    private static final Color[] PALETTE = {
        Color.blue,
        green,
        purple,
        Color.red.darker(),
        Color.orange.darker(),
        Color.red,
    };



    /**
     * Index i here pairs with M_DEFAULT_COLORS[i], and getColorPref relies on both arrays keeping
     * the same order and length. For example, "Colors_M_Strings" is index 2 and defaults to
     * purple.
     */
    public static final String[] M_CATEGORIES = {
        M_COLORS + CATEGORIES[0],
        M_COLORS + CATEGORIES[1],
        M_COLORS + CATEGORIES[2],
        M_COLORS + CATEGORIES[3],
        M_COLORS + CATEGORIES[4],
        M_COLORS + CATEGORIES[5],
    };

    public static final String[] HTML_CATEGORIES = {
        HTML_COLORS + CATEGORIES[6],
    };

    public static Color DEFAULT_TEXT_COLOR = Color.black;

    public static Color DEFAULT_BACKGROUND_COLOR = Color.white;

    public static Color[] M_DEFAULT_COLORS = {
        PALETTE[0],
        PALETTE[1],
        PALETTE[2],
        PALETTE[3],
        PALETTE[4],
        PALETTE[5],
    };


    /**
     * vector of registered color listeners
     */
    private static Vector fColorListeners = new Vector();

    /**
     * There is no duplicate check. Registering the same type and listener twice makes it get
     * notified twice, and each removeColorListener call removes only one entry.
     */
    public static void addColorListener(String aColorType, PrefListener aColorListener) {
        fColorListeners.addElement(new ColorListener(aColorType, aColorListener));
    }

    public static void removeColorListener(String aColorType, PrefListener aColorListener) {
        int lSize = fColorListeners.size();
        for (int i = 0; i < lSize; i++) {
            ColorListener lColorListener = (ColorListener)fColorListeners.elementAt(i);
            if (lColorListener.getType().equals(aColorType) &&
                lColorListener.getListener().equals(aColorListener)) {
                // Removing by index works only because the loop breaks right after, so only the
                // first match is removed.
                fColorListeners.remove(i);
                break;
            }
        }
    }

    public static void setColorPref(String aName, Color aColor) {
        PrefsAWT.setColorPref(aName, aColor);
    }
    
    public static Color getColorPref(String aName) {
        // Names under neither prefix, and M names not listed in M_CATEGORIES, fall back to black.
        Color lDefaultColor = Color.black;
        // look at the name that belongs to the color to see what the default color should be:
        if (aName.startsWith(M_COLORS)) {
            for (int i = 0; i < M_CATEGORIES.length; i++) {
                if (M_CATEGORIES[i].equals(aName)) {
                    lDefaultColor = M_DEFAULT_COLORS[i];
                    break;
                }
            }
        }
        else if (aName.startsWith(HTML_COLORS)) {
            lDefaultColor = Color.blue;
        }
        return PrefsAWT.getColorPref(aName, lDefaultColor);
    }

    /**
     * Returns the current text color.
     *
     * @return - Color object that represents the current text color
     *           preference.
     */
    public static Color getTextColor() {
        Color lColor;
        // The system-colors preference defaults to true, so the stored color is used only once
        // that preference is explicitly false.
        if (getUseSystemColors()) {
            lColor = getSystemTextColor();
        } else {
            lColor =  PrefsAWT.getColorPref(TEXT_COLOR, DEFAULT_TEXT_COLOR);
        }
        return lColor;
    }

    /**
     * Returns the current background color.
     *
     * @return - Color object that represents the current background color
     *           preference.
     */
    public static Color getBackgroundColor() {
        Color lColor;
        if (getUseSystemColors()) {
            lColor = getSystemBackgroundColor();
        } else {
            lColor =  PrefsAWT.getColorPref(BACKGROUND_COLOR, DEFAULT_BACKGROUND_COLOR);
        }
        return lColor;
    }

    /**
     * Returns the system text color.
     *
     * @return - Color object that represents the system text color.
     */
    public static Color getSystemTextColor() {
        return  SystemColor.textText;
    }

    /**
     * Returns the system background color.
     *
     * @return - Color object that represents the system background color.
     */
    public static Color getSystemBackgroundColor() {
        return  SystemColor.text;
    }

    private static boolean getUseSystemColors() {
        return  Prefs.getBooleanPref(USE_SYSTEM_COLORS,true);
    }

  
    private static void notifyColorListenersMethod(final String aType) {

        // Listeners run on the calling thread in registration order. Only those registered for
        // exactly aType are called.
        for (int i = 0; i < fColorListeners.size(); i++) {
            ColorListener lColorListener = (ColorListener)fColorListeners.elementAt(i);
            if (lColorListener.getType().equals(aType)) {
                lColorListener.getListener().prefChanged(new PrefEvent(null, aType, PrefEvent.CHANGED));
            }
        }
    }

    /**
     * This method insures that the listeners are notified on the Swing
     * Event Dispatch Thread.
     *
     * @param aType The color type that changed
     */
    public static void notifyColorListeners(final String aType) {

        // is this the event dispatch thread?
        if (SwingUtilities.isEventDispatchThread()) {
            // On the event dispatch thread, listeners run before this returns. From any other
            // thread they run later, so callers cannot assume they have run yet.
            notifyColorListenersMethod(aType);
        } else {
            SwingUtilities.invokeLater(new NotifyColorListenerThread(aType));
        }
    }

    private static class ColorListener {
        private String fType;
        private PrefListener fListener;

        public ColorListener(String aType, PrefListener aListener) {
            fType = aType;
            fListener = aListener;
        }

        public String getType() {
            return(fType);
        }

        public PrefListener getListener() {
            return(fListener);
        }
    }

    private static class NotifyColorListenerThread implements Runnable {
        private String fLangType;
        public NotifyColorListenerThread(String aLangType) {
            fLangType = aLangType;
        }
        public void run() {
            notifyColorListenersMethod(fLangType);
        }
    }
}
