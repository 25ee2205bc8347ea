/*
 * Wraps a JOptionPane error box titled "Error" and owned by the main window, for reports from
 * worker threads and listeners.
 */
package com.fendador.application.toolcrib;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Shows an error message box over the main window. It may be called from any thread: the box is
 * always shown later, on the event dispatch thread.
 */
public class ErrorDisplayer
{
	private final JFrame m_frmParent;

	public ErrorDisplayer(JFrame frmParent)
	{
		m_frmParent = frmParent;
	}

	public void showMessageDialog(final String strMessage)
	{
		// invokeLater returns at once, so a worker calling this is not held until the box closes.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(m_frmParent, strMessage, "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
