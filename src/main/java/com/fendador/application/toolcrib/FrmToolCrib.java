/*
 * Builds the main window's tabs, menus and toolbar from the panes the plug-in lists, then drives
 * the connect cycle: showConnectionDialog() disconnects and runs the modal dialog, onConnected()
 * registers the listeners and fills the setup tab, and disconnect() undoes each step. m_bConnected
 * gates everything; updatePaneUse() reads it together with the selected tab to register the X-Key
 * pane and swap the message terminator, and updateTitle() adds the connection text. Plug-in events
 * arrive off the event thread and are passed to it with invokeLater before touching Swing.
 */
package com.fendador.application.toolcrib;

import com.fendador.application.toolcrib.i18n.ToolCribBundle;
import com.fendador.application.toolcrib.tcd.ExitListener;
import com.fendador.application.toolcrib.tcd.JPanelTCD;
import com.fendador.application.toolcrib.xkey.MainPanel;
import com.fendador.util.ErrorLevel;
import com.fendador.xdsiii.FrameworkEvent;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.UserEvent;
import com.fendador.xdsiii.instrument.Instrument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The ToolCrib main window for one plug-in (TCD). It has one tab per pane the plug-in supports:
 * the terminal, the X-Key pane and the setup pane, which is built after each successful
 * connection because it reads the instrument. The connection dialog opens once the window shows,
 * and again from the File menu or the Connect button. Messages the plug-in broadcasts appear as
 * dialogs; while the instrument is busy the other tabs are locked. Closing the window disconnects
 * and tells the exit listeners.
 */
public class FrmToolCrib extends JFrame
{
	/**
	 * Base name of the bundle with the window's texts, titles and menu mnemonics.
	 */
	public static final String TOOLCRIB_STRINGS = "com.fendador.application.toolcrib.i18n.toolcrib_main";

	private static Logger logger = Logger.getLogger(FrmToolCrib.class.getName());

	/**
	 * Shows the X-Key pane; a subclass hides it for plug-ins that do not offer X-Key.
	 */
	protected JButton m_btnShowXKey = new JButton();
	/**
	 * Opens the X-Key pane; disabled when the plug-in has no X-Key pane.
	 */
	protected JMenuItem m_MnuItemXKey = new JMenuItem();

	public FrmToolCrib(ITCD tcd)
	{
		m_tcd = tcd;
		m_strings = new ToolCribBundle(TOOLCRIB_STRINGS);
		// The listeners are built before jbInit but registered only in onConnected().
		createListeners();
		jbInit();
	}

