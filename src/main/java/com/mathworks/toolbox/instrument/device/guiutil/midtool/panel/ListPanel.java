/*
 * A Swing panel shows one editable two-column list, chosen by the constructor's type argument:
 * every driver group, or the properties or the functions of the currently selected group. Each
 * list's table model reads live data: groups from the client's driver model, properties and
 * functions from the fGroup field. Each model refreshes itself on the matching add and remove
 * events from the driver model. Add and delete buttons on the table panel arrive as numeric action
 * commands. These are checked through the client and applied to the driver model. driverDidLoad
 * attaches the model as a listener, driverWillUnload detaches it, and updatePanel must set the
 * group before the property or function list shows any rows.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * Only the table named by the constructor's type is built, and only its matching show flag is set.
 * The other two tables and panels stay null, which is why every method checks a flag before
 * touching a table.
 */
public class ListPanel extends BasePanel {
    
    /**
     * Values accepted as the constructor's type argument.
     */
    public static final int sGroupList = 0;
    public static final int sPropertyList = 1;
    public static final int sFunctionList = 2;
    private MIDTablePanel fGroupTablePanel;
    private MIDTable      fGroupTable;
    private MIDTablePanel fPropertyTablePanel;
    private MIDTable      fPropertyTable;
    private MIDTablePanel fFunctionTablePanel;
    private MIDTable      fFunctionTable;
    /**
     * Group whose properties and functions are listed; it is set by updatePanel. While it is null,
     * the property and function models report zero rows.
     */
    private DriverGroup   fGroup             = null;
    /**
     * Exactly one of these flags becomes true for types 0 to 2. For any other type all three stay
     * false, and every later method does nothing.
     */
    private boolean       fShowGroups        = false;
    private boolean       fShowProperties    = false;
    private boolean       fShowFunctions     = false;
    
    public ListPanel(DriverClient client,
                     int type) {
        super(client);
        
        ////////////////////////////////////////////////////////////////////////
        // setup panel
        ////////////////////////////////////////////////////////////////////////
        setLayout(new BorderLayout(0, 0));
        // A 2-pixel empty margin surrounds the single table panel, which fills the centre.
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        
        JPanel tablePanel = null;
        
        // An unknown type falls through every case, so no table is added and the panel stays
        // empty.
        switch(type) {
            case sGroupList:
                tablePanel = createGroupListTable();
                add(tablePanel, BorderLayout.CENTER);
                fShowGroups = true;
                break;
            case sPropertyList:
                tablePanel = createPropertyListTable();
                add(tablePanel, BorderLayout.CENTER);
                fShowProperties = true;
                break;
            case sFunctionList:
                tablePanel = createFunctionListTable();
                add(tablePanel, BorderLayout.CENTER);
                fShowFunctions = true;
                break;
        }
    }
    
