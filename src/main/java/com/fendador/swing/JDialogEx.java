/*
 * Wraps JDialog in a call that shows and waits. doModal packs the dialog, centers it on the owner
 * and blocks in setVisible until the dialog is disposed. It then returns the flag that doOk or
 * doCancel set just before disposing.
 */
package com.fendador.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A modal dialog that closes with a result: <code>doOk()</code> closes it with true,
 * <code>doCancel()</code> or the window's close box with false.
 */
public class JDialogEx extends JDialog
{
	private boolean m_bResult = false;

	public JDialogEx(JFrame owner, String title)
	{
		super(owner, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				onInitDialog();
			}
		});
	}

	/**
	 * Called when the dialog opens, for example to place the focus.
	 */
	protected void onInitDialog()
	{
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 * @return true when it was closed through doOk()
	 */
	public boolean doModal()
	{
		// The reset keeps an OK from an earlier showing of the same dialog from carrying over when
		// the user closes it with the close box.
		m_bResult = false;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return m_bResult;
	}

	/**
	 * @return true when the dialog was last closed through doOk()
	 */
	public boolean getResult()
	{
		return m_bResult;
	}

	protected void doOk()
	{
		m_bResult = true;
		dispose();
	}

	protected void doCancel()
	{
		m_bResult = false;
		dispose();
	}
}
