/*
 * Accepts only XML drivers whose type is "MATLAB IVI-C" and reports driver type 2. All other
 * behaviour comes from VXIPnPDriver.
 */
package com.mathworks.toolbox.instrument.device.drivers.ivi;

import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.util.TMException;

public class IviCDriver extends VXIPnPDriver {
    public IviCDriver(Parser xml, String id) throws TMException {
	super(xml, id);
    }

    protected void validateDriverType() throws TMException {
        if (!xmlParser.getDriverType().equals("MATLAB IVI-C")) {
                throw new TMException("The driver must be a MATLAB IVI-C instrument driver.");
        }
    }

    public int defineDriverType() {
        return 2;
    }
}