    /**
     * Builds the group table and its panel. Unlike the property and function tables, it enables no
     * drag and sets no transfer handler.
     */
    private JPanel createGroupListTable()
    {
        GroupListTableModel groupsModel = new GroupListTableModel(this);
        fGroupTable = new MIDTable(groupsModel);
        fGroupTable.setRowSelectionAllowed(true);
        fGroupTable.setTag("group");
        
        // Must run after the model is attached, because the column model's two columns come from
        // the table model's getColumnCount of 2.
        adjustTableColumns(fGroupTable);
        
        ////////////////////////////////////////////////////////////////////////
        // create panel that contains the table
        ////////////////////////////////////////////////////////////////////////
        fGroupTablePanel = new MIDTablePanel(fGroupTable,null);
        fGroupTablePanel.setAllowsMoveEntry(false);
        fGroupTablePanel.setEntryLabelText("Add group:");
        // The small preferred size keeps this child from inflating the panel's preferred size;
        // BorderLayout.CENTER still stretches it to whatever space the panel gets.
        fGroupTablePanel.setPreferredSize(new Dimension(20,20));
        // Every add or delete action from the panel's buttons is routed to groupTableEvent, which
        // decodes the command.
        fGroupTablePanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                groupTableEvent(event);
            }
        });
        fGroupTablePanel.setBorder(BorderFactory.createEmptyBorder(2,2,0,2));
        
        return fGroupTablePanel;
    }
    
    private JPanel createPropertyListTable()
    {
        PropertyListTableModel propertiesModel = new PropertyListTableModel(this);
        fPropertyTable = new MIDTable(propertiesModel);
        fPropertyTable.setRowSelectionAllowed(true);
        fPropertyTable.setDragEnabled(true);
        // The same client-supplied transfer handler is set on both the table and its surrounding
        // panel, so drag and drop works from either.
        fPropertyTable.setTransferHandler(fDriverClient.getTransferHandler());
        fPropertyTable.setTag("property");
        
        adjustTableColumns(fPropertyTable);
        
        ////////////////////////////////////////////////////////////////////////
        // create panel that contains the table
        ////////////////////////////////////////////////////////////////////////
        fPropertyTablePanel = new MIDTablePanel(fPropertyTable,null);
        fPropertyTablePanel.setTransferHandler(fDriverClient.getTransferHandler());
        fPropertyTablePanel.setAllowsMoveEntry(false);
        fPropertyTablePanel.setEntryLabelText("Add property:");
        fPropertyTablePanel.setPreferredSize(new Dimension(20,20));
        fPropertyTablePanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                propertyTableEvent(event);
            }
        });
        fPropertyTablePanel.setBorder(BorderFactory.createEmptyBorder(2,2,0,2));
        
        return fPropertyTablePanel;
    }
    
    private JPanel createFunctionListTable()
    {
        FunctionListTableModel functionsModel = new FunctionListTableModel(this);
        fFunctionTable = new MIDTable(functionsModel);
        fFunctionTable.setDragEnabled(true);
        fFunctionTable.setTransferHandler(fDriverClient.getTransferHandler());
        fFunctionTable.setRowSelectionAllowed(true);
        fFunctionTable.setTag("function");
        
        adjustTableColumns(fFunctionTable);
        
        ////////////////////////////////////////////////////////////////////////
        // create panel that contains the table
        ////////////////////////////////////////////////////////////////////////
        fFunctionTablePanel = new MIDTablePanel(fFunctionTable,null);
        fFunctionTablePanel.setTransferHandler(fDriverClient.getTransferHandler());
        fFunctionTablePanel.setAllowsMoveEntry(false);
        fFunctionTablePanel.setEntryLabelText("Add function:");
        fFunctionTablePanel.setPreferredSize(new Dimension(20,20));
        fFunctionTablePanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                functionTableEvent(event);
            }
        });
        fFunctionTablePanel.setBorder(BorderFactory.createEmptyBorder(2,2,0,2));
        
        return fFunctionTablePanel;
    }
    
    /**
     * Column 0 is the read-only index column. It may grow from 50 to 1000 pixels and prefers 60.
     * The name column, column 1, prefers 100. Both indices exist because every model here reports
     * two columns.
     */
    private void adjustTableColumns(JTable table)
    {
        TableColumnModel triviewTableColumnModel = table.getColumnModel();
        
        triviewTableColumnModel.getColumn(0).setMinWidth(50);
        triviewTableColumnModel.getColumn(0).setMaxWidth(1000);
        triviewTableColumnModel.getColumn(0).setWidth(50);
        triviewTableColumnModel.getColumn(0).setPreferredWidth(60);
        triviewTableColumnModel.getColumn(0).sizeWidthToFit();
        triviewTableColumnModel.getColumn(1).setPreferredWidth(100);
    }
    
    /**
     * Detaches the shown table's model from the client's current driver model. It undoes
     * driverDidLoad, so the client must still hold the model the listener was added to.
     */
    public void driverWillUnload(DriverModel model)
    {
        if (fShowGroups == true) {
            GroupListTableModel propertiesModel = (GroupListTableModel)fGroupTable.getModel();
            fDriverClient.getDriverModel().removeDriverModelListener(propertiesModel);
        }
        
        if (fShowProperties == true) {
            PropertyListTableModel propertiesModel = (PropertyListTableModel)fPropertyTable.getModel();
            fDriverClient.getDriverModel().removeDriverModelListener(propertiesModel);
        }
        
        if (fShowFunctions == true) {
            FunctionListTableModel functionsModel = (FunctionListTableModel)fFunctionTable.getModel();
            fDriverClient.getDriverModel().removeDriverModelListener(functionsModel);
        }
    }
    
    /**
     * Attaches the shown model so add and remove events refresh the table, and clears the
     * add-entry text left over from the previous driver. Without this call the table would not
     * update when entries are added or deleted.
     */
    public void driverDidLoad(DriverModel model)
    {
        if (fShowGroups == true) {
            GroupListTableModel propertiesModel = (GroupListTableModel)fGroupTable.getModel();
            fDriverClient.getDriverModel().addDriverModelListener(propertiesModel);
            fGroupTablePanel.setEntryText("");
        }
        
        if (fShowProperties == true) {
            PropertyListTableModel propertiesModel = (PropertyListTableModel)fPropertyTable.getModel();
            fDriverClient.getDriverModel().addDriverModelListener(propertiesModel);
            fPropertyTablePanel.setEntryText("");
        }
        
        if (fShowFunctions == true) {
            FunctionListTableModel functionsModel = (FunctionListTableModel)fFunctionTable.getModel();
            fDriverClient.getDriverModel().addDriverModelListener(functionsModel);
            fFunctionTablePanel.setEntryText("");
        }
    }
    
    /**
     * The node's user data must be a DriverGroup, or the cast throws. The selection is cleared
     * first so that an old row index is not left pointing into the new group's lists. The group
     * table is also handed the group, although its rows always come from the whole model.
     */
    public void updatePanel(MIDNode node)
    {
        fGroup = (DriverGroup)node.getUserData();
        if (fShowGroups == true) {
            fGroupTable.clearSelection();
            fGroupTable.setUserData(fGroup);
        }
        if (fShowProperties == true) {
            fPropertyTable.clearSelection();
            fPropertyTable.setUserData(fGroup);
        }
        if (fShowFunctions == true) {
            fFunctionTable.clearSelection();
            fFunctionTable.setUserData(fGroup);
        }
    }
    
    /**
     * The node is not read here; only the table built for this panel has stopEditing called on it.
     */
    public void updateNode(MIDNode node)
    {
        if (fShowGroups == true) {
            fGroupTable.stopEditing();
        }
        if (fShowProperties == true) {
            fPropertyTable.stopEditing();
        }
        if (fShowFunctions == true) {
            fFunctionTable.stopEditing();
        }
    }
    
    protected void groupTableEvent(ActionEvent event) {
        String name;
        // Integer.decode also accepts hex or octal forms and throws NumberFormatException on
        // non-numeric text. Commands other than kAdd and kDelete fall through and do nothing.
        int command = Integer.decode(event.getActionCommand()).intValue();
        switch (command) {
            case MIDTablePanel.kAdd:
            {
                ////////////////////////////////////////////////////////////////
                // add group
                ////////////////////////////////////////////////////////////////
                name = fGroupTablePanel.getEntryText();
                // Only a name the client accepts creates a group. The table then refreshes when
                // the model reports sGroupAdded.
                if (fDriverClient.isValidGroupName(name, true) == true) {
                    DriverGroup group = new DriverGroup(name);
                    fDriverClient.getDriverModel().add(group);
                }
                break;
            }
            case MIDTablePanel.kDelete:
            {
                ////////////////////////////////////////////////////////////////
                // delete group
                ////////////////////////////////////////////////////////////////
                if (fGroupTable.willDeleteBasedOnSelection(true)) {
                    // Rows are removed from the highest index down, so each removal leaves lower
                    // indices pointing at the same groups. For example, with rows 0 and 2
                    // selected, row 2 is deleted before row 0.
                    int[] index = fGroupTable.getMultipleRowSelctionIndices();
                    for (int i = index.length-1; i >= 0; i--) {
                        DriverModel model = fDriverClient.getDriverModel();
                        // Table row r maps to group name r+1, matching getRowCount, which leaves
                        // out the first group name. For example, row 0 deletes the group at name
                        // position 1.
                        String name2 = (String) model.getGroupNames().get(index[i]+1);
                        DriverGroup group = model.getGroup(name2);
                        
                        // A group with no properties and no functions is removed without asking.
                        if (group.getProperties().isEmpty() && group.getFunctions().isEmpty()) {
                            model.remove(group);
                        }
                        else {
                            String message = "The " + group.getName() + " group contains properties and/or functions\n that will also be deleted.  Continue with group deletion?";
                            // Any answer other than Yes ends the loop at this group.
                            int confirm = MJOptionPane.showConfirmDialog(fDriverClient.getBrowserFrame(), message, "Delete Group", MJOptionPane.YES_NO_OPTION, MJOptionPane.QUESTION_MESSAGE);
                            if (confirm == MJOptionPane.YES_OPTION) {
                                model.remove(group);
                            }
                            else {
                                break;
                            }
                        }
                    }
                    // Selection is restored at the first returned index, so after a deletion the
                    // row that moved into that slot becomes selected.
                    fGroupTable.setSelectionBasedOnIndex(index[0]);
                }
                break;
            }
        }
    }
    
    protected void propertyTableEvent(ActionEvent event) {
        String name;
        int command = Integer.decode(event.getActionCommand()).intValue();
        switch (command) {
            case MIDTablePanel.kAdd:
            {
                ////////////////////////////////////////////////////////////////
                // add property
                ////////////////////////////////////////////////////////////////
                name = fPropertyTablePanel.getEntryText();
                // New properties are checked against, and created in, the group set by
                // updatePanel.
                if (fDriverClient.isValidPropertyName(name, fGroup, true) == true) {
                    DriverModel model = fDriverClient.getDriverModel();
                    // The property is built through the model's createProperty and then added,
                    // whereas groups and functions are constructed directly.
                    DriverProperty property = model.createProperty(name, fGroup);
                    fDriverClient.getDriverModel().add(property);
                }
                break;
            }
            case MIDTablePanel.kDelete:
            {
                ////////////////////////////////////////////////////////////////
                // delete property
                ////////////////////////////////////////////////////////////////
                if (fPropertyTable.willDeleteBasedOnSelection(true)) {
                    int[] index = fPropertyTable.getMultipleRowSelctionIndices();
                    for (int i = index.length-1; i >= 0; i--) {
                        // Property rows index fGroup's property list directly, with no offset. The
                        // entry is then looked up again in the model by name and group name, and
                        // that lookup result is what gets removed.
                        DriverProperty prop = (DriverProperty)fGroup.getProperties().get(index[i]);
                        String name2 = prop.getName();
                        DriverModel model = fDriverClient.getDriverModel();
                        model.remove(model.getProperty(name2,fGroup.getName()));
                    }
                    fPropertyTable.setSelectionBasedOnIndex(index[0]);
                }
                break;
            }
        }
    }
    
    protected void functionTableEvent(ActionEvent event) {
        String name;
        int command = Integer.decode(event.getActionCommand()).intValue();
        switch (command) {
            case MIDTablePanel.kAdd:
            {
                ////////////////////////////////////////////////////////////////
                // add function
                ////////////////////////////////////////////////////////////////
                name = fFunctionTablePanel.getEntryText();
                // Function names are validated within the current group before a function bound to
                // that group is added.
                if (fDriverClient.isValidFunctionName(name, fGroup, true) == true) {
                    DriverFunction function = new DriverFunction(name, fGroup);
                    fDriverClient.getDriverModel().add(function);
                }
                break;
            }
            case MIDTablePanel.kDelete:
            {
                ////////////////////////////////////////////////////////////////
                // delete function
                ////////////////////////////////////////////////////////////////
                if (fFunctionTable.willDeleteBasedOnSelection(true)) {
                    int[] index = fFunctionTable.getMultipleRowSelctionIndices();
                    for (int i = index.length-1; i >= 0; i--) {
                        // Function rows index fGroup's function list directly. The model lookup
                        // uses the group object itself, whereas properties are looked up by group
                        // name.
                        DriverFunction func = (DriverFunction)fGroup.getFunctions().get(index[i]);
                        String name2 = func.getName();
                        DriverModel model = fDriverClient.getDriverModel();
                        model.remove(model.getFunction(name2,fGroup));
                    }
                    // As with groups, the first returned index is reselected after the
                    // reverse-order removals.
                    fFunctionTable.setSelectionBasedOnIndex(index[0]);
                }
                break;
            }
        }
    }
    
    //==========================================================================
    
    public static class GroupListTableModel extends DriverTableModel
            implements DriverModelListener {
        /**
         * These models are static nested classes, so they hold an explicit panel reference to
         * reach the client, the current group and the group table.
         */
        private final ListPanel listPanel;
        
        public GroupListTableModel(ListPanel listPanel) {
            this.listPanel = listPanel;
        }
        
        /**
         * Only group add and remove events refresh the table. A rename does not come through here;
         * setValueAt fires its own refresh.
         */
        public void driverStateChanged(DriverModelEvent event) {
            if (event.getType() == DriverModelEvent.sGroupAdded)   { fireTableDataChanged(); }
            if (event.getType() == DriverModelEvent.sGroupRemoved)   { fireTableDataChanged(); }
        }
        
        public String getColumnName(int column) {
            if (column == 0) 	return "Index";
            return "Group Name";
        }
        
        public int getRowCount() {
            // Before a driver is loaded the model is null, so the table shows no rows instead of
            // failing.
            if (listPanel.fDriverClient.getDriverModel() == null) return 0;
            // One row fewer than there are groups, because the first group is left out. For
            // example, 4 groups give 3 rows, and rows 0 to 2 show the groups at name positions 1
            // to 3.
            return (listPanel.fDriverClient.getDriverModel().getGroups().length-1);
        }
        
        public int getColumnCount() {
            return 2;
        }
        
        public Object getValueAt(int row, int column) {
            Object value;
            
            if (column == 0) {
                // The index column is 1-based, so row 0 shows 1.
                value = new Integer(row+1);
            }
            else  {
                // Column 1 returns the DriverGroup object itself, found by name at position row+1,
                // not a string.
                String name = (String) listPanel.fDriverClient.getDriverModel().getGroupNames().get(row+1);
                value = listPanel.fDriverClient.getDriverModel().getGroup(name);
            }
            
            return value;
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            if (column != 1) return;
            
            String name    = (String) listPanel.fDriverClient.getDriverModel().getGroupNames().get(row+1);
            DriverGroup group = listPanel.fDriverClient.getDriverModel().getGroup(name);
            
            // The comparison ignores case, so renaming "Foo" to "FOO" is treated as no change and
            // skips validation.
            if (group.getName().equalsIgnoreCase((String) aValue))	return;
            
            // Renames go through the same client name check as adding a group.
            boolean proceed = listPanel.fDriverClient.isValidGroupName((String)aValue, true);
            
            if (proceed) {
                group.setName((String) aValue);
                fireTableDataChanged();
                
                // After the refresh, the renamed group is found again by a case-insensitive name
                // match and reselected, rather than assuming it stays on the same row.
                for (int i = 0; i < getRowCount(); ++i) {
                    DriverGroup value = (DriverGroup) getValueAt(i,1);
                    String valueString = value.getName();
                    if (((String)aValue).equalsIgnoreCase(valueString)) {
                        listPanel.fGroupTable.setRowSelectionInterval(i,i);
                        break;
                    }
                }
            }
        }
        
        public boolean isCellEditable(int row, int column) {
            // Only the name column can be edited; index numbers are derived from the row.
            if (column == 0) return false;
            return true;
        }
    }
    
    //==========================================================================
    
    public static class PropertyListTableModel extends DriverTableModel
            implements DriverModelListener {
        private final ListPanel listPanel;
        
        public PropertyListTableModel(ListPanel listPanel) {
            this.listPanel = listPanel;
        }
        
        /**
         * Only property add and remove events refresh the list; other event types are ignored.
         */
        public void driverStateChanged(DriverModelEvent event) {
            if (event.getType() == DriverModelEvent.sPropertyAdded)   { fireTableDataChanged(); }
            if (event.getType() == DriverModelEvent.sPropertyRemoved)   { fireTableDataChanged(); }
        }
        
        public String getColumnName(int column) {
            if (column == 0) 	return "Index";
            return "Property Name";
        }
        
        public int getRowCount() {
            // No group selected means no rows; once a group is set, there is one row per property
            // of that group.
            if (listPanel.fGroup == null)  return 0;
            return (listPanel.fGroup.getProperties().size());
        }
        
        public int getColumnCount() {
            return 2;
        }
        
        public Object getValueAt(int row, int column) {
            Object value = null;
            
            if (column == 0) { 
                value = new Integer(row+1);
            } 
            else { 
                if (listPanel.fGroup != null) {
                    // With no group set, the name cell is null instead of throwing.
                    value = listPanel.fGroup.getProperties().get(row);
                }
            }
            
            return value;
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            if (column != 1)  return;
            
            if (listPanel.fGroup != null) {
                DriverProperty property = (DriverProperty)listPanel.fGroup.getProperties().get(row);
                // A case-only change, such as "volt" to "Volt", returns early, and the name is
                // left unchanged.
                if (property.getName().equalsIgnoreCase((String) aValue))	return;
                
                // The new name is checked against the property's own group rather than fGroup.
                boolean proceed = listPanel.fDriverClient.isValidPropertyName((String)aValue, property.getGroup(), true);
                
                if (proceed){
                    property.setName((String) aValue);
                    fireTableDataChanged();
                    
                    // The property is located again by name after the refresh, so the selection
                    // stays on the renamed property.
                    for (int i = 0; i < getRowCount(); ++i) {
                        DriverProperty value = (DriverProperty)getValueAt(i, 1);
                        String valueString = value.getName();
                        // name has been changed so check if rows are equal
                        if (((String)aValue).equalsIgnoreCase(valueString)) {
                            listPanel.fPropertyTable.setRowSelectionInterval(i, i);
                            break;
                        }
                    }
                }
            }
        }
        
        public boolean isCellEditable(int row, int column) {
            if (column == 0) return false;
            return true;
        }
    }
    
    //==========================================================================
    
    public static class FunctionListTableModel extends DriverTableModel
            implements DriverModelListener {
        private final ListPanel listPanel;
        
        public FunctionListTableModel(ListPanel listPanel) {
            this.listPanel = listPanel;
        }
        
        /**
         * Only function add and remove events trigger a full table refresh.
         */
        public void driverStateChanged(DriverModelEvent event) {
            if (event.getType() == DriverModelEvent.sFunctionAdded)  { fireTableDataChanged(); }
            if (event.getType() == DriverModelEvent.sFunctionRemoved)  { fireTableDataChanged(); }
        }
        
        public String getColumnName(int column) {
            if (column == 0) 	return "Index";
            return "Function Name";
        }
        
        public int getRowCount() {
            if (listPanel.fGroup == null)  return 0;
            // Row count follows the current group's function list, or is 0 before updatePanel sets
            // a group.
            return (listPanel.fGroup.getFunctions().size());
        }
        
        public int getColumnCount() {
            return 2;
        }
        
        public Object getValueAt(int row, int column) {
            Object value = null;
            
            if (column == 0) {
                value = new Integer(row+1);
            }
            else {
                if (listPanel.fGroup != null) {
                    value = (DriverFunction) listPanel.fGroup.getFunctions().get(row);
                }
            }
            
            return value;
        }
        
        public void setValueAt(Object aValue, int row, int column) {
            if (column != 1)  return;
            
            if (listPanel.fGroup != null) {
                DriverFunction function = (DriverFunction)listPanel.fGroup.getFunctions().get(row);
                // As with properties, a rename that differs only in case is ignored before
                // validation.
                if (function.getName().equalsIgnoreCase((String) aValue))	return;
                
                // Validation uses the function's own group, so the name only has to be unique
                // there.
                boolean proceed = listPanel.fDriverClient.isValidFunctionName((String)aValue, function.getGroup(), true);
                
                if (proceed) {
                    function.setName((String) aValue);
                    fireTableDataChanged();
                    
                    // Scanning all rows for the new name restores the selection onto the renamed
                    // function.
                    for (int i = 0; i < getRowCount(); ++i) {
                        DriverFunction value = (DriverFunction) getValueAt(i, 1);
                        String valueString = value.getName();
                        // name has been changed so check if rows are equal
                        if (((String)aValue).equalsIgnoreCase(valueString)) {
                            listPanel.fFunctionTable.setRowSelectionInterval(i, i);
                            break;
                        }
                    }
                }
            }
        }
        
        public boolean isCellEditable(int row, int column) {
            // The index column stays read-only; only function names are edited in place.
            if (column == 0) return false;
            return true;
        }
    }
}
