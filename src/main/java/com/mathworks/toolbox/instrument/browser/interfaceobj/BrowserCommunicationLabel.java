package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.toolbox.instrument.GpibVisa;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.SerialComm;
import com.mathworks.toolbox.instrument.SerialVisa;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationLabel;
import com.mathworks.toolbox.instrument.instrcomm.CommunicationPanel;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;

import java.awt.Dimension;

/**
 * This class contains the top portion (label part) of the Communication Panel when it is used 
 * inside the browser app.
 *
 */
public class BrowserCommunicationLabel extends CommunicationLabel {

	/**
	 * The browser.
	 */
	private InstrumentControlBrowser browser;

    /**
     * The BrowserObject to get the information from to create the VISA object.
     */
    private BrowserObject browserObject;

    /**
     * Arguments for callMATLAB.
     */
    private Object[] matlabArgs = new Object[3];

    /**
     * The talk to instrument panel that is using this label.
     */
    private CommunicationPanel commPanel;
    
    /**
     * The communication page that created this label.
     */
    private CommunicationPage communicationPage;
    
	/**
	 * The Runnable to do the MATLAB processing.
	 */
	private ObjectRunnable objectRunnable = null;
         
    /**
     * Create a communication label.
     */
    public BrowserCommunicationLabel(HistoryTable historyTable, int initialSelectedTab, Instrument object, InstrumentControlBrowser browser) {
        super(historyTable, initialSelectedTab, object);
    	this.browser = browser;
    	//make it so the table looks editable until a connection is made.
        setComponentsEnabled(true);
    }
    
    /**
     * Sets the history table that will be used for loading/saving.
     */
    public void setHistoryTable(HistoryTable historyTable) {
    	super.setHistoryTable(historyTable);
    }
    
    /**
     * Sets the communication page that created this object.
     */
    public void setCommunicationPage(CommunicationPage page) {
    	communicationPage = page;
    }
    
    /**
     * We do not need to ever show a label in the Browser since we are showing it in the
     * description panel.
     */
    public boolean showLabel() {
    	return false;
    }
    
    /**
     * Keep the events for the Instrument object in the InstrumentApp disabled.
     */
	public boolean enableInstrumentObjectEvents() {
		return false;
	}
    
	/**
	 * Returns the size used for the buttons.
	 */
    public Dimension getButtonSize() {
    	return new Dimension(80, 19);
    }
    
    /**
     * Specify which CommunicationPanel this label is on.
     */
    public void setPanel(CommunicationPanel commPanel) {
    	this.commPanel = commPanel;
    }
   
    /**
     * Specify the BrowserObject that is used for this CommunicationLabel
     */
    public void setBrowserObject(BrowserObject browserObject) {
    	this.browserObject = browserObject;
    }
    
    /**
     * We do not use this CommunicationLabel as an Instrument Object in the 
     * InstrumentApp, so we don't have to add any creating/connecting history here.
     */
    public void addConnectRow() {
    }
    
    /**
     * If there is a valid current object, call MATLAB to either reconnect to it
     * or create a new object, depending on the browser object; otherwise
     * call MATLAB to create a new object.
     */
    public void callMATLABToConnect() {
    	
    	// With no valid object a new one is always created. Otherwise the existing object is
    	// reopened only when its kind (VISA or not) matches browserObject.createVISAObject(); on a
    	// mismatch a new object is created.
    	if(currentObject == null || !(currentObject.isvalid())) {
    		createObject();
    	} else if(currentObject instanceof SerialComm || isaGpibDll()) {
    		if(browserObject.createVISAObject() == true) {
	    		createObject();
    		} else {
    			connect();	
    		}
    	} else if((currentObject instanceof SerialVisa) || (currentObject instanceof GpibVisa)) {
    		if((browserObject.createVISAObject() == false)) {
	    		createObject();
    		} else {
    			connect();
    		}
    	} else {
    		connect();
    	}
    }
  
    /**
     * Determines if the currentObject is referencing a gpib object.
     * 
     * @return Returns true if the object being used is a Gpib object, but not GpibVisa
     *         object.
     */
    private boolean isaGpibDll() {
    	String objectClass = ((Object) currentObject).getClass().getName();
    	boolean answer = false;
    	// Matches by class name: every class in that package whose name starts with "Gpib" counts,
    	// except GpibVisa.
    	if(objectClass.startsWith("com.mathworks.toolbox.instrument.Gpib")  &&
		  !objectClass.equals("com.mathworks.toolbox.instrument.GpibVisa") ) {
    		answer = true;
    	}
    	return answer;
    }
    
    /**
     * Reconnects to the object for which we have reference.
     */
    private void connect() {
	    // matlabArgs is one shared array read when MATLAB becomes ready. A second request made
	    // before then overwrites the first, and matlabArgs[1] is read again when the result
	    // arrives.
	    matlabArgs[0] = "privateBrowserHelper";
	    matlabArgs[1] = "fopen";
	    matlabArgs[2] = currentObject;
        callIntoMATLAB();    		   		
    }
    
