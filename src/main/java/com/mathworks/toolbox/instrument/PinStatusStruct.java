package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.MatlabStructure;

/**
 * The PinStatus property of a serial port object: the state, "on" or "off", of the CD, CTS, DSR
 * and RI pins. The engine shows it as a structure with one field per pin.
 */
public class PinStatusStruct implements MatlabStructure
{
    public String CarrierDetect = "off";
    public String ClearToSend = "off";
    public String DataSetReady = "off";
    public String RingIndicator = "off";

    public void setCarrierDetect(String value)
    {
        CarrierDetect = value;
    }

    public void setClearToSend(String value)
    {
        ClearToSend = value;
    }

    public void setDataSetReady(String value)
    {
        DataSetReady = value;
    }

    public void setRingIndicator(String value)
    {
        RingIndicator = value;
    }
}
