/*
 * Edits IVI driver sessions in a form. A list selector on the left names the sessions, and the
 * fields, six option check boxes and a physical-to-virtual name table on the right show the
 * selected session. Sessions live in a Hashtable of DriverSessionObj keyed by name, which parse
 * builds from the items handed to updateForNewDriver; parse also maps each software module to its
 * physical names. Switching the selection runs itemChangedEvent, which first writes the form back
 * into the previously selected session through updateTable and then loads the new one, while
 * renaming rewrites the key on each keystroke. DriverSessionObj setters raise the shared isDirty
 * flag whenever a stored value changes, and setup and cleanup bracket the time the software module
 * listener is attached.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.testmeas.guiutil.EditTextFieldTableCellEditor;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Acts as its own key, focus and item listener: key and focus events on the name field rename and
 * validate the session, item events from the software module box refill the virtual name table,
 * and nameChanged receives hardware asset renames.
 */
public class IVIDriverSessionTab extends IVITab implements KeyListener, FocusListener, ItemListener, IVITabListener{

	/**
	 * Positions of each field within a session item passed to parse; the hard-coded indexes there
	 * follow this order, with the six flags at 5 through 10 and the flat virtual name array at 11.
	 */
	private final static int NAME = 0;
	private final static int DESCRIPTION = 1;
	private final static int SOFTWARE_MODULE = 2;
	private final static int HARDWARE_ASSET = 3;
	private final static int DRIVER_SETUP = 4;
	private final static int CACHE = 5;
	private final static int INTERCHANGE_CHECK = 6;
	private final static int QUERY_STATUS = 7;
	private final static int RANGE_CHECK = 8;
	private final static int RECORD_COERCIONS = 9;
	private final static int SIMULATE = 10;
	private final static int VIRTUAL_NAMES = 11;
	private final static String UNSET = "<unset>";

	private IVIListSelector listSelector;

	private JTextField name;
	private JTextArea description;
	private JComboBox softwareModule;
	private JComboBox hardwareAsset;
	private JTextField driverSetup;
	private JCheckBox cache;
	private JCheckBox interchangeCheck;
	private JCheckBox queryStatus;
	private JCheckBox rangeCheck;
	private JCheckBox recordCoercions;
	private JCheckBox simulate;

	/**
	 * Read directly by the nested table and model classes; the last entry is the editable virtual
	 * name column.
	 */
	protected String[] columnNames = {"Physical Name", "Virtual Name"};
	/**
	 * Rows of {physical name, virtual name}, or null for no rows. The model reads and writes this
	 * array in place, so table edits reach a session only when updateTable copies it out.
	 */
	protected Object[][] data;
	private VirtualNamesTableModel model;
	private VirtualNamesTable table;

	/**
	 * Session name to DriverSessionObj; parse replaces the whole table.
	 */
	private Hashtable sessions;
	/**
	 * Software module name to its String[] of physical names, used to seed the virtual name table.
	 */
	private Hashtable drivers;
	/**
	 * Key of the session the form currently shows; updateTable writes into this entry, and an
	 * empty value makes it do nothing.
	 */
	private String selectedItem = "";
	/**
	 * Name the session had when it was selected; focusLost restores it after an empty or duplicate
	 * name.
	 */
	private String originalName = "";
	private String deselectedItem = "";
	/**
	 * Raised by DriverSessionObj setters and by adding or removing sessions; cleared by
	 * resetIsDirtyFlag and after a fresh load.
	 */
	private boolean isDirty = false;

	public IVIDriverSessionTab(){
		super();
		layoutPanel();
	}

