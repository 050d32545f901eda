package com.mathworks.page.propertyeditor;

import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.GObjectInfoGroup;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * This is the class that contains the property inspector panels.
 */
public abstract class PropEditTabPanel extends PropEditGroup {

    public static final String TAB_INFO = GObjectInfoGroup.TAB_INFO;

    // Size stuff
    public static Dimension PANEL_SIZE = null;

    // Create tab panel for each subclass
    private MWTabPanel fTabPanel = null;

    /**
     * Create default panel upper panel.
     */
    public PropEditTabPanel() {

        // fTabPanel stays null until startup runs, so no tab may be added before this call.
        super();

        // Do startup stuff
        startup();
    }

    /**
     * Create default panel. Only the default tab is created and initialized
     * here; the other tabs get placeholders that are replaced once MATLAB
     * is ready.
     *
     * @param choices
     */
    @SuppressWarnings("unchecked")
    public PropEditTabPanel(final PropertyEnumChoices choices) {
        super();

        // Do startup stuff
        startup();

        PropertyEnumChoices newChoices = (choices == null) ? debug_EnumChoices() : choices;

        // Runs after fTabPanel exists and before getTabNames is read.
        preCreateFcn(newChoices);

        final String[] tabNames = getTabNames();
        final int defaultTabIndex = this.getDefaultTabNameIndex();

        // Create placeholder tabs before the default tab. They are replaced
        // once the remaining tabs have been created.
        for (int i = 0; i < defaultTabIndex; i++) {

            // Placeholders keep each tab at the position of its name in getTabNames, so the
            // default tab lands at defaultTabIndex.
            fTabPanel.addPanel(tabNames[i], new LoadingPanel(this));
        }


        //
        // Create the default tab straight away

        PropEditGroup defaultTab = mtGetDefaultTab(newChoices);

        // getTabNames must hold at least defaultTabIndex + 1 names, or this index is out of range.
        fTabPanel.addPanel(tabNames[defaultTabIndex], defaultTab);

        // Add the default tab to the list of widgets that listen to
        // property value changes
        insert(defaultTab);


        // Create placeholders for the tabs after the default tab
        for (int i = defaultTabIndex + 1; i < tabNames.length; i++) {

            fTabPanel.addPanel(tabNames[i], new LoadingPanel(this));
        }

        //
        // Placeholder for the Info tab
        if (hasInfoPanel()) {
            // No Info tab exists yet, so addPanel falls through to appending a new last tab that
            // holds the placeholder.
            addPanel(TAB_INFO, new LoadingPanel(this));
        }

        //
        // Get the property values of the current objects; fall back to
        // default values if that fails.
        //
        PropertyPair values = new PropertyPair(newChoices.getHandle());

        try {
            values.mtPopulate();
        }
        catch (Exception e) {
            // If reading the live values throws, the defaults stand in so the tabs still show
            // something.
            values = debug_PropertyPair();
        }

        // Select the default tab and initialize it now
        fTabPanel.selectPanel(defaultTabIndex);

        // After a failed populate this is the panel's own handle, which debug_PropertyPair takes.
        setHandle(values.getHandle());
        try {
            defaultTab.initialize(values);
        }
        catch(Exception e) {
            e.printStackTrace();
        }


        //
        // Create and populate the remaining tabs once MATLAB is ready
        //
        if (tabNames.length > 1 || hasInfoPanel()) {

            // Only needed when there is more than the default tab. defaultTab is passed as the
            // item to exclude so that it is not initialized a second time.
            MLEval.whenMatlabReady(new CreateNonDefaultTabsRunnable(newChoices, values, defaultTab));
        }
    }


    //////////////////////////////////
    //
    // Creates the non-default tabs and the Info tab and replaces their placeholders
    //
    private class CreateNonDefaultTabsRunnable implements java.lang.Runnable {

        private PropertyEnumChoices fChoices = null;
        private PropertyPair        fValues  = null;
        private PropertyChanger     fExclude = null;

        public CreateNonDefaultTabsRunnable(final PropertyEnumChoices choices,
                                            final PropertyPair        values,
                                            final PropertyChanger     exclude) {
            fChoices = choices;
            fValues  = values;
            fExclude = exclude;
        }

