/*
 * Holds one VXI instrument entry in the browser: fixed identity strings plus editable
 * communication settings. The constructor stores vendor, chassis index and logical address, and
 * these feed the getters and getHeadingInfoColumnOne. Each setter stores its value first. It then
 * forwards the value, cast to VxiVisa, only when an instrumentObject is attached, so values set
 * before that stay local. A TMException is passed to TMStringUtil.error, and the field keeps the
 * new value anyway.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.toolbox.instrument.VxiVisa;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

public class VXIObject extends BrowserObject {

	protected String vendor;
	protected String chassisIndex;
	protected String logicalAddress;

	public VXIObject(String vendor, String chassisIndex, String logicalAddress, String name, String description) {
		super(name,description);
		this.vendor=vendor;
		this.chassisIndex=chassisIndex;
		this.logicalAddress=logicalAddress;
	}
	
	public String[] getHeadingInfoColumnOne() {
		// Labels alternate with their values, giving three pairs in six entries.
		String[] labels = {"VISA vendor:",vendor,"Chassis index:",chassisIndex,"Logical address:",logicalAddress};
		return labels;
	}

	public String getType() {
		return "VXI";
	}

	public String getVendor() {
		return vendor;
	}

	public String getChassisIndex() {
		return chassisIndex;
	}

	public String getLogicalAddress() {
		return logicalAddress;
	}

// Property Variables and Methods
	
	protected String eoiMode = "on";
	/**
	 * These are the starting values until a setter runs. "on" and "none" are among the choices
	 * VXIObjectBeanInfo offers for EOIMode and EOSMode.
	 */
	protected Object eosCharCode = "LF";
	protected String eosMode = "none";
	protected String memoryIncrement = "block";
	/**
	 * setMemoryIncrement passes this array to getIndex with the stored text. Keep it in step with
	 * MEMORYINCREMENT_TAGS in VXIObjectBeanInfo, so that each selectable value is present here.
	 */
	private static final String[] MEMORY_INCREMENT = {"block","FIFO"};

	public void setEOSCharCode (Object eosCharCode) {
		// The value is forwarded unchanged; it is not converted to an index or a boolean.
		this.eosCharCode = eosCharCode;
		if (instrumentObject == null)
			return;
		try {
			((VxiVisa)instrumentObject).setEOSCharCode(this.eosCharCode);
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
		// The instrument receives the position that getIndex returns, not the mode string.
		try {
			((VxiVisa)instrumentObject).setEOSMode(getIndex(EOSMODE,this.eosMode));
		} catch( TMException exception ) {
			TMStringUtil.error("Error Setting EOSMode",exception.getMessage());
		}
	}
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
		// The on/off text is passed through str2bool before it reaches the instrument.
		try {
			((VxiVisa)instrumentObject).setEOIMode(str2bool(this.eoiMode));
		} catch( TMException exception ) {
			TMStringUtil.error("Error Setting EOIMode",exception.getMessage());
		}
	}
	public void setMemoryIncrement (String memoryIncrement) {
		this.memoryIncrement = memoryIncrement;
		if (instrumentObject == null)
			return;
		// The instrument receives the position that getIndex finds in MEMORY_INCREMENT, not the
		// text.
		try {
			((VxiVisa)instrumentObject).setMemoryIncrement(getIndex(MEMORY_INCREMENT,this.memoryIncrement));
		} catch( TMException exception ) {
			TMStringUtil.error("Error Setting MemoryIncrement",exception.getMessage());
		}
	}
	public String getMemoryIncrement () {
		return memoryIncrement;
	}
}
