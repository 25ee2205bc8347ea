/*
 * Exercises the PlateScope driver over TCP against the Python instrument simulator started by
 * InstrumentSim, and also tests parsers and streams that need no instrument. The static connect
 * helper opens the InstrumentConnection, builds the driver through PlateScopeDriverFactory and
 * calls its connect. Tests that use it store the sim and connection in fields so that tearDown
 * disconnects and stops them even when an assertion fails. The parse helper writes XML to a
 * temporary file and runs it through DatabaseParser to produce an IPlateDatabase.
 */
package com.fendador.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendador.driver.flash.BufferFactory;
import com.fendador.driver.flash.CommandParser;
import com.fendador.driver.flash.IInputStream;
import com.fendador.driver.flash.IOpenedAT91;
import com.fendador.driver.flash.TestableInputStream;
import com.fendador.driver.update_database.DatabaseFactory;
import com.fendador.driver.update_database.DatabaseParser;
import com.fendador.driver.update_database.DownloadValidator;
import com.fendador.driver.update_database.IPlateDatabase;
import com.fendador.driver.update_database.PlateDataItemParser;
import com.fendador.driver.update_database.PlateXmlConverter;
import com.fendador.driver.update_database.TestableDocumentFactory;
import com.fendador.driver.update_database.XmlPath;
import com.fendador.utility.PropertyManagerBuilder;
import com.fendador.utility.StringUtility;
import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.InstrumentConnection;
import com.fendador.xdsiii.Protocol;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PlateScope driver's plate database download, and the calibration reference command, against
 * the instrument stand-in stubs/instrument_sim.py (model platescope) over TCP; and the reading of
 * firmware packages and their FPGA images.
 */
