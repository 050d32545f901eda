/*
 * Holds the description of one plot command: its display name, the command text, optional small
 * and large icon URLs, and groups of argument descriptors, with the first group treated as
 * primary. The shorter constructors all delegate to the seven-argument one. They wrap a single
 * descriptor array as a one-row table and default the icons to null, the display-name flag to
 * false and the handle flag to true. Ordering and toString both use the command text.
 */
package com.mathworks.mlwidgets.graphics;

import java.net.URL;

public class PlotSignature implements Comparable
{
    private java.lang.String fName;
    private java.lang.String fCommand;
    private URL fSmallIconURL;
    private URL fLargeIconURL;
    /**
     * The outer index selects an argument group, and getPrimaryArgs reads group 0.
     */
    private PlotArgDescriptor[][] fArgs;
    private boolean fReturnsHandle;
    private boolean fUsesDisplayName;
    
    
    public PlotSignature(String name, String command,
        URL smallIconURL, URL largeIconURL,
        PlotArgDescriptor[][] args, boolean usesDisplayName, boolean returnsHandle)
    {
        fName = name;
        fCommand = command;
        fSmallIconURL = smallIconURL;
        fLargeIconURL = largeIconURL;
        fArgs = args;
        fUsesDisplayName = usesDisplayName;
        fReturnsHandle = returnsHandle;
    }
        
    public PlotSignature(String name, String command,
        URL smallIconURL, URL largeIconURL,
        PlotArgDescriptor[] args, boolean usesDisplayName, boolean returnsHandle)
    {
        // Wrapping args as the only row makes getPrimaryArgs return exactly this array.
        this(name, command, smallIconURL, largeIconURL, new PlotArgDescriptor[][]{args}, usesDisplayName, returnsHandle);        
    }
        
    public PlotSignature(String name, String command,
        URL smallIconURL, URL largeIconURL,
        PlotArgDescriptor[] args, boolean usesDisplayName)
    {
        this(name, command, smallIconURL, largeIconURL, new PlotArgDescriptor[][]{args}, usesDisplayName, true);       
    }
    
    
    public PlotSignature(String name, String command, PlotArgDescriptor[] args)
    {
        this(name, command, null, null, new PlotArgDescriptor[][]{args}, false, true);      
    }
    
    public PlotSignature(String name, String command, PlotArgDescriptor[][] args)
    {
        this(name, command, null, null, args, false, true);      
    }
        
    public java.lang.String getName()
    {
        return fName;
    }
    
    public java.lang.String getCommand()
    {
        return fCommand;
    }
    
    public URL getSmallIconURL()
    {
        return fSmallIconURL;
    }
    
    public URL getLargeIconURL()
    {
        return fLargeIconURL;
    }
    
    public PlotArgDescriptor[][] getArgs()
    {
        return fArgs;
    }
    
    public PlotArgDescriptor[] getPrimaryArgs()
    {
        return fArgs[0];
    }
    
    public boolean isReturnsHandle()
    {
        return fReturnsHandle;
    }
    
    public boolean isUsingDisplayName()
    {
        return fUsesDisplayName;
    }
    
    /**
     * Returns {"stacked"} only when the name equals one of the two stacked bar constants; every
     * other name yields null rather than an empty array, so callers must check for null.
     */
    public String[] getExtraFlags()
    {
        String[] flag = null;
        if (fName.equals(PlotCommandDescriptor.BAR_STACKED) ||
                fName.equals(PlotCommandDescriptor.BARH_STACKED))
        {
            flag = new String[]{ "stacked" };
        }
        
        return flag;
    }
    
    public String toString()
    {
        return fCommand;
    }
    
    /**
     * The other object's toString is used, which for a PlotSignature is its command, so signatures
     * sort alphabetically by command; equals is not overridden, so a result of 0 does not make two
     * signatures equal.
     */
    public int compareTo(Object o)
    {
        // Right now, primitive compare alphabetically
        return fCommand.compareTo(o.toString());
    }

}
