/*
 * Holds a static table of MATLAB drivers as a flat String array read in groups of three: name,
 * type, then path. defineMATLABDrivers replaces the whole table. Each lookup compares the first
 * entry of every group with the given name, ignoring case, and returns a field from the matching
 * group. Before any table is set, lookups return null, false or an empty string, depending on the
 * method.
 */
package com.mathworks.toolbox.instrument.device;

public class ICDriverInfo
{
    private static String[] MATLABdrivers;
    
    public static void defineMATLABDrivers(String[] inDriverInfo)
    {
        MATLABdrivers = null;
        MATLABdrivers = inDriverInfo;
    }
    
    public static String[] getMATLABDriverNames()
    {
        //return all of the MATLAB driver names in their short form
        if (MATLABdrivers == null)
            return null;
        // One slot per group of three; for example {"scope.mdd", type, path} yields the single
        // short name "scope".
        String[] returnVal = new String[MATLABdrivers.length/3];
        int ii = 0;
        for (int i=0;i<MATLABdrivers.length;i=i+3)
        {
            //strip off everything from the first '.'
            String name = MATLABdrivers[i];
            int index = name.indexOf(".");
            if (index == -1)
                returnVal[ii++] = name;
            else
                returnVal[ii++] = name.substring(0,index);
        }
        return returnVal;
    }
    
    public static boolean isDriver(String driverName)
    {
        if (MATLABdrivers == null)
            return false;
        // Both sides are lowercased, so "Scope.MDD" matches "scope.mdd"; the match is on the full
        // name, not the short form that getMATLABDriverNames strips.
        driverName = driverName.toLowerCase();
        for (int i=0;i<MATLABdrivers.length;i=i+3)
        {
            String name = MATLABdrivers[i].toLowerCase();
            if (name.equals(driverName))
                return true;
        }
        return false;
    }
    
    
    public static String getMATLABDriverName(String leafName)
    {
        //Returns the "true" driver name String corresponding to the input
        //name.  Note that the case is retained in the true name.
        if (MATLABdrivers == null)
            return "";
        leafName = leafName.toLowerCase();
        for (int i=0;i<MATLABdrivers.length;i=i+3)
        {
            String name = MATLABdrivers[i].toLowerCase();
            // Returns the stored spelling, not the lowercased input, so the caller gets the name's
            // original case back.
            if (name.equals(leafName))
                return MATLABdrivers[i];
        }
        return "";
    }
    public static String getMATLABDriverPath(String leafName)
    {
        //Returns the path to the driver
        if (MATLABdrivers == null)
            return "";
        leafName = leafName.toLowerCase();
        for (int i=0;i<MATLABdrivers.length;i=i+3)
        {
            String name = MATLABdrivers[i].toLowerCase();
            // The path is the third entry of the matching group.
            if (name.equals(leafName))
                return MATLABdrivers[i+2];
        }
        return "";
    }
    
    public static String getMATLABDriverType(String driverName)
    {
        //Returns the type of the driver
        if (MATLABdrivers == null)
            return null;
        driverName = driverName.toLowerCase();
        for (int i=0;i<MATLABdrivers.length;i=i+3)
        {
            String name = MATLABdrivers[i].toLowerCase();
            if (name.equals(driverName))
                return MATLABdrivers[i+1];
        }
        // No match gives an empty string, but an undefined table gives null, so callers must
        // handle both results.
        return "";

    }
    
}
