package com.mathworks.page.propertyeditor;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.help.CSHelpTopicMap;
import com.mathworks.mlwidgets.help.CSHelpTopicMapRegistry;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCardPanel;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWPopupList;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.page.prefs.PlotEditPrefsPanel;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyActionQueue;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ResourceBundle;
import java.util.Vector;

public class PropertyEditor extends MWPanel implements PropertyChangerBroker, MWCommandTarget, MWWindowOwner
{
    public static final String READY_STRING = new String(" ");

    // Window Commands
    public static final int HELP = 1;
    public static final int CANCEL = 2;
    public static final int OK = 3;
    public static final int APPLY = 4;
    public static final int REVERT = 5;
    private static final int INIT = 6;
    private static final int SETSELECTOR = 7; // Not used
    public static final int TOGGLEAPPLYMODE = 9;
    public static final int SELECT_PREV = 10;
    public static final int SELECT_NEXT = 11;
    public static final int UNDO = 12;

    public static final int NORETURN = -1;
    public static final int STATUS_DETAILS = 6;

    public static final int INIT_ADD = -1;
    public static final int INIT_PREV = -2;
    public static final int INIT_NEXT = -3;

    // component declarations
    private MWCommandCenter fCommandCenter;
    private MWFrame fFrame;
    private MWCardPanel fMainPanel;
    private MWLabel fStatusBar;
    private MWPanel fCenterPanel;
    private ObjectSelector fObjectSelector;
    private HGHandle[] fHandle;
    private static Font fDefaultFont = null;
    protected PropertyActionQueue fActionQueue = new PropertyActionQueue();
    private static boolean fIsImmediateApply = false;
    private static boolean fWaitState = false;
    private Vector fEditHistory = new Vector();
    private int fEditHistoryIndex = -1;

    // Layout stuff
    private static final int LAYOUT_PAD = 3;

    // Name of the null panel for editing none
    private static final String NULL_PANEL_KEY = "None";
    private static PropEditGroup NULL_PANEL;

    // Fallback panel used when the requested panel cannot be created.
    private static final String DEFAULT_PANEL_NAME =
        "com.mathworks.page.propertyeditor.panels.hg.MixedPropEdit";

    /* Debugging support. */
    private static String fDebugPanel =
        "com.mathworks.page.propertyeditor.panels.hg.LinePropEdit";

    private static PropertyEditor thePropertyEditor = null;

    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.resources.RES_PropertyEditor");

    /* Help topic key and map file used for context-sensitive help. */
    private static final String HELP_KEY = "prop_editor";
    private static final String HELP_MAPFILE = "plotedit";

    /**
     * Constructor -- this will create the standard system of a frame containing a
     * mainPanel (for type of property) connected to a command center. No properties
     * are initially associated with the Property Editor, so it will come up empty.
    */

    public PropertyEditor()
    {
        super();

        // Create the top-level, main panel which will hold the card panel.
        createWindow();

        // Get immediate apply preference from the preferences page.
        fIsImmediateApply = PlotEditPrefsPanel.getPropeditImmediateApply();

        // Initialize this main panel with its card panel, buttons, etc.
        makeControls(fCenterPanel);

        // Create the null tab panel for edit none and insert it into to card panel.
        NULL_PANEL = new PropEditNullTabPanel();
        // The null panel is reassigned each time an editor is built, because NULL_PANEL is static.
        fMainPanel.addPanel(NULL_PANEL_KEY, NULL_PANEL);
        // insert() makes this editor the panel's broker so change events reach it.
        insert(NULL_PANEL);

        getFrame().pack();
        getFrame().setVisible(true);
    }

   /*
    * Create the top-level panel which holds the center panel and status bar.
    * The card panel for the actual data is not created here.
    */
   private void createWindow()
    {
        this.setLayout(new BorderLayout(LAYOUT_PAD,LAYOUT_PAD));
        this.setInsets(new Insets(LAYOUT_PAD, LAYOUT_PAD, LAYOUT_PAD, LAYOUT_PAD));

        // Create command center to "organize" this window.
        fCommandCenter = new MWCommandCenter(this);

        // Create center panel to hold MWCardPanel
        fCenterPanel = new MWPanel();
        this.add(fCenterPanel, BorderLayout.CENTER);
        MWPanel p = new MWPanel(new BorderLayout());

        // Create a status bar (at the bottom).
        fStatusBar = new MWLabel();
        fStatusBar.setFont(getDefaultFont());
        fStatusBar.setName("StatusBar");
        setStatusText();
        p.add(fStatusBar, BorderLayout.CENTER);
        this.add(p, BorderLayout.SOUTH);
    }

    /*
    * Create the navigation bar, the card panel and the OK/APPLY/CANCEL buttons
    * at the bottom, and place them into a frame.
    */
    private void makeControls(MWPanel centerPanel)
    {
        // Create card panel and place into a subpanel.
        centerPanel.setLayout (new BorderLayout(LAYOUT_PAD,LAYOUT_PAD));
        centerPanel.add(NavigationPanel(), BorderLayout.NORTH);
        fMainPanel = new MWCardPanel("", 5);
        fMainPanel.setMargins(new Insets (0,0,0,0));
        fMainPanel.setInsets(new Insets (0,0,0,0));
        centerPanel.add(fMainPanel, BorderLayout.CENTER);
        centerPanel.add(FullButtonPanel(), BorderLayout.SOUTH);

        frameify(fRes.getString("frame.title"));
    }

   /*
    * Return the single Property Editor instance, creating it if needed.
    */
    public static PropertyEditor getPropertyEditor()
    {
        // Lazily creates the single shared editor, which also shows its frame.
        if (thePropertyEditor == null)
        {
            thePropertyEditor = new PropertyEditor();
        }

        return thePropertyEditor;
    }

   /*
    * Return to the default font used by this object.
    */
   public static Font getDefaultFont()
    {
        if (fDefaultFont == null)
        {
            fDefaultFont = Decorations.getFont(0);
        }
        return fDefaultFont;
    }

    // Static functions -- designed for MATLAB calling compatibility.
    // NOTE: These are allowed to be called with MATLAB unavailable(-->hg doesn't make sense if this is the case)

    /**
     * Specify selection of default objects within the property editor
     */
    public static void select(double d)
    {
        double[] da = {d};
        select(da);
    }

    public static void select(double[] dArr)
    {
        // Neither selects nor forces, so it has an effect only while the editor is visible.
        edit(dArr, false, false);
    }

    /**
     * Specify selection of default objects within the property editor
     */
    public static void jumpToObject(HGHandle[] hArr)
    {
        edit(hArr, true, true);
    }

    public static void jumpToObject(HGHandle[] hArr, String tabName)
    {
        edit(hArr, true, true, tabName);
    }