	/**
	 * Refills both combo boxes and reloads the current selection into the form. Only then does it
	 * attach the item listener, so the events fired while entries are added do not rebuild the
	 * virtual name table. It must be paired with cleanup, which detaches the listener again.
	 */
	protected void setup(String[] softwareModules, String[] hardwareAssets){
		softwareModule.removeAllItems();
		for( int i=0; i<softwareModules.length; i++ ){
			softwareModule.addItem(softwareModules[i]);
		}
		hardwareAsset.removeAllItems();
		for( int i=0; i<hardwareAssets.length; i++){
			hardwareAsset.addItem(hardwareAssets[i]);
		}
		itemChangedEvent(listSelector.getSelectedItem());
		softwareModule.addItemListener(this);
	}

	/**
	 * Flushes the form into the selected session before forgetting the selection, then detaches
	 * the listener that setup added.
	 */
	protected void cleanup(){
		updateTable();
		selectedItem = "";
		softwareModule.removeItemListener(this);
	}

	public void updateTable(){
		updateTable(selectedItem);
	}

	/**
	 * Copies every form field into the session stored under itemName. A name not yet in sessions
	 * is treated as a new or renamed session and goes to addToTable instead.
	 */
	private void updateTable(String itemName){
		if(itemName == null || itemName.equals("") ){
			return;
		}else if(!sessions.containsKey(itemName)){ //if it is a new Driver Session
			addToTable(itemName);
			return;
		}

		DriverSessionObj obj = ((DriverSessionObj)sessions.get(itemName));
		obj.setDescription(description.getText());
		obj.setDriverSetup(driverSetup.getText());
		obj.setSoftwareModule((String)softwareModule.getSelectedItem());
		obj.setHardwareAsset((String)hardwareAsset.getSelectedItem());
		obj.setVirtualNames(getVirtualNamesTableStringArray());
		obj.configState(cache.isSelected(), interchangeCheck.isSelected(), queryStatus.isSelected(), 
				rangeCheck.isSelected(), recordCoercions.isSelected(), simulate.isSelected());

		sessions.put(itemName, obj);
	}

	/**
	 * Builds a session from the current form: the constructor takes name, description and driver
	 * setup, and the rest go through setters. It marks the tab dirty even if the setters see no
	 * change.
	 */
	private void addToTable(String itemName){
		DriverSessionObj obj = new DriverSessionObj(itemName,description.getText(),driverSetup.getText());
		obj.setSoftwareModule((String)softwareModule.getSelectedItem());
		obj.setHardwareAsset((String)hardwareAsset.getSelectedItem());
		obj.setVirtualNames(getVirtualNamesTableStringArray());
		obj.configState(cache.isSelected(), interchangeCheck.isSelected(), queryStatus.isSelected(), 
				rangeCheck.isSelected(), recordCoercions.isSelected(), simulate.isSelected());

		sessions.put(itemName, obj);
		isDirty = true;
	}

	private void removeFromTable(String itemName){
		// Empty or null names are ignored, so removing after the selection was cleared does
		// nothing.
		if( itemName == null || itemName.equals("") ){
			return;
		}
		sessions.remove(itemName);
		isDirty = true;
	}

	public boolean isTabDirty(){
		return isDirty;
	}

	public void resetIsDirtyFlag(){
		isDirty = false;
	}

	private void layoutPanel(){
		JPanel componentPanel = add(createComponentPanel(), createCheckBoxPanel(), 8);
		JPanel p = new JPanel(new BorderLayout(0,0));
		// Placing the form in the NORTH of a BorderLayout keeps it at its preferred height instead
		// of stretching it to fill the tab.
		p.add(componentPanel, BorderLayout.NORTH);

		listSelector = new IVIListSelector(this);
		add(listSelector, BorderLayout.WEST);
		add(p, BorderLayout.CENTER);		
		// Everything stays disabled until parse loads a driver with at least one item.
		setComponentsEnabled(false);
	}

