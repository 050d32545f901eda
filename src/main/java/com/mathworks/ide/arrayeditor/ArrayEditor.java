/*
 * Hosts an editor for one named variable in a given stack context: a VariableView in the centre
 * and a toolbar above it, inside a frame proxy that the desktop docks as a client. Open editors
 * live in a static table keyed by variable name, a dash and the stack string. createArrayEditor
 * either adds a new editor under that key or brings the existing one's frame to front, and
 * closeWindow removes the key again. Menus, toolbar buttons and the close box all send commands
 * through one MWCommandCenter whose target is the editor, so doCommand is the single dispatch
 * point. One static preferences object, created lazily and dropped when the last editor closes,
 * supplies fonts, format, key modes and the saved bounds or dock path.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.ide.desktop.DTApplication;
import com.mathworks.ide.desktop.DTClient;
import com.mathworks.ide.desktop.DTDockPath;
import com.mathworks.ide.desktop.DTMenu;
import com.mathworks.ide.desktop.DTMenuBar;
import com.mathworks.ide.desktop.MLDesktop;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWCloseBox;
import com.mathworks.mwt.MWContainer;
import com.mathworks.mwt.MWFrameProxy;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTabPanel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.mwt.window.WindowRegistry;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class ArrayEditor extends MWContainer implements MWWindowOwner, MWCommandTarget,
        DTApplication
{
    /**
     * Command id for the preferences dialog; doCommand handles it, and it is enabled from
     * construction.
     */
    private static final int EDIT_PREFS = 101;
    /**
     * Separator inside sEditors keys; for example, variable x with stack string s gives the key
     * x-s.
     */
    private static final String DELIM = "-";
    private static final String MY_NAME = "Array Editor";
    /**
     * Loaded by the first editor constructed and reused for every later frame.
     */
    private static Image sWindowIcon = null;
    private static Matlab sMatlab = null;
    /**
     * Maps name-DELIM-stack keys to open editors. getExistingEditor creates it lazily, so it is
     * non-null once any lookup has run.
     */
    private static Hashtable sEditors = null;
    /**
     * Shared by all editors and set to null when the last one closes, so the next constructor or
     * getPreferences call builds a fresh one.
     */
    private static ArrayEditorPrefs sPreferences;
    private VariableView fVariableView;
    private ArrayEditorToolbar fToolbar;
    /**
     * Assigned by the toolbar's fieldPanel while this editor's constructor runs, not by the editor
     * itself.
     */
    private MWTextField fWidthField;
    private MWTextField fHeightField;
    private MWFrameProxy fFrame;
    /**
     * Set by createArrayEditor after the desktop adds the client. It is null until then, and
     * closeWindow allows for that.
     */
    private DTClient fClient;
    private MWCommandCenter fCommandCenter;

    /**
     * Builds the view before the toolbar, because the toolbar reads the view's format and
     * registers as its listener. A null pFrame makes a new frame proxy titled by getLongName,
     * which reads the view's variable name and so must run after the view exists.
     */
    private ArrayEditor(String pVariableName, MWFrameProxy pFrame)
    {
        if (sPreferences == null)
        {
            sPreferences = new ArrayEditorPrefs();
        }

        fCommandCenter = new MWCommandCenter(this); // ArrayEditor is the command target.
        // Cut, Copy, Paste and Delete start disabled; Select All and preferences are enabled.
        fCommandCenter.setCommandEnabled(DTMenuBar.IDCUT, false);
        fCommandCenter.setCommandEnabled(DTMenuBar.IDCOPY, false);
        fCommandCenter.setCommandEnabled(DTMenuBar.IDPASTE, false);
        fCommandCenter.setCommandEnabled(DTMenuBar.IDDELETE, false);
        fCommandCenter.setCommandEnabled(DTMenuBar.IDSELECTALL, true);
        fCommandCenter.setCommandEnabled(EDIT_PREFS, true); // 101
        setLayout(new BorderLayout());
        // Create the variable view component for the array data.
        fVariableView = new VariableView(pVariableName, fCommandCenter);
        if (PlatformInfo.getAppearance() != 1)
        {
            fVariableView.setBorderStyle(0);
        }
        add(fVariableView, BorderLayout.CENTER);
        // When the desktop-font preference is on, it overrides the editor's own font setting.
        if (sPreferences.getUseDesktopFont())
        {
            fVariableView.setFont(sPreferences.getDesktopFont());
        }
        else
        {
            fVariableView.setFont(sPreferences.getFont());
        }
        fVariableView.setFormat(sPreferences.getFormat());
        fVariableView.setReturnKeyMode(sPreferences.getReturnKeyMode());
        fVariableView.setTabKeyMode(sPreferences.getTabKeyMode());
        // Registering the toolbar with the view lets the view notify it; the toolbar's
        // actionPerformed then refreshes the size fields and enabled states.
        fToolbar = new ArrayEditorToolbar(this, fCommandCenter);
        fVariableView.addArrayViewListener(fToolbar);
        add(fToolbar, BorderLayout.NORTH);
        if (pFrame == null)
        {
            this.fFrame = new MWFrameProxy(this, getLongName());
        }
        else
        {
            this.fFrame = pFrame;
        }
        // Registered here and unregistered in closeWindow.
        WindowRegistry.getRegistry().register(this);
        Rectangle bounds = sPreferences.getBounds();
        if (sWindowIcon == null)
        {
            // Use a different icon on Windows.
            if (PlatformInfo.isWindows())
            {
                sWindowIcon = new MWImageResource(
                        "/com/mathworks/ide/arrayeditor/resources/arrayeditor32.gif").getImage();
            }
            else
            {
                sWindowIcon = new MWImageResource(
                        "/com/mathworks/ide/arrayeditor/resources/arrayeditor48.gif").getImage();
            }
        }
        this.fFrame.setIconImage(sWindowIcon);
        // Minimum frame size is 300 by 100, with no upper limit.
        this.fFrame.setFrameLimits(300, 100, Integer.MAX_VALUE, Integer.MAX_VALUE);
        this.fFrame.setFrameLocation(bounds.x, bounds.y);
        this.fFrame.setFrameSize(bounds.width, bounds.height);
        this.fFrame.add(this, BorderLayout.CENTER);
    } // End of ArrayEditor(String, MWFrameProxy)

    private ArrayEditor(String pVariableName)
    {
        this(pVariableName, null);
    } // End of ArrayEditor(String)

    /**
     * Dispatches each command id routed through fCommandCenter; unlisted ids are ignored.
     * ArrayView.ID_DELETE_ITEMS and the menu Delete id both remove items, while ID_CLEAR_CONTENTS
     * calls the view's doDelete instead.
     */
    public void doCommand(int pCommand)
    {
        switch (pCommand)
        {
            case -103:
            {
                closeWindow();
            }
            break;
            case EDIT_PREFS: // 101
            {
                doEditPrefs();
            }
            break;
            case ArrayView.ID_INSERT_ITEMS:
            {
                fVariableView.doInsertItems();
            }
            break;
            case ArrayView.ID_DELETE_ITEMS:
            {
                fVariableView.doDeleteItems();
            }
            break;
            case ArrayView.ID_CLEAR_CONTENTS:
            {
                fVariableView.doDelete();
            }
            break;
            case DTMenuBar.IDCUT:
            {
                fVariableView.doCut();
            }
            break;
            case DTMenuBar.IDCOPY:
            {
                fVariableView.doCopy();
            }
            break;
            case DTMenuBar.IDPASTE:
            {
                fVariableView.doPaste();
            }
            break;
            case DTMenuBar.IDSELECTALL:
            {
                fVariableView.doSelectAll();
            }
            break;
            case DTMenuBar.IDDELETE:
            {
                fVariableView.doDeleteItems();
            }
        } // End of switch (pCommand)
    } // End of doCommand(int)

    private void doEditPrefs()
    {
        ArrayEditorPrefs.showPrefsDialog();
    }

    /**
     * Forwards focus to the view so that keyboard input goes there rather than to this container.
     */
    public void requestFocus()
    {
        fVariableView.requestFocus();
    }

    /**
     * Saves dock state to the preferences, tears down the frame and drops this editor from
     * sEditors. The shared preferences are released when no editor remains. It returns 0 and
     * leaves fVariableView null, so the editor cannot be used afterwards.
     */
    public int closeWindow()
    {
        if (fFrame != null)
        {
            // Commits any cell being edited before the view is removed, so the typed value is not
            // lost.
            fVariableView.commitEditingCell();
            if (fClient != null)
            {
                DTDockPath path = fClient.getDockPath();
                if (path != null)
                {
                    // A container id of 0 is the docked case; any other id is saved as external,
                    // together with the frame bounds.
                    boolean isExternal = (path.getContainerID() != 0);
                    sPreferences.setExternal(isExternal);

                    if (isExternal)
                    {
                        sPreferences.setBounds(path.getFrameBounds());
                    }
                    else // Docked, so we need bounds of desktop and path string.
                    {
                        sPreferences.setPath(path.getPathString());
                        // Inside a tab panel, the saved size is that of the panel's parent rather
                        // than of the tab panel itself. With no parent it falls back to this
                        // editor's size. Only width and height are kept; x and y are stored as 0.
                        Container parent = fFrame.getParent();
                        if (parent instanceof MWTabPanel)
                        {
                            parent = parent.getParent();
                        }
                        Dimension size = null;
                        if (parent != null)
                        {
                            size = parent.getSize();
                        }
                        else
                        {
                            size = getSize();
                        }
                        Rectangle r = new Rectangle(0, 0, size.width, size.height);
                        sPreferences.setBounds(r);
                    }
                }
            }
            fFrame.setVisible(false);
            remove(fVariableView);
            WindowRegistry.getRegistry().unregister(this);
            fFrame.dispose();
            if (sEditors != null)
            {
                // The key is rebuilt from the view's name and stack. It matches the stored entry
                // only when these equal the values createArrayEditor used.
                String key = fVariableView.getVariableName() + DELIM
                        + fVariableView.getStack();
                if (sEditors.containsKey(key))
                {
                    sEditors.remove(key);
                }
                // After the last editor goes, the preferences stop listening and are dropped; the
                // next editor builds fresh ones.
                if (sPreferences != null && sEditors.size() == 0)
                {
                    sPreferences.stopListening();
                    sPreferences = null;
                }
            }
        }
        fVariableView.releaseViewers();
        fVariableView = null;
        return 0;
    } // End of closeWindow()

    public void setActive(boolean pIsActive)
    {
        // Do nothing here.
    }

    /**
     * Short and long names are the same; for example, variable a gives "Array Editor: a".
     */
    public String getShortName()
    {
        return MY_NAME + ": " + getArrayView().getVariableName();
    }

    public String getLongName()
    {
        return MY_NAME + ": " + getArrayView().getVariableName();
    }

    /**
     * Returns a fixed code. saveState and restoreState write and read nothing and report success.
     */
    public int desktopSaveAction()
    {
        return 2;
    } // Nothing to save for now.

    public boolean restoreState(DataInputStream pInputStream)
    {
        return true;
    }

    public int getApplicationType()
    {
        return 2;
    }

    public boolean saveState(DataOutputStream pOutputStream)
    {
        return true;
    }

    /**
     * Adds the five edit commands to each DTMenu whose label matches either localized Edit string.
     * The items are bound to this editor's command center, so their enabled state follows the
     * settings made in the constructor. Other menus are left unchanged, and the same bar is
     * returned.
     */
    public MWMenuBar mergeMenus(MWMenuBar pBar)
    {
        // Find the Edit menu and add our custom Cut, Copy, Paste, etc.
        for (int i = 0; i < pBar.getMenuCount(); i++)
        {
            MWMenu menu = pBar.getMenu(i);
            if (menu instanceof DTMenu)
            {
                DTMenu dtMenu = (DTMenu) menu;
                // Match either form of the localized Edit label.
                if (dtMenu.getLabel().equals(DTMenuBar.sRes.getString("menu.Edit")) ||
                        dtMenu.getLabel().equals(DTMenuBar.sRes.getString("menu.EditNoAmpersand")))
                {
                    dtMenu.addMenuItem(fCommandCenter, DTMenuBar.IDCUT);
                    dtMenu.addMenuItem(fCommandCenter, DTMenuBar.IDCOPY);
                    dtMenu.addMenuItem(fCommandCenter, DTMenuBar.IDPASTE);
                    dtMenu.addMenuItem(fCommandCenter, DTMenuBar.IDDELETE);
                    dtMenu.addMenuItem(fCommandCenter, DTMenuBar.IDSELECTALL);
                }
            }
        }
        return pBar;
    } // End of mergeMenus(MWMenuBar)

    public void docked()
    {
        // Do nothing for now.
    }

    public void undocked()
    {
        // Do nothing for now.
    }

    /**
     * Creates the shared preferences if closeWindow or startup has left them null.
     */
    protected static ArrayEditorPrefs getPreferences()
    {
        if (sPreferences == null)
        {
            sPreferences = new ArrayEditorPrefs();
        }
        return sPreferences;
    } // End of getPreferences()

    protected VariableView getArrayView()
    {
        return fVariableView;
    }

    /**
     * A static nested class that keeps an explicit reference to its editor. It uses that reference
     * to create the editor's inner listener objects and to reach the editor's size fields.
     */
    private static class ArrayEditorToolbar extends MWPanel implements ActionListener
    {
        private FormatChoice fChoice;
        private final ArrayEditor arrayEditor;

        ArrayEditorToolbar(ArrayEditor pArrayEditor, MWCommandCenter pCC)
        {
            arrayEditor = pArrayEditor;
            setLayout(new BorderLayout());
            MWToolbar controlsBar = new MWToolbar();
            controlsBar.setName("ArrayEditorToolbar");
            // Use a MWImageButton here.
            controlsBar.addImageButton("/com/mathworks/mwt/resources/cut.gif",
                                       DTMenuBar.IDCUT,
                                       ArrayViewUtils.getResource("toolbar.Cut"),
                                       pCC).setName("Cut");
            controlsBar.addImageButton("/com/mathworks/mwt/resources/copy.gif",
                    DTMenuBar.IDCOPY,
                    ArrayViewUtils.getResource("toolbar.Copy"),
                    pCC).setName("Copy");
            controlsBar.addImageButton("/com/mathworks/mwt/resources/paste.gif",
                    DTMenuBar.IDPASTE,
                    ArrayViewUtils.getResource("toolbar.Paste"),
                    pCC).setName("Paste");
            controlsBar.addSpacer();

            // Reads the view's format, so the view must exist first. FormatChanger, created
            // through the editor, later applies each new choice back to the view.
            fChoice = new FormatChoice(pArrayEditor.fVariableView.getFormat());
            fChoice.addItemListener(pArrayEditor.new FormatChanger());
            controlsBar.addComponent(fChoice);
            controlsBar.addSpacer();
            controlsBar.addComponent(fieldPanel());

            add(controlsBar, BorderLayout.CENTER);

            MWToolbar closeBar = new MWToolbar();
            // The close box sends its command through the same command center as the buttons, so
            // doCommand handles it.
            MWCloseBox cb = new MWCloseBox(pCC,
                                           ArrayViewUtils.getResource("toolbar.CloseTooltip"));
            cb.setName("Close Current Variable");
            cb.setFocusBehavior(false);
            closeBar.addComponent(cb);
            add(closeBar, BorderLayout.EAST);

            if (PlatformInfo.getAppearance() != 1)
            {
                closeBar.addSpacer(5);
            }
        } // End of ArrayEditorToolbar(ArrayEditor, MWCommandCenter)

        /**
         * Creates both size fields and stores them on the editor. Each field gets its own
         * SizeChanger, so a pending alert on one field does not block the other. The height field
         * is placed first, so the panel reads Size, height, By, width.
         */
        private MWPanel fieldPanel()
        {
            MWPanel fieldPanel = new MWPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));

            SizeChanger wChanger = arrayEditor.new SizeChanger();
            SizeChanger hChanger = arrayEditor.new SizeChanger();

            arrayEditor.fWidthField = new MWTextField(6);
            arrayEditor.fWidthField.setName("WidthField");
            arrayEditor.fWidthField.addActionListener(wChanger);
            arrayEditor.fWidthField.addFocusListener(wChanger);

            arrayEditor.fHeightField = new MWTextField(6);
            arrayEditor.fHeightField.setName("HeightField");
            arrayEditor.fHeightField.addActionListener(hChanger);
            arrayEditor.fHeightField.addFocusListener(hChanger);

            MWLabel szLabel = new MWLabel(ArrayViewUtils.getResource("label.Size"));
            szLabel.setName("SizeLabel");
            fieldPanel.add(szLabel);
            fieldPanel.add(arrayEditor.fHeightField);
            MWLabel byLabel = new MWLabel(ArrayViewUtils.getResource("label.By"));
            byLabel.setName("ByLabel");
            fieldPanel.add(byLabel);
            fieldPanel.add(arrayEditor.fWidthField);

            return fieldPanel;
        } // End of fieldPanel()

        public void actionPerformed(ActionEvent pEvent)
        {
            updateControls();
        } // End of actionPerformed(ActionEvent)

        /**
         * Copies the view's size into the fields, then enables controls by type and status. For
         * example, type 3 with status 4 enables all three controls. Type 1 with status 4 enables
         * only the two fields. Any type not listed disables all three.
         */
        void updateControls()
        {
            // Does nothing once closeWindow has nulled the view.
            if (arrayEditor.fVariableView != null)
            {
                int type = arrayEditor.fVariableView.getType();
                int width = arrayEditor.fVariableView.getVarWidth();
                int height = arrayEditor.fVariableView.getVarHeight();
                String sHeight = Integer.toString(height);
                String sWidth = Integer.toString(width);
                arrayEditor.fHeightField.setText(sHeight);
                arrayEditor.fWidthField.setText(sWidth);

                switch (type)
                {
                    case 1:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    {
                        int status = arrayEditor.fVariableView.getStatus();

                        // The format choice is never enabled for type 1; all controls
                        // need status 1, 4 or 7.
                        boolean formatOK = (type != 1);
                        boolean statusOK = ((status == 1) ||
                                            (status == 4) ||
                                            (status == 7));
                        fChoice.setEnabled(formatOK && statusOK);
                        arrayEditor.fHeightField.setEnabled(statusOK);
                        arrayEditor.fWidthField.setEnabled(statusOK);
                    }
                    break;
                    default:
                    {
                        fChoice.setEnabled(false);
                        arrayEditor.fHeightField.setEnabled(false);
                        arrayEditor.fWidthField.setEnabled(false);
                    }
                } // End of switch (type)
            }
        } // End of updateControls()
    } // End of ArrayEditorToolbar class

    /**
     * Handles Enter and focus loss for one size field. A larger size is applied directly, while a
     * smaller one goes to run on a new thread that asks the user to confirm before data is
     * deleted. fDealingWithIt stays true from that hand-off until run finishes, so events on the
     * field are ignored in the meantime.
     */
    private class SizeChanger extends FocusAdapter
            implements ActionListener, Runnable
    {
        private boolean fDealingWithIt;
        private MWTextField fField;
        private int fNewValue;
        private int fOldValue;

        private SizeChanger()
        {
            fDealingWithIt = false;
        }

        public void actionPerformed(ActionEvent pEvent)
        {
            updateViaTextField((MWTextField) pEvent.getSource());
        }

        public void focusLost(FocusEvent pEvent)
        {
            MWTextField field = (MWTextField) pEvent.getSource();
            field.setSel(0, 0);
            updateViaTextField(field);
        }

        public void run()
        {
            String message = ArrayViewUtils.getResource("alert.WarnOfDeletion");

            // A yes applies the stored new value to whichever field was edited. A no puts the old
            // size back into the field text.
            if (ArrayViewUtils.askUser((Frame) MWUtils.getTopLevelWindow(ArrayEditor.this), message))
            {
                if (fField == ArrayEditor.this.fWidthField)
                {
                    ArrayEditor.this.fVariableView.setVarWidth(fNewValue);
                }
                else
                {
                    ArrayEditor.this.fVariableView.setVarHeight(fNewValue);
                }

                ArrayEditor.this.fVariableView.repaint();
            }
            else
            {
                fField.setText(Integer.toString(fOldValue));
            }

            // Releases the guard set in updateViaTextField, so the field accepts edits again.
            fDealingWithIt = false;
        }

        private void updateViaTextField(MWTextField pField)
        {
            if (!fDealingWithIt)
            {
                fDealingWithIt = true; // Prevent infinite recursion in error case.
                boolean oops = true;
                String s = pField.getText();
                // Text that does not parse leaves num at -1. It then takes the reset branch below,
                // as does any negative number.
                int num = -1;

                try
                {
                    num = Integer.parseInt(s);
                }
                catch (Exception pException) {}

                int oldSize = 0;

                if (pField == ArrayEditor.this.fWidthField)
                {
                    oldSize = ArrayEditor.this.fVariableView.getVarWidth();
                }
                else
                {
                    oldSize = ArrayEditor.this.fVariableView.getVarHeight();
                }

                // With an old width of 5, entering 3 starts the confirmation thread and 8 sets the
                // width at once. Entering 5 changes nothing, and abc or -2 puts 5 back in the
                // field.
                if (num >= 0)
                {
                    if (num < oldSize)
                    {
                        oops = false;
                        fField = pField;
                        fNewValue = num;
                        fOldValue = oldSize;
                        // Create the worker thread here.
                        Thread th = new Thread(this, "Array Editor Alert Thread");
                        th.start();
                    }
                    else if (num != oldSize)
                    {
                        if (pField == ArrayEditor.this.fWidthField)
                        {
                            ArrayEditor.this.fVariableView.setVarWidth(num);
                        }
                        else
                        {
                            ArrayEditor.this.fVariableView.setVarHeight(num);
                        }
                    }
                }
                else
                {
                    pField.setText(Integer.toString(oldSize));
                }

                // Stay busy only while the alert thread is pending.
                fDealingWithIt = (oops) ? false : true;
            }
        } // End of updateViaTextField(MWTextField)
    } // End of SizeChanger class

    /**
     * As an inner class, fVariableView here refers to the enclosing editor's view.
     */
    private class FormatChanger implements ItemListener
    {
        public void itemStateChanged(ItemEvent pEvent)
        {
            FormatChoice fmtChoice = (FormatChoice) pEvent.getItemSelectable();
            // Get the VariableView to set the format.
            fVariableView.setFormat(fmtChoice.getFormat());
            // Return focus to array editor panel.
            fVariableView.requestFocus();
        }
    } // End of FormatChanger class

    /**
     * Works out an error message from the stack, the identifier and the class-def flag, and looks
     * up any existing editor for the key. In every case the method then calls createArrayEditor
     * with the given name and stack.
     */
    protected static void completeInvoke(String pVariableName,
                                         String pStack,
                                         MLArrayRef pIdentifier,
                                         boolean pIsClassDef,
                                         boolean pIsGlobal)
    {
        ArrayEditor editor = null;
        // Assume that the type is supported at first.
        String error = null;

        if (pStack == null)
        {
            error = ArrayViewUtils.getResource("status.Error");
        }
        else if (pIdentifier == null)
        {
            if (pIsClassDef)
            {
                error = ArrayViewUtils.getResource("status.Unsupported");
            }
            else // Deleted from scope and thus nonexistent.
            {
                error = ArrayViewUtils.getResource("status.Nonexistent");
            }
        }
        else
        {
            editor = getExistingEditor(pVariableName + DELIM + pStack);
            error = MatlabVariableData.supportedType(pIdentifier);
        }

        if (error != null && editor == null)
        {
            createArrayEditor(pVariableName, pStack);
        }
        else
        {
            createArrayEditor(pVariableName, pStack);
        }
    } // End of completeInvoke(String, String, MLArrayRef, boolean, boolean)

    /**
     * Opens a new editor for the key, or brings an existing one to front. A new editor docks where
     * the first editor found in sEditors is docked. With none open, it uses the saved dock path
     * and bounds when the preferences say docked and hold a non-empty path; otherwise it uses a
     * path built from its own frame.
     */
    private static void createArrayEditor(String pVariableName, String pStack)
    {
        String key = pVariableName + DELIM + pStack;
        // getExistingEditor also creates sEditors if needed, so the put below always has a table.
        ArrayEditor ae = getExistingEditor(key);
        MLDesktop mlDesktop = MLDesktop.getMLDesktop();
        if (ae == null)
        {
            ArrayEditor editor = new ArrayEditor(pVariableName);
            ArrayEditor master = getMasterEditor();
            MWFrameProxy frame = editor.fFrame;
            DTDockPath path = null;
            // See if any other ArrayEditors are already open.
            if (master != null && master.fClient != null)
            {
                path = master.fClient.getDockPath();
            }
            else // First ArrayEditor instance since creation of the preferences.
            {
                sPreferences.isExternal();
                String p = sPreferences.getPath();

                if (!sPreferences.isExternal() && p != null && p.length() > 0)
                {
                    // The saved size is set on both the editor and its frame before the client is
                    // added with the saved path.
                    Rectangle bounds = sPreferences.getBounds();
                    editor.setSize(bounds.width, bounds.height);
                    editor.fFrame.setSize(bounds.width, bounds.height);
                    path = new DTDockPath(p);
                }
                else
                {
                    path = new DTDockPath(frame);
                }
            }
            DTClient client = null;
            // Add a new dockable client for this Array Editor.
            if (mlDesktop != null)
            {
                client = mlDesktop.addClient(editor, path, editor.getLongName(), true);
            }
            else // In stand-alone mode.
            {
                client = MLDesktop.addClient(editor, path, editor.getLongName());
            }
            editor.fClient = client;
            // The editor is stored only after its client exists, under the same key that
            // closeWindow rebuilds to remove it.
            sEditors.put(key, editor);
        }
        else
        {
            // Bring the frame in which the editor resides to front.
            ((MWFrameProxy) ae.getParent()).toFront();
        }
    } // End of createArrayEditor(String, String)

    /**
     * Returns whichever editor the Hashtable enumerates first, or null. Hashtable order is not
     * insertion order, so this need not be the oldest editor.
     */
    private static ArrayEditor getMasterEditor()
    {
        ArrayEditor master = null;

        if (sEditors != null && sEditors.size() > 0)
        {
            Enumeration e = sEditors.elements();

            if (e.hasMoreElements())
            {
                master = (ArrayEditor) (e.nextElement());
            }
        }

        return master;
    } // End of getMasterEditor()

    /**
     * Creates the table on first use, so later puts and lookups always find one.
     */
    private static ArrayEditor getExistingEditor(String pKey)
    {
        ArrayEditor editor = null;

        if (sEditors == null)
        {
            sEditors = new Hashtable();
        }

        if (sEditors.containsKey(pKey))
        {
            editor = (ArrayEditor) (sEditors.get(pKey));
        }

        return editor;
    } // End of getExistingEditor(String)

    /**
     * Returns null rather than an empty enumeration until some lookup has created the table.
     */
    protected static Enumeration getOpenArrayEditors()
    {
        Enumeration editors = null;

        if (sEditors != null)
        {
            editors = sEditors.elements();
        }

        return editors;
    }

    /**
     * Convenience overload that passes true as the wait flag to ArrayViewLooper.invoke.
     */
    private static void invoke(String pVariableName)
    {
        invoke(pVariableName, true);
    }

    private static void invoke(String pVariableName, boolean pWait)
    {
        ArrayViewLooper.invoke(pVariableName, pWait);
    }
} // End of ArrayEditor class
