/*
 * Builds a java.awt.Font from a family name, a size, an angle code and a weight code, and keeps
 * the last five results in a small most-recently-used cache. The family name goes through
 * FontNameTranslator, and the cache key is made from the lowercased translated name, the size,
 * whether the angle is upright, and the weight code. sFontTable maps keys to fonts while sKeys
 * holds the same keys in use order, newest first. A hit is moved to the front, and a miss evicts
 * the last key once five are stored.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.FontNameTranslator;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Vector;

/**
 * FontConverter is a utility class that converts a font description into a 
 * java Font.
 *
 */

public final class FontConverter {
    
    /**
     * This hashtable is a cache for fonts created from previous conversions.
     */
    private static Hashtable sFontTable = null;
    
    /**
     * Cache keys ordered most recently used first; it must always hold exactly the keys in
     * sFontTable, and its last element is the one evicted.
     */
    private static Vector sKeys = null;
    
    /**
     * Maximum number of cached fonts, also used as the initial capacity of both collections.
     */
    private static int sCacheSize = 5;
    
    /**
     * Angle codes from the caller; only 0 is written as upright in the cache key.
     */
    private static final int FONT_ANGLE_NORMAL = 0;
    
    private static final int FONT_ANGLE_ITALIC = 1;

    private static final int FONT_ANGLE_OBLIQUE = 2;
    
    /**
     * Weight codes mapped to TextAttribute weights below; any other value falls back to regular
     * weight.
     */
    private static final int FONT_WEIGHT_LIGHT = 0;
    
    private static final int FONT_WEIGHT_NORMAL = 1;
    
    private static final int FONT_WEIGHT_DEMI = 2;
    
    private static final int FONT_WEIGHT_BOLD = 3;
    
    /**
     * Return a java Font object from font parameters
     * @param famil name of font family.
     * @param angle One of the constants: FONT_ANGLE_NORMAL, FONT_ANGLE_ITALIC, FONT_ANGLE_OBLIQUE
     */
    public static Font convertToJavaFont(String famil, double size, int angle, int weight) {
        
        // Both collections are created together on the first call.
        if (sFontTable == null) {
            sFontTable = new Hashtable(sCacheSize);
            sKeys = new Vector(sCacheSize); 
        }
        
        Font fontFromName;
        FontNameTranslator translator;
        
        translator = FontNameTranslator.getTranslator();
        
        // The font lookup uses the name as passed in, so it must run before the next line replaces
        // famil with its translation.
        fontFromName = translator.getFontFromName(famil);
        famil = translator.translateFontName(famil);
       
        // Key example: a translated name "Arial", size 10, angle 1 and weight 3 give
        // "arial/10.0/1/3".
        StringBuffer key = new StringBuffer();
        key.append(famil.toLowerCase());
        key.append("/");
        key.append(size);
        key.append("/");
        
        // Italic and oblique share "1" because both produce the same oblique posture below.
        if (angle == FONT_ANGLE_NORMAL) {
            key.append("0");
        } else {
            key.append("1");
        }
        
        key.append("/");
        key.append(weight);
        
        Font returnedFont = null;
        
        // On a hit the key is removed from both collections so that the common code below
        // re-inserts it at the front.
        if (sFontTable.containsKey(key.toString())) {
            returnedFont = (Font) sFontTable.get(key.toString());
            sFontTable.remove(key.toString());  // remove it first ...
            sKeys.removeElement(key.toString());
            // ...and to put it ahead of the list.
        }
        else {
            // TextAttribute.SIZE takes a Float, so the double size is narrowed here.
            Float sizeFloat = new Float(size);
            Object oAngle = null;
        
            switch (angle) {
            case FONT_ANGLE_ITALIC:
            case FONT_ANGLE_OBLIQUE:
                oAngle = TextAttribute.POSTURE_OBLIQUE;
                break;
            case FONT_ANGLE_NORMAL:
            default:
                oAngle = TextAttribute.POSTURE_REGULAR;
            }
        
            Object oWeight = null;
        
            switch (weight) {
            case FONT_WEIGHT_LIGHT:
                oWeight = TextAttribute.WEIGHT_EXTRA_LIGHT;  // could be 'light', too.
                break;
            case FONT_WEIGHT_DEMI:
                oWeight = TextAttribute.WEIGHT_MEDIUM;  // closest thing.
                break;
            case FONT_WEIGHT_BOLD:
                oWeight = TextAttribute.WEIGHT_BOLD;
                break;
            case FONT_WEIGHT_NORMAL:
            default:
                oWeight = TextAttribute.WEIGHT_REGULAR;
            }
        
            {
                Hashtable fontAttrs = new Hashtable();
            
                fontAttrs.put(TextAttribute.SIZE, sizeFloat);
                fontAttrs.put(TextAttribute.POSTURE, oAngle);
                fontAttrs.put(TextAttribute.WEIGHT, oWeight);
                
                // With no font from the translator, a new font is built by family name; otherwise
                // the translator's font is kept and only size, posture and weight change.
                if (fontFromName == null) {
                fontAttrs.put(TextAttribute.FAMILY, famil);
                    returnedFont = new Font(fontAttrs);
                } else {
                    returnedFont = fontFromName.deriveFont(fontAttrs);
                }
                
            }
        }
        
        // if the cache is full, delete the last one.
        if (sKeys.size() >= sCacheSize) {
            // The last key is the least recently used one.
            Object key1 = sKeys.lastElement();
            sFontTable.remove(key1);
            sKeys.remove(key1);
        }
        
        // Every result, cached or new, is stored again under its key at index 0 of sKeys.
        sFontTable.put(key.toString(), returnedFont);
        sKeys.add(0, key.toString());

        return returnedFont;
    }

}