    /**
     * Set an object to be edited within the property editor
     * @param d The double precision number representing the handle of an hg object
     */
    public static void edit(double d)
    {
        HGHandle[] ha = {new HGHandle(d)};
        edit(ha);
    }

    /**
     * Set an object to be edited within the property editor
     * @param dArr An array of double precision numbers representing the
     *        handles of hg objects to edit
     */
    public static void edit(double[] dArr)
    {
        HGHandle[] ha = HGHandle.getDoubleAsHandles(dArr);
        edit(ha);
    }

    /**
     * Set an object to be edited within the property editor
     * @param ha An array of hg objects specified by their handles.
     */
    public static void edit(HGHandle[] ha)
    {
        edit(ha, NORETURN, false, null, true);
    }

    /**
     * edit
     */
    public static void edit(double[] dArr, boolean select, boolean force)
    {
        edit(HGHandle.getDoubleAsHandles(dArr), NORETURN, select, null, force);
    }

    /**
     * edit
     */
    public static void edit(HGHandle[] ha, boolean select, boolean force)
    {
        edit(ha, NORETURN, select, null, force);
    }

    /**
     * edit
     */
    public static void edit(double[] dArr, boolean select, boolean force, String tabName)
    {
        edit(HGHandle.getDoubleAsHandles(dArr), select, force, tabName);
    }

    /**
     * edit
     */
    public static void edit(HGHandle[] ha, boolean select, boolean force, String tabName)
    {
        edit(ha, NORETURN, select, tabName, force);
    }

   /**
    * Set an object to be edited within the property editor
    * @param ha An array of hg objects specified by their handles.
    */
    private static void edit(HGHandle[] ha, int id, boolean select, String tabName, boolean force)
    {
        // Block if the Property Editor is waiting for MATLAB.
        if (fWaitState) { return; }

        // Run the edit on the MATLAB thread when MATLAB is available.
        if (MLEval.isMatlabAvailable())
        {
            EditRunnable editRun = new EditRunnable();
            editRun.setRunnableHandle(ha);
            editRun.setRunnableAction(id);
            editRun.setRunnableSelect(select);
            editRun.setRunnableTab(tabName);
            editRun.setRunnableForce(force);
            // Queued with MLEval.whenMatlabReady, so it runs later and not on the caller's stack.
            MLEval.whenMatlabReady(editRun);
        }
        else
        {
            mtEdit(ha, id, select, tabName, force);
        }
    }

   /**
    * Edit the object(s) stored at the given position of the edit history.
    */
    private void edit(int indexInHistory, int id)
    {
        // Block if the Property Editor is waiting for MATLAB.
        if (fWaitState) { return; }

        // An out-of-range index, such as next at the last entry or previous at 0, only re-syncs
        // the navigation buttons.
        if (indexInHistory >= 0 && indexInHistory <= fEditHistory.size() - 1)
        {
            HGHandle[] ha = (HGHandle[]) fEditHistory.elementAt(indexInHistory);

            // Run the edit on the MATLAB thread when MATLAB is available.
            if (MLEval.isMatlabAvailable())
            {
                EditRunnable editRun = new EditRunnable();
                editRun.setRunnableHandle(ha);
                editRun.setRunnableAction(id);
                // History navigation always selects and uses EditRunnable's defaults: force true
                // and no tab.
                editRun.setRunnableSelect(true);
                MLEval.whenMatlabReady(editRun);
            }
            else
            {
                // Without MATLAB, the selection is left alone but the edit is still forced.
                mtEdit(ha, id, false, null, true);
            }
        }
        else
        {
            enableHistoryButtons();
        }
    }

    /**
     * This is a debugging entry point.  Allows manual insertion of a whatever panel is input.
     */
    public static void debug_edit(String panelName)
    {
        if (panelName != null)
        {
            fDebugPanel = panelName;
        }

        // Builds fDebugPanel with no handles when MATLAB is unavailable. With MATLAB, jpath still
        // decides the panel.
        HGHandle[] ha = new HGHandle[0];

        mtEdit(ha, NORETURN, false, null, true);
    }

    /** Execute methods with the MATLAB thread **/

   /**
    * Main driver function to jump to an object.
    * If the Property Editor edits an object, the selection is updated.
    */
    private static void mtEdit(HGHandle[] ha, int id, boolean select, String tabName, boolean force)
    {
        PropertyEditor pEdit = null;
        HGHandle[] oldHandle = null;

        // Unless forced, nothing is shown when the editor is not already visible. pEdit then stays
        // null, and only the selection below is updated.
        if (force || isActive())
        {
            pEdit = getPropertyEditor();

            // Block if the Property Editor is waiting for MATLAB.
            pEdit.mtSetWaitCursor(true);

            // Check for user changes.  If user cancels, the navigation buttons and object list
            // will be reset to the active object.
            if (pEdit.mtCheckPendingChanges() == false)
            {
                pEdit.setStatusText(fRes.getString("message.cancel_object_change"));
                pEdit.mtSetWaitCursor(false);
                return;
            }

            // An empty array also uses the singular message.
            if (ha.length > 1)
            {
                pEdit.setStatusText(fRes.getString("message.edit_object_plural"));
            }
            else
            {
                pEdit.setStatusText(fRes.getString("message.edit_object_singular"));
            }
        }

        // Get the current selection (if user do not want to change the current selection, undo the selection.
        if (select && MLEval.isMatlabAvailable())
        {
            // The current selection is recorded before jumping so it can be restored if the jump
            // or the panel creation fails. If findobj fails, oldHandle stays null and the restore
            // becomes a no-op.
            try
            {
                Object od = MLEval.mtFeval("findobj",
                                                       new Object[] {new double[] {0},
                                                                     "Selected",
                                                                     "on"}, 1);
                // a single selected object comes back as a scalar
                oldHandle = HGHandle.getDoubleAsHandles(od instanceof Double
                        ? new double[] {((Double) od).doubleValue()} : (double[]) od);
            }
            catch (Exception e)
            {
                ;  // Ignore.
            }

            // Jump the selection
            if (!mtUpdateSelection(ha))
            {
                if (pEdit != null)
                {
                    pEdit.setStatusText(fRes.getString("error.no_select_objects"));
                    mtUpdateSelection(oldHandle);
                    pEdit.mtSetWaitCursor(false);

                    // Make sure the navbar is synced with the current property editor.
                    pEdit.fObjectSelector.mtRefresh();
                }
                return;
            }
        }

        if (pEdit != null)
        {
            // If the jpropeditutil call fails, revert the selected object(s).
            if (!pEdit.mtInsertPanel(ha, id, tabName))
            {
                // The panel failed, so the old selection is restored. Undo and cursor handling
                // below still run.
                mtUpdateSelection(oldHandle);
            }

            // Only forced edits raise the window; non-forced updates refresh an already visible
            // editor in place.
            if (force)
            {
                pEdit.getFrame().toFront();
            }

            // Update undo button to reflect the active instrumentation queue.  The queue must be active
            // before the undo count is queried.
            //
            // This MUST be done AFTER the property editor is highlighted.
            if (pEdit != null)
            {
                mtUpdateUndoButton(ha);

                // Release block once the Property Editor is ready.
                pEdit.mtSetWaitCursor(false);
                pEdit.setStatusText();
            }
        }
    }

