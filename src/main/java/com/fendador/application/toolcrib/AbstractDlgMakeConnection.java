/*
 * Supplies the shared frame of a connection dialog: the plug-in, the owner window, the dialog
 * strings and a lazily built row of Connect, Abort and Cancel buttons wired to the subclass's
 * connect() and abort(). A subclass must call getButtonPanel() while laying out before
 * enableConnectButton or enableAbortButton is used, since the buttons exist only from then.
 * getConnectionParamsString() lets the main window show what was last connected to.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.swing.JDialogEx;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The base of the ToolCrib connection dialogs. A subclass lays out its fields in its own jbInit,
 * adds <code>getButtonPanel()</code>, and connects on a worker in <code>connect()</code>; a
 * successful connection calls <code>doOk()</code>, which closes the dialog with the result true.
 * The main window shows the dialog again whenever the user asks to connect.
 */
public abstract class AbstractDlgMakeConnection extends JDialogEx
{
	public static final String MAKECONNECTION_STRINGS = "com.fendador.application.toolcrib.i18n.toolcrib_makeconnection";

	private final ITCD m_tcd;
	private final JFrame m_frmParent;
	private final ToolCribBundle m_strings;
	private JPanel m_pnlButtons;
	private JButton m_btnConnect;
	private JButton m_btnAbort;

	/**
	 * The subclass calls its jbInit itself, once its own fields are set.
	 */
	public AbstractDlgMakeConnection(ITCD tcd, JFrame frmParent)
	{
		// The title starts empty; DlgMakeConnection sets it from the bundle in its jbInit.
		super(frmParent, "");
		m_tcd = tcd;
		m_frmParent = frmParent;
		m_strings = new ToolCribBundle(MAKECONNECTION_STRINGS);
	}

	public ITCD getTCD()
	{
		return m_tcd;
	}

	public JFrame getParentFrame()
	{
		return m_frmParent;
	}

	public ToolCribBundle getBundle()
	{
		return m_strings;
	}

	/**
	 * @return the Connect, Abort and Cancel buttons, built on the first call
	 */
	protected JPanel getButtonPanel()
	{
		if (m_pnlButtons == null)
		{
			m_btnConnect = new JButton(m_strings.getString("button.connect.text"));
			m_btnConnect.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					connect();
				}
			});
			m_btnAbort = new JButton(m_strings.getString("button.abort.text"));
			// Abort stays disabled until a connection attempt starts, so it cannot be pressed with
			// nothing to stop.
			m_btnAbort.setEnabled(false);
			m_btnAbort.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					abort();
				}
			});
			JButton btnCancel = new JButton(m_strings.getString("button.cancel.text"));
			btnCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// abort() comes first so an attempt still running is stopped before the dialog
					// closes as cancelled.
					abort();
					doCancel();
				}
			});
			m_pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			m_pnlButtons.add(m_btnConnect);
			m_pnlButtons.add(m_btnAbort);
			m_pnlButtons.add(btnCancel);
			// Enter in any field presses Connect.
			getRootPane().setDefaultButton(m_btnConnect);
		}
		return m_pnlButtons;
	}

	public void enableConnectButton(boolean bEnable)
	{
		// Throws NullPointerException if getButtonPanel() has not been called yet.
		m_btnConnect.setEnabled(bEnable);
	}

	public void enableAbortButton(boolean bEnable)
	{
		m_btnAbort.setEnabled(bEnable);
	}

	/**
	 * Starts connecting with the values the user entered.
	 */
	protected abstract void connect();

	/**
	 * Stops a connection attempt in progress.
	 */
	protected abstract void abort();

	/**
	 * @return a description of the last successful connection, or ""
	 */
	public abstract String getConnectionParamsString();
}
