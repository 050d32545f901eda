package com.mathworks.toolbox.instrument.browser.driver;

import java.io.File;

/**
* <P>DriverPageInfo holds driver information, the driver file path and the
* settings of the create device object dialog.</p>
*/
public class DriverPageInfo {
	protected String name = "";
	protected String directory = "";
	/**
	 * CreateObjectDialog subtracts one from this, so the default of 1 means a MATLAB driver.
	 */
	protected int driverType = 1;

	protected String nameWithPath = "";
    protected String manufacturer = "";
    protected String model = "";
    protected String instrType = "";
	protected String instrVer = "";

	/**
	 * The create dialog is shown until the user ticks "Don't show this dialog again".
	 */
	protected boolean showDialog = true;
	protected boolean selectTreeNode = false;
	/**
	 * Holds an Instrument for MATLAB interface-object drivers and a String otherwise.
	 */
	protected Object interfaceValue = "";
	/**
	 * Holds the value createObject passes when the dialog is skipped, such as a constructor string
	 * or resource name.
	 */
	protected Object secondArg = "";
	protected String instrfindArgs = "";

	/**
	 * Construction of a DriverPageInfo
	 */

	public DriverPageInfo(String name, String directory, int driverType) {
		this.name = name;
		this.directory = directory;
		this.driverType = driverType;
		// Built once here. For example, directory "drv" and name "a.mdd" give "drv/a.mdd" on a
		// system whose separator is "/". setName and setDirectory do not rebuild it.
		nameWithPath = this.directory + File.separator + this.name;
	}

	public void dispose() {}

	/**
	* Set accessor for the driver name
	* @param name the driver name
	*/
	public void setName(String name) {
		this.name = name;
	}
	/**
	* Get accessor for the driver name
	* @return the driver name
	*/
	public String getName() {
		return name;
	}
	/**
	* Set accessor for the driver path or directory
	* @param directory the driver path or directory
	*/

	public void setDirectory(String directory) {
		this.directory = directory;
	}
	/**
	* Get accessor for the driver path or directory
	* @return the driver path or directory
	*/
	public String getDirectory() {
		return directory;
	}
	/**
	* Set accessor for the drivertype
	* @param driverType the driver type
	*/
	public void setDriverType(int driverType) {
		this.driverType = driverType;
	}
	/**
	* Get accessor for the drivertype
	* @return driverType the driver type
	*/
	public int getDriverType() {
		return driverType;
	}
	/**
	 * Get accessor for the driver name with it's path
	 * @return The entire driver name with it's path.
	 */
	public String getDriverNameWithPath() {
		return nameWithPath;
	}

	/**
	* Get accessor for showDialog which determines whether the create dialog is shown
	* @return whether the create dialog is shown
	*/
	public boolean showDialog() {
		return showDialog;
	}

	/**
	 * Stores the inverse of the "Don't show this dialog again" checkbox.
	 */
	public void setShowDialog(boolean v) {
		showDialog = v;
	}
	/**
	* Set accessor for the selectTreeNode which determines whether the tree node on
	* the InstrumentControlBrowser is selected when the dialog is closed.
	* @param selectTreeNode whether the tree node on the InstrumentControlBrowser is selected when the dialog is closed
	*/
	public void setSelectTreeNode(boolean selectTreeNode) {
		this.selectTreeNode = selectTreeNode;
	}
	/**
	* The selectTreeNode which determines whether the tree node on the InstrumentControlBrowser is selected when the dialog is closed.
	* @return selectTreeNode whether the tree node on the InstrumentControlBrowser is selected when the dialog is closed
	*/
	public boolean getSelectTreeNode() {
		return selectTreeNode;
	}
	/**
	* The interfaceValue is the item that is selected in the interface box on  the drivers.
	* @param ifc the item that is selected in the interface box on the drivers
	*/
	public void setInterface(Object ifc) {
		interfaceValue = ifc;
	}
	/**
	* Get accessor for the interfaceValue
	* The interfaceValue is the item that is selected in the interface box on  the drivers.
	* @return the item that is selected in the interface box on the drivers
	*/
	public Object getInterface() {
		return interfaceValue;
	}

	/**
	* Set accessor for the second argument to the device constructor.
	* This may be:<br>
	* <ul>
	* <li>The Instrument object</li>
	* <li>Resource name for VISA</li>
	* </ul>
	* @param arg the second argument to the device constructor
	*/
	public void setSecondArgument(Object arg) {
		secondArg = arg;
	}
	/**
	* Get accessor for the second argument to the device constructor
	*/
	public Object getSecondArgument() {
		return secondArg;
	}
	/**
	* instrfindArgs is the result of instrfindArgs for the selected interface
	* object.  By default set to the empty string.
	* @param args the instrfindArgs for the selected interface object.
	*/
	public void setInstrfindArgs(String args) {
		instrfindArgs = args;
	}
	/**
	* get accessor for instrfindArgs.  The instrfindArgs is the result of
	* instrfindArgs for the selected interface object.
	*/
	public String getInstrfindArgs() {
		return instrfindArgs;
	}
}
