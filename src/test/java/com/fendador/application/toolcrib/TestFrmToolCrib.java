package com.fendador.application.toolcrib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.tcd.RemoteExitListener;
import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.util.ErrorLevel;
import com.fendador.xdsiii.IFrameworkListener;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as a launcher opens it: its tabs, connecting through the generic connection
 * dialog, and closing. Runs under xvfb-run. The plug-in is a TCD whose link is simulated.
 */
public class TestFrmToolCrib
{
	/**
	 * A plug-in without an instrument: connecting succeeds or fails as the test says.
	 */
	static class SimulatedTCD extends TCD
	{
		PaneIndex[] m_panes = {PaneIndex.TERM_PANE, PaneIndex.XKEY_PANE, PaneIndex.SETUP_PANE};
		volatile boolean m_bConnectSucceeds;
		volatile boolean m_bConnectHangs;
		volatile String m_strPortConnected;
		List m_messageListeners = new ArrayList();
		InstrumentConnection m_connection = new InstrumentConnection();
		int m_iDisconnects;
		JPanel m_pnlSetUp = new JPanel();
		CmdOption m_protocol = new CmdOption(Protocol.RCI, "");
		Object[] m_baudRates = {new CmdOption("9600", ""), new CmdOption("19200", "")};

		public void createInstrument()
		{
		}

		public String toString()
		{
			return "Simulated";
		}

		public PaneIndex[] getSupportedPanes()
		{
			return m_panes;
		}

		public boolean isSerialSupported()
		{
			return true;
		}

		public boolean isUSBSupported()
		{
			return false;
		}

		public int getUSBDeviceID()
		{
			return 0;
		}

		public Object[] getSupportedBaudRates()
		{
			return m_baudRates;
		}

		public Object getDefaultBaudRate()
		{
			return m_baudRates[0];
		}

		public Object[] getSupportedProtocols()
		{
			return new Object[] {m_protocol};
		}

		public Object getDefaultProtocol()
		{
			return m_protocol;
		}

		public String getPluginName()
		{
			return "";
		}

		public String getLastError()
		{
			return "";
		}

		public boolean connectCOMInstrument(String strPort, int iBaudRate, Protocol protocol, String strPluginName, int[] iReturnCode)
		{
			m_strPortConnected = strPort + " " + iBaudRate + " " + protocol;
			if (m_bConnectHangs)
			{
				try
				{
					Thread.sleep(20000);
				}
				catch (InterruptedException e)
				{
					return false;
				}
			}
			return m_bConnectSucceeds;
		}

		public boolean disconnectAndDestroyConnection()
		{
			m_iDisconnects++;
			return true;
		}

		public MessageTerminator setMsgTerminator(MessageTerminator terminator)
		{
			return MessageTerminator.STATUS_CODE;
		}

		public boolean addMessageReceivedListener(IMessageReceivedListener listener)
		{
			return m_messageListeners.add(listener);
		}

		public boolean removeMessageReceivedListener(IMessageReceivedListener listener)
		{
			return m_messageListeners.remove(listener);
		}

		// User and framework events go through the framework's own connection, unopened.
		public boolean addUserListener(IUserListener listener)
		{
			return m_connection.addUserListener(listener, false);
		}

		public boolean removeUserListener(IUserListener listener)
		{
			return m_connection.removeUserListener(listener);
		}

		public boolean addFrameworkListener(IFrameworkListener listener)
		{
			return m_connection.addFrameworkListener(listener, false);
		}

		public boolean removeFrameworkListener(IFrameworkListener listener)
		{
			return m_connection.removeFrameworkListener(listener);
		}

		public boolean broadcastCriticalError(String data, String strModuleName, int iModuleLineNumber)
		{
			return m_connection.broadcastUserEvent(ErrorLevel.getCriticalErrorID(), 0, null, data, strModuleName, iModuleLineNumber);
		}

		public boolean broadcastFrameworkEvent(int iId, int iSubclass, byte[] byData, String strDesc, String moduleName, int iModuleLineNumber)
		{
			return m_connection.broadcastFrameworkEvent(iId, iSubclass, byData, strDesc, moduleName, iModuleLineNumber);
		}

		public JPanel getSetUpPanel(JFrame parent)
		{
			return m_pnlSetUp;
		}
	}

