/*
 * Holds one VISA-USB instrument entry in the browser: vendor, board index, manufacturer ID, model
 * code, serial number and interface index, plus editable EOS and EOI settings. Each setter stores
 * the value first. Only when an instrumentObject is attached does it forward the value through a
 * UsbVisa cast. A TMException is reported through TMStringUtil.error, and the stored value is left
 * as set. The EOS mode index comes from this class's own EOSMODE array.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.toolbox.instrument.UsbVisa;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

public class VisaUSBObject extends BrowserObject {

	protected String vendor;
	protected String boardIndex;
	/**
	 * The only constructor assigns every one of these fields from its arguments, so these initial
	 * values are replaced, with null if null is passed.
	 */
	protected String interfaceIndex = "0";
	protected String manufacturerID = "";
	protected String modelCode = "";
	protected String serialNumber = "";

	public VisaUSBObject(String vendor, String boardIndex, String manufacturerID, String modelCode, String serialNumber, String interfaceIndex, String name, String description) {
		super(name,description);
		this.vendor=vendor;
		this.boardIndex=boardIndex;
		this.manufacturerID=manufacturerID;
		this.modelCode=modelCode;
		this.serialNumber=serialNumber;
		this.interfaceIndex=interfaceIndex;
	}

	public String[] getHeadingInfoColumnOne() {
		// Three label/value pairs. The serial number, board index and interface index are left out
		// of this heading.
		String[] labels = {"VISA vendor:",vendor,"Manufacturer ID:",manufacturerID,"Model code:",modelCode};
		return labels;
	}

	public String getType() {
		return "VISA-USB";
	}

	public String getVendor() {
		return vendor;
	}

	public String getBoardIndex() {
		return boardIndex;
	}

	public String getInterfaceIndex() {
		return interfaceIndex;
	}

	public String getManufacturerID() {
		return manufacturerID;
	}

	public String getModelCode() {
		return modelCode;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

//	Property Variables and Methods
	protected String eoiMode = "on";
	/**
	 * These are the values the editor shows until a setter runs.
	 */
	protected Object eosCharCode = "LF";
	protected String eosMode = "none";

	public void setEOSCharCode (Object eosCharCode) {
		this.eosCharCode = eosCharCode;
		if (instrumentObject == null)
			return;
		try {
			((UsbVisa)instrumentObject).setEOSCharCode(this.eosCharCode);
		} catch( TMException exception ) {
				TMStringUtil.error("Error Setting EOSCharCode",exception.getMessage());
		}
	}
	public Object getEOSCharCode () {
		return eosCharCode;
	}

	public void setEOSMode (String eosMode) {
		this.eosMode = eosMode;
		if (instrumentObject == null)
			return;
		// getIndex maps the stored mode to its position in the EOSMODE array below.
		try {
			((UsbVisa)instrumentObject).setEOSMode(getIndex(EOSMODE,this.eosMode));
		} catch( TMException exception ) {
			TMStringUtil.error("Error Setting EOSMode",exception.getMessage());
		}
	}
	
    /**
     * The order here fixes the index that setEOSMode sends. It matches the EOSMODE_TAGS choices in
     * VisaUSBObjectBeanInfo.
     */
    private static final String[] EOSMODE = { "none", "read", "write", "read&write" };

	public String getEOSMode () {
		return eosMode;
	}

	public String getEOIMode () {
		return eoiMode;
	}
	
	public void setEOIMode (String eoiMode) {
		this.eoiMode = eoiMode;
		if (instrumentObject == null)
			return;
		// str2bool maps the on/off text to the value UsbVisa.setEOIMode takes.
		try {
			((UsbVisa)instrumentObject).setEOIMode(str2bool(this.eoiMode));
		} catch( TMException exception ) {
			TMStringUtil.error("Error Setting EOIMode",exception.getMessage());
		}
	}
}