        @Override
        public void run() {

            // Create the tabs other than the default tab
            Component nonDefaultTabs[] = mtGetNonDefaultTabs(fChoices);

            // Only PropertyChanger tabs are registered; other components are shown but never
            // initialized.
            for (int i = 0; i < nonDefaultTabs.length; i++) {
                if (nonDefaultTabs[i] instanceof PropertyChanger) {
                    insert((PropertyChanger) nonDefaultTabs[i]);
                }
            }

            // Build Info Tab
            GObjectInfoGroup infoTab = null;

            if (hasInfoPanel()) {
                infoTab = new GObjectInfoGroup(fChoices);
                insert(infoTab);
            }

            // Initialize the new tabs with the property values, excluding the
            // default tab which was already initialized at creation.
            getPropertyChangerList().setExcludeItem(fExclude);
            initialize(fValues);
            // Cleared straight after, so later initializations reach every changer again, the
            // default tab included.
            getPropertyChangerList().setExcludeItem(null);

            final String tabNames[] = getTabNames();
            int tabIndex = 0;
            final int defIndex = getDefaultTabNameIndex();

            // Replace the place holders with the new tabs
            for (int i = 0; i < nonDefaultTabs.length; i++) {
                // Skip the default tab
                if (i == defIndex) {
                    // Example: names {A, B, C}, default index 1, nonDefaultTabs {x, y}. x goes to
                    // A; at i = 1 tabIndex jumps to 2, so y goes to C. nonDefaultTabs must hold
                    // exactly one entry fewer than tabNames, or tabNames runs out.
                    tabIndex++;
                }
                addPanel(tabNames[tabIndex], nonDefaultTabs[i]);
                tabIndex++;
            }

            //
            // Complete creation of panels
            //

            // Add Info Tab
            if (infoTab != null) {
                // Added after the loop so Info stays the last tab; getHelpTopicKeyName treats any
                // index past the tab names as Info.
                addPanel(TAB_INFO, infoTab);
            }

            // Re-lays out now that the placeholders hold their real panels.
            validate();
        }
    }

    // Last tab is info
    protected boolean hasInfoPanel() {
        // Returning false drops the Info placeholder; with a single tab name it also drops the
        // deferred build.
        return true;
    }

    // Subclass Constructor callback
    // The returned array should not contain the default tab
    protected Component[] mtGetNonDefaultTabs(final PropertyEnumChoices choices) {
        return new Component[0];
    }

