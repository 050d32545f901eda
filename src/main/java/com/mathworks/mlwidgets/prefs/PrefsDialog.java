package com.mathworks.mlwidgets.prefs;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlservices.MLPrefsDialog;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTree;
import com.mathworks.services.ColorPrefs;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>
 * The PrefsDialog class facilitates integration of your own Preferences panel into MATLAB's
 * Preferences dialog for configuring MATLAB preferences.
 * <p>
 * This class provides methods to show the Preferences dialog, display specific preference panels, and to dynamically add and
 * remove preference panels and preference areas.
 * 
 */
public class PrefsDialog implements MLPrefsDialog
{
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.prefs.resources.RES_Prefs");  //$NON-NLS-1$

    //
    // Strings that are i18n'd.
    //
    private static final String OK_STRING = sRes.getString("button.ok");  //$NON-NLS-1$
    private static final String CANCEL_STRING = sRes.getString("button.cancel");  //$NON-NLS-1$
    private static final String APPLY_STRING = sRes.getString("button.apply");  //$NON-NLS-1$
    private static final String HELP_STRING = sRes.getString("button.help");  //$NON-NLS-1$

    //
    // Action commands and component names of the buttons. Only
    // their translated forms are displayed to the end user.
    //
    private static final String OK_COMMAND = "OK";  //$NON-NLS-1$
    private static final String CANCEL_COMMAND = "Cancel";  //$NON-NLS-1$
    private static final String APPLY_COMMAND = "Apply";  //$NON-NLS-1$
    private static final String HELP_COMMAND = "Help";  //$NON-NLS-1$

    //
    // Globals
    //
    private PrefsFrame fFrame;
    private PrefsTree fTree;
    private MJPanel fContentPanel;
    private MJLabel fPrefAreaLabel;
    private CardLayout fCardLayout;
    private PrefsTreeModel fTreeModel;
    private PanelNode fActiveNode;
    private Object[] fParentPath = new Object[2];
    private Object[] fLeafPath = new Object[3];
    private static PrefsDialog sPrefsDialog;
    private static boolean sIsBeta = false;
    private static Rectangle sBounds;
    private static String sLastArea = null;
    private MJScrollPane fScrollPane;
    private DefaultTreeCellRenderer fTreeRenderer;
    private static ColorListener sColorListener = 
	new ColorListener();

    PrefsDialog()
    {
        // Empty
    }

    //
    // Private method for initializing the Preferences dialog.
    //
    private void initialize(int option)
    {
        // If initialize has already been called, return
        if (fTreeModel != null)
            return;

        fTreeModel = new PrefsTreeModel();

        // Extract the information about each preference panel
        // and add it to the Preferences tree and model.
        PrefsDialogRegistrar.preRegisterPanels(this, option);

        // Examine the matlab prefsdir: if the text after its last
        // letter R is not a number, this is a beta release.
        int dotIndex = Prefs.getPropertyDirectory().lastIndexOf('R') + 1;
        if (dotIndex > 0)
        {
            try
            {
                Double.valueOf(Prefs.getPropertyDirectory().substring(dotIndex));
            }
            catch (Exception e)
            {
                sIsBeta = true;
            }
        }
    }

    //
    // Interface methods
    //

    /**
     * This method displays the Preferences dialog and sets the currently active preferences area to the one that was active
     * when the dialog was last closed, or the first preferences area if there is none.
     * 
     */
    public void showPrefsDialog()
    {
        showPrefsDialog(sLastArea, 0);
    }

    /**
     * This method displays the Preferences dialog and sets the currently active preferences area to the one described by the
     * argument. If a preferences panel is provided as the argument, it will be displayed within the Preferences dialog. If a
     * preferences area is provided, that area is displayed. If neither is found, the first preferences area is used.
     * 
     * @param whichToShow String which contains the name of a preferences panel to display or of a preferences area to display.
     */
    public void showPrefsDialog(String whichToShow)
    {
        showPrefsDialog(whichToShow, 0);
    }