	private JPanel createComponentPanel(){
		name = new JTextField();
		description = new JTextArea();
		softwareModule = new JComboBox();
		hardwareAsset = new JComboBox();
		driverSetup = new JTextField();
		JScrollPane descriptionScroll = configureTextArea(description);

		description.setFont(name.getFont());
		// Every key release in the name field renames the session, and losing focus validates the
		// result.
		name.addKeyListener(this);
		name.addFocusListener(this);
		name.setEnabled(false);

		JPanel namePanel = add(new JLabel("Name:"), name, 2);
		JPanel descriptionPanel = add(new JLabel("Description:"), descriptionScroll, 2);
		JPanel sm = add(new JLabel("Software module:"), softwareModule, 2);
		JPanel ha = add(new JLabel("Hardware asset:"), hardwareAsset, 2);
		JPanel ds = add(new JLabel("Driver setup:"), driverSetup, 2);

		JPanel smhaPanel = new JPanel(new GridLayout(1,2,2,0));
		smhaPanel.add(sm); smhaPanel.add(ha);

		createVirtualNameTable();
		JScrollPane tableScroll = new JScrollPane(table);
		tableScroll.setPreferredSize(new Dimension(10,105));

		JPanel p = add(namePanel, descriptionPanel, 4);           
		p = add(p,ds,4);
		p = add(p,smhaPanel,4);
		p = add(p,tableScroll,4);

		return p;
	}

	private void createVirtualNameTable(){
		model = new VirtualNamesTableModel(this);
		table = new VirtualNamesTable(this, model);
		// Column reordering is off so view and model column indexes stay equal. getCellEditor
		// tests the view index and isCellEditable tests the model index, and both must mean the
		// virtual name column.
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(50);
	}

	private JPanel createCheckBoxPanel(){
		cache = new JCheckBox("Cache");
		interchangeCheck = new JCheckBox("Interchange check");
		queryStatus = new JCheckBox("Query instrument status");
		rangeCheck = new JCheckBox("Range check");
		recordCoercions = new JCheckBox("Record coercions");
		simulate = new JCheckBox("Simulate");

		cache.setBorder(null);
		interchangeCheck.setBorder(null);
		queryStatus.setBorder(null);
		rangeCheck.setBorder(null);
		recordCoercions.setBorder(null);
		simulate.setBorder(null);

		// Three rows of two, filled row by row: Cache and Interchange check, then Query instrument
		// status and Range check, then Record coercions and Simulate.
		JPanel checkBoxPanel = new JPanel(new GridLayout(3,2,0,5));
		checkBoxPanel.add(cache);
		checkBoxPanel.add(interchangeCheck);
		checkBoxPanel.add(queryStatus);
		checkBoxPanel.add(rangeCheck);
		checkBoxPanel.add(recordCoercions);
		checkBoxPanel.add(simulate);

		return checkBoxPanel;
	}

	private void clearVirtualNamesTable(){
		// With data null the model reports zero rows.
		data = null;
		model.fireTableDataChanged();
	}

	/**
	 * Seeds one row per physical name of the selected software module, each with an empty virtual
	 * name, and discards any mappings on screen. With no modules in the box the table is cleared
	 * instead.
	 */
	private void updateVirtualNamesTableBasedOnDriver(){
		if(softwareModule.getItemCount() == 0){
			clearVirtualNamesTable();
			return;
		}
		String[] physicalNames = (String[])drivers.get(softwareModule.getSelectedItem());
		data = null;
		data = new Object[physicalNames.length][2];
		for( int i=0; i<data.length; i++ ){
			data[i][0] = physicalNames[i];
			data[i][1] = "";
		}
		model.fireTableDataChanged();
	}

