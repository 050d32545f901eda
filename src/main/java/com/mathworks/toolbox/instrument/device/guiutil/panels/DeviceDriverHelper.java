package com.mathworks.toolbox.instrument.device.guiutil.panels;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.util.Vector;

import javax.swing.ListModel;

/**
 * Commonly used functions for Property and Function panel classes to access device 
 * drivers.
 */
public class DeviceDriverHelper {
    /**
     * stepType takes SET or GET. In SET mode the property list drops read-only properties; in GET
     * mode it adds InstrumentModel to the device object's list.
     */
    protected final static int SET = 0;
    protected final static int GET = 1;
    private final static String NO_HELP_FCN = "No help is defined for this function.";
    private final static String NO_HELP_PROP = "No help is defined for this property.";
    protected final static String TAB = "    ";

    /** Set up variables for use with LabelList used by the Function and Property panel. */
    private Parser parser = null;
    /**
     * Sorted once, in the constructor. Group headers and label slots after "parent" follow this
     * order.
     */
    private String[] groupNames;

    protected String driverName = "";
    /**
     * Recorded when a property or function list is first built. Later calls that reuse the cached
     * list leave it unchanged.
     */
    protected long driverLastModified = 0;

    /** Function panel variables. */
    protected Vector functions = null;
    protected int[] functionLabelLocations;
    protected String[] functionLabelNames;
    protected int numOfFunctionGroups = 0;

    /** Property panel variables. */
    protected Vector properties = null;
    protected int[] propertyLabelLocations;
    protected String[] propertyLabelNames;
    protected int numOfPropertyGroups = 0;

    protected int stepType = GET;

    /**
     * Must match the three names added in getFunctionListData and the names checked in
     * getFunctionDefinition and getFunctionHelp.
     */
    private String[] defaultFunctionNames = {"devicereset", "geterror", "selftest"};

    /**
     * Creates <code>DeviceDriverHelper</code>.
     */
    public DeviceDriverHelper(Parser parser) {
        this.parser = parser;

        /** Extract group names and sort them. */
        this.groupNames = TMStringUtil.sort(TMStringUtil.vector2StringArray(this.parser.getPropertyGroups()));
    }

    /** Returns the driver parser. */
    protected Parser getParser() {
        return this.parser;
    }

    /** Returns the group names for the particular driver. */
    protected String[] getGroupNames() {
        getParser();

        return this.groupNames;
    }

    /** Returns the date of the device driver. */
    protected long getDriverDate() {
        // File.lastModified gives 0 when the file cannot be read.
        return new File(this.driverName).lastModified();
    }

    /**
     * Adds content of <code>Vector</code> to <code>vectorToExpand</code>.
     */
    protected int addToVector(Vector vectorToExpand, Vector vectorToAdd, String groupName) {
        // Returns the number of members added. A null or empty vectorToAdd adds nothing, not even
        // the header. Callers use a zero return to skip registering a label for that group.
        int num = 0;

        if ((vectorToAdd != null) && (vectorToAdd.size() != 0)) {
            num = vectorToAdd.size();

            /** Add group header to vector. */
            vectorToExpand.add(groupName);

            /** Add content of vectorToAdd to vectorToExpand. */
            for (int i = 0; i < num; i++) {
                vectorToExpand.add(TAB + vectorToAdd.elementAt(i));
            }
        }

        return num;
    }

    /**
     * Returns the size of the specified group.
     */
    public int getGroupSize(String groupName) {
        return parser.getGroupSize(groupName);
    }

    /**
     * Returns the objects name of the specified group/index.
     */
    public String getGroupCommandNameAt(String groupName, int objIndex) {
        return parser.getGroupCommandNameAt(groupName, objIndex);
    }

    /**
     * Returns the formatted text describing property.
     */
    protected String updateHtml(String text) {
        // Only the first separator stays in place. Every later one that does not directly follow
        // the previous one becomes a paragraph break. With S as a one-character separator, "aSbSc"
        // becomes "<p>aSb</p> <p>c</p>". Text with no separator becomes "<p>text</p>".
        String updatedText = text;

        /**
         * Each LINESEP after the first one, unless it directly follows the
         * previous one, is translated into a paragraph break.
         */
        updatedText = "<p>" + updatedText;

        int firstIndex, nextIndex, prevIndex;
        firstIndex = updatedText.indexOf(TMStringUtil.LINESEP);
        nextIndex = firstIndex;

        while (nextIndex != -1) {
            prevIndex = nextIndex;
            nextIndex = updatedText.indexOf(TMStringUtil.LINESEP, nextIndex + 1);

            // A separator right after the previous one is left alone, so a doubled separator
            // yields one break, not an empty paragraph.
            if ((nextIndex - 1 != prevIndex) && (nextIndex != -1)) {
                // Only one character is dropped at nextIndex.
                updatedText = updatedText.substring(0, nextIndex) + "</p> <p>" + updatedText.substring(nextIndex + 1);
                nextIndex += "</p> <p>".length() - 1;
            }
        }

        /** Close the last paragraph. */
        updatedText = updatedText + "</p>";

        return updatedText;
    }

