package com.fendador.awt;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class FilePopupUtility {
	/**
	 * Returns the chosen path, or "" when the dialog is cancelled or closed, never null. bOpen
	 * picks the open dialog, otherwise the save dialog.
	 */
	public static String GimmeOrSavemeTheFile(JFrame cmpParent, String strFileExtension, String strAppPath, boolean bOpen) {
		FilePopupUtility fu = new FilePopupUtility();
		File f = null;
		
		
		if (bOpen)
			f = fu.popupOpenDialog(cmpParent, strFileExtension, strAppPath);
		else
			f = fu.popupSaveDialog(cmpParent, strFileExtension, strAppPath);
			
		if (f != null) 
			return f.getPath();
		else
			return "";
		
	}

	public File popupSaveDialog(Component cmpParent, String strFileExtension, String strAppPath) {
		final String finalFileExtension;
		JFileChooser fileChooser = new JFileChooser(strAppPath);
		
		if (strFileExtension != null) {
			// A pattern such as "*.txt" is cut to ".txt" so the endsWith test matches a suffix.
			// Text without the leading "*." is used as the suffix unchanged.
			if (strFileExtension.matches("^\\*\\.\\w*$")) {
				strFileExtension = strFileExtension.substring(1);
			}
			finalFileExtension = strFileExtension;
			
			fileChooser.addChoosableFileFilter(new FileFilter() {
				public boolean accept(File f) {
					if (f.isFile()) {
						return f.toString().toLowerCase().endsWith(finalFileExtension.toLowerCase());
					} else {
						// Directories always pass so the user can still browse into them.
						return true;
					}
				}
				
				public String getDescription() {
					return "*" + finalFileExtension;
				}
			});
			
		}
		
		// The returned file is whatever name was typed; no extension is added.
		int returnVal = fileChooser.showSaveDialog(cmpParent);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}
		// Cancel or a dialog error gives null, which the static helper turns into "".
		return null;
	}
	
	public File popupOpenDialog(Component cmpParent, String strFileExtension, String strAppPath) {
		final String finalFileExtension;
		
		JFileChooser fileChooser = new JFileChooser(strAppPath);

		if (strFileExtension != null) {
			if (strFileExtension.matches("^\\*\\.\\w*$")) {
				strFileExtension = strFileExtension.substring(1);
			}
			finalFileExtension = strFileExtension;
			
			fileChooser.addChoosableFileFilter(new FileFilter() {
				public boolean accept(File f) {
					if (f.isFile()) {
						return f.toString().toLowerCase().endsWith(finalFileExtension.toLowerCase());
					} else {
						return true;
					}
				}
				
				public String getDescription() {
					return "*" + finalFileExtension;
				}
			});
		}
		
		int returnVal = fileChooser.showOpenDialog(cmpParent);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}

}
