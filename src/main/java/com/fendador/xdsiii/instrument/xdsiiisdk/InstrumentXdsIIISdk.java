/*
 * Describes a generic serial instrument that offers five baud rates and the RCI and ICP protocols.
 * Its only real exchange with the device is the version query in verifyInstrument. Every boot
 * check, wake-up, baud change and auto-baud hook returns a fixed answer or does nothing. So the
 * base Instrument never sees it in boot mode and never sends a rate change.
 */
package com.fendador.xdsiii.instrument.xdsiiisdk;

import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.IDateCode;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The plain instrument of the SDK event log: any instrument that answers the version query, over
 * a serial link, with no commands of its own. The event log only listens to its connection.
 */
public class InstrumentXdsIIISdk extends Instrument
{
	private static Logger logger = Logger.getLogger(InstrumentXdsIIISdk.class.getName());

	public InstrumentXdsIIISdk()
	{
		m_strName = "XdsIII SDK";
		m_bSerialSupported = true;
		// Rates run from 9600 to 115200; each option has an empty second argument.
		m_objAllBaudRateArray = new Object[] { new CmdOption("9600", ""), new CmdOption("19200", ""),
			new CmdOption("38400", ""), new CmdOption("57600", ""), new CmdOption("115200", "") };
		m_objProtocolArray = new Object[] { new CmdOption(Protocol.RCI, ""), new CmdOption(Protocol.ICP, "") };
	}

	protected IDateCode createDateCode()
	{
		// No date code object is made for this instrument.
		return null;
	}

	public void init()
	{
	}

	/**
	 * The rate is chosen when connecting; nothing is sent to the instrument.
	 */
	public int setBaudRate(CmdOption baudRate)
	{
		return 0;
	}

	/**
	 * @return true when the instrument answers the version query, whatever it answers.
	 */
	public boolean verifyInstrument()
	{
		try
		{
			// The reply is thrown away; only a failure to get one counts.
			sendAndReceive(m_strVersionCmd, calcTimeout(80));
			return true;
		}
		catch (InstrumentException e)
		{
			logger.log(Level.WARNING, "verifyInstrument failed", e);
			return false;
		}
	}

	protected boolean verifyIfComInstrumentInBoot()
	{
		// Always false, so a serial instrument is never treated as being in boot mode.
		return false;
	}

	protected boolean verifyIfUSBInstrumentInBoot()
	{
		return false;
	}

	protected int getStartingBootBaud()
	{
		// Boot starts at the default rate rather than at a rate of its own.
		return getDefaultBaudRate();
	}

	protected Protocol getStartingBootProtocol()
	{
		return Protocol.RCI;
	}

	public boolean autoBaudReconnectSerial()
	{
		// Always false: automatic baud reconnection is not attempted.
		return false;
	}

	protected void wakeUpInstrument()
	{
	}
}