	/**
	 * A host's exit callback, reached by RemoteExitListener through its onExit method.
	 */
	public static class Host
	{
		public volatile int m_iExits;

		public void onExit()
		{
			m_iExits++;
		}
	}

	private FrmToolCrib m_frame;

	/**
	 * The X-Key pane and the dialog keep their settings in the home folder; use a scratch one.
	 */
	@BeforeClass
	public static void useScratchHome() throws Exception
	{
		File home = File.createTempFile("toolcrib", "home");
		home.delete();
		home.mkdir();
		System.setProperty("user.home", home.getPath());
	}

	@After
	public void tearDown() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					windows[i].dispose();
				}
			}
		});
	}

	@Test
	public void testOneTabPerSupportedPaneStartingOnSetup() throws Exception
	{
		final SimulatedTCD tcd = new SimulatedTCD();
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame = new FrmToolCrib(tcd);
			}
		});
		assertEquals(3, m_frame.m_tpnlPanes.getTabCount());
		assertTrue(m_frame.m_tpnlPanes.getComponentAt(0) instanceof PnlTerminal);
		assertTrue(m_frame.m_tpnlPanes.getComponentAt(1) instanceof com.fendador.application.toolcrib.xkey.MainPanel);
		assertEquals(2, m_frame.m_tpnlPanes.getSelectedIndex());
		assertTrue(m_frame.m_btnShowXKey.isVisible());

		tcd.m_panes = new PaneIndex[] {PaneIndex.TERM_PANE, PaneIndex.SETUP_PANE};
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame = new FrmToolCrib(tcd);
			}
		});
		assertEquals(2, m_frame.m_tpnlPanes.getTabCount());
		assertFalse(m_frame.m_btnShowXKey.isVisible());
		assertFalse(m_frame.m_MnuItemXKey.isEnabled());
	}

	/**
	 * The dialog opens after setupAndShow returns; a failure shows the error and keeps it open; a
	 * later success closes it, registers the panes and builds the setup pane; closing the window
	 * disconnects and tells the host.
	 */
	@Test
	public void testConnectFailThenSucceedThenClose() throws Exception
	{
		final SimulatedTCD tcd = new SimulatedTCD();
		final Host host = new Host();
		final DlgMakeConnection[] dlg = new DlgMakeConnection[1];
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame = new FrmToolCrib(tcd);
				dlg[0] = new DlgMakeConnection(tcd, m_frame);
				m_frame.setConnectionDialog(dlg[0]);
				m_frame.addExitListener(null);
				m_frame.addExitListener(new RemoteExitListener(host));
				m_frame.setupAndShow();
				assertFalse(dlg[0].isShowing());
			}
		});
		waitFor(dlg[0], true);

		clickConnect(dlg[0], "/dev/ttySIMULATED");
		JDialog error = waitForMessage("Can not connect to the instrument.");
		assertTrue(dlg[0].isShowing());
		assertFalse(dlg[0].getResult());
		assertEquals("/dev/ttySIMULATED 9600 RCI", tcd.m_strPortConnected);
		closeLater(error);

		tcd.m_bConnectSucceeds = true;
		clickConnect(dlg[0], "/dev/ttySIMULATED");
		waitFor(dlg[0], false);
		assertTrue(dlg[0].getResult());
		flushEvents();
		assertTrue(tcd.m_messageListeners.contains(m_frame.m_pnlTerminal));
		// The X-Key pane types what it receives, so it listens only while shown.
		assertFalse(tcd.m_messageListeners.contains(m_frame.m_pnlXKey));
		assertSame(m_frame.m_pnlSetup, m_frame.m_tpnlPanes.getSelectedComponent());
		assertSame(tcd.m_pnlSetUp, m_frame.m_pnlSetup.getComponent(0));

		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame.m_tpnlPanes.setSelectedComponent(m_frame.m_pnlXKey);
			}
		});
		assertTrue(tcd.m_messageListeners.contains(m_frame.m_pnlXKey));

		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame.dispatchEvent(new WindowEvent(m_frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertEquals(1, tcd.m_iDisconnects);
		assertTrue(tcd.m_messageListeners.isEmpty());
		assertFalse(m_frame.isDisplayable());
		assertEquals(1, host.m_iExits);
	}

	/**
	 * Abort stops a connection attempt that hangs: no error, the dialog stays open for another try.
	 */
	@Test
	public void testAbortStopsConnecting() throws Exception
	{
		final SimulatedTCD tcd = new SimulatedTCD();
		tcd.m_bConnectHangs = true;
		final DlgMakeConnection[] dlg = new DlgMakeConnection[1];
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame = new FrmToolCrib(tcd);
				dlg[0] = new DlgMakeConnection(tcd, m_frame);
				m_frame.setConnectionDialog(dlg[0]);
				m_frame.setupAndShow();
			}
		});
		waitFor(dlg[0], true);
		clickConnect(dlg[0], "/dev/ttySIMULATED");
		final JButton btnConnect = (JButton)dlg[0].getButtonPanel().getComponent(0);
		final JButton btnAbort = (JButton)dlg[0].getButtonPanel().getComponent(1);
		assertFalse(btnConnect.isEnabled());
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				btnAbort.doClick();
			}
		});
		for (int i = 0; i < 50 && !btnConnect.isEnabled(); i++)
		{
			Thread.sleep(100);
		}
		flushEvents();
		assertTrue(btnConnect.isEnabled());
		assertTrue(dlg[0].isShowing());
		assertFalse(dlg[0].getResult());
		// The window and the dialog, and no message box.
		assertEquals(2, countShowingWindows());
	}

	/**
	 * Once connected, an error a panel broadcasts shows as a message box, and while the instrument
	 * is busy only the tab in use can be used.
	 */
	@Test
	public void testBroadcastErrorShowsAndBusyLocksOtherTabs() throws Exception
	{
		final SimulatedTCD tcd = new SimulatedTCD();
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_frame = new FrmToolCrib(tcd);
				m_frame.setVisible(true);
				m_frame.onConnected();
			}
		});
		tcd.broadcastCriticalError("Lamp failure", "TestFrmToolCrib", 1);
		closeLater(waitForMessage("Lamp failure"));

		tcd.broadcastFrameworkEvent(10001, 0, null, "Key press started", "", 0);
		flushEvents();
		assertFalse(m_frame.m_tpnlPanes.isEnabledAt(0));
		assertFalse(m_frame.m_tpnlPanes.isEnabledAt(1));
		assertTrue(m_frame.m_tpnlPanes.isEnabledAt(2));
		tcd.broadcastFrameworkEvent(10002, 0, null, "Key press ended", "", 0);
		flushEvents();
		assertTrue(m_frame.m_tpnlPanes.isEnabledAt(0));
	}

	private static void clickConnect(final DlgMakeConnection dlg, final String strPort) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				dlg.m_cboPort.getEditor().setItem(strPort);
				((JButton)dlg.getButtonPanel().getComponent(0)).doClick();
			}
		});
	}

	private static int countShowingWindows()
	{
		int iCount = 0;
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (windows[i].isShowing())
			{
				iCount++;
			}
		}
		return iCount;
	}

	private static void flushEvents() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	private static void closeLater(final Window window)
	{
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				window.dispose();
			}
		});
	}

	private static void waitFor(Window window, boolean bShowing) throws InterruptedException
	{
		for (int i = 0; i < 100 && window.isShowing() != bShowing; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(bShowing, window.isShowing());
	}

	/**
	 * @return the message box showing the text
	 */
	private static JDialog waitForMessage(String strText) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
			{
				if (windows[w] instanceof JDialog && windows[w].isShowing())
				{
					JOptionPane pane = findOptionPane(((JDialog)windows[w]).getContentPane());
					if (pane != null && String.valueOf(pane.getMessage()).startsWith(strText))
					{
						return (JDialog)windows[w];
					}
				}
			}
			Thread.sleep(100);
		}
		assertNotNull("no message " + strText, null);
		return null;
	}

	private static JOptionPane findOptionPane(Container container)
	{
		Component[] comps = container.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JOptionPane)
			{
				return (JOptionPane)comps[i];
			}
			if (comps[i] instanceof Container)
			{
				JOptionPane pane = findOptionPane((Container)comps[i]);
				if (pane != null)
				{
					return pane;
				}
			}
		}
		return null;
	}
}
