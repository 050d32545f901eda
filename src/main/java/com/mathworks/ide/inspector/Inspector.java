/*
 * Builds a property inspector panel: a filter toolbar, a PropertyView listing the properties of
 * the objects selected in an ObjectRegistry, and a display of the selected bean above that view.
 * Static fields hold one shared frame and inspector, which createInspector builds on demand and
 * activateInspector shows. Static helpers such as inspectObjectArray push objects into that
 * inspector's registry. The filter popup lists "Show All" at index 0, followed by the
 * FilterManager's filters for the inspected class, so a popup index is a filter index plus one.
 * Popup changes and filter events both go through updateControls, and closing saves the shared
 * window's bounds and clears the static fields so that a later call builds a new window.
 */
package com.mathworks.ide.inspector;

import com.mathworks.ide.filtermgr.FilterManager;
import com.mathworks.ide.filtermgr.FilterManagerEvent;
import com.mathworks.ide.filtermgr.FilterManagerListener;
import com.mathworks.ide.filtermgr.PropertyFilter;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.mwswing.desk.DTWindowHandler;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.dialog.MWFileDialog;
import com.mathworks.mwt.dialog.MWFileFilter;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

public class Inspector extends MWPanel implements ItemListener, MWCommandTarget, FilterManagerListener {

    /**
     * Preference key that closeWindow writes the shared window's bounds to and createInspector
     * reads them back from.
     */
    private static final String BOUNDS_PREF = "InspectorWindowBounds";
    /**
     * Sentinel from getClassName when nothing is selected or the selected objects differ in class;
     * it disables the filter controls.
     */
    private static final String NO_CLASS = "!_NO_CLASS_!";
    private static final String PREFS_KEY = "Inspector";
    private static final String MWT_RES = "/com/mathworks/mwt/resources/";
    /**
     * Index into sIcons; NUM_ICONS gives that array's length.
     */
    private static final int INSPECTOR = 0;
    private static final int NUM_ICONS = 1;
    /**
     * Command ID of the button added by showDumpButton; the toolbar buttons use -101 and -102, and
     * doCommand also handles -103.
     */
    private static final int DUMP_PROPERTIES = 101;
    private static final boolean SHOW_CHECKBOXES = false;

    /**
     * Loaded once by initIcons and shared by all instances.
     */
    private static Image[] sIcons = null;
    /**
     * Set together with sInspector by createInspector; isInspectorOpen treats the pair being
     * non-null as open.
     */
    private static MWFrame sInspectorWin = null;
    private static Inspector sInspector = null;

    // Components on the panel that need to be changed
    private MWCheckbox fReadOnlyCheckbox;
    private MWCheckbox fToolbarCheckbox;

    // The various components
    private SelectedBeanDisplay fSelBeanDisplay;
    private PropertyView fPropView;
    private MWFrame fFrame;
    private MWToolbar fToolbar;
    private MWChoice fFilterPopup;
    private MWPanel fMainPanel;

    // The visiblity of the toolbar
    private boolean fToolbarVisible;

    // The Filter Manager that keeps track of all the filters
    private FilterManager fFilterManager;
    /**
     * Routes button presses to doCommand and enables or disables the -101 and -102 commands.
     */
    private MWCommandCenter fCommandCenter;

    /**
     * Uses the default registry from ObjectRegistry.getRegistry.
     */
    public Inspector(MWFrame frame) {
        this(frame, ObjectRegistry.getRegistry());
    }

