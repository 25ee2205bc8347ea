package com.fendador.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Interface for a model used to hold the current state of a given FilePickerPanel.
 */
public interface IFilePickerModel {
	public abstract String getFilePickerDescription();
	public abstract FileFilter getFileFilter();
	public abstract File getFile();
	public abstract void setFile(File file);
	/**
	 * Text for the view; FilePickerModel returns an empty string when no file is set.
	 */
	public abstract String getDisplayFilename();
}
