/*
 * Adapts a UDP instrument for the instrument browser tree. The remote address and port are fixed
 * at construction. Local host, local port, local port mode, datagram terminate mode and the
 * terminator are cached, and once the inherited instrumentObject is attached they are forwarded to
 * the UDP object. Local port and mode are read back from the instrument whenever their getters
 * run, and each of their setters refreshes the other through its getter. The constructor schedules
 * run() for when MATLAB is ready, and run() sets the starting terminator.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.UDP;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * <p>Instrument browser tree node adapter for {@link com.mathworks.toolbox.instrument.UDP UDP} 
 * instrument objects.
 */
public class UDPObject extends BrowserObject implements Runnable {

    /*------------------------------------------------------------------*\
    |*			Private Fields					    *|
    \*------------------------------------------------------------------*/

    private String remoteHost, remotePort;
    private String localHost = "";
    /**
     * Stays null until a port is set or read from an attached instrument.
     */
    private Double localPort = null;
    private String localPortMode = "auto";
    private MLArrayRef    terminator = null;
    private String datagramTerminateMode = "on";
    
    /**
     * getLocalPortMode indexes this array with the instrument's integer mode (0 gives "auto", 1
     * gives "manual"), and setLocalPortMode sends the position found by getIndex, so the order
     * must stay as it is.
     */
    private static final String [] LOCALPORTMODE = { 
		"auto",
		"manual" 
    };
    
    // constructor
    public UDPObject(String remoteHost, String remotePort, String name,
		String displayName ) {
	super(name, displayName);
	
	this.remoteHost = remoteHost;
	this.remotePort = remotePort;

	// wait until MATLAB is ready before calling system_dependent in run()
	Matlab.whenMatlabReady(this);
    }
    
    // run method from Runnable interface
    public void run() {
	try {
	    Object [] args = { 45, "LF"};
	    // Fills the starting terminator from MATLAB's system_dependent with these arguments; on
	    // failure the message is printed and terminator stays null.
	    terminator = (MLArrayRef)Matlab.mtFeval("system_dependent", args, 1);
	} catch (Exception ex) {
	    System.out.println("TCPIPObject Exception: " + ex.getMessage());
	}
    }

    /*------------------------------------------------------------------*\
    |*		 Public Get and Set Methods                         	    *|
    \*------------------------------------------------------------------*/
    public String[] getHeadingInfoColumnOne() {
		// Two label/value pairs, padded with single-space strings to six entries.
		return new String[] {
	    "Address:", remoteHost, "Port:", remotePort,
	    " ", " "
		};
    }
    
    
    public String getType() {
		return "UDP"; 
	}
    
 
    public String getRemoteHost() {
		return remoteHost;
	}

    
    public String getRemotePort() {
		return remotePort;
	}

     
    public String getDatagramTerminateMode() {
		return datagramTerminateMode;
	}
	
    public void setDatagramTerminateMode(String datagramTerminateMode) {
		// The cached text changes first; the instrument call below is not wrapped in try/catch, so
		// anything it throws reaches the caller after the cache has already changed.
		this.datagramTerminateMode = datagramTerminateMode;
		if ( instrumentObject == null ) return;
		((UDP)instrumentObject).setDatagramTerminateMode(
	    	str2bool(this.datagramTerminateMode));
	    
    }
    
    public String getLocalHost() {
		return localHost;
	}
    
    public void setLocalHost(String localHost) {
	// Without an instrument only the cache changes; with one, the cache is updated only after the
	// instrument accepts the host.
	if (instrumentObject == null) {
	    this.localHost = localHost;
	    return;
	}
	
	try {
	    ((UDP)instrumentObject).setLocalHost(localHost);
	    this.localHost = localHost;
	} catch (TMException ex) {
	    TMStringUtil.error("Error Setting LocalHost", ex.getMessage());
	}
    }
    
    public Double getLocalPort() {
	// With an instrument attached, the cache is replaced on every call; the value is cast to
	// Integer and widened, so port 5000 becomes 5000.0.
	if (instrumentObject != null)
	    localPort = new Double(((Integer)((UDP)instrumentObject).getLocalPort()).doubleValue());

	return localPort;
    }
    
    public void setLocalPort(Double localPort) {
	if (instrumentObject == null) {
	    this.localPort = localPort;
	    return;
	}
	try {
	    ((UDP)instrumentObject).setLocalPort(localPort);
	    this.localPort = localPort;
	} catch (TMException ex) {
	    TMStringUtil.error("Error Setting LocalPort", ex.getMessage());
	}
	
	// Calls the getter, not setLocalPortMode, so the two setters cannot recurse into each other.
	getLocalPortMode(); // update mode because MATLAB may have changed it.
    }
	
    //-------LocalPortMode---------------
    public String getLocalPortMode() {
	if (instrumentObject != null)
	    localPortMode = LOCALPORTMODE[((UDP)instrumentObject).getLocalPortMode()];

	return localPortMode;
    }
    
    public void setLocalPortMode(String localPortMode) {
	this.localPortMode = localPortMode;
	if ( instrumentObject == null ) return;
	try {
	    ((UDP)instrumentObject).setLocalPortMode(getIndex(LOCALPORTMODE, this.localPortMode));
	} catch (TMException ex) {
	    TMStringUtil.error("Error Setting LocalPortMode", ex.getMessage());
	}
	
	getLocalPort(); // update port because MATLAB may have changed it.
    }

    public MLArrayRef getTerminator() {
		return terminator;
    }

    public void setTerminator(MLArrayRef terminator) {
		// The old reference is disposed only when a different one replaces it, so re-setting the
		// same reference keeps it alive; passing null disposes the old one.
		if ( this.terminator != null && this.terminator != terminator) {
	    	this.terminator.dispose();
		}
		this.terminator = terminator;
		if ( instrumentObject == null ){
			return;
		}
		try {
	    	((UDP)instrumentObject).setTerminator(this.terminator);
		} catch (Exception ex) {
	    	TMStringUtil.error("Error Setting Terminator", ex.getMessage());
		}
    }
}