    /**
     * Returns the <code>Vector</code> containing property list for a particular group.
     */
    public Vector getPropertyListData() {
        /** Return property list if it has already been created. */
        if (this.properties != null) return this.properties;

        /** Reset device driver date. */
        this.driverLastModified = getDriverDate();

        /** Initialize and set up property list and label variables. */
        this.properties = new Vector();
        String[] localGroupNames = getGroupNames();
        // One slot for "parent" plus one per group. Only the first numOfPropertyGroups slots are
        // filled. Unused int slots stay 0, the same as the parent location, so header checks that
        // scan the whole array still give correct answers.
        this.propertyLabelLocations = new int[localGroupNames.length + 1];
        this.propertyLabelNames = new String[localGroupNames.length + 1];
        this.numOfPropertyGroups = 0;

        /** Create parent object property entries. */
        Vector sublist;
        Vector ppty = getParser().getProperties("parent");

        // The parser's vector is cloned because removeReadOnlyProperties empties the vector it is
        // given. The parser's vector must not be modified.
        if (ppty == null)
            sublist = new Vector();
        else
            sublist = (Vector) ppty.clone();

        /** Add InstrumentModel to group list to allow read and get/set. */
        if (this.stepType == GET)
            sublist.add("InstrumentModel");  //For Getting
        else
            /** Remove read only properties. */
            sublist = this.removeReadOnlyProperties(sublist, "parent");

        /** Sort individual group's property list. */
        sublist = TMStringUtil.stringArray2Vector(TMStringUtil.sort(TMStringUtil.vector2StringArray(sublist)));

        /** Add individual group's property list to Vector. */
        addToVector(this.properties, sublist, "Device object properties:");
        // "parent" is always registered at index 0, even if its sublist ended up empty and no
        // header was added.
        this.propertyLabelNames[this.numOfPropertyGroups] = "parent";
        this.propertyLabelLocations[this.numOfPropertyGroups] = 0;
        this.numOfPropertyGroups += 1;

        /** Loop through each group. */
        for (int i = 0; i < localGroupNames.length; i++) {
            /** Current end of check list. */
            int listEnd = this.properties.size();
            String groupHeader = localGroupNames[i] + " group object properties:";
            ppty = getParser().getProperties(localGroupNames[i]);

            if (ppty != null) {
                /** Get individual group's property list. */
                sublist = (Vector) ppty.clone();

                /** Remove read only properties. */
                if (this.stepType == SET)
                    sublist = this.removeReadOnlyProperties(sublist, localGroupNames[i]);

                // Groups that end up with no entries get no header and no label slot. As a result,
                // label indices do not line up with localGroupNames.
                if (addToVector(this.properties, sublist, groupHeader) != 0 ) {
                    /** Add group name if the group has entries. */
                    this.propertyLabelNames[this.numOfPropertyGroups] = localGroupNames[i];
                    this.propertyLabelLocations[this.numOfPropertyGroups] = listEnd;
                    this.numOfPropertyGroups += 1;
                }
            }
        }

        return this.properties;
    }

    /**
     * Returns the <code>Vector</code> in <code>ppty</code> with the read only
     * properties removed.
     */
    protected Vector removeReadOnlyProperties(Vector ppty, String groupName) {
        // Consumes ppty: it is empty on return. Every name must have a PropertyDefinition in
        // groupName, because getReadOnly is called on it directly.
        Vector temp = new Vector();
        String propertyName;

        while (ppty.size() > 0) {
            /** Examine property. */
            propertyName = (String) ppty.elementAt(0);
            PropertyDefinition pptyInfo = (PropertyDefinition) this.getParser().getPropertyInformation(propertyName, groupName);

            /** Store property if it is not read only. */
            if ((pptyInfo.getReadOnly()).equals("always") == false) {
                temp.add(propertyName);
            }

            /** Remove first element. */
            ppty.removeElementAt(0);
        }

        return temp;
    }

