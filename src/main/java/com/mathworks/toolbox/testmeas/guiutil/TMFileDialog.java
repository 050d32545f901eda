package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** 
 * Sets up save and load dialogs for M and MAT files.
 * 
 *
 */
public class TMFileDialog extends MJFileChooser {
	/**
	 * Use with the constructor to signify the file type is <code>MAT</code>. 
	 */
	public static final int MAT = 0;

	/**
	 * Use with the constructor to signify the file type is <code>M</code>. 
	 */
	public static final int M = 1;

	/**
	 * Use with <code>showDialog</code> to signify operation is <code>SAVE</code>. 
	 */
	public static final int SAVE = 0;

	/**
	 * Use with <code>showDialog</code> to signify operation is <code>LOAD</code>. 
	 */
	public static final int LOAD = 1;

	/**
	 * Creates a TMFileDialog of given type.
	 * 
     * @param type either <code>MAT</code> or <code>M</code>
     *          to indicate type of file
	 */
	public TMFileDialog(int type) {
		// The dialog gets an empty title.
		this("", type);
	}

	/**
	 * Creates a TMFileDialog of given type and dialog title.
	 * 
     * @param title text to put in title bar of the dialog
	 * @param type either <code>MAT</code> or <code>M</code>
	 *          to indicate type of file
	 */	
	public TMFileDialog(String title, int type) {
		super();
		// A type other than MAT or M sets a null filter.
		setup(title, type);
	}

	/**
	 * Creates a TMFileDialog with the given extension type and
	 * the given title text.
	 * 
	 * @param title text to put in title bar of the dialog
     * @param extension file extension of the type of file
	 * @param type identifies the type of file displayed
     *          in the file type combo box
	 */
	public TMFileDialog(String title, String extension, String type) {
		super();
		// The extension is compared with the file's lower-cased extension, so give it in lower
		// case without the dot.
		setFileFilter(new MFileFilter(this, extension, type));
		setDialogTitle(title);
	}

	/**
	 * Creates a TMFileDialog with an array of extension names and a
	 * title for the dialog.
	 * 
     * @param title text to put in title bar of the dialog
     * @param extension array of file extensions supported
	 * @param type identifies the type of file displayed
     *          in the file type combo box
	 */
	public TMFileDialog(String title, String[] extension, String type) {
		super();
		setFileFilter(new MFileFilter(this, extension, type));
		setDialogTitle(title);
	}

	/**
	 * Displays a file chooser dialog with settings depending
	 * on attributes previously set up for this TMFileDialog.
	 * 
     * @param type either <code>SAVE</code> or <code>LOAD</code>
     *          to indicate the active mode
     * @param parent specifies which frame owns the dialog box
     * @return either <code>APPROVE_OPTION</code> or <code>CANCEL_OPTION</code>
     *          to indicate the result of the dialog
	 * @throws TMException if the type is neither <code>SAVE</code> nor <code>LOAD</code>
	 */
	public int showDialog(int type, MJFrame parent) throws TMException {
		// SAVE and LOAD have the same values as MAT and M (0 and 1), so passing the wrong kind of
		// constant is not detected.
		switch (type) {
		case SAVE:
			return showSaveDialog(parent);
		case LOAD:
			return showOpenDialog(parent);
		default:
			throw new TMException("Invalid type specified.");
		}
	}

	private void setup(String title, int type) {
		setFileFilter(getMSaveFilter(type));
		setDialogTitle(title);
	}

	private FileFilter getMSaveFilter(int type) {
		switch (type) {
		case MAT:
			return new MFileFilter(this, "mat","MATLAB MAT-Files (*.mat)");
		case M:
			return new MFileFilter(this, "m", "MATLAB M-Files (*.m)");
		default:
			return null;
		}
	}

	public static class MFileFilter extends FileFilter {
		private String[] extension;
        private String description;
		private final TMFileDialog fileDialog;
		
		/** Create a new file filter */
		public MFileFilter(TMFileDialog fd, String ext, String desc) {
			super();
			fileDialog = fd;
			description = "MATLAB MAT-Files (*.mat)";
			extension = new String[1];
			extension[0] = ext;
			description = desc;
		}

		public MFileFilter(TMFileDialog fd, String[] ext, String desc) {
			super();
			fileDialog = fd;
			description = "MATLAB MAT-Files (*.mat)";
			// The caller's array is stored without copying, so later changes to it change what the
			// filter accepts.
			extension = ext;
			description = desc;
		}

		/** @see javax.swing.filechooser.FileFilter#accept(java.io.File) */
		public boolean accept(java.io.File file) {
			// Directories always pass so the user can browse into them.
			if (file.isDirectory())
				return true;

			String ext = getExtensionOfFile(file);
			// Files without an extension are rejected.
			if (ext == null)
				return false;
			
			for (int ctr=0; ctr<this.extension.length; ctr++) {
				if (this.extension[ctr].equals(ext))
					return true;
			}

			return false;
		}

		/**
		 * Retrieves the extension from a <code>java.io.File</code> object.
		 */
		public String getExtensionOfFile(File file) {
			String s = file.getName();
			int i = s.lastIndexOf('.');
			// For example, "data.MAT" gives "mat", while ".mat" (dot at index 0) and "data." (dot
			// at the end) give null.
			if ((i > 0) & (i < (s.length() - 1)))
				return s.substring(i + 1).toLowerCase();
			else
				return null;
		}

		// The description of this filter
		public String getDescription() {
			return description;
		}


	} // End inner class

} // end class