    /*
    ** If user has immediateApply off and there are changes waiting to be committed, prompt user for a decision.
    */
    protected boolean mtCheckPendingChanges()
    {
        boolean status = true;

        // Check for user changes.
        if (fActionQueue != null && fActionQueue.isPendingChanges() && MLEval.isMatlabAvailable())
        {
            String response = "no";

            try
            {
                response = (String) MLEval.mtFeval("jpropeditutils",
                                                   new Object[] {"jobjectchangeddlg",
                                                                 fRes.getString("message.changes_not_applied"),
                                                                 fRes.getString("query.apply_change"),
                                                                 HGHandle.getHandlesAsDouble(getHandle())
                                                                 }, 1);
            }
            catch (Exception e)
            {
                // If the dialog cannot be shown, pending edits are applied rather than lost.
                response = "yes";
            }

            // "no" leaves the queue as is; mtInsertPanel clears it afterwards. "yes" or a failed
            // dialog call applies the changes first. "cancel" aborts the object change.
            if (!response.equalsIgnoreCase("no"))
            {
                if (response.equalsIgnoreCase("yes"))
                {
                    fActionQueue.mtApplyPendingChanges(this, fRes.getString("message.changes_applied"));
                }
                else if (response.equalsIgnoreCase("cancel"))
                {
                    status = false;

                    // Update navbar list to reflect the old selection.  Use old handle(s).
                    mtUpdateSelection(getHandle());
                }
            }
        }

        return status;
    }

    /*
    ** Update selection.  Manually called at two locations.
    **
    ** mtEdit() - Object change (user changes object to edit.)
    ** mtCheckPendingChanges() - Used to synchronize selection and navbar when user cancels apply dialog.
    */
    private static boolean mtUpdateSelection(HGHandle[] ha)
    {
        boolean status = true;

        // Jump the selection
        if (ha != null && MLEval.isMatlabAvailable())
        {
            try
            {
                String response = (String) MLEval.mtFeval("jpropeditutils",
                                                          new Object[] {"jselect",
                                                                        HGHandle.getHandlesAsDouble(ha)
                                                                        }, 1);

                if (!response.equalsIgnoreCase("Select succeeded"))
                {
                    status = false;
                }
            }
            catch (Exception e)
            {
                status = false;
            }
        }

        return status;
    }

    /**
     * @param  ha An array of hg objects specified by their handles.
     * @param  id The navigation direction, moving forward or backward.
     * @return boolean indiciating success or failure of the jpropeditutil call.
     */
    protected boolean mtInsertPanel(HGHandle[] ha, int id, String tabName)
    {
        boolean status = true;

        try
        {
            String typeName = null;

            if (MLEval.isMatlabAvailable())
            {
                // jpath returns the fully qualified class name of the panel to build for these
                // handles.
                typeName = (String) MLEval.mtFeval("jpropeditutils",
                                                   new Object[] {"jpath",
                                                                 HGHandle.getHandlesAsDouble(ha)
                                                                 }, 1);
            }
            else
            {
                // Force the insertion of the property editor specified though the debugging function. Used
                // for MATLAB-free ops too.
                typeName = fDebugPanel;
            }

            // Grab the objectPanel -// obtain type name -// run-time reflection
            PropEditGroup panel = mtCreateOnType(ha, typeName);

            // Update navigation buttons *before* instrumentation.
            updateHistory(id, ha);

            // Override tab panel state with the one passed in.
            if (tabName != null && tabName.length() > 0 && panel instanceof PropEditTabPanel)
            {
                ((PropEditTabPanel)panel).selectPanel(tabName);
            }

            // Instrument objects of the same type.
            mtInstrumentObjects(ha);

            // Clear pending changes no matter what. The only problem here is it will prevent user from
            // applying anything for that object.
            doClearPendingChanges();

            // Apply the changes to the MainPanel.
            if (fMainPanel.getSelectedPanel() != panel)
            {
                if (fMainPanel.getPanel(typeName) == null)
                {
                    fMainPanel.addPanel(typeName, panel);
                }
                else
                {
                    fMainPanel.selectPanel(typeName);
                }
            }
            fMainPanel.repaint();

            // Update navbar.
            fObjectSelector.mtRefresh(ha);

            // Set title.
            String title = fRes.getString("frame.title");
            try
            {
                // Only PropEditTabPanel supplies an object type. For other panels the cast throws
                // and the plain title is kept.
                title = title + " - " + ((PropEditTabPanel) panel).getObjectType();
            }
            catch (Exception e)
            {
                ;  // Keep the plain title.
            }
            getFrame().setTitle(title);

            // Make sure the frame is visible.
            if (!getFrame().isVisible())
            {
                getFrame().setVisible(true);
            }
        }
        catch (Exception e)
        {
            status = false;
            // Set status bar to reflect something wrong happened.
            setStatusText(fRes.getString("error.could_not_create_panel") +
                          e.getMessage());

            // Make sure the navbar is synced with the current property editor.
            fObjectSelector.mtRefresh();
        }

        return status;
    }

    /** Given a typeName (a string), find (or create) on-the-fly the "correct" object panel */
    public PropEditGroup mtCreateOnType(HGHandle[] ha, String typeName) throws Exception
    {
        try
        {
            PropEditGroup panel = (PropEditGroup)fMainPanel.getPanel(typeName);

            if (panel == null)
            {
                // The panel class must have a public constructor that takes one
                // PropertyEnumChoices. peChoices stays null when MATLAB is unavailable, so
                // constructors must accept null.
                Class panelClass = Class.forName(typeName);
                Class[] constructorArguments = {com.mathworks.page.utils.PropertyEnumChoices.class};

                PropertyEnumChoices peChoices = null;

                if (MLEval.isMatlabAvailable())
                {
                    peChoices = new PropertyEnumChoices(ha);
                    peChoices.mtPopulate();
                }

                Object[] args = {peChoices};
                Constructor constructor = panelClass.getConstructor(constructorArguments);

                panel = (PropEditGroup)constructor.newInstance(args);

                // Registers this editor as the new panel's broker before it is returned.
                insert(panel);
            }
            else
            {
                // A panel cached in the card panel is reused and re-initialized for the new
                // handles. If populating fails, initialize() receives null pairs.
                PropertyPair pairs = new PropertyPair(ha);
                try
                {
                    pairs.mtPopulate();
                }
                catch (Exception e)
                {
                    pairs = null;
                }

                // Update panel.
                panel.setHandle(ha);
                panel.initialize(pairs);
            }

            return panel;
        }
        catch (Exception e)
        {
            // Fallback is tried once. Because the retry uses DEFAULT_PANEL_NAME itself, a second
            // failure cannot recurse again; the first exception is rethrown instead.
            if (!typeName.equals(DEFAULT_PANEL_NAME))
            {
                try
                {
                    return mtCreateOnType(ha, DEFAULT_PANEL_NAME);
                }
                catch (Exception ex)
                {
                    // Failed again, throw the exception caught in the above try block.
                }
            }

            throw e;
        }
    }