    /**
     * Creates the new object based on the Instrument.
     */
    private void createObject() {
    	matlabArgs[0] = "privateBrowserHelper";
    	matlabArgs[1] = "create";
    	matlabArgs[2] = browserObject;
        callIntoMATLAB();    		   		
    }
    
    /**
     * The CommuncationLabel is told by the CommunicationPage that it needs
     * to disconnect from the instrument, so we call MATLAB to do this.
     */
    public void callMATLABToDisconnect() {
    	matlabArgs[0] = "privateBrowserHelper";
    	matlabArgs[1] = "fclose";
    	matlabArgs[2] = currentObject;
        callIntoMATLAB();													  	
    }
    
	/**
	 * Disconnects/Connects from the instrument object by calling into MATLAB.
	 * When MATLAB is ready, the ObjectRunnable object connects/disconnects from 
	 * the instrument object.
	 */
	public void callIntoMATLAB() {
    	// Every action except "fclose", including "create", is reported as connecting.
    	if(matlabArgs[1].equals("fclose")) {
	    	browser.postStatusBarUpdateEvent("Disconnecting from the instrument");	    	    		
    	} else {
	    	browser.postStatusBarUpdateEvent("Connecting to the instrument");	    	    		    		
    	}
		if(objectRunnable == null) {
			objectRunnable = new ObjectRunnable();
		}
    	Matlab.whenMatlabReady(objectRunnable);
    }
	
	/**
	 * MATLAB is done creating/connecting/disconnecting so now update the GUI
	 * accordingly.
	 */
	public void updateGUIAfterCallIntoMATLAB(Object object) {
    	// An Instrument result means MATLAB created an object. A double[] means the connection was
    	// not made. Any other result is treated as open or close according to matlabArgs[1].
    	if(object instanceof Instrument) {
    		//MATLAB created a new object so we need to use it
    		currentObject = (Instrument) object;
        	// currentObject is assigned before this because selectedObjectUpdated forwards only
        	// when its argument is currentObject.
        	commPanel.setObject(currentObject);
        	browserObject.setInstrumentObject(currentObject);
			//fire the selectedObjectUpdated so the Command panel will know about this too
			selectedObjectUpdated(currentObject);
	    	//show connection in the history table
	    	matlabActionComplete(0, "open", null);
	    	//enable table editing
	    	super.addConnectRow();
    	} else if((object instanceof double[]) == true) {//If we are not connected then
    		//then change the connection button back to "Disconnected"
        	getStateButton().setSelected(false);//unselected it
        	// This early return skips communicationPage.stateChanged.
        	return;
    	} else {
        	if(matlabArgs[1].equals("fopen")) {
	    		matlabActionComplete(0, object, null);
		        super.addConnectRow();
	 		} else {//action for the disconnect
	    		matlabActionComplete(1, object, null);
	    	}
         }
	 //update the communicationpage because it will want to make sure
	 //it is doing the right thing as well
	 communicationPage.stateChanged(null);
    }
      
    /**
     * Used when another tab changes the object in use, the history
     * label is only updated for the current object.
     */
    public void selectedObjectUpdated(Instrument newObject) {
    	//the panel's object has changed either this method creates a new object
    	//or someone else created a different object so we need to update everything
    	//in the main instrument app so that all tabs "see" the same object
    	if(newObject == currentObject) {//else it'll do it twice if someone else created the object
    		// Forwards only for this label's own object, so an object created elsewhere is not
    		// handled twice.
    		super.selectedObjectUpdated(newObject);
    	}
    }
    
    /**
     * Set the instrument object being used by the CommunicationLabel.
     */
    public void setCurrentObject(Instrument object) {
    	currentObject = object;
    }
    
    /**
     * Method that is called to update the connection checkbox to the proper
     * state based on whether or not we have reference to a currently open
     * instrument object.
     */
    public void updateStateButton(int instrumentState) {
    	super.updateStateButton(instrumentState);
    }
    
 	/**
	 * This class implements the Runnable interface for talking to 
	 * an instrument object, it is invoked when MATLAB is ready.
	 * It is used when the GUI needs to talk to the instrument object by either 
	 * creating a new object, connecting or disconnecting from the 
	 * object currently being referenced.
	 */
	public class ObjectRunnable implements Runnable, MatlabListener {
		
		private Matlab matlab = new Matlab();
		
		public void run() {
			try {
				// A thrown exception is discarded and matlabEvent is never called, so neither the
				// status bar nor event blocking is reset.
				matlab.feval("instrgate", matlabArgs, 1, this);
			} catch (Exception e){}
		}
		
		public void matlabEvent(MatlabEvent matlabEvent) {
			// A nonzero status skips the GUI update, but events are still unblocked and the status
			// cleared.
			if(matlabEvent.getStatus() == 0) {
				updateGUIAfterCallIntoMATLAB(matlabEvent.getResult());	  
			}
	    	blockEvents(false);
	    	browser.postStatusBarUpdateEvent("");
		}
	}   
}
