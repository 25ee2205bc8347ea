package com.fendador.swing;

import com.fendador.application.toolcrib.tcd.TCDResourceBundle;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * A panel to help select a file. The filename selected is displayed in a text
 * field, and the panel opens up a file chooser dialog.
 */
public class FilePickerPanel extends JPanel implements IFilePickerView {
	/**
	 * Base name of the resource bundle that supplies the label and button text.
	 */
	public static final String FILE_PICKER_PANEL_STRINGS =
		"com.fendador.application.toolcrib.tcd.tcd_main";

	private JLabel lblDescription;
	private JTextField txtFieldFilename;
	/**
	 * ChangeListener instances, notified in the order they were added.
	 */
	private ArrayList listeners = new ArrayList();
	
	//for test purposes
	public static void main(String args[]) {
		//simple container frame
		JFrame frame = new JFrame("demo");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		FilePickerPanel pnl = new FilePickerPanel();
		
		frame.getContentPane().add(pnl);
		
		FilePickerModel filePickerModel = new FilePickerModel("Description String", ".bin");
		// The presenter registers itself with the panel in its constructor, so no reference needs
		// to be kept here.
		new FilePickerPresenter(filePickerModel, pnl);
		
		frame.pack();
		frame.setVisible(true);
	}
	
	private JFileChooser fileChooser;

	/**
	 *Creates a new FilePickerPanel.
	 */
	public FilePickerPanel() {
		TCDResourceBundle tcdResourceBundle =
			new TCDResourceBundle(FILE_PICKER_PANEL_STRINGS);

		lblDescription = new JLabel();
		lblDescription.setHorizontalAlignment(SwingConstants.CENTER);
		
		JLabel lblFile = new JLabel();
		lblFile.setText(tcdResourceBundle.getString("filePicker.label.selectFile.text"));
		lblFile.setHorizontalAlignment(SwingConstants.RIGHT);
		
		txtFieldFilename = new JTextField(25);
		// Disabled so the filename can only change through the chooser, never by typing.
		txtFieldFilename.setEnabled(false);
		txtFieldFilename.setFont(new Font("Dialog", Font.PLAIN, 11));

		final JButton btnSelectFile = new JButton();
		btnSelectFile.setText(tcdResourceBundle.getString("filePicker.button.selectFile.text"));
		
		//create the file chooser.
		fileChooser = new JFileChooser();
		// Single selection, so getSelectedFile yields the one file passed to listeners.
		fileChooser.setMultiSelectionEnabled(false);
		
		btnSelectFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				//show the file chooser dialog
				int returnVal = fileChooser.showOpenDialog(btnSelectFile);
				// Cancel or error returns another value, and then no listener is called and
				// nothing changes.
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					//notify listeners via the notifyListeners method
					notifyListeners(fileChooser.getSelectedFile());
				}
			}
		});
		
		// Row 0 holds the description across all three columns. Row 1 holds the label, the text
		// field and the button, and the text field takes twice the horizontal weight of the
		// others.
		setLayout(new GridBagLayout());

		//add the title label to the panel
		add(lblDescription,
			new GridBagConstraints(
				0,
				0,
				3,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(2, 2, 10, 2),
				0,
				0));
		
		//add the 'File:' label
		add(lblFile,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 2, 0, 2),
				0,
				0));

		//add the text-field to preview the file name.
		add(txtFieldFilename,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));

		//add the select file button.
		add(btnSelectFile,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0,2,0,2),
				0,
				0));

	}

	/**
	 * Notifies all listeners when the file changes, utilizing the new file.
	 * @param file - The new file.
	 */
	private void notifyListeners(File file) {
		// The chosen File is the event source, and listeners cast getSource() back to File.
		ChangeEvent event = new ChangeEvent(file);
		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener)listeners.get(i)).stateChanged(event);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void setDisplayFilename(String filename) {
		txtFieldFilename.setText(filename);
	}

	public void setFileFilter(FileFilter fileFilter) {
		// The one chooser is reused, so the filter applies to every later dialog.
		fileChooser.setFileFilter(fileFilter);
	}

	public void setFilePickerDescription(String description) {
		lblDescription.setText(description);
	}

}
