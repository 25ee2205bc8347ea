package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentEx;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The DTP20, on a serial link. Its measurements are binary records that it sends unasked (a
 * big-endian 4-byte value, then 2-byte values), so the link uses BCP, whose frames carry any
 * bytes. The version reply names the model; there is no boot block and no firmware loading.
 */
public class InstrumentDTP20 extends InstrumentEx
{
	public InstrumentDTP20()
	{
		m_strName = "DTP20";
		m_strModel = "DTP20";
		m_bSerialSupported = true;

		// The connection dialog offers the baud rates and protocols before any connect.
		initSupportedAllBaudRates();
		initSupportedProtocols();
	}

	protected void initSupportedAllBaudRates()
	{
		m_objAllBaudRateArray = new Object[] { new CmdOption("9600", "") };
	}

	protected void initSupportedProtocols()
	{
		m_objProtocolArray = new Object[] { new CmdOption(Protocol.BCP, "") };
	}

	public Protocol getDefaultProtocol()
	{
		return Protocol.BCP;
	}

	/**
	 * Sends the version command and hands the reply to verifyInstrumentModel.
	 *
	 * @return true when the reply names the DTP20.
	 */
	public boolean verifyInstrument()
	{
		try
		{
			InstrumentResponse response = sendAndReceive(m_strVersionCmd, calcTimeout(VERSION_REPLY_CHARS));
			return verifyInstrumentModel(response.m_strResponse);
		}
		catch (InstrumentException e)
		{
			m_log.warn("verifyInstrument failed", e);
			return false;
		}
	}

	/**
	 * The DTP20 has no boot block.
	 */
	protected boolean verifyIfComInstrumentInBoot()
	{
		return false;
	}

	protected boolean verifyIfUSBInstrumentInBoot()
	{
		return false;
	}

	protected int getStartingBootBaud()
	{
		return 9600;
	}

	protected Protocol getStartingBootProtocol()
	{
		return Protocol.BCP;
	}

	/**
	 * @return null: the DTP20 takes no firmware from this tool.
	 */
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec,
		String strFirmwareFileSpec, boolean bVerifyFirmwareOnly)
	{
		return null;
	}

	private static final int VERSION_REPLY_CHARS = 40;

	private static Log m_log = LogFactory.getLog(InstrumentDTP20.class);
}
