/*
 * Keeps a one-field list model of the search path for the path browser, where each record is one
 * folder string from MatlabPath.getPath(). Edits such as prepend, append, promote, demote, remove,
 * restore and revert are sent to MatlabPath with a ChangeCallback, which frees the cursor when the
 * call completes. The snapshot itself changes only when MatlabPath sends a PATH_CHANGE action to
 * the registered listener, which rereads the path and fires a model event. Saving runs savepath
 * through Matlab.feval, and SaveCallback turns the result into either a new revert baseline or a
 * dialog offering another file. Status reaches listeners as action commands such as BUSY_CURSOR,
 * FREE_CURSOR and DISABLE_SAVE.
 */
package com.mathworks.mlwidgets.path;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.util.FileUtils;
import com.mathworks.widgets.recordlist.AbstractRecordlistModel;
import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IRecordDeleter;
import com.mathworks.widgets.recordlist.IRecordIconProvider;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PathModel extends AbstractRecordlistModel implements IRecordIconProvider, IRecordDeleter {

   /**
    * Used for the savepath feval; created in the constructor and created again in saveAs if it is
    * null.
    */
   private Matlab fMatlab = null;
   /**
    * Chain of listeners built with AWTEventMulticaster; it is null while none are registered,
    * which processActionEvent checks.
    */
   private ActionListener fLocalActionListener = null;
   private static final int ICON_WIDTH = 16;
   private ImageIcon folderImageIcon;

   /**
    * Snapshot of the search path shown as records; it is replaced as a whole array rather than
    * edited, so a caller holding the reference keeps reading one consistent array.
    */
   private String[] fCurrentPath = null;
   /**
    * Revert baseline, set from the first PATH_CHANGE and again after a successful save;
    * revertAllChanges and isOriginalPath compare against it.
    */
   private String[] fOrigPath = null;
    
   /**
    * When false, the error dialog and the restore confirmation are skipped, and restoreDefaultPath
    * then acts as if Yes was chosen.
    */
   private boolean fShowConfirmations = true;
    
   /**
    * Lock held while fCurrentPath is replaced in setPathBrowserPath; exposed to the record list
    * through getSemaphore.
    */
   protected Object fSemaphore = new Object();
    
   private static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.mlwidgets.path.resources.RES_PathBrowser"); 	

   /**
    * Registered with MatlabPath in the constructor and removed again by removeAllListeners.
    */
   PathModelActionListener pathModelActionListener = new PathModelActionListener();

   /**
    * Counts snapshot refreshes, including the one the constructor triggers; read through
    * getRefreshCount.
    */
   private int fRefreshCount = 0;

   /**
    * Bumped by each saveAs; SaveCallback compares it to tell whether a newer save began while a
    * result was being handled.
    */
   private int fSaveCount = 0;
    
   //-----------------------------------------------------------------------

   /**
    * PathModel constructor
    */
   public PathModel() {
      // The path snapshot is read before the constructor returns, so getRecordCount has an array
      // to measure from the start.
      fMatlab = new Matlab();
      // The model takes the path as its first PATH_CHANGE notification, which makes it the revert
      // baseline and the first refresh. Later notifications replace the snapshot.
      pathModelActionListener.actionPerformed(new ActionEvent(this, 0, "PATH_CHANGE"));
		// Loaded from the classpath; every record returns this same icon.
		folderImageIcon = new ImageIcon(this.getClass().getResource("/com/mathworks/mwswing/resources/folder.gif"));
      // Registered after the first snapshot exists, so later notifications only replace it.
      MatlabPath.addActionListener(pathModelActionListener);
   }
    
   public void removeAllListeners()
   {
        MatlabPath.removeActionListener(pathModelActionListener);
   }

   public String getFieldName(int index) {
      return "Directory";
   }

   public int getRecordCount() {
      return fCurrentPath.length;
   }

   public Object getValueAt(int recordIndex, int fieldIndex) {
      // fieldIndex is ignored because the model has one field; recordIndex must lie within the
      // snapshot or the array access throws.
      return fCurrentPath[recordIndex];
   }

   public int getFieldCount() {
      return 1;
   }

   public Class getFieldClass(int index) {
      // Resolves the String class lazily through classForName and caches it in the static field.
      return (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;
   }

   public int getPrimaryFieldIndex() {
      return 0;
   }

   public int getPresortFieldOrder() {
      return 0;
   }
 
   public int getPresortFieldIndex() {
      return 0;
   }

   public Object getSemaphore() {
        
      return fSemaphore;
   }

   public Icon getRecordIcon(int recordIndex) {
       return folderImageIcon;
   }

   public int getMaxIconHeight() {
      return ICON_WIDTH;
   }

   public boolean areRecordsDeletable(int[] recordsIndices) {
      //Records can be deleted as long as at least one is selected
      
      return recordsIndices.length > 0;
   }

   public void deleteRecords(int[] recordsIndices, IDeletionObserver observer) {
      // The observer hands back a cookie; only a zero cookie lets the removal run, but
      // deletionCompleted is called in both cases with that cookie.
      int observerCookie = observer.deletionStarted(recordsIndices);
	  
      if (observerCookie == 0) {
         // Indices are turned into folder strings from the snapshot first; the snapshot itself
         // changes later, when the resulting PATH_CHANGE arrives.
         MatlabPath.remove(pathList(recordsIndices), new ChangeCallback());
      }
      observer.deletionCompleted(observerCookie, fRes.getString("listbox.delete.message"));
   }

   //-----------------------------------------------------------------------
   private String[] pathList(int[] selected) {
      
      // The reference is copied once so the whole loop reads one array even if a notification
      // swaps fCurrentPath meanwhile.
      String[] currentPath = fCurrentPath;
      int numberOfPaths = currentPath.length;
      String[] pathList = new String[selected.length];

      for (int i = 0; i < selected.length; i++) {
         // An index past the end gives a null entry instead of throwing; for example selection {0,
         // 5} on a three-entry path gives {path[0], null}.
         if (selected[i] < numberOfPaths)
                pathList[i] = currentPath[selected[i]];
         else 
                pathList[i] = null;
      }
      return pathList;
   }

   //-----------------------------------------------------------------------
   /**
    * Updates fCurrentpath to make sure we have the latest path values
    */
   protected void setPathBrowserPath() {

      synchronized(fSemaphore) {
         // The path is read again here even when the listener has just read it, so this read is
         // the one the browser shows.
         fCurrentPath = MatlabPath.getPath();
      }
      
      // Fired outside the lock, so listeners handling the event do not run while fSemaphore is
      // held.
      fireRecordlistModelEvent(new RecordlistModelEvent());
      fRefreshCount++;
   }

    
    //-----------------------------------------------------------------------
    
   private boolean allValid(String[] dirs) {
      // Stops at the first entry MatlabPath rejects; an empty array counts as valid.
      boolean valid = true;
      for (int i = 0; i < dirs.length; i++) {
         if (!MatlabPath.isValidPathEntry(dirs[i])) {
            valid = false;
            break;
         }
      }
      return valid;
   }
    
   //-----------------------------------------------------------------------   
   /** Adds the selected directories to the top of the search path.
   * @param dirs An array of Strings.
   */
   public void prepend(String[] dirs) {
      if (allValid(dirs)) {
         // Called before the change so the browser can track the entries about to be added; the
         // parameterless versions below do not call it.
         PathBrowser.prepSelectionTrackerForCreate();
         MatlabPath.prepend(dirs, (CompletionObserver) new ChangeCallback());
      } else {
         displayChangeNotPossibleDialog();
      }
   }
   
   //-----------------------------------------------------------------------   
   /** Adds the folder and all subfolders of the selected directories to the top of the search path.
   * @param dirs An array of Strings.
   */
   public void prependRecursively(String[] dirs) {
      if (allValid(dirs)) {
         PathBrowser.prepSelectionTrackerForCreate();
         MatlabPath.prependRecursively(dirs, (CompletionObserver) new ChangeCallback());
      } else {
         displayChangeNotPossibleDialog();
      }
   }

   //-----------------------------------------------------------------------

   /** Adds the selected directories to the top of the search path.
    */
   public void prepend() {
      // Folders are read from the current snapshot at the browser's selected indices, so that
      // selection must refer to this model's records.
      int[] selectedIndices = PathBrowser.getPathSelectedIndices();
      String[] dirs = new String[selectedIndices.length];

      for (int i = 0; i < selectedIndices.length; i++) {
         dirs[i] = (String) getValueAt(selectedIndices[i], 0);
      }
      if (allValid(dirs)) {
         MatlabPath.prepend(dirs, (CompletionObserver) new ChangeCallback());
      } else {
         displayChangeNotPossibleDialog();
      }
   }
   
   //-----------------------------------------------------------------------   
   /** Adds the folder and all subfolders of the selected directories to the top of the search path.
	*/
   public void prependRecursively() {
      int[] selectedIndices = PathBrowser.getPathSelectedIndices();
      String[] dirs = new String[selectedIndices.length];

      for (int i = 0; i < selectedIndices.length; i++) {
          dirs[i] = (String) getValueAt(selectedIndices[i], 0);
      }
      if (allValid(dirs)) {
          MatlabPath.prependRecursively(dirs, (CompletionObserver) new ChangeCallback());
      } else {
          displayChangeNotPossibleDialog();
      }
   }

   //-----------------------------------------------------------------------   

   /** Appends the selected directories to the end of the search path.
    */
   public void append() {
      int[] selectedIndices = PathBrowser.getPathSelectedIndices();
      String[] dirs = new String[selectedIndices.length];

      for (int i = 0; i < selectedIndices.length; i++) {
         dirs[i] = (String) getValueAt(selectedIndices[i], 0);
      }
      if (allValid(dirs)) {
         // One invalid folder stops the whole batch and shows the error dialog instead.
         MatlabPath.append(dirs, (CompletionObserver) new ChangeCallback());
      } else {
        displayChangeNotPossibleDialog();
      }
   }
    
   //-----------------------------------------------------------------------   
   private void setPath(String[] dirs, int[] lookup, CompletionObserver observer) {
      
      // Builds the new order by position: entry i of the result is dirs[lookup[i]], so lookup
      // needs at least dirs.length entries.
      String[] swappedPath = new String[dirs.length];

      for (int i = 0; i < dirs.length; i++) {
         swappedPath[i] = dirs[lookup[i]];
      }
	  MatlabPath.setPath(swappedPath, observer);
   }
    
   //-----------------------------------------------------------------------

   /** Promotes selected directories.
    *  Each directory is promoted one level at a time.  Cannot promote
    * more than one level at a time.
    */
   public void promote() {

      int[] selectedIndices = PathBrowser.getPathSelectedIndices();
      int[] lookupTable = new int[getRecordCount()];
        
        
      // Starts from the identity order, so unselected folders keep their places unless a swap
      // moves them.
      for (int i = 0; i < getRecordCount(); i++) lookupTable[i] = i;
            
      // Each selected slot is swapped with the one above, in the order given; with ascending
      // indices adjacent folders rise as a block. For example {A,B,C,D} with selection {1,2}:
      // swapping 1 and 0 gives {1,0,2,3}, swapping 2 and 1 gives {1,2,0,3}, so the path becomes
      // {B,C,A,D}.
      for (int i = 0; i < selectedIndices.length; i++) {
         int swap = lookupTable[selectedIndices[i]];
         lookupTable[selectedIndices[i]] = lookupTable[selectedIndices[i]-1];
         lookupTable[selectedIndices[i]-1] = swap;
      }
 
      // The permutation is applied to a fresh MatlabPath.getPath() read, and the model only
      // updates when the resulting PATH_CHANGE arrives.
      setPath(MatlabPath.getPath(), lookupTable, (CompletionObserver) new ChangeCallback());
   }
    
   //-----------------------------------------------------------------------   

    /** Demotes selected directories.
    *  Each directory is demoted one level at a time.  Cannot demote
    * more than one level at a time.
    */
   public void demote() {

      int[] selectedIndices = PathBrowser.getPathSelectedIndices();
      int[] lookupTable = new int[getRecordCount()];

      for (int i = 0; i < getRecordCount(); i++) lookupTable[i] = i;

      // Walks the selection from last to first so adjacent selected folders move down together.
      // For example {A,B,C,D} with {1,2}: swapping 2 and 3 gives {0,1,3,2}, swapping 1 and 2 gives
      // {0,3,1,2}, so the path becomes {A,D,B,C}.
      for (int i = selectedIndices.length-1; i>=0; i--) {
         int swap = lookupTable[selectedIndices[i]];
         lookupTable[selectedIndices[i]] = lookupTable[selectedIndices[i]+1];
         lookupTable[selectedIndices[i]+1] = swap;
      }
        
      setPath(MatlabPath.getPath(), lookupTable, (CompletionObserver) new ChangeCallback());
   }
    
   //-----------------------------------------------------------------------
   /** Reverts to the search path back to what it was when browser was opened.
    */
   public void revertAllChanges() {
      // Restores the baseline taken at the first notification or at the last successful save,
      // whichever is later.
      MatlabPath.setPath(fOrigPath, (CompletionObserver) new ChangeCallback());
   }
   //-----------------------------------------------------------------------
   private void evaluateSaveResults(double retVal, ChangeListener lCL) {
      // retVal is 0 or 1 as mapped by SaveCallback; zero means success, so the current snapshot
      // becomes the new baseline, saving is disabled and the caller's listener, if any, is told.
      if ( retVal == 0 ) {
         fOrigPath = fCurrentPath;
         fireAction("DISABLE_SAVE");
         if (lCL != null)
                lCL.stateChanged(new ChangeEvent(this));
      } else if ( retVal == 1 ) {
         // A result of 1 offers three choices: save to another file, cancel, or open help.
         String[] options = new String[3];
         options[0] = fRes.getString("listbox.dialog.save.alternate.yes");
         options[1] = fRes.getString("listbox.dialog.save.alternate.no");
         options[2] = fRes.getString("listbox.dialog.save.alternate.help");
         
         // The answer index matches the options array; closing the dialog returns a value no case
         // handles, so nothing more happens here.
         int response = MJOptionPane.showOptionDialog(PathBrowser.getFrame(),
            fRes.getString("listbox.dialog.save.alternate.message"),
            fRes.getString("listbox.dialog.generic.title"),
            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
            options, options[0]);
         switch ( response ) {
            case 0:
               // Opens in the current folder with pathdef.m suggested as the name.
               MJFileChooser f = new MJFileChooser(MatlabPath.getCWD());
               f.setDialogType(JFileChooser.SAVE_DIALOG);
               f.setDialogTitle(fRes.getString("listbox.dialog.select.title"));
               f.setSelectedFile(new File("pathdef.m"));
               if (f.showSaveDialog(PathBrowser.getFrame() ) == JFileChooser.APPROVE_OPTION) {
                  if (f.getSelectedFile() != null) {
                     File aFile = f.getSelectedFile();
                     String name = aFile.getName();
                     File directory = new File(aFile.getParent());
                     File newFile = null;
                     // An empty name falls back to pathdef.m in the same folder.
                     if (name == null || name.equals("")) {
                         newFile = new File(directory, "pathdef.m");
                     } else {
                        newFile = new File(directory, name);
                     }
                     // This starts a new save with the same listener and bumps fSaveCount, so the
                     // outer SaveCallback leaves FREE_CURSOR to the new save's callback; the
                     // prompt can repeat until a save succeeds or the user stops.
                     saveAs(FileUtils.fromJavaPath(newFile.getAbsolutePath()), lCL);
                  }
               }
            break;
            case 1:
               // Cancel frees the cursor here, and SaveCallback fires FREE_CURSOR again afterwards
               // because no new save began.
               fireAction("FREE_CURSOR");
            break;
            case 2:
               // Opens the savepath help topic; the cursor is freed by SaveCallback once this
               // method returns.
               MLHelpServices.displayTopic(MLHelpServices.getMapfileName("matlab", "matlab_env"), 
							   "matlab_env_savepath");
            break;
         }
      }
   }
   //-----------------------------------------------------------------------   
   /** Saves the current search path to filename.
    */
   public void saveAs(String filename) {
      saveAs(filename, null);
   }
    
   //-----------------------------------------------------------------------
   /** Saves the search path to filename.
    *  @param filename name of the search-path list file that is saved,
    *         along with the search path. If filename is null,
    *         savepath is called without arguments.
    */
   public void saveAs(String filename, ChangeListener lCL) {

	  // A null filename passes an empty argument list; otherwise the name is the single argument.
	  Object[] args;
      if (filename != null) {
         args = new Object[1];
         args[0] = filename;
      } else {
			args = new Object[0];
      }
	  if (fMatlab == null) fMatlab = new Matlab();
	  // Counted before the call so SaveCallback can see whether a later save superseded this one;
	  // BUSY_CURSOR stays until a matching FREE_CURSOR.
	  fSaveCount++;
	  fireAction("BUSY_CURSOR");
	  // Asks for one output, which SaveCallback receives and interprets when the call completes.
	  fMatlab.feval("savepath", args, 1, new SaveCallback(lCL));
   }
    
    
   //-----------------------------------------------------------------------
   /** Reset search path to factory default.  If confirmations are enabled,
    *  the user is asked for confirmation before the operation is performed.
    */
   public void restoreDefaultPath() {

      // Defaults to Yes so that, with confirmations off, the restore runs without asking.
      int response = JOptionPane.YES_OPTION;

      if (fShowConfirmations) {
         String message = fRes.getString("listbox.dialog.restore.message");
         response = MJOptionPane.showConfirmDialog(PathBrowser.getFrame(),
            message,
            fRes.getString("listbox.dialog.generic.title"),
            JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
      }
      // Any answer other than Yes, including closing the dialog, frees the cursor and leaves the
      // path unchanged.
      if (response ==  JOptionPane.YES_OPTION)
	     MatlabPath.restoreDefaultPath((CompletionObserver) new ChangeCallback());
      else 
         fireAction("FREE_CURSOR");
   }
   //-----------------------------------------------------------------------   
   private void displayChangeNotPossibleDialog() {
    
      // The cursor is freed even when the dialog is suppressed, since no MatlabPath call will
      // complete to free it.
      fireAction("FREE_CURSOR");
        if (fShowConfirmations) {
            String message = fRes.getString("listbox.dialog.method.message");
            MJOptionPane.showMessageDialog(PathBrowser.getFrame(),
                            message,
                            fRes.getString("listbox.dialog.generic.title"),
                            JOptionPane.ERROR_MESSAGE);
        }
   }
    
   //-----------------------------------------------------------------------
   boolean isOriginalPath() {
      // Starts at -1 so a missing baseline or a length mismatch gives false; otherwise entries are
      // compared in order with case-sensitive compareTo, stopping at the first difference.
      int retval = -1;
        
      if (fOrigPath != null && fOrigPath.length == fCurrentPath.length) {
         for (int i = 0; i < fOrigPath.length; i++) {
            retval = fOrigPath[i].compareTo(fCurrentPath[i]);
            if (retval != 0)
            break;
         }
      } 
      return retval == 0;
   }
   
   //-----------------------------------------------------------------------
    
   void fireAction(String command) {
      // Events carry this model as source and id 0, so the command string holds everything
      // listeners act on.
      processActionEvent(new ActionEvent(this, 0, command));
   }
   
   //-----------------------------------------------------------------------

   public synchronized void addActionListener(ActionListener l) {
      // AWTEventMulticaster returns a new chain on each add or remove, so processActionEvent can
      // call the chain without taking this lock.
      fLocalActionListener = AWTEventMulticaster.add(fLocalActionListener, l);
   }

   //-----------------------------------------------------------------------

   public synchronized void removeActionListener(ActionListener l) {
      fLocalActionListener = AWTEventMulticaster.remove(fLocalActionListener, l);
   }

   //-----------------------------------------------------------------------

   public void processActionEvent(ActionEvent evt) {
      
      // Does nothing while no listener is registered.
      if (fLocalActionListener != null) {
         fLocalActionListener.actionPerformed(evt);
      }
   }

   //-----------------------------------------------------------------------
   /** Sets the display of dialogs within the Path-browser.
   *  @param state Pass false to disable prompting for confirmation.
	*/
   public void setShowConfirm(boolean state) {
      fShowConfirmations = state;
   }

   //-----------------------------------------------------------------------
   int getRefreshCount() { return fRefreshCount; }

   //-----------------------------------------------------------------------

   class SaveCallback implements CompletionObserver {
      
      /**
       * Listener passed to saveAs; told only when the save result counts as success.
       */
      private ChangeListener lCL;
      
      SaveCallback(ChangeListener lCL) {
         this.lCL = lCL;
      }
      
      public void completed(int nargout, Object varargout) {

         // Reduces the first output to 0 or 1: a double maps 0 to 0 and anything else to 1, a
         // boolean maps true to 1, and any other type keeps 0, which evaluateSaveResults treats as
         // success.
         int retVal = 0;
			if(varargout instanceof double[]) {
				retVal = ((double[])varargout)[0] == 0 ? 0 : 1;
			}
			if(varargout instanceof boolean[]) {
				retVal = ((boolean[])varargout)[0] ? 1 : 0;
			}
															 
         // Captured before handling, since evaluateSaveResults may start a new save through
         // saveAs.
         int saveCount = fSaveCount;
         evaluateSaveResults(retVal, lCL);
         // This runs after evaluateSaveResults returns, so the cursor is freed only after any
         // dialog it shows has closed. If a new save was started, its own callback frees it.
         if (saveCount == fSaveCount)
            fireAction("FREE_CURSOR");
      }
   }

   //-----------------------------------------------------------------------   

   class ChangeCallback implements CompletionObserver {

      /**
       * Shared completion handler for every path edit; the result is inspected only for the
       * change-notification warning text.
       */
      public void completed(int nargout, Object varargout) {

         fireAction("FREE_CURSOR");
		  if (PathUtils.changeNotificationWarningThrown(varargout))
				fireAction("CHANGE_NOTIFICATION_WARNING");			  
      }
   }

   /**
    * Cache for getFieldClass; not synchronized, so two threads may both resolve it, with the same
    * result.
    */
   static Class stringClass;
    
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch(ClassNotFoundException e) {
         // Rethrown as an Error so callers need no checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
 
    //-----------------------------------------------------------------------

    private class PathModelActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // Commands other than PATH_CHANGE are ignored.
            String action = event.getActionCommand();
            if (action.equals("PATH_CHANGE"))
            {
                fCurrentPath = MatlabPath.getPath();
                // The revert baseline is taken from the first notification, the one the
                // constructor gives.
                if (fOrigPath == null)
                    fOrigPath = fCurrentPath;
                setPathBrowserPath();
            }
        }
    }
    
    //-----------------------------------------------------------------------

}
