/*
 * Checks VericolorLoader's reading of Intel HEX files written into the temporary folder. It covers
 * the records kept, the byte total, and the message for each kind of bad file. It also runs a full
 * load into a simulated instrument through the boot block and checks that the application answers
 * afterwards. Every loader comes from a BasicInstrument's getFirmwareLoader. Only the load test
 * connects that instrument; the file checks use unconnected ones.
 */
package com.fendador.xdsiii.instrument.vericolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.FlashProgress;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * VericolorLoader's check of Intel HEX files that the test writes, and a load into the instrument
 * stand-in stubs/instrument_sim.py through the boot block.
 */
public class TestVericolorLoader
{
	/**
	 * DATA1 holds 16 bytes at address 0. DATA2 holds 2 bytes at 0x20, and its checksum is the
	 * two's complement of 02+00+20+00+AA+55 = 0x121, that is 0xDF.
	 */
	private static final String DATA1 = ":10000000000102030405060708090A0B0C0D0E0F78";
	private static final String DATA2 = ":02002000AA55DF";
	private static final String END = ":00000001FF";

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void readsTheRecordsUpToTheEndAndRefusesBadFiles() throws Exception
	{
		VericolorLoader loader = loader(new BasicInstrument(), "", DATA1.toLowerCase(), DATA2, END, "junk after the end");
		int[] iTotalBytes = new int[1];
		loader.validateFirmwareFile(iTotalBytes);
		// 18 is 16 + 2 data bytes. The leading blank line and the line after the end record are
		// skipped, and the lower-case record is kept upper case.
		assertEquals(18, iTotalBytes[0]);
		assertEquals(Arrays.asList(DATA1, DATA2, END), loader.m_vecRecords);

		// The checksum DE is one less than the correct DF.
		assertRefused("checksum error on line 2", DATA1, ":02002000AA55DE", END);
		assertRefused("line 1 is not an Intel HEX record", "S1078000010203046E", END);
		assertRefused("line 2 is not an Intel HEX record", DATA1, ":02002000AG55DF", END);
		// Length 03 announces one byte more than the record holds.
		assertRefused("the length of line 1 is wrong", ":03002000AA55DE", END);
		// Record type 06 is refused as unknown.
		assertRefused("line 1 has an unknown record type", ":00000006FA", END);
		assertRefused("the end of file record is missing", DATA1, DATA2);
	}

	@Test
	public void loadSendsTheRecordsInBootModeAndReturnsToTheApplication() throws Exception
	{
		InstrumentSim sim = new InstrumentSim("vericolor", m_folder.getRoot());
		BasicInstrument inst = new BasicInstrument();
		try
		{
			// The instrument connects at 19200 baud with the RCI protocol on the simulator's port.
			assertTrue(inst.connectCOMInstrument(sim.m_strPort, 19200, Protocol.RCI));
			final FlashProgress[] last = new FlashProgress[1];
			VericolorLoader loader = loader(inst, DATA1, DATA2, END);
			loader.addObserver((o, arg) -> last[0] = (FlashProgress) arg);

			inst.loadFirmware(loader);

			assertTrue(last[0].isDone() && last[0].isLoadSuccessful());
			assertFalse(inst.isInBootBlock());
			// Only the application replies to "sv" with the version text, so this reply shows the
			// boot block was left.
			assertEquals("VC100 v1.23", inst.queryFor("sv"));
		}
		finally
		{
			// The finally block always closes the connection and stops the simulator, even when an
			// assertion fails.
			inst.disconnect();
			inst.destroyConnection();
			sim.stop();
		}
	}

	private VericolorLoader loader(BasicInstrument inst, String... lines) throws Exception
	{
		File file = m_folder.newFile();
		// Files.write ends every line, including the last, with the line separator.
		Files.write(file.toPath(), Arrays.asList(lines));
		return (VericolorLoader) inst.getFirmwareLoader("", file.getPath(), false);
	}

	private void assertRefused(String strMessage, String... lines) throws Exception
	{
		try
		{
			loader(new BasicInstrument(), lines).validateFirmwareFile(new int[1]);
			fail("accepted " + Arrays.asList(lines));
		}
		catch (FirmwareValidationException e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf(strMessage) != -1);
		}
	}
}
