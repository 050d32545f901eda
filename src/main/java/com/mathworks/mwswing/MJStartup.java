/*
 * Sets up process-wide Swing and AWT defaults once, when the application starts. The constructor
 * stores the first instance in a static field, so any later construction returns at once and does
 * nothing. On Windows it first loads assistive technologies named in a properties file and enables
 * mouse-wheel redirection. It then sets an AWT property, installs and tunes a look and feel, adds
 * a key event dispatcher, and switches popups and tooltips to heavyweight. All the effects land in
 * shared tables (System properties, UIManager defaults, the default Toolkit, the focus manager),
 * not in instance state. On Windows, setLookAndFeel also registers a SystemColorTracker so
 * UIManager colors follow later desktop color changes.
 */
package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifBorders;

import java.awt.AWTError;
import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicBorders;

/**
* A class for performing common start-up tasks.
* This consolidates a variety of commonly performed start-up 
* operations into one place.
* You should construct one and only 
* one MJStartup object at start up time.  
* MJStartup performs the following operations upon construction:
* <UL>
* <LI>If running on Windows, enables workarounds for Windows' bugs</LI>
* <LI>If running on XP with visuals on, adjusts gray colors to XP scheme.</LI>
* <LI><TT>setLookAndFeel</TT> with the primary OS look and feel, or 
*       Motif in X Windows.</LI>
* <LI><TT>doPopupWorkaround</TT>, windows workaround for kidnapped popup bug.</LI>
* <LI><TT>JPopupMenu.setDefaultLightWeightPopupEnabled(false)</TT></LI>
* <LI><TT>MouseWheelRedirector.setEnabled(true)</TT>, redirect mouse wheel events to the parent's  
*      scroll pane under certain circumstances in Windows</LI>
* </UL>
*/
public class MJStartup {
    /**
     * There should be only one start-up object.
     * This member lets you check to verify that the 
     * single start-up object has been initialized.
     */
    private static MJStartup sInstance;
    
	/**
	 * Only the first constructed object does any work; every later MJStartup is an empty object
	 * whose constructor returns at the guard below.
	 */
	public MJStartup() {
        // Ensure singleton property.
    	
    	if (sInstance != null)
            return;
        // The instance is recorded before any setup runs, so the guard already holds while the
        // steps below execute.
        sInstance = this;

        // Both Windows-only steps run before the look and feel is installed, so any assistive
        // technology loaded here exists before UI defaults are set.
        if (PlatformInfo.isWindows()) {
            loadAssistiveTechnologies();
            MouseWheelRedirector.setEnabled(true);
        }

        // This is set as a system property before any component is created, so AWT sees it when
        // native windows are first made; it asks AWT not to erase native window backgrounds before
        // painting.
        System.setProperty("sun.awt.noerasebackground", "true");
        // Must come before the tooltip and popup calls below only in that it installs the look and
        // feel they render with; the UIManager tweaks inside it depend on the look and feel it has
        // just installed.
        setLookAndFeel();
		
        // The dispatcher is attached to the focus manager that is current at this moment; a
        // manager installed later will not carry it.
        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        mgr.addKeyEventDispatcher(new MKeyEventDispatcher());
		
        // Use heavyweight popup menus.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        // Use heavyweight tooltips, except on the Mac.
        if (! PlatformInfo.isMacintosh()) {
            // On the Mac, tooltips keep the default lightweight setting; everywhere else they get
            // native windows, matching the popup-menu choice above.
            ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        }
        // The delay is in milliseconds, so a tooltip stays up 10 seconds before it is hidden
        // automatically.
        ToolTipManager.sharedInstance().setDismissDelay(10000);
    }
    
// The rest of this is private.