    private void updateHistory(int id, HGHandle[] ha)
    {
        // Update navbar history.
        switch (id)
        {
            // Next.
            case INIT_NEXT:
               fEditHistoryIndex++;
               break;

            // Previous.
            case INIT_PREV:
                fEditHistoryIndex--;
                break;

            // Default: list is out of synch with the object.  Undo the list from index to end()
            case INIT_ADD:
                // NORETURN and INIT_ADD are both -1, so every plain edit() call lands here and
                // adds to the history. Entries after the current index are dropped before
                // appending. Example: history [A, B, C] at index 0, then adding D gives [A, D] at
                // index 1.
                if (fEditHistoryIndex >= 0 && fEditHistoryIndex < fEditHistory.size() - 1)
                {
                    for (int i = fEditHistory.size() - 1; i > fEditHistoryIndex; i--)
                    {
                        fEditHistory.removeElementAt(i);
                    }
                }
                fEditHistory.addElement(ha);
                fEditHistoryIndex = fEditHistory.size() - 1;
                break;
        }

        // Update the navigation button status.
        enableHistoryButtons();

        // Point the current property editor to this handle.
        setHandle(ha);
    }

    private static boolean mtInstrumentObjects(HGHandle[] ha)
    {
        boolean status = true;

        // Instrument objects of the same type.
        if (MLEval.isMatlabAvailable())
        {
            try
            {
                MLEval.mtFeval("jpropeditutils",
                               new Object[] {"jinstrument",
                                             HGHandle.getHandlesAsDouble(ha)
                                             },0);
            }
            catch (Exception e)
            {
                // Do nothing, but set the return status to false.
                status = false;
            }
        }
        else
        {
            status = false;
        }

        return status;
    }

    /*
    ** Utility functions to help place the component child classes of the
    ** PropertyEditor into location.  This abstracts much of the
    ** work of the specific layout/placement, without having to worry about
    ** the specifics of that operation.
    */

