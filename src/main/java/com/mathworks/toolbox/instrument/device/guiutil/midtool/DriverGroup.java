package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.drivers.xml.PropertyGroupDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to model a driver group. This class
 * contains vectors of <code>DriverFunction</code>'s and 
 * <code>DriverProperty</code>'s and other device specific
 * attributes.
 */

public class DriverGroup implements DriverModelListener, Serializable {

    // This is the name of the base device group.
    public static final String sDeviceGroupName = "parent";

    private String name;                // Name of the group
    private String command;             // Command used to enter the group
    private String helpText;            // Help text for the group
    /**
     * Keys are Integer indices starting at 1 with no gaps. addMapping and removeMapping depend on
     * this and keep it so.
     */
    private Hashtable idMappings;       // Also contains the grp size
    private Vector properties;          // Property list
    private Vector functions;           // Function list
    private Vector fChangeListeners;    // List of change listeners

    private DriverModel fModel;         // Parent driver model

    /**
     * Every new group starts with mapping 1 set to its name plus "1", so "parent" maps 1 to
     * "parent1". No listeners exist yet, so nothing is notified.
     */
    public DriverGroup(String name) {
        this.name =  name;
        command = "";
        helpText = "";
        idMappings = new Hashtable();
        properties = new Vector();
        functions = new Vector();
        fChangeListeners = new Vector();
        this.addMapping(name + "1");
    }

    public DriverGroup(PropertyGroupDefinition definition) {
        this(definition.getName());
        idMappings = definition.getMappings();
        if (idMappings.isEmpty()) {
            this.addMapping(name + 1);
        }            
    }
    
    /**
     * This is a factory method which is responsible for creating a new
     * <code>DriverGroup</code> object based on Instrument Control Toolbox
     * information. This <code>DriverGroup</code> object created by this method
     * contains fields representing the MATLAB Instrument Control Toolbox
     * information and returns a new object.
     * <p>
     * 
     * @param iviGroupName the name of the IVI group
     * @param iviGroupDescription the description of the IVI group
     * 
     * @return iviGroup a new <code>DriverGroup</code> object.
     */
    public static DriverGroup createFromIviInfo(String iviGroupName,
                                                String iviGroupDescription) {
            
        DriverGroup iviGroup = null;
        String newGroupName = iviGroupName;
        
        // A group name that matches one of the base device property names
        // is prefixed with "Instrument"
        String[] baseObjectNames = ICDevice.BASE_PROPS;
        // Matching ignores case, and the prefix is applied once, so a name equal to a base entry X
        // becomes "InstrumentX".
        for (int i=0; i<baseObjectNames.length; i++) {
            if (baseObjectNames[i].equalsIgnoreCase(newGroupName)) {
                newGroupName = "Instrument" + newGroupName;
                break;
            }
        }
        
        // Create the new group and set its description
        iviGroup = new DriverGroup(newGroupName);
        iviGroup.setHelpText(iviGroupDescription);
        
        return iviGroup;
    }

    public void setName(String name) {
        if (name.equals(this.name)) {
            return;
        }
        
        String oldName = this.name;
        this.name =  name;
        fireGroupNameChangedEvent(oldName);
    }

    public String getName() {
        return name;
    }

    public DriverModel getDriverModel() {
        return (fModel);
    }

    public void setDriverModel(DriverModel model) {
        fModel = model;
    }

    /**
     * Only the first character is upper-cased, so "parent" shows as "Parent". An empty name is
     * returned unchanged.
     */
    public String getDisplayName() {
        if (name.length() > 0) {
            return (name.substring(0, 1).toUpperCase() + name.substring(1));
        } else {
            return (name);
        }
    }

    public String toString() {
        return getDisplayName();
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        if ( !this.helpText.equals(helpText) ) {
            this.helpText = helpText;
            fireGroupChangedEvent();
        }
    }

    // This method returns the number of mappings for the
    // group. Or it returns the size of a single element group.
    public int getSize() {
        // An empty mapping table still counts as size 1, and two mappings give 2.
        return Math.max(1, idMappings.size());
    }

    public void setCommand(String command) {
        if ( !this.command.equals(command) ) {
            this.command = command;
            fireGroupChangedEvent();
        }
    }

    public String getCommand() {
        return command;
    }