    /**
     * This method displays the Preferences dialog and sets the currently active preferences area to the preferences panel
     * or preferences area described by the argument. If neither is found, the first preferences area is used.
     * 
     * @param whichToShow String which contains the name of a preferences panel to display or of a preferences area to display.
     * @param delay Integer passed on to the registration of the preference panels when the dialog is first initialized.
     */
    public void showPrefsDialog(String whichToShow, int delay)
    {
        initialize(delay);

	// Registered on every show and removed again in doAction on OK and Cancel.
	ColorPrefs.addColorListener("ColorsText", sColorListener);
	ColorPrefs.addColorListener("ColorsBackground", sColorListener);

        // If the PrefsFrame has not been created, create it.
        // Otherwise, select the appropriate node.
        if (fFrame == null)
        {
            fFrame = new PrefsFrame(this, sRes.getString("dialog.title")); //$NON-NLS-1$
            // The first show skips validation, since no panel is active yet. Later shows validate
            // the current panel before switching.
            showPanel(whichToShow, false);
            fFrame.show();
        }
        else
        {
            showPanel(whichToShow, true);
            fFrame.toFront();
        }

        // The panel may be shown asynchronously, so the request for
        // focus on the tree is invoked later.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                fTree.requestFocus();
            }
        });
    }

    /**
     * Register a preferences panel with the Preferences dialog.
     * 
     * @param panelName Preferences panel name. If the specified name is one level, it is treated as a preferences area,
     *          otherwise, as a preferences panel residing within a preferences area. The latter case is presented as a
     *          dotted-name, where each dot represents a change in level. An example of this is <code>area.panel_name</code>.
     * @param className String containing the name of the class which implements the preference panel. The class name must be
     *          dotted format: <code>ui.foo.PrefsPanel</code>
     */
    public void registerPanel(String panelName, String className)
    {
        // Add the initialize() call to ensure that the model is not null.
        initialize(0);

        // The panel is only added if it is not registered already.
        if (findNode(panelName) == null)
        {
            PanelNode node;
            if (panelName.indexOf('.') > -1)
                node = new PanelNode(panelName, className);
            else
                node = new AreaNode(panelName, className);

            // Added through PrefsTreeModel.addChild, so tree model listeners are notified.
            fTreeModel.addChild(findParentNode(node), node);
        }
    }

    /**
     * Unregister a preferences panel from the Preferences dialog.
     * 
     * @param panelName Name of preferences panel to remove from the Preferences dialog.
     * @param className Not used.
     */
    public void unregisterPanel(String panelName, String className)
    {
        PanelNode node = findNode(panelName);

        if (node != null)
            fTreeModel.removeChild(findParentNode(node), node);
    }

    /**
     * Checks to see if the Preferences dialog can properly instantiate the references class name <code>className</code>. Both
     * the static methods <code>createPrefsPanel(Dimension)</code> (or <code>createPrefsPanel()</code>) and
     * <code>commitPrefsChanges(boolean)</code> must be present.
     * 
     * Note: The createPrefsPanel method can contain a parameter which can be of class <code>java.awt.Dimension</code>. The
     * parameter is optional since this will not affect whether or not prefsMethodsExists returns true or false.
     * 
     * @param className String, containing the name of a class which implements the preference panel.
     * @return Returns <code>true</code> if the static methods <code>createPrefsPanel(Dimension)</code> and
     *         <code>commitPrefsChanges(boolean)</code> are implemented by a class called <code>className</code>, otherwise
     *         returns <code>false</code>.
     */
    private static boolean prefsMethodsExist(String className)
    {
        // Accepts either createPrefsPanel form together with commitPrefsChanges(boolean). A
        // missing class or method gives false. getMethod only sees public methods.
        Method createMethod = null;
        boolean exists = false;

        try
        {
            // Load the class
            Class cls = Class.forName(className);

            // Create xxxPanel objects
            try
            {
                createMethod = cls.getMethod("createPrefsPanel"); //$NON-NLS-1$
            }
            catch (Exception e)
            {
            }

            if (createMethod == null)
            {
                createMethod = cls.getMethod("createPrefsPanel", new Class[] {Dimension.class}); //$NON-NLS-1$
            }

            if (createMethod != null)
            {
                // Load method to commit changes
                if (cls.getMethod("commitPrefsChanges", new Class[] {boolean.class}) != null) //$NON-NLS-1$
                    exists = true;
            }
        }
        catch (Exception e)
        {
            // Empty. Do not print the exception or stack trace here
            // because during normal execution this will occur during
            // the search for valid preference panels.
        }

        return exists;
    }

    /**
     * True only when the class has a public no-argument getHelpInfo.
     */
    private static boolean hasHelpMethod(String className)
    {
        try
        {
            return Class.forName(className).getMethod("getHelpInfo") != null; //$NON-NLS-1$
        }
        catch (Exception e)
        {
            return false;
        }
    }

    //
    // Package methods
    //
    static MLPrefsDialog getMLPrefsDialog()
    {
        // Lazily creates the single shared instance that the color handlers and tree model events
        // rely on.
        if (sPrefsDialog == null)
            sPrefsDialog = new PrefsDialog();

        return sPrefsDialog;
    }

    //
    // Private methods
    //
    private void showPanel(String whichToShow, boolean doValidate)
    {
        showPanel(null, whichToShow, doValidate);
    }

    private void showPanel(PanelNode node, boolean doValidate)
    {
        showPanel(node, null, doValidate);
    }

    private void showPanel(PanelNode node, String whichToShow, boolean doValidate)
    {
        // Panel work is kept on the event dispatch thread; other threads hand it to
        // ShowPanelEvent.
        if (EventQueue.isDispatchThread())
            doShowPanel(node, whichToShow, doValidate);
        else
            EventQueue.invokeLater(new ShowPanelEvent(node, whichToShow, doValidate));
    }

    //
    // Runs on the event dispatch thread.
    //
    private void doShowPanel(PanelNode node, String whichToShow, boolean doValidate)
    {
        //
        // Search for 'whichToShow' if a node was not specified.
        //
        if (node == null)
        {
            // Search the tree for the specified node
            node = findNode(whichToShow);

            // Select the first child node if the search failed.
            if (node == null)
                node = (PanelNode) fTreeModel.getChild(fTreeModel.getRoot(), 0);
        }

        if (okToShowItem(node, doValidate))
        {
            TreePath path = newTreePath(node);

            // Changing the selection fires valueChanged, which re-enters showPanel with validation
            // for this same node.
            fTree.setSelectionPath(path);
            fTree.expandPath(path);
            // Paints the new selection at once, before showItem possibly spends time creating the
            // panel.
            fTree.paintImmediately(fTree.getBounds());

            showItem(node);
        }
    }

    //
    // Validate the new node
    //
    private boolean okToShowItem(PanelNode node, boolean doValidate)
    {
        if (node == null)
            return false;

        if (doValidate)
        {
            // The node is already active, or the active panel is not valid.
            if (node == fActiveNode || !validatePanel(null))
            {
                // When proceed ends up true, the request is dropped. For the active node,
                // isValid() is the AWT layout-valid flag, not a preference check, so an already
                // laid-out active panel is not shown again.
                boolean proceed = true;

                // This is the node we are currently on. If we don't
                // explicitly check, we can get into a state where
                // We believe we are on one node but wind up back at
                // a previous node.
                if (node == fActiveNode)
                {
                    if (node.getPanel() != null)
                        proceed = node.getPanel().isValid();
                }

                // Abort execution here.
                if (proceed)
                    return false;
            }
        }

        return true;
    }

    //
    // Should always be called during AWT Event processing thread please :-)
    //
    private void showItem(PanelNode node)
    {
        // Creates the panel lazily on first view. initPrefsPanel is optional and is called after
        // the panel has been added as a card, before that card is shown.
        String whichToShow = node.getPanelName();

        // Initialize and show selected preferences area
        if (node.getPanel() == null)
        {
            if (prefsMethodsExist(node.getClassName()))
            {
                Cursor cursor = fTree.getCursor();
                // The wait cursor covers the reflective class loading and panel creation. The
                // previous cursor is restored afterwards, even when creation failed.
                fTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The Dimension form of createPrefsPanel is passed the current size of the content
                // scroll pane. The panel is then stored on the node and added as a card keyed by
                // its panel name, so panel names must be unique within the dialog.
                Container prefs = (Container) callCreatePrefsPanelMethod(node.getClassName(), fScrollPane.getSize(), true);
                if (prefs != null)
                {
                    setPrefsAreaLabel(whichToShow);
                    node.setPanel(prefs);
                    fContentPanel.add(prefs, whichToShow);
                    callClassMethod(node.getClassName(), "initPrefsPanel", false); //$NON-NLS-1$
                    fCardLayout.show(fContentPanel, whichToShow);

                    // Fix up the preferred size for the content panel
                    fContentPanel.setPreferredSize(prefs.getPreferredSize());
                    fContentPanel.revalidate();
                }

                fTree.setCursor(cursor);
            }
        }
        else
        {
            setPrefsAreaLabel(whichToShow);
            fCardLayout.show(fContentPanel, whichToShow);

            // Fix up the preferred size for the content panel
            fContentPanel.setPreferredSize(node.getPanel().getPreferredSize());
            fContentPanel.revalidate();
        }

        // fActiveNode is updated even when no panel could be created. In that case the previous
        // card stays visible.
        fActiveNode = node;
    }

    //
    // Looks up an area or panel by name.
    //
    private PanelNode findNode(String whichToShow)
    {
        PanelNode node = null;

        if (whichToShow != null)
        {
            AreaNode root = (AreaNode) fTreeModel.getRoot();
            int nRootKids = root.getChildCount();

            // Check each area, then the panels within it.
            for (int cntK = 0; cntK < nRootKids; cntK++)
            {
                node = (PanelNode) root.getChild(cntK);
                if (whichToShow.equals(node.getPanelName()))
                    return node;

                // Search for the specified panel within the currently
                // selected area.
                AreaNode area = ((AreaNode) node);
                int nAreaKids = area.getChildCount();
                int cntAreaKids;

                for (cntAreaKids = 0; cntAreaKids < nAreaKids; cntAreaKids++)
                {
                    node = (PanelNode) area.getChild(cntAreaKids);
                    if (whichToShow.equals(node.getPanelName()))
                    {
                        // Fall out of all the for loops.
                        cntK = nRootKids;
                        break;
                    }
                }

                // There exists no node for 'whichToShow' in this area.
                // Set node to null in this case.
                if (cntAreaKids == nAreaKids)
                    node = null;
            }
        }

        // There is no name given. Assume that the node used
        // is the current node.
        else
            node = fActiveNode;

        return node;
    }

    //
    // Returns the area a node belongs to, or the root.
    //
    private AreaNode findParentNode(PanelNode node)
    {
        AreaNode parentNode;

        // Areas with children always belong to the root. An empty AreaNode is a leaf, but its
        // undotted name also leads to the root.
        if (node.isLeaf())
        {
            int nameIdx = node.getPanelName().indexOf('.');

            // A name without a dot is an area; its parent is the root.
            if (nameIdx == -1)
            {
                parentNode = (AreaNode) fTreeModel.getRoot();
            }

            // A dotted name is a panel within the area named before the dot.
            else
            {
                parentNode = (AreaNode) findNode(node.getPanelName().substring(0, nameIdx));
            }
        }
        else
            parentNode = (AreaNode) fTreeModel.getRoot();

        return parentNode;
    }

    //
    // Reuses the shared path arrays.
    //
    private TreePath newTreePath(PanelNode node)
    {
        // Builds the path from the shared fLeafPath or fParentPath array, overwriting it on each
        // call.
        Object[] path;

        // An empty area is a leaf yet still gets the two-element path, because of the instanceof
        // test. A panel gets root, area, panel.
        if (node.isLeaf() && !(node instanceof AreaNode))
        {
            path = fLeafPath;
            path[0] = fTreeModel.getRoot();
            path[1] = findParentNode(node);
            path[2] = node;
        }
        else
        {
            path = fParentPath;
            path[0] = fTreeModel.getRoot();
            path[1] = node;
        }

        return new TreePath(path);
    }

    //
    // Asks the panel's class whether its current values are valid.
    //
    private boolean validatePanel(PanelNode node)
    {
        Boolean isValid = null;
        String className = null;

        // Validation only applies while the frame is showing. Otherwise any change is allowed.
        if (fFrame != null && fFrame.isVisible())
        {
            if (node == null)
                node = fActiveNode;

            if (node != null)
            {
                Container panel = node.getPanel();

                // There may be a viewer associated with this node.
                // However, the user may not have ever selected that
                // node, meaning that they have not viewed its' preferences.
                if (panel != null && panel.isVisible())
                    className = node.getClassName();
            }

            // If this is null, then everything is cool
            if (className != null)
            {
                isValid = (Boolean) callClassMethod(className, "validatePrefsPanel", false); //$NON-NLS-1$
            }

            // A missing validatePrefsPanel method, or a failed call, counts as valid.
            boolean valid = (isValid != null) ? isValid.booleanValue() : true;

            if (!valid && node != null)
            {
                // Moves the tree back to the failing panel without validating it again.
                showPanel(node, false);
            }

            return valid;
        }
        else
            return true;
    }

    //
    // Generic method to call a class's static method(s).
    //
    private static Object callClassMethod(String className, String methodName, boolean doErrorOutPut)
    {
        // Calls a public static no-argument method by reflection. Any failure, including a missing
        // class or method or a thrown exception, yields null.
        Class classWithMethod = null;
        Object ret = null;

        try
        {
            classWithMethod = Class.forName(className);
            Method method = classWithMethod.getMethod(methodName, new Class[] {});
            ret = method.invoke(null, new Object[] {});
        }
        catch (Exception e)
        {
            if (doErrorOutPut)
            {
                System.err.println("PrefsDialog: unable to find class " + classWithMethod //$NON-NLS-1$
                        + ", with method " + methodName + "."); //$NON-NLS-1$ //$NON-NLS-2$

                e.printStackTrace();
            }
        }

        return ret;
    }

    //
    // 'createPrefsPanel(Dimension d)' is a special case due to the optional parameter.
    //
    private static Object callCreatePrefsPanelMethod(String className, Dimension dim, boolean doErrorOutPut)
    {
        // The Dimension overload is tried first, then the no-argument form. Failure returns null,
        // so showItem adds no card.
        Object result = null;
        Method method = null;
        Object[] params = null;

        try
        {
            // Load the class
            Class cls = Class.forName(className);

            // Create xxxPanel
            try
            {
                method = cls.getMethod("createPrefsPanel", new Class[] {Dimension.class}); //$NON-NLS-1$
                params = new Dimension[1];
                params[0] = dim;
            }
            catch (Exception e)
            {
            }

            if (method == null)
            {
                method = cls.getMethod("createPrefsPanel"); //$NON-NLS-1$
                params = new Object[0];
            }

            // Invoke the createPrefsPanel() method
            result = method.invoke(null, params);
        }
        catch (Exception e)
        {
            if (doErrorOutPut)
            {
                System.err.println("PrefsDialog: unable to find class " + className //$NON-NLS-1$
                        + ", with method createPrefsPanel."); //$NON-NLS-1$
                e.printStackTrace();
            }
        }

        return result;
    }

    private void setPrefsAreaLabel(String areaName)
    {
        // Dots become spaces. For example, "area.panel" shows as "area panel" followed by the
        // dialog title.
        fPrefAreaLabel.setText(areaName.replace('.', ' ') + " " + sRes.getString("dialog.title")); //$NON-NLS-1$ //$NON-NLS-2$
        fPrefAreaLabel.invalidate();
        fFrame.validate();
    }

    private static void setBackgroundColor()
    {
	// These act on the instance from getMLPrefsDialog and do nothing until its frame has created
	// the tree and renderer.
	if (sPrefsDialog != null)
	{
	    if ((sPrefsDialog.fTree != null) &&
		(sPrefsDialog.fTreeRenderer != null))
	    {
		Color color = ColorPrefs.getBackgroundColor();
		sPrefsDialog.fTree.setBackground(color);
		sPrefsDialog.fTreeRenderer.setBackgroundNonSelectionColor(color);
		sPrefsDialog.fTree.repaint();
	    }
	}
    }

    public static void setTextColor()
    {
	if (sPrefsDialog != null)
	{
	    if ((sPrefsDialog.fTree != null) &&
		(sPrefsDialog.fTreeRenderer != null))
	    {
		final Color color = ColorPrefs.getTextColor();
		sPrefsDialog.fTree.setForeground(color);
		sPrefsDialog.fTreeRenderer.setTextNonSelectionColor(color);
		sPrefsDialog.fTree.repaint();
	    }
	}
    }

    //
    // Classes
    //
    private static class ColorListener
	implements PrefListener
    {
	/**
	 * One shared listener serves both color keys. It reacts only to ColorsText and
	 * ColorsBackground.
	 */
	public void prefChanged(PrefEvent evt)
	{
	    if (evt.getPrefKey().equals("ColorsText"))
	    {
		setTextColor();
	    }
	    else if (evt.getPrefKey().equals("ColorsBackground"))
	    {
		setBackgroundColor();
	    }
	}
    }

    // A tree whose preferred width is set manually.
    static class PrefsTree extends MJTree
    {
        int fWidth;

        public PrefsTree(TreeModel model)
        {
            super(model);
        }

        void setPreferredWidth(int width)
        {
            fWidth = width;
        }

        /**
         * Keeps the computed height, but reports the width set through setPreferredWidth, 0 until
         * then.
         */
        public Dimension getPreferredSize()
        {
            Dimension pref = super.getPreferredSize();
            pref.width = fWidth;
            return pref;
        }
    }

    // Supports only a one-level search for Panels
    static class PrefsTreeModel implements TreeModel
    {
        /**
         * Tree model of areas under a hidden root, with panels one level below each area. The root
         * starts with room for 16 areas.
         */
        private final int ADD_EVENT = 0;
        private final int REMOVE_EVENT = 1;
        Vector fListeners;
        AreaNode fRoot;

        public PrefsTreeModel()
        {
            fListeners = new Vector(4);
            fRoot = new AreaNode("root", null, 16); //$NON-NLS-1$
        }

        public void addTreeModelListener(TreeModelListener l)
        {
            fListeners.addElement(l);
        }

        public void removeTreeModelListener(TreeModelListener l)
        {
            fListeners.removeElement(l);
        }

        public Object getChild(Object parent, int index)
        {
            return ((AreaNode) parent).getChild(index);
        }

        public int getChildCount(Object parent)
        {
            if (parent instanceof AreaNode)
                return ((AreaNode) parent).getChildCount();
            return 0;
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            return ((AreaNode) parent).getIndexOfChild(child);
        }

        public Object getRoot()
        {
            return fRoot;
        }

        public boolean isLeaf(Object o)
        {
            return ((PanelNode) o).isLeaf();
        }

        public void valueForPathChanged(TreePath p, Object o)
        {
        }

        void addChild(Object parent, Object o)
        {
            ((AreaNode) parent).add((PanelNode) o);
            notifyListeners(ADD_EVENT, parent, getIndexOfChild(parent, o), o);
        }

        void removeChild(Object parent, Object o)
        {
            int index = getIndexOfChild(parent, o);
            // remove() will return true when something was actually removed.
            if (((AreaNode) parent).remove((PanelNode) o))
                notifyListeners(REMOVE_EVENT, parent, index, o);
        }

        private void notifyListeners(int type, Object o, int index, Object child)
        {
            if (fListeners.size() > 0)
            {
                synchronized (fListeners)
                {
                    // Event paths are built with the shared instance from getMLPrefsDialog; the
                    // root's path is the root alone. Each event names the child and its index.
                    TreePath path = (o == fRoot) ? new TreePath(fRoot) : sPrefsDialog.newTreePath((PanelNode) o);
                    if (type == ADD_EVENT)
                    {
                        TreeModelEvent event = new TreeModelEvent(this, path, new int[] {index}, new Object[] {child});

                        for (int cnt = 0; cnt < fListeners.size(); cnt++)
                            ((TreeModelListener) fListeners.elementAt(cnt)).treeNodesInserted(event);
                    }
                    else if (type == REMOVE_EVENT)
                    {
                        TreeModelEvent event = new TreeModelEvent(this, path, new int[] {index}, new Object[] {child});

                        for (int cnt = 0; cnt < fListeners.size(); cnt++)
                            ((TreeModelListener) fListeners.elementAt(cnt)).treeNodesRemoved(event);
                    }
                }
            }
        }
    }

    // A node that holds child panel nodes and remembers its expanded state.
    static class AreaNode extends PanelNode
    {
        /**
         * fExpanded is remembered across frames, so a reopened dialog restores expanded areas.
         */
        boolean fExpanded;
        Vector fItems;

        public AreaNode(String name, String cName)
        {
            this(name, cName, 4);
        }

        public AreaNode(String name, String cName, int size)
        {
            super(name, cName);
            fItems = new Vector(size);
        }

        public void add(PanelNode node)
        {
            fItems.addElement(node);
        }

        public boolean remove(PanelNode node)
        {
            return fItems.removeElement(node);
        }

        public boolean isExpanded()
        {
            return fExpanded;
        }

        public void setExpanded(boolean expand)
        {
            fExpanded = expand;
        }

        /**
         * An area with no panels counts as a leaf.
         */
        public boolean isLeaf()
        {
            return fItems.size() == 0;
        }

        public Object getChild(int index)
        {
            return fItems.elementAt(index);
        }

        public int getChildCount()
        {
            return fItems.size();
        }

        public int getIndexOfChild(Object child)
        {
            return fItems.indexOf(child);
        }
    }

    /**
     * One tree node. The panel is created on first view and cleared when the frame closes.
     */
    static class PanelNode
    {
        private Container fPanel;
        private String fPanelName;
        private String fClassName;
        private String fToString;

        public PanelNode(String name, String className)
        {
            fPanelName = name;
            fClassName = className;
        }

        public String getPanelName()
        {
            return fPanelName;
        }

        public String getClassName()
        {
            return fClassName;
        }

        public Container getPanel()
        {
            return fPanel;
        }

        public void setPanel(Container component)
        {
            fPanel = component;
        }

        public boolean isLeaf()
        {
            return true;
        }

        // Shows the part of the name after the first '.'.
        // This is a presentation method, not a reflective getter method.
        public String toString()
        {
            if (fToString == null)
            {
                // Text after the first dot: "a.b" shows as "b". A leading dot, or nothing after
                // the dot, shows the whole name. The result is cached.
                int index = fPanelName.indexOf('.');

                if (index > 0 && fPanelName.length() - 1 > index)
                    fToString = fPanelName.substring(index + 1);
                else
                    fToString = fPanelName;
            }

            return fToString;
        }
    }

    // The main part of the preferences dialog.
    static class PrefsFrame extends MJFrame implements WindowListener, ActionListener, TreeExpansionListener,
            TreeSelectionListener, TreeWillExpandListener
    {
        //
        // Globals
        //
        private final PrefsDialog fDialog;

        //
        // This is the main preferences dialog. It orchestrates sub-panel creation and contains
        // the tree of preferences panels.
        //
        PrefsFrame(PrefsDialog dialog, String title)
        {
            super(title);
            fDialog = dialog;
            setName("PreferencesWindow");
            addWindowListener(this);
            setResizable(false);

            Font globalFont = UIManager.getFont("Panel.font"); //$NON-NLS-1$
            FontMetrics fm = getFontMetrics(globalFont);

            // If the bounds haven't been set, set them
            if (sBounds == null)
            {
                int height = fm.getHeight() * 540;

                if (PlatformInfo.isWindows())
                    height = height / 17;
                else
                    height = height / 15;

                int withLBowElt = 600 * fm.stringWidth("abcdefghijklmnopqrstuvwxyz") / 155; //$NON-NLS-1$

                // Extra room for Japanese
                if (getLocale().getLanguage().equals(Locale.JAPANESE.getLanguage()))
                {
                    withLBowElt += 30;
                    height += 30;
                }

                setSize(withLBowElt, height);

                // Deposit the dialog window inside of the screen's bounds.
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                Rectangle screenRect = new Rectangle(0, 0, dim.width, dim.height);
                Dimension frameSize = getSize();

                // Centered across the screen and placed so its middle sits at one third of the
                // screen height, never above or left of 0. A 600x508 frame on a 1280x1024 screen
                // lands at 340, 87.
                screenRect.x = Math.max(0, screenRect.x + screenRect.width / 2 - frameSize.width / 2);
                screenRect.y = Math.max(0, screenRect.y + screenRect.height / 3 - frameSize.height / 2);
                setBounds(screenRect.x, screenRect.y, frameSize.width, frameSize.height);
            }

            // If the bounds have been set, use them
            else
            {
                // sBounds is static, so every later frame reopens where the last one was closed by
                // OK or Cancel.
                setBounds(sBounds);
            }

            dialog.fTree = new PrefsTree(dialog.fTreeModel);
            dialog.fTree.getAccessibleContext().setAccessibleName(sRes.getString("prefsdialog.acc.tree")); //$NON-NLS-1$
	    dialog.fTree.setName("Preference Panel Tree");
            dialog.fTree.setFont(globalFont);
            dialog.fTree.setRootVisible(false);
            dialog.fTree.setShowsRootHandles(true);
	    dialog.fTree.setRowHeight(fm.getHeight());

	    dialog.fTreeRenderer = new DefaultTreeCellRenderer();
	    // Must follow creation of fTreeRenderer; before that the color setters do nothing.
	    setBackgroundColor();
	    setTextColor();
            dialog.fTreeRenderer.setLeafIcon(null);
            dialog.fTreeRenderer.setOpenIcon(null);
            dialog.fTreeRenderer.setClosedIcon(null);
            dialog.fTreeRenderer.setBorderSelectionColor(null);
            dialog.fTree.setCellRenderer(dialog.fTreeRenderer);

            dialog.fTree.setLargeModel(true);
            dialog.fTree.addTreeExpansionListener(this);
            dialog.fTree.addTreeSelectionListener(this);
            dialog.fTree.addTreeWillExpandListener(this);
            dialog.fTree.setCellViewerEnabled(true);
            // The tree is nineteen 'M' characters wide; the horizontal scroll bar is turned off
            // below.
            dialog.fTree.setPreferredWidth(19 * fm.charWidth('M'));

            AreaNode root = (AreaNode) dialog.fTreeModel.getRoot();
            int cntKids = root.getChildCount();
            boolean oneKid = cntKids == 1;

            for (int cnt = 0; cnt < cntKids; cnt++)
            {
                AreaNode node = (AreaNode) root.getChild(cnt);
                // A lone area is always expanded. fActiveNode is null here, so these expansions do
                // not switch panels.
                if (node.isExpanded() || oneKid)
                    dialog.fTree.expandPath(dialog.newTreePath(node));
            }

            // Add the JTree
            MJPanel contentPanel = new MJPanel(new BorderLayout());
            contentPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                    BorderFactory.createEtchedBorder()));
            MJScrollPane pane = new MJScrollPane(dialog.fTree);
            pane.setBorder(BorderFactory.createEmptyBorder());

            if (PlatformInfo.isMacintosh())
                pane.setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

            pane.setHorizontalScrollBarPolicy(MJScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            pane.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            contentPanel.add(pane, BorderLayout.CENTER);
            getContentPane().add(contentPanel, BorderLayout.WEST);

            // Add the preferences panel
            dialog.fCardLayout = new CardLayout();
            dialog.fContentPanel = new MJPanel(dialog.fCardLayout);
	    dialog.fContentPanel.setName("Preference Content Panel");
            dialog.fPrefAreaLabel = new MJLabel("");
            dialog.fPrefAreaLabel.setFont(globalFont.deriveFont(Font.BOLD));
            MJPanel labelPanel = new MJPanel(new FlowLayout(FlowLayout.LEFT));
            labelPanel.setOpaque(true);
            Color background = this.getBackground();
            Color labelColor;
            // Dark backgrounds, with every channel below 50, get a brighter label band and white
            // text. Others are darkened to 7/8: 240,240,240 becomes 210,210,210.
            if ( background.getRed() < 50 &&
                 background.getGreen() < 50 &&
                 background.getBlue() < 50)
            {
               labelPanel.setForeground(Color.white);
               labelColor = background.brighter();
            }
            else
            {
               int red = ((background.getRed()*7)/8);
               int green = ((background.getGreen()*7)/8);
               int blue = ((background.getBlue()*7)/8);
               labelColor = new Color(red, green, blue);
            }
            labelPanel.setBackground(labelColor);
            labelPanel.add(dialog.fPrefAreaLabel);
            contentPanel = new MJPanel(new BorderLayout(5, 10));
            contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
            dialog.fScrollPane = new MJScrollPane(dialog.fContentPanel);
            dialog.fScrollPane.setBorder(BorderFactory.createEmptyBorder());

            if (PlatformInfo.isMacintosh())
            {
                dialog.fScrollPane.setHorizontalScrollBarPolicy(MJScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                dialog.fScrollPane.setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            }

            dialog.fScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            contentPanel.add(dialog.fScrollPane, BorderLayout.CENTER);
            contentPanel.add(labelPanel, BorderLayout.NORTH);
            getContentPane().add(contentPanel, BorderLayout.CENTER);

            // Add the buttons
            MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
            MJButton okButton = new MJButton(OK_STRING);
            // Name and action command use the untranslated constants, so doAction matches them in
            // every locale.
            okButton.setName(OK_COMMAND);
            okButton.setActionCommand(OK_COMMAND);
            okButton.addActionListener(this);
            MJButton cancelButton = new MJButton(CANCEL_STRING);
            cancelButton.setName(CANCEL_COMMAND);
            cancelButton.setActionCommand(CANCEL_COMMAND);
            cancelButton.addActionListener(this);
            MJButton applyButton = new MJButton(APPLY_STRING);
            applyButton.setName(APPLY_COMMAND);
            applyButton.setActionCommand(APPLY_COMMAND);
            applyButton.addActionListener(this);
            MJButton helpButton = new MJButton(HELP_STRING);
            helpButton.setName(HELP_COMMAND);
            helpButton.setActionCommand(HELP_COMMAND);
            helpButton.addActionListener(this);

            // Order is reversed on the Mac, where OK sits at the far right.
            if (PlatformInfo.isMacintosh())
            {
                buttonPanel.add(helpButton);
                buttonPanel.add(applyButton);
                buttonPanel.add(cancelButton);
                buttonPanel.add(okButton);
            }
            else
            {
                buttonPanel.add(okButton);
                buttonPanel.add(cancelButton);
                buttonPanel.add(applyButton);
                buttonPanel.add(helpButton);
            }
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            setCloseOnEscapeEnabled(true);
        }

        //
        // Button action
        //
        public void actionPerformed(ActionEvent evt)
        {
            // Since this is just an action listener, get the command string
            // and call the other action listener method.
            doAction(evt.getActionCommand());
        }

        //
        // Node selection
        //
        public void valueChanged(TreeSelectionEvent evt)
        {
            // Every selection change, including one made by showPanel itself, goes through
            // validation.
            PanelNode node = (PanelNode) evt.getPath().getLastPathComponent();
            fDialog.showPanel(node, true);
            fDialog.fTree.requestFocus();
        }

        public void treeCollapsed(TreeExpansionEvent evt)
        {
            AreaNode node = (AreaNode) evt.getPath().getLastPathComponent();
            node.setExpanded(false);

            // Collapsing the area must deselect any currently selected panel
            if (fDialog.fActiveNode != null && fDialog.fActiveNode.isLeaf()
                    && fDialog.findParentNode(fDialog.fActiveNode) == node)
            {
                fDialog.showPanel(node, true);
            }
        }

        public void treeExpanded(TreeExpansionEvent evt)
        {
            AreaNode node = (AreaNode) evt.getPath().getLastPathComponent();
            node.setExpanded(true);

            if (fDialog.fActiveNode != null)
            {
                // Show the expanded area unless the active panel is one of its children
                if (!fDialog.fActiveNode.isLeaf() || fDialog.findParentNode(fDialog.fActiveNode) != node)
                {
                    fDialog.showPanel(node, true);
                }
            }
        }

        public void treeWillCollapse(TreeExpansionEvent evt)
        {
        }

        public void treeWillExpand(TreeExpansionEvent evt)
        {
        }

        //
        // Window activity
        //
        public void windowClosing(WindowEvent evt)
        {
            // Closing the window cancels the changes.
            doAction(CANCEL_COMMAND);
        }

        /**
         * Reached after dispose. Panels are dropped so the next opening recreates them. The last
         * panel name is kept for showPrefsDialog(), and fFrame is cleared so the next show builds
         * a new frame.
         */
        public void windowClosed(WindowEvent evt)
        {
            // Get rid of ui panels
            fDialog.fContentPanel.removeAll();
            removeAllPanels((AreaNode) fDialog.fTreeModel.getRoot());

            // Nullify important fields
            if (fDialog.fActiveNode != null) {
                sLastArea = fDialog.fActiveNode.getPanelName();
            }
            fDialog.fActiveNode = null;
            
            fDialog.fFrame = null;
        }

        public void windowOpened(WindowEvent evt)
        {
        }

        public void windowIconified(WindowEvent evt)
        {
        }

        public void windowDeiconified(WindowEvent evt)
        {
        }

        public void windowActivated(WindowEvent evt)
        {
        }

        public void windowDeactivated(WindowEvent evt)
        {
        }

        //
        // Private methods
        //
        private void removeAllPanels(AreaNode root)
        {
            int nKids = root.getChildCount();

            for (int cnt = 0; cnt < nKids; cnt++)
            {
                PanelNode node = (PanelNode) root.getChild(cnt);
                node.setPanel(null);

                // Clear the panels of the children as well.
                if (!node.isLeaf())
                {
                    removeAllPanels((AreaNode) node);
                }
            }
        }

        private String findClassName(AreaNode root, Object panel)
        {
            int nKids = root.getChildCount();

            for (int cnt = 0; cnt < nKids; cnt++)
            {
                PanelNode node = (PanelNode) root.getChild(cnt);
                String className = (node.getPanel() == panel) ? node.getClassName() : null;

                // Search the children as well.
                if (className == null && !node.isLeaf())
                {
                    className = findClassName((AreaNode) node, panel);
                }
                if (className != null)
                {
                    return className;
                }
            }
            return null;
        }

        private void commitChanges(boolean doCommit)
        {
            int nKids = fDialog.fContentPanel.getComponentCount();
            Class cls = null;

            for (int cntKid = 0; cntKid < nKids; cntKid++)
            {
                // commitPrefsChanges is looked up on the class registered for the node that holds
                // each created panel. Only panels created since the frame opened are committed or
                // cancelled.
                cls = fDialog.fContentPanel.getComponent(cntKid).getClass();

                try
                {
                    String className = findClassName((AreaNode) fDialog.fTreeModel.getRoot(),
                                                     fDialog.fContentPanel.getComponent(cntKid));
                    if (className != null)
                        cls = Class.forName(className);
                    Method method = cls.getMethod("commitPrefsChanges", new Class[] { boolean.class }); //$NON-NLS-1$
                    method.invoke(null, new Object[] { new Boolean(doCommit) });
                }
                catch (NoSuchMethodException e)
                {
                    System.err.println("PrefsDialog.commitChanges: unable to find method " + "commitPrefsChanges in class " + cls + "."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                catch (Exception e)
                {
                    System.err.println("PrefsDialog.commitChanges: exception detected in method " + "commitPrefsChanges in class " + cls + "."); //$NON-NLS-1$ //$NON-NLS-2$

                    if (sIsBeta)
                        e.printStackTrace();
                }
            }
        }

        private void doAction(String command)
        {
            if (command.equals(OK_COMMAND))
            {
                // OK closes only when the active panel validates; otherwise the dialog stays open
                // on it.
                if (fDialog.validatePanel(null))
                {
                    // Capture bounds
                    sBounds = fDialog.fFrame.getBounds();

                    // Commit changes
                    commitChanges(true);

		ColorPrefs.removeColorListener("ColorsText", sColorListener);
		ColorPrefs.removeColorListener("ColorsBackground", sColorListener);
                    fDialog.fFrame.dispose();
                }
            }

            else if (command.equals(CANCEL_COMMAND))
            {
                // Capture bounds
                sBounds = fDialog.fFrame.getBounds();

                // Cancel changes
                commitChanges(false);

		ColorPrefs.removeColorListener("ColorsText", sColorListener);
		ColorPrefs.removeColorListener("ColorsBackground", sColorListener);
                fDialog.fFrame.dispose();
            }

            else if (command.equals(APPLY_COMMAND))
            {
                // Apply commits without closing and without saving bounds.
                if (fDialog.validatePanel(null))
                {
                    // Commit changes
                    commitChanges(true);
                }
            }

            //
            // Mapfile and topic id of the active panel, if it provides them
            //
            else if (command.equals(HELP_COMMAND))
            {
                String mapfileID = MLHelpServices.getMapfileName("matlab", "matlab_env"); //$NON-NLS-1$ //$NON-NLS-2$
                String topicID = "matlabenvironment_preferences"; //$NON-NLS-1$
                Object  id = null;

                // Custom help is only consulted once the active panel has been created.
                if (fDialog.fActiveNode != null && fDialog.fActiveNode.getPanel() != null)
                {
                    if (hasHelpMethod(fDialog.fActiveNode.getClassName()))
                    {
                        // A result overrides the default help only when it is a String array of
                        // exactly two entries: mapfile first, then topic. Anything else keeps the
                        // default topic.
                        id = callClassMethod(fDialog.fActiveNode.getClassName(), "getHelpInfo", false); //$NON-NLS-1$

                        if (id != null && id instanceof String[])
                        {
                            String[] strArray = (String[]) id;

                            if (strArray.length == 2)
                            {
                                mapfileID = strArray[0];
                                topicID = strArray[1];
                            }
                        }
                    }
                }

                MLHelpServices.displayTopic(mapfileID, topicID);
            }
        }
    }

    //
    // Shows a panel on the event dispatch thread.
    //
    private class ShowPanelEvent implements Runnable
    {
        /**
         * Carries a show request to the event dispatch thread for the enclosing dialog.
         */
        String fWhichToShow;
        PanelNode fNode;
        boolean fValidate;

        public ShowPanelEvent(PanelNode node, String whichToShow, boolean validate)
        {
            fNode = node;
            fWhichToShow = whichToShow;
            fValidate = validate;
        }

        public void run()
        {
            doShowPanel(fNode, fWhichToShow, fValidate);
        }
    }
}
