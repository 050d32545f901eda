package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.NativeJava;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * This class is used by Instrument Control GUIs to provide a file save
 * dialog with all the required functionality.
 *
 */
public class ICSaveDialog
{
   /**
    * These values are static and shared by every caller. The last selection stays readable through
    * the getters until reset() is called.
    */
   private static String fileName = "";
   private static String fileNameWithPath = "";
   private static String directoryName = "";

    /**
     * Save a file, passing an initial directory into a Save dialog.
     *
     * @param extension The extension that is to be added to the filename.
     * @param title The title of the Save dialog.
     * @param description The type of file that will be saved (to appear in
     *                    the file types drop down box).
     * @param dialog The MJFrame instance over which the Save dialog
     *               should reside.
     * @param directoryName The currently selected directory to show on the
     *                      Save dialog.
     *
     * @return <b>true</b> if a writeable file was chosen, else <b>false</b>.
     */
    public static boolean save(String extension, String title, String description,
                               MJFrame dialog, String directoryName)
    {
        // Assign the value of directoryName.
        ICSaveDialog.directoryName = directoryName;

        // 1 means the user cancelled.
        if (launchSaveDialog(extension, title, description, dialog) == JFileChooser.CANCEL_OPTION)
            return false;

        // Are we allowed to overwrite this file or not ?
        if (!checkFilePermissions(extension, title, description, dialog))
            return false;

        // Clear the directoryName for the next time.
        ICSaveDialog.directoryName = "";
        return true;
    }

    /**
     * Save a file to the directory previously used in the session to
     * save files.
     *
     * @param extension The extension that is to be added to the filename.
     * @param title The title of the Save dialog.
     * @param description The type of file that will be saved (to appear in
     *                    the file types drop down box).
     * @param dialog The MJFrame instance over which the Save dialog
     *               should reside.
     *
     * @return <b>true</b> if a writeable file was chosen, else <b>false</b>.
     */
    public static boolean save(String extension, String title, String description,
                               MJFrame dialog)
    {
        // This overload reuses any directoryName left behind. Such a value comes from an earlier
        // call that returned false, since only success clears it. Otherwise the saved preference
        // is used.
        if (launchSaveDialog(extension, title, description, dialog) == JFileChooser.CANCEL_OPTION)
            return false;

        // Check permissions for overwriting.
        if (!checkFilePermissions(extension, title, description, dialog))
            return false;

        // Clear the directoryName for the next time.
        ICSaveDialog.directoryName = "";
        return true;
    }

    /**
     * This returns 1 for a cancel, a failed dialog or a declined overwrite. Any other value means
     * fileNameWithPath holds the chosen file.
     */
    private static int launchSaveDialog(String extension, String title, String description, MJFrame dialog)
    {
        // Get the previous directory used.
        if (directoryName.equals(""))
            directoryName = Instrument.getPreferenceFile().read("SaveDirectory");

         // Pop up a save dialog (type 0) and ask user what to do.
         int choice = launchDialog(TMFileDialog.SAVE, title, extension, description, dialog);

         // Check to see if the user canceled out of dialog.
         if (choice == JFileChooser.CANCEL_OPTION)
            return choice;

         // Append the suffix if it is not added by the user.
         if (fileName.indexOf(".") == -1)
            fileNameWithPath += extension;
         // The extension is added only when no '.' appears in the file name. For example,
         // "/tmp/run" with ".mat" becomes "/tmp/run.mat".
         File selectedFile = new File(fileNameWithPath);

         // If the selected file exists, then check with the user and see if they want to overwrite it.
         if(selectedFile.exists())
         {
            // Declining the overwrite is reported as a cancel (1).
            if(TMStringUtil.confirm(dialog, "Save Confirmation", new StringBuffer().append("File ").append(selectedFile.getName()).append(" already exists. Overwrite it?").toString()) == MJOptionPane.YES_OPTION)
               return choice; // Yes overwrite.
            else
               return 1;
         }
         else
            return choice;
    }

    /**
     * Launch a File Dialog. If an error occurs, it is treated as a
     * cancellation. Determine what kind of Dialog box to launch based
     * on the choice argument.
     *
     * @param choice An int used to determine which type of Dialog box to launch.
     */
    private static int launchDialog(int choice, String title, String extension, String description, MJFrame dialog)
    {
        // The default of 1 makes any exception before showDialog count as a cancel.
        int response = 1;

        // The extension must start with its '.' and be non-empty. An empty extension makes
        // substring(1) throw, which is treated as a cancel.
        try
        {
            // Drop the leading '.' of the extension for the file filter.
            TMFileDialog fileDialog = new TMFileDialog(title, extension.substring(1), description);

            // If the directoryName is blank, then use the default
            // current directory and filename.
            if (directoryName.equals(""))
            {
                fileDialog.setCurrentDirectory(null);
                fileDialog.setSelectedFile(new File(new StringBuffer().append("untitled").append(extension).toString()));
            }
            else
            {
                fileDialog.setCurrentDirectory(new File(directoryName));
                fileDialog.setSelectedFile(new File(new StringBuffer().append("untitled").append(extension).toString()));
            }

            // Determine what actions are appropriate for the dialog depending on
            // which type of dialog we will launch.
            response = fileDialog.showDialog(choice, dialog);

            // 0 means the user approved a selection.
            if (response == JFileChooser.APPROVE_OPTION)
            {
                // The preference is updated as soon as a file is chosen. This happens before the
                // overwrite and read-only checks, so a later refusal still records the directory.
                fileNameWithPath = fileDialog.getSelectedFile().getAbsolutePath();
                fileName = (new File(fileNameWithPath)).getName();

                // Record the directory for the next time around.
                Instrument.getPreferenceFile().update("SaveDirectory", fileDialog.getSelectedFile().getParentFile().getPath());
            }
        }
        catch (Exception e)
        {
            response = 1;
        }

        return response;
    }

