/*
 * Holds what the 68032 models share. The constructor sets the command strings and then calls the
 * init methods that fill each option array, so a subclass that overrides one of them supplies its
 * own values. Boot detection verifies the instrument first and then compares the boot size reply
 * with m_iBootBlockSize. The firmware loader and the calibration reference loader read this
 * class's command and flash layout fields. Settings follow one pattern: a two-digit hex index in
 * front of a four-character code sets a value, and the code alone queries it.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CalRefLoader;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.IInstrumentCalibration;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;

import java.util.ArrayList;

/**
 * Base of the serial instruments built on the Motorola 68032 (the 500 and 900 series); the
 * subclass names the model. It holds the family's command set, the boot block's connection
 * settings and flash layout, and the calibration reference commands that
 * Motorola68032CalRefLoader sends.
 * <p>
 * The boot block answers the version command like the application does, and besides it the boot
 * size query, the erase and verify commands, the firmware's S-records and the jump back to the
 * application. The application rejects the boot size query, which is how the two are told apart.
 */
public abstract class InstrumentMotorola68032 extends InstrumentEx implements IInstrumentCalibration
{
	public InstrumentMotorola68032()
	{
		m_strQueryInstrumentSNCmd = "SN";
		m_strQueryResponseSeparatorCmd = "07CF";
		m_strJumpToBootModeCmd = "JB";
		m_strJumpToNormalModeCmd = "JA";
		m_strMakeConfigPermanentCmd = "MP";

		// The connection dialog offers the baud rates and protocols before any connect.
		initSupportedAllBaudRates();
		initSupportedProtocols();
		initSupportedPersonalities();
		initSupportedAutoXMTs();
		initSupportedDensityStatuses();
		initSupportedDataTypes();
		initSupportedIlluminantObservers();
		initSupportedResponseDelimiters();
		initSupportedResponseSeparators();
	}

	/**
	 * Rates offered for the serial connection. Like the family's other settings, a rate is set by
	 * its index in hex before the setting's code ("0301CF" sets 9600).
	 */
	protected void initSupportedAllBaudRates()
	{
		ArrayList list = new ArrayList(5);

		list.add(new CmdOption("1200", "0001CF"));
		list.add(new CmdOption("2400", "0101CF"));
		list.add(new CmdOption("4800", "0201CF"));
		list.add(new CmdOption("9600", "0301CF"));
		list.add(new CmdOption("19200", "0401CF"));

		m_objAllBaudRateArray = list.toArray();
	}

	protected void initSupportedProtocols()
	{
		ArrayList list = new ArrayList(2);

		// RCI is selected by TR and ICP by TI, the same strings the DTP22 family uses.
		list.add(new CmdOption(Protocol.RCI, "TR"));
		list.add(new CmdOption(Protocol.ICP, "TI"));

		m_objProtocolArray = list.toArray();
	}

	/**
	 * Set by index before the code that m_strQueryResponseSeparatorCmd queries.
	 */
	protected void initSupportedResponseSeparators()
	{
		ArrayList list = new ArrayList(5);

		list.add(new CmdOption("Space", "0007CF"));
		list.add(new CmdOption("Comma", "0107CF"));
		list.add(new CmdOption("Tab", "0207CF"));
		list.add(new CmdOption("CR (carriage return)", "0307CF"));
		list.add(new CmdOption("CR & LF", "0407CF"));

		m_objResponseSeparatorArray = list.toArray();
	}

	/**
	 * Asks the boot block for its size, in hex. Only the boot block answers, and with the size this
	 * family's loader is built for.
	 *
	 * @return true when the instrument runs a boot block of the expected size.
	 */
	protected boolean verifyBootSize()
	{
		try
		{
			// The reply is parsed as hex, so an answer of 10000 matches the default 0x10000. A
			// failed query (InstrumentException) and a reply that is not hex
			// (NumberFormatException) both give false.
			InstrumentResponse response = sendAndReceive(m_strQueryBootSizeCmd, calcTimeout(VERSION_REPLY_CHARS));
			return convertHexToInteger(response.m_strResponse.trim()) == m_iBootBlockSize;
		}
		catch (InstrumentException e)
		{
			return false;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * In boot mode the instrument verifies and its boot block answers with the expected size. The
	 * result is kept in m_bInBoot.
	 */
	protected boolean verifyIfComInstrumentInBoot()
	{
		// verifyInstrument runs first, so the boot size query goes only to an instrument that has
		// already answered as this model. m_bInBoot is overwritten on every call.
		m_bInBoot = verifyInstrument() && verifyBootSize();
		return m_bInBoot;
	}

	public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
		String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return new Motorola68032Loader(strBootFileSpec, strFirmwareFileSpec, this, bVerifyFirmwareOnly);
	}

	//============================
	// Calibration
	//============================

	public CalRefLoader getCalRefLoader()
	{
		// A new loader on every call, so no reference state carries over from one use to the next.
		return new Motorola68032CalRefLoader();
	}

	public boolean isCalReferenceSupported()
	{
		return true;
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

	/**
	 * Opens the factory level, at which the calibration references may be changed.
	 */
	public String getCmdFactoryPassword()
	{
		return "FP";
	}

	/**
	 * Returns to the user level.
	 */
	public String getCmdUserPassword()
	{
		return "UP";
	}

	/**
	 * Queries the calibration strip's serial number; with the number in front it sets it.
	 */
	public String getQueryCalibrationStripSNCmd()
	{
		return "CS";
	}

	/**
	 * Loads one reference reflectance; the value and the wavelength go in front.
	 */
	public String getCmdLoadReflectances()
	{
		return "LR";
	}

	/**
	 * Calculates the calibration constants from the loaded references.
	 */
	public String getCmdCalculateConstants()
	{
		return "CC";
	}

	//data members
	//boot block commands
	protected String m_strQueryBootSizeCmd = "BS";
	/**
	 * Read by Motorola68032Loader.transferFirmware and passed to sendRecords: the erase command
	 * for a full load, the verify command for a verify-only run.
	 */
	protected String m_strEraseProgramCmd = "EP";
	protected String m_strVerifyProgramCmd = "VP";

	//data members
	//flash layout: the boot block from address 0, the program after it up to the end of the flash,
	//whose last two bytes hold the check bytes
	protected int m_iBootBlockSize = 0x10000;
	/**
	 * With the defaults the program area holds 0x80000 - 0x10000 - 2 = 0x6FFFE bytes (458750),
	 * which is the limit isValidNumberOfBytes checks, and the check bytes go at 0x7FFFE. Changing
	 * m_iBootBlockSize changes both that limit and the size verifyBootSize expects.
	 */
	protected int m_iFlashSize = 0x80000;
}
