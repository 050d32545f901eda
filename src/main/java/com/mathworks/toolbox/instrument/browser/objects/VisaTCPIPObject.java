/*
 * Holds one VISA-TCPIP instrument entry in the browser: vendor, board index, LAN name and remote
 * host, plus editable EOS and EOI settings. Each setter stores the new value and then, only if an
 * instrumentObject is attached, forwards it cast to TcpipVisa. A TMException goes to
 * TMStringUtil.error, and the stored value is kept.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.toolbox.instrument.TcpipVisa;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

public class VisaTCPIPObject extends BrowserObject {

	protected String vendor;
	protected String boardIndex;
	protected String lanName;
	protected String remoteHost;

	public VisaTCPIPObject(String vendor, String boardIndex, String lanName, String remoteHost, String name, String description) {
		super(name,description);
		this.vendor=vendor;
		this.boardIndex=boardIndex;
		this.lanName=lanName;
		this.remoteHost=remoteHost;
	}

	public String[] getHeadingInfoColumnOne() {
		// The trailing blank pair keeps six entries, three label/value pairs, even though only two
		// pairs carry data. Board index and LAN name are not shown here.
		String[] labels = {"VISA vendor:",vendor,"Remote host:",remoteHost," "," "};
		return labels;
	}

	public String getType() {
		return "VISA-TCPIP";
	}

	public String getVendor() {
		return vendor;
	}

	public String getBoardIndex() {
		return boardIndex;
	}

	public String getLANName() {
		return lanName;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

//	Property Variables and Methods
	
	protected String eoiMode = "on";
	/**
	 * These defaults hold until a setter runs. eosCharCode is an Object so that setEOSCharCode can
	 * forward the editor's value unchanged.
	 */
	protected Object eosCharCode = "LF";
	protected String eosMode = "none";

	public void setEOSCharCode (Object eosCharCode) {
		this.eosCharCode = eosCharCode;
		if (instrumentObject == null)
			return;
		try {
			((TcpipVisa)instrumentObject).setEOSCharCode(this.eosCharCode);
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
		// getIndex turns the mode string into the position the instrument receives.
		try {
			((TcpipVisa)instrumentObject).setEOSMode(getIndex(EOSMODE,this.eosMode));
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
		// str2bool maps the on/off text before the instrument sees it.
		try {
			((TcpipVisa)instrumentObject).setEOIMode(str2bool(this.eoiMode));
		} catch( TMException exception ) {
			TMStringUtil.error("Error Setting EOIMode",exception.getMessage());
		}
	}
}