    /**
     * The toolbar is built but added to the panel only when fToolbarVisible is true. That flag
     * starts false, so the toolbar stays detached until the toolbar checkbox turns it on. With a
     * frame, the frame takes the panel's name and gets a WindowHandler so that close and
     * activation events reach this instance.
     */
    public Inspector(MWFrame frame, ObjectRegistry reg) {
        // Initialize the Inspector window
        fFrame = frame;
        fCommandCenter = new MWCommandCenter(this);
        fFilterManager = new FilterManager(PREFS_KEY);
        fFilterManager.addFilterManagerListener(this);
        fToolbarVisible = false;
        setOpaque(false);
        setFont(new Font("SansSerif", Font.PLAIN, 10));

        // Build up the toolbar (-101 = new filter, -102 = edit filter)
        fToolbar = new MWToolbar();
        fToolbar.addImageButton(MWT_RES + "new.gif", -101, fCommandCenter);
        fToolbar.addImageButton(MWT_RES + "open.gif", -102, fCommandCenter);
        fToolbar.addSpacer();
        MWPanel filterPanel = new MWPanel(new FlowLayout(FlowLayout.LEFT));
        filterPanel.add(new MWLabel("Filter:"));
        fFilterPopup = new MWChoice();
        fFilterPopup.addItemListener(this);
        filterPanel.add(fFilterPopup);
        fToolbar.addComponent(filterPanel);

        // Create the PropertyView object.
        fPropView = new PropertyView(reg);
        fPropView.setName("Properties Panel");
        fSelBeanDisplay = new SelectedBeanDisplay(reg);

        fMainPanel = new MWPanel(new BorderLayout());
        fMainPanel.setOpaque(false);
        fMainPanel.add(fPropView, BorderLayout.CENTER);
        fMainPanel.add(fSelBeanDisplay, BorderLayout.NORTH);

        // Read-only properties are shown from the start.
        setShowReadOnly(true);

        setLayout(new BorderLayout());
        if (fToolbarVisible)
            add(fToolbar, BorderLayout.NORTH);
        add(fMainPanel, BorderLayout.CENTER);

        setName(getWindowTitle());
        // Init the DTWindowHandler
        if (fFrame != null) {
            fFrame.setName(getName());
            new WindowHandler(this, fFrame);
        }

        // Must run last because it reads fPropView and fills fFilterPopup, and both are built
        // above.
        updateControls();
    }

    /**
     * With no frame, no WindowHandler is made and closeWindow only clears the registry.
     */
    public Inspector() {
        this(null);
    }

    /**
     * Returns the ObjectRegistry used by the PropertyView portion of 
     * the Inspector.
     */
    public ObjectRegistry getRegistry() {
        return fPropView.getRegistry();
    }

    /**
     * Sets the ObjectRegistry to be used by the PropertyView portion 
     * of the Inspector.  This will change the object being displayed.
     */
    public void setRegistry(ObjectRegistry reg) {
        fPropView.setRegistry(reg);
        fSelBeanDisplay.setRegistry(reg);
    }

    /**
     * Selects the specified property in the PropertyView
     */
    public void selectProperty(String propertyName) {
        fPropView.selectProperty(propertyName);
    }

    private void doNew() {
        // Passes null as the filter name, where doEditFilter passes the selected filter's name.
        fFilterManager.editFilter(getClassName(), null);
    }

    private void doEditFilter() {
        // Index 0 is "Show All", so choosing it gives -1 and opens no editor.
        int curFilter = fFilterPopup.getSelectedIndex() - 1;
        if (curFilter > -1)
            fFilterManager.editFilter(getClassName(), 
                                      fFilterPopup.getSelectedItem());
    }

    private void doClose() {
        closeWindow();
    }

    /**
     * The property list goes to the file picked in the save dialog. It goes to standard output
     * instead when there is no frame, when the dialog is cancelled, or when the file fails to
     * open. The file stream is closed only after dumpProperties returns.
     */
    private void doDumpProperties() {
        PrintStream out = System.out;
        FileOutputStream f = null;
        if (fFrame != null) {
            // Mode 1 is a save dialog
            MWFileDialog save = new MWFileDialog(fFrame, 
                                   "Save Property List:", 1, 
                                   new MWFileFilter());
            save.setFile("PropertyDump.txt");
            save.show();
            if (save.getFile() != null) {
                try {
                    File file = new File(save.getDirectory(), save.getFile());
                    f = new FileOutputStream(file);
                    out = new PrintStream(f);
                } catch (Exception e) { 
                    System.out.println("error opening file"); 
                }
            }
        }
        fPropView.dumpProperties(out);
        if (f != null) {
            try {
                f.close();
            } catch (IOException e) {
                System.out.println("error closing file");
            }
        }
    }

    /**
     * IDs not listed here are ignored.
     */
    public void doCommand(int commandID) {
        switch (commandID) {
        case -101:
            doNew();
            break;
        case -102:
            doEditFilter();
            break;
        case -103:
            doClose();
            break;
        case DUMP_PROPERTIES:
            doDumpProperties();
            break;
        }
    }

