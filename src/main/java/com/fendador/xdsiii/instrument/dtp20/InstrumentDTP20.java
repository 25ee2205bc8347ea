/*
 * Describes the DTP20 to the generic instrument layer: serial only, with one 9600 baud rate and
 * the BCP protocol, both paired with empty command strings. It never reports boot mode and hands
 * out no firmware loader, so the boot and firmware paths have nothing to run for this model.
 */
package com.fendador.xdsiii.instrument.dtp20;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.InstrumentEx;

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
		// The only rate, and its command string is empty, unlike the rate commands of the DTP22
		// family.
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
	 * The DTP20 has no boot block.
	 */
	protected boolean verifyIfComInstrumentInBoot()
	{
		// Fixed false, which agrees with getFirmwareLoader returning null: nothing here ever takes
		// the instrument into boot handling.
		return false;
	}

	protected Protocol getStartingBootProtocol()
	{
		// The same protocol as getDefaultProtocol, the only one this class offers.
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
}
