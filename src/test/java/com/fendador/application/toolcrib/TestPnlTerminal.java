/*
 * Tests PnlTerminal joined to a TCDNinexx that is connected over RCI at 9600 baud to a simulated
 * 9xx instrument. setUp builds the panel on the event thread, then registers it for received
 * messages. type presses Send on the event thread, and waitForLogEnding polls the log. Because
 * status codes are displayed, each expected log shows a command, its reply and its status in angle
 * brackets.
 */
package com.fendador.application.toolcrib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.tcd.motorola68032.ninexx.TCDNinexx;
import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.motorola68032.ninexx.InstrumentNinexx;

import java.awt.EventQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The terminal pane as the main window joins it to the 9xx plug-in, which sends for it, connected
 * to the instrument stand-in stubs/instrument_sim.py: a line of commands runs in turn, each command
 * released by the reply status 00 and by the pauses; another status drops the rest; hex-dump mode
 * shows the replies' bytes.
 */
public class TestPnlTerminal
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private TCDNinexx m_tcd;
	private PnlTerminal m_terminal;

	@Before
	public void setUp() throws Exception
	{
		m_sim = new InstrumentSim("9xx", m_folder.getRoot());
		m_tcd = new TCDNinexx(new InstrumentNinexx());
		// The connect must succeed, or every test would fail for reasons unrelated to the
		// terminal.
		assertTrue(m_tcd.connectCOMInstrument(m_sim.m_strPort, 9600, Protocol.RCI));
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_terminal = new PnlTerminal(null, m_tcd, m_tcd);
				m_terminal.setDisplayStatusCode(true);
			}
		});
		// The listener is added only after invokeAndWait returns, so m_terminal is already built
		// when replies arrive.
		m_tcd.addMessageReceivedListener(m_terminal);
	}

	@After
	public void tearDown() throws Exception
	{
		// Disconnect before stopping the simulator, so the connection is not left on a vanished
		// port.
		m_tcd.disconnectAndDestroyConnection();
		m_sim.stop();
	}

	@Test
	public void testCommandsRunInTurnAfterStatus00AndPause() throws Exception
	{
		long lStart = System.currentTimeMillis();
		// Commands are separated by ';', and |200| is a 200 ms pause before sv.
		type("SN;07CF;|200|;sv");
		assertEquals("SN\n900123<00>\n07CF\n00<00>\nsv\n962 1.05<00>", waitForLogEnding("1.05<00>"));
		// Timed from before the line is typed, so the run must take at least the 200 ms pause.
		assertTrue("sv waits for the pause", System.currentTimeMillis() - lStart >= 200);
	}

	@Test
	public void testFailingStatusDropsTheRestOfTheLine() throws Exception
	{
		type("BS;SN");
		assertEquals("BS\n<01>", waitForLogEnding("<01>"));
		// After 300 ms the log must be unchanged, showing SN was never sent after status 01.
		Thread.sleep(300);
		assertEquals("BS\n<01>", m_terminal.m_jtxtaLog.getText());
	}

	@Test
	public void testSendWhileAPauseEndsDoesNotLockTheWindow() throws Exception
	{
		type("|100|;sv");
		// The window is busy past the pause's end, then sends SN.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					// Sleeping on the event thread keeps the window busy past the 100 ms pause's
					// end.
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				}
				m_terminal.m_txtCommand.setText("SN");
				m_terminal.m_btnSend.doClick();
			}
		});
		String strLog = waitForLogEnding("900123<00>");
		// SN is logged while sv's reply is still pending, and both replies still arrive, so the
		// window did not lock.
		assertTrue(strLog, strLog.startsWith("sv\nSN\n962 1.05<00>") && strLog.endsWith("900123<00>"));
	}

	@Test
	public void testTerminalWithoutFrameSendsALine() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The no-argument constructor has no frame, so the send interface is set through
				// the log model.
				m_terminal = new PnlTerminal();
				((TerminalModel) m_terminal.m_logModel).setSendInterface(m_tcd);
			}
		});
		// The new panel must be registered too; the one from setUp is no longer shown here.
		m_tcd.addMessageReceivedListener(m_terminal);
		type("SN;sv");
		assertEquals("SN\n900123<00>\nsv\n962 1.05<00>", waitForLogEnding("1.05<00>"));
	}

	@Test
	public void testHexDumpModeShowsReplyBytes() throws Exception
	{
		m_terminal.setUseBinaryDumpMode(true);
		type("SN");
		String strLog = waitForLogEnding("<00>");
		// The dump line starts at offset 0000 and lists the reply's bytes in hex, with the text
		// 900123 at the end.
		assertTrue(strLog, strLog.startsWith("SN\n0000  39 30 30 31 32 33 "));
		assertTrue(strLog, strLog.endsWith(" 900123\n<00>"));
	}

	/**
	 * Types a line into the command field and presses Send.
	 */
	private void type(final String strLine) throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				m_terminal.m_txtCommand.setText(strLine);
				m_terminal.m_btnSend.doClick();
			}
		});
	}

	private String waitForLogEnding(String strEnd) throws Exception
	{
		// Waits for up to 250 × 20 ms = 5 s, then returns the log either way, so the assertion can
		// print it.
		for (int i = 0; i < 250 && !m_terminal.m_jtxtaLog.getText().endsWith(strEnd); i++)
		{
			Thread.sleep(20);
		}
		return m_terminal.m_jtxtaLog.getText();
	}
}
