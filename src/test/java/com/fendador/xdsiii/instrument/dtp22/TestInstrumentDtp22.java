/*
 * Connects each DTP22 variant (DS22, CA22, GAS22, MD22) to a simulated instrument model through
 * InstrumentSim and checks three things: which models each variant accepts, which typed
 * measurements reach its message listeners, and that a load followed by verifies compares the file
 * with the instrument. Every connection goes through connect, which replaces m_sim and m_inst.
 * Tests that connect more than once call tearDown themselves between connections, so each
 * simulator is stopped before the next starts. The @After hook stops the last one.
 */
package com.fendador.xdsiii.instrument.dtp22;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.IMessageReceivedListener;
import com.fendador.xdsiii.MessageReceivedEvent;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.dtp22.ca22.InstrumentCA22;
import com.fendador.xdsiii.instrument.dtp22.ds22.InstrumentDS22;
import com.fendador.xdsiii.instrument.dtp22.gas22.InstrumentGAS22;
import com.fendador.xdsiii.instrument.dtp22.md22.InstrumentMD22;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The DTP22 variants, connected over a pseudo-terminal to the DTP22 models of the instrument
 * stand-in stubs/instrument_sim.py ("dtp22" is a DS22, with boot suffix H).
 */
public class TestInstrumentDtp22
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Set only by connect. tearDown dereferences it, so every test must connect at least once.
	 */
	private InstrumentSim m_sim;
	private InstrumentDtp22 m_inst;

	@After
	public void tearDown() throws Exception
	{
		m_sim.stop();
	}

	@Test
	public void eachVariantTakesADtp22AndTheDS22OnlyOneWithBootSuffixH() throws Exception
	{
		assertTrue(connect(new InstrumentDS22(), "dtp22"));
		tearDown();
		// The DS22 refuses the CA22 model, so acceptance depends on the exact model and not only
		// on the DTP22 family.
		assertFalse(connect(new InstrumentDS22(), "dtp22-ca22"));
		tearDown();
		assertTrue(connect(new InstrumentCA22(), "dtp22-ca22"));
		tearDown();
		assertTrue(connect(new InstrumentGAS22(), "dtp22-gas22"));
		tearDown();
		assertTrue(connect(new InstrumentMD22(), "dtp22-md22"));
		tearDown();
		// A model outside the DTP22 family is refused by a variant that accepts its own model.
		assertFalse(connect(new InstrumentCA22(), "generic"));
	}

	@Test
	public void onlyAMeasurementWithTheVariantsKANumberIsBroadcast() throws Exception
	{
		BlockingQueue<String> messages = connectAndListen(new InstrumentDS22());
		m_sim.type("0.41 0.33 0.25");
		// Typing the measurement first yields an empty message. The measurement text only arrives
		// after broadcastDecryptedMeasurement.
		assertEquals("", messages.poll(5, TimeUnit.SECONDS));
		m_inst.broadcastDecryptedMeasurement();
		assertEquals("0.41 0.33 0.25", messages.poll(5, TimeUnit.SECONDS));
		tearDown();

		// The DS22's measurement (KA number 0x39) is not one the CA22 processes.
		messages = connectAndListen(new InstrumentCA22());
		m_sim.type("0.41 0.33 0.25");
		assertEquals("", messages.poll(5, TimeUnit.SECONDS));
		m_inst.broadcastDecryptedMeasurement();
		// A null poll means nothing arrived within one second, so the CA22 dropped the DS22
		// measurement.
		assertNull(messages.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void loadSendsTheFileWhichAVerifyThenComparesWithTheInstrument() throws Exception
	{
		assertTrue(connect(new InstrumentDS22(), "dtp22"));
		String strFile = firmware("ds22a.s19", "S1078000010203046E");

		// A load without verify must leave the instrument out of its boot block.
		m_inst.loadFirmware(m_inst.getFirmwareLoader("", strFile, false));
		assertFalse(m_inst.isInBootBlock());
		// Verifying the file just loaded passes without an exception.
		m_inst.loadFirmware(m_inst.getFirmwareLoader("", strFile, true));
		try
		{
			// This record differs from the loaded one in its last data byte and its checksum, so
			// the comparison must look at the data.
			m_inst.loadFirmware(m_inst.getFirmwareLoader("", firmware("ds22b.s19", "S1078000010203056D"), true));
			fail("the verify of a different file must fail");
		}
		catch (InstrumentException e)
		{
		}
	}

	/**
	 * Returns whether the instrument accepted the simulated model. The previous simulator must
	 * already be stopped, because its reference is overwritten here.
	 */
	private boolean connect(InstrumentDtp22 inst, String strModel) throws Exception
	{
		m_sim = new InstrumentSim(strModel, m_folder.getRoot());
		m_inst = inst;
		return m_sim.connect(m_inst);
	}

	/** Writes a firmware file of the data record and an end record. */
	private String firmware(String strName, String strRecord) throws Exception
	{
		// newFile creates the file in the rule's folder, which is removed after the test. It fails
		// if the name already exists, so each name can be used only once per test.
		File file = m_folder.newFile(strName);
		FileWriter writer = new FileWriter(file);
		// S9030000FC is the end record that follows the single data record.
		writer.write(strRecord + "\nS9030000FC\n");
		writer.close();
		return file.getPath();
	}

	/** Connects to a DS22 and returns the text of each message it receives. */
	private BlockingQueue<String> connectAndListen(InstrumentDtp22 inst) throws Exception
	{
		assertTrue(connect(inst, "dtp22"));
		final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
		// The listener runs on the receiving side and puts each message into a thread-safe queue,
		// so the test can wait for it with a timed poll.
		m_inst.addMessageReceivedListener(new IMessageReceivedListener()
		{
			public boolean onMessageReceived(MessageReceivedEvent event)
			{
				messages.add(new String(event.getData()));
				return true;
			}
		}, false);
		return messages;
	}
}
