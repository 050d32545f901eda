/*
 * Builds the small icon buttons of a title bar (dock, undock, minimize, maximize, restore, close),
 * each with a tooltip and icons that reflect its type, its active state and the platform look. The
 * int type picks a slot in several parallel static arrays built once in the static block:
 * commands, tips, icon file names and name parts. updateIcons asks getIcon for each state it
 * needs. getIcon looks the icon up in a cache shared by all instances, keyed by IconData, and
 * calls createIcon on a miss. createIcon either loads a colour-specific XP image or loads a plain
 * image and recolours it.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJButton;
import com.mathworks.util.PlatformInfo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Functional customized button for <code>TitleBar</code> buttons.
 *
 */

public class DTTitleButton extends MJButton {

    // Fields
    // ---------------------------------------------------------------
    private ActionListener fListener;
    /**
     * Index into the parallel static arrays, so it must be one of the type constants 0 to 5.
     */
    private int            fType;
    /**
     * When true, updateIcons uses the current size as the icon size; otherwise it uses the -1
     * default.
     */
    private boolean        fScalingEnabled;
    /**
     * Together with the Windows XP appearance, this selects skinned XP images, no border and
     * hot/pressed icons instead of fly-over styling.
     */
    private boolean        fIsExternal;
    private boolean        fIsActive;
    /**
     * When null the generic tooltip is used; otherwise the name is put into the specific tooltip.
     */
    private String         fTargetName;

    // Class variables
    // ---------------------------------------------------------------
    private static HashMap           sIconCache = new HashMap(12);
    /**
     * Reusable lookup key, mutated only while holding the sIconCache lock, so lookups allocate no
     * key on a cache hit.
     */
    private static IconData          sTargetIconData = new IconData();
    private static Insets            sDefaultMargin = new Insets(0,-1,0,0);
    /**
     * The -1 width and height only make the cache key differ from scaled sizes; createIcon always
     * loads the image at its natural size.
     */
    private static final int         DEFAULT_WIDTH = -1;
    private static final int         DEFAULT_HEIGHT = -1;
    private static final Insets      NO_MARGIN =
                                         new Insets(0, 0, 0, 0);
    static final int                 DOCK = 0;
    static final int                 UNDOCK = 1;
    static final int                 MINIMIZE = 2;
    static final int                 MAXIMIZE = 3;
    static final int                 RESTORE = 4;
    static final int                 CLOSE = 5;
    static final String              DOCK_COMMAND = "Dock";
    static final String              UNDOCK_COMMAND = "Undock";
    static final String              MINIMIZE_COMMAND = "Minimize";
    static final String              MAXIMIZE_COMMAND = "Maximize";
    static final String              RESTORE_COMMAND = "Restore";
    static final String              CLOSE_COMMAND = "Close";

    // Private Class Constants
    private static final int         NORMAL = 0;
    private static final int         INACTIVE = 1;
    private static final int         PRESSED = 2;
    private static final int         HOT = 3;

    /**
     * Indexes into sColorName, chosen in createIcon from the XP colour scheme.
     */
    private static final int         BLUE = 0;
    private static final int         GREEN = 1;
    private static final int         SILVER = 2;

    // Static Class Arrays and variables
    private static final String[]    sCommands;
    private static final String[]    sGenericTip;
    private static final String[]    sSpecificTip;
    private static String[]          sIconFilename;
    private static String[]          sTypeName;
    private static String[]          sColorName;
    private static String[]          sStateName;