    /**
     * Returns the top level index of the property item specified by
     * <code>itemName</code> and <code>groupName</code>.
     */
    protected int getPropertyIndex(String itemName, String groupName,
                                   ListModel itemList) {
        // Needs getPropertyListData to have run, so that the label arrays are filled.
        for (int i = 0; i < this.numOfPropertyGroups; i++) {
            if (groupName.equals(this.propertyLabelNames[i])) {
                int listItem = this.propertyLabelLocations[i];
                int listEnd = itemList.getSize();

                /**
                 * Determine list bound. A labelLocation corresponds to the beginning
                 * of the list of a group.
                 */
                if (i != this.numOfPropertyGroups - 1)
                    listEnd = this.propertyLabelLocations[i + 1];

                /** Matching string includes TAB. */
                itemName = TAB + itemName;

                /** Iterate through list to see if property exists. */
                while (listItem < listEnd) {
                    if (itemName.equals(itemList.getElementAt(listItem)))
                        return listItem;
                    else
                        listItem++;
                }

                /** Property was not found. */
                return -1;
            }
        }

        /** <groupName> is not an existing group. */
        return -1;
    }

    /**
     * Returns the group name which contains the property specified by
     * <code>groupIndex</code>.
     */
    public String getSelectedPropertyGroup(int groupIndex) {
        // Needs groupIndex >= 0 and a built list. The first label location is 0, so i is never 0
        // when the break is taken. A negative index would read label -1.
        int item;

        /** Search property groups. */
        String groupName = this.propertyLabelNames[this.numOfPropertyGroups - 1];

        for (int i = 0; i < this.numOfPropertyGroups; i++) {
            item = this.propertyLabelLocations[i];

            if (item > groupIndex) {
                groupName = this.propertyLabelNames[i - 1];
                break;
            }
        }

        return groupName;
    }

    /**
     * Returns the property name corresponding to <code>listIndex</code>.
     */
    public String getProperty(int listIndex) {
        int item;
        String temp = (String) this.properties.elementAt(listIndex);

        // Headers are returned unchanged. Member entries lose their TAB indent. Scanning the whole
        // array is safe because unused slots hold 0, which is the parent header.
        for (int i = 0; i < this.propertyLabelLocations.length; i++) {
            item = this.propertyLabelLocations[i];

            if (listIndex == item)
                return temp;
        }

        /** Remove TAB. */
        return temp.substring(TAB.length());
    }

    /**
     * Returns <code>true</code> if <code>listIndex</code> corresponds to a header
     * entry.
     */
    public boolean isPropertyHeader(int listIndex) {
        int item;

        for (int i = 0; i < this.propertyLabelLocations.length; i++) {
            item = this.propertyLabelLocations[i];

            if (item == listIndex)
                return true;
        }

        return false;
    }

    /**
     * Displays help information describing property for selected row using
     * <code>TMHelpViewer</code>.
     */
    public void showPropertyHelp(int selectedIndex) {
        // Relies on the property list having been built. The help text gets a second <html>
        // wrapper here.
        String groupName = getSelectedPropertyGroup(selectedIndex);
        String helpInfo = getPropertyHelp(groupName, selectedIndex);
        helpInfo = "<html>" + helpInfo + "</html>";
        TMHelpViewer theHelpViewer = TMHelpViewer.getInstance();
        theHelpViewer.update(helpInfo, getProperty(selectedIndex) + " Help");
        theHelpViewer.addToFrame();
    }

    /**
     * Returns the formatted text describing property for selected row.
     */
    public String getPropertyHelp(String groupName, int listIndex) {
        /** Determine if entry is a header or a property. */
        String helpText;

        if (isPropertyHeader(listIndex)) {
            // The device-object header has no help text, only an empty html document.
            if (groupName.equals("parent")) {
                helpText = "<html>" + "</html>";

                return helpText;
            }

            /**
             * Get help text from device driver file. If help does not exist use
             * the default group help.
             */
            String tempString = getParser().getGroupDescription(groupName);

            if (tempString == null || tempString.equals("")) {
                /** Formulate element description. */
                tempString = groupName.substring(0, 1).toUpperCase();
                tempString += groupName.substring(1).toLowerCase();

                helpText = getGroupHelp(tempString);
            } else {
                helpText = updateHtml(tempString);
            }
        } else {
            helpText = getProperty(listIndex);

            /**
             * InstrumentModel is not part of the device driver information.
             * Use generic help text.
             */
            if (helpText.equals("InstrumentModel"))
                return getInstrumentModelHelp();

            /**
             * Get help text from device driver file. If help does not exist enter
             * shortened help message.
             */
            PropertyDefinition pptyInfo = (PropertyDefinition) getParser().getPropertyInformation(helpText, groupName);
            helpText = pptyInfo.getDescription();

            // An empty description falls back to a plain message.
            if (helpText == null || helpText.equals(""))
                helpText = NO_HELP_PROP;
            else
                helpText = updateHtml(helpText);
        }

        return helpText;
    }

