/*
 * Tests the IntelliTrax plug-in TCDATSII and InstrumentATSII over TCP against a simulated
 * instrument. connect starts a simulator of the given model, connects over BCP and builds the
 * setup pane in a frame. write and record build HEX firmware files in the temporary folder.
 * RecordingShower queues every message a presenter shows, so tests can check the messages in
 * order. tearDown disposes, disconnects and stops only what the test actually created.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendador.utility.test.InstrumentSim;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.atsii.ATSIICalRefLoader;
import com.fendador.xdsiii.instrument.atsii.ATSIIFlashDataGenerator;
import com.fendador.xdsiii.instrument.atsii.ATSIIHexRecordParser;
import com.fendador.xdsiii.instrument.atsii.InstrumentATSII;
import com.fendador.xdsiii.instrument.atsii.NetworkConfiguration;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The IntelliTrax plug-in, its instrument and the presenters of its tabs, connected over TCP to the
 * instrument stand-in stubs/instrument_sim.py. Runs under xvfb-run.
 */
public class TestTCDATSII
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private InstrumentSim m_sim;
	private InstrumentATSII m_inst;
	private TCDATSII m_tcd;
	private JFrame m_frame;

	@After
	public void tearDown() throws Exception
	{
		if (m_frame != null)
		{
			m_frame.dispose();
		}
		if (m_tcd != null)
		{
			m_tcd.disconnectAndDestroyConnection();
		}
		if (m_sim != null)
		{
			m_sim.stop();
		}
	}

	@Test
	public void connectReadsWhatTheTabsShowAndAWrongPortFails() throws Exception
	{
		// The atsii-newhead model is the one whose head serial number counts as changed.
		connect("atsii-newhead");
		PnlInformation info = (PnlInformation)m_tcd.m_downloadPresenter.m_infoView;
		assertEquals("DAS 2.10", info.m_dasInfo.getTextField());
		assertEquals("Station 1.40", info.m_stationInfo.getTextField());
		assertEquals("Tracking 1.05", info.m_trackingInfo.getTextField());
		assertEquals("ITX00123", info.m_serialNumber.getTextField());
		assertTrue(m_inst.hasHeadSerialChanged());
		// The station download reconnects to the address recorded at connect.
		assertEquals("127.0.0.1", m_inst.getIpAddress());

		m_tcd.disconnectAndDestroyConnection();
		// Port 0 gets a free port, and closing the socket leaves nothing listening there, so the
		// connect must fail.
		ServerSocket free = new ServerSocket(0);
		free.close();
		assertFalse(m_tcd.connectTCPInstrument("127.0.0.1", free.getLocalPort(), Protocol.BCP, "", new int[1]));
	}

	@Test
	public void hexFileBecomesSortedFlashRecordsThatTheInstrumentTakes() throws Exception
	{
		// The DAS section has a type 04 record, then data at 0x20 before data at 0x10, and each
		// section ends with an end of file record.
		File file = write("fw.hex", "[DAS]", record(4, 0, "0001"), record(0, 0x20, "AABB"), record(0, 0x10, "1122"),
			":00000001FF", "", "[TRACKING]", record(0, 0x30, "33"), ":00000001FF");
		ATSIIHexRecordParser parser = new ATSIIHexRecordParser();
		parser.parse(new FileInputStream(file));
		// The output starts with "FlashD" and a zero byte; from offset 64, the 0x10 record comes
		// before the 0x20 record, each followed by its two data bytes.
		byte[] das = new ATSIIFlashDataGenerator().generateDasFlashData(parser.getDasData());
		assertEquals("FlashD", new String(das, 0, 6));
		assertEquals(0, das[6]);
		assertEquals(Arrays.toString(new byte[] { 1, 0, 0x10, 0, 2, 0x11, 0x22, 1, 0, 0x20, 0, 2, (byte)0xAA, (byte)0xBB }),
			Arrays.toString(Arrays.copyOfRange(das, 64, das.length)));

		connect("atsii");
		IFirmwareLoaderView view = m_tcd.m_downloadPresenter.m_firmwareView;
		view.setFirmwareFileName(file.getPath());
		assertTrue(m_tcd.m_downloadPresenter.loadFirmware().booleanValue());
		// This file has no end of file record, so loading it must fail.
		view.setFirmwareFileName(write("open.hex", "[DAS]", record(0, 0x10, "11")).getPath());
		assertFalse(m_tcd.m_downloadPresenter.loadFirmware().booleanValue());
	}

	@Test
	public void whiteCalibrationMakesTheCheckPassAndAnUnreadableFileIsAnError() throws Exception
	{
		connect("atsii");
		TCDIntellitraxResourceBundle strings = new TCDIntellitraxResourceBundle();
		RecordingShower shower = new RecordingShower();
		PnlCalibration view = new PnlCalibration();
		CalibrationPresenter presenter = new CalibrationPresenter(view, m_inst, new PnlReportViewer(), m_inst, shower,
			new ATSIICalRefLoader());
		// Each line of the check file gives a colour and its target value.
		view.setCalCheckFileName(write("sheet.ccv", "White 90.5", "Cyan 40.25").getPath());

		// Before white calibration, the check asks for the sheet, then reports a failure, and the
		// report holds 40.25 and FAIL.
		presenter.onCheckCalibrate();
		assertEquals(strings.getString("pnl.calibration.check.place.sheet"), shower.next());
		assertEquals(strings.getString("pnl.calibration.check.view.reportfail"), shower.next());
		assertTrue(m_inst.getCalibrationReport(), m_inst.getCalibrationReport().contains("<td>40.25</td>"));
		assertTrue(m_inst.getCalibrationReport().contains("<td>FAIL</td>"));

		presenter.onWhiteCalibrate();
		assertEquals(strings.getString("calibration.presenter.calibration.success.message"), shower.next());
		presenter.onCheckCalibrate();
		// Skips the prompt to place the sheet.
		shower.next();
		assertEquals(strings.getString("pnl.calibration.check.view.report"), shower.next());
		assertFalse(m_inst.getCalibrationReport().contains("<td>FAIL</td>"));

		// The file does not exist, so the check cannot read its targets.
		view.setCalCheckFileName(new File(m_folder.getRoot(), "none.ccv").getPath());
		presenter.onCheckCalibrate();
		shower.next();
		assertEquals(strings.getString("pnl.calibration.report.cant.read.target"), shower.next());
	}

	@Test
	public void networkSettingsAppliedAreReadBack() throws Exception
	{
		connect("atsii");
		NetworkConfiguration config = m_inst.getNetworkConfig();
		// The simulator starts with a static address of 192.168.1.50.
		assertEquals("192.168.1.50", config.getIP());
		assertFalse(config.isDhcp());
		config.setIP("10.0.0.7");
		config.setSubnet("255.255.0.0");
		config.setNameServer("10.0.0.2");
		config.setGateway("10.0.0.1");
		config.setIsDhcp(true);
		assertTrue(m_inst.setNetworkConfig(config));

		config = m_inst.getNetworkConfig();
		assertEquals("10.0.0.7", config.getIP());
		assertEquals("255.255.0.0", config.getSubnet());
		assertEquals("10.0.0.2", config.getNameServer());
		assertEquals("10.0.0.1", config.getGateway());
		assertTrue(config.isDhcp());
		// The NetBIOS name was not set, so it comes back as the simulator's own value.
		assertEquals("INTELLITRAX01", config.getNetBIOSName());
	}

	@Test
	public void anAddressTheInstrumentCannotTakeFailsTheApplyAndFreesTheTab() throws Exception
	{
		connect("atsii");
		RecordingShower shower = new RecordingShower();
		PnlNetworkConfiguration view = new PnlNetworkConfiguration();
		NetworkConfigurationPresenter presenter = new NetworkConfigurationPresenter(view, m_inst, shower);
		// The view is filled in the background; polls for up to 300 × 100 ms = 30 s until the
		// address shows.
		for (int i = 0; i < 300 && !"192.168.1.50".equals(view.getIP()); i++)
		{
			Thread.sleep(100);
		}

		// An IPv6 address, which the instrument cannot take.
		view.setIP("fe80::1");
		presenter.onApplyNetworkClicked();
		assertEquals(new TCDIntellitraxResourceBundle().getString("netconfig.presenter.settings.updated.fail.message"),
			shower.next());
		// After the failure, the Apply button is enabled again and the cursor is back to normal.
		assertTrue(view.m_btnApply.isEnabled());
		assertEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
	}

	/**
	 * Connects the plug-in to a simulated instrument of the model and builds its setup pane.
	 */
	private void connect(String strModel) throws Exception
	{
		m_sim = new InstrumentSim(strModel);
		m_inst = new InstrumentATSII();
		m_tcd = new TCDATSII(m_inst);
		int[] iReturnCode = new int[1];
		// The simulator's port is held as a string, so it is parsed for the TCP connect.
		assertTrue(m_tcd.connectTCPInstrument("127.0.0.1", Integer.parseInt(m_sim.m_strPort), Protocol.BCP, "", iReturnCode));
		// The connection dialog takes -1 as a plug-in that did not load.
		assertTrue(iReturnCode[0] != -1);
		m_frame = new JFrame();
		m_frame.setJMenuBar(new JMenuBar());
		// Building the setup pane creates the presenters that the tests reach through m_tcd.
		m_tcd.getSetUpPanel(m_frame);
	}

	private File write(String strName, String... lines) throws Exception
	{
		File file = new File(m_folder.getRoot(), strName);
		FileWriter writer = new FileWriter(file);
		for (int i = 0; i < lines.length; i++)
		{
			writer.write(lines[i] + "\n");
		}
		writer.close();
		return file;
	}

	/** An Intel HEX record of the type, with its checksum. */
	private static String record(int iType, int iAddress, String strData)
	{
		// Count, four-digit address and type in hex; for example, record(0, 0x10, "1122") gives
		// "02001000" followed by "1122".
		String strRecord = String.format("%02X%04X%02X", strData.length() / 2, iAddress, iType) + strData;
		int iSum = 0;
		for (int i = 0; i < strRecord.length(); i += 2)
		{
			iSum += Integer.parseInt(strRecord.substring(i, i + 2), 16);
		}
		// The two's-complement low byte makes the whole sum end in 00; for the example, 0x02 +
		// 0x10 + 0x11 + 0x22 = 0x45, so the checksum is 0xBB.
		return ":" + strRecord + String.format("%02X", -iSum & 0xFF);
	}

	/**
	 * Takes each message the presenter shows; a yes/no question is answered no.
	 */
	private static class RecordingShower extends DialogShower
	{
		/**
		 * A blocking queue, because presenters may show messages from other threads.
		 */
		private final BlockingQueue<String> m_messages = new LinkedBlockingQueue<String>();

		public void showDialog(Object parent, String msg, String title, int level)
		{
			m_messages.add(msg);
		}

		public boolean showYesNoDialog(Object parent, String msg, String title)
		{
			m_messages.add(msg);
			// Always answers no.
			return false;
		}

		/** The next message shown, once the presenter has finished with it. */
		String next() throws Exception
		{
			// Waits for up to 30 s and returns null if nothing was shown.
			String strMessage = m_messages.poll(30, TimeUnit.SECONDS);
			// Draining the queue lets the presenter finish its event-thread work after the
			// message.
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
				}
			});
			return strMessage;
		}
	}
}
