package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.ICDeviceChild;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;

public class DefaultDriverModel implements DriverModel, DriverModelListener {
    public final static String sInitCreateMCode = "function init(obj)\n" +
                                                  "% This function is called after the object is created.\n" +
                                                  "% OBJ is the device object.\n" +
                                                  "% End of function definition - DO NOT EDIT\n";
    public final static String sInitConnectMCode = "function init(obj)\n" +
                                                  "% This function is called after the object is connected.\n" +
                                                  "% OBJ is the device object.\n" +
                                                  "% End of function definition - DO NOT EDIT\n";
    public final static String sCleanupMCode = "function cleanup(obj)\n" +
                                                  "% This function is called before the object is disconnected.\n" +
                                                  "% OBJ is the device object.\n" +
                                                  "% End of function definition - DO NOT EDIT\n";
    private File fFile;
    private boolean fIsDirty;
    private boolean fFileReadOrSaved;
    private String fileVersion;
    private String driverName;
    private int driverType;
    private String instrumentType;
    private String instrumentManufacturer;
    private String instrumentModel;
    private String instrumentVersion;
    private String initCreateMCode;
    private Vector initConnectCode;
    private String initConnectMCode;
    private int initConnectType;
    private Vector cleanupCode;
    private String cleanupMCode;
    private int cleanupType;
    private String identify;
    private String reset;
    private String selftest;
    private String error;
    private Hashtable groups;
    private Vector groupNames;
    private Vector listeners;

    public DefaultDriverModel() {
        // will create an empty document when started
        setFile((String) null);
        initialize();
    }

    public DefaultDriverModel(String docName) throws TMException {
        setFile(docName);
        initialize();
        // If file exists, read it into this DriverModel object.
        if (fFile.exists()) {
            read();
            fFileReadOrSaved = true;
        }
    }

    private void initialize() {
        fileVersion = "1.1";
        driverName = "";
        driverType = 0;
        instrumentType = "Oscilloscope";
        instrumentManufacturer = "Manufacturer";
        instrumentModel = "Model";
        instrumentVersion = "1.0";
        groups = new Hashtable();
        groupNames = new Vector();
        listeners = new Vector();
        add(createGroup("parent"));

        initCreateMCode = sInitCreateMCode;
        initConnectType = DriverModel.kCommand;
        initConnectCode = new Vector();
        initConnectMCode = sInitConnectMCode;

        cleanupType = DriverModel.kCommand;
        cleanupCode = new Vector();
        cleanupMCode = sCleanupMCode;

        identify = "*IDN?";
        reset = "*RST";
        selftest = "*TST?";
        error = "System:Error?";

        fFileReadOrSaved = false;
        
        addDriverModelListener(this);   // necessary to set dirty flag
        
        setDirty(false);
    }

    public File getFile() {
        return fFile;
    }

    public void setFile(File file) {
        try {
            fFile = new File(file.getAbsolutePath());
        } catch (Exception e) {
            fFile = new File(getDefaultDocumentName());
        }
    }

    public void setFile(String fileName) {
        try {
            fFile = new File(fileName);
        } catch (NullPointerException e) {
            fFile = new File(getDefaultDocumentName());
        }
    }

    public String getFileName() {
        return fFile.getAbsolutePath();
    }

    private void setDirty(boolean isDirty) {
        fIsDirty = isDirty;
    }

    public boolean isDirty() {
        return fIsDirty;
    }

    /**
     * Saves the driver to the current file.
     * The dirty flag for the DriverModel is set false after the save.
     */
    public void save() {
        save(fFile.getAbsolutePath());
    }

    /**
     * Saves the driver to the given file by performing the following steps:
     *    1. Verifies the file extension.
     *    2. Creates a DriverFileWriter object.
     *    3. Writes the driver file using the DriverFileWriter object.
     *    4. Sets the dirty flag false.
     *
     * @param _fileName the file name of the file to which the driver will be saved
     */
    public void save(String _fileName) {
        String fileName = verifyExtension(_fileName);
        if (!fileName.equals(_fileName)) {
            setFile(fileName);
        }
        DriverFileWriter writer = new DriverFileWriter(this);
        writer.writeXML(fileName);
        setDirty(false);
        fFileReadOrSaved = true;
    }

