/*
 * Implements IDialogShower with Swing message, confirm, file and directory dialogs, each shown on
 * the AWT event thread. Each method checks whether it is already on that thread: if so it shows
 * the dialog directly, otherwise it hands a Runnable to EventQueue.invokeAndWait and waits for it.
 * Results chosen inside the Runnable come back through one-element arrays, since an inner class
 * can only capture final locals. Interruptions and failures inside the Runnable are logged, and
 * the method then returns null, false or nothing.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.awt.FileUtility;
import com.fendador.util.Utility;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogShower implements IDialogShower
{
	private static Logger logger = Logger.getLogger(DialogShower.class.getName());
	
	/**
	 * Helper that opens the save and open file dialogs, always with a null parent component.
	 */
	FileUtility m_fileUtility = new FileUtility();
	
	public void showInformationDialog(final Component parent, final String msg, final String title)
	{
		this.showDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public void showErrorDialog(final Component parent, final String msg, final String title)
	{
	    this.showDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}
	
	public void showDialog(final Component parent, final String msg, final String title, final int level)
	{
		try {
            Runnable r = new Runnable()
            {
                public void run()
                {
                	JOptionPane.showMessageDialog(parent, msg, title, level);
                }
            };
            // Running directly when already on the event thread is required, because invokeAndWait
            // throws if called from that thread.
            if (SwingUtilities.isEventDispatchThread())
            {
                r.run();
            }
            else
            {
                EventQueue.invokeAndWait(r);
            }
		} catch (InvocationTargetException ex) {
			logger.log(Level.SEVERE, "showDialog:caught["+ex.getMessage()+"]");
		} catch (InterruptedException ex) {
			logger.log(Level.SEVERE, "showDialog:caught["+ex.getMessage()+"]");
		}
	}
	
    public File showOpenDialog(String ext)
    {
    	// Starts the open dialog in the application path supplied by Utility.
    	return this.showOpenDialog(ext, Utility.getAppPath());
    }
    
	public File showSaveDialog(final String ext, final String path)
	{
		try {
			if(!SwingUtilities.isEventDispatchThread())
			{
				final File[] file = new File[1];
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						file[0] = m_fileUtility.popupSaveDialog(null, ext, path);
					}
				});
				// invokeAndWait returns only after run has finished, so file[0] already holds
				// whatever popupSaveDialog returned.
				return file[0];
			}
			else
			{
				return m_fileUtility.popupSaveDialog(null, ext, path);
			}
		} catch (InvocationTargetException ex) {
			logger.log(Level.SEVERE, "showSaveDialog:caught["+ex.getMessage()+"]");
		} catch (InterruptedException ex) {
			logger.log(Level.SEVERE, "showSaveDialog:caught["+ex.getMessage()+"]");
		}
		return null;
	}
	
    public File showOpenDialog(final String ext, final String path)
    {
		try {
			if(!SwingUtilities.isEventDispatchThread())
			{
				final File[] file = new File[1];
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						file[0] = m_fileUtility.popupOpenDialog(null, ext, path);
					}
				});
				return file[0];
			}
			else
			{
				return m_fileUtility.popupOpenDialog(null, ext, path);
			}
		} catch (InvocationTargetException ex) {
			logger.log(Level.SEVERE, "showOpenDialog:caught["+ex.getMessage()+"]");
		} catch (InterruptedException ex) {
			logger.log(Level.SEVERE, "showOpenDialog:caught["+ex.getMessage()+"]");
		}
		return null;
    }

	public boolean showYesNoDialog(final Component parent, final String msg, final String title)
	{
		try {
			if(!SwingUtilities.isEventDispatchThread())
			{
				final int[] choice = new int[1];
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						choice[0] = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION);
					}
				});
				// Any choice other than Yes, including closing the dialog, counts as No.
				if(choice[0] == JOptionPane.YES_OPTION)
				{
    				return true;
    			}
				return false;
			}
			else
			{
				int choice = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION);
				if(choice == JOptionPane.YES_OPTION)
				{
	   				return true;
	   			}
	   			return false;
			}
		} catch (InvocationTargetException ex) {
			logger.log(Level.SEVERE, "showYesNoDialog:caught["+ex.getMessage()+"]");
		} catch (InterruptedException ex) {
			logger.log(Level.SEVERE, "showYesNoDialog:caught["+ex.getMessage()+"]");
		}
		return false;
	}
	
	public File showDirectoryChooserDialog(final Component parent, String startingDir)
	{
		try {
			final File[] file = new File[1];
			// The chooser is built before the thread check and restricted to directories, so only
			// a folder can be returned.
			final JFileChooser chooser = new JFileChooser(startingDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if(!SwingUtilities.isEventDispatchThread())
			{
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						int result = chooser.showOpenDialog(parent);
						// Cancelling or closing leaves file[0] null, which callers such as
						// CopyLogsPresenter treat as no choice made.
						if (result == JFileChooser.APPROVE_OPTION) {
							file[0] = chooser.getSelectedFile();
						}
					}
				});
				return file[0];
			}
			else
			{
				int result = chooser.showOpenDialog(parent);
				if (result == JFileChooser.APPROVE_OPTION) {
					file[0] = chooser.getSelectedFile();
				}
			}
			return file[0];
		} catch (InvocationTargetException ex) {
			logger.log(Level.SEVERE, "showOpenDialog:caught["+ex.getMessage()+"]");
		} catch (InterruptedException ex) {
			logger.log(Level.SEVERE, "showOpenDialog:caught["+ex.getMessage()+"]");
		}
		return null;
	}
	

}
