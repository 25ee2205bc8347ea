/*
 * Shared driver for the DTP22 variants. The constructor sets the command strings and the baud-rate
 * and protocol options. verifyInstrument and verifyIfComInstrumentInBoot decide whether the
 * connected device is this model and whether it is in its boot block. getDecryptedMeasurement
 * filters measurement replies by the subclass's KA numbers before broadcastDecryptedMeasurement
 * publishes them. Firmware goes through Dtp22Loader, which reads the erase and verify command
 * fields declared here.
 */
package com.fendador.xdsiii.instrument.dtp22;

import com.fendador.util.SourceCode;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the DTP22 family (CA22, DS22, GAS22, MD22), serial instruments whose version reply
 * names "DTP22" and ends in the boot suffix ("DTP22 1.05-H"). The subclass names the variant, may
 * check the boot suffix, and lists the KA numbers of the measurements it processes.
 * <p>
 * A measurement taken on the instrument is announced by an empty message (RCI) or a single zero
 * byte (ICP). The measurement query then returns it: the measurement's KA number in two hex
 * digits, a space, and the measurement's text.
 * <p>
 * The boot block answers the version query like the application does, and besides it the boot
 * mode query, the erase and verify commands, the firmware's records and the jump back to the
 * application. The application rejects the boot mode query, which is how the two are told apart.
 */
public abstract class InstrumentDtp22 extends InstrumentEx implements IInstrumentCalibration
{
	public InstrumentDtp22()
	{
		m_bSerialSupported = true;
		m_strQueryInstrumentSNCmd = "SN";
		m_strResetInstrumentCmd = "RE";
		m_strRestoreFactoryDefaultsCmd = "LD";
		m_strMakeConfigPermanentCmd = "MP";
		m_strJumpToBootModeCmd = "JB";
		m_strJumpToNormalModeCmd = "JA";

		// The connection dialog offers the baud rates and protocols before any connect.
		m_objAllBaudRateArray = new Object[] { new CmdOption("9600", "9600BR"), new CmdOption("19200", "19200BR"),
			new CmdOption("38400", "38400BR") };
		m_objProtocolArray = new Object[] { new CmdOption(Protocol.RCI, "TR"), new CmdOption(Protocol.ICP, "TI") };
	}

	/**
	 * Sends the version query, keeps its boot suffix and hands the reply to verifyInstrumentModel,
	 * which may read the suffix.
	 *
	 * @return true when the reply names this model.
	 */
	public boolean verifyInstrument()
	{
		try
		{
			// The timeout is sized for a reply of VERSION_REPLY_CHARS characters.
			String strVersion = sendAndReceive(m_strVersionCmd, calcTimeout(VERSION_REPLY_CHARS)).m_strResponse;
			setBootSuffix(strVersion);
			return verifyInstrumentModel(strVersion);
		}
		catch (InstrumentException e)
		{
			// A send failure counts as "not this model" instead of propagating, so probing a
			// silent port just returns false.
			m_log.log(Level.WARNING, "verifyInstrument failed", e);
			return false;
		}
	}

	/**
	 * In boot mode the instrument verifies and its boot block answers the boot mode query. The
	 * result is kept in m_bInBoot.
	 */
	protected boolean verifyIfComInstrumentInBoot()
	{
		// && short-circuits, so an instrument that fails the version check is never sent the boot
		// mode query. m_bInBoot is overwritten on every call, including with false.
		m_bInBoot = verifyInstrument() && executeCommand(m_strQueryBootModeCmd, calcTimeout(VERSION_REPLY_CHARS));
		return m_bInBoot;
	}

	public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
		String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return new Dtp22Loader(strBootFileSpec, strFirmwareFileSpec, this, bVerifyFirmwareOnly);
	}

	//============================
	// Measurements
	//============================

	/**
	 * The KA numbers of the measurements this variant processes.
	 */
	protected abstract int[] getKANumberArray();

	/**
	 * Fetches the measurement the instrument announced and broadcasts it as a received message,
	 * so the terminal and X-Key show it. A measurement this variant does not process is dropped.
	 */
	public void broadcastDecryptedMeasurement()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
		String strMeasurement = getDecryptedMeasurement();
		// An empty string means the KA number was not listed, so nothing is broadcast. The event
		// carries the text's bytes in the platform default charset, with this call site's module
		// name and line taken from SourceCode.
		if (strMeasurement.length() > 0)
		{
			SourceCode sc = new SourceCode();
			broadcastMessageReceivedEvent(0, strMeasurement.getBytes(), "Measurement", sc.getModuleName(), sc.getModuleLineNumber());
		}
	}

	/**
	 * Sends the measurement query and returns the measurement's text, which the instrument sends
	 * as it is.
	 *
	 * @return the text, or an empty string when the reply's KA number is not one of
	 * getKANumberArray.
	 */
	public String getDecryptedMeasurement()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
		// Trimmed so that leading blanks do not hide the KA digits.
		String strReply = sendCommand(m_strQueryMeasurementCmd, calcTimeout(MEASUREMENT_REPLY_CHARS)).m_strResponse.trim();
		int[] iKANumbers = getKANumberArray();
		for (int i = 0; i < iKANumbers.length; i++)
		{
			// Each KA number is formatted as two upper-case hex digits and compared with the
			// upper-cased reply. 0xCA matches a reply of "ca 12.3", and "12.3" is returned after
			// the two digits and the space are cut off.
			if (strReply.toUpperCase().startsWith(String.format("%02X", iKANumbers[i])))
			{
				return strReply.substring(2).trim();
			}
		}
		// The unmatched reply is logged whole before the empty result is returned.
		m_log.warning("Measurement [" + strReply + "] has a KA number that " + m_strName + " does not process");
		return "";
	}

	//============================
	// Calibration
	//============================

	/**
	 * The family loads no calibration references.
	 */
	public CalRefLoader getCalRefLoader()
	{
		return null;
	}

	public boolean isCalReferenceSupported()
	{
		return false;
	}

	public boolean isDisplayCalibrationSupported()
	{
		return false;
	}

	public String getCmdWhitecal()
	{
		return "CW";
	}

	public String getCmdBlackcal()
	{
		return "CB";
	}

	//data members
	//measurement and boot block commands
	protected String m_strQueryMeasurementCmd = "GM";
	protected String m_strQueryBootModeCmd = "BM";
	/**
	 * Read by Dtp22Loader.transferFirmware, which passes both to sendRecords, so changing them
	 * changes what the loader sends.
	 */
	protected String m_strEraseProgramCmd = "EP";
	protected String m_strVerifyProgramCmd = "VP";

	//reply length that the measurement query's timeout allows for
	private static final int MEASUREMENT_REPLY_CHARS = 400;

	/**
	 * Static, so every variant logs under this class's name.
	 */
	private static Logger m_log = Logger.getLogger(InstrumentDtp22.class.getName());
}