    protected MWPanel FullButtonPanel()
    {
        MWPanel p = new MWPanel(new BorderLayout(LAYOUT_PAD, LAYOUT_PAD));
        p.setInsets(new Insets(0, 3, 0, 0));
        MWButton b = buildButton("button.help", HELP);
        p.add(b, BorderLayout.EAST);

        MWPanel westPanel = new MWPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));
        westPanel.setInsets(new Insets(0, 0, 0, 0));
        p.add(westPanel, BorderLayout.WEST);

        MWCheckbox check = buildCheckbox("button.immediate_apply", TOGGLEAPPLYMODE, fIsImmediateApply);
        westPanel.add(ActionButtonPanel());
        p.add(check, BorderLayout.SOUTH);

        return p;
    }

    protected MWPanel NavigationPanel()
    {
        MWPanel p = new MWPanel(new BorderLayout(LAYOUT_PAD, LAYOUT_PAD));

        MWLabel l = new MWLabel(fRes.getString("button.edit_properties_for"), MWLabel.LEFT);
        l.setFont(getDefaultFont());
        p.add(l, BorderLayout.WEST);

        fObjectSelector = new ObjectSelector(this);
        p.add(fObjectSelector, BorderLayout.CENTER);

        MWPanel navigationPanel = new MWPanel(new FlowLayout(FlowLayout.RIGHT, 3, 0));
        navigationPanel.setInsets(new Insets(0, 0, 0, 0));
        MWButton b = buildImageButton("btn-nav-back.gif", SELECT_PREV,
                                      fRes.getString("button.tooltip.edit_previous"), false);
        navigationPanel.add(b);
        b = buildImageButton("btn-nav-forw.gif", SELECT_NEXT,
                             fRes.getString("button.tooltip.edit_next"), false);
        navigationPanel.add(b);
        p.add(navigationPanel, BorderLayout.EAST);

        return p;
    }

    protected MWPanel ActionButtonPanel()
    {
        MWPanel buttonPanel = new MWPanel(new GridLayout(1, 4, 6, 0));
        buttonPanel.setInsets(new Insets(0, 0, 0, 0));
        buttonPanel.add(buildButton("button.ok", OK));
        buttonPanel.add(buildButton("button.cancel", CANCEL));

        if (PlotEditPrefsPanel.getPropeditUndo())
        {
            // The Undo button exists only when the preference is set and starts disabled until an
            // apply or undo query enables it.
            buttonPanel.add(buildButton("button.undo", UNDO, false));
        }

        buttonPanel.add(buildButton("button.apply", APPLY));

        return buttonPanel;
    }

    public void frameify(String title)
       {
        fFrame = new MWFrame(title);
        try {
                fFrame.add(this, BorderLayout.CENTER);
                fFrame.addWindowListener(new PropEditWindowActivater(this, this));
                getFrame().setResizable(true);
                getFrame().setIconImage(getIconImage());
            }
        catch( Throwable t ){
                // Failures while wiring the frame are only printed, so fFrame may exist partly set
                // up.
                t.printStackTrace();
            }
    }

    public Frame getFrame()
    {
        return fFrame;
    }

    /**
     * Private method called by frameify.
     */
    private Image getIconImage()
    {
        return (
                new  MWImageResource("/com/mathworks/page/propertyeditor/resources/propedit-icon.gif")

                ).getImage();

    }

    // These allow other parts to select and query the panel shown in the
    // containing MainPanel.
    public void selectPanel(String name)
    {
        fMainPanel.selectPanel(name);
    }

    public PropEditGroup getSelectedPanel()
    {
        return (PropEditGroup)fMainPanel.getPanel(fMainPanel.getSelectedIndex());
    }

    /**
     *  The following two public methods are shortcuts to get panel name
     *  from a PropEditor instance.
     */

    public static String[] getTabNames()
    {
        String[] names = null;

        try
        {
            PropEditTabPanel tabPanel = (PropEditTabPanel)getPropertyEditor().getSelectedPanel();

            names = tabPanel.getPanelNames();
        }
        catch (Exception e)
        {
            ;  // Ignore and return null.
        }

        return names;
    }

    public static void selectTab(String panelName)
    {
        try
        {
            PropEditTabPanel tabPanel = (PropEditTabPanel)getPropertyEditor().getSelectedPanel();
            tabPanel.selectPanel(panelName);
        }
        catch (Exception e)
       {
        ;  // Ignore.
       }
    }

   /**
    *  These commands actually will be sent by the CommandCenter events tied to the buttons
    */

    public void doUpdate()
    {
        (getSelectedPanel()).updatePanel();
    }

    public void doClose()
    {
        // Closing discards unapplied changes without prompting.
        doClearPendingChanges();
        fFrame.setVisible(false);
    }

   /**
    * doDispose -- release the single instance and dispose of the frame.
    */

   public void doDispose()
    {
        // Clearing the singleton makes the next getPropertyEditor() build a new editor and frame.
        thePropertyEditor = null;
        fFrame.dispose();
    }

    public void setCommandEnabled(int command, boolean enabled)
    {
        fCommandCenter.setCommandEnabled(command, enabled);
    }

    public void setStatusText(String text)
    {
        String sText = null;

        // Null or empty text shows READY_STRING. Line breaks become spaces so the status bar keeps
        // a single line.
        if (text == null || text.equals(""))
        {
            sText = READY_STRING;
        }
        else
        {
            // Keep the status text on one line.
            sText = text.replace('\n', ' ').replace('\r', ' ');
        }

        fStatusBar.setText(sText);
    }

    public void setStatusText()
    {
      setStatusText("");
    }

    /**
     * Custom event protocol.
     */
    public void propertyChanged(PropertyPair prop)
    {
        // Insert the property pair into the action queue.
        fActionQueue.addElement(prop);

        // If in immediate apply mode, update the MATLAB object.
        if (fIsImmediateApply)
        {
            doApply("");
        }
       else {
            // Initialize the panels with this property pair.
            initialize(prop);
        }
    }

        /*
     * doHelp - Display the help topic for the selected panel.
     * @see com.mathworks.mlservices.MLHelpServices#cshDisplayFile(String)
     */
    protected void doHelp()
    {
        setStatusText(fRes.getString("message.calling_help"));
        try
        {
            String filename = getHelpTopicPath();
            if(filename != null && filename.length() > 0)
            {
                MLHelpServices.cshDisplayFile(filename);
                setStatusText(fRes.getString("message.help_called"));
            }
           else {
                setStatusText(fRes.getString("error.calling_help"));
            }
        }
        catch( Exception e )
        {
            setStatusText(fRes.getString("error.calling_help"));
        }
    }

    private String getHelpTopicPath(){
        PropEditGroup panel = getSelectedPanel();
        // A registered topic map is used only when the panel is a tab panel that names a key.
        // Otherwise the editor-wide key is looked up in plotedit.map under the doc root.
        CSHelpTopicMap mapID = CSHelpTopicMapRegistry.getTopicMap(panel);
        String mapKey = null;
        if(mapID != null && panel instanceof PropEditTabPanel){
            mapKey = ((PropEditTabPanel)panel).getHelpTopicKeyName();
        }
        if(mapID == null || mapKey == null){
            StringBuffer sb = new StringBuffer();
            sb.append(MLHelpServices.getDocRoot());
            sb.append("/mapfiles/");
            sb.append(HELP_MAPFILE);
            sb.append(".map");
            File f = new File(sb.toString());
            mapID = new CSHelpTopicMap(f);
            mapKey = HELP_KEY;
        }
        String filename = mapID.mapID(mapKey);
        return filename;
    }
    
    protected void doOkay()
    {
        // The frame is hidden before applying, so the user does not see the apply in progress.
        fFrame.setVisible(false);
        doApply();
    }

    protected void doApply()
    {
        // In immediate mode each change was already applied as it was made, so Apply has nothing
        // left to send.
        if (!getImmediateApply())
        {
            doApply(fRes.getString("message.changes_applied"));
        }
    }

    protected void doApply(String msgString)
    {
        // Only apply if MATLAB is available.
        if (MLEval.isMatlabAvailable())
        {
            fActionQueue.applyPendingChanges(this, msgString);
        }

        // Undo -- Activate the undo button.
        setCommandEnabled(UNDO, true);
    }

    protected void doClearPendingChanges()
    {
        fActionQueue.clearPendingChanges();
    }

    protected void doRevert()
    {
        fActionQueue.clearPendingChanges();
        initialize(); // Place all controls into their original state
    }

   /*
    ** doUndo - Send an undo command through jpropeditutils.
    */

    protected void doUndo()
    {
        if (MLEval.isMatlabAvailable())
        {
            MLEval.whenMatlabReady(new UndoRunnable());
        }
    }

    private class UndoRunnable implements Runnable
   {
      public void run()
       {
           mtUndo();
       }
   };

    protected void mtUndo()
    {
        int undoAvailable =0;
        String message;

        try
        {
            double[] undoArray =
                (double[]) MLEval.mtFeval("jpropeditutils",
                                          new Object[] {"jundo",
                                                        "undo",
                                                        HGHandle.getHandlesAsDouble(getHandle()),
                                                        new Double(1)},1);

            // jundo returns the number of undo steps still available. The button is disabled when
            // none remain or the call fails.
            undoAvailable = (int)undoArray[0];
            message = fRes.getString("message.undo_ok");
        }
        catch(Exception e)
        {
            undoAvailable = 0;
            message = fRes.getString("message.undo_failed");
        }

        setCommandEnabled(UNDO, undoAvailable > 0);
        setStatusText(message);
    }

    private static void mtUpdateUndoButton(HGHandle[] ha)
    {
        try
        {
            double[] undoArray =
                (double[]) MLEval.mtFeval("jpropeditutils",
                                          new Object[] {"jundo",
                                                        "QueryStackSize",
                                                        HGHandle.getHandlesAsDouble(ha),
                                                        new Double(1)},1);

            // If the query fails, the Undo button keeps its previous state.
            updateUndoButton((int) undoArray[0]);
        }
        catch (Exception e)
        {
            ;  // Do nothing.
        }
    }

    /*
    ** Given an int number of undo commands available, update the Undo
    ** button accordingly.
    */

    public static void updateUndoButton(int numCommandsAvailable)
    {
        // Called from MATLAB as well; without an existing editor this is a no-op and creates
        // nothing.
        if (thePropertyEditor != null)
        {
            thePropertyEditor.setCommandEnabled(UNDO, numCommandsAvailable > 0);
        }
    }

   /*
    ** Begin MWWindowOwner required methods.
    */

    public int closeWindow()
    {
        doClose();
        return 0;
    }

    public String getShortName()
    {
        return "propedit";
    }

    public String getLongName()
    {
        return "Property Editor";
    }

    public void setActive(boolean flag)
    {
        ;  // Not used.
    }

   /*
    ** End MWWindowOwner
    */

    public void doCommand(int command)
    {
        switch (command)
        {
            // Window exit.
            case -103:
                doClose();
                break;

            case HELP: // Help
                doHelp();
                break;

            case CANCEL: // Cancel
                doClose();
                break;

            case OK: // OK
                doOkay();
                break;

            case APPLY: // Apply
                doApply();
                break;

            case REVERT: // Revert
                doRevert();
                break;

            case STATUS_DETAILS: // Show detailed status.
                doShowDetails();
                break;

           case TOGGLEAPPLYMODE: // Toggle immediate apply.
              doToggleApply();
              break;

            case SELECT_PREV:
                doSelectPrev();
                break;

            case SELECT_NEXT:
                doSelectNext();
                break;

            case UNDO: // Undo
                doUndo();
                break;

            default:
                break;
        }
    }

    public void setHandle(HGHandle[] ha)
    {
        fHandle = ha;
    }

    public void setHandle(HGHandle ha)
    {
        HGHandle[] hArr = new HGHandle[1];
        hArr[0] = ha;
        setHandle(hArr);
    }

    public HGHandle[] getHandle()
    {
        return fHandle;
    }

    public static double[] getDoubleHandle()
    {
        // Returns an empty array, not null, when there is nothing to report.
        if ( isActive() && getPropertyEditor().getHandle() != null )
        {
            return HGHandle.getHandlesAsDouble(getPropertyEditor().getHandle());
        }

        return new double[0];
    }

    public static boolean isActive()
    {
        // Never creates the editor, unlike getPropertyEditor(); a hidden frame counts as inactive.
        return thePropertyEditor != null && getPropertyEditor().getFrame().isVisible();
    }

   /**
    * initialize -- initializes the main panel or child panels to be consistent with the state exposed
    * to the PropertyEditor.  This would happen when loading an object, reverting, other global operations
    * affecting the property state of an object
    */

    public void initialize()
    {
        if (MLEval.isMatlabAvailable())
        {
            MLEval.whenMatlabReady(new InitializeRunnable());
        }
        else
        {
            try
            {
                mtInitialize(null, null);
            }
            catch (Exception e)
            {
                // Without MATLAB, a panel that cannot initialize from null pairs throws, and only
                // this status is shown.
                setStatusText(fRes.getString("message.no_initialize_without_matlab"));
            }
        }
    }

    public void initialize(PropertyPair pPair)
    {
        if (MLEval.isMatlabAvailable())
        {
            InitializeRunnable propEdit = new InitializeRunnable();
            propEdit.setPropertyPair(pPair);
            MLEval.whenMatlabReady(propEdit);
        }
        else
        {
            try
            {
                mtInitialize(pPair, null);
            }
            catch (Exception e)
            {
                setStatusText("Could not perform MATLAB-free initialize");
            }
        }
    }

    public static void initialize(double[] handleIdentifier,
                                  String[] propNames,
                                  Object[] propValues,
                                  boolean[] selected)
    {
        PropertyEditor propEdit = getPropertyEditor();

        // For safety, the property editor should be non-null.
        if (propEdit != null)
        {
            // Initialize the property pair based on the given object handles and properties.
            PropertyPair pPair = new PropertyPair(HGHandle.getDoubleAsHandles(handleIdentifier),
                                                  propNames, propValues, selected);
            propEdit.initialize(pPair);

            // Make sure if the 'Tag' field has been changed, the new name is reflected in the navbar.
            // Here, using the current prop ed's handle should be sufficient as only the current handle
            // should be able to change its tag, etc.
            if (pPair.containsProperty("Tag"))
            {
                propEdit.fObjectSelector.refresh(propEdit.getHandle());
            }
        }
    }

    private void mtInitialize(PropertyPair pPair, PropEditGroup opb) throws Exception
    {
      // Get all the property pairs.  Refresh.
      if (pPair == null && MLEval.isMatlabAvailable())
      {
            pPair = new PropertyPair(getHandle());
            pPair.mtPopulate();
      }

       // A null panel means the panel currently shown in the card panel.
       if (opb == null)
       {
            opb = getSelectedPanel();
        }

       opb.initialize(pPair);
    }

    private void doShowDetails()
       {
        setStatusText("Show Details TBD");
    }

    public void mtSetWaitCursor(boolean waitStatus)
    {
        // Disable interactibility of object selector individually.  Button bar
        // disable will be taken care of through the wait cursor lock.
        fWaitState = waitStatus;
        // Only the object selector is disabled here; the buttons are blocked through the wait
        // cursor.
        fObjectSelector.setEnabled(!waitStatus);

        // Set wait cursor.
        if (waitStatus)
        {
            getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            getFrame().setCursor(Cursor.getDefaultCursor());
        }

        if (MLEval.isMatlabAvailable())
        {
            String onOff = "off";
            if (waitStatus)
            {
                onOff = "on";
            }

            try
            {
                MLEval.mtFeval("jpropeditutils",
                               new Object[] {"jwaitcursor",
                                             onOff
                                             }, 1);

                // Make sure the figure exposes the wait cursor.
                MLEval.mtFeval("drawnow", new Object[] {}, 0);
            }
            catch (Exception e)
            {
                ;  // Ignore.
            }
        }
    }

    protected class InitializeRunnable implements Runnable
   {
      PropertyPair fPropPair = null;
      PropEditGroup fObjPanel = null;

      public void setPropertyPair(PropertyPair propPair)
        {
            fPropPair = propPair;
        }

         public void setObjectPanel(PropEditGroup objPanel)
        {
            fObjPanel = objPanel;
        }

        public void run()
        {
            try
            {
                mtInitialize(fPropPair, fObjPanel);
            }
            catch (Exception e)
            {
                setStatusText(fRes.getString("message.could_not_initialize_panel") + e.getMessage());
            }
        }
    };

    public void propertyActionPerformed(MLEval in, PropertyPair out)
    {
        // Insert the action into the action queue.
        fActionQueue.addElement(in);

        // If in immediate apply mode, update the MATLAB object.
        if (fIsImmediateApply && MLEval.isMatlabAvailable())
        {
            doApply("");
        }
        else if (out != null)
          {
            // Initialize this bubbled event back into the panels.
            initialize(out);
        }
    }

    public void propertyActionPerformed(MLEval in)
    {
        propertyActionPerformed(in, null);
    }

    protected PropertyActionQueue getPropertyActionQueue()
    {
        return fActionQueue;
    }

    public boolean getImmediateApply()
    {
        return fIsImmediateApply;
    }

    public void doToggleApply()
    {
        // The toggle is static and is written back to the preferences, so it persists beyond this
        // window.
        fIsImmediateApply = !fIsImmediateApply;

        // Synchonize the preferences dialog.
        PlotEditPrefsPanel.setPropeditImmediateApply(fIsImmediateApply);

        // Turning immediate apply on also sends whatever changes were already queued.
        if (fIsImmediateApply)
        {
            doApply(fRes.getString("message.immediate_apply_on"));
        }
        else
        {
            setStatusText(fRes.getString("message.immediate_apply_off"));
        }
    }

    protected void enableHistoryButtons()
    {
        // Enable/disable history buttons.
        setCommandEnabled(SELECT_PREV, fEditHistoryIndex > 0);
        setCommandEnabled(SELECT_NEXT, fEditHistoryIndex < fEditHistory.size() - 1);
    }

    protected void doSelectNext()
    {
        edit(fEditHistoryIndex + 1, INIT_NEXT);
    }

    protected void doSelectPrev()
    {
        edit(fEditHistoryIndex - 1, INIT_PREV);
    }

   /*****************************
    * Static Inner class ObjectSelector -- manages the combo box for selecting
    * objects to be edited.
    */

    protected static class ObjectSelector extends MWCombobox implements ActionListener
    {
        Object[] fHandleList;
        int fPrevIndex;
        String fPrevString;
        boolean fDirty;
        private final PropertyEditor propertyEditor;

        public ObjectSelector(PropertyEditor propertyEditor)
        {
            this.propertyEditor = propertyEditor;
            fHandleList = new Object[0];
            fPrevIndex = 0;
            fPrevString = "";
            fDirty = true;
            this.setFont(new Font("Dialog SansSerif", Font.PLAIN, getDefaultFont().getSize()));
            this.setEnabled(false);
            this.setTextEditable(false);
            this.addActionListener(this);

            // A click on the text refreshes the list and selects the text, so typing replaces it.
            this.getTextField().addMouseListener(new TextfieldMouseHandler(this));

            // Fill the list.
            MLEval.whenMatlabReady(new JnamesRunnable());
        }
        
        private void hiliteText(){
            this.getTextField().getView().setHScrollAmount(0);
            this.getTextField().selectAll();
        }
        
        /**
         * The trimmed text is stored so mtRefresh() can restore it after an invalid entry.
         */
        public void setText(String selText){
        	fPrevString = selText.trim();
        	super.setText(fPrevString);
        }
        
        public void setDirty(boolean dirtyFlag)
        {
            fDirty = dirtyFlag;
        }

        private static class TextfieldMouseHandler extends MouseAdapter
        {
            private final ObjectSelector selector;

            private TextfieldMouseHandler(ObjectSelector selector)
            {
                this.selector = selector;
            }

            public void mouseClicked(MouseEvent mouseEvent)
            {
                MLEval.whenMatlabReady(selector.new JnamesRunnable());
                selector.hiliteText();
            }
        }

       // Update box when the object is jumped to.
        public void refresh(HGHandle[] ha)
        {
            MLEval.whenMatlabReady(new RefreshRunnable(ha));
        }

        private class RefreshRunnable implements Runnable
       {
            HGHandle[] fHandles = null;

            public RefreshRunnable(HGHandle[] ha)
            {
                fHandles = ha;
            }

            public void run()
            {
                mtRefresh(fHandles);
            }
        };

        // Update box when the object is jumped to.
        public void mtRefresh(HGHandle[] ha)
        {
            // Get the current object.
            String name = fRes.getString("navbar.defaultname");
            if (MLEval.isMatlabAvailable())
            {
                try
                {
                    Object[] nameArray = (Object[]) MLEval.mtFeval("jpropeditutils",
                                                                   new Object[]{ "jname",
                                                                                 HGHandle.getHandlesAsDouble(ha) }, 2);

                    // jname returns two outputs; the display name is the second.
                    name = (String) nameArray[1];
                }
                catch (Exception e)
                {
                    ;  // Ignore.  Keep the default name.
                }
            }

            setText(name);
            setEnabled(true);

            // Force the list to refresh.
            setDirty(true);
        }

        // Restore the previous text of the box.
        // This occurs when user refreshes the list with an invalid selection.
        public void mtRefresh()
        {
            setText(fPrevString);
            setEnabled(true);
        }

        protected synchronized void preprocessMousePressed(java.awt.event.MouseEvent mouseEvent)
        {
            if (!getPopupForQE().isVisible() && MLEval.isMatlabAvailable())
            {
                MLEval.whenMatlabReady(new JnamesRunnable());

                // Wait until the list has been refreshed.
                try
                {
                    // wait() releases this monitor until mtRefreshList() calls notify(), so the
                    // popup opens only after the list has been refilled. The wait is unbounded and
                    // has no timeout.
                    this.wait();
                }
                catch (Exception e)
                {
                    ;  // Ignore.
                }
            }
        }

        // Refresh the list of objects shown in the box.
        private class JnamesRunnable implements Runnable
       {
            public void run()
            {
                mtRefreshList();
            }
        };

        private synchronized void mtRefreshList()
        {
            if (MLEval.isMatlabAvailable())
            {
                // Just get all of the objects when dropdown combo box is pressed.
                Object[] audjnames;
                String[] joes;

                // If the call fails, fall back to the root object.
                try
                {
                    audjnames = (Object[]) MLEval.mtFeval("jpropeditutils",
                                                          new Object[]{ "jnames",
                                                                        HGHandle.getHandlesAsDouble(propertyEditor.getHandle())}, 3);

                    // jnames returns three outputs: handle arrays per entry, their display names,
                    // and the index of the current object.
                    fHandleList = (Object[])audjnames[0];
                    joes = (String[]) audjnames[1];
                    double[] doubleArr = (double[]) audjnames[2];
                    fPrevIndex = (new Double(doubleArr[0])).intValue();
                }
                catch (Exception e)
                {
                    // On failure the list holds only the root entry, with handle 0, at index 0.
                    joes = new String[]{"root: 0"};
                    fHandleList = new Object[]{new double[]{0}};
                    fPrevIndex = 0;
                }

                setItems(joes);
                repaint();
                setDirty(false);
            }

            // Wakes the mouse-press handler blocked in preprocessMousePressed(). The fallback
            // path reaches this notify() too.
            synchronized (this)
            {
               this.notify();
            }
        }

        /** Handles the action event when user selects a new object from the combo box. */
        public void actionPerformed(ActionEvent e)
        {
            MWPopupList pl = getPopupForQE();

            // Where is it in the list? Is it even there?
            int selectedValue = pl.getSelectedIndex();
            int maxIndex = pl.getItemCount();
            String selectedItem = getText().trim();
            // A selection counts only if the index is in range and its trimmed item text equals
            // the trimmed box text. Otherwise the typed text is resolved through jnavbarfind.
            boolean match = (selectedValue >= 0) && (selectedValue < maxIndex) && pl.getItem(selectedValue).trim().equals(selectedItem);
            if (match)
            {
                // Select this item.
            }
            else
            {
                selectedValue = -1;
            }

            if (selectedValue == -1)
            {
                if (MLEval.isMatlabAvailable())
                {
                    MLEval.whenMatlabReady(new InterpretRunnable(selectedItem));
                }
                else
                {
                    mtInterpretText(selectedItem);
                }
            }
            else 
            {
            	// Picking the entry already shown does nothing. This prevents a redundant jump and
            	// history entry.
            	if (selectedValue != fPrevIndex){
            		// Update the current object
            		fPrevIndex = selectedValue;

            		// jumpToObject selects and forces, so it reuses the full mtEdit path,
            		// including the pending-changes prompt.
            		propertyEditor.jumpToObject(HGHandle.getDoubleAsHandles((double[])fHandleList[selectedValue]));
                }
            }
        }

        private void mtInterpretText(String item)
        {
            double[] ha = new double[0];

            if (MLEval.isMatlabAvailable())
            {
                try
                {
                    Object[] retVals = (Object[]) MLEval.mtFeval("jpropeditutils",
                                                                 new Object[]{"jnavbarfind", item}, 2);
                    ha = (double[]) retVals[0];
                    String className = (String) retVals[1];
                }
                catch (Exception ex)
                {
                    ;  // Ignore.
                }
            }

            // No match, or a failed lookup, leaves ha empty and restores the previous box text.
            if (ha.length < 1)
            {
                // No object matches the entered text.
                propertyEditor.setStatusText(fRes.getString("error.error_prefix") + item + " " + fRes.getString("error.invalid_identifier"));

                // Make sure the navbar is synced with the current property editor.
                propertyEditor.fObjectSelector.mtRefresh();
            }
            else
            {
                // Valid arbitrary string find.
                propertyEditor.mtEdit(HGHandle.getDoubleAsHandles(ha), NORETURN, true, null, true);
            }
        }

        private class InterpretRunnable implements Runnable
       {
            /**
             * The constructor always overwrites this initial value.
             */
            String fInterpretText = fRes.getString("error.error_prefix");

            public InterpretRunnable(String text)
            {
                setInterpretText(text);
            }

            public void setInterpretText(String text)
            {
                fInterpretText = text;
            }

            public void run()
            {
                mtInterpretText(fInterpretText);
            }
        };
    };

    // buildButton - this is equivalent to an abstract factory for buttons
    protected MWButton buildButton(String resourceName, int command)
    {
        return buildButton(resourceName, command, true);
    }

    protected MWButton buildButton(String resourceName, int command, boolean isEnabled)
    {
        String s;
        try
        {
            // A missing resource key falls back to the key itself as the label.
            s = fRes.getString(resourceName);
        }
        catch (Exception e)
        {
            s = resourceName;
        }

        MWButton b = new MWButton(s);
        // The component name is the resource key, which stays fixed whatever the label text is.
        b.setName(resourceName); // automatically assign name to button (can be overridden if needed)
        b.setFont(getDefaultFont());
        fCommandCenter.addCommandSource(b, command); // make sure commands are active
        setCommandEnabled(command, isEnabled);

        return b;
    }

    protected MWButton buildButton(String resourceName, int command, String tipText)
    {
        MWButton button = buildButton(resourceName, command);
        new MWToolTip(button, tipText);

        return button;
    }

    protected MWButton buildImageButton(String imageName, int command, String tipText, boolean isEnabled)
    {
        Image img = null;

        MWImageResource imgResource = new MWImageResource("/com/mathworks/page/propertyeditor/resources/" + imageName);

        MWButton b = new MWButton(imgResource);
        b.setEnabled(isEnabled);
        b.setFont(getDefaultFont());
        fCommandCenter.addCommandSource(b, command); // make sure commands are active
        setCommandEnabled(command, isEnabled);
        new MWToolTip(b, tipText); // Set up tool tip for the buttons.

        return b;
    }

    protected MWCheckbox buildCheckbox(String resourceName, int command, boolean isChecked)
    {
        String s;
        try
        {
            s = fRes.getString(resourceName);
        }
        catch (Exception e)
        {
            s = resourceName;
        }

        MWCheckbox c = new MWCheckbox(s, isChecked);
        c.setName(resourceName);
        fCommandCenter.addCommandSource(c, command);
        c.setFont(getDefaultFont());
        setCommandEnabled(command, true);

        return c;
    }


   /**
    * The methods that implement the PropertyChangerBroker interface, allowing
    * sub-components to make reference to their container for purposes
    * of transmitting back events or information and the like.
    */
    public String getPropertyChangerListKey()
    {
        return "Property Editor";
    }

    public PropertyChangerBroker getBroker()
    {
        return null;
    }

    public void setBroker(PropertyChangerBroker broker)
    {
        ;  // Not used.
    }

    public  void insert(PropertyChanger it)
    {
        it.setBroker(this);
    }

    private void jpProfileClear()
    {
    }

    private void jpProfileSave(String pathname)
    {
    }

    public static void main(String[] args)
    {  
        debug_edit(null);
    }

    private static class EditRunnable implements Runnable
   {
       HGHandle[] fHandle = null;
       /**
        * The defaults match a forced, history-adding edit with no tab.
        */
       int fAction = NORETURN;
       boolean fSelect = false;
       String fTab = null;
       boolean fForce = true;

       public void setRunnableHandle(HGHandle[] ha)
      {
          fHandle = ha;
       }

       public void setRunnableAction(int id)
      {
          fAction = id;
       }

       public void setRunnableSelect(boolean select)
      {
          fSelect = select;
       }

        public void setRunnableTab(String name)
      {
          fTab = name;
       }

       public void setRunnableForce(boolean forceFQ)
      {
          fForce = forceFQ;
       }

       public void run()
       {
          mtEdit(fHandle, fAction, fSelect, fTab, fForce);
       }
    }

    private static class PropEditWindowActivater extends MWWindowActivater
    {
        private final PropertyEditor propertyEditor;

        public PropEditWindowActivater(PropertyEditor target,
                                       PropertyEditor propEdit)
        {
            super(propEdit);
            propertyEditor = target;
        }

        public void windowClosing(WindowEvent e){
            // Closing the window only hides it and discards pending changes; the singleton and
            // frame stay alive.
            propertyEditor.doClose();
        }
    }
}
