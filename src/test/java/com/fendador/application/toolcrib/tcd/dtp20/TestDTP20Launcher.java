/*
 * Feeds byte records through an InstrumentDTP20's message broadcast and checks what the launcher's
 * Normal-mode listener writes: a raw log with a timestamp line per record, and a CSV where each
 * record becomes a big-endian u32 followed by big-endian u16 values. setUp wires the plug-in, an
 * output controller whose two writers take the same timestamp generator, and the listener, and
 * only then picks a logging file in a temporary folder. Each test sends records, then reads both
 * files back and matches them against regular expressions, since the timestamps vary.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The logging of received records: the listener that DTP20Launcher adds to the plug-in after the
 * first connect, with the output controller and the real writers it builds, fed through the
 * instrument's connection as a received message would be.
 */
public class TestDTP20Launcher
{
	/**
	 * Fourteen digits, matched as a pattern because the clock value differs on every run.
	 */
	private static final String TIMESTAMP = "\\d{14}";

	/**
	 * JUnit gives each test a fresh, empty folder, so the file count in
	 * testNoLoggingFileWritesNothing counts only what that test wrote.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentDTP20 m_inst;
	private TCDDTP20 m_tcd;
	private File m_fileLog;

	@Before
	public void setUp() throws Exception
	{
		m_inst = new InstrumentDTP20();
		m_tcd = new TCDDTP20(m_inst);
		ITimestampGenerator timestampGenerator = new TimestampGenerator();
		BinaryOutputController controller = new BinaryOutputController(new BinaryFileWriter(timestampGenerator),
			new BinaryToCsvFileWriter(timestampGenerator), new OutputStreamCreator());
		// The cast holds only while a new launcher starts in Normal mode; any other mode makes
		// setUp throw ClassCastException.
		DTP20Launcher.Normal normal = (DTP20Launcher.Normal)new DTP20Launcher().m_mode;
		// The listener is registered on the plug-in before any logging file exists, so it has to
		// look up the file when each record arrives rather than when it is created.
		m_tcd.addMessageReceivedListener(normal.createMessageReceivedListener(m_tcd, controller));
		m_fileLog = new File(m_folder.getRoot(), "run.log");
		// The CSV path is derived from this one by adding ".csv", see csv().
		m_tcd.setLoggingFile(m_fileLog);
	}

	/**
	 * Each record appends a timestamp line and its raw bytes to the logging file, and a line
	 * timestamp,u32,u16,... to the file of the same name plus ".csv".
	 */
	@Test
	public void testRecordsAppendToTheLogAndItsCsv() throws Exception
	{
		// Bytes 0,0,0,5 make the u32 5 and bytes 0,0x0A make the u16 10, giving the CSV line
		// "timestamp,5,10".
		receive(new byte[] {0, 0, 0, 5, 0, 0x0A});
		// 0,0,1,0 is 256, 0xFF,0xFF is 65535 and 0,1 is 1, so the CSV line is
		// "timestamp,256,65535,1".
		receive(new byte[] {0, 0, 1, 0, (byte)0xFF, (byte)0xFF, 0, 1});
		// The 0x0A data byte reads back as a newline inside the raw bytes, which is why the first
		// record ends with two line ends.
		assertMatches(TIMESTAMP + "\n\0\0\0\5\0\n\n" + TIMESTAMP + "\n\0\0\1\0\u00FF\u00FF\0\1\n", read(m_fileLog));
		assertMatches(TIMESTAMP + ",5,10\n" + TIMESTAMP + ",256,65535,1\n", read(csv()));
	}

	/**
	 * A record with a byte left over after its last u16 is logged whole, but its CSV line stops at
	 * the last complete value, with its line end.
	 */
	@Test
	public void testOddLengthRecordEndsItsCsvLineEarly() throws Exception
	{
		// Six bytes fill the u32 and one u16; the seventh byte has no partner, so it appears in
		// the log but not in the CSV.
		receive(new byte[] {0, 0, 0, 5, 0, 0x0A, 7});
		assertMatches(TIMESTAMP + "\n\0\0\0\5\0\n\7\n", read(m_fileLog));
		assertMatches(TIMESTAMP + ",5,10\n", read(csv()));
	}

	/**
	 * Once no logging file is chosen, records are no longer written anywhere, not even to the file
	 * that was chosen before.
	 */
	@Test
	public void testNoLoggingFileWritesNothing() throws Exception
	{
		receive(new byte[] {0, 0, 0, 5, 0, 0x0A});
		m_tcd.setLoggingFile(null);
		receive(new byte[] {0, 0, 0, 6, 0, 0x0B});
		assertMatches(TIMESTAMP + "\n\0\0\0\5\0\n\n", read(m_fileLog));
		assertMatches(TIMESTAMP + ",5,10\n", read(csv()));
		// Only run.log and run.log.csv exist, so clearing the file did not send the second record
		// to some new default file.
		assertEquals(2, m_folder.getRoot().list().length);
	}

	private void receive(byte[] bytRecord)
	{
		// The record travels the same path as a received message, reaching every listener on the
		// instrument, including the one added in setUp.
		m_inst.broadcastMessageReceivedEvent(0, bytRecord, "Message received", null, 0);
	}

	private File csv()
	{
		return new File(m_fileLog.getPath() + ".csv");
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	private static void assertMatches(String strRegex, String strText)
	{
		// String.matches requires the whole text to match, so any extra output after the expected
		// lines also fails the test.
		assertTrue("[" + strText + "] does not match [" + strRegex + "]", strText.matches(strRegex));
	}
}
