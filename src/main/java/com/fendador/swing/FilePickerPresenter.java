package com.fendador.swing;

import java.io.File;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is responsible for managing the relationship between an
 * IFilePickerView and an IFilePickerModel.
 */

public class FilePickerPresenter {
	private IFilePickerModel filePickerModel;
	private IFilePickerView filePickerView;

	/**
	 * Constructor for FilePickerPresenter.  This class is responsible
	 * for managing the communication between the model and the view.
	 * @param filePickerModel - The model instance used to keep track of
	 * the last filename passed by the view.
	 * @param filePickerView - The view that can be used to set the filename
	 * filter and keeps track of the most recent modifications.
	 */
	public FilePickerPresenter(
		IFilePickerModel filePickerModel,
		IFilePickerView filePickerView) {

		this.filePickerModel = filePickerModel;
		this.filePickerView = filePickerView;
		
		// Runs in the constructor, so the view shows the model's description, filename and filter
		// before any selection arrives.
		initView();
		addListeners();
	}
	
	/**
	 * A private method used to initialize the view with the model data.
	 */
	private void initView() {
		filePickerView.setFilePickerDescription(filePickerModel.getFilePickerDescription());
		filePickerView.setDisplayFilename(filePickerModel.getDisplayFilename());
		filePickerView.setFileFilter(filePickerModel.getFileFilter());
	}
	
	/**
	 * Adds any listeners that are needed.
	 *
	 */
	private void addListeners() {
		filePickerView.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Depends on the view putting the chosen File as the event source, as
				// FilePickerPanel does.
				onFileSelected((File)e.getSource());
			}
		});
	}
	
	/**
	 * Private method to keep track of the most recent call to stateChanged(.).
	 * Updates the model with the most recent selection.
	 *
	 */
	private void onFileSelected(File file) {
		filePickerModel.setFile(file);
		// The display text is read back from the model, so the view shows the model's form of the
		// name, such as an empty string for null.
		filePickerView.setDisplayFilename(filePickerModel.getDisplayFilename());
	}
}