    /**
     * Places the button at the bottom of the panel, wired to DUMP_PROPERTIES, then validates and
     * repaints so it shows up in a layout that is already displayed.
     */
    private void showDumpButton() {
        MWButton button = new MWButton("Dump Properties...");
        MWPanel panel = new MWPanel();
        fCommandCenter.addCommandSource(button, DUMP_PROPERTIES);
        panel.add(button);
        add(panel, BorderLayout.SOUTH);
        validate();
        repaint();
    }

    /**
     * Sizes the popup's parent panel to its preferred size so the popup widens to fit its longest
     * filter name, then lays out the toolbar again.
     */
    private void growPopup() {
        Component p = fFilterPopup.getParent();
        fFilterPopup.invalidate();
        p.setSize(p.getPreferredSize());
        fToolbar.validate();
        p.repaint(5L);
    }

    /**
     * Refills the popup from the FilterManager for the current class and selects the active filter
     * shifted by one. For example, filters "A" and "B" with manager index 1 give the items Show
     * All, A, B with item 2 ("B") selected. Edit is enabled only when a class is known and an item
     * other than Show All is selected.
     */
    private void updateControls() {
        fFilterPopup.getSelectedIndex();
        String className = getClassName();
        PropertyFilter[] filters;
        int activeFilterIndex;
        boolean enableControls = !className.equals(NO_CLASS);
        if (enableControls) {
            filters = fFilterManager.getFilters(className);
            activeFilterIndex = 1 +
                    fFilterManager.getActiveFilterIndex(className);
        } else {
            // The filters array shouldn't contain any filters
            filters = new PropertyFilter[0];
            // Select the Show All filter
            activeFilterIndex = 0;
        }

        // Clear out the old filters
        fFilterPopup.removeAll();
        // Start out with Show All...
        fFilterPopup.add("Show All");
        // Add ones that are separate filters
        for (int i = 0; i < filters.length; i++) 
            fFilterPopup.add(filters[i].getName());
	    fFilterPopup.select(activeFilterIndex);
        // Now the toolbar
        fFilterPopup.setEnabled(enableControls);
        fCommandCenter.setCommandEnabled(-101, enableControls);
        fCommandCenter.setCommandEnabled(-102, enableControls && 
                                  fFilterPopup.getSelectedIndex() != 0);
        growPopup();
    }

    /**
     * Returns the class name shared by every object in the property view, or NO_CLASS if there are
     * none or if any class differs from the first. For example, two JButtons give
     * "javax.swing.JButton", while a JButton with a JLabel gives NO_CLASS. The loop stops at the
     * first mismatch, so i below the length means one was found.
     */
    private String getClassName() {
        Object[] objs = fPropView.getObjects();
        String className = NO_CLASS;
        if ((objs != null) && (objs.length > 0)) {
            className = objs[0].getClass().getName();
            int i = 1;
            while ((i < objs.length) && 
                className.equals(objs[i].getClass().getName()))
                i++;
            if (i < objs.length)
                className = NO_CLASS;
        }
        return className;
    }

    public String getWindowTitle() {
        return PropertyViewUtils.getResource("frame.title");
    }

    public void setShowReadOnly(boolean showIt) {
        fPropView.setShowReadOnly(showIt);
    }

    public void filterAdded(FilterManagerEvent event) {
        updateControls();
    }
    
    public void filterRemoved(FilterManagerEvent event) {
        // Read before updateControls; with NO_CLASS the property view's filter is left as it is.
        String className = getClassName();
        updateControls();
        if (! className.equals(NO_CLASS))
            // Update the property view with the new active filter.
            fPropView.setFilter(fFilterManager.getActiveFilter(className));
    }

    /**
     * Applies the event's filter to the view straight away, without rebuilding the popup.
     */
    public void filterSelected(FilterManagerEvent event) {
        fPropView.setFilter(event.getFilter());
    }

    /**
     * Rebuilds the popup and then applies the manager's active filter again, so changes to that
     * filter reach the property view.
     */
    public void filterChanged(FilterManagerEvent event) {
        String className = getClassName(); 
        updateControls();
        if (! className.equals(NO_CLASS))
            fPropView.setFilter(fFilterManager.getActiveFilter(className));
    }
    
