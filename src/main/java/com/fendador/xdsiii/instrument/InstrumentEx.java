/*
 * Drives a family of serially attached instruments through a shared lifecycle of reading settings,
 * changing them, resetting, and moving between boot and application mode. The subclass must fill
 * the option arrays and command fields before init runs. init reads the version and serial number,
 * then each setting through queryOption, which maps a hex index reply onto the family's array.
 * Setters send an option's command and cache that option only once the instrument accepts it. Baud
 * rate and protocol switches record the last known good link settings in m_iOriginalBaudRate and
 * m_OriginalProtocol, and the reset, restore and return-from-boot paths reconnect with those
 * values.
 */
package com.fendador.xdsiii.instrument;

import com.fendador.util.ErrorLevel;
import com.fendador.util.ResourceBundle;
import com.fendador.util.SourceCode;
import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class of the instruments whose settings (protocol, personality, auto transmit, density
 * status, data type, illuminant/observer, response delimiter and separator) are offered as lists
 * of CmdOption, and which take firmware through a FirmwareLoader.
 * <p>
 * The subclass fills the option arrays in its initSupported* methods and sets the command fields
 * (m_strQuery*Cmd, m_strJumpTo*Cmd, ...), so each family keeps its own command set. A setting is
 * set by sending its option's command and queried by sending the family's query command, which the
 * instrument answers with the option's index in hex ("00", "01", ...). A setting whose query
 * command is null is not queried.
 */
public abstract class InstrumentEx extends Instrument
{
	/**
	 * Creates the date code objects of the firmware and boot versions.
	 */
	protected IDateCode createDateCode()
	{
		// Returns a new instance on every call, so the firmware and boot versions never share one
		// object.
		return new DateCode();
	}

