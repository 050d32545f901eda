/*
 * Adapts a serial instrument for the instrument browser. It caches the serial-port settings in
 * fields so the browser can show and edit them before any instrument exists. Once the inherited
 * instrumentObject is attached, each edit is forwarded to that Serial object. The constructor
 * records the port and index and schedules run() for when MATLAB is ready, and run() fills in the
 * starting terminator. Instrument errors in the setters are reported through TMStringUtil.error
 * rather than thrown.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.Serial;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * <p>Instrument browser adapter for {@link com.mathworks.toolbox.instrument.Serial Serial} 
 * instrument objects.
 */
public class SerialObject extends BrowserObject implements Runnable {

    /*------------------------------------------------------------------*\
    |*			Private Fields					    *|
    \*------------------------------------------------------------------*/
    private String	port;
    /**
     * Set only through setVISAPort; nothing in this class reads it except its getter.
     */
    private String  visaPort;
    private int		index;
    /**
     * The defaults here hold until a setter runs, and the getters report them while no instrument
     * is attached.
     */
    private int		baudrate = 9600;
    private String	dataBits = "8";
    private String	dataTerminalReady = "on";
    private String	flowControl = "none";
    private String	parity = "none";
    private String	requestToSend = "on";
    private String	stopBits = "1";
    /**
     * Stays null until run() completes, so getTerminator can return null early on.
     */
    private MLArrayRef terminator = null;
    
    /**
     * setFlowControl sends getIndex(FLOWCONTROL, value) to the instrument, so the order of these
     * entries decides the value sent.
     */
    private static final String [] FLOWCONTROL =
	{"none", "hardware", "software" };
    
    private static final String [] PARITY =
    	{"none", "odd", "even", "mark", "space" };
    	
    /**
     * The leading empty entry shifts the real values up one place, so "1", "2" and "1.5" sit at
     * positions 1, 2 and 3 when setStopBits looks them up with getIndex.
     */
    private static final String [] STOPBITS =
	    {"", "1", "2", "1.5" };

    // constructor
    public SerialObject(String port, String name, String displayName, int index ) {
	super(name, displayName);
	
	this.port = port;
	this.index = index;

	// wait until MATLAB is ready before calling system_dependent in run()
	Matlab.whenMatlabReady(this);
    }

    // run method from Runnable interface
    public void run() {
	try {
	    // Calls MATLAB's system_dependent with these two arguments and one output, and keeps the
	    // returned array reference as the starting terminator; any exception is ignored and leaves
	    // terminator null.
	    Object [] args = { 45, "LF" };
	    terminator = (MLArrayRef)Matlab.mtFeval("system_dependent", args, 1);
	} catch (Exception ex) {}
    }

    /*------------------------------------------------------------------*\
    |*		Implementations of BrowserObject Methods		    *|
    \*------------------------------------------------------------------*/

    public String[] getHeadingInfoColumnOne() {
	// A label/value pair padded with single-space strings to six entries, the same length the
	// TCPIP and UDP headings use.
	return new String[] { "Port:", port, " ", " ", " ", " " };
    }

    
    public String getType() {
	return "serial";
    }

	
    /*------------------------------------------------------------------*\
    |*		Public Get and Set Methods			            *|
    \*------------------------------------------------------------------*/
    public String getPort() { 
	return port;
    }
    
    public String getVISAPort() {
	return visaPort;
    }
    
    public void setVISAPort(String visaPort) {
	this.visaPort = visaPort;
    }

    
    public int getIndex() {
	return index;
    }

    
    public int getBaudRate() {
	return baudrate;
    }
    
    public void setBaudRate(int baudrate) {
		// Negative rates are dropped silently; for example, setBaudRate(-1) leaves the stored
		// 9600.
		if (baudrate < 0){
			return;
		}
		if ( instrumentObject == null ){
	    	this.baudrate = baudrate;
	    	return;
		}
		// Here the cached rate changes only after the instrument accepts it, so a rejected rate
		// leaves getBaudRate reporting the old value.
		try {
	    	((Serial)instrumentObject).setBaudRate(baudrate);
	    	this.baudrate = baudrate;
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting BaudRate", ex.getMessage());
		}
    }
    
