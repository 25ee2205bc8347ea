/*
 * Connects a DS22 plug-in over a serial port to the "dtp22" simulator and queues what
 * decryptMessage returns for each received message. Tests send commands or make the simulator type
 * data, then poll that queue, and sometimes a queue of user events, with a five-second timeout. A
 * timeout yields null, so a missing message fails the assertion instead of hanging. tearDown
 * disconnects the plug-in before stopping the simulator.
 */
package com.fendador.application.toolcrib.tcd.dtp22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendador.application.toolcrib.tcd.dtp22.ds22.TCDDS22;
import com.fendador.util.ErrorLevel;
import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.IUserListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.UserEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TCDDtp22.decryptMessage as the X-Key pane calls it, for each message a DS22 plug-in receives
 * from the "dtp22" model of stubs/instrument_sim.py.
 */
public class TestTCDDtp22
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private TCDDS22 m_tcd;
	/** What decryptMessage returned for each message. */
	private BlockingQueue<String> m_decrypted = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception
	{
		m_sim = new InstrumentSim("dtp22", m_folder.getRoot());
		m_tcd = new TCDDS22(null);
		// The instrument has to be created before connectCOMInstrument can use it.
		m_tcd.createInstrument();
		assertTrue(m_tcd.connectCOMInstrument(m_sim.m_strPort, 9600, Protocol.RCI));
		m_tcd.addMessageReceivedListener(new IMessageReceivedListener()
		{
			public boolean onMessageReceived(MessageReceivedEvent event)
			{
				// This runs on whichever thread delivers messages; the blocking queue hands the
				// results safely to the test thread.
				m_decrypted.add(m_tcd.decryptMessage(event));
				return true;
			}
		});
	}

	@After
	public void tearDown() throws Exception
	{
		m_tcd.disconnectAndDestroyConnection();
		m_sim.stop();
	}

	@Test
	public void errorStatusIsBroadcastAsAnInstrumentError() throws Exception
	{
		final BlockingQueue<UserEvent> errors = new LinkedBlockingQueue<UserEvent>();
		m_tcd.addUserListener(new IUserListener()
		{
			public boolean onUser(UserEvent event)
			{
				errors.add(event);
				return true;
			}
		});
		// The simulator answers this command with an error status, which arrives both as a message
		// that decrypts to "" and as a user event.
		m_tcd.send("XX");
		// The error status message itself decrypts to an empty string.
		assertEquals("", m_decrypted.poll(5, TimeUnit.SECONDS));
		UserEvent error = errors.poll(5, TimeUnit.SECONDS);
		assertNotNull(error);
		// The error is reported at the non-critical level rather than the critical one.
		assertEquals(ErrorLevel.getNonCriticalErrorID(), error.getId());
	}

	@Test
	public void measurementSignalFetchesTheMeasurementWhichComesBackAsPlainData() throws Exception
	{
		// The simulator sends a measurement signal first; the plug-in then asks for the
		// measurement, so two messages arrive in order.
		m_sim.type("0.41 0.33 0.25");
		// The signal decrypts to an empty string, and the measurement that follows comes back
		// unchanged.
		assertEquals("", m_decrypted.poll(5, TimeUnit.SECONDS));
		assertEquals("0.41 0.33 0.25", m_decrypted.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void inBootBlockModeTheEndOfABusySpellUnlocksOnlyTheFirmwareTab() throws Exception
	{
		// The reply is drained here so it is not confused with later messages; the connection is
		// then replaced by one in boot mode.
		m_tcd.send("JB");
		assertEquals("", m_decrypted.poll(5, TimeUnit.SECONDS));
		m_tcd.disconnectAndDestroyConnection();
		assertTrue(m_tcd.connectCOMInstrumentInBoot(m_sim.m_strPort, null, new int[1]));
		// The setup panel's first child is the tab pane, whose tabs 0 to 2 are checked below.
		JTabbedPane tabs = (JTabbedPane) m_tcd.getSetUpPanel(null).getComponent(0);

		// A busy spell is a start event followed by an end event, sent in that order; the ids are
		// the ones the plug-in listens for.
		m_tcd.broadcastFrameworkEvent(10001, 0, null, "Busy event started", null, 0);
		m_tcd.broadcastFrameworkEvent(10002, 0, null, "Busy event ended", null, 0);
		// After the spell ends in boot mode, tabs 0 and 1 stay disabled and only tab 2 is enabled
		// again.
		assertFalse(tabs.isEnabledAt(0));
		assertFalse(tabs.isEnabledAt(1));
		assertTrue(tabs.isEnabledAt(2));
	}
}