    /**
     * Handles three sources: the filter popup, the read-only checkbox and the toolbar checkbox,
     * which adds or removes the toolbar and then lays out the panel again.
     */
    public void itemStateChanged(ItemEvent e) {
        ItemSelectable src = e.getItemSelectable();
        if (src == fFilterPopup) {
            // Get the currently active bean(s) out of the PropertyView
            String className = getClassName();
            if (! className.equals(NO_CLASS)) {
                // Make the active filter be the selected filter
                int filterIndex = fFilterPopup.getSelectedIndex() - 1;
                // Selecting "Show All" at index 0 passes -1 as the active index.
                fFilterManager.setActiveFilter(className, filterIndex);
            }
            // Refresh the popup and toolbar state
            updateControls();
        } else if (src == fReadOnlyCheckbox)
            setShowReadOnly(fReadOnlyCheckbox.getState());
        else if (src == fToolbarCheckbox) {
            fToolbarVisible = fToolbarCheckbox.getState();
            if (fToolbarVisible) 
                add(fToolbar, BorderLayout.NORTH);
            else
                remove(fToolbar);
            validate();
            repaint(5L);
        }
    }

    /**
     * The listener removal, the preference saving and the disposal happen only when there is a
     * frame. The bounds are saved, and the static fields cleared, only when this instance owns the
     * shared frame or inspector. The registry is set to null on every path, and the result is 0.
     */
    public int closeWindow() {
        // Time to close up whatever we need to
        if (fFrame != null) {
            // Remove ourself as a listener of the filter manager
            fFilterManager.removeFilterManagerListener(this);

            // If we are the only Inspector window, then save the windows
            // location as a preference
            if (fFrame == sInspectorWin) {
                // Read before fFrame.dispose below, since the frame supplies these values.
                Dimension size = sInspectorWin.getRestoredSize();
                Point loc = sInspectorWin.getRestoredLocation();
                Prefs.setRectanglePref(BOUNDS_PREF, 
                    new Rectangle(loc.x, loc.y, size.width, size.height));
                sInspectorWin = null;
            }
            // If we're the inspector, then clear the sInspector flag so 
            // that we can open up another one next time...
            if (this == sInspector)
                sInspector = null;
            fFrame.dispose();
            fPropView.dispose();
        }
        // Null out the registry manually.
        setRegistry(null);
        return 0;
    }

    /**
     * Called by WindowHandler on activation and deactivation; it asks for focus only when
     * activated and getPlatform returns 1, and refreshes the view in both cases.
     */
    public void setActive(boolean active) {
        if (active && PlatformInfo.getPlatform() == 1)
            fPropView.requestFocusInWindow();
        notifyPanels();
    }

    void notifyPanels() {
        fPropView.triggerRefresh();
    }

    /**
     * Later calls keep the image already cached in sIcons.
     */
    private void initIcons() {
        if (sIcons == null) {
            MWImageResource ir = new MWImageResource("/com/mathworks/ide/inspector/resources/inspectoricon.gif");
            sIcons = new Image[NUM_ICONS];
            sIcons[INSPECTOR] = ir.getImage();
        }
    }

    /**
     * Builds the shared frame and inspector on the layout registry when either one is missing; it
     * never shows the window. Saved bounds are used when present; otherwise the window sits 10
     * pixels from the screen's top and right edges.
     */
    private static void createInspector() {
        if ((sInspector == null) || (sInspectorWin == null)) {
            // Create the window
            sInspectorWin = new MWFrame();
            sInspector = new Inspector(sInspectorWin, ObjectRegistry.getLayoutRegistry());
            sInspectorWin.setTitle(sInspector.getWindowTitle());
            // Create the icon
            sInspector.initIcons();
            sInspectorWin.setIconImage(sIcons[INSPECTOR]);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension inspSize = sInspector.getPreferredSize();
            sInspectorWin.add(BorderLayout.CENTER, sInspector);
            // Extra bottom padding on the Mac
            if (PlatformInfo.isMacintosh()) {
                MWPanel panel = new MWPanel();
                panel.setInsets(new Insets(0, 0, 10, 0));
                sInspectorWin.add(BorderLayout.SOUTH, panel);
            }
            if (Prefs.exists(BOUNDS_PREF)) {
                Rectangle bounds = Prefs.getRectanglePref(BOUNDS_PREF);
                sInspectorWin.setBounds(bounds);
            } else {
                // For example, a 1920-pixel-wide screen and a 300-pixel-wide inspector give x =
                // 1610.
                sInspectorWin.setLocation(screenSize.width - inspSize.width - 10, 10);

                sInspectorWin.setContentSize(new Dimension(inspSize.width, inspSize.height));
            }
        }
    }

