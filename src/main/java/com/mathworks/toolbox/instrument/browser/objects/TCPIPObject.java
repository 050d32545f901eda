/*
 * Adapts a TCP/IP instrument for the instrument browser. The remote address and port are fixed at
 * construction, while local settings and the terminator are cached until the inherited
 * instrumentObject is attached and are then forwarded to the TCPIP object. With an instrument
 * attached, local port and local port mode are read back from it on each get, and setting either
 * one refreshes the other through its getter. The constructor schedules run() for when MATLAB is
 * ready, and run() supplies the starting terminator.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.TCPIP;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * <p>Instrument browser adapter for {@link com.mathworks.toolbox.instrument.TCPIP TCPIP} 
 * instrument objects.
 */
public class TCPIPObject extends BrowserObject implements Runnable {

    /*------------------------------------------------------------------*\
    |*			  Private Fields					    *|
    \*------------------------------------------------------------------*/

    private String remoteHost, remotePort;
    private String localHost = "";
    /**
     * Stays null until a port is set or read from an attached instrument, so getLocalPort can
     * return null.
     */
    private Double localPort = null;
    private String localPortMode = "auto";
    private String			    transferDelay = "on";
    private MLArrayRef    terminator = null;

    /**
     * Order matters both ways: getLocalPortMode indexes this array with the instrument's integer
     * mode (0 gives "auto", 1 gives "manual"), and setLocalPortMode sends the position found by
     * getIndex.
     */
    private static final String [] LOCALPORTMODE = { 
	"auto",
	"manual" 
    };

    
    // constructor
    public TCPIPObject(String remoteHost, String remotePort,
		       String name, String displayName ) {
	super(name, displayName);
	
	this.remoteHost = remoteHost;
	this.remotePort = remotePort;	

	// wait until MATLAB is ready before calling system_dependent in run()
	Matlab.whenMatlabReady(this);
    }

    // run method from Runnable interface
    public void run() {
	try {
	    Object [] args = { 45, "LF" };
	    // Fills the starting terminator from MATLAB's system_dependent with these arguments; on
	    // failure the message is printed and terminator stays null.
	    terminator = (MLArrayRef)Matlab.mtFeval("system_dependent", args, 1);
	} catch (Exception ex) {
	    System.out.println("TCPIPObject Exception: " + ex.getMessage());
	}
    }

    /*------------------------------------------------------------------*\
    |*               Implementations of BrowserObject Methods	    *|
    \*------------------------------------------------------------------*/
    
    public String[] getHeadingInfoColumnOne() {
		// Two label/value pairs, padded with single-space strings to six entries.
		return new String[] {
	    	"Address:", remoteHost, "Port:", remotePort,
	    	" ", " "
		};
	}
    
    public String getType() {
		return "TCPIP"; 
	}

    /*------------------------------------------------------------------*\
    |*		 Public Get and Set Methods                         	    *|
    \*------------------------------------------------------------------*/
    
    public String getRemoteHost() {
		return remoteHost;
	}

    
    public String getRemotePort() {
		return remotePort;
	}

     
    public String getLocalHost() {
		return localHost;
	}
    
    public void setLocalHost(String localHost) {
		// Without an instrument only the cache changes; with one, the cache is updated only after
		// the instrument accepts the host.
		if (instrumentObject == null) {
	    	this.localHost = localHost;
	    	return;
		}
	
		try {
	    	((TCPIP)instrumentObject).setLocalHost(localHost);
	    	this.localHost = localHost;
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting LocalHost", ex.getMessage());
		}
    }
    
    public Double getLocalPort() {
		// With an instrument attached, the cache is overwritten on each call; the instrument's
		// value is cast to Integer and widened, so port 5000 comes back as 5000.0.
		if (instrumentObject != null)
	    	localPort = new Double(((Integer)((TCPIP)instrumentObject).getLocalPort()).doubleValue());

		return localPort;
	}
    
    public void setLocalPort(Double localPort) {
		if (instrumentObject == null) {
	    	this.localPort = localPort;
	    	return;
		}
	
		// If the instrument rejects the port, the cache keeps its old value, but the mode is still
		// refreshed below.
		try {
	    	((TCPIP)instrumentObject).setLocalPort(localPort);
	    	this.localPort = localPort;
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting LocalPort", ex.getMessage());
		}
	
		// Calls the getter, not setLocalPortMode, so the two setters never call each other in a
		// loop.
		getLocalPortMode(); // update mode because MATLAB may have changed it.
    }

    public String getLocalPortMode() {
		if (instrumentObject != null) {
	    	// The instrument's mode must be 0 or 1 to index LOCALPORTMODE; any other value would
	    	// throw ArrayIndexOutOfBoundsException here.
	    	localPortMode = LOCALPORTMODE[((TCPIP)instrumentObject).getLocalPortMode()];
		}
	
		return localPortMode;
	}
    
    public void setLocalPortMode(String localPortMode) {
		// Cached before forwarding, so the text changes even if the instrument rejects it; the
		// getLocalPort call below then reads back whatever port the instrument reports.
		this.localPortMode = localPortMode;

		if ( instrumentObject == null ){
	    	return;
		}
		try {
	    	((TCPIP)instrumentObject).setLocalPortMode(getIndex(LOCALPORTMODE, this.localPortMode));
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting LocalPortMode", ex.getMessage());
		}
	
		getLocalPort(); // update port because MATLAB may have changed it.
    }

    public String getTransferDelay() {
		return transferDelay;
	}
    
    public void setTransferDelay(String transferDelay) {
		this.transferDelay = transferDelay;
		if ( instrumentObject == null ){
	    	return;
		}
		// The "on"/"off" text goes through str2bool before it is sent.
		try {
	    	((TCPIP)instrumentObject).setTransferDelay(str2bool(this.transferDelay));
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting TransferDelay", ex.getMessage());
		}
    }

    public MLArrayRef getTerminator() {
		return terminator;
    }

    public void setTerminator(MLArrayRef terminator) {
		// The old reference is disposed only when a different one replaces it, so passing the same
		// one again keeps it alive; passing null disposes the old one.
		if ( this.terminator != null && this.terminator != terminator) {
	    	this.terminator.dispose();
		}
		this.terminator = terminator;
		if ( instrumentObject == null ){
	    	return;
		}
		try {
	   	 	((TCPIP)instrumentObject).setTerminator(this.terminator);
		} catch (Exception ex) {
	    	TMStringUtil.error("Error Setting Terminator", ex.getMessage());
		}
    }
}