    /**
     * Null clears the current table in place. Otherwise the caller's table itself is stored. A
     * table with the same keys and equal values is not stored and fires nothing. Stored values
     * must not be null for that comparison.
     */
    public void setIdMappings(Hashtable mappings) {
        if(mappings == null) {
            if(!idMappings.isEmpty()) {
                idMappings.clear();
                fireGroupChangedEvent();
            }
        }
        else if(mappings.size() != idMappings.size()) {
            idMappings = mappings;
            fireGroupChangedEvent();
        }
	else {
            if(this.idMappings.keySet().containsAll(mappings.keySet()) &&
               mappings.keySet().containsAll(this.idMappings.keySet())) {
                for(Enumeration e = idMappings.keys(); e.hasMoreElements();) {
                    Object key = e.nextElement();
                    if(!idMappings.get(key).equals(mappings.get(key))) {
                        idMappings = mappings;
        		fireGroupChangedEvent();
                        break;
                    }
                }
            }
            else {
                idMappings = mappings;
        	fireGroupChangedEvent();
            }
        }
    }

    public Hashtable getIdMappings() {
        return idMappings;
    }

    public String getMapping(int i) {
        return (String)idMappings.get(new Integer(i));
    }

    /**
     * Only an existing index is changed, and an unknown index is ignored. A null or empty mapping
     * removes the entry and shifts the later ones down.
     */
    public void setMapping(int i, String mapping) {
        if(idMappings.containsKey(new Integer(i))) {
            if((mapping == null) || (mapping.length() == 0)) {
                // Remove this index mapping
                this.removeMapping(i);
                fireGroupChangedEvent();
            }
            else if(!mapping.equals(idMappings.get(new Integer(i)))) {
                // Change the index mapping
                idMappings.put(new Integer(i), mapping);
                fireGroupChangedEvent();
            }
        }
    }

    public void addMapping(String mapping) {
        if((mapping != null) && (mapping.length() != 0)) {
            // The new key is size + 1, so keys 1 and 2 give 3 next. This holds only while keys run
            // from 1 with no gaps.
            idMappings.put(new Integer(idMappings.size() + 1), mapping);
            fireGroupChangedEvent();
        }
    }

    /**
     * Later mappings shift down by one, then the last key is dropped. With 1=a, 2=b, 3=c, removing
     * 2 leaves 1=a, 2=c.
     */
    public void removeMapping(int i) {
        // Remove the mappings
        for(int k = i; k < idMappings.size(); k++) {
            setMapping(k, getMapping(k + 1));
        }
        // Remove the remaining element
        idMappings.remove(new Integer(idMappings.size()));
        fireGroupChangedEvent();
    }

    public boolean isParentGroup() {
        // This is an exact, case-sensitive match with "parent".
        return name.equals(sDeviceGroupName);
    }

    // Used to get the vector of DriverProperty's for the group
    public Vector getProperties() {
        return properties;
    }

    // Used to get the vector of property names for the group
    public Vector getPropertyNames() {
        Vector names = new Vector();
        for (int i=0; i<properties.size(); i++) {
            names.add(((DriverProperty)properties.get(i)).getName());
        }
        return names;
    }

    // Add a property to the group. The index at which the
    // property is added is returned. Properties are kept in
    // lexicographic order by name
    public int add(DriverProperty property) {
        // The property is inserted before the first name that sorts after it, ignoring case, so
        // equal names go after existing ones. Adding "B" to a, c gives index 1. setGroup runs
        // before this group registers as listener, so that event does not reach it. The property
        // is not taken out of any earlier group.
        int index = properties.size();

        // Add the new property in lexicographic order
        for(int i = 0; i < properties.size(); i++)
        {
            DriverProperty prop = (DriverProperty)properties.get(i);
            if(property.getName().compareToIgnoreCase(prop.getName()) < 0)
            {
                index = i;
                break;
            }
        }
        properties.insertElementAt(property, index);

        property.setGroup(this);
        property.addDriverModelListener(this);

        return index;
    }

    /**
     * Returns 1 if the name is already used, ignoring case, and 0 otherwise.
     */
    public int isValidPropertyName(String name) {
        for(int i = 0; i < properties.size(); i++)
        {
            DriverProperty prop = (DriverProperty)properties.get(i);
            if(name.compareToIgnoreCase(prop.getName()) == 0)
            {
                return DriverModel.kInvalidNameDuplicate;
            }
        }
        return DriverModel.kValidName;
    }

    // Remove a property from the group
    public void remove(DriverProperty property) {
        // The property keeps its group reference and this group as a listener.
        properties.remove(property);
    }

    // Used to get the vector of DriverFunction's for the group
    public Vector getFunctions() {
        return functions;
    }

    // Used to get the vector of function names for the group
    public Vector getFunctionNames() {
        Vector names = new Vector();
        for (int i=0; i<functions.size(); i++) {
            names.add(((DriverFunction)functions.get(i)).getName());
        }
        return names;
    }