	/**
	 * Reads the version, the serial number and the current settings. In boot mode only the boot
	 * block's version is read, since the boot block answers nothing else.
	 */
	public void init()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		// Returning early leaves the firmware version, the serial number and the cached settings
		// exactly as earlier reads left them.
		if (isInBootBlock())
		{
			queryBootVersion();
			return;
		}
		queryFirmwareVersion();
		queryInstrumentSerialNumber();
		// Each query stores its result even when it is null, so after init a setting the family
		// does not query is null rather than stale. A reply that names no option throws
		// InstrumentDataFormattingException and skips every step after it.
		queryCurrentPersonality();
		queryCurrentAutoXMT();
		queryCurrentDensityStatus();
		queryCurrentDataType();
		queryCurrentIlluminantObserver();
		// The link must end a reply where the instrument's delimiter says.
		if (queryCurrentResponseDelimiter() != null)
		{
			// The subclass must fill the delimiter array with CmdOption instances, because
			// queryOption returns an array element and this cast fails on anything else.
			setXDSIIIResponseDelimiter((CmdOption) getCurrentResponseDelimiter());
		}
		// The separator is queried after the terminator is set, so its reply is already read under
		// the instrument's actual delimiter.
		queryCurrentResponseSeparator();
	}

	/**
	 * The instruments of these families need no wake-up.
	 */
	protected void wakeUpInstrument()
	{
	}

	/**
	 * Sends the version command and hands the reply to verifyInstrumentModel.
	 *
	 * @return true when the reply names this model.
	 */
	public boolean verifyInstrument()
	{
		try
		{
			// Uses the 40-character reply allowance instead of the default 20. Any instrument
			// exception, including an error status, is logged and reported as a different model
			// rather than propagated.
			return verifyInstrumentModel(sendAndReceive(m_strVersionCmd, calcTimeout(VERSION_REPLY_CHARS)).m_strResponse);
		}
		catch (InstrumentException e)
		{
			m_log.warn("verifyInstrument failed", e);
			return false;
		}
	}

	/**
	 * These families have no USB link.
	 */
	protected boolean verifyIfUSBInstrumentInBoot()
	{
		return false;
	}

	/**
	 * The boot block talks at 9600 baud, under RCI.
	 */
	protected int getStartingBootBaud()
	{
		return 9600;
	}

	protected Protocol getStartingBootProtocol()
	{
		return Protocol.RCI;
	}

	/**
	 * Sends the baud rate option's command, then reconnects at the new rate, which becomes the
	 * last known good one.
	 *
	 * @return the new baud rate.
	 */
	public int setBaudRate(CmdOption baudRate)
		throws InstrumentConnectionException,
		InstrumentSendAndReceiveException,
		InstrumentDataFormattingException,
		InstrumentTimeoutException
	{
		// The option's text must be the decimal rate, for example "9600". Any other text throws an
		// unchecked NumberFormatException before anything is sent.
		int iBaudRate = Integer.parseInt(baudRate.toString());
		// The instrument answers at the old rate and then changes.
		sendCommand(baudRate.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		// Only the baud rate changes here; the link keeps its current protocol.
		if (!reconnectConnection(iBaudRate, m_CurrentProtocol))
		{
			throw new InstrumentConnectionException();
		}
		// The new rate is recorded only after the reconnect succeeds, so a failed switch leaves
		// the previous good rate for reconnectAfterResetSerial and cmdChangeToNormalMode.
		m_iOriginalBaudRate = iBaudRate;
		return iBaudRate;
	}

	/**
	 * Tries the boot block's baud rate and protocol on the serial port last used.
	 *
	 * @return true if the instrument answered.
	 */
	public boolean autoBaudReconnectSerial()
	{
		try
		{
			// No jump command is sent. This only retries the link at 9600 baud under RCI.
			return reconnectSerialConnection(getStartingBootBaud(), getStartingBootProtocol(), true, true);
		}
		catch (InstrumentException e)
		{
			m_log.warn("autoBaudReconnectSerial failed", e);
			return false;
		}
	}

	//============================
	// Option lists, filled by the subclass; a family without the setting leaves its array null.
	//============================

	protected void initSupportedAllBaudRates()
	{
	}

	/**
	 * These defaults do nothing. A subclass that overrides none of them leaves every array null,
	 * and every matching query then returns null without sending a command.
	 */
	protected void initSupportedProtocols()
	{
	}

	protected void initSupportedPersonalities()
	{
	}

	protected void initSupportedAutoXMTs()
	{
	}

	protected void initSupportedDensityStatuses()
	{
	}

	protected void initSupportedDataTypes()
	{
	}

	protected void initSupportedIlluminantObservers()
	{
	}

	protected void initSupportedResponseDelimiters()
	{
	}

	protected void initSupportedResponseSeparators()
	{
	}

	//============================
	// The option lists, for the configuration panel; null when the family has no such setting.
	//============================

	public Object[] getSupportedPersonalities()
	{
		// Returns the live array rather than a copy, so changing an element also changes what
		// queryOption and the getters hand back.
		return m_objPersonalityArray;
	}

	public Object[] getSupportedAutoXMTs()
	{
		return m_objAutoXMTArray;
	}

	public Object[] getSupportedResponseDelimiters()
	{
		return m_objResponseDelimiterArray;
	}

	public Object[] getSupportedResponseSeparators()
	{
		return m_objResponseSeparatorArray;
	}

	//============================
	// Queries of the current settings. Each stores and returns the option from its array that the
	// instrument reports, or null when the setting has no query command or the instrument rejects
	// the query.
	//============================

	/**
	 * The protocol is the link's own, so nothing is sent.
	 */
	public Object queryCurrentProtocol()
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		// Can return null when no protocol option matches the link's current protocol.
		return getCurrentProtocolObject();
	}

	public Object queryCurrentPersonality()
		throws InstrumentSendAndReceiveException,
		InstrumentDataFormattingException,
		InstrumentTimeoutException
	{
		m_objCurrentPersonality = queryOption(m_strQueryPersonalityCmd, m_objPersonalityArray);
		return m_objCurrentPersonality;
	}

	public Object queryCurrentAutoXMT()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		m_objCurrentAutoXMT = queryOption(m_strQueryAutoXMTCmd, m_objAutoXMTArray);
		return m_objCurrentAutoXMT;
	}

	public Object queryCurrentDensityStatus()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		m_objCurrentDensityStatus = queryOption(m_strQueryDensityStatusCmd, m_objDensityStatusArray);
		return m_objCurrentDensityStatus;
	}

	public Object queryCurrentDataType()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		m_objCurrentDataType = queryOption(m_strQueryDataTypeCmd, m_objDataTypeArray);
		return m_objCurrentDataType;
	}

	public Object queryCurrentIlluminantObserver()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		m_objCurrentIlluminantObserver = queryOption(m_strQueryIlluminantObserverCmd, m_objIlluminantObserverArray);
		return m_objCurrentIlluminantObserver;
	}

	public Object queryCurrentResponseDelimiter()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		m_objCurrentResponseDelimiter = queryOption(m_strQueryResponseDelimiterCmd, m_objResponseDelimiterArray);
		return m_objCurrentResponseDelimiter;
	}

	public Object queryCurrentResponseSeparator()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		m_objCurrentResponseSeparator = queryOption(m_strQueryResponseSeparatorCmd, m_objResponseSeparatorArray);
		return m_objCurrentResponseSeparator;
	}

	//============================
	// Current settings: the same CmdOption instances as in the arrays, or null when unknown.
	//============================

	/**
	 * Returns the protocol option whose protocol is the link's current one.
	 */
	public Object getCurrentProtocolObject()
	{
		if (m_objProtocolArray != null)
		{
			for (int i = 0; i < m_objProtocolArray.length; i++)
			{
				// Compares by reference, so an option must hold the same Protocol instance the
				// link reports, such as Protocol.RCI. When options are duplicated, the first match
				// wins.
				if (((CmdOption) m_objProtocolArray[i]).getObject() == getCurrentProtocol())
				{
					return m_objProtocolArray[i];
				}
			}
		}
		return null;
	}

	public Object getCurrentPersonality()
	{
		return m_objCurrentPersonality;
	}

	public Object getCurrentAutoXMT()
	{
		return m_objCurrentAutoXMT;
	}

	public Object getCurrentDensityStatus()
	{
		return m_objCurrentDensityStatus;
	}

	public Object getCurrentDataType()
	{
		return m_objCurrentDataType;
	}

	public Object getCurrentIlluminantObserver()
	{
		return m_objCurrentIlluminantObserver;
	}

	public Object getCurrentResponseDelimiter()
	{
		return m_objCurrentResponseDelimiter;
	}

	public Object getCurrentResponseSeparator()
	{
		return m_objCurrentResponseSeparator;
	}

	//============================
	// Setters: each sends the option's command and, once the instrument took it, stores it.
	//============================

	/**
	 * Sends the protocol option's command, then reconnects with the new protocol, which becomes
	 * the last known good one. The instrument answers a switch to RCI without a status code.
	 */
	public void setProtocol(CmdOption objProtocol)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		Protocol protocol = (Protocol) objProtocol.getObject();
		if (protocol == Protocol.RCI)
		{
			sendAndReceiveNone(objProtocol.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		}
		else
		{
			// Other protocols are told explicitly to end the reply at the status code, whatever
			// delimiter terminator is set at the moment.
			sendAndReceive(objProtocol.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS), MessageTerminator.STATUS_CODE);
		}
		// Only the protocol changes on reconnect. m_OriginalProtocol is updated after a successful
		// reconnect only, so a failure keeps the old protocol as the last known good one.
		if (!reconnectConnection(protocol))
		{
			throw new InstrumentSendAndReceiveException();
		}
		m_OriginalProtocol = protocol;
	}

	public void setPersonality(CmdOption objPersonality)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		sendAndReceive(objPersonality.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		// The cache is updated only after sendAndReceive returns. An error status throws
		// InstrumentStatusCodeException and leaves the previous option in place. The option is
		// stored exactly as given, so callers should pass an element of the array to keep getters
		// consistent with queries.
		m_objCurrentPersonality = objPersonality;
	}

	public void setAutoXMT(CmdOption objOption)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		sendAndReceive(objOption.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		m_objCurrentAutoXMT = objOption;
	}

	public void setDensityStatus(CmdOption objOption)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		sendAndReceive(objOption.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		m_objCurrentDensityStatus = objOption;
	}

	public void setDataType(CmdOption objDataType)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		sendAndReceive(objDataType.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		m_objCurrentDataType = objDataType;
	}

	public void setIlluminantObserver(CmdOption objIlluminantObserver)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		sendAndReceive(objIlluminantObserver.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		m_objCurrentIlluminantObserver = objIlluminantObserver;
	}

	/**
	 * Also sets the link's message terminator to the new delimiter.
	 */
	public void setResponseDelimiter(CmdOption objOption)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		sendAndReceive(objOption.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		// The delimiter command's own reply has already been read under the old terminator.
		// Switching before sending would read that reply with the new terminator.
		setXDSIIIResponseDelimiter(objOption);
		m_objCurrentResponseDelimiter = objOption;
	}

	public void setResponseSeparator(CmdOption objOption)
		throws InstrumentSendAndReceiveException,
		InstrumentStatusCodeException,
		InstrumentTimeoutException
	{
		sendAndReceive(objOption.getCmd(), calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
		m_objCurrentResponseSeparator = objOption;
	}

	/**
	 * Sets the link's message terminator for the instrument's response delimiter: a delimiter of
	 * CR and LF follows the status code as two whitespace bytes, any other delimiter ends the reply
	 * at the status code. Under ICP the status code always ends it.
	 */
	protected void setXDSIIIResponseDelimiter(CmdOption option)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
		// Matches by substring on the option's uppercased text, regardless of order. "Cr+Lf"
		// becomes "CR+LF" and selects two trailing whitespace bytes. "LF" alone, or "CR" alone,
		// selects the plain status code.
		String strDelimiter = option.toString().toUpperCase();
		if (strDelimiter.indexOf("CR") != -1 && strDelimiter.indexOf("LF") != -1)
		{
			setMsgDelimiter(MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES);
		}
		else
		{
			setMsgDelimiter(MessageTerminator.STATUS_CODE);
		}
	}

	//============================
	// Broadcasts
	//============================

	/**
	 * Broadcasts an error that stops the current job, as a user event with the critical error id.
	 */
	public void broadcastCriticalError(String strMsg, String strModuleName, int iModuleLineNumber)
	{
		broadcastUserEvent(ErrorLevel.getCriticalErrorID(), 0, null, strMsg, strModuleName, iModuleLineNumber);
	}

	/**
	 * Broadcasts an error of the driver, as a user event with the non-critical error id.
	 */
	public void broadcastDriverError(String strMsg, String strModuleName, int iModuleLineNumber)
	{
		broadcastUserEvent(ErrorLevel.getNonCriticalErrorID(), 0, null, strMsg, strModuleName, iModuleLineNumber);
	}

	/**
	 * Broadcasts the text of a status code that the instrument reported, as a driver error.
	 */
	public void broadcastInstrumentError(int iStatusCode)
	{
		String strError = null;
		try
		{
			// A subclass may override getInstrumentError. A null result or an
			// InstrumentErrorManagerException falls back to the bundle's text through
			// DeviceErrorManager.
			strError = getInstrumentError(iStatusCode);
		}
		catch (InstrumentErrorManagerException e)
		{
			m_log.warn("No text for status code " + iStatusCode, e);
		}
		if (strError == null)
		{
			strError = new DeviceErrorManager(getResourceBundle(), this).getError(iStatusCode);
		}
		// The event's module name and line number come from a SourceCode object created here.
		SourceCode sc = new SourceCode();
		broadcastDriverError(strError, sc.getModuleName(), sc.getModuleLineNumber());
	}

	/**
	 * Framework event 10001 (LONG_PROCESS_STARTED) marks the start of a long job; the setup panels
	 * lock their tabs until the matching 10002.
	 */
	public void broadcastBusyStartedEvent()
	{
		SourceCode sc = new SourceCode();
		// No count of busy events is kept here. Each started event therefore needs exactly one
		// ended event, including on error paths, or the panels stay locked.
		broadcastFrameworkEvent(LONG_PROCESS_STARTED, 0, null, "Busy event started", sc.getModuleName(), sc.getModuleLineNumber());
	}

	public void broadcastBusyEndedEvent()
	{
		SourceCode sc = new SourceCode();
		broadcastFrameworkEvent(LONG_PROCESS_ENDED, 0, null, "Busy event ended", sc.getModuleName(), sc.getModuleLineNumber());
	}

	//============================
	// Reset, defaults, firmware
	//============================

	/**
	 * Reconnects with the last known good settings after the instrument restarted.
	 *
	 * @return false while the instrument does not answer yet.
	 */
	public boolean reconnectAfterResetSerial()
		throws InstrumentTimeoutException,
		InstrumentDataFormattingException,
		InstrumentSendAndReceiveException
	{
		// These are the values that setBaudRate and setProtocol record after a successful switch.
		return reconnectConnection(m_iOriginalBaudRate, m_OriginalProtocol);
	}

	/**
	 * Sends the reset command, which the instrument does not answer, then tries to reconnect every
	 * 500 ms for up to 5 seconds.
	 */
	public void resetInstrument()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		sendAsync(m_strResetInstrumentCmd, (byte) 0xAA, IcpMessageType.COMMAND);
		// iWaited takes the values 0, 500, …, 4500, giving 10 reconnect attempts, each after a 500
		// ms pause. The last attempt comes at about 5000 ms, after which the timeout is thrown. An
		// exception from a reconnect attempt ends the loop early and propagates.
		for (int iWaited = 0; iWaited < RESET_WAIT_MS; iWaited += RESET_POLL_MS)
		{
			snooze(RESET_POLL_MS);
			if (reconnectAfterResetSerial())
			{
				return;
			}
		}
		throw new InstrumentTimeoutException();
	}

	/**
	 * Restores the factory settings, makes them permanent and reads the settings again.
	 */
	public void restoreFactoryDefaults()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		// Both commands use a fixed 2000 ms timeout. Making the configuration permanent comes
		// second so that the restored settings are what gets saved. init then rereads the settings
		// and resets the link terminator, since the factory delimiter may differ from the previous
		// one.
		sendCommand(m_strRestoreFactoryDefaultsCmd, 2000);
		sendCommand(getMakeConfigPermanentCmd(), 2000);
		init();
	}

	/**
	 * Runs the loader, which switches the instrument to boot mode, loads the firmware and switches
	 * it back.
	 */
	public void loadFirmware(FirmwareLoader loader)
		throws FirmwareValidationException,
		IOException,
		InstrumentException
	{
		loader.load();
	}

	/**
	 * Returns the loader of this instrument's firmware.
	 *
	 * @param strBootFileSpec The boot block file, if any.
	 * @param strFirmwareFileSpec The firmware file.
	 * @param bVerifyFirmwareOnly true to compare instead of program.
	 */
	public abstract FirmwareLoader getFirmwareLoader(String strBootFileSpec,
		String strFirmwareFileSpec, boolean bVerifyFirmwareOnly);

	/**
	 * The file mask offered when the user picks a firmware file.
	 */
	public String getFirmwareFileSpecMask()
	{
		return "*.*";
	}

	/**
	 * Sends the jump-to-boot command and, once the boot block runs, reconnects with its baud rate
	 * and protocol.
	 *
	 * @return true when the instrument is in boot mode.
	 */
	public boolean cmdChangeToBootMode()
	{
		// Returns at once when already in boot without sending anything, so repeated calls are
		// harmless.
		if (isInBootBlock())
		{
			return true;
		}
		try
		{
			sendAndReceive(m_strJumpToBootModeCmd, calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
			// Gives the instrument 1000 ms to restart in the boot block before the link is
			// reopened at the boot settings.
			snooze(RESTART_WAIT_MS);
			// m_iOriginalBaudRate and m_OriginalProtocol are left untouched, so
			// cmdChangeToNormalMode can later return to the application's settings.
			if (!reconnectConnectionInBoot(getStartingBootBaud(), getStartingBootProtocol(), false))
			{
				return false;
			}
			return verifyIfInstrumentInBoot();
		}
		catch (InstrumentException e)
		{
			m_log.warn("cmdChangeToBootMode failed", e);
			return false;
		}
	}

	/**
	 * Sends the jump-to-application command and reconnects with the last known good settings,
	 * which reads the instrument again (init).
	 *
	 * @return true when the instrument runs its application again.
	 */
	public boolean cmdChangeToNormalMode()
	{
		try
		{
			sendAndReceive(m_strJumpToNormalModeCmd, calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS));
			snooze(RESTART_WAIT_MS);
			// The && short-circuits, so the boot check runs only after a successful reconnect.
			return reconnectConnection(m_iOriginalBaudRate, m_OriginalProtocol) && !isInBootBlock();
		}
		catch (InstrumentException e)
		{
			m_log.warn("cmdChangeToNormalMode failed", e);
			return false;
		}
	}

	//============================
	// Commands and texts
	//============================

	public ResourceBundle getResourceBundle()
	{
		return m_ResourceBundle;
	}

	public String getResourceString(String strKey)
	{
		return getResourceBundle().getString(strKey);
	}

	/**
	 * Sends a command and returns the reply's text. A reply with an error status returns the
	 * exception's text.
	 */
	public String queryFor(String strCommand)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
		try
		{
			// On an error status this returns the exception's text, so callers cannot tell an
			// error from success by the return value alone. Timeouts and send failures still
			// propagate.
			return sendAndReceive(strCommand, calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS)).m_strResponse;
		}
		catch (InstrumentStatusCodeException e)
		{
			return e.getResponse();
		}
	}

	/**
	 * Sends a command with the given timeout in ms.
	 *
	 * @return true if the instrument answered in time with status 0.
	 */
	public boolean executeCommand(String strCommand, int iTimeout)
	{
		try
		{
			InstrumentResponse response = sendAndReceive(strCommand, iTimeout);
			// A reply that comes back without an exception can still carry the timeout flag, so
			// both checks are needed.
			return response.isTimeoutOk() && response.isStatusCodeOk();
		}
		catch (InstrumentException e)
		{
			m_log.warn("executeCommand failed: " + strCommand, e);
			return false;
		}
	}

	/**
	 * Saves the current settings in the instrument's flash.
	 */
	public boolean cmdMakePermanent()
	{
		// Uses a fixed 2000 ms timeout rather than calcTimeout. Any failure returns false instead
		// of throwing.
		return executeCommand(getMakeConfigPermanentCmd(), 2000);
	}

	public String getMakeConfigPermanentCmd()
	{
		return m_strMakeConfigPermanentCmd;
	}

	/**
	 * Returns the text of a status code, from the instrument's bundle.
	 */
	protected String getInstrumentError(int iStatusCode)
		throws InstrumentErrorManagerException
	{
		return new DeviceErrorManager(getResourceBundle(), this).getError(iStatusCode);
	}

	//============================
	// Version and serial number
	//============================

	public String getFirmwareVersionString()
	{
		return m_strFirmwareVersion;
	}

	public String getBootVersionString()
	{
		return m_strBootVersion;
	}

	/**
	 * The application's answer to the version command, parsed by parseVersion.
	 */
	protected void queryFirmwareVersion()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		// Shares queryVersion with queryBootVersion; only the field that receives the result
		// differs.
		m_strFirmwareVersion = queryVersion();
	}

	/**
	 * In boot mode the boot block answers the version command with its own version.
	 */
	protected void queryBootVersion()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		m_strBootVersion = queryVersion();
	}

	protected void queryInstrumentSerialNumber()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
		// With no serial command, m_strInstrumentSN keeps whatever value it had. trim strips the
		// delimiter bytes around the reply.
		if (m_strQueryInstrumentSNCmd != null)
		{
			m_strInstrumentSN = sendCommand(m_strQueryInstrumentSNCmd, calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS)).m_strResponse.trim();
		}
	}

	private String queryVersion()
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		// Goes through sendCommand, so an error status arrives as
		// InstrumentSendAndReceiveException, and a timeout propagates as
		// InstrumentTimeoutException.
		String strReply = sendCommand(m_strVersionCmd, calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS)).m_strResponse;
		try
		{
			return parseVersion(strReply.trim());
		}
		// parseVersion throws NullPointerException on an empty reply and an index exception on
		// one shorter than four characters.
		catch (InstrumentInvalidResponseException e)
		{
			// All three parse failures surface as the same InstrumentDataFormattingException, and
			// the original cause is not kept.
			throw new InstrumentDataFormattingException();
		}
		catch (NullPointerException e)
		{
			throw new InstrumentDataFormattingException();
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new InstrumentDataFormattingException();
		}
	}

	/**
	 * Sends a query command and returns the option at the index the instrument answers in hex.
	 * Null when there is no command or list, or when the instrument rejects the query.
	 */
	private Object queryOption(String strQueryCmd, Object[] objOptions)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException,
		InstrumentDataFormattingException
	{
		// Nothing is sent when either argument is null.
		if (strQueryCmd == null || objOptions == null)
		{
			return null;
		}
		String strReply;
		try
		{
			// trim removes surrounding whitespace and delimiter bytes, so " 01\r\n" becomes "01".
			strReply = sendAndReceive(strQueryCmd, calcTimeout(DEFAULT_EXPECTED_RESPONSE_CHARS)).m_strResponse.trim();
		}
		catch (InstrumentStatusCodeException e)
		{
			// A rejected query returns null, whereas a reply that names no option throws below.
			m_log.warn("The instrument rejected the query " + strQueryCmd + ", status " + e.getStatusCode());
			return null;
		}
		try
		{
			// The reply is read as base 16. "0A" gives 10, which is valid only when the array
			// holds at least 11 options. "-1" parses to -1 and fails the range check.
			int iIndex = Integer.parseInt(strReply, 16);
			if (iIndex >= 0 && iIndex < objOptions.length)
			{
				return objOptions[iIndex];
			}
		}
		catch (NumberFormatException e)
		{
		}
		// Both non-hex replies and out-of-range indexes reach this point, for example "ZZ", or
		// "05" with only five options.
		m_log.warn("Reply [" + strReply + "] to " + strQueryCmd + " names no option");
		throw new InstrumentDataFormattingException();
	}

	/**
	 * sendAndReceive for the callers that declare no status code exception: an error status
	 * becomes an InstrumentSendAndReceiveException.
	 */
	protected InstrumentResponse sendCommand(String strCmd, int iTimeout)
		throws InstrumentSendAndReceiveException,
		InstrumentTimeoutException
	{
		try
		{
			return sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException e)
		{
			m_log.warn("The instrument rejected " + strCmd + ", status " + e.getStatusCode());
			// The status code and reply text survive only in the log, because the new exception
			// carries neither.
			throw new InstrumentSendAndReceiveException();
		}
	}

	/**
	 * An interrupt ends the pause early.
	 */
	private void snooze(int iMilliseconds)
	{
		try
		{
			Thread.sleep(iMilliseconds);
		}
		catch (InterruptedException e)
		{
		}
	}

	//data members
	//option lists, filled by the initSupported* methods of the subclass
	protected Object[] m_objPersonalityArray = null;
	protected Object[] m_objAutoXMTArray = null;
	protected Object[] m_objDensityStatusArray = null;
	protected Object[] m_objDataTypeArray = null;
	protected Object[] m_objIlluminantObserverArray = null;
	protected Object[] m_objResponseDelimiterArray = null;
	protected Object[] m_objResponseSeparatorArray = null;

	//data members
	//query commands of the settings, set by the subclass; null means the setting is not queried
	protected String m_strQueryPersonalityCmd = null;
	protected String m_strQueryAutoXMTCmd = null;
	protected String m_strQueryDensityStatusCmd = null;
	protected String m_strQueryDataTypeCmd = null;
	protected String m_strQueryIlluminantObserverCmd = null;
	protected String m_strQueryResponseDelimiterCmd = null;
	protected String m_strQueryResponseSeparatorCmd = null;

	//data members
	//other commands, set by the subclass
	protected String m_strQueryInstrumentSNCmd = null;
	protected String m_strJumpToBootModeCmd = null;
	protected String m_strJumpToNormalModeCmd = null;
	protected String m_strResetInstrumentCmd = null;
	protected String m_strRestoreFactoryDefaultsCmd = null;
	protected String m_strMakeConfigPermanentCmd = null;

	//data member
	//texts of this instrument; an empty bundle answers each key with the key itself
	protected ResourceBundle m_ResourceBundle = new ResourceBundle();

	//data members
	//versions read by init
	protected String m_strFirmwareVersion = "";
	/**
	 * Stays empty until the boot block's version is read. Each init call reads only one of the two
	 * versions.
	 */
	protected String m_strBootVersion = "";

	//current settings, the same instances as in the option arrays
	private Object m_objCurrentPersonality = null;
	private Object m_objCurrentAutoXMT = null;
	private Object m_objCurrentDensityStatus = null;
	private Object m_objCurrentDataType = null;
	private Object m_objCurrentIlluminantObserver = null;
	private Object m_objCurrentResponseDelimiter = null;
	private Object m_objCurrentResponseSeparator = null;

	//reply length that the default timeouts allow for
	private static final int DEFAULT_EXPECTED_RESPONSE_CHARS = 20;
	//reply length that the version check's timeout allows for
	protected static final int VERSION_REPLY_CHARS = 40;
	//time given to an instrument that restarts in the other mode
	private static final int RESTART_WAIT_MS = 1000;
	/**
	 * With RESET_POLL_MS this allows 10 attempts in resetInstrument.
	 */
	private static final int RESET_WAIT_MS = 5000;
	private static final int RESET_POLL_MS = 500;

	/**
	 * A single static logger is shared by every instance and subclass.
	 */
	private static Log m_log = LogFactory.getLog(InstrumentEx.class);
}