	/**
	 * True when any row has a non-empty virtual name; rows with only a physical name do not count.
	 */
	private boolean containMappings(){
		if(data == null){
			return false;
		}
		for( int i=0; i<data.length; i++){
			if(!data[i][1].equals("")){
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds rows from a flat array that alternates physical and virtual names. For example
	 * {"A","x","B",""} gives two rows, A mapped to x and B with no virtual name; an odd trailing
	 * entry is dropped by the integer division.
	 */
	private void updateVirtualNamesTable(String[] names){
		data = null;
		data = new Object[names.length/2][2];
		int index = 0;
		for( int i=0; i<data.length; i++ ){
			data[i][0] = names[index++];
			data[i][1] = names[index++];
		}
		model.fireTableDataChanged();
	}

	/**
	 * Inverse of updateVirtualNamesTable: flattens rows as physical, virtual, physical, virtual.
	 * An empty table yields an empty array, never null, so sessions saved from the form always
	 * hold an array.
	 */
	private String[] getVirtualNamesTableStringArray(){
		if(data == null){
			return new String[0];
		}
		String[] names = new String[data.length*2]; //*2 as there are 2 columns
		int index = 0;
		for( int i=0; i<data.length; i++ ){
			names[index++] = (String)data[i][0];
			names[index++] = (String)data[i][1];
		}
		return names;
	}

	/**
	 * A deselection only records the old module. The selection event that follows replaces the
	 * table with the new module's unmapped physical names, so switching module drops the mappings
	 * on screen.
	 */
	public void itemStateChanged(ItemEvent stateChange){
		if(stateChange.getStateChange() == ItemEvent.DESELECTED){
			deselectedItem = (String)stateChange.getItem();
			return;
		}
		updateVirtualNamesTableBasedOnDriver();
	}

	/**
	 * Runs when the list selection moves. The form still shows the previous session, so
	 * updateTable saves it under the old selectedItem before anything is overwritten; selectedItem
	 * and originalName move to the new name only after loading.
	 */
	public void itemChangedEvent(String selectedItem){
		updateTable();
		name.setText(selectedItem);

		if(sessions != null && sessions.containsKey(selectedItem)){
			DriverSessionObj obj = ((DriverSessionObj)sessions.get(selectedItem));
			description.setText(obj.getDescription());
			driverSetup.setText(obj.getDriverSetup());
			// With the item listener attached, changing the module here rebuilds the table from
			// the driver's physical names. The stored mappings are applied last, so they replace
			// that table.
			configureSoftwareModule(obj.getSoftwareModule());
			configureHardwareAsset(obj.getHardwareAsset());
			cache.setSelected(obj.getCacheValue());
			queryStatus.setSelected(obj.getQueryValue());
			recordCoercions.setSelected(obj.getRecordValue());
			interchangeCheck.setSelected(obj.getInterchangeCheckValue());
			rangeCheck.setSelected(obj.getRangeCheckValue());
			simulate.setSelected(obj.getSimulateValue());
			updateVirtualNamesTable(obj.getVirtualNames());
		}else{
			// An unknown name gets a blank form with the first module and asset, no flags, and the
			// module's unmapped physical names.
			description.setText("");
			driverSetup.setText("");
			if(softwareModule.getItemCount() > 0){
				softwareModule.setSelectedIndex(0);
			}
			if(hardwareAsset.getItemCount() > 0){
				hardwareAsset.setSelectedIndex(0);
			}
			cache.setSelected(false);
			queryStatus.setSelected(false);
			interchangeCheck.setSelected(false);
			recordCoercions.setSelected(false);
			rangeCheck.setSelected(false);
			simulate.setSelected(false);
			updateVirtualNamesTableBasedOnDriver();
		}
		this.selectedItem = selectedItem;
		originalName = selectedItem;
	}

	private void configureSoftwareModule(String module){
		// Any exception while selecting is printed and not passed on.
		try{
			softwareModule.setSelectedItem(module);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void configureHardwareAsset(String asset){
		try{
			hardwareAsset.setSelectedItem(asset);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void keyPressed(KeyEvent keyEvent){
		//do nothing
	}

	/**
	 * Every keystroke renames the session: the old key is dropped from sessions unless another
	 * listed item still uses that name, and the next
	 * updateTable finds the new name missing and re-creates the entry from the form through
	 * addToTable. For example, typing "c" after "ab" removes "ab", and the session is stored again
	 * as "abc".
	 */
	public void keyReleased(KeyEvent keyEvent){
		listSelector.updateSelectedItemText(name.getText());

		if(!Arrays.asList(listSelector.getAllItems()).contains(selectedItem)){
			removeFromTable(selectedItem);
		}

		postNameChangedEvent("DriverSession", selectedItem, name.getText());
		selectedItem = name.getText();
	}

	public void keyTyped(KeyEvent keyEvent){
		//do nothing
	}

	public void focusGained(FocusEvent focusEvent){
		//do nothing
	}

	/**
	 * Validates the name when the field loses focus. A name shared with another listed item is
	 * reverted to originalName, and the revert is announced as a rename from the typed name. An
	 * empty name is reverted the same way through keyReleased, which ignores its event argument,
	 * so null is passed.
	 */
	public void focusLost(FocusEvent focusEvent){

		if(listSelector.getItemCount() == 0){
			return; //nothing selected	           	
		}else if(listSelector.containsDuplicate(name.getText())){
			TMStringUtil.error(getParentFrame(), "Invalid Name",
			"Duplicate names are not allowed.");
			name.setText(originalName);
			listSelector.updateSelectedItemText(name.getText());
			postNameChangedEvent("DriverSession", selectedItem, name.getText());
			selectedItem = name.getText();
			return;
		}else if(!name.getText().equals("")){
			return; //name already set, return
		}

		TMStringUtil.error(getParentFrame(), "Invalid Name",
		"The Name field cannot be empty.");
		name.setText(originalName);
		keyReleased(null);
	}

	public void setComponentsEnabled(boolean enabled){
		name.setEnabled(enabled);
		description.setEnabled(enabled);
		softwareModule.setEnabled(enabled);
		hardwareAsset.setEnabled(enabled);
		driverSetup.setEnabled(enabled);
		cache.setEnabled(enabled);
		interchangeCheck.setEnabled(enabled);
		queryStatus.setEnabled(enabled);
		rangeCheck.setEnabled(enabled);
		recordCoercions.setEnabled(enabled);
		simulate.setEnabled(enabled);
		table.setEnabled(enabled);
	}

	/**
	 * Clearing selectedItem keeps the next updateTable, run by itemChangedEvent for the new
	 * selection, from re-creating the removed session through addToTable.
	 */
	public void removeItem(String itemName){
		removeFromTable(itemName);
		selectedItem = "";
	}

	/**
	 * Carries a hardware asset rename into every session that refers to the old name; originalName
	 * here is the parameter, not the field. Going through setHardwareAsset marks the tab dirty
	 * when any session changes.
	 */
	public void nameChanged(String type, String originalName, String newName){
		if(type.equals("HardwareAsset") == false){ //only hardware asset renames are tracked
			return;
		}
		Enumeration enumeration = sessions.keys();

		while (enumeration.hasMoreElements()) {
			String element = (String)enumeration.nextElement();
			DriverSessionObj obj = ((DriverSessionObj)sessions.get(element));
			if(originalName.equals(obj.getHardwareAsset())){
				obj.setHardwareAsset(newName);
			}
		}
	}

	protected String[] getAllItems(){
		return listSelector.getAllItems();
	}

	public void removeAllElements(){
		listSelector.removeAllElements();
		setComponentsEnabled(false);
		listSelector.enableButtons(false);
	}

	/**
	 * parse runs the session setters, which raise isDirty for the loaded values. The flag is then
	 * cleared so the freshly loaded state counts as unchanged.
	 */
	public void updateForNewDriver(Object[] items){
		parse(items);
		isDirty = false;
	}

	/**
	 * Each item is an Object[]. Two entries mean a software module name and its String[] of
	 * physical names; anything longer is a session laid out as the index constants above describe.
	 * Both tables are replaced, so earlier sessions are discarded.
	 */
	private void parse(Object[] items){
		sessions = new Hashtable();
		drivers = new Hashtable();

		listSelector.enableButtons(true);
		for(int i = 0; i < items.length; i++){
			Object[] item = (Object[])items[i];
			String itemName = (String)item[0];
			if(item.length == 2){ //then a SW module
				drivers.put(itemName,item[1]); //item[1] contains an array of String
			}else{ //driver session
				DriverSessionObj obj = new DriverSessionObj(itemName, (String)item[1], (String)item[4]);
				obj.setHardwareAsset((String)item[3]);
				obj.setSoftwareModule((String)item[2]);
				obj.setVirtualNames((String[])item[11]);
				obj.configState(obj2bool(item[5]), obj2bool(item[6]), obj2bool(item[7]), 
						obj2bool(item[8]), obj2bool(item[9]), obj2bool(item[10]));
				sessions.put(itemName, obj);
				listSelector.addElement(itemName);
			}
		}

		// Selects the first list entry and enables the form when any item was given.
		if(items.length > 0){
			listSelector.setSelectedIndex(0);
			setComponentsEnabled(true);
		}
	}

	/**
	 * Each flag arrives wrapped in a boolean array, and only its first element is read.
	 */
	private boolean obj2bool(Object o){
		return ((boolean[])o)[0];
	}

	/**
	 * Returns the live sessions table, not a copy; run updateTable first so the form's latest
	 * edits are included.
	 */
	public Hashtable getInfo(){
		return sessions;
	}

	/**
	 * Holds one session's settings. As an inner class, its setters write the enclosing tab's
	 * isDirty whenever a new value differs from the stored one, so saving unchanged values leaves
	 * the flag alone.
	 */
	public class DriverSessionObj{
		private String name = "";
		private String description = "";
		private String driverSetup = "";
		private String hardware = "";
		private String software = "";
		/**
		 * Flat physical and virtual name pairs, as produced by getVirtualNamesTableStringArray.
		 */
		private String[] virtualNames = null;

		private boolean cacheValue = false;
		private boolean queryValue = false;
		private boolean recordValue = false;
		private boolean interchangeCheckValue = false;
		private boolean rangeCheckValue = false;
		private boolean simulateValue = false;

		public DriverSessionObj(String name, String description, String driverSetup){
			this.name = name;
			this.description = description;
			this.driverSetup = driverSetup;
		}

		public void setName(String name){
			if(this.name.equals(name) == false)
				isDirty = true;
			this.name = name;
		}

		public String getName(){
			return name;
		}

		public void setDescription(String description){
			if(this.description.equals(description) == false)
				isDirty = true;
			this.description = description;
		}

		public String getDescription(){
			return description;
		}

		public void setDriverSetup(String driverSetup){
			if(this.driverSetup.equals(driverSetup) == false)
				isDirty = true;
			this.driverSetup = driverSetup;
		}

		public String getDriverSetup(){
			return driverSetup;
		}

		public void setHardwareAsset(String hardware){
			// Comparison is null-safe because getSelectedItem on an empty combo box returns null,
			// and that value can be stored here.
			if(this.hardware == null ? hardware != null : this.hardware.equals(hardware) == false)
				isDirty = true;
			this.hardware = hardware;
		}

		public String getHardwareAsset(){
			return hardware;
		}

		public void setSoftwareModule(String software){
			if(this.software == null ? software != null : this.software.equals(software) == false)
				isDirty = true;
			this.software = software;
		}

		public String getSoftwareModule(){
			return software;
		}

		/**
		 * Marks the tab dirty when the array changes in nullness, in length or in any element. For
		 * example, replacing {"A","x"} with {"A","y"} is a change, while an equal copy is not.
		 */
		public void setVirtualNames(String[] virtualNames){
			if(this.virtualNames == null && virtualNames != null){
				isDirty = true;
			}else if(this.virtualNames != null && virtualNames == null){
				isDirty = true;
			}else if(this.virtualNames == null && virtualNames == null){
				isDirty = false;
			}else{ //neither is null
				if( virtualNames.length != this.virtualNames.length){
					isDirty = true;
				}else{
					for( int i=0; i<virtualNames.length; i++){
						if(!virtualNames[i].equals(this.virtualNames[i])){
							isDirty = true;
						}
					}
				}
			}
			this.virtualNames = virtualNames;
		}

		public String[] getVirtualNames(){
			return virtualNames;
		}

		/**
		 * Arguments run cache, interchange check, query status, range check, record coercions,
		 * simulate. This differs from the order in which the fields are compared, so callers must
		 * follow the signature.
		 */
		public void configState(boolean cacheValue, boolean interchangeCheckValue,
				boolean queryValue, boolean rangeCheckValue, boolean recordValue,
				boolean simulateValue){
			if( this.cacheValue != cacheValue ||
					this.queryValue != queryValue ||
					this.recordValue != recordValue ||
					this.interchangeCheckValue != interchangeCheckValue ||
					this.rangeCheckValue != rangeCheckValue ||
					this.simulateValue != simulateValue){
				isDirty = true;
			}
			this.cacheValue = cacheValue;
			this.interchangeCheckValue = interchangeCheckValue;
			this.queryValue = queryValue;
			this.rangeCheckValue = rangeCheckValue;
			this.recordValue = recordValue;
			this.simulateValue = simulateValue;
		}

		public boolean getCacheValue(){
			return cacheValue;
		}

		public boolean getQueryValue(){
			return queryValue;
		}

		public boolean getRecordValue(){
			return recordValue;
		}

		public boolean getInterchangeCheckValue(){
			return interchangeCheckValue;
		}

		public boolean getRangeCheckValue(){
			return rangeCheckValue;
		}

		public boolean getSimulateValue(){
			return simulateValue;
		}
	}

	public static class VirtualNamesTable extends JTable {
		private final IVIDriverSessionTab tab;

		public VirtualNamesTable(final IVIDriverSessionTab tab, final TableModel model) {
			super(model);
			this.tab = tab;
		}

		/**
		 * Overridden so that it returns an <code>EditTextFieldTableCellEditor</code> for
		 * the last column of the table.  In all other cases, it returns the default
		 * cell editor.
		 *
		 * @param row    the row of the cell to be edited.
		 * @param column the column of the cell to be edited.
		 * @return the editor for this cell.
		 */
		public TableCellEditor getCellEditor(int row, int column) {

			// With two column names this is column 1, the only one isCellEditable allows; a new
			// editor is built for every edit.
			if (column==tab.columnNames.length-1) {
				//Virtual names in the last column are edited as text
				return new EditTextFieldTableCellEditor(tab.model, new JTextField(),row,column);
			} else {
				return super.getCellEditor(row,column);
			}
		}
	}

	/**
	 * Adapts the tab's data array and columnNames and holds no rows of its own, so
	 * fireTableDataChanged must follow each replacement of data.
	 */
	public static class VirtualNamesTableModel extends AbstractTableModel {
		private final IVIDriverSessionTab tab;

		public VirtualNamesTableModel(final IVIDriverSessionTab tab) {
			this.tab = tab;
		}

		public int getColumnCount() {
			return tab.columnNames.length;
		}

		public int getRowCount() {
			if (tab.data==null) {
				return 0;
			} else {
				return tab.data.length;
			}
		}

		@Override
		public String getColumnName(int col) {
			return tab.columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return tab.data[row][col];
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			// Writes into the tab's array in place, where updateTable later picks the value up.
			tab.data[row][col] = value;
			fireTableCellUpdated(row, col);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Taken from the first row; every row this tab builds holds Strings.
			return getValueAt(0, columnIndex).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			//Only the virtual name column is editable.
			return col == 1;
		}
	}

}
