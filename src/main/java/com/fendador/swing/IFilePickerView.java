/*
 * View side of the file picker, filled and watched by FilePickerPresenter.
 */
package com.fendador.swing;

import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

public interface IFilePickerView {
	/**
	 * The event source must be the chosen File, because the presenter casts it.
	 */
	public abstract void addChangeListener(ChangeListener listener);
	public abstract void setDisplayFilename(String filename);
	public abstract void setFileFilter(FileFilter fileFilter);
	public abstract void setFilePickerDescription(String description);
}