    public String getDataBits() {
		return dataBits;
    }

    public void setDataBits(String dataBits) {
		// Stored before forwarding, so the cached text changes even when the instrument rejects
		// it; the other string setters below follow the same order.
		this.dataBits = dataBits;
		if ( instrumentObject == null ) return;

		// The instrument takes a number, so text such as "8" is first converted with
		// TMStringUtil.str2num.
		try {
	   		((Serial)instrumentObject).setDataBits(TMStringUtil.str2num(dataBits));
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting DataBits", ex.getMessage());
		}
    }

    public String getDataTerminalReady() {
		return dataTerminalReady;
    }

    public void setDataTerminalReady(String dataTerminalReady) {
		this.dataTerminalReady = dataTerminalReady;
		if ( instrumentObject == null ) return;
	
		// The "on"/"off" text goes through str2bool before it reaches the instrument.
		try {
	   		((Serial)instrumentObject).setDataTerminalReady(str2bool(this.dataTerminalReady));
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting DataTerminalReady", ex.getMessage());
		}
    }

    public String getFlowControl() {
		return flowControl;
    }

    public void setFlowControl(String flowControl) {
		this.flowControl = flowControl;
		if ( instrumentObject == null ) return;

		try {
	    	((Serial)instrumentObject).setFlowControl(getIndex(FLOWCONTROL, this.flowControl));
		} catch (Exception ex) {
	    	TMStringUtil.error("Error Setting FlowControl", ex.getMessage());
		}
    }

    public String getParity() {
		return parity;
    }

    public void setParity(String parity) throws TMException {
		this.parity = parity;
		if ( instrumentObject == null ){
			return;
		}	
		// Catches any Exception rather than only TMException, so anything thrown by the lookup or
		// by the instrument is reported the same way and the method returns normally.
		try {
	    	((Serial)instrumentObject).setParity(getIndex(PARITY, this.parity));
		} catch (Exception ex) {
	    	TMStringUtil.error("Error Setting Parity", ex.getMessage());
		}
    }

    public String getRequestToSend() {
		return requestToSend;
    }

    public void setRequestToSend(String requestToSend) {
		this.requestToSend = requestToSend;
		if ( instrumentObject == null ){
			return;
		}
		try {
	    	((Serial)instrumentObject).setRequestToSend(str2bool(this.requestToSend));
		} catch (TMException ex) {
	    	TMStringUtil.error("Error Setting RequestToSend", ex.getMessage());
		}
    }

    public String getStopBits() {
		return stopBits;
    }

    public void setStopBits(String stopBits) throws TMException {
		this.stopBits = stopBits;
		if ( instrumentObject == null ) {
			return;
		}
		
		try {
	    	((Serial)instrumentObject).setStopBits(getIndex(STOPBITS, this.stopBits));
		} catch (Exception ex) {
	    	TMStringUtil.error("Error Setting StopBits", ex.getMessage());
		}
    }

    public MLArrayRef getTerminator() {
		return terminator;
    }

    public void setTerminator(MLArrayRef terminator) {
		// The old reference is disposed only when a different one replaces it, so passing the same
		// reference again does not dispose the array still being kept; passing null disposes the
		// old one and leaves the field null.
		if ( this.terminator != null && this.terminator != terminator) {
		    this.terminator.dispose();
		}
		this.terminator = terminator;
	
		if ( instrumentObject == null ){
			return;
		}
		try {
	    	((Serial)instrumentObject).setTerminator(this.terminator);
		} catch (Exception ex) {
	    	TMStringUtil.error("Error Setting Terminator", ex.getMessage());
		}
    }
}
