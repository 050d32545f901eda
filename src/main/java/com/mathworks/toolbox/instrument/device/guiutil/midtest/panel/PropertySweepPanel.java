/*
 * Builds the Swing panel for a property-sweep test step and generates the MATLAB code that runs
 * it. The panel has a checkbox table of driver properties, one combo box per group for picking
 * which group object to test, and two checkboxes that set when the step passes. Panel state lives
 * in the data array, with rows of (selected flag, property name, group name); the nested table
 * model reads and writes that array directly. cleanup copies the panel state into a
 * PropertySweepInfo and update pushes it back. save and load move that info to and from XML, and
 * load marks it so the next update rebuilds the table from the current driver. generateCode walks
 * the selected rows and, for each property, emits either a read-only query or a loop over values
 * derived from the property's constraints.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.CodeGenerator;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertySweepPanel extends MIDStepPanel implements ActionListener {

    /**
     * Shared Boolean instances stored in column 0 of data. Checks elsewhere compare with equals,
     * so any Boolean true read back from a file or from the table editor also counts as selected.
     */
    static private final Boolean TRUE  = new Boolean(true);
    static private final Boolean FALSE = new Boolean(false);
    /**
     * Client-property key under which the Select All and Unselect All buttons carry their SELECT
     * or UNSELECT code; actionPerformed reads it back to tell the buttons apart.
     */
    static public  final String ACTION = "ACTION";
    private static final int SELECT = 0;
    private static final int UNSELECT = 1;

    /**
     * The length of this array fixes the table's column count through
     * PropertyTableModel.getColumnCount, so it must stay in step with the three columns of data.
     */
    private String[] headings = {" ", "Property Name", "Group Name"};
 	// First is used for Select/Unselect, Second is property name, Third is group name
    private Object[][] data = null;
    /**
     * Created in createPropertyTablePanel during layoutPanel. It must exist before anything that
     * fires table events runs, such as updatePropertiesInTable and selectProperties.
     */
    private PropertyTableModel model = null;
    /**
     * Scroll pane whose viewport view is replaced with a freshly built combo-box grid each time
     * the driver is reloaded.
     */
    private JScrollPane  groupComboBoxesPanel;
    /**
     * Maps each group name to its JComboBox. layoutGroupObjectComboboxes assigns a new table on
     * every rebuild, so combos for groups that are gone drop out, and the selection accessors look
     * combos up here by name.
     */
    private Hashtable    groupComboBoxes = new Hashtable();
    /**
     * Pass-criteria checkboxes. Their state is stored in the step info and decides which error
     * checks and value comparisons the generated MATLAB code contains.
     */
    private JCheckBox    noErrorStepPass;
    private JCheckBox    valueMatchesStepPass;
    /**
     * Largest measured width of a "group:" label, plus a margin. createGroupPanel pads each label
     * up to this width so all combo boxes start at the same horizontal position.
     */
    private int          maxLabelWidth = 0;

  	// Use to determine label width
    private JLabel tempLabel = new JLabel();
    //we only want to recalculate the properties table if it changes
    private long driverLastModified = 0;
    
    /**
     * layoutPanel builds every child component and the initial table data, so fields such as
     * model, the checkboxes and groupComboBoxes are usable only after it returns.
     */
    public PropertySweepPanel(MIDTestToolClient client) {
        this.client = client;
        layoutPanel();
        setName("Property Sweep Step Panel");
    }
    
     /**
      * Two paths. When the info is current, the index-based selections saved by cleanup are
      * reapplied to the existing table and combos. When load has flagged the info, the table is
      * rebuilt and matched by name, and the flag is cleared so later calls take the first path.
      */
     public void update(StepInfo info) {
        PropertySweepInfo ps_info = (PropertySweepInfo) info;

        if (!ps_info.getNeedsToUpdate()) {
            setSelectedProperties(ps_info.getSelectedProperties());
            setSelectedGroups(ps_info.getSelectedGroups());
            noErrorStepPass.setSelected(ps_info.getNoErrorStepPass());
            valueMatchesStepPass.setSelected(ps_info.getValueMatchesStepPass());
        } else {
            updateAfterDriverReload(ps_info);
            ps_info.setNeedsToUpdate(false);
        }
    }

    /**
     * Rebuilds the rows and the combo grid without restoring any stored choices. createTableData
     * sets column 0 to TRUE, so every row comes back selected and each combo shows its first item.
     */
    public void updatePanelAfterDriverReload() {
        updatePropertiesInTable();
        groupComboBoxesPanel.getViewport().setView(layoutGroupObjectComboboxes());
    }
    
    /**
     * After the rebuild every row is selected, so only rows that were unselected need carrying
     * over. Example: an old row (Range, Ch, false) that now sits at row 4 makes row 4 unselected.
     * Old rows missing from the new driver give -1 and are skipped, and rows new to the driver
     * stay selected.
     */
    private void updateAfterDriverReload(PropertySweepInfo info) {
        updatePropertiesInTable();
        Object[][] oldData = info.getData();
        int table_row;

        // Unselect the properties that were previously unselected.
        for (int i = 0; i < oldData.length; i++) {
            if (!((Boolean) oldData[i][0]).booleanValue()) {
                table_row = findTableRow((String) oldData[i][1],(String) oldData[i][2]);
                if (table_row != -1) {
                    data[table_row][0] = FALSE;
                }
            }
        }

        // The loop changed data directly, and the JTable is not notified of that otherwise, so
        // this repaint is required.
        model.fireTableDataChanged();
        // The combo boxes must be recreated before setSelectedGroups runs, because that method
        // finds combos by name in the fresh groupComboBoxes table.
        groupComboBoxesPanel.getViewport().setView(layoutGroupObjectComboboxes());
        // Group choices are restored by item text from the (group, object name) pairs, not by
        // index. A group whose object list changed order still gets the same object, as long as
        // that name still exists.
        setSelectedGroups(info.getGroupNames());
        noErrorStepPass.setSelected(info.getNoErrorStepPass());
        valueMatchesStepPass.setSelected(info.getValueMatchesStepPass());
    }

    /**
     * Stores two forms of the selection. The index-based arrays serve update's fast path. The
     * name-based data rows and group pairs serve updateAfterDriverReload once the table layout may
     * have changed.
     */
    public void cleanup(StepInfo info) {
        PropertySweepInfo ps_info = (PropertySweepInfo) info;
        ps_info.setSelectedProperties(getSelectedProperties());
        ps_info.setSelectedGroups(getSelectedGroups());
        ps_info.setNoErrorStepPass(noErrorStepPass.isSelected());
        ps_info.setValueMatchesStepPass(valueMatchesStepPass.isSelected());
        ps_info.setData(data);
        ps_info.setGroupNames(getSelectedGroupNames());
    }

    /**
     * Writes a Name node, then one DataRow element per table row with Selected ("true"/"false"),
     * Property and Group attributes. Next come one GroupName node per entry of the name/object
     * pair array and one GroupIndex node per combo index. Last come the count of selected rows and
     * the two pass flags; load reads the nodes back by name.
     */
    public void save(MIDTestToolFileWriter writer, Element parent, StepInfo info) {
        PropertySweepInfo ps_info = (PropertySweepInfo) info;
  	 // Add step specific information.
        writer.addNode(parent,"Name",ps_info.getName());
        Object[][] array = ps_info.getData();
        int success = 0;
  	 // get the information from data
        for (int i = 0; i < array.length; i++) {
	     // add the data row
            Element t = writer.addNode(parent,"DataRow");
            t.setAttribute("Selected",String.valueOf(array[i][0]));
            t.setAttribute("Property",(String) array[i][1]);
            t.setAttribute("Group",(String) array[i][2]);
            // success counts the selected rows. load uses this count to size its array of selected
            // row indices, so it must equal the number of Selected="true" rows written above.
            if (array[i][0].equals(TRUE)) {
                success++;
            }
        }
  	 // also save the different group names used
        String[] groupNames = ps_info.getGroupNames();
        for (int i = 0; i < groupNames.length; i++) {
            writer.addNode(parent,"GroupName",groupNames[i]);    
        }

  	 // save the different group objects used
        int[] groupUsed = ps_info.getSelectedGroups();
        for(int i=0; i < groupUsed.length; i++){
            writer.addNode(parent,"GroupIndex",groupUsed[i]);
        }

        writer.addNode(parent, "SelectedProperties", success);
        writer.addNode(parent, "NoErrorStepPass", ps_info.getNoErrorStepPass());
        writer.addNode(parent, "ValueMatchesStepPass", ps_info.getValueMatchesStepPass());
    }

    /**
     * Child nodes are matched by element name, so their order in the file does not matter and
     * unknown names are ignored. Values that appear more than once (DataRow, GroupName,
     * GroupIndex) are collected in document order.
     */
    public void load(Node in, StepInfo info) {
        PropertySweepInfo ps_info = (PropertySweepInfo) info;
	// Redraw Panel 
        ps_info.setNeedsToUpdate(true);

        Vector groupName  = new Vector();
        Vector groupObj   = new Vector();
        // Each DataRow adds three flat strings (selected, property, group), which are regrouped
        // into rows of three below.
        Vector dataVector = new Vector();
        int    num_selected_properties = 0;

        NodeList n1 = in.getChildNodes();

        for(int i=0; i < n1.getLength(); i++) {
            String name = n1.item(i).getNodeName();
            NodeList n2 = n1.item(i).getChildNodes();

            if(name.equals("Name")) {
                ps_info.setName(n2.item(0).getNodeValue());
            } else if (name.equals("DataRow")) {
                Element t = (Element) n1.item(i);
                dataVector.addElement( t.getAttribute("Selected") );
                dataVector.addElement( t.getAttribute("Property") );
                dataVector.addElement( t.getAttribute("Group") );
            } else if (name.equals("GroupName")) {
                groupName.addElement(n2.item(0).getNodeValue());      
            } else if (name.equals("NoErrorStepPass")) {
                ps_info.setNoErrorStepPass(new Boolean(n2.item(0).getNodeValue()));
            } else if (name.equals("ValueMatchesStepPass")) {
                ps_info.setValueMatchesStepPass(new Boolean(n2.item(0).getNodeValue()));
            } else if (name.equals("GroupIndex")) {
                groupObj.addElement(n2.item(0).getNodeValue());
            } else if (name.equals("SelectedProperties")) {
                num_selected_properties = new Integer(n2.item(0).getNodeValue()).intValue();
            }
        }
  	// Have found correct info now use it
        ps_info.setGroupNames(TMStringUtil.vector2StringArray(groupName));

        // The row count is the flat size divided by three. Example: two DataRow elements give six
        // strings and a 2x3 array, with column 0 converted to Boolean.
        Object[][] values = new Object[dataVector.size()/3][3];
        int num = 0;
        for(int j=0; j < dataVector.size(); j=j+3) {
            // save wrote this attribute with String.valueOf on a Boolean, so it holds "true" or
            // "false". str2Boolean maps anything else to FALSE.
            values[num][0] = str2Boolean( (String) dataVector.elementAt(j) );
            values[num][1] = dataVector.elementAt(j+1);
            values[num++][2] = dataVector.elementAt(j+2);
        }
        ps_info.setData(values);

        // Each GroupIndex text is parsed as a decimal int, one per group in file order, giving the
        // combo indices that update's fast path reapplies.
        int[] groups = new int[groupObj.size()];
        for(int j=0; j < groupObj.size(); j++) {
            groups[j] = (new Integer((String) groupObj.elementAt(j))).intValue();
        }
        ps_info.setSelectedGroups(groups);

        //determine which properties were selected in file
        int j = 0;
        // The array length comes from the saved SelectedProperties count, and the loop fills it
        // with the index of each row whose flag is TRUE. Example: flags true, false, true with a
        // count of 2 give {0, 2}.
        int[] selectedProperties = new int[num_selected_properties];
        for(int i=0; i < values.length; i++) {
            if(values[i][0].equals(TRUE)) {
                selectedProperties[j++] = i;
            }
        }
        ps_info.setSelectedProperties(selectedProperties);
        // A freshly loaded step matches its file, so it starts out not dirty.
        ps_info.setIsNodeDirty(false);
    }

    /**
     * Only the exact lowercase text "true" maps to TRUE. The pass flags in load go through new
     * Boolean(String), which ignores case.
     */
    private Boolean str2Boolean(String str) {
        if(str.equals("true")) {
            return TRUE;
        }
        return FALSE;
    }

    public void duplicate(StepInfo in, StepInfo out) {
        PropertySweepInfo ps_in  = (PropertySweepInfo) in;
        PropertySweepInfo ps_out = (PropertySweepInfo) out;
        ps_in.setSelectedProperties(ps_out.getSelectedProperties());
        ps_in.setSelectedGroups(ps_out.getSelectedGroups());
        ps_in.setNoErrorStepPass(ps_out.getNoErrorStepPass());
        ps_in.setValueMatchesStepPass(ps_out.getValueMatchesStepPass());
        ps_in.setData(ps_out.getData());
        ps_in.setGroupNames(ps_out.getGroupNames());
    }

     // Private methods

    private void layoutPanel() {
        // The zero gaps keep the sections flush, and spacing between them comes from the nested
        // add calls below.
        this.setLayout(new BorderLayout(0,0));

        // The inherited three-argument add combines the sections in this order: select buttons,
        // property table, group objects, pass criteria. The result is placed in NORTH, so it keeps
        // its preferred height instead of stretching to fill the panel.
        add(add(add(add(createSelectButtonPanel(),createPropertyTablePanel(),5),
                                         createGroupObjectPanel(),5),
                                         createStepPassesPanel(),5),
                                         BorderLayout.NORTH);
    }

     private JPanel createSelectButtonPanel() {
        JPanel select = new JPanel(new BorderLayout(0,0));
        select.add(new JLabel("Select the properties to test:"), BorderLayout.WEST);
        JButton select_all = new JButton("Select All");
        JButton unselect_all = new JButton("Unselect All");
        select_all.setName("Select All Button");
        unselect_all.setName("Unselect All Button");
        // Both buttons share this panel as their listener, and the Integer stored under ACTION is
        // the only thing actionPerformed uses to tell them apart.
        select_all.putClientProperty(ACTION, new Integer(SELECT));
        unselect_all.putClientProperty(ACTION, new Integer(UNSELECT));
        select_all.addActionListener(this);
        unselect_all.addActionListener(this);
        
        // GridLayout gives both buttons the same width. The right-aligned FlowLayout wrapper keeps
        // the pair at its preferred size on the right instead of stretching across the CENTER
        // region.
        JPanel button_panel = new JPanel(new GridLayout(1, 2, 5, 0));
        button_panel.add(select_all);  
        button_panel.add(unselect_all);
        JPanel grid_flow = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        grid_flow.add(button_panel);
        select.add(grid_flow,BorderLayout.CENTER);
        select.setBorder(BorderFactory.createEmptyBorder(0, 2 , 0, 2 ));
        return select;
     }

    private JPanel createPropertyTablePanel() {
        JPanel table = new JPanel(new BorderLayout(0,0));
        // The rows must exist before the model and JTable are created. The model holds no copy and
        // reads data on every call.
        createTableData();
        model = new PropertyTableModel(this);
        JTable grid = new JTable(model);
        grid.setName("Property Sweep Table");
  	// Set the size of the columns properly
        grid.getColumnModel().getColumn(0).setPreferredWidth(200);
        grid.getColumnModel().getColumn(1).setPreferredWidth(1000);
        grid.getColumnModel().getColumn(2).setPreferredWidth(1000);

        JScrollPane scroll = new JScrollPane(grid);
        // Keeps the table short in the layout, and the scroll pane adds a scrollbar once the rows
        // outgrow it.
        scroll.setPreferredSize(new Dimension(150,150));
        table.add(scroll,BorderLayout.CENTER);

        table.setBorder(BorderFactory.createEmptyBorder(0, 2 , 0, 2 ));
        return table;
    }

    private JPanel createGroupObjectPanel() {
        JPanel panel = new JPanel(new BorderLayout(0,4));
        panel.add(new JLabel("Select the group object(s) to use on sweep:"),BorderLayout.NORTH);
  	// Create the GroupObjComboBoxes and add them to the Panel
        groupComboBoxesPanel = new JScrollPane(layoutGroupObjectComboboxes());
        // Initial preferred size
        groupComboBoxesPanel.setPreferredSize(new Dimension(54,62));
        groupComboBoxesPanel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(groupComboBoxesPanel,BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 2 , 0, 2 ));
        return panel;
    }

    protected JPanel createStepPassesPanel() {
        JPanel panel = new JPanel(new BorderLayout(0,0));
        // The first checkbox starts selected and the second unselected. These defaults show until
        // update pushes stored values from a step info.
        noErrorStepPass = new JCheckBox("If no MATLAB or instrument error occurs", true);
        valueMatchesStepPass = new JCheckBox("If current value matches configured value");
        noErrorStepPass.setName("No error Checkbox");
        valueMatchesStepPass.setName("Matches CheckBox");
        JPanel grid = new JPanel(new GridLayout(2, 1, 0, 0));
        grid.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Select when this step passes"));
        grid.add(noErrorStepPass);
        grid.add(valueMatchesStepPass);
        panel.add(grid,BorderLayout.NORTH);
        return panel;
    }

    /**
     * Sets each "group:" text on the shared tempLabel and keeps the largest preferred width, then
     * adds 2 pixels of margin. Example: starting from 0 with label widths 40 and 55, maxLabelWidth
     * becomes 57.
     */
    private void calculateMaximumGroupLabelWidth() {
        String groups[] = getGroupNamesWithProperties();
        int fWidth;
        for(int i=0; i < groups.length; i++) {
            tempLabel.setText(groups[i] + ":");
            if( (fWidth = tempLabel.getPreferredSize().width) > maxLabelWidth) {
                maxLabelWidth = fWidth;
            }
        }
        maxLabelWidth += 2;
    }

    private JPanel layoutGroupObjectComboboxes() {
        // One grid row per group. With no groups the empty panel is returned before the width
        // calculation and the border, and groupComboBoxes has already been reset to an empty
        // table.
        String[] groups = getGroupNamesWithProperties();  // device can have no groups
        groupComboBoxes = new Hashtable();
        JPanel grid = new JPanel(new GridLayout((groups.length), 1, 0, 0));
        if(groups.length == 0) {
            return grid;
        } 
        //calculate maximum width
        calculateMaximumGroupLabelWidth();

        grid.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        //get all the groups from the created properties and put them in combobox
        for(int i=0; i < groups.length; i++) {
            grid.add(createGroupPanel(groups[i]));
        }
        return grid;
    }

    // Create panels for groups
    private JPanel createGroupPanel(String group) {
        // The label's shortfall from the widest label becomes the BorderLayout horizontal gap, so
        // the combo box lines up with the others. Example: maxLabelWidth 57 and this label at 40
        // give a gap of 17.
        tempLabel.setText(group + ":");
        int padding = maxLabelWidth - tempLabel.getPreferredSize().width;
        JPanel insidePanel =  new JPanel(new BorderLayout(padding,0));
        insidePanel.add(new JLabel(group + ":"),BorderLayout.WEST);

        JComboBox tempCombo = new JComboBox();
        tempCombo.setName(group + " ComboBox");
        //populate combobox
        int number_of_commandObjects = getGroupSize(group);
        // Group objects are fetched with 1-based positions (m+1), so combo index k holds object
        // k+1. generateCode adds 1 to the stored combo index for the same reason.
        for(int m=0; m < number_of_commandObjects; m++) {
            tempCombo.addItem(getGroupCommandNameAt(group, m+1));
        }
        // The extra last item stands for every object in the group. Both code generators recognise
        // it by comparing this exact text, so its wording must match theirs.
        tempCombo.addItem("All " + group + " group objects");
        groupComboBoxes.put(group, tempCombo);
        
        insidePanel.add(tempCombo,BorderLayout.CENTER);	
        JPanel tempPanel = new JPanel(new BorderLayout(0,0));
        // Putting the row in NORTH of a wrapper keeps the combo at its preferred height inside the
        // grid cell.
        tempPanel.add(insidePanel,BorderLayout.NORTH);
        return tempPanel;
    }
    
    // Build the table data from the driver's properties
    private void createTableData() {
    	//only reload the table data if the driver has been reloaded
        if(getDriverDate() == driverLastModified && data != null){
			// A data of null forces a build on the first call and after updatePropertiesInTable
			// clears it. Otherwise an unchanged driver date keeps the existing rows and their
			// selection flags.
			return;
		}
    	
    	driverLastModified = getDriverDate();
        String groups[] = getGroupNamesWithProperties();
        int count = 0;  
        int index = 0;
        // Device-level properties come from the pseudo-group "parent". The vector is cloned so
        // that adding InstrumentModel does not change the vector the parser returned.
        Vector deviceParents = getParser().getProperties("parent");        
        //include InstrumentModel property in the list of available properties
        if (deviceParents == null){
        	deviceParents = new Vector();
        } else {
        	deviceParents = (Vector) deviceParents.clone();
        }
        // InstrumentModel is added, then the whole device list goes through TMStringUtil.sort, so
        // it ends up in sorted position with the other device properties rather than necessarily
        // last.
        deviceParents.add("InstrumentModel");
        deviceParents = TMStringUtil.stringArray2Vector( 
        		TMStringUtil.sort(TMStringUtil.vector2StringArray(deviceParents)));        
        // The row count is the device properties plus every group's property count, with null
        // groups adding nothing. Example: 3 device properties and groups of 4 and 2 give 9 rows.
        // The fill loops below must write exactly this many rows.
        count = deviceParents.size();
        for(int i=0; i < groups.length; i++) {
            Vector prop = getParser().getProperties(groups[i]);          
            if(prop != null) {
                count += prop.size();
            }
        }
        data = new Object[count][3];

        // Always add device parent directly to data table to insure it
        //is listed first.
       for(int index2 = 0; index2 < deviceParents.size(); index2++) {
	   	 	// Device rows carry the label "Device", not "parent". generateCode maps that label
	   	 	// back to "parent" before asking the parser about the property.
	   	 	data[index][0] = TRUE;
	        data[index][1] = deviceParents.elementAt(index2);
	        data[index++][2] = "Device";
		}

        // Populate Table with the Property Names and group name
         for(int i=0; i < groups.length; i++) {
            String tempName = groups[i];
	   		// The group's property list is fetched again, so its size must match the count taken
	   		// in the sizing loop above.
	   		Vector prop = getParser().getProperties(tempName);
            if( prop != null ) {
				Vector copyProp = (Vector) prop.clone();
				
                for(int m=0; m < copyProp.size(); m++) {
                    // Every freshly built row starts selected. updateAfterDriverReload depends on
                    // this when it only clears rows that used to be unselected.
                    data[index][0] = TRUE;
                    data[index][1] = copyProp.elementAt(m);
                    data[index++][2] = tempName;
                }
            }
        }
   }

    protected void updatePropertiesInTable() {
        // Clearing data bypasses the date check in createTableData, so the rows are rebuilt even
        // when the driver date is unchanged. The event then makes the JTable re-read the row
        // count.
        data = null;
        createTableData();
        model.fireTableDataChanged();
    }

    public void actionPerformed(ActionEvent ae) {
        JComponent item_that_was_pressed = (JComponent) ae.getSource();
        // Only the two select buttons register this listener, and both carry an Integer under
        // ACTION. Any other code falls to the empty default case.
        Integer action = (Integer) item_that_was_pressed.getClientProperty(PropertySweepPanel.ACTION);
        switch(action.intValue()) {
        case SELECT:
            selectProperties(true);
            break;
        case UNSELECT:
            selectProperties(false);
            break;
        default:
        }
    }

    private void selectProperties(boolean select) {
        // The same shared Boolean is written to every row, followed by a single data-changed event
        // rather than one event per cell.
        Boolean flag = TRUE;
        if(!select) {
            flag = FALSE;
        }  
        for(int i=0; i < data.length; i++) {
            data[i][0] = flag;
        }  
        model.fireTableDataChanged();
    }
  
    private int findTableRow(String property_name, String group_name) {
        // Matches on both property name and group, so a property name that appears in several
        // groups finds its own row. Returns the first match, or -1 when the pair is absent, for
        // example after the driver dropped the property.
        for(int i=0; i < data.length; i++) {
            String key1 = (String) data[i][1];
            String key2 = (String) data[i][2];
            if(key1.equals(property_name) && key2.equals(group_name)) {
                return i;
            }			
        }
        return -1;
    }

    // Selection access methods
    private int[] getSelectedProperties() {
        // Fills a buffer as long as the table with the indices of TRUE rows, then copies the first
        // j into an exact-length array. Example: flags T, F, T, T give {0, 2, 3}.
        int[] temp = new int[data.length];
        int j = 0;
        for(int i=0; i < data.length; i++) {
            if(data[i][0].equals(TRUE) ) {
                temp[j++] = i;
            }
        }
        int[] sel_temp = new int[j];
        for(int i=0; i < j; i++) {
            sel_temp[i] = temp[i];
        }
        return sel_temp;
    }

    private void setSelectedProperties(int[] values) {
        // A null array means no stored selection, so every row is selected. Otherwise every row is
        // cleared and only the listed indices are set, and those indices must refer to the current
        // table layout.
        if(values == null) {
            selectProperties(true);
        } else {
            selectProperties(false);
            for(int i=0; i < values.length; i++) {
                data[values[i]][0] = TRUE;
            }
        }
    }

    private String[] getSelectedGroupNames() {
        String[] groups = getGroupNamesWithProperties();
        // The output holds one name/item pair per group, so it is twice the group count long. The
        // selected item text is either an object name or the "All ... group objects" entry.
        String[] out = new String[groups.length*2];
// Pairs of group name and selected group object name
        int i = 0;
        for(int j=0; j < groups.length; j++) {
	   		JComboBox obj = (JComboBox) groupComboBoxes.get(groups[j]);
            out[i++] = groups[j];
            out[i++] = (String) obj.getSelectedItem();
        }
        return out;
    }
  
    private void setSelectedGroups(String[] groupObject) {
        // Steps through the pairs two at a time, and groups that no longer have a combo are
        // skipped. For a non-editable combo, JComboBox.setSelectedItem leaves the current choice
        // unchanged when the text is not among its items.
        for(int i=0; i < groupObject.length; i=i+2) {
            JComboBox combo = (JComboBox) groupComboBoxes.get(groupObject[i]);
            if( combo != null) {
                combo.setSelectedItem(groupObject[i+1]);
            }
        }
    }
  
    private int[] getSelectedGroups() {
        String groups[] = getGroupNamesWithProperties();
        // One combo index per group, in getGroupNamesWithProperties order. The last index of a
        // combo is the "All ... group objects" entry.
        int[] index = new int[groups.length];
        for(int i=0; i < groups.length; i++) {
            JComboBox combo = (JComboBox) groupComboBoxes.get(groups[i]);
            index[i]= combo.getSelectedIndex();
        }
        return index;
    }

    private void setSelectedGroups(int[] groups) {
	    String groupNames[] = getGroupNamesWithProperties();
        // A null array defaults every group to index 0, its first object. A non-null array must
        // have at least one entry per current group, in the same order.
        if(groups == null) {
            // groups is  null
            groups = new int[groupNames.length];
            for(int j=0; j < groups.length; j++) {
                groups[j] = 0;
            }
        }
        for(int i=0; i < groupNames.length; i++) {
            JComboBox combo = (JComboBox) groupComboBoxes.get(groupNames[i]);
            combo.setSelectedIndex(groups[i]);
        }
    }

    public String generateCode(StepInfo stepInfo, boolean isGui, boolean showWarnings, int numValues) {

        // Property and group names are read from this panel's data rows at the indices stored in
        // the info. The info's group pairs and combo indices decide which group object each
        // property is tested on.
        PropertySweepInfo info = (PropertySweepInfo)stepInfo;
        // The display-function name picked for GUI or command-window output is inserted into every
        // generated message line.
        String disp_msg = getDisplayFunction(isGui);
        String final_code = "";
        int[] properties = info.getSelectedProperties();
        int[] groupObjects = info.getSelectedGroups();
        String[] groupNames = info.getGroupNames();

        // Loop through the different properties
        for(int i=0; i < properties.length; i++) {
	     	// Get Property Name
            String propertyName = (String) data[properties[i]][1];
            String groupName    = (String) data[properties[i]][2];
  		    // Group index is 0 based.
            int groupIndex = 0;
            String groupObjectName = "deviceObj";

            // Device rows go back to the "parent" group name that the parser and both generators
            // expect. For these rows the generators address deviceObj directly, so groupIndex and
            // groupObjectName keep their defaults.
            if(groupName.equals("Device")) {
		     	// Test all of the Device properties
                groupName = "parent";
            } else {
		     	// Given group is not a device, just working with a regular group
                groupIndex  = getSelectedGroupIndex(groupName, groupNames, groupObjects);
                groupObjectName = getSelectedGroupName(groupName, groupNames);
            }
            
	        // log to the command window what property is being tested
            final_code = addLine(final_code, "% Reset errorcode.");
            final_code = addLine(final_code, "errorcode = false;");
            final_code = addLine(final_code, "");
       		final_code = addLine(final_code, "% Post information on the property being tested.");
       		final_code = addLine(final_code, disp_msg + "('" + "Testing " + propertyName + 
                                         " property in the " + groupName + " group.');");                                           

            // a property-specific sweep test is performed
            String command;
            boolean isPropertyReadOnly;
            // InstrumentModel is never looked up in the parser. It is always treated as read-only,
            // so only a get is generated for it.
            if(propertyName.equals("InstrumentModel")) {
            	isPropertyReadOnly = true;
            } else {
            	//this returns the first instance of the property in multiple group scenarios
        		isPropertyReadOnly = !(((PropertyDefinition)
        				getParser().getPropertyInformation(propertyName, groupName)).isWriteable());
            }
            if(isPropertyReadOnly) {
                // code to perform basic get on read-only property
                command = generateTestReadOnlyPropertyCode(
                                isGui, info, propertyName, groupName,
                                groupObjectName, (groupIndex + 1));
            } else {
                // code that tests all values for writable property
                command = generateTestAllValuesCode(
                                isGui, info, propertyName, groupName,
                                groupObjectName, (groupIndex + 1), numValues);
            }
         		
            // Each property's block is appended to the running script in table order, so the
            // generated script tests properties in the order they appear in the table.
            final_code = addLine(final_code, command);

            if(showWarnings) {
                command = generateWarningCode(isGui, groupName, propertyName);
                final_code = addLine(final_code, command);
            }
        }
        
        if(isGui) {
            client.assignVariableInformation(new Integer(0));
        }
        
        return final_code;
    }
    
    /**
     * Builds a MATLAB for loop over validValues that sets the property, checks for an instrument
     * error (noErrorStepPass), and reads the value back to compare it (valueMatchesStepPass). The
     * catch branch flags MATLAB errors only when noErrorStepPass is set. Any iteration that ends
     * with errorcode true sets finalerrorcode, which is copied into errorcode after the loop.
     */
    private String generateTestAllValuesCode(
                    boolean isGui, PropertySweepInfo info, String propertyName, String groupName,
                    String groupObjName, int groupObjIndex, int numValues) {
	    // get error display function
        String disp_msg = getDisplayFunction(isGui);
        String insert_msg = getDisplayInsert(isGui);

  	 // property is writable
        String command;

        // if property is being tested on "All Group Objects"
        boolean allGrpObjs = false;
    
      	//loop through property constraints and collect corresponding values
        String valueToSet = "";
        // Each constraint's values are added to one comma-separated list. Example: constraints
        // giving "{1, 2}" and "{'A'}" produce validValues "{1, 2, 'A'}". With no usable constraint
        // the cell array is "{}", and the generated loop runs zero times.
        PropertyConstraint[] constraints = getPropertyConstraints(groupName, propertyName);
        for(int j=0; j < constraints.length; j++) {
            valueToSet = addConstraintValues(valueToSet, constraints[j], numValues);
        }
        // enclose the values in a cell array
        String validValues = "{" + valueToSet + "}";

        // Set up the loop over all valid values and the try block
        String tempCode = addLine("\n", "% Overall error status for all settings.");
        tempCode = addLine(tempCode, "finalerrorcode = false;\n");
        tempCode = addLine(tempCode, "% Valid values for the " + propertyName + " property.");
        tempCode = addLine(tempCode, "validValues = " + validValues + ";");
        tempCode = addLine(tempCode, "");
        tempCode = addLine(tempCode, "% Test all supported values.");
        tempCode = addLine(tempCode, "for i = 1:length(validValues)");
        tempCode = addTabbedLine(tempCode, "errorcode = false;");
        tempCode = addTabbedLine(tempCode, "try");
        tempCode = addTabbedLine(tempCode, "    % Configure the property.");

        // Edit the Property based on Group Name
        if(groupName.equals("parent")) {
	        // Test Device so we have to edit the device property
            tempCode = addTabbedLine(tempCode,
                        "    set(deviceObj, '" + propertyName + "', validValues{i});");
        } else {
	        // Property is a group property we will need to get group object first
            tempCode = addTabbedLine(tempCode,
                        "    groupObj = get(deviceObj, '" + groupName + "');");
	  
	        // Check if fake group object is selected - i.e "All Rlab group objects"
            if(!groupObjName.equals("All " + groupName + " group objects")) {
                tempCode = addTabbedLine(tempCode,
                            "    groupObj = groupObj(" + groupObjIndex + ");");
            } else {
                allGrpObjs = true;
            }

            // Set property for group object
            tempCode = addTabbedLine(tempCode,
                        "    set(groupObj, '" + propertyName + "', validValues{i});");
        }

        // check for instrument error
        tempCode = addLine(tempCode, "");
        tempCode = addTabbedLine(tempCode, "    % Check if instrument error occurred.");
        tempCode = addTabbedLine(tempCode, "    result = geterror(deviceObj);");
             
        // errorcode becomes true when geterror's result differs from noErrorMsg, and the generated
        // code then posts the returned text.
        if(info.getNoErrorStepPass()) {
            tempCode = addTabbedLine(tempCode,
                        "    errorcode = ~strcmp(result, noErrorMsg);");
            tempCode = addLine(tempCode, "");
            tempCode = addTabbedLine(tempCode,
                        "    % Post information about error if one " +
                        "occurred.");
            tempCode = addTabbedLine(tempCode, "    if (errorcode == true)");
            tempCode = addTabbedLine(tempCode,
                        "        " + disp_msg + "('An instrument error occurred " + 
                        "while setting the property value.');");
            tempCode = addTabbedLine(tempCode,
                        "        " + disp_msg + "(result);");
            tempCode = addTabbedLine(tempCode, "    end");
        }
        if(info.getValueMatchesStepPass()) {
	        // Check to see if the property value set by this Step Matches
            // the value returned by the original instrument object

            tempCode = addLine(tempCode, "");
            tempCode = addTabbedLine(tempCode,
                        "    % Verify that the configured value matches " + 
                        "the expected value.");
            // The read-back runs only when the set step raised no flagged error.
            tempCode = addTabbedLine(tempCode, "    if (errorcode == false)");
            tempCode = addTabbedLine(tempCode, "        % Get the current " +
                        "property value.");

 	        // Information is now in correct format get the new value stored
            if(groupName.equals("parent")) {  
                command = "        tempOut = get(deviceObj, '" + propertyName + "');";
		     } else if (allGrpObjs == true ) {
                // With every object selected, the value is read with a cell-array property name so
                // that tempOut is a cell holding the values from all objects.
                command = "        tempOut = get(groupObj, {'" + propertyName + "'});";
             } else {
                command = "        tempOut = get(groupObj, '" + propertyName + "');";
		     }
            tempCode = addTabbedLine(tempCode, command);
    
            tempCode = addLine(tempCode, "");
            tempCode = addTabbedLine(tempCode, "        " + 
                        "% Compare to the expected value.");

            // Create expectedValue cell array when testing all group objects
            if(allGrpObjs) {
                // A cell of groupObj's transposed size is built and filled with the current value
                // by deal, so isequal compares cell with cell, element by element.
                tempCode = addTabbedLine(tempCode, "        expectedValue = cell(size(groupObj))';");
                tempCode = addTabbedLine(tempCode, "        [expectedValue{:}] = deal(validValues{i});");
                tempCode = addTabbedLine(tempCode, "        errorcode = ~isequal(tempOut, expectedValue);");
            } else {
                tempCode = addTabbedLine(tempCode, "        errorcode = ~isequal(tempOut, validValues{i});");
            }
            tempCode = addTabbedLine(tempCode, "");
            tempCode = addTabbedLine(tempCode, "        " + 
                        "% Post information about test step failure.");
            tempCode = addTabbedLine(tempCode, "        if (errorcode == true)");
            tempCode = addTabbedLine(tempCode, "            " +
                        disp_msg + "('The property is not configured to the " +
                        "expected value.');");

            // A single object gets one actual and expected line. The all-objects path prints each
            // object's value in turn with its 1-based position.
            if(!allGrpObjs) {
    			// Process property normally
                tempCode = addTabbedLine(tempCode, "");
                tempCode = addTabbedLine(tempCode, "            " +
                                "% Post actual value.");
                tempCode = addTabbedLine(tempCode,
                                "            if isnumeric(tempOut)");
                tempCode = addTabbedLine(tempCode,
                                "                " + disp_msg +
                                "([" + "'Actual value: ' num2str(tempOut)]);");
                tempCode = addTabbedLine(tempCode, "            else");
                tempCode = addTabbedLine(tempCode, "                " +
                                disp_msg + "([" + "'Actual value: ' tempOut]);");
                tempCode = addTabbedLine(tempCode, "            end");
                tempCode = addTabbedLine(tempCode, "");
                tempCode = addTabbedLine(tempCode, "            " +
                                "% Post expected value.");
                tempCode = addTabbedLine(tempCode,
                                "            if isnumeric(validValues{i})");
                tempCode = addTabbedLine(tempCode,
                                "                " + disp_msg + "([" +
                                 "'Expected value: ' num2str(validValues{i})]);");
                tempCode = addTabbedLine(tempCode, "            else");
                tempCode = addTabbedLine(tempCode,
                                "                " + disp_msg + "([" + 
                                 "'Expected value: ' validValues{i}]);");
                tempCode = addTabbedLine(tempCode, "            end");
                tempCode = addTabbedLine(tempCode, "        end");
            } else {
			   	// This means that the property is currently being tested on all group objects.
               // TempOut is actually a cell array filled with the get() calls on the various objects
               tempCode = addTabbedLine(tempCode, "");
               tempCode = addTabbedLine(tempCode, "            " + 
                                "% Post actual value.");
               tempCode = addTabbedLine(tempCode, "            for k=1:length(tempOut)");
               tempCode = addTabbedLine(tempCode, "                c = tempOut{k};");
               tempCode = addTabbedLine(tempCode, "                if isnumeric(c)");
               tempCode = addTabbedLine(tempCode,
                                "                    " + disp_msg +
                                "([" + "'Actual value(' num2str(k) '): ' " +
                                "num2str(c)]);");
               tempCode = addTabbedLine(tempCode, "                else");
               tempCode = addTabbedLine(tempCode,
                                "                    " + disp_msg +
                                "([" + "'Actual value(' num2str(k) '): ' c]);");
               tempCode = addTabbedLine(tempCode, "                end");
               tempCode = addTabbedLine(tempCode, "            end");
               tempCode = addTabbedLine(tempCode, "");
               tempCode = addTabbedLine(tempCode, "            " +
                                "% Post expected value.");
               tempCode = addTabbedLine(tempCode, "            " +
                                "if isnumeric(validValues{i})");
               tempCode = addTabbedLine(tempCode,
                                "                " + disp_msg + "([" +
                                "'Expected value: ' num2str(validValues{i})]);");
               tempCode = addTabbedLine(tempCode, "            else");
               tempCode = addTabbedLine(tempCode,
                                "                " + disp_msg + "([" + 
                                "'Expected value: ' validValues{i}]);");
               tempCode = addTabbedLine(tempCode, "            end");
               tempCode = addTabbedLine(tempCode, "        end");
            }

            
            // Check if instrument error occured.
            tempCode = addLine(tempCode, "");
            tempCode = addTabbedLine(tempCode, "        " + 
                        "% Check if instrument error occurred.");
            tempCode = addTabbedLine(tempCode,
                        "        result = geterror(deviceObj);");

            // The error check after the read-back uses errorcode1 and copies it into errorcode
            // only when an error occurred, so a value mismatch already found is not cleared.
            if(info.getNoErrorStepPass()) {
                tempCode = addTabbedLine(tempCode,
                            "        errorcode1 = ~strcmp(result, noErrorMsg);");
                tempCode = addLine(tempCode, "");
                tempCode = addTabbedLine(tempCode,
                            "        % Post information about error if one " +
                            "occurred.");
                tempCode = addTabbedLine(tempCode,
                            "        if (errorcode1 == true)");
                tempCode = addTabbedLine(tempCode,
                            "            errorcode = errorcode1;");
                tempCode = addTabbedLine(tempCode,
                            "            " + disp_msg + "('An instrument error " +
                            "occurred while getting the property value.');");
                tempCode = addTabbedLine(tempCode,
                            "            " + disp_msg + "(result);");
                tempCode = addTabbedLine(tempCode, "        end");
            }
            tempCode = addTabbedLine(tempCode, "    end");

        } //end if(info.getValueMatchesStepPass())

        // When noErrorStepPass is off, this catch branch only holds a comment, so a MATLAB error
        // leaves errorcode unchanged.
        tempCode = addTabbedLine(tempCode, "catch");
        tempCode = addTabbedLine(tempCode, "    % A MATLAB error occurred.");
        if(info.getNoErrorStepPass()) {
            tempCode = addTabbedLine(tempCode, "    errorcode = true;");
            tempCode = addLine(tempCode, "");
            tempCode = addTabbedLine(tempCode, "    % Post information about error.");
            // The message goes through CodeGenerator.generateColorCode with a red color string,
            // and insert_msg is placed after it inside the same quoted text.
            tempCode = addTabbedLine(tempCode, "    " + disp_msg + "('" + 
                          CodeGenerator.generateColorCode(isGui, "\"#FF0000\"",
                          "A MATLAB error occurred while testing the property.") + insert_msg + "');");
            // lasterr is passed through generateColorCodeToEval, so the last MATLAB error message
            // is shown with the same color treatment.
            tempCode = addTabbedLine(tempCode, "    " + disp_msg + "(" + 
                          CodeGenerator.generateColorCodeToEval(isGui, "\"#FF0000\"", "lasterr") + ");");

        }
        tempCode = addTabbedLine(tempCode, "end");
        // These lines run at the end of every loop iteration, so a failure on any single value
        // sets finalerrorcode even if later values pass.
        tempCode = addTabbedLine(tempCode, "if (errorcode == true)");
        tempCode = addTabbedLine(tempCode, "    finalerrorcode = true;");
        tempCode = addTabbedLine(tempCode, "end");
        tempCode = addLine(tempCode, "end");
        // assign the error code to errorcode
        tempCode = addLine(tempCode, "errorcode = finalerrorcode;");

        command = tempCode;
        
        // End Basic sweep code
        return command;
    }
    
    /**
     * Generates a single get inside try and discards the result, since nothing was set and there
     * is no value to compare. Only the instrument-error and MATLAB-error checks apply, and both
     * depend on noErrorStepPass.
     */
    private String generateTestReadOnlyPropertyCode(
                        boolean isGui, PropertySweepInfo info, String propertyName, String groupName,
                        String groupObjName, int groupObjIndex) {
        // get error display function
        String disp_msg = getDisplayFunction(isGui);

  	     // property doesn't exist or is read only
        String command;

        // Set up indentation and try loop

        String tempCode = addTabbedLine(addLine(" \n", "try"),
        		"% Query the value for the read-only property, " +
                     propertyName + ".");

        // Edit the Property based on Group Name
        if(groupName.equals("parent")) {
	     	// Test Device so we have to edit the device property
            StringBuffer sb = new StringBuffer();
            // Device properties are read straight from deviceObj, with no group lookup.
            sb.append("get(deviceObj,");
            sb.append(" '" + propertyName + "'");
            sb.append(");");
            tempCode = addTabbedLine(tempCode, sb.toString());
        } else {
	     	// Property is a group property we will need to get group object first
            StringBuffer sb = new StringBuffer();
            sb.append("groupObj = get(deviceObj,");
            sb.append(" '" + groupName + "'");
            sb.append(");");
            tempCode = addTabbedLine(tempCode, sb.toString());

	     	// Check if fake group object is selected - i.e "All Rlab group objects"
            StringBuffer sb2 = new StringBuffer();
            // The same "All <group> group objects" text test as in the writable path, built with a
            // StringBuffer.
            sb2.append("All ").append(groupName).append(" group objects");
            if(!groupObjName.equals(sb2.toString())) {
                sb = new StringBuffer();
                sb.append("groupObj = groupObj");
                sb.append("(" + groupObjIndex + ");");
                tempCode = addTabbedLine(tempCode, sb.toString());
                sb = new StringBuffer();
                sb.append("get(");
                sb.append("groupObj, '" + propertyName + "'");
                sb.append(");");
                tempCode = addTabbedLine(tempCode, sb.toString());
            } else {
                StringBuffer sb1 = new StringBuffer();
                sb1.append("get(");
                sb1.append("groupObj, ");
                // Passing the property name as a cell array reads it from every object in groupObj
                // at once.
                sb1.append("{'" + propertyName + "'}");
                sb1.append(");");
                tempCode = addTabbedLine(tempCode, sb1.toString());
            }
        }
        
        // check for instrument error
        tempCode = addLine(tempCode, "");
        tempCode = addTabbedLine(tempCode, "% Check if instrument error occurred.");
        tempCode = addTabbedLine(tempCode, "result = geterror(deviceObj);");
             
        if(info.getNoErrorStepPass()) {
            tempCode = addTabbedLine(tempCode,
                        "errorcode = ~strcmp(result, noErrorMsg);");
            tempCode = addLine(tempCode, "");
            tempCode = addTabbedLine(tempCode, "% Post information about error if one occurred.");
            tempCode = addTabbedLine(tempCode, "if (errorcode == true)");
            tempCode = addTabbedLine(tempCode,
                        "    " + disp_msg + "('An instrument error occurred while getting the property value.');");
            tempCode = addTabbedLine(tempCode,
                        "    " + disp_msg + "(result);");
            tempCode = addTabbedLine(tempCode, "end");
        }

        // When noErrorStepPass is off the catch branch is empty apart from its comment, so MATLAB
        // errors do not change errorcode.
        tempCode = addLine(tempCode, "catch");
        tempCode = addTabbedLine(tempCode, "% A MATLAB error occurred.");
        if(info.getNoErrorStepPass()) {
            tempCode = addTabbedLine(tempCode, "errorcode = true;");
            tempCode = addLine(tempCode, "");
            tempCode = addTabbedLine(tempCode, "% Post information about error.");
            tempCode = addTabbedLine(tempCode, disp_msg + "('" + 
                          CodeGenerator.generateColorCode(isGui, "\"#FF0000\"",
                          "A MATLAB error occurred while getting the property value.") + "');");
            tempCode = addTabbedLine(tempCode, disp_msg + "(" + 
                          CodeGenerator.generateColorCodeToEval(isGui, "\"#FF0000\"", "lasterr") + ");");

        }
        tempCode = addLine(tempCode, "end");

        command = tempCode;
        
        // End Basic sweep code
        return command;
    }
 
    /**
     * Emits a warning when the property has no help text and another when it has no default value.
     * The "Post warnings" header and flag assignments are written at most once: helpPrinted stays
     * true only when the help block did not write them. Example: with both missing there is one
     * header and two messages.
     */
    private String generateWarningCode(boolean isGui, String groupName, String propertyName) {
        String warningCode = "";
        boolean helpPrinted = true;
        
        String disp_msg = getDisplayFunction(isGui);
        if(!isPropertyHelpDefined(groupName, propertyName)) {
            helpPrinted = false;
            warningCode = addLine(warningCode, "");
            warningCode = addLine(warningCode, "% Post warnings.");
            warningCode = addLine(warningCode, "warningOccurred = true;");
            warningCode = addLine(warningCode, "stepWarningOccurred = true;");
            warningCode = addLine(warningCode, disp_msg + "('" + 
                CodeGenerator.generateColorCode(isGui, "\"#0000FF\"",
                  "Warning: No help is defined for the " + propertyName+" property " +
                  "in the " + groupName + " group.") +"');");
        }
        
        if(!isDefaultValueDefined(groupName, propertyName)) { 
            if(helpPrinted) { 
                warningCode = addLine(warningCode, "");
                warningCode = addLine(warningCode, "% Post warnings.");
                warningCode = addLine(warningCode, "warningOccurred = true;");
                warningCode = addLine(warningCode, "stepWarningOccurred = true;");
            }
            warningCode = addLine(warningCode, disp_msg + "('" + 
                CodeGenerator.generateColorCode(isGui, "\"#0000FF\"",
                  "Warning: No default value is defined for the " + propertyName+" property " +
                  "in the " + groupName + " group.") +"');");
        }
        
        return warningCode; 
    }

    //  helper methods for code generation
    private int getSelectedGroupIndex(
            String groupName, String[] groupNames, int[] groupIndices) {
        
        // groupNames holds two entries per group while groupIndices holds one, so index counts the
        // pairs passed. Example: names {"A","a1","B","All B group objects"} and indices {0,2} with
        // group "B" match at i = 2, where index = 1, and return 2. A group that is not found gives
        // 0.
        int index = 0;
        for(int i=0; i < groupNames.length; i = i+2) {
            if(groupNames[i].equals(groupName)) {
                index = groupIndices[index];
                return index;
            }
            index++;
        }
        return (0);  // default to the first group object
    }

        /**
         * Returns the combo text that follows the matching group name in the pair array, or null
         * when the group is not listed.
         */
        private String getSelectedGroupName(String groupName, String[] groupNames) {
        for(int i=0; i < groupNames.length; i=i+2) {
            if(groupNames[i].equals(groupName)) {
                return groupNames[i+1];
            }
        }
        return null;
    }

    public PropertyConstraint[] getPropertyConstraints(String groupName,String propertyName) {
        // Asks the parser for the property's definition in the given group and has it compute its
        // valid constraints, with the parser passed back in.
        return ((PropertyDefinition)getParser().getPropertyInformation(propertyName, groupName)).
                    getValidConstraints(getParser());
    }

    // append the constraint values to property value vector
    private String addConstraintValues(String valueToSet, PropertyConstraint constraint,
    		int numValues) {
        // Constraint values come back as a braced cell-array string, and "{}" means none. In that
        // case the overload taking numValues is tried next. Outer braces are stripped, and values
        // are joined to the existing list with ", ". Example: "1, 2" plus "{5, 10}" gives "1, 2,
        // 5, 10".
        String str = constraint.getCellArrayOfValues();
        String returnString = valueToSet;
        if(!str.equals("{}")) {
            if (valueToSet.equals("")) {
                returnString = str.substring(1, str.length() - 1);
            } else {
                returnString = valueToSet + ", " + str.substring(1, str.length() - 1);
            }
        } else {
            str = constraint.getCellArrayOfValues(numValues);
            if(!str.equals("{}")) {
                if (valueToSet.equals("")) {
                    returnString = str.substring(1, str.length() - 1);
                } else {
                    returnString = valueToSet + ", " + str.substring(1, str.length() - 1);
                }
            }
        }
        return returnString;
    }

     public boolean isDefaultValueDefined(String groupName, String propertyName){
    	 // InstrumentModel is never looked up in the parser, so it counts as having a default and
    	 // never triggers that warning.
    	 if(propertyName.equals("InstrumentModel")){
        	 return true;
    	 }
    	 
    	 return ((PropertyDefinition) getParser().getPropertyInformation(propertyName,groupName)).
                    getDriverDefinedDefalutValue() != null;
     }
     
     public boolean isPropertyHelpDefined(String groupName, String propertyName){
    	 if(propertyName.equals("InstrumentModel")){
        	 return true;
    	 }
    	 
    	 // A null or empty description counts as no help, which makes generateWarningCode emit the
    	 // missing-help warning.
    	 String help = ((PropertyDefinition) getParser().
                 getPropertyInformation(propertyName,groupName)).getDescription();

    	 return help != null && !help.equals("");
    }
      
     /**
      * Serves the panel's data and headings arrays directly, with no copy. Any change the panel
      * makes to data must therefore be followed by a fire call before the JTable shows it.
      */
     public static class PropertyTableModel extends AbstractTableModel {
         private final PropertySweepPanel sweepPanel;

         public PropertyTableModel(PropertySweepPanel sweepPanel) {
             this.sweepPanel = sweepPanel;
         }

         public int getColumnCount() {
             return sweepPanel.headings.length;
         }

         public int getRowCount() {
             // data is null until the first build, and updatePropertiesInTable briefly clears it,
             // so this reports an empty table instead of reading a null array.
             if (sweepPanel.data == null) {
                 return 0;
             } else {
                 return sweepPanel.data.length;
             }
         }

         public String getColumnName(int col) {
             return sweepPanel.headings[col];
         }

         public Object getValueAt(int row, int col) {
             return sweepPanel.data[row][col];
         }

         public void setValueAt(Object value, int row, int col) {
             // Only column 0 is editable, so edits from the JTable's checkbox editor store a
             // Boolean flag straight into data, where getSelectedProperties reads it.
             sweepPanel.data[row][col] = value;
             fireTableCellUpdated(row, col);
         }

         public Class getColumnClass(int col) {
             // Uses the class of the value in row 0. Column 0 holds Boolean, which gives the
             // checkbox renderer and editor, and the other columns hold strings. This requires
             // data to have at least one row.
             return getValueAt(0, col).getClass();
         }

         public boolean isCellEditable(int row, int col) {                    
             // The property-name and group-name columns are locked. Only the selection column
             // accepts edits.
             if (col == 1 || col == 2) {
                 return false;
             }
             return true;
         }      
     }
}