    protected abstract PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices);

    // Names of all tabs, including the default tab
    protected abstract String[] getTabNames();

    protected int getDefaultTabNameIndex() {
        // Must be a valid index into getTabNames.
        return 0;
    }

    // Only launched once at startup
    private void startup() {
        // Preferred, minimum and maximum are the same fixed size, so layouts can neither stretch
        // nor shrink the tabs.
        fTabPanel = new MWTabPanel() {
            // The tab panel always has the default size
            @Override
            public Dimension getPreferredSize() {
                return PropEditTabPanel.getDefaultSize();
            }

            @Override
            public Dimension getMaximumSize() {
                return PropEditTabPanel.getDefaultSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return PropEditTabPanel.getDefaultSize();
            }
        };

        fTabPanel.setFont(PropertyEditor.getDefaultFont());
        fTabPanel.setOrientation(1);

        add(fTabPanel);
    }

    // Subclass constructor callback
    protected void preCreateFcn(final PropertyEnumChoices choices) {
    }

    public static Dimension getDefaultSize() {
        if (PANEL_SIZE == null) {
            // Example with an M width of 8, a font height of 15 and both gaps 5: x = 38*8 + 5*9 +
            // 2*21 = 391 (38 / 4 is 9 in integer division), and y = 15*22 + 5*16 = 410.
            final int count = 38;

            FontMetrics m = Toolkit.getDefaultToolkit().getFontMetrics(PropertyEditor.getDefaultFont());
            int x = count * m.charWidth('M') + PropEditPanel.DEFAULT_HGAP * (count / 4) + 2 * (m.getHeight() + 6);
            int y = m.getHeight() * 22 + PropEditPanel.DEFAULT_VGAP * 16;

            // Computed once and kept for the whole process; later font changes do not resize it.
            PANEL_SIZE = new Dimension(x, y);
        }
        return PANEL_SIZE;
    }

    public String[] getPanelNames() {
        int count = fTabPanel.getPanelCount();
        String names[] = new String[count];

        for (int i = 0; i < count; i++) {
            names[i] = fTabPanel.getPanelName(i);
        }

        return names;
    }

    protected MWTabPanel getTabPanel() {
        return fTabPanel;
    }

    @Override
    public void initialize(PropertyPair values) {

        if (values == null) {
            values = debug_PropertyPair();
        }

        super.initialize(values);
    }

    // Puts the panel into the tab's placeholder, or adds a new tab if there is none
    private void addPanel(final String tabName, final Component panel) {
        // A missing tab, or one that is not a placeholder, makes this throw, and the panel is then
        // added as a new last tab.
        try {
            ((LoadingPanel) fTabPanel.getPanel(tabName)).add(panel);
        }
        catch (Exception e) {
            fTabPanel.addPanel(tabName, panel);
        }

        panel.repaint();
    }

    public boolean getHasScrollbar() {
        return fTabPanel.getHasScrollbar();
    }

    public void selectPanel(final int index) {
        fTabPanel.selectPanel(index);
    }

    public void selectPanel(final String label) {
        fTabPanel.selectPanel(label);
    }

    public void setHasScrollbar(final boolean shouldHaveScrollbar) {
        fTabPanel.setHasScrollbar(shouldHaveScrollbar);
    }

    public int getSelectedIndex() {
        return fTabPanel.getSelectedIndex();
    }

    public Component getSelectedPanel() {
        return fTabPanel.getSelectedPanel();
    }

    public Component getPanel(final String label) {
        return fTabPanel.getPanel(label);
    }

    ////////////////////////////////////////////
    // Subclasses may override one or all of the methods below
    // when their names do not follow the naming convention.
    ////////////////////////////////////////////
    public String getObjectType() {
        String clsName = this.getClass().getName();

        // Trim extra word
        if (clsName.endsWith("PropEdit")) {
            // Lower-casing happens only when the suffix is present.
            clsName = clsName.substring(0, clsName.length() - "PropEdit".length()).toLowerCase();
        }

        // Get class name and convert to "Xxxx" form
        int index = clsName.lastIndexOf(".");
        // Example: com.mathworks.page.hg.AxesPropEdit becomes ...hg.axes, and this builds "Axes".
        String objName = new StringBuffer()
                .append(clsName.substring(index + 1, index + 2).toUpperCase())
                .append(clsName.substring(index + 2)).toString();

        // Trim package
        String pkg = clsName.substring(0, index);

        // The class must be in a package; with no dot, substring(0, -1) above throws.
        index = pkg.lastIndexOf(".");

        String pkgName = pkg.substring(index + 1);

        // The hg package gives the bare name; others are prefixed, so ...uitools.FooPropEdit gives
        // "uitools.Foo".
        if (pkgName.equals("hg")) {
            return objName;
        }

        return new StringBuffer().append(pkgName).append(".").append(objName).toString();

    }

    public String getHelpTopicKeyName() {
        int index = -1;
        try {
            // If the selected index cannot be read, index stays -1 and the catch returns
            // "objectmain".
            index = getSelectedIndex();
        }
        catch (Exception e) {
            final String tabNames[] = getTabNames();

            if (index >= 0 && index < tabNames.length) {
                return tabNames[index].toLowerCase().replace('/', '_');
            }
            else if (index >= tabNames.length) {
                return "info";
            }
            else {
                return "objectmain";
            }
        }
        finally {
            final String tabNames[] = getTabNames();
            String temp;

            if (index >= 0 && index < tabNames.length) {
                temp = tabNames[index].toLowerCase().replace('/', '_');
            }
            else if (index >= tabNames.length) {
                temp = "info";
            }
            else {
                temp = "objectmain";
            }
        }

        final String tabNames[] = getTabNames();
        String temp;

        // Names become lower case with '/' turned into '_', so "Color/Style" gives "color_style".
        // An index past the names is the Info tab, appended last; a negative index gives
        // "objectmain".
        if (index >= 0 && index < tabNames.length) {
            temp = tabNames[index].toLowerCase().replace('/', '_');
        }
        else if (index >= tabNames.length) {
            temp = "info";
        }
        else {
            temp = "objectmain";
        }

        return temp;
    }

    // Returns "<package>_<class>" built from the class name
    public String getHelpTopicMapName() {

        String clsName = this.getClass().getName();

        // Trim extra word
        if (clsName.endsWith("PropEdit")) {
            clsName = clsName.substring(0, clsName.length() - "PropEdit".length()).toLowerCase();
        }

        // Get class name
        int index = clsName.lastIndexOf(".");
        String objName = clsName.substring(index + 1);

        // Trim package
        String pkg = clsName.substring(0, index);

        index = pkg.lastIndexOf(".");

        String pkgName = pkg.substring(index + 1);

        // Example: com.mathworks.page.hg.AxesPropEdit gives "hg_axes"; without the suffix the name
        // keeps its case.
        return new StringBuffer()
            .append(pkgName)
            .append("_")
            .append(objName)
            .toString();

    }

    protected PropertyEnumChoices debug_EnumChoices() {

        // Used when the constructor is given null choices.
        PropertyEnumChoices choices = new PropertyEnumChoices();

        // Same as HG Object

        choices.put("ButtonDownFcn", new String[]{});
        choices.put("Clipping", new String[]{"on", "off"});
        choices.put("Children", new String[]{});
        choices.put("CreateFcn", new String[]{});
        choices.put("DeleteFcn", new String[]{});

        choices.put("BusyAction", new String[]{"queue", "cancel"});
        choices.put("HandleVisibility", new String[]{"on", "callback", "off"});
        choices.put("HitTest", new String[]{"on", "off"});
        choices.put("Interruptible", new String[]{"on", "off"});

        choices.put("Parent", new String[]{});
        choices.put("Selected", new String[]{"on", "off"});
        choices.put("SelectionHighlight", new String[]{"on", "off"});

        choices.put("Tag", new String[]{});
        choices.put("UIContextMenu", new String[]{});
        choices.put("UserData", new String[]{});
        choices.put("Visible", new String[]{"on", "off"});

        return choices;
    }

    protected PropertyPair debug_PropertyPair() {
        // Keyed like debug_EnumChoices. Used when populating fails or initialize gets null, and
        // carries this panel's current handle.
        PropertyPair pair = new PropertyPair(getHandle());

        // Same as HG Object pnames
        pair.put("ButtonDownFcn", "");
        pair.put("Clipping", "on");
        pair.put("Children", new double[]{});
        pair.put("CreateFcn", "");
        pair.put("DeleteFcn", "");
        pair.put("BusyAction", "queue");
        pair.put("HandleVisibility", "on");
        pair.put("HitTest", "on");
        pair.put("Interruptible", "on");
        pair.put("Parent", new double[]{});
        pair.put("Selected", "off");
        pair.put("SelectionHighlight", "on");
        pair.put("Tag", "");
        pair.put("UIContextMenu", new double[]{});
        pair.put("UserData", new double[]{});
        pair.put("Visible", "on");

        return pair;
    }

    /**
     * Class in charge of showing a loading message while loading a panel.
     */
    private static class LoadingPanel extends MWPanel {
        private final PropEditTabPanel owner;

        public LoadingPanel(PropEditTabPanel owner) {
            super(new BorderLayout(0, 0));

            this.owner = owner;

            super.add(new MWLabel("Loading panel..."), BorderLayout.CENTER);
        }

        // Replaces the loading message with the given panel
        @Override
        public java.awt.Component add(java.awt.Component panel) {
            // Drops the loading label so the real panel fills the placeholder alone. The
            // two-argument add below is the inherited one, so this does not recurse.
            removeAll();
            add(panel, BorderLayout.CENTER);

            return panel;
        }
    }
}