    /**
     * Returns <code>true</code> if help exists for the property corresponding to
     * <code>listIndex</code>.
     */
    public boolean isPropertyHelpDefined(String groupName, int listIndex) {
        String helpText = getPropertyHelp(groupName, listIndex);

        // Driver descriptions pass through updateHtml and so start with "<p>". Only the fallback
        // text can equal NO_HELP_PROP.
        if (helpText.equals(NO_HELP_PROP))
            return false;
        else
            return true;
    }

    /**
     * Returns the generic help text for Instrument Model property.
     */
    private String getInstrumentModelHelp() {
        String helpText = "<p>INSTRUMENTMODEL  string  (read only) </p><p> </p><p>Indicate the instrument model the object is connected to.</p><p> </p><p>InstrumentModel returns the information returned by the instrument identification command, e.g. *IDN?, *ID?.</p>";

        return helpText;
    }

    /**
     * Returns generic help text for a group.
     */
    private String getGroupHelp(String groupName) {
        String helpText = "<p>" + groupName.toUpperCase() + " vector of device "
                + groupName.toLowerCase() + " objects (read only)</p>"
                + "<p> </p>" + "<p>   " + groupName + " is a vector of all the device "
                + groupName.toLowerCase() + " objects contained by"
                + "a device object. When a device object is created, all the available "
                + groupName.toLowerCase() + "" + "objects (as defined by the device driver) are added.</p>"
                + "<p> </p>" + "<p>" + groupName + " is used to reference one or more individual "
                + groupName.toLowerCase() + " objects. To  " + "reference a "
                + groupName.toLowerCase() + " object, you must know its hardware index. The hardware"
                + "index is given by the HwIndex property. For example, you must use " + groupName + ""
                + "with the appropriate indices when configuring "
                + groupName.toLowerCase() + " property values.</p>";

        return helpText;
    }

    /**
     * Returns the <code>PropertyConstraint[]</code> for the specified property.
     */
    public PropertyConstraint[] getPropertyConstraints(String groupName, String propertyName) {
        PropertyDefinition pptyInfo = (PropertyDefinition) getParser().getPropertyInformation(propertyName, groupName);

        return pptyInfo.getValidConstraints(getParser());
    }

    /**
     * Returns <code>true</code> if the property is read only.
     */
    public boolean isPropertyReadOnly(String groupName, String propertyName) {
        /** InstrumentModel is a read only field. */
        if (propertyName.equals("InstrumentModel"))
            return true;
        else {
            PropertyDefinition pptyInfo = (PropertyDefinition) this.getParser().getPropertyInformation(propertyName, groupName);

            // The same "always" rule is used by removeReadOnlyProperties.
            return ((pptyInfo.getReadOnly()).equals("always") ? true : false);
        }
    }

    /**
     * Returns <code>true</code> if property name is part of default property set.
     */
    public boolean isDefaultPropertyName(String propertyName, String groupName) {
        // Only InstrumentModel in "parent" counts as a default property.
        if (groupName.equals("parent") == false)
            return false;

        return propertyName.equals("InstrumentModel");
    }

