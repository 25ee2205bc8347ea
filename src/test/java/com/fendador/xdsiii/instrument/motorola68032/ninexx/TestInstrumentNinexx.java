/*
 * Runs the 900 series instrument and its NinexxLoader against simulated models through
 * InstrumentSim. The tests check the model reported after connect, refusal of other instruments,
 * the loader's name and size checks, and a full load followed by verifies. Firmware files are
 * built in the temporary folder by firmware, which assembles S-records with correct counts and
 * checksums through record. Each connect replaces m_sim and m_inst. Tests that connect several
 * times call tearDown between connections, and @After stops the last simulator.
 */
package com.fendador.xdsiii.instrument.motorola68032.ninexx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.FlashProgress;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.io.File;
import java.io.FileWriter;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 900 series instrument and its firmware loader, connected over a pseudo-terminal to the
 * instrument stand-in stubs/instrument_sim.py.
 */
public class TestInstrumentNinexx
{
	/** The id that NinexxLoader expects in the firmware file's header record. */
	private static final String FIRMWARE_ID = "582D5269746520393632";

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private InstrumentNinexx m_inst;

	@After
	public void tearDown() throws Exception
	{
		m_sim.stop();
	}

	@Test
	public void connectSetsTheModelFromTheVersionReplyAndRefusesOtherInstruments() throws Exception
	{
		// Each pair holds a simulator model name and the model getModel must report after
		// connecting to it.
		String[][] models = { { "9xx", "962" }, { "9xx-964", "964" }, { "9xx-939", "939" } };
		for (int i = 0; i < models.length; i++)
		{
			assertTrue(models[i][0], connect(models[i][0]));
			assertEquals(models[i][1], m_inst.getModel());
			assertFalse(m_inst.isInBootBlock());
			tearDown();
		}
		assertFalse(connect("generic"));
	}

	@Test
	public void loaderChecksTheFilesModelAndSizeButNotTheSizeWhenVerifying() throws Exception
	{
		assertTrue(connect("9xx"));
		byte[] data = { 1, 2, 3 };

		// The contents equal those of the 962A.S19 file accepted below, so only the file name
		// makes this one differ.
		assertInvalid(firmware("964A.S19", data), false, "Invalid File! This file does not belong to the model of the instrument connected.");
		// An empty program fails the size check on a normal load. The same file passes when
		// verifying, with a total of 0.
		assertInvalid(firmware("962B.S19", new byte[0]), false, "Invalid Firmware File: Incorrect size for a 900.");

		// A one-element array serves as the out parameter that validateFirmwareFile fills with the
		// byte total.
		int[] iTotalBytes = new int[1];
		loader(firmware("962B.S19", new byte[0]), true).validateFirmwareFile(iTotalBytes);
		assertEquals(0, iTotalBytes[0]);
		loader(firmware("962A.S19", data), false).validateFirmwareFile(iTotalBytes);
		assertEquals(3, iTotalBytes[0]);
	}

	@Test
	public void loadWritesTheFirmwareIntoTheInstrument() throws Exception
	{
		assertTrue(connect("9xx"));
		File file = firmware("962A.S19", new byte[] { 1, 2, 3, 4 });
		// The anonymous observer can only capture final locals, so the latest FlashProgress is
		// kept in an array slot.
		final FlashProgress[] last = new FlashProgress[1];
		NinexxLoader loader = loader(file, false);
		loader.addObserver(new Observer()
		{
			public void update(Observable o, Object arg)
			{
				last[0] = (FlashProgress) arg;
			}
		});

		m_inst.loadFirmware(loader);

		// Only the last notification is checked; it must report both done and successful.
		assertTrue(last[0].isDone() && last[0].isLoadSuccessful());
		assertFalse(m_inst.isInBootBlock());
		assertEquals("962", m_inst.getModel());
		// The instrument now holds the file: verifying it passes, verifying another file fails.
		m_inst.loadFirmware(loader(file, true));
		try
		{
			// The program differs from the loaded one only in its last byte.
			m_inst.loadFirmware(loader(firmware("962C.S19", new byte[] { 1, 2, 3, 5 }), true));
			fail("the verify of a different file must fail");
		}
		catch (InstrumentException e)
		{
		}
	}

	private boolean connect(String strModel) throws Exception
	{
		m_sim = new InstrumentSim(strModel, m_folder.getRoot());
		m_inst = new InstrumentNinexx();
		return m_sim.connect(m_inst);
	}

	private NinexxLoader loader(File file, boolean bVerifyOnly)
	{
		return (NinexxLoader) m_inst.getFirmwareLoader("", file.getPath(), bVerifyOnly);
	}

	private void assertInvalid(File file, boolean bVerifyOnly, String strMessage) throws Exception
	{
		try
		{
			loader(file, bVerifyOnly).validateFirmwareFile(new int[1]);
			fail(strMessage);
		}
		catch (FirmwareValidationException e)
		{
			assertEquals(strMessage, e.getMessage());
		}
	}

	/** Writes an S-record file: the header with the 9xx id, the data at the program's start, the end. */
	private File firmware(String strName, byte[] data) throws Exception
	{
		// Each pair of hex digits of FIRMWARE_ID becomes one byte of the header data.
		byte[] id = new byte[FIRMWARE_ID.length() / 2];
		for (int i = 0; i < id.length; i++)
		{
			id[i] = (byte) Integer.parseInt(FIRMWARE_ID.substring(2 * i, 2 * i + 2), 16);
		}
		File file = new File(m_folder.getRoot(), strName);
		FileWriter writer = new FileWriter(file);
		writer.write(record('0', 0, 2, id) + "\n");
		if (data.length > 0)
		{
			// The data record uses a 3-byte address (S2) at 0x10000. It is written only when there
			// is data, so an empty program gives a header and an end record only.
			writer.write(record('2', 0x10000, 3, data) + "\n");
		}
		writer.write(record('9', 0, 2, new byte[0]) + "\n");
		writer.close();
		return file;
	}

	/**
	 * Builds one S-record string. For example, record('9', 0, 2, empty) gives count 3 (2 address
	 * bytes plus the checksum byte), address 0000, sum 3, and checksum ~3 & 0xFF = 0xFC, which is
	 * "S9030000FC".
	 */
	private static String record(char chType, int iAddress, int iAddressBytes, byte[] data)
	{
		int iCount = iAddressBytes + data.length + 1;
		StringBuffer strBuf = new StringBuffer("S").append(chType).append(String.format("%02X", iCount));
		int iSum = iCount;
		// Address bytes are written high byte first and added to the sum.
		for (int i = iAddressBytes - 1; i >= 0; i--)
		{
			int iByte = (iAddress >> (8 * i)) & 0xFF;
			iSum += iByte;
			strBuf.append(String.format("%02X", iByte));
		}
		for (int i = 0; i < data.length; i++)
		{
			iSum += data[i] & 0xFF;
			strBuf.append(String.format("%02X", data[i] & 0xFF));
		}
		// The checksum is the one's complement of the low byte of count, address and data.
		return strBuf.append(String.format("%02X", ~iSum & 0xFF)).toString();
	}
}