    /**
     * Reads the driver from the current file, and sets the dirty flag false.
     */
    private void read() throws TMException {
        read(getFileName());
        setDirty(false);
    }

    /**
     * Reads the driver from the specified file. The DriverModel
     * is removed as a listener while the file is read.
     *
     * @exception TMException
     */
    private void read(String fileName) throws TMException {
        DriverFileReader reader = new DriverFileReader(this);
        removeDriverModelListener(this);
        reader.readXML(fileName);
        addDriverModelListener(this);
    }

    /**
     * Returns whether the driver was read from or written to a file
     * and that file still exists.
     *
     * @return true if read or written to an existing file, otherwise false
     */
    public boolean isValid() {
        return (fFileReadOrSaved && fFile.exists());
    }

    /**
     * Returns default name for untitled documents.
     *
     * @return the untitled document's name
     */
    private String getDefaultDocumentName() {
        return "untitled.mdd";
    }

    /**
     * Returns the name of the driver document, and whether
     * the extension should be included in the name. Use this
     * method to get the string to put in the Title of the window.
     *
     * @param withExtension whether the extension should be
     *                      included in the name
     * @return the name of the document
     */
    public String getDocumentName(boolean withExtension) {
        if (withExtension) {
            return fFile.getName();
        }
        return removeExtension(fFile.getName());
    }

    /**
     * Returns the default name for a newly created driver window.
     *
     * @return the name of the driver window
     */
    public String getWindowName() {
        return instrumentManufacturer + " " + instrumentModel + " " + instrumentType;
    }

    /**
     * Returns a file name that has the MATLAB driver extension (.mdd). If the
     * passed in file name includes an extension, then it is returned. Otherwise,
     * the extension is added and it is returned.
     *
     * @return a file name that has the MATLAB driver extension (.mdd)
     */
    public String verifyExtension(String fileName) {
        // If file name is empty, return "untitled.mdd"
        if (fileName == null || fileName.length() == 0) {
            return getDefaultDocumentName();
        }
        // Find the last instance of the period (dot)
        int dot = fileName.lastIndexOf('.');
        // If there is no period, assume that the extension was not included
        if (dot < 0) {
            fileName += ".mdd";
        }
        return fileName;
    }