    /**
     * Returns the <code>Vector</code> containing function list for a particular
     * group.
     */
    public Vector getFunctionListData() {
        /** Return function list if it has already been created. */
        if (this.functions != null) return this.functions;

        /** Reset device driver date. */
        this.driverLastModified = this.getDriverDate();

        /** Initialize and set up function list and label variables. */
        this.functions = new Vector();
        String[] localGroupNames =	getGroupNames();
        // Sized and filled the same way as the property label arrays. Unused slots stay 0.
        this.functionLabelLocations = new int[localGroupNames.length + 1];
        this.functionLabelNames = new String[localGroupNames.length + 1];
        this.numOfFunctionGroups = 0;

        /** Create parent object function entries. */
        Vector sublist;
        Vector ppty = getParser().getMethods("parent");

        if (ppty == null)
            sublist = new Vector();
        else
            sublist = (Vector) ppty.clone();

        /** Add default commands to top group list. */
        sublist.add("devicereset");
        sublist.add("geterror");
        sublist.add("selftest");

        /** Sort individual group's function list. */
        sublist = TMStringUtil.stringArray2Vector(TMStringUtil.sort(TMStringUtil.vector2StringArray(sublist)));

        /** Add individual group's function list to Vector. */
        addToVector(this.functions, sublist, "Device object functions:");
        this.functionLabelNames[this.numOfFunctionGroups] = "parent";
        this.functionLabelLocations[this.numOfFunctionGroups] = 0;
        this.numOfFunctionGroups += 1;

        /** Loop through each group. */
        for (int i = 0; i < localGroupNames.length; i++) {
            /** Current end of check list. */
            int listEnd = this.functions.size();
            String groupHeader = localGroupNames[i] + " group object functions:";

            // The parser's vector is not cloned here because addToVector only reads it.
            if (addToVector(this.functions, getParser().getMethods(localGroupNames[i]), groupHeader) != 0 ) {
                /** Add group name if the group has entries. */
                this.functionLabelNames[this.numOfFunctionGroups] = localGroupNames[i];
                this.functionLabelLocations[this.numOfFunctionGroups] = listEnd;
                this.numOfFunctionGroups += 1;
            }
        }

        return this.functions;
    }

    /**
     * Returns the top level index of the function item specified by
     * <code>itemName</code> and <code>groupName</code>.
     */
    protected int getFunctionIndex(String itemName, String groupName,
                                   ListModel itemList) {
        for (int i = 0; i < this.numOfFunctionGroups; i++) {
            if (groupName.equals(this.functionLabelNames[i])) {
                int listItem = this.functionLabelLocations[i];
                int listEnd = itemList.getSize();

                /**
                 * Determine list bound. A labelLocation corresponds to the beginning
                 * of the list of a group.
                 */
                if (i != this.numOfFunctionGroups - 1)
                    listEnd = this.functionLabelLocations[i + 1];

                /** Matching string includes TAB. */
                itemName = TAB + itemName;

                /** Iterate through list to see if function exists. */
                while (listItem < listEnd) {
                    if (itemName.equals(itemList.getElementAt(listItem)))
                        return listItem;
                    else
                        listItem++;
                }

                /** Function was not found. */
                return -1;
            }
        }

        /** <groupName> is not an existing group. */
        return -1;
    }

    /**
     * Returns the group name which contains the function specified by
     * <code>groupIndex</code>.
     */
    public String getSelectedFunctionGroup(int groupIndex) {
        int item;

        /** Search function groups. */
        String groupName = this.functionLabelNames[this.numOfFunctionGroups - 1];

        for (int i = 0; i < this.numOfFunctionGroups; i++) {
            item = this.functionLabelLocations[i];

            if (item > groupIndex) {
                groupName = this.functionLabelNames[i - 1];
                break;
            }
        }

        return groupName;
    }

    /**
     * Returns the function definition corresponding to <code>listIndex</code>.
     */
    public String getFunctionDefinition(String groupName, int listIndex) {
        String temp = getFunction(listIndex);

        // Built-in commands have no parser definition and must be handled before the parser
        // lookup. The name match ignores groupName.
        if (temp.equals("devicereset"))
            return "devicereset(OBJ)";
        else if (temp.equals("geterror"))
            return "MSG = geterror(OBJ)";
        else if (temp.equals("selftest"))
            return "OUT = selftest(OBJ)";

        return getParser().getMethodDefinition(temp, groupName).getInvokeCommand();
    }

