package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.awt.FilePopupUtility;
import com.fendador.driver.IFile;
import com.fendador.driver.TestableFile;

import java.awt.Component;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Shower implements IShower
{
	private Component m_parent;
	private static Logger logger = Logger.getLogger(Shower.class.getName());
	private String m_lastFolder;

	public Shower(Component parent)
	{
		m_parent = parent;
	}

	/**
	 * Open a file dialog allowing the user to find a file
	 * @param currentDirectory the current directory to start with.
	 * @return The file selected.
	 */

	public IFile popupOpenDialog(String currentDirectory, String fileExtension)
	{
		FilePopupUtility fpu = new FilePopupUtility();
		// After the first pick, the last chosen folder overrides the directory the caller passes
		// in.
		if (m_lastFolder != null)
		{
			currentDirectory = m_lastFolder;
		}
		File file = fpu.popupOpenDialog(m_parent, fileExtension, currentDirectory);
		// A cancelled dialog gives no file.
		if (file == null)
		{
			return null;
		}

		// Remembers the folder for the next dialog opened through this same Shower.
		m_lastFolder = file.getParent();

		return new TestableFile(file);
	}

	public void popupErrorBox(final Throwable th)
	{
		// Dialogs must run on the event thread. Off it, this method calls itself there and blocks
		// until the dialog closes. A failure in that hand-off is only logged.
		if (!SwingUtilities.isEventDispatchThread())
		{
			try
			{
			SwingUtilities.invokeAndWait(new Runnable()
							 						 {
							 						  public void run()
							 						  {
															popupErrorBox(th);
							 						  }
							 						});
			}
			catch (Throwable e)
			{
				logger.log(Level.SEVERE, "Error invoking dialog", e);
			}
			// Returning here stops a second dialog from opening on the calling thread.
			return;
		}

		JOptionPane.showMessageDialog(m_parent, th.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}

	public void popupInformationMessageBox(String message, String title)
	{
		JOptionPane.showMessageDialog(m_parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Open a message box with an OK button and a cancel button
	 * @param message the message inside the box
	 * @param title the title of the box
	 * @return true if OK is clicked.
	 */
	public boolean popupOkCancelMessageBox(String message, String title)
	{
		// True only for OK. Cancel or closing the box gives false.
		return JOptionPane.showConfirmDialog(m_parent, message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

}