    static {

        // Adjust the look of the inset for Motif L&F
        if (UIManager.getLookAndFeel().getClass().getName().equals(
                "com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
            sDefaultMargin = new Insets(1, 2, 1, 2);
        }
        // Adjust the look of the inset for Mac L&F
        else if (PlatformInfo.isMacintosh()) {
            sDefaultMargin = new Insets(0, 2, 0, 2);
        }

        // Set up a static member variable array for actions (one instance of
        // each type of button), and translate tool tip texts.
        sCommands = new String[] { DOCK_COMMAND,
                                   UNDOCK_COMMAND,
                                   MINIMIZE_COMMAND,
                                   MAXIMIZE_COMMAND,
                                   RESTORE_COMMAND,
                                   CLOSE_COMMAND };

        // Each tip array has the same order as the type constants, so sGenericTip[CLOSE] is the
        // close tip.
        sGenericTip = new String[] { Desktop.sRes.getString("tooltip.Dock"),
                                     Desktop.sRes.getString("tooltip.Undock"),
                                     Desktop.sRes.getString("tooltip.Minimize"),
                                     Desktop.sRes.getString("tooltip.Maximize"),
                                     Desktop.sRes.getString("tooltip.Restore"),
                                     Desktop.sRes.getString("tooltip.Close") };

        sSpecificTip = new String[] { Desktop.sRes.getString("tooltip.DockThis"),
                                      Desktop.sRes.getString("tooltip.UndockThis"),
                                      Desktop.sRes.getString("tooltip.MinimizeThis"),
                                      Desktop.sRes.getString("tooltip.MaximizeThis"),
                                      Desktop.sRes.getString("tooltip.RestoreThis"),
                                      Desktop.sRes.getString("tooltip.CloseThis") };

        sIconFilename = new String[] { "dock.gif",
                                       "undock.gif",
                                       "minimize.gif",
                                       "maximize.gif",
                                       "restore.gif",
                                       "closebox.gif" };
        sTypeName = new String[] { "dock",
                                   "undock",
                                   "minimize",
                                   "maximize",
                                   "restore",
                                   "close" };
        sColorName = new String[] { "blue",
                                    "green",
                                    "silver" };
        // Indexed by state: NORMAL adds no suffix to an XP file name, while the others add one.
        // For example, green, close and PRESSED give "xpgreenclosepressed.gif".
        sStateName = new String[] { "",
                                    "inactive",
                                    "pressed",
                                    "hot" };
    }

    DTTitleButton(int nType) {
        this(nType, null, false);
    }

    /**
     * The order matters: getTip reads fTargetName and fType, so both must be set before
     * setToolTipText; updateIcons reads fIsExternal through getIconColor.
     */
    DTTitleButton(int nType, String name, boolean external) {
        // Save instance variables
        fType = nType;
        fTargetName = name;
        fIsExternal = external;

        // Keep button out of focus traversal
        setFocusTraversable(false);
        setDefaultCapable(false);

        // Initialize button properties
        setActionCommand(sCommands[nType]);
        setToolTipText(getTip());

        // External XP buttons draw only their skinned images, so border, margin and opacity are
        // removed.
        if (this.fIsExternal && PlatformInfo.useWindowsXPAppearance()) {
            setBorder(null);
            setBorderPainted(false);
            setMargin(NO_MARGIN);
            setOpaque(false);
        } else {
            setMargin(sDefaultMargin);
        }


        // Explicitly set background color and opacity level for Mac.
        if (PlatformInfo.isMacintosh()) {
            setBorderPainted(false);
            setBackground(new Color(0, 0, 0, 0));
            setOpaque(false);
        }
        else if (!fIsExternal) setFlyOverAppearance(true);

        // With scaling on, the size is still zero here, so icons are left to a later updateIcons
        // call.
        if (!fScalingEnabled) {
            updateIcons();
        }
    }

    /**
     * Setting the same type is a no-op; otherwise the command, name (for example "CloseButton"),
     * icons and tip are all refreshed to match.
     */
    void setType(int nType) {
        if (fType == nType) {
            return;
        }

        // Update properties
        fType = nType;
        setActionCommand(sCommands[nType]);
        setName(sCommands[nType] + "Button");

        // Update icons
        updateIcons();

        // Update tips
        setToolTipText(getTip());
    }

    int getType() {
        return fType;
    }

    /**
     * Switches the main icon between NORMAL (active) and INACTIVE; icons are rebuilt only on a
     * real change.
     */
    void setActive(boolean bActive) {
        if (bActive != fIsActive) {
            fIsActive = bActive;
            updateIcons();
        }
    }

    /**
     * Compares references, so an equal string held in a different object still refreshes the
     * tooltip.
     */
    void setTargetName(String sName) {
        if (fTargetName == sName) {
            return;
        }

        fTargetName = sName;
        setToolTipText(getTip());
    }

    /**
     * Only the most recent listener is kept in fListener, while the superclass still registers
     * every listener added. An MJAbstractAction with a component name also names the button, for
     * example "Close" gives "CloseButton".
     */
    public void addActionListener(ActionListener listener) {
        fListener = listener;
        if (listener instanceof MJAbstractAction
                && (((MJAbstractAction)listener).getComponentName() != null)) {
            setName(((MJAbstractAction)listener).getComponentName() + "Button");
        }
        super.addActionListener(listener);
    }

    public ActionListener getActionListener() {
        return fListener;
    }

    /**
     * Listeners run first; then the fly-over border, shown while the mouse is over the button, is
     * hidden again after the click.
     */
    protected void fireActionPerformed(final ActionEvent nAE) {
        super.fireActionPerformed(nAE);

        if (hasFlyOverAppearance()) {
            // Get rid of the border.
            setBorderPainted(false);
        }
    }

    protected String getTip() {
        if (fTargetName == null) {
            return sGenericTip[fType];
        }
        Object[] args = new Object[] { fTargetName };
        return MessageFormat.format(sSpecificTip[fType], args);
    }

    void updateIcons() {
        int w = DEFAULT_WIDTH, h = DEFAULT_HEIGHT;
        if (fScalingEnabled) {
            w = getWidth();
            h = getHeight();
        }
        // An active button uses the NORMAL icon and an inactive one uses the INACTIVE icon.
        setIcon(getIcon(fType, w, h, fIsActive ? NORMAL : INACTIVE));
        if (PlatformInfo.useWindowsXPAppearance()) {
            if (fIsExternal) {
                setRolloverIcon(getIcon(fType, w, h, HOT));
                setPressedIcon(getIcon(fType, w, h, PRESSED));
            } else {
                // Internal XP buttons show the INACTIVE image on rollover and have no pressed icon
                // of their own.
                setRolloverIcon(getIcon(fType, w, h, INACTIVE));
            }
        }
    }

    ImageIcon getIcon(int nType, int nWidth, int nHeight, int nState) {

        ImageIcon nResult = null;
        // The lock covers both the shared probe key and the cache, because every instance writes
        // to the same sTargetIconData.
        synchronized (sIconCache) {
            // Get a icon payload
            sTargetIconData.fType = nType;
            sTargetIconData.fState = nState;
            sTargetIconData.fWidth = nWidth;
            sTargetIconData.fHeight = nHeight;
            // The colour depends on this instance (external flag, fly-over), so two buttons of the
            // same type and state can map to different cache entries.
            sTargetIconData.fColor = getIconColor(nState);

            nResult = (ImageIcon) sIconCache.get(sTargetIconData);
            if (nResult == null) {
                nResult = createIcon(sTargetIconData);
                // The probe is copied before storing because it is overwritten on the next lookup;
                // storing it directly would corrupt the stored key.
                sIconCache.put(new IconData(sTargetIconData), nResult);
            }
        }
        return nResult;
    }

    Color getIconColor(int nState) {
        if (this.fIsExternal && PlatformInfo.useWindowsXPAppearance()) {
            // XP schemes 0, 1 and 2 map to blue, green and gray; any other value falls back to
            // blue.
            switch(PlatformInfo.getWindowsXPScheme()) {
                case 0:
                    return Color.blue;
                case 1:
                    return Color.green;
                case 2:
                    return Color.gray;
                default:
                    return Color.blue;
            }
        } else {
            // White is used for a NORMAL fly-over icon or when the control colour is black;
            // otherwise black. For example, an INACTIVE icon on a grey control is black.
            return (nState == NORMAL && hasFlyOverAppearance()) ||
                    UIManager.getColor("control").equals(Color.black) ?
                    Color.white : Color.black;
        }
    }

    static Class titleBarClass = null;
    
    /**
     * The XP branch picks a file by colour, type and state; the other branch loads the type's
     * plain image and tints it when the colour is not black.
     */
    ImageIcon createIcon(IconData hIconData) {

        ImageIcon nResult = null;
        if (this.fIsExternal && PlatformInfo.useWindowsXPAppearance()) {
            // look up a specific icon
            int nColor;
            // Identity comparison works because getIconColor returns the Color constants
            // themselves; gray falls to SILVER through the else branch.
            if (hIconData.fColor == Color.blue) {
                nColor = BLUE;
            } else if (hIconData.fColor == Color.green) {
                nColor = GREEN;
            } else {
                nColor = SILVER;
            }

            String nIconFilename = "xp" + sColorName[nColor] +
                    sTypeName[hIconData.fType] + sStateName[hIconData.fState] + ".gif";

            // The class is resolved once and shared, and resources are found relative to its
            // package under "resources/".
            if (titleBarClass == null) {
                titleBarClass = classForName("com.mathworks.mwswing.desk.DTTitleBar");
            }
            java.net.URL nURL = titleBarClass.getResource("resources/" + nIconFilename);
            nResult = new ImageIcon(nURL);
        } else {
            // Get a plain old icon
            if (titleBarClass == null) {
               titleBarClass = classForName("com.mathworks.mwswing.desk.DTTitleBar");
            }
            java.net.URL nURL = titleBarClass.getResource("resources/"
                + sIconFilename[hIconData.fType]);
            nResult = new ImageIcon(nURL);
            // Change the color of the icon
            if (nResult != null && !hIconData.fColor.equals(Color.black)) {
                int nWidth = nResult.getIconWidth();
                int nHeight = nResult.getIconHeight();
                BufferedImage hImage = new BufferedImage(nWidth, nHeight,
                    BufferedImage.TYPE_INT_ARGB);
                Graphics2D hBig = (Graphics2D) hImage.getGraphics();
                hBig.drawImage(nResult.getImage(), 0, 0, null);
                // SrcIn keeps each pixel's alpha from the drawn image and replaces its colour, so
                // the fill recolours only the icon's visible shape.
                hBig.setComposite(AlphaComposite.SrcIn);
                hBig.setColor(hIconData.fColor);
                hBig.fillRect(0, 0, nWidth, nHeight);
                hBig.dispose();
                nResult.setImage(hImage);
            }
        }
        return nResult;
    }

    /**
     * Cache key for one icon variant: type, state, size and colour. Colours are compared by
     * identity, which matches because getIconColor returns shared constants.
     */
    static class IconData {

        int     fType;
        int     fState;
        int     fWidth;
        int     fHeight;
        Color   fColor;

        IconData() {
            // Blank payload
        }

        IconData(IconData hIconData) {
            fType = hIconData.fType;
            fState = hIconData.fState;
            fWidth = hIconData.fWidth;
            fHeight = hIconData.fHeight;
            fColor = hIconData.fColor;
        }

        public boolean equals(Object hObject) {
            if (hObject instanceof IconData) {
                IconData hIconData = (IconData) hObject;
                return fType == hIconData.fType
                    && fState == hIconData.fState
                    && fWidth == hIconData.fWidth
                    && fHeight == hIconData.fHeight
                    && fColor == hIconData.fColor;
            }
            return false;
        }

        /**
         * For example, type 5, state 0 and size -1 by -1 give 634, 23458, 867945, 32113964, which
         * is then multiplied by 37 and added to the colour hash, wrapping on int overflow.
         */
        public int hashCode() {
           int nHash = 17;
           nHash = 37 * nHash + fType;
           nHash = 37 * nHash + fState;
           nHash = 37 * nHash + fWidth;
           nHash = 37 * nHash + fHeight;
           nHash = 37 * nHash + fColor.hashCode();
           return nHash;
        }
    }
    
    /**
     * Turns the checked exception into an error, so a missing class fails at the first icon load
     * rather than being handled.
     */
    static Class classForName( String name) {
        try {
            return Class.forName(name);
        } catch( ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