    /**
     * Returns the formatted text describing function for <code>listIndex</code>.
     */
    public String getFunctionHelp(String groupName, int listIndex) {
        /** Determine if entry is a header or a function. */
        String helpText;

        if (isFunctionHeader(listIndex)) {
            if (groupName.equals("parent")) {
                helpText = "<html>" + "</html>";

                return helpText;
            }

            /**
             * Get help text from device driver file. If help does not exist use
             * the default group help.
             */
            String tempString = getParser().getGroupDescription(groupName);

            if (tempString == null || tempString.equals("")) {
                /** Formulate element description. */
                tempString = groupName.substring(0, 1).toUpperCase();
                tempString += groupName.substring(1).toLowerCase();

                helpText = getGroupHelp(tempString);
            } else {
                helpText = updateHtml(tempString);
            }
        } else {
            /**
             * DeviceReset, GetError, and SelfTest are not part of the device
             * driver information. Use generic help text.
             */
            helpText = getFunction(listIndex);

            // The built-ins get fixed help text. Any other name must have a method definition in
            // groupName.
            if (helpText.equals("devicereset"))
                helpText = getDeviceResetHelp();
            else if (helpText.equals("geterror"))
                helpText = getGetErrorHelp();
            else if (helpText.equals("selftest"))
                helpText = getSelfTestHelp();
            else {
                /** Get help text from device driver file. */
                helpText = getParser().getMethodDefinition(helpText, groupName).getDescription();

                // An empty description falls back to NO_HELP_FCN. Descriptions found in the driver
                // get "<p>" added by updateHtml, so only the fallback matches in
                // isFunctionHelpDefined.
                if (helpText == null || helpText.equals(""))
                    helpText = NO_HELP_FCN;
                else
                    helpText = updateHtml(helpText);
            }
        }

        return helpText;
    }

    /**
     * Returns <code>true</code> if help exists for the function corresponding to
     * <code>listIndex</code>.
     */
    public boolean isFunctionHelpDefined(String groupName, int listIndex) {
        String helpText = getFunctionHelp(groupName, listIndex);
        return !(helpText.equals(NO_HELP_FCN));
    }

    /**
     * Returns the function name corresponding to <code>listIndex</code>.
     */
    public String getFunction(int listIndex) {
        int item;
        String temp = (String) this.functions.elementAt(listIndex);

        // Headers are returned as-is. Members lose their TAB indent.
        for (int i = 0; i < this.functionLabelLocations.length; i++) {
            item = this.functionLabelLocations[i];

            if (listIndex == item)
                return temp;
        }

        /** Remove TAB. */
        return temp.substring(TAB.length());
    }

    private String getDeviceResetHelp() {
        String helpText = "<p>DEVICERESET Reset instrument.</p><p> </p><p>DEVICERESET(OBJ) resets the instrument associated with device object, OBJ. </p>";

        return helpText;
    }

    private String getGetErrorHelp() {
        String helpText = "<p>GETERROR Check and return error message from instrument.</p><p> </p><p>MSG = GETERROR(OBJ) checks the instrument associated with device object, OBJ, for an error message and returns to MSG. The interpretation of MSG will vary based on the instrument.</p>";

        return helpText;
    }

    private String getSelfTestHelp() {
        String helpText = "<p>SELFTEST Run the instrument self-test.</p><p> </p><p>OUT = SELFTEST(OBJ) runs the self-test for the instrument associated with device object, OBJ and returns the result of the self-test to OUT. OUT will vary based on the instrument.</p>";

        return helpText;
    }

    /**
     * Returns <code>true</code> if <code>listIndex</code> corresponds to a header
     * entry.
     */
    public boolean isFunctionHeader(int listIndex) {
        int item;

        // Scanning the full array is safe because unused slots equal 0, the parent header.
        for (int i = 0; i < this.functionLabelLocations.length; i++) {
            item = this.functionLabelLocations[i];

            if (item == listIndex)
                return true;
        }

        return false;
    }

    /**
     * Returns <code>true</code> if function name is part of default function set.
     */
    public boolean isDefaultFunctionName(String functionName, String groupName) {
        // Built-in commands are only default in the "parent" group.
        if (groupName.equals("parent") == false)
            return false;

        for (int i = 0; i < this.defaultFunctionNames.length; i++) {
            if (this.defaultFunctionNames[i].equals(functionName))
                return true;
        }

        return false;
    }

    /**
     * Displays help information describing function for selected row using
     * <code>TMHelpViewer</code>.
     */
    public void showFunctionHelp(int selectedIndex) {
        String groupName = getSelectedFunctionGroup(selectedIndex);
        String helpInfo = getFunctionHelp(groupName, selectedIndex);
        helpInfo = "<html>" + helpInfo + "</html>";

        TMHelpViewer theHelpViewer = TMHelpViewer.getInstance();
        theHelpViewer.update(helpInfo, getFunction(selectedIndex) + " Help");

        theHelpViewer.addToFrame();
    }
}