	private void jbInit()
	{
		updateTitle();
		// Closing is routed through close() so the instrument is disconnected and the exit
		// listeners told; Swing never disposes the frame on its own.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});

		PaneIndex[] panes = m_tcd.getSupportedPanes();
		// Tabs appear in the order the plug-in lists its panes; a pane listed twice is built
		// twice, but only the last one is kept in its field.
		for (int i = 0; i < panes.length; i++)
		{
			if (panes[i] == PaneIndex.TERM_PANE)
			{
				m_pnlTerminal = new PnlTerminal(this, m_tcd, m_tcd);
				m_tpnlPanes.addTab(m_strings.getString("tab.terminal.text"), m_pnlTerminal);
			}
			else if (panes[i] == PaneIndex.XKEY_PANE)
			{
				// The plug-in passed in must also implement ITCDecrypter when it offers the X-Key
				// pane, or this cast throws ClassCastException.
				m_pnlXKey = new MainPanel(this, m_tcd, m_tcd, m_tcd, (ITCDecrypter)m_tcd);
				m_tpnlPanes.addTab(m_strings.getString("tab.xkey.text"), m_pnlXKey);
			}
			else if (panes[i] == PaneIndex.SETUP_PANE)
			{
				m_pnlSetup = new JPanel(new BorderLayout());
				// Starts with the not-connected label until onConnected() supplies the plug-in's
				// panel.
				showSetUpPanel(null);
				m_tpnlPanes.addTab(m_strings.getString("tab.setup.text"), m_pnlSetup);
			}
		}
		// selectPane ignores a pane that was not built, leaving the first tab selected.
		selectPane(m_tcd.getIndexOfPaneToDisplay());
		// Added after the first selection; before a connection updatePaneUse changes nothing
		// anyway, since m_bConnected is false.
		m_tpnlPanes.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updatePaneUse();
			}
		});

		ActionListener connectAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showConnectionDialog();
			}
		};
		ActionListener showXKeyAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectPane(PaneIndex.XKEY_PANE);
			}
		};

		JMenuBar menuBar = new JMenuBar();
		JMenu mnuFile = createMenu("menu.file");
		mnuFile.add(createMenuItem("menu.connect", connectAction));
		mnuFile.addSeparator();
		mnuFile.add(createMenuItem("menu.exit", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		}));
		menuBar.add(mnuFile);
		// The Terminal menu exists only with a terminal tab, as its items call m_pnlTerminal
		// directly.
		if (m_pnlTerminal != null)
		{
			JMenu mnuTerminal = createMenu("menu.terminal");
			final JCheckBoxMenuItem mnuStatusCodes = new JCheckBoxMenuItem(m_strings.getString("menu.statuscodes.text"), m_pnlTerminal.getDisplayStatusCode());
			mnuStatusCodes.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_pnlTerminal.setDisplayStatusCode(mnuStatusCodes.isSelected());
				}
			});
			mnuTerminal.add(mnuStatusCodes);
			final JCheckBoxMenuItem mnuHexDump = new JCheckBoxMenuItem(m_strings.getString("menu.hexdump.text"));
			mnuHexDump.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_pnlTerminal.setUseBinaryDumpMode(mnuHexDump.isSelected());
				}
			});
			mnuTerminal.add(mnuHexDump);
			menuBar.add(mnuTerminal);
		}
		JMenu mnuTools = createMenu("menu.tools");
		m_MnuItemXKey.setText(m_strings.getString("menu.xkey.text"));
		m_MnuItemXKey.setMnemonic(m_strings.getChar("menu.xkey.shortcut"));
		m_MnuItemXKey.addActionListener(showXKeyAction);
		// Disabled rather than hidden, while the toolbar button below is hidden instead.
		m_MnuItemXKey.setEnabled(m_pnlXKey != null);
		mnuTools.add(m_MnuItemXKey);
		menuBar.add(mnuTools);
		setJMenuBar(menuBar);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		JButton btnConnect = new JButton(m_strings.getString("button.connect.text"));
		btnConnect.setToolTipText(m_strings.getString("button.connect.tooltip"));
		btnConnect.addActionListener(connectAction);
		toolBar.add(btnConnect);
		m_btnShowXKey.setText(m_strings.getString("button.xkey.text"));
		m_btnShowXKey.setToolTipText(m_strings.getString("button.xkey.tooltip"));
		m_btnShowXKey.addActionListener(showXKeyAction);
		m_btnShowXKey.setVisible(m_pnlXKey != null);
		toolBar.add(m_btnShowXKey);

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(m_tpnlPanes, BorderLayout.CENTER);
		setSize(800, 600);
	}

	private JMenu createMenu(String strKey)
	{
		JMenu mnu = new JMenu(m_strings.getString(strKey + ".text"));
		mnu.setMnemonic(m_strings.getChar(strKey + ".shortcut"));
		return mnu;
	}

	private JMenuItem createMenuItem(String strKey, ActionListener action)
	{
		JMenuItem mnuItem = new JMenuItem(m_strings.getString(strKey + ".text"));
		mnuItem.setMnemonic(m_strings.getChar(strKey + ".shortcut"));
		mnuItem.addActionListener(action);
		return mnuItem;
	}

	/**
	 * User events become message boxes; busy events (10001 started, 10002 ended) lock the other
	 * tabs. Both arrive on the connection's thread.
	 */
	private void createListeners()
	{
		m_userListener = new IUserListener()
		{
			public boolean onUser(UserEvent event)
			{
				final String strMessage = event.getDesc();
				// Any id other than the warning id is shown as an error.
				final boolean bWarning = event.getId() == ErrorLevel.getWarningID();
				// onUser runs on the connection's thread, so the box is opened from the event
				// queue and this returns without waiting.
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						JOptionPane.showMessageDialog(FrmToolCrib.this, strMessage,
							m_strings.getString(bWarning ? "warning.dialog.title" : "error.dialog.title"),
							bWarning ? JOptionPane.WARNING_MESSAGE : JOptionPane.ERROR_MESSAGE);
					}
				});
				return true;
			}
		};
		m_frameworkListener = new IFrameworkListener()
		{
			public boolean onFramework(FrameworkEvent event)
			{
				final int iId = event.getId();
				// All other framework events are ignored but still acknowledged with true.
				if (iId == Instrument.LONG_PROCESS_STARTED || iId == Instrument.LONG_PROCESS_ENDED)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							setBusy(iId == Instrument.LONG_PROCESS_STARTED);
						}
					});
				}
				return true;
			}
		};
	}

	void setBusy(boolean bBusy)
	{
		// The selected tab stays enabled so the user can follow the long process; e.g. with three
		// tabs and tab 1 selected, tabs 0 and 2 are disabled while busy.
		for (int i = 0; i < m_tpnlPanes.getTabCount(); i++)
		{
			if (i != m_tpnlPanes.getSelectedIndex())
			{
				m_tpnlPanes.setEnabledAt(i, !bBusy);
			}
		}
		setCursor(new Cursor(bBusy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	public void setConnectionDialog(AbstractDlgMakeConnection dlg)
	{
		m_dlgConnection = dlg;
	}

	/**
	 * @param listener told when the window has closed; null is ignored
	 */
	public void addExitListener(ExitListener listener)
	{
		if (listener != null)
		{
			m_exitListeners.add(listener);
		}
	}

	public void setReflectanceConverstionEnabledInXKey(boolean bEnabled)
	{
		// No-op when the plug-in offers no X-Key pane.
		if (m_pnlXKey != null)
		{
			m_pnlXKey.setReflectanceConversionEnabled(bEnabled);
		}
	}

	/**
	 * @param bUseNone true (the default) to read the instrument with MessageTerminator.NONE while
	 * the terminal pane is shown, so the terminal sees the replies as they arrive
	 */
	public void setUseTerminatorNoneForTerminal(boolean bUseNone)
	{
		m_bUseTerminatorNoneForTerminal = bUseNone;
	}

	/**
	 * Shows the window, then the connection dialog. The dialog opens from the event queue, so this
	 * returns at once and a listener the caller adds to the dialog afterwards sees it close.
	 */
	public void setupAndShow()
	{
		setLocationRelativeTo(null);
		setVisible(true);
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				showConnectionDialog();
			}
		});
	}

	/**
	 * Closes a connection that is open, then shows the connection dialog until it closes.
	 */
	void showConnectionDialog()
	{
		// Nothing happens until setConnectionDialog has supplied a dialog.
		if (m_dlgConnection == null)
		{
			return;
		}
		// Disconnecting first removes the listeners from the old connection, so reconnecting never
		// registers them twice.
		disconnect();
		// True when the dialog closed through doOk() after a successful attempt; Cancel leaves the
		// window disconnected.
		if (m_dlgConnection.doModal())
		{
			onConnected();
		}
	}

	/**
	 * Registers the listeners on the instrument the connection made (a plug-in may make a new one
	 * on every connection), then builds the setup pane.
	 */
	void onConnected()
	{
		// Set before updatePaneUse and updateTitle, which both read it.
		m_bConnected = true;
		m_tcd.addUserListener(m_userListener);
		m_tcd.addFrameworkListener(m_frameworkListener);
		if (m_pnlTerminal != null)
		{
			m_tcd.addMessageReceivedListener(m_pnlTerminal);
		}
		// Registers the X-Key pane or swaps the terminator if that tab is already selected.
		updatePaneUse();
		if (m_pnlSetup != null)
		{
			// A null panel from the plug-in shows the "setup.none" label, since m_bConnected is
			// now true.
			JPanel pnlSetUp = m_tcd.getSetUpPanel(this);
			showSetUpPanel(pnlSetUp);
			if (pnlSetUp instanceof JPanelTCD)
			{
				((JPanelTCD)pnlSetUp).initUI();
			}
		}
		updateTitle();
		// The plug-in's preferred pane is chosen again, which fires updatePaneUse through the
		// change listener when the tab changes.
		selectPane(m_tcd.getIndexOfPaneToDisplay());
	}

	void disconnect()
	{
		if (!m_bConnected)
		{
			return;
		}
		// Cleared first so updatePaneUse removes the X-Key listener and restores the terminator
		// while the connection still exists.
		m_bConnected = false;
		updatePaneUse();
		if (m_pnlTerminal != null)
		{
			m_tcd.removeMessageReceivedListener(m_pnlTerminal);
		}
		m_tcd.removeFrameworkListener(m_frameworkListener);
		m_tcd.removeUserListener(m_userListener);
		logger.info("Disconnecting " + m_tcd);
		m_tcd.disconnectAndDestroyConnection();
		// Unlocks the tabs in case LONG_PROCESS_ENDED never arrived before the disconnect.
		setBusy(false);
		if (m_pnlSetup != null)
		{
			showSetUpPanel(null);
		}
		updateTitle();
	}

	/**
	 * The X-Key pane types whatever it receives, so it listens only while it is shown. While the
	 * terminal is shown, the connection reads with MessageTerminator.NONE when so set.
	 */
	void updatePaneUse()
	{
		Component selected = m_tpnlPanes.getSelectedComponent();
		// bXKey is true only while connected with the X-Key tab selected; m_bXKeyRegistered makes
		// add and remove happen once per change, not on every tab switch.
		boolean bXKey = m_bConnected && m_pnlXKey != null && selected == m_pnlXKey;
		if (bXKey != m_bXKeyRegistered)
		{
			if (bXKey)
			{
				m_tcd.addMessageReceivedListener(m_pnlXKey);
			}
			else
			{
				m_tcd.removeMessageReceivedListener(m_pnlXKey);
			}
			m_bXKeyRegistered = bXKey;
		}
		boolean bTerminatorNone = m_bConnected && m_bUseTerminatorNoneForTerminal && m_pnlTerminal != null && selected == m_pnlTerminal;
		if (bTerminatorNone != m_bTerminatorSwapped)
		{
			if (bTerminatorNone)
			{
				// The value setMsgTerminator returns is kept and passed back to it when the
				// terminal tab is left or the connection ends.
				m_previousTerminator = m_tcd.setMsgTerminator(MessageTerminator.NONE);
			}
			else
			{
				m_tcd.setMsgTerminator(m_previousTerminator);
			}
			m_bTerminatorSwapped = bTerminatorNone;
		}
	}

	private void showSetUpPanel(JPanel pnlSetUp)
	{
		m_pnlSetup.removeAll();
		if (pnlSetUp != null)
		{
			m_pnlSetup.add(pnlSetUp, BorderLayout.CENTER);
		}
		else
		{
			// The placeholder tells "not connected" apart from "connected without a setup panel".
			m_pnlSetup.add(new JLabel(m_strings.getString(m_bConnected ? "setup.none.text" : "setup.notconnected.text"),
				SwingConstants.CENTER), BorderLayout.CENTER);
		}
		// revalidate and repaint are needed because the children were swapped after the panel was
		// shown.
		m_pnlSetup.revalidate();
		m_pnlSetup.repaint();
	}

	private void selectPane(PaneIndex pane)
	{
		Component comp = null;
		if (pane == PaneIndex.TERM_PANE)
		{
			comp = m_pnlTerminal;
		}
		else if (pane == PaneIndex.XKEY_PANE)
		{
			comp = m_pnlXKey;
		}
		else if (pane == PaneIndex.SETUP_PANE)
		{
			comp = m_pnlSetup;
		}
		if (comp != null)
		{
			m_tpnlPanes.setSelectedComponent(comp);
		}
	}

	private void updateTitle()
	{
		String strTitle = m_tcd + " - " + m_strings.getString("window.title");
		// The connection text is added only while connected and when the dialog has recorded one;
		// e.g. "COM3 boot" gives a title ending in " [COM3 boot]".
		if (m_bConnected && m_dlgConnection != null && m_dlgConnection.getConnectionParamsString().length() > 0)
		{
			strTitle += " [" + m_dlgConnection.getConnectionParamsString() + "]";
		}
		setTitle(strTitle);
	}

	/**
	 * Disconnects, closes the window and tells the exit listeners.
	 */
	void close()
	{
		// Exit listeners are told only after the window is disconnected and disposed.
		disconnect();
		dispose();
		for (int i = 0; i < m_exitListeners.size(); i++)
		{
			((ExitListener)m_exitListeners.get(i)).onExit();
		}
	}

	ITCD m_tcd;
	ToolCribBundle m_strings;
	AbstractDlgMakeConnection m_dlgConnection;
	/**
	 * Raw list, cast back to ExitListener in close().
	 */
	ArrayList m_exitListeners = new ArrayList();
	/**
	 * Defaults to true; setUseTerminatorNoneForTerminal changes it, and updatePaneUse applies it
	 * on the next tab change or connection.
	 */
	boolean m_bUseTerminatorNoneForTerminal = true;
	boolean m_bConnected = false;
	boolean m_bXKeyRegistered = false;
	/**
	 * True while MessageTerminator.NONE is in force and m_previousTerminator holds the value to
	 * restore.
	 */
	boolean m_bTerminatorSwapped = false;
	MessageTerminator m_previousTerminator;
	IUserListener m_userListener;
	IFrameworkListener m_frameworkListener;

	JTabbedPane m_tpnlPanes = new JTabbedPane();
	PnlTerminal m_pnlTerminal;
	MainPanel m_pnlXKey;
	JPanel m_pnlSetup;
}
