/*
 * Computes and caches the colors a spreadsheet table uses for cells, headers, the anchor cell and
 * selection borders. The colors come from the platform selection color, the table's own colors and
 * the background color preference. Each getter fills its field lazily by calling
 * recalculateColors, which sets every cached color at once and then notifies a listener list
 * shared by all instances. setBaseTable must be called before a getter triggers recalculation,
 * because recalculation reads the table's foreground and background. Once registerColorInterests
 * has been called, a change to the ColorsBackground preference reruns the calculation.
 */
package com.mathworks.widgets.spreadsheet;

import com.mathworks.services.ColorPrefs;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.SystemColor;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class SpreadsheetColor {
    private Color fCellSelectedBackground;
    private Color fCellSelectedForeground;
    private Color fCellUnselectedBackground;
    private Color fCellUnselectedForeground;
    private Color fCellAnchorBackground;
    private Color fCellAnchorForeground;

    private Color fContrastingLineColor;

    private Color fHeaderSelectedBackground;
    private Color fHeaderSelectedForeground;
    private Color fHeaderUnselectedBackground;
    private Color fHeaderUnselectedForeground;

    /**
     * Macintosh selection color, shared by all instances and filled once by getMacSelection. It
     * keeps whatever the first lookup produced, including the red fallback.
     */
    private static Color sMacSelection = null;

    private Color fSelectionBorder;
    /**
     * True when the background preference is dark, meaning luminance below 64 on the 0 to 255
     * scale. It is set at construction and refreshed by every recalculation.
     */
    private boolean fUseHighContrast = getLuminance(ColorPrefs.getBackgroundColor()) < 64.0;

    private JTable fTable;

    /**
     * Static, so listeners added through any instance are notified whenever any instance
     * recalculates.
     */
    private static Vector fColorListeners = new Vector();

    private PrefListener fPL;
    
    void setBaseTable(JTable table) {
        fTable = table;
    }

    boolean useHighContrast() {
        return fUseHighContrast;
    }

    /**
     * Returns white on a dark background and black otherwise, as chosen in recalculateColors.
     */
    Color getContrastingSelectionBorder() {
        if (fContrastingLineColor == null)
            recalculateColors();
        return fContrastingLineColor;
    }

    public Color getSelectionBorder() {
        // Cached on the first call and not reset by recalculateColors, so later preference changes
        // leave this value as first computed. On Macintosh it is the system selection color;
        // elsewhere it is the contrasting line color.
        if (fSelectionBorder == null) {
            if (PlatformInfo.isMacintosh())
                fSelectionBorder = getMacSelection();
            else
                fSelectionBorder = getContrastingSelectionBorder();
        }
        return fSelectionBorder;
    }

    /**
     * Every cell and header getter follows this pattern: a null field means no recalculation has
     * happened yet, and one call fills all the fields.
     */
    public Color getCellSelectedBackground() {
        if (fCellSelectedBackground == null)
            recalculateColors();
        return fCellSelectedBackground;
    }
    
    public Color getCellSelectedForeground() {
        if (fCellSelectedForeground== null)
            recalculateColors();
        return fCellSelectedForeground;
    }
    
    
    public Color getCellUnselectedBackground() {
        if (fCellUnselectedBackground == null)
            recalculateColors();
        return fCellUnselectedBackground;
    }
    
    public Color getCellUnselectedForeground() {
        if (fCellUnselectedForeground == null)
            recalculateColors();
        return fCellUnselectedForeground;
    }
   
    public Color getCellAnchorBackground() {
        if (fCellAnchorBackground == null)
            recalculateColors();
        return fCellAnchorBackground;
    }
    
    public Color getCellAnchorForeground() {
        if (fCellAnchorForeground == null)
            recalculateColors();
        return fCellAnchorForeground;
    }
    public Color getHeaderSelectedBackground() {
        if (fHeaderSelectedBackground== null)
            recalculateColors();
        return fHeaderSelectedBackground;
    }

    public Color getHeaderSelectedForeground() {
        if (fHeaderSelectedForeground == null)
            recalculateColors();
        return fHeaderSelectedForeground;
    }

    public Color getHeaderUnselectedBackground() {
        if (fHeaderUnselectedBackground == null)
            recalculateColors();
        return fHeaderUnselectedBackground;
    }
    
    public Color getHeaderUnselectedForeground() {
        if (fHeaderUnselectedForeground == null)
            recalculateColors();
        return fHeaderUnselectedForeground;
    }
    
    /**
     * Taken directly from system colors on each call, so it is neither cached nor affected by
     * preferences.
     */
    public Color getSecondaryCellSelectedBackground() {
        if (!PlatformInfo.isMacintosh())
            return SystemColor.activeCaptionBorder;
        else
            return SystemColor.controlHighlight;
    }

    public Color getSecondarySelectionBorder() {
        return getSecondaryCellSelectedBackground().darker();
    }

    /**
     * Weighted sum of the channels with 0.299, 0.587 and 0.114, giving 0 for black and 255 for
     * white. For example, pure blue (0,0,255) gives about 29.1.
     */
    public static double getLuminance(Color color) {
        return (double) color.getRed() * 0.299 + (double) color.getGreen() * 0.587 + (double) color.getBlue() * 0.114;
    }

    /**
     * Recomputes every cached color in one pass. fTable must already be set, because the table's
     * colors are read below.
     */
    private void recalculateColors() {
        fUseHighContrast = getLuminance(ColorPrefs.getBackgroundColor()) < 64.0;
        Color selection;
        if (PlatformInfo.isMacintosh())
            selection = getMacSelection();
        else
            selection = SystemColor.textHighlight;

        Color selectedBackground;
        // Selections darker than about 231.6 are blended toward light gray: each channel becomes
        // 0.3529 × c + 165 on the 0 to 255 scale, so 0 maps to 165 and 255 to just under 255,
        // keeping the float components within 0 to 1. For example, selection (0,0,255) gives about
        // (165,165,255). Selections that are already light use plain gray 165.
        if (getLuminance(selection) < 231.600006103515625) {
            float r = (float)((0.3529 * selection.getRed() + 165.) / 255.);
            float g = (float)((0.3529 * selection.getGreen() + 165.) / 255.);
            float b = (float)((0.3529 * selection.getBlue() + 165.) / 255.);

            selectedBackground = new Color(r,g,b); 
        } else {
            selectedBackground = new Color(165,165,165);
        }
        // Headers always use the blended color, even on a dark background.
        fHeaderSelectedBackground = selectedBackground;

        // On a dark background the selected cell turns white with white border lines; otherwise it
        // takes the blended selection color and black lines.
        if (getLuminance(ColorPrefs.getBackgroundColor()) < 64.0) {
            fCellSelectedBackground = Color.white;
            fContrastingLineColor = Color.white;
        } else {
            fCellSelectedBackground = selectedBackground;
            fContrastingLineColor = Color.black;
        }

        // Unselected cells and the selected-cell text follow the table's own colors unless they
        // are overridden below.
        fCellUnselectedForeground = fTable.getForeground();
        fCellUnselectedBackground = fTable.getBackground();
        fCellSelectedForeground = fTable.getForeground();
        
        if (PlatformInfo.isMacintosh()) {
            
            fCellAnchorBackground = fTable.getBackground();
            fCellAnchorForeground = fTable.getForeground();
        } else {
           
            // In high contrast off Macintosh, selected cells get black text on their white
            // background, and the anchor cell is drawn white on black so it stays distinct from
            // the rest of the selection.
            if (useHighContrast()) {
                fCellSelectedForeground = Color.black;
                fCellAnchorForeground = Color.white;
                fCellAnchorBackground = Color.black;
            } else {
                fCellAnchorForeground = fTable.getForeground();
                fCellAnchorBackground = fTable.getBackground();
            }
        }
        // Listeners are told only after every field is updated, so a listener that reads the
        // getters sees the complete new set.
        notifyColorListeners();
    }

    /**
     * Reads the Cocoa selected-control color by reflection, converts it to a calibrated RGB color
     * space and builds an AWT Color from its float components in the 0 to 1 range.
     */
    private static Color getMacSelection() {
        if (sMacSelection == null) {
            // Fallback used when the conversion yields null or any reflective step throws; it is
            // cached just like a real result.
            Color c = Color.red;
            try {

                Class nsColorClass = Class.forName("com.apple.cocoa.application.NSColor");
                Method selectedControlColor = nsColorClass.getDeclaredMethod("selectedControlColor", new Class[0]);
                Object nsSelectedColor = selectedControlColor.invoke(nsColorClass, new Object[0]);
                Method nsColorWithColorSpace = null;
                // stringClass is loaded on first use and reused afterwards.
                nsColorWithColorSpace = nsColorClass.getDeclaredMethod("colorUsingColorSpaceName", 
                                        new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass});
                Object nsRGBColor = nsColorWithColorSpace.invoke(nsSelectedColor, new Object[]{"NSCalibratedRGBColorSpace"});
                if (nsRGBColor == null) {
                    sMacSelection = c;
                    return sMacSelection;
                }

                Method redComponent = nsColorClass.getDeclaredMethod("redComponent", new Class[0]);
                Method greenComponent = nsColorClass.getDeclaredMethod("greenComponent", new Class[0]);
                Method blueComponent = nsColorClass.getDeclaredMethod("blueComponent", new Class[0]);
                
                Float rF = (Float)redComponent.invoke(nsRGBColor, new Object[0]);
                Float gF = (Float)greenComponent.invoke(nsRGBColor, new Object[0]);
                Float bF = (Float)blueComponent.invoke(nsRGBColor, new Object[0]);
                c = new Color(rF.floatValue(), gF.floatValue(), bF.floatValue());
            } catch (Exception e) {
                // Ignore
            }
            sMacSelection = c;
        }
        return sMacSelection;
    }

    /**
     * The same listener may be added more than once, and each copy is notified.
     */
    public void addColorListener(PrefListener pl) {
        fColorListeners.addElement(pl);
    }

    public void removeColorListener(PrefListener pl) {
        // Removes only the first entry equal to pl; any other copies stay registered.
        for(int i = 0; i<fColorListeners.size(); i++) {
            if (fColorListeners.elementAt(i).equals(pl)){
                fColorListeners.remove(i);
                break;
            }
        }
    }
    
    /**
     * Sends each listener a fresh CHANGED event with a null source and key.
     */
    private void notifyColorListenersMethod() {
        for(int i = 0; i<fColorListeners.size(); i++) {
            ((PrefListener)fColorListeners.elementAt(i)).prefChanged(new PrefEvent(null, null, PrefEvent.CHANGED));
        }
    }
    
    public void notifyColorListeners() {
        // Listeners always run on the event dispatch thread. They run directly when already on it;
        // otherwise they are queued with invokeLater, so this call returns before they run.
        if(SwingUtilities.isEventDispatchThread()){
            notifyColorListenersMethod();
        } else {
            SwingUtilities.invokeLater(new NotifyColorListenerThread());
        }
    }
    
    /**
     * Recalculation follows only the ColorsBackground preference. fPL is kept so that
     * unregisterColorInterests can remove the same listener object.
     */
    void registerColorInterests() {
        fPL = new PL();
        ColorPrefs.addColorListener("ColorsBackground", fPL);
    }

    void unregisterColorInterests() {
        ColorPrefs.removeColorListener("ColorsBackground", fPL);
        fPL = null;
    }

    private class NotifyColorListenerThread implements Runnable {
        public void run() {
            notifyColorListenersMethod();
        }
    }

    class PL implements PrefListener{
        public void prefChanged(PrefEvent event) {
            // Events for any other key are ignored.
            if (event.getPrefKey().equals("ColorsBackground")) {
                recalculateColors();
            }
        }
    }

    /**
     * Lazily filled cache for the String class. loadClass turns a ClassNotFoundException into a
     * NoClassDefFoundError.
     */
    static Class stringClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
