/*
 * Gives callers one file-chooser API that runs either a Swing MJFileChooser or a native dialog:
 * Windows through NativeJava, the Mac through Cocoa-Java classes found by reflection. Each
 * instance fixes its mode at construction. Setters either forward to the Swing chooser or store
 * values in fields that the native code reads when a dialog is shown. The show*Dialog calls return
 * at once, and the result arrives later from the event dispatch thread, a worker thread or a Cocoa
 * sheet callback. Every completion path writes fState, fCurrentDirectory and fSelectedFiles and
 * then calls fireChangeEvent, so callers must wait for their ChangeListener before calling
 * getState.
 */
package com.mathworks.mwswing;

import com.mathworks.util.FactoryUtils;
import com.mathworks.util.FileUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * MJFileChooserPerPlatform allows you to explicitly select the Java implementation or the
 * native implementation for the file choosing dialog box.
 *
 * <p>Whether the Java implementation is used is decided for each instance at constructor
 * time, from a global default that can be changed with {@link #setUseNativeDialog(boolean)}.
 *
 * <p>On the Mac the native dialog is driven through the Cocoa-Java classes, which are
 * looked up by reflection.
 */
public class MJFileChooserPerPlatform
{
    /**
     * True on X Windows and the Mac, so only on other platforms (Windows) do new instances start
     * with the native dialog; setUseNativeDialog changes this only on Windows and the Mac.
     */
    private static boolean sDefaultUseJava = PlatformInfo.isXWindows() || PlatformInfo.isMacintosh();
    /**
     * Copied once per instance, so a later setUseNativeDialog call does not switch an existing
     * chooser between the Swing and native paths.
     */
    private boolean fUseJava = sDefaultUseJava;

    /**
     * Only the native paths read this; in Swing mode setDialogTitle sends the title straight to
     * the chooser and this field stays null.
     */
    private String fTitle;

    /**
     * After completion this holds MJFileChooser.APPROVE_OPTION or CANCEL_OPTION; the Swing
     * runnables map ERROR_OPTION to cancel, so callers see only those two.
     */
    private int fState;
    private int fType;   // FileDialog.[SAVE,LOAD]

    /**
     * Holds bare file names only; getSelectedFile(s) rebuild full Files by joining each name with
     * fCurrentDirectory. It starts as an empty array, and the Mac callbacks may leave a single
     * null slot.
     */
    private String fSelectedFiles[];
    private File fCurrentDirectory;

    private boolean fMultiSelectionEnabled = false;
    private boolean fFileMustExist = false;

    private MJFileChooser fFileChooser;

    /**
     * The Vector keeps the filters the native Windows dialog shows. The Hashtable maps each
     * FilePatternFilter to its Swing wrapper, so add and remove in Swing mode refer to the same
     * wrapper object.
     */
    private Vector fFileFilters;
    private Hashtable fFileFilterHash;

    private ChangeListener fChangeListener;
    /**
     * Set to true by fireChangeEventImmediately and never set back to false, so after the first
     * completed dialog getState no longer throws, even while a later dialog is still open.
     */
    private boolean fValidState; // false if shown dialog hasn't completed, else true

    /**
     * Constructor
     */
    public MJFileChooserPerPlatform()
    {
        // Starts in the directory whose path FactoryUtils.getDirectorySeed returns.
        this( new File( FactoryUtils.getDirectorySeed() ) );
    }

    /**
     * Constructor
     */
    public MJFileChooserPerPlatform( File currentDirectory )
    {
        fValidState = false;
        fFileFilters = new Vector();
        fFileFilterHash = new Hashtable();

        fSelectedFiles = new String[ 0 ];

        // The Swing chooser exists only in Swing mode; in native mode fFileChooser stays null,
        // which is why every public method branches on fUseJava before using it.
        if (fUseJava)
        {
            fFileChooser = new MJFileChooser( currentDirectory );
            // Vetoes approval of an open dialog when fFileMustExist is set and the selection is
            // empty or names a file that does not exist; save dialogs and the case where the flag
            // is off are always approved.
            fFileChooser.setApproveListener(new MJFileChooser.ApproveListener() {
                public boolean approveSelection() {
                    boolean result = true;
                    if (fFileMustExist &&
                        fFileChooser.getDialogType() == MJFileChooser.OPEN_DIALOG)
                    {
                        File[] selectedFiles = fFileChooser.getSelectedFiles();
                        // Handles a chooser that reports its selection through getSelectedFile
                        // while getSelectedFiles is empty, by treating that single file as a
                        // one-element selection.
                        if (selectedFiles != null && selectedFiles.length == 0 &&
                            fFileChooser.getSelectedFile() != null)
                        {
                            selectedFiles = new File[1];
                            selectedFiles[0] = fFileChooser.getSelectedFile();
                        }

                        if (selectedFiles == null || selectedFiles.length <= 0)
                        {
                            result = false;
                        }
                        else
                        {
                            int i = 0;
                            while(i != selectedFiles.length) {
                                // Stops at the first missing file, shows an error naming its
                                // absolute path under the dialog's own title, and returns false so
                                // the selection is rejected.
                                if (!FileUtils.fileExists(selectedFiles[i])) {
                                    String message = MessageFormat.format(MJUtilities.intlString("mjfilechooser.fileMustExist"), new Object[] {
                                        selectedFiles[i].getAbsolutePath()
                                    });

                                    MJOptionPane.showMessageDialog(fFileChooser,
                                                                   message,
                                                                   fFileChooser.getDialogTitle(),
                                                                   MJOptionPane.ERROR_MESSAGE);
                                    result = false;
                                    break;
                                }
                                ++i;
                            }
                        }
                    }
                    return result;
                }
            });
        }

        // Save off the current directory
        fCurrentDirectory = currentDirectory;
    }

    /**
     * Constructor
     */
    public MJFileChooserPerPlatform( String currentDirectory )
    {
        this( new File( currentDirectory ) );
    }

    /**
     * Set the name of the dialog box title.
     * @param title text to place in the title bar
     */
    public void setDialogTitle( String title )
    {
        if (fUseJava)
            fFileChooser.setDialogTitle( title );
        else
            fTitle = title;
    }

    /**
     * Set the current directory to use for the dialog.
     */
    public void setCurrentDirectory( File startPath )
    {
        if (fUseJava)
            fFileChooser.setCurrentDirectory( startPath );
        else
            fCurrentDirectory = startPath;
    }

    /**
     * @return the current directory either specified by the user
     * or the explicit current directory for the program.
     */
    public File getCurrentDirectory()
    {
        if (fUseJava)
            return fFileChooser.getCurrentDirectory();
        else
            return fCurrentDirectory;
    }

    /**
     * Tell the platform-dependent file chooser about all the file filters which need
     * to be displayed to the user.
     */
    public void addChoosableFileFilter( FilePatternFilter filter )
    {
        if (fUseJava)
        {
            // Reuses the cached wrapper for this filter if one exists, so adding the same
            // FilePatternFilter twice passes the same FileFilter object.
            FileFilter newFilter = getPatternBasedFilter(filter);
            FileFilter[] existingFilters = fFileChooser.getChoosableFileFilters();

            // Make sure we remember to set the filter if we aren't setting *.* (All)
            FileFilter defaultFilter = newFilter;
            // Selects the first filter already present that is not accept-all, or the new one if
            // there is none. For example, with [All] present, adding *.txt selects *.txt; adding
            // *.log next still selects *.txt, so the first non-All filter stays current.
            for (int i = 0; i != existingFilters.length; i++) {
                if (!existingFilters[i].equals(fFileChooser.getAcceptAllFileFilter()))
                {
                    defaultFilter = existingFilters[i];
                    break;
                }
            }

            fFileChooser.addChoosableFileFilter( newFilter );
            fFileChooser.setFileFilter(defaultFilter);
        }
        else
            fFileFilters.add(filter);
    }

    /**
     * In Swing mode this returns the chooser's result and drops the cached wrapper either way. In
     * native mode it removes one matching entry from the filter Vector and reports whether one was
     * there.
     */
    public boolean removeChoosableFileFilter(FilePatternFilter filter)
    {
        if (fUseJava) {
            FileFilter lWrap = getPatternBasedFilter(filter);
            boolean result = fFileChooser.removeChoosableFileFilter(lWrap);
            releasePatternBasedFilter(filter);
            return result;
        }
        else {
            if (fFileFilters.contains(filter)) {
                fFileFilters.remove(filter);
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Set the single selected file for the dialog.  This has the effect of resetting
     * the selected files array.
     */
    public void setSelectedFile( File file )
    {
        if (fUseJava)
            fFileChooser.setSelectedFile( file );
        else {
            // Only the name is kept, so the file's own parent is dropped. setSelectedFile(new
            // File("/a/b.txt")) stores "b.txt", and getSelectedFile later returns
            // fCurrentDirectory joined with "b.txt".
            fSelectedFiles = new String[1];
            fSelectedFiles[0] = file.getName();
        }
    }

    /**
     * Set the selected files for the dialog.  This has the effect of resetting the selected
     * files array.
     */
    public void setSelectedFiles( File[] files )
    {
        if (fUseJava)
            fFileChooser.setSelectedFiles( files );
        else
            fSelectedFiles = getFilenames( files );
    }

    /**
     * Show the file choosing dialog in open mode.
     */
    public void showOpenDialog( Component parent, ChangeListener changeListener ) throws HeadlessException
    {
        // Uses a localized "open" title for this call when none was set, then puts back the
        // caller's value at the end. The native paths read fTitle before this method returns: the
        // Mac code reads it during the call and the Windows runnable copies it when it is built.
        String lExplicitTitle = fTitle;
        if (fTitle == null){
            fTitle = MJUtilities.intlString("filechooser.platform.open");
        }
        
        fChangeListener = changeListener;
        // invokeLater makes the Swing dialog run on the event dispatch thread after this method
        // has returned; the result comes only through the ChangeListener.
        if (fUseJava)
            SwingUtilities.invokeLater( new RunnableJavaOpen(parent) );
        else
        {
            fType = FileDialog.LOAD;

            // Native mode on any platform other than Windows is handled as the Mac.
            if (PlatformInfo.isWindows())
                showWindowsFileDialog(parent);
            else
                showMacOpenDialog(parent);
        }
        fTitle = lExplicitTitle;
    }

    /**
     * Show the file choosing dialog in save mode.
     */
    public void showSaveDialog( Component parent, ChangeListener changeListener ) throws HeadlessException
    {
        String lExplicitTitle = fTitle;
        if (fTitle == null) {
           fTitle = MJUtilities.intlString("filechooser.platform.save");
        }
        
        fChangeListener = changeListener;
        if (fUseJava)
            SwingUtilities.invokeLater( new RunnableJavaSave(parent) );
        else
        {
            fType = FileDialog.SAVE;

            if (PlatformInfo.isWindows())
                showWindowsFileDialog(parent);
            else
                showMacSaveDialog(parent);
        }
        fTitle = lExplicitTitle;
    }

    /**
     * Throws until some dialog of this instance has finished and fired its change event.
     */
    public int getState()
    {
        if (!fValidState)
            throw new IllegalStateException("State cannot be queried before a show*Dialog has been called and completed.");

        return fState;
    }

    public void setMultiSelectionEnabled( boolean value )
    {
        if (fUseJava)
            fFileChooser.setMultiSelectionEnabled( value );
        else
            fMultiSelectionEnabled = value;
    }

    public boolean isMultiSelectionEnabled()
    {
        if (fUseJava)
            return fFileChooser.isMultiSelectionEnabled();
        else
            return fMultiSelectionEnabled;
    }

    /**
     * Read by the Swing approve listener and passed to the native Windows dialog; the Mac open and
     * save paths do not read it.
     */
    public void setFileMustExist(boolean fileMustExist) {
        fFileMustExist = fileMustExist;
    }

    /**
     * Keeps only each file's name, one per input entry in the same order; directories are supplied
     * separately through fCurrentDirectory.
     */
    private static String[] getFilenames(File[] selectedFiles)
    {
        String[] selected = new String[selectedFiles.length];
        for (int i = 0; i != selectedFiles.length; ++i)
        {
            selected[i] = selectedFiles[i].getName();
        }
        return selected;
    }

    /**
     * Parses the native Windows result. A string with no '|' is one full path and is split into
     * parent and name. Otherwise the first segment is the directory and the rest are names:
     * "C:\d|a.txt|b.txt" gives directory C:\d and names [a.txt, b.txt]. A null result, meaning
     * cancel, leaves the fields unchanged.
     */
    private void handleWindowsReturnValues( String result )
    {
        if (result != null)
        {
            int loc = result.indexOf("|");
            if (result.indexOf("|") == -1)
            {
                // A single full path
                File file = new File( result );
                fCurrentDirectory = file.getParentFile();
                fSelectedFiles = new String[1];
                fSelectedFiles[0] = file.getName();
            }
            else
            {
                fCurrentDirectory = new File( result.substring(0, loc) );

                LinkedList files = new LinkedList();
                int pos = loc + 1;
                // Ends once the last segment has been taken (loc becomes -1) or pos passes the
                // end. With a trailing separator, as in "C:\d|a.txt|", pos reaches the length
                // after a.txt, so no empty name is added.
                while (loc != -1 && pos < result.length())
                {
                    loc = result.indexOf("|", pos);
                    if (loc != -1) {
                        files.add(result.substring(pos, loc));
                        pos = loc + 1;
                    }
                    else
                    {
                        files.add(result.substring(pos));
                    }
                }
                fSelectedFiles = (String[]) files.toArray(new String[0]);
            }
        }
    }

    /**
     * Get the selected file of the dialog.  This is either set by a call to setSelectedFile
     * or when the dialog is dismissed.
     */
    public File getSelectedFile()
    {
        if (fUseJava)
            return fFileChooser.getSelectedFile();
        else
        {
            // With no stored name, the directory itself is returned as the selection.
            if (fSelectedFiles.length == 0 || fSelectedFiles[0] == null)
                return fCurrentDirectory;
            else
                return new File( fCurrentDirectory, fSelectedFiles[0] );
        }
    }

    public File[] getSelectedFiles()
    {
        if (fUseJava)
            return fFileChooser.getSelectedFiles();
        else
        {
            // Builds one File per stored name, each resolved against the single fCurrentDirectory.
            File[] selectedFiles = new File[ fSelectedFiles.length ];
            for (int i = 0; i != selectedFiles.length; i++)
            {
                selectedFiles[i] = new File( fCurrentDirectory, fSelectedFiles[i] );
            }
            return selectedFiles;
        }
    }


    //
    // Mac-specific code
    //

    private static Class sNSWindowClass;
    private static Class sNSSelectorClass;
    private static Class sNSArrayClass;

    private static Method sNSArray_objectEnumerator;
    private static Method sMakeKeyAndOrderFront;

    private static Constructor sNSSelectorCtor;
    /**
     * ECA and EOA are the empty parameter-type and argument arrays used for no-argument reflective
     * lookups and calls.
     */
    private static final Class[] ECA = new Class[0];
    private static final Object[] EOA = new Object[0];  //empty obj array

    /**
     * Resolves the shared Cocoa classes and methods once per JVM. sMakeKeyAndOrderFront is
     * assigned last and serves as the done marker, so if a lookup fails the stack trace is printed
     * and the next call tries again.
     */
    private void initMacGlobals() {
        if (sMakeKeyAndOrderFront == null) {
            try {
                sNSSelectorClass = Class.forName("com.apple.cocoa.foundation.NSSelector");
                // NSSelector is built from a method name and a Class[] of parameter types,
                // matching the two-element argument arrays used to create the callback selectors.
                sNSSelectorCtor = sNSSelectorClass.getConstructor(new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, (new Class[0]).getClass() });

                sNSWindowClass = Class.forName("com.apple.cocoa.application.NSWindow");
                sNSArrayClass = Class.forName("com.apple.cocoa.foundation.NSArray");
                sNSArray_objectEnumerator = sNSArrayClass.getDeclaredMethod("objectEnumerator", ECA);
                sMakeKeyAndOrderFront = sNSWindowClass.getDeclaredMethod("makeKeyAndOrderFront", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Class sNSSavePanelClass;
    private static Method sSavePanelMethod;
    private static Method sBeginSheetForDirectoryMethod_Save;
    private static Method sSetTitleMethod_Save;
    private static Object sNSSelectorObj_Save;

    /**
     * Opens a Cocoa save sheet. It passes the current directory, the first stored name or null, a
     * null window, this object as delegate, the saveDoneMac selector and the private key; Cocoa
     * then calls saveDoneMac with the result.
     */
    private void showMacSaveDialog(Component parent)
    {
        initMacGlobals();

        try {
            // Prepare everything for the save dialog
            if (sSetTitleMethod_Save == null) {
                sNSSavePanelClass = Class.forName("com.apple.cocoa.application.NSSavePanel");
                sSavePanelMethod = sNSSavePanelClass.getDeclaredMethod("savePanel", ECA);

                // Builds the selector that names saveDoneMac with (Object, int, Object)
                // parameters, matching that public method's signature.
                Object[] lEmptyArgs = new Object[] {
                    "saveDoneMac",
                    new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }
                };
                sNSSelectorObj_Save = sNSSelectorCtor.newInstance(lEmptyArgs);

                Class[] saveTypes = new Class[] {
                    stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, sNSWindowClass, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, sNSSelectorClass, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass
                };

                sBeginSheetForDirectoryMethod_Save = sNSSavePanelClass.getDeclaredMethod("beginSheetForDirectory", saveTypes);
                sSetTitleMethod_Save = sNSSavePanelClass.getDeclaredMethod("setTitle", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass});
            }

            // Get our save panel
            Object nsSavePanel = sSavePanelMethod.invoke(null, EOA);

            // Set the title
            if (fTitle != null)
                sSetTitleMethod_Save.invoke(nsSavePanel, new Object[] { fTitle });

            // Get the NSWindow that the dialog might be parented from
            Object nsTopWindow = null;
            // Looks for a native window only when the parent's root component is a Frame.
            if (parent != null) {
                Component comp = SwingUtilities.getRoot(parent);
                if (comp instanceof Frame) {
                    nsTopWindow = MJUtilities.getNSWindowFromFrame((Frame) comp);
                }
            }

            // Perform the save panel without a parent NSWindow
            sBeginSheetForDirectoryMethod_Save.invoke(nsSavePanel, new Object[] {
                fCurrentDirectory.getAbsolutePath(),
                (fSelectedFiles.length == 0) ? null : fSelectedFiles[0],
                null,
                this,
                sNSSelectorObj_Save,
                sMacCallbackParamsKey
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identity token passed as the sheet's context argument; both callbacks reject any call that
     * does not hand back this exact object.
     */
    private static final Object sMacCallbackParamsKey = new Object();
    public void saveDoneMac(Object nsSavePanel, int returnCode, Object callbackKey) {
        if (callbackKey != sMacCallbackParamsKey) {
            throw new IllegalStateException("saveDoneMac must not be called from outside its defining class.");
        }

        try {
            // See if they hit the Save button
            if (returnCode == 1) {
                // A return code of 1 is treated as the Save button; any other code becomes
                // CANCEL_OPTION.
                fState = MJFileChooser.APPROVE_OPTION;

                // Determine what the filename was
                String nsSelectedFilename = (String)sNSSavePanelClass.getDeclaredMethod("filename", ECA).invoke(nsSavePanel, EOA);
                // The chosen path is made absolute and then split, so its parent becomes
                // fCurrentDirectory and its name the only stored selection.
                File file = new File(FileUtils.absolutePathname(nsSelectedFilename));

                // Copy off the current directory and selected files
                fCurrentDirectory = new File(file.getParent());

                fSelectedFiles = new String[1];
                fSelectedFiles[0] = file.getName();
            }
            else {
                fState = MJFileChooser.CANCEL_OPTION;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Makes sure there is at least one slot. After a cancel with nothing stored, the slot is
        // null, so getSelectedFile returns the directory.
        if (fSelectedFiles.length == 0)
            fSelectedFiles = new String[1];

        // Runs even when the reflective calls above failed, so the listener is still notified.
        fireChangeEvent();
    }

    private static Class sNSOpenPanelClass;
    private static Method sOpenPanelMethod;
    private static Method sBeginSheetForDirectoryMethod_Open;
    private static Method sSetTitleMethod_Open;
    private static Object sNSSelectorObj_Open;
    private static Method sSetAllowsMultipleSelection_Open;
    private static Method sFilenamesMethod_Open;

    private void showMacOpenDialog(Component parent)
    {
        initMacGlobals();

        try {
            // Prepare everything for the open dialog
            if (sSetTitleMethod_Open == null) {
                sNSOpenPanelClass = Class.forName("com.apple.cocoa.application.NSOpenPanel");
                sOpenPanelMethod = sNSOpenPanelClass.getDeclaredMethod("openPanel", ECA);

                Object[] lEmptyArgs = new Object[] {
                    "openDoneMac",
                    new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }
                };
                sNSSelectorObj_Open = sNSSelectorCtor.newInstance(lEmptyArgs);

                Class[] loadTypes = new Class[] {
                    stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, sNSArrayClass, sNSWindowClass, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, sNSSelectorClass, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass
                };

                sBeginSheetForDirectoryMethod_Open = sNSOpenPanelClass.getDeclaredMethod("beginSheetForDirectory", loadTypes);
                sSetAllowsMultipleSelection_Open = sNSOpenPanelClass.getDeclaredMethod("setAllowsMultipleSelection", new Class[] { boolean.class });
                // Uses getMethod, which also searches public methods inherited from superclasses,
                // unlike the getDeclaredMethod lookups around it.
                sSetTitleMethod_Open = sNSOpenPanelClass.getMethod("setTitle", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass});

                sFilenamesMethod_Open = sNSOpenPanelClass.getDeclaredMethod("filenames", ECA);
            }

            // Get our open panel
            Object nsOpenPanel = sOpenPanelMethod.invoke(sNSOpenPanelClass, EOA);

            // Set the title
            if (fTitle != null)
                sSetTitleMethod_Open.invoke(nsOpenPanel, new Object[] { fTitle });

            // Open panel
            sSetAllowsMultipleSelection_Open.invoke(nsOpenPanel, new Boolean[] { (fMultiSelectionEnabled ? Boolean.TRUE : Boolean.FALSE) });

            // Get the NSWindow that the dialog might be parented from
            Object nsTopWindow = null;
            // Same parent-window lookup as the save path; the sheet call below still passes null
            // for both the types array and the window.
            if (parent != null) {
                Component comp = SwingUtilities.getRoot(parent);
                if (comp instanceof Frame) {
                    nsTopWindow = MJUtilities.getNSWindowFromFrame((Frame) comp);
                }
            }

            // Perform the open panel without a parent NSWindow
            sBeginSheetForDirectoryMethod_Open.invoke(nsOpenPanel, new Object[] {
                fCurrentDirectory.getAbsolutePath(),
                (fSelectedFiles.length == 0) ? null : fSelectedFiles[0],
                null,
                null,
                this,
                sNSSelectorObj_Open,
                sMacCallbackParamsKey
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cocoa callback for the open sheet. On approve it replaces the selection with the panel's
     * file names; on cancel it only sets the state before notifying.
     */
    public void openDoneMac(Object nsOpenPanel, int returnCode, Object callbackKey)
    {
        if (callbackKey != sMacCallbackParamsKey) {
            throw new IllegalStateException("openDoneMac must not be called from outside its defining class.");
        }

        if (returnCode == 1) {
            fState = MJFileChooser.APPROVE_OPTION;
            try {
                // Enumerate the file names and store off the values (converting to File objects when appropriate)
                Object nsFileNameArray = sFilenamesMethod_Open.invoke(nsOpenPanel);
                // NSArray.objectEnumerator is used as a java.util.Enumeration to copy the names
                // out.
                Enumeration filenamesEnum = (Enumeration)sNSArray_objectEnumerator.invoke(nsFileNameArray, EOA);

                Vector filenames = new Vector();
                while (filenamesEnum.hasMoreElements())
                    filenames.add(filenamesEnum.nextElement());

                // toArray with a String[] needs every element to be a String; otherwise an
                // exception is thrown and is caught below, leaving the previous selection in
                // place.
                String[] stringFilenamesArray = (String[])filenames.toArray(new String[0]);

                // An empty name list keeps the earlier selection and directory while the state is
                // still APPROVE_OPTION.
                if (stringFilenamesArray.length > 0) {
                    fSelectedFiles = new String[stringFilenamesArray.length];
                    for (int i=0; i < fSelectedFiles.length; i++) {
                        // Only the names are kept, and the directory comes from the first path, so
                        // every selected file is treated as being in that one directory.
                        fSelectedFiles[i] = (new File(FileUtils.absolutePathname(stringFilenamesArray[i]))).getName();
                    }

                    File file = new File(stringFilenamesArray[0]);
                    fCurrentDirectory = new File(file.getParent());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            fState = MJFileChooser.CANCEL_OPTION;
        }

        // Sanity check to make sure we've always got a file name when we change states
        if (fSelectedFiles.length == 0)
            fSelectedFiles = new String[1];

        fireChangeEvent();
    }

    // Thread which goes off and runs the Windows dialog for us
    class RunnableWindowsDispatch implements Runnable
    {
        /**
         * Values copied when the runnable is built, so later setter calls do not change a dialog
         * that is already running; lFilters is the same Vector object as fFileFilters, not a copy.
         */
        private boolean lOpen;
        private String lPath;
        private String lFile;
        private String lTitle;
        private boolean lMultiSelect;
        private Vector lFilters;
        private boolean lFileMustExist;
        private int lHWND;

        /**
         * Windows pre-fills one file name, so only the first stored name is used, or null when
         * there is none.
         */
        RunnableWindowsDispatch(int HWND, boolean open, String path, String[] file, Vector filters, String title, boolean multiSelect, boolean fileMustExist) {
            // Make a copy of all of the parameters we got passed
            lHWND = HWND;
            lOpen = open;
            lPath = path;
            lFilters = filters;
            lTitle = title;
            lMultiSelect = multiSelect;
            lFileMustExist = fileMustExist;

            // Windows only wants one file to pre-populate
            if (file == null || file.length == 0)
                lFile = null;
            else
                lFile = file[0];
        }

        /**
         * Appends one entry as description, '!', the patterns joined with ';', then '!'. For a
         * filter "Text" with patterns *.txt and *.log this adds "Text!*.txt;*.log!".
         */
        private void appendEntryForFilter(StringBuffer buf, FilePatternFilter filter) {
            buf.append(filter.getDescription());

            String[] patterns = filter.getPatterns();
            buf.append("!");
            for (int i=0; i < patterns.length; i++) {
                buf.append(patterns[i]);
                if (i < patterns.length-1) {
                    buf.append(";");
                }
            }
            buf.append("!");
        }

        /**
         * Runs on its own thread: builds the filter string, with the localized all-files entry
         * always appended last, shows the native dialog, stores the parsed result and notifies
         * from this same thread.
         */
        public void run() {
            StringBuffer buf = new StringBuffer();
            // Handle all of the filters
            for (int i=0; i < lFilters.size(); i++) {
                FilePatternFilter filter = (FilePatternFilter)lFilters.elementAt(i);
                appendEntryForFilter(buf, filter);
            }
            // Handle the all files case
            appendEntryForFilter(buf, new FileExtensionFilter(MJUtilities.intlString("filechooser.platform.all"), "*", true));

            // Show the native Windows dialog and get its result
            String result = NativeJava.createWindowsFileDialogMulti(lHWND, lOpen, lPath, lFile, buf.toString() , lTitle, lMultiSelect, lFileMustExist, null);
            handleWindowsReturnValues( result );

            // Set the state based upon whether or not the result is null
            fState = (result == null) ? MJFileChooser.CANCEL_OPTION : MJFileChooser.APPROVE_OPTION;
            // The listener is called on the worker thread, not on the event dispatch thread.
            fireChangeEvent();
        }
    }

    // Runs the Java save dialog on the event dispatch thread
    class RunnableJavaSave implements Runnable
    {
        /**
         * The Swing save and open runnables share one chooser, so each sets the overwrite prompt
         * itself: on for save and off for open.
         */
        private Component lComponent;

        RunnableJavaSave(Component component) {
            lComponent = component;
        }

        /**
         * Copies the chooser's state, directory and names into the fields so later state queries
         * match what the dialog produced, then notifies the listener on the event dispatch thread.
         */
        public void run() {
            fFileChooser.setShowOverwriteDialog(true);
            fState = fFileChooser.showSaveDialog( lComponent );
            if (fState == MJFileChooser.ERROR_OPTION)
                fState = MJFileChooser.CANCEL_OPTION;
            fCurrentDirectory = fFileChooser.getCurrentDirectory();
            fSelectedFiles = getFilenames( fFileChooser.getSelectedFiles() );
            fireChangeEvent();
        }
    }

    // Runs the Java open dialog on the event dispatch thread
    class RunnableJavaOpen implements Runnable
    {
        private Component lComponent;

        RunnableJavaOpen(Component component) {
            lComponent = component;
        }

        /**
         * Same as the save runnable but opens with the overwrite prompt turned off.
         */
        public void run() {
            fFileChooser.setShowOverwriteDialog(false);
            fState = fFileChooser.showOpenDialog( lComponent );
            if (fState == MJFileChooser.ERROR_OPTION)
                fState = MJFileChooser.CANCEL_OPTION;
            fCurrentDirectory = fFileChooser.getCurrentDirectory();
            fSelectedFiles = getFilenames( fFileChooser.getSelectedFiles() );
            fireChangeEvent();
        }
    }

    /**
     * Captures the parent's native window handle and all current settings on the caller's thread,
     * then starts a new thread so the caller is not blocked while the dialog is up.
     */
    private void showWindowsFileDialog(Component parent) {
        // Native window handle of the parent
        int hwnd = NativeJava.hWndFromComponent(parent);

        // The native dialog is shown on its own thread so the caller isn't blocked.
        Thread dispatchThread = new Thread(new RunnableWindowsDispatch(hwnd,
                                                                       (fType == FileDialog.LOAD),
                                                                       fCurrentDirectory.getAbsolutePath(),
                                                                       fSelectedFiles,
                                                                       fFileFilters,
                                                                       fTitle,
                                                                       fMultiSelectionEnabled,
                                                                       fFileMustExist));
        dispatchThread.start();
   }

    /**
     * On the Mac the listener runs on a newly started thread, not in the Cocoa callback; on other
     * platforms it runs on whichever thread completed the dialog.
     */
    private void fireChangeEvent() {
        if (PlatformInfo.isMacintosh()) {
            // On the Mac the listeners are notified from a separate thread.
            Runnable runlater = new Runnable() {
                public void run() {
                    fireChangeEventImmediately();
                }
            };
            Thread t = new Thread(runlater);
            t.start();
        }
        else
            fireChangeEventImmediately();
    }

    private void fireChangeEventImmediately() {
        // Marked valid before the listener runs, so calling getState from inside stateChanged does
        // not throw.
        fValidState = true;
        ChangeEvent event = new ChangeEvent(this);
        if (fChangeListener != null)
            fChangeListener.stateChanged(event);
    }

    /**
     * Adapts a FilePatternFilter to Swing's FileFilter so the Swing chooser can show the same
     * patterns as the native dialogs.
     */
    static class PatternBasedFilter extends FileFilter
    {
        FilePatternFilter lOrigFilter;
        private final MJFileChooserPerPlatform owner;

        PatternBasedFilter(MJFileChooserPerPlatform fileChooser, FilePatternFilter origFilter)
        {
            owner = fileChooser;
            lOrigFilter = origFilter;
        }

        public String getDescription()
        {
            return lOrigFilter.getDescription();
        }

        /**
         * Directories always pass so the user can browse. "*.*" accepts everything, "*.ext" is a
         * case-sensitive suffix test (with "*.txt", a.txt passes and a.TXT does not), and any
         * other pattern must equal the whole name. After the first match the remaining patterns
         * are skipped.
         */
        public boolean accept(File file)
        {
            if (file.isDirectory())
                return true;

            boolean accepted = false;
            String[] patterns = lOrigFilter.getPatterns();
            for (int i=0; i < patterns.length; i++) {
                if (!accepted) {
                    String pattern = patterns[i];

                    // Need to special case this one
                    if (pattern.equals("*.*")) {
                        return true;
                    }
                    else if (pattern.startsWith("*.")) {
                        accepted = file.getName().endsWith( pattern.substring(1) );
                    }
                    else {
                        accepted = file.getName().equals(pattern);
                    }
                }
            }
            return accepted;
        }
    }

    /**
     * Lookup by the FilePatternFilter's equals and hashCode; the first request creates and caches
     * the wrapper that later calls return.
     */
    private FileFilter getPatternBasedFilter(FilePatternFilter filter) {
        if (fFileFilterHash.containsKey(filter)) {
            return (FileFilter)fFileFilterHash.get(filter);
        }
        else {
            PatternBasedFilter wrapFilter = new PatternBasedFilter(this, filter);
            fFileFilterHash.put(filter, wrapFilter);
            return wrapFilter;
        }
    }

    /**
     * Drops the cached wrapper so a later add builds a new one.
     */
    private void releasePatternBasedFilter(FilePatternFilter filter) {
        if (fFileFilterHash.containsKey(filter)) {
            fFileFilterHash.remove(filter);
        }
    }

    /**
     * Sets whether choosers created from this point forward use the native dialog.
     * Only has an effect on Windows and the Mac.
     */
    public static void setUseNativeDialog(boolean value) {
        // Guard against the not in Windows/Mac case
        // that some one might call this explicitly
        if (PlatformInfo.isWindows() || PlatformInfo.isMacintosh())
            sDefaultUseJava = !value;
    }

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError so the lookups can be used
     * inside expressions; the Mac code's catch blocks then print it like any other failure.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // looked up lazily on first use
    static Class stringClass;
    /**
     * stringClass and objectClass start null and are filled the first time an expression needs
     * them.
     */
    static Class objectClass;
}
