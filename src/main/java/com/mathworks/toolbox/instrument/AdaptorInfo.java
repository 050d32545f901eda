package com.mathworks.toolbox.instrument;

/**
 * Stores the names of the supported GPIB and VISA adaptors and their vendors. <br>
 */
public class AdaptorInfo {
    
    /**
     * GPIB_ADAPTORS, GPIB_VENDORS, GPIB_32_IMPACT, GPIB_32_REQ and GPIB_NAMES are parallel arrays.
     * Index i describes the same adaptor in all five, so an entry must be added or removed at the
     * same position in every one of them.
     */
    public static final String [] GPIB_ADAPTORS = {
        "mwagilentgpib",
        "mwcecgpib",
        "mwcontecgpib",
        "mwicsgpib",
        "mwiotechgpib",
        "mwkeithleygpib",
        "mwmccgpib",
        "mwnigpib" 
    };
    
    public static final String [] GPIB_VENDORS = {
        "agilent",
        "cec",
        "contec",
        "ics",
        "iotech",
        "keithley",
        "mcc",
        "ni"
    };
    
    public static final boolean [] GPIB_32_IMPACT ={
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false        
    };
    
    public static final boolean [] GPIB_32_REQ ={
            false,
            false,
            true,
            true,
            false,
            false,
            true,
            true        
        };
    
    public static final String[] GPIB_NAMES = {
        "Agilent Technologies",
        "Capital Equipment Corporation",
        "CONTEC",
        "ICS Electronics",
        "IOTech",
        "Keithley",
        "Measurement Computing Corporation",
        "National Instruments"
    };
        
    /**
     * VISA_ADAPTORS, VISA_VENDORS and VISA_NAMES are parallel in the same way: one index is one
     * adaptor.
     */
    public static final String [] VISA_ADAPTORS = {
        "mwagilentvisa",
        "mwnivisa",
        "mwtekvisa",
    };
    
    public static final String [] VISA_VENDORS = {
        "agilent",
        "ni",
        "tek",
    };
    
    public static final String [] VISA_NAMES = {
        "Agilent Technologies",
        "National Instruments",
        "Tektronix",
    };
    
    private AdaptorInfo(){}
    
    /**
     * <code>indexOf</code> finds the index of a string in a string array which matches
     * the specified string. <br>
     * @param foo_array The string array to search.
     * @param searchStr The string to search for.
     * @return Either the index of the matched string, or a -1.
     */
    protected static int indexOf(String [] foo_array, String searchStr) {
        // Returns the first match only. A null searchStr never matches and gives -1, but a null
        // element in the array throws NullPointerException.
        int index;
        for (index=0; index<foo_array.length; index++) 
            if ( foo_array[index].equals(searchStr) )
                return index;
        return -1;
    }
    
}
