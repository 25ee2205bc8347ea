package com.fendador.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Model used to hold the current state of a given FilePickerPanel.
 */
public class FilePickerModel implements IFilePickerModel {
	
	private String filePickerDescription;
	private File selectedFile;
	private FileFilter fileFilter;
	
	/**
	 * Constructor for the FilePickerModel.
	 * @param filePickerDescription - The short-description used to indicate
	 * what the file selected will be used for.
	 * @param fileFilterMask - The filemask used to determine what types of files
	 * will be listed in the JFileChooser.  (e.g., for a binary file, ".bin").
	 */
	public FilePickerModel(String filePickerDescription, String fileFilterMask) {
		this.filePickerDescription = filePickerDescription;
		
		//create an anonymous FileFilter for use with our JFileChooser
		this.fileFilter = new FileFilter() {
			// Matching ignores case, so the mask ".bin" accepts "DATA.BIN". Directories always pass,
			// so the chooser can still open them.
			public boolean accept(File f) {
				//force case insensitivity
				return f.isDirectory() ||
					f.getName().toUpperCase().endsWith(fileFilterMask.toUpperCase());
			}

			// The description is the mask with "*" in front, e.g. ".bin" gives "*.bin".
			public String getDescription() {
				return 
					new StringBuffer().append("*").append(fileFilterMask).toString();
			}
		};
		
	}
	
	public String getFilePickerDescription() {
		return filePickerDescription;
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public File getFile() {
		return selectedFile;
	}

	public void setFile(File file) {
		this.selectedFile = file;
	}
	
	public String getDisplayFilename() {
		// Gives an empty string rather than null when no file is set, so the view can display it
		// directly.
		return selectedFile == null ? "" : selectedFile.getPath();
	}

}
