/*
 * A JPanel base that holds a DriverClient and a listening flag; its update and driver load/unload
 * hooks are empty here.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;

import java.awt.Insets;

import javax.swing.JPanel;

public class BasePanel extends JPanel {

	/**
	 * Two pixels of left and right padding and none above or below; being static, one Insets
	 * object is shared by every user.
	 */
	public static Insets sTextFieldInsets = new Insets(0,2,0,2);
	
	protected DriverClient fDriverClient = null;
	
	/**
	 * Starts true; only setIsListening changes it.
	 */
	private boolean fListenForChanges = true;
	
	public BasePanel(DriverClient client) {
		fDriverClient = client;
	}
	
	public void updatePanel(MIDNode node) {
	}

	public void updateNode(MIDNode item) {
	}

	public void driverDidLoad(DriverModel sender) {
	}

	public void driverWillUnload(DriverModel sender) {
	}

	public void setIsListening(boolean listen) {
		fListenForChanges = listen;
	}
	
	public boolean isListening()
	{
	    return fListenForChanges;
	}
}
