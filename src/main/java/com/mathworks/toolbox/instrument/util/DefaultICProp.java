/*
 * Supplies a fixed table of 23 default ICProp entries for instrument properties and merges it with
 * extra entries from the caller. addObjectProps copies the defaults and the extra entries into one
 * new array, then orders it by name using needToSwap. needToSwap ranks characters by their
 * position in ALPHABET, so each lowercase letter sorts just before its uppercase form. The ICProp
 * objects themselves are not copied, so each merged array shares them.
 */
package com.mathworks.toolbox.instrument.util;

import com.mathworks.toolbox.instrument.ICProp;

public class DefaultICProp {
        
   /**
    * Position in this string is the sort rank: letter k of the alphabet ranks 2k in lowercase and
    * 2k+1 in uppercase, so n is 26 and N is 27. Any other character, such as a digit, ranks -1,
    * before every letter and equal to every other such character.
    */
   private static final String ALPHABET = "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ";

    /**
     * Shared zero default for the counter-style entries.
     */
    private static final Integer INTEGER_ZERO = new Integer(0);
    /**
     * Value lists passed as the fourth ICProp argument for the entries marked enum or bounded.
     */
    private static final String[] boolVals = {"on","off"};       
    private static final String[] RDetVals = {"compact","verbose"};
    private static final String[] RModeVals = {"overwrite","append","index"};
    private static final String[] StatVals = {"open","closed"};
    private static final Object[] TimePVals = {new Double(0.01),new Double(4294967296.0)};
    private static final String[] TranSVals = {"idle","read","write"};
    
    /**
     * A non-final static array whose element references go into every result of addObjectProps, so
     * a change to one of these ICProp objects shows up in all merged arrays.
     */
    private static ICProp[] defaultprops = {
        //BytesAvailable
        new ICProp("BytesAvailable", "double", "none", "", INTEGER_ZERO, "always",0,0),
        //BytesAvailableFcn
        new ICProp("BytesAvailableFcn", "callback", "callback", "","", "never",0,0),
        //BytesAvailableFcnCount
        new ICProp("BytesAvailableFcnCount", "double", "none", "", new Integer(48), "whileOpen",0,0),
        //BytesToOutput
        new ICProp("BytesToOutput", "double", "none", "", INTEGER_ZERO, "always", 0,0),
        //ErrorFcn
        new ICProp("ErrorFcn", "callback", "callback", "", "", "never",0,0),
        //InputBufferSize
        new ICProp("InputBufferSize", "double", "none", "", new Integer(512), "whileOpen",0,0),
        //Name
        new ICProp("Name", "string", "none", "", "", "never",0,0),
        //ObjectVisibility
        new ICProp("ObjectVisibility", "string", "enum", boolVals, "on", "never",0,0),
        //OutputBufferSize
        new ICProp("OutputBufferSize", "double", "none", "", new Integer(512), "whileOpen",0,0),
        //OutputEmptyFcn
        new ICProp("OutputEmptyFcn", "callback", "callback", "", "", "never",0,0),
        //RecordDetail
        new ICProp("RecordDetail", "string", "enum", RDetVals, "compact", "never", 0,0),
        //RecordMode
        new ICProp("RecordMode", "string", "enum", RModeVals, "overwrite", "whileRecording",0,0),
        //RecordName
        new ICProp("RecordName", "string", "none", "", "record.txt", "whileRecording",0,0),
        //RecordStatus
        new ICProp("RecordStatus", "string", "enum", boolVals , "off", "always",0,0),
        //Status
        new ICProp("Status", "string","enum", StatVals, "closed", "always",0,0),
        //Tag
        new ICProp("Tag", "string", "none", "", "", "never",0,0),
        //Timeout
        new ICProp("Timeout", "double", "none", null, new Integer(10), "never",0,0),
        //TimerFcn
        new ICProp("TimerFcn", "callback", "callback", "", "", "never",0,0),
        //TimerPeriod
        new ICProp("TimerPeriod", "double", "bounded", TimePVals, new Integer(1), "whileOpen",0,0),
        //TransferStatus
        new ICProp("TransferStatus", "string", "enum", TranSVals , "idle", "always",0,0),
        //UserData
        new ICProp("UserData", "any", "none", null, null, "never",0,0),
        //ValuesReceived
        new ICProp("ValuesReceived", "double", "none", "", INTEGER_ZERO, "always",0,0),
        //ValuesSent
        new ICProp("ValuesSent", "double", "none", "", INTEGER_ZERO, "always",0,0),
    };
    
    /**
     * A null otherprops throws NullPointerException on its length, and all entries with duplicate
     * names are kept. The sort is a quadratic exchange sort: for each i, every later j whose name
     * ranks before allprops[i] is swapped into position i.
     */
    public static ICProp[] addObjectProps(final ICProp[] otherprops) {
         ICProp[] allprops = null;
        allprops = new ICProp[defaultprops.length + otherprops.length];
        for (int i = 0; i < defaultprops.length; i++) {
            allprops[i] = defaultprops[i];
        }
        for (int i = defaultprops.length; i < allprops.length; i++) {
            allprops[i] = otherprops[i - defaultprops.length];
        }
        
        /** sort the array **/
        for (int i = 0; i < allprops.length; i++) {
            // Once this inner loop ends for a given i, position i holds the lowest-ranked name
            // among positions i onward.
            for (int j = i + 1; j < allprops.length; j++) {
                if (needToSwap(allprops[i].name, allprops[j].name)) {
                    ICProp icpTemp = null;
                    icpTemp = allprops[i];
                    allprops[i] = allprops[j];
                    allprops[j] = icpTemp;
                    icpTemp = null;
                }
            }
        }
        return allprops;
    }
      

    
    /**
     * Returns true when p ranks after q. Example: Timeout against TimerFcn first differs at index
     * 4, where o ranks 28 and r ranks 34, so the result is false. When one name is a prefix of the
     * other, the longer one ranks later, so Tag against Tags gives false, and equal names also
     * give false.
     */
    public static boolean needToSwap(String p, String q) {        
        int minLength = Math.min(p.length(), q.length());
        for (int i = 0; i < minLength; i++) {
            if ((ALPHABET.indexOf(p.charAt(i))) > (ALPHABET.indexOf(q.charAt(i)))) {
                return true;
            }
            if ((ALPHABET.indexOf(p.charAt(i))) < (ALPHABET.indexOf(q.charAt(i)))) {
                return false;
            }
        }
        return (p.length() > q.length());
    }
}