    /**
     * Call checkFilePermissions with the default class filename.
     *
     * @return <b>true</b> if file will be writeable, <b>false</b> otherwise.
     *
     * @see #checkFilePermissions(String, String, String, String, MJFrame)
     */
    private static boolean checkFilePermissions(String extension, String title, String description, MJFrame dialog)
    {
       // This checks the path from the last dialog, not a name supplied by the caller.
       return checkFilePermissions(fileNameWithPath, extension, title, description, dialog);
    }


    /**
     * This method checks to see if the file can be overwritten.
     *
     * @return <b>true</b> if file will be writeable, <b>false</b> otherwise.
     */
    public static boolean checkFilePermissions(String filename, String extension, String title, String description, MJFrame dialog)
    {
        // Check to see if a file exists. If it exists, then check to see if
        // it is set read-only. If it is set read-only, then check to see if
        // we can set it writeable. Note, if the file already does not exist,
        // then it does not matter if it is set READ-ONLY or not, it should be
        // WRITEABLE...

        // Try and instantiate a File object.
        File fileToBeSaved = new File(filename);

        // Now create two separate booleans, one to see if the file does not exist,
        // one to see if the file is writeable. Logically OR them together and check
        // to see if either is true, is so, then it does not matter if the file is
        // set READ-ONLY or not.
        boolean test = !fileToBeSaved.exists() || fileToBeSaved.canWrite() ? true:false;

        // If the file does not exist or can be written to,
        // then we can write it to disk.
        if (test)
            return true;

        // Show user a dialog of the READ-ONLY file on disk and let the user
        // choose if they want to SaveAs or Overwrite.
        int choice = showReadOnlyOverwriteDialog(dialog);

        // The choice values follow the option array order: 0 Save As, 1 Overwrite, 2 Cancel. A
        // closed dialog returns -1 and falls to default.
        switch (choice)
        {
            // Save As reruns the full dialog, including the overwrite prompt. On success,
            // fileNameWithPath holds the new choice while 'filename' still names the old file.
            case 0: // SaveAs...
                // Launch the Save dialog again; return false if the
                // user cancels it.
                if (launchSaveDialog(extension, title, description, dialog) != JFileChooser.CANCEL_OPTION)
                    return checkFilePermissions(extension, title, description, dialog);
                else
                    return false;
            // After the attribute change, canWrite is checked again, so a failed change returns
            // false.
            case 1: // Overwrite.
                // Change the file to be WRITEABLE.
                NativeJava.changeFileAttribute(filename, "w");

                // Return whether or not this worked.
                return fileToBeSaved.canWrite();
            case 2: // Cancel
                return false;
            default:
                return false;
        }
    }

    /**
     * Dialog that lets the user choose a different filename, overwrite
     * the READ-ONLY version on disk, or cancel.
     *
     * @param dialog The MJFrame over which the dialog should reside.
     *
     * @return The button pressed in an enumeration form.
     *
     * <table>
     * <th>Dialog Return Values
     * <tr><td> 0</td><td> Save As...</td></tr>
     * <tr><td> 1</td><td> Overwrite</td></tr>
     * <tr><td> 2</td><td> Cancel</td></tr>
     * <tr><td>-1</td><td> Dialog closed</td></tr>
     * </table>
     */
    private static int showReadOnlyOverwriteDialog(MJFrame dialog)
    {
      // Option type 1 with message type 2.
      return MJOptionPane.showOptionDialog(dialog, "This file is read-only on disk.", "Save File As", 1, 2, null, new Object[]{"Save As...", "Overwrite", MJOptionPane.CANCEL_STRING}, "Save As...");
    }

    /**
     * Return the name of the last file saved with this class.
     *
     * @return The class attribute string <b>fileName</b>.
     */
    public static String getFileName()
    {
        return fileName;
    }

    /**
     * Return the path concatenated with the name of the last file
     * saved with this class.
     *
     * @return The class attribute string <b>fileNameWithPath</b>.
     */
    public static String getFileNameWithPath()
    {
        return fileNameWithPath;
    }

    /**
     * Method to reset the values if reusing the class for saving
     * multiple files during one session.
     */
    public static void reset()
    {
        // Clearing directoryName makes the next dialog read the directory from the preference file
        // again.
        fileName = "";
        fileNameWithPath = "";
        directoryName = "";
    }
}
