package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.instrcomm.MCodeBank;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class contains all the information associated with a node.
 * If a node represents a scanned hardware then type == SCANNED_HW,
 * else if a node represents a created instrument object then type == INSTRUMENT_OBJECT.
 */

public class CommunicationInfo {
	/**
	 * Flag to indicate this node represents a scanned hardware.
	 */
	public static final int SCANNED_HW = 0;
	/**
	 * Flag to indicate this node represents a created instrument object.
	 */
	public static final int INSTRUMENT_OBJECT = 1;
	
	/**
	 * Type of this node
	 */
	private int type = SCANNED_HW;

	/**
	 * Keeps track of what tabbed pane was last selected.
	 */
	private int lastSelectedTab = 0;

	/**
	 * The LeafObject (BrowserObject) that is created when a leaf is added
	 * to the tree.
	 */
	private BrowserObject browserObject = null;

	/**
	 * The instrument object associated with this node.
	 */
	private Instrument instrumentObject = null;
	
	/**
	 * This is the panel containing the heading section of the panel.
	 */
	private JPanel headingCenterPanel;
	
	/**
	 * The panel that is used as the component for the Communication Page for the 
	 * instrument object.
	 */
	private JPanel headingPanel = null;
	
	/**
	 * Determines whether a tooltip is being used for the panel.
	 */
	private boolean needTooltip = false;
	
	/**
	 * Provides the tooltip string to be used if needTooltip == true.
	 */
	private String tooltipStr = "";
	
	/**
	 * Provides the identification label for this page.
	 */
	private JLabel identificationLabel = null;	

	/**
	 * Provides the MCode bank for this communication info.
	 */
	private MCodeBank codeBank = null;

	/**
	 * Provides the commands stored for this node.
	 */
	private Vector commands = new Vector();
	
	/**
	* This is the name of the last object for which we were last communicating with.
	*/
	private String lastObjectCommunicatingWith = "";
	
	/**
	* The table data for this node.
	*/
	private Object[][] tableData = null;
	
	/**
	* The hashtable used to store the table variables.
	*/
	private Hashtable tableVariables = new Hashtable();
	
	/**
	 * The indicator of last widths of the Action Column.
	 */
	private int actionWidth = 90;
	
	/**
	 * The indicator of last widths of the Communication Column.
	 */
	private int communicationWidth = 220;
	
	/**
	 * The indicator of last widths of the Size Column.
	 */
	private int sizeWidth = 20;
	
	/**
	 * The indicator of last widths of the Format Column.
	 */
	private int formatWidth = 20;
	
	/**
	 * Used for the read operation to know which command was last selected.
	 */
	private int readPanelCommandIndex = 0;
	
	/**
	 * Used for the read operation to know which format was last selected.
	 */
	private int readFormatComboBox = 1;
	
	/**
	 * Used for the read operation to know which size string value was last used.
	 */
	private String readSizeTextFieldText = "";
	
	/**
	 * Used for the read operation to know which response string value was last used.
	 */
	private String responseTextFieldText = "";
	
	/**
	 * Used for the write panel: which command was last selected.
	 */
	private int writePanelCommandIndex = 0;
	
	/**
	 * Used for the write panel: the commands array contains the history of commands sent
	 * to the CommunicationLabel via CommunicationPanel.
	 */
	private String[] writePanelCommands = null;
	
	/**
	 * Used for the write panel: whether the command is evaluated.
	 */
	private boolean writePanelEvaluateCommand = false;
	
	/**
	 * Specifies the format used by the write panel.
	 */
	private int writePanelFormatIndex = 2;
	
	/**
	 * Construct this type of node.
	 */
	public CommunicationInfo(BrowserObject bObject) {
		// SCANNED_HW keeps the BrowserObject and gets its instrument from it on demand;
		// instrumentObject starts null.
		browserObject = bObject;
		type = SCANNED_HW;
	}

	/**
	 * Construct this type of node.
	 */
	public CommunicationInfo(Instrument object) {
		// INSTRUMENT_OBJECT has no BrowserObject, so browserObject stays null.
		instrumentObject = object;
		type = INSTRUMENT_OBJECT;
	}
	
	/**
	 * After dispose, commands and tableVariables are null. A second call throws at
	 * commands.removeAllElements. A SCANNED_HW node then throws in getInstrumentObject and
	 * getStatus, since browserObject is null. Vectors passed to setCommands are emptied too,
	 * because commands holds the caller's reference.
	 */
	public void dispose() {
		if(browserObject != null) {
			browserObject.dispose();
		}
		commands.removeAllElements();
		commands = null;
		tableVariables = null;
		browserObject = null;
		instrumentObject = null;
		if(codeBank != null) {
			codeBank.cleanup();
		}
	}
		
	/**
	 * Gets the last selected tab index.
	 */
	
