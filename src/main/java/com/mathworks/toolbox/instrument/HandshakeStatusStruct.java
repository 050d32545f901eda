package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.MatlabStructure;

/**
 * The HandshakeStatus property of a GPIB object: the state, "on" or "off", of the DAV, NDAC and
 * NRFD handshake lines.
 */
public class HandshakeStatusStruct implements MatlabStructure
{
    public String DataValid = "off";
    public String NotDataAccepted = "off";
    public String NotReadyForData = "off";

    public void setDataValid(String value)
    {
        DataValid = value;
    }

    public void setNotDataAccepted(String value)
    {
        NotDataAccepted = value;
    }

    public void setNotReadyForData(String value)
    {
        NotReadyForData = value;
    }
}
