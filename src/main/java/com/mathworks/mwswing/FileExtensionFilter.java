package com.mathworks.mwswing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This is a specialized version of <CODE>javax.swing.filechooser.FileFilter</CODE>
 * that implements FilePatternFilter's <CODE>getPatterns</CODE>. It can be used to
 * restrict lists of files to those with a particular set of extensions. <P>
 *
 * In addition to <CODE>FileFilter</CODE>'s <CODE>getDescription</CODE> and <CODE>accept</CODE>
 * methods, this class provides the <CODE>getPatterns</CODE> method
 * required by <CODE>FilePatternFilter</CODE>.
 *
 * @see javax.swing.filechooser.FileFilter
 * @see com.mathworks.mwswing.FilePatternFilter
 */
public class FileExtensionFilter extends FileFilter
        implements FilePatternFilter {

    /* Variables */
    protected String[] fExtensions;
    protected String fDescription;

    /* Common patterns */
    private static final FileExtensionFilter sMFileFilter =
        new FileExtensionFilter(
            MJUtilities.intlString("filter.MFiles"), "m", true);
    private static final FileExtensionFilter sMatFileFilter =
        new FileExtensionFilter(MJUtilities.intlString("filter.Mat"),
                                "mat", true);
    private static final FileExtensionFilter sModelFilter =
        new FileExtensionFilter(MJUtilities.intlString("filter.Mdl"),
                                "mdl", true);
    private static final FileExtensionFilter sStateflowFilter =
        new FileExtensionFilter(MJUtilities.intlString("filter.SF"),
                                "cdr", true);
    private static final FileExtensionFilter sFigFileFilter =
        new FileExtensionFilter(MJUtilities.intlString("filter.Fig"),
                                "fig", true);
    private static final FileExtensionFilter sRptFileFilter =
        new FileExtensionFilter(MJUtilities.intlString("filter.Rpt"),
                                "rpt", true);

    /**
     * Multi-extension filters pass false, so their description is the localized string alone,
     * without a pattern list.
     */
    private static final FileExtensionFilter sRTWFilter =
        new FileExtensionFilter(MJUtilities.intlString("filter.RTW"),
                                new String[] { "rtw", "tlc", "tmf", "c", "h", "adb", "ads" }, false);

    private static final FileExtensionFilter sMatlabProductsFilter =
        new FileExtensionFilter(MJUtilities.intlString("filter.MATLAB"),
                                new String[] { "m", "mdl", "cdr", "rtw", "tlc", "tmf", "fig", "rpt", "mat" }, false);


    /**
     * Creates a filter to accept the given extensions
     *
     * @param description the description of the files we accept
     * @param extensions the array of file extensions
     */
    public FileExtensionFilter(String description, String[] extensions, boolean displayExtensions) {
        fDescription = description;
        if (displayExtensions) {
            // Appends the patterns in array order, e.g. "Files" with {"c", "h"} becomes "Files
            // (*.c, *.h)"; an empty array gives "Files ()".
            fDescription = fDescription + " (";
            for (int i = 0; i < extensions.length; i++) {
                fDescription = fDescription + "*." + extensions[i];
                if (i < extensions.length-1) {
                    fDescription = fDescription + ", ";
                }
            }
            fDescription = fDescription + ")";
        }
        // The caller's array is kept by reference, not copied, so later changes to it change what
        // accept and getPatterns see.
        fExtensions = extensions;
    }

    /**
     * Creates a filter to accept the given extension
     *
     * @param description the description of the files we accept
     * @param extension the file extension
     */
    public FileExtensionFilter(String description, String extension, boolean displayExtension) {
        fDescription = description;
        if (displayExtension) {
            fDescription = fDescription + " (*." + extension + ")";
        }
        // Wraps the single extension so accept and getPatterns treat both constructors alike.
        fExtensions = new String[1];
        fExtensions[0] = extension;
    }

    /**
     * Return true if this file should be shown in the directory pane,
     * false if it shouldn't.
     *
     * @param file the file to test
     * @return <CODE>true</CODE> if the file satisfies the patterns,
     * <CODE>false</CODE> otherwise
     */
    public boolean accept(File file) {
        // Directories always pass, whatever their name, so the chooser can still open them.
        if (file.isDirectory()) return true;
        String extension = getExtension(file);
        if (extension != null) {
            for (int i = 0; i < fExtensions.length; i++) {
                // Case-sensitive compare against a lowercased extension: a stored extension with
                // capitals, such as "M", never matches any file.
                if (extension.equals(fExtensions[i])) {
                     return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns the pattern description.
     *
     * @return the pattern description
     */
    public String getDescription() {
        return fDescription;
    }


    /**
     * Returns the file patterns.
     *
     * @return the file patterns
     */
    public String[] getPatterns() {
        // Builds a fresh array on each call, e.g. {"m", "mat"} gives {"*.m", "*.mat"}.
        String[] filePatterns = new String[fExtensions.length];
        for (int i = 0; i < fExtensions.length; i++) {
            filePatterns[i] = "*." + fExtensions[i];
        }
        return filePatterns;
    }


    /**
     * Return the extension portion of the file's name .
     *
     * @see FileFilter#accept
     * @param f file to extract extension from
     * @return extension portion of file
     */
    static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // i > 0 leaves names that only start with a dot, such as ".login", without an extension; i
        // < length - 1 does the same for a trailing dot, as in "notes.". Otherwise the text after
        // the last dot is lowercased: "model.v2.MDL" gives "mdl".
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }


    /**
     * Returns the standard "m-file" filter.
     *
     * @return standard "m-file" filter
     */
    public static FileExtensionFilter getMFileFilter() {
        return sMFileFilter;
    }

    /**
     * Returns the standard "MATLAB Products" filter.
     *
     * @return standard "MATLAB Products" filter
     */
    public static FileExtensionFilter getMatlabProductFilter() {
        return sMatlabProductsFilter;
    }

    /**
     * Returns the standard Stateflow filter.
     *
     * @return standard Stateflow filter
     */
    public static FileExtensionFilter getStateflowFilter() {
        return sStateflowFilter;
    }

    /**
     * Returns the standard "model file" filter.
     *
     * @return standard "model file" filter
     */
    public static FileExtensionFilter getModelFilter() {
        return sModelFilter;
    }

    /**
     * Returns the standard "Real-Time Workshop" file filter.
     *
     * @return standard "Real-Time Workshop" file filter
     */
    public static FileExtensionFilter getRTWFilter() {
        return sRTWFilter;
    }

    /**
     * Returns a .mat filter.
     *
     * @return a .mat filter
     */
    public static FileExtensionFilter getMatFileFilter() {
        return sMatFileFilter;
    }

    /**
     * Returns a filter for .fig files.
     *
     * @return a filter for .fig files
     */
    public static FileExtensionFilter getFigFileFilter() {
        return sFigFileFilter;
    }

    /**
     * Returns a filter for .rpt files.
     *
     * @return a filter for .rpt files
     */
    public static FileExtensionFilter getRptFileFilter() {
        return sRptFileFilter;
    }

}
