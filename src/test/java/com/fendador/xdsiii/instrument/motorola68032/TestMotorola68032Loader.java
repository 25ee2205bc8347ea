/*
 * Writes small S-record files and reads them with a Motorola68032Loader built for an
 * InstrumentNinexx. The checks cover the records kept in m_vecRecords, the end record, the
 * appended check-byte record, the accepted program size and the message of each refusal. Only file
 * reading and the size rule run; nothing is sent to an instrument.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.motorola68032.ninexx.InstrumentNinexx;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Motorola68032Loader's reading of S-record firmware files that the test writes: the records kept
 * for the transfer, the check byte record, the size rule, and the files it refuses.
 */
public class TestMotorola68032Loader
{
	/**
	 * The data field of HEADER, passed as the id the file's header must carry.
	 */
	private static final String ID = "582D5269746520393632";
	private static final String HEADER = "S00D0000582D526974652039363218";
	private static final String DATA1 = "S1078000010203046E";
	private static final String DATA2 = "S2060100000A0BE3";
	private static final String END = "S9030000FC";

	private Motorola68032Loader m_loader = new Motorola68032Loader("", "", new InstrumentNinexx(), false);

	private String write(String... lines) throws IOException
	{
		// Each call makes a new temporary file that is deleted when the JVM exits. Lines end in CR
		// LF.
		File file = File.createTempFile("962fw", ".s19");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		for (int i = 0; i < lines.length; i++)
		{
			writer.write(lines[i] + "\r\n");
		}
		writer.close();
		return file.getPath();
	}

	@Test
	public void testReadsDataRecordsAndAddsCheckBytes() throws Exception
	{
		// Lower case and blank lines are accepted; the records are sent upper case.
		String strFile = write(HEADER, "", DATA1.toLowerCase(), DATA2, END, "S1FFjunk after the end");

		// 6 is the count of data bytes: DATA1 has count 07 less 2 address bytes and 1 checksum,
		// giving 4. DATA2 has count 06 less 3 and 1, giving 2. The line after END is not kept.
		assertEquals(6, m_loader.loadFirmwareFile(strFile, ID));
		m_loader.addCheckByteRecord();

		// 1+2+3+4+0x0A+0x0B = 0x1F at 0x7FFFE, the last two bytes of the flash.
		assertEquals(Arrays.asList(DATA1, DATA2, "S3070007FFFE001FD5"), m_loader.m_vecRecords);
		assertEquals(END, m_loader.m_strEndRecord);
	}

	@Test
	public void testFirmwareMustFitTheProgramArea()
	{
		// 0x80000 - 0x10000 - 2 = 0x6FFFE = 458750 bytes, one more is refused, and an empty
		// program is refused.
		int iProgramBytes = 0x80000 - 0x10000 - 2;
		assertTrue(m_loader.isValidNumberOfBytes(iProgramBytes));
		assertFalse(m_loader.isValidNumberOfBytes(iProgramBytes + 1));
		assertFalse(m_loader.isValidNumberOfBytes(0));
	}

	@Test
	public void testRefusesInvalidFiles() throws Exception
	{
		// The checksum byte 6F is one more than the correct 6E.
		assertRefused("checksum error on line 2", HEADER, "S1078000010203046F", END);
		assertRefused("line 2 is not an S-record", HEADER, "S1078000010203G46E", END);
		// Type S4 is refused as not an S-record.
		assertRefused("line 2 is not an S-record", HEADER, "S4030000FC", END);
		// Count 08 announces one byte more than the line holds.
		assertRefused("the length of line 2 is wrong", HEADER, "S1088000010203046D", END);
		assertRefused("the end record is missing", HEADER, DATA1);
		// A header with other data than ID is refused, as is a file with no header at all.
		assertRefused("header does not name", "S0050000414277", DATA1, END);
		assertRefused("header does not name", DATA1, END);
	}

	private void assertRefused(String strMessage, String... lines) throws IOException
	{
		try
		{
			m_loader.loadFirmwareFile(write(lines), ID);
			fail("accepted " + Arrays.asList(lines));
		}
		catch (FirmwareValidationException e)
		{
			// The message only has to contain the expected text, so file paths and other details
			// in it do not matter.
			assertTrue(e.getMessage(), e.getMessage().indexOf(strMessage) != -1);
		}
	}
}