	public int getLastSelectedTab() {
		return lastSelectedTab;
	}
	
	/**
	* Sets the last selected tab index.
	*/
	
	public void setLastSelectedTab(int index) {
		lastSelectedTab = index;
	}
		
	/*
	 * If this node represents a scanned hardware then type == SCANNED_HW
	 * else if this node represents a created instrument object then type == INSTRUMENT_OBJECT.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Gets the Browser Object associated with this node.
	 */
	public BrowserObject getBrowserObject() {
		return browserObject;
	}
	
	/**
	 * Gets the Instrument Object associated with this node.
	 */
	public Instrument getInstrumentObject() {
		if (type == SCANNED_HW) {
			// The cached instrumentObject is replaced with whatever the BrowserObject holds now,
			// which may be null. This needs a non-null browserObject.
			instrumentObject = browserObject.getInstrumentObject();
		}
		return instrumentObject;
	}
	
	/**
	 * Get which object is used for this node.
	 * If type == SCANNED_HW then return the BrowserObject ELSE
	 * return the instrument object themselves.
	 */
	public Object getObject() {
		// SCANNED_HW returns the BrowserObject and INSTRUMENT_OBJECT the instrument, which may be
		// null.
		if (type == SCANNED_HW) {
			return browserObject;
		} else {
			return instrumentObject;
		}
	}
	
	/**
	 * Returns the Status of the instrument object associated with this node,
	 * or 0 if there is no valid instrument object.
	 */
	public int getStatus() {
		// Refreshed the same way as getInstrumentObject, so the status follows the instrument the
		// BrowserObject holds now.
		if(type == SCANNED_HW) {
			instrumentObject = browserObject.getInstrumentObject();
		}
		if(instrumentObject == null) {
			// A missing or invalid instrument returns 0, so callers cannot tell it apart from an
			// instrument whose own status is 0.
			return 0;
		}
		if(!instrumentObject.isvalid()) {
			return 0;
		}
		return instrumentObject.getStatus();
	}
	
	/**
	 * Get the heading Center Panel for the node.
	 */
	public JPanel getHeadingCenterPanel() {
		return headingCenterPanel;
	}
	
	/**
	 * Sets the heading Center Panel for the node.
	 */
	public void setHeadingCenterPanel(JPanel panel) {
		headingCenterPanel = panel;
	}
	
	/**
	 * Gets the HeadingPanel for this node.
	 */
	public JPanel getHeadingPanel() {
		return headingPanel;
	}
	
	/**
	 * Sets the HeadingPanel for this node.
	 */
	public void setHeadingPanel(JPanel panel) {
		headingPanel = panel;
	}
	
	/**
	 * Does the componentPanel for this node have a tooltip?
	 */
	public boolean getNeedToolTip() {
		return needTooltip;
	}
	
	/**
	 * Sets whether a tooltip is needed for the ComponentPanel of
	 * this node.
	 */
	public void setNeedToolTip(boolean flag) {
		needTooltip = flag;
	}
	
	/**
	 * Gets the tooltip string to be used for the HeadingPanel of this node.
	 */
	public String getToolTipString() {
		return tooltipStr;
	}
	
	/**
	 * Sets the toolTip string to be used for the HeadingPanel of this node.
	 */
	public void setToolTipString(String str) {
		tooltipStr = str;
	}
	
	/**
	 * Gets the identification label for this page.
	 */
	public JLabel getIdentificationLabel() {
		return identificationLabel;
	}
	
	/**
	 * Sets the identification label for this page.
	 */
	public void setIdentificationLabel(JLabel label) {
		identificationLabel = label;
	}
	
	/**
	 * Gets the MCode bank for this node.
	 */
	public MCodeBank getCodeBank() {
		// Created on first use, so this never returns null.
		if(codeBank == null) {
			codeBank = new MCodeBank();
		}
		return codeBank;
	}

	/**
	 * Sets the MCode bank for this node.
	 */
	public void setCodeBank(MCodeBank bank) {
		// This object owns its bank: a replaced bank is cleaned up, but passing the current bank
		// again keeps it. Passing null cleans up the old bank, and getCodeBank then makes a new
		// one.
		if((codeBank != bank) && (codeBank != null)) {
			codeBank.cleanup();
			codeBank = null;
		}
		codeBank = bank;
	}
	
	/**
	 * Sets the commands vector for this node.
	 */
	public void setCommands(Vector vect) {
		// The vector is stored, not copied, so later changes by the caller show here and dispose
		// empties it.
		commands = vect;
	}
	
	/**
	 * Gets the commands vector for this node.
	 */
	public Vector getCommands() {
		return commands;
	}
	
	/**
	 * Gets the name of the object for which we were last communicating with
	 */
	public String getLastCommunicatingWithName() {
		return lastObjectCommunicatingWith;
	}
	
