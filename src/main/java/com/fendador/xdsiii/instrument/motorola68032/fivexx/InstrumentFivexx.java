/*
 * Adds the 500 series' own option lists, model check and LCD contrast to the 68032 base. The
 * option lists are built by the init methods that the base constructor calls. The model is
 * narrowed from 5xx to the three digits of the version reply. The contrast is read in init and
 * kept in m_iLCDContrast, which setLCDContrast updates after it sends a new value.
 */
package com.fendador.xdsiii.instrument.motorola68032.fivexx;

import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;

import java.util.ArrayList;

/**
 * Serial driver for the 500 series, whose readings are 31 reflectances. Besides the 68032 family's
 * settings it has a personality, auto transmit, a response delimiter and an LCD contrast, each set
 * by its value's index in hex before the setting's code and queried by the code alone. The exact
 * model is fixed by verifyInstrumentModel.
 */
public class InstrumentFivexx extends InstrumentMotorola68032
{
	public InstrumentFivexx()
	{
		m_strName = "500 Series";
		// Generic model until verifyInstrumentModel recognises the instrument.
		m_strModel = "5xx";
		m_bUSBSupported = false;
		m_bSerialSupported = true;
		m_iUSBDeviceID = 0;

		m_strQueryAutoXMTCmd = "02CF";
		m_strQueryPersonalityCmd = "03CF";
		m_strQueryResponseDelimiterCmd = "09CF";
		m_strResetInstrumentCmd = "RE";
		m_strRestoreFactoryDefaultsCmd = "LD";
	}

	/**
	 * Reads the settings, and outside boot mode the LCD contrast.
	 */
	public void init()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		// super.init runs first, so the base settings are read before the contrast. In the boot
		// block the contrast is not queried and keeps its last value, which is 9 at the start.
		super.init();
		if (!isInBootBlock())
		{
			String strReply = sendCommand(LCD_CONTRAST_CMD, calcTimeout(LCD_CONTRAST_REPLY_CHARS)).m_strResponse.trim();
			try
			{
				// The reply is hex, so "0C" reads as 12. Anything else, an empty reply included,
				// becomes an InstrumentDataFormattingException.
				m_iLCDContrast = Integer.parseInt(strReply, 16);
			}
			catch (NumberFormatException e)
			{
				throw new InstrumentDataFormattingException();
			}
		}
	}

	protected void initSupportedPersonalities()
	{
		ArrayList list = new ArrayList(2);

		// Built from literals only, because this runs from the base constructor before this
		// class's fields are initialised.
		list.add(new CmdOption("Standard", "0003CF"));
		list.add(new CmdOption("Legacy", "0103CF"));

		m_objPersonalityArray = list.toArray();
	}

	protected void initSupportedAutoXMTs()
	{
		ArrayList list = new ArrayList(2);

		list.add(new CmdOption("Off", "0002CF"));
		list.add(new CmdOption("On", "0102CF"));

		m_objAutoXMTArray = list.toArray();
	}

	protected void initSupportedResponseDelimiters()
	{
		ArrayList list = new ArrayList(3);

		list.add(new CmdOption("CR", "0009CF"));
		list.add(new CmdOption("CR & LF", "0109CF"));
		list.add(new CmdOption("LF", "0209CF"));

		m_objResponseDelimiterArray = list.toArray();
	}

	/**
	 * The version reply starts with the model number, a 5 and two digits ("500 1.05").
	 */
	protected boolean verifyInstrumentModel(String strInstResponse)
	{
		// The reply is trimmed first; "550 2.01" and a bare "550" match, while "5500" and "600" do
		// not.
		if (strInstResponse == null || !strInstResponse.trim().matches("5[0-9][0-9]( .*)?"))
		{
			return false;
		}
		// Keeps only the three digits, "550" from "550 2.01", in place of the generic 5xx.
		m_strModel = strInstResponse.trim().substring(0, 3);
		return true;
	}

	//============================
	// LCD contrast
	//============================

	public int getMinLCDContrast()
	{
		return MIN_LCD_CONTRAST;
	}

	public int getMaxLCDContrast()
	{
		return MAX_LCD_CONTRAST;
	}

	/**
	 * The contrast that init read or setLCDContrast set last.
	 */
	public int getCurrentLCDContrast()
	{
		return m_iLCDContrast;
	}

	public void setLCDContrast(int iContrast)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
		// The value goes in front as two upper-case hex digits, so 12 sends "0C0ACF". iContrast is
		// expected within getMinLCDContrast and getMaxLCDContrast. The cached value changes only
		// if sendCommand returns without throwing.
		sendCommand(String.format("%02X", iContrast) + LCD_CONTRAST_CMD, calcTimeout(LCD_CONTRAST_REPLY_CHARS));
		m_iLCDContrast = iContrast;
	}

	//LCD contrast: queried by its code, set by the value in hex before it
	private static final String LCD_CONTRAST_CMD = "0ACF";
	private static final int LCD_CONTRAST_REPLY_CHARS = 10;
	private static final int MIN_LCD_CONTRAST = 0;
	private static final int MAX_LCD_CONTRAST = 18;

	/**
	 * The starting value, kept until init reads the instrument's own contrast.
	 */
	private int m_iLCDContrast = 9;
}
