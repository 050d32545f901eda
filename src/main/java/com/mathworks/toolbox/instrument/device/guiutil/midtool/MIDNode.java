/*
 * Gives each node of the tool's tree an integer type code that fixes its capability flags and its
 * icon. The constructor hands name, client and data to BrowserTreeNode and then calls setType,
 * which turns on the flags for that type. getIcon maps the type to one of six icons shared by all
 * nodes. The icons are loaded once by the static initializer from image resources found next to
 * the class.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import javax.swing.ImageIcon;

/**
 *
 * <p>
 * Instrument Driver Wizard
 * </p>
 *
 * <p>
 * The MIDNode class contains the nodes for the MID Tool tree.
 * </p>
 */

public class MIDNode extends BrowserTreeNode {

    /**
     * Type codes 0 to 10; kNumTreeNodeTypes is the count of codes, not a type of its own.
     */
    public final static int kRoot = 0;
    public final static int kSummary = 1;
    public final static int kInitialization = 2;
    public final static int kGroupList = 3;
    public final static int kGroup = 4;
    public final static int kProperty = 5;
    public final static int kFunction = 6;
    public final static int kDevicePropertyList = 7;
    public final static int kDeviceFunctionList = 8;
    public final static int kGroupPropertyList = 9;
    public final static int kGroupFunctionList = 10;
    public final static int kNumTreeNodeTypes = 11;

    /**
     * Holds one of the k type codes; getIcon reads it through getType.
     */
    protected int fType;

    private boolean isRoot = false;
    private boolean isProperty = false;
    private boolean isFunction = false;
    private boolean isEditable = false;
    private boolean isRemoveable = false;
    private boolean isCloneable = false;
    private boolean isDeviceList = false;
    private static ImageIcon sDriverIcon = null;
    private static ImageIcon sSummaryIcon = null;
    private static ImageIcon sInitializationIcon = null;
    private static ImageIcon sGroupIcon = null;
    private static ImageIcon sPropertyIcon = null;
    private static ImageIcon sFunctionIcon = null;

    /* Cached class used to resolve the icon resources */
    static Class midNodeClass;

    static {
        try {
            // Create an image icon for each tree node type
            Class c = midNodeClass;
            if (c == null) {
                // Caches the Class for later reads; a missing class surfaces as
                // NoClassDefFoundError, an Error that the catch below does not handle.
                midNodeClass = c = classForName("com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode");
            }

            // If any load throws, that icon and every later one in this block stay null, so
            // getIcon returns null for their types.
            sDriverIcon = new ImageIcon(c.getResource("resources/driverfile.gif"));
            sSummaryIcon = new ImageIcon(c.getResource("resources/doc_summary.gif"));
            sInitializationIcon = new ImageIcon(c.getResource("resources/doc_init_and_cleanup.gif"));
            sGroupIcon = new ImageIcon(c.getResource("resources/group.gif"));
            sPropertyIcon = new ImageIcon(c.getResource("resources/doc_property.gif"));
            sFunctionIcon = new ImageIcon(c.getResource("resources/doc_function.gif"));
        } catch (Exception e) {
            /* Leave icons blank on error */
        }
    }

    public MIDNode(String name, DriverClient client, int type, Object data) {
        super(name, client, data);
        setType(type);
    }

    public int getType() {
        return fType;
    }

    /**
     * Flags are only turned on here, never cleared, so a node given kProperty and later kGroup
     * keeps isProperty and isCloneable true.
     */
    public void setType(int type) {
        fType = type;
        switch (fType) {
        case kRoot:
            isRoot = true;
            break;
        // Groups are removable and editable but not cloneable; kSummary, kInitialization,
        // kGroupList and the group list types reach the default case with all flags false.
        case kGroup:
            isRemoveable = true;
            isEditable = true;
            break;
        case kFunction:
            isRemoveable = true;
            isFunction = true;
            isEditable = true;
            isCloneable = true;
            break;
        case kProperty:
            isRemoveable = true;
            isProperty = true;
            isEditable = true;
            isCloneable = true;
            break;
        // Both device list types share one flag; they stay neither property nor function nodes.
        case kDevicePropertyList:
        case kDeviceFunctionList:
            isDeviceList = true;
            break;
        default:
        }
    }

    public boolean getEditable() {
        return isEditable;
    }

    /**
     * Maps list and group types to icons, e.g. kGroupPropertyList returns the property icon;
     * kProperty and kFunction nodes have no case and get null.
     */
    public ImageIcon getIcon() {
        ImageIcon i = null;
        switch (getType()) {
        case kRoot:
            i = sDriverIcon;
            break;
        case kSummary:
            i = sSummaryIcon;
            break;
        case kInitialization:
            i = sInitializationIcon;
            break;
        case kGroup:
        case kGroupList:
            i = sGroupIcon;
            break;
        case kDevicePropertyList:
        case kGroupPropertyList:
            i = sPropertyIcon;
            break;
        case kDeviceFunctionList:
        case kGroupFunctionList:
            i = sFunctionIcon;
            break;
        default:
        }
        return i;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean isProperty() {
        return isProperty;
    }

    public boolean isFunction() {
        return isFunction;
    }

    public boolean isDeviceList() {
        return isDeviceList;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isRemoveable() {
        return isRemoveable;
    }

    public boolean isCloneable() {
        return isCloneable;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error for the static initializer.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