public class TestPlateScopeDriver
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Both fields stay null in tests that use no instrument, which is why tearDown checks them.
	 */
	private InstrumentSim m_sim;
	private InstrumentConnection m_conn;

	@After
	public void tearDown() throws Exception
	{
		if (m_conn != null)
		{
			// Disconnects before destroyConnection, and only after that stops the sim, so the link
			// closes while the peer is still running.
			m_conn.disconnect();
			m_conn.destroyConnection();
		}
		if (m_sim != null)
		{
			m_sim.stop();
		}
	}

	/**
	 * Connects the driver to a new simulated PlateScope, as the tool does after its connection
	 * dialog opened the link.
	 */
	public static IPlateScopeDriver connect(InstrumentSim sim, InstrumentConnection conn) throws Exception
	{
		// m_strPort holds a TCP port number only for a sim built with the one-argument
		// constructor; a pseudo-terminal path would make parseInt throw.
		assertTrue(conn.createEthernetConnectionEx("127.0.0.1", Integer.parseInt(sim.m_strPort), Protocol.RCI, "", new int[1]));
		assertTrue(conn.connect());
		// The driver and its request sender share the one connection, and so do the senders the
		// tests build later.
		IPlateScopeDriver driver = new PlateScopeDriverFactory(conn, new SendPlateScopeRequest(conn)).createPlateScopeDriver();
		driver.connect();
		return driver;
	}

	private IPlateDatabase parse(String xml) throws Exception
	{
		// newFile throws if plates.xml already exists, so parse can run only once per test.
		File file = m_folder.newFile("plates.xml");
		FileWriter writer = new FileWriter(file);
		writer.write(xml);
		// Closing flushes the writer, so the parser reads the whole document.
		writer.close();
		XmlPath xmlPath = new XmlPath();
		// One XmlPath instance is given to both the item parser and DatabaseParser.
		return new DatabaseParser(new PlateDataItemParser(xmlPath, new PlateXmlConverter()), new TestableDocumentFactory(),
		                          new DatabaseFactory(), xmlPath).parse(new TestableFile(file));
	}

	@Test(timeout = 60000)
	public void downloadReplacesTheDatabaseAndTheCountIsCheckedAfterwards() throws Exception
	{
		m_sim = new InstrumentSim("platescope");
		m_conn = new InstrumentConnection();
		IPlateScopeDriver driver = connect(m_sim, m_conn);
		IPlateDatabase plates = parse("<PLATE_DATABASE><PLATE_HEADER><FORMAT>1.0</FORMAT><VERSION>2.05</VERSION></PLATE_HEADER>"
			+ "<PLATE_DATA Name=\"Plate A\"><INDEX>3</INDEX><SUBSTRATE>Plate</SUBSTRATE><ILLUMINATION>Red</ILLUMINATION>"
			+ "<MEASURED_VALUES>5.0 12.34</MEASURED_VALUES><OFFSET_VALUES>0.1 -0.3</OFFSET_VALUES></PLATE_DATA>"
			+ "<PLATE_DATA Name=\"Plate B\"><MEASURED_VALUES>7.5</MEASURED_VALUES><OFFSET_VALUES>0</OFFSET_VALUES></PLATE_DATA>"
			+ "</PLATE_DATABASE>");
		SendPlateScopeRequest sender = new SendPlateScopeRequest(m_conn);
		// Before the download the simulator reports its own preset database: version 1.00 holding
		// 3 plates.
		assertEquals("1.00", driver.getDatabaseVersion());
		assertEquals(3, driver.getPlateCount());
		// The device holds a version record and an empty record besides the plates.
		assertEquals("Wrong number of plates loaded (found 3 but expected 4)", new DownloadValidator(sender).validate(plates));

		// The two plates in the XML, plus the version record and the empty record, make the count
		// of 4 that validate expected beforehand and the driver reports afterwards.
		driver.updateDatabase(plates);

		assertEquals("2.05", driver.getDatabaseVersion());
		assertEquals(4, driver.getPlateCount());
		assertNull(new DownloadValidator(sender).validate(plates));
		assertTrue(sender.sendCommand("0201cp"));
		// The read-backs show the format used in the download: 12.34 comes back as "12.3" and -0.3
		// as "-00.3".
		assertEquals("12.3", sender.sendAndReceive("010Acp", 100));
		assertEquals("-00.3", sender.sendAndReceive("010Bcp", 100));
	}

	@Test
	public void calibrationCommandHoldsTheDotPitchAndEachStripValueInFourDigits() throws Exception
	{
		PlateScopeInstrumentInfoConverter converter = new PlateScopeInstrumentInfoConverter();
		// Each value is scaled by ten into four digits: 12.5 gives 0125, 1.0 gives 0010, 2.25
		// gives 0022, 99.9 gives 0999 and 100 gives 1000. The command then ends with 01CV.
		String calRefs = "strip_dotpitch=12.5\nstrip_data=1.0,2.25,99.9,100\n";
		assertEquals("0125001000220999100001CV", converter.getCalibrationCommand(
			new PropertyManagerBuilder().createPropertyManager(new ByteArrayInputStream(calRefs.getBytes())), new StringUtility()));
		try
		{
			// 1000 scaled by ten needs five digits, so getCalibrationCommand must throw
			// IllegalArgumentException. The empty catch block marks the pass.
			converter.getCalibrationCommand(new PropertyManagerBuilder().createPropertyManager(
				new ByteArrayInputStream("strip_dotpitch=12.5\nstrip_data=1000\n".getBytes())), new StringUtility());
			fail("a value of four whole digits was taken");
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void aDatabaseFileWithADoctypeAndValuesOverLinesIsRead() throws Exception
	{
		// The DOCTYPE names a DTD that is not in the folder, and the values are spread over lines
		// with extra spaces; the parser must still yield 12.34 as plate 0's second measured value.
		IPlateDatabase plates = parse("<!DOCTYPE PLATE_DATABASE SYSTEM \"plates.dtd\"><PLATE_DATABASE><PLATE_HEADER>"
			+ "<VERSION>2.05</VERSION></PLATE_HEADER><PLATE_DATA Name=\"Plate A\">\n  <MEASURED_VALUES>\n    5.0  12.34\n"
			+ "  </MEASURED_VALUES>\n  <OFFSET_VALUES>0.1 -0.3</OFFSET_VALUES>\n</PLATE_DATA></PLATE_DATABASE>");
		assertEquals("2.05", plates.getVersion());
		assertEquals(12.34f, plates.getMeasuredValue(0, 1), 0);
	}

	@Test(timeout = 60000)
	public void valuesAreDownloadedWithAPointWhateverTheLocale() throws Exception
	{
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try
		{
			m_sim = new InstrumentSim("platescope");
			m_conn = new InstrumentConnection();
			connect(m_sim, m_conn).updateDatabase(parse("<PLATE_DATABASE><PLATE_HEADER><VERSION>2.05</VERSION></PLATE_HEADER>"
				+ "<PLATE_DATA Name=\"Plate A\"><MEASURED_VALUES>12.34</MEASURED_VALUES><OFFSET_VALUES>-0.3</OFFSET_VALUES>"
				+ "</PLATE_DATA></PLATE_DATABASE>"));
		}
		finally
		{
			// The locale is restored before the read-backs, so the "12.3" and "-00.3" checks below
			// test what was sent under the German locale.
			Locale.setDefault(locale);
		}
		SendPlateScopeRequest sender = new SendPlateScopeRequest(m_conn);
		assertTrue(sender.sendCommand("0201cp"));
		assertEquals("12.3", sender.sendAndReceive("000Acp", 100));
		assertEquals("-00.3", sender.sendAndReceive("000Bcp", 100));
	}

	@Test(timeout = 60000)
	public void theSelectedPlateIsPutBackWhenTheDatabaseVersionCannotBeRead() throws Exception
	{
		m_sim = new InstrumentSim("platescope");
		m_conn = new InstrumentConnection();
		IPlateScopeDriver driver = connect(m_sim, m_conn);
		SendPlateScopeRequest sender = new SendPlateScopeRequest(m_conn);
		// An emptied database has no version record.
		assertTrue(sender.sendCommand("12340Ccp"));
		assertTrue(sender.sendCommand("0301cp"));
		assertEquals("", driver.getDatabaseVersion());
		assertEquals("03", sender.sendAndReceive("01cp", 100));
	}

	@Test
	public void aFirmwareFileIsMeasuredAndSeekedFromItsStart() throws Exception
	{
		File file = m_folder.newFile("firmware.bin");
		Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5});
		TestableInputStream stream = new TestableInputStream(file.getPath());
		// Moves the position to 3 before getLength, which must still report all 5 bytes.
		stream.read(new byte[3]);
		assertEquals(5, stream.getLength());
		stream.read();
		// After reading the fourth byte, seek(1) goes to offset 1 from the start, not from the
		// current position, so the next read returns 2.
		stream.seek(1);
		assertEquals(2, stream.read());
		stream.close();
	}

	@Test
	public void eachXsdrincValueTakesTheBytesOfTheDataMasksBits() throws Exception
	{
		CommandParser parser = new CommandParser(new BufferFactory());
		// The proxy returns null for every IOpenedAT91 call, so the parser runs without a device.
		parser.setAT91((IOpenedAT91) Proxy.newProxyInstance(IOpenedAT91.class.getClassLoader(),
			new Class[] {IOpenedAT91.class}, (proxy, method, args) -> null));
		// An 8-bit SDR, masks 0x01 and 0xFF, then a start address, one value and a next byte.
		IInputStream stream = new TestableInputStream(new ByteArrayInputStream(
			new byte[] {0, 0, 0, 8, 0x01, (byte) 0xFF, 0x00, 1, (byte) 0xAA, 0x7F}));
		parser.processCommand(stream, CommandParser.XSDRSIZE);
		parser.processCommand(stream, CommandParser.XSETSDRMASKS);
		parser.processCommand(stream, CommandParser.XSDRINC);
		// 0x7F comes back only if XSDRINC consumed exactly the bytes before it.
		assertEquals(0x7F, stream.read());
	}

	@Test(timeout = 10000)
	public void aCommentCutShortByTheEndOfAnFpgaImageEndsThere() throws Exception
	{
		// With the 10 s timeout, this checks that a comment ending at the end of the stream makes
		// processCommand return rather than wait for more input.
		new CommandParser(new BufferFactory()).processCommand(
			new TestableInputStream(new ByteArrayInputStream("ab".getBytes())), CommandParser.XCOMMENT);
	}
}
