package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.FilePatternFilter;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJFileChooserPerPlatform;
import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.io.File;

import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * A {@link MJFileChooser} for importing files.
 *
 * @see MJFileChooser
 */
public class ImportFileChooser {

    // Singleton
    private static MJFileChooser sMJFC = null;
    /**
     * Built on first use by initMJFCPP and reused afterwards, so one chooser's selection and state
     * serve every asynchronous call.
     */
    private static MJFileChooserPerPlatform sMJFCPP = null;

    // Constructor Data
    private static ImportFileFilter sAllRecognizedTypes = new ImportFileFilter("Recognized Data Files", new String[]{".gif",".cur",".hdf",".ico",".jpg", ".jpeg",".mat",".avi",".png",".au",".snd",".wav",".csv",".xls",".wk1",".tif",".tiff",".txt",".dat",".dlm",".tab",".bmp",".pcx"}, false);
    
    /**
     * Each entry's description also lists its extensions. The combined filter above passes false
     * and shows only its description, and its list repeats every extension here.
     */
    private static ImportFileFilter [] sFilters = {
        // Alphabetical order by description.
        new ImportFileFilter("CompuServe Graphics Interchange", new String[]{".gif"}),
        new ImportFileFilter("Cursor Format", new String[]{".cur"}),
        new ImportFileFilter("HDF or HDF-EOS", new String[]{".hdf"}),
        new ImportFileFilter("Icon Format", new String[]{".ico"}),
        new ImportFileFilter("JPEG Compilant", new String[]{".jpg", ".jpeg"}),
        new ImportFileFilter("MATLAB Data File", new String[]{".mat"}),
        new ImportFileFilter("Movie", new String[]{".avi"}),
        new ImportFileFilter("Portable Network Graphics", new String[]{".png"}),
        new ImportFileFilter("Sound", new String[]{".au", ".snd", ".wav"}),
        new ImportFileFilter("Spreadsheet", new String[]{".csv", ".xls", ".wk1"}),
        new ImportFileFilter("Tagged Image File Format", new String[]{".tif", ".tiff"}),
        new ImportFileFilter("Text", new String[]{".txt", ".dat", ".dlm", ".tab"}),
        new ImportFileFilter("Windows or OS/2 Bitmap", new String[]{".bmp"}),
        new ImportFileFilter("Zsoft Paintbrush", new String[]{".pcx"}),
    };

    // Properties
    private static File sFile = null;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private ImportFileChooser() {
    }

    /**
     * Customizes and initializes the static file chooser.
     */
    private static void initMJFC() {
        // The modal chooser is built once; later calls reuse the same chooser and whatever state
        // it keeps.
        if(sMJFC != null) return;

        // The start directory is read once, on the first call, not on each dialog.
        MJFileChooser lMJFC = new MJFileChooser(MatlabPath.getCWD());

        // All File Types
        lMJFC.addChoosableFileFilter(sAllRecognizedTypes);

        // Choosable Filters
        for(int i = 0; i < sFilters.length; i++) {
            // These are added after the combined filter, so the combined filter is listed first.
            lMJFC.addChoosableFileFilter(sFilters[i]);
        }

        // Default Filter, Initial View
        lMJFC.setFileFilter(sAllRecognizedTypes);

        // Assigned only after setup is complete, so the null check above never returns a
        // half-built chooser.
        sMJFC = lMJFC;
    }

    /**
     * Same setup as initMJFC for the platform chooser, except that no default filter is selected
     * here.
     */
    private static void initMJFCPP() {
        if(sMJFCPP != null) return;
        MJFileChooserPerPlatform lMJFCPP = new MJFileChooserPerPlatform(MatlabPath.getCWD());

        // All File Types
        lMJFCPP.addChoosableFileFilter(sAllRecognizedTypes);

        // Choosable Filters
        for(int i = 0; i < sFilters.length; i++) {
            lMJFCPP.addChoosableFileFilter(sFilters[i]);
        }

        sMJFCPP = lMJFCPP;
    }
    