    // Return a reference to the inspector
    public static Inspector getInspector() {
        // Creates the shared inspector if needed but leaves it hidden.
        createInspector();
        return sInspector;
    }

    /**
     * Shows the shared frame if it is hidden and otherwise raises it; it needs sInspectorWin to be
     * set by createInspector first.
     */
    private static class ActivateInspector implements Runnable {
        @Override
        public void run() {
            if (!sInspectorWin.isVisible()) {
                sInspectorWin.setVisible(true);
            }
            else {
                sInspectorWin.toFront();
            }
        }
    }

    /** 
      * Activate the Inspector. Bring the inspector to front if already opened. 
      * Open it up otherwise.
      */
    public static void activateInspector() {
        if ((sInspectorWin == null) || (sInspector == null))
            createInspector();
        ActivateInspector inspector = new ActivateInspector();

        // On the thread that nativeIsMatlabThread reports, showing the window is deferred to the
        // Swing event thread; on any other thread it runs at once.
        if (NativeMatlab.nativeIsMatlabThread()) {
            SwingUtilities.invokeLater(inspector);
        } else {
            inspector.run();
        }
    }

    /**
     * Selects the objects in the shared inspector's registry if one exists, or else in the layout
     * registry, without opening any window. A non-array argument is wrapped in a one-element
     * array.
     */
    public static void inspectIfOpen(Object obj) {
        ObjectRegistry reg;
        if (sInspector != null)
            reg = sInspector.getRegistry();
        else
            reg = ObjectRegistry.getLayoutRegistry();
        Object[] objs;
        if (obj instanceof Object[])
            objs = (Object[])obj;
        else {
            objs = new Object[1];
            objs[0] = obj;
        }
        reg.setSelected(objs, true);
    }

    /**
     * Selects the registry's current selection again; it does nothing when no shared inspector
     * exists.
     */
    public static void refreshIfOpen() {
        if (sInspector != null) {
            ObjectRegistry reg = sInspector.getRegistry();
            reg.setSelected(reg.getSelectedObjects(), true);
        }
    }

    /** Inspect the specified object.  Opens up the inspector if necessary. */
    public static void inspectObject(Object obj) {
        inspectObjectArray(new Object[] {obj});
    }
    
    /** Inspect an array of objects.  Opens up the inspector if necessary. **/
    public static void inspectObjectArray(Object[] objs) {
        // activateInspector may defer showing the window, but the objects it creates exist at
        // once, so toFront and the selection below run right away.
        if ((sInspectorWin == null) || !sInspectorWin.isVisible()) {
            activateInspector();
        }
        sInspectorWin.toFront();
        sInspector.getRegistry().setSelected(objs, true);
    }

    /**
     * Opens the shared inspector with an extra dump button; any Throwable is printed.
     */
    public static void main(String [] args){
        try {
            Inspector.activateInspector();  
            Inspector.getInspector().showDumpButton();  
        } catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Reports only whether the shared frame and inspector exist, not whether the window is
     * visible.
     */
    public static boolean isInspectorOpen(){
        if ((sInspectorWin == null) || (sInspector == null)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Passes the frame's DTWindowHandler close, activate and deactivate events on to the owning
     * Inspector.
     */
    static class WindowHandler extends DTWindowHandler {
        private final Inspector owner;

        WindowHandler(Inspector owner, Window comp) {
            super(comp);
            this.owner = owner;
        }

        public void close() {
            owner.closeWindow();
        }

        public void windowActivated(WindowEvent e) {
            owner.setActive(true);
        }

        public void windowDeactivated(WindowEvent e) {
            owner.setActive(false);
        }
    }
}
