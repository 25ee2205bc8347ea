/*
 * Shows Swing dialogs: a file chooser for .bin files that remembers the folder of the last chosen
 * file, error and information message boxes, and an option query. Message boxes are shown directly
 * when on the event dispatch thread; otherwise they are handed to it with invokeAndWait, which
 * blocks the caller until the box closes.
 */
package com.fendador.driver;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class MessageShower implements IMessageShower
{
private static Logger logger = Logger.getLogger(MessageShower.class.getName());

	/**
	 * Null until the first successful pick; after that it holds the parent folder of the last
	 * chosen file.
	 */
	private String m_lastFolder;
	private final Component m_parent;

	public MessageShower(Component parent)
	{
		m_parent = parent;
	}
	public IFile showOpenDialog(String currentDirectory, String extension) {
		
		// Once a file has been picked, the remembered folder overrides whatever directory the
		// caller passes.
		if (m_lastFolder != null)
		{
			currentDirectory = m_lastFolder;
		}
		
		JFileChooser fc = new JFileChooser(currentDirectory);
		// Directories stay visible for navigation. The endsWith match is case-sensitive, so a file
		// named x.BIN is hidden.
		fc.setFileFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				return (f.getName().endsWith(".bin") || f.isDirectory());
			}
			public String getDescription()
			{
				return "Firmware Bin files";
			}
		});
		int retVal = fc.showOpenDialog(m_parent);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			m_lastFolder = file.getParent();
			return new TestableFile(file);
		} else {
			return null;
		}
	}
	public void showErrorOnMainThread(String message) {
		showMessageOnMainThread(message, JOptionPane.ERROR_MESSAGE);
	}
	public void showInformationOnMainThread(String message) {
		showMessageOnMainThread(message, JOptionPane.INFORMATION_MESSAGE);
	}
	public int showQuery(String message, String title, String[] options) {
		// options[0] is the default, so options must be non-empty. The result is the index of the
		// chosen option, or JOptionPane.CLOSED_OPTION when the dialog is closed.
		int result = JOptionPane.showOptionDialog(null, message, title,
	            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
	            null, options, options[0]);
		logger.info("Result = " + result);
		return result;
	}

	private void showMessageOnMainThread(final String message, final int messageType)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			// The dialog title is fixed to Load Firmware for both error and information messages.
			JOptionPane.showMessageDialog(null, message, "Load Firmware", messageType);
		}
		else
		{
			// If the wait is interrupted or the dialog throws, the exception is dropped and the
			// method returns.
			try
			{
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run()
					{
						JOptionPane.showMessageDialog(null, message,
								"Load Firmware", messageType);
					}
				});
			}
			catch (InvocationTargetException e)
			{
				// leave
			}
			catch (InterruptedException e)
			{
				// leave
			}
		}
	}
}
