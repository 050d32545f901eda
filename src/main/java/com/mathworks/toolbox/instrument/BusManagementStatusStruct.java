package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.MatlabStructure;

/**
 * The BusManagementStatus property of a GPIB object: the state, "on" or "off", of the ATN, EOI,
 * IFC, REN and SRQ bus management lines.
 */
public class BusManagementStatusStruct implements MatlabStructure
{
    public String Attention = "off";
    public String EndOrIdentify = "off";
    public String InterfaceClear = "off";
    public String RemoteEnable = "off";
    public String ServiceRequest = "off";

    public void setAttention(String value)
    {
        Attention = value;
    }

    public void setEndOrIdentify(String value)
    {
        EndOrIdentify = value;
    }

    public void setInterfaceClear(String value)
    {
        InterfaceClear = value;
    }

    public void setRemoteEnable(String value)
    {
        RemoteEnable = value;
    }

    public void setServiceRequest(String value)
    {
        ServiceRequest = value;
    }
}
