package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.Matlab;

import java.util.Calendar;

public class ToolboxInitializer implements Runnable {

    private static boolean IS_TOOLBOX_INSTALLED = false;
    private static String  gpibDllType = "";
    
    public void run() {

        /** Check whether the Instrument Control Toolbox is installed. */
        try {
            // Any failure, including an unexpected result type, leaves the toolbox marked as not
            // installed.
            boolean[] license = (boolean[])Matlab.mtSend(6, new String[] { 
                "Instr_Control_Toolbox"
            });
            IS_TOOLBOX_INSTALLED = license[0];
        } 
        catch (Exception e) {
            IS_TOOLBOX_INSTALLED = false;
        }

        /**
         * Look up the GPIB adaptor type once for the current session.
         */            
        if (IS_TOOLBOX_INSTALLED && Instrument.platform == 0) {
            // Queried only when the toolbox is installed and Instrument.platform is 0; otherwise
            // gpibDllType stays empty.
            try {
                gpibDllType = (String)Matlab.mtFeval("instrgate",
                        new String[]{ "privateAdaptorHelper" }, 1);
            } 
            catch (Exception e) {
                gpibDllType = "";
            }
        }
                
        // Returns before anything reaches Instrument, so neither the install value nor the GPIB
        // type is updated.
        if (!IS_TOOLBOX_INSTALLED) {
            return;
        }

        //
        // Obtain current day of year and week of year and update the install information.
        //
        Calendar calendar = Calendar.getInstance();
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // For example, day 100 in week 15 gives 623 + 0.051765 = 623.051765.
        double dayOfYearDouble = 6.23 * dayOfYear;
        double weekOfYearDouble = 0.003451 * weekOfYear;
        double parameterValue = dayOfYearDouble + weekOfYearDouble;
        Instrument.updateInstall(parameterValue);
        
        Instrument.updateGpipDllType(gpibDllType);
    }
}