    /**
     * Present the import file dialog asynchronously.
     * @param pParent Reference to its parent component.
     * @param pListener The listener who needs to be notified when a file is selected.
     */
    public static void showImportFileDialog(Component pParent, ChangeListener pListener) {
        initMJFCPP();
        // Returns at once; pListener is told when the user finishes, and getSelectedFile and
        // getState then read the outcome.
        sMJFCPP.showOpenDialog(MJFrame.getFrame(pParent), pListener);
    }

    /**
     * Retrieve the File object which the dialog returns upon selection.
     * @return The selected file.
     */
    public static File getSelectedFile() {
        // Initializing first means this never dereferences null, even if no dialog has been shown
        // yet.
        initMJFCPP();
        return sMJFCPP.getSelectedFile();
    }

    /**
     * Get the state of the asynchronous file chooser.
     *
     * @return The state reported by the {@link MJFileChooserPerPlatform}.
     *
     * @see MJFileChooserPerPlatform
     */
    public static int getState() {
        initMJFCPP();
        return sMJFCPP.getState();
    }

    /**
     * Present the import file dialog modally.
     */
    public static File showImportFileDialog(Component pParent) {
        // Stays null when the user cancels or closes the dialog without approving.
        File obj = null;

        initMJFC();

        if(sMJFC.showOpenDialog(pParent) == MJFileChooser.APPROVE_OPTION) {
            obj = sMJFC.getSelectedFile();
        }

        return obj;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATION
    ///////////////////////////////////////////////////////////////////////////////////////////////
    static class ImportFileFilter extends FileFilter implements FilePatternFilter {
        private String   fDescription;
        private String[] fExtensions;
        private boolean  fShow;

        /**
         * Uses the form whose description includes the extensions.
         */
        ImportFileFilter(String pDescription, String[] pExtensions) {
            this(pDescription, pExtensions, true);
        }

        /**
         * With pShow false, getDescription returns pDescription unchanged.
         */
        ImportFileFilter(String pDescription, String[] pExtensions, boolean pShow) {
            fDescription = pDescription;
            fExtensions  = pExtensions;
            fShow        = pShow;
        }

        /**
         * Determine if this filter accepts the file f. Directories are always accepted.
         *
         * @param f The abstract pathname of the file to filter
         *
         * @return <code>true</code> if the file matches the filter, false otherwise.
         */
        public boolean accept(File f) {
            // Directories pass so the user can still browse into them.
            if (f.isDirectory()) {
                return true;
            }
            
            boolean lAccept = false;
            String s = f.getName();
            for (int i = 0; i < fExtensions.length; i++) {
                // Matching is a case-sensitive test on the end of the name, so with ".jpg" a file
                // named "A.JPG" is not accepted.
                lAccept = lAccept || s.endsWith(fExtensions[i]);
            }
            
            return lAccept;
        }
        
        /**
         * Return this filter's description.
         *
         * @return A brief description of this file filter.
         */
        public String getDescription() {
            String result;
            
            if (!fShow) {
                return fDescription;
            }

            // fDescription + extensions
            String exts = "";
            // Example: {".au", ".snd", ".wav"} gives "Sound (*.au, *.snd, *.wav)" and {".cur"}
            // gives "Cursor Format (*.cur)". An empty array takes this branch and yields "desc
            // ()".
            if (fExtensions.length != 1) {
                StringBuffer lExts = new StringBuffer();

                for (int i = 0; i < fExtensions.length; i++) {
                    String s = fExtensions[i];
                    lExts.append("*").append(s);

                    if (i < fExtensions.length-1) {
                        lExts.append(", ");
                    }
                }

                exts = lExts.toString();
            } else {
                exts = new StringBuffer().append("*").append(fExtensions[0]).toString();
            }
            
            result = new StringBuffer().append(fDescription).append(" (").append(exts).append(")").toString();
            
            return result;
        }

        public String[] getPatterns() {
            int n = fExtensions.length;
            String[] patterns = new String[n];
            for(int i = 0; i < n; i++) {
                // Uses the same "*" prefix as the description, so ".tif" becomes "*.tif".
                patterns[i] = new StringBuffer().append("*").append(fExtensions[i]).toString();
            }
            return patterns;
        }
    }
}
