package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.device.PropertyInfo;

/**
 * Describes one property of an instrument object: its name, type, constraint and allowed values,
 * default value, when it is read-only ("never", "whileOpen", "whileRecording" or "always"),
 * whether it is specific to the interface (1) or shared by all (0), and its visibility
 * (Instrument.VISIBLE, GRANDFATHERED or HIDDEN). propinfo, set displays and PropertyHelp read
 * these fields, which it shares with the device objects' PropertyInfo.
 */
public class ICProp extends PropertyInfo
{
    public ICProp(String name, String type, String constraint, Object constraintValue,
                  Object defaultValue, String readOnly, int interfaceSpecific, int hidden)
    {
        super(name, type, constraint, constraintValue, defaultValue, readOnly, interfaceSpecific, hidden);
    }
}
