/*
 * Drives the 9xx tool's main window end to end against a simulated instrument. launch finds the
 * FrmToolCrib that NinexxLauncher opens, and clickConnect fills in and submits the connection
 * dialog. waitFor, waitForMessage and flushEvents poll or drain the Swing event queue, so the
 * assertions see finished work. Each test that starts an InstrumentSim keeps it in m_sim so
 * tearDown can stop it after all windows are disposed. clickConnect and the abort test pick the
 * dialog's buttons and protocols by index, so changing their order breaks these tests.
 */
package com.fendador.application.toolcrib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.application.toolcrib.tcd.motorola68032.ninexx.NinexxLauncher;
import com.fendador.application.toolcrib.tcd.motorola68032.ninexx.PnlNinexx;
import com.fendador.application.toolcrib.xkey.MainPanel;
import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.instrument.InstrumentEx;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 9xx tool's main window as NinexxLauncher opens it, connecting through the generic connection
 * dialog to the instrument stand-in stubs/instrument_sim.py on a pseudo-terminal. Runs under
 * xvfb-run.
 */
public class TestFrmToolCrib
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;

	/**
	 * The X-Key pane and the dialog keep their settings in the home folder; use a scratch one.
	 */
	@BeforeClass
	public static void useScratchHome() throws Exception
	{
		// createTempFile gives a unique name; the file is then replaced by a folder of that name,
		// which becomes user.home before any test runs.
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
				// Every window is disposed on the event thread, so no dialog or frame from one
				// test is still showing in the next.
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					windows[i].dispose();
				}
			}
		});
		// m_sim is null when the test did not get as far as starting the simulator.
		if (m_sim != null)
		{
			m_sim.stop();
		}
	}

	/**
	 * One tab per pane; a failed connect is reported and keeps the dialog open; a good one closes
	 * it, joins the terminal to the instrument and builds the setup pane. Then the instrument's
	 * errors show as message boxes and its busy events lock the other tabs; closing disconnects
	 * and tells the host.
	 */
	@Test
	public void testFailedConnectThenGoodConnectEventsAndClose() throws Exception
	{
		// An array, so the anonymous listener can count how often the host is told of the exit;
		// exactly one call is expected.
		final int[] iExits = new int[1];
		FrmToolCrib frame = launch(new Runnable()
		{
			public void run()
			{
				iExits[0]++;
			}
		});
		// Three tabs (terminal, X-Key, setup), with the setup tab selected at start.
		assertEquals(3, frame.m_tpnlPanes.getTabCount());
		assertTrue(frame.m_tpnlPanes.getComponentAt(0) instanceof PnlTerminal);
		assertTrue(frame.m_tpnlPanes.getComponentAt(1) instanceof MainPanel);
		assertSame(frame.m_pnlSetup, frame.m_tpnlPanes.getSelectedComponent());
		DlgMakeConnection dlg = (DlgMakeConnection)frame.m_dlgConnection;
		waitFor(dlg, true);

		// A path inside the empty temporary folder names no port, so this connect must fail.
		clickConnect(dlg, new File(m_folder.getRoot(), "ttyNONE").getPath(), 0);
		// The message box is disposed later on the event queue, and the test goes on to check that
		// the dialog stayed open.
		closeLater(waitForMessage("Can not connect to the instrument."));
		assertTrue(dlg.isShowing());

		m_sim = new InstrumentSim("9xx", m_folder.getRoot());
		clickConnect(dlg, m_sim.m_strPort, 0);
		// The dialog closing is the sign that the connect succeeded.
		waitFor(dlg, false);
		// Draining the queue lets the setup pane be built before it is inspected.
		flushEvents();
		assertTrue(frame.m_pnlSetup.getComponent(0) instanceof PnlNinexx);
		final PnlTerminal terminal = frame.m_pnlTerminal;
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				terminal.send("SN");
			}
		});
		// Polls for up to 50 × 100 ms = 5 s for the serial number reply to reach the terminal log.
		for (int i = 0; i < 50 && terminal.m_jtxtaLog.getText().indexOf("900123") < 0; i++)
		{
			Thread.sleep(100);
		}
		assertTrue(terminal.m_jtxtaLog.getText(), terminal.m_jtxtaLog.getText().indexOf("900123") >= 0);

		// The instrument the plug-in made on connecting, which the setup panels broadcast through.
		Field field = TCD.class.getDeclaredField("m_inst");
		// The field is private to TCD, so reflection must make it accessible.
		field.setAccessible(true);
		InstrumentEx inst = (InstrumentEx)field.get(frame.m_tcd);
		inst.broadcastCriticalError("Lamp failure", "TestFrmToolCrib", 1);
		closeLater(waitForMessage("Lamp failure"));
		// A busy event disables the terminal and X-Key tabs but leaves the setup tab at index 2
		// enabled.
		inst.broadcastBusyStartedEvent();
		flushEvents();
		assertFalse(frame.m_tpnlPanes.isEnabledAt(0));
		assertFalse(frame.m_tpnlPanes.isEnabledAt(1));
		assertTrue(frame.m_tpnlPanes.isEnabledAt(2));
		inst.broadcastBusyEndedEvent();
		flushEvents();
		assertTrue(frame.m_tpnlPanes.isEnabledAt(0));

		// Posting WINDOW_CLOSING sends the close through the frame's own listeners, as a user's
		// close would.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		flushEvents();
		assertFalse(inst.isConnected());
		assertFalse(frame.isDisplayable());
		assertEquals(1, iExits[0]);
	}

	/**
	 * Abort stops a connect to an instrument that never answers: no error, the dialog stays open.
	 */
	@Test
	public void testAbortStopsAConnectThatHangs() throws Exception
	{
		m_sim = new InstrumentSim("9xx", m_folder.getRoot());
		// The frozen simulator never answers, so the connect hangs until it is aborted.
		m_sim.freeze();
		final DlgMakeConnection dlg = (DlgMakeConnection)launch(null).m_dlgConnection;
		waitFor(dlg, true);
		// ICP, whose replies are waited for longest.
		clickConnect(dlg, m_sim.m_strPort, 1);
		// Button 0 is Connect and button 1 is Abort; Connect stays disabled while a connect is
		// running.
		JButton btnConnect = (JButton)dlg.getButtonPanel().getComponent(0);
		assertFalse(btnConnect.isEnabled());
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				((JButton)dlg.getButtonPanel().getComponent(1)).doClick();
			}
		});
		// At most half the time that the first reply is waited for.
		for (int i = 0; i < 100 && !btnConnect.isEnabled(); i++)
		{
			// Polls for at most 100 × 20 ms = 2 s.
			Thread.sleep(20);
		}
		flushEvents();
		assertTrue(btnConnect.isEnabled());
		assertTrue(dlg.isShowing());
		// The window and the dialog, and no message box.
		int iShowing = 0;
		// Only the main window and the dialog may be showing; a third window would be an error
		// box.
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			iShowing += windows[i].isShowing() ? 1 : 0;
		}
		assertEquals(2, iShowing);
	}

	/**
	 * Launches the 9xx tool as its main does, with the host's exit listener.
	 *
	 * @return the main window
	 */
	private static FrmToolCrib launch(Object host)
	{
		// The abort test passes a null host, so no exit listener is counted there.
		NinexxLauncher launcher = new NinexxLauncher();
		launcher.registerExitListener(host);
		launcher.launch();
		// getFrames also returns frames disposed by earlier tests, which is why only a displayable
		// FrmToolCrib is accepted.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
		{
			if (frames[i] instanceof FrmToolCrib && frames[i].isDisplayable())
			{
				return (FrmToolCrib)frames[i];
			}
		}
		throw new AssertionError("no main window");
	}

	/**
	 * Connects to the port with the protocol at that index in the list (RCI, ICP).
	 */
	private static void clickConnect(final DlgMakeConnection dlg, final String strPort, final int iProtocol) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Index 0 selects RCI and index 1 selects ICP; the port is typed into the editor,
				// so any path can be given.
				dlg.m_cboProtocol.setSelectedIndex(iProtocol);
				dlg.m_cboPort.getEditor().setItem(strPort);
				((JButton)dlg.getButtonPanel().getComponent(0)).doClick();
			}
		});
	}

	private static void flushEvents() throws Exception
	{
		// invokeAndWait on an empty task returns only after every event queued before it has been
		// handled.
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	private static void closeLater(final Window window)
	{
		// Queued rather than waited for, so the caller is not blocked while the box is disposed.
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
		// Waits for up to 100 × 100 ms = 10 s, then asserts, so a timeout fails the test.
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
		// Looks for up to 10 s for a showing JDialog whose first content component is a
		// JOptionPane with a message starting with the text.
		for (int i = 0; i < 100; i++)
		{
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
			{
				if (windows[w] instanceof JDialog && windows[w].isShowing()
					&& ((JDialog)windows[w]).getContentPane().getComponent(0) instanceof JOptionPane
					&& String.valueOf(((JOptionPane)((JDialog)windows[w]).getContentPane().getComponent(0)).getMessage()).startsWith(strText))
				{
					return (JDialog)windows[w];
				}
			}
			Thread.sleep(100);
		}
		fail("no message " + strText);
		// fail throws, so this return is never reached.
		return null;
	}
}