    // Add a function to the group. The index at which the
    // function is added is returned. Functions are kept in
    // lexicographic order by name
    public int add(DriverFunction function) {
        // Same ordering and listener sequence as for properties.
        int index = functions.size();

        // Add the new function in lexicographic order
        for(int i = 0; i < functions.size(); i++)
        {
            DriverFunction func = (DriverFunction)functions.get(i);
            if(function.getName().compareToIgnoreCase(func.getName()) < 0)
            {
                index = i;
                break;
            }
        }
        functions.insertElementAt(function, index);

        function.setGroup(this);
        function.addDriverModelListener(this);

        return index;
    }

    /**
     * Returns 1 if the name is already used, ignoring case, and 0 otherwise.
     */
    public int isValidFunctionName(String name) {
        for(int i = 0; i < functions.size(); i++)
        {
            DriverFunction func = (DriverFunction)functions.get(i);
            if(name.compareToIgnoreCase(func.getName()) == 0)
            {
                return DriverModel.kInvalidNameDuplicate;
            }
        }
        return DriverModel.kValidName;
    }

    // Remove a function from the group
    public void remove(DriverFunction function) {
        functions.remove(function);
    }

    // Merge the provided group into this group. The functions and
    // properties are merged; the command and ID mappings are copied
    // only when copySettings is set.
    public void merge(DriverGroup group, boolean copySettings) {
        // Items are added by reference and stay in the source group's lists as well, while their
        // group reference moves here. With copySettings, the source's own mapping table object is
        // stored.
        Vector props = group.getProperties();
        DriverProperty prop;
        for(int i = 0; i < props.size(); i++) {
            prop = (DriverProperty)props.get(i);
            add(prop);
        }
        
        Vector funcs = group.getFunctions();
        DriverFunction func;
        for(int i = 0; i < funcs.size(); i++) {
            func = (DriverFunction)funcs.get(i);
            add(func);
        }
        
        // Need to set the following properties according to copySettings:
        //   1. command
        //   2. idMappings
        if (copySettings) {
            this.setCommand(group.getCommand());
            this.setIdMappings(group.getIdMappings());
        }
    }

    // Handle property and function change events. On a name change
    // the property or function is re-sorted into the list.
    public void driverStateChanged(DriverModelEvent e) {
        // Types 9 and 13 are passed on unchanged. Types 10 and 14 first move the renamed item to
        // its sorted place, then pass the event on. Group events 5 and 6 are ignored.
        switch(e.getType()) {
            case DriverModelEvent.sPropertyChanged:  // property changed
            case DriverModelEvent.sFunctionChanged: // function changed
                refireDriverModelEvent(e);
                break;
            case DriverModelEvent.sPropertyNameChanged: // property name changed
                DriverProperty property = (DriverProperty)e.getSource();

                // Remove the property from the list
                properties.remove(property);

                // Add the property based on the new name
                int index = properties.size();

                // Add the new property in lexicographic order
                for(int i = 0; i < properties.size(); i++)
                {
                    DriverProperty prop = (DriverProperty)properties.get(i);
                    if(property.getName().compareToIgnoreCase(prop.getName()) < 0)
                    {
                        index = i;
                        break;
                    }
                }
                properties.insertElementAt(property, index);
                refireDriverModelEvent(e);
                break;
            case DriverModelEvent.sFunctionNameChanged: // function name changed
                DriverFunction function = (DriverFunction)e.getSource();

                // Remove the function from the list
                functions.remove(function);

                // Add the function based on the new name
                index = functions.size();

                // Add the new function in lexicographic order
                for(int i = 0; i < functions.size(); i++)
                {
                    DriverFunction func = (DriverFunction)functions.get(i);
                    if(function.getName().compareToIgnoreCase(func.getName()) < 0)
                    {
                        index = i;
                        break;
                    }
                }
                functions.insertElementAt(function, index);
                refireDriverModelEvent(e);
                break;
            default:
        }
    }

    public void addDriverModelListener(DriverModelListener listener) {
        if ( !fChangeListeners.contains(listener) ) {
            fChangeListeners.add(listener);
        }
    }

    public void removeDriverModelListener(DriverModelListener listener) {
        fChangeListeners.remove(listener);
    }

    private void refireDriverModelEvent(DriverModelEvent e) {
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener)fChangeListeners.get(i)).
                driverStateChanged(e);
        }
    }

    // Event type 5: group changed
    private void fireGroupChangedEvent() {
        DriverModelEvent event = new DriverModelEvent(this,
            DriverModelEvent.sGroupChanged, null, 0);
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener)fChangeListeners.get(i)).
                driverStateChanged(event);
        }
    }

    // Event type 6: group name changed
    private void fireGroupNameChangedEvent(String name) {
        DriverModelEvent event = new DriverModelEvent(this,
            DriverModelEvent.sGroupNameChanged, name, 0);
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener)fChangeListeners.get(i)).
                driverStateChanged(event);
        }
    }
}