     // Strips a trailing ".mdd" or ".xml" extension
     private String removeExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = fileName.substring(dot + 1);
        if (ext.equals("mdd")
              || ext.equals("xml")) {
            fileName = fileName.substring(0, dot);
        }
        return fileName;
    }

    public void driverStateChanged(DriverModelEvent dme) {
        switch (dme.getType()) {
            case DriverModelEvent.sSummaryChanged:
            case DriverModelEvent.sCommandChanged:
            case DriverModelEvent.sInitializationChanged:
            case DriverModelEvent.sGroupAdded:
            case DriverModelEvent.sGroupRemoved:
            case DriverModelEvent.sGroupChanged:
            case DriverModelEvent.sPropertyAdded:
            case DriverModelEvent.sPropertyRemoved:
            case DriverModelEvent.sPropertyChanged:
            case DriverModelEvent.sFunctionAdded:
            case DriverModelEvent.sFunctionRemoved:
            case DriverModelEvent.sFunctionChanged:
                setDirty(true);
                break;
            case DriverModelEvent.sPropertyNameChanged:
            case DriverModelEvent.sFunctionNameChanged:
                refireDriverModelChangedEvent(dme);
                setDirty(true);
                break;
            case DriverModelEvent.sGroupNameChanged:
                // Group was renamed: the target holds the old group name
                DriverGroup group = (DriverGroup) dme.getSource();
                String oldGroupName = (String) dme.getTarget();
                groups.remove(oldGroupName);
                groups.put(group.getName(), group);
                groupNames.remove(oldGroupName);
                // Find position where group should be added (insertion sort)
                int index = -1;
                for (int i = 1; i < groupNames.size(); i++) {
                    String name = (String) groupNames.get(i);
                    if (group.getName().compareToIgnoreCase(name) < 0) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    index = groupNames.size();
                }
                groupNames.insertElementAt(group.getName(), index);
                refireDriverModelChangedEvent(dme);
                setDirty(true);
                break;
            default :
                // do nothing
        }
    }

    /**
     * Creates a DOM XML document that represents the DriverModel
     * object as an XML document. 
     *
     * @return a DOM XML document of this DriverModel object
     */
    public Document createDocument() {
        DriverFileWriter writer = new DriverFileWriter(this);
        return writer.createDocument();
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String version) {
        if (fileVersion.compareTo(version) != 0) {
            fileVersion = version;
        }
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        if (this.driverName.compareTo(driverName) != 0) {
            this.driverName = driverName;
        }
    }

    /**
     * Gets the driver type: base or parent/child.
     *
     * @return the driver type: base or parent/child.
     */
    public int getDriverType() {
        return driverType;
    }

    /**
     * Sets the driver type: base or parent/child.
     *
     * @param type the driver type: base or parent/child.
     */
    public void setDriverType(int type) {
        if (driverType != type) {
            driverType = type;
        }
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        if (instrumentType == null || instrumentType.length() == 0) {
            return;
        }
        if (this.instrumentType.compareTo(instrumentType) != 0) {
            this.instrumentType = instrumentType;
            fireDriverModelChangedEvent(DriverModelEvent.sSummaryChanged);
        }
    }

    public String getInstrumentManufacturer() {
        return instrumentManufacturer;
    }

    public void setInstrumentManufacturer(String instrumentManufacturer) {
        if (instrumentManufacturer == null || instrumentManufacturer.length() == 0) {
            return;
        }
        if (this.instrumentManufacturer.compareTo(instrumentManufacturer) != 0) {
            this.instrumentManufacturer = instrumentManufacturer;
            fireDriverModelChangedEvent(DriverModelEvent.sSummaryChanged);
        }
    }

    public String getInstrumentModel() {
        return instrumentModel;
    }

    public void setInstrumentModel(String instrumentModel) {
        if (instrumentModel == null || instrumentModel.length() == 0) {
            return;
        }
        if (this.instrumentModel.compareTo(instrumentModel) != 0) {
            this.instrumentModel = instrumentModel;
            fireDriverModelChangedEvent(DriverModelEvent.sSummaryChanged);
        }
    }

    public String getInstrumentVersion() {
        return instrumentVersion;
    }

    public void setInstrumentVersion(String instrumentVersion) {
        if (instrumentVersion == null || instrumentVersion.length() == 0) {
            return;
        }
        if (this.instrumentVersion.compareTo(instrumentVersion) != 0) {
            this.instrumentVersion = instrumentVersion;
            fireDriverModelChangedEvent(DriverModelEvent.sSummaryChanged);
        }
    }

    public String getIdentifyCommand() {
        return identify;
    }

    public void setIdentifyCommand(String identify) {
        if (this.identify.compareTo(identify) != 0) {
            this.identify = identify;
            fireDriverModelChangedEvent(DriverModelEvent.sCommandChanged);
        }
    }
    public String getResetCommand() {
        return reset;
    }

    public void setResetCommand(String reset) {
        if (this.reset.compareTo(reset) != 0) {
            this.reset = reset;
            fireDriverModelChangedEvent(DriverModelEvent.sCommandChanged);
        }
    }

    public String getSelfTestCommand() {
        return selftest;
    }

    public void setSelfTestCommand(String selftest) {
        if (this.selftest.compareTo(selftest) != 0) {
            this.selftest = selftest;
            fireDriverModelChangedEvent(DriverModelEvent.sCommandChanged);
        }
    }

    public String getErrorCommand() {
        return error;
    }

    public void setErrorCommand(String error) {
        if (this.error.compareTo(error) != 0) {
            this.error = error;
            fireDriverModelChangedEvent(DriverModelEvent.sCommandChanged);
        }
    }

    /**
     * Sets the M-code that is executed when the instrument object is created.
     * If <code>code</code> is empty, then initCreateMCode will be set to
     * DefaultDriverModel.sInitCreateMCode
     *
     * @param code the M-code that is evaluated when the instrument object is created.
     * @see DefaultDriverModel#sInitCreateMCode
     */
    public void setCreateInitMCode(String code) {
        if (code == null || code.length() == 0) {
            initCreateMCode = sInitCreateMCode;
            return;
        }
        if (!initCreateMCode.equals(code)) {
            initCreateMCode = code;
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
        }
    }

    public String getCreateInitMCode() {
        return initCreateMCode;
    }

    public void appendCreateInitMCode(String code) {
        if (code == null || code.length() == 0) {
            return;
        }
        initCreateMCode += code;
        fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
    }

    public void setConnectInitCode(Vector code) {
        if (code == null || code.size() == 0) {
            if (initConnectCode.size() != 0) {
                initConnectCode.clear();
                fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
            }
            return;
        }
        // Check to see if changed
        if (code.size() != initConnectCode.size()) {
            initConnectCode = code;
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
            return;
        }
        for (int i = 0; i < code.size(); i++) {
            // If any are different, the initConnectCode is changed
            if (!code.get(i).equals(initConnectCode.get(i))) {
                initConnectCode = code;
                fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
                break;
            }
        }
    }

    public void setConnectInitCode(String code, int index) {
        if (!code.equals(initConnectCode.get(index))) {
            initConnectCode.setElementAt(code, index);
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
        }
    }

    public Vector getConnectInitCode() {
        return initConnectCode;
    }

    public void appendConnectInitCode(String code) {
        if (code == null || code.length() <= 0) {
            return;
        }
        initConnectCode.add(code);
        fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
    }

    public void removeConnectInitCode(int index) {
        initConnectCode.removeElementAt(index);
        fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
    }

    public void setConnectInitMCode(String code) {
        if (code == null || code.length() == 0) {
            initConnectMCode = sInitConnectMCode;
            return;
        }
        if (!initConnectMCode.equals(code)) {
            initConnectMCode = code;
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
        }
    }

    public String getConnectInitMCode() {
        return initConnectMCode;
    }

    public void appendConnectInitMCode(String code) {
        if (code == null || code.length() == 0) {
            return;
        }
        initConnectMCode += code;
        fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
    }

    public void setConnectInitMCodeForIvi() {
        String code = "\n" +
                      "% NOTE: This code is required to support driver interfaces that are collections.\n" +
                      "%       Deleting or altering this code may prevent device objects using this\n" +
                      "%       driver from operating correctly.\n\n" +
                      "comobj = get(obj, 'Interface');\n" + "\n";
        appendConnectInitMCode(code);
        setConnectInitType(DriverModel.kMCode);
    }

    public void appendConnectInitMCodeForIvi(String interfaceName, String[] collectionNames) {
        String code = "collection = comobj;\n";
        for (int i = 0; i < collectionNames.length; i++) {
            code += "collection = get(collection, '" + collectionNames[i] + "');\n";
        }
        code += "instrgate('privateIviComDriverHelper', 'group', obj, collection, '" +
                interfaceName + "');\n\n";
        appendConnectInitMCode(code);
    }

    public void setConnectInitType(int type) {
        if (initConnectType != type) {
            initConnectType = type;
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
        }
    }

    public int getConnectInitType() {
        return initConnectType;
    }

    public void setDisconnectCode(Vector code) {
        if (code == null || code.size() == 0) {
            if (cleanupCode.size() != 0) {
                cleanupCode.clear();
                fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
            }
            return;
        }
        // Check to see if changed
        if (code.size() != cleanupCode.size()) {
            cleanupCode = code;
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
            return;
        }
        for (int i = 0; i < code.size(); i++) {
            // If any are different, the cleanupCode is changed
            if (!code.get(i).equals(cleanupCode.get(i))) {
                cleanupCode = code;
                fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
                break;
            }
        }
    }

    public void setDisconnectCode(String code, int index) {
        if (!code.equals(cleanupCode.get(index))) {
            cleanupCode.setElementAt(code, index);
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
        }
    }

    public Vector getDisconnectCode() {
        return cleanupCode;
    }

    public void appendDisconnectCode(String code) {
        if (code == null || code.length() <= 0) {
            return;
        }
        cleanupCode.add(code);
        fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
    }

    public void removeDisconnectCode(int index) {
        cleanupCode.removeElementAt(index);
        fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
    }

    public void setDisconnectMCode(String code) {
        if (code == null || code.length() == 0) {
            cleanupMCode = sCleanupMCode;
            return;
        }
        if (!cleanupMCode.equals(code)) {
            cleanupMCode = code;
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
        }
    }

    public String getDisconnectMCode() {
        return cleanupMCode;
    }

    public void setDisconnectType(int type) {
        if (cleanupType != type) {
            cleanupType = type;
            fireDriverModelChangedEvent(DriverModelEvent.sInitializationChanged);
        }
    }

    public int getDisconnectType() {
        return cleanupType;
    }

    /**
     * Gets the driver groups in array form in the order these groups
     * are stored in this object.
     *
     * @return the driver groups in the order stored in this object.
     */
    public DriverGroup[] getGroups() {
        DriverGroup[] groups = new DriverGroup[this.groups.size()];
        for (int i = 0; i < groupNames.size(); i++) {
            groups[i] = (DriverGroup) this.groups.get(groupNames.get(i));
        }
        return groups;
    }

    /**
     * Gets the named driver group from this DriverModel.
     *
     * @param groupName the name of the DriverGroup to get from this DriverModel.
     * @return the named DriverGroup from this DriverModel
     */
    public DriverGroup getGroup(String groupName) {
        return (DriverGroup) groups.get(groupName);
    }

    /**
     * Returns the names of the groups in the order they are stored.
     * The parent group is stored first with the other group names
     * following alphabetically.
     *
     * @return the names of the groups in the order they are stored.
     */
    public Vector getGroupNames() {
        return groupNames;
    }

    public DriverGroup createGroup(String groupName) {
        return new DriverGroup(groupName);
    }

    public int isValidGroupName(String groupName) {
        // Group name must not already be taken
        for (int i = 0; i < groupNames.size(); i++) {
            String name = (String) groupNames.get(i);
            if (name.equalsIgnoreCase(groupName)) {
                return DriverModel.kInvalidNameDuplicate;
            }
        }
        // Group name must not be used as a property in the parent group
        DriverGroup parentGroup = (DriverGroup) groups.get("parent");
        Vector parentProperties = parentGroup.getPropertyNames();
        for (int i = 0; i < parentProperties.size(); i++) {
            String name = (String) parentProperties.get(i);
            if (name.equalsIgnoreCase(groupName)) {
                return DriverModel.kInvalidNameGroupDuplicateOfProperty;
            }
        }
        // Group name must not be a base property
        if (getDriverType() == 0) {
            String[] types = ICDevice.BASE_PROPS;
            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(groupName)) {
                    return DriverModel.kInvalidNameReserved;
                }
            }
        }
        // Group name must be a valid variable name
        if (!TMStringUtil.isvarname(groupName)) {
            return DriverModel.kInvalidNameInvalidMatlab;
        }
        return DriverModel.kValidName;
    }

    /**
     * Adds the specified DriverGroup to the driver.
     * Fires a group-added event when the group is new and not the parent group.
     * DriverModel registers as a DriverModelListener for every function.
     *
     * @param group the DriverGroup to add.
     */
    public void add(DriverGroup group) {
        int index = -1;
        String groupName = group.getName();
        if (!groups.containsKey(groupName)) {
            groups.put(groupName, group);
            // If group is the parent group, insert group at beginning of vector
            if (!groupName.equalsIgnoreCase("parent")) {
                // Find position where group should be added (insertion sort)
                for (int i = 1; i < groupNames.size(); i++) {
                    String name = (String) groupNames.get(i);
                    if (groupName.compareToIgnoreCase(name) < 0) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    index = groupNames.size();
                }
                groupNames.insertElementAt(groupName, index);
            } else {
                groupNames.insertElementAt(groupName, 0);
            }
        } else {
            DriverGroup g = (DriverGroup) groups.get(groupName);
            g.merge(group, true);
        }
        // add DriverModel as a listener for all functions in the group
        Vector functions = group.getFunctions();
        for (int i = 0; i < functions.size(); i++) {
            DriverFunction function = (DriverFunction) functions.get(i);
            function.addDriverModelListener(this);
        }
        // add DriverModel as listener for all property changes
        group.addDriverModelListener(this);
        group.setDriverModel(this);
        // fire event (if index >= 0)
        if (index >= 0) {
            fireDriverModelChangedEvent(DriverModelEvent.sGroupAdded, group, index - 1);
        }
    }

    public void remove(DriverGroup group) {
        if (groups.contains(group)) {
            groupNames.remove(group.getName());
            groups.remove(group.getName());
            fireDriverModelChangedEvent(DriverModelEvent.sGroupRemoved, group);
        }
    }

    /**
     * Returns properties from the named group.
     *
     * @param groupName group name from which to retrieve properties.
     * @return properties within the named group.
     */
    public Vector getProperties(String groupName) {
        DriverGroup group = getGroup(groupName);
        if (group != null) {
            return group.getProperties();
        }
        return null;
    }

    /**
     * Returns the named property from the named group.
     *
     * @param propertyName the name of the property to return.
     * @param groupName the group from which to return the property.
     * @return the named DriverProperty from the named DriverGroup.
     */
    public DriverProperty getProperty(String propertyName, String groupName) {
        DriverGroup group = getGroup(groupName);
        if (group != null) {
            Vector properties = group.getProperties();
            for (int i = 0; i < properties.size(); i++) {
                if (((DriverProperty) properties.get(i)).getName().equalsIgnoreCase(propertyName)) {
                    return (DriverProperty) properties.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public Vector getPropertyNames(String groupName) {
        DriverGroup group = getGroup(groupName);
        if (group != null) {
            return group.getPropertyNames();
        }
        return null;
    }

    public Vector getEnumeratedProperties(String groupName) {
        DriverGroup group = getGroup(groupName);
        if (group == null) {
            return new Vector();
        }
        Vector enumeratedProperties = new Vector();
        Vector properties = group.getProperties();
        for (int i = 0; i < properties.size(); i++) {
            DriverProperty property = (DriverProperty) properties.get(i);
            if (property.isEnumeratedProperty()) {
                enumeratedProperties.add(property);
            }
        }
        return enumeratedProperties;
    }

    public Vector getEnumeratedPropertyNames(String groupName) {
        Vector enumeratedProperties = getEnumeratedProperties(groupName);
        if (enumeratedProperties == null) {
            return new Vector();
        }
        Vector enumeratedPropertyNames = new Vector();
        for (int i = 0; i < enumeratedProperties.size(); i++) {
            DriverProperty property = (DriverProperty) enumeratedProperties.get(i);
            enumeratedPropertyNames.add(new String(property.getName()));
        }
        return enumeratedPropertyNames;
    }

    public DriverProperty createProperty(final String name, final DriverGroup group) {
        DriverProperty property = new DriverProperty(name, group);
        property.setConfigureCommand("");
        property.setQueryCommand("");
        property.setDescription("");
        property.setReadOnly("Never");
        property.addPropertyType(new DriverDataType());
        return property;
    }

    public int isValidPropertyName(String propertyName, DriverGroup group) {
        // Base property name may not be used
        if (getDriverType() == 0) {
            String[] types;
            if (group.isParentGroup()) {
                types = ICDevice.BASE_PROPS;
            } else {
                types = ICDeviceChild.BASE_PROPS;
            }
            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(propertyName)) {
                    return DriverModel.kInvalidNameReserved;
                }
            }
            // If parent group, property name must not be be used as a group name
            if (group.isParentGroup()) {
                for (int i = 0; i < groupNames.size(); i++) {
                    String name = (String) groupNames.get(i);
                    if (name.equalsIgnoreCase(propertyName)) {
                        return DriverModel.kInvalidNamePropertyDuplicateOfGroup;
                    }
                }
            }
        }
        // Property name must be a valid variable name
        if (!TMStringUtil.isvarname(propertyName)) {
            return DriverModel.kInvalidNameInvalidMatlab;
        }
        // Driver group must exist
        if (!(containsGroup(group))) {
            return DriverModel.kInvalidNameInvalidGroup;
        }
        // Property name must not already be taken within the group
        return group.isValidPropertyName(propertyName);
    }

    /**
     * Adds the specified DriverProperty to its group.
     * Fires a property-added event after adding the property.
     *
     * @param property the specified DriverProperty to add.
     *
     * @return Returns the index (0-based) of the property added to the driver.
     */
    public int add(DriverProperty property) {
        if (property == null) {
            return -1;
        }
        DriverGroup g = property.getGroup();
        if (!containsGroup(g)) {
            add(g);
        } else {
            g = getGroup(g.getName());
        }
        int index = g.add(property);
        fireDriverModelChangedEvent(DriverModelEvent.sPropertyAdded, property, index);
        return index;
    }

    /**
     * Removes the specified property from its group.
     * Fires a property-removed event after removing
     * the property.  This method does not check to see if the property
     * exists.
     *
     * @param property the specified property to remove.
     */
    public void remove(DriverProperty property) {
        DriverGroup g = property.getGroup();
        g.remove(property);
        fireDriverModelChangedEvent(DriverModelEvent.sPropertyRemoved, property);
    }


    /**
     * Gets the functions in the specified group.
     * Returns the functions in the same order as they are stored in
     * this object.
     *
     * @param group the group from which to get functions.
     * @return the functions in the same order they are stored.
     */
    public Vector getFunctions(DriverGroup group) {
        if (containsGroup(group)) {
            return group.getFunctions();
        } else {
            return null;
        }
    }

    /**
     * Gets the named function from the specified group.
     *
     * @param functionName the name of the function to return
     * @param group the group from which to retrieve the named function
     * @return the named function from the specified group.
     */
    public DriverFunction getFunction(String functionName, DriverGroup group) {
        if (containsGroup(group)) {
            Vector functions = group.getFunctions();
            for (int i = 0; i < functions.size(); i++) {
                if (((DriverFunction) functions.get(i)).getName().equalsIgnoreCase(functionName)) {
                    return (DriverFunction) functions.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the names of functions in the specified group.
     *
     * @param group the group from which to return function names.
     * @return the names of functions in the specified group.
     */
    public Vector getFunctionNames(DriverGroup group) {
        if (containsGroup(group)) {
            return group.getFunctionNames();
        } else {
            return null;
        }
    }

    /**
     * Creates a function with the given name in the specified group.
     *
     * @param functionName the function name
     * @param group the group where the function will be stored.
     * @return a newly created DriverFunction.
     */
    public DriverFunction createFunction(String functionName, DriverGroup group) {
        DriverFunction function = new DriverFunction(functionName, group);
        function.setCodeType(DriverFunction.sCommandType);
        return function;
    }

    public boolean containsGroup(DriverGroup group) {
        DriverGroup g = (DriverGroup) groups.get(group.getName());
        return (g != null);
    }

    public int isValidFunctionName(String functionName, DriverGroup group) {
        // Function name must be a valid method name
        if (!TMStringUtil.ismethodname(functionName)) {
            return DriverModel.kInvalidNameInvalidMatlab;
        }
        // Driver group must exist
        if (!(containsGroup(group))) {
            return DriverModel.kInvalidNameInvalidGroup;
        }
        // Function name must not already be taken within the group
        return group.isValidFunctionName(functionName);
    }

    /**
     * Adds the specified function to its group.
     * Fires a function-added event after adding the function.
     *
     * @param function the specified DriverFunction to add.
     * @return the index (0-based) of the function in the driver.
     */
    public int add(DriverFunction function) {
        if (function == null) {
            return -1;
        }
        DriverGroup g = function.getGroup();
        if (!containsGroup(g)) {
            add(g);
        } else {
            g = getGroup(g.getName());
        }
        int index = g.add(function);
        fireDriverModelChangedEvent(DriverModelEvent.sFunctionAdded, function, index);
        return index;
    }

    /**
     * Removes the specified DriverFunction from its group.
     * Fires a function-removed event after removing
     * the function.  This method does not check to see if the function
     * exists.
     *
     * @param function the specified DriverFunction to remove.
     */
    public void remove(DriverFunction function) {
        DriverGroup g = function.getGroup();
        g.remove(function);
        fireDriverModelChangedEvent(DriverModelEvent.sFunctionRemoved, function);
    }




    /**
     * Adds DriverModelListener to event firing list.
     *
     * @param listener the listener to add
     */
    public void addDriverModelListener(DriverModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes DriverModelListener from event firing list.
     *
     * @param listener the listener to remove
     */
    public void removeDriverModelListener(DriverModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Convenience method which fires DriverModelEvent.of specified type.
     * Used when changes in the model occur.
     *
     * @param type the type of event to fire
     */
    protected void fireDriverModelChangedEvent(int type) {
        fireDriverModelChangedEvent(type, null, 0);
    }

    /**
     * Convenience method which fires DriverModelEvent.of specified type.
     * Used when changes in the model occur.
     *
     * @param type the type of event to fire
     * @param target the target associated with the event
     */
    protected void fireDriverModelChangedEvent(int type, Object target) {
        fireDriverModelChangedEvent(type, target, 0);
    }

    /**
     * Fires DriverModelEvent.of specified type to all appropriate listeners.
     * This method is used when changes in the model occur.
     *
     * @param type the type of event to fire
     * @param target the target associated with the event
     * @param index the index of the target in the model (0-based)
     */
    protected void fireDriverModelChangedEvent(int type, Object target, int index) {
        DriverModelEvent dme = new DriverModelEvent(this, type, target, index);
        for (int i = 0; i < listeners.size(); i++) {
            DriverModelListener dml = (DriverModelListener) listeners.get(i);
            dml.driverStateChanged(dme);
        }
    }

    /**
     * Re-fires DriverModelEvent to all listeners except this object.
     *
     * @param dme the event which needs to be re-fired.
     */
    protected void refireDriverModelChangedEvent(DriverModelEvent dme) {
        for (int i = 0; i < listeners.size(); i++) {
            DriverModelListener dml = (DriverModelListener) listeners.get(i);
            if (!dml.equals(this)) {
                dml.driverStateChanged(dme);
            }
        }
    }

    /**
     * Compares two hashtables to see if they contain
     * the same keys and values.
     *
     * @param n the first hashtable
     * @param o the second hashtable
     * @return true if the keys and values of both parameters <code>n</code> and <code>o</code>
     * are equal, otherwise false.
     */
    public static boolean isEqual(Hashtable n, Hashtable o) {
        // do the simple checks
        if (n == null) {
            if (o == null) {
                return true;
            }
            return false;
        }
        if (o == null) {
            return false;
        }
        if (n.isEmpty()) {
            if (o.isEmpty()) {
                return true;
            }
            return false;
        }
        if (o.isEmpty()) {
            return false;
        }
        // do the more complex checks
        Set keySet1 = n.keySet();
        Set keySet2 = o.keySet();
        if (!keySet1.containsAll(keySet2) || !keySet2.containsAll(keySet1)) {
            return false;
        }
        Iterator iter1 = keySet1.iterator();
        // compare the values stored under each key
        while (iter1.hasNext()) {
            Object key1 = iter1.next();
            Object value1 = o.get(key1);
            Object value2 = n.get(key1);
            if (!value1.equals(value2)) {
                return false;
            }
        }
        return true;
    }

}