    /**
     * Set the Look and Feel to the primary OS 
     */ 
    private void setLookAndFeel() {
        // Each of the four failures from UIManager.setLookAndFeel only prints a message, leaving
        // the previously installed look and feel; the platform tweaks after this block still run
        // against whatever is installed.
        try {
            // X Windows gets Motif by class name instead of the JDK's reported system look and
            // feel.
            if (PlatformInfo.isXWindows()) {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
        } catch (UnsupportedLookAndFeelException e) {
            System.out.println("Platform specific Look & Feel not supported.");
        } catch (IllegalAccessException e) {
            System.out.println("Platform Specific Look & Feel could not be accessed.");
        } catch (ClassNotFoundException e) {
            System.out.println("Platform Specific Look & Feel could not be found.");
        } catch (InstantiationException e) {
            System.out.println("Platform Specific Look & Feel could not be instantiated.");
        }

        // The Mac properties are set after the look and feel is installed; version 1.3 asks for
        // the screen menu bar, and any other version asks for the window grow box.
        if (PlatformInfo.isMacintosh()) {
            if (PlatformInfo.isVersion13()) {
                System.setProperty("com.apple.macos.useScreenMenuBar","true");
            } else {
                //might want to turn this off too when having to deal with re-sizable components
                System.setProperty("apple.awt.showGrowBox", "true");
            }
        }
		
        if (PlatformInfo.isWindows()) {
		
            // Reset the shared popup factory on Java 1.4 to work around
            // popup menus getting kidnapped.
            if (PlatformInfo.isVersion14()) {
                // The popup factory reset is applied only on version 1.4 under Windows.
                doPopupWorkaround();
            }
            
            // Implement the Windows tweak for 1.3 on which menus use 12
            // point fonts instead of 11.
            if (PlatformInfo.isVersion13()) {
                // The current menu font is read from the installed defaults so that the
                // replacement keeps its style, for example bold stays bold.
                FontUIResource menuFont = (FontUIResource)UIManager.get("Menu.font");
                int size = menuFont.getSize();
                // Only a size of exactly 12 is changed: 12 becomes 11, while 10 or 13 pass through
                // unchanged.
                if (size == 12) {
                    size = 11;
                }
                // The family is forced to SansSerif, while the style and the possibly adjusted
                // size carry over.
                FontUIResource f = new FontUIResource("SansSerif", menuFont.getStyle(), size);
                // One shared font object is put under all four menu keys, so plain, check-box and
                // radio menu items match the menu titles.
                UIManager.put("Menu.font", f);
                UIManager.put("MenuItem.font", f);
                UIManager.put("CheckBoxMenuItem.font", f);
                UIManager.put("RadioButtonMenuItem.font", f);
            }
            
            // Implement the Windows tweak for Japanese on which menus use
            // 12 point MS UI Gothic fonts instead of 11 point fonts.
            if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                // This runs after the 1.3 block, and UIManager.get sees values put there, so on
                // 1.3 with a Japanese locale a 12-point menu font goes 12 to 11 above, then is
                // read here as 11 and goes back to 12.
                FontUIResource menuFont = (FontUIResource)UIManager.get("Menu.font");
                int size = menuFont.getSize();
                // Only exactly 11 is raised; any other size is kept as read.
                if (size == 11) {
                    size = 12;
                }
                FontUIResource f = new FontUIResource("MS UI Gothic", menuFont.getStyle(), size);
                UIManager.put("Menu.font", f);
                UIManager.put("MenuItem.font", f);
                UIManager.put("CheckBoxMenuItem.font", f);
                UIManager.put("RadioButtonMenuItem.font", f);
            }

            // Track changes to the different "system colors" on Windows.
            trackSystemColors();
		
	    // Give popup menus a border matching the Windows XP color scheme.
	    if (PlatformInfo.useWindowsXPAppearance()) {
	        // Gray is the fallback when the scheme number is none of the three handled below.
	        Color borderColor = Color.gray;
	        // Each scheme number maps to one fixed border color; the scheme is queried again for
	        // each comparison.
	        if (PlatformInfo.getWindowsXPScheme() == 0) {
	            borderColor = new Color(0x55a1ff);
	        } else if (PlatformInfo.getWindowsXPScheme() == 1) {
	            borderColor = new Color(0xafb788);
	        } else if (PlatformInfo.getWindowsXPScheme() == 2) {
	            borderColor = new Color(0xb4bdC7);
	        }
		// A one-pixel line border in the chosen color replaces the look and feel's popup menu
		// border.
		UIManager.put("PopupMenu.border", BorderFactory.createLineBorder(borderColor));
	    }

        // If we're using the Motif L&F (not on Windows), tweak its colors,
        // borders and key bindings.
        } else if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
            // This branch runs only off Windows, and only when the installed look and feel really
            // is Motif; if loading Motif failed above, none of these tweaks are applied.
            Color controlColor;
            // A control color with red 110 to 120, green 155 to 165 and blue exactly 255 is
            // swapped for neutral gray; for example (115,160,255) becomes (175,175,175), while
            // (115,160,250) is kept as is.
            if (SystemColor.control.getRed() >= 110 && SystemColor.control.getRed() <= 120 &&
                    SystemColor.control.getGreen() >= 155 && SystemColor.control.getGreen() <= 165 &&
                    SystemColor.control.getBlue() == 255) {
                controlColor = new Color(175, 175, 175);
            } else {
                controlColor = SystemColor.control;
            }
            // These locals form the palette that the puts below draw from; several keys share one
            // value so that related parts stay consistent.
            Color border = new Color(111, 111, 111);
            Color focus = Color.black;
            Color lightHighlight = Color.white;
            Color controlLtHighlight = Color.white;
            Color textInactiveText = SystemColor.textInactiveText;
            Color activeCaptionText = SystemColor.activeCaptionText;
            Color activeCaption = SystemColor.activeCaption;
            Color inactiveCaptionText = SystemColor.inactiveCaptionText;
            Color textBackground = Color.white;
            Color menuSelectionBackground = Color.black;

	        Color tableBackground = Color.white;
            Color text = Color.white;
            Color tableSelectionForeground = Color.white;
        	Color tableGridColor = Color.gray;

            // Replace the Motif button borders.
            UIManager.put("Button.border", 
            new BorderUIResource.CompoundBorderUIResource(
            new MotifBorders.ButtonBorder(border, lightHighlight, focus, 
            activeCaption), new BasicBorders.MarginBorder()));

            // Toggle buttons get the same compound border as regular buttons: a Motif outline
            // built from the palette, with the margin border inside it.
            UIManager.put("ToggleButton.border", 
            new BorderUIResource.CompoundBorderUIResource(
            new MotifBorders.ToggleButtonBorder(border, lightHighlight, focus, 
            activeCaption), new BasicBorders.MarginBorder()));

            // selectColor marks selected menu items and toggle buttons and also fills scrollbar
            // and slider tracks, so thumbs in controlColor stand out against it.
            Color selectColor = new Color(159,159,159);
            // These go into UIManager's developer defaults, which take precedence over the Motif
            // table; components created later pick them up.
            UIManager.put("Button.background", controlColor);
            UIManager.put("Button.highlight", controlLtHighlight);
            UIManager.put("Button.shadow", focus);
            UIManager.put("Button.select", selectColor);
            UIManager.put("CheckBox.background", controlColor);
            UIManager.put("CheckBoxMenuItem.background", controlColor);
            UIManager.put("CheckBoxMenuItem.selectionBackground", selectColor);
            UIManager.put("ColorChooser.background",controlColor);
            UIManager.put("ComboBox.background", controlColor);
            UIManager.put("ComboBox.control", controlColor);
            UIManager.put("ComboBox.disabledBackground", controlColor);
            // Internal frame title colors are fixed values, not taken from the desktop system
            // colors.
            UIManager.put("InternalFrame.activeTitleBackground", new Color(25, 100, 140));
            UIManager.put("InternalFrame.inactiveTitleBackground", Color.lightGray);
            UIManager.put("InternalFrame.activeTitleForeground", Color.white);
            UIManager.put("InternalFrame.inactiveTitleForeground", Color.gray);
            UIManager.put("Label.background", controlColor);
            UIManager.put("List.background", textBackground);
            UIManager.put("List.selectionBackground", menuSelectionBackground);
            UIManager.put("List.selectionForeground", tableSelectionForeground);
            UIManager.put("Menu.background", controlColor);
            UIManager.put("Menu.selectionBackground", selectColor);
	        UIManager.put("MenuBar.background", controlColor);
            UIManager.put("MenuItem.background", controlColor);
            UIManager.put("MenuItem.selectionBackground", selectColor);
            UIManager.put("OptionPane.background", controlColor);
            UIManager.put("Panel.background", controlColor);
            UIManager.put("PasswordField.background", textBackground);
            UIManager.put("PopupMenu.background", controlColor);
            UIManager.put("ProgressBar.background", controlColor);
            UIManager.put("RadioButton.background", controlColor);
            UIManager.put("RadioButtonMenuItem.background", controlColor);
            UIManager.put("RadioButtonMenuItem.selectionBackground", selectColor);
            // Track and thumb are deliberately given different colors, so the draggable thumb is
            // visible against its track.
            UIManager.put("ScrollBar.background", selectColor);
            UIManager.put("ScrollBar.foreground", controlColor);
            UIManager.put("ScrollBar.thumb", controlColor);
            UIManager.put("ScrollBar.thumbHighlight", controlLtHighlight);
            UIManager.put("ScrollBar.thumbLightShadow", focus);
            UIManager.put("ScrollBar.track", selectColor);
            UIManager.put("ScrollPane.background", controlColor);
            UIManager.put("Slider.background", selectColor);
            UIManager.put("Slider.foreground", controlColor);
            UIManager.put("Slider.highlight", controlLtHighlight);
            UIManager.put("Slider.shadow", focus);
            UIManager.put("SplitPane.background", controlColor);
            UIManager.put("SplitPane.highlight", controlLtHighlight);
            UIManager.put("SplitPane.shadow", focus);
            UIManager.put("SplitPane.darkShadow", focus);
            UIManager.put("TabbedPane.background", controlColor);
            UIManager.put("TabbedPane.darkShadow", focus);
            UIManager.put("TabbedPane.highlight", lightHighlight);
            UIManager.put("TabbedPane.lightHighlight", controlLtHighlight);
            UIManager.put("TabbedPane.shadow", border);
            UIManager.put("TabbedPane.unselectedTabBackground", controlColor);
            UIManager.put("TabbedPane.unselectedTabHighlight", lightHighlight);
            UIManager.put("TabbedPane.unselectedTabShadow", border);

            // Tables and trees get a white background with black selection and white selected
            // text, to match lists.
            UIManager.put("Table.background", tableBackground);
	    	UIManager.put("Table.focusCellBackground", tableBackground);
	    	UIManager.put("Table.gridColor", tableGridColor);
            UIManager.put("Table.selectionBackground", menuSelectionBackground);
            UIManager.put("Table.selectionForeground", tableSelectionForeground);
            UIManager.put("TableHeader.background", controlColor);
            UIManager.put("TextArea.background", textBackground);
            UIManager.put("TextField.background", textBackground);
            UIManager.put("ToggleButton.background", controlColor);
            UIManager.put("ToggleButton.select", selectColor);
            UIManager.put("ToolBar.background", controlColor);
            UIManager.put("ToolBar.dockingBackground", controlColor);
            UIManager.put("ToolBar.floatingBackground", controlColor);
	        UIManager.put("Tree.background", tableBackground);
	        UIManager.put("Tree.iconBackground", controlColor);
            UIManager.put("Tree.iconHighlight", lightHighlight);
            UIManager.put("Tree.iconShadow", border);
            UIManager.put("Tree.selectionBackground", menuSelectionBackground);
            UIManager.put("Tree.selectionForeground", tableSelectionForeground);
            UIManager.put("Tree.textBackground", controlColor);

            UIManager.put("Viewport.background", controlColor);
			
            // These lower-case keys mirror the SystemColor names, so code that looks up
            // desktop-style keys gets the same palette.
            UIManager.put("activeCaption", activeCaption);
            UIManager.put("activeCaptionBorder", activeCaption);
            UIManager.put("activeCaptionText", activeCaptionText);
            UIManager.put("control", controlColor);
            UIManager.put("controlHighlight", lightHighlight);
            UIManager.put("controlLightShadow", selectColor);
            UIManager.put("controlLtHighlight", controlLtHighlight);
            UIManager.put("controlShadow", focus);
            UIManager.put("inactiveCaption", inactiveCaptionText);
            UIManager.put("inactiveCaptionBorder", inactiveCaptionText);
            UIManager.put("menu", controlColor);
		
            UIManager.put("scrollbar", controlColor);

            UIManager.put("text", text);  
            UIManager.put("textInactiveText", textInactiveText);
            UIManager.put("window", textBackground);
            UIManager.put("windowBorder", textBackground);

            // Restore the arrow keys to work in a tree so that you can navigate through
            // them.
	    
            InputMap im;
            // The map returned by the defaults is edited in place; no put is needed because later
            // lookups of this key return the same object.
            im = (InputMap)UIManager.get("Tree.focusInputMap");
            // Each direction is bound for both the main arrow keys and the keypad arrows, mapped
            // to the same tree action.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0), "selectChild");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,0), "selectChild");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0), "selectParent");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,0), "selectParent");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "selectPrevious");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), "selectPrevious");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "selectNext");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), "selectNext");
            // Page Up and Page Down move the selection as they scroll, instead of only moving the
            // view.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "scrollUpChangeSelection");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "scrollDownChangeSelection");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "selectFirst");
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "selectLast");
	    