	/**
	 * Sets the name of the object for which we were last communicating with
	 */
	public void setLastCommunicatingWithName(String str) {
		lastObjectCommunicatingWith = str;
	}
	
	/**
	 * Gets the table data for this node.
	 */
	public Object[][] getTableData() {
		return tableData;
	}
	
	/**
	 * Sets the table data for this node.
	 */
	public void setTableData(Object[][] data) {
		// The array is stored, not copied.
		tableData = data;
	}
	
	/**
	 * Gets the table variables for this node.
	 */
	public Hashtable getTableVariables() {
		return tableVariables;
	}
	
	/**
	 * Sets the table variables for this node.
	 */
	public void setTableVariables(Hashtable table) {
		// The hashtable is stored, not copied.
		tableVariables = table;
	}
	
	/**
	 * Gets the indicator of last widths of the Action Column.
	 */
	public int getActionColumnWidth() {
		return actionWidth;
	}
	
	/**
	 * Sets the indicator of last widths of the Action Column.
	 */
	public void setActionColumnWidth(int width) {
		actionWidth = width;
	}
	
	/**
	 * Gets the indicator of last widths of the Communication Column.
	 */
	public int getCommunicationColumnWidth() {
		return communicationWidth;
	}
	
	/**
	 * Sets the indicator of last widths of the Communication Column.
	 */
	public void setCommunicationColumnWidth(int width) {
		communicationWidth = width;
	}
	
	/**
	 * Gets the indicator of last widths of the Size Column.
	 */
	public int getSizeColumnWidth() {
		return sizeWidth;
	}
	
	/**
	 * Sets the indicator of last widths of the Size Column.
	 */
	public void setSizeColumnWidth(int width) {
		sizeWidth = width;
	}
	
	/**
	 * Gets the indicator of last widths of the Format Column.
	 */
	public int getFormatColumnWidth() {
		return formatWidth;
	}
	
	/**
	 * Sets the indicator of last widths of the Format Column.
	 */
	public void setFormatColumnWidth(int width) {
		formatWidth = width;
	}

	/**
	 * Used for the read operation to know which command was last selected.
	 */
	public int getReadPanelCommandIndex() {
		return readPanelCommandIndex;
	}

	/**
	 * Used for the read operation to know which command was last selected.
	 */
	public void setReadPanelCommandIndex(int index) {
		readPanelCommandIndex = index;
	}
	
	/**
	 * Used for the read operation to know which format was last selected.
	 */
	public int getReadPanelFormatIndex() {
		return readFormatComboBox;
	}
	
	/**
	 * Used for the read operation to know which format was last selected.
	 */
	public void setReadPanelFormatIndex(int index) {
		readFormatComboBox = index;
	}
	
	/**
	 * Used for the read operation to know which size string value was last used.
	 */
	public String getReadSize() {
		return readSizeTextFieldText;
	}
	
	/**
	 * Used for the read operation to know which size string value was last used.
	 */
	public void setReadSize(String size) {
		readSizeTextFieldText = size;
	}
	
	/**
	 * Used for the read operation to know which response string value was last used.
	 */
	public String getResponseText() {
		return responseTextFieldText;
	}
	
	/**
	 * Used for the read operation to know which response string value was last used.
	 */
	public void setResponseText(String text) {
		responseTextFieldText = text;
	}
	
	/**
	 * Gets the command index last selected in the write panel.
	 */
	public int getWritePanelCommandIndex() {
		return writePanelCommandIndex;
	}
	
	/**
	 * Sets the command index last selected in the write panel.
	 */
	public void setWritePanelCommandIndex(int index) {
		writePanelCommandIndex = index;
	}
	
	/**
	 * Used for the write panel: the commands array contains the history of commands sent
	 * to the CommunicationLabel via CommunicationPanel.
	 */
	public String[] getWritePanelCommands() {
		return writePanelCommands;
	}
	
	/**
	 * Used for the write panel: the commands array contains the history of commands sent
	 * to the CommunicationLabel via CommunicationPanel.
	 */
	public void setWritePanelCommands(String[] array) {
		writePanelCommands = array;
	}
	
	/**
	 * Gets whether the write panel command is evaluated.
	 */
	public boolean getWritePanelEvaluateCommand() {
		return writePanelEvaluateCommand;
	}
	
	/**
	 * Sets whether the write panel command is evaluated.
	 */
	public void setWritePanelEvaluateCommand(boolean flag) {
		writePanelEvaluateCommand = flag;
	}
	
	/**
	 * Gets the format used by the write panel.
	 */
	public int getWritePanelFormatIndex() {
		return writePanelFormatIndex;
	}
	
	/**
	 * Sets the format used by the write panel.
	 */
	public void setWritePanelFormatIndex(int index) {
		writePanelFormatIndex = index;
	}
}
