/*
 * Configures the generic instrument layer for the DTP94: serial only, a single 9600 baud RCI
 * connection, the setup commands, the five response separator choices and the calibration answers
 * of a display instrument. No method here talks to the instrument; the command strings returned
 * are sent by the shared code. Boot detection is always false and there is no firmware loader, so
 * the firmware path never starts for this model.
 */
package com.fendador.xdsiii.instrument.dtp94;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentEx;

/**
 * The DTP94 display colorimeter, on a serial link at 9600 baud under RCI. Its setup tab shows its
 * serial number, version and response separator and resets it or restores its defaults; its
 * calibration is the black (dark) one, since a display instrument has no white reference; its
 * measurement command takes a reading, which it sends back separated by the response separator.
 * It has no firmware load, so it is never taken to be in boot mode.
 */
public class InstrumentDtp94 extends InstrumentEx implements IInstrumentCalibration
{
	public InstrumentDtp94()
	{
		m_strName = "DTP94";
		// The version reply names the model, which verifyInstrumentModel looks for.
		m_strModel = "DTP94";
		m_bUSBSupported = false;
		m_bSerialSupported = true;

		m_strQueryInstrumentSNCmd = "SN";
		// The query form of the separator setting: the code alone, without the index that the
		// options below put in front of it.
		m_strQueryResponseSeparatorCmd = "07CF";
		m_strResetInstrumentCmd = "RE";
		m_strRestoreFactoryDefaultsCmd = "LD";
		m_strMakeConfigPermanentCmd = "MP";

		// One rate and one protocol, each with an empty command string, so there is nothing to
		// switch between.
		m_objAllBaudRateArray = new Object[] { new CmdOption("9600", "") };
		m_objProtocolArray = new Object[] { new CmdOption(Protocol.RCI, "") };
		// The separators between the values of a reply; "nn07CF" selects the option of index nn.
		m_objResponseSeparatorArray = new Object[] {
			new CmdOption("Space", "0007CF"),
			new CmdOption("Comma", "0107CF"),
			new CmdOption("Tab", "0207CF"),
			new CmdOption("CR (carriage return)", "0307CF"),
			new CmdOption("CR & LF", "0407CF") };
	}

	protected boolean verifyIfComInstrumentInBoot()
	{
		// Never in boot, so the boot-block probing done for other models does not happen here.
		return false;
	}

	/**
	 * The DTP94 takes no firmware here.
	 */
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
		String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return null;
	}

	/**
	 * Takes a reading; the instrument sends its values, separated by the response separator.
	 */
	public String getCmdMeasure()
	{
		return "MA";
	}

	//============================
	// Calibration
	//============================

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
		// True together with an empty white calibration command: only the black calibration has a
		// command to send.
		return true;
	}

	public String getCmdWhitecal()
	{
		return "";
	}

	public String getCmdBlackcal()
	{
		return "CB";
	}
}