            // Use the Windows split pane UI instead of the Motif one.
            UIManager.put("SplitPaneUI","com.sun.java.swing.plaf.windows.WindowsSplitPaneUI");
            // The split pane divider is 6 pixels wide, and basic borders are used for the pane and
            // its divider.
            UIManager.put("SplitPane.dividerSize", new Integer(6));; 
            UIManager.put("SplitPane.border", BasicBorders.getSplitPaneBorder());  ; 
            UIManager.put("SplitPaneDivider.border", BasicBorders.getSplitPaneDividerBorder());  ; 
            // Use the custom Motif file chooser UI.
            UIManager.put("FileChooserUI", "com.mathworks.mwswing.MMotifFileChooserUI");
        }
    }
    
    /**
     * Reads accessibility.properties and creates one instance of each class it names. It runs from
     * the constructor only on Windows, and any failure to load or create a named class escapes
     * from the constructor as an AWTError.
     */
    private static void loadAssistiveTechnologies() {
        final String altKey = "assistive_technologies";
        // This is a bare relative name, so it resolves against the process's working directory.
        final String configName = "accessibility.properties";
        final String separator = File.separator;
        final String magnifierKey = "javax.accessibility.screen_magnifier_present";
        // The Properties object is shared between the privileged block, which fills it, and the
        // code after it, which reads the class list; it must be final so that the anonymous class
        // can capture it.
        final Properties properties = new Properties();

        // read screen_magnifier_present property from the property file
        // only if screen_magnifier_present property hasn't already been set
        // either at the command line or programmatically

        AccessController.doPrivileged(
            new PrivilegedAction() {
                // Reading the file and setting a system property both need permissions, so both
                // happen inside the privileged action.
                public Object run() {
                    FileInputStream in = null;
                    try {
                        // If the file is missing or unreadable, the exception is swallowed and
                        // properties stays empty, so both the magnifier step and the class loading
                        // below do nothing.
                        File f = new File(configName);
                        in = new FileInputStream(f);
                        properties.load(in);
                    } catch (Exception e) {
                    } finally {
                        // The stream is closed in finally whether or not loading succeeded, and a
                        // failure to close is ignored.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                    // A value already set on the command line or in code wins; the file supplies
                    // the magnifier flag only when none is set.
                    String magnifierPresent = System.getProperty(magnifierKey);
                    if (magnifierPresent == null) {
                        magnifierPresent = properties.getProperty("screen_magnifier_present", null);
                        if (magnifierPresent != null) {
                            System.setProperty(magnifierKey, magnifierPresent);
                        }
                    }

                    return null;
                }
            }
        );

        // This is read outside the privileged block, from the properties it filled.
        String at = properties.getProperty(altKey, null);
        // If the system class loader is null, Class.forName below is used instead.
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        
        if (at != null) {
            // Names may be separated by spaces, commas or both; for example "a.B, c.D" yields a.B
            // then c.D, and empty tokens are skipped.
            StringTokenizer parser = new StringTokenizer(at, " ,");
            String atName;
            
            while (parser.hasMoreTokens()) {
                atName = parser.nextToken();
                try {
                    Class clazz;
                    if (cl != null) {
                        clazz = cl.loadClass(atName);
                    } else {
                        clazz = Class.forName(atName);
                    }
                    // Creating the instance is the whole effect; the object is discarded, so only
                    // its constructor's side effects remain.
                    clazz.newInstance();
                } catch (ClassNotFoundException e) {
                    // The first name that fails stops the loop with an AWTError, and any names
                    // after it in the list are never loaded.
                    throw new AWTError("Assistive Technology not found: " + atName);
                } catch (InstantiationException e) {
                    throw new AWTError("Could not instantiate Assistive Technology: " + atName);
                } catch (IllegalAccessException e) {
                    throw new AWTError("Could not access Assistive Technology: " + atName);
                } catch (Exception e) {
                    throw new AWTError("Error trying to install Assistive Technology: " + atName + " " + e);
                }
            }
        }
    }

    /**
     * Installs a fresh shared PopupFactory to work around popup menus
     * getting kidnapped.
     */
    private void doPopupWorkaround() {
        // A new PopupFactory replaces the shared instance for every popup and tooltip created
        // after this point.
        PopupFactory.setSharedInstance(new PopupFactory());
    }

    /**
     * Keeps the UIManager colors in sync with the Windows "system colors"
     * when the user changes them at runtime.
     */
    static class SystemColorTracker implements PropertyChangeListener {
        /**
         * Only the four win.3d property names are handled; any other name falls through every
         * branch and changes nothing.
         */
        public void propertyChange(PropertyChangeEvent e) {
            // Update the UIManager colors to stay in sync,
            // so other custom components see the change.
            String name = e.getPropertyName();
            Color currentColor;
            Color newColor;
        
            if (name.equals("win.3d.backgroundColor")) {
                // Each UIManager key is compared by RGB value with the current SystemColor and
                // replaced only if it differs, so unchanged colors cause no new put.
                currentColor= UIManager.getColor("control");
                newColor = SystemColor.control;
                if (currentColor.getRGB() != newColor.getRGB()) {
                    UIManager.put("control", newColor);
                }
                // A background color change also refreshes the two text colors, because they are
                // checked in this same event.
                currentColor= UIManager.getColor("textText");
                newColor = SystemColor.textText;
                if (currentColor.getRGB() != newColor.getRGB()) {
                    UIManager.put("textText", newColor);
                }
                currentColor= UIManager.getColor("textInactiveText");
                newColor = SystemColor.textInactiveText;
                if (currentColor.getRGB() != newColor.getRGB()) {
                    UIManager.put("textInactiveText", newColor);
                }
            } else if (name.equals("win.3d.highlightColor")) {
                // The highlight event maps to controlLtHighlight, while the light event below maps
                // to controlHighlight.
                currentColor= UIManager.getColor("controlLtHighlight");
                newColor = SystemColor.controlLtHighlight;
                if (currentColor.getRGB() != newColor.getRGB()) {
                    UIManager.put("controlLtHighlight", newColor);
                }
            } else if (name.equals("win.3d.lightColor")) {
                currentColor= UIManager.getColor("controlHighlight");
                newColor = SystemColor.controlHighlight;
                if (currentColor.getRGB() != newColor.getRGB()) {
                    UIManager.put("controlHighlight", newColor);
                }
            } else if (name.equals("win.3d.shadowColor")) {
                // A shadow change updates both controlShadow and controlDkShadow.
                currentColor= UIManager.getColor("controlShadow");
                newColor = SystemColor.controlShadow;
                if (currentColor.getRGB() != newColor.getRGB()) {
                    UIManager.put("controlShadow", newColor);
                }
                currentColor= UIManager.getColor("controlDkShadow");
                newColor = SystemColor.controlDkShadow;
                if (currentColor.getRGB() != newColor.getRGB()) {
                    UIManager.put("controlDkShadow", newColor);
                }
            }
        }
    
    }

    private void trackSystemColors() {
    	// This is called only from the Windows branch of setLookAndFeel, and one tracker instance
    	// listens for all four property names on the default Toolkit.
    	Toolkit toolkit = Toolkit.getDefaultToolkit();
        PropertyChangeListener systemColorTracker = new SystemColorTracker();
		
        // Registering by property name means the tracker receives only these four properties,
        // never other Toolkit property changes.
        toolkit.addPropertyChangeListener("win.3d.backgroundColor", systemColorTracker);
        toolkit.addPropertyChangeListener("win.3d.highlightColor", systemColorTracker);
        toolkit.addPropertyChangeListener("win.3d.lightColor", systemColorTracker);
        toolkit.addPropertyChangeListener("win.3d.shadowColor", systemColorTracker);
    }
}
